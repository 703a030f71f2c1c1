/*
 * A web page screen that fills the body frame with a JavaScript-enabled WebView loading the given
 * URL. The two constructors differ only in whether back and close are shown; the shorter one shows
 * both. Links load in the same WebView, pages with certificate errors are cancelled, and closing
 * fires afterCancelPurchase when is3rd is set. The inner MyJavaScriptInterface shows given HTML
 * text in an alert dialog.
 */
package com.prirarel.lib.provision.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class WebPageView extends BaseView {
    private Context context;
    private EditText accountField,passwordField;
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    private String url;
    /**
     * Defaults to false; close() reads it after the base close.
     */
    private Boolean is3rd = false;

    public WebPageView(Context context, int titleImage, String url){
        super(context);
        this.context = context;
        this.url = url;
        ImageView titleView = initTitleView(titleImage);
        initHeader(true,titleView,true);
        initViews();
        BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")),null);
    }

    public WebPageView(Context context, int titleImage, String url,boolean showback,boolean showClose){
        super(context);
        this.context = context;
        this.url = url;
        ImageView titleView = initTitleView(titleImage);
        initHeader(showback,titleView,showClose);
        initViews();
        BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")),null);
    }

    public void setIs3rd(Boolean is3rd) {
        this.is3rd = is3rd;
    }

    public Boolean getIs3rd() {
        return is3rd;
    }

    @Override
    public void back() {
        // Unregisters each receiver in the list after the base back handling; with none held it
        // does nothing.
        super.back();
        for (int i=0;i<receivers.size();i++){
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
    }

    @Override
    public void initViewListener() {
        
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        // Every link is loaded into this same WebView and true is returned, so no outside browser
        // opens.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Pages with an invalid certificate are not loaded
            handler.cancel();
        }
    };


    private void initViews() {
        final LinearLayout containerFrame = new LinearLayout(context);
        containerFrame.setOrientation(LinearLayout.VERTICAL);
        containerFrame.setLayoutParams(BaseMethod.initLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,0,0,0,0));
        // JavaScript, windows opened by script and built-in zoom are enabled, with a plain
        // WebChromeClient attached.
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(this.url);
        webView.setWebViewClient(mWebViewClient);
        // Any earlier views in the body frame are cleared so the WebView is its only child.
        bodyViewFrame.removeAllViews();
        bodyViewFrame.addView(webView);

    }

    @Override
    public void close() {
        super.close();
        // The notification is fired only for pages flagged with setIs3rd(true), after the base
        // close.
        if (is3rd)
        BaseMethod.fireNotification(WecanNotification.afterCancelPurchase,null);
    }


    /**
     * Holds the context passed in, which is used to build the dialog.
     */
    class MyJavaScriptInterface
    {
        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @SuppressWarnings("unused")
        public void showHTML(String html)
        {
            // The dialog can only be dismissed with its OK button, since cancelling is turned off.
            AlertDialog.Builder bld  = new AlertDialog.Builder(ctx,android.R.style.Theme_Material_Light_Dialog_Alert)
            .setTitle("HTML")
            .setMessage(html)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(false);
            AlertDialog dialog = bld.create();
            // The window is made non-focusable before show and the hosting activity's system UI
            // visibility is copied onto it, so the dialog takes on the same system bar state as
            // the activity; the flag is cleared afterwards so the button can take focus and be
            // pressed.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

}
