package com.honeywell.flowbalancer.dynamicbean;

import java.util.Iterator;

public class FbIterator implements Iterator {
	public static int ON_KEY = 0;
	public static int ON_VALUE = 1;
	public static int ON_PAIR = 2;
	private ListMap map;
	private int onWhat;
	private int index;
	
	public FbIterator(ListMap map, int onWhat) {
		this.map = map;
		this.onWhat = onWhat;
		index  = 0;
	}
	
	/**
	 * Returns true if the iterator has more elements. 
	 * (In other words, returns true if next would return an
	 * element rather than throwing an exception.) 
	 */
	public boolean hasNext() {
		return index < map.size();
	}
		
	/**
	 * No bounds check: calling past the end throws IndexOutOfBoundsException. Iteration is by
	 * index, so changing the map meanwhile shifts or skips entries.
	 */
	public Object next() {
		KeyValuePair p = map.getPairAt(index);
		index++;
		if (ON_KEY == onWhat) {
			return p.getKey();
		} else if (ON_VALUE == onWhat) {
			return p.getValue();
		} else {
			return p;
		}
	}
	
	/** Does nothing. */
	public void remove() {	
	}
}
