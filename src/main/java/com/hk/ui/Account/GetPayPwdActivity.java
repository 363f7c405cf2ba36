/*
 * Resets the logged-in user's transaction password with an SMS code. The code button posts only
 * the session token and starts a 60-second countdown that timehandler drives. The submit button
 * checks the code and two six-digit grid entries, then posts the token, the code and the new
 * password. Both requests go through post(), whose reset flag decides the success message and
 * whether the screen closes.
 */
package com.hk.ui.Account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.FormValidation;
import com.hk.tool.HttpUtil;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.ClearEditText;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 忘记交易密码：短信验证码发到登录用户的手机，新交易密码输入两次
public class GetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText etAuthCode;
    private GridPasswordView pswView, pswView1;
    private Button btnGetAuthCode;
    /**
     * Seconds left on the code button. onClick sets it to 60 and timehandler counts it down.
     */
    private int time;

    // 倒计时：每秒刷新按钮文字，结束后恢复“获取”按钮
    private Handler timehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The post-decrement shows the current value before lowering it. Starting at 60, the
            // text runs from 60秒 down to 1秒, one step a second. The message after 1秒 finds 0 and
            // re-enables the button, about 60 seconds in all.
            if (time > 0) {
                btnGetAuthCode.setText(time-- + "秒");
                sendEmptyMessageDelayed(0, 1000);
            } else {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("获取");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_get_pay_pwd);
        setTextView((TextView) findViewById(R.id.tvPhone), UserService.get(this).getMobile(), "验证码将发送至", null);
        etAuthCode = (ClearEditText) findViewById(R.id.etAuthCode);
        pswView = (GridPasswordView) findViewById(R.id.pswView);
        pswView1 = (GridPasswordView) findViewById(R.id.pswView1);
        btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);
        btnGetAuthCode.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the handler no longer touches the button after the screen is
        // gone.
        timehandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The inputs and the token map are read before the branch, so the code request and the
        // submit share one map. The code request sends the token alone.
        String code = etAuthCode.getText().toString();
        String password = pswView.getPassWord();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserService.get(this).getToken());
        if (v.getId() == R.id.ivBack) {
            clickBack();
        } else if (v.getId() == R.id.btnGetAuthCode) {
            // 按钮失效期间不再重复发送
            if (btnGetAuthCode.isEnabled()) {
                post(URLConstants.SEND_PAY_CODE_FORGETPWD, params, false);
                time = 60;
                btnGetAuthCode.setEnabled(false);
                timehandler.sendEmptyMessage(0);
            }
        } else if (Utils.isNull(code)) {
            Toaster.showLong(this, "验证码不能为空");
        } else if (!FormValidation.payPassword(password)) {
            Toaster.showLong(this, "密码为6位纯数字!");
        } else if (!password.equals(pswView1.getPassWord())) {
            Toaster.showLong(this, "两次密码输入不一致!");
        } else {
            params.put("code", code);
            params.put("bizPwd", password);
            post(URLConstants.GET_PAY_PASSWORD_FORGETPWD, params, true);
        }
    }

    /**
     * reset is false for the code request and true for the reset request. It changes only what a
     * successful response does.
     */
    private void post(String url, Map<String, String> params, final boolean reset) {
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                UIHelper.closeLoadingDialog();
                // The message depends on HttpUtil.detect for this activity: one text when it
                // returns true, the network-check text otherwise. The screen stays open so the
                // user can retry.
                showToast(HttpUtil.detect(GetPayPwdActivity.this) ? "连接中，请稍后！" : "请检查你的网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Runs first on every success, before the body is parsed.
                Utils.setSessionId(http);
                UIHelper.closeLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Expects a JSON object with a boolean "success". When it is false, the
                    // server's resultMsg is shown and the screen stays open. A body without these
                    // keys throws JSONException, which is only printed, so the user sees no
                    // message.
                    if (!jsonObject.getBoolean("success")) {
                        showToast(jsonObject.getString("resultMsg"));
                    } else if (!reset) {
                        showToast("校验码获取成功！");
                    } else {
                        showToast("交易密码重置成功！");
                        // Only a successful reset leaves the screen. A successful code request
                        // keeps it open so the user can type the code.
                        clickBack();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
