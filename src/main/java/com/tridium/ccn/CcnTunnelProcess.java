package com.tridium.ccn;

import java.net.DatagramSocket;
import java.net.SocketException;

import javax.baja.log.Log;
import javax.baja.sys.Clock;

//////////////////////////////////////////////////////////////////////
/**
 * Base thread for the CCN UDP/IP tunnel processes.
 *
 **/

abstract class CcnTunnelProcess extends Thread  
{
  /////////////////////////////////////////////////////////////////
  // Instance data
  /////////////////////////////////////////////////////////////////

  /** The incoming datagram socket */
  protected DatagramSocket iSocket;

  /** The helper instance. */
  protected BCcnTunnelHelper iCcnTunnelHelper;

  /** 
   * The routing table used to look up a route or update it when a new
   * UDP address is found.
   * 
   * @see CcnUdpRoutingTable 
   */
  protected CcnUdpRoutingTable iRoutingTable;

  /** Set to true to explicitly stop the Thread that is running cycle */
  protected volatile boolean quittingTime;
  
  /** 
   *  Port to bind the Datagram socket to. 
   */
  private int iBindPort;

  /** The name of the thread. Used for communication status messages */
  private String iThreadName;
  
  /** 
   * The character to display on stdout to allow simple debugging. Do not 
   * display the dot if {@link CcnTunnelProcess#isDisplayDots() } is false.
   */
  private char iDotChar;
 /* 
  * Used to synchronize the calls to briefRest
  */
  private Object briefRestMonitor;
  
   /** 
    * Trace log of the tunnel 
    */
  Log tunnelLog;
 
