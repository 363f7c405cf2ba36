/*
 * Collects a bank, card number, real name, ID number and mobile number and posts them to the
 * account bank endpoint to bind a card. The bank comes from BankListActivity, which is started for
 * a result and read back in onActivityResult into bankItemBean. submitBank sends nothing until
 * that field is set and every text field passes its length check. The request goes through xUtils
 * HttpUtils behind a loading dialog, and after a successful reply the screen sets
 * PROJECT_RESULT_CODE and finishes so the caller can react.
 */
package com.hk.ui.Lc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.jalnenex.lcbean.BankItemBean;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.tool.UIHelper;
import com.hk.ui.Home.WebViewActivity;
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

public class BankBindingActivity extends BaseActivity implements View.OnClickListener {
	
	
	private TextView tvTitle,tvRight;
	
	private ImageView ivBack,bank_logo;
	private TextView tv_bank_selector,tv_limit_content,tv_bank_number;
	private EditText et_input_card,et_IdNo,et_real_name,et_iphone_number;
	private Button btn_submit;
	private LinearLayout layout_bank;
	/**
	 * Bank picked on the list screen. It stays null until a valid result arrives, and while it is
	 * null submitBank stops at its first check.
	 */
	BankItemBean bankItemBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_bind_header);
		
		ivBack=(ImageView) findViewById(R.id.ivBack);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvRight=(TextView) findViewById(R.id.tvRight);
		
		tvTitle.setText("绑定银行卡");
		tvRight.setText("限额说明");
		
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		initView();
		
	}	
	
	private void initView (){
		bank_logo=(ImageView) findViewById(R.id.bank_logo);
		tv_bank_number=(TextView) findViewById(R.id.tv_bank_number);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		layout_bank=(LinearLayout) findViewById(R.id.layout_bank);
		layout_bank.setOnClickListener(this);
		tv_bank_selector=(TextView) findViewById(R.id.tv_bank_selector);
		tv_limit_content=(TextView) findViewById(R.id.tv_limit_content);
		tv_bank_selector.setOnClickListener(this);
		et_input_card=(EditText) findViewById(R.id.et_input_card);
		et_IdNo=(EditText) findViewById(R.id.et_IdNo);
		// The submit button follows only the card field: any non-empty text enables it and
		// clearing it disables it. The other fields are checked only in submitBank.
		et_input_card.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					btn_submit.setEnabled(false);
				}else {
					btn_submit.setEnabled(true);
				}
				
			}
		});
		et_real_name=(EditText) findViewById(R.id.et_real_name);
		et_iphone_number=(EditText) findViewById(R.id.et_iphone_number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvRight:
			// The limit explanation is a web page under ConfigData.WEB, shown by WebViewActivity,
			// which reads the address from the "webUrl" extra.
			String outUrl = ConfigData.WEB + "/bankLimit.html";
			Intent intent1 = new Intent();  
            intent1.setClass(BankBindingActivity.this, WebViewActivity.class);  
            intent1.putExtra("webUrl",outUrl);
            startActivity(intent1);
			break;
        case R.id.tv_bank_selector:
        case R.id.layout_bank:
            // The request code matches the result code BankListActivity returns.
            Intent intent = new Intent(this, BankListActivity.class);
            startActivityForResult(intent, Constants.PROJECT_BANK_CODE);
            break;
		case R.id.btn_submit:
            submitBank();
            break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list screen reports its pick with PROJECT_BANK_CODE and a "BankItemBean" extra. This
		// switch keys on resultCode, so any other code, including a cancel, leaves the current
		// bank unchanged.
		switch (resultCode) {
		case Constants.PROJECT_BANK_CODE:
			if (!Utils.isNull(data)){
				bankItemBean =(BankItemBean) data.getSerializableExtra("BankItemBean");
				if (bankItemBean!=null){
				    // Hides the placeholder selector and shows the chosen bank row. The logo is
				    // looked up by bank id through Utils.cardRes, and the limit text comes from
				    // the bean itself.
				    tv_bank_selector.setVisibility(View.GONE);
				    layout_bank.setVisibility(View.VISIBLE);
                    bank_logo.setImageResource(Utils.cardRes(this,bankItemBean.id));
                    tv_bank_number.setText(bankItemBean.name);
                    tv_limit_content.setText(bankItemBean.getLimitContent());
				}
			}
			break;
		default:
			break;
		}
	}


    /**
     * 提交银行卡
     */
    private void submitBank() {
        // Only leading and trailing spaces are trimmed, so inner spaces count toward the lengths:
        // "6222 0200 1234" is 14 characters and fails the 15-character card check.
        final String mBankCardNo=et_input_card.getText().toString().trim();
        String mName=et_real_name.getText().toString().trim();
        String mIdNo=et_IdNo.getText().toString().trim();
        String mMobile=et_iphone_number.getText().toString().trim();
        // The checks run in a fixed order and only the first failure is shown as a toast; nothing
        // is sent until all of them pass. The limits are a card of at least 15 characters, a name
        // of at least 2, an ID of exactly 18 and a mobile number of at least 11.
        if (bankItemBean==null){
            Toaster.showLong(mActivity,"请选择绑定的银行");
        }else if (mBankCardNo.length()<15){
            Toaster.showLong(mActivity,"请输入正确的银行卡号");
        }else if(TextUtils.isEmpty(mName)){
            Toaster.showLong(mActivity,"请输入姓名");
        }else if(mName.length()<2){
            Toaster.showLong(mActivity,"姓名不正确，请重新输入");
        }else if(TextUtils.isEmpty(mIdNo)){
            Toaster.showLong(mActivity,"请输入身份证");
        }else if(mIdNo.length()!=18){
            Toaster.showLong(mActivity,"身份证不正确，请重新输入");
        }else if(TextUtils.isEmpty(mMobile)||mMobile.length()<11){
            Toaster.showLong(mActivity,"请输入正确的手机号");
        }else {
            Map<String, String> params = new HashMap<String, String>();
            final HttpUtils http = new HttpUtils();
            params.put("device", "1");
            // The token is added only when a user is stored; without one the request goes out with
            // no token field.
            User user = UserService.get(this);
            if(user != null){
                params.put("token", user.getToken());
            }
            params.put("name",mName);
            params.put("idNo",mIdNo);
            // The server receives the bank's name, not its id.
            params.put("bank",bankItemBean.name);
            params.put("cardNo",mBankCardNo);
            params.put("mobile",mMobile);

            http.send(HttpRequest.HttpMethod.POST,ConfigData.HOST + URLConstants.ACCOUNT_BANK,Utils.generateRequestParams(params), new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    UIHelper.showLoadingDialog(mActivity, "提交中...");
                }
                @Override
                public void onFailure(HttpException exception, String message) {
                    // A network failure only closes the dialog. The user gets no message and the
                    // form stays filled.
                    UIHelper.closeLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Because the dialog closes first, a reply that fails JSON parsing still
                        // leaves no spinner behind; such a reply is only logged.
                        UIHelper.closeLoadingDialog();
                        Utils.setSessionId(http);
                        JSONObject jsonObject=new JSONObject(responseInfo.result);
                        System.out.println(responseInfo.result);
                        // resultMsg is shown in both branches, but only a true success sets a
                        // result and closes the screen.
                        boolean success=jsonObject.getBoolean("success");
                        if (!success){
                            String msg=jsonObject.getString("resultMsg");
                            Toaster.showLong(BankBindingActivity.this,msg);
                        }else {
                            String resultMsg=jsonObject.getString("resultMsg");
                            Toaster.showLong(BankBindingActivity.this,resultMsg);
                            // PROJECT_RESULT_CODE tells the caller a card was bound, and it is set
                            // only on a successful reply.
                            setResult(Constants.PROJECT_RESULT_CODE);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }




    }



}
