package it.ixdevex.wer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.ixdevex.wer.device.CameraDevice;
import it.ixdevex.wer.device.FrameAnimation;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.utils.DataUtils;
import it.ixdevex.wer.view.activity.CamerasActivity;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.VideoActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideoTest extends AppTest {

	@Before
	public void acceptTerms() {
		backend.acceptTerms();
	}

	@Test
	public void cameraLiveVideoShowsFramesInTurnUntilStopped() {
		DashboardActivity dashboard = AppRun.login();
		CamerasActivity cameras = AppRun.menu(dashboard, R.id.menu_video, CamerasActivity.class);
		LinearLayout list = cameras.findViewById(R.id.cameraList);
		AppRun.waitFor(() -> list.getChildCount() > 0);
		assertEquals(1, list.getChildCount());
		assertEquals("Garden camera", ((TextView) list.getChildAt(0).findViewById(R.id.camera_name)).getText().toString());

		list.getChildAt(0).performClick();
		VideoActivity video = AppRun.next(cameras, VideoActivity.class);
		assertEquals("Garden camera", ((TextView) video.findViewById(R.id.video_title_view)).getText().toString());
		ImageView image = video.findViewById(R.id.video_image);
		AppRun.click(video, "Play / Stop");
		// Two replies of four frames each, shown one after another.
		assertEquals(32, AppRun.waitForFrames(image, 6).getWidth());
		AppRun.click(video, "Play / Stop");
		AppRun.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.video_place_holder_empty);
		AppRun.waitFor(() -> !backend.lastCall("StopVideo").isEmpty());
	}

	@Test
	public void repliesWithoutFramesShowTheirMessage() {
		AppRun.login();
		// A camera the panel no longer has: StartVideo answers a code (30) instead of a session id.
		SessionManager.getInstance().setCamera(new CameraDevice("99", "Old camera", 23, "", 0,
				false, false, false, false, false, false, null, null, null));
		VideoActivity live = Robolectric.buildActivity(VideoActivity.class).setup().get();
		AppRun.click(live, "Play / Stop");
		AppRun.waitFor(() -> live.getString(R.string.responseCameraDeleted).equals(AppRun.dialogMessage()));

		// A recorded clip the server does not have: "No video for Guid ..." on the first load.
		HistoryEvent event = new HistoryEvent("3", "Garden camera", 23, 412);
		event.setDescription("clip-404");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("event", event);
		VideoActivity clip = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		AppRun.click(clip, "Play / Stop");
		AppRun.waitFor(() -> clip.getString(R.string.ResponseNoVideoForGuid).equals(AppRun.dialogMessage()));
	}

	@Test
	public void clipFormatGivesFramesInOrderWithEndCodeAndDelay() throws Exception {
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		clip.write("02".getBytes());
		clip.write(2);
		clip.write("00C8".getBytes());
		for (int width : new int[] {4, 8}) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(width, 3, BufferedImage.TYPE_INT_RGB), "png", png);
			clip.write(String.format("%08X", png.size()).getBytes());
			png.writeTo(clip);
		}
		FrameAnimation frames = DataUtils.createEcopImage(clip.toByteArray());
		assertEquals(2, frames.getFrames().length);
		assertEquals(4, frames.getFrames()[0].getWidth());
		assertEquals(8, frames.getFrames()[1].getWidth());
		assertEquals(200, frames.getFrameCount());
		assertEquals(2, frames.getState());
		assertTrue(frames.isStarted());
	}
}
