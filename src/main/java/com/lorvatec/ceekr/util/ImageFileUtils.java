package com.lorvatec.ceekr.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image files for the picker: new files to write a picture into, and the file path behind a picked
 * image's URI.
 */
public class ImageFileUtils {

    private static ImageFileUtils instance;
    private final Context context;

    private ImageFileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageFileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFileUtils(context);
        }
        return instance;
    }

    /**
     * A new, empty JPEG file in dir, which is created when missing.
     */
    public File createImageFile(File dir) throws IOException {
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * Where the camera writes its photo: a new file in the app's pictures folder, shared through the
     * app's FileProvider above API 23, as ImageCropHelper does.
     */
    public Uri createCaptureUri() {
        try {
            File file = createImageFile(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            if (Build.VERSION.SDK_INT > 23) {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Logger.logError("ImageFileUtils", "createCaptureUri: " + e);
            return null;
        }
    }

    /**
     * The file path of an image URI: the path of a file URI, the media store's path of a content
     * URI, or else a copy of the content in the cache folder. Null when the image can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.getString(column) != null && new File(cursor.getString(column)).canRead()) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            Logger.logError("ImageFileUtils", "getPath query: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File copy = getInstance(context).createImageFile(context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Logger.logError("ImageFileUtils", "getPath copy: " + e);
            return null;
        }
    }
}
