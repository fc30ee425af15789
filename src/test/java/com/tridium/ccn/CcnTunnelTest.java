/*
 * Runs the tunnel against a test station on the simulated bus and plays the client side over
 * loopback UDP. Each test sends raw frames to the station's unsolicited receive port and reads
 * replies with receiveFrom. Acknowledgements come from port 50005 and relayed or routing-table
 * frames come from port 50006. Setup starts the tunnel and waits until its receive status reads
 * "Waiting". The cases cover registration, relaying, the station answering at address 0/0,
 * broadcast alarms, a busy send port, and a retried send that is never acknowledged.
 */
package com.tridium.ccn;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The UDP tunnel over loopback on the simulated bus: a client registers in
 * the routing table, its frames are relayed to the bus and the answers come
 * back; the station answers table 20 at 0/0 and acknowledges alarms to 255/0;
 * stop and restart; a busy port shown in the status; retries.
 */
public class CcnTunnelTest
{
  /**
   * The station's own element address. A client that registers under it is acknowledged, but the
   * routing table keeps the station's own entry.
   */
  static final int STATION = 200;
  static final int CLIENT = 10;

  CcnTestStation st;
  BCcnTunnelHelper helper;
  DatagramSocket client;

  /**
   * Order matters: the address and retry settings are set before the tunnel is enabled and the
   * station started. The client socket is bound before waiting, so no test sends before the
   * receiver is up.
   */
  @Before
  public void startTunnel() throws Exception
  {
    st = new CcnTestStation();
    st.network.setElemAddress(STATION);
    helper = st.network.getTunnelHelper();
    // A 300 ms reply wait and one retry keep the unacknowledged-send test short. That test's 250
    // ms lower bound rests on this timeout.
    helper.setTunnelRxResponseTimeout(300);
    helper.setTunnelRxRetryCount(1);
    st.network.setTunnelEnable(true);
    st.start();
    client = socket();
    awaitRunning();
  }

  @After
  public void stopTunnel()
  {
    if (client != null) client.close();
    st.stop();
  }

  @Test
  public void clientRegistersIsRelayedAndDeletes() throws Exception
  {
    register(client, CLIENT, 0);
    // The routing table comes from 50006 and is acknowledged here, so the station does not resend
    // it.
    byte[] table = receiveFrom(client, 50006, true);
    assertEquals(0x0c, table[8] & 0xff);
    assertEquals("ROUTETAB", new String(table, 12, 8, "US-ASCII"));
    // Entries are six bytes per address and start at address 1, after the 12-byte header and the
    // 8-byte name. For CLIENT 10 that gives 12 + 8 + 9 × 6 = 74: byte 74 is the first address
    // octet, and bytes 78 and 79 hold the port, high byte first.
    int at = 12 + 8 + (CLIENT - 1) * 6;
    assertEquals(127, table[at] & 0xff);
    assertEquals(client.getLocalPort(), ((table[at + 4] & 0xff) << 8) | (table[at + 5] & 0xff));

    // read table 1 block 2 of controller 0:1
    send(client, 2, 1, 0, CLIENT, 0, 3, 0x55, 0, 0x0b, 0, 1, 2);
    // The station acknowledges the request on 50005 before the controller's answer arrives on
    // 50006.
    byte[] ack = receiveFrom(client, 50005, false);
    assertEquals(2, ack[8] & 0xff);
    byte[] answer = receiveFrom(client, 50006, true);
    // The slice skips the first byte. It checks that the answer is addressed to CLIENT from 0:1
    // and that the 0x55 sent at byte 6 comes back in the same place.
    assertArrayEquals(new byte[] { CLIENT, 0, 1, 0, 6, 0x55, 3, 6, 0, 1, 2, 1, 0, 1 }, slice(answer, 1, 14));

    // Action 2 removes the entry. Removal is not immediate, so the loop polls for up to 2 s.
    register(client, CLIENT, 2);
    for (int i = 0; i < 100 && helper.getRoutingTable().get(CLIENT) != null; i++) Thread.sleep(20);
    assertNull(helper.getRoutingTable().get(CLIENT));
  }

  @Test
  public void unregisteredOrSameAddressClientIsNotServed() throws Exception
  {
    register(client, STATION, 0);
    assertEquals(6, receiveFrom(client, 50005, false)[8]);
    // STATION + 1 never registered, so this read gets no answer within the 800 ms wait below.
    send(client, 2, 1, 0, STATION + 1, 0, 3, 0, 0, 0x0b, 0, 1, 2);
    client.setSoTimeout(800);
    try
    {
      DatagramPacket p = new DatagramPacket(new byte[256], 256);
      client.receive(p);
      fail("nothing is relayed for an unregistered client");
    }
    catch (SocketTimeoutException e) {}
    UDPRoutingTableEntry jace = (UDPRoutingTableEntry)helper.getRoutingTable().get(STATION);
    // The failed claim on the station's address left the station's entry pointing at its own
    // receive port.
    assertEquals(CcnTunnelUp.CCN_UDP_UNSOLICITED_RX_PORT, jace.iUdpPort);
  }

