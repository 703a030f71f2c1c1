/*
 * Builds ChattingPlusHelper from VIEW intents on a chattingplus URI and checks its all-or-nothing
 * rule. With all four query values present, it reports data and returns each value decoded. A URI
 * missing one value, an intent without data, or a null intent reports no data.
 */
package com.dalbemex.jh.kakao.common;

import android.content.Intent;
import android.net.Uri;

import com.dalbemex.jh.GameCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChattingPlusHelperTest extends GameCase {
    private static final String CHAT = "chattingplus://open?clientToken=tok1&title=Cat%20Cafe&chatRoomId=42&userNames=ann,bob";

    @Test
    public void readsAllFourChatValuesOrNoData() {
        ChattingPlusHelper chat = new ChattingPlusHelper(new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT)));
        assertTrue(chat.hasChattingPlusData());
        assertEquals("tok1", chat.get(ChattingPlusHelper.Key.CLIENT_TOKEN));
        // The %20 in the title comes back as a space.
        assertEquals("Cat Cafe", chat.get(ChattingPlusHelper.Key.CHATROOM_TITLE));
        assertEquals("42", chat.get(ChattingPlusHelper.Key.CHATROOM_ID));
        assertEquals("ann,bob", chat.get(ChattingPlusHelper.Key.USER_NAMES));

        ChattingPlusHelper partial = new ChattingPlusHelper(new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT.replace("&chatRoomId=42", ""))));
        assertFalse(partial.hasChattingPlusData());
        // tok1 is still in this URI, yet get returns null once any one of the four keys is
        // missing.
        assertNull(partial.get(ChattingPlusHelper.Key.CLIENT_TOKEN));
        assertFalse(new ChattingPlusHelper(new Intent(Intent.ACTION_MAIN)).hasChattingPlusData());
        assertFalse(new ChattingPlusHelper(null).hasChattingPlusData());
    }
}
