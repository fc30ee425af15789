// Stand-in for the host's basic-driver module (com.tridium.basicdriver.comm), written from this module's calls only.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.BBasicNetwork;

/**
 * The communication of a basic network: made by the network's makeComm(),
 * started when the network starts and stopped when it stops. A driver's comm
 * opens its transport in started(), returning whether it is up, and closes
 * it in stopped(); the network's isCommActive() tells whether it is up.
 */
public abstract class Comm
{
  public Comm(BBasicNetwork network, CommReceiver receiver)
  {
    this.network = network;
    this.receiver = receiver;
  }

  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }

  /** Opens the transport; true when the comm is up. */
  public boolean started() throws Exception { return true; }

  /** Closes the transport. */
  public void stopped() throws Exception {}

  /** True between a start whose started() returned true and the next stop. */
  public final boolean isActive() { return active; }

  /** Called by the network as it starts: runs started() and keeps whether it came up. */
  public final synchronized boolean start() throws Exception
  {
    if (active) return true;
    active = started();
    return active;
  }

  /** Called by the network as it stops: runs stopped() if the comm was up. */
  public final synchronized void stop() throws Exception
  {
    if (!active) return;
    active = false;
    stopped();
  }

  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private volatile boolean active;
}
