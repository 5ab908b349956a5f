package com.lanvidor.listener;

/**
 * Notified with the new window focus state.
 */
public interface IWindowFoucsChange {
	void fouceChange(boolean hasFocus);
}
