/*
 * Runs one CCN driver network in a station: it holds the bus and comm settings as properties,
 * opens and closes the native driver through the CCN platform service, and reacts to property
 * edits by pushing new settings to the driver and pinging child devices again. On start it checks
 * that it is the only network of its type, makes sure a CCN tuning policy exists, registers the
 * unsolicited-receive handler, opens comm, replays any low level debug setting, and may schedule
 * the three-minute time broadcast check and start the tunnel. The driverStarted flag is set only
 * after the driver is opened, and debug calls, extended-setting calls and stopped's shutdown all
 * check it. Actions submit discovery and add-device jobs and broadcast the time, while helpers
 * walk the devices and their tables (for example to switch metric display) and route alarms to the
 * alarm service.
 */
package com.tridium.ccn;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.ccn.comm.BCcnUnsolicitedReceive;
import com.tridium.ccn.comm.CcnComm;
import com.tridium.ccn.comm.CcnCommReceiver;
import com.tridium.ccn.components.BCcnBridgesEntry;
import com.tridium.ccn.components.BCcnBridgesList;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.enums.BCcnBaudRateEnum;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.job.BCcnAddDevicesJob;
import com.tridium.ccn.job.BCcnLearnDevicesJob;
import com.tridium.ccn.messages.CcnBroadcastDateTimeRequest;
import com.tridium.ccn.point.BCcnPointDeviceExt;
import com.tridium.ccn.point.BCcnPointTuningPolicy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.ccn.util.CcnRspDTUtil;
import com.tridium.platCcn.BCcnPlatformService;
import com.tridium.platCcn.CcnCommProps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.baja.agent.AgentList;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Each property is a static Property slot with a typed getter and setter, and changes to several
 * of them while running are handled in changed().
 */
