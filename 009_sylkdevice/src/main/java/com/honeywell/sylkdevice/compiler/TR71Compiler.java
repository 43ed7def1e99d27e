package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BISylkDevice;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;
import com.honeywell.sylkdevice.compiler.stores.BSendTableEntry;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_4_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XWMConfigTableEntry;
import com.honeywell.sylkdevice.configuration.BSylkOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkParam;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableRuntimeException;

/**
 * Compiles a TR7X device: a label for each param, its categories (the params are sorted by
 * category: each holds the index of its first param and their count), the send table rows of its
 * outputs, and the params a tenant may change on the wall module. A device over its label,
 * param or send table limits is refused.
 */
public class TR71Compiler
  extends AbstractSylkDeviceCompiler
{
  /** Slots of the compiled store */
  public static final String LABEL_TABLE = "labelTable";
  public static final String SEND_TABLE = "sendTable";
  public static final String WM_CONFIG_TABLE = "wmConfigTable";
  /** The file holding the category table */
  public static final String CATEGORY_FILE = "categoryFile";
  public static final String CATEGORY_TABLE = "categoryTable";

  /** Limits of a TR7X device */
  public static final int MAX_LABELS = 255;
  public static final int MAX_PARAMS = 255;
  public static final int MAX_SEND_ROWS = 255;

  protected BGroupIDGenerator groupIDGenerator;
  protected int parameterIndex;
  protected int categoryIndex;
  private final List<String> labels = new ArrayList<>();

  @Override
  public BSylkDeviceStore compile(BISylkContainer parent, BSylkDevice sylkDevice)
  {
    BSylkDeviceStore deviceStore = compileTR71XSylkDevice(parent, sylkDevice);
    validateLabelOrParamLimitExceeded(parent);
    addGroupTable(groupIDGenerator, parent, deviceStore);
    updateFilesLengthAndOffsets(deviceStore);
    validateProxyTableLimits(parent, deviceStore);
    return deviceStore;
  }

  @Override
  protected void initialize()
  {
    super.initialize();
    groupIDGenerator = new BGroupIDGenerator(50);
    parameterIndex = 0;
    categoryIndex = 0;
    labels.clear();
  }

  protected BSylkDeviceStore compileTR71XSylkDevice(BISylkContainer parent, BSylkDevice sylkDevice)
  {
    initialize();
    List<BSylkParam> params = sylkDevice.getSylkParams(parent);
    BSylkDeviceStore deviceStore = new BSylkDeviceStore();
    getSylkDeviceDescriptor(deviceStore, sylkDevice);
    deviceStore.add(LABEL_TABLE, new BSylkDeviceTableData());
    BSylkDeviceTableData sendTable = new BSylkDeviceTableData();
    deviceStore.add(SEND_TABLE, sendTable);
    deviceStore.add(WM_CONFIG_TABLE, new BTR7XWMConfigTableEntry());
    BSylkDeviceFileStore categoryFile = new BSylkDeviceFileStore();
    deviceStore.add(CATEGORY_FILE, categoryFile);
    BSylkDeviceTableData categoryTable = new BSylkDeviceTableData();
    categoryFile.getFileData().add(CATEGORY_TABLE, categoryTable);

    Set<String> categories = new LinkedHashSet<>();
    BTR7XTable_2_4_Entry category = null;
    for (BSylkParam param : params)
    {
      getlabelIndex(deviceStore, param.getName());
      if (categories.add(param.getCategory()))
      {
        category = new BTR7XTable_2_4_Entry();
        category.setLabelParamIndex(parameterIndex);
        categoryTable.add("category" + categoryIndex, category);
        categoryIndex++;
      }
      category.setParamCount(category.getParamCount() + 1);
      if (param instanceof BSylkOutputParam)
      {
        int hostPvid = param.getHostPVID(BSylkOutputParam.OUT);
        int sendType = param.getPollInterval().getOrdinal();
        addRowToSendTable(groupIDGenerator, sendTable, param.getSylkPVID(BSylkOutputParam.OUT), hostPvid, sendType);
        parent.addEntryToHostSendTable(sylkDevice.getAddress().getOrdinal(), hostPvid, param.getSylkPVID(BSylkOutputParam.OUT), sendType);
      }
      addToWMChangableConfigTable(deviceStore, param.getParamPermissions().getOrdinal() == 2, parameterIndex);
      parameterIndex++;
    }
    return deviceStore;
  }

  /**
   * The index of the label in the device's label table; a new label is added
   */
  protected int getlabelIndex(BSylkDeviceStore deviceStore, String label)
  {
    int index = labels.indexOf(label);
    if (index < 0)
    {
      index = labels.size();
      labels.add(label);
      ((BSylkDeviceTableData)deviceStore.get(LABEL_TABLE)).add("label" + index, BString.make(label));
    }
    return index;
  }

  protected BTR7XWMConfigTableEntry getWMConfigTable(BSylkDeviceStore deviceStore)
  {
    return (BTR7XWMConfigTableEntry)deviceStore.get(WM_CONFIG_TABLE);
  }

  /**
   * Records whether a tenant may change the param on the wall module
   */
  protected void addToWMChangableConfigTable(BSylkDeviceStore deviceStore, boolean editable, int paramIndex)
  {
    getWMConfigTable(deviceStore).add("param" + paramIndex, BBoolean.make(editable));
  }

  /**
   * Refuses a device with more labels or params than it holds
   */
  protected void validateLabelOrParamLimitExceeded(BISylkContainer parent)
  {
    if (labels.size() > MAX_LABELS || parameterIndex > MAX_PARAMS)
    {
      refuse(parent, "labelOrParamLimitExceeded " + labels.size() + " " + parameterIndex);
    }
  }

  /**
   * Refuses a device with more send table rows than it holds
   */
  protected void validateProxyTableLimits(BISylkContainer parent, BSylkDeviceStore deviceStore)
  {
    int rows = ((BSylkDeviceTableData)deviceStore.get(SEND_TABLE)).getChildren(BSendTableEntry.class).length;
    if (rows > MAX_SEND_ROWS)
    {
      refuse(parent, "proxyTableLimitExceeded " + rows);
    }
  }

  private void refuse(BISylkContainer parent, String message)
  {
    parent.logSylkMessage(Level.SEVERE, message);
    throw new LocalizableRuntimeException(BISylkDevice.TYPE.getModule().getModuleName(), message);
  }
}
