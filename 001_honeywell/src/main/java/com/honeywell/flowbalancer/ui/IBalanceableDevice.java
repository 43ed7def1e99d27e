package com.honeywell.flowbalancer.ui;

/**
 * This interface must be implemented by devices that are "Balanceable" by the 
 * balancing tool.
 *
 */
public interface IBalanceableDevice {
	/**
	 * Will load the network objects under this component.
	 */
	public void loadNetworkObjects();
}
