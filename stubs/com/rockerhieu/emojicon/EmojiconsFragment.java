// Stand-in for the emojicon library's EmojiconsFragment (its aar ships no resources), written from
// the project's callers: a support Fragment showing a small grid of emoji and a backspace key. A tap
// on an emoji calls the host activity's EmojiconGridFragment.OnEmojiconClickedListener, the
// backspace key its OnEmojiconBackspaceClickedListener; input and backspace edit an EditText.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {
	private static final String USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";
	private static final int[] CODE_POINTS = {0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F622, 0x1F620,
			0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F339, 0x1F389};

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/** useSystemDefault: draw the emoji with the system font; the stand-in always does. */
	public static EmojiconsFragment newInstance(boolean useSystemDefault) {
		EmojiconsFragment fragment = new EmojiconsFragment();
		Bundle args = new Bundle();
		args.putBoolean(USE_SYSTEM_DEFAULT_KEY, useSystemDefault);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Emojicon[] emojicons = new Emojicon[CODE_POINTS.length];
		String[] values = new String[CODE_POINTS.length];
		for (int i = 0; i < CODE_POINTS.length; i++) {
			emojicons[i] = new Emojicon(CODE_POINTS[i]);
			values[i] = emojicons[i].getValue();
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(6);
		grid.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, values));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
					((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicons[position]);
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		TextView backspace = new TextView(getActivity());
		backspace.setText("删除");
		backspace.setGravity(Gravity.CENTER);
		backspace.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Puts the emoji in place of the selection (at the cursor), or at the end when there is none. */
	public static void input(EditText editText, Emojicon emojicon) {
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getValue());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getValue());
		}
	}

	/** Deletes the selection, or the character (an emoji counts as one) before the cursor. */
	public static void backspace(EditText editText) {
		// The library deletes by sending the EditText a delete key event, but this stub edits the
		// text directly.
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) start = end = editText.length();
		if (start == end && start > 0) {
			start -= Character.charCount(Character.codePointBefore(editText.getText(), start));
		}
		editText.getText().delete(Math.min(start, end), Math.max(start, end));
	}
}
