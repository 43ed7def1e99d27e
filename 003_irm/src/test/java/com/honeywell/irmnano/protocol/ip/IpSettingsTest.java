/*
 * Exercises IP, Wi-Fi, batch IP and BLE configuration end to end. Each test builds a BACnet
 * network through the shell, pairs simulated controllers with IRM devices, sets properties and
 * invokes actions as shell commands, then compares what the controllers received with the status,
 * fault cause and sync state left on the device side. Jobs started directly from a device are
 * polled by await until they end. The last two tests call the static address and Wi-Fi validators
 * with no network at all.
 */
package com.honeywell.irmnano.protocol.ip;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmBatchJobConfig;
import com.honeywell.irmnano.manager.NanoJobContext;
import com.honeywell.irmnano.protocol.ble.BBLEConfiguration;
import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BWIFISecurityTypeEnum;

import devices.BControllerInterfaces;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;

import org.junit.jupiter.api.Test;

import shell.Shell;

/**
 * The IP, WiFi, batch IP and BLE configuration of IRM controllers (006), each on its own BACnet
 * network built from the shell with simulated controllers. Here, beside BIrmConfigTest, because
 * 006's component helper resolves this module's types.
 */
class IpSettingsTest {

	/**
	 * Gathers every line the shell prints. Under JUnit's default per-method lifecycle each test
	 * gets a fresh instance, so the buffer starts empty for each test.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Autoflush is on, so each printed line is in the buffer by the time an assertion reads it.
	 */
	private final Shell shell = new Shell(new PrintStream(out, true));

	/** A controller c<i> and its IRM device d<i> (model, serial, id, MAC) for each model given. */
	private void network(String net, String... models) {
		// Shell.resolve is static, so every test resolves paths in one namespace; each test
		// therefore passes its own network name.
		run("add /Drivers " + net + " javax.baja.bacnet.BBacnetNetwork");
		// For index i, controller c<i> and device d<i> share model and serial, and carry deviceId
		// and object id 1001+i and MAC 1+i. For example, the second model gets deviceId 1002,
		// object id 8:1002, controller mac 2 and device macAddress "02".
		for (int i = 0; i < models.length; i++) {
			String c = "/Drivers/" + net + "/c" + i, d = "/Drivers/" + net + "/d" + i;
			run("add /Drivers/" + net + " c" + i + " devices:BacnetController",
				"set " + c + " serialNumber 2215HSRLXXxA000" + i, "set " + c + " modelName " + models[i],
				"set " + c + " deviceId " + (1001 + i), "set " + c + " mac " + (1 + i),
				"add /Drivers/" + net + " d" + i + " honIrmConfig:IrmBacnetDevice",
				"set " + d + " deviceModelName " + models[i], "set " + d + " serialNo 2215HSRLXXxA000" + i,
				"set " + d + "/config/deviceObject objectId 8:" + (1001 + i), "set " + d + "/address macAddress 0" + (1 + i));
		}
	}

	private void run(String... lines) {
		// Lines run in order and the buffer is never reset, so output from earlier steps stays
		// visible to later checks.
		for (String l : lines) shell.execute(l);
	}

	private static BControllerInterfaces controller(String net, int i) {
		// The interfaces child holds the values the simulated controller has received, which the
		// assertions compare against the device side.
		return (BControllerInterfaces) Shell.resolve("/Drivers/" + net + "/c" + i + "/interfaces");
	}

	private static BIPConfiguration ipConfig(String net, int i) {
		// The device's own copy of the IP configuration, which the write actions send and the read
		// action overwrites.
		return ((BIrmBacnetDevice) Shell.resolve("/Drivers/" + net + "/d" + i)).getIpSettings().getIPConfiguration();
	}

	/**
	 * Polls every 20 ms, up to 500 times (500 × 20 ms = 10 s), then asserts that the job has
	 * ended. The state is returned for the caller to check.
	 */
	private static BJob await(BOrd ord) throws InterruptedException {
		BJob job = (BJob) ord.get();
		for (int i = 0; i < 500 && !job.hasEnded(); i++) Thread.sleep(20);
		assertTrue(job.hasEnded(), "the job ends within 10 s");
		return job;
	}

