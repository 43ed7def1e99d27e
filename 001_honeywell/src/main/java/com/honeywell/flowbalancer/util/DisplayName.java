package com.honeywell.flowbalancer.util;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Slot;
import javax.baja.util.BNameMap;

/**
 * Display names are kept in a BNameMap named "displayNames" on the parent
 * component, mapping each child's slot name to its display name.
 *
 */

public class DisplayName {
	/**
	 * This method sets a unique display name on a component from the given
	 * namePattern. The searchChar is the character to search for to insert a
	 * sequential number as in "Cool Design?" produces "Cool Design1". It should
	 * be used when adding a new component to the network, to set the displayName
	 * of the component when another one with the same display name might already
	 * exists. It is also thread safe for accessing the display names.
	 *
	 * <i>searchChar</i> defaults to '?'.
	 * 
	 * @param onComp
	 *            -- the component to add a unique display name on it.
	 * @param namePattern
	 *            -- the pattern to search for a searchChar inisde of it
	 */
	public static synchronized void setUniqueDisplayName(BComponent onComp,
			String namePattern) {
		// Only the first '?' is replaced. For example, "AHU?-A" tries "AHU-A", then "AHU1-A",
		// "AHU2-A" and so on. A pattern without '?' gets the number appended, as "VAV", "VAV1".
		final char searchChar = '?'; // searchChar used to add sequential numbers

		int index = namePattern.indexOf(searchChar);
		String prefix = namePattern, suffix = ""; // initialize defaults

		if (index >= 0) {
			prefix = namePattern.substring(0, index);
			suffix = namePattern.substring(index + 1);
		}

		// onComp must already be added to a parent component. Names are compared only against the
		// parent's "displayNames" map.
		BComponent parent = (BComponent) onComp.getParent();

		String displayName = null;
		final int maxAddDisplayAttempts = 999999;
		for (int i = 0; (i < maxAddDisplayAttempts); i++) {
			if (i == 0)
				displayName = prefix + suffix;
			else
				displayName = prefix + i + suffix;

			// displayNameExists also matches onComp's own entry. The second test keeps a component
			// from being renamed away from a name it already holds.
			if (!displayNameExists(parent, displayName)) {
				break;
			} else if (displayName.equals(onComp.getDisplayName(null))) {
				// we already have the unique display name
				return;
			}

			// Reset so that using up all 999999 attempts leaves null and raises the error below.
			displayName = null;
		}

		if (null == displayName) {
			throw new LocalizableRuntimeException(
					"airFlowBalancer",
					"flowBalancer.Error.TooManySlots",
					new Object[] { namePattern });
		}

		setDisplayName(onComp, displayName);
	}

	/**
	 * Unlike setUniqueDisplayName, comp is the parent whose map is searched, and the name must
	 * also be absent from childList. For example, with "VAV" registered and "VAV1" in childList,
	 * "VAV2" is returned. Nothing is set.
	 */
	public static synchronized String getUniqueDisplayName(BComponent comp,
			ArrayList childList, String typeDisplayName) {
		String displayName = null;
		final int maxAddDisplayAttempts = 999999;
		for (int i = 0; (i < maxAddDisplayAttempts); i++) {
			if (i == 0)
				displayName = typeDisplayName;
			else
				displayName = typeDisplayName + i;

			if (!displayNameExists(comp, displayName)) {
				if (!childList.contains(displayName)) {
					break;
				}
			} else {
				// Cleared so that a final attempt that is already registered ends in the exception
				// below.
				displayName = null;
			}
		}

		if (null == displayName) {
			throw new LocalizableRuntimeException(
					"airFlowBalancer",
					"flowBalancer.Error.TooManySlots",
					new Object[] { typeDisplayName });
		}

		return displayName;
	}

	/**
	 * Sets the display name of the given component. This method simply checks
	 * that a slot with the given display name doesn't exist in the parent to to
	 * which the given component is added. Use only with commands that receive
	 * input as to what the desired unique displayName should be vs. a pattern to
	 * use for generating a unique name.
	 * 
	 * @param onComp
	 *            -- the component to set the display name on
	 * @param displayName
	 *            -- the displayName to set
	 * @param checkDuplicateDisplayName
	 *            -- whether to fail when another slot of the parent already
	 *            has this display name
	 * @see #setUniqueDisplayName
	 * @see #setDisplayName
	 */
	public static synchronized void setDisplayName(BComponent onComp,
			String displayName, boolean checkDuplicateDisplayName) {
		// The check passes when the name belongs to onComp itself, so re-setting a component's
		// current name does not throw.
		if (checkDuplicateDisplayName) {
			// check for duplicate display names for slots
			BComponent parent = (BComponent) onComp.getParent();

			String name = getName(parent, displayName);
			if (null != name) {
				if (!name.equals(onComp.getName())) {
					throw new LocalizableRuntimeException(
							"airFlowBalancer",
							"flowBalancer.Error.DuplicateDisplayName",
							new Object[] { displayName });
				}
			}
		}

		setDisplayName(onComp, displayName);
	}

