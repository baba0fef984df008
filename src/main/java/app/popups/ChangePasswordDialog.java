/*
 * Shows a full-screen, focusable PopupWindow with current, new and confirm password fields, and
 * sends a valid change to PasswordService.changePassword. The update button checks the input in a
 * fixed order, and each failed check shows a toast without sending any request. Messages from a
 * response, a failed call or an error body go to DataCallback.onData, and the popup stays open. A
 * successful change goes to onError with the empty string and closes the popup. Cancel closes the
 * popup without any callback.
 */
package app.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.PasswordService;
import com.telmelix.nexchar.http.ResponseCallback;

public class ChangePasswordDialog {
    Context context;
    DataCallback listener;
    /**
     * context is used for toasts and for PasswordService; the layout itself is inflated from the
     * anchor view's context.
     */
    public ChangePasswordDialog(Context context, DataCallback listener){
        this.context = context;
        this.listener = listener;
    }

    public void showChangePasswordDialog(View view) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_change_password, null);

        // The final true makes the window focusable from the start, so its EditTexts can take
        // keyboard input.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(dw);
        popupView.measure(0, 0);
        int viewWidth = popupView.getMeasuredWidth();
        int viewHeight = popupView.getMeasuredHeight();

        int y = -(viewHeight + view.getHeight()) / 2;
        EditText txt_current_password = (EditText) popupView.findViewById(R.id.txt_current_password);
        EditText txt_password = (EditText) popupView.findViewById(R.id.txt_password);
        EditText txt_confirm_password = (EditText) popupView.findViewById(R.id.txt_confirm_password);
        Button cancel_button = (Button) popupView.findViewById(R.id.btn_popup_cancel);
        Button update_password = (Button) popupView.findViewById(R.id.btnChangePassword);

        update_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popup) {
                String currentPassword = txt_current_password.getText().toString();
                String password = txt_password.getText().toString();
                String confirmPassword = txt_confirm_password.getText().toString();

                // Checks run in order: empty current password, then mismatch, then length, and
                // only the first failure is shown. For example, new "abcde" with confirm "abcdf"
                // reports the mismatch even though the length would pass.
                if(currentPassword.length() == 0){
                    Toast.makeText(context, "Current password field is required ", Toast.LENGTH_SHORT).show();
                }else if(!password.equals(confirmPassword)){
                    Toast.makeText(context, "Password not match", Toast.LENGTH_SHORT).show();
                }else if(password.length() < 5){
                    // A length of exactly 5 passes; "abcd" typed in both fields passes the match
                    // check and fails here.
                    Toast.makeText(context, "Password must be at least 5 characters ", Toast.LENGTH_SHORT).show();
                }else{
                    // A new PasswordService is built on each click, so every click that passes the
                    // checks calls changePassword again, even while an earlier request is still
                    // pending.
                    PasswordService passwordService = new PasswordService(context, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // PasswordService hands every outcome here: "" when the password was
                            // changed, else the message, which is shown and keeps the popup open.
                            if (!"".equals(response)) {
                                listener.onData(response);
                                return;
                            }
                            listener.onError(response);
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onError(String message) {
                            // A failed call keeps the popup open and sends its message to onData,
                            // as onErrorBody does.
                            listener.onData(message);
                        }
                        @Override
                        public void onErrorBody(String message) {
                            // The error body text is handed to the listener's onData, and the
                            // popup stays open for another attempt. onError does the same.
                            listener.onData(message);
                        }
                    });
                    passwordService.changePassword(currentPassword, password);
                }
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View popup) {
                // Closing through Cancel reaches no listener method, so the caller cannot tell it
                // apart from a popup that is still open.
                popupWindow.dismiss();
            }
        });
    }
}
