package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;

/**
 * Asks before emptying the cart. The context must be an Activity, because the constructor casts it
 * and Yes finishes it.
 */
public class ClearCartDialog {

    Context context;
    AppPreferences preferences;

    Activity activity;

    public ClearCartDialog(Context context) {
        this.context = context;
        preferences = new AppPreferences(context);
        activity = (Activity) context;
    }

    public void confirmClearCart(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // The list is emptied first, then Utility.clearCart() runs, then the
                        // screen closes. No falls through the switch and only dismisses.
                        Utility.CartList.clear();
                        Utility.clearCart();
                        activity.finish();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.clear_cart).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

}
