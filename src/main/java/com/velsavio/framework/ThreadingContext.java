package com.velsavio.framework;

/**
 * The thread a queued command runs on.
 */
public enum ThreadingContext {
    /**
     * The only value. Commands queued with it run on the main thread.
     */
    AndroidUi
}
