/*
 * Fieldless marker event, so receivers can react only to its type being posted.
 */
package com.lanvidor.event;

public class CategoryChangedEvent {
}
