/*
 * Background job that runs one learn-data-points request for the device that owns the given data
 * table, passing the table and the job itself. Cancelling writes a log entry and completes the job
 * as canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.messages.CcnLearnDataPointsRequest;
import com.tridium.ccn.tables.BCcnDataTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnLearnDataPointsJob  
 *
 */
public class BCcnLearnDataPointsJob extends BSimpleJob
{
  BCcnDataTable dataTable;
  BCcnDevice ccnDevice;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnLearnDataPointsJob.class);
   
  /**
   * Default constructor.
   */
  public BCcnLearnDataPointsJob()
  {
  }

  /**
   * Constructor.
   */
  public BCcnLearnDataPointsJob(BCcnDataTable ct)
  {
     dataTable = ct;
     // The device is read from the table when the job is built, so ct must be non-null here.
     ccnDevice = ct.getCcnDevice();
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
     new CcnLearnDataPointsRequest(ccnDevice, dataTable, this).execute();
  }  
  
  

}
