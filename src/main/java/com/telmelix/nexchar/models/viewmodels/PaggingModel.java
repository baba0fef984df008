/*
 * Holds the same three paging ints as Pagging, in a separate type.
 */
package com.telmelix.nexchar.models.viewmodels;

public class PaggingModel {
    public int pageSize;
    public int currentPage;
    public int totalPage;
}
