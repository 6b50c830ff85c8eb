package com.dalvemex.declaration;

import org.apache.commons.lang.StringUtils;

class ServedBuilder {

    /**
     * The builder keeps no state, so one shared instance serves every call.
     */
    private static final ServedBuilder instance = new ServedBuilder();
    
    private ServedBuilder() {
        // Private constructor to define the instance
    }
    
    public static ServedBuilder getInstance() {
        return instance;
    }
    
    public String buildServed(DeclarationData data) {
        StringBuilder builder = new StringBuilder();
        
        // Include any text the name formatting added after the contact name
        String namePhrase = DeclarationItem.CONTACT_NAME.getFormattedValue(data);
        // Assumes a formatted name begins with the name followed by a separator. For example "Doe"
        // formats as "DOE, WHO REFUSED TO GIVE NAME", and the text after the comma is kept.
        if(namePhrase.length() > StringUtils.length(data.getContactName())) {
            int nameLen = data.getContactName().length();
            builder.append(namePhrase.substring(nameLen + 1, namePhrase.length()));
        }
        ContactBuilder.getInstance().appendContactPhrase(builder, data);
        String declaration = builder.toString()
                // Remove the first reference to the person as "a contact"
                .replaceFirst("(\\ban\\b |\\ba\\b )?" + DeclarationUtils.getGenderNeutralPronoun(), "");
        return DeclarationUtils.sentenceIt(declaration);
    }
    
}
