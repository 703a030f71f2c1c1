/*
 * Shows the push message as a non-cancelable alert dialog that can appear over a locked or dark
 * screen. onCreate publishes itself in sInstance, lifts the keyguard, takes a wake lock that turns
 * the screen on, and builds the dialog from the "message" extra. Whichever of onPause, onStop or
 * onDestroy runs first releases the wake lock. onDestroy also restores the keyguard and clears
 * sInstance, which GCMIntentService reads to tell whether a dialog is open.
 */
package com.dalbemex.jh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class GCMPushDialogActivity extends Activity {

	/**
	 * Stays the empty string when the intent carries no extras.
	 */
	String				message = "";
	/**
	 * Non-null from onCreate until onDestroy.
	 */
	public static GCMPushDialogActivity sInstance;
	private WakeLock wakeLock;
	private KeyguardLock keyguardLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;

		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		// Lifts the keyguard so the dialog appears over a locked screen; onDestroy puts it back.
		keyguardLock = keyguardManager.newKeyguardLock("MyKeyguardLock");
		keyguardLock.disableKeyguard();

		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit
		// briefly after release.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
		   | PowerManager.ACQUIRE_CAUSES_WAKEUP
		   | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
		wakeLock.acquire();

		// Only when the screen was on at send time does the window dim behind and use a
		// translucent status bar.
		if(getIntent().getBooleanExtra("screen_off", false)== false) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
			Log.i("HappyLifeJP_Activity", "push test Dialog SCREEN ON");
		}
		else {
			Log.i("HappyLifeJP_Activity", "push test Dialog SCREEN OFF");
		}
		// Called before any content is added, which requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			message = extras.getString("message");
		}
		try {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getString(R.string.app_name));
			// Because the dialog is not cancelable, back presses and outside touches leave it
			// open; only the two buttons close it.
			alertDialog.setCancelable(false);
			alertDialog.setMessage(message);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "집에 들어가기!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Log.i("HappyLifeJP_Activity", "push test Dialog ACTIVITY click GO");
					// The positive button launches this app's main activity, then closes the
					// dialog and this activity.
					PackageManager pm = GCMPushDialogActivity.this.getBaseContext().getPackageManager();
					String packageName = "com.dalbemex.jh";
					Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
					startActivity(launchIntent);
					dialog.cancel();
					finish();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "나중에 들어가기~", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Log.i("HappyLifeJP_Activity", "push test Dialog ACTIVITY click Later");
					// The negative button sends the task to the back and closes, leaving the app
					// in the background.
					moveTaskToBack(true);
					dialog.cancel();
					finish();
				}
			});
			alertDialog.setIcon(R.drawable.icon_new);
			alertDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		// Nulling the field after release keeps the later onStop and onDestroy from releasing the
		// lock again.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.i("HappyLifeJP_Activity", "push test Dialog wakeLock release");
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if(wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.i("HappyLifeJP_Activity", "push test Dialog wakeLock release");
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.i("HappyLifeJP_Activity", "push test Dialog wakeLock release");
		}
		keyguardLock.reenableKeyguard();

		// Cleared last, so GCMIntentService treats the next message as having no open dialog.
		sInstance = null;
	}
}
