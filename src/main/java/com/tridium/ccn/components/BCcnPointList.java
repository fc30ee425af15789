package com.tridium.ccn.components;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BCcnPointList contains maps to define searchable points belonging to a CCN object.
 *
 */
public class BCcnPointList
  extends BComponent
{
///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////
  private BCcnPointEntry[] pointList;

//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BCcnPointList.class);
  public Type getType() { return TYPE; }

///////////////////////////////////////////////////////////////
// Property "pointList"
///////////////////////////////////////////////////////////////

  /**
   * @return Array of points.
   */
  public BCcnPointEntry[] getPointList()
  {
    // The entries are read back from the child slots, not from the pointList field.
    return (BCcnPointEntry[])getChildren(BCcnPointEntry.class);
  }

  /**
   * Set the <code>pointList</code> property.
   * @param pointList Array of points.
   */
  public void setPointList(BCcnPointEntry[] pointList)
  {
  	 String key;
  	 BCcnPointEntry childEntry;
  	 StringBuffer valueBuf;
  	 int i;

  	 // Existing children are cleared first, so each call replaces the whole list rather than
  	 // merging into it.
  	 removeAll();
  	 for (i = 0; i < pointList.length; i++)
  	 {
  	 	// A new entry is built from each input and that copy is added, so the caller's entries are
  	 	// never parented here.
  	 	childEntry = new BCcnPointEntry(pointList[i]);
  	    valueBuf = new StringBuffer();
  	    
  	    // Entries with an empty field name get no slot.
  	    if ((childEntry.getFieldName().length() == 0) || (childEntry.getFieldName() == null)) 	
  	       continue;
  
  		// The field index is followed directly by the trimmed name with no separator. The other
  		// parts are joined with '_'.
  		valueBuf.append(childEntry.getFieldIndex()).append(childEntry.getFieldName().trim()).append('_').append(childEntry.getPointDataType()).append('_');
  	    valueBuf.append(childEntry.getDescription()).append('_').append(childEntry.getConfigFlags()).append('_').append(childEntry.getDiscreteTextOffset());
  	    key = valueBuf.toString();
  	       
  	    // The escaped key is the slot name. The first entry with a given key wins and later
  	    // duplicates are dropped.
  	    if (get(SlotPath.escape(key)) == null)
  	       add(SlotPath.escape(key), childEntry);
  	 }
   }

  private final void initFields()
  {
    pointList = null;
  }

  /**
   * BCcnPointList no args constructor, used to build a list of CCN points.
   */
  public BCcnPointList() {
    initFields();
    pointList = new BCcnPointEntry[0];
  }

  /**
   * BCcnPointList contructor, used to build a list of CCN points.
   */
  public BCcnPointList(BCcnPointEntry[] pointList)
  {
    initFields();
    // The array must not be null, since its length is read before any element.
    setPointList(pointList);
  }
}
