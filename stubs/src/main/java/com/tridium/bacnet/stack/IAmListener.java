/* Stand-in of the host's I-Am listener: told of each I-Am the network's comm receives. */
package com.tridium.bacnet.stack;

import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface IAmListener
{
  void receiveIAm(IAmRequest request, BBacnetAddress source);
}
