/*
 * Describes one notification: int type, title and content, relative and display dates, a seen
 * flag, creator, two generic parameters, and linked data id and JSON.
 */
package com.telmelix.nexchar.models.viewmodels;

public class NotificationModel {
    public String id;
    public int type;
    public String title;
    public String content;
    public String relativeTime;
    public String displayDate;
    public Boolean isSeen;
    public String createdBy;
    public String createdByName;
    public String createdOn;
    public String param1;
    public String param2;
    public String dataId;
    public String dataJSON;
}
