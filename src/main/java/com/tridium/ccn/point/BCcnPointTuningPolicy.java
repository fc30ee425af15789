package com.tridium.ccn.point;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnProxyExt.started sets each proxy's tuning policy name to "BCcnPointTuningPolicy". All three
 * write triggers below default to false, so none of them writes unless it is turned on.
 */
public class BCcnPointTuningPolicy
  extends BTuningPolicy
{ 
                 
  /**
   * If false, no write is made when the point starts.
   */
  public boolean getWriteOnStart() { return getBoolean(writeOnStart); }
  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }  
  /**
   * Write on start 
   * @default false
   */   
  public static final Property writeOnStart = newProperty(0, false, null);    
  
  /**
   * If false, no write is made when the device goes from down to up.
   */
  public boolean getWriteOnUp() { return getBoolean(writeOnUp); }
  public void setWriteOnUp(boolean v) { setBoolean(writeOnUp, v, null); }  
  /**
   * Write properties when we transition to up 
   * @default false
   */   
  public static final Property writeOnUp = newProperty(0, false, null);    
  
  /**
   * If false, no write is made when the point becomes enabled.
   */
  public boolean getWriteOnEnabled() { return getBoolean(writeOnEnabled); }
  public void setWriteOnEnabled(boolean v) { setBoolean(writeOnEnabled, v, null); }  
  /**
   * Write on enabled 
   * @default false
   */   
  public static final Property writeOnEnabled = newProperty(0, false, null);    

  
  
//////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////

/**
 * @return type of this object.
 */
public Type getType() { return TYPE; }

/**
 * Get the static type representing this class.
 * @return type
 */
public static final Type TYPE = Sys.loadType(BCcnPointTuningPolicy.class);
}
