// Stand-in for the emojicon library's EmojiconGridFragment: only its click listener is used here
// (the host implements it); the grid itself is drawn by EmojiconsFragment.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Not a Fragment, unlike the library's.
 */
public final class EmojiconGridFragment {
	private EmojiconGridFragment() {
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
