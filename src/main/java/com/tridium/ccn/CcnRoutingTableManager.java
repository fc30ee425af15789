package com.tridium.ccn;

/**
 * CcnRoutingTableManager, periodically wakes up and tidies the 
 * RoutingTable
 */
class CcnRoutingTableManager extends CcnTunnelProcess  
{

  /** Time to wait between cycles, in milliseconds **/
  private final static int ONE_MINUTE = 60000;
  
  protected CcnTunnelBack iTunnelBack;
  private int iJaceElem;

  //////////////////////////////////////////////////////////////////////
  /**
   * This tells the thread to exit cleanly.
   */
  public void pleaseStop()
  {
    super.pleaseStop();
    interrupt();
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Debugging is always off for this thread.
   * @return Always false.
   */
  protected boolean isDebugOn()
  {
    // Dont Output debugging information for this thread
    return false;
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Dots are never displayed for this thread.
   * @return Always false.
   */
  protected boolean isDisplayDots()
  {
    // Dont print the dots for this thread
    return false;
  }
  
  //////////////////////////////////////////////////////////////////////
  /** 
   * Purge stale addresses from the routing table
   */
  private final void purgeStaleEntries()
  {
    iRoutingTable.purgeStaleEntries();
  }

  //////////////////////////////////////////////////////////////////////
  /**
   *  Check to see whether the routing table has been modified, 
   *  and if it has then send it to all neighbours.
   */
  private final void ifUpdatedThenTransmitRoutingTableToAll()
  {
    if (iRoutingTable.isUpdatedButNotTransmitted())
    {
      debugLn("Routing table has been modified and needs to be transmitted");
      // Cleared before sending, so a change made while the table is being sent marks it again and
      // goes out next cycle.
      iRoutingTable.resetUpdatedButNotTransmitted();
      iRoutingTable.sendToAll(iTunnelBack, 0, iCcnTunnelHelper.ccnNetwork.getElemAddress());
    }
  }

  //////////////////////////////////////////////////////////////////////
  /* Replace the jace entry if its element address has changed */
  private final void ifNecessaryThenUpdateJaceEntry()
  {
    int[] ipBytes = BCcnTunnelHelper.getIpAddrBytes();
    int newElem = iCcnTunnelHelper.ccnNetwork.getElemAddress(); 

    if (iJaceElem != iCcnTunnelHelper.ccnNetwork.getElemAddress())
    {
      // The remove and the add happen under the table's lock, so others that lock the table never
      // see it without an entry for this host.
      synchronized (iRoutingTable)
      {
        iRoutingTable.remove(iJaceElem);

        iRoutingTable.giveEntry(new UDPRoutingTableEntry(
          ipBytes,
          newElem,
          CcnTunnelUp.CCN_UDP_UNSOLICITED_RX_PORT, 
          UDPRoutingTableEntry.DEVICE_TYPE_GATEWAY));
      }
      // Remembered so the next change of address removes this entry.
      iJaceElem = newElem; 
    }
  }


  //////////////////////////////////////////////////////////////////////
  /** 
   * Implements a process which:
   * <P> Tidies the routing table
   * <P> Transmits the neighbours an update of the routing table.
   */
  protected synchronized void cycle()
  {
    try
    {
      // Wait for one minute
      debugLn("Entered Method cycle - waiting one minute");
      debugLn("CcnRoutingTableManager debug dump:");
      synchronized (iRoutingTable)
      {
        // Waits on the table's monitor, so a notify on the table or an interrupt ends the wait
        // early. An interrupt skips the tidy work for this cycle.
        iRoutingTable.wait(ONE_MINUTE);
      }
      debugLn("Entered Method cycle - finished waiting one minute");

      // Tidy up the routing table and check if it should be transmitted
      ifNecessaryThenUpdateJaceEntry();
      purgeStaleEntries();
      ifUpdatedThenTransmitRoutingTableToAll();
    }
    catch (InterruptedException e)
    {
      // Interrupted; the next cycle runs soon.
    }
  }

  /////////////////////////////////////////////////////////////////
  // Private methods (construction and constants)
  /////////////////////////////////////////////////////////////////

  /**
  * Initialize the (few) constant instance values
  */
  private final void initState()
  {
    iJaceElem = 0;
  }

  //////////////////////////////////////////////////////////////////////
  /** 
   * Class constructor.
   * @param helper A reference back to the helper.
   * @param table A reference to the routing table it should operate on.
   */
  public CcnRoutingTableManager(BCcnTunnelHelper helper, CcnUdpRoutingTable table, CcnTunnelBack iTunnelBack)
  {
    // A bind port of -1 opens no socket; this thread only works on the table.
    super(helper, table, "CCNRtMan", -1, 'R');
    initState();
    this.iTunnelBack = iTunnelBack;
    // Replaces initState's 0 with the current address, so the first cycle does not replace the
    // gateway entry the helper has just added.
    this.iJaceElem = helper.ccnNetwork.getElemAddress();
  }

}
