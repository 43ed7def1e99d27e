/* Stand-in of the host framework's BJsBuild: a build id and the ords of the bundled scripts it serves. */
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJsBuild extends BSingleton
{
  private final String id;
  private final BOrd[] files;

  protected BJsBuild(String id, BOrd[] files) { this.id = id; this.files = files.clone(); }

  public String getId() { return id; }
  public BOrd[] getFiles() { return files.clone(); }

  public static final Type TYPE = Sys.loadType(BJsBuild.class);
}
