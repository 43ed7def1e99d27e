package com.honeywell.flowbalancer.ui;

import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BCanvasPane;

/**
 *  BWaitDialog shows a modal dialog with the message "Please wait..." and a clock image,
 *  used to stall a modal operation.
 */

public class BWaitDialog
  extends BDialog
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

////////////////////////////////////////////////////////////////
// Property "allowClose"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code allowClose} property.
   * @see #getAllowClose
   * @see #setAllowClose
   */
  public static final Property allowClose = newProperty(0, false, null);

  /**
   * Get the {@code allowClose} property.
   * @see #allowClose
   */
  public boolean getAllowClose() { return getBoolean(allowClose); }

  /**
   * Set the {@code allowClose} property.
   * @see #allowClose
   */
  public void setAllowClose(boolean v) { setBoolean(allowClose, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWaitDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public BWaitDialog()
  {
  }
  
  public BWaitDialog(BWidget owner)
  {
    // The last argument makes the dialog modal.
    super(owner, TYPE.getModule().getLexicon().get("tool.header"), true);

    // The icon field initializer has already run by this point, because instance initializers
    // execute after super and before the constructor body.
    label = new BLabel(icon, "Please wait...");
    label.setTextIconGap(20.0);
    
    BCanvasPane content = new BCanvasPane();
    content.add(null, label);
    content.setViewSize(BSize.make(250.0, 100.0));
    
    setContent(content);
    // With allowClose false, windowClosed reopens the dialog, so the user cannot dismiss it.
    setAllowClose(false);
    setResizable(false);
    setBoundsCenteredOnScreen();
  }
  
  ////////////////////////////////////////////////////////////////
  // Open
  ////////////////////////////////////////////////////////////////
  
  public synchronized void closeWaitDialog()
  {
    // This must come before close(). windowClosed checks the flag and would reopen the dialog if
    // it were still false.
    setAllowClose(true);
    if (isShowing()) close();
  }
  
  // reopens the dialog unless closing was allowed through closeWaitDialog
  @Override
  public void windowClosed(BWindowEvent event)
  {
    super.windowClosed(event);
    if (!getAllowClose()) open();
  }

  ////////////////////////////////////////////////////////////////
  // Text
  ////////////////////////////////////////////////////////////////  
  
  public String getText()
  {
    // label is set only by the owner constructor. On an instance built with the no-argument
    // constructor, both text methods throw NullPointerException.
    return label.getText();
  }
  
  public void setText(String text)
  {
    label.setText(text);
  }
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////  
  
  private BImage icon = BImage.make(BOrd.make("local:|module://icons/x16/clock.png"));
  private BLabel label;

}
