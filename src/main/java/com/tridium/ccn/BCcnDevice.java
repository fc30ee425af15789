/*
 * Models one CCN controller in the station, addressed by its bus and element numbers. It holds the
 * device data, the table group flags, the learn options, and the learnedTables and
 * tableAccessRights folders that the learn request fills. Actions pass their work on: discovery
 * and add-tables submit jobs, a baud rate change sends the change and then re-reads block 3, and
 * upload and download run point configuration requests. Ping and the FID check each read block 1
 * of one table. Start reviews the license, and unsolicited alarms go to the network's addAlarm.
 */
package com.tridium.ccn;

import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.enums.BCcnBaudRateEnum;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.job.BCcnAddTablesJob;
import com.tridium.ccn.job.BCcnLearnTablesJob;
import com.tridium.ccn.messages.CcnChangeBaudRateRequest;
import com.tridium.ccn.messages.CcnFetchDeviceDataRequest;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnPointConfigDownloadRequest;
import com.tridium.ccn.messages.CcnPointConfigUploadRequest;
import com.tridium.ccn.messages.CcnReadTableRequest;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnPointDeviceExt;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnAlarmUtil;
import com.tridium.platCcn.CcnTableDef;
import com.tridium.platCcn.CcnUnsolicitedMsg;

import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BCcnDevice is a CCN controller on the bus, addressed by bus and element
 * number. Its tables are learned into learnedTables and added in table
 * groups under its points extension.
 */
