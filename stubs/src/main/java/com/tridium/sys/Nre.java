/* Stand-in of the host runtime's Nre: the workbench's unit-conversion preference (0 = not set). */
package com.tridium.sys;

public final class Nre
{
  public static int unitConversion = Integer.getInteger("nre.unitConversion", 0);

  private Nre() {}
}
