/*
 * Immutable pair of a contact name and the declaration text built for it. Only code in this
 * package can construct one.
 */
package com.dalvemex.declaration;

/**
 * POJO wrapper for the results of a declaration build.
 *  
 */
public class DeclarationResult {

    private final String contactName;
    
    private final String declarationText;

    DeclarationResult(String contactName, String declarationText) {
        this.contactName = contactName;
        this.declarationText = declarationText;
    }

    public String getContactName() {
        return contactName;
    }

    public String getDeclarationText() {
        return declarationText;
    }
    
}
