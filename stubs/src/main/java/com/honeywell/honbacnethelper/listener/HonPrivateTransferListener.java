/*
 * Stand-in of the maker's BACnet helper (outside code): one listener on each network's comm that
 * hands every private transfer received there to the clients registered for that network.
 */
package com.honeywell.honbacnethelper.listener;

import com.tridium.bacnet.stack.BacnetComm;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;

public final class HonPrivateTransferListener
{
  private static final HonPrivateTransferListener INSTANCE = new HonPrivateTransferListener();

  public static HonPrivateTransferListener getInstance() { return INSTANCE; }

  private final Map<BacnetComm, CopyOnWriteArrayList<IPrivateTransferClient>> clients = new ConcurrentHashMap<>();

  public void registerListener(BBacnetNetwork network, IPrivateTransferClient client, int serviceId)
  {
    BacnetComm comm = network.getBacnetComm();
    clients.computeIfAbsent(comm, c -> {
      CopyOnWriteArrayList<IPrivateTransferClient> list = new CopyOnWriteArrayList<>();
      c.registerBacnetListener((BacnetComm.PrivateTransferListener)(confirmed, vendorId, service, data, source) ->
        dispatch(list, confirmed, vendorId, service, data, source), serviceId);
      return list;
    }).addIfAbsent(client);
  }

  public void unregisterListener(IPrivateTransferClient client, int serviceId)
  {
    for (CopyOnWriteArrayList<IPrivateTransferClient> list : clients.values()) list.remove(client);
  }

  private static byte[] dispatch(Iterable<IPrivateTransferClient> list, boolean confirmed, long vendorId, long service,
                                 byte[] data, BBacnetAddress source) throws BacnetException
  {
    byte[] answer = null;
    for (IPrivateTransferClient c : list)
    {
      if (!confirmed) c.handleUnconfirmedPrivateTransfer(vendorId, service, data, source);
      else if (answer == null) answer = c.handleConfirmedPrivateTransfer(vendorId, service, data, source);
    }
    return answer;
  }
}
