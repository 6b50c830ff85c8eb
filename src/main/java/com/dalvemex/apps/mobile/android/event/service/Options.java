package com.dalvemex.apps.mobile.android.event.service;

import java.util.List;

/**
 * One entry of an event type's options JSON: the label, the display texts and the values mapped
 * to them by position. The option and value lists are null when the entry does not have them.
 */
public class Options {

	private String label;
	private List<String> options;
	/**
	 * Values line up with options by index; an element is null where the JSON held null.
	 */
	private List<Object> values;

	/**
	 * Without values, so getValues() returns null.
	 */
	public Options(String label, List<String> options) {
		this(label, options, null);
	}

	public Options(String label, List<String> options, List<Object> values) {
		this.label = label;
		this.options = options;
		this.values = values;
	}

	public String getLabel() {
		return label;
	}

	public List<String> getOptions() {
		return options;
	}

	public List<Object> getValues() {
		return values;
	}
}
