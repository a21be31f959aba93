/*
 * Shows the about screen with the user's id from AboutPresenter, the app name and the app version.
 * The panel type row appears only in demo mode. setupLayout supplies the presenter that onCreate
 * later casts to AboutPresenter.
 */
package it.ixdevex.wer.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.presenter.AboutPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

public class AboutActivity extends BaseActivity {
	private TextView emailText, panelTypeText, titleText;
	private TableRow panelTypeRow;
		
	@Override
	protected final void setupLayout() {
		this.presenter = new AboutPresenter(this);
	}
	
	@Override
	public final ActivityScreen getCurrentScreen() {
		return ActivityScreen.ABOUT;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enforcePortrait();
		setContentView(R.layout.about);

		emailText = (TextView) findViewById(R.id.user_email);
		// The cast assumes presenter already holds the AboutPresenter assigned in setupLayout, and
		// the returned user must be non-null or getUserId throws.
		User user = ((AboutPresenter)this.presenter).getUser();
		emailText.setText(user.getUserId());

		panelTypeText = (TextView) findViewById(R.id.panel_type_text);
		titleText = (TextView) findViewById(R.id.app_title);
		titleText.setText(AppConfig.appName);
		panelTypeRow = (TableRow) findViewById(R.id.panel_type_table_row);

		if (!AppConfig.demoMode) {
			// Outside demo mode the whole row is removed from the layout with GONE, so the panel
			// type text is never filled in.
			panelTypeRow.setVisibility(View.GONE);
		} 
		else {
			panelTypeText.setText(getResources().getString(R.string.panel_type_WeR));
		}
		// Get the app version name and display it
		String versionName = AndroidUtils.getAppVersion();
		TextView appVersion = (TextView) findViewById(R.id.app_version);
		appVersion.setText(versionName);
	}
}
