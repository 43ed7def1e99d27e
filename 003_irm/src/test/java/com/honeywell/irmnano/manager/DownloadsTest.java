/*
 * Runs firmware, Bluetooth, peripheral and application downloads through the IRM config and the
 * database devices against simulated controllers. It checks the job logs, the controller state and
 * the statuses recorded on the devices. Each test builds a network of paired controllers and
 * devices and copies a generated firmware file to the station in Base64 chunks. It then lists the
 * target devices in a download config vector, submits the job and reads back the printed job log.
 * The station home points at a temporary folder, so the copied files land there and can be listed
 * afterwards.
 */
package com.honeywell.irmnano.manager;

import static org.junit.jupiter.api.Assertions.*;

import devices.BBacnetController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shell.Shell;

import com.honeywell.irmnano.applicationfile.ApplicationFileDownloadHandler;
import com.honeywell.irmnano.applicationfile.IrmApplicationFile;

/**
 * The download jobs of 006 from the shell, on a BACnet network with the IRM config, simulated
 * controllers and their devices: the firmware file is copied to the station as the device manager
 * copies it and the job is submitted through the config. They sit here for the reason
 * BIrmConfigTest does.
 */
class DownloadsTest {

	@TempDir
	static File stationHome;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Shell shell = new Shell(new PrintStream(out, true));

	@BeforeAll
	static void station() {
		// This is set before any test so the station's file paths resolve inside the temporary
		// folder.
		System.setProperty("station.home", stationHome.getPath());
	}

	/** A firmware file in the dynamic header form: length, sequence, file length, product type, device tag, version, end. */
	static byte[] firmware(String tag, String version, char product) {
		byte[] t = tag.getBytes(StandardCharsets.US_ASCII), v = version.getBytes(StandardCharsets.US_ASCII);
		int header = 1 + 4 + 1 + 1 + t.length + 1 + v.length + 1, length = 2 + header + 16;
		// ByteBuffer writes the short and the int big-endian by default, and the final 16 bytes
		// are left as allocated.
		return ByteBuffer.allocate(length).putShort((short) header).put((byte) 1).putInt(length).put((byte) product)
			.put((byte) t.length).put(t).put((byte) v.length).put(v).put((byte) 0).array();
	}

	/** A network of FCU controllers (ids 1001...) with their devices d0, d1... at firmware 1.0.0.0. */
	private void network(String net, int controllers) {
		run("add /Drivers " + net + " javax.baja.bacnet.BBacnetNetwork",
			"add /Drivers/" + net + " IrmConfig honIrmConfig:IrmConfig",
			"set /Drivers/" + net + "/IrmConfig fwDownloadWaitTime 1");
		for (int i = 0; i < controllers; i++) {
			// Device d_i pairs with controller c_i through its MAC, written as 0 followed by 1+i,
			// and through object id 8:(1001+i), which matches the controller's device id; for
			// example, d1 has MAC 02 and id 8:1002.
			String c = "/Drivers/" + net + "/c" + i, d = "/Drivers/" + net + "/d" + i;
			run("add /Drivers/" + net + " c" + i + " devices:BacnetController", "set " + c + " deviceId " + (1001 + i),
				"set " + c + " mac " + (1 + i), "set " + c + " modelName FCU24V", "set " + c + " firmwareRevision 1.0.0.0",
				"add /Drivers/" + net + " d" + i + " honIrmConfig:IrmBacnetDevice", "set " + d + " deviceModelName FCU24V",
				"set " + d + "/address macAddress 0" + (1 + i), "set " + d + "/config/deviceObject objectId 8:" + (1001 + i),
				"set " + d + "/config/deviceObject firmwareRevision 1.0.0.0");
		}
	}

	/** Copies the file to the station in chunks, as the device manager does, and runs the job on the devices; returns its output. */
	private String download(String net, String fileName, String version, byte[] file, int... devices) {
		String cfg = "/Drivers/" + net + "v/cfg";
		// The copy is opened by file name first; each chunk is then set on a separate config
		// component and handed to copyBinaryString.
		run("invoke /Drivers/" + net + "/IrmConfig initiateFirmwareFileCopy " + fileName,
			"add /Drivers " + net + "chunk honIrmConfig:FirmwareDownloadConfig",
			"set /Drivers/" + net + "chunk fileName " + fileName);
		// Chunks are 20 bytes, so a 37-byte file is sent in two calls: bytes 0 to 19, then 20 to
		// 36.
		for (int i = 0; i < file.length; i += 20) {
			byte[] part = java.util.Arrays.copyOfRange(file, i, Math.min(file.length, i + 20));
			run("set /Drivers/" + net + "chunk binaryString " + Base64.getEncoder().encodeToString(part),
				"invoke /Drivers/" + net + "/IrmConfig copyBinaryString /Drivers/" + net + "chunk");
		}
		run("add /Drivers " + net + "v honIrmConfig:FirmwareDownloadConfigVector",
			"add /Drivers/" + net + "v cfg honIrmConfig:FirmwareDownloadConfig",
			"set " + cfg + " fileName " + fileName, "set " + cfg + " firmwareVersion " + version);
		// Each target device is listed by slot ord, under Dev_ followed by its index.
		for (int d : devices)
			run("add " + cfg + "/deviceList Dev_" + d + " baja:String",
				"set " + cfg + "/deviceList Dev_" + d + " slot:/Drivers/" + net + "/d" + d);
		// The buffer is cleared so that the returned log holds only the submit's output.
		out.reset();
		shell.execute("invoke /Drivers/" + net + "/IrmConfig submitFirmwareDownloadJob /Drivers/" + net + "v");
		return out.toString();
	}

