/*
 * Runs the balancer's flow jobs against boxes built through the shell and checks each job's end
 * state and log. Each attain method returns an ord. job() resolves that ord and polls until the
 * job ends. log() joins the job's log items so assertions can search the text and print it on
 * failure. Each test sets the engineering unit first, because lines such as "flow=600.00 cfm" are
 * formatted in the global display unit. The last test checks that setpoints and area reach the box
 * in its own units.
 */
package com.honeywell.flowbalancer;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.util.UnitConversion;

import devices.BVavBox;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.units.BUnitConversion;

import org.junit.jupiter.api.Test;

import shell.Shell;

class BWsVavBalancerTest {

	/** The job of the ord once it has ended; a run takes 10 one-second samples, a failing one its travel time plus 15 s. */
	private static BJob job(BOrd ord) throws InterruptedException {
		BJob job = (BJob) ord.get();
		// Polls every 50 ms up to 1000 times, 50 s in all, which covers a failing run's 15 s plus
		// its travel time.
		for (int i = 0; i < 1000 && !job.hasEnded(); i++) {
			Thread.sleep(50);
		}
		assertTrue(job.hasEnded(), "the job ends within 50 s");
		return job;
	}

	private static String log(BJob job) {
		StringBuilder sb = new StringBuilder();
		// Each item is appended as one line, so a search ending in a line break, as with
		// "damperPos=40%\n", matches a whole log entry.
		for (JobLogItem i : job.log().getItems()) {
			sb.append(i).append('\n');
		}
		return sb.toString();
	}

	private static BWsVavBalancer balancer(String box) {
		// The balancer and its request struct are named after the box, as VavBoxes.box creates
		// them.
		return (BWsVavBalancer) Shell.resolve("/Drivers/" + box + "Balancer");
	}

	private static BWsVavDevice req(String box) {
		return (BWsVavDevice) Shell.resolve("/Drivers/" + box + "Balancer/req");
	}

	@Test
	void maxRunReachesTheSetpoint() throws Exception {
		UnitConversion.setEngineeringUnit(BUnitConversion.english);
		// The setpoint goes on the request struct, which the job reads for its target.
		new VavBoxes().box("balMaxBox", "Bacnet").run("set /Drivers/balMaxBoxBalancer/req maxAirFlowSetpoint 600");
		BJob job = job(balancer("balMaxBox").attainMaxFlowSetpoint(req("balMaxBox")));
		assertEquals(BJobState.success, job.getJobState(), log(job));
		assertTrue(log(job).contains("flow=600.00 cfm damperPos=40%\n") && log(job).contains("Attained flow setpoint"), log(job));
		// After a successful max run the box is left in its balancing state.
		assertTrue(((BVavBox) Shell.resolve("/Drivers/balMaxBox")).getBalancing(), "flowBalancingStarted was fired");
	}

	@Test
	void minRunFailsWhenTheBoxCannotReachItInTime() throws Exception {
		UnitConversion.setEngineeringUnit(BUnitConversion.english);
		// A flow limit of 100 keeps the box under the 300 setpoint even at 100% damper. A travel
		// time of 0 leaves only the 15 s wait before the timeout.
		new VavBoxes().box("balMinBox", "Bacnet").run("set /Drivers/balMinBox/ProdFBTemplate flowLimit 100",
			"set /Drivers/balMinBoxBalancer/req minAirFlowSetpoint 300",
			"set /Drivers/balMinBoxBalancer/req actuatorTravelTime 0");
		BJob job = job(balancer("balMinBox").attainMinFlowSetpoint(req("balMinBox")));
		assertEquals(BJobState.failed, job.getJobState(), log(job));
		assertTrue(log(job).contains("flow=100.00 cfm damperPos=100%\n"), log(job));
		assertTrue(log(job).contains("Failed to attain set point (vav.balancer.error.setpoint.timeout.min)"), log(job));
	}

