/*
 * Store category with an int id and name; an instance also holds a lookup list that init fills and
 * that all and single read.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.ArrayList;
import java.util.List;

public class StoreCategory {
    public int id;
    public String name;
    /**
     * Each instance has its own list, so the categories that init creates keep empty lists.
     */
    private final List<StoreCategory> list = new ArrayList<>();
    public StoreCategory(){

    }
    public StoreCategory(int id, String name){
        this.id = id;
        this.name = name;
    }
    public List<StoreCategory> all(){
        return list;
    }
    /**
     * Adds without clearing first, so a second call duplicates all ten entries.
     */
    public void init(){
        list.add(new StoreCategory(1, "Fashion and clothing retail"));
        list.add(new StoreCategory(2, "Homeware and furniture"));
        list.add(new StoreCategory(3, "Cafe and food truck"));
        list.add(new StoreCategory(4, "Tools and hardware"));
        list.add(new StoreCategory(5, "Gas and Petrol pump"));
        list.add(new StoreCategory(6, "Groceries & Food Retail"));
        list.add(new StoreCategory(9, "Sporting & Outdoor"));
        list.add(new StoreCategory(10, "Gift Shop"));
        list.add(new StoreCategory(11, "Pharmacy and Drug Store"));
        list.add(new StoreCategory(50, "Other Retail"));
    }
    /**
     * Returns the first case-sensitive name match, or null if none matches or init has not run.
     */
    public StoreCategory single(String name){
        for(StoreCategory category: list){
            if(category.name.equals(name)){
                return category;
            }
        }
        return null;
    }
}
