/*
 * Screen that stores the relationship text entered under the subjectRelationship key on the
 * dispatcher's current event, and supplies the prompt used when none is given.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class SubjectRelationshipActivity extends OtherActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defineButtons(true, true);
    }

    @Override
    protected String getKey() {
        return "subjectRelationship";
    }
    
    @Override
    protected void setAsText(String text) {
        // The text is written onto the event held by the dispatcher.
        getDispatcher().getEvent().setSubjectRelationship(text);
    }
    
    @Override
    protected String getAlertMessage() {
        return "Please provide a relationship.";
    }
}
