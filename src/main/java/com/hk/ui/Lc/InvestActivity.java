/*
 * Runs the purchase screen for one investment product passed in as a MarkDetailBean extra. On
 * creation it fills the product labels, attaches a watcher that shows the projected interest as
 * the amount is typed, and POSTs for the user's details; the parsed reply goes through myHandler
 * to loadUserData, which shows the balance and the coupon row. Picking a coupon opens a chooser
 * whose result sets nowCouponId, resultName and limitMoney. These three fields are then read by
 * submit, which validates the amount and password, POSTs the tender, and on success has myHandler
 * open BuySuccessActivity.
 */
package com.hk.ui.Lc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.jalnenex.lcbean.MarkDetailBean;
import com.hk.jalnenex.my.ResultUserDetail;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.ui.Account.GetPayPwdActivity;
import com.hk.beldelix.DateUtils;
import com.hk.beldelix.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Despite its name, this code is sent only after a successful tender reply, and its obj
     * carries the long taken from the reply's "data" key.
     */
    private static final int GET_BASE_INFO_SUCCESS = 1;

    /**
     * Sent once the user-detail reply has been parsed into resultUserdetail, so that loadUserData
     * reads a field that is already filled.
     */
    private static final int GET_USER_INFO_SUCCESS = 2;

    private TextView buy_project_name, tv_interest_pre, tv_project_durtion, tv_money, tv_recharge, tv_ticket, tv_add_rate, tv_forget_password;

    private EditText et_password, et_limit_money;

    private Button btn_submit;

    private Activity context;
    private MarkDetailBean mDetailBean;
    private User user;

    /**
     * An empty nowCouponId means no coupon is chosen. resultName holds the coupon's value as text
     * and stays "0" without one, because submit parses it as a double and subtracts it from the
     * amount.
     */
    private String nowCouponId = "", resultName = "0";
    /**
     * The minimum amount the chosen coupon requires, as returned by the chooser. The default 0
     * lets any amount that passes the other checks through.
     */
    private int limitMoney = 0;
    private ImageView ivRapGo;
    private ResultUserDetail resultUserdetail;
    private ImageView ivBack;

    /**
     * The field is built while the activity is constructed, so this no-argument Handler is bound
     * to the main thread's looper. The network callbacks send messages here, and all view updates
     * and navigation happen in handleMessage.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    Intent intent = new Intent(InvestActivity.this, BuySuccessActivity.class);
                    // msg.obj holds a boxed Long, and the cast unboxes it.
                    long investId = (long) msg.obj;
                    intent.putExtra("investId", investId);
                    int money = 0;
                    try {
                        // The amount is read again from the field when the message is handled, so
                        // it is the typed amount, not the coupon-reduced value that was sent. If
                        // the text is not an int, the money extra is left off and the success
                        // screen still opens.
                        money = Integer.parseInt(et_limit_money.getText().toString().trim());
                        intent.putExtra("money", money);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    break;
                case GET_USER_INFO_SUCCESS:
                    loadUserData();
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest);
        context = this;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        // Without the extra, a fresh bean stands in so the label code below can read its fields
        // without a null check.
        mDetailBean = (MarkDetailBean) getIntent().getSerializableExtra("MarkDetailBean");
        if (mDetailBean == null) {
            mDetailBean = new MarkDetailBean();
        }

        initView();
        initClick();
        initData();
    }

    private void initView() {
        buy_project_name = (TextView) findViewById(R.id.buy_project_name);

        tv_interest_pre = (TextView) findViewById(R.id.tv_interest_pre);
        tv_project_durtion = (TextView) findViewById(R.id.tv_project_durtion);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        et_limit_money = (EditText) findViewById(R.id.et_limit_money);
        tv_add_rate = (TextView) findViewById(R.id.tv_add_rate);
        tv_ticket = (TextView) findViewById(R.id.tv_ticket);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        ivRapGo = (ImageView) findViewById(R.id.ivRapGo);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        tv_recharge.setOnClickListener(this);
        tv_ticket.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        buy_project_name.setText(mDetailBean.name);
        tv_interest_pre.setText(mDetailBean.rate + "%");
        tv_project_durtion.setText(mDetailBean.cycle + "天");
        et_limit_money.setHint("请输入充值金额(" + mDetailBean.baseMoney + "元)起投");
    }

    private void initClick() {
        et_limit_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is removed, for example "0" becomes empty and "05" becomes "5".
                // Editing s inside afterTextChanged fires the watcher again, so "007" becomes "07"
                // and then "7" by re-entry, and each pass also recalculates the interest.
                String str = s.toString();
                int length = s.toString().length();
                if (length == 1 && str.equals("0")) {
                    s.clear();
                } else if (length > 1 && str.startsWith("0")) {
                    s.delete(0, 1);
                }
                // Empty text is mapped to "0" because Double.parseDouble throws on an empty
                // string.
                if (TextUtils.isEmpty(s.toString())) {
                    calculateInterest("0");
                } else {
                    calculateInterest(s.toString());
                }
            }
        });
    }

    /**
     * Computes simple interest as rate percent times amount divided by 365, times cycle days,
     * rounded half-up to two places. For example, rate 10, amount 10000 and cycle 30 give
     * 0.1*10000/365 = 2.7397…, times 30 = 82.19. When cycle is not positive nothing happens and
     * the label keeps its previous text.
     */
    private void calculateInterest(String input) {
        if ((mDetailBean.cycle > 0)) {
            double d = Double.parseDouble(input);
            if (d > 0) {
                tv_add_rate.setTextColor(Color.parseColor("#FF5A51"));
            } else {
                tv_add_rate.setTextColor(Color.parseColor("#999999"));
            }
            // The BigDecimal is built from a double, so binary rounding error is carried along
            // until the single setScale step below.
            BigDecimal b = new BigDecimal(mDetailBean.rate / 100.0 * d / 365.0);
            b = b.multiply(new BigDecimal(mDetailBean.cycle));
            DecimalFormat df = new DecimalFormat("#0.00");
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tv_add_rate.setText(df.format(f1));
        }
    }

    private void initData() {
        getUserDetail();
    }

    /**
     * Sends the stored token, only when present, together with device "1". A network failure is
     * ignored and leaves the balance and coupon row as laid out. A reply with success false shows
     * its resultMsg, when there is one, as a toast.
     */
    private void getUserDetail() {
        user = UserService.get(this);
        Map<String, String> params = new HashMap<String, String>();
        if (!Utils.isNull(user.getToken())) {
            params.put("token", user.getToken());
        }
        params.put("device", "1");
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException exception, String message) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The session id is taken from this HttpUtils instance before the body is parsed,
                // whatever the reply's success flag.
                Utils.setSessionId(http);
                System.out.println("个人中心数据=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {
                        LogUtils.e("获取个人中心数据失败");
                        String msg = jsonObject.getString("resultMsg");
                        if (!Utils.isNull(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Gson gson = new Gson();
                        // The whole reply is parsed a second time with Gson into ResultUserDetail.
                        // The handler message that follows is what leads to loadUserData.
                        resultUserdetail = gson.fromJson(responseInfo.result, ResultUserDetail.class);
                        Message msg = new Message();
                        msg.what = GET_USER_INFO_SUCCESS;
                        myHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Each level of the reply (detail, data, user, account) is null-checked before it is read.
     * Non-null user fields are copied onto the User object that UserService.get returns here.
     */
    private void loadUserData() {
        if (Utils.isNull(resultUserdetail)) {
            return;
        }
        if (!Utils.isNull(resultUserdetail.getData())) {
            if (!Utils.isNull(resultUserdetail.getData().getUser())) {
                user = UserService.get(context);

                if (!Utils.isNull(resultUserdetail.getData().getUser().getMobile())) {
                    user.setMobile(resultUserdetail.getData().getUser().getMobile());
                }
                if (!Utils.isNull(resultUserdetail.getData().getUser().getUsername())) {
                    user.setUsername(resultUserdetail.getData().getUser().getUsername());
                }
                if (!Utils.isNull(resultUserdetail.getData().getUser().getStatus())) {
                    user.setStatus(resultUserdetail.getData().getUser().getStatus());
                }
                if (!Utils.isNull(resultUserdetail.getData().getUser().getRealStatus())) {
                    user.setRealStatus(resultUserdetail.getData().getUser().getRealStatus());
                }

                // The coupon count arrives as a string and is parsed as a double. Zero hides the
                // arrow and makes the row not clickable. This has to run after initView, because
                // setOnClickListener there makes the row clickable again.
                if (!Utils.isNull(resultUserdetail.getData().getValidCouponCount())) {
                    double validCouponCount = Double.parseDouble(resultUserdetail.getData().getValidCouponCount());
                    if (validCouponCount == 0) {
                        setTextView(tv_ticket, "暂无红包", null, null);
                        ivRapGo.setVisibility(View.GONE);
                        tv_ticket.setClickable(false);
                    } else {
                        tv_ticket.setClickable(true);
                        ivRapGo.setVisibility(View.VISIBLE);
                        setTextView(tv_ticket, "红包选择", null, null);
                    }

                }
            }

            if (!(Utils.isNull(resultUserdetail.getData().getAccount()))) {
                if (!Utils.isNull(resultUserdetail.getData().getAccount().getBalance())) {
                    // The balance string is parsed to a double and passed through
                    // DateUtils.oidSaveTwoDian before it is shown.
                    String num = DateUtils.oidSaveTwoDian(Double.parseDouble(resultUserdetail.getData().getAccount().getBalance()));
                    setTextView(tv_money, num, null, null);
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;

            // The chooser receives the typed amount (0 when empty, left off when not an int) and
            // the product cycle. COUPON_RESULT_CODE is used as the request code here and is
            // matched as the result code in onActivityResult.
            case R.id.tv_ticket:// 红包选择
                Intent intent = new Intent(this, ChooseRedEnvelopeActivity.class);
                String money_ticket = et_limit_money.getText().toString().trim();
                if (TextUtils.isEmpty(money_ticket)) {
                    intent.putExtra("money", 0);
                } else {
                    try {
                        int money = Integer.parseInt(money_ticket);
                        intent.putExtra("money", money);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("cycle", mDetailBean.cycle);
                startActivityForResult(intent, Constants.COUPON_RESULT_CODE);
                break;

            case R.id.tv_forget_password:// 忘记密码
                Intent intent2 = new Intent(this, GetPayPwdActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_recharge:// 充值
                Intent intent3 = new Intent(this, ReChargeActivity.class);
                startActivity(intent3);
                break;

            default:
                break;
        }
    }

    /**
     * The checks run in order, and the first one that fails shows a toast and sends nothing. A
     * base or maximum of 0 turns that limit off. For example, with baseMoney 100, money 50000 and
     * collMoney 49900, typing 200 passes the minimum but fails the remaining-amount check because
     * 200 > 100.
     */
    private void submit() {
        String limitMoneyStr = et_limit_money.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        double money = 0;
        try {
            // Non-empty text that is not an int leaves money at 0, so the emptiness check below
            // does not catch it. Only the minimum checks can reject it.
            money = Integer.parseInt(limitMoneyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(limitMoneyStr)) {
            Toast.makeText(this, "请输入投资金额", Toast.LENGTH_LONG).show();
        } else if (money < mDetailBean.baseMoney && mDetailBean.baseMoney != 0) {
            Toast.makeText(this, "投资金额必须大于起投资金额", Toast.LENGTH_LONG).show();
        } else if (money > mDetailBean.maxMoney && mDetailBean.maxMoney != 0) {
            Toast.makeText(this, "投资金额必须小于最大投资金额", Toast.LENGTH_LONG).show();
        } else if (money > (mDetailBean.money - mDetailBean.collMoney)) {
            Toast.makeText(this, "投资金额必须小于剩余金额", Toast.LENGTH_LONG).show();
        } else if (money < limitMoney) {
            Toast.makeText(this, "当前输入金额不满足该红包", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入交易密码", Toast.LENGTH_LONG).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, "交易密码不能小于6位", Toast.LENGTH_LONG).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            User user = UserService.get(this);
            if (!Utils.isNull(user.getToken())) {
                params.put("token", user.getToken());
            }
            // The coupon's value is subtracted from the amount sent. For example, typing 1000 with
            // resultName "10" sends money "990.0". Without a coupon the amount is still a double,
            // so it is sent as "1000.0".
            if (!TextUtils.isEmpty(nowCouponId)) {
                params.put("coupon", nowCouponId);
                double redTicketValue = 0;
                try {
                    redTicketValue = Double.parseDouble(resultName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                money = money - redTicketValue;
            } else {
                params.put("coupon", "0");
            }

            params.put("device", "1");
            params.put("money", "" + money);
            params.put("bizPwd", password);// 交易密码
            params.put("subjId", "" + mDetailBean.subjId);

            final HttpUtils http = new HttpUtils();
            // A network failure only prints the message, and no toast is shown.
            http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.INVEST_TENDER, Utils.generateRequestParams(params), new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    System.out.println(message);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        Utils.setSessionId(http);
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        System.out.println(responseInfo.result);

                        // The return value is unused, but getString throws when "code" is missing,
                        // which sends handling to the JSONException catch. In that case the
                        // success screen does not open.
                        jsonObject.getString("code");
                        boolean success = jsonObject.getBoolean("success");
                        if (!success) {
                            String msg = jsonObject.getString("resultMsg");
                            Toaster.showLong(InvestActivity.this, msg);
                        } else {
                            User user = UserService.get(mActivity);
                            // For a product of type 0, the stored user is marked with hasBuyNew
                            // and saved before moving on.
                            if (mDetailBean.type == 0) {
                                if (null != user) {
                                    user.setHasBuyNew(true);
                                    UserService.save(mActivity, user);
                                }
                            }
                            Message msg = new Message();
                            msg.what = GET_BASE_INFO_SUCCESS;
                            // The long under "data" becomes msg.obj, which the handler forwards to
                            // BuySuccessActivity as "investId".
                            long data = jsonObject.getLong("data");
                            msg.obj = data;
                            myHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on resultCode, not requestCode, so it runs only when the coupon screen
        // returns COUPON_RESULT_CODE. The coupon id, its display value and its minimum amount
        // ("redmoney", 0 if absent) are all replaced together.
        switch (resultCode) {
            case Constants.COUPON_RESULT_CODE:
                // This assumes the chooser always returns extras, since getExtras is dereferenced
                // without a check.
                String result = data.getExtras().getString("result");
                resultName = data.getExtras().getString("resultName");
                limitMoney = data.getExtras().getInt("redmoney");
                nowCouponId = result;
                // When the returned id is empty, resultName is reset to "0" so that submit
                // subtracts nothing. limitMoney still keeps whatever the chooser returned.
                if (!Utils.isNull(nowCouponId)) {
                    setTextView(tv_ticket, resultName, "已选用", "元抵用券");
                } else {
                    resultName = "0";
                    setTextView(tv_ticket, "红包选择", null, null);
                }
                break;
            default:
                break;
        }
    }
}
