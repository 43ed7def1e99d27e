/*
 * Drives the flow balancing view through shell commands that open it on a box, type into fields,
 * press buttons by their text key and answer dialogs. open() builds a box, sets its measurement
 * type and opens the view. It then sets a travel time of 5 before running the test's own lines, so
 * every form starts valid. Dialogs are printed with their header and message keys, and queued
 * answers reply to confirms. After each test the view is closed with a yes to any prompt and the
 * queued answers are cleared. No dialog may remain open.
 */
package com.honeywell.flowbalancer.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.BAttainSetpointFlowJob;
import com.honeywell.flowbalancer.VavBoxes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import shell.Shell;

class BFlowBalancingViewTest {

	/**
	 * The view type, appended to a box path when opening it.
	 */
	private static final String VIEW = " airFlowBalancer:FlowBalancingView";

	/**
	 * The current test's boxes, kept so that closeTheView can close its view.
	 */
	private VavBoxes boxes;

	/** Opens the view on a new box of the template (Bacnet or Lon) in the box's measurement type (1 metric, 2 english). */
	private String open(String box, String template, int measurementType, String... lines) {
		boxes = new VavBoxes().box(box, template);
		boxes.run("set /Drivers/" + box + "/ProdFBTemplate measurementType " + measurementType);
		// A travel time of 5 s is stored as 5000 ms; the travel time test checks that this value
		// stays after a bad entry.
		String out = boxes.run("view /Drivers/" + box + VIEW, "type actuatorTravelTime 5", "press set.actuator.travel.time");
		return out + boxes.run(lines);
	}

	@AfterEach
	void closeTheView() throws InterruptedException {
		if (boxes != null) {
			// The yes answers any confirm that closing raises, such as returning overrides to
			// auto.
			boxes.run("answer yes", "close");
		}
		// Answers left over from this test must not reach the next one.
		BDialog.answers.clear();
		// Waits up to 2 s for dialogs shown by background work to close.
		for (int i = 0; i < 100 && BDialog.anyShowing(); i++) {
			Thread.sleep(20);
		}
		assertFalse(BDialog.anyShowing(), "no dialog is left open");
	}

	@Test
	void openingValidatesTheBoxAndFillsTheForm() {
		String out = open("openBox", "Bacnet", 2, "show /Drivers");
		// The K factor field shows the box's 1000, and opening adds a flowBalancer slot that holds
		// the balancer.
		assertTrue(out.contains("  Button start.max.balance\n") && out.contains("  TextField [1000.00]"), "the K factor\n" + out);
		assertTrue(out.contains("flowBalancer = {airFlowBalancer:WsVavBalancer}"), out);

		List<Throwable> died = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions in the view's load thread are collected, because they would not fail
		// the test otherwise.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		try {
			// An empty area unit leaves the list of standard inlet sizes empty.
			out = boxes.run("set /Drivers/openBox/ProdFBTemplate areaUnit", "view /Drivers/openBox" + VIEW);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertTrue(out.contains("  ListDropDown (null) of 0\n  Label inlet.area.label\n  TextField [0]\n"),
				"no standard inlet sizes for an area unit other than ft2 or m2: the area is custom\n" + out);
		assertEquals(List.of(), died, "the load runs to its end");

		// An offline box gets an error dialog and an offline label in place of the form.
		out = boxes.run("set /Drivers/openBox/ProdFBTemplate online false", "view /Drivers/openBox" + VIEW);
		assertTrue(out.contains("dialog error 'device.flowbalancing.header': device.offline.message"), out);
		assertTrue(out.contains("  Label device.offline.message"), out);
	}

	@Test
	void aLoadThatEndsFirstLeavesNoWaitDialog() throws Exception {
		boxes = new VavBoxes().box("busyBox", "Bacnet");
		// A box in use makes each load show a wait dialog. Forty quick loads check that none is
		// left showing when the load ends before the dialog.
		boxes.run("set /Drivers/busyBox/ProdFBTemplate inUse true");
		for (int i = 0; i < 40; i++) {
			new BFlowBalancingView().loadValue(Shell.resolve("/Drivers/busyBox"), null);
			// Allows up to 1 s per load for the dialog to close.
			for (int w = 0; w < 50 && BDialog.anyShowing(); w++) {
				Thread.sleep(20);
			}
			assertFalse(BDialog.anyShowing(), "open " + i + " left its wait dialog showing");
		}
	}

