/* Stand-in of the host framework's NiagaraProperty annotation: declares a frozen property. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Repeatable(NiagaraProperties.class)
public @interface NiagaraProperty
{
  String name();
  String type() default "";
  String defaultValue() default "";
  int flags() default 0;
  Facet[] facets() default {};
  /** The property overrides the default and flags of an inherited property of the same name. */
  boolean override() default false;
}
