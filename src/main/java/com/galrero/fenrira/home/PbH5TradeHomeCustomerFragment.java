/*
 * Hosts an H5 page under a native header with a title and a search icon, and routes requests
 * coming back from that page to native actions such as account opening, customer service, login
 * and third-party SDKs. initCurrentUrl must fill mUrl before initData, because initData builds the
 * PbEngine, binds it to the web view as a JS bridge and then loads mUrl. initView must run before
 * initData, since initData uses the web view it looks up. Messages from the page arrive in
 * handleMessage through mHandler, which initView also stores as the base handler. A theme receiver
 * is registered in onAttach, reloads the page on each theme change and is unregistered in
 * onDetach.
 */
package com.galrero.fenrira.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.fenrira.utils.PbOpenDZHUtil;
import com.galrero.fenrira.utils.PbOpenEStarUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

/**
 * 顶部添加搜索，中间为H5 交易首页--客户
 * */
public class PbH5TradeHomeCustomerFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener
{
    /**
     * Header bar above the web view; it is hidden whenever this fragment's page id is
     * PBPAGE_ID_H5_TRADEHOME_CUSTOMER and shown for any other id.
     */
    private View headContainer;
    private ImageView headLeftMessageView;//图标
    private TextView headTitleView;
    private ImageView headSearchView;
    private PbThemeChangeReceiver themeReceiver;


    private int ownerId;
    private int receiverId;
    /**
     * Shared by onHiddenChanged and onResume: whichever shows the page first only clears the flag,
     * and every later show reloads the web view.
     */
    private boolean mFirstShow = true;
    public PbAlertDialog mConfirmDialog;
    /**
     * Page address loaded by initData; it stays null until initCurrentUrl finds a non-empty
     * address.
     */
    public String mUrl;

