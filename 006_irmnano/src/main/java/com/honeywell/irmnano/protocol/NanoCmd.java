package com.honeywell.irmnano.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A command run on an IRM controller through its protocol service; the answer fills the same
 * command, with the request status (0 for success). On the wire a request is the command's code
 * and its request data; an answer is the request status and, on success, the answer's data.
 */
public abstract class NanoCmd
{
    private int requestStatus;

    public int getRequestStatus() { return requestStatus; }
    public void setRequestStatus(int requestStatus) { this.requestStatus = requestStatus; }

    /** The command's code on the controller; a command sent through the protocol service names its own. */
    public int getCode() { return 0; }

    /** Writes the request's data, after the code. */
    public void encodeRequest(DataOutputStream out) throws IOException {}

    /** Reads the answer's data, after a request status of 0. */
    public void decodeResponse(DataInputStream in) throws IOException {}
}
