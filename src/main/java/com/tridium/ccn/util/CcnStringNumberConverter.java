/*
 * Parses numbers from strings leniently: getFloat falls back to an integer parse, and getInt falls
 * back to a rounded float, so "2.6" gives 3. getDsFloat returns its default when neither parse
 * succeeds.
 */
package com.tridium.ccn.util;

public abstract class CcnStringNumberConverter
{
  public static float  getFloat(String s)
  {
    try
    {
      return Float.valueOf(s).floatValue();
    }
    catch (NumberFormatException nfe)
    {
      return (float)Integer.parseInt(s);
    }
  }

  public static int getInt(String s)
  {
    try
    {
    return Integer.parseInt(s);
    }
    catch (NumberFormatException nfe)
    {
      return Math.round(Float.valueOf(s).floatValue());
    }
  }

  public static Float getDsFloat(String fstr, Float deflt)
  {
    try
    {
      return new Float(getFloat(fstr));
    }
    catch (NumberFormatException nfe)
    {
      return deflt;
    }
  }

}
