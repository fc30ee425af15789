/*
 * Keeps the tunnel clients, keyed by CCN address, and sends the whole table to them as one packet.
 * giveEntry adds, replaces or removes entries by their action code. Each change raises a login or
 * logout alarm through the network, sets updatedButNotTransmitted and calls notifyAll on this
 * table. purgeStaleEntries drops non-gateway entries that have not been updated for fifteen
 * minutes. sendToAll builds a 1700-byte packet once: a 12-byte header, the 8-byte table name and
 * the 1680-byte table block. It queues one copy for every entry except the one at our own address.
 */
package com.tridium.ccn;

import com.tridium.ccn.messages.CcnMessageConst;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.UnknownHostException;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.log.Log;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.util.IntHashMap;

/**
 * UDPRoutingTable, which is modeled after a HashMap in which the CCN Address
 * is the hash code!
 */
class CcnUdpRoutingTable extends IntHashMap 
{
  //////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////

  public static final String ROUTING_TABLE_NAME   = "ROUTETAB";

  /**
   * 15 * 60 * 1000 = 900000 ms, compared against the difference of Clock.ticks() values.
   */
  private final static int FIFTEEN_MINUTES = (15 * 60 * 1000);

  //////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////

  private volatile boolean updatedButNotTransmitted;

  /**
   * Receives the alarms raised by generateAlarm.
   */
  private BCcnNetwork network;

  Log tunnelLog;

  //////////////////////////////////////////////////////////////////
  // Public Methods
  //////////////////////////////////////////////////////////////////

  public synchronized boolean isUpdatedButNotTransmitted()
  {
    return updatedButNotTransmitted;
  }

  /**
   * Clears the flag that addEntry and removeEntry set; any later change sets it again.
   */
  public synchronized void resetUpdatedButNotTransmitted()
  {
    updatedButNotTransmitted = false;
  }

  public synchronized void purgeStaleEntries()
  {
    UDPRoutingTableEntry entry;
    for(Iterator it = this.iterator(); it.hasNext();)
    {
      entry = (UDPRoutingTableEntry)it.next();
      // Gateway entries never expire, however old their last update is.
      if(entry.iDeviceType != UDPRoutingTableEntry.DEVICE_TYPE_GATEWAY)
        if((Clock.ticks() - entry.iLastUpdateTicks) > FIFTEEN_MINUTES)
        {
          tunnelLog.trace(new StringBuffer("Removing stale entry, ").append(entry).
                         append(". It has been ").
                         append(Clock.ticks() - entry.iLastUpdateTicks).
                         append(" ms since its last update.").toString());
          // Raises a logout alarm and marks the table as changed, the same as an explicit delete.
          removeEntry(entry);
        }
    }
  }

  //////////////////////////////////////////////////////////////////
  // Private Methods
  //////////////////////////////////////////////////////////////////

  /**
   * Private method which must be called by a synchronized method.
   */
  private final synchronized void removeEntry(UDPRoutingTableEntry entry)
  {
    // The key is the CCN address, so this drops whatever entry is stored at that address, even one
    // with a different IP or port.
    super.remove(entry.hashCode());

    generateAlarm(false, entry.toString());

    updatedButNotTransmitted = true;

    // Wakes any thread waiting on this table's monitor.
    notifyAll();
  }

  /**
   * Private method which must be called by a synchronized method.
   */
  private final synchronized void addEntry(UDPRoutingTableEntry entry)
  {
    // put replaces any entry already stored at the same CCN address, so add and change behave the
    // same, and both raise a login alarm.
    super.put(entry.hashCode(), entry);

    generateAlarm(true, entry.toString());

    updatedButNotTransmitted = true;

    notifyAll();
  }

  private final void generateAlarm(boolean rtLogin, String clientName)
  {
    BAlarmState alarmToDepart = null;
    BAlarmState alarmToArrive = null;

    if(rtLogin)
    {
      alarmToDepart = BAlarmState.normal;
      alarmToArrive = BAlarmState.offnormal;
    }
    else
    {
      alarmToDepart = BAlarmState.offnormal;
      alarmToArrive = BAlarmState.normal;
    }

    StringBuffer msgBuf = new StringBuffer();

    msgBuf.append("Tunnel Client (");
    msgBuf.append(clientName);
    msgBuf.append(") Logged ");
    if(rtLogin)
      msgBuf.append("into");
    else
      msgBuf.append("out of");
    msgBuf.append(" Routing Table.");
    network.addAlarm(BString.make(msgBuf.toString()), BString.make(alarmToArrive.getTag()), BString.make(clientName));
  }

  public synchronized void giveEntry(UDPRoutingTableEntry entry)
  {
    // Action codes 0, 1 and 3 add, 2 deletes, and any other code leaves the table unchanged.
    if(entry.isActionAdd() || entry.isActionChange())
      addEntry(entry);
    else if(entry.isActionDelete())
      removeEntry(entry);
  }

