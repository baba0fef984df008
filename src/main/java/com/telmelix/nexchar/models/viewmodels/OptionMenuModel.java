/*
 * Describes a menu option: name, description, the class to open, an index and an id.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OptionMenuModel {
    public String name;
    public String description;
    public Class<?> redirectActivity;
    public int index;
    public int id;

    /**
     * Fills all five fields at once; the no-argument constructor below leaves them null or zero.
     */
    public OptionMenuModel(String name, String description,Class<?> redirectActivity,int index, int id) {
        this.name = name;
        this.description = description;
        this.redirectActivity = redirectActivity;
        this.index = index;
        this.id = id;
    }
    public OptionMenuModel() {
        
    }
}
