package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.models.Entity.Reminder;

import java.util.ArrayList;

/**
 * The reminders kept for the alarm notifications.
 */
public class AlarmFileIO {
    private final JsonFile file;

    public AlarmFileIO(Context context) {
        file = new JsonFile(context, "reminders.json");
    }

    public ArrayList<Reminder> getAll() {
        ArrayList<Reminder> list = file.read(new TypeToken<ArrayList<Reminder>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
