/* Stand-in of the host framework's WidgetSubscriber: subscribed to a widget, it gets its press, modify and focus events. */
package javax.baja.ui.event;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

public class WidgetSubscriber extends Subscriber
{
  @Override
  public void event(BComponentEvent event) {}

  public void widgetEvent(BWidgetEvent e)
  {
    switch (e.getId())
    {
      case BWidgetEvent.ACTION_PERFORMED: actionPerformed(e); break;
      case BWidgetEvent.MODIFIED: modified(e); break;
      case BWidgetEvent.FOCUS_GAINED: focusGained((BFocusEvent)e); break;
      case BWidgetEvent.FOCUS_LOST: focusLost((BFocusEvent)e); break;
      case BKeyEvent.KEY_TYPED: keyTyped((BKeyEvent)e); break;
      default: break;
    }
  }

  public void actionPerformed(BWidgetEvent e) {}
  public void modified(BWidgetEvent e) {}
  public void focusGained(BFocusEvent e) {}
  public void focusLost(BFocusEvent e) {}
  public void keyTyped(BKeyEvent e) {}
}