  /////////////////////////////////////////////////////////////////
  // Instance Methods
  /////////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////////////////////////
  /**
   * @return The port the socket is bound to
   */
  protected int getBindPort()
  {
    return iBindPort;
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Start the thread. 
   */
  public void start()
  {
    try
    {
      // Update the status
      setStatus("Starting...");

      // Create a SocketInputStream object to receive incoming UDP messages
      // (only create socket if it's bound to begin with!)
      if (iBindPort > 0)
      {
        // A port of 0 or less opens no socket, so subclasses that use iSocket need a positive
        // port.
        iSocket = new DatagramSocket(iBindPort);
      }
      // Reset the interupt        
      this.quittingTime = false;
      // Not reached if binding fails, so the thread never starts. pleaseStop still works, because
      // join returns at once for a thread that never started.
      super.start();
    }
    catch (SocketException e)
    {
      String msg = "Unable to start CCN/UDP-IP " + iThreadName + " thread."
        + " Unable to open socket connection.";

      tunnelLog.trace(msg);

      msg = "Caught SocketException while binding datagram socket to port " + iBindPort;

      tunnelLog.trace(msg);
      System.out.println("** " + e);
      setStatus(msg);
    }
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * This tells the thread to exit cleanly.
   */
  public void pleaseStop()
  {
    // Set the interupt
    quittingTime = true;
    // Ends waits in briefRest and Object.wait; a blocked socket send or receive is ended by the
    // close below instead.
    interrupt();
    // Close the socket so a blocked receive returns and the port is free
    closeSocket();
    // Blocks until run returns, so it must not be called from this thread itself, where it would
    // wait forever. If the caller is interrupted, it stops waiting early.
    try { join(); } catch (InterruptedException e) {}
    // Update the status
    setStatus("Stopped.");
  }
  
  //////////////////////////////////////////////////////////////////////
  /**
   * Main run loop. 
   */
  public void run()
  {
    // The flag is volatile, so a stop set on another thread is seen here. It is checked only
    // between cycles.
    while (!quittingTime)
    {
      if ( isDisplayDots() )
      {
        System.out.print(iDotChar);
      }

      try
      {
        cycle();
      }
      catch (Exception t)
      {
        // Only Exception is caught; an Error ends the thread without the socket close and status
        // below.
        setStatus("Exception: " + t.getClass().getName()); 
        debugLn(iThreadName + " - caught exception " + t );
        if (isDebugOn())
        {
          t.printStackTrace();
        }
        // The pause keeps a repeating failure from spinning the loop.
        briefRest();
      }
    }
    
    // Attempt to tidy up the socket
    closeSocket();

    setStatus("Stopped.");
    
  }
  
  //////////////////////////////////////////////////////////////////////
  /**
   * Close the socket, if one was opened. 
   */
  protected void closeSocket()
  {
    // Close the socket if any
    if (iSocket != null)
    {
      // Also called at the end of run after pleaseStop has closed it; closing an already closed
      // DatagramSocket has no effect.
      iSocket.close();
    }
  }

  //////////////////////////////////////////////////////////////////////
  /* 
   * Interupt the rest by sending a notify to all in the briefRestMonitor 
   */
  protected void stopResting()
  {
    synchronized(briefRestMonitor)
    {
      // No flag is kept, so a notify while no thread is resting has no effect.
      briefRestMonitor.notifyAll();
    }
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Put the thread into a rest for 0.1 seconds.
   */
  protected void briefRest()
  {
    synchronized(briefRestMonitor)
    {
      try
      {
        // Timed, so a rest lasts at most 100 ms without a notify. An interrupt from pleaseStop is
        // swallowed here, and the run loop then sees quittingTime.
        briefRestMonitor.wait(100);
      }
      catch (Exception e)
      {
        // Who cares why wait failed.
      }
    }
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Sublcasses should override, default implementation does nothing.
   * @param status
   */
  protected void setStatus( String status ){}

  //////////////////////////////////////////////////////////////////////
  /**
   * Subclasses optionally override this to display debug messages
   * @return true if debugging is on, otherwise false
   */
  protected boolean isDebugOn()
  {
    return false;
  }

  //////////////////////////////////////////////////////////////////////
  /**
  * Subclasses optionally override this to display dot patten for debugging
  * @return true if the debug dot is displayed
  */
  protected boolean isDisplayDots()
  {
    return false;
  }
  
  //////////////////////////////////////////////////////////////////////
  /**
   * Subclasses usually override this to prepend information to the
   * debug message. Perhaps that it is from the Tx side, or Rx side of 
   * the UDP/IP tunnel, or which subclass below the message came from. 
   */
  protected String getDebugIntro()
  {
    return getClass().getName();
  }
  
 
  //////////////////////////////////////////////////////////////////////
  /**
  * Trace the string, prefixed with the debug intro and followed by
  * the current clock ticks.
  */
  protected void debugLn(String msg)
  {
    tunnelLog.trace( getDebugIntro() + " - "  + msg + '[' + Clock.ticks() + ']');
  } 
  
  //////////////////////////////////////////////////////////////////////
  /** 
   * Implements one pass of the thread's work.
   * This method must be overriden
   */
  protected abstract void cycle();


  /////////////////////////////////////////////////////////////////
  // Private methods (construction and constants)
  /////////////////////////////////////////////////////////////////

  /**
   * Initialize the (few) constant instance values
   */
  private final void initState()
  {
    // Made in the constructor, so the monitor exists before any thread calls stopResting or
    // briefRest.
    briefRestMonitor=new Object(); 
    /* This gets the same log instence as in 
    BCcnTunnelHelper.initLog() */
    tunnelLog = Log.getLog("CCNTunnelLog");
  }

  //////////////////////////////////////////////////////////////////////
  /** 
   * Class constructor.
   * 
   * @param helper A reference back to the helper it should use.
   * @param table A reference to the routing table it should operate on.
   * @param threadName The name of the thread.
   * @param bindPort The port for which the process should bind to
   * @param dotChar Use for the line of trace dots.
   */
  public CcnTunnelProcess(
    BCcnTunnelHelper helper, CcnUdpRoutingTable table,
    String threadName, int bindPort, char dotChar)
  {
    super(threadName);
    initState();
    this.iThreadName = threadName;
    this.iCcnTunnelHelper = helper;
    this.iRoutingTable = table;
    this.iBindPort = bindPort;
    this.iDotChar = dotChar;
  }
}
