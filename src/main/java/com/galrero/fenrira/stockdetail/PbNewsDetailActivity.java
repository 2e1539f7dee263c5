/*
 * Shows one news article in a WebView and lets the user share its link. onPreCreated reads the
 * article ID, type and title from the launching Intent. initView then loads the detail page built
 * from the ID, sets the header title from the type, and shows a share button only when a WX or QQ
 * app ID is configured. Tapping share builds share entries for the enabled channels and shows them
 * through a lazily created PbShareManager, which onDestroy clears. The Back key moves back through
 * the WebView history before leaving the screen.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbNewsDetailActivity extends PbBaseActivity {

    /**
     * Base of the article page; the query newsid=<id> is appended to it.
     */
    private static final String NEWS_DETAIL_URL = "https://news.example/HdNews2/Web/Hd_NewsDetail.aspx?";
    public TextView titleView;
    public View backView;
    public WebView webView;
    public PbShareManager shareManager;

    /**
     * These defaults are replaced in onPreCreated. A missing string extra leaves newsId null, and
     * String.format then writes the text null into the URL.
     */
    private String newsId = "";
    private String newsCode = "";
    private short newsMarket = 0;
    private int newsType = 0;
    /**
     * Set in initView from whether the WX and QQ app IDs are non-empty; they decide the share
     * button's visibility and which share entries are built.
     */
    private boolean wxEnabled, qqEnabled;
    /**
     * May be null or empty from the Intent; showShareDialog then substitutes 资讯 (information).
     */
    private String newsTitle;

    /**
     * handleMessage  消息处理
     * preHandleMessage  统一消息预处理
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Messages without a data bundle, or rejected by preHandleMessage, are dropped before
            // any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_detail_news_webview);
        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");
        newsCode = intent.getStringExtra("news_code");
        newsMarket = intent.getShortExtra("news_market", (short) 0);
        newsType = intent.getIntExtra("typeid", 0);
        newsTitle= intent.getStringExtra("news_title");

        // The extras are read before initView because it builds the page URL from newsId and picks
        // the title from newsType.
        initView();
        initViewColors();
    }

    private void initView() {
        titleView = findViewById(R.id.tv_public_head_middle_name);
        backView = findViewById(R.id.img_public_head_left_back);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);

        webView = findViewById(R.id.pb_detail_news_webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // For news ID 12345 the loaded URL is the base followed by newsid=12345.
        String param = String.format("newsid=%s", newsId);
        String loadUrl = NEWS_DETAIL_URL+param;
        webView.loadUrl(loadUrl);

        MyWebViewClient client = new MyWebViewClient();
        webView.setWebViewClient(client);
        // Removes the "searchBoxJavaBridge_" JavaScript interface by name, since JavaScript is
        // turned on just above.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        ImageView shareImageView = (ImageView) findViewById(R.id.img_public_head_right_share);
        wxEnabled = !TextUtils.isEmpty(PbGlobalData.getInstance().getWXAppID());
        qqEnabled = !TextUtils.isEmpty(PbGlobalData.getInstance().getQQAppID());
        if (wxEnabled || qqEnabled) {
            shareImageView.setVisibility(View.VISIBLE);
        } else {
            shareImageView.setVisibility(View.GONE);
        }
        // The shared link is the URL the WebView first loaded, captured for the click listener;
        // later navigation inside the page does not change it.
        final String newsUrl = NEWS_DETAIL_URL+param;
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare(PbNewsDetailActivity.this, newsUrl);
            }
        });

        // Type 1 and any unknown type show 新闻公告 (news announcements); type 2 shows 研究报告 (research
        // reports).
        if (newsType == 1) {
            titleView.setText("新闻公告");
        } else if (newsType == 2){
            titleView.setText("研究报告");
        }else{
            titleView.setText("新闻公告");
        }

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_detail_news, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_news, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_detail_news_webView, "c_4_1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shareManager is created only when the share dialog is opened, hence the null check.
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }

    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        //这个是加载页面。不设置这个点击网页链接跳转是用系统的界面打开的。并不是在你的webview控件里打开的。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return false;
        }
    }

    /**
     * Entry point used by the share button; it forwards the URL to the given activity's
     * showShareDialog.
     */
    public static void openShare(PbNewsDetailActivity activity, String summary) {
        activity.showShareDialog(summary);
    }

    private void showShareDialog(String summary) {
        // Beans for disabled channels stay null and are passed to setDatas as null.
        PbShareDataInterface.BaseShareDataBean bean1 = null;
        PbShareDataInterface.BaseShareDataBean bean2 = null;
        PbShareDataInterface.BaseShareDataBean bean3 = null;
        if (TextUtils.isEmpty(newsTitle)) {
            newsTitle = "资讯";
        }
        if (wxEnabled) {
            bean1 = new PbShareDataInterface.WxDataBean();
            bean1.contentType = "0";
            if (summary != null && !summary.startsWith("http")) {
                summary = "http://" + summary;
            }
            bean1.shareUrl = summary;
            // desType tells the entries apart: 0 for 微信, 1 for 朋友圈 (moments) and 2 for QQ. The two
            // WX entries share the same app ID, link and title.
            bean1.desType = "0";
            bean1.appid = PbGlobalData.getInstance().getWXAppID();
            bean1.typeName = "微信";
            bean1.iconRes = R.drawable.pb_share_icon_wx_tofriend;
            bean1.activity = PbNewsDetailActivity.this;
            bean1.title = newsTitle;

            bean2 = new PbShareDataInterface.WxDataBean();
            bean2.contentType = "0";
            bean2.shareUrl = summary;
            bean2.desType = "1";
            bean2.appid = PbGlobalData.getInstance().getWXAppID();
            bean2.typeName = "朋友圈";
            bean2.iconRes = R.drawable.pb_share_icon_wx_friends;
            bean2.activity = PbNewsDetailActivity.this;
            bean2.title = newsTitle;

        }
        if (qqEnabled) {
            bean3 = new PbShareDataInterface.QQDataBean();
            bean3.contentType = "0";
            bean3.shareUrl = summary;
            bean3.desType = "2";
            bean3.appid = PbGlobalData.getInstance().getQQAppID();
            bean3.typeName = "QQ";
            bean3.activity = PbNewsDetailActivity.this;
            bean3.iconRes = R.drawable.pb_share_icon_qq;
            bean3.title = newsTitle;

        }
        if (shareManager == null) {
            // Created on the first share tap and reused on later taps; onDestroy clears its
            // models.
            shareManager = new PbShareManager();
        }
        shareManager.setDatas(bean1, bean2, bean3).show(getWindow().getDecorView(), PbNewsDetailActivity.this);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back first steps through the WebView's page history; the default handling runs only once
        // there is none left.
        if (keycode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

}
