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
  protected final String a_3 = "C2DM";

  public C2DMBaseReceiver(String senderId) {
  }

  /** A pushed message arrived. */
  protected abstract void a(Intent intent);

  /** Registration failed with the given error id. */
  public abstract void a(Context context, String errorId);

  /** Registration succeeded with the given id. */
  public abstract void a(String registrationId);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent == null ? null : intent.getAction();
    if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
      a(intent);
    } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
      String error = intent.getStringExtra("error");
      if (error != null) {
        a(this, error);
      } else if (intent.getStringExtra("registration_id") != null) {
        a(intent.getStringExtra("registration_id"));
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
