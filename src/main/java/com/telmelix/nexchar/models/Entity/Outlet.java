package com.telmelix.nexchar.models.Entity;

/**
 * An outlet of the store that a user may sign in to.
 */
public class Outlet {
    private final String outletId;
    private final String outletName;

    public Outlet(String outletId, String outletName) {
        this.outletId = outletId;
        this.outletName = outletName;
    }

    public String getOutletId() {
        return outletId;
    }

    public String getOutletName() {
        return outletName;
    }
}
