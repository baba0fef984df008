/*
 * bind writes the labels and attaches a tap handler that builds a UserPopupMenu with a
 * UserActionListener for the row's user. Each action shows the shared progress dialog, sends one
 * request through UserService2 and dismisses the dialog on every outcome. A successful request
 * hands the user to the ResultCallback so the caller can refresh the list. Suspension goes through
 * a ConfirmDialog first and reports the server's text in a Snackbar on the layout passed in.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.UserService2;
import com.telmelix.nexchar.models.viewmodels.UserModel;

import java.util.ArrayList;
import java.util.List;

import listeners.ConfirmListener;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import listeners.UserActionListener;
import app.popups.ConfirmDialog;
import app.popups.UserPopupMenu;

/**
 * Lists users with role, active state and email-verified state. Tapping a row opens a menu that
 * activates or suspends that user, or sends the verification e-mail, through the server.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView  role;
        public TextView verifyStatus;
        public TextView activeStatus;

        public View rowView;

        public UserViewHolder(View rowView) {
            super(rowView);
            userName =  rowView.findViewById(R.id.lbl_user_name);
            role =  rowView.findViewById(R.id.lbl_role);
            verifyStatus = rowView.findViewById(R.id.lbl_verify_status);
            activeStatus = rowView.findViewById(R.id.lbl_active_status);
            this.rowView = rowView;
        }
    }

    /**
     * The caller's list, read in place; elements must be UserModel.
     */
    List items = new ArrayList();
    Context context;
    AppPreferences prefs;
    ResultCallback listener;
    /**
     * Progress dialog supplied by the caller and shared by every row, shown while a request is in
     * flight.
     */
    public Dialog dialog;
    /**
     * Parent for the Snackbars shown after a suspend request.
     */
    RelativeLayout layout;
    String tag= "OrderAdapter";
    /**
     * The callback receives the UserModel whose account changed, once its request succeeds.
     */
    public UserAdapter(Context con, RelativeLayout assignLayout, List data, ResultCallback callback, Dialog progressDialog) {
        context = con;
        items = data;
        prefs = new AppPreferences(con);
        listener = callback;
        this.dialog = progressDialog;
        layout = assignLayout;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.row_user, parent, false);
        return new UserViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bind(holder, position);
    }

    // Involves populating data into the item through holder
    public void bind(final UserViewHolder holder, final int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final UserModel retrievedObject = (UserModel)items.get(position);
        holder.userName.setText(retrievedObject.name);
        holder.role.setText(retrievedObject.defaultRole);
        // Only the exact status "a" reads as Active; any other value, including an uppercase "A",
        // shows "Suspend", and a null status throws on equals.
        if(retrievedObject.status.equals("a")){
            holder.activeStatus.setText("Active");
        }else{
            holder.activeStatus.setText("Suspend");
        }

        if(retrievedObject.emailConfirmed){
            holder.verifyStatus.setText("Verified");
        }else{
            holder.verifyStatus.setText("Email not verified");
        }

        // Set on each bind, so a recycled row's menu acts on the user it currently shows.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu is built on each tap with retrievedObject, and its chosen action calls
                // back into one of the three methods below with a UserModel.
                new UserPopupMenu(context, new UserActionListener() {
                    @Override
                    public void activateAccount(final UserModel model) {
                        // The dialog is shown before the request, and each of the three response
                        // paths below dismisses it, so it closes whether the call fails or
                        // succeeds.
                        dialog.show();
                        new UserService2(context, new ResponseCallback() {
                            @Override
                            public void onError(String message) {
                                // Network failures close the dialog without any message to the
                                // user.
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(Object object) {
                                // The callback runs before the dialog closes, so the caller can
                                // start refreshing while it is still on screen.
                                listener.onResult(model);
                                dialog.dismiss();
                            }

                            @Override
                            public void onErrorBody(String message) {
                                dialog.dismiss();
                            }
                        }).activateUser(model.id);

                    }

                    @Override
                    public void sendVerificationEmail(final UserModel model) {
                        dialog.show();
                        // The verification email request goes out at once with no
                        // confirmation, the same as activation.
                        new UserService2(context, new ResponseCallback() {
                            @Override
                            public void onError(String message) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(Object object) {
                                // Reports the same user back as activation does, so the caller
                                // handles both the same way.
                                listener.onResult(model);
                                dialog.dismiss();
                            }

                            @Override
                            public void onErrorBody(String message) {
                                dialog.dismiss();
                            }
                        }).sendVerificationEmail(model.id);
                    }

                    @Override
                    public void suspendAccount(final UserModel model) {
                        // The dialog goes up before the confirmation appears; onCancel below is
                        // what closes it if the user backs out.
                        dialog.show();
                        new ConfirmDialog(context, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The deactivate request is sent only from onConfirm, so nothing
                                // reaches the server until the user agrees.
                                new UserService2(context, new ResponseCallback() {
                                    @Override
                                    public void onError(String message) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(Object object) {
                                        // The success response is cast to String and shown as is,
                                        // so the server's message is what the user reads.
                                        Snackbar.make(layout, (String) object, Snackbar.LENGTH_LONG).show();
                                        listener.onResult(model);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onErrorBody(String message) {
                                        // Server-reported errors are shown in a Snackbar here,
                                        // unlike the activate and verification paths, which only
                                        // close the dialog.
                                        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                }).deactivateUser(model.id);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling closes the dialog shown before the prompt and sends
                                // no request.
                                dialog.dismiss();
                            }
                        }).showConfirm("Are you sure you want to suspend this user?");
                    }
                }).showUserMenu(view, retrievedObject);

            }
        });
    }


}
