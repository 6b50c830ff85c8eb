/*
 * Screen that records the chosen subjectMarried value on the dispatcher's current event as a
 * string.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class SubjectMarriedActivity extends ValueMapperActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defineButtons(true, true);
    }

    @Override
    protected String getKey() {
        return "subjectMarried";
    }
    
    @Override
    protected void setAsObject(Object value) {
        // The value is converted with toString, so a null selection throws here.
        getDispatcher().getEvent().setSubjectMarried(value.toString());
    }
}
