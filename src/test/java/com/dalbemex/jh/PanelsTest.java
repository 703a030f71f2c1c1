/*
 * Opens each legal text panel with its JNIHspMgr show call and closes it with a hide call,
 * checking after each step which panels sit over the game view in gameLayout. showAgreeMent shows
 * two panels at once; the panels from showCashInfo3 and showCashInfo4 are closed by hideCashInfo1
 * and hideCashInfo2.
 */
package com.dalbemex.jh;

import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PanelsTest extends GameCase {
    @Test
    public void eachLegalPanelPutsItsTextOverTheGameAndTheHideTakesItAway() throws Exception {
        launch();
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.gameLayout);
        JNIHspMgr.showAgreeMent();
        assertPanels(layout, "ご利用規約", "プライバシーポリシー");
        JNIHspMgr.HideAgreeMent();
        assertPanels(layout);
        JNIHspMgr.showCashInfo1();
        assertPanels(layout, "特定商取引法及び資金決済法に基づく表記");
        JNIHspMgr.hideCashInfo1();
        assertPanels(layout);
        JNIHspMgr.showCashInfo2();
        assertPanels(layout, "ルビー利用規約");
        JNIHspMgr.hideCashInfo2();
        assertPanels(layout);
        JNIHspMgr.showCashInfo3();
        assertPanels(layout, "ご利用規約");
        JNIHspMgr.hideCashInfo1();
        assertPanels(layout);
        JNIHspMgr.showCashInfo4();
        assertPanels(layout, "プライバシーポリシー\n");
        JNIHspMgr.hideCashInfo2();
        assertPanels(layout);
    }

    /** gameLayout holds the game's view and, over it, one shown scrollable panel a heading, in order. */
    private void assertPanels(ViewGroup layout, String... headings) {
        idle();
        // The game view plus one child per heading; with no headings only the game view is left.
        assertEquals(1 + headings.length, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        for (int i = 0; i < headings.length; i++) {
            ScrollView panel = (ScrollView) layout.getChildAt(1 + i);
            // A non-zero width and height show the panel was laid out and not only added.
            assertTrue(panel.isShown() && panel.getWidth() > 0 && panel.getHeight() > 0);
            String text = ((TextView) panel.getChildAt(0)).getText().toString();
            // startsWith lets the panel's body follow the heading; on failure the whole text is
            // the message.
            assertTrue(text, text.startsWith(headings[i]));
        }
    }
}
