package com.honeywell.flowbalancer.dynamicbean;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A live view of a ListMap's keys or pairs, in the map's order: it iterates the map through
 * FbIterator and its size is the map's size.
 */
public class WsSet extends AbstractSet {
	public static final int ON_KEY = FbIterator.ON_KEY;
	public static final int ON_PAIR = FbIterator.ON_PAIR;
	private ListMap map;
	private int onWhat;

	public WsSet(ListMap map, int onWhat) {
		this.map = map;
		this.onWhat = onWhat;
	}

	public Iterator iterator() {
		return new FbIterator(map, onWhat);
	}

	public int size() {
		return map.size();
	}
}
