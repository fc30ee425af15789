/*
 * Handles one UDP datagram entirely inside its constructor: init clears the flags,
 * determineMessageType sorts the packet by destination address, bus and command and sets those
 * flags, and processReceive acts on them. A supported message goes to furtherProcessReceive, which
 * may send an Ack 02 first, then dispatches by type and, in a finally block, may send a plain Ack
 * 06; an unsupported one gets a Nack 15 instead. Some outcomes, such as a routing table write or
 * an unknown sender, leave the constructor as thrown objects, so whoever creates this object must
 * catch them.
 */
package com.tridium.ccn;

import com.tridium.ccn.messages.CcnMessageConst;

import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**  
 * Class for processing unsolicited messages
 * received via UDP/IP
 *
 */
class UDPUnsolicitedReceiveProcesser extends UDPMessageProcessor
{
	
	/**
	 * Classification codes set only by determineMessageType; furtherProcessReceive has cases for
	 * just three of them, so any other type that reaches it only logs.
	 */
	private static final int ALARM_MESSAGE            = 1000000;
	private static final int LOCAL_DEFAULT_ADDRESS_MESSAGE = 1000001;
	private static final int LOCAL_ADDRESS_MESSAGE    = 1000002;    // messages for the Jace
	private static final int CCN_MESSAGE              = 1000003;    // messages for devices on CCN network
	private static final int BROADCAST                = 1000004;
	private static final int MULTICAST                = 1000005;
	
	private int messageType;
	/**
	 * processMsg gates all handling and any reply; when it is true, messageSupported chooses
	 * between handling the message and sending a Nack 15.
	 */
	private boolean processMsg;
	private boolean respondPlain06;
	private boolean respond02;
	private boolean passThru;
	private boolean messageSupported;

	
	// ---------------------------------------------------------------------------
	// sendMockTable20Block02
	// ---------------------------------------------------------------------------
	private final void sendMockTable20Block02() {
    	// The reply goes to getPacketAddress and getPacketPort, and echoes the incoming packet id
    	// and source address and bus ahead of this station's own address and bus.
    	sendPacket(UDPTable20Util.createTable20MockBlock02Packet(this));
	}

	// ---------------------------------------------------------------------------
	// ifNecessaryThenSendAck02
	// ---------------------------------------------------------------------------
	private final void ifNecessaryThenSendAck02() {
		debugf("ifNecessaryThenSendAck02 - entered method - respond02=" + respond02);
		if(respond02) {
			sendPacket(UDPAck02Util.createUdpAck02Packet(this));	
		}
		
	}
	
	// ---------------------------------------------------------------------------
	// ifNecessaryThenSendPlainAck06
	// ---------------------------------------------------------------------------
	private final void ifNecessaryThenSendPlainAck06() {
		
		debugf("ifNecessaryThenSendPlainAck06 - entered method - respondPlain06=" + respondPlain06);
		if(respondPlain06) {
			sendPacket(UDPAck06Util.createUdpPlainAck06Packet(this));
		}
		
	}
	
	private final void sendUnsupportedNack15() {
		debugf("entered method sendUnsupportedNack15");
		
		sendPacket(UDPNack15Util.createUnsupportedNack15Packet(this));		
	}

	// ---------------------------------------------------------------------------
	// processReceive
	// ---------------------------------------------------------------------------
	private final void processReceive() {
		
		debugf("Entered method processReceive");
		
		determineMessageType();
		if(processMsg) {
			if(messageSupported) {
				debugf("processReceive - message is supported");
				furtherProcessReceive();	
			}
			else {
				debugf("Received unsupported message via UDP/IP. Summary of Message ID follows.\n"
						+ getIdSummary());
				// In the shown classification this happens for a packet to bus 0, address 0 whose
				// command is not READ_TABLE_BLOCK.
				sendUnsupportedNack15();
			}
		}		
	}
	
