package com.tridium.ccn.util;

public abstract class CcnStringNumberConverter
{
  public static float  getFloat(String s)
  {
    try
    {
      float f = Float.valueOf(s).floatValue();
      return f;
    }
    catch (NumberFormatException nfe)
    {
      int j = Integer.parseInt(s);
      return (float)j;
    }
  }

  public static int getInt(String s)
  {
    try
    {
    int i = Integer.parseInt(s);
    return i;
    }
    catch (NumberFormatException nfe)
    {
      float f = Float.valueOf(s).floatValue();
      return Math.round(f);
    }
  }

  public static Float getDsFloat(String fstr, Float deflt)
  {
    try
    {
      float f = getFloat(fstr);
      Float fu = new Float(f);
      return fu;
    }
    catch (NumberFormatException nfe)
    {
      return deflt;
    }
  }

}
