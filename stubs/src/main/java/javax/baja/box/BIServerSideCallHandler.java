/*
 * Stand-in of the host framework's server-side call handler: an agent on a component type whose
 * public methods (component, argument, context) a web view calls by name. The shell's `call`
 * command dispatches such a call.
 */
package javax.baja.box;

public interface BIServerSideCallHandler
{
}
