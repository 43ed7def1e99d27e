/* Stand-in of the host framework's NiagaraRpc annotation: marks a method callable from a remote client. */
package javax.baja.rpc;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NiagaraRpc
{
  String permissions() default "";
  Transport[] transports() default {};
}
