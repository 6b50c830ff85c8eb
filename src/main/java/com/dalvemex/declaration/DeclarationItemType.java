package com.dalvemex.declaration;

/**
 * Defines the enumerable item types captured in the declaration.
 */
enum DeclarationItemType {

    // Declaration attributes at the root level
    ACTIVITY_ATTRIBUTE,
    // Personal identifying attributes
    PERSONAL_TRAIT, 
    /**
     * Items are grouped by type through getItemsForType; changing an item's type moves it into a
     * different group.
     */
    PERSONAL_ATTRIBUTE,
    // Others...
    OTHER_PERSONAL,
    // Address identifying attributes
    ADDRESS_TRAIT;
}
