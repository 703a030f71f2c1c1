/*
 * Declares a fixed set of notification identifiers, each constant holding a string equal to its
 * own name, which code such as InAppBilling passes to BaseMethod.fireNotification to announce API
 * calls, login and logout, purchase and billing outcomes, and permission or reject decisions.
 */
package com.prirarel.lib;

/**
 * Constant order follows the declaration below, so ordinal() and values() shift if constants are
 * inserted or reordered, and anything that stores ordinals instead of names or values would be
 * affected.
 */
public enum WecanNotification {
    api_sdkpayment_verify("api_sdkpayment_verify"),
    paymentView_loading("paymentView_loading"),
    paymentView_loadEnd("paymentView_loadEnd"),
    api_sdkuser_login_account("api_sdkuser_login_account"),
    api_sdkuser_login_account_back("api_sdkuser_login_account_back"),
    api_sdkuser_login_facebook("api_sdkuser_login_facebook"),
    api_sdkuser_login_google("api_sdkuser_login_google"),
    api_sdkuser_login_guest("api_sdkuser_login_guest"),
    api_sdkuser_regbind_register("api_sdkuser_regbind_register"),
    api_sdkuser_regbind_bind("api_sdkuser_regbind_bind"),
    api_sdkuser_validate("api_sdkuser_validate"),
    api_sdkuser_checkValidate("api_sdkuser_checkValidate"),
    api_sdkplatform_product("api_sdkplatform_product"),
    api_sdkuser_changePwd("api_sdkuser_changePwd"),
    api_sdkuser_doValidation("api_sdkuser_doValidation"),
    api_sdkplatform_record("api_sdkplatform_record"),
    api_sdkuser_validationStatus("api_sdkuser_validationStatus"),
    api_sdkplatform_funcStatus("api_sdkplatform_funcStatus"),
    games_logout_success("games_logout_success"),
    games_logout_failed("games_logout_failed"),
    afterLoginAccount("afterLoginAccount"),
    afterLoginFacebook("afterLoginFacebook"),
    afterLoginGoogle("afterLoginGoogle"),
    afterPurchase("afterPurchase"),
    afterFailedPurchase("afterFailedPurchase"),
    afterCloseMemberCenter("afterCloseMemberCenter"),
    afterCloseSDK("afterCloseSDK"),
    closeActivity("closeActivity"),
    afterLogout("afterLogout"),

    /**
     * Each permission constant in this group has a reject counterpart with the same prefix in the
     * next group, for example sdkuser_landing_permission and sdkuser_landing_reject.
     */
    sdkuser_landing_permission("sdkuser_landing_permission"),
    sdkuser_login_account_permission("sdkuser_login_account_permission"),
    sdkuser_login_account_callback_permission("sdkuser_login_account_callback_permission"),
    sdkuser_login_facebook_permission("sdkuser_login_facebook_permission"),
    sdkuser_login_guest_permission("sdkuser_login_guest_permission"),
    sdkuser_regbind_register_permission("sdkuser_regbind_register_permission"),
    sdkuser_regbind_bind_permission("sdkuser_regbind_bind_permission"),

    sdkuser_landing_reject("sdkuser_landing_reject"),
    sdkuser_login_account_reject("sdkuser_login_account_reject"),
    sdkuser_login_account_callback_reject("sdkuser_login_account_callback_reject"),
    sdkuser_login_facebook_reject("sdkuser_login_facebook_reject"),
    sdkuser_login_guest_reject("sdkuser_login_guest_reject"),
    sdkuser_regbind_register_reject("sdkuser_regbind_register_reject"),
    sdkuser_regbind_bind_reject("sdkuser_regbind_bind_reject"),

    /**
     * Billing events fired by InAppBilling: setup success or failure, inventory query results,
     * purchase cancel or failure, and consume_failed_3times once the last consume retry fails.
     */
    inAppBilling_startSetupFailed("inAppBilling_startSetupFailed"),
    inAppBilling_startSetupSuccess("inAppBilling_startSetupSuccess"),
    afterFailedQueryPurchase("afterFailedQueryPurchase"),
    afterQueryPurchase("afterQueryPurchase"),
    afterCancelPurchase("afterCancelPurchase"),
    inAppBilling_purchaseFailed("inAppBilling_purchaseFailed"),
    consume_failed_3times("consume_failed_3times"),

    afterAccountBind("afterAccountBind"),
    afterSendRegister("afterSendRegister"),
    afterLoginGuest("afterLoginGuest"),
    afterRegister("afterRegister"),
    
    afterMobileValidation("afterMobileValidation"),
    
    sdkuser_validate_permission("sdkuser_validate_permission"),
    
    sdkuser_validate_reject("sdkuser_validate_reject"),
    
    afterCancelMemberCenterBindAccount("afterCancelMemberCenterBindAccount"),
    afterAccountRetrieve("afterAccountRetrieve"),
    sdkuser_login_account_back_permission("sdkuser_login_account_back_permission"),
    sdkuser_login_account_back_reject("sdkuser_login_account_back_reject"),
    save_guestid_permission("save_guestid_permission"),
    save_guestid_reject("save_guestid_reject"),
    api_sdkplatform_function("api_sdkplatform_function"),
    assistive_displayed("assistive_displayed"),
    assistive_closed("assistive_closed"),
    games_login_success("games_login_success"),
    games_login_failed("games_login_failed")
    ;

    /**
     * Text returned by getValue; for every constant it matches name(), so a constant renamed
     * without updating its argument would keep reporting its old text.
     */
    private final String value;

    /**
     * Called once per constant when the enum class initializes, storing the argument unchanged.
     */
    private WecanNotification(final String v){
        this.value=v;
    }

    /**
     * Returns the stored string rather than name(); callers that compare notifications by text
     * should use this, though both agree for every current constant.
     */
    public String getValue(){
        return value;
    }
}
