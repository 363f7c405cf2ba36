/*
 * Collects the current login password as the first step of changing it: tapping btnGet checks that
 * the entry is not empty and passes FormValidation.isPwd, then opens PasswordResetActivity with
 * the entry attached. The screen stays open underneath until a Constants.PWD_RESET_SUCCESS
 * broadcast arrives, which its receiver answers with finish(); the receiver is registered in
 * onCreate and unregistered in onDestroy. getcheckOldPwd runs the same checks, posts the password
 * to URLConstants.SEND_CODE and relays a "200" code to the handler. A vertical drag of more than
 * 150 pixels on the bare screen hides the keyboard.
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

// 修改密码第一步
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGet;
    private ImageView ivBack;
    private TextView tvTitle;
    private ClearEditText etPassword;
    /**
     * Filled by getcheckOldPwd; the btnGet branch of onClick uses a local variable of the same
     * name and leaves this field as it was.
     */
    private String oldPwd;
    private static final int MSG_WHAT_GETVNUM_SUCCESS = 1;
    private static final int MSG_WHAT_REGIST_SUCCESS = 2;
    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance, so it must not
     * be replaced in between.
     */
    private ContractStatusReceiver contractStatusReceiver;


    //接收密码重置成功的广播，然后销毁当前的ChangePasswordActivity
    class ContractStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate holds only this action, so this check passes for
            // every delivery; finishing takes this step off the back stack once the password has
            // been reset.
            if (intent.getAction().equals(Constants.PWD_RESET_SUCCESS)) {
                finish();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread that created the handler; MSG_WHAT_GETVNUM_SUCCESS comes
            // from the callback in getcheckOldPwd and only prints to standard output.
            switch (msg.what) {
                case MSG_WHAT_GETVNUM_SUCCESS:
                    System.out.println("校验码获取成功");
                    break;
                case MSG_WHAT_REGIST_SUCCESS:
                    Toaster.showLong(ChangePasswordActivity.this,
                            "注册成功!");
                    clickBack();
                    overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_left_out);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //广播，更新密码重置状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.PWD_RESET_SUCCESS);
        contractStatusReceiver = new ContractStatusReceiver();
        // Registered before the layout is set; unregisterReceiver in onDestroy throws
        // IllegalArgumentException for a receiver that was never registered, so the two calls must
        // stay paired.
        registerReceiver(contractStatusReceiver, filter);

        setContentView(R.layout.ll_activity_password_change);
        initView();
        initData();

    }

    private void initData() {
    }

    private void initView() {

        btnGet = (Button) findViewById(R.id.btnGet);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etPassword = (ClearEditText) findViewById(R.id.etPassword);

        btnGet.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                clickBack();
                break;

            case R.id.tvLogin:
                intent = new Intent(ChangePasswordActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                clickBack();
                break;

            case R.id.btnGet:
                // 判断密码
                String oldPwd = etPassword.getText().toString();
                if (oldPwd == null || "".equals(oldPwd)) {
                    Toaster.showLong(ChangePasswordActivity.this,
                            "密码不能为空!");
                    return;
                }
                // The rejection message tells the user the expected form: 6 to 20 characters
                // combining letters and digits.
                if (!FormValidation.isPwd(oldPwd)) {
                    Toaster.showLong(ChangePasswordActivity.this,
                            "密码为6-20位字母与数字组合!");
                    return;
                }
                // This activity is not finished here, so it stays under PasswordResetActivity
                // until the reset-success broadcast closes it.
                intent = new Intent(ChangePasswordActivity.this, PasswordResetActivity.class);

                //传递原密码
                intent.putExtra("oldPwd", oldPwd);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    //获取验证码的请求
    private void getcheckOldPwd() {
        oldPwd = etPassword.getText().toString();
        if (oldPwd == null || "".equals(oldPwd)) {
            Toaster.showLong(ChangePasswordActivity.this,
                    "密码不能为空!");
            return;
        }

        if (!FormValidation.isPwd(oldPwd)) {
            Toaster.showLong(ChangePasswordActivity.this,
                    "密码为6-20位字母与数字组合!");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("oldPwd", oldPwd);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConfigData.HOST + URLConstants.SEND_CODE,
                Utils.generateRequestParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // Which hint is shown depends on HttpUtil.detect for this context; the
                        // loading dialog is closed on this path as well as on success.
                        if (HttpUtil.detect(ChangePasswordActivity.this)) {
                            showToast("连接中，请稍后！");
                        } else {
                            showToast("请检查你的网络");
                        }
                        UIHelper.closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UIHelper.closeLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // getString turns a numeric value into text, so both {"code":200} and
                            // {"code":"200"} reach the success branch; a body without "code", or
                            // an error body without "message", throws JSONException and ends in
                            // the catch with no toast.
                            String code = jsonObject.getString("code");
                            if (code != null && code.equals("200")) {
                                Message message = new Message();
                                message.what = MSG_WHAT_GETVNUM_SUCCESS;
                                handler.sendMessage(message);

                            } else {
                                LogUtils.e("获取校验码失败" + code);
                                String msg = jsonObject.getString("message");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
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
        // Receives only touches that no view in the layout consumed. Example: finger down at y=400
        // and up at y=220 gives a distance of 180, above 150, so the keyboard is hidden; lifting
        // at y=300 gives 100 and changes nothing.
        int upY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = (int) event.getY();
                if (Math.abs(upY - downY) > 150) {
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
        // Returning false reports the event as unhandled.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(contractStatusReceiver);//注销广播
    }
}
