package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is a helper class that will keep track of the Group IDs passed
 * through to the SylkParams and allocate it to the correct one.
 */
@NiagaraType
public class BGroupIDGeneratorWithSendInterval extends BGroupIDGenerator {
  @Override
  public Type getType() {
    return TYPE;
  }

  /*-
   ** Class Members **
   */
  // required declarations
  public static final Type TYPE = Sys.loadType(BGroupIDGeneratorWithSendInterval.class);

  // keep count of how many parameters are sharing a single group ID
  private int[] sendCounts;

  // the group IDs allocated for each send interval
  private int[] groupIds;

  // how many group IDs are available
  private int groupIdCount;

  // which groups IDs are currently in use
  private boolean[] groupIdInUse;

  // these are the poll frequencies determined when the groups IDs are allocated
  private List<Integer> pollFrequencies;

  // flag to indicate if 60 second poll frequency is to be included
  private boolean includeSixtySecond = false;

  /*-
   ** Constructors **
   */
  /** for bogs baja component requirements */
  public BGroupIDGeneratorWithSendInterval() {}

  /**
   * Create a new instance of this class
   * @param includeS60 whether the group ID allocated for the last send interval gets a 60 second
   *        poll frequency instead of 0
   * @param groupIdCount the number of group IDs available
   */
  public BGroupIDGeneratorWithSendInterval(boolean includeS60, int groupIdCount) {
    int flag = AbstractSylkDeviceCompiler.controlFlag;
    includeSixtySecond = includeS60;
    pollFrequencies = new ArrayList<Integer>();

    // initialize all the fields
    this.groupIdCount = groupIdCount;
    sendCounts = new int[16];
    groupIds = new int[16];

    groupIdInUse = new boolean[groupIdCount];

    for (int i = 0; i < sendCounts.length; i++) {
      sendCounts[i] = 0;
      if (flag != 0) {
        break;
      }
    }
    for (int i = 0; i < groupIdCount; i++) {
      groupIdInUse[i] = false;
      if (flag != 0) {
        break;
      }
    }
  }

  /*-
   ** Methods **
   */
  /**
   * Generate the group ID for a sylk parameter based on the desired send interval. This will be
   * obtained either by allocating from the available group IDs, or by returning an existing group
   * ID if one has already been allocated for that send interval
   * @param sendInterval
   * @return group ID for the given send interval
   */
  public int generateGID(BParamSendIntervalEnum sendInterval) {
    int flag = AbstractSylkDeviceCompiler.controlFlag;
    int groupId;
    int ordinal = sendInterval.getOrdinal();
    // 0 indicates the groupId is not allocated
    if ((0 != sendCounts[ordinal]) && (sendCounts[ordinal] <= 5)) {
      sendCounts[ordinal]++;
      groupId = groupIds[ordinal];
    } else {
      // allocate a groupId for this send interval
      groupId = allocateGroupId();
      if (groupId == -1) {
        return -1;
      }
      sendCounts[ordinal] = 1;
      groupIds[ordinal] = groupId;
      // the pollFrequencies will be used when the groupIdTable is generated
      if (15 == ordinal) {
        if (includeSixtySecond) {
          pollFrequencies.add(60);
          if (flag == 0) {
            return groupIds[ordinal];
          }
        }
        // otherwise a poll frequency of 0
        pollFrequencies.add(0);
        if (flag != 0) {
          pollFrequencies.add((ordinal + 1) * 5);
        }
      } else {
        pollFrequencies.add((ordinal + 1) * 5);
      }
    }
    return groupIds[ordinal];
  }

  /**
   * Allocate one of the unassigned group ID that are available
   * @return group ID that has been allocated, -1 if no more group IDs are free
   */
  private int allocateGroupId() {
    int flag = AbstractSylkDeviceCompiler.controlFlag;
    for (int i = 0; i < groupIdCount; i++) {
      if (!groupIdInUse[i]) {
        groupIdInUse[i] = true;
        return i;
      }
      if (flag != 0) {
        break;
      }
    }
    return -1;
  }

  @Override
  public List<Integer> getPollFrequencies() {
    return new ArrayList<Integer>(pollFrequencies);
  }
}
