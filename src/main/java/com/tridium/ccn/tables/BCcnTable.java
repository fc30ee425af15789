/*
 * Models one controller table as a component under a table group, holding its identity (type,
 * instance, number, name), display-unit flags and a 64-slot array of created proxy points indexed
 * by field index. A point write reads the block, merges the new value, writes the whole block back
 * and, on non-FID devices, reads the block again to confirm the value took. Switching display mode
 * converts point values and limits between metric and imperial and refreshes facets. Registered
 * proxy exts subscribe the table to the network poll scheduler, whose poll calls pollForData.
 * started evaluates the license first, setting isEnhancedVersion, which gates restricted table
 * types.
 */
package com.tridium.ccn.tables;

import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnByteEntry;
import com.tridium.ccn.components.BCcnByteList;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.enums.BCcnUnitMappingEnum;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.messages.CcnChangeTableNameRequest;
import com.tridium.ccn.messages.CcnFetchTableDataRequest;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnReadTableRequest;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.messages.CcnWriteTableRequest;
import com.tridium.ccn.objects.BCcnBaseObject;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnNumericWritable;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnRspDataUtil;
import com.tridium.ccn.util.CcnRspFidUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;
import com.tridium.ccn.util.CcnRspPicUtil;
import com.tridium.ccn.util.CcnRspTableUtil;
import com.tridium.ccn.util.CcnStringNumberConverter;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.control.BNumericWritable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ByteArrayUtil;

/**
 * The CcnTable contains a controller table. A CcnTable is the child of a CcnTableGroup object
 * in the Nav tree.
 */
