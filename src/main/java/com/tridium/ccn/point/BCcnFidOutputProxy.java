/*
 * Output proxy for a FID table point whose name is stored in the device. A change to fieldName
 * while running is shortened to a valid name and sent as a table rename request. Only a response
 * that is present and not rejected updates fieldName and the duplicate point name.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.messages.CcnChangeTableNameRequest;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ByteArrayUtil;

/**
 * BCcnFidOutputProxy is the output proxy for a point in a CCN FID table.
 * Renaming the point writes the new name to the device.
 *
 */
public class BCcnFidOutputProxy extends BCcnOutputProxy
{
    public static final Type TYPE = Sys.loadType(BCcnFidOutputProxy.class);

    public Type getType()
    {
        return TYPE;
    }

  /*-  ----------------------------------------
     7. Property changed methods
    ----------------------------------------
    -*/
    /**
     * Method called when a property has changed.
     */
    public void changed(Property property, Context context)
    {
	super.changed(property,context);
        // Renames go out only while running, so setting fieldName before start does not reach the
        // device.
        if (!this.isRunning()) return;

	String changedPropName = property.getName();
	if (changedPropName.equalsIgnoreCase("fieldName"))
        {
	    String nm = getFieldName();
	    // Blank names, or names whose first character is not a letter (including a leading space),
	    // become "P"; longer names are cut to 8 characters, so "SupplyFanCmd" becomes "SupplyFa".
	    if(nm.trim().length() == 0 || !(Character.isLetter(nm.charAt(0))))
		nm = "P";
	    if (nm.length() > 8)
	    {
		nm = nm.substring(0, 8);
	    }
	    if(writeTableName(nm))
	    {
		ccnPointsLog.trace("<CcnTable: asyncPropertyChange CcnChangeTableNameRequest name commit : " + nm);
		setDuplicatePointName(nm);
	    }
	    return;
        }
    }

/**
 * writeTableName - renames the 0x501 table instance associated with this point
 *
 * @return true if the device accepted the new name
 */
public boolean writeTableName(String newTableName)
{
    ccnPointsLog.trace(getDebugSummaryString() +"<CcnFidOutput: writeTableName - change the 0x501 table instance name associated with this point from: "
                + getFieldName() + " to: " + newTableName);

    // The name bytes use the platform default charset.
    byte[] fieldName = newTableName.getBytes();
    int busNo = getCcnDevice().getBusNo();
    int elemNo = getCcnDevice().getElemNo();
    int tableType = getTable().getTableType();
    int index = getFieldIndex();
    // The table definition carries the field index plus one, not the raw index.
    index++;
    // Build the table definition carrying the new name
    CcnTableDef tableDef = new CcnTableDef((byte)elemNo,
												(byte)busNo,
												fieldName,
	                                           (short)tableType,
												(byte)index,
                                                (byte)0, (byte)0, (byte)0);

    CcnChangeTableNameRequest ccnChangeTableNameRequest = new CcnChangeTableNameRequest(tableDef);
    // Sends the rename through the network's async request channel and gets the device response
    // back, or null.
    CcnResponseMessage rsp = getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest()
                .sendAsyncRequest(ccnChangeTableNameRequest);
    if (rsp!= null)
    {
	ccnPointsLog.trace(getDebugSummaryString() +"rsp.getResponseCommand()=" + rsp.getResponseCommand() + "rsp.getBlockLen()="+rsp.getBlockLen());
    }
    // A missing response and a rejected command both return false and leave fieldName unchanged.
    if (rsp == null)
    {
        ccnPointsLog.error("\n****  CcnFidOutput: " + getDebugSummaryString()
                   + "CcnChangeTableNameRequest name change failed... response: " + rsp);
        return false;
    }
    else if (rsp.getResponseCommand() == COMMAND_REJECTED)
    {
        ccnPointsLog.trace("\n****  CcnFidOutput: " + getDebugSummaryString()
                   + "CcnChangeTableNameRequest name change failed... response command: " + rsp.getResponseCommand()  + " len: " + rsp.getBlockLen() + " responseBuffer: " + new String(ByteArrayUtil.toHexString(rsp.getResponseBuffer().getResponseData())));
        return false;
    }
    ccnPointsLog.trace("\n****  CcnFidOutput: " + getDebugSummaryString()
                + "CcnChangeTableNameRequest name change successfully completed");

    // fieldName is updated only after the device has accepted the new name.
    setFieldName(newTableName);
    return true;
}

   public BCcnFidOutputProxy() {}

   public BCcnFidOutputProxy(BCcnPointEntry entry)
   {
      super(entry);
      // Records the entry's field name as the duplicate point name at creation, the same value a
      // successful rename stores.
      setDuplicatePointName(entry.getFieldName());
   }

}
