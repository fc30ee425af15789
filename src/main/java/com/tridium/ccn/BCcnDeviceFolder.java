package com.tridium.ccn;

import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.job.BCcnAddDevicesJob;

import javax.baja.driver.BDeviceFolder;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BCcnDeviceFolder is the parent of all BDevices.
 */
public class BCcnDeviceFolder extends BDeviceFolder {

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public static final Action submitAddDevicesJob = 
    newAction(0,new BCcnControllerList(),null);    

  public BOrd submitAddDevicesJob(BCcnControllerList list)
  {
    // Runs the action through the framework, which calls doSubmitAddDevicesJob; the result is the
    // ord of the submitted job.
    return (BOrd)invoke(submitAddDevicesJob,list,null);
  }


////////////////////////////////////////////////////////////////
// Actions 
////////////////////////////////////////////////////////////////
                                                        
  /**
   * doSubmitAddDevicesJob will submit a job to add devices
   */
  public BOrd doSubmitAddDevicesJob(BCcnControllerList list)
  {
    return new BCcnAddDevicesJob(this,list).submit(null);
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

                                                        
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDeviceFolder.class);

  /**
   * The cast holds because isParentLegal only accepts a BCcnNetwork as parent.
   */
  public final BCcnNetwork getCcnNetwork() { return (BCcnNetwork)getNetwork(); } 
                                                        
  /**
   * Checks if the parent the Device Folder is legal.
   * @param parent The Device Folders parent
   * @return true if the parent is legal
   * @throws LocalizableRuntimeException if the parent is not a BCcnNetwork
   */
  public boolean isParentLegal(BComponent parent) 
  { 
    if (  parent instanceof BCcnNetwork ) return true; 
    // Never returns false: any other parent raises the localized "CcnDeviceFolder.Drop" error from
    // the "ccn" lexicon.
    throw(new LocalizableRuntimeException("ccn", "CcnDeviceFolder.Drop"));
  }
}
