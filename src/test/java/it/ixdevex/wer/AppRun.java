package it.ixdevex.wer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.ixdevex.wer.stub.StandInBackend;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: runs the app hosted by Robolectric against the stand-in backend in this process,
 * doing what a user does (typing, clicking) and waiting for the app's worker thread.
 */
public final class AppRun {

	public static final String PIN = "1234";

	/** Screens started through this helper, paused when the next test begins so that their polling stops. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	private AppRun() {
	}

	/** A fresh stand-in backend on a free port, with AppConfig.serverHost pointing at it. */
	public static StandInBackend backend() throws Exception {
		for (ActivityController<?> controller : started) {
			try {
				controller.pause();
			} catch (RuntimeException alreadyPaused) {
			}
		}
		started.clear();
		StandInBackend backend = new StandInBackend(StandInBackend.DEFAULT_EMAIL, StandInBackend.DEFAULT_PASSWORD).start(0);
		AppConfig.serverHost = "us://127.0.0.1:" + backend.port();
		return backend;
	}

	/** Idles the main looper until the condition holds (the worker posts its results there). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the activity that {@code from} asked for, as the platform would, and returns it. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	/** As next, with the controller that drives the started activity's life cycle. */
	public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
				&& type.getName().equals(started[0].getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
		AppRun.started.add(controller);
		return controller;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the shown view whose text is {@code text}. */
	public static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view " + text, view);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The message of the latest dialog shown, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Logs in through the login screen and returns the dashboard it opens. */
	public static DashboardActivity login() {
		return loginController().get();
	}

	/** As login, with the dashboard's controller. */
	public static ActivityController<DashboardActivity> loginController() {
		return nextController(submitLogin(), DashboardActivity.class);
	}

	/** Opens the login screen, fills in its form and presses the login button. */
	public static LoginActivity submitLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitLogin(login);
		return login;
	}

	/** Fills in the shown login form with the stand-in's account and presses the login button. */
	public static void submitLogin(LoginActivity login) {
		type(login, R.id.email_box, StandInBackend.DEFAULT_EMAIL);
		type(login, R.id.password_box, StandInBackend.DEFAULT_PASSWORD);
		type(login, R.id.pin_box, PIN);
		click(login, "Log in");
	}

	/** Chooses the options menu item (it must be in the menu the screen shows) and returns the screen it opens. */
	public static <T extends Activity> T menu(Activity from, int itemId, Class<T> type) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(from);
		from.onCreateOptionsMenu(menu);
		assertNotNull("no menu item", menu.findItem(itemId));
		shadowOf(from).clickMenuItem(itemId);
		// Leaving the dashboard starts the next screen 100 ms later.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return next(from, type);
	}

	/** Hands the result of {@code chosen}, once finished, back to the activity that started it for a result. */
	public static void result(Activity from, Activity chosen) {
		waitFor(chosen::isFinishing);
		shadowOf(from).receiveResult(chosen.getIntent(), shadowOf(chosen).getResultCode(), shadowOf(chosen).getResultIntent());
	}

	/** Waits until the image has shown {@code count} different bitmaps (video frames) and returns the last one. */
	public static android.graphics.Bitmap waitForFrames(android.widget.ImageView image, int count) {
		java.util.Set<Object> frames = new java.util.HashSet<>();
		waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& frames.add(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap()) && frames.size() >= count);
		return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