	private void run(String... lines) {
		for (String l : lines) {
			shell.execute(l);
			// The check runs after every line and covers all output since the last reset,
			// including any job log left by download.
			assertFalse(out.toString().contains("error"), out.toString());
		}
	}

	private static boolean ended(String log, String state) {
		// True when some line, with newlines on both sides, reads job, then a job name made of job
		// and digits, then the given state.
		return log.matches("(?s).*\\njob job\\d* " + state + "\\n.*");
	}

	private static BBacnetController controller(String path) {
		return (BBacnetController) Shell.resolve(path);
	}

	private static String[] stationFiles(String folder) {
		// File.list gives null when the folder does not exist, which is counted as no files.
		String[] names = new File(stationHome, folder + "/latest").list();
		return names == null ? new String[0] : names;
	}

	@Test
	void firmwareGoesToEachControllerOfTheFamilyWhichRestartsWithIt() throws Exception {
		network("fw", 2);
		byte[] file = firmware("FCU", "1.2.0.0", 'C');
		String log = download("fw", "BEATS_UNITARY_FCU_V1.2.0.0.bin", "1.2.0.0", file, 0, 1);
		assertTrue(ended(log, "success"), log);
		for (String c : new String[] {"/Drivers/fw/c0", "/Drivers/fw/c1"}) {
			// Both controllers restart at the new version and hold exactly the file's bytes as
			// their file 1.
			assertEquals("1.2.0.0", controller(c).getString(BBacnetController.firmwareRevision));
			assertArrayEquals(file, controller(c).files().getFile(1));
		}
		assertEquals(0, stationFiles("firmware").length, "the station's files are deleted");
	}

	@Test
	void aFailingControllerFailsTheJobWithItsNameAlone() {
		network("fwfail", 2);
		// Only c1 is set to fail its writes, so c0 must still finish at 1.2.0.0.
		controller("/Drivers/fwfail/c1").files().setInt(devices.BControllerFiles.failWrites, 4, null);
		String log = download("fwfail", "BEATS_UNITARY_FCU_V1.2.0.0.bin", "1.2.0.0", firmware("FCU", "1.2.0.0", 'C'), 0, 1);
		assertTrue(ended(log, "failed"), log);
		assertTrue(log.contains("NanoError.BACNET_SEGMENT_BUFFER_OVERFLOW"), log);
		// From the job-failed message onward, the log must name d1 alone.
		String failed = log.substring(log.indexOf("FIRMWARE_JOB_FAILED"));
		assertTrue(failed.contains("/Drivers/fwfail/d1") && !failed.contains("/Drivers/fwfail/d0"), failed);
		assertEquals("1.2.0.0", controller("/Drivers/fwfail/c0").getString(BBacnetController.firmwareRevision));
		assertEquals("NanoError.BACNET_SEGMENT_BUFFER_OVERFLOW", ((BIrmBacnetDevice) Shell.resolve("/Drivers/fwfail/d1")).getString(BIrmBacnetDevice.firmwareDownloadStatus));
	}

	@Test
	void aFailedBleWriteIsRecordedSoTheNextFirmwareDownloadProceeds() {
		network("blefail", 1);
		controller("/Drivers/blefail/c0").files().setInt(devices.BControllerFiles.failWrites, 4, null);
		String log = download("blefail", "NORDIC_FW_BLE_V1.0.0.0.bin", "1.0.0.0", firmware("BLE", "1.0.0.0", 'C'), 0);
		assertTrue(ended(log, "failed"), log);
		assertEquals("failed", ((BIrmBacnetDevice) Shell.resolve("/Drivers/blefail/d0")).getBluetoothFirmwareDownloadStatus().getTag());
		// download adds the config vector and the chunk component under fixed names, so both are
		// removed before it runs again.
		run("remove /Drivers/blefailv", "remove /Drivers/blefailchunk");
		log = download("blefail", "BEATS_UNITARY_FCU_V1.2.0.0.bin", "1.2.0.0", firmware("FCU", "1.2.0.0", 'C'), 0);
		assertTrue(ended(log, "success"), log);
		assertEquals("1.2.0.0", controller("/Drivers/blefail/c0").getString(BBacnetController.firmwareRevision));
	}

