/*
 * Contact picker that also offers servees; includeServee is set before super.onCreate runs.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class CallContactActivity extends ContactActivity {

	@Override
	public void onCreate(Bundle icicle) {
		this.setIncludeServee(true);
		super.onCreate(icicle);
		this.defineButtons(true, true);
	}

}
