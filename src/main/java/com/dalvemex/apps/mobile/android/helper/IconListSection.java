package com.dalvemex.apps.mobile.android.helper;

import java.util.List;

/**
 * A titled group of list items: the label and description go into the section header and the
 * items follow it in the list.
 */
public class IconListSection {

	private String label;
	private String description;
	/**
	 * The raw IconListItem type is kept, hence the warning suppression.
	 */
	@SuppressWarnings("rawtypes")
	private List<IconListItem> data;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@SuppressWarnings("rawtypes")
	public List<IconListItem> getData() {
		return data;
	}

	@SuppressWarnings("rawtypes")
	public void setData(List<IconListItem> data) {
		// Stores the caller's list itself, so later changes to that list show in the section.
		this.data = data;
	}
}
