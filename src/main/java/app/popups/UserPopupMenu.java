package app.popups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.StaffProfileActivity;
import com.telmelix.nexchar.app.activities.user.UserPrivilegeActivity;
import com.telmelix.nexchar.models.viewmodels.UserModel;

import listeners.UserActionListener;

/**
 * Full-screen popup of actions for one user. Which items show depends on the user's status, and
 * which are enabled depends on the signed-in role.
 */
public class UserPopupMenu {

    Context context;
    AppPreferences preferences;

    UserActionListener listener;

    String blankText = "";

    public UserPopupMenu(Context context, UserActionListener listener) {
        this.context = context;
        this.listener = listener;
        preferences = new AppPreferences(context);
    }

    public void showUserMenu(View view, UserModel model){

        LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
        final View popupView = layoutInflater.inflate(R.layout.popup_menu_user, null);
        // Passing true makes the window focusable, so back presses and outside taps reach it.
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(popupView, Gravity.TOP, 0, 0);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring first gives the content's natural size for the offsets. x moves left by the
        // full width. y moves up by half of content plus anchor height, e.g. -(300 + 40) / 2 =
        // -170 with integer division.
        popup.showAsDropDown(view, -popupView.getMeasuredWidth(), -(popupView.getMeasuredHeight() + view.getHeight()) / 2);

        ImageButton cancel = (ImageButton) popupView.findViewById(R.id.btn_popup_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        // All three state items start hidden. Below, exactly one of activate and suspend is shown,
        // and the email item appears only when unverified.
        popupView.findViewById(R.id.send_verification_email).setVisibility(View.GONE);
        popupView.findViewById(R.id.active_account).setVisibility(View.GONE);
        popupView.findViewById(R.id.suspend_account).setVisibility(View.GONE);


        // displayStatus must be non-null and match this text exactly.
        if(model.displayStatus.equals("Email not verified")){
            popupView.findViewById(R.id.send_verification_email).setVisibility(View.VISIBLE);
        }

        // "a" is the value activation sets; any other status offers activation instead of
        // suspension.
        if(model.status.equals("a")){
            popupView.findViewById(R.id.suspend_account).setVisibility(View.VISIBLE);

        }else {
            popupView.findViewById(R.id.active_account).setVisibility(View.VISIBLE);
        }

        popupView.findViewById(R.id.view_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StaffProfileActivity.class);

                intent.putExtra("id", model.id);
                intent.putExtra("name", model.name);
                intent.putExtra("username", model.username);
                intent.putExtra("email", model.email);
                intent.putExtra("role", model.defaultRole);


                context.startActivity(intent);

                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.set_privilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserPrivilegeActivity.class);
                intent.putExtra("id", model.id);
                intent.putExtra("name", model.name);
                intent.putExtra("username", model.username);
                intent.putExtra("email", model.email);
                intent.putExtra("role", model.defaultRole);

                context.startActivity(intent);

                popup.dismiss();
            }
        });


        popupView.findViewById(R.id.suspend_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.suspendAccount(model);

                popup.dismiss();

                // The local status flips after the listener call, so a menu reopened for the same
                // model offers the opposite action.
                model.status = "s";

            }
        });


        popupView.findViewById(R.id.active_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.activateAccount(model);

                popup.dismiss();

                model.status = "a";

                Toast.makeText(context, "Account has been activated successfully. ", Toast.LENGTH_LONG).show();
            }
        });


        popupView.findViewById(R.id.send_verification_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.sendVerificationEmail(model);

                popup.dismiss();

                Toast.makeText(context, "Verification email has been sent successfully", Toast.LENGTH_LONG).show();
            }
        });


        // A manager acting on a manager or administrator can only view the profile or cancel; the
        // other items are dimmed and disabled. Both roles must be non-null, and the comparison
        // ignores case.
        if(preferences.getRole().equalsIgnoreCase("manager") && (model.defaultRole.equalsIgnoreCase("manager") || model.defaultRole.equalsIgnoreCase("administrator"))){

            popupView.findViewById(R.id.send_verification_email).setAlpha(0.5f);
            popupView.findViewById(R.id.active_account).setAlpha(0.5f);
            popupView.findViewById(R.id.suspend_account).setAlpha(0.5f);
            popupView.findViewById(R.id.set_privilege).setAlpha(0.5f);

            popupView.findViewById(R.id.send_verification_email).setEnabled(false);
            popupView.findViewById(R.id.active_account).setEnabled(false);
            popupView.findViewById(R.id.suspend_account).setEnabled(false);
            popupView.findViewById(R.id.set_privilege).setEnabled(false);

        }

    }

}
