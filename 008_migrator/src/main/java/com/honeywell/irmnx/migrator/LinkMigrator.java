/*
 * Recreates the links of a source device's "ControlProgram" logic inside the migrated application
 * folder that sits under a target device's "Periodic program". migrate first reads three shared
 * maps from its ctx argument. It then walks nested macros depth-first, adding composite slots and
 * links wherever a link crosses a macro boundary, and records each new slot in the shared
 * component-slot map. Last, a BQL query visits every link in the source program, and each one
 * whose two ends both map to target entries is rebuilt between the resolved target components.
 * Target paths are built from the source slot path, minus the program prefix and the component's
 * own name, appended under the migrated application folder.
 */
package com.honeywell.irmnx.migrator;

import com.honeywell.honeywellXL10NextGen.logicContainers.BApplicationLogic;
import com.honeywell.honeywellXL10NextGen.logicContainers.BIMacro;
import com.honeywell.honeywellXL10NextGen.points.BInputPoint;
import com.honeywell.honeywellXL10NextGen.points.BOutputPoint;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmFolder;
import com.honeywell.irmnx.migrator.utils.MigrationReportTxtFile;
import com.honeywell.irmnx.migrator.utils.MigratorLogger;
import com.honeywell.irmnx.migrator.utils.MigratorUtil;

import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;

public class LinkMigrator {
	private IrmNxMigrator irmNxMigrator;
	private BDevice srcDevice;
	private BIrmBacnetDevice targetDevice;

	private BIrmFolder periodicProgram;
	private BIrmFolder migratedApplicationFolder;
	private BApplicationLogic spyderProgram;
	/**
	 * Maps source component/slot entities to their target counterparts; it comes from ctx, so
	 * entries added while building composite slots are seen by the later link loop and by the
	 * map's owner.
	 */
	private HashMap<ComponentSlotMapEntity,ComponentSlotMapEntity> compSlotMap;
	private MigrationReportTxtFile migrationReportTxtFile;
	/**
	 * Keyed by the source component's slot path ord; gives the name a network point was given in
	 * the target.
	 */
	private HashMap<BOrd,String> displayNamesMap;
	
	public LinkMigrator(IrmNxMigrator irmNxMigrator, BDevice srcDevice,
			BIrmBacnetDevice targetDevice) {
		super();

		this.irmNxMigrator = irmNxMigrator;
		this.srcDevice = srcDevice;
		this.targetDevice = targetDevice;
		// Root that every relative folder path in this class is measured from, by cutting its slot
		// path off the front.
		this.spyderProgram = (BApplicationLogic) srcDevice.get("ControlProgram");

		// The slot name contains a space, so it must be escaped before lookup.
		periodicProgram = (BIrmFolder)targetDevice.getIrmProgram().get(SlotPath.escape("Periodic program"));
	}

	@SuppressWarnings("unchecked")
	public boolean migrate(HashMap<String, Object> ctx){
		compSlotMap  = (HashMap<ComponentSlotMapEntity,ComponentSlotMapEntity>) ctx.get("componentSlotMigrationMap");
		migrationReportTxtFile = (MigrationReportTxtFile) ctx.get("MigrationReportTxtFile");
		displayNamesMap  = (HashMap<BOrd, String>) ctx.get("displayNamesMap");
		// Found by the target device's name under the periodic program; every target path below is
		// built on its slot path.
		migratedApplicationFolder = ((BIrmFolder)periodicProgram.get(targetDevice.getName()));

		// Composite slots are not to be migrated as normal slots.
		//step 1 - Create composite links if any
		createCompositeLinks(spyderProgram);
		
		// Composite slots are added before this query so their map entries already exist when the
		// loop looks links up.
		String bql = "select * from baja:Link";
		BITable<BObject> table = (BITable<BObject>)BqlQuery.make(bql).resolve(OrdTarget.unmounted(spyderProgram)).get();
		TableCursor<BObject> cursor = table.cursor();
		while(cursor.next()){
			BLink link = (BLink)cursor.get();
			// The link is activated so its source component and slot can be resolved.
			link.activate();
			// Composite slots are not to be migrated as normal slots.
			if(isCompositedLink(link)) {
				continue;
			}
			link.getTargetComponent();
			link.getTargetSlot();

			ComponentSlotMapEntity[] spyEntities  = getComponentSlotMapEntites(link);
			// The source entity is null when the link's source component or slot could not be
			// resolved.
			if(null == spyEntities[0] || null == spyEntities[1]){
				continue;
			}

			ComponentSlotMapEntity [] irmEntities = new ComponentSlotMapEntity[2];
			irmEntities[0] = compSlotMap.get(spyEntities[0]);
			irmEntities[1] = compSlotMap.get(spyEntities[1]);
			
			// A missing map entry skips only this link; the loop goes on with the rest.
			if(null == irmEntities[0]){
				MigratorLogger.getLogger().severe("Missing component slot map entry for - " + spyEntities[0].toString());
				continue;				
			}

			if(null == irmEntities[1]){
				MigratorLogger.getLogger().severe("Missing component slot map entry for - " + spyEntities[1].toString());
				continue;
			}

			addMigratedLink(irmEntities);
		}
		// Returns true whenever the loop completes; per-link problems are only logged.
		return true;
	}

