/*
 * Checks that the component's setUnitConversion action, invoked from the shell, sets
 * UnitConversion's global engineering unit. It takes a name or an ordinal: "metric" by name, then
 * none by 0.
 */
package com.honeywell.flowbalancer.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.util.UnitConversion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.units.BUnitConversion;

import org.junit.jupiter.api.Test;

import shell.Shell;

class BBalancerComponentTest {

	@Test
	void setUnitConversionFromTheShellSetsTheBalancersEngineeringUnit() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Shell shell = new Shell(new PrintStream(buf));
		shell.execute("add /Drivers unitBalancer com.honeywell.flowbalancer.ui.BBalancerComponent");
		shell.execute("invoke /Drivers/unitBalancer setUnitConversion metric");
		// The shell prints errors to its stream, so no "error" in the output means the action ran.
		assertFalse(buf.toString().contains("error"), buf.toString());
		assertSame(BUnitConversion.metric, UnitConversion.getEngineeringUnit());
		shell.execute("invoke /Drivers/unitBalancer setUnitConversion 0");
		assertSame(BUnitConversion.none, UnitConversion.getEngineeringUnit());
	}
}
