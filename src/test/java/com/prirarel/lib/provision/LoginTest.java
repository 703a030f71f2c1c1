/*
 * Plays through the SDK's account screens as a player would, against the test server, and checks
 * which session each path hands to the game. start gives each test its own ANDROID_ID and its own
 * set of permissions. tap, type and text act on views of the top SDK screen, found through
 * BaseMethod.pop. awaitSession waits for the session at index handed and then advances it, so each
 * test consumes sessions in order and can compare them. For example, binding a guest with its own
 * code must return that guest's session again.
 */
package com.prirarel.lib.provision;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbemex.jh.GameCase;
import com.dalbemex.jh.KakaoJniMgr;
import com.dalbemex.jh.R;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.provision.views.LandingView;
import com.prirarel.lib.provision.views.ValidateView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.Host;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's account screens as the game opens them and a player uses them. */
public class LoginTest extends GameCase {
    /**
     * Start of the dialog shown once an SMS code has been sent. submitPhone and the register test
     * dismiss it before filling in the code.
     */
    private static final String CODE_SENT = "驗證碼已發送至手機";
    /**
     * Number of sessions awaitSession has already returned, which is also the index of the next
     * one to wait for. JUnit makes a new instance for each test, so it starts at zero every time.
     */
    private int handed;

    @Test
    public void everyLoginWayHandsTheGameItsSessionAndALoggedInGameIsAnsweredAtOnce() throws Exception {
        start("login", READ_PHONE_STATE);
        guestLogin(openLanding());
        // A guest login gives this test's first session.
        String guest = awaitSession();
        // The account JSON is parsed as a Response to read the guest's recovery code from its info
        // map.
        Response reply = BaseMethod.getGson().fromJson(Profile.getInstance().getAccountJson(), Response.class);
        openLanding();
        tap(R.id.binding);
        // Binding with the guest's own recovery code should restore the same account.
        type(R.id.code, (String) reply.info.get("guestid"));
        tap(R.id.button_confirm);
        // Declining to save the code still completes the login, and the same guest session comes
        // back.
        answer(SAVE_CODE, BUTTON_NEGATIVE);
        assertEquals(guest, awaitSession());
        LandingAct again = openLanding();
        // Opening the landing while logged in answers with the current session straight away and
        // finishes the landing.
        assertEquals(guest, awaitSession());
        assertTrue(again.isFinishing());

        logout();
        // CPP_KakaoLogInChk follows the login state: false after a logout and true after a social
        // login.
        assertFalse(KakaoJniMgr.CPP_KakaoLogInChk());
        facebookLogin(openLanding(), "fb-login");
        String facebook = awaitSession();
        assertTrue(KakaoJniMgr.CPP_KakaoLogInChk());
        logout();
        assertFalse(KakaoJniMgr.CPP_KakaoLogInChk());
        googleLogin(openLanding(), "g-login");
        String google = awaitSession();
        logout();
        openLanding();
        // A newly registered mobile account gets its own session. Logging in later with the same
        // mobile number and password must return that same session.
        register("0911000010", "secret10");
        String registered = awaitSession();
        logout();
        openLanding();
        tap(R.id.login_m);
        type(R.id.mobile, "0911000010");
        type(R.id.password, "secret10");
        tap(R.id.button_confirm);
        assertEquals(registered, awaitSession());
        // Four distinct values show that the guest, Facebook, Google and registered accounts do
        // not share a session.
        assertEquals(4, new HashSet<String>(Arrays.asList(guest, facebook, google, registered)).size());
    }

