/*
 * Bridges a native game engine and the Android activity. Native code calls the public static
 * methods, which reach the activity through one shared instance, and the Java side reports back
 * through the declared native methods. Most static methods post work to the UI thread with
 * runOnUiThread and return true at once, so the return value only says the request was queued.
 * Others read device data, join split archive parts, and send analytics events to AppsFlyer,
 * Facebook and PartyTrack. sharedJNIHspMgr must run after HappyLifeJP_Activity.activity is set and
 * before most static methods, since they dereference _mySingleton and its _activity.
 */
package com.dalbemex.jh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dalbemex.jh.kakao.common.C;

import it.partytrack.sdk.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JNIHspMgr {
	/**
	 * Created lazily by sharedJNIHspMgr; the static bridge methods read it without a null check,
	 * so it must exist before they are called.
	 */
	private static JNIHspMgr _mySingleton = null;
    private static String _JNIHspMgr_TAG = "HappyLifeJP_ JNIHspMgr";
    /**
     * Captured once in the constructor from the activity's static field; if that field was still
     * null then, every call that goes through it fails.
     */
    private HappyLifeJP_Activity _activity = null;
    /**
     * Guards JNIinit so JNI_init runs at most once for this instance.
     */
    private boolean _init = false;
	private SingleMediaScanner _singleMediaScanner = null;
	private long _kakaoInviter = 0;
    /**
     * Static but assigned in the constructor, so it holds a logger only after the singleton is
     * built; FacebookTracking uses it directly.
     */
    private static AppEventsLogger logger;
	
    /**
     * Private, so sharedJNIHspMgr is the only way to build the object; reads
     * HappyLifeJP_Activity.activity at that moment and creates the Facebook logger bound to it.
     */
    private JNIHspMgr(){
        _activity = HappyLifeJP_Activity.activity;
        logger = AppEventsLogger.newLogger(_activity);
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards; the null check
     * is not synchronized, so first use should come from one thread.
     */
    public static JNIHspMgr sharedJNIHspMgr() {
        if (_mySingleton == null)
            _mySingleton = new JNIHspMgr();
        return _mySingleton;
    }  
    /**
     * These methods are implemented in native code and are how the Java side calls back into the
     * engine, for example to deliver typed text, purchase outcomes and the push token; they work
     * only once the native library holding them is loaded.
     */
    public native void JNI_init();
    public native void JNI_refreshUI();
    /**
     * Repeated calls do not reinitialize the native side; the flag is set only after JNI_init
     * returns.
     */
    public void JNIinit() { if (!_init) { JNI_init();  _init = true; } }
    
    public native void JNI_saveGameTime();
    public native void JNI_movieEnd();
	public native void JNI_sendPushToken(String token);
	public native void JNI_callADview();
    public native void JNI_retNickName(String nickName);
    public native void JNI_setNicknameWithCheck(String nickName);
    public native void JNI_searchNickName(String nickName);
    public native void JNI_retGuestBookMessage(String message);
    public native void JNI_retCouponNum(String couponNum);
    public native void JNI_retCatRename(String catName);
    public native void JNI_retMyDiaryMent(String myDiaryMent);
    public native void JNI_retFriendCode(String friendCode);
    public native void JNI_retSavePhoto(String fileName);
	/**
	 * The result code and five strings describe one purchase outcome, handed to native code in a
	 * single call.
	 */
	public native void JNI_purchaseResult(int result, String subjectIndex, String price, String priceSuffix, String itemName, String desc);
	/**
	 * Returns the native side's answer on whether the reward was taken.
	 */
	public native boolean JNI_retTnkReward(long rewardAmount, String rewardCurrency);
	public native String JNI_retSocialId();
	public native void JNI_setSerialKey(String serialKey);
	
    

	public static String getModel(){
		return android.os.Build.MODEL;
	}
	/**
	 * Builds an id from three values: the ANDROID_ID string's hash, widened to long, is the high
	 * 64 bits, and the device id hash shifted left 32 bits ORed with the SIM serial hash is the
	 * low 64. Concatenating with "" turns a null value into the text "null", so a missing id still
	 * hashes the same way on every call instead of throwing.
	 */
	public static String getDeviceID(){
		final TelephonyManager tm = (TelephonyManager) _mySingleton._activity.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		
		androidId = "" + android.provider.Settings.Secure.getString(_mySingleton._activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		final String deviceId = deviceUuid.toString();
		return deviceId;
	}
	
	/**
	 * Returns the telephony device id, or the ANDROID_ID setting when the device id is null, so
	 * the result is null only if both are unavailable.
	 */
	public static String getIMEI(){
		TelephonyManager tm = (TelephonyManager)_mySingleton._activity.getSystemService(Context.TELEPHONY_SERVICE);
		String retIMEI = tm.getDeviceId();
		
		if(retIMEI == null){
			retIMEI = Settings.Secure.getString(_mySingleton._activity.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
			Log.d("IMEI_Checker", "Secure.getString result: " + retIMEI);
		}
		
		return retIMEI;
	}
	
	/**
	 * An empty url returns true without launching anything. Otherwise it asks the system to open
	 * the parsed Uri with ACTION_VIEW. It returns true in every case that does not throw, so
	 * callers cannot tell whether a viewer opened.
	 */
	public static boolean openUrl(final String url) {
		if(url.isEmpty()){
		    return true;
		}

		Log.d("openUrl", "openUrl __ url == "+url);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if(i != null){
			if(_mySingleton._activity != null){
				Log.d("openUrl", "openUrl __ startActivity __ START");
				_mySingleton._activity.startActivity(i);
				Log.d("openUrl", "openUrl __ startActivity ____ END");
			}
		}
	    return true;
	}
	/**
	 * Replaces the held scanner with a new one on each call and returns whatever its scanFile
	 * reports.
	 */
	public static boolean singleMediaScanner(final String filePath){
		_mySingleton._singleMediaScanner = new SingleMediaScanner();
		return _mySingleton._singleMediaScanner.scanFile(filePath);
	}
	public static String getAndroidVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Runs on the calling thread, unlike refreshMediaDB, and names the external storage root
	 * rather than a single file as the Uri.
	 */
	public static boolean refreshMediaStorage(){
		// ACTION_MEDIA_MOUNTED is a protected broadcast from Android 4.4 on: the scanner is asked instead.
		_mySingleton._activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		return true;
	}
	
	/**
	 * Runs on the caller's thread, not the UI thread. It returns true as soon as the request is
	 * handed to purchaseItem with the fixed type "item", so the purchase outcome is not in this
	 * return value.
	 */
	public static boolean buyCashItemInGoogleStore(final String itemId, final String paylodekey, final String UserID, final String serverID) {
		Log.d("cocos2d-x debug", "--buyCashItemInGoogleStore:" + itemId + "::"+paylodekey);
        
        _mySingleton._activity.purchaseItem("item", itemId, paylodekey, UserID, serverID);
        
		return true;
	}
    //팝업메세지
	public static boolean showAgreeMent(){
		// Posted to the UI thread because view changes must happen there; the method returns
		// before the activity acts on it.
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.showAgreeMent();
			}
		});
		return true;
	}
	public static boolean HideAgreeMent(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.HideAgreeMent();
			}
		});
		return true;
	}
	/**
	 * The show and hide methods below follow the same pattern: each posts one activity call and
	 * returns true immediately.
	 */
	public static boolean showCashInfo1(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.showCashInfo1();
			}
		});
		return true;
	}
	public static boolean hideCashInfo1(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.hideCashInfo1();
			}
		});
		return true;
	}
	public static boolean showCashInfo2(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.showCashInfo2();
			}
		});
		return true;
	}
	public static boolean hideCashInfo2(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.hideCashInfo2();
			}
		});
		return true;
	}
	public static boolean showCashInfo3(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.showCashInfo3();
			}
		});
		return true;
	}
	public static boolean showCashInfo4(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.showCashInfo4();
			}
		});
		return true;
	}
    //팝업무비
	public static boolean showPopupMovieJNI(final String filename){
		// filename is captured by the posted Runnable and passed unchanged to showPopupMovie when
		// the UI thread runs it.
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.showPopupMovie(filename);
			}
		});
		return true;
	}
	public static boolean stopPopupMovieJNI(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.stopPopupMovie();
			}
		});
		return true;
	}
	
	
	/**
	 * Each keyboard opener below passes a distinct mode code to OpenKeyBoardTextBox. Only this one
	 * passes starting text; the rest pass null.
	 */
	public static boolean OpenKeyBoardMyDiary(final String IntorSay){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(3,IntorSay);
			}
		});
		return true;
	}
	public static boolean OpenKeyBoardNickName(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(1, null);
			}
		});
		return true;
	}
	public static boolean OpenKeyBoardFindFriend(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(2, null);
			}
		});
		return true;
	}
	public static boolean OpenKeyBoardCoupon(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(4, null);
			}
		});
		return true;
	}
	public static boolean OpenKeyBoardCatRename(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(5, null);
			}
		});
		return true;
	}
	public static boolean OpenKeyBoardGuestBook(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(6, null);
			}
		});
		return true;
	}
	public static boolean OpenKeyBoardFriendCode(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenKeyBoardTextBox(7, null);
			}
		});
		return true;
	}
	
	/**
	 * Picks the clipboard API by platform level. Below Honeycomb the older text clipboard takes
	 * the string directly; later levels wrap it in ClipData labelled "Copied Text". Nothing is
	 * returned, and the copy happens later on the UI thread.
	 */
	public static void CopyString(final String str_){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) _mySingleton._activity.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(str_);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _mySingleton._activity.getSystemService(Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",str_);
					clipboard.setPrimaryClip(clip);
				}
			}
		});
	}
	
	public static boolean SendGuestBookMessage(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.SendGuestBook();
			}
		});
		return true;
	}
	public static boolean CloseKeyBoard(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.CloseKeyBoard();
			}
		});
		return true;
	}
	public static int GetTextFieldLength(){
		// Unlike its neighbours, this reads from the activity directly on the calling thread, so
		// the value comes back synchronously.
		return _mySingleton._activity.GetTextFieldLength();
	}
	public static boolean closeApplication(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.closeApplication();
			}
		});
		return true;
	}
	
	/**
	 * Joins split parts, named firstZipFilePath plus a three-digit suffix, into destDir, which is
	 * the output file path despite its name. For "/x/data.zip" it appends "/x/data.zip.001", then
	 * ".002" and so on, and stops at the first number with no file.
	 */
	public static boolean ConcatZipFiles( String firstZipFilePath , String destDir ){
        boolean bResult = false ;
        try {
                Log.d( "ConcatZipFiles" , "root path = " + destDir );
                Log.d( "ConcatZipFiles" , "originZipPath = " + firstZipFilePath );
                // Missing parent folders and the file are created first. The FileOutputStream
                // below truncates an existing file, so earlier content is replaced rather than
                // appended to.
                File mergedFile = new File( destDir );
                if( !mergedFile.exists() ){
                        mergedFile.getParentFile().mkdirs();
                        mergedFile.createNewFile();
                        Log.d( "ConcatZipFiles" , "file creation was succeed" );
                }
                FileOutputStream fostream = new FileOutputStream( mergedFile );
                // If ".001" does not exist, the loop never runs and the result is an empty output
                // file with true returned.
                File readFile = new File( String.format( "%s.%03d" , firstZipFilePath , 1) );
                Log.d( "ConcatZipFiles" , "readFile" +  String.format( "%s.%03d" , firstZipFilePath , 1));
                // append the parts .001, .002, ... until one is missing
                for( int index = 1 ; readFile.exists() ; ++index ){
                        Log.d( "ConcatZipFiles" , "readFile" +  String.format( "%s.%03d : %d byte(s)" , firstZipFilePath , index , readFile.length() ) );
                        FileInputStream fistream = new FileInputStream( readFile );
                        // Copies in 4 KB chunks. read returns -1 at the end of a part and may
                        // return fewer bytes than the buffer holds, so only count bytes are
                        // written.
                        byte[] buffer = new byte[1024 * 4];
                        while( true ){
                                int count = fistream.read( buffer );
                                if( count == -1 ){
                                        break;
                                }
                                fostream.write( buffer , 0 , count );
                        }
                        fistream.close();
                        readFile = new File( String.format( "%s.%03d" , firstZipFilePath , index + 1 ));
                }
                fostream.close();
                bResult = true;
                Log.d( "ConcatZipFiles" , "file concatenation was succeed" );
        }catch( Exception e ){
                e.printStackTrace();
        }
        return bResult;
}
	
	/* TnK */
	public static boolean linkTnk(){
		return true;
	}	
	public static boolean TnkBuyCompleted(String productID){
		return true;
	}
	public static void CheckInventory(){
	}
	public static boolean TnkAction(String actionName){
		return true;
	}
	public static boolean linkAdPOPcornLauncher(final String user_id) {
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			}
		});
		return true;
	}

	
