package com.dalbemex.jh;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewManager;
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

/**
 * Main Cocos2d-x activity: startup and lifecycle handling, push and deep-link setup,
 * Tapjoy ad placement, and saving or cropping a photo chosen from the album.
 */
public class HappyLifeJP_Activity extends Cocos2dxActivity{

    // Resumes the GL view once the screen is unlocked
    private class ScreenUnlockReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(LOG_TAG, "onReceive");
            String action = intent.getAction();
            Log.d("LOG_TAG", "action == " + action);
            if (action.equals(Intent.ACTION_USER_PRESENT))
            {
                // The GL view is resumed only once the device is unlocked.
                mGLView.onResume();
                // The receiver unregisters itself, so it fires once for each registration. The
                // null check also keeps it from being unregistered twice, since onPause
                // unregisters it as well.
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
    public static HappyLifeJP_Activity activity;
    private static final int PICK_FROM_ALBUM = 1;

    // ///////////////////////////////////////////////////////////////
    Dialog _popupDialog = null;
    public static Context mContext = null;
    public Cocos2dxEditText name = null;

    public static int viewCount = 0;

    public static int g_startCount = 0;


    private boolean billState = false;
    private boolean newPhotoState = false;
    private boolean IsAlbumWork = false;

    private ScrollView agreeMentScroll1 = null;
    private ScrollView agreeMentScroll2 = null;
    private TextView agreeMentText1 = null;
    private TextView agreeMentText2 = null;
    int exitPopupNumber = 1;
    long tnkRewad = 0;
    int keyKind = -1;
    String deviceId = null;
    VideoView _videoView = null;
    boolean videoPlaying = false;
    String _videoFileName;


    private Uri mImageCaptureUri;// 임시 파일 경로

    String gameID = "YOUR_GAME_ID";
    String gameKey = "YOUR_GAME_KEY";
    ScreenUnlockReceiver scrUnlockReceiver = null;

    private Cocos2dxGLSurfaceView mGLView;
    public static String PROJECT_ID = "YOUR_GCM_SENDER_ID";
    public static String API_KEY = "YOUR_GOOGLE_API_KEY";
    public static int NOTIFY_ID_LAST = 99;
    public static String _serialkey = "";

    public static TJPlacement placement = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    static
    {
        // The native "game" library is loaded when the class loads, before any JNI call in
        // onCreate.
        System.loadLibrary("game");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d("cocos2d-x debug", " onCreate() ");
        super.onCreate(savedInstanceState);
        // The static references are set first so JNI and SDK callbacks can reach the activity and
        // context.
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

        // An empty registration id means the device has not registered yet.
        if (devicePushToken.equals("") || devicePushToken.equals(null))
        {
            GCMRegistrar.register( this, PROJECT_ID );
            // register is asynchronous, so this may still log an empty id.
            Log.v(LOG_TAG, "Already registered-2222--[" + GCMRegistrar.getRegistrationId(this) + "]");
        } else
        {
            Log.v(LOG_TAG, "Already registered-333--["+ GCMRegistrar.getRegistrationId(this) + "]");
        }



        // DeepLINK Receive --------------------------------------------------------------------------------------
        KakaoJniMgr.sharedKakaoJniMgr();
        Intent intent = getIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Log.d("deeplink", "getIntent");
            Uri uri = intent.getData();
            if(uri != null)
            {
                Log.d("Deeplink", "uri=" + uri);
                String memberno =  uri.getQueryParameter("memberno");

                // getQueryParameter returns null when "serial" is absent, which leaves _serialkey
                // null.
                _serialkey =  uri.getQueryParameter("serial");
                // The serial is forwarded to native code only when present.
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
            // This is also logged for non-null intents whose action is not VIEW.
            Log.d("deeplink", "intent is null");
        }

        //TAPJOY --------------------------------------------------------------------------------------
        Tapjoy.connect(this.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS,  new TJConnectListener()
        {
            @Override
            public void onConnectSuccess()
            {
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
                       // Kept so showAD can display it; it is replaced whenever newer content is
                       // ready.
                       placement =  tjPlacement;
                    }

                    @Override
                    public void onContentShow(TJPlacement tjPlacement) {
                        // Starts the follow-up chain; later placements use the listener in
                        // PlacementLoad rather than this one.
                        PlacementLoad();
                    }

                    @Override
                    public void onContentDismiss(TJPlacement tjPlacement)
                    {

                        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener(){
                            @Override
                            public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                                Log.i("Tapjoy", "getCurrencyBalance returned " + currencyName + ":" + balance);
                                // Currency is spent only when the balance is above zero, and the
                                // game's ad callback runs only after a successful spend.
                                if(balance > 0)
                                {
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
                    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

                    }

                    @Override
                    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

                    }
                };

                TJPlacement p = Tapjoy.getPlacement("Video AD", tjlistener);
                // The first request is made only after connect succeeds, so placement stays null
                // if the connection fails.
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
                // Each shown ad triggers a request for the next one, so a new placement is
                // normally loaded by the time showAD is called again.
                PlacementLoad();
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement)
            {
                // Placements from this chain notify the game on dismissal directly, without
                // checking the currency balance.
                JNIHspMgr.sharedJNIHspMgr().JNI_callADview();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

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
        // Photo handling depends only on newPhotoState; requestCode and resultCode are not checked
        // for it.
        if(newPhotoState == true)
        {
            try
            {



                mImageCaptureUri =  data.getData(); // gallery path 이다.
                File original_file = getImageFile(mImageCaptureUri); // 절대경로

                mImageCaptureUri = createSaveCropFile(); // 잘라낸 사진을 저장할 파일 경로

                File cpoy_file = new File(mImageCaptureUri.getPath());
                boolean tryOk = false;

                try
                {


                //복사
                boolean bl = copyFile( original_file , cpoy_file  ); // 사진 파일 복사
                if (cpoy_file == null || original_file == null)
                {
                    throw new IOException("cpoy_file, original_file");

                }


                Log.d("onActivityResult", ""+bl);

                AssetFileDescriptor afd = null;
                // The bitmap is decoded from the picked content URI, not from the copied file.
                afd = this.getContentResolver().openAssetFileDescriptor(data.getData(), "r");
                Log.d("onActivityResult", "-----1");

                BitmapFactory.Options opt = new BitmapFactory.Options();
                Log.d("onActivityResult", "-----2" );
                // A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500,
                // a quarter of the pixels.
                opt.inSampleSize = 2;//데이터 처리속도를 위한 사이즈

                Bitmap uploadBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opt);
                if (uploadBitmap == null)
                {
                    throw new IOException("Missing file Bitmap");
                } //자른다....
                else
                {
                    Log.d("onActivityResult", "-----3" );
                    // Opening this stream truncates cpoy_file, so the plain copy made above is
                    // replaced by the cropped JPEG written below.
                    FileOutputStream outCopy = new FileOutputStream(cpoy_file); //원본사진 카피본
                    Log.d("onActivityResult", "-----4"  );

                    int height = uploadBitmap.getHeight();
                    int width = uploadBitmap.getWidth();

                    Bitmap upBitmap = null;
                    // Centre-crop to a square on the shorter side. A 400x600 portrait is cut at y
                    // = (600-400)/2 = 100 to 400x400, and a 600x400 landscape is cut at x = 100.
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

                    // The crop is already square, so scaling to exactly 110x110 keeps the aspect
                    // ratio; true turns on bilinear filtering.
                    uploadBitmap = Bitmap.createScaledBitmap(upBitmap, 110, 110, true);//크기 정한다.


                    uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outCopy);

                    tryOk = true;

                }


            }
            catch(IOException e)
            {
                Log.d("onActivityResult", "err222");

                // On failure the game is still called back, with an empty path, before the toast
                // is shown.
                SendOpenPhotoAlbum ("");
                MessageUtil.toast(this.getApplicationContext(), "사진을 불러 오는데 실패 했습니다!");
            }



                // The game gets the cropped file path only after the JPEG has been written.
                if(tryOk == true)
                {
                    Log.d("onActivityResult", "SendOpenPhotoAlbum------");
                    SendOpenPhotoAlbum ( cpoy_file.getPath());
                }


                Log.d("onActivityResult", ""+cpoy_file.getPath());

            }
            catch (Exception e)
            {
                // Any other failure, such as a result intent without data, is only logged, and the
                // game gets no callback.
                Log.d("onActivityResult", "Exception");
            }
        }
        // Cleared for every result, whether or not a photo was handled.
        IsAlbumWork = false; //사진 앨범 로직 처리가 다 끝났다.


        // GameProxy gets the result first; the base class only sees results it did not consume.
        if ( !GameProxy.onActivityResult(this,requestCode, resultCode, data) )
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    
    
    private Uri createSaveCropFile()
    {
        Uri uri;
        String url = "myPic.jpg";
        // The path is fixed, so each new pick overwrites the previous picture.
        uri = Uri.fromFile(new File("/data/data/com.dalbemex.jh/cache/userPhoto/",url));
        return uri;
    }

    private File getImageFile(Uri uri)
    {
        File file=null;

        String[] projection = { MediaStore.Images.Media.DATA };
        if(uri == null)
        {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // With a null URI the whole external image table is queried, newest modification first.
        Cursor mCursor = getContentResolver().query(uri,projection,null,null,MediaStore.Images.Media.DATE_MODIFIED.concat(" desc"));
        if(mCursor == null || mCursor.getCount() < 1)
        {
                // Returns null when the query yields no rows.
                return null; // no cursor or no record
        }
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The first row is the most recently modified image.
        mCursor.moveToFirst();  // 항상 첫번째(가장 최근) 것을 선택
        String path = mCursor.getString(column_index);
        if (mCursor!=null ) {
                mCursor.close();
        }

        Log.d("onActivityResult", "---------"+path);
        file = new File(path);
        return file;
    }

    
    public static boolean copyFile(File srcFile, File destFile)
    {
        boolean result = false;
        try
        {
            InputStream in = new FileInputStream(srcFile);
            try
            {
                // The input stream is closed in finally even if copying fails; any IOException
                // makes the result false.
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
                // read returns -1 at end of stream. The buffer is never empty, so 0 never ends the
                // loop.
                while ((bytesRead = inputStream.read(buffer)) >= 0)
                {
                    out.write(buffer, 0, bytesRead);
                }
            } finally
            {
                out.close();
            }
            // Returns true only once the output stream has closed without error.
            result = true;
        } catch (IOException e)
        {
            result = false;
        }
        return result;
    }

    public void showAD()
    {
        // Does nothing until some placement has reported ready content.
        if(placement != null)
        {
            placement.showContent();
        }
    }

    public  void purchaseItem(String itemName,String sku,String payloadContents,String UserID,String serverID)
    {
        Log.d(LOG_TAG, "PurchaseItem: " +itemName+" / "+sku +" / "+ payloadContents);
        WecanPurchase(sku,UserID,serverID);
    }

    // 화면 모드 변환될때 호출됨
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("cocos2d-x debug----tk", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 가로일 경우
            if (_videoView != null && videoPlaying)
            {
                // Only in landscape, and only while a video is playing, the current file is passed
                // to playMove again.
                this.playMove(_videoFileName);
            }
        }
    }

    @Override
	protected void onPause() 
	{
		Log.d("cocos2d-x debug----tk", " onPause() ");
		super.onPause();

        mGLView.onPause();
        
		if(_videoView != null && videoPlaying)
		{
			_videoView.pause();
		}
		
		// Matches the registration in onResume.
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
		
      // Registered only when none is active, so repeated resumes never stack receivers.
      if(scrUnlockReceiver == null)
        {
            IntentFilter unlockReceiverfilter = new IntentFilter();
            unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiverfilter.addAction("com.igaworks.IgawReceiver");
            scrUnlockReceiver = new ScreenUnlockReceiver();
            registerReceiver(scrUnlockReceiver, unlockReceiverfilter);
        }

		if(_videoView != null && videoPlaying)
		{
			// The video is stopped and then started again, rather than simply resumed.
			_videoView.stopPlayback();
			_videoView.start();
		}

        EeafSdkMain.sendActiveUser(this);
	}

	@Override
	protected void onStart() 
	{		
		Log.d("cocos2d-x debug----tk", " onStart() ");
		super.onStart();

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
		if(_videoView != null)
		{
		    // The flag is cleared first so no other lifecycle path touches the view while it is
		    // being removed.
		    videoPlaying = false;
			_videoView.stopPlayback();	
			_videoView.setZOrderOnTop(false);
			
			((ViewManager) _videoView.getParent()).removeView(_videoView);
			_videoView = null;
		}

		Log.d(LOG_TAG, "Destroying helper.");
	}
}
