/*
 * Hosts the Unity game and forwards each Android lifecycle, result and intent callback to
 * registered ActivityListener objects, then calls the superclass. It is handed to Velsavio in
 * onCreate as the facilitator through which that framework reaches the activity, adds or removes
 * listeners and queues work. Listeners are kept in an insertion-ordered set, and each dispatch
 * loops over a copy, so a listener may add or remove listeners during its callback. Permission
 * results with the application request code are also turned into a JSON array and sent to a Unity
 * game object. onResume re-applies immersive fullscreen flags.
 */
package com.cytador;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.View;

import com.cytador.permissions.Util;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioFacilitator;
import com.velsavio.framework.ThreadingContext;
import com.unity3d.player.UnityPlayer;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import velsavio.VelsavioGameActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class CytadorUnityPlayerActivity extends VelsavioGameActivity implements VelsavioFacilitator {

    private static final String TAG = "CytadorUnity";
    /**
     * Insertion order sets the dispatch order, and adding a listener that is already present is
     * ignored, so addListener returns false for it.
     */
    private LinkedHashSet<ActivityListener> activityListeners = new LinkedHashSet<>();

    @Override
    protected void onResume() {
        // The copy keeps a listener that adds or removes listeners here from causing a
        // ConcurrentModificationException.
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onResume();
        }
        super.onResume();

        // Immersive sticky mode needs API 19 (KITKAT); the flags are set again on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int systemVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            findViewById(android.R.id.content).setSystemUiVisibility(systemVisibility);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityListener listener : new ArrayList<>(activityListeners))
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Unity project permissions
        if(requestCode == Util.APPLICATION_PERMISSION_REQUEST_CODE){
            // Each entry pairs a permission with its result, e.g. a granted camera request gives
            // [{"permission":"android.permission.CAMERA","status":"PERMISSION_GRANTED"}].
            JSONArray jsonPermissions = new JSONArray();

            // The platform passes permissions and grantResults as parallel arrays of equal length.
            for(int i =0; i< permissions.length; i++){
                String permission = permissions[i];
                int grantResult = grantResults[i];

                JSONObject jsonPermission = new JSONObject();
                try {
                    jsonPermission.put("permission", permission);

                    // Any result other than PERMISSION_GRANTED is reported as PERMISSION_DENIED.
                    if(grantResult == PackageManager.PERMISSION_GRANTED)
                        jsonPermission.put("status", "PERMISSION_GRANTED");
                    else
                        jsonPermission.put("status", "PERMISSION_DENIED");

                    jsonPermissions.put(jsonPermission);

                } catch (JSONException e) {
                    // A failed put drops only that entry; the loop goes on with the rest.
                    e.printStackTrace();
                }
            }

            // With no game object name set, the result is built but never sent to Unity.
            if(!Util.permissionsGameObjectName.isEmpty())
                UnityPlayer.UnitySendMessage(Util.permissionsGameObjectName , "OnRequestPermissionsResult", jsonPermissions.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the context is attached before MultiDex loads the
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean addListener(ActivityListener listener) {
        return activityListeners.add(listener);
    }

    @Override
    public boolean removeListener(ActivityListener listener) {
        return activityListeners.remove(listener);
    }

    /**
     * Every threading context runs on the UI thread; runOnUiThread runs the command at once if
     * already on that thread and posts it otherwise.
     */
    @Override
    public void queueEvent(ThreadingContext threadingContext, Runnable command) {
        switch (threadingContext) {
            case AndroidUi:
                runOnUiThread(command);
                break;
            default: {
                runOnUiThread(command);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Branch.getAutoInstance(getApplicationContext());
        // Registers this activity with Velsavio, which then reaches it through getActivity,
        // addListener, removeListener and queueEvent.
        Velsavio.setFacilitator(this);
    }

    @Override
    protected void onDestroy() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onNewIntent(intent);
        }

        // Listeners see the new intent first; setIntent then makes later getIntent calls return it
        // instead of the launching intent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Listeners write into outState before the superclass saves its own state.
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
