/*
 * Drives the app's push handling under Robolectric by sending a fake GCM receive broadcast while a
 * chosen package is on top of the task list. When the app's own package is in front, the message
 * only reaches the activity log and no notification is posted. When another package is in front,
 * the message is posted under HappyLifeJP_Activity.NOTIFY_ID_LAST. On a non-interactive screen the
 * app instead asks to start GCMPushDialogActivity with screen_off set. push prepares the package
 * manager and activity manager shadows before each broadcast, and openDialog builds on push to
 * bring up the dialog that the button tests answer.
 */
package com.dalbemex.jh;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends GameCase {
    @Test
    public void pushMessageIsNotifiedOnlyWhenTheGameIsNotInFront() throws Exception {
        launch();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push("com.dalbemex.jh", "Your cat is hungry");
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return logs("HappyLifeJP_Activity", "").contains("push test Fashioncity_APP RUN: TRUE");
            }
        }));
        // The count is checked only after the log line has appeared, so a zero here cannot just
        // mean that the broadcast is still being handled.
        assertEquals(0, shadowOf(notifications).size());

        // Any package other than the app's own counts as another app in front, so this same
        // message must now be notified.
        push("com.example.mail", "Your cat is hungry");
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                // Handling of the push runs asynchronously, so the test polls for the notification
                // instead of reading it at once.
                return shadowOf(notifications).getNotification(HappyLifeJP_Activity.NOTIFY_ID_LAST) != null;
            }
        }));
        Notification notification = shadowOf(notifications).getNotification(HappyLifeJP_Activity.NOTIFY_ID_LAST);
        // Exactly one notification, because the earlier push made while the game was in front
        // added none.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Your cat is hungry", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must reopen the game activity; the target is read from the
        // saved intent inside the PendingIntent.
        assertEquals(HappyLifeJP_Activity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushOnASleepingPhoneOpensTheDialogWithGoAndLaterAndGivesTheLockScreenBack() throws Exception {
        // From here the screen counts as off, so each pushed message leads to a request for the
        // dialog activity with screen_off set, which openDialog checks.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // The test reads the lock screen state through this lock's shadow, both while the dialog
        // is up and after it has gone.
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        ActivityController<GCMPushDialogActivity> later = openDialog();
        // While the dialog is showing, the lock screen is off.
        assertFalse(shadowOf(keyguard).isEnabled());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(later.get().isFinishing());
        // The lock screen comes back on destroy, not at the click, so the controller is run
        // through pause, stop and destroy before the next check.
        later.pause().stop().destroy();
        assertTrue(shadowOf(keyguard).isEnabled());

        // A second push brings up a fresh dialog. Only its finishing and the activity it starts
        // are checked, so its controller is not kept.
        GCMPushDialogActivity go = openDialog().get();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(go.isFinishing());
        // Go (the positive button) both finishes the dialog and starts the game activity.
        assertEquals(HappyLifeJP_Activity.class.getName(),
                shadowOf(go).getNextStartedActivity().getComponent().getClassName());
    }

    /** The GCM service hands the app a message while the given package is in front. */
    private void push(String topPackage, String message) throws Exception {
        // The device's home screen, which the service tells apart from other apps in front.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Each test varies only the top task's package; the activity name is simply built from it.
        task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // The category and the package both name the app, so the broadcast is delivered only
        // within its own package.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        receive.setPackage(app.getPackageName());
        app.sendBroadcast(receive.putExtra("message", message));
        idle();
        // The broadcast must leave exactly one started service, as counted by
        // Host.runStartedServices.
        assertEquals(1, Host.runStartedServices(app));
    }

    /** A message pushed while another app is in front; Android starts the dialog the service asked for. */
    private ActivityController<GCMPushDialogActivity> openDialog() throws Exception {
        push("com.example.mail", "Your cat is hungry");
        // A one-element array lets the anonymous Condition hand back the intent it polled.
        // getNextStartedActivity removes the intent it returns, so the intent must be kept from
        // the call that found it.
        final Intent[] started = new Intent[1];
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        }));
        Intent intent = started[0];
        assertEquals(GCMPushDialogActivity.class.getName(), intent.getComponent().getClassName());
        // screen_off is true because the caller made the screen non-interactive before pushing.
        assertTrue(intent.getBooleanExtra("screen_off", false));
        // setup runs create, start, resume and visible, so the dialog is showing by the time it
        // returns.
        ActivityController<GCMPushDialogActivity> dialogActivity = Robolectric.buildActivity(GCMPushDialogActivity.class, intent).setup();
        // The dialog must show the text that was pushed.
        assertEquals("Your cat is hungry", latestMessage());
        return dialogActivity;
    }
}
