package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.stub.StandInBackend;
import it.ixdevex.wer.view.activity.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StandInBackend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.backend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void loginStoresUserAndOpensDashboard() {
		DashboardActivity dashboard = AppRun.login();
		assertNotNull(dashboard);
		assertEquals(StandInBackend.DEFAULT_EMAIL, SessionManager.getInstance().getUser().getUserId());
		assertEquals(StandInBackend.PANEL_ID, SessionManager.getInstance().getUser().getName());
	}
}
