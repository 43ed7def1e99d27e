/* Stand-in of the host framework's Cursor. */
package javax.baja.sys;

public interface Cursor<E>
{
  boolean next();
  E get();
}
