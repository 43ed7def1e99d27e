package com.honeywell.irmnx.migrator;

import com.honeywell.honeywellXL10NextGen.logicContainers.BIMacro;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnx.migrator.utils.MigrationReportTxtFile;
import com.honeywell.irmnx.migrator.utils.MigratorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Migrates the links of an older controller's program (the source device's "ControlProgram") into
 * the IRM program of the target device, where its components already stand under the periodic
 * program's folder named after the target device, in folders named after the macros. The
 * component-slot map pairs each slot of a source component with the slot of that name on the
 * component at the same place there (a network point under its display name). The report file lists
 * the links that were made and what was skipped.
 */
@NiagaraType
@NiagaraProperty(name = "sourceDevice", type = "baja:Ord", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "targetDevice", type = "baja:Ord", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "reportFile", type = "baja:String", defaultValue = "migrationReport.txt")
@NiagaraAction(name = "migrate", returnType = "baja:String")
public class IrmNxMigrator extends BComponent {
	public static final Property sourceDevice = newProperty(0, BOrd.NULL, null);
	public BOrd getSourceDevice() { return (BOrd)get(sourceDevice); }

	public static final Property targetDevice = newProperty(0, BOrd.NULL, null);
	public BOrd getTargetDevice() { return (BOrd)get(targetDevice); }

	public static final Property reportFile = newProperty(0, "migrationReport.txt", null);
	public String getReportFile() { return getString(reportFile); }

	/** Migrates the links and returns the report file's path. */
	public static final Action migrate = newAction(0, null);

	public BString doMigrate() {
		BDevice src = (BDevice)getSourceDevice().get(this);
		BIrmBacnetDevice target = (BIrmBacnetDevice)getTargetDevice().get(this);
		LinkMigrator linkMigrator = new LinkMigrator(this, src, target);
		BComponent program = (BComponent)src.get("ControlProgram");
		BComponent periodicProgram = (BComponent)target.getIrmProgram().get(SlotPath.escape("Periodic program"));
		BComponent migratedFolder = (BComponent)periodicProgram.get(target.getName());

		HashMap<ComponentSlotMapEntity, ComponentSlotMapEntity> compSlotMap = new HashMap<>();
		HashMap<BOrd, String> displayNamesMap = new HashMap<>();
		mapComponents(program, "", migratedFolder, compSlotMap, displayNamesMap);
		MigrationReportTxtFile report = new MigrationReportTxtFile(new File(getReportFile()));
		HashMap<String, Object> ctx = new HashMap<>();
		ctx.put("componentSlotMigrationMap", compSlotMap);
		ctx.put("MigrationReportTxtFile", report);
		ctx.put("displayNamesMap", displayNamesMap);

		Logger log = MigratorLogger.getLogger();
		log.addHandler(report);
		try {
			log.info("Migrating links of " + program.getSlotPath().getBody() + " into " + migratedFolder.getSlotPath().getBody());
			Map<BObject, Boolean> before = new IdentityHashMap<>();
			for (TableCursor<BObject> c = links(migratedFolder); c.next(); ) before.put(c.get(), true);
			linkMigrator.migrate(ctx);
			String base = migratedFolder.getSlotPath().getBody();
			for (TableCursor<BObject> c = links(migratedFolder); c.next(); ) {
				BLink link = (BLink)c.get();
				if (before.containsKey(link)) continue;
				boolean composite = Flags.isComposite(link.getTargetComponent(), link.getPropertyInParent());
				log.info("Migrated link " + link.getSourceComponent().getSlotPath().getBody().substring(base.length()) + "." + link.getSourceSlotName()
						+ " -> " + link.getTargetComponent().getSlotPath().getBody().substring(base.length()) + "." + link.getTargetSlotName() + (composite ? " (composite)" : ""));
			}
		} finally {
			log.removeHandler(report);
			report.close();
		}
		return BString.make(report.getFile().getAbsolutePath());
	}

	/** Maps the slots of each component in a source folder to the slots of the same names on its counterpart, macros included. */
	private static void mapComponents(BComponent folder, String pwd, BComponent irmFolder,
			HashMap<ComponentSlotMapEntity, ComponentSlotMapEntity> compSlotMap, HashMap<BOrd, String> displayNamesMap) {
		for (BComponent c : folder.getChildComponents()) {
			String irmName = c.getName();
			if (LinkMigrator.isSpyderNetworkPoint(c)) {
				irmName = SlotPath.escape(c.getDisplayName(null));
				displayNamesMap.put(c.getSlotPathOrd(), irmName);
			}
			BValue irm = irmFolder.get(irmName);
			if (!(irm instanceof BComponent)) continue;
			for (Slot s : c.getSlotsArray()) {
				if (((BComponent)irm).getSlot(s.getName()) == null) continue;
				compSlotMap.put(ComponentSlotMapEntity.makeOutSlotEntity(pwd, c.getName(), s.getName()), ComponentSlotMapEntity.makeOutSlotEntity(pwd, irmName, s.getName()));
				compSlotMap.put(ComponentSlotMapEntity.makeInSlotEntity(pwd, c.getName(), s.getName()), ComponentSlotMapEntity.makeInSlotEntity(pwd, irmName, s.getName()));
			}
			if (c instanceof BIMacro) mapComponents(c, pwd + "/" + c.getName(), (BComponent)irm, compSlotMap, displayNamesMap);
		}
	}

	@SuppressWarnings("unchecked")
	private static TableCursor<BObject> links(BComponent base) {
		return ((BITable<BObject>)BqlQuery.make("select * from baja:Link").resolve(OrdTarget.unmounted(base)).get()).cursor();
	}

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(IrmNxMigrator.class);
}
