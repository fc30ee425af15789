/*
 * Static lookup tables that turn numeric codes into display strings, plus one reverse lookup from
 * text back to a number. Each method is stateless and works on its own. It sets a default result,
 * overwrites it in a switch or if-chain on the input, prints the stack trace of any exception, and
 * returns whatever result then holds. Codes with no match keep the default: the empty string for
 * data types and units, and "0" for discrete offsets. setProperForceLevel and
 * setProperForceLevelForEntry form a pair: the first turns a "LevelN" string into a description,
 * and the second turns that description back into N.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.messages.CcnMessageConst;

/**
 *  General utility class for converting type enums into String or visa-versa.
 */
public class CcnEnumsUtil implements CcnMessageConst
{
  /**
   * Maps a numeric data-type code to its type name. Codes in one category fall through to a single
   * string, so 18 through 21 all yield "controllerName". Codes outside 0–51 match no case and
   * return the empty string set below.
   */
  public static String setProperDataTypeEnum(int value)
  {
    // Empty default, kept for any code without a case, such as -1 or 52.
    String result = "";
    try
    {
      switch (value)
      {
        case 0:
          result = "eightBitFlags";
          break;
        case 1:
          result = "unsignedChar";
          break;
        case 2:
          result = "unsignedInt";
          break;
        case 9:
          result = "signedChar";
          break;
        case 10:
          result = "signedInt";
          break;
        case 17:
          result = "BCD";
          break;
        case 6:
          result = "BEST_FloatingPoint";
          break;
        case 7:
          result = "IEEE_FloatingPoint";
          break;
        case 12:
          result = "timeInTwoBytes";
          break;
        case 16:
          result = "Name";
          break;
        case 18:
        case 19:
        case 20:
        case 21:
          result = "controllerName";
          break;//controllerNameFormat
        case 22:
        case 23:
        case 24:
          result = "pointName";
          break;//pointNameFormat
        // Seven consecutive codes, 25 through 31, all report as a schedule point number.
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
          result = "schedulePointNo";
          break;
        case 32:
          result = "phoneNumber";
          break;
        case 33:
          result = "password";
          break;
        case 34:
          result = "ASCII";
          break;
        case 48:
          result = "linkedFloatingPointValue";
          break;
        case 49:
        case 50:
          result = "numberOfDecimalPlaces";
          break;
        // The gaps in the numbering (3–5, 8, 11, 13–15 and 35–47) are grouped here and reported as
        // "notUsed". This is distinct from the empty string returned for codes past 51.
        case 3:
        case 4:
        case 5:
        case 8:
        case 11:
        case 13:
        case 14:
        case 15:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
          result = "notUsed";
          break;
        // This is the highest code handled; any value above it leaves result empty.
        case 51:
          result = "doubleTimeInFourBytes";
          break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  public static String setProperUnitsMappingEnum(int value)
  {
    String result = "";
    try
    {
      switch (value)
      {
        // These five codes yield a single space, a visible blank label. That differs from the
        // empty string returned for unknown codes.
        case 0:
        case 1:
        case 112:
        case 113:
        case 136:
          result = " ";
          break;
        case 2:
        case 42:
          result = "\u00baF";
          break;
        case 3:
        case 43:
          result = "\u00baC";
          break;
        case 4:
        case 5:
          result = "%";
          break;
        case 6:
        case 34:
          result = "\"H2O";
          break;
        case 7:
          result = "Pa";
          break;
        case 8:
        case 9:
          result = "mA";
          break;
        case 10:
          result = "^F";
          break;
        case 11:
          result = "^C";
          break;
        case 12:
        case 13:
        case 48:
        case 49:
          result = "volts";
          break;
        case 14:
          result = "psi";
          break;
        case 15:
        case 25:
        case 107:
          result = "kPa";
          break;
        case 16:
          result = "gpm";
          break;
        case 17:
          result = "l/min";
          break;
        case 18:
          result = "gph";
          break;
        case 19:
          result = "l/h";
          break;
        case 20:
          result = "kgpm";
          break;
        case 21:
        case 51:
        case 57:
          result = "m3/min";
          break;
        case 22:
          result = "kgph";
          break;
        case 23:
        case 53:
        case 59:
          result = "m3/h";
          break;
        case 24:
          result = "psig";
          break;
        case 26:
          result = "lbs/hr";
          break;
        case 27:
        case 29:
          result = "kg/h";
          break;
        case 28:
          result = "klbs/hr";
          break;
        case 30:
          result = "btu/hr";
          break;
        case 31:
        case 33:
          result = "kW";
          break;
        case 32:
          result = "mbtu/h";
          break;
        case 35:
          result = "mmH2O";
          break;
        case 36:
        case 106:
          result = "\"Hg";
          break;
        case 37:
          result = "mmHg";
          break;
        case 38:
        case 39:
          result = "kWh";
          break;
        case 40:
        case 41:
        case 109:
          result = "kW";
          break;
        case 44:
        case 45:
          result = "%RH";
          break;
        case 46:
        case 47:
          result = "amps";
          break;
        case 50:
        case 78:
          result = "cfm";
          break;
        case 52:
          result = "cfh";
          break;
        case 54:
          result = "fpm";
          break;
        case 55:
          result = "m/sec";
          break;
        case 56:
          result = "kcfm";
          break;
        case 58:
          result = "kcfh";
          break;
        case 60:
        case 61:
        case 108:
        case 110:
        case 134:
        case 135:
          result = "tons";
          break;
        case 62:
        case 63:
          result = "tons/h";
          break;
        case 64:
        case 65:
        case 88:
        case 89:
          result = "rpm";
          break;
        case 66:
        case 67:
          result = "%open";
          break;
        case 68:
        case 69:
        case 86:
        case 87:
          result = "hours";
          break;
        case 70:
          result = "gals";
          break;
        case 71:
          result = "litres";
          break;
        case 72:
          result = "btu/lb";
          break;
        case 73:
          result = "kJ/Kg";
          break;
        case 74:
          result = "gps";
          break;
        case 75:
        case 79:
        case 105:
          result = "l/sec";
          break;
        case 76:
          result = "sqft";
          break;
        case 77:
          result = "m2";
          break;
        case 80:
        case 81:
          result = "sec";
          break;
        case 82:
        case 83:
          result = "Hz";
          break;
        case 84:
        case 85:
          result = "min";
          break;
        case 90:
        case 91:
          result = "kWh/p";
          break;
        case 92:
        case 93:
          result = "pulses";
          break;
        case 94:
        case 95:
          result = "uS";
          break;
        case 96:
        case 97:
          result = "pH";
          break;
        case 98:
        case 99:
          result = "usec";
          break;
        case 100:
        case 101:
          result = "steps";
          break;
        case 102:
          result = "feet";
          break;
        case 103:
          result = "meters";
          break;
        case 104:
          result = "gpm";
          break;
        case 111:
          result = "kCal/m";
          break;
        case 114:
        case 115:
          result = "cycles";
          break;
        case 116:
        case 117:
          result = "PPM";
          break;
        case 118:
          result = "KGal";
          break;
        case 119:
          result = "cu Mtr";
          break;
        case 120:
          result = "lbs";
          break;
        case 121:
        case 123:
          result = "Kg";
          break;
        case 122:
          result = "Klbs";
          break;
        case 124:
          result = "BTU";
          break;
        case 125:
        case 127:
          result = "Kwh";
          break;
        case 126:
          result = "MBTU";
          break;
        case 128:
          result = "cu ft";
          break;
        case 129:
          result = "cu Mtr";
          break;
        case 130:
          result = "K cu ft";
          break;
        case 131:
          result = "cu Mtr";
          break;
        case 132:
          result = "Gals";
          break;
        case 133:
          result = "Litres";
          break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Turns a force-level string of the form "LevelN" into its description. The digits after the
   * five-character prefix are parsed, so "Level3" gives 3 and then "Service tool command ON".
   * Null, a single space, or a string without the "Level" prefix leaves the level at 0 and returns
   * a single space. Levels above 15, and negative levels, also return a space through the default
   * branch.
   */
  public static String setProperForceLevel(String value)
  {
    String result = "";
    // Starts at 0 so that any input that skips the parse still reaches the switch and resolves to
    // level 0.
    int valueInt = 0;
    try
    {
      // The null check has to come first, because both later tests are calls made on value.
      if (value != null && !value.equalsIgnoreCase(" ") && value.startsWith("Level"))
      {
        // substring(5) drops the "Level" prefix. Integer.parseInt does not trim, so "Level 3" or
        // "LevelX" throws NumberFormatException. The switch is then skipped, and the method
        // returns the empty string instead of a space.
        valueInt = Integer.parseInt(value.substring(5));
      }
      switch (valueInt)
      {
        case 0:
          result = " ";
          break;
        case 1:
          result = "Service tool override";
          break;
        case 2:
          result = "Internal safety override";
          break;
        case 3:
          result = "Service tool command ON";
          break;
        case 4:
          result = "Supervisor override";
          break;
        case 5:
          result = "Offsite monitoring override";
          break;
        case 6:
          result = "Minimum OFF or ON time command rejection";
          break;
        case 7:
          result = "Controlling POC commands";
          break;
        case 8:
          result = "BEST command";
          break;
        case 9:
          result = "Temperature override";
          break;
        case 10:
          result = "Loadshed";
          break;
        // Levels 11 through 15 share the "spare" description, so setProperForceLevelForEntry can
        // only map it back to 11.
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
          result = "spare";
          break;
        // Catches 16 and above, as well as negative numbers; "Level-2" parses to -2 and lands
        // here.
        default:
          result = " ";
          break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reverse of setProperForceLevel: matches a description case-insensitively and returns its level
   * number, so "loadshed" gives 10. Text that matches nothing returns 0, the same as a single
   * space. A null value throws on the first equalsIgnoreCase call inside the try, has its stack
   * trace printed, and also returns 0.
   */
  public static int setProperForceLevelForEntry(String value)
  {
    int result = 0;
    try
    {
      if (value.equalsIgnoreCase(" "))
      {
        result = 0;
      }
      else if (value.equalsIgnoreCase("Service tool override"))
      {
        result = 1;
      }
      else if (value.equalsIgnoreCase("Internal safety override"))
      {
        result = 2;
      }
      else if (value.equalsIgnoreCase("Service tool command ON"))
      {
        result = 3;
      }
      else if (value.equalsIgnoreCase("Supervisor override"))
      {
        result = 4;
      }
      else if (value.equalsIgnoreCase("Offsite monitoring override"))
      {
        result = 5;
      }
      else if (value.equalsIgnoreCase("Minimum OFF or ON time command rejection"))
      {
        result = 6;
      }
      else if (value.equalsIgnoreCase("Controlling POC commands"))
      {
        result = 7;
      }
      else if (value.equalsIgnoreCase("BEST command"))
      {
        result = 8;
      }
      else if (value.equalsIgnoreCase("Temperature override"))
      {
        result = 9;
      }
      else if (value.equalsIgnoreCase("Loadshed"))
      {
        result = 10;
      }
      else if (value.equalsIgnoreCase("spare"))
      {
        // Only 11 comes back for "spare", so a level from 12 to 15 converted to text and back
        // becomes 11.
        result = 11;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Maps a discrete-state code to its state label. From 2 to 37, codes come in groups of four that
   * name two opposite states: 10 and 13 give "Off", while 11 and 12 give "On". Above 37, most
   * codes have a label of their own, often as adjacent opposites such as 48 "Clean" and 49
   * "Dirty".
   */
  public static String setProperDiscreteOffset(int value)
  {
    // This "0" default is returned for any code without a case, such as 74, so an unknown code
    // reads the same as code 0.
    String result = "0";
    try
    {
      switch (value)
      {
        case 0:
          result = "0";
          break;
        case 1:
          result = "1";
          break;
        case 2:
        case 5:
          result = "Stop";
          break;
        case 3:
          result = "Start";
          break;
        case 4:
          result = "Start";
          break;
        case 6:
        case 9:
          result = "Disable";
          break;
        case 7:
        case 8:
          result = "Enable";
          break;
        case 10:
        case 13:
          result = "Off";
          break;
        case 11:
        case 12:
        // 58 also maps to "On", outside the four-code group of its neighbours.
        case 58:
          result = "On";
          break;
        case 14:
        case 17:
          result = "Close";
          break;
        case 15:
        case 16:
          result = "Open";
          break;
        case 18:
        case 21:
          result = "Low";
          break;
        case 19:
        case 20:
          result = "High";
          break;
        case 22:
        case 25:
        // 44 shares "Normal" with 22 and 25.
        case 44:
          result = "Normal";
          break;
        case 23:
        case 24:
          result = "Alarm";
          break;
        case 26:
        case 29:
          result = "EmergencyStop";
          break;
        case 27:
        case 28:
          result = "Enabled";
          break;
        case 30:
        case 33:
          result = "No";
          break;
        case 31:
        case 32:
          result = "Yes";
          break;
        case 34:
        case 37:
          result = "False";
          break;
        case 35:
        case 36:
          result = "True";
          break;
        case 38:
          result = "Discrete";
          break;
        case 39:
          result = "Analog";
          break;
        case 40:
          result = "Linear";
          break;
        case 41:
          result = "NonLinear";
          break;
        case 42:
          result = "Flow";
          break;
        case 43:
          result = "Energy";
          break;
        case 45:
          result = "Invert";
          break;
        case 46:
        // Codes 46 and 47 yield a single-space label rather than text.
        case 47:
          result = " ";
          break;
        case 48:
          result = "Clean";
          break;
        case 49:
          result = "Dirty";
          break;
        case 50:
          result = "Cool";
          break;
        case 51:
          result = "Heat";
          break;
        case 52:
          result = "Down";
          break;
        case 53:
          result = "Up";
          break;
        case 54:
          result = "Slow";
          break;
        case 55:
          result = "Fast";
          break;
        case 56:
          result = "Manual";
          break;
        case 57:
        case 59:
          result = "Auto";
          break;
        case 60:
          result = "Water";
          break;
        case 61:
          result = "Brine";
          break;
        case 62:
          result = "Reduced";
          break;
        case 63:
          result = "Full";
          break;
        case 64:
          result = "Local";
          break;
        case 65:
          result = "CCN";
          break;
        case 66:
          result = "Pulse";
          break;
        case 67:
          result = "Tone";
          break;
        case 68:
          result = "And";
          break;
        case 69:
          result = "Or";
          break;
        case 70:
          result = "U.S.";
          break;
        case 71:
          result = "Metric";
          break;
        // This is the highest code handled; 74 and above fall back to the "0" default.
        case 72:
          result = "Master";
          break;
        case 73:
          result = "Slave";
          break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

}
