/*
 * Folder type that BCcnPointDeviceExt reports for its point folders. It adds only typed accessors
 * that cast the inherited network and device to the CCN classes, so they fail with a
 * ClassCastException outside a CCN network.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPointFolder is used by BCcnPointDeviceExt for
 * its dynamic point folder.
 *
 */
public class BCcnPointFolder
  extends BPointFolder
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPointFolder.class);


  ////////////////////////////////////////////////////////////////
  // CcnNetwork
  ////////////////////////////////////////////////////////////////

  public final BCcnNetwork getCcnNetwork() { return (BCcnNetwork)getNetwork(); }


  ////////////////////////////////////////////////////////////////
  // CcnDevice
  ////////////////////////////////////////////////////////////////

  public final BCcnDevice getCcnDevice() { return (BCcnDevice)getDevice(); }


}
