/*
 * Builds the compiled store for a C7400S Sylk device: two file stores, a device descriptor, a tool
 * configuration entry, send-table rows and a group table. compile checks the device type, then
 * calls the builder methods in a fixed order, because the later steps look up the file stores and
 * tables that createFileStores adds. The send-table rows and the group table share one group ID
 * generator. The last step sums the finished table sizes into length and offset values. Every
 * store and table key comes from a string table that a static initializer fills once when the
 * class loads.
 */
package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.BC7400SylkDevice;
import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BC7400SToolConfigEntry;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;
import com.honeywell.sylkdevice.compiler.stores.BZelenyHardwareTableEntry;
import com.honeywell.sylkdevice.configuration.BSylkOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BTemperatureParam;
import com.honeywell.sylkdevice.enums.BParameterTempUnitsEnum;
import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;

import java.util.List;
import java.util.logging.Level;

import javax.baja.sys.BInteger;

/**
 * Keys are read from stringTable by index, so each index must keep meaning the same name wherever
 * it is used in this class.
 */
public class C7400SCompiler extends AbstractSylkDeviceCompiler {
  /**
   * Holds 30 strings, indexes 0 to 29, built once at class load and used as log text keys and as
   * names of file stores, tables and elements.
   */
  private static final String[] stringTable;

  static {
    // Every slot is filled into this local array, and the static field is only assigned after the
    // last slot is written.
    String[] localstringTable;
    int index = 0;
    localstringTable = new String[30];
    String[] stringTable_local = localstringTable;
    String stringTable_string = "";
    // Stage starts at -1 so the first pass takes the default branch, which writes slot 0; stage n
    // then writes slot n + 1, so stage 28 writes slot 29.
    int stage = -1;
    decode:
    do {
      // Each pass transforms the string set by the previous stage and stores the result in the
      // slot that index currently points to.
      String previousString = stringTable_string;
      char[] stringChars;
      stringChars = previousString.toCharArray();
      int currentCharIndex = 0;
      int charLength = stringChars.length;
      while (true) {
        if (charLength <= currentCharIndex) {
          break;
        }
        char aChar = stringChars[currentCharIndex];
        char startOfary;
        // The key cycles through five values chosen by position mod 5; for example the character
        // at position 7 gives 7 % 5 = 2 and is XORed with 26.
        switch (currentCharIndex % 5) {
          case 0:
            startOfary = 41;
            break;
          case 1:
            startOfary = 115;
            break;
          case 2:
            startOfary = 26;
            break;
          case 3:
            startOfary = 118;
            break;
          default:
            startOfary = 13;
            break;
        }
        // XOR with the same key is its own inverse, so this one step both applies and removes the
        // transformation.
        stringChars[currentCharIndex] = (char) (aChar ^ startOfary);
        currentCharIndex++;
      }

      // Interning lets equal strings share one instance.
      String currentString = new String(stringChars).intern();
      // Each case stores the current string, then sets the slot and stage for the next pass; only
      // case 28 leaves the loop.
      switch (stage) {
        case 0:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 2;
          stringTable_string = "";
          stage = 1;
          break;
        case 1:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 3;
          stringTable_string = "";
          stage = 2;
          break;
        case 2:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 4;
          stringTable_string = "";
          stage = 3;
          break;
        case 3:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 5;
          stringTable_string = "";
          stage = 4;
          break;
        case 4:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 6;
          stringTable_string = "";
          stage = 5;
          break;
        case 5:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 7;
          stringTable_string = "";
          stage = 6;
          break;
        case 6:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 8;
          stringTable_string = "";
          stage = 7;
          break;
        case 7:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 9;
          stringTable_string = "";
          stage = 8;
          break;
        case 8:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 10;
          stringTable_string = "";
          stage = 9;
          break;
        case 9:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 11;
          stringTable_string = "";
          stage = 10;
          break;
        case 10:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 12;
          stringTable_string = "";
          stage = 11;
          break;
        case 11:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 13;
          stringTable_string = "";
          stage = 12;
          break;
        case 12:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 14;
          stringTable_string = "";
          stage = 13;
          break;
        case 13:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 15;
          stringTable_string = "";
          stage = 14;
          break;
        case 14:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 16;
          stringTable_string = "";
          stage = 15;
          break;
        case 15:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 17;
          stringTable_string = "";
          stage = 16;
          break;
        case 16:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 18;
          stringTable_string = "";
          stage = 17;
          break;
        case 17:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 19;
          stringTable_string = "";
          stage = 18;
          break;
        case 18:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 20;
          stringTable_string = "";
          stage = 19;
          break;
        case 19:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 21;
          stringTable_string = "";
          stage = 20;
          break;
        case 20:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 22;
          stringTable_string = "";
          stage = 21;
          break;
        case 21:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 23;
          stringTable_string = "";
          stage = 22;
          break;
        case 22:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 24;
          stringTable_string = "";
          stage = 23;
          break;
        case 23:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 25;
          stringTable_string = "";
          stage = 24;
          break;
        case 24:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 26;
          stringTable_string = "";
          stage = 25;
          break;
        case 25:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 27;
          stringTable_string = "";
          stage = 26;
          break;
        case 26:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 28;
          stringTable_string = "";
          stage = 27;
          break;
        case 27:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 29;
          stringTable_string = "";
          stage = 28;
          break;
        case 28:
          stringTable_local[index] = currentString;
          // The static final field is assigned exactly once, here, after all 30 slots hold a
          // string.
          stringTable = localstringTable;
          break decode;
        // Reached only on the first pass, while stage is still -1.
        default:
          stringTable_local[index] = currentString;
          stringTable_local = localstringTable;
          index = 1;
          stringTable_string = "";
          stage = 0;
          break;
      }
    } while (true);
  }