	@Test
	void aFileOlderThanTheFirmwareTheControllerRestartedWithIsRefused() {
		network("fwold", 1);
		assertTrue(ended(download("fwold", "BEATS_UNITARY_FCU_V1.5.0.0.bin", "1.5.0.0", firmware("FCU", "1.5.0.0", 'C'), 0), "success"));
		run("remove /Drivers/fwoldv", "remove /Drivers/fwoldchunk");
		String log = download("fwold", "BEATS_UNITARY_FCU_V1.2.0.0.bin", "1.2.0.0", firmware("FCU", "1.2.0.0", 'C'), 0);
		assertTrue(log.contains("FIRMWARE_VERSION_GREATERTHAN_ERROR_MSG 1001 d0") && ended(log, "failed"), log);
		assertEquals("1.5.0.0", controller("/Drivers/fwold/c0").getString(BBacnetController.firmwareRevision));
	}

	@Test
	void bleAndPeripheralFirmwareWithTheControllerBusyThenFree() {
		network("ble", 1);
		String log = download("ble", "NORDIC_FW_BLE_V1.0.0.0.bin", "1.0.0.0", firmware("BLE", "1.0.0.0", 'C'), 0);
		assertTrue(log.contains("BLE_FIRMWARE_COMPLETED_MSG") && ended(log, "success"), log);
		BIrmBacnetDevice d0 = (BIrmBacnetDevice) Shell.resolve("/Drivers/ble/d0");
		// A Bluetooth download leaves the recorded Bluetooth version unknown and does not restart
		// the controller, whose revision stays 1.0.0.0.
		assertEquals("success unknown", d0.getBluetoothFirmwareDownloadStatus().getTag() + " " + d0.getString(BIrmBacnetDevice.bleFirmwareVersion));
		assertEquals("1.0.0.0", controller("/Drivers/ble/c0").getString(BBacnetController.firmwareRevision), "no restart");

		// For the peripheral run, the controller reports busy for one read, sensor 1 gets status 0
		// and sensor 2 gets status 255.
		run("set /Drivers/ble/c0/files peripheralBusyReads 1", "set /Drivers/ble/c0/files sensorStatus 1:0,2:255",
			"remove /Drivers/blev", "remove /Drivers/blechunk");
		log = download("ble", "BEATS_UNITARY_PERIPHERAL_FW__V2.0.0.0_SQNO1.bin", "2.0.0.0", firmware("PERIPHERAL_FW_", "2.0.0.0", 'F'), 0);
		assertTrue(log.contains("Smart sensor 2 firmware download status 255") && ended(log, "success"), log);
		assertEquals("success", d0.getPeripheralFirmwareDownloadStatus().getTag());
	}

	@Test
	void aPeripheralFirmwareStatusOfFailureFailsTheDownload() {
		network("pfail", 1);
		run("set /Drivers/pfail/c0/files sensorStatus 1:0,2:7");
		String log = download("pfail", "BEATS_UNITARY_PERIPHERAL_FW__V2.0.0.0_SQNO1.bin", "2.0.0.0", firmware("PERIPHERAL_FW_", "2.0.0.0", 'F'), 0);
		// Status 7 for sensor 2 fails the download and marks the device's peripheral status as
		// failed.
		assertTrue(log.contains("failed: *** Smart sensor 2 firmware download status 7 ***") && ended(log, "failed"), log);
		assertEquals("failed", ((BIrmBacnetDevice) Shell.resolve("/Drivers/pfail/d0")).getPeripheralFirmwareDownloadStatus().getTag());
	}

	/** A batch download's file written and its state asked for, with no wait for a notification. */
	private static String batchTeach(BIrmBacnetDevice device, IrmApplicationFile file) throws Exception {
		// A plain job wraps the handler so that the file write and the state read run in job
		// context, and the resulting tag is logged as a message.
		javax.baja.job.BSimpleJob job = new javax.baja.job.BSimpleJob() {
			@Override
			public void run(javax.baja.sys.Context cx) throws Exception {
				ApplicationFileDownloadHandler handler = new ApplicationFileDownloadHandler(device, this);
				handler.writeApplicationFile(file, false, false);
				log().message(handler.readAndParseResponse(file, 3, true, this).getTag());
			}
		};
		job.submit(null);
		// The loop polls up to 100 times at 100 ms intervals, about 10 seconds, then reports
		// whatever state the job has reached.
		for (int i = 0; i < 100 && !job.getJobState().isComplete(); i++) Thread.sleep(100);
		return job.getJobState() + " " + java.util.Arrays.toString(job.log().getItems());
	}

