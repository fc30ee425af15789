/*
 * Keeps a fixed table of IO point type entries and finds one by its device type and control/sensor
 * type pair. The table is grouped by device type: 1 for the intrinsic outputs, 2 for analog out, 3
 * for analog in and 4 for discrete in. Each entry also carries a display format, units code, EUC
 * string and limit strings, and callers receive the shared table object itself.
 */
package com.tridium.ccn.util;

public class FidIOPointTypes
{
  /**
   * Scans the table from the start and returns the first entry whose device type equals type and
   * whose control/sensor type equals style. Each pair appears only once in the table, so the order
   * does not change the result. For example, (3,4) yields the static pressure entry with limits
   * "0.0" to "5.0".
   */
  public static BFidIOPointTypeEntry getListItem(int type, int style)
  {
    for(int i=0; i<entries.length; i++)
    {
      if(entries[i].getDevicetype()==type && entries[i].getCtrlSensType()==style)
      return entries[i];
    }
    // No pair matched, which includes gaps in the numbering such as (2,10) or (3,12), so callers
    // must handle null.
    return null;
  }

  /**
   * Analog-in styles 13 to 18 repeat the description, units and limits of styles 3 to 8 under
   * separate keys, so either code resolves to the same settings.
   */
  private final static BFidIOPointTypeEntry[] entries =
  {
//Intrinsics
  new BFidIOPointTypeEntry(1,1,"DO- Enthalpy",0,0," ","0","0"),
  new BFidIOPointTypeEntry(1,2,"DO- Analog",0,0," ","0","0"),
  new BFidIOPointTypeEntry(1,3,"DO- Interlock",0,0," ","0","0"),
  new BFidIOPointTypeEntry(1,4,"DO- Timeclock",0,0," ","0","0"),
  new BFidIOPointTypeEntry(1,5,"DO- Emergency Backup",0,0," ","0","0"),
  new BFidIOPointTypeEntry(1,6,"DO- Timeclock w Space Temp",0,0," ","0","0"),
//Analog out
  new BFidIOPointTypeEntry(2,1,"AO- Shared Transducer",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,2,"AO- Cooling Coil",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,3,"AO- Heating Coil",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,4,"AO- Duct Reset",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,5,"AO- Humidification",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,6,"AO- Inlet Guide Vane",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,7,"AO- Water Reset",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,8,"AO- Multizone Damper",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,9,"AO- Mixed Air Damper",1,9,"TPSI","0.0","16.5"),
  new BFidIOPointTypeEntry(2,11,"AO- Adaptable",1,9,"TPSI","0.0","16.5"),
//Analog In
  new BFidIOPointTypeEntry(3,1,"AI- 10K Thermistor",1,1,"TTEM","-9.0","244.0"),
  new BFidIOPointTypeEntry(3,2,"AI- RTD Temperature",1,1,"TTEM","-9.0","244.0"),
  new BFidIOPointTypeEntry(3,3,"AI- Relative Humidity",1,46,"TPER","0","99"),
  new BFidIOPointTypeEntry(3,4,"AI- Static Pressure",1,4,"TINC","0.0","5.0"),
  new BFidIOPointTypeEntry(3,5,"AI- 4 20 Milliamp",1,5,"TMIL","4.0","20.0"),
  new BFidIOPointTypeEntry(3,6,"AI- Chiller Delta Temp",1,6,"TDTM","-0.9","24.3"),
  new BFidIOPointTypeEntry(3,7,"AI- 100 Ohm Platinum Temp",1,1,"TTEM","-9.0","244.0"),
  new BFidIOPointTypeEntry(3,8,"AI- Boiler Delta Temp",1,8,"TTMP","-3.0","81.0"),
  new BFidIOPointTypeEntry(3,9,"AI- Generic Analog Input",1,0,"TNUM","0","255"),
  new BFidIOPointTypeEntry(3,10,"AI- 10 Vdc Input",1,10,"TVOL","0.0","10.0"),
  new BFidIOPointTypeEntry(3,11,"AI- 5K Thermistor",1,1,"TTEM","-9.0","244.0"),
  new BFidIOPointTypeEntry(3,13,"AI- Relative Humidity",1,46,"TPER","0","99"),
  new BFidIOPointTypeEntry(3,14,"AI- Static Pressure",1,4,"TINC","0.0","5.0"),
  new BFidIOPointTypeEntry(3,15,"AI- 4 20 Milliamp",1,5,"TMIL","4.0","20.0"),
  new BFidIOPointTypeEntry(3,16,"AI- Chiller Delta Temp",1,6,"TDTM","-0.9","24.3"),
  new BFidIOPointTypeEntry(3,17,"AI- 100 Ohm Platinum Temp",1,1,"TTEM","-9.0","244.0"),
  new BFidIOPointTypeEntry(3,18,"AI- Boiler Delta Temp",1,8,"TTMP","-3.0","81.0"),
// Discrete In

  new BFidIOPointTypeEntry(4,0,"DI- Sensed Discrete Input",0,0," ","0","0"),
  new BFidIOPointTypeEntry(4,1,"DI- Pulsed Discrete Input",0,0," ","0","0")
  };

}
