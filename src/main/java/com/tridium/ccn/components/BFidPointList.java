package com.tridium.ccn.components;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Defines the list of fid configuration points belonging to the CCN module.
 *
 */
public class BFidPointList
  extends BComponent
{
//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BFidPointList.class);
  public   Type getType() { return TYPE; }

  /**
   * @return Array of registered fid points.
   */
  public BFidPointConfig[] getPointList()
  {
    return (BFidPointConfig[])getChildren(BFidPointConfig.class);
  }

  /**
   * Set the array of registered fid points.
   * @param pointList Array of registered fid points.
   */
  public void setPointList(BFidPointConfig[] pointList)
  {
    int i;
    BFidPointConfig newEntry;
    String key;
    // Existing children are cleared first, so each call replaces the whole list.
    removeAll();
    for (i = 0; i < pointList.length; i++)
    {
      // Each source is leased before it is read, so a proxied point can bring its properties up to
      // date before the copy.
      pointList[i].lease();
      newEntry = new BFidPointConfig(pointList[i]);
      // For example, EUC "AB " with index 4, device 2 and type 7 gives the key "AB_4_2_7".
      key = newEntry.getEUC().trim() + '_' + newEntry.getPointIndex() + '_' + newEntry.getDeviceType() + '_' + newEntry.getCtrlSensType();
      // The first point with a given key wins. Neither the array nor any element may be null.
      if (get(SlotPath.escape(key)) == null)
        add(SlotPath.escape(key), newEntry);
    }
  }

  /**
   * Create a point list container for the construction of registered points in the module.
   */
  public BFidPointList() {
  }
  
  public BFidPointList(BFidPointConfig[] pointList)
  {
    setPointList(pointList);
  }
}
