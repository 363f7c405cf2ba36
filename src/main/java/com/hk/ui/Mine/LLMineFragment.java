/*
 * Switches the 我的 tab between a visitor layout and a signed-in layout by whether the stored user
 * has a token, and for a signed-in user fetches the account detail to fill mobile, balance and
 * coupon count. onResume and onHiddenChanged both call refresh while the fragment is shown, so the
 * state is redrawn after a return from login or when the tab is shown again. onClick handles every
 * button, including the logout popup's, because the popup gets this fragment as its listener.
 * getUserDetail writes bizSet and the new-buyer flag back into UserService, and the pay-password
 * entry reads bizSet later.
 */
package com.hk.ui.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hk.beldelix.Utils;
import com.hk.draberex.BaseFragment;
import com.hk.goldlc.R;
import com.hk.jalnenex.User;
import com.hk.jalnenex.my.ResultUserDetail;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.torranor.ConfigData;
import com.hk.ui.Account.ChangePasswordActivity;
import com.hk.ui.Account.ChangePayPasswordActivity;
import com.hk.ui.Account.LoginActivity;
import com.hk.ui.Account.MyPayPwdSetActivity;
import com.hk.ui.Lc.BankBindingActivity;
import com.hk.ui.Lc.MyBankActivity;
import com.hk.ui.Lc.ReChargeActivity;
import com.hk.zalrefen.popupwindow.PopupWindowCenterBackLogin;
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
 * 我的: login for a visitor; for a signed-in user the account summary and the account's screens.
 */
public class LLMineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * rootView is kept so the logout popup can be anchored to it.
	 */
	private View rootView, lytVisitor, lytUser;
	private TextView tvMobile, tvBalance, tvCoupon;
	/**
	 * A new popup is built on each logout tap; the rltGo and rltCancel cases dismiss the latest
	 * one.
	 */
	private PopupWindowCenterBackLogin popLogout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ll_fragment_mine, null);
		lytVisitor = rootView.findViewById(R.id.lytVisitor);
		lytUser = rootView.findViewById(R.id.lytUser);
		tvMobile = (TextView) rootView.findViewById(R.id.tvMobile);
		tvBalance = (TextView) rootView.findViewById(R.id.tvBalance);
		tvCoupon = (TextView) rootView.findViewById(R.id.tvCoupon);
		// rltGo and rltCancel are not in this list because those buttons live in the popup, which
		// reports their clicks to this same onClick.
		int[] ids = { R.id.btnLogin, R.id.tvMyBank, R.id.tvBindBank, R.id.tvRecharge, R.id.tvMyCoupon,
				R.id.tvChangePwd, R.id.tvPayPwd, R.id.tvLogout };
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs while the fragment is hidden behind another tab; the check skips the
		// request then, and onHiddenChanged makes it when the tab is shown.
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/** Shows the visitor or the signed-in state; the latter loads the user's detail. */
	private void refresh() {
		User user = UserService.get(getActivity());
		// The token alone decides the state: an empty token, as UserService.get gives after
		// delete, shows the visitor layout.
		boolean signedIn = !TextUtils.isEmpty(user.getToken());
		lytVisitor.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		lytUser.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		if (signedIn) {
			// The stored mobile is shown at once, so the field is filled while the detail request
			// is in flight.
			setTextView(tvMobile, user.getMobile(), null, null);
			getUserDetail(user.getToken());
		}
	}

	private void getUserDetail(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {
					// On a network failure the fields keep what refresh already set.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.setSessionId(http);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// When the server answers success false, its resultMsg is shown and
							// neither the stored user nor the fields change.
							if (!json.getBoolean("success")) {
								Toaster.showLong(getActivity(), json.getString("resultMsg"));
								return;
							}
							// The reply is parsed a second time with Gson into the typed detail;
							// the JSONObject above serves only the success check.
							ResultUserDetail detail = new Gson().fromJson(responseInfo.result, ResultUserDetail.class);
							User user = UserService.get(getActivity());
							// bizSet is stored so the tvPayPwd case can pick a screen without
							// another request.
							user.setBizSet(detail.getData().getUser().getBizSet());
							user.setHasBuyNew(detail.getData().isBuyNew);
							UserService.save(getActivity(), user);
							setTextView(tvMobile, detail.getData().getUser().getMobile(), null, null);
							setTextView(tvBalance, detail.getData().getAccount().getBalance(), "余额：", "元");
							setTextView(tvCoupon, detail.getData().getValidCouponCount(), "可用优惠券：", "张");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks the server to end the session; only on an HTTP success is the stored user deleted, so
	 * after a failure the user stays signed in here.
	 */
	private void logout() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserService.get(getActivity()).getToken());
		params.put("device", "1");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.LOGIN_OUT_URL,
				Utils.generateRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						UIHelper.showLoadingDialog(getActivity(), "退出中...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						UIHelper.show(getActivity(), "请检查你的网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						// Deleting first is what lets refresh find an empty token and show the
						// visitor layout.
						UserService.delete(getActivity());
						refresh();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// LoginActivity answers PROJECT_RESULT_CODE on success; onResume shows the new state on return.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), Constants.PROJECT_RESULT_CODE);
			break;
		case R.id.tvMyBank:
			startActivity(new Intent(getActivity(), MyBankActivity.class));
			break;
		case R.id.tvBindBank:
			startActivity(new Intent(getActivity(), BankBindingActivity.class));
			break;
		case R.id.tvRecharge:
			startActivity(new Intent(getActivity(), ReChargeActivity.class));
			break;
		case R.id.tvMyCoupon:
			startActivity(new Intent(getActivity(), MyCouponActivity.class));
			break;
		case R.id.tvChangePwd:
			startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
			break;
		case R.id.tvPayPwd:
			// bizSet "1" opens the change-pay-password screen; any other value, null included,
			// opens the set screen, since equals is called on the literal.
			boolean payPwdSet = "1".equals(UserService.get(getActivity()).getBizSet());
			startActivity(new Intent(getActivity(), payPwdSet ? ChangePayPasswordActivity.class : MyPayPwdSetActivity.class));
			break;
		case R.id.tvLogout:
			// This fragment is the popup's click listener, so its buttons come back to onClick as
			// rltGo and rltCancel.
			popLogout = new PopupWindowCenterBackLogin(getActivity(), this, "确定要退出登录吗？");
			popLogout.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		// Confirm closes the popup and then sends the logout request.
		case R.id.rltGo:
			popLogout.dismiss();
			logout();
			break;
		case R.id.rltCancel:
			popLogout.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
		// Uses the runtime class's simple name, so a subclass reports its own name.
		return getClass().getSimpleName();
	}
}
