/*
 * Screen that records the chosen serviceType value on the dispatcher's current event. When the
 * first option is chosen, it may also fill in the contact name.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;

import com.dalvemex.apps.mobile.android.workorder.WorkOrderDetail;

import java.util.List;

public class ServiceTypeActivity extends ValueMapperActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        defineButtons(true, true);
    }

    @Override
    protected String getKey() {
        return "serviceType";
    }
    
    @Override
    protected void setAsObject(Object value) {
        ServiceEvent event = getDispatcher().getEvent();

        event.setServiceType((String)value);
        
        // The options must list at least one value, because the first one is compared below.
        List<Object> values = getOptions().getValues();
        
        // Example: choosing values[0] on a work order with no secondary servee sets the contact to
        // the primary servee. Any other choice, or a secondary servee, leaves the contact name as
        // it was.
        if (value != null && value.equals(values.get(0))) {
            WorkOrderDetail wo = event.getWorkOrder();
            
            // With no secondary servee, the contact is the primary servee.
            if (wo.getSecondaryServee() == null) {
                event.setContactName(wo.getPrimaryServee());
            }
        }
    }
}