	// Composite slots are not to be migrated as normal slots.
	private void createCompositeLinks(BComponent spyderApplicationFolder) {
		// Recurses into macro children first, so inner boundaries are handled before this
		// folder's. For each link on a child whose source is this folder itself, it adds an
		// inbound slot to the folder's target copy and links that slot to the child's copy.
		// Outgoing boundary links are built once the children are done.
		BComponent[] children = spyderApplicationFolder.getChildComponents();
		for(int i=0;i<children.length;i++) {
			BComponent child = children[i];
			if(child instanceof BIMacro) {
				createCompositeLinks(child);
			}

			BLink[] links = child.getLinks();
			for(int li=0;li<links.length;li++) {
				BLink link = links[li];
				link.activate();
				try {
					BComponent sourceInAppToBeMigrated = link.getSourceComponent();
					link.getTargetComponent();
					link.getTargetSlot();
					// Only links fed by the folder being walked cross its boundary inward.
					if(sourceInAppToBeMigrated.equals(spyderApplicationFolder)) {
						Slot sourceSlotInAppToBeMigrated = link.getSourceSlot();
						link.getTargetSlot();

						BComponent sourceComponentInMigratedApp = locateComponentInTarget(sourceInAppToBeMigrated);
						BComponent targetComponentInMigratedApp = locateComponentInTarget(child);

						ComponentSlotMapEntity[] spyEntities  = getComponentSlotMapEntites(link);
						if(null == spyEntities[0] || null == spyEntities[1]){
							continue;
						}

						ComponentSlotMapEntity [] irmEntities = new ComponentSlotMapEntity[2];
						irmEntities[0] = compSlotMap.get(spyEntities[0]);
						irmEntities[1] = compSlotMap.get(spyEntities[1]);

						// The slot is looked up by its mapped target name, since target slot names
						// can differ from the source.
						Slot trgSlot = targetComponentInMigratedApp.getSlot(irmEntities[1].getSlotName());
						Slot slotInMigratedApp = addCompositeSlot(sourceComponentInMigratedApp, targetComponentInMigratedApp, trgSlot, sourceSlotInAppToBeMigrated.getName(),false);

						//add slot to mapping
						String pwd = spyderApplicationFolder.getSlotPath().toString();
						pwd = pwd.substring(spyderProgram.getSlotPath().toString().length());
						// Example: program "/A/ControlProgram" and folder
						// "/A/ControlProgram/M1/M2" give "/M1/M2" after the cut, and
						// lastIndexOf("/M2") is 3, leaving "/M1", the parent folder. For the
						// program itself lastIndexOf is -1, and Math.max turns that into an empty
						// path.
						pwd = pwd.substring(0, Math.max(0, pwd.lastIndexOf("/" + spyderApplicationFolder.getName())));

						// Both an out and an in entry are recorded, so the new slot can be matched
						// as either end of a later link.
						compSlotMap.put(
								ComponentSlotMapEntity.makeOutSlotEntity(pwd, 
										sourceInAppToBeMigrated.getName(), slotInMigratedApp.getName()), 
								ComponentSlotMapEntity.makeOutSlotEntity(pwd, 
										sourceComponentInMigratedApp.getName(), slotInMigratedApp.getName()));
						compSlotMap.put(
								ComponentSlotMapEntity.makeInSlotEntity(pwd, 
										sourceInAppToBeMigrated.getName(), slotInMigratedApp.getName()), 
								ComponentSlotMapEntity.makeInSlotEntity(pwd, 
										sourceComponentInMigratedApp.getName(), slotInMigratedApp.getName()));

						MigratorUtil.makeLink(sourceComponentInMigratedApp, slotInMigratedApp, targetComponentInMigratedApp, trgSlot,true);
					}
				} catch (Exception e) {
					MigratorLogger.getLogger().log(Level.SEVERE, e.getMessage(),
							e);
				}
			}
		}

		//Build composite outgoing links
		createCompositeOutgoingLinks(spyderApplicationFolder);
	}

