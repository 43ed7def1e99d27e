package com.honeywell.irmnx.migrator;

import java.util.Objects;

/**
 * One end of a link in the component-slot map: the folder path below the program ("" at its top),
 * the component's name and its slot, as a link's source (out) or target (in).
 */
public final class ComponentSlotMapEntity {
	private final String folderPath;
	private final String componentName;
	private final String slotName;
	private final boolean isOut;

	private ComponentSlotMapEntity(String folderPath, String componentName, String slotName, boolean isOut) {
		this.folderPath = folderPath;
		this.componentName = componentName;
		this.slotName = slotName;
		this.isOut = isOut;
	}

	public static ComponentSlotMapEntity makeOutSlotEntity(String folderPath, String componentName, String slotName) {
		return new ComponentSlotMapEntity(folderPath, componentName, slotName, true);
	}

	public static ComponentSlotMapEntity makeInSlotEntity(String folderPath, String componentName, String slotName) {
		return new ComponentSlotMapEntity(folderPath, componentName, slotName, false);
	}

	public String getFolderPath() { return folderPath; }
	public String getComponentName() { return componentName; }
	public String getSlotName() { return slotName; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ComponentSlotMapEntity)) return false;
		ComponentSlotMapEntity e = (ComponentSlotMapEntity)o;
		return isOut == e.isOut && folderPath.equals(e.folderPath) && componentName.equals(e.componentName) && slotName.equals(e.slotName);
	}

	@Override
	public int hashCode() { return Objects.hash(folderPath, componentName, slotName, isOut); }

	@Override
	public String toString() { return (isOut ? "out " : "in ") + folderPath + "/" + componentName + "." + slotName; }
}
