/*
 * Registers a new account from a mobile number, an SMS code and a login password. Both buttons
 * need a valid mobile. The code button posts the mobile and starts a 60-second countdown on
 * timehandler, and the register button also checks the code and password. post() sends either
 * request. A successful registration stores a User built from the returned token and the mobile,
 * then shows a popup leading to the transaction-password setup screen.
 */
package com.hk.ui.Account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.FormValidation;
import com.hk.tool.HttpUtil;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.ClearEditText;
import com.hk.zalrefen.popupwindow.PopupWindowCenterToSetPwdSuccess;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 注册：手机号、短信验证码、登录密码；成功后提示设置交易密码
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText etPhone, etAuthCode, etPassword;
    private Button btnGetAuthCode;
    /**
     * Kept in a field so its own click listener can dismiss it.
     */
    private PopupWindowCenterToSetPwdSuccess popupWindow;
    /**
     * Seconds left on the code button; onClick sets it to 60.
     */
    private int time;

    // 倒计时：每秒刷新按钮文字，结束后恢复“获取”按钮
    private Handler timehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starting at 60, the button shows 60秒 down to 1秒, once a second. The next tick finds
            // 0 and re-enables it.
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
        setContentView(R.layout.ll_activity_register);
        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        etAuthCode = (ClearEditText) findViewById(R.id.etAuthCode);
        etPassword = (ClearEditText) findViewById(R.id.etPassword);
        btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);
        btnGetAuthCode.setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so none fire against the views of a destroyed screen.
        timehandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        String mobile = etPhone.getText().toString();
        String code = etAuthCode.getText().toString();
        String password = etPassword.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        // mobile goes into the map on every branch. The code request therefore sends only the
        // mobile, and registration adds the code and password to the same map.
        params.put("mobile", mobile);
        if (v.getId() == R.id.ivBack) {
            clickBack();
        } else if (!FormValidation.isMobileNO(mobile)) {
            Toaster.showLong(this, "请输入正确的手机号!");
        } else if (v.getId() == R.id.btnGetAuthCode) {
            // 按钮失效期间不再重复发送
            if (btnGetAuthCode.isEnabled()) {
                post(URLConstants.SEND_CODE, params, false);
                time = 60;
                btnGetAuthCode.setEnabled(false);
                timehandler.sendEmptyMessage(0);
            }
        } else if (Utils.isNull(code)) {
            Toaster.showLong(this, "验证码不能为空");
        } else if (!FormValidation.isPwd(password)) {
            Toaster.showLong(this, "密码为6-20位字母与数字组合!");
        } else {
            params.put("code", code);
            params.put("password", password);
            post(URLConstants.REGISTER_ON_URL, params, true);
        }
    }

    /**
     * params is final because the success callback reads the mobile back from it. register chooses
     * between the code-request and registration outcomes.
     */
    private void post(String url, final Map<String, String> params, final boolean register) {
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + url, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                UIHelper.closeLoadingDialog();
                showToast(HttpUtil.detect(RegisterActivity.this) ? "连接中，请稍后！" : "请检查你的网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSessionId(http);
                UIHelper.closeLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A false "success" shows resultMsg. A body missing these keys, or a
                    // registration reply with no "data", ends in the catch with no message.
                    if (!jsonObject.getBoolean("success")) {
                        showToast(jsonObject.getString("resultMsg"));
                    } else if (!register) {
                        showToast("校验码获取成功！");
                    } else {
                        // 注册即登录：data 为 token
                        User user = new User();
                        user.setToken(jsonObject.getString("data"));
                        // telNum and mobile both take the number that was submitted, not a value
                        // from the reply. The user is saved before the popup appears.
                        user.setTelNum(params.get("mobile"));
                        user.setMobile(params.get("mobile"));
                        UserService.save(RegisterActivity.this, user);
                        showSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 注册成功弹窗，按钮去设置交易密码
    private void showSuccess() {
        // The popup's button dismisses it, opens MyPayPwdSetActivity and finishes this screen, so
        // going back from there does not return to the form.
        popupWindow = new PopupWindowCenterToSetPwdSuccess(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(RegisterActivity.this, MyPayPwdSetActivity.class));
                finish();
            }
        }, "注册成功");
        // etPhone only supplies the window to attach to. Gravity.CENTER with zero offsets centres
        // the popup on screen.
        popupWindow.showAtLocation(etPhone, Gravity.CENTER, 0, 0);
    }
}
