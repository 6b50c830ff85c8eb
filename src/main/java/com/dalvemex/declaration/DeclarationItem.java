package com.dalvemex.declaration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Defines an enumeration of all identifiable tokens in the declaration. Each
 * enumeration has access to its corresponding value in the DeclarationData.
 * 
 */
enum DeclarationItem {
    SERVED_RESULT(DeclarationItemType.ACTIVITY_ATTRIBUTE) {
        @Override
        protected String extractValue(DeclarationData data) {
            return data.getServedResult();
        }
    },
    /**
     * Special cases are tried in order and the first match wins, so each pattern must be specific
     * enough not to hide a later one. For example "access denied" gives "access denied to
     * subject's door".
     */
    ATTEMPT_RESULT(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s", 
            formatOnMatch("^per person","per"), 
            formatOnMatch("access", "%s to subject's door"), 
            // capitalize PMB/PO Box
            formatOnMatch("pmb/po box", "PMB/PO Box")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getAttemptResult();
        }
    },
    NO_ACCESS_DETAILS(DeclarationItemType.ACTIVITY_ATTRIBUTE, "(%s)",
            // Do not output if Other
            formatOnMatch("other", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getNoAccessDetails();
        }
    },
    /**
     * The list is lower-cased after joining, so getValue's own lower-casing does nothing further
     * here.
     */
    NO_ACCESS_MEASURES(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s") {

        @Override
        protected String extractValue(DeclarationData data) {
            return DeclarationUtils.buildList(data.getNoAccessMeasures(),
                    ", ", ", ", false).toLowerCase();
        }
    },
    VACANCY_INDICATORS(DeclarationItemType.ADDRESS_TRAIT, "%s") {

        @Override
        protected String extractValue(DeclarationData data) {
            return DeclarationUtils.buildList(data.getVacancyIndicators(),
                    ", ", ", ", false).toLowerCase();
        }
    },
    DOOR_TAG_LOCATION(DeclarationItemType.ACTIVITY_ATTRIBUTE, "Tag left %s.") {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getDoorTagLocation();
        }
    },
    PHONE_NUMBER(DeclarationItemType.ACTIVITY_ATTRIBUTE, "to %s") {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getPhoneNumber();
        }
    },
    CALL_DETAILS(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s",
            // Do not output if Other
            formatOnMatch("other", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getCallDetails();
        }
    },
    ATTEMPT_CONTACT_PROVIDED_DETAILS(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s",
            formatOnMatch("available", "%s at this time"),
            // Do not output if Other
            formatOnMatch("other", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getAttemptContactProvidedDetails();
        }
    },
    ADDRESS_TYPE(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s",
            formatOnMatch("other", "address of unspecified type")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getAddressType();
        }
    },
    SOUND(DeclarationItemType.ADDRESS_TRAIT, "%s", 
            formatOnMatch("unknown", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getSound();
        }
    },
    MOTION(DeclarationItemType.ADDRESS_TRAIT, "%s", 
            formatOnMatch("unknown", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getMotion();
        }
    },
    LIGHT(DeclarationItemType.ADDRESS_TRAIT, "%s",             
            formatOnMatch("unknown", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getLight();
        }
    },
    /**
     * "%S" upper-cases the value after getValue has lower-cased it, so "jane" prints as "as JANE".
     */
    UNKNOWN_NAME(DeclarationItemType.ACTIVITY_ATTRIBUTE, "as %S") {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getUnknownName();
        }
    },
    /**
     * A name ending in "Doe" (any case) gets a refusal suffix. ServedBuilder relies on this output
     * starting with the name itself.
     */
    CONTACT_NAME(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%S",
            formatOnMatch("Doe$", "%S, WHO REFUSED TO GIVE NAME")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactName();
        }
    },
    /**
     * The true flag keeps the title's original case, because getValue would otherwise lower-case
     * it.
     */
    CONTACT_TITLE(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s", true) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactTitle();
        }
    },
    CONTACT_RELATIONSHIP_TO_ADDRESS(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%S",
            formatOnMatch("other", "PERSON OF UNKNOWN RELATION TO ADDRESS"),
            formatOnMatch("^refused", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactRelationshipToAddress();
        }
    },
    CONTACT_RELATIONSHIP_TO_SERVEE(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%S", 
            formatOnMatch("^(\\s)*other(\\s)*$", "person of unknown relation to subject"),
            formatOnMatch("^refused", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactRelationshipToServee();
        }
    },
    /**
     * The Boolean is compared as its text "true" or "false", so these patterns must stay in step
     * with Boolean.toString.
     */
    CONTACT_CONFIRMATION_OF_SERVICE(DeclarationItemType.ACTIVITY_ATTRIBUTE, "%s",
            formatOnMatch("true", "who accepted service"),
            formatOnMatch("false", "who tried to refuse service")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return (data.getContactConfirmationOfService() == null) ? null : data.getContactConfirmationOfService().toString();
        }
    },
    /**
     * Anchored so that only a value that is just "other", with optional spaces, is suppressed; a
     * longer phrase containing "other" is still printed.
     */
    CONTACT_CONFIRMATION_OF_SERVICE_ACTION(DeclarationItemType.ACTIVITY_ATTRIBUTE, "by %s",
            // Do not output if Other
            formatOnMatch("^(\\s)*other(\\s)*$", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactConfirmationOfServiceAction();
        }
    },
    CONTACT_CONFIRMATION_OF_SERVICE_REASON(DeclarationItemType.ACTIVITY_ATTRIBUTE, "and %s",
            // Do not output if Other
            formatOnMatch("^(\\s)*other(\\s)*$", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactConfirmationOfServiceReason();
        }
    },
    /**
     * "(not|none)" is unanchored and so also matches words that contain "not" or "none".
     */
    CONTACT_CONFIRMATION_OF_IDENTITY(DeclarationItemType.ACTIVITY_ATTRIBUTE, "with identity confirmed by %s",
            // Do not output if Other
            formatOnMatch("other", ""),
            // Do not output if Not (or None)
            formatOnMatch("(not|none)", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactConfirmationOfIdentity();
        }
    },
    /**
     * The order matters: "bald" must come before the default "%s-haired", and "red" gives for
     * example "red-headed".
     */
    CONTACT_HAIR(DeclarationItemType.PERSONAL_ATTRIBUTE, "%s-haired",
            // Map to simple subject hair description
            formatOnMatch("bald","%s"),
            // Hyphenate red head
            formatOnMatch("red", "%s-headed"),
            // Do not output if Unknown
            formatOnMatch("unknown", "")) {

        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactHair();
        }
    },
    /**
     * Case is kept, so only values matching "white" or "black" are lower-cased, by replacing the
     * whole value with the literal word.
     */
    CONTACT_RACE(DeclarationItemType.PERSONAL_ATTRIBUTE, "%s", true,
            // Do not output if Unknown
            formatOnMatch("unknown", ""),
            // lower-case these races
            formatOnMatch("white", "white"),
            formatOnMatch("black", "black")) {
                
        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactRace();
        }
    },
    CONTACT_GENDER(DeclarationItemType.PERSONAL_ATTRIBUTE, "%s", 
            // Map to simple subject designator if unknown
            formatOnMatch("unknown", "person of unknown gender")) {
                
        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactGender();
        }
    },
    CONTACT_AGE(DeclarationItemType.PERSONAL_TRAIT, "%s years of age",
            formatOnMatch("unknown", "")) {
                
        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactAge();
        }
    },
    CONTACT_HEIGHT(DeclarationItemType.PERSONAL_TRAIT, "%s tall",
            formatOnMatch("unknown", "")) {
                
        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactHeight();
        }
    },
    /**
     * If the value already contains "lbs" the unit is not added again, so "150 lbs" gives
     * "weighing 150 lbs" and not "... lbs lbs".
     */
    CONTACT_WEIGHT(DeclarationItemType.PERSONAL_TRAIT, "weighing %s lbs",
            formatOnMatch("lbs", "weighing %s"),
            formatOnMatch("unknown", "")) {
                
        @Override
        protected String extractValue(DeclarationData data) {
            return data.getContactWeight();
        }
    },
    /**
     * Features are joined with an article on each and " and " before the last, so "scar" and
     * "tattoo" give "with a scar and a tattoo".
     */
    CONTACT_FEATURES(DeclarationItemType.OTHER_PERSONAL, "with %s") {
                
        @Override
        protected String extractValue(DeclarationData data) {
            return DeclarationUtils.buildList(data.getContactFeatures(),
                    ", ", " and ", true).toLowerCase();
        }
    };
    
    /**
     * Not final only because it is set in the constructor alongside the other fields; it never
     * changes after that.
     */
    private boolean preserveCase = false;
    private final DeclarationItemType itemType;
    private final String defaultFormat;
    private final SpecialCase[] specialCases;
    
    /**
     * Defines a special case for formatting of an item's value, based on 
     * a regular expression matching rule.
     *
     */
    private static SpecialCase formatOnMatch(String match, String format) {
        return new SpecialCase(match, format);
    }
    
    /**
     * Defines a declaration item constructor, taking an enum type, a case
     * flag, and particular formatting instructions for the raw value
     * of the item.
     * The special formatting defines a list of special cases possible for 
     * a field, rather than a simple format.
     * 
     * @param itemType the type of item
     * @param defaultFormat the default formatting command for the value
     * @param preserveCase indicator on formatting for value case (if true)
     * @param specialCases additional formatting options based on special cases
     */
    DeclarationItem(DeclarationItemType itemType, String defaultFormat, 
            boolean preserveCase, SpecialCase... specialCases) {
        this.itemType = itemType;
        this.defaultFormat = defaultFormat;
        this.preserveCase = preserveCase;
        this.specialCases = specialCases;
    }

    /**
     * Items made this way have no format, so getFormattedValue returns the plain trimmed,
     * lower-cased value.
     */
    DeclarationItem(DeclarationItemType itemType) {
        this(itemType, null, false);
    }

    /**
     * Defines a declaration item.
     * The special formatting defines a list of special cases possible for 
     * a field, rather than a simple format.
     * 
     * @param itemType the type of item
     * @param defaultFormat the default formatting command for the value
     * @param specialCases additional formatting options based on special cases
     */
    DeclarationItem(DeclarationItemType itemType, String defaultFormat, 
            SpecialCase... specialCases) {
        this(itemType, defaultFormat, false, specialCases);
    }

    /**
     * Null and empty both give "". Otherwise the value is trimmed and, unless preserveCase is set,
     * lower-cased before any pattern is matched.
     */
    public String getValue(DeclarationData data) {
        String value = extractValue(data);
        if(StringUtils.isEmpty(value)) {
            return "";
        }
        return preserveCase? value.trim() : value.trim().toLowerCase();
    }
    
    public String getFormattedValue(DeclarationData data) {
        String value = getValue(data);
        // Empty values skip formatting, so a format such as "Tag left %s." never prints with
        // nothing to fill it.
        if(StringUtils.isNotEmpty(value) && (defaultFormat != null)) {
            value = formatText(value);
        }
        return value;
    }

    /**
     * The first special case whose pattern is found anywhere in the text is used; the default
     * applies only when none match. A format of "" suppresses the value.
     */
    private String formatText(String text) {
        for(SpecialCase specialCase : specialCases) {
            if (specialCase.pattern.matcher(text).find()) {
                return String.format(specialCase.format, text);
            }
        }
        return String.format(defaultFormat, text);
    }

    /**
     * Items come back in enum declaration order, so reordering the constants changes the order of
     * phrases that use this list.
     */
    public static List<DeclarationItem> getItemsForType(DeclarationItemType type) {
        List<DeclarationItem> items = new ArrayList<DeclarationItem>();
        for (DeclarationItem item : values()) {
            if(item.itemType == type) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Declares a method to extract the value of the enumerated data items. 
     * Return null is equivalent to an empty string.
     * 
     * @param data the declaration data
     * @return the declaration data value 
     */
    protected abstract String extractValue(DeclarationData data);
    
    /**
     * Patterns are compiled once per enum constant and are case-insensitive.
     */
    private static class SpecialCase {
        private final Pattern pattern;
        private final String format;
        
        /**
         * Defines a special case for formatting of an item's value, based on 
         * a regular expression matching rule.
         *  
         * @param match the regular expression to match.
         * @param format the formatting command to apply to the 
         * declaration item's raw value on match of the given pattern.
         */
        SpecialCase(String match, String format) {
            this.pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
            this.format = format;
        }
        
    }
    
}
