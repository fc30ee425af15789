/*
 * Boolean writable point that sits under a CCN PIC, data or FID table and drives a CCN output
 * proxy. At start it changes slot flags according to the kind of proxy extension, and takes its
 * true and false labels from the proxy's discrete text offset. The active and inactive actions
 * wait while the network or this point is changing display, then pick the output proxy. They write
 * a force value to the device only when neither the level parsed from the status text nor the
 * proxy's force level blocks it, then hand over to the inherited action. Removing a link releases
 * the force, and auto clears it for certain force levels.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.util.BOverride;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BCcnBooleanWritable Control Status Boolean overridable byte point extension
 *
 */
public class BCcnBooleanWritable extends BBooleanWritable
{
    public static final Type TYPE = Sys.loadType(BCcnBooleanWritable.class);

    public Type getType()
    {
        return TYPE;
    }

    /**
     * Network of the proxy, fetched again from the proxy at the start of each active or inactive
     * action.
     */
    BCcnNetwork  ccnNetwork;
    /**
     * Output proxy chosen by the last action or link removal; null when the proxy extension is
     * neither an output nor a FID output proxy.
     */
    BCcnProxyExt outPutProxyExt;
    /**
     * Set to false in init; the wait loops in the actions poll it together with the network's
     * display-change flag.
     */
    private boolean changingDisplay;

    Log ccnPointsLog;
    Log ccnTimeLog;

    /*-  ----------------------------------------
         1.  class definitions
       ----------------------------------------
    -*/

    BCcnTable table;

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
	// Non-forcable proxies get flags 4 on the active, inactive, auto and all emergency slots;
	// output proxies get it on set and the emergency slots only; any other proxy keeps its flags.
	if(getProxyExt() instanceof BCcnNonForcableProxy)
	{
	    setFlags(getSlot("active"),4);
	    setFlags(getSlot("inactive"),4);
	    setFlags(getSlot("emergencyActive"),4);
	    setFlags(getSlot("emergencyInactive"),4);
	    setFlags(getSlot("emergencyAuto"),4);
	    setFlags(getSlot("auto"),4);
	}
	else if(getProxyExt() instanceof BCcnOutputProxy)
	{
	    setFlags(getSlot("set"),4);
	    setFlags(getSlot("emergencyActive"),4);
	    setFlags(getSlot("emergencyInactive"),4);
	    setFlags(getSlot("emergencyAuto"),4);
	}

	String activeText   ="";
	String inActiveText ="";
	// Both labels are looked up with the same discrete text offset of the proxy.
	activeText = CcnRspPicPocUtil.getActiveText(((BCcnProxyExt)getProxyExt()).getDiscreteTextOffset());
	inActiveText = CcnRspPicPocUtil.getInActiveText(((BCcnProxyExt)getProxyExt()).getDiscreteTextOffset());

