package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnBridgesEntry contains bus numbers of busses containing bridges.
 *
 */
@SuppressWarnings("serial")
public class BCcnBridgesEntry extends BComponent
{
	public BCcnBridgesEntry()
	{
	}

	public BCcnBridgesEntry(int busNo)
	{
		setBridgeBus(busNo);
	}

	public BCcnBridgesEntry(BCcnBridgesEntry entry)
	{
		setBridgeBus(entry.getBridgeBus());
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "bridgeBus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the bridgeBus property.
   * @see #getBridgeBus
   * @see #setBridgeBus
   */
  public static final Property bridgeBus = newProperty(1, 0, null);
  /**
   * Get the bridgeBus property.
   * @see #bridgeBus
   */
  public int getBridgeBus() { return getInt(bridgeBus); }
  /**
   * Set the bridgeBus property.
   * @see #bridgeBus
   */
  public void setBridgeBus(int v) { setInt(bridgeBus,v,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnBridgesEntry.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
