/*
 * Adapts the framework string writable point to CCN proxy extensions. On start it sets slot flags
 * according to the kind of proxy extension attached. An override first waits until neither the
 * network nor this point is changing display, then compares the proxy's force level with the level
 * parsed from this point's status text, and may write a forced value before the base override
 * runs. Auto and link removal both release the force through the output proxy's autoValue. The
 * enclosing CCN table is found by walking up the parents and is cached in a field.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.control.BStringWritable;
import javax.baja.control.util.BStringOverride;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCcnStringWritable
  extends BStringWritable
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnStringWritable.class);

  /**
   * Calls the base start first. For a non-forcable proxy it then sets flag value 4 on the
   * override, auto and both emergency slots; for an output proxy it sets it on set and the two
   * emergency slots. Any other proxy kind keeps its default flags.
   */
  public void started() throws Exception
    {
      super.started(); 

      if(getProxyExt() instanceof BCcnNonForcableProxy)
        {
          setFlags(getSlot("override"),4);
          setFlags(getSlot("auto"),4);
          setFlags(getSlot("emergencyOverride"),4);
          setFlags(getSlot("emergencyAuto"),4);
        }
      else if(getProxyExt() instanceof BCcnOutputProxy)
        {
          setFlags(getSlot("set"),4);
          setFlags(getSlot("emergencyOverride"),4);
          setFlags(getSlot("emergencyAuto"),4);
        }
    }

  /**
   * Accepts only a PIC, data or FID table as the parent. Any other parent is refused by throwing
   * the ccn lexicon exception, never by returning false.
   */
  public boolean isParentLegal(BComponent parent) throws LocalizableRuntimeException
  {
    if(parent instanceof BCcnPicTable ||  parent instanceof BCcnDataTable || parent instanceof BCcnFidTable)   return true;
    else  throw new LocalizableRuntimeException("ccn","CcnProxy.Drop");  
  }  

  public void stopped() throws Exception
  {
     super.stopped();
  }

  /**
   * Acts only when the removed slot held a link. The current proxy extension is stored in the
   * shared outPutProxyExt field when it is an output or FID output proxy, and its force is then
   * released. Any other removed value is only printed.
   */
  public void removed(Property p, BValue oldValue, Context cxt)
  {
    if( oldValue instanceof BLink )
      {
        if(getProxyExt() instanceof BCcnOutputProxy)
          {
            outPutProxyExt = (BCcnOutputProxy)getProxyExt();
          }
        else if( getProxyExt() instanceof BCcnFidOutputProxy)
          {
            outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
          }
        else outPutProxyExt = null;

        if(outPutProxyExt != null)
          {
            releaseForce(outPutProxyExt);
          }
      }
    else System.out.println("removed call back in else condition::"+oldValue.toString());
  }

  /**
   * Passes true to autoValue, while doAuto passes false for the same call.
   */
  public void releaseForce(BCcnProxyExt ccnProxyExt)
  {
    BCcnOutputProxy outPutProxyExt = (BCcnOutputProxy)ccnProxyExt;  
    outPutProxyExt.autoValue(outPutProxyExt, true);
  } 

  public void doOverride(BStringOverride val)
    {
      ccnNetwork = ((BCcnProxyExt)getProxyExt()).getCcnNetwork();
      // Spins with an empty body until neither the network nor this point reports a display
      // change, so no force is written while one is in progress.
      while( (ccnNetwork.isChangingDisplay()) || changingDisplay )
        {
        }
      long beforeTime=BAbsTime.now().getMillis();
      if(getProxyExt() instanceof BCcnOutputProxy)
        {
          outPutProxyExt = (BCcnOutputProxy)getProxyExt();
        }
      else if( getProxyExt() instanceof BCcnFidOutputProxy)
        {
          outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
        }
      else outPutProxyExt = null;
      String forceLevel = outPutProxyExt.getForceLevel();
      // The proxy's force level text is mapped to a number, which the write check below compares.
      int force = CcnEnumsUtil.setProperForceLevelForEntry(forceLevel);  
      String writableStatus = this.getStatusValue().toString();
      // Takes the status text after the first '@', so a status ending in "@ 10" yields " 10",
      // which trims to 10. With no '@', indexOf returns -1 and the whole text is tried; text that
      // fails to parse falls back to 0.
      String fwForceLevelString = writableStatus.substring(writableStatus.indexOf("@")+1);
      fwForceLevelString = fwForceLevelString.trim();
      int fwForceLevel=0;
      try
        {
          fwForceLevel = Integer.parseInt(fwForceLevelString);
        }
      catch(NumberFormatException e)
        {
          fwForceLevel = 0;
        }

      // Writes only when this point's level is 0 or at least 8 and the proxy's level is 0 or at
      // least 4. For example, levels 10 and 4 pass, while levels 5 and 4 do not.
      if(((fwForceLevel == 0) || (fwForceLevel >= 8)) && ((force == 0)|| (force >= 4)))
        {
          // The override value goes through CcnUtil.formatTime and is then parsed as a float. The
          // force level text is set only when the write reports success, but the manual override
          // flag is set whenever this block runs.
          if(outPutProxyExt.writeForceValue(Float.parseFloat(CcnUtil.formatTime(val.getValue())), false, (BStatusValue)get("out") ))
            outPutProxyExt.setForceLevel("Supervisor Override");
          ((BCcnOutputProxy)outPutProxyExt).setIsmanualOverride(true);
       }
      long afterTime = BAbsTime.now().getMillis();
      ccnTimeLog.trace("Time taken to override a new value  for point-->"+outPutProxyExt.getFieldName()+"with Table+"+getTable().getTableName()+"is"+(afterTime - beforeTime)+"milli seconds");
      // The base override runs in every case, even when no CCN write took place.
      super.doOverride(val);
    } 

  /**
   * Releases the device force only for proxy levels 0, 4 or 7, and then clears the stored level to
   * a single space. The base auto runs for every level.
   */
  public void doAuto()
    {
      BCcnOutputProxy point = (BCcnOutputProxy)getProxyExt();
      String forceLevel = point.getForceLevel();
      int force = CcnEnumsUtil.setProperForceLevelForEntry(forceLevel);  
      if((force == 0)|| (force == 4)|| (force == 7))
        {
          point.autoValue(point,false);
          point.setForceLevel(" ");
        }
      super.doAuto();
    }


  /**
   * Returns the cached table, or else walks up to the first PIC, data or FID table and caches it.
   * When no such table is found it returns null, and the walk is repeated on the next call.
   */
  public BCcnTable getTable()
  {
    if (table == null)
      for (BComplex complex = getParent(); complex != null; complex = complex.getParent())
        if ((complex instanceof BCcnPicTable) || (complex instanceof BCcnDataTable) || (complex instanceof BCcnFidTable))
          {
            table = (BCcnTable)complex;
            break;
          }  
    return table;
  }

    BCcnTable table;   
    BCcnNetwork ccnNetwork;
    BCcnDevice ccnDevice;
  private boolean changingDisplay;
  Log ccnPointsLog;
 /**
  * Shared scratch field, overwritten by removed and doOverride with the current output proxy
  * extension.
  */
 BCcnProxyExt outPutProxyExt;
  Log ccnTimeLog;


  private final void initialize()
  {

    table = null;
    changingDisplay = false;
    ccnPointsLog = Log.getLog("CCNPointsLog");
    ccnTimeLog = Log.getLog("CcnPerformanceLog");
  }  

  public BCcnStringWritable()
  {
    initialize();
  }

}
