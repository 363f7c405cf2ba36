/*
 * Runs the splash screen: it shows a splash image, walks a chain of permission handlers, then
 * starts the startup work and routes to either the guide pages or the home screen. Once the
 * permission chain finishes, doPermissionMain calls initData, which fires several background POST
 * requests and schedules navigation through mHandler. The ad request's result comes back to
 * mHandler as a GO_IMAGE message, which swaps the splash picture. The "isFirstIn" flag in the
 * shared preferences file decides between the guide and home; WelComeGuideActivity sets it to
 * false.
 */
package com.hk.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.User;
import com.hk.jalnenex.home.ResultIndexBannerAd;
import com.hk.jalnenex.home.ResultIndexBannerAd1;
import com.hk.jalnenex.my.ResultUserDetail;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.UIHelper;
import com.hk.tool.jupush.ExampleUtil;
import com.hk.tool.permission.EndPermission;
import com.hk.tool.permission.ExternalStorageRWPermission;
import com.hk.tool.permission.LocationPermission;
import com.hk.tool.permission.ParentPermission;
import com.hk.tool.permission.ReadPhoneStatePermission;
import com.hk.beldelix.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupActivity extends BaseActivity implements EndPermission.OnPermissionMain {
    private ImageView splashImage;
    /**
     * Parsed user-detail response, kept after a successful getUserDetail call; only its isBuyNew
     * value is copied into the stored user.
     */
    private ResultUserDetail resultUserdetail;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int GO_IMAGE = 1002;
    // 延迟1.5秒
    private static final long SPLASH_DELAY_MILLIS = 1500;

    /**
     * Read in initData from preferences, where a missing key yields true, and consumed by goOn to
     * choose GO_GUIDE or GO_HOME.
     */
    boolean isFirstIn = false;
    /**
     * Shows the loading drawable while the ad image downloads or when its URI is empty, and caches
     * the image in memory and on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.loading).build();

    /**
     * Marked for API 23 and up, where runtime permission requests apply.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
        // 初始化视图
        initView();
        // setPermission runs after initView, so splashImage is already set when the later GO_IMAGE
        // message uses it.
        setPermission();
    }

    /**
     * Builds a chain of permission handlers in which each one is given the next as its last
     * argument, with lastPermissionHandler at the end. If phone-state permission is missing, the
     * order is location (request code 1002), then phone state (1003), then storage (1004).
     * Otherwise it is storage (1004), then phone state (1003). Only the first handler is started
     * with handle().
     */
    private void setPermission() {
        EndPermission lastPermissionHandler = new EndPermission();
        // Registers this activity as the listener of the chain's final handler, whose callback is
        // doPermissionMain.
        lastPermissionHandler.setOnPermissionMain(this);
        if (!ReadPhoneStatePermission.getPhoneState(this)) {
            ExternalStorageRWPermission externalStorageRWPermissionHandler = new ExternalStorageRWPermission(this, 1004, Arrays.asList(ParentPermission.PERMISSIONS_STORAGE), lastPermissionHandler);
            ReadPhoneStatePermission phoneStatePermissionHandler = new ReadPhoneStatePermission(this, 1003, Arrays.asList(ParentPermission.PERMISSIONS_PHONE), externalStorageRWPermissionHandler);
            LocationPermission locationPermissionHandler = new LocationPermission(this, 1002, Arrays.asList(ParentPermission.PERMISSIONS_LOCATION), phoneStatePermissionHandler);
            locationPermissionHandler.handle();
        } else {
            ReadPhoneStatePermission phoneStatePermissionHandler = new ReadPhoneStatePermission(this, 1003, Arrays.asList(ParentPermission.PERMISSIONS_PHONE), lastPermissionHandler);
            ExternalStorageRWPermission externalStorageRWPermissionHandler = new ExternalStorageRWPermission(this, 1004, Arrays.asList(ParentPermission.PERMISSIONS_STORAGE), phoneStatePermissionHandler);
            externalStorageRWPermissionHandler.handle();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        splashImage = (ImageView) findViewById(R.id.splashImage);
        splashImage.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化页面
     */
    private void initData() {
        // The requests below are asynchronous, so goOn schedules navigation without waiting for
        // any of them; results that arrive after the activity finishes only update stored data.
        getIndexNotice();//启动广告页
        User user = UserService.get(this);
        // A stored phone number is taken to mean a logged-in user, and only then are the user
        // check and the server time fetched.
        if (!Utils.isNull(user.getTelNum())) {
            //检查用户是否已经删除
            getUserDetail();
            //获取当前时间
            getCurTime();
        }
        //统计
        todayData();
        // Read just before goOn because goOn branches on this field.
        isFirstIn = getSharedPreferences(ConfigData.SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
        goOn();
    }

    //   获取系统时间
    public void getCurTime() {
        Map<String, String> params = new HashMap<>();
        params.put("device", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.COMMON_TIME, Utils.generateRequestParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Each success callback in this class passes its HttpUtils to Utils.setSessionId
                // before reading the result.
                Utils.setSessionId(http);
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseInfo.result);
                        String time = json.getString("data");
                        if (!TextUtils.isEmpty(time)) {
                            String[] times = time.split(" ");
                            SharedPreferences preferences = getSharedPreferences(ConfigData.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            //存入数据
                            editor.putString("curtime", times[0]);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("系统时间=" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * Posts a tracking call with device "1", the IMEI and the MAC address, plus the token when one
     * is stored; the response is only printed.
     */
    public void todayData() {
        Map<String, String> params = new HashMap<>();
        User user = UserService.get(this);//查询本地是否已经存入身份信息
        if (!Utils.isNull(user.getToken())) {
            params.put("token", user.getToken());
        }
        params.put("device", "1");
        String imei = ExampleUtil.getImei(mContext);
        String mac = ExampleUtil.getLocalMacAddressFromWifiInfo(mContext);
        params.put("imei", imei);
        params.put("mac", mac);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.PUBLIC_TRACK, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSessionId(http);
                System.out.println("今日=" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


    /**
     * Sends nothing unless a token is stored. On a reply with success false, it toasts resultMsg
     * when present, and code "9900" also deletes the locally stored user. On success, it copies
     * isBuyNew into the stored user and saves it again.
     */
    private void getUserDetail() {
        User user = UserService.get(this);//查询本地是否已经存入身份信息
        Map<String, String> params = new HashMap<>();
        if (!Utils.isNull(user.getToken())) {
            params.put("token", user.getToken());
            params.put("device", "1");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_USER_DETAIL_URL, Utils.generateRequestParams(params), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    UIHelper.closeLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Utils.setSessionId(http);
                    UIHelper.closeLoadingDialog();
                    System.out.println("个人中心数据=" + responseInfo.result);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseInfo.result);
                        boolean success = json.getBoolean("success");
                        String code = json.getString("code");
                        if (!success) {
                            //操作失败,显示错误信息
                            String msg = json.getString("resultMsg");
                            if (!Utils.isNull(msg)) {
                                Toast.makeText(StartupActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                            if (code.equals("9900")) {
                                UserService.delete(StartupActivity.this);
                            }
                        } else {
                            Gson gson = new Gson();
                            resultUserdetail = gson.fromJson(responseInfo.result, ResultUserDetail.class);
                            if (!Utils.isNull(resultUserdetail.getData())) {
                                // Skipped when data is absent, so the stored hasBuyNew value stays
                                // as it was.
                                user.setHasBuyNew(resultUserdetail.getData().isBuyNew);
                            }
                            UserService.save(StartupActivity.this, user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 启动广告页
     */
    private void getIndexNotice() {
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.WITH_SOURCELINK_START, Utils.generateRequestParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                UIHelper.closeLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Utils.setSessionId(http);
                JSONObject json = null;
                try {
                    System.out.print("responseInfo.result=" + responseInfo.result);
                    json = new JSONObject(responseInfo.result);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        ResultIndexBannerAd resultNotice = gson.fromJson(responseInfo.result, ResultIndexBannerAd.class);
                        Message message = new Message();
                        message.what = GO_IMAGE;
                        message.obj = resultNotice;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void goOn() {
        // The flag holds false once the guide has been completed, so later launches go home.
        if (isFirstIn == false) {
            // 延迟后通过mHandler跳转到首页
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Created with the main looper when the activity is constructed, so every message here runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // GO_HOME waits a second SPLASH_DELAY_MILLIS, so home opens about 1500 + 1500 =
                // 3000 ms after goOn; the ad image has that long to show.
                case GO_HOME:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(StartupActivity.this, HomeActivity.class));
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            finish();
                        }
                    }, SPLASH_DELAY_MILLIS);
                    break;
                case GO_GUIDE:
                    goGuide();
                    finish();
                    break;
                // Only the first ad entry is displayed; a null or empty list keeps the current
                // splash image.
                case GO_IMAGE:
                    ResultIndexBannerAd resultIndexBannerAd = (ResultIndexBannerAd) msg.obj;
                    if (!(resultIndexBannerAd.getData() == null || resultIndexBannerAd.getData().size() <= 0)) {
                        ResultIndexBannerAd1 resultIndexBannerAd1 = resultIndexBannerAd.getData().get(0);
                        if (resultIndexBannerAd1 != null) {
                            // Appending "" passes a String even when getImagePath returns null.
                            ImageLoader.getInstance()
                                    .displayImage(resultIndexBannerAd1.getImagePath() + "", splashImage, mOptions);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its delays ran opens neither the guide nor the home screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the guide pages, which write isFirstIn = false when the user leaves them for home.
     */
    private void goGuide() {
        Intent intent = new Intent(StartupActivity.this, WelComeGuideActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1002 to 1004 are the ones given to the handlers in setPermission; the handler
        // registered for the code handles the result.
        ParentPermission handler = ParentPermission.getHandler(requestCode);
        if (handler != null) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // A result whose code has no registered handler starts the app work directly rather
            // than leaving the splash stuck.
            doPermissionMain();
        }
    }

    @Override
    public void doPermissionMain() {
        initData();
    }
}
