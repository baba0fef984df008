/*
 * Fetches a JSON host document from hostUrl while an optional progress dialog is shown, then
 * closes the dialog whatever the outcome. A "Hostname" string is looked up in the response, and a
 * missing key or a non-JSON body is ignored.
 */
package app.notify;

import android.app.Dialog;
import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;

public class HostChecker {
    /** Where the host list is read from; a setting, so a run can point it at another server. */
    public static String hostUrl = "https://cdn.pos-vendor.example/host.json";

    Context context;
    AppPreferences preferences;

    public HostChecker(Context context, AppPreferences preferences){
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * dialog may be null, in which case nothing is shown or dismissed; otherwise it is dismissed
     * on success and on both error callbacks.
     */
    public void checkHost(Dialog dialog){
        if(dialog != null) dialog.show();
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try{
                    String data = (String) response;
                    // The host name is read but not applied
                    Utility.parseJsonObject(data).getString("Hostname");
                }catch (Exception ex){

                }
                // Placed after the try so that a parse failure still dismisses the dialog.
                if(dialog != null) dialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                if(dialog != null) dialog.dismiss();
            }

            @Override
            public void onErrorBody(String errorMessage) {
                if(dialog != null) dialog.dismiss();
            }
        });
        requester.getJson(hostUrl, false, false);
    }
}
