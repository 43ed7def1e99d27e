/*
 * Exercises the commissioning actions of the IRM config against simulated BACnet controllers
 * created in the shell. The actions covered are registering serials from a service-pin device,
 * ranking and walking service-pin presses, reading serials from I-Am messages, handing out free
 * instance ids, sending you-are assignments and collecting the addresses of IP devices. Each test
 * builds a network under its own name, with its own config and controllers. It then invokes
 * actions through the shell or calls the config's do methods directly, and reads the results back.
 */
package com.honeywell.irmnano.commiss;

import static org.junit.jupiter.api.Assertions.*;

import devices.BBacnetController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;

import org.junit.jupiter.api.Test;

import shell.Shell;

/**
 * The commissioning jobs of the IRM config (006), each on its own BACnet network built from the
 * shell. They sit here because 006's component helper resolves this module's types when it is
 * first used, as a station holding both modules does, and Maven allows no cycle.
 */
class BIrmConfigTest {

	/**
	 * The stream flushes on each write and is never reset, so the error check in run covers
	 * everything printed since the test began.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Shell shell = new Shell(new PrintStream(out, true));

	/**
	 * Controller i gets the i-th serial, device id 1001+i and MAC 1+i; for example, c1 gets id
	 * 1002 and MAC 2.
	 */
	private BIrmConfig network(String net, String... controllers) {
		run("add /Drivers " + net + " javax.baja.bacnet.BBacnetNetwork",
			"add /Drivers/" + net + " IrmConfig honIrmConfig:IrmConfig");
		for (int i = 0; i < controllers.length; i++) {
			String c = "/Drivers/" + net + "/c" + i;
			run("add /Drivers/" + net + " c" + i + " devices:BacnetController",
				"set " + c + " serialNumber " + controllers[i],
				"set " + c + " deviceId " + (1001 + i),
				"set " + c + " mac " + (1 + i));
		}
		return (BIrmConfig) Shell.resolve("/Drivers/" + net + "/IrmConfig");
	}

	private void run(String... lines) {
		for (String l : lines) shell.execute(l);
		assertFalse(out.toString().contains("error"), out.toString());
	}

	@Test
	void addSerialNumberTakesBothFormatsAndRefusesABadOne() {
		BIrmConfig cfg = network("serials");
		// The same service-pin device is reused, with its serial changed between the two
		// addSerialNumber calls, one for each format.
		run("add /Drivers sp honIrmConfig:ServicePinDevice",
			"set /Drivers/sp serialNo 2215HSF230xA0042",
			"invoke /Drivers/serials/IrmConfig addSerialNumber /Drivers/sp",
			"set /Drivers/sp serialNo 008000000000",
			"invoke /Drivers/serials/IrmConfig addSerialNumber /Drivers/sp");
		assertEquals("FCU230V", cfg.getMatchingServicePinDevice("2215HSF230xA0042").getModelName());
		assertEquals("RS5", cfg.getMatchingServicePinDevice("008000000000").getModelName());
		// The refusal is reported through the dialog console, so the console is pointed at the
		// captured stream for the bad serial. The finally block puts it back even when the run's
		// assertion fails.
		PrintStream console = javax.baja.ui.BDialog.console;
		javax.baja.ui.BDialog.console = new PrintStream(out, true);
		try {
			run("set /Drivers/sp serialNo 2215XXF230xA0042",
				"invoke /Drivers/serials/IrmConfig addSerialNumber /Drivers/sp");
		} finally {
			javax.baja.ui.BDialog.console = console;
		}
		assertNull(cfg.getMatchingServicePinDevice("2215XXF230xA0042"));
		assertTrue(out.toString().contains("BIrmConfig.EXCEPTION_MSG_NOT_SERIALNUM"), out.toString());
	}

