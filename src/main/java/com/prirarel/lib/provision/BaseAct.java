/*
 * Base for the SDK's full-screen screens. onCreate points BaseMethod's context at this activity,
 * restores subclass state through the abstract hooks, and inflates the "base" layout, keeping its
 * root_view as rootView. It then registers listeners that finish the activity on an afterCloseSDK
 * or closeActivity broadcast. Receivers are kept in a map keyed by action and handed together to
 * BaseMethod.removeReceivers in onDestroy. Activity results, permission results and key presses go
 * to GameProxy first.
 */
package com.prirarel.lib.provision;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAct extends Activity {

    RelativeLayout rootView;
    /**
     * Holds one receiver per action. It is filled by listenReceiver through
     * addNotificationReceiver and passed whole to BaseMethod.removeReceivers in onDestroy.
     */
    Map<String,BroadcastReceiver> receivers = new HashMap<String,BroadcastReceiver>();

    /**
     * One receiver is kept under a key: a later one under the same key replaces the earlier, which
     * is unregistered, so onDestroy leaves none behind.
     */
    public void addNotificationReceiver(String action,BroadcastReceiver receiver){
        if(receivers.get(action)!=null){
            BaseMethod.removeReceiver(receivers.get(action));
        }
        receivers.put(action,receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseMethod.removeReceivers(receivers);
        System.gc();
    }

    /**
     * Uses getClass(), so the intent targets the runtime subclass; it needs an existing instance
     * to be called on.
     */
    public Intent newIntent(Context c) {
        Intent intent = new Intent(c, getClass());
        return intent;
    }

    @Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
        BaseMethod.setContext(this);
        // restoreInstanceState runs inside each subclass's super.onCreate call, so the subclass's
        // fields are already set when its own onCreate body continues after super.
        restoreInstanceState(saveState);

        //全螢幕模式
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //加入一般的XML頁面
        setContentView(BaseMethod.getLayout("base"));

        //得到根部元素
        rootView = (RelativeLayout)findViewById(BaseMethod.getId("root_view"));
        // This call goes to the subclass override of initListener. The subclasses shown call
        // initListener again after their own setup, and the map replacement in
        // addNotificationReceiver keeps that second pass from leaving two receivers per action.
        initListener();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        restoreInstanceState(bundle);
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        saveInstanceState(savedInstanceState);
    }

    public abstract void saveInstanceState(Bundle savedInstanceState);

    public abstract void restoreInstanceState(Bundle savedInstanceState);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GameProxy sees the result first. The default handling runs only when it returns false.
        if (!GameProxy.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameProxy.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!GameProxy.onKeyDown(keyCode,event)){
            // Keys that GameProxy does not claim go to the default handling, and claimed keys are
            // reported as consumed.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    void initListener(){
        listenReceiver(WecanNotification.afterCloseSDK.getValue(), new ApiCallBack(){
            public void run() {
                BaseAct.this.finish();
            }
        });
        listenReceiver(WecanNotification.closeActivity.getValue(), new ApiCallBack() {
            @Override
            public void run() {
                BaseAct.this.finish();
            }
        });
    }

    /**
     * Registers with the local broadcast manager, so only broadcasts sent through that manager
     * reach the receiver. The receiver is also stored by action and returned.
     */
    public BroadcastReceiver listenReceiver(final String action,final ApiCallBack callBack){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        BroadcastReceiver mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent.getAction().equals(action))
                {
                    // A broadcast without extras is ignored. Otherwise its "info" value, which may
                    // be null, becomes the callback's return object before run is called.
                    if(intent.getExtras()!=null){
                        Object obj = intent.getExtras().get("info");
                        callBack.setReturnObject(obj);
                        callBack.run();
                    }
                }
            }
        };
        BaseMethod.getLocalBroadcastManager().registerReceiver(mReceiver, intentFilter);
        addNotificationReceiver(action,mReceiver);
        return mReceiver;
    }
}
