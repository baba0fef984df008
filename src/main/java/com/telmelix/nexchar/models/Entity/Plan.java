/*
 * Maps a plan id string to a display name by exact comparison against five fixed ids, and returns
 * "Free" for any other id.
 */
package com.telmelix.nexchar.models.Entity;

public class Plan {

    /**
     * -- predefine plan id
     * 00000000-0000-0000-0000-000000000000: Trail
     * 4753cb06-4610-444b-9ed1-189c56703c87: Standard
     * 8ab74151-6d2e-44e5-324a-08d83ae3f9fe: Essential
     * af274d31-371c-4cf9-3249-08d83ae3f9fe: Enterprise
     * 108a6b94-3685-4fd7-3248-08d83ae3f9fe: Start-up
     */
    public String getPlanName(String planId) {
        // planId must not be null, because equals is called on it and a null argument throws
        // NullPointerException.
        if (planId.equals("00000000-0000-0000-0000-000000000000")) {
            return "Trail";

        } else if (planId.equals("108a6b94-3685-4fd7-3248-08d83ae3f9fe")) {
            return "Start-up";

        } else if (planId.equals("4753cb06-4610-444b-9ed1-189c56703c87")) {
            return "Standard";

        } else if (planId.equals("8ab74151-6d2e-44e5-324a-08d83ae3f9fe")) {
            return "Essential";

        } else if (planId.equals("af274d31-371c-4cf9-3249-08d83ae3f9fe")) {
            return "Enterprise";

        }
        // Any unmatched id, including one that differs only in letter case, falls through to
        // "Free".
        return "Free";
    }
}
