package com.dalvemex.apps.mobile.android.declaration;

import com.dalvemex.apps.mobile.android.event.service.ServiceEvent;
import com.dalvemex.declaration.DeclarationBuilder;
import com.dalvemex.declaration.DeclarationData;
import com.dalvemex.declaration.DeclarationResult;

/**
 * Entry point turning a captured ServiceEvent into a Declaration through the mapper and the
 * declaration builder.
 */
public class DeclarationDelegate {
    
    /**
     * the method that an activity should call to generate the declaration from
     * local ServiceEvent data
     * @param serviceEvent the ServiceEvent as captured by the user.
     * @return a {@link Declaration}.
     */
    public static Declaration generateDeclarationFromData(ServiceEvent serviceEvent) {
        DeclarationData declData = DeclarationDataMapper.mapServiceEvent(serviceEvent);
        DeclarationResult result = DeclarationBuilder.buildDeclaration(declData);
        return mapResult(result);
    }
    
    private static Declaration mapResult(DeclarationResult result) {
        return new Declaration(result.getContactName(), result.getDeclarationText());
    }
}
