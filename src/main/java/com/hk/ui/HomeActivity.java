/*
 * Hosts the main screen: a bottom bar of four tabs that swap fragments in one container, plus two
 * network checks at startup. onCreate binds the tab views, shows the home fragment and then asks
 * the server for the latest release. For a user with a phone number on record it also asks for an
 * activity promotion. Both HTTP callbacks pass their result to homeHandler as a message (3 for the
 * promotion, 5 for an update), and the handler shows the matching dialog. Tab clicks and the
 * "index" extra of a new intent both go through initBottomView and then switchContent, which
 * records the visible fragment in mContent.
 */
package com.hk.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.draberex.BaseActivity;
import com.hk.torranor.ConfigApplication;
import com.hk.jalnenex.User;
import com.hk.jalnenex.lcbean.ActBean;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.ui.Find.LLFindFragment;
import com.hk.ui.Home.LLHomeFragment;
import com.hk.ui.Lc.LcFragment;
import com.hk.ui.Lc.LuckDialog;
import com.hk.ui.Mine.LLMineFragment;
import com.hk.beldelix.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 主界面 包含四个fragment
 */
public class HomeActivity extends BaseActivity implements OnClickListener {
	/**
	 * Each of the four tabs has a clickable layout, an icon and a label; initBottomView resets all
	 * icons and labels before one is highlighted.
	 */
	private LinearLayout lytHome;// 首页
	private LinearLayout lytHolidayBase;// 产品(理财)
	private LinearLayout lytThemeResort;// 旅行
	private LinearLayout lytMine;// 个人
	private ImageView ivHome;
	private ImageView ivHolidayBase;
	private ImageView ivThemeResort;
	private ImageView ivMine;
	private TextView tvHome;
	private TextView tvHolidayBase;
	private TextView tvThemeResort;
	private TextView tvMine;

	/**
	 * Each fragment is created at most once, on the first visit to its tab, and reused afterwards
	 * so its state survives tab switches.
	 */
	private LLHomeFragment llHomeFragment;
	private LcFragment lcFragment;
	private LLFindFragment llFindFragment;
	private LLMineFragment llMineFragment;
	/**
	 * Static, so other code can read it without a reference to this activity; it is true between
	 * onResume and onPause.
	 */
	public static boolean isForeground = false;

	private FragmentManager mFragmentManager; // Fragment管理器
	/**
	 * Must always be the fragment currently shown, because switchContent hides it and compares it
	 * with the target.
	 */
	private Fragment mContent; // 当前显示的是哪个Fragment

