/*
 * Adds lookup of tuple elements by name on top of positional Tuple access. The public constructor
 * only records a name and a comma-separated field list as a template and holds no values; build
 * then creates a populated instance. That instance maps each listed name to its position and reads
 * the element through get(int).
 */
package com.quarivio.mytools.lang;

import com.quarivio.mytools.exception.CodeRuntimeException;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class NamedTuple extends Tuple {

	private String name;

	private String fields;
	
	/**
	 * Field name to element position, filled only by the private constructor, so on a template
	 * every get(name) returns null.
	 */
	private ConcurrentMap<String, Integer> values = new ConcurrentSkipListMap<>();

	public NamedTuple(String name, String fields) {
		this.name = name;
		this.fields = fields;
	}
	
	private NamedTuple(String name, String fields, Object arg0, Object... args) throws CodeRuntimeException {
		super(arg0, args);
		this.name = name;
		this.fields = fields;
		// Splits on a bare comma with no trimming, e.g. "x, y" gives the names "x" and " y".
		String[] fieldsName = fields.split(",");
		for (int i = 0; i < fieldsName.length; i++) {
			this.values.put(fieldsName[i], i);
		}
	}
	
	@Override
	public Tuple build(Object arg0, Object... args) throws CodeRuntimeException {
		return new NamedTuple(this.name, this.fields, arg0, args);
	}
	
	@Override
	public Object get(String name) {
		if (this.values.containsKey(name)) {
			Integer index = this.values.get(name);
			// With fields "x,y", get("y") finds index 1 and returns the second element.
			return get(index);
		}
		return null;
	}

}
