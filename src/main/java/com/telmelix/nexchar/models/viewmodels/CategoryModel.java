/*
 * Holds a category's id, name, description and parent id, plus a nameWithParent display string.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CategoryModel {
    public String id;
    public String categoryName;
    public String description;
    public String parentId;
    public String nameWithParent ;
}
