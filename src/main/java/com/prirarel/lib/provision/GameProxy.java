/*
 * Static entry point a host game calls for account login, binding and validation screens, purchase
 * checks and Google Play Games features. onCreate must run first: it stores the game id, key and
 * billing public key in Profile, sets BaseMethod's context, starts billing when the Play Store is
 * present, and builds the Facebook and Google sign-in clients. Their results come back through
 * onActivityResult and onRequestPermissionsResult, which the host Activity has to forward. SDK
 * screens are either overlays added inside full-screen RelativeLayouts on the Activity's
 * android.R.id.content, or separate Activities started by the open...Act methods. Outcomes reach
 * the host as WecanNotification names through BaseMethod.fireNotification, not as return values,
 * and all state is static and shared by every caller.
 */
package com.prirarel.lib.provision;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.billing.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.prirarel.lib.AdvertisingIdClient;
import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.DbManager;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.basegameutils.BaseGameUtils;
import com.prirarel.lib.provision.views.AccountBackView;
import com.prirarel.lib.provision.views.BaseView;
import com.prirarel.lib.provision.views.BindView;
import com.prirarel.lib.provision.views.ForgetPassword1View;
import com.prirarel.lib.provision.views.ForgetPassword2View;
import com.prirarel.lib.provision.views.ForgetPassword3View;
import com.prirarel.lib.provision.views.LandingView;
import com.prirarel.lib.provision.views.LoginView;
import com.prirarel.lib.provision.views.MCFloatView;
import com.prirarel.lib.provision.views.RegisterView;
import com.prirarel.lib.provision.views.TopFloatView;
import com.prirarel.lib.provision.views.ValidateView;
import com.prirarel.lib.provision.views.WebPageView;

import java.util.Map;

/**
 * Every public member is static, so callers use the class itself and never an instance.
 */
public class GameProxy {
    /**
     * When true, most public entry points log their method name and arguments at error level under
     * the tag "test", including the game key and public key passed to onCreate.
     */
    public static boolean isShowDebug = false;


    /**
     * Request code for the Play Games resolution Activity; onActivityResult matches it to clear
     * mResolvingConnectionFailure and to reconnect gameApiClient.
     */
    private static int GAME_SIGN_IN = 10001;
    /**
     * True while a Play Games connection failure is being resolved; it keeps onConnectionFailed
     * from starting a second resolution until onActivityResult receives GAME_SIGN_IN.
     */
    private static boolean mResolvingConnectionFailure;
    /**
     * Held in a static field so the tracker started in onCreateFacebook stays referenced for as
     * long as the class is loaded.
     */
    private static AccessTokenTracker accessTokenTracker;
    /**
     * Google Sign-In client built and connected in onCreateGoogle; logout calls isConnected on it
     * for Google users, so onCreate must have run before such a logout.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Created in onCreateFacebook; onActivityResult passes it every result whose request code is
     * neither GAME_SIGN_IN nor LandingView.RC_SIGN_IN.
     */
    public static CallbackManager callbackManager;
    /**
     * Play Games client, null until loginGooglePlayGames first builds it; each Play Games call
     * below checks both non-null and connected before using it.
     */
    public static GoogleApiClient gameApiClient;

    /**
     * Set true when an SDK overlay or a shortcut Activity is opened, and back to false by
     * close(WecanNotification).
     */
    public static Boolean isSDKOpened = false;

