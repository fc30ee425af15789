/*
 * Wraps one received tunnel datagram and decodes its fixed header. The constructor rejects packets
 * shorter than 9 bytes, then reads the first nine bytes, in wire order, into the packet id,
 * destination and source address and bus, data length, PID, extension and command fields. The ack
 * and nack helpers read these fields, together with the sender's address and port, to build
 * replies. One constructor stores a CcnTunnelBack and the other stores a socket for sendPacket;
 * the reference that is not given is null. getCcnMessageBytesForCcnTransmission drops the UDP
 * packet id and puts our address and bus in the source position.
 */
package com.tridium.ccn;

import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.util.CcnErrorCodes;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.baja.log.Log;
import javax.baja.sys.Clock;

class UDPMessageProcessor
{
  // Shortest packet accepted as a tunnel message
  private final static int MIN_PACKET_LENGTH = 9;

  //////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////

  protected DatagramPacket iPacket;
  /**
   * Null when built with the CcnTunnelBack constructor; sendPacket catches any exception from the
   * send and only logs it.
   */
  protected DatagramSocket iSocket;
  protected CcnTunnelBack iTunnelBack;
  protected BCcnTunnelHelper iTunnelHelper;
  /**
   * Each header field holds one unsigned byte value, 0 to 255, set by parsePacketBasics.
   */
  protected int iUdpPacketId;
  protected int iDestAddr;
  protected int iDestBus;
  protected int iSourceAddr;
  protected int iSourceBus;
  protected int iMsgDataLen;
  protected int iPID;
  protected int iExt;
  protected int iCmd;

  /**
   * Our own CCN address and bus. They go into the source position of forwarded messages and of
   * every ack or nack built from this processor.
   */
  protected int iMyAddr;
  protected int iMyBus;

  protected boolean iDebug;

  /**
   * Read from the packet on first use and then cached. The port uses -1 to mean not yet read,
   * which no real port (0 to 65535) can equal.
   */
  private InetAddress iPacketAddress;
  private int iPacketPort;

  Log tunnelLog;

  //////////////////////////////////////////////////////////////////
  // Public methods
  //////////////////////////////////////////////////////////////////

  public InetAddress getPacketAddress()
  {
    if(iPacketAddress == null)
      iPacketAddress = iPacket.getAddress();

    return(iPacketAddress);
  }

  public int getPacketPort()
  {
    if(iPacketPort < 0)
      iPacketPort = iPacket.getPort();

    return(iPacketPort);
  }

  //////////////////////////////////////////////////////////////////
  // Protected methods
  //////////////////////////////////////////////////////////////////

  protected String getUdpIdSummary()
  {
    String buf = "";

    buf += "*** UDP FROM: ";
    buf += getPacketAddress();
    buf += "\n]";

    buf += "    PORT: ";
    buf += getPacketPort();
    buf += '\n';

    return(buf);
  }

  protected String getCcnMsgSummary()
  {
    String buf = "";

    buf += "*** CCN SRC ADDR: ";
    buf += iSourceAddr;
    buf += '\n';

    buf += "            BUS : ";
    buf += iSourceBus;
    buf += '\n';

    buf += "        MSG CMD : ";
    buf += iCmd;
    buf += '\n';

    return(buf);
  }

  private final byte[] getCcnMessageBytes()
  {
    // Uses the received length rather than the buffer size, since getData can return a larger
    // buffer.
    int len = iPacket.getLength();
    byte p[] = iPacket.getData();
    // One byte shorter because the leading UDP packet id is dropped. For a 20-byte packet this
    // gives 19 bytes, with destination address at index 0, destination bus at 1, source address at
    // 2 and source bus at 3.
    byte ccn_bytes[] = new byte[len - 1];

    for(int i = 0, j = 1; i < ccn_bytes.length; i++, j++)
      ccn_bytes[i] = p[j];

    return(ccn_bytes);
  }

  protected byte[] getCcnMessageBytesForCcnTransmission()
  {
    byte ccn_bytes[];

    ccn_bytes = getCcnMessageBytes();

    // Replaces the client's source address and bus with ours; the casts keep the low 8 bits.
    ccn_bytes[2] = (byte)iMyAddr;
    ccn_bytes[3] = (byte)iMyBus;

    return(ccn_bytes);
  }

