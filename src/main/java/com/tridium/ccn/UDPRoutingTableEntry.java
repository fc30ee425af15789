/*
 * One routing table row: a client's IPv4 address as four ints, UDP port, CCN address, device type,
 * action code and the tick of its last update. A row is built either from a registration message's
 * bytes, at fixed offsets 20 to 28, or from explicit values, which mark it as an add. hashCode
 * returns the CCN address, the key CcnUdpRoutingTable stores it under. equals also compares the
 * port and IP. addEntryTo and addBlankEntryTo write the 6-byte wire form that the table block is
 * made of.
 */
package com.tridium.ccn;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.baja.sys.Clock;

class UDPRoutingTableEntry extends RuntimeException {
  //////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////
  private static final long serialVersionUID = 1L;
  /**
   * Offsets index the full datagram buffer, including the leading UDP packet id. The byte
   * constructor reads up to index 28, so a shorter array throws ArrayIndexOutOfBoundsException.
   */
  public  static final int IP_ADDR_FIRST_LOC           = 20;
  public  static final int IP_ADDR_LAST_LOC            = 23;

  public  static final int PORT_HI_LOC                 = 24;
  public  static final int PORT_LO_LOC                 = 25;

  public  static final int CCN_ADDR_LOC                = 26;

  public  static final int DEV_TYPE_LOC                = 27;

  public  static final int ACTION_LOC                  = 28;

  /**
   * Codes 0 and 1 both mean add, 2 means delete and 3 means change. The table handles change the
   * same as add.
   */
  public  static final int ACTION_ADD_1                = 0x00;
  public  static final int ACTION_ADD_2                = 0x01;
  public  static final int ACTION_DELETE               = 0x02;
  public  static final int ACTION_CHANGE               = 0x03;

  public  static final int DEFAULT_UDP_IP_PORT         = 0;

  public  static final int DEVICE_TYPE_COMFORT_WORKS   = 0x02;
  /**
   * Gateway entries are never purged as stale.
   */
  public  static final int DEVICE_TYPE_GATEWAY         = 0x03;

  public  static final int [] DEFAULT_UNUSED_IP_ADDR   = {0, 0, 0, 0};

  //////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////
  public    int iCcnAddress;
  public    int iUdpPort;
  public    int iDeviceType;
  public    int iAction;

  public    int [] iUdpAddress;

  /**
   * Set when the entry is built, so replacing an entry through add or change resets its age for
   * purgeStaleEntries.
   */
  public    long iLastUpdateTicks;

  public String toString() {
    StringBuffer rs = new StringBuffer("IP=");
    rs.append(iUdpAddress[0]);
    rs.append('.');
    rs.append(iUdpAddress[1]);
    rs.append('.');
    rs.append(iUdpAddress[2]);
    rs.append('.');
    rs.append(iUdpAddress[3]);
    rs.append(" Port=");
    rs.append(iUdpPort);
    return(rs.toString());
  }

  //////////////////////////////////////////////////////////////////
  // Public Methods
  //////////////////////////////////////////////////////////////////

  public boolean isActionDelete() {
    boolean is_delete = false;

    if(iAction == ACTION_DELETE)
      is_delete = true;

    return is_delete;
  }

  public boolean isActionAdd() {
    boolean is_add = false;

    if((iAction == ACTION_ADD_1) ||
       (iAction == ACTION_ADD_2))
      is_add = true;

    return is_add;
  }

  public boolean isActionChange()
  {
    boolean is_change = false;

    if(iAction == ACTION_CHANGE)
      is_change = true;

    return is_change;
  }

  public InetAddress getInetAddress() throws UnknownHostException
  {
    StringBuffer a = new StringBuffer();
    a.append(iUdpAddress[0]);
    a.append('.');
    a.append(iUdpAddress[1]);
    a.append('.');
    a.append(iUdpAddress[2]);
    a.append('.');
    a.append(iUdpAddress[3]);
    // The string is a dotted numeric literal built from the four stored values.
    return(InetAddress.getByName(a.toString()));
  }

