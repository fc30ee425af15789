// Stand-in for the CCN platform service (com.tridium.platCcn): an unsolicited message from a controller; not the native driver.
package com.tridium.platCcn;

/**
 * A message a controller sent without being asked: its destination and
 * source addresses, its command (30 for an alarm, 12 for a table write such
 * as a time-broadcast request) and its data bytes.
 */
public class CcnUnsolicitedMsg
  implements CcnDataWrapper
{
  public CcnUnsolicitedMsg(byte destAddr, byte destBus, byte srcAddr, byte srcBus, byte dataType, byte pad, byte command,
                           byte[] data, short dataLen)
  {
    this.destAddr = destAddr;
    this.destBus = destBus;
    this.srcAddr = srcAddr;
    this.srcBus = srcBus;
    this.dataType = dataType;
    this.pad = pad;
    this.command = command;
    int len = Math.min(dataLen & 0xFFFF, data == null ? 0 : data.length);
    this.data = new byte[len];
    if (len > 0)
      System.arraycopy(data, 0, this.data, 0, len);
  }

  public int getDestAddr() { return destAddr & 0xFF; }

  public int getDestBus() { return destBus & 0xFF; }

  public int getSrcAddr() { return srcAddr & 0xFF; }

  public int getSrcBus() { return srcBus & 0xFF; }

  public int getCommand() { return command & 0xFF; }

  /** The data bytes, exactly as many as the message carries. */
  public byte[] getData() { return data; }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("from ").append(getSrcBus()).append(':').append(getSrcAddr())
      .append(" to ").append(getDestBus()).append(':').append(getDestAddr())
      .append(" command ").append(getCommand())
      .append(" type ").append(dataType & 0xFF).append(" pad ").append(pad & 0xFF)
      .append(", ").append(data.length).append(" bytes");
    return sb.toString();
  }

  private final byte destAddr;
  private final byte destBus;
  private final byte srcAddr;
  private final byte srcBus;
  private final byte dataType;
  private final byte pad;
  private final byte command;
  private final byte[] data;
}
