/* Stand-in of the host framework's Array: a growable typed array. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Array<T>
{
  private final Class<?> componentType;
  private final List<T> items = new ArrayList<>();

  public Array(Class<?> componentType) { this.componentType = componentType; }

  public void add(T item) { items.add(item); }
  public void addAll(T[] a) { items.addAll(Arrays.asList(a)); }
  public int size() { return items.size(); }
  public T get(int i) { return items.get(i); }

  /** A sorted copy (natural order). */
  @SuppressWarnings("unchecked")
  public Array<T> sort()
  {
    Array<T> copy = new Array<>(componentType);
    copy.items.addAll(items);
    copy.items.sort((a, b) -> ((Comparable<Object>)a).compareTo(b));
    return copy;
  }

  /** The items as an array of the component type, exactly as long as the items. */
  public Object trim()
  {
    Object a = java.lang.reflect.Array.newInstance(componentType, items.size());
    for (int i = 0; i < items.size(); i++) java.lang.reflect.Array.set(a, i, items.get(i));
    return a;
  }
}
