/* Stand-in of the host framework's NiagaraSingleton annotation: marks a singleton type. */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraSingleton
{
}
