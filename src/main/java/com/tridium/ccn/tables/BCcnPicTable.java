package com.tridium.ccn.tables;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.job.BCcnAddPICPointsJob;
import com.tridium.ccn.job.BCcnLearnPICPointsJob;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.util.CcnRspPicUtil;

import java.util.Vector;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPicTable provides an object structure
 * representation for the CCN protocol PIC table type.
 *
 */

public class BCcnPicTable extends BCcnTable
{

  /**
   * Slot for the <code>pointList</code> property. 
   * @see com.tridium.ccn.components.BCcnPointList
   */
  public static final Property pointList = newProperty(4, new BCcnPointList(), null);

  /**
   * Slot for the <code>pointLearnCount</code> property. 
   */
  public static final Property pointLearnCount = newProperty(1, 0, null);

  /**
   * Slot for the <code>pointCreateCount</code> property. 
   */
  public static final Property pointCreateCount = newProperty(1, 0, null);

  /**
   * Slot for the <code>pointForceRefresh</code> property. 
   */
  public static final Property pointForceRefresh = newProperty(3, false, null);

  /**
   * This Action needs to be invoked to submit job for point disocvery.
   * @returns BOrd  
   */
  public static final Action submitPointDiscoveryJob = newAction(4, null);
  
  /**
   * This Action needs to be invoked to submit job for adding user selected points.
   * @returns BOrd  
   */
  public static final Action submitAddPointsJob = newAction(4, new BCcnPointList(), null);

  /**
   * Returns the value of the <code>pointList</code> property.
   * @see com.tridium.ccn.components.BCcnPointList
   * @see #pointList
   */
  public BCcnPointList getPointList() { return (BCcnPointList)get(pointList); }

  /**
   * Sets the value of the <code>pointList</code> property.
   * @see com.tridium.ccn.components.BCcnPointList
   * @see #pointList
   */
  public void setPointList(BCcnPointList v) { set(pointList, v, null); }

  /**
   * Returns the value of the <code>pointLearnCount</code> property.
   * @see #pointLearnCount
   */
  public int getPointLearnCount() { return getInt(pointLearnCount); }

  /**
   * Sets the value of the <code>pointLearnCount</code> property.
   * @see #pointLearnCount
   */
  public void setPointLearnCount(int v) { setInt(pointLearnCount, v, null); }

  /**
   * Returns the value of the <code>pointCreateCount</code> property.
   * @see #pointCreateCount
   */
  public int getPointCreateCount() { return getInt(pointCreateCount); }

  /**
   * Sets the value of the <code>pointCreateCount</code> property.
   * @see #pointCreateCount
   */
  public void setPointCreateCount(int v) { setInt(pointCreateCount, v, null); }

  /**
   * Returns the value of the <code>pointForceRefresh</code> property.
   * @see #pointForceRefresh
   */
  public boolean getPointForceRefresh() { return getBoolean(pointForceRefresh); }

  /**
   * Sets the value of the <code>pointForceRefresh</code> property.
   * @see #pointForceRefresh
   */
  public void setPointForceRefresh(boolean v) { setBoolean(pointForceRefresh, v, null); }

  /**
   * Submits job for point discovery for this PIC type table.
   * @returns BOrd;
   */
  public BOrd submitPointDiscoveryJob() { return (BOrd)invoke(submitPointDiscoveryJob, null, null); }

  /**
   * Submits job for adding points for this PIC type table.
   * @returns BOrd 
   */
  public BOrd submitAddPointsJob(BCcnPointList ccnPointList) { return (BOrd)invoke(submitAddPointsJob, ccnPointList, null); }

//////////////////////////////////////////////////////////////////
// Component
//////////////////////////////////////////////////////////////////

  /**
   * Gets TYPE.
   */
  public Type getType() { return TYPE; }
  
