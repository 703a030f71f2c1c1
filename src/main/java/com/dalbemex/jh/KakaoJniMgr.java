/*
 * Bridges native game code to the Android side: account screens, login and purchase results from
 * the prirarel SDK, Facebook Graph and game-request calls, and confirmation dialogs. The private
 * constructor, reached only through sharedKakaoJniMgr, captures the activity and registers one
 * receiver per WecanNotification. Login-type receivers parse the payload with Gson into Response
 * and pass only the session string to JNI_KakaoGetLocalUserComplete, while purchase receivers
 * report codes 0, 1 or 2 to JNIHspMgr. The CPP_ entry points mostly post their work to the UI
 * thread, and outcomes return to native code through the static native JNI_ methods. The static
 * activity field is set only in the constructor, so sharedKakaoJniMgr must run before any static
 * method here, and FBCallbackManager must be assigned before SocialOnActivityResult or
 * CPP_KakaoSendMessage.
 */
package com.dalbemex.jh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.dalbemex.jh.kakao.common.MessageUtil;
import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.GameProxy;
import com.prirarel.lib.provision.Response;

import org.json.JSONObject;

public class KakaoJniMgr {

	/**
	 * Created lazily; creating it runs the constructor, which is what registers every SDK
	 * receiver, so the first sharedKakaoJniMgr call wires up all notifications.
	 */
	private static KakaoJniMgr _mySingleton = null;

	/**
	 * Static and assigned only in the constructor from HappyLifeJP_Activity.activity; every static
	 * method below dereferences it, so that activity must exist when the singleton is first
	 * created.
	 */
	private static HappyLifeJP_Activity _HappyLifeActivity = null;

	/**
	 * Not synchronized: the check-then-create assumes the first call comes from a single thread,
	 * otherwise two instances could register receivers twice.
	 */
	public static KakaoJniMgr sharedKakaoJniMgr() {
		if (_mySingleton == null) {
			_mySingleton = new KakaoJniMgr();
		}
		return _mySingleton;
	}

	static String _logTag = "---tekyu---KakaoJniMgr---";
	/**
	 * Shared through _mySingleton by SocialOnActivityResult and CPP_KakaoSendMessage; nothing in
	 * this class assigns it.
	 */
	public CallbackManager FBCallbackManager;

