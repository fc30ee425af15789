package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.util.CcnRspFidUtil;

import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnFidTableWithTimeSchedule provides an object structure
 * representation for the CCN protocol Time Schedule Table type.
 *
 */

public class BCcnFidTableWithTimeSchedule extends BCcnFidTable
{
	
  /**
   * Slot for the <code>timeScheduleList</code> property.
   * @see com.tridium.ccn.components.BCcnTimeScheduleList
   */
  public static final Property timeScheduleList = newProperty(4, new BCcnTimeScheduleList(), null);

  /**
   * This Action is used to save <code>timeScheduleList</code> 
   * into table block 2.
   */
  public static final Action saveTimeSchedule = newAction(20, new BCcnTimeScheduleList(), null);

  /**
   * Returns the value of the <code>timeScheduleList</code> property.
   * @see com.tridium.ccn.components.BCcnTimeScheduleList
   * @see #timeScheduleList
   */
  public BCcnTimeScheduleList getTimeScheduleList() { return (BCcnTimeScheduleList)get(timeScheduleList); }

  /**
   * Sets the value of the <code>timeScheduleList</code> property.
   * @see com.tridium.ccn.components.BCcnTimeScheduleList
   * @see #timeScheduleList
   */
  public void setTimeScheduleList(BCcnTimeScheduleList tsl) { set(timeScheduleList, tsl, null); }

  /**
   * Saves <code>timeScheduleList</code> into table block 2.
   */
  public void saveTimeSchedule(BCcnTimeScheduleList tsl) { invoke(saveTimeSchedule, tsl, null); }

//////////////////////////////////////////////////////////////////
// Component
//////////////////////////////////////////////////////////////////

  /**
   * Gets TYPE.
   */
  public Type getType() {
    // Each time schedule period maps to three consecutive points in the point list: from time, to
    // time, then the day mask.
    return TYPE;
  }

