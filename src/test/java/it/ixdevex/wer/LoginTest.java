package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.stub.StandInBackend;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.InsertPinActivity;
import it.ixdevex.wer.view.activity.LoginActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LoginTest extends AppTest {

	@Test
	public void loginStoresUserAndOpensDashboard() {
		AppRun.login();
		assertEquals(StandInBackend.DEFAULT_EMAIL, SessionManager.getInstance().getUser().getUserId());
		assertEquals(StandInBackend.PANEL_ID, SessionManager.getInstance().getUser().getName());
	}

	@Test
	public void wrongPasswordShowsLoginError() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppRun.type(login, R.id.email_box, StandInBackend.DEFAULT_EMAIL);
		AppRun.type(login, R.id.password_box, "wrong");
		AppRun.type(login, R.id.pin_box, AppRun.PIN);
		AppRun.click(login, "Log in");
		String expected = login.getString(R.string.wrong_password_dialog_title);
		// The refusal arrives asynchronously, so the test polls until the dialog's message equals
		// the wrong-password title string.
		AppRun.waitFor(() -> expected.equals(AppRun.dialogMessage()));
		assertNull(SessionManager.getInstance().getUser());
	}

	/** An address without the plain-HTTP mark goes over HTTPS only: a failed secure login is not sent again in plain text. */
	@Test
	public void failedSecureLoginIsNotRetriedOverPlainHttp() throws Exception {
		// A server that ends every connection, noting any that begins as a plain HTTP request.
		AtomicBoolean plain = new AtomicBoolean();
		// Port 0 picks any free port, and binding to the loopback address lets the app reach it as
		// 127.0.0.1.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (true) {
					// Leaving this try block closes the accepted socket, so every connection ends
					// after at most four bytes are read.
					try (Socket socket = server.accept()) {
						byte[] start = new byte[4];
						// A TLS handshake does not begin with the ASCII bytes POST, so only a
						// plain HTTP request sets the flag.
						if (socket.getInputStream().read(start) == 4 && "POST".equals(new String(start))) {
							plain.set(true);
						}
					} catch (IOException closed) {
						// Closing the server socket at the end of the outer block makes accept
						// throw, which ends this thread.
						return;
					}
				}
			}).start();
			// The address has no plain-HTTP mark, so the app must try only the secure path.
			AppConfig.serverHost = "127.0.0.1:" + server.getLocalPort();
			LoginActivity login = AppRun.submitLogin();
			// A closed progress dialog means the login attempt has finished before the outer block
			// closes the server.
			AppRun.waitFor(() -> !login.getDialogManager().isProgressShowing());
		}
		assertFalse(plain.get());
		assertNull(SessionManager.getInstance().getUser());
	}

	@Test
	public void invalidFormShowsItsDialogAndSendsNothing() {
		// Each row holds email, password, PIN, server address and the name of the string whose
		// text the dialog must show; each row breaks exactly one field: an email without @, an
		// empty password, a three-digit PIN or an empty address.
		String[][] cases = {
				{"user.example.com", "password", "1234", "x", "invalid_email_dialog_title"},
				{"user@example.com", "", "1234", "x", "missing_password_dialog_title"},
				{"user@example.com", "password", "123", "x", "missing_pincode_dialog_title"},
				{"user@example.com", "password", "1234", "", "missing_url_dialog_title"}};
		// One login screen serves every row, and every box is retyped each round so a bad value
		// from the previous row does not carry over.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (String[] form : cases) {
			AppRun.type(login, R.id.email_box, form[0]);
			AppRun.type(login, R.id.password_box, form[1]);
			AppRun.type(login, R.id.pin_box, form[2]);
			AppRun.type(login, R.id.server_url_box, form[3]);
			AppRun.click(login, "Log in");
			// The table holds resource names, so each is resolved to its id at run time.
			int id = login.getResources().getIdentifier(form[4], "string", login.getPackageName());
			assertEquals(login.getString(id), AppRun.dialogMessage());
			// No progress dialog means the invalid form started no request.
			assertFalse(login.getDialogManager().isProgressShowing());
			((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
		}
	}

	@Test
	public void pinUnlockAfterLeavingTheApp() {
		ActivityController<DashboardActivity> controller = AppRun.loginController();
		DashboardActivity dashboard = controller.get();
		// Home pressed: the dashboard is left without starting another screen.
		controller.userLeaving().pause().stop().restart().start().resume();
		// Returning to the foreground after leaving makes the dashboard start the PIN screen.
		InsertPinActivity pin = AppRun.next(dashboard, InsertPinActivity.class);
		enterPin(pin, "9999");
		// A wrong PIN shows the error text and empties the last digit box, pin3.
		assertEquals(View.VISIBLE, pin.findViewById(R.id.wrong_passoword).getVisibility());
		assertEquals("", ((EditText) pin.findViewById(R.id.pin3)).getText().toString());
		enterPin(pin, AppRun.PIN);
		// The right PIN finishes the lock screen and hides the error text again.
		assertTrue(pin.isFinishing());
		assertEquals(View.GONE, pin.findViewById(R.id.wrong_passoword).getVisibility());

		// The screen going off counts as leaving the app too.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Runs the screen-off broadcast's receivers before the dashboard is paused and resumed.
		ShadowLooper.idleMainLooper();
		// After the screen went off, a plain pause and resume is enough to bring the lock back.
		controller.pause().resume();
		AppRun.next(dashboard, InsertPinActivity.class);
	}

	@Test
	public void logoutFromPinScreenClearsPushTokenAndUser() {
		AppRun.login();
		// The lock screen is built directly over the logged-in session rather than reached by
		// leaving the app.
		InsertPinActivity pin = Robolectric.buildActivity(InsertPinActivity.class).setup().get();
		AppRun.click(pin, "Log out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming logout moves from the lock screen to the login screen.
		LoginActivity login = AppRun.next(pin, LoginActivity.class);
		// Logout sent an empty push token to the backend, and the stored user is gone.
		assertEquals("", backend.getPushToken());
		assertNull(SessionManager.getInstance().getUser());

		// The address the login screen keeps for the next login still marks plain HTTP.
		AppRun.submitLogin(login);
		// Reaching the dashboard shows the second login got through on the address the screen
		// kept.
		AppRun.next(login, DashboardActivity.class);
	}

	/**
	 * Appends every digit to the first box, pin0, and leaves the screen's own text handling to
	 * fill the rest; idling the main looper for 200 ms then runs the delayed work the assertions
	 * after each call depend on.
	 */
	private static void enterPin(InsertPinActivity pin, String digits) {
		EditText first = pin.findViewById(R.id.pin0);
		for (char digit : digits.toCharArray()) {
			first.append(String.valueOf(digit));
		}
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}
}