	private KakaoJniMgr() {

		Log.d(_logTag, " ----KakaoJniMgr---- ");
		_HappyLifeActivity = HappyLifeJP_Activity.activity;
		// Registered with an empty body, so this notification is received and has no effect.
		BaseMethod.listenReceiver(WecanNotification.assistive_displayed,
				new ApiCallBack<String>() {

					@Override
					public void run() {
					}
				});

		BaseMethod.listenReceiver(WecanNotification.afterLoginAccount,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						// Each login-type handler closes GameProxy first, then reads the payload
						// from getReturnObject and parses it with the shared Gson into Response.
						GameProxy.close();
						String jsonStr = getReturnObject();
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						String str_session = response.getSession();
						// Only the session string crosses to native code; any other fields in the
						// Response are dropped here.
						JNI_KakaoGetLocalUserComplete(str_session);
					}
				});
		BaseMethod.listenReceiver(WecanNotification.afterLoginGoogle,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						String str_session = response.getSession();
						JNI_KakaoGetLocalUserComplete(str_session);
					}
				});

		BaseMethod.listenReceiver(WecanNotification.afterLoginFacebook,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						// Logs the full raw payload under the "debug" tag before parsing.
						Log.d("debug", jsonStr);
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						String str_session = response.getSession();
						JNI_KakaoGetLocalUserComplete(str_session);
					}
				});
		BaseMethod.listenReceiver(WecanNotification.afterLoginGuest,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						Log.d("debug", jsonStr);
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						String str_session = response.getSession();
						JNI_KakaoGetLocalUserComplete(str_session);
					}
				});

		BaseMethod.listenReceiver(WecanNotification.afterRegister,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						Log.d("debug", jsonStr);
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						String str_session = response.getSession();
						JNI_KakaoGetLocalUserComplete(str_session);
					}
				});
		// Bind results are parsed, but nothing is forwarded to native code. Validation and
		// retrieve results end a login, so they pass the session on like the login receivers.
		BaseMethod.listenReceiver(WecanNotification.afterAccountBind,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
					}
				});

		BaseMethod.listenReceiver(WecanNotification.afterMobileValidation,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						JNI_KakaoGetLocalUserComplete(response.getSession());
					}
				});

		// Success path: the payload is read but not parsed, and native code gets result code 0
		// with five empty strings.
		BaseMethod.listenReceiver(WecanNotification.afterPurchase,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String returnObject = getReturnObject();
						JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(0, "",
								"", "", "", "");
					}
				});

		BaseMethod.listenReceiver(WecanNotification.afterAccountRetrieve,
				new ApiCallBack<String>() {

					@Override
					public void run() {
						GameProxy.close();
						String jsonStr = getReturnObject();
						Response response = BaseMethod.getGson().fromJson(
								jsonStr, Response.class);
						JNI_KakaoGetLocalUserComplete(response.getSession());
					}
				});
		// Failure reports code 2 and cancel reports code 1, so the mapping is 0 success, 1 cancel,
		// 2 failure; unlike success, these two skip GameProxy.close.
		BaseMethod.listenReceiver(WecanNotification.afterFailedPurchase,
				new ApiCallBack() {

					@Override
					public void run() {
						JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(2, "",
								"", "", "", "");
					}
				});

		BaseMethod.listenReceiver(WecanNotification.afterCancelPurchase,
				new ApiCallBack() {

					@Override
					public void run() {
						JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(1, "",
								"", "", "", "");
					}
				});
		// This and the next three receivers are registered with empty bodies, so logout,
		// member-center and SDK-close notifications cause no action here.
		BaseMethod.listenReceiver(WecanNotification.afterLogout,
				new ApiCallBack() {

					@Override
					public void run() {
					}
				});
		BaseMethod.listenReceiver(
				WecanNotification.afterCancelMemberCenterBindAccount,
				new ApiCallBack() {

					@Override
					public void run() {
					}
				});
		BaseMethod.listenReceiver(WecanNotification.afterCloseMemberCenter,
				new ApiCallBack() {

					@Override
					public void run() {
					}
				});
		BaseMethod.listenReceiver(WecanNotification.afterCloseSDK,
				new ApiCallBack() {

					@Override
					public void run() {
					}
				});

		// The four games_ receivers below only log; none of them notifies native code.
		BaseMethod.listenReceiver(WecanNotification.games_login_success,
				new ApiCallBack() {

					@Override
					public void run() {
						Log.d("debug", "login success");
					}
				});
		BaseMethod.listenReceiver(WecanNotification.games_login_failed,
				new ApiCallBack() {

					@Override
					public void run() {
						Log.d("debug", "login failed");
					}
				});
		BaseMethod.listenReceiver(WecanNotification.games_logout_success,
				new ApiCallBack() {

					@Override
					public void run() {
						Log.d("debug", "loout success");
					}
				});
		BaseMethod.listenReceiver(WecanNotification.games_logout_failed,
				new ApiCallBack() {

					@Override
					public void run() {
						Log.d("debug", "logout failed");
					}
				});
	}

	/**
	 * Posts to the UI thread and forwards the result to FBCallbackManager, so Facebook dialogs
	 * registered on that manager, such as the game request dialog in CPP_KakaoSendMessage, receive
	 * their outcome.
	 */
	public void SocialOnActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_mySingleton.FBCallbackManager.onActivityResult(requestCode,
						resultCode, data);
			}
		});
	}

	/** Redirect From Cpp Start */
	public static boolean CPP_KakaoLogInChk() {
		// 檢查是否已經登入
		return AccessToken.getCurrentAccessToken() != null;
	}

	/**
	 * Opens the SDK account screen. The resulting session arrives later through one of the
	 * afterLogin, afterRegister, afterAccountRetrieve or afterMobileValidation receivers.
	 */
	public static void CPP_KakaoLogIn() {
		Log.d("HLKakaoJniMgr", "StartkakaoLogin");

		// Posted to the UI thread, so this returns to native code before the screen opens; the
		// session arrives later through a receiver.
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 開啟賬號管理界面
				GameProxy.openLandingAct(_HappyLifeActivity, true);
			}
		});
	}

	/**
	 * Confirm logs out through GameProxy and then reports JNI_KakaoLogoutComplete; cancel only
	 * dismisses, so native code hears nothing on cancel.
	 */
	public static void CPP_KakaoLogOutAlert() {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Log.d("gotoGuestAlert", "gotoGuestAlert");
				// Built with the activity as context, which is why it runs inside runOnUiThread.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						_HappyLifeActivity);
				builder.setTitle("\u901a\u77e5");
				builder.setMessage("\u662f\u5426\u7d50\u675f\u4e26\u767b\u51fa\u904a\u6232?");
				builder.setPositiveButton("\u78ba\u8a8d",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 執行登出
								GameProxy.logout(_HappyLifeActivity);
								// 結束遊戲
								KakaoJniMgr.JNI_KakaoLogoutComplete();
							}
						});
				builder.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();

			}
		});

	}

	/**
	 * Confirm sends an asynchronous Graph request for the current access token, switched to DELETE
	 * with an empty permissions parameter; cancel only dismisses the dialog.
	 */
	public static void CPP_KakaoUnregisterAlert() {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(_logTag, "----CPP_KakaoUnregister()---");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						_HappyLifeActivity);
				builder.setTitle("\u304a\u77e5\u3089\u305b");
				builder.setMessage("\u9000\u4f1a\u306e30\u65e5\u5f8c\u306b\u30b2\u30fc\u30e0\u30c7\u30fc\u30bf\u304c\u524a\u9664\u3055\u308c\u307e\u3059\u3002");
				builder.setPositiveButton("\u78ba\u8a8d",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								/* Facebook連携を解除 */
								GraphRequest request = GraphRequest
										.newMeRequest(
												AccessToken
														.getCurrentAccessToken(),
												new GraphRequest.GraphJSONObjectCallback() {
													// onCompleted ignores object and response and always
													// reports JNI_KakaoUnregisterComplete, so native
													// code gets the same call whatever the request
													// returned.
													@Override
													public void onCompleted(
															JSONObject object,
															GraphResponse response) {
														/**
														 * 退会完了
														 */

														KakaoJniMgr
																.JNI_KakaoUnregisterComplete();
													}
												});
								// Parameters and the HTTP method must be set before executeAsync,
								// which sends the request in the background and calls onCompleted
								// later.
								Bundle parameters = new Bundle();
								parameters.putString("permissions", "");
								request.setParameters(parameters);
								request.setHttpMethod(HttpMethod.DELETE);
								request.executeAsync();
							}
						});
				builder.setNegativeButton("\u53d6\u308a\u6d88\u3059",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * logOut always runs on the Facebook LoginManager; logout true also reports
	 * JNI_KakaoLogoutComplete, false signs out silently. Unlike the alert's confirm path, this
	 * does not call GameProxy.logout.
	 */
	public static void CPP_KakaoLogOut(final boolean logout) {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
				if (logout) {
					KakaoJniMgr.JNI_KakaoLogoutComplete();
				}
			}
		});
	}

	/**
	 * Sends the same Graph DELETE request as the confirm button of CPP_KakaoUnregisterAlert,
	 * without asking the user first.
	 */
	public static void CPP_KakaoUnregister() {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GraphRequest request = GraphRequest
						.newMeRequest(
								AccessToken.getCurrentAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										/**
										 * 退会完了
										 */
										KakaoJniMgr
												.JNI_KakaoUnregisterComplete();

									}
								});
				Bundle parameters = new Bundle();
				parameters.putString("permissions", "");
				request.setParameters(parameters);
				request.setHttpMethod(HttpMethod.DELETE);
				request.executeAsync();
			}
		});

	}

	private static void CPP_KakaoGetLocalUser(int callType) {
	}

	/**
	 * Reports completion at once without adding any entries through the friend-list native
	 * methods, so native code receives an empty list.
	 */
	public static void CPP_KakaoGetFrienList() {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 無法取得好友列表
				KakaoJniMgr.JNI_KakaoGetFrienListComplete();
			}
		});
	}

	/**
	 * friendID becomes the request recipient; type is not part of the request and is only echoed
	 * back to native code with the result.
	 */
	public static void CPP_KakaoSendMessage(final String friendID,
			final String message, final int type) {

		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameRequestContent gameRequest = new GameRequestContent.Builder()
						.setMessage(message).setTo(friendID).build();

				// A new dialog is made on every call and registers its callback on the shared
				// FBCallbackManager, so its result arrives via SocialOnActivityResult.
				final GameRequestDialog requestDialogue = new GameRequestDialog(
						_HappyLifeActivity);
				requestDialogue.registerCallback(
						_mySingleton.FBCallbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {
							@Override
							public void onSuccess(GameRequestDialog.Result result) {
								Log.d("Facebook",
										"Invite was executed successfully");
								String returnMessage = "\u30e1\u30c3\u30bb\u30fc\u30b8\u306e\u9001\u4fe1\u306b\n\u6210\u529f\u3057\u307e\u3057\u305f\u3002";
								MessageUtil.alert(_HappyLifeActivity,
										returnMessage);
								// Success reports "1" and error reports "0"; onCancel only logs,
								// so after a cancel native code gets no completion call.
								KakaoJniMgr.JNI_KakaosendMessageComplete("1",
										type, friendID);
							}

							@Override
							public void onError(FacebookException error) {
								Log.d("Facebook",
										"an error occurred in invitement");
								error.printStackTrace();
								// getLocalizedMessage can be null, so an empty string is used to
								// keep the alert text non-null.
								String s = "";
								if (error.getLocalizedMessage() != null)
									s = error.getLocalizedMessage();
								MessageUtil.alert(_HappyLifeActivity, s);
								KakaoJniMgr.JNI_KakaosendMessageComplete("0",
										type, friendID);
							}

							@Override
							public void onCancel() {
								Log.d("Facebook", "Invite was canceled");
							}
						});
				requestDialogue.show(gameRequest);
			}
		});
	}

	/**
	 * Shows an informational alert only; no native callback follows.
	 */
	public static void CPP_KakaoSendMessageInfoAlert() {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String returnMessage = "FB\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1\u9593\u9694\u306f\uff11\u5206\u3067\u3059\uff01";
				MessageUtil.alert(_HappyLifeActivity, "\u304a\u77e5\u3089\u305b", returnMessage);
			}
		});

	}

	/** Redirect From Cpp End */

	public void kakaoAccessTokenSet(String accessToken, String refreshToken) {
		// An instance method, unlike the static entry points, so callers need the singleton; both
		// tokens are forwarded as given, on the caller's thread.
		JNI_KakaoAccessTokenComplete(accessToken, refreshToken);

	}

	/**
	 * Unlike the CPP_ methods, this does not post to the UI thread itself; MessageUtil shows the
	 * dialog there. Only confirm notifies native code.
	 */
	public static void kakaoGuestLoginAlert() {

		// 當ゲストログイン時は、以下の文章を表示
		// 「ゲストログインした場合、プレイデータが失われる可能性がございます。
		// ご注意ください。
		// ＊運営事務局では、Facebookログインを推奨しております。」

		MessageUtil
				.alertWithSelection(
						_HappyLifeActivity,
						"\u304a\u77e5\u3089\u305b",
						"\u300c\u30b2\u30b9\u30c8\u30ed\u30b0\u30a4\u30f3\u3057\u305f\u5834\u5408\u3001\u30d7\u30ec\u30a4\u30c7\u30fc\u30bf\u304c\u5931\u308f\u308c\u308b\u53ef\u80fd\u6027\u304c\u3054\u3056\u3044\u307e\u3059\u3002\n"
								+ "\u3054\u6ce8\u610f\u304f\u3060\u3055\u3044\u3002\n\uff0a\u904b\u55b6\u4e8b\u52d9\u5c40\u3067\u306f\u3001Facebook\u30ed\u30b0\u30a4\u30f3\u3092\u63a8\u5968\u3057\u3066\u304a\u308a\u307e\u3059\u3002\u300d",
						"\u78ba\u8a8d", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								KakaoJniMgr.JNI_KakaoGuestLoginComplete();
							}
						}, "\u53d6\u6d88",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("HappyLifeJP", "GuestLogin was canceled");
							}
						});

	}

	/**
	 * Unlike kakaoGuestLoginAlert, both buttons reach native code: confirm calls
	 * JNI_LoginAlertConfirm and cancel calls JNI_LoginAlertCancel. Like that method, it leaves the
	 * UI thread hop to MessageUtil.
	 */
	public static void kakaoLoginAlert() {
		MessageUtil
				.alertWithSelection(
						_HappyLifeActivity,
						"\u304a\u77e5\u3089\u305b",
						"\u30bb\u30fc\u30d6\u3055\u308c\u3066\u3044\u308b\u30d7\u30ec\u30a4\u30c7\u30fc\u30bf\u304c\u6709\u308a\u307e\u305b\u3093\u3002\nfacebook\u3092\u5229\u7528\u3057\u3066\u30b2\u30fc\u30e0\u3092\u59cb\u3081\u307e\u3059\u304b?",
						"\u78ba\u8a8d", // 确定
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								KakaoJniMgr.JNI_LoginAlertConfirm();
							}
						}, "\u53d6\u6d88", // 取消
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d("HappyLifeJP", "Login was canceled");
								KakaoJniMgr.JNI_LoginAlertCancel();
							}
						});
	}

	/**
	 * Calls showAD on the activity from the UI thread; no result is reported back to native code
	 * from here.
	 */
	public static void ShowVideoAD() {
		_HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_HappyLifeActivity.showAD();
			}
		});
	}

	/**
	 * str_id is passed unchanged to GameProxy.showShortCut on the UI thread.
	 */
	public static void ShowShortCut(final String str_id) {

		KakaoJniMgr._HappyLifeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameProxy.showShortCut(_HappyLifeActivity, str_id);
			}
		});

	}

	/** Redirect to Cpp Start */
	public static native void JNI_KakaoAddGameFriendList(String accessToken,
			String name, String nickName, String profile_image_url);

	public static native void JNI_KakaoAddGeneralFriendList(String accessToken,
			String name, String nickName, String profile_image_url);

	public static native void JNI_KakaoGetFrienListComplete();

	/**
	 * The JNI_ methods are implemented in the loaded native library; a missing or mismatched
	 * native symbol raises UnsatisfiedLinkError at the first call.
	 */
	public static native void JNI_KakaoAccessTokenComplete(String accessToken,
			String refreshToken);

	public static native void JNI_KakaoLogInSuccess();

	public static native void JNI_KakaoLogoutComplete();

	public static native void JNI_KakaoUnregisterComplete();

	public static native void JNI_KakaoGetLocalUserComplete(String str_session);

	public static native void JNI_KakaoGuestLoginComplete();

	public static native void JNI_LoginAlertConfirm();

	public static native void JNI_LoginAlertCancel();

	/**
	 * result is the string "1" or "0" set by CPP_KakaoSendMessage, and type and friendID are the
	 * values native code passed in.
	 */
	public static native void JNI_KakaosendMessageComplete(String result,
			int type, String friendID);

	/** Redirect to Cpp Finish */

}
