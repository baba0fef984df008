// Stand-in for uCrop's crop screen: crops the picture's centre to the requested aspect ratio,
// scales it down to the maximum size and writes it to the output address, with no user interface.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream in = getContentResolver().openInputStream(request.getParcelableExtra(UCrop.EXTRA_INPUT))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            float ratio = request.getFloatExtra(UCrop.EXTRA_ASPECT_X, source.getWidth()) / request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, source.getHeight());
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
            int height = Math.min(source.getHeight(), Math.round(width / ratio));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            float scale = Math.min(1f, Math.min((float) request.getIntExtra(UCrop.EXTRA_MAX_X, width) / width, (float) request.getIntExtra(UCrop.EXTRA_MAX_Y, height) / height));
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            // A file address is written directly, as uCrop writes its output file.
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