	@Test
	void zeroRunClosesTheBoxAndPutsItBackInAuto() throws Exception {
		UnitConversion.setEngineeringUnit(BUnitConversion.english);
		VavBoxes boxes = new VavBoxes().box("balZeroBox", "Lon");
		// A zero run on a Lon box ends with the override back at state 0.0, which the cancel test
		// below also expects.
		BJob job = job(balancer("balZeroBox").attainZeroFlow(req("balZeroBox")));
		assertEquals(BJobState.success, job.getJobState(), log(job));
		assertTrue(log(job).contains("No flow error detected"), log(job));
		assertFalse(((BVavBox) Shell.resolve("/Drivers/balZeroBox")).getBalancing(), "flowBalancingStopped was invoked");
		assertTrue(boxes.run("show /Drivers/balZeroBox/ProdFBTemplate/values").contains("nviFlowOverride$2estate = 0.0"));
	}

	@Test
	void aCancelledZeroRunPutsTheBoxBackInAuto() throws Exception {
		UnitConversion.setEngineeringUnit(BUnitConversion.english);
		VavBoxes boxes = new VavBoxes().box("balCancelBox", "Lon");
		BOrd ord = balancer("balCancelBox").attainZeroFlow(req("balCancelBox"));
		// Polls up to 5 s for the step that follows closing the damper, so the cancel lands in the
		// middle of the run.
		for (int i = 0; i < 100 && !log((BJob) ord.get()).contains("Resetting the pressure offset"); i++) {
			Thread.sleep(50);
		}
		assertTrue(boxes.run("show /Drivers/balCancelBox/ProdFBTemplate/values").contains("nviFlowOverride$2estate = 5.0"), "fully closed");
		((BJob) ord.get()).cancel();
		// A cancelled run still returns the override to 0.0, as a finished zero run does.
		BJob job = job(ord);
		assertEquals(BJobState.canceled, job.getJobState(), log(job));
		assertTrue(boxes.run("show /Drivers/balCancelBox/ProdFBTemplate/values").contains("nviFlowOverride$2estate = 0.0"), log(job));
	}

	@Test
	void setpointsAreaAndTravelTimeAreWrittenInTheBoxsNativeUnits() {
		// In metric display units the request's flows and area are read as L/s and m2 and
		// converted to the Bacnet box's english units when written.
		UnitConversion.setEngineeringUnit(BUnitConversion.metric);
		VavBoxes boxes = new VavBoxes().box("balUnitBox", "Bacnet");
		((BWsVavDevice) Shell.resolve("/Drivers/balUnitBoxBalancer/req")).setDuctArea(0.1); // the view writes the decimal
		String out = boxes.run("set /Drivers/balUnitBoxBalancer/req minAirFlowSetpoint 50",
			"set /Drivers/balUnitBoxBalancer/req maxAirFlowSetpoint 200",
			"set /Drivers/balUnitBoxBalancer/req actuatorTravelTime 30000",
			"invoke /Drivers/balUnitBoxBalancer changeMinFlowSetpoint /Drivers/balUnitBoxBalancer/req",
			"invoke /Drivers/balUnitBoxBalancer changeMaxFlowSetpoint /Drivers/balUnitBoxBalancer/req",
			"invoke /Drivers/balUnitBoxBalancer changeDuctArea /Drivers/balUnitBoxBalancer/req",
			"invoke /Drivers/balUnitBoxBalancer changeActuatorTravelTime /Drivers/balUnitBoxBalancer/req",
			"show /Drivers/balUnitBox/ProdFBTemplate/values",
			"show /Drivers/balUnitBox");
		// 50 L/s x 2.1189 = 105.94 cfm and 200 L/s gives 423.77 cfm; 0.1 m2 is 1.0763 ft2.
		assertTrue(out.contains("CfgMinFlowSetpt = 105.94"), out);
		assertTrue(out.contains("CfgMaxFlowSetpt = 423.77"), out);
		assertTrue(out.contains("CfgDuctArea = 1.0763"), out);
		assertTrue(out.contains("  actuatorTravelTime = 30000\n"), "the first call stores the value passed\n" + out);

		// The summary reads the box back in display units, so the values set above return
		// unchanged, with a metric unit.
		BWsVavDevice summary = balancer("balUnitBox").getVavDeviceSummary(javax.baja.sys.BString.make("slot:/Drivers/balUnitBox"));
		assertEquals(200, summary.getMaxAirFlowSetpoint(), 0.01);
		assertEquals("liters per second", summary.getMaxAirFlowSetpointUnit().getUnitName());
		assertEquals(0.1, summary.getDuctArea(), 1e-4);
	}
}
