// Stand-in for the CCN platform service (com.tridium.platCcn): a simulated CCN bus; not the native driver.
package com.tridium.platCcn;

import java.io.File;
import java.io.IOException;

import javax.baja.log.Log;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station service through which the CCN network reaches the bus. In a
 * station it drives the serial port; this stand-in serves a simulated bus
 * loaded from a bus file (see CcnSimulatedBus for its format) once the
 * driver is opened: the controllers answer table, variable and object
 * requests and whole CCN frames from what they hold, and keep what is
 * written to them. A caller hands it the unsolicited messages a controller
 * would send, and it delivers them to the registered listener.
 */
public class BCcnPlatformService
  extends BAbstractService
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  //path of the bus file; a relative path is resolved against the working directory
  public static final Property busFile = newProperty(0, "stubs/com/tridium/platCcn/sample-bus.txt", null);

  public String getBusFile() { return getString(busFile); }
  public void setBusFile(String v) { setString(busFile, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPlatformService.class);

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  /**
   * A new bus file set while the driver is open is loaded at once.
   */
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    if (prop == busFile)
    {
      synchronized (lock)
      {
        if (!open)
          return;
        try
        {
          bus = loadBus();
          log.message("CCN simulated bus reloaded from " + loadedFile + " with " + bus.getControllerCount() + " controllers");
        }
        catch (BajaRuntimeException e)
        {
          log.error(e.getMessage() + "; the bus loaded before is kept");
        }
      }
    }
  }

  public void stopped()
    throws Exception
  {
    super.stopped();
    closeDriver();
  }

  ////////////////////////////////////////////////////////////////
  // Driver
  ////////////////////////////////////////////////////////////////

  /**
   * Opens the driver with the given settings. The bus file is loaded the
   * first time, or again when its path has changed; otherwise the simulated
   * controllers keep what they hold across a close and reopen.
   *
   * @throws BajaRuntimeException if the bus file cannot be read
   */
  public void openDriverComm(CcnCommProps props)
  {
    synchronized (lock)
    {
      commPort = props.getCommPort();
      baudRate = props.getBaudRate();
      elemAddress = props.getElemAddress();
      busAddress = props.getBusAddress();
      responseTimeout = props.getResponseTimeout();
      alarmAck = props.isAlarmAck();
      broadcastAck = props.isBroadcastAck();
      if (bus == null || !resolveBusFile().equals(loadedFile))
        bus = loadBus();
      bus.setStationBus(busAddress);
      open = true;
      log.message("CCN driver opened on " + props + ", simulated bus " + loadedFile + " with " +
                  bus.getControllerCount() + " controllers");
    }
  }

  /** Closes the driver: until it is opened again no request is answered. */
  public void closeDriver()
  {
    synchronized (lock)
    {
      if (open)
        log.message("CCN driver closed on " + commPort);
      open = false;
    }
  }

  /**
   * Changes the acknowledge flags, response timeout, station address and
   * host baud rate of the open driver.
   *
   * @return 0 when set, -4 when the driver is not open (the settings could not
   *         be read), -5 when a setting is not valid (9600, 19200 or 38400
   *         baud, addresses 0-239)
   */
  public int changeExtendedParams(boolean bcastAck, boolean alarmAcknowledge, short respTimeout, byte elemAddr, byte busAddr,
                                  int baud)
  {
    synchronized (lock)
    {
      if (!open)
        return -4;
      int elem = elemAddr & 0xFF;
      int busNo = busAddr & 0xFF;
      if ((baud != 9600 && baud != 19200 && baud != 38400) || elem > 239 || busNo > 239)
        return -5;
      broadcastAck = bcastAck;
      alarmAck = alarmAcknowledge;
      responseTimeout = respTimeout & 0xFFFF;
      elemAddress = elem;
      busAddress = busNo;
      baudRate = baud;
      bus.setStationBus(busAddress);
      return 0;
    }
  }

  /** Turns the driver's low level logging of each request and answer on or off. */
  public void setLowLevelDebug(boolean enable, int mask)
  {
    synchronized (lock)
    {
      lowLevelDebug = enable;
      lowLevelDebugMask = mask;
    }
  }

  ////////////////////////////////////////////////////////////////
  // Unsolicited messages
  ////////////////////////////////////////////////////////////////

  /** The listener that receives the unsolicited messages from now on. */
  public void registerUnsolMsgListener(CcnUnsolMsgListener listener)
  {
    synchronized (lock)
    {
      unsolListener = listener;
    }
  }

  /**
   * Hands the service an unsolicited message from a controller on the bus
   * (an alarm, command 30, or a time-broadcast request, a command 12 write
   * to the broadcast table) and delivers it to the registered listener.
   *
   * @return true if it was delivered, false if the driver is not open or no
   *         listener is registered
   */
  public boolean receiveUnsolicitedMsg(CcnUnsolicitedMsg msg)
  {
    CcnUnsolMsgListener listener;
    synchronized (lock)
    {
      if (!open || unsolListener == null)
        return false;
      listener = unsolListener;
      if (lowLevelDebug)
        log.message("CCN Rx unsolicited " + msg);
    }
    listener.unsolicitedMessageReceived(msg);
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Requests
  ////////////////////////////////////////////////////////////////

  /**
   * Reads a table block: command 6 with the table number, the block number
   * and the block; command 21 with code 4 (no such table), 10 (no such
   * block) or 16 (block not readable); no valid response when no controller
   * answers at the address.
   */
  public CcnResponseBuffer readTable(CcnTableDef def)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("read table " + def, new CcnResponseBuffer());
      return trace("read table " + def,
                   bus.readTable(def.getAddress(), def.getBus(), def.getType(), def.getInstance(), def.getBlock()));
    }
  }

  /**
   * Writes a table block, which the controller keeps: command 6; command 21
   * with code 4, 10, 16 (block not writable) or 18 (data longer than the
   * block). A write to a broadcast address (241-254) reaches every
   * controller holding the block and is not answered.
   */
  public CcnResponseBuffer writeTable(CcnTableDef def, byte[] data)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("write table " + def, new CcnResponseBuffer());
      return trace("write table " + def,
                   bus.writeTable(def.getAddress(), def.getBus(), def.getType(), def.getInstance(), def.getBlock(), data));
    }
  }

  /**
   * Renames a table to the name the definition carries (cut to 8
   * characters): command 6; command 21 with code 4, 10 or 15 (empty name,
   * or a name another table of the controller has).
   */
  public CcnResponseBuffer changeTableName(CcnTableDef def)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("change table name " + def, new CcnResponseBuffer());
      return trace("change table name " + def,
                   bus.changeTableName(def.getAddress(), def.getBus(), def.getType(), def.getInstance(), def.getName()));
    }
  }

  /**
   * Reads a variable: command 6 with its value (IEEE float), force level
   * and status; command 21 with code 5 when the controller has no such
   * variable.
   */
  public CcnResponseBuffer readVariable(CcnVariableDef def)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("read variable " + def, new CcnResponseBuffer());
      return trace("read variable " + def,
                   bus.readVariable(def.getAddress(), def.getBus(), def.getNumber(), def.getName()));
    }
  }

  /**
   * Forces a variable to a value at the definition's priority, leaving the
   * definition's force level on it; it keeps the value and force level until
   * released. Command 6 as for a read; command
   * 21 with code 5, 7 (a higher priority holds it) or 8 (the variable cannot
   * hold a number).
   */
  public CcnResponseBuffer writeVariable(CcnVariableDef def, float value)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("write variable " + def + " = " + value, new CcnResponseBuffer());
      return trace("write variable " + def + " = " + value,
                   bus.writeVariable(def.getAddress(), def.getBus(), def.getNumber(), def.getName(), def.getPriority(),
                                     def.getForceLevel(), value));
    }
  }

  /**
   * Releases a forced variable, which gets back the value it had before the
   * force: command 6 as for a read; command 21 with code 5, or 7 when the
   * force has a higher priority than the release.
   */
  public CcnResponseBuffer autoVariable(CcnVariableDef def)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("auto variable " + def, new CcnResponseBuffer());
      return trace("auto variable " + def,
                   bus.autoVariable(def.getAddress(), def.getBus(), def.getNumber(), def.getName(), def.getPriority()));
    }
  }

  /**
   * Reads a block of a named object: command 6 with the block; command 21
   * with code 0xFE (no such object) or 10.
   */
  public CcnResponseBuffer readObjectData(CcnObjectDef def)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("read object " + def, new CcnResponseBuffer());
      return trace("read object " + def,
                   bus.readObjectData(def.getAddress(), def.getBus(), def.getName(), def.getNameLength(), def.getBlock()));
    }
  }

  /**
   * Sends a whole CCN frame (8 header bytes: destination element and bus,
   * source element and bus, data length, PID, extension, command; then the
   * data) and answers as the addressed controller does to table reads (11)
   * and writes (12) and variable reads (0x62), forces (0x63) and releases
   * (0x64); any other command is rejected with code 1.
   */
  public CcnResponseBuffer sendByteArray(byte[] frame)
  {
    synchronized (lock)
    {
      if (!open)
        return trace("send frame", new CcnResponseBuffer());
      return trace("send frame " + hex(frame), bus.sendFrame(frame));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Settings
  ////////////////////////////////////////////////////////////////

  public boolean isDriverOpen() { synchronized (lock) { return open; } }
  public String getCommPort() { synchronized (lock) { return commPort; } }
  public int getBaudRate() { synchronized (lock) { return baudRate; } }
  public int getElemAddress() { synchronized (lock) { return elemAddress; } }
  public int getBusAddress() { synchronized (lock) { return busAddress; } }
  public int getResponseTimeout() { synchronized (lock) { return responseTimeout; } }
  public boolean isAlarmAck() { synchronized (lock) { return alarmAck; } }
  public boolean isBroadcastAck() { synchronized (lock) { return broadcastAck; } }
  public boolean isLowLevelDebug() { synchronized (lock) { return lowLevelDebug; } }
  public int getLowLevelDebugMask() { synchronized (lock) { return lowLevelDebugMask; } }

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////

  private File resolveBusFile()
  {
    File file = new File(getBusFile());
    if (!file.isAbsolute())
      file = new File(System.getProperty("user.dir"), getBusFile());
    return file.getAbsoluteFile();
  }

  private CcnSimulatedBus loadBus()
  {
    File file = resolveBusFile();
    try
    {
      CcnSimulatedBus loaded = CcnSimulatedBus.load(file);
      loaded.setStationBus(busAddress);
      loadedFile = file;
      return loaded;
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException("Cannot load the CCN bus file: " + e.getMessage(), e);
    }
  }

  private CcnResponseBuffer trace(String request, CcnResponseBuffer rsp)
  {
    if (lowLevelDebug)
      log.message("CCN Tx " + request + " -> Rx " + rsp);
    return rsp;
  }

  private static String hex(byte[] bytes)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; bytes != null && i < bytes.length; i++)
    {
      int b = bytes[i] & 0xFF;
      sb.append(i == 0 ? "" : " ").append(b < 16 ? "0" : "").append(Integer.toHexString(b));
    }
    return sb.toString();
  }

  private final Object lock = new Object();
  private final Log log = Log.getLog("CCNPlatformLog");

  private CcnSimulatedBus bus;
  private File loadedFile;
  private boolean open;
  private CcnUnsolMsgListener unsolListener;

  private String commPort;
  private int baudRate;
  private int elemAddress;
  private int busAddress;
  private int responseTimeout;
  private boolean alarmAck;
  private boolean broadcastAck;
  private boolean lowLevelDebug;
  private int lowLevelDebugMask;
}
