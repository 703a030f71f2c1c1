/*
 * Calls each JNIHspMgr tracking entry point and compares each tracking tag's recorded calls, in
 * order, against an expected list. Kinds 1 to 7 go to both AppsflyerTracking and FacebookTracking,
 * and only some kinds produce an entry for each service.
 */
package com.dalbemex.jh;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class TrackingTest extends GameCase {
    @Test
    public void trackingCallsReachTheirServices() throws Exception {
        launch();
        // The game holds a session (JNI_retSocialId answers it): later conversions carry it, the first does not.
        KakaoJniMgr.JNI_KakaoGetLocalUserComplete("session-9");
        // Each kind goes to both services with the same values: a level of 12 for one service and
        // 150 for the other.
        for (int kind = 1; kind <= 7; kind++) {
            JNIHspMgr.AppsflyerTracking(kind, 12);
            JNIHspMgr.FacebookTracking(kind, 150);
        }
        JNIHspMgr.AppsflyerSetID("player-7");
        JNIHspMgr.FirebaseTracking("tutorial_end", "step3");
        JNIHspMgr.eeafAdInit();
        // eeafAdInit is called twice, but only one adInit is expected below, so a second init logs
        // nothing.
        JNIHspMgr.eeafAdInit();
        JNIHspMgr.eeafSendConversion(4, 0);
        JNIHspMgr.eeafSendConversion(5, 480);
        JNIHspMgr.eeafWithdrawal();
        JNIHspMgr.PartyTrackSendEvent();
        JNIHspMgr.SetSmartUserID("player-7");
        idle();

        // Seven kinds give six trackEvent entries here, so one kind sends nothing to this service.
        // setCustomerUserId comes last because AppsflyerSetID runs after the loop.
        assertEquals(Arrays.asList(
                "trackEvent(ican_active, {value=1})",
                "trackEvent(ican_register, {value=true})",
                "trackEvent(ican_login, {value=1})",
                "trackEvent(ican_level, {level=12, server=1})",
                "trackEvent(ican_valid_user, {value=1})",
                "trackEvent(ican_create, {value=1})",
                "setCustomerUserId(player-7)"), logs("appsflyer", "trackEvent", "setCustomerUserId"));
        // Seven kinds give six entries here too, one of which is a purchase in TWD carrying the
        // 150 value.
        assertEquals(Arrays.asList(
                "logEvent(EVENT_NAME_ACHIEVED_LEVEL, {Level=150})",
                "logPurchase(150.0, TWD)",
                "logEvent(7retention)",
                "logEvent(15retention)",
                "logEvent(30retention)",
                "logEvent(firstpay)"), logs("facebook", ""));
        assertEquals(Arrays.asList("logEvent(tutorial_end, {param=step3})"), logs("firebase", ""));
        assertEquals(Arrays.asList(
                "adInit()",
                "sendConversion(0, null)",
                "sendConversion(4, session-9)",
                "sendConversion(5, session-9, 480)",
                "sendWithdrawal()"), logs("eeaf", "adInit", "sendConversion", "sendWithdrawal"));
        assertEquals(Arrays.asList("event(45198)"), logs("partytrack", ""));
        assertEquals(Arrays.asList("player-7"), logs("Smartbeat", ""));
    }
}
