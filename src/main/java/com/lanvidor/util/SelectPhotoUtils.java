package com.lanvidor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, optionally crops it to a square,
 * and hands the image file's path to the listener. The screen passes its onActivityResult on to
 * onActivityResult here.
 */
public class SelectPhotoUtils {

	public interface SelectImageSuccessListener {
		void onSelectImageSuccess(String path);
	}

	private static final int REQUEST_CAMERA = 3001;
	private static final int REQUEST_GALLERY = 3002;
	private static final int REQUEST_CROP = 3003;

	private Activity activity;
	private SelectImageSuccessListener listener;
	/**
	 * Cropping is on unless setCrop(false) is called.
	 */
	private boolean crop = true;
	private String cameraPath;
	private String cropPath;

	public SelectPhotoUtils(Activity activity, SelectImageSuccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void choosePhotoFromCamera() {
		// The camera writes into this file via EXTRA_OUTPUT. The path is kept for the result.
		cameraPath = newImageFile(activity, "camera").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void choosePhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Results with other request codes, and cancelled ones, are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// An empty or missing file means the camera wrote nothing.
			if (cameraPath != null && new File(cameraPath).length() > 0) {
				chosen(cameraPath);
			}
			break;
		case REQUEST_GALLERY:
			if (data != null && data.getData() != null) {
				String path = getPath(activity, data.getData());
				// Only a path to an existing file goes on to crop or the listener.
				if (new File(path).exists()) {
					chosen(path);
				}
			}
			break;
		case REQUEST_CROP:
			if (cropPath != null && new File(cropPath).length() > 0) {
				// The cropped file goes straight to the listener, without another crop.
				listener.onSelectImageSuccess(cropPath);
			}
			break;
		}
	}

	private void chosen(String path) {
		if (!crop) {
			listener.onSelectImageSuccess(path);
			return;
		}
		cropPath = newImageFile(activity, "crop").getAbsolutePath();
		// Crops a 1:1 square scaled to 300x300. It is written to cropPath instead of returned in
		// the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	private static File newImageFile(Context context, String prefix) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// Named prefix_millis.jpg, so each call gives a new file name.
		return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The file path of a file:// or content:// image Uri. When the media store names no file, the
	 * content is copied into a cache file and that path is returned; "" when it cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Only the first row is read.
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// A path the app cannot read is not returned. The content is copied instead.
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// no _data column: copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The copy goes into the cache as "picked_millis.jpg".
		File file = newImageFile(context, "picked");
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any read or write failure gives "".
			return "";
		}
	}
}