  /**
   * The layout is a fixed order of header, table name and table block: 12 + 8 + 1680 = 1700 bytes.
   */
  private final byte[] getCcnRoutingTableUdpPacketData(int iUdpPacketId, int iMyAddr)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    addRoutingTableHeaderToPacket(bos, iUdpPacketId, iMyAddr);

    addTableNameToPacket(bos);

    addRoutingTableToPacket(bos);

    return(bos.toByteArray());
  }

  private final void addRoutingTableHeaderToPacket(ByteArrayOutputStream bos, int iUdpPacketId, int iMyAddr)
  {
    // UDP packet id
    bos.write(iUdpPacketId);

    // Destination Address
    bos.write(0xf1);

    // Destination Bus
    bos.write(0x00);

    // Source Address
    bos.write(iMyAddr);

    // Source Bus
    bos.write(0x00);

    // Remaining fixed header bytes
    bos.write(0x00);

    bos.write(0x00);

    bos.write(0x00);

    // Command byte for writing a table block; ByteArrayOutputStream.write keeps only the low 8
    // bits of each int.
    bos.write(CcnMessageConst.WRITE_TABLE_BLOCK);

    bos.write(0x00);

    bos.write(0x00);

    bos.write(0xff);
  }

  private final void addRoutingTableToPacket(ByteArrayOutputStream bos)
  {
    byte rt[];

    rt = getCcnRoutingTable();

    bos.write(rt, 0, rt.length);
  }

  private final void addTableNameToPacket(ByteArrayOutputStream bos)
  {
    byte tn[];

    // The name uses the platform default charset; its ASCII characters give 8 bytes.
    tn = ROUTING_TABLE_NAME.getBytes();

    bos.write(tn, 0, tn.length);
  }

  public void sendToAll(CcnTunnelBack tb, int iUdpPacketId, int iMyAddr)
  {
    UDPRoutingTableEntry urte;
    DatagramPacket dgp;
    byte p[];

    // Built once; every queued datagram shares this same array.
    p = getCcnRoutingTableUdpPacketData(iUdpPacketId, iMyAddr);

    for(Iterator it = this.iterator(); it.hasNext();)
    {
      urte = (UDPRoutingTableEntry)it.next();
      // Skips the entry at our own CCN address.
      if(urte.iCcnAddress == iMyAddr)
        continue; //Don't send to ourself!

      try 
      {
        dgp = new DatagramPacket(p, p.length, urte.getInetAddress(), urte.iUdpPort);

        // Queued on the tunnel back end rather than sent directly.
        tb.putQueue(dgp);
      } 
      catch(UnknownHostException uhe) 
      {
        tunnelLog.trace(new StringBuffer("Unable to send routing table to element ").
                       append(urte.iCcnAddress).
                       append("(unknown I.P. host)").
                       toString());
        System.out.println(uhe);
      }
    }
  }

  public byte[] getCcnRoutingTable()
  {
    // The table holds 6-byte entries (IP address and port) for CCN addresses
    // 1 - 239 plus a trailing blank entry, followed by one device type byte
    // per entry, starting with a 0 for address 0.

    final int MAX_CCN_ADDR =       239;

    UDPRoutingTableEntry urte;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ByteArrayOutputStream bosDt = new ByteArrayOutputStream();

    // Device type for CCN address 0 is always 0
    bosDt.write(0);

    for (int i = 1; i <= MAX_CCN_ADDR; i++) 
    {
      // Only keys 1 to 239 are read; an entry stored under any other address is left out of the
      // block.
      urte = (UDPRoutingTableEntry)super.get(i);
      if (urte == null) 
      {
        // If an entry does not exist at this address, generate a blank entry
        UDPRoutingTableEntry.addBlankEntryTo(bos);
        bosDt.write(0);
      } 
      else 
      {
        urte.addEntryTo(bos);
        bosDt.write(urte.iDeviceType);
      }
    }

    // The trailing blank slot makes 240 six-byte slots, to match the 240 device-type bytes.
    UDPRoutingTableEntry.addBlankEntryTo(bos);

    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    // All six-byte slots come first, then all device types.
    ba.write(bos.toByteArray(), 0, bos.size());
    ba.write(bosDt.toByteArray(), 0, bosDt.size());
    return ba.toByteArray();
  }

  //////////////////////////////////////////////////////////////////
  // Member Methods
  //////////////////////////////////////////////////////////////////

  private final void initFields()
  {
    updatedButNotTransmitted = false;
    // Same log name as UDPMessageProcessor, so both write to one tunnel log.
    tunnelLog = Log.getLog("CCNTunnelLog");
  }

  public CcnUdpRoutingTable(BCcnNetwork ccnNetwork)
  {
    super(12);

    network = ccnNetwork;
    initFields();
  }

}
