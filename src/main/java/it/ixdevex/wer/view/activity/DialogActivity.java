/*
 * Activity that shows a message with the title and body taken from the "dialTitle" and "dialBody"
 * intent extras. Its OK button closes it through DialogCloseListener, and it calls
 * WeRApplication.setInForeground when paused.
 */
package it.ixdevex.wer.view.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

public class DialogActivity extends BaseActivity {
  TextView bodyText;
  Button okButton;

  @Override
  protected final void setupLayout() {
    presenter = new DialogPresenter(this, getApplication(), this);
  }

  @Override
  public final ActivityScreen getCurrentScreen() {
    return ActivityScreen.DIALOG_ACTIVITY;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Turns off the inherited showPinOnResume flag for this screen.
    showPinOnResume = false;
    setContentView(R.layout.dialog_activity);
    bodyText = (TextView) findViewById(R.id.TextView01);
    okButton = (Button) findViewById(R.id.ButtonOk);
    okButton.setOnClickListener(new DialogCloseListener(this));
    setTitle(getIntent().getStringExtra("dialTitle"));
    bodyText.setText(getIntent().getStringExtra("dialBody"));
  }

  @Override
  protected void onPause() {
    super.onPause();
    WeRApplication.setInForeground();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
