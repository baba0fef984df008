/*
 * Support case fields, all strings: subject, content, opener, document, status, severity, type,
 * case id, a parent id and a relative time.
 */
package com.telmelix.nexchar.models.viewmodels;

public class SupportModel {
    public String id;
    public String parentId;
    public String subject;
    public String content;
    public String createdOn;
    public String openedBy;
    public String openedByName;
    public String document;
    public String status;
    public String severity;
    public String type;
    public String caseId;
    public String relativeTime;
}