	@Test
	void servicePinsAreRankedWalkedAndCleanedUp() {
		BIrmConfig cfg = network("pins", "2215HSRS03xA0001", "2215HSRS04xA0002");
		// c1 presses its pin before c0, so the ranks follow the order of the presses, not the
		// order of the children.
		run("invoke /Drivers/pins/c1 servicePin 0", "invoke /Drivers/pins/c0 servicePin 0");
		BDiscoveryDeviceEx first = cfg.doGetNextServicePin();
		BDiscoveryDeviceEx second = cfg.doGetNextServicePin();
		assertEquals("2215HSRS04xA0002 1 1002", first.getSerialNo() + " " + first.getServicePinRank() + " " + first.getObjectId().getInstanceNumber());
		assertEquals("2215HSRS03xA0001 2 RS3", second.getSerialNo() + " " + second.getServicePinRank() + " " + second.getModelName());
		// After the last ranked pin, the walk returns null once and then starts again at rank 1.
		assertNull(cfg.doGetNextServicePin());
		assertEquals("1", cfg.doGetNextServicePin().getServicePinRank(), "the walk starts again");

		// A database device with c0's serial makes cleanup drop that pin entry while keeping c1's.
		run("add /Drivers/pins dev honIrmConfig:IrmBacnetDevice", "set /Drivers/pins/dev serialNo 2215HSRS03xA0001",
			"invoke /Drivers/pins/IrmConfig cleanup");
		assertNull(cfg.getMatchingServicePinDevice("2215HSRS03xA0001"));
		assertNotNull(cfg.getMatchingServicePinDevice("2215HSRS04xA0002"));
	}

	@Test
	void anIAmReadsTheSerialOnlyWhileTheDeviceManagerIsActive() {
		BIrmConfig cfg = network("iam", "2215HSRS05xA0007");
		run("invoke /Drivers/iam/c0 iAm");
		// The first I-Am comes while the device manager is not active, so no serial is recorded
		// for instance 1001.
		assertEquals("", cfg.doGetSerialNumber(javax.baja.sys.BInteger.make(1001)).getString());
		run("invoke /Drivers/iam/IrmConfig setDeviceManagerActive true", "invoke /Drivers/iam/c0 iAm",
			"invoke /Drivers/iam/IrmConfig getSerialNumber 1001");
		assertTrue(out.toString().contains("returned 2215HSRS05xA0007"), out.toString());
	}

	@Test
	void freeIdsSkipDatabaseAndDiscoveredDevices() {
		BIrmConfig cfg = network("ids");
		// Instance 3000 is taken by a database device and 3001 by the discovered list, with the
		// range starting at 3000.
		run("add /Drivers/ids dev honIrmConfig:IrmBacnetDevice",
			"set /Drivers/ids/dev/config/deviceObject objectId 8:3000",
			"add /Drivers found baja:Vector",
			"add /Drivers/found d1 javax.baja.bacnet.datatypes.BBacnetObjectIdentifier",
			"set /Drivers/found d1 8:3001",
			"set /Drivers/ids/IrmConfig idRangeMin 3000",
			"invoke /Drivers/ids/IrmConfig updateFreeIdList /Drivers/found");
		assertEquals(3002, cfg.doGetNextFreeInstanceId().getInt());
		run("invoke /Drivers/ids/IrmConfig updateFreeIdList /Drivers/found");
		// Rebuilding from the same devices does not free 3002 again, so the next id is 3003.
		assertEquals(3003, cfg.doGetNextFreeInstanceId().getInt(), "3002 was handed out before the rebuild");
		cfg.setIdRangeMin(5000);
		assertEquals(5000, cfg.doGetNextFreeInstanceId().getInt());
	}

	@Test
	void anAddedDeviceDropsItsServicePinAndItsIdsAreNoLongerFree() {
		BIrmConfig cfg = network("added", "2215HSRS03xA0021");
		run("set /Drivers/added/IrmConfig idRangeMax 1101", "invoke /Drivers/added/c0 servicePin 0");
		// The device is built in code and added straight to the network, carrying the serial of
		// the controller whose pin was pressed.
		com.honeywell.irmnano.manager.BIrmBacnetDevice dev = new com.honeywell.irmnano.manager.BIrmBacnetDevice();
		dev.setSerialNo("2215HSRS03xA0021");
		dev.getConfig().getDeviceObject().setObjectId(javax.baja.bacnet.datatypes.BBacnetObjectIdentifier.make(8, 1000));
		((javax.baja.sys.BComponent) Shell.resolve("/Drivers/added")).add("dev", dev);
		assertNull(cfg.getMatchingServicePinDevice("2215HSRS03xA0021"));
		run("set /Drivers/added/dev/config/deviceObject objectId 8:1001");
		// With the device's instance moved to 1001, that id is no longer handed out, and the next
		// one is 1002.
		assertEquals(1002, cfg.doGetNextFreeInstanceId().getInt());
	}

