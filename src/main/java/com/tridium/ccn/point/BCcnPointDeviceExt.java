/*
 * Connects CCN devices to the driver point framework. The device extension names BCcnDevice,
 * BCcnPointFolder and BCcnProxyExt as the types for its device, its point folders and its proxy
 * points. Its accessors cast the inherited network and device to the CCN classes. It also removes
 * the generic point manager from the agents it offers.
 */
package com.tridium.ccn.point;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;

import javax.baja.agent.AgentList;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCcnPointDeviceExt
    extends BPointDeviceExt
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPointDeviceExt.class);


  ////////////////////////////////////////////////////////////////
  // CcnNetwork
  ////////////////////////////////////////////////////////////////

  public final BCcnNetwork getCcnNetwork() { return (BCcnNetwork)getNetwork(); }


  ////////////////////////////////////////////////////////////////
  // CcnDevice
  ////////////////////////////////////////////////////////////////

  public final BCcnDevice getCcnDevice() { return (BCcnDevice)getDevice(); }


  ////////////////////////////////////////////////////////////////
  // Dynamic Types
  ////////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BCcnDevice.TYPE; }
  public Type getPointFolderType() { return BCcnPointFolder.TYPE; }
  public Type getProxyExtType() { return BCcnProxyExt.TYPE; }


  ////////////////////////////////////////////////////////////////
  // Agents
  ////////////////////////////////////////////////////////////////

  /**
   * Get the agents for this component, without the generic
   * driver point manager.
   */
  public AgentList getAgents(Context cx)
  {
    // The generic point manager is found through the registry by name, and agents are matched
    // against it with is(), so subtypes of it are removed too.
    TypeInfo pointMgrType = Sys.getRegistry().getType("driver:PointManager");
    AgentList superAgents = super.getAgents(cx);

    // Only the first matching agent is removed. The break also keeps the loop from running on over
    // indexes that remove() has just shifted. If nothing matches, the inherited list comes back
    // unchanged.
    for (int i = 0; i < superAgents.size(); i++)
    {
      if (superAgents.get(i).getAgentType().is(pointMgrType))
      {
        superAgents.remove(i);
        break;
      }
    }
    return superAgents;
  }


}
