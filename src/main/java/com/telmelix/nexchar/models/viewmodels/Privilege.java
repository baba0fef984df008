/*
 * Named privilege record that keeps all its permissions in one string.
 */
package com.telmelix.nexchar.models.viewmodels;

public class Privilege {
    public String id;
    public String name;
    public String permissions;
}
