/*
 * Fetches the list of banks with a GET request, shows it in a pull-to-refresh list and returns the
 * tapped bank to its caller. The network callback hands a parsed ResultBankListBean to myHandler,
 * which swaps it into the list field and the adapter, so onItemClick indexes the same list the
 * adapter shows. A tap puts the chosen BankItemBean in the result intent under PROJECT_BANK_CODE
 * and finishes.
 */
package com.hk.ui.Lc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.torranor.ConfigData;
import com.hk.raltemex.Constants;
import com.hk.raltemex.URLConstants;
import com.google.gson.Gson;
import com.hk.rallazo.lcAdapter.BankListAdapter;
import com.hk.draberex.BaseActivity;
import com.hk.jalnenex.lcbean.BankItemBean;
import com.hk.jalnenex.lcbean.ResultBankListBean;
import com.hk.goldlc.R;
import com.hk.tool.Toaster;
import com.hk.beldelix.Utils;
import com.hk.zalrefen.custom.CustomListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private CustomListView  customListView;
	private ImageView ivBack;
	private TextView tvTitle;
	private BankListAdapter mAdapter;
	
	/**
	 * Starts empty and is replaced, not filled, by each successful load. The adapter is built over
	 * this first instance and is handed each new one through change.
	 */
	List<BankItemBean> list=new ArrayList<>();
	
	private static final int GET_BASE_INFO_SUCCESS = 1;
	
	
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and the list updates run there.
     */
    private Handler myHandler = new Handler() {  
		  
        public void handleMessage(Message msg) {   
            switch (msg.what) {   
            case GET_BASE_INFO_SUCCESS:  
            	ResultBankListBean resultBankListBean=(ResultBankListBean) msg.obj;
            	list=resultBankListBean.data;
            	mAdapter.change(list);
                break;   
            }   
            }   
    };
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        
		ivBack=(ImageView) findViewById(R.id.ivBack);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(this);
        
        
        customListView = (CustomListView) findViewById(R.id.customListView);
		customListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onInitData();
				// The refresh spinner is stopped after a fixed 1.5 seconds, whether or not the
				// request has answered.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						customListView.onRefreshComplete();
					}
				}, 1500);
			}
		});
		customListView.setOnItemClickListener(this);
        tvTitle.setText("选择银行");
        mAdapter=new BankListAdapter(this, list);
        customListView.setAdapter(mAdapter); 
        onInitData();
	}
	
	
	private void onInitData() {
		Map<String, String> params = new HashMap<String, String>();
		final HttpUtils http = new HttpUtils();
		// Only the device flag is sent; no token is attached to this request.
		params.put("device", "1");
		http.send(HttpRequest.HttpMethod.GET,ConfigData.HOST + URLConstants.COMMON_BANK,Utils.generateRequestParams(params), new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				// A failed load leaves the current list as it is.
				customListView.onLoadMoreComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Utils.setSessionId(http);
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					System.out.println(responseInfo.result);
					boolean success=jsonObject.getBoolean("success");
					
					if (!success){
						String msg=jsonObject.getString("resultMsg");
						Toaster.showLong(mActivity,msg);
					}else {
						Gson gson=new Gson();
						ResultBankListBean resultBankListBean=gson.fromJson(responseInfo.result, ResultBankListBean.class);
						// A reply with null or empty data sends no message, so the earlier list
						// stays on screen.
						if (resultBankListBean.data!=null&&resultBankListBean.data.size()>0){
							 Message message =new Message();
							 message.what=GET_BASE_INFO_SUCCESS;
							 message.obj=resultBankListBean;
							 myHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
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


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent();
		// Positions above 0 are shifted down by one to index list: position 3 reads list[2], and
		// both 0 and 1 read list[0].
		int i = position;
		if(position>0){
				//得调整下标
			i=i-1;
		}
		BankItemBean bankItemBean = list.get(i);
		intent.putExtra("BankItemBean",bankItemBean);
        // This is the result code BankBindingActivity checks before reading the "BankItemBean"
        // extra.
        setResult(Constants.PROJECT_BANK_CODE,intent);
        finish();
	}
}
