package com.tridium.ccn;

import com.tridium.ccn.messages.CcnResponseMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.baja.util.ByteArrayUtil;

/**
 * Sender thread: responses are queued as datagrams and sent one at a time from port 50006, and
 * each waits for an acknowledgement on the same socket.
 */
class CcnTunnelBack extends CcnTunnelProcess  
{
  
  /**
   * Thrown if there is no next packet to send
   */
  class NoNextPacketToSendException extends Exception
  { 
    private static final long serialVersionUID = 1L;

    NoNextPacketToSendException(){}
  }

  /**
   * Thrown if the next packet could not be send 
   */
  class UdpSendFailureException extends Exception
  { 
    private static final long serialVersionUID = 1L;
    private DatagramPacket iPacket;
    private IOException iCause;
    
    public UdpSendFailureException(DatagramPacket p, IOException e)
    {
      iPacket = p;
      iCause = e;
    }
    
    public String toString()
    {        
      return "Unable to send " + getPacketString(iPacket) + (" because of ") + iCause;
    }
  }

  /////////////////////////////////////////////////////////////////
  // Constants 
  /////////////////////////////////////////////////////////////////

  /** Port designated by CCN UDP/IP MOD 50006  **/
  private static final int CCN_UDP_SEND_PORT = 50006;
  
  /////////////////////////////////////////////////////////////////
  // Instance data
  /////////////////////////////////////////////////////////////////
  
  private Vector iPackets;
  private int iNextPacketId;
    
  /////////////////////////////////////////////////////////////////
  // Methods 
  /////////////////////////////////////////////////////////////////
  
  //////////////////////////////////////////////////////////////////////
  /**
   * Synchronized routine to get next sequence id.
   * @return meaningless values which might be used in a packet id.
   */
  private final synchronized int getNextUdpPacketId()
  {
    // Yields 0 to 255 so it fits the one-byte header; for example, the 258th call returns 1.
    // ByteArrayOutputStream.write keeps only the low 8 bits, so the written byte stays one byte
    // even after the counter wraps negative.
    return (iNextPacketId++ % 256);
  }
    
