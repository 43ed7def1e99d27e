/* Stand-in of the host framework's BacnetStackException: the BACnet stack could not send or receive a packet. */
package com.tridium.bacnet.stack;

import javax.baja.bacnet.BacnetException;

public class BacnetStackException extends BacnetException
{
  public BacnetStackException(String msg) { super(msg); }
}
