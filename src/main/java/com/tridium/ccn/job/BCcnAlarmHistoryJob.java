/*
 * Background job that runs one alarm-history request for the device that owns the given ahTable,
 * passing the table and the job itself. Cancelling writes a log entry and completes the job as
 * canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.messages.CcnAlarmHistoryRequest;
import com.tridium.ccn.tables.BCcnAHTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmHistoryJob  
 *
 */
public class BCcnAlarmHistoryJob extends BSimpleJob
{
  BCcnAHTable ahTable;
  BCcnDevice ccnDevice;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryJob.class);
   
  /**
   * Default constructor.
   */
  public BCcnAlarmHistoryJob()
  {
  }

  /**
   * Constructor.
   */
  public BCcnAlarmHistoryJob(BCcnAHTable ahTable)
  {
     this.ahTable = ahTable;
     // The device is taken from the table when the job is built, so ahTable must be non-null here.
     ccnDevice = this.ahTable.getCcnDevice();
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
     // run relies on the one-argument constructor; after the default one, both fields are unset.
     new CcnAlarmHistoryRequest(ccnDevice, ahTable, this).execute();
  }  
  
  

}
