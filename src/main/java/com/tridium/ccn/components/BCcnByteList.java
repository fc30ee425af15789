package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Stores arrays of byte values (integers) in a reasonably efficient manner.
 *
 */
public class BCcnByteList extends BComponent
{
	public BCcnByteList()
	{
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnByteList.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
