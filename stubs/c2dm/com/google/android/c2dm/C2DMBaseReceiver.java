package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the base class of Google's C2DM client library, which cannot be had. Written from
 * its one caller, C2DMReceiver: a Service that hands each C2DM intent to the subclass, on the main
 * thread (the subclass builds presenters, which need the main looper).
 */
public abstract class C2DMBaseReceiver extends Service {
  /** Log tag. */
  protected final String TAG = "C2DM";

  public C2DMBaseReceiver(String senderId) {
  }

  /** A pushed message arrived. */
  protected abstract void onMessage(Intent intent);

  /** Registration failed with the given error id. */
  public abstract void onError(Context context, String errorId);

  /** Registration succeeded with the given id. */
  public abstract void onRegistered(String registrationId);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent == null ? null : intent.getAction();
    if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
      onMessage(intent);
    } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
      String error = intent.getStringExtra("error");
      if (error != null) {
        onError(this, error);
      } else if (intent.getStringExtra("registration_id") != null) {
        onRegistered(intent.getStringExtra("registration_id"));
      }
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
