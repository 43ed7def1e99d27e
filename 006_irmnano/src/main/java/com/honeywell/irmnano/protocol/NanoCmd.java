package com.honeywell.irmnano.protocol;

/**
 * A command run on an IRM controller through its protocol service; the answer fills the same
 * command, with the request status (0 for success).
 */
public abstract class NanoCmd
{
    private int requestStatus;

    public int getRequestStatus() { return requestStatus; }
    public void setRequestStatus(int requestStatus) { this.requestStatus = requestStatus; }
}
