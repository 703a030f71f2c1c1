/*
 * Runs the game's main Android activity. It loads the native "game" library, hosts the Cocos2d-x
 * GL view, and sets up push registration, deep-link serial keys, Tapjoy video ads, attribution and
 * analytics in onCreate. Its other public methods are entry points that lay native Android views
 * over the GL view: notice panels, a looping video, and one text field whose input is checked by
 * CheckImoji and passed to JNIHspMgr. A photo picked through OpenPhotoAlbum comes back in
 * onActivityResult, is cropped to a 110x110 JPEG in the cache directory, and its path is reported
 * through SendOpenPhotoAlbum. The lifecycle callbacks pause and resume the GL view, the video and
 * the unlock receiver together.
 */
package com.dalbemex.jh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;
import com.dalbemex.jh.kakao.common.MessageUtil;
import com.prirarel.lib.provision.GameProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.eeline.eeafsdk.EeafSdkMain;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

/**
 * Main Cocos2d-x activity: startup and lifecycle handling, push and deep-link setup,
 * Tapjoy ad placement, and saving or cropping a photo chosen from the album.
 */
public class HappyLifeJP_Activity extends Cocos2dxActivity{

    // Resumes the GL view once the screen is unlocked
    private class ScreenUnlockReceiver extends BroadcastReceiver
    {
        /**
         * Registered in onResume and unregistered in onPause. On ACTION_USER_PRESENT it resumes
         * the GL view and unregisters itself, clearing scrUnlockReceiver so that the next onResume
         * registers a new instance.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(LOG_TAG, "onReceive");
            String action = intent.getAction();
            Log.d("LOG_TAG", "action == " + action);
            if (action.equals(Intent.ACTION_USER_PRESENT))
            {
                mGLView.onResume();
                // The null check stops a second unregister when onPause or an earlier broadcast
                // has already cleared the field.
                if (scrUnlockReceiver != null)
                {
                    unregisterReceiver(scrUnlockReceiver);
                    scrUnlockReceiver = null;
                }
            }
            else if (action.equals("com.igaworks.IgawReceiver"))
            {
            }
        }
    }

    // Debug
    public static final String LOG_TAG = "HappyLifeJP_Activity";

    static final int RC_REQUEST = 10001;

    public static Handler handler;
    /**
     * Set in onCreate so that static code can reach the current instance; each onCreate replaces
     * it.
     */
    public static HappyLifeJP_Activity activity;
    /**
     * Request code for the album picker. onActivityResult does not compare against it; it goes to
     * GameProxy like any other code.
     */
    private static final int PICK_FROM_ALBUM = 1;

    // ///////////////////////////////////////////////////////////////
    Dialog _popupDialog = null;
    /**
     * Application context set in onCreate and passed to the Facebook and GCM setup calls.
     */
    public static Context mContext = null;
    public Cocos2dxEditText name = null;

    public static int viewCount = 0;

    public static int g_startCount = 0;


    private boolean billState = false;
    /**
     * Set by OpenPhotoAlbum and cleared by SendOpenPhotoAlbum. onActivityResult runs the photo
     * path only while it is true, whatever the request code.
     */
    private boolean newPhotoState = false;
    /**
     * True from OpenPhotoAlbum until onActivityResult finishes, which covers the time the picker
     * is in front.
     */
    private boolean IsAlbumWork = false;

    /**
     * Views of the notice panels. The show methods assign them and the hide methods detach and
     * null them, so only the most recently shown set can be removed.
     */
    private ScrollView agreeMentScroll1 = null;
    private ScrollView agreeMentScroll2 = null;
    private TextView agreeMentText1 = null;
    private TextView agreeMentText2 = null;
    /**
     * Set by SetExitPopupNumber.
     */
    int exitPopupNumber = 1;
    /**
     * Amount handed to native by tnkRewardReplay and reset to 0 once native reports success.
     */
    long tnkRewad = 0;
    /**
     * The mode last passed to OpenKeyBoardTextBox.
     */
    int keyKind = -1;
    String deviceId = null;
    /**
     * Video overlay. videoPlaying and _videoFileName let the lifecycle callbacks and
     * onConfigurationChanged restart it or lay it out again.
     */
    VideoView _videoView = null;
    boolean videoPlaying = false;
    String _videoFileName;


    /**
     * In onActivityResult this holds first the picked image's URI, then the URI of the crop output
     * file.
     */
    private Uri mImageCaptureUri;// 임시 파일 경로

    String gameID = "YOUR_GAME_ID";
    String gameKey = "YOUR_GAME_KEY";
    /**
     * Non-null exactly while the unlock receiver is registered.
     */
    ScreenUnlockReceiver scrUnlockReceiver = null;

    /**
     * GL surface looked up in onCreate. The lifecycle callbacks forward pause and resume to it,
     * and the text field methods give it the field and return focus to it.
     */
    private Cocos2dxGLSurfaceView mGLView;
    /**
     * Sender ID passed to GCMRegistrar.register when the device has no registration ID yet.
     */
    public static String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    public static String API_KEY = "YOUR_GOOGLE_API_KEY";
    public static int NOTIFY_ID_LAST = 99;
    /**
     * Value of the last deep link's "serial" query parameter. It becomes null when a deep link has
     * no such parameter.
     */
    public static String _serialkey = "";

    /**
     * Ready placement stored by onContentReady. showAD does nothing until this is set.
     */
    public static TJPlacement placement = null;

