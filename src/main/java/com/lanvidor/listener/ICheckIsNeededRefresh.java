/*
 * A single callback with no arguments and no result, run through checkRefresh.
 */
package com.lanvidor.listener;

public interface ICheckIsNeededRefresh {
	void checkRefresh();
}