	/**
	 * Created on the activity's thread, so dialogs are shown from that thread's looper; code 3
	 * carries an ActBean in obj, code 5 carries nothing.
	 */
	private Handler homeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				ActBean actBean = (ActBean) msg.obj;
				if (actBean != null) {
					LuckDialog luckDialog = new LuckDialog(mContext, actBean.name, actBean.imagePath, actBean.url);
					luckDialog.show();
				}
				break;
			case 5:
				showMyDialog();
				break;
			}
		};
	};

	/**
	 * Builds the update prompt from R.layout.update_dialog_downing; a tap outside does not close
	 * it, so only the cancel text can.
	 */
	private void showMyDialog() {

		final Dialog mDownloadDialog = new Dialog(this, R.style.Dialog_Tip);
		Window dialogWindow = mDownloadDialog.getWindow();
		// 设置Dialog的出现的位置

		dialogWindow.setGravity(Gravity.CENTER);
		// 设置Dialog是否能取消
		mDownloadDialog.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setAttributes(lp);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入布局文件
		View view = inflater.inflate(R.layout.update_dialog_downing, null);

		TextView tv_update = (TextView) view.findViewById(R.id.tv_update);

		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		// 设置内容
		mDownloadDialog.setContentView(view);

		mDownloadDialog.show();

		// Opens the store page but leaves the dialog showing, so it is still there when the user
		// comes back.
		tv_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 前往应用市场
				goToMarket(getApplicationContext().getPackageName());
			}
		});
		// The isShowing check keeps a repeated tap from dismissing a dialog that is already gone.
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
					mDownloadDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 启动到应用商店app详情界面
	 * 
	 * @param packageName 目标App的包名
	 */
	public void goToMarket(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();

			Toaster.showLong(this, "您还没有安装应用市场");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById only finds views after the layout is
		// set.
		setContentView(R.layout.activity_main);
		initView();
		initData();

	}

	private void initView() {
		lytHome = (LinearLayout) findViewById(R.id.lytHome);
		lytHolidayBase = (LinearLayout) findViewById(R.id.lytHolidayBase);
		lytThemeResort = (LinearLayout) findViewById(R.id.lytThemeResort);
		lytMine = (LinearLayout) findViewById(R.id.lytMine);

		ivHome = (ImageView) findViewById(R.id.ivHome);
		ivHolidayBase = (ImageView) findViewById(R.id.ivHolidayBase);
		ivThemeResort = (ImageView) findViewById(R.id.ivThemeResort);
		ivMine = (ImageView) findViewById(R.id.ivMine);

		tvHome = (TextView) findViewById(R.id.tvHome);
		tvHolidayBase = (TextView) findViewById(R.id.tvHolidayBase);
		tvThemeResort = (TextView) findViewById(R.id.tvThemeResort);
		tvMine = (TextView) findViewById(R.id.tvMine);

		lytHome.setOnClickListener(this);
		lytHolidayBase.setOnClickListener(this);
		lytThemeResort.setOnClickListener(this);
		lytMine.setOnClickListener(this);

		// The promotion request is made only when a saved user has a non-empty phone number;
		// otherwise no promotion dialog can appear.
		User user = UserService.get(this);
		if(user != null && !TextUtils.isEmpty(user.getTelNum()))
		availableAct();
	}

	private void initData() {
		mFragmentManager = getSupportFragmentManager();

		FragmentTransaction nowTransaction = mFragmentManager.beginTransaction();
		llHomeFragment = LLHomeFragment.newInstance();
		// The tag lets the manager find this fragment later; replace clears anything already in
		// the container.
		nowTransaction.replace(R.id.main_show_fragment_layout, llHomeFragment, "LLHomeFragment");
		nowTransaction.commit();

		// Setting mContent here means the first tab switch hides the home fragment instead of
		// leaving it under the new one.
		mContent = llHomeFragment; // 设置当前显示的Fragment 为首页

		// Started after the home fragment is committed, so the update dialog opens over a
		// populated screen.
		updateVersion();

	}

	@Override
	public void onClick(View v) {
		// Each branch creates its fragment if needed, resets the bar, highlights its own tab and
		// then switches; tapping the visible tab again only redraws the bar.
		switch (v.getId()) {
		case R.id.lytHome:
			if (llHomeFragment == null) {
				llHomeFragment = new LLHomeFragment();
			}

			initBottomView();
			tvHome.setTextColor(getResources().getColor(R.color.color_main_bg));
			ivHome.setImageResource(R.drawable.icon_home_press_new);

			switchContent(mContent, llHomeFragment);
			break;
		case R.id.lytHolidayBase:

			if (lcFragment == null) {
				lcFragment = new LcFragment();
			}

			initBottomView();
			tvHolidayBase.setTextColor(getResources().getColor(R.color.color_main_bg));
			ivHolidayBase.setImageResource(R.drawable.icon_vip_tag_press);

			switchContent(mContent, lcFragment);
			break;
		case R.id.lytThemeResort:
			if (llFindFragment == null) {
				llFindFragment = new LLFindFragment();
			}
			initBottomView();
			tvThemeResort.setTextColor(getResources().getColor(R.color.color_main_bg));
			ivThemeResort.setImageResource(R.drawable.icon_themeresort_press_new);

			switchContent(mContent, llFindFragment);

			break;
		case R.id.lytMine:

			if (llMineFragment == null) {
				llMineFragment = new LLMineFragment();
			}

			initBottomView();
			tvMine.setTextColor(getResources().getColor(R.color.color_main_bg));
			ivMine.setImageResource(R.drawable.icon_my_press);

			switchContent(mContent, llMineFragment);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);// must store the new intent unless getIntent() will
							// return the old one

		String id = intent.getStringExtra("index");
		// A null or empty "index" changes nothing; only "1" and "3" switch tabs, the other values
		// fall through their empty cases.
		if (!TextUtils.isEmpty(id)) {
			System.out.println(id);
			switch (id) {
			case "0":// 首页
				break;
			case "1":// 理财
				if (lcFragment == null) {
					lcFragment = new LcFragment();
				}

				initBottomView();
				tvHolidayBase.setTextColor(getResources().getColor(R.color.color_main));
				ivHolidayBase.setImageResource(R.drawable.icon_vip_tag_press);

				switchContent(mContent, lcFragment);

				break;
			case "2":// 旅行
				break;
			case "3":// 我的
				if (llMineFragment == null) {
					llMineFragment = new LLMineFragment();
				}

				initBottomView();
				tvMine.setTextColor(getResources().getColor(R.color.color_main));
				ivMine.setImageResource(R.drawable.icon_my_press);

				switchContent(mContent, llMineFragment);

				break;
			}

		}
	}

	/**
	 * Posts an empty parameter map; a failed request does nothing, so no dialog appears.
	 */
	private void availableAct() {
		Map<String, String> params = new HashMap<String, String>();
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEXE_URL,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Runs before parsing, so it happens even when the body is not valid JSON.
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println("活动=" + responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							if (success) {

								SharedPreferences preferences = getSharedPreferences(ConfigData.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
								// Both values default to an empty string, so when neither key has
								// been stored they are equal and no dialog is shown.
								String lasttime = preferences.getString("lasttime", "");
								String curtime = preferences.getString("curtime", "");
								// Copying curtime into lasttime makes the two equal, so the dialog
								// appears at most once until curtime is stored with a different
								// value.
								if(!lasttime.equals(curtime)){
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("lasttime", curtime);
									editor.commit();
									
									Gson gson = new Gson();
									// A missing "data" or "success" field throws JSONException,
									// which is logged and skips the dialog.
									ActBean actBean = gson.fromJson(jsonObject.getString("data"), ActBean.class);
									Message message = new Message();
									message.obj = actBean;
									message.what = 3;
									homeHandler.sendMessage(message);
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 版本更新
	private void updateVersion() {
		Map<String, String> params = new HashMap<String, String>();
		final HttpUtils http = new HttpUtils();
		// Compares the server's release number with the installed versionCode; a failed request
		// leaves the app unchanged.
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.COMMON_RELEASE, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println("版本更新=" + responseInfo.result);
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								// getInt also accepts a numeric string; a value that can't be read
								// as a number throws JSONException and is logged.
								int data = jsonObject.getInt("data");

								// Example: server 12 and installed 11 sends message 5; server 11
								// sends nothing. If getVersionCode failed it returns 0, so any
								// positive number prompts.
								if (data > getVersionCode()) {
									homeHandler.sendEmptyMessage(5);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取当前程序的版本号
	 */
	public int getVersionCode() {
		// Stays 0 when the package lookup throws, because the catch swallows every exception.
		int versionCode = 0;
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (Exception e) {

		}
		return versionCode;
	}

	/**
	 * 底部按钮初始化
	 */
	public void initBottomView() {

		// Sets every label and icon to the normal state, so callers must highlight their own tab
		// after this call.
		tvHome.setTextColor(getResources().getColor(R.color.color_444));
		tvHolidayBase.setTextColor(getResources().getColor(R.color.color_444));
		tvThemeResort.setTextColor(getResources().getColor(R.color.color_444));
		tvMine.setTextColor(getResources().getColor(R.color.color_444));
		ivHome.setImageResource(R.drawable.icon_home_normal);
		ivHolidayBase.setImageResource(R.drawable.icon_vip_tag_normal);
		ivThemeResort.setImageResource(R.drawable.icon_themeresort_normal);
		ivMine.setImageResource(R.drawable.icon_my_normal);
	}

	public void switchContent(Fragment from, Fragment to) {
		// When the target is already shown nothing happens, which avoids hiding the only visible
		// fragment.
		if (mContent != to) {
			mContent = to;
			// The first visit adds the fragment to the container; later visits only show it again,
			// so its view is not rebuilt.
			if (!to.isAdded()) { // 先判断是否被add过

				mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
						.hide(from).add(R.id.main_show_fragment_layout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中

			} else {
				// Hide and show keep both fragments attached, so the hidden one keeps its state.
				mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
						.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}

	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
	 */
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms with exitTime 0 shows the hint and stores 10000; a
			// second press at 11500 ms is within 2000 ms and exits the app.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				toastCancel();
				ConfigApplication.getInstance().exit();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared again in onPause, so the flag is true only while this screen is in front.
		isForeground = true;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPause(this);
	}

}
