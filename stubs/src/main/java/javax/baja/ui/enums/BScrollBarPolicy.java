/* Stand-in of the host framework's BScrollBarPolicy (layout only; nothing is drawn). */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ordinals 0 to 2: as needed, always, never; make fetches one from the range.
 */
public final class BScrollBarPolicy extends BFrozenEnum
{
  public static final int AS_NEEDED = 0;
  public static final int ALWAYS = 1;
  public static final int NEVER = 2;

  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(AS_NEEDED);
  public static final BScrollBarPolicy always = new BScrollBarPolicy(ALWAYS);
  public static final BScrollBarPolicy never = new BScrollBarPolicy(NEVER);

  private BScrollBarPolicy(int ordinal) { super(ordinal); }

  public static BScrollBarPolicy make(int ordinal) { return (BScrollBarPolicy)asNeeded.getRange().get(ordinal, false); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);
}
