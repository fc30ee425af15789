/*
 * A numeric writable control point that must sit under a CCN table and turns override and auto
 * actions into force and auto requests on the device through its output proxy extension.
 * doOverride compares the framework priority with the device force level and, if both allow,
 * starts an inner OverrideWrite thread that resends the override value once per minimum write
 * interval until it is interrupted. doAuto interrupts that thread, waits for it to finish, and
 * then sends an auto request when the device level permits. removed, doOverride and the thread all
 * use the outPutProxyExt field, and getTable finds the enclosing table by walking up the parents
 * and caches it.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnEnumsUtil;

import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCcnNumericWritable extends BNumericWritable {

	/**
	 * Filled by getTable on first lookup and cleared by init.
	 */
	BCcnTable table;
	BCcnNetwork ccnNetwork;
	BCcnDevice ccnDevice;
	/**
	 * Only init assigns this private flag (to false), and doOverride spins while it or the
	 * network's display flag is true.
	 */
	private boolean changingDisplay;
	/**
	 * Reassigned from the current proxy extension by removed and doOverride; each loop pass of the
	 * OverrideWrite thread reads it.
	 */
	BCcnProxyExt outPutProxyExt; // For Force Entries
	Log ccnPointsLog;// For Force Entries
	Log ccnTimeLog;// For Force Entries
	/**
	 * The most recently started override writer; doOverride interrupts the previous one before
	 * replacing it, and doAuto and stopped interrupt it.
	 */
	OverrideWrite overrideWriteThread;

	public static final Type TYPE = Sys.loadType(BCcnNumericWritable.class);
	public Type getType() { return TYPE; }

	/**
	 * @throws Exception
	 * @see javax.baja.control.BNumericWritable#started()
	 */
	public void started() throws Exception
	{
		super.started();

		// Non-forcable proxies keep only the set action, so the override and auto actions are
		// hidden; output proxies instead hide set and both emergency actions.
		if (getProxyExt() instanceof BCcnNonForcableProxy)
		{
			setFlags(getSlot("override"), Flags.HIDDEN);
			setFlags(getSlot("auto"), Flags.HIDDEN);
			setFlags(getSlot("emergencyOverride"), Flags.HIDDEN);
			setFlags(getSlot("emergencyAuto"), Flags.HIDDEN);
		}
		else if (getProxyExt() instanceof BCcnOutputProxy)
		{
			setFlags(getSlot("set"), Flags.HIDDEN);
			setFlags(getSlot("emergencyOverride"), Flags.HIDDEN);
			setFlags(getSlot("emergencyAuto"), Flags.HIDDEN);
		}
	}

	public boolean isParentLegal(BComponent parent) throws LocalizableRuntimeException
	{
		// Only the three CCN table kinds are accepted as parents; any other parent throws a
		// localized error, which rejects the drop.
		if (parent instanceof BCcnPicTable || parent instanceof BCcnDataTable || parent instanceof BCcnFidTable)
		{
			return true;
		}
		else
		{
			throw new LocalizableRuntimeException("ccn", "CcnProxy.Drop");
		}
	}
	/**
	 * @throws Exception
	 * @see javax.baja.control.BNumericWritable#stopped()
	 */
	@Override
	public void stopped() throws Exception {
		super.stopped();
		// The writer thread returns when an interrupt reaches its sleep, so repeated writes end
		// when the point stops.
		if(overrideWriteThread != null) overrideWriteThread.interrupt();
	}
	@Override
	public void onExecute(BStatusValue out, Context cx) {
		super.onExecute(out, cx);
	}
	@Override
	public void removed(Property property, BValue oldValue, Context context) {
		// Only the removal of a link releases the force, and only when the proxy is one of the two
		// output kinds; other removals are just printed.
		if(oldValue instanceof BLink){
			if(getProxyExt() instanceof BCcnOutputProxy){
				outPutProxyExt = (BCcnOutputProxy)getProxyExt();
			}else if(getProxyExt() instanceof BCcnFidOutputProxy){
				outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
			}else{
				outPutProxyExt = null;
			}		
			if(outPutProxyExt != null)	
				releaseForce(outPutProxyExt);
		}else{
			System.out.println("removed call back in else condition::"+oldValue.toString());
		}
	}

	/**
	 * Sends an auto request with controlPOC true, so the release is made at controlling-POC level
	 * 7.
	 */
	public void releaseForce(BCcnProxyExt outPutProxyExt){
		((BCcnOutputProxy)outPutProxyExt).autoValue((BCcnOutputProxy)outPutProxyExt, true);
	}
	public void doOverride(BNumericOverride override) {
		//For Override Values
		ccnPointsLog.trace("====================doOverride START=========");
		ccnNetwork = ((BCcnProxyExt)this.getProxyExt()).getCcnNetwork();
		// Busy-waits on the calling thread until neither this point nor the network is changing
		// its display.
		while(ccnNetwork.isChangingDisplay() || changingDisplay){} 

		//Get forcelevel status
		if(getProxyExt() instanceof BCcnOutputProxy){
			outPutProxyExt = (BCcnOutputProxy)getProxyExt();
		}else if(getProxyExt() instanceof BCcnFidOutputProxy){
			outPutProxyExt = (BCcnFidOutputProxy)getProxyExt();
		}else{
			outPutProxyExt = null;
		}
		int devForcelevel = CcnEnumsUtil.setProperForceLevelForEntry(outPutProxyExt.getForceLevel());

		//Identifying the force level value which is set from the front end(Framework).
		int fwForceLevel=0;
		// The framework priority is read from the status text after its first '@'; for example,
		// text ending in "@ 8" gives 8, and text that does not parse as an integer gives 0.
		String forcelevelString = getStatusValue().toString();
		forcelevelString  = forcelevelString.substring(forcelevelString.indexOf("@")+1).trim();
		try { 
			fwForceLevel  = Integer.parseInt(forcelevelString); 
		} catch(NumberFormatException e) { 
			fwForceLevel = 0; 
		}

		ccnPointsLog.trace("doOverride::fwForceLevel"+fwForceLevel);

		// For example, framework 8 with device level 4 starts a writer, while framework 3 or
		// device level 2 does not; super.doOverride runs in every case.
		if( (fwForceLevel == 0 || fwForceLevel >= 8)  && (devForcelevel == 0 || devForcelevel >= 4)){
			if(overrideWriteThread != null) overrideWriteThread.interrupt();
			overrideWriteThread = new OverrideWrite();
			overrideWriteThread.setOverrideValue(override);
			overrideWriteThread.start();			
		}
		super.doOverride(override);
	}

	public void doAuto() {
		//For Auto Values
		if(overrideWriteThread != null && overrideWriteThread.isAlive()){
			ccnPointsLog.trace("Interrupting Override Write Thread");
			overrideWriteThread.interrupt();
			// let a write in progress finish before the auto
			try { overrideWriteThread.join(); } catch (InterruptedException e) {}
		}
		overrideWriteThread = null;
		ccnPointsLog.trace("Sending Auto Value to the controller");
		BCcnOutputProxy proxyExt = (BCcnOutputProxy)getProxyExt();
		int devForcelevel = CcnEnumsUtil.setProperForceLevelForEntry(proxyExt.getForceLevel());

		// Auto is sent only at device levels 0, 4 or 7; afterwards the force-level text is set to
		// a single space.
		if(devForcelevel == 0 || devForcelevel == 4 || devForcelevel == 7){
			proxyExt.autoValue(proxyExt, false);
			proxyExt.setForceLevel(" ");
		}	
		super.doAuto();
	}

	/**
	 * Writes the override, then sleeps; it repeats until an InterruptedException during sleep ends
	 * run.
	 */
	class OverrideWrite extends Thread{
		BNumericOverride overrideValue;
		public void run() {
			while(true){
				//START TIME
				long startTime =BAbsTime.now().getMillis();
				ccnPointsLog.trace("sending override write value to the controller");				
				// A force the device accepts sets the level text to Supervisor Override; the
				// manual-override flag is set either way, so the proxy's next doWrite clears it
				// and skips that write.
				if(outPutProxyExt.writeForceValue((float)overrideValue.getValue(), false, (BStatusValue)get("out")))
					outPutProxyExt.setForceLevel("Supervisor Override");
				((BCcnOutputProxy)outPutProxyExt).setIsmanualOverride(true);
				//STOP TIME
				long endTime =BAbsTime.now().getMillis();
				ccnTimeLog.trace("Time taken to override a new value  for point-->"+outPutProxyExt.getFieldName()+
						"with Table+"+getTable().getTableName()+"is"+(endTime-startTime)+"milli seconds");

				ccnPointsLog.trace("sleep for minimum write interval");
				// The sleep is the interval minus the write time minus a 100 ms margin; with a
				// 1000 ms interval a 300 ms write sleeps 600, a 950 ms write sleeps 50, and a 1200
				// ms write sleeps 0.
				long sleepTime = (((BCcnOutputProxy)outPutProxyExt).getCcnDevice().getMinimumWriteInterval())-(endTime-startTime)-100;
				if(sleepTime < 0) sleepTime = Math.max(sleepTime+100, 0); // no room for the margin: wait out the interval
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// interrupted by doAuto or a new override: stop overriding
					return;
				}catch (Exception e) {			
					// Exceptions other than an interrupt are printed and the loop keeps writing.
					e.printStackTrace();
				}
			}
		}
		public void setOverrideValue(BNumericOverride value){
			this.overrideValue = value;
		}
	}

	public BCcnTable getTable()
	{
		// Walks up to the nearest table ancestor; if none is found, null is returned and the
		// search runs again on the next call.
		if (table == null)
		{
			BComplex complex = this.getParent();
			while (complex != null)
			{
				if (complex instanceof BCcnPicTable || complex instanceof BCcnDataTable || complex instanceof BCcnFidTable)
				{
					table = (BCcnTable)complex;
					break;
				}
				complex = complex.getParent();
			}
		}
		return table;
	}

	private final void init(){
		table = null;
		changingDisplay = false;
		ccnPointsLog = Log.getLog("CCNPointsLog");;// For Force Entries
		ccnTimeLog = Log.getLog("CcnPerformanceLog");
	}
	public BCcnNumericWritable(){
		init();		
	}

}
