package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Used to store collections of byte values (integers) in a homogeneous list.
 *
 */
public class BCcnByteEntry extends BComponent
{
	public BCcnByteEntry()
	{

	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "index"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the index property.
   * @see #getIndex
   * @see #setIndex
   */
  public static final Property index = newProperty(0, 0, null);
  /**
   * Get the index property.
   * @see #index
   */
  public int getIndex() { return getInt(index); }
  /**
   * Set the index property.
   * @see #index
   */
  public void setIndex(int v) { setInt(index,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "value"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the value property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(0, 0, null);
  /**
   * Get the value property.
   * @see #value
   */
  public int getValue() { return getInt(value); }
  /**
   * Set the value property.
   * @see #value
   */
  public void setValue(int v) { setInt(value,v,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnByteEntry.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
