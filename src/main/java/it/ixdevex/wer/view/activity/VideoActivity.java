package it.ixdevex.wer.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.compat.actionbar.ActionBarCompat;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.presenter.PlayerState;
import it.ixdevex.wer.presenter.VideoPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.ActivityScreen;

import java.text.MessageFormat;

/**
 * Video player activity.
 */
public class VideoActivity extends MenuActivity implements DialogInterface.OnClickListener{
	private boolean     			landscape;
	private ImageView				videoImage;
	private RelativeLayout			frameTop;
	private RelativeLayout  		frameBottom;
	Button							playStopButton;
	private Button                  sendVideoButton;
	/**
	 * The countdown text shown by startTimer()
	 */
	TextView                        timerText;
	private TextView				loadingText;
	private Bitmap 					previewBitmap;
	private HistoryEvent 			event;
	private String 					deviceName;

	/**
	 * Gives helper classes access to the video presenter
	 * @param activity	The video activity
	 * @return	The presenter of the activity
	 */
	static VideoPresenter getPresenter(VideoActivity activity) {
		return (VideoPresenter) activity.presenter;
	}
	
	private void setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.video_title_view);
		if (textView != null) {
			textView.setText(title);
		}
	}
	
	private void updatePlayState(PlayerState playerState) {
		// Update the image: either play the current preview or make the animation progress
		if (previewBitmap == null || playerState != PlayerState.PLAYING) {
			// Display the animation
			if (playerState == PlayerState.PLAYING) {
				setLoadingVisible(true);
			} else {
				setLoadingVisible(false);
			}
		} else {
			// Display the preview
			videoImage.setImageBitmap(previewBitmap);
		}
	}

	/**
	 * Must run after every setContentView, because swapping the layout replaces all views and the
	 * fields would still point at the old ones.
	 */
	private void initViews() {
        videoImage = (ImageView)findViewById(R.id.video_image);
		playStopButton = (Button)findViewById(R.id.play_stop_button);
		sendVideoButton = (Button)findViewById(R.id.send_Video);
		timerText = (TextView)findViewById(R.id.timer);
        loadingText   = (TextView) findViewById(R.id.video_loading);
        loadingText.setVisibility(TextView.INVISIBLE);
        if(deviceName != null){
        	setTitle(deviceName);
        }		
	}
	
	/**
	 * Sets the preview bitmap, i.e. the image to be shown while loading a video
	 * @param bitmap	The preview
	 */
	public final void setPreviewBitmap(Bitmap bitmap) {
		videoImage.setImageBitmap(bitmap);
		// Kept so updatePlayState can show it while playing. onPause clears it.
		previewBitmap = bitmap;
	}
	
	/**
	 * Updates the UI for the the play/stop button
	 * @param playerState	The state of  the video player
	 */
	public final void updatePlayButton(PlayerState playerState) {
		if (playerState == PlayerState.PLAYING) {		
			playStopButton.setBackgroundResource(R.drawable.stop_button);
		} else {
			playStopButton.setBackgroundResource(R.drawable.play_button);
		}
	}
	
	/**
	 * Sets the UI in wait mode
	 * @param visible	True if the wating feedback has to be shown, false if it has to be hidden
	 */
	public final void setLoadingVisible(boolean visible) {
		loadingText.setVisibility(visible ? TextView.VISIBLE : TextView.INVISIBLE);
	}

	/**
	 * Shows the landscape layout
	 * @param playerState	The state of the video player
	 */
	public final void showLandscape(PlayerState playerState) {
		// Show the landscape layout
		setContentView(R.layout.video_landscape);

		// These frames are looked up only here. setControlsVisible relies on them, so it needs
		// showLandscape to have run first.
		frameTop = (RelativeLayout) findViewById(R.id.frame_top);
		frameBottom = (RelativeLayout) findViewById(R.id.frame_bottom);
		
		initViews();
		updatePlayState(playerState);

		// Only the landscape layout gets the touch listener that shows and hides the controls.
		videoImage.setOnTouchListener(new VideoTouchListener(this));

	}
	
	/**
	 * Sets the visibility of the footer and the header containing the title, etc.
	 * @param visible	True to set the header and the footer visible
	 */
	public final void setControlsVisible(boolean visible) {
		if (visible) {
			frameTop.setVisibility(RelativeLayout.VISIBLE);
			frameBottom.setVisibility(RelativeLayout.VISIBLE);
		} else {
			frameTop.setVisibility(RelativeLayout.GONE);
			frameBottom.setVisibility(RelativeLayout.GONE);
		}
		updateActionBar(visible);
	}

	
	/**
	 * Shows the portrait layout
	 * @param playerState	The state of the video player
	 */
	public final void showPortrait(PlayerState playerState) {
		// Show the portrait layout
		setContentView(R.layout.video);
		initViews();
		updatePlayState(playerState);
	}
	
	/**
	 * Updates the visibility of the UI controls for the sending of a video
	 * @param visible	True to show the controls, false to hide them
	 */
	public final void setSendVisible(boolean visible) {
		if(visible) {
			sendVideoButton.setVisibility(Button.VISIBLE);
		} else {
			sendVideoButton.setVisibility(Button.GONE);
		}
	}

	/**
	 * Shows the action bar, or hides it when in landscape
	 * @param visible	True to show the action bar
	 */
	public final void updateActionBar(boolean visible) {
			// The action bar is hidden only in landscape and only on Honeycomb or newer. Showing
			// it works in either orientation.
			landscape = getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE;
			if(AndroidUtils.isHoneycombOrNewer()) {
				ActionBarCompat actionBar = new ActionBarCompat(VideoActivity.this);
				if(visible) {
					actionBar.show();
				} else {
					if(landscape){
						actionBar.hide();
					}
				}
			}
	}
	
	@Override
	protected final void setupLayout() {
		presenter = new VideoPresenter(this);
	}

	@Override
	public final ActivityScreen getCurrentScreen() {
		return ActivityScreen.VIDEO;
	}
	
	/**
	 * Shows the place holder image
	 */
	public final void showPlaceholder(){
		videoImage.setImageResource(R.drawable.video_place_holder_empty);
	}
	
	/**
	 * Disables the play/stop button and starts the countdown
	 */
	public final void startTimer(){
		// Play/stop stays disabled while the countdown runs in timerText.
		playStopButton.setEnabled(false);
		timerText.setVisibility(View.VISIBLE);
		new VideoCountdownTimer(this).start();
	}
	
    @Override
    public void onBackPressed() {
    	((VideoPresenter)presenter).goBack();
		super.onBackPressed();
    }
    
    @Override
	public void onClick(DialogInterface dialog, int button) {
		switch (button) {
		case DialogInterface.BUTTON_POSITIVE:
			// The confirm dialog's positive button shows progress and starts the fetch. The
			// negative button only closes the dialog.
			dialogManager.showLoadingCancelable(this, getResources().getString(R.string.sendingVideoProgressDialog));
			((VideoPresenter)presenter).sendVideo();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.cancel();
			break;
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Runs instead of a restart only when the activity handles orientation changes itself. The
    	// presenter then gets the new orientation.
    	landscape = newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE;

    	AndroidUtils.log(Log.DEBUG, logTag, "newConfig.orientation="+newConfig.orientation);

    	// Handle the orientation change    	
    	super.onConfigurationChanged(newConfig);

    	((VideoPresenter)presenter).onConfigurationChanged(newConfig);

    	((VideoPresenter)presenter).refreshVideoMenu();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video);

		lockPortrait = false;
		
		logoutOnPause = true;
		
		// The presenter gets the starting orientation at once, so the first layout matches the
		// device.
		((VideoPresenter)presenter).onConfigurationChanged(getResources().getConfiguration());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The preview is dropped on pause. resetPlayer runs only when a preview had been set.
		if (previewBitmap != null) {
			previewBitmap = null;
			((VideoPresenter)presenter).resetPlayer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
												
		// Get the event from the intent extra
		Intent intent = getIntent();
		
		// The extra must be a HistoryEvent or absent. When absent, null is passed to setVideo.
		event = (HistoryEvent)intent.getSerializableExtra("event");  
		
		// Defaults to false when the extra is missing. The value goes to setSuspended.
		boolean useLastSession = intent.getBooleanExtra("useLastSession",false);
		deviceName = intent.getStringExtra("deviceName");
		
		((VideoPresenter)presenter).setVideo(event);
		((VideoPresenter)presenter).setSuspended(useLastSession);
		
		
		if(deviceName != null){							
			setTitle(deviceName);
		}      
		
		((VideoPresenter)presenter).refreshVideoMenu();       
	}
	
    /**
     * Handles the pressed on the send video button
     * @param view	The pressed button
     */
	public void sendVideo(View view) {
		String sendDialogTitle = getResources().getString(R.string.sendVideoDialogTitle);
		// MessageFormat fills the value of the user's phone field, which getPin reads, into the placeholder of the dialog body.
		String sendDialogBody = MessageFormat.format(getResources().getString(R.string.sendVideoDialogBody), presenter.getSettings().getUser().getPin());
	 	dialogManager.showOkCancelDialog(this, this, sendDialogTitle, sendDialogBody);
	}
	
	/**
	 * Handles the play/stop of the video
	 * @param view	The pressed button
	 */
	public void stopPlayVideo(View view) {
		((VideoPresenter)presenter).togglePlayback();
	} 
}
