package com.honeywell.flowbalancer.dynamicbean;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a tree of dynamic beans. Behavior is similar to a JavaBean but it
 * is not restricted by a strict class hierarchy. A DynamicBean can have
 * parameters ( properties ) added, removed, read and tracked.  Each property of
 * the bean can be another DynamicBean or a String.
 *
 * This bean provides the ability to keep track of any modification to any descendent
 * of an instance of DynamicBean.  Any change is recorded until either tracking is stopped
 * or paused.  When tracking is on, you can pause it via {@link #pauseTracking()}.  A tracking
 * that is paused can be resumed via {@link #resumeTracking()}.  Tracking can be stopped via
 * {@link #stopTracking()}
 *
 * A diff can be retrieved via {@link #getDiffBean()}.
 *
 * A diff can be merged with an existing bean via {@link #mergeBean(DynamicBean)}.
 *
 *
 */
public class DynamicBean {

	/**
	 * Must stay a ListMap: tracking, diff and merge code casts getMap() to ListMap to walk pairs
	 * by index. Entries keep insertion order, and re-adding a key moves it to the end.
	 */
	private Map elements = new ListMap();
	
	protected int trackingStatus;
	/**
	 * Dotted path from the tracking root to this bean, e.g. "db1.db2." for a grandchild. It is ""
	 * on the root and null while tracking is off.
	 */
	private String trackKeyPrefix;  // Parent Key Path
	/**
	 * Null while tracking is off. Holds one diff record per full key, named "en0", "en1", ... in
	 * the order keys were first seen.
	 */
	private DynamicBean diffBean;
	private int diffRecCount;
	
	/**
	 * Constant to represent tracking is off.
	 */
	public static final int TRACKING_OFF = 0;
	/**
	 * Constant to represent tracking is on.
	 */
	public static final int TRACKING_ON = 1;
	/**
	 * Constant to represent tracking is paused.
	 */
	public static final int TRACKING_PAUSED = 2;
	/**
	 * Constant to represent tracking operation is add.
	 */
	public static final int TRACKING_OP_ADD = 0;
	/**
	 * Constant to represent tracking operation is remove.
	 */
	public static final int TRACKING_OP_REMOVE = 1;
	
	private static final String KEY = "key";
	private static final String VALUE = "val";
	private static final String OPERATION = "op";
	
	/**
	 * Add a name value pair to the bean.  Values that are neither a DynamicBean
	 * nor a String are ignored.
	 *
	 * @see #add(java.lang.String, com.honeywell.flowbalancer.dynamicbean.DynamicBean)
	 * @see #add(java.lang.String, java.lang.String)
	 * @param name the property name.
	 * @param value the object, a DynamicBean or a String.
	 */
	public void add(String name, Object value) {
		// Null, and values of any other type, leave the bean unchanged and record nothing.
		if (null == value) {
			return;
		}
		if (value instanceof DynamicBean) {
			add(name, (DynamicBean)value);
		} else if (value instanceof String) {
			add(name, (String)value);
		}
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value the DynamicBean.
	 */
	protected void add(String name, DynamicBean value) {
		if (null == value) {
			return;
		}
		elements.put(name, value);
		// Only recorded while ON, so paused adds change the bean but leave no record. The key
		// carries the prefix, so the root's diff names the full path, e.g. "db1.a12".
		if (TRACKING_ON == trackingStatus) {
			addDiffRecord(makeDiffRecord(trackKeyPrefix+name, value, TRACKING_OP_ADD));
		}
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value the String.
	 */
	protected void add(String name, String value) {
		if (null == value) {
			return;
		}
		elements.put(name, value);
		if (TRACKING_ON == trackingStatus) {
			addDiffRecord(makeDiffRecord(trackKeyPrefix+name, value, TRACKING_OP_ADD));
		}
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value The parameter value.
	 */
	public void add(String name, boolean value) {
		add(name, String.valueOf(value));
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value The parameter value.
	 */
	public void add(String name, int value) {
		add(name, String.valueOf(value));
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value The parameter value.
	 */
	public void add(String name, long value) {
		add(name, String.valueOf(value));
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value The parameter value.
	 */
	public void add(String name, float value) {
		add(name, String.valueOf(value));
	}
	
	/**
	 * Add a name value pair to the bean.
	 * 
	 * @param name the property name.
	 * @param value The parameter value.
	 */
	public void add(String name, double value) {
		add(name, String.valueOf(value));
	}

	/**
	 * Remove a property from the bean.
	 * If the property does not exist, nothing is removed.
	 * 
	 * @param name The property to remove.
	 */
	public void remove(String name) {
		elements.remove(name);
		if (TRACKING_ON == trackingStatus) {
			// Recorded even when the name was absent. The empty value only fills the record; merge
			// ignores it on remove.
			addDiffRecord(makeDiffRecord(trackKeyPrefix+name, "", TRACKING_OP_REMOVE));
		}
	}

	/**
	 * Gets a <code>Set</code> of all property names.
	 * To check for the type, call {@link #isDynamicBean(java.lang.String)} or {@link #isString(java.lang.String)} 
	 *
	 * @return A set of all property names.
	 */
	public Set getNames() {
		return elements.keySet();
	}

	/**
	 * Returns the number of elements in this property.
	 * 
	 * @return size of this bean or zero if there's no property.
	 */
	public int getSize() {
		return elements.size();
	}

	/**
	 * Check for existence of a property.
	 * 
	 * @param name The property to check for.
	 * @return <code>true</code> if property exists, <code>false</code> otherwise.
	 */
	public boolean hasElement(Object name) {
		return elements.containsKey(name);
	}

	/**
	 * Check for given key is a <code>DynamicBean</code> or not.
	 * 
     * @param name The key.
     * @return <code>true</code> if the property is a <code>DynamicBean</code>, <code>false</code> otherwise.
	 */
	public boolean isDynamicBean(String name) {
		// getValue follows dotted paths, so "db1.a12" checks a nested property.
		return getValue(name) instanceof DynamicBean;
	}

	/**
	 * Check for given key is a <code>String</code> or not.
	 * 
     * @param name The key.
     * @return <code>true</code> if the property is a <code>String</code>, <code>false</code> otherwise.
	 */
	public boolean isString(String name) {
		return getValue(name) instanceof String;
	}
	
	/**
	 * Check for given key is boolean or not.
	 * 
     * @param name The key.
     * @return <code>true</code> if the property is boolean, <code>false</code> otherwise.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public boolean isBoolean(String name) {
		// The string getters cast, so a key holding a DynamicBean throws ClassCastException here
		// instead of NullPointerException.
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else {
			// Case-insensitive: "TRUE" counts, "yes" and "1" do not.
			if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Check for given key is integer or not.
	 * 
     * @param name The key.
     * @return <code>true</code> if the property is an int, <code>false</code> otherwise.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public boolean isInt(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else {
			try {
				// "Infinity" tests false here, although getInt accepts it.
				Integer.parseInt(value);
				return true;
			} catch (Exception e) {
			}
		}

		return false;
	}
	
	/**
	 * Check for given key is double or not.
	 * 
     * @param name The key.
     * @return <code>true</code> if the property is a double, <code>false</code> otherwise.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public boolean isDouble(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else {
			try {
				Double.parseDouble(value);
				return true;
			} catch (Exception e) {
			}
		}

		return false;
	}

	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @return <code>null</code> if key does not exist or the property value.
	 */
	public DynamicBean getDynamicBean(String name) {
		return (DynamicBean) getValue(name);
	}
	
	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if property does not exist.
     * @return defaultVal if the property key does not exist, or the property value.
	 */
	public DynamicBean getDynamicBean(String name, DynamicBean defaultValue) {
		DynamicBean obj = getDynamicBean(name);
		if (null != obj) {
			return obj;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @return <code>null</code> if key does not exist or the property value.
	 */
	public String getString(String name) {
		return (String) getValue(name);
	}
	
	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @param defaultValue return if key does not exist.
     * @return defaultValue if the key does not exist, or the property value.
	 */
	public String getString(String name, String defaultValue) {
		String str = getString(name);
		if (null != str) {
			return str;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @return <code>true</code> if the property value is "true" ignoring case, <code>false</code> otherwise.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public boolean getBoolean(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else {
			// Never throws for odd text. Anything but "true", in any case, reads as false.
			return (new Boolean(value)).booleanValue();
		}
	}
	
	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultValue if key does not exist, or the property value.
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
	    try {
			return getBoolean(name);
	    } catch (NullPointerException e) {
	    	return defaultValue;
	    }
	}
	
	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @return the property value.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public int getInt(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else if (value.equals("Infinity")) {
			return Integer.MAX_VALUE;
		} else if (value.equals("-Infinity")) {
			return Integer.MIN_VALUE;
		} else {
			return Integer.parseInt(value);
		}
	}
	
	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @return the property value.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public long getLong(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else if (value.equals("Infinity")) {
			return Long.MAX_VALUE;
		} else if (value.equals("-Infinity")) {
			return Long.MIN_VALUE;
		} else {
			return Long.parseLong(value);
		}
	}
	
	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultVal if key does not exist or the property value.
	 */
	public int getInt(String name, int defaultValue) {
	    try {
			return getInt(name);
	    } catch (NullPointerException e) {
	    	return defaultValue;
	    }
	}

	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultVal if key does not exist or the property value.
	 */
	public long getLong(String name, long defaultValue) {
	    try {
			return getLong(name);
	    } catch (NullPointerException e) {
	    	return defaultValue;
	    }
	}

	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @return the property value.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public float getFloat(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else if (value.equalsIgnoreCase("Infinity")) {
			return Float.POSITIVE_INFINITY;
		} else if (value.equalsIgnoreCase("-Infinity")) {
			return Float.NEGATIVE_INFINITY;
		} else if (value.equalsIgnoreCase("NaN")) {
			return Float.NaN;
		} else {
			return Float.parseFloat(value);
		}
	}

	/**
	 * Get the property value associated with the given key, rounded to the given precision.
	 * 
     * @param name The key.
     * @return the property value.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public float getFloat(String name, int precision) {
		float val;
		val = getFloat(name);
		return (float) adjustPrecision(val, precision);
	}

	/**
	 * Get the property value associated with the given key.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultVal if key does not exist or the property value.
	 */
	public float getFloat(String name, float defaultValue) {
	    try {
			return getFloat(name);
	    } catch (NullPointerException e) {
	    	return defaultValue;
	    }
	}

	/**
	 * Get the property value associated with the given key, rounded to the given precision.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultVal if key does not exist or the property value.
	 */
	public float getFloat(String name, int precision, float defaultValue) {
		float val = defaultValue;
	    try {
			val = getFloat(name);
	    } catch (NullPointerException e) {
	    	val = defaultValue;
	    }
		// The default is rounded too, e.g. default 2.718f with precision 1 gives 2.7.
		return (float) adjustPrecision(val, precision);
	}
	
	/**
	 * Converts key value to a double.
	 * 
     * @param name The key.
     * @return the property value.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public double getDouble(String name) {
		String value = getString(name);
		if (null == value) {
			throw new NullPointerException("Key not found");
		} else if (value.equalsIgnoreCase("Infinity")) {
			return Double.POSITIVE_INFINITY;
		} else if (value.equalsIgnoreCase("-Infinity")) {
			return Double.NEGATIVE_INFINITY;
		} else if (value.equalsIgnoreCase("NaN")) {
			return Double.NaN;
		} else {
			return Double.parseDouble(value);
		}
	}
	
	/**
	 * Converts key value to a double, rounded to the given precision.
	 * 
     * @param name The key.
     * @return the property value.
     * @throws <code>NullPointerException</code> if the key does not exist.
	 */
	public double getDouble(String name, int precision) {
		double val;
		val = getDouble(name);
		return adjustPrecision(val, precision);
	}

	/**
	 * Converts key value to a double.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultVal if key does not exist or the property value.
	 */
	public double getDouble(String name, double defaultValue) {
	    try {
			return getDouble(name);
	    } catch (NullPointerException e) {
	    	return defaultValue;
	    }
	}
	
	/**
	 * Converts key value to a double, rounded to the given precision.
	 * 
     * @param name The key.
     * @param defaultValue the default value to return if key does not exist.
     * @return defaultVal if key does not exist or the property value.
	 */
	public double getDouble(String name, int precision, double defaultValue) {
		double val = defaultValue;
	    try {
			val = getDouble(name);
	    } catch (NullPointerException e) {
	    	val = defaultValue;
	    }
		return adjustPrecision(val, precision);
	}

	/**
	 * Gets a Map of all property names, and value pairs.  This is a live
	 * Map, thus this bean will have properties added or removed
	 * as the Map is updated.
	 *
	 * @return The map containing all the property names and value pairs.
	 *
	 */
	public Map getMap() {
		// Changes made through this map bypass tracking and record nothing.
		return elements;
	}

	/**
     * Returns a String dump of this bean.  Each key-value pair is delimited by '=' for every level.
     * The highest level pairs starts with no leading space or tab, the lower level entries are prefixed
     * with a tab.
     *
	 * @param indent Each leading tab represents a new level of nested bean containment.
	 * @return The dump in text form.
	 */
	public String getStringDump(String indent) { 
		if (null == indent) {
			indent = "";
		}
		StringBuffer buff = new StringBuffer();
		
		Iterator names = getNames().iterator();
		for (; names.hasNext(); ) {
			String name = (String) names.next();
			buff.append( indent + name + " = " );
			// A nested bean prints "name =" on its own line, and its entries follow one tab
			// deeper.
			if (isDynamicBean(name) ) {
				buff.append('\n');
				DynamicBean b = getDynamicBean(name);
				buff.append(b.getStringDump(indent+"\t"));
			} else {				
				buff.append(getString(name) + "\n");
			}
		}
		
		return buff.toString();
	}
	
	// Propagates this bean's tracking status to its direct child beans.
	private void updateChildBeans() {
		ListMap l = (ListMap) getMap();
		int s = l.size();
		for (int i=0; i<s; i++) {
			KeyValuePair p = l.getPairAt(i);
			Object v = p.getValue();
			if (v instanceof DynamicBean) { // Child bean
				DynamicBean d = (DynamicBean) v;
				// Only direct children are touched here. Each child's start, stop, pause or resume
				// calls this again, so the status reaches the whole subtree.
				switch (trackingStatus) {
				case TRACKING_OFF:
					d.stopTracking();
					break;
				case TRACKING_ON:
					// Set before startTracking so the child keeps this path instead of defaulting
					// to "". For example, root "" and key "db1" give "db1.".
					d.setTrackKeyPrefix(trackKeyPrefix + p.getKey().toString() + ".");
					// A child that is already ON is left running and keeps the diffs it has
					// recorded.
					if (TRACKING_OFF == d.getTrackingStatus()) {
						d.startTracking();
					} else if (TRACKING_PAUSED == d.getTrackingStatus()) {
						d.resumeTracking();
					}
					break;
				case TRACKING_PAUSED:
					d.pauseTracking();
					break;
				}
			}
		}
	}
	
	/**
	 * Starts tracking modifications in this bean.
	 */
	public void startTracking() {
		trackingStatus = TRACKING_ON;
		// Always discards earlier records, even if tracking was already on.
		diffBean = new DynamicBean()	;
		diffRecCount = 0;
		// Null means no parent set a prefix. This bean is the root, and its keys start bare.
		if (null == trackKeyPrefix) {
			trackKeyPrefix = "";
		}
		
		updateChildBeans();
	}
	
	/**
	 * Pauses tracking modifications in this bean.
	 */
	public void pauseTracking() {
		// Only ON becomes PAUSED; in any other state this does nothing.
		if (trackingStatus == TRACKING_ON) {
			trackingStatus = TRACKING_PAUSED;
			updateChildBeans();
		}
	}
	
	/**
	 * Resumes tracking modifications in this bean.
	 */
	public void resumeTracking() {
		// Only PAUSED becomes ON; a stopped bean needs startTracking.
		if (trackingStatus == TRACKING_PAUSED) {
			trackingStatus = TRACKING_ON;
			updateChildBeans();
		}
	}
	
	/**
	 * Stops tracking modifications in this bean.
	 */
	public void stopTracking() {
		trackingStatus = TRACKING_OFF;
		diffBean = null;
		diffRecCount = 0;
		// Cleared so that a later startTracking on this bean as root starts from "" rather than an
		// old parent path.
		trackKeyPrefix = null;
		
		updateChildBeans();
	}

	/**
	 * Gets the diff bean, a DynamicBean that keeps track of all the diff records as
	 * previously defined during a tracking session.
	 *
	 * @return the diff bean, or <code>null</code> if tracking is off.
	 */
	public DynamicBean getDiffBean() {
		// While paused, the records gathered so far are still returned.
		if (TRACKING_OFF == trackingStatus) {
			return null; // No diffs recorded
		}
		
		// Pulls records up from every child, which pull from their own children, into this
		// diffBean. addDiffRecord keys by full path, so repeated calls do not duplicate them. The
		// field itself is returned, so later tracking keeps changing it.
		ListMap l = (ListMap) getMap();
		int s = l.size();
		for (int i=0; i<s; i++) {
			KeyValuePair p = l.getPairAt(i);
			Object v = p.getValue();
			if (v instanceof DynamicBean) { // Child bean
				DynamicBean d = (DynamicBean) v;
				DynamicBean diff = d.getDiffBean();
				if (null != diff) {
					ListMap l2 = (ListMap) diff.getMap();
					int s2 = l2.size();
					for (int j=0; j<s2; j++) {
						KeyValuePair p2 = l2.getPairAt(j);
						addDiffRecord((DynamicBean) p2.getValue());
					}
				}
			}
		}
		
		return diffBean;
	}
	
	/**
	 * Applies the tracked operations ( adding and removal of elements ) contained
	 * in the diffBean to this bean.
	 */
	public void mergeBean(DynamicBean diffBean) {
		// Entries that are not DynamicBeans are skipped. Each record needs "key" and "op"; without
		// them the key walk or getInt throws NullPointerException.
		ListMap l = (ListMap) diffBean.getMap();
		int s = l.size();
		for (int i=0; i<s; i++) {
			KeyValuePair p = l.getPairAt(i);
			Object v = p.getValue();
			if (v instanceof DynamicBean) { // Child bean
				DynamicBean db = (DynamicBean) v;
				String key = db.getString(KEY);
				Object val = db.getValue(VALUE);
				int op  = db.getInt(OPERATION);
				DynamicBean db2 = this;
				String key2 = key; 
				int idx = -1;
				// Walks the dotted key one segment at a time. For example, "db1.db2.a23" descends
				// into db1, then db2, leaving "a23". Adds create missing intermediate beans;
				// removes stop at a missing one.
				while ((idx = key2.indexOf('.')) >= 0 && null != db2) {
					String tmpKey = key2.substring(0, idx);					
					DynamicBean tmp = db2.getDynamicBean(tmpKey, null);
					if (idx + 1 < key2.length()) {
						key2 = key2.substring(idx+1);						
					} else {
						key2 = null;
					}
					if (null == tmp && op == TRACKING_OP_ADD) { // create it
						tmp = new DynamicBean();
						db2.add(tmpKey, tmp);
					}
					db2 = tmp;
				}
				// A key ending in '.', or a remove through a missing bean, throws here.
				if (null == key2 || null == db2) {
					throw new RuntimeException("Key '" + key + "' not found.");
				}
				// If this bean is tracking, these adds and removes are recorded as new diffs.
				if (op == TRACKING_OP_REMOVE) { 
					db2.remove(key2);
				} else {
					db2.add(key2, val);
				}
			}
		}
	}

	public int getTrackingStatus() {
		return trackingStatus;
	}

	void setTrackKeyPrefix(String trackKeyPrefix) {
		this.trackKeyPrefix = trackKeyPrefix;
	}

	/**
	 * A record holds "key" (the full dotted path), "val" and "op". op is stored as text and read
	 * back with getInt. A null val leaves "val" out.
	 */
	public static DynamicBean makeDiffRecord(String key, Object val, int trackingOp) {
		DynamicBean d = new DynamicBean();
		d.add(KEY, key);
		d.add(VALUE, val);
		d.add(OPERATION, trackingOp);
		
		return d;
	}
	
	private void addDiffRecord(DynamicBean diffRec) {
		// Precondition: tracking was started, since diffBean is null otherwise.
		String key = diffRec.getString(KEY);
		ListMap map = (ListMap)diffBean.getMap();
		int size = map.size();
		for( int i=0; i < size; i++) {
			KeyValuePair kvp = map.getPairAt(i);
			DynamicBean rec = (DynamicBean)kvp.getValue();
			// One record per full key. A later operation replaces the earlier one in its original
			// slot, so an add followed by a remove leaves just the remove. The counter only
			// advances for new keys, so names run "en0".."enN" without gaps.
			if (rec.getString(KEY).equals(key)) {
				kvp.setValue(diffRec); // reset to a new value.
				return;
			}
		}
		
		diffBean.add("en"+diffRecCount, diffRec);
		diffRecCount++;
	}
	
	protected Object getValue(String key) {
		// Splits at the first dot and recurses, e.g. "db1.db2.a13". Returns null if a segment is
		// missing or is a String. A name that itself contains a dot can be stored by add but not
		// read back here.
		int index = key.indexOf('.');
		if (index < 0) {
			return elements.get(key);
		}
		
		String key1 = key.substring(0, index);
		String key2 = key.substring(index + 1);
		
		if (null != elements.get(key1) && isDynamicBean(key1)) {
			DynamicBean b = getDynamicBean(key1);
			return b.getValue(key2);
		}
		
		return null;
	}

	public static double adjustPrecision(double val, int precision) {
		if (precision < 0) {
			return val;
		}
		// pow is 10^precision. For example, 3.14159 with precision 2 gives round(314.159) = 314,
		// so 3.14. Precision 0 rounds to a whole number.
		double pow = 1;		
		for (int i=0; i<precision; i++) {
			pow *= 10;
		}
		// Math.round saturates to the long range and maps NaN to 0. So NaN comes back as 0.0, and
		// infinities come back as finite values.
		val = Math.round(val * pow)/pow;
		
		return val;
	}

	public static void main(String[] args) {
		DynamicBean b1 = new DynamicBean(), b2 = new DynamicBean(), b3 = new DynamicBean();
		b1.add("db1", b2);
		b2.add("db2", b3);
		b1.add("a1", "b1");
		b1.add("a2", "b2");
		b1.add("a3", "b3");
		b2.add("a12", "b12");
		b2.add("a22", "b22");
		b2.add("a32", "b32");
		b2.add("a42", "b42");
		b2.add("a52", "b52");
		b3.add("a13", "b13");
		b3.add("a23", "b23");
		b3.add("a33", "b33");
		b3.add("a43", "b43");
		b3.add("a53", "b53");
		b1.add("a4", "b4");
		b1.add("a5", "b5");
		b1.add("a5", "b5_modified");
		
		b1.startTracking();
		b1.add("a4", "new-b4");
		b1.add("a4", "new-new-b4");
		b1.add("a5", "new-b5");
		b2.add("a12", "new-b12");
		b2.add("a22", "new-b22");
		b3.add("a23", "new-b23");
		b3.add("a23", "new-new-b23");
		b2.remove("a52");
		b3.remove("a43");

		// Taken before stopTracking, which only clears the field, so the returned bean stays
		// usable.
		DynamicBean diff = b1.getDiffBean();
		b1.stopTracking();
		b1.add("a4", "b4");
		b1.add("a5", "b5");
		b2.add("a12", "b12");
		b2.add("a22", "b22");
		b2.add("a52", "b52");
		
		System.out.println(diff.getStringDump(null));
		
		// Replays the tracked adds and removes. The values reset above return to their tracked
		// state, and "a52" is removed again.
		b1.mergeBean(diff);

		System.out.println(b1.getStringDump(null));
	}
}
