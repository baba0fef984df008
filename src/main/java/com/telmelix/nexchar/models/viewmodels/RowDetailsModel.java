/*
 * Title and value text pair; the no-argument constructor leaves both null for later assignment.
 */
package com.telmelix.nexchar.models.viewmodels;

public class RowDetailsModel {
    public String title;
    public String value;

    public RowDetailsModel(String title, String value){
        this.title=title;
        this.value=value;
    }
    public RowDetailsModel(){

    }
}
