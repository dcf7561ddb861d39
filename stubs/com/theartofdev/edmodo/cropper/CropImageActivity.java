// Stand-in for Android-Image-Cropper's crop screen (not served for androidx): crops the centre of the image to the asked aspect ratio at once, saves a JPEG in the cache and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        try {
            Bitmap bitmap;
            // The full-size decode skips the EXIF rotation and downsampling the real library
            // applies.
            try (InputStream inputStream = getContentResolver().openInputStream(intent.getData())) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            if (bitmap == null) {
                throw new IOException("Cannot read the image " + intent.getData());
            }

            // The largest centred area with the asked ratio; no ratio keeps the whole image.
            int ratioX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
            int ratioY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if ((long) width * ratioY > (long) height * ratioX) {
                    width = (int) ((long) height * ratioX / ratioY);
                } else {
                    height = (int) ((long) width * ratioY / ratioX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);

            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream outputStream = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            // The exception itself goes in the Intent; the real library sends a parcelled result
            // under its own extra.
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
