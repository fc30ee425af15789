/*
 * Represents one CCN table on a device whose points are read and decoded as FID data. Its
 * properties hold the learned point entries, the FID point configurations, the learn and create
 * counters, a setpoint type and a folder of learned time schedules. Two actions submit jobs that
 * learn and add points, and each returns the ord of the submitted job. pollForData reads one block
 * per poll and writes the decoded values and states into each subscribed input proxy in
 * vPollAttributeProxyExts. All block reads go through the network's async request and make up to
 * three attempts. interrogateTableForPointData marks discovery as in progress on the network, and
 * pollForData skips its work while that mark is set.
 */
package com.tridium.ccn.tables;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BFidPointConfig;
import com.tridium.ccn.components.BFidPointList;
import com.tridium.ccn.enums.BCcnAlarmStatusEnum;
import com.tridium.ccn.enums.BCcnForceStatusEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.job.BCcnAddFidPointsJob;
import com.tridium.ccn.job.BCcnLearnFidPointsJob;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnReadTableRequest;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnOutputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.util.CcnEnumsUtil;
import com.tridium.ccn.util.CcnRspFidUtil;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 *  CcnFidTable node: a CCN table whose points are read and decoded as FID data.
 */

public class BCcnFidTable extends BCcnTable
{

  // Begin Properties

  /**
   *  Property:  pointList
   *  Point entries of this table
   */
  public static final Property pointList = newProperty(4, new BCcnPointList(), null);
  public BCcnPointList getPointList() { return (BCcnPointList)get(pointList); }
  public void setPointList(BCcnPointList v) { set(pointList, v, null); }

  /**
   *  Property:  fidPointList
   *  FID point configurations of this table
   */
  public static final Property fidPointList = newProperty(4, new BFidPointList(), null);
  public BFidPointList getFidPointList() { return (BFidPointList)get(fidPointList); }
  public void setFidPointList(BFidPointList v) { set(fidPointList, v, null); }

  /**
   *  Property:  pointLearnCount
   *  Number of points learned for this table
   */
  public static final Property pointLearnCount = newProperty(1, 0, null);
  public int getPointLearnCount() { return getInt(pointLearnCount); }
  public void setPointLearnCount(int v) { setInt(pointLearnCount, v, null); }

  /**
   *  Property:  pointCreateCount
   *  Number of points created for this table
   */
  public static final Property pointCreateCount = newProperty(1, 0, null);
  public int getPointCreateCount() { return getInt(pointCreateCount); }
  public void setPointCreateCount(int v) { setInt(pointCreateCount, v, null); }

  /**
   *  Property:  setpointType
   *  SetPoint type
   */
  public static final Property setpointType = newProperty(0, 0, null);
  public int getSetpointType() { return getInt(setpointType); }
  public void setSetpointType(int v) { setInt(setpointType, v, null); }

  /**
   * Folder property that starts empty and holds the time schedules learned for this table.
   */
  public static final Property learnedTimeSchedules = newProperty(4, new BFolder(), null);
  public BFolder getLearnedTimeSchedules() { return (BFolder)get(learnedTimeSchedules); }
  public void setLearnedTimeSchedules(BFolder v) { set(learnedTimeSchedules, v, null); }

  // End Properties

  // Begin Actions

  /**
   * Action: submitFidPointDiscoveryJob
   */
  public static final Action submitFidPointDiscoveryJob = newAction(4, null);
  /**
   * Invoking the action runs doSubmitFidPointDiscoveryJob and returns the ord of the job it
   * submitted.
   */
  public BOrd submitFidPointDiscoveryJob() { return (BOrd)invoke(submitFidPointDiscoveryJob, null, null); }

  /**
   * Action: submitAddFidPointsJob
   */
  public static final Action submitAddFidPointsJob = newAction(4, new BCcnPointList(), null);
  /**
   * The action's argument is the list of point entries to add, and it is passed to
   * doSubmitAddFidPointsJob.
   */
  public BOrd submitAddFidPointsJob(BCcnPointList points) { return (BOrd)invoke(submitAddFidPointsJob, points, null); }
  // End Actions

  //   Type
  public static final Type TYPE = Sys.loadType(BCcnFidTable.class);
  public Type getType() { return TYPE; }

