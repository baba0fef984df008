/*
 * Reads display density figures and converts physical centimetres to pixels.
 */
package app.support;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public abstract class DisplayUtils {
    public static float getDensityDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    public static int cmToPx(Context context, float cm) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // xdpi is pixels per inch across, and an inch is 2.54 cm, so 1.5 cm at 320 xdpi is
        // round(188.98) = 189 px.
        int px = Math.round(cm * (dm.xdpi / 2.54f));
        return px;
    }
}
