/*
 * Screen that stores the text entered under the serviceRefusedAction key on the dispatcher's
 * current event, and supplies the prompt used when none is given.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

public class ServiceRefusedActionActivity extends OtherActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defineButtons(true, true);
    }

    @Override
    protected String getKey() {
        return "serviceRefusedAction";
    }
    
    @Override
    protected void setAsText(String text) {
        // The text is written onto the event held by the dispatcher.
        getDispatcher().getEvent().setServiceRefusedAction(text);
    }
    
    @Override
    protected String getAlertMessage() {
        return "Please provide a service refused action.";
    }
}
