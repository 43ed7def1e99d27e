/* Stand-in of the host framework's AgentOn annotation: the types an agent serves. */
package javax.baja.nre.annotations;

public @interface AgentOn
{
  enum Preference { NONE, PREFERRED, DEFAULT }
  String[] types() default {};
  String requiredPermissions() default "";
  Preference defaultAgent() default Preference.NONE;
}
