/*
 * Application subclass that runs once per process before any activity. It publishes a static
 * application Context and a static instance, then hands off to AppInitializer. It also owns one
 * Volley RequestQueue, created on first use, to which callers add tagged requests.
 */
package com.telmelix.nexchar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import initializer.AppInitializer;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();

    private SharedPreferences sharedPreferences;

    private RequestQueue requestQueue;

    private static AppController instance;

    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before AppInitializer.init runs, so code it triggers can already
        // use applicationContext and getInstance.
        applicationContext = getApplicationContext();
        instance = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppInitializer.init(this);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created lazily, and the same queue is reused for every later request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class name held in TAG, so untagged requests share
        // one tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
