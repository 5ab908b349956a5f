/*
 * Event carrying a public integer position, set at construction but still reassignable.
 */
package com.lanvidor.event;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
