/* Stand-in of the host framework's AgentList: the agents of a type, the first one preferred. */
package javax.baja.agent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AgentList implements Iterable<AgentInfo>
{
  private final List<AgentInfo> agents = new ArrayList<>();

  public AgentList(List<AgentInfo> agents) { this.agents.addAll(agents); }

  public void remove(AgentInfo a) { agents.remove(a); }
  public void toTop(AgentInfo a) { if (agents.remove(a)) agents.add(0, a); }

  @Override
  public Iterator<AgentInfo> iterator() { return agents.iterator(); }
}
