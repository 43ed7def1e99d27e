package com.honeywell.flowbalancer.dynamicbean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** 
 * A map that uses an ArrayList as the underlying data structure. 
 * The name value pairs are kept in the order in which they were put.
 */
public class ListMap implements Map {
	private ArrayList list = new ArrayList();

	public void clear() {
		list.clear();
	}
	
	public boolean containsKey(Object key) {
		// A key mapped to null still counts as present.
		return null != getPairByKey(key);
	}
	
	public boolean containsValue(Object val) {
		return values().contains(val);
	}

	public Set entrySet() {
		return new WsSet(this, WsSet.ON_PAIR);
	}

	public Object get(Object key) {
		KeyValuePair p;
		if (null != (p = getPairByKey(key))) {
			return p.getValue();
		}

		return null;
	}

	public boolean isEmpty() {
		return ( 0 == size() );
	}

	public Set keySet() {
		return new WsSet(this, WsSet.ON_KEY);
	}

	public Object put(Object key, Object val) {
		// Remove first if key already occurs
		Object old = remove(key);
		
		// A replaced key moves to the end instead of keeping its position. Every put is a linear
		// scan.
		KeyValuePair p = new KeyValuePair(key, val);
		
		list.add(p);		
		return old; // The old value, or null if the key was absent
	}
	
	public void putAll(Map arg) {
		Iterator itr = arg.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			Object val = arg.get(key);
			put(key, val);
		}
	}
	
	public Object remove(Object key) {
		int pairIndex = -1;
		KeyValuePair pair = null;
		
		// Linear search
		int size = size();
		for (int i=0; i<size; i++) {
			KeyValuePair p = (KeyValuePair) list.get(i);
			// Compared with the stored key's equals; a null key matches only a stored null key.
			if (null == p.getKey() ? null == key : p.getKey().equals(key)) {
				pair = p;
				pairIndex = i;
				break;
			}
		}
		
		if (null == pair) {
			return null;
		}
		
		list.remove(pairIndex);
		return pair.getValue();
	}
	
	public int size() {
		return list.size();
	}
	
	public Collection values() {
		ArrayList l = new ArrayList();
		KeyValuePair p = null;
		
		int size = size();
		for (int i=0; i<size; i++) {
			p = (KeyValuePair) list.get(i);
			// Null values are included as well.
			l.add(p.getValue());
		}
		
		return l;
	}

	// /////////////////////////////////
	// Provide Random Access to the Map
	// /////////////////////////////////
	public KeyValuePair getPairAt(int i) {
		return (KeyValuePair)list.get(i);
	}
	
	// ////////////////////////////////////////
	// Internal utility functions
	// ////////////////////////////////////////
	private KeyValuePair getPairByKey(Object key) {
		KeyValuePair pair = null;
		// Linear search
		int size = size();
		for (int i=0; i<size; i++) {
			KeyValuePair p = (KeyValuePair) list.get(i);
			if (null == p.getKey() ? null == key : p.getKey().equals(key)) {
				pair = p;
				break;
			}
		}
		return pair;		
	}

}