    /**
     * Created at the end of onCreate. FirebaseTrackingSend needs it to be set already.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    static
    {
        // Runs when the class is initialized, before onCreate, so the JNI calls made during
        // onCreate find their native code.
        System.loadLibrary("game");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Steps run in a fixed order: static references, package name and Facebook init, then the
        // layout, then the GL surface lookup, then GameProxy setup and native init, then push
        // registration, the deep link, Tapjoy, and tracking. findViewById can only find the GL
        // surface after setContentView has inflated game_layout, and the lifecycle methods
        // dereference mGLView.
        Log.d("cocos2d-x debug", " onCreate() ");
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this.getApplicationContext();

        String packageName = this.getApplication().getPackageName();
        super.setPackageName(packageName);

        FacebookSdk.sdkInitialize(mContext);

        setContentView(R.layout.game_layout);
        mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);

        initWecanSDK();
        JNIHspMgr.sharedJNIHspMgr().JNIinit();

        GCMRegistrar.checkDevice(mContext);
        GCMRegistrar.checkManifest(mContext);

        String devicePushToken = GCMRegistrar.getRegistrationId(this);
        Log.v(LOG_TAG, "Already registered-111--[" + devicePushToken + "]");

        // An empty registration ID means the device has not registered yet, so it registers with
        // PROJECT_ID. Otherwise the existing ID is only logged.
        if (devicePushToken.equals("") || devicePushToken.equals(null))
        {
            GCMRegistrar.register( this, PROJECT_ID );
            Log.v(LOG_TAG, "Already registered-2222--[" + GCMRegistrar.getRegistrationId(this) + "]");
        } else
        {
            Log.v(LOG_TAG, "Already registered-333--["+ GCMRegistrar.getRegistrationId(this) + "]");
        }



        // DeepLINK Receive --------------------------------------------------------------------------------------
        KakaoJniMgr.sharedKakaoJniMgr().FBCallbackManager = GameProxy.callbackManager;
        // Only an ACTION_VIEW launch intent is read. "memberno" is only logged, while "serial" is
        // kept in _serialkey and passed to JNI_setSerialKey when present. For example, a link
        // carrying serial=ABC stores and sends ABC. Just above, KakaoJniMgr receives the same
        // callback manager that GameProxy holds.
        Intent intent = getIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Log.d("deeplink", "getIntent");
            Uri uri = intent.getData();
            if(uri != null)
            {
                Log.d("Deeplink", "uri=" + uri);
                String memberno =  uri.getQueryParameter("memberno");

                _serialkey =  uri.getQueryParameter("serial");
                if(_serialkey != null)
                {
                    Log.d("Deeplink", "serial =" + _serialkey);
                    JNIHspMgr.sharedJNIHspMgr().JNI_setSerialKey(_serialkey);
                }

                Log.i(LOG_TAG, "onNewIntent memberno="+ memberno);
            }
        }
        else
        {
            // This branch runs for any launch that is not ACTION_VIEW, not only when the intent is
            // null.
            Log.d("deeplink", "intent is null");
        }

        //TAPJOY --------------------------------------------------------------------------------------
        Tapjoy.connect(this.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS,  new TJConnectListener()
        {
            @Override
            public void onConnectSuccess()
            {
                // After a successful connect, the first "Video AD" placement is requested. Its
                // listener differs from PlacementLoad's: on dismiss it queries the currency
                // balance, and only if the balance is positive does it spend 10 and call
                // JNI_callADview after the spend succeeds. Every later placement comes from
                // PlacementLoad, whose dismiss calls JNI_callADview directly.
                Log.d("Tapjoy", "CONNECT SUCCESS");
                TJPlacementListener tjlistener = new TJPlacementListener(){

                    @Override
                    public void onRequestSuccess(TJPlacement tjPlacement)
                    {

                    }

                    @Override
                    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError)
                    {

                    }
                    @Override
                    public void onContentReady(TJPlacement tjPlacement)
                    {
                       // Storing the placement is what lets showAD play it.
                       placement =  tjPlacement;
                    }

                    @Override
                    public void onContentShow(TJPlacement tjPlacement) {
                        // Requests the next placement as soon as this one starts showing, so one
                        // can be ready for the following showAD.
                        PlacementLoad();
                    }

                    @Override
                    public void onContentDismiss(TJPlacement tjPlacement)
                    {

                        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener(){
                            @Override
                            public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                                Log.i("Tapjoy", "getCurrencyBalance returned " + currencyName + ":" + balance);
                                // A balance of 0 or less skips the spend, so JNI_callADview is not
                                // reached on this path.
                                if(balance > 0)
                                {
                                    // Any positive balance, even one below 10, leads to a request
                                    // to spend 10. JNI_callADview follows only on the success
                                    // callback.
                                    Tapjoy.spendCurrency(10, new TJSpendCurrencyListener(){
                                        @Override
                                        public void onSpendCurrencyResponse(String currencyName, int balance) {
                                            Log.i("Tapjoy", currencyName + ": " +balance);

                                            JNIHspMgr.sharedJNIHspMgr().JNI_callADview();
                                        }

                                        @Override
                                        public void onSpendCurrencyResponseFailure(String error) {
                                            Log.i("Tapjoy", "spendCurrency error: " + error);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetCurrencyBalanceResponseFailure(String error) {
                                Log.i("Tapjoy", "getCurrencyBalance error: " + error);
                            }
                        });
                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

                    }

                    @Override
                    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

                    }
                };

                TJPlacement p = Tapjoy.getPlacement("Video AD", tjlistener);
                // requestContent starts loading; onContentReady fires later with the placement
                // that showAD will use.
                p.requestContent();
            }

            @Override
            public void onConnectFailure()
            {
                Log.d("Tapjoy", "CONNECT FAILED");
            }
        });
        Tapjoy.setDebugEnabled(true);

        //appsflyer  --------------------------------------------------------------------------------------
        AppsFlyerLib.getInstance().startTracking(this.getApplication());
        Log.d(LOG_TAG, "Creating IAB helper.");

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    /**
     * Requests a new "Video AD" placement. Its listener stores the placement when ready, requests
     * the next one when shown, and notifies native on dismiss without the currency check used for
     * the first placement. Each shown ad therefore triggers one new request.
     */
    public void PlacementLoad()
    {
        TJPlacementListener tjlistener = new TJPlacementListener(){

            @Override
            public void onRequestSuccess(TJPlacement tjPlacement)
            {

            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError)
            {

            }
            @Override
            public void onContentReady(TJPlacement tjPlacement)
            {
                placement =  tjPlacement;
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                PlacementLoad();
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement)
            {
                JNIHspMgr.sharedJNIHspMgr().JNI_callADview();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

            }
        };

        TJPlacement p = Tapjoy.getPlacement("Video AD", tjlistener);
        p.requestContent();
    }




    public void StartQueryInventory()   
    {
    }

    

    


    //--------------------------------------//
    // 앨범 호출
    //--------------------------------------//

    // 앨범 이미지 처리
    // 110x110 으로 잘라 JPEG 70% 로 저장
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Photo results are recognised by newPhotoState, not by requestCode or resultCode. The
        // steps are: resolve the picked URI to a file through getImageFile, copy that file to the
        // cache crop file, decode the picked image at half size, crop the centred square, scale it
        // to 110x110, and write it as JPEG at quality 70 over the copy. On IOException native
        // receives an empty path and a toast is shown; other exceptions are only logged.
        if(newPhotoState == true)
        {
            try
            {



                mImageCaptureUri =  data.getData(); // gallery path 이다.
                File original_file = getImageFile(mImageCaptureUri); // 절대경로

                // The cache path from createSaveCropFile is fixed, so each pick replaces the
                // previous output.
                mImageCaptureUri = createSaveCropFile(); // 잘라낸 사진을 저장할 파일 경로

                File cpoy_file = new File(mImageCaptureUri.getPath());
                boolean tryOk = false;

                try
                {


                // A null original_file, meaning the media query returned no row, ends up here and
                // takes the failure path in the catch below.
                if (cpoy_file == null || original_file == null)
                {
                    throw new IOException("cpoy_file, original_file");

                }
                //복사
                boolean copied = copyFile( original_file , cpoy_file  ); // 사진 파일 복사


                // The copy result is only logged. The compress step below rewrites the same file.
                Log.d("onActivityResult", ""+copied);

                AssetFileDescriptor afd = null;
                // Decoding reads the original URI through the content resolver, not the copied
                // file.
                afd = this.getContentResolver().openAssetFileDescriptor(data.getData(), "r");
                Log.d("onActivityResult", "-----1");

                BitmapFactory.Options opt = new BitmapFactory.Options();
                Log.d("onActivityResult", "-----2" );
                // inSampleSize 2 decodes at half the width and half the height, a quarter of the
                // pixels. For example, 4000x3000 becomes 2000x1500.
                opt.inSampleSize = 2;//데이터 처리속도를 위한 사이즈

                Bitmap uploadBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opt);
                afd.close();
                if (uploadBitmap == null)
                {
                    throw new IOException("Missing file Bitmap");
                } //자른다....
                else
                {
                    Log.d("onActivityResult", "-----3" );
                    // Opening this stream truncates the copied file, so the final content is only
                    // the cropped JPEG.
                    FileOutputStream outCopy = new FileOutputStream(cpoy_file); //원본사진 카피본
                    Log.d("onActivityResult", "-----4"  );

                    int height = uploadBitmap.getHeight();
                    int width = uploadBitmap.getWidth();

                    Bitmap upBitmap = null;
                    // Keeps the largest centred square. For a 2000 wide by 1500 high image, width
                    // is greater, so the x offset is (2000-1500)/2 = 250 and the square is
                    // 1500x1500. A 1500 wide by 2000 high image uses a y offset of 250 instead.
                    if (height > width)
                    {
                        //오려낸다.
                        upBitmap = Bitmap.createBitmap(uploadBitmap, 0, (height - width) / 2, width, width);
                    }
                    else if (height < width)
                    {
                        upBitmap = Bitmap.createBitmap(uploadBitmap, (width - height) / 2, 0, height, height);
                    }
                    else
                        upBitmap = Bitmap.createBitmap(uploadBitmap, 0, 0, height, height); // 가로 세로 같음

                    // Always scaled to 110x110 with filtering, so images smaller than that are
                    // enlarged.
                    uploadBitmap = Bitmap.createScaledBitmap(upBitmap, 110, 110, true);//크기 정한다.


                    uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outCopy);
                    outCopy.close();

                    // Set only after the JPEG has been written; the path is reported below only in
                    // that case.
                    tryOk = true;

                }


            }
            catch(IOException e)
            {
                Log.d("onActivityResult", "err222");

                // An empty path tells native that the pick failed. SendOpenPhotoAlbum also clears
                // newPhotoState.
                SendOpenPhotoAlbum ("");
                MessageUtil.toast(this.getApplicationContext(), "사진을 불러 오는데 실패 했습니다!");
            }



