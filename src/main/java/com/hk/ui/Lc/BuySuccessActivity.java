/*
 * Shows the result of a purchase and may offer the user free draws. The invest detail for the
 * investId passed in the intent fills a list header, and then the current activity and the user's
 * remaining free draws decide whether to pop a BuyScuessDialog. onCreate starts getTimes and
 * initData together. initData's reply reaches myHandler as message 1, which fills the header and
 * only then calls getCurAct, whose reply arrives as message 2. The times and lateAct fields let
 * message 2 and the getTimes reply arrive in either order, and the button goes back to
 * HomeActivity.
 */
package com.hk.ui.Lc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.rallazo.lcAdapter.MyInjectAdapter;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.jalnenex.lcbean.ActBean;
import com.hk.jalnenex.lcbean.InvestDetailBean;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.ui.HomeActivity;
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

public class BuySuccessActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView ivBack;
    private CustomListView customListView;
    private View headView;
    /**
     * Read from the "investId" extra. It is 0 when the extra is missing and is sent unchanged to
     * the detail request.
     */
    private long investId;
    private InvestDetailBean investDetailBean;
    private TextView pay_project_name;
    private TextView pay_interest;
    private TextView pay_money;
    private TextView pay_ticket;
    private TextView pay_lixi;
    private Button btn_submit;
    private int inputMoney;
    private int times;
    /**
     * Activity held back when message 2 arrived before times was positive; getTimes sends it again
     * once times is known.
     */
    private ActBean lateAct;

    private static final int GET_BASE_INFO_SUCCESS = 1;


    /**
     * Bound to the main looper at construction, so both message kinds update views and show the
     * dialog on the main thread.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS:
                    investDetailBean = (InvestDetailBean) msg.obj;
                    // The header fields come straight from the bean. The rate gets a percent sign,
                    // the amount comes from getLastMoney with a yuan suffix, and the interest
                    // passes through Utils.formatMoneyWithDraw.
                    pay_project_name.setText(investDetailBean.subjName);
                    pay_interest.setText(investDetailBean.rate + "%");
                    pay_money.setText(investDetailBean.getLastMoney() + "元");
                    pay_lixi.setText("" + Utils.formatMoneyWithDraw(investDetailBean.interest));
                    pay_ticket.setText("" + investDetailBean.couponValue);
                    // The activity lookup starts only after the detail has arrived. Each
                    // successful detail load, refreshes included, runs it again, so the dialog can
                    // show again while times is positive.
                    getCurAct();
                    break;
                // The dialog shows only if times is positive and the screen is still open. times
                // stays 0 until the getTimes reply sets it; a late reply brings the activity back
                // here, and a failed one means no dialog.
                case 2:
                    if(times > 0 && !isFinishing()){
                        ActBean actBean = (ActBean) msg.obj;
                        BuyScuessDialog buyScuessDialog = new BuyScuessDialog(BuySuccessActivity.this,times,actBean.url);
                        buyScuessDialog.show();
                    } else {
                        lateAct = (ActBean) msg.obj;
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        investId = getIntent().getLongExtra("investId", 0L);
        inputMoney = getIntent().getIntExtra("money", 0);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        customListView = (CustomListView) findViewById(R.id.customListView);
        customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1.5 seconds, then starts a new detail request and stops the spinner at
                // once, without waiting for the reply.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        customListView.onRefreshComplete();
                    }
                }, 1500);
            }
        });


        // The header is inflated with no parent and added before setAdapter, and initView then
        // finds every header field inside it.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_success_header, null);
        customListView.addHeaderView(headView);
        customListView.setAdapter(new MyInjectAdapter());
        initView(headView);
        getTimes();
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        final HttpUtils http = new HttpUtils();
        User user = UserService.get(BuySuccessActivity.this);
        // The token is sent only when Utils.isNull says it is present.
        if (!Utils.isNull(user.getToken()))
            params.put("token", user.getToken());
        params.put("device", "1");
        params.put("investId", investId + "");
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.INVEST_DETAIL, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A failed detail request shows a connection toast, and the header keeps any
                // earlier values.
                Toaster.showLong(mActivity, "请检查你的网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");

                    if (!success) {
                        String msg = jsonObject.getString("resultMsg");
                        Toaster.showLong(mActivity, msg);
                    } else {
                        Message message = new Message();
                        Gson gson = new Gson();
                        message.what = GET_BASE_INFO_SUCCESS;
                        // The data field is read as a string and parsed on its own into
                        // InvestDetailBean. A missing data field throws JSONException, which is
                        // only logged.
                        InvestDetailBean investDetailBean = gson.fromJson(jsonObject.getString("data"), InvestDetailBean.class);
                        message.obj = investDetailBean;
                        myHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCurAct(){
        Map<String, String> params = new HashMap<String, String>();
        final HttpUtils http = new HttpUtils();
        // Sends no parameters. The reply's data is parsed as an ActBean and passed on as message 2
        // only when its id is 1.
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INDEXE_URL,
                Utils.generateRequestParams(params), new RequestCallBack<String>() {
            // A failed activity lookup is silent, so no dialog appears.
            @Override
            public void onFailure(HttpException exception, String message) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSessionId(http);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println("活动=" + responseInfo.result);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        Gson gson = new Gson();
                        ActBean actBean = gson.fromJson(jsonObject.getString("data"), ActBean.class);
                        if(actBean.id == 1){
                            Message message = new Message();
                            message.obj = actBean;
                            message.what = 2;
                            myHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getTimes() {
        Map<String, String> params = new HashMap<String, String>();
        final HttpUtils http = new HttpUtils();
        // t carries the current time in milliseconds, so every call sends a different value.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_ACT_TIMES,
                Utils.generateRequestParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Utils.setSessionId(http);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println("tiems=" + responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // Stores the count first, then replays any activity parked by
                                // message 2, so the dialog check runs again now that times is set.
                                // For example, message 2 with times 0 parks the activity; this
                                // reply then sets times to 2 and resends it, and the dialog opens
                                // showing 2.
                                times = jsonObject.getInt("data");
                                if (lateAct != null) {
                                    myHandler.obtainMessage(2, lateAct).sendToTarget();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    private void initView(View headView) {
        pay_project_name = (TextView) headView.findViewById(R.id.pay_project_name);
        pay_interest = (TextView) headView.findViewById(R.id.pay_interest);
        pay_money = (TextView) headView.findViewById(R.id.pay_money);
        pay_ticket = (TextView) headView.findViewById(R.id.pay_ticket);
        pay_lixi = (TextView) headView.findViewById(R.id.pay_lixi);
        btn_submit = (Button) headView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btn_submit:
                Intent intent = new Intent(BuySuccessActivity.this, HomeActivity.class);
                // The index is passed as the string "1", not as an int.
                intent.putExtra("index", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