	@Test
	void setpointsAreCheckedAgainstEachOtherAndTheReheatFlow() {
		// A Lon box in metric. Max 600 is accepted and min 700 is refused as over the max. Min 200
		// is refused as over the 150 reheat flow, and min 100 is written.
		String out = open("spBox", "Lon", 1, "type maxFlowSetpoint 600", "press change.max.setpoint",
			"type minFlowSetpoint 700", "press change.min.setpoint",
			"type minFlowSetpoint 200", "press change.min.setpoint",
			"type minFlowSetpoint 100", "press change.min.setpoint",
			"show /Drivers/spBox/ProdFBTemplate/values");
		assertTrue(out.contains("max.setpoint.success") && out.contains("'tool.header': max.less.than.min"), out);
		assertTrue(out.contains("'tool.header': reheat.less.than.min"), "200 l/s is over the max reheat flow of 150\n" + out);
		assertTrue(out.contains("min.setpoint.success") && out.contains("nciMinFlowSetpt$2eflow = 100.0\n"), out);
	}

	@Test
	void travelTimeAndInletAreaAreWrittenToTheBox() {
		// 600 s exceeds the 500 s limit, so the stored 5000 ms stays. A 12 inch round inlet gives
		// pi x 0.5^2 = 0.7854 ft2.
		String out = open("areaBox", "Bacnet", 2, "type actuatorTravelTime 600", "press set.actuator.travel.time",
			"type inletDiameter 12 inches, round", "press set.inlet.area",
			"show /Drivers/areaBox/ProdFBTemplate/values", "show /Drivers/areaBox");
		assertTrue(out.contains("actuator.travel.time.invalid") && out.contains("  actuatorTravelTime = 5000\n"), "600 s is over 500\n" + out);
		assertTrue(out.contains("CfgDuctArea = 0.7854") && out.contains("set.inlet.area.success"), out);
	}

	@Test
	void valveOverridesAndTheirReturnToAuto() {
		// Returning reheat to auto writes NaN, while the peripheral override keeps its 30.
		String out = open("valveBox", "Bacnet", 2, "type reheatValve 40", "press reheat.ovrd", "press reheat.auto",
			"type peripheralHeatValve 30", "press periph.heat.ovrd", "show /Drivers/valveBox/ProdFBTemplate/values");
		assertTrue(out.contains("OvrReheatPos = NaN") && out.contains("OvrPeriphPos = 30.0"), out);
	}

	@Test
	void maxRunInOtherDisplayUnitsDrivesTheBoxToItsOwnSetpoint() {
		// An english view on a Lon box: 400 cfm is written as 188.78 L/s and the measured 390 cfm
		// as 184.06 L/s.
		String out = open("viewMaxBox", "Lon", 2, "type maxFlowSetpoint 400", "press change.max.setpoint",
			"press start.max.balance", "type measuredFlow 390", "press apply.measured.flow", "answer yes", "press done",
			"show /Drivers/viewMaxBox/ProdFBTemplate/values");
		assertTrue(out.contains("max.balancing.completed"), out);
		assertTrue(out.contains("nvoBoxFlow$2eflow = 188.7789764404297\n"), "400 cfm in l/s\n" + out);
		assertTrue(out.contains("nciBalanceSetPts$2eMaxMeasFlowAct = 184.0595055\n"), "390 cfm in l/s\n" + out);
		assertTrue(out.contains("nviFlowOverride$2estate = 0.0"), "done puts the box back in auto\n" + out);
	}

	@Test
	void minRunTakesTheMeasuredFlow() {
		// With 600 as the max, 200 is a valid min; the measured 190 is written in the Bacnet box's
		// cfm.
		String out = open("viewMinBox", "Bacnet", 2, "type maxFlowSetpoint 600", "press change.max.setpoint",
			"type minFlowSetpoint 200", "press change.min.setpoint",
			"press start.min.balance", "type measuredFlow 190", "press apply.measured.flow",
			"show /Drivers/viewMinBox/ProdFBTemplate/values");
		assertTrue(out.contains("min.balancing.completed") && out.contains("BalMinMeasFlowAct = 190.0\n"), out);
	}

	@Test
	void zeroRunTakesNoMeasuredFlow() {
		// The bare view command prints the form after the start, where the measured flow field is
		// read only.
		String out = open("viewZeroBox", "Bacnet", 2, "press start.zero.balance", "view");
		assertTrue(out.contains("pressed start.zero.balance"), out);
		assertTrue(out.contains("  TextField [] (read only) (disabled)"), "zero balancing takes no measured flow\n" + out);
	}

