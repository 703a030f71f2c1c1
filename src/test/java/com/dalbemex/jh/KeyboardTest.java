/*
 * Drives the game's text fields through the JNIHspMgr calls the engine makes. Each Open call must
 * put activity.name over the game in the matching keyKind mode, focused and with the soft keyboard
 * up. Done, Enter or a send call from the game then hands the text over. The helpers keep one
 * order: field checks the opened field, done or rejected types and submits, and sent cuts the
 * engine's call log down to the text calls so each test compares one ordered list.
 */
package com.dalbemex.jh;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyboardTest extends GameCase {
    private static final String REJECTED = "輸入的文字內容包含無法使用的字元。";

    @Test
    public void eachFieldOpensForItsModeAndHandsCleanTextToTheGame() throws Exception {
        launch();
        JNIHspMgr.OpenKeyBoardNickName();
        field(1);
        // Done both hands the nickname to the engine and hides the soft keyboard, which the next
        // line checks.
        done("ミミ");
        assertFalse(keyboard().isSoftInputVisible());
        // These two calls send the last text again: they add JNI_setNicknameWithCheck(ミミ) and a
        // second JNI_retNickName(ミミ) to the expected list.
        JNIHspMgr.SetNicknameWithCheck();
        JNIHspMgr.kakaoSetNickName();
        // The two-character nickname gives a length of 2.
        assertEquals(2, JNIHspMgr.GetTextFieldLength());
        JNIHspMgr.OpenKeyBoardFindFriend();
        field(2);
        done("Neko");
        JNIHspMgr.SendSearchNickname();
        // The diary opens pre-filled with the text the game passes in.
        JNIHspMgr.OpenKeyBoardMyDiary("Dear diary");
        assertEquals("Dear diary", field(3).getText().toString());
        done("Hi there!");
        JNIHspMgr.OpenKeyBoardCoupon();
        field(4);
        done("ABCD1234");
        // The game sends the coupon again, so JNI_retCouponNum(ABCD1234) appears twice in the
        // expected list.
        JNIHspMgr.SendCouponNumJNI();
        JNIHspMgr.OpenKeyBoardCatRename();
        field(5);
        // "Ta ma" arrives as JNI_retCatRename(Tama): the space is dropped before the text is sent.
        done("Ta ma");
        JNIHspMgr.OpenKeyBoardGuestBook();
        field(6);
        done("Hello there!");
        JNIHspMgr.SendGuestBookMessage();
        // Sending the guest book message leaves the field empty.
        idle();
        assertEquals("", activity.name.getText().toString());
        JNIHspMgr.OpenKeyBoardFriendCode();
        Cocos2dxEditText last = field(7);
        done("AB12CD");
        JNIHspMgr.CloseKeyBoard();
        // Closing takes the field out of the layout and sets the reported length back to 0.
        idle();
        assertNull(last.getParent());
        assertEquals(0, JNIHspMgr.GetTextFieldLength());
        assertEquals(Arrays.asList("JNI_retNickName(ミミ)", "JNI_setNicknameWithCheck(ミミ)", "JNI_retNickName(ミミ)",
                "JNI_searchNickName(Neko)", "JNI_retMyDiaryMent(Hi there!)", "JNI_retCouponNum(ABCD1234)",
                "JNI_retCouponNum(ABCD1234)", "JNI_retCatRename(Tama)", "JNI_retGuestBookMessage(Hello there!)",
                "JNI_retFriendCode(AB12CD)"), sent());
    }

    @Test
    public void aDisallowedCharacterIsClearedWithAToastAndNothingIsSent() throws Exception {
        launch();
        JNIHspMgr.OpenKeyBoardNickName();
        field(1);
        // A space is refused in a nickname, although the cat name "Ta ma" above is accepted.
        rejected("Mi mi", null);
        JNIHspMgr.OpenKeyBoardFindFriend();
        field(2);
        rejected("Ne-ko", null);
        // The same text is refused again when the game sends it instead of Done.
        rejected("Ne-ko", "search");
        JNIHspMgr.OpenKeyBoardMyDiary("");
        field(3);
        rejected("Hi :)", null);
        JNIHspMgr.OpenKeyBoardCatRename();
        field(5);
        rejected("Ta!ma", null);
        JNIHspMgr.OpenKeyBoardGuestBook();
        field(6);
        rejected("Hi ♥", null);
        rejected("Hi ♥", "guestbook");
        JNIHspMgr.OpenKeyBoardFriendCode();
        field(7);
        // An emoji, written as a surrogate pair, is refused in a friend code.
        rejected("AB\uD83D\uDE00", null);
        assertEquals(Collections.emptyList(), sent());
    }

    @Test
    public void emptyOrShortTextSendsNothingAndEnterHandsOverAndClosesTheDiary() throws Exception {
        launch();
        JNIHspMgr.OpenKeyBoardNickName();
        field(1);
        // Empty text on Done sends nothing.
        done("");
        activity.name.setText("N");
        // One character is too short for the game's own send, so nothing goes out.
        JNIHspMgr.SetNicknameWithCheck();
        JNIHspMgr.OpenKeyBoardFindFriend();
        field(2);
        done("");
        activity.name.setText("N");
        JNIHspMgr.SendSearchNickname();
        JNIHspMgr.OpenKeyBoardMyDiary("");
        field(3);
        done("");
        // An empty diary leaves a single space in the field and still sends nothing.
        assertEquals(" ", activity.name.getText().toString());
        JNIHspMgr.OpenKeyBoardCoupon();
        field(4);
        // A one-character coupon is too short to send.
        done("A");
        JNIHspMgr.SendCouponNumJNI();
        JNIHspMgr.OpenKeyBoardCatRename();
        field(5);
        // A name of spaces alone sends nothing.
        done("  ");
        JNIHspMgr.OpenKeyBoardGuestBook();
        field(6);
        done("");
        JNIHspMgr.SendGuestBookMessage();
        idle();
        // Empty or short text is dropped silently, with none of the toast that a refused character
        // brings.
        assertFalse(ShadowToast.showedToast(REJECTED));
        assertEquals(Collections.emptyList(), sent());

        JNIHspMgr.OpenKeyBoardMyDiary("Hi");
        Cocos2dxEditText diary = field(3);
        // Enter on the diary both hands the text over and takes the field away.
        diary.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertNull(diary.getParent());
        assertEquals(Collections.singletonList("JNI_retMyDiaryMent(Hi)"), sent());
    }

    /** The field the game just opened: alone over the game, for that mode, focused, with the keyboard up. */
    private Cocos2dxEditText field(int mode) {
        // Runs posted work first, so the field has been added and focused before the checks.
        idle();
        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.gameLayout);
        // The mode numbers follow the tests: 1 nickname, 2 find friend, 3 diary, 4 coupon, 5 cat
        // rename, 6 guest book, 7 friend code.
        assertEquals(mode, activity.keyKind);
        assertSame(layout, activity.name.getParent());
        // The game's view and the field alone, so no field from an earlier mode is still there.
        assertEquals(2, layout.getChildCount());
        assertTrue(activity.name.isFocused());
        assertTrue(keyboard().isSoftInputVisible());
        return activity.name;
    }

    /** The player types the text and taps Done on the keyboard. */
    private void done(String text) {
        activity.name.setText(text);
        // Stands for the Done key on the soft keyboard.
        activity.name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Types the text, then taps Done or has the game send it; the field is cleared with one toast. */
    private void rejected(String text, String send) {
        // The count is taken first so the check below sees exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        if (send == null) {
            done(text);
        } else {
            activity.name.setText(text);
            // "search" sends through SendSearchNickname; any other non-null value sends through
            // SendGuestBookMessage.
            if (send.equals("search")) {
                JNIHspMgr.SendSearchNickname();
            } else {
                JNIHspMgr.SendGuestBookMessage();
            }
            idle();
        }
        assertEquals("", activity.name.getText().toString());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(REJECTED, ShadowToast.getTextOfLatestToast());
    }

    private org.robolectric.shadows.ShadowInputMethodManager keyboard() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /** The text calls the game received, in order. */
    private List<String> sent() {
        List<String> calls = new ArrayList<String>();
        for (String call : game()) {
            // The pattern takes the six ret calls plus searchNickName and setNicknameWithCheck
            // when followed by "(", so sessions and other engine calls are left out.
            if (call.matches("JNI_(ret(NickName|MyDiaryMent|CouponNum|CatRename|GuestBookMessage|FriendCode)"
                    + "|searchNickName|setNicknameWithCheck)\\(.*")) {
                calls.add(call);
            }
        }
        return calls;
    }
}