  /**
   * pollForData returns without reading anything while this flag is true; initFields clears it.
   */
  private boolean changingDisplay;

  // Constructors
  public BCcnFidTable()
  {
    initFields();

  }

  /**
   * Builds the table from a discovered entry and copies the entry's block count, instance, name,
   * number, type and type string into the table's own properties.
   */
  public BCcnFidTable(BCcnTableEntry e)
  {
    super(e);
    initFields();
    // Keeps the entry so the copies above and later code read from the same source.
    this.entry = e;

    this.setTableBlockCount(entry.getBlockCount());
    this.setTableInstance(entry.getTableInstance());
    this.setTableName(entry.getTableName());
    this.setTableNum(entry.getTableNum());
    this.setTableType(entry.getTableType());
    this.setTableTypeString(entry.getTableTypeString());
  }

  /**
   * After the base start, this walks the point entries of an I/O point table and derives a force
   * level for each field index into a local 64-slot array. Points with no created proxy and
   * commandable output proxies get 0, while non-forcable proxies and non-commandable outputs get
   * 1. Any exception is printed and swallowed so that startup carries on.
   */
  public void started() {

 	try {
		super.started();
		int currenttableType = 0;
  		// The field index is used directly as an index into this array and into subscribedPts, so
  		// an index past either length throws and is caught below.
  		int[] newForceLevel = new int[64];

        BCcnProxyExt[] subscribedPts =getCreatedPoints();
        int i,pIndex;

        BCcnPointList list = getPointList();
        BCcnPointEntry[] points = (BCcnPointEntry[])list.getChildren(BCcnPointEntry.class);
        if (points.length == 0)
            return;

        currenttableType = getTableType();
        if (currenttableType != CcnMessageConst.TT_FID_IO_POINT)
            return;

		//force level of each created point, depending on whether it is commandable
        for (i=0;i<points.length;i++) {
            pIndex = points[i].getFieldIndex();
        
            if (subscribedPts[pIndex] == null) {
                newForceLevel[pIndex] = 0;
                continue;
            }
            // An input proxy matches neither branch and keeps the default of 0.
            if ((subscribedPts[pIndex] instanceof BCcnOutputProxy) || subscribedPts[pIndex] instanceof BCcnNonForcableProxy)
            {
                if ((subscribedPts[pIndex] instanceof BCcnOutputProxy) && ((BCcnOutputProxy)subscribedPts[pIndex]).isCommandable()) {
                    newForceLevel[pIndex] = 0;
               	}
               	else {
            		newForceLevel[pIndex] = 1;
              	}
            }
        }

        }
    catch (Exception e){
	   e.printStackTrace();
   }
  }

  public void stopped() throws Exception {

    super.stopped();
  }

  /**
   * PIC, POC and data tables are rejected with a localizable exception, and every other kind of
   * child is accepted.
   */
  public boolean isChildLegal(BComponent kid) throws LocalizableRuntimeException

  {
    if ((kid instanceof BCcnPicTable) || (kid instanceof BCcnPocTable) ||
        (kid instanceof BCcnDataTable))

    {
      throw new LocalizableRuntimeException("ccn",
          "CcnPicTable, CcnPocTable and CcnDataTable nodes may not be under a CcnFidTable node");
    }
    return true;
  }

  private void initFields()
  {
    changingDisplay = false;
  }

    /** Submits the job that learns the FID points of this table. */
  public BOrd doSubmitFidPointDiscoveryJob()

  {
    // Passing null to submit and returning its result gives the caller an ord it can use to follow
    // the learn job.
    return new BCcnLearnFidPointsJob(this).submit(null);
  }

    /** Submits the job that adds the given FID points.
     * @param points*/
  public BOrd doSubmitAddFidPointsJob(BCcnPointList points)

  {
    // The add job receives this table and the chosen point list together.
    return new BCcnAddFidPointsJob(this,points).submit(null);
  }

