/*
 * Runs a PIC-table learn as a background job: the constructor caches the table and its device, run
 * passes both and the job to a CcnLearnPICPointsRequest, and doCancel logs the cancel and
 * completes the job as canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.messages.CcnLearnPICPointsRequest;
import com.tridium.ccn.tables.BCcnPicTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCcnLearnPICPointsJob
  extends BSimpleJob
{
  public BCcnLearnPICPointsJob() {}
  
  public BCcnLearnPICPointsJob(BCcnPicTable picTable)
  {
    this.picTable = picTable;
    // The device is read from the table once here, not again at run time.
    ccnDevice = picTable.getCcnDevice();
  }
            
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BCcnLearnPICPointsJob.class);
  BCcnPicTable picTable;
  BCcnDevice ccnDevice;
  
  public void doCancel(Context context)
  {      
    log().add(new JobLogItem(2, "Job Canceled"));
    complete(BJobState.canceled);
  }
  
  public void run(Context cx)
    throws Exception
  {
    // The request receives this job as a callback target.
    new CcnLearnPICPointsRequest(picTable, ccnDevice, this).execute();
  }
}
