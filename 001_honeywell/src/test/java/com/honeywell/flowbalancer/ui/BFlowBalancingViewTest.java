package com.honeywell.flowbalancer.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.VavBoxes;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

import org.junit.jupiter.api.Test;

import shell.Shell;

class BFlowBalancingViewTest {

	private static final String VIEW = " airFlowBalancer:FlowBalancingView";

	@Test
	void openingValidatesTheBoxAndFillsTheForm() {
		VavBoxes boxes = new VavBoxes().box("openBox", "Bacnet").box("offBox", "Bacnet");
		String out = boxes.run("view /Drivers/openBox" + VIEW, "show /Drivers");
		assertTrue(out.contains("  Button start.max.balance\n"), out);
		assertTrue(out.contains("  TextField [1000.00]"), "the K factor\n" + out);
		assertTrue(out.contains("flowBalancer = {airFlowBalancer:WsVavBalancer}"), out);

		out = boxes.run("set /Drivers/openBox/ProdFBTemplate areaUnit", "view /Drivers/openBox" + VIEW);
		assertTrue(out.contains("  ListDropDown (null) of 0\n  Label inlet.area.label\n  TextField [0]\n"),
				"no standard inlet sizes for an area unit other than ft2 or m2: the area is custom\n" + out);

		out = boxes.run("set /Drivers/offBox/ProdFBTemplate online false", "view /Drivers/offBox" + VIEW);
		assertTrue(out.contains("dialog error 'device.flowbalancing.header': device.offline.message"), out);
		assertTrue(out.contains("  Label device.offline.message"), out);
		boxes.run("close");
	}

	@Test
	void eachButtonDrivesTheBox() {
		VavBoxes boxes = new VavBoxes().box("formBox", "Bacnet");
		String out = boxes.run("view /Drivers/formBox" + VIEW,
			"type maxFlowSetpoint 600", "press change.max.setpoint",
			"type minFlowSetpoint 700", "press change.min.setpoint",
			"type minFlowSetpoint 200", "press change.min.setpoint",
			"type actuatorTravelTime 600", "press set.actuator.travel.time",
			"type actuatorTravelTime 120", "press set.actuator.travel.time",
			"type inletDiameter Custom Area", "type inletArea 0.5", "press set.inlet.area",
			"type inletDiameter 12 inches, round", "press set.inlet.area",
			"type reheatValve 40", "press reheat.ovrd", "press reheat.auto",
			"type peripheralHeatValve 30", "press periph.heat.ovrd",
			"show /Drivers/formBox/ProdFBTemplate/values", "show /Drivers/formBox");
		assertTrue(out.contains("max.setpoint.success"), out);
		assertTrue(out.contains("'tool.header': max.less.than.min"), "a min above max is refused\n" + out);
		assertTrue(out.contains("CfgMinFlowSetpt = 200.0"), out);
		assertTrue(out.contains("actuator.travel.time.invalid"), "600 s is over 500\n" + out);
		assertTrue(out.contains("  actuatorTravelTime = 120000"), out);
		assertTrue(out.indexOf("CfgDuctArea = 0.7854") > 0 && out.contains("set.inlet.area.success"), out);
		assertTrue(out.contains("OvrReheatPos = NaN") && out.contains("OvrPeriphPos = 30.0"), out);

		out = boxes.run("press start.max.balance", "type measuredFlow 590", "press apply.measured.flow",
			"press start.min.balance", "type measuredFlow 190", "press apply.measured.flow",
			"press done", "press start.zero.balance", "view",
			"answer yes", "press start.kfactor.balance", "type measuredFlow 630", "press apply.measured.flow",
			"press reset", "press done",
			"show /Drivers/formBox/ProdFBTemplate/values");
		assertTrue(out.contains("max.balancing.completed") && out.contains("min.balancing.completed"), out);
		assertTrue(out.contains("BalMaxMeasFlowAct = 590.0") || out.contains("k.factor.completed"), out);
		assertTrue(out.contains("  TextField [] (read only) (disabled)"), "zero balancing takes no measured flow\n" + out);
		assertTrue(out.contains("dialog confirm 'tool.header': two.point.reset -> yes"), out);
		assertTrue(out.contains("dialog confirm 'tool.header': k.factor.calculated") && out.contains("k.factor.completed"), out);
		assertTrue(out.contains("reset.success") && out.contains("auto.mode.success"), out);
		assertTrue(out.contains("FlowOvrdState = 0.0"), "done puts the box back in auto\n" + out);
		boxes.run("answer yes", "close");
	}

	@Test
	void reopeningDuringItsOwnRunKeepsTheJobAndClosingCleansUp() throws Exception {
		VavBoxes boxes = new VavBoxes().box("runBox", "Bacnet");
		boxes.run("set /Drivers/runBoxBalancer/req maxAirFlowSetpoint 500",
			"invoke /Drivers/runBoxBalancer changeMaxFlowSetpoint /Drivers/runBoxBalancer/req");
		BFlowBalancingView first = new BFlowBalancingView();
		first.loadValue(Shell.resolve("/Drivers/runBox"), null);
		while (BDialog.anyShowing()) {
			Thread.sleep(20);
		}
		assertTrue(button(first, "start.max.balance").press());

		String out = boxes.run("view /Drivers/runBox" + VIEW);
		assertTrue(out.contains("device.in.use.message"), out);
		BJob job = null;
		for (BJob j : ((BJobService) Sys.getService(BJobService.TYPE)).getJobs()) {
			job = j;
		}
		assertEquals(BJobState.success, job.getJobState(), "the reopened view must not fail its own running job");

		out = boxes.run("close", "view /Drivers/runBox" + VIEW, "type reheatValve 50", "press reheat.ovrd",
			"answer yes", "answer yes", "close");
		assertTrue(out.contains("set.auto.mode -> yes") && out.contains("set.reheat.to.auto -> yes"), out);
		first.deactivated();
		assertFalse(boxes.run("show /Drivers").contains("flowBalancer ="), "the balancer goes once nothing uses it");
	}

	private static BButton button(BWidget w, String text) {
		if (w instanceof BButton && ((BButton) w).getText().equals(text)) {
			return (BButton) w;
		}
		for (BWidget c : w.getChildWidgets()) {
			BButton b = button(c, text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
