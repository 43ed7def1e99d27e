/* Stand-in of the host framework's LocalizableRuntimeException: the message is the lexicon key (no lexicons are shipped) and its arguments. */
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException extends RuntimeException
{
  private final String module, key;
  private final Object[] args;

  public LocalizableRuntimeException(String module, String key) { this(module, key, null, null); }
  public LocalizableRuntimeException(String module, String key, Object[] args) { this(module, key, args, null); }
  public LocalizableRuntimeException(String module, String key, Throwable cause) { this(module, key, null, cause); }
  public LocalizableRuntimeException(String module, String key, Object[] args, Throwable cause)
  {
    super(Lexicon.make(module).getText(key, args), cause);
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public String getModule() { return module; }
  public String getKey() { return key; }
  public Object[] getArgs() { return args; }
  /**
   * The context is ignored in this stub, which returns the message built once in the constructor,
   * whereas the framework's class looks the text up for the context's language.
   */
  public String getLocalizedMessage(Context cx) { return getMessage(); }
}
