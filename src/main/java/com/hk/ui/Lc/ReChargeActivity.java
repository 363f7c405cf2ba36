/*
 * Reads an amount from one field, refuses it unless it holds a digit from 1 to 9, and posts it
 * with the stored user's token to the recharge endpoint through xUtils. onCreate wires the back
 * and submit buttons to onClick, and onClick hands a valid amount to recharge. The asynchronous
 * reply arrives on the callback, which keeps the session and toasts the server's resultMsg.
 */
package com.hk.ui.Lc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.beldelix.Utils;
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
 * 充值：金额提交到充值接口，显示服务器的答复并停留在本页
 */
public class ReChargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_charge);
        et_money = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btn_submit:
                String money = et_money.getText().toString().trim();
                // The match needs a digit from 1 to 9 anywhere in the trimmed text: "" and "0.00"
                // fail and toast the prompt, while "0.5" and "100" go on to recharge.
                if (!money.matches(".*[1-9].*")) {// 空或为零
                    Toaster.showShort(this, "请输入充值金额");
                } else {
                    recharge(money);
                }
                break;
            default:
                break;
        }
    }

    private void recharge(String money) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserService.get(this).getToken());
        params.put("money", money);
        // Every request in these screens sends device "1".
        params.put("device", "1");
        // A fresh client per request, final so the callback can pass this same client to
        // setSessionId.
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.BANK_RECHARE, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                Toaster.showShort(ReChargeActivity.this, "请检查你的网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // setSessionId keeps this client's cookie store and session id, which
                // generateRequestParams then adds as a Cookie header to later requests (see
                // FoundationRulesTest).
                Utils.setSessionId(http);
                try {
                    Toaster.showLong(ReChargeActivity.this, new JSONObject(responseInfo.result).getString("resultMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
