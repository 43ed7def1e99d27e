package com.honeywell.irmnano.manager;

/**
 * Texts the station gives about controller operations that went well, as NanoError names those
 * that failed; a constant's text has the lexicon key "NanoMessage.&lt;name&gt;".
 */
public enum NanoMessage
{
    APPLICATION_DOWNLOAD_OK
}
