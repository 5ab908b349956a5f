package com.lanvidor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing one text value (from the profile screen): 保存 returns the typed value as extra "value", back returns nothing. */
@RunWith(RobolectricTestRunner.class)
public class InputValueActivityTest {

	private static InputValueActivity open() {
		Intent intent = new Intent().putExtra("title", "昵称").putExtra("value", "张三");
		return Robolectric.buildActivity(InputValueActivity.class, intent).setup().get();
	}

	@Test
	public void saveReturnsTheTypedValueAndBackReturnsNothing() {
		InputValueActivity input = open();
		assertEquals("昵称", ((TextView) input.findViewById(R.id.left_btn)).getText().toString());
		EditText value = (EditText) input.findViewById(R.id.change_et);
		assertEquals("张三", value.getText().toString());
		TextView save = (TextView) input.findViewById(R.id.right_btn);
		assertEquals("保存", save.getText().toString());
		value.setText("李四");
		save.performClick();
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertEquals("李四", shadowOf(input).getResultIntent().getStringExtra("value"));

		InputValueActivity back = open();
		back.findViewById(R.id.left_btn).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