  /**
   * Polls for Data to be displayed on the workbench etc..
   */
  public void pollForData() {

    // Polling is skipped while the network is discovering, while the device is not running, while
    // the network or this table is changing display, or while no points have been created.
    BCcnDevice pc = getCcnDevice();


    if ((getCCNNetwork().isDiscoveryInProgress())||(! pc.isRunning())||
            (getCCNNetwork().isChangingDisplay())||(changingDisplay)||(getPointCreateCount()==0))
                    return;

	String displayVal = null;
	long miliSecStart;
	long miliSecEnd;

	int currentTableType = getTableType();
	byte forceLevel;
	// Time of day in milliseconds at the start of the poll, used only for the elapsed-time trace
	// at the end.
	miliSecStart=BAbsTime.now().getTimeOfDayMillis();

	// With no subscribed proxies, no request is sent.
	if(vPollAttributeProxyExts.size() == 0)
		return;

	//get the data from the controller and set it in the cexts.
	if(currentTableType == CcnMessageConst.TT_FID_IO_POINT) {//FID
	    // I/O point tables are not read from their own blocks. Instead they read block 6 of
	    // instance 1 of the global data table, and each proxy's field index selects its slot
	    // within that block.
	    CcnResponseMessage ccnRspMsg = getReadTableResponse(CcnMessageConst.TT_FID_GLOBAL_DATA,1,6);
		ccnTablesLog.trace(getTableName() + " Poll Resposne for tabletype::"+currentTableType+"is"+ccnRspMsg);
   	 	if (ccnRspMsg == null)
            return;

		//We are getting valid data from CCN.
		commSuccess(true);
		ccnSubscribedPointLog.trace("Number of subscribed points-->::Device::"+pc.getDeviceName()+"::Table-->"+getTableName()+" are::"+vPollAttributeProxyExts.size());

	 	for(int i = 0;i < vPollAttributeProxyExts.size();i++) {
            BCcnProxyExt Ext = (BCcnProxyExt)vPollAttributeProxyExts.get(i);
            if (Ext == null)
                continue;
			// Only input proxies receive values; other proxy kinds are skipped.
			if (!(Ext instanceof BCcnInputProxy))
                continue;
            try {
				String fEUC="";
		        // The engineering-units code from the matching FID config is passed to the
		        // decoder, or an empty string when no config exists for that field index.
		        BFidPointConfig fc = this.getFidConfig(Ext.getFieldIndex());
		        if (fc != null)
                    fEUC = fc.getEUC();

                displayVal = CcnRspFidUtil.getValue(ccnRspMsg,
                                       Ext.getFieldIndex(),fEUC,Ext.getDisplayDigits());
                // A field that cannot be decoded is shown as "0" rather than left null.
                if (displayVal == null)
                    displayVal = "0";

				//set the Comm Status in each point based on Fid data.
				BCcnAlarmStatusEnum commStatus = BCcnAlarmStatusEnum.make(CcnRspFidUtil.getStatus(ccnRspMsg,Ext.getFieldIndex()));

				((BCcnInputProxy)Ext).setValue(displayVal);

				//set the Force status in each point based on Fid data and the Corresponding Force levels.
									forceLevel = CcnRspFidUtil.getForceLevel(ccnRspMsg,
                                                             Ext.getFieldIndex());
                // The raw force byte becomes a BCcnForceStatusEnum, and its tag is then mapped
                // through setProperForceLevel; setProxyValueFromEntry uses the same mapping.
                Ext.setForceLevel(CcnEnumsUtil.setProperForceLevel(
                                              BCcnForceStatusEnum.make(forceLevel).getTag()));

                // A force level of exactly 4 marks the point overridden, and any other level
                // clears the mark on each poll.
                if(forceLevel == 4)
					((BCcnInputProxy)Ext).setOverridden(true);
			    else
					((BCcnInputProxy)Ext).setOverridden(false);

                // The status text is empty for "normal", "COMM..." for HardwareCommError and the
                // raw tag otherwise. The down flag is set only for the HARDWARE_COMM_ERROR
                // ordinal.
                if(commStatus.getTag().equalsIgnoreCase("normal"))
                    displayVal="";
                else if(commStatus.getTag().equalsIgnoreCase("HardwareCommError"))
                    displayVal="COMM...";
                 else
                    displayVal = commStatus.getTag();

  
				((BCcnInputProxy)Ext).setFieldStatus(displayVal);
				((BCcnInputProxy)Ext).setDown(commStatus.getOrdinal() == BCcnAlarmStatusEnum.HARDWARE_COMM_ERROR);
			}
				catch(CcnException ce) {
            // A CcnException on one point is logged and the loop moves on to the next point; other
            // exceptions leave the method.
            this.ccnTablesLog.error("<CcnFidTable: Fid table get No."+
														Ext.getFieldIndex()+" field from block 6 ERROR: "+ce);
				}
			}
	}
	else if(currentTableType == CcnMessageConst.TT_FID_SETPOINT || currentTableType == CcnMessageConst.TT_FID_TIME_SCHEDULE || currentTableType == CcnMessageConst.TT_FID_HOLIDAY){
		//get the data from the controller and set it in the cexts.
		CcnResponseMessage ccnRspMsg = getReadTableResponse(2);                    //passing the block #
				ccnTablesLog.trace(getTableName() + " Poll Resposne for tabletype::"+currentTableType+"is"+ccnRspMsg);
        
   	 	if (ccnRspMsg == null)
            return;

        if (vPollAttributeProxyExts.size() == 0)
            {
                return;
            }

        ccnSubscribedPointLog.trace("Number of subscribed points-->::Device::"
                                    +pc.getDeviceName()+"::Table-->"+getTableName()
                                     +" are::"+vPollAttributeProxyExts.size());

	 	for(int i = 0;i < vPollAttributeProxyExts.size();i++) {

        // Cleared on each pass so that a failed decode does not carry over the previous point's
        // text.
        displayVal=null;
		try {

				BCcnProxyExt Ext = (BCcnProxyExt)vPollAttributeProxyExts.get(i);
                if (Ext == null)
                    continue;

				if (Ext instanceof BCcnInputProxy)
				{
                    displayVal = CcnRspFidUtil.getValue(ccnRspMsg, Ext);
                    ((BCcnInputProxy)Ext).setValue(displayVal);
	    		}

	   		} catch(Exception ce) {
                // The proxy is fetched again by index for the message, because the one fetched
                // inside the try is out of scope here.
                this.ccnTablesLog.error("FID Poll value for device->"+pc.getName()+
                                        ", table->"+getName()+
                                        ", point->"+((BCcnProxyExt)vPollAttributeProxyExts.get(i)).getFieldName()+
                                        " error::"+ce.getMessage());
				}
					

        }
    }

	// The elapsed time is logged as end minus start time of day.
	miliSecEnd=BAbsTime.now().getTimeOfDayMillis();
	ccnTimeLog.trace("FID_TABLE PollForData Device->"+ pc.getName()
						+ ", table->"+getTableName()+ ", polltime::"
						+ String.valueOf(miliSecEnd-miliSecStart)+ " milliseconds");
}

