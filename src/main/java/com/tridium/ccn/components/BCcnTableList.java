package com.tridium.ccn.components;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Defines the list of tables that make up the CCN module's registered map.
 *
 */
public class BCcnTableList
  extends BComponent
{
//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BCcnTableList.class);
  public Type getType() { return TYPE; }

///////////////////////////////////////////////////////////////
// Property "tableList"
///////////////////////////////////////////////////////////////
  /**
   * Get the table list.
   */
  public BCcnTableEntry[] getTableList()
  {
    // The entries are read back from the child slots.
    return (BCcnTableEntry[])getChildren(BCcnTableEntry.class);
  }

  /**
   * Set the table list.
   */
  public void setTableList(BCcnTableEntry[] tableList)
  {
    int i;
    BCcnTableEntry newEntry;
     
    // Nothing is removed first, so each call adds to the tables already present. Null elements are
    // skipped, but a null array throws.
    for (i = 0; i < tableList.length; i++)
    {
    	if (tableList[i] != null)
      {

    		newEntry = new BCcnTableEntry(tableList[i]);
    
    		// The escaped table name is the slot name. A table whose name is already present is
    		// ignored.
    		if (get(SlotPath.escape(tableList[i].getTableName())) == null)
    			add(SlotPath.escape(newEntry.getTableName()), newEntry);
      }
    }
  }

  /**
   * Create a table list.  If this is used, the list will be
   * empty until it is set.
   */

  public BCcnTableList() {
  }

  public BCcnTableList(BCcnTableEntry[] list)
  {
    setTableList(list);
  }
}
