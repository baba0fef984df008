package listeners;

import com.telmelix.nexchar.models.viewmodels.UserModel;

/**
 * Account actions picked in a staff user's menu (app.popups.UserPopupMenu).
 */
public interface UserActionListener {
    void activateAccount(UserModel model);

    void suspendAccount(UserModel model);

    void sendVerificationEmail(UserModel model);
}
