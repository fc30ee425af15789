package com.tridium.ccn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.SocketException;

import javax.baja.util.ByteArrayUtil;

//////////////////////////////////////////////////////////////////////
/**
 * Listens for incoming UDP/IP packets.
 *
 **/
class CcnTunnelUp extends CcnTunnelProcess  
{

  /////////////////////////////////////////////////////////////////
  // Constants 
  /////////////////////////////////////////////////////////////////
  
  /** The port designated by CCN UDP/IP MOD, 50005 */
  public static final int CCN_UDP_UNSOLICITED_RX_PORT = 50005;

  private CcnTunnelBack iCcnTunnelBack;
  
  /////////////////////////////////////////////////////////////////
  // Instance Methods
  /////////////////////////////////////////////////////////////////

  /**
   * Override the debug printout symbol to differentiate between Tx and Rx
   */
  protected String getDebugIntro()
  {
    return "IP Rx: ";
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Override this so that the debug messages are on if the envelope says so
   * @return Returns true if debugging is on.
   */
  protected boolean isDebugOn()
  {
    return iCcnTunnelHelper.getTunnelRxDebugOn();  
  }

  //////////////////////////////////////////////////////////////////////
  /**
  * Override this so that the dots are shown if the envelope says so
  * @return Returns true if the dots are displayed.
  */
  protected boolean isDisplayDots()
  {
    return iCcnTunnelHelper.getTunnelRxDisplayDots();  
  }
  
  //////////////////////////////////////////////////////////////////////
  /**
   * Sets the Status field 
   */
  protected void setStatus( String status )
  {
    iCcnTunnelHelper.setTunnelRxStatus( status );
  }
  
  //////////////////////////////////////////////////////////////////////
  /** 
   * Implements a process for: Retrieving the next incoming packet
   */
  protected void cycle()
  {
    // One datagram, or one timeout, per cycle; run rechecks quittingTime between them.
    receiveIncomingUdp();
  }

    private final void debugRx(DatagramPacket p)
  {
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    baos.write(p.getData(), 0, p.getLength());
    debugLn(ByteArrayUtil.toHexString(baos.toByteArray()) + ' ');
  }
  
  //////////////////////////////////////////////////////////////////////
  /** Receive and process the next incoming UDP packet, if any. */
  private final void receiveIncomingUdp()
  {
    try 
    {
      // Allocate the buffer which will receive the data
      byte [] dataArray = new byte[256];

      // Create a packet for receiving UDP data
      DatagramPacket p = new DatagramPacket(dataArray, dataArray.length);

      // We tell the user in the GUI that we are doing something
      setStatus("Waiting to receive next UDP/IP transmission.");

      // (This line will block until the p is received or the timeout expires)
      iSocket.setSoTimeout(iCcnTunnelHelper.getTunnelRxResponseTimeout());
      // Blocks up to the response timeout, and datagrams longer than the 256-byte buffer are cut
      // to 256 bytes. A socket closed by pleaseStop ends the wait with a SocketException.
      iSocket.receive(p);

      // An empty datagram is ignored.
      if (p.getLength() > 0)
      {
        setStatus("Received " +  p.getLength() + " bytes of data"
                             + " over IP.");          
        // Process the transmission from the UDP side.
        processTunnelRx(p);
      } 
    
    }
    catch (ClientSameAddressAsJaceException csaajE)
    {
      // Do nothing with this exception except print the error
      // message.
      debugLn(csaajE + "");
    }
    catch (ClientNotInRoutingTableException cnitajE)
    {
      // Do nothing with this exception except print the error
      // message.
      debugLn(cnitajE + "");
    }
    catch (UDPRoutingTableEntry entry)
    {
      // A thrown entry is added to the routing table
      iRoutingTable.giveEntry(entry);
    }
    catch (InterruptedIOException e1)
    {
      // SocketTimeoutException is an InterruptedIOException, so a timeout ends here and the next
      // cycle waits again. These handlers must stay before the IOException catch, as each is a
      // subclass of it.
      setStatus("Receive timeout.");
    }
    catch (SocketException e2)
    {
      setStatus("Received SocketException " + e2);
      // Rests briefly so a closed or failing socket does not spin the loop.
      briefRest();
    } 
    catch (IOException ex) 
    {
      debugLn("Received IOException " + ex);
      setStatus("IOException.");
      briefRest();
    }
  }

  //////////////////////////////////////////////////////////////////////
  /**
   * Process the received UDP packet of data by handing it to a
   * UDPUnsolicitedReceiveProcesser.
   * @param udpPacket The incoming packet to process.
   * @throws ClientNotInRoutingTableException if the sender of the packet cannot be found in the table.
   * @throws ClientSameAddressAsJaceException if the sender of the packet is running on the same address as the Jace.
   */
  private final void processTunnelRx(DatagramPacket udpPacket) 
  {
    debugRx(udpPacket);

    // The processor object is not kept. The exceptions handled in receiveIncomingUdp, including a
    // thrown routing entry, come out of this call.
    new UDPUnsolicitedReceiveProcesser(
      udpPacket,
      iSocket,
      iCcnTunnelHelper,
      iCcnTunnelHelper.ccnNetwork.getElemAddress(),
      iCcnTunnelHelper.ccnNetwork.getBusAddress(),
      isDebugOn());
  }

  //////////////////////////////////////////////////////////////////////
  /** 
   * Class constructor.
   * @param helper A reference back to the helper.
   * @param table A reference to the routing table it should operate on.
   */
  public CcnTunnelUp(
    BCcnTunnelHelper helper, 
    CcnTunnelBack iCcnTunnelBack,
    CcnUdpRoutingTable table)
  {
    // Binds 50005, the same port the helper puts in this host's gateway routing entry.
    super(helper, table, "CcnRxTnl", CCN_UDP_UNSOLICITED_RX_PORT, 'U');
    this.iCcnTunnelBack = iCcnTunnelBack;
  }

}
