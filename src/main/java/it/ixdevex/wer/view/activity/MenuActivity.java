/*
 * Base for screens that share the options menu: it styles the action bar on Honeycomb and later,
 * and it inflates one of two menu resources depending on the session user. It also turns a menu
 * choice into a move to another screen. Each choice is checked against getCurrentScreen, so
 * picking the screen already shown does nothing. Otherwise it builds shared extras, starts the
 * target and stops the alarm sound.
 */
package it.ixdevex.wer.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.compat.actionbar.ActionBarCompat;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

import java.util.ArrayList;

public abstract class MenuActivity extends BaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // setTheme only affects views inflated after it, so the action bar is prepared before
    // super.onCreate and any later setContentView; older platforms keep the default theme.
    if (AndroidUtils.isHoneycombOrNewer())
    {
      setTheme(android.R.style.Theme_WithActionBar);
      ActionBarCompat actionBarCompat = new ActionBarCompat(this);
      actionBarCompat.disableHome();
      BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                                                                                          R.drawable.action_bar_bg));
      actionBarCompat.setBackground(bg);
      actionBarCompat.disableTitle();
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // No items are added unless lockPortrait is set, yet true is still returned; users whose
    // isSelectedEnabled is false get app_menu_no_se instead of app_menu.
    if (lockPortrait)
    {
      MenuInflater inflater = getMenuInflater();
      if (SessionManager.getInstance().getUser().isSelectedEnabled())
      {
        inflater.inflate(R.menu.app_menu, menu);
      }
      else
      {
        inflater.inflate(R.menu.app_menu_no_se, menu);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();

    // The video screen is finished here, but the code goes on, so the chosen screen is still
    // started below.
    if (getCurrentScreen() == ActivityScreen.VIDEO)
    {
      finish();
    }

    // When leaving the dashboard, queued status requests are cancelled first.
    if (getCurrentScreen() == ActivityScreen.DASHBOARD)
    {
      presenter.cancelTasks(TaskType.GET_STATUS);
    }

    // History, video, devices and smart home receive these extras; isStartActivityDelayed is added
    // only when leaving the dashboard.
    Bundle extras = new Bundle();
    extras.putBoolean("shouldRefreshList", true);
    if (getCurrentScreen() == ActivityScreen.DASHBOARD)
    {
      extras.putBoolean("isStartActivityDelayed", true);
    }

    // One else-if chain: only the first matching item runs, and a branch is skipped when its
    // screen is already showing. Status takes no extras and uses startActivityClearTop.
    if (itemId == R.id.menu_status && getCurrentScreen() != ActivityScreen.DASHBOARD)
    {
      Intent intent = new Intent(this, DashboardActivity.class);
      startActivityClearTop(intent);
    }
    else

    if (itemId == R.id.menu_history && getCurrentScreen() != ActivityScreen.HISTORY)
    {
      presenter.getSettings().setAlerts(null);
      Intent intent = new Intent(this, HistoryActivity.class);
      intent.putExtras(extras);
      // Coming from the history video screen, history is started with plain startActivity; any
      // other origin uses startActivityNoHistory.
      if (getCurrentScreen() == ActivityScreen.HISTORY_WATCH_VIDEO)
      {
        startActivity(intent);
      }
      else
      {
        startActivityNoHistory(intent);
      }
    }
    else

    if (itemId == R.id.menu_video && getCurrentScreen() != ActivityScreen.CAMERAS)
    {
      Intent intent = new Intent(this, CamerasActivity.class);
      intent.putExtras(extras);
      startActivityNoHistory(intent);
    }
    else

    if (itemId == R.id.menu_settings && getCurrentScreen() != ActivityScreen.SETTINGS)
    {
      Intent intent = new Intent(this, SettingsActivity.class);
      startActivityNoHistory(intent);
    }
    else

    if (itemId == R.id.menu_devices && getCurrentScreen() != ActivityScreen.DEVICES)
    {
      Intent intent = new Intent(this, DevicesActivity.class);
      intent.putExtras(extras);
      startActivityNoHistory(intent);
    }
    else

    if (itemId == R.id.menu_smart_home && getCurrentScreen() != ActivityScreen.SMART_HOME)
    {
      Intent intent = new Intent(this, SmartHomeActivity.class);
      intent.putExtras(extras);
      startActivityNoHistory(intent);
    }
    else
    {
      // Unknown items and taps on the current screen end here, skipping the alarm stop below.
      return true;
    }

    presenter.getAlarmSoundPlayer().stopAndRelease(logTag + ".onOptionsItemSelected");
    return true;
  }
}
