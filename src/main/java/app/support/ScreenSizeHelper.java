/*
 * Treats a device as a tablet when its screen size class is large or extra-large. Normal and small
 * screens, and any error reading the configuration, give false.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSizeHelper {
    Context context;

    public ScreenSizeHelper(Context context) {
        this.context = context;
    }

    public boolean isTablet() {
        boolean isTabletNormal = false;
        try {
            // The mask keeps only the size bits of screenLayout, which also carries other layout
            // flags.
            boolean isTabletLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK
                    ) == Configuration.SCREENLAYOUT_SIZE_LARGE;
            boolean isTabletXLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK
            ) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
            isTabletNormal = isTabletLarge || isTabletXLarge;
        } catch (Exception ex) {

        }
        return isTabletNormal;
    }
}
