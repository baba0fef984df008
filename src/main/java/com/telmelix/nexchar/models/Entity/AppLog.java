/*
 * Plain holder for one log entry, with every field kept as a string.
 */
package com.telmelix.nexchar.models.Entity;

public class AppLog {
    public String id;
    public String title;
    public String message;
    public String createdOn;
}
