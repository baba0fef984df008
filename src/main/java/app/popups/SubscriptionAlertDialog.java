package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmelix.nexchar.R;

/**
 * Alert about the subscription's remaining days, with close, skip and upgrade actions.
 */
public class SubscriptionAlertDialog {
    private AlertDialog dialog; // Reference to the dialog
    private Context context;

    public SubscriptionAlertDialog(Context context) {
        this.context = context;
    }

    // Method to handle close button click
    private void onCloseClicked(View view) {
        // Acts on the dialog from the latest showSubscriptionAlert call.
        dialog.dismiss();
    }

    // Method to handle skip button click
    private void onSkipClicked(View view) {
        dialog.dismiss();
    }

    // Method to handle upgrade button click
    private void openSubscriptionPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pos-vendor.example/admin/Subscription"));
        // The dialog stays open behind the opened page.
        context.startActivity(intent);
    }

    // Method to show the dialog
    public void showSubscriptionAlert(long daysFromNow) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_subscription_alert, null);

        TextView titleView = dialogView.findViewById(R.id.title);
        TextView subtitleView = dialogView.findViewById(R.id.lbl_days);

        // Zero or negative means the subscription has ended, and only then is the title replaced;
        // otherwise the layout's own title stays. A positive count shows as, for example, "7 days"
        // (and "1 days").
        if(daysFromNow <= 0){
            // Update dynamic data
            titleView.setText("Your subscription has ended");
            subtitleView.setText("You've transitioned to our Free mode! Enjoy our free POS");
        }else{
            subtitleView.setText(daysFromNow+ " days");
        }
        // Initialize the views from the custom layout
        View closeButton = dialogView.findViewById(R.id.btn_popup_cancel);
        View skipButton = dialogView.findViewById(R.id.lbl_skip);
        View upgradeButton = dialogView.findViewById(R.id.btn_upgrade);

        // Set up click listeners
        closeButton.setOnClickListener(this::onCloseClicked);
        skipButton.setOnClickListener(this::onSkipClicked);
        upgradeButton.setOnClickListener(this::openSubscriptionPage);

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        dialog = builder.create();

        // Not cancelable, so only the close and skip buttons dismiss it.
        dialog.setCancelable(false);

        // Show the dialog
        dialog.show();
    }
}
