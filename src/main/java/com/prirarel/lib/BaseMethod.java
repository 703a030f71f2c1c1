/*
 * Holds the SDK's shared static state and the helpers around it. setContext must come first,
 * because the helpers that call getContext fail while it is null. The class keeps two receiver
 * lists with different lifetimes, a view stack whose top is the last element, one InAppBilling and
 * at most one progress dialog. UI work is moved to the main thread through runOnMainThread or a
 * posted FutureTask, and HTTP calls run on a new thread each.
 */
package com.prirarel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirarel.lib.iap.InAppBilling;
import com.prirarel.lib.provision.GameProxy;
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;
import com.prirarel.lib.provision.views.BaseView;
import com.prirarel.lib.provision.views.WebPageView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's static helpers: contexts, local notifications, the view stack, resources by name,
 * screen sizes, animations, dialogs, device data, HTTP and billing.
 */
public class BaseMethod {
    public static final String SDKVersion = "1.0";
    public static String advertisingId;
    public static View floatView;

    /**
     * Null until setContext, so earlier calls to the helpers that use it throw
     * NullPointerException.
     */
    private static Context context;
    private static Context baseContext;
    /**
     * The last element is the top; views stay referenced here until removeTopFromStack drops them.
     */
    private static List<View> stack = new ArrayList<View>();
    // Receivers of the open screens (removeAllReceiveres) and the app-level ones (resetAfterReceiver).
    private static List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private static List<BroadcastReceiver> afterReceivers = new ArrayList<BroadcastReceiver>();
    private static Gson gson = new Gson();
    /**
     * Null until initInAppBilling runs.
     */
    private static InAppBilling inAppBilling;
    /**
     * Holds at most one dialog, because paymentLoading hides the previous one before making
     * another.
     */
    private static ProgressDialog progressDialog;

    // === Contexts ===
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getBaseContext() {
        return baseContext;
    }

    public static void setBaseContext(Context c) {
        baseContext = c;
    }

    // === Local notifications ===
    public static LocalBroadcastManager getLocalBroadcastManager() {
        // The same app-wide instance on every call, whichever context was set.
        return LocalBroadcastManager.getInstance(getContext().getApplicationContext());
    }

