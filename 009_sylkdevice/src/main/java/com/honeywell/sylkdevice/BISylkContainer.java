package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BSylkWeekDayEnum;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The controller that owns a Sylk bus and the devices on it. It is a station service, found
 * with Sys.getServices(BISylkContainer.TYPE); the program that loads this module hands it in.
 */
public interface BISylkContainer
{
  BSylkDevice[] getSylkDevices();

  boolean isSylkContainerParentOfSylkDevice();

  boolean enableCategoriesParamsNodeOnSylkDevice();

  int getRetryCountToIgnoreInvalidReadSylkValues();

  void readSylkPVID(INotificationHandler handler, Property property, int hostPVID);

  void writeSylkPVID(INotificationHandler handler, Property property, int hostPVID, float value);

  void readSylkBatchPVIDs(ITransactionalBatchPVIDNotificationHandler handler, List<Integer> hostPVIDs);

  void writeSylkBatchPVIDs(ITransactionalBatchPVIDNotificationHandler handler, Map<Integer, Float> values);

  BAbsTime getSylkHostTime();

  void setSylkHostTime(BAbsTime time);

  /**
   * Hands out a new host PVID for the component, or -1 when none is left
   */
  int getSylkNewPVID(BComponent component);

  int getSylkSchedulePVID(BSylkDevice sylkDevice, BSylkWeekDayEnum day, int eventIndex);

  boolean isCustomDefinedSendIntervalEnabled();

  void addEntryToHostSendTable(int deviceAddress, int hostPVID, int devicePVID, int sendInterval);

  void addEntryToHostSendTable(int deviceAddress, int hostPVID, int devicePVID, BParamSendIntervalEnum sendInterval, double changeOfValue);

  void pingSylkDevice(BSylkDevice sylkDevice);

  BOrd submitJob(BJob job, Context cx);

  void removeSylkParam(BSylkParam sylkParam);

  void updateSylkDevicePowerConsumption(BSylkDevice sylkDevice);

  void updateSylkPowerConsumptionOnHost();

  void updateSylkDownloadStatus(boolean isDownloaded);

  void logSylkMessage(Level level, String message);

  Type TYPE = Sys.loadType(BISylkContainer.class);
}
