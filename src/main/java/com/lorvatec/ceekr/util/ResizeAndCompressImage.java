package com.lorvatec.ceekr.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Run with (imagePath, imageName): scales the image down and lowers the JPEG quality until it
 * takes at most maxBytes, writes it as imageName in the cache folder and hands that path to the
 * callback on the main thread. An image already small enough, or one that can't be read, is handed
 * back as it is.
 */
public class ResizeAndCompressImage extends AsyncTask<String, Void, String> {

    private static final int MAX_SIDE = 1600;

    private final Activity activity;
    private final int maxBytes;
    private final ResultCallback2 callback;

    public ResizeAndCompressImage(Activity activity, int maxBytes, ResultCallback2 callback) {
        this.activity = activity;
        this.maxBytes = maxBytes;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        String path = params[0];
        String name = params.length > 1 && params[1] != null ? params[1] : new File(path).getName();
        File source = new File(path);
        if (source.length() <= maxBytes) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 10);
        File target = new File(activity.getCacheDir(), name);
        try (FileOutputStream file = new FileOutputStream(target)) {
            out.writeTo(file);
        } catch (IOException e) {
            Logger.logError("ResizeAndCompressImage", e.toString());
            return path;
        }
        return target.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        callback.onResult(path);
    }
}
