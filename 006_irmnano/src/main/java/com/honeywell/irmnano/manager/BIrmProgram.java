package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.applicationfile.IrmApplicationFile;
import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.protocol.ip.BIPConfiguration;
import com.honeywell.irmnano.protocol.ip.BWIFIConfiguration;
import com.honeywell.irmnano.util.BIrmConfigSetPasswordArgs;
import com.honeywell.irmnano.util.BIrmResetPasswordArgs;
import com.honeywell.irmnano.util.BTeachToControllerArguments;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.DeviceModelEnum;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BLink;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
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

  /** Sets a new password in the tool, and in the controller when asked, for the program's device; returns the job's ord. */
  public static final Action setControllerPassword = newAction(0, new BIrmConfigSetPasswordArgs(), null);
  /** Resets the tool's password of the program's device, given the current one; returns the job's ord. */
  public static final Action resetToolPassword = newAction(0, new BIrmResetPasswordArgs(), null);
  /** The program menu's operations on the program's device (the device manager's, for one device); each returns the job's ord. */
  public static final Action clearController = newAction(0, null);
  public static final Action clearProject = newAction(0, null);
  public static final Action teachToController = newAction(0, new BTeachToControllerArguments(), null);
  public static final Action teachFullApplicationToController = newAction(0, new BTeachToControllerArguments(), null);
  /** Names the program's terminals that the device's model does not have. */
  public static final Action checkHwCompatibility = newAction(0, null);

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

  /**
   * Makes the target program this program: its folders (and no others), blocks, values, composite
   * slots and links, as the controller keeps them (encodeProgram; a swapped-out device's backup).
   */
  @Override
  public void synchronizeToTarget(BIIRMSupportedComponent target, Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap)
  {
    try
    {
      byte[] program = getIrmDevice() == null ? encodeProgram() : BIrmSwapOperationJob.programOf(getIrmDevice());
      ((BIrmProgram)target).decodeProgram(program, BIrmControlManager.masterSyncContext);
    }
    catch (Exception e)
    {
      throw e instanceof RuntimeException ? (RuntimeException)e : new IrmProgramException(NanoError.CANT_SYNC_AT_ALL, e.toString());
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

  //region Batch operations and sync
  private final NanoExtension programExtension = new NanoExtension(this);
  private volatile long crcReceived;

  /** The program's controller-side data: the CRCs the controller had when the program was last in step with it. */
  public NanoExtension nx() { return programExtension; }

  /** The master CRC: the control and UI CRCs of the program as last taught or learned. */
  public long getCrc() { return NanoExtension.combineControlCrcUiCrc(nx().getNanoControlCrc(), nx().getNanoUiCrc()); }

  /** The CRC the controller reported last. */
  public long getCrcReceived() { return crcReceived; }
  public void setCrcReceived(long crc) { crcReceived = crc; }

  /** The program's IRM folders and, below them, their sub folders. */
  public List<IIrmFolder> getIRMSupportedFolders()
  {
    List<IIrmFolder> folders = new ArrayList<>();
    addFolders(this, folders);
    return folders;
  }

  private static void addFolders(BComponent parent, List<IIrmFolder> folders)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (c instanceof IIrmFolder)
      {
        folders.add((IIrmFolder)c);
        addFolders(c, folders);
      }
    }
  }

  /** The function blocks of the program, in all its folders. */
  public List<BNanoFunctionBlock> getFunctionBlocks()
  {
    List<BNanoFunctionBlock> fbs = new ArrayList<>();
    for (IIrmFolder folder : getIRMSupportedFolders())
    {
      fbs.addAll(Arrays.asList(((BComponent)folder).getChildren(BNanoFunctionBlock.class)));
    }
    return fbs;
  }

  /** The program is in step with the controller's, whose CRCs are given: the changes counted so far are cleared. */
  public void setInStep(int controlCrc, int uiCrc)
  {
    nx().setNanoCrc(controlCrc, uiCrc);
    getControlManager().setInt(BIrmControlManager.changeCount, 0, null);
  }

  /**
   * The program as the controller keeps it: a line per component ("C path type"), per property value
   * that is not its default and not hidden, and per block type id ("P path name type flags value"; the
   * wire sheet places as UI lines, "U ..."),
   * and per link ("L targetPath sourcePath sourceSlot targetSlot flags"). The control manager is the
   * station's and is not sent. The lines are those of the application file's records (makeApplicationFile).
   */
  public byte[] encodeProgram()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Map.Entry<Integer, StringBuilder> record : records())
    {
      out.writeBytes(record.getValue().toString().getBytes(StandardCharsets.UTF_8));
    }
    return out.toByteArray();
  }

  /**
   * The application file of the program: a folder record per IRM folder and sub folder, a function
   * block record per block (each with the lines of its values and parameters), a link record per link
   * and a UI record per wire sheet place.
   */
  public IrmApplicationFile makeApplicationFile()
  {
    IrmApplicationFile file = new IrmApplicationFile();
    for (Map.Entry<Integer, StringBuilder> record : records())
    {
      file.addRecord(record.getKey(), record.getValue().toString().getBytes(StandardCharsets.UTF_8));
    }
    return file;
  }

  private List<Map.Entry<Integer, StringBuilder>> records()
  {
    List<Map.Entry<Integer, StringBuilder>> records = new ArrayList<>();
    for (BComponent c : getChildComponents())
    {
      if (!(c instanceof BIrmControlManager))
      {
        encode(c, c.getName(), null, records);
      }
    }
    return records;
  }

  private void encode(BComponent c, String path, StringBuilder enclosing, List<Map.Entry<Integer, StringBuilder>> records)
  {
    StringBuilder sb = enclosing;
    // a terminal without a pin is no block of the controller: its lines go with its folder's
    boolean fb = c instanceof BNanoFunctionBlock && !((BNanoFunctionBlock)c).isTerminalUnassigned();
    if (c instanceof IIrmFolder || fb || sb == null)
    {
      sb = record(records, fb ? IrmApplicationFile.FUNCTION_BLOCK : IrmApplicationFile.FOLDER);
    }
    sb.append("C ").append(path).append(' ').append(c.getType().getTypeSpec()).append('\n');
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BComponent)
      {
        encode((BComponent)v, path + "/" + p.getName(), sb, records);
      }
      else if (v instanceof BSimple && (BNanoFunctionBlock.isTaught(c, p) || p == BNanoFunctionBlock.fbTypeId)
          && (p.isDynamic() || !v.equivalent(p.getDefaultValue())))
      {
        boolean ui = p.getName().equals("wsAnnotation");
        (ui ? record(records, IrmApplicationFile.UI) : sb).append(ui ? "U " : "P ").append(path).append(' ').append(p.getName()).append(' ')
          .append(v.getType().getTypeSpec()).append(' ').append(c.getFlags(p)).append(' ')
          .append(((BSimple)v).encodeToString().replace("\\", "\\\\").replace("\n", "\\n")).append('\n');
      }
    }
    for (BLink link : c.getLinks())
    {
      BComponent source = link.getSourceComponent();
      if (source != null && source != this && ComponentHelper.findParent(source, BIrmProgram.class) == this)
      {
        record(records, IrmApplicationFile.LINK).append("L ").append(path).append(' ').append(pathOf(source)).append(' ')
          .append(link.getSourceSlotName()).append(' ').append(link.getTargetSlotName()).append(' ')
          .append(c.getFlags(link.getPropertyInParent())).append('\n');
      }
    }
  }

  private static StringBuilder record(List<Map.Entry<Integer, StringBuilder>> records, int kind)
  {
    StringBuilder sb = new StringBuilder();
    records.add(new AbstractMap.SimpleEntry<>(kind, sb));
    return sb;
  }

  private static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      if (ch == '\\' && i + 1 < s.length())
      {
        char next = s.charAt(++i);
        b.append(next == 'n' ? '\n' : next);
      }
      else
      {
        b.append(ch);
      }
    }
    return b.toString();
  }

  private String pathOf(BComponent c)
  {
    return c.getParent() == this ? c.getName() : pathOf((BComponent)c.getParent()) + "/" + c.getName();
  }

  /** Replaces the program's folders by those of an encoded program (encodeProgram), in the given context. */
  public void decodeProgram(byte[] bytes, Context cx) throws Exception
  {
    for (BComponent c : getChildComponents())
    {
      if (!(c instanceof BIrmControlManager))
      {
        remove(c.getPropertyInParent(), cx);
      }
    }
    List<String[]> links = new ArrayList<>();
    for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n"))
    {
      String[] f = line.split(" ", 6);
      if (f[0].equals("C"))
      {
        int slash = f[1].lastIndexOf('/');
        BComponent parent = slash < 0 ? this : at(f[1].substring(0, slash));
        String name = f[1].substring(slash + 1);
        if (!(parent.get(name) instanceof BComponent))
        {
          parent.add(name, (BComponent)Sys.getType(f[2]).getInstance(), cx);
        }
      }
      else if (f[0].equals("P") || f[0].equals("U"))
      {
        BComponent c = at(f[1]);
        String text = f.length > 5 ? unescape(f[5]) : "";
        Property p = c.getProperty(f[2]);
        BValue current = p == null ? null : c.get(p);
        BSimple template = current instanceof BSimple && current.getType().getTypeSpec().toString().equals(f[3])
          ? (BSimple)current : (BSimple)Sys.getType(f[3]).getInstance();
        BValue v = (BValue)template.decodeFromString(text);
        if (p == null)
        {
          c.add(f[2], v, Integer.parseInt(f[4]), cx);
        }
        else
        {
          c.set(p, v, cx);
        }
      }
      else if (f[0].equals("L"))
      {
        links.add(f);
      }
    }
    for (String[] f : links)
    {
      BComponent target = at(f[1]), source = at(f[2]);
      target.add("Link?", target.makeLink(source, source.getSlot(f[3]), target.getSlot(f[4]), cx), Integer.parseInt(f[5]), cx);
    }
  }

  /** The component at the slot path below the program ("Logic/Sub/Temp"), or null. */
  public BComponent at(String path)
  {
    BValue c = this;
    for (String name : path.split("/"))
    {
      c = c instanceof BComponent ? ((BComponent)c).get(name) : null;
    }
    return c instanceof BComponent ? (BComponent)c : null;
  }

  public BOrd doSetControllerPassword(BIrmConfigSetPasswordArgs args)
  {
    BIrmBatchJobConfig config = deviceJobConfig(NanoJobContext.Operation.SET_CTRL_PW);
    config.setNewPw(verifyPassword(this, args, null));
    BPassword old = args.getOldPassword();
    config.setReferencePw(old.isDefault() ? old : BPassword.make(makeKey(null, old.getValue())));
    config.setSendToController(args.getSetPasswordFor() == BIrmSetPasswordForEnum.ToolAndController);
    return new BIrmBatchOperationJob(getIrmDevice(), config).submit(null);
  }

  public BOrd doResetToolPassword(BIrmResetPasswordArgs args)
  {
    BIrmBatchJobConfig config = deviceJobConfig(NanoJobContext.Operation.RESET_APPL_PW);
    config.setReferencePw(args.getOldPassword());
    return new BIrmBatchOperationJob(getIrmDevice(), config).submit(null);
  }

  private BIrmBatchJobConfig deviceJobConfig(NanoJobContext.Operation op)
  {
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(op.ordinal());
    config.getDeviceList().add("Dev_?", BString.make(getIrmDevice().getIdentification()));
    return config;
  }

  /** The password actions need a controller: the program must belong to a device (no file names the firmware versions with passwords). */
  public boolean isPasswordSupportedVersion() { return getIrmDevice() != null; }

  public BOrd doClearController() { return getIrmDevice().irmClearApplic(deviceJobConfig(NanoJobContext.Operation.CLEAR_CTRL)); }

  public BOrd doClearProject() { return getIrmDevice().irmClearProject(deviceJobConfig(NanoJobContext.Operation.CLEAR_PRJ)); }

  public BOrd doTeachToController(BTeachToControllerArguments args) { return teach(NanoJobContext.Operation.TEACH, args); }

  public BOrd doTeachFullApplicationToController(BTeachToControllerArguments args)
  {
    return teach(NanoJobContext.Operation.FULL_APPLICATION_TEACH, args);
  }

  private BOrd teach(NanoJobContext.Operation op, BTeachToControllerArguments args)
  {
    BIrmBatchJobConfig config = deviceJobConfig(op);
    config.setTeachOption(args);
    return getIrmDevice().irmTeachApplic(config);
  }

  /** "compatible", else the terminals in use (block: pin) that the model of the program's device lacks (a sensor by its type). */
  public BString doCheckHwCompatibility()
  {
    String model = SlotPath.unescape(getIrmDevice().getDeviceModelName().getTag());
    List<String> supported = ComponentHelper.getListOfSupportedTerminalTypesInTargetModel(model);
    List<String> missing = new ArrayList<>();
    for (BNanoFunctionBlock fb : getFunctionBlocks())
    {
      if (fb instanceof BIOTerminalWithPin && !((BIOTerminalWithPin)fb).isTerminalUnassigned())
      {
        String pin = ((BIOTerminalWithPin)fb).getPin().getTag();
        if (!supported.contains(fb.isOnboardSensorType() ? fb.getTerminalTypeOfFunctionBlock() : pin))
        {
          missing.add(fb.getName() + ": " + pin);
        }
      }
    }
    return BString.make(missing.isEmpty() ? "compatible" : String.join(", ", missing));
  }
  //endregion
}
