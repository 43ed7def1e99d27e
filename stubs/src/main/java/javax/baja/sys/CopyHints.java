/* Stand-in of the host framework's CopyHints: options of a component copy (none are used here). */
package javax.baja.sys;

public class CopyHints
{
}