  //////////////////////////////////////////////////////////////////////
  /**
   * 
   * @return An array of bytes which can be sent over UDP/IP
   */
  private final byte[] convertCcnToUdp(
    CcnResponseMessage msg, 
    UDPUnsolicitedReceiveProcesser rupp)
  {
    // Nine header bytes precede the data: packet id, the four address and bus bytes, block length,
    // PID, 0x03 and the response command.
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    
    // add some header bytes
    byteStream.write(getNextUdpPacketId());
    byteStream.write(rupp.iSourceAddr);  // The is the destination address of the message sent in
    byteStream.write(rupp.iSourceBus);
    byteStream.write(rupp.iDestAddr);
    byteStream.write(rupp.iDestBus);
    byteStream.write(msg.getBlockLen());
    byteStream.write(rupp.iPID);
    byteStream.write(0x03);
    byteStream.write(msg.getResponseCommand());
    // Add the data
    byte[] newData = msg.getData();

    byteStream.write(newData, 0, newData.length);

    // return the bytes of the datagram
    return byteStream.toByteArray();
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Queues a response to be sent back through the tunnel to the
   * UDP client that sent the original request.
   */

  public void putQueue(CcnResponseMessage msg, UDPUnsolicitedReceiveProcesser rupp) 
  {
    // The reply is routed by the address the request came from.
    int source = rupp.iSourceAddr;

    boolean failure = false;
    try
    {
      UDPRoutingTableEntry entry = (UDPRoutingTableEntry)iRoutingTable.get(source);

      // With no route the response is dropped, and only a debug trace records it.
      if (entry == null)
      {
        failure = true;
      }
      else
      {
        // First build the block of bytes to be sent
        byte[] dataStream = convertCcnToUdp(msg, rupp);

        // get stream length
        int size = dataStream.length;

        // Now build the message
        InetAddress inetAddress = entry.getInetAddress();
        DatagramPacket packet = new DatagramPacket(
          dataStream, size, inetAddress, entry.iUdpPort);

        // And thats the end of constructing the response, now send it!
        this.putQueue(packet);
      }
    }
    catch (UnknownHostException uhe)
    {
      // An address that cannot be resolved is dropped the same way.
      failure = true;
    }

    if (failure)
    {
      String msgStr = "Unable to route packet back to UDP client."
        + " Client address, " + source + " not in Jace routing table.";

      debugLn(msgStr);
    }
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Places an outgoing message on the network.
   */
  public synchronized void putQueue(DatagramPacket msg) 
  {
    iPackets.addElement(msg);
    // Wakes the sender if it is in briefRest, so the packet goes out without waiting out the 100
    // ms.
    stopResting();
  }
  

  //////////////////////////////////////////////////////////////////////
  /**
   * 
   * @return The next packet in the Queue to send.
   * @throws NoNextPacketToSendException 
   */
  private final synchronized DatagramPacket getNextPacketToSend() 
    throws NoNextPacketToSendException 
  {
    DatagramPacket p=null;
    if(iPackets.size() > 0)
    {
      p = (DatagramPacket)iPackets.firstElement();
      iPackets.removeElement(p);
    } 
    else 
    {
      // An empty queue is signalled by this exception, never by returning null.
      throw(new NoNextPacketToSendException());
    }
    return(p);
  }

  //////////////////////////////////////////////////////////////////////
  /** 
   * @return true if an acknowledgement has been received from sending the packet.
   */
  private final boolean readAck02()
    throws IOException
  {
    // Any datagram counts as an acknowledgement: its content and sender are not checked, and
    // anything past 10 bytes is cut off.
    byte [] dataArray = new byte[10];

    //Create a packet for receiving UDP data
    DatagramPacket ack = new DatagramPacket(dataArray,dataArray.length);

    // A timeout of 0 blocks until a datagram arrives.
    iSocket.setSoTimeout(iCcnTunnelHelper.getTunnelRxResponseTimeout());
    try 
    {
      iSocket.receive(ack);
    } 
    catch (InterruptedIOException e1)
    {
      // SocketTimeoutException is an InterruptedIOException, so a timeout lands here and counts as
      // no acknowledgement.
      ack = null;    
    }

    boolean packetReceived = false;
    if (ack != null)
    {
      packetReceived = true;
    }
    return(packetReceived);
  }
  
  /**
   * Override the debug printout symbol to differentiate between Tx and Rx
   */
  protected String getDebugIntro()
  {
    return "IP Tx: ";
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Print out the array of bytes if the debugging is required 
   * (encapsulate this in a method so that it can be called and is turned 
   * on or off consistently)
   */
  private final void debugTx(DatagramPacket p)
  {
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    baos.write(p.getData(), 0, p.getLength());

    debugLn(ByteArrayUtil.toHexString(baos.toByteArray()) + ' ');
  }

  //////////////////////////////////////////////////////////////////////
  /** 
   * Sends the packet, retrying until an acknowledgement is read or
   * the retry count is used up.
   * @param udpPacket The UDP packet to send.
   * @throws UdpSendFailureException
   */
  private final void sendUdpPacket(DatagramPacket udpPacket) 
    throws UdpSendFailureException
  {
    try
    {         
      boolean sent = false;
      // A retry count of 2 gives up to three sends. A negative count gives none, and the packet
      // fails at once.
      for (int i = 0; i < (iCcnTunnelHelper.getTunnelRxRetryCount() + 1) && !sent; i++)
      {
        debugTx(udpPacket);
       
        // Trace the time taken by the send
        tunnelLog.trace(System.currentTimeMillis() + "::" + "Sending packet 2 started");
        iSocket.send(udpPacket);
        tunnelLog.trace(System.currentTimeMillis() + "::" + "Sending packet 2 finished");
        sent = readAck02();
        if (!sent)
        {
          debugLn("Attempt No " + i + " - Transmisison not acknowledged..");
        }
      }
      // Running out of retries is reported as an IOException so it is wrapped like a send error.
      if (!sent)
        throw new InterruptedIOException("no acknowledgement after all retries");
    }
    catch (IOException e)
    {
      throw new UdpSendFailureException(udpPacket, e);
    }
  }
  
  //////////////////////////////////////////////////////////////////////
  /**
   * Override this so that the debug messages are on if the envelope says so
   * @return Returns true if debugging is on.
   */
  protected boolean isDebugOn()
  {
    return iCcnTunnelHelper.getTunnelTxDebugOn();  
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Override this so that the dots are shown if the envelope says so
   * @return Returns true if the dots are displayed.
   */
  protected boolean isDisplayDots()
  {
    return iCcnTunnelHelper.getTunnelTxDisplayDots();  
  }

  //////////////////////////////////////////////////////////////////////
  /**
  * Sets the Status field 
  */
  protected void setStatus( String status )
  {
    iCcnTunnelHelper.setTunnelTxStatus( status ); 
  }
  
  //////////////////////////////////////////////////////////////////////
  /** 
   * Implements a process for: Sending the next queued packet
   */
  protected void cycle()
  {
    try 
    {
      setStatus("Checking for TX packet in Q");
      DatagramPacket udpPacket = getNextPacketToSend();
      setStatus("Sending packet, " + getPacketString(udpPacket));
      // A failed packet is not requeued; the sender moves on to the next one after a brief rest.
      sendUdpPacket(udpPacket);
      setStatus("Packet Sent, " + getPacketString(udpPacket));
    } 
    catch (NoNextPacketToSendException e) 
    {
      setStatus("No TX packets in Q");
      briefRest();
    }
    catch (UdpSendFailureException e)
    {
      setStatus("Tunnel Tx Failure. See station standard out.");
      System.out.println(e);
      briefRest();
    }
  }

  /////////////////////////////////////////////////////////////////
  // Private 
  /////////////////////////////////////////////////////////////////
  
  private static final String getPacketString(DatagramPacket udpPacket)
  {
    return "packet  DATA='" + 
      ByteArrayUtil.toHexString(udpPacket.getData()) + '\'';
  }

  /////////////////////////////////////////////////////////////////
  // Private methods (construction and constants)
  /////////////////////////////////////////////////////////////////

  /**
   * Initialize the (few) constant instance values
   */
  private final void initState()
  {
    iNextPacketId = 0;
  }

  //////////////////////////////////////////////////////////////////////
  /** 
   * Class constructor.
   * @param helper A reference back to the helper.
   * @param table A reference to the routing table it should operate on.
   */
  public CcnTunnelBack(BCcnTunnelHelper helper, CcnUdpRoutingTable table)
  {
    super(helper, table, "CcnTxTnl", CCN_UDP_SEND_PORT, 'B');
    initState();
    this.iPackets = new Vector(20);
  }

}
