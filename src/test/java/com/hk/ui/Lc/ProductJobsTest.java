/*
 * Drives the app's product flow under Robolectric against the server that TestSupport starts, from
 * the product list through detail, invest, coupon chooser, buy-success and recharge screens. Each
 * test signs an account in with startAs, which stores the user that every screen reads through
 * UserService, and then builds its path with helpers that stack on one another: productList,
 * clickProduct, openDetail, openInvest, and openChooser or chooseFitting. A move between screens
 * is checked by taking the next started intent from the shadow activity and building the target
 * with follow. Results are handed back by hand with receiveResult, and server answers are awaited
 * with waitFor polls.
 */
package com.hk.ui.Lc;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.TestSupport;
import com.hk.beldelix.Utils;
import com.hk.goldlc.R;
import com.hk.jalnenex.User;
import com.hk.jalnenex.lcbean.MarkBean;
import com.hk.jalnenex.lcbean.MarkDetailBean;
import com.hk.jalnenex.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.hk.service.UserService;
import com.hk.ui.Account.GetPayPwdActivity;
import com.hk.ui.Account.LoginActivity;
import com.hk.ui.Account.MyCookieStore;
import com.hk.ui.Home.WebViewActivity;
import com.hk.ui.HomeActivity;
import com.hk.zalrefen.custom.CustomListView;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.hk.TestSupport.click;
import static com.hk.TestSupport.follow;
import static com.hk.TestSupport.text;
import static com.hk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Product list, product detail, invest, choose coupon, buy success, recharge, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
	/**
	 * logIn always logs this number in with the password instead of registering it. openInvest
	 * waits for its balance to leave 0.00, so the seed account must hold funds.
	 */
	private static final String SEED = "13800000000";
	private static final String GROUPS = "新手专区:新手专享7天|活动专区:五月活动专享|热销中:稳盈30天,稳盈90天|已售罄:稳盈60天|已还款:稳盈180天";

	/** Job 1: groups in order (newcomer first, third after a newcomer purchase), pull to refresh, header image, product tap. */
	@Test
	public void productListGroupsRefreshesAndOpensLinkAndDetail() {
		((Instrumentation) ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation")).setInTouchMode(true); // a finger pulls the list
		final HomeActivity home = startAs("13920000801");
		final CustomListView list = productList(home);
		assertEquals(GROUPS, groups(list));

		// The stored user is marked as having bought the newcomer product before the pull, so the
		// refreshed answer moves the newcomer group to third place.
		User user = UserService.get(home);
		user.setHasBuyNew(true);
		UserService.save(home, user);
		// Down at y=10, a move to y=400 and up there make a 390-pixel downward pull that asks the
		// list to refresh. The three events share down time 0, with event times 0, 10 and 20.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		// The refresh is asynchronous. The activity group moving to the front is the sign that the
		// new rows have arrived.
		waitFor(() -> groups(list).startsWith("活动专区"));
		assertEquals("活动专区:五月活动专享|热销中:稳盈30天,稳盈90天|新手专区:新手专享7天|已售罄:稳盈60天|已还款:稳盈180天", groups(list));

		// Position 1 is the row holding the header image. It is built fresh with no convertView.
		final View head = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_lc_head);
		// The click is repeated on each poll until an activity start is pending. peek leaves the
		// intent in place for getNextStartedActivity below.
		waitFor(() -> {
			head.performClick();
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("webUrl").endsWith("/page/rateup.html"));

		clickProduct(list, "稳盈30天");
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The seed data gives 稳盈30天 the id 3, and the detail screen receives it as "_ID".
		assertEquals(3L, detail.getLongExtra("_ID", 0L));
	}

	/** Job 2: detail figures; buy asks a visitor to log in (1123 reloads), a signed-in user goes to invest. */
	@Test
	public void productDetailShowsFiguresAndBuyNeedsLogin() {
		// No account is stored first, so the first buy tap below takes the login path.
		HomeActivity home = TestSupport.startApp();
		final ProjectDetailsActivity detail = openDetail(home, "稳盈90天");
		assertEquals("9.6%", view(detail, R.id.tv_rate));
		assertEquals("90天", view(detail, R.id.tv_cycle));
		assertEquals("1000元", view(detail, R.id.tv_base_money));
		assertEquals("800000.00元", view(detail, R.id.tv_remain));
		assertEquals("60%", view(detail, R.id.tv_progress));
		assertEquals(60, ((android.widget.ProgressBar) detail.findViewById(R.id.press_record_bar)).getProgress());

		click(detail, R.id.btn_buy);
		// The login screen is started for a result, and 1123 is the request code that the detail
		// screen answers to.
		ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1123, login.requestCode);
		logIn("13920000802");
		((TextView) detail.findViewById(R.id.tv_name)).setText("");
		shadowOf(detail).receiveResult(login.intent, 1123, null);
		waitFor(() -> "稳盈90天".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));

		click(detail, R.id.btn_buy);
		InvestActivity invest = follow(detail, InvestActivity.class);
		// The invest screen gets the product as a serialized MarkDetailBean; 稳盈90天 has subjId 4.
		assertEquals(4L, ((MarkDetailBean) invest.getIntent().getSerializableExtra("MarkDetailBean")).subjId);
		assertEquals("稳盈90天", view(invest, R.id.buy_project_name));
	}

	/** Job 3: what the screen shows, the checks in their order, a server refusal, the forgot-pay-password link. */
	@Test
	public void investChecksStopInOrderAndServerRefusalShows() {
		final InvestActivity invest = openInvest(startAs(SEED), "新手专享7天");
		assertEquals("12.0%", view(invest, R.id.tv_interest_pre));
		assertEquals("7天", view(invest, R.id.tv_project_durtion));
		assertEquals("红包选择", view(invest, R.id.tv_ticket));
		type(invest, R.id.et_limit_money, "1000");
		// The expected interest is the amount × rate × days / 365: 1000 × 12.0% × 7 / 365 = 2.301,
		// shown as 2.30.
		assertEquals("2.30", view(invest, R.id.tv_add_rate));

		// The checks stop at the first failure in this order: empty amount, 50 under the starting
		// amount, 20000 over the maximum. Each submit overwrites both fields.
		submit(invest, "", "", "请输入投资金额");
		submit(invest, "50", "", "投资金额必须大于起投资金额");
		submit(invest, "20000", "", "投资金额必须小于最大投资金额");
		click(invest, R.id.tv_ticket);
		Intent chooser = shadowOf(invest).getNextStartedActivity();
		assertEquals(ChooseRedEnvelopeActivity.class.getName(), chooser.getComponent().getClassName());
		// A coupon result is built by hand with redmoney 500. Below, an amount of 200 is refused
		// by the coupon check, while 600 passes it and reaches the password checks.
		Intent coupon = new Intent().putExtra("result", "999").putExtra("resultName", "20").putExtra("redmoney", 500);
		shadowOf(invest).receiveResult(chooser, 1120, coupon);
		submit(invest, "200", "", "当前输入金额不满足该红包");
		submit(invest, "600", "", "请输入交易密码");
		submit(invest, "600", "123", "交易密码不能小于6位");
		// The reset means waitForToast can only be satisfied by the toast that follows the
		// server's answer.
		ShadowToast.reset();
		// A six-digit password passes the local checks, so the refusal comes from the server. A
		// null toast skips the immediate check.
		submit(invest, "600", "654321", null);
		TestSupport.waitForToast("交易密码错误");
		// A refused tender starts no activity.
		assertEquals(null, shadowOf(invest).peekNextStartedActivity());

		click(invest, R.id.tv_forget_password);
		follow(invest, GetPayPwdActivity.class);
	}

	/** Job 3: over what remains stops; a valid tender with a chosen coupon pays the amount less the coupon. */
	@Test
	public void investTenderWithCouponOpensBuySuccess() {
		InvestActivity invest = openInvest(startAs(SEED), "稳盈30天");
		// 2000000 is refused because it exceeds what remains of 稳盈30天, and this check is the one
		// reported.
		submit(invest, "2000000", "", "投资金额必须小于剩余金额");
		type(invest, R.id.et_limit_money, "1000");
		// 1000 × 8.5% × 30 / 365 = 6.986, shown as 6.99.
		assertEquals("6.99", view(invest, R.id.tv_add_rate));
		ResultRedEnvelopeToCheckEntity1 c = chooseFitting(invest);
		submit(invest, "1000", "123456", null);
		// BuySuccessActivity starts only after the server accepts the tender, so the start is
		// awaited before following it.
		BuySuccessActivity success = followWhenStarted(invest, BuySuccessActivity.class);
		assertEquals(1000, success.getIntent().getIntExtra("money", 0));
		final View header = successHeader(success);
		waitFor(() -> text(header, R.id.pay_project_name).equals("稳盈30天"));
		assertEquals(c.getValue(), text(header, R.id.pay_ticket));
		// The paid amount is the tender less the coupon's value. For example, a coupon value "20"
		// gives "980元".
		assertEquals((1000 - Integer.parseInt(c.getValue())) + "元", text(header, R.id.pay_money));
	}

	/** Job 4: fitting coupons marked usable, a non-fitting tap refused, a fitting tap chosen; no coupons shows the empty view. */
	@Test
	public void chooseCouponMarksFitsReturnsChoiceAndShowsEmpty() {
		InvestActivity invest = openInvest(startAs(SEED), "稳盈30天");
		// 10000 makes a coupon fit whenever its limitMoney is at most 10000 and its limitCycle at
		// most 30 days.
		type(invest, R.id.et_limit_money, "10000");
		ChooseRedEnvelopeActivity chooser = openChooser(invest);
		CustomListView list = (CustomListView) chooser.findViewById(R.id.customListView);
		int fit = -1, unfit = -1;
		// Position 0 is skipped because it is the list's first, non-coupon row.
		for (int i = 1; i < list.getCount(); i++) {
			ResultRedEnvelopeToCheckEntity1 c = (ResultRedEnvelopeToCheckEntity1) list.getItemAtPosition(i);
			// The expected fit mirrors the screen's rule. For example, limitMoney "5000" with
			// limitCycle "60" does not fit, because 30 < 60.
			boolean fits = 10000 >= Integer.parseInt(c.getLimitMoney()) && 30 >= Integer.parseInt(c.getLimitCycle());
			View bg = list.getAdapter().getView(i, null, list).findViewById(R.id.layout_bg);
			// Fitting and non-fitting rows must have different background fill colours, read from
			// the row's GradientDrawable.
			assertEquals(fits ? 0xFFFFF8E1 : 0xFFBDBDBD, ((GradientDrawable) bg.getBackground()).getColor().getDefaultColor());
			if (fits) {
				fit = i;
			} else {
				unfit = i;
			}
		}
		// fit and unfit keep the last index of each kind, so the server's coupons must include
		// both kinds.
		assertTrue("a fitting and a non-fitting coupon", fit > 0 && unfit > 0);
		list.performItemClick(null, unfit, unfit);
		assertEquals("该红包不满足当前使用条件", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());
		list.performItemClick(null, fit, fit);
		// A fitting tap sets result code 1120 and finishes the chooser. The result is then
		// delivered to the invest screen by hand.
		assertEquals(1120, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
		shadowOf(invest).receiveResult(chooser.getIntent(), 1120, shadowOf(chooser).getResultIntent());
		String value = ((ResultRedEnvelopeToCheckEntity1) list.getItemAtPosition(fit)).getValue();
		assertEquals("已选用" + value + "元抵用券", view(invest, R.id.tv_ticket));

		// A fresh account with no coupons replaces the stored user. Opening the chooser again
		// shows the rltDefault empty view.
		logIn("13920000804");
		click(invest, R.id.tv_ticket);
		final ChooseRedEnvelopeActivity empty = follow(invest, ChooseRedEnvelopeActivity.class);
		waitFor(() -> empty.findViewById(R.id.rltDefault).getVisibility() == View.VISIBLE);
	}

	/** A failed later page is asked for again on the next pull; a refresh that finds none empties the list. */
	@Test
	public void chooseCouponRetriesFailedPageAndEmptiesOnRefresh() {
		((Instrumentation) ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation")).setInTouchMode(true);
		// This account is expected to hold more than one page of coupons: the first page is 10
		// rows plus the first row, 11 in all.
		ChooseRedEnvelopeActivity chooser = openChooser(openInvest(startAs("13800000011"), "稳盈30天"));
		final CustomListView list = (CustomListView) chooser.findViewById(R.id.customListView);
		assertEquals(1 + 10, list.getCount());
		CookieStore store = MyCookieStore.cookieStore; // the next request fails before it is sent, as with no network
		MyCookieStore.cookieStore = new BasicCookieStore() {
			@Override
			public synchronized List<Cookie> getCookies() {
				throw new IllegalStateException("connection lost");
			}
		};
		// Selecting the last row asks for the next page. Its failure is awaited as a toast.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		MyCookieStore.cookieStore = store;
		// With the store restored, the same request is made again. A count of 12 shows that the
		// page's coupon arrived and the page was not skipped.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getCount() == 1 + 11);

		// A one-element array lets the anonymous observer count onChanged calls.
		final int[] told = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0]++;
			}
		});
		// The new account has no coupons. The list is scrolled to its top and given time to settle
		// so that the pull below is a refresh and not a scroll.
		TestSupport.signIn("13920000807");
		list.setSelection(0);
		TestSupport.idleFor(100);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> chooser.findViewById(R.id.rltDefault).getVisibility() == View.VISIBLE);
		// The emptied refresh must notify the adapter's observers exactly once.
		assertEquals("the list is told its rows are gone", 1, told[0]);
	}

	/** Job 5: the investment's detail, the draw dialog and its button, back to the products tab. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void buySuccessShowsDetailDrawDialogAndGoesBackToProducts() {
		HomeActivity home = startAs(SEED);
		InvestActivity invest = openInvest(home, "稳盈30天");
		// No coupon is chosen, so pay_ticket shows "0" and the full 1000 is paid.
		submit(invest, "1000", "123456", null);
		BuySuccessActivity success = followWhenStarted(invest, BuySuccessActivity.class);
		final View header = successHeader(success);
		waitFor(() -> text(header, R.id.pay_project_name).equals("稳盈30天"));
		assertEquals("8.5%", text(header, R.id.pay_interest));
		assertEquals("1000元", text(header, R.id.pay_money));
		assertEquals("0", text(header, R.id.pay_ticket));
		assertEquals("6.99", text(header, R.id.pay_lixi));

		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyScuessDialog);
		Dialog draw = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) draw.findViewById(R.id.tv_times)).getText().toString().contains("次免费抽奖机会"));
		// fitsWhenWrapped needs real text measurement, which is why this test runs with native
		// graphics.
		assertTrue("the whole text on one line", TestSupport.fitsWhenWrapped(draw, R.id.tv_times));
		draw.findViewById(R.id.tv_btn).performClick();
		Intent web = shadowOf(success).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("webUrl").endsWith("/page/act.html"));
		// The dialog's button both opens the activity page and dismisses the dialog.
		assertFalse(draw.isShowing());

		// Switching home to its home tab first means that the products tab showing later is caused
		// by index "1".
		click(home, R.id.lytHome);
		header.findViewById(R.id.btn_submit).performClick();
		Intent back = shadowOf(success).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("index"));
		// The shadow only records the started intent, so it is handed to the home activity by
		// calling onNewIntent reflectively.
		ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, back));
		TestSupport.idleFor(100);
		assertTrue(home.findViewById(R.id.project_list).isShown());
	}

	/** Back before the answers arrive shows no draw dialog on the closed screen. */
	@Test
	public void buySuccessClosedEarlyShowsNoDialog() throws InterruptedException {
		InvestActivity invest = openInvest(startAs(SEED), "稳盈30天");
		submit(invest, "1000", "123456", null);
		waitFor(() -> shadowOf(invest).peekNextStartedActivity() != null);
		// The success screen is only created, not resumed, and is closed at once with ivBack.
		BuySuccessActivity success = Robolectric.buildActivity(BuySuccessActivity.class, shadowOf(invest).getNextStartedActivity()).create().get();
		click(success, R.id.ivBack);
		final View header = successHeader(success);
		waitFor(() -> text(header, R.id.pay_project_name).equals("稳盈30天"));
		// The sleep gives the two background requests time to answer. idleFor(0) then runs the
		// queued main-thread work that would show the dialog.
		Thread.sleep(700); // the activity and times answers
		TestSupport.idleFor(0);
		assertFalse(ShadowDialog.getLatestDialog() instanceof BuyScuessDialog);
	}

	/** Job 6: empty or zero refused; an amount gets the unpaid answer and the screen stays. */
	@Test
	public void rechargeRefusesEmptyAndZeroAndShowsUnpaid() {
		// A new account has no balance and no coupons. openInvest does not wait for a balance for
		// non-seed numbers.
		final InvestActivity invest = openInvest(startAs("13920000806"), "稳盈30天");
		waitFor(() -> view(invest, R.id.tv_ticket).equals("暂无红包"));
		assertEquals("0.00", view(invest, R.id.tv_money));
		click(invest, R.id.tv_recharge);
		ReChargeActivity recharge = follow(invest, ReChargeActivity.class);
		click(recharge, R.id.btn_submit);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// After the reset, the second assertion can only pass if "0" raises its own toast.
		ShadowToast.reset();
		type(recharge, R.id.et_money, "0");
		click(recharge, R.id.btn_submit);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.et_money, "100");
		click(recharge, R.id.btn_submit);
		// 100 passes the local checks. The unpaid answer is shown as a toast, and the screen stays
		// open.
		TestSupport.waitForToast("支付未完成");
		assertFalse(recharge.isFinishing());
	}

	/** Starts the app signed in: the seed user by login, any other number as a new account. */
	private static HomeActivity startAs(String mobile) {
		// The server must run before logIn posts to it.
		TestSupport.startServer();
		logIn(mobile);
		return TestSupport.startApp();
	}

	/** Stores the seed user, or an account of the test's own (registered unless the shared server has it already). */
	private static void logIn(String mobile) {
		// Non-seed numbers try to register. If registration does not succeed because the shared
		// server already has the number, the code falls through to the password login used for the
		// seed.
		if (!SEED.equals(mobile) && TestSupport.post("/joy/register.json?action=code", "mobile", mobile).contains("\"success\":true")) {
			TestSupport.signIn(mobile);
			return;
		}
		String answer = TestSupport.post("/joy/login.json", "mobile", mobile, "password", TestSupport.PASSWORD, "joy", Utils.getJoy(mobile));
		User user = new User();
		// The token is the "data" string of the answer; for example {"data":"abc"} gives abc. If
		// the pattern does not match, replaceAll leaves the whole answer as the token.
		user.setToken(answer.replaceAll(".*\"data\"\\s*:\\s*\"([^\"]+)\".*", "$1"));
		user.setTelNum(mobile);
		user.setMobile(mobile);
		UserService.save(RuntimeEnvironment.getApplication(), user);
	}

	private static CustomListView productList(HomeActivity home) {
		click(home, R.id.lytHolidayBase);
		// The sticky-header view wraps a CustomListView, which getXListView returns. The wait ends
		// once rows beyond the header views exist.
		final CustomListView list = ((StickyListHeadersListView) home.findViewById(R.id.project_list)).getXListView();
		waitFor(() -> list.getCount() > list.getHeaderViewsCount());
		return list;
	}

	/** "header:name,name|header:name..." as the rows show them. */
	private static String groups(CustomListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// A row with two children starts a group, with the header text in child 0. Any other
			// row continues the group after ",". For example, 稳盈30天 then 稳盈90天 give
			// "|热销中:稳盈30天,稳盈90天".
			if (row.getChildCount() == 2) {
				s.append(s.length() == 0 ? "" : "|").append(((TextView) row.getChildAt(0)).getText()).append(':');
			} else {
				s.append(',');
			}
			s.append(text(row, R.id.tv_name));
		}
		return s.toString();
	}

	private static void clickProduct(CustomListView list, String name) {
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			// Products are matched by MarkBean name and tapped with a freshly built row view. The
			// test fails if no row has that name.
			if (((MarkBean) list.getItemAtPosition(i)).name.equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		fail("no product " + name);
	}

	private static ProjectDetailsActivity openDetail(HomeActivity home, final String name) {
		clickProduct(productList(home), name);
		final ProjectDetailsActivity detail = follow(home, ProjectDetailsActivity.class);
		// The product name appearing on the detail screen shows that its data has loaded.
		waitFor(() -> name.equals(view(detail, R.id.tv_name)));
		return detail;
	}

	private static InvestActivity openInvest(HomeActivity home, String name) {
		ProjectDetailsActivity detail = openDetail(home, name);
		click(detail, R.id.btn_buy);
		final InvestActivity invest = follow(detail, InvestActivity.class);
		// Only the seed account is expected to have a non-zero balance to wait for.
		if (!UserService.get(invest).getMobile().equals(SEED)) {
			return invest;
		}
		waitFor(() -> !view(invest, R.id.tv_money).equals("0.00"));
		return invest;
	}

	private static ChooseRedEnvelopeActivity openChooser(InvestActivity invest) {
		click(invest, R.id.tv_ticket);
		ChooseRedEnvelopeActivity chooser = follow(invest, ChooseRedEnvelopeActivity.class);
		final CustomListView list = (CustomListView) chooser.findViewById(R.id.customListView);
		// A count above 1 means at least one coupon row follows the first row.
		waitFor(() -> list.getCount() > 1);
		return chooser;
	}

	/** Picks the first coupon that fits 1000 yuan for 30 days and returns it to the invest screen. */
	private static ResultRedEnvelopeToCheckEntity1 chooseFitting(InvestActivity invest) {
		ChooseRedEnvelopeActivity chooser = openChooser(invest);
		CustomListView list = (CustomListView) chooser.findViewById(R.id.customListView);
		for (int i = 1; i < list.getCount(); i++) {
			ResultRedEnvelopeToCheckEntity1 c = (ResultRedEnvelopeToCheckEntity1) list.getItemAtPosition(i);
			if (1000 >= Integer.parseInt(c.getLimitMoney()) && 30 >= Integer.parseInt(c.getLimitCycle())) {
				list.performItemClick(null, i, i);
				// The chooser's own result code and intent are forwarded, just as the framework
				// would deliver them.
				shadowOf(invest).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
				return c;
			}
		}
		throw new AssertionError("no fitting coupon");
	}

	/** Types the amount and pay password, taps invest and checks the toast (when given). */
	private static void submit(InvestActivity invest, String money, String password, String toast) {
		type(invest, R.id.et_limit_money, money);
		type(invest, R.id.et_password, password);
		click(invest, R.id.btn_submit);
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}

	private static <T extends Activity> T followWhenStarted(final Activity from, Class<T> expected) {
		// peek leaves the intent in place for follow.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, expected);
	}

	private static View successHeader(BuySuccessActivity success) {
		CustomListView list = (CustomListView) success.findViewById(R.id.customListView);
		// Position 1 of the success list is the header view that holds the pay_ fields.
		return list.getAdapter().getView(1, null, list);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String view(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