    private void dialPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call; the
        // tel: prefix is added here, so callers pass the bare number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    private void openQqChat(String qqNum){
        try {
            // The QQ number is placed into the uin parameter of the chat URI, which only an
            // installed QQ client can handle.
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1",qqNum);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No activity handles the mqqwpa scheme, so the user is asked to install QQ instead of
            // the fragment crashing.
            Toast.makeText(mActivity, "请安装QQ",Toast.LENGTH_SHORT).show();
        }
    }

    private void openSearchPage(){
        Intent intent = new Intent();
        // Opens the stock search page with an empty intent, so the page starts without any search
        // arguments.
        PbUICommand openCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(openCommand);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The message icon has a listener but its case does nothing, and the title view, also
            // registered, falls through to default.
            case R.id.img_public_head_left_message:
                break;
            case R.id.img_public_head_right_search:
                openSearchPage();
                break;
            default:
                break;
        }
    }

    @Override
    public View initView() {
        // Inflated without a parent; the root is returned to the caller, which attaches it.
        View root = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        headContainer = root.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) root.findViewById(R.id.pbwv_home_fragment);

        headLeftMessageView = (ImageView) root.findViewById(R.id.img_public_head_left_message);
        headLeftMessageView.setImageResource(R.drawable.pb_selector_head_message);
        // The message icon is hidden here, so it can only be clicked if something else makes it
        // visible.
        headLeftMessageView.setVisibility(View.GONE);
        headLeftMessageView.setOnClickListener(this);

        headTitleView = (TextView) root.findViewById(R.id.tv_public_head_middle_name);
        headTitleView.setText(R.string.IDS_APP_NAME);
        headTitleView.setVisibility(View.VISIBLE);
        headTitleView.setOnClickListener(this);

        headSearchView = (ImageView) root.findViewById(R.id.img_public_head_right_search);
        headSearchView.setImageResource(R.drawable.pb_selector_head_search);
        headSearchView.setVisibility(View.VISIBLE);
        headSearchView.setOnClickListener(this);

        // The base class handler and the handler passed to PbEngine in initData are the same
        // object, so H5 messages reach handleMessage below.
        mBaseHandler = mHandler;

        return root;
    }

    private void loadPageUrl(final String url) {
        mPbWebView.loadUrl(url);
    }

    private void loadCurrentUrl() {
        // With no address set, nothing is loaded and the web view stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            // parseUrl needs mPbEngine, so this method may only run after initData has created the
            // engine.
            final String initUrl = mPbEngine.parseUrl(mUrl);
            // The load is posted to the web view's queue with a 75 ms delay instead of running
            // inside initData.
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPageUrl(initUrl);
                }
            }, 75);
        }
    }

    /**
     * 首先判断游客状态，然后判断是否需要OpenH5登录
     */
    private void checkVisitorLogin() {
        // Only the stored value "1" skips the check; null, empty or any other value goes on to
        // read the activity's extras.
        String value = PbLocalDataAccess.getInstance().get("PbKey_Home_Verify");
        if (value == null || value.isEmpty() || !value.equals("1")) {
            Intent intent = mActivity.getIntent();
            if (intent != null) {

                Bundle b = intent.getExtras();
                if (b != null) {

                    // Both extras must be present; the login page opens only when VisitorPopLogin
                    // is 1.
                    if (b.get("VisitorPopLogin") != null && b.get("ForgetPsw") != null) {
                        int loginState = (Integer) b.get("VisitorPopLogin");
                        int mimaOrOther = (Integer) b.get("ForgetPsw");
                        if (loginState == 1) {
                            Intent intent2 = new Intent();
                            Bundle bd = new Bundle();
                            String urlString = "";
                            int isForgetPsw = -1;
                            // ForgetPsw 0 gives geststate=0 and mimaOrOther 1, ForgetPsw 1 gives
                            // geststate=1 and mimaOrOther 0, and any other value leaves an empty
                            // jumpUrl with mimaOrOther -1.
                            if (mimaOrOther == 0) {
                                urlString = "pobo:user/nav.html?pageId=800001&flag=1&geststate=0";
                                isForgetPsw = 1;
                            } else if (mimaOrOther == 1) {
                                urlString = "pobo:user/nav.html?pageId=800001&flag=1&geststate=1";
                                isForgetPsw = 0;
                            }
                            bd.putString("jumpUrl", urlString);
                            bd.putInt("mimaOrOther", isForgetPsw);
                            intent2.putExtras(bd);
                            // Cleared before opening the auth page, so the auth page starts with
                            // no jump target left over from earlier.
                            PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify ="";
                            PbUICommand openCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, mActivity, intent2, false);
                            PbUIManager.getInstance().execUICommand(openCommand);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        /*设置主皮肤*/
        themeReceiver = new PbThemeChangeReceiver(this);
        // Only this action triggers onThemeChanged; the same receiver instance is unregistered in
        // onDetach.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        // Registered through the application context's LocalBroadcastManager, so only broadcasts
        // sent inside this app through that manager reach it.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver,intentFilter);
    }

    @Override
    public void initData() {
        /*H5 请求时的Owner和Receiver*/
        ownerId = mPagerId;
        // Owner and receiver are both this fragment's page id; onResume re-applies them to the
        // engine each time the page becomes visible.
        receiverId = mPagerId;
        mPbEngine = new PbEngine(ownerId, receiverId, mHandler, getActivity());
        // The page reaches the engine under the JavaScript name "pbE", so renaming it breaks every
        // page script that uses that name.
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        /**
         * 设置下载事件监听
         */
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                //调起系统浏览器进行下载
                Uri uri = Uri.parse(url);
                // Downloads are not handled by the web view; the URL is handed to whatever app
                // handles ACTION_VIEW, usually a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can open the URL, only the stack trace is printed and the user
                    // sees nothing.
                    e.printStackTrace();
                }
            }
        });
        // The start and finish listeners are empty, so page loads trigger no native work.
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String targetUrl) {
            }
        });
        mPbWebView.setOnPageFinishListener(new PbWebView.PbOnPageFinished() {
            @Override
            public void onPageFinished(String targetUrl) {
            }
        });
        // Runs after the engine is created because loadCurrentUrl calls mPbEngine.parseUrl.
        loadCurrentUrl();
        setBaiduJSBridge();
    }

    /**
     * 根据URL设置当前页面地址，URL为空时取导航项的地址
     */
    public void initCurrentUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only the text after the first "url=" is kept; for "a?url=b.html" the position is 2
            // and mUrl becomes "b.html", while an address without "url=" is stored as is.
            int position = url.indexOf("url=");
            if (position < 0) {
                mUrl = url;
            } else {
                mUrl = url.substring(position + 4);
            }
        } else {
            // With an empty argument, the address comes from the main activity's navigator item
            // for PBPAGE_ID_H5_COM1; if there is no such item or its URL is empty, mUrl keeps its
            // old value.
            if (mActivity instanceof PbBaseMainActivity) {
                PbBaseMainActivity home = (PbBaseMainActivity) mActivity;
                PbMainNavigatorItem item = home.getNaveItemFromPageID(PbUIPageDef.PBPAGE_ID_H5_COM1);
                if (item != null) {
                    if (!TextUtils.isEmpty(item.mURL)) {
                        // The recursive call gets a non-empty URL, so it takes the first branch
                        // and recurses no further.
                        initCurrentUrl(item.mURL);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            // Same header rule as onResume; both places must be changed together.
            if (mPagerId == PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER) {
                headContainer.setVisibility(View.GONE);
            } else {
                headContainer.setVisibility(View.VISIBLE);
            }
            // The first show skips doReload because initData has just started the initial load.
            if (mFirstShow) {
                mFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            // Only this path calls doRefresh; onResume instead re-applies the engine's owner and
            // receiver.
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is told it is hidden on pause as well as when the fragment is hidden, matching
        // onPageShow in both show paths.
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is also resumed with its activity; the check keeps it from reloading
        // or claiming the engine while another fragment is shown.
        if (!isHidden()) {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER) {
                headContainer.setVisibility(View.GONE);
            } else {
                headContainer.setVisibility(View.VISIBLE);
            }
            if (mFirstShow) {
                mFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            // Restores this fragment's ids on the engine each time it comes back into view.
            mPbEngine.setOwnerAndReceiver(ownerId, receiverId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before destroy; the null check covers a fragment destroyed
            // before initView ran.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = null;
        int ModuleId = 0, ReservId = 0, FunctionNO = 0, Size = 0, RequestNO = 0;
        long ErrorCode = 0;
        int isLastPack = 0;
        JSONObject jData = null;
        b = msg.getData();
        ModuleId = b.getInt("moduleId");
        ReservId = b.getInt("reservId");
        FunctionNO = b.getInt("functionNO");
        Size = b.getInt("size");
        RequestNO = b.getInt("requestNO");
        ErrorCode = b.getLong("errorCode");
        isLastPack = b.getInt("isLastPack");
        jData = (JSONObject) b.getSerializable("jData");
        // A missing authReply reads as -5 instead of the default 0.
        int authReply = b.getInt("authReply", -5);
        // Only MSG_DATA_FROM_H5 is handled; any other message is ignored.
        switch (msg.what) {
            case PbH5Define.MSG_DATA_FROM_H5:
                /*首页开户*/
                String custom_open = b.getString("Pbkey_H5_Custom_Open_Account");
                // The custom open-account parameter string is split by PbH5Utils into bundle keys,
                // and yyb, qdh and phoneNum are read from them.
                if (custom_open != null && !custom_open.isEmpty()) {
                    /***增加期货开户*/
                    Bundle bundle = new Bundle();
                    PbH5Utils.putIntoBundle(custom_open, bundle);
                    String YYB = bundle.getString("yyb");
                    String QDH = bundle.getString("qdh");
                    String phoneNum = bundle.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, YYB, QDH, phoneNum);
                    // Returning here skips the customer service, login, EStar and DZH checks
                    // below, while the other open-account branch falls through to them.
                    return;
                }else{
                    String openAccount = b.getString("Pbkey_H5_Open_Account");
                    if (openAccount != null && !openAccount.isEmpty()) {
                        /***增加期货开户*/
                        if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                            PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                        }
                        /***增加证劵开户*/
                        else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                            PbOpenAccountUtil.procZqOpenAccount(getActivity());
                        }else if(openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")){
                            PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName,
                                    PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                        }else if(openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")){
                            PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName,
                                    PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                        }
                    }
                }
                /**客服*/
                String service = b.getString("Pbkey_H5_Customer_Service");
                // Called for every H5 message that gets this far, even when the customer service
                // key is absent and service is null.
                PbH5Utils.dailQQorPhone(service,getContext());
                //----------------登陆开始--------------------
                String visitorLogin = b.getString("PbKey_Home_isVisitor");
                // Any non-empty value opens the auth page with the login jump URL, after clearing
                // the jump target kept for after cloud certification.
                if (visitorLogin != null && !visitorLogin.isEmpty()) {
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                    jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH,"pobo:user/nav.html?pageId=800001&flag=1");
                }
                //----------------登陆结束--------------------

                if(!TextUtils.isEmpty(b.getString("PbKey_H5_Open_EStar"))){
                    // Returns so the DZH check below is skipped when EStar is opened.
                    PbOpenEStarUtil.openEStarSDK(getActivity());
                    return;
                }

                // Only presence of the key is checked, so an empty value still opens DZH.
                if(b.containsKey("Pbkey_H5_Open_DZH")){
                    PbOpenDZHUtil.openDZY(getActivity());
                }
                break;
            default:
                break;
        }

    }

    /**
     * 跳转页面
     *
     * @param pageId
     * @param url
     */
    public void jumpToAuthH5(int pageId, String url) {
        // The target URL travels to the page as the "jumpUrl" extra of an otherwise empty intent.
        Bundle bd = new Bundle();
        bd.putString("jumpUrl", url);
        Intent intent = new Intent();
        intent.putExtras(bd);
        PbUICommand cmd = new PbUICommand(pageId, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    public void showAlertDialog(String msg) {
        // One dialog is reused; an open one is dismissed and cleared before the new message is
        // set.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity())
                    .builder();
        }
        mConfirmDialog.clear();
        // Back and outside touches are disabled, so the confirm button is the only control the
        // dialog offers, and its listener does nothing extra.
        mConfirmDialog.setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    @Override
    public void onThemeChanged() {
        // Theme changes reload the whole page so it is drawn again under the new theme.
        mPbWebView.reload();
    }

    /**
     * 已与{@link #onAttach} 这个方法对立
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Must use the same application-context manager as onAttach, or the receiver stays
        // registered.
        LocalBroadcastManager.getInstance(getActivity()
                .getApplicationContext())
                .unregisterReceiver(themeReceiver);
        // Cleared so the detached fragment no longer holds the receiver.
        themeReceiver = null;
    }
}
