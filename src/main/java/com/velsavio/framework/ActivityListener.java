package com.velsavio.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle callbacks that the facilitator's activity fans out to its registered
 * listeners.
 */
public interface ActivityListener {
    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Every listener gets every result, whatever the request code, and must pick out its own. data
     * may be null.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);
}