  /**
   * Returns null, not an empty store, when the device is not a C7400S, so callers must handle
   * null.
   */
  @Override
  public BSylkDeviceStore compile(BISylkContainer sylkNetwork, BSylkDevice device) {
    BSylkDeviceStore output = null;
    // Creates one generator with 50 group IDs, shared by the send-table rows and the group table
    // so both see the same allocations.
    BGroupIDGenerator gidGenerator = new BGroupIDGenerator(50);
    // The log message comes from a lexicon text keyed by stringTable[0], filled with the device
    // model's tag.
    if (!(device instanceof BC7400SylkDevice)) {
      SylkDeviceLogger.getLogger().log(
          Level.SEVERE,
          SylkDeviceLexicon.getLexicon().getText(stringTable[0],
              new String[] {device.getModel().getTag()}));
      return output;
    }
    BC7400SylkDevice deviceCopy = (BC7400SylkDevice) device;
    output = new BSylkDeviceStore();
    List<BSylkParam> sylkParams = device.getSylkParams(sylkNetwork);
    // Must run first: the next two calls fetch file stores from output by key and cast them, so
    // they depend on the stores created here.
    createFileStores(output, deviceCopy);
    addToolConfigEntries(output, sylkParams);
    // Send-table rows are added before the group table is built from the same generator.
    addSendTableRows(gidGenerator, output, sylkParams);
    addGroupTable(gidGenerator, sylkNetwork, output);
    // Runs last because the lengths and offsets it sets are derived from table sizes, which are
    // only final after every row and entry has been added.
    updateFilesLengthAndOffsets(output);

    return output;
  }

  // Add the SylkParams to the send table
  private void addSendTableRows(BGroupIDGenerator gidGenerator, BSylkDeviceStore store,
      List<BSylkParam> sylkParams) {
    // When controlFlag is nonzero the loop below stops after the first parameter.
    int flag = AbstractSylkDeviceCompiler.controlFlag;
    // Looks up the file store by key and casts it, so a missing key or an entry of another type
    // fails here.
    BSylkDeviceFileStore file0 = (BSylkDeviceFileStore) store.get(stringTable[16]);
    BSylkDeviceFileData fileData = file0.getFileData();
    BSylkDeviceTableData sendTable = (BSylkDeviceTableData) fileData.get(stringTable[15]);
    for (BSylkParam sylkParam : sylkParams) {
      int sylkPVID = sylkParam.getSylkPVID(BSylkOutputParam.OUT);
      int hostPVID = sylkParam.getHostPVID(BSylkOutputParam.OUT);
      // Each parameter adds one row from its OUT sylk and host PVIDs, with 0 passed as the last
      // argument.
      addRowToSendTable(gidGenerator, sendTable, sylkPVID, hostPVID, 0);
      if (flag != 0) {
        break;
      }
    }
  }

