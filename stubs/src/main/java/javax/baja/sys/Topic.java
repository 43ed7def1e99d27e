/* Stand-in of the host framework's Topic slot: an event a component fires. */
package javax.baja.sys;

public class Topic extends Slot
{
  final Type eventType;

  Topic(int flags, Type eventType, BFacets facets)
  {
    super(flags, facets);
    this.eventType = eventType;
  }

  public Type getEventType() { return eventType; }
}
