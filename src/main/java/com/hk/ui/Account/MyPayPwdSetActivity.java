/*
 * Collects a payment password twice in two grid inputs and, when both entries match, posts it to
 * the server. Finishing the first grid (pswView) records payPwdFirst and swaps to the second grid
 * through initPayPwdView. Finishing the second calls setPayPwdSecond, which either resets to the
 * first grid through initPayPwdView1 on a mismatch or calls setPayPwd. On a success flag the
 * stored User gets bizSet "1" and is saved through UserService, and the screen closes with
 * clickBack. setPayPwdSecond compares against payPwdFirst, so the first grid must be finished
 * before the second.
 */
package com.hk.ui.Account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.HttpUtil;
import com.hk.tool.UIHelper;
import com.hk.beldelix.Utils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayPwdSetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private GridPasswordView pswView, pswView1;
	private TextView tvTopContext;
	/**
	 * payPwdFirst survives a mismatch but is overwritten the next time the first grid is finished.
	 */
	private String payPwdFirst, payPwdSecond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_activity_my_pay_pwd_set);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pswView = (GridPasswordView) findViewById(R.id.pswView);
		pswView1 = (GridPasswordView) findViewById(R.id.pswView1);
		tvTopContext = (TextView) findViewById(R.id.tvTopContext);

		setTextView(tvTopContext, "请设置交易密码，用于支付使用", null, null);

		ivBack.setOnClickListener(this);

		// 逐行扫入密码输入结果
		pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
			}

			@Override
			public void onInputFinish(String psw) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hidden here so that the toggleSoftInput call in initPayPwdView brings the
				// keyboard back up for the second grid instead of hiding it.
				imm.hideSoftInputFromWindow(pswView.getWindowToken(), 0);
				// 第一次输入支付密码
				setPayPwdFirst(pswView.getPassWord());
			}
		});

		pswView1.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
			}

			@Override
			public void onInputFinish(String psw) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pswView1.getWindowToken(), 0);
				// 第二次输入支付密码
				setPayPwdSecond(pswView1.getPassWord());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 设置交易密码1
	 */
	public void setPayPwdFirst(String pwd1) {
		payPwdFirst = pwd1;
		initPayPwdView();
	}

	/**
	 * 设置交易密码2
	 */
	public void setPayPwdSecond(String pwd2) {
		payPwdSecond = pwd2;
		// Exact string comparison: a first entry of "123456" and a second of "123455" differ, so a
		// toast is shown and both grids are cleared back to the first step; equal strings go
		// straight to the request.
		if (!payPwdFirst.equals(payPwdSecond)) {
			showToast("两次密码输入不一样请重新输入支付密码");
			initPayPwdView1();
		} else {
			setPayPwd(payPwdSecond);
		}
	}

	/**
	 * 设置支付密码
	 */
	private void setPayPwd(String pwd1) {

		User user = UserService.get(this);
		Map<String, String> params = new HashMap<String, String>();
		// The token is added only when Utils.isNull reports it present; the password and device
		// "1" are sent either way.
		if (!Utils.isNull(user.getToken())) {
			params.put("token", user.getToken());
		}
		params.put("pwd", pwd1);
		params.put("device", "1");
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.SET_PAY_PWD_FOR_CEKNUM, Utils.generateRequestParams(params), new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				if (HttpUtil.detect(MyPayPwdSetActivity.this)) {
					showToast("连接中，请稍后！");
				} else {
					showToast("请检查你的网络");
				}
				UIHelper.closeLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Called before parsing, so the session id is stored for both success and failure
				// replies.
				Utils.setSessionId(http);
				UIHelper.closeLoadingDialog();

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					boolean success = jsonObject.getBoolean("success");
					// On a false flag the resultMsg is shown only when Utils.isNull reports it
					// present, and the grids are left as they are.
					if (!success) {
						LogUtils.e("设置支付密码失败");
						String msg = jsonObject.getString("resultMsg");
						if (!Utils.isNull(msg)) {
							showToast(msg);
						}
					} else {
						// Reads the stored user again at response time and changes only bizSet
						// before saving it back.
						User user = UserService.get(MyPayPwdSetActivity.this);
						
						user.setBizSet("1");
						
						// 用户信息存入本地
						UserService.save(MyPayPwdSetActivity.this, user);
						showToast("支付密码设置成功！");
						clickBack();
					}
				} catch (JSONException e) {
					// A malformed body is only printed, and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化支付密码框
	 */

	private void initPayPwdView() {
		pswView1.setFocusable(true);
		pswView1.setFocusableInTouchMode(true);
		pswView1.requestFocus();

		// 弹起软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so this shows the keyboard because
		// onInputFinish hid it just before calling here.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		setTextView(tvTopContext, "再次确认交易密码", null, null);
		// Both grids are cleared, so the second step always starts from empty input.
		pswView.clearPassword();
		pswView1.clearPassword();
		// 置换隐藏显示

		pswView.setVisibility(View.GONE);
		pswView1.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化支付密码框
	 */

	private void initPayPwdView1() {
		pswView.setFocusable(true);
		pswView.setFocusableInTouchMode(true);
		pswView.requestFocus();
		// 弹起软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The same toggle logic applies here: setPayPwdSecond is reached only after the second
		// grid's listener has hidden the keyboard.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		pswView.clearPassword();
		pswView1.clearPassword();
		setTextView(tvTopContext, "请设置交易密码，用于支付使用", null, null);
		// 置换隐藏显示
		pswView.setVisibility(View.VISIBLE);
		pswView1.setVisibility(View.GONE);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 在此处添加如下代码方可统计到该Activity。
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在此处添加如下代码方可被友盟正常统计。
		MobclickAgent.onPause(this);
	}
}
