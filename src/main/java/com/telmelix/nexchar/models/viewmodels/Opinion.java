/*
 * Holds one opinion entry: id, name, text, type, suggestion, creator, status, creation and
 * relative time, and a person id.
 */
package com.telmelix.nexchar.models.viewmodels;

public class Opinion {
    public String id ;
    public String name ;
    public String opinionText;
    public String type ;
    public String suggestion ;
    public String createdBy ;
    public String status;
    public String createdOn ;
    public String relativeTime ;
    public String personId ;
}
