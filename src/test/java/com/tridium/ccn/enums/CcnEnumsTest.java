package com.tridium.ccn.enums;

import static org.junit.Assert.*;

import org.junit.Test;

import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.util.CcnStringNumberConverter;

/**
 * The value rules the jobs rest on: unit mapping between imperial and metric,
 * baud rates by rate, number parsing, and unique controller names.
 */
public class CcnEnumsTest
{
  @Test
  public void unitCodeMapsToImperialThenMetricOrdinal()
  {
    // CCN unit code 2 is unit type 1: degrees F at ordinal 2, degrees C at 3
    assertEquals(BCcnUnitMappingEnum.IDegf2, BCcnUnitMappingEnum.make(BCcnUnitMappingEnum.parseId(2, false)));
    assertEquals(BCcnUnitMappingEnum.MDegc3, BCcnUnitMappingEnum.make(BCcnUnitMappingEnum.parseId(2, true)));
    assertEquals("IDegf2", BCcnUnitMappingEnum.make(2).getTag());
    // code 255 is user defined in both systems
    assertEquals(BCcnUnitMappingEnum.USER_DEFINED_136, BCcnUnitMappingEnum.parseId(255, false));
    assertEquals(BCcnUnitMappingEnum.USER_DEFINED_136, BCcnUnitMappingEnum.parseId(255, true));
    // F to C: slope 0.5556, offset -17.78
    assertEquals(0.5556, BCcnUnitMappingEnum.getSlopM(2), 1e-9);
    assertEquals(-17.78, BCcnUnitMappingEnum.getOffsetC(2), 1e-9);
    assertEquals(1.0, BCcnUnitMappingEnum.getSlopM(255), 1e-9);
  }

  @Test
  public void baudRateIsFoundByRateAndTag()
  {
    assertSame(BCcnBaudRateEnum.Baud19200, BCcnBaudRateEnum.make(19200));
    assertSame(BCcnBaudRateEnum.Baud38400, BCcnBaudRateEnum.make("Baud38400"));
    assertEquals(9600, BCcnBaudRateEnum.make("Baud9600").getOrdinal());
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
    assertEquals(3, CcnStringNumberConverter.getInt("2.5"));
    assertEquals(42, CcnStringNumberConverter.getInt("42"));
    assertEquals(7.25f, CcnStringNumberConverter.getFloat("7.25"), 0f);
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
    assertEquals("AHU$201", entries[0].getName());
    assertEquals("AHU$2011", entries[1].getName());
    assertEquals(2, entries[1].getElemNo());
  }
}
