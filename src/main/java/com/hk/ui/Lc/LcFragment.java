/*
 * Shows a product list grouped under sticky section headers, with a header image on top that opens
 * a web page. getDataList fetches the list on every onResume and on pull-to-refresh. Its JSON
 * result is parsed to a MarkCategoryBean and passed through myHandler to initHandData, which uses
 * initUserHasBuyNew to flatten the categories into one ordered list for mAdapter. getBannerList
 * runs at view creation and on refresh, and keeps the banner list in listBanner so the header
 * click can read its first entry. Tapping a row opens ProjectDetailsActivity for that row's
 * subjId.
 */
package com.hk.ui.Lc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.rallazo.lcAdapter.ConductListAdapter;
import com.hk.draberex.BaseFragment;
import com.hk.jalnenex.User;
import com.hk.jalnenex.home.ResultIndexBannerAd;
import com.hk.jalnenex.home.ResultIndexBannerAd1;
import com.hk.jalnenex.lcbean.MarkBean;
import com.hk.jalnenex.lcbean.MarkCategoryBean;
import com.hk.goldlc.R;
import com.hk.service.UserService;
import com.hk.tool.Toaster;
import com.hk.ui.Home.WebViewActivity;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.ZoomImageFrameLayout;
import com.hk.zalrefen.custom.CustomListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WidgetUtils;

