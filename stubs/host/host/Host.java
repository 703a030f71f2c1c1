// Stand-in for the Android device that hosts the app (Robolectric plays the device): it runs the
// provision server stand-in, installs the Play Store stand-in, gives the device its ANDROID_ID and
// its advertising id (served by the Google Play services stand-in), runs the services the app
// starts, as Android would, and reads what the game engine stand-in got.
package host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static ProvisionServer server;
    /** The advertising id this device's Google Play services give, made when the device is prepared. */
    public static String advertisingId;

    /** Runs the given server for the rest of this JVM, unless one already runs; answers the one that runs. */
    public static ProvisionServer serve(ProvisionServer wanted) throws Exception {
        if (server == null) {
            wanted.start();
            server = wanted;
        }
        return server;
    }

    /** Gives the device its ids and installs the store and the advertising-id service, before the app starts. */
    public static void prepare(Application app, PlayStore store) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        advertisingId = UUID.randomUUID().toString();
        new AdvertisingIdService(advertisingId).install(app);
        store.install(app);
    }

    /** Starts the services the app asked for in its own package, as Android would; answers how many ran. */
    public static int runStartedServices(Application app) throws Exception {
        int ran = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, ++ran);
        }
        return ran;
    }

    /** Lets the main looper run, with the clock, until the condition holds or ten seconds pass. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public interface Condition {
        boolean holds();
    }

    /** The calls the game engine stand-in received, in order. */
    public static List<String> gameLog() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