	@Test
	void ipSettingsAreWrittenReadBackAndABadAddressIsRefused() {
		// Three phases: a valid write, a config-only write followed by a read-back, and a refused
		// write.
		network("ipwSet", "RS3");
		String v4 = "set /Drivers/ipwSet/d0/ipSettings/IPConfiguration/ethernet/ipv4 ";
		// Static IPv4 settings plus a time server, all sent by one writeIPSettings invocation.
		run(v4 + "ipAddress 192.168.1.20", v4 + "subnetMask 255.255.255.0", v4 + "defaultGateway 192.168.1.1",
			"set /Drivers/ipwSet/d0/ipSettings/networkTimeServer address time.local",
			"invoke /Drivers/ipwSet/d0/ipSettings writeIPSettings");
		BControllerInterfaces c = controller("ipwSet", 0);
		// All four controller values are joined into one string, so a single failure message shows
		// them together.
		assertEquals("192.168.1.20 255.255.255.0 192.168.1.1 time.local", c.getString(BControllerInterfaces.ipAddress) + " "
			+ c.getString(BControllerInterfaces.subnetMask) + " " + c.getString(BControllerInterfaces.defaultGateway) + " "
			+ c.getString(BControllerInterfaces.networkTimeServer));
		// (?s) lets . span newlines, so the success line may appear anywhere in the accumulated
		// output.
		assertTrue(out.toString().matches("(?s).*job job\\d* success.*"), out.toString());

		run("set /Drivers/ipwSet/d0/ipSettings/IPConfiguration/ethernet ipAddressType dhcp",
			"invoke /Drivers/ipwSet/d0/ipSettings/IPConfiguration writeIPConfiguration",
			"set /Drivers/ipwSet/d0/ipSettings/IPConfiguration/ethernet ipAddressType staticType",
			v4 + "ipAddress 10.9.9.9", "invoke /Drivers/ipwSet/d0/ipSettings readIPSettings");
		// After dhcp was written, the controller holds ordinal 1.
		assertEquals(1, c.getInt(BControllerInterfaces.ipAddressType));
		BIPConfiguration ip = ipConfig("ipwSet", 0);
		// The read restored dhcp and the address written in the first phase, discarding both
		// unsent local edits.
		assertEquals("dhcp 192.168.1.20", ip.getEthernet().getIpAddressType() + " " + ip.getEthernet().getIpv4().getIpAddress());

		run("set /Drivers/ipwSet/d0/ipSettings/IPConfiguration/ethernet ipAddressType staticType",
			v4 + "ipAddress 192.168.1.255", "invoke /Drivers/ipwSet/d0/ipSettings writeIPSettings");
		// The fault cause joins the error code, the message key and the offending address and
		// mask.
		assertEquals("NanoError.CONFIGURATION_NOT_CORRECT_FOR_IP: ip.address.outside.subnet 192.168.1.255 255.255.255.0", ip.getFaultCause());
		assertEquals("192.168.1.20", c.getString(BControllerInterfaces.ipAddress), "nothing sent");
		// The sync status stays configurationModified because the local edits never reached the
		// controller.
		assertEquals("configurationModified", ip.getConfigurationSyncStatus().getTag());
	}

	@Test
	void aWriteToADeviceWithoutSerialIsRefused() {
		// Settings that would pass validation on their own; only the serial number is cleared.
		network("noSerial", "RS3");
		((BIrmBacnetDevice) Shell.resolve("/Drivers/noSerial/d0")).setSerialNo("");
		run("set /Drivers/noSerial/d0/ipSettings/IPConfiguration/ethernet/ipv4 ipAddress 192.168.1.20",
			"set /Drivers/noSerial/d0/ipSettings/IPConfiguration/ethernet/ipv4 subnetMask 255.255.255.0",
			"invoke /Drivers/noSerial/d0/ipSettings writeIPSettings");
		BIPConfiguration ip = ipConfig("noSerial", 0);
		// The fault names the device d0, and the sync status again stays configurationModified.
		assertEquals("NanoError.INVALID_SERIAL_NUMBER: d0 configurationModified", ip.getFaultCause() + " "
			+ ip.getConfigurationSyncStatus().getTag());
	}

