/*
 * Lets an item carry a checked flag that callers set and read back.
 */
package com.lanvidor.listener;

public interface CheckedItem {
	void setChecked(boolean value);
	boolean isChecked();
}
