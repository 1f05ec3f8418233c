/*
 * Requests the current third-party user's info through IdentityManager and receives the reply as
 * an Intent notification from CT108SDKReceiver. obtainThirdUserInfo parses the Intent extras
 * itself into a ThirdUserInfo. getThirdUserInfo instead stores its MCallBack in a static map keyed
 * by login type and lets IntentUtil parse the reply, which is routed by its UserType. Both methods
 * replace the receiver's single listener, so a later call redirects replies meant for an earlier
 * one.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Intent;

import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.util.IntentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前联运用户信息的Helper类
 *
 */
public class ThirdUserInfoHelper {
	/**
	 * One callback per login type; a new request for the same type replaces the earlier callback.
	 */
	private static HashMap<Integer, MCallBack> listeners = new HashMap<Integer, MCallBack>();
    private static ThirdUserInfoHelper only = new ThirdUserInfoHelper();

    public static ThirdUserInfoHelper getInstance() {
        return only;
    }
    
    private ThirdUserInfoHelper(){
    }

    public void obtainThirdUserInfo(int userType, final ObtainThirdUserInfoCallBack obtainThirdUserInfoCallBack){
    	//设置监听器
    	CT108SDKReceiver.getInstance().setGetThirdUserInfoNotificationListener(new InterNotificationListener() {
			
			@Override
			public void onReceiveNotification(Intent data) {
				try {
		        	// A notification without a response body is reported as a network failure with
		        	// code -1.
		        	if(!data.hasExtra("sdk_response_notification")){
		        		obtainThirdUserInfoCallBack.onFaile(-1, "网络请求失败");
		        	}else{
		        		boolean successFlag = data.getBooleanExtra("sdk_success_notification", false);
		        		String response = data.getStringExtra("sdk_response_notification");
		        		JSONObject responseData = new JSONObject(response);
		        		if (successFlag) {
		        			JSONObject userInfoJSON = responseData.getJSONObject("Data");
		        			ThirdUserInfo mThirdUserInfo = new ThirdUserInfo(userInfoJSON);
		        			obtainThirdUserInfoCallBack.onSuccess(mThirdUserInfo);
		        		} else {
		        			// On failure the server's StatusCode and Message are passed through
		        			// unchanged.
		        			obtainThirdUserInfoCallBack.onFaile(responseData.getInt("StatusCode"), responseData.getString("Message"));
		        		}
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing field gives code -3.
					obtainThirdUserInfoCallBack.onFaile(-3, "数据解析失败");
				}catch (NullPointerException e) {
					e.printStackTrace();
					// Also -3, for example when the Intent or its response string is null.
					obtainThirdUserInfoCallBack.onFaile(-3, "数据解析为空");
				}
			}
		});

        // The listener is registered before the request goes out, so the reply cannot arrive
        // unhandled.
        ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(userType);
        IdentityManager.getInstance().getThirdUserInfo(thirdLoginWay.getAppID(),userType);
    }
    
    public void getThirdUserInfo(int thirdLoginID, MCallBack mCallBack) {
    	listeners.put(thirdLoginID, mCallBack);
        CT108SDKReceiver.getInstance().setGetThirdUserInfoNotificationListener(new OnGetThirdUserInfoCallback());
        
        ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(thirdLoginID);
        IdentityManager.getInstance().getThirdUserInfo(thirdLoginWay.getAppID(), thirdLoginID);
	}

    private final class OnGetThirdUserInfoCallback implements
            InterNotificationListener {
        @Override
        public void onReceiveNotification(Intent intent) {
        	IntentUtil.getThirdUserInfo(intent, new MCallBack() {
				
				@Override
				public void onCompleted(int resultCode, String message, HashMap<String, Object> response) {
					// Replies without UserType are dropped and reach no callback.
					if(response.containsKey("UserType"))
					{
						int thirdLoginID = (Integer)response.get("UserType");
						listeners.get(thirdLoginID).onCompleted(resultCode, message, response);
					}
				}
			});
        }
    }
}
