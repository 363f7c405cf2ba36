/*
 * Collects a merchant number, amount, merchant order number and user number from four fields and
 * hands a payment request to FyPay; the order number field is prefilled with a value from
 * KeyUtilRandom. onCreate initializes FyPay and turns its dev flag off before the views are set
 * up. WeChatPay and Pay run the same field checks and hash the same pipe-joined string with md5
 * into temp. They differ only in that WeChatPay adds a payType entry to the bundle, and both show
 * the string FyPay.pay returns in a dialog.
 */
package com.talvatia.mobile.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mobile.FyPay;
import com.talvatia.mobile.util.DialogUtils;
import com.talvatia.mobile.util.EncryptUtils;
import com.talvatia.mobile.util.KeyUtilRandom;
import com.hk.goldlc.R;

public class WXEntryActivity extends Activity{
	public static final int THREAD_FIRST = 0X0;
    private Button WeChatPay;
    private EditText amout;//金额
    private EditText mchntCd;//商户号
    private EditText mchntorderid;//商户订单号
    private EditText mchnt_cd;//用户编号
    TextView release_tv;
    private String temp;
    private String ordernumber;
    /**
     * This value is joined into the signed string in the callback position.
     */
    private String backurl="www.baidu.com";
    String mchnt_key = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
		// FyPay is initialized and configured here, before initView, so both pay handlers see it
		// ready.
		FyPay.init(this);
		FyPay.setDev(false);
        initView();
    }

    /**
     * 初始化参数 显示
     */
    private void initView() {
		mchntCd = (EditText) findViewById(R.id.mchntCd);
		amout = (EditText) findViewById(R.id.amout);
		mchntorderid = (EditText) findViewById(R.id.mchntorderid);
		mchnt_cd = (EditText) findViewById(R.id.mchnt_cd);
		// The prefilled order number is only a default; the user can still edit the field before
		// paying.
		String key = KeyUtilRandom.getRandom(9, KeyUtilRandom.TYPE.NUMBER);
		mchntorderid.setText(key);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void WeChatPay(View view){
		// Checks run in order and stop at the first failing field; the amount must be non-empty
		// and contain no ".", so "1250" passes and "12.5" is rejected. Text made only of spaces
		// passes these checks.
		if (mchntCd.getText().toString()==null||"".equals(mchntCd.getText().toString())){
			DialogUtils.showDialog(this, "请输入正确的商户号");
		}else if (amout.getText().toString()==null||"".equals(amout.getText().toString())||amout.getText().toString().contains(".")){
			DialogUtils.showDialog(this, "请输入正确的金额");
		}else if (mchntorderid.getText().toString()==null||"".equals(mchntorderid.getText().toString())){
			DialogUtils.showDialog(this, "请输入正确的商户订单号");
		}else{
			// The user number is checked last, after the other three, and returns early with its
			// own dialog.
			if (mchnt_cd.getText().toString()==null||"".equals(mchnt_cd.getText().toString())){
				DialogUtils.showDialog(this, "请输入正确的用户编号");
				return;
			}
			// 签名原串：商户号|订单号|用户编号|金额|回调地址|类型|版本|商户密钥
			String md5buf = mchntCd.getText().toString() + "|"
					+ mchntorderid.getText().toString() + "|" +
					mchnt_cd.getText().toString() + "|"+
					amout.getText().toString() + "|" +
					backurl+"|"
					+"08"+ "|"+
					"2.0" + "|"+
					"YOUR_MERCHANT_KEY";

			// The fields are joined with "|", trimmed only at the ends, hashed with md5 and
			// lowercased into temp.
			temp = EncryptUtils.md5Encrypt(md5buf.trim()).toLowerCase();

			// The bundle carries the amount, the merchant number and payType "weixin"; the order
			// number and user number are not put into it.
			Bundle mBundle = new Bundle();
			mBundle.putString("actualMoney",amout.getText().toString());
			mBundle.putString("mchntCd",mchntCd.getText().toString());
			mBundle.putString("payType","weixin");
			DialogUtils.showDialog(this, FyPay.pay(this, mBundle));
		}
    }

	public void Pay(View view){
		if (mchntCd.getText().toString()==null||"".equals(mchntCd.getText().toString())){
			DialogUtils.showDialog(this, "请输入正确的商户号");
		}else if (amout.getText().toString()==null||"".equals(amout.getText().toString())||amout.getText().toString().contains(".")){
			DialogUtils.showDialog(this, "请输入正确的金额");
		}else if (mchntorderid.getText().toString()==null||"".equals(mchntorderid.getText().toString())){
			DialogUtils.showDialog(this, "请输入正确的商户订单号");
		}else{
			if (mchnt_cd.getText().toString()==null||"".equals(mchnt_cd.getText().toString())){
				DialogUtils.showDialog(this, "请输入正确的用户编号");
				return;
			}
			String md5buf = mchntCd.getText().toString() + "|"
					+ mchntorderid.getText().toString() + "|" +
					mchnt_cd.getText().toString() + "|"+
					amout.getText().toString() + "|" +
					backurl+"|"
					+"08"+ "|"+
					"2.0" + "|"+
					"YOUR_MERCHANT_KEY";

			temp = EncryptUtils.md5Encrypt(md5buf.trim()).toLowerCase();

			// Same as WeChatPay except that no payType entry is added, so the bundle holds only
			// the amount and the merchant number.
			Bundle mBundle = new Bundle();
			mBundle.putString("actualMoney",amout.getText().toString());
			mBundle.putString("mchntCd",mchntCd.getText().toString());
			DialogUtils.showDialog(this, FyPay.pay(this, mBundle));
		}
    }
}
