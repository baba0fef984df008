/*
 * Lists the number formatting styles; each constant carries a readable label that toString returns
 * in place of the constant name.
 */
package com.telmelix.nexchar.models.utils.number_format;

public enum NumberFormatType {
    // No special formatting, raw string output
    NONE("No Formatting"),
    // International: 1,234,567.89
    INTERNATIONAL("International"),
    SOUTH_ASIAN("South Asian: Lakhs/Crores");

    private final String description;

    NumberFormatType(String description) {
        this.description = description;
    }

    /**
     * Returns the label, so showing a constant in a list or spinner displays "South Asian:
     * Lakhs/Crores" rather than SOUTH_ASIAN.
     */
    @Override
    public String toString() {
        return description;
    }
}
