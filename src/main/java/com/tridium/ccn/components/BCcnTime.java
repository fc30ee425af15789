/*
 * Holds a time of day as hour, minute and second, with setters that wrap out-of-range values into
 * range and carry the overflow into the next larger field. UNSPECIFIED marks a field as not set:
 * setters store it unchanged, and carries skip any field that holds it. Carries only reach fields
 * that are already set, so the constructor sets hour, then minute, then second.
 */
package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCcnTime
  extends BComponent
  {
///////////////////////////////////////////////////////////////
// Constants
///////////////////////////////////////////////////////////////
  public static final int MIN_HOUR = 0;
  public static final int MAX_HOUR = 23;
  
  public static final int MIN_MINUTE = 0;
  public static final int MAX_MINUTE = 59;
  
  public static final int MIN_SECOND = 0;
  public static final int MAX_SECOND = 59;
  
  public static final int MIN_HUNDREDTH = 0;
  public static final int MAX_HUNDREDTH = 99;
  
  /**
   * Marker for a field with no value; 255 lies outside every range above, so it cannot be mistaken
   * for a real time part.
   */
  public static final int UNSPECIFIED = 255;
  
///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////
  protected int hour;
  protected int minute;
  protected int second;

  public static final Type TYPE = Sys.loadType(BCcnTime.class);
  public Type getType() { return TYPE; }

  public int getHour() { return hour; }
  
  public void setHour(int hr) {
    int dayCarry;
    
    //If not initialized, just do it and return.
    if (hr == UNSPECIFIED) {
      hour = hr;
      return;
    }//endif
    
    dayCarry = 0;
    // Negative hours step up by 24 and large ones step down by 24 until they fall in 0 to 23, so
    // -1 becomes 23 and 25 becomes 1.
    if (hr < 0) {
      for (;hr < 0; hr += 24)
        dayCarry--;
    } else if (hr > MAX_HOUR) {
      for (;hr > MAX_HOUR; hr -= 24)
        dayCarry++;
    }//endif //hr
    hour = hr;
  }//end setHour()



  public int getMinute() { return minute; }
  
  public void setMinute(int min) {
    //If not initialized, just do it and return.
    if (min == UNSPECIFIED) {
      minute = min;
      return;
    }//endif
    
    if (min < 0) {
      if (hour != UNSPECIFIED) {
        int hourCarry;
        // Integer division truncates toward zero, and the decrement turns that into a floor: -61
        // minutes gives -1, then -2 hours, and the loop below leaves 59.
        hourCarry = min / 60;
        if ((min % 60) != 0) hourCarry--;
        setHour(hour + hourCarry);
      }//endif //hour
      for (;min < 0; min += 60);
    } else if (min > MAX_MINUTE) {
      if (hour != UNSPECIFIED) {
        // Positive overflow carries whole hours, so 130 minutes adds 2 hours and keeps 10.
        setHour(hour + min / 60);
      }//endif //hour
      min %= 60;
    }//endif //min
    minute = min;
  }//end setMinute()



  public int getMinuteOfDay()
  {
    return (hour * 60) + minute;
  }


  public int getSecond() { return second; }

  public void setSecond(int sec) {
    //If not initialized, just do it and return.
    if (sec == UNSPECIFIED) {
      second = sec;
      return;
    }//endif
    
    if (sec < 0) {
      // A negative second borrows from minute when minute is set, otherwise directly from hour in
      // whole hours; for -30 the minute drops by one and the second becomes 30.
      if (minute != UNSPECIFIED) {
        int minCarry;
        minCarry = sec / 60;
        if ((sec % 60) != 0) minCarry--;
        setMinute(minute + minCarry);
      } else if (hour != UNSPECIFIED) {
        int hourCarry;
        hourCarry = sec / 3600;
        if ((sec % 3600) != 0) hourCarry--;
        setHour(hour + hourCarry);
      }//endif //minute
      for (;sec < 0; sec += 60);
    }//endif
    if (sec > MAX_SECOND) {
      if (minute != UNSPECIFIED) {
        setMinute(minute + sec / 60);
      } else if (hour != UNSPECIFIED) {
        setHour(hour + sec / 3600);
      }//endif //minute
      sec %= 60;
    }//endif //sec
    second = sec;
  }//end setSecond()

///////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////
  /**
   * Constructor.
   */
  public BCcnTime(int hr, int min, int sec)
  {
    setHour(hr);
    setMinute(min);
    setSecond(sec);
  }
}
