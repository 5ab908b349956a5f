/*
 * Event type whose only state is a private integer position.
 */
package com.lanvidor.event;

public class CategorySelectedEvent {
    private int position;
}
