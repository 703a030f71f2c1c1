package com.dalbemex.jh;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import host.Host;
import host.PlayStore;
import host.ProvisionServer;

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
        controller = Robolectric.buildActivity(HappyLifeJP_Activity.class).setup();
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
