/* Stand-in of the host framework's TransportType: the kinds of remote call transports. */
package javax.baja.rpc;

public enum TransportType
{
  web, box
}
