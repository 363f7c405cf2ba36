/*
 * Second step of changing the transaction password. The old password comes from the launching
 * intent, and the new six-digit password is entered twice. The token, old and new passwords are
 * posted, and on success PWD_RESET_SUCCESS is broadcast before the screen closes.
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

// 修改交易密码第二步：新交易密码输入两次，连同原交易密码提交
public class LLPayPasswordResetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * pswView is the entry that gets validated. pswView1 only has to equal it.
     */
    private GridPasswordView pswView, pswView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_pay_password_reset);
        pswView = (GridPasswordView) findViewById(R.id.pswView);
        pswView1 = (GridPasswordView) findViewById(R.id.pswView1);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the branch; the back button ignores it.
        String password = pswView.getPassWord();
        if (v.getId() == R.id.ivBack) {
            clickBack();
        } else if (!FormValidation.payPassword(password)) {
            Toaster.showLong(this, "密码为6位纯数字!");
        } else if (!password.equals(pswView1.getPassWord())) {
            Toaster.showLong(this, "两次密码输入不一致!");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", UserService.get(this).getToken());
            // ChangePayPasswordActivity 传来的原交易密码
            params.put("oldBizPwd", getIntent().getStringExtra("oldPwd"));
            params.put("newBizPwd", password);
            final HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.CHANGE_PAY_PASSWORD_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String message) {
                    UIHelper.closeLoadingDialog();
                    // The message is chosen by HttpUtil.detect. The screen stays open, so
                    // submitting again repeats the whole request.
                    showToast(HttpUtil.detect(LLPayPasswordResetActivity.this) ? "连接中，请稍后！" : "请检查你的网络");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Utils.setSessionId(http);
                    UIHelper.closeLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // A false "success" shows the server's resultMsg and keeps the screen. A
                        // body lacking these keys lands in the catch and shows nothing.
                        if (!jsonObject.getBoolean("success")) {
                            showToast(jsonObject.getString("resultMsg"));
                        } else {
                            showToast("交易密码修改成功！");
                            // ChangePayPasswordActivity 收到后关闭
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
