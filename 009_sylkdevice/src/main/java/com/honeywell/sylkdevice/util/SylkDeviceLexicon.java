package com.honeywell.sylkdevice.util;

import javax.baja.util.Lexicon;

/**
 * The lexicon of the Sylk device module.
 */
public final class SylkDeviceLexicon
{
  private static final Lexicon LEXICON = Lexicon.make("sylkdevice");

  private SylkDeviceLexicon()
  {
  }

  public static Lexicon getLexicon()
  {
    return LEXICON;
  }
}
