// Stand-in for the CCN platform service (com.tridium.platCcn): the definition of a variable request; not the native driver.
package com.tridium.platCcn;

/**
 * Addresses a variable of a CCN controller by number (or by name when the
 * number is 0), with the priority and force level of a force or release.
 */
public class CcnVariableDef
  implements CcnDefSettablePid
{
  public CcnVariableDef(byte address, byte bus, String name, short number, byte priority, byte forceLevel)
  {
    this.address = address;
    this.bus = bus;
    this.name = name;
    this.number = number;
    this.priority = priority;
    this.forceLevel = forceLevel;
  }

  /** The element number of the controller, 0-255. */
  public int getAddress() { return address & 0xFF; }

  /** The bus number of the controller, 0-255. */
  public int getBus() { return bus & 0xFF; }

  /** The variable name, or null when it is addressed by number. */
  public String getName() { return name; }

  /** The variable number, 0-0xFFFF. */
  public int getNumber() { return number & 0xFFFF; }

  /** The priority of a force or release, 0-255 (1 is the highest). */
  public int getPriority() { return priority & 0xFF; }

  /** The force level a force leaves on the variable, 0-255. */
  public int getForceLevel() { return forceLevel & 0xFF; }

  public void setPid(byte pid)
  {
    this.pid = pid;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(getBus()).append(':').append(getAddress())
      .append(" variable ").append(getNumber());
    if (name != null)
      sb.append(" '").append(name).append('\'');
    sb.append(" priority ").append(getPriority())
      .append(" level ").append(getForceLevel())
      .append(" pid ").append(pid & 0xFF);
    return sb.toString();
  }

  private final byte address;
  private final byte bus;
  private final String name;
  private final short number;
  private final byte priority;
  private final byte forceLevel;
  private byte pid;
}