  protected String getIdSummary()
  {
    String buf = "";

    buf += getUdpIdSummary();
    buf += getCcnMsgSummary();

    return(buf);
  }

  private final void checkPacketDataLength()
  {
    // Nine is the number of header bytes parsePacketBasics reads, so every header field comes from
    // received data.
    if(iPacket.getLength() < MIN_PACKET_LENGTH)
      throw new CcnRuntimeException(CcnErrorCodes.E_CCN_TUNNEL_MSG_TOO_SHORT,
          "!!CcnTunnel received UDP/IP message that is too short to possibly be a valid tunnel message.");
  }

  //////////////////////////////////////////////////////////////////
  // methods
  //////////////////////////////////////////////////////////////////

  public int yourAddressPlease()
  {
    return(iMyAddr);
  }

  public int yourBusPlease()
  {
    return(iMyBus);
  }

  public void debugf(String msg)
  {
    // Tracing is written only when the debug flag is set. The constructors call this before iDebug
    // is assigned, while it is still false.
    if(iDebug)
    {
      tunnelLog.trace(new StringBuffer().append(getClass().getName()).
                     append(" : ").
                     append(msg).
                     append(" : [").
                     append(Clock.ticks()).
                     append(']').
                     toString());
    }
  }

  public void sendPacket(DatagramPacket dgp)
  {
    debugf("Entered method sendPacket");
    try
    {
      // Any failure, including a null socket, is swallowed; it shows only as a debug trace.
      iSocket.send(dgp);
    }
    catch(Exception e)
    {
      debugf(new StringBuffer("Unable to send UDP packet because: ").append(e).toString());
    }
  }

  private final void parsePacketBasics()
  {
    // The reads must follow the wire order of the header, one byte per field.
    ByteArrayInputStream bis = new ByteArrayInputStream(iPacket.getData());

    iUdpPacketId = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iUdpPacketId = ").append(iUdpPacketId).toString());

    iDestAddr = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iDestAddr = ").append(iDestAddr).toString());

    iDestBus = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iDestBus = ").append(iDestBus).toString());

    iSourceAddr = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iSourceAddr = ").append(iSourceAddr).toString());

    iSourceBus = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iSourceBus = ").append(iSourceBus).toString());

    iMsgDataLen = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iMsgDataLen = ").append(iMsgDataLen).toString());

    iPID = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iPID = ").append(iPID).toString());

    iExt = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iExt = ").append(iExt).toString());

    iCmd = bis.read();
    debugf(new StringBuffer("parsePacketBasics : iCmd = ").append(iCmd).toString());
  }

  private final void initFields()
  {
    // Both must be set before any debugf call, which is why each constructor calls this first.
    iPacketPort = -1;
    tunnelLog = Log.getLog("CCNTunnelLog");
  }

  public UDPMessageProcessor(DatagramPacket dgp,
                             CcnTunnelBack tb, 
                             BCcnTunnelHelper th,
                             int myAddr,
                             int myBus,
                             boolean debug)
  {
    initFields();
    debugf("Entered method UDPMessageProcessor <init>");
    iPacket = dgp;

    // Checked before parsing, so a short packet throws CcnRuntimeException and no processor is
    // built.
    checkPacketDataLength();

    iTunnelBack = tb;
    iTunnelHelper = th;
    iSocket = null;
    iMyAddr = myAddr;
    iMyBus = myBus;
    iDebug = debug;

    parsePacketBasics();
  }

  public UDPMessageProcessor(DatagramPacket dgp,
                             DatagramSocket s,
                             BCcnTunnelHelper th,
                             int myAddr,
                             int myBus,
                             boolean debug)
  {
    initFields();
    debugf("Entered method UDPMessageProcessor <init>");
    iPacket = dgp;

    checkPacketDataLength();

    iTunnelBack = null;
    iTunnelHelper = th;
    iSocket = s;
    iMyAddr = myAddr;
    iMyBus = myBus;
    iDebug = debug;

    parsePacketBasics();
  }
}
