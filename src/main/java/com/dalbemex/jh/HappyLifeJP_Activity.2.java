package com.dalbemex.jh;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Activity that overlays scrollable legal text on top of the game layout, id gameLayout, with
 * paired show and hide calls that change the view tree, so they must run on the UI thread.
 */
public class HappyLifeJP_Activity extends Cocos2dxActivity{
    
	private ScrollView agreeMentScroll1 = null;
    private ScrollView agreeMentScroll2 = null;
    private TextView agreeMentText1 = null;
    private TextView agreeMentText2 = null;
    
    /**
     * Needs both scroll views and both texts to be non-null, or it throws; it nulls every field,
     * so a second call without showing again also throws.
     */
    public void HideAgreeMent()
    {   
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

    /**
     * Creates a new box each time and overwrites the field, so call a hide first, or the earlier
     * box stays on screen with no reference to remove it.
     */
    public void showCashInfo1()
    {
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);       

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);       
        agreeMentScroll1 = new ScrollView(this);
        // Box size is 43% by 50% of the screen; on 1920x1080 the float-to-int cast gives 825x540.
        float sizeX = (float)(screenWidth * 0.43);
        float sizeY = (float)(screenHeight * 0.5);
        FrameLayout.LayoutParams paramtext1 = new FrameLayout.LayoutParams((int)sizeX, (int)sizeY);
        // Margins 29.3% and 25% place the box at 562,270 on 1920x1080, so it spans 25% to 75%
        // vertically.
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
    
    /**
     * Throws if no box is shown, since it reads the fields unchecked.
     */
    public void hideCashInfo1()
    {
    	
    	FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);     	
    	agreeMentScroll1.removeView(agreeMentText1);
    	agreeMentText1 = null;
    	layout.removeView(agreeMentScroll1);
    	agreeMentScroll1 = null;
    }

    /**
     * Uses the same fields as showCashInfo1, so either hide removes whichever box is open.
     */
    public void showCashInfo2()
    {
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
    	
    	FrameLayout layout = (FrameLayout)findViewById(R.id.gameLayout);     	
    	agreeMentScroll1.removeView(agreeMentText1);
    	agreeMentText1 = null;
    	layout.removeView(agreeMentScroll1);
    	agreeMentScroll1 = null;
    }    
}
