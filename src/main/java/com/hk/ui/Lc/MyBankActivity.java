/*
 * Shows the user's bank card in a list header: the bank name, a masked card number, and a
 * background and logo chosen from the card's type code. onInitData fetches the card on create and
 * on each pull-to-refresh, then posts a parsed MyBankInfo to myHandler. The handler fills the
 * header views that initView looked up. The list below the header uses a MyInjectAdapter, and the
 * back icon finishes the activity.
 */
package com.hk.ui.Lc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.rallazo.lcAdapter.MyInjectAdapter;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.jalnenex.lcbean.MyBankInfo;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.custom.CustomListView;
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
 * 我的银行卡
 */
public class MyBankActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack, bank_logo;
    private TextView tvTitle, tv_bank_num, tv_bank_type;
    private CustomListView customListView;
    private LinearLayout layout_bg;

    /**
     * Message.what value for a parsed card; the handler ignores any other code.
     */
    private static final int GET_BASE_INFO_SUCCESS = 1;
    // 卡类型
    private static final int ICBC_BANK_TYPE = 1;
    /**
     * Type codes 1 to 4 each select their own background drawable; any other type falls back to
     * bank_bg.
     */
    private static final int ACBC_BANK_TYPE = 2;
    private static final int BC_BANK_TYPE = 3;
    private static final int CBC_BANK_TYPE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        customListView = (CustomListView) findViewById(R.id.customListView);
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The indicator is hidden after a fixed 1500 ms, whether or not the request below
                // has completed.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500L);
                onInitData();
            }
        });
        tvTitle.setText("我的银行");
        customListView.setAdapter(new MyInjectAdapter());
        // 头部布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.ll_acivity_my_bank_header, null);
        customListView.addHeaderView(headerView);
        // initView must run before the first onInitData so the header fields are set by the time
        // the handler fills them.
        initView(headerView);
        onInitData();
    }

    private void initView(View headerView) {
        layout_bg = (LinearLayout) headerView.findViewById(R.id.layout_bg);
        bank_logo = (ImageView) headerView.findViewById(R.id.bank_logo);
        tv_bank_type = (TextView) headerView.findViewById(R.id.tv_bank_type);
        tv_bank_num = (TextView) headerView.findViewById(R.id.tv_bank_num);
    }

    /**
     * Sends a GET with device fixed to 1, plus the stored user's token when one exists; without a
     * user the request goes out with no token.
     */
    private void onInitData() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("device", "1");
        User user = UserService.get(this);
        if (user != null) {
            mParams.put("token", user.getToken());
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, ConfigData.HOST + URLConstants.BANK_INFO, Utils.generateRequestParams(mParams),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Transport failures show a fixed network-check toast.
                        Toaster.showLong(mActivity, "请检查你的网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            // A false success flag shows the server's resultMsg; a missing success
                            // or resultMsg key throws JSONException, which is only printed.
                            if (!success) {
                                String msg = jsonObject.getString("resultMsg");
                                Toaster.showLong(mActivity, msg);
                            } else {
                                Gson gson = new Gson();
                                MyBankInfo myBankInfo = gson.fromJson(jsonObject.getString("data"), MyBankInfo.class);
                                // Only a non-null card reaches the handler, so handleMessage can
                                // read its fields directly.
                                if (myBankInfo != null) {
                                    Message message = new Message();
                                    message.obj = myBankInfo;
                                    message.what = GET_BASE_INFO_SUCCESS;
                                    myHandler.sendMessage(message); //发送消息
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS: {
                    MyBankInfo myBankInfo = (MyBankInfo) msg.obj;
                    tv_bank_type.setText(myBankInfo.bank);// 银行名称
                    // cardNo is appended after three masked groups, so a cardNo of 1234 displays
                    // as **** **** **** 1234.
                    String bankNum = "**** **** **** " + myBankInfo.cardNo;// 银行卡号
                    tv_bank_num.setText(bankNum);

                    // Type 3, for example, gives bank_bg_3, while type 0 or 7 gives bank_bg.
                    if (myBankInfo.type == ICBC_BANK_TYPE) {// 布局背景
                        layout_bg.setBackgroundResource(R.drawable.bank_bg_1);
                    } else if (myBankInfo.type == ACBC_BANK_TYPE) {
                        layout_bg.setBackgroundResource(R.drawable.bank_bg_2);
                    } else if (myBankInfo.type == BC_BANK_TYPE) {
                        layout_bg.setBackgroundResource(R.drawable.bank_bg_3);
                    } else if (myBankInfo.type == CBC_BANK_TYPE) {
                        layout_bg.setBackgroundResource(R.drawable.bank_bg_4);
                    } else {
                        layout_bg.setBackgroundResource(R.drawable.bank_bg);
                    }

                    // The logo is resolved from the same type code through Utils.cardRes.
                    bank_logo.setImageResource(Utils.cardRes(mActivity, myBankInfo.type));
                    break;
                }

                default:
                    break;
            }
        }
    };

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
}
