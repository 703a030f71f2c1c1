/*
 * Shows short toasts and alert dialogs with one or two buttons; the alert methods post their work
 * with runOnUiThread, so they can be called from any thread, while toast needs a thread that has a
 * looper.
 */
package com.dalbemex.jh.kakao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class MessageUtil {

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void alert(Activity activity, String message) {
		// A null title shows the dialog without a title.
		alert(activity, null, message);
	}

	public static void alert(final Activity activity, final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/**
	 * A null listener still shows its button; tapping it only closes the dialog.
	 */
	public static void alertWithSelection(final Activity activity, final String title, final String message,
			final String okText, final DialogInterface.OnClickListener okListener,
			final String cancelText, final DialogInterface.OnClickListener cancelListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(okText, okListener)
						.setNegativeButton(cancelText, cancelListener).show();
			}
		});
	}
}
