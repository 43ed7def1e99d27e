/* Stand-in of the maker's BACnet helper (outside code): a receiver of one vendor's private transfers. */
package com.honeywell.honbacnethelper.listener;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface IPrivateTransferClient
{
  byte[] handleConfirmedPrivateTransfer(long vendorId, long serviceId, byte[] bytes, BBacnetAddress address) throws BacnetException;
  void handleUnconfirmedPrivateTransfer(long vendorId, long serviceId, byte[] bytes, BBacnetAddress address) throws BacnetException;
}
