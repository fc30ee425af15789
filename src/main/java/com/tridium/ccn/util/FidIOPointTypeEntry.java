/*
 * Holds one IO point type record: two integer codes that identify the type, a description,
 * display-format and units codes, and strings for the EUC code and the low and high limits. The
 * constructor fills the fields in order, and toString joins them with colons.
 */
package com.tridium.ccn.util;

public class FidIOPointTypeEntry
{
  public int deviceType;
  public int ctrlSensType;
  public String description;
  public int dispFormat;
  public int units;
  public String euc;
  public String loLim;
  public String hiLim;


  public int getDeviceType()
  {
    return deviceType;
  }

  public int getCtrlSensType()
  {
    return ctrlSensType;
  }

  public String getDescription()
  {
    return description;
  }

  public int getDispFormat()
  {
    return dispFormat;
  }

  public int getUnits()
  {
    return units;
  }

  public String getEUC()
  {
    return euc;
  }

  public String getLoLim()
  {
    return loLim;
  }

  public String getHiLim()
  {
    return hiLim;
  }

  /**
   * For example, arguments (2,1,"AO- Shared Transducer",1,9,"TPSI","0.0","16.5") print as "2:1:AO-
   * Shared Transducer:1:9:TPSI:0.0:16.5", and a null string field prints as "null".
   */
  public String toString()
  {
    return String.valueOf(deviceType) + ':' +
           String.valueOf(ctrlSensType) + ':' +
           description + ':' +
           String.valueOf(dispFormat) + ':' +
           String.valueOf(units) + ':' +
           euc + ':' +
           loLim + ':' +
           hiLim ;
  }

  public FidIOPointTypeEntry(int typ, int snstyp, String desc, int dispfrm,
                             int units, String EUC, String Llim,String Hlim)
  {
    deviceType = typ;
    ctrlSensType = snstyp;
    description = desc;
    dispFormat = dispfrm;
    this.units = units;
    euc = EUC;
    loLim = Llim;
    hiLim = Hlim;
  }
}
