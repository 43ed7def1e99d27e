package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BISylkDevice;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BGroupTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSendTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;

import java.util.List;
import java.util.logging.Level;

import javax.baja.sys.LocalizableRuntimeException;

/**
 * Base class of the compilers that turn a Sylk device's configuration into its store: the
 * descriptor, the send table rows and their groups, and the files' lengths and offsets.
 */
public abstract class AbstractSylkDeviceCompiler
{
  /** Control flag read by the compilers' loops; 0 runs them to the end */
  public static int controlFlag;

  /** Slot of the group table in a compiled store */
  public static final String GROUP_TABLE = "groupTable";

  /**
   * Compiles the device into a new store
   */
  public abstract BSylkDeviceStore compile(BISylkContainer parent, BSylkDevice sylkDevice);

  /**
   * Resets the compiler's state before a device is compiled
   */
  protected void initialize()
  {
  }

  /**
   * The store's descriptor, set to the device's address
   */
  protected BSylkDeviceDescriptor getSylkDeviceDescriptor(BSylkDeviceStore deviceStore, BSylkDevice sylkDevice)
  {
    BSylkDeviceDescriptor descriptor = deviceStore.getSylkDeviceDescriptor();
    descriptor.setDeviceAddress(sylkDevice.getAddress().getOrdinal());
    return descriptor;
  }

  /**
   * Adds a send table row sending the device PVID to the host PVID, in a group of the send type
   * @throws LocalizableRuntimeException when no group is left
   */
  protected void addRowToSendTable(BGroupIDGenerator groupIDGenerator, BSylkDeviceTableData sendTable,
                                   int devicePvid, int hostPvid, int sendType)
  {
    int groupId = groupIDGenerator.generateGID(sendType);
    if (groupId == -1)
    {
      throw new LocalizableRuntimeException(BISylkDevice.TYPE.getModule().getModuleName(), "tooManyGroups");
    }
    BSendTableEntry row = new BSendTableEntry();
    row.setGroupId(groupId);
    row.setDevicePvid(devicePvid);
    row.setHostPvid(hostPvid);
    row.setSendType(sendType);
    sendTable.add("row?", row);
  }

  /**
   * Adds the group table: one row per group ID handed out, with its poll frequency
   */
  protected void addGroupTable(BGroupIDGenerator groupIDGenerator, BISylkContainer parent, BSylkDeviceStore deviceStore)
  {
    BSylkDeviceTableData groupTable = new BSylkDeviceTableData();
    List<Integer> pollFrequencies = groupIDGenerator.getPollFrequencies();
    for (int groupId = 0; groupId < pollFrequencies.size(); groupId++)
    {
      BGroupTableEntry row = new BGroupTableEntry();
      row.setGroupId(groupId);
      row.setPollFrequency(pollFrequencies.get(groupId));
      groupTable.add("group" + groupId, row);
    }
    if (null != deviceStore.get(GROUP_TABLE))
    {
      deviceStore.remove(GROUP_TABLE);
    }
    deviceStore.add(GROUP_TABLE, groupTable);
    parent.logSylkMessage(Level.FINE, pollFrequencies.size() + " group(s)");
  }

  /**
   * Sets each file's length (its data's, counted from its tables where the compiler set none)
   * and offset (the files are laid out one after the other, in slot order)
   */
  protected void updateFilesLengthAndOffsets(BSylkDeviceStore deviceStore)
  {
    int offset = 0;
    for (BSylkDeviceFileStore fileStore : deviceStore.getChildren(BSylkDeviceFileStore.class))
    {
      BSylkDeviceFileData fileData = fileStore.getFileData();
      if (fileData.getLength() == 0)
      {
        fileData.setLength(fileData.getDataSize());
      }
      BSylkDeviceFileDescriptor descriptor = fileStore.getFileDescriptor();
      descriptor.setLength(fileData.getLength());
      descriptor.setOffset(offset);
      offset += fileData.getLength();
    }
  }
}
