package it.ixdevex.wer;

import it.ixdevex.wer.stub.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run the app hosted by Robolectric against a fresh stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = AppRun.backend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}
}
