/*
 * Drives the back key on the SDK's stacked screens and the floating message banners. Back on a
 * screen with another below it detaches the top view and returns the lower view to a zero left
 * margin. Back on the last screen finishes the activity, empties BaseMethod's view stack and
 * clears GameProxy.isSDKOpened. Sensor listeners are counted to show that the screens stop
 * following orientation once the activity is destroyed. The shows helper searches a view tree to
 * find the banners' text.
 */
package com.prirarel.lib.provision;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbemex.jh.GameCase;
import com.dalbemex.jh.KakaoJniMgr;
import com.dalbemex.jh.R;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.provision.views.BaseView;
import com.prirarel.lib.provision.views.LandingView;
import com.prirarel.lib.provision.views.LoginView;
import com.prirarel.lib.provision.views.ValidateView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloseBackTest extends GameCase {
    @Test
    public void backReturnsToTheScreenBelowAndOnTheLastOneClosesTheSdk() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the screens can register orientation listeners; without it
        // the listener counts below could not reach two.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        launch();
        KakaoJniMgr.CPP_KakaoLogIn();
        idle();
        ActivityController<LandingAct> screen = startedController(LandingAct.class, activity);
        final LandingAct landing = screen.get();
        // pop returns the top view without removing it: after landing and login the stack size is
        // 2.
        BaseView landingView = (BaseView) BaseMethod.pop();
        landing.findViewById(R.id.login_m).performClick();
        BaseView login = (BaseView) BaseMethod.pop();
        assertTrue(login instanceof LoginView);
        assertEquals(2, BaseMethod.getStackSize());
        // While login is on top, the landing view sits off screen to the left, with a negative
        // left margin.
        assertTrue(leftMargin(landingView) < 0);
        // Two screens are stacked, and two sensor listeners are registered.
        assertEquals(2, shadowOf(sensors).getListeners().size());

        // dispatchKeyEvent returns true because the SDK handles back itself rather than leaving
        // the default finish.
        assertTrue(landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, BaseMethod.getStackSize());
        assertSame(landingView, BaseMethod.pop());
        // The login view is detached from its parent, not just hidden.
        assertNull(login.getParent());
        assertEquals(0, leftMargin(landingView));
        assertFalse(landing.isFinishing());

        assertTrue(landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back on the only remaining screen closes the whole activity, and the test waits for it
        // to finish rather than checking at once.
        awaitFinish(landing);
        assertEquals(0, BaseMethod.getStackSize());
        assertFalse(GameProxy.isSDKOpened);
        screen.pause().stop().destroy();
        assertEquals("screens that are gone stop following the orientation", 0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void backFromPhoneValidationReturnsToTheLandingAndThenClosesTheSdk() throws Exception {
        // READ_PHONE_STATE is granted up front so that the social login does not stop to ask for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        // Makes the test server require phone validation after a social login; the finally block
        // turns it off again so later tests are not affected.
        server.setSocialValidation(true);
        try {
            LandingAct landing = openLanding();
            facebookLogin(landing, "fb-back-validate");
            answer("是否進行手機驗證？", DialogInterface.BUTTON_POSITIVE);
            assertTrue(BaseMethod.pop() instanceof ValidateView);
            assertTrue(landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // Back from the validation screen returns to the landing view instead of closing the
            // SDK.
            assertTrue(BaseMethod.pop() instanceof LandingView);
            assertTrue(landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            awaitFinish(landing);
            assertEquals(0, BaseMethod.getStackSize());
            assertFalse(GameProxy.isSDKOpened);
        } finally {
            server.setSocialValidation(false);
        }
    }

    @Test
    public void floatingMessagesShowABannerThatGoesAwayByItself() throws Exception {
        launch();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final int before = content.getChildCount();
        // The banner is added to the game activity's own content view.
        GameProxy.showFloatingMessage(activity, "您已經登出，請重新登入");
        assertTrue(shows(content, "您已經登出，請重新登入"));
        // The banner removes itself, which shows when the content's child count returns to its
        // earlier value.
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return content.getChildCount() == before;
            }
        }));

        // This form shows the banner in its own FloatingMessageAct, which finishes by itself.
        GameProxy.showFloatingMessageAct(activity, "您已經登入");
        FloatingMessageAct banner = started(FloatingMessageAct.class, activity);
        assertTrue(shows(banner.findViewById(android.R.id.content), "您已經登入"));
        awaitFinish(banner);
    }

    /**
     * Depth-first search for a TextView whose text exactly equals the given text. A match counts
     * only if it is shown; a hidden match returns false from its branch, and the search goes on
     * among its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