    @Test
    public void landingOpensForgottenPasswordSavesTheGuestsRecoveryCodeAndRefusesAWrongCode() throws Exception {
        start("landing", READ_PHONE_STATE);
        LandingAct landing = openLanding();
        tap(R.id.forget_password);
        // The forgotten-password screen loads the server's findpwd page in a WebView inside the
        // top view.
        WebView page = first(BaseMethod.pop(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/site/member/findpwd"));
        back(landing);
        // Back from the web page returns to the landing view.
        assertTrue(BaseMethod.pop() instanceof LandingView);

        tap(R.id.login_guest);
        // Agreeing to save the guest code asks for WRITE_EXTERNAL_STORAGE before anything is
        // written.
        answer(SAVE_CODE, BUTTON_POSITIVE);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver permission results by itself, so the result is passed in by
        // hand with the save_guestid request code.
        landing.onRequestPermissionsResult(ApiRequest.save_guestid, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PERMISSION_GRANTED});
        awaitSession();
        List<ShadowContentResolver.InsertStatement> images = shadowOf(app.getContentResolver()).getInsertStatements();
        // The saved code is inserted into the external MediaStore images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.get(0).getUri());

        openLanding();
        tap(R.id.binding);
        tap(R.id.button_confirm);
        // An empty code is refused first, then a code that the server does not know.
        answer("請填寫恢復碼", BUTTON_POSITIVE);
        type(R.id.code, "NOSUCHCODE");
        tap(R.id.button_confirm);
        answer("恢復碼錯誤", BUTTON_POSITIVE);
    }

    @Test
    public void loginsThatWaitForAPermissionGoOnOnceItIsGranted() throws Exception {
        // READ_PHONE_STATE is not granted here, so the logins below have to ask for it.
        start("permission");
        LandingAct landing = openLanding();
        googleLogin(landing, "g-permission");
        ShadowActivity.PermissionsRequest asked = shadowOf(landing).getLastRequestedPermission();
        // Google login waits for the permission; the sdkuser_login_google request code ties the
        // later result back to this login.
        assertEquals(ApiRequest.sdkuser_login_google, asked.requestCode);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Delivering the granted result lets the waiting login go on to a session.
        landing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        awaitSession();
        logout();

        guestLogin(openLanding());
        String guest = awaitSession();
        Response reply = BaseMethod.getGson().fromJson(Profile.getInstance().getAccountJson(), Response.class);
        LandingAct again = openLanding();
        tap(R.id.binding);
        type(R.id.code, (String) reply.info.get("guestid"));
        tap(R.id.button_confirm);
        answer(SAVE_CODE, BUTTON_POSITIVE);
        asked = shadowOf(again).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Nothing has been saved while the storage permission is still pending.
        assertEquals(0, shadowOf(app.getContentResolver()).getInsertStatements().size());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        // Once the permission is granted, binding still hands over the same guest session and
        // saves exactly one image.
        assertEquals(guest, awaitSession());
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aRecreatedLandingAnswersEachLoginOnceAndTheScreenItReplacedHearsNothingMore() throws Exception {
        start("recreate-landing", READ_PHONE_STATE);
        // Each login way runs on a fresh landing screen that is recreated before the login starts,
        // as a rotation would recreate it.
        for (String way : new String[] {"guest", "facebook", "google"}) {
            KakaoJniMgr.CPP_KakaoLogIn();
            idle();
            ActivityController<LandingAct> landing = startedController(LandingAct.class, activity);
            // The first instance is kept so the test can show it does not finish when the
            // recreated screen logs in.
            LandingAct replaced = landing.get();
            landing.recreate();
            if (way.equals("guest")) {
                guestLogin(landing.get());
                // Guest is first in the loop, so this counts only this pass's dialogs. Exactly one
                // save-code dialog means the replaced screen did not show its own.
                assertEquals(1, shown(SAVE_CODE));
            } else if (way.equals("facebook")) {
                facebookLogin(landing.get(), "fb-recreate");
            } else {
                googleLogin(landing.get(), "g-recreate");
            }
            awaitSession();
            awaitFinish(landing.get());
            idle();
            // handed equals the session count, so no extra session arrived after the one awaited.
            assertEquals(way, handed, sessions().size());
            assertFalse(way, replaced.isFinishing());
            logout();
        }
    }

    @Test
    public void landingHidesGuestButtonsWhenGuestsAreNotAllowedAndExplainsARefusedPermission() throws Exception {
        start("refuse");
        // With false passed here, the landing shows no guest login or binding buttons, but still
        // offers mobile login.
        GameProxy.openLandingAct(activity, false);
        LandingAct landing = started(LandingAct.class, activity);
        assertNull(landing.findViewById(R.id.login_guest));
        assertNull(landing.findViewById(R.id.binding));
        assertNotNull(landing.findViewById(R.id.login_m));
        // Advances the main looper by 600 ms so the landing's delayed permission request has been
        // made before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        ShadowActivity.PermissionsRequest asked = shadowOf(landing).getLastRequestedPermission();
        assertEquals(ApiRequest.sdkuser_landing, asked.requestCode);
        refuse(landing, asked);
        answer("需要獲取必要的權限才可進行登入", BUTTON_POSITIVE);
        // The positive button on the explanation asks again, which makes a new request object.
        assertNotSame(asked, shadowOf(landing).getLastRequestedPermission());
        refuse(landing, shadowOf(landing).getLastRequestedPermission());
        // The negative button on the second explanation gives up and closes the landing.
        answer("需要獲取必要的權限才可進行登入", BUTTON_NEGATIVE);
        awaitFinish(landing);
    }

    @Test
    public void mobileLoginChecksTheFormPicksACountryRemembersThePasswordAndShowsTheServersRefusal() throws Exception {
        start("mobile", READ_PHONE_STATE);
        activity.openLandingAct();
        // Here openLandingAct leads straight to LoginAct.
        LoginAct login = started(LoginAct.class, activity);
        tap(R.id.button_confirm);
        // An empty form is refused before anything else.
        answer("請填寫手機號碼及密碼", BUTTON_POSITIVE);
        // The dash makes the number non-numeric, so the next confirm is refused.
        type(R.id.mobile, "0911-20");
        type(R.id.password, "secret20");
        tap(R.id.button_confirm);
        answer("手機號碼請填數字", BUTTON_POSITIVE);
        tap(R.id.button_change_country_code);
        // Picks the second entry in the country list (index 1); the country code field then shows
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("+852/香港", text(R.id.country_code));
        type(R.id.mobile, "0911000020");
        // Ticking the checkbox remembers the form, so the next LoginAct opens prefilled even
        // though this login is refused.
        tap(R.id.checkBox);
        tap(R.id.button_confirm);
        answer("手機號碼或密碼錯誤", BUTTON_POSITIVE);
        tap(R.id.button_close);
        awaitFinish(login);

        activity.openLandingAct();
        started(LoginAct.class, activity);
        // The reopened form still holds the mobile number, password and country from the refused
        // attempt.
        assertEquals("0911000020", text(R.id.mobile));
        assertEquals("secret20", text(R.id.password));
        assertEquals("+852/香港", text(R.id.country_code));
    }

    @Test
    public void registerChecksTheFormAndHandsTheGameTheNewAccountsSession() throws Exception {
        start("register", READ_PHONE_STATE);
        LandingAct landing = openLanding();
        tap(R.id.register);
        // Asking for a code with no number is refused, and then again with a number that contains
        // a dash.
        tap(R.id.button_send_code);
        answer("請輸入手機號碼", BUTTON_POSITIVE);
        type(R.id.mobile, "0911-21");
        tap(R.id.button_send_code);
        answer("手機號碼請填數字", BUTTON_POSITIVE);
        String all = "請輸入手機號碼、密碼、確認密碼、驗證碼並勾選同意事項";
        // Empty fields, and then filled fields without agreeing, both get the all-fields message,
        // so the checkbox counts as a required field.
        refused("", "", "", all);
        refused("secret21", "secret21", "123456", all);
        tap(R.id.checkBox);
        // The confirmation differs from the password.
        refused("secret21", "secret12", "123456", "請確認密碼是否正確");
        // With the rest of the form valid, the mobile number that still contains a dash is
        // refused.
        refused("secret21", "secret21", "123456", "手機號碼請填數字");
        type(R.id.mobile, "0911000021");
        for (String password : new String[] {"sec ret21", "sec\"ret21", "sec'ret21"}) {
            // A space, a double quote or a single quote anywhere in the password is refused.
            refused(password, password, "123456", "密碼不能有空格、雙引號或單引號");
        }
        refused("12345", "12345", "123456", "密碼長度為6到20個字");
        // 5 and 21 characters fall outside the range; the final submit below uses exactly 20,
        // which shows that the upper bound is allowed.
        refused("123456789012345678901", "123456789012345678901", "123456", "密碼長度為6到20個字");
        // No code has been sent yet, so 123456 is refused.
        refused("secret21", "secret21", "123456", "驗證碼錯誤");

        tap(R.id.button_send_code);
        answer(CODE_SENT, BUTTON_POSITIVE);
        // lastSmsCode reads the code the test server sent to this number.
        fill("12345678901234567890", "12345678901234567890", server.lastSmsCode("0911000021"));
        tap(R.id.button_confirm);
        // The new account's session is 32 lowercase hex characters.
        assertTrue(awaitSession().matches("[0-9a-f]{32}"));
        awaitFinish(landing);
    }

    @Test
    public void bindingAGuestFromTheShortcutReopensTheAssistiveMenu() throws Exception {
        start("bind", READ_PHONE_STATE);
        guestLogin(openLanding());
        String session = awaitSession();
        KakaoJniMgr.ShowShortCut(session);
        idle();
        // Opened from the shortcut, a completed binding starts AssistiveAct with the session as
        // its account extra.
        GameProxy.openBindingActFromShortcut(activity, false, true);
        BindingAct binding = started(BindingAct.class, activity);
        submitPhone("0911000022", "secret22");
        awaitFinish(binding);
        Intent menu = shadowOf(binding).getNextStartedActivity();
        assertEquals(AssistiveAct.class.getName(), menu.getComponent().getClassName());
        assertEquals(session, menu.getStringExtra("account"));
    }

    @Test
    public void aRecreatedBindingOrValidationScreenReopensTheMenuOnce() throws Exception {
        start("recreate-bind", READ_PHONE_STATE);
        guestLogin(openLanding());
        KakaoJniMgr.ShowShortCut(awaitSession());
        idle();
        GameProxy.openBindingActFromShortcut(activity, false, true);
        // The binding screen and the validation screen are each checked in the same way, each with
        // its own new number.
        submitOnRecreatedScreenReopensTheMenuOnce(BindingAct.class, "0911000023");
        GameProxy.openValidateActFromShortcut(activity, false, true);
        submitOnRecreatedScreenReopensTheMenuOnce(ValidateAct.class, "0911000024");
    }

    /** The screen of this type that the game opened is recreated (a rotation); the phone form sent there reopens the menu once. */
    private void submitOnRecreatedScreenReopensTheMenuOnce(Class<? extends Activity> type, String mobile) throws Exception {
        // startedController picks up the activity the game asked to start, so its controller can
        // recreate it.
        ActivityController<? extends Activity> recreated = startedController(type, activity);
        recreated.recreate();
        // The password is "secret" followed by the characters from index 8 on, so 0911000023 gives
        // secret23.
        submitPhone(mobile, "secret" + mobile.substring(8));
        Activity screen = recreated.get();
        awaitFinish(screen);
        idle();
        assertEquals(AssistiveAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // One AssistiveAct start and then none, so the recreated screen does not open the menu
        // twice.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void facebookLoginThatNeedsValidationValidatesThePhoneAndHandsTheGameTheSession() throws Exception {
        start("validate", READ_PHONE_STATE);
        // The server asks for phone validation after the social login; the finally block turns
        // this off again for later tests.
        server.setSocialValidation(true);
        try {
            LandingAct landing = openLanding();
            facebookLogin(landing, "fb-validate");
            answer("是否進行手機驗證？", BUTTON_POSITIVE);
            // Agreeing to validate puts the validation view on top.
            assertTrue(BaseMethod.pop() instanceof ValidateView);
            submitPhone("0911000122", "secret22");
            String session = awaitSession();
            awaitFinish(landing);
            logout();
            facebookLogin(openLanding(), "fb-validate");
            // A second login with the same social id returns the session of the account that was
            // validated.
            assertEquals(session, awaitSession());
        } finally {
            server.setSocialValidation(false);
        }
    }

    /** A device of its own (so its guest account is its own) with these permissions, running the game. */
    private void start(String device, String... permissions) throws Exception {
        // Each test's device name becomes its ANDROID_ID, so the server sees a different device,
        // and so a different guest account, in each test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        shadowOf(app).grantPermissions(permissions);
        launch();
    }

    /** On the landing screen: registers through the register screen with the SMS code the server sent. */
    private void register(String mobile, String password) throws Exception {
        tap(R.id.register);
        submitPhone(mobile, password);
    }

    /** On a screen with the phone form: sends the SMS code, fills the form with it, agrees and confirms. */
    private void submitPhone(String mobile, String password) throws Exception {
        type(R.id.mobile, mobile);
        tap(R.id.button_send_code);
        answer(CODE_SENT, BUTTON_POSITIVE);
        // The password and its confirmation are the same, so only the code and the agreement
        // decide the result.
        fill(password, password, server.lastSmsCode(mobile));
        // The agreement is ticked last, just before confirming.
        tap(R.id.checkBox);
        tap(R.id.button_confirm);
    }

    private void fill(String password, String confirm, String code) {
        type(R.id.password, password);
        type(R.id.confirm_password, confirm);
        type(R.id.validate_code, code);
    }

    private void refused(String password, String confirm, String code, String message) throws Exception {
        fill(password, confirm, code);
        tap(R.id.button_confirm);
        answer(message, BUTTON_POSITIVE);
    }

    private void refuse(LandingAct landing, ShadowActivity.PermissionsRequest asked) {
        // Passes a denial for the request straight to the landing, then idles so the explanation
        // dialog gets shown.
        landing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_DENIED});
        idle();
    }

    /** How many dialogs with this message were shown. */
    private static int shown(String message) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches on the start of the message, so longer messages that begin with this text
            // also count. String.valueOf turns a null message into the text null rather than
            // throwing.
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(message)) n++;
        }
        return n;
    }

    private void back(Activity act) {
        // Calls onKeyDown directly, then idles so the work posted by back has run before the next
        // check.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** A view of the screen on top of the SDK's view stack. */
    private View view(int id) {
        // Only the top screen's view is searched, so ids on screens below it are not found.
        return BaseMethod.pop().findViewById(id);
    }

    private void tap(int id) {
        // performClick returns true only when a click listener ran. Idling afterwards lets the
        // work it posted run before the next step.
        assertTrue(view(id).performClick());
        idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The next session the game was handed (JNI_KakaoGetLocalUserComplete). */
    private String awaitSession() throws Exception {
        // On a timeout the failure message lists the game's calls, showing what arrived instead of
        // a session.
        assertTrue("no session handed in " + game(), Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return sessions().size() > handed;
            }
        }));
        // Returns the entry at index handed and moves the counter past it.
        return sessions().get(handed++);
    }
}
