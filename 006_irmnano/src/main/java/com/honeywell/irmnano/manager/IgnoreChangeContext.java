package com.honeywell.irmnano.manager;

import javax.baja.sys.BasicContext;

/**
 * Context of a write that the program model makes itself and that changed() must not report.
 */
public class IgnoreChangeContext extends BasicContext
{
}
