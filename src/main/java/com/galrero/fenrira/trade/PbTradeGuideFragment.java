/*
 * Hosts the H5 trading page and links native trade and quote data to it. When the page becomes
 * visible, updateAllView reads the current user's login type, shows or hides the two header tabs,
 * loads the matching page and schedules a position refresh. handleMessage passes trade replies and
 * pushes to the page's JS "callback", and some trade pushes start a delayed position refresh. A
 * refresh runs in two steps on one shared single-thread executor: first it fetches positions into
 * positionArray, then it computes floating gain from that array and stores two per-account values.
 * It then resubscribes quotes for the held contracts. setupWebEngine, called from initData, uses
 * the web view that initView finds, so initView must run before it.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.customui.PbWebChromeClient;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.trade.eligibility.PbRiskSigningManager;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.pbkit.PbKitDefine;

//自定义H5交易界面
public class PbTradeGuideFragment extends PbBaseWebViewFragment implements View.OnClickListener, PbOnThemeChangedListener, PbNetReconnectManager.NetConnectedAction, PbAutoRefreshHqWithNetworkInter {

    /**
     * Tab ids stored in currentTab; applyTabStyle maps them to the left (0) or right (1) header
     * tab styling.
     */
    private static final int TAB_SPOT = 0;
    private static final int TAB_CREDIT = 1;

    private TextView spotTabView;
    private TextView creditTabView;

    private TextView headTitleView;//头部标题

    /**
     * Login type of the page currently loaded; null forces loadTradePage to do a full delayed
     * load. It is reset on attach, on an account-switch click and in gotoLogin.
     */
    private String currentLoginType;
    /**
     * Selected tab; confirmSwitchTab shows its dialog only when the clicked tab differs from this
     * value.
     */
    private int currentTab = 0;

    /**
     * While true, loadTradePage takes the full loadUrl path even if the login type is unchanged;
     * loadTradePage clears it after each call.
     */
    private boolean needReload = true;//标记是否需要重新加载页面

    private ImageView userImageView;
    private ImageView updateImageView;
    /**
     * Uptime in ms of the last accepted manual refresh; 0 means no refresh has happened yet.
     */
    private long lastRefreshTime = 0;//刷新时间戳
    private LinearLayout creditLayout;
    /**
     * Request number returned by Request_HoldStock in selfUpdate. handleMessage compares replies
     * against it and then sets it to -1, so the follow-up refresh runs once per request.
     */
    private int holdRequestNo;

    private PbOnTradeFragmentListener tradeListener;

    /**
     * Latest position rows. fetchPositionData writes them on subscribeThread, and calcFloatingGain
     * and requestPositionPush read them.
     */
    private JSONArray positionArray;
    /**
     * Single thread that runs both fetchPositionData and calcFloatingGain. Tasks run in the order
     * they are submitted, so when updateListAsync is called before refreshFloatingGain, the gain
     * is computed from the freshly fetched positionArray.
     */
    private ExecutorService subscribeThread = Executors.newSingleThreadExecutor();
    /**
     * Runs the completion runnable passed to refreshFloatingGain, for example requestPositionPush
     * after a holdings reply.
     */
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();
    private PbThemeChangeReceiver themeReceiver;
    private RotateAnimation refreshAnimation;//右上角刷新小图标动画逻辑
    private View rootView;

    /**
     * Runs on the main thread with the two strings from calFloatingGain. If there are no
     * positions, both stored values become "0.00". Otherwise values[0] and values[1] are formatted
     * to two digits and stored as FDYK and CCSZ under the current user's cid. When there is no
     * current user, nothing is stored.
     */
    private void saveAccountValues(String[] values) throws Exception {
        if (OptionStockUtils.isEmpty(positionArray)) {
            PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
            if (pbUser != null) {
                PbLocalDataAccess.getInstance().putFDYK(Integer.toString(pbUser.getCid()), "0.00");
                PbLocalDataAccess.getInstance().putCCSZ(Integer.toString(pbUser.getCid()), "0.00");
            }
        }else {
            String fdykValue = PbTradeDetailUtils.formatWithDigits(values[0],2);
            String ccszValue = PbTradeDetailUtils.formatWithDigits(values[1],2);
            PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
            if (pbUser != null) {
                PbLocalDataAccess.getInstance().putFDYK(Integer.toString(pbUser.getCid()), fdykValue);
                PbLocalDataAccess.getInstance().putCCSZ(Integer.toString(pbUser.getCid()), ccszValue);
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            // 504 sends the user back to login through gotoLogin.
            case 504:
                //需要重新登录
                gotoLogin();
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                //交易返回
                int requestNO = bundle.getInt("requestNO");
                long errorCode = bundle.getLong("errorCode");
                int isLastPack = bundle.getInt("isLastPack");

                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    // A trade reply with function 9138 whose first data row has a non-empty "7045"
                    // opens that URL in a native H5 page and returns early, so JS gets no callback
                    // for that reply.
                    if (functionNO == 9138 && jData != null) {
                        JSONArray jsonArray = (JSONArray) jData.get("data");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            if (jsonObject != null) {
                                String url = jsonObject.getAsString("7045");
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("url", url);
                                    PbUICommand jumpCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, mActivity, intent1, false);
                                    PbUIManager.getInstance().execUICommand(jumpCmd);
                                    return;
                                }
                            }
                        }
                    }

                    // Matches the reply to the holdings request from selfUpdate. It refreshes
                    // positions with quote resubscription, recomputes the gain and then requests
                    // the position push on workerThread. The reset to -1 keeps later replies from
                    // repeating this.
                    if (requestNO == holdRequestNo) {
                        updateListAsync(true);
                        refreshFloatingGain(()->requestPositionPush());
                        holdRequestNo = -1;
                    }
                }

                // Every all-return message that does not take the 9138 jump, from any module, is
                // wrapped with its header fields and passed to the JS function "callback".
                JSONObject resultObject = new JSONObject();
                resultObject.put("moduleId", moduleId);
                resultObject.put("reservId", reservId);
                resultObject.put("requestNO", requestNO);
                resultObject.put("functionNO", functionNO);
                resultObject.put("errorCode", errorCode);
                resultObject.put("isLastPack", isLastPack);
                resultObject.put("size", size);
                resultObject.put("jData", jData);
                String jsonStr = resultObject.toJSONString();
                PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonStr);
                break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                //推送数据
                if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                    // For the quote module, only function 10 pushes are forwarded to the page.
                    if (functionNO == 10) {
                        JSONObject pushObject = new JSONObject();
                        pushObject.put("moduleId", moduleId);
                        pushObject.put("reservId", reservId);
                        pushObject.put("functionNO", functionNO);
                        pushObject.put("size", size);
                        pushObject.put("jData", jData);
                        String pushStr = pushObject.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", pushStr);
                    }
                } else if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                    // Trade-module pushes are always forwarded first; the checks below only decide
                    // whether positions should also refresh.
                    JSONObject pushObject = new JSONObject();
                    pushObject.put("moduleId", moduleId);
                    pushObject.put("reservId", reservId);
                    pushObject.put("functionNO", functionNO);
                    pushObject.put("size", size);
                    pushObject.put("jData", jData);
                    String pushStr = pushObject.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", pushStr);

                    if (functionNO == 56004) {
                        //推送消息
                        if (jData != null) {
                           // 56004 triggers a refresh only when its "223" field parses to 5.
                           int t223 = PbSTD.StringToInt(jData.getAsString("223"));
                           if (5 == t223) {
                               scheduleRefreshTask();
                           }
                        }
                    } else if (functionNO == 56005 || functionNO == 56006 || functionNO == 56019 || functionNO == 56014 || functionNO == 6016 || functionNO == 6020) {
                       // These function numbers trigger a refresh without further checks; each
                       // goes through scheduleRefreshTask instead of refreshing directly.
                       scheduleRefreshTask();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the loaded-page state and the current cid so the next display does a full page load,
     * then asks the host activity to show the login fragment. tradeListener is set in
     * onAttach(Activity).
     */
    private void gotoLogin() {
        needReload = true;
        currentLoginType = null;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        tradeListener.gotoLoginFragment();
    }

    private void scheduleRefreshTask() {
        // Hands refreshPositions to PbFrequencyControlUtils under task id 8 with a 400 ms
        // interval, tied to this fragment's lifecycle, so bursts of pushes go through that utility
        // instead of each fetching positions.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(8,()->{
            refreshPositions();
        },400),this);
    }

    @Override
    public void initData() {
        // Base setup runs first, then the engine is created and attached to the web view found in
        // initView.
        super.initData();
        setupWebEngine();
    }

    private void loadTradePage(String loginType) {
        // Example: on the first show with type "0", currentLoginType is null, so
        // web0/modules/stock/index.html loads 75 ms later. On a later resume with "0" and
        // needReload false, the existing page is reloaded instead.
        final String pageUrl = getPageUrl(loginType);
        if (!needReload && currentLoginType != null && currentLoginType.equalsIgnoreCase(loginType)) {
            mPbEngine.parseUrl(pageUrl);
            mPbWebView.doReload();
        } else {
            currentLoginType = loginType;
            //延时加载web页面
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The URL is resolved by the engine only when the delayed task runs, using the
                    // path captured in the final local.
                    mPbWebView.loadUrl(mPbEngine.parseUrl(pageUrl));
                }
            }, 75);
        }

        // Cleared on both paths, so only an explicit reset (attach, login, account switch) forces
        // another full load.
        needReload = false;
    }

    @Override
    public View initView() {
        // Inflates the layout, sets this page's id and handler for the base class, and wires the
        // header, theme colours and connection-state views.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_guide_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mBaseHandler = mHandler;
        initHeadViews();
        initViewColors();
        initNetWorkStateLayout();
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser != null) {
            // Blanks both stored values for the current cid until a gain calculation writes new
            // ones.
            PbLocalDataAccess.getInstance().putFDYK(Integer.toString(pbUser.getCid()), "");
            PbLocalDataAccess.getInstance().putCCSZ(Integer.toString(pbUser.getCid()), "");
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement PbOnTradeFragmentListener; any other activity makes
        // attach fail with a ClassCastException that names the activity.
        super.onAttach(activity);
        try {
            tradeListener = (PbOnTradeFragmentListener) activity;
            currentLoginType = null;
            // A fresh attach always forces a full page load on the next updateAllView.
            needReload = true;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    private void showAuthExpiredMessage() {
        // After 3 seconds, posts a MSG_DATA_FROM_H5 message to this fragment's own handler,
        // carrying the auth-update key.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = PbH5Define.MSG_DATA_FROM_H5;
                Bundle bundle1 = new Bundle();
                bundle1.putString("PbKey_H5_Home_Auth_Update", "认证过期");
                msg.setData(bundle1);
                msg.sendToTarget();
            }
        }, 3000);
    }

    /**
     * 交易界面头部信息
     */
    private void initHeadViews() {
        // The title starts as the default trade string; updateHeadByUser or updateTabVisibility
        // may replace or hide it later.
        headTitleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
        headTitleView.setText(R.string.IDS_JiaoYi);
        headTitleView.setVisibility(View.VISIBLE);


        creditLayout = (LinearLayout) rootView.findViewById(R.id.llayout_public_head_putong_xinyong);
        // The spot/credit tab group stays hidden until updateTabVisibility finds both account
        // types supported.
        creditLayout.setVisibility(View.GONE);
        spotTabView = (TextView) rootView.findViewById(R.id.tv_trade_zq_putong);
        creditTabView = (TextView) rootView.findViewById(R.id.tv_trade_zq_xinyong);
        spotTabView.setOnClickListener(this);
        creditTabView.setOnClickListener(this);

        userImageView = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
        userImageView.setVisibility(View.VISIBLE);
        userImageView.setOnClickListener(this);

        updateImageView = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
        updateImageView.setVisibility(View.VISIBLE);
        updateImageView.setOnClickListener(this);

        // The web view is looked up here, and setupWebEngine and loadTradePage later depend on it.
        mPbWebView = (PbWebView) rootView.findViewById(R.id.pbwv_trade_guide);

        // Full turn about the icon's centre in 320 ms at constant speed, holding the last frame;
        // it plays on every refresh-icon tap, including throttled ones.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());//设置动画的插入器
        refreshAnimation.setDuration(320);// 设置动画时长
        refreshAnimation.setFillAfter(true);//设置动画结束之后的状态是否是动画的最后一帧

    }



    /**
     * 设置界面的主题颜色
     */
    private void initViewColors() {
        // Applies theme colour ids to the header, title, root and web view; onThemeChanged calls
        // it again.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_guide_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_trade_guide, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pbwv_trade_guide, "c_6_4");
    }

    @Override
    public void onClick(View v) {
        // 切换用户切换账户登录
        if (userImageView.getId() == v.getId()) {
            // Forces a full page load when the user returns from the account switch screen,
            // because onResume then calls updateAllView.
            needReload = true;
            currentLoginType = null;
            startActivity(new Intent(mActivity, PbTradeAccountSwitchActivity.class));

        } else if (updateImageView.getId() == v.getId()) {
            updateImageView.startAnimation(refreshAnimation);
            // Throttles manual refresh to one per 5 seconds. Example: taps at 10000 ms and 13000
            // ms differ by 3000, so the second tap shows the dialog and leaves lastRefreshTime at
            // 10000. A tap at 16000 differs by 6000, so the page refreshes and the time is
            // updated.
            if (lastRefreshTime == 0) {
                lastRefreshTime = SystemClock.uptimeMillis();
            } else {
                long curTime = SystemClock.uptimeMillis();
                if (curTime - lastRefreshTime < 5 * 1000) {
                    final PbAlertDialog dialog = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("刷新过于频繁，两次查询需间隔5秒").setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                } else {
                    lastRefreshTime = SystemClock.uptimeMillis();
                }
            }
            mPbWebView.doRefresh();

        } else if (spotTabView.getId() == v.getId()) {
            confirmSwitchTab(TAB_SPOT);
        } else if (creditTabView.getId() == v.getId()) {
            confirmSwitchTab(TAB_CREDIT);
        }

    }

    private void confirmSwitchTab(int tab) {
        // Tapping the already selected tab does nothing. Confirming applies the tab style and asks
        // the main activity to handle the trade page for type "0" or "5"; cancelling changes
        // nothing. The main activity is cast to PbBaseMainActivity.
        switch (tab) {
            case TAB_SPOT://普通
                if (currentTab != TAB_SPOT) {
                    final PbAlertDialog dialog = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("是否切换当前账号").setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchTab(PbTradeGuideFragment.this, TAB_SPOT);
                            PbBaseMainActivity tradeFragment = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                            tradeFragment.dealWithJyPage("0");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case TAB_CREDIT://信用
                if (currentTab != TAB_CREDIT) {
                    final PbAlertDialog dialog = new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("是否切换当前账号").setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchTab(PbTradeGuideFragment.this, TAB_CREDIT);
                            PbBaseMainActivity tradeFragment = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                            tradeFragment.dealWithJyPage("5");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                }
                break;
        }
    }

    /**
     * Static entry point that lets code holding a fragment reference apply the tab styling.
     */
    public static void switchTab(PbTradeGuideFragment fragment, int tab) {
        fragment.applyTabStyle(tab);
    }

    private void applyTabStyle(int view_type) {
        // Sets currentTab and styles the selected side according to whether the black theme is
        // active; any other value changes nothing.
        switch (view_type) {
            case TAB_SPOT:
                currentTab = TAB_SPOT;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    spotTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected_black));
                    spotTabView.setTextColor(getResources().getColor(R.color.pb_color15));

                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected_black));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color15));

                } else {
                    spotTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected));
                    spotTabView.setTextColor(getResources().getColor(R.color.pb_color1));

                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                }
                break;
            case TAB_CREDIT:
                currentTab = TAB_CREDIT;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    spotTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected_black));
                    spotTabView.setTextColor(getResources().getColor(R.color.pb_color15));

                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected_black));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    spotTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected));
                    spotTabView.setTextColor(getResources().getColor(R.color.pb_color15));

                    creditTabView.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected));
                    creditTabView.setTextColor(getResources().getColor(R.color.pb_color1));
                }

                break;
        }
    }

    private void updateTabVisibility(String type) {
        // The tab pair replaces the title only when the login type is "5" and "0" is also
        // supported, or the reverse. Example: login "5" with "0" supported shows the tabs with the
        // credit tab selected. Any other type shows the plain title.
        if (type.equalsIgnoreCase("5")) {
            if (PbGlobalData.getInstance().isTradeSupport("0")) {
                headTitleView.setVisibility(View.GONE);
                creditLayout.setVisibility(View.VISIBLE);
                applyTabStyle(TAB_CREDIT);
            } else {
                headTitleView.setVisibility(View.VISIBLE);
                creditLayout.setVisibility(View.GONE);
            }
        } else if (type.equalsIgnoreCase("0")) {
            if (PbGlobalData.getInstance().isTradeSupport("5")) {
                headTitleView.setVisibility(View.GONE);
                creditLayout.setVisibility(View.VISIBLE);
                applyTabStyle(TAB_SPOT);
            } else {
                headTitleView.setVisibility(View.VISIBLE);
                creditLayout.setVisibility(View.GONE);
            }
        } else {
            headTitleView.setVisibility(View.VISIBLE);
            creditLayout.setVisibility(View.GONE);
        }
    }


    private String getPageUrl(String type) {
        String pageUrl = new String();
        // Maps a login type to its H5 page path; a type not listed leaves the path empty.
        if (type.equals("0")) {
            //普通交易
            pageUrl = "web0/modules/stock/index.html";
        } else if (type.equals("5")) {
            //信用交易
            pageUrl = "web0/modules/margin/index.html";
        } else if (type.equals("6")) {
            //期权
            pageUrl = "web0/modules/option/index.html";
        } else if (type.equals("7")) {
            //黄金交易
            pageUrl = "web0/modules/gold/index.html";
        } else if (type.equals("8")) {
            //期货交易
            pageUrl = "web0/modules/future/index.html";
        } else if (type.equals("10")) {
            //现货
            pageUrl = "web0/modules/spot/index.html";
        } else if (type.equals("9")) {
            //外盘交易
            pageUrl = "web0/modules/waipan/index.html";
        }
        return pageUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置引擎的消息归属
        mPbEngine.setOwnerAndReceiver(mOwner,mReceiver);
        //页面可见时刷新
        if (!isHidden()){
            mPbWebView.onPageShow();
            updateAllView();
            if (null != PbJYDataManager.getInstance().getCurrentTradeData()
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
            updateHeadByUser();
        }else {
            mPbWebView.onPageHide();
        }


    }

    private void updateHeadByUser() {
        //根据当前登录用户更新页面头部信息
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        // Without a user the header keeps whatever it already shows.
        if (pbUser == null) {
            return;
        }

        //根据类型设置头部title name
        String name = pbUser.getNodeNavTitle();
        if (!TextUtils.isEmpty(name)) {
            headTitleView.setText(name);
        } else {
            headTitleView.setText(R.string.IDS_JiaoYi);
        }

        // A user-specific nav colour is applied to the header and, when the host is a
        // PbBaseActivity, to the status bar.
        if (pbUser.needChangeNavColor()) {
            int color = pbUser.getNodeNavColor();
            rootView.findViewById(R.id.ind_trade_guide_head).setBackgroundColor(color);
            if (mActivity instanceof PbBaseActivity) {
                PbBaseActivity baseActivity = (PbBaseActivity) mActivity;
                baseActivity.setStatusBarColor(color);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Mirrors onResume and onPause. Hiding clears the data manager's handler and showing
        // repeats the refresh and registration done in onResume.
        if (hidden) {
            mPbWebView.onPageHide();
            PbJYDataManager.getInstance().setHandler(null);
        } else {
            mPbWebView.onPageShow();
            updateAllView();
            if (null != PbJYDataManager.getInstance().getCurrentTradeData()
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
            updateHeadByUser();
        }
    }

    public void updateAllView() {

        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        // Order is tabs, then page load, then position refresh; with no current user nothing
        // happens.
        if (null == pbUser) {
            return;
        }
        String loginType = pbUser.getLoginType();


        updateTabVisibility(loginType);

        loadTradePage(loginType);

        scheduleRefreshTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the data manager's handler while paused; onResume registers it again only after a
        // trade login.
        mPbWebView.onPageHide();
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void requestHqPush() {
        // Network-reconnect hook: it resubscribes quotes for the held contracts.
        hqSubscribe();
    }

    public void initNetWorkStateLayout() {
        // Fills the base-class connection-state views from this layout.
        mConnectStateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) rootView.findViewById(R.id.tv_hq_connect_state);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayList, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        // Each quote push replaces any pending task 33, so positions are refreshed 400 ms after a
        // burst, without resubscribing quotes, before the push is handled as usual.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(33,()->{
            refreshPositionOnPush();
        },400));
        predictWtStatusChangedWithHQPush();
        super.onHQQuotationPushResult(arrayList, reqID, nFunctionNo, nSize, jData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes child views and destroys the web view when the fragment is destroyed.
        if (null != mPbWebView) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Listens for the app's theme-change local broadcast while attached; onDetach unregisters
        // the same receiver.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onThemeChanged() {
        // Recolours the views and resets the tabs, then reloads the page directly with loadUrl.
        // This path does not go through loadTradePage, so currentLoginType and needReload stay
        // unchanged.
        initViewColors();
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (null == pbUser) {
            return;
        }
        String loginType = pbUser.getLoginType();
        updateTabVisibility(loginType);
        String pageUrl = getPageUrl(loginType);
        mPbWebView.loadUrl(mPbEngine.parseUrl(pageUrl));
    }

    private void setupWebEngine() {
        // Engine messages are owned by and delivered to the trade home page id; the JS side
        // reaches the engine as "pbE".
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;

        mPbEngine = new PbEngine(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        mPbWebView.setHQListener(mHQlistenerH5);
        // When the page opens the risk-warning-sign or net-market page ids, the matching native
        // request is issued first.
        mPbWebView.setOnLoadUrlWithPageIdListener((int pageId, String token) -> {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_RISK_WARNING_SIGN:
                    PbRiskSigningManager.getInstance().requestEligibilityProperty();
                    break;
                case PbUIPageDef.PBPAGE_ID_NET_MARKET:
                    PbJYDataManager.getInstance().Request_ZT();
                    break;
            }
        });
    }


    /**
     * 订阅持仓行情
     */
    public void hqSubscribe() {
        // Subscribes 1000 ms after the last call and off the UI thread, because repeated calls
        // replace the pending task 28.
        postTaskReplaceLastOne(28, ()->{
            subscribePositionHq();
        }, 1000, false);
    }

    public void selfUpdate() {
        // With the trade channel down it shows a toast and sends nothing. Otherwise the request
        // number is kept so handleMessage can recognise the holdings reply.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        holdRequestNo = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    public void setLoginType(String loginType) {
        // Changes only the remembered type; needReload is untouched, so a matching loadTradePage
        // call reloads instead of fully loading.
        currentLoginType = loginType;
    }

    public static void postTaskReplaceLastOne(int taskId, Runnable r, int delayTime, boolean runOnUIThread){
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(taskId,r,delayTime,runOnUIThread));
    }

    private void requestPositionPush() {
        // Uses whatever positionArray holds when workerThread runs it.
        OptionDataManager.getInstance().requestPositionHQPushData(false, positionArray);
    }

    private void subscribePositionHq() {
        PbLog.d("===>订阅持仓行情");
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();
        // Reads the raw holdings of the current trade data, whose "data" rows carry the trade
        // market in "54" and the contract in "63".
        HashMap statusData = PbJYDataManager.getInstance().getCurrentTradeData().getHoldStock_Original();
        if (statusData != null) {
            JSONArray array = (JSONArray) statusData.get("data");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject tempObject = (JSONObject) array.get(i);
                    String marketStr = tempObject.getAsString("54");
                    String contract = tempObject.getAsString("63");
                    StringBuffer contractID = new StringBuffer();
                    // Converts each row to a quote market id and contract id; rows that map to an
                    // existing pair are skipped. Example: two rows for the same contract produce
                    // one entry.
                    int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketStr, contract, contractID, null);
                    boolean added = true;
                    for (int j = 0; j < codeInfoList.size(); j++) {
                        PbCodeInfo codeInfo = codeInfoList.get(j);
                        if (marketID == codeInfo.MarketID && contractID.toString().equalsIgnoreCase(codeInfo.ContractID)) {
                            added = false;
                            break;
                        }
                    }
                    if (added) {
                        codeInfoList.add(new PbCodeInfo((short) marketID, contractID.toString()));
                    }
                }
            }
        }

        // Builds {"1": [{"2": market, "3": contract}, ...]}; with no holdings an empty list is
        // still sent.
        PbJSONArray dataArray = new PbJSONArray();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbCodeInfo codeInfo = codeInfoList.get(i);
            PbJSONObject tempObject = new PbJSONObject();
            tempObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            tempObject.put("3", codeInfo.ContractID, false);
            dataArray.add(tempObject.getString());
        }

        PbJSONObject sendObj = new PbJSONObject();
        sendObj.put("1", dataArray.getString(), true);
        String jsonStr = sendObj.toJSONString();
        PbHQController.getInstance().HQSubscribe(mOwner, PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, 0, jsonStr);
    }

    private void updateListAsync(boolean needPush) {
        // Fetches positions on subscribeThread and delivers them to the main thread with a buffer
        // of 100. Errors are ignored, so a failed fetch triggers no resubscription.
        Observable.create(e->{
           fetchPositionData(e);
        }).observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribeOn(Schedulers.from(subscribeThread))
                .subscribe(res->{
                    onPositionFetched(needPush,(JSONArray) res);
                },throwable -> {

                });
    }

    private void fetchPositionData(ObservableEmitter e) throws Exception {
        // On a null result the field is left null, an error is emitted and onNext never fires.
        positionArray = OptionDataManager.getInstance().refreshPositionData(null, true);
        if (positionArray == null){
           Throwable throwable = new Throwable("持仓数据获取失败");
           e.onError(throwable);
           return;
        }
        e.onNext(positionArray);
        e.onComplete();
    }
    private void onPositionFetched(boolean needPush, JSONArray array) throws Exception {
        // Only needPush affects what happens here: when it is true, quotes are resubscribed for
        // the new positions.
        if (needPush) {
            requestHqPush();
        }
    }

    private void refreshPositionOnPush(){
        // Quotes are already streaming here, so positions and gain refresh without resubscribing.
        updateListAsync(false);
        refreshFloatingGain(null);
    }

    private void refreshPositions(){
        // Fetch is submitted before the gain calculation, so the single subscribeThread computes
        // the gain from the new positions.
        updateListAsync(true);
        refreshFloatingGain(null);
        PbLog.d("刷新持仓....");
    }

    private void refreshFloatingGain(Runnable runnable) {
       // The gain is computed on subscribeThread and saved on the main thread. The runnable runs
       // on workerThread only after completion, so an error skips both the save and the runnable.
       Observable.create(e->calcFloatingGain(e)).observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribeOn(Schedulers.from(subscribeThread))
                .subscribe(values-> saveAccountValues((String[]) values),err->{},
                            ()->runOnWorkerThread(runnable));
    }

    private void runOnWorkerThread(Runnable r) throws Exception {
        // A null runnable, as passed by the refresh helpers, means there is no follow-up work.
        if (r == null){
            return;
        }
        workerThread.execute(r);
    }

    private void calcFloatingGain(ObservableEmitter e) throws Exception {
        // Emits the two-string result consumed by saveAccountValues, computed from the
        // positionArray present at that moment.
        String[] result = OptionDataManager.getInstance().calFloatingGain(positionArray, true);
        e.onNext(result);
        e.onComplete();
    }



}
