/* Stand-in of the host framework's NiagaraAction annotation: declares a frozen action. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Repeatable(NiagaraActions.class)
public @interface NiagaraAction
{
  String name();
  String parameterType() default "";
  String returnType() default "";
  String defaultValue() default "";
  int flags() default 0;
  Facet[] facets() default {};
}
