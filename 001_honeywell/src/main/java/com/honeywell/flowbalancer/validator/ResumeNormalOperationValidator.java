/*
 * Checks data for resuming normal operation by turning on the object-name check, then running
 * VavDeviceValidator.
 */
package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

public class ResumeNormalOperationValidator extends VavDeviceValidator {

  @Override
  public boolean validate(DynamicBean data){
    checkObjectName = true;
    return super.validate(data);
  }

}
