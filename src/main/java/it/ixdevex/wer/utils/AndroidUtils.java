package it.ixdevex.wer.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;
import it.ixdevex.wer.view.activity.DashboardActivity;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AndroidUtils extends BroadcastReceiver {

	private static int notificationCount = 0;
	private static ArrayList notifications = new ArrayList();
	private static Hashtable accounts = new Hashtable();
	private static String startAppAction = "ACTION_NOTIFICATIONS_START_APP";
	private static String clearAction = "ACTION_NOTIFICATIONS_CLEAR";

	static {
		accounts.put(2, new User("", "<password>", "<pin>", "beta.server.example"));
		accounts.put(1, new User("", "<password>", "<pin>", "test.server.example"));
		accounts.put(5, new User("user@mail.example", "", "", "beta.server.example"));
	}

	private final static long[] vibratePattern = { 0, 300, 100, 300, 500, 300,
			100, 300, 500, 300, 100, 300 };

	private final static long[] shortVibratePattern = { 0, 500, };

	/**
	 * Log the message according the type. If there is no debugger attached
	 * the log does not work.
	 * 
	 * @param type
	 *            - the type of log (warning, info, error, ...)
	 * @param tag
	 *            - the identification of the log a string
	 * @param logMessage
	 *            - the message to log as string
	 */
	public static void log(int type, String tag, String logMessage) {

		if (!Debug.isDebuggerConnected())
			return;
		if (logMessage == null || tag == null) {
			Log.d("AndroidUtils", "log message is null");
		} else if (type == Log.WARN) {
			Log.w(tag, logMessage);
		} else if (type == Log.INFO) {
			Log.i(tag, logMessage);
		} else if (type == Log.ERROR) {
			Log.e(tag, logMessage);
		} else if (type == Log.DEBUG) {
			Log.d(tag, logMessage);
		} else if (type == Log.VERBOSE) {
			Log.v(tag, logMessage);
		}
	}

	/**
	 * Turn the display of the screen on for the specific context.
	 * 
	 * @param context
	 *            - the component context
	 */
	public static void turnScreenOn(Activity context) {
		if (!getPowerManager().isScreenOn())
			context.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/**
	 * Show a notification
	 * 
	 * @param text
	 *            - the text of message
	 * @param ring
	 *            - ring and vibrate on arrival
	 */
	public static void showNotification(String text, boolean ring) {
		String title = AppConfig.appName;
		String ticker = text;
		String message = text;
		notificationCount++;
		Notification notification = new Notification(R.drawable.notification_icon,
				ticker, 0);
		Context context = WeRApplication.getAppContext();
		Intent notificationIntent = new Intent(WeRApplication.getAppContext(),
				AndroidUtils.class);
		notificationIntent.setAction(startAppAction);
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				WeRApplication.getAppContext(), 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, contentIntent);
		Intent clearIntent = new Intent(WeRApplication.getAppContext(),
				AndroidUtils.class);
		clearIntent.setAction(clearAction);
		notification.deleteIntent = PendingIntent.getBroadcast(
				WeRApplication.getAppContext(), 0, clearIntent, 0);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.number = notificationCount;
		if (ring) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.vibrate = shortVibratePattern;
		}
		getNotificationManager().notify(0, notification);
	}

	/**
	 * @return a array of accounts
	 */
	public static User[] getAccounts() {
		User[] accountsArray = new User[accounts.size()];
		Enumeration<User> enumeration = accounts.elements();
		for (int ndx = 0; enumeration.hasMoreElements()
				&& ndx < accountsArray.length; ndx++) {
			accountsArray[ndx] = enumeration.nextElement();
		}
		return accountsArray;
	}

	/**
	 * Check if there is a debugger attached
	 * 
	 * @return true if a debugger is attached
	 */
	public static boolean isDebuggerAttached() {
		return Debug.isDebuggerConnected();
	}

	/**
	 * @return true if version Honeycomb or higher
	 */
	public static boolean isHoneycombOrNewer() {
		return Build.VERSION.SDK_INT >= 11;
	}

	/**
	 * @return the application version name
	 */
	public static String getAppVersion() {
		String version = "";
		try {
			PackageManager manager = WeRApplication.getAppContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(WeRApplication
					.getAppContext().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * Acquire a wake lock that turns the screen on, if the screen is off
	 */
	public static void acquireWakeLock() {
		if (!getPowerManager().isScreenOn()) {
			long kAcquireTimeOut = 15000L;
			if (kAcquireTimeOut > 0) {
				int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP;
				PowerManager.WakeLock wakeLock = getPowerManager().newWakeLock(flags,
						"AndroidUtils");
				wakeLock.acquire(kAcquireTimeOut);
			}
		}
	}

	/**
	 * Vibrate with the alarm pattern
	 */
	public static void vibrateAlarm() {
		Vibrator vibrator = (Vibrator) WeRApplication.getAppContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibratePattern, -1);
	}

	/**
	 * @return true if the display is at least 720x960 in either orientation
	 */
	public static boolean isTablet() {
		WindowManager wm = (WindowManager) WeRApplication.getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		boolean isPortrait = width < height;

		if (isPortrait) {
			if (width >= 720 && height >= 960) {
				return true;
			}
		} else {
			if (width >= 960 && height >= 720) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return the imputMethodManager service for this application
	 */
	public static InputMethodManager getInputMethodManager() {
		return (InputMethodManager) WeRApplication.getAppContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * @return true if the current device has telephony
	 */
	public static boolean hasTelephony() {
		return WeRApplication.getAppContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Cancel all notifications
	 */
	public static void cancelNotifications() {
		resetNotifications();
		getNotificationManager().cancelAll();
	}

	private static PowerManager getPowerManager() {
		Context context = WeRApplication.getAppContext();
		return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}

	private static NotificationManager getNotificationManager() {
		Context context = WeRApplication.getAppContext();
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void resetNotifications() {
		notificationCount = 0;
		notifications.clear();
		AlarmSoundPlayer.getInstance().stopAndRelease(
				"AndroidUtils.handleSystemStatus");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Check the notification action type
		String action = intent.getAction();
		// Cancel the notification
		if (action.equals(clearAction)) {
			resetNotifications();
		}
		// According the Notification Type try to show the Dashboard
		else if (action.equals(startAppAction)) {
			cancelNotifications();
			Intent newIntent = new Intent(WeRApplication.getAppContext(),
					DashboardActivity.class);
			if (WeRApplication.isInBackground() || !getPowerManager().isScreenOn()) {
				AndroidUtils.log(Log.INFO, AndroidUtils.class.getSimpleName(),
						"notifyStatusBar : app on background or screen off - move to dashboard");
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WeRApplication.getAppContext().startActivity(newIntent);
			} else if (WeRApplication.getNavigator() != ActivityScreen.DASHBOARD &&
					WeRApplication.getNavigator() != ActivityScreen.INSERT_PIN) {
				AndroidUtils.log(Log.INFO, AndroidUtils.class.getSimpleName(),
						"notifyStatusBar : app on foreground not on dashboard or insert pin - move to dashboard");
				BaseActivity bs = WeRApplication.getCurrentActivity();
				if (bs != null) {
					bs.startActivityClearTop(newIntent);
				}
			}
		}
	}
}
