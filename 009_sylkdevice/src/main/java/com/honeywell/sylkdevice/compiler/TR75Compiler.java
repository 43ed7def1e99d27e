/*
 * Compiles a TR75-family Sylk device into a device store. It starts from the TR71 compilation in
 * the superclass, then stamps the hardware identity, adds schedule tables when the schedule is
 * editable, and finishes with label limits, the group table, file lengths and proxy limits.
 * Schedule compilation runs in a fixed order: parameter entries, time step, event tables
 * 2.5/2.6/2.7 with their label indexes, and per-day send-table rows whose facets are stored on the
 * schedule. The three entry counters and the inherited parameter and category counters are shared
 * across these calls and only ever grow, so each table entry gets a distinct key suffix.
 */
package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BISylkDevice;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR75XSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BHardwareTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_1_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_4_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_5_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_6_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_7_Entry;
import com.honeywell.sylkdevice.configuration.BScheduleConfig;
import com.honeywell.sylkdevice.enums.BEnumScheduleLabels;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;
import com.honeywell.sylkdevice.enums.BSylkWeekDayEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.TopAlertLabelValidator;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.LocalizableRuntimeException;

/**
 * Extends the TR71 compiler and reuses its store layout, label lookup, send-table and group-ID
 * helpers; table and slot names are taken by index from the decoded strings array.
 */
public class TR75Compiler extends TR71Compiler
{

  @Override
  public BSylkDeviceStore compile(final BISylkContainer parent,
                                  final BSylkDevice sylkDevice)
  {
    // Every later step reads or adds to files that this base compilation creates, so it has to run
    // first.
    final BSylkDeviceStore deviceStore = compileTR71Device(parent, sylkDevice);

    // The cast assumes the slot named by this key holds a file store; any other type throws
    // ClassCastException.
    final BSylkDeviceFileStore file0Store = (BSylkDeviceFileStore)deviceStore.get(strings[14]);

    updateFile0Data(file0Store.getFileData(), sylkDevice.getModel());

    compileSchedule(deviceStore, sylkDevice, parent);

    // Runs after the schedule step because that step adds a parameter entry and label lookups,
    // which count toward the limits being checked.
    validateLabelOrParamLimitExceeded(parent);

    addGroupTable(groupIDGenerator, parent, deviceStore);

    // Comes after every step that adds entries, so the lengths and offsets it works out cover the
    // finished tables.
    updateFilesLengthAndOffsets(deviceStore);

    validateProxyTableLimits(parent, deviceStore);

    return deviceStore;
  }

  /**
   * Thin wrapper that makes the inherited TR71 compile step a single call from compile.
   */
  private BSylkDeviceStore compileTR71Device(final BISylkContainer parent,
                                             final BSylkDevice sylkDevice)
  {
    return super.compileTR71XSylkDevice(parent, sylkDevice);
  }

  /**
   * Fills the hardware table entry of file 0 with the TR75 identity: major type, model number and,
   * for the two known models, the minor type.
   */
  protected void updateFile0Data(final BSylkDeviceFileData sylkDeviceFileData,
                                 final BEnum model)
  {
    final BSylkDeviceTableData tableData_1_2 = (BSylkDeviceTableData)sylkDeviceFileData.
        get(strings[9]);

    final BHardwareTableEntry hardwareTableEntry = (BHardwareTableEntry)tableData_1_2.
        get(strings[8]);

    // The major device type is 3 for every model that reaches this method.
    hardwareTableEntry.setDeviceTypeMajor(0x3);

    // Defaults to 0, so a model that is neither tr75h (2) nor tr75 (1) is written with model
    // number 0.
    int modelNumber = 0x00;

    if (model.equals(BSylkDeviceTypeEnum.tr75h))
    {
      modelNumber = 0x02;
    }
    else if (model.equals(BSylkDeviceTypeEnum.tr75))
    {
      modelNumber = 0x01;
    }

    hardwareTableEntry.setModelNumber(modelNumber);
    
    
    // The minor type is set only for the two TR75 models; for any other model the entry keeps
    // whatever minor value it already held.
    if (model.equals(BSylkDeviceTypeEnum.tr75h) ||
        model.equals(BSylkDeviceTypeEnum.tr75))
    {
      hardwareTableEntry.setDeviceTypeMinor(0x0F);
    }
  }

