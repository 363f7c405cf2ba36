/*
 * Shows the user's red envelopes in a paged, pull-to-refresh list and lets them pick one that fits
 * the amount and cycle the caller passed in. onCreate reads money and cycle from the Intent, binds
 * the views, and initData requests page 1. getCouponPageList posts the request, parses a
 * successful reply into resultMyCouponOkEntity and signals myHandler, which either replaces or
 * extends listRed and refreshes the adapter. nowCurrentPage is shared by the refresh, load-more
 * and failure paths. Tapping an envelope whose limits are met returns its id, value and money
 * limit to the caller and finishes.
 */
package com.hk.ui.Lc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.rallazo.LLMyChooseRedEnvelopeListAdapter;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.product.redenvelope.ResultRedEnvelopeToCheckEntity;
import com.hk.jalnenex.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.HttpUtil;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.custom.CustomListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包列表
 * 
 */
public class ChooseRedEnvelopeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tvFailure;

	private TextView tvLoad;

	private ImageView ivBack;

	private TextView tvTitle;

	// 列表
	private CustomListView lvProductProject;

	private RelativeLayout rltDefault;

	/**
	 * Latest parsed response, written by the network callback and read later by myHandler, so each
	 * handler message works on whichever response was parsed last.
	 */
	private ResultRedEnvelopeToCheckEntity resultMyCouponOkEntity;

	private LLMyChooseRedEnvelopeListAdapter myCouponOkAdapter;

	/**
	 * Backing list shared with the adapter; it is changed in place and then handed to the
	 * adapter's change method.
	 */
	private ArrayList<ResultRedEnvelopeToCheckEntity1> listRed = new ArrayList<ResultRedEnvelopeToCheckEntity1>();

	/**
	 * Last page requested: it starts at 1, rises on load-more, falls back after a failed later
	 * page, and is reset to 1 on refresh and on a successful page 1.
	 */
	private int nowCurrentPage = 1;

	/**
	 * Caller's amount, compared with each envelope's money limit in onItemClick.
	 */
	private int money;

	private int cycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_my_choosered_list);
		// Both extras default to 0, so without them only envelopes whose limits are 0 or lower can
		// be chosen.
		money = getIntent().getIntExtra("money", 0);
		cycle = getIntent().getIntExtra("cycle", 0);
		initView();
		initData();
	}

	/*
	 * 获取数据
	 */

	private void initData() {
		// The reply reaches myHandler as a posted message, so the adapter assigned below is
		// already set when the handler runs.
		getCouponPageList("" + nowCurrentPage);

		myCouponOkAdapter = new LLMyChooseRedEnvelopeListAdapter(this,
				listRed, money);
		myCouponOkAdapter.setCycle(cycle);
		lvProductProject.setAdapter(myCouponOkAdapter);
		lvProductProject.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts from page 1, and the indicator is closed at once rather
				// than when the reply arrives.
				nowCurrentPage = 1;
				getCouponPageList("" + nowCurrentPage);
				lvProductProject.onRefreshComplete();
			}

		});
		lvProductProject.setOnItemClickListener(this);
	}

	/*
	 * 初始化
	 */

	private void initView() {
		rltDefault = (RelativeLayout) findViewById(R.id.rltDefault);
		tvFailure = (TextView) findViewById(R.id.tvFailure);
		tvLoad = (TextView) findViewById(R.id.tvLoad);
		tvLoad.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择红包");
		lvProductProject = (CustomListView) findViewById(R.id.customListView);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; tvLoad is registered but falls through to the default
		// case.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取红包信息
	 */

	private void getCouponPageList(final String currentPage) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserService.get(this).getToken());
		params.put("status", "0");
		// The page number goes to the server as a string, for example "2".
		params.put("page", currentPage);
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.ORDER_SHOW_COUPON,
				Utils.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// The toast depends on HttpUtil.detect: when it returns true a
						// "connecting, please wait" message is shown, otherwise the user is asked
						// to check the network.
						if (HttpUtil.detect(ChooseRedEnvelopeActivity.this)) {
							UIHelper.show(ChooseRedEnvelopeActivity.this,
									"连接中，请稍后！");

						} else {
							UIHelper.show(ChooseRedEnvelopeActivity.this,
									"请检查你的网络");
						}
						UIHelper.closeLoadingDialog();
						// A failed later page is asked for again on the next pull.
						if (Double.parseDouble(currentPage) > 1) {
							nowCurrentPage--;
						}
						lvProductProject.onLoadMoreComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						rltDefault.setVisibility(View.GONE);

						// Called before the body is parsed, so it runs even when the server
						// reports success as false.
						Utils.setSessionId(http);

						System.out.println("待使用红包json="
								+ responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A reply without a success field throws JSONException, which is
							// routed to onFailure below.
							boolean success = jsonObject.getBoolean("success");
							if (!success) {
								String msg = jsonObject.getString("resultMsg");
								if (!Utils.isNull(msg)) {
									Toaster.showLong(
											ChooseRedEnvelopeActivity.this, msg);
								}
							} else {
								Gson gson = new Gson();

								// 成功得到 数据
								resultMyCouponOkEntity = gson.fromJson(
										responseInfo.result,
										ResultRedEnvelopeToCheckEntity.class);
								// A page number above 1 means this response continues the list, so
								// it is appended (PAGE_NUM_ONE_MORE). Page 1, from first load or
								// pull-to-refresh, replaces the list (PAGE_NUM_ONE).
								if (Double.parseDouble(currentPage) > 1) {
									Message message = new Message();
									message.what = ConfigData.PAGE_NUM_ONE_MORE;
									myHandler.sendMessage(message);

								} else {
									Message message = new Message();
									message.what = ConfigData.PAGE_NUM_ONE;
									myHandler.sendMessage(message);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// onFailure is reused with null arguments; its body does not read
							// them, so it shows a message and rolls back nowCurrentPage as for a
							// network error.
							onFailure(null, null);
						}

					}
				});

	}

	/**
	 * Receives parsed responses: PAGE_NUM_ONE replaces the list with page 1, and
	 * PAGE_NUM_ONE_MORE appends a later page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConfigData.PAGE_NUM_ONE: // 请求成功
				// The empty-state layout is shown when the response, its data, or its list is
				// null, or when the list is empty; listRed is cleared only once data is non-null.
				if (Utils.isNull(resultMyCouponOkEntity)) {
					rltDefault.setVisibility(View.VISIBLE);

				} else if (Utils.isNull(resultMyCouponOkEntity.getData())) {
					rltDefault.setVisibility(View.VISIBLE);

				} else {
					listRed.clear();
					myCouponOkAdapter.change(listRed);
					if (Utils.isNull(resultMyCouponOkEntity.getData().getList()))
						rltDefault.setVisibility(View.VISIBLE);
					else if (Utils.isEqualsZero(resultMyCouponOkEntity
							.getData().getList().size())) {
						rltDefault.setVisibility(View.VISIBLE);
					} else {
						rltDefault.setVisibility(View.GONE);
						listRed.addAll(resultMyCouponOkEntity.getData()
								.getList());
						myCouponOkAdapter
								.change(listRed);
						nowCurrentPage = 1;
						// After a good page 1, both the refresh and load-more indicators are
						// closed 1.5 seconds later.
						myHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								lvProductProject.onRefreshComplete();
								lvProductProject.onLoadMoreComplete();
							}
						}, 1500);

						// The load-more listener is installed only when there is more than one
						// page. For example, with totalPages 3, two pulls load pages 2 and 3, and
						// a third pull sees nowCurrentPage 3 and shows "no more".
						if (resultMyCouponOkEntity.getData().getPage()
								.getTotalPages() > 1) {
							lvProductProject
									.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
										@Override
										public void onLoadMore() {

											// totalPages is read from the latest parsed response
											// at the time of the pull, not from page 1's reply.
											if (nowCurrentPage >= resultMyCouponOkEntity
													.getData().getPage()
													.getTotalPages()) {
												Toast.makeText(
														ChooseRedEnvelopeActivity.this,
														"没有更多了！",
														Toast.LENGTH_LONG)
														.show();
												lvProductProject
														.onLoadMoreComplete();
											} else {
												nowCurrentPage++;
												getCouponPageList(nowCurrentPage
														+ "");
											}

										}
									});
						}
					}
				}
				break;
			case ConfigData.PAGE_NUM_ONE_MORE: // 加载更多
				// Any null level in the response leaves listRed unchanged.
				if (Utils.isNull(resultMyCouponOkEntity))
					break;
				else if (Utils.isNull(resultMyCouponOkEntity.getData()))
					break;
				else if (Utils.isNull(resultMyCouponOkEntity.getData().getList()))
					break;
				else {
					listRed.addAll(resultMyCouponOkEntity.getData().getList());
					myCouponOkAdapter
							.change(listRed);
					lvProductProject.onLoadMoreComplete();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 列表带有下拉刷新头部，位置需减一
		if (position > 0) {
			position = position - 1;
		}
		ResultRedEnvelopeToCheckEntity1 resultMyCouponOkEntity1 = listRed
				.get(position);
		// Limits arrive as strings and are parsed here; a non-integer string throws
		// NumberFormatException. For example, with money 5000, cycle 30, limitMoney "1000" and
		// limitCycle "90", the cycle check fails and the toast is shown.
		int limitMoney = Integer.parseInt(resultMyCouponOkEntity1
				.getLimitMoney());
		int limitCycle = Integer.parseInt(resultMyCouponOkEntity1
				.getLimitCycle());
		if (money >= limitMoney && cycle >= limitCycle) {
			Intent intent = new Intent();
			intent.putExtra("result", resultMyCouponOkEntity1.getId());
			intent.putExtra("resultName", resultMyCouponOkEntity1.getValue());
			// The money limit is sent as an int, parsed again from the same string.
			intent.putExtra("redmoney", Integer.parseInt(resultMyCouponOkEntity1.getLimitMoney()));

			// The caller receives COUPON_RESULT_CODE with the envelope id, its value and its money
			// limit.
			this.setResult(Constants.COUPON_RESULT_CODE, intent);
			this.finish();
		} else {
			Toaster.showShort(ChooseRedEnvelopeActivity.this, "该红包不满足当前使用条件");

		}

	}

}
