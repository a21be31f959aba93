/*
 * Sets up the application and holds process-wide state in static fields: the application context,
 * the current activity and a background flag. onCreate creates the ComLayer and SessionManager
 * singletons and applies the locale override. registerPush sends the C2DM registration request,
 * and its reply reaches C2DMReceiver.onRegistered.
 */
package it.ixdevex.wer;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import it.ixdevex.wer.comlayer.ComLayer;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

import java.util.Locale;

public class WeRApplication extends Application {

	/**
	 * Null until onCreate runs, so getAppContext returns null before then.
	 */
	private static Context context;
	private static boolean isBackground = true;
	private static BaseActivity activity;
	private SessionManager session;
	private ComLayer comLayer;
	
	public static Context getAppContext() {
		return WeRApplication.context;
	}

	public static void registerPush(Context ownerContext) {
		// The intent targets the com.google.android.gsf package. Its PendingIntent extra
		// identifies this app to the registration service.
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(ownerContext, 0, new Intent(),0));
		registrationIntent.putExtra("sender", AppConfig.senderId);
		ownerContext.startService(registrationIntent);
	}

	
	public static void setCurrentActivity(BaseActivity activity) {
		if (activity != null) {
			AndroidUtils.log(Log.WARN, "WeRApplication", "CurrentActivity is " + activity.getClass().getSimpleName());
		}
		// Passing null clears the reference. Every later getNavigator call then fails until a new
		// activity is set.
		WeRApplication.activity = activity;
	}
	
	public static void setInBackground() {
		isBackground = true;
	}
	
	public static void setInForeground() {
		// Logs only when the flag changes from background to foreground, not on every call.
		if (isBackground) {
			AndroidUtils.log(Log.WARN, "WeRApplication", "Wer Application moved to foreground");
		}
		isBackground = false;
	}
	
	public static boolean isInBackground() {
		return isBackground;
	}
	
	public static ActivityScreen getNavigator() {
		// Requires a non-null activity from setCurrentActivity.
		return activity.getCurrentScreen();
	}
	
	public static BaseActivity getCurrentActivity() {
		return activity;
	}
	
	public final void applyLocale() {
		Locale locale = null;
		// Only localeId 2 (es-CL) and 3 (da-DK) change the configuration. The default, 5, leaves
		// the system locale in place.
		if (AppConfig.localeId == 2) {
			locale = new Locale("es", "CL");
		} else if (AppConfig.localeId == 3) {
			locale = new Locale("da", "DK");
		}
		if (locale != null) {
			Configuration config = getResources().getConfiguration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	public final SessionManager getSessionManager() {
		return session;
	}
	
	public final ComLayer getComLayer() {
		return comLayer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Turns off HTTP keep-alive, but only on API levels below 8.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}

		comLayer = ComLayer.getInstance();
		// Must come before session.init(context), because init receives this static field and
		// would otherwise get null.
		WeRApplication.context = getApplicationContext();
		session = SessionManager.getInstance();
		session.init(context);

		applyLocale();
	}

}