  /**
   * Adds schedule data only when the schedule is editable from the device and the parent has a
   * schedule block for it; otherwise the store is returned without any schedule tables.
   */
  private void compileSchedule(final BSylkDeviceStore deviceStore,
                               final BSylkDevice sylkDevice,
                               final BISylkContainer parent)
  {
    // Assumes the device is a BTR75XSylkDevice; another device type throws ClassCastException
    // here.
    final BTR75XSylkDevice tr75Device = (BTR75XSylkDevice)sylkDevice;

    final BScheduleConfig schedule = tr75Device.getSchedule();

    if (schedule.getScheduleEditableFromZio() &&
        sylkDevice.isScheduleBlockPresent(parent))
    {
      // The order matters: the parameter entry consumes the current parameterIndex and
      // categoryIndex, and the subscriber is created only once all tables and facets are in place.
      addScheduleParamEntries(deviceStore, schedule);

      configureTimeStep(deviceStore);

      compileScheduleByType(tr75Device, deviceStore, parent);

      schedule.createAndSetSubscriber(parent);
    }
  }

  /**
   * Lays out the event ranges for the schedule type and then the send rows for each day. Types 0
   * and 2 also compile event 7 after the base groups, while an unknown ordinal adds nothing at
   * all.
   */
  private void compileScheduleByType(final BTR75XSylkDevice tr75Device,
                                     final BSylkDeviceStore deviceStore,
                                     final BISylkContainer parent)
  {
    // Event ranges are packed back to back from index 0; each addTable25Entry call returns the
    // start index for the next event.
    int lastEventIndex = 0;
    // Starts null and gathers the label facets of every day's rows in compileWeekdaySchedules.
    BFacets sendTableFacets = null;
    final int scheduleType = tr75Device.getSchedule().getScheduleType().getOrdinal();

    // the schedule type ordinal selects which event groups are compiled
    switch (scheduleType)
    {
      case 0:

        lastEventIndex = compileEvents0To6(lastEventIndex, deviceStore);

        compileEvent7(lastEventIndex, deviceStore);

        break;
      case 1:

        compileEvents0To6(lastEventIndex, deviceStore);

        break;
      case 2:

        lastEventIndex = compileTopAlertEvents(lastEventIndex, deviceStore);

        compileEvent7(lastEventIndex, deviceStore);

        break;
      case 3:

        compileTopAlertEvents(lastEventIndex, deviceStore);

        break;
      // Unknown schedule types leave the method before any send-table rows or schedule facets are
      // written.
      default:
        return;
    }

    compileWeekdaySchedules(scheduleType,
                            deviceStore,
                            parent,
                            tr75Device,
                            sendTableFacets);
  }

  /**
   * Writes four send rows per day and stores the facets gathered from them on the schedule. Types
   * 0 and 2 cover 8 day slots (32 rows); types 1 and 3 cover 7 (28 rows).
   */
  private void compileWeekdaySchedules(final int scheduleType,
                                       final BSylkDeviceStore deviceStore,
                                       final BISylkContainer parent,
                                       final BTR75XSylkDevice tr75Device,
                                       BFacets sendTableFacets)
  {
    int dayNumberLimit;

    if (scheduleType == 0 ||
        scheduleType == 2)
    {
      dayNumberLimit = 8;
    }
    else
    {
      dayNumberLimit = 7;
    }

    // The facets value is threaded through every call, so each day's facets are merged into those
    // of the days before it.
    for (int i = 0; i < dayNumberLimit; i++)
    {
      sendTableFacets = addSendTableRows(i, deviceStore, parent, tr75Device, sendTableFacets);
    }

    final BScheduleConfig schedule = tr75Device.getSchedule();

    // The facets are added under one of two slot names depending on whether the slot strings[29]
    // already exists; in the second case strings[30] is removed first. Both adds pass 5 as the
    // flags.
    if (null == schedule.get(strings[29]))
    {
      schedule.add(strings[27], sendTableFacets, 5);
    }
    else
    {
      schedule.remove(strings[30]);

      schedule.add(strings[28], sendTableFacets, 5);
    }
  }

