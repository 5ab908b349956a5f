/*
 * Mutable event pairing an index with a failure flag; until their setters run they read as 0 and
 * false.
 */
package com.lanvidor.event;

public class PostImageEvent {
    private boolean fail;
    private int index;

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
