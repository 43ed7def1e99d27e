package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.INotificationHandler;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BZelixParam extends BSylkParam {

	// Status is always reported as ok.
	@Override
	public BStatus fetchStatus() {
		return BStatus.ok;
	}
	
	// No-op for this parameter type.
	@Override
	public void updateStatus(BStatus status) {
	}
	
	// No-op for this parameter type.
	@Override
	public void notify(INotificationHandler handler, Property property, BStatus oldStatus, String oldValue, float oldRawVal) {
	}
	
	// No-op for this parameter type.
	@Override
	public void readAndUpdateParameterValueFromOnlineSylkDevice() {	
	}
	
	// +------------------------------------------------------------------------
	// Type
	// +------------------------------------------------------------------------

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BZelixParam.class);

}
