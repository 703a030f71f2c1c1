/*
 * Runs the phone-number login screen: it builds a Login component, restores any saved credentials,
 * lets the user pick a country code, checks the input, and sends ApiRequest.sdkuser_login_account
 * only once READ_PHONE_STATE is granted. The outcome of each permission request comes back as a
 * WecanNotification, caught by receivers registered in the constructor, which either resume the
 * flow or show a dialog. On a successful response, apiCallBack stores the profile and, if a
 * guestid came back, offers to save it as an image in the gallery, which needs
 * WRITE_EXTERNAL_STORAGE. The fields countryCode, resJson and guestid carry state from one step to
 * the next.
 */
package com.prirarel.lib.provision.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.prirarel.lib.AccountInfo;
import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.DbManager;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.ApiRequest;
import com.prirarel.lib.provision.GameProxy;
import com.prirarel.lib.provision.Profile;
import com.prirarel.lib.provision.Response;
import com.prirarel.lib.provision.views.component.Login;

import java.util.ArrayList;
import java.util.List;

import me.tuoxie.daai.ActionSheet;
import me.tuoxie.daai.ActionSheetItem;

public class LoginView extends BaseView{
	/**
	 * Decides in initViewListener which of the back and close buttons is shown and wired; the
	 * other is made fully transparent.
	 */
	boolean showBack =true;
	public LoginView(Context context, boolean showBack) {
		super(context);
		this.showBack = showBack;

		// Runs when READ_PHONE_STATE is granted. The empty-mobile check keeps the grant from the
		// startup request in the constructor from sending a login with a blank number.
		receivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_account_permission, new ApiCallBack() {
			@Override
			public void run() {
				if (view.getMobile().getText().toString().length() == 0) return;

				BaseMethod.hideProgressDialog();
				savePassword();
				ApiRequest.sdkuser_login_account(view.getMobile().getText().toString(), view.getPassword().getText().toString(),countryCode,apiCallBack);
			}
		}));
		// Runs when READ_PHONE_STATE is refused. "離開" closes through GameProxy, and "獲取權限" asks
		// again with the same request code, so the new answer reaches these same receivers.
		receivers.add(BaseMethod.listenNotification(WecanNotification.sdkuser_login_account_reject, new ApiCallBack() {
			@Override
			public void run() {
				BaseMethod.getMainUiHandler().post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
								android.R.style.Theme_Material_Light_Dialog_Alert);
						builder.setTitle("提示");
						builder.setMessage("需要獲取必要的權限才可進行登入");
						builder.setNegativeButton("離開", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameProxy.close();
							}
						});

						builder.setPositiveButton("獲取權限", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
									ActivityCompat.requestPermissions((Activity)getContext(), new String[]{
											Manifest.permission.READ_PHONE_STATE
									}, ApiRequest.sdkuser_login_account);
								}
							}
						});

						AlertDialog dialog = builder.create();
						// Show unfocusable so the activity's system UI visibility can be copied before focus returns
						dialog.getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						);
						dialog.show();
						dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity)getContext()).getWindow().getDecorView().getSystemUiVisibility());
						dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

					}
				});
			}
		}));
		// Runs when storage access is granted and calls save_guestid again, which this time
		// reaches saveFile.
		receivers.add(BaseMethod.listenNotification(WecanNotification.save_guestid_permission, new ApiCallBack() {
			@Override
			public void run() {
				BaseMethod.hideProgressDialog();
				save_guestid();
			}
		}));
		// Runs when storage is refused: no image is saved, and afterAccountRetrieve is fired with
		// the stored response JSON instead of afterLoginAccount.
		receivers.add(BaseMethod.listenNotification(WecanNotification.save_guestid_reject, new ApiCallBack() {
			@Override
			public void run() {
				BaseMethod.hideProgressDialog();
				BaseMethod.fireNotification(WecanNotification.afterAccountRetrieve, resJson);
			}
		}));

		// The view must exist before the delayed permission check; that check runs on the main
		// handler 500 ms after construction.
		initViews();
		BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions((Activity)getContext(), new String[]{
							Manifest.permission.READ_PHONE_STATE
					}, ApiRequest.sdkuser_login_account);
				}
			}
		}, 500);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		for (BroadcastReceiver receiver: receivers) {
			BaseMethod.removeReceiver(receiver);
		}
	}

	/**
	 * Defaults to "tw"; changeCountryCode(String) updates it, and it is sent with the login
	 * request and stored with a saved account.
	 */
	String countryCode = "tw";
	/**
	 * Set by apiCallBack on success, then read by the notifications and by saveFile after the
	 * dialogs and permission prompts resolve.
	 */
	String resJson;
	String guestid;
	/**
	 * Called before each login request. Checked stores the current mobile, password and
	 * countryCode; unchecked overwrites the stored account with blank values and "tw".
	 */
	private void savePassword(){
		DbManager.getInstance(BaseMethod.getContext()).updateSavepassword(view.getSavePwd().isChecked());
		if (!view.getSavePwd().isChecked()){
			DbManager.getInstance(getContext()).updateAccount(null,null,"","", "tw");
		}
		if (view.getSavePwd().isChecked()){
			DbManager.getInstance(getContext()).updateAccount(null,"account",
					view.getMobile().getText().toString(),
					view.getPassword().getText().toString(), countryCode);
		}
	}
	/**
	 * Handles the login response on the main thread and clears the progress dialog first. An error
	 * shows a generic alert, another status shows the server's message, and anything else is
	 * treated as success.
	 */
	ApiCallBack<Response> apiCallBack = new ApiCallBack<Response>() {
		@Override
		public void run() {
			BaseMethod.getMainUiHandler().post(new Runnable() {
				@Override
				public void run() {
					clicking = false;
					BaseMethod.hideProgressDialog();
					Log.w("provision","after api");
					Response res = getReturnObject();
					if (res.isError() ){
						BaseMethod.getAlertDialog(getContext(), "錯誤", "無法登入，請稍後再試");
					}else if (res.isError()){
						BaseMethod.getAlertDialog(getContext(), "錯誤", "登入發生異常，請稍後再試");
					}else if (res.isOtherStatus()){
						Log.e("provision","guest status:"+res.getStatus());
						BaseMethod.getAlertDialog(getContext(), "錯誤", res.getMessage());
					}else {
						String account = "";
						// A numeric account is cast to long before turning it into text, so
						// 12345.0 becomes "12345" and not "12345.0".
						Object acc = res.getInfo().get("account");
						if( acc instanceof Double)
							account = (long)(double)acc+"";
						else if( acc instanceof String)
							account = (String)acc;
						guestid = (String) res.getInfo().get("guestid");

						resJson = BaseMethod.getGson().toJson(res);

						// Any failure in the purchase inventory query is swallowed, so login still
						// completes.
						try {
							BaseMethod.getInAppBilling().getIabHelper().queryInventoryAsyncAndConsume(BaseMethod.getInAppBilling().mGotInventoryListener);
						}catch (Exception ex){

						}
						Profile.getInstance().setAccount("", account, Profile.IcanAccountType.WECAN_USER, BaseMethod.getGson().toJson(res));
						ApiRequest.getProductIdAfterLogin.run();
						// With a guestid, the user chooses: "確認" goes through save_guestid, and
						// "取消" finishes the login at once. Without one, the login finishes
						// straight away.
						if (guestid != null){
							String message = "是否儲存恢復碼？";
							BaseMethod.getAlertDialog(getContext(),  "提示", message,"確認", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									save_guestid();
								}
							} ,"取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									BaseMethod.fireNotification(WecanNotification.afterLoginAccount, resJson);
									BaseMethod.showLoginMessage();
								}
							});

						}else {
							BaseMethod.fireNotification(WecanNotification.afterLoginAccount, resJson);
							BaseMethod.showLoginMessage();
						}

					}


				}
			});
		}
	};

	/**
	 * Applies password input type and masking 300 ms after the slide-in, so the password field
	 * shows masked text.
	 */
	@Override
	public void afterSlideIn() {

		BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.getPassword().setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			view.getPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}, 300);
	}

	/**
	 * Without WRITE_EXTERNAL_STORAGE this only requests it; the save_guestid_permission or
	 * save_guestid_reject receiver goes on from there.
	 */
	void save_guestid(){
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ApiRequest.save_guestid);
			return;
		}
		// With storage granted, the image is saved first, then the login is announced.
		saveFile();
		BaseMethod.fireNotification(WecanNotification.afterLoginAccount, resJson);
		BaseMethod.showLoginMessage();
	}

	/**
	 * Draws guestid into a bitmap and inserts it into the gallery. Errors are only printed, so
	 * save_guestid still fires afterLoginAccount.
	 */
	void saveFile(){
		try {
			Bitmap image = BaseMethod.createGuestidImage(guestid);
			BaseMethod.insertImageIntoGallery(getContext().getContentResolver(),image,"Wecan","訪客恢復碼");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Holds the four receivers registered in the constructor; they are unregistered in back and in
	 * onDetachedFromWindow.
	 */
	private List<BroadcastReceiver> receivers = new ArrayList<>();
	@Override
	public void back() {
		super.back();

		for (int i = 0; i < receivers.size(); i++) {
			BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
		}
	}

	@Override
	protected void resetFrame(){
		super.resetFrame();
		adjustFrame();
	}

	private void adjustFrame(){
	}
	@Override
	public void initHeaderView(){

	}

	@Override
	public void initBodyView(){

	}

	@Override
	public void initViewListener() {
		// Both the change control and the country code label open the same country picker.
		view.getChangeCountryCode().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCountryCode();
			}
		});

		view.getCountryCode().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				changeCountryCode();
			}
		});

		if (!showBack){
			view.getBack().setAlpha(0);
			view.getClose().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}else{
			view.getClose().setAlpha(0);
			view.getBack().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}

		view.getSubmit().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// When saving is enabled, toggles the checkbox and fills the country, password and mobile
		// from the stored account, if one exists.
		if (DbManager.getInstance(getContext()).getSetup().getSavepassword()){
			view.getSavePwd().toggle();
			AccountInfo ac = DbManager.getInstance(getContext()).getAccount();
			if (ac!=null){
				changeCountryCode(ac.getCountry());
				view.getPassword().setText(ac.getPassword());
				view.getMobile().setText(ac.getMobile());
			}
		}
	}

	Login view;
	/**
	 * view must be assigned before initViewListener, which reads it. The component is added to
	 * bodyViewFrame only after its listeners are set.
	 */
	private void initViews(){

		view = new Login(getContext());
		initViewListener();
		bodyViewFrame.addView(view);

		closeKeyboard();
	}

	boolean isSending;
	/**
	 * Rejects an empty mobile or password first, then a mobile that is not numeric; only input
	 * that passes both goes on to sdkuser_login_account.
	 */
	void submit(){
		if (view.getMobile().getText().length() == 0 || view.getPassword().getText().length() == 0){
			BaseMethod.getAlertDialog(getContext(), "錯誤", "請填寫手機號碼及密碼");
			return;
		}
		if (!BaseMethod.isNumeric(view.getMobile().getText().toString())){
			BaseMethod.getAlertDialog(getContext(), "錯誤", "手機號碼請填數字");
			return;
		}

		sdkuser_login_account();
	}

	/**
	 * isSending blocks repeat taps for a fixed 2 seconds, whether or not a response has arrived.
	 */
	void sdkuser_login_account(){
		if (isSending) return;

		isSending = true;
		BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isSending = false;
			}
		}, 2000);

		// Without the permission this only asks for it; the receiver for
		// sdkuser_login_account_permission sends the request once it is granted.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity)getContext(), new String[]{
					Manifest.permission.READ_PHONE_STATE
			}, ApiRequest.sdkuser_login_account);
			return;
		}

		savePassword();
		ApiRequest.sdkuser_login_account(view.getMobile().getText().toString(), view.getPassword().getText().toString(),countryCode,apiCallBack);
	}

	/**
	 * Hides the soft keyboard for both input fields.
	 */
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getMobile().getWindowToken(), 0);
		imm.hideSoftInputFromWindow(view.getPassword().getWindowToken(), 0);
	}
	/**
	 * Shows five country options; each passes its code to the String overload.
	 */
	private void changeCountryCode(){
		List<ActionSheetItem> items = new ArrayList<>();
		items.add(new ActionSheetItem("+886/台灣", new ActionSheetItem.ActionSheetItemOnClickListener() {
			@Override
			public void onClick() {
				changeCountryCode("tw");
			}
		}));
		items.add(new ActionSheetItem("+852/香港", new ActionSheetItem.ActionSheetItemOnClickListener() {
			@Override
			public void onClick() {
				changeCountryCode("hk");
			}
		}));
		items.add(new ActionSheetItem("+853/澳門", new ActionSheetItem.ActionSheetItemOnClickListener() {
			@Override
			public void onClick() {
				changeCountryCode("mc");
			}
		}));
		items.add(new ActionSheetItem("+65/新加坡", new ActionSheetItem.ActionSheetItemOnClickListener() {
			@Override
			public void onClick() {
				changeCountryCode("sg");
			}
		}));
		items.add(new ActionSheetItem("+60/馬來西亞", new ActionSheetItem.ActionSheetItemOnClickListener() {
			@Override
			public void onClick() {
				changeCountryCode("my");
			}
		}));

		ActionSheet.showWithItems(getContext(), "國碼", items);
	}

	/**
	 * Maps a code to its label, for example "hk" to "+852/香港". An unknown code still becomes
	 * countryCode but leaves the label empty.
	 */
	private void changeCountryCode(String countryCode){
		String country = "";
		if(countryCode.equals("tw")) country = "+886/台灣";
		else if(countryCode.equals("hk")) country = "+852/香港";
		else if(countryCode.equals("mc")) country = "+853/澳門";
		else if(countryCode.equals("sg")) country = "+65/新加坡";
		else if(countryCode.equals("my")) country = "+60/馬來西亞";
		this.countryCode = countryCode;
		view.getCountryCode().setText(country);
	}
}
