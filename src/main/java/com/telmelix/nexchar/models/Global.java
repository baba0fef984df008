/*
 * Holds app-wide display settings in mutable static fields and formats dates and numbers with
 * them, passing the actual work to DateFormatUtils and DoubleExtensions.
 */
package com.telmelix.nexchar.models;

import com.telmelix.nexchar.models.utils.number_format.DoubleExtensions;
import com.telmelix.nexchar.models.utils.number_format.NumberFormatType;

import datetime.DateFormatUtils;

public class Global {
    /**
     * Passed to all three date methods, so a change applies to every later call.
     */
    public static String datetimeFormat = "dd-MM-yyyy hh:mm tt";
    /**
     * Compared case-insensitively when a number format type is chosen.
     */
    public static String numberFormat = "International";

    public static String formatDateTime(String date, boolean convertToLocal) {
        return DateFormatUtils.formatDateTime(date, datetimeFormat, convertToLocal);
    }

    public static String formatDateTimeTruncateMonth(String date, boolean convertToLocal) {
        return DateFormatUtils.formatDateTimeTruncateMonth(date, datetimeFormat, convertToLocal);
    }

    public static String formatDateTruncateTime(String date, boolean convertToLocal) {
        return DateFormatUtils.formatDateTruncateTime(date, datetimeFormat, convertToLocal);
    }

    /**
     * Any value containing "south" selects SOUTH_ASIAN, exactly "none" in any case selects NONE,
     * and anything else stays INTERNATIONAL; "South Asian" gives SOUTH_ASIAN and "None" gives
     * NONE.
     */
    public static String formatNumber(Double number){
        NumberFormatType type = NumberFormatType.INTERNATIONAL;
        String format = numberFormat.toLowerCase();
        if(format.contains("South".toLowerCase())){
            type = NumberFormatType.SOUTH_ASIAN;
        }else if(format.equals("NONE".toLowerCase())){
            type = NumberFormatType.NONE;
        }
        // Two decimal places are requested for every format type.
        return DoubleExtensions.formattedAs(number, type, 2);
    }

    /**
     * Chooses the type exactly as formatNumber does, then calls formattedTrimAs instead of
     * formattedAs.
     */
    public static String formatNumberWithTrim(Double number){
        NumberFormatType type = NumberFormatType.INTERNATIONAL;
        String format = numberFormat.toLowerCase();
        if(format.contains("south")){
            type = NumberFormatType.SOUTH_ASIAN;
        }else if(format.equals("NONE".toLowerCase())){
            type = NumberFormatType.NONE;
        }
        return DoubleExtensions.formattedTrimAs(number, type, 2);
    }
}