  @Test
  public void defaultAddressAnswersTable20AndNacksOthers() throws Exception
  {
    // Addressed to 0/0 rather than to the station, asking for table 0x20 block 2.
    send(client, 3, 0, 0, CLIENT, 0, 3, 0, 0, 0x0b, 0, 0x20, 2);
    byte[] id = receiveFrom(client, 50005, false);
    // The reply echoes sequence 3, goes to CLIENT, and comes from the station.
    assertArrayEquals(new byte[] { 3, CLIENT, 0, (byte)STATION, 0 }, slice(id, 0, 5));
    assertArrayEquals(new byte[] { 0, 0x20, 2, (byte)STATION, 0, 3 }, slice(id, 9, 6));

    // The same table with function 0x0c instead of 0x0b gets the refusal checked below.
    send(client, 4, 0, 0, CLIENT, 0, 3, 0, 0, 0x0c, 0, 0x20, 2);
    byte[] nack = receiveFrom(client, 50005, false);
    assertEquals(0x15, nack[8]);
    assertEquals(1, nack[9]);
  }

  @Test
  public void alarmToAllIsAcknowledged() throws Exception
  {
    // Sent to address 255 with function 30; the station answers with the same acknowledgement byte
    // 6.
    send(client, 5, 255, 0, CLIENT, 0, 2, 0, 0, 30, 1, 2);
    assertEquals(6, receiveFrom(client, 50005, false)[8]);
  }

  @Test
  public void busySendPortIsShownInTheStatus() throws Exception
  {
    st.network.setTunnelEnable(false);
    // Holding 50006 before re-enabling makes the tunnel's send socket fail to bind. The finally
    // block frees it for later tests.
    DatagramSocket busy = new DatagramSocket(50006);
    try
    {
      st.network.setTunnelEnable(true);
      assertTrue(helper.getTunnelTxStatus(), helper.getTunnelTxStatus().endsWith("port 50006"));
    }
    finally { busy.close(); }
  }

  @Test
  public void stopFreesPortsAndUnackedSendIsRetriedNotSent() throws Exception
  {
    st.network.setTunnelEnable(false);
    assertEquals("Stopped.", helper.getTunnelRxStatus());
    assertEquals("Stopped.", helper.getTunnelTxStatus());
    st.network.setTunnelEnable(true);
    awaitRunning();

    register(client, CLIENT, 0);
    // Left unacknowledged on purpose, so the station sends it again.
    receiveFrom(client, 50006, false);
    long first = System.currentTimeMillis();
    receiveFrom(client, 50006, false);
    // The resend waits for the 300 ms response timeout; 250 ms leaves room for timer slack.
    assertTrue(System.currentTimeMillis() - first >= 250);
    boolean failed = false;
    // With one retry used up, the send status should turn to a failure within about 2 s.
    for (int i = 0; i < 400 && !failed; i++, Thread.sleep(5))
      failed = helper.getTunnelTxStatus().startsWith("Tunnel Tx Failure");
    assertTrue("an unacknowledged send is not reported as sent", failed);
  }

  ////////////////////////////////////////////////////////////////
  // Client side
  ////////////////////////////////////////////////////////////////

  private void awaitRunning() throws InterruptedException
  {
    // Polls for up to 2 s (200 × 10 ms) for the receiver to report it is waiting.
    for (int i = 0; i < 200 && !helper.getTunnelRxStatus().startsWith("Waiting"); i++) Thread.sleep(10);
    assertTrue(helper.getTunnelRxStatus().startsWith("Waiting"));
    assertNotEquals("Stopped.", helper.getTunnelTxStatus());
  }

  private static DatagramSocket socket() throws Exception
  {
    // Port 0 takes any free loopback port. The 3 s timeout turns a missing reply into a
    // SocketTimeoutException rather than a hang.
    DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    s.setSoTimeout(3000);
    return s;
  }

  private static void send(DatagramSocket s, int... b) throws Exception
  {
    byte[] data = new byte[b.length];
    // Each int keeps only its low byte, so 255 is sent as 0xff and characters as their ASCII
    // codes.
    for (int i = 0; i < b.length; i++) data[i] = (byte)b[i];
    s.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), CcnTunnelUp.CCN_UDP_UNSOLICITED_RX_PORT));
  }

  /** A ROUTETAB write to the station for a client at 127.0.0.1 with device type 2. */
  private static void register(DatagramSocket s, int addr, int action) throws Exception
  {
    int port = s.getLocalPort();
    // The client's port goes high byte first after 127.0.0.1. The action byte 0 registers and 2
    // removes, as the first test uses them.
    send(s, 1, STATION, 0, addr, 0, 20, 0, 0, 0x0c, 0, 0, 1, 'R', 'O', 'U', 'T', 'E', 'T', 'A', 'B',
         127, 0, 0, 1, port >> 8, port & 0xff, addr, 2, action);
  }

  /** The next packet from the station's port, skipping others; those from 50006 are acknowledged if asked. */
  private static byte[] receiveFrom(DatagramSocket s, int port, boolean ack) throws Exception
  {
    while (true)
    {
      DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
      s.receive(p);
      // Only packets from 50006 are acknowledged, with the packet's first byte and 2. Packets from
      // other ports are dropped, and the loop keeps reading until one from the requested port
      // arrives or the socket times out.
      if (ack && p.getPort() == 50006)
        s.send(new DatagramPacket(new byte[] { p.getData()[0], 2 }, 2, p.getAddress(), p.getPort()));
      if (p.getPort() == port)
        return slice(p.getData(), 0, p.getLength());
    }
  }

  private static byte[] slice(byte[] b, int from, int len)
  {
    byte[] out = new byte[len];
    System.arraycopy(b, from, out, 0, len);
    return out;
  }
}
