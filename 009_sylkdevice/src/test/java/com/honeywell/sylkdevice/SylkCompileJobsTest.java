/*
 * Drives one group ID generator through a sequence of send intervals and checks the IDs it hands
 * out and the poll frequencies it reports. A second generator checks the poll frequency of a
 * change-of-value group.
 */
package com.honeywell.sylkdevice;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.sylkdevice.compiler.BGroupIDGeneratorWithSendInterval;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The 009 compile jobs that can run here: the group IDs of the send table per send interval. */
class SylkCompileJobsTest
{
  @Test
  void groupIDsPerSendInterval()
  {
    // Built with true and 3; the asserts below expect at most three group IDs.
    BGroupIDGeneratorWithSendInterval gen = new BGroupIDGeneratorWithSendInterval(true, 3);
    int sixty = gen.generateGID(BParamSendIntervalEnum.sixty);
    for (int i = 0; i < 5; i++) assertEquals(sixty, gen.generateGID(BParamSendIntervalEnum.sixty), "a group holds six rows");
    // The seventh sixty-second row is expected to open a new group, ID 1.
    int sixtyFull = gen.generateGID(BParamSendIntervalEnum.sixty);
    assertNotEquals(sixty, sixtyFull);
    int cov = gen.generateGID(BParamSendIntervalEnum.cov);
    // Once all three IDs are given out, any further interval is expected to get -1.
    assertEquals(-1, gen.generateGID(BParamSendIntervalEnum.five), "only three group IDs");
    assertEquals(-1, gen.generateGID(BParamSendIntervalEnum.five), "asked again, still no group ID");
    // The cov group, ID 2, is expected to poll at 60 here, but at 0 for the generator built with
    // false.
    assertEquals(Arrays.asList(60, 60, 60), gen.getPollFrequencies(), "sixty seconds, and the last interval polled at 60 s");
    assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(sixty, sixtyFull, cov));
    BGroupIDGeneratorWithSendInterval noSixty = new BGroupIDGeneratorWithSendInterval(false, 1);
    noSixty.generateGID(BParamSendIntervalEnum.cov);
    assertEquals(Arrays.asList(0), noSixty.getPollFrequencies(), "change of value is not polled");
  }
}
