/* Stand-in of the host framework's Transport annotation: one way a remote call may arrive. */
package javax.baja.rpc;

public @interface Transport
{
  TransportType type();
}
