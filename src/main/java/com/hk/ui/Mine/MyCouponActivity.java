/*
 * Shows the user's coupons for one status at a time: a radio group picks status 0, 1 or 2 and each
 * change reloads the list from the coupon endpoint. getCouponList posts the token, status and page
 * 1, and its callback installs a new adapter whose class matches the status it asked for, so the
 * row layout follows the tab. A loading dialog opens in onStart and closes on both success and
 * failure.
 */
package com.hk.ui.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.hk.beldelix.Utils;
import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;
import com.hk.jalnenex.product.redenvelope.ResultRedEnvelopeToCheckEntity;
import com.hk.jalnenex.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.hk.rallazo.LLMyCouponOkAdapter;
import com.hk.rallazo.LLMyCouponOverAdapter;
import com.hk.rallazo.LLMyCouponYetAdapter;
import com.hk.raltemex.URLConstants;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.torranor.ConfigData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券: usable (status 0), used (1) and expired (2) coupons, first page of each.
 */
public class MyCouponActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_my_coupon);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// AbsListView shows tvEmpty while the adapter is null or empty, which covers the time
		// before the first reply and a reply with no coupons.
		listView.setEmptyView(findViewById(R.id.tvEmpty));
		((RadioGroup) findViewById(R.id.rgStatus)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rbOk gives 0, rbYet 1, and any other id gives 2, including -1 from a cleared
				// group; the callback picks the adapter with the same numbers.
				getCouponList(checkedId == R.id.rbOk ? 0 : checkedId == R.id.rbYet ? 1 : 2);
			}
		});
		// The listener is set after the layout is inflated, so the first list is requested here
		// with status 0.
		getCouponList(0);
	}

	/**
	 * status is final so the callback can choose the adapter for the status its own request asked
	 * for.
	 */
	private void getCouponList(final int status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserService.get(this).getToken());
		params.put("status", String.valueOf(status));
		params.put("page", "1");
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.ORDER_SHOW_COUPON,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(mActivity, "加载中...");
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						UIHelper.closeLoadingDialog();
						UIHelper.show(mActivity, "请检查你的网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						Utils.setSessionId(http);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// A false success toasts resultMsg and leaves the previous adapter in
							// place.
							if (!jsonObject.getBoolean("success")) {
								Toaster.showLong(mActivity, jsonObject.getString("resultMsg"));
								return;
							}
							ResultRedEnvelopeToCheckEntity entity = new Gson().fromJson(responseInfo.result,
									ResultRedEnvelopeToCheckEntity.class);
							ArrayList<ResultRedEnvelopeToCheckEntity1> list = new ArrayList<ResultRedEnvelopeToCheckEntity1>();
							// Missing data or a missing list gives an empty list, so an adapter is
							// still set and the empty view shows.
							if (entity.getData() != null && entity.getData().getList() != null) {
								list.addAll(entity.getData().getList());
							}
							if (status == 0) {
								listView.setAdapter(new LLMyCouponOkAdapter(mActivity, list));
							} else if (status == 1) {
								listView.setAdapter(new LLMyCouponYetAdapter(mActivity, list));
							} else {
								listView.setAdapter(new LLMyCouponOverAdapter(mActivity, list));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
