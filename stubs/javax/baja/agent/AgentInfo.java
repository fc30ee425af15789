// Stand-in for the station host framework (javax.baja.agent), written from this module's calls only.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;

/** An agent (a view or tool) that can be used on an object: its type. */
public class AgentInfo
{
  public AgentInfo(TypeInfo agentType) { this.agentType = agentType; }

  public TypeInfo getAgentType() { return agentType; }
  public String toString() { return String.valueOf(agentType); }

  private final TypeInfo agentType;
}
