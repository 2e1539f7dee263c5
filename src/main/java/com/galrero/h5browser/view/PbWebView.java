/*
 * A WebView subclass that configures itself when constructed and steers navigation through its
 * nested client. That client sends app-scheme URLs to external apps and "pobo" URLs to native
 * pages via PbWebViewTool. It lets ordinary http or html URLs load, and it sets or clears the host
 * window's FLAG_SECURE according to the URL at override, page start and page finish. Native code
 * talks to the page by loading javascript: URLs (callback, refresh, reload, doShow, backCallback).
 * The activity, engine, webViewTool, isEnable and the listeners are shared by the view and its
 * inner clients, and webViewTool is created either in addJsBridge or lazily on first need.
 */
package com.galrero.h5browser.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.fenrira.utils.PbSaveImageUtils;
import com.galrero.fenrira.utils.PbSensorDataMonitor;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbWebView extends WebView {
    /**
     * Taken from the constructor context in initWebView; every window-flag change, dialog and
     * native jump goes through it, so a non-Activity context makes construction throw
     * ClassCastException.
     */
    private Activity activity;
    /**
     * Set true only at the end of onPageFinished; nothing in this class sets it back to false.
     */
    public boolean isInitialed;
    private PbHQListener hqListener = null;
    private PbEngine engine;
    /**
     * Static, so all instances share it, and the most recent navigation in any PbWebView that gets
     * past the scheme checks decides its value.
     */
    public static boolean mShouldFinish = false;

    /**
     * Built in addJsBridge or lazily inside shouldOverrideUrlLoading; both paths skip creation
     * when one already exists.
     */
    private PbWebViewTool webViewTool;
    public boolean isEnable = true;//当前账号是否有页面访问权限

    public PbWebViewClient pbWebViewClient;
    private PbOnPageStarted onPageStartListener;
    private PbOnPageFinished onPageFinishListener;

    public PbWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public PbWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    /**
     * 询问是否保存图片
     */
    private void showImageSaveDialog(final Context context) {
        // A non-Activity context gets no dialog; the cast below then assumes the Activity is a
        // FragmentActivity, which RxPermissions is built from.
        if (!(context instanceof Activity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        // The hit test is read before the asynchronous permission request, so the dialog acts on
        // the element under the long press at that moment.
        final WebView.HitTestResult result = getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                new AlertDialog.Builder(activity)
                        .setItems(new String[]{"保存图片到相册"},
                                (dialog, which) -> {
                                    String url = result.getExtra();
                                    // Saving runs on a new thread so loading and writing the image
                                    // stay off the UI thread; getExtra holds the image URL for
                                    // both accepted hit types.
                                    Thread thread = new Thread(() -> PbSaveImageUtils.saveImage(activity, url));
                                    thread.start();
                                }
                        ).show();
            });
        }

    }

    /**
     * The private constructor means only the enclosing view creates it, and initWebView installs
     * one instance per view.
     */
    public class PbWebViewClient extends WebViewClient {
        private PbWebViewClient() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true consumes the request, so an empty or null URL loads nothing.
            if (url == null || url.length() == 0) {
                return true;
            }

            // These prefixes go to an external app through ACTION_VIEW; startActivity throws
            // ActivityNotFoundException when no app handles the scheme, and the catch turns that
            // into the install prompt. True is returned either way, so the WebView never tries to
            // load the scheme itself.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    getActivity(PbWebView.this).startActivity(intent);
                } catch (Exception e) {
                    new AlertDialog.Builder(getActivity(PbWebView.this))
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    getActivity(PbWebView.this).startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            }
            // Same hand-off, but a missing handler is ignored silently.
            if (url.startsWith("weixin:")) {
                try {
                    getActivity(PbWebView.this).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }

            mShouldFinish = url.contains("goback=0");
            if (!url.startsWith("pobo") && (url.contains("option-bk.html")
                    || url.contains("future-bank-balance.html")
                    || url.contains("gold-bk.html")
                    || url.contains("spot-bk.html")
                    || url.contains("reg-one.html")
                    || url.contains("freeLogin")
                    || url.contains("login")
                    || url.contains("password")
                    || url.contains("Password")
                    || url.contains("reg/index.html")
                    || url.contains("stock-bk.html")
                    || url.contains("option-in.html")
                    || url.contains("option-out.html")
                    || url.contains("option-bk.html")
                    || url.contains("stock-in.html")
                    || url.contains("stock-out.html"))) {// 屏蔽截屏
                getActivity(PbWebView.this).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity(PbWebView.this).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
            if (PbXingYeManager.getInstance().useAuthorLogin()) {
                PbLog.d("AuthorLogin", "pbwebview shouldOverrideUrlLoading: url=" + url);
                if (url.contains("appcallback")) {
                    String params = "";
                    String[] str = url.split("\\?");
                    if (str != null && str.length > 1) {
                        params = str[1];
                    }
                    PbLog.d("AuthorLogin", "pbwebview sendMessageToNative: params=" + params);
                    if (getEngine(PbWebView.this) != null) {
                        getEngine(PbWebView.this).SYS().sendMessageToNative("Pbkey_H5_Xing_Ye_Auth_Login", params);
                    }
                    return true;
                }
            }
            // For an account without access, every remaining URL is consumed here. The match is by
            // substring on the home-auth page id's decimal string, so any URL containing those
            // digits goes to the auth page after the stored jump URL is cleared. All other URLs
            // send the visitor notice instead, but only when an engine is attached.
            if (!isEnable) {
                if (getWebViewTool(PbWebView.this) == null) {
                    setWebViewTool(PbWebView.this, new PbWebViewTool(getActivity(PbWebView.this), getEngine(PbWebView.this)));
                }
                if (url.contains(PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_HOME_AUTH))) {
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                    getWebViewTool(PbWebView.this).jumpToAuthH5(getActivity(PbWebView.this), PbUIPageDef.PBPAGE_ID_HOME_AUTH, url);
                    return true;
                }
                if (getEngine(PbWebView.this) != null) {
                    getWebViewTool(PbWebView.this).sendMessageToNative("PbKey_Home_isVisitor", "当前账号无此权限");
                }
                return true;
            }

            if (url.startsWith("pobo")) {
                if (getWebViewTool(PbWebView.this) == null) {
                    setWebViewTool(PbWebView.this, new PbWebViewTool(getActivity(PbWebView.this), getEngine(PbWebView.this)));
                }
                // The view's listener is copied to the tool only when the tool has none, so a
                // listener already on the tool is kept.
                if (getOnLoadUrlWithPageIdListener2(PbWebView.this) != null
                        && getWebViewTool(PbWebView.this).getOnLoadUrlWithPageIdListener() == null) {
                    getWebViewTool(PbWebView.this).setOnLoadUrlWithPageIdListener(getOnLoadUrlWithPageIdListener2(PbWebView.this));
                }
                getWebViewTool(PbWebView.this).jumpToNative(getActivity(PbWebView.this), url);
                return true;
            }
            // With no history left, the host activity is closed unless it is the main or startup
            // activity, which stay open.
            if (url.endsWith("goBack")) {// 统一结尾协议处理
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    if (!(getActivity(PbWebView.this) instanceof PbBaseMainActivity) && !(getActivity(PbWebView.this) instanceof PbStartupActivity)) {
                        getActivity(PbWebView.this).finish();
                    }
                }
                return true;
            }
            // Unlike goBack, a "close" suffix finishes the activity without checking history or
            // activity type.
            if (url.endsWith("close")) {
                getActivity(PbWebView.this).finish();
                return true;
            }
            if (!url.startsWith("http") && !url.contains("html")) {
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error aborts the load without prompting the user.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The check repeats here without the "pobo" exclusion because redirects and direct
            // loadUrl calls reach onPageStarted without going through shouldOverrideUrlLoading.
            if (url.contains("option-bk.html")
                    || url.contains("future-bank-balance.html")
                    || url.contains("gold-bk.html")
                    || url.contains("spot-bk.html")
                    || url.contains("reg-one.html")
                    || url.contains("freeLogin")
                    || url.contains("login")
                    || url.contains("password")
                    || url.contains("Password")
                    || url.contains("reg/index.html")
                    || url.contains("stock-bk.html")
                    || url.contains("option-in.html")
                    || url.contains("option-out.html")
                    || url.contains("option-bk.html")
                    || url.contains("stock-in.html")
                    || url.contains("stock-out.html")) {// 屏蔽截屏
                getActivity(PbWebView.this).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity(PbWebView.this).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
            if (onPageStartListener != null) {
                onPageStartListener.onPageStarted(url);
            }
            // Network images stay blocked while the page loads and are re-enabled in
            // onPageFinished.
            PbWebView.this.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (url.contains("option-bk.html")
                    || url.contains("future-bank-balance.html")
                    || url.contains("gold-bk.html")
                    || url.contains("spot-bk.html")
                    || url.contains("reg-one.html")
                    || url.contains("freeLogin")
                    || url.contains("password")
                    || url.contains("Password")
                    || url.contains("login")
                    || url.contains("reg/index.html")
                    || url.contains("stock-bk.html")
                    || url.contains("option-in.html")
                    || url.contains("option-out.html")
                    || url.contains("option-bk.html")
                    || url.contains("stock-in.html")
                    || url.contains("stock-out.html")) {// 屏蔽截屏
                getActivity(PbWebView.this).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity(PbWebView.this).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
            // The finish listener receives the page title, not the URL; clearing and then
            // requesting focus re-focuses the view after each load.
            if (view != null) {
                if (onPageFinishListener != null) {
                    onPageFinishListener.onPageFinished(view.getTitle());
                }
                view.clearFocus();
                view.requestFocus();
            }
            PbWebView.this.getSettings().setBlockNetworkImage(false);
            isInitialed = true;
        }
    }

    public boolean isPageInitialed() {
        return isInitialed;
    }

    public PbWebViewClient getPbWebViewClient() {
        return this.pbWebViewClient;
    }

    public interface PbOnPageStarted {
        public void onPageStarted(String url);
    }

    public interface PbOnPageFinished {
        public void onPageFinished(String title);
    }

    /**
     * Like the view client, it has a private constructor and is installed only by initWebView.
     */
    public class PbWebChromeClient extends WebChromeClient {
        private PbWebChromeClient() {
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Every origin is granted location; retain=false keeps the grant from being
            // remembered, so the prompt callback runs again on the next request.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each progress step is passed on, so the monitor sees the whole load, not just its
            // end.
            PbXingYeManager.getInstance().initJSMonitor(view, newProgress);
        }

    }

    /**
     * With b false, the listener returns true and consumes the long press, so the default WebView
     * long-press handling is suppressed. With b true, it shows the save-image dialog and returns
     * false, so default handling still follows.
     */
    public void procLongClick(Context c, boolean b) {
        setLongClickable(b);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(b) {
                    invokeImageSaveDialog(PbWebView.this, c);
                    return false;
                }else {
                    return true;
                }
            }
        });
    }

    /**
     * A static route to the private dialog method, used by the long-click listener above.
     */
    public static void invokeImageSaveDialog(PbWebView webView, Context context) {
        webView.showImageSaveDialog(context);
    }

    private void initWebView(Context context) {
        activity = (Activity) context;
        // setWebContentsDebuggingEnabled is a static WebView call, so the config value applies to
        // every WebView in the process.
        setDebuggingEnabled(PbCommonConfigJson.getInstance().getPoboWebviewDebugEnable());
        setWebChromeClient(new PbWebChromeClient());
        setWebViewClient(pbWebViewClient = new PbWebViewClient());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(true);
        requestFocusFromTouch();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setTextZoom(100);
        // Mixed content mode exists only from API 21; below that the platform default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // File URLs may load, but from API 16 pages loaded from files can read neither other files
        // nor other origins.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // LOAD_NO_CACHE sends every load to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The app-private "database" directory becomes the geolocation database path below.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

        String ua = settings.getUserAgentString();
        String userAgent = PbGlobalData.getInstance().getUserAgent();
        // The app user agent is appended once, separated by a space, as in "Mozilla/5.0 … AppUA";
        // the contains check stops it being added twice.
        if (!TextUtils.isEmpty(userAgent)) {
            if (!ua.contains(userAgent)) {
                ua = ua + " " + userAgent;
                settings.setUserAgentString(ua);
            }
        }

        // Long press starts out disabled; callers enable image saving with procLongClick(context,
        // true).
        procLongClick(context, false);
        PbSensorDataMonitor.showUpWebView(this, false, true);
    }

    private void setDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public void addJsBridge(PbEngine engine, String bridgeName) {
        // A null engine or empty name leaves the view untouched; bridgeName is only checked for
        // emptiness and is not otherwise used here.
        if (engine == null || TextUtils.isEmpty(bridgeName)) {
            return;
        }
        this.engine = engine;
        engine.injectJsInterface(this);
        // A tool made earlier by shouldOverrideUrlLoading is kept, even if it was built before an
        // engine was attached.
        if (webViewTool == null) {
            webViewTool = new PbWebViewTool(activity, engine);
        }
    }

    public void backCallback(String isBack) {
        // isBack is placed inside single quotes without escaping, so it must not contain quotes or
        // backslashes.
        loadUrl("javascript:backCallback('" + isBack + "')");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the back key unhandled here, so it propagates and the activity
        // decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void dataReturn(final String str) {
        // Null or empty data is dropped; post moves the load to the UI thread, so this can be
        // called from any thread.
        if (str != null && !str.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Backslashes are escaped before quotes; in the other order, the backslash
                    // added for each quote would be doubled. For example, a'b\c becomes
                    // callback('a\'b\\c').
                    loadUrl("javascript:callback('" + str.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            });
        }
    }

    public void doRefresh() {
        loadUrl("javascript:refresh()");
    }

    public void doReload() {
        loadUrl("javascript:reload()");
    }

    /**
     * Called as the page leaves view: it clears the engine's shown state both by field and setter,
     * stops quote updates and tells the page doShow(0); onPageShow reverses each step.
     */
    public void onPageHide() {
        if (engine != null) {
            engine.mbPagerShow = false;
            engine.setPagerShow(false);
        }
        if (hqListener != null) {
            PbHQController.getInstance().removeHQListener_H5(hqListener);
        }
        this.loadUrl("javascript:doShow(0)");
    }

    public void onPageShow() {
        if (engine != null) {
            engine.mbPagerShow = true;
            engine.setPagerShow(true);
        }
        // Registration happens on each show, so a listener set with setHQListener takes effect at
        // the next onPageShow.
        if (hqListener != null) {
            PbHQController.getInstance().addHQListener_H5(hqListener);
        }
        this.loadUrl("javascript:doShow(1)");
    }

    //setter && getter && is
    public void setHQListener(PbHQListener hqListener) {
        this.hqListener = hqListener;
    }

    /**
     * Read by shouldOverrideUrlLoading on the next navigation; pages already loaded are
     * unaffected.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    /**
     * Held here until a "pobo" navigation copies it into the tool.
     */
    private PbWebViewTool.PbOnLoadUrlWithPageIdListener onLoadUrlWithPageIdListener;

    public void setOnLoadUrlWithPageIdListener(PbWebViewTool.PbOnLoadUrlWithPageIdListener listner) {
        this.onLoadUrlWithPageIdListener = listner;
    }

    public void setOnPageStartListener(PbOnPageStarted onPageStartListener) {
        this.onPageStartListener = onPageStartListener;
    }

    public void setOnPageFinishListener(PbOnPageFinished onPageFinishListener) {
        this.onPageFinishListener = onPageFinishListener;
    }

    // static accessors for the private fields

    public static Activity getActivity(PbWebView webView){
        return webView.activity;
    }

    public static PbEngine getEngine(PbWebView webView){
        return webView.engine;
    }

    public static PbWebViewTool getWebViewTool(PbWebView webView){
        return webView.webViewTool;
    }

    /**
     * Returns its argument so a call can store and use the tool in one expression.
     */
    public static PbWebViewTool setWebViewTool(PbWebView webView,PbWebViewTool webViewTool) {
        webView.webViewTool = webViewTool;
        return webViewTool;
    }

    public static PbWebViewTool.PbOnLoadUrlWithPageIdListener getOnLoadUrlWithPageIdListener2(PbWebView webView){
        return webView.onLoadUrlWithPageIdListener;
    }


    public static PbOnPageStarted getOnPageStartListener(PbWebView webView){
        return webView.onPageStartListener;
    }

    public static PbOnPageFinished getOnPageFinishListener(PbWebView webView) {
        return webView.onPageFinishListener;
    }

}
