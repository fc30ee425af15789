/*
 * Writes values from the parent point to a CCN device table and sets boolean facets when the proxy
 * starts. doWrite turns the incoming status value into text chosen by the point's data type and
 * discrete setting, range-checks it, reshapes time, 8-bit flag and integer values, stores it with
 * setFieldValue and then asks the table to write it. A successful write is reported with writeOk;
 * a refused write marks the proxy disabled through setFault and calls writeFail, and any exception
 * thrown on the way also ends in writeFail. massageFloatToTimeString turns an hhmm number into an
 * hour and minute string.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.ccn.util.CcnRspFidUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Provides the "write" method implementation for the writeable
 * points.
 */


public class BCcnNonForcableProxy extends BCcnInputProxy
{
/**
* This object must be started in order to set the boolean facets
* for a logical binary point.
*/
   public void started() throws Exception
   {
      // The parent's start runs first; if it leaves the component not running, the facet update is
      // skipped.
      super.started();
      if (!isRunning()) return;

      try
      {
         // Only boolean parent points get facets from the device's active and inactive text; any
         // error is printed and start-up goes on.
         if (getParentPoint() instanceof BBooleanWritable ||
             getParentPoint() instanceof BBooleanPoint)
         {
            updateControlPointFacets();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }


   }

 /**
  * Stop method call when station database is stopped
  */
  public void stopped() throws Exception
  {
      super.stopped();
   }

/**
*  Override the write method code in CCNProxyExt so that we can write
*  a new value to the associated CCN parameter...
*/
   public void doWrite(BStatusValue statusValue)
   {
   	  ccnPointsLog.trace("doWrite invoked....");
   	  try
	  {   
      // do nothing if the proxy is "down"
      if (getStatus().isDown())
      {
         return;
      }

      // A device whose status is not exactly ok raises an exception that the outer catch turns
      // into writeFail, so nothing is sent.
      if (getTable().getCcnDevice().getStatus() != BStatus.ok)
      {
         throw new LocalizableRuntimeException("ccn", "CcnWritePoint.Fail");
      }
   		BAbsTime ccnStart = BAbsTime.now();
   		long ccnPointSetValueStart = ccnStart.getMillis();
      String setValue="";
      int CCN_Data_type=getPointDataType();
      // A discrete point gets text only for data types 1 and 9, where the boolean becomes "true"
      // or "false"; other discrete types keep the empty string, later stored as "0".
      if(isDiscrete())
      {
         if(CCN_Data_type==1 || CCN_Data_type==9)
         {
            boolean myboolean = ((BStatusBoolean) statusValue).getBoolean();
            setValue=new StringBuffer().append(myboolean).toString();
         }
      }
      else
      {
         double myvalue;
         if (CCN_Data_type == 12
            || CCN_Data_type == 51
            || CCN_Data_type == 1
            || CCN_Data_type == 9
            || CCN_Data_type == 0
            || CCN_Data_type == 16
            || CCN_Data_type == 32
            || CCN_Data_type == 33
            || CCN_Data_type == 34
            || CCN_Data_type == 18
            || CCN_Data_type == 19
            || CCN_Data_type == 20
            || CCN_Data_type == 21
            || CCN_Data_type == 22
            || CCN_Data_type == 23
            || CCN_Data_type == 24
           )
         {
            // These data types expect a BStatusString; a status value of another kind fails the
            // cast and ends in writeFail through the outer catch.
            setValue=((BStatusString) statusValue).getValue();
            if (CCN_Data_type == 12)
            {
               setValue = CcnUtil.formatTime(setValue);
            }
            if (CCN_Data_type == 51)
            {
               setValue = CcnUtil.formatDoubleTime(setValue);
            }
         }
         else
         {
            // Numbers are written in Java's double text form, so 72 becomes "72.0", which the
            // integer step below may shorten.
            myvalue = ((BStatusNumeric) statusValue).getNumeric();
            setValue=new StringBuffer().append(myvalue).toString();
         }
      }
      // range check for reals/ints

      if (CCN_Data_type!=0 )
      {
         // Data type 0 skips the range check; for time types 12 and 51 a failure names the hour
         // and minute limits instead of the point's low and high limits.
         if (!CcnRspPicPocUtil.checkRange(setValue, this))
         {
            if (getPointDataType() == 12 || getPointDataType() == 51)
               throw new CcnRuntimeException(CcnErrorCodes.E_CCN_VALUE_OUT_OF_RANGE,
                     new StringBuffer().append(getDebugSummaryString()).append("User value ").append(setValue).append
                        (" out of limits, write aborted.\nThe limits for hour are 00 to 23; The limits for minute are 00 to 59.").
                        toString());
            else
               throw new CcnRuntimeException(CcnErrorCodes.E_CCN_VALUE_OUT_OF_RANGE,
                     new StringBuffer().append(getDebugSummaryString()).append("User value ").append(setValue).append
                        (" out of limits, write aborted.\nThe limits are ").append(getLoLimit()).append(" to ").
                        append(getHiLimit()).toString());
         }
      }


      if (CCN_Data_type == 12 || CCN_Data_type == 51)
      {
         try
         {
            // If the value cannot be read as a number, the CcnException is only logged and the
            // value from the earlier steps is kept.
            setValue = massageFloatToTimeString(setValue);
         }
         catch (CcnException e)
         {
            ccnPointsLog.error(new StringBuffer().append("<doSetValue ERROR: ").append(getDebugSummaryString()).append(e).toString());
         }
      }

      if (CCN_Data_type == 0)
      {
         // The value is parsed as a float and cut to an int before the digit check: "11000100"
         // passes, while "-101" fails on the minus sign.
         String hexVal1 = Integer.toString((new Float(setValue)).intValue());
         byte[] hexArray = hexVal1.getBytes();
         // only the digits '0' and '1' are allowed
         for (int i = 0; i < hexArray.length; i++)
         {
            if((hexArray[i] == 0x30) || (hexArray[i] == 0x31))
            {
               continue;
            }
            throw new CcnRuntimeException(CcnErrorCodes.E_CCN_VALUE_FORMAT_NOT_8_BIT_FLAG,
                  new StringBuffer().append(getDebugSummaryString()).append
                     ("Enter 8-bit flag value such as 11000100").toString());
         }
         setValue=Integer.toString((new Float(setValue)).intValue());
      }
      // With zero display digits these types are sent as integers, so "72.0" and "72.9" both
      // become "72"; a value that does not parse is logged, reported with writeFail, and the write
      // stops.
      if( (CCN_Data_type == 1 
            || CCN_Data_type == 2 
            || CCN_Data_type == 9  || CCN_Data_type == 10 ||
            CCN_Data_type == 17)
            && (getDisplayDigits()==0))
      {
         try
         {
               setValue=Integer.toString((new Float(setValue)).intValue());
         }
         catch(Exception e)
         {
            ccnPointsLog.error(new StringBuffer().append("<doSetValue ERROR: ").append(getDebugSummaryString()).append(" value entered = ").append(setValue).append(" must be an Integer").toString());
            writeFail(e.toString());
            return;
         }
      }

      ccnPointsLog.trace(new StringBuffer().append("<doSetValue").append(getDebugSummaryString()).append("converted setValue=").append(setValue).toString());


         // The field value must be set before writeTable, which is handed this proxy; a discrete
         // "true" is stored as "1" and anything else as "0".
         if(isDiscrete())
         {
               if (setValue.equalsIgnoreCase("true")) setFieldValue("1");
               else setFieldValue("0");
         }
         else
         { setFieldValue(setValue);
         }

      boolean isWrite = getTable().writeTable(this);
      if (isWrite)
      {
         writeOk(new BStatusString(setValue));
      }
      else
      {
         // A refused write first marks the read value disabled through setFault, then reports the
         // failure.
         setFault(true);
         writeFail("Write refused by the controller");
      }
      BAbsTime ccnEnd = BAbsTime.now();
      long ccnPointSetValueEnd = ccnEnd.getMillis();
      ccnTimeLog.trace(new StringBuffer().append("Time taken to set a new value " +
                  " for point-->").append(getFieldName())
            .append(" with Table").append(getTable().getTableName()).append("is").
                  append((ccnPointSetValueEnd - ccnPointSetValueStart)).append("milli seconds").toString());      
      }
      catch(Exception e)
      {
      	// Range, format, cast and device-status exceptions from any step land here and are
      	// reported through writeFail with the exception text.
      	e.printStackTrace();
      	writeFail(e.toString());
      }
   }

   public String massageFloatToTimeString(String str) throws CcnException
   {
      String rStr = new String();

      try
      {
         int i = (new Float(str)).intValue();

         // The value is first truncated to an int; 830 gives hour 8 and minute 30, joined around
         // ':' through get2DigString. Hours outside 0 to 24 or minutes outside 0 to 60, such as
         // 2575 or -5, give null, and values of 9999 and above return an empty string.
         if (i < 9999)
         {
            int hour = i / 100;
            int min = i % 100;
            if (hour <= 24 && hour >=0 && min <= 60 && min >= 0)
               rStr = new StringBuffer().append(CcnRspFidUtil.get2DigString(hour)).append(':').
                  append(CcnRspFidUtil.get2DigString(min)).toString();
            else
               rStr = null;
         }
         return rStr;
      }
      catch (Exception ex)
      {
         // Any parse failure becomes a CcnException that asks for hhmm input.
         throw new CcnException(CcnErrorCodes.E_CCN_VALUE_FORMAT_NOT_FLOAT, "Enter time value in hhmm format");
      }
   }

   /*---------------------------------*\
   |          INITIALIZATION           |
   \*---------------------------------*/

   public BCcnNonForcableProxy() {}
   public BCcnNonForcableProxy(BCcnPointEntry pointDefn)
   {
      super(pointDefn);

      // The discrete text offset is copied from the point entry so later facet and text lookups
      // use it.
      setDiscreteTextOffset (pointDefn.getDiscreteTextOffset ());
   }

   public Type getType()
   { return TYPE; }
   public static final Type TYPE = Sys.loadType(com.tridium.ccn.point.BCcnNonForcableProxy.class);
}
