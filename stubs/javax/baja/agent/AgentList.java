// Stand-in for the station host framework (javax.baja.agent), written from this module's calls only.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;
import javax.baja.registry.TypeInfo;

/** The agents of an object, the first one being its default; the owner may reorder or remove them. */
public class AgentList
{
  public int size() { return list.size(); }
  public AgentInfo get(int index) { return list.get(index); }
  public void add(AgentInfo agent) { list.add(agent); }
  public void remove(int index) { list.remove(index); }

  /** The index of the agent of the type, or -1. */
  public int indexOf(TypeInfo agentType)
  {
    for (int i = 0; i < list.size(); i++)
      if (list.get(i).getAgentType().equals(agentType)) return i;
    return -1;
  }

  /** Removes the agent of the type, if listed. */
  public void remove(TypeInfo agentType)
  {
    int i = indexOf(agentType);
    if (i >= 0) list.remove(i);
  }

  /** Moves the agent of the type to the top, making it the default, if listed. */
  public void toTop(TypeInfo agentType)
  {
    int i = indexOf(agentType);
    if (i > 0) list.add(0, list.remove(i));
  }

  public String toString() { return list.toString(); }

  private final List<AgentInfo> list = new ArrayList<AgentInfo>();
}
