/*
 * Shared string constants for the flow balancer, gathered in an interface so implementing classes
 * can use them unqualified; each value is matched as literal text, so editing one changes what
 * gets looked up.
 */
package com.honeywell.flowbalancer.util;

public interface IFlowBalancingConstants {


	public static final String COMMON_TEMPLATE="ComFBTemplate";
	public static final String PROD_SPEC_TEMPLATE="ProdFBTemplate";
	public static final String ACTUATOR_TRAVEL_TIME="actuatorTravelTime";
	public static final String PROD_TEMPLATE_KEY="ProdTemplateKey";
	public static final String VAV_PARAM_ENUM_NAME="VavParamEnumName";
	public static final String VAV_PARAM="VavParam";
	public static final String POINT_NAME="PointName";
	public static final String POINT_VALUE="PointValue";
	public static final String BALANCING_POINTS="balancingPoints";

}
