/*
 * Adds no behaviour to TR7XResourceCalculator; it only declares its own Baja type and forwards the
 * device name and model to the parent constructor unchanged.
 */
package com.honeywell.sylkdevice.resource.calculator;

import javax.baja.sys.BEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class TR75ResourceCalculator extends TR7XResourceCalculator 
{

	
	//type
	public static final Type TYPE = Sys.loadType(TR75ResourceCalculator.class);
	
	/** Get the type */
	@Override
	public Type getType(){ return TYPE; }
	
	/**
	 * Constructor
	 * @param TR7X
	 * @param model
	 */
	public TR75ResourceCalculator(String TR7X, BEnum model) 
	{
		super(TR7X, model);
	}
	
	
}