  /**
   * For one day slot, builds four rows (n = 0..3). Each row pairs a local pvid from
   * computeSimplePvid with a remote pvid from the parent, adds the row to table 0.B and to the
   * parent's host send table, and returns the facets with that row's labels merged in.
   */
  private BFacets addSendTableRows(final int day,
                                   final BSylkDeviceStore deviceStore,
                                   final BISylkContainer parent,
                                   final BTR75XSylkDevice tr75Device,
                                   BFacets sendTableFacets)
  {
    final BSylkDeviceFileStore fileStore_0_A = (BSylkDeviceFileStore)deviceStore.get(strings[0]);

    final BSylkDeviceFileData fileData_0_A = fileStore_0_A.getFileData();

    final BSylkDeviceTableData tableData_0_B = (BSylkDeviceTableData)fileData_0_A.
        get(strings[1]);

    // The value 2 is passed both to the device send table row and, unless a custom interval is
    // enabled, to the host send table entry.
    final int M = 2;

    for (int n = 0; n < 4; n++)
    {
      // For example, day 7 and n = 3 give 0xA000 + 7*4 + 3 = 0xA01F.
      final int lParamIndex = computeSimplePvid(day, n);

      // Throws when the parent has no pvid for this day and slot, which aborts the compile.
      final int rParamIndex = getSchedulePvid(parent, tr75Device, BSylkWeekDayEnum.make(day), n, tr75Device.getName());

      sendTableFacets = appendLabelFacets(day, n, lParamIndex, rParamIndex, sendTableFacets);

      addRowToSendTable(groupIDGenerator, tableData_0_B,
                        lParamIndex, rParamIndex, M);

      // With custom send intervals enabled, the host entry is sent on change of value with an
      // interval of 0.0 instead of using the value M.
      if (parent.isCustomDefinedSendIntervalEnabled())
      {
        parent.addEntryToHostSendTable(tr75Device.getAddress().getOrdinal(),
                                       rParamIndex,
                                       lParamIndex,
                                       BParamSendIntervalEnum.cov,
                                       0.0);
      }
      else
      {
        parent.addEntryToHostSendTable(tr75Device.getAddress().getOrdinal(),
                                       rParamIndex,
                                       lParamIndex,
                                       M);
      }
    }

    return sendTableFacets;
  }

  /**
   * Asks the parent for the pvid that belongs to the device, weekday and slot. A result of -1 is
   * treated as missing: two SEVERE messages are logged and the compile stops.
   */
  private int getSchedulePvid(final BISylkContainer parent,
                              final BTR75XSylkDevice tr75Device,
                              final BSylkWeekDayEnum day,
                              final int n,
                              final String sourceName)
  {
    final int rParamIndex = parent.getSylkSchedulePVID(tr75Device, day, n);

    if (rParamIndex == -1)
    {
      logMessage(parent, Level.SEVERE, SylkDeviceLexicon.getLexicon().getText(strings[15]));

      // The device name passed in as sourceName is put into the lexicon text so the error names
      // the device that failed.
      final String errorText = SylkDeviceLexicon.getLexicon().getText(strings[16],
                                                                      new String[]
                                                                      {
                                                                        sourceName
                                                                      });
      logMessage(parent, Level.SEVERE, errorText);

      // The exception carries the module name of the BISylkDevice type along with the localized
      // error text.
      throw new LocalizableRuntimeException(BISylkDevice.TYPE.getModule().getModuleName(), errorText);
    }

    return rParamIndex;
  }