	/**
	 * Tests the 0x1000 bit, the same bit addCompositeSlot sets, in the target component's flags
	 * for the slot found by the link's name.
	 */
	public boolean isCompositedLink(BLink link) {
		BComponent targetComponent = link.getTargetComponent();
		Slot slot = targetComponent.getSlot(link.getName());
		
		int flag = 0x1000;
		if((targetComponent.getFlags(slot) & flag) == flag){
			return true;
		}
		
		return false;
	}

	/**
	 * For each link stored on the folder whose source lies inside it at any depth, adds an out
	 * slot to the folder's target copy, holding a copy of the source's mapped slot value, records
	 * in/out map entries and links the inner source to it.
	 */
	private void createCompositeOutgoingLinks(BComponent sourceComponent) {
		BLink[] appLinks = sourceComponent.getLinks();

		for(int li=0;li<appLinks.length;li++) {
			BLink link = appLinks[li];
			link.activate();
			try {
				BComponent sourceInAppToBeMigrated = link.getSourceComponent();
				// Links whose source sits outside this folder do not leave it, so they are
				// skipped.
				if(!sourceInAppToBeMigrated.getParent().equals(sourceComponent) && 
						!isChildOfSameFolder(sourceInAppToBeMigrated,sourceComponent)) continue;

				link.getSourceSlot();
				Slot targetSlotInAppToBeMigrated = link.getTargetSlot();

				BComponent sourceComponentInMigratedApp = locateComponentInTarget(sourceInAppToBeMigrated);
				BComponent targetComponentInMigratedApp = locateComponentInTarget(sourceComponent);				

				ComponentSlotMapEntity[] spyEntities  = getComponentSlotMapEntites(link);
				if(null == spyEntities[0] || null == spyEntities[1]){
					continue;
				}

				ComponentSlotMapEntity [] irmEntities = new ComponentSlotMapEntity[2];
				irmEntities[0] = compSlotMap.get(spyEntities[0]);
				irmEntities[1] = compSlotMap.get(spyEntities[1]);

				Slot srcSlot = sourceComponentInMigratedApp.getSlot(irmEntities[0].getSlotName());
				Slot slotInMigratedApp = addCompositeSlot(targetComponentInMigratedApp, sourceComponentInMigratedApp, srcSlot, targetSlotInAppToBeMigrated.getName(),true);

				//add slot to mapping
				String pwd = sourceComponent.getSlotPath().toString();
				pwd = pwd.substring(spyderProgram.getSlotPath().toString().length());
				pwd = pwd.substring(0, Math.max(0, pwd.lastIndexOf("/" + sourceComponent.getName())));

				compSlotMap.put(
						ComponentSlotMapEntity.makeInSlotEntity(pwd, 
								sourceComponent.getName(), slotInMigratedApp.getName()), 
						ComponentSlotMapEntity.makeInSlotEntity(pwd, 
								targetComponentInMigratedApp.getName(), slotInMigratedApp.getName()));
				compSlotMap.put(
						ComponentSlotMapEntity.makeOutSlotEntity(pwd, 
								sourceComponent.getName(), slotInMigratedApp.getName()), 
						ComponentSlotMapEntity.makeOutSlotEntity(pwd, 
								targetComponentInMigratedApp.getName(), slotInMigratedApp.getName()));

				MigratorUtil.makeLink(sourceComponentInMigratedApp, srcSlot, targetComponentInMigratedApp, slotInMigratedApp,true);

			} catch (Exception e) {
				MigratorLogger.getLogger().log(Level.SEVERE, e.getMessage(),
						e);
			}

		}
	}

