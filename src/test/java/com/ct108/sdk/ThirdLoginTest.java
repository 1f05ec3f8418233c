/*
 * Drives the third-party login flow under Robolectric against a local AccountServer, and
 * ThirdAppAuth chooses the account the app returns. Requests run on real threads, so settle sleeps
 * and idles the main looper until loading closes or the box fills. setUp puts back the static
 * state that the tests change.
 */
package com.ct108.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.callback.VerifyThirdInfoCallBack;
import com.ct108.sdk.identity.ThirdLogin.ThirdInfoVerifyHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginWay;
import com.ct108.sdk.identity.ThirdLogin.ThirdUserInfoHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.stub.AccountServer;
import com.ct108.sdk.stub.ThirdAppAuth;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** As a game starts: WeChat registered and installed, user 1001 with nothing bound, the app as wx-alice. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
	/**
	 * The server is static, so one server on one port serves every test; each test clears only its
	 * binds.
	 */
	static final AccountServer server = new AccountServer();
	static String url;
	final int user = 1001;
	/**
	 * Callbacks write their results here, and settle(box) waits until no slot is null.
	 */
	Object[] box = new Object[1];
	Activity activity;

	@Before
	public void setUp() throws Exception {
		if (url == null) {
			url = server.start();
		}
		server.binds.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// init runs again in each test because Robolectric builds a new Activity. Some tests also
		// point the URL at port 1, where connecting fails.
		CT108SDKManager.getInstance().init(activity, url);
		ThirdLoginHelper.addThirdLoginWay(new ThirdLoginWay(11, "wx-app", "com.tencent.mm"));
		PackageInfo app = new PackageInfo();
		app.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(app);
		ProfileManager.getInstance().getUserProfile().setUserId(user);
		ThirdAppAuth.accounts.put("com.tencent.mm", "wx-alice");
		// A game has one application: the helper is made anew for this test's.
		Field helper = ThirdInfoVerifyHelper.class.getDeclaredField("singleton");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Runs the main looper until loading closes or, given a box, it is full. */
	static void settle(Object[] box) throws InterruptedException {
		// The loop sleeps 5 ms for at most 1000 rounds. A request that never answers ends the wait
		// after about 5 seconds, and the assertions then fail.
		int tries = 0;
		Dialog loading;
		// Without a box, the loop goes on while the latest dialog is a ProgressDialog that is
		// showing. With a box, it goes on while any slot is null.
		do {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
			loading = ShadowDialog.getLatestDialog();
		} while (++tries < 1000 && (box == null ? loading instanceof ProgressDialog && loading.isShowing() : Arrays.asList(box).contains(null)));
	}

	void verify(int userType) throws InterruptedException {
		ThirdInfoVerifyHelper.getInstance().verifyThirdInfo(userType, new VerifyThirdInfoCallBack() {
			@Override
			public void onSuccess(ThirdUserInfo thirdUserInfo) {
				box[0] = thirdUserInfo.getNickName();
			}
		});
		// This waits on loading, not on the box, because a failed verify leaves box[0] empty.
		settle(null);
	}

	static void clickInHintDialog(String content, int button) throws InterruptedException {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains(content));
		// The click may start a request, so settle follows it.
		dialog.getButton(button).performClick();
		settle(null);
	}

	void obtain() throws InterruptedException {
		ThirdUserInfoHelper.getInstance().obtainThirdUserInfo(11, new ObtainThirdUserInfoCallBack() {
			@Override
			public void onSuccess(ThirdUserInfo thirdUserInfo) {
				// Success writes, for example, "11 wx-alice"; failure writes the code and message,
				// for example "-1 网络请求失败".
				box[0] = thirdUserInfo.getUserType() + " " + thirdUserInfo.getNickName();
			}

			@Override
			public void onFaile(int resultCode, String msg) {
				box[0] = resultCode + " " + msg;
			}
		});
		settle(box);
	}

	/**
	 * Each call gets its own slot, so answers from parallel threads can be checked apart.
	 */
	MCallBack nickNameInto(final int index) {
		return new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String msg, HashMap<String, Object> data) {
				box[index] = data.get("NickName");
			}
		};
	}

	@Test
	public void firstVerifyBindsTheAppsAccount() throws Exception {
		// Nothing is bound and the app gives wx-alice, so verify binds that account to user 1001
		// on the server and reports it as the nickname.
		verify(11);
		assertEquals("wx-alice", box[0]);
		assertEquals("wx-alice", server.binds.get("11_" + user));
	}

	@Test
	public void switchAccountDialogCancelsOrLogsInAsTheAccountsUser() throws Exception {
		// wx-alice belongs to user 1002, so verifying as 1001 asks whether to switch. Left cancels
		// with a toast, and right logs in as 1002.
		server.binds.put("11_" + (user + 1), "wx-alice");
		String content = "绑定了其他账号";
		verify(11);
		clickInHintDialog(content, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("操作取消", ShadowToast.getTextOfLatestToast());
		verify(11);
		clickInHintDialog(content, AlertDialog.BUTTON_POSITIVE);
		assertEquals(user + 1, ProfileManager.getInstance().getUserProfile().getUserId());
	}

	@Test
	public void updateDialogShowsAgainWhenTheLoginFails() throws Exception {
		server.binds.put("11_" + user, "wx-alice");
		// User 1001 holds wx-alice but the app now gives wx-bob. Confirming the mismatch dialog
		// tries a login that fails, since wx-bob is bound to no one, so the dialog comes back and
		// left keeps user 1001.
		ThirdAppAuth.accounts.put("com.tencent.mm", "wx-bob");
		String content = "与当前账号绑定的不一致";
		verify(11);
		clickInHintDialog(content, AlertDialog.BUTTON_POSITIVE);
		clickInHintDialog(content, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(user, ProfileManager.getInstance().getUserProfile().getUserId());
	}

	@Test
	public void boundUserIsRenewedOnceThenServedFromCache() throws Exception {
		server.binds.put("11_" + user, "wx-alice");
		// The first verify renews and saves the cache time. So the second verify still reports
		// wx-alice, even though the app now gives wx-bob.
		verify(11);
		assertEquals("wx-alice", box[0]);
		box[0] = null;
		ThirdAppAuth.accounts.put("com.tencent.mm", "wx-bob");
		verify(11);
		assertEquals("wx-alice", box[0]);
	}

	@Test
	public void verifyFailuresShowWhatWentWrong() throws Exception {
		// The toasts come in this order: type 12 unsupported, a missing account cancels, the
		// server rejects an empty code, port 1 is unreachable, and WeChat has been removed.
		verify(12);
		assertEquals("QQ未安装或版本过低", ShadowToast.getTextOfLatestToast());
		ThirdAppAuth.accounts.remove("com.tencent.mm");
		verify(11);
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		ThirdAppAuth.accounts.put("com.tencent.mm", "");
		verify(11);
		assertEquals("授权失败，请重试", ShadowToast.getTextOfLatestToast());
		CT108SDKManager.getInstance().init(activity, "http://localhost:1/");
		verify(11);
		assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
		verify(11);
		assertEquals("微信未安装或版本过低", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void obtainGivesTheBoundAccount() throws Exception {
		server.binds.put("11_" + user, "wx-alice");
		obtain();
		assertEquals("11 wx-alice", box[0]);
	}

	@Test
	public void obtainFailsWithTheServersAnswer() throws Exception {
		obtain();
		// The server's status 1 and its message pass straight through. With port 1, IntentUtil
		// reports -1.
		assertEquals("1 未绑定该账号", box[0]);
		box[0] = null;
		CT108SDKManager.getInstance().init(activity, "http://localhost:1/");
		obtain();
		assertEquals("-1 网络请求失败", box[0]);
	}

	@Test
	public void answersGoToTheCallbackOfTheirType() throws Exception {
		// Two requests are in flight at once, and each answer must reach the callback passed with
		// it.
		ThirdLoginHelper.addThirdLoginWay(new ThirdLoginWay(12, "qq-app", "com.tencent.mobileqq"));
		server.binds.put("11_" + user, "wx-alice");
		server.binds.put("12_" + user, "qq-bob");
		box = new Object[2];
		ThirdUserInfoHelper.getInstance().getThirdUserInfo(11, nickNameInto(0));
		ThirdUserInfoHelper.getInstance().getThirdUserInfo(12, nickNameInto(1));
		settle(box);
		assertEquals("[wx-alice, qq-bob]", Arrays.toString(box));
	}

	@Test
	public void cacheTimeCountsFor720HoursForItsUserAndTypeOnly() {
		ThirdInfoVerifyHelper helper = ThirdInfoVerifyHelper.getInstance();
		assertTrue(helper.isTokenExpired(11));
		helper.setThirdUserType(11);
		helper.saveCurrentTimeMillis();
		assertFalse(helper.isTokenExpired(11));
		// The time is kept per type and per user: type 12 stays expired, and switching to user
		// 1002 makes type 11 expired again.
		assertTrue(helper.isTokenExpired(12));
		ProfileManager.getInstance().getUserProfile().setUserId(user + 1);
		assertTrue(helper.isTokenExpired(11));
		SharedPreferences saved = activity.getSharedPreferences("user_token", 0);
		// The time is written under the key 11_1002 in user_token. One minute inside 720 hours
		// counts as fresh, and 720 hours ago counts as expired. 720 * 3600000L = 2,592,000,000 ms,
		// which exceeds int's 2,147,483,647, so the product must be a long.
		saved.edit().putLong("11_" + (user + 1), System.currentTimeMillis() - 720 * 3600000L + 60000).commit();
		assertFalse(helper.isTokenExpired(11));
		saved.edit().putLong("11_" + (user + 1), System.currentTimeMillis() - 720 * 3600000L).commit();
		assertTrue(helper.isTokenExpired(11));
	}
}
