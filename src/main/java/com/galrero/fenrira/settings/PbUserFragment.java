/*
 * Shows an H5 page in a web view under a themed title bar, and connects a JS bridge engine to the
 * fragment's handler so that requests from the page arrive in handleMessage. initView builds the
 * header and the web view and creates mPbEngine. initData then loads the configured home URL
 * through that engine. handleMessage turns page messages into account-opening flows, dialer or
 * chat intents, and JS callbacks. onResume and onHiddenChanged share firstShow, so only the first
 * display skips a reload, and a locally broadcast theme change recolors the header and reloads the
 * page.
 */
package com.galrero.fenrira.settings;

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
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONObject;

public class PbUserFragment extends PbBaseWebViewFragment implements PbOnThemeChangedListener, View.OnClickListener {

    /**
     * 缓存Fragment view
     */
    private View rootView;
    //标题视图
    private View headView;
    //标题文字
    private TextView titleText;
    private ImageView backButton;
    //动态设置主题色值
    private PbThemeChangeReceiver themeReceiver;

    /**
     * Shared by onResume and onHiddenChanged: the first visible display clears it without
     * reloading, and every later display calls doReload before onPageShow and doRefresh.
     */
    private boolean firstShow = true;

    @Override
    public void setPagerId(int pagerId) {
        mPagerId = pagerId;
    }

