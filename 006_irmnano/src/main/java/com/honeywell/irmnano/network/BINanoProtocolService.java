package com.honeywell.irmnano.network;

import com.honeywell.irmnano.protocol.NanoCmd;

/**
 * The protocol service a controller is reached through: runs a command on the controller and
 * waits for its answer.
 */
public interface BINanoProtocolService
{
    NanoCmd runCommandWait(NanoCmd command) throws Exception;
}
