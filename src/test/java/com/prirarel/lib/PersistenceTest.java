/*
 * Writes an account, setup flags, a position and one pending transaction through Profile and
 * DbManager. It then drops both singletons and checks that freshly built instances read every
 * value back from storage.
 */
package com.prirarel.lib;

import com.dalbemex.jh.GameCase;
import com.prirarel.lib.provision.Profile;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class PersistenceTest extends GameCase {
    @Test
    public void accountSetupProfileAndPendingTransactionsOutliveARestart() throws Exception {
        launch();
        Profile.getInstance().setAccount("sess1", "10001", Profile.IcanAccountType.WECAN_USER, null);
        DbManager db = DbManager.getInstance(activity);
        db.updateAccount(null, null, "912345678", "secret1", "886");
        db.updateSetup(true, true);
        db.updatePosition(3, 120);
        // This one pending transaction must survive the restart; it is found again below by its
        // gem100 text.
        db.newTransaction("10001", "s9", "gem100", "x", "{\"orderId\":\"o1\"}", "sig1");

        // A restart: the app's Profile and DbManager singletons are gone and built again from the database.
        Profile.resetProfile();
        // The static dbManager field is cleared by reflection so that getInstance has to build a
        // new instance; assertNotSame below confirms that it did.
        Field instance = DbManager.class.getDeclaredField("dbManager");
        instance.setAccessible(true);
        instance.set(null, null);

        DbManager again = DbManager.getInstance(activity);
        assertNotSame(db, again);
        Profile profile = Profile.getInstance();
        assertEquals("sess1", profile.getSessionAccount());
        assertEquals("10001", profile.getUserName());
        assertEquals("912345678", again.getMobile());
        assertEquals("886", again.getCountry());
        assertEquals("secret1", again.getPassword());
        assertTrue(again.isAutoLogin());
        assertTrue(again.isSavePassword());
        assertEquals(3, again.getPosition());
        assertEquals(120, again.getSetup().getXy());
        assertEquals("YOUR_GAME_ID", profile.getGameId());
        assertEquals("YOUR_GAME_KEY", profile.getGameKey());
        List<TransactionInfo> pending = again.getTransactionInfos();
        assertEquals(1, pending.size());
        // TransactionInfo is compared through its Gson form, which must still contain gem100 after
        // reloading.
        assertTrue(BaseMethod.getGson().toJson(pending.get(0)).contains("gem100"));
    }
}