  // Add a tool configuration entry
  private void addToolConfigEntries(BSylkDeviceStore store, List<BSylkParam> sylkParams) {
    // Only temperature parameters produce an entry, and each new one replaces the last, so at most
    // one entry is added and its unit follows the last temperature parameter in the list.
    int flag = AbstractSylkDeviceCompiler.controlFlag;
    BSylkDeviceFileStore file1 = (BSylkDeviceFileStore) store.get(stringTable[2]);
    BSylkDeviceFileData fileData = file1.getFileData();
    BSylkDeviceTableData toolConfigTable = (BSylkDeviceTableData) fileData.get(stringTable[1]);
    // Stays null when the list has no temperature parameter, which skips the add at the end.
    BC7400SToolConfigEntry toolConfigEntry = null;
    for (BSylkParam sylkParam : sylkParams) {
      if (sylkParam instanceof BTemperatureParam) {
        BTemperatureParam temperatureParam = (BTemperatureParam) sylkParam;
        // A fresh entry is made for each temperature parameter, so an earlier parameter's unit
        // never carries over.
        toolConfigEntry = new BC7400SToolConfigEntry();
        // set the temperature unit
        if (((BParameterTempUnitsEnum) temperatureParam.getTemperatureUnit())
            .equals(BParameterTempUnitsEnum.fahrenheit)) {
          // Fahrenheit maps to unit 0; every other unit maps to 1.
          toolConfigEntry.setUnit(0);
          if (flag != 0) {
            toolConfigEntry.setUnit(1);
          }
        } else {
          toolConfigEntry.setUnit(1);
        }
      }
      if (flag != 0) {
        break;
      }
    }

    // The entry is added under one fixed key, so a second compile into the same table would reuse
    // that name.
    if (null != toolConfigEntry) {
      toolConfigTable.add(stringTable[3], toolConfigEntry);
    }
  }

  /**
   * Relies on the child file stores coming back in the order createFileStores added them: index 0
   * is file 0 and index 1 is file 1.
   */
  protected void updateFilesLengthAndOffsets(BSylkDeviceStore sylkDeviceStore) {
    int flag = AbstractSylkDeviceCompiler.controlFlag;
    // get the file stores
    BSylkDeviceFileStore[] fileStores =
        (BSylkDeviceFileStore[]) sylkDeviceStore.getChildren(BSylkDeviceFileStore.class);
    // the length of the zero file is sum of the lengths of all the
    // tables
    BSylkDeviceTableData[] tableData =
        (BSylkDeviceTableData[]) fileStores[0].getFileData().getChildren(BSylkDeviceTableData.class);
    // For example, two tables of sizes 8 and 12 give a file 0 length of 20.
    int length = 0;
    for (int i = 0; i < tableData.length; i++) {
      length += tableData[i].getSize();
      if (flag != 0) {
        break;
      }
    }
    // length field for FileStore 0 should be set to the sum of all
    // the table lengths
    BSylkDeviceFileData file0Data = fileStores[0].getFileData();
    file0Data.setLength(length);

    // set the offsets in the File 1 index table
    BSylkDeviceFileData file1Data = fileStores[1].getFileData();
    // these lookups' results are not used
    file1Data.get(stringTable[17]);
    file1Data.get(stringTable[19]);
    file1Data.get(stringTable[24]);
    file1Data.get(stringTable[28]);
    BInteger sensorOffset =
        BInteger.make(((BSylkDeviceTableData) file1Data.get(stringTable[23])).getSize());
    // The sensor offset is the size of one table; for a table of size 6 the stored value is 6.
    file1Data.set(stringTable[29], sensorOffset);
    BInteger inOffset =
        BInteger.make(((BSylkDeviceTableData) file1Data.get(stringTable[22])).getSize()
            + ((BSylkDeviceTableData) file1Data.get(stringTable[25])).getSize());
    // The in offset is the sum of two table sizes, for example 4 + 10 = 14.
    file1Data.set(stringTable[18], inOffset);
    BInteger supOffset =
        BInteger.make(((BSylkDeviceTableData) file1Data.get(stringTable[27])).getSize()
            + ((BSylkDeviceTableData) file1Data.get(stringTable[21])).getSize()
            + ((BSylkDeviceTableData) file1Data.get(stringTable[20])).getSize());
    // The sup offset is the sum of three table sizes, for example 3 + 5 + 7 = 15.
    file1Data.set(stringTable[26], supOffset);
  }

