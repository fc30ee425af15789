/*
 * Models a CCN data table that sits under a POC table and polls it for point values. On start it
 * copies the parent POC table's type into pocTableType, and the restriction, configuration and
 * setpoint checks read that copy. On stop it decrements the parent's data table create count.
 * pollForData reads the table's data block once and hands the response to each subscribed proxy
 * extension at its value block offset. The actions submit discovery and add-points jobs bound to
 * this table, and the parent POC is found lazily and cached.
 */
package com.tridium.ccn.tables;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.job.BCcnAddDataPointsJob;
import com.tridium.ccn.job.BCcnLearnDataPointsJob;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.util.CcnRspDataUtil;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

  /**
   * Represents a data table under a POC table.
   */

public class BCcnDataTable extends BCcnTable
{

  public int getPocTableType() { return getInt(pocTableType); }

  public void setPocTableType(int v) { setInt(pocTableType,v,null); }

  /** Slot for the <i>pocTableType</i> property. */

  public static final Property pocTableType = newProperty(1,0,null);

  /**
   * The block number sent in the read request on each poll.
   */
  public int getDataBlock() { return getInt(dataBlock); }
  public void setDataBlock(int v) { setInt(dataBlock,v,null); }
  /** Slot for the <i>dataBlock</i> property. */
  public static final Property dataBlock = newProperty(0,0,null);
  
  public BCcnPointList getPointList() { return (BCcnPointList)get(pointList); }
  public void setPointList(BCcnPointList v) { set(pointList,v,null); }
  /** Slot for the <i>pointList</i> property.  */
  public static final Property pointList = newProperty(4,new BCcnPointList(),null);

  public int getPointLearnCount() { return getInt(pointLearnCount); }
  public void setPointLearnCount(int v) { setInt(pointLearnCount,v,null); }
  /** Slot for the <i>pointLearnCount</i> property. */
  public static final Property pointLearnCount = newProperty(1,0,null);
  
  /**
   * A create count of zero makes pollForData return before any read is sent.
   */
  public int getPointCreateCount() { return getInt(pointCreateCount); }
  public void setPointCreateCount(int v) { setInt(pointCreateCount,v,null); }
  /** Slot for the <i>pointCreateCount</i> property. */
  public static final Property pointCreateCount = newProperty(1,0,null);

  public BFolder getLearnedTimeSchedules() { return (BFolder)get(learnedTimeSchedules); }
  public void setLearnedTimeSchedules(BFolder v) { set(learnedTimeSchedules,v,null); }
  /** Slot for the <i>learnedTimeSchedules</i> property. */
  public static final Property learnedTimeSchedules = newProperty(4,new BFolder(),null);
 
  /**
   * Invokes the discovery action through the framework, so doSubmitDataPointDiscoveryJob runs and
   * its ord is returned.
   */
  public BOrd submitDataPointDiscoveryJob() { return (BOrd)invoke(submitDataPointDiscoveryJob,null,null); }

  /** Slot for the <i>submitDataPointDiscoveryJob</i> action. */
  public static final Action submitDataPointDiscoveryJob = newAction(4,null);

  //------------------------------------------

  public BOrd submitAddDataPointsJob(BCcnPointList v) { return (BOrd)invoke(submitAddDataPointsJob,v,null); }

  /** Slot for the <i>submitAddDataPointsJob</i> action.
   * Adds points to this data table.
   */
  public static final Action submitAddDataPointsJob =newAction(4,new BCcnPointList(),null);

