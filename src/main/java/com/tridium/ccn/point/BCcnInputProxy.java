/*
 * Turns the raw text read from a CCN device into Niagara status values on the parent control
 * point. The kind of value is chosen from the point's CCN data type, its mapped control point type
 * and the discrete bit (0x80) of its config flags. setValue stores the raw text, may replace the
 * parent point's boolean facets with the device's active and inactive text, and reports the result
 * through readOk. setFault, setDown and setOverridden copy the last read value, flip one status
 * flag and report it again, so they rely on an earlier readOk having stored a value.
 * updateControlPointFacets refreshes the facets on demand and keeps the looked-up text in two
 * fields.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.util.CcnRspPicPocUtil;
import com.tridium.ccn.util.CcnStringNumberConverter;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  This object extends CcnProxyExt to override functions that are specific to
 *  input point types.
 */

public class BCcnInputProxy extends BCcnProxyExt
{
   public static final Type TYPE = Sys.loadType(BCcnInputProxy.class);

   public Type getType()
   {
      return TYPE;
   }

/**
*  called by the CCN data structures for get the newly read values
*  from the CCN device.
*/
   public void setValue(String readString)
   {
      // The raw text is stored before any checks, so it is kept even when a "$20" text check
      // returns early or no branch reports a value.
      setFieldValue(readString);
      int configFlags = getConfigFlags();
      int dataType = getPointDataType();
      // For data types 1 and 9 this block only sets facets or reads a string; the boolean value
      // itself is reported by the next block, which covers these types again.
      if (dataType == 1 || dataType == 9)
      {
         // 0x80 marks a discrete point
         if ((configFlags & 0x80) == 0x80)
         {
            String activeText="", inActiveText="";

               activeText = CcnRspPicPocUtil.getActiveText(getDiscreteTextOffset());
               inActiveText = CcnRspPicPocUtil.getInActiveText(getDiscreteTextOffset());

            // If either text equals "$20", the method returns at once, so this read changes no
            // facets and reports no value.
            if ((inActiveText.equalsIgnoreCase("$20")) || (activeText.equalsIgnoreCase("$20")))
            {
               return;
            }

            BControlPoint ccnCntlPt = getParentPoint();

            // The parent point's facets become boolean facets built from the device text, so the
            // point shows that text instead of plain true and false.
            ccnCntlPt.setFacets(BFacets.makeBoolean(activeText, inActiveText));
         }
         else
         if(CcnUtil.getControlPointType(dataType) == 9 || CcnUtil.getControlPointType(dataType) == 18)
         {
            // A non-discrete type 1 or 9 point whose control point type maps to 9 or 18 is
            // reported as text.
            BStatusString statusValue = new BStatusString();
            statusValue.setValue(readString);
            readOk(statusValue);
         }
      }
      // A discrete point of these data types becomes a boolean, and any other becomes a numeric
      // whose form depends on the control point type.
      if(dataType == 1 || dataType == 9
          || dataType == 2 || dataType == 10 
          || dataType == 17 || dataType == 25
          || dataType == 49 || dataType == 50 )
      {
         if ((configFlags & 0x80) == 0x80)
         {
            String activeTxt="", inactiveTxt="";
            String activeText = "", inActiveText = "";

               activeText = CcnRspPicPocUtil.getActiveText(getDiscreteTextOffset());
               inActiveText = CcnRspPicPocUtil.getInActiveText(getDiscreteTextOffset());

               // Here the texts are escaped with SlotPath.escape before the "$20" comparison,
               // unlike the raw comparison in the first block.
               inactiveTxt = SlotPath.escape(inActiveText);
               activeTxt = SlotPath.escape(activeText);

            if ((inactiveTxt.equalsIgnoreCase("$20")) || (activeTxt.equalsIgnoreCase("$20")))
            {
               return;
            }

            // Only the exact strings "0" and "1" produce a value; any other reading of a discrete
            // point reports nothing and leaves the previous read value in place.
            if (readString.equalsIgnoreCase("0"))
            {
               BStatusBoolean statusBoolean = new BStatusBoolean(false);
               readOk(statusBoolean);

            }
            else if (readString.equalsIgnoreCase("1"))
            {
               BStatusBoolean statusBoolean = new BStatusBoolean(true);
               readOk(statusBoolean);
            }

         }
         else
         {
         if(CcnUtil.getControlPointType(dataType) == 2 || CcnUtil.getControlPointType(dataType) == 11)
         {
             // Control point types 2 and 11 keep the fraction, so a converted 72.6 is reported as
             // 72.6.
             Float myfloat = new Float(CcnStringNumberConverter.getFloat(readString));
             float myfloatreading=0;
             myfloatreading=myfloat.floatValue();
             BStatusNumeric statusValue = new BStatusNumeric();
             statusValue.setValue(myfloatreading);
             readOk(statusValue);
         }
         // Control point types 1 and 10 drop the fraction with Float.intValue, which truncates
         // toward zero: 72.6 becomes 72 and -3.9 becomes -3.
         if(CcnUtil.getControlPointType(dataType) == 1 
			  || CcnUtil.getControlPointType(dataType) == 10)
         {
         	try
			{
                 Float myfloat2 = new Float(CcnStringNumberConverter.getFloat(readString));
                 int myintreading2=0;
                 myintreading2=myfloat2.intValue();
                 BStatusNumeric statusValue2 = new BStatusNumeric();
                 statusValue2.setValue(myintreading2);
				 readOk(statusValue2);
			}
			catch (NumberFormatException e)
			{
				// On a NumberFormatException only the stack trace is printed; readOk is not
				// called, so the point keeps its previous value and status.
				BStatusNumeric ccnStatus = new BStatusNumeric();
				ccnStatus.setValue(0.0);
				e.printStackTrace();
			}   
	     }
         }
      }

		//if its a string point and a string is read from the panel.
      if(dataType == 12 || dataType == 51 || dataType == 0)
      {
         // Data types 12, 51 and 0 are reported as text only when their control point type maps to
         // 9 or 18.
         if(CcnUtil.getControlPointType(dataType) == 9 || CcnUtil.getControlPointType(dataType) == 18)
         {
            BStatusString statusValue = new BStatusString();
            statusValue.setValue(readString);
            readOk(statusValue);
         }
      }

      // These data types are reported as the raw text whatever their control point type is.
      if (dataType == 16 || dataType == 18 || dataType == 19 || dataType == 20 ||
          dataType == 21 || dataType == 22 || dataType == 23 || dataType == 24 ||
          dataType == 25 || dataType == 32 || dataType == 33 || dataType == 34 )
      {
         BStatusString statusValue = new BStatusString();
         statusValue.setValue(readString);
         readOk(statusValue);
      }
   }

/**
*  Apply the disabled flag to a status of the point's value type.
*/
   public void setFault(boolean b)
   {
      //what kind of point data type is it?
      int CCN_Data_type=getPointDataType();

      // Control point types 1, 10, 2 and 11, then 9 and 18, then 5 and 14 are handled by three
      // branches with the same steps; any other type makes the call do nothing.
      if(CcnUtil.getControlPointType(CCN_Data_type) == 1 || CcnUtil.getControlPointType(CCN_Data_type) == 10
         || CcnUtil.getControlPointType(CCN_Data_type) == 2 || CcnUtil.getControlPointType(CCN_Data_type) == 11)
      {
         //what is the old value?
         BStatusValue statusValue = (BStatusValue)getReadValue().newCopy();
         BStatus oldStatus = statusValue.getStatus();
         // Returning when the flag already matches avoids a duplicate readOk: setFault(true) on an
         // ok status reports a disabled status once, and a second setFault(true) does nothing.
         if (oldStatus.isDisabled() == b) return;
         // The new status is built from the old one with makeDisabled and published on the copy,
         // so the stored read value is not edited in place.
         statusValue.setStatus(BStatus.makeDisabled(oldStatus,b)); readOk(statusValue);
      }
      else if(CcnUtil.getControlPointType(CCN_Data_type) == 9 || CcnUtil.getControlPointType(CCN_Data_type) == 18)
      {
         //what is the old value?
         BStatusValue statusValue = (BStatusValue)getReadValue().newCopy();
         BStatus oldStatus = statusValue.getStatus();
         if (oldStatus.isDisabled() == b) return;
         statusValue.setStatus(BStatus.makeDisabled(oldStatus,b)); readOk(statusValue);
      }
      else if(CcnUtil.getControlPointType(CCN_Data_type) == 5 || CcnUtil.getControlPointType(CCN_Data_type) == 14)
      {
      	 BStatusValue statusValue2 = (BStatusValue)getReadValue().newCopy();
      	 BStatus oldStatus2 = statusValue2.getStatus();
		 if(oldStatus2.isDisabled() == b) return;
		 statusValue2.setStatus(BStatus.makeDisabled(oldStatus2,b)); readOk(statusValue2);
       }
   }

/**
*  down the proxy.
*/
   public void setDown(boolean b)
   {
      int CCN_Data_type=getPointDataType();
      // Same grouping and steps as setFault, applied to the down flag; a repeated call with the
      // same value returns without a readOk.
      if(CcnUtil.getControlPointType(CCN_Data_type) == 1 || CcnUtil.getControlPointType(CCN_Data_type) == 10
         || CcnUtil.getControlPointType(CCN_Data_type) == 2 || CcnUtil.getControlPointType(CCN_Data_type) == 11)
      {
      //what is the old value?
      BStatusValue statusValue = (BStatusValue)getReadValue().newCopy();
      BStatus oldStatus = statusValue.getStatus();
      if (oldStatus.isDown() == b) return;
      statusValue.setStatus(BStatus.makeDown(oldStatus,b)); readOk(statusValue);
      }
       else if(CcnUtil.getControlPointType(CCN_Data_type) == 9 || CcnUtil.getControlPointType(CCN_Data_type) == 18)
         {
         //what is the old value?
         BStatusValue statusValue = (BStatusValue)getReadValue().newCopy();
         BStatus oldStatus = statusValue.getStatus();
         if (oldStatus.isDown() == b) return;
         statusValue.setStatus(BStatus.makeDown(oldStatus,b)); readOk(statusValue);
         }
         else if(CcnUtil.getControlPointType(CCN_Data_type) == 5 || CcnUtil.getControlPointType(CCN_Data_type) == 14)
   	     {
      	     BStatusValue statusValue2 = (BStatusValue)getReadValue().newCopy();
      	     BStatus oldStatus2 = statusValue2.getStatus();
		     if(oldStatus2.isDown() == b) return;
		     statusValue2.setStatus(BStatus.makeDown(oldStatus2,b)); readOk(statusValue2);
       	     
       	    }
       	    
   }

/**
*  override the proxy.
*/
   public void setOverridden(boolean b)
   {
      int CCN_Data_type=getPointDataType();
      // Same grouping and steps as setFault, applied to the overridden flag.
      if(CcnUtil.getControlPointType(CCN_Data_type) == 1 || CcnUtil.getControlPointType(CCN_Data_type) == 10
         || CcnUtil.getControlPointType(CCN_Data_type) == 2 || CcnUtil.getControlPointType(CCN_Data_type) == 11)
      {
      //what is the old value?
      BStatusValue statusValue = (BStatusValue)getReadValue().newCopy();
      BStatus oldStatus = statusValue.getStatus();
      if (oldStatus.isOverridden() == b) return;
      statusValue.setStatus(BStatus.makeOverridden(oldStatus,b)); readOk(statusValue);
      }
       else if(CcnUtil.getControlPointType(CCN_Data_type) == 9 || CcnUtil.getControlPointType(CCN_Data_type) == 18)
      {
         //what is the old value?
         BStatusValue statusValue = (BStatusValue)getReadValue().newCopy();
         BStatus oldStatus = statusValue.getStatus();
         if (oldStatus.isOverridden() == b) return;
         statusValue.setStatus(BStatus.makeOverridden(oldStatus,b)); readOk(statusValue);
      }
      else if(CcnUtil.getControlPointType(CCN_Data_type) == 5 || CcnUtil.getControlPointType(CCN_Data_type) == 14)
      {
      	  BStatusValue statusValue2 = (BStatusValue)getReadValue().newCopy();
		  BStatus oldStatus2 = statusValue2.getStatus();
	 	  if(oldStatus2.isOverridden() == b) return;
	 	  statusValue2.setStatus(BStatus.makeOverridden(oldStatus2,b)); readOk(statusValue2);
        	
       	 	}
    }
	
/**
* Update the boolean facets of the parent point
*/
    public void updateControlPointFacets()
    {
       // The texts are fetched into the fields before the status check, so the fields are
       // refreshed even when the facets are left alone.
       BControlPoint ccnCntlPt = getParentPoint();
       activeText = CcnRspPicPocUtil.getActiveText(getDiscreteTextOffset());
       inActiveText = CcnRspPicPocUtil.getInActiveText(getDiscreteTextOffset());

       // Facets are applied only while the proxy's status equals BStatus.ok exactly; any set flag,
       // such as down or fault, skips the update.
       if (getStatus() != BStatus.ok)
       {
           return;
       }
       ccnCntlPt.setFacets(BFacets.makeBoolean(activeText, inActiveText));
    }

   /**
    * Hold the last text looked up by updateControlPointFacets; setValue uses its own locals and
    * does not change them.
    */
   String activeText;
   String inActiveText;

   /*---------------------------------*\
   |          INITIALIZATION           |
   \*---------------------------------*/

   public BCcnInputProxy()
   {
      initFields();
   }

   public BCcnInputProxy(BCcnPointEntry pointDefn)
   {
      super(pointDefn);
      initFields();
   }

   /**
    * Both constructors call this so the text fields start as empty strings rather than null.
    */
   private final void initFields()
   {
      activeText = "";
      inActiveText = "";
   }

}