	/**
	 * Sets the display name of the given slot. This method can be used to set the
	 * display name of a property on a component.
	 * 
	 * @param parent
	 *            -- the parent of the component
	 * @param slot
	 *            -- the slot to set the display name on
	 * @param displayName
	 *            -- the display name
	 */
	public static void setDisplayName(BComponent parent, Slot slot,
			String displayName) {
		// A null displayName throws NullPointerException here. Surrounding spaces are never
		// stored.
		displayName = displayName.trim();

		String name = slot.getName();

		// Keys are slot names and values are display names. Each map call below returns a new map,
		// so only the final set stores the change.
		BNameMap displayNames = (BNameMap) parent.get("displayNames");

		if (null == displayNames) {
			displayNames = BNameMap.make(new HashMap());
			parent.add("displayNames", displayNames, 4);
		}

		// remove the old set first
		displayNames = BNameMap.remove(displayNames, name);

		// add the new display name for the component
		displayNames = BNameMap.make(displayNames, name, displayName);

		// set the modified name map
		parent.set("displayNames", displayNames);
	}

	/**
	 * Sets the display name of the given component by simply adding
	 * onComp.getName() to a 'displayNames' BNameMap on the parent of the
	 * passed in component.
	 * 
	 * @param onComp
	 *            -- the component to set the display name on
	 * @param displayName
	 *            -- the display name to set
	 */
	public static void setDisplayName(BComponent onComp, String displayName) {
		displayName = displayName.trim();

		BComponent parent = (BComponent) onComp.getParent();
		String name = onComp.getName();
		BNameMap displayNames = (BNameMap) parent.get("displayNames");

		if (null == displayNames) {
			displayNames = BNameMap.make(new HashMap());
			parent.add("displayNames", displayNames, 4);
		}

		// remove the old set first
		displayNames = BNameMap.remove(displayNames, name);

		// add the new display name for the component
		displayNames = BNameMap.make(displayNames, name, displayName);

		// set the modified name map
		parent.set("displayNames", displayNames);
	}

	/**
	 * Removes the display name from the given component by simply removing
	 * onComp.getName() from a 'displayNames' BNameMap on the parent of the
	 * passed in component.
	 * 
	 * @param onComp
	 *            -- the component to remove the display name from
	 */
	public static void removeDisplayName(BComponent onComp) {
		BComponent parent = (BComponent) onComp.getParent();
		String name = onComp.getName();
		BNameMap displayNames = (BNameMap) parent.get("displayNames");

		// Even a removal creates the map slot when it is missing, so the parent always has
		// "displayNames" afterwards.
		if (null == displayNames) {
			displayNames = BNameMap.make(new HashMap());
			parent.add("displayNames", displayNames, 4);
		}

		// remove the display name for component
		displayNames = BNameMap.remove(displayNames, name);

		// set the modified name map
		parent.set("displayNames", displayNames);
	}

	/**
	 * Removes all the display names set from 'inParent'.
	 * 
	 * @param inParent
	 *            -- the parent component
	 */
	public static void removeAllDisplayNames(BComponent inParent) {
		BNameMap displayNames = (BNameMap) inParent.get("displayNames");

		// Drops every entry at once. A later setDisplayName creates a fresh map.
		if (null != displayNames) {
			inParent.remove("displayNames");
		}
	}

	/**
	 * Checks whether a display name is already registered in the parent's
	 * 'displayNames' slot.
	 * 
	 * @param inParent
	 *            -- the parent component
	 * @param displayName
	 *            -- the display name to look for
	 * @return true if the display name is in use
	 */
	public static boolean displayNameExists(BComponent inParent,
			String displayName) {
		// True for any slot of inParent, including the component being named.
		return (null != getName(inParent, displayName));
	}

	/**
	 * Gets the name registered in the parent's 'displayNames' slot for
	 * 'forDisplayName'. A utility method usually used by displayNameExists.
	 * 
	 * @param inParent
	 *            -- the parent component
	 * @param forDisplayName
	 *            -- the display name to get the name for
	 * @return the name associated with 'forDisplayName'
	 * @see #displayNameExists
	 */
	private static String getName(BComponent inParent, String forDisplayName) {
		String result = null;

		BNameMap displayNames = (BNameMap) inParent.get("displayNames");

		if (null != displayNames) {
			String[] names = displayNames.list();
			String dispName = null;
			for (int i = 0; ((null != names) && (i < names.length)); i++) {
				// Compares the stored format text as is, exactly and case-sensitively. The first
				// matching slot name is returned.
				dispName = displayNames.get(names[i]).getFormat();
				if (dispName.equals(forDisplayName)) {
					result = names[i];
					break;
				}
			}
		}
		return result;
	}
}
