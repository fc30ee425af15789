package com.tridium.ccn.comm;

import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BBasicUnsolicitedReceive;
import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnAsyncRequest;
import com.tridium.ccn.messages.CcnBroadcastDateTimeRequest;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.util.CcnAlarmUtil;
import com.tridium.ccn.util.CcnRspDTUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnUnsolMsgListener;
import com.tridium.platCcn.CcnUnsolicitedMsg;

import javax.baja.log.Log;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  This class is responsible for receiving CCN
 *  unsolicited messages.
 */
public class BCcnUnsolicitedReceive
        extends BBasicUnsolicitedReceive
		implements  CcnMessageConst, 
					CcnUnsolMsgListener
{    

	public BCcnUnsolicitedReceive()
    {    
        init();
    }
    
	public BCcnUnsolicitedReceive(BCcnNetwork parentNetwork)
    {   
		init();
        ccnNetwork = parentNetwork;
    }
    
    // ----------------------------------------------------------------
    // Baja interface methods
    // ----------------------------------------------------------------
        
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCcnUnsolicitedReceive.class);
  
    // ----------------------------------------------------------------
    //  Other Public Methods
    // ----------------------------------------------------------------
	public BCcnNetwork getNetwork() {
		// Needed after the no-argument constructor, which leaves ccnNetwork null. The parent is
		// assumed to be a BCcnNetwork.
		if(ccnNetwork == null) ccnNetwork = (BCcnNetwork)getParent();
		return ccnNetwork;
	}
    
    public void callProcessUnsolicitedMessage(ReceivedMessage msg) {
        processUnsolicitedMessage(msg);
    }
    
    /**
     * Dispatches a received unsolicited message to the alarm or
     * broadcast time handling, or ignores it.
     * 
     * @param msg ReceivedMessage
     */
    protected void processUnsolicitedMessage(ReceivedMessage msg) {

    	   // Every exception is caught and logged, including a ClassCastException when msg is not
    	   // a CcnReceivedMessage, so none reaches the caller.
    	   try{
            
    		   // Bail if this network is not enabled or in a alarm state
    		   if(!CcnUtil.isNetworkStatusOk(getNetwork())){
    			   return;
    		   }
    		   
    		   CcnUnsolicitedMsg unsolMsg = ((CcnReceivedMessage)msg).getUnsolicitedMsg();
    		   
    		   // Check for possible address conflict
    		   if(isMessageFromAnotherElementAtMyAddress(unsolMsg)){
    			   ccnNetworkLog.error("CCN ADDRESS CONFLICT ADVISORY: " +
    			   	"Detected another controller at this station's CCN address.");
    		   }
    		   
    		   // Process CCN alarms
    		   if(isAlarmMessage(unsolMsg)){
    			   processAlarmMessage(unsolMsg);
    		   } 
    		   else if(isBroadcastTimeRequest(unsolMsg)){
    			   processBroadcastTimeRequest(unsolMsg);
    		   } 
        		   // Else ignore and consume the message
    		   else{
                   ignoreMessage(unsolMsg);
    		   }

    	   }
    	   catch(Exception e){
    	   		ccnNetworkLog.error("Unable to process the CCN unsolicited message.", e);
    	   }
    			 
    }

    /**
     *  Listener callback for unsolicited CCN messages.
     */
    public void unsolicitedMessageReceived( CcnUnsolicitedMsg msg ) {
        // Wraps the raw platform message so the base receive path can treat it as a
        // ReceivedMessage.
        receiveMessage(new CcnReceivedMessage(msg));
    }

	// ----------------------------------------------------------------
    //  Private methods
    // ----------------------------------------------------------------


	/**
	 * Determine if the sender of the CCN message packet has the same
	 * CCN bus/device address as this network.
	 * 
	 * This should only occur if multiple controllers share the same CCN address
	 *  or there is a configuration error.
	 */
	private final boolean isMessageFromAnotherElementAtMyAddress(CcnUnsolicitedMsg msg){
		boolean result = false;
		
		// Compare the source bus and source address of the message with
		// the bus and address that we are configured for.
		
		if(msg.getSrcBus() == getNetwork().getBusAddress() &&
		   msg.getSrcAddr() == getNetwork().getElemAddress()){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Determine if the received message was an alarm
	 */
	private final boolean isAlarmMessage(CcnUnsolicitedMsg msg){
		boolean result = false;

		if(msg.getCommand() == ALARM){
			result = true;
		}

		return result;
	}
	
	/**
	 * Determine if the received message is a date/time write
	 * to the broadcast table.
	 */
	private final boolean isBroadcastTimeRequest(CcnUnsolicitedMsg unsolMsg)
	  throws CcnException	{

		boolean result = false;

		// 1 Check command byte (write table)
		boolean cmdMatch = (unsolMsg.getCommand() == WRITE_TABLE_BLOCK);
	
		// 2 Check write to broadcast table
		// The write may have been by either name or type/instance
		boolean writeTableMatch = (
					(cmdMatch && CcnRspDTUtil.isWriteToBroadcastTableByName(unsolMsg))
					|| (cmdMatch && CcnRspDTUtil.isWriteToBroadcastTableByType_Inst(unsolMsg))
				);

		// 3 Check if last data byte is 3
		boolean writeTableDTMatch = 
					(
					(cmdMatch && (unsolMsg.getData().length > 0)
					          && (unsolMsg.getData()[unsolMsg.getData().length - 1] == 3) )
				);
	
		// 4 Final check    
		if(cmdMatch && writeTableMatch && writeTableDTMatch){
			result = true;
		}

		return result;

	}
	
	private final void processBroadcastTimeRequest(CcnUnsolicitedMsg unsolMsg)
	  throws CcnException
	{
		// The request is only queued when this station is the broadcast acknowledger. Otherwise
		// the write is only traced.
		if(getNetwork().getBroadcastAcknowledger()){
			CcnAsyncRequest asyncRequestHandler = getNetwork().getCcnComm().ccnAsyncRequest();
			asyncRequestHandler.submitRequest(new CcnBroadcastDateTimeRequest(asyncRequestHandler, true));
		} else {
		   ccnNetworkLog.trace("Detected broadcast time request but no action taken because Jace not configured as time broadcaster.");
		}
	}
	
	/**
	 * Route the alarm message to the device whose address matches
	 * the message source, or else to the alarm console.
	 *  	
	 * @param msg
	 */
	private final void processAlarmMessage(CcnUnsolicitedMsg msg)
	  throws CcnException	{
		
		// Failures here are logged and swallowed, so processUnsolicitedMessage carries on normally
		// after a bad alarm.
		try{
			
			// Pad the data so the alarm routing code can read it.
			msg = tweakUnsolAlarmMessage(msg);		

			// Attempt to route the alarm to the proper device loaded into the framework...
			BCcnDevice alarmedDevice = findDeviceForAlarm(msg);
			if (alarmedDevice != null) {			
				forwardCcnAlarmToCcnDevice(msg, alarmedDevice);
			} 
			
			// Route the alarm to the alarm console
			else{
			    // alarmedDevice is always null on this branch, which the method below requires in
			    // order to raise a console alarm.
			    forwardCcnAlarmToNiagaraAlarmConsole(msg, alarmedDevice);
			}
			
		}
		catch(Exception e){
				ccnNetworkLog.error("Unable to process the CCN alarm message.", e);
		}
		
	}
    
	/**
	 * Pad the data array by 3 bytes. The 3 extra bytes are added to the
	 * BEGINNING of the alarm message array.
	 * 
	 * @param unsolMsg
	 * @return CcnUnsolicitedMsg
	 */
	private final CcnUnsolicitedMsg tweakUnsolAlarmMessage(CcnUnsolicitedMsg unsolMsg){

		byte[] dataBuf = unsolMsg.getData();
		byte[] padTo26B = new byte[dataBuf.length+3];

		for (int i=0,j=3; i < dataBuf.length; i++,j++){
			padTo26B[j] = dataBuf[i];
		}

		// The data type and pad fields are reset to 0 in the copy. The received message is left
		// unchanged.
		return new CcnUnsolicitedMsg((byte)unsolMsg.getDestAddr(), // destAddr,
				(byte)unsolMsg.getDestBus(), // destBus,
				(byte)unsolMsg.getSrcAddr(), // srcAddr,
				(byte)unsolMsg.getSrcBus(), // srcBus,
				(byte)0, // dataType,
				(byte)0, // pad,
				(byte)unsolMsg.getCommand(), 
				padTo26B, (short)padTo26B.length);
	}
	
	/**
	 * Finds the device on this network that generated the alarm message.
	 * 
	 * @param msg
	 * @return the matching BCcnDevice, or null
	 */
	private final BCcnDevice findDeviceForAlarm(CcnUnsolicitedMsg msg){
		
		// The first child whose bus and element match wins. Duplicate addresses after it are never
		// reached.
		BCcnDevice children[] = (BCcnDevice[]) getNetwork().getChildren(BCcnDevice.class);
		for(int c = 0; c < children.length; c++){
			BCcnDevice currentDev = children[c];
			if(isAlarmForDevice(msg, currentDev)){
				return currentDev;
			}
		}

		return null;
	}
	
	/**
	 * Ignore the message.
	 * @param msg
	 */
	private final void ignoreMessage(CcnUnsolicitedMsg msg){
		// Do nothing
	}

	private final boolean isAlarmForDevice(CcnUnsolicitedMsg msg, BCcnDevice currentDev){
		boolean result = false;

		// If the bus and the address match, the alarm is for this device
		if(currentDev != null &&
		   currentDev.getElemNo() == msg.getSrcAddr() && 
		   currentDev.getBusNo() == msg.getSrcBus()){
			result = true;
		}

		return result;

	}
    
	/**
	 * Forward the alarm message to the device found to be associated with
	 * the alarm message
	 * 
	 * @param msg
	 */
	private static final void forwardCcnAlarmToCcnDevice(CcnUnsolicitedMsg msg, BCcnDevice deviceForAlarm)
	  throws CcnException{
		if(deviceForAlarm != null){
			deviceForAlarm.unsolicitedAlarmReceived(msg);
		}
	}
	
	private final void forwardCcnAlarmToNiagaraAlarmConsole(CcnUnsolicitedMsg msg, BCcnDevice deviceForAlarm)
	  throws CcnException	{
		
		boolean isMetric = getNetwork().getDisplayMetric();
		if(deviceForAlarm == null) {
			String alarmText = CcnAlarmUtil.getAlarmConsoleSummary(msg, isMetric);
			String alarmType = CcnAlarmUtil.getTypeDesc(msg) + " - " + CcnAlarmUtil.getSourceDesc(msg);
			String alarmValue = CcnAlarmUtil.getFormattedValue(msg, false, isMetric);
			getNetwork().addAlarm(BString.make(alarmText), 
				                  BString.make(alarmType),
				                  BString.make(alarmValue));
		}
		
	}
	
// -----------------------------------------------------------
// Instance Variables
// -----------------------------------------------------------

	BCcnNetwork ccnNetwork;
	Log ccnNetworkLog;    

// -----------------------------------------------------------
// Init Method
// -----------------------------------------------------------

	private final void init()
	{
	  // Both constructors call init, so the log is set before any message is handled.
	  ccnNetworkLog = Log.getLog( "CCNNetworkLog");
	}
	
    
}/* class BCcnUnsolicitedReceive */
