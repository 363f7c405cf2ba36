/*
 * Drives each account job through the app's own screens under Robolectric, from the splash through
 * the mine tab, and checks both the toasts each screen shows and what the server on loopback holds
 * afterwards. Every test first registers its own account with TestSupport.signIn under a mobile no
 * other test uses, so no two tests share a user. Fields are filled by setting their text, and each
 * click idles the main looper. Screens are reached only through TestSupport.follow, which takes
 * the next intent the given screen started. Server-side results are checked by posting to it
 * directly: a login, the user index, and an invest tender whose error codes show a refused pay
 * password.
 */
package com.hk.ui.Account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk.TestSupport;
import com.hk.beldelix.Utils;
import com.hk.beldelix.lcutils.Code;
import com.hk.goldlc.R;
import com.hk.jalnenex.User;
import com.hk.service.UserService;
import com.hk.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the app's start through the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Every test needs the server on TestSupport.PORT before signIn, post or the app's own
	 * requests can reach it.
	 */
	@Before
	public void server() {
		TestSupport.startServer();
	}

	/** 1: the login checks in their order, the captcha renewal, the server's refusal, the links and a good login. */
	@Test
	public void login() {
		// The account stays on the server, but deleting the stored user makes the app start as a
		// visitor, so the login below runs against a real account.
		String mobile = "13930000101";
		TestSupport.signIn(mobile);
		UserService.delete(RuntimeEnvironment.getApplication());
		LoginActivity login = openLogin();

		// A ten-digit mobile fails the first check. Each later step corrects one field so that the
		// next check in order is reached: mobile, empty password, password rule, empty captcha,
		// captcha match.
		type(login, R.id.etPhone, "1393000010");
		expectToast(login, R.id.btnLogin, "请输入正确的手机号!");
		type(login, R.id.etPhone, mobile);
		expectToast(login, R.id.btnLogin, "密码不能为空!");
		// Letters only: the length is in range, but the letters-and-digits rule fails.
		type(login, R.id.etPassword, "abcdefgh");
		expectToast(login, R.id.btnLogin, "密码为6-20位字母与数字组合!");
		type(login, R.id.etPassword, TestSupport.PASSWORD);
		expectToast(login, R.id.btnLogin, "请输入验证码");
		// Code's singleton holds the captcha now shown, so appending a character always makes a
		// mismatch.
		String old = Code.getInstance().getCode();
		type(login, R.id.et_ran_code, old + "x");
		expectToast(login, R.id.btnLogin, "验证码不一致");
		// Renewing must replace the captcha, so retyping the old one is refused again.
		TestSupport.click(login, R.id.btn_code);
		assertNotEquals(old, Code.getInstance().getCode());
		type(login, R.id.et_ran_code, old);
		expectToast(login, R.id.btnLogin, "验证码不一致");

		// fillLogin types the current captcha, which leaves only the wrong password for the server
		// to refuse; the screen stays open and no token is stored.
		fillLogin(login, mobile, "abc99999");
		expectToast(login, R.id.btnLogin, "手机号或密码错误");
		assertFalse(login.isFinishing());
		assertTrue(TextUtils.isEmpty(UserService.get(login).getToken()));

		// Each follow takes the intent that its link just started, so the second follow sees only
		// the forgotten-password intent, and the login screen stays usable.
		TestSupport.click(login, R.id.tvFastRegister);
		TestSupport.follow(login, RegisterActivity.class);
		TestSupport.click(login, R.id.tvForgetPwd);
		TestSupport.follow(login, ForgetPwdActivity.class);

		fillLogin(login, mobile, TestSupport.PASSWORD);
		assertLoggedIn(login, mobile);
	}

	/** 2: registration: the code's countdown, a taken mobile and a wrong code refused by the server, then the account and its popup. */
	@Test
	public void register() {
		// The taken mobile is registered first so that the server refuses the code request for it.
		String taken = "13930000202", mobile = "13930000201";
		TestSupport.signIn(taken);
		UserService.delete(RuntimeEnvironment.getApplication());
		LoginActivity login = openLogin();
		TestSupport.click(login, R.id.tvFastRegister);
		RegisterActivity reg = TestSupport.follow(login, RegisterActivity.class);
		Button btnCode = (Button) reg.findViewById(R.id.btnGetAuthCode);

		type(reg, R.id.etPhone, taken);
		// Even a refused code request disables the button and starts a 60-second countdown; 61 s
		// of looper time runs it out and brings back the button's first label.
		expectToast(reg, R.id.btnGetAuthCode, "该手机号已注册");
		assertFalse(btnCode.isEnabled());
		assertEquals("60秒", btnCode.getText().toString());
		TestSupport.idleFor(61000);
		assertTrue(btnCode.isEnabled());
		assertEquals("获取", btnCode.getText().toString());

		type(reg, R.id.etPhone, mobile);
		expectToast(reg, R.id.btnGetAuthCode, "校验码获取成功！");
		// The empty code is checked before the password rule.
		expectToast(reg, R.id.btnRegister, "验证码不能为空");
		String code = TestSupport.smsCode(mobile);
		type(reg, R.id.etAuthCode, code);
		type(reg, R.id.etPassword, "12345678");
		expectToast(reg, R.id.btnRegister, "密码为6-20位字母与数字组合!");
		type(reg, R.id.etPassword, TestSupport.PASSWORD);
		// wrong keeps the code's length and digit form, so it passes the local checks and only the
		// server refuses it.
		type(reg, R.id.etAuthCode, wrong(code));
		expectToast(reg, R.id.btnRegister, "验证码错误");

		type(reg, R.id.etAuthCode, code);
		TestSupport.click(reg, R.id.btnRegister);
		// The popup appears only after the server's answer comes in on another thread, so the test
		// polls for it.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		User user = UserService.get(reg);
		assertEquals(mobile, user.getMobile());
		// The stored token must be one the server accepts: its user index answer names the mobile.
		assertTrue(TestSupport.post("/joy/user/index.json", "token", user.getToken()).contains(mobile));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("注册成功\n设置交易密码\n", TestSupport.texts(popup.getContentView()));
		// The popup's row leads to pay password setup and closes the registration screen.
		popup.getContentView().findViewById(R.id.rltGo).performClick();
		TestSupport.follow(reg, MyPayPwdSetActivity.class);
		assertTrue(reg.isFinishing());
	}

	/** 3: forgotten password: code and countdown, the next button from six characters, the rule and match checks, then login with the new one. */
	@Test
	public void forgottenPassword() {
		String mobile = "13930000301", pwd = "new12345";
		TestSupport.signIn(mobile);
		UserService.delete(RuntimeEnvironment.getApplication());
		LoginActivity login = openLogin();
		TestSupport.click(login, R.id.tvForgetPwd);
		ForgetPwdActivity forget = TestSupport.follow(login, ForgetPwdActivity.class);

		type(forget, R.id.etPhone, mobile);
		expectToast(forget, R.id.btnGetAuthCode, "校验码获取成功！");
		Button btnCode = (Button) forget.findViewById(R.id.btnGetAuthCode);
		assertFalse(btnCode.isEnabled());
		assertEquals("60秒", btnCode.getText().toString());
		String code = TestSupport.smsCode(mobile);
		// The next button becomes clickable only once six characters are in the code field; a
		// five-character prefix leaves it off.
		View next = forget.findViewById(R.id.btnGet);
		assertFalse(next.isClickable());
		type(forget, R.id.etAuthCode, code.substring(0, 5));
		assertFalse(next.isClickable());
		type(forget, R.id.etAuthCode, code);
		assertTrue(next.isClickable());
		TestSupport.click(forget, R.id.btnGet);
		PasswordForgetResetActivity reset = TestSupport.follow(forget, PasswordForgetResetActivity.class);

		// Seven letters: in range, but with no digit.
		type(reset, R.id.etPassword, "abcdefg");
		expectToast(reset, R.id.btnSubmit, "密码为6-20位字母与数字组合!");
		type(reset, R.id.etPassword, pwd);
		type(reset, R.id.etPasswordAgain, "new12346");
		expectToast(reset, R.id.btnSubmit, "两次密码输入不一致!");
		type(reset, R.id.etPasswordAgain, pwd);
		TestSupport.click(reset, R.id.btnSubmit);
		// Both the reset screen and the forgotten-password screen beneath it close only after the
		// server answers, hence the wait.
		TestSupport.waitFor(() -> reset.isFinishing() && forget.isFinishing());

		// The login screen from the start is still open and its captcha unchanged, so the new
		// password is tried on it.
		fillLogin(login, mobile, pwd);
		assertLoggedIn(login, mobile);
	}

	/** 4: change password: the old one's checks, a wrong old one refused by the server, then success closes both screens. */
	@Test
	public void changePassword() {
		String mobile = "13930000401", pwd = "new12345";
		HomeActivity home = signedMine(mobile);
		TestSupport.click(home, R.id.tvChangePwd);
		ChangePasswordActivity change = TestSupport.follow(home, ChangePasswordActivity.class);
		expectToast(change, R.id.btnGet, "密码不能为空!");
		type(change, R.id.etPassword, "abc");
		expectToast(change, R.id.btnGet, "密码为6-20位字母与数字组合!");

		// A wrong old password that keeps the rule passes this screen. The server refuses it only
		// when the new pair is submitted, and both screens stay open for a retry.
		type(change, R.id.etPassword, "wrong123");
		TestSupport.click(change, R.id.btnGet);
		PasswordResetActivity reset = TestSupport.follow(change, PasswordResetActivity.class);
		type(reset, R.id.etPassword, pwd);
		type(reset, R.id.etPasswordAgain, "new12346");
		expectToast(reset, R.id.btnSubmit, "两次密码输入不一致!");
		type(reset, R.id.etPasswordAgain, pwd);
		expectToast(reset, R.id.btnSubmit, "原密码错误");
		assertFalse(reset.isFinishing() || change.isFinishing());

		// The change screen is reused. follow already took the earlier reset intent, so this
		// follow finds the second reset screen.
		type(change, R.id.etPassword, TestSupport.PASSWORD);
		TestSupport.click(change, R.id.btnGet);
		PasswordResetActivity reset2 = TestSupport.follow(change, PasswordResetActivity.class);
		type(reset2, R.id.etPassword, pwd);
		type(reset2, R.id.etPasswordAgain, pwd);
		TestSupport.click(reset2, R.id.btnSubmit);
		TestSupport.waitFor(() -> reset2.isFinishing() && change.isFinishing());
		// Logging in on the server proves that the new password took effect and the old one no
		// longer works.
		assertTrue(serverLogin(mobile, pwd));
		assertFalse(serverLogin(mobile, TestSupport.PASSWORD));
	}

	/** 5: set pay password: a mismatch starts again, a match stores bizSet "1" and closes. */
	@Test
	public void setPayPassword() {
		String mobile = "13930000501";
		HomeActivity home = signedMine(mobile);
		TestSupport.click(home, R.id.tvPayPwd);
		MyPayPwdSetActivity set = TestSupport.follow(home, MyPayPwdSetActivity.class);
		// The first full six-digit entry hides this grid and shows the confirm grid.
		grid(set, R.id.pswView, "123456");
		assertEquals(View.VISIBLE, set.findViewById(R.id.pswView1).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.pswView).getVisibility());
		// Clearing the toasts first makes the latest toast the mismatch one; a mismatch goes back
		// to an emptied first grid.
		ShadowToast.reset();
		grid(set, R.id.pswView1, "654321");
		assertEquals("两次密码输入不一样请重新输入支付密码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, set.findViewById(R.id.pswView).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.pswView1).getVisibility());
		assertEquals("", gridText(set, R.id.pswView));

		// A matching pair closes the screen and sets the stored user's bizSet to "1"; the server
		// then takes the pay password for a tender.
		grid(set, R.id.pswView, "246810");
		grid(set, R.id.pswView1, "246810");
		TestSupport.waitFor(() -> set.isFinishing());
		assertEquals("1", UserService.get(set).getBizSet());
		assertPayPwd(UserService.get(set).getToken(), "246810", null);
	}

	/** 6: change pay password: the old one's checks, a wrong old one refused by the server, then success closes both. */
	@Test
	public void changePayPassword() {
		String mobile = "13930000601";
		// openChangePay sets pay password 123456, so "111111" below is a wrong old one.
		ChangePayPasswordActivity change = openChangePay(mobile);
		expectToast(change, R.id.btnGet, "密码不能为空!");
		type(change, R.id.etPassword, "12345a");
		expectToast(change, R.id.btnGet, "密码为6位纯数字!");

		// The wrong old pay password passes the local six-digit check; the server refuses it only
		// at submit, after the new pair matches.
		type(change, R.id.etPassword, "111111");
		TestSupport.click(change, R.id.btnGet);
		LLPayPasswordResetActivity reset = TestSupport.follow(change, LLPayPasswordResetActivity.class);
		grid(reset, R.id.pswView, "222222");
		grid(reset, R.id.pswView1, "222223");
		expectToast(reset, R.id.btnSubmit, "两次密码输入不一致!");
		grid(reset, R.id.pswView1, "222222");
		expectToast(reset, R.id.btnSubmit, "原交易密码错误");
		assertFalse(reset.isFinishing() || change.isFinishing());

		type(change, R.id.etPassword, "123456");
		TestSupport.click(change, R.id.btnGet);
		LLPayPasswordResetActivity reset2 = TestSupport.follow(change, LLPayPasswordResetActivity.class);
		grid(reset2, R.id.pswView, "222222");
		grid(reset2, R.id.pswView1, "222222");
		TestSupport.click(reset2, R.id.btnSubmit);
		TestSupport.waitFor(() -> reset2.isFinishing() && change.isFinishing());
		// The new pay password works for a tender, and the old one is refused with code 2005.
		assertPayPwd(UserService.get(change).getToken(), "222222", "123456");
	}

	/** 7: forgotten pay password: the code to the user's mobile, its checks, and the new pay password then works for investing. */
	@Test
	public void forgottenPayPassword() {
		String mobile = "13930000701";
		ChangePayPasswordActivity change = openChangePay(mobile);
		TestSupport.click(change, R.id.tv_pay_password);
		GetPayPwdActivity get = TestSupport.follow(change, GetPayPwdActivity.class);
		// The code goes to the signed-in user's mobile, which the screen shows instead of asking
		// for it.
		assertTrue(txt(get, R.id.tvPhone).contains(mobile));

		expectToast(get, R.id.btnGetAuthCode, "校验码获取成功！");
		Button btnCode = (Button) get.findViewById(R.id.btnGetAuthCode);
		assertFalse(btnCode.isEnabled());
		assertEquals("60秒", btnCode.getText().toString());
		expectToast(get, R.id.btnSubmit, "验证码不能为空");
		String code = TestSupport.smsCode(mobile);
		// With a wrong code and a mismatched pair, the mismatch is reported first; the wrong code
		// is refused only once the pair matches.
		type(get, R.id.etAuthCode, wrong(code));
		grid(get, R.id.pswView, "333333");
		grid(get, R.id.pswView1, "333334");
		expectToast(get, R.id.btnSubmit, "两次密码输入不一致!");
		grid(get, R.id.pswView1, "333333");
		expectToast(get, R.id.btnSubmit, "验证码错误");
		assertFalse(get.isFinishing());

		type(get, R.id.etAuthCode, code);
		TestSupport.click(get, R.id.btnSubmit);
		TestSupport.waitFor(() -> get.isFinishing());
		// The new pay password works, and the one set by openChangePay is refused.
		assertPayPwd(UserService.get(get).getToken(), "333333", "123456");
	}

	// ---- helpers ----

	private static HomeActivity mine() {
		// startApp runs the splash, with permissions granted, through to the home screen; the mine
		// tab is then selected.
		HomeActivity home = TestSupport.startApp();
		TestSupport.click(home, R.id.lytMine);
		return home;
	}

	/** The mine tab in its visitor state, and its login button. */
	private static LoginActivity openLogin() {
		HomeActivity home = mine();
		assertEquals(View.VISIBLE, home.findViewById(R.id.lytVisitor).getVisibility());
		TestSupport.click(home, R.id.btnLogin);
		return TestSupport.follow(home, LoginActivity.class);
	}

	/** The mine tab of a new signed-in user, once its detail is loaded. */
	private static HomeActivity signedMine(String mobile) {
		TestSupport.signIn(mobile);
		HomeActivity home = mine();
		// The balance label gets its text only after the user's detail answers, so tests start
		// from a loaded tab.
		TestSupport.waitFor(() -> txt(home, R.id.tvBalance).contains("余额"));
		return home;
	}

	/** A signed-in user with pay password 123456, at the change-pay-password screen the mine tab opens. */
	private static ChangePayPasswordActivity openChangePay(String mobile) {
		User user = TestSupport.signIn(mobile);
		// The pay password is set on the server directly. The wait for bizSet "1" matters because,
		// while it is unset, the same entry opens the set screen instead, as setPayPassword shows.
		TestSupport.post("/joy/user/setBizPwd.json", "token", user.getToken(), "pwd", "123456");
		HomeActivity home = mine();
		TestSupport.waitFor(() -> "1".equals(UserService.get(home).getBizSet()));
		TestSupport.click(home, R.id.tvPayPwd);
		return TestSupport.follow(home, ChangePayPasswordActivity.class);
	}

	private static void fillLogin(LoginActivity login, String mobile, String pwd) {
		type(login, R.id.etPhone, mobile);
		type(login, R.id.etPassword, pwd);
		// The captcha is read when the fields are filled, so fillLogin must come after any renewal
		// by btn_code.
		type(login, R.id.et_ran_code, Code.getInstance().getCode());
	}

	private static void assertLoggedIn(LoginActivity login, String mobile) {
		TestSupport.click(login, R.id.btnLogin);
		TestSupport.waitFor(() -> login.isFinishing());
		// A good login finishes the screen with result code 1123 and stores a token the server
		// accepts.
		assertEquals(1123, shadowOf(login).getResultCode());
		User user = UserService.get(login);
		assertEquals(mobile, user.getMobile());
		assertTrue(TestSupport.post("/joy/user/index.json", "token", user.getToken()).contains(mobile));
	}

	/**
	 * setText still notifies the field's text watchers, and the next button in forgottenPassword
	 * depends on them.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String txt(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void grid(Activity a, int id, String text) {
		((EditText) ((ViewGroup) a.findViewById(id)).getChildAt(0)).setText(text);
		TestSupport.idleFor(10);
	}

	private static String gridText(Activity a, int id) {
		return ((EditText) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText().toString();
	}

	private static void expectToast(Activity a, int id, String text) {
		// Clearing first stops a toast with the same text from an earlier step from ending the
		// wait, which polls for up to ten seconds.
		ShadowToast.reset();
		TestSupport.click(a, id);
		TestSupport.waitForToast(text);
	}

	private static String wrong(String code) {
		// Changes only the sixth digit and keeps six characters, so the result always differs:
		// "482913" becomes "482910", and "482910" becomes "482911".
		return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
	}

	private static boolean serverLogin(String mobile, String pwd) {
		// The answer counts only when its success field is true; (?s) lets the match run across
		// lines.
		return TestSupport.post("/joy/login.json", "mobile", mobile, "password", pwd, "joy", Utils.getJoy(mobile))
				.matches("(?s).*\"success\"\\s*:\\s*true.*");
	}

	/** The server takes pwd as the pay password for investing (a tender refused for another reason), and refuses old. */
	private static void assertPayPwd(String token, String pwd, String old) {
		// Only codes 2004 and 2005 count as pay-password refusals. Any other answer, even a tender
		// refused for another reason, shows that the password was accepted.
		String answer = tender(token, pwd);
		assertFalse(answer, answer.contains("\"2004\"") || answer.contains("\"2005\""));
		if (old != null) {
			assertTrue(tender(token, old).contains("\"2005\""));
		}
	}

	private static String tender(String token, String bizPwd) {
		// A tender of 100 on subject 3 with no coupon, sent only so that the server checks bizPwd.
		return TestSupport.post("/joy/user/invest/tender.json", "token", token, "subjId", "3", "money", "100", "bizPwd", bizPwd,
				"coupon", "0");
	}
}