	@Test
	void wifiSettingsAreValidatedWrittenAndLearned() {
		network("wifiSet", "RLx");
		String w = "set /Drivers/wifiSet/d0/ipSettings/IPConfiguration/wifi ";
		// The 33-character SSID is one over the limit of 32 that the fault reports.
		run("set /Drivers/wifiSet/d0/ipSettings/IPConfiguration/ethernet/ipv4 ipAddress 10.0.0.20",
			"set /Drivers/wifiSet/d0/ipSettings/IPConfiguration/ethernet/ipv4 subnetMask 255.255.0.0",
			"set /Drivers/wifiSet/d0/ipSettings/IPConfiguration communicateOver wifi",
			w + "ssid " + "S".repeat(33), w + "wifiPassword secret-pass-1",
			"invoke /Drivers/wifiSet/d0/ipSettings/IPConfiguration writeIPConfiguration");
		BWIFIConfiguration wifi = ipConfig("wifiSet", 0).getWifi();
		assertEquals("fault ip.wifi.ssid.invalid.size 32", wifi.getStatus() + " " + wifi.getFaultCause());
		// The controller SSID is still empty, so the invalid configuration was not sent.
		assertEquals("", controller("wifiSet", 0).getString(BControllerInterfaces.wifiSsid));

		// A valid SSID is written. Then the SSID and security are changed locally and a read
		// replaces both with the controller's values.
		run(w + "ssid Plant-Floor-2", "invoke /Drivers/wifiSet/d0/ipSettings/IPConfiguration writeIPConfiguration",
			w + "ssid Other", w + "security open", "invoke /Drivers/wifiSet/d0/ipSettings readIPSettings");
		BControllerInterfaces c = controller("wifiSet", 0);
		// Security 1 on the controller matches wpa2Personal on the device, and interface 1 follows
		// from communicateOver wifi.
		assertEquals("Plant-Floor-2 secret-pass-1 1 1", c.getString(BControllerInterfaces.wifiSsid) + " "
			+ c.getString(BControllerInterfaces.wifiPassword) + " " + c.getInt(BControllerInterfaces.wifiSecurity) + " "
			+ c.getInt(BControllerInterfaces.ipInterface));
		// Security was never set before the write, so the value sent was the device's starting
		// one, which reads back as wpa2Personal. The status returns to ok.
		assertEquals("Plant-Floor-2 wpa2Personal secret-pass-1 ok", wifi.getSsid() + " " + wifi.getSecurity() + " "
			+ wifi.getWifiPassword().getValue() + " " + wifi.getStatus());
	}

	@Test
	void theBatchIpWriteWritesEachControllersRowAsTheDialogHandsItIn() throws Exception {
		network("batchSet", "RLx", "RLx");
		// An IrmConfig on the network, plus a vector of ords to both devices in the form the batch
		// dialog hands in.
		run("add /Drivers/batchSet IrmConfig honIrmConfig:IrmConfig", "add /Drivers batchRows baja:Vector",
			"add /Drivers/batchRows r0 baja:Ord", "set /Drivers/batchRows r0 station:|slot:/Drivers/batchSet/d0",
			"add /Drivers/batchRows r1 baja:Ord", "set /Drivers/batchRows r1 station:|slot:/Drivers/batchSet/d1");
		BIrmConfig cfg = (BIrmConfig) Shell.resolve("/Drivers/batchSet/IrmConfig");
		// The IrmConfig turns the ord vector into a table holding one BIPDeviceDataComponent row
		// per device.
		BVector table = cfg.doUpdateIpBatchTableComponent((BVector) Shell.resolve("/Drivers/batchRows"));
		BComponent master = new BComponent();
		String ip = "10.0.1.";
		for (Property p : table.getDynamicPropertiesArray()) {
			BIPDeviceDataComponent row = (BIPDeviceDataComponent) table.get(p);
			row.setIpAddressType(BIPAddressTypeEnum.staticType);
			row.setIpAddress(ip + (master.getDynamicPropertiesArray().length + 10));
			row.setSubnetMask("255.255.255.0");
			row.setNetworkTimeServer("10.0.1.1");
			// The row is copied under its escaped device name, so master holds its own rows,
			// separate from the table's.
			master.add(SlotPath.escape(row.getDeviceName()), row.newCopy());
		}
		BIrmBatchJobConfig config = new BIrmBatchJobConfig();
		config.setBatchIpConfigViewDevice(master);
		// The job config carries the operation as the ordinal of the enum constant.
		config.setIrmBatchOperation(NanoJobContext.Operation.BATCH_IP_WRITE.ordinal());
		BVector devices = new BVector();
		// Both devices go into the device list by their identification strings.
		for (int i = 0; i < 2; i++) {
			devices.add("Dev_?", BString.make(((BIrmBacnetDevice) Shell.resolve("/Drivers/batchSet/d" + i)).getIdentification()));
		}
		config.setDeviceList(devices);
		// The job is started from d0 but covers every device in the list.
		BIrmBacnetDevice start = (BIrmBacnetDevice) Shell.resolve("/Drivers/batchSet/d0");
		assertEquals(BJobState.success, await(start.irmIpConfig(config)).getJobState());
		// Each controller received its own row's address, and the second also received the time
		// server.
		assertEquals("10.0.1.10 10.0.1.11 10.0.1.1", controller("batchSet", 0).getString(BControllerInterfaces.ipAddress) + " "
			+ controller("batchSet", 1).getString(BControllerInterfaces.ipAddress) + " "
			+ controller("batchSet", 1).getString(BControllerInterfaces.networkTimeServer));

		// With c1 removed, writing the second row cannot succeed.
		run("remove /Drivers/batchSet/c1");
		((BIPDeviceDataComponent) master.get(master.getDynamicPropertiesArray()[0])).setIpAddress("10.0.1.20");
		// The same config runs again, so the job writes both rows once more.
		BJob job = await(start.irmIpConfig(config));
		assertEquals(BJobState.failed, job.getJobState(), "the second controller is gone");
		// The job fails as a whole, yet the first controller holds its new address, so a later
		// device's failure does not undo an earlier write.
		assertEquals("10.0.1.20", controller("batchSet", 0).getString(BControllerInterfaces.ipAddress), "the first one is written");
	}

