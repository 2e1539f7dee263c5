/*
 * Hosts the app's home page as a web view fragment with a native header that holds a title and a
 * search icon. initView inflates the layout, then initData builds a PbEngine, exposes it to the
 * page's scripts as "pbE" and loads the homepage URL after a short delay. Messages from the page
 * arrive in handleMessage, which dispatches account opening, customer service, visitor login and
 * external app launches. The firstResume flag is shared by onResume and onHiddenChanged so that
 * only later showings reload the page, and a theme receiver registered in onAttach and removed in
 * onDetach reloads it when the theme changes.
 */
package com.galrero.fenrira.home;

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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

public class PbHomeFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener {

    private View headView;
    private ImageView rightSearchIcon;
    private ImageView leftMessageIcon;
    private TextView titleView;
    private PbThemeChangeReceiver themeReceiver;

    /**
     * True until the page is first shown; onResume and onHiddenChanged both clear it, so the first
     * showing skips doReload because initData has just loaded the page.
     */
    private boolean firstResume = true;
    // 引擎的owner/receiver页面id
    private int ownerPagerId;
    private int receiverPagerId;

    /**
     * Single dialog reused by showAlertDialog; it stays null until the first call builds it.
     */
    public PbAlertDialog mConfirmDialog;

    /**
     * Opens the dialer with the number filled in; ACTION_DIAL lets the user place the call rather
     * than dialing directly.
     */
    private void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * Builds a chat URI in a third-party app's scheme with the number as uin; if no app handles
     * it, the ActivityNotFoundException is caught and a toast asks the user to install that app.
     */
    private void openQQChat(String qqNum) {
        try {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qqNum);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the UI manager to open the stock search page with an empty intent.
     */
    private void openSearchPage() {
        Intent intent = new Intent();
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * 游客弹出登录页
     */
    private void checkVisitorPopLogin() {
        // Returns at once when the stored "PbKey_Home_Verify" value equals "1"; the null and empty
        // checks only guard that comparison.
        String verified = PbLocalDataAccess.getInstance().get("PbKey_Home_Verify");
        if (verified != null && !verified.isEmpty() && verified.equals("1")) {
            return;
        }
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Acts only when the launching intent carries both "VisitorPopLogin" and "ForgetPsw",
            // and both are read as Integer.
            if (extras != null && extras.get("VisitorPopLogin") != null && extras.get("ForgetPsw") != null) {
                int visitorPopLogin = (Integer) extras.get("VisitorPopLogin");
                int forgetPsw = (Integer) extras.get("ForgetPsw");
                int mimaOrOther = 1;
                if (visitorPopLogin == 1) {
                    Intent loginIntent = new Intent();
                    Bundle bundle = new Bundle();
                    String jumpUrl;
                    // ForgetPsw 0 gives the URL with geststate=0 and mimaOrOther 1, 1 gives
                    // geststate=1 and mimaOrOther 0, and any other value gives an empty URL and
                    // mimaOrOther -1; the auth page opens in all three cases.
                    if (forgetPsw == 0) {
                        jumpUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=0";
                    } else if (forgetPsw == 1) {
                        jumpUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=1";
                        mimaOrOther = 0;
                    } else {
                        mimaOrOther = -1;
                        jumpUrl = "";
                    }
                    bundle.putString("jumpUrl", jumpUrl);
                    bundle.putInt("mimaOrOther", mimaOrOther);
                    loginIntent.putExtras(bundle);
                    // Clears the global post-certification jump URL before opening the auth page,
                    // as the visitor branch of handleMessage also does.
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                    PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_HOME_AUTH, mActivity, loginIntent, false);
                    PbUIManager.getInstance().execUICommand(uiCommand);
                }
            }
        }
    }

    /**
     * Opens the page with the given id and passes jumpUrl in the intent extras; handleMessage uses
     * it to send visitors to the home auth page.
     */
    public void jumpToAuthH5(int pagerId, String jumpUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", jumpUrl);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand uiCommand = new PbUICommand(pagerId, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on the application context's LocalBroadcastManager for the single
        // CHANGE_THEME action, so only in-process broadcasts reach onThemeChanged; onDetach
        // unregisters this same instance.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Only the search icon acts; the message icon and the title also use this listener but
        // match no action.
        switch (v.getId()) {
            case R.id.img_public_head_left_message:
                break;
            case R.id.img_public_head_right_search:
                openSearchPage();
                break;
        }
    }