	// ---------------------------------------------------------------------------
	// processLocalAddressMessage
	// ---------------------------------------------------------------------------
	/** Handles message directed to the Jace's own address,
	 * which includes writes to the UDP/IP Routing Table.
	 */
	private final void processLocalAddressMessage() {
		
		// Neither outcome of a routing table write returns normally; both throw, and because this
		// runs inside furtherProcessReceive's try, the plain Ack 06 is still sent before the
		// throwable leaves the constructor.
		switch(iCmd) {
			case CcnMessageConst.READ_TABLE_BLOCK : {  // read table
				debugf("processLocalAddressMessage - they want to read a table block");
				break;		
			}
			case CcnMessageConst.WRITE_TABLE_BLOCK : {  // write table
				if(isWriteToRoutingTable()) {
					
					// if these two are the same, then the client is using the 
					// same address as the Jace
					if(iTunnelHelper.ccnNetwork.getElemAddress() == iSourceAddr) {
						// Compares the sender with the network's element address rather than
						// iMyAddr.
						throw new ClientSameAddressAsJaceException(iSourceAddr);
					}
					else {
						// The entry object is itself thrown and carries this processor, so the
						// caller receives the new entry through its catch.
						throw new UDPRoutingTableEntry(this);
					}
					
				}
				else {
					debugf("processLocalAddressMessage - they want to write to one of my table's blocks, but not the routing table!");
					StringWriter sw = new StringWriter();
					sw.write(getIdSummary());
					debugf("this is what they told me: " + sw.toString());
				}
				
				break;		
			}
		
		default : debugf("processLocalAddressMessage - they issued command " + iCmd + 
					            ", but I don't know what that means!");
		}
		
	}
	
	// ---------------------------------------------------------------------------
	// isWriteToRoutingTable
	// ---------------------------------------------------------------------------
	private final boolean isWriteToRoutingTable() {
		
		boolean result = false;
		
		// the table name follows the message header in the packet data
		if(iPacket.getLength() < 20) {
			return result;
		}
		// The 8 bytes are compared exactly, padding included, with ROUTING_TABLE_NAME.
		String table = new String(iPacket.getData(),12,8);
		if(table.equals(CcnUdpRoutingTable.ROUTING_TABLE_NAME)) {
			result = true;
		}
		return result;
	}
	
	
	// ---------------------------------------------------------------------------
	// furtherProcessReceive
	// ---------------------------------------------------------------------------
	private final void furtherProcessReceive() {
		
		debugf("Entered method furtherProcessReceive.");
		
		// Only CCN_MESSAGE sets respond02, so a routed message is acknowledged before its request
		// is queued.
		ifNecessaryThenSendAck02();
		
		try {
			switch(messageType) {
			
			case LOCAL_ADDRESS_MESSAGE     : 
				debugf("furtherProcessReceive - they want to talk to me!");
				processLocalAddressMessage();
				break;
			
			case CCN_MESSAGE               : 
				debugf("Routing UPD message to CCN");
				routeUdpToCcn();
	            break;
			
			case LOCAL_DEFAULT_ADDRESS_MESSAGE : 
				debugf("furtherProcessReceive - received message type LOCAL_DEFAULT_ADDRESS_MESSAGE");
    	        sendMockTable20Block02();
    	        break;
			
			default                        : debugf("Server confused and unable to make any sense of the following message:\n"
					                                  + getIdSummary());
			}   // end switch
		} finally {
			// In a finally so the plain Ack 06 goes out even when processLocalAddressMessage
			// throws for a routing table write.
			ifNecessaryThenSendPlainAck06();
		}
		
	}

