package com.telmelix.nexchar.models.FileIO;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The category names shown on the main screen, cached between starts.
 */
public class CategoryLayer {
    private final JsonFile file;

    public CategoryLayer(Context context) {
        file = new JsonFile(context, "categories.json");
    }

    public void saveCategoriesToFile(List categories) {
        file.write(categories);
    }

    /** Null when nothing is cached. */
    public List<String> loadCategoriesFromFile() {
        return file.read(new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void deleteCategoriesCacheFile() {
        file.delete();
    }
}
