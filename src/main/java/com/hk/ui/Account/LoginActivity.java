/*
 * Runs the phone-and-password login screen. initView wires the widgets and draws a first
 * verification-code image, and onClick checks the phone, the password and the typed code, in that
 * order, before calling login. login posts the credentials with xUtils HttpUtils. On a success
 * flag it stores a User with the returned token through UserService, then posts
 * MSG_WHAT_LOGIN_SUCCESS to handler, which sets the result code and finishes. The telphone and
 * password fields are shared between onClick and login, and the visibility of the show-password
 * icon doubles as the state of that toggle.
 */
package com.hk.ui.Account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.jalnenex.time.ResultUser;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.FormValidation;
import com.hk.tool.HttpUtil;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.beldelix.Utils;
import com.hk.beldelix.lcutils.Code;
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

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only what value handler reacts to; any other message falls into the default branch and
     * is ignored.
     */
    private static final int MSG_WHAT_LOGIN_SUCCESS = 1;
    private Button btnLogin, btnCode;
    private ImageView ivBack, ivPassWordShow, ivPassWordHint, iv_code;
    private TextView tvTitle, tvForgetPwd, tvFastRegister;
    private ClearEditText etPhone, etPassword;
    private RelativeLayout rltShowPassword;
    private EditText et_ran_code;
    /**
     * Filled from the input fields in onClick and again in login; onSuccess reads telphone when it
     * builds the saved User.
     */
    private String telphone, password;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity; the success path reaches setResult and finish only through this handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_WHAT_LOGIN_SUCCESS:

                    UIHelper.show(LoginActivity.this, "登录成功");
                    // PROJECT_RESULT_CODE is set only on successful login; the caller can check for
                    // it in onActivityResult.
                    setResult(Constants.PROJECT_RESULT_CODE);
                    finish();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_login);

        initView();

    }

    /**
     * 初始化界面
     */
    private void initView() {

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnCode = (Button) findViewById(R.id.btn_code);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvFastRegister = (TextView) findViewById(R.id.tvFastRegister);

        setTextView(tvTitle, "登录", null, null);

        etPhone = (ClearEditText) findViewById(R.id.etPhone);
        etPassword = (ClearEditText) findViewById(R.id.etPassword);

        ivPassWordShow = (ImageView) findViewById(R.id.ivPassWordShow);
        ivPassWordHint = (ImageView) findViewById(R.id.ivPassWordHint);
        rltShowPassword = (RelativeLayout) findViewById(R.id.rltShowPassword);

        et_ran_code = (EditText) findViewById(R.id.et_ran_code);

        rltShowPassword.setOnClickListener(this);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        // Draws the first code image so that the check in onClick has a code to compare against;
        // tapping btn_code replaces it with a fresh one.
        iv_code.setImageBitmap(Code.getInstance().createBitmap());

        btnLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnCode.setOnClickListener(this);

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });

        tvFastRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                clickBack();
                break;

            case R.id.rltShowPassword:
                // The visibility of ivPassWordShow is the only record of the current mode: GONE
                // means the text is masked, so a tap unmasks it and swaps in the open icon.
                if (ivPassWordShow.getVisibility() == View.GONE) {
                    ivPassWordShow.setVisibility(View.VISIBLE);
                    ivPassWordHint.setVisibility(View.GONE);
                    // 设置输入框为可见
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivPassWordShow.setVisibility(View.GONE);
                    ivPassWordHint.setVisibility(View.VISIBLE);
                    // 设置输入框为密码
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 移动光标到输入内容后面
                Editable editable = etPassword.getText();
                // Swapping the transformation method can leave the cursor at the start, so it is
                // put back after the last character.
                Selection.setSelection(editable, editable.length());
                break;

            case R.id.btn_code:
                iv_code.setImageBitmap(Code.getInstance().createBitmap());//设置验证码
                break;

            case R.id.btnLogin:
                // 输入登录必要验证

                telphone = etPhone.getText().toString();
                password = etPassword.getText().toString();
                String etCode = et_ran_code.getText().toString();

                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // at most one toast; for example, a valid phone with an empty password never
                // reaches the code check.
                if (!FormValidation.isMobileNO(telphone)) {
                    Toaster.showLong(this, "请输入正确的手机号!");
                } else {
                    if (password == null || "".equals(password)) {
                        Toaster.showLong(this, "密码不能为空!");
                    } else {
                        if (!FormValidation.isPwd(password)) {
                            Toaster.showLong(this, "密码为6-20位字母与数字组合!");
                        } else {
                            // 校验验证码
                            if (TextUtils.isEmpty(etCode)) {
                                Toaster.showLong(this, "请输入验证码");
                                // Inside the switch this break leaves onClick without calling
                                // login.
                                break;
                            }
                            // Both sides are upper-cased and only the typed text is trimmed, so a
                            // typed " ab3x " matches a generated "AB3X". The image is not redrawn
                            // on a mismatch, so the same code stays in force until btn_code is
                            // tapped.
                            if (!Code.getInstance().getCode().toUpperCase().equals(etCode.trim().toUpperCase())) {
                                Toaster.showLong(this, "验证码不一致");
                                break;
                            }
                            // 成功后执行登录
                            login();

                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 第一次触碰的坐标
     */
    private int y1;

    /**
     * Compares the finger's vertical position at ACTION_DOWN and ACTION_UP. Down at y=400 and up
     * at y=600 gives 200, which is above 150, so the keyboard is hidden; up at 500 gives 100 and
     * does nothing. Returning false leaves the event unconsumed in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            // 点击的开始位置
            case MotionEvent.ACTION_DOWN:
                // Kept in the y1 field because the matching ACTION_UP arrives in a later call.
                y1 = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:

                int y2 = (int) event.getY();
                if (Math.abs(y2 - y1) > 150) {
                    // 隐藏输入键盘
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 登录接口
     */
    private void login() {
        // Reads both fields again; since login is called straight from onClick after validation,
        // they hold the same text that was just checked.
        telphone = etPhone.getText().toString();
        password = etPassword.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", telphone);
        params.put("password", password);
        // The joy value is computed from the phone number by Utils.getJoy, and device is always
        // sent as the constant "1".
        params.put("joy", Utils.getJoy(telphone));
        params.put("device", "1");
        // Final because onSuccess passes this same instance to Utils.setSessionId once the
        // response arrives.
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.LOGIN_BYCODE_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Opened here and closed in both onFailure and onSuccess, so each finished request
                // removes it.
                UIHelper.showLoadingDialog(LoginActivity.this, "登录中...");

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // HttpUtil.detect only chooses the wording: true gives a please-wait message and
                // false asks the user to check the network; nothing is retried.
                if (HttpUtil.detect(LoginActivity.this)) {
                    showToast("连接中，请稍后！");
                } else {
                    showToast("请检查你的网络");
                }
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UIHelper.closeLoadingDialog();
                LoginActivity.this.hideKeyboard();
                // Runs before the body is parsed, so the session id is stored whether the server
                // reports success or not.
                Utils.setSessionId(http);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing success key or an unparsable body throws JSONException, which is
                    // only printed; the dialog is already closed, so the screen stays usable but
                    // shows no message.
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {
                        // 未登录
                        LogUtils.e("登录失败");
                        String msg = jsonObject.getString("resultMsg");
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        // 登陆成功
                        LogUtils.e("登陆成功");
                        Gson gson = new Gson();

                        // The whole body is parsed a second time with Gson into ResultUser, and
                        // its data value becomes the stored token; both telNum and mobile get the
                        // phone number that was sent.
                        ResultUser result = gson.fromJson(responseInfo.result, ResultUser.class);
                        User user = new User();
                        user.setToken(result.getData());
                        user.setTelNum(telphone);
                        user.setMobile(telphone);
                        // Saved before the message is posted, so the user record is stored locally
                        // by the time handler finishes the activity.
                        UserService.save(LoginActivity.this, user);

                        // 拿到数据给定Message
                        Message msg = new Message();
                        msg.what = MSG_WHAT_LOGIN_SUCCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
