/*
 * Shows the find-page link list. It reuses ReportListActivity.LinkAdapter as both adapter and
 * click listener, and fills it from one POST carrying device "1" and the token. The request is
 * made each time the view is created.
 */
package com.hk.ui.Find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseFragment;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.ui.Home.ReportListActivity;
import com.hk.beldelix.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现：sourceLink/find.json 的条目（图片、名称），点击有链接的条目打开网页
 */
public class LLFindFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ll_fragment_find, null);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		// The adapter also handles item clicks, so the same object is registered twice below.
		final ReportListActivity.LinkAdapter adapter = new ReportListActivity.LinkAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		Map<String, String> params = new HashMap<String, String>();
		params.put("device", "1");
		params.put("token", UserService.get(getActivity()).getToken());
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_FIND_URL, Utils.generateRequestParams(params),
				new RequestCallBack<String>() {
					// Failures are ignored, so the list simply stays empty.
					@Override
					public void onFailure(HttpException exception, String message) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						// show() replaces the rows only when "success" is true; otherwise the list
						// is left as it was.
						adapter.show(responseInfo.result);
					}
				});
		return rootView;
	}

	@Override
	protected String getPageName() {
		return getClass().getSimpleName();
	}
}
