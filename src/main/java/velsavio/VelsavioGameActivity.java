/*
 * Extends Unity's player activity so it records a timestamp when created, and offers static
 * helpers that act on UnityPlayer.currentActivity and can be called without holding an instance.
 * The helpers pause, resume or quit the Unity player, report its focus, read the app's version and
 * the default locale, keep Android's immersive full-screen mode on, and measure time since launch.
 * The launch timer depends on onCreate having stored bootTime first.
 */
package velsavio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

@SuppressLint("Registered")
public class VelsavioGameActivity extends UnityPlayerActivity {
	protected long bootTime = 0;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // elapsedRealtime counts milliseconds since device boot, including sleep, so this value is
        // the reference point that GetRealtimeSinceApplicationLaunch subtracts; it stays 0 until
        // onCreate runs.
        this.bootTime = SystemClock.elapsedRealtime();
    }
	
	public static boolean unityHasFocus(){
		// Casts the current Unity activity, so these helpers throw ClassCastException unless that
		// activity is a VelsavioGameActivity.
		UnityPlayer unityPlayer = ((VelsavioGameActivity)UnityPlayer.currentActivity).mUnityPlayer;
		// Returns true only when the player view has focus and its window has focus as well.
		return unityPlayer.hasFocus() && unityPlayer.hasWindowFocus();
	}
	
	public static void unityPause(){
		((VelsavioGameActivity)UnityPlayer.currentActivity).mUnityPlayer.pause();
	}
	
	public static void unityResume(){
		((VelsavioGameActivity)UnityPlayer.currentActivity).mUnityPlayer.resume();
	}
	
	public static void unityQuit(){
		((VelsavioGameActivity)UnityPlayer.currentActivity).mUnityPlayer.quit();
	}
	
	public static String getVersionName() throws PackageManager.NameNotFoundException {
		// Looks up the app's own package with flags 0, which is enough for the version fields.
		return UnityPlayer.currentActivity.getPackageManager()
		.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
	}
	
	public static int getVersionCode() throws PackageManager.NameNotFoundException {
		return UnityPlayer.currentActivity.getPackageManager()
		.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionCode;
	}
	
    public static String getLocaleLanguage() {
    	return Locale.getDefault().toString();
    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void SetImmersiveModeFlag()
	{
		// On releases older than KitKat the method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			
			UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void SetSystemVisibilityChangeListener()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			UnityPlayer.currentActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener()
					{
						@Override
						public void onSystemUiVisibilityChange(int visibility)
						{
							// Re-applies the flags after each visibility change, so the bars hide
							// again once the user swipes them into view.
							SetImmersiveModeFlag();	
						}
					});
		}
	}

	public static float GetRealtimeSinceApplicationLaunch() {
		long timeNow = SystemClock.elapsedRealtime();
		// Turns milliseconds into seconds, e.g. a 2500 ms difference gives 2.5f.
		return (timeNow - ((VelsavioGameActivity)UnityPlayer.currentActivity).bootTime) * 0.001f;
	}
}
