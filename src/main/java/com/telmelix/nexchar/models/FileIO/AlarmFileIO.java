package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.models.Entity.Reminder;

import java.util.ArrayList;

/**
 * The upcoming reminders of the store (ServiceAlarmScheduler keeps them from the server) for the
 * alarm notifications.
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

    public void insert(ArrayList<Reminder> reminders) {
        file.write(reminders);
    }
}
