/*
 * Staff profile name with its permissions held in one string.
 */
package com.telmelix.nexchar.models.viewmodels;

public class StaffProfilePrivilegeModel {
    public String name;
    public String permissions;
}
