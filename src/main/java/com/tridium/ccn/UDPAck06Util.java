package com.tridium.ccn;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;

class UDPAck06Util
{
  private final static int ACK_06_DATA_LENGTH = 0x01;
  private final static int ACK_06_EXT         = 0x00;
  private final static int ACK_06_COMMAND     = 0x06;
  private final static int ACK_06_DATA        = 0x00;

  private final static byte [] createUdpPlainAck06Bytes(UDPMessageProcessor ump)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    // UDP packet id
    bos.write(ump.iUdpPacketId);

    // Destination Address of the Tunnel Client
    bos.write(ump.iSourceAddr);

    // Destination Bus of the Tunnel Client
    bos.write(ump.iSourceBus);

    // Source Address
    bos.write(ump.yourAddressPlease());

    // Source Bus
    bos.write(ump.yourBusPlease());

    // This ACK includes 1 byte of data
    bos.write(ACK_06_DATA_LENGTH);

    // PID is same as when we got it.
    bos.write(ump.iPID);

    // No extension
    bos.write(ACK_06_EXT);

    // This is an ACK message (0x06)
    bos.write(ACK_06_COMMAND);

    // The ACK has no data except for this zero placeholder
    bos.write(ACK_06_DATA);

    return(bos.toByteArray());
  }

  public static DatagramPacket createUdpPlainAck06Packet(UDPMessageProcessor ump)
  {
    byte ack[] = createUdpPlainAck06Bytes(ump);
    return(new DatagramPacket(ack, ack.length, ump.getPacketAddress(), ump.getPacketPort()));
  }
}
