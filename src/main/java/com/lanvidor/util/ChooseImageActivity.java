package com.lanvidor.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import droidninja.filepicker.FilePickerBuilder;

/**
 * Shows nothing itself: runs the photo picker for Utils.chooseMultImage and hands the chosen paths
 * back to the screen that started it as the String ArrayList extra "select_result".
 */
public class ChooseImageActivity extends Activity {

	/**
	 * Package-private, since they are filled in by Utils.chooseMultImage.
	 */
	static final String EXTRA_MAX_COUNT = "max_count";
	static final String EXTRA_SELECTED = "selected";
	public static final String EXTRA_RESULT = "select_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restart the picker is already open, so it is started only once.
		if (savedInstanceState == null) {
			ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
			// Up to 9 pictures when no maximum is given. A missing selection starts empty.
			FilePickerBuilder.getInstance()
					.setMaxCount(getIntent().getIntExtra(EXTRA_MAX_COUNT, 9))
					.setSelectedFiles(selected == null ? new ArrayList<String>() : selected)
					.pickPhoto(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker answers on request code 233 with the paths under "SELECTED_PHOTOS".
		if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT,
					data.getStringArrayListExtra("SELECTED_PHOTOS")));
		} else {
			// Cancelling, another request code or missing data all come back as RESULT_CANCELED.
			// The activity always finishes.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
