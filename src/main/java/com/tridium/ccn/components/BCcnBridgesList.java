package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnBridgesList is a list of bus numbers of busses containing bridges.
 *
 */
@SuppressWarnings("serial")
public class BCcnBridgesList extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnBridgesList.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/* Get entry array */
	public BCcnBridgesEntry[] getBridgesList()
	{
		return (BCcnBridgesEntry[]) getChildren(BCcnBridgesEntry.class);
	}

}
