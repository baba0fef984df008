/*
 * Sync payload bundling a staff profile, the store, updated item and customer entities, and ids of
 * deleted items and customers as strings.
 */
package com.telmelix.nexchar.models.viewmodels;

import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Entity.Store;

import java.util.List;

public class SyncModel {
    public StaffProfilePrivilegeModel profile;
    public List<String> deletedItems;
    public List<Item> updatedItems;
    public List<Customer> updatedCustomers;
    public List<String> deletedCustomers;
    public Store store;
}
