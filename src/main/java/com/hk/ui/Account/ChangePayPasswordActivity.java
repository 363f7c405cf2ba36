/*
 * Takes the current trade password as the first step of changing it: btnGet checks that the entry
 * is non-empty and passes FormValidation.payPassword, then opens LLPayPasswordResetActivity with
 * it under "oldPwd", while tv_pay_password leads to GetPayPwdActivity instead. The screen stays
 * below the next step until a Constants.PWD_RESET_SUCCESS broadcast makes its receiver call
 * finish(); registration happens in onCreate and is undone in onDestroy. onResume and onPause
 * report the visit to Umeng's MobclickAgent, and a vertical drag over 150 pixels hides the
 * keyboard.
 */
package com.hk.ui.Account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.raltemex.Constants;
import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;
import com.hk.tool.FormValidation;
import com.hk.tool.Toaster;
import com.hk.zalrefen.ClearEditText;
import com.umeng.analytics.MobclickAgent;

// 修改交易密码第一步
public class ChangePayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGet;
    private ImageView ivBack;
    private TextView tvTitle;
    private ClearEditText etPassword;
    private String oldPwd;
    private ContractStatusReceiver contractStatusReceiver;
    private String vNum;
    private TextView tvPayPassword;

    //接收密码重置成功的广播，然后销毁当前的ChangePayPasswordActivity
    class ContractStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.PWD_RESET_SUCCESS)) {
                finish();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_activity_pay_password_change);

        //广播，更新密码重置状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.PWD_RESET_SUCCESS);
        contractStatusReceiver = new ContractStatusReceiver();
        // Registered after the layout is set; it must stay paired with the unregisterReceiver call
        // in onDestroy, which throws for a receiver that was never registered.
        registerReceiver(contractStatusReceiver, filter);

        initView();
        initData();

    }

    private void initData() {


    }

    private void initView() {

        btnGet = (Button) findViewById(R.id.btnGet);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // setTextView comes from BaseActivity; here it puts the trade-password title in the
        // header.
        setTextView(tvTitle, "修改交易密码", null, null);

        etPassword = (ClearEditText) findViewById(R.id.etPassword);
        tvPayPassword = (TextView) findViewById(R.id.tv_pay_password);

        btnGet.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvPayPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack:
                clickBack();
                break;
            case R.id.tv_pay_password:
                startActivity(new Intent(this, GetPayPwdActivity.class));
                break;
            case R.id.btnGet:
                // 判断密码
                String oldPwd = etPassword.getText().toString();
                if (oldPwd == null || "".equals(oldPwd)) {
                    Toaster.showLong(ChangePayPasswordActivity.this,
                            "密码不能为空!");
                    return;
                }
                // The rejection message states the expected form: exactly 6 digits.
                if (!FormValidation.payPassword(oldPwd)) {
                    Toaster.showLong(ChangePayPasswordActivity.this,
                            "密码为6位纯数字!");
                    return;
                }
                intent = new Intent(ChangePayPasswordActivity.this,
                        LLPayPasswordResetActivity.class);
                intent.putExtra("oldPwd", oldPwd);
                // Not finished here; the reset-success broadcast closes this screen later.
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng can time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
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
                // A gap above 150 pixels between the down and up positions, e.g. 500 to 320 (180),
                // hides the keyboard; smaller movements are ignored.
                if (Math.abs(upY - downY) > 150) {
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(contractStatusReceiver);//注销广播

    }
}
