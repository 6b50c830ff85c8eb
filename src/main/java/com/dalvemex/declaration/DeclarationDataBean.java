/*
 * Holds one service attempt's raw answers as strings, three string lists and one Boolean, behind
 * the DeclarationData getters that DeclarationItem reads. Each item's extractValue calls one
 * getter. getValue turns null or empty into "", trims, and lowercases unless the item preserves
 * case. getFormattedValue then applies the first special-case pattern found anywhere in the value,
 * case-insensitively, or else the item's default format. Setters do no checking and store what
 * they are given, except that the three list setters replace null with a new empty list.
 */
package com.dalvemex.declaration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An implementation of DeclarationData designed for JavaBean use.
 */
public class DeclarationDataBean implements Serializable, DeclarationData {

    private String serviceAttemptType = null;
    /**
     * SERVED_RESULT has no default format, so this value is only trimmed and lowercased, never
     * reworded.
     */
    private String servedResult = null;
    /**
     * A value starting "per person" becomes just "per", and one containing "access" gains " to
     * subject's door". A value containing "pmb/po box" is replaced by "PMB/PO Box".
     */
    private String attemptResult = null;
    /**
     * A value containing "available" reads e.g. "not available at this time", and one containing
     * "other" prints nothing.
     */
    private String attemptContactProvidedDetails = null;
    /**
     * Printed upper-case after "as", so "x" becomes "as X".
     */
    private String unknownName = null;
    /**
     * Printed inside parentheses; any value containing "other" prints nothing.
     */
    private String noAccessDetails = null;
    /**
     * Sound, motion and light each print nothing when the value contains "unknown"; otherwise they
     * pass through lowercased.
     */
    private String sound = null;
    private String motion = null;
    private String light = null;
    /**
     * A value containing "other" becomes "address of unspecified type".
     */
    private String addressType = null;
    /**
     * Printed upper-case, and a name ending in "Doe" gains ", WHO REFUSED TO GIVE NAME".
     * ServedBuilder uses this field's length to cut that suffix off the formatted phrase.
     */
    private String contactName = null;
    /**
     * Age, height and weight print nothing when they contain "unknown"; otherwise "42" becomes "42
     * years of age".
     */
    private String contactAge = null;
    private String contactHeight = null;
    /**
     * "180" becomes "weighing 180 lbs", and a value already containing "lbs", such as "180 lbs",
     * gives the same text without doubling the unit.
     */
    private String contactWeight = null;
    /**
     * Keeps its case, as contactTitle does. A value containing "white" or "black" is replaced by
     * that lowercase word, and one containing "unknown" prints nothing.
     */
    private String contactRace = null;
    /**
     * Both relationship fields print upper-case. A value containing "other" maps to a fixed
     * phrase, but for the servee field "other" must be the whole value apart from spaces. A value
     * starting with "refused" prints nothing.
     */
    private String contactRelationshipToAddress = null;
    private String contactRelationshipToServee = null;
    /**
     * A value containing "unknown" becomes "person of unknown gender".
     */
    private String contactGender = null;
    /**
     * "brown" gives "brown-haired", "red" gives "red-headed", "bald" stays "bald", and "unknown"
     * prints nothing.
     */
    private String contactHair = null;
    /**
     * Features are joined with blank entries skipped, articles added and a final " and ". Words
     * ending in s get no article, so ["scar", "tattoos"] reads "with a scar and tattoos".
     */
    private List<String> contactFeatures = new ArrayList<String>();
    /**
     * Vacancy indicators and no-access measures join with ", " throughout, lowercased and without
     * articles.
     */
    private List<String> vacancyIndicators = new ArrayList<String>();
    private String contactTitle = null;
    /**
     * Printed as "Tag left %s.".
     */
    private String doorTagLocation = null;
    private List<String> noAccessMeasures = new ArrayList<String>();
    /**
     * Null means unanswered and prints nothing. True prints "who accepted service" and false
     * prints "who tried to refuse service".
     */
    private Boolean contactConfirmationOfService = null;
    /**
     * Action and reason print after "by" and "and"; a value that is only "other", apart from
     * spaces, prints nothing.
     */
    private String contactConfirmationOfServiceAction = null;
    private String contactConfirmationOfServiceReason = null;
    /**
     * Printed after "with identity confirmed by"; values containing "other", "not" or "none" print
     * nothing.
     */
    private String contactConfirmationOfIdentity = null;
    private String phoneNumber = null;
    /**
     * Any value containing "other" prints nothing.
     */
    private String callDetails = null;

