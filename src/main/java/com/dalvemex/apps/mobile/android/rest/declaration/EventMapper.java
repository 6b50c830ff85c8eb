/*
 * Builds the JSON body of a declaration from one ServiceEvent. mapEvent writes the attempt type
 * first, then the outcome fields chosen by that type, then the address and contact fields that
 * every type gets. Each field goes through putField, which gets the event's value from valueForKey
 * and writes it into the single AbcJSONObject made in the constructor. A second call to mapEvent
 * on the same instance writes into that same object again.
 */
package com.dalvemex.apps.mobile.android.rest.declaration;

import android.util.Log;

import com.dalvemex.declaration.ServiceAttemptType;
import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;

import org.apache.commons.lang.ObjectUtils;

public class EventMapper {

    ServiceEvent event;
    /**
     * putField fills this object, and mapEvent returns this same instance.
     */
    AbcJSONObject obj;

    public EventMapper(ServiceEvent event){
        this.event = event;
        this.obj = new AbcJSONObject();
    }

    public AbcJSONObject mapEvent(){
        putField(DeclarationItem.SERVICE_ATTEMPT_TYPE);
        ServiceAttemptType type = getServiceEventType();

        // The type comes from the event type string. For example, "badaddress" gives BAD_ADDRESS,
        // which writes badAddressResult, badAddressContactProvidedDetails and noAccessDetails. Any
        // string other than "badaddress" or "served" falls to ATTEMPTED.
        switch (type) {
            case ATTEMPTED:
                putField(DeclarationItem.ATTEMPT_OUTCOME);
                putField(DeclarationItem.ATTEMPT_CONTACT_OUTCOME);
                // noAccessDetails is written for both attempted and bad-address events, but not
                // for served ones.
                putField(DeclarationItem.ACCESS_OUTCOME);
                putField(DeclarationItem.LIGHT);
                putField(DeclarationItem.SOUND);
                putField(DeclarationItem.MOTION);
                break;
            case BAD_ADDRESS:
                putField(DeclarationItem.BAD_ADDRESS_OUTCOME);
                putField(DeclarationItem.BAD_ADDRESS_CONTACT_OUTCOME);
                putField(DeclarationItem.ACCESS_OUTCOME);
                break;

            case SERVED:
                putField(DeclarationItem.SERVED_OUTCOME);
                break;
        }

        putField(DeclarationItem.ADDRESS_TYPE);
        putField(DeclarationItem.CONTACT_TYPE);
        putField(DeclarationItem.CONTACT_NAME);
        putField(DeclarationItem.CONTACT_AGE);
        putField(DeclarationItem.CONTACT_HEIGHT);
        putField(DeclarationItem.CONTACT_WEIGHT);
        putField(DeclarationItem.CONTACT_RACE);
        putField(DeclarationItem.CONTACT_GENDER);
        putField(DeclarationItem.CONTACT_HAIR);
        return obj;
    }

    /**
     * valueForKey turns null into "", so this length check is the only thing that leaves out
     * missing values. The log line still runs for keys that get skipped.
     */
    private void putField(DeclarationItem attemptKey) {
        String value = valueForKey(attemptKey);
        Log.i(getClass().getName(), "AttemptKey:" + attemptKey.getFieldName() + "   value: " + value);
        if(value != null && value.length() > 0)
            obj.put(attemptKey.getFieldName(), value);
    }

    /**
     * The match is exact and case-sensitive, so "Served" maps to ATTEMPTED. A null event type
     * throws NullPointerException from equals.
     */
    private ServiceAttemptType getServiceEventType() {
        String type = event.getEventType();
        return type.equals("badaddress") ? ServiceAttemptType.BAD_ADDRESS : type.equals("served") ? ServiceAttemptType.SERVED : ServiceAttemptType.ATTEMPTED;
    }

    /**
     * Some keys share a getter: both outcome keys read getOutcome, and both contact-outcome keys
     * read getContactOutcome. mapEvent only writes the pair that fits the attempt type.
     */
    private String valueForKey(DeclarationItem key) {

        String value = null;
        switch (key) {
            case SERVICE_ATTEMPT_TYPE:
                value = getServiceEventType().getLabel();
                break;
            case SERVED_OUTCOME:
                value = event.getServiceType();
                break;
            case BAD_ADDRESS_OUTCOME:
                value = event.getOutcome();
                break;
            case ATTEMPT_OUTCOME:
                value = event.getOutcome();
                break;
            case ACCESS_OUTCOME:
                value = event.getAccessOutcome();
                break;
            case SOUND:
                value = event.getSound();
                break;
            case MOTION:
                value = event.getMotion();
                break;
            case LIGHT:
                value = event.getLight();
                break;
            case ADDRESS_TYPE:
                // commons-lang ObjectUtils.toString gives "" for a null type, so a missing address
                // type is dropped by putField. getServiceAddress itself must not be null.
                value = ObjectUtils.toString(event.getServiceAddress().getType());
                break;
            case CONTACT_NAME:
                value = event.getContactName();
                break;
            case CONTACT_TYPE:
                value = event.getContactType();
                break;
            case BAD_ADDRESS_CONTACT_OUTCOME:
                value = event.getContactOutcome();
                break;
            case ATTEMPT_CONTACT_OUTCOME:
                value = event.getContactOutcome();
                break;
            case CONTACT_AGE:
                value = event.getContactAge();
                break;
            case CONTACT_HEIGHT:
                value = event.getContactHeight();
                break;
            case CONTACT_WEIGHT:
                value = event.getContactWeight();
                break;
            case CONTACT_RACE:
                value = event.getContactRace();
                break;
            case CONTACT_GENDER:
                value = event.getContactGender();
                break;
            case CONTACT_HAIR:
                value = event.getContactHair();
                break;
        }

        // This means callers never receive null; an empty result stands for "no value".
        if(value == null) value = "";
        return value;
    }
}