    /**
     * ACTION_DIAL only opens the dialer with tel:num filled in, so the user still has to place the
     * call.
     */
    private void callPhone(String num) {
        this.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + num)));
    }

    /**
     * 打开QQ聊天界面
     *
     * @param num qq号码
     */
    private void openQQChat(String num) {
        try {
            // The number is put into the chat app's URL scheme. When no installed app handles that
            // scheme, startActivity throws ActivityNotFoundException and a long toast is shown
            // instead.
            String qqUrl = String.format(
                    "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1",
                    num);

            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(qqUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // All fields are read before the switch. Ints missing from the bundle come back as 0, and
        // authReply falls back to -5.
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int functionNo = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        int authReply = bundle.getInt("authReply", -5);
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                // Only replies for function 104001 are forwarded. Both values go to the page's JS
                // "callback" as strings, e.g. functionNO "104001" and authReply "-5" when no auth
                // reply was supplied.
                if (functionNo == 104001) {
                    JSONObject json;
                    json = new JSONObject();
                    json.put("functionNO", String.valueOf(104001));
                    json.put("authReply", String.valueOf(authReply));
                    String info = json.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", info);
                }
            }
            break;
            // Pushed data is ignored here.
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                break;
            case PbH5Define.MSG_DATA_FROM_H5: {
                // A custom open-account request takes priority. Its string is unpacked into a
                // Bundle, and yyb, qdh and phoneNum go to procFutureOpenAccountWithParams. The
                // method then returns, so customer-service keys in the same message are not
                // handled.
                String open_Account_Custom = bundle.getString("Pbkey_H5_Custom_Open_Account");
                if (open_Account_Custom != null && !open_Account_Custom.isEmpty()) {
                    Bundle accountParams = new Bundle();
                    PbH5Utils.putIntoBundle(open_Account_Custom, accountParams);
                    String yyb = accountParams.getString("yyb");
                    String qdh = accountParams.getString("qdh");
                    String phoneNum = accountParams.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yyb, qdh, phoneNum);
                    return;
                } else {
                    String open_Account = bundle.getString("Pbkey_H5_Open_Account");
                    if (open_Account != null && !open_Account.isEmpty()) {
                        // Values are compared ignoring case. An unmatched value opens nothing but
                        // still falls through to the customer-service check below.
                        if (open_Account.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                            PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                        } else if (open_Account.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                            PbOpenAccountUtil.procZqOpenAccount(getActivity());
                        } else if (open_Account.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                            // Third-app entries pass the package name, notice text and download
                            // URL that PbGlobalData holds for that slot.
                            PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                    PbGlobalData.getInstance().getThirdApp1().packageName,
                                    PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                    PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                        } else if (open_Account.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                            PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                    PbGlobalData.getInstance().getThirdApp2().packageName,
                                    PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                    PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                        }
                    }
                }

                String customer_Service = bundle.getString("Pbkey_H5_Customer_Service");
                if (customer_Service != null && !customer_Service.isEmpty()) {
                    // The "qq" test runs first, so a value containing both markers is treated as
                    // chat. replace strips every occurrence, e.g. "qq12345" gives "12345" and
                    // "tel123" gives "123".
                    if (customer_Service.contains("qq")) {
                        //客服QQ
                        String qq = customer_Service.replace("qq", "");
                        openQQChat(qq);
                    } else if (customer_Service.contains("tel")) {
                        //客服电话
                        String num = customer_Service.replace("tel", "");
                        callPhone(num);
                    }
                }

            }
            break;

            default:
                break;
        }
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleText, "c_1_4");
    }

    /**
     * 初始化标题栏及web view
     */
    private void initHeadAndWebView() {
        headView = rootView.findViewById(R.id.ind_my_fragment_head);
        titleText = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_WoDe);
        titleText.setVisibility(View.VISIBLE);
        backButton = rootView.findViewById(R.id.img_public_head_left_back);
        // The back button is shown only when the SDK's settings-back flag is on and the SDK type
        // is not "1". The click listener is attached either way.
        if (PbSdkData.getInstance().getSeetingBack() && !TextUtils.equals(PbSdkData.getInstance().getSdkType(), "1")) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        // The resource title is only a fallback. The first level-0 navigator item whose page id is
        // PBPAGE_ID_MINE_STATEBAR or PBPAGE_ID_MINE overrides it, and the loop stops there.
        PbMainNavigator pbMainNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (pbMainNavigator != null && pbMainNavigator.mNavigatorArray != null && !pbMainNavigator.mNavigatorArray.isEmpty()) {
            for (int i = 0; i < pbMainNavigator.mNavigatorArray.size(); i++) {
                PbMainNavigatorItem pbMainNavigatorItem = pbMainNavigator.mNavigatorArray.get(i);
                int pageId = pbMainNavigatorItem.mPageId;
                if (PbUIPageDef.PBPAGE_ID_MINE_STATEBAR == pageId || PbUIPageDef.PBPAGE_ID_MINE == pageId) {
                    titleText.setText(pbMainNavigatorItem.mItemName);
                    break;
                }
            }
        }

        initViewColors();

        // The engine posts to mHandler, which initView has already copied into mBaseHandler. The
        // page reaches the engine through the JS object named "pbE".
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView = rootView.findViewById(R.id.pbwv_setting);
        mPbWebView.setVisibility(View.VISIBLE);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));

        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles the URL; with none, nothing opens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载html页面
     */
    private void loadHomeUrl() {
        // The configured URL is passed through the engine's parseUrl before loading, so the
        // mPbEngine and mPbWebView that initView creates must already exist.
        String url = PbGlobalData.getInstance().getH5MyHomeUrl();
        String parsedUrl = mPbEngine.parseUrl(url);
        mPbWebView.loadUrl(parsedUrl);
    }

    @Override
    public void initData() {
        super.initData();

        loadHomeUrl();
    }

    @Override
    public View initView() {
        // Inflated without a parent. The returned view is kept in rootView for all later
        // findViewById calls.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        // An unset pager id of 0 defaults to PBPAGE_ID_MINE, which keeps the header visible.
        // Setting PBPAGE_ID_MINE_STATEBAR through setPagerId hides the header on each show.
        if (mPagerId == 0) {
            mPagerId = PbUIPageDef.PBPAGE_ID_MINE;
        }
        mBaseHandler = mHandler;
        initHeadAndWebView();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered with the local broadcast manager on the application context for the
        // theme-change action. onDetach unregisters this same receiver and drops the reference.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // Only the header back button acts, and it finishes the whole host activity.
        if (v.getId() == backButton.getId()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy. The null check covers a fragment whose view was never
        // created.
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding only pauses the page. Showing reapplies header visibility from mPagerId, reloads
        // unless this is the first display, and then resumes and refreshes the page.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same show sequence as onHiddenChanged. It is skipped while the fragment is hidden, so a
        // resumed but hidden fragment does not reload.
        if (!isHidden()) {
            if (mPagerId == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR) {
                headView.setVisibility(View.GONE);
            } else {
                headView.setVisibility(View.VISIBLE);
            }

            if (firstShow)    // 首次显示时不重新加载web页
            {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }

            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onThemeChanged() {
        // Header colors are reapplied from the theme manager, and the web page is fully reloaded.
        initViewColors();
        mPbWebView.reload();
    }
}