	@Test
	void bleConfigurationIsValidatedAndWritten() throws Exception {
		network("bleSet", "RS3");
		// The generated passcode is kept, and only the validity window is set.
		run("add /Drivers bleCfg honIrmConfig:BLEConfiguration", "invoke /Drivers/bleCfg generateRandomPasscode",
			"set /Drivers/bleCfg/bluetoothPasscodeValidity startDate 2026-12-17T00:00:00Z",
			"set /Drivers/bleCfg/bluetoothPasscodeValidity endDate 2027-03-16T23:59:00Z");
		BBLEConfiguration ble = (BBLEConfiguration) Shell.resolve("/Drivers/bleCfg");
		// The generated passcode is exactly eight digits.
		assertTrue(ble.getBluetoothPasscode().matches("\\d{8}"), ble.getBluetoothPasscode());
		// validateConfiguration throws on an invalid configuration, so reaching the next line
		// shows this one passes.
		ble.validateConfiguration();

		BIrmBatchJobConfig config = new BIrmBatchJobConfig();
		config.setIrmBatchOperation(NanoJobContext.Operation.BLE_CONFIG.ordinal());
		// The BLE port flag is false, which the controller reports back as bleStatus "false".
		config.setBlePortConfig(false);
		config.setBlePortPasscode(ble.getBluetoothPasscode());
		config.setBlePortStartDate(ble.getBluetoothPasscodeValidity().getStartDate());
		config.setBlePortEndDate(ble.getBluetoothPasscodeValidity().getEndDate());
		BIrmBacnetDevice device = (BIrmBacnetDevice) Shell.resolve("/Drivers/bleSet/d0");
		BVector devices = new BVector();
		devices.add("Dev_?", BString.make(device.getIdentification()));
		config.setDeviceList(devices);
		assertEquals(BJobState.success, await(device.irmBleConfig(config)).getJobState());
		BControllerInterfaces c = controller("bleSet", 0);
		assertEquals("false " + ble.getBluetoothPasscode(), c.getString(BControllerInterfaces.bleStatus) + " " + c.getString(BControllerInterfaces.blePasscode));
		// The controller stores the end date as a millisecond string. Parsed back, it equals the
		// device's bleEndDate, so the job also records the written value on the device.
		assertEquals(BAbsTime.make(Long.parseLong(c.getString(BControllerInterfaces.bleEndDate))), device.get(BIrmBacnetDevice.bleEndDate));
		assertEquals(ble.getBluetoothPasscode(), device.getString(BIrmBacnetDevice.blePasscode));
	}

