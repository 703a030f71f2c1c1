/*
 * Drives the floating shortcut and the AssistiveAct menu it opens. The first test drags the icon,
 * checks where it docks and what DbManager stores, and rebuilds the shortcut to see it reappear at
 * the stored place. It then taps the icon to open the menu and follows two of its entries. The
 * second test opens the menu for each entry count from one to eight and checks which grid class
 * holds the entries and that each one gets a cell. server.setFunctionCount sets how many entries
 * the server offers; the @After method puts it back to Integer.MAX_VALUE so a lowered count does
 * not reach the next test.
 */
package com.prirarel.lib.provision;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalbemex.jh.GameCase;
import com.dalbemex.jh.KakaoJniMgr;
import com.dalbemex.jh.R;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.DbManager;
import com.prirarel.lib.provision.views.MCFloatView;
import com.prirarel.lib.provision.views.component.Assistive3;
import com.prirarel.lib.provision.views.component.Assistive6;
import com.prirarel.lib.provision.views.component.Assistive9;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShortcutTest extends GameCase {
    @After
    public void serveAllFunctions() {
        server.setFunctionCount(Integer.MAX_VALUE);
    }

    @Test
    public void shortcutDocksWhereDraggedAndATapOpensTheMenuWhoseEntriesOpenTheirPages() throws Exception {
        launch();
        KakaoJniMgr.ShowShortCut("s1");
        MCFloatView shortcut = (MCFloatView) BaseMethod.floatView;
        // The shortcut is attached directly to the activity's content frame.
        assertSame(activity.findViewById(android.R.id.content), shortcut.getParent());
        // Child 1 of the floating view is the draggable icon.
        final View icon = shortcut.getChildAt(1);
        // Dropped near the right edge of the 800x480 screen: it docks there, 200 px down.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // The move and the release share one point, so the drop position equals the last move.
        touch(icon, MotionEvent.ACTION_MOVE, 710, 210);
        touch(icon, MotionEvent.ACTION_UP, 710, 210);
        // Docking may finish on the main looper, so the margins are polled instead of read once.
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return margins(icon).equals("750,200");
            }
        }));
        // The dock side is stored as position 2 and the 200 px offset as xy; the rebuilt shortcut
        // below reads these back.
        assertEquals(2, DbManager.getInstance(activity).getPosition());
        assertEquals(200, DbManager.getInstance(activity).getSetup().getXy());

        // A second ShowShortCut detaches the old view and builds a new floatView, whose icon must
        // start at the stored margins.
        KakaoJniMgr.ShowShortCut("s1");
        assertNull(shortcut.getParent());
        View again = ((MCFloatView) BaseMethod.floatView).getChildAt(1);
        assertEquals("750,200", margins(again));

        server.setFunctionCount(2);
        // Down and up at the same point with no move make a tap, which starts the menu.
        touch(again, MotionEvent.ACTION_DOWN, 10, 10);
        touch(again, MotionEvent.ACTION_UP, 10, 10);
        AssistiveAct menu = started(AssistiveAct.class, activity);
        // The grid is added to the menu's content later, so awaitGrid waits for it.
        View grid = awaitGrid(menu);

        // Entry c2 must open the news page in a browser through ACTION_VIEW.
        cell(grid, R.id.c2).performClick();
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.provider.example/news.html", browser.getDataString());

        cell(grid, R.id.c1).performClick();
        // Entry c1 asks for confirmation first; only the positive answer starts BindingAct,
        // flagged as coming from the shortcut, and finishes the menu.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent binding = shadowOf(menu).getNextStartedActivity();
        assertEquals(BindingAct.class.getName(), binding.getComponent().getClassName());
        assertTrue(binding.getBooleanExtra("fromShortcut", false));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void oneToEightEntriesFillTheirGridAndBackOrATapClosesIt() throws Exception {
        launch();
        KakaoJniMgr.ShowShortCut("s1");
        // Indexed by entry count, with index 0 unused: 1 or 2 entries use Assistive3, 3 and 5 use
        // Assistive6, 4 and 6 to 8 use Assistive9.
        Class[] grids = {null, Assistive3.class, Assistive3.class, Assistive6.class, Assistive9.class,
                Assistive6.class, Assistive9.class, Assistive9.class, Assistive9.class};
        for (int n = 1; n <= 8; n++) {
            server.setFunctionCount(n);
            // A fresh menu for each count, so no count sees the previous round's grid.
            AssistiveAct menu = Robolectric.buildActivity(AssistiveAct.class, AssistiveAct.newIntent(activity, "s1")).setup().get();
            View grid = awaitGrid(menu);
            assertEquals(n + " entries", grids[n], grid.getClass());
            assertEquals(n + " entries", n, columns(grid));
            // Even counts close by a tap on the grid and odd counts by the back key, so both ways
            // of closing are covered at several sizes.
            if (n % 2 == 0) {
                grid.performClick();
            } else {
                menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(n + " entries", menu.isFinishing());
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0; the event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String margins(View view) {
        // Assumes the icon is laid out with RelativeLayout parameters; its position is read from
        // the left and top margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return lp.leftMargin + "," + lp.topMargin;
    }

    private static View awaitGrid(AssistiveAct menu) throws Exception {
        final ViewGroup content = menu.findViewById(android.R.id.content);
        assertTrue("no grid", Host.waitFor(new Host.Condition() {
            public boolean holds() {
                // The grid counts as shown once the content frame has any child; the first child
                // is returned.
                return content.getChildCount() > 0;
            }
        }));
        return content.getChildAt(0);
    }

    private static View cell(View grid, int id) {
        // Each entry is the first child of its cell container.
        return ((ViewGroup) grid.findViewById(id)).getChildAt(0);
    }

    private static int columns(View grid) {
        int count = 0;
        for (int id : new int[] {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8}) {
            // Smaller grids have no views for the higher ids, so those lookups return null and add
            // zero.
            ViewGroup cell = grid.findViewById(id);
            count += cell == null ? 0 : cell.getChildCount();
        }
        return count;
    }
}
