/* Stand-in of the host framework's BasicContext. */
package javax.baja.sys;

public class BasicContext implements Context
{
  private final BFacets facets;

  public BasicContext() { this(null, BFacets.NULL); }
  public BasicContext(BFacets facets) { this(null, facets); }
  public BasicContext(Context base, BFacets facets)
  {
    this.facets = base == null ? facets : BFacets.make(base.getFacets(), facets);
  }

  @Override
  public BFacets getFacets() { return facets; }
}
