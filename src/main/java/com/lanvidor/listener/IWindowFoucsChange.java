package com.lanvidor.listener;

/**
 * Notified with the new window focus state; the flag is the focus value.
 */
public interface IWindowFoucsChange {
	void fouceChange(boolean flag);
}
