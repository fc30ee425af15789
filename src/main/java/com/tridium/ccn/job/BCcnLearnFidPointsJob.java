/*
 * A background job that learns the FID points of a table. It is built from a FID table and takes
 * the owning device from that table. When run, it passes the table, the device and itself to one
 * request that does the work. Cancelling logs a message and ends the job as canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.messages.CcnLearnFidPointsRequest;
import com.tridium.ccn.tables.BCcnFidTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This Job is used for Learning Fid Points  
 *
 */
public class BCcnLearnFidPointsJob
  extends BSimpleJob
  {
    public BCcnLearnFidPointsJob()
    {
    }

    public BCcnLearnFidPointsJob(BCcnFidTable fidTable)
    {
      this.fidTable = fidTable;
      // The device comes from the table, so the table passed in must not be null.
      this.ccnDevice = fidTable.getCcnDevice();
    } 
            
    public Type getType() { return TYPE; }        
    public static final Type TYPE = Sys.loadType(BCcnLearnFidPointsJob.class);
    
    BCcnFidTable fidTable;
    BCcnDevice ccnDevice;

    public void doCancel(Context context)
    {      
      log().add(new JobLogItem(2, "Job Canceled"));
      complete(BJobState.canceled);
    } 
    
    public void run(Context cx) throws Exception
    { 
      // The argument order here is table then device, which is the reverse of the data-table job.
      // All work happens inside execute.
      new CcnLearnFidPointsRequest(fidTable,ccnDevice,this).execute();
    }
  }
