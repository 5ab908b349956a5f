/*
 * Holds a tab position in a public, mutable int field set by the constructor.
 */
package com.lanvidor.widget;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