	@Test
	void kFactorRunInOtherDisplayUnitsAppliesTheSuggestedFactor() {
		// A metric view on the english Bacnet box. Changing the max asks to confirm a two point
		// reset. Applying the measured flow confirms a K factor of 1260 cfm, shown as 594.65 L/s
		// and stored as an offset of 260 above 1000.
		String out = open("viewKBox", "Bacnet", 1, "type maxFlowSetpoint 500", "press change.max.setpoint",
			"answer yes", "press start.kfactor.balance", "type measuredFlow 630", "answer yes", "press apply.measured.flow",
			"show /Drivers/viewKBox/ProdFBTemplate/values");
		assertTrue(out.contains("dialog confirm 'tool.header': two.point.reset -> yes"), out);
		assertTrue(out.contains("dialog confirm 'tool.header': k.factor.calculated 594.65 -> yes"), "1260 in l/s\n" + out);
		assertTrue(out.contains("k.factor.completed") && out.contains("BalKFactorOffset = 260.0"), out);
	}

	@Test
	void anAppliedKFactorLeavesNoModifiedFieldForTheNextStart() {
		// The applied 500 is stored in cfm but read back into the field in metric, so the field
		// compares as unchanged when zero balancing starts.
		String out = open("applyKBox", "Bacnet", 1, "type kFactor 500", "press apply.k.factor", "press start.zero.balance");
		assertTrue(out.contains("k.factor.success"), out);
		assertFalse(out.contains("fields.modified"), "500 in metric, stored in the box's own unit\n" + out);
	}

	@Test
	void resetPutsTheSetpointsBackAsMeasured() {
		// The reset writes the 600 setpoint back as the measured maximum.
		String out = open("viewResetBox", "Bacnet", 2, "type maxFlowSetpoint 600", "press change.max.setpoint",
			"answer yes", "press reset", "show /Drivers/viewResetBox/ProdFBTemplate/values");
		assertTrue(out.contains("reset.success") && out.contains("BalMaxMeasFlowAct = 600.0\n"), out);
	}

	@Test
	void reopeningDuringItsOwnRunKeepsTheJobAndClosingCleansUp() throws Exception {
		// The setpoint is written to the box before any view opens, so the first view loads it.
		boxes = new VavBoxes().box("runBox", "Bacnet");
		boxes.run("set /Drivers/runBoxBalancer/req maxAirFlowSetpoint 500",
			"invoke /Drivers/runBoxBalancer changeMaxFlowSetpoint /Drivers/runBoxBalancer/req");
		BFlowBalancingView first = new BFlowBalancingView();
		// This view is loaded directly rather than through the shell, so its max start can be
		// pressed while a second view opens.
		first.loadValue(Shell.resolve("/Drivers/runBox"), null);
		for (int i = 0; i < 250 && BDialog.anyShowing(); i++) {
			Thread.sleep(20);
		}
		assertFalse(BDialog.anyShowing(), "the load ends within 5 s");
		assertTrue(button(first, "start.max.balance").press());

		// The second view finds the box in use by the running job and shows the in-use message.
		String out = boxes.run("view /Drivers/runBox" + VIEW);
		assertTrue(out.contains("device.in.use.message"), out);
		BJob job = null;
		// Searches every job in the job service for the max job of runBox; if several match, the
		// last one wins.
		for (BJob j : ((BJobService) Sys.getService(BJobService.TYPE)).getJobs()) {
			if (j instanceof BAttainSetpointFlowJob && ((BAttainSetpointFlowJob) j).getDeviceOrd().toString().endsWith("/runBox")) {
				job = j;
			}
		}
		assertEquals(BJobState.success, job.getJobState(), "the reopened view must not fail its own running job");

		// Closing a view that has a reheat override asks to set auto mode and to return reheat to
		// auto, answered yes both times.
		out = boxes.run("close", "view /Drivers/runBox" + VIEW, "type reheatValve 50", "press reheat.ovrd",
			"answer yes", "answer yes", "close");
		assertTrue(out.contains("set.auto.mode -> yes") && out.contains("set.reheat.to.auto -> yes"), out);
		// Deactivating the first view releases the balancer's last user, after which its slot must
		// be gone.
		first.deactivated();
		assertFalse(boxes.run("show /Drivers").contains("flowBalancer ="), "the balancer goes once nothing uses it");
	}

	/**
	 * Searches the widget tree depth first for the first button whose text is the given key, and
	 * returns null if there is none.
	 */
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
