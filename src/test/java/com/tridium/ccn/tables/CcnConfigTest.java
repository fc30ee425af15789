/*
 * Exercises baud-rate changes and point-configuration upload and download on controller 0:1. Each
 * test changes the device or the station, then reads the controller's stored bytes back with
 * controllerBlock and compares them as hex. Upload tests first make local changes, so that values
 * restored from the controller can be told apart from the station's own.
 */
package com.tridium.ccn.tables;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.enums.BCcnBaudRateEnum;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BInteger;
import javax.baja.util.ByteArrayUtil;

/**
 * A device's baud rate, and the upload and download of its point
 * configuration, on the sample bus's AHU_01 (0:1).
 */
public class CcnConfigTest
{
  /**
   * JUnit creates a fresh instance for each test, so every test gets its own station and device.
   */
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);

  @Before
  public void start()
  {
    s.start();
  }

  @After
  public void stop()
  {
    s.stop();
  }

  private String controllerBlock(int type, int block)
  {
    // Reads one block of instance 1 at element 1, bus 0 through the test platform and returns the
    // response data as hex, so assertions see what the controller holds.
    return ByteArrayUtil.toHexString(s.platform.readTable(new CcnTableDef((byte)1, (byte)0, null, (short)type, (byte)1, (byte)block, (byte)0, (byte)0)).getResponseData());
  }

  private void addTables() throws Exception
  {
    // Both groups must be enabled before learning, or the set point and time schedule tables would
    // not be added.
    ahu.setSetPoints(true);
    ahu.setTimeSchedules(true);
    CcnTestStation.learnAndAddTables(ahu);
  }

  @Test
  public void baudRateIsWrittenToTheController()
  {
    ahu.changeBaudRate(BInteger.make(19200));

    assertEquals("000103" + "4b00" + "2580", controllerBlock(0x20, 3));
    assertEquals(BCcnBaudRateEnum.Baud19200, ahu.getPrimaryBaudRate());
  }

  @Test
  public void unsupportedBaudRateIsRefused()
  {
    try
    {
      ahu.changeBaudRate(BInteger.make(4800));
      fail();
    }
    catch (CcnRuntimeException e)
    {
      // After the refusal, the block below still shows the original rate in both fields, so
      // nothing was written.
      assertEquals(6488274, e.getCode());
      assertTrue(e.getMessage().contains("4800 is not supported"));
    }
    assertEquals("000103" + "2580" + "2580", controllerBlock(0x20, 3));
  }

  @Test
  public void uploadReadsTheControllersConfigurationBack() throws Exception
  {
    addTables();
    BCcnPicTable setpoints = (BCcnPicTable)CcnTestStation.table(ahu, "SetPoints", "SETPOINT");
    CcnTestStation.complete(setpoints.submitAddPointsJob((BCcnPointList)setpoints.getPointList().newCopy()));
    BCcnProxyExt occCool = (BCcnProxyExt)((BControlPoint)setpoints.get("CSPOCC")).getProxyExt();
    // Local edits made before the upload: a changed limit and one removed entry. The assertions
    // show the upload replacing both with the controller's values.
    occCool.setLoLimit("0.0");
    setpoints.getPointList().remove(setpoints.getPointList().getPropertiesArray()[0]);

    ahu.uploadPointConfig();

    assertEquals(4, setpoints.getPointList().getPointList().length);
    assertEquals("55.0", occCool.getLoLimit());
  }

  @Test
  public void uploadReadsTheDataTablesPointsBack() throws Exception
  {
    addTables();
    BCcnPocTable occ = (BCcnPocTable)CcnTestStation.table(ahu, "TimeSchedules", "OCCPCPOC");
    CcnTestStation.learnAndAddDataTables(occ);
    BCcnDataTable occ01 = (BCcnDataTable)occ.get("OCCPC01");
    // The data table's points must exist before uploading, or there would be no list to read back.
    CcnTestStation.complete(occ01.submitAddDataPointsJob((BCcnPointList)occ01.getPointList().newCopy()));

    ahu.uploadPointConfig();

    assertEquals(25, occ01.getPointList().getPointList().length);
  }

  @Test
  public void downloadWritesTheStationsConfiguration() throws Exception
  {
    addTables();
    ((BCcnPicTable)CcnTestStation.table(ahu, "SetPoints", "SETPOINT")).getPointList().getPointList()[0].setLoLimit("50.0");
    BCcnPocTable occ = (BCcnPocTable)CcnTestStation.table(ahu, "TimeSchedules", "OCCPCPOC");
    ((BCcnPointEntry)occ.getLearnedSplPoints().getChildren(BCcnPointEntry.class)[0]).setHiLimit("8");
    occ.setDataTableBlock(3);

    ahu.downloadPointConfig();

    assertEquals("000407" + "01f403de" + "01900384022603de01900384", controllerBlock(0x17, 7));
    // Each expected string starts with the block's header bytes, followed by the data the download
    // wrote.
    assertEquals("the POC's override hours", "000507" + "0008", controllerBlock(0x14, 7));
    assertEquals("the POC's data tables", "000506" + "061403" + "00000000", controllerBlock(0x14, 6));
  }

  @Test
  public void downloadWritesAFourPartTimeOneByteAPart() throws Exception
  {
    // HSPUNOCC as a four-part time (data type 0x33) holding 07:30 00:00
    s.busWith("\"HSPUNOCC\":8 0A 41 03 01", "\"HSPUNOCC\":8 33 00 00 00", "08 03  04 01", "0A 03  04 01", "03 52  02 26", "03 52  07 1E 00 00");
    addTables();

    ahu.downloadPointConfig();

    // One byte a part: 07:30 00:00 is written as 07 1e 00 00.
    assertEquals("000405" + "02e402bc0352" + "071e0000", controllerBlock(0x17, 5));
  }
}
