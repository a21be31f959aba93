/*
 * Collects a four-digit PIN through four masked boxes, of which only the first takes focus and
 * input. onTextChanged appends each typed digit to enteredPin and echoes the digits into the
 * boxes, and onKey handles delete. Once four digits are collected, an InsertPinRunnable is posted
 * through PinPresenter after 50 ms. setWrongPinVisible and clearPinBoxes reset the entry after a
 * rejected PIN.
 */
package it.ixdevex.wer.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.presenter.PinPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;
import it.ixdevex.wer.view.PasswordMaskTransformation;

public class InsertPinActivity extends BaseActivity implements TextWatcher, View.OnKeyListener {
   private EditText[] pinBoxes = new EditText[4];
   private TextView wrongPinView;
   /**
    * Only used as the loop index while onCreate sets up the boxes.
    */
   private int currentBox = 0;
   /**
    * When true, onPause skips the presenter's onAppBackgrounded call.
    */
   boolean pinPending;
   boolean isFirstActivity;
   String enteredPin;
   /**
    * Set just before this class rewrites box 0, so the onTextChanged call that rewrite causes is
    * not counted as a new digit.
    */
   private boolean ignoreNextChange;

   public final void setWrongPinVisible(boolean value) {
      if(value) {
         this.clearPinBoxes();
         this.wrongPinView.setVisibility(View.VISIBLE);
      } else {
         this.wrongPinView.setVisibility(View.GONE);
      }

   }

   @Override
   public void afterTextChanged(Editable s) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   protected final void setupLayout() {
      this.presenter = new PinPresenter(this);
   }

   @Override
   public final ActivityScreen getCurrentScreen() {
      return ActivityScreen.INSERT_PIN;
   }

   /**
    * Box 0 is the only box with the text listener. Removing it while clearing keeps setText("")
    * from reaching onTextChanged, and it is added back afterwards.
    */
   public final void clearPinBoxes() {
      this.enteredPin = "";
      this.pinBoxes[0].removeTextChangedListener(this);

      for(int i = 0; i < this.pinBoxes.length; ++i) {
         this.pinBoxes[i].setText("");
      }

      this.pinBoxes[0].addTextChangedListener(this);
      this.pinBoxes[0].requestFocus();
   }

   @Override
   public void onBackPressed() {
      this.sendToBackground();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.enforcePortrait();
      AndroidUtils.turnScreenOn(this);
      this.setContentView(R.layout.insert_pin);
      AndroidUtils.log(Log.DEBUG, this.logTag, "onCreate");
      this.wrongPinView = (TextView)this.findViewById(R.id.wrong_passoword);
      this.isFirstActivity = this.getIntent().getBooleanExtra("isFirstActivity", false);
      this.showPinOnResume = false;
      this.enteredPin = "";
      this.pinBoxes[0] = (EditText)this.findViewById(R.id.pin0);
      this.pinBoxes[1] = (EditText)this.findViewById(R.id.pin1);
      this.pinBoxes[2] = (EditText)this.findViewById(R.id.pin2);
      this.pinBoxes[3] = (EditText)this.findViewById(R.id.pin3);
      this.currentBox = 0;

      // Only box 0 gets the key and text listeners. The others cannot take focus, so every
      // keystroke lands in box 0.
      while(this.currentBox < this.pinBoxes.length) {
         // Digits are masked and no cursor is shown.
         this.pinBoxes[this.currentBox].setInputType(InputType.TYPE_CLASS_NUMBER);
         this.pinBoxes[this.currentBox].setTransformationMethod(PasswordMaskTransformation.getInstance());
         this.pinBoxes[this.currentBox].setCursorVisible(false);
         if(this.currentBox == 0) {
            this.pinBoxes[this.currentBox].setOnKeyListener(this);
            this.pinBoxes[this.currentBox].addTextChangedListener(this);
            this.pinBoxes[this.currentBox].requestFocus();
         } else {
            this.pinBoxes[this.currentBox].setFocusable(false);
            this.pinBoxes[this.currentBox].setFocusableInTouchMode(false);
         }

         ++this.currentBox;
      }
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      boolean consume = false;
      // Delete is consumed and handled by hand: it removes the last digit from enteredPin and
      // clears that digit's box. Beyond four digits only the string is trimmed.
      if(event.getAction() == KeyEvent.ACTION_DOWN) {
         switch(keyCode) {
         case KeyEvent.KEYCODE_DEL:
            consume = true;
            int length = this.enteredPin.length();
            if(length > 0) {
               this.enteredPin = this.enteredPin.substring(0, length - 1);
               if(length <= 4) {
                  this.pinBoxes[length - 1].setText("");
               }
            }
            break;
         }
      }

      return consume;
   }

   public void onLogoutButtonClick(View v) {
      this.confirmLogout();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Skipped while a PIN is pending.
      if(!this.pinPending) {
         this.presenter.onAppBackgrounded();
      }

   }

   /**
    * Reads the last character of box 0, which holds the first digit plus the new one. With "3"
    * entered, typing 5 makes the text "35", and '5' is appended. Box 1 then shows 5, and box 0 is
    * reset to "3" under ignoreNextChange. Empty text, such as after a delete clears box 0, appends
    * nothing.
    */
   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      if(this.ignoreNextChange) {
         this.ignoreNextChange = false;
      } else {
         String enteredChar = s.toString();
         if(enteredChar.length() > 0) {
            this.enteredPin = this.enteredPin + enteredChar.charAt(enteredChar.length() - 1);
         }

         int pinLength = this.enteredPin.length();
         // Hides the wrong-PIN message as soon as a new entry starts.
         if(pinLength <= 1) {
            this.setWrongPinVisible(false);
         } else if(pinLength > 1 && pinLength <= 4) {
            char lastDigit = this.enteredPin.charAt(pinLength - 1);
            this.pinBoxes[pinLength - 1].setText(String.valueOf(lastDigit));
            char firstDigit = this.enteredPin.charAt(0);
            this.ignoreNextChange = true;
            this.pinBoxes[0].setText(String.valueOf(firstDigit));
            // The cursor is put at the end so the next keystroke is appended there, where
            // charAt(length - 1) reads it.
            this.pinBoxes[0].setSelection(this.pinBoxes[0].length());
            if(pinLength == 4) {
               this.presenter.postDelayed(new InsertPinRunnable(this), 50L);
            }
         }
      }

   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if(hasFocus) {
         // Shows the keyboard for box 0 each time the window regains focus.
         AndroidUtils.getInputMethodManager().showSoftInput(this.pinBoxes[0], 0);
      }

   }
}
