/*
 * Screen that stores the chosen sound option text on the dispatcher's current event.
 */
package com.dalvemex.apps.mobile.android.event.service;

public class SoundActivity extends OptionsBaseActivity {

    @Override
    protected String getKey() {
        return "sound";
    }
    
    @Override
    protected void setAsText(String text) {
        getDispatcher().getEvent().setSound(text);
    }
}
