/*
 * Creates or refreshes CCN control points under a table from an array of point entries, as an
 * asynchronous request. execute walks the entries in order. For each named entry it looks for
 * existing proxy extensions with the same field index. It then either builds a new control point
 * (only when neither refresh nor upload is set) or reuses the found proxies, copies the entry's
 * settings onto every chosen proxy and registers each one in the table's point arrays. Forceable
 * entries get output proxies, and FID I/O tables also take settings from a matching
 * FidPointConfig; all other entries get input or non-forcable proxies. Polling, the overwrite flag
 * and the learn status are changed for the run and restored in the finally block.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BFidPointConfig;
import com.tridium.ccn.components.BFidPointList;
import com.tridium.ccn.point.BCcnFidOutputProxy;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnOutputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.ccn.util.TargetNameContainer;
import com.tridium.util.ObjectUtil;

import java.util.HashMap;
import java.util.Vector;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;

/**
 * Request built by one of two constructors and then run through execute. The instance fields carry
 * the table, device, entry list and flags between them, while point and controlPoint are
 * overwritten for each entry.
 */
@SuppressWarnings("unchecked")
public class CcnCreatePointsRequest implements AsynchronousRequest, CcnMessageConst {
    // private variables...
    private BCcnPointEntry[] pointList;
    /**
     * Copy of the entry being processed in the current loop pass; replaced at the start of every
     * iteration.
     */
    private BCcnPointEntry   point;
    /**
     * Device that owns the table, taken from table.getCcnDevice() in both constructors. execute
     * refuses to run unless its status is OK, and reads its PIC type to decide on the -1 fallback
     * lookup.
     */
    private BCcnDevice       device;
    /**
     * Table whose child components receive the new control points and whose overwrite, poll,
     * learn-status and point-array state execute changes.
     */
    private BCcnTable        table;
    /**
     * When set, as with upload, existing proxies are only updated. Entries with no matching proxy
     * are skipped instead of created, and overwrite is forced on for the run.
     */
    private boolean          refresh;
    /**
     * Has the same effect as refresh inside execute; both flags can only be set to true through
     * the four-argument constructor.
     */
    private boolean          upload;    // indicates a live upload is in process
    /**
     * Progress and cancellation hook. It is null for tables other than PIC or data tables and for
     * the refresh/upload constructor; then no progress is reported and the run cannot be
     * cancelled.
     */
    private BSimpleJob       job;

    // temp variables...
    BControlPoint controlPoint;

    /**
     * Trace and error output goes to the log named CCNMessagesLog, fetched in initFields.
     */
    Log             ccnMessageLog;

