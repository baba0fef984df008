/*
 * Shift record; start, end and creation dates are strings, each with a second Str-suffixed string
 * field.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ShiftViewModel {
    public String id;
    public String startDate;
    public String endDate;
    public String title;
    public String createdOn;
    public String createdBy;
    public String startDateStr;
    public String endDateStr;
    public String createdOnStr;
}
