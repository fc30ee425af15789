/*
 * A background job that learns the devices on a network. It keeps the network it was built with,
 * and when run it passes that network and itself to one request that does the work. Cancelling
 * logs a message and completes the job in the canceled state.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.messages.CcnLearnNetworkRequest;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This Job is used for Learning Devices 
 *
 */
public class BCcnLearnDevicesJob
  extends BSimpleJob
  {
    public BCcnLearnDevicesJob() 
    { 
    }
    
    public BCcnLearnDevicesJob(BCcnNetwork ccnNetwork)
    {
      // The no-argument constructor leaves this field null, so run would hand a null network to
      // the request.
      this.ccnNetwork = ccnNetwork;
    }
    
    public Type getType() { return TYPE; }        
    public static final Type TYPE = Sys.loadType(BCcnLearnDevicesJob.class);
    
    BCcnNetwork ccnNetwork = null;
    
    void removeLearnedDevice(int index)
	{
		
	}
		
    public void doCancel(Context context)
    {      
      log().add(new JobLogItem(2, "Job Canceled"));
      complete(BJobState.canceled);
    } 
    
    public void run(Context cx) throws Exception
    {      
      // The request receives this job along with the network. Run finishes when execute returns or
      // throws.
      new CcnLearnNetworkRequest(ccnNetwork,this).execute();
    }
  }
