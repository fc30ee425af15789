package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds one point's configuration: index, device type, control/sensor type and engineering units
 * code.
 */
public class BFidPointConfig
  extends BComponent
{
///////////////////////////////////////////////////////////////
// Property "pointIndex"
///////////////////////////////////////////////////////////////
  /**
   * @return Property pointIndex.
   */
  public int getPointIndex() { return getInt(pointIndex); }

  /**
   * Set the <code>pointIndex</code> property.
   * @param v Integer index of the point.
   */
  public void setPointIndex(int v) { setInt(pointIndex, v, null); }

  /**
   * Index of the point.
   */
  public static final Property pointIndex = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "deviceType"
///////////////////////////////////////////////////////////////
  /**
   * @return Property deviceType.
   */
  public int getDeviceType() { return getInt(deviceType); }

  /**
   * Set the <code>deviceType</code> property.
   * @param v Device type integer.
   */
  public void setDeviceType(int v) { setInt(deviceType, v, null); }

  /**
   * Device type.
   */
  public static final Property deviceType = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "ctrlSensType"
///////////////////////////////////////////////////////////////
  /**
   * @return Property ctrlSensType.
   */
  public int getCtrlSensType() { return getInt(ctrlSensType); }

  /**
   * Set the <code>ctrlSensType</code> property.
   * @param v Control/sensor type of the point.
   */
  public void setCtrlSensType(int v) { setInt(ctrlSensType, v, null); }

  /**
   * Control/sensor type of the point.
   */
  public static final Property ctrlSensType = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "eUC"
///////////////////////////////////////////////////////////////
  /**
   * @return Property eUC.
   */
  public String getEUC() { return getString(eUC); }

  /**
   * Set the <code>eUC</code> property.
   * @param v Engineering Units code for the point.
   */
  public void setEUC(String v) { setString(eUC, v, null); }

  /**
   * Engineering Units code for the point.
   */
  public static final Property eUC = newProperty(0 ,"", null);
////////////////////////////////////////////////////////////////
// Public API
////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BFidPointConfig.class);
  public Type getType() { return TYPE; }


  public BFidPointConfig()
  {
    // The default has zero for every number and an empty units code.
    this(0, (byte)0, (byte)0, "");
  }

  /**
   * The byte arguments are widened with their sign, so values above 127 are stored negative. For
   * example, (byte)200 is stored as -56.
   */
  public BFidPointConfig(int index, byte deviceType, byte csType, String euc)
  {
    setPointIndex(index);
    setDeviceType(deviceType);
    setCtrlSensType(csType);
    setEUC(euc);
  }

  /**
   * Copies the four properties into a new component, so the list can parent the copy. The point
   * must not be null.
   */
  public BFidPointConfig(BFidPointConfig point)
  {
    setPointIndex(point.getPointIndex());
    setDeviceType(point.getDeviceType());
    setCtrlSensType(point.getCtrlSensType());
    setEUC(point.getEUC());
  }
}
