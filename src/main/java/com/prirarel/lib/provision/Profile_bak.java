/*
 * Keeps app settings and login state in static fields, so every caller shares them whether or not
 * an instance exists. getInstance creates the single instance once and copies the stored account
 * name from DbManager into account. The static getters work without an instance, but then account
 * stays null until setAccount runs. Each login check depends on account being non-null, and no
 * method here writes back to the database.
 */
package com.prirarel.lib.provision;

import android.content.Context;

import com.prirarel.lib.AccountInfo;
import com.prirarel.lib.DbManager;

import java.util.ArrayList;

public class Profile_bak {
    /**
     * Created once by getInstance; it carries no settings itself, since every field below is
     * static.
     */
    private static Profile_bak profile;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public enum DisplayMode {
        LANDSCAPE,
        PORTRAIT,
        AUTO
    }

    public enum IcanAccountType {
        WECAN_USER,
        FACEBOOK_USER,
        GOOGLE_USER,
        GUEST,
        NOT_LOGIN
    }

    // app 基础参数设置
    private static String gameId;
    private static String gameKey;
    private static DisplayMode displayMode;
    private static String base64EncodedPublicKey;
    /**
     * Shared list: getSkuIds returns it directly and addSku appends without a duplicate check.
     */
    private static ArrayList<String> skuIds = new ArrayList<String>();

    // account
    private static String account;
    private static IcanAccountType accountType;
    private static String json;

    // 用户选择支付渠道
    private static OnCreateExtra.Channel paymentProvider;

    private static boolean isSendPaymentStepLog;

    private static boolean isShowGooglePlay;

    private static String serverId;

    public static Profile_bak getInstance(final Context context) {
        if (profile == null) {
            profile = new Profile_bak();

            // init account
            AccountInfo accountInfo = DbManager.getInstance(context).getAccount();
            // Only the account name is loaded; accountType and json keep their current values
            // until setAccount.
            account = accountInfo.getAccount();
        }

        return profile;
    }

    public static OnCreateExtra.Channel getPaymentProvider() {
        return paymentProvider;
    }

    public static void setPaymentProvider(OnCreateExtra.Channel paymentChannel) {
        paymentProvider = paymentChannel;
    }

    public static boolean isSendPaymentStepLog() {
        return isSendPaymentStepLog;
    }

    public static void setIsSendPaymentStepLog(final boolean isSendPaymentStepLog) {
        Profile_bak.isSendPaymentStepLog = isSendPaymentStepLog;
    }

    public static boolean isShowGooglePlay() {
        return isShowGooglePlay;
    }

    public static void setIsShowGooglePlay(final boolean isShowGooglePlay) {
        Profile_bak.isShowGooglePlay = isShowGooglePlay;
    }

    public static String getServerId() {
        return serverId;
    }

    public static void setServerId(final String serverId) {
        Profile_bak.serverId = serverId;
    }

    public static String getAccount() {
        return account;
    }

    public static boolean isWecanUser() {
        // Each type check also needs a non-null account, so a type set together with a null
        // account still reads false.
        return account != null && accountType == IcanAccountType.WECAN_USER;
    }

    public static boolean isFacebookUser() {
        return account != null && accountType == IcanAccountType.FACEBOOK_USER;
    }

    public static boolean isGoogleUser() {
        return account != null && accountType == IcanAccountType.GOOGLE_USER;
    }

    public static boolean isGuest() {
        return account != null && accountType == IcanAccountType.GUEST;
    }

    public static boolean isLogedin() {
        // Ignores accountType: an account loaded by getInstance counts as logged in while its type
        // is still null.
        return account != null;
    }

    public static void setAccount(final String acc, final IcanAccountType type, final String objectString) {
        // Overwrites all three values, so a null acc logs the user out and a null objectString
        // clears the JSON.
        account = acc;
        accountType = type;
        json = objectString;
    }

    public static String getAccountJson() {
        return json;
    }

    public static String getGameId() throws NoGameIdException {
        // An unset id throws rather than returning null.
        if (gameId == null) throw new NoGameIdException();
        return gameId;
    }

    public static void setGameId(final String id) {
        gameId = id;
    }

    public static String getGameKey() throws NoGameKeyException {
        if (gameKey == null) throw new NoGameKeyException();
        return gameKey;
    }
    public static void setGameKey(final String key) {
        gameKey = key;
    }

    public static DisplayMode getDisplayMode() {
        // Defaults lazily to AUTO when nothing was set.
        if (displayMode == null) {
            displayMode = DisplayMode.AUTO;
        }
        return displayMode;
    }

    public static void setDisplayMode(DisplayMode displayMode) {
        Profile_bak.displayMode = displayMode;
    }

    public static String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }
    public static void setBase64EncodedPublicKey(final String key) {
        base64EncodedPublicKey = key;
    }

    public static void addSku(final String productId) {
        skuIds.add(productId);
    }

    public static ArrayList<String> getSkuIds() {
        return skuIds;
    }
}