public abstract class BCcnTable
        extends BCcnBaseObject
        implements BIBasicPollable {

    ////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>debugOn</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getDebugOn
     * @see com.tridium.ccn.tables.BCcnTable#setDebugOn
     */
    public static final Property debugOn = newProperty(0, false, null);

    /**
     * Get the <code>debugOn</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#debugOn
     */
    public boolean getDebugOn() {
        return getBoolean(debugOn);
    }

    /**
     * Set the <code>debugOn</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#debugOn
     */
    public void setDebugOn(boolean v) {
        setBoolean(debugOn, v, null);
    }

    /**
     * Slot for the <code>tableType</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getTableType
     * @see com.tridium.ccn.tables.BCcnTable#setTableType
     */
    public static final Property tableType = newProperty(0, 0, null);

    /**
     * Get the <code>tableType</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableType
     */
    public int getTableType() {
        // Table type code placed in every rename, read and write request built here; it also forms
        // the access-rights key on FID devices and decides configuration, setpoint and
        // license-restricted status.
        return getInt(tableType);
    }

    /**
     * Set the <code>tableType</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableType
     */
    public void setTableType(int v) {
        setInt(tableType, v, null);
    }

    /**
     * Slot for the <code>tableTypeString</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getTableTypeString
     * @see com.tridium.ccn.tables.BCcnTable#setTableTypeString
     */
    public static final Property tableTypeString = newProperty(0, "", null);

    /**
     * Get the <code>tableTypeString</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableTypeString
     */
    public String getTableTypeString() {
        return getString(tableTypeString);
    }

    /**
     * Set the <code>tableTypeString</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableTypeString
     */
    public void setTableTypeString(String v) {
        setString(tableTypeString, v, null);
    }

    /**
     * Slot for the <code>tableInstance</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getTableInstance
     * @see com.tridium.ccn.tables.BCcnTable#setTableInstance
     */
    public static final Property tableInstance = newProperty(0, 0, null);

    /**
     * Get the <code>tableInstance</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableInstance
     */
    public int getTableInstance() {
        // Instance number placed in every table definition built here; it is cast to a byte there,
        // so only its low 8 bits are sent.
        return getInt(tableInstance);
    }

    /**
     * Set the <code>tableInstance</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableInstance
     */
    public void setTableInstance(int v) {
        setInt(tableInstance, v, null);
    }

    /**
     * Slot for the <code>tableNum</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getTableNum
     * @see com.tridium.ccn.tables.BCcnTable#setTableNum
     */
    public static final Property tableNum = newProperty(0, 0, null);

    /**
     * Get the <code>tableNum</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableNum
     */
    public int getTableNum() {
        // Table number; on non-FID devices it is appended to the escaped table name to find this
        // table's access-rights list in writeTable.
        return getInt(tableNum);
    }

    /**
     * Set the <code>tableNum</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableNum
     */
    public void setTableNum(int v) {
        setInt(tableNum, v, null);
    }

    /**
     * Slot for the <code>tableName</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getTableName
     * @see com.tridium.ccn.tables.BCcnTable#setTableName
     */
    public static final Property tableName = newProperty(0, " ", null);

    /**
     * Get the <code>tableName</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableName
     */
    public String getTableName() {
        // Name the user sees and edits; changed() compares it with duplicateTableName, the name
        // last committed to the controller, to decide whether a rename request is due.
        return getString(tableName);
    }

    /**
     * Set the <code>tableName</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableName
     */
    public void setTableName(String v) {
        setString(tableName, v, null);
    }

    /**
     * Slot for the <code>duplicateTableName</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getDuplicateTableName
     * @see com.tridium.ccn.tables.BCcnTable#setDuplicateTableName
     */
    public static final Property duplicateTableName = newProperty(4, "", null);

    /**
     * Get the <code>duplicateTableName</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#duplicateTableName
     */
    public String getDuplicateTableName() {
        // Holds the name the controller last accepted, or the name from the table entry this
        // component was built from; a rename is only sent when tableName differs from it.
        return getString(duplicateTableName);
    }

    /**
     * Set the <code>duplicateTableName</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#duplicateTableName
     */
    public void setDuplicateTableName(String v) {
        setString(duplicateTableName, v, null);
    }

    /**
     * Slot for the <code>tableBlockCount</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getTableBlockCount
     * @see com.tridium.ccn.tables.BCcnTable#setTableBlockCount
     */
    public static final Property tableBlockCount = newProperty(0, 0, null);

    /**
     * Get the <code>tableBlockCount</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableBlockCount
     */
    public int getTableBlockCount() {
        // Upper bound of the scan over access-rights entries in writeTable, so it must not exceed
        // the number of byte entries in the table's access list.
        return getInt(tableBlockCount);
    }

    /**
     * Set the <code>tableBlockCount</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#tableBlockCount
     */
    public void setTableBlockCount(int v) {
        setInt(tableBlockCount, v, null);
    }

    /**
     * Slot for the <code>disablePoll</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getDisablePoll
     * @see com.tridium.ccn.tables.BCcnTable#setDisablePoll
     */
    public static final Property disablePoll = newProperty(4, false, null);

    /**
     * Get the <code>disablePoll</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#disablePoll
     */
    public boolean getDisablePoll() {
        return getBoolean(disablePoll);
    }

    /**
     * Set the <code>disablePoll</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#disablePoll
     */
    public void setDisablePoll(boolean v) {
        setBoolean(disablePoll, v, null);
    }

    /**
     * Slot for the <code>learnStatus</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getLearnStatus
     * @see com.tridium.ccn.tables.BCcnTable#setLearnStatus
     */
    public static final Property learnStatus = newProperty(2, "Idle", null);

    /**
     * Get the <code>learnStatus</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#learnStatus
     */
    public String getLearnStatus() {
        // Starts as Idle and is not changed by any code in this class.
        return getString(learnStatus);
    }

    /**
     * Set the <code>learnStatus</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#learnStatus
     */
    public void setLearnStatus(String v) {
        setString(learnStatus, v, null);
    }

    /**
     * Slot for the <code>overwriteExisting</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getOverwriteExisting
     * @see com.tridium.ccn.tables.BCcnTable#setOverwriteExisting
     */
    public static final Property overwriteExisting = newProperty(4, false, null);

    /**
     * Get the <code>overwriteExisting</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#overwriteExisting
     */
    public boolean getOverwriteExisting() {
        return getBoolean(overwriteExisting);
    }

    /**
     * Set the <code>overwriteExisting</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#overwriteExisting
     */
    public void setOverwriteExisting(boolean v) {
        setBoolean(overwriteExisting, v, null);
    }

    /**
     * Slot for the <code>preMetricDisplay</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getPreMetricDisplay
     * @see com.tridium.ccn.tables.BCcnTable#setPreMetricDisplay
     */
    public static final Property preMetricDisplay = newProperty(4, false, null);

    /**
     * Get the <code>preMetricDisplay</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#preMetricDisplay
     */
    public boolean getPreMetricDisplay() {
        return getBoolean(preMetricDisplay);
    }

    /**
     * Set the <code>preMetricDisplay</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#preMetricDisplay
     */
    public void setPreMetricDisplay(boolean v) {
        setBoolean(preMetricDisplay, v, null);
    }

    /**
     * Slot for the <code>curMetricDisplay</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getCurMetricDisplay
     * @see com.tridium.ccn.tables.BCcnTable#setCurMetricDisplay
     */
    public static final Property curMetricDisplay = newProperty(4, false, null);

    /**
     * Get the <code>curMetricDisplay</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#curMetricDisplay
     */
    public boolean getCurMetricDisplay() {
        // Current display mode, true for metric; writeTable copies it onto the ext before
        // converting, and both changePointsDisplay variants use it to pick unit enums and the
        // conversion direction.
        return getBoolean(curMetricDisplay);
    }

    /**
     * Set the <code>curMetricDisplay</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#curMetricDisplay
     */
    public void setCurMetricDisplay(boolean v) {
        setBoolean(curMetricDisplay, v, null);
    }

    /**
     * Slot for the <code>isEnhancedVersion</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getIsEnhancedVersion
     * @see com.tridium.ccn.tables.BCcnTable#setIsEnhancedVersion
     */
    public static final Property isEnhancedVersion = newProperty(6, false, null);

    /**
     * Get the <code>isEnhancedVersion</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#isEnhancedVersion
     */
    public boolean getIsEnhancedVersion() {
        // Set by reviewLicense when the table starts; isFullAccessPermittedByLicense consults it
        // only for restricted table types.
        return getBoolean(isEnhancedVersion);
    }

    /**
     * Set the <code>isEnhancedVersion</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#isEnhancedVersion
     */
    public void setIsEnhancedVersion(boolean v) {
        setBoolean(isEnhancedVersion, v, null);
    }

    /**
     * Slot for the <code>pollFrequency</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#getPollFrequency
     * @see com.tridium.ccn.tables.BCcnTable#setPollFrequency
     */
    public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

    /**
     * Get the <code>pollFrequency</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#pollFrequency
     */
    public BPollFrequency getPollFrequency() {
        return (BPollFrequency) get(pollFrequency);
    }

    /**
     * Set the <code>pollFrequency</code> property.
     *
     * @see com.tridium.ccn.tables.BCcnTable#pollFrequency
     */
    public void setPollFrequency(BPollFrequency v) {
        set(pollFrequency, v, null);
    }

    ////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>fetch</code> action.
     *
     * @see com.tridium.ccn.tables.BCcnTable#fetch()
     */
    public static final Action fetch = newAction(0, null);

    /**
     * Invoke the <code>fetch</code> action.
     *
     * @see com.tridium.ccn.tables.BCcnTable#fetch
     */
    public void fetch() {
        // Runs the fetch action through the component framework, which dispatches the invocation
        // to doFetch.
        invoke(fetch, null, null);
    }


    ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() {
        return TYPE;
    }

    /**
     * Framework type record for this class, loaded once when the class initializes and returned by
     * getType.
     */
    public static final Type TYPE = Sys.loadType(BCcnTable.class);

    /**
     * initialize must run before anything touches the points array, the logs or the poll vector,
     * since those fields have no initializers of their own.
     */
    public BCcnTable() {
        initialize();
    }

    /**
     * Seeds duplicateTableName from the discovered table entry so that a later rename is compared
     * against the controller's own name and not sent when unchanged; the tableName property keeps
     * its default here.
     */
    public BCcnTable(BCcnTableEntry table) {
        initialize();
        setDuplicateTableName(table.getTableName());
    }

    /**
     * reviewLicense runs before super.started so isEnhancedVersion already reflects the license
     * when the rest of start-up runs; an exception from it stops the start.
     */
    public void started()
            throws Exception {
        reviewLicense();
        super.started();
    }

    public void stopped()
            throws Exception {
        super.stopped();
    }

    /**
     * Only a tableName change does anything here; the isRunning check means changes applied before
     * the component starts send no rename request.
     */
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (!isRunning()) {
            return;
        }
        // The slot name is matched case-insensitively.
        if (property.getName().equalsIgnoreCase("tablename")) {
            String newName = getTableName();
            // No request when the edited name already equals the committed one, for example when
            // the user sets it back to what the controller holds.
            if (newName.equals(getDuplicateTableName())) {
                return;
            }
            // Table SPSCHPOC refuses renaming: nothing is sent and duplicateTableName stays as it
            // was, while tableName keeps the edited text.
            if (getDuplicateTableName().equalsIgnoreCase("SPSCHPOC")) {
                ccnTablesLog.trace(getSummaryString() +
                        "<CcnTable: asyncPropertyChange CcnChangeTableNameRequest... change name not allowed for this table: ");
                return;
            }
            // the name sent to the controller must start with a letter and is cut to 8 characters
            if (newName.trim().length() == 0 || !Character.isLetter(newName.charAt(0))) {
                // Example: a blank name, or one starting with a digit such as '2ND', is sent as
                // 'T'.
                newName = "T";
            }
            // Example: 'CHILLERCONF' is sent as 'CHILLERC'; the tableName property keeps the full
            // text and only the sent and committed names are shortened.
            if (newName.length() > 8) {
                newName = newName.substring(0, 8);
            }
            // duplicateTableName changes only when the controller accepts; on a null or rejected
            // response it keeps the old name, so the next edit is still compared against what the
            // controller holds.
            if (writeTableName(newName)) {
                ccnTablesLog.trace(getSummaryString() +
                        "<CcnTable: asyncPropertyChange CcnChangeTableNameRequest name commit : " + newName);
                setDuplicateTableName(newName);
            }
        }
    }

    /**
     * Nesting a table under another table is refused by throwing rather than by returning false;
     * any other child is allowed.
     */
    public boolean isChildLegal(BComponent c)
            throws LocalizableRuntimeException {
        if (c instanceof BCcnTable) {
            throw new LocalizableRuntimeException("ccn", "CcnTable nodes may not be under other CcnTable nodes");
        } else {
            return true;
        }
    }

    /**
     * Only a table group is an accepted parent; every other parent throws with the 'CcnTable.Drop'
     * lexicon key, so this never returns false.
     */
    public boolean isParentLegal(BComponent c)
            throws IllegalChildException {
        if (c instanceof BCcnTableGroup) {
            return true;
        } else {
            throw new LocalizableRuntimeException("ccn", "CcnTable.Drop");
        }
    }

    /**
     * Walks up from the direct parent and returns the nearest table-group ancestor, or null when
     * none is found before the top of the tree.
     */
    public BCcnTableGroup getGroup() {
        BCcnTableGroup p = null;
        for (Object par = getParent(); par != null; par = ((BComplex) par).getParent()) {
            if (par instanceof BCcnTableGroup) {
                p = (BCcnTableGroup) par;
                break;
            }
        }

        return p;
    }

    /**
     * Does nothing in this class; subclasses may override this and the hooks that follow.
     */
    public void updateObject(BCcnPointEntry point, int i, int type) {
    }

    public void updateObject(BCcnPointEntry point, int i, int type, BCcnProxyExt proxyExt) {
    }

    /**
     * Does nothing here; the throws clause lets an override report failures while forcing a point.
     */
    public void forcePoint(BCcnDevice device, BCcnNetwork network, BCcnPointEntry point, BCcnProxyExt proxyExt)
            throws Exception {
    }

    public void autoPoint(BCcnDevice device, BCcnNetwork network, BCcnPointEntry point) {
    }

    /**
     * Sends a rename request for this table and checks the response right away. The definition
     * carries the element and bus numbers, the name bytes in the platform default charset, type
     * and instance, with block number, block length and pid all zero. Returns false when no
     * response arrives or the controller rejects the command, true for any other response.
     */
    public boolean writeTableName(String newName) {
        ccnTablesLog.trace("<CcnTable: asyncPropertyChange CcnChangeTableNameRequest name: " + newName);
        CcnResponseMessage rsp = null; //synchronous table change
        // Bus and element numbers are narrowed to bytes; note the table definition takes the
        // element address before the network address.
        byte netAdr = (byte) getCcnDevice().getBusNo();
        byte elemAdr = (byte) getCcnDevice().getElemNo();
        byte[] tableName = newName.getBytes();

        int tableType = getTableType();
        int tableInstance = getTableInstance();
        int blockNo = 0x00;
        int blockLength = 0x00;
        int pid = 0x00;
        CcnTableDef tableDef = new CcnTableDef(elemAdr, netAdr,
                tableName, (short) tableType, (byte) tableInstance,
                (byte) blockNo, (byte) blockLength, (byte) pid);
        CcnChangeTableNameRequest req = new CcnChangeTableNameRequest(tableDef);
        // sendAsyncRequest hands back the response message, which is inspected immediately; a null
        // result is treated as failure.
        rsp = getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(req);
        if (rsp == null) {
            return false;
        } else {
            ccnTablesLog.trace("rsp.getResponseCommand()=" + rsp.getResponseCommand() + "rsp.getBlockLen()=" + rsp.getBlockLen());
            // The command is masked to its low byte before comparison, so a value carrying
            // sign-extended or other high bits still matches COMMAND_REJECTED.
            if (((rsp.getResponseCommand()) & 0x00FF) == CcnMessageConst.COMMAND_REJECTED) {
                ccnTablesLog.
                        trace("\n****  CcnTable: CcnChangeTableNameRequest name change failed... response command: " + rsp.getResponseCommand() +
                                " len: " + rsp.getBlockLen() + " responseBuffer: " + new String(ByteArrayUtil.toHexString(rsp.getResponseBuffer().getResponseData())));
                return false;
            }
            // Any non-null response that is not a rejection counts as success, including commands
            // other than an acknowledgement.
            return true;
        }

    }

    /**
     * Writes one point's field value into the controller by a read-modify-write of the point's
     * block. errType tracks the outcome: 0 success, 1 device out of service, 2 a missing response,
     * 3 a rejection, a mismatch or a parse error; only 0 returns true. Returns false at once when
     * no access-rights list exists for the table, and throws when the value is out of range or the
     * block is not writable.
     */
    public boolean writeTable(BCcnProxyExt ext)
            throws Exception {
        ccnTablesLog.trace("Inside write table::" + ext.getFieldValue());
        while (getCcnDevice().getCcnNetwork().isChangingDisplay()) ;
        // The access-rights key is built from the ext's own table rather than from this component,
        // so both must name the same table for the lookup to match.
        BCcnTable table = ext.getTable();
        String errorMsg = null;
        int errType = 0;
        // An out-of-service device gets no request at all; errType 1 makes the method return
        // false.
        if (getCcnDevice().areYouOutOfService()) {
            errType = 1;
        } else {
            // The range check runs before any bus traffic; a failing value goes to the final else
            // branch, which throws with the limits.
            if (CcnRspPicPocUtil.checkRange(ext.getFieldValue(), ext)) {
                // The ext's display type is brought in line with this table's metric flag before
                // the value is converted for writing.
                ext.setDisplayType(getCurMetricDisplay());
                int type = ext.getPointDataType();
                // The value block is narrowed to a byte; it is matched against access-right
                // indexes and then sent as the block number.
                byte blockNo = (byte) (ext.getValueBlock());
                BCcnByteEntry[] entries = null;
                int readProperty = 0;
                BCcnByteList byteList = null;
                // Non-FID key is the escaped table name followed by the table number; for example
                // name 'GENCONF' with number 3 gives 'GENCONF3'.
                if (!getCcnDevice().isDeviceFID()) {
                    byteList = (BCcnByteList) (getCcnDevice().getTableAccessRights()).get(SlotPath.escape(table.getTableName()) + table.getTableNum());
                } else {
                    // FID devices use the table type instead of the number; name 'SETPT' with type
                    // 32 gives the key 'SETPT32'.
                    byteList = (BCcnByteList) (getCcnDevice().getTableAccessRights()).get(SlotPath.escape(table.getTableName()) + table.getTableType());
                }

                // With no list under that key, entries stays null and the method returns false
                // without sending anything.
                if (byteList != null) {
                    entries = (BCcnByteEntry[]) byteList.getChildren(BCcnByteEntry.class);
                }
                if (entries != null) {
                    // Scans the first getTableBlockCount entries for the one whose index equals
                    // blockNo; with no match readProperty stays 0 and the write is treated as not
                    // allowed.
                    for (int i = 0; i < getTableBlockCount(); i++) {
                        if (entries[i].getIndex() == blockNo) {
                            readProperty = (byte)

                                    (entries[i].getValue());
                            break;
                        }
                    }
                    // Bit 0x02 of the block's access byte grants write access: an access byte of
                    // 0x03 allows the write, 0x01 does not.
                    boolean writeMode = ((((byte) readProperty) & 0x02) == 0x02) ? true : false;
                    if (!writeMode) {
                        errType = 3;
                        // The throw leaves the method, so the errType 3 set just before never
                        // reaches a return value.
                        throw new LocalizableRuntimeException("ccn", "CcnTable.Write");
                    } else {
                        // The text from convertToImperial is what gets merged into the block,
                        // while the later confirmation compares against ext.getFieldValue() rather
                        // than this text.
                        String value = CcnRspPicPocUtil.convertToImperial(ext);
                        ccnTablesLog.trace(getSummaryString() + "CcnTable:writeTable... \n" +
                                "the setValue we want to write ptName|block|newValue " + ext.getFieldName() + '|' + blockNo + '|' + value);
                        CcnResponseMessage rsp = null; //synchronous table read
                        // The current block is read first so the other fields in it are written
                        // back with their present values; the merge replaces only the target
                        // field's bytes.
                        rsp = getReadTableResponse(blockNo);
                        if (rsp != null) {
                            ccnTablesLog.trace(getSummaryString() + "CcnTable:writeTable... \n" +
                                    "first read the current block rspCmd|blockLen " +
                                    rsp.getResponseCommand() + '|' + rsp.getBlockLen());
                        }
                        // A missing read response gives errType 2; a response other than APPL_ACK
                        // falls to the final else and gives errType 3.
                        if (rsp == null) {
                            errType = 2;
                            errorMsg = "Unknown error. Read table block " + blockNo +
                                    " is unsuccessful. " +
                                    "The read response is null or Ack code is not 0x06.";
                        } else if (rsp.getResponseCommand() == CcnMessageConst.APPL_ACK) {
                            byte[] rspData = rsp.getData();
                            // PIC and data tables share one merge routine driven by offset, data
                            // type and byte count; FID tables use their own, which also takes the
                            // table type. Any other subclass writes the block back as it was read.
                            if (this instanceof BCcnPicTable || this instanceof BCcnDataTable) {
                                rspData = CcnRspPicPocUtil.mergeNewValue(rspData, ext.getValueBlockOffset(), ext.
                                        getPointDataType(),
                                        ext.getFieldByteCount(), value, null, ext);
                            } else if (this instanceof BCcnFidTable) {
                                rspData = CcnRspFidUtil.mergeNewValue(rspData, value, ext, getTableType());
                            }
                            // The first three bytes of the merged response are dropped and the
                            // rest becomes the write payload; for example a 23-byte response
                            // yields a 20-byte block.
                            byte[] returnedBytes = new byte[rspData.length - 3];
                            for (int ctr = 0; ctr < returnedBytes.length; ctr++) {
                                returnedBytes[ctr] = rspData[ctr + 3];
                            }

                            ccnTablesLog.trace(getSummaryString() +
                                    "CcnTable:writeTable... \n" +
                                    "write this block ptName|blkNo|newValue " + ext.getFieldName() + '|' + blockNo + '|' + value);
                            // The overloaded writeTable sends the payload to the same block number
                            // and returns the raw response.
                            rsp = writeTable(returnedBytes, blockNo);
                            if (rsp != null) {
                                ccnTablesLog.trace(getSummaryString() +
                                        "CcnTable:writeTable... \n" +
                                        "response from the write cmd|len " + rsp.getResponseCommand() + ':' + rsp.getBlockLen());
                            }
                            if (rsp != null) {
                                // Only APPL_ACK counts as an accepted write; COMMAND_REJECTED is
                                // decoded further below and anything else is reported as an
                                // unknown error.
                                if (rsp.getResponseCommand() == CcnMessageConst.APPL_ACK) {

                                    // Non-FID devices confirm by reading the block again and
                                    // comparing the stored field with the requested value; FID
                                    // devices re-read only to refresh the proxy and do not check
                                    // that read's ack.
                                    if (!getCcnDevice().isDeviceFID()) {
                                        CcnResponseMessage rsp2 = null;
                                        rsp2 = getReadTableResponse(blockNo);
                                        if (rsp2 != null) {
                                            ccnTablesLog.trace(getSummaryString() +
                                                    "CcnTable:writeTable \n" +
                                                    "the confirmation ptName|blkNo|newValue " + ext.getFieldName() + '|' + blockNo + '|' + value);

                                        }
                                        // No confirmation response gives errType 2, a non-ack
                                        // confirmation gives errType 3; both carry the same
                                        // message text.
                                        if (rsp2 == null) {
                                            errType = 2;
                                            errorMsg = "Unknown error. Response from write table command is 0x06, but " +
                                                    "the response from read table to confirm the write command " +
                                                    "is null or Ack code is not 0x06.";
                                        } else if (rsp2.getResponseCommand() != CcnMessageConst.APPL_ACK) {
                                            errType = 3;
                                            errorMsg = "Unknown error. Response from write table command is 0x06, but " +
                                                    "the response from read table to confirm the write command " +
                                                    "is null or Ack code is not 0x06.";
                                        } else {

                                            // tempValue stays empty for subclasses other than PIC
                                            // and data tables, so for those the comparison below
                                            // works against an empty string.
                                            String tempValue = new String();
                                            try {
                                                // The field is parsed from the confirmation at the
                                                // ext's value block offset, using the PIC parser or
                                                // the data parser by table kind.
                                                if (this instanceof BCcnPicTable) {
                                                    tempValue = CcnRspPicUtil.
                                                            getValue(rsp2, ext.getValueBlockOffset(), ext);
                                                } else if (this instanceof BCcnDataTable) {
                                                    tempValue = CcnRspDataUtil.getValue(rsp2, ext.getValueBlockOffset(), ext);
                                                }
                                                ccnTablesLog.trace(getSummaryString() +
                                                        "CcnTable:writeTable... \n" +
                                                        "the confirmation ptName|sentValue|newValue " + ext.getFieldName() + '|' + value + '|' + tempValue);

                                                boolean flag = true;
                                                // numeric types are compared as floats, all others as trimmed text
                                                if (type == 0 ||
                                                        type == 1 ||
                                                        type == 2 ||
                                                        type == 6 ||
                                                        type == 7 ||
                                                        type == 9 ||
                                                        type == 10 ||
                                                        type == 17 ||
                                                        type == 25 ||
                                                        type == 48 ||
                                                        type == 49 ||
                                                        type == 50) {
                                                    ccnTablesLog.trace(getSummaryString() +
                                                            "CcnTable:compareFloatValues( latest|sent " +
                                                            CcnStringNumberConverter.getFloat(tempValue) + ':' +
                                                            CcnStringNumberConverter.getFloat(ext.getFieldValue()));

                                                    // Both the read-back text and the user's field value
                                                    // are parsed to floats first, so for example '72'
                                                    // and '72.0' reach compareFloatValues as the same
                                                    // number.
                                                    flag = CcnRspTableUtil.compareFloatValues(
                                                            CcnStringNumberConverter.getFloat(tempValue),
                                                            CcnStringNumberConverter.getFloat(ext.getFieldValue()));
                                                    // A failed float match marks the write as not taken
                                                    // even though the controller acknowledged it.
                                                    if (!flag) {
                                                        errType = 3;
                                                        errorMsg = "Unknown error. Response from write command is 0x06, " +
                                                                "but the value in controller is not updated.";
                                                    }
                                                } else if (!(tempValue.trim()).equals(ext.getFieldValue().trim())) {
                                                    errType = 3;
                                                    errorMsg = "Unknown error. Response from write command is 0x06, " +
                                                            "but the value in controller is not updated.";
                                                }
                                                // Only a confirmed write updates the proxy, and it
                                                // takes the text read back from the controller, not
                                                // the text that was sent.
                                                if (errorMsg == null) {
                                                    ccnTablesLog.trace("Error message is null...");
                                                    ((BCcnInputProxy) ext).setValue(tempValue);
                                                    if (this instanceof BCcnPicTable) {
                                                        // nothing more to update for PIC tables
                                                    } else if (this instanceof BCcnDataTable) {
                                                        BCcnPointEntry[] pointEntriesArray = ((BCcnDataTable) this).getPointList().getPointList();
                                                        // For the time-schedule data table type, when the
                                                        // first entry lies in value block 2, the entry with
                                                        // the ext's field index takes the new value and the
                                                        // whole schedule list is rebuilt from all entries
                                                        // and replaced.
                                                        if (getTableType() == CcnMessageConst.TT_TIME_SCHED_DATA) {
                                                            if (pointEntriesArray[0].getValueBlock() == 2) {
                                                                for (int jj = 0; jj < pointEntriesArray.length; jj++) {
                                                                    if (pointEntriesArray[jj].getFieldIndex() == ext.getFieldIndex()) {
                                                                        pointEntriesArray[jj].setPointValue(tempValue);
                                                                        break;
                                                                    }
                                                                }
                                                                // Schedules are rebuilt from every entry, not only
                                                                // the changed one, so the replacement list reflects
                                                                // all fields at once.
                                                                BCcnTimeScheduleEntry[] schEntriesArray = CcnRspDataUtil.buildTimeSchedules(pointEntriesArray);
                                                                ((BCcnDataTableWithTimeSchedule) this).setTimeScheduleList(new BCcnTimeScheduleList(schEntriesArray));
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                // Any exception while parsing or comparing the
                                                // confirmation is logged and turns into errType 3,
                                                // so the method returns false rather than throwing.
                                                ex.printStackTrace();
                                                ccnTablesLog.
                                                        error(getSummaryString() + "<CcnTable: Ccn table get No." +
                                                                ext.getFieldIndex() + " field from block " + blockNo + " ERROR: " + ex);
                                                errType = 3;
                                            }
                                        }//end of rsp2 if
                                    } else {
                                        // FID path: the block is read again and parsed with the
                                        // FID parser, and the result is set on the proxy without
                                        // checking the read's response command.
                                        CcnResponseMessage rsp2 = null;
                                        BCcnPointEntry point = null;
                                        rsp2 = getReadTableResponse(blockNo);
                                        String tempValue = new String();
                                        tempValue = CcnRspFidUtil.getValue(rsp2, ext);
                                        ((BCcnInputProxy) ext).setValue(tempValue);
                                        // For the FID time-schedule table type, a point entry is
                                        // made from the ext with its field value, then the
                                        // schedule list is rebuilt from the table's point list and
                                        // replaced.
                                        if (getTableType() == CcnMessageConst.TT_FID_TIME_SCHEDULE) {
                                            point = ext.makePointEntry();
                                            point.setPointValue(ext.getFieldValue());
                                            BCcnPointEntry[] pointEntriesArray = ((BCcnFidTable) this).getPointList().getPointList();
                                            BCcnTimeScheduleEntry[] schEntriesArray = CcnRspFidUtil.buildTimeSchedules(pointEntriesArray);
                                            ((BCcnFidTableWithTimeSchedule) this).setTimeScheduleList(new BCcnTimeScheduleList(schEntriesArray));
                                        }

                                    }
                                } else if (rsp.getResponseCommand() == CcnMessageConst.COMMAND_REJECTED) {
                                    // A rejected write always gives errType 3; the response code
                                    // only chooses the message, with unlisted codes reported as
                                    // 'Unknown error.'.
                                    errType = 3;
                                    switch (rsp.getResponseCode()) {
                                        case CcnMessageConst.COMMAND_NOT_IMPLEMENTED:
                                            errorMsg = "Command not implemented.";
                                            break;
                                        case CcnMessageConst.TABLE_NOT_DEFINED:
                                            errorMsg = "Table not defined.";
                                            break;
                                        case CcnMessageConst.POC_FUNCTION_DOES_NOT_EXIST:
                                            errorMsg = "POC function does not exist.";
                                            break;
                                        case CcnMessageConst.BLOCK_NOT_DEFINED:
                                            errorMsg = "Block not defined.";
                                            break;
                                        case CcnMessageConst.ACCESS_DENIED:
                                            errorMsg = "Access denied.";
                                            break;
                                        case CcnMessageConst.INVALID_CONFIG_PARAMETER:
                                            errorMsg = "Invalid configuration parameter.";
                                            break;
                                        default:
                                            errorMsg = "Unknown error.";
                                    }
                                } else {
                                    // A write response that is neither APPL_ACK nor
                                    // COMMAND_REJECTED is treated as a failed write.
                                    errorMsg = "Unknown error. Response from write table command is neither 0x15 nor 0x06.";
                                    errType = 3;
                                }
                            } else {
                                // No response to the write itself gives errType 2.
                                errorMsg = "Unknown error. Response from write table command is null.";
                                errType = 2;
                            }
                        } else {
                            // The first read came back with something other than APPL_ACK, so no
                            // write was attempted.
                            errorMsg = "Unknown error. Read table block " + blockNo +
                                    " is unsuccessful. " +
                                    "The read response is null or Ack code is not 0x06.";
                            errType = 3;
                        }
                        // Failure detail goes only to the trace log; callers learn of the failure
                        // only through the false return.
                        if (errorMsg != null) {
                            ccnTablesLog.trace("Write " + getCcnDevice().getDeviceName() +
                                    '|' + getTableName() +
                                    '|' + ext.getName() +
                                    '(' + ext.getVariableNo() +
                                    ") with value " + ext.getFieldValue() +
                                    " is unsuccessful.\n" + errorMsg);

                        }
                    }
                } else {
                    return false;
                }

            } else {
                // Out-of-range values throw before any request is made; data types 12 and 51 get a
                // message naming hour and minute bounds, and every other type reports the ext's
                // own low and high limits.
                int type = ext.getPointDataType();
                errType = 3;
                if (type == 12 || type == 51) {

                    throw new Exception("User value " + ext.getFieldValue() + " out of limits, write aborted.\n" +
                            "The limits for hour are 00 to 23; The limits for minute are 00 to 59.");
                } else {

                    throw new Exception("User value " + ext.getFieldValue() + " out of limits, write aborted.\n" +
                            "The limits are " + ext.getLoLimit() + " to " + ext.getHiLimit());
                }
            }
        }
        // errType stays 0 only when the write was acknowledged and, on non-FID devices, the
        // read-back matched.
        if (errType == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a read request for one block of this table, with no name and zero block length and
     * pid, and returns whatever sendAsyncRequest yields, which may be null.
     */
    public CcnResponseMessage getReadTableResponse(int blockNo) {
        int busNo = getCcnDevice().getBusNo();
        int elemNo = getCcnDevice().getElemNo();
        int tableType = getTableType();
        int tableInstance = getTableInstance();
        CcnTableDef tableDef = new CcnTableDef((byte) elemNo, (byte) busNo, null, (short) tableType,
                (byte) tableInstance, (byte) blockNo, (byte) 0, (byte) 0);
        CcnReadTableRequest req = new CcnReadTableRequest(tableDef);
        return getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(req);
    }

    /**
     * Builds a write request for one block carrying blockData, placing the payload length in the
     * table definition as a byte; returns the controller's response or null.
     */
    public CcnResponseMessage writeTable(byte[] blockData, byte blockNo) {
        int busNo = getCcnDevice().getBusNo();
        int elemNo = getCcnDevice().getElemNo();
        int tableType = getTableType();
        int tableInstance = getTableInstance();
        CcnTableDef tableDef = new CcnTableDef((byte) elemNo, (byte) busNo, null, (short) tableType,
                (byte) tableInstance, blockNo, (byte) blockData.length, (byte) 0);
        CcnWriteTableRequest req = new CcnWriteTableRequest(tableDef, blockData);
        return getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(req);
    }

    /**
     * Unlike reads and writes, the fetch request is submitted rather than sent, so this returns
     * without a response. Exceptions while building or submitting it are printed and swallowed.
     */
    public void doFetch() {
        try {
            ccnTablesLog.trace(getSummaryString() + "CcnTable:doFetch()");
            CcnFetchTableDataRequest req = new CcnFetchTableDataRequest(this, getCcnDevice());
            getCcnDevice().getCcnNetwork().getCcnComm().ccnAsyncRequest().submitRequest(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the current display mode to each proxy ext: the display type is always updated,
     * and for numeric, non-discrete data types the unit enum, field value and low and high limits
     * are converted. Null slots are skipped, so the sparse points array can be passed directly.
     */
    public void changePointsDisplay(BCcnProxyExt[] pointList) {
        ccnTablesLog.trace(getSummaryString() + "changePointsDisplay: pointList[" + pointList.length + ']' + getCurMetricDisplay());
        for (int i = 0; i < pointList.length; i++) {
            if ((pointList[i] != null)) {
                pointList[i].setDisplayType(getCurMetricDisplay());
                int type = pointList[i].getPointDataType();

                // Only data types 1, 2, 6, 7, 9, 10, 17 and 48 are converted; types 0, 25, 49 and
                // 50, which writeTable compares as numbers, keep their values and limits here.
                if ((type == 1 || type == 2 || type == 6 || type == 7 || type == 9 || type == 10 || type == 17 || type == 48)
                        && !pointList[i].isDiscrete()) {
                    int units = pointList[i].getUnits();
                    // The unit enum is looked up from the raw units code together with the metric
                    // flag, so the enum follows the display mode.
                    int unitsEnum = BCcnUnitMappingEnum.parseId(units, getCurMetricDisplay());
                    pointList[i].setUnitsEnum(CcnEnumsUtil.setProperUnitsMappingEnum(unitsEnum));
                    String dataVal = pointList[i].getFieldValue();
                    // Metric mode converts the stored field value to metric, otherwise to
                    // imperial, using the point's display digits and units code.
                    if (getCurMetricDisplay()) {
                        dataVal = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                pointList[i].getUnits(),
                                pointList[i].getFieldValue());
                    } else {
                        dataVal = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                pointList[i].getUnits(),
                                pointList[i].getFieldValue());
                    }
                    pointList[i].setFieldValue(dataVal);
                    String lowLmt = pointList[i].getLoLimit();
                    String highLmt = pointList[i].getHiLimit();
                    // limits that are still the type's default range are left unconverted
                    switch (type) {
                        // Type 1: a low of '0' and a high of '255' stay as text; any other
                        // non-blank limit is converted.
                        case 1:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("0")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("255")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Type 2: the unconverted range is '0' to '65535'.
                        case 2:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("0")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("65535")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Types 6, 7 and 48 share one rule: a low of '0' and a high of '999999.99'
                        // stay as they are.
                        case 6:  // fall through
                        case 7:
                        case 48:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("0")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("999999.99")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Type 9: '-128' and '127' are left unconverted.
                        case 9:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("-128")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("127")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Type 10: '-32768' and '32767' are left unconverted.
                        case 10:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("-32768")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("32767")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Type 17 has no default range, so every non-blank limit is converted.
                        case 17:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                    }//end of switch

                    // Limits are stored back even when unchanged, and the facets of a numeric
                    // writable parent point are rebuilt from them.
                    pointList[i].setLoLimit(lowLmt);
                    pointList[i].setHiLimit(highLmt);
                    // This overload works on the proxy's parent point directly.
                    updateFacetInfo(pointList[i], lowLmt, highLmt);
                }
            }//end of pointList[i] if
        }//end of for
    }

    // For FID controller.
    public BCcnPointEntry[] changePointsDisplayForFID(BCcnPointEntry[] pointList) {
        // Same conversion as changePointsDisplay but on FID point entries, reading and writing
        // pointValue instead of fieldValue. Entries are changed in place, and limits go through
        // the entry overload of updateFacetInfo, which also pushes the value and unit enum to the
        // created proxy at the same field index.
        ccnTablesLog.trace(getSummaryString() + "changePointsDisplay: pointList[" + pointList.length + ']' + getCurMetricDisplay());
        for (int i = 0; i < pointList.length; i++) {
            if ((pointList[i] != null)) {
                pointList[i].setDisplayType(getCurMetricDisplay());
                int type = pointList[i].getPointDataType();

                // Same data-type filter as for proxy exts: only types 1, 2, 6, 7, 9, 10, 17 and 48
                // that are not discrete.
                if ((type == 1 || type == 2 || type == 6 || type == 7 || type == 9 || type == 10 || type == 17 || type == 48)
                        && !pointList[i].isDiscrete()) {
                    int units = pointList[i].getUnits();
                    int unitsEnum = BCcnUnitMappingEnum.parseId(units, getCurMetricDisplay());
                    pointList[i].setUnitsEnum(CcnEnumsUtil.setProperUnitsMappingEnum(unitsEnum));
                    String dataVal = pointList[i].getPointValue();
                    if (getCurMetricDisplay()) {
                        dataVal = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                pointList[i].getUnits(),
                                pointList[i].getPointValue());
                    } else {
                        dataVal = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                pointList[i].getUnits(),
                                pointList[i].getPointValue());
                    }
                    // The converted value replaces pointValue on the entry itself.
                    pointList[i].setPointValue(dataVal);
                    String lowLmt = pointList[i].getLoLimit();
                    String highLmt = pointList[i].getHiLimit();
                    // limits that are still the type's default range are left unconverted
                    switch (type) {
                        // Default-range checks match the proxy version, so for type 1 a low of '0'
                        // and a high of '255' are kept.
                        case 1:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("0")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("255")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        case 2:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("0")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("65535")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Types 6, 7 and 48: a high limit of '999999.99' is kept unconverted.
                        case 6:  // fall through
                        case 7:
                        case 48:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("0")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("999999.99")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        case 9:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("-128")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("127")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        case 10:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("") && !lowLmt.equals("-32768")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("") && !highLmt.equals("32767")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                        // Type 17 converts every non-blank limit.
                        case 17:
                            if ((lowLmt != null) && !(lowLmt.trim()).equals("")) {
                                if (getCurMetricDisplay()) {
                                    lowLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                } else {
                                    lowLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            lowLmt);
                                }
                            }
                            if ((highLmt != null) && !(highLmt.trim()).equals("")) {
                                if (getCurMetricDisplay()) {
                                    highLmt = CcnRspPicPocUtil.toMetric(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                } else {
                                    highLmt = CcnRspPicPocUtil.toImperial(pointList[i].getDisplayDigits(),
                                            pointList[i].getUnits(),
                                            highLmt);
                                }
                            }
                            break;
                    }//end of switch

                    pointList[i].setLoLimit(lowLmt);
                    pointList[i].setHiLimit(highLmt);
                    // The entry overload indexes the points array, so the entry's field index must
                    // lie within its 64 slots.
                    updateFacetInfo(pointList[i], lowLmt, highLmt);
                }
                // Every non-null entry is printed to standard output, whether or not it was
                // converted.
                System.out.println("update points from change display::" + pointList[i].getPointValue());
            }//end of pointList[i] if
        }//end of for
        // The returned array is the argument itself, now holding the converted entries.
        return pointList;
    }

    /**
     * Replaces the facets of the proxy's parent point when it is a numeric writable, built from no
     * units, a precision of 2 and a range parsed from the low and high limit text; other parent
     * kinds are left untouched.
     */
    public void updateFacetInfo(BCcnProxyExt prx, String lowLmt, String highLmt) {
        if (prx.getParentPoint() instanceof BNumericWritable) {
            ((BCcnNumericWritable) prx.getParentPoint())
                    .setFacets(BFacets.makeNumeric(null, BInteger.make(2), BDouble.make(lowLmt), BDouble.make(highLmt)));
        }
    }

    /**
     * Finds the created proxy at the entry's field index; when it is an input proxy, refreshes the
     * parent's facets from the limits and copies the entry's value and unit enum onto the proxy.
     * Empty slots and other proxy kinds are skipped.
     */
    public void updateFacetInfo(BCcnPointEntry point, String lowLmt, String highLmt) {
        BCcnProxyExt[] createdPoints = getCreatedPoints();
        int fieldIndex = point.getFieldIndex();
        if (createdPoints[fieldIndex] != null && createdPoints[fieldIndex] instanceof BCcnInputProxy) {
            BCcnInputProxy proxy = (BCcnInputProxy) createdPoints[fieldIndex];
            if (proxy.getParentPoint() instanceof BNumericWritable) {
                ((BCcnNumericWritable) proxy.getParentPoint())
                        .setFacets(BFacets.makeNumeric(null, BInteger.make(2), BDouble.make(lowLmt), BDouble.make(highLmt)));
            }
            // Value and unit enum are copied even when the parent is not a numeric writable,
            // keeping the proxy in step with the entry.
            proxy.setValue(point.getPointValue());
            proxy.setUnitsEnum(point.getUnitsEnum());
        }
    }

////////////////////////////////////////////////////////////////
// BIBasicPollable
////////////////////////////////////////////////////////////////
    public void poll() {
        // Polling stops early when the network or device status is not OK or the scheduler has
        // polling turned off; otherwise pollForData does the work.
        if (!CcnUtil.isNetworkDeviceStatusOk(getCcnDevice())) return;
        if (!getCcnDevice().getCcnNetwork().getPollScheduler().getPollEnabled()) return;
        pollForData();
    }

    /**
     * Override this one to poll data
     */
    public void pollForData() {
    }

    /**
     * Adds the ext under the vector's lock, then subscribes the table; register returns early when
     * already registered. Vector allows duplicates, so an ext added twice must be removed twice
     * before the table unsubscribes.
     */
    public void registerPollProxyExt(BCcnProxyExt cProxy) {
        synchronized (vPollAttributeProxyExts) {
            vPollAttributeProxyExts.addElement(cProxy);
        }
        if (vPollAttributeProxyExts.size() > 0) {
            register();
        }
    }

    /**
     * removeElement drops one occurrence; the table unsubscribes only once the vector is empty,
     * which also happens when removing an ext that was never added to an empty vector.
     */
    public void unregisterPollProxyExt(BCcnProxyExt cProxy) {

        synchronized (vPollAttributeProxyExts) {
            vPollAttributeProxyExts.removeElement(cProxy);
        }

        if (vPollAttributeProxyExts.size() == 0) {
            unregister();
        }
    }

    ////////////////////////////////////////////////////////////////
// Polling
////////////////////////////////////////////////////////////////

    protected void register() {
        // Once registered is set, repeated calls send nothing to the scheduler until unregister
        // clears the flag.
        if (registered) {
            return;
        }
        try {
            if (vPollAttributeProxyExts.size() > 0) {
                // Subscription happens only with at least one ext to poll; registered is set
                // afterwards even when the vector was empty or subscribe threw, so those cases are
                // not retried until unregister runs.
                getCcnDevice().getCcnNetwork().getPollScheduler().subscribe(this);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        registered = true;
    }

    protected void unregister() {
        ccnTablesLog.trace(getSummaryString() + ": table:unregister=" + registered);
        try {
            // Unsubscribe is attempted whatever the flag says, and any failure is ignored before
            // the flag is cleared.
            getCcnDevice().getCcnNetwork().getPollScheduler().unsubscribe(this);
        } catch (Exception ignored) {
        }
        registered = false;
    }

    public String getSummaryString() {
        // Log prefix made of the type, the device name and the table name, each followed by a
        // backtick; it dereferences getCcnDevice(), so a device must be present.
        return getType() + "`" + getCcnDevice().getName() + '`' + getName() + '`';
    }

    ////////////////////////////////////////////////////////////////
// Points
////////////////////////////////////////////////////////////////
    public void addToPointArrays(BCcnProxyExt prx, int fIndex) {
        // Null exts and exts without a field name are ignored; fIndex must be 0 to 63, and storing
        // into an occupied slot replaces the previous ext.
        if (prx != null && prx.getFieldName().length() > 0) {
            points[fIndex] = prx;
            recalcCreatedPointsCount();
        }
    }

    /**
     * Clearing a slot and recounting keeps pointCreateCount and createdPointsCount in step with
     * the array.
     */
    public void removeFromPointArrays(int fIndex) {
        points[fIndex] = null;
        recalcCreatedPointsCount();
    }

    public void recalcCreatedPointsCount() {
        // Counts occupied slots; for example slots 0, 3 and 5 filled gives 3.
        int c = 0;
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null)
                c++;
        }

        // The count goes to pointCreateCount on PIC, data or FID tables; other subclasses only get
        // the cached field.
        if (this instanceof BCcnPicTable)
            ((BCcnPicTable) this).setPointCreateCount(c);
        else if (this instanceof BCcnDataTable)
            ((BCcnDataTable) this).setPointCreateCount(c);
        else if (this instanceof BCcnFidTable)
            ((BCcnFidTable) this).setPointCreateCount(c);
        createdPointsCount = c;
    }

    public BCcnProxyExt[] getCreatedPoints() {
        // Returns the array itself, so a caller writing into it changes this table's points
        // without updating the count.
        return points;
    }

    public BCcnPointList getPointList() {
        // Returns null here; updatePointList calls setPointList on the result, so it only works on
        // subclasses that override this.
        return null;
    }

    public void setPointList(BCcnPointList pointList) {
    }

    public void setPointLearnCount(int cnt) {
    }

    /**
     * Collects every BCcnProxyExt below the given node into pVector, skipping duplicates.
     */
    public void getExistingObjectArray(BComponent node, Vector pVector) {
        // Depth-first walk over all descendants, recursing into proxy exts as well;
        // Vector.contains uses equals, so an ext reached twice is added once.
        BComponent[] c = node.getChildComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof BCcnProxyExt) {
                if (!pVector.contains(c[i]))
                    pVector.addElement(c[i]);
            }
            getExistingObjectArray(c[i], pVector);
        }
    }

	public BIcon getIcon()
	{
		// Icon built once per instance in initialize from a module resource ord.
		return icon;
	}

	public void updatePointList(BCcnTable obj, BCcnPointEntry point) 
    {
		// Rebuilds the point list with the given entry in place of the one sharing its field
		// index, keeping order; for example indexes [0, 2, 5] with a new index-2 entry give [0,
		// new, 5]. If no current entry has that index the new one is not added, and other table
		// kinds leave the list untouched.
		int realIndex = point.getFieldIndex();
			Vector v = new Vector();
			BCcnPointEntry [] currentPoints = null;
			if(obj instanceof BCcnPicTable)
			{
				currentPoints= ((BCcnPicTable)obj).getPointList().getPointList();
			}
			else if(obj instanceof BCcnDataTable)
			{
				currentPoints= ((BCcnDataTable)obj).getPointList().getPointList();
			}
			else if(obj instanceof BCcnFidTable)
			{
				currentPoints= ((BCcnFidTable)obj).getPointList().getPointList();

			}
			if(currentPoints != null)
			{
				for(int i = 0; i<currentPoints.length;i++)
				{
					// Entries below and above the target index are copied through unchanged; only
					// an exact index match is swapped.
					if(currentPoints[i].getFieldIndex() < realIndex){
						v.addElement(currentPoints[i]);
					}
					else if(currentPoints[i].getFieldIndex() == realIndex){
						v.addElement(point);
					}
					else
					{
						v.addElement(currentPoints[i]);
					} 
				}
				BCcnPointEntry[]entry = new BCcnPointEntry[v.size()];
				v.copyInto(entry);
				getPointList().setPointList(entry);
			}
	}

    /**
     * True for the seven table type constants listed below; every other type code gives false.
     */
    public boolean isConfigurationType() {
        int tabType = getTableType();
        boolean isConfigurationType = false;

        if (tabType == CcnMessageConst.TT_POC_SERVICE ||
                tabType == CcnMessageConst.TT_USER_CONFIG ||
                tabType == CcnMessageConst.TT_SERVICE_CONFIG ||
                tabType == CcnMessageConst.TT_POC_USER_CONFIG ||
                tabType == CcnMessageConst.TT_FID_TIME_SCHEDULE ||
                tabType == CcnMessageConst.TT_FID_SETPOINT ||
                tabType == CcnMessageConst.TT_FID_HOLIDAY)
            isConfigurationType = true;

        return isConfigurationType;
    }

    /**
     * True only for the plain and POC setpoint table types.
     */
    public boolean isSetpointType() {
        int tabType = getTableType();
        boolean isSetpointType = false;

        if ((tabType == CcnMessageConst.TT_SETPOINT) ||
                (tabType == CcnMessageConst.TT_POC_SETPOINT))
            isSetpointType = true;

        return isSetpointType;
    }

    public boolean isFullAccessPermittedByLicense() {
        // Unrestricted table types are always permitted; restricted ones only when the enhanced
        // license flag was set at start.
        if (isTableTypeRestricted())
            return getIsEnhancedVersion();
        else
            return true;
    }

    protected boolean isTableTypeRestricted()
    {
        // Five table type codes are restricted; any other code, including unknown ones, counts as
        // unrestricted.
        int tabType = getTableType();
        boolean isTableTypeRestricted = false;

        if (tabType == 0x0010 ||
                tabType == 0x0012 ||
                tabType == 0x0013 ||
                tabType == 0x0015 ||
                tabType == 0x0016)
            isTableTypeRestricted = true;

        return isTableTypeRestricted;
    }

    /**
     * Throws a CcnRuntimeException when the table type is restricted and the enhanced
     * license is not present. The action text is placed after "Cannot ".
     */
    public void checkFullAccessPermitted(String action) {
        // Returns silently when access is allowed, otherwise throws; for example action 'write'
        // gives the message 'Cannot write because table not licensed.'.
        if (isFullAccessPermittedByLicense()) return;
        String actionMsg = "Cannot " + action + " because table not licensed.";
        throw new CcnRuntimeException(6488275, actionMsg);
    }

    ////////////////////////////////////////////////////////////////
// fields
////////////////////////////////////////////////////////////////

    BCcnTableGroup tGroup;
    /**
     * Created once per instance by initialize.
     */
    BIcon icon;
    boolean changingDisplay;
    /**
     * Created proxy exts indexed by field index; a null slot means no point exists for that field.
     */
    protected BCcnProxyExt[] points;
    BCcnTableEntry entry;

    /**
     * Cached count of occupied slots, refreshed by recalcCreatedPointsCount after every add or
     * remove.
     */
    protected int createdPointsCount;
    /**
     * Receives trace and error output for rename, write, fetch and polling steps.
     */
    Log ccnTablesLog;
    Log ccnTimeLog;
    Log ccnSubscribedPointLog;
    /**
     * Proxy exts registered for polling; add and remove lock on the vector, while size is read
     * without the lock.
     */
    Vector vPollAttributeProxyExts;

    ////////////////////////////////////////////////////////////////
// initialize
////////////////////////////////////////////////////////////////

    private final void initialize() {
        // Called from both constructors, so every instance starts with its own points array and
        // poll vector.
        tGroup = null;
        icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnTable.gif"));
        changingDisplay = false;
        // 64 slots fix the valid field index range at 0 to 63 for addToPointArrays,
        // removeFromPointArrays and the entry overload of updateFacetInfo.
        points = new BCcnProxyExt[64];
        createdPointsCount = 0;
        ccnTablesLog = Log.getLog("CCNTablesLog");
        ccnTimeLog = Log.getLog("CcnPerformanceLog");
        ccnSubscribedPointLog = Log.getLog("CcnSubscribedPointsLog");
        // Starts empty with initial capacity 0 and grows on the first registration.
        vPollAttributeProxyExts = new Vector(0);
    }

    private final void reviewLicense() {
        try {
            // Sets isEnhancedVersion to true when the ccn feature is licensed and reports that
            // name; if it reports a different name, the flag keeps its previous value.
            if (Sys.getLicenseManager().getFeature("Tridium", "ccn").getFeatureName().equalsIgnoreCase("ccn")) setIsEnhancedVersion(true);
        } catch (FeatureNotLicensedException ignored) {
            // Reached when the ccn lookup throws FeatureNotLicensedException: the ccnl feature is
            // looked up and the flag becomes false whichever name it reports. If ccnl is also
            // unlicensed, that exception is not caught here and leaves started.
            if (Sys.getLicenseManager().getFeature("Tridium", "ccnl").getFeatureName().equalsIgnoreCase("ccnl")) setIsEnhancedVersion(false);
            else setIsEnhancedVersion(false);
        }
    }
}
