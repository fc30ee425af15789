// Stand-in for the CCN platform service (com.tridium.platCcn): the definition of an object-data request; not the native driver.
package com.tridium.platCcn;

/**
 * Addresses a block of a named object of a CCN controller (for example the
 * CCNENET object of a 100EN bridge): the controller, the object name and its
 * length, the object class, the block, the data length and the message PID.
 */
public class CcnObjectDef
  implements CcnDefSettablePid
{
  public CcnObjectDef(byte address, byte bus, byte[] name, short objectClass, byte nameLength, byte block, byte length, byte pid)
  {
    this.address = address;
    this.bus = bus;
    this.name = name;
    this.objectClass = objectClass;
    this.nameLength = nameLength;
    this.block = block;
    this.length = length;
    this.pid = pid;
  }

  /** The element number of the controller, 0-255. */
  public int getAddress() { return address & 0xFF; }

  /** The bus number of the controller, 0-255. */
  public int getBus() { return bus & 0xFF; }

  /** The object name as sent (C style, may end with a NUL). */
  public byte[] getName() { return name; }

  /** The number of name bytes that count, 0-255. */
  public int getNameLength() { return nameLength & 0xFF; }

  /** The block number, 0-255. */
  public int getBlock() { return block & 0xFF; }

  public void setPid(byte pid)
  {
    this.pid = pid;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getBus()).append(':').append(getAddress())
      .append(" object '").append(name == null ? "" : new String(name).trim())
      .append("' class ").append(objectClass & 0xFFFF)
      .append(" block ").append(getBlock())
      .append(" length ").append(length & 0xFF)
      .append(" pid ").append(pid & 0xFF);
    return sb.toString();
  }

  private final byte address;
  private final byte bus;
  private final byte[] name;
  private final short objectClass;
  private final byte nameLength;
  private final byte block;
  private final byte length;
  private byte pid;
}
