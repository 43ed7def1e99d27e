/*
 * Stand-in of the host framework's JsInfo: the module ord of a type's script and the type of the
 * JS build that serves it. The scripts run in a browser under the host's web runtime, which is not
 * rebuilt here.
 */
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.Type;

public final class JsInfo
{
  private final BOrd jsOrd;
  private final Type buildType;

  private JsInfo(BOrd jsOrd, Type buildType) { this.jsOrd = jsOrd; this.buildType = buildType; }

  public static JsInfo make(BOrd jsOrd, Type buildType) { return new JsInfo(jsOrd, buildType); }

  public BOrd getJsOrd() { return jsOrd; }
  public Type getBuildType() { return buildType; }
}
