// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry serves
// here: a small replacement whose crop screen cuts the largest centred rectangle of the requested
// aspect ratio out of the picked image, with no on-screen editing.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image given in the intent as soon as it is created, writes the crop as a JPEG to the
 * cache folder and finishes with RESULT_OK, or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE when the
 * image can't be read or written. Needs an activity entry in the app's manifest.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent data = new Intent();
        try {
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("Cannot decode image " + source);
            }
            Rect cropRect = centredRect(image.getWidth(), image.getHeight(),
                    request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1));
            Bitmap cropped = Bitmap.createBitmap(image, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            File output = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(output)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Cannot write " + output);
                }
            }
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, Uri.fromFile(output), null, cropRect));
            setResult(RESULT_OK, data);
        } catch (IOException | SecurityException e) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, null, e, null));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    /**
     * The largest rectangle of ratio x:y centred in a width x height image, or the whole image
     * when the ratio is not fixed.
     */
    static Rect centredRect(int width, int height, boolean fixAspectRatio, int x, int y) {
        int cropWidth = width;
        int cropHeight = height;
        if (fixAspectRatio) {
            if ((long) width * y > (long) height * x) {
                cropWidth = Math.max(1, (int) ((long) height * x / y));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * y / x));
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }
}
