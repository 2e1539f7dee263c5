/*
 * Base fragment that ties a page to the HQ controller, the UI manager's per-pager handler and page
 * statistics. It registers them when the page becomes visible and releases them when it is hidden
 * or paused. Visibility is driven both from onResume/onPause and from onHiddenChanged, and each
 * path reports the resumed state to an optional lifecycle listener. It also predicts from live
 * quotes when a pending order may have traded and schedules a delayed refresh of order data. It
 * shows or hides a trade-connection banner based on the reconnect manager's status. Subclasses
 * supply the view through initView and may override initData, updateView, getStatisticsTitle and
 * the empty HQ callbacks.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbInterfaceFragmentLifeChanged;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public abstract class PbBaseFragment extends Fragment implements PbHQListener, PbNetReconnectManager.NetConnectedAction {

    /**
     * Set by subclasses; readJYConnectState writes status text into the text view and
     * showConnectionStateTip toggles the layout, and both skip silently while these are null.
     */
    public TextView mConnectStateText;
    public RelativeLayout mConnectStateLayout;
    /**
     * Both stay -1 unless a subclass assigns them; queryMarketStatus passes them to the HQ
     * controller as the request owner and receiver.
     */
    public int mOwner = -1;
    public int mReceiver = -1;
    public int mPagerId; //该pager的id

    /**
     * Name reported to PbBaiduMonitor; it is refreshed from getStatisticsTitle each time the page
     * is shown and reused when the page is hidden or paused, so the start and stop calls use the
     * same name.
     */
    private String pageName;
    public Activity mActivity;

    /**
     * Null unless a subclass creates it; onResume and onHiddenChanged register whatever is set
     * here, including null, with the UI listener, and onResume also passes it to the cloudroom
     * proxy.
     */
    public Handler mBaseHandler = null;
    /**
     * Replaced with the runtime subclass's simple name in onCreate, so log lines name the concrete
     * page.
     */
    public String TAG = PbBaseFragment.class.getSimpleName();
    /**
     * Static, so the click throttle in isFastClick is shared by every fragment in the process.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;//不能快速重复点击的间隔

    /**
     * Refetched from PbUIManager by mPagerId on every show, hide and pause; regHandler and
     * unRegHandler use whatever was fetched last.
     */
    private PbUIListener mUIListener;
    private PbInterfaceFragmentLifeChanged mLifecycleListener;
    /**
     * Opaque object stored together with the lifecycle listener and returned unchanged by
     * getOwnerOfListenerObj.
     */
    private Object mOwnerObj;


    /**
     * Returns a delay in milliseconds before order data should be refreshed. It is 2000 when the
     * status field starts with anything other than '0', and a missing or empty status counts as
     * '0'. Otherwise it is 1000 when the quote suggests the order could have traded and 0 when it
     * does not. A value of 0 under key 117 selects the first branch, which compares the order
     * price with the field-5 price and the average traded price; the other branch makes the
     * mirrored comparisons.
     */
    private long maybeCloseWT(JSONObject wtRecord, PbStockRecord hq) {
        String wtzt = wtRecord.getAsString("127"); //委托状态
        char ch;
        if (wtzt != null && wtzt.length() > 0) {
            ch = wtzt.charAt(0);
        } else {
            ch = '0';
        }
        if ('0' == ch || 0 == ch) {
            float kpbz = PbSTD.StringToValue(wtRecord.getAsString("117"));
            boolean isUp = kpbz == 0;
            float price = PbSTD.StringToValue(wtRecord.getAsString("129"));
            float currentPrice = PbViewTools.getPriceByFieldNo(5, hq);
            float cjjjs = (float) hq.HQRecord.currentCJAveragePrice;
            if (isUp) {
                // A first sell price below 1 returns 0 without comparing any prices.
                if (hq.HQRecord.sellPrice[0] < 1) {
                    return 0;
                }
                // Prices within 0.00009 of each other count as equal. Example: price 10.50 against
                // current 10.20 gives 0.30 > 0.00009, so the result is 1000. Price 10.20 against
                // current 10.20 falls to the equality case and returns 1000 only if currentCJ is
                // above 0. A cjjjs of 0 disables the average-price comparisons.
                if (price - currentPrice > 0.00009f || ((price - cjjjs > 0.00009f) && cjjjs != 0)) {
                    return 1000;
                } else if ((price - currentPrice <= 0.00009f && price - currentPrice > -0.00009f)
                        || ((price - cjjjs <= 0.00009f && price - cjjjs > -0.00009f) && cjjjs != 0)) {
                    if (hq.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
                return 0;
            } else {
                // Same checks with the operands swapped and the first buy price guarding the
                // branch. Example: current 10.20 against price 10.00 gives 0.20 > 0.00009, so the
                // result is 1000.
                if (hq.HQRecord.buyPrice[0] < 1) {
                    return 0;
                }
                if (currentPrice - price > 0.00009f || ((cjjjs - price > 0.00009f) && cjjjs != 0)) {
                    return 1000;
                } else if ((currentPrice - price <= 0.00009f && currentPrice - price > -0.00009f)
                        || ((cjjjs - price <= 0.00009f && cjjjs - price > -0.00009f) && cjjjs != 0)) {
                    if (hq.HQRecord.currentCJ > 0) {
                        return 1000;
                    }
                }
                return 0;
            }
        }
        return 2000; //委托状态不为0时延时2000ms
    }

    /**
     * Scans the order list from the current trade data and looks up each contract's quote. It
     * stops at the first order whose maybeCloseWT delay is positive and schedules one refresh
     * task, id 11, bound to this fragment's lifecycle. The refresh depends on the current user's
     * flag: "1" sends an incremental trade query, "2" calls wtSynFlash, and anything else only
     * logs. Orders whose quote lookup fails are skipped, and if none qualifies nothing is
     * scheduled.
     */
    public void predictWtStatusChanged() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList wtCDList = pbTradeData.GetDRWT_CD();//WTCD
        // One record is reused for every lookup; getHQData fills it before maybeCloseWT reads it.
        PbStockRecord stockRecord =  new PbStockRecord();
        for (int i = 0; i < wtCDList.size(); ++i)
        {
            JSONObject tempStep = (JSONObject) wtCDList.get(i);
            String hydm = tempStep.getAsString("63");
            String scdm = tempStep.getAsString("54");
            // Maps the trade market and contract code to the market id that the HQ data manager
            // expects.
            int cid = PbTradeData.GetHQMarketFromTradeMarket(scdm,hydm);
            boolean suc = PbHQDataManager.getInstance().getHQData(stockRecord,(short)cid,hydm,0);
            if(suc){
                long delay = maybeCloseWT(tempStep,stockRecord);
                if (delay > 0) //需要预测成交，追加延时
                {
                    if (delay < 200) {
                        delay = 200; //最少延时200ms
                    }
                    PbFrequencyControlUtils.MyTask task = new PbFrequencyControlUtils.MyTask(11, () -> {
                        PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
                        if (curUser != null) {
                            if ("1".equals(curUser.getIncreQueryFlag())) {//增量查询
                                JSONObject jycolWinningRate = new JSONObject();
                                jycolWinningRate.put("3", 6016);
                                PbJYDataManager.getInstance().tradeIncreaseQuery(jycolWinningRate.toJSONString());
                            } else if ("2".equals(curUser.getIncreQueryFlag())) {//实时查询
                                PbJYDataManager.getInstance().wtSynFlash();
                            }
                        }
                        PbLog.d("根据行情判断可能成交==");
                    }, (int) delay);
                    PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(task, this);
                    // Returning here means at most one task is queued per call, even when several
                    // orders qualify.
                    return;
                }
            }
        }
    }

    /**行情推送后重新判断委托状态*/
    public void predictWtStatusChangedWithHQPush() {
        // Does nothing when there is no current user or when its flag is "0". Otherwise it queues
        // task id 12, tied to this fragment's lifecycle, to run predictWtStatusChanged after 1000
        // ms, so a quote push defers the order check instead of running it inline.
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser == null || "0".equals(pbUser.getIncreQueryFlag()))
        {
            return;
        }
        long delay = 1000;
        PbFrequencyControlUtils.MyTask task = new PbFrequencyControlUtils.MyTask(12, () -> {
            predictWtStatusChanged();
        }, (int) delay,false);
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(task, this);
    }

    /**
     * Returns the host activity only when it implements PbOnHScrollListener, and null otherwise,
     * including when the fragment is detached.
     */
    public PbOnHScrollListener getActivityHScrollListener() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PbOnHScrollListener) {
            return (PbOnHScrollListener) activity;
        }
        return null;
    }

    public Object getOwnerOfListenerObj() {
        return mOwnerObj;
    }

    /**
     * initData runs here, after the activity is created and after onCreateView has built the view
     * from initView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbLog.i("ClassName-->>  " + getClass().getName());
        mActivity = getActivity();
        TAG = this.getClass().getSimpleName();
    }

    /**
     * The view comes entirely from the subclass's initView; the inflater and container are not
     * passed on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 页面布局
        return initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHQConnected() {
        PbLog.d(TAG, "onHQConnected");
    }

    /**
     * Mirrors onPause and onResume for fragments shown or hidden without a lifecycle change.
     * Hiding stops page statistics, unregisters the UI handler and removes the HQ listener, and
     * showing reverses each step. Unlike onPause and onResume, it does not touch the cloudroom
     * proxy handler.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PbBaiduMonitor.switchMonitorPage(false, getContext(), pageName);
            mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (mUIListener != null) {
                //反注册handler
                mUIListener.unRegHandler();
            }
            PbHQController.getInstance().removeHQListener(this);
        } else {
            //注册行情监听
            startBaiduSdk();
            // A pager id of 0 or less skips UI-manager registration, so a page that never called
            // setPagerId receives no UI messages.
            if (mPagerId > 0) {
                PbUIManager.getInstance().registerTop(mPagerId);
                mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (mUIListener != null) {
                    mUIListener.regHandler(mBaseHandler);
                }
            }
            PbHQController.getInstance().addHQListener(this);
        }
        if (mLifecycleListener != null) {
            mLifecycleListener.onFragmentResumeChanged(!hidden);
        }
    }

    /**
     * Requires mUIListener to have been fetched by an earlier show, hide or pause; it is not
     * looked up here.
     */
    public void regHandler() {
        mUIListener.regHandler(mBaseHandler);
    }

    /**
     * Clears the handler by registering null rather than by calling the listener's unRegHandler.
     */
    public void unRegHandler() {
        mUIListener.regHandler(null);
    }

    /**
     * A trade reconnect hides the connection banner; whatever the parameter name of
     * showConnectionStateTip, true always means hide.
     */
    @Override
    public void onJYConnected() {
        PbLog.d(TAG, "onJYConnected");
        showConnectionStateTip(true);
    }

    @Override
    public void onJYDisConnectedByLoginOut() {
        PbLog.d("JyReconnect", "onJYDisConnected");
    }

    /**
     * Runs on every pause, hidden or not, and clears the cloudroom handler as well as the
     * listeners added in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        PbBaiduMonitor.switchMonitorPage(false, getContext(), pageName);

        mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (mUIListener != null) {
            //反注册handler
            mUIListener.unRegHandler();
        }
        PbHQController.getInstance().removeHQListener(this);
        PbCloudroomManagerInterface pcmi =  PbThirdSDKProxyFactory.getInstance().createProxy(PbCloudroomManagerInterface.class);
        if (pcmi != null) {
            pcmi.setUIHandler(null,null);
        }
    }

    /**
     * Registrations are skipped while the fragment is hidden, because onHiddenChanged(false)
     * performs them when it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {

            startBaiduSdk();

            if (mPagerId > 0) {
                PbUIManager.getInstance().registerTop(mPagerId);
                mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                if (mUIListener != null) {
                    mUIListener.regHandler(mBaseHandler);
                }
            }


            PbHQController.getInstance().addHQListener(this);
            // A null proxy is tolerated; the handler is passed on only when a proxy is returned.
            PbCloudroomManagerInterface pcmi =  PbThirdSDKProxyFactory.getInstance().createProxy(PbCloudroomManagerInterface.class);
            if (pcmi != null) {
                pcmi.setUIHandler(mBaseHandler, getActivity());
            }

        }
        if (mLifecycleListener != null && !isHidden()) {
            mLifecycleListener.onFragmentResumeChanged(true);
        }
    }

    /**
     * getStatisticsTitle returns null unless overridden, and that value is passed through as the
     * page name.
     */
    private void startBaiduSdk() {
        pageName = getStatisticsTitle();
        PbBaiduMonitor.switchMonitorPage(true, getContext(), pageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The paused state is reported here only when visible, and so does not duplicate
        // onHiddenChanged.
        if (mLifecycleListener != null && !isHidden()) {
            mLifecycleListener.onFragmentResumeChanged(false);
        }
    }

    /**
     * Sends a market-status query whose key "2" holds the string form of a newly created
     * PbJSONArray, addressed with mOwner and mReceiver.
     */
    public void queryMarketStatus() {
        PbJSONArray marketIds = new PbJSONArray();
        PbJSONObject content = new PbJSONObject();
        content.put("2", marketIds.getString(), true);
        String optString = content.toJSONString();
        PbHQController.getInstance().HQQueryMarketStatus(mOwner, mReceiver, optString);
        PbLog.i(TAG, "query Market Status: " + optString);
    }

    public void updateView() {
    }

    /**
     * 根据消息判断是否需要关闭进度框
     */
    public boolean checkIfNeedDismissProgress(Message msg) {
        Bundle bundle = msg.getData();
        return checkIfNeedDismissProgress(bundle);
    }

    /**
     * Returns true only for a trade-module message with a negative status. Example: moduleId trade
     * with status -1 gives true, while status 0 or any other module gives false. A missing key
     * reads as 0.
     */
    public boolean checkIfNeedDismissProgress(Bundle bundle){
        int funId = bundle.getInt("moduleId");
        if (funId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            return false;
        }
        if (bundle.getInt("status") < 0) {
            return true;
        }
        return false;
    }

    public abstract View initView();

    public void initData() {
    }


    /**
     * setBounds is needed because setCompoundDrawables draws with the bounds already set; the icon
     * goes on the right and an attached activity is required.
     */
    public void setDownClickDrawable(TextView tvTitle) {
        Drawable nav_down = getActivity().getResources().getDrawable(R.drawable.pb_list_down_clickable_icon);
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
                nav_down.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, nav_down, null);
    }

    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listenner) {
        mLifecycleListener = listenner;
    }

    /**
     * Stores an owner object alongside the listener; the one-argument overload leaves any earlier
     * owner in place.
     */
    public void setLifeChangedListenner(PbInterfaceFragmentLifeChanged listenner, Object ownerObj) {
        mLifecycleListener = listenner;
        mOwnerObj = ownerObj;
    }

    /**
     * Returns true when at least 500 ms have passed since the previous call and false otherwise,
     * and it records the time on every call, rejected or not. Example: calls at 1000, 1300 and
     * 1900 ms after a long pause return true, false (300 ms) and true (600 ms). Steady taps every
     * 300 ms keep being rejected.
     */
    public static boolean isFastClick() {
        boolean flag = true;//允许点击
        long currentClickTime = System.currentTimeMillis();
        //如果点击间隔超过设定值，则允许点击
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;//不允许点击
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    public void setPagerId(int pagerId) {
        this.mPagerId = pagerId;
    }

    /**
     * Shows the banner for false and hides it for true; the call is skipped when no layout was set
     * or the fragment is not added.
     */
    public void showConnectionStateTip(boolean isHQConnected) {
        if (mConnectStateLayout != null && isAdded()) {
            if (isHQConnected) {
                mConnectStateLayout.setVisibility(View.GONE);
            } else {
                mConnectStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getStatisticsTitle() {
        return null;
    }

    /**
     * Empty text from getCurrentConnectStatusText hides the banner; any other text is displayed
     * and the banner is shown.
     */
    public void readJYConnectState() {
        String statusText = getCurrentConnectStatusText();
        PbLog.d("JyReconnect", "readJYConnectState status" + statusText);
        if (TextUtils.isEmpty(statusText)) {
            showConnectionStateTip(true);
        } else {
            if (mConnectStateText != null) {
                mConnectStateText.setText(statusText);
            }
            showConnectionStateTip(false);
        }
    }

    /**
     * Translates the reconnect manager's status for the current trade cid into one of four
     * resource strings. Any other status yields an empty string, which makes readJYConnectState
     * hide the banner.
     */
    private String getCurrentConnectStatusText() {
        String statusText = "";
        PbTradeReconnectManager manager = PbTradeReconnectManager.getInstance();
        switch (manager.getCurrentStatus(PbJYDataManager.getInstance().getCurrentCid())) {
            case 1708:
                statusText = getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString();
                break;
            case 1710:
                statusText = getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString();
                break;
            case 1707:
                statusText = getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString();
                break;
            case 1706:
                statusText = getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString();
                break;
            default:
                break;
        }
        return statusText;
    }

    /**
     * The HQ callbacks below are empty defaults for subclasses to override as needed.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> currentCodeArray, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> currentCodeArray, int reqID) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> currentCodeArray, int reqID, int nFunctionNo, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> currentCodeArray, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> currentCodeArray, int reqID) {

    }
}
