package com.tridium.ccn;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;

import javax.baja.util.ByteArrayUtil;

/**  
 * Utility class for responding to unsolicited Table 20
 * request from device that we are using to represent
 * the address of this Jace.
 *
 */
class UDPTable20Util
{	
	private static final int MOCK_BLOCK02_DATA_LENGTH = 6;
	private static final int ACK_06_COMMAND = 6;
	private static final int MOCK_BLOCK02_DEVICE_TYPE = 3;
	
	// ---------------------------------------------------------------------------
	// createTable20MockBlock02DataBytes
	// ---------------------------------------------------------------------------
	private static final void createTable20MockBlock02DataBytes(ByteArrayOutputStream baos,
												               UDPMessageProcessor msgProcessor) {
		int blockNum = 0;
		baos.write(blockNum);
		baos.write(32);
		
		int blockType = 2;
		baos.write(blockType);
		
		baos.write(msgProcessor.yourAddressPlease());  // address of self
		baos.write(msgProcessor.yourBusPlease());      // bus of self
		
		baos.write(MOCK_BLOCK02_DEVICE_TYPE);  // device type identifies what sent this block
	}
	
	// ---------------------------------------------------------------------------
	// createTable20MockBlock02Bytes
	// ---------------------------------------------------------------------------
	private static final byte[] createTable20MockBlock02Bytes(UDPMessageProcessor msgProcessor) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		baos.write(msgProcessor.iUdpPacketId);   // packet id. Ours should match message id of packet received by Jace
		baos.write(msgProcessor.iSourceAddr);
		baos.write(msgProcessor.iSourceBus);
		
		baos.write(msgProcessor.yourAddressPlease());  // address of self
		baos.write(msgProcessor.yourBusPlease());      // bus of self
		
		baos.write(ACK_06_COMMAND);
		
		// now for the inner part of the serial message:
		baos.write(msgProcessor.iPID);
		baos.write(3);
		baos.write(ACK_06_COMMAND);
		createTable20MockBlock02DataBytes(baos,msgProcessor);
		return baos.toByteArray();
	}
	
	// ---------------------------------------------------------------------------
	// createTable20MockBlock02Packet
	// ---------------------------------------------------------------------------
	public static DatagramPacket createTable20MockBlock02Packet(UDPMessageProcessor msgProcessor) {
		// first pull together message bytes:
		byte[] sendData = createTable20MockBlock02Bytes(msgProcessor);
        msgProcessor.debugf("createTable20MockBlock02Packet - packet data = " + ByteArrayUtil.toHexString(sendData));
		msgProcessor.debugf("createTable20MockBlock02Packet - packet to ip addr: " + msgProcessor.getPacketAddress());
		msgProcessor.debugf("createTable20MockBlock02Packet - packet to ip port: " + msgProcessor.getPacketPort());
		return new DatagramPacket(sendData, sendData.length, msgProcessor.getPacketAddress(), msgProcessor.getPacketPort()); 
	}

}
