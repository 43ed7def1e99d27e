/* Stand-in of the host framework's UiLexicon: a module's lexicon for widgets; as Lexicon, every text falls back to its key. */
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public class UiLexicon
{
  private static final UiLexicon BAJAUI = new UiLexicon(Lexicon.make("bajaui"));

  private final Lexicon lex;

  private UiLexicon(Lexicon lex) { this.lex = lex; }
  public UiLexicon(Class<?> cls) { this(Lexicon.make(cls)); }

  public static UiLexicon bajaui() { return BAJAUI; }

  public String get(String key) { return lex.get(key); }
  public String get(String key, String def) { return lex.get(key, def); }
  public String getText(String key) { return lex.getText(key); }
  public String getText(String key, Object[] args) { return lex.getText(key, args); }
}
