/*
 * Three public ints for page size, current page and page count.
 */
package com.telmelix.nexchar.models.viewmodels;

public class Pagging {
    public int pageSize;
    public int currentPage;
    public int totalPage;
}
