package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.models.Entity.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's error log, kept until it is uploaded.
 */
public class AppLogIO {
    private final JsonFile file;

    public AppLogIO(Context context) {
        file = new JsonFile(context, "app_logs.json");
    }

    /** Appends one entry stamped with the current time. */
    public void Log(String title, String message) {
        List<AppLog> list = getAll();
        AppLog log = new AppLog();
        log.id = UUID.randomUUID().toString();
        log.title = title;
        log.message = message;
        log.createdOn = String.valueOf(System.currentTimeMillis());
        list.add(log);
        file.write(list);
    }

    public List<AppLog> getAll() {
        List<AppLog> list = file.read(new TypeToken<ArrayList<AppLog>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void insert(List<AppLog> logs) {
        file.write(logs);
    }
}
