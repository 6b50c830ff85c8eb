package com.dalvemex.apps.mobile.android.event.service;

/**
 * A step whose chosen text is stored as the value at the same position in the options' values.
 */
public abstract class ValueMapperActivity extends OptionsBaseActivity {

	/**
	 * Text that is not one of the options maps to null.
	 */
	@Override
	protected void setAsText(String text) {
		Object value = null;
		int index = getOptions().getOptions().indexOf(text);
		// Requires values to be present and at least as long as the options list.
		if (index > -1)
			value = getOptions().getValues().get(index);
		setAsObject(value);
	}

	protected abstract void setAsObject(Object value);
}
