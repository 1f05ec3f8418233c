/*
 * Checks a third-party (WeChat or QQ) account and hands its user info to a
 * VerifyThirdInfoCallBack. verifyThirdInfo shows a loading indicator and checks that the login way
 * is supported. It then asks ThirdBindHelper whether the account is bound. An unbound account is
 * bound, a bound one with a stale timestamp has its authorization refreshed, and otherwise the
 * info is fetched directly. Every success path ends in enterFriendRoomSuccess; failures end in
 * showError, which closes loading and shows a toast. callback, userType and mThirdBindHelper are
 * overwritten by each verifyThirdInfo call on the shared singleton, so the private steps and
 * dialogs act on the latest call.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.IsBindThirdAccountCallBack;
import com.ct108.sdk.callback.VerifyThirdInfoCallBack;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.identity.ui.HintDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.JsonUtil;
import com.ct108.sdk.util.LoadingUtil;
import com.ct108.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;

public class ThirdInfoVerifyHelper {
	private static ThirdInfoVerifyHelper singleton;
	/**
	 * Dialog kinds handed to the switch-account listener, so a failed switch re-shows the same
	 * dialog.
	 */
	private final int BIND_HINTDIALOG_TYPE = 1;
	private final int UPDATE_HINTDIALOG_TYPE = 2;
	/**
	 * Result codes for a third-party account that is tied to a different account; they lead to the
	 * switch-account dialogs.
	 */
	private final int BIND_FAILED_DIFFER_ACCOUNT = 32207;
	private final int UPDATE_FAILED_DIFFER_ACCOUNT = 32701;
	
	public static final int DEF_THIRD_USERINFO_EXPIRESIN = 720; // 第三方用户信息缓存失效时间(h)
	/**
	 * Timestamp read when none is saved, so the elapsed time becomes the whole epoch offset and
	 * the entry counts as expired.
	 */
	private static final long DEF_VALUE = 0L;
	/**
	 * Static, but assigned only in the private constructor, so it is unset until getInstance has
	 * run once.
	 */
	private static SharedPreferences 	mSharedPreferences = null;

	
	private UserLoginHelper mUserLoginHelper;
	private VerifyThirdInfoCallBack callback;
	private ThirdBindHelper mThirdBindHelper;
	private int userType;
	public static final int USERTYPE_WECHAT = 11;
	/**
	 * Key prefix used by saveCurrentTimeMillis; it stays empty until setThirdUserType is called,
	 * while getCurrentToken takes its type as a parameter instead.
	 */
	private String thirdUserType ="";
	
	public void setThirdUserType(int thirdUserType) {
		this.thirdUserType = String.valueOf(thirdUserType);
	}

	private ThirdInfoVerifyHelper() {
		mSharedPreferences = CT108SDKManager.getInstance().getApplicationContext().getSharedPreferences("user_token", Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance lazily, re-checking under the class lock so that concurrent first calls
	 * build only one.
	 */
	public static ThirdInfoVerifyHelper getInstance() {
		if (singleton == null) {
			synchronized (ThirdInfoVerifyHelper.class) {
				if (singleton == null) {
					singleton = new ThirdInfoVerifyHelper();
				}
			}
		}
		return singleton;
	}
	
	public long getMaxToken(){
		// Turns the configured lifetime in hours into milliseconds: 720 h × 3,600,000 =
		// 2,592,000,000 ms.
		return CT108SDKManager.getInstance().getServeConfig().getThirdUserInfoExpiresIn() * 60 * 60 * 1000L;
	}

	public void verifyThirdInfo(final int userType, VerifyThirdInfoCallBack callback) {
		showLoading();
		this.callback = callback;
		this.userType = userType;
		// A fresh bind helper per call; the switch-account listener later reads its auth info.
		mThirdBindHelper = new ThirdBindHelper(CT108SDKManager.getInstance().getTopContext());
		// An unsupported way reports WeChat for type 11 and QQ for any other type.
		if (!ThirdLoginHelper.isThirdLoginWaySupported(CT108SDKManager.getInstance().getTopContext(), userType)) {
			if (userType == USERTYPE_WECHAT) {
				showError("微信未安装或版本过低");
			} else {
				showError("QQ未安装或版本过低");
			}
		} else {
			mThirdBindHelper.isBindThirdAccount(userType, new IsBindThirdAccountCallBack() {

				@Override
				public void onSuccess(boolean isBind) {
					// Bound accounts re-authorize only when the cache age has reached the
					// lifetime; unbound accounts go through binding.
					if (isBind) {
						if (isTokenExpired(userType)) {
							updateAuthInfo();
						} else {
							getThirdInfo();
						}
					} else {
						bindThirdAccount();
					}
				}

				@Override
				public void onFaile(int resultCode, String msg) {
					showError("操作失败，请重试");
				}
			});
		}
	}

	private void getThirdInfo() {
		ThirdUserInfoHelper.getInstance().getThirdUserInfo(userType, new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				LogUtil.i("Lzq", "getThirdInfo data： " + data.toString());
				if (resultCode == 0) {
					enterFriendRoomSuccess(data);
				} else {
					showError("操作失败，请重试");
				}
			}
		});
	}

	private void updateAuthInfo() {
		mThirdBindHelper.updateAuthInfo(userType, new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				LogUtil.i("Lzq", "updateAuthInfo resultCode： " + resultCode);
				// -4 is shown as an authorization cancel; the different-account code closes
				// loading first, because the dialog replaces the indicator.
				if (resultCode == -4) {
					showError("授权取消");
				} else if (resultCode == UPDATE_FAILED_DIFFER_ACCOUNT) {
					closeLoading();
					showHintDialogForUpdate();
				} else if (resultCode == 0) {
					enterFriendRoomSuccess(data);
				} else if (msg == "授权失败" || msg.endsWith("授权失败")) {
					showError("授权失败，请重试");
				} else {
					showError("操作失败，请重试");
				}
			}
		});
	}
	
	/**
	 * Example: saved 10 h ago with a 720 h limit gives 36,000,000 < 2,592,000,000, which is not
	 * expired.
	 */
	public boolean isTokenExpired(int userType){
		LogUtil.i("Lzq", "maxToken()： " + getMaxToken());
		LogUtil.i("Lzq", "getCurrentToken()： " + getCurrentToken(userType));
		return getCurrentToken(userType) >= getMaxToken();
	}

	private void bindThirdAccount() {
		mThirdBindHelper.bindThirdAccount(userType, new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				LogUtil.i("Lzq", "bindThirdAccount resultCode： " + resultCode);
				LogUtil.i("Lzq", "bindThirdAccount msg： " + msg);
				if (resultCode == -4) {
					showError("授权取消");
				} else if (resultCode == BIND_FAILED_DIFFER_ACCOUNT) {
					closeLoading();
					showHintDialogForBind();
				} else if (resultCode == 0) {
					enterFriendRoomSuccess(data);
				} else if (msg == "授权失败" || msg.endsWith("授权失败")) {
					showError("授权失败，请重试");
				} else {
					showError("绑定失败，请重试");
				}
			}
		});
	}

	public void showHintDialogForUpdate() {
		String content;
		if (userType == USERTYPE_WECHAT) {
			content = "检测到您的微信与当前账号绑定的不一致，继续使用该微信会切换账号，是否切换？";
		} else {
			content = "检测到您的QQ与当前账号绑定的不一致，继续使用该QQ会切换账号，是否切换？";
		}
		HintDialog hintDialog = new HintDialog(CT108SDKManager.getInstance().getTopContext(), new OnSwitchAccountHintDialogListener(UPDATE_HINTDIALOG_TYPE));
		hintDialog.setContent(content);
		hintDialog.setBackButtonHide();
		hintDialog.setLeftButtonString("取消");
		hintDialog.setRightButtonString("确定切换");
		hintDialog.show();
	}

	public void showHintDialogForBind() {
		String content;
		if (userType == USERTYPE_WECHAT) {
			content = "检测到您的微信绑定了其他账号，继续使用该微信会切换账号，是否切换？";
		} else {
			content = "检测到您的QQ绑定了其他账号，继续使用该QQ会切换账号，是否切换？";
		}
		HintDialog hintDialog = new HintDialog(CT108SDKManager.getInstance().getTopContext(), new OnSwitchAccountHintDialogListener(BIND_HINTDIALOG_TYPE));
		hintDialog.setContent(content);
		hintDialog.setBackButtonHide();
		hintDialog.setLeftButtonString("取消");
		hintDialog.setRightButtonString("确定切换");
		hintDialog.show();
	}
	
	/**
	 * 缓存第三方用户信息成功的时间
	 */
	public void saveCurrentTimeMillis(){
		LogUtil.i("Lzq", "saveCurrentTimeMillis key： " + (thirdUserType + "_" + ProfileManager.getInstance().getUserProfile().getUserId()));
		// The key is "<type>_<userId>", for example "11_<userId>"; commit writes synchronously.
		mSharedPreferences.edit().putLong(thirdUserType + "_" + ProfileManager.getInstance().getUserProfile().getUserId(),
                System.currentTimeMillis()).commit();
	}
	
	public long getCurrentToken(int thirdUserType) {
		LogUtil.i("Lzq", "getCurrentToken key： " + (thirdUserType + "_" + ProfileManager.getInstance().getUserProfile().getUserId()));
		// Elapsed milliseconds since the last save for this type and user.
		return System.currentTimeMillis()
				- mSharedPreferences.getLong(thirdUserType + "_" + ProfileManager.getInstance().getUserProfile().getUserId(), DEF_VALUE);
	}
	
	private void enterFriendRoomSuccess(HashMap<String, Object> data) {
		closeLoading();
		if (data == null) {
			showError("操作失败，请重试");
		} else {
			LogUtil.i("Lzq", "enterFriendRoomSuccess： " + data.toString());
			// ThirdUserID is dropped from the map before it is converted to JSON for
			// ThirdUserInfo.
			if(data.containsKey("ThirdUserID")){
				data.remove("ThirdUserID");
			}
			ThirdUserInfo mThirdUserInfo = null;
			try {
				mThirdUserInfo = new ThirdUserInfo(JsonUtil.mapToJson(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stays null only when the JSON conversion threw, which is reported as a failure
			// instead of calling the callback.
			if(mThirdUserInfo == null){
				showError("操作失败，请重试");
			}else{
				if(callback != null){
					callback.onSuccess(mThirdUserInfo);
				}
			}
		}
	}

	private void showError(String text) {
		closeLoading();
		Ct108Toast toast = Ct108Toast.makeText(CT108SDKManager.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Handles both switch-account dialogs; dialogType decides which dialog returns after a failed
	 * login.
	 */
	private class OnSwitchAccountHintDialogListener implements OnHintDialogListener {
		int dialogType = 0;

		public OnSwitchAccountHintDialogListener(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void hintDialogToShow() {
		}

		@Override
		public void hintDialogBackButtonClicked() {
		}

		@Override
		public void hintDialogLeftButtonClicked() {
			// Declining the switch closes loading and shows a cancel toast.
			showError("操作取消");
		}

		@Override
		public void hintDialogRightButtonClicked() {
			// Logs in with the auth info from the last bind or update; on a nonzero result the
			// same dialog is shown again, and on success only loading is closed here.
			showLoading();
			mUserLoginHelper = new UserLoginHelper(CT108SDKManager.getInstance().getTopContext());
			mUserLoginHelper.setLoginCompleted(new OnLoginCompletedListener() {
				@Override
				public void onLoginCompleted(int resultCode, String message, HashMap<String, Object> response) {
					closeLoading();
					if (resultCode != 0) {
						if (dialogType == BIND_HINTDIALOG_TYPE) {
							showHintDialogForBind();
						} else {
							showHintDialogForUpdate();
						}
					}
				}
			});
			mUserLoginHelper.loginByAuthInfo(mThirdBindHelper.getAuthInfo());
		}
	}

	public void showLoading() {
		// The indicator closes by itself after 5000 ms if no step closes it first.
		int timeout = 5000;
		LoadingUtil.showLoadingCloseDelayed(timeout);
	}

	public void closeLoading() {
		LoadingUtil.closeLoading();
	}
}
