// Stand-in for the CCN platform service (com.tridium.platCcn): the settings a driver is opened with; not the native driver.
package com.tridium.platCcn;

/**
 * The settings of the CCN driver: the serial port, the host baud rate, the
 * station's own element and bus address on the bus, the response timeout in
 * milliseconds and whether the driver acknowledges alarms and time-broadcast
 * requests.
 */
public class CcnCommProps
{
  public CcnCommProps(String commPort, int baudRate, byte elemAddress, byte busAddress, short responseTimeout,
                      boolean alarmAck, boolean broadcastAck)
  {
    this.commPort = commPort;
    this.baudRate = baudRate;
    this.elemAddress = elemAddress;
    this.busAddress = busAddress;
    this.responseTimeout = responseTimeout;
    this.alarmAck = alarmAck;
    this.broadcastAck = broadcastAck;
  }

  public String getCommPort() { return commPort; }

  /** The baud rate itself: 9600, 19200 or 38400. */
  public int getBaudRate() { return baudRate; }

  /** The station's element number, 0-255. */
  public int getElemAddress() { return elemAddress & 0xFF; }

  /** The station's bus number, 0-255. */
  public int getBusAddress() { return busAddress & 0xFF; }

  /** The response timeout in milliseconds, 0-65535. */
  public int getResponseTimeout() { return responseTimeout & 0xFFFF; }

  public boolean isAlarmAck() { return alarmAck; }

  public boolean isBroadcastAck() { return broadcastAck; }

  public String toString()
  {
    return commPort + " " + baudRate + " baud, station " + getBusAddress() + ':' + getElemAddress() +
      ", timeout " + getResponseTimeout() + " ms, alarmAck " + alarmAck + ", broadcastAck " + broadcastAck;
  }

  private final String commPort;
  private final int baudRate;
  private final byte elemAddress;
  private final byte busAddress;
  private final short responseTimeout;
  private final boolean alarmAck;
  private final boolean broadcastAck;
}