  /**
   * Delegates to buildLabelFacets and returns the facets with this row's two entries added.
   */
  private BFacets appendLabelFacets(final int day,
                                    final int n,
                                    final int lParamIndex,
                                    final int rParamIndex,
                                    BFacets sendTableFacets)
  {
    sendTableFacets = buildLabelFacets(day, n, lParamIndex, rParamIndex, sendTableFacets);

    return sendTableFacets;
  }

  /**
   * Adds two facets per row, with names built from the slot number n and the day's schedule-label
   * tag: one holds the local pvid and the other the remote pvid. Each name is unique to its day
   * and slot, so the entries from all rows can live side by side in one facets set.
   */
  private BFacets buildLabelFacets(final int day,
                                   final int n,
                                   final int lParamIndex,
                                   final int rParamIndex,
                                   final BFacets sendTableFacets)
  {
    final BFacets paramIdFacet = BFacets.make(
        strings[11] + n + EMPTY_STRING + BEnumScheduleLabels.make(day).getTag() + EMPTY_STRING +
        strings[13],
        lParamIndex);

    final BFacets labelIndexFacet = BFacets.make(
        strings[10] + n + EMPTY_STRING + BEnumScheduleLabels.make(day).getTag() + EMPTY_STRING +
        strings[12],
        rParamIndex);

    // sendTableFacets is null on the very first row of a compile, and on later rows it is the
    // result of the row before.
    return BFacets.make(BFacets.make(sendTableFacets, paramIdFacet), labelIndexFacet);
  }

  /**
   * Compiles events 8 and 9 as copy-flagged ranges, each followed by its table 2.7 copy entries.
   * Starting from 0, event 8 gets 0..3, event 9 gets 4..7, and the method returns 8.
   */
  private int compileTopAlertEvents(int lastEventIndex,
                                    final BSylkDeviceStore deviceStore)
  {
    int startEventIndex = addTable25Entry(lastEventIndex, 8, deviceStore);
    addCopyEntries(8, deviceStore);

    startEventIndex = addTable25Entry(startEventIndex, 9, deviceStore);
    addCopyEntries(9, deviceStore);

    lastEventIndex = startEventIndex;

    return lastEventIndex;
  }

  /**
   * Adds one table 2.7 entry per day index 0..3, copying from a source pvid to one or more
   * destination pvids. Any event index other than 8 or 9 adds nothing.
   */
  private void addCopyEntries(final int eventIndex,
                              final BSylkDeviceStore deviceStore)
  {
    for (int dayIndex = 0; dayIndex < 4; dayIndex++)
    {
      if (8 == eventIndex)
      {
        // Event 8's source pvids are 0xA004+d. They are copied to the ranges of events 2, 3, 4 and
        // 5, which start at 0xA008, 0xA00C, 0xA010 and 0xA014, so d = 1 gives 0xA005 to 0xA009,
        // 0xA00D, 0xA011 and 0xA015.
        addTable27Entry(dayIndex, computePvid(8, dayIndex), 2, deviceStore);
        addTable27Entry(dayIndex, computePvid(8, dayIndex), 3, deviceStore);
        addTable27Entry(dayIndex, computePvid(8, dayIndex), 4, deviceStore);
        addTable27Entry(dayIndex, computePvid(8, dayIndex), 5, deviceStore);
      }
      else if (9 == eventIndex)
      {
        // Event 9's source pvids are 0xA018+d, and each is copied to event 0's range, 0xA000+d.
        addTable27Entry(dayIndex, computePvid(9, dayIndex), 0, deviceStore);
      }
    }
  }

