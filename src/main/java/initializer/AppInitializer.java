package initializer;

import com.google.firebase.FirebaseApp;
import com.telmelix.nexchar.AppController;

/**
 * Start-up work of the application: Firebase, which push messages and the device token need,
 * from the options in the app's resources.
 */
public class AppInitializer {
    public static void init(AppController app) {
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }
}
