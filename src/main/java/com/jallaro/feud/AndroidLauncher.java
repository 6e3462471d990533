/*
 * Starts the game activity: it sets up the backend configuration, orientation and cutout mode,
 * offers a Google Play services error dialog, records any match id from the launching intent on
 * LauncherPlatform, starts a messaging token fetch and finally hands GameScreen to initialize.
 * onNewIntent updates the same requestedMatchId when the running activity gets a new intent, and
 * onResume clears posted notifications. The bw_match_id extra is the one
 * AndroidNotificationService puts in its notification intents.
 */
package com.jallaro.feud;

import gms.GmsVersion;
import gms.GoogleApiAvailability;

import app.core.CutoutCompat;
import app.core.GameScreen;
import app.core.LauncherPlatform;
import app.core.MultiTaskHandler;

import taskapi.Task;
import tasks.TaskCompletionSource;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import firebase.ApplicationProvider;

import notifications.NotificationManagerCompat;

import runnables.TokenTaskRunnable;

import iid.TokenStore;

import backend.AndroidActivity;
import backend.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidActivity {
  public static final int NO_VALUE = 0;
  /**
   * Created in onCreate; onNewIntent writes to it and relies on onCreate having run first.
   */
  public LauncherPlatform platform;

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AndroidApplicationConfiguration config =
        new AndroidApplicationConfiguration();
    config.useImmersiveMode = true;
    config.useAccelerometer = false;
    config.numSamples = 2;
    config.useCompass = false;

    if (getResources().getBoolean(R.bool.force_portrait)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      CutoutCompat.setShortEdgeCutoutMode(getWindow().getAttributes());
    }

    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    int connectionStatus = availability.isGooglePlayServicesAvailable(this, GmsVersion.VERSION_CODE);
    // Zero means services are available; otherwise a dialog is shown if one exists, and startup
    // goes on either way.
    if (connectionStatus != 0) {
      Dialog dialog = availability.getErrorDialog(this, 1, NO_VALUE, null);
      if (dialog != null) {
        dialog.show();
      }
    }

    platform = new LauncherPlatform(this);
    // Invite notifications send 0 here, which still overwrites any earlier id.
    if (getIntent().hasExtra("bw_match_id")) {
      long id = getIntent().getLongExtra("bw_match_id", 0);
      Log.d("AndroidLauncher", "Started with match ID: " + id);
      platform.requestedMatchId = id;
    }

    // Fetch the messaging token, from the instance ID store when there is one.
    FirebaseMessaging messaging;
    synchronized (FirebaseMessaging.class) {
      messaging = FirebaseMessaging.getInstance(ApplicationProvider.getInstance());
    }
    TokenStore tokenStore = messaging.iid;
    Task tokenTask;
    if (tokenStore != null) {
      tokenTask = tokenStore.getTokenTask();
    } else {
      // With no token store, a TaskCompletionSource supplies the task and the runnable on
      // initExecutor completes it.
      TaskCompletionSource source = new TaskCompletionSource<>();
      TokenTaskRunnable runnable = new TokenTaskRunnable(messaging, source, 7);
      messaging.initExecutor.execute(runnable);
      tokenTask = source.task;
    }
    tokenTask.addOnCompleteListener(new MultiTaskHandler(this, 0));

    // Runs last, so the platform already holds any requested match id.
    initialize(new GameScreen(platform), config);
  }

  @Override
  public final void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);

    if (newIntent.hasExtra("bw_match_id")) {
      long id = newIntent.getLongExtra("bw_match_id", 0);
      Log.d("AndroidLauncher", "Resumed with match ID: " + id);
      platform.requestedMatchId = id;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    NotificationManagerCompat notificationManager =
        new NotificationManagerCompat(this);
    // Every notification this app posted is cleared whenever the activity returns to the
    // foreground; on KitKat and older a cancel task also goes to the side channel.
    notificationManager.mNotificationManager.cancelAll();
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      notificationManager.pushSideChannelQueue(
          new NotificationManagerCompat.CancelTask(getPackageName()));
    }
  }
}