  /**
   * Writes <code>timeScheduleList</code> property to the device,
   * GW module or other intermediaries, if any. If successful,
   * it also writes <code>timeScheduleList</code> to the respective
   * points.
   */
  public void doSaveTimeSchedule(BCcnTimeScheduleList tsl) {
    
    CcnResponseMessage ccnRespMess = null;
    
    String from1 = null;
    String to1 = null;
    
    byte mergedData[] = null;
    
    // points refer to the points added by the user on 
    // Time Schedule table.
    BCcnPointEntry points[] = (BCcnPointEntry[])this.getPointList().getChildren(BCcnPointEntry.class);
    // the point values before the save, put back when it fails
    String values[] = new String[points.length];
    // Values are saved before any point is changed so that every failure path can put the points
    // back to their state before the save.
    for(int i = 0; i < points.length; i++)
      values[i] = points[i].getPointValue();
    
    //newOn represents user given modifications for time schedule.
    BCcnTimeScheduleEntry newOn[] = tsl.getTimeScheduleList();
    
    // Block 2
    ccnRespMess = getReadTableResponse(getTableType(), getTableInstance(), 2);
    // No point has been changed yet, so rebuilding the schedule list from the points undoes the
    // user's edits in the displayed list.
    if(ccnRespMess == null) {
      
      getTimeScheduleList().setTimeScheduleList(CcnRspFidUtil.buildTimeSchedules(points));
      
      ccnTablesLog.error("Write value is unsuccessful.\n"+
                         "Reading table block 0x02 is failed");
      return;
      
    }
    
    mergedData = ccnRespMess.getData();
    
    //merging user given data into the mergedData byte array at appropriate positions.
    for(int i= 0 ; i< 7; i++) {
      
      int d1=0, d2=0, d3=0, d4=0, d5=0, d6=0, d7=0, d8=0;
      // Period i uses points 3i, 3i+1 and 3i+2. The 7 periods use points 0 to 20, so the point
      // list needs at least 21 entries and tsl needs at least 7.
      int m = i*3;
      
      from1 = newOn[i].getFrom();
      points[m].setPointValue(from1);
      
      to1 = newOn[i].getTo();
      points[m+1].setPointValue(to1);
      
      // Day bits are Sun 0x80, Mon 0x40, Tue 0x20, Wed 0x10, Thu 0x08, Fri 0x04, Sat 0x02 and
      // Holiday 0x01, so each flag sets a different bit.
      if(newOn[i].getMon() == true)
        d1 = 0x40;
      if(newOn[i].getTues() == true)
        d2 = 0x20;
      if(newOn[i].getWed() == true)
        d3 = 0x10;
      if(newOn[i].getThur() == true)
        d4 = 0x08;
      if(newOn[i].getFri() == true)
        d5 = 0x04;
      if(newOn[i].getSat() == true)
        d6 = 0x02;
      if(newOn[i].getSun() == true)
        d7 = 0x80;
      if(newOn[i].getHoliday() == true)
        d8 = 1;

      int newData = 0x00;
      
      newData = (newData|d1)|d2|d3|d4|d5|d6|d7|d8; 
  
      // The mask is stored as a binary string without leading zeros. Mon, Fri and Holiday give
      // 0x45, which is "1000101"; no days at all gives "0".
      String newData1 = Integer.toBinaryString(newData);
      points[m+2].setPointValue(newData1);
    
      // Each merge returns the updated array, so the three edits for a period are applied in turn
      // to the same block data.
      mergedData = CcnRspFidUtil.mergeNewValue(mergedData, from1, points[m],this.getTableType());
      mergedData = CcnRspFidUtil.mergeNewValue(mergedData, to1, points[m+1],this.getTableType());
      mergedData = CcnRspFidUtil.mergeNewValue(mergedData, newData1, points[m+2],this.getTableType());  
 
    }

    //SNVTblHeader, FID and Length will not be passed to device.
    byte pureData[] = new byte[mergedData.length-3];
    // The first three bytes of the read response are dropped, so the block read must be at least
    // three bytes long.
    for(int i=3; i<mergedData.length; i++)
    {
      pureData[i-3] = mergedData[i];
    }
    
    /* Write merged block-2 data */
    CcnResponseMessage timeSchedRes = writeTable(pureData, (byte)2);
    
    ccnTablesLog.trace(getSummaryString() + "writeTimeSchedule data=" );
    
    String strErrorMsg = "Unknown error. Response is null.";
    if (timeSchedRes != null) {
      
      ccnTablesLog.trace("write command response: getResponseCommand()="+timeSchedRes.getResponseCommand()+"; getData=");
      
      // This copy of the edited points is applied to the point list only when the device
      // acknowledges the write.
      BCcnPointEntry tpe[] = new BCcnPointList(points).getPointList();
      
      switch(timeSchedRes.getResponseCommand())
      {
        case CcnMessageConst.APPL_ACK:  // write succeeded
          
          getPointList().setPointList(tpe);
          getTimeScheduleList().setTimeScheduleList(newOn);
          
          BCcnProxyExt proxies[] = getCreatedPoints();
          
          // Proxies are matched to points by index 0 to 20, so getCreatedPoints must return at
          // least 21 entries in point order; empty slots are skipped.
          for(int i=0; i<21; i++)
          {
            if(proxies[i] != null)
              ((BCcnInputProxy)proxies[i]).setValue(points[i].getPointValue());
          }      
          return;
          
        case CcnMessageConst.COMMAND_REJECTED:  // write failed
          
          switch (timeSchedRes.getResponseCode())
          {
            case CcnMessageConst.COMMAND_NOT_IMPLEMENTED:
              strErrorMsg = "Command not implemented.";
              break;
            
            case CcnMessageConst.TABLE_NOT_DEFINED:
              strErrorMsg = "Table not defined.";
              break;
            
            case CcnMessageConst.POC_FUNCTION_DOES_NOT_EXIST:
              strErrorMsg = "POC function does not exist.";
              break;
            
            case CcnMessageConst.BLOCK_NOT_DEFINED:
              strErrorMsg = "Block not defined.";
              break;
            
            case CcnMessageConst.ACCESS_DENIED:
              strErrorMsg = "Access denied.";
              break;
            
            case CcnMessageConst.INVALID_CONFIG_PARAMETER:
              strErrorMsg = "Invalid configuration parameter.";
              break;
            
            default:
              strErrorMsg = "Unknown error.";
              break;
          }
          
          break;
        
        default:
          strErrorMsg = "Unknown error. Response command is neither 0x15 nor 0x06.";
          break;
      }
    }
    else
    {
      strErrorMsg = "Unknown error. Response is null.";
    }      
    
    // Change the time schedule back to the original value.
    for(int i = 0; i < points.length; i++)
      points[i].setPointValue(values[i]);
    // The saved values are written back and the schedule list is rebuilt from them, so the list
    // does not show edits the device rejected.
    getTimeScheduleList().setTimeScheduleList(CcnRspFidUtil.buildTimeSchedules(points));
    
    ccnTablesLog.trace("Write time schedule is unsuccessful.\n" + strErrorMsg);
  }  

  BCcnTableEntry entry;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BCcnFidTableWithTimeSchedule()
  {
  }
  
  public BCcnFidTableWithTimeSchedule(BCcnTableEntry init)
  {
    this.entry = init;
    setDuplicateTableName(init.getTableName());
  }
  
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCcnFidTableWithTimeSchedule.class);

}
