/*
 * A background job that learns the tables of one device. It is built from a device and also takes
 * that device's network. When run, it passes the device and itself to one request that does the
 * work. Cancelling logs a message and completes the job in the canceled state.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.messages.CcnLearnDeviceRequest;

import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This Job is used for Learning Tables  
 *
 */
public class BCcnLearnTablesJob
  extends BSimpleJob
  {
    public BCcnLearnTablesJob()
    {
    }
    
    public BCcnLearnTablesJob(BCcnDevice ccnDevice)
    {
      this.ccnDevice = ccnDevice;
      // The network is read from the device, so the device passed in must not be null.
      this.ccnNetwork = this.ccnDevice.getCcnNetwork();
    }

    public Type getType() { return TYPE; }        
    public static final Type TYPE = Sys.loadType(BCcnLearnTablesJob.class);
    
    BCcnNetwork ccnNetwork = null;
    BCcnDevice ccnDevice;
    Vector vt;
    
    public void doCancel(Context context)
    {      
      log().add(new JobLogItem(2, "Job Canceled"));
      complete(BJobState.canceled);
    } 
    
    public void run(Context cx) throws Exception
    { 
      // Only the device and this job reach the request. The stored network is not passed along
      // here.
      new CcnLearnDeviceRequest(ccnDevice,this).execute();
    }
  }
