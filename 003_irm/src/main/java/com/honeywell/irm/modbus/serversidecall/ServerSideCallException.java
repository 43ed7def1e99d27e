package com.honeywell.irm.modbus.serversidecall;

/**
 * Exception raised by server side calls.
 */
public class ServerSideCallException extends Exception
{

  /**
   * Checked exception carrying only a message. Callers must catch it or declare it.
   */
  public ServerSideCallException(String message)
  {
    super(message);
  }
}
