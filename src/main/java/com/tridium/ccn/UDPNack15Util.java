package com.tridium.ccn;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;

class UDPNack15Util {
  private final static int NACK_15_DATA_LENGTH             =  0x01;
  private final static int NACK_15_EXT                     =  0x00;
  private final static int NACK_15_COMMAND                 =  0x15;
  private final static int NACK_15_DATA                    =  0x01;
  
  private final static byte [] createUnsupportedNack15Bytes(UDPMessageProcessor ump)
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
    
    // This NACK includes 1 byte of data
    bos.write(NACK_15_DATA_LENGTH);
    
    // PID is same as when we got it.
    bos.write(ump.iPID);
    
    // No extension
    bos.write(NACK_15_EXT);

    // This is an NACK message (0x15)
    bos.write(NACK_15_COMMAND);
    
    // The data says that this command is not supported.
    bos.write(NACK_15_DATA);
    
    return(bos.toByteArray());
  }

  public static DatagramPacket createUnsupportedNack15Packet(UDPMessageProcessor ump)
  {
    byte nack[] = createUnsupportedNack15Bytes(ump);
    
    return(new DatagramPacket(nack, nack.length, ump.getPacketAddress(), ump.getPacketPort()));
  }
}
