/*
 * Shows a dimmed dialog that tells the user how many free lottery draws they have today. It has a
 * close icon and a button that opens the given page in WebViewActivity and then dismisses the
 * dialog.
 */
package com.hk.ui.Lc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.goldlc.R;
import com.hk.ui.Home.WebViewActivity;

public class BuyScuessDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private ImageView closeRight;
	
	private TextView tvTimes;
	private TextView tvBtn;
	private String  url;
	private int times;
	


	public BuyScuessDialog(Context context,int times,String url) {
		super(context, R.style.Dialog_Tip);
		this.context = context;
		this.url=url;
		this.times=times;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_buysucess, null);
		setContentView(view);
		// Dims the window behind the dialog by 0.6 on the 0 to 1 scale.
		getWindow().getAttributes().dimAmount = 0.6f;

		closeRight = (ImageView) view.findViewById(R.id.close_right);
		tvTimes = (TextView) view.findViewById(R.id.tv_times);
		tvBtn = (TextView) view.findViewById(R.id.tv_btn);
		closeRight.setOnClickListener(this);
		tvBtn.setOnClickListener(this);
		// The count is placed through %s inside an HTML font tag, so Html.fromHtml draws it in
		// that tag's colour; with times 3 the text shows a coloured 3.
		String value = String.format("您今天有<font color='#FB2F43'>%s</font>次免费抽奖机会，当天有效",times);
		tvTimes.setText(Html.fromHtml(value));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_right:
				dismiss();
				break;
			case R.id.tv_btn:
				Intent intent = new Intent(context,  WebViewActivity.class);  
				intent.putExtra("webUrl",url);
				context.startActivity(intent);  
				dismiss();
				break;
			default:
				break;
		}
	}

}
