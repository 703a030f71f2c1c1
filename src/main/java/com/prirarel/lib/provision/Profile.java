/*
 * Holds one cached, process-wide set of app settings and login state, loaded from DbManager on
 * first use. getInstance builds it from the stored profile, or a fresh one when none is stored,
 * and always sets the account type to NOT_LOGIN, so login state lasts only until the next load.
 * Some setters write the whole object back with updateProfile while others change memory only.
 * User name and session account are not fields here but are read and written through DbManager's
 * account record.
 */
package com.prirarel.lib.provision;

import com.prirarel.lib.AccountInfo;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.DbManager;

import java.util.ArrayList;

public class Profile {

    /**
     * Cached instance shared by every getInstance caller; null until first use or after
     * resetProfile.
     */
    private static Profile profile;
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
        NOT_LOGIN,
        WECAN_USER,
        FACEBOOK_USER,
        GOOGLE_USER,
        GUEST
    }

    // app 基础参数设置
    private String gameId;
    private String gameKey;
    private Profile.DisplayMode displayMode;
    private String base64EncodedPublicKey;
    /**
     * getSkuIds hands out this same list, so changes made by callers show here too; addSku appends
     * without a duplicate check.
     */
    private ArrayList<String> skuIds = new ArrayList<String>();

    // account
    private IcanAccountType accountType;
    /**
     * Last non-null JSON passed to setAccount; a null argument keeps the earlier value.
     */
    private String json;

    // 用户选择支付渠道
    private OnCreateExtra.Channel paymentProvider;

    private boolean isSendPaymentStepLog;

    private boolean isShowGooglePlay;

    private String serverId;

    /**
     * The first call, or the first after resetProfile, asks DbManager for the stored profile and
     * falls back to a new one when it returns null.
     */
    public static Profile getInstance() {
        if (profile == null) {
            profile = DbManager.getInstance(BaseMethod.getContext().getApplicationContext()).getProfile();
            if (profile==null){
                profile = new Profile();
            }
            // Applied even to a profile loaded from the database, so every fresh load starts
            // logged out until setAccount runs.
            profile.accountType = IcanAccountType.NOT_LOGIN;
        }

        return profile;
    }

    public OnCreateExtra.Channel getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(OnCreateExtra.Channel paymentProvider) {
        this.paymentProvider = paymentProvider;
        // Writes this profile back at once; setters without this call, such as setServerId or
        // setDisplayMode, change memory only.
        DbManager.getInstance(BaseMethod.getContext()).updateProfile(this);
    }

    public boolean isSendPaymentStepLog() {
        return isSendPaymentStepLog;
    }

    public void setIsSendPaymentStepLog(final boolean isSendPaymentStepLog) {
        // Unlike setIsShowGooglePlay, this does not call updateProfile.
        this.isSendPaymentStepLog = isSendPaymentStepLog;
    }

    public boolean isShowGooglePlay() {
        return isShowGooglePlay;
    }

    public void setIsShowGooglePlay(final boolean isShowGooglePlay) {
        this.isShowGooglePlay = isShowGooglePlay;
        DbManager.getInstance(BaseMethod.getContext()).updateProfile(this);
    }

    public String getSessionAccount() {

        AccountInfo accountInfo = DbManager.getInstance(
                BaseMethod.getContext()).getAccount();
        // Null both when no account is stored and when the stored session account is empty: ""
        // gives null, "abc" gives "abc", and a null value comes back as null.
        return accountInfo == null
                || (accountInfo.getSessionAccount() != null
                && accountInfo.getSessionAccount().length() == 0) ? null
                : accountInfo.getSessionAccount();
    }

    public void setSessionAccount(final String account) {
        AccountInfo accountInfo = DbManager.getInstance(
                BaseMethod.getContext()).getAccount();
        // With no stored account the call does nothing; otherwise only the session account
        // changes, with account, mobile, password and country copied from the current record.
        if (accountInfo != null) {
            DbManager.getInstance(BaseMethod.getContext()).updateAccount(
                    account, accountInfo.getAccount(),
                    accountInfo.getMobile(), accountInfo.getPassword(),
                    accountInfo.getCountry());
        }
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        AccountInfo accountInfo = DbManager.getInstance(BaseMethod.getContext()).getAccount();
        // Same rule as getSessionAccount: a missing record or an empty account name gives null.
        return accountInfo == null
                || (accountInfo.getAccount() != null
                && accountInfo.getAccount().length() == 0) ? null : accountInfo
                .getAccount();
    }

    public boolean isWecanUser() {
        return accountType == IcanAccountType.WECAN_USER;
    }

    public boolean isFacebookUser() {
        return accountType == IcanAccountType.FACEBOOK_USER;
    }

    public boolean isGoogleUser() {
        return accountType == IcanAccountType.GOOGLE_USER;
    }

    public boolean isGuest() {
        return accountType == IcanAccountType.GUEST;
    }

    public boolean isLogedin() {
        // True for every type except NOT_LOGIN, GUEST included.
        return accountType != IcanAccountType.NOT_LOGIN;
    }

    public void setAccount(final String account, final String userName, final IcanAccountType accountType, final String json) {
        // The stored account is rewritten only when account or userName is given, and then mobile,
        // password and country are passed as null.
        if (account != null || userName !=null) {
            DbManager.getInstance(BaseMethod.getContext()).updateAccount(account, userName, null, null, null);
        }
        // The account type is always replaced, even when nothing was written to the database.
        this.accountType = accountType;
        if (json != null) this.json = json;
    }

    public String getAccountJson() {
        return json;
    }

    public String getGameId() throws NoGameIdException {
        // The game id must be set first; when unset this throws instead of returning null.
        if (gameId == null) throw new NoGameIdException();
        return gameId;
    }

    public void setGameId(final String id) {
        this.gameId = id;
        DbManager.getInstance(BaseMethod.getContext()).updateProfile(this);
    }

    public String getGameKey() throws NoGameKeyException {
        if (gameKey == null) throw new NoGameKeyException();
        return gameKey;
    }
    public void setGameKey(final String key) {
        this.gameKey = key;
        DbManager.getInstance(BaseMethod.getContext()).updateProfile(this);
    }

    public DisplayMode getDisplayMode() {
        if (displayMode == null) {
            // Defaults lazily to AUTO; neither this default nor setDisplayMode calls
            // updateProfile.
            displayMode = DisplayMode.AUTO;
        }
        return displayMode;
    }

    public void setDisplayMode(Profile.DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }
    public void setBase64EncodedPublicKey(final String key) {
        this.base64EncodedPublicKey = key;
        DbManager.getInstance(BaseMethod.getContext()).updateProfile(this);
    }

    public void addSku(final String productId) {
        skuIds.add(productId);
    }

    public ArrayList<String> getSkuIds() {
        return skuIds;
    }

    /**
     * Drops the cached instance, so the next getInstance reloads from DbManager and starts again
     * at NOT_LOGIN.
     */
    public static void resetProfile(){
        profile=null;
    }

}
