package com.dalbemex.jh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

public class HappyLifeJP_Activity extends Cocos2dxActivity 
{   
	private boolean newPhotoState = false;
	
	private boolean IsAlbumWork = false;
	
	private ScrollView agreeMentScroll1 = null;
	private TextView agreeMentText1 = null;				
    
    public void showCashInfo4()
    {
    	
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        FrameLayout layout = (FrameLayout) findViewById(R.id.gameLayout);
        
        // Each call adds another ScrollView to gameLayout and overwrites the two fields, so
        // earlier panels stay on screen.
        agreeMentScroll1 = new ScrollView(this);
		
	       
		// Sizes and places the panel as screen fractions: 43% wide, 50% tall, 29.3% in from the
		// left and 25% down. On 1280x720 that is 550x360 at offset (375, 180).
		FrameLayout.LayoutParams paramtext1  =  new FrameLayout.LayoutParams( (int)(float)( screenWidth*0.43 ), (int)(float)( screenHeight*0.5 ) );	
		paramtext1.setMargins((int)(float)( screenWidth*0.293 ) , (int)(float)( screenHeight*0.25 ) , 0, 0);					
		paramtext1.gravity = Gravity.TOP;
		
		layout.addView(agreeMentScroll1, paramtext1);
		
		agreeMentText1 = new TextView( this );		
		
		agreeMentText1.setTextColor(Color.WHITE);
		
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
          finish();
          // Killing our own process right after finish ends the app at once rather than leaving it
          // cached.
          android.os.Process.killProcess(android.os.Process.myPid());         
    }
	
	public void loadIni()
	{
		InputStream ini = null;

		try {
			// If the asset cannot be opened, the method returns without parsing anything.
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
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent paramKeyEvent)
	{
		boolean bool1 = true;
		// Only the back key is reported as handled; every other key returns false.
		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:			
			String title = getResources().getString(R.string.app_name);
			String tKutCount = "";
			String submitStr = "";
			String cancelStr = "";
			tKutCount = "確定要結束遊戲嗎?";
			submitStr = "是";			
			cancelStr = "否";			
			
			new AlertDialog.Builder(this).setTitle(title)
			   .setMessage(tKutCount)
			   .setPositiveButton(submitStr, new DialogInterface.OnClickListener(){
	               public void onClick(DialogInterface dialog, int which){
	                     Log.d("--cocos2d-x debug----tk", " closeApplication() ");//tk debug
	                     // The game time is saved first because the process is killed just after.
	                     JNIHspMgr.sharedJNIHspMgr().JNI_saveGameTime();
	                     closeApplication();
	               }
			   })
			   .setNegativeButton(cancelStr,  new DialogInterface.OnClickListener() 
			   {
				   		@Override
						public void onClick(DialogInterface paramDialogInterface, int paramInt) 
		                {										
		                }
			    }).show();		
			break;
		default:
			bool1 = false;
			break;
		}
		return bool1;
	}
	
	// Opens the given URL in a viewing activity
	public void goStore(String URL)
	{
		Intent goMarket = null;
		goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		startActivity(goMarket);
	}
	
	VideoView _videoView = null;
	
	boolean videoPlaying = false;
	String  _videoFileName;
	
	public void stopPopupMovie()
	{
		// The flag guards against a second stop, since _videoView is null after the first.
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
					// Restarting on completion makes the video loop until stopPopupMovie is
					// called.
					_videoView.start();
				}
		});
		
		_videoView.setOnTouchListener(new View.OnTouchListener() 
		{			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) 
			{
				Log.d("-----tekyu----", " ========_videoView====\ufffd\uacd7\ufffd==\ufffd\u044a\ufffd====" );
				// A touch restarts the video from the beginning. Returning false leaves the touch
				// unconsumed.
				playMove(fileName);				
				return false;
			}
		});		
    }
	
	void playMove(String fileName){
		
		Log.d("-----tekyu----", " =====playMove=="+"["+fileName );
		
		// A view can have only one parent, so it is detached before addContentView re-adds it.
		// Otherwise a repeated call would throw.
		_videoView.stopPlayback();
		    
		if(_videoView.getParent()!=null){
			Log.d("-----tekyu----", " ======((_videoView.getParent())!=null)==="  );
			((ViewManager)_videoView.getParent()).removeView(_videoView);			
		}
		        
		 DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    int wr = dm.widthPixels;
	    int wh = dm.heightPixels;
		
		// Example: 1280x720 gives a 524x302 view centred on screen, moved up 14 pixels by the
		// negative top margin.
		FrameLayout.LayoutParams layMainFrame = new FrameLayout.LayoutParams((int)(wr*0.41), (int)(wh*0.42));
		layMainFrame.gravity=Gravity.CENTER;
		layMainFrame.leftMargin = 0*wr;
		layMainFrame.topMargin = -(int)(0.02*wh);				
		
		_videoView.setLayoutParams(layMainFrame);
		addContentView(_videoView, layMainFrame);

		// fileName is a resource name under res/raw of this package, not a file path.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/raw/"+fileName);
		_videoView.setVideoURI(video);
		_videoView.start();
		// The VideoView surface is raised above the game's rendering surface, or the video would
		// be hidden behind it.
		_videoView.setZOrderOnTop(true);
	}
    // opens the photo album picker
	public void OpenPhotoAlbum()
	{
		// newPhotoState stays true until SendOpenPhotoAlbum delivers the chosen photo.
		newPhotoState = true;
		IsAlbumWork = true;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");//for album
		// Request code 1 identifies this pick when the result comes back.
		startActivityForResult(intent, 1);	
	}
	
	
	long tnkRewad = 0;
	String deviceId = null;
	
	
	public void tnkRewardReplay() 
	{	
		boolean _isSucTnkRwd;
		_isSucTnkRwd = JNIHspMgr.sharedJNIHspMgr().JNI_retTnkReward(tnkRewad, deviceId);

		// The reward is cleared only on reported success, so a failed report keeps the amount for
		// a later call.
		if(_isSucTnkRwd)
			tnkRewad = 0;
	}

	public void SendOpenPhotoAlbum( String photoFile )
	{
		Log.d("","SendOpenPhotoAlbum " + photoFile.toString());
		JNIHspMgr.sharedJNIHspMgr().JNI_retSavePhoto(photoFile.toString());	

		newPhotoState = false;
	}
}
