/*
 * Checks three value rules: a baud rate outside the supported set is refused, numeric text parses
 * to int and float, and controllers given the same name still get separate slots.
 */
package com.tridium.ccn.enums;

import static org.junit.Assert.*;

import org.junit.Test;

import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.util.CcnStringNumberConverter;

/**
 * The value rules the jobs rest on: unsupported baud rates, number parsing,
 * and unique controller names.
 */
public class CcnEnumsTest
{
  @Test
  public void unsupportedBaudRateIsRefused()
  {
    try
    {
      BCcnBaudRateEnum.make(4800);
      fail("4800 is not a CCN rate");
    }
    catch (RuntimeException expected) {}
  }

  @Test
  public void numbersParseAcrossIntAndFloatText()
  {
    // Float text given to getInt rounds, so "2.5" becomes 3.
    assertEquals(3, CcnStringNumberConverter.getInt("2.5"));
    assertEquals(42, CcnStringNumberConverter.getInt("42"));
    assertEquals(7.25f, CcnStringNumberConverter.getFloat("7.25"), 0f);
    // Text that does not parse yields the supplied default instead.
    assertEquals(Float.valueOf(-1f), CcnStringNumberConverter.getDsFloat("n/a", Float.valueOf(-1f)));
  }

  @Test
  public void controllersWithOneNameGetUniqueSlots()
  {
    BCcnControllerList list = new BCcnControllerList();
    list.setControllerList(new BCcnControllerEntry[] {
      new BCcnControllerEntry("AHU 1", 0, 1, 0),
      new BCcnControllerEntry("AHU 1", 0, 2, 0) });
    BCcnControllerEntry[] entries = list.getControllerList();
    assertEquals(2, entries.length);
    // The space is escaped in the slot name. The second, duplicate name gets a trailing 1 while
    // keeping its own element number.
    assertEquals("AHU$201", entries[0].getName());
    assertEquals("AHU$2011", entries[1].getName());
    assertEquals(2, entries[1].getElemNo());
  }
}