  public static void addBlankEntryTo(ByteArrayOutputStream bos)
  {
    bos.write(DEFAULT_UNUSED_IP_ADDR[0]);
    bos.write(DEFAULT_UNUSED_IP_ADDR[1]);
    bos.write(DEFAULT_UNUSED_IP_ADDR[2]);
    bos.write(DEFAULT_UNUSED_IP_ADDR[3]);
    bos.write(0);
    bos.write(0);
  }
  
  
  public void addEntryTo(ByteArrayOutputStream bos)
  {
    bos.write(iUdpAddress[0]);
    bos.write(iUdpAddress[1]);
    bos.write(iUdpAddress[2]);
    bos.write(iUdpAddress[3]);
    // Big-endian port: 1234 = 0x04D2 is written as 0x04 then 0xD2.
    bos.write((iUdpPort&0xff00)>>8&0xff);
    bos.write(iUdpPort&0xff&0xff);
  }

  //////////////////////////////////////////////////////////////////
  // Private Methods
  //////////////////////////////////////////////////////////////////
  private final void parseUdpIpAddress(byte[] p)
  {
    iUdpAddress = new int[4];
    for(int i = IP_ADDR_FIRST_LOC, j = 0; i <= IP_ADDR_LAST_LOC; i++, j++)
      iUdpAddress[j] = p[i]&0xff;
  }

  private final void parseUdpPort(byte[] p)
  {
    // Rebuilds the big-endian port; for example, 0x04 and 0xD2 give 1234.
    iUdpPort = ((p[PORT_HI_LOC]&0xff) << 8) | (p[PORT_LO_LOC]&0xff);
  }

  private final void parseCcnAddress(byte[] p)
  {
    iCcnAddress = p[CCN_ADDR_LOC]&0xff;
  }
  
  /**
   * Static, so callers can read the device type from raw bytes without building an entry.
   */
  public static int getDeviceType(byte[] p) {
    return p[DEV_TYPE_LOC]&0xff;
  }

  private final void parseDeviceType(byte[] p)
  {
    iDeviceType = getDeviceType(p);
  }

  private final void parseAction(byte[] p)
  {
    iAction = p[ACTION_LOC]&0xff;
  }

  //////////////////////////////////////////////////////////////////
  // Member Methods
  //////////////////////////////////////////////////////////////////
  public int hashCode()
  {
    // Makes the CCN address the table key.
    return(iCcnAddress);
  }

  public boolean equals(Object o)
  {
    if(o instanceof UDPRoutingTableEntry)
    {
      UDPRoutingTableEntry urte = (UDPRoutingTableEntry)o;

      // Equal entries always share a CCN address, so they also share a hash code; device type and
      // action are not compared.
      if((urte.iCcnAddress == iCcnAddress) && (urte.iUdpPort == iUdpPort))
      {
        for(int i = 0; i < 4; i++)
          if(iUdpAddress[i] != urte.iUdpAddress[i])
            return(false);

        return(true);
      }

      return(false);
    }

    return(false);
  }

  private final void initFields()
  {
    iUdpAddress = new int[4];
  }
  
  public UDPRoutingTableEntry(UDPMessageProcessor ump) {
    // Parses the whole backing array from index 0.
    this(ump.iPacket.getData());
  }

  public UDPRoutingTableEntry(DatagramPacket p) {
    this(p.getData());
  }
  
  public UDPRoutingTableEntry(int [] udpAddress,
                              int iCcnAddress,
                              int iUdpPort,
                              int iDeviceType)
  {
    initFields();
    // Copies the first four values, so later changes to the caller's array do not affect the
    // entry.
    for(int i = 0; i < 4; i++)
      this.iUdpAddress[i] = udpAddress[i];

    this.iCcnAddress = iCcnAddress;
    this.iUdpPort = iUdpPort;
    this.iDeviceType = iDeviceType;
    // Marks the entry as an add, so giveEntry stores it.
    iAction = ACTION_ADD_2;
    iLastUpdateTicks = Clock.ticks();
  }

  public UDPRoutingTableEntry(byte[] p)
  {
    initFields();
    parseUdpIpAddress(p);
    parseUdpPort(p);
    parseCcnAddress(p);
    parseDeviceType(p);
    parseAction(p);
    iLastUpdateTicks = Clock.ticks();
  }
}
