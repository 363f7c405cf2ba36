/*
 * Lists media reports with pull-to-refresh and defines LinkAdapter, which the find fragment
 * shares. onCreate wires the adapter and the refresh listener, then calls getReportList, which
 * posts page "1", device "1" and the token. The response goes to LinkAdapter.show, and a row click
 * opens its link in WebViewActivity.
 */
package com.hk.ui.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.home.ResultIndexBannerAd;
import com.hk.jalnenex.home.ResultIndexBannerAd1;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.custom.CustomListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体报道列表
 */
public class ReportListActivity extends BaseActivity {

	private CustomListView customListView;
	private LinkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_list);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customListView = (CustomListView) findViewById(R.id.customListView);
		adapter = new LinkAdapter(this);
		customListView.setAdapter(adapter);
		// The adapter also serves as the item click listener.
		customListView.setOnItemClickListener(adapter);
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				getReportList();
			}
		});
		// Initial load; later loads come only from pull-to-refresh.
		getReportList();
	}

	private void getReportList() {
		Map<String, String> params = new HashMap<String, String>();
		// Always page 1, so a refresh replaces the whole list rather than appending to it.
		params.put("page", "1");
		params.put("device", "1");
		params.put("token", UserService.get(this).getToken());
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_MEDIA_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						// Refresh is completed on both outcomes, so a failed request still ends
						// the pull.
						customListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						customListView.onRefreshComplete();
						adapter.show(responseInfo.result);
					}
				});
	}

	/**
	 * 引流条目列表（媒体报道、发现共用）：图片、名称、日期，点击有链接的条目打开网页
	 */
	public static class LinkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;
		/**
		 * Starts empty and is only ever replaced by show(), never appended to.
		 */
		private List<ResultIndexBannerAd1> list = new ArrayList<ResultIndexBannerAd1>();

		public LinkAdapter(Context context) {
			this.context = context;
		}

		// 解析 {"success":true,"data":[...]} 并显示
		public void show(String result) {
			try {
				// The body is parsed twice: first with JSONObject for the flag, then in full by
				// Gson into ResultIndexBannerAd. If success is false the old items stay, and a
				// missing "success" key throws into the catch and also leaves them.
				if (new JSONObject(result).getBoolean("success")) {
					List<ResultIndexBannerAd1> data = new Gson().fromJson(result, ResultIndexBannerAd.class).getData();
					// A null data array becomes an empty list, so getCount and getView never see
					// null.
					list = data == null ? new ArrayList<ResultIndexBannerAd1>() : data;
					notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given. Every field is set on
				// each call, so a recycled row never keeps old text or an old image.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_report_list, null);
			}
			ResultIndexBannerAd1 item = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
			String time = item.getPublishTime();
			((TextView) convertView.findViewById(R.id.tv_time)).setText(time == null ? "" : time.split(" ")[0]);
			// Uses the ImageLoader instance that ConfigApplication initialises in its onCreate.
			ImageLoader.getInstance().displayImage(item.getImagePath(), (ImageView) convertView.findViewById(R.id.iv_image));
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 位置含列表头部，按列表取条目
			ResultIndexBannerAd1 item = (ResultIndexBannerAd1) parent.getItemAtPosition(position);
			// A null item or an empty link does nothing. The URL travels in the "webUrl" extra
			// that WebViewActivity reads.
			if (item != null && !TextUtils.isEmpty(item.getLink())) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("webUrl", item.getLink());
				context.startActivity(intent);
			}
		}
	}
}
