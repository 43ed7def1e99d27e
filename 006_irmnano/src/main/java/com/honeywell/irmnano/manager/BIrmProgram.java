package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.protocol.ip.BIPConfiguration;
import com.honeywell.irmnano.protocol.ip.BWIFIConfiguration;
import com.honeywell.irmnano.util.BIrmConfigSetPasswordArgs;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.DeviceModelEnum;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;

/**
 * The control program of an IRM controller, held by its device: the control manager and the IRM
 * folders with their function blocks. It hands out the program-unique ids.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "controlManager", type = "BIrmControlManager", defaultValue = "new BIrmControlManager()", flags = 4),
    @NiagaraProperty(name = "lastUniqueId", type = "baja:Integer", defaultValue = "0", flags = 5),
    @NiagaraProperty(name = "pendingAction", type = "BPendingActionEnum", defaultValue = "BPendingActionEnum.DEFAULT", flags = 7),
    @NiagaraProperty(name = "deletedFrom", type = "BOrd", defaultValue = "BOrd.NULL", flags = 7)
  }
)
public class BIrmProgram extends BComponent implements BIIRMSupportedComponent
{
  public static final Property controlManager = newProperty(4, new BIrmControlManager(), null);
  public BIrmControlManager getControlManager() { return (BIrmControlManager)get(controlManager); }

  /** -- The last id handed out by getUniqueId. */
  public static final Property lastUniqueId = newProperty(5, 0, null);

  public static final Property pendingAction = newProperty(7, BPendingActionEnum.DEFAULT, null);
  @Override
  public BPendingActionEnum getPendingAction() { return (BPendingActionEnum)get(pendingAction); }
  @Override
  public void setPendingAction(BPendingActionEnum v) { set(pendingAction, v, null); }

  public static final Property deletedFrom = newProperty(7, BOrd.NULL, null);
  @Override
  public BOrd getDeletedFrom() { return (BOrd)get(deletedFrom); }
  @Override
  public void setDeletedFrom(BOrd v) { set(deletedFrom, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmProgram.class);

  public BIrmBacnetDevice getIrmDevice()
  {
    return getParent() instanceof BIrmBacnetDevice ? (BIrmBacnetDevice)getParent() : null;
  }

  @Override
  public BIrmProgram getProgram() { return this; }

  /** A new id, unique in the program. */
  public synchronized int getUniqueId()
  {
    int id = getInt(lastUniqueId) + 1;
    setInt(lastUniqueId, id, null);
    return id;
  }

  /**
   * The model feature table: for each feature, the models that have it. The SMB thermostat's BO
   * terminals keep their one characteristic (NanoError.SMB_IO_SUPPORTED_BO_TERMINAL_CHARACTERISTIC).
   * No file names the controller versions a feature needs, so the table holds no versions.
   */
  private static final Map<Integer, Set<DeviceModelEnum>> MODEL_FEATURES = new HashMap<>();
  static
  {
    MODEL_FEATURES.put(BModelFeaturesEnum.BO_CHARACTERISTIC, EnumSet.complementOf(EnumSet.of(DeviceModelEnum.SMBThermostat)));
    MODEL_FEATURES.put(BModelFeaturesEnum.WIFI_CONFIGURATION, EnumSet.of(DeviceModelEnum.RLx));
  }

  /** Whether the table lists the feature (the others are not bound to models). */
  public static boolean listsFeature(BModelFeaturesEnum feature)
  {
    return MODEL_FEATURES.containsKey(feature.getOrdinal());
  }

  /** Whether the model has the feature (at the controller version); an unknown model has none. */
  public boolean isFeatureSupported(DeviceModelEnum model, String controllerVersion, BModelFeaturesEnum feature)
  {
    Set<DeviceModelEnum> models = MODEL_FEATURES.get(feature.getOrdinal());
    return model != null && models != null && models.contains(model);
  }

  /** Only IRM folders (besides the manager) belong in a program. */
  @Override
  public boolean isChildLegal(BComponent child)
  {
    if (child instanceof BIrmFolder || child instanceof BIrmControlManager)
    {
      return true;
    }
    throw new IrmProgramException(NanoError.WRONG_CHILD_FOR_PROGRAM);
  }

  /** The controls directly in the folder, in slot order. */
  public List<BINanoControl> getNanoControls(BComponent folder)
  {
    List<BINanoControl> controls = new ArrayList<>();
    for (BINanoControl c : folder.getChildren(BINanoControl.class))
    {
      controls.add(c);
    }
    return controls;
  }

  /** Copies the program's folders onto the target program, folder by folder of the same name. */
  @Override
  public void synchronizeToTarget(BIIRMSupportedComponent target, Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap)
  {
    BIrmProgram targetProgram = (BIrmProgram)target;
    for (BIrmFolder folder : getChildren(BIrmFolder.class))
    {
      BIrmFolder targetFolder = targetProgram.get(folder.getName()) instanceof BIrmFolder ? (BIrmFolder)targetProgram.get(folder.getName()) : null;
      if (targetFolder == null)
      {
        targetFolder = new BIrmFolder();
        targetProgram.add(folder.getName(), targetFolder, 0, BIrmControlManager.masterSyncContext);
      }
      folder.synchronizeToTarget(targetFolder, irmSupportedCmpRenameMap);
    }
  }

  /** Reports each block as changed in its annotation flags. */
  public static void updateAnnotationFlagOnNanoFunctionBlock(BIrmControlManager manager, List<BNanoFunctionBlock> fbs)
  {
    for (BNanoFunctionBlock fb : fbs)
    {
      manager.changed(fb, null, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
    }
  }

  /** The blocks the knobs' links lead to, through composite slots. */
  public static List<BNanoFunctionBlock> getTargetFunctionBlockFromKnobs(Knob[] knobs)
  {
    List<BNanoFunctionBlock> fbs = new ArrayList<>();
    for (Knob knob : knobs)
    {
      addFb(fbs, ComponentHelper.getTargetFBAndSlotFromLinkForComposite(knob.getLink()));
    }
    return fbs;
  }

  /** The blocks the links come from, through composite slots. */
  public static List<BNanoFunctionBlock> getTargetFunctionBlockFromLinks(BLink[] links)
  {
    List<BNanoFunctionBlock> fbs = new ArrayList<>();
    for (BLink link : links)
    {
      addFb(fbs, ComponentHelper.getSourceFBAndSlotFromLinkForComposite(link, false));
    }
    return fbs;
  }

  /** The blocks all links from the component lead to. */
  public static List<BNanoFunctionBlock> getTargetFunctionBlockFromComponentKnobs(BComponent component)
  {
    return getTargetFunctionBlockFromKnobs(component.getKnobs());
  }

  private static void addFb(List<BNanoFunctionBlock> fbs, FunctionBlockAndSlotFromLink fbSlot)
  {
    if (fbSlot != null && fbSlot.getFb() instanceof BNanoFunctionBlock && !fbs.contains(fbSlot.getFb()))
    {
      fbs.add((BNanoFunctionBlock)fbSlot.getFb());
    }
  }

  /** Activates the link if it is not active yet. */
  public static void activeLink(BLink link)
  {
    if (!link.isActive())
    {
      link.activate();
    }
  }

  //region Commissioning
  private volatile boolean autoSwapEnable;

  /** -- Whether the program is swapped out automatically, as its network's IRM config says. */
  public boolean getAutoSwapEnable() { return autoSwapEnable; }
  public void setAutoSwapEnable(boolean v) { autoSwapEnable = v; }

  /** Shows a message to the user: its title and text (a lexicon key or the text itself). */
  public static void messageBox(String title, String text)
  {
    BDialog.message(null, title == null ? "" : title, text);
  }

  /** Shows an error to the user. */
  public static void messageBox(String title, Exception e)
  {
    BDialog.error(null, title == null ? "" : title, e.getMessage());
  }

  /** The key stored for a password: the SHA-256 of the salt (none when null) and the password, in hex. */
  public static String makeKey(String salt, String password)
  {
    try
    {
      byte[] hash = MessageDigest.getInstance("SHA-256")
        .digest(((salt == null ? "" : salt) + password).getBytes(StandardCharsets.UTF_8));
      StringBuilder key = new StringBuilder();
      for (byte b : hash) key.append(String.format("%02x", b & 0xFF));
      return key.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** Checks a new password against its confirmation and the old one; returns the new key. */
  public static BPassword verifyPassword(BComponent owner, BIrmConfigSetPasswordArgs args, Context cx)
  {
    String newPw = args.getNewPassword().getValue();
    if (newPw.isEmpty()) throw new IrmProgramException(NanoError.NEW_PASSWORD_MISSING);
    if (!newPw.equals(args.getConfirmPassword().getValue())) throw new IrmProgramException(NanoError.NEW_PASSWORD_NOT_CONSISTENT);
    if (newPw.equals(args.getOldPassword().getValue())) throw new IrmProgramException(NanoError.PASSWORD_MUST_BE_DIFFERENT);
    return BPassword.make(makeKey(null, newPw));
  }

  /** The IP configuration a WiFi configuration sits in. */
  public static BIPConfiguration getIPConfiguration(BWIFIConfiguration wifi)
  {
    return ComponentHelper.findParent(wifi, BIPConfiguration.class);
  }
  //endregion
}
