/*
 * Walks every layout whose name starts with activity_, content_, item_ or toolbar and maps it to a
 * generated binding class by camel-casing the name. Names with no such class are skipped. Each
 * remaining layout is inflated with DataBindingUtil and must give exactly that class, and every
 * public instance field whose name does not start with __ must hold a non-null value. Exactly 51
 * layouts must be checked this way.
 */
package com.lanvidor.ui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import com.lanvidor.ui.R;
import com.lanvidor.ui.TestAActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every data-bound layout inflates through DataBindingUtil into its binding class, with each field bound to a view. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

	@Test
	public void eachDataBoundLayoutBindsAllItsFields() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(TestAActivity.class).setup().get());
		int bound = 0;
		for (Field layout : R.layout.class.getFields()) {
			String name = layout.getName();
			if (!name.matches("(activity|content|item)_.*|toolbar.*")) continue;
			String simple = camel(name) + "Binding";
			Class<?> type;
			try {
				type = Class.forName("com.lanvidor.ui.databinding." + simple);
			} catch (ClassNotFoundException plainLayout) {
				continue;
			}
			// The layout is inflated with no parent and not attached, so it is built on its own
			// without a host view.
			ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getInt(null), null, false);
			assertEquals(name, type, binding.getClass());
			for (Field field : type.getFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.getName().startsWith("__")) assertNotNull(name + "." + field.getName(), field.get(binding));
			}
			bound++;
		}
		// The count fixes the set of data-bound layouts, so adding or removing one means changing
		// this number.
		assertEquals(51, bound);
	}

	private static String camel(String name) {
		StringBuilder out = new StringBuilder();
		// Upper-cases the first letter of each _-separated part and keeps the rest, so
		// item_news_list becomes ItemNewsList.
		for (String part : name.split("_")) out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		return out.toString();
	}
}