  /**
   * The copyFlag argument is used as the base event index of the destination pvid, and k is the
   * offset within that range.
   */
  private void addTable27Entry(int k, final int sourcePvid,
                               final int copyFlag,
                               final BSylkDeviceStore deviceStore)
  {
    final BTR7XTable_2_7_Entry table27Entry = new BTR7XTable_2_7_Entry();

    table27Entry.setSourcePvid(sourcePvid);
    table27Entry.setDestinationPvid(computePvid(copyFlag, k));

    final BSylkDeviceFileStore deviceFileStore = (BSylkDeviceFileStore)deviceStore.get(strings[6]);

    final BSylkDeviceFileData deviceFileData = deviceFileStore.getFileData();

    final BSylkDeviceTableData tableData = (BSylkDeviceTableData)deviceFileData.get(strings[5]);

    // The key suffix is the running entry27Index, so entries from every copy call in one compile
    // stay distinct.
    tableData.add(strings[7]+entry27Index, table27Entry);

    entry27Index++;
  }

  /**
   * Adds event 7's four-index range after the ranges already laid out and returns the next free
   * index; for example 28 gives 28..31 and a return of 32.
   */
  private int compileEvent7(int lastEventIndex,
                            final BSylkDeviceStore deviceStore)
  {
    int startEventIndex = addTable25Entry(lastEventIndex, 7, deviceStore);

    lastEventIndex = startEventIndex;

    return lastEventIndex;
  }

  /**
   * Adds events 1 to 6 first and event 0 last, so from start 0 event 1 gets 0..3, event 6 gets
   * 20..23, event 0 gets 24..27, and 28 is returned.
   */
  private int compileEvents0To6(int lastEventIndex,
                                final BSylkDeviceStore deviceStore)
  {
    int startEventIndex = addTable25Entry(lastEventIndex, 1, deviceStore);

    startEventIndex = addTable25Entry(startEventIndex, 2, deviceStore);
    startEventIndex = addTable25Entry(startEventIndex, 3, deviceStore);
    startEventIndex = addTable25Entry(startEventIndex, 4, deviceStore);
    startEventIndex = addTable25Entry(startEventIndex, 5, deviceStore);
    startEventIndex = addTable25Entry(startEventIndex, 6, deviceStore);
    startEventIndex = addTable25Entry(startEventIndex, 0, deviceStore);

    lastEventIndex = startEventIndex;

    return lastEventIndex;
  }

  /**
   * Adds one table 2.5 entry that describes an event range of four indexes, then the four matching
   * table 2.6 label entries. It returns the first index after the range, for example start 4 gives
   * end 7 and a return of 8.
   */
  private int addTable25Entry(final int startEventIndex,
                              final int eventIndex,
                              final BSylkDeviceStore deviceStore)
  {
    final BTR7XTable_2_5_Entry table25Entry = new BTR7XTable_2_5_Entry();

    table25Entry.setLabelIndex(compileEventLabel(eventIndex, deviceStore));
    table25Entry.setStartEventIndex(startEventIndex);
    final int endEventIndex = startEventIndex + 4 - 1;
    table25Entry.setEndEventIndex(endEventIndex);

    // Only the two top-alert events 8 and 9 are marked as copy ranges.
    if (8 == eventIndex || 9 == eventIndex)
    {
      table25Entry.setCopyFlag(true);
    }

    final BSylkDeviceFileStore deviceFileStore = (BSylkDeviceFileStore)deviceStore.get(strings[2]);

    final BSylkDeviceFileData deviceFileData = deviceFileStore.getFileData();

    final BSylkDeviceTableData tableData = (BSylkDeviceTableData)deviceFileData.get(strings[3]);

    tableData.add(strings[4]+entry25Index, table25Entry);

    entry25Index++;

    // Table 2.6 entries are added straight after their 2.5 entry, so the two tables fill in the
    // same event order.
    addTable26Entries(eventIndex, deviceStore);

    return endEventIndex + 1;
  }

