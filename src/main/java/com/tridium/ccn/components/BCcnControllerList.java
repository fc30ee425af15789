/*
 * Keeps CCN controller entries as child components of this Baja component. The array constructor
 * and setControllerList add a copy of each given entry, and getControllerList reads back every
 * child of the entry type.
 */
package com.tridium.ccn.components;

import com.tridium.ccn.util.TargetNameContainer;
import com.tridium.util.ObjectUtil;

import java.util.HashMap;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnControllerList is a list of CCN controllers.
 *
 */
@SuppressWarnings("serial")
public class BCcnControllerList extends BComponent
{
	public BCcnControllerList()
	{
	}

	public BCcnControllerList(BCcnControllerEntry[] newControllerList)
	{
		setControllerList(newControllerList);
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnControllerList.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/* Get the entry list */
	public BCcnControllerEntry[] getControllerList()
	{
		// Returns every child of the entry type, including entries added by earlier calls to
		// setControllerList.
		return (BCcnControllerEntry[]) getChildren(BCcnControllerEntry.class);
	}

	/* Set the entry list */
	public void setControllerList(BCcnControllerEntry[] newControllerList)
	{
        // Only adds children and removes none, so calling this twice with the same two entries
        // leaves four children.
        for (int nIndex = 0; nIndex < newControllerList.length; nIndex++)
        {
			BCcnControllerEntry tmpController = new BCcnControllerEntry(newControllerList[nIndex]);
            // The slot name starts from the device name, is made unique through a
            // TargetNameContainer over this component, and is then escaped for use as a slot name.
            add(SlotPath.escape(ObjectUtil.generateUniqueName(tmpController.getDevName(),new TargetNameContainer(this, new HashMap()))), tmpController);
        }
	}
}
