/*
 * Shows one news item in a WebView whose address is built from extras in the launching Intent.
 * onPreCreated sets the layout and reads the extras. initView then wires the header, loads the
 * page and picks the title text, and initViewColors paints the views from theme color ids. The
 * Back key first walks the WebView history and leaves the screen only when there is none.
 * messageHandler screens incoming messages through preHandleMessage and forwards one message kind
 * to processPopWindow.
 */
package com.galrero.fenrira.stockdetail.common.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbNewsDetailActivity extends PbBaseActivity {
	public static final String NEWS_DETAIL_URL = "https://news.example/HdNews2/Web/Hd_NewsDetail.aspx?";
	public View backView;
	public TextView titleView;
	public WebView webView;
	public String newsId = "", newsCode = "", newsTitle;
	public short newsMarket = 0;
	public int typeId = 0;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_hq_detail_news_webview);
		Intent intent = getIntent();
		newsId = intent.getStringExtra("news_id");
		newsCode = intent.getStringExtra("news_code");
		// A missing market extra falls back to 0, as does typeid below; the string extras stay
		// null when absent.
		newsMarket = intent.getShortExtra("news_market", (short) 0);

		typeId = intent.getIntExtra("typeid", 0);
		
		newsTitle = intent.getStringExtra("news_title");
		// The extras must be read before initView, which uses newsId and typeId.
		initView();
		initViewColors();
	}

	public final void initView() {
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		backView = (View) findViewById(R.id.img_public_head_left_back);
		titleView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.pb_detail_news_webView);
		// For a news_id of "123", the loaded address is the base URL followed by "newsid=123".
		String params = String.format("newsid=%s", newsId);
		webView.loadUrl(NEWS_DETAIL_URL + params);

		MyWebViewClient webviewClient = new MyWebViewClient();
		webView.setWebViewClient(webviewClient);
		webView.removeJavascriptInterface("searchBoxJavaBredge_");

		ImageView shareView = (ImageView) findViewById(R.id.img_public_head_right_share);
		
		// A typeid of 2 selects the second title; 1, the default 0 or any other value gives the
		// first.
		if (typeId == 1) {
			titleView.setText("新闻公告"); 
		} else if (typeId == 2) {
			titleView.setText("研究报告"); 
		} else {
			titleView.setText("新闻公告"); 
		}		

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public final void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_detail_news,"c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_news,"c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_detail_news_webView,"c_4_1");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the page has history, so the user steps back through pages
		// before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyWebViewClient extends WebViewClient {
		private MyWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open inside this same WebView instead of being handed to another app.
			webView.loadUrl(url);
			return false;
		}
	}

	public PbHandler messageHandler = new PbHandler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			// Messages without a data bundle, or ones that preHandleMessage rejects, are dropped
			// before any field is read.
			if (bundle == null) {
				return;
			}
			boolean bHandle = preHandleMessage(msg);
			if (bHandle == false) {
				return;
			}
			int reservedId = bundle.getInt("reservId");
			int functionNo = bundle.getInt("functionNO");
			JSONObject jsData = (JSONObject) bundle.getSerializable("jData");

			switch (msg.what) {
			case 1002:
				// Only what 1002 combined with function number 56005 is acted on; every other
				// message falls through to a no-op.
				if (functionNo == 56005) {
					PbNewsDetailActivity.this.processPopWindow(jsData, reservedId);
				}
				break;
			default:
				break;
			}
		}
	};
}
