/*
 * Background job that creates points in a picTable from a point list by running one create-points
 * request. Cancelling writes a log entry and completes the job as canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.messages.CcnCreatePointsRequest;
import com.tridium.ccn.tables.BCcnPicTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAddPICPointsJob  
 *
 */
public class BCcnAddPICPointsJob extends BSimpleJob
{
  BCcnPicTable picTable = null;
  BCcnPointList pointList;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAddPICPointsJob.class);

  /**
   * Default constructor.
   */
  public BCcnAddPICPointsJob()
  {
  }

  /**
   * Constructor.
   */
  public BCcnAddPICPointsJob(BCcnPicTable picTable, BCcnPointList pointList)
  {
     this.picTable = picTable;
     this.pointList = pointList;
  }
   
  /**
   * Do cancel
   */
  public void doCancel(Context cx)
  {
     // Adds a level-2 entry to the job log, then completes the job with the canceled state.
     log().add(new JobLogItem(2, "Job Canceled"));
     complete(BJobState.canceled);
  }

  /**
   * Run the job.
   */
  public void run(Context cx) throws Exception
  {
     // run needs the two-argument constructor, because the default one leaves picTable null and
     // pointList unset. The entries go to the request unchanged, along with two false flags, and
     // the job is not passed to it.
     BCcnPointEntry[] pe = pointList.getPointList();
    new CcnCreatePointsRequest(picTable, pe, false, false).execute();
  }  
  
  

}
