/* Stand-in of the host framework's BIFormFactorMini: marks a web widget as an inline field editor. */
package javax.baja.web;

public interface BIFormFactorMini
{
}
