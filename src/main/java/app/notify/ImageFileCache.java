/*
 * Stores bitmaps as PNG files in the app's private files directory. Each file name is the store id
 * from AppPreferences followed by the given name, so the same name under two stores maps to two
 * files. downloadAndSave fetches an image with Glide and passes it to saveBitmap, while
 * loadBitmap, showBitmap and deleteFile use the same prefixed name.
 */
package app.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;


import com.telmelix.nexchar.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageFileCache {
    Context context;

    public ImageFileCache(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the file existed and was deleted; a missing file or an exception
     * gives false and a verbose log entry.
     */
    public boolean deleteFile(String filename){
        boolean isDeleted = false;
        try {
            File filelocation = new File(context.getFilesDir(), new AppPreferences(context).getStoreId() + filename);
            if (filelocation.exists()) {
                isDeleted = filelocation.delete();
            }else{
                Log.v("PosAppLog", "File not found");
            }
        }catch (Exception ex){
            Log.v("PosAppLog", ex.getMessage());
        }
        return isDeleted;
    }

    /**
     * Returns at once, and the file is written later from Glide's callback; nothing is written if
     * the load fails.
     */
    public void downloadAndSave(String url, final String filename){
        Glide.with(context)
                .asBitmap().load(url).into(new CustomTarget() {
            @Override
            public void onResourceReady(Object bitmap, Transition transition) {
                saveBitmap((Bitmap) bitmap, filename);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Returns null when the file cannot be opened; decodeStream also returns null for data it
     * cannot decode.
     */
    public Bitmap loadBitmap(String filename){
        try {
            FileInputStream fis = context.openFileInput(new AppPreferences(context).getStoreId() + filename);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            return b;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Returns false when the file cannot be opened, and the view is then left unchanged.
     */
    public boolean showBitmap(String filename, ImageView imageView){
        try {
            FileInputStream fis = context.openFileInput(new AppPreferences(context).getStoreId() + filename);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            imageView.setImageBitmap(b);
            return true;
        }catch (Exception ex){
            return false;
        }
    }

    public void saveBitmap(Bitmap bitmap, String filename){
        try {
            // MODE_PRIVATE replaces any existing file of that name, and the quality of 100 is
            // ignored for PNG, which is lossless.
            FileOutputStream out = context.openFileOutput(new AppPreferences(context).getStoreId() + filename, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
