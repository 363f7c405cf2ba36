/*
 * Runs the first step of recovering a forgotten password by phone. Tapping btnGetAuthCode
 * validates the number with FormValidation.isMobileNO, posts it to
 * URLConstants.SEND_CODE_FORGETPWD and starts a 60-second countdown on timehandler that keeps the
 * button disabled; the response only produces a toast. btnGet stays unclickable until the code
 * field holds at least 6 characters, then re-checks phone and code and opens
 * PasswordForgetResetActivity with both. A Constants.PWD_RESET_SUCCESS broadcast finishes the
 * screen, and onDestroy stops the countdown and unregisters the receiver.
 */
package com.hk.ui.Account;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;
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
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
// 忘记密码第一步
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Declared as TextView but bound to a ClearEditText; only getText is used on it.
     */
    private TextView etPhone;
    private Button btnGet, btnGetAuthCode;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Re-read from etPhone at every use, so edits made after requesting a code are what gets
     * validated and forwarded.
     */
    private String telphone;
    private ContractStatusReceiver contractStatusReceiver;
    private ClearEditText etAuthCode;

    private static final int MSG_WHAT_GETVNUM_SUCCESS = 1;

    /**
     * Handles only the success notice posted by getchecksum's callback, on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_GETVNUM_SUCCESS:
                    showToast("校验码获取成功！");
                    break;
                default:
                    break;
            }
        };
    };

    // 接收密码重置成功的广播，然后销毁当前的ForgetPwdActivity
    class ContractStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so every delivery closes the screen.
            if (intent.getAction().equals(Constants.PWD_RESET_SUCCESS)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.PWD_RESET_SUCCESS);
        contractStatusReceiver = new ContractStatusReceiver();
        // Must stay paired with the unregisterReceiver call in onDestroy, which is guarded by a
        // null check.
        registerReceiver(contractStatusReceiver,filter);

        setContentView(R.layout.ll_activity_password_forget);
        initView();
        initData();

    }

    private void initData() {

    }

    private void initView() {
        btnGet = (Button) findViewById(R.id.btnGet);
        btnGetAuthCode = (Button) findViewById(R.id.btnGetAuthCode);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        etAuthCode = (ClearEditText) findViewById(R.id.etAuthCode);

        btnGet.setOnClickListener(this);
        // Must follow setOnClickListener, since setting a listener makes the view clickable again;
        // the TextWatcher below flips this flag as the code is typed.
        btnGet.setClickable(false);
        ivBack.setOnClickListener(this);

        btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telphone = etPhone.getText().toString();
                // 手机号码验证
                if (!FormValidation.isMobileNO(telphone)) {
                    Toaster.showLong(ForgetPwdActivity.this,
                            "请输入正确的手机号!");
                    return;
                } else {
                    // Skips the request while a countdown is running, so repeated taps cannot send
                    // several codes within the 60 seconds.
                    if (btnGetAuthCode.isEnabled()) {
                        getchecksum();
                        // The request is asynchronous, so the countdown starts at once whatever
                        // the server answers; any positive what starts the ticking, and 60 matches
                        // the reset time.
                        time = 60;
                        btnGetAuthCode.setEnabled(false);
                        timehandler.sendEmptyMessage(60);
                    }
                }

            }
        });

        etAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @RequiresApi(api = 16)
            @Override
            public void afterTextChanged(Editable s) {
                // Checks only length: 5 characters keep btnGet unclickable with the grey shape, 6
                // or more make it clickable with the other shape. setBackground needs API 16,
                // hence the annotation.
                if (etAuthCode.getText().length() >= 6) {
                    btnGet.setClickable(true);
                    btnGet.setBackground(getResources().getDrawable(R.drawable.shapes_fankui_tc_man));
                } else {
                    btnGet.setClickable(false);
                    btnGet.setBackground(getResources().getDrawable(R.drawable.shapes_fankui_tc_hui));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                clickBack();
                break;

            case R.id.tvLogin:
                intent = new Intent(ForgetPwdActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                clickBack();
                break;

            case R.id.btnGet:
                // Both fields are checked again here because the phone may have changed after the
                // code was sent.
                telphone = etPhone.getText().toString();
                if (!FormValidation.isMobileNO(telphone)) {
                    Toaster.showLong(ForgetPwdActivity.this,
                            "请输入正确的手机号!");
                    return;
                }

                if (Utils.isNull(etAuthCode.getText().toString())) {
                    showToast("验证码不能为空");
                    return;
                }

                intent = new Intent(ForgetPwdActivity.this,
                        PasswordForgetResetActivity.class);
                // The next screen receives the number and the code under "phone" and "code".
                intent.putExtra("phone", telphone);
                intent.putExtra("code", etAuthCode.getText().toString());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 获得忘记密码验证码的请求
    private void getchecksum() {
        telphone = etPhone.getText().toString();
        if (!FormValidation.isMobileNO(telphone)) {
            Toaster.showLong(ForgetPwdActivity.this,
                    "请输入正确的手机号!");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", telphone);
            params.put("device", "1");
            params.put("token", "");
            // Final so the callback can pass this same client to Utils.setSessionId.
            final HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    ConfigData.HOST + URLConstants.SEND_CODE_FORGETPWD,
                    Utils.generateRequestParams(params),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            if (HttpUtil.detect(ForgetPwdActivity.this)) {
                                showToast("连接中，请稍后！");
                            } else {
                                showToast("请检查你的网络");
                            }
                            UIHelper.closeLoadingDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Runs on every HTTP success before the body is parsed, whatever its
                            // success flag says.
                            Utils.setSessionId(http);
                            UIHelper.closeLoadingDialog();
                            System.out.println("获取忘记密码验证码返回=" + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result);
                                // {"success":true} posts MSG_WHAT_GETVNUM_SUCCESS;
                                // {"success":false,"resultMsg":"..."} shows resultMsg unless
                                // Utils.isNull rejects it; a body missing "success", or a failure
                                // without "resultMsg", throws JSONException and only prints a
                                // stack trace.
                                boolean success = jsonObject
                                        .getBoolean("success");
                                if (!success) {
                                    LogUtils.e("获取校验码失败");
                                    String msg = jsonObject
                                            .getString("resultMsg");
                                    if (!Utils.isNull(msg)) {
                                        showToast(msg);
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = MSG_WHAT_GETVNUM_SUCCESS;
                                    handler.sendMessage(message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Seconds still shown on btnGetAuthCode; reset to 60 each time a code is requested and counted
     * down by timehandler.
     */
    private int time = 60;
    // 倒计时：每秒刷新按钮文字，结束后恢复“获取”按钮
    private Handler timehandler = new Handler() {
        // Each positive message schedules the next tick one second later, shows the current value
        // and decrements it. Trace of the end: at time=1 it shows "1秒", becomes 0 and schedules
        // what=1; that tick schedules what=0, shows "0秒", reaches -1 and sends -1 at once,
        // re-enabling the button with "获取"; the queued what=0 tick matches neither branch, so the
        // chain stops.
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                sendEmptyMessageDelayed(time, 1000);
                btnGetAuthCode.setText(time + "秒");
                time--;
                if (time == -1) {
                    timehandler.sendEmptyMessage(-1);
                }
            } else if (msg.what == -1) {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("获取");
            }
        };
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Where the finger went down, kept until it lifts.
    private int downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int upY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = (int) event.getY();
                // Example: down at y=600 and up at y=420 is 180 pixels, above 150, so the keyboard
                // closes.
                if (Math.abs(upY - downY) > 150) {
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 当ForgetPwdActivity销毁时，即注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks so none updates the button after the activity is gone.
        timehandler.removeCallbacksAndMessages(null);
        if(contractStatusReceiver != null) {
            unregisterReceiver(contractStatusReceiver);
        }
    }
}
