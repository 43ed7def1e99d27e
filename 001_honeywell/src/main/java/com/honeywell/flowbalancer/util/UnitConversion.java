package com.honeywell.flowbalancer.util;

import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;

/**
 * This class is used for all unit conversion requirements of the flow balancer.
 *
 */

public final class UnitConversion {

	/*
	 * Units in FlowBalancer should be set to one of these units
	 */
	public static final String INCHES_OF_WATER_UNIT = "inches of water";

	public static final String CUBIC_FEET_PER_MINUTE_UNIT = "cubic feet per minute";

	public static final String SQUARE_FOOT_UNIT = "square foot";

	public static final String PERCENT_UNIT = "percent";

	public static final String LITERS_PER_SECOND_UNIT = "liters per second";

	public static final String PASCAL_UNIT = "pascal";

	public static final String SQUARE_METER_UNIT = "square meter";

	// Engineering unit in which values are displayed
	private static BUnitConversion engineeringUnit = BUnitConversion
			.make(2);

	/**
	 * @return Returns the engineeringUnit.
	 */
	public static BUnitConversion getEngineeringUnit() {
		// Shared by the whole process. setEngineeringUnit replaces it for all later conversions by
		// every caller.
		return engineeringUnit;
	}

	/**
	 * @param engineeringUnit
	 *            The engineeringUnit to set.
	 */
	public static void setEngineeringUnit(BUnitConversion engineeringUnit) {
		// Callers must pass a non-null conversion, because all three conversion methods call
		// getDesiredUnit on it.
		UnitConversion.engineeringUnit = engineeringUnit;
	}

	/**
	 * Converts the nativeValue to the engineering unit specified by the preferred
	 * units setting in UnitConversion.
	 * 
	 * @param nativeValue
	 *            The nativeValue that is to converted to engineering units
	 * @param nativeUnit
	 *            The native unit of the nativeValue
	 */
	public static double getDisplayValue(double nativeValue, BUnit nativeUnit)
			throws LocalizableRuntimeException {
		// Make sure the units are legit
		if (null == nativeUnit)
			return nativeValue;

		BUnitConversion conv = UnitConversion.getEngineeringUnit();

		// Converts from the native unit to the desired unit. For example, if the desired unit for
		// cubic feet per minute is liters per second, 100 converts to about 47.19.
		return nativeUnit.convertTo(conv.getDesiredUnit(nativeUnit),
				nativeValue);
	}

	/**
	 * Converts the engineering unit to the nativeValue in the native unit of the
	 * system.
	 * 
	 * @param displayValue
	 *            The dispalyValue given by the dialog box.
	 * @param nativeUnit
	 *            The native unit of the system.
	 */
	public static double getNativeValue(double displayValue, BUnit nativeUnit)
			throws LocalizableRuntimeException {
		// Make sure the units are legit
		if (null == nativeUnit)
			return displayValue;

		BUnitConversion conv = UnitConversion.getEngineeringUnit();

		// The inverse of getDisplayValue under the same setting, so a display value typed by the
		// user maps back to native units.
		return conv.getDesiredUnit(nativeUnit)
				.convertTo(nativeUnit, displayValue);
	}

	/**
	 * Returns the Unit that the UnitConversion setEngineeringUnit wants the
	 * nativeUnit to be displayed in.
	 * 
	 * @param nativeUnit
	 *            The nativeUnit in which the system is understood.
	 * @return the Unit that the actualValue be displayed in.
	 */
	public static BUnit getDisplayUnit(BUnit nativeUnit)
			throws LocalizableRuntimeException {
		BUnitConversion conv = UnitConversion.getEngineeringUnit();
		return conv.getDesiredUnit(nativeUnit);
	}

}
