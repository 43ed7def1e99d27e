/* Stand-in of the host framework's Action slot. */
package javax.baja.sys;

public class Action extends Slot
{
  final BValue parameterDefault;
  final Type returnType;

  Action(int flags, BValue parameterDefault, Type returnType, BFacets facets)
  {
    super(flags, facets);
    this.parameterDefault = parameterDefault;
    this.returnType = returnType;
  }

  public BValue getParameterDefault() { return parameterDefault; }
  public Type getParameterType() { return parameterDefault == null ? null : parameterDefault.getType(); }
  public Type getReturnType() { return returnType; }
}