public class LcFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Message.what value that marks a parsed list result; handleMessage ignores any other code.
     */
    private static final int GET_BASE_INFO_SUCCESS = 1;
    private View rootView;
    private ConductListAdapter mAdapter;
    private StickyListHeadersListView mStickyList;
    /**
     * Inner list taken from mStickyList; onItemClick uses it to map raw positions to data
     * positions, and the refresh timer calls onRefreshComplete on it.
     */
    private CustomListView customListView;
    // 轮播图
    private ZoomImageFrameLayout zoomImage;
    // 标
    private ImageView iv_lc_head;
    // 保存已轮播的图片数据
    private List<ResultIndexBannerAd1> listBanner;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lc_list, null);

        mAdapter = new ConductListAdapter(getActivity());
        mStickyList = (StickyListHeadersListView) rootView.findViewById(R.id.project_list);
        mStickyList.setVerticalFadingEdgeEnabled(false);
        mStickyList.setVerticalScrollBarEnabled(false);
        mStickyList.setOnItemClickListener(this);
        customListView = mStickyList.getXListView();
        // Pull-to-refresh reloads both the list and the banner, then hides the refresh indicator
        // after a fixed 1500 ms, whether or not either request has finished or failed.
        mStickyList.setXListViewListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataList();
                getBannerList();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customListView.onRefreshComplete();
                    }
                }, 1500L);
            }
        });
        // 列表头部View
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lc_list_header, null);
        customListView.removeHeaderView(headView);
        customListView.addHeaderView(headView);
        // 标题轮播图
        zoomImage = (ZoomImageFrameLayout) headView.findViewById(R.id.zoomImage);
        // 标
        iv_lc_head = (ImageView) headView.findViewById(R.id.iv_lc_head);
        iv_lc_head.setOnClickListener(this);
        // 设置轮播图的显示大小
        zoomImage.setZoomSize(0.333f);

        mStickyList.setAdapter(mAdapter);
        // Only the banner is requested here; the list itself is first loaded by onResume, which
        // runs after the view is created.
        getBannerList();
        return rootView;
    }


    /**
     * Created when the fragment object is constructed and bound to that thread's looper;
     * getDataList's success callback posts parsed results here, so initHandData and the adapter
     * update run through this handler.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BASE_INFO_SUCCESS: {
                    MarkCategoryBean resultArea = (MarkCategoryBean) msg.obj;
                    initHandData(resultArea);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 列表展示的数据
     */
    private void initHandData(MarkCategoryBean projectCategoryBean) {
        // A null bean leaves the adapter showing its previous data.
        if (projectCategoryBean != null) {
            List<MarkBean> list = new ArrayList<MarkBean>();
            initUserHasBuyNew(projectCategoryBean, list);

            // The adapter receives the flat item list, which carries each item's group and
            // moduleTitle, together with an array sized to the item count.
            List<MarkCategoryBean> result = new ArrayList<MarkCategoryBean>();
            MarkCategoryBean[] array = new MarkCategoryBean[list.size()];
            result.toArray(array);
            mAdapter.setData(list, array);
        }
    }

    /**
     * 按用户是否投资过新手标排列各分组的数据
     */
    private void initUserHasBuyNew(MarkCategoryBean projectCategoryBean, List<MarkBean> list) {
        // Group ids go only to non-empty categories, so they stay contiguous: with newcomer empty,
        // 2 onAct items and 3 onSale items, the onAct items get group 0 and the onSale items group
        // 1.
        int group = 0;//组id
        User user = null;
        // Any exception while reading the stored user is printed and treated like a logged-out
        // user, so the newcomer section is listed first.
        try {
            user = UserService.get(getActivity());
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Logged-out users and users who have not bought a newcomer product get the order
        // newcomer, onAct, onSale, sellOut, repaid.
        if (user == null || !user.isHasBuyNew()) {//未登录用户,没有投资过新手标用户
            if (projectCategoryBean.newcomer != null && projectCategoryBean.newcomer.size() > 0) {
                // Each bean is changed in place: moduleTitle becomes its section header text and
                // group its section index.
                for (MarkBean pb : projectCategoryBean.newcomer) {
                    pb.moduleTitle = "新手专区";
                    pb.group = group;
                    list.add(pb);
                }
                group++;
            }
            if (projectCategoryBean.onAct != null && projectCategoryBean.onAct.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onAct) {
                    pb.moduleTitle = "活动专区";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.onSale != null && projectCategoryBean.onSale.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onSale) {
                    pb.moduleTitle = "热销中";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }

            if (projectCategoryBean.sellOut != null && projectCategoryBean.sellOut.size() > 0) {
                for (MarkBean pb : projectCategoryBean.sellOut) {
                    pb.moduleTitle = "已售罄";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.repaid != null && projectCategoryBean.repaid.size() > 0) {
                for (MarkBean pb : projectCategoryBean.repaid) {
                    pb.moduleTitle = "已还款";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
        } else {//投资过新手标用户
            // For users who have bought one, newcomer moves to third place, after onAct and
            // onSale; sellOut and repaid stay last.
            if (projectCategoryBean.onAct != null && projectCategoryBean.onAct.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onAct) {
                    pb.moduleTitle = "活动专区";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.onSale != null && projectCategoryBean.onSale.size() > 0) {
                for (MarkBean pb : projectCategoryBean.onSale) {
                    pb.moduleTitle = "热销中";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.newcomer != null && projectCategoryBean.newcomer.size() > 0) {
                for (MarkBean pb : projectCategoryBean.newcomer) {
                    pb.moduleTitle = "新手专区";
                    pb.group = group;
                    list.add(pb);
                }
                group++;
            }
            if (projectCategoryBean.sellOut != null && projectCategoryBean.sellOut.size() > 0) {
                for (MarkBean pb : projectCategoryBean.sellOut) {
                    pb.moduleTitle = "已售罄";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
            if (projectCategoryBean.repaid != null && projectCategoryBean.repaid.size() > 0) {
                for (MarkBean pb : projectCategoryBean.repaid) {
                    pb.moduleTitle = "已还款";
                    list.add(pb);
                    pb.group = group;
                }
                group++;
            }
        }
    }

    /**
     * Posts the list request with device fixed to 1, adding the user's token only when a user is
     * stored.
     */
    private void getDataList() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("device", "1");
        User user = UserService.get(getActivity());
        if (user != null) {
            mParams.put("token", user.getToken());
        }
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.PROJECT_LIST, Utils.generateRequestParams(mParams), new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            // Failures are silent here; the refresh indicator still clears through the 1500 ms
            // timer.
            @Override
            public void onFailure(HttpException exception, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Utils.setSessionId is called with this client before parsing, so it runs
                    // even when the body is an error result or invalid JSON.
                    Utils.setSessionId(http);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    // getBoolean throws JSONException when success is missing or not convertible
                    // to a boolean, which lands in the catch and drops the response.
                    boolean success = jsonObject.getBoolean("success");
                    if (!success) {
                        String msg = jsonObject.getString("resultMsg");
                        Toaster.showLong(getActivity(), msg);
                    } else {
                        Gson gson = new Gson();
                        // Only the data member is passed to Gson; the resulting bean reaches
                        // initHandData through myHandler.
                        MarkCategoryBean resultArea = gson.fromJson(jsonObject.getString("data"), MarkCategoryBean.class);
                        Message message = new Message();
                        message.obj = resultArea;
                        message.what = GET_BASE_INFO_SUCCESS;
                        myHandler.sendMessage(message); //发送消息
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, so returning from ProjectDetailsActivity shows fresh
        // data.
        getDataList();
    }

    /**
     * Requests page 1 of the banners; only the first entry is used, and its image is shown in
     * iv_lc_head.
     */
    private void getBannerList() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("page", "1");
        mParams.put("device", "1");

        User user = UserService.get(getActivity());
        if (user != null) {
            mParams.put("token", user.getToken());
        }

        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + URLConstants.GET_INVEST_URL,
                Utils.generateRequestParams(mParams), new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String message) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 保存
                        Utils.setSessionId(http);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            System.out.println("banner=" + responseInfo.result);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                Gson gson = new Gson();
                                // Unlike the list request, Gson parses the whole response here,
                                // and the banner list is read back through getData.
                                ResultIndexBannerAd resultBanner = gson.fromJson(responseInfo.result,
                                        ResultIndexBannerAd.class);
                                if (resultBanner != null && resultBanner.getData() != null) {
                                    // listBanner is replaced only on a successful, non-null
                                    // result, so a failed refresh keeps the previous banner for
                                    // onClick.
                                    listBanner = resultBanner.getData();
                                    if (listBanner.size() > 0) {
                                        ResultIndexBannerAd1 resultIndexBannerAd1 = listBanner.get(0);
                                        // 标题轮播图
                                        ImageLoader.getInstance().displayImage(resultIndexBannerAd1.getImagePath(),
                                                iv_lc_head);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Raw positions count the list header, so they are converted to adapter positions; the
        // bounds check skips any result that is not a valid adapter index.
        int dpos = WidgetUtils.getDataPosition(customListView, position);
        if (dpos >= 0 && dpos < mAdapter.getCount()) {
            MarkBean bean = mAdapter.getItem(dpos);
            Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen receives the row's subjId as a long under URLConstants.ID.
            bundle.putLong(URLConstants.ID, bean.subjId);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lc_head:
                //活动标题启动轮播图片的超链接
                if (listBanner != null && listBanner.size() > 0) {
                    ResultIndexBannerAd1 resultIndexBannerAd1 = listBanner.get(0);
                    if (!TextUtils.isEmpty(resultIndexBannerAd1.getLink())) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("webUrl", resultIndexBannerAd1.getLink());
                        startActivity(intent);
                    }
                }
                break;

            default:
                break;
        }
    }
}
