/*
 * Builds an older controller's program and a matching IRM device through shell commands, invokes
 * the migrator's migrate action, then checks the report text and the links the migration leaves.
 * Each test runs the base setup, then its own extra lines, then the invoke, and reads the report
 * from its own temp directory; the two tests use different device names, so their paths never
 * overlap.
 */
package com.honeywell.irmnx.migrator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shell.Shell;

class IrmNxMigratorTest {
	/**
	 * Collects everything the shell prints; autoflush makes each command's output readable as soon
	 * as the command ends.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Shell shell = new Shell(new PrintStream(out, true));

	/**
	 * JUnit gives each test a fresh directory, and reportFile is pointed into it.
	 */
	@TempDir
	Path dir;

	/**
	 * The reset limits both the error check and the returned text to these lines; with no lines it
	 * only checks that nothing was printed.
	 */
	private String run(String... lines) {
		out.reset();
		for (String l : lines) {
			shell.execute(l);
		}
		assertFalse(out.toString().contains("error:"), out.toString());
		return out.toString();
	}

	/**
	 * An older controller "src" whose program holds a network point zoneTemp, a macro Loop (its slot
	 * spIn plainly linked into Setpoint.in) and a Valve, and an IRM device "irm" holding them as
	 * migrated: the point as Zone$20Temp, Loop as a sub folder where Other already feeds Setpoint.in.
	 */
	private String migrate(String src, String irm, String... more) throws Exception {
		// p is the source program; f is the folder doMigrate looks up, the child of Periodic
		// program named after the target device, e.g. irm1 gives
		// /Drivers/bacnetirm1/irm1/irmProgram/Periodic$20program/irm1.
		String p = "/Drivers/" + src + "/ControlProgram", f = "/Drivers/bacnet" + irm + "/" + irm + "/irmProgram/Periodic$20program/" + irm;
		// Other's link into Setpoint.in exists before the migration, so doMigrate's before-set
		// leaves it out of the report.
		run("add /Drivers " + src + " com.honeywell.honeywellXL10NextGen.BXL10Device",
			"add /Drivers/" + src + " ControlProgram com.honeywell.honeywellXL10NextGen.logicContainers.BApplicationLogic",
			"add " + p + " zoneTemp com.honeywell.honeywellXL10NextGen.points.BInputPoint",
			"set " + p + "/zoneTemp pointType 1@{NetworkInput=1}",
			"add " + p + "/zoneTemp out baja:StatusNumeric",
			"add " + p + " Loop com.honeywell.honeywellXL10NextGen.logicContainers.BMacro",
			"add " + p + "/Loop spIn baja:StatusNumeric",
			"add " + p + "/Loop Setpoint javax.baja.control.BNumericPoint",
			"add " + p + "/Loop/Setpoint in baja:StatusNumeric",
			"link " + p + "/Loop spIn " + p + "/Loop/Setpoint in",
			"composite " + p + "/Loop " + p + "/Loop/Setpoint out out spOut",
			"add " + p + " Valve javax.baja.control.BNumericPoint",
			"add " + p + "/Valve in baja:StatusNumeric",
			"link " + p + "/zoneTemp out " + p + "/Loop spIn",
			"link " + p + "/Loop spOut " + p + "/Valve in",
			"add /Drivers bacnet" + irm + " javax.baja.bacnet.BBacnetNetwork",
			"add /Drivers/bacnet" + irm + " " + irm + " honIrmConfig:IrmBacnetDevice",
			"add /Drivers/bacnet" + irm + "/" + irm + "/irmProgram Periodic$20program honIrmConfig:IrmFolder",
			"add /Drivers/bacnet" + irm + "/" + irm + "/irmProgram/Periodic$20program " + irm + " honIrmConfig:IrmFolder",
			"add " + f + " Zone$20Temp honIrmControl:BacnetNumericInput",
			"add " + f + " Loop honIrmConfig:IrmSubFolder",
			"add " + f + "/Loop Setpoint honIrmControl:BacnetNumericWritable",
			"add " + f + "/Loop Other honIrmControl:BacnetNumericInput",
			"link " + f + "/Loop/Other out " + f + "/Loop/Setpoint in",
			"add " + f + " Valve honIrmControl:BacnetNumericOutput",
			"add /Services " + src + "Migrator migrator:IrmNxMigrator",
			"set /Services/" + src + "Migrator sourceDevice station:|slot:/Drivers/" + src,
			"set /Services/" + src + "Migrator targetDevice station:|slot:/Drivers/bacnet" + irm + "/" + irm,
			"set /Services/" + src + "Migrator reportFile " + dir.resolve("report.txt"));
		// These lines run after the base setup and before the invoke, so mapComponents sees their
		// components and links.
		run(more);
		run("invoke /Services/" + src + "Migrator migrate");
		return Files.readString(dir.resolve("report.txt"));
	}