  //------------------------------------------

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDataTable.class);

  /**
   * Records the POC type before calling the base start, so the value is already in place when that
   * start runs.
   */
  public void started() throws Exception
  {
    recordPocTableType();
    super.started();
  }

  /**
   * Decrements the create count on the cached or newly found parent POC before the base stop.
   */
  public void stopped() throws Exception
  {
    BCcnPocTable ccnPocTable = getParentPoc();
    ccnPocTable.setDataTableCreateCount(ccnPocTable.getDataTableCreateCount()-1);
    super.stopped();
  }
  
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public BOrd doSubmitDataPointDiscoveryJob()
  {
    return new BCcnLearnDataPointsJob(this).submit(null);
  }

  public BOrd doSubmitAddDataPointsJob(BCcnPointList points)
  {
    // The point list given to the action is passed, together with this table, to a new add-points
    // job. The job is submitted with no context.
    return new BCcnAddDataPointsJob(this, points).submit(null);
  }
  
  //BgetIcon-----------------------------------
  
  public BIcon getIcon()             { return icon; }
  
  BIcon icon;
  
  /**
   * Copies the parent POC's table type into the pocTableType property. It is called from started.
   */
  private final void recordPocTableType()
  {
    BCcnPocTable pocTable = getParentPoc();
    int ptt = pocTable.getTableType();
    setPocTableType( ptt );
  }

  
  /**
   * Only a POC table is a legal parent. Any other parent throws the ccn lexicon exception.
   */
  public boolean isParentLegal(BComponent parent) throws LocalizableRuntimeException
    {
      if(parent instanceof BCcnPocTable)   return true;
      else  throw new LocalizableRuntimeException("ccn","CcnDataTable.Drop");
    }
  
  /**
   * This is the reverse of the parent check: PIC and POC table children are refused by throwing,
   * and every other child is accepted.
   */
  public boolean isChildLegal(BComponent child) throws LocalizableRuntimeException
    {
      if(child instanceof BCcnPicTable || child instanceof BCcnPocTable)   throw new LocalizableRuntimeException("ccn","CcnPicTable and CcnPocTable nodes may not be under a CcnDataTable node");
      else  return true; 
    }
  
  /**
   * Same lazy walk as used elsewhere: the nearest POC ancestor is cached in tParent. A null result
   * is not cached, so the walk is repeated on the next call.
   */
  public BCcnPocTable getParentPoc()
  {
    if (tParent == null)
      for (BComplex complex = getParent(); complex != null; complex = complex.getParent())
        if (complex instanceof BCcnPocTable)
          {
            tParent = (BCcnPocTable)complex;
           
            break;
          }
    return tParent;
  
  }

  /**
   * The table is restricted when the POC type is 21 or 22, or is 20 with a table type other than
   * 1556. For example, POC type 20 with table type 1556 gives false, while POC type 20 with table
   * type 3 gives true.
   */
  protected boolean isTableTypeRestricted()
  {
    int ttt = getTableType();
    int ptt = getPocTableType();
    boolean bTableTypeRestricted = false;

    if ((ptt == 21)		||
	(ptt == 22)		||
	((ptt == 20)	&& (ttt != 1556)))
      {
	bTableTypeRestricted = true;
      }
    
    return bTableTypeRestricted;
  }

  /**
   * Tests the recorded POC type, not this table's own type, against four configuration constants.
   */
  public boolean isConfigurationType()
    {
      boolean bConfigInfo = false;

      int ptt = getPocTableType();

      if ((ptt == CcnMessageConst.TT_USER_CONFIG)        ||
	  (ptt == CcnMessageConst.TT_SERVICE_CONFIG)        ||
	  (ptt == CcnMessageConst.TT_POC_USER_CONFIG)        ||
	  (ptt == CcnMessageConst.TT_POC_SERVICE))
	{
	  bConfigInfo = true;
	}

      return bConfigInfo;
    }

  /**
   * Also reads the POC type: true only for the two setpoint constants.
   */
  public boolean isSetpointType()
    {
      boolean bSetpointInfo = false;

      int ptt = getPocTableType();

      if ((ptt == CcnMessageConst.TT_SETPOINT)		||
	  (ptt == CcnMessageConst.TT_POC_SETPOINT))
        {
	  bSetpointInfo = true;
	}

      return bSetpointInfo;
    }

  public void pollForData()
  {

    BCcnDevice ccnDevice = this.getCcnDevice();

    // The poll is skipped while discovery is in progress, while the device is not running, or
    // while the network is changing display.
    if ( !getCCNNetwork().isDiscoveryInProgress() && ccnDevice.isRunning() && !getCCNNetwork().isChangingDisplay())
      {

        if(this.getPointCreateCount() == 0)
          return;
        long startTime = BAbsTime.now().getTimeOfDayMillis();
       
        // Returns when no proxies are subscribed, so a table with created but unsubscribed points
        // sends no read.
        if(this.vPollAttributeProxyExts.size() == 0)
          {
            return;
          }
        ccnSubscribedPointLog.trace("Number of subscribed points-->::Device::"+ccnDevice.getDeviceName()+"::"+"Table-->"+this.getTableName()+" are::"+this.vPollAttributeProxyExts.size());

        // One read of the data block serves every subscribed proxy. A null response ends the poll
        // without reporting communication success.
        CcnResponseMessage readDataTable = getReadTableResponse(this.getDataBlock());
        ccnTablesLog.trace(this.getTableName()+" Poll Resposne for tabletype::"+tableType+"is"+readDataTable);

        if(readDataTable == null)
          {
            return;
          }
        // Communication success is reported once per successful read, before any point is updated.
        commSuccess(true);
        
        //Update each subscribed proxy from its value block offset in the response
        for(int i =0;i<vPollAttributeProxyExts.size();i++)
          {
            BCcnProxyExt proxyext = (BCcnProxyExt)vPollAttributeProxyExts.get(i);
            if(proxyext != null)
              {
                // Each proxy update is guarded on its own, so a failure on one point is logged and
                // the remaining points still update.
                try
                  {
                    CcnRspDataUtil.setProxyReadValue(readDataTable, proxyext.getValueBlockOffset(), proxyext);
                  }
                catch(Exception e)
                  {
                    ccnTablesLog.error("CcnDataTable poll for data exception::"+e.getMessage() );                  
                  }
              }
          }
        
        long endTime = BAbsTime.now().getTimeOfDayMillis();
        ccnTimeLog.trace("Data Table PollForData "+"Device->"+ccnDevice.getName()+", table->"+this.getTableName()+", polltime::"+(endTime - startTime)+"milli seconds");
      }
    
  }

  
  
  /**
   * Cached parent POC, set on the first successful call to getParentPoc.
   */
  private BCcnPocTable tParent;
  
  //Constructor-----------------------------------
  
  public BCcnDataTable()
  {
    initialize();
  }
  
  /**
   * Uses the implicit no-argument base constructor, then copies the entry's block count, type,
   * instance, number and name into this table's properties.
   */
  public BCcnDataTable(BCcnTableEntry tableEntry)
  {
    
    initialize();
    entry = tableEntry;
  
    setTableBlockCount(entry.getBlockCount());
    setTableType(entry.getTableType());
    setTableTypeString(entry.getTableTypeString());
    setTableInstance(entry.getTableInstance());
    setTableNum(entry.getTableNum());
    setTableName(entry.getTableName());
    

  }
  
  /**
   * The entry this table was built from; it stays null for the no-argument constructor.
   */
  BCcnTableEntry entry;
  
  private final void initialize(){
  
    // Icon built from the ccn module image path when each instance is constructed.
    icon         = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnDataTable.gif"));
  }
  
}
