/*
 * Enum writable point for CCN tables that follows the same pattern as the boolean writable. At
 * start it sets slot flags according to the kind of proxy and builds a two-entry enum range from
 * the proxy's discrete text. Its override writes the chosen ordinal to the device through the
 * output proxy, then always runs the inherited override. Auto returns the device to auto for some
 * force levels, and getTable finds and caches the enclosing CCN table.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;

import javax.baja.control.BEnumWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BCcnEnumWritable Control Status Enum overridable byte extension
 *
 */
public class BCcnEnumWritable extends BEnumWritable
{
    public static final Type TYPE = Sys.loadType(BCcnEnumWritable.class);

    public Type getType()
    {
        return TYPE;
    }

    BCcnTable                table;
    BCcnNetwork ccnNetwork;
    BCcnDevice  ccnDevice;
    String activeText;
    String inActiveText;
    private boolean changingDisplay;

    BCcnProxyExt outPutProxyExt;
    Log ccnPointsLog;

    /*-  ----------------------------------------
         2.  BComponent interface overrides
       ----------------------------------------
    -*/

    /*
     *  Method called when the component has been started.
     */

    public void started() throws Exception
    {
	super.started();
	// Non-forcable proxies get flags 4 on override, auto and both emergency slots; output proxies
	// get it on set and the emergency slots only.
	if (getProxyExt() instanceof BCcnNonForcableProxy)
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

	String activeText   ="";
	String inActiveText ="";
	// Labels are escaped with SlotPath.escape so they can serve as enum range tags; in the range,
	// ordinal 0 is the active text and ordinal 1 the inactive text.
	activeText   = SlotPath.escape(CcnRspPicPocUtil.getActiveText(((BCcnProxyExt)getProxyExt()).getDiscreteTextOffset()));
	inActiveText = SlotPath.escape(CcnRspPicPocUtil.getInActiveText(((BCcnProxyExt)getProxyExt()).getDiscreteTextOffset()));
	String[]  enumArray = new String [] {activeText,inActiveText};
	// The existing facets are kept when either escaped label equals "$20", ignoring case.
	if (inActiveText.equalsIgnoreCase("$20") ||
	activeText.equalsIgnoreCase("$20"))
	{
	}
	else

	    this.setFacets(BFacets.makeEnum(BEnumRange.make(enumArray)));
    }


 /**
 * Method to check for legal parents.
 */

public boolean isParentLegal(BComponent parent)

          throws LocalizableRuntimeException
  { if (   (parent instanceof BCcnPicTable)
        || (parent instanceof BCcnDataTable)
        || (parent instanceof BCcnFidTable))

      return true;

    else
    {
      throw new LocalizableRuntimeException("ccn", "CcnProxy.Drop");
    }
  }

  /**
   * Method called when the component has been stopped.
   */

  public void stopped()
          throws Exception
  {
    super.stopped();

  }

    /*-  ----------------------------------------
         8.  Command method actions overrides
        ----------------------------------------
      -*/


    public void doOverride(BEnumOverride override)
    {
	ccnPointsLog.trace("doOverride invoked in EnumWritable....");
	// Waits while the network or this point is changing display, and only then chooses the output
	// proxy.
	ccnNetwork = ((BCcnProxyExt) getProxyExt()).getCcnNetwork();
	// wait until no display change is in progress
	while (ccnNetwork.isChangingDisplay() || changingDisplay);

	if (getProxyExt() instanceof BCcnOutputProxy)
	{
	    outPutProxyExt = (BCcnOutputProxy) getProxyExt();
	}
	else if (getProxyExt() instanceof BCcnFidOutputProxy)
	{
	    outPutProxyExt = (BCcnFidOutputProxy) getProxyExt();
	}
	else
	{
	    outPutProxyExt = null;
	}
	ccnPointsLog.trace("Proxy is::" + outPutProxyExt);
	// Normalised force level on the proxy; a value between 1 and 3 blocks the device write.
	int forceLevel = CcnEnumsUtil.setProperForceLevelForEntry(outPutProxyExt.getForceLevel());
	// the priority level follows '@' in the status text
	String status = (getStatusValue().toString());
	int separatorIndex = status.indexOf('@');
	status = status.substring(separatorIndex + 1);
	status = status.trim();
	int preEnteredForceLevel;
	preEnteredForceLevel = 0;
	int outputType = outPutProxyExt.getPointDataType();
	// The value written defaults to 0 and takes the override's ordinal only for discrete proxies
	// of point data type 1, 2 or 9.
	int value = 0;
	if ((outPutProxyExt.isDiscrete()) &&
		(outputType  ==  1 ||
		outputType   == 9 ||
		outputType   == 2))
	{
	    value = override.getValue().getOrdinal();
	    ccnPointsLog.trace("Out value is ::" + value);   // need to put the code for analog writable point.
	}
	try
	{
	    preEnteredForceLevel = Integer.parseInt(status);
	}

	catch (NumberFormatException ne)
	{
	    preEnteredForceLevel = 0;
	}
	// Example: status "@ 9" parses to 9, so with proxy level 0 the ordinal is written; a parsed
	// level of 3 skips the device write.
	if( (preEnteredForceLevel == 0 || preEnteredForceLevel >= 8) &&
		( forceLevel == 0  || forceLevel >= 4))
	{
	    // The force text changes only on a successful write, while the manual-override flag is set
	    // whenever the gate passes.
	    if(outPutProxyExt.writeForceValue(value, false, (BStatusValue)get("out")))
	      outPutProxyExt.setForceLevel("Supervisor Override");
	    ((BCcnOutputProxy)outPutProxyExt).setIsmanualOverride(true);
	}
	super.doOverride( override);
    }

    public void doAuto()
    {
	// Unlike the boolean point, the inherited auto runs first, the accepted levels are 0, 4 or 8,
	// and the force level text is left unchanged.
	super.doAuto();
	BCcnOutputProxy outPutProxyExt = (BCcnOutputProxy)getProxyExt();
        int forceLevel = CcnEnumsUtil.setProperForceLevelForEntry(outPutProxyExt.getForceLevel());
        if (    forceLevel == 0
             || forceLevel == 4
             || forceLevel == 8)
        {
	    outPutProxyExt.autoValue(outPutProxyExt,false);
        }

    }

  /*-  ----------------------------------------
       Additional methods
       ----------------------------------------
  -*/
    public BCcnTable getTable()
    {
	// Walks up the parents to the nearest PIC, data or FID table and caches it; if none is found
	// it returns null and searches again on the next call.
	if (table == null)
	{
	    // Find our parent CCN table
	    for (BComplex c = this.getParent(); c != null; c = c.getParent())
	    {

		if (   (c instanceof BCcnPicTable)
		       || (c instanceof BCcnDataTable)
		       || (c instanceof BCcnFidTable))
		{
		    table = (BCcnTable) c;
		    break;
		}

	    }
	}
	return table;
    }

  /*-  ---------------------------------------
       3.  Private members objects
       ---------------------------------------
  -*/

    private final void init()
    {
	// Called from the constructor, so each instance starts with no cached table, empty label
	// fields, the display flag cleared and the points log bound.
	table      = null;
	activeText ="";
	inActiveText ="";
	changingDisplay = false;
	ccnPointsLog = Log.getLog("CCNPointsLog");
    }

    public BCcnEnumWritable()
    {
	init();
    }
}
