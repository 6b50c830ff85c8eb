/*
 * Turns a server response into a Declaration, using the declarationText and contactName values
 * inside its "declaration" object.
 */
package com.dalvemex.apps.mobile.android.rest.mapper;

import com.dalvemex.apps.mobile.android.declaration.Declaration;
import com.dalvemex.apps.mobile.android.json.AbcJSONObject;

public class DeclarationMapper extends JSONMapper<Declaration> {

    public static final String DECLARATION_MAPPER_DECLARATION_KEY = "declaration";
    public static final String DECLARATION_MAPPER_DECLARATION_TEXT_KEY = "declarationText";
    public static final String DECLARATION_MAPPER_CONTACT_NAME_KEY = "contactName";

    @Override
    public Declaration mapObject(String rawResult, String objectLabel) {
        Declaration declaration = null;
        // If either argument is null, the result is null. objectLabel is only checked for null;
        // the lookup always uses the "declaration" key.
        if(rawResult != null && objectLabel != null) {
            AbcJSONObject dec = new AbcJSONObject(rawResult).getAbcJSONObject(DECLARATION_MAPPER_DECLARATION_KEY);
            String declarationText = dec.getString(DECLARATION_MAPPER_DECLARATION_TEXT_KEY);
            String contactName = dec.getString(DECLARATION_MAPPER_CONTACT_NAME_KEY);
            declaration = new Declaration(contactName, declarationText);
        }
        return declaration;
    }
}
