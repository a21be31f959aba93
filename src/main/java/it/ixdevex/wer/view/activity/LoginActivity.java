/*
 * Login form that collects email, password, a four-digit PIN and a server URL, checks them locally
 * and passes them to LoginPresenter.login behind a cancelable loading dialog. onCreate prefills
 * the fields from the logged-in user or from the saved or configured server URL, and shows or
 * hides parts of the form according to AppConfig flags. With a debugger attached, it offers a
 * chooser over AndroidUtils.getAccounts(), and a pick fills all fields through onClick. onResume
 * closes the screen once the presenter reports a login.
 */
package it.ixdevex.wer.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.presenter.LoginPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.DataUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

public class LoginActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnTouchListener {
   private TextView loginTitle;
   private TextView emailLabel;
   private TextView passwordLabel;
   private TextView pinLabel;
   private TextView serverUrlLabel;
   private EditText emailBox;
   private EditText passwordBox;
   private EditText pinBox;
   private EditText serverUrlBox;
   private TableRow serverUrlRow;
   private AlertDialog userDialog;

   /**
    * Overwrites all four fields, including the server URL, even when its row is hidden.
    */
   private void fillFields(User user) {
      this.emailBox.setText(user.getUserId());
      this.passwordBox.setText(user.getPassword());
      this.pinBox.setText(user.getPin());
      this.serverUrlBox.setText(user.getWebsite());
   }

   @Override
   protected final void setupLayout() {
      this.presenter = new LoginPresenter(this);
   }

   @Override
   public final ActivityScreen getCurrentScreen() {
      return ActivityScreen.LOGIN;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Reacts only to the account chooser. which indexes the same getAccounts() array that
      // supplied the labels, so both calls must return accounts in the same order.
      if(dialog == this.userDialog) {
         this.fillFields(AndroidUtils.getAccounts()[which]);
         dialog.dismiss();
      }

   }

   public void onClickDnsInfo(View v) {
      this.dialogManager.showIconDialog(this, this.getString(R.string.info), this.getString(R.string.dns_info), R.drawable.info);
   }

   public void onClickPinCodeInfo(View v) {
      this.dialogManager.showIconDialog(this, this.getString(R.string.info), this.getString(R.string.pin_info), R.drawable.info);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.enforcePortrait();
      this.forcePinCheck = true;
      this.setContentView(R.layout.login);
      this.loginTitle = (TextView)this.findViewById(R.id.login_title_text);
      this.emailLabel = (TextView)this.findViewById(R.id.textViewEmail);
      this.passwordLabel = (TextView)this.findViewById(R.id.textViewPassword);
      this.pinLabel = (TextView)this.findViewById(R.id.textViewPincode);
      this.serverUrlLabel = (TextView)this.findViewById(R.id.textViewServerUrl);
      this.emailBox = (EditText)this.findViewById(R.id.email_box);
      this.passwordBox = (EditText)this.findViewById(R.id.password_box);
      // Both secret fields are emptied on touch; see onTouch.
      this.passwordBox.setOnTouchListener(this);
      this.pinBox = (EditText)this.findViewById(R.id.pin_box);
      this.pinBox.setOnTouchListener(this);
      this.serverUrlBox = (EditText)this.findViewById(R.id.server_url_box);
      // In strict mode the labels are hidden and their text becomes the field hints.
      if(AppConfig.strictMode) {
         this.emailLabel.setVisibility(View.GONE);
         this.passwordLabel.setVisibility(View.GONE);
         this.pinLabel.setVisibility(View.GONE);
         this.serverUrlLabel.setVisibility(View.GONE);
         this.emailBox.setHint(this.emailLabel.getText());
         this.passwordBox.setHint(this.passwordLabel.getText());
         this.pinBox.setHint(this.pinLabel.getText());
         this.serverUrlBox.setHint(this.serverUrlLabel.getText());
      }

      this.serverUrlRow = (TableRow)this.findViewById(R.id.server_url_table_row);
      this.passwordBox.setTypeface(Typeface.DEFAULT);
      this.pinBox.setTypeface(Typeface.DEFAULT);
      // Without a login, the saved SERVER_URL preference is used with its trailing slash removed.
      // If it is empty, AppConfig.serverHost is used, and if both are empty the box stays blank.
      if(this.presenter.isLoggedIn()) {
         this.fillFields(this.presenter.getSettings().getUser());
      } else {
         String lastServerUrl = this.presenter.getSettings().getDefaultPreferences().getString("SERVER_URL", "");
         if(lastServerUrl.length() > 0) {
            lastServerUrl = DataUtils.removeTrailingSlash(lastServerUrl);
            this.serverUrlBox.setText(lastServerUrl);
         } else if(AppConfig.serverHost.length() > 0) {
            this.serverUrlBox.setText(AppConfig.serverHost);
         }
      }

      // The URL row is only shown in debug mode, but onLoginButtonClick still reads and requires
      // its value, so the prefill above has to supply it.
      if(!AppConfig.debugMode) {
         this.serverUrlRow.setVisibility(View.GONE);
      }

      if(!AppConfig.offlineMode) {
         // INVISIBLE hides the title but keeps its space.
         this.loginTitle.setVisibility(View.INVISIBLE);
      }

      // With a debugger attached, the account chooser is opened first, followed by the debug
      // warning.
      if(AndroidUtils.isDebuggerAttached()) {
         CharSequence[] userNames = new CharSequence[AndroidUtils.getAccounts().length];

         for(int i = 0; i < userNames.length; ++i) {
            userNames[i] = AndroidUtils.getAccounts()[i].toString();
         }

         this.userDialog = this.dialogManager.showSingleChoiceDialog(this, "Select User:", userNames, this);
      }

      if(AndroidUtils.isDebuggerAttached()) {
         this.dialogManager.showIconDialog(this, "Warning", "Application is on DEBUG MODE", R.drawable.action_warning);
      }

   }