	// ---------------------------------------------------------------------------
	// determineMessageType
	// ---------------------------------------------------------------------------
	private final void determineMessageType() {
		
		// Tested first, so an address from 241 to 254 is broadcast or multicast even if it equals
		// iMyAddr; neither sets processMsg, so no reply follows. Example: address 245 on bus 245
		// is BROADCAST, on bus 1 MULTICAST.
		if(iDestAddr >= 241 && (iDestAddr <= 254)) {
			if(iDestBus == iDestAddr) {
				messageType = BROADCAST;
			}
			else {
				messageType = MULTICAST;
			}
		}
		else if((iDestAddr == 255) && (iDestBus == 0)) {
			// Alarms are marked supported and get a plain Ack 06, but furtherProcessReceive has no
			// case for ALARM_MESSAGE and only logs them.
			messageType = ALARM_MESSAGE;
			passThru = true;
			processMsg = true;
			respondPlain06 = true;
			messageSupported = true;
		}
		else if((iDestBus == 0) && (iDestAddr == 0)) {
			// a read table to the default address is treated
			// as a request for Table 20 Block 02 
			processMsg = true;
			if( iCmd == CcnMessageConst.READ_TABLE_BLOCK) {
				messageType = LOCAL_DEFAULT_ADDRESS_MESSAGE;
			    messageSupported = true;
			}
				
		}
		else if((iDestBus == iMyBus) && (iDestAddr == iMyAddr)) {
			
			messageType = LOCAL_ADDRESS_MESSAGE;
			
			// routing table writes are only processed for device type 2
			if(isWriteToRoutingTable() &&
			   (UDPRoutingTableEntry.getDeviceType(iPacket.getData()) != UDPRoutingTableEntry.DEVICE_TYPE_COMFORT_WORKS)) {
			   // A routing table write from a device type other than DEVICE_TYPE_COMFORT_WORKS is
			   // dropped with no reply, because respondPlain06 is acted on only inside
			   // furtherProcessReceive.
			   processMsg = false;
			}
			else {
				processMsg = true;
			}
			
			respondPlain06 = true;
			messageSupported = true;
		}
		else if(iCmd != CcnMessageConst.COMM_ACK) {
			
 			// Any other non-acknowledge packet is routed to CCN only if its source address is in
 			// the routing table; otherwise the exception leaves the constructor before any reply.
 			// A COMM_ACK reaching this point keeps all flags false and is ignored.
 			if(iTunnelHelper.getRoutingTable().get(iSourceAddr) == null) {
				throw new ClientNotInRoutingTableException(iSourceAddr);
 			}
 			
			messageType = CCN_MESSAGE;
			respond02 = true;
			processMsg = true;
			messageSupported = true;
				
		}
		
	}
	
	// ---------------------------------------------------------------------------
	// routeUdpToCcn
	// ---------------------------------------------------------------------------
	private final void routeUdpToCcn() {
		
		// Add the request.
        iTunnelHelper.getCcnAsyncReq().submitRequest
            (new TunnelUdp2CcnRequest(this, iTunnelHelper.getCcnTunnelBack()) );
        
	}
	
	// ---------------------------------------------------------------------------
	// init
	// ---------------------------------------------------------------------------
	private final void init() {
		// Every flag starts false for each packet, so a packet matching no branch of
		// determineMessageType produces no reply.
		processMsg = false;
		respondPlain06 = false;
		respond02 = false;
		passThru = false;
		messageSupported = false;
	}
	
	// ---------------------------------------------------------------------------
	// UDPUnsolicitedReceiveProcesser
	// ---------------------------------------------------------------------------
	public UDPUnsolicitedReceiveProcesser(DatagramPacket packet, CcnTunnelBack tb, BCcnTunnelHelper helper, 
                               int myAddr, int myBus, boolean debug) {
		super(packet, tb, helper, myAddr, myBus, debug);
		init();
		processReceive();
	}
	
	// ---------------------------------------------------------------------------
	// UDPUnsolicitedReceiveProcesser
	// ---------------------------------------------------------------------------
	public UDPUnsolicitedReceiveProcesser(DatagramPacket packet, DatagramSocket socket, BCcnTunnelHelper helper,
			int myAddr, int myBus,  boolean debug) {
		super(packet, socket, helper, myAddr, myBus, debug);
		init();
		processReceive();
	}

}
