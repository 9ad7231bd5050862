/*
 * Shows one web page in its own screen and keeps every followed link inside the same
 * JavaScript-enabled WebView, sending MyApplication.headers(null) with each load.
 */
package com.valvotra.goodcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.util.Helper;

/**
 * 网页页面：加载 url 参数（带用户头信息），标题取 title 参数
 */
public class WebActivity extends Activity {
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("title");
		// A missing title extra falls back to an empty title rather than passing null.
		Helper.blockTopper(this, title != null ? title : "", true);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在本页面内打开链接
				view.loadUrl(url, MyApplication.headers(null));
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"), MyApplication.headers(null));
	}
}
