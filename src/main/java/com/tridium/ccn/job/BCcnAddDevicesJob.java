/*
 * Background job that creates devices from a controller list through one create-devices request,
 * which also receives the job. Devices go either straight under a network or under a device
 * folder. The folder constructor reads the network from the folder, so both paths hand the request
 * a network. On the network path deviceFolder stays null.
 */
package com.tridium.ccn.job;

import com.tridium.ccn.BCcnDeviceFolder;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.messages.CcnCreateDevicesRequest;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLogItem;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAddDevicesJob  
 *
 */
public class BCcnAddDevicesJob extends BSimpleJob
{
  BCcnNetwork ccnNetwork = null;
  BCcnControllerList controllerList = null;
  BCcnDeviceFolder deviceFolder = null;
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAddDevicesJob.class);

  /**
   * Default constructor.
   */
  public BCcnAddDevicesJob()
  {
  }

  /**
   * Constructor for devices added under the network.
   */
  public BCcnAddDevicesJob(BCcnNetwork ccnNetwork, BCcnControllerList controllerList)
  {
     this.ccnNetwork = ccnNetwork;
     this.controllerList = controllerList;
  }

  /**
   * Constructor for devices added under a device folder.
   */
  public BCcnAddDevicesJob(BCcnDeviceFolder deviceFolder, BCcnControllerList controllerList)
  {
     this.deviceFolder = deviceFolder;
     // Reads the network from the folder so run can pass the request a network alongside the
     // folder. This means deviceFolder must be non-null here.
     ccnNetwork = deviceFolder.getCcnNetwork();
     this.controllerList = controllerList;
  }
   
  /**
   * Do cancel
   */
  public void doCancel(Context cx)
  {
     log().add(new JobLogItem(2, "Job Canceled"));
     complete(BJobState.canceled);
  }

  /**
   * Run the job.
   */
  public void run(Context cx) throws Exception
  {
  	// one hundredth of the number to add. 
     int progress = controllerList.getControllerList().length/100;
     // Integer division truncates, so 250 controllers report 2 and anything under 100 reports 0.
     // The value is reported before the request runs.
     this.progress(progress);      
    new CcnCreateDevicesRequest(ccnNetwork, deviceFolder, controllerList, this).execute();
    
  }  
  


}
