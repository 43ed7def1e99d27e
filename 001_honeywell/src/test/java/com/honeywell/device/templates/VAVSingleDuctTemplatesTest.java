/*
 * Drives the single-duct VAV actions template of a box built through the shell and checks what it
 * reads and writes. Each test builds its own box with VavBoxes and gets the template by path. It
 * writes parameters through setParam and reads them back with get. Balancer actions are run as
 * shell commands on the box's balancer and its request struct. Their effects are then read from
 * the template or from the shown values. UnitConversion's engineering unit is global state, so a
 * test that depends on display units sets it first.
 */
package com.honeywell.device.templates;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.BWsVavBalancer;
import com.honeywell.flowbalancer.BWsVavDevice;
import com.honeywell.flowbalancer.VavBoxes;
import com.honeywell.flowbalancer.device.objects.BBalancingMethod;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;
import com.honeywell.flowbalancer.device.objects.BVAVParam;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;
import com.honeywell.flowbalancer.util.UnitConversion;

import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;

import org.junit.jupiter.api.Test;

import shell.Shell;

class VAVSingleDuctTemplatesTest {

	/**
	 * VavBoxes.box adds each box's template under the name ComFBTemplate; the cast fails if that
	 * path holds another type.
	 */
	private static BVAVSingleDuctActionsTemplate template(String box) {
		return (BVAVSingleDuctActionsTemplate) Shell.resolve("/Drivers/" + box + "/ComFBTemplate");
	}

	/**
	 * Wraps name and value in a fresh BVAVParam, the only form setVAVParam takes.
	 */
	private static void setParam(BVAVSingleDuctActionsTemplate t, BVAVParamEnum name, BSimple value) {
		BVAVParam p = new BVAVParam();
		p.setParamName(name);
		p.setParamValue(value);
		t.setVAVParam(p);
	}

	/**
	 * The cast to BDouble throws for parameters whose value is an enum or a unit; those are read
	 * with getVAVParam directly instead.
	 */
	private static double get(BVAVSingleDuctActionsTemplate t, BVAVParamEnum name) {
		return ((BDouble) t.getVAVParam(name)).getDouble();
	}

	/** Open to maximum at the given setpoint and read the flow until it has settled there. */
	private static void settleAtMax(BVAVSingleDuctActionsTemplate t, double setpoint) {
		setParam(t, BVAVParamEnum.MaxFlowCoolSetpoint, BDouble.make(setpoint));
		setParam(t, BVAVParamEnum.FlowControl, BVAVFlowControlEnum.OpenMaximum);
		// Forty reads give the flow time to reach the setpoint. The kBox check of 400 within 0.01
		// right after this call depends on that count being enough.
		for (int i = 0; i < 40; i++) {
			get(t, BVAVParamEnum.SensedAirFlow);
		}
	}

