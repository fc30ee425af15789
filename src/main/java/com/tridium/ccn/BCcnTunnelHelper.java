/*
 * Runs the CCN UDP/IP tunnel for one CCN network: its properties hold the tunnel settings and the
 * Rx/Tx status text, and its methods build and stop the worker threads. tunnelStart stores the
 * network, stops any old workers, then builds a routing table seeded with this host's gateway
 * entry. It builds three threads that share that table: CcnTunnelBack sends queued responses,
 * CcnRoutingTableManager tidies and rebroadcasts the table, and CcnTunnelUp receives requests and
 * hands responses to CcnTunnelBack. ccnNetwork must be set before the workers are built, because
 * their constructors and cycles read its element and bus addresses.
 */
package com.tridium.ccn;

import com.tridium.ccn.messages.CcnAsyncRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BCcnTunnelHelper, is a component whose job is to manage the Tunnel.
 */
public class BCcnTunnelHelper extends BComponent {

  /////////////////////////////////////////////////////////////////
  // Slots 
  //////////////////////////////////////////////////////////////// 
                                                        
  public static final Property tunnelRxDisplayDots = 
    newProperty(0,false,null);
  /**
   * The Tx flags are read by CcnTunnelBack and the Rx flags by CcnTunnelUp; CcnRoutingTableManager
   * ignores both.
   */
  public static final Property tunnelTxDisplayDots = 
    newProperty(0,false,null);
  public static final Property tunnelRxDebugOn = 
    newProperty(0,false,null);
  public static final Property tunnelTxDebugOn = 
    newProperty(0,false,null);
  /**
   * CcnTunnelBack makes this many sends plus one, so the default of 2 gives up to 3 attempts
   * before the send fails.
   */
  public static final Property tunnelRxRetryCount = 
    newProperty(0,2,null);
  /**
   * Used in milliseconds as the socket receive timeout, both for CcnTunnelBack waiting for an
   * acknowledgement and for CcnTunnelUp waiting for a request.
   */
  public static final Property tunnelRxResponseTimeout = 
    newProperty(0,10000,null);
  /**
   * Written by the threads' setStatus overrides, so it reflects what the running thread last did.
   */
  public static final Property tunnelRxStatus = 
    newProperty(1,"Stopped",null);
  public static final Property tunnelTxStatus = 
    newProperty(1,"Stopped",null);


  ////////////////////////////////////////////////////////////////
  // Property accessors
  ////////////////////////////////////////////////////////////////

  public boolean getTunnelRxDisplayDots() { return getBoolean(tunnelRxDisplayDots); }
  public void setTunnelRxDisplayDots(boolean v) { setBoolean(tunnelRxDisplayDots, v, null); }
  public boolean getTunnelTxDisplayDots() { return getBoolean(tunnelTxDisplayDots); }
  public void setTunnelTxDisplayDots(boolean v) { setBoolean(tunnelTxDisplayDots, v, null); }
  public boolean getTunnelRxDebugOn() { return getBoolean(tunnelRxDebugOn); }
  public void setTunnelRxDebugOn(boolean v) { setBoolean(tunnelRxDebugOn, v, null); }
  public boolean getTunnelTxDebugOn() { return getBoolean(tunnelTxDebugOn); }
  public void setTunnelTxDebugOn(boolean v) { setBoolean(tunnelTxDebugOn, v, null); }
  public int getTunnelRxRetryCount() { return getInt(tunnelRxRetryCount); }
  public void setTunnelRxRetryCount(int v) { setInt(tunnelRxRetryCount, v, null); }
  public int getTunnelRxResponseTimeout() { return getInt(tunnelRxResponseTimeout); }
  public void setTunnelRxResponseTimeout(int v) { setInt(tunnelRxResponseTimeout, v, null); }
  public String getTunnelRxStatus() { return getString(tunnelRxStatus); }
  public void setTunnelRxStatus(String v) { setString(tunnelRxStatus, v, null); }
  public String getTunnelTxStatus() { return getString(tunnelTxStatus); }
  public void setTunnelTxStatus(String v) { setString(tunnelTxStatus, v, null); }

  ////////////////////////////////////////////////////////////////
  // Attributes 
  ////////////////////////////////////////////////////////////////

                                                        
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTunnelHelper.class);


  /////////////////////////////////////////////////////////////////
  // Data
  /////////////////////////////////////////////////////////////////

  /**
   * The CCN network that this tunnel belongs to. A 
   * configuration parameter that should remain constant.
   */
  BCcnNetwork ccnNetwork;

  /**
   * Owned by this helper; all four are null after abortOldThreadJobs until the next tunnelStart.
   */
  private CcnTunnelBack tunnelBack;
  private CcnTunnelUp tunnelUp;
  private CcnUdpRoutingTable routingTable;
  private CcnRoutingTableManager rtManager;

  /**
   * The threads fetch the log by the same name, so their trace output goes to this log too.
   */
  Log tunnelLog;


