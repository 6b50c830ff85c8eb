/*
 * Maps each kind of service attempt to a fixed text label and back again.
 */
package com.dalvemex.declaration;

public enum ServiceAttemptType {
    SERVED("served"),
    ATTEMPTED("attempted"),
    BAD_ADDRESS("badAddress"),
    CALL("call");

    private String label;

    private ServiceAttemptType(String text) {
        label = text;
    }
    public String getLabel() {
        return label;
    }
    public static ServiceAttemptType typeForLabel(String label) {
        for( ServiceAttemptType type : ServiceAttemptType.values()) {
            // The match is exact and case-sensitive, so "Served" or a null label finds nothing and
            // returns null.
            if (type.getLabel().equals(label))
                return type;
        }
        return null;
    }
}
