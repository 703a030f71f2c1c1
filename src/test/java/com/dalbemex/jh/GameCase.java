package com.dalbemex.jh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.prirarel.lib.provision.LandingAct;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.Host;
import host.PlayStore;
import host.ProvisionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the device hosts it: one provision server stand-in for the JVM, a fresh Play
 * Store stand-in and a fresh app each test. The app's statics outlive a test in the shared
 * sandbox, so they are reset first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class GameCase {
    private static final String SESSION = "JNI_KakaoGetLocalUserComplete(";
    protected static final String SAVE_CODE = "是否儲存恢復碼？";

    /** The server every test talks to; a test may make payment/verify answer paid. */
    public static class Server extends ProvisionServer {
        public static boolean paid;

        @Override
        protected boolean paymentVerified(Map<String, String> params) {
            return paid;
        }
    }

    protected Application app;
    protected ProvisionServer server;
    protected ActivityController<HappyLifeJP_Activity> controller;
    protected HappyLifeJP_Activity activity;

    @Before
    public void resetAndServe() throws Exception {
        reset("com.dalbemex.jh.JNIHspMgr", "_mySingleton", "logger");
        reset("com.dalbemex.jh.KakaoJniMgr", "_mySingleton", "_HappyLifeActivity");
        reset("com.dalbemex.jh.HappyLifeJP_Activity", "activity", "mContext", "placement");
        reset("com.dalbemex.jh.GCMPushDialogActivity", "sInstance");
        reset("com.prirarel.lib.BaseMethod", "context", "baseContext", "inAppBilling", "progressDialog", "floatView", "advertisingId");
        reset("com.prirarel.lib.provision.GameProxy", "accessTokenTracker", "mGoogleApiClient", "callbackManager", "gameApiClient");
        reset("com.prirarel.lib.provision.Profile", "profile");
        reset("com.prirarel.lib.DbManager", "dbManager");
        reset("com.prirarel.lib.provision.LazyActionManager", "instance");
        reset("android.support.v4.content.LocalBroadcastManager", "mInstance");
        for (String list : new String[] {"stack", "receivers", "afterReceivers"}) {
            ((List) field("com.prirarel.lib.BaseMethod", list).get(null)).clear();
        }
        field("com.prirarel.lib.provision.GameProxy", "mResolvingConnectionFailure").set(null, false);
        field("com.prirarel.lib.provision.GameProxy", "isSDKOpened").set(null, false);
        Server.paid = false;
        app = RuntimeEnvironment.getApplication();
        server = Host.serve(new Server());
        Host.prepare(app, store());
    }

    /** The store this test's device has; unpaid unless a test answers another. */
    protected PlayStore store() {
        return new PlayStore();
    }

    /** Starts the game as the launcher does and runs the services it starts. */
    protected HappyLifeJP_Activity launch() throws Exception {
        return launch(null);
    }

    /** Starts the game with this intent (null: as the launcher does) and runs the services it starts. */
    protected HappyLifeJP_Activity launch(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(HappyLifeJP_Activity.class, intent).setup();
        activity = controller.get();
        idle();
        Host.runStartedServices(app);
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the game engine received. */
    protected List<String> game() {
        return Host.gameLog();
    }

    /** Waits until the game engine has received the given call, and fails if it does not. */
    protected void awaitGame(final String call) throws Exception {
        assertTrue(call + " not in " + game(), Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return game().contains(call);
            }
        }));
    }

    /** The sessions the game was handed (JNI_KakaoGetLocalUserComplete), in order. */
    protected List<String> sessions() {
        List<String> sessions = new ArrayList<String>();
        for (String call : game()) {
            if (call.startsWith(SESSION)) sessions.add(call.substring(SESSION.length(), call.length() - 1));
        }
        return sessions;
    }

    /** What was logged under the tag, only the lines that start with one of the given names. */
    protected static List<String> logs(String tag, String... names) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            for (String name : names) {
                if (item.msg.startsWith(name)) {
                    lines.add(item.msg);
                    break;
                }
            }
        }
        return lines;
    }

    /** The activity Android starts for the next activity the given one started, which must be of this type. */
    protected static <T extends Activity> T started(Class<T> type, Activity from) {
        return startedController(type, from).get();
    }

    /** As started, with the controller that takes the activity through the rest of its life. */
    protected static <T extends Activity> ActivityController<T> startedController(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The game asks for a login; Android starts the landing screen it asked for. */
    protected LandingAct openLanding() {
        KakaoJniMgr.CPP_KakaoLogIn();
        idle();
        return started(LandingAct.class, activity);
    }

    /** On the landing screen: logs in as a guest, not saving the recovery code. */
    protected void guestLogin(LandingAct landing) throws Exception {
        assertTrue(landing.findViewById(R.id.login_guest).performClick());
        idle();
        answer(SAVE_CODE, DialogInterface.BUTTON_NEGATIVE);
    }

    /** On the landing screen: taps Facebook; the Facebook login screen answers with this user. */
    protected void facebookLogin(LandingAct landing, String userId) {
        assertTrue(landing.findViewById(R.id.login_f).performClick());
        idle();
        ShadowActivity.IntentForResult login = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", login.intent.getAction());
        shadowOf(landing).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("user_id", userId).putExtra("access_token", "token-" + userId));
        idle();
    }

    /** On the landing screen: taps Google; the Google sign-in screen answers with this user. */
    protected void googleLogin(LandingAct landing, String userId) {
        assertTrue(landing.findViewById(R.id.login_g).performClick());
        idle();
        Intent signIn = shadowOf(landing).getNextStartedActivityForResult().intent;
        shadowOf(landing).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, userId).putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "token-" + userId));
        idle();
    }

    /** The game's logout prompt, confirmed. */
    protected void logout() throws Exception {
        KakaoJniMgr.CPP_KakaoLogOutAlert();
        answer("是否結束並登出遊戲?", DialogInterface.BUTTON_POSITIVE);
        idle();
    }

    /** Waits for the dialog showing this message and taps its button. */
    protected void answer(final String message, int button) throws Exception {
        assertTrue("no dialog " + message + ", latest: " + latestMessage(), Host.waitFor(new Host.Condition() {
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && latestMessage().startsWith(message);
            }
        }));
        answer(button);
    }

    /** Taps the button of the latest dialog. */
    protected void answer(int button) {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The message of the latest dialog (null when none was shown). */
    protected static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void awaitFinish(final Activity act) throws Exception {
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return act.isFinishing();
            }
        }));
    }

    protected static int leftMargin(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    /** The first view of this type in the tree under the view, the view itself included. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Field field(String type, String name) throws Exception {
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void reset(String type, String... names) throws Exception {
        for (String name : names) {
            field(type, name).set(null, null);
        }
    }
}
