/*
 * A pair of calls: one shows a dialog with the given title, the other hides it.
 */
package com.lanvidor.listener;

public interface ShowDialogInterface {
	abstract void showDialog(String title);
	abstract void hideDialog();
}
