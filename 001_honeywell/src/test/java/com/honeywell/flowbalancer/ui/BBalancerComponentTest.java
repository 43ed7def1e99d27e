package com.honeywell.flowbalancer.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.util.UnitConversion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;

import org.junit.jupiter.api.Test;

import shell.Shell;

class BBalancerComponentTest {

	@Test
	void setUnitConversionFromTheShellChangesTheBalancersDisplayUnits() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Shell shell = new Shell(new PrintStream(buf));
		shell.execute("add /Drivers unitBalancer com.honeywell.flowbalancer.ui.BBalancerComponent");
		shell.execute("invoke /Drivers/unitBalancer setUnitConversion metric");
		assertFalse(buf.toString().contains("error"), buf.toString());
		assertEquals(BUnitConversion.metric, UnitConversion.getEngineeringUnit());
		BUnit cfm = BUnit.getUnit(UnitConversion.CUBIC_FEET_PER_MINUTE_UNIT);
		assertEquals(47.19, UnitConversion.getDisplayValue(100, cfm), 0.01);
		assertEquals(100, UnitConversion.getNativeValue(UnitConversion.getDisplayValue(100, cfm), cfm), 1e-9);

		shell.execute("invoke /Drivers/unitBalancer setUnitConversion 0");
		assertEquals(100, UnitConversion.getDisplayValue(100, cfm), 1e-9, "none keeps native units");
		shell.execute("invoke /Drivers/unitBalancer setUnitConversion english");
		assertEquals(BUnit.getUnit("square foot"), UnitConversion.getDisplayUnit(BUnit.getUnit("square meter")));
	}
}