	@Test
	void migrateMakesTheMacrosCompositeSlotsAndLinksOnceAndReportsThem() throws Exception {
		String report = migrate("src1", "irm1");
		String f = "/Drivers/bacnetirm1/irm1/irmProgram/Periodic$20program/irm1";
		BComponent loop = (BComponent)Shell.resolve(f + "/Loop");
		assertTrue(Flags.isComposite(loop, loop.getSlot("spIn")) && Flags.isComposite(loop, loop.getSlot("spOut")));
		BComponent setpoint = (BComponent)Shell.resolve(f + "/Loop/Setpoint");
		assertEquals(2, setpoint.getLinks(setpoint.getSlot("in")).length, "Other's link and one from Loop.spIn");
		// Reported paths are cut below the migrated folder, so /Loop.spIn is the spIn slot of Loop
		// inside irm1.
		assertTrue(report.contains("INFO Migrated link /Loop.spIn -> /Loop/Setpoint.in (composite)"), report);
		assertTrue(report.contains("INFO Migrated link /Loop/Setpoint.out -> /Loop.spOut (composite)"), report);
		// The trailing newline pins the line's end, so a line with the composite suffix cannot
		// match.
		assertTrue(report.contains("INFO Migrated link /Zone$20Temp.out -> /Loop.spIn\n"), report);
		assertTrue(report.contains("INFO Migrated link /Loop.spOut -> /Valve.in\n"), report);
		// The value 19.5 reaches Setpoint.in only through the migrated Zone$20Temp to Loop.spIn
		// link and then the composite link from spIn.
		assertTrue(run("set " + f + "/Zone$20Temp out 19.5", "show " + f + "/Loop/Setpoint").contains("in = 19.5"));
	}

	@Test
	void aLinkWithoutMappingIsReportedAndSkipped() throws Exception {
		String p = "/Drivers/src2/ControlProgram";
		// Fan has no counterpart under irm2, and total is a slot of ControlProgram itself, which
		// mapComponents never maps because it only walks child components, so neither link has a
		// map entry.
		String report = migrate("src2", "irm2",
			"add " + p + " Fan javax.baja.control.BNumericPoint",
			"add " + p + "/Fan in baja:StatusNumeric",
			"link " + p + "/zoneTemp out " + p + "/Fan in",
			"add " + p + " total baja:StatusNumeric",
			"link " + p + "/zoneTemp out " + p + " total");
		assertTrue(report.contains("SEVERE Missing component slot map entry for - in /Fan.in"), report);
		assertTrue(report.contains("SEVERE Missing component slot map entry for - in /ControlProgram.total"), report);
		assertTrue(report.contains("INFO Migrated link /Loop.spOut -> /Valve.in"), "the other links go on: " + report);
		BComponent zone = (BComponent)Shell.resolve("/Drivers/bacnetirm2/irm2/irmProgram/Periodic$20program/irm2/Zone$20Temp");
		// Knobs are the links leaving Zone$20Temp; one means neither unmapped link was made.
		assertEquals(1, zone.getKnobs().length, "only the link into Loop.spIn");
	}
}