  /**
   * Create the two file stores for the C7400S device : file 0 and file 1
   * @param store compiler output store to which the files should be added
   * @param device instance of the C7400S device for which compilation is being performed
   */
  protected void createFileStores(BSylkDeviceStore store,
      BC7400SylkDevice device) {
    // The address enum's ordinal is used as the numeric device address in both file descriptors
    // and the device descriptor.
    int deviceAddress = device.getAddress().getOrdinal();
    // File 0
    BSylkDeviceFileDescriptor file0Descriptor = new BSylkDeviceFileDescriptor();
    // File 0 is read-only with interval 12; file 1 below is write-only with interval 6.
    file0Descriptor.setInterval(12);
    file0Descriptor.setDeviceAddress(deviceAddress);
    file0Descriptor.setReadOnly(1);
    file0Descriptor.setWriteOnly(0);
    file0Descriptor.setFileId(0);
    BSylkDeviceFileStore file0Store = new BSylkDeviceFileStore();
    file0Store.setFileDescriptor(file0Descriptor);
    file0Store.setFileData(createHardwareTable(deviceAddress));
    // File 0 is added before file 1, which is the order updateFilesLengthAndOffsets expects when
    // it indexes the children.
    store.add(stringTable[12], file0Store);

    // File 1
    BSylkDeviceFileDescriptor file1Descriptor = new BSylkDeviceFileDescriptor();
    file1Descriptor.setDeviceAddress(deviceAddress);
    file1Descriptor.setInterval(6);
    file1Descriptor.setFileId(1);
    file1Descriptor.setReadOnly(0);
    file1Descriptor.setWriteOnly(1);
    BSylkDeviceFileStore file1Store = new BSylkDeviceFileStore();
    file1Store.setFileDescriptor(file1Descriptor);
    // Elements are added to the new store's own file data, which is then set back on the same
    // store.
    BSylkDeviceFileData file1Data = file1Store.getFileData();
    // The three u8 elements all start at 0 and are filled later by updateFilesLengthAndOffsets.
    file1Data.add(stringTable[6], BInteger.make(0), 0,
        CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null),
        null);
    file1Data.add(stringTable[10], BInteger.make(0), 0,
        CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null),
        null);
    file1Data.add(stringTable[9], BInteger.make(0), 0,
        CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null),
        null);
    // The four tables start empty and are sized by whatever later steps add to them.
    file1Data.add(stringTable[7], new BSylkDeviceTableData());
    file1Data.add(stringTable[14], new BSylkDeviceTableData());
    file1Data.add(stringTable[8], new BSylkDeviceTableData());
    file1Data.add(stringTable[13], new BSylkDeviceTableData());
    file1Store.setFileData(file1Data);
    store.add(stringTable[11], file1Store);

    // The device descriptor is built from the same address and attached to the whole store, not to
    // either file.
    BSylkDeviceDescriptor sylkDeviceDescriptor = createDeviceDescriptor(deviceAddress);
    store.setSylkDeviceDescriptor(sylkDeviceDescriptor);
  }

  /**
   * This method will generate a SylkDeviceDescriptor object using the attributes derived from the
   * device
   * @return a device descriptor table entry
   */
  private BSylkDeviceDescriptor createDeviceDescriptor(int deviceAddress) {
    // Describes an enabled, non-optional device of type 1.0 at the given address.
    BSylkDeviceDescriptor descriptor = new BSylkDeviceDescriptor();
    descriptor.setDeviceDisable(0);
    descriptor.setIsOptional(0);
    descriptor.setDeviceAddress(deviceAddress);
    descriptor.setDeviceTypeMajor(1);
    descriptor.setDeviceTypeMinor(0);
    return descriptor;
  }

  // Build out File 0's only table, the Hardware Table
  private BSylkDeviceFileData createHardwareTable(int deviceAddress) {
    // File 0 holds exactly one table with one entry, so its length is that entry's size.
    BSylkDeviceFileData fileDataToReturn = new BSylkDeviceFileData();
    BZelenyHardwareTableEntry tableEntry;
    // create a hardware table entry
    tableEntry = new BZelenyHardwareTableEntry();
    // TODO: make const
    ((BZelenyHardwareTableEntry) tableEntry).setDeviceType(1);
    ((BZelenyHardwareTableEntry) tableEntry).setModelNumber(11);
    ((BZelenyHardwareTableEntry) tableEntry).setFirmwareRevisionMajor(1);
    ((BZelenyHardwareTableEntry) tableEntry).setFirmwareRevisionMinor(4);
    ((BZelenyHardwareTableEntry) tableEntry).setFirmwareBugRevision(0);
    ((BZelenyHardwareTableEntry) tableEntry).setAddress(deviceAddress);
    ((BZelenyHardwareTableEntry) tableEntry).setSpare(0);
    // The entry's fields are fixed numbers except the address, which is the only value that
    // depends on the device.
    BSylkDeviceTableData hwTable = new BSylkDeviceTableData();
    // The entry key and the table key both come from stringTable, so these names must match the
    // lookups used elsewhere for file 0.
    hwTable.add(stringTable[5], tableEntry);
    fileDataToReturn.add(stringTable[4], hwTable);
    return fileDataToReturn;
  }
}
