/*
 * Declares shared string constants only: keys for a user, a balanced state and a device's type,
 * name and slot path, plus a module name and two flow-balancing event names.
 */
package com.honeywell.flowbalancer;

public interface IBalancerFilters
{
    public static final String USER_ID = "userId";
    public static final String IS_BALANCED = "isBalanced";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_SLOT_PATH = "deviceSlotPath";
    public static final String BALANCER_MODULE_NAME = "airFlowBalancer";

    /**
     * Marks the start and stop of flow balancing.
     */
    public static final String FLOW_BALANCING_START_TOPIC = "flowBalancingStarted";
    public static final String FLOW_BALANCING_STOP_ACTION = "flowBalancingStopped";
}
