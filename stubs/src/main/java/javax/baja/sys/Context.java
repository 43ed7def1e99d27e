/* Stand-in of the host framework's Context: facets and flags passed along a call. */
package javax.baja.sys;

public interface Context
{
  Context NULL = null;
  Context decoding = new BasicContext();
  Context commit = new BasicContext();

  default BFacets getFacets() { return BFacets.NULL; }
  default BObject getFacet(String name) { return getFacets().get(name); }
  default String getLanguage() { return "en"; }
}