  /**
   * Called when node is started.
   */
  public void started() throws Exception
  {
    // An exception from the base start is printed and not rethrown, so the table still counts as
    // started.
    try
    {
      super.started();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Called when node is stopped.
   */
  public void stopped() throws Exception
  {
      super.stopped();
  }
  
//////////////////////////////////////////////////////////////////
// Find/Add child nodes
//////////////////////////////////////////////////////////////////

  /**
   * This method may not be used for 
   * <code>CcnPocTable</code>
   * or <code>CcnDataTable</code> nodes.
   */
  public boolean isChildLegal(BComponent node)
  {
    // An illegal child is rejected by throwing a localized exception, not by returning false;
    // every other component is accepted.
    if((node instanceof BCcnPocTable) || (node instanceof BCcnDataTable))
      throw new LocalizableRuntimeException("ccn", "CcnPocTable and CcnDataTable nodes may not be under a CcnPicTable node");
    return true;
  }

//////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////

  /**
   * Submits job for point discovery for this PIC type table.
   */
  public BOrd doSubmitPointDiscoveryJob()
  {
    // Each call submits a new discovery job and returns the ord of that job.
    return new BCcnLearnPICPointsJob(this).submit(null);
  }
  
  /**
   * Submits job for adding points for this PIC type table.
   */
  public BOrd doSubmitAddPointsJob(BCcnPointList ccnPointList)
  {
    return new BCcnAddPICPointsJob(this, ccnPointList).submit(null);
  }

  
//////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////

  /**
   * This method is used to get proxy points created under
   * this table.
   */
  public void getExistingObjectArray(BComponent node,Vector vExistingExts)
  {
    // Walks the whole subtree depth first and adds every proxy extension found to vExistingExts.
    // An entry already in the vector is not added again.
    BComponent[] children=node.getChildComponents();
    for(int j=0;j<children.length;j++)
    {
      if((children[j] instanceof BCcnProxyExt) && !vExistingExts.contains(children[j]))
      {
        vExistingExts.addElement(children[j]);
      }
      // The walk also enters the children of a proxy extension, so nested extensions are collected
      // too.
      getExistingObjectArray(children[j],vExistingExts);
    }
  }

  /**
   * Polls for points for this table. If CCN network is not in
   * discovery mode, CCN device is running, the display is not being
   * changed and points have been created, the CCN message is formed
   * to poll subscribed points under this table and sent to network
   * via appropriate intermediaries.
   * The poll response is parsed and updated value of the points is
   * set to the proxy extensions result slots.
   */
  public void pollForData()
  {
    BCcnDevice bDevice = getCcnDevice();
    // Polling is skipped during discovery, while the device is not running, while the display is
    // changing, or before any point has been created.
    if( getCCNNetwork().isDiscoveryInProgress() || (!bDevice.isRunning()) || getCCNNetwork().isChangingDisplay() || changingDisplay || (getPointCreateCount() == 0) )
      return;

    long t1 = BAbsTime.now().getTimeOfDayMillis();
        
    CcnResponseMessage cmRspVal=null;
    CcnResponseMessage cmRspStat=null;
    BCcnProxyExt proxyExt=null;

    int tableType=getTableType();
    boolean forcePolling=false;
    ccnSubscribedPointLog.trace("Number of subscribed points-->::Device::"+bDevice.getDeviceName()+"::Table-->"+getTableName()+" are::"+vPollAttributeProxyExts.size());

    // status block is read only for these table types
    if((tableType == CcnMessageConst.TT_STATUS_DISPLAY) || (tableType == CcnMessageConst.TT_MAINTENANCE))
      forcePolling=true;

    // Returning here, before any read, means a table with no subscribed proxies sends no messages.
    if(vPollAttributeProxyExts.size()==0)
      return;

    // Block 5 holds the point values and is always read; if it cannot be read the poll is
    // abandoned.
    cmRspVal=getReadTableResponse(0x05);
    ccnTablesLog.trace(getTableName()+" Poll Resposne for tabletype::"+tableType+"is"+cmRspVal);
    if( cmRspVal == null )
      return;

    // Status display and maintenance tables also have status read from block 6. If that read
    // fails, the values already read from block 5 are dropped as well.
    if(forcePolling)
    {
      cmRspStat=getReadTableResponse(0x06);
      if( cmRspStat == null )
        return;
    }

    ccnTablesLog.trace(getTableName()+" Poll Resposne status for tabletype::"+tableType+"is"+cmRspStat);

    for(int j=0;j<vPollAttributeProxyExts.size();j++)
    {
      // A failure on one proxy is reported and the loop goes on to the next proxy, so one bad
      // point does not stop the others from updating.
      try
      {
        proxyExt=(BCcnProxyExt)vPollAttributeProxyExts.get(j);
        if(proxyExt==null)
          continue;

        // Each proxy takes its value from its own offset within the block 5 response.
        CcnRspPicUtil.setProxyReadValue(cmRspVal, proxyExt.getValueBlockOffset(), proxyExt);

        if(forcePolling)
          CcnRspPicUtil.setStatus(cmRspStat,proxyExt);

        proxyExt.setUnitsEnum(proxyExt.getUnitsEnum());
      }
      catch(Exception e)
      {
        System.out.println("Device->"+bDevice.getName()+", table->"+getTableName()+", createdpoints length->"+vPollAttributeProxyExts.size()+", PIC poll for data exception::"+e.getMessage());
      }
    }

    long t2 = BAbsTime.now().getTimeOfDayMillis();
    ccnTimeLog.trace("PIC_TABLE PollForData Device->"+bDevice.getName()+", table->"+getTableName()+", polltime::"+(t2-t1)+"milli seconds");
  }

  // entry that created this table.
  BCcnTableEntry entry;

  // proxy extension created by this table
  BCcnProxyExt ext[];

  Vector pointsVector;

  BCcnDevice ccnDevice;

  private boolean changingDisplay;
  private boolean forceRefresh;
  private long checkTime;

  // forced refresh interval
  private int forceRefreshInterval;

  BCcnNetwork ccnNetwork;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Initializes the data members.
   */
  private final void init()
  {
    changingDisplay=false;
    forceRefresh=false;
    checkTime=0;
    forceRefreshInterval=0;
    ext = new BCcnProxyExt[0];
    
    /* Vector of points */
    pointsVector = new Vector(0);
  }
  
  
  public BCcnPicTable()
  {
    init();
  }

  /**
   * init runs after the base constructor, so the fields it sets always start from their empty
   * defaults whatever the base constructor did.
   */
  public BCcnPicTable(BCcnTableEntry entry)
  {
    super(entry);
    init();
    this.entry = entry;

    // The table takes its block count, type, instance, number and name from the entry that created
    // it.
    setTableBlockCount(entry.getBlockCount());

    setTableType(entry.getTableType());
    setTableTypeString(entry.getTableTypeString());
    setTableInstance(entry.getTableInstance());
    setTableNum(entry.getTableNum());
    setTableName(entry.getTableName());
  }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCcnPicTable.class);
  
}
