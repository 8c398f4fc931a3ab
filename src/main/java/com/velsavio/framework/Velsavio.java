/*
 * Holds one process-wide facilitator in a static field; getActivity forwards to it, so
 * setFacilitator must run before any getActivity call.
 */
package com.velsavio.framework;

import android.app.Activity;

/**
 * Process-wide access to the registered facilitator.
 */
public class Velsavio {
    private static VelsavioFacilitator facilitator;

    public static void setFacilitator(VelsavioFacilitator facilitator) {
        Velsavio.facilitator = facilitator;
    }

    public static Activity getActivity() {
        return facilitator.getActivity();
    }
}