////////////////////////////////////////////////////////////////
// Tunnel management
////////////////////////////////////////////////////////////////

  public void cleanup()
  {
    abortOldThreadJobs();
  }

  /**
   * Construct the objects which do the work
   */
  private final void createNewThreadJobs()
  {
    routingTable = new CcnUdpRoutingTable(ccnNetwork);

    // The manager's constructor records this element address and swaps the entry out if the
    // network's element address later changes.
    routingTable.giveEntry(
      new UDPRoutingTableEntry(
        getIpAddrBytes(), 
        ccnNetwork.getElemAddress(), 
        CcnTunnelUp.CCN_UDP_UNSOLICITED_RX_PORT, 
        UDPRoutingTableEntry.DEVICE_TYPE_GATEWAY));

    // Built first, since the manager and the receiver both take it as their outgoing queue.
    tunnelBack = new CcnTunnelBack(this, routingTable);

    rtManager = new CcnRoutingTableManager(this, routingTable, tunnelBack);

    tunnelUp = new CcnTunnelUp(this, tunnelBack, routingTable);
  }

  /**
   * Return the IP address of this host in the order the Jace
   * needs to create to identify this machine to any machine it
   * routes through. If it can't workout its IPaddress then return
   * 0.0.0.0.
   */
  public static int[] getIpAddrBytes()
  {
    int[] ipBytes = new int[4];
    try
    {
      String addrStr = InetAddress.getLocalHost().getHostAddress();
      StringTokenizer tokens = new StringTokenizer(addrStr, ".");
      ipBytes[0] = Integer.parseInt(tokens.nextToken());
      ipBytes[1] = Integer.parseInt(tokens.nextToken());
      ipBytes[2] = Integer.parseInt(tokens.nextToken());
      ipBytes[3] = Integer.parseInt(tokens.nextToken());
    }
    catch (UnknownHostException e)
    {
      Log tunnelLog = Log.getLog("CCNTunnelLog"); 
      tunnelLog.message("Unable to determine the IP address of this machine, what else can I do but return 0.0.0.0?"); 
    }
    catch (NoSuchElementException e) 
    {
      Log tunnelLog = Log.getLog("CCNTunnelLog"); 
      tunnelLog.message("Cannot find the four parts of the ip address. What else can I do but return that which I was able to parse which might have been nothing?"); 
    }
    catch (Throwable th)
    {
      // Any other failure returns whatever was parsed so far
      Log tunnelLog = Log.getLog("CCNTunnelLog");
      tunnelLog.message("Cannot parse the ip address of this machine (" + th + "), returning that which I was able to parse.");
    }
    // Any bytes not parsed before a failure keep Java's default of 0.
    return ipBytes;
  }

  public void abortOldThreadJobs()
  {
    // pleaseStop interrupts the thread, closes its socket and joins, so each step blocks until
    // that thread has exited.
    if (tunnelUp != null)
    {
      tunnelUp.pleaseStop();
      tunnelUp = null;
    }
    
    if (tunnelBack != null)
    {
      tunnelBack.pleaseStop();
      tunnelBack = null;
    }
    
    if (rtManager != null)
    {
      rtManager.pleaseStop();
      rtManager = null;
    }

    // The table is not stopped, only dropped; new workers get a fresh one.
    routingTable = null;
  }

  /**
   * Start an instence of this class and its threads
   */
  public void tunnelStart(BCcnNetwork net_)
  {
    // Preinitialize
    ccnNetwork = net_;

    // Construct objects
    abortOldThreadJobs();
    // Aborting first releases the ports 50005 and 50006 so the new threads can bind them again.
    createNewThreadJobs();

    // Start objects
    tunnelBack.start();
    // A thread whose socket cannot be bound only reports this in its status text; tunnelStart does
    // not throw.
    rtManager.start(); 
    tunnelUp.start();
  }

  public void tunnelStop()
  {
    abortOldThreadJobs();
  }

  /**
   * Valid only after tunnelStart has set ccnNetwork.
   */
  public CcnAsyncRequest getCcnAsyncReq() { return ccnNetwork.getCcnComm().ccnAsyncRequest(); }
  /**
   * Returns null while the tunnel is stopped.
   */
  public CcnTunnelBack getCcnTunnelBack() { return tunnelBack; }
  protected CcnUdpRoutingTable getRoutingTable() { return routingTable; }


  /////////////////////////////////////////////////////////////////
  // Private methods (construction and constants)
  /////////////////////////////////////////////////////////////////

  /**
   * Initialize the (few) constant instance values
   */
  private final void initLog()
  {
    tunnelLog= Log.getLog("CCNTunnelLog"); 
  }

  /**
   * Class constructor
   */
  public BCcnTunnelHelper()
  {
    initLog();
  }
}
