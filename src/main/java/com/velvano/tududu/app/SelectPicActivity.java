package com.velvano.tududu.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Lets the user pick an image and returns its file path as "photo_path".
 */
public class SelectPicActivity extends Activity {

	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pick.setType("image/*");
		if (pick.resolveActivity(getPackageManager()) == null) {
			pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		}
		startActivityForResult(pick, PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** A file:// address is its own path; a content:// one is looked up in its DATA column. */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
