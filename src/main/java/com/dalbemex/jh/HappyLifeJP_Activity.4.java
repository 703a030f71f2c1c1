package com.dalbemex.jh;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbemex.jh.kakao.common.MessageUtil;
import com.prirarel.lib.provision.GameProxy;

import jp.co.eeline.eeafsdk.EeafSdkMain;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HappyLifeJP_Activity extends Cocos2dxActivity{
	private Cocos2dxGLSurfaceView mGLView;
	public Cocos2dxEditText name = null;
	int exitPopupNumber = 1;
	int keyKind = -1;
	String gameID = "YOUR_GAME_ID";
	String gameKey = "YOUR_GAME_KEY";
	private FirebaseAnalytics mFirebaseAnalytics;
	
	ScreenUnlockReceiver scrUnlockReceiver = null;
	/**
	 * Creates a fresh input field for the given mode and opens the soft keyboard on it. Only one
	 * field exists at a time, and modes outside 1 to 7 get the default size, no length limit and
	 * zero margins.
	 */
	public void OpenKeyBoardTextBox(int mode, String IntorSay)
	{
		keyKind = mode;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);

		// Drops any field left from an earlier call so two fields never overlap in the layout.
		if(name != null)
		{
			layout.removeView(name);
			name = null;
		}
		
		name = new Cocos2dxEditText(this);
		name.setTextSize(17);
		Log.d("-----------","----tekyu-----------------name.getTextSize() --------[" + name.getTextSize()+"]");
		
		if(mode == 1)
		{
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
			Log.d("HappyLifeJP_Activity","OpenKeyBoardTextBox[ "+IntorSay);
			name.setWidth(screenWidth);
			name.setHeight(screenHeight);
			name.setGravity(Gravity.TOP);
			name.setText(IntorSay);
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
		FrameLayout.LayoutParams paramtext = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
															FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// Margins are fractions of the screen measured from the top-left, e.g. mode 1 on a
		// 1280x720 screen places the field at x 480, y 504.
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
		
		// Gravity TOP keeps the top margin measured from the top edge rather than centred.
		paramtext.gravity = Gravity.TOP;
		layout.addView(name, paramtext);
		// The GL view gets the field before the keyboard opens, so typed text goes to this field.
		mGLView.setTextField(name);
		mGLView.openIMEKeyboard();
		
		name.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		    	if(name != null)
				{
					name.clearFocus();
					name.setFocusable(false);
				}
		    	
		   		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		   		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

		   		// Empty text sends nothing. Text with a disallowed character is cleared with a
		   		// toast. Only clean text reaches the native side.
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
		    		// An empty diary entry is replaced by a single space and is not sent.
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
		    		if(name.getText().toString().equals("") ||
		    				name.getText().toString().equals(null)) {
		    			
		    		}
		    		else {
		    			SendCouponNum();
		    		}
		    	}
		    	else if(mode == 5) {
		    		// Whitespace is stripped first, so the length check and the character check
		    		// see the compacted name. Anything over 6 characters is cleared.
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
		    			JNIHspMgr.sharedJNIHspMgr().JNI_retCatRename(name.getText().toString());
		    		}
		    	}
		    	else if(mode == 6) {
		    		if(CheckImoji(name.getText().toString(), true) == true) {
    					name.setText("");
    					Log.d("Check Imoji", "Imoji TRUE");
		   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
    				}

		    	}
	    		else if(mode == 7) {	    			    			
	    			if(CheckImoji(name.getText().toString(), true) == true) {
    					name.setText("");
    					Log.d("Check Imoji", "Imoji TRUE");
		   				MessageUtil.toast(getApplicationContext(), "輸入的文字內容包含無法使用的字元。");
    				}
	    			else
	    				JNIHspMgr.sharedJNIHspMgr().JNI_retFriendCode(name.getText().toString());
		    	}
		    	
		        // Returns true only for an Enter key event. A Done action with no key event still
		        // processes the text above but returns false.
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

						// Only the diary field is taken out of the layout on Enter. Other modes
						// stay in place until CloseKeyBoard.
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

	/**
	 * Sends guest book text only when it is non-empty and passes CheckImoji with spaces and
	 * punctuation allowed. The field is cleared after a send.
	 */
	public void SendGuestBook()
	{
	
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
	    Log.d( "keyCode", "keyCode2 = " + keyCode);
	    return true;
	}	
	
	public void CloseKeyBoard()
	{
		if(name != null)
		{
			Log.d("HappyLifeJP_Activity","name.getText().toString().length()"+name.getText().toString().length());

			// The keyboard is hidden before the view is removed, because a detached view no longer
			// has a window token.
			InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

			FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);
		    layout.removeView(name);
			name = null;
			mGLView.requestFocus();
		}
	}
	
	/**
	 * Returns 0 when no field is open.
	 */
	public int GetTextFieldLength()
	{
		if(name != null)
		{
			return name.getText().toString().length();
		}
		return 0;
	}
	
	public void kakaoSetNickName(){
		if(name != null){
			JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(name.getText().toString());
		}
	}
	
	public void SendSearchNickname() {
		if(name != null)
		{
			// Requires at least 2 characters, so single-character searches are ignored.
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
		if(name != null)
		{
			// Requires at least 2 characters, with no character check before the native call.
			if(name.getText().toString().length() > 1) {
					JNIHspMgr.sharedJNIHspMgr().JNI_setNicknameWithCheck(name.getText().toString());
			}
		}	
		
	}
	
	public void SendCouponNum()
	{
		if(name != null)
		{
			// Requires at least 2 characters. The keyboard is closed before the code goes to the
			// native side.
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
	 * One-shot receiver. On the first unlock it resumes the GL view and unregisters itself.
	 */
	private class ScreenUnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("HappyLifeJP_Activity","onReceive");
			
			String action = intent.getAction();
		    Log.d("LOG_TAG", "action == "+action);
		    if(action.equals(Intent.ACTION_USER_PRESENT) == true)
		    {
		    	mGLView.onResume();
		    	if(scrUnlockReceiver != null) {
		    		unregisterReceiver(scrUnlockReceiver);
		    		scrUnlockReceiver = null;
		    	}
		    }
		    else if(action.equals("com.igaworks.IgawReceiver") == true) {
		    	
		    }
			
		}
	}
	
	/**
	 * EEAF
	 */
	public void eeafAdInit(){
		Log.d("EEAF","eeafAdInit");
		// イベント送信フラグ
		SharedPreferences pref = getSharedPreferences("pref", 0);
		// The flag defaults to true, so the SDK init and first conversion run only until the first
		// successful pass sets it to false.
		Boolean bEeaf = pref.getBoolean("EEAF_IS_OK", true);
		if(bEeaf == true) {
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

			// The first conversion uses destination 0 with no sales and no user id.
			eeafSendConversion(0, 0, true);
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("EEAF_IS_OK", false);
			// commit writes synchronously, so the flag is stored before this method returns.
			editor.commit();
		}
		
	}
	
	/**
	 * When bFirst is set, the user id is dropped. A sales value of 0 or less uses the overload
	 * without an amount.
	 */
	public void eeafSendConversion(int destination, int sales, boolean bFirst) {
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
	

	/**
	 * Matches only the ten characters in punc. Any other symbol is not treated as punctuation.
	 */
	public boolean isPunctutation(char ch) 
	{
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
		
		GameProxy.onCreate(this, gameID, gameKey, "YOUR_BASE64_PUBLIC_KEY");

	}
	
	public void openLandingAct() {
		GameProxy.openLoginAct(this);
	}
	
	
	public void WecanPurchase(String str_itemid, String UserID, String str_serverID) {
		
		Log.d("bonotest", "itemid : "+ str_itemid);
		Log.d("bonotest", "userid : "+ UserID);
		Long tsLong = System.currentTimeMillis()/1000;
		String extrainfo = "wecan_jh_test";
		
		boolean isGuest = false;
		
		GameProxy.purchase(this, isGuest, UserID, UserID, str_serverID, str_itemid, extrainfo);
	}
	
	//// Firebase FirebaseTracking Start
	public void FirebaseTrackingSend(String kEventName, String kEventParam)
	{
		// The event carries one string parameter under the key "param".
		Bundle params = new Bundle();
		params.putString("param",kEventParam);		
		mFirebaseAnalytics.logEvent(kEventName, params);
	}
	
	//// Firebase FirebaseTracking End

}
