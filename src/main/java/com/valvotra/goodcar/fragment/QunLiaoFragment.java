/*
 * Hosts a web page from the app server inside a swipe-to-refresh container and sends headers from
 * MyApplication with each load. Navigation is intercepted: only app-host URLs reached without a
 * hit-test target stay in this view, and every other URL opens WebActivity. The page can call back
 * through the JavaScript object "obj" to open a detail page or start a chat. When offline, a
 * fallback content layout is shown and the swipe container is hidden.
 */
package com.valvotra.goodcar.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.activity.WebActivity;
import com.valvotra.goodcar.huanxin.ui.HuanxinChatActivity;
import com.valvotra.goodcar.util.Network;

import java.util.HashMap;
import java.util.Map;

public class QunLiaoFragment extends Fragment  implements View.OnClickListener{
    private static final String TAG="";
	View v;
	 private SwipeRefreshLayout swipeLayout;
	 
	WebView ll_webView;
	private LinearLayout content;
	/**
	 * Starts empty and is replaced in onCreateView; the refresh listener and the WebView client
	 * read this field when they run, so they use the replaced map.
	 */
	private Map<String,String> headers = new HashMap<String,String>();
	String appCachePath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseSavedInstanceState(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		parseSavedInstanceState(savedInstanceState);
		
		View layout = inflater.inflate(R.layout.activity_qiangdan, container, false);
		ll_webView = (WebView) layout.findViewById(R.id.ll_webView);
		content = (LinearLayout)layout.findViewById(R.id.content);
		swipeLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ll_webView.loadUrl(MyApplication.APP_URL + "ucenter/system", headers);
			}
		});
		// The four colors are used in turn by the refresh spinner.
		swipeLayout.setColorScheme(R.color.blue, R.color.greenlight,R.color.orange, R.color.red);

		headers = MyApplication.headers(null);
		appCachePath = getActivity().getCacheDir().getAbsolutePath();
		WebSettings webSettings = ll_webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCachePath(appCachePath);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setNeedInitialFocus(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextZoom(100);
		
		ll_webView.setOnLongClickListener(new View.OnLongClickListener() {
			// Long presses are consumed, so the WebView does not open its default long-press
			// selection or menu.
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Even when offline the load below still runs; only what is visible changes.
		if (!Network.isOnline(getActivity())) {
			content.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.GONE);
		}
		ll_webView.loadUrl(MyApplication.APP_URL + "ucenter/system", headers);

		if (ll_webView != null) {
			ll_webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// Each finished page, including one loaded by a swipe, turns the spinner off.
					swipeLayout.setRefreshing(false);
				}
				
				public boolean shouldOverrideUrlLoading(WebView webview,String url) {   
					int type = webview.getHitTestResult().getType();
					// A navigation stays here only when both checks pass: the hit-test type is
					// UNKNOWN_TYPE and the URL matches the app's scheme and host. Any other case,
					// such as a link with a hit-test target or an external host, opens WebActivity
					// instead.
					if (type == WebView.HitTestResult.UNKNOWN_TYPE && isAppUrl(url)) {
						webview.loadUrl(url, headers);
					} else {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
					Log.i(TAG, "shouldOverrideUrlLoading: " + url);
					// Returning true tells the WebView it must not load the URL itself, so every
					// navigation goes through one of the two branches above.
					return true;
				}
				
			});
			// Loads through the helper, which also turns on the spinner until onPageFinished.
			loadUrl(MyApplication.APP_URL + "ucenter/system");
		}

		ll_webView.setWebChromeClient(new WebChromeClient());
		// Registered under the name "obj", so page scripts call obj.goviewmore and
		// obj.setliaotian.
		ll_webView.addJavascriptInterface(new MyWebViewJavascript1(), "obj");// javascript
		return layout;
	}
	
     public void loadUrl(String url) {
		if (ll_webView != null) {
			ll_webView.loadUrl(url, headers);
			// A reload follows the load, and the spinner is turned on only if it is not already
			// running, which avoids restarting it during a swipe.
			ll_webView.reload();
			if (!swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(true);
			}
		}
	}
     
     @Override
     public void onClick(View v) {
     	MyApplication.onCommonClick(getActivity(), v);
     }

	/**
	 * Example: a URL with the same host as APP_URL but a different scheme returns false. A null
	 * URL, or one with no host or scheme, also returns false. Case is ignored in both comparisons.
	 */
	private boolean isAppUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri app = Uri.parse(MyApplication.APP_URL);
		String host = target.getHost();
		String scheme = target.getScheme();
		return host != null && scheme != null
				&& host.equalsIgnoreCase(app.getHost())
				&& scheme.equalsIgnoreCase(app.getScheme());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Empty, so the calls in onCreate and onCreateView have no effect.
	 */
	public void parseSavedInstanceState(Bundle savedInstanceState) {}
	
    // 供网页调用的JS接口
    private class MyWebViewJavascript1 {
		@JavascriptInterface
		//客车详情
		public void goviewmore(String url){
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url",url);
			// Extra key and value are the same string; WebActivity receives it alongside the URL.
			intent.putExtra("onTiJiaoResponse1", "onTiJiaoResponse1");
			startActivity(intent);
		}
		
		@JavascriptInterface
		//加车主好友环信
		public void setliaotian(String members_id,String nickname,String headimg){
    		// Only the member id and nickname are passed to the chat screen; headimg is received
    		// but not forwarded.
    		Intent intent = new Intent(getActivity(), HuanxinChatActivity.class);
			intent.putExtra("userId",members_id);//聊天
			intent.putExtra("nickname",nickname);//昵称
			startActivity(intent);
		}
		
	}
}
