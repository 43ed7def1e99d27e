/* Stand-in of the host framework's NiagaraType annotation: marks a registered type (no slot generation here). */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)   // the registry reads the agents from it
public @interface NiagaraType
{
  AgentOn[] agent() default {};
}
