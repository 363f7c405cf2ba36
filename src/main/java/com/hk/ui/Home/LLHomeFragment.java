/*
 * Runs the home screen: a pull-to-refresh list whose header shows a rotating ad banner, up to four
 * intro tags, a notice line, one featured product and two media report entries. onCreateView
 * builds the header views, then initData sends five independent POST requests. Each success
 * callback stores the parsed response in a field (or in the message object) and posts a message to
 * myHandler, whose handleMessage fills the views on the main thread. Click handlers later read
 * those same fields to pick a link or product id and open WebViewActivity, ProjectDetailsActivity
 * or ReportListActivity.
 */
package com.hk.ui.Home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hk.rallazo.LocalImageHolderView;
import com.hk.rallazo.lcAdapter.MyInjectAdapter;
import com.hk.draberex.BaseFragment;
import com.hk.jalnenex.User;
import com.hk.jalnenex.home.ResultIndexBannerAd;
import com.hk.jalnenex.home.ResultIndexBannerAd1;
import com.hk.jalnenex.home.ResultSubjecyIndexEntity;
import com.hk.jalnenex.home.ResultSubjecyIndexEntity1;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.HttpUtil;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.ui.Lc.ProjectDetailsActivity;
import com.hk.beldelix.Utils;
import com.hk.beldelix.lcutils.IncreaseProgressBar;
import com.hk.zalrefen.custom.CustomListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LLHomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Banner ads. It starts as an empty object so the checks in the banner click listener and in
	 * handleMessage see a non-null value before the first response; each successful load replaces
	 * it.
	 */
	private ResultIndexBannerAd resultad = new ResultIndexBannerAd();
	private ResultIndexBannerAd resultNotice = new ResultIndexBannerAd();
	private ResultIndexBannerAd resultIntro = new ResultIndexBannerAd();
	/**
	 * Featured product from getIndexDetail. It stays null until the first success, so every reader
	 * checks it with Utils.isNull before use.
	 */
	private ResultSubjecyIndexEntity resultSubject;
	private CustomListView customListView;
	private ConvenientBanner convenientBanner;// 顶部广告栏
	/**
	 * Size of the raw ad list, including entries without an image, so it can be larger than the
	 * number of banner pages.
	 */
	private int countAd = 0;
	private TextView tvNotice;
	private TextView tvPrdName;// 产品名称
	private TextView tvRate;// 预期收益率
	private TextView tvDesc;// 投资公式
	private LinearLayout lytTag1, lytTag2, lytTag3, lytTag4;
	private ImageView ivTag1, ivTag2, ivTag3, ivTag4;
	private TextView tvTag1, tvTag2, tvTag3, tvTag4;
	private IncreaseProgressBar press_record_bar1;
	private ImageView iv_tag_bg;
	private TextView tvProgress;
	private RelativeLayout rltBuy, rltNotice;
	private View rootView;
	private LinearLayout layout_report;
	private LinearLayout layout_media1, layout_media2;
	private TextView tv_media_title1, tv_media_time1, tv_media_title2, tv_media_time2;
	private ImageView iv_media_image1, iv_media_image2;
	/**
	 * Entries from the last media response. onClick reads it to open the link behind the first or
	 * second media row, and it stays null until that response arrives.
	 */
	private List<ResultIndexBannerAd1> listmedia;

	/**
	 * Factory used by the hosting screen; the fragment takes no arguments.
	 */
	public static LLHomeFragment newInstance() {
		return new LLHomeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the fragment gets a standalone root view.
		rootView = inflater.inflate(R.layout.wywl_fragment_home, null);
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Sets the list adapter again each time the data is reloaded, including on
		// pull-to-refresh, then fires the five requests. They complete in any order because each
		// one posts its own message type.
		customListView.setAdapter(new MyInjectAdapter());
		// 获取轮播广告
		getIndexBannerAd();
		getIndexIntro();
		getIndexDetail();
		getIndexNotice();
		getReportList();
	}

	/**
	 * 初始化所有控件
	 * 
	 * @param rootView
	 */
	private void initView(View rootView) {
		customListView = (CustomListView) rootView.findViewById(R.id.customListView);
		// The head layout is inflated on its own and added as a list header, so the banner, tags
		// and product block scroll together with the list.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.wywl_fragment_home_head, null);
		initAdView(headView);
		customListView.addHeaderView(headView);
		// A pull reloads every section. The refresh indicator is closed after a fixed 1500 ms,
		// whether or not the requests have returned by then.
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				initData();
				// postDelayed on myHandler runs the completion on the main thread, where the list
				// view may be touched.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						customListView.onRefreshComplete();
					}
				}, 1500);
			}
		});
	}

	/**
	 * 初始化Header View
	 * 
	 * @param headView
	 */
	private void initAdView(View headView) {
		// Binds the banner. Pages are supplied later, in the MSG_GET_AD_SUCCESS branch of
		// handleMessage, once the ad data arrives.
		convenientBanner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
		// 设置广告栏的点击事件
		convenientBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (!Utils.isNull(resultad) && !Utils.isNull(resultad.getData()) && !Utils.isNull(resultad.getData().size() == 0)) {
					// Pages leave out entries without an image, so the page number counts only entries with one.
					for (int i = 0; i <= position; i++) {
						// Worked example: the data holds A without an image, then B and C with
						// images, and the user taps page 0. At i=0, A has no image, so position
						// becomes 1. At i=1, B has an image, so nothing changes and the loop
						// stops. Position 1 picks B, which is the entry the page showed.
						if (Utils.isNull(resultad.getData().get(i).getImagePath())) {
							position++;
						}
					}
					if (!Utils.isNull(resultad.getData().get(position))
							&& !Utils.isNull(resultad.getData().get(position).getLink())) {
						// Entries of type "0" are shown but do nothing when tapped. Any other type
						// opens its link in WebViewActivity under the "webUrl" extra.
						if (!"0".equals(resultad.getData().get(position).getType())) {
							String outUrl = resultad.getData().get(position).getLink();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), WebViewActivity.class);
                            intent.putExtra("webUrl", outUrl);
                            getActivity().startActivity(intent);
						}
					}
				}
			}
		});
		tvNotice = (TextView) headView.findViewById(R.id.tvNotice);
		lytTag1 = (LinearLayout) headView.findViewById(R.id.lytTag1);
		lytTag2 = (LinearLayout) headView.findViewById(R.id.lytTag2);
		lytTag3 = (LinearLayout) headView.findViewById(R.id.lytTag3);
		lytTag4 = (LinearLayout) headView.findViewById(R.id.lytTag4);
		ivTag1 = (ImageView) headView.findViewById(R.id.ivTag1);
		ivTag2 = (ImageView) headView.findViewById(R.id.ivTag2);
		ivTag3 = (ImageView) headView.findViewById(R.id.ivTag3);
		ivTag4 = (ImageView) headView.findViewById(R.id.ivTag4);
		tvTag1 = (TextView) headView.findViewById(R.id.tvTag1);
		tvTag2 = (TextView) headView.findViewById(R.id.tvTag2);
		tvTag3 = (TextView) headView.findViewById(R.id.tvTag3);
		tvTag4 = (TextView) headView.findViewById(R.id.tvTag4);
		lytTag1.setClickable(false);
		lytTag2.setClickable(false);
		lytTag3.setClickable(false);
		lytTag4.setClickable(false);
		tvPrdName = (TextView) headView.findViewById(R.id.tvPrdName);
		tvRate = (TextView) headView.findViewById(R.id.tvRate);
		tvDesc = (TextView) headView.findViewById(R.id.tvDesc);
		press_record_bar1 = (IncreaseProgressBar) headView.findViewById(R.id.press_record_bar1);
		iv_tag_bg = (ImageView) headView.findViewById(R.id.iv_tag_bg);
		tvProgress = (TextView) headView.findViewById(R.id.tvProgress);
		rltBuy = (RelativeLayout) headView.findViewById(R.id.rltBuy);
		rltNotice = (RelativeLayout) headView.findViewById(R.id.rltNotice);
		layout_report = (LinearLayout) headView.findViewById(R.id.layout_report);
		// Every clickable header area routes to this fragment's onClick, which tells them apart by
		// view id.
		layout_report.setOnClickListener(this);
		
		layout_media1 = (LinearLayout) headView.findViewById(R.id.layout_media1);
		layout_media2 = (LinearLayout) headView.findViewById(R.id.layout_media2);
		layout_media1.setOnClickListener(this);
		layout_media2.setOnClickListener(this);
		tv_media_title1 = (TextView) headView.findViewById(R.id.tv_media_title1);
		tv_media_time1 = (TextView) headView.findViewById(R.id.tv_media_time1);
		iv_media_image1 = (ImageView) headView.findViewById(R.id.iv_media_image1);
		tv_media_title2 = (TextView) headView.findViewById(R.id.tv_media_title2);
		tv_media_time2 = (TextView) headView.findViewById(R.id.tv_media_time2);
		iv_media_image2 = (ImageView) headView.findViewById(R.id.iv_media_image2);
		// The notice row and the buy block do something only after their data has loaded, because
		// onClick first checks the matching field.
		rltNotice.setOnClickListener(this);
		rltBuy.setOnClickListener(this);
		lytTag1.setOnClickListener(this);
		lytTag2.setOnClickListener(this);
		lytTag3.setOnClickListener(this);
		lytTag4.setOnClickListener(this);
	}

	/**
	 * When the fragment becomes visible again, only the featured product is reloaded, so its
	 * figures are current. The other sections keep what they last loaded.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getIndexDetail();
		}
	}

	/**
	 * 获取轮播广告 - 首页广告数据
	 */
	private void getIndexBannerAd() {
		// The map is sent empty. Utils.generateRequestParams turns it into the request parameters.
		Map<String, String> params = new HashMap<String, String>(); // post请求传入的参数集
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEX_AD_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException exception, String message) {
						// HttpUtil.detect decides which message the user sees: the first when it
						// reports a network is present, the second when it does not. Either way a
						// loading dialog from UIHelper is closed.
						if (HttpUtil.detect(getActivity())) {
							// 网络不完美
							UIHelper.show(getActivity(), "连接中，请稍后！");
						} else {
							UIHelper.show(getActivity(), "请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Runs before parsing, so the session id is taken from this HttpUtils
						// instance on every successful response.
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The server flags failure inside a normal response. In that case
							// resultMsg is toasted when present and the fields and views keep
							// their earlier values.
							boolean success = jsonObject.getBoolean("success"); // 访问是否成功
							if (!success) {
								String msg = jsonObject.getString("resultMsg"); // 成功没有信息或者信息为错误信息
								if (!Utils.isNull(msg)) {
									Toaster.showLong(getActivity(), msg);
								}
							} else {
								Gson gson = new Gson();
								// The whole response is parsed a second time with Gson into the
								// field that the handler and the banner click listener read.
								resultad = gson.fromJson(responseInfo.result, ResultIndexBannerAd.class);
								// 消息发送，通知获取完成轮播资源
								Message message = new Message();
								message.what = MSG_GET_AD_SUCCESS;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取首页产品介绍数据
	 */
	private void getIndexIntro() {
		// Same request pattern as getIndexBannerAd, but the response goes to resultIntro and
		// drives the four tag blocks.
		Map<String, String> params = new HashMap<String, String>(); // post请求传入的参数集
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEX_INTRO_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException exception, String message) {
						if (HttpUtil.detect(getActivity())) {
							// 网络不完美
							UIHelper.show(getActivity(), "连接中，请稍后！");
						} else {
							UIHelper.show(getActivity(), "请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean success = jsonObject.getBoolean("success"); // 访问是否成功
							if (!success) {
								String msg = jsonObject.getString("resultMsg"); // 成功没有信息或者信息为错误信息
								if (!Utils.isNull(msg)) {
									Toaster.showLong(getActivity(), msg);
								}
							} else {
								Gson gson = new Gson();
								// The intro reuses the banner response class, so each tag entry
								// supplies an image path, a name and a link.
								resultIntro = gson.fromJson(responseInfo.result, ResultIndexBannerAd.class);
								// 消息发送，通知获取完成产品介绍
								Message message = new Message();
								message.what = MSG_GET_INTRO_SUCCESS;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 *获取首页公告信息
	 */
	private void getIndexNotice() {
		Map<String, String> params = new HashMap<String, String>(); // post请求传入的参数集
		HttpUtils http = new HttpUtils();
		// The notice response also uses ResultIndexBannerAd, and only its first entry is used,
		// both for the text and for the click.
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEX_NOTICE_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						if (HttpUtil.detect(getActivity())) {
							// 网络不完美
							UIHelper.show(getActivity(), "连接中，请稍后！");
						} else {
							UIHelper.show(getActivity(), "请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println("消息获取result=" + responseInfo.result);
							boolean success = jsonObject.getBoolean("success"); // 访问是否成功
							if (!success) {
								String msg = jsonObject.getString("resultMsg"); // 成功没有信息或者信息为错误信息
								if (!Utils.isNull(msg)) {
									Toaster.showLong(getActivity(), msg);
								}
							} else {
								Gson gson = new Gson();
								// This value is read both by the MSG_GET_NOTICE_SUCCESS branch and
								// by the rltNotice click.
								resultNotice = gson.fromJson(responseInfo.result, ResultIndexBannerAd.class);
								// 消息发送，通知获取完成公告
								Message message = new Message();
								message.what = MSG_GET_NOTICE_SUCCESS;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void getReportList() {
		Map<String, String> params = new HashMap<String, String>(); // post请求传入的参数集
		// The media request always asks for the first page. A token is added only when a stored
		// user exists.
		params.put("page","1");
		params.put("device", "1");
		User user = UserService.get(getActivity());
		if(user != null){
			params.put("token", user.getToken());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_MEDIA_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					// Failures of the media request show nothing to the user, and the media rows
					// keep what they last showed.
					@Override
					public void onFailure(HttpException exception, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println("媒体报道列表="+responseInfo.result);
							boolean success = jsonObject.getBoolean("success"); // 访问是否成功
							if(success){
								Gson gson = new Gson();
								// The parsed result goes in message.obj instead of a field. The
								// handler keeps it through showMediaList into listmedia for the
								// click handlers.
								ResultIndexBannerAd resultadMedia = gson.fromJson(responseInfo.result, ResultIndexBannerAd.class);
								Message message = new Message();
								message.what = MSG_GET_MEDIA_SUCCESS;
								message.obj = resultadMedia;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取顶部产品数据
	 */
	private void getIndexDetail() {
		Map<String, String> params = new HashMap<String, String>(); // post请求传入的参数集
		// The token is sent only when the stored user has a phone number, which this code takes as
		// the sign of a logged-in user.
		User user = UserService.get(getActivity());
		// 已登录时传入token
		if (!Utils.isNull(user.getTelNum())) {
			params.put("token", user.getToken());
			
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_SUBJECT_INDEX_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						if (HttpUtil.detect(getActivity())) {
							// 网络不完美
							UIHelper.show(getActivity(), "连接中，请稍后！");
						} else {
							UIHelper.show(getActivity(), "请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							boolean success = jsonObject.getBoolean("success"); // 访问是否成功
							System.out.println("推荐产品获取result=" + responseInfo.result);
							if (!success) {
								String msg = jsonObject.getString("resultMsg"); // 成功没有信息或者信息为错误信息
								if (!Utils.isNull(msg)) {
									Toaster.showLong(getActivity(), msg);
								}
							} else {
								Gson gson = new Gson();
								// Stored for the handler and for the rltBuy click, which reads
								// getSubjId from it.
								resultSubject = gson.fromJson(responseInfo.result, ResultSubjecyIndexEntity.class);
								// 消息发送，通知获取完成资源
								Message message = new Message();
								message.what = MSG_GET_SUBJECT_SUCCESS;
								myHandler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Message codes that tell handleMessage which request finished. Each success callback sends
	 * exactly one of them.
	 */
	private static final int MSG_GET_AD_SUCCESS = 1;
	private static final int MSG_GET_INTRO_SUCCESS = 2;
	private static final int MSG_GET_NOTICE_SUCCESS = 3;
	private static final int MSG_GET_SUBJECT_SUCCESS = 4;
	private static final int MSG_GET_MEDIA_SUCCESS = 5;

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume and pause to Umeng analytics so the time spent on this screen is
		// tracked.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public String getPageName() {
		// Returns the simple class name, "LLHomeFragment", as this page's name.
		return getClass().getSimpleName();
	}

	/**
	 * Created in a field initializer, so it is tied to the looper of the thread that builds the
	 * fragment. Every view update from the network callbacks goes through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_AD_SUCCESS:// 轮播图数据请求成功
				// Only a non-empty ad list rebuilds the banner. An empty or failed result leaves
				// the current pages as they are.
				if (!Utils.isNull(resultad) && !Utils.isNull(resultad.getData()) && resultad.getData().size() != 0) {
					countAd = resultad.getData().size();
					// The shared networkImages list is cleared before it is refilled, so a refresh
					// replaces the pages instead of appending to them. Entries without an image
					// path are skipped, which is why the click listener has to remap its position.
					networkImages.clear();
					for (int i = 0; i < countAd; i++) {
						if (!Utils.isNull(resultad.getData().get(i).getImagePath())) {
							networkImages.add(resultad.getData().get(i).getImagePath());
						}
					}
					// setPages gives the banner one LocalImageHolderView per image path. The two
					// drawables are the page indicator dots, and transformer is null.
					convenientBanner = convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
						@Override
						public LocalImageHolderView createHolder() {
							return new LocalImageHolderView();
						}
					}, networkImages).setPageIndicator(new int[] { R.drawable.icon_banner_white,
							R.drawable.icon_banner_blue }).setPageTransformer(transformer);
					// Starts automatic turning with a 5000 ms interval between pages.
					convenientBanner.startTurning(5000);
				}
				break;
			case MSG_GET_INTRO_SUCCESS:
				// 刷新UI
				if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && resultIntro.getData().size() != 0) {
					// Only list sizes 1 to 4 are handled. Each size shows that many tag blocks in
					// order and hides the rest. A list with more than four entries matches no
					// branch and leaves the tags as they were.
					if(resultIntro.getData().size() == 4){
						lytTag1.setVisibility(View.VISIBLE);
						lytTag2.setVisibility(View.VISIBLE);
						lytTag3.setVisibility(View.VISIBLE);
						lytTag4.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(0).getImagePath(),
								ivTag1, mOptions);
						setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(1).getImagePath(),
								ivTag2, mOptions);
						setTextView(tvTag2, resultIntro.getData().get(1).getName(), null, null);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(2).getImagePath(),
								ivTag3, mOptions);
						setTextView(tvTag3, resultIntro.getData().get(2).getName(), null, null);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(3).getImagePath(),
								ivTag4, mOptions);
						setTextView(tvTag4, resultIntro.getData().get(3).getName(), null, null);
					}else if(resultIntro.getData().size() == 3){
						lytTag1.setVisibility(View.VISIBLE);
						lytTag2.setVisibility(View.VISIBLE);
						lytTag3.setVisibility(View.VISIBLE);
						lytTag4.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(0).getImagePath(),
								ivTag1, mOptions);
						setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(1).getImagePath(),
								ivTag2, mOptions);
						setTextView(tvTag2, resultIntro.getData().get(1).getName(), null, null);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(2).getImagePath(),
								ivTag3, mOptions);
						setTextView(tvTag3, resultIntro.getData().get(2).getName(), null, null);
					}else if(resultIntro.getData().size() == 2){
						lytTag1.setVisibility(View.VISIBLE);
						lytTag2.setVisibility(View.VISIBLE);
						lytTag3.setVisibility(View.GONE);
						lytTag4.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(0).getImagePath(),
								ivTag1, mOptions);
						setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(1).getImagePath(),
								ivTag2, mOptions);
						setTextView(tvTag2, resultIntro.getData().get(1).getName(), null, null);
					}else if(resultIntro.getData().size() == 1){
						lytTag1.setVisibility(View.VISIBLE);
						lytTag2.setVisibility(View.GONE);
						lytTag3.setVisibility(View.GONE);
						lytTag4.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(resultIntro.getData().get(0).getImagePath(),
								ivTag1, mOptions);
						setTextView(tvTag1, resultIntro.getData().get(0).getName(), null, null);
					}
					
					// All four tags are made clickable whatever the size. Tapping a hidden or
					// missing index ends in the exception handler of onClick.
					lytTag1.setClickable(true);
					lytTag2.setClickable(true);
					lytTag3.setClickable(true);
					lytTag4.setClickable(true);
				}
				break;
			case MSG_GET_NOTICE_SUCCESS:
				// Only the first notice entry's name is shown.
				if (!Utils.isNull(resultNotice) && !Utils.isNull(resultNotice.getData()) && resultNotice.getData().size() != 0) {
					// 刷新UI
					setTextView(tvNotice, resultNotice.getData().get(0).getName(), null, null);
				}
				break;
			case MSG_GET_SUBJECT_SUCCESS:
				// Fills the featured product block from resultSubject.getData(): name, rate, the
				// minimum amount with the term, a tag image and the funding progress.
				if (!Utils.isNull(resultSubject) && !Utils.isNull(resultSubject.getData())) {
					ResultSubjecyIndexEntity1 resultSubjecyIndexEntity1 = resultSubject.getData();
					setTextView(tvPrdName, resultSubjecyIndexEntity1.getSubjName(), null, null);
					setTextView(tvRate, resultSubjecyIndexEntity1.getRate(), null, null);
					if (!Utils.isNull(resultSubjecyIndexEntity1.getBaseMoney())) {
						// The base amount is parsed as a double and cast to int, which drops the
						// fraction: "1000.00" becomes "1000", and "99.9" becomes "99". When the
						// base amount is empty, tvDesc keeps its earlier text.
						String showPrice = "" + (int) Double.parseDouble(resultSubject.getData().getBaseMoney());
						setTextView(tvDesc, resultSubject.getData().getCycle(), showPrice + "元起投，期限", "天");
					}
					// Type 0 shows the new_comer_tag drawable. Every other type shows youxuan_tag.
					if(resultSubjecyIndexEntity1.getType() == 0){
						iv_tag_bg.setImageResource(R.drawable.new_comer_tag);
					}else{
						iv_tag_bg.setImageResource(R.drawable.youxuan_tag);
					}
					// The progress comes from Utils.getProgress with the collected amount and the
					// total. If either string fails to parse, it stays at 0.
					int progress = 0;
					try{
						progress = Utils.getProgress(Double.parseDouble(resultSubject.getData().getCollMoney()),
								Double.parseDouble(resultSubject.getData().getMoney()));
					}catch(Exception e){
						e.printStackTrace();
					}
					press_record_bar1.setProgress(progress);
					// "%s%%" adds a literal percent sign, so a progress of 45 shows as "45%".
					tvProgress.setText(String.format("%s%%", progress));
				}
				break;
			case MSG_GET_MEDIA_SUCCESS:
				ResultIndexBannerAd resultadMedia = (ResultIndexBannerAd) msg.obj;
				// Only a non-null media list is shown. An empty list still reaches showMediaList,
				// which then hides the second row.
				if(resultadMedia.getData()!=null){
					showMediaList(resultadMedia.getData());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 媒体报到 list
	 * @param data
	 */
	private void showMediaList(List<ResultIndexBannerAd1> data) {
		// The list is kept so onClick can find the link for each media row.
		listmedia = data;
		// With zero or one entry the second row is hidden. With two or more it is shown again
		// further down, so it comes back after a later load.
		if(data.size()<=1){
			layout_media2.setVisibility(View.GONE);
		}
		String pushtime ="";
		if(data.size()>0){
			ResultIndexBannerAd1 resultIndexBannerAd1 = data.get(0);
			tv_media_title1.setText(resultIndexBannerAd1.getName());
			pushtime = resultIndexBannerAd1.getPublishTime();
			// Only the text before the first space of the publish time is shown. With a date and a
			// time separated by a space, only the date part appears.
			if(pushtime.contains(" ")){
				String[] push = pushtime.split(" ");
				tv_media_time1.setText(push[0]);
			}else{
				tv_media_time1.setText(pushtime);
			}
			ImageLoader.getInstance().displayImage(resultIndexBannerAd1.getImagePath(), iv_media_image1);
		}
		// The second row repeats the first row's steps for entry 1.
		if(data.size()>1){
			layout_media2.setVisibility(View.VISIBLE);
			ResultIndexBannerAd1 resultIndexBannerAd1 = data.get(1);
			tv_media_title2.setText(resultIndexBannerAd1.getName());
			pushtime = resultIndexBannerAd1.getPublishTime();
			if(pushtime.contains(" ")){
				String[] push = pushtime.split(" ");
				tv_media_time2.setText(push[0]);
			}else{
				tv_media_time2.setText(pushtime);
			}
			ImageLoader.getInstance().displayImage(resultIndexBannerAd1.getImagePath(), iv_media_image2);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rltNotice: //打开公告链接
				try {
					// Opens a link only when the first notice has type "1" and a non-empty link.
					// Any exception in these checks or the launch is caught and printed, so a bad
					// notice has no effect.
					if (!Utils.isNull(resultNotice) && !Utils.isNull(resultNotice.getData())
							&& !Utils.isEqualsZero(resultNotice.getData().size()) && !Utils.isNull(resultNotice.getData().get(0))) {
						if (resultNotice.getData().get(0).getType().equals("1")
								&& !Utils.isNull(resultNotice.getData().get(0).getLink())) {
							String outUrl = resultNotice.getData().get(0).getLink();
							intent = new Intent();
							intent.setClass(getActivity(), WebViewActivity.class);
							intent.putExtra("webUrl", outUrl);
							getActivity().startActivity(intent);
						}
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
			case R.id.lytTag1:
				// Each tag block opens the link of the entry at its own index, 0 to 3. An index
				// beyond the list throws inside the try, and the exception is only printed.
				try {
					if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !Utils.isNull(resultIntro.getData().get(0))
							&& !Utils.isNull(resultIntro.getData().get(0).getLink())) {
						String outUrl = resultIntro.getData().get(0).getLink();
						intent = new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("webUrl", outUrl);
						getActivity().startActivity(intent);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.lytTag2:
				try {
					if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !Utils.isNull(resultIntro.getData().get(1))
							&& !Utils.isNull(resultIntro.getData().get(1).getLink())) {
						String outUrl = resultIntro.getData().get(1).getLink();
						intent = new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("webUrl", outUrl);
						getActivity().startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.lytTag3:
				try {
					if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !Utils.isNull(resultIntro.getData().get(2))
							&& !Utils.isNull(resultIntro.getData().get(2).getLink())) {
						String outUrl = resultIntro.getData().get(2).getLink();
						intent = new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("webUrl", outUrl);
						getActivity().startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.lytTag4:
				try {
					if (!Utils.isNull(resultIntro) && !Utils.isNull(resultIntro.getData()) && !Utils.isNull(resultIntro.getData().get(3))
							&& !Utils.isNull(resultIntro.getData().get(3).getLink())) {
						String outUrl = resultIntro.getData().get(3).getLink();
						intent = new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("webUrl", outUrl);
						getActivity().startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rltBuy: //进入产品详情
				// Opens the product detail screen with the featured product's id.
				if (!Utils.isNull(resultSubject) && !Utils.isNull(resultSubject.getData())
						&& !Utils.isNull(resultSubject.getData().getSubjId())) {
					intent = new Intent();
					intent.setClass(getActivity(), ProjectDetailsActivity.class);
					// The id comes as a string and is sent as a long under URLConstants.ID. A
					// non-numeric id would throw here, since this branch has no try.
					intent.putExtra(URLConstants.ID, Long.parseLong(resultSubject.getData().getSubjId()));
					getActivity().startActivity(intent);
				}
				break;
			case R.id.layout_report:
				// The report area always opens the full report list, without waiting for any data.
				startActivity(new Intent(getActivity(), ReportListActivity.class));
				break;
			case R.id.layout_media1:
				// Media row 1 opens only once the media list has loaded and its first entry has a
				// non-empty link.
				if(listmedia!=null && listmedia.size()>0){
					ResultIndexBannerAd1 resultIndexBannerAd1 = listmedia.get(0);
					if(!TextUtils.isEmpty(resultIndexBannerAd1.getLink())){
						intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("webUrl", resultIndexBannerAd1.getLink());
						startActivity(intent);
					}
				}
				break;
			case R.id.layout_media2:
				// Media row 2 needs at least two entries, which matches the rule that keeps it
				// visible.
				if(listmedia!=null && listmedia.size()>1){
					ResultIndexBannerAd1 resultIndexBannerAd1 = listmedia.get(1);
					if(!TextUtils.isEmpty(resultIndexBannerAd1.getLink())){
						intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("webUrl", resultIndexBannerAd1.getLink());
						startActivity(intent);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * The banner's page source. It is filled in handleMessage with the image paths of the ads that
	 * have one.
	 */
	private List<String> networkImages = new ArrayList<String>();
	/**
	 * No page transition effect is set.
	 */
	private ABaseTransformer transformer = null; // 轮播特效类型-此处为空

	/**
	 * Options for the tag images: the ll_home_strategy drawable is shown while loading and when
	 * the URI is empty. Images are cached in memory and on disk, and EXIF data is applied. The
	 * media images are loaded without these options.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ll_home_strategy)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.ll_home_strategy).build();
}
