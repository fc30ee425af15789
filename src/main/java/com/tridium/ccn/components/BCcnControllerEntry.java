package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnControllerEntry is a component that represents Controllers device
 * attributes in the Controller folder.
 *
 */
@SuppressWarnings("serial")
public class BCcnControllerEntry extends BComponent
{
	public BCcnControllerEntry()
	{
		this("", 0, 0, 0);
	}

	public BCcnControllerEntry(String newDevName, int newBusNo, int newElemNo, int newDevType)
	{
			setDevName(newDevName);
			setBusNo(newBusNo);
			setElemNo(newElemNo);
			setDevType(newDevType);
	}

	public BCcnControllerEntry(BCcnControllerEntry entry)
	{
		setDevName(entry.getDevName());
		setBusNo(entry.getBusNo());
		setElemNo(entry.getElemNo());
		setDevType(entry.getDevType());
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "devName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the devName property.
   * @see #getDevName
   * @see #setDevName
   */
  public static final Property devName = newProperty(0, "CCN", null);
  /**
   * Get the devName property.
   * @see #devName
   */
  public String getDevName() { return getString(devName); }
  /**
   * Set the devName property.
   * @see #devName
   */
  public void setDevName(String v) { setString(devName,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "elemNo"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the elemNo property.
   * @see #getElemNo
   * @see #setElemNo
   */
  public static final Property elemNo = newProperty(0, 0, null);
  /**
   * Get the elemNo property.
   * @see #elemNo
   */
  public int getElemNo() { return getInt(elemNo); }
  /**
   * Set the elemNo property.
   * @see #elemNo
   */
  public void setElemNo(int v) { setInt(elemNo,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "busNo"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the busNo property.
   * @see #getBusNo
   * @see #setBusNo
   */
  public static final Property busNo = newProperty(0, 0, null);
  /**
   * Get the busNo property.
   * @see #busNo
   */
  public int getBusNo() { return getInt(busNo); }
  /**
   * Set the busNo property.
   * @see #busNo
   */
  public void setBusNo(int v) { setInt(busNo,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "devType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the devType property.
   * @see #getDevType
   * @see #setDevType
   */
  public static final Property devType = newProperty(0, 0, null);
  /**
   * Get the devType property.
   * @see #devType
   */
  public int getDevType() { return getInt(devType); }
  /**
   * Set the devType property.
   * @see #devType
   */
  public void setDevType(int v) { setInt(devType,v,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnControllerEntry.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
