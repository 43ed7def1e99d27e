package com.honeywell.sylkdevice.util;

import java.util.Locale;

/**
 * Helper class to validate/normalize the top alert text of a wall module.
 */
public final class TopAlertLabelValidator
{
  private TopAlertLabelValidator()
  {
  }

  /**
   * Top alert labels can be maximum of eight characters; a longer label is replaced
   * with the given value. Letters are shown upper case, digits and hyphens as they are,
   * every other character as a space.
   */
  public static String getValidTopAlertLabel(String toNormalize, String valueIfInvalid)
  {
    if (toNormalize.length() > 8)
    {
      toNormalize = valueIfInvalid;
    }
    StringBuilder normalized = new StringBuilder();
    for (char ch : toNormalize.toCharArray())
    {
      if (Character.isLetter(ch))
      {
        normalized.append(String.valueOf(ch).toUpperCase(Locale.ENGLISH));
      }
      else
      {
        normalized.append(Character.isDigit(ch) || ch == '-' ? ch : ' ');
      }
    }
    return normalized.toString();
  }
}