                if(tryOk == true)
                {
                    Log.d("onActivityResult", "SendOpenPhotoAlbum------");
                    SendOpenPhotoAlbum ( cpoy_file.getPath());
                }


                Log.d("onActivityResult", ""+cpoy_file.getPath());

            }
            catch (Exception e)
            {
                Log.d("onActivityResult", "Exception");
            }
        }
        // Reset after success and failure alike, so the album flag does not stay on.
        IsAlbumWork = false; //사진 앨범 로직 처리가 다 끝났다.


        // GameProxy sees every result first; super handles the result only when GameProxy returns
        // false.
        if ( !GameProxy.onActivityResult(this,requestCode, resultCode, data) )
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    
    
    /**
     * Returns <cacheDir>/userPhoto/myPic.jpg. mkdirs creates the folder when it is missing, and
     * its result is not checked.
     */
    private Uri createSaveCropFile()
    {
        Uri uri;
        String fileName = "myPic.jpg";
        File dir = new File(getCacheDir(), "userPhoto");
        dir.mkdirs();
        uri = Uri.fromFile(new File(dir,fileName));
        return uri;
    }

    /**
     * Queries the DATA column for the URI, newest DATE_MODIFIED first, and takes the first row. A
     * null URI queries all external images, so the newest image overall is returned. Returns null
     * when the cursor is null or has no rows.
     */
    private File getImageFile(Uri uri)
    {
        File file=null;

        String[] projection = { MediaStore.Images.Media.DATA };
        if(uri == null)
        {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver().query(uri,projection,null,null,MediaStore.Images.Media.DATE_MODIFIED.concat(" desc"));
        if(mCursor == null || mCursor.getCount() < 1)
        {
                if (mCursor != null) mCursor.close();
                return null; // no cursor or no record
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when DATA is absent;
        // onActivityResult's outer catch only logs it.
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();  // 항상 첫번째(가장 최근) 것을 선택
        String path = mCursor.getString(column_index);
        if (mCursor!=null ) {
                mCursor.close();
        }

        Log.d("onActivityResult", "---------"+path);
        file = new File(path);
        return file;
    }

    
    /**
     * Opens the source and passes it to copyToFile, closing the input in finally whether or not
     * copying worked. Returns false if the source cannot be opened or copying fails.
     */
    public static boolean copyFile(File srcFile, File destFile)
    {
        boolean result = false;
        try
        {
            InputStream in = new FileInputStream(srcFile);
            try
            {
                result = copyToFile(in, destFile);
            } finally
            {
                in.close();
            }
        } catch (IOException e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, closing the output in finally. Any
     * IOException, including one thrown by close, yields false. The input stream is left open for
     * the caller to close.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile)
    {
        boolean result = false;
        try
        {
            OutputStream out = new FileOutputStream(destFile);
            try
            {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0)
                {
                    out.write(buffer, 0, bytesRead);
                }
            } finally
            {
                out.close();
            }
            result = true;
        } catch (IOException e)
        {
            result = false;
        }
        return result;
    }

    public void showAD()
    {
        // Plays the last ready placement. Showing it makes onContentShow request the next one,
        // which replaces this reference once it is ready.
        if(placement != null)
        {
            placement.showContent();
        }
    }

    public  void purchaseItem(String itemName,String sku,String payloadContents,String UserID,String serverID)
    {
        // Only sku, UserID and serverID reach WecanPurchase; itemName and payloadContents are only
        // logged.
        Log.d(LOG_TAG, "PurchaseItem: " +itemName+" / "+sku +" / "+ payloadContents);
        WecanPurchase(sku,UserID,serverID);
    }

    // 화면 모드 변환될때 호출됨
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("cocos2d-x debug----tk", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // When the screen turns landscape while a video is playing, playMove detaches the video
        // view and adds it again with sizes from the new metrics.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 가로일 경우
            if (_videoView != null && videoPlaying)
            {
                this.playMove(_videoFileName);
            }
        }
    }

    @Override
	protected void onPause() 
	{
		Log.d("cocos2d-x debug----tk", " onPause() ");
		super.onPause();

        // The GL view pauses with the activity; onResume, or the unlock receiver, resumes it.
        mGLView.onPause();
        
		if(_videoView != null && videoPlaying)
		{
			_videoView.pause();
		}
		
		// Pairs with the registration in onResume, so the receiver is not left registered while
		// the activity is paused.
		if ( scrUnlockReceiver != null )
        {
            unregisterReceiver(scrUnlockReceiver);
            scrUnlockReceiver = null;
        }
	}

	@Override
	protected void onResume() 
	{
		Log.d("cocos2d-x debug----tk", " onResume() ");
		super.onResume();
        mGLView.onResume();
		
      // The null check prevents a second registration. The field is null after onPause or after
      // the receiver has handled an unlock.
      if(scrUnlockReceiver == null)
        {
            IntentFilter unlockReceiverfilter = new IntentFilter();
            unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiverfilter.addAction("com.igaworks.IgawReceiver");
            scrUnlockReceiver = new ScreenUnlockReceiver();
            registerReceiver(scrUnlockReceiver, unlockReceiverfilter);
        }

		// Acts only while a video is marked as playing; onStart repeats the same step.
		if(_videoView != null && videoPlaying)
		{
			_videoView.stopPlayback();
			_videoView.start();
		}

        // Reports an active user to EeafSdkMain on every resume.
        EeafSdkMain.sendActiveUser(this);
	}

	@Override
	protected void onStart() 
	{		
		Log.d("cocos2d-x debug----tk", " onStart() ");
		super.onStart();

        // Paired with Tapjoy.onActivityStop in onStop.
        Tapjoy.onActivityStart(this);

		if(_videoView != null && videoPlaying)
		{
			_videoView.stopPlayback();
			_videoView.start();
		}
	}

	@Override
	protected void onStop() 
	{
		Log.d("--cocos2d-x debug----tk", " onStop() ");
		super.onStop();


        Tapjoy.onActivityStop(this);
		
 		// Only pauses. videoPlaying stays true, so onStart and onResume act on the video again.
 		if(_videoView != null && videoPlaying)
 		{
 			Log.d("--cocos2d-x debug----tk", " _videoView.pause() ");
 			_videoView.pause();
 		}
		
	}

	@Override
	protected void onDestroy() 
	{
		Log.d("cocos2d-x debug----tk", " onDestroy() ");
		super.onDestroy();
		
		Log.d("cocos2d-x debug", "onDestroy");		
		// Any video view is stopped and detached here, whether or not it is playing, and
		// videoPlaying is cleared first.
		if(_videoView != null)
		{
		    videoPlaying = false;
			_videoView.stopPlayback();	
			_videoView.setZOrderOnTop(false);
			
			((ViewManager) _videoView.getParent()).removeView(_videoView);
			_videoView = null;
		}

		Log.d(LOG_TAG, "Destroying helper.");
	}
    
    
    /**
     * Shows the two agreement panels, one above the other in the area of the cash info panels.
     * HideAgreeMent removes both.
     */
    public void showAgreeMent()
    {
		// Layout example at 1280x720: each panel is 550x180 at left 375. The first panel's top is
		// 180 and the second's is 360, so the second starts where the first ends.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);
        agreeMentScroll1 = new ScrollView(this);
        FrameLayout.LayoutParams paramtext1 = new FrameLayout.LayoutParams((int)(screenWidth * 0.43), (int)(screenHeight * 0.25));
        paramtext1.setMargins((int)(screenWidth * 0.293), (int)(screenHeight * 0.25), 0, 0);
        paramtext1.gravity = Gravity.TOP;
        layout.addView(agreeMentScroll1, paramtext1);
        agreeMentText1 = new TextView(this);
        agreeMentText1.setTextColor(Color.WHITE);
        agreeMentText1.setText("ご利用規約");
        agreeMentScroll1.addView(agreeMentText1);
        agreeMentScroll2 = new ScrollView(this);
        FrameLayout.LayoutParams paramtext2 = new FrameLayout.LayoutParams((int)(screenWidth * 0.43), (int)(screenHeight * 0.25));
        paramtext2.setMargins((int)(screenWidth * 0.293), (int)(screenHeight * 0.5), 0, 0);
        paramtext2.gravity = Gravity.TOP;
        layout.addView(agreeMentScroll2, paramtext2);
        agreeMentText2 = new TextView(this);
        agreeMentText2.setTextColor(Color.WHITE);
        agreeMentText2.setText("プライバシーポリシー");
        agreeMentScroll2.addView(agreeMentText2);
    }

    public void HideAgreeMent()
    {   
    	// Must follow showAgreeMent, because it dereferences both scroll views and both texts. It
    	// nulls them all so that a later show can assign them again.
    	FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);
    	agreeMentScroll1.removeView(agreeMentText1);
    	agreeMentText1 = null;
    	agreeMentScroll2.removeView(agreeMentText2);
    	agreeMentText2 = null;
    	layout.removeView(agreeMentScroll1);
    	agreeMentScroll1 = null;
    	layout.removeView(agreeMentScroll2);
    	agreeMentScroll2 = null;
    }

    public void showCashInfo1()
    {
		// One panel twice as tall as an agreement panel: at 1280x720 it is 550x360 at left 375,
		// top 180, covering both agreement slots. It uses the agreeMentScroll1 fields, so it must
		// be hidden before another panel is shown.
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);       

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);       
        agreeMentScroll1 = new ScrollView(this);
        float sizeX = (float)(screenWidth * 0.43);
        float sizeY = (float)(screenHeight * 0.5);
        FrameLayout.LayoutParams paramtext1 = new FrameLayout.LayoutParams((int)sizeX, (int)sizeY);
        float sizePosX = (float)(screenWidth * 0.293);
        float sizePosY = (float)(screenHeight * 0.25);
        paramtext1.setMargins((int)sizePosX, (int)sizePosY, 0, 0);
        paramtext1.gravity = Gravity.TOP;
        layout.addView(agreeMentScroll1, paramtext1);
        agreeMentText1 = new TextView(this);
        agreeMentText1.setTextColor(Color.WHITE);
        agreeMentText1.setText("特定商取引法及び資金決済法に基づく表記\n\nお問い合わせ先\n1.事業者名\n株式会社Example\n\n2.所在地\n〒100-0000\u3000東京都千代田区架空1-1-1\u3000サンプルビル1階\n\n3.代表\n山田太郎\n\n4.TEL03-0000-0000\n土日祝日を除く平日 11:00～17:00\n\n5.商品のお引き渡し時期\n購入手続きが完了次第ただちに付与します\n\n6.売買契約の解除に関する事項\n購入後の払い戻しはできません\n\n7.有効期間\n期限はありません\n\n8.利用できる施設・場所\n『私たち、結婚しました』内でご利用になれます\n\n9.支払可能金額等\n上限はありません\n\n10.残高の確認方法\nゲーム画面上部に表示されます\n\n11.動作環境\n・iOS端末の場合: iOS5.1以上\n・Android端末の場合 : Android 4.0.0以上\n\n12.お支払方法\n・iOS端末の場合: Apple Inc.が指定する方法\n・Android端末の場合 : Google Inc.が指定する方法\n\n詳しくは、ルビー利用規約をご覧下さい。\n※ゲームに関するお問い合わせは原則としてメールでのみ承っております。\nお電話でのお問い合わせはお受けしておりません。ご了承下さい。\nお問い合わせは、お問い合わせメール「support@game.example」までお願いいたします。\n");
        agreeMentScroll1.addView(agreeMentText1);
    }
    
    public void hideCashInfo1()
    {
    	
    	// Detaches the text and scroll view held in the shared fields. It therefore closes any of
    	// the single-panel show methods, exactly as hideCashInfo2 does.
    	FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);     	
    	agreeMentScroll1.removeView(agreeMentText1);
    	agreeMentText1 = null;
    	layout.removeView(agreeMentScroll1);
    	agreeMentScroll1 = null;
    }

    public void showCashInfo2()
    {
		// Same layout fractions as showCashInfo1, with a different fixed text.
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);       

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);        
        agreeMentScroll1 = new ScrollView(this);
        float sizeX = (float)(screenWidth * 0.43);
        float sizeY = (float)(screenHeight * 0.5);
        FrameLayout.LayoutParams paramtext1 = new FrameLayout.LayoutParams((int)sizeX, (int)sizeY);
        float sizePosX = (float)(screenWidth * 0.293);
        float sizePosY = (float)(screenHeight * 0.25);
        paramtext1.setMargins((int)sizePosX, (int)sizePosY, 0, 0);
        paramtext1.gravity = Gravity.TOP;
        layout.addView(agreeMentScroll1, paramtext1);
        agreeMentText1 = new TextView(this);
        agreeMentText1.setTextColor(Color.WHITE);
        agreeMentText1.setText("ルビー利用規約\n\n第1条　ルビー規約\n本規約は、株式会社Example（以下、「当社」といいます。）が別途定める『私たち、結婚しました』ご利用規約に定める個別規約です。本規約に定めのない事項については、『私たち、結婚しました』ご利用規約その他の当社が定める利用条件に従うものとします。\n\n第2条　ルビー\nルビーとは当社の指定するコンテンツ（ゲーム内アイテムを含みます。以下同じ）を使用するためのポイントをいいます。\n『私たち、結婚しました』会員は、当社の定める金額の料金を当社の定める方法により支払うことでルビーを購入することができます。\n『私たち、結婚しました』会員は、ルビーを当社の定める方法により使用し、当社の定める範囲のコンテンツの使用権を取得することができるものとします。ルビーは当社の指定するサービス内でのみ使用することができます。\n『私たち、結婚しました』会員は、ルビー及びコンテンツの使用権を他の『私たち、結婚しました』会員その他第三者に使用させたり、貸与、譲渡、売買、質入等をしてはならないものとします。ただし、『私たち、結婚しました』会員は、当社が特に認めた場合、当社が指定する条件及び方法で、現金その他の経済的利益を価の一部とすることなく、自己の有するゲーム内アイテムと他の『私たち、結婚しました』会員の有するゲーム内アイテムのみとの交換を行うことができるものとします。\n『私たち、結婚しました』会員は、いかなる場合でも、ルビーの払戻しまたはルビーと他のポイントとの交換を求めることはできないものとします。\nルビーの有効期間や有効期限の有無は入手方法により異なります。有効期間を経過した場合、未使用分のルビーは消滅するものとします。\n前項に関わらず、『私たち、結婚しました』会員が退会等により『私たち、結婚しました』の利用資格を喪失した場合は、未使用分のルビーも消滅するものとします。\n\n以上");
        agreeMentScroll1.addView(agreeMentText1);
    }
    
    public void hideCashInfo2()
    {
    	
    	// Same steps as hideCashInfo1 on the same shared fields.
    	FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);     	
    	agreeMentScroll1.removeView(agreeMentText1);
    	agreeMentText1 = null;
    	layout.removeView(agreeMentScroll1);
    	agreeMentScroll1 = null;
    }    
    
    /**
     * Uses the same fields as showCashInfo1, so hideCashInfo1 or hideCashInfo2 closes it.
     */
    public void showCashInfo3()
    {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);
        agreeMentScroll1 = new ScrollView(this);
        FrameLayout.LayoutParams paramtext1 = new FrameLayout.LayoutParams((int)(screenWidth * 0.43), (int)(screenHeight * 0.5));
        paramtext1.setMargins((int)(screenWidth * 0.293), (int)(screenHeight * 0.25), 0, 0);
        paramtext1.gravity = Gravity.TOP;
        layout.addView(agreeMentScroll1, paramtext1);
        agreeMentText1 = new TextView(this);
        agreeMentText1.setTextColor(Color.WHITE);
        agreeMentText1.setText("ご利用規約");
        agreeMentScroll1.addView(agreeMentText1);
    }

    public void showCashInfo4()
    {
    	
    	// Same layout fractions as showCashInfo1 and the same shared fields, so hideCashInfo1 or
    	// hideCashInfo2 removes it.
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        FrameLayout layout = (FrameLayout) findViewById(R.id.gameLayout);
        
        agreeMentScroll1 = new ScrollView(this);
		
	       
		FrameLayout.LayoutParams paramtext1  =  new FrameLayout.LayoutParams( (int)(float)( screenWidth*0.43 ), (int)(float)( screenHeight*0.5 ) );	
		paramtext1.setMargins((int)(float)( screenWidth*0.293 ) , (int)(float)( screenHeight*0.25 ) , 0, 0);					
		paramtext1.gravity = Gravity.TOP;
		
		layout.addView(agreeMentScroll1, paramtext1);
		
		agreeMentText1 = new TextView( this );		
		
		agreeMentText1.setTextColor(Color.WHITE);
		
		// The whole notice is built as one string and shown in a single scrollable TextView.
		String showCashStr = "プライバシーポリシー"
				+ "\n\n株式会社サンプル（以下、「当社」）は、当社業務に関連し、下記のとおり個人情報保護方針を定め、個人情報の保護に努めます。"
				+ "\n1.法令等の遵守"
				+ "\n当社は、個人情報について、関係法令その他の規範及び当社策定にかかる各種規程等の定めるところに従い、当社において業務に従事する全ての者に対してその周知・徹底を図り、適切にこれを取り扱います"
				+ "\n\n2.個人情報の適切な収集、利用、提供、委託"
				+ "\n個人情報の収集にあたっては、利用目的を明示した上で、必要な範囲の情報を収集し、利用目的を通知または公表し、その範囲内で利用します。"
				+ "\n\n収集した個人情報は、次の場合を除き、第三者に提供または開示することはしません。あらかじめ本人の同意を得た場合 法令等の規定に従い、提供または開示する場合 個人情報を第三者に委託して利用する場合は、当該第三者における安全管理措置の状況等に照らし、委託を行うことの適切性を検討すると共に、当該第三者と 間で秘密保持契約を締結した上で提供するなどし、委託先への適切な監督をします。"
				+ "\n\n3.個人情報の安全管理措置"
				+ "\n個人情報への不正アクセス、個人情報の漏えい、滅失、またはき損の予防及び是正のため、当社内において規程を整備し安全対策に努めます。"
				+ "\n\n4.改善措置"
				+ "\n個人情報の取扱いに関する社会環境の変化に的確に対応するよう努めます。また必要に応じて本方針をはじめ各種規程等につき、変更、修正、または追加を行うなど、改善をするよう努めます。"
				+ "\n\n5.開示、訂正請求等への対応"
				+ "\n当社が本個人情報保護方針を遵守していないと思われる場合、及び本人の個人情報の開示、訂正、追加または削除、利用停止などを希望される場合には、 以下の連絡先にお問い合わせ下さい。"
				+ "\n\nemail：support@company.example"
                                        
                + "\n電話：00-0000-0000"
				+ "\nプライバシーポリシーの改定"
				+ "\n\n当社のプライバシーポリシーは、事前の了解を得ることなく、プライバシーポリシーを変更することができ、当社業務に関連し、活動を行う個人、法人または団体はこれを承諾するものとします。変更後のプライバシーポリシーは、付則として掲示した日付より効力を発するものとします。"
				+ "\n\n2009年 10月25日制定・施行"; 
		agreeMentText1.setText(showCashStr);		
	
		agreeMentScroll1.addView(agreeMentText1);
	}
	
	public void closeApplication(){ 
          // finish() followed by killing the process ends everything at once, so later callbacks
          // such as onDestroy may not run. The Back dialog saves game time through JNI before
          // calling this.
          finish();
          android.os.Process.killProcess(android.os.Process.myPid());         
    }
	
	public void loadIni()
	{
		// Reads the info.cfg asset into a local Ini. If the asset is missing, the error is logged
		// and the method returns. Parse errors are logged, and the stream is closed in finally
		// once it has been opened.
		InputStream ini = null;

		try {
			ini = getAssets().open("info.cfg");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Ini ma_inifile = new Ini();

		try {
			ma_inifile.load(ini);
		} catch (InvalidFileFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				ini.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Only Back is consumed. It opens a confirmation dialog whose positive button saves game
		// time through JNI and closes the app, while the negative button only dismisses the
		// dialog. Every other key returns false without calling super.
		boolean handled = true;
		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:			
			String title = getResources().getString(R.string.app_name);
			String message = "";
			String submitStr = "";
			String cancelStr = "";
			message = "確定要結束遊戲嗎?";
			submitStr = "是";			
			cancelStr = "否";			
			
			new AlertDialog.Builder(this).setTitle(title)
			   .setMessage(message)
			   .setPositiveButton(submitStr, new DialogInterface.OnClickListener(){
	               public void onClick(DialogInterface dialog, int which){
	                     Log.d("--cocos2d-x debug----tk", " closeApplication() ");//tk debug
	                     JNIHspMgr.sharedJNIHspMgr().JNI_saveGameTime();
	                     closeApplication();
	               }
			   })
			   .setNegativeButton(cancelStr,  new DialogInterface.OnClickListener() 
			   {
				   		@Override
						public void onClick(DialogInterface dialog, int which) 
		                {										
		                }
			    }).show();		
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	// Opens the given URL in a viewing activity
	public void goStore(String URL)
	{
		Intent goMarket = null;
		goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		startActivity(goMarket);
	}
	
	
	public void stopPopupMovie()
	{
		// Does nothing unless videoPlaying is set. Otherwise it clears the state, stops playback,
		// detaches the view and drops it, so showPopupMovie can create a new one.
		if(videoPlaying){

			videoPlaying = false;
			_videoFileName ="";
			
			_videoView.stopPlayback();
			_videoView.setZOrderOnTop(false);						
			
			((ViewManager)_videoView.getParent()).removeView(_videoView);
			_videoView = null;
		}	
	}
	
	public void showPopupMovie(final String fileName){    
				
		// Marks the video as playing before the view exists, so the lifecycle callbacks treat it
		// as active. playMove attaches and starts the view. The completion listener restarts
		// playback so it loops, and a touch restarts it through playMove without consuming the
		// touch.
		videoPlaying = true;
		
		Log.d("-----tekyu----", " ========_videoView===== \ufffd\ufffd\ufffd===="  );
		_videoFileName = fileName;
		
		_videoView = new VideoView(getApplicationContext());
        playMove(fileName);
		_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{			
		@Override
		public void onCompletion(MediaPlayer mp) 
				{
					// loop the movie
					Log.d("-----tekyu----", " ========_videoView====\u8adb\ufffd\ub0ac=\ufffd\u044a\ufffd===="  );
					_videoView.start();
				}
		});
		
		_videoView.setOnTouchListener(new View.OnTouchListener() 
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				Log.d("-----tekyu----", " ========_videoView====\ufffd\uacd7\ufffd==\ufffd\u044a\ufffd====" );
				playMove(fileName);				
				return false;
			}
		});		
    }
	
	void playMove(String fileName){
		
		Log.d("-----tekyu----", " =====playMove=="+"["+fileName );
		
		// Resets the view on every call: stop, detach from any parent, size it from the current
		// metrics, attach it, load the raw resource by name and start it. At 1280x720 the view is
		// 524x302, centred and raised by 14 pixels, since the top margin is -(0.02*720) truncated.
		// setZOrderOnTop(true) draws the video surface above the GL surface.
		_videoView.stopPlayback();
		    
		if(_videoView.getParent()!=null){
			Log.d("-----tekyu----", " ======((_videoView.getParent())!=null)==="  );
			((ViewManager)_videoView.getParent()).removeView(_videoView);			
		}
		        
		 DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    int screenWidth = dm.widthPixels;
	    int screenHeight = dm.heightPixels;
		
		FrameLayout.LayoutParams layMainFrame = new FrameLayout.LayoutParams((int)(screenWidth*0.41), (int)(screenHeight*0.42));
		layMainFrame.gravity=Gravity.CENTER;
		layMainFrame.leftMargin = 0*screenWidth;
		layMainFrame.topMargin = -(int)(0.02*screenHeight);				
		
		_videoView.setLayoutParams(layMainFrame);
		addContentView(_videoView, layMainFrame);

		// fileName is a raw resource entry name in this package, resolved through an
		// android.resource URI.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/raw/"+fileName);
		_videoView.setVideoURI(video);
		_videoView.start();
		_videoView.setZOrderOnTop(true);
	}
    // opens the photo album picker
	public void OpenPhotoAlbum()
	{
		// Both flags are set before the picker starts; onActivityResult relies on newPhotoState
		// when the result comes back.
		newPhotoState = true;
		IsAlbumWork = true;
		Intent intent = new Intent(Intent.ACTION_PICK);
		// ACTION_PICK with this directory type asks for an image from the media store. The URI
		// returned is what getImageFile resolves.
		intent.setType("vnd.android.cursor.dir/image");//for album
		startActivityForResult(intent, PICK_FROM_ALBUM);	
	}
	
	
	
	
	public void tnkRewardReplay() 
	{	
		boolean _isSucTnkRwd;
		// Native reports whether it accepted the reward; the amount is kept for another try when
		// it did not.
		_isSucTnkRwd = JNIHspMgr.sharedJNIHspMgr().JNI_retTnkReward(tnkRewad, deviceId);

		if(_isSucTnkRwd)
			tnkRewad = 0;
	}

	public void SendOpenPhotoAlbum( String photoFile )
	{
		// photoFile must not be null. An empty string signals failure, as onActivityResult uses
		// it.
		Log.d("","SendOpenPhotoAlbum " + photoFile.toString());
		JNIHspMgr.sharedJNIHspMgr().JNI_retSavePhoto(photoFile.toString());	

		// Once cleared, later activity results skip the photo path.
		newPhotoState = false;
	}
	public void OpenKeyBoardTextBox(int mode, String initialText)
	{
		// Builds one Cocos2dxEditText per call, replacing any previous field. mode 1 to 7 selects
		// size, length limit and colours; any other value keeps the defaults and places the field
		// at the top left with WRAP_CONTENT. The field is added to gameLayout, handed to mGLView,
		// and the keyboard is opened. The editor-action listener then checks and sends the text
		// according to the mode. initialText is used only by mode 3.
		keyKind = mode;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);

		// Removing the old field keeps at most one on screen, and name always refers to the newest
		// one.
		if(name != null)
		{
			layout.removeView(name);
			name = null;
		}
		
		name = new Cocos2dxEditText(this);
		// Default size 17; modes 1, 4 and 7 override it with 14.
		name.setTextSize(17);
		Log.d("-----------","----tekyu-----------------name.getTextSize() --------[" + name.getTextSize()+"]");
		
		if(mode == 1)
		{
			// Mode 1 at 1280x720: the field is 311x72, holds at most 6 characters, shows centred
			// white text, and is placed at margins 480,504 below. The touch listener makes the
			// field focusable again, because the editor action turns focus off.
			name.setWidth((int)(screenWidth * 0.2435));
			name.setHeight((int)(screenHeight * 0.1));
			name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
			name.setBackgroundColor(Color.TRANSPARENT);
			name.setGravity(Gravity.CENTER);
			name.setTextSize(14);
			name.setTextColor(Color.WHITE);
			name.setInputType(InputType.TYPE_CLASS_TEXT);
			name.setFocusableInTouchMode(true);
			name.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					Log.d("onTouchName","onTouch Proceed");
					if(name != null)
					{
						name.setFocusable(true);
						name.setFocusableInTouchMode(true);
						name.requestFocus();
					}
					return false;
				}				
			});
		}
		else if(mode == 2)
		{
			name.setWidth((int)(screenWidth * 0.75));
			name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
			name.setBackgroundColor(Color.TRANSPARENT);
		}
		else if(mode == 3)
		{
			Log.d("HappyLifeJP_Activity","OpenKeyBoardTextBox[ "+initialText);
			// Mode 3 covers the whole screen on a white background, holds up to 75 characters, and
			// starts with initialText.
			name.setWidth(screenWidth);
			name.setHeight(screenHeight);
			name.setGravity(Gravity.TOP);
			name.setText(initialText);
			name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(75) });
			name.setBackgroundColor(Color.WHITE);
		}
		else if(mode == 4)
		{
			name.setTextSize(14);
			name.setWidth((int)(screenWidth * 0.37));
			name.setHeight((int)(screenHeight * 0.1));
			name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
			name.setBackgroundColor(Color.TRANSPARENT);
		}
		else if(mode == 5)
		{
			name.setWidth((int)(screenWidth * 0.20));
			name.setHeight((int)(screenHeight * 0.1));
			name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
			name.setBackgroundColor(Color.TRANSPARENT);
			name.setGravity(Gravity.CENTER);
		}
		else if(mode == 6)
		{
			name.setWidth((int)(screenWidth * 0.7));
			name.setHeight((int)(screenHeight * 0.148));
			name.setFilters(new InputFilter[] {new InputFilter.LengthFilter(45)});
			name.setBackgroundColor(Color.TRANSPARENT);
		}
		else if(mode == 7)
		{
			name.setWidth((int)(screenWidth * 0.2435));
			name.setHeight((int)(screenHeight * 0.1));
			name.setBackgroundColor(Color.TRANSPARENT);
			name.setGravity(Gravity.CENTER);
			name.setTextSize(14);
			name.setTextColor(Color.BLACK);
		}
		name.requestFocus();
		name.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// WRAP_CONTENT lets the setWidth and setHeight values above set the size; only the margins
		// below position the field for each mode.
		FrameLayout.LayoutParams paramtext = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
															FrameLayout.LayoutParams.WRAP_CONTENT);
		
		if(mode == 1) {
			float marginX = (float)(screenWidth*0.375);
			float marginY = (float)(screenHeight*0.7);
			paramtext.setMargins((int)marginX, (int)marginY, 0, 0);
		}
		else if(mode == 2) {
			float marginX = (float)(screenWidth*0.015);
			float marginY = (float)(screenHeight*0.15);
			paramtext.setMargins((int)marginX, (int)marginY, 0, 0);
		}
		else if(mode == 3) {
			paramtext.setMargins(0, 0, 0, 0);
		}
		else if(mode == 4) {
			float marginX = (float)(screenWidth*0.26);
			float marginY = (float)(screenHeight*0.25);
			paramtext.setMargins((int)marginX, (int)marginY, 0, 0);
		}
		else if(mode == 5) {
			float marginX = (float)(screenWidth*0.4);
			float marginY = (float)(screenHeight*0.37);
			paramtext.setMargins((int)marginX, (int)marginY, 0, 0);
		}
		else if(mode == 6) {
			float marginX = (float)(screenWidth*0.03);
			float marginY = (float)(screenHeight*0.01);
			paramtext.setMargins((int)marginX, (int)marginY, 0, 0);
		}
		else if(mode == 7) {
			float marginX = (float)(screenWidth*0.375);
			float marginY = (float)(screenHeight*0.35);
			paramtext.setMargins((int)marginX, (int)marginY, 0, 0);
		}
		
		paramtext.gravity = Gravity.TOP;
		layout.addView(name, paramtext);
		mGLView.setTextField(name);
		mGLView.openIMEKeyboard();
		
		name.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		    	// Runs on the DONE action or on Enter. For every mode it first drops focus and
		    	// hides the keyboard.
		    	if(name != null)
				{
					name.clearFocus();
					name.setFocusable(false);
				}
		    	
		   		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		   		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

		   		// Mode 1 nickname: empty text is ignored. Otherwise, CheckImoji without spaces
		   		// either clears the field and shows a toast, or sends the text through
		   		// JNI_retNickName.
		   		if(mode == 1) {
		   			if(name.getText().toString().equals("") ||
		    				name.getText().toString().equals(null)) {
		    			
		    		}
		   			else {
		   				if(CheckImoji(name.getText().toString(), false) == true) {
		   					name.setText("");
		   					Log.d("Check Imoji", "Imoji TRUE");
			   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
		   				}
		   				else
		   					JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(name.getText().toString());
		   			}
		    	}
		    	else if(mode == 2) {
		    		// Mode 2 only checks the text; nothing is sent from here.
		    		if(name.getText().toString().equals("") ||
		    				name.getText().toString().equals(null)) {
		    			name.setText("");
		    		}
		    		else { 
		    			if(CheckImoji(name.getText().toString(), false) == true) {
		   					name.setText("");
		   					Log.d("Check Imoji", "Imoji TRUE");
			   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
		   				}
		    		}
		    	}
		    	else if(mode == 3){
		    		// Mode 3 diary: empty text becomes a single space. Text that passes the check,
		    		// where spaces and the listed punctuation are allowed, goes to
		    		// JNI_retMyDiaryMent.
		    		if(name.getText().toString().equals("") ||
		    				name.getText().toString().equals(null)) {
		    			name.setText(" ");
		    		}
		    		else {
		    			if(CheckImoji(name.getText().toString(), true) == true) {
		   					name.setText("");
		   					Log.d("Check Imoji", "Imoji TRUE");
			   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
		   				}
		    			else 
		    				JNIHspMgr.sharedJNIHspMgr().JNI_retMyDiaryMent(name.getText().toString());
		    		}
		    		   			
		    	}
		    	else if(mode == 4){
		    		// Mode 4 coupon: non-empty text goes to SendCouponNum, which also requires at
		    		// least two characters.
		    		if(name.getText().toString().equals("") ||
		    				name.getText().toString().equals(null)) {
		    			
		    		}
		    		else {
		    			SendCouponNum();
		    		}
		    	}
		    	else if(mode == 5) {
		    		// Mode 5 removes all whitespace first, so "ab c" becomes "abc". Text still
		    		// longer than 6 characters is cleared; otherwise it is sent through
		    		// JNI_retCatRename if CheckImoji passes.
		    		name.setText(name.getText().toString().replaceAll("\\p{Space}",""));
		    		Log.d("-----------","----tekyu-------------------length length-----------["+name.getText().toString().length()+"]");
		    		if(name.getText().toString().length() > 6)
		    			name.setText("");
		    		
		    		if(name.getText().toString().equals("") ||
		    				name.getText().toString().equals(" ") ||
		    				name.getText().toString().equals(null)) {
		    			
		    			
		    		}
		    		else {
		    			if(CheckImoji(name.getText().toString(), false) == true) {
		   					name.setText("");
		   					Log.d("Check Imoji", "Imoji TRUE");
			   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
		   				}
		    			else
		    				JNIHspMgr.sharedJNIHspMgr().JNI_retCatRename(name.getText().toString());
		    		}
		    	}
		    	else if(mode == 6) {
		    		// Mode 6 checks the text with spaces allowed and sends nothing.
		    		if(CheckImoji(name.getText().toString(), true) == true) {
    					name.setText("");
    					Log.d("Check Imoji", "Imoji TRUE");
		   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
    				}

		    	}
	    		else if(mode == 7) {	    			    			
	    			// Mode 7: text that passes CheckImoji with spaces allowed goes to
	    			// JNI_retFriendCode. Empty text also passes, because CheckImoji returns false
	    			// for it.
	    			if(CheckImoji(name.getText().toString(), true) == true) {
    					name.setText("");
    					Log.d("Check Imoji", "Imoji TRUE");
		   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
    				}
	    			else
	    				JNIHspMgr.sharedJNIHspMgr().JNI_retFriendCode(name.getText().toString());
		    	}
		    	
		        // Returns true only for a non-null Enter key event. A null event or any other key
		        // returns false after the mode handling has already run. On Enter, mode 3 removes
		        // the field from the layout and gives focus back to mGLView, while name still
		        // refers to the removed field.
		        if (event != null) {
		            if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
		                Log.d("HappyLifeJP_Activity","event code == "+ event.getKeyCode());
		                Log.d("KEYCODE_ENTER","KEYCODE_ENTER");
		                if(name != null)
		    			{
		    				name.clearFocus();
		    				name.setFocusable(false);
		    			}
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						if(mode == 3)// 일기장 입력창은 엔터 시 레이아웃에서 제거한다.
				   		{
							FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);
							layout.removeView(name);
							mGLView.requestFocus();
				   		}

		            }
		            else{
		                return false;
		            }
		        }
		        else {
		            Log.d("HappyLifeJP_Activity","event code == NULL !!!");
		            return false;
		        }
		        return true;
		    }
		});
	}

	public void SendGuestBook()
	{
	
		// Sends the text as a guest book message if it is non-empty and passes CheckImoji with
		// spaces allowed. It then closes the keyboard, refocuses the GL view and clears the field;
		// invalid text is cleared with a toast instead.
		if(name != null)
		{
			if((name.getText().toString().equals("")) ||
				(name.getText().toString().equals(null)))
			{
			
			}
			else 
			{
				if(CheckImoji(name.getText().toString(), true) == true) {
					name.setText("");
					Log.d("Check Imoji", "Imoji TRUE");
	   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
				}
				else {
					mGLView.closeIMEKeyboard();
					mGLView.requestFocus();
					JNIHspMgr.sharedJNIHspMgr().JNI_retGuestBookMessage(name.getText().toString());
					name.setText("");
				}
			}
		}
	
	}
	

	public boolean onKeyPreIme(int keyCode, KeyEvent event) 
	{   
	    // Logs the key code and reports every key as handled.
	    Log.d( "keyCode", "keyCode2 = " + keyCode);
	    return true;
	}	
	
	public void CloseKeyBoard()
	{
		// Hides the keyboard, detaches the field and nulls name, so the Send* methods do nothing
		// until OpenKeyBoardTextBox runs again.
		if(name != null)
		{
			Log.d("HappyLifeJP_Activity","name.getText().toString().length()"+name.getText().toString().length());

			InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

			FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);
		    layout.removeView(name);
			name = null;
			mGLView.requestFocus();
		}
	}
	
	public int GetTextFieldLength()
	{
		// Returns 0 when no field exists.
		if(name != null)
		{
			return name.getText().toString().length();
		}
		return 0;
	}
	
	public void kakaoSetNickName(){
		// Sends the current text without the empty and CheckImoji checks that mode 1 applies.
		if(name != null){
			JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(name.getText().toString());
		}
	}
	
	public void SendSearchNickname() {
		// Needs at least two characters; shorter input is ignored without a message. Spaces count
		// as invalid characters here.
		if(name != null)
		{
			if(name.getText().toString().length() > 1) {
				
				
				if(CheckImoji(name.getText().toString(), false) == true) {
					name.setText("");
					Log.d("Check Imoji", "Imoji TRUE");
	   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
				}
				else {
					JNIHspMgr.sharedJNIHspMgr().JNI_searchNickName(name.getText().toString());
				}
			}
		}	
		
	}
	
	public void SetNicknameWithCheck() {
		// Same two-character rule, but there is no CheckImoji step before the JNI call.
		if(name != null)
		{
			if(name.getText().toString().length() > 1) {
					JNIHspMgr.sharedJNIHspMgr().JNI_setNicknameWithCheck(name.getText().toString());
			}
		}	
		
	}
	
	public void SendCouponNum()
	{
		// Needs at least two characters, and closes the keyboard before sending.
		if(name != null)
		{
			if(name.getText().toString().length() > 1) {
				mGLView.closeIMEKeyboard();
				mGLView.requestFocus();
				JNIHspMgr.sharedJNIHspMgr().JNI_retCouponNum(name.getText().toString());
			}
		}
	}
	
	public void SetExitPopupNumber(int _popupNum) {
		exitPopupNumber = _popupNum;
	}
	
	
	/**
	 * EEAF
	 */
	public void eeafAdInit(){
		Log.d("EEAF","eeafAdInit");
		// イベント送信フラグ
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Runs once per install. The "EEAF_IS_OK" flag in the private "pref" store defaults to
		// true, and after init and the first conversion it is saved as false, so later calls skip
		// the block. Clearing the app data makes it run again.
		Boolean bEeaf = pref.getBoolean("EEAF_IS_OK", true);
		if(bEeaf == true) {
			// Exceptions from the device ID lookup are logged and do not stop initialization.
			try {
				Log.d("EEAF","getDeviceId");
				TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				if(tm.getDeviceId() == null) {
					Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
					  Settings.Secure.ANDROID_ID);
				}
			} catch (Exception e) {
				Log.d("EEAF","Failed getDeviceId");
			}
			
			// EEAF 初期化
			EeafSdkMain.adInit(this);

			// The first conversion uses destination 0 and no sales, and bFirst makes the uid null.
			eeafSendConversion(0, 0, true);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("EEAF_IS_OK", false);
			editor.commit();
		}
		
	}
	
	public void eeafSendConversion(int destination, int sales, boolean bFirst) {
		// The social ID is fetched from native, but bFirst replaces it with null. sales of 0 or
		// less uses the overload without an amount. For example, (3, 500, false) sends "3", the
		// uid and 500, while (3, 0, false) sends only "3" and the uid.
		String uid = JNIHspMgr.sharedJNIHspMgr().JNI_retSocialId();
		
		Log.d("EEAF","destination:"+ destination + ", sales:" + sales + ", uid:" + uid);
		if(bFirst){
			uid = null;
		}
		
        if(sales <= 0) {
        	EeafSdkMain.sendConversion(this, String.valueOf(destination), uid);
        } else {
        	EeafSdkMain.sendConversion(this, String.valueOf(destination), uid, sales);
        }
	}
	
	public void eeafWithdrawal() {
		Log.d("EEAF","eeafWithdrawal");
		EeafSdkMain.sendWithdrawal(this);
	}
	

	public boolean isPunctutation(char ch) 
	{
			// Returns true only for one of the ten characters in punc. For example, '!' gives true
			// and '#' gives false.
			boolean chk = false;
			String punc = "!?.^_$%@*=";
			
			for (int i = 0; i < punc.length(); i++) {
				if (ch == punc.charAt(i)) {
					chk = true;
					break;
				}
			}

			return chk;
	}
	
	// 허용되지 않는 문자가 하나라도 있으면 true
	public boolean CheckImoji(String str, boolean spaceflag)
	{
		 // Counts characters that are not letters or digits by Character.isLetterOrDigit, so CJK
		 // letters count as letters, and each half of a surrogate pair, as in emoji, counts as
		 // invalid. When spaceflag is true, whitespace and isPunctutation characters are also
		 // allowed. Returns true if the count is above zero, and false otherwise, including for an
		 // empty string. For example, "ab c!" gives true with spaceflag false and false with
		 // spaceflag true.
		 boolean result = true;
		 int signCount = 0;
	            for (int i=0; i < str.length(); i++) 
	            {
	                char c = str.charAt(i);
	                
	                if(spaceflag) 
	                {
	                	if ( Character.isWhitespace(c)  ) {
							Log.d("check imoji", "blank test");      			
						}
					
						else if(isPunctutation(c)== true) {
							Log.d("check imoji", "Punct test");      						
						}
						else if ( !Character.isLetterOrDigit(c)) 
						{
							Log.d("이름 테스트 : ", "진입 " + str);
						    signCount++;
						}	                	
	                }
	                else
	                {
	                	 if ( !Character.isLetterOrDigit(c)) 
							{
								Log.d("이름 테스트 : ", "진입 " + str);
							    signCount++;
							}
	                }
	               
	            }
	        
		         if(signCount == 0) {
					Log.d("이름 테스트 : ", "거짓 " + str);
					result = false;
				}
		                
	        
		return result;
	}
	
	
	public void initWecanSDK() {
		
		// Sets up GameProxy with gameID, gameKey and the public key. onCreate calls this before
		// native init.
		GameProxy.onCreate(this, gameID, gameKey, GameDataConstants.BASE64_PUBLIC_KEY);

	}
	
	public void openLandingAct() {
		// Hands this activity to GameProxy to open its login screen.
		GameProxy.openLoginAct(this);
	}
	
	
	public void WecanPurchase(String str_itemid, String UserID, String str_serverID) {
		
		Log.d("bonotest", "itemid : "+ str_itemid);
		Log.d("bonotest", "userid : "+ UserID);
		Long tsLong = System.currentTimeMillis()/1000;
		String extrainfo = "wecan_jh_test";
		
		boolean isGuest = false;
		
		// isGuest is always false, UserID fills two argument slots, and extrainfo is a fixed
		// string.
		GameProxy.purchase(this, isGuest, UserID, UserID, str_serverID, str_itemid, extrainfo);
	}
	
	//// Firebase FirebaseTracking Start
	public void FirebaseTrackingSend(String kEventName, String kEventParam)
	{
		// Logs one event named kEventName with a single string parameter called "param".
		// mFirebaseAnalytics must already have been set by onCreate.
		Bundle params = new Bundle();
		params.putString("param",kEventParam);		
		mFirebaseAnalytics.logEvent(kEventName, params);
	}
	
	//// Firebase FirebaseTracking End

}
