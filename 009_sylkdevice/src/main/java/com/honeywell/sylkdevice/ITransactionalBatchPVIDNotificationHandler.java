package com.honeywell.sylkdevice;

import java.util.Map;

import javax.baja.status.BStatus;

/**
 * Receives the results of a batch of PVID reads or writes on the Sylk bus, keyed by host PVID.
 */
public interface ITransactionalBatchPVIDNotificationHandler
{
  void notifyTransactionalReadBatchUpdate(ITransactionalBatchPVIDNotificationHandler sourceHandler, Map<Integer, Float> results, BStatus status);

  void notifyTransactionalWriteBatchUpdate(ITransactionalBatchPVIDNotificationHandler sourceHandler, Map<Integer, Float> results, BStatus status);
}
