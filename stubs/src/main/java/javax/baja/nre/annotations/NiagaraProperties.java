/* Stand-in of the host framework's NiagaraProperties annotation: several frozen properties. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraProperties
{
  NiagaraProperty[] value();
}