	@Test
	void aServicePinOfAnIpControllerAcceptsTheIpApdu() {
		BIrmConfig cfg = network("apdu", "2215HSRLXXxA0031");
		run("set /Drivers/apdu/c0 modelName RLx", "invoke /Drivers/apdu/c0 servicePin 0");
		assertEquals(1476, cfg.doGetNextServicePin().getMaxApduLengthAccepted());
	}

	@Test
	void youAreGivesTheNamedControllerItsIdAndMac() throws Exception {
		BIrmConfig cfg = network("youare", "2215HSRS03xA0011", "2215HSRS03xA0012");
		// The arguments are model, serial, new device id, MAC, and two further values left at 0
		// and false. Only c1, whose serial matches, is changed.
		cfg.doYouAre("RS3", "2215HSRS03xA0012", 4000, BBacnetOctetString.make(new byte[] {9}), 0, false);
		BBacnetController named = (BBacnetController) Shell.resolve("/Drivers/youare/c1");
		BBacnetController other = (BBacnetController) Shell.resolve("/Drivers/youare/c0");
		assertEquals("4000 9", named.getDeviceId() + " " + named.getInt(BBacnetController.mac));
		assertEquals(1001, other.getDeviceId());
		cfg.doYouAre("RS3", "2215HSRS03xA0011", 4001, null, 0, false);
		assertEquals(1001, other.getDeviceId(), "no MAC, no you-are");
	}

	@Test
	void youAreGivesTheTopIdOfTheRangeButNotTheUnconfiguredOne() throws Exception {
		BIrmConfig cfg = network("topId", "2215HSRS03xA0013");
		BBacnetController c = (BBacnetController) Shell.resolve("/Drivers/topId/c0");
		// 4194303 is the largest 22-bit instance number, which BACnet reserves for an unconfigured
		// device, so the id stays 1001; 4194302, one below it, is accepted.
		cfg.doYouAre("RS3", "2215HSRS03xA0013", 4194303, BBacnetOctetString.make(new byte[] {9}), 0, false);
		assertEquals(1001, c.getDeviceId());
		cfg.doYouAre("RS3", "2215HSRS03xA0013", 4194302, BBacnetOctetString.make(new byte[] {9}), 0, false);
		assertEquals(4194302, c.getDeviceId());
	}

	@Test
	void theIpBatchTableAndTheIpAddressesComeFromTheIpControllers() {
		BIrmConfig cfg = network("ip");
		// ipDev carries an IPv4 address and a time server, mstp keeps its defaults, and rows holds
		// a single ord that points at ipDev.
		run("add /Drivers/ip ipDev honIrmConfig:IrmBacnetDevice",
			"set /Drivers/ip/ipDev deviceModelName RLx",
			"set /Drivers/ip/ipDev/ipSettings/IPConfiguration/ethernet/ipv4 ipAddress 10.1.2.3",
			"set /Drivers/ip/ipDev/ipSettings/networkTimeServer address time.local",
			"add /Drivers/ip mstp honIrmConfig:IrmBacnetDevice",
			"add /Drivers rows baja:Vector", "add /Drivers/rows d1 baja:Ord",
			"set /Drivers/rows d1 station:|slot:/Drivers/ip/ipDev");
		BVector ips = cfg.doGetDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices();
		// Only ipDev yields an entry, and that entry holds its IPv4 address.
		assertEquals(1, ips.getDynamicPropertiesArray().length);
		assertEquals(BString.make("10.1.2.3"), ips.get(ips.getDynamicPropertiesArray()[0]));
		BVector table = cfg.doUpdateIpBatchTableComponent((BVector) Shell.resolve("/Drivers/rows"));
		com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent row =
			(com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent) table.get(table.getDynamicPropertiesArray()[0]);
		// The row takes its address, time server and model from ipDev, with NA as the Wi-Fi SSID.
		assertEquals("10.1.2.3 time.local NA RLx", row.getIpAddress() + " " + row.getNetworkTimeServer() + " "
			+ row.getWifiSSID() + " " + row.getModelName());
	}
}