	// If either label is "$20", ignoring case, the existing facets are kept; otherwise the pair
	// becomes the boolean facets' true and false text.
	if (inActiveText.equalsIgnoreCase("$20") ||
	activeText.equalsIgnoreCase("$20"))
	{
	}
	else
	    this.setFacets(BFacets.makeBoolean(activeText,inActiveText));
    }

    /**
     * Method called when the component has been stopped.
     */
    public void stopped() throws Exception
    {
        super.stopped();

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
     * When a link is removed and the proxy is an output or FID output proxy, the device force is
     * released through releaseForce; removal of any other value is only printed to standard
     * output.
     */
    public void removed(Property property, BValue value, Context context)
    {
	if(value instanceof BLink )
	{
	    if(getProxyExt() instanceof BCcnOutputProxy)
	    {
		outPutProxyExt = (BCcnOutputProxy)getProxyExt();
	    }
	    else if(getProxyExt() instanceof BCcnFidOutputProxy)
	    {
		outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
	    }
	    else
	    {
		outPutProxyExt = null;
	    }
	    if (outPutProxyExt != null)
	    {
		releaseForce(outPutProxyExt);
	    }
	}
	else
	{
	    System.out.println("removed call back in else condition::"+value.toString());
	}
    }

    /**
     * Sends the proxy back to auto with true as the second argument; the cast needs a
     * BCcnOutputProxy, which the FID output proxy also is as a subclass.
     */
    public void releaseForce(BCcnProxyExt outputProxy)
    {
	((BCcnOutputProxy)outputProxy).autoValue((BCcnOutputProxy)outputProxy,true);
    }

  /*-  ----------------------------------------
         8.  Command method actions overrides
        ----------------------------------------
  -*/

    public void doActive(BOverride override)
    {
	ccnPointsLog.trace("====================doOverride START=========");
	ccnNetwork = ((BCcnProxyExt)getProxyExt()).getCcnNetwork();
	// Start time for the duration written to the performance log at the end of the action.
	long startTime = BAbsTime.now().getMillis();
	// wait until no display change is in progress
	while(ccnNetwork.isChangingDisplay() || changingDisplay );
	// BCcnFidOutputProxy extends BCcnOutputProxy, so the later cast for setIsmanualOverride holds
	// in both branches.
	if(getProxyExt() instanceof BCcnOutputProxy)
	{
	    outPutProxyExt = (BCcnOutputProxy)getProxyExt();
	}
	else if(getProxyExt() instanceof BCcnFidOutputProxy)
	{
	    outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
	}
	else
	{
	    outPutProxyExt = null;
	}


	int out = 0;
	boolean onUserTask = false;
	// Normalised force level already recorded on the proxy; the device write below is skipped when
	// it is between 1 and 3.
	int forceLevel = CcnEnumsUtil.setProperForceLevelForEntry(outPutProxyExt.getForceLevel());

	// the priority level follows '@' in the status text
	String status = (getStatusValue().toString());
	// Example: status text "{ok} @ 16" leaves "16" after the '@', so the parsed level is 16; with
	// no '@' indexOf returns -1, the whole text is parsed, and a parse failure gives 0.
	int separatorIndex = status.indexOf('@');
	status = status.substring(separatorIndex + 1);
	status = status.trim();
	int preEnteredForceLevel ;
	int outputType = outPutProxyExt.getPointDataType();
	boolean isDigitalOutput =  true;
	// isDigitalOutput starts true and this test only sets it true again, so out is 1 here and the
	// inherited doActive runs.
	if(outPutProxyExt.isDiscrete()&&
	(outputType  ==  1 ||
	outputType   == 9  ||
	outputType   == 2))
	{isDigitalOutput =  true;}   // need to put the code for analog writable point.

	onUserTask = isDigitalOutput;
	if(onUserTask)
	{out=1;} else out = 0;
	try
	{
	    preEnteredForceLevel = Integer.parseInt(status);
	}
	catch(NumberFormatException ne)
	{
	    preEnteredForceLevel = 0;
	}
	ccnPointsLog.trace("doOverride::fwForceLevel"+preEnteredForceLevel);
	// The write goes ahead when the parsed level is 0 or at least 8 and the proxy's level is 0 or
	// at least 4; parsed 16 with proxy level 0 writes, parsed 5 does not.
	if((!(preEnteredForceLevel !=0 && preEnteredForceLevel < 8)) &&
	(!(forceLevel!= 0  && forceLevel < 4)) )
	{
	    // The force level text is set only when the device write reports success, but the
	    // manual-override flag is set whenever the level test passes.
	    if(outPutProxyExt.writeForceValue(out, false,(BStatusValue)get("out")))
	      outPutProxyExt.setForceLevel("Supervisor Override");
	    ((BCcnOutputProxy)outPutProxyExt).setIsmanualOverride(true);
	}
	long end1Time = BAbsTime.now().getMillis();
	ccnTimeLog.trace("Time taken to activate a new value  for point-->"+outPutProxyExt.getFieldName()+"is" +(end1Time-startTime)+"milli seconds");
	if(onUserTask)
	    super.doActive(override);
    }

    public void doInactive(BOverride override)
    {
	ccnPointsLog.trace("doInactive invoked in BooleanWritable....");
	// Same flow as doActive, except that isDigitalOutput starts false and stays false, so out is 0
	// and the inherited doInactive runs.
	ccnNetwork = ((BCcnProxyExt)getProxyExt()).getCcnNetwork();
	long startTime = BAbsTime.now().getMillis();
	// wait until no display change is in progress
	while(ccnNetwork.isChangingDisplay() || changingDisplay );
	if(getProxyExt() instanceof BCcnOutputProxy)
	{
	    outPutProxyExt = (BCcnOutputProxy)getProxyExt();
	}
	else if(getProxyExt() instanceof BCcnFidOutputProxy)
	{
	    outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
	}
	else
	{
	    outPutProxyExt = null;
	}

	int out = 0;
	boolean onUserTask = false;
	int forceLevel = CcnEnumsUtil.setProperForceLevelForEntry(outPutProxyExt.getForceLevel());
	// the priority level follows '@' in the status text
	String status = (getStatusValue().toString());
	int separatorIndex = status.indexOf('@');
	status = status.substring(separatorIndex + 1);
	status = status.trim();
	int preEnteredForceLevel ;
	int outputType = outPutProxyExt.getPointDataType();
	boolean isDigitalOutput = false;
	if(outPutProxyExt.isDiscrete()&&
	(outputType  ==  1 ||
	outputType   == 9  ||
	outputType   == 2))
	{isDigitalOutput =  false;}   // need to put the code for analog writable point.
	onUserTask = isDigitalOutput;
	if(onUserTask)
	{out=1;} else out = 0;
	try
	{
	    preEnteredForceLevel = Integer.parseInt(status);
	}
	catch(NumberFormatException ne)
	{
	    preEnteredForceLevel = 0;
	}
	// Same gate as doActive: parsed level 0 or at least 8, and proxy level 0 or at least 4.
	if((!(preEnteredForceLevel !=0 && preEnteredForceLevel < 8)) &&
	(!(forceLevel!= 0  && forceLevel < 4)) )
	{
	    if(outPutProxyExt.writeForceValue(out, false,(BStatusValue)get("out")))
	      outPutProxyExt.setForceLevel("Supervisor Override");
	    ((BCcnOutputProxy)outPutProxyExt).setIsmanualOverride(true);
	}
	long end1Time = BAbsTime.now().getMillis();
	ccnTimeLog.trace("Time taken to activate a new value  for point-->"+outPutProxyExt.getFieldName()+"is" +(end1Time-startTime)+"milli seconds");
	if(!onUserTask)
	    super.doInactive(override);
    }

    public void doAuto()
    {
        // The unchecked cast expects a BCcnOutputProxy or its FID subclass. For force levels 0, 4
        // or 7 the device value returns to auto and the force text becomes a single space; the
        // inherited doAuto runs at every level.
        BCcnOutputProxy netProxy = (BCcnOutputProxy) getProxyExt();
        int forceLevel = CcnEnumsUtil.setProperForceLevelForEntry(netProxy.getForceLevel());
        if (    forceLevel == 0
             || forceLevel == 4
             || forceLevel == 7)
          {
            netProxy.autoValue(netProxy, false);
	    netProxy.setForceLevel(" ");
          }
        super.doAuto();
    }

  /*-  ---------------------------------------
       3.  Private members objects
       ---------------------------------------
  -*/

  private final void init()
  {
    // Called from the constructor, so each instance starts with the display flag cleared, both
    // logs bound and no cached table.
    changingDisplay = false;
    ccnPointsLog = Log.getLog("CCNPointsLog");
    ccnTimeLog = Log.getLog("CcnPerformanceLog");
    table = null;
 }

  public BCcnBooleanWritable()
  {
    init();
  }
}