	/**
	 * Walks the parent chain upward; true if parent is met at any depth, false once a null parent
	 * is reached.
	 */
	private boolean isChildOfSameFolder(BComponent sourceInAppToBeMigrated, BComponent parent) {
		BComponent parentComponent = (BComponent)sourceInAppToBeMigrated.getParent();
		if(parentComponent == null) {
			return false;
		}else if(parentComponent.equals(parent)) {
			return true;
		}else {
			return isChildOfSameFolder(parentComponent,parent);
		}
	}

	/**
	 * Adds slotName to composite, holding a copy of child's property value and carrying its flags.
	 * Example: with isOut true and child flags 0x0002, the flags are 0x0001|0x0002|0x1000 =
	 * 0x1003, then 0x0002 is cleared, giving 0x1001.
	 */
	private Slot addCompositeSlot(BComponent composite,BComponent child,Slot slot,String slotName,boolean isOut) {
		BFacets facets = slot.getFacets();
		// Missing facets become BFacets.NULL before the add.
		if(facets == null){
			facets = BFacets.NULL;
		}
		BValue compSlot = child.get(slot.asProperty()).newCopy();
		
		 int flags = isOut ? 0x0001 : 0x0000;
		 flags = flags | child.getFlags(slot);
		 flags = flags | 0x1000;
		 flags = flags & ~0x0002;
		 composite.add(slotName, compSlot, flags, facets, null);
		 return composite.getSlot(slotName);
	}

	/**
	 * Example: source "/A/ControlProgram/M1/AI1" gives the relative path "/M1" and resolves
	 * "<appFolder>/M1/AI1" in the target's component space. Any resolve failure is logged and null
	 * is returned.
	 */
	private BComponent locateComponentInTarget(BComponent spyderComponent) {

		String pwd = spyderComponent.getSlotPath().toString();
		pwd = pwd.substring(spyderProgram.getSlotPath().toString().length());
		pwd = pwd.substring(0, Math.max(0, pwd.lastIndexOf("/" + spyderComponent.getName())));

		String componentName =  spyderComponent.getName();
		// Network points may have been renamed;
		// get name from displayNamesMap instead.
		if(isSpyderNetworkPoint(spyderComponent)) {
			// A network point's target name comes from displayNamesMap instead of its own name.
			componentName = displayNamesMap.get(spyderComponent.getSlotPathOrd());
		}
		String irmComponentSlotPath = null;
		String srcCmpOrd = migratedApplicationFolder.getSlotPath().toString();
		if(!"".equals(pwd)){
			irmComponentSlotPath = srcCmpOrd + pwd + "/" + componentName;
		}else{
			irmComponentSlotPath = srcCmpOrd + "/" + componentName;
		}
		BOrd newOrd = BOrd.make(irmComponentSlotPath);
		try {
			return (BComponent) newOrd.resolve(migratedApplicationFolder.getComponentSpace()).get();
		} catch (Exception e) {
			MigratorLogger.getLogger().log(Level.SEVERE, e.getMessage(),
					e);
		}

		return null;
	}
	
	/**
	 * Decided by point type ordinal alone: 1 for input points, 51 for output points, and false for
	 * any other component.
	 */
	static boolean isSpyderNetworkPoint(BComponent spyderComponent) {
        // check if spyder uiPoint is network point
		if(spyderComponent instanceof BInputPoint) {
			BInputPoint pt = (BInputPoint)spyderComponent;
			return pt.getPointType().getOrdinal() == 1;
		}else if(spyderComponent instanceof BOutputPoint) {
			BOutputPoint pt = (BOutputPoint)spyderComponent;
			return pt.getPointType().getOrdinal() == 51;
		} 
		return false;
	}