	@Test
	void bleValidationRefusesAnEmptyOrShortPasscodeAndAnEndBeforeTheStart() {
		// A standalone component; only validation runs, with no device or job.
		BBLEConfiguration ble = new BBLEConfiguration();
		ble.getBluetoothPasscodeValidity().setStartDate(BAbsTime.make(2026, javax.baja.sys.BMonth.december, 17, 0, 0));
		ble.getBluetoothPasscodeValidity().setEndDate(BAbsTime.make(2027, javax.baja.sys.BMonth.march, 16, 23, 59));
		ble.setBluetoothPasscode("");
		// An empty passcode throws and leaves the error code as the fault cause.
		assertThrows(RuntimeException.class, ble::validateConfiguration);
		assertEquals("NanoError.BLE_PASSCODE_CANT_BE_EMPTY", ble.getFaultCause());
		// Seven digits are refused, while the eight digits below pass.
		ble.setBluetoothPasscode("1234567");
		assertThrows(RuntimeException.class, ble::validateConfiguration);
		ble.setBluetoothPasscode("12345678");
		ble.validateConfiguration();
		assertEquals("ok", ble.getStatus().toString());
		// An end equal to the start is refused, so the end must fall strictly after the start. The
		// status turns to fault.
		ble.getBluetoothPasscodeValidity().setEndDate(ble.getBluetoothPasscodeValidity().getStartDate());
		assertThrows(RuntimeException.class, ble::validateConfiguration);
		assertEquals("fault", ble.getStatus().toString());
	}

	@Test
	void addressChecksRefuseBadAddressesMasksAndGatewaysOutsideTheSubnet() {
		// The four cases are too few octets, an octet over 255, non-numeric octets and an empty
		// octet. Each one yields exactly one message.
		for (String bad : new String[] {"1.2.3", "256.1.1.1", "a.b.c.d", "1..2.3"}) {
			assertEquals(1, IPConfigurationHandler.validateIPV4AddressSignature(bad, "f").size(), bad);
		}
		assertTrue(IPConfigurationHandler.isIpAddressInlineWithSubnetMask("10.0.0.1", "255.255.255.0"));
		assertFalse(IPConfigurationHandler.isIpAddressInlineWithSubnetMask("10.0.0.0", "255.255.255.0"), "the subnet itself");
		assertFalse(IPConfigurationHandler.isIpAddressInlineWithSubnetMask("10.0.0.255", "255.255.255.0"), "its broadcast");
		assertFalse(IPConfigurationHandler.isIpAddressInlineWithSubnetMask("10.0.0.1", "255.0.255.0"), "no mask");
		assertEquals(List.of("ip.gateway.outside.subnet 10.0.1.1 255.255.255.0"),
			IPConfigurationHandler.validateIPV4Settings("10.0.0.5", "255.255.255.0", "10.0.1.1"));
		assertEquals(List.of("ip.subnetMask.invalid subnetMask 255.255.255.1"),
			IPConfigurationHandler.validateIPV4Settings("10.0.0.5", "255.255.255.1", ""));
	}

	@Test
	void wifiChecksApplyOnlyToTheWifiInterfaceAndAPasswordOnlyToASecuredNetwork() {
		String wifi = BIPInterfaceTypeEnum.wifi.getTag();
		// An open network needs no password.
		assertEquals(List.of(), BWIFIConfiguration.validateConfig("Net", "", BWIFISecurityTypeEnum.open, wifi));
		// With an interface other than wifi, the checks are skipped even for an empty SSID and
		// password.
		assertEquals(List.of(), BWIFIConfiguration.validateConfig("", "", BWIFISecurityTypeEnum.wpa2Personal, "ethernet"));
		assertEquals(List.of("ip.wifi.no.password"), BWIFIConfiguration.validateConfig("Net", "", BWIFISecurityTypeEnum.wpa2Personal, wifi));
		// Seven characters are too short; the last case shows that eight pass.
		assertEquals(List.of("ip.wifi.invalid.password"), BWIFIConfiguration.validateConfig("Net", "1234567", BWIFISecurityTypeEnum.wpa2Personal, wifi));
		// 64 characters exceed the limit of 63 named in the message, and wpa3Personal follows the
		// same rule.
		assertEquals(List.of("ip.wifi.password.invalid.size 63"), BWIFIConfiguration.validateConfig("Net", "p".repeat(64), BWIFISecurityTypeEnum.wpa3Personal, wifi));
		// With a valid password, the missing SSID is the only message.
		assertEquals(List.of("ip.wifi.no.ssid"), BWIFIConfiguration.validateConfig("", "12345678", BWIFISecurityTypeEnum.wpa2Personal, wifi));
	}
}
