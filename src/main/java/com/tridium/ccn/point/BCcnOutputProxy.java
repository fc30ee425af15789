/*
 * A proxy extension that writes point values to a CCN device as forced variables and releases them
 * with auto requests. doWrite decides from the framework priority, the device force level and the
 * parent point's links whether to force at level 4 or 7 and whether to follow the force with an
 * auto. writeForceValue converts the value for the point's data type, sends a write-variable
 * request and turns the reply into a success flag and force-level text. writeAutoValue sends the
 * auto request at a level that convertForceLevel reads back from that text. The ismanualOverride
 * flag lets a write from the numeric point's override thread skip exactly one doWrite.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.messages.CcnAutoVariableRequest;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.messages.CcnWriteVariableRequest;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.ccn.util.CcnRspPicPocUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnVariableDef;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BLink;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Directed Ccn Proxy Extension. This is the proxy that can write values back to
 * the CcnDevice.
 *
 */

public class BCcnOutputProxy
		extends BCcnInputProxy {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	public boolean getIsmanualOverride() { return getBoolean(ismanualOverride); }
	/**
	 * Set by the numeric point's override writer; doWrite clears it and skips that one write.
	 */
	public void setIsmanualOverride(boolean v) { setBoolean(ismanualOverride, v, null); }
		//ismanualOverride["ismanualOverride"]
	/** Slot for the {@code ismanualOverride} property. */
	public static final Property ismanualOverride = newProperty(Flags.HIDDEN, false, null); 

	public static final javax.baja.sys.Type TYPE = Sys.loadType(BCcnOutputProxy.class);

	/**
	* @return the Type for this object.
	*/
	@Override
	public Type getType() { return TYPE; }

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	BCcnPointEntry entry;

	public BCcnOutputProxy()
	{
	}

	public BCcnOutputProxy(BCcnPointEntry entry)
	{
		super(entry);
		// Keeps the entry's discrete text offset on the proxy.
		setDiscreteTextOffset(entry.getDiscreteTextOffset());
	}

	/**
	 * @throws Exception
	 */
	public void started() throws Exception
	{
		super.started();
		// If the proxy is not running after super.started, facets are not updated.
		if (!isRunning())
		{
			return;
		}
		try
		{
			// Facets are refreshed only under boolean points; any failure is printed rather than
			// rethrown, so the start continues.
			if(getParent() instanceof BBooleanWritable || getParentPoint() instanceof BBooleanPoint){
				updateControlPointFacets();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @throws Exception
	 */
	public void stopped() throws Exception
	{
		super.stopped();

	}

	public void doWrite(BStatusValue statusValue) {
		if(getIsmanualOverride()){
			setIsmanualOverride(false);			
		}else{
			ccnPointsLog.trace("=================doWrite START=============");
			//	Identifying the force level value which is set from the front end(Framework).
			int fwForceLevel=0;
			// Parses the framework priority after the first '@' in the status text; text that does
			// not parse gives 0.
			String forcelevelString = statusValue.getStatusValue().toString();
			forcelevelString  = forcelevelString.substring(forcelevelString.indexOf("@")+1).trim();
			try { 
				fwForceLevel  = Integer.parseInt(forcelevelString); 
			} catch(NumberFormatException e) { 
				fwForceLevel = 0; 
			}
			ccnPointsLog.trace("doWrite::fwForceLevel"+fwForceLevel);

			boolean isControllingPocCommand = false;

			//			get the value which is sent from the front end
			double value = 0;
			// For a numeric parent the value is used directly; for a boolean parent it becomes 1.0
			// or 0.0 only when the point is discrete with data type 1 or 9, and otherwise stays 0;
			// string values pass through formatTime and are then parsed as a float.
			if(getParentPoint() instanceof BNumericWritable){
				value = ((BStatusNumeric)statusValue).getNumeric();
			}else if(getParentPoint() instanceof BBooleanWritable){
				int dataType = getPointDataType();
				if (isDiscrete() && (dataType == 1 || dataType == 9))
				{
					if(((BStatusBoolean)statusValue).getBoolean())
						value = 1.0;
					else
						value = 0.0;
				}
			}else if(getParentPoint() instanceof BStringWritable){
				value = Float.parseFloat(CcnUtil.formatTime(((BStatusString)statusValue).getValue()));
			}

			//get force level settings from the point configuration
			int devForcelevel = CcnEnumsUtil.setProperForceLevelForEntry(this.getForceLevel());
			ccnPointsLog.trace("doWrite::devForcelevel"+devForcelevel);

			//Got the value... open identify the link.
			int linkCount = 0;

			//Identifying the links is available....
			BLink[] link = getParentPoint().getLinks();
			if(link != null){
				linkCount = link.length;
			}
			System.out.println("doWrite::LinkCount"+linkCount);

			// With links present, a priority other than 8 forces at level 7 only when isFromLink
			// approves and the device level is 7 or 0; priority 8 forces at level 4 whenever the
			// device level is at most 7.
			if(linkCount > 0){
				if(fwForceLevel != 8){
					if(link != null && link.length>0){
						isControllingPocCommand = isFromLink(link, fwForceLevel);
					}
					if(isControllingPocCommand && (devForcelevel == 7 || devForcelevel == 0)){						
						if(writeForceValue((float)value, true,statusValue))
							setForceLevel("Controlling POC commands");
					}else{
						ccnPointsLog.trace("Higher device level force is in effect");
					}
				}else if(fwForceLevel == 8){
					if(fwForceLevel == 8 && devForcelevel <= 7) {
						writeForceValue((float)value, false,statusValue);
					}
				}				
			}else if(fwForceLevel != 8){
				//Condition to force / auto
				if((devForcelevel == 4 || devForcelevel == 0) ){
					writeForceValue((float)value, false,statusValue);
					autoValue(this,false);
					ccnPointsLog.trace("if(fwForceLevel != 8) WRITE TO DEVICE, AUTO IT ");
				}else if(devForcelevel == 7 || devForcelevel == 0){
					writeForceValue((float)value, true,statusValue);
					autoValue(this,true);
					ccnPointsLog.trace("if(fwForceLevel != 8) WRITE TO DEVICE, AUTO IT ");
				}	
			}else if(fwForceLevel == 8 && devForcelevel <= 7) { /*Best Command*/
				writeForceValue((float)value, false,statusValue);
			}
			ccnPointsLog.trace("============== DO WRITE STOP ========");
			// Every write that is not skipped ends in super.doWrite, whatever the device outcome.
			super.doWrite(statusValue);

		}
	}

	public void autoValue(BCcnOutputProxy proxyExt, boolean controlPOC)
	{
		// The table's permission check runs before the auto request is sent.
		this.getTable().checkFullAccessPermitted("auto");
		boolean isSuccessfull =writeAutoValue(controlPOC, proxyExt);

		if(isSuccessfull){
			ccnPointsLog.trace("doCcnCommand CMD_ID_Auto for object" + this.getDebugSummaryString() + " success");
		}
		else
		{
			System.out.println("auto value command failed");
		}
	}	


	/**
	 * Used by override/emergencyOverride actions
	 * @return true when the device took the force
	 */
	public boolean writeForceValue(float value, boolean controllingPOCCommand, BStatusValue statusValue)
	{
		try 
		{
			ccnPointsLog.trace("writeForceValue::Value"+value);

			// If the device is out of service, the method returns false without sending anything.
			if (this.getTable().getCcnDevice().areYouOutOfService())
			{
				return false;
			}

			// check value
			if (!CcnRspPicPocUtil.checkRange(Float.toString(value), this))
			{
				throw new CcnRuntimeException(CcnErrorCodes.E_CCN_VALUE_OUT_OF_RANGE, getDebugSummaryString()+"User value " + value + " out of limits, force aborted.\nThe limits are " + this.getLoLimit() + " to " +
						this.getHiLimit());
			}

			ccnPointsLog.trace("CcnOutput: writeForceValue for object " + this.getDebugSummaryString() + "; the new value is " + value);
			int deviceNo = this.getCcnDevice().getBusNo();
			int objectNo = this.getCcnDevice().getElemNo();
			String objectName = null;

			int nvType = this.getPointDataType(); 

			CcnVariableDef variableDef;
			// Controlling-POC writes use level 7 and all others use level 4, with the same byte in
			// both level fields.
			if (controllingPOCCommand)
				variableDef = new CcnVariableDef((byte)objectNo, (byte)deviceNo, objectName, (short)getVariableNo(), (byte)7, (byte)7);
			else
				variableDef = new CcnVariableDef((byte)objectNo, (byte)deviceNo, objectName, (short)getVariableNo(), (byte)4, (byte)4);

			String errStr = null;
			String convValue = new String();
			// convValue is the converted text of the value; the data-type branches below read
			// their numbers from it.
			convValue = CcnRspPicPocUtil.convertToImperial(getConfigFlags(), getCcnDevice().getCcnNetwork().getDisplayMetric(), getDisplayDigits(), getUnits(), Float.toString(value));

			//type of datatype
			if( nvType == 0 )
			{
				// The integer part's decimal digits are read as binary; for example, 101 becomes
				// 5.
				value = (new Float(Integer.parseInt(Integer.toString((int)value), 2))).floatValue();
			}

			if( nvType == 1 || 
					nvType == 2 || 	
					nvType == 6 || 	
					nvType == 7 || 
					nvType == 9 || 	
					nvType == 10 || 	
					nvType == 17 ||
					nvType == 48)
			{
				value = (new Float(convValue)).floatValue();
				ccnPointsLog.trace(getDebugSummaryString() + "new value=" + value);
			}

			//*************for time datatype**********************
			if(nvType == 12 && convValue.indexOf(":") != -1)
			{
				String Hrs = convValue.substring(0,convValue.indexOf(":"));
				String Mins= convValue.substring(convValue.indexOf(":") + 1);
				value  = (new Float(Hrs+Mins)).floatValue();
			}
			//*************for time datatype**********************

			//************for time zone datatype **************
			if(nvType == 51){
				int indHrs = convValue.indexOf(":");
				int indMin = convValue.indexOf(" ");
				int indDst = convValue.lastIndexOf(":");

				String Hrs = convValue.substring(0, indHrs);
				String Mins = convValue.substring(indHrs + 1, indMin).trim();
				String Dst = convValue.substring(indMin + 1, indDst).trim();
				String TimeZone = convValue.substring(indDst+1);

				value = (new Float(Hrs+Mins+Dst+TimeZone)).floatValue();
			}
			//************for time zone datatype**************

			CcnWriteVariableRequest requestMsg = new CcnWriteVariableRequest(variableDef, value);

			// CCN Interface
			CcnResponseMessage replyMsg = getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(requestMsg);
			if (replyMsg != null){
				ccnPointsLog.trace(getDebugSummaryString() + "write variable request: " + requestMsg.toString());
				ccnPointsLog.trace(getDebugSummaryString() + "write variable response: ");
			}

			boolean success = true;
			if (replyMsg != null)
			{
				ccnPointsLog.trace(getDebugSummaryString() + "force command response: getResponseCommand()="+replyMsg.getResponseCommand());
				// Any rejection fails; response code 7 is reported as insufficient priority.
				if (replyMsg.getResponseCommand() == COMMAND_REJECTED)
				{
					success = false;
					switch (replyMsg.getResponseCode())
					{	
					case VARIABLE_NOT_FOUND:
						errStr = "Variable not found.";
						break;
					case 7:
						errStr = "Insufficient priority.";
						break;
					case ACCESS_DENIED:
						errStr = "Access denied.";
						break;
					case POC_FUNCTION_DOES_NOT_EXIST:
						errStr = "POC function does not exist.";
						break;
					case VARIABLE_IS_WRITE_PROTECTED:
						errStr = "Point write protected.";
						break;
					case VALUE_OUT_OF_LIMITS:
						errStr = "Value was above/below protective limits.";
						break;
					case COMMAND_NOT_IMPLEMENTED:
						errStr = "Command not implemented.";
						break;
					default:
						errStr = "Unknown error.";
					}                   
				}
				else if (replyMsg.getResponseCommand() == APPL_ACK)
				{
					// checking for valid reponse
					success = true;
				}
				else
				{
					success = false;
					errStr = "Unknown error.";
				}  

				// Only an acknowledgement records the write and sets the force-level text to match
				// the level used.
				if(replyMsg.getResponseCommand() == APPL_ACK){
					this.writeOk(statusValue);
					if(controllingPOCCommand){
						setForceLevel("Controlling POC commands");
					}else{
						setForceLevel("Supervisor Override");
					}
				}
			}
			else  {
				// With no reply, the table's updateObject is called and the write counts as
				// failed.
				getTable().updateObject(null, 2, 1, this);
				success = false;
				errStr = "Unknown error.";
				ccnPointsLog.trace(getDebugSummaryString() + "force command response is null" );

			}    	
			if (!success)
			{
				errStr = "Force value is unsuccessful.\n" + errStr;
				ccnPointsLog.error(errStr);
			}
			return success;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Sends an auto request for this variable to the device.
	 */
	public boolean writeAutoValue(boolean controllingPOCCommand, BCcnOutputProxy proxyExt)
	{


		String errStr = null;
		int deviceNo = this.getCcnDevice().getBusNo();
		int objectNo = this.getCcnDevice().getElemNo();
		String objectName = null;

		// Uses the level parsed from the current force text unless the auto is for controlling
		// POC.
		int forcelevel = convertForceLevel();
		CcnVariableDef variableDef;
		if (controllingPOCCommand)
			variableDef = new CcnVariableDef((byte)objectNo, (byte)deviceNo, objectName, (short)getVariableNo(), (byte)7, (byte)7);
		else
			variableDef = new CcnVariableDef((byte)objectNo, (byte)deviceNo, objectName, (short)getVariableNo(), (byte)forcelevel, (byte)forcelevel);

		CcnAutoVariableRequest requestMsg = new CcnAutoVariableRequest(variableDef);

		// CCN Interface
		CcnResponseMessage replyMsg = getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(requestMsg);

		if (replyMsg != null)
		{
			if (replyMsg.getResponseCommand() == COMMAND_REJECTED)
			{
				switch (replyMsg.getResponseCode())
				{  	
				case VARIABLE_NOT_FOUND:
					errStr = "Variable not found.";
					break;
				case COMMAND_NOT_IMPLEMENTED:
					errStr = "Command not implemented.";
					break;
				case POC_FUNCTION_DOES_NOT_EXIST:
					errStr = "POC function does not exist.";
					break;
				case 7:
					// When the current level is 0, a code-7 rejection leaves errStr null, so the
					// method still returns true.
					if(convertForceLevel() != 0)
						errStr = "Higher output precedence in effect.";
					break;
				default:
					errStr = "Unknown error.";                  
				}

			}
			else if (replyMsg.getResponseCommand() != APPL_ACK)
			{
				errStr = "Unknown error.";
			}

			if(replyMsg.getResponseCommand() == APPL_ACK){
				ccnPointsLog.trace("updateObject is gng to invoke in autoValue");
				// An acknowledged auto clears the force-level text to empty.
				this.setForceLevel("");
			}
		}
		else
		{
			errStr = "Unknown error.";
		}
		if (errStr != null)
		{
			errStr = "Auto variable " + this.getFieldName() + '(' + this.getVariableNo() + ") is unsuccessful.\n" + errStr;
			ccnPointsLog.error(errStr);
			return false;
		}
		return true;
	}

	/**
	 * Matching ignores case except for the exact empty string, and unrecognized text maps to 0.
	 */
	public int convertForceLevel(){
		int forceLevel =0;
		String forceDescription = this.getForceLevel();
		ccnPointsLog.trace("ForceDescriprion is>>>>" + forceDescription);

		if(forceDescription.equals("")){
			forceLevel=0;
		}else if(forceDescription.equalsIgnoreCase("Service tool override")){
			forceLevel=1;
		}else if(forceDescription.equalsIgnoreCase("Internal safety override")){
			forceLevel=2;
		}else if(forceDescription.equalsIgnoreCase("Service tool command ON")){
			forceLevel=3;
		}else if(forceDescription.equalsIgnoreCase("Supervisor override")){
			forceLevel=4;
		}else if(forceDescription.equalsIgnoreCase("Offsite monitoring override")){
			forceLevel=5;
		}else if(forceDescription.equalsIgnoreCase("Minimum OFF or ON time command rejection")){
			forceLevel=6;
		}else if(forceDescription.equalsIgnoreCase("Controlling POC commands")){
			forceLevel=7;
		}else if(forceDescription.equalsIgnoreCase("BEST command")){
			forceLevel=8;
		}else if(forceDescription.equalsIgnoreCase("Temperature override")){
			forceLevel=9; 
		}else if(forceDescription.equalsIgnoreCase("Loadshed")){
			forceLevel=10;
		}else if(forceDescription.equalsIgnoreCase("spare")){
			forceLevel=11;
		}
		return forceLevel;
	}

}
