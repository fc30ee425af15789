/*
 * Background job that creates tables on one device from a table list. It hands the device, that
 * device's network, the list and the job to one create-tables request. Cancelling writes a log
 * entry and completes the job as canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.messages.CcnCreateTablesRequest;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAddTablesJob  
 *
 */
public class BCcnAddTablesJob extends BSimpleJob
{
  BCcnNetwork ccnNetwork = null;
  BCcnDevice ccnDevice = null;
  BCcnTableList ccnTableList = null;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAddTablesJob.class);
   
  /**
   * Default constructor.
   */
  public BCcnAddTablesJob()
  {
     ccnNetwork = null;
  }

  /**
   * Constructor.
   */
  public BCcnAddTablesJob(BCcnDevice ccnDev, BCcnTableList tableList)
  {
     ccnDevice = ccnDev;
     // The network is read from the device when the job is built, so ccnDev must be non-null and
     // able to supply its network at that point.
     ccnNetwork = ccnDevice.getCcnNetwork();
     ccnTableList = tableList;
  }  
  
  /**
   * Do cancel
   */
  public void doCancel(Context cx)
  {
     log().add(new JobLogItem(2, "Job Canceled"));
     // Adds a level-2 entry to the job log, then completes the job with the canceled state.
     complete(BJobState.canceled);
  }

  /**
   * Run the job.
   */
  public void run(Context cx) throws Exception
  {
     // one hundredth of the number to add. 
     int progress = ccnTableList.getTableList().length/100;
     // Truncating division means 50 tables report 0 and 320 report 3. The value is reported before
     // the request runs.
     this.progress(progress);     
     new CcnCreateTablesRequest(ccnNetwork, ccnDevice, ccnTableList, this).execute();
  }  
  
  

}