  /**
   * Adds one table 2.6 entry per label index of the event, pairing it with pvid
   * computePvid(eventIndex, j) for j = 0..3. An event outside 0..9 yields no labels and so adds no
   * entries.
   */
  private void addTable26Entries(final int eventIndex,
                                 final BSylkDeviceStore deviceStore)
  {
    final ArrayList<Integer> labelIndexArray = collectLabelIndexes(eventIndex, deviceStore);

    int j = 0;

    for (final int labelIndex : labelIndexArray)
    {
      final BTR7XTable_2_6_Entry table26Entry = new BTR7XTable_2_6_Entry();

      table26Entry.setPvid(computePvid(eventIndex, j));

      table26Entry.setLabelIndex(labelIndex);

      final BSylkDeviceFileStore deviceFileStore = (BSylkDeviceFileStore)deviceStore.get(
          strings[17]);

      final BSylkDeviceFileData deviceFileData = deviceFileStore.getFileData();

      final BSylkDeviceTableData tableData = (BSylkDeviceTableData)deviceFileData.get(strings[19]);

      tableData.add(strings[18] + entry26Index, table26Entry);

      j++;

      entry26Index++;
    }
  }

  /**
   * Maps an event index and offset to a user pvid. Events 8 and 9 reuse the pvid bases of events 1
   * (0xA004) and 6 (0xA018); every other event uses 0xA000 + index*4, for example event 3 with
   * offset 2 gives 0xA00E.
   */
  private int computePvid(final int baseEventIndex,
                          final int offset)
  {
    int userEventIndex = 0;

    switch (baseEventIndex)
    {
      case 8:
        userEventIndex = 0xA004 + offset;
        break;
      case 9:
        userEventIndex = 0xA018 + offset;
        break;
      default:
        userEventIndex = 0xA000 + baseEventIndex * 0x04 + offset;
        break;
    }

    return userEventIndex;
  }

  /**
   * Chooses the label-range ordinal for an event's four slot labels: event 0 uses 16, events 1 to
   * 6 use 10 to 15, and events 7, 8 and 9 use 17, 18 and 19. Any other index returns an empty
   * list.
   */
  private ArrayList<Integer> collectLabelIndexes(final int eventIndex,
                                                 final BSylkDeviceStore deviceStore)
  {
    final ArrayList<Integer> labelIndexArray = new ArrayList<Integer>();

    final BEnumRange labelTagCodes = BEnumScheduleLabels.make(0).getRange();

    // Each label pairs the range's display tag with the module property named by that ordinal's
    // tag.
    final Properties moduleProperties = SylkDeviceLexicon.getLexicon().getModuleProperties();

    switch (eventIndex)
    {
      case 0:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(16, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(16)), deviceStore);
        break;

      case 1:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(10, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(10)), deviceStore);
        break;

