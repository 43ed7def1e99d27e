package com.honeywell.irmnano.sylk;

/**
 * Marks a function block that stands for a Sylk bus device; its removal from a folder is handled
 * by the folder's Sylk bookkeeping.
 */
public interface BISylkDeviceFunctionBlock
{
}
