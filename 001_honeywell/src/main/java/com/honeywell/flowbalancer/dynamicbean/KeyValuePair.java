package com.honeywell.flowbalancer.dynamicbean;

/**
 * A mutable key and value, the entries of a ListMap in the order they were put.
 */
public class KeyValuePair {
	private Object key;
	private Object value;

	public KeyValuePair(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
