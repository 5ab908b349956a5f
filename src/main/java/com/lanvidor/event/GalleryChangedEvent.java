/*
 * Event wrapping a public list of path strings, stored by reference rather than copied.
 */
package com.lanvidor.event;

import java.util.ArrayList;

public class GalleryChangedEvent {
    public ArrayList<String> paths;

    public GalleryChangedEvent(ArrayList<String> paths) {
        this.paths = paths;
    }
}