      case 2:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(11, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(11)), deviceStore);
        break;

      case 3:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(12, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(12)), deviceStore);
        break;

      case 4:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(13, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(13)), deviceStore);
        break;

      case 5:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(14, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(14)), deviceStore);
        break;

      case 6:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(15, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(15)), deviceStore);
        break;

      case 7:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(17, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(17)), deviceStore);
        break;

      case 8:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(18, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(18)), deviceStore);
        break;

      case 9:
        addLabelIndexes(labelIndexArray, labelTagCodes.getDisplayTag(19, null),
                        moduleProperties.getProperty(labelTagCodes.getTag(19)), deviceStore);
        break;

      default:
        break;
    }

    return labelIndexArray;
  }

  /**
   * Appends four label indexes, each made by adding the suffixes 1 to 4 to both the tag code and
   * the label and passing the pair through TopAlertLabelValidator before the inherited label
   * lookup.
   */
  private void addLabelIndexes(final ArrayList<Integer> labelIndexArray,
                               final String labelTagCode,
                               String label,
                               final BSylkDeviceStore deviceStore)
  {
    for (int i = 1; i <= 4; i++)
    {
      final String topAlertLabel = TopAlertLabelValidator.getValidTopAlertLabel (labelTagCode + "" + i,
                                                                                 label + "" + i);

      labelIndexArray.add(getlabelIndex(deviceStore, topAlertLabel));
    }
  }

  /**
   * Resolves the single label of an event's table 2.5 entry. Events 0 to 9 use the label-range
   * ordinal equal to the event index, and any other index gives label index 0.
   */
  private int compileEventLabel(final int eventIndex,
                                final BSylkDeviceStore deviceStore)
  {
    int labelIndex = 0;

    final BEnumRange labelTagCodes = BEnumScheduleLabels.make(0).getRange();

    final Properties moduleProperties = SylkDeviceLexicon.getLexicon().getModuleProperties();

    switch (eventIndex)
    {
      case 0:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(0, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(0)), deviceStore);
        break;

      case 1:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(1, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(1)), deviceStore);
        break;

      case 2:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(2, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(2)), deviceStore);
        break;

      case 3:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(3, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(3)), deviceStore);
        break;

      case 4:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(4, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(4)), deviceStore);
        break;

      case 5:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(5, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(5)), deviceStore);
        break;

      case 6:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(6, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(6)), deviceStore);
        break;

      case 7:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(7, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(7)), deviceStore);
        break;

      case 8:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(8, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(8)), deviceStore);
        break;

      case 9:
        labelIndex = resolveLabelIndex(labelTagCodes.getDisplayTag(9, null),
                                       moduleProperties.getProperty(labelTagCodes.getTag(9)), deviceStore);
        break;

      default:
        break;
    }

    return labelIndex;
  }

  /**
   * Same lookup as addLabelIndexes, but for a single label with no numeric suffix.
   */
  private int resolveLabelIndex(final String labelTagCode,
                                final String label,
                                final BSylkDeviceStore deviceStore)
  {
    return getlabelIndex(deviceStore, TopAlertLabelValidator.getValidTopAlertLabel (labelTagCode,
                                                                                    label));
  }

  /**
   * Sets the schedule time step in the WM config table to 15 every time a schedule is compiled.
   */
  private void configureTimeStep(final BSylkDeviceStore deviceStore)
  {
    getWMConfigTable(deviceStore).setScheduleTimeStep(15);
  }

  /**
   * Adds the schedule's parameter entry to table 2.9.A and a category entry pointing at it to
   * table 2.9.C. Both use the current inherited parameterIndex and categoryIndex, which are
   * increased only at the end.
   */
  private void addScheduleParamEntries(final BSylkDeviceStore deviceStore,
                                        final BScheduleConfig schedule)
  {
    final BSylkDeviceFileStore fileStore_2_9 = (BSylkDeviceFileStore)deviceStore.get(strings[24]);

    final BSylkDeviceFileData fileData_2_9 = fileStore_2_9.getFileData();

    final BSylkDeviceTableData tableData_2_9_A = (BSylkDeviceTableData)fileData_2_9.
        get(strings[20]);

    final BTR7XTable_2_1_Entry table21Entry = new BTR7XTable_2_1_Entry();

    table21Entry.setLabelIndex(getlabelIndex(deviceStore, SylkDeviceLexicon.getLexicon().getText(strings[25])));
    table21Entry.setAM(false);
    table21Entry.setColon(true);
    // The parameter carries the fixed pvid 0xFFFE and, further down, limit enum index 0xFF,
    // instead of values derived from an event.
    table21Entry.setPvid(0xFFFE);

    // Permission ordinals 1 and 2 both mark the parameter as changeable in the WM config table;
    // only ordinal 2 also sets editable on view more.
    final boolean editable = schedule.getParamPermissions().getOrdinal() == 1 ||
               schedule.getParamPermissions().getOrdinal() == 2;

    addToWMChangableConfigTable(deviceStore,
                                editable,
                                parameterIndex);

    if (schedule.getParamPermissions().getOrdinal() == 2)
    {
      table21Entry.setEditableOnViewMore(true);
    }

    table21Entry.setLimitEnumIndex(0xFF);
    tableData_2_9_A.add(strings[26]+parameterIndex, table21Entry);

    final BSylkDeviceFileStore fileStore_2_9_B = (BSylkDeviceFileStore)deviceStore.get(strings[22]);

    final BSylkDeviceFileData fileData_2_9_B = fileStore_2_9_B.getFileData();

    final BSylkDeviceTableData tableData_2_9_C = (BSylkDeviceTableData)fileData_2_9_B.
        get(strings[21]);

    final BTR7XTable_2_4_Entry table24Entry = new BTR7XTable_2_4_Entry();

    table24Entry.setLabelParamIndex(parameterIndex);
    // The category's parameter count is written as 0xFE.
    table24Entry.setParamCount(0xFE);

    tableData_2_9_C.add(strings[23]+categoryIndex, table24Entry);

    // The increments come after every use, so the next parameter and category added by any compile
    // step get the next index.
    categoryIndex++;
    parameterIndex++;
  }

  /**
   * Fills the device descriptor: disable and optional flags are 0 and the address is the device
   * address ordinal. Major type 3 and minor type 0x0F are set only for tr75 and tr75h.
   */
  @Override
  protected BSylkDeviceDescriptor getSylkDeviceDescriptor(final BSylkDeviceStore deviceStore,
                                                          final BSylkDevice sylkDevice)
  {
    final BSylkDeviceDescriptor descriptor = deviceStore.getSylkDeviceDescriptor();

    descriptor.setDeviceDisable(0x00);//always 0x00
    descriptor.setIsOptional(0x00);//always 0x00
    descriptor.setDeviceAddress(sylkDevice.getAddress().getOrdinal());

    // The cast throws ClassCastException if the model enum is not a BSylkDeviceTypeEnum.
    final BSylkDeviceTypeEnum model = (BSylkDeviceTypeEnum)sylkDevice.getModel();

    if (model.equals(BSylkDeviceTypeEnum.tr75) ||
        model.equals(BSylkDeviceTypeEnum.tr75h))
    {
      descriptor.setDeviceTypeMajor(0x03);
      descriptor.setDeviceTypeMinor(0x0F);
    }

    return descriptor;
  }

  /**
   * Resets this class's three table entry counters after the superclass state, so their key
   * suffixes start again from 0 whenever initialization runs.
   */
  @Override
  protected void initialize()
  {
    super.initialize();

    entry25Index = 0;
    entry26Index = 0;
    entry27Index = 0;
  }

  /**
   * The same formula as the default branch of computePvid, without the special cases for events 8
   * and 9.
   */
  private int computeSimplePvid(final int baseEventIndex,
                                final int offset)
  {
    return 0xA000 + baseEventIndex * 0x04 + offset;
  }

  /**
   * Sends each message both to the shared module logger and to the parent container's own log.
   */
  private void logMessage(final BISylkContainer parent,
                          final Level level,
                          final String message)
  {
    SylkDeviceLogger.getLogger().log(level, message);
    parent.logSylkMessage(level,
                          message);
  }

  /**
   * Running key suffixes for the entries of tables 2.5, 2.6 and 2.7; they grow across all calls
   * until initialize resets them.
   */
  private int entry25Index;
  private int entry26Index;
  private int entry27Index;

  private static final String EMPTY_STRING = "";
  
  
  /**
   * Decoded keys for slot, table and lexicon lookups, read by index throughout the class; it has
   * as many entries as the encoded array.
   */
  private static final String[] strings;

  // encoded lookup keys, decoded once when the class is loaded
  static 
  {
    final String[] encoded =
    {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      ""
    };

    strings = new String[encoded.length];

    for (int i = 0; i < encoded.length; i++)
    {
      strings[i] = decode(encoded[i]);
    }
  }

  /**
   * Reverses the encoding one character at a time by XOR with a key that repeats every five
   * positions, then interns the result so equal keys share one String instance.
   */
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      final int key;

      // The key depends only on the character's position modulo 5, so the same character decodes
      // differently at different positions.
      switch (i % 5)
      {
        case 0:
          key = 65;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 37;
          break;
      }

      chars[i] = (char)(chars[i] ^ key);
    }

    return new String(chars).intern();
  }
}
