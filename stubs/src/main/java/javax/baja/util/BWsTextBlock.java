/* Stand-in of the host framework's BWsTextBlock: a text note placed on the wire sheet. */
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWsTextBlock extends BComponent
{
  public static final Property text = newProperty(0, "", null);
  public static final Property wsAnnotation = newProperty(0, BWsAnnotation.DEFAULT, null);

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v); }
  public BWsAnnotation getWsAnnotation() { return (BWsAnnotation)get(wsAnnotation); }
  public void setWsAnnotation(BWsAnnotation v) { set(wsAnnotation, v); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsTextBlock.class);
}
