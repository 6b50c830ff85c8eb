/*
 * Converts a captured ServiceEvent into a DeclarationDataBean, mostly by copying fields one to
 * one. There are three adjustments: the event type string becomes a ServiceAttemptType label, the
 * refusal action and reason are copied only when service was explicitly refused, and the unknown
 * name prefers the spouse name over the tenant name. The class holds no state and exposes one
 * static entry point.
 */
package com.dalvemex.apps.mobile.android.declaration;

import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.declaration.DeclarationData;
import com.dalvemex.declaration.DeclarationDataBean;
import com.dalvemex.declaration.ServiceAttemptType;

public class DeclarationDataMapper {

    /**
     * The event and its event type must be non-null, because getServiceEventType calls equals on
     * the type string.
     */
    public static DeclarationData mapServiceEvent(ServiceEvent event) {
        DeclarationDataBean data = new DeclarationDataBean();
        
        data.setServiceAttemptType(getServiceEventType(event));
        
        data.setServedResult(event.getServiceType());
        
        data.setAttemptResult(event.getOutcome());
        data.setNoAccessDetails(event.getAccessOutcome());
        data.setNoAccessMeasures(event.getAccessMeasures());
        
        data.setVacancyIndicators(event.getVacantOutcome());
        data.setSound(event.getSound());
        data.setMotion(event.getMotion());
        data.setLight(event.getLight());
        
        data.setContactName(event.getContactName());
        data.setContactRelationshipToAddress(event.getContactType());
        data.setContactRelationshipToServee(event.getSubjectRelationship());
        
        data.setContactConfirmationOfService(event.getServiceAccepted());
        // Boolean.FALSE.equals treats null as not refused, so a null or TRUE acceptance leaves the
        // action and reason unset on the bean.
        if (Boolean.FALSE.equals(event.getServiceAccepted())) {
            data.setContactConfirmationOfServiceAction(event.getServiceRefusedAction());
            data.setContactConfirmationOfServiceReason(event.getServiceRefusedReason());
        }
        
        data.setContactConfirmationOfIdentity(event.getIdentificationMethod());
        
        data.setAttemptContactProvidedDetails(event.getContactOutcome());
        // The spouse name wins whenever it is non-null. Otherwise the tenant name is used, which
        // may itself be null.
        data.setUnknownName((event.getUnknownSpouseName() != null) ? event.getUnknownSpouseName() : event.getUnknownTenantName());
        data.setContactAge(event.getContactAge());
        data.setContactHeight(event.getContactHeight());
        data.setContactWeight(event.getContactWeight());
        data.setContactRace(event.getContactRace());
        data.setContactGender(event.getContactGender());
        data.setContactHair(event.getContactHair());
        data.setContactFeatures(event.getContactFeatures());
        
        data.setPhoneNumber(event.getPhoneNumber());
        data.setCallDetails(event.getCallOutcome());
        return data;
    }
    
    /**
     * "badaddress" maps to BAD_ADDRESS, "served" to SERVED and "call" to CALL. Any other string
     * maps to ATTEMPTED. Matching is case-sensitive, so "Served" also becomes ATTEMPTED.
     */
    private static String getServiceEventType(ServiceEvent event) {
        String type = event.getEventType();
        return type.equals("badaddress") ? ServiceAttemptType.BAD_ADDRESS.getLabel() : 
            type.equals("served") ?        ServiceAttemptType.SERVED.getLabel() : 
            type.equals("call") ?          ServiceAttemptType.CALL.getLabel() :  
                                           ServiceAttemptType.ATTEMPTED.getLabel();
    }
}
