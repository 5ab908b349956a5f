/*
 * Robolectric opens InputValueActivity with a title and a starting value. It edits the value, taps
 * save, and reads the activity's result code and result intent.
 */
package com.lanvidor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing one text value: 保存 returns the typed value as extra "value". */
@RunWith(RobolectricTestRunner.class)
public class InputValueActivityTest {

	@Test
	public void saveReturnsTheTypedValue() {
		Intent intent = new Intent().putExtra("title", "昵称").putExtra("value", "张三");
		InputValueActivity input = Robolectric.buildActivity(InputValueActivity.class, intent).setup().get();
		// The title passed under "title" shows on the left button.
		assertEquals("昵称", ((TextView) input.findViewById(R.id.left_btn)).getText().toString());
		EditText value = (EditText) input.findViewById(R.id.change_et);
		assertEquals("张三", value.getText().toString());
		value.setText("李四");
		// The right button saves: it sets RESULT_OK and returns the edited text under "value".
		input.findViewById(R.id.right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertEquals("李四", shadowOf(input).getResultIntent().getStringExtra("value"));
	}
}
