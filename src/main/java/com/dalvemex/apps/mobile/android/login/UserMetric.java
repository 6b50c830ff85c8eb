/*
 * Holds one user metric: a name, description, string value, directive and integer ordinal, filled
 * from a JSON object or through setters. Equality, hash code and natural ordering all depend on
 * the name alone, so two metrics with the same name count as the same metric whatever their
 * values. Two shared comparators order metrics by ordinal instead. getMetricLabel and
 * getMetricDescription produce the text that is shown.
 */
package com.dalvemex.apps.mobile.android.login;

import com.dalvemex.apps.mobile.android.json.AbcJSONObject;
import com.dalvemex.apps.mobile.android.persist.MetaData;

import java.text.DecimalFormatSymbols;
import java.util.Comparator;

public class UserMetric extends MetaData
	implements Comparable<UserMetric> {
	
	public static final String USER_METRIC_NAME_KEY = "name";
	public static final String USER_METRIC_DESCRIPTION_KEY = "description";
	public static final String USER_METRIC_VALUE_KEY = "value";
	public static final String USER_METRIC_DIRECTIVE_KEY = "directive";
	public static final String USER_METRIC_ORDINAL_KEY = "ordinal";
	
	/**
	 * Built once with the default locale when the class loads. Only its infinity symbol is used,
	 * by getMetricDescription.
	 */
	public static final DecimalFormatSymbols USER_METRIC_SYMBOLS = new DecimalFormatSymbols();
	
	/**
	 * These comparators hold no changing state, so every caller can share the two instances.
	 */
	public static final Comparator<UserMetric> USER_METRIC_ORDINAL_DESCENDING_COMPARATOR = new UserMetricOrdinalComparator(true);
	public static final Comparator<UserMetric> USER_METRIC_ORDINAL_ASCENDING_COMPARATOR = new UserMetricOrdinalComparator(false);
	
	protected String name = null;
	protected String description = null;
	protected String value = null;
	protected String directive = null;
	protected int ordinal = 0;
	
	public UserMetric() {
		super();
	}
	
	public UserMetric(AbcJSONObject jsonObject) {
		this();
		initProperties(jsonObject);
	}
	
	/**
	 * A null object leaves every field unchanged. Otherwise each field is read from the key of the
	 * same name, and the result for a missing key depends on AbcJSONObject's getters.
	 */
	public void initProperties(AbcJSONObject jsonObject) {
		if(jsonObject != null) {
			setName(jsonObject.getString(USER_METRIC_NAME_KEY));
			setDescription(jsonObject.getString(USER_METRIC_DESCRIPTION_KEY));
			setValue(jsonObject.getString(USER_METRIC_VALUE_KEY));
			setOrdinal(jsonObject.getInt(USER_METRIC_ORDINAL_KEY));
			setDirective(jsonObject.getString(USER_METRIC_DIRECTIVE_KEY));
		}
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(final String newName) {
		this.name = newName;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(final String newDescription) {
		this.description = newDescription;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public void setValue(final String newValue) {
		this.value = newValue;
	}
	
	public String getDirective() {
		return this.directive;
	}
	
	public void setDirective(final String newDirective) {
		this.directive = newDirective;
	}
	
	public int getOrdinal() {
		return this.ordinal;
	}
	
	public void setOrdinal(final int newOrdinal) {
		this.ordinal = newOrdinal;
	}
	
	// methods to assist with display
	public String getMetricLabel() {
		return getDescription();
	}
	
	public String getMetricDescription() {
		// The name test runs first, so the value is dereferenced only for SERVICES_LIMIT and must
		// be non-null then. For name SERVICES_LIMIT with value "NA", this returns the locale's
		// infinity symbol. Every other pair returns the raw value.
		return (("SERVICES_LIMIT".equals(getName()) && (getValue().equals("NA")) ? USER_METRIC_SYMBOLS.getInfinity() : getValue()));
	}
	
	public String toString() {
		return String.format("%s %s", getName(), getValue());
	}
	
	public boolean equals(Object obj) {
		boolean rcode = false;
		if(this == obj) {
			rcode = true;
		} else if(obj != null && (obj instanceof UserMetric)) {
			UserMetric o = (UserMetric)obj;
			// Two null names count as equal, which matches hashCode returning 0 for a null name.
			rcode = (name == null && o.name == null) || (name != null && name.equals(o.name));
		}
		return rcode;
	}
	
	public int hashCode() {
		int rcode = 0;
		rcode += ((name != null) ? name.hashCode() : 0);
		return rcode;
	}
	
	public int compareTo(UserMetric o) {
		// Orders by String.compareTo on the names, so both names must be non-null.
		return this.getName().compareTo(o.getName());
	}
	
	public static class UserMetricOrdinalComparator implements Comparator<UserMetric> {
		private boolean descending = false;
		
		public UserMetricOrdinalComparator(boolean descending) {
			this.descending = descending;
		}
		
		public int compare(UserMetric o1, UserMetric o2) {
			int rcode = 0;
			if(this.descending) {
				// Uses plain subtraction, so ordinals must stay small enough that their difference
				// fits in an int. Descending with ordinals 3 and 5 gives 5 - 3 = 2, which places
				// the metric with ordinal 5 first.
				rcode = o2.getOrdinal() - o1.getOrdinal();
			} else {
				rcode = o1.getOrdinal() - o2.getOrdinal();
			}
			return rcode;
		}
	}
}
