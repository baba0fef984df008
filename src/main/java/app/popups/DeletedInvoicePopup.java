/*
 * Shows a full-screen popup from the deleted-invoice layout, centred on the screen, and returns
 * it. The caller owns the returned window and must dismiss it. The preferences and listener passed
 * in are kept on the instance.
 */
package app.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;

import app.listeners.ItemOptionsListener;

public class DeletedInvoicePopup {

    Context context;
    AppPreferences preferences;
    ItemOptionsListener listener;
    public DeletedInvoicePopup(Context mContext, AppPreferences preferences, ItemOptionsListener listener){
        context = mContext;
        this.listener = listener;
        this.preferences = preferences;
    }

    /**
     * Each call inflates and shows a new window, and nothing in this method closes it. The
     * returned PopupWindow is therefore the caller's handle for dismissing it.
     */
    public PopupWindow showDeletedInvoicePopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_deleted_invoice, null);
        PopupWindow menuPopup = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true);
        menuPopup.showAtLocation(
                popupView,
                Gravity.CENTER, 0, 0);
        menuPopup.setFocusable(false);
        menuPopup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return menuPopup;
    }
}
