/*
 * A background job that learns a device's data tables. It is built from a POC table and takes the
 * owning device from that table. When run, it passes the device, the table and itself to one
 * request whose execute call does the learning. Cancelling logs a message and ends the job as
 * canceled.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.messages.CcnLearnPocTableRequest;
import com.tridium.ccn.tables.BCcnPocTable;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This Job is used for Learning Data Tables  
 *
 */
public class BCcnLearnDataTablesJob
  extends BSimpleJob
  {
    public BCcnLearnDataTablesJob()
    {
    }
  
    public BCcnLearnDataTablesJob(BCcnPocTable pocTable)
    {
      this.pocTable = pocTable;
      // The device is read from the table, so the table passed in must not be null. The
      // no-argument constructor leaves both fields null.
      this.ccnDevice = pocTable.getCcnDevice();
    } 
    
    public Type getType() { return TYPE; }        
    public static final Type TYPE = Sys.loadType(BCcnLearnDataTablesJob.class);
    
    BCcnPocTable pocTable;
    BCcnDevice ccnDevice;

    /**
     * Cancelling only logs and sets the final state. This method does not touch a request that run
     * has already started.
     */
    public void doCancel(Context context)
    {      
      log().add(new JobLogItem(2, "Job Canceled"));
      complete(BJobState.canceled);
    } 
    
    public void run(Context cx) throws Exception
    { 
      // All learning happens inside execute, so run returns when that call returns. An exception
      // from it propagates out of run.
      new CcnLearnPocTableRequest(ccnDevice,pocTable,this).execute();
    }
  }
