/*
 * Receives GCM push events and turns an incoming message into something the user sees. The
 * constructor registers with the sender ID from HappyLifeJP_Activity, and onRegistered forwards
 * the token to native code through JNIHspMgr. onMessage checks which package is on top of the task
 * stack. Unless this app is in front with no push dialog open, it stores the text in strGcmMsg and
 * calls GET_GCM. GET_GCM picks a toast or the push dialog by screen state and then posts a
 * notification. The handler and setNotification both read strGcmMsg, so it must be set before
 * GET_GCM runs.
 */
package com.dalbemex.jh;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Holds the last received message text, shared by onMessage, the handler and setNotification;
	 * each delivered message replaces it.
	 */
	String strGcmMsg;
	String fashioncityPkgName = "com.dalbemex.jh";

	/**
	 * Runs on the thread that created the service; showToast posts an empty message to it from a
	 * worker thread, and it only logs strGcmMsg.
	 */
	private Handler		handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Context context = getApplicationContext();
			Log.i("HappyLifeJP_Activity", "push test message toast :" + strGcmMsg);
		}
	};

	public GCMIntentService() {
		super(HappyLifeJP_Activity.PROJECT_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.d("Test", "RegistID : " + registrationId);

		JNIHspMgr.sharedJNIHspMgr().JNI_sendPushToken(registrationId);

		Log.i("HappyLifeJP_Activity", "------------push ID[" + registrationId + "]");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

		Log.i("HappyLifeJP_Activity", "push test ID:" + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Reads the package of the top activity in the front task, asking for at most one task and
		// taking the first entry.
		String topPkgName = ((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();

		Log.i("HappyLifeJP_Activity", "push test on message-----------------------------------------------");
		Log.i("HappyLifeJP_Activity", "push test  top pkg" + topPkgName + ",FCpkgName" + fashioncityPkgName);
		// A message is only logged and dropped when this app is in front and no dialog exists; if
		// sInstance is set, a dialog is open and the new message still goes through.
		if (fashioncityPkgName.equals(topPkgName) == true && GCMPushDialogActivity.sInstance == null)
			Log.i("HappyLifeJP_Activity", "push test Fashioncity_APP RUN: TRUE");
		else {
			Log.i("HappyLifeJP_Activity", "push test Fashioncity_APP RUN: FALSE");
			if (strGcmMsg != null) strGcmMsg = null;
			// The "message" extra feeds the log, the notification and, via the copied extras, the
			// dialog.
			strGcmMsg = intent.getExtras().getString("message");
			Log.i("HappyLifeJP_Activity", "push test message :" + strGcmMsg);
			GET_GCM(context,intent);
		}
	}

	public void GET_GCM(Context context, Intent intent){

		// Holds the home app's package, compared with the top package so the toast is skipped on
		// the home screen.
		String launcherName = findLauncherPackageName();
		String topPkgName = ((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);

		// The toast path needs the screen on and neither the home app nor this app in front; with
		// the screen off the push dialog wakes it. The notification below is posted in every case.
		if (pm.isScreenOn()){
			if (launcherName.equals(topPkgName) == false && fashioncityPkgName.equals(topPkgName) == false) {
				Log.i("HappyLifeJP_Activity", "push test  FALSE");
				showToast();
			}
		} else {
			// Tells GCMPushDialogActivity it was opened with the screen off, so it skips its dim
			// and translucent window flags.
			intent.putExtra("screen_off", true);
			showDialog(context, intent);
		}
		setNotification();
	}

	private void setNotification() {
		NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Built with the app icon, the message as ticker text and the current time.
		Notification mNoti = new Notification(R.drawable.icon_new, strGcmMsg, System.currentTimeMillis());
		mNoti.flags |= Notification.FLAG_AUTO_CANCEL;
		// Clearing defaults first leaves vibration as the only default; the pattern waits 0 ms and
		// then vibrates for 200 ms, and sound is null.
		mNoti.defaults = 0;
		mNoti.defaults |= Notification.DEFAULT_VIBRATE;
		mNoti.vibrate = new long[] {0, 200};
		mNoti.sound = null;
		PackageManager pm = getBaseContext().getPackageManager();
		Intent LaunchIntent = pm.getLaunchIntentForPackage(fashioncityPkgName);
		// Tapping opens this app's launch activity, and FLAG_AUTO_CANCEL removes the notification
		// after the tap.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, LaunchIntent, 0);
		String noticeAppName = getResources().getString(R.string.app_name);
		mNoti.contentIntent = contentIntent;
		mNoti.extras.putString(Notification.EXTRA_TITLE, noticeAppName);
		mNoti.extras.putString(Notification.EXTRA_TEXT, strGcmMsg);
		// Uses a fixed id, so each new message replaces the previous notification instead of
		// stacking.
		mNM.notify(HappyLifeJP_Activity.NOTIFY_ID_LAST, mNoti);
	}

	private void showToast() {
		// sendEmptyMessage delivers to the handler's own thread, so the worker thread only hands
		// the work over.
		Thread t = new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	private void showDialog(Context dialContext, Intent dialIntent){
		Bundle extras = dialIntent.getExtras();
		Context context = getBaseContext();
		Intent i = new Intent(context, GCMPushDialogActivity.class);
		// Copies all push extras, including "message" and "screen_off", into the dialog intent.
		i.putExtras(extras);
		// SINGLE_TOP with CLEAR_TOP reuses a dialog already on top; NEW_TASK is required because a
		// service, not an activity, starts it.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("HappyLifeJP_Activity", "push test error :" + errorId);
	}

	private String findLauncherPackageName()
	{
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		// Resolves the default HOME activity with no flags.
		final ResolveInfo res = getPackageManager().resolveActivity(intent, 0);
		Log.e("ANDRO_ASYNC", String.format("findLauncherPackageName()%s", res.activityInfo.packageName));
		return res.activityInfo.packageName;
	}
}
