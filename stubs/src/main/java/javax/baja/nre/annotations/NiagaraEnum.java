/* Stand-in of the host framework's NiagaraEnum annotation: declares a frozen enum's range. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraEnum
{
  Range[] range() default {};
  String defaultValue() default "";
}
