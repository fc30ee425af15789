// Stand-in for the host's basic-driver module (com.tridium.basicdriver), written from this module's calls only.
package com.tridium.basicdriver;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.util.BBasicPollScheduler;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.log.Log;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device network that talks through one Comm of the driver's making: the
 * comm is made by makeComm() the first time it is needed, started as the
 * network starts and stopped as it stops. Its poll scheduler polls the
 * network's subscribed pollables.
 */
public abstract class BBasicNetwork extends BDeviceNetwork
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property responseTimeout = newProperty(0, BRelTime.makeSeconds(2), null);
  public static final Property pollScheduler = newProperty(Flags.SUMMARY, new BBasicPollScheduler(), null);

  public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  public BBasicPollScheduler getPollScheduler() { return (BBasicPollScheduler)get(pollScheduler); }
  public void setPollScheduler(BBasicPollScheduler v) { set(pollScheduler, v, null); }

////////////////////////////////////////////////////////////////
// Comm
////////////////////////////////////////////////////////////////

  /** Makes the comm of this network; called once, the first time the comm is needed. */
  protected abstract Comm makeComm();

  /** The comm of this network, made on first use. */
  public synchronized Comm getComm()
  {
    if (comm == null) comm = makeComm();
    return comm;
  }

  /** True while the comm is started and up. */
  public boolean isCommActive()
  {
    Comm c;
    synchronized (this) { c = comm; }
    return c != null && c.isActive();
  }

  /** A ping of a basic network is good while its comm is up. */
  public void doPing()
  {
    if (isCommActive()) pingOk();
    else pingFail("Comm not active");
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  /** Starts the comm; a comm that fails to start leaves the network down with the cause. */
  public void started() throws Exception
  {
    super.started();
    try
    {
      if (!getComm().start()) pingFail("Comm did not start");
    }
    catch (Exception e)
    {
      log.error("Comm of " + getName() + " failed to start", e);
      pingFail("Comm failed to start: " + e);
    }
  }

  /** Stops the comm. */
  public void stopped() throws Exception
  {
    Comm c;
    synchronized (this) { c = comm; }
    if (c != null)
    {
      try { c.stop(); }
      catch (Exception e) { log.error("Comm of " + getName() + " failed to stop", e); }
    }
    super.stopped();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicNetwork.class);

  private static final Log log = Log.getLog("basicdriver");

  private Comm comm;
}
