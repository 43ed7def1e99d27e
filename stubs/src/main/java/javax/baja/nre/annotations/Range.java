/* Stand-in of the host framework's Range annotation: one tag of a declared enum. */
package javax.baja.nre.annotations;

public @interface Range
{
  String value();
  int ordinal() default -1;
}