/************************************************************************************
*		버전 정보 수신
*		
*		[ void ]
*		
*	@retuen Version - 현재 패키지 버전 정보
*************************************************************************************/
	public static String getClientVersion() {
		// Stays null when the package lookup throws, so callers must handle a null version.
		String version = null;
        try{
            PackageInfo i = _mySingleton._activity.getPackageManager().getPackageInfo(_mySingleton._activity.getPackageName(), 0);
            version = i.versionName;
        }catch(PackageManager.NameNotFoundException e){}
        Log.d(_JNIHspMgr_TAG, "version-----[" + version);
		return version;
	}
	
	/*
	* kakao link getter
	* */
	public static String getKakaoPartyId() {
		return C.CLIENT_ID;
	}

	/* Kakao Api */
	public static boolean kakaoSetNickName() {
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.kakaoSetNickName();
			}
		});
		return true;
	}
	
	public static boolean SendSearchNickname(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.SendSearchNickname();
			}
		});
		return true;
	}
	/* Set NickName With Check */
	public static boolean SetNicknameWithCheck() {
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.SetNicknameWithCheck();
			}
		});
		return true;
	}
	public static boolean SendCouponNumJNI() {
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.SendCouponNum();
			}
		});
		return true;
	}
	public static void AdbCheckStep(int nStep) {
		// Only logs the step number and has no other effect.
		Log.d(_JNIHspMgr_TAG, "AdbCheckStep---사용안함.-131128-["+nStep);
	}
	public static void exitPopupNumJNI(int _popupNum) {
		// Called directly on the caller's thread, not posted to the UI thread.
		_mySingleton._activity.SetExitPopupNumber(_popupNum);
	}
	public static boolean OpenPhotoAlbumJNI() {
		_mySingleton._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton._activity.OpenPhotoAlbum();
			}
		});
		return true;
	}
	
	
	public static boolean tnkRewardReplayJNI(){
		// Also called directly rather than posted to the UI thread.
		_mySingleton._activity.tnkRewardReplay();
		return true;
	}
	
	/*갤러리 저장경로를 리턴합니다.*/
	public static String getPicUrl(){
		// Makes sure Pictures/Screenshots in shared storage exists and returns its path. The
		// mkdirs result is not checked, so the path is returned even if creation failed.
		File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File screenshotsDir = new File(picturesDir, "Screenshots");
		screenshotsDir.mkdirs();
		return screenshotsDir.toString();
	}
	
	public static boolean refreshMediaDB(final String url) {
		Log.d(_JNIHspMgr_TAG, "------refreshMediaDB------["+url+"]");
		_mySingleton._activity.runOnUiThread(new Runnable() {
			public void run() {
				_mySingleton._activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  Uri.parse("file://"+url)));
			}
		});
	    return true;
	}
	
	/*eeaf*/
	public static boolean eeafAdInit(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			public void run() {
				_mySingleton._activity.eeafAdInit();
			}
		});
		
	    return true;
	}
	/**
	 * destination and sales are captured by the Runnable and handed to the activity with a fixed
	 * false third argument, after this method has returned.
	 */
	public static void eeafSendConversion(int destination, int sales){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			public void run() {
				_mySingleton._activity.eeafSendConversion(destination, sales, false);
			}
		});
	    return;
	}
	public static boolean eeafWithdrawal(){
		_mySingleton._activity.runOnUiThread(new Runnable() {
			public void run() {
				_mySingleton._activity.eeafWithdrawal();
			}
		});
	    return true;
	}
	
	/*P-arty Track*/
	public static boolean PartyTrackSetSocialID(final String gameid){
		return false;
	}
	
	/*smartbeat*/
	public static boolean SetSmartUserID(final String gameid){
		// Only logs gameid, on the UI thread.
		_mySingleton._activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("Smartbeat", gameid);
				
			}
		});
		return true;
	}
	
	public static boolean PartyTrackSendEvent(){
		// Posts a fixed numeric event id to PartyTrack on the UI thread.
		_mySingleton._activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("PartyTrack", "send event");
				Track.event(45198);
			}
		});
		return true;
	}
	
	/////////////////////////////////////////////////////////////////////////
	/**
	 * 에프사이어 트래킹
	 */
	public static void AppsflyerTracking(int kindOf, int value){

		// Maps kindOf 1 to 6 onto one AppsFlyer event each; any other value sends nothing. Only
		// kind 4 uses value, sending it as "level" with "server" fixed at 1. Kind 2 sends a
		// boolean true, and the rest send the number 1.
		switch(kindOf){
		case 1:
			//active
			Map<String, Object> eventvalue = new HashMap<String, Object>();
			eventvalue.put("value", 1);
			AppsFlyerLib.getInstance().trackEvent(_mySingleton._activity, "ican_active", eventvalue);
			break;
		case 2:
			//register
			Map<String, Object> eventvalue2 = new HashMap<String, Object>();
			eventvalue2.put("value", true);
			AppsFlyerLib.getInstance().trackEvent(_mySingleton._activity, "ican_register", eventvalue2);	
			break;
		case 3:
			//login
			Map<String, Object> eventvalue3 = new HashMap<String, Object>();
			eventvalue3.put("value", 1);
			AppsFlyerLib.getInstance().trackEvent(_mySingleton._activity, "ican_login", eventvalue3);
			break;
		case 4:
			//level
			Map<String, Object> eventvalue4 = new HashMap<String, Object>();
			eventvalue4.put("level", value);
			eventvalue4.put("server", 1);

			AppsFlyerLib.getInstance().trackEvent(_mySingleton._activity, "ican_level", eventvalue4);
			break;
		case 5:
			//validuser
			Map<String, Object> eventvalue5 = new HashMap<String, Object>();
			eventvalue5.put("value", 1);
			AppsFlyerLib.getInstance().trackEvent(_mySingleton._activity, "ican_valid_user", eventvalue5);
			break;
		case 6:
			//create
			Map<String, Object> eventvalue6 = new HashMap<String, Object>();
			eventvalue6.put("value", 1);
			AppsFlyerLib.getInstance().trackEvent(_mySingleton._activity, "ican_create", eventvalue6);
			break;
		default:
			break;

		}
	}
	
	public static void AppsflyerSetID(String id){
		// Does not touch the singleton, so it can run before the singleton is built.
		AppsFlyerLib.getInstance().setCustomerUserId(id);
	}
	////////////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////////////
	/**
	 * 페이스북 트래킹
	 */
	public static void FacebookTracking(int kindOf, int value){
		// Kind 1 logs value under "Level". Kind 2 logs value as a purchase amount in TWD, so 300
		// becomes BigDecimal 300.0. Kinds 3 to 6 log named events with no parameters, and any
		// other kind logs nothing. Uses the static logger, so the singleton must already exist.
		switch(kindOf){
		case 1:
			Bundle param = new Bundle();
			param.putInt("Level", value);
			logger.logEvent("EVENT_NAME_ACHIEVED_LEVEL", param);
			break;
		case 2:
			logger.logPurchase(BigDecimal.valueOf((double) value), Currency.getInstance("TWD"));
			break;
		case 3:
			logger.logEvent("7retention");
			break;
		case 4:
			logger.logEvent("15retention");
			break;
		case 5:
			logger.logEvent("30retention");
			break;
		case 6:
			logger.logEvent("firstpay");
			break;
			
		}
	
	}
	////////////////////////////////////////////////////////////////////////
 
	public static void FirebaseTracking(String event_name, String event_param){
        // Forwards both strings to the activity on the caller's thread, without posting.
        _mySingleton._activity.FirebaseTrackingSend(event_name, event_param);
	}

}
