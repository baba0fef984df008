/*
 * Downloads an image from a URL in the background, decodes it to a Bitmap and saves it as a PNG in
 * the app's private storage. The file is named from the store id in AppPreferences followed by
 * "logo.png". The Boolean result goes from onPostExecute to onLogoDownloaded, which does nothing
 * here, so a subclass has to override it to act on the outcome.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.telmelix.nexchar.AppPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class LogoDownloadTask  extends AsyncTask
{
        protected Boolean downloadLogo(String... urls) {
            String urlStr = urls[0];

            try {
                InputStream logoStream = new URL(urlStr).openStream();
                try {

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // decodeStream returns null for data it cannot decode. The compress call below
                // then throws, and the method returns false.
                Bitmap logoBitMap = BitmapFactory.decodeStream(new BufferedInputStream(logoStream));

                AppPreferences preferences = new AppPreferences(this.context);
                // For store id "12" the file is "12logo.png", and MODE_PRIVATE replaces any
                // earlier file of that name.
                FileOutputStream outputStream = this.context.openFileOutput(preferences.getStoreId()+"logo.png", Context.MODE_PRIVATE);
                try {
                logoBitMap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } finally {
                outputStream.close();
                }
                } finally {
                logoStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.e("nxerror", "logo download : " + e.getMessage());

                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onLogoDownloaded(Boolean logo) {
        }

        Context context;
        public LogoDownloadTask(Context c)
        {
            this.context = c;

        }
        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadLogo((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLogoDownloaded((Boolean)result);
        }
}
