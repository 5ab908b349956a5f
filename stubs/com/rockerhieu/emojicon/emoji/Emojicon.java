// Stand-in for the emojicon library's emoji.Emojicon (its aar ships no resources): one emoji,
// held as the text it inserts.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
	private final String value;

	public Emojicon(int codePoint) {
		value = new String(Character.toChars(codePoint));
	}

	public String getValue() {
		return value;
	}
}
