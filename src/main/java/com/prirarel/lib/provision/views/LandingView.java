/*
 * Builds the login landing screen: it puts a Landing component into the body frame and wires its
 * buttons to Facebook, Google, guest and mobile login, registration, password recovery and account
 * recovery. Guest and Facebook login first check READ_PHONE_STATE and, if it is missing, ask for
 * it under a request code from ApiRequest; the matching permission or reject notification either
 * retries the same method or shows an error. Each API result listener parses a Response, stores
 * the account in Profile, runs getProductIdAfterLogin, then offers phone validation or fires an
 * afterLogin notification. Every listener is kept in apiReceivers and removed when the view leaves
 * the window.
 */
package com.prirarel.lib.provision.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.ApiRequest;
import com.prirarel.lib.provision.GameProxy;
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;
import com.prirarel.lib.provision.views.component.Landing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 登陸頁面
 */
public class LandingView extends BaseView {
    /**
     * Request code passed to startActivityForResult in signIn, so the host activity receives the
     * Google sign-in result under this number.
     */
    public final static int RC_SIGN_IN = 9001;
    /**
     * Set in the Graph callback before sdkuser_login_facebook runs, so the READ_PHONE_STATE grant
     * listener can retry the login with the same token and id.
     */
    String fbToken;
    String fbId;
    /**
     * Decides in initViewListener whether the guest and binding buttons get click handlers or are
     * removed from the layout.
     */
    private boolean isShowGuest;
    Landing landing;
    /**
     * Constructor argument kept for creating child views and for startActivityForResult; it is
     * cast to Activity there, so it must be one.
     */
    private Context context;
    private int buttonTopPadding = 0;
    /**
     * Every listener the constructor registers is added here so onDetachedFromWindow can
     * unregister all of them; one left out of this list would keep receiving after the view is
     * gone.
     */
    List<BroadcastReceiver> apiReceivers = new ArrayList<>();

    /**
     * Registers the permission listeners, builds the header and body, registers the API result
     * listeners, then schedules the phone-state check. isShowGuest is unboxed at the next line, so
     * passing null throws NullPointerException.
     */
    public LandingView(Context context, Boolean isShowGuest) {
        super(context);
        this.isShowGuest = isShowGuest;
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_landing_permission, new ApiCallBack() {
            @Override
            public void run() {
                // Each listener posts its work to the main UI handler, because Android requires
                // views and dialogs to be touched on the main thread.
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }));

