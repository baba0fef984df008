/*
 * Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (the swipe-reveal-layout library is
 * not served by the Maven registry). Written for this app from its callers: keeps the open/closed
 * state of each RecyclerView row's SwipeRevealLayout by the row's id, so recycled views show the
 * right state, and can keep only one row open at a time.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layoutsById = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Ties a (possibly recycled) layout to the row id and shows that row's remembered state. */
    public void bind(SwipeRevealLayout layout, String id) {
        layoutsById.values().remove(layout);
        layoutsById.put(id, layout);
        layout.setStateListener((changed, opened) -> onStateChanged(id, opened));
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /** Closes the row with that id (and remembers it closed). */
    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layoutsById.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    private void onStateChanged(String id, boolean opened) {
        if (!opened) {
            openIds.remove(id);
            return;
        }
        if (openOnlyOne) {
            for (String other : new HashSet<>(openIds)) {
                if (!other.equals(id)) {
                    closeLayout(other);
                }
            }
        }
        openIds.add(id);
    }
}
