package com.velsavio.framework;

import android.app.Activity;

/**
 * The activity side of the framework: hands out the activity, keeps its lifecycle listeners and
 * runs commands on a given thread.
 */
public interface VelsavioFacilitator {
    Activity getActivity();

    /**
     * A listener may remove itself inside any of its callbacks. removeListener returns true for
     * one that was registered.
     */
    boolean addListener(ActivityListener listener);

    boolean removeListener(ActivityListener listener);

    void queueEvent(ThreadingContext threadingContext, Runnable command);
}
