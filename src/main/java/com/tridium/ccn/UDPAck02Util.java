package com.tridium.ccn;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;

class UDPAck02Util 
{
  private final static int ACK_02_DATA_LENGTH             =  0x01;
  private final static int ACK_02_EXT                     =  0x00;
  private final static int ACK_02_COMMAND                 =  0x02;
  private final static int ACK_02_DATA                    =  0x40;

  private final static int ACK_02_LENGTH                  =  8;

  private final static byte [] createUdpAck02Bytes(UDPMessageProcessor ump)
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
    bos.write(ACK_02_DATA_LENGTH);

    // PID is same as when we got it.
    bos.write(ump.iPID);

    // No extension
    bos.write(ACK_02_EXT);

    // This is an ACK message (0x02)
    bos.write(ACK_02_COMMAND);

    // The ACK has some data
    bos.write(ACK_02_DATA);

    return(bos.toByteArray());
  }

  public static DatagramPacket createUdpAck02Packet(UDPMessageProcessor ump)
  {
    byte ack[] = createUdpAck02Bytes(ump);

    return(new DatagramPacket(ack, ack.length, ump.getPacketAddress(), ump.getPacketPort()));
  }
}
