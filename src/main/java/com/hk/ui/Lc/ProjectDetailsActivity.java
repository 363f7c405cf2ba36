/*
 * Shows one investment product. The id comes from the intent, getDetail posts it with device "1"
 * and the token when present, and showDetail fills the name, rate, cycle, base money, remaining
 * amount and progress from the parsed MarkDetailBean. Buying sends guests to LoginActivity and
 * reloads when the expected result code comes back; logged-in users go to InvestActivity with the
 * bean.
 */
package com.hk.ui.Lc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.lcbean.MarkDetailBean;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.ui.Account.LoginActivity;
import com.hk.beldelix.DateUtils;
import com.hk.beldelix.Utils;
import com.hk.beldelix.lcutils.IncreaseProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情：按 "_ID" 加载 subject/detail.json；购买时游客先登录，已登录进入投资页
 */
public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to 0 when the launching intent has no URLConstants.ID extra.
     */
    private long subjId;
    /**
     * Null until the first successful load; the buy button checks it.
     */
    private MarkDetailBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        subjId = getIntent().getLongExtra(URLConstants.ID, 0L);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        getDetail();
    }

    private void getDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("subjId", "" + subjId);
        params.put("device", "1");
        String token = UserService.get(this).getToken();
        // The token is added only when non-empty, so a guest's request simply omits it.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.PROJECT_DETAIL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                // Failure only shows a toast; mDetailBean keeps its previous value.
                Toaster.showShort(ProjectDetailsActivity.this, "请检查你的网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSessionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!jsonObject.getBoolean("success")) {
                        Toaster.showLong(ProjectDetailsActivity.this, jsonObject.getString("resultMsg"));
                    } else {
                        // "data" is read as a string and parsed again by Gson. A missing key
                        // throws into the catch, and nothing is shown.
                        mDetailBean = new Gson().fromJson(jsonObject.getString("data"), MarkDetailBean.class);
                        showDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDetail() {
        setTextView((TextView) findViewById(R.id.tv_name), mDetailBean.name, null, null);
        setTextView((TextView) findViewById(R.id.tv_rate), mDetailBean.rate, null, "%");
        setTextView((TextView) findViewById(R.id.tv_cycle), mDetailBean.cycle, null, "天");
        // The int cast drops any fractional part before the 元 suffix.
        setTextView((TextView) findViewById(R.id.tv_base_money), (int) mDetailBean.baseMoney, null, "元");
        // Remaining is money minus collMoney: money 10000 and collMoney 2500 give 7500, which
        // DateUtils.oidSaveTwoDian formats before 元 is added.
        setTextView((TextView) findViewById(R.id.tv_remain), DateUtils.oidSaveTwoDian(mDetailBean.money - mDetailBean.collMoney), null, "元");
        // One progress value drives both the bar and the percentage text, so the two always show
        // the same number.
        int progress = Utils.getProgress(mDetailBean.collMoney, mDetailBean.money);
        ((IncreaseProgressBar) findViewById(R.id.press_record_bar)).setProgress(progress);
        ((TextView) findViewById(R.id.tv_progress)).setText(progress + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btn_buy:
                // Login state is judged only by a non-empty token.
                if (TextUtils.isEmpty(UserService.get(this).getToken())) {
                    // Uses PROJECT_RESULT_CODE as the request code. onActivityResult compares the
                    // result code with the same constant.
                    startActivityForResult(new Intent(this, LoginActivity.class), Constants.PROJECT_RESULT_CODE);
                } else if (mDetailBean != null) {
                    Intent intent = new Intent(this, InvestActivity.class);
                    // The whole bean goes to the invest screen, so it gets the figures as last
                    // loaded here.
                    intent.putExtra("MarkDetailBean", mDetailBean);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录成功后刷新
        if (resultCode == Constants.PROJECT_RESULT_CODE) {
            // getDetail reads the token again, so a token stored by the login is now sent with the
            // request.
            getDetail();
        }
    }
}
