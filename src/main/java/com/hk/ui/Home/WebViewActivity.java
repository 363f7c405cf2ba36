/*
 * Shows one web page in a WebView. The URL comes from the "webUrl" extra, JavaScript is on, and
 * titles reported by the page fill tvTitle. Both the on-screen back and the system back go through
 * onBackPressed.
 */
package com.hk.ui.Home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;

/**
 * 网页：打开 "webUrl" 指向的页面，标题取自页面，返回先退网页历史再关闭
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view, which gives canGoBack a
		// history to walk.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tvTitle.setText(title);
			}
		});
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the on-screen arrow through the same history-first logic as the system
				// back key.
				onBackPressed();
			}
		});
		webView.loadUrl(getIntent().getStringExtra("webUrl"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
