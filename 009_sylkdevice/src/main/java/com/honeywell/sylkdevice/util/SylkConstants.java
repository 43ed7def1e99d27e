package com.honeywell.sylkdevice.util;

/**
 * Constants shared by the Sylk device module.
 */
public final class SylkConstants
{
  /** Text shown for a true boolean */
  public static final String YES_TEXT = "Yes";
  /** Text shown for a false boolean */
  public static final String NO_TEXT = "No";

  private SylkConstants()
  {
  }
}
