/*
 * Read-only home page that hosts a PbWebView showing the read-only homepage URL under a header
 * with the app title and a search icon. initView inflates the layout and wires the header;
 * initData then builds a PbEngine bound to this page id and mHandler, exposes it to page script as
 * "pbE", and schedules the first load. Messages reaching the handler with what MSG_DATA_FROM_H5
 * are dispatched in handleMessage to open-account flows, third-party apps, customer service, the
 * auth page and SDK launchers. Show, hide and resume callbacks pause, reload and refresh the web
 * content. A theme receiver, live between onAttach and onDetach, reloads the page on a theme
 * change.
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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

/**
 * 只读模式首页
 *
 */
public class PbReadOnlyHomeFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener {
    private ImageView leftMessageIcon;
    private ImageView rightSearchIcon;
    private TextView titleNameView;
    private View headView;
    /**
     * Suppresses the reload on the first show, because initData already scheduled the load;
     * onResume or onHiddenChanged clears it, whichever runs first.
     */
    private boolean isFirstShow = true;
    private PbThemeChangeReceiver themeChangeReceiver;
    /**
     * ownerId and receiverId both equal mPagerId and are handed to the engine again on every
     * visible resume.
     */
    private int ownerId;
    private int receiverId;
    /**
     * Created on first use in showAlertDialog and reused afterwards.
     */
    public PbAlertDialog mConfirmDialog;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    private void dialPhone(String phoneNum) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }


    /**
     * The number becomes the uin of a mqqwpa chat URL; if no app handles that scheme, a toast asks
     * the user to install the app.
     */
    private void openQQChat(String num) {
        try {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", num);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开搜索页
     */
    private void openSearchPage() {
        Intent it = new Intent();
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, mActivity, it, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private void loadHomeUrl(final String homeUrl) {
        mPbWebView.loadUrl(homeUrl);
    }

    private void loadHomepageUrlDelayed() {
        // The configured read-only URL is resolved by the engine once, then loaded 75 ms later on
        // the UI thread through the web view's message queue.
        final String  homeUrl = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5HomepageReadOnlyUrl());
        mPbWebView.postDelayed(() -> loadHomeUrl(homeUrl), 75);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int nFunctionNo = bundle.getInt("functionNO");
        int nSize = bundle.getInt("size");
        int nRequestNo = bundle.getInt("requestNO");
        long nErrNo = bundle.getLong("errorCode");
        int isLastPack = bundle.getInt("isLastPack");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        // authReply defaults to -5 when the key is absent.
        int authReply = bundle.getInt("authReply", -5);

        switch (msg.what) {
            // Order matters: a custom open-account request returns at once, as does the EStar
            // request, while the other branches fall through so later keys in the same message are
            // still handled.
            case PbH5Define.MSG_DATA_FROM_H5:
                String paramStr = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if (null != paramStr && !paramStr.isEmpty()) {
                    Bundle params = new Bundle();
                    // The parameter string is parsed into params, from which the "yyb", "qdh" and
                    // "phoneNum" values are read.
                    PbH5Utils.putIntoBundle(paramStr, params);
                    String yybName = params.getString("yyb");
                    String channelNum = params.getString("qdh");
                    String phoneNum = params.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yybName, channelNum, phoneNum);
                    return;
                }
                paramStr = bundle.getString("Pbkey_H5_Open_Account");
                if (null != paramStr && !paramStr.isEmpty()) {
                    // Matches ignore case; a value matching none of the four does nothing.
                    if (paramStr.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                    } else if (paramStr.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (paramStr.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance()
                                .getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData
                                .getInstance().getThirdApp1().downloadUrl);
                    } else if (paramStr.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance()
                                .getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData
                                .getInstance().getThirdApp2().downloadUrl);
                    }
                }
                paramStr = bundle.getString("Pbkey_H5_Customer_Service");
                // Runs for every message reaching this point, whether or not the customer-service
                // key is present.
                PbH5Utils.dailQQorPhone(paramStr, getContext());

                paramStr = bundle.getString("PbKey_Home_isVisitor");
                if (null != paramStr && !paramStr.isEmpty()) {
                    // The stored after-certify jump URL is emptied before the home auth page opens
                    // with the nav URL.
                    PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                    jumpToAuthH5(PbUIPageDef.PBPAGE_ID_HOME_AUTH, "pobo:user/nav.html?pageId=800001&flag=1");
                }

                paramStr = bundle.getString("PbKey_H5_Open_EStar");
                // Returning here skips the DZH check below whenever EStar is opened.
                if (!TextUtils.isEmpty(paramStr)) {
                    PbOpenEStarUtil.openEStarSDK(getActivity());
                    return;
                }

                // Only the key's presence counts; its value is never read.
                if (bundle.containsKey("Pbkey_H5_Open_DZH")){
                    PbOpenDZHUtil.openDZY(getActivity());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        ownerId = mPagerId;
        receiverId = mPagerId;
        // The engine posts to mHandler with this page id as both owner and receiver, so its
        // replies arrive in handleMessage.
        mPbEngine = new PbEngine(ownerId, receiverId, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        // Downloads are handed to any app that can view the URL; if none exists, the stack trace
        // is printed and nothing else happens.
        mPbWebView.setDownloadListener(new DownloadListener(){
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        loadHomepageUrlDelayed();

        setBaiduJSBridge();
    }

    @Override
    public View initView() {
        // Inflated without a parent; the fragment base class places the returned view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        headView = view.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) view.findViewById(R.id.pbwv_home_fragment);
        leftMessageIcon = (ImageView) view.findViewById(R.id.img_public_head_left_message);
        leftMessageIcon.setImageResource(R.drawable.pb_selector_head_message);
        // The message icon is hidden, and its case in onClick does nothing.
        leftMessageIcon.setVisibility(View.GONE);
        leftMessageIcon.setOnClickListener(this);
        titleNameView = (TextView) view.findViewById(R.id.tv_public_head_middle_name);
        titleNameView.setText(R.string.IDS_APP_NAME);
        titleNameView.setVisibility(View.VISIBLE);
        titleNameView.setOnClickListener(this);
        rightSearchIcon = (ImageView) view.findViewById(R.id.img_public_head_right_search);
        rightSearchIcon.setImageResource(R.drawable.pb_selector_head_search);
        rightSearchIcon.setVisibility(View.VISIBLE);
        rightSearchIcon.setOnClickListener(this);
        // The base class's handler is pointed at the same handler the engine posts to.
        mBaseHandler = mHandler;
        return view;
    }

    /**
     * Opens the page with the given id, passing the URL in the "jumpUrl" extra.
     */
    public void jumpToAuthH5(int pageId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", url);
        Intent it = new Intent();
        it.putExtras(bundle);
        PbUICommand command = new PbUICommand(pageId, getActivity(), it, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with the local broadcast manager of the application context for the theme
        // action, and unregistered in onDetach.
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_public_head_left_message:
                break;
            case R.id.img_public_head_right_search:
                openSearchPage();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before the web view is destroyed.
        if (null != mPbWebView) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //隐藏
            mPbWebView.onPageHide();
        } else {
            // On the status-bar homepage the header is hidden; every other page id shows it.
            if (mPagerId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            if (isFirstShow) {
                isFirstShow = false;
            } else {
                // Every show after the first reloads the page, since content may have changed
                // while hidden.
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            // The refresh runs only on a show after a hide, not in onResume.
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }
            if (isFirstShow) {
                isFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            // Rebinds the engine to this page's ids each time the fragment resumes visible.
            mPbEngine.setOwnerAndReceiver(ownerId, receiverId);
        }
    }

    @Override
    public void onThemeChanged() {
        // A full reload lets the page render with the new theme.
        mPbWebView.reload();
    }


    public void showAlertDialog(String message) {
        // An existing dialog is dismissed and cleared, then rebuilt with the new message; it
        // cannot be cancelled, and its "确定" button's listener has an empty body.
        if (null != mConfirmDialog) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mConfirmDialog.clear();
        mConfirmDialog.setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }
}