  /**
   * Scans the FID configuration children in order and returns the first one whose point index
   * matches, or null when none does. The child array is rebuilt on every call, so a poll pays one
   * scan per input proxy.
   */
  private final BFidPointConfig getFidConfig(int pIndex)
  {
    BFidPointList list = getFidPointList();   //get the FID point list
    BFidPointConfig[] children = (BFidPointConfig[])list.getChildren(BFidPointConfig.class);    //get the child nodes
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        if (children[i].getPointIndex() == pIndex)
          return children[i];
      }
    }
    return (null);
  }

  /**
   * Copies a learned entry's value, force level, high and low limits and their blocks, and units
   * into the proxy, typically when the proxy is first set up from that entry.
   */
  public void setProxyValueFromEntry(BCcnPointEntry pe,BCcnInputProxy cc)
  {
    cc.setValue(pe.getPointValue());
    cc.setForceLevel(CcnEnumsUtil.setProperForceLevel(pe.getForceLevel().getTag()));
    cc.setHiLimit(pe.getHiLimit());
    cc.setLoLimit(pe.getLoLimit());
    cc.setHiLimitBlock(pe.getHiLimitBlock());
    cc.setLoLimitBlock(pe.getLoLimitBlock());
    cc.setUnits(pe.getUnits());
    cc.setUnitsEnum(pe.getUnitsEnum());
  }

  /**
   * Reads one block of a table from this device, trying up to three times.
   * @return the matching response, or null if none was received
   */
  public CcnResponseMessage getReadTableResponse(int tableType, int tableInstance, int block)
  {
    // The device's element and bus numbers address the request; CcnTableDef takes the element
    // number first.
    BCcnDevice pc = getCcnDevice();
    int busNo = pc.getBusNo();
    int elemNo = pc.getElemNo();
    // Assigns the shared network field as a side effect of every read.
    network = getCCNNetwork();
    CcnResponseMessage result = new CcnResponseMessage();

    // A reply that is null, not an application ack, or for another block, instance or table type
    // counts as a failed attempt, and the request is sent again. After three failures the method
    // returns null.
    for (int cnt = 0; cnt < 3; cnt++)
    {
      CcnTableDef cc = new CcnTableDef((byte)elemNo, (byte)busNo, null,
                                       (short)tableType, (byte)tableInstance,
                                       (byte)block,(byte)0,(byte)0);
      CcnReadTableRequest request = new CcnReadTableRequest(cc);
      result = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);
      if ((result != null) && (result.getResponseCommand() == CcnMessageConst.APPL_ACK) && (block == result.getBlock())
          && (tableInstance == result.getTableInstance()) && (tableType == result.getTableType()))
        return result;
    }
    return null;
  }

    /**
   * Creates the default point entries for time schedule TS01 through TS21.
   * @return pointEntry[]
   */
  public BCcnPointEntry[] createDefaultTSConfigTable()

  {
    // TSMnemomics and TSDescr line up by index: seven periods, each with three entries.
    String[] TSMnemomics = new String[]
        {"TS01","TS02","TS03","TS04","TS05","TS06","TS07","TS08","TS09","TS10","TS11","TS12","TS13","TS14",
        "TS15","TS16","TS17","TS18","TS19","TS20","TS21"};
    String[] TSDescr = new String[]{"Period 1: Occupied from","Period 1: Occupied to","Period 1: Day of Week",
        "Period 2: Occupied from","Period 2: Occupied to","Period 2: Day of Week",
        "Period 3: Occupied from","Period 3: Occupied to","Period 3: Day of Week",
        "Period 4: Occupied from","Period 4: Occupied to","Period 4: Day of Week",
        "Period 5: Occupied from","Period 5: Occupied to","Period 5: Day of Week",
        "Period 6: Occupied from","Period 6: Occupied to","Period 6: Day of Week",
        "Period 7: Occupied from","Period 7: Occupied to","Period 7: Day of Week"};

    BCcnPointEntry pointEntry[] = new BCcnPointEntry[21];

    // each period has an "occupied from", an "occupied to" and a "day of week" entry
    for (int i = 0; i < 21; i+=3)
    {
      pointEntry[i] = new BCcnPointEntry(i, TSMnemomics[i], 12, false, 0, 1, 0, 0, 0, "", 2, i,
          0, 0, "", 0, 0, "", 0, 0, 0, TSDescr[i], false, "");

      pointEntry[i+1] = new BCcnPointEntry(i+1, TSMnemomics[i+1], 12, false, 0, 1, 0, 0, 0, "", 2, i+1,
          0, 0, "", 0, 0, "", 0, 0, 0, TSDescr[i + 1], false, "");

      // The day-of-week entry differs from the two time entries: it has 0 instead of 12, -128
      // instead of 0, and limit strings "0" and "255".
      pointEntry[i + 2] = new BCcnPointEntry(i+2, TSMnemomics[i+2], 0, false, -128, 1, 0, 0, 0, "", 2, i+2,
          0, 0, "0", 0, 0, "255", 0, 0, 0, TSDescr[i + 2], false, "");

    }
    return pointEntry;
  }

    /**
   * Creates the default point entries for holiday schedule HOL01 through HOL60,
   * a month and a day entry for each of 30 holidays.
   * @return pointEntry[]
   */
  public BCcnPointEntry[] createDefaultHolConfigTable()

  {
    // Slot i*2 is a holiday's month and slot i*2+1 is its day. For i = 4, slot 8 is named from
    // get2DigString(9) with "Holiday 5 - Month" and limits "1" to "12". Slot 9 is named from
    // get2DigString(10) with "Holiday 5 - Day" and limits "1" to "31".
    BCcnPointEntry pointEntry[] = new BCcnPointEntry[60];

    for (int i = 0; i < 30; i++)
    {
      pointEntry[i * 2] = new BCcnPointEntry(i * 2, "HOL" + CcnRspFidUtil.get2DigString(i * 2 + 1),
          1, false, 32, 1, 0, 3, 0, "", 2, i * 2, 0, 0, "1", 0, 0, "12", 0, 0, 0,
          "Holiday " + (i + 1) + " - Month", false, "");

      pointEntry[i * 2 + 1] = new BCcnPointEntry(i * 2 + 1, "HOL" + CcnRspFidUtil.get2DigString(i * 2 + 2),
          1, false, 32, 1, 0, 0, 0, "", 2, i * 2 + 1, 0, 0, "1", 0, 0, "31", 0, 0, 0,
          "Holiday " + (i + 1) + " - Day", false, "");
    }

    return pointEntry;
  }

    /**
   * Reads the blocks of a table from the given device.
   * @param bus int
   * @param dev int
   * @param tableType int
   * @param tableinstance int
   * @param lastBlock int
   * @return CcnResponseMessage[]
   */
    public CcnResponseMessage[] interrogateTableForPointData(int bus,int dev,int tableType, int tableinstance,int lastBlock) {

     BCcnDevice pc = getCcnDevice();
     CcnResponseMessage[] responses = null;

    responses = new CcnResponseMessage[lastBlock];
    if (! pc.isDeviceFID()) {
    for (int b = 2; b <= lastBlock; b++) {
      if (((tableType >= CcnMessageConst.TT_POC_USER_CONFIG) && (tableType <= CcnMessageConst.TT_POC_SERVICE))||(tableType == CcnMessageConst.TT_POC_SETPOINT)) {
        if ((b == 5) || (b == 9))
          continue;
      }
      // The discovery mark is set before each read so that pollForData stays idle; this method
      // never clears it.
      pc.getCcnNetwork().setDiscoveryInProgress(true);
      responses[b - 1] = getBlockDataFromTable(bus, dev, tableType, tableinstance, b);
    }
  } else {
    for (int b = 1; b <= lastBlock; b++) {

      if (b==1 && tableType != CcnMessageConst.TT_FID_IO_POINT) {
        continue;
      }

      pc.getCcnNetwork().setDiscoveryInProgress(true);
      responses[b - 1] = getBlockDataFromTable(bus, dev, tableType, tableinstance, b);

      if(responses[b-1] == null)
         return null;
    }
  }
   return responses;
 }

 /*
   * Gets a CcnResponseMessage for the particular table block, trying up to three times.
   */
