/*
 * Fixes the behaviour of shared helpers: FormValidation's patterns, Code's captcha text, the body
 * and cookie header built by generateRequestParams, setSessionId after a real login, getProgress
 * and UserService's storage. The MyCookieStore fields are static, so each test's changes to them
 * are undone in restoreCookieStore after it runs. Only the login test needs the server started
 * through TestSupport.
 */
package com.hk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.hk.beldelix.Utils;
import com.hk.beldelix.lcutils.Code;
import com.hk.beldelix.lcutils.ReflectUtils;
import com.hk.jalnenex.User;
import com.hk.raltemex.URLConstants;
import com.hk.service.UserService;
import com.hk.tool.FormValidation;
import com.hk.torranor.ConfigData;
import com.hk.ui.Account.MyCookieStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the foundation carries: form checks, the captcha code, request parameters and the
 * session, the sold percent, the login signature and the stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

	private final CookieStore oldStore = MyCookieStore.cookieStore;
	private final String oldSession = MyCookieStore.SESSIONID;

	@After
	public void restoreCookieStore() {
		MyCookieStore.cookieStore = oldStore;
		MyCookieStore.SESSIONID = oldSession;
	}

	@Test
	public void formValidationBoundaries() {
		// Mobile numbers: 11 digits beginning 13 pass; 10 or 12 digits, a leading 2, a second
		// digit 2 or a letter fail.
		assertTrue(FormValidation.isMobileNO("13950000001"));
		assertFalse(FormValidation.isMobileNO("1395000000"));
		assertFalse(FormValidation.isMobileNO("139500000011"));
		assertFalse(FormValidation.isMobileNO("23950000001"));
		assertFalse(FormValidation.isMobileNO("12950000001"));
		assertFalse(FormValidation.isMobileNO("1395000000a"));

		// Login passwords: letters and digits mixed, 6 to 20 long; 5 or 21 characters, letters
		// only or digits only fail.
		assertTrue(FormValidation.isPwd("abc123"));
		assertFalse(FormValidation.isPwd("abc12"));
		assertTrue(FormValidation.isPwd("abcdefghij123456789Z"));
		assertFalse(FormValidation.isPwd("abcdefghij123456789Z0"));
		assertFalse(FormValidation.isPwd("abcdefgh"));
		assertFalse(FormValidation.isPwd("12345678"));

		// Pay passwords: exactly six digits, a leading 0 allowed.
		assertTrue(FormValidation.payPassword("012345"));
		assertFalse(FormValidation.payPassword("12345"));
		assertFalse(FormValidation.payPassword("1234567"));
		assertFalse(FormValidation.payPassword("12345a"));
	}

	@Test
	public void codeIsTheOneBehindTheLastBitmapAndRenews() {
		// Code is one shared instance whose getCode gives the text of the last bitmap drawn, four
		// letters or digits, unchanged until the next createBitmap.
		Code code = Code.getInstance();
		Bitmap first = code.createBitmap();
		assertNotNull(first);
		String text = code.getCode();
		assertTrue(text, text.matches("[A-Za-z0-9]{4}"));
		assertEquals(text, code.getCode());
		String renewed = text;
		// Up to three redraws, because a fresh random code can equal the old one by chance.
		for (int i = 0; i < 3 && renewed.equals(text); i++) {
			assertNotNull(code.createBitmap());
			renewed = code.getCode();
		}
		assertNotEquals(text, renewed);
		assertTrue(renewed, renewed.matches("[A-Za-z0-9]{4}"));
	}

	@Test
	public void requestParamsCarryBodyAndSessionCookie() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("mobile", "13950000002");
		map.put("page", "1");
		// With no session id the map goes into the body in insertion order, and no header or query
		// parameter is added.
		MyCookieStore.SESSIONID = null;
		RequestParams params = Utils.generateRequestParams(map);
		assertEquals("mobile=13950000002,page=1", join(params.bodyParams));
		assertTrue(params.queryParams.isEmpty());
		assertTrue(params.headers.isEmpty());

		// With a session id a Cookie header JSESSIONID=abc123 is added and the body stays the
		// same.
		MyCookieStore.SESSIONID = "abc123";
		params = Utils.generateRequestParams(map);
		assertEquals("mobile=13950000002,page=1", join(params.bodyParams));
		assertEquals("Cookie=JSESSIONID=abc123", join(params.headers));
	}

	/** A real login signed with getJoy, then setSessionId keeps the client's cookies and the session id. */
	@Test
	public void joyIsAcceptedByLoginAndSessionIsKept() throws Exception {
		TestSupport.startServer();
		String mobile = "13950000003";
		TestSupport.signIn(mobile);
		// A joy made for another number is refused with code 1001, so joy is bound to the number
		// it signs.
		String refused = TestSupport.post("/joy/login.json", "mobile", mobile, "password", TestSupport.PASSWORD,
				"joy", Utils.getJoy("13950000004"), "device", "1");
		assertEquals("1001", new JSONObject(refused).getString("code"));

		// Cleared so the checks below can pass only if setSessionId filled both from this login.
		MyCookieStore.cookieStore = null;
		MyCookieStore.SESSIONID = null;
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", TestSupport.PASSWORD);
		map.put("joy", Utils.getJoy(mobile));
		map.put("device", "1");
		final HttpUtils http = new HttpUtils();
		final String[] answer = new String[1];
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.LOGIN_BYCODE_URL, Utils.generateRequestParams(map),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Utils.setSessionId(http);
						answer[0] = info.result;
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						answer[0] = "failure " + msg;
					}
				});
		// Waits until the callback has filled answer, on success or on failure.
		TestSupport.waitFor(() -> answer[0] != null);
		assertTrue(answer[0], new JSONObject(answer[0]).getBoolean("success"));
		// setSessionId keeps the client's own cookie store, the same object, and stores the
		// JSESSIONID cookie's value as SESSIONID.
		assertSame(http.getHttpClient().getCookieStore(), MyCookieStore.cookieStore);
		String sid = null;
		for (Cookie cookie : MyCookieStore.cookieStore.getCookies()) {
			if ("JSESSIONID".equals(cookie.getName())) {
				sid = cookie.getValue();
			}
		}
		assertFalse(TextUtils.isEmpty(sid));
		assertEquals(sid, MyCookieStore.SESSIONID);
	}

	@Test
	public void progressIsWholePercentAndZeroForNoTotal() {
		// Whole percent, truncated: 1 of 3 gives 33 and 30000 of 100000 gives 30; a zero total
		// gives 0 whatever the sold amount.
		assertEquals(30, Utils.getProgress(30000, 100000));
		assertEquals(33, Utils.getProgress(1, 3));
		assertEquals(100, Utils.getProgress(500, 500));
		assertEquals(0, Utils.getProgress(0, 0));
		assertEquals(0, Utils.getProgress(100, 0));
	}

	@Test
	public void userServiceRoundTripEmptyAndDelete() {
		Context context = RuntimeEnvironment.getApplication();
		// get never gives null: with nothing stored it returns a user with empty token, phone and
		// mobile.
		User nobody = UserService.get(context);
		assertNotNull(nobody);
		assertTrue(TextUtils.isEmpty(nobody.getToken()) && TextUtils.isEmpty(nobody.getTelNum()) && TextUtils.isEmpty(nobody.getMobile()));

		User user = new User();
		user.setToken("tok-5");
		user.setTelNum("13950000005");
		user.setMobile("13950000005");
		user.setUsername("name5");
		user.setStatus("1");
		user.setRealStatus("0");
		user.setBizSet("1");
		user.setHasBuyNew(true);
		// All eight fields survive save and get, the boolean included, as describe compares them.
		UserService.save(context, user);
		User back = UserService.get(context);
		assertEquals("tok-5|13950000005|13950000005|name5|1|0|1|true", describe(back));

		// After delete the stored user is empty again and the new-buyer flag false.
		UserService.delete(context);
		User gone = UserService.get(context);
		assertNotNull(gone);
		assertTrue(TextUtils.isEmpty(gone.getToken()) && TextUtils.isEmpty(gone.getTelNum()));
		assertFalse(gone.isHasBuyNew());
	}

	/** An archive another app leaves in shared storage is never loaded as the app's own code. */
	@Test
	public void reflectUtilsLoadsNoArchiveFromSharedStorage() throws Exception {
		// A small archive file is planted at this path in shared storage.
		File planted = new File(Environment.getExternalStorageDirectory(), "stlc/dex/dex.jar");
		planted.getParentFile().mkdirs();
		Files.write(planted.toPath(), new byte[] { 'P', 'K', 3, 4 });
		Object own = new Object();
		// With no archive of the app's own, newInstance returns the given object unchanged and
		// isExists stays false.
		assertSame(own, ReflectUtils.newInstance(RuntimeEnvironment.getApplication(), own, new Class<?>[0]));
		assertFalse("the app's own folder has no archive", ReflectUtils.isExists);
	}

	/**
	 * Joins pairs as name=value with commas, the form the checks above compare.
	 */
	private static String join(Iterable<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : pairs) {
			sb.append(sb.length() == 0 ? "" : ",").append(p.getName()).append('=').append(p.getValue());
		}
		return sb.toString();
	}

	/**
	 * Joins the eight fields with | in a fixed order so one assert compares them all.
	 */
	private static String describe(User u) {
		return u.getToken() + "|" + u.getTelNum() + "|" + u.getMobile() + "|" + u.getUsername() + "|" + u.getStatus() + "|"
				+ u.getRealStatus() + "|" + u.getBizSet() + "|" + u.isHasBuyNew();
	}
}
