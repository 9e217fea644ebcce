package com.lorvatec.ceekr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: loading a URL into a view with a placeholder, and bitmap bytes for uploads.
 */
public class ImageLoader2 {

    /**
     * Shows the placeholder, then the image at url once it loads. An empty url keeps the placeholder,
     * and a load still pending for the view (a recycled row's earlier image) is cancelled.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        if (url == null || url.isEmpty()) {
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageResource(placeholder);
        } else {
            Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] getBitmapBytes(Context context, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Writes the bitmap to path as a JPEG. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ex) {
            Logger.logError("ImageLoader2", "saveBitmap: " + ex);
        }
    }
}
