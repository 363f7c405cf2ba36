/*
 * Drives the mine tab and the screens it opens under Robolectric, with each test starting the app
 * and signing an account in through TestSupport. Server state is changed directly with
 * TestSupport.post, and the test then checks that the screens pick the change up after a tab
 * switch, a pull or a reload. Results between screens are handed back with receiveResult, and
 * answers are awaited with waitFor. The checks cover the visitor and signed-in views, logout with
 * its confirm popup, bank card display and binding validation, and the three coupon lists with
 * their empty view.
 */
package com.hk.ui.Mine;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hk.TestSupport;
import com.hk.beldelix.Utils;
import com.hk.goldlc.R;
import com.hk.jalnenex.User;
import com.hk.rallazo.LLMyCouponOkAdapter;
import com.hk.rallazo.LLMyCouponOverAdapter;
import com.hk.rallazo.LLMyCouponYetAdapter;
import com.hk.service.UserService;
import com.hk.ui.Account.ChangePasswordActivity;
import com.hk.ui.Account.ChangePayPasswordActivity;
import com.hk.ui.Account.LoginActivity;
import com.hk.ui.Account.MyPayPwdSetActivity;
import com.hk.ui.Home.WebViewActivity;
import com.hk.ui.HomeActivity;
import com.hk.ui.Lc.BankBindingActivity;
import com.hk.ui.Lc.BankListActivity;
import com.hk.ui.Lc.MyBankActivity;
import com.hk.ui.Lc.ReChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.hk.TestSupport.click;
import static com.hk.TestSupport.text;
import static com.hk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, my bank card, binding a card, my coupons; each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Test
	public void mineTabOffersLoginShowsTheAccountOpensItsScreensAndLogsOut() {
		final HomeActivity home = TestSupport.startApp();
		click(home, R.id.lytMine);
		// Before any sign-in, the tab shows its visitor layout.
		assertEquals(View.VISIBLE, home.findViewById(R.id.lytVisitor).getVisibility());
		click(home, R.id.btnLogin);
		TestSupport.follow(home, LoginActivity.class);

		User user = TestSupport.signIn("13940000101");
		// The sign-in happened after the tab was shown, so switching tabs is what makes the tab
		// load the account.
		showMineAgain(home);
		waitFor(() -> "余额：0.00元".equals(text(home.getWindow().getDecorView(), R.id.tvBalance)));
		assertEquals("13940000101", text(home.getWindow().getDecorView(), R.id.tvMobile));
		assertEquals("可用优惠券：0张", text(home.getWindow().getDecorView(), R.id.tvCoupon));
		assertEquals(View.GONE, home.findViewById(R.id.lytVisitor).getVisibility());
		int[] rows = { R.id.tvMyBank, R.id.tvBindBank, R.id.tvRecharge, R.id.tvMyCoupon, R.id.tvChangePwd, R.id.tvPayPwd };
		Class<?>[] screens = { MyBankActivity.class, BankBindingActivity.class, ReChargeActivity.class, MyCouponActivity.class,
				ChangePasswordActivity.class, MyPayPwdSetActivity.class };
		// rows and screens are paired by index: each row must open the screen at the same
		// position.
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			TestSupport.follow(home, screens[i].asSubclass(Activity.class));
		}
		// once a pay password is set, the tab learns it when shown again and the row changes the password
		TestSupport.post("/joy/user/setBizPwd.json", "token", user.getToken(), "pwd", "123456");
		showMineAgain(home);
		// The tab is expected to store the pay-password flag on the saved user, after which the
		// row opens the change screen.
		waitFor(() -> "1".equals(UserService.get(home).getBizSet()));
		click(home, R.id.tvPayPwd);
		TestSupport.follow(home, ChangePayPasswordActivity.class);

		click(home, R.id.tvLogout);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		// Cancel only closes the popup, and the signed-in layout stays.
		popup.getContentView().findViewById(R.id.rltCancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lytUser).getVisibility());
		click(home, R.id.tvLogout);
		latestPopup().getContentView().findViewById(R.id.rltGo).performClick();
		waitFor(() -> home.findViewById(R.id.lytVisitor).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.lytUser).getVisibility());
		assertTrue(TextUtils.isEmpty(UserService.get(home).getToken()));
		// Besides the cleared stored token, the old token posted to the index endpoint must now
		// draw an answer containing "9900".
		assertTrue(TestSupport.post("/joy/user/index.json", "token", user.getToken()).contains("\"9900\""));
	}

	@Test
	public void myBankCardIsEmptyWithoutACardAndShowsTheBoundCardAfterAPull() {
		HomeActivity home = TestSupport.startApp();
		User user = TestSupport.signIn("13940000102");
		click(home, R.id.lytMine);
		click(home, R.id.tvMyBank);
		final MyBankActivity bank = TestSupport.follow(home, MyBankActivity.class);
		// The card-less answer changes nothing visible, so the test waits a fixed time instead of
		// polling the screen.
		settle();
		assertEquals("", text(bank.getWindow().getDecorView(), R.id.tv_bank_num));
		assertEquals("暂未绑定银行卡", text(bank.getWindow().getDecorView(), R.id.tv_bank_type));

		// The card is bound straight on the server, and only the pull below makes the screen ask
		// again.
		TestSupport.post("/joy/user/account/bank.json?action=bind", "token", user.getToken(), "name", "张三",
				"idNo", "110101199001011234", "bank", "建设银行", "cardNo", "6222000011112222333", "mobile", "13940000102");
		pull((ListView) bank.findViewById(R.id.customListView));
		// Only the last four digits are shown: "6222000011112222333" becomes "**** **** ****
		// 2333".
		waitFor(() -> "**** **** **** 2333".equals(text(bank.getWindow().getDecorView(), R.id.tv_bank_num)));
		assertEquals("建设银行", text(bank.getWindow().getDecorView(), R.id.tv_bank_type));
		// The background and logo must be the resources matched to that bank.
		assertEquals(R.drawable.bank_bg_4, shadowOf(bank.findViewById(R.id.layout_bg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bank_logo_4, logo(bank));
	}

	@Test
	public void bindingACardChecksInOrderBindsAndReturns1123() {
		final HomeActivity home = TestSupport.startApp();
		TestSupport.signIn("13940000103");
		click(home, R.id.lytMine);
		click(home, R.id.tvBindBank);
		BankBindingActivity bind = TestSupport.follow(home, BankBindingActivity.class);
		View submit = bind.findViewById(R.id.btn_submit);
		// Submit stays disabled while the card field is empty and becomes enabled as soon as it
		// has text.
		assertFalse(submit.isEnabled());
		type(bind, R.id.et_input_card, "622202");
		assertTrue(submit.isEnabled());
		type(bind, R.id.et_input_card, "");
		assertFalse(submit.isEnabled());
		type(bind, R.id.et_input_card, "6222020202");
		// With a card number entered, the first check is the bank choice.
		submitSays(bind, "请选择绑定的银行");

		click(bind, R.id.tvRight);
		WebViewActivity web = TestSupport.follow(bind, WebViewActivity.class);
		assertTrue(web.getIntent().getStringExtra("webUrl").endsWith("/bankLimit.html"));

		click(bind, R.id.tv_bank_selector);
		BankListActivity banks = TestSupport.follow(bind, BankListActivity.class);
		final ListView list = (ListView) banks.findViewById(R.id.customListView);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		// The second row after the header views is picked and expected to be 农业银行.
		int row = list.getHeaderViewsCount() + 1;
		View rowView = list.getAdapter().getView(row, null, list);
		assertEquals("农业银行", text(rowView, R.id.tv_bank_name));
		list.performItemClick(rowView, row, row);
		// Picking a bank sets result 1124 and finishes the list, and the result is delivered to
		// the binding screen by hand.
		assertEquals(1124, shadowOf(banks).getResultCode());
		assertTrue(banks.isFinishing());
		shadowOf(bind).receiveResult(banks.getIntent(), 1124, shadowOf(banks).getResultIntent());
		assertEquals("农业银行", text(bind.getWindow().getDecorView(), R.id.tv_bank_number));
		assertEquals("单笔限额2万元，单日限额10万元", text(bind.getWindow().getDecorView(), R.id.tv_limit_content));
		assertEquals(R.drawable.bank_logo_2, logo(bind));

		// The checks run in this order: a 14-digit card refused and 19 accepted, a one-character
		// name refused, a 17-character ID refused and 18 accepted, then a 10-digit mobile refused.
		type(bind, R.id.et_input_card, "62220202020202");
		submitSays(bind, "请输入正确的银行卡号");
		type(bind, R.id.et_input_card, "6222020202020201234");
		submitSays(bind, "请输入姓名");
		type(bind, R.id.et_real_name, "张");
		submitSays(bind, "姓名不正确，请重新输入");
		type(bind, R.id.et_real_name, "张三");
		submitSays(bind, "请输入身份证");
		type(bind, R.id.et_IdNo, "11010119900101123");
		submitSays(bind, "身份证不正确，请重新输入");
		type(bind, R.id.et_IdNo, "110101199001011234");
		type(bind, R.id.et_iphone_number, "1394000010");
		submitSays(bind, "请输入正确的手机号");
		type(bind, R.id.et_iphone_number, "13940000103");
		click(bind, R.id.btn_submit);
		final BankBindingActivity done = bind;
		waitFor(() -> done.isFinishing());
		assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
		// A successful bind finishes the screen with result code 1123.
		assertEquals(1123, shadowOf(bind).getResultCode());

		click(home, R.id.tvMyBank);
		final MyBankActivity bank = TestSupport.follow(home, MyBankActivity.class);
		// The new card shows its last four digits, 1234.
		waitFor(() -> "**** **** **** 1234".equals(text(bank.getWindow().getDecorView(), R.id.tv_bank_num)));
	}

	@Test
	public void myCouponsShowThreeChoicesAndAnEmptyView() {
		HomeActivity home = TestSupport.startApp();
		// The seed account is logged in with the password and its token is stored directly, so the
		// stored user holds existing coupons.
		String login = TestSupport.post("/joy/login.json", "mobile", "13800000000", "password", TestSupport.PASSWORD,
				"joy", Utils.getJoy("13800000000"));
		User seed = new User();
		seed.setToken(login.replaceAll(".*\"data\"\\s*:\\s*\"([^\"]+)\".*", "$1"));
		seed.setMobile("13800000000");
		seed.setTelNum("13800000000");
		UserService.save(home, seed);
		click(home, R.id.lytMine);
		click(home, R.id.tvMyCoupon);
		final MyCouponActivity coupons = TestSupport.follow(home, MyCouponActivity.class);
		final ListView list = (ListView) coupons.findViewById(R.id.listView);
		// Each radio button swaps the list's adapter class, so the adapter type shows which list
		// has loaded.
		waitFor(() -> list.getAdapter() instanceof LLMyCouponOkAdapter);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every usable coupon's period is expected to end on 2099-12-31.
			assertTrue(text(list.getAdapter().getView(i, null, list), R.id.tvTime).endsWith("-2099-12-31"));
		}
		click(coupons, R.id.rbYet);
		waitFor(() -> list.getAdapter() instanceof LLMyCouponYetAdapter);
		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals(View.GONE, coupons.findViewById(R.id.tvEmpty).getVisibility());
		click(coupons, R.id.rbOver);
		waitFor(() -> list.getAdapter() instanceof LLMyCouponOverAdapter);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10", text(row, R.id.tv_money));
		assertEquals("≥100", text(row, R.id.tvPrice));
		assertEquals("2023-01-01-2023-12-31", text(row, R.id.tvTime));

		// an account without coupons: the empty answer shows the empty view
		TestSupport.signIn("13940000104");
		// Choosing the usable list again reloads it for the coupon-less account, and its empty
		// answer shows tvEmpty.
		click(coupons, R.id.rbOk);
		waitFor(() -> list.getAdapter() instanceof LLMyCouponOkAdapter);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.tvEmpty).getVisibility());
	}

	private static void showMineAgain(HomeActivity home) {
		// Leaving for the home tab and coming back makes the mine tab show again and reload the
		// account.
		click(home, R.id.lytHome);
		click(home, R.id.lytMine);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static void submitSays(Activity activity, String toast) {
		click(activity, R.id.btn_submit);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static int logo(Activity activity) {
		// The logo is identified by the resource id its drawable was created from.
		return shadowOf(((ImageView) activity.findViewById(R.id.bank_logo)).getDrawable()).getCreatedFromResId();
	}

	/** Lets a request that changes nothing on screen answer. */
	private static void settle() {
		// The sleep runs inside one waitFor poll, which returns true after that poll.
		waitFor(() -> {
			Thread.sleep(500);
			return true;
		});
		// idleFor then runs whatever the answer queued on the main thread.
		TestSupport.idleFor(10);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView list) {
		// All three events share the uptime t. The down at y=0 starts at the list's top, and the
		// move to y=400 makes the pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