    @Override
    public String getAddressType() {
        return this.addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    @Override
    public String getAttemptContactProvidedDetails() {
        return attemptContactProvidedDetails;
    }

    public void setAttemptContactProvidedDetails(String attemptContactProvidedDetails) {
        this.attemptContactProvidedDetails = attemptContactProvidedDetails;
    }

    @Override
    public String getUnknownName() {
        return unknownName;
    }

    public void setUnknownName(String unknownName) {
        this.unknownName = unknownName;
    }

    @Override
    public String getAttemptResult() {
        return attemptResult;
    }

    public void setAttemptResult(String attemptResult) {
        this.attemptResult = attemptResult;
    }

    @Override
    public String getContactAge() {
        return contactAge;
    }

    public void setContactAge(String contactAge) {
        this.contactAge = contactAge;
    }

    @Override
    public String getContactGender() {
        return this.contactGender;
    }

    public void setContactGender(String contactGender) {
        this.contactGender = contactGender;
    }

    @Override
    public String getContactHair() {
        return contactHair;
    }

    public void setContactHair(String contactHair) {
        this.contactHair = contactHair;
    }

    @Override
    public String getContactHeight() {
        return contactHeight;
    }

    public void setContactHeight(String contactHeight) {
        this.contactHeight = contactHeight;
    }

    @Override
    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public String getContactRace() {
        return this.contactRace;
    }

    public void setContactRace(String contactRace) {
        this.contactRace = contactRace;
    }

    @Override
    public List<String> getContactFeatures() {
        return contactFeatures;
    }

    public void setContactFeatures(List<String> features) {
        // Keeps the caller's list object itself, so later changes to it show through the getter.
        // Null becomes a fresh empty list, so the getter never returns null.
        this.contactFeatures = (null == features) ? new ArrayList<String>() : features;
    }

    @Override
    public String getContactRelationshipToAddress() {
        return this.contactRelationshipToAddress;
    }

    public void setContactRelationshipToAddress(String relationshipToAddress) {
        this.contactRelationshipToAddress = relationshipToAddress;
    }

    @Override
    public String getContactWeight() {
        return contactWeight;
    }

    public void setContactWeight(String contactWeight) {
        this.contactWeight = contactWeight;
    }

    @Override
    public String getLight() {
        return this.light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    @Override
    public String getMotion() {
        return motion;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    @Override
    public String getNoAccessDetails() {
        return noAccessDetails;
    }

    public void setNoAccessDetails(String noAccessDetails) {
        this.noAccessDetails = noAccessDetails;
    }

    @Override
    public String getServedResult() {
        return servedResult;
    }

    public void setServedResult(String servedResult) {
        this.servedResult = servedResult;
    }

    @Override
    public String getServiceAttemptType() {
        return serviceAttemptType;
    }

    public void setServiceAttemptType(String serviceAttemptType) {
        this.serviceAttemptType = serviceAttemptType;
    }

    @Override
    public String getSound() {
        return this.sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        // Reflection lists every field, so added fields appear without editing this method.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public String getContactRelationshipToServee() {
        return contactRelationshipToServee;
    }

    public void setContactRelationshipToServee(String contactRelationshipToServee) {
        this.contactRelationshipToServee = contactRelationshipToServee;
    }

    @Override
    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    @Override
    public List<String> getVacancyIndicators() {
        return this.vacancyIndicators;
    }

    public void setVacancyIndicators(List<String> indicators) {
        this.vacancyIndicators = (null == indicators) ? new ArrayList<String>() : indicators;
    }

    @Override
    public String getDoorTagLocation() {
        return doorTagLocation;
    }

    public void setDoorTagLocation(String doorTagLocation) {
        this.doorTagLocation = doorTagLocation;
    }

    @Override
    public List<String> getNoAccessMeasures() {
        return noAccessMeasures;
    }

    public void setNoAccessMeasures(List<String> measures) {
        this.noAccessMeasures = (null == measures) ? new ArrayList<String>() : measures;
    }

    @Override
    public Boolean getContactConfirmationOfService() {
        return contactConfirmationOfService;
    }

    public void setContactConfirmationOfService(Boolean contactConfirmationOfService) {
        this.contactConfirmationOfService = contactConfirmationOfService;
    }

    @Override
    public String getContactConfirmationOfServiceAction() {
        return contactConfirmationOfServiceAction;
    }

    public void setContactConfirmationOfServiceAction(String contactConfirmationOfServiceAction) {
        this.contactConfirmationOfServiceAction = contactConfirmationOfServiceAction;
    }

    @Override
    public String getContactConfirmationOfServiceReason() {
        return contactConfirmationOfServiceReason;
    }

    public void setContactConfirmationOfServiceReason(String contactConfirmationOfServiceReason) {
        this.contactConfirmationOfServiceReason = contactConfirmationOfServiceReason;
    }

    @Override
    public String getContactConfirmationOfIdentity() {
        return contactConfirmationOfIdentity;
    }

    public void setContactConfirmationOfIdentity(String contactConfirmationOfIdentity) {
        this.contactConfirmationOfIdentity = contactConfirmationOfIdentity;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getCallDetails() {
        return callDetails;
    }

    public void setCallDetails(String callDetails) {
        this.callDetails = callDetails;
    }

}
