/*
 * Fetches one CCN table's definition from its device and turns the reply into local table
 * components. execute sends a read-table request through the network's asynchronous channel. On an
 * accepted reply it fills a BCcnTableEntry with type, instance, number, name, block count and
 * point count, renames the table's slot to match, and stores per-block access rights on the
 * device. It then hands the entry to a create-tables or create-data-tables request. FID devices do
 * not take these values from the reply; they use fixed names, block counts and point counts chosen
 * by table type. The table's learn status is reset to Idle after a null reply, after caught errors
 * and on normal completion.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnByteEntry;
import com.tridium.ccn.components.BCcnByteList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspTableUtil;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;

public class CcnFetchTableDataRequest implements AsynchronousRequest,
		CcnMessageConst {

	/**
	 * Supplies the element and bus numbers, the network used to send the request, and the
	 * device-wide access-rights map that results are added to.
	 */
	BCcnDevice dev;
	int controllerNum, busNum;
	BCcnTable table;
	/**
	 * Copied from the table at construction; tableNum is later replaced by the number in the reply
	 * on the non-FID path.
	 */
	int tableType, tableInstance, tableNum;
	/**
	 * Starts false in the constructor; while false, progress is written to the table's learn
	 * status, and when true a final message goes to the device's learn status instead.
	 */
	boolean upload;

	Log ccnMessageLog;

	private final void initLog() {
		ccnMessageLog = Log.getLog("CCNMessagesLog");
	}

	/**
	 * Takes a snapshot of the table and device identifiers, so changes made to them after
	 * construction are not seen by execute.
	 */
	public CcnFetchTableDataRequest(BCcnTable table, BCcnDevice dev) {
		initLog();
		this.table = table;
		this.dev = dev;
		this.controllerNum = dev.getElemNo();
		this.busNum = dev.getBusNo();
		this.tableType = table.getTableType();
		this.tableInstance = table.getTableInstance();
		this.tableNum = table.getTableNum();
		this.upload = false;
	}

	public void execute() {
		// Thrown outside the try block, so this reaches the caller unlogged and leaves learn
		// status untouched.
		if (!dev.isDeviceStatusOk()) {
			throw new LocalizableRuntimeException("ccn",
					"Device is Out Of Service.Cannot fetch table data at this time");
		}
		try {
			String str = table.getTableName();

			// The name match ignores case, and this early return leaves the learn status as it
			// was.
			if (str.equalsIgnoreCase("SPSCHPOC")) {
				ccnMessageLog
						.trace("<CcnFetchTableDataRequest... fetch table data not allowed for this table: "
								+ str);
				return;
			} else {
				if (!upload)
					table.setLearnStatus("Learn-> process table type "
							+ tableType + " tableInstance " + tableInstance);
				// The controller and bus numbers are narrowed to bytes and the type to a short, so
				// only their low bits reach the request.
				CcnReadTableRequest req = new CcnReadTableRequest(
						new CcnTableDef((byte) controllerNum, (byte) busNum,
								null, (short) tableType, (byte) tableInstance,
								(byte) 1, (byte) 0, (byte) 0));

				CcnResponseMessage rsp = dev.getCcnNetwork().getCcnComm()
						.ccnAsyncRequest().sendAsyncRequest(req);
				// A null reply ends the fetch with status Idle and nothing created or renamed.
				if (rsp == null) {

					{
						ccnMessageLog
								.trace("CcnFetchTableDataRequest... rsp from CcnReadTableRequest is null");
						if (!upload)
							table.setLearnStatus("Idle");
						return;
					}
				} else {

					{
						ccnMessageLog
								.trace("CcnFetchTableDataRequest... rsp.getResponseCommand()="
										+ rsp.getResponseCommand());
					}
					
					{
						// Accepts a normal acknowledgement, or a rejection with access denied but
						// only for the time schedule, setpoint and holiday types; any other reply
						// creates nothing and falls through to the final status update.
						if (rsp.getResponseCommand() == APPL_ACK
								|| (rsp.getResponseCommand() == COMMAND_REJECTED 
								&& (tableType == TT_FID_TIME_SCHEDULE 
										|| tableType == TT_FID_SETPOINT
										|| tableType == TT_FID_HOLIDAY)
										&& rsp.getResponseCode() == ACCESS_DENIED) ) { 
							BCcnTableEntry bTableEntry = new BCcnTableEntry();
							try {
								// Non-FID devices take number, name, block count, rights and point
								// count from the reply.
								if (!dev.isDeviceFID()) {

									BCcnTableGroup ccnTableGrp = table
											.getGroup();
									String tableGroup = table
											.getGroup().getTableGroupDescription();

									bTableEntry.setTableType(tableType);
									bTableEntry.setTableTypeString(tableGroup);
									bTableEntry.setTableInstance(tableInstance);

									table.setTableTypeString(tableGroup);

									// The reply's table number replaces the constructor's value
									// and is written to the table before it is read back for the
									// access-rights keys.
									tableNum = rsp.getTableNumber();
									table.setTableNum(tableNum);
									bTableEntry.setTableNum(tableNum);
									tableNum = table.getTableNum();

									// The name is trimmed before use because it is compared with
									// and used as a slot name.
									String tableName = (CcnRspTableUtil
											.getTableName(rsp)).trim();

									table.setDuplicateTableName(tableName);
									table.setTableName(tableName);
									bTableEntry.setTableName(tableName);

									// look up this table to rename it
									try {
										String newName = (CcnRspTableUtil
												.getTableName(rsp)).trim();
										// A data table with a nonzero data block sits inside its
										// parent POC, so its slot is looked up and renamed there,
										// and only if the POC itself is a slot of the group.
										if (table instanceof BCcnDataTable) {
											if (((BCcnDataTable) table)
													.getDataBlock() != 0) {
												if (!table
														.getName()
														.equalsIgnoreCase(
																newName)) {
													BCcnPocTable parentPoc = ((BCcnDataTable) table)
															.getParentPoc();
													Property oldProp = null;

													// search the group for the parent poc, then the poc for the data table
													if (ccnTableGrp
															.getSlot(parentPoc
																	.getName()) != null) {

														oldProp = parentPoc
																.getProperty(table
																		.getName()
																		.trim());

													}
													// The rename runs only when the table's current name
													// is a slot of the POC and the old property was
													// found.
													if (parentPoc.getSlot(table
															.getName()) != null
															&& oldProp != null) {
														parentPoc
																.rename(
																		parentPoc
																				.getSlot(
																						oldProp
																								.getName()
																								.trim())
																				.asProperty(),
																		newName);

													}
													table
															.setDuplicateTableName(newName);
												}
											}
										} else {

											// Other tables are slots of the group directly, so the
											// rename happens in the group when the name differs,
											// ignoring case.
											if (!table.getName()
													.equalsIgnoreCase(newName)) {
												// Old Name: Search for the old
												// name first
												Property oldProp = ccnTableGrp
														.getProperty(table
																.getName()
																.trim());

												// New Name search before rename
												if (ccnTableGrp.getSlot(table
														.getName()) != null) {
													ccnTableGrp
															.rename(ccnTableGrp
																	.getSlot(
																			oldProp
																					.getName()
																					.trim())
																	.asProperty(),
																	newName);
												}

												table
														.setDuplicateTableName(newName);
											}
										}
									}

									catch (Exception ex) {

										// A rename failure abandons the fetch: the table name
										// falls back to the component name and the method returns
										// before any access rights are stored or tables created.
										ccnMessageLog
												.error("CcnFetchTableDataRequest... can not rename the object"
														+ ex);

										if (!upload)
											table.setLearnStatus("Idle");

										ex.printStackTrace();

										// rename to generic name in case there
										// is a conflict
										table.setTableName(table.getName());

										return;

									}

									int blockCount = CcnRspTableUtil
											.getBlockCount(rsp);
									bTableEntry.setBlockCount(blockCount);
									table.setTableBlockCount(blockCount);

									// Rights are kept per block, numbered from 1.
									BCcnByteEntry[] b = new BCcnByteEntry[blockCount];

									BCcnByteList bTableAccessList = new BCcnByteList();

									// Keys join tableNum and block index as text; for tableNum 12
									// and block 3 the key is index123 and the value is
									// getBlockAccessRights(rsp, 3). A key already present keeps
									// its first entry. The whole list is then added to the device
									// under the escaped name plus tableNum, only if that key is
									// absent, so a table name appearing twice with different
									// numbers gets two entries.
									for (int i = 0; i < blockCount; i++) {

										b[i] = new BCcnByteEntry();
										b[i].setIndex(i + 1);
										b[i]
												.setValue(CcnRspTableUtil
														.getBlockAccessRights(
																rsp, i + 1));
										if (bTableAccessList
												.get("index" + tableNum
														+ b[i].getIndex()) == null)
											bTableAccessList.add("index"
													+ tableNum + b[i].getIndex(),
													b[i]);

									}

									// for TWO instances of this tableName with
									// different tableNum
									if (dev.getTableAccessRights().get(
											SlotPath.escape(tableName)
													+ tableNum) == null)
										dev
												.getTableAccessRights()
												.add(
														SlotPath
																.escape(tableName)
																+ tableNum,
														bTableAccessList);

									// Previous and current metric display are both set from the
									// network, so they start out equal.
									table
											.setPreMetricDisplay(dev
													.getCcnNetwork()
													.getDisplayMetric());
									table
											.setCurMetricDisplay(dev
													.getCcnNetwork()
													.getDisplayMetric());

									// Data tables take their point count from the parent POC's
									// learned count rather than the reply, then go through the
									// data-table creation request.
									if (table instanceof BCcnDataTable) {

										BCcnPocTable pocTable = ((BCcnDataTable) table)
												.getParentPoc();
										int learned = pocTable
												.getPointLearnCount();
										((BCcnDataTable) table)
												.setPointLearnCount(learned);
										bTableEntry.setPointCount(learned);

										BCcnTableEntry[] b_array = new BCcnTableEntry[1];
										b_array[0] = bTableEntry;
										new CcnCreateDataTablesRequest(
												pocTable,
												b_array,
												(BCcnDataTable) table,
												true, true, upload).execute();

									} else if (table instanceof BCcnPocTable) {
										// POC tables take the point count from the reply and
										// record it only on the entry.
										bTableEntry
												.setPointCount(CcnRspTableUtil
														.getPointCount(rsp));
										BCcnTableEntry[] b_array = new BCcnTableEntry[1];
										b_array[0] = bTableEntry;

										new CcnCreateTablesRequest(
												dev, new BCcnTableList(b_array),
												table, true,
												upload).execute();

									} else if (table instanceof BCcnPicTable) {
										// PIC tables record the reply's point count on both the
										// table and the entry.
										int ptCount = CcnRspTableUtil
												.getPointCount(rsp);

										table.setPointLearnCount(ptCount);
										bTableEntry.setPointCount(ptCount);
										
										BCcnTableEntry[] b_array = new BCcnTableEntry[1];
										b_array[0] = bTableEntry;

										new CcnCreateTablesRequest(
												dev, new BCcnTableList(b_array),
												table, true,
												upload).execute();

									}

								}
								else { // for FID Devices
									// FID devices are handled without reading table number, name,
									// rights or counts from the reply.
									BCcnTableGroup ccnTableGrp = table
											.getGroup();
									String tableGroup = table
											.getGroup()
											.getTableGroupDescription();
									bTableEntry.setTableType(tableType);
									bTableEntry.setTableTypeString(tableGroup);
									bTableEntry.setTableInstance(tableInstance);

									table.setTableTypeString(tableGroup);

									String tableNameFID = new String();
									int numBlocks = 0;
									int numPts = 0;
									// Each supported type has a fixed name, block count and point
									// count; instance-numbered types append the instance, so a
									// time schedule with instance 2 becomes TST2.
									switch (tableType) {
									case TT_FID_IO_POINT:
										tableNameFID = new String("IO_Points");
										numBlocks = 6;
										byte[] blockArrayCSM_IO_POINT = { 1, 1,
												2, 3, 3, 1, 4, 1, 5, 1, 6, 3 };
										// Rights are registered here, keyed by name and table
										// type, before the table itself is renamed.
										setBlockAccessRightsForFIDTable(
												blockArrayCSM_IO_POINT,
												numBlocks, tableType,
												tableNameFID);
										numPts = 64;
										break;
									case TT_FID_TIME_SCHEDULE:
										tableNameFID = new String("TST"
												+ tableInstance);
										numBlocks = 3;
										byte[] blockArrayCSM_TST_PT = { 1, 0, 2,
												3, 3, 1 };
										setBlockAccessRightsForFIDTable(
												blockArrayCSM_TST_PT,
												numBlocks, tableType,
												tableNameFID);
										numPts = 21;
										break;
									case TT_FID_SETPOINT:
										tableNameFID = new String("SP"
												+ tableInstance);
										numBlocks = 2;
										byte[] blockArrayCSM_SP_PT = { 1, 0, 2,
												3 };
										setBlockAccessRightsForFIDTable(
												blockArrayCSM_SP_PT, numBlocks,
												tableType, tableNameFID);
										numPts = 4;
										break;
									case TT_FID_HOLIDAY:
										tableNameFID = new String("HO"
												+ tableInstance);
										numBlocks = 2;
										byte[] blockArrayCSM_HO_PT = { 1, 0, 2,
												3 };
										setBlockAccessRightsForFIDTable(
												blockArrayCSM_HO_PT, numBlocks,
												tableType, tableNameFID);
										numPts = 60;
										break;
									// An unsupported type returns without resetting learn status
									// or creating anything.
									default:
										ccnMessageLog
												.trace("CcnFetchTableDataRequest... ERROR: table type = "
														+ tableType
														+ " or table instance = "
														+ tableInstance
														+ " not valid for a FID device");
										return;
									}

									table.setDuplicateTableName(tableNameFID);
									table.setTableName(tableNameFID);
									bTableEntry.setTableName(new String(
											tableNameFID));
									bTableEntry.setBlockCount(numBlocks);
									table.setTableBlockCount(numBlocks);
									table
											.setPreMetricDisplay(dev
													.getCcnNetwork()
													.getDisplayMetric());
									table
											.setCurMetricDisplay(dev
													.getCcnNetwork()
													.getDisplayMetric());
									bTableEntry.setPointCount(numPts);
									table.setPointLearnCount(numPts);

									// Rename the object with newName
									try {
										// Unlike the non-FID path, a rename failure here is logged
										// and the table is still created.
										if (!table.getName().equalsIgnoreCase(
												tableNameFID)) {
											Property oldProp = ccnTableGrp
													.getProperty(table.getName()
															.trim());

											// New Name search before rename
											if (ccnTableGrp.getSlot(table
													.getName()) != null) {
												ccnTableGrp
														.rename(ccnTableGrp
																.getSlot(
																		oldProp
																				.getName()
																				.trim())
																.asProperty(),
																tableNameFID);
											}

											table
													.setDuplicateTableName(tableNameFID);
										}
									} catch (Exception ex) {
										ccnMessageLog
												.error("CcnFetchTableDataRequest... can not rename the object"
														+ ex);
										if (!upload)
											table.setLearnStatus("Idle");
									}

									BCcnTableEntry[] b_array = new BCcnTableEntry[1];
									b_array[0] = bTableEntry;

									// One entry is wrapped in a list so the general creation
									// request can build the table.
									new CcnCreateTablesRequest(
											dev, new BCcnTableList(b_array),
											table, true, upload).execute();
								}
							} // end of try

							catch (CcnException ce) {
								// A CcnException from the processing above is logged and resets
								// the status; control then continues to the final status update.
								ccnMessageLog
										.error("CcnFetchTableDataRequest... ERROR: "
												+ ce);
								if (!upload)
									table.setLearnStatus("Idle");
							}
						}
					}

				}
			}
			// Reached on success and after rejected replies, and also after the caught
			// CcnException.
			if (!upload)
				table.setLearnStatus("Idle");
			else
				dev.setLearnStatus("Upload-> Table " + table.getTableName());
		} catch (Exception ex) {

			// Any other exception during the fetch is logged instead of propagated, and the table
			// returns to Idle.
			ccnMessageLog
					.error("CcnFetchTableDataRequest... ERROR: " + ex);
			if (!upload)
				table.setLearnStatus("Idle");
		}

	}

	// for FID Devices ONLY
	private final void setBlockAccessRightsForFIDTable(byte[] data,
			int numBlocks, int tableType, String system_name) {
		// Reads only odd positions of data: block 1 takes data[1], block 2 takes data[3], and so
		// on, so data must hold at least 2 * numBlocks bytes. Keys use tableType rather than a
		// table number; for type 5 and block 2 the key is index52. The list is then added to the
		// device under the escaped system_name plus tableType, only if that key is absent.
		BCcnByteEntry[] b = new BCcnByteEntry[numBlocks];
		BCcnByteList bTableAccessList = new BCcnByteList();

		for (int i = 0; i < numBlocks; i++) {

			b[i] = new BCcnByteEntry();
			b[i].setIndex(i + 1);
			b[i].setValue(data[(i + 1) * 2 - 1]);

			if (bTableAccessList.get("index" + tableType + b[i].getIndex()) == null)
				bTableAccessList.add("index" + tableType + b[i].getIndex(),
						b[i]);

		}

		// for TWO instances of this tableName with different tableNum
		if (dev.getTableAccessRights().get(
				SlotPath.escape(system_name) + tableType) == null)
			dev.getTableAccessRights().add(
					SlotPath.escape(system_name) + tableType,
					bTableAccessList);
	}

}
