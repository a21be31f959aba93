/*
 * Checks under Robolectric that the app runs with its own application class and that a freshly
 * set-up login screen shows its email, password and PIN boxes and prefills the server address box
 * with the configured host.
 */
package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import it.ixdevex.wer.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void launcherShowsLoginForm() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof WeRApplication);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// isShown is true only when the box and every ancestor are visible, so merely being
		// present in the layout is not enough.
		for (int id : new int[] {R.id.email_box, R.id.password_box, R.id.pin_box}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertNotNull(activity.findViewById(R.id.server_url_box));
		// Compares against the current value of the static AppConfig.serverHost, which other tests
		// in this package also assign.
		assertEquals(AppConfig.serverHost, ((EditText) activity.findViewById(R.id.server_url_box)).getText().toString());
	}
}
