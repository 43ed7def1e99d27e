package com.honeywell.irmnx.migrator.utils;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;

public final class MigratorUtil {
	private MigratorUtil() {
	}

	/** Links source's slot into target's slot; the link is held by target, flagged composite when asked. */
	public static BLink makeLink(BComponent source, Slot sourceSlot, BComponent target, Slot targetSlot, boolean isComposite) {
		BLink link = target.makeLink(source, sourceSlot, targetSlot, null);
		target.add(null, link, isComposite ? Flags.COMPOSITE : 0);
		return link;
	}
}