    @Override
    public View initView() {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        headView = rootView.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_home_fragment);
        leftMessageIcon = (ImageView) rootView.findViewById(R.id.img_public_head_left_message);
        leftMessageIcon.setImageResource(R.drawable.pb_selector_head_message);
        // The message icon is wired to the click listener but kept GONE, so only the title and the
        // search icon show in the header.
        leftMessageIcon.setVisibility(View.GONE);
        leftMessageIcon.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_APP_NAME);
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);
        rightSearchIcon = (ImageView) rootView.findViewById(R.id.img_public_head_right_search);
        rightSearchIcon.setImageResource(R.drawable.pb_selector_head_search);
        rightSearchIcon.setVisibility(View.VISIBLE);
        rightSearchIcon.setOnClickListener(this);
        // Points the base class handler field at this fragment's handler, the same one initData
        // hands to PbEngine.
        mBaseHandler = mHandler;
        return rootView;
    }

    private void loadHomepage() {
        // Resolves the configured homepage URL through the engine, so mPbEngine must already
        // exist; the load is posted to the web view with a 75 ms delay instead of running inline.
        String homeUrl = PbGlobalData.getInstance().getH5HomepageUrl();
        String url = mPbEngine.parseUrl(homeUrl);

        final String finalUrl = url;
        mPbWebView.postDelayed(() -> loadPageUrl(finalUrl), 75);
    }

    private void loadPageUrl(String url) {
        mPbWebView.loadUrl(url);
    }

    @Override
    public void initData() {
        // Owner and receiver both take this fragment's page id; onResume passes them back to the
        // engine each time the page is shown.
        ownerPagerId = mPagerId;
        receiverPagerId = mPagerId;
        mPbEngine = new PbEngine(mPagerId, mPagerId, mHandler, getActivity());
        // Exposes the engine to page scripts under the name "pbE".
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        // 设置行情监听器
        mPbWebView.setHQListener(mHQlistenerH5);
        // Downloads are not saved in the app: the URL is handed to whichever activity handles
        // ACTION_VIEW, and a missing handler only prints the stack trace.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        loadHomepage();
        setBaiduJSBridge();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //注销主题广播
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        // Dropping the reference lets onAttach register a fresh receiver if the fragment is
        // attached again.
        themeReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView set the web view; child views
        // are removed before the web view is destroyed.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reserve = bundle.getInt("reservId");
        int funcNo = bundle.getInt("functionNO");
        int dataLength = bundle.getInt("size");
        int requestID = bundle.getInt("requestNO");
        long errorCode = bundle.getLong("errorCode");
        int isLastPack = bundle.getInt("isLastPack");
        JSONObject jResult = (JSONObject) bundle.getSerializable("jData");
        int authReply = bundle.getInt("authReply", -5);

        // Only MSG_DATA_FROM_H5 is handled; any other what value is ignored.
        switch (msg.what) {
            case PbH5Define.MSG_DATA_FROM_H5: {
                // A custom open-account request takes priority: its parameter string is unpacked
                // into a Bundle, yyb, qdh and phoneNum are passed on, and the return means no
                // later key in the same message is processed.
                String customOpenAccount = bundle.getString("Pbkey_H5_Custom_Open_Account");

                if (customOpenAccount != null && !customOpenAccount.isEmpty()) {
                    Bundle tmpBundle = new Bundle();
                    PbH5Utils.putIntoBundle(customOpenAccount, tmpBundle);
                    String yyb = tmpBundle.getString("yyb");
                    String qdh = tmpBundle.getString("qdh");
                    String phoneNum = tmpBundle.getString("phoneNum");

                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yyb, qdh, phoneNum);
                    return;
                }

                // A plain open-account request names one of four fixed values, compared without
                // case, and an unknown value is ignored; unlike the custom case this branch does
                // not return, so the keys below are still checked.
                String openAccount = bundle.getString("Pbkey_H5_Open_Account");
                if (openAccount != null && !openAccount.isEmpty()) {

                    if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {

                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {

                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {

                        // Each third-app branch reads the package name, notice text and download
                        // URL of app 1 or app 2 from global data.
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {

                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }

                }

                // Called for every data message, so the value passed may be null when the key is
                // absent.
                PbH5Utils.dailQQorPhone(bundle.getString("Pbkey_H5_Customer_Service"), getContext());
                //游客跳转登录
                String direct_authAction = bundle.getString("PbKey_Home_isVisitor");
                // Any non-empty "PbKey_Home_isVisitor" value sends the user to the home auth page
                // after the post-certification jump URL is cleared.
                if (direct_authAction != null && !direct_authAction.isEmpty()) {
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                    jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH, "pobo:user/nav.html?pageId=800001&flag=1");
                }
                //打开EStar
                String openEStar = bundle.getString("PbKey_H5_Open_EStar");
                // A non-empty EStar key opens that SDK and returns, so the DZH check below is
                // skipped for that message.
                if (!TextUtils.isEmpty(openEStar)) {
                    PbOpenEStarUtil.openEStarSDK(getActivity());
                    return;
                }
            }
            // Only the presence of this key matters, not its value, and the check still belongs to
            // the MSG_DATA_FROM_H5 case.
            if (bundle.containsKey("Pbkey_H5_Open_DZH")) {
                PbOpenDZHUtil.openDZY(getActivity());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the web view is told the page is hidden; when shown, the header is hidden
        // for PBPAGE_ID_HOMEPAGE_STATEBAR and shown for any other page id.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            //刷新页面
            if (firstResume) {
                // The first showing only clears the flag because initData already loaded the page;
                // every later showing reloads before onPageShow.
                firstResume = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            // Unlike onResume, showing through hide and show also calls doRefresh and does not
            // reset the engine's owner and receiver.
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports the page hidden even when it is already hidden.
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips all of this, so a resumed but hidden page is neither reloaded
        // nor shown until onHiddenChanged makes it visible.
        if (!isHidden()) {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

            //刷新页面
            if (firstResume) {
                firstResume = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();

            // Binds the engine again to the page ids saved in initData each time the visible page
            // resumes.
            mPbEngine.setOwnerAndReceiver(ownerPagerId, receiverPagerId);

        }
    }

    @Override
    public void onThemeChanged() {
        // A theme broadcast reloads the current page in full through the web view's reload.
        mPbWebView.reload();
    }

    /**
     * 显示自定义提示框
     */
    public void showAlertDialog(String msg) {
        // One dialog is reused: an existing one is dismissed and cleared, and only the first call
        // builds it.
        if (null != mConfirmDialog) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }

        mConfirmDialog.clear();
        // Only a confirm button is given, and its listener body is empty.
        mConfirmDialog.setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //确定
                    }
                }).show();
    }
}
