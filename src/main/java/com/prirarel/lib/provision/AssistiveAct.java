/*
 * Shows an overlay of feature columns for one account, fetched from the server when the activity
 * starts. onCreate restores the account from the saved bundle or the launch intent, calls
 * ApiRequest.sdkplatform_function on a worker thread through BaseMethod.runInThread, and posts the
 * response to the main UI handler. An error or an unexpected status becomes a dialog whose button
 * finishes the activity. A normal response picks a layout by how many entries it holds and places
 * one AssistiveColumn per entry through the addColumn methods. Tapping the layout or pressing back
 * fires afterCloseSDK and finishes; this class extends Activity directly and handles its own
 * state.
 */
package com.prirarel.lib.provision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.views.component.Assistive3;
import com.prirarel.lib.provision.views.component.Assistive6;
import com.prirarel.lib.provision.views.component.Assistive9;
import com.prirarel.lib.provision.views.component.AssistiveColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AssistiveAct extends Activity {
    /**
     * Account passed to sdkplatform_function. It is set by restoreInstanceState before the worker
     * thread starts, and it is null when the intent has no "account" extra.
     */
    String account;
    String gameId;
    String gameKey;

    String publicKey;

    ArrayList<String> skuList;

    Gson gson = new Gson();

    /**
     * The account is stored under "account", the same extra restoreInstanceState reads when there is
     * no saved bundle.
     */
    public static Intent newIntent(Context c, String account) {
        Intent intent = new Intent(c, AssistiveAct.class);
        intent.putExtra("account", account);
        return intent;
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // The account is read from the same bundle onCreate already used, so this assigns the same
        // value again before the framework restores view state.
        restoreInstanceState(bundle);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        saveInstanceState(savedInstanceState);
    }


    /**
     * Only a non-null account is stored, so a bundle saved without one gives null back through
     * getString in restoreInstanceState.
     */
    public void saveInstanceState(Bundle savedInstanceState) {
        if (account != null) {
            savedInstanceState.putString("account", account);
        }
    }

    /**
     * A non-null bundle means the activity is being recreated, so the saved value wins over the
     * intent. On a first launch the bundle is null and the extra written by newIntent is used.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            account = savedInstanceState.getString("account");
        } else {
            account = getIntent().getStringExtra("account");
        }
    }

    /**
     * Single-button form: an "OK" button with no listener, which just dismisses the dialog, and no
     * negative button.
     */
    public AlertDialog getAlertDialog(String title, String msg) {
        return getAlertDialog(title, msg, "OK", null, null, null);
    }

    /**
     * Builds and shows the dialog itself and returns it already showing. A null agreeText or
     * rejectText leaves out that button. Any exception while building or showing is printed and
     * turns the result into null, so callers must not rely on a non-null return; the callers here
     * ignore it.
     */
    public AlertDialog getAlertDialog(String title, String msg, String agreeText,
                                      DialogInterface.OnClickListener agreeListener, String rejectText,
                                      DialogInterface.OnClickListener rejectListener) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    AssistiveAct.this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle(title);
            builder.setMessage(msg);
            if (agreeText != null) {
                builder.setPositiveButton(
                        agreeText,
                        agreeListener);
            }
            if (rejectText != null) {
                builder.setNegativeButton(rejectText,
                        rejectListener);
            }
            alertDialog = builder.create();
            // Showing a focusable dialog window can bring back the system bars that the fullscreen
            // activity hides. Keeping the window not focusable while it is shown, and giving it
            // the activity's system UI visibility flags, avoids that.
            alertDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.show();
            alertDialog
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            getWindow().getDecorView()
                                    .getSystemUiVisibility());
            // Focus is allowed again only after show and the visibility copy, so the dialog's
            // buttons can still take input.
            alertDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        } catch (Exception e) {
            // A failure is logged rather than thrown, and the reference is dropped so the caller
            // gets null instead of a half-set-up dialog.
            e.printStackTrace();
            alertDialog = null;
        }
        return alertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account must be restored here, before the worker thread below reads it.
        restoreInstanceState(savedInstanceState);
        // requestWindowFeature has to run before any content is set. Content is set only later, in
        // the response handler, so this order holds.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The request runs off the main thread, and the activity has no content view until the
        // response arrives.
        BaseMethod.runInThread(new Runnable() {
            public void run() {
                ApiRequest.sdkplatform_function(
                        account,
                        new ApiCallBack<Response>() {
                            @SuppressWarnings("rawtypes")
                            public void run() {
                                // All UI work for the response (dialogs, views, setContentView) is
                                // posted to the main UI handler instead of being done where the
                                // callback runs.
                                BaseMethod.getMainUiHandler().post(new Runnable() {
                                    public void run() {
                                        Response res = getReturnObject();
                                        // Three outcomes: isError shows a fixed error dialog,
                                        // isOtherStatus shows the server's own message, and
                                        // anything else is treated as success and builds the
                                        // layout. Both error dialogs finish the activity when
                                        // their confirm button is pressed.
                                        if (res.isError()) {
                                            getAlertDialog(
                                                    "錯誤",
                                                    "無法正常運作，請稍後再試",
                                                    "確認",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            AssistiveAct.this.finish();
                                                        }
                                                    }, null, null);
                                        } else if (res.isOtherStatus()) {
                                            // Other statuses are logged at error level with their
                                            // status value, and res.getMessage() becomes the
                                            // dialog text.
                                            Log.e("provision", " status:" + res.getStatus());
                                            getAlertDialog(
                                                    "錯誤",
                                                    res.getMessage(),
                                                    "確認",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            AssistiveAct.this.finish();
                                                        }
                                                    }, null, null);
                                        } else {
                                            Log.w("provision", " status:" + res.getStatus());
                                            List<Map> fs = res.getData();
                                            View av = null;
                                            // A null data list shows nothing and leaves the
                                            // activity without content. The only way out is then
                                            // the back key, which onKeyDown handles.
                                            if (fs != null) {
                                                // The entry count picks the layout: 1 or 2 entries
                                                // use Assistive3, 3 or 5 use Assistive6, and 4, 6, 7
                                                // or 8 use Assistive9. Any other count, including 0
                                                // or more than 8, matches no case, so av stays null
                                                // and nothing is shown. Each branch must call the
                                                // addColumn method for its own layout, because that
                                                // method casts av to that type.
                                                switch (fs.size()) {
                                                    case 1: {
                                                        av = new Assistive3(AssistiveAct.this);
                                                        addColumn3(av, fs.get(0));
                                                        break;
                                                    }
                                                    case 2: {
                                                        av = new Assistive3(AssistiveAct.this);
                                                        addColumn3(av, fs.get(0));
                                                        addColumn3(av, fs.get(1));
                                                        break;
                                                    }
                                                    case 3: {
                                                        av = new Assistive6(AssistiveAct.this);
                                                        addColumn6(av, fs.get(0));
                                                        addColumn6(av, fs.get(1));
                                                        addColumn6(av, fs.get(2));
                                                        break;
                                                    }
                                                    case 4: {
                                                        av = new Assistive9(AssistiveAct.this);
                                                        addColumn9(av, fs.get(0));
                                                        addColumn9(av, fs.get(1));
                                                        addColumn9(av, fs.get(2));
                                                        addColumn9(av, fs.get(3));
                                                        break;
                                                    }
                                                    case 5: {
                                                        av = new Assistive6(AssistiveAct.this);
                                                        addColumn6(av, fs.get(0));
                                                        addColumn6(av, fs.get(1));
                                                        addColumn6(av, fs.get(2));
                                                        addColumn6(av, fs.get(3));
                                                        addColumn6(av, fs.get(4));
                                                        break;
                                                    }
                                                    case 6: {
                                                        av = new Assistive9(AssistiveAct.this);
                                                        addColumn9(av, fs.get(0));
                                                        addColumn9(av, fs.get(1));
                                                        addColumn9(av, fs.get(2));
                                                        addColumn9(av, fs.get(3));
                                                        addColumn9(av, fs.get(4));
                                                        addColumn9(av, fs.get(5));
                                                        break;
                                                    }
                                                    case 7: {
                                                        av = new Assistive9(AssistiveAct.this);
                                                        addColumn9(av, fs.get(0));
                                                        addColumn9(av, fs.get(1));
                                                        addColumn9(av, fs.get(2));
                                                        addColumn9(av, fs.get(3));
                                                        addColumn9(av, fs.get(4));
                                                        addColumn9(av, fs.get(5));
                                                        addColumn9(av, fs.get(6));
                                                        break;
                                                    }
                                                    case 8: {
                                                        av = new Assistive9(AssistiveAct.this);
                                                        addColumn9(av, fs.get(0));
                                                        addColumn9(av, fs.get(1));
                                                        addColumn9(av, fs.get(2));
                                                        addColumn9(av, fs.get(3));
                                                        addColumn9(av, fs.get(4));
                                                        addColumn9(av, fs.get(5));
                                                        addColumn9(av, fs.get(6));
                                                        addColumn9(av, fs.get(7));
                                                        break;
                                                    }
                                                }
                                                // Only a built layout is shown. When av is null the
                                                // activity stays open with no content.
                                                if (av != null) {
                                                    av.setClickable(true);
                                                    // A tap on the layout that no child consumes closes
                                                    // the overlay the same way the back key does: it
                                                    // fires afterCloseSDK and then finishes.
                                                    av.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            BaseMethod.fireNotification(WecanNotification.afterCloseSDK, null);
                                                            AssistiveAct.this.finish();
                                                        }
                                                    });
                                                    AssistiveAct.this.setContentView(av);
                                                    BaseMethod.applyAlphaAnimation(av, 0, 1, 300, null);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }


    /**
     * Places one entry into an Assistive3 by the position its AssistiveColumn reports, not by its
     * index in the list. Position 1 goes to C1, 2 goes to C2, and any other position is dropped
     * without notice. For positions 1 and 2, av must be an Assistive3 or the cast throws
     * ClassCastException. For example, if both entries report position 1, both columns go into C1
     * and C2 stays empty.
     */
    void addColumn3(View av, Map fObj) {
        AssistiveColumn ac = new AssistiveColumn(AssistiveAct.this, fObj);
        if (ac.getPosition() == 1) {
            ((Assistive3) av).getC1().addView(ac);
        } else if (ac.getPosition() == 2) {
            ((Assistive3) av).getC2().addView(ac);
        }
    }

    /**
     * Same placement for Assistive6, with slots C1 to C5. A position outside 1 to 5 adds nothing.
     * With 3 entries at positions 1, 3 and 5, slots C2 and C4 stay empty.
     */
    void addColumn6(View av, Map fObj) {
        AssistiveColumn ac = new AssistiveColumn(AssistiveAct.this, fObj);
        switch (ac.getPosition()) {
            case 1: {
                ((Assistive6) av).getC1().addView(ac);
                break;
            }
            case 2: {
                ((Assistive6) av).getC2().addView(ac);
                break;
            }
            case 3: {
                ((Assistive6) av).getC3().addView(ac);
                break;
            }
            case 4: {
                ((Assistive6) av).getC4().addView(ac);
                break;
            }
            case 5: {
                ((Assistive6) av).getC5().addView(ac);
                break;
            }
        }
    }

    /**
     * Same placement for Assistive9, with slots C1 to C8. No case handles 0 or any value above 8,
     * so such entries add nothing.
     */
    void addColumn9(View av, Map fObj) {
        AssistiveColumn ac = new AssistiveColumn(AssistiveAct.this, fObj);
        switch (ac.getPosition()) {
            case 1: {
                ((Assistive9) av).getC1().addView(ac);
                break;
            }
            case 2: {
                ((Assistive9) av).getC2().addView(ac);
                break;
            }
            case 3: {
                ((Assistive9) av).getC3().addView(ac);
                break;
            }
            case 4: {
                ((Assistive9) av).getC4().addView(ac);
                break;
            }
            case 5: {
                ((Assistive9) av).getC5().addView(ac);
                break;
            }
            case 6: {
                ((Assistive9) av).getC6().addView(ac);
                break;
            }
            case 7: {
                ((Assistive9) av).getC7().addView(ac);
                break;
            }
            case 8: {
                ((Assistive9) av).getC8().addView(ac);
                break;
            }
        }
    }

    /**
     * Back is consumed: it fires afterCloseSDK, finishes, and returns true so nothing else handles
     * the key. This is the only way to close when no layout was shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                BaseMethod.fireNotification(WecanNotification.afterCloseSDK, null);
                finish();
                return true;
            }
        }
        // Every other key returns false without calling super.onKeyDown, so Activity's default
        // handling of those keys is skipped.
        return false;
    }
}
