/* Stand-in of the host framework's BIFormFactorMax: marks a web widget as a full-size view. */
package javax.baja.web;

public interface BIFormFactorMax
{
}
