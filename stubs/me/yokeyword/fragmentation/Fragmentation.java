// Stand-in for the Fragmentation library's global settings (me.yokeyword.fragmentation.Fragmentation),
// written from the project's callers: builder().stackViewMode(NONE).debug(bool).handleException(h).install().
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {
    /** Stack view mode: no on-screen view of the fragment stack. */
    public static final int NONE = 0;

    private static Fragmentation sInstance = new Fragmentation();

    int mode = NONE;
    boolean debug;
    ExceptionHandler handler;

    static Fragmentation getDefault() {
        return sInstance;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A transaction that could not be committed (the activity already saved its state) is thrown
     * in debug mode; otherwise it is committed allowing state loss and reported to the handler.
     */
    static void onCommitFailed(IllegalStateException e) {
        Fragmentation f = getDefault();
        // Fragmentation does not throw here in debug mode; it only passes a warning to the
        // handler.
        if (f.debug) throw e;
        if (f.handler != null) f.handler.onException(e);
    }

    public static class Builder {
        private final Fragmentation f = new Fragmentation();

        public Builder stackViewMode(int mode) {
            f.mode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            f.debug = debug;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            f.handler = handler;
            return this;
        }

        public Fragmentation install() {
            sInstance = f;
            return f;
        }
    }
}
