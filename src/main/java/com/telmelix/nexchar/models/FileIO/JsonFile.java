package com.telmelix.nexchar.models.FileIO;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * One JSON file in the app's private files folder. A missing or unreadable file reads as null.
 */
class JsonFile {
    private final File file;

    JsonFile(Context context, String name) {
        file = new File(context.getFilesDir(), name);
    }

    <T> T read(Type type) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new Gson().fromJson(new String(data, 0, read, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            Log.v("NexcharLog", "read " + file.getName() + ": " + e.getMessage());
            return null;
        }
    }

    void write(Object value) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.v("NexcharLog", "write " + file.getName() + ": " + e.getMessage());
        }
    }

    boolean delete() {
        return file.delete();
    }
}
