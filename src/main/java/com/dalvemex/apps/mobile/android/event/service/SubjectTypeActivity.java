/*
 * Screen that records the chosen subjectTypeCode value on the dispatcher's current event, keeping
 * the value as an object.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class SubjectTypeActivity extends ValueMapperActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defineButtons(true, true);
    }

    @Override
    protected String getKey() {
        return "subjectTypeCode";
    }
    
    @Override
    protected void setAsObject(Object value) {
        ServiceEvent event = getDispatcher().getEvent();
        // Passed on unconverted, unlike SubjectMarriedActivity, which turns its value into a
        // string.
        event.setSubjectTypeCode(value);
    }
}
