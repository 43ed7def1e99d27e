/* Stand-in of the host framework's BIJavaScript: a type the web UI serves as a script. */
package javax.baja.web.js;

import javax.baja.sys.Context;

public interface BIJavaScript
{
  JsInfo getJsInfo(Context cx);
}
