package app.support;

import android.content.Context;
import android.util.Base64;

import com.telmelix.nexchar.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The invoice logo that InvoiceSettingsActivity stores in app-private files as store id +
 * "logo.png".
 */
public class LogoStore {

    private static final String LOGO_FILE = "logo.png";

    /**
     * The stored logo's PNG bytes as Base64 without line breaks (for a data: URL), or null when
     * no logo is stored or it cannot be read.
     */
    public static String getLogoBase64(Context context) {
        try (InputStream in = context.openFileInput(new AppPreferences(context).getStoreId() + LOGO_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