	@Test
	void sampledFlowAndPressureInDisplayUnitsGiveTheKFactorInTheBoxsUnits() throws Exception {
		// In metric display units the measured flow and the K factor below pass through a unit
		// conversion, while the box itself works in cfm.
		UnitConversion.setEngineeringUnit(BUnitConversion.metric);
		VavBoxes boxes = new VavBoxes().box("kBox", "Bacnet");
		BVAVSingleDuctActionsTemplate t = template("kBox");
		// With the box's K factor of 1000, a flow of 400 means a pressure of (400/1000)^2 = 0.16,
		// the offset checked below.
		settleAtMax(t, 400);
		assertEquals(400, get(t, BVAVParamEnum.SensedAirFlow), 0.01);
		assertTrue(t.isFlowWithinSetpoint().getBoolean());

		// Subscribing starts the balancer's sampling; the 2.3 s wait lets samples collect before
		// the offset and the suggested K factor are read.
		boxes.run("invoke /Drivers/kBoxBalancer subscribe /Drivers/kBoxBalancer/req");
		Thread.sleep(2300);
		// 420 cfm expressed in the metric display unit, as a user would type it into the view.
		double measured = UnitConversion.getDisplayValue(420, BUnit.getUnit("cubic feet per minute"));
		((BWsVavDevice) Shell.resolve("/Drivers/kBoxBalancer/req")).setActualFlow(measured); // the view writes the decimal
		BWsVavBalancer balancer = (BWsVavBalancer) Shell.resolve("/Drivers/kBoxBalancer");
		// 1050 = 420 / sqrt(0.16) = 420 / 0.4, so the display value must have been converted back
		// to cfm before the division.
		assertEquals(1050, balancer.getSuggestedKFactor((BWsVavDevice) Shell.resolve("/Drivers/kBoxBalancer/req")).getDouble(), 1e-3,
				"420 cfm over sqrt(0.16 inH2O), both in the box's units");
		assertEquals(0.16, t.calculatePressureOffset().getDouble(), 1e-6);
		// Applying the measured flow stores it as ActualMaxAirFlow and the averaged sensed flow as
		// BalMaxMeasFlowSpt. The output is kept for the later check.
		String out = boxes.run("invoke /Drivers/kBoxBalancer applyMeasuredAirFlow /Drivers/kBoxBalancer/req");
		((BWsVavDevice) Shell.resolve("/Drivers/kBoxBalancer/req")).setKFactor(UnitConversion.getDisplayValue(1050, BUnit.getUnit("cubic feet per minute")));
		// The K factor is given in display units like the flow. Applying it writes 1050 as
		// K_FactorCool and 1050 less the starting 1000, that is 50, as the offset.
		out += boxes.run("invoke /Drivers/kBoxBalancer applyKFactor /Drivers/kBoxBalancer/req",
			"show /Drivers/kBox/ProdFBTemplate/values");
		assertEquals(420, get(t, BVAVParamEnum.ActualMaxAirFlow), 1e-3);
		assertTrue(out.contains("BalMaxMeasFlowSpt = 400.0"), "the averaged sensed flow\n" + out);
		assertEquals(50, get(t, BVAVParamEnum.K_FactorCoolOffset), 1e-3, "the K factor is entered in display units too");
		assertEquals(1050, get(t, BVAVParamEnum.K_FactorCool), 1e-3);

		// The shell prints an action's return value, so the factory K factor passes here before it
		// is lowered.
		assertTrue(boxes.run("invoke /Drivers/kBoxBalancer validateFactoryKFactor /Drivers/kBoxBalancer/req").contains("returned true"));
		// A factory K factor of 5 falls under the lower limit of 10, so the direct call below must
		// refuse it.
		boxes.run("set /Drivers/kBox/ProdFBTemplate factoryKFactor 5");
		assertFalse(t.validateFactoryKFactor(BBalancingMethod.KFactor).getBoolean(), "a K factor under 10 is refused");

		// After unsubscribing, no balancingPoints slot may be left on the box.
		boxes.run("invoke /Drivers/kBoxBalancer unsubscribe /Drivers/kBoxBalancer/req");
		assertNull(((javax.baja.sys.BComponent) Shell.resolve("/Drivers/kBox")).get("balancingPoints"));
	}

	@Test
	void resumeAndResetReturnTheBoxToNormal() {
		VavBoxes boxes = new VavBoxes().box("resetBox", "Bacnet");
		BVAVSingleDuctActionsTemplate t = template("resetBox");
		settleAtMax(t, 300);
		// The box is put into a balancing state first: at maximum, with the K factor method and a
		// pressure offset of 7, so the resets have something to undo.
		setParam(t, BVAVParamEnum.BalancingMethod, BBalancingMethod.KFactor);
		setParam(t, BVAVParamEnum.SensedCoolAirPressureOffset, BDouble.make(7));
		// A 2-point reset takes the sensed flow of 300 as the measured maximum but leaves the
		// offset of 7 in place.
		boxes.run("invoke /Drivers/resetBoxBalancer reset2PointCalibrationData /Drivers/resetBoxBalancer/req");
		assertEquals(7, get(t, BVAVParamEnum.SensedCoolAirPressureOffset), 0.0, "2-point reset keeps the zero offset");
		assertTrue(boxes.run("show /Drivers/resetBox/ProdFBTemplate/values").contains("BalMaxMeasFlowSpt = 300.0"));

		// resetParameters clears the offset to 0, and resumeNormalOperation returns flow control
		// to Auto with the method set to None.
		boxes.run("invoke /Drivers/resetBoxBalancer resetParameters /Drivers/resetBoxBalancer/req",
			"invoke /Drivers/resetBoxBalancer resumeNormalOperation /Drivers/resetBoxBalancer/req");
		assertEquals(0, get(t, BVAVParamEnum.SensedCoolAirPressureOffset), 0.0);
		assertEquals(BVAVFlowControlEnum.Auto, t.getVAVParam(BVAVParamEnum.FlowControl));
		assertEquals(BBalancingMethod.None, t.getVAVParam(BVAVParamEnum.BalancingMethod));
	}

