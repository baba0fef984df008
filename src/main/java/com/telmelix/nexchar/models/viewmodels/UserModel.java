/*
 * User account view: identity, email, default role, outlet, two status strings and a boxed
 * email-confirmed flag.
 */
package com.telmelix.nexchar.models.viewmodels;

public class UserModel {
    public String id;
    public String name;
    public String username;
    public String email;
    public String defaultRole;
    public String outletName;
    public String outletId;
    public String displayStatus;
    public String status;
    public Boolean emailConfirmed;
}
