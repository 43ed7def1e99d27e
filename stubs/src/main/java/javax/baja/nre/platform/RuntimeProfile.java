/* Stand-in of the host framework's RuntimeProfile: the runtime a module part is built for. */
package javax.baja.nre.platform;

public enum RuntimeProfile
{
  rt, ux, wb, se, doc
}
