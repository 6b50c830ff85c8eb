/*
 * Serializable value pairing a contact name with declaration text. Both fields are package-visible
 * and replaceable through setters.
 */
package com.dalvemex.apps.mobile.android.declaration;

import java.io.Serializable;

public class Declaration implements Serializable {
    
    /**
     * Fixed at 1; it needs changing if field changes make previously serialized forms
     * incompatible.
     */
    private static final long serialVersionUID = 1L;
    
    String contactName;
    
    String declaration;
    
    public Declaration(String contactName, String declaration) {
        super();
        this.contactName = contactName;
        this.declaration = declaration;
    }
    public String getContactName() {
        return contactName;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public String getDeclaration() {
        return declaration;
    }
    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }     
}
