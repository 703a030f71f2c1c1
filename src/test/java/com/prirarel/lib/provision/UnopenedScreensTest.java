/*
 * Opens the three forgot-password screens and a TestView over the landing screen through
 * BaseMethod.openSDKView. For each screen the test checks that it is shown on top of the screen
 * stack and that the landing view's left margin goes below zero. It then checks the header and the
 * body, closes the screen, and checks that the landing is back on top at margin zero. opens()
 * holds all of these checks; the test only picks each screen and the field that proves its body
 * loaded.
 */
package com.prirarel.lib.provision;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalbemex.jh.GameCase;
import com.dalbemex.jh.R;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.provision.views.BaseView;
import com.prirarel.lib.provision.views.ForgetPassword1View;
import com.prirarel.lib.provision.views.ForgetPassword2View;
import com.prirarel.lib.provision.views.ForgetPassword3View;
import com.prirarel.lib.provision.views.TestView;

import org.junit.Test;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UnopenedScreensTest extends GameCase {
    @Test
    public void forgetPasswordStepsAndTestViewOpenOverTheLandingWithHeaderAndBody() throws Exception {
        launch();
        LandingAct landing = openLanding();
        // Once the landing opens, its own view is the top of the screen stack; each screen below
        // opens from it.
        BaseView landingView = (BaseView) BaseMethod.pop();

        opens(landingView, new ForgetPassword1View(landing), R.id.button_send_code);
        opens(landingView, new ForgetPassword2View(landing), R.id.validate_code);
        opens(landingView, new ForgetPassword3View(landing), R.id.confirm_password);
        // Field 0 marks a screen with no header, which is closed through its back method instead
        // of a button.
        opens(landingView, new TestView(landing, "https://www.provider.example/test.html"), 0);
    }

    // Opens the screen from the landing, waits for its body's field, then goes back by its header's back button.
    private void opens(BaseView landingView, final BaseView screen, final int field) throws Exception {
        // Looked up before opening; null when the screen has no LinearLayout.
        LinearLayout header = first(screen, LinearLayout.class);
        BaseMethod.openSDKView(landingView, screen);
        assertSame(screen, BaseMethod.pop());
        assertTrue(screen.isShown());
        // While the landing is covered its left margin is negative, and it must return to 0 once
        // the screen closes.
        assertTrue(leftMargin(landingView) < 0);
        if (field == 0) {
            assertNull(header);
            screen.back();
        } else {
            // The header holds three children: the back button first and an image second, whose
            // drawable must be set.
            assertEquals(3, header.getChildCount());
            assertNotNull(((ImageView) header.getChildAt(1)).getDrawable());
            // The body may fill in later, so the test waits until the given field exists and is
            // shown.
            assertTrue(screen + " has no body", Host.waitFor(new Host.Condition() {
                public boolean holds() {
                    View view = screen.findViewById(field);
                    return view != null && view.isShown();
                }
            }));
            header.getChildAt(0).performClick();
        }
        // Lets the closing work queued on the main looper run before the stack and layout are
        // checked.
        idle();
        assertSame(landingView, BaseMethod.pop());
        // Closing must detach the screen from its parent.
        assertNull(screen.getParent());
        assertEquals(0, leftMargin(landingView));
    }
}