public class BCcnDevice extends BDevice implements CcnMessageConst
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public static final Property busNo = newProperty(0, 0, BFacets.makeInt(0, 239));
  /**
   * Element numbers start at 1 while bus numbers start at 0. Both are cast to byte in the table
   * reads below, so a value such as 239 travels as the same eight bits it has as an int.
   */
  public static final Property elemNo = newProperty(0, 1, BFacets.makeInt(1, 239));
  public static final Property deviceName = newProperty(1, "", null);
  /**
   * Stays Unknown on a device made with the no-argument constructor; the controller-entry
   * constructor sets it from the entry's device type code.
   */
  public static final Property deviceType = newProperty(1, BCcnDeviceTypeEnum.Unknown, null);
  //the device manager's status column: the device's status
  public static final Property deviceStatus = status;
  //device data read from the device table (0x20) blocks 3, 4 and 6
  public static final Property primaryBaudRate = newProperty(1, BCcnBaudRateEnum.Baud9600, null);
  public static final Property secondaryBaudRate = newProperty(1, BCcnBaudRateEnum.Baud9600, null);
  public static final Property deviceDescription = newProperty(1, "", null);
  public static final Property location = newProperty(1, "", null);
  public static final Property partNo = newProperty(1, "", null);
  public static final Property modelNo = newProperty(1, "", null);
  public static final Property serialNo = newProperty(1, "", null);
  public static final Property referenceNo = newProperty(1, "", null);
  public static final Property platformNo = newProperty(1, "", null);
  public static final Property osVersion = newProperty(1, "", null);
  public static final Property picType = newProperty(1, "", null);
  public static final Property applicationVersion = newProperty(1, "", null);
  //table groups created for this device
  public static final Property statusDisplay = newProperty(0, false, null);
  public static final Property setPoints = newProperty(0, false, null);
  public static final Property timeSchedules = newProperty(0, false, null);
  public static final Property alarmHistory = newProperty(0, false, null);
  public static final Property userConfiguration = newProperty(0, false, null);
  public static final Property maintenance = newProperty(0, false, null);
  public static final Property serviceConfiguration = newProperty(0, false, null);
  public static final Property holiday = newProperty(0, false, null);
  //learn options: the table types whose groups a new device gets
  public static final Property lrnStaDspPic11 = newProperty(0, true, null);
  public static final Property lrnSetPtsPic17 = newProperty(0, true, null);
  public static final Property lrnSetPtsPoc18 = newProperty(0, true, null);
  public static final Property lrnTimSchDTT614 = newProperty(0, true, null);
  public static final Property lrnAlmHstPic43 = newProperty(0, true, null);
  public static final Property lrnUsrCfgPic10 = newProperty(0, true, null);
  public static final Property lrnUsrCfgPoc14 = newProperty(0, true, null);
  public static final Property lrnMaintPic12 = newProperty(0, true, null);
  public static final Property lrnMaintPoc15 = newProperty(0, true, null);
  public static final Property lrnSvcCfgPic13 = newProperty(0, true, null);
  public static final Property lrnSvcCfgPoc16 = newProperty(0, true, null);
  public static final Property lrnStaDspTT500 = newProperty(0, true, null);
  public static final Property lrnSetPtsTT504 = newProperty(0, true, null);
  public static final Property lrnTimSchTT503 = newProperty(0, true, null);
  public static final Property lrnHolSchTT505 = newProperty(0, true, null);
  /**
   * CcnLearnDeviceRequest writes its progress text here at each table instance it reads. Its
   * finally block leaves the text at Idle, whether the learn ended normally, was canceled or
   * threw.
   */
  public static final Property learnStatus = newProperty(3, "Idle", null);
  public static final Property tableCreateCount = newProperty(1, 0, null);
  public static final Property overWriteEnabled = newProperty(0, false, null);
  //highest table number learned; 0 for no limit
  public static final Property maxTableNumber = newProperty(0, 0, null);
  //milliseconds between the writes of a forced value
  public static final Property minimumWriteInterval = newProperty(0, 1000, null);
  /**
   * CcnLearnDeviceRequest fills this folder with one BCcnTableEntry per answered table instance.
   * Each is named from its table name, type, number and instance, so a relearn skips entries
   * already present.
   */
  public static final Property learnedTables = newProperty(7, new BFolder(), null);
  /**
   * Holds one BCcnByteList per learned table, with one access byte per block indexed from 1. The
   * first list stored under a key is kept on later learns.
   */
  public static final Property tableAccessRights = newProperty(7, new BFolder(), null);
  //true if the full "ccn" feature is licensed, false if only "ccnl" is
  public static final Property isEnhancedVersion = newProperty(6, false, null);
  public static final Property points = newProperty(0, new BCcnPointDeviceExt(), null);

  public int getBusNo() { return getInt(busNo); }
  public void setBusNo(int v) { setInt(busNo, v, null); }

  public int getElemNo() { return getInt(elemNo); }
  public void setElemNo(int v) { setInt(elemNo, v, null); }

  public String getDeviceName() { return getString(deviceName); }
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  public BCcnDeviceTypeEnum getDeviceType() { return (BCcnDeviceTypeEnum)get(deviceType); }
  public void setDeviceType(BCcnDeviceTypeEnum v) { set(deviceType, v, null); }

  public BCcnBaudRateEnum getPrimaryBaudRate() { return (BCcnBaudRateEnum)get(primaryBaudRate); }
  public void setPrimaryBaudRate(BCcnBaudRateEnum v) { set(primaryBaudRate, v, null); }

  public BCcnBaudRateEnum getSecondaryBaudRate() { return (BCcnBaudRateEnum)get(secondaryBaudRate); }
  public void setSecondaryBaudRate(BCcnBaudRateEnum v) { set(secondaryBaudRate, v, null); }

  public String getDeviceDescription() { return getString(deviceDescription); }
  public void setDeviceDescription(String v) { setString(deviceDescription, v, null); }

  public String getLocation() { return getString(location); }
  public void setLocation(String v) { setString(location, v, null); }

  public String getPartNo() { return getString(partNo); }
  public void setPartNo(String v) { setString(partNo, v, null); }

  public String getModelNo() { return getString(modelNo); }
  public void setModelNo(String v) { setString(modelNo, v, null); }

  public String getSerialNo() { return getString(serialNo); }
  public void setSerialNo(String v) { setString(serialNo, v, null); }

  public String getReferenceNo() { return getString(referenceNo); }
  public void setReferenceNo(String v) { setString(referenceNo, v, null); }

  public String getPlatformNo() { return getString(platformNo); }
  public void setPlatformNo(String v) { setString(platformNo, v, null); }

  public String getOsVersion() { return getString(osVersion); }
  public void setOsVersion(String v) { setString(osVersion, v, null); }

  public String getPicType() { return getString(picType); }
  public void setPicType(String v) { setString(picType, v, null); }

  public String getApplicationVersion() { return getString(applicationVersion); }
  public void setApplicationVersion(String v) { setString(applicationVersion, v, null); }

  public boolean getStatusDisplay() { return getBoolean(statusDisplay); }
  public void setStatusDisplay(boolean v) { setBoolean(statusDisplay, v, null); }

  public boolean getSetPoints() { return getBoolean(setPoints); }
  public void setSetPoints(boolean v) { setBoolean(setPoints, v, null); }

  public boolean getTimeSchedules() { return getBoolean(timeSchedules); }
  public void setTimeSchedules(boolean v) { setBoolean(timeSchedules, v, null); }

  public boolean getAlarmHistory() { return getBoolean(alarmHistory); }
  public void setAlarmHistory(boolean v) { setBoolean(alarmHistory, v, null); }

  public boolean getUserConfiguration() { return getBoolean(userConfiguration); }
  public void setUserConfiguration(boolean v) { setBoolean(userConfiguration, v, null); }

  public boolean getMaintenance() { return getBoolean(maintenance); }
  public void setMaintenance(boolean v) { setBoolean(maintenance, v, null); }

  public boolean getServiceConfiguration() { return getBoolean(serviceConfiguration); }
  public void setServiceConfiguration(boolean v) { setBoolean(serviceConfiguration, v, null); }

  public boolean getHoliday() { return getBoolean(holiday); }
  public void setHoliday(boolean v) { setBoolean(holiday, v, null); }

  public boolean getLrnStaDspPic11() { return getBoolean(lrnStaDspPic11); }
  public boolean getLrnSetPtsPic17() { return getBoolean(lrnSetPtsPic17); }
  public boolean getLrnSetPtsPoc18() { return getBoolean(lrnSetPtsPoc18); }
  public boolean getLrnTimSchDTT614() { return getBoolean(lrnTimSchDTT614); }
  public boolean getLrnAlmHstPic43() { return getBoolean(lrnAlmHstPic43); }
  public boolean getLrnUsrCfgPic10() { return getBoolean(lrnUsrCfgPic10); }
  public boolean getLrnUsrCfgPoc14() { return getBoolean(lrnUsrCfgPoc14); }
  public boolean getLrnMaintPic12() { return getBoolean(lrnMaintPic12); }
  public boolean getLrnMaintPoc15() { return getBoolean(lrnMaintPoc15); }
  public boolean getLrnSvcCfgPic13() { return getBoolean(lrnSvcCfgPic13); }
  public boolean getLrnSvcCfgPoc16() { return getBoolean(lrnSvcCfgPoc16); }
  public boolean getLrnStaDspTT500() { return getBoolean(lrnStaDspTT500); }
  public boolean getLrnSetPtsTT504() { return getBoolean(lrnSetPtsTT504); }
  public boolean getLrnTimSchTT503() { return getBoolean(lrnTimSchTT503); }
  public boolean getLrnHolSchTT505() { return getBoolean(lrnHolSchTT505); }

  public String getLearnStatus() { return getString(learnStatus); }
  public void setLearnStatus(String v) { setString(learnStatus, v, null); }

  public int getTableCreateCount() { return getInt(tableCreateCount); }
  public void setTableCreateCount(int v) { setInt(tableCreateCount, v, null); }

  public boolean getOverWriteEnabled() { return getBoolean(overWriteEnabled); }
  public void setOverWriteEnabled(boolean v) { setBoolean(overWriteEnabled, v, null); }

  public int getMaxTableNumber() { return getInt(maxTableNumber); }
  public void setMaxTableNumber(int v) { setInt(maxTableNumber, v, null); }

  public int getMinimumWriteInterval() { return getInt(minimumWriteInterval); }
  public void setMinimumWriteInterval(int v) { setInt(minimumWriteInterval, v, null); }

  public BFolder getLearnedTables() { return (BFolder)get(learnedTables); }
  public void setLearnedTables(BFolder v) { set(learnedTables, v, null); }

  public BFolder getTableAccessRights() { return (BFolder)get(tableAccessRights); }
  public void setTableAccessRights(BFolder v) { set(tableAccessRights, v, null); }

  public boolean getIsEnhancedVersion() { return getBoolean(isEnhancedVersion); }
  public void setIsEnhancedVersion(boolean v) { setBoolean(isEnhancedVersion, v, null); }

  public BCcnPointDeviceExt getPoints() { return (BCcnPointDeviceExt)get(points); }
  public void setPoints(BCcnPointDeviceExt v) { set(points, v, null); }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public static final Action submitTableDiscoveryJob = newAction(4, null);
  public static final Action submitAddTablesJob = newAction(4, new BCcnTableList(), null);
  /**
   * The argument defaults to 9600, the same as the default of both baud rate properties.
   */
  public static final Action changeBaudRate = newAction(0, BInteger.make(9600), null);
  public static final Action uploadPointConfig = newAction(0, null);
  public static final Action downloadPointConfig = newAction(0, null);

  /**
   * Submits a job that learns the tables of this controller.
   *
   * @return the job Ord
   */
  public BOrd submitTableDiscoveryJob() { return (BOrd)invoke(submitTableDiscoveryJob, null, null); }

  /**
   * Submits a job that adds the listed tables to this device.
   *
   * @return the job Ord
   */
  public BOrd submitAddTablesJob(BCcnTableList tables) { return (BOrd)invoke(submitAddTablesJob, tables, null); }

  /**
   * Changes the controller's primary baud rate (table 0x20 block 3).
   */
  public void changeBaudRate(BInteger rate) { invoke(changeBaudRate, rate, null); }

  /**
   * Reads the controller's tables into the station.
   */
  public void uploadPointConfig() { invoke(uploadPointConfig, null, null); }

  /**
   * Writes the station's tables of this device back to the controller.
   */
  public void downloadPointConfig() { invoke(downloadPointConfig, null, null); }

  /**
   * Sends the change first and only then re-reads block 3, so primaryBaudRate shows what the
   * controller reports afterwards. If the change request throws a CcnException, the re-read is
   * skipped and the exception reaches the caller.
   */
  public void doChangeBaudRate(BInteger rate) throws CcnException
  {
    new CcnChangeBaudRateRequest(this, rate.getInt()).execute();
    // The fetch request also gets the network, but only fetchBlock3 is called, so blocks 4 and 6
    // are not read again here.
    new CcnFetchDeviceDataRequest(this, getCcnNetwork()).fetchBlock3();
  }

  public void doUploadPointConfig()
  {
    new CcnPointConfigUploadRequest(this).execute();
  }

  public void doDownloadPointConfig()
  {
    // Collects every BCcnTable at any depth under the device, in depth-first child order, and
    // hands them all to one download request. With no tables the request gets an empty array.
    Vector tables = new Vector();
    getExistingTableArray(this, tables);
    // The request takes an array, so the vector is copied into one sized to its element count.
    BCcnTable[] tableArray = new BCcnTable[tables.size()];
    tables.copyInto(tableArray);
    new CcnPointConfigDownloadRequest(tableArray, this).execute();
  }

  public BOrd doSubmitTableDiscoveryJob()
  {
    return new BCcnLearnTablesJob(this).submit(null);
  }

  public BOrd doSubmitAddTablesJob(BCcnTableList tables)
  {
    return new BCcnAddTablesJob(this, tables).submit(null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDevice.class);

  /**
   * Built per instance from the module image and returned by getIcon.
   */
  BIcon icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnDevice.gif"));
  //null until the controller has been asked whether it is a FID controller
  private Boolean fid;
  /**
   * Named log that unsolicitedAlarmReceived writes its trace to.
   */
  Log ccnNetworkLog = Log.getLog("CCNNetworkLog");

  public BCcnDevice()
  {
  }

  /**
   * Copies a discovered controller's address, trimmed name and device type code into the new
   * device; the entry itself is not kept.
   */
  public BCcnDevice(BCcnControllerEntry entry)
  {
    setBusNo(entry.getBusNo());
    setElemNo(entry.getElemNo());
    setDeviceName(entry.getDevName().trim());
    setDeviceType(BCcnDeviceTypeEnum.make(entry.getDevType()));
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    // The superclass start runs first. reviewLicense then sets isEnhancedVersion, and an exception
    // thrown there fails the start.
    super.started();
    reviewLicense();
  }

  /**
   * Legal only under a CCN network or one of its device folders.
   */
  public boolean isParentLegal(BComponent parent)
  {
    // Throws a localized error instead of returning false, so a drop under any other parent is
    // refused with the ccn CcnDevice.Drop message.
    if (parent instanceof BCcnNetwork || parent instanceof BCcnDeviceFolder)
      return true;
    throw new LocalizableRuntimeException("ccn", "CcnDevice.Drop");
  }

  public BIcon getIcon() { return icon; }

  ////////////////////////////////////////////////////////////////
  // CcnNetwork
  ////////////////////////////////////////////////////////////////

  public final BCcnNetwork getCcnNetwork() { return (BCcnNetwork)getNetwork(); }

  /**
   * Another name for getCcnNetwork, returning the same network.
   */
  public final BCcnNetwork getCarrierNetwork() { return getCcnNetwork(); }

  ////////////////////////////////////////////////////////////////
  // Status
  ////////////////////////////////////////////////////////////////

  /**
   * The controller answers a read of its device table: the device is pinged ok.
   */
  public void doPing()
  {
    // With communication inactive the ping returns without calling pingOk or pingFail, so the
    // status stays as it was.
    if (!getCcnNetwork().isCommActive())
      return;
    // Reads block 1 of instance 1 of the device ID table. CcnTableDef takes the element number
    // before the bus number.
    CcnResponseMessage rsp = getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(
      new CcnReadTableRequest(new CcnTableDef((byte)getElemNo(), (byte)getBusNo(), null,
                                              (short)TT_DEVICE_ID, (byte)1, (byte)1, (byte)0, (byte)0)));
    // Only an application ACK counts. A null response or any other command, such as a reject,
    // fails the ping with the address in bus/element form, for example "No response from
    // controller 0/12".
    if (rsp != null && rsp.getResponseCommand() == APPL_ACK)
      pingOk();
    else
      pingFail("No response from controller " + getBusNo() + "/" + getElemNo());
  }

  //the device status is ok unless it or its network is down, disabled or in fatal fault
  public boolean isDeviceStatusOk()
  {
    // The null check comes first, so a device with no network reports not ok instead of throwing.
    return getCcnNetwork() != null && getCcnNetwork().isNetworkStatusOk() &&
           !isDown() && !isDisabled() && !isFatalFault();
  }

  //the device is out of service when it or its network is disabled
  public boolean areYouOutOfService()
  {
    // A device with no network counts as out of service. The network's own disabled check runs
    // only when the device itself is enabled.
    return isDisabled() || getCcnNetwork() == null || getCcnNetwork().isDisabled();
  }

  /**
   * A FID controller holds the FID global data table (0x500) where other
   * controllers hold PIC and POC tables; the controller is asked once.
   */
  public boolean isDeviceFID()
  {
    // The controller is asked until one answer arrives. The first non-null response, ACK or not,
    // is cached in fid for the life of this object.
    if (fid == null)
    {
      CcnResponseMessage rsp = getCcnNetwork().getCcnComm().ccnAsyncRequest().sendAsyncRequest(
        new CcnReadTableRequest(new CcnTableDef((byte)getElemNo(), (byte)getBusNo(), null,
                                                (short)TT_FID_GLOBAL_DATA, (byte)1, (byte)1, (byte)0, (byte)0)));
      // A null response returns false without caching, so the next call asks the controller again.
      if (rsp == null)
        return false;
      // Any command other than APPL_ACK, such as a reject, caches false.
      fid = Boolean.valueOf(rsp.getResponseCommand() == APPL_ACK);
    }
    return fid.booleanValue();
  }

  ////////////////////////////////////////////////////////////////
  // Tables
  ////////////////////////////////////////////////////////////////

  /**
   * A learned table is added when the group of its table type is selected on this device.
   */
  public boolean isDsCcnTableEntryLicensed(BCcnTableEntry entry)
  {
    // Type 0x14 passes if either userConfiguration or timeSchedules is set. Every type not listed,
    // such as 0x501, gives false. For example, an entry of type 0x15 is licensed only when
    // maintenance is true.
    switch (entry.getTableType())
    {
      case 0x10: return getUserConfiguration();
      case 0x11: return getStatusDisplay();
      case 0x12: case 0x15: return getMaintenance();
      case 0x13: case 0x16: return getServiceConfiguration();
      case 0x14: return getUserConfiguration() || getTimeSchedules();
      case 0x17: case 0x18: return getSetPoints();
      case 0x43: return getAlarmHistory();
      default: return false;
    }
  }

  /**
   * Adds every table of the device to the vector.
   */
  public void getExistingTableArray(BComponent comp, Vector tables)
  {
    // Recurses into every child, tables included, so tables nested under tables or inside table
    // groups at any depth are all added in depth-first order. The vector is appended to, never
    // cleared.
    BComponent[] kids = comp.getChildComponents();
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i] instanceof BCcnTable)
        tables.addElement(kids[i]);
      getExistingTableArray(kids[i], tables);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Alarms
  ////////////////////////////////////////////////////////////////

  /**
   * An alarm from this controller goes to the station's alarm service with this device's name.
   */
  public void unsolicitedAlarmReceived(CcnUnsolicitedMsg msg) throws CcnException
  {
    // One metric flag from the network is used for both the console summary and the formatted
    // value, so both show the same units.
    boolean isMetric = getCcnNetwork().getDisplayMetric();
    ccnNetworkLog.trace("<BCcnDevice: alarm from " + getDeviceName() + '>');
    // addAlarm gets three strings: the summary, the type description joined to the device name
    // with " - ", and the value formatted with false as its first flag.
    getCcnNetwork().addAlarm(BString.make(CcnAlarmUtil.getAlarmConsoleSummary(msg, isMetric)),
                             BString.make(CcnAlarmUtil.getTypeDesc(msg) + " - " + getDeviceName()),
                             BString.make(CcnAlarmUtil.getFormattedValue(msg, false, isMetric)));
  }

  //use the full "ccn" feature if licensed, otherwise fall back to "ccnl"
  private final void reviewLicense()
  {
    try
    {
      // getFeature throws FeatureNotLicensedException when ccn is not licensed, which falls
      // through to the ccnl check. When ccn is licensed and its name matches, the device is marked
      // enhanced.
      if (Sys.getLicenseManager().getFeature("Tridium", "ccn").getFeatureName().equalsIgnoreCase("ccn")) setIsEnhancedVersion(true);
    }
    catch (FeatureNotLicensedException ignored)
    {
      // If ccnl is not licensed either, this call's FeatureNotLicensedException escapes the catch
      // block and so reviewLicense and started, and isEnhancedVersion keeps its previous value.
      if (Sys.getLicenseManager().getFeature("Tridium", "ccnl").getFeatureName().equalsIgnoreCase("ccnl")) setIsEnhancedVersion(false);
    }
  }
}
