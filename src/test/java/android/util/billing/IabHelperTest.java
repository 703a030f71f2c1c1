/*
 * Drives IabHelper through each activity result the buy screen can send back for request code 5,
 * checking which response code reaches the purchase listener and that only a paid result carrying
 * purchase data builds a Purchase. It also checks the code-to-text mapping that results use in
 * their messages.
 */
package android.util.billing;

import android.app.Activity;
import android.content.Intent;

import com.dalbemex.jh.GameCase;
import com.prirarel.lib.BaseMethod;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IabHelperTest extends GameCase {
    private static final String JSON = "{\"productId\":\"jh_cash_100\",\"purchaseToken\":\"t1\"}";

    private IabResult result;
    private Purchase purchase;

    @Test
    public void buyScreenResultsGiveTheirCodesAndOnlyOkGivesAPurchase() throws Exception {
        launch();
        IabHelper helper = BaseMethod.getInAppBilling().getIabHelper();
        // Before any purchase is launched, the helper claims no result, even for request code 5.
        assertFalse(helper.handleActivityResult(5, Activity.RESULT_OK, new Intent()));

        // A cancelled activity yields the helper's own cancel code, while an OK result carrying
        // RESPONSE_CODE 1 passes Play's code 1 through unchanged.
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, buy(helper, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)));
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, buy(helper, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1)));
        // OK with no intent, or with code 0 but no purchase data and signature, counts as a bad
        // response rather than success.
        assertEquals(IabHelper.IABHELPER_BAD_RESPONSE, buy(helper, Activity.RESULT_OK, null));
        assertEquals(IabHelper.IABHELPER_BAD_RESPONSE, buy(helper, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)));
        assertEquals(null, purchase);

        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", "sig");
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_OK, buy(helper, Activity.RESULT_OK, paid));
        assertEquals("jh_cash_100", purchase.getSku());
        assertEquals(JSON, purchase.getOriginalJson());
        assertEquals("sig", purchase.getSignature());
        // the purchase was answered: a second result for its request code is not the helper's
        assertFalse(helper.handleActivityResult(5, Activity.RESULT_OK, paid));
    }

    @Test
    public void responseTextsForPlayCodesHelperCodesAndUnknown() {
        // Texts take the form code, colon, text; an unlisted Play code such as 9 and an unlisted
        // helper code such as -1 both read Unknown.
        assertEquals("7:Item already owned", IabHelper.getResponseDesc(7));
        assertEquals("-1005:User cancelled", IabHelper.getResponseDesc(-1005));
        assertEquals("9:Unknown", IabHelper.getResponseDesc(9));
        assertEquals("-1:Unknown", IabHelper.getResponseDesc(-1));
        // IabResult appends the text for its code in brackets after its own message.
        assertEquals("Purchase failed. (response: 1:User canceled)", new IabResult(1, "Purchase failed.").getMessage());
    }

    /** Opens the buy screen for request code 5 and answers it; gives the purchase listener's code. */
    private int buy(IabHelper helper, int resultCode, Intent data) {
        // Cleared before each flow so that a listener that never fires leaves result null and the
        // getResponse call below fails the test.
        result = null;
        purchase = null;
        helper.launchPurchaseFlow(activity, "jh_cash_100", 5, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult r, Purchase p) {
                result = r;
                purchase = p;
            }
        }, "payload");
        assertTrue(helper.handleActivityResult(5, resultCode, data));
        return result.getResponse();
    }
}
