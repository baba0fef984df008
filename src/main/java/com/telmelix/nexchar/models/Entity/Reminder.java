/*
 * Reminder record whose trigger time is stored as several strings (raw, 12-hour, humanized, day
 * name, month name and date), with job, message, owner data and an int code.
 */
package com.telmelix.nexchar.models.Entity;

public class Reminder {
    public String id;

    public String name;
    public String jobName;
    public String message;
    public String triggerTime;
    public String triggerTime12Format;
    public String triggerTimeHumanize;
    public String data;
    public String dataId;
    public String userId;
    public String createdBy;
    public String triggerDayName;
    public String triggerMonthName;
    public String triggerDate;

    public int code;
}