        // Runs after the storage permission asked for in save_guestid is granted. It relies on the
        // guestid and resJson fields, which the guest login handler set before asking, so those
        // fields must be assigned before save_guestid is called. Without resJson the request was
        // another screen's (a recovery code saved from AccountBackView above this one).
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.save_guestid_permission, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resJson == null) return;
                        saveFile(guestid);
                        BaseMethod.fireNotification(WecanNotification.afterLoginGuest, resJson);
                    }
                });
            }
        }));
        // If storage access is refused, guest login still completes: the recovery image is skipped
        // and only afterLoginGuest is fired.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.save_guestid_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resJson == null) return;
                        BaseMethod.fireNotification(WecanNotification.afterLoginGuest, resJson);
                    }
                });
            }
        }));

        // Shown when phone-state access is refused at landing. The user can leave through
        // GameProxy.close or ask again under the same sdkuser_landing code used by the delayed
        // check at the end of the constructor.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_landing_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setTitle("提示");
                        builder.setMessage("需要獲取必要的權限才可進行登入");
                        builder.setNegativeButton("離開", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GameProxy.close();
                            }
                        });
                        builder.setPositiveButton("獲取權限", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The permission is checked again before asking; if it was granted
                                // meanwhile, the dialog just closes and nothing is requested.
                                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, ApiRequest.sdkuser_landing);
                                }
                            }
                        });

                        AlertDialog dialog = builder.create();
                        // The dialog window is kept unfocusable while it is shown, then given the
                        // activity's system UI visibility so it keeps the same bar state, for
                        // example hidden navigation. The flag is cleared afterwards so the buttons
                        // can take input.
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                        dialog.show();
                        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility());
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });
            }
        }));

        // Refused access during account login: shows an error, hides the progress dialog and frees
        // the clicking guard so another button works.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_account_callback_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        BaseMethod.getAlertDialog(getContext(), "錯誤", "未授權讀取手機資訊，無法進行登入");
                        BaseMethod.hideProgressDialog();
                        clicking = false;
                    }
                });
            }
        }));

        // Access granted: retries Facebook login with the stored fbToken and fbId. The progress
        // dialog and clicking guard are reset at once, without waiting for the API result.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_facebook_permission, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sdkuser_login_facebook(fbToken, fbId);
                        BaseMethod.hideProgressDialog();
                        clicking = false;
                    }
                });
            }
        }));

        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_facebook_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        BaseMethod.hideProgressDialog();
                        BaseMethod.getAlertDialog(getContext(), "錯誤", "未授權讀取手機資訊，無法進行登入");
                        clicking = false;
                    }
                });
            }
        }));

        // Access granted: retries guest login, which now passes the permission check and calls the
        // API.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_guest_permission, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sdkuser_login_guest();
                        clicking = false;
                    }
                });
            }
        }));

        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_guest_reject, new ApiCallBack() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        BaseMethod.hideProgressDialog();
                        BaseMethod.getAlertDialog(getContext(), "錯誤", "未授權讀取手機資訊，無法進行登入");
                        clicking = false;
                    }
                });
            }
        }));

        // Click handlers wired inside initViews use this field to build child views, so it is set
        // before initViews runs.
        this.context = context;
        ImageView titleView = initTitleView(BaseMethod.getDrawable("login_title"));
        initHeader(false, titleView, true);
        initViews();

        // Result of the Facebook login API call. isError shows a generic message, isOtherStatus
        // shows the server's message, and any other response counts as a successful login.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.api_sdkuser_login_facebook, new ApiCallBack<String>() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;
                        BaseMethod.hideProgressDialog();
                        // getReturnObject holds the raw JSON string of the reply, which Gson maps
                        // onto Response.
                        Response res = BaseMethod.getGson().fromJson(getReturnObject(), Response.class);
                        if (res.isError()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", "無法正常運作，請稍後再試");
                        } else if (res.isOtherStatus()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());
                        } else {
                            // Numbers in the info map arrive as Double, so an account of 12345
                            // comes back as 12345.0 and is turned into "12345". Any other type
                            // leaves the account empty.
                            Object acc = res.getInfo().get("account");
                            String account = "";
                            if (acc instanceof Double) {
                                account = ((Double) acc).longValue() + "";
                            } else if (acc instanceof String) {
                                account = (String) acc;
                            }

                            // Gson reads numbers in the info map as Double. A guest value of 2.0
                            // asks the user about phone validation: confirming opens ValidateView,
                            // cancelling does nothing, and in both cases afterLoginFacebook is not
                            // fired. Null or any other value fires afterLoginFacebook straight
                            // away.
                            Double guest = (Double) res.getInfo().get("guest");
                            // Stores the account as a Facebook user with an empty first argument
                            // and the whole response serialised back to JSON.
                            Profile.getInstance().setAccount("", account, Profile.IcanAccountType.FACEBOOK_USER, BaseMethod.getGson().toJson(res));
                            // Runs on every successful login, before the validation prompt, so
                            // product ids are requested whatever the user picks.
                            ApiRequest.getProductIdAfterLogin.run();
                            if (guest != null && guest == 2.0) {
                                BaseMethod.getAlertDialog(getContext(), "驗證", "是否進行手機驗證？", "確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ValidateView validateView = new ValidateView(getContext(), true, false, false, null, null, null, null, null);
                                        BaseMethod.openSDKView(LandingView.this, validateView);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            } else {
                                BaseMethod.fireNotification(WecanNotification.afterLoginFacebook, BaseMethod.getGson().toJson(res));
                            }
                        }
                    }
                });
            }
        }));
        // Same flow as the Facebook result, but it logs the status and stores the account as a
        // Google user.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.api_sdkuser_login_google, new ApiCallBack<String>() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;
                        BaseMethod.hideProgressDialog();
                        Response res = BaseMethod.getGson().fromJson(getReturnObject(), Response.class);
                        if (res.isError()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", "無法正常運作，請稍後再試");
                        } else if (res.isOtherStatus()) {
                            // A non-success status is logged at error level; a success is logged
                            // as a warning on the next branch.
                            Log.e("provision", "google status:" + res.getStatus());
                            BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());
                        } else {
                            Log.w("provision", "google status:" + res.getStatus());
                            Object acc = res.getInfo().get("account");
                            String account = "";
                            if (acc instanceof Double) {
                                account = ((Double) acc).longValue() + "";
                            } else if (acc instanceof String) {
                                account = (String) acc;
                            }

                            Double guest = (Double) res.getInfo().get("guest");
                            Profile.getInstance().setAccount("", account, Profile.IcanAccountType.GOOGLE_USER, BaseMethod.getGson().toJson(res));
                            ApiRequest.getProductIdAfterLogin.run();
                            if (guest != null && guest == 2.0) {
                                BaseMethod.getAlertDialog(getContext(), "驗證", "是否進行手機驗證？", "確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ValidateView validateView = new ValidateView(getContext(), true, false, false, null, null, null, null, null);
                                        BaseMethod.openSDKView(LandingView.this, validateView);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            } else {
                                BaseMethod.fireNotification(WecanNotification.afterLoginGoogle, BaseMethod.getGson().toJson(res));
                            }
                        }
                    }
                });
            }
        }));

        // Result of the guest login API call. Beyond the Facebook flow it chooses the account type
        // from the guest value and may offer to save a recovery code.
        apiReceivers.add(BaseMethod.listenNotification(WecanNotification.api_sdkuser_login_guest, new ApiCallBack<String>() {
            @Override
            public void run() {
                BaseMethod.getMainUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        clicking = false;
                        BaseMethod.hideProgressDialog();
                        Response res = BaseMethod.getGson().fromJson(getReturnObject(), Response.class);
                        if (res.isError()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", "無法正常運作，請稍後再試");
                        } else if (res.isOtherStatus()) {
                            BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());
                        } else {
                            // guest 0.0 means a regular account and stores only the info map as
                            // JSON. Null or any other number, such as 1.0, stores a GUEST account
                            // with the whole response.
                            Double guest = (Double) res.getInfo().get("guest");

                            // Copied to the field so the storage-permission listeners can save it
                            // after the user answers the permission prompt. A non-string guestid
                            // here throws ClassCastException.
                            String guestid = (String) res.getInfo().get("guestid");
                            LandingView.this.guestid = guestid;

                            Object acc = res.getInfo().get("account");
                            String account = "";
                            if (acc instanceof Double) {
                                account = ((Double) acc).longValue() + "";
                            } else if (acc instanceof String) {
                                account = (String) acc;
                            }


                            if (guest != null && guest == 0) {
                                //wecan使用者登入
                                Profile.getInstance().setAccount("", account, Profile.IcanAccountType.WECAN_USER, BaseMethod.getGson().toJson(res.getInfo()));
                            } else {
                                Profile.getInstance().setAccount("", account, Profile.IcanAccountType.GUEST, BaseMethod.getGson().toJson(res));
                            }
                            ApiRequest.getProductIdAfterLogin.run();
                            // A guestid in the reply triggers the recovery-code prompt. On API 23
                            // and up the message warns that storage access will be requested,
                            // because runtime permissions start at that level.
                            if (guestid != null) {

                                String message = "是否儲存恢復碼？";
                                if (BaseMethod.getAPIVersion() >= Build.VERSION_CODES.M) {
                                    message = "是否儲存恢復碼？將會需要取得您的外部儲存空間存取權限";
                                }
                                BaseMethod.getAlertDialog(getContext(), "提示", message, "確認",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // resJson is only set when the user agrees to save.
                                                // That arms the save_guestid listeners, which return
                                                // early while resJson is null.
                                                resJson = BaseMethod.getGson().toJson(res);
                                                save_guestid(guestid, resJson);
                                            }
                                        }, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining skips saving and finishes the guest
                                                // login straight away.
                                                BaseMethod.fireNotification(WecanNotification.afterLoginGuest, BaseMethod.getGson().toJson(res));
                                            }
                                        });
                            } else {
                                BaseMethod.fireNotification(WecanNotification.afterLoginGuest, BaseMethod.getGson().toJson(res));
                            }
                        }
                    }
                });
            }
        }));
        // About 500 ms after construction, asks for READ_PHONE_STATE under the sdkuser_landing
        // code; if it is already granted, nothing happens.
        BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, ApiRequest.sdkuser_landing);
                }
            }
        }, 500);
    }

    /**
     * Lets callers see whether this screen was built with guest login enabled.
     */
    public boolean isShowGuest() {
        return isShowGuest;
    }

    /**
     * Unregisters every listener collected in the constructor, so results arriving later are not
     * delivered to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (apiReceivers.size() > 0) {
            for (BroadcastReceiver receiver : apiReceivers) {
                BaseMethod.removeReceiver(receiver);
            }
        }
    }

    /**
     * Left empty because the header is built in the constructor through initTitleView and
     * initHeader.
     */
    @Override
    public void initHeaderView() {

    }

    /**
     * Left empty because the body is filled by initViews from the constructor.
     */
    @Override
    public void initBodyView() {

    }

    /**
     * guestid and resJson are shared between the guest result handler and the storage listeners;
     * resJson stays null until the user agrees to save.
     */
    String guestid;
    String resJson;

    /**
     * With storage access missing, it only requests it under the save_guestid code; the listeners
     * then finish using the fields, not these parameters. With access granted, it saves the image
     * and fires afterLoginGuest at once.
     */
    void save_guestid(String guestid, String resJson) {

        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, ApiRequest.save_guestid);
        } else {
            saveFile(guestid);
            BaseMethod.fireNotification(WecanNotification.afterLoginGuest, resJson);
        }
    }

    /**
     * Renders the guestid into a bitmap and inserts it into the gallery with a fixed title and
     * description. Any exception is printed and swallowed, so a failed save never blocks the
     * login.
     */
    void saveFile(String guestid) {
        try {
            Bitmap image = BaseMethod.createGuestidImage(guestid);
            BaseMethod.insertImageIntoGallery(getContext().getContentResolver(), image, "SdkVendor", "訪客恢復碼");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Runs the base frame reset first, then the local adjustment hook.
     */
    @Override
    protected void resetFrame() {
        super.resetFrame();
        adjustFrame();
    }

    /**
     * Hook called after every frame reset; it currently does nothing.
     */
    private void adjustFrame() {
        //no op
    }

    /**
     * Without READ_PHONE_STATE it asks under the sdkuser_login_facebook code, and the grant
     * listener retries with the stored fbToken and fbId. Otherwise it calls the API, whose reply
     * arrives through api_sdkuser_login_facebook.
     */
    void sdkuser_login_facebook(String fbToken, String fbId) {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, ApiRequest.sdkuser_login_facebook);
        } else {
            ApiRequest.sdkuser_login_facebook(fbToken, fbId);
        }
    }

    /**
     * Same permission gate as Facebook login, under the sdkuser_login_guest code. The request
     * sends the device udid, and the reply arrives through api_sdkuser_login_guest.
     */
    void sdkuser_login_guest() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, ApiRequest.sdkuser_login_guest);
        } else {
            ApiRequest.sdkuser_login_guest(BaseMethod.getUdid());
        }
    }

    /**
     * Called from initViews before landing is added to the body frame, so every handler is in
     * place before the view can be tapped.
     */
    @Override
    public void initViewListener() {
        // Shows the SDK version with a leading v, so "3.1" reads "v3.1".
        landing.getVersion().setText("v" + BaseMethod.SDKVersion);
        landing.getClose().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        landing.getFbLogin().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLogin();
            }
        });

        landing.getMobileLogin().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicking flag is set before opening the child view, so a quick double tap
                // cannot open two screens.
                if (!clicking) {
                    clicking = true;
                    LoginView loginView = new LoginView(context, true);
                    BaseMethod.openSDKView(LandingView.this, loginView);
                }
            }
        });

        landing.getGoogleLogin().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                signIn();
            }
        });

        // With guests disabled, the binding button is removed only if it still has a parent; the
        // guest button further down is removed without that check.
        if (isShowGuest) {
            landing.getBinding().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clicking) {
                        clicking = true;
                        AccountBackView view = new AccountBackView(context, false);
                        BaseMethod.openSDKView(LandingView.this, view);
                    }
                }
            });
        } else {
            if (landing.getBinding().getParent() != null) {
                ((ViewGroup) landing.getBinding().getParent()).removeView(landing.getBinding());
            }
        }
        landing.getRegister().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicking) {
                    clicking = true;
                    RegisterView registerView = new RegisterView(context, false);
                    BaseMethod.openSDKView(LandingView.this, registerView);
                }
            }
        });
        landing.getForgetPassword().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicking) {
                    clicking = true;
                    // Opens the password-recovery page in an SDK web view with its own title
                    // image, using the same clicking guard as the other buttons.
                    BaseMethod.openSDKWebView(LandingView.this, BaseMethod.getDrawable("titlte_forgetpw"), "https://www.sdk-vendor.example/site/member/findpwd", true, false);
                }
            }
        });

        if (isShowGuest) {
            landing.getGuestLogin().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clicking) {
                        clicking = true;
                        sdkuser_login_guest();
                    }
                }
            });
        } else {
            ((ViewGroup) landing.getGuestLogin().getParent()).removeView(landing.getGuestLogin());
        }
    }

    /**
     * Sets the background, creates Landing, wires its handlers, then adds it to bodyViewFrame.
     */
    private void initViews() {
        BaseMethod.setBackground(bodyViewFrame,BaseMethod.getDrawable("login_bg"));
        landing = new Landing(getContext());
        initViewListener();
        bodyViewFrame.addView(landing);
    }

    /**
     * Builds the Google sign-in intent from the shared GameProxy client and starts it from the
     * host activity under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(GameProxy.mGoogleApiClient);
        ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Starts Facebook login with only public_profile, then registers a callback on GameProxy's
     * callback manager. On success it fetches the user's Graph profile and passes token and id to
     * sdkuser_login_facebook; cancel and error only hide the progress dialog. clicking is reset
     * right away because the rest of the flow is asynchronous.
     */
    private void facebookLogin() {
        LoginManager.getInstance().
                logInWithReadPermissions((Activity) getContext(), Arrays.asList("public_profile"));

        LoginManager.getInstance().registerCallback(GameProxy.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Facebook 登入成功
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject user, GraphResponse response) {
                                        fbToken = loginResult.getAccessToken().getToken();
                                        fbId = user.optString("id");
                                        sdkuser_login_facebook(fbToken, fbId);
                                    }
                                });
                        // Limits the Graph reply to id and name; only id is read in onCompleted.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        BaseMethod.hideProgressDialog();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        BaseMethod.hideProgressDialog();
                    }
                });
        clicking = false;
    }
}