private final CcnResponseMessage getBlockDataFromTable(int bus, int dev, int tableType, int tableinstance, int b)
  {
    network = getCCNNetwork();
    CcnResponseMessage result = new CcnResponseMessage();

    for (int cnt = 0; cnt < 3 ; cnt++)
    {
      new CcnResponseMessage();
      // Device then bus, matching the element-then-bus order used in getReadTableResponse.
      CcnTableDef cc = new CcnTableDef((byte)dev, (byte)bus, null,
                                       (short)tableType, (byte)tableinstance,
                                       (byte)b,(byte)0,(byte)0);
      CcnReadTableRequest request = new CcnReadTableRequest(cc);
      result = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);
      if ((result != null)&&(result.getResponseCommand() == CcnMessageConst.COMMAND_REJECTED))
      {
        return result;
      }
      if ((result != null)&&(result.getResponseCommand() == CcnMessageConst.APPL_ACK)&&(b == result.getBlock())
          &&(tableinstance == result.getTableInstance())&&(tableType == result.getTableType()))
      {
        return result;
      }
    }

    if (result != null)
      ccnTablesLog.trace("\n****  createTablesRequest... return from block read, device: " +
          bus + ',' + dev + " for table= " +
          Integer.toHexString(tableType) + ',' +
          tableinstance +
          " curBlock= " + b +
          " blockLen= " + result.getBlockLen());

    if (result == null)
      ccnTablesLog.error("\n****  createTablesRequest... getBlockDataFromTable failed to get block from block read, device: " +
          bus + ',' + dev + " for table= " +
          Integer.toHexString(tableType) + ',' +
          tableinstance +
          " curBlock= " + b);

     return null;
  }

    /**
     * Set only by the entry constructor; a table built with the no-argument constructor leaves it
     * null.
     */
    BCcnTableEntry entry;
    /**
     * Reassigned from getCCNNetwork on every block read.
     */
    BCcnNetwork network;

}
