/*
 * Second step of changing the login password while logged in. The old password comes from the
 * launching intent, and the new one is typed twice and must pass FormValidation.isPwd. The token,
 * old and new passwords are posted, and success broadcasts PWD_RESET_SUCCESS and closes the
 * screen.
 */
package com.hk.ui.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 修改密码第二步：新密码输入两次，连同原密码提交
public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plain text fields: the first is validated, the second only has to match it.
     */
    private ClearEditText etPassword, etPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_password_reset);
        etPassword = (ClearEditText) findViewById(R.id.etPassword);
        etPasswordAgain = (ClearEditText) findViewById(R.id.etPasswordAgain);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the branch; the back button does not use it.
        String password = etPassword.getText().toString();
        if (v.getId() == R.id.ivBack) {
            clickBack();
        } else if (!FormValidation.isPwd(password)) {
            Toaster.showLong(this, "密码为6-20位字母与数字组合!");
        } else if (!password.equals(etPasswordAgain.getText().toString())) {
            Toaster.showLong(this, "两次密码输入不一致!");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", UserService.get(this).getToken());
            // ChangePasswordActivity 传来的原密码
            params.put("oldPwd", getIntent().getStringExtra("oldPwd"));
            params.put("newPwd", password);
            final HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.CHANGE_PASSWORD_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    UIHelper.closeLoadingDialog();
                    // The message is chosen by HttpUtil.detect. Nothing else changes, so the user
                    // can submit again.
                    showToast(HttpUtil.detect(PasswordResetActivity.this) ? "连接中，请稍后！" : "请检查你的网络");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Utils.setSessionId(http);
                    UIHelper.closeLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // A false "success" shows the server's resultMsg and keeps the screen. A
                        // body lacking the keys throws into the catch, which only prints the
                        // error.
                        if (!jsonObject.getBoolean("success")) {
                            showToast(jsonObject.getString("resultMsg"));
                        } else {
                            showToast("密码修改成功！");
                            // ChangePasswordActivity 收到后关闭
                            sendBroadcast(new Intent(Constants.PWD_RESET_SUCCESS));
                            clickBack();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