    // public methods...
    public void execute() {
        // Fails before any table state is changed, so nothing needs restoring when the device
        // status is not OK.
        if (!device.isDeviceStatusOk()) {
            throw new LocalizableRuntimeException("ccn", "CcnCreatePoint.add");
        }
        // Holds the table's own overwrite setting so that the finally block can put it back after
        // a refresh or upload forced it on.
        boolean overWrite = false;
        if (refresh || upload) {
            overWrite = table.getOverwriteExisting();
            // Forcing overwrite makes the update loops below rewrite every matched proxy, since
            // isNewPoint is never true during a refresh or upload.
            table.setOverwriteExisting(true);

            // clear the point arrays before they are rebuilt
            for (int i = 0; i < 64; i++) {
                // Empties slots 0 to 63 of the table's point arrays before the run; each proxy
                // updated below is registered again through addToPointArrays.
                table.addToPointArrays(null, i);
            }
        }
        // Captured once before the loop for the learn-status and trace messages, including those
        // written in the finally block.
        int tableType = table.getTableType();
        int tableInstance = table.getTableInstance();
        String tableName = table.getTableName();
        // The learn status is rewritten as each entry starts and finishes, so it always shows the
        // entry currently being worked on.
        table.setLearnStatus("Create: tableType:instance "+tableType+':'+tableInstance+ " CcnObjects... ");
        ccnMessageLog.trace("<CcnCreatePointsRequest: tableName:tableType:instance "+ tableName +':'+tableType+':'+tableInstance+" CcnObjects... >");
        // Saves the poll setting and suspends polling while proxies are created and rewritten;
        // finally restores the saved value even after an exception.
        boolean disablePolls = table.getDisablePoll();
        table.setDisablePoll(true);
        try {
            ccnMessageLog.trace("<CcnCreatePointsRequest: tableName:tableType:instance "+ tableName +':'+tableType+':'+tableInstance+ " CcnObjects... points "+pointList.length+" >");
            // Entries are handled strictly in array order. A skipped entry uses continue, while
            // cancellation uses break and ends the whole run.
            for (int entryId = 0; entryId < pointList.length; entryId++) {
                // Works on a copy of the entry made by the BCcnPointEntry copy constructor, kept
                // in the point field for the rest of the pass.
                point = new BCcnPointEntry(pointList[entryId]);
                ccnMessageLog.trace("<CcnCreatePointsRequest: tableName:point "+tableName+':'+ point+" >");
                // Trimmed name used for the empty-name test, the unique slot name and the status
                // text.
                String fieldName = point.getFieldName().trim();
                int fieldIndex = point.getFieldIndex();
                // Limits stay as strings here. They are parsed only when a numeric writable point
                // is created, and a value that does not parse throws into the catch below, which
                // ends the run for all later entries.
                String loLimit = point.getLoLimit();
                String hiLimit = point.getHiLimit();
                // Entries with an empty or blank name produce no point and only log a trace in the
                // else branch.
                if ((fieldName != null) && (fieldName.length() != 0))  {  //if fieldname is not null, a new point is added
                    if (job != null) {
                        // Progress is (100 * entryId + 1) / (length + 1) in integer arithmetic.
                        // With 9 entries, entry 3 gives 301 / 10 = 30, and the last entry gives
                        // 801 / 10 = 80, so the value stays below 100 inside the loop.
                        job.progress((100 * entryId + 1) / (pointList.length + 1));
                    }
                    // Checked after progress is set. A job that is no longer alive, or was
                    // cancelled, is marked canceled and the loop stops; points from earlier
                    // entries stay in place and finally still runs.
                    if ((job != null) && (!job.isAlive() || (job.getJobState() == BJobState.canceled))) {
                        job.setJobState(BJobState.canceled);
                        break;
                    }
                    
                    // add the device message to the table learn status
                    table.setLearnStatus("Create: tableName:tableType:instance "+ tableName +':'+tableType+':'+tableInstance+ " CcnObjects... PointEntry("+(fieldIndex+1)+')'+fieldName);

                    // unique, valid slot name under which a new control point is added
                    String slotName = ObjectUtil.generateUniqueName(fieldName, new TargetNameContainer(table, new HashMap<>()));
                    // generateUniqueName avoids clashes with names already under the table; if the
                    // result is still not a legal slot name, it is escaped before use.
                    if (!SlotPath.isValidName(slotName)) {
                        slotName = SlotPath.escape(slotName);
                    }

                    // Gathers every proxy anywhere under the table whose field index equals this
                    // entry's; null means none, never an empty array.
                    BCcnProxyExt[] existingObjects = findCcnObjects(table, fieldIndex);
                    if (existingObjects != null) {
                        ccnMessageLog.trace("<CcnCreatePointsRequest: existingObjects found = "+existingObjects.length+" >");
                    }
                    // Stays false whenever matching proxies exist or a refresh or upload is
                    // running, so a point is only created on a plain learn of an entry that has no
                    // proxy yet.
                    boolean isNewPoint = false;
                    if (existingObjects == null) {
                        // For a 64CC PIC type, a field index that is not found is checked again
                        // against proxies whose field index is -1. Any proxies found are treated
                        // as this entry's existing proxies and, when overwrite is on, have this
                        // entry's field index written into them.
                        if (device.getPicType().equalsIgnoreCase("64CC")) {
                            // fidIndex does not exist, now try to confirm by looking for fieldIndex = -1
                            existingObjects = findCcnObjects(table, -1);
                            if (existingObjects == null) {
                                // With nothing to update during a refresh or upload, the entry is
                                // skipped; otherwise it becomes a new point.
                                if (!upload && !refresh)
                                    isNewPoint = true;
                                else
                                    continue;
                            }
                        }
                        else {
                            // Same rule for every other PIC type, without the -1 retry.
                            if (!upload && !refresh)
                                isNewPoint = true;
                            else
                                continue;
                        }
                    }
            
                    // Forceable entries become output points; the branch then splits on whether
                    // the table is the FID I/O point table.
                    if (point.getForceableFlag()) {                            // analog or discrete output
                        // Only a BCcnFidTable whose table type is TT_FID_IO_POINT takes this path;
                        // other FID tables fall through to the general output branch.
                        if ((table instanceof BCcnFidTable) && (table.getTableType() == TT_FID_IO_POINT)) {// Force DataTable
                            BCcnFidOutputProxy ccnProxyObjectArray[];          // proxies to configure
                            String outputClass = "";                           // type of the control point to create

                            BCcnFidTable fidDataTable = (BCcnFidTable)table;   // cast to a Fid Table for further manipulation using Fid methods
                            BFidPointList fidPointList = fidDataTable.getFidPointList();// List of FidPointConfig objects for this table
                            // All BFidPointConfig children of the table's FID point list, searched
                            // by point index for this entry.
                            BFidPointConfig [] fidPointConfigList = (BFidPointConfig [])fidPointList.getChildren(BFidPointConfig.class);
                            // New config built from the first one whose point index equals the
                            // entry's field index, or null.
                            BFidPointConfig fidPointConfig =
                                    findDsFidPointConfig(fidPointConfigList, fieldIndex);

                            // Without a matching config the proxy cannot get its device and sensor
                            // types, so the entry is logged and skipped; nothing is created or
                            // updated.
                            if (fidPointConfig == null) {
                                ccnMessageLog.trace("\n\n\n<CcnCreatePointsRequest CcnFidOutput: "+fieldName+" mismatch... fieldIndex="+fieldIndex+" does not have a matching pointConfigIndex... cannot create point >");
                                ccnMessageLog.trace("\n<FidPointEntry: "+point);
                                ccnMessageLog.trace("\n<FidPointConfig: "+fidPointConfig+"\n\n\n");
                                continue;
                            } else {
                                // Creation needs both conditions; a 64CC entry that matched -1
                                // proxies has existingObjects set and goes to the copy branch.
                                if ((existingObjects == null) && (isNewPoint)) {
                                    ccnProxyObjectArray = new BCcnFidOutputProxy[1];// Create a new proxy
                                    // Proxy and point type come from CcnUtil.getControlPointType.
                                    // Discrete entries need code 5 for a boolean writable. Analog
                                    // entries map 1 or 2 to numeric, 5 to boolean and 9 to string
                                    // writables, and any other code leaves the slot null.
                                    if (point.isDiscrete()) {
                                        if (CcnUtil.getControlPointType(point) == 5) {
                                            outputClass = "ccn:CcnBooleanWritable";
                                            ccnProxyObjectArray[0] = new BCcnFidOutputProxy(point);
                                        }
                                    } else {
                                        switch (CcnUtil.getControlPointType(point.getPointDataType())) {
                                            case 1: case 2: outputClass = "ccn:CcnNumericWritable"; ccnProxyObjectArray[0] = new BCcnFidOutputProxy(point); break;
                                            case 5: outputClass = "ccn:CcnBooleanWritable"; ccnProxyObjectArray[0] = new BCcnFidOutputProxy(point); break;
                                            case 9: outputClass = "ccn:CcnStringWritable";  ccnProxyObjectArray[0] = new BCcnFidOutputProxy(point); break;
                                            default:  break;
                                        }
                                    }
                                    // A null slot means the code matched no case; the entry is
                                    // skipped before any point is added to the table.
                                    if (ccnProxyObjectArray[0] == null) continue;          // a type that makes no point
                                    // Instantiates the point type named by the type string through
                                    // the registry, then attaches the new proxy as its proxy
                                    // extension before it is added under the unique slot name.
                                    controlPoint = (BControlPoint)Sys.getRegistry().getType(outputClass).getInstance();
                                    controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                    fidDataTable.add(slotName, controlPoint);
                                    // Only numeric writables get facets: precision 2 with the
                                    // entry's low and high limits as min and max. For example,
                                    // limits "0" and "100" give a range of 0.0 to 100.0.
                                    if (controlPoint instanceof BNumericWritable) {
                                        controlPoint.setFacets(BFacets.makeNumeric(null, 2,
                                                               Double.parseDouble(loLimit), Double.parseDouble(hiLimit)));
                                    }
                                    // Counts points created in this table; only the creation path
                                    // increments it, never an update.
                                    fidDataTable.setPointCreateCount(fidDataTable.getPointCreateCount() + 1);
                                } else {                                          // Copy the existing ProxyObject's
                                    // Reuses the found proxies, casting each to the FID output
                                    // proxy type; all of them are updated in the loop below.
                                    ccnProxyObjectArray = new BCcnFidOutputProxy[existingObjects.length];
                                    for (int i = 0; i < existingObjects.length; i++)
                                        ccnProxyObjectArray[i] = (BCcnFidOutputProxy)existingObjects[i];
                                }
                                ccnMessageLog.trace("<CcnCreatePointsRequest CcnFidOutput: "+fieldName+" isNewPoint="+isNewPoint+" isOverwriteEnabled="+table.getOverwriteExisting()+" number of Objects="+ccnProxyObjectArray.length+" >");
                                // The overwrite-or-new test sits in the loop condition. With
                                // overwrite off, existing proxies are left untouched and only a
                                // freshly created proxy is filled in.
                                for (int j = 0; (table.getOverwriteExisting() || isNewPoint) && j < ccnProxyObjectArray.length; j++) {
                                    ccnProxyObjectArray[j].setFieldIndex(fieldIndex);
                                    ccnProxyObjectArray[j].setFieldName(point.getFieldName());
                                    ccnProxyObjectArray[j].setPointDataType(point.getPointDataType());
                                    ccnProxyObjectArray[j].setDataTypeEnum(point.getDataTypeEnum());
                                    ccnProxyObjectArray[j].setDisplayType(point.getDisplayType());
                                    ccnProxyObjectArray[j].setDisplayDigits(point.getDisplayDigits());
                                    ccnProxyObjectArray[j].setFieldByteCount(point.getFieldByteCount());
                                    ccnProxyObjectArray[j].setDiscreteTextOffset(point.getDiscreteTextOffset());
                                    ccnProxyObjectArray[j].setConfigFlags(point.getConfigFlags());
                                    ccnProxyObjectArray[j].setUnits(point.getUnits());
                                    // Unlike the other branches, the units enum here is derived
                                    // from the units string through CcnEnumsUtil instead of being
                                    // copied from the entry.
                                    ccnProxyObjectArray[j].setUnitsEnum(CcnEnumsUtil.setProperUnitsMappingEnum(point.getUnits()));
                                    ccnProxyObjectArray[j].setValueBlock(point.getValueBlock());
                                    ccnProxyObjectArray[j].setValueBlockOffset(point.getValueBlockOffset());
                                    // Force level is mapped from the entry's force-level tag
                                    // through CcnEnumsUtil, as in the other two branches.
                                    ccnProxyObjectArray[j].setForceLevel(CcnEnumsUtil.setProperForceLevel(point.getForceLevel().getTag()));
                                    ccnProxyObjectArray[j].setLoLimit(point.getLoLimit());
                                    ccnProxyObjectArray[j].setLoLimitBlock(point.getLoLimitBlock());
                                    ccnProxyObjectArray[j].setLoLimitBlockOffset(point.getLoLimitBlockOffset());
                                    ccnProxyObjectArray[j].setHiLimit(point.getHiLimit());
                                    ccnProxyObjectArray[j].setHiLimitBlock(point.getHiLimitBlock());
                                    ccnProxyObjectArray[j].setHiLimitBlockOffset(point.getHiLimitBlockOffset());
                                    ccnProxyObjectArray[j].setVariableNo(point.getVariableNo());
                                    ccnProxyObjectArray[j].setDescription(point.getDescription());
                                    ccnProxyObjectArray[j].setForceableFlag(point.getForceableFlag());
                                    ccnProxyObjectArray[j].setEUC(point.getEUC());
                                    // settings taken from the matching FidPointConfig
                                    ccnProxyObjectArray[j].setDeviceType(fidPointConfig.getDeviceType());
                                    ccnProxyObjectArray[j].setCtrlSensType(fidPointConfig.getCtrlSensType());
                                    // updateObject is passed null in place of the entry here, as
                                    // in the input branch; only the general output branch passes
                                    // point.
                                    fidDataTable.updateObject(null, 0, 0, ccnProxyObjectArray[j]);
                                    // Registers the proxy in the table's point arrays at the
                                    // entry's field index, refilling the slot cleared at the start
                                    // of a refresh or upload.
                                    fidDataTable.addToPointArrays(ccnProxyObjectArray[j], fieldIndex);
                                }
                                ccnMessageLog.trace("<CcnCreatePointsRequest: 0 finished point "+entryId+" of "+pointList.length+" >");
                            }
                        } else {                                                  // all other CcnOutput tables
                            // General output path for PIC, data and non-I/O FID tables, using
                            // plain output proxies and no FidPointConfig.
                            BCcnOutputProxy ccnProxyObjectArray[];                // proxies to configure
                            String outputClass = "";                              // type of the control point to create
                            if ((existingObjects == null) && (isNewPoint)) {
                                ccnProxyObjectArray = new BCcnOutputProxy[1];     // Create a new proxy
                                // Changes only the local fieldName, which later appears in trace
                                // and learn-status text; the slot name was already derived above.
                                if (fieldName.length() == 0) fieldName = "P";
                                if (!Character.isLetter(fieldName.charAt(0)))
                                    fieldName = "P_"+fieldName;

                                // Same type mapping as the FID branch, producing BCcnOutputProxy
                                // instances.
                                if (point.isDiscrete()) {
                                    if (CcnUtil.getControlPointType(point) == 5) {
                                        outputClass = "ccn:CcnBooleanWritable";
                                        ccnProxyObjectArray[0] = new BCcnOutputProxy(point);
                                    }
                                } else {
                                    switch (CcnUtil.getControlPointType(point.getPointDataType())) {
                                        case 1: case 2: outputClass = "ccn:CcnNumericWritable"; ccnProxyObjectArray[0] = new BCcnOutputProxy(point); break;
                                        case 5: outputClass = "ccn:CcnBooleanWritable"; ccnProxyObjectArray[0] = new BCcnOutputProxy(point); break;
                                        case 9: outputClass = "ccn:CcnStringWritable";  ccnProxyObjectArray[0] = new BCcnOutputProxy(point); break;
                                        default: break;
                                    }
                                }
                                // Codes outside the mapped cases give no proxy, so the entry is
                                // skipped before a table lookup or add.
                                if (ccnProxyObjectArray[0] == null) continue;              // a type that makes no point
                                // The point is added through whichever of the PIC, data or FID
                                // table classes the table is; the three blocks are otherwise
                                // alike.
                                if (table instanceof BCcnPicTable) {
                                    BCcnPicTable picTable = (BCcnPicTable) table;     //cast to picTable for manipulation by add method
                                    controlPoint = (BControlPoint)Sys.getRegistry().getType(outputClass).getInstance();
                                    controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                    picTable.add(slotName, controlPoint);
                                    if (controlPoint instanceof BNumericWritable) {
                                        controlPoint.setFacets(BFacets.makeNumeric(null, 2, 
                                                               Double.parseDouble(loLimit), Double.parseDouble(hiLimit)));
                                    }
                                    picTable.setPointCreateCount(picTable.getPointCreateCount() + 1);
                                } else if (table instanceof BCcnDataTable) {
                                    BCcnDataTable dataTable = (BCcnDataTable) table;     //cast to dataTable for manipulation by add method
                                    controlPoint = (BControlPoint)Sys.getRegistry().getType(outputClass).getInstance();
                                    controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                    dataTable.add(slotName, controlPoint);
                                    if (controlPoint instanceof BNumericWritable) {
                                        controlPoint.setFacets(BFacets.makeNumeric(null, 2, 
                                                               Double.parseDouble(loLimit), Double.parseDouble(hiLimit)));
                                    }
                                    dataTable.setPointCreateCount(dataTable.getPointCreateCount() + 1);
                                } else if (table instanceof BCcnFidTable) {
                                    BCcnFidTable fidTable = (BCcnFidTable) table;     //cast to fidTable for manipulation by add method
                                    controlPoint = (BControlPoint)Sys.getRegistry().getType(outputClass).getInstance();
                                    controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                    fidTable.add(slotName, controlPoint);
                                    if (controlPoint instanceof BNumericWritable) {
                                        controlPoint.setFacets(BFacets.makeNumeric(null, 2, 
                                                               Double.parseDouble(loLimit), Double.parseDouble(hiLimit)));
                                    }
                                    fidTable.setPointCreateCount(fidTable.getPointCreateCount() + 1);
                                }
                            } 
                            else {                                                // Copy the existing ProxyObject's
                                // Existing proxies are cast to BCcnOutputProxy for updating.
                                ccnProxyObjectArray = new BCcnOutputProxy[existingObjects.length];
                                for (int i = 0; i < existingObjects.length; i++)
                                    ccnProxyObjectArray[i] = (BCcnOutputProxy)existingObjects[i];
                            }
                            // Existing proxies are rewritten only when overwrite is on; a new
                            // proxy is always filled in.
                            if ((table.getOverwriteExisting()) || isNewPoint) {
                                ccnMessageLog.trace("<CcnCreatePointsRequest CcnOutput: "+fieldName+" isNewPoint="+isNewPoint+" isOverwriteEnabled="+table.getOverwriteExisting()+" number of Objects="+ccnProxyObjectArray.length+" >");
                                for (int i = 0; i < ccnProxyObjectArray.length; i++) {
                                    ccnProxyObjectArray[i].setFieldIndex(point.getFieldIndex());
                                    ccnProxyObjectArray[i].setFieldName(point.getFieldName().trim());
                                    ccnProxyObjectArray[i].setPointDataType(point.getPointDataType());
                                    ccnProxyObjectArray[i].setDataTypeEnum(point.getDataTypeEnum());
                                    ccnProxyObjectArray[i].setDisplayType(point.getDisplayType());
                                    ccnProxyObjectArray[i].setDisplayDigits(point.getDisplayDigits());
                                    ccnProxyObjectArray[i].setFieldByteCount(point.getFieldByteCount());
                                    ccnProxyObjectArray[i].setDiscreteTextOffset(point.getDiscreteTextOffset());
                                    ccnProxyObjectArray[i].setConfigFlags(point.getConfigFlags());
                                    ccnProxyObjectArray[i].setUnits(point.getUnits());
                                    ccnProxyObjectArray[i].setUnitsEnum(point.getUnitsEnum());
                                    // The current point value is copied in as well, unlike the FID
                                    // branch.
                                    ccnProxyObjectArray[i].setValue(point.getPointValue());
                                    ccnProxyObjectArray[i].setValueBlock(point.getValueBlock());
                                    ccnProxyObjectArray[i].setValueBlockOffset(point.getValueBlockOffset());

                                    // Alarm status maps to the field status text. The tag normal
                                    // in any case gives an empty string, hardwareCommError gives
                                    // COMM..., and any other tag is used as it is.
                                    String setStatus = "";
                                    if (point.getAlrmStatus().getTag().equalsIgnoreCase("normal")) {
                                        setStatus = ""; //if current value is "normal"
                                    } else if (point.getAlrmStatus().getTag().equalsIgnoreCase("hardwareCommError")) {
                                        setStatus = "COMM...";
                                    } else
                                        setStatus = point.getAlrmStatus().getTag();
                                    ccnProxyObjectArray[i].setFieldStatus(setStatus);
                                    ccnProxyObjectArray[i].setForceLevel(CcnEnumsUtil.setProperForceLevel(point.getForceLevel().getTag()));
                                    ccnProxyObjectArray[i].setLoLimit(point.getLoLimit());
                                    ccnProxyObjectArray[i].setLoLimitBlock(point.getLoLimitBlock());
                                    ccnProxyObjectArray[i].setLoLimitBlockOffset(point.getLoLimitBlockOffset());
                                    ccnProxyObjectArray[i].setHiLimit(point.getHiLimit());
                                    ccnProxyObjectArray[i].setHiLimitBlock(point.getHiLimitBlock());
                                    ccnProxyObjectArray[i].setHiLimitBlockOffset(point.getHiLimitBlockOffset());
                                    ccnProxyObjectArray[i].setVariableNo(point.getVariableNo());
                                    ccnProxyObjectArray[i].setDescription(point.getDescription());
                                    ccnProxyObjectArray[i].setForceableFlag(point.getForceableFlag());
                                    ccnProxyObjectArray[i].setValue(point.getPointValue());
                                    ccnProxyObjectArray[i].setEUC(point.getEUC());
                                    // This branch passes the entry itself to updateObject, while
                                    // the FID and input branches pass null.
                                    table.updateObject(point, 0, 0, ccnProxyObjectArray[i]);
                                    // Registered under the field index just stored on the proxy,
                                    // which equals the entry's field index.
                                    table.addToPointArrays(ccnProxyObjectArray[i], ccnProxyObjectArray[i].getFieldIndex());
                                }
                            }
                        }
                    } else {                                                 // analog or discrete input
                        // Input path for entries that are not forceable; the proxy class depends
                        // on both the table kind and the type code.
                        BCcnInputProxy ccnProxyObjectArray[];                // proxies to configure
                        if ((existingObjects == null) && (isNewPoint)) {
                            ccnProxyObjectArray = new BCcnInputProxy[1];     // Create a new proxy
                            String inputClass = "";                          // type of the control point to create
                            // Configuration and setpoint tables get non-forcable proxies. Codes
                            // 1/2, 5 and 9 become writables, while 10/11, 14 and 18 become plain
                            // numeric, boolean and string points; discrete entries need code 5.
                            if ((table.isConfigurationType()) || (table.isSetpointType())) {
                                if (point.isDiscrete()) {
                                    if (CcnUtil.getControlPointType(point) == 5) {
                                        inputClass = "ccn:CcnBooleanWritable";
                                        ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point);
                                    }
                                } else {
                                    switch (CcnUtil.getControlPointType(point.getPointDataType())) {
                                        case 1: case 2: inputClass = "ccn:CcnNumericWritable"; ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        case 5 : inputClass = "ccn:CcnBooleanWritable"; ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        case 9 : inputClass = "ccn:CcnStringWritable";  ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        case 10: case 11: inputClass = "control:NumericPoint";    ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        case 14: inputClass = "control:BooleanPoint";    ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        case 18: inputClass = "control:StringPoint";     ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        default:  break;
                                    }
                                }
                            } else {
                                // In other tables, discrete entries with code 5 or 14 become plain
                                // boolean points on a non-forcable proxy. Analog entries get a
                                // BCcnInputProxy: 1, 2, 10 or 11 give a numeric point, 9 or 18 a
                                // string point, 14 a boolean point and 5 a boolean writable.
                                if (point.isDiscrete()) {
                                    switch (CcnUtil.getControlPointType(point)) {
                                        case 5: case 14: inputClass = "control:BooleanPoint"; ccnProxyObjectArray[0] = new BCcnNonForcableProxy(point); break;
                                        default:  break;
                                    }
                                } else {
                                    switch (CcnUtil.getControlPointType(point.getPointDataType())) {
                                        case 1: case 2: case 10: case 11: inputClass = "control:NumericPoint"; ccnProxyObjectArray[0] = new BCcnInputProxy(point); break;
                                        case 5 : inputClass = "ccn:CcnBooleanWritable"; ccnProxyObjectArray[0] = new BCcnInputProxy(point); break;
                                        case 9: case 18: inputClass = "control:StringPoint"; ccnProxyObjectArray[0] = new BCcnInputProxy(point); break;
                                        case 14: inputClass = "control:BooleanPoint"; ccnProxyObjectArray[0] = new BCcnInputProxy(point); break;
                                        default  : inputClass = ""; break;
                                    }
                                }
                            }
                            // Any code without a case leaves the slot null and the entry is
                            // skipped.
                            if (ccnProxyObjectArray[0] == null) continue;                  // a type that makes no point
                            if (fieldName.length() == 0) fieldName = "P";
                            if (!Character.isLetter(fieldName.charAt(0)))
                                fieldName = "P_"+fieldName;

                            if (table instanceof BCcnPicTable) {
                                BCcnPicTable picTable = (BCcnPicTable) table;     //cast to picTable for manipulation by add method
                                controlPoint = (BControlPoint)Sys.getRegistry().getType(inputClass).getInstance();
                                controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                picTable.add(slotName, controlPoint);
                                // For PIC tables the facets are built from BInteger and BDouble
                                // values, with BDouble.make parsing the limit strings; data and
                                // FID tables use the int and double form.
                                if (controlPoint instanceof BNumericWritable) {
                                    controlPoint.setFacets(BFacets.makeNumeric(null, BInteger.make(2), 
                                                           BDouble.make(loLimit), BDouble.make(hiLimit)));
                                }
                                picTable.setPointCreateCount(picTable.getPointCreateCount() + 1);
                            } else if (table instanceof BCcnDataTable) {
                                BCcnDataTable dataTable = (BCcnDataTable) table;     //cast to dataTable for manipulation by add method
                                controlPoint = (BControlPoint)Sys.getRegistry().getType(inputClass).getInstance();
                                controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                dataTable.add(slotName, controlPoint);
                                if (controlPoint instanceof BNumericWritable) {
                                    controlPoint.setFacets(BFacets.makeNumeric(null, 2, 
                                                           Double.parseDouble(loLimit), Double.parseDouble(hiLimit)));
                                }
                                dataTable.setPointCreateCount(dataTable.getPointCreateCount() + 1);
                            } else if (table instanceof BCcnFidTable) {
                                BCcnFidTable fidTable = (BCcnFidTable) table;     //cast to fidTable for manipulation by add method
                                controlPoint = (BControlPoint)Sys.getRegistry().getType(inputClass).getInstance();
                                controlPoint.setProxyExt(ccnProxyObjectArray[0]);
                                fidTable.add(slotName, controlPoint);
                                if (controlPoint instanceof BNumericWritable) {
                                    controlPoint.setFacets(BFacets.makeNumeric(null, 2, 
                                                           Double.parseDouble(loLimit), Double.parseDouble(hiLimit)));
                                }
                                fidTable.setPointCreateCount(fidTable.getPointCreateCount() + 1);
                            }
                        } else {                                              // Copy the existing ProxyObject's
                            // Existing proxies are cast to BCcnInputProxy for updating.
                            ccnProxyObjectArray = new BCcnInputProxy[existingObjects.length];
                            for (int i = 0; i < existingObjects.length; i++)
                                ccnProxyObjectArray[i] = (BCcnInputProxy)existingObjects[i];
                        }
                        // As in the output branch, existing proxies are rewritten only when
                        // overwrite is on.
                        if ((table.getOverwriteExisting()) || isNewPoint) {
                            ccnMessageLog.trace("<CcnCreatePointsRequest CcnInput: "+fieldName+" isNewPoint="+isNewPoint+" isOverwriteEnabled="+table.getOverwriteExisting()+" number of Objects="+ccnProxyObjectArray.length+" >");
                            for (int i = 0; i < ccnProxyObjectArray.length; i++) {
                                ccnProxyObjectArray[i].setFieldIndex(point.getFieldIndex());
                                ccnProxyObjectArray[i].setFieldName(point.getFieldName().trim());
                                ccnProxyObjectArray[i].setDescription(point.getDescription());
                                ccnProxyObjectArray[i].setPointDataType(point.getPointDataType());
                                ccnProxyObjectArray[i].setDataTypeEnum(point.getDataTypeEnum());
                                ccnProxyObjectArray[i].setDisplayType(point.getDisplayType());
                                ccnProxyObjectArray[i].setDisplayDigits(point.getDisplayDigits());
                                ccnProxyObjectArray[i].setFieldByteCount(point.getFieldByteCount());
                                ccnProxyObjectArray[i].setDiscreteTextOffset(point.getDiscreteTextOffset());
                                ccnProxyObjectArray[i].setConfigFlags(point.getConfigFlags());
                                ccnProxyObjectArray[i].setUnits(point.getUnits());
                                ccnProxyObjectArray[i].setUnitsEnum(point.getUnitsEnum());
                                ccnProxyObjectArray[i].setValue(point.getPointValue());
                                ccnProxyObjectArray[i].setValueBlock(point.getValueBlock());
                                ccnProxyObjectArray[i].setValueBlockOffset(point.getValueBlockOffset());

                                String setStatus = "";
                                // Same status mapping as the output branch; equalsIgnoreCase makes
                                // Normal and normal equivalent.
                                if (point.getAlrmStatus().getTag().equalsIgnoreCase("Normal")) {
                                    setStatus = ""; //if current value is Normal
                                } else if (point.getAlrmStatus().getTag().equalsIgnoreCase("hardwareCommError")) {
                                    setStatus = "COMM...";
                                } else
                                    setStatus = point.getAlrmStatus().getTag();
                                ccnProxyObjectArray[i].setFieldStatus(setStatus);
                                ccnProxyObjectArray[i].setForceLevel(CcnEnumsUtil.setProperForceLevel(point.getForceLevel().getTag()));
                                ccnProxyObjectArray[i].setLoLimit(point.getLoLimit());
                                ccnProxyObjectArray[i].setLoLimitBlock(point.getLoLimitBlock());
                                ccnProxyObjectArray[i].setLoLimitBlockOffset(point.getLoLimitBlockOffset());
                                ccnProxyObjectArray[i].setHiLimit(point.getHiLimit());
                                ccnProxyObjectArray[i].setHiLimitBlock(point.getHiLimitBlock());
                                ccnProxyObjectArray[i].setHiLimitBlockOffset(point.getHiLimitBlockOffset());
                                ccnProxyObjectArray[i].setVariableNo(point.getVariableNo());
                                ccnProxyObjectArray[i].setForceableFlag(point.getForceableFlag());
                                ccnProxyObjectArray[i].setValue(point.getPointValue());
                                ccnProxyObjectArray[i].setEUC(point.getEUC());
                                // Input proxies are updated with null in place of the entry.
                                table.updateObject(null, 0, 0, ccnProxyObjectArray[i]);
                                table.addToPointArrays(ccnProxyObjectArray[i], ccnProxyObjectArray[i].getFieldIndex());
                            }
                        }
                    }
                        // Reached after each named entry that was not skipped, including when
                        // nothing was rewritten because overwrite was off.
                        table.setLearnStatus("Create: tableType:instance "+tableType+':'+tableInstance+" CcnObjects... PointEntry("+(fieldIndex+1)+')'+fieldName+" complete");
                }
                else
                    ccnMessageLog.trace("<CcnCreatePointsRequest: skipping point create, name is null, table:point details are "+tableName+':'+point+" >");
            }
        } catch (Exception e) {
            // Any exception ends the whole loop. Entries already processed keep their points, and
            // finally still restores the table state.
            ccnMessageLog.error("<CcnCreatePointsRequest: Exception "+e+" >");
            e.printStackTrace();
        } catch (Throwable ex) {
            // Throwables that are not Exceptions are only logged, without a stack trace.
            ccnMessageLog.error("<CcnCreatePointsRequest: Throwable "+ex+" >");
        } finally {
            // add the device message to the table learn status
            table.setLearnStatus("Create: tableType:instance "+tableType+':'+tableInstance+" CcnObjects... complete");
            // Restores the saved poll setting. The learn status goes through a completion message
            // and ends at Idle, and a forced overwrite flag is put back after a refresh or upload.
            table.setDisablePoll(disablePolls);
            table.setLearnStatus("Idle");
            if (refresh || upload)
                table.setOverwriteExisting(overWrite);

        }
    }

    /**
     * Depth-first search of the component tree below parent. Any child that is not an output,
     * input or non-forcable proxy is searched recursively; proxies of those types are matched on
     * field index but not searched further. Matches are gathered in tree order, and null is
     * returned when there are none, which execute treats as no existing point.
     */
    private final BCcnProxyExt[] findCcnObjects(BComponent parent, int fieldIndex) {
        Vector tempV = new Vector();
        BComponent[] newNodes = parent.getChildComponents();
        for (int i = 0; i < newNodes.length; i++) {
            BComponent newNode = newNodes[i];
            if (!(newNode instanceof BCcnOutputProxy) && !(newNode instanceof BCcnInputProxy) && !(newNode instanceof BCcnNonForcableProxy)) {
                BCcnProxyExt[] temp = findCcnObjects(newNode, fieldIndex);
                if (temp != null)
                    for(int j = 0; j < temp.length; j++)
                        tempV.addElement(temp[j]);
            } else {
                BCcnProxyExt proxyObject = (BCcnProxyExt)newNode;
                if (proxyObject.getFieldIndex() == fieldIndex)
                    tempV.addElement(proxyObject);
            }
        }
        // Returns null instead of an empty array, which both the recursive caller and execute test
        // for.
        if (tempV.size() == 0)
            return null;
        else {
            BCcnProxyExt[] ccnProxyObjects = new BCcnProxyExt[tempV.size()];
            tempV.copyInto(ccnProxyObjects);
            return ccnProxyObjects;
        }
    }

    /**
     * Linear scan that returns a new BFidPointConfig built from the first config with the given
     * point index, or null when none matches; an empty array also gives null.
     */
    public BFidPointConfig findDsFidPointConfig(BFidPointConfig[] pointConfigList, int index) {
        for (int i=0; i<pointConfigList.length; i++) {
            if (pointConfigList[i].getPointIndex() == index) {
                return new BFidPointConfig(pointConfigList[i]);
            }
        }
        return null;
    }

    // private methods...
    private final void initFields() {
        // Both flags start false; the four-argument constructor then sets them from its arguments.
        refresh = false;
        upload = false;
        ccnMessageLog = Log.getLog("CCNMessagesLog");
    }
    // public constructors...
    public CcnCreatePointsRequest(BCcnTable table, BCcnPointEntry[] pointList, BSimpleJob job) {
        // initFields runs first, so the log exists and the flags are reset before the other fields
        // are assigned.
        initFields();                  // initialize variables my method
        device = table.getCcnDevice();
        this.table = table;

        // Only PIC and data tables keep the job. For any other table it is dropped, so execute
        // reports no progress and cannot be cancelled.
        if (table instanceof BCcnPicTable)
            this.job = job;
        else if (table instanceof BCcnDataTable)
            this.job = job; 
        else
            this.job = null;
        this.pointList = pointList;
        // Repeats the reset done in initFields, so this constructor always creates new points for
        // entries that match no proxy.
        refresh = false;
        upload  = false;
    }
    
    
    /**
     * Used for refresh or upload runs. No job is stored, so job stays null and execute skips
     * progress and cancellation.
     */
    public CcnCreatePointsRequest(BCcnTable table, BCcnPointEntry[] pointList, boolean refresh, boolean upload) {
        initFields();
        device = table.getCcnDevice();
        this.table = table;
        this.pointList = pointList;
        this.refresh = refresh;
        this.upload  = upload;
    }
}
