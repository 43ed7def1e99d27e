package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.configuration.BSylkParam;

import java.util.Comparator;

/**
 * Orders the params of a Sylk device by category, then by name.
 */
public class SylkParamComparator
  implements Comparator<BSylkParam>
{
  /**
   * @param sylkDevice the device whose params are sorted
   */
  public SylkParamComparator(BSylkDevice sylkDevice)
  {
  }

  @Override
  public int compare(BSylkParam a, BSylkParam b)
  {
    int byCategory = a.getCategory().compareTo(b.getCategory());
    return byCategory != 0 ? byCategory : a.getName().compareTo(b.getName());
  }
}
