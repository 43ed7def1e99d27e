/* Stand-in of the host's decoded I-Am request: the sender's device object id and what it announces. */
package com.tridium.bacnet.services.unconfirmed;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class IAmRequest
{
  private final BBacnetObjectIdentifier objectId;
  private final int maxApduLengthAccepted;
  private final int vendorId;

  public IAmRequest(BBacnetObjectIdentifier objectId, int maxApduLengthAccepted, int vendorId)
  {
    this.objectId = objectId;
    this.maxApduLengthAccepted = maxApduLengthAccepted;
    this.vendorId = vendorId;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public int getMaxApduLengthAccepted() { return maxApduLengthAccepted; }
  public int getVendorId() { return vendorId; }
}
