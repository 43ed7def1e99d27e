/*
 * Holds the setpoint settings of a TR42 device (display type, setpoint type, decimals, wiresheet
 * unit, step size and low/high limits) as station properties and moves them between the station
 * and the online device. writeSylkParameterValueToOnlineSylkDevice sends both limits and the
 * display type through the container and raises a write flag for each limit. Polled replies come
 * back through notify, which applies them under a PollFromWallModuleContext so that changed
 * ignores them, and clears a flag once the written value is echoed. changed pushes the wiresheet
 * unit out to the device's temperature parameters and revalidates the parent, started pulls the
 * unit back in, and doValidate checks the limits against unit- and type-dependent ranges.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR42SylkDevice;
import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.compiler.BTR42PVIDHolder;
import com.honeywell.sylkdevice.enums.BParameterTempUnitsEnum;
import com.honeywell.sylkdevice.enums.BSetpointTypesEnum;
import com.honeywell.sylkdevice.enums.BTR42IncrementDecrementValueEnum;
import com.honeywell.sylkdevice.enums.BTR4XParameterDecimalsEnum;
import com.honeywell.sylkdevice.enums.BTr42SetptTypeEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.math.BigDecimal;
import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTR42NWSetpointAdditionalConfig extends BTR42SylkDeviceAdditionalConfig {

	/**
	 * Built once at class load by running each entry through unmask. Entries are used both as
	 * lexicon keys and as fragments of message text, and also as the slot name used to look up the
	 * device's PVID holder, so entries must keep their positions.
	 */
	private static final String[] lookupStrings; static { lookupStrings = new String[]{unmask("m[kuflko"), unmask("miwuq"), unmask("gu}dgkkn"), unmask("gu}dgkknJ"), unmask("e}~cqvmq"), unmask("cwkyq"), unmask("ufmds5nt"), unmask("huymiu"), unmask("bmizKfhu"), unmask("fipnuk5nt"), unmask("buztn"), unmask("qoull3jum~z4tzvkkavv"), unmask("huymiajs|j"), unmask("qoull3nuk`4tzvkkavv")}; }

	// Reverses the XOR masking applied to the string table
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five over the character index, so index 7 (7 % 5 = 2) is
			// XORed with 93. Applying the same XOR again restores the input, which makes the
			// routine its own inverse.
			switch (i % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal table entries share a single String instance.
		return new String(chars).intern();
	}


	//region Property "displayType"

	/**
	 * Get the {@code displayType} property.
	 *
	 * @see #setDisplayType
	 */
	public BEnum getDisplayType() {
		return (BEnum) get(displayType);
	}

	/**
	 * Set the {@code displayType} property.
	 *
	 * @see #getDisplayType
	 */
	public void setDisplayType(BEnum v) {
		set(displayType, v, null);
	}

	public static final Property displayType = newProperty(0, BSetpointTypesEnum.DEFAULT, null);
	//endregion Property "displayType"


	//region Property "setpointType"

	/**
	 * Get the {@code setpointType} property.
	 *
	 * @see #setSetpointType
	 */
	public BEnum getSetpointType() {
		return (BEnum) get(setpointType);
	}

	/**
	 * Set the {@code setpointType} property.
	 *
	 * @see #getSetpointType
	 */
	public void setSetpointType(BEnum v) {
		set(setpointType, v, null);
	}

	public static final Property setpointType = newProperty(0, BTr42SetptTypeEnum.DEFAULT, null);
	//endregion Property "setpointType"


	//region Property "numberOfDecimals"

	/**
	 * Get the {@code numberOfDecimals} property.
	 *
	 * @see #setNumberOfDecimals
	 */
	public BEnum getNumberOfDecimals() {
		return (BEnum) get(numberOfDecimals);
	}

	/**
	 * Set the {@code numberOfDecimals} property.
	 *
	 * @see #getNumberOfDecimals
	 */
	public void setNumberOfDecimals(BEnum v) {
		set(numberOfDecimals, v, null);
	}

	public static final Property numberOfDecimals = newProperty(0, BTR4XParameterDecimalsEnum.DEFAULT, null);
	//endregion Property "numberOfDecimals"


	//region Property "wiresheetUnit"

	/**
	 * Get the {@code wiresheetUnit} property.
	 *
	 * @see #setWiresheetUnit
	 */
	public BEnum getWiresheetUnit() {
		return (BEnum) get(wiresheetUnit);
	}

	/**
	 * Set the {@code wiresheetUnit} property.
	 *
	 * @see #getWiresheetUnit
	 */
	public void setWiresheetUnit(BEnum v) {
		set(wiresheetUnit, v, null);
	}

	public static final Property wiresheetUnit = newProperty(0, BParameterTempUnitsEnum.DEFAULT, null);
	//endregion Property "wiresheetUnit"


	//region Property "incrementDecrement"

	/**
	 * Get the {@code incrementDecrement} property.
	 *
	 * @see #setIncrementDecrement
	 */
	public BEnum getIncrementDecrement() {
		return (BEnum) get(incrementDecrement);
	}

	/**
	 * Set the {@code incrementDecrement} property.
	 *
	 * @see #getIncrementDecrement
	 */
	public void setIncrementDecrement(BEnum v) {
		set(incrementDecrement, v, null);
	}

	/**
	 * Unlike the other enum properties, the step defaults to a specific member rather than the
	 * enum's DEFAULT.
	 */
	public static final Property incrementDecrement = newProperty(0, BTR42IncrementDecrementValueEnum.one, null);
	//endregion Property "incrementDecrement"


	//region Property "lowLimit"

	/**
	 * Get the {@code lowLimit} property.
	 *
	 * @see #setLowLimit
	 */
	public float getLowLimit() {
		return getFloat(lowLimit);
	}

	/**
	 * Set the {@code lowLimit} property.
	 *
	 * @see #getLowLimit
	 */
	public void setLowLimit(float v) {
		setFloat(lowLimit, v, null);
	}

	/**
	 * The defaults of 50 and 149 equal the Fahrenheit bounds checked in validateAbsoluteLimits, so
	 * a fresh component passes that check.
	 */
	public static final Property lowLimit = newProperty(0, 50f, null);
	//endregion Property "lowLimit"


	//region Property "highLimit"

	/**
	 * Get the {@code highLimit} property.
	 *
	 * @see #setHighLimit
	 */
	public float getHighLimit() {
		return getFloat(highLimit);
	}

	/**
	 * Set the {@code highLimit} property.
	 *
	 * @see #getHighLimit
	 */
	public void setHighLimit(float v) {
		setFloat(highLimit, v, null);
	}

	public static final Property highLimit = newProperty(0, 149f, null);
	//endregion Property "highLimit"


	//region Property "lowLimitWriteFlag"

	/**
	 * Get the {@code lowLimitWriteFlag} property.
	 *
	 * @see #setLowLimitWriteFlag
	 */
	public boolean getLowLimitWriteFlag() {
		return getBoolean(lowLimitWriteFlag);
	}

	/**
	 * Set the {@code lowLimitWriteFlag} property.
	 *
	 * @see #getLowLimitWriteFlag
	 */
	public void setLowLimitWriteFlag(boolean v) {
		setBoolean(lowLimitWriteFlag, v, null);
	}

	/**
	 * The write flag uses a different flag mask from the user settings, and changed ignores edits
	 * to it.
	 */
	public static final Property lowLimitWriteFlag = newProperty(7, false, null);
	//endregion Property "lowLimitWriteFlag"


	//region Property "highLimitWriteFlag"

	/**
	 * Get the {@code highLimitWriteFlag} property.
	 *
	 * @see #setHighLimitWriteFlag
	 */
	public boolean getHighLimitWriteFlag() {
		return getBoolean(highLimitWriteFlag);
	}

	/**
	 * Set the {@code highLimitWriteFlag} property.
	 *
	 * @see #getHighLimitWriteFlag
	 */
	public void setHighLimitWriteFlag(boolean v) {
		setBoolean(highLimitWriteFlag, v, null);
	}

	public static final Property highLimitWriteFlag = newProperty(7, false, null);
	//endregion
	@Override
	public Type getType() {
		return TYPE;
	}


	@Override
	public void changed(Property prop, Context cx) {

		// Polled values arrive with PollFromWallModuleContext, and returning here keeps them from
		// re-running validation and unit propagation. Flag toggles are skipped for the same
		// reason.
		if (!(Sys.isStation()) || cx instanceof PollFromWallModuleContext || prop == lowLimitWriteFlag || prop == highLimitWriteFlag) {
			return;
		}
		// Edits made before the station reaches steady state are ignored entirely, including the
		// super call.
		if (!(Sys.atSteadyState())) {
			return;
		}
		super.changed(prop, cx);
		// Everything below needs a parent parameter that is running; otherwise only the superclass
		// handling has taken place.
		if (!BSylkDevice.isParantSylkParamAndRunning(this)) {
			return;
		}
		// The unit is pushed only to TR42 devices. Other edited properties skip straight to
		// revalidation.
		if (prop == wiresheetUnit) {
			BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
			if (null == sylkContainer) {
				return;
			}
			BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam((BSylkParam) this.getParent(), sylkContainer);
			if (null == sylkDevice) {
				return;
			}
			if (sylkDevice instanceof BTR42SylkDevice) {
				applyWiresheetUnitToDevice(sylkContainer, sylkDevice);
			}
		}
		// Revalidation runs on every accepted change, so the parent's fault list follows the
		// current values.
		BSylkParam parent = BSylkDevice.getSylkParam(this);
		parent.validateSylkParam();

	}

	/**
	 * Converts by ordinal, so the wiresheet unit enum and the temperature parameter's unit enum
	 * must keep matching ordinals.
	 */
	private void applyWiresheetUnitToDevice(BISylkContainer sylkContainer, BSylkDevice sylkDevice) {
		for (Object param : sylkDevice.getSylkParams(sylkContainer)) {
			BSylkParam child = (BSylkParam) param;
			if (child instanceof BTemperatureParam) {
				((BTemperatureParam) child).setTemperatureUnit(BParameterTempUnitsEnum.make(this.getWiresheetUnit().getOrdinal()));
			}
		}
	}


	@Override
	public void started() throws Exception {
		// Outside a station, even super.started() is skipped.
		if (!(Sys.isStation())) {
			return;
		}
		super.started();
		BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
		if (null == sylkContainer) {
			return;
		}
		BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam((BSylkParam) this.getParent(), sylkContainer);
		if (null == sylkDevice) {
			return;
		}
		if (sylkDevice instanceof BTR42SylkDevice) {
			// This walks every parameter of the device, so when several temperature parameters
			// exist, the unit of the last one visited wins.
			for (Object param : sylkDevice.getSylkParams(sylkContainer)) {
				BSylkParam sylkParam = (BSylkParam) param;
				if (sylkParam instanceof BTemperatureParam) {
					this.setWiresheetUnit(BParameterTempUnitsEnum.make(((BTemperatureParam) sylkParam).getTemperatureUnit().getOrdinal()));
				}
			}
		}
	}

	/**
	 * Quietly does nothing when the container, the parent parameter or an assigned device is
	 * missing. Raising each flag right after its write lets notify reject stale poll values until
	 * the device echoes the written limit.
	 */
	public void writeSylkParameterValueToOnlineSylkDevice() {

		BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
		if (null == sylkContainer) {
			return;
		}

		BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
		if (null == sylkParam) {
			return;
		}
		BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(sylkParam, sylkContainer);
		if (SylkUtil.isSylkDeviceNullOrNotAssigned(sylkDevice)) {
			return;
		}
		// Each limit's host PVID is resolved from its own slot on this component.
		int hostPVID_LowLimit_SetPt = SylkUtil.getHostPVIDsForSlot(this, lowLimit);
		sylkContainer.writeSylkPVID(sylkParam, lowLimit, hostPVID_LowLimit_SetPt, this.getLowLimit());
		this.setLowLimitWriteFlag(true);

		int hostPVID_HighLimit_SetPt = SylkUtil.getHostPVIDsForSlot(this, highLimit);
		sylkContainer.writeSylkPVID(sylkParam, highLimit, hostPVID_HighLimit_SetPt, this.getHighLimit());
		this.setHighLimitWriteFlag(true);

		// The display-type PVID sits on a holder child of the device rather than on this
		// component, so this write targets the device, not the parameter.
		BTR42PVIDHolder tr42PvidHolder = (BTR42PVIDHolder) sylkDevice.get(lookupStrings[5]);
		int hostPVID_DisplayType = tr42PvidHolder.getTempSetPointTypeHostPvid();
		sylkContainer.writeSylkPVID(sylkDevice, this.displayType, hostPVID_DisplayType, this.getDisplayType().getOrdinal());

	}

	/**
	 * Each read only issues a request; the values arrive later through notify.
	 */
	public void readAndUpdateParameterValueFromSylkDevice(BISylkContainer sylkContainer) {
		readSetpointTypeFromSylkDevice(sylkContainer);
		readHighLimitFromSylkDevice(sylkContainer);
		readLowLimitFromSylkDevice(sylkContainer);

	}

	private void readSetpointTypeFromSylkDevice(BISylkContainer sylkContainer) {

		BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam((BSylkParam) this.getParent(), sylkContainer);
		if (null == sylkDevice) {
			return;
		}
		// The holder is fetched by a name taken from the string table, and the display type is
		// read back into this component's displayType slot.
		BTR42PVIDHolder tr42PvidHolder = (BTR42PVIDHolder) sylkDevice.get(lookupStrings[4]);
		int hostPVID_SetPt = tr42PvidHolder.getTempSetPointTypeHostPvid();
		sylkContainer.readSylkPVID(this, displayType, hostPVID_SetPt);
	}

	private void readHighLimitFromSylkDevice(BISylkContainer sylkContainer) {
		int hostPVID_HIghLimit_SetPt = SylkUtil.getHostPVIDsForSlot(this, highLimit);
		sylkContainer.readSylkPVID(this, highLimit, hostPVID_HIghLimit_SetPt);
	}

	private void readLowLimitFromSylkDevice(BISylkContainer sylkContainer) {
		int hostPVID_LowLimit_SetPt = SylkUtil.getHostPVIDsForSlot(this, lowLimit);
		sylkContainer.readSylkPVID(this, lowLimit, hostPVID_LowLimit_SetPt);
	}

	/**
	 * Gets the result of a read or write for one property, and applies the value only if the
	 * device is unmodified, a parameter is present and the status is ok.
	 */
	@Override
	public void notify(INotificationHandler notificationHandler, Property property, BStatus status, String msg, float value) {
		boolean isDeviceModified = SylkUtil.isSylkDeviceModified(notificationHandler);
		if (isDeviceModified) {
			return;
		}
		BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
		if (null == sylkParam) {
			return;
		}
		// Status and fault cause are recorded before the ok check, so a failed read still marks
		// the parent.
		sylkParam.updateStatus(status);
		sylkParam.setFaultCause(msg);
		if (status != BStatus.ok) {
			return;
		}
		// NaN, infinite values and a value exactly equal to Float.MAX_VALUE are all dropped
		// without changing any property.
		if (Float.isNaN(value) || Float.isInfinite(value)
				|| BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(Float.MAX_VALUE)) == 0) {
			return;
		}
		// One shared context marks every set below as coming from the device, so changed returns
		// early for each of them.
		PollFromWallModuleContext c = new PollFromWallModuleContext();
		if (property == displayType) {
			// The float is truncated to an int ordinal; for example, 2.0 selects member 2.
			this.set(displayType, BSetpointTypesEnum.make((int) value), c);
		}
		if (property == highLimit) {
			// while a write is pending, only the written value is accepted
			if (this.getHighLimitWriteFlag()) {
				// The BigDecimal comparison is exact. For example, after writing 80, a poll
				// returning 78 is dropped while a poll returning 80 is applied and clears the
				// flag.
				if (BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(this.getHighLimit())) != 0) {
					return;
				}
			}
			this.set(highLimit, BFloat.make(value), c);
			this.setHighLimitWriteFlag(false);
		}
		// Same handshake as highLimit, using lowLimitWriteFlag.
		if (property == lowLimit) {
			if (this.getLowLimitWriteFlag()) {
				if (BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(this.getLowLimit())) != 0) {
					return;
				}
			}
			this.set(lowLimit, BFloat.make(value), c);
			this.setLowLimitWriteFlag(false);
		}
	}

	/**
	 * Adds this component's messages to the superclass list and returns that same list.
	 */
	@Override
	public List<String> doValidate() {
		List<String> supperMessages = super.doValidate();

		BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
		if (null == sylkParam) {
			return supperMessages;
		}
		// A NaN limit adds one message and returns at once, so none of the range checks run. The
		// first argument is a path built from the parameter name, table fragments, this
		// component's name and the parameter's handle ord.
		if (Float.isNaN(this.getLowLimit())) {
			supperMessages.add(SylkDeviceLexicon.getLexicon().getText(
					lookupStrings[11],
					new String[]{sylkParam.getName() + lookupStrings[7] + this.getName() + lookupStrings[10] + sylkParam.getHandleOrd().toString(),
							this.getLowLimit() + "",
							this.lowLimit.getName()}));
			return supperMessages;
		}
		if (Float.isNaN(this.getHighLimit())) {
			supperMessages.add(SylkDeviceLexicon.getLexicon().getText(
					lookupStrings[13],
					new String[]{sylkParam.getName() + lookupStrings[12] + this.getName() + lookupStrings[6] + sylkParam.getHandleOrd().toString(),
							this.getHighLimit() + "",
							this.highLimit.getName()}));
			return supperMessages;
		}

		// Any setpoint type other than absolute or relative skips the range check but still gets
		// the ordering and step checks.
		if (this.getSetpointType().equals(BTr42SetptTypeEnum.absolute)) {
			validateAbsoluteLimits(supperMessages);
		} else if (this.getSetpointType().equals(BTr42SetptTypeEnum.relative)) {
			validateRelativeLimits(supperMessages);
		}

		// Equal limits pass; only a low limit strictly above the high limit is reported.
		if (this.getLowLimit() > this.getHighLimit()) {
			supperMessages.add(SylkDeviceLexicon.getLexicon().getText(lookupStrings[8]));
		}

		// The cast requires incrementDecrement to hold the specific enum type.
		BTR42IncrementDecrementValueEnum incrementDecrementValueEnum = (BTR42IncrementDecrementValueEnum) this.getIncrementDecrement();
		// A half-unit step conflicts with zero decimals, and the message is given 0 as its
		// argument.
		if (this.getNumberOfDecimals().getOrdinal() == 0 && incrementDecrementValueEnum.equals(BTR42IncrementDecrementValueEnum.point_five)) {
			supperMessages.add(SylkDeviceLexicon.getLexicon().getText(lookupStrings[9], new String[]{Integer.toString(0)}));
		}

		return supperMessages;
	}

	/**
	 * Units other than fahrenheit fall through to the Celsius bounds. Only low against the minimum
	 * and high against the maximum are checked, so, for example, in Fahrenheit a high of 10 adds a
	 * message with -9 and 9.
	 */
	private void validateRelativeLimits(List<String> supperMessages) {
		//for F the range is -9 to 9
		if (this.getWiresheetUnit().equals(BParameterTempUnitsEnum.fahrenheit)) {
			final int temperatureFMinValue = -9;
			final int temperatureFMaxValue = 9;
			// At most one message is added, even when both limits are out of range.
			if (this.getLowLimit() < temperatureFMinValue || this.getHighLimit() > temperatureFMaxValue) {
				supperMessages.add(SylkDeviceLexicon.getLexicon().getText(lookupStrings[2], new String[]{String.valueOf(temperatureFMinValue), String.valueOf(temperatureFMaxValue)}));
			}
			return;
		}
		//for C the range is -5 to 5
		final int temperatureCMinValue = -5;
		final int temperatureCMaxValue = 5;
		if (this.getLowLimit() < temperatureCMinValue || this.getHighLimit() > temperatureCMaxValue) {
			supperMessages.add(SylkDeviceLexicon.getLexicon().getText(lookupStrings[3], new String[]{String.valueOf(temperatureCMinValue), String.valueOf(temperatureCMaxValue)}));
		}

	}

	/**
	 * Same structure as the relative check, but with absolute bounds; for example, in Celsius a
	 * low of 8 adds a message with 10 and 65.
	 */
	private void validateAbsoluteLimits(List<String> supperMessages) {
		//for F the range is 50 to 149
		if (this.getWiresheetUnit().equals(BParameterTempUnitsEnum.fahrenheit)) {
			final int temperatureFMinValue = 50;
			final int temperatureFMaxValue = 149;
			// The comparison is against int bounds widened to float, so 149.5 is over the
			// Fahrenheit maximum while 149 is allowed.
			if (this.getLowLimit() < temperatureFMinValue || this.getHighLimit() > temperatureFMaxValue) {
				supperMessages.add(SylkDeviceLexicon.getLexicon().getText(lookupStrings[1], new String[]{String.valueOf(temperatureFMinValue), String.valueOf(temperatureFMaxValue)}));
			}
			return;
		}
		//for C the range is 10 to 65
		final int temperatureCMinValue = 10;
		final int temperatureCMaxValue = 65;
		if (this.getLowLimit() < temperatureCMinValue || this.getHighLimit() > temperatureCMaxValue) {
			supperMessages.add(SylkDeviceLexicon.getLexicon().getText(lookupStrings[0], new String[]{String.valueOf(temperatureCMinValue), String.valueOf(temperatureCMaxValue)}));
		}

	}

	//region Type
	public static final Type TYPE = Sys.loadType(BTR42NWSetpointAdditionalConfig.class);
	//endregion Type

}