   public void onLoginButtonClick(View v) {
      String email = this.emailBox.getText().toString();
      String password = this.passwordBox.getText().toString();
      String pincode = this.pinBox.getText().toString();
      String serverUrl = this.serverUrlBox.getText().toString();
      // Only requires an '@' and a '.' somewhere, so "a.b@c" passes. Checks run in order: email,
      // password, a PIN of exactly four characters, then server URL. The first failure shows its
      // dialog, focuses that field and stops the login.
      boolean isValid = email != null && email.indexOf("@") >= 0 && email.indexOf(".") >= 0;
      if(!isValid) {
         this.dialogManager.showErrorDialog(this, this.getResources().getString(R.string.invalid_email_dialog_title));
         this.emailBox.requestFocus();
      } else if(password.length() == 0) {
         this.dialogManager.showErrorDialog(this, this.getResources().getString(R.string.missing_password_dialog_title));
         this.passwordBox.requestFocus();
         isValid = false;
      } else if(pincode.length() != 4) {
         this.dialogManager.showErrorDialog(this, this.getResources().getString(R.string.missing_pincode_dialog_title));
         this.pinBox.requestFocus();
         isValid = false;
      } else if(serverUrl.length() == 0) {
         this.dialogManager.showErrorDialog(this, this.getResources().getString(R.string.missing_url_dialog_title));
         this.serverUrlBox.requestFocus();
         isValid = false;
      }

      if(isValid) {
         this.dialogManager.showLoadingCancelable(this, this.getResources().getString(R.string.logging_in));
         ((LoginPresenter)this.presenter).login(email, password, pincode, serverUrl);
      }

   }

   @Override
   protected void onResume() {
      this.presenter.getAlarmSoundPlayer().stopAndRelease(this.logTag + ".onResume");
      super.onResume();
      // Any resume that finds a session closes this screen.
      if(this.presenter.isLoggedIn()) {
         this.finish();
      }

   }

   /**
    * Every touch event on the password or PIN box clears it, since the action is not checked.
    * Returning false lets the EditText still handle the touch for focus and the keyboard.
    */
   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if(view == this.passwordBox) {
         ((EditText)view).setText("");
      }

      if(view == this.pinBox) {
         ((EditText)view).setText("");
      }

      return false;
   }
}