    /**
     * The "info" extra is always put, null included, because listeners ignore intents without
     * extras. Delivery is asynchronous, on the main thread.
     */
    public static void fireNotification(WecanNotification name, String info) {
        // Receivers match on this same action value from register.
        Intent intent = new Intent(name.getValue());
        intent.putExtra("info", info);
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    /**
     * Shared by both listen methods. The receiver runs on the main thread and hands cb the info
     * text, which can be null.
     */
    private static BroadcastReceiver register(WecanNotification name, final ApiCallBack cb) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The same cb object serves every delivery, so each one overwrites the return
                // object of the one before.
                cb.setReturnObject(intent.getStringExtra("info"));
                cb.run();
            }
        };
        getLocalBroadcastManager().registerReceiver(receiver, new IntentFilter(name.getValue()));
        return receiver;
    }

    public static BroadcastReceiver listenNotification(WecanNotification name, ApiCallBack cb) {
        BroadcastReceiver receiver = register(name, cb);
        // Listed so that removeAllReceiveres can drop it with the screen's other receivers.
        receivers.add(receiver);
        return receiver;
    }

    public static BroadcastReceiver listenReceiver(WecanNotification name, ApiCallBack cb) {
        BroadcastReceiver receiver = register(name, cb);
        // Listed only for resetAfterReceiver; removeAllReceiveres leaves it registered.
        afterReceivers.add(receiver);
        return receiver;
    }

    // Unregistering a receiver that is already gone does nothing.
    public static void removeReceiver(BroadcastReceiver receiver) {
        getLocalBroadcastManager().unregisterReceiver(receiver);
        receivers.remove(receiver);
    }

    public static void removeReceivers(Map<String, BroadcastReceiver> map) {
        // Only the values are used; the keys are ignored.
        for (BroadcastReceiver receiver : map.values()) {
            removeReceiver(receiver);
        }
    }

    public static void removeAllReceiveres() {
        for (BroadcastReceiver receiver : receivers) {
            getLocalBroadcastManager().unregisterReceiver(receiver);
        }
        // Cleared after the loop, because removing entries while iterating the list would throw.
        receivers.clear();
    }

    public static void resetAfterReceiver() {
        for (BroadcastReceiver receiver : afterReceivers) {
            getLocalBroadcastManager().unregisterReceiver(receiver);
        }
        afterReceivers.clear();
    }

    // === View stack (bottom to top) ===
    public static void push(View view) {
        // The same view may be pushed twice and is then listed twice.
        stack.add(view);
    }

    // The top view, left on the stack; null when the stack is empty.
    public static View pop() {
        if (stack.isEmpty()) {
            return null;
        }
        // For example, with the stack [A, B] it returns B and the stack stays [A, B];
        // removeTopFromStack then drops B.
        return stack.get(stack.size() - 1);
    }

    public static void removeTopFromStack() {
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
    }

    public static List<View> getStack() {
        // The live list, so changes the caller makes to it change the stack.
        return stack;
    }

    public static int getStackSize() {
        return stack.size();
    }

    public static ViewGroup getParentView(View view) {
        // A view that is not attached gives null; the cast throws when the parent is not a
        // ViewGroup, as for a window's root view.
        return (ViewGroup) view.getParent();
    }

    // === Resources by name ===
    private static int getIdentifier(String name, String type) {
        // Gives 0 when no resource has that name and type, and the callers below pass that 0 on
        // unchanged.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getAnim(String name) {
        return getIdentifier(name, "anim");
    }

    // The colour value, not its id.
    public static int getColor(String name) {
        // An unknown name gives id 0, which makes getColor throw Resources.NotFoundException.
        return getContext().getResources().getColor(getIdentifier(name, "color"));
    }

    // The string's id.
    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    // The string's text.
    public static String getString(Context c, String name) {
        // Uses the given context, not the stored one; an unknown name throws as in getColor.
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    // === Screen and scale ===
    private static Display getDisplay() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static int getRotation() {
        return getDisplay().getRotation();
    }

    // True when the device's natural (rotation 0) orientation is landscape.
    public static boolean isDefaultLandscape() {
        // Example: a device held at ROTATION_90 that reports portrait has its sides swapped from
        // the natural orientation, so the natural one is landscape and this returns true; at
        // ROTATION_0 with portrait it returns false.
        int rotation = getRotation();
        int orientation = getContext().getResources().getConfiguration().orientation;
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return turned ? orientation == Configuration.ORIENTATION_PORTRAIT
                : orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Point getScreenSize() {
        Point size = new Point();
        getDisplay().getSize(size);
        return size;
    }

    public static boolean isTabletDevice(Context c) {
        // Only the size bits of screenLayout are compared, so SCREENLAYOUT_SIZE_LARGE and XLARGE
        // count as tablets and NORMAL does not.
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float getScale() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static int getScaleSize(int units) {
        // Truncated: at density 1.5, 15 units is 22.5 and gives 22; at density 2.0, 16 units gives
        // 32.
        return (int) (units * getScale());
    }

    // The screen width in the current orientation.
    public static int returnOrietationWidth() {
        // getSize follows the current rotation, so the same device gives different widths in
        // portrait and landscape.
        return getScreenSize().x;
    }

    // === Animation ===
    /**
     * cb runs once when the animation ends. A view that is not drawn never reports the end, so a
     * timer a little longer than the animation runs cb as well, whichever comes first.
     */
    public static void applyAnimation(View view, Animation animation, final ApiCallBack cb) {
        // A one-slot array so the runnable can flip the flag; the end listener and the posted
        // timer both run on the main thread, so the check and set cannot interleave.
        final boolean[] done = {false};
        final Runnable end = new Runnable() {
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    if (cb != null) {
                        cb.run();
                    }
                }
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                end.run();
            }

            public void onAnimationRepeat(Animation anim) {
            }
        });
        view.startAnimation(animation);
        // Example: with a 300 ms duration hint the timer fires at 400 ms, and only the first of
        // the two paths runs cb.
        getMainUiHandler().postDelayed(end, animation.computeDurationHint() + 100);
    }

    // Moves the view by (dx, dy), then clears the animation and runs cb.
    public static void applyAnimationWithCallback(final View view, int dx, int dy, int ms, final ApiCallBack cb) {
        TranslateAnimation animation = new TranslateAnimation(0, dx, 0, dy);
        animation.setDuration(ms);
        // Keeps the moved position until the callback clears the animation, which puts the view
        // back at its layout position.
        animation.setFillAfter(true);
        applyAnimation(view, animation, new ApiCallBack() {
            public void run() {
                view.clearAnimation();
                if (cb != null) {
                    cb.run();
                }
            }
        });
    }

    public static void applyAlphaAnimation(View view, float from, float to, int ms) {
        applyAlphaAnimation(view, from, to, ms, null);
    }

    // Changes the view's alpha property; cb runs when the fade ends.
    public static void applyAlphaAnimation(View view, float from, float to, int ms, final ApiCallBack cb) {
        // Sets the real alpha property, which stays after the fade, unlike the drawing-only
        // transform used by applyAnimation.
        view.setAlpha(from);
        // The end action runs when the fade finishes, not when it is cancelled, so a cancelled
        // fade never runs cb.
        view.animate().alpha(to).setDuration(ms).withEndAction(new Runnable() {
            public void run() {
                if (cb != null) {
                    cb.run();
                }
            }
        });
    }

    // === Dialogs and UI helpers ===
    public static AlertDialog getAlertDialog(Context c, String title, String msg) {
        // One positive button that only closes the dialog; the negative button is left out because
        // its text is null.
        return getAlertDialog(c, title, msg, "確定", null, null, null);
    }

    /**
     * Builds and shows the dialog; a null text leaves that button out. A dialog needs the main
     * thread: from another thread it is built and shown there, and this waits for it a while
     * (null if the main thread does not get to it in time; it is shown all the same).
     */
    public static AlertDialog getAlertDialog(final Context c, final String title, final String msg,
                                             final String okText, final DialogInterface.OnClickListener ok,
                                             final String cancelText, final DialogInterface.OnClickListener cancel) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the dialog is built right away, and any exception reaches the
            // caller.
            return showAlertDialog(c, title, msg, okText, ok, cancelText, cancel);
        }
        FutureTask<AlertDialog> task = new FutureTask<AlertDialog>(new Callable<AlertDialog>() {
            public AlertDialog call() {
                return showAlertDialog(c, title, msg, okText, ok, cancelText, cancel);
            }
        });
        getMainUiHandler().post(task);
        try {
            // Waits at most three seconds; a timeout, or a build error wrapped as
            // ExecutionException, gives null.
            return task.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static AlertDialog showAlertDialog(Context c, String title, String msg,
                                               String okText, DialogInterface.OnClickListener ok,
                                               String cancelText, DialogInterface.OnClickListener cancel) {
        // c must be an Activity, because the system UI flags are copied from its window below.
        AlertDialog.Builder builder = new AlertDialog.Builder(c, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (okText != null) {
            builder.setPositiveButton(okText, ok);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancel);
        }
        AlertDialog alertDialog = builder.create();
        // Shown unfocusable with the activity's system UI flags, so the hidden bars stay hidden.
        alertDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(
                ((Activity) c).getWindow().getDecorView().getSystemUiVisibility());
        // Cleared only after the flags are copied, so the dialog then takes focus and key input.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return alertDialog;
    }

    private static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // Posted, so off the main thread the caller returns before the runnable has run.
            getMainUiHandler().post(r);
        }
    }

    public static void toast(final String msg) {
        runOnMainThread(new Runnable() {
            public void run() {
                // Uses the stored context, so setContext must have run.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void hideProgressDialog() {
        // The null check makes repeated calls harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shown while a purchase is consumed and verified. Nothing on the payment path hides it, so
     * it ends itself on the first purchase outcome.
     */
    public static void paymentLoading() {
        runOnMainThread(new Runnable() {
            public void run() {
                // Hides any earlier dialog first, so only one is on screen and in the field.
                hideProgressDialog();
                progressDialog = new ProgressDialog(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
                // Not cancelable, so the back button cannot close it while the payment is pending.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("請稍候");
                progressDialog.show();

                IntentFilter filter = new IntentFilter();
                filter.addAction(WecanNotification.afterPurchase.getValue());
                filter.addAction(WecanNotification.afterFailedPurchase.getValue());
                filter.addAction(WecanNotification.afterCancelPurchase.getValue());
                filter.addAction(WecanNotification.consume_failed_3times.getValue());
                // Registration holds the only reference to this receiver, so only it can
                // unregister itself.
                getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // Unregistering on the first of the four actions means it runs once; each
                        // call to paymentLoading registers a receiver of its own.
                        getLocalBroadcastManager().unregisterReceiver(this);
                        hideProgressDialog();
                    }
                }, filter);
            }
        });
    }

    public static void showLoginMessage() {
        GameProxy.showFloatingMessage(getContext(), "您已經登入");
    }

    public static void setBackground(View view, int drawableId) {
        view.setBackgroundResource(drawableId);
    }

    public static int colorWithAlpha(int r, int g, int b, float alpha) {
        // Alpha is truncated: 0.5 gives 127, since 0.5 times 255 is 127.5.
        return Color.argb((int) (alpha * 255), r, g, b);
    }

    public static LinearLayout.LayoutParams initLinearLayoutParams(int w, int h, int l, int t, int r, int b) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        // Margins are in pixels; getScaleSize converts units first when needed.
        lp.setMargins(l, t, r, b);
        return lp;
    }

    public static void enableChildrenView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Only the direct children are enabled; deeper views keep their state.
            viewGroup.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * `to` has pushed itself and slides in; it joins `from` in the same parent, and `from` is
     * parked off-screen to the left until BaseView.backTo brings it back.
     */
    public static void openSDKView(BaseView from, BaseView to) {
        getParentView(from).addView(to);
        // The cast needs `from` to be laid out in a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) from.getLayoutParams();
        // Example: with a screen 1080 pixels wide the margin becomes -1080, so `from` sits just
        // past the left edge.
        lp.leftMargin = -returnOrietationWidth();
        from.setLayoutParams(lp);
    }

    public static void openSDKWebView(BaseView from, int titleDrawable, String url, boolean showBack, boolean showClose) {
        // The new page view goes through openSDKView, so its rules about the stack hold here too.
        openSDKView(from, new WebPageView(from.getContext(), titleDrawable, url, showBack, showClose));
    }

    public static void openBrowser(Context c, String url) {
        // A null url does nothing; when no activity can open the url, startActivity throws
        // ActivityNotFoundException to the caller.
        if (url != null) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    // === Threads ===
    public static Handler getMainUiHandler() {
        // A new handler on each call; all of them post to the same main looper.
        return new Handler(Looper.getMainLooper());
    }

    public static void runInThread(Runnable r) {
        // A new, unnamed thread for each call, with no pool and no limit.
        new Thread(r).start();
    }

    // === Device and app data ===
    // "" when there is none or READ_PHONE_STATE is not granted.
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // Can be null on some devices.
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Built from ANDROID_ID alone, so it is the same on every call and launch.
    public static String getUdid() {
        // Concatenating with "" turns a null id into the text "null", so the UUID is still built,
        // and it is the same on every such device.
        String androidId = "" + getAndroidId();
        // A name-based (version 3) UUID: the MD5 of the id's bytes in the platform's default
        // charset.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public static String getAppVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    // Lowercase hex MD5 of the UTF-8 bytes.
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking makes the signed byte unsigned, so -1 prints as "ff" and 10 as "0a",
                // which gives 32 hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // The checked exceptions are wrapped, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static boolean isNumeric(String text) {
        // Only ASCII digits count, so "-5" and "1.5" give false, and an empty string gives true.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    // === Guest recovery-code image ===
    public static Bitmap createGuestidImage(String guestid) {
        String text = "訪客恢復碼：" + guestid;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // 40 pixels of margin on each side of the measured text; the height is fixed at 160.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(text) + 80, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Draws at x 40 and at baseline 95 of the 160-pixel height.
        canvas.drawText(text, 40, 95, paint);
        return bitmap;
    }

    public static String insertImageIntoGallery(ContentResolver cr, Bitmap source, String title, String description) {
        // Returns the new image's URI as text, or null when the insert fails.
        return MediaStore.Images.Media.insertImage(cr, source, title, description);
    }

    // === JSON and HTTP ===
    public static Gson getGson() {
        return gson;
    }

    /**
     * Off the main thread: posts, reads the reply as a Response and hands it to cb (on this worker
     * thread), or without cb fires name with the reply's JSON. A failed transport or an unreadable
     * reply gives an error Response (status 500).
     */
    public static void sendAsyncHttpRequest(final int method, final String url, final Map<String, Object> params,
                                            final WecanNotification name, final ApiCallBack cb) {
        runInThread(new Runnable() {
            public void run() {
                String json;
                Response response;
                try {
                    json = OkHttpRequest.sendRequest(method, url, params);
                    response = getGson().fromJson(json, Response.class);
                    // Gson returns null for an empty body, which is turned into the error path
                    // here.
                    if (response == null) {
                        throw new Exception("empty reply");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = new Response(500, e.toString());
                    // The error Response is serialized, so listeners of the notification get the
                    // same JSON shape as for a real reply.
                    json = getGson().toJson(response);
                }
                if (cb != null) {
                    // cb runs on this worker thread, so any UI work it does must be posted to the
                    // main thread.
                    cb.setReturnObject(response);
                    cb.run();
                } else {
                    fireNotification(name, json);
                }
            }
        });
    }

    // === Billing ===
    public static void initInAppBilling(ApiCallBack cb) {
        // Needs setContext and the profile's key first; each call replaces the previous instance.
        inAppBilling = new InAppBilling(getContext(), Profile.getInstance().getBase64EncodedPublicKey(), cb);
    }

    public static InAppBilling getInAppBilling() {
        return inAppBilling;
    }

    public static boolean isGooglePlayInstalled(Context c) {
        try {
            // getPackageInfo throws NameNotFoundException when the store package is absent, which
            // gives false.
            c.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