	@Test
	void flowWithinSetpointUsesFivePercentOrTheFaceVelocityDeadband() {
		// Capping the box's flow at 900 makes it settle short of the 1000 setpoint, 100 below it,
		// outside the 5% band of 50.
		new VavBoxes().box("bandBox", "Bacnet").run("set /Drivers/bandBox/ProdFBTemplate flowLimit 900");
		BVAVSingleDuctActionsTemplate t = template("bandBox");
		settleAtMax(t, 1000);
		assertFalse(t.isFlowWithinSetpoint().getBoolean(), "900 is 10% under 1000");
		// A 2 ft2 duct at 60 fpm gives a deadband of 120 cfm, which covers the 100 cfm gap that
		// the 5% band did not.
		setParam(t, BVAVParamEnum.DuctArea, BDouble.make(2));
		// Another VavBoxes reaches the same box, because every shell works on the station tree
		// that Shell.resolve reads.
		new VavBoxes().run("set /Drivers/bandBox/ProdFBTemplate faceVelocity 60");
		assertTrue(t.isFlowWithinSetpoint().getBoolean(), "inside 60 fpm x 2 ft2");
	}

	@Test
	void lonTemplateUsesTagsSiUnitsAndTheOldApplicationsNames() {
		// A Lon box works in SI units: flow in liters per second and inlet area in square meters.
		VavBoxes boxes = new VavBoxes().box("lonBox", "Lon");
		BVAVSingleDuctActionsTemplate t = template("lonBox");
		setParam(t, BVAVParamEnum.FlowControl, BVAVFlowControlEnum.OpenMinimum);
		assertEquals(BVAVFlowControlEnum.OpenMinimum, t.getVAVParam(BVAVParamEnum.FlowControl));
		assertEquals("liters per second", t.getVAVParam(BVAVParamEnum.FlowUnit).toString());
		assertEquals("square meter", t.getVAVParam(BVAVParamEnum.InletAreaUnit).toString());
		// Without a subscription there are no pressure samples, so the offset reads 0.
		assertEquals(0, t.calculatePressureOffset().getDouble(), 0.0, "no samples yet");

		// Under the old application the template writes K_FactorCool to the box's own K factor
		// point, seen in the values below.
		boxes.run("set /Drivers/lonBox/ProdFBTemplate useOldApplication true");
		setParam(t, BVAVParamEnum.K_FactorCool, BDouble.make(700));
		String values = boxes.run("show /Drivers/lonBox/ProdFBTemplate/values");
		// The OpenMinimum override set earlier shows here as state 6.0.
		assertTrue(values.contains("nviFlowOverride$2estate = 6.0"), values);
		assertTrue(values.contains("nciKFactorCool$2ecountIncF = 700.0"), "old application writes the K factor itself\n" + values);
	}

	@Test
	void oldApplicationsSuggestedKFactorTakesTheOffsetOffInEitherDisplayUnit() throws Exception {
		VavBoxes boxes = new VavBoxes().box("oldBox", "Lon");
		// The old application reads its pressure offset from a point the box lacks at first, so
		// the test adds that point and sets it to 24.9 Pa.
		boxes.run("set /Drivers/oldBox/ProdFBTemplate useOldApplication true",
			"add /Drivers/oldBox/ProdFBTemplate/values nvoPressOffsetC$2epressP baja:Double",
			"set /Drivers/oldBox/ProdFBTemplate/values nvoPressOffsetC$2epressP 24.9");
		BVAVSingleDuctActionsTemplate t = template("oldBox");
		// With a K factor of 25 and flow settling at 250, the sensed pressure is (250/25)^2 = 100
		// Pa.
		setParam(t, BVAVParamEnum.K_FactorCool, BDouble.make(25));
		settleAtMax(t, 250);
		// The same check runs in each display unit, and the suggested K factor must come out the
		// same in both.
		for (BUnitConversion units : new BUnitConversion[] { BUnitConversion.english, BUnitConversion.metric }) {
			UnitConversion.setEngineeringUnit(units);
			boxes.run("invoke /Drivers/oldBoxBalancer subscribe /Drivers/oldBoxBalancer/req");
			// Waits up to 2 s, 100 times 20 ms, for the first pressure sample, seen as a nonzero
			// offset.
			for (int i = 0; i < 100 && t.calculatePressureOffset().getDouble() == 0; i++) {
				Thread.sleep(20);
			}
			double measured = UnitConversion.getDisplayValue(230, BUnit.getUnit("liters per second"));
			// 26.54 = 230 / sqrt(100 - 24.9) = 230 / 8.666. The flow is passed in the current
			// display unit, so it must be converted back before the division.
			assertEquals(26.54, t.getSuggestedKFactor(BDouble.make(measured)).getDouble(), 0.01,
				"230 L/s over sqrt(100 Pa less the 24.9 Pa offset), " + units);
			// Each pass subscribes and unsubscribes once, so the two passes do not overlap.
			boxes.run("invoke /Drivers/oldBoxBalancer unsubscribe /Drivers/oldBoxBalancer/req");
		}
	}
}
