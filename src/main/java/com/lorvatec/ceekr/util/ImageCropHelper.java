/*
 * Lets the user pick a gallery image or take a camera photo, then opens the cropper on it. The
 * constructor sets the crop shape and at once launches a chooser. handlePickResult takes a gallery
 * result and cropImage takes an image URI; both start the crop activity on the context, which must
 * be an Activity. The resolved file path is kept in the static selectedImagePath, which all
 * instances share.
 */
package com.lorvatec.ceekr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lorvatec.ceekr.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@Instrumented
public class ImageCropHelper {
	private static final String TAG = "j";
	/**
	 * Static, so the path resolved last by any instance overwrites it.
	 */
	public static String selectedImagePath;

	public static int REQUEST_CODE_PICK = 101;
	/**
	 * Read once when the class loads; handlePickResult uses it to choose between FileProvider and
	 * file URIs.
	 */
	public static int sdkVersion = Build.VERSION.SDK_INT;
	private final Context context;
	private CropImageView.CropShape cropShape = null;
	private Rect cropRect = null;
	private Uri pictureUri;
	private Uri captureUri = null;

	// Constructors

	public ImageCropHelper(Context context, String temptype, Rect cropRect) {
		this.context = context;
		if (temptype.equals("user_profile_pic")) {
			cropShape = CropImageView.CropShape.OVAL;
		} else {
			this.cropRect = cropRect;
			cropShape = CropImageView.CropShape.RECTANGLE;
		}
		// The chooser starts during construction, so the context must already be able to start
		// activities.
		initPicker();
	}

	private void initPicker() {
		launchPickerIntent();
	}

	/**
	 * Resolves the picked image to a local file path and starts the cropper on it. Returns the URI
	 * given to the cropper. Returns null if the file is missing or any step throws; exceptions are
	 * only printed.
	 */
	public Uri handlePickResult(Intent data, ImageCropHelper iw) {
		Uri imageUri = null;
		try {

			File file = null;
			pictureUri = Uri.fromFile(ImageFileUtils.getInstance(context)
					.createImageFile(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
			selectedImagePath = ImageFileUtils.getPath(context, data.getData());
			// If no file path resolves, the image is copied into MediaStore through
			// getPathFromUri, and that entry's file is used.
			if (selectedImagePath == null) {
				selectedImagePath = ImageFileUtils.getPath(context,
						Uri.parse(getPathFromUri(context, data.getData())));
			}
			ImageLoader2.saveBitmap(
					BitmapFactoryInstrumentation.decodeFile(selectedImagePath),
					selectedImagePath);
			file = new File(selectedImagePath);

			if (file.exists()) {
				// From API 24, passing a file URI to another app throws FileUriExposedException,
				// so the file is shared through FileProvider instead. The authority, package name
				// plus ".fileprovider", must match the provider declared in the manifest.
				if (sdkVersion > 23) {
					String destination = context.getPackageName()+".fileprovider";
					imageUri = FileProvider.getUriForFile(context,
							destination, file);
				} else {
					imageUri = Uri.fromFile(file);
				}
				CropImage.ActivityBuilder activity = CropImage.activity(imageUri);
				// On API 28 and up, the cropper shows a rectangle whatever shape the constructor
				// chose.
				activity.setCropShape(
						(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? CropImageView.CropShape.RECTANGLE
								: cropShape);
				activity.setFixAspectRatio(true);
				activity.setBorderLineThickness(1.0F);
				activity.setBorderCornerThickness(1.0F);
				activity.setAutoZoomEnabled(true);
				if (cropShape == CropImageView.CropShape.RECTANGLE) {
					if (cropRect == null) {
						activity.setAspectRatio(16, 9);
					} else {
						// For example, a 300x100 cropRect locks the crop to 300:100.
						activity.setAspectRatio(cropRect.width(), cropRect.height());
					}
				}
				activity.start((Activity) context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageUri;
	}

	public void launchPickerIntent() {
		Intent galleryIntent = new Intent( 
				Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setType("image/*");
		// The camera writes the full image to this location, so it is kept for callers to read
		// later through getCaptureUri.
		captureUri = ImageFileUtils.getInstance(context).createCaptureUri();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		Intent[] extraIntents = { cameraIntent };
		Intent chooser = Intent.createChooser(galleryIntent,
				context.getString(R.string.intent_take_picture));
		// Puts the camera beside the gallery apps as an extra choice in the chooser.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(chooser,
					REQUEST_CODE_PICK);
		} else {
			Logger.logError(TAG, "mContext should be an instanceof Activity.");
		}
	}

	/**
	 * Starts the cropper on the URI exactly as given, with the constructor's shape and no API 28
	 * or FileProvider changes, and returns that same URI.
	 */
	public Uri cropImage(Uri imageUri) {
		selectedImagePath = ImageFileUtils.getPath(context, imageUri);
		ImageLoader2.saveBitmap(BitmapFactoryInstrumentation.decodeFile(selectedImagePath),
				selectedImagePath);
		CropImage.ActivityBuilder activity = CropImage.activity(imageUri);
		activity.setCropShape(cropShape);
		activity.setFixAspectRatio(true);
		activity.setBorderLineThickness(1.0F);
		activity.setBorderCornerThickness(1.0F);
		activity.setAutoZoomEnabled(true);
		if (cropShape == CropImageView.CropShape.RECTANGLE) {
			if (cropRect == null) {
				activity.setAspectRatio(16, 9);
			} else {
				activity.setAspectRatio(cropRect.width(), cropRect.height());
			}
		}
		activity.start((Activity) context);

		return imageUri;
	}

	/**
	 * Decodes a content image, copies it into MediaStore and returns the new entry's URI as a
	 * string. Returns null when the URI has no authority or the stream cannot be opened. The
	 * stream is closed whenever it was opened.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (uri.getAuthority() != null) {
			InputStream in = null;
			try {

				in = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactoryInstrumentation
						.decodeStream(in);
				filePath = saveBitmapToUri(
						context, bmp).toString();
				return filePath;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Inserts the bitmap into MediaStore with the title "Title" and parses the returned location
	 * string into a Uri.
	 */
	public static Uri saveBitmapToUri(Context context, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		Uri sourceUri = Uri.parse(MediaStore.Images.Media.insertImage(
				context.getContentResolver(), inImage, "Title", null));
		return sourceUri;

	}

	public Uri getCaptureUri() {
		return captureUri;
	}

}
