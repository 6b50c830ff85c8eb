/*
 * Lists the declaration fields that EventMapper can write, and pairs each one with the JSON key
 * its value is stored under. The constructor sets the key, and putField reads it back through
 * getFieldName when it writes a value.
 */
package com.dalvemex.apps.mobile.android.rest.declaration;

/**
 * Each constant carries the JSON key it is written under.
 */
public enum DeclarationItem {

    SERVICE_ATTEMPT_TYPE("serviceAttemptType"),
    SERVED_OUTCOME("servedResult"),
    BAD_ADDRESS_OUTCOME("badAddressResult"),
    ATTEMPT_OUTCOME("attemptResult"),
    ACCESS_OUTCOME("noAccessDetails"),
    BAD_ADDRESS_CONTACT_OUTCOME("badAddressContactProvidedDetails"),
    ATTEMPT_CONTACT_OUTCOME("attemptContactProvidedDetails"),
    ADDRESS_TYPE("addressType"),
    ADDRESS_OUTCOME("addressResult"),
    SOUND("sound"),
    MOTION("motion"),
    LIGHT("light"),
    CONTACT_NAME("contactName"),
    CONTACT_TYPE("contactType"),
    CONTACT_HAIR("contactHair"),
    CONTACT_RACE("contactRace"),
    CONTACT_GENDER("contactGender"),
    CONTACT_AGE("contactAge"),
    CONTACT_HEIGHT("contactHeight"),
    CONTACT_WEIGHT("contactWeight");

    /**
     * Each enum constant is one shared instance, so calling setFieldName on a constant changes the
     * key for every later use of that constant.
     */
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName( String fieldName ) {
        this.fieldName = fieldName;
    }

    DeclarationItem( String fieldName ) {
        this.fieldName = fieldName;
    }
}
