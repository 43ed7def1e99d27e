/*
 * Shows, as a modal dialog, one label for each refused setting of the batch IP dialog, written as
 * the device name, a colon and the message, and closes when OK is pressed. The list constructor
 * builds all the content: a one-column grid of labels in the centre of an edge pane, with the OK
 * button below it.
 */
package com.honeywell.irmnano.batchipsettings;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * Lists the devices of the batch IP dialog whose settings were refused, a line a message, until
 * it is closed with OK.
 */
@NiagaraType
public class BIrmBatchIPEditErrorDialog extends BDialog
{
  private static final Lexicon LEX = Lexicon.make(BIrmBatchIPEditErrorDialog.class);

  /**
   * Leaves the dialog without title or content. Only the list constructor fills it.
   */
  public BIrmBatchIPEditErrorDialog() {}

  public BIrmBatchIPEditErrorDialog(List<IPDeviceValidationObject> refused)
  {
    setTitle(LEX.get("irmBatchIPEditErrorDialog.title"));
    setModal(true);
    // One column puts each label on its own row.
    BGridPane messages = new BGridPane(1);
    // A device with three messages gives three rows, one per message. An empty list gives an empty
    // grid with only the OK button.
    for (IPDeviceValidationObject device : refused)
    {
      for (String error : device.getErrors())
      {
        // The null name lets the pane name each label itself, because labels may repeat.
        messages.add(null, new BLabel(device.getDeviceName() + ": " + error));
      }
    }
    BEdgePane content = new BEdgePane();
    content.setCenter(messages);
    content.setBottom(new BButton(new Ok(this)));
    setContent(content);
  }

  /**
   * An inner class, so the close() it calls shuts the enclosing dialog.
   */
  class Ok extends Command
  {
    Ok(BWidget owner) { super(owner, UiLexicon.bajaui().getText("dialog.ok")); }

    @Override
    public CommandArtifact doInvoke()
    {
      close();
      // Returns no artifact, so there is nothing to undo.
      return null;
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmBatchIPEditErrorDialog.class);
}