	private void addMigratedLink(ComponentSlotMapEntity[] irmEntities){
		String srcCmpOrd = migratedApplicationFolder.getSlotPath().toString();
		// A folder path of "/" means the component sits directly in the application folder, so the
		// folder path is not inserted.
		if("/".equals(irmEntities[0].getFolderPath())){
			srcCmpOrd = srcCmpOrd + "/" +  irmEntities[0].getComponentName();
		}else{
			srcCmpOrd = srcCmpOrd + irmEntities[0].getFolderPath() + "/" + irmEntities[0].getComponentName();
		}

		String trgCmpOrd = migratedApplicationFolder.getSlotPath().toString();
		if("/".equals(irmEntities[1].getFolderPath())){
			trgCmpOrd = trgCmpOrd + "/" +  irmEntities[1].getComponentName();
		}else{
			trgCmpOrd = trgCmpOrd + irmEntities[1].getFolderPath() + "/" + irmEntities[1].getComponentName();
		}
		
		BComponent srcCmp = null;
		try {
			srcCmp = (BComponent) BOrd.make(srcCmpOrd).resolve(migratedApplicationFolder).get();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// As with the source lookup, a resolve failure here skips only this link.
		BComponent trgCmp = null;
		try {
			trgCmp = (BComponent )BOrd.make(trgCmpOrd).resolve(migratedApplicationFolder).get();
		} catch (Exception e) {
			MigratorLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Slot names come from the target entities, not from the source link.
		Slot srcSlot = srcCmp.getSlot(irmEntities[0].getSlotName());
		Slot trgSlot = trgCmp.getSlot(irmEntities[1].getSlotName());
		// Several links may target the same slot; only skip the link when the existing
		// link already comes from the same source through a composite slot.
		boolean isAlreadyComposited = false;
		BLink[] l = trgCmp.getLinks(trgSlot);
		for(int i=0;i<l.length;i++) {
			if(l[i].getSourceComponent().equals(srcCmp) && Flags.isComposite(trgCmp, trgCmp.getSlot(l[i].getName()))){
				isAlreadyComposited = true;
			}
		}
		if(!isAlreadyComposited){
			// Adding with a null name lets the component generate a unique link name.
			BLink link = trgCmp.makeLink(srcCmp, srcSlot, trgSlot, null);
			trgCmp.add(null, link);
		}

	}

	/**
	 * Returns {source out-entity, target in-entity}. Index 0 stays null when the source component
	 * or slot is unresolved, and callers skip such links. Folder paths are relative to the
	 * program, as in createCompositeLinks.
	 */
	private ComponentSlotMapEntity[]  getComponentSlotMapEntites(BLink link){
		ComponentSlotMapEntity [] entities = new ComponentSlotMapEntity[2];

		BComponent srcCmp = link.getSourceComponent();
		Slot srcSlot = link.getSourceSlot();
		String compName = null;
		String slotName = null;
		String pwd = null;
		if(null != srcCmp && null != srcSlot){
			compName = srcCmp.getName();
			slotName = srcSlot.getName();

			pwd = srcCmp.getSlotPath().toString();
			pwd = pwd.substring(spyderProgram.getSlotPath().toString().length());
			pwd = pwd.substring(0, Math.max(0, pwd.lastIndexOf("/" + compName)));
			entities[0] = ComponentSlotMapEntity.makeOutSlotEntity(pwd, compName, slotName);
		}

		compName = link.getTargetComponent().getName();
		slotName = link.getTargetSlotName();
		pwd = link.getTargetComponent().getSlotPath().toString();
		pwd = pwd.substring(spyderProgram.getSlotPath().toString().length());
		pwd = pwd.substring(0, Math.max(0, pwd.lastIndexOf("/" + compName)));
		entities[1] = ComponentSlotMapEntity.makeInSlotEntity(pwd, compName, slotName);

		return entities;
	}
	
}
