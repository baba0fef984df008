package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;

import app.support.TimeZoneEntry;

import java.util.TimeZone;

/**
 * Shows the device's default zone and asks to store it. Both buttons call setTimeZoneAlert(false).
 */
public class TimezoneAlertDialog {

    Context context;
    AppPreferences preferences;

    public TimezoneAlertDialog(Context context) {

        this.context = context;
        preferences = new AppPreferences(context);
    }

    public void showTimezoneAlert(){
        Activity activity = (Activity) context;

        //start dialog popup here
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(false);

        //inflating the layout
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.pop_up_set_timezone_alert, null);
        builder.setView(dialogView);

        java.util.TimeZone timeZone = java.util.TimeZone.getDefault();

        TextView lblZoneName = dialogView.findViewById(R.id.lbl_zone_name);
        TextView lblZoneDetail = dialogView.findViewById(R.id.lbl_zone_detail);

        // Short display name without the daylight-saving variant, followed by the zone ID.
        lblZoneName.setText(timeZone.getDisplayName(false, java.util.TimeZone.SHORT));
        lblZoneDetail.setText(timeZone.getID());

        builder.setTitle("Set timezone");
        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {


                // The stored offset comes from TimeZoneEntry.getCurrentZone(), not from the
                // TimeZone displayed above, and is saved as float hours.
                TimeZoneEntry timeZoneEntry = new TimeZoneEntry();
                TimeZoneEntry thisTimezoneEntry = timeZoneEntry.getCurrentZone();

                float offset = (float) thisTimezoneEntry.offsetHours;


                preferences.setGMTOffset(offset);

                preferences.setTimeZoneAlert(false);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Declining also clears the alert flag but leaves the GMT offset unchanged.
                preferences.setTimeZoneAlert(false);
            }
        });

        final Dialog dialog = builder.create();

        // The dialog can only close through a button, and both buttons clear the flag.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

}
