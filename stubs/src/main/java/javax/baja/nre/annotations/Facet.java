/* Stand-in of the host framework's Facet annotation: one facet of a declared slot. */
package javax.baja.nre.annotations;

public @interface Facet
{
  String name() default "";
  String value();
}