public class BCcnNetwork extends BBasicNetwork
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public static final Property debugOn = newProperty(0, false, null);
  /**
   * Cleared from the bridge list state; isBridge only reads the bridges child, not this flag.
   */
  public static final Property clearBridgeList = newProperty(2, false, null);
  public static final Property createTables = newProperty(0, false, null);
  public static final Property autoCreatePoints = newProperty(0, false, null);
  /**
   * Bridge entries here are what isBridge matches a bus number against.
   */
  public static final Property bridges = newProperty(1, new BCcnBridgesList(), null);
  public static final Property controllerList = newProperty(4, new BCcnControllerList(), null);
  /**
   * Free-text learn status, starting at "Idle".
   */
  public static final Property learnStatus = newProperty(3, "Idle", null);
  /**
   * The facets bound both bus numbers to 0..239, while the element limits below start at 1.
   */
  public static final Property firstBusNo = newProperty(0, 0, BFacets.makeInt(0, 239));
  public static final Property lastBusNo = newProperty(0, 0, BFacets.makeInt(0, 239));
  public static final Property lowElemNo = newProperty(0, 1, BFacets.makeInt(1, 239));
  public static final Property highElemNo = newProperty(0, 1, BFacets.makeInt(1, 239));
  /**
   * Counter of learned devices, starting at zero.
   */
  public static final Property deviceLearnCount = newProperty(1, 0, null);
  public static final Property displayMetric = newProperty(0, false, null);
  /**
   * The handler instance held here is the one started() registers with the platform service.
   */
  public static final Property unsolicitedReceiveHandler = newProperty(0, new BCcnUnsolicitedReceive(), null);
  /**
   * The facets bound retries to 0..24, with 3 as the default.
   */
  public static final Property retryCount = newProperty(0, 3, BFacets.makeInt(0, 24));
  //enables processing of incoming alarm broadcast messages
  public static final Property alarmAcknowledger = newProperty(0, false, null);
  public static final Property broadcastAcknowledger = newProperty(0, false, null);
  /**
   * Shows the time sync state: toggleTimeBroadcaster writes "Running..." or "Stopped...", and each
   * periodic check writes "Running.".
   */
  public static final Property timeSyncStat = newProperty(1, "Stopped", null);
  //if set, this station periodically checks whether a time broadcast is due
  public static final Property timeBroadcaster = newProperty(0, false, null);
  public static final Property timeSyncDisplayDots = newProperty(0, false, null);
  //bus and element address of this station on the CCN bus
  public static final Property busAddress = newProperty(0, 0, BFacets.makeInt(0, 239));
  /**
   * Narrowed to a byte before it is passed to the driver, so 239 goes over as -17, the same bit
   * pattern.
   */
  public static final Property elemAddress = newProperty(0, 0, BFacets.makeInt(1, 239));
  public static final Property tunnelEnable = newProperty(0, false, null);
  /**
   * Its tunnelStart and tunnelStop are driven by started, stopped and edits to tunnelEnable.
   */
  public static final Property tunnelHelper = newProperty(0, new BCcnTunnelHelper(), null);
  //enables low level communications logging in the native driver
  public static final Property lowLevelDebug = newProperty(0, false, null);
  /**
   * Only a minimum of 0 is set, and the mask is passed along with lowLevelDebug to
   * setLowLevelDebug.
   */
  public static final Property lowLevelDebugMask = newProperty(0, 0, BFacets.make("min", BInteger.make(0)));
  /**
   * Editing the port while running closes the driver and opens it again with all current settings.
   */
  public static final Property commPort = newProperty(64, "COM2", null);
  /**
   * Only the enum ordinal is passed to the driver.
   */
  public static final Property hostBaudRate = newProperty(0, BCcnBaudRateEnum.Baud9600, null);
  /**
   * Folder holding learned devices.
   */
  public static final Property learnedDevices = newProperty(7, new BFolder(), null);
  //true if the full "ccn" feature is licensed, false if only "ccnl" is
  public static final Property isFullyLicensed = newProperty(4, true, null);

  public boolean getDebugOn() { return getBoolean(debugOn); }
  public void setDebugOn(boolean v) { setBoolean(debugOn, v, null); }

  public boolean getClearBridgeList() { return getBoolean(clearBridgeList); }
  public void setClearBridgeList(boolean v) { setBoolean(clearBridgeList, v, null); }

  public boolean getCreateTables() { return getBoolean(createTables); }
  public void setCreateTables(boolean v) { setBoolean(createTables, v, null); }

  public boolean getAutoCreatePoints() { return getBoolean(autoCreatePoints); }
  public void setAutoCreatePoints(boolean v) { setBoolean(autoCreatePoints, v, null); }

  public BCcnBridgesList getBridges() { return (BCcnBridgesList)get(bridges); }
  public void setBridges(BCcnBridgesList v) { set(bridges, v, null); }

  public BCcnControllerList getControllerList() { return (BCcnControllerList)get(controllerList); }
  public void setControllerList(BCcnControllerList v) { set(controllerList, v, null); }

  public String getLearnStatus() { return getString(learnStatus); }
  public void setLearnStatus(String v) { setString(learnStatus, v, null); }

  public int getFirstBusNo() { return getInt(firstBusNo); }
  public void setFirstBusNo(int v) { setInt(firstBusNo, v, null); }

  public int getLastBusNo() { return getInt(lastBusNo); }
  public void setLastBusNo(int v) { setInt(lastBusNo, v, null); }

  public int getLowElemNo() { return getInt(lowElemNo); }
  public void setLowElemNo(int v) { setInt(lowElemNo, v, null); }

  public int getHighElemNo() { return getInt(highElemNo); }
  public void setHighElemNo(int v) { setInt(highElemNo, v, null); }

  public int getDeviceLearnCount() { return getInt(deviceLearnCount); }
  public void setDeviceLearnCount(int v) { setInt(deviceLearnCount, v, null); }

  public boolean getDisplayMetric() { return getBoolean(displayMetric); }
  public void setDisplayMetric(boolean v) { setBoolean(displayMetric, v, null); }

  public BCcnUnsolicitedReceive getUnsolicitedReceiveHandler() { return (BCcnUnsolicitedReceive)get(unsolicitedReceiveHandler); }
  public void setUnsolicitedReceiveHandler(BCcnUnsolicitedReceive v) { set(unsolicitedReceiveHandler, v, null); }

  public int getRetryCount() { return getInt(retryCount); }
  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  public boolean getAlarmAcknowledger() { return getBoolean(alarmAcknowledger); }
  public void setAlarmAcknowledger(boolean v) { setBoolean(alarmAcknowledger, v, null); }

  public boolean getBroadcastAcknowledger() { return getBoolean(broadcastAcknowledger); }
  public void setBroadcastAcknowledger(boolean v) { setBoolean(broadcastAcknowledger, v, null); }

  public String getTimeSyncStat() { return getString(timeSyncStat); }
  public void setTimeSyncStat(String v) { setString(timeSyncStat, v, null); }

  public boolean getTimeBroadcaster() { return getBoolean(timeBroadcaster); }
  public void setTimeBroadcaster(boolean v) { setBoolean(timeBroadcaster, v, null); }

  public boolean getTimeSyncDisplayDots() { return getBoolean(timeSyncDisplayDots); }
  public void setTimeSyncDisplayDots(boolean v) { setBoolean(timeSyncDisplayDots, v, null); }

  public int getBusAddress() { return getInt(busAddress); }
  public void setBusAddress(int v) { setInt(busAddress, v, null); }

  public int getElemAddress() { return getInt(elemAddress); }
  public void setElemAddress(int v) { setInt(elemAddress, v, null); }

  public boolean getTunnelEnable() { return getBoolean(tunnelEnable); }
  public void setTunnelEnable(boolean v) { setBoolean(tunnelEnable, v, null); }

  public BCcnTunnelHelper getTunnelHelper() { return (BCcnTunnelHelper)get(tunnelHelper); }
  public void setTunnelHelper(BCcnTunnelHelper v) { set(tunnelHelper, v, null); }

  public boolean getLowLevelDebug() { return getBoolean(lowLevelDebug); }
  public void setLowLevelDebug(boolean v) { setBoolean(lowLevelDebug, v, null); }

  public int getLowLevelDebugMask() { return getInt(lowLevelDebugMask); }
  public void setLowLevelDebugMask(int v) { setInt(lowLevelDebugMask, v, null); }

  public String getCommPort() { return getString(commPort); }
  public void setCommPort(String v) { setString(commPort, v, null); }

  public BCcnBaudRateEnum getHostBaudRate() { return (BCcnBaudRateEnum)get(hostBaudRate); }
  public void setHostBaudRate(BCcnBaudRateEnum v) { set(hostBaudRate, v, null); }

  public BFolder getLearnedDevices() { return (BFolder)get(learnedDevices); }
  public void setLearnedDevices(BFolder v) { set(learnedDevices, v, null); }

  public boolean getIsFullyLicensed() { return getBoolean(isFullyLicensed); }
  public void setIsFullyLicensed(boolean v) { setBoolean(isFullyLicensed, v, null); }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public static final Action submitDeviceDiscoveryJob = newAction(4, null);
  /**
   * The argument default is an empty controller list, and the invoked handler hands the list to
   * the add-devices job.
   */
  public static final Action submitAddDevicesJob = newAction(4, new BCcnControllerList(), null);
  /**
   * Lets a client fetch the station-side network through an action call.
   */
  public static final Action getStationSideComponents = newAction(4, null);
  /**
   * timeBroadCasting broadcasts once on demand, while periodicTimeBroadCasting is the target of
   * the Clock ticket.
   */
  public static final Action timeBroadCasting = newAction(0, null);
  public static final Action periodicTimeBroadCasting = newAction(4, null);

  /**
   * Submits a device discovery job that scans the bus for devices.
   *
   * @return the job Ord
   */
  public BOrd submitDeviceDiscoveryJob() { return (BOrd)invoke(submitDeviceDiscoveryJob, null, null); }

  /**
   * Submits a add devices job that add a list of devices into node database.
   *
   * @return the job Ord
   */
  public BOrd submitAddDevicesJob(BCcnControllerList devices) { return (BOrd)invoke(submitAddDevicesJob, devices, null); }

  /**
   * Returns this network.
   */
  public BCcnNetwork getStationSideComponents() { return (BCcnNetwork)invoke(getStationSideComponents, null, null); }

  /**
   * Invoking the action runs doTimeBroadCasting through the framework's action dispatch.
   */
  public void timeBroadCasting() { invoke(timeBroadCasting, null, null); }

  /**
   * Called by the Clock schedule created in started or toggleTimeBroadcaster, and it runs
   * doPeriodicTimeBroadCasting.
   */
  public void periodicTimeBroadCasting() { invoke(periodicTimeBroadCasting, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Type looked up once for this class and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BCcnNetwork.class);

  //time of the previous 1am/1pm time broadcast check
  private BAbsTime timeLastOneOclockCheck = null;
  /**
   * Reassigned to the same image in initFields.
   */
  BIcon icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnNetwork.gif"));
  /**
   * Only read and written through isAbort and setAbort.
   */
  private boolean abort = false;
  /**
   * Set while updateTables changes metric display, and exposed through isChangingDisplay.
   */
  private boolean changingDisplay = false;
  /**
   * One-shot flag: isDiscoveryInProgress clears it as it reports true.
   */
  private boolean discoveryInProgress = false;
  /**
   * Set when setLowLevelDebug is called before the driver starts, so that started() applies debug
   * once comm is open.
   */
  boolean lowLevelDebugPending = false;
  /**
   * The enable value and mask below are stored with the pending flag, but started replays from the
   * current properties.
   */
  boolean lowLevelDebugPendingValue = false;
  int lowLevelDebugPendingMask = 0;
  /**
   * Set true only after openDriverComm returns in started, and cleared in stopped before the
   * tunnel and driver are shut down.
   */
  public boolean driverStarted = false; //don't try shutting down driver dependencies unless started
  public BCcnPlatformService ccnPlatSrvc; //holder to my external platform service plugin
  /**
   * Replaced with a new vector on each getCcnDevices call.
   */
  Vector devs;//devices collected by getCcnDevices

  /**
   * Reassigned whenever the broadcaster is scheduled, and cancelled and nulled in stopped or when
   * the broadcaster is turned off.
   */
  private Clock.Ticket ticket;//ticket of the periodic time broadcast schedule
  //unsolicited message handler registered with the platform service
  BCcnUnsolicitedReceive unsolicitRx;
  /**
   * Loaded in started and used to check that the registered service of this type is this instance.
   */
  Type networkType;

  /**
   * Created in initFields, and used only by addAlarm to log failures.
   */
  Log ccnNetworkLog;
  
  //table currently being processed by updateTables
  BCcnTable ccnTable;

  /**
   * Looked up lazily on the first addAlarm call, then reused.
   */
  private BAlarmService alarmServ = null;

  ////////////////////////////////////////////////////////////////
  // Device type resolution hooks.
  ////////////////////////////////////////////////////////////////

  /**
   * Callback to check if the child device type is allowed
   * under this network.
   */
  public Type getDeviceType()
  {
    // Only BCcnDevice children count as devices of this network.
    return BCcnDevice.TYPE;
  }

  /**
   * Callback get the default network type.
   */
  public Type getDeviceFolderType()
  {
    // Folders created under this network are BCcnDeviceFolder.
    return BCcnDeviceFolder.TYPE;
  }

  //use the full "ccn" feature if licensed, otherwise fall back to "ccnl"
  public final Feature getLicenseFeature()
  {
    // Tries the full "ccn" feature first and falls back to "ccnl" only when that lookup throws
    // FeatureNotLicensedException.
    try
      {
        // The feature name is compared case-insensitively, and a match marks the network fully
        // licensed.
        if (Sys.getLicenseManager().getFeature("Tridium", "ccn").getFeatureName().equalsIgnoreCase("ccn"))
          {
            setIsFullyLicensed(true);
          }
        
        // The feature is fetched again from the license manager rather than reused from the check
        // above.
        return Sys.getLicenseManager().getFeature("Tridium", "ccn");
      }
    
    catch(FeatureNotLicensedException fnle)
      {
        // Fallback path: a "ccnl" match marks the network as not fully licensed and returns that
        // feature.
        if (Sys.getLicenseManager().getFeature("Tridium", "ccnl").getFeatureName().equalsIgnoreCase("ccnl"))
          {
            setIsFullyLicensed(false);
            return Sys.getLicenseManager().getFeature("Tridium", "ccnl");
          }
        
        //in the unlikely case neither feature is found.
        else
          {
            // When the name check fails, the exception is printed and no feature is returned.
            fnle.printStackTrace();
            return null;
          }
      }
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  public void pingOk()
  {
    // The base class records the successful ping first, and then each device is pinged.
    super.pingOk();

    // Only direct device children are found, so devices under folders are not pinged here.
    BCcnDevice[] devs = (BCcnDevice [])getChildren(BCcnDevice.class);
    if ((devs != null) && (devs.length > 0))
      {
        for(int i = 0; i < devs.length; i++)
          {
            devs[i].doPing();
          }
      }
  }

  /**
   * Start comm.
   */
  public void started() throws Exception
  {
    // Base start runs first, so comm and the inherited properties such as responseTimeout are set
    // up before the driver is opened.
    super.started();
    // Needed for the duplicate check that follows.
    networkType = Sys.loadType(BCcnNetwork.class);

    // A second CCN network in the station does not match the registered service, so it is put in
    // config fault and its start is aborted by throwing.
    if (Sys.getService(networkType) != this)
      {
        configFail("Duplicate CCN network");
        throw new IllegalStateException("Only one CCN Network allowed per station.");
      }

    //make sure the CCN point tuning policy exists
    boolean tuningPolicyExists = false;
    // Tuning policies are matched by slot name, ignoring case, and the CCN policy is added under
    // that name only when none matches.
    BTuningPolicy policies[] = getTuningPolicies().getPolicies();
    if ((policies != null) &&
        (policies.length > 0))
      {
        for(int i = 0; i < policies.length; i++)
          if (policies[i].getName().equalsIgnoreCase("BCcnPointTuningPolicy")) {tuningPolicyExists = true; break;}
      }
    if (!tuningPolicyExists)
      getTuningPolicies().add("BCcnPointTuningPolicy", new BCcnPointTuningPolicy());

    // The same handler reference is kept so the platform service gets this network's current
    // instance.
    unsolicitRx = getUnsolicitedReceiveHandler();

    //the platform service handles the native driver; all comm settings are passed in one CcnCommProps object
    ccnPlatSrvc = (BCcnPlatformService)Sys.getService(BCcnPlatformService.TYPE);
    // Addresses are cast to byte and the response timeout in millis to short, which keeps only the
    // low 16 bits, so 40000 ms would become -25536.
    CcnCommProps cmmProps = new CcnCommProps(getCommPort(), getHostBaudRate().getOrdinal(), (byte)getElemAddress(), (byte)getBusAddress(),
                                             (short)getResponseTimeout().getMillis(), getAlarmAcknowledger(), getBroadcastAcknowledger());

    //register the unsolicited receive handler with the platform service
    ccnPlatSrvc.registerUnsolMsgListener(unsolicitRx);

    //configure and open driver comm
    ccnPlatSrvc.openDriverComm(cmmProps);
    // Debug and extended-setting calls only reach the driver once this is true.
    driverStarted = true;

    //apply a low level debug setting made before the driver started
    if (lowLevelDebugPending || getLowLevelDebug())
      setLowLevelDebug(getLowLevelDebug(), getLowLevelDebugMask());

    //if this machine is a time broadcaster, start clock scheduler
    if (getTimeBroadcaster())
      {
        // 180000 ms is a three-minute period, and each tick only broadcasts if 1:00 or 13:00 has
        // passed since the previous tick.
        ticket = Clock.schedulePeriodically(this, BRelTime.make(180000), periodicTimeBroadCasting, null);
      }

    //if tunnel enable was selected in the property sheet, start the tunnel
    if (getTunnelEnable())
      {
        // The tunnel starts only when the property is already set at start, and later edits are
        // handled in changed.
        getTunnelHelper().tunnelStart(this);
      }
  }
  
  public void stopped() throws Exception {
    // The broadcast ticket is cancelled whether or not the driver was started.
    super.stopped();
    if (ticket != null)
      ticket.cancel();
    ticket = null;
    // The tunnel and driver are shut down only if started() got as far as opening the driver, and
    // the flag is cleared first.
    if(driverStarted) {
        driverStarted = false;
        getTunnelHelper().tunnelStop();
        ccnPlatSrvc.closeDriver();
    }
  }

  /**
   * Legal only parented by DriverContainer
   */
  public boolean isParentLegal(BComponent parent) throws LocalizableRuntimeException
  {
    // The base check runs first and may throw on its own, before the driver-container rule is
    // applied.
    super.isParentLegal(parent);

    // Any parent other than a driver container is refused with a localized "CcnNetwork.Drop"
    // error.
    if (!(parent instanceof BDriverContainer))
      throw new LocalizableRuntimeException("ccn", "CcnNetwork.Drop");

    return true;
  }

  /**
   * Can't parent another CCN network.
   */
  public boolean isChildLegal(BComponent bc) throws LocalizableRuntimeException
  {
    // Nesting one CCN network inside another is refused with a localized "CcnNetwork.ChildDrop"
    // error.
    if (bc instanceof BCcnNetwork)
      {
        throw new LocalizableRuntimeException("ccn", "CcnNetwork.ChildDrop");
      }
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Component interface
  ////////////////////////////////////////////////////////////////

  /**
   * Override to return my instance
   */
  protected Comm makeComm()
  {
    // The comm pairs this network with a CCN receiver, and getCcnComm casts back to this type.
    return new CcnComm(this, new CcnCommReceiver());
  }

  /**
   * Return the CCN implementation of the Comm instance.
   */
  public CcnComm getCcnComm()
  {
    // The cast holds because makeComm always builds a CcnComm.
    return (CcnComm)getComm();
  }

  /////////////////////////////////////
  //ACTIONS/////////////////////////////

  public BOrd doSubmitDeviceDiscoveryJob()
  {
    // Builds a learn job over this network and returns the job's ord from submit.
    return new BCcnLearnDevicesJob(this).submit(null);
  }
    
  public BCcnNetwork doGetStationSideComponents()
  {
    // Returns the live network instance to the caller.
    return this;
  }

  public BOrd doSubmitAddDevicesJob(BCcnControllerList controllerList)
  {
    // The selected controllers are handed to a new add-devices job, and its ord is returned.
    return new BCcnAddDevicesJob(this, controllerList).submit(null);
  }

  //broadcast the current date and time on the bus
  public void doTimeBroadCasting()
  {
    // Each call builds a new broadcast request bound to the comm's async requester and submits it
    // on that same requester.
    CcnBroadcastDateTimeRequest bcastDTReq = new  CcnBroadcastDateTimeRequest(getCcnComm().ccnAsyncRequest(), true);
    getCcnComm().ccnAsyncRequest().submitRequest(bcastDTReq);
  }

  public void doPeriodicTimeBroadCasting()
  {
     // Exceptions from the check are printed and swallowed, so the status below is still written.
     try
       {
         //broadcast the time if 1am or 1pm has passed since the last check
         checkOneOclockTimeBroadCast();
       }
    catch (Exception e)
      {
        e.printStackTrace();
      }

    // Writing this status on every tick shows the schedule is alive even when no broadcast was
    // due.
    setTimeSyncStat("Running.");
  }

  ///////////////////////////////////////////////////////////////////////////
  //Calculated Slots
  ///////////////////////////////////////////////////////////////////////////

  public void changed(Property prop, Context cxt)
  {
    // The base handling runs first, and nothing else happens until the network is running, so
    // edits before start only change the stored values.
    super.changed(prop, cxt);
    //nothing to do if not started yet
    if (!isRunning())
      return;

    //if toggle display metrics
    if (prop.getName().equalsIgnoreCase("displaymetric"))
     {
       changingDisplay = true;
        updateTables(this, ((BBoolean)get("displayMetric")).getBoolean());
       changingDisplay = false;
     }

    //Configure time broadcaster
    if (prop.getName().equalsIgnoreCase("timeBroadcaster"))
      toggleTimeBroadcaster();

    //push the changed extended parameters to the native driver
    else if (prop.getName().equalsIgnoreCase("broadcastAcknowledger") ||
             prop.getName().equalsIgnoreCase("alarmAcknowledger") ||
             prop.getName().equalsIgnoreCase("hostBaudRate") ||
             prop.getName().equalsIgnoreCase("responseTimeout") ||
             prop.getName().equalsIgnoreCase("busAddress") ||
             prop.getName().equalsIgnoreCase("elemAddress"))
      {
        // Every extended setting is resent together from current properties; a failure throws
        // CcnRuntimeException out of changed, and the device pings below are skipped.
        changeExtendedSettings(isBcastAck(), isAlarmAck(), (short)getResponseTimeout().getMillis(), (byte)getElemAddress(),
                                         (byte) getBusAddress(), getHostBaudRate().getOrdinal());
        // Only direct child devices are pinged so they are checked again with the new settings.
        BCcnDevice[] devLst = (BCcnDevice [])getChildren(BCcnDevice.class);
        //ping each device with the new settings
          for(int i = 0; i < devLst.length; i++)
          devLst[i].doPing();
        
      }
    else if (prop.getName().equalsIgnoreCase("lowLevelDebug") ||
             prop.getName().equalsIgnoreCase("lowLevelDebugMask"))
      {
        // Sends the current enable and mask together, and before the driver starts this only
        // stores them as pending.
        setLowLevelDebug(((BBoolean)get("lowLevelDebug")).getBoolean(), getLowLevelDebugMask());
      }

    else if (prop.getName().equalsIgnoreCase("commPort"))
      {
        //reopen the driver on the new com port
        ccnPlatSrvc.closeDriver();
        // Rebuilt from all current properties in the same way as in started, so the reopened
        // driver gets every setting, not just the port.
        CcnCommProps cmmProps = new CcnCommProps(getCommPort(), getHostBaudRate().getOrdinal(), (byte)getElemAddress(), (byte)getBusAddress(),
                                                 (short)getResponseTimeout().getMillis(), getAlarmAcknowledger(), getBroadcastAcknowledger());
        ccnPlatSrvc.openDriverComm(cmmProps);
        // Direct child devices are pinged to check them on the reopened port.
        BCcnDevice[] devLst = (BCcnDevice [])getChildren(BCcnDevice.class);
        //ping each device on the reopened port
          for(int i = 0; i < devLst.length; i++)
          devLst[i].doPing();
      }

    else if (prop.getName().equalsIgnoreCase("tunnelEnable"))
      {
        // The tunnel starts only with the property on and comm active; otherwise the tunnel is
        // stopped.
        if (getTunnelEnable() && isCommActive())
          {
            getTunnelHelper().tunnelStart(this);
          }
        else
          {
            getTunnelHelper().tunnelStop();
          }
      }
  }

  /**
   * Switches every data, PIC and FID table to the given metric mode and converts their created
   * points, while other table types are left unchanged.
   */
  public final void updateTables(BComponent comp, boolean displayMode)
  {
    // The list is built fresh from every device, so data tables held under POC tables are
    // included.
    ArrayList ccnTables = getCcnTables();
    if (ccnTables != null)
      {
        for(int i = 0; i < ccnTables.size(); i++)
          {
              // The current table is kept in the shared ccnTable field, not in a local variable.
              ccnTable = (BCcnTable)ccnTables.get(i);
            if (ccnTable instanceof BCcnDataTable)
              {
                changingDisplay = true;
                
                ccnTable = (BCcnTable)ccnTables.get(i);
                
                //save the current display mode before switching, so the points know what to convert from
                ((BCcnDataTable)ccnTable).setPreMetricDisplay(ccnTable.getCurMetricDisplay());
                //the table's new display mode must be set before the points are updated
                ((BCcnDataTable)ccnTable).setCurMetricDisplay(displayMode);
                // Points are converted only when the table reports a non-zero create count and the
                // array is non-null and non-empty.
                BCcnProxyExt[] points = ((BCcnDataTable)ccnTable).getCreatedPoints();
                //if points exist
                if ((((((BCcnDataTable)ccnTable).getPointCreateCount()) != 0) &&
                     (points != null) &&
                     (points.length != 0))
                    )
                  {
                    ((BCcnDataTable)ccnTable).changePointsDisplay(points);
                    points = null;
                    changingDisplay = false;
                  }
                else
                  continue;
               }
            // PIC tables get the same treatment as data tables: the previous mode is saved, the
            // new mode is set, and the points are converted.
            if (ccnTable instanceof BCcnPicTable)
              {
                changingDisplay = true;
                ccnTable = (BCcnTable)ccnTables.get(i);
                ((BCcnPicTable)ccnTable).setPreMetricDisplay(ccnTable.getCurMetricDisplay());
                ((BCcnPicTable)ccnTable).setCurMetricDisplay(displayMode);
                BCcnProxyExt[] points = ((BCcnPicTable)ccnTable).getCreatedPoints();
                //if points exist
                if ((((((BCcnPicTable)ccnTable).getPointCreateCount()) != 0) &&
                     (points != null) &&
                     (points.length != 0))
                    )
                {
                  ((BCcnPicTable)ccnTable).changePointsDisplay(points);
                  points = null;
                  changingDisplay = false;
                }
                else
                  continue;
              }
            // FID tables are last in the checks, so there is no continue in this branch.
            if (ccnTable instanceof BCcnFidTable)
              {
                changingDisplay = true;
                // As with the other table types, the table's mode changes before its points are
                // converted.
                ccnTable = (BCcnTable)ccnTables.get(i);
                //change the table BEFORE the points
                ((BCcnFidTable)ccnTable).setPreMetricDisplay(ccnTable.getCurMetricDisplay());
                ((BCcnFidTable)ccnTable).setCurMetricDisplay(displayMode);
                BCcnProxyExt[] points = ((BCcnFidTable)ccnTable).getCreatedPoints();
                //if points exist
                if ((((((BCcnFidTable)ccnTable).getPointCreateCount()) != 0) &&
                     (points != null) &&
                     (points.length != 0))
                    )
                {
                  ((BCcnFidTable)ccnTable).changePointsDisplay(points);
                  points = null;
                  changingDisplay = false;
                }
              }
         }
       // The local list is dropped once all tables are done.
       ccnTables = null;
    }
  }

  //collects all tables of all devices, including the data tables under POC tables
  public ArrayList getCcnTables()
  {
    // Always returns a list, which is empty when there are no devices.
    ArrayList al = new ArrayList();
  //for each device
    BCcnDevice[] devLst = (BCcnDevice [])getChildren(BCcnDevice.class);
    if ((devLst != null))
      {
        for(int i = 0; i < devLst.length; i++)
          {
            // Each device's tables are found under its point extension, grouped in table groups.
            BCcnPointDeviceExt pointDevExt = devLst[i].getPoints();
            //for each table group
            BCcnTableGroup[] tableGroups = (BCcnTableGroup [])pointDevExt.getChildren(BCcnTableGroup.class);
            if ((tableGroups != null))
              {
                for(int j = 0; j < tableGroups.length; j++)
                  {
                    //for each table
                    BCcnTableGroup tableGroup = tableGroups[j];
                    // Only tables that are direct children of a group are taken.
                    BCcnTable[] tables = (BCcnTable [])tableGroup.getChildren(BCcnTable.class);
                    if ((tables != null))
                      {
                        for(int k = 0; k < tables.length; k++)
                          {
                            //data tables are held under POC tables
                            if ((tables[k] instanceof BCcnPocTable))
                              {
                                // For a POC table, its data tables are added first and then the
                                // POC table itself, so a group with POC P holding D1 and D2 plus
                                // PIC C yields D1, D2, P, C.
                                BCcnTable table = tables[k];
                                BCcnDataTable[] dataTables = (BCcnDataTable[])table.getChildren(BCcnDataTable.class);
                                if ((dataTables != null))
                                  {
                                    for(int l = 0; l < dataTables.length; l++)
                                      {
                                        al.add(dataTables[l]);
                                      }
                                  }
                              }

                              ////.........ALL TABLES..................
                              al.add(tables[k]);
                          }
                      }
                  }
              }
          }
        return al;
      }
    else
      return al;
  }

  ////////////////////////////////////////////////////////////////
  // debug
  ////////////////////////////////////////////////////////////////
  public void setLowLevelDebug(boolean enable, int mask)
  {
    // Once the driver runs, the setting is sent right away and any pending mark is cleared.
    if (driverStarted)
      {
        lowLevelDebugPending = false;
        ccnPlatSrvc.setLowLevelDebug(enable, mask);
      }
    else
      {
        //driver not started yet, remember the setting
        lowLevelDebugPending = true;
        // Kept so started can see that a debug request arrived before the driver opened.
        lowLevelDebugPendingValue = enable;
        lowLevelDebugPendingMask = mask;
      }
  }


  /**
   * Turning the broadcaster on starts the three-minute check, and turning it off cancels it.
   */
  private final void toggleTimeBroadcaster()
  {
    if (isTimeBroadCaster())
      {
        setTimeSyncStat("Running...");
        // Uses the same 180000 ms period as started.
        ticket = Clock.schedulePeriodically(this, BRelTime.make(180000), periodicTimeBroadCasting, null);
      }
    else
      {
        //kill the clock if there was a ticket
        if (ticket != null)
          ticket.cancel();
        // Cleared so stopped does not cancel it a second time.
        ticket = null;
        setTimeSyncStat("Stopped...");
      }
  }

  public boolean isTimeBroadCaster()
  {
    // Reads the property slot by name, which gives the same value as getTimeBroadcaster.
    return ((BBoolean)get("timeBroadcaster")).getBoolean();
  }

  public boolean isBcastAck()
  {
    // Passed to changeExtendedSettings as the broadcast-acknowledge option.
    return ((BBoolean)get("broadcastAcknowledger")).getBoolean();
  }

  public boolean isAlarmAck()
  {
    // Passed to changeExtendedSettings as the alarm-acknowledge option.
    return ((BBoolean)get("alarmAcknowledger")).getBoolean();
  }

  //returns the flag and clears it
  public boolean isDiscoveryInProgress()
  {
    // Read-and-clear: after setDiscoveryInProgress(true), the first call returns true and every
    // later call returns false until it is set again.
    if (discoveryInProgress == false)
      return false;
    else
      {
        discoveryInProgress = false;
        return true;
      }
  }
  public void setDiscoveryInProgress(boolean inprogress)
  {
    // Stores the flag that the next isDiscoveryInProgress call reads and clears.
    discoveryInProgress = inprogress;
  }

  public Vector getCcnDevices()
  {
    // The vector starts with room for 50 and grows as needed, and the walk covers devices inside
    // folders too.
    devs = new Vector(50);
    getDevices(this, devs);
    return devs;
  }

  public static void getDevices(BComponent comp, Vector devs)
  {
    // A null start component yields no devices and leaves the vector unchanged.
    if (comp == null)
      return;

    // Components with no child components end this branch of the depth-first walk.
    BComponent[] comps = comp.getChildComponents();
    if ((comps == null) ||
        (comps.length < 1))
      {
        return;
      }
    for (int i = 0 ; i < comps.length; i++)
      {
        // Devices are collected without descending into them, and any other component is searched
        // recursively, so the vector holds devices in depth-first order.
        if (comps[i] instanceof BCcnDevice)
          devs.addElement(comps[i]);
        else
          getDevices(comps[i], devs);
      }
  }

  //look through each bridge entry and match the passed bus addr for a match.
  public boolean isBridge(int busAddr)
  {
    // Bus 0 never counts as a bridge; otherwise the bus must equal some entry's bridge bus, so
    // with entries 5 and 12, bus 12 is a bridge and bus 7 is not.
    if (busAddr == 0)
      return false;
    BCcnBridgesList bl = getBridges();
    BCcnBridgesEntry[] entries = (BCcnBridgesEntry [])bl.getChildren(BCcnBridgesEntry.class);
    if (entries == null)
      return false;
    if (entries == null)
      return false;
    if (busAddr != 0)
      {
        for(int i = 0; i < entries.length; i++)
          if (entries[i].getBridgeBus() == busAddr)
            return true;
      }
    else
      return false;

    return false;
  }

  public boolean isAbort()
  {
    // Abort flag read by callers through this accessor.
    return abort;
  }
  public void setAbort(boolean aborting)
  {
    abort = aborting;
  }
  public boolean isChangingDisplay()
  {
    // True while updateTables is switching metric display.
    return changingDisplay;
  }
  //returns the first CCN device among this network's children
  public BCcnDevice findCcnDevice(BComponent station)
  {
    // Returns the first direct child device in child order, or null, without searching folders.
    BComponent[] kids = getChildComponents();
    for(int i = 0; i < kids.length; i++)
      {
        BComponent kid = kids[i];
        if (kid instanceof BCcnDevice)
          return (BCcnDevice)kid;
      }
      return null;
  }

  //change the extended settings in the native driver, throws a CcnRuntimeException on failure
  public void changeExtendedSettings(boolean bcastAck, boolean alarmAck, short respTimeout, byte elemAddy, byte busAddr, int baudRateInd)
  {
     // Returns only on the success code; every other path throws, with code 0 when the driver has
     // not started.
     String errorDescr = null;
     int errValue = 0;

     if (driverStarted)
       {
             // The driver reports the outcome as a native code, which is checked against the
             // success constant.
             int nativeError = ccnPlatSrvc.changeExtendedParams(bcastAck, alarmAck, respTimeout, elemAddy, busAddr, baudRateInd);
             if (nativeError == CcnErrorCodes.OPTS_SETUP_SUCCESS)
                 return;
             else
                 {
                      // The raw native code is mapped to a CCN error code, and the raw value is
                      // also kept in the message.
                      errValue = convertChangeExtendedSettingReturnValToCcnErrorCode(nativeError);
                      errorDescr =new String("Unable to change native settings.  Native return code = " + nativeError);
                 }
       }
     else
         {
            // Settings can't reach the driver before start, so the caller gets an exception
            // instead of a silent no-op.
            errorDescr = new String("Cannot change extended settings because the native driver has not yet been started."); 
         }
             
      throw new CcnRuntimeException(errValue, errorDescr);
  }

  //maps a native return code to a CCN error code
  private final int convertChangeExtendedSettingReturnValToCcnErrorCode(int nativeError)
  {
    // The two known option-setting failures map to their CCN codes, and any other native code maps
    // to the unknown-native error.
    int errorCode;

     switch(nativeError)
       {
         case CcnErrorCodes.ERROR_SETTING_OPTS:
           errorCode = CcnErrorCodes.E_CCN_ERROR_SETTING_OPTS;
           break;
         case CcnErrorCodes.ERROR_GETTING_OPTS:
           errorCode = CcnErrorCodes.E_CCN_ERROR_GETTING_OPTS;
           break;
         default:
           errorCode = CcnErrorCodes.E_CCN_ERROR_NATIVE_UNKOWN_WHY;
           break;
       }
    return errorCode;
  }
  
  //broadcasts the date and time if 1am or 1pm has passed since the last check
  public void checkOneOclockTimeBroadCast()
  {
    // 1:00 and 13:00 are built on the current date, and the first call only records the time
    // because there is no earlier check to compare against.
    BAbsTime currentTime = BAbsTime.now();
    BAbsTime oneAm = BAbsTime.make(currentTime, BTime.make(1, 0, 0, 0));
    BAbsTime onePm = BAbsTime.make(currentTime, BTime.make(13, 0, 0, 0));
    //if there's a last check value
    if (timeLastOneOclockCheck != null)
      {
        // A broadcast is sent when 1:00 or 13:00 lies in the span CcnRspDTUtil checks, from the
        // last check to now; on the three-minute schedule, checks at 12:58 and 13:01 span 13:00.
        if (CcnRspDTUtil.timeJustPassed(oneAm, timeLastOneOclockCheck, currentTime) ||
            CcnRspDTUtil.timeJustPassed(onePm, timeLastOneOclockCheck, currentTime))
          {
            //submit a time broadcast
            CcnBroadcastDateTimeRequest bcastDTReq = 
              new  CcnBroadcastDateTimeRequest(getCcnComm().ccnAsyncRequest(), true);
  	          getCcnComm().ccnAsyncRequest().submitRequest(bcastDTReq);
          }
      }
    // The check time is updated on every call, broadcast or not, so each span starts where the
    // previous one ended.
    timeLastOneOclockCheck = currentTime;
  }

  //removes the property sheet from the agent list
  public AgentList getAgents(Context context)
  {
    // Removes only the first agent whose type is the workbench property sheet, then stops looking.
    TypeInfo PROPERTY_SHEET_TYPE = Sys.getRegistry().getType("workbench:PropertySheet");
    AgentList agents = super.getAgents(context);
    for (int i = 0; i < agents.size(); i++)
    {
      if (agents.get(i).getAgentType().is(PROPERTY_SHEET_TYPE))
      {
        agents.remove(i);
        break;
      }
    }
    return agents;
  }
  
  /***
   * Routes a CCN alarm with this network as its source to the alarm service.
   * @param alarmText
   * @param alarmType
   * @param alarmValue
   */
  public void addAlarm(BString alarmText, BString alarmType, BString alarmValue)
  {
    try
      {
       // The alarm service is fetched on the first call and kept for later calls.
       if (alarmServ == null)
         alarmServ = (BAlarmService)Sys.getService(BAlarmService.TYPE);

       // The three CCN strings become the alarm data facets, keyed alarmText, alarmType and
       // alarmValue.
       BFacets facets = BFacets.make(ccnHashMap(alarmText, alarmType, alarmValue));
       BAlarmRecord alarm = new BAlarmRecord();

       // The source and alarm class both come from this network's alarm source info, so every CCN
       // alarm appears as coming from the network.
       alarm.setSource(BOrdList.make(this.getAlarmSourceInfo().getNavOrd()));

       //set the alarm class from the alarm source info
       alarm.setAlarmClass(this.getAlarmSourceInfo().getAlarmClass());
       
       alarm.setAlarmData(facets);
       // Any failure here, including a missing alarm service, is logged rather than thrown to the
       // caller.
       alarmServ.routeAlarm(alarm);
      }
    catch(Exception e)
      {
        ccnNetworkLog.error("Exception on add Alarm ::: " + e.toString());
      }
  }
  
  private final HashMap ccnHashMap(BString alarmText, BString alarmType, BString alarmValue)
  {
    // Builds a new map on each call, holding the three values under fixed keys.
    HashMap map = new HashMap();
    map.put("alarmText", alarmText);
    map.put("alarmType", alarmType);
    map.put("alarmValue", alarmValue);
    return map;
  }

  //the network status is ok unless it is down, disabled or in fatal fault
  public boolean isNetworkStatusOk()
  {
    // Down, disabled or fatal fault each make the status not ok, and anything else counts as ok.
    if (this.isDown() ||
        this.isDisabled() ||
        this.isFatalFault())
      return false;
    else
      return true;
  }

  /////////////////////////////////////////////////////////////////
  // Components
  ////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }

  /**
   * Resets each instance field to its start value and creates the network log, which addAlarm
   * needs.
   */
  private final void initFields()
  {
    timeLastOneOclockCheck = null;
    icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnNetwork.gif"));
    abort = false;
    changingDisplay = false;
    discoveryInProgress = false;
    lowLevelDebugPending = false;
    lowLevelDebugPendingValue = false;
    lowLevelDebugPendingMask = 0;
    driverStarted = false;
    
    ccnNetworkLog = Log.getLog("CCNNetworkLog");
    
    alarmServ = null;
  }
  
  public BCcnNetwork()
  {
    // Every new instance starts with cleared flags and a log ready for use.
    initFields();
  }
}
