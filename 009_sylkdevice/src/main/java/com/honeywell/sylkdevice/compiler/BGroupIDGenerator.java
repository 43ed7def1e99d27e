package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hands out the group IDs of a compiled device's send table: rows of the same send type share
 * a group of up to six rows; a full group or a new send type takes the next free group ID.
 * A group is polled at its send interval ((ordinal + 1) * 5 s); change of value is not polled.
 */
public class BGroupIDGenerator
  extends BComponent
{
  /** Rows a group holds */
  private static final int ROWS_PER_GROUP = 6;

  private int groupIdCount;
  private int nextGroupId;
  private final Map<Integer, int[]> groupsBySendType = new HashMap<>();
  private final List<Integer> pollFrequencies = new ArrayList<>();

  /** for bogs baja component requirements */
  public BGroupIDGenerator() {}

  /**
   * @param groupIdCount the number of group IDs available
   */
  public BGroupIDGenerator(int groupIdCount)
  {
    this.groupIdCount = groupIdCount;
  }

  /**
   * The group ID of a row of the send type, -1 when no group ID is left
   */
  public int generateGID(int sendType)
  {
    int[] group = groupsBySendType.get(sendType);
    if (group != null && group[1] < ROWS_PER_GROUP)
    {
      group[1]++;
      return group[0];
    }
    if (nextGroupId >= groupIdCount)
    {
      return -1;
    }
    groupsBySendType.put(sendType, new int[]{nextGroupId, 1});
    pollFrequencies.add(sendType == BParamSendIntervalEnum.cov.getOrdinal() ? 0 : (sendType + 1) * 5);
    return nextGroupId++;
  }

  /**
   * The poll frequency of each group ID handed out, in order
   */
  public List<Integer> getPollFrequencies()
  {
    return new ArrayList<>(pollFrequencies);
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BGroupIDGenerator.class);
}
