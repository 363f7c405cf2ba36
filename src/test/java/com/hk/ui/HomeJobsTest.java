/*
 * Starts the app from its splash under Robolectric, against the server on loopback, and walks
 * through the splash's permission chain, the guide, the home screen's tabs and dialogs, the home
 * tab's header, the find tab, the media list and the web page. Screens are judged by the intents
 * they start, each taken once through TestSupport.follow or assertWeb, and by the content the
 * server serves under HOST. Within a test, state carries over in the "first_pref" preferences
 * (isFirstIn, curtime, lasttime) and in the stored user. Answers arrive on other threads, so
 * checks poll with waitFor, while settle gives answers that must change nothing time to arrive.
 */
package com.hk.ui;

import android.Manifest;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.TestSupport;
import com.hk.goldlc.R;
import com.hk.jalnenex.User;
import com.hk.service.UserService;
import com.hk.ui.Home.ReportListActivity;
import com.hk.ui.Home.WebViewActivity;
import com.hk.ui.Lc.LuckDialog;
import com.hk.ui.Lc.ProjectDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.hk.TestSupport.text;
import static com.hk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide, home screen, home tab, find tab, media list and web page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private static final String HOST = "http://127.0.0.1:" + TestSupport.PORT;

	@Test
	public void splashGoesOnAfterDenialDropsUnknownUserStoresTimeShowsAdAndOpensGuide() {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// The server never issued this token, so the splash's user check must drop it with a toast
		// and clear the stored token.
		User stale = new User();
		stale.setToken("unknown-token");
		stale.setTelNum("13910000701");
		stale.setMobile("13910000701");
		UserService.save(app, stale);
		// With the memory cache emptied, the later cache check can only pass if this splash loaded
		// the start image.
		ImageLoader.getInstance().clearMemoryCache();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();

		PermissionsRequest asked = shadowOf(startup).getLastRequestedPermission();
		// The first request uses code 1002, and the test answers it directly with two denials.
		assertEquals(1002, asked.requestCode);
		startup.onRequestPermissionsResult(1002, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The denial dialog holds the chain: no further request is made until the dialog closes.
		assertSame("the chain waits for the dialog", asked, shadowOf(startup).getLastRequestedPermission());
		dialog.findViewById(R.id.dialog_button1).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The framework still counts the first request as open (the test answered it directly), so it answers
		// the next links' requests at once with empty results: the chain must have run on to its last link.
		assertEquals(1004, shadowOf(startup).getLastRequestedPermission().requestCode);

		// After the chain, the splash checks the user, stores today's date as yyyy-MM-dd under
		// curtime and loads the start image; each happens on its own answer.
		TestSupport.waitForToast("登录已失效，请重新登录");
		waitFor(() -> UserService.get(app).getToken() == null);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> today.equals(prefs().getString("curtime", "")));
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(HOST + "/img/start.png",
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
		// More looper time lets the splash move on; with no isFirstIn flag stored, it opens the
		// guide.
		TestSupport.idleFor(1600);
		TestSupport.follow(startup, WelComeGuideActivity.class);
	}

	@Test
	public void guideHasFourPagesLastTapStoresFlagAndOpensHomeNextLaunchGoesHome() {
		TestSupport.startServer();
		// With permissions granted ahead, no request is made, and the splash reaches the guide
		// within the same 1600 ms.
		grantAll();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		TestSupport.idleFor(1600);
		WelComeGuideActivity guide = TestSupport.follow(startup, WelComeGuideActivity.class);
		assertEquals(4, guide.viewPager.getAdapter().getCount());
		guide.viewlists.get(0).performClick();
		assertNull("only the last page leaves", shadowOf(guide).getNextStartedActivity());
		// Jumping without a smooth scroll and then idling puts page 3 in place before it is
		// tapped.
		guide.viewPager.setCurrentItem(3, false);
		idle();
		guide.viewlists.get(3).performClick();
		assertFalse(prefs().getBoolean("isFirstIn", true));
		TestSupport.follow(guide, HomeActivity.class);
		assertTrue(guide.isFinishing());

		// A second start in the same test reads isFirstIn as false and goes to the home screen,
		// after the longer wait that startApp also uses.
		StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
		TestSupport.idleFor(3500);
		TestSupport.follow(again, HomeActivity.class);
	}

	@Test
	public void homeTabsSwitchIndexExtraOpensTabAndBackTwiceExits() {
		HomeActivity home = TestSupport.startApp();
		TestSupport.click(home, R.id.lytHolidayBase);
		assertTab(home, R.id.tvHolidayBase, R.id.project_list);
		TestSupport.click(home, R.id.lytThemeResort);
		assertTab(home, R.id.tvThemeResort, R.id.listView);
		TestSupport.click(home, R.id.lytMine);
		assertTab(home, R.id.tvMine, R.id.btnLogin);
		TestSupport.click(home, R.id.lytHome);
		assertTab(home, R.id.tvHome, R.id.customListView);
		// The index extra picks a tab by position: "1" is the holiday-base tab and "3" the mine
		// tab, in the order assertTab lists them.
		home.onNewIntent(new Intent(home, HomeActivity.class).putExtra("index", "1"));
		idle();
		assertTab(home, R.id.tvHolidayBase, R.id.project_list);
		home.onNewIntent(new Intent(home, HomeActivity.class).putExtra("index", "3"));
		idle();
		assertTab(home, R.id.tvMine, R.id.btnLogin);

		// The first press is consumed and only shows the toast; the second, with no looper time
		// between them, finishes the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void homeShowsUpdateForNewerReleaseAndLuckDialogOncePerNewDay() {
		// An install older than the server's release (the server may be shared with other test JVMs, so its
		// release is left as it is and the installed versionCode is lowered instead).
		Application app = RuntimeEnvironment.getApplication();
		// The package info is changed in place, so a versionCode of 0 makes the server's release
		// newer for this start.
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = 0;
		TestSupport.startServer();
		TestSupport.signIn("13910000731");
		TestSupport.startApp();
		// The update dialog is found by its own view because other dialogs may show at the same
		// time.
		waitFor(() -> shown(R.id.tv_update) != null);
		Dialog update = shown(R.id.tv_update);
		update.findViewById(R.id.tv_cancel).performClick();
		assertFalse(update.isShowing());
		// Waiting for curtime and then settling lets every start-up answer arrive before all
		// dialogs are dismissed, so the next start begins with none showing.
		waitFor(() -> !prefs().getString("curtime", "").isEmpty());
		settle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}

		// the last visit was on an earlier day; the installed version is the server's release
		prefs().edit().putString("lasttime", "2000-01-01").commit();
		installed.versionCode = 1;
		HomeActivity home = TestSupport.startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog luck = ShadowDialog.getLatestDialog();
		assertEquals("投资抽好礼，百分百中奖", text(luck.getWindow().getDecorView(), R.id.tv_times));
		// The text is measured with native graphics, hence the mode on this test; it must fit on
		// one line of the 480x800 screen.
		assertTrue("the whole text on one line", TestSupport.fitsWhenWrapped(luck, R.id.tv_times));
		settle();
		assertNull("no update at the same release", shown(R.id.tv_update));
		// The button closes the dialog and opens the activity page the server names.
		luck.findViewById(R.id.tv_btn).performClick();
		assertFalse(luck.isShowing());
		WebViewActivity page = TestSupport.follow(home, WebViewActivity.class);
		assertEquals(HOST + "/page/act.html", page.getIntent().getStringExtra("webUrl"));

		// A third start on the same day shows no new luck dialog: the latest dialog is still the
		// closed one.
		TestSupport.startApp();
		settle();
		assertSame("once a day", luck, ShadowDialog.getLatestDialog());
		assertFalse(luck.isShowing());
	}

	@Test
	public void homeTabShowsBannerTagsNoticeProductMediaAndRefreshes() {
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true); // a finger pulls
		HomeActivity home = TestSupport.startApp();
		View head = head(home);
		// The banner's first child is its pager. instantiateItem builds page views so their clicks
		// can be tried: page 0 opens a page and page 1 opens none.
		ViewPager pager = (ViewPager) ((ViewGroup) head.findViewById(R.id.convenientBanner)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		assertWeb(home, "/page/newcomer.html");
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		assertNull("type 0 opens nothing", shadowOf(home).getNextStartedActivity());

		assertEquals("新手指引", text(head, R.id.tvTag1));
		assertEquals("关于我们", text(head, R.id.tvTag4));
		assertEquals(View.VISIBLE, head.findViewById(R.id.lytTag4).getVisibility());
		head.findViewById(R.id.lytTag2).performClick();
		assertWeb(home, "/page/info.html");
		assertEquals("关于五一假期回款安排的公告", text(head, R.id.tvNotice));
		head.findViewById(R.id.rltNotice).performClick();
		assertWeb(home, "/page/notice1.html");

		assertEquals("新手专享7天", text(head, R.id.tvPrdName));
		assertEquals("12", text(head, R.id.tvRate));
		assertEquals("100元起投，期限7天", text(head, R.id.tvDesc));
		// Comparing constant states checks that the background is the new-comer drawable itself,
		// not only that some drawable is set.
		assertSame(home.getResources().getDrawable(R.drawable.new_comer_tag).getConstantState(),
				((ImageView) head.findViewById(R.id.iv_tag_bg)).getDrawable().getConstantState());
		// Progress is collMoney*100/money in integer arithmetic, multiplied first so the percent
		// keeps its precision: collMoney 2500 and money 10000 give 25, shown as "25%".
		String detail = TestSupport.post("/joy/subject/detail.json", "subjId", "1");
		long sold = Long.parseLong(detail.replaceAll(".*\"collMoney\":(\\d+).*", "$1")) * 100
				/ Long.parseLong(detail.replaceAll(".*\"money\":(\\d+).*", "$1"));
		assertEquals(sold + "%", text(head, R.id.tvProgress));
		// The buy row opens the product's details with its id, 1, as the _ID extra.
		head.findViewById(R.id.rltBuy).performClick();
		ProjectDetailsActivity details = TestSupport.follow(home, ProjectDetailsActivity.class);
		assertEquals(1L, details.getIntent().getLongExtra("_ID", 0));

		assertEquals("平台荣获年度金融科技创新奖", text(head, R.id.tv_media_title1));
		assertEquals("2024-04-18", text(head, R.id.tv_media_time1));
		assertEquals("平台交易额突破十亿元", text(head, R.id.tv_media_title2));
		assertEquals("2024-03-06", text(head, R.id.tv_media_time2));
		head.findViewById(R.id.layout_media2).performClick();
		assertWeb(home, "/page/media2.html");

		final TextView notice = (TextView) head.findViewById(R.id.tvNotice);
		// Once the notice is cleared, only a fresh answer after the pull can fill it again, which
		// proves that the pull requests the header again.
		notice.setText("");
		pull((ListView) shown(home).findViewById(R.id.customListView));
		waitFor(() -> "关于五一假期回款安排的公告".equals(notice.getText().toString()));
	}

	@Test
	public void findTabListsEntriesAndOpensLinkedOne() {
		HomeActivity home = TestSupport.startApp();
		TestSupport.click(home, R.id.lytThemeResort);
		final ListView list = (ListView) shown(home).findViewById(R.id.listView);
		// The entries come from an answer, so the count is polled; the third entry has no link and
		// starts nothing.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("积分商城", text(row, R.id.tv_title));
		list.performItemClick(row, 0, 0);
		assertWeb(home, "/page/mall.html");
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertNull("no link, no page", shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void mediaListFromReportRowShowsEntriesAndOpensLink() {
		HomeActivity home = TestSupport.startApp();
		head(home).findViewById(R.id.layout_report).performClick();
		ReportListActivity reports = TestSupport.follow(home, ReportListActivity.class);
		final ListView list = (ListView) reports.findViewById(R.id.customListView);
		// A row ahead of the three entries takes position 0, so the first entry is at position 1.
		waitFor(() -> list.getAdapter().getCount() == 1 + 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("平台荣获年度金融科技创新奖", text(row, R.id.tv_title));
		assertEquals("2024-04-18", text(row, R.id.tv_time));
		list.performItemClick(row, 1, 0);
		assertWeb(reports, "/page/media1.html");
	}

	@Test
	public void webPageLoadsUrlAndBackGoesBackThenCloses() {
		HomeActivity home = TestSupport.startApp();
		head(home).findViewById(R.id.lytTag1).performClick();
		WebViewActivity web = TestSupport.follow(home, WebViewActivity.class);
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals(HOST + "/page/guide.html", shadowOf(view).getLastLoadedUrl());
		// Two history entries let the first back press go back inside the page and leave the
		// screen open; the second press closes it.
		shadowOf(view).pushEntryToHistory(HOST + "/page/guide.html");
		shadowOf(view).pushEntryToHistory(HOST + "/page/info.html"); // a link followed in the page
		TestSupport.click(web, R.id.ivBack);
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
		TestSupport.click(web, R.id.ivBack);
		assertTrue(web.isFinishing());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets answers that should change nothing arrive. */
	private static void settle() {
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		idle();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0);
	}

	private static void grantAll() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The showing dialog holding this view, or null. */
	private static Dialog shown(int id) {
		// Only showing dialogs count, and the first one that holds the view is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** The one tab content shown. */
	private static View shown(HomeActivity home) {
		// Fails if more than one tab's content is visible; returns null if none is.
		ViewGroup box = (ViewGroup) home.findViewById(R.id.main_show_fragment_layout);
		View shown = null;
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("two tabs shown", shown);
				shown = box.getChildAt(i);
			}
		}
		return shown;
	}

	private static void assertTab(HomeActivity home, int chosen, int marker) {
		// The chosen tab's label uses the main color and every other label the grey one; the
		// marker view shows that the matching content is the visible one.
		int on = home.getResources().getColor(R.color.color_main_bg);
		int off = home.getResources().getColor(R.color.color_444);
		for (int id : new int[] { R.id.tvHome, R.id.tvHolidayBase, R.id.tvThemeResort, R.id.tvMine }) {
			assertEquals(id == chosen ? on : off, ((TextView) home.findViewById(id)).getCurrentTextColor());
		}
		assertNotNull(shown(home).findViewById(marker));
	}

	/** The home tab's header, once its five requests have answered. */
	private static View head(HomeActivity home) {
		ListView list = (ListView) shown(home).findViewById(R.id.customListView);
		// Position 1 of the list is the header. It fills in from five answers (banner, tags,
		// notice, product and media), so one view from each is waited for.
		final View head = list.getAdapter().getView(1, null, list);
		waitFor(() -> ((ViewPager) ((ViewGroup) head.findViewById(R.id.convenientBanner)).getChildAt(0)).getAdapter() != null
				&& !text(head, R.id.tvTag1).isEmpty() && !text(head, R.id.tvNotice).isEmpty()
				&& !text(head, R.id.tvPrdName).isEmpty() && !text(head, R.id.tv_media_title2).isEmpty());
		return head;
	}

	private static void assertWeb(android.app.Activity from, String path) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HOST + path, intent.getStringExtra("webUrl"));
	}

	private static void pull(ListView list) {
		// A synthetic drag of 390 pixels down from y 10, spread over 100 ms of event time.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
