/*
 * Shows a cancellable, indeterminate progress dialog over an Activity while a count of outstanding
 * requests is above zero. increment raises the count and asks for the dialog, and decrement lowers
 * it and hides the dialog when it reaches zero. The dialog itself is built in run, which showAlert
 * posts to the UI thread through runOnUiThread. Cancelling the dialog finishes the whole activity.
 * Label and message are read only when the dialog is built, so changing them affects the next
 * showing, not the current one.
 */
package com.dalvemex.apps.mobile.android.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Title: WaitDelegate
 * 
 * Description: Provides access to the Android device's wait response mechanism.
 * 
 *
 */
public class WaitDelegate implements Runnable {
    
    private static final boolean INDETERMINATE = true;      
    
    private static final String LABEL = "Loading";
    
    private static final String MESSAGE = "Thanks for your patience.";    
    
    private Activity activity;
    
    private ProgressDialog dialog;
    
    private String label;
    
    private String message;
    
    /**
     * Count of outstanding requests. decrement never takes it below zero, and hideAlert resets it
     * to 0.
     */
    private int requests = 0;
    
    /*
     * use the default label and message
     */
    public WaitDelegate(final Activity activity) {
        this.activity = activity; 
        this.label    = LABEL;
        this.message  = MESSAGE;         
    }
    
    /*
     * customize the message of the modal dialog
     */
    public WaitDelegate(
            final Activity activity, 
            final String   label, 
            final String   message) {
        this.activity = activity; 
        this.label    = label;
        this.message  = message;         
    }     
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }

    public String getMessage() {
        return message;
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    /**
     * Each call asks for the dialog, but showAlert does nothing while a dialog already exists, so
     * nested requests share one dialog.
     */
    public void increment() {
        
        requests++;

        if(requests > 0) {
            showAlert();
        }
    }
    
    /**
     * A call while the count is already zero does nothing. After two increments, the first
     * decrement leaves the dialog up and the second hides it.
     */
    public void decrement() {

        if(requests > 0) {
            requests--;
            
            if(requests == 0) {
                hideAlert();
            }
        }
    }
    
    /**
     * The dialog field is set only once run executes on the UI thread, so until then the null
     * check still sees no dialog.
     */
    public void showAlert() {
        if(dialog == null) {
            
            activity.runOnUiThread(this);
            
        }
    }
    
    /**
     * Also clears the request count, so decrements still pending after a forced hide are ignored
     * rather than hiding a later dialog early.
     */
    public void hideAlert() {

        if(dialog != null) {
            
            dialog.dismiss();
            dialog = null;
            requests = 0;
        }
    }
    
    @Override
    public void run() {

        dialog = ProgressDialog.show(
                activity, 
                label, 
                message,
                INDETERMINATE);    
        
        // Cancelling, for example with the back key, triggers the listener below and so finishes
        // the activity.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        activity.finish();                            
                    }
                });
    }
}
