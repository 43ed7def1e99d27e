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

	private static BJob job(BOrd ord) throws InterruptedException {
		BJob job = (BJob) ord.get();
		for (int i = 0; i < 600 && !job.getJobState().isComplete(); i++) {
			Thread.sleep(50);
		}
		return job;
	}

	private static String log(BJob job) {
		StringBuilder sb = new StringBuilder();
		for (JobLogItem i : job.log().getItems()) {
			sb.append(i).append('\n');
		}
		return sb.toString();
	}

	@Test
	void attainJobsReachTheirSetpointOrFailOnTimeout() throws Exception {
		UnitConversion.setEngineeringUnit(BUnitConversion.english);
		VavBoxes boxes = new VavBoxes().box("maxBox", "Bacnet").box("minBox", "Bacnet").box("zeroBox", "Lon");
		boxes.run("set /Drivers/maxBoxBalancer/req maxAirFlowSetpoint 500",
			"set /Drivers/minBox/ProdFBTemplate flowLimit 100",
			"set /Drivers/minBoxBalancer/req minAirFlowSetpoint 300",
			"set /Drivers/minBoxBalancer/req actuatorTravelTime 0");
		BWsVavBalancer balancer = (BWsVavBalancer) Shell.resolve("/Drivers/maxBoxBalancer");
		BOrd max = balancer.attainMaxFlowSetpoint((BWsVavDevice) Shell.resolve("/Drivers/maxBoxBalancer/req"));
		BOrd min = balancer.attainMinFlowSetpoint((BWsVavDevice) Shell.resolve("/Drivers/minBoxBalancer/req"));
		BOrd zero = balancer.attainZeroFlow((BWsVavDevice) Shell.resolve("/Drivers/zeroBoxBalancer/req"));

		BJob maxJob = job(max);
		assertEquals(BJobState.success, maxJob.getJobState(), log(maxJob));
		assertTrue(log(maxJob).contains("Attained flow setpoint"));
		assertTrue(log(maxJob).contains("flow=500.00 cfm damperPos=0%"), log(maxJob));
		assertTrue(((BVavBox) Shell.resolve("/Drivers/maxBox")).getBalancing(), "flowBalancingStarted was fired");

		BJob zeroJob = job(zero);
		assertEquals(BJobState.success, zeroJob.getJobState(), log(zeroJob));
		assertTrue(log(zeroJob).contains("No flow error detected"));
		assertFalse(((BVavBox) Shell.resolve("/Drivers/zeroBox")).getBalancing(), "flowBalancingStopped was invoked");
		assertTrue(boxes.run("show /Drivers/zeroBox/ProdFBTemplate/values").contains("nviFlowOverride$2estate = 0.0"));

		BJob minJob = job(min);
		assertEquals(BJobState.failed, minJob.getJobState(), log(minJob));
		assertTrue(log(minJob).contains("Failed to attain set point (vav.balancer.error.setpoint.timeout.min)"), log(minJob));
	}

	@Test
	void setpointsAreaAndTravelTimeAreWrittenInTheBoxsNativeUnits() {
		UnitConversion.setEngineeringUnit(BUnitConversion.metric);
		VavBoxes boxes = new VavBoxes().box("unitBox", "Bacnet");
		String out = boxes.run("set /Drivers/unitBoxBalancer/req minAirFlowSetpoint 50",
			"set /Drivers/unitBoxBalancer/req maxAirFlowSetpoint 200",
			"set /Drivers/unitBoxBalancer/req ductArea 0.1",
			"set /Drivers/unitBoxBalancer/req actuatorTravelTime 5000",
			"invoke /Drivers/unitBoxBalancer changeMinFlowSetpoint /Drivers/unitBoxBalancer/req",
			"invoke /Drivers/unitBoxBalancer changeMaxFlowSetpoint /Drivers/unitBoxBalancer/req",
			"invoke /Drivers/unitBoxBalancer changeDuctArea /Drivers/unitBoxBalancer/req",
			"invoke /Drivers/unitBoxBalancer changeActuatorTravelTime /Drivers/unitBoxBalancer/req",
			"show /Drivers/unitBox",
			"invoke /Drivers/unitBoxBalancer changeActuatorTravelTime /Drivers/unitBoxBalancer/req",
			"show /Drivers/unitBox/ProdFBTemplate/values",
			"show /Drivers/unitBox");
		assertTrue(out.contains("CfgMinFlowSetpt = 105.94"), out);
		assertTrue(out.contains("CfgMaxFlowSetpt = 423.77"), out);
		assertTrue(out.contains("CfgDuctArea = 1.0763"), out);
		assertTrue(out.indexOf("  actuatorTravelTime = 90000") < out.lastIndexOf("  actuatorTravelTime = 5000"), out + 
				"a missing slot is first created with 90000, then set");

		BWsVavDevice summary = ((BWsVavBalancer) Shell.resolve("/Drivers/unitBoxBalancer"))
				.getVavDeviceSummary(javax.baja.sys.BString.make("slot:/Drivers/unitBox"));
		assertEquals(200, summary.getMaxAirFlowSetpoint(), 0.01);
		assertEquals("liters per second", summary.getMaxAirFlowSetpointUnit().getUnitName());
		assertEquals(0.1, summary.getDuctArea(), 1e-4);
	}
}