	@Test
	void theFullApplicationTeachWritesTheFileAndPollsItsStateToSuccessOrACause() throws Exception {
		network("teach", 1);
		// One folder, two blocks and one link between them; the controller's stored file must
		// count exactly these back.
		run("add /Drivers/teach/d0/irmProgram Logic honIrmConfig:IrmFolder",
			"add /Drivers/teach/d0/irmProgram/Logic Temp honIrmControl:BacnetNumericInput",
			"add /Drivers/teach/d0/irmProgram/Logic Setpoint honIrmControl:BacnetNumericWritable",
			"link /Drivers/teach/d0/irmProgram/Logic/Temp out /Drivers/teach/d0/irmProgram/Logic/Setpoint in",
			"add /Drivers full honIrmConfig:IrmBatchJobConfig", "add /Drivers/full/deviceList Dev_1 baja:String",
			"set /Drivers/full/deviceList Dev_1 slot:/Drivers/teach/d0", "set /Drivers/full irmBatchOperation 16");
		out.reset();
		shell.execute("invoke /Drivers/teach/d0 irmTeachApplic /Drivers/full");
		assertTrue(ended(out.toString(), "success"), out.toString());
		assertTrue(controller("/Drivers/teach/c0").files().getString(devices.BControllerFiles.applicationFile)
			.endsWith("taken: folders 1, blocks 2, links 1"));

		// When the controller reports failure 4, the teach must fail with the cause memoryFull for
		// d0.
		run("set /Drivers/teach/c0/files applicationFailure 4");
		out.reset();
		shell.execute("invoke /Drivers/teach/d0 irmTeachApplic /Drivers/full");
		assertTrue(ended(out.toString(), "failed") && out.toString().contains("NanoError.APPLICATION_DOWNLOAD_FAILED d0 memoryFull"), out.toString());

		// The failure is switched off and the config removed before the direct teach below, which
		// must reach success by asking for the state.
		run("set /Drivers/teach/c0/files applicationFailure 0", "remove /Drivers/teach/IrmConfig");
		BIrmBacnetDevice d0 = (BIrmBacnetDevice) Shell.resolve("/Drivers/teach/d0");
		String done = batchTeach(d0, d0.getIrmProgram().makeApplicationFile());
		assertTrue(done.startsWith("success") && done.contains("message: App_File_Download_Success"), "no notification, the state is asked: " + done);
	}

	@Test
	void aJobWithNoFileToWriteFailsNamingTheDevicesWithout() {
		// No controllers are needed, because the vector holds only an incomplete-download entry
		// that lists fcu9 as the device without a file.
		network("nofile", 0);
		run("add /Drivers nofilev honIrmConfig:FirmwareDownloadConfigVector",
			"add /Drivers/nofilev FIRMWARE_NOT_PRESENT honIrmConfig:IncompleteDownloadConfigvector",
			"add /Drivers/nofilev/FIRMWARE_NOT_PRESENT fcu9 baja:String");
		out.reset();
		shell.execute("invoke /Drivers/nofile/IrmConfig submitFirmwareDownloadJob /Drivers/nofilev");
		String log = out.toString();
		// The refusal message must be followed on the next line by the device's name.
		assertTrue(ended(log, "failed") && log.contains("BFirmwareDownloadJob.file.not.compatible\nfcu9"), log);
	}

	@Test
	void theHeaderParserReadsEachFieldAndRefusesAShortHeader() {
		byte[] file = firmware("PERIPHERAL_FW_", "2.0.0.0", 'F');
		com.honeywell.irmnano.util.FirmwareHeaderParser parser = new com.honeywell.irmnano.util.FirmwareHeaderParser(file);
		parser.decode();
		// For this file, header = 1+4+1+1+14+1+7+1 = 30 and length = 2+30+16 = 48, with sequence 1
		// and product F.
		assertEquals("1 48 F PERIPHERAL_FW_ 2.0.0.0 30", parser.getFileSequence() + " " + parser.getFirmwareFileLength() + " "
			+ parser.getProductTypeIdentifier() + " " + parser.getDeviceTag() + " " + parser.getFirmwareVersion() + " " + parser.getHeaderLength());
		// Twelve bytes end inside the device tag, which starts at byte 9, and decode then reports
		// a header length of 0.
		parser = new com.honeywell.irmnano.util.FirmwareHeaderParser(java.util.Arrays.copyOf(file, 12));
		parser.decode();
		assertEquals(0, parser.getHeaderLength());
	}
}