    /**
     * The context is kept twice: in BaseMethod for later calls that take no context, and in the
     * background thread and the Facebook tracker, which keep using this exact object.
     */
    public static void onCreate(final Context context, String gameId, String gameKey, String base64EncodedPublicKey) {

        if (isShowDebug) {
            Log.e("test", "method: onCreate; context:" + context + "; gameId:" + gameId+ "; gameKey:" + gameKey+ "; publicKey:" + base64EncodedPublicKey);
        }

        OnCreateExtra onCreateExtra = new OnCreateExtra();
        // The channel is set to OnCreateExtra's own default before Profile reads it, so Profile's
        // payment provider is that default.
        onCreateExtra.setPaymentChannel(onCreateExtra.getChannelDefault());

        // Stored before the helpers below run, since several of them, such as initInAppBilling,
        // take no context argument.
        BaseMethod.setContext(context);

        Profile.getInstance().setPaymentProvider(onCreateExtra.getPaymentChannel());
        Profile.getInstance().setIsShowGooglePlay(onCreateExtra.isShowGooglePlay());

        Profile.getInstance().setGameId(gameId);
        Profile.getInstance().setGameKey(gameKey);

        Profile.getInstance().setBase64EncodedPublicKey(base64EncodedPublicKey);


        // Billing is started here only when the Play Store is present; checkPayStatus repeats the
        // same check before each purchase and logs the same error.
        boolean isInstalled = BaseMethod.isGooglePlayInstalled(context);
        
        if (isInstalled) {
            // No callback on this first initialisation; checkPayStatus initialises again with a
            // callback that starts the purchase once billing reports success.
            BaseMethod.initInAppBilling(null);
        } else {
            Log.e("error","google play store was not installed");
        }

        // 重置廣播
        BaseMethod.resetAfterReceiver();
        checkState();
        // Facebook and Google setup are independent of each other, but both must exist before
        // onActivityResult can forward results to them.
        onCreateFacebook(context);

        onCreateGoogle(context);
        
        // The advertising id is fetched on a new thread, so BaseMethod.advertisingId keeps its
        // previous value until this finishes; an exception is only printed and leaves the field
        // unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    BaseMethod.advertisingId = adInfo.getId();
                    // A null id is stored as an empty string so readers get a non-null value after
                    // a successful lookup.
                    if(BaseMethod.advertisingId == null){
                        BaseMethod.advertisingId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Builds and connects the Sign-In client used when LandingView's sign-in returns with
     * LandingView.RC_SIGN_IN. requestIdToken with the web client id makes the result carry the id
     * token that sdkuser_login_google sends on, and requestEmail adds the email to the default id
     * and profile.
     */
    private static void onCreateGoogle(Context context) {
        if (isShowDebug) {
            Log.e("test", "method: onCreateGoogle; context:" + context);
        }

        Resources res = context.getResources();
        // BaseMethod.getString returns a resource id here, since Resources.getString takes that
        // int and yields the google_client_id text.
        String webClientId = res.getString(BaseMethod.getString("google_client_id"));

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(@Nullable Bundle bundle) {
                                Log.i("Wecan", "google api connected");
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                Log.w("Wecan", "google api suspended");
                                // Reconnects on suspension so that logout can later find the
                                // client connected and take the Google sign-out path.
                                mGoogleApiClient.connect();
                            }
                        })
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                // A failure is only logged; the client stays disconnected, and
                                // logout then treats a Google user through its direct reset
                                // branch.
                                Log.e("Wecan", "google api failed");
                            }
                        })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // connect is asynchronous; onConnected above runs later, and isConnected stays false until
        // then.
        mGoogleApiClient.connect();
    }
    /**
     * Builds the Play Games client without connecting it; loginGooglePlayGames connects right
     * after. apiCallBack gets success on connection and suspended on suspension, and on failure it
     * is handed to BaseGameUtils.resolveConnectionFailure together with GAME_SIGN_IN.
     */
    private static void onCreateGoogleGames(final Context context, final ApiCallBack apiCallBack){
        if (isShowDebug) {
            Log.e("test", "method: onCreateGoogleGames; context:" + context + "; apiCallBack:" + apiCallBack);
        }

        gameApiClient = new GoogleApiClient
                .Builder(context)
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(@Nullable Bundle bundle) {
                                if (apiCallBack != null) {
                                    apiCallBack.setStatus(ApiCallBack.STATUS.success);
                                    apiCallBack.run();
                                }
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // The reconnect is requested before the callback runs, so a caller
                                // seeing suspended status already has a new attempt under way.
                                gameApiClient.connect();
                                if (apiCallBack != null) {
                                    apiCallBack.setStatus(ApiCallBack.STATUS.suspended);
                                    apiCallBack.run();
                                }
                            }
                        })
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                // Guard so overlapping failures start at most one resolution; the
                                // value resolveConnectionFailure returns decides whether the flag
                                // stays set, and onActivityResult clears it on the GAME_SIGN_IN
                                // result. context is cast to Activity, so loginGooglePlayGames
                                // must get an Activity or the first failure throws
                                // ClassCastException.
                                if (!mResolvingConnectionFailure) {
                                    // 使用者尚未登入遊戲
                                    mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure((Activity) context,
                                            gameApiClient,
                                            connectionResult,
                                            GAME_SIGN_IN,
                                            BaseMethod.getString(context, "unknown_error"),
                                            apiCallBack);
                                }
                            }
                        })
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }

    /**
     * Clearing the current token makes the tracker from onCreateFacebook see a null token, and
     * that tracker does the profile reset, floating message and afterLogout; nothing here does
     * them directly.
     */
    private static void logOutFromFacebook(Context context) {
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Initialises the Facebook SDK with the application context and starts a tracker that acts
     * only when the token becomes null. The tracker keeps the context given to onCreate, and
     * showFloatingMessage makes it BaseMethod's context again, so later BaseMethod-based calls
     * target that Activity.
     */
    private static void onCreateFacebook(final Context context) {
        if (isShowDebug) {
            Log.e("test", "method: onCreateFacebook; context:" + context);
        }

        FacebookSdk.sdkInitialize(context.getApplicationContext());

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // A token that changes to a non-null value, such as a refresh or a new login,
                // passes through with no effect.
                if (currentAccessToken == null) {
                    Profile.getInstance().setAccount("", "", Profile.IcanAccountType.NOT_LOGIN,null);
                    showFloatingMessage(context, "您已經登出，請重新登入");
                    BaseMethod.fireNotification(WecanNotification.afterLogout, null);
                }
            }
        };
        accessTokenTracker.startTracking();
        // onActivityResult skips a null callbackManager, so Facebook results that arrive before
        // onCreate are not handled.
        callbackManager = CallbackManager.Factory.create();

    }

    /**
     * Sends the Facebook access token string and the user id to the server login request.
     */
    private static void facebookLogined(AccessToken accessToken, final String uid) {
        ApiRequest.sdkuser_login_facebook(accessToken.getToken(), uid);
    }



    private static void checkState() {
    }

    /**
     * Moves view into a new full-screen RelativeLayout on contentView. When the view already has a
     * parent, that parent is emptied and also removed from contentView, so the old wrapper does
     * not remain as an empty layer.
     */
    private static void reAttachView(Context context, ViewGroup contentView, View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
            contentView.removeView(viewGroup);
        }
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        relativeLayout.addView(view);
        contentView.addView(relativeLayout);
    }

    /**
     * Returns false and shows nothing when a non-guest account is already logged in: the host
     * instead gets the login notification for that account type with Profile's account JSON.
     * Otherwise a LandingView overlay is added and true is returned. Example: a logged-in Facebook
     * user gives afterLoginFacebook and false; a guest or logged-out user gets the landing screen
     * and true.
     */
    public static boolean openLanding(Context context, boolean allowGuest) {
        boolean isLandingShown = true;

        if (isShowDebug) {
            Log.e("test", "method: openLanding; isShowGuest:" + allowGuest);
            Log.e("test", "userName:" + BaseMethod.getGson().toJson(Profile.getInstance().getUserName()));
        }


        if ((Profile.getInstance().isLogedin()) && (!Profile.getInstance().isGuest())) {
            // afterLoginAccount is the default; Facebook is tested before Google, so a profile
            // reporting both is announced as Facebook.
            WecanNotification notificationName = WecanNotification.afterLoginAccount;

            if (Profile.getInstance().isFacebookUser()) {
                notificationName = WecanNotification.afterLoginFacebook;
            } else if (Profile.getInstance().isGoogleUser()) {
                notificationName = WecanNotification.afterLoginGoogle;
            }

            BaseMethod.fireNotification(notificationName, Profile.getInstance().getAccountJson());
            isLandingShown = false;
        } else {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            LandingView landingView = new LandingView(context, allowGuest);
            // context must be an Activity here; any other Context throws ClassCastException.
            ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

            relativeLayout.addView(landingView);
            contentView.addView(relativeLayout);

            // Only this branch marks the SDK as open; the already-logged-in branch leaves
            // isSDKOpened as it was.
            isSDKOpened = true;
            isLandingShown = true;
        }
        return isLandingShown;
    }

    // 登入介面
    public static void openLogin() {
        if (isShowDebug) {
            Log.e("test", "method:openLogin");
        }

        // Uses BaseMethod's stored context rather than a parameter, so the login overlay opens on
        // whichever Activity was last set there, and no check of the current login is made.
        isSDKOpened = true;
        RelativeLayout relativeLayout = new RelativeLayout(BaseMethod.getContext());
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        LoginView loginView = new LoginView(BaseMethod.getContext(), false);
        ViewGroup contentView = getContentView();

        relativeLayout.addView(loginView);
        contentView.addView(relativeLayout);
    }

    /**
     * Starts the binding Activity with all five account and purchase strings null, and marks the
     * SDK open before it starts.
     */
    public static void openBindingActFromShortcut(Context context, boolean showBack, boolean fromShortcut) {
        if (isShowDebug) {
            Log.e("test", "method:openBindingActFromShortcut");
        }
        isSDKOpened = true;
        openBindingAct(context, showBack, fromShortcut, null, null, null, null, null);

    }
    /**
     * Same as openBindingActFromShortcut but for the validation Activity, with all five strings
     * null.
     */
    public static void openValidateActFromShortcut(Context context, boolean showBack, boolean fromShortcut) {
        if (isShowDebug) {
            Log.e("test", "method:openValidateFromShortcut");
        }
        isSDKOpened = true;
        openValidateAct(context, showBack, fromShortcut, null, null, null, null, null);
    }
    /**
     * Builds the ValidateView from the given context but attaches it to the content view of the
     * Activity held by BaseMethod, so both should refer to the same Activity. Unlike openLogin it
     * leaves isSDKOpened unchanged.
     */
    public static void openValidate(
            Context context,
            boolean showBack,
            boolean fromShortcut,
            String account,
            String toAccount,
            String serverId,
            String productId,
            String extraData) {

        if (isShowDebug) {
            Log.e("test", "method:openValidate; showBack:" + showBack + "; fromShortcut:" + fromShortcut);
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        ValidateView validateView = new ValidateView(context, showBack, true, fromShortcut, account, toAccount, serverId, productId, extraData);
        ViewGroup contentView = getContentView();

        relativeLayout.addView(validateView);
        contentView.addView(relativeLayout);
    }

    /**
     * Overlay form of openBindingAct with the same split: BindView is built from context and
     * attached to BaseMethod's Activity, and isSDKOpened is left unchanged.
     */
    public static void openBind(
            Context context,
            boolean showBack,
            boolean fromShortcut,
            String account,
            String toAccount,
            String serverId,
            String productId,
            String extraData) {

        if (isShowDebug) {
            Log.e("test", "method:openBind; showBack:" + showBack + "; fromShortcut:" + fromShortcut);
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        BindView bindView = new BindView(context, showBack, fromShortcut, account, toAccount, serverId, productId, extraData);
        ViewGroup contentView = getContentView();

        relativeLayout.addView(bindView);
        contentView.addView(relativeLayout);
    }

    /**
     * A failed or cancelled Google sign-in is dropped with no notification; on success the
     * account's id token and Google id go to sdkuser_login_google.
     */
    private static void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully.
            GoogleSignInAccount acct = result.getSignInAccount();
            sdkuser_login_google(acct.getIdToken(), acct.getId());
        }
    }
    /** The last Google sign-in, kept for the login once READ_PHONE_STATE is granted. */
    private static String googleIdToken, googleId;

    /**
     * The server login happens only when READ_PHONE_STATE is already granted. Otherwise the
     * permission is requested with ApiRequest.sdkuser_login_google as the request code, and the
     * grant makes the login with the kept token and id.
     */
    static void sdkuser_login_google(final String idToken, final String googleId) {
        // The permission is checked on every call, so when onRequestPermissionsResult calls back
        // in after a grant, this second pass takes the login branch. BaseMethod's context must be
        // an Activity for the request.
        if (ContextCompat.checkSelfPermission(BaseMethod.getContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Only one pending Google login is kept; a second sign-in before the answer replaces
            // the stored token and id.
            GameProxy.googleIdToken = idToken;
            GameProxy.googleId = googleId;
            ActivityCompat.requestPermissions(((Activity) BaseMethod.getContext()),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    ApiRequest.sdkuser_login_google);
        } else {
            ApiRequest.sdkuser_login_google(idToken, googleId);
        }
    }
    /**
     * Host Activities forward results here. At most one of Play Games, Google Sign-In or Facebook
     * handles the request, chosen by request code in that order; the result is then offered to the
     * billing helper as well, and the billing helper's answer is returned, or true when billing is
     * not set up.
     */
    public static Boolean onActivityResult(final Context context, int requestCode,
                                           int resultCode, Intent intent) {
        if (requestCode == GAME_SIGN_IN) {
            // Cleared on every GAME_SIGN_IN result, a cancel included, so the next connection
            // failure can start a new resolution.
            mResolvingConnectionFailure = false;
            // A cancelled resolution leaves the client disconnected with no further callback
            // status.
            if (resultCode == Activity.RESULT_OK && gameApiClient != null) {
                // 點選登入後確認登入遊戲
                gameApiClient.connect();
            }
        } else if (requestCode == LandingView.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }

        // Billing sees every request code, including those already handled by the branches above.
        if (BaseMethod.getInAppBilling() != null) {
            return BaseMethod.getInAppBilling().getIabHelper().handleActivityResult(requestCode, resultCode, intent);
        } else {
            return true;
        }
    }

    /**
     * Only the billing part of onActivityResult, with the same true result when billing is not set
     * up.
     */
    public static Boolean iabHandleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (BaseMethod.getInAppBilling() != null) {
            return BaseMethod.getInAppBilling().getIabHelper().handleActivityResult(requestCode, resultCode, intent);
        } else {
            return true;
        }
    }

    /**
     * close() and closeAsLogout both end in close(null), so both fire afterCloseSDK when the close
     * animation finishes.
     */
    public static void close() {
        close(true);
    }

    //for logout event
    public static void closeAsLogout() {
        close(false);
    }


    /**
     * null can only bind to the WecanNotification overload, because a boolean parameter cannot
     * take null, so this selects afterCloseSDK.
     */
    public static void close(boolean broadcast) {
        close(null);
    }
    /**
     * Re-enables the Activity content, removes receivers and marks the SDK closed at once, then
     * slides the top SDK view out and, when the animation ends, removes the stacked SDK views and
     * fires the notification. null fires afterCloseSDK; a name fires that name and finishes the
     * view's Activity. With no view on the stack nothing is animated and nothing fires.
     */
    public static void close(WecanNotification fireNotificationName) {
        final BaseView view = (BaseView)BaseMethod.pop();
        ViewGroup contentView = ((ViewGroup) ((Activity)BaseMethod.getContext()).findViewById(android.R.id.content));
        // Runs before the animation so the game's own views take input again without waiting for
        // the slide to finish.
        BaseMethod.enableChildrenView(contentView);

        BaseMethod.removeAllReceiveres();
        isSDKOpened = false;
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(BaseMethod.getContext(), BaseMethod.getAnim("out_to_right"));

            BaseMethod.applyAnimation(view, animation, new ApiCallBack() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams relativeParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
                    // The left margin is set to BaseMethod.returnOrietationWidth() after the slide
                    // so the view keeps the position the out_to_right animation moved it to
                    // instead of returning to its laid-out place.
                    relativeParams.leftMargin = BaseMethod.returnOrietationWidth();
                    view.setLayoutParams(relativeParams);

                    // Stack entries are removed one per pass through removeTopFromStack, and the
                    // loop stops once pop returns null.
                    while (BaseMethod.pop() != null) {
                        BaseView topView = (BaseView) BaseMethod.pop();
                        ViewGroup contentView = (ViewGroup) BaseMethod.getParentView(topView).getParent();
                        contentView.removeView(topView);

                        BaseMethod.removeTopFromStack();
                    }

                    if (fireNotificationName == null) {
                        BaseMethod.fireNotification(WecanNotification.afterCloseSDK, null);
                    } else {
                        // Finishing view.getContext() as an Activity means a named notification
                        // suits SDK views hosted in an SDK Activity; given for an overlay on the
                        // game's Activity, it would finish the game's Activity.
                        BaseMethod.fireNotification(fireNotificationName, null);
                        ((Activity)view.getContext()).finish();
                    }
                }
            });
        }
    }

    // 顯示主視窗
    public static void enableContentView() {
        // Same re-enabling that close performs, without closing anything.
        ViewGroup contentView = ((ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content));
        BaseMethod.enableChildrenView(contentView);
    }

    /**
     * Content root of the Activity held by BaseMethod; that stored context must be an Activity or
     * the cast throws.
     */
    public static ViewGroup getContentView() {
        ViewGroup contentView = ((ViewGroup) ((Activity) BaseMethod.getContext()).findViewById(android.R.id.content));
        return contentView;
    }

    // 返回鍵處理
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                BaseView view = (BaseView) BaseMethod.pop();
                if ((view != null) && ((view instanceof LandingView) ||
                        (view instanceof LoginView) ||
                        (view instanceof AccountBackView) ||
                        (view instanceof RegisterView) ||
                        (view instanceof BindView) ||
                        (view instanceof ValidateView) ||
                        (view instanceof WebPageView) ||
                        (view instanceof ForgetPassword1View) ||
                        (view instanceof ForgetPassword2View) ||
                        (view instanceof ForgetPassword3View))) {

                    if (BaseMethod.getStackSize() > 1) {
                        view.back();
                    } else {
                        view.close();
                    }
                    isHandled = true;
                }
            }
        }
        return isHandled;
    }
    // 權限回呼
    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // Only grantResults[0] is read. Each known request code becomes its _permission
            // notification so the waiting screen can continue; the Google login code instead
            // repeats sdkuser_login_google with the stored token and id. Unknown codes are
            // ignored.
            if (requestCode == ApiRequest.sdkuser_landing) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_landing_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_login_account) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_account_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_login_account_back) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_account_back_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_login_account_callback) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_account_callback_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_login_facebook) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_facebook_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_login_guest) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_guest_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_regbind_register) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_regbind_register_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_regbind_bind) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_regbind_bind_permission, null);
            } else if (requestCode == ApiRequest.save_guestid) {
                BaseMethod.fireNotification(WecanNotification.save_guestid_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_validate) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_validate_permission, null);
            } else if (requestCode == ApiRequest.sdkuser_login_google) {
                sdkuser_login_google(googleIdToken, googleId);
            }
        } else {
            // A denial, or the empty arrays of a cancelled request, maps each known code to its
            // _reject notification. The Google login code has no branch here, so a refused Google
            // login fires nothing and its stored token and id stay set.
            if (requestCode == ApiRequest.sdkuser_landing) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_landing_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_login_account) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_account_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_login_account_back) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_account_back_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_login_account_callback) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_account_callback_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_login_facebook) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_facebook_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_login_guest) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_login_guest_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_regbind_register) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_regbind_register_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_regbind_bind) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_regbind_bind_reject, null);
            } else if (requestCode == ApiRequest.save_guestid) {
                BaseMethod.fireNotification(WecanNotification.save_guestid_reject, null);
            } else if (requestCode == ApiRequest.sdkuser_validate) {
                BaseMethod.fireNotification(WecanNotification.sdkuser_validate_reject, null);
            }
        }
    }

    // === GooglePlayGames ===
    public static void openAchievements(Context context) {
        if (isShowDebug) {
            Log.e("test", "method:openAchievements; context:" + context);
        }

        // The screen opens only with a connected client; otherwise an error dialog shows. Its
        // result returns with request code 1002, which onActivityResult does not treat as a Play
        // Games code.
        if ((gameApiClient != null) && (gameApiClient.isConnected())) {
            ((Activity) context).startActivityForResult(Games.Achievements.getAchievementsIntent(gameApiClient), 1002);
        } else {
            BaseMethod.getAlertDialog(context, "錯誤", "尚未登入Google play games");
        }
    }

    public static void openLeaderboard(Context context, String leaderboardId) {
        if (isShowDebug) {
            Log.e("test", "method:openLeaderboard; context:" + context + "; boardId:" + leaderboardId);
        }

        // Same guard as openAchievements, using request code 1001; leaderboardId is passed through
        // unchecked.
        if ((gameApiClient != null) && (gameApiClient.isConnected())) {
            ((Activity) context).startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameApiClient, leaderboardId), 1001);
        } else {
            BaseMethod.getAlertDialog(context, "錯誤", "尚未登入Google play games");
        }
    }

    public static void submitScore(Context context, String leaderboardId, long score) {
        if (isShowDebug) {
            Log.e("test", "method:submitScore; context:" + context + "; boardId:" + leaderboardId + "; score:" + score);
        }

        if ((gameApiClient != null) && (gameApiClient.isConnected())) {
            // No result is read; with a disconnected client the dialog shows instead and the score
            // is not queued.
            Games.Leaderboards.submitScore(gameApiClient, leaderboardId, score);
        } else {
            BaseMethod.getAlertDialog(context, "錯誤", "尚未登入Google play games");
        }
    }

    public static void incrementAchievement(Context context, String achievementId, int step) {
        if (isShowDebug) {
            Log.e("test", "method:incrementAchievement; context:" + context + "; achievementId:" + achievementId + "; point:" + step);
        }

        if ((gameApiClient != null) && (gameApiClient.isConnected())) {
            // step is the amount Play Games adds to the achievement's progress, for example 1 per
            // in-game event.
            Games.Achievements.increment(gameApiClient, achievementId, step);
        } else {
            BaseMethod.getAlertDialog(context, "錯誤", "尚未登入Google play games");
        }
    }

    public static void unlockAchievement(Context context, String achievementId) {
        if (isShowDebug) {
            Log.e("test", "method:unlockAchievement; context:" + context + "; achievementId:" + achievementId);
        }

        if ((gameApiClient != null) && (gameApiClient.isConnected())) {
            // Same connected-client guard; an achievement already unlocked is passed to Play Games
            // as is.
            Games.Achievements.unlock(gameApiClient, achievementId);
        } else {
            BaseMethod.getAlertDialog(context, "錯誤", "尚未登入Google play games");
        }
    }

    /**
     * Builds the purchase identity and starts the billing purchase. The identity joins account,
     * toAccount, serverId ("0" when null), productId and extra with '|' and encodes it with the
     * imported Base64 helper; for example account a, toAccount b, serverId null, productId p,
     * extra x give a|b|0|p|x before encoding. Any other null is written as the text null by string
     * concatenation.
     */
    private static void checkPayStatus(final String account, final String toAccount, final String serverId, final String productId, final String extra) {
        if (account == null) {
            BaseMethod.getAlertDialog(BaseMethod.getContext(), "訊息", "請先登入");
        } else {
            String identity = account + "|" + toAccount + "|" + (serverId == null ? "0" : serverId) + "|" + productId + "|" + extra;
            identity = Base64.encode(identity.getBytes());
            final String finalIdentity = identity;
            // serverId is passed unchanged as the game role, so a null serverId becomes "0" only
            // inside the identity.
            final String gameRole = serverId;

            boolean isInstalled = BaseMethod.isGooglePlayInstalled(BaseMethod.getContext());

            if (isInstalled) {
                // Billing is initialised again for each purchase, and the purchase starts only in
                // its success callback; any other status shows a network toast.
                BaseMethod.initInAppBilling(new ApiCallBack() {
                    @Override
                    public void run() {
                        if (getStatus() == ApiCallBack.STATUS.success) {
                            try {
                                // An exception from purchase is only printed, and the host gets no
                                // notification for it.
                                BaseMethod.getInAppBilling().purchase(productId, finalIdentity, account, toAccount, gameRole, extra);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BaseMethod.toast("網路異常，請稍後再試");
                        }
                    }
                });
            } else {
                // Without the Play Store only a log line is written; the host gets no dialog or
                // notification.
                Log.e("error","google play store was not installed");
            }
        }
    }

    public static void onDestroy() {
        // Only BaseMethod's receivers are reset; the Google, Play Games and Facebook clients and
        // the token tracker stay as they are.
        BaseMethod.resetAfterReceiver();
    }

    public static void openLandingAct(Context context, boolean allowGuest) {
        if (isShowDebug) {
            Log.e("test", "method:openLandingAct; context:" + context + "; isShowGuest:" + allowGuest);
        }

        // Starts LandingAct directly, without the already-logged-in check that openLanding
        // performs here. FLAG_ACTIVITY_NO_ANIMATION suppresses the system transition between
        // Activities.
        context.startActivity(new LandingAct().newIntent(context, allowGuest).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public static void openLoginAct(Context context) {
        if (isShowDebug) {
            Log.e("test", "method:openLoginAct; context:" + context);
        }

        context.startActivity(new LoginAct().newIntent(context).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    public static void openValidateAct(Context context, boolean showBack, boolean fromShortcut, String account, String toAccount, String serverId, String productId, String extraData) {
        if (isShowDebug) {
            Log.e("test", "method:openBindingAct; context:" + context);
        }
        // Every argument travels as an extra, under showBack, fromShortcut, account, toAccount,
        // serverId, productId and "extra" (not "extraData").
        Intent intent = new ValidateAct().newIntent(context).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("showBack", showBack);
        intent.putExtra("fromShortcut", fromShortcut);
        intent.putExtra("account", account);
        intent.putExtra("toAccount", toAccount);
        intent.putExtra("serverId", serverId);
        intent.putExtra("productId", productId);
        intent.putExtra("extra", extraData);
        context.startActivity(intent);
    }

    public static void openBindingAct(Context context) {
        if (isShowDebug) {
            Log.e("test", "method:openBindingAct; context:" + context);
        }
        // Only showBack and fromShortcut, both false, are set, so the account and purchase extras
        // are absent rather than null.
        Intent intent = new BindingAct().newIntent(context).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("showBack", false);
        intent.putExtra("fromShortcut", false);
        context.startActivity(intent);
    }

    public static void openBindingAct(Context context, boolean showBack, boolean fromShortcut, String account, String toAccount, String serverId, String productId, String extraData) {
        if (isShowDebug) {
            Log.e("test", "method:openBindingAct; context:" + context);
        }
        // Same extras and keys as openValidateAct, sent to BindingAct.
        Intent intent = new BindingAct().newIntent(context).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("showBack", showBack);
        intent.putExtra("fromShortcut", fromShortcut);
        intent.putExtra("account", account);
        intent.putExtra("toAccount", toAccount);
        intent.putExtra("serverId", serverId);
        intent.putExtra("productId", productId);
        intent.putExtra("extra", extraData);
        context.startActivity(intent);
    }

    /**
     * A null account only shows a dialog. Otherwise the session account and both BaseMethod
     * contexts become the caller's. With allowGuest true the purchase goes straight to
     * checkPayStatus; with false, funcStatus decides: a failed response shows its message and
     * fires afterFailedPurchase, a success with guest 1 and paystatus 1 asks for verification
     * first, and every other success proceeds to checkPayStatus.
     */
    public static void purchase(Context context, boolean allowGuest, final String account, final String toAccount, final String serverId, final String productId, final String extra) {
        if (isShowDebug) {
            Log.e("test", "method: purchase; context:" + context + "; allowGuest:" + allowGuest + "; account:" + account + "; toAccount:" + toAccount + "; serverId:" + serverId + "; productId:" + productId);
        }
        if (account == null) {
            BaseMethod.getAlertDialog(BaseMethod.getContext(), "錯誤", "請先登入");
        } else {
            Profile.getInstance().setSessionAccount(account);
            BaseMethod.setBaseContext(context);
            BaseMethod.setContext(context);
            // not allow guest to purchase
            if (!allowGuest) {
                final String func = "1";

                ApiRequest.funcStatus(account, serverId, func, new ApiCallBack<Response>() {
                    @Override
                    public void run() {
                        Response response = getReturnObject();
                        final String errorMessage = response.getMessage();

                        if (!response.isSuccess()) {
                            // UI work on Android must run on the main thread, so the dialog is
                            // posted to BaseMethod's main UI handler rather than shown from the
                            // callback.
                            BaseMethod.getMainUiHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both the OK button and the cancel listener fire
                                    // afterFailedPurchase, so the host hears of the failure
                                    // however the dialog is dismissed.
                                    AlertDialog alertDialog = BaseMethod.getAlertDialog(BaseMethod.getContext(), "錯誤", errorMessage, "確定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BaseMethod.fireNotification(WecanNotification.afterFailedPurchase, null);
                                        }
                                    }, null, null);
                                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            BaseMethod.fireNotification(WecanNotification.afterFailedPurchase, null);
                                        }
                                    });
                                }
                            });
                        } else {
                            Map info = response.info;

                            // Values in info arrive either as Double, as Gson yields for numbers
                            // in an untyped Map, or as String; both become an int, and a missing
                            // key or null info leaves 0. Example: 1.0 gives 1 and "1" gives 1,
                            // while a non-numeric String throws NumberFormatException in this
                            // callback.
                            int guest = 0;
                            {
                                Object temp = null;
                                if (info != null) {
                                    temp = info.get("guest");
                                }
                                if (temp != null) {
                                    if (temp instanceof Double) {
                                        Double temp1 = (Double) temp;
                                        guest = temp1.intValue();
                                    } else {
                                        guest = new Integer((String) temp);
                                    }
                                }
                            }
                            // Only guest 1 with paystatus 1 is stopped for verification; guest 1
                            // with any other paystatus, and non-guests, go to checkPayStatus.
                            if (guest == 1) {
                                int paystatus = 0;
                                {
                                    Object temp = null;
                                    if (info != null) {
                                        temp = info.get("paystatus");
                                    }
                                    if (temp != null) {
                                        if (temp instanceof Double) {
                                            Double temp1 = (Double) temp;
                                            paystatus = temp1.intValue();
                                        } else {
                                            paystatus = new Integer((String) temp);
                                        }
                                    }
                                }
                                if (paystatus == 1) {
                                    BaseMethod.getMainUiHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Confirming opens the binding Activity with the full
                                            // purchase data; cancelling, by button or dismissal,
                                            // fires afterCancelPurchase.
                                            AlertDialog alertDialog = BaseMethod.getAlertDialog(BaseMethod.getContext(), "訊息", "請先進行驗證", "確定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Uses the context passed to purchase, captured by
                                                    // this callback, rather than BaseMethod's context to
                                                    // start the binding Activity.
                                                    GameProxy.openBindingAct(context, false, false, account, toAccount, serverId, productId, extra);
                                                }
                                            }, "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    BaseMethod.fireNotification(WecanNotification.afterCancelPurchase, null);
                                                }
                                            });
                                            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialogInterface) {
                                                    BaseMethod.fireNotification(WecanNotification.afterCancelPurchase, null);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    checkPayStatus(account, toAccount, serverId, productId, extra);
                                }
                            } else {
                                checkPayStatus(account, toAccount, serverId, productId, extra);
                            }
                        }
                    }
                });
            } else {
                checkPayStatus(account, toAccount, serverId, productId, extra);
            }
        }
    }

    // 設定遊戲內快捷選單
    public static void showShortCut(Context context, final String account) {
        if (isShowDebug) {
            Log.e("test", "method: showShortCut; context:" + context);
        }

        // A null account only shows a dialog, without changing the session account or contexts.
        if (account == null) {
            BaseMethod.getAlertDialog(BaseMethod.getContext(), "錯誤", "請先登入");
        } else {
            Profile.getInstance().setSessionAccount(account);
            BaseMethod.setBaseContext(context);
            BaseMethod.setContext(context);

            ViewGroup contentView = ((ViewGroup) ((Activity) context).findViewById(android.R.id.content));

            // Removes the earlier shortcut from this Activity's content; a float view attached to
            // some other Activity is left there but no longer referenced.
            if (BaseMethod.floatView != null) {
                contentView.removeView(BaseMethod.floatView);
            }

            MCFloatView floatView = new MCFloatView(context, account);
            BaseMethod.floatView = floatView;

            contentView.addView(floatView);
            // Fades the new shortcut in from transparent to opaque over 300 ms.
            BaseMethod.applyAlphaAnimation(floatView, 0f, 1f, 300);

        }
    }

    // 關閉遊戲內快捷選單
    public static void closeShortCut(Context context) {
        if (isShowDebug) {
            Log.e("test", "method: closeShortCut; context:" + context);
        }

        // Makes the caller's context BaseMethod's current one even when no shortcut is shown.
        BaseMethod.setContext(context);
        if (BaseMethod.floatView != null) {
            final ViewGroup contentView = ((ViewGroup) ((Activity) context).findViewById(android.R.id.content));

            // Fades from the current alpha, so a close during the fade-in does not jump to full
            // opacity first. The callback reads BaseMethod.floatView when the fade ends, not when
            // it starts, and clears it then.
            BaseMethod.applyAlphaAnimation(BaseMethod.floatView, BaseMethod.floatView.getAlpha(), 0f, 300, new ApiCallBack() {
                @Override
                public void run() {
                    contentView.removeView(BaseMethod.floatView);
                    BaseMethod.floatView = null;
                }
            });
        }
    }

    // 顯示浮水印
    public static void showFloatingMessage(Context context, String message) {
        if (isShowDebug) {
            Log.e("test", "method: showFloatingMessage; context:" + context + "; message:" + message);
        }

        // Makes this context BaseMethod's current one, so later calls that rely on BaseMethod's
        // context target this Activity.
        BaseMethod.setContext(context);

        RelativeLayout layout = new RelativeLayout(context);

        TopFloatView floatView = new TopFloatView(context);
        floatView.showMessage(message);
        ViewGroup contentView = ((ViewGroup) ((Activity) context).findViewById(android.R.id.content));

        layout.addView(floatView);
        // Each call adds a new layout on top of the content; this method does not remove earlier
        // messages.
        contentView.addView(layout);
    }

    // 以 Activity 顯示浮水印
    public static void showFloatingMessageAct(Context context, String message) {
        if (isShowDebug) {
            Log.e("test", "method: showFloatingMessageAct; context:" + context + "; message:" + message);
        }

        // Unlike showFloatingMessage, this does not cast context to Activity and does not change
        // BaseMethod's context.
        context.startActivity(new FloatingMessageAct().newIntent(context, message));
    }

    public static void logout(Context context) {
        if (isShowDebug) {
            Log.e("test", "method: logout; context:" + context);
        }
        BaseMethod.setContext(context);

        // Closes any open SDK screen first; afterCloseSDK fires once its animation ends,
        // separately from afterLogout.
        closeAsLogout();
        Boolean isSavePassword = DbManager.getInstance(context).isSavePassword();
        // A missing stored save-password choice is treated as false, so updateSetup always
        // receives a non-null value.
        isSavePassword = isSavePassword != null ? isSavePassword : new Boolean(false);
        DbManager.getInstance(context).updateSetup(false, isSavePassword);

        // Each account type ends with the same profile reset and afterLogout. Facebook reaches it
        // through the token tracker, Google through the signOut callback while its client is
        // connected (an earlier Google logout leaves it disconnected), and any other case right
        // here.
        if (Profile.getInstance().isFacebookUser()) {
            logOutFromFacebook(context);
        } else if (Profile.getInstance().isGoogleUser() && mGoogleApiClient.isConnected()) {
            signOutIfConnected(context);
        } else {
            Profile.getInstance().setAccount("", "", Profile.IcanAccountType.NOT_LOGIN, null);
            showFloatingMessage(context, "您已經登出，請重新登入");
            BaseMethod.fireNotification(WecanNotification.afterLogout, null);
        }
    }

    /**
     * Logout for Google Sign-In users while the client is connected. Profile reset, the floating
     * message and afterLogout happen inside the signOut callback; with the client not connected,
     * logout does them itself.
     */
    private static void signOutIfConnected(final Context context) {
        if (mGoogleApiClient.isConnected()) {
            // Clears the chosen default account before signing out, so the next Google sign-in is
            // not completed silently with the previous account.
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            mGoogleApiClient.disconnect();
                            Profile.getInstance().setAccount("", "", Profile.IcanAccountType.NOT_LOGIN, null);
                            showFloatingMessage(context, "您已經登出，請重新登入");
                            BaseMethod.fireNotification(WecanNotification.afterLogout, null);
                        }
                    });
        }
    }
    /**
     * Revokes the app's Google access for the signed-in account; the result callback ignores the
     * status.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
    }



    // Google play games login
    public static void loginGooglePlayGames(Context context) {
        if (isShowDebug) {
            Log.e("test", "method: loginGooglePlayGames; context:" + context);
        }
        // The client is built only once, so the context and callback from the first call serve
        // every later connection. Success fires games_login_success and failed fires
        // games_login_failed; suspended fires nothing.
        if (gameApiClient == null) {
            BaseMethod.setContext(context);
            onCreateGoogleGames(context, new ApiCallBack() {
                @Override
                public void run() {
                    if (getStatus() == ApiCallBack.STATUS.success) {
                        BaseMethod.fireNotification(WecanNotification.games_login_success, null);
                    } else if (getStatus() == ApiCallBack.STATUS.failed) {
                        BaseMethod.fireNotification(WecanNotification.games_login_failed, null);
                    }
                }
            });
        }
        // Runs on every call; GoogleApiClient ignores connect while already connected, and the
        // callback from the first build reports the outcome.
        if (gameApiClient != null) {
            gameApiClient.connect();
        }
    }

    public static void logoutGooglePlayGames(Context context) {
        if (isShowDebug) {
            Log.e("test", "method: logoutGooglePlayGames; context:" + context);
        }
        // Only a connected client is acted on, so a call while disconnected fires neither
        // notification.
        if ((gameApiClient != null) && (gameApiClient.isConnected())) {
            try {
                // games_logout_success fires without waiting for the sign-out result; an exception
                // from signOut or disconnect fires games_logout_failed instead. The client object
                // is kept, so a later loginGooglePlayGames reconnects it with its original
                // callback.
                Games.signOut(gameApiClient);
                gameApiClient.disconnect();

                BaseMethod.fireNotification(WecanNotification.games_logout_success, null);
            } catch (Exception e) {
                e.printStackTrace();
                BaseMethod.fireNotification(WecanNotification.games_logout_failed, null);

            }
        }
    }
}
