package com.honeywell.irmnano.manager;

/**
 * Whether a terminal update adds a terminal block or deletes it.
 */
public enum TerminalUpdateStatus
{
    ADD, DELETE
}
