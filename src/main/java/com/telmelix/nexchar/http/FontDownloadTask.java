/*
 * Downloads a font from a URL off the main thread and saves it in a "fonts" folder under the app's
 * private files directory, using the file name given at construction. doInBackground takes the URL
 * as its first argument and copies the stream to disk. onPostExecute then reports the result to
 * the FontDownloadCallback on the main thread. The listener gets onSuccess or onError, each with
 * an empty string, and is not told where the file was saved.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.os.AsyncTask;

import callbacks.FontDownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class FontDownloadTask extends AsyncTask
{

        /**
         * The returned stream serves only as a success marker and is already closed. It is null
         * when opening the URL or the copy failed.
         */
        protected InputStream downloadFont(String... params) {
            String url = params[0];
            InputStream logoStream = null;
            FileOutputStream outputStream = null;

            try {
                logoStream = new URL(url).openStream();

                File fontsDirectory = new File(context.getFilesDir(), "fonts");

                    if(!fontsDirectory.exists())
                        fontsDirectory.mkdir();

                File fontFile = new File(fontsDirectory, fileName);

                // createNewFile does nothing when the file already exists, and the
                // FileOutputStream below truncates it, so a repeated download replaces the old
                // font.
                fontFile.createNewFile();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                outputStream = new FileOutputStream(fontFile);

                byte[] buffer = new byte[4096];

                int bytesRead = 0;

                // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
                // stream.
                while ((bytesRead = logoStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                logoStream.close();
            } catch (Exception e) {

                e.printStackTrace();
                // Setting the stream to null is what turns a failure into onError in
                // handleFontResult.
                logoStream = null;
            } finally {
                // Closing a stream that is already closed has no effect, so these calls after the
                // normal path change nothing.
                try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) { }
                try { if (logoStream != null) logoStream.close(); } catch (Exception ignored) { }
            }

            return logoStream;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void handleFontResult(InputStream result) {
            if (result == null) {
                listener.onError("");
                return;
            }

            listener.onSuccess("");
        }

        Context context;
        String fileName;
        FontDownloadCallback listener;
        public FontDownloadTask(Context c, String fileName, FontDownloadCallback listener)
        {
            this.context = c;
            this.fileName = fileName;
            this.listener = listener;

        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // The URL must be the first argument passed to execute; any other first argument fails
            // this cast.
            return downloadFont((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFontResult((InputStream)result);
        }
}
