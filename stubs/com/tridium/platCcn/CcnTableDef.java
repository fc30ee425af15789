// Stand-in for the CCN platform service (com.tridium.platCcn): the definition of a table block request; not the native driver.
package com.tridium.platCcn;

/**
 * Addresses one block of a CCN table: the controller by element and bus
 * number, the table by type and instance, the block, the length of the
 * block data and the message PID. A rename carries the new table name.
 */
public class CcnTableDef
  implements CcnDefSettablePid
{
  public CcnTableDef(byte address, byte bus, byte[] name, short type, byte instance, byte block, byte length, byte pid)
  {
    this.address = address;
    this.bus = bus;
    this.name = name;
    this.type = type;
    this.instance = instance;
    this.block = block;
    this.length = length;
    this.pid = pid;
  }

  /** The element number of the controller, 0-255. */
  public int getAddress() { return address & 0xFF; }

  /** The bus number of the controller, 0-255. */
  public int getBus() { return bus & 0xFF; }

  /** The table name carried by a rename, or null. */
  public byte[] getName() { return name; }

  /** The table type, 0-0xFFFF. */
  public int getType() { return type & 0xFFFF; }

  /** The table instance, 0-255. */
  public int getInstance() { return instance & 0xFF; }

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
      .append(" table 0x").append(Integer.toHexString(getType()))
      .append('/').append(getInstance())
      .append(" block ").append(getBlock())
      .append(" length ").append(length & 0xFF)
      .append(" pid ").append(pid & 0xFF);
    if (name != null)
      sb.append(" name '").append(new String(name)).append('\'');
    return sb.toString();
  }

  private final byte address;
  private final byte bus;
  private final byte[] name;
  private final short type;
  private final byte instance;
  private final byte block;
  private final byte length;
  private byte pid;
}
