/* Stand-in of the host framework's AgentInfo: a registered agent (view, editor, handler) of a type. */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;

public final class AgentInfo
{
  private final TypeInfo agentType;
  private final String requiredPermissions;

  public AgentInfo(TypeInfo agentType, String requiredPermissions)
  {
    this.agentType = agentType;
    this.requiredPermissions = requiredPermissions;
  }

  public TypeInfo getAgentType() { return agentType; }

  @Override
  public String toString() { return agentType + (requiredPermissions.isEmpty() ? "" : " (" + requiredPermissions + ")"); }
}
