/*
 * Runs the futures order screen as a fragment. It reads price and amount from two custom
 * keyboards, keeps the order state in one TradeOrderManager (mTradeOrderMgr), and sends order,
 * cancel, close-all and quick-reverse requests through PbJYDataManager, either at once or after a
 * confirm dialog, depending on the Is_XDCDFS_Set_QH setting. Trade replies and pushes come in
 * through onDataAllReturn and onDataPush, and HQ callbacks are moved to the UI thread with
 * runOnUiThread; all of them refresh the manager's lists and then the view holder. A bottom
 * ViewPager with a tab strip starts with placeholder Objects and builds each tab's view or
 * fragment the first time its tag is shown, and mViewType tells the handlers which tab to refresh.
 * mTradeOrderMgr is created in onCreate, and initView, the keyboard handlers, the dialogs and the
 * timers all read and change its fields, so it must exist before any of them runs.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.RotateAnimation;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbViewPager;
import com.galrero.fenrira.customui.PbZSZYAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.trade.PbGaidanWindow;
import com.galrero.fenrira.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.tools.PbViewTools;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import net.minidev.json.JSONObject;
import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbTradeData;
import java.math.BigDecimal;
import net.minidev.json.JSONArray;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import java.util.HashMap;
import android.os.Bundle;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.trade.PbQHKJFSManager;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.yun.PbYunJYDef;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbSensorDataMonitor;
import app.quote.detail.DetailCodeHelper;
import app.quote.detail.trend.TrendNightModeHelper;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.uimanager.data.PbCJListData;
import java.lang.reflect.Method;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import com.galrero.fenrira.trade.PbTradeAccountSwitchActivity;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import android.util.Log;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import android.os.Handler;
import android.widget.Filter;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import java.util.TimerTask;

/**
 * The IExpandingListLayout methods are all forwarded to expandingContentDelagate. initView creates
 * it, so collapseContent, expandContent and the other forwarded calls need initView to have run
 * first.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {
    public static final String TAG = "PbNewTradeOrderFragment";

    //布局代理控制
    private FutureExpandingLayoutManager expandingContentDelagate;
    // 数量键盘
    private PbTradeOrderCountKeyBoard mAmountKeyboad;
    // 价格键盘
    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    private int mKeyZmMeasureHeight;

    /**
     * Set in onCreate only when the XD page is opened with a non-zero market and a contract code.
     * It hides the trend tip in onPagerChange, and it is passed to the trend view and to the
     * account-switch activity.
     */
    private boolean mIsFromHQDetail;    // 是否行情进入

    /**
     * Sending dialog for a new order. showProgress shows it, and dissmissProgress closes it when a
     * 6021 reply arrives or when the order reply timer fires.
     */
    private Dialog mProgress;

    // 委转撤订单查询
    Timer mWTCDTimer;
    /**
     * Loading dialog for a single cancel, paired with mWTCDTimer. closeCircleProgress ends both
     * when a 6022 reply arrives.
     */
    private Dialog mWTCDProgress;
    /**
     * Registered in onAttach for the bind_complete broadcast and removed in onDetach. Each
     * broadcast queries both condition lists again.
     */
    private BroadcastReceiver tjdReceiver;
    /**
     * Non-null exactly while registered. registerBottomReceiver uses this to register only once,
     * and unRegisterBroadcast sets it back to null.
     */
    public BroadcastReceiver bottomReceiver;
    /**
     * Local broadcast receiver for the theme action, alive from onAttach to onDetach. It is built
     * with this fragment as its PbOnThemeChangedListener.
     */
    private PbThemeChangeReceiver mThemeChangeReceiver;
    // 止损止盈弹出框
    private PbZSZYAlertDialog mPbZSZYAlertDialog;
    /**
     * One dialog is reused for every order, cancel, close-all and quick-reverse confirmation. Each
     * path dismisses it if it exists, or builds it once, and then calls clear before setting new
     * content. updateAllView and onThemeChanged also read it.
     */
    private PbAlertDialog mWTConfirmDialog;
    /**
     * Set only by the back arrow in initView, right before onBackPressed. isDirectBack lets other
     * code read it.
     */
    private boolean directBack;

    private PbQhKCView mKCView;
    /**
     * Holds one slot per bottom tab. initViewPager fills each slot with a placeholder Object. The
     * first time a tab is shown, onPagerChange swaps that slot for the real view or fragment and
     * notifies the adapter.
     */
    private LinkedList<Object> viewList;
    private PbViewPager viewPager;
    private PbQhNewCCView mCCView;
    private PbQhSelfView mSelfView;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private WeakReference<Context> activityWeakReference;
    /**
     * Created on the first change-price click and reused after that. While it is showing, HQ
     * pushes are forwarded to it through onHQPush.
     */
    private PbGaidanWindow pbGaidanWindow;
    private PbQhMxView mMxView;
    private PbQhTrendLineView mTrendLineView;
    private PbQHTradeDealingsFragment dealingsFragment;
    private PbQHTradeEntrustFragment entrustFragment;
    private RotateAnimation animation;
    /**
     * Search adapter for the contract name box. OptionTextWatcher runs its filter, and
     * onSearchItemClick reads its results through mTradeOrderMgr.mSearchResultList.
     */
    private PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectorListener;

    /**
     * Tag of the bottom tab now shown, as used by the switch in onPagerChange (0, 1, 2, 3, 4, 5 or
     * 6). It is -1 before any tab has been shown. Push and reply handlers check it so that only
     * the visible tab's view is refreshed.
     */
    private int mViewType = -1;
    /**
     * Tab tag that onCreate picks from the page id. onResume applies it once when it is 0, 1, 2, 3
     * or 6, and then resets it to -1, so later resumes keep the user's tab.
     */
    public int mViewDefaultSwitcherIndex = -1;
    /**
     * Turns true only at the end of initView's wiring. Every updateHQView call receives it.
     */
    private boolean mIsViewReady = false;
    /**
     * True after onResume has finished. initView resets it, and so does onStop while the app is
     * still in the foreground. When it is set, updateAllView asks updateHQView for its true-flag
     * refresh.
     */
    private boolean mIsFirstOnResumed = false;

    /**
     * The only timer for mKMSL queries. startRequestKMSLTimer always cancels the previous timer
     * first, so at most one query is waiting at any time.
     */
    private Timer mTimerRequestKMSL = null; //开平仓查询委托定时器
    /**
     * Order reply timeout timer. Each resetWTTimer call replaces it.
     */
    public Timer mWTtimer=null;
    private int requestNum;

    /**
     * Holds the order state shared by every handler here: the current contract and its quote data,
     * the price mode, the FOK/FAK flags, the request codes, the position and order lists, and the
     * order records sent to the server.
     */
    TradeOrderManager mTradeOrderMgr;
    /**
     * Copy of the holder's tab list, taken in initViewPager. Its indexes match viewList and the
     * tab order, and each entry's tag decides which view onPagerChange builds.
     */
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    /**
     * Market price choices for the price keyboard. initShiJiaList rebuilds it each time the price
     * box opens the keyboard; it is empty for a null record or an SP contract.
     */
    private ArrayList<String> mArrayMarket;

    /**
     * Reused runnable that applies push 56005 after a 500 ms delay. Each new push cancels the
     * pending run first, so a burst of pushes produces a single refresh.
     */
    public UpdateDRWTRunnable drwtRunnable;

    /**
     * onAttach casts the host activity to this type, so the host must implement
     * PbOnHScrollListener. Horizontal scroll rows of the lists are registered with it.
     */
    public PbOnHScrollListener mListener;

    /**
     * A new instance is made for every change-price window. 6021, 6022 and 56005 replies drive its
     * cancel-then-reorder steps.
     */
    private PbGaijiaRequestUtils mGaiJiaUtils;

    /**
     * Set together with mIsFromHQDetail in onCreate. The first time the window gains focus,
     * showTempPop is called once and the flag is cleared.
     */
    private boolean isHqDetailFlag=false;
    //代表viewpager 所在的item
    private int mViewPagerSelectPosition=-1;
    //代表viewpager 所在item 的状态
    private int mViewPagerSelectState=-1 ;

    /**
     * Shared click handler for every key of the price and amount keyboards, chosen by view id.
     * Price edits usually set mSellWTPriceMode to -1, which marks the price as typed by hand, and
     * setChaoYiBtn also clears mbIsChaoYiUse. The quick price keys instead pick an index into
     * sKjbjTypesSH as the mode.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A digit is appended only when the box already holds a hand-typed price (mode -1 and
            // mbIsChaoYiUse off); otherwise the digit replaces the quote text shown. For example,
            // "35" in mode -1 plus key 7 gives "357", but in mode 1 the box becomes "7".
            if (v.getId() == R.id.btn_price_1 || v.getId() == R.id.btn_price_2
                    || v.getId() == R.id.btn_price_3
                    || v.getId() == R.id.btn_price_4
                    || v.getId() == R.id.btn_price_5
                    || v.getId() == R.id.btn_price_6
                    || v.getId() == R.id.btn_price_7
                    || v.getId() == R.id.btn_price_8
                    || v.getId() == R.id.btn_price_9
                    || v.getId() == R.id.btn_price_0) {//价格键盘输入
                String text = ((TextView) v).getText().toString();
                //拼接
                if (((viewHolder.getTradePrice().getText().length() != 0
                        && mTradeOrderMgr.mSellWTPriceMode == -1) && !mTradeOrderMgr.mbIsChaoYiUse)) {
                    if (text != null) {
                        String price = viewHolder.getTradePrice().getText().toString() + text;
                        viewHolder.getTradePrice().setText(price);
                    }
                } else {
                    viewHolder.getTradePrice().setText(text);
                }
                // Back to manual mode: setChaoYiBtn(-1) stores mode -1, clears mbIsChaoYiUse and
                // disables the ChaoYi key. The FOK/FAK keys and the list selection are then reset,
                // because a typed price no longer matches a list entry.
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                if (mPriceKeyboad != null) {
                    mPriceKeyboad.setFOKFAKEnabled(true);
                    mPriceKeyboad.setSJListAdapterSelectIndex(-1);
                }
                // The step buttons are enabled because the box now holds a number that
                // getPriceByStep can work from.
                viewHolder.getAddPriceBtn().setEnabled(true);
                viewHolder.getReducePriceBtn().setEnabled(true);

                //去除大边时的确认键
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_count_1
                    || v.getId() == R.id.btn_count_2
                    || v.getId() == R.id.btn_count_3
                    || v.getId() == R.id.btn_count_4
                    || v.getId() == R.id.btn_count_5
                    || v.getId() == R.id.btn_count_6
                    || v.getId() == R.id.btn_count_7
                    || v.getId() == R.id.btn_count_8
                    || v.getId() == R.id.btn_count_9
                    || v.getId() == R.id.btn_count_0
                    || v.getId() == R.id.btn_count_00) {//数量键盘的输入
                String countText = ((TextView) v).getText().toString();
                //拼接
                String mTradeCount = viewHolder.getTradeAmount().getText().toString();
                // The first digit starts a new number when the box still shows the preset amount
                // (mbInitInputAmount, set when the keyboard opened) or a text StringToInt reads as
                // 0. For example, opening on "5" and pressing 3 gives "3", and pressing 3 again
                // gives "33".
                if (mTradeOrderMgr.mbInitInputAmount || (PbSTD.StringToInt(mTradeCount) == 0)) {
                    mTradeCount = "";
                    mTradeOrderMgr.mbInitInputAmount = false;
                }
                String buffer = mTradeCount + countText;
                viewHolder.getTradeAmount().setText(buffer);
            } else if (v.getId() == R.id.btn_price_point) {//小数点
                String text = ((TextView) v).getText().toString();
                // Same append-or-replace rule as the digit keys, so a point typed over a quote
                // gives "." alone and the user continues from there.
                if (((viewHolder.getTradePrice().getText().length() != 0
                        && mTradeOrderMgr.mSellWTPriceMode == -1) && !mTradeOrderMgr.mbIsChaoYiUse)) {
                    if (text != null) {
                        String price = viewHolder.getTradePrice().getText().toString() + text;
                        viewHolder.getTradePrice().setText(price);
                    }
                } else {
                    viewHolder.getTradePrice().setText(text);
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_del) {//价格回删
                // A quote or ChaoYi price shown in the box cannot be edited one character at a
                // time, so delete clears it entirely. A typed price loses its last character, and
                // an empty box stays empty.
                if (mTradeOrderMgr.mSellWTPriceMode != -1 || mTradeOrderMgr.mbIsChaoYiUse) {
                    viewHolder.getTradePrice().setText("");
                } else {//减掉字符长度
                    if (viewHolder.getTradePrice().getText().length() > 0) {
                        String text = viewHolder.getTradePrice().getText().toString();
                        text = text.substring(0, text.length() - 1);
                        viewHolder.getTradePrice().setText(text);
                    }
                }
                setChaoYiBtn(-1);
                mTradeOrderMgr.mSellWTPriceMode = -1;

                //去除大边时的确认键
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_count_del) {//数量回删
                // Deleting counts as editing, so the next digit is appended instead of replacing
                // the whole amount.
                mTradeOrderMgr.mbInitInputAmount = false;
                if (viewHolder.getTradeAmount().getText().length() > 0) {
                    String amountText = viewHolder.getTradeAmount().getText().toString();
                    amountText = amountText.substring(0, amountText.length() - 1);
                    viewHolder.getTradeAmount().setText(amountText);
                }
            } else if (v.getId() == R.id.btn_price_wc) {//完成
                // Dismissing fires the listener set in initCodeKeyBoard, which reopens the
                // throttle and refreshes the mKMSL query for the price just entered.
                mPriceKeyboad.dismiss();
            } else if (v.getId() == R.id.btn_count_wc) {//完成
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (v.getId() == R.id.btn_count_first) {
                mTradeOrderMgr.mbInitInputAmount = false;
                // The four preset keys ask the keyboard for a count from its key id and the mKMSL
                // array, and the result replaces the amount box text.
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_first, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_count_second) {
                mTradeOrderMgr.mbInitInputAmount = false;
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_second, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_count_third) {
                mTradeOrderMgr.mbInitInputAmount = false;
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_third, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_count_fourth) {
                mTradeOrderMgr.mbInitInputAmount = false;
                String value = String.valueOf(mAmountKeyboad.getKeyboardOrderCount(R.id.btn_count_fourth, mTradeOrderMgr.mKMSL));
                viewHolder.getTradeAmount().setText(value);
            } else if (v.getId() == R.id.btn_price_duishoujia) {//对手价
                // The three quick price keys choose indexes 0, 1 and 2 of sKjbjTypesSH.
                // setChaoYiBtn stores the index as the mode and enables the ChaoYi key, and then
                // setPriceEditContent shows that price type.
                setChaoYiBtn(0);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(),
                        mPriceKeyboad, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_zuixinjia) {//最新价
                setChaoYiBtn(1);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(),
                        mPriceKeyboad, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_guadanjia) {//挂单价
                setChaoYiBtn(2);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(),
                        mPriceKeyboad, viewHolder);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_chaojia) {//超价
                // Only acts while the keyboard reports the ChaoYi key as enabled, which
                // setChaoYiBtn allows for modes 0 to 2. The current mode's price type is applied
                // again with mbIsChaoYiUse now true.
                if (mPriceKeyboad.getChaoYiEnable()) {
                    if (!mTradeOrderMgr.mbIsChaoYiUse) {
                        mTradeOrderMgr.mbIsChaoYiUse = true;
                    }
                    String key = PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode];
                    mTradeOrderMgr.setPriceEditContent(key, viewHolder.getTradePrice(),
                            mPriceKeyboad, viewHolder);
                    viewHolder.updateOrderPriceBtn(false);
                }
            } else if (v.getId() == R.id.pb_key_fok) {// FOK
                // FOK and FAK are toggles that exclude each other. Turning one on turns the other
                // off and redraws both; turning one off leaves the other unchanged.
                if (mTradeOrderMgr.mbFok) {
                    mTradeOrderMgr.mbFok = false;
                } else {
                    mTradeOrderMgr.mbFok = true;
                    mTradeOrderMgr.mbFak = false;
                    viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
                }
                viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
            } else if (v.getId() == R.id.pb_key_fak) {// FAK
                if (mTradeOrderMgr.mbFak) {
                    mTradeOrderMgr.mbFak = false;
                } else {
                    mTradeOrderMgr.mbFak = true;
                    mTradeOrderMgr.mbFok = false;
                    viewHolder.showFOK(mTradeOrderMgr.mbFok,mPriceKeyboad);
                }
                viewHolder.showFAK(mTradeOrderMgr.mbFak,mPriceKeyboad);
            } else if (v.getId() == R.id.pb_price_next_setting) {//完成并设价格
                mPriceKeyboad.dismiss();
            } else if (v.getId() == R.id.pb_next_setting) {//完成并设数量
                mTradeOrderMgr.mbInitInputAmount = false;
                mAmountKeyboad.dismiss();
            } else if (v.getId() == R.id.btn_count_jia) {//数量加
                mTradeOrderMgr.mbInitInputAmount = false;
                // With no quote data loaded, the step buttons do nothing.
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String amountCheckText = viewHolder.getTradeAmount().getText().toString();
                if (amountCheckText.length() > 0) {
                    int number;
                    try {
                        // The amount text may be a decimal such as "2.0". parseInt fails on it, so
                        // the value is cut to an int through parseDouble.
                        number = Integer.parseInt(amountCheckText);
                    } catch (Exception e1) {
                        number = (int) Double.parseDouble(amountCheckText);
                    }
                    // For example, "3" with mAmountChangeNum 2 becomes "5".
                    number += mTradeOrderMgr.mAmountChangeNum;
                    viewHolder.getTradeAmount().setText(String.valueOf(number));
                }
            } else if (v.getId() == R.id.btn_price_jia) {//价格加
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String priceText;
                // A typed price is stepped from the box text. When the box shows a quote label
                // instead, the step starts from getPriceEditContent('1', true), and an empty
                // result stops with a toast.
                if (mTradeOrderMgr.mSellWTPriceMode == -1
                        && !mTradeOrderMgr.mbIsChaoYiUse) {
                    priceText = viewHolder.getTradePrice().getText().toString();
                } else {
                    priceText = viewHolder.getPriceEditContent('1', true);
                    if (priceText.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Steps the price up by mMinPriceStep with mPriceDotLen decimals. The result
                // counts as typed, so the mode becomes -1 and the ChaoYi state is cleared.
                priceText = PbViewTools.getPriceByStep(priceText,
                        mTradeOrderMgr.mMinPriceStep, true, mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(priceText);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_price_jian) {//价格减
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String priceText;
                // Same as price plus, but the quote label is resolved with
                // getPriceEditContent('0', false) and the step goes down.
                if (mTradeOrderMgr.mSellWTPriceMode == -1
                        && !mTradeOrderMgr.mbIsChaoYiUse) {
                    priceText = viewHolder.getTradePrice().getText().toString();
                } else {
                    priceText = viewHolder.getPriceEditContent('0', false);
                    if (priceText.isEmpty()) {
                        Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceText = PbViewTools.getPriceByStep(priceText,
                        mTradeOrderMgr.mMinPriceStep, false, mTradeOrderMgr.mPriceDotLen);
                viewHolder.getTradePrice().setText(priceText);
                mTradeOrderMgr.mSellWTPriceMode = -1;
                setChaoYiBtn(-1);
                viewHolder.updateOrderPriceBtn(false);
            } else if (v.getId() == R.id.btn_count_jian) {//数量减
                mTradeOrderMgr.mbInitInputAmount = false;
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                String amountCheckText = viewHolder.getTradeAmount().getText().toString();
                if (amountCheckText.length() > 0) {
                    int number;
                    try {
                        number = Integer.parseInt(amountCheckText);
                    } catch (Exception e1) {
                        number = (int) Double.parseDouble(amountCheckText);
                    }
                    // A negative amount is reset to "0" without stepping. Otherwise the result is
                    // floored at 0; for example, "1" minus a step of 2 gives "0".
                    if (number < 0) {
                        viewHolder.getTradeAmount().setText("0");
                        return;
                    }
                    number -= mTradeOrderMgr.mAmountChangeNum;
                    if (number >= 0) {
                        viewHolder.getTradeAmount().setText(String.valueOf(number));
                    } else {
                        viewHolder.getTradeAmount().setText("0");
                    }
                }
            } else if (v.getId() == R.id.pb_key_sj) {
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), false);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), true);
                mPriceKeyboad.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_SJ);
                mPriceKeyboad.upateKeyboardView();
                ArrayList<String> datalist = mPriceKeyboad.getSjDataList();
                // Switches the keyboard to its market price list. With exactly one entry there is
                // nothing to choose, so entry 0 is applied at once and the keyboard closes. An
                // empty entry falls back to the saved default mode and ChaoYi flag.
                if (datalist != null && datalist.size() == 1) {
                    String tradePriceContent = mTradeOrderMgr.getMCurrentKJBJContent(0);
                    // Keeps the current mode but clears mbIsChaoYiUse, and sets the ChaoYi key to
                    // match the mode.
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                    if (tradePriceContent.isEmpty()) {
                        //价格为空时取设置中的默认下单模式
                        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        mTradeOrderMgr.setPriceEditContent(
                                PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                                viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                    } else {
                        mTradeOrderMgr.setPriceEditContent(tradePriceContent, viewHolder.getTradePrice(),
                                mPriceKeyboad, viewHolder);
                        // mSJPrice remembers the chosen market price text. requestWTClick puts it
                        // in place of the literal text 市价 when that is what the holder reports.
                        mTradeOrderMgr.mSJPrice = tradePriceContent;
                    }
                    viewHolder.updateOrderPriceBtn(false);
                    mPriceKeyboad.dismiss();
                } else {
                    setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
                }
            } else if (v.getId() == R.id.pb_key_xj) {
                // Back to limit entry. Only the keyboard layout changes here; the price box and
                // the mode stay as they were.
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), true);
                mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), false);
                mPriceKeyboad.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_XJ);
                mPriceKeyboad.upateKeyboardView();
            } else if (v.getId() == R.id.btn_price_zhengfu) {//切换价格正负号
                if (mTradeOrderMgr.mOptionData == null) {
                    return;
                }
                // Only a hand-typed price (mode -1) can change sign.
                if (mTradeOrderMgr.mSellWTPriceMode != -1) {
                    return;
                }
                String fuhao = "";
                String priceText = viewHolder.getTradePrice().getText().toString();
                // An empty box starts a negative number as "-". "-12" becomes "12", "12" becomes
                // "-12", and a lone "-" becomes "" because fuhao stays empty.
                if (TextUtils.isEmpty(priceText)) {
                    fuhao = "-";
                } else {
                    int indexFuHao = priceText.indexOf("-");
                    int length = priceText.length();
                    if (priceText.startsWith("-")) {
                        if (length > 1) {
                            if (indexFuHao >= 0 && indexFuHao + 1 < length) {
                                fuhao = priceText.substring(indexFuHao + 1);
                            } else {
                                fuhao = priceText;
                            }
                        }
                    } else {
                        fuhao = "-" + priceText;
                    }
                }
                viewHolder.getTradePrice().setText(fuhao);
                viewHolder.updateOrderPriceBtn(false);
            }
        }
    };
    /**
     * Throttle flag for refreshKMSLAmount. It is set when a query is scheduled and cleared 5 s
     * later or by recoverKMSLRequest, which lets the next refresh through at once.
     */
    private boolean bNeedDelayReqCanOpenNum = false;
    /**
     * Public flag read by updateAllData. When it and the auto-tab setting are both true,
     * updateAllData switches to tab 6 once and then clears it.
     */
    public boolean bStartFastSearch = false;
	/**
	 * Read again from settings on each onResume through initSettingConstants; it defaults to true.
	 */
	public boolean float_tips = true;
    /**
     * Built on first use by showConfirmDlg. If it is already showing, a new error only replaces
     * its message.
     */
    private PbAlertDialog mPbAlertDialog = null;

    /**
     * 改单窗口的确认监听器
     **/
    public PbGaidanWindow.GaidunConfirmInterface gaidanConfirmListener = new PbGaidanWindow.GaidunConfirmInterface()
    {
        // Confirm starts the change-price flow by cancelling the original order with requestWTCD.
        // The JSON, the new price and the mode are stored right after, so the reorder can follow
        // once the 6022 reply and the 56005 push have been handled.
        @Override
        public void onConfirm(JSONObject jsonObject, String wtprice, int wtmode)
        {
            // A failed link check returns before the window is dismissed, so the window stays open
            // for another try.
            if(mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()){
                return;
            }
            mGaiJiaUtils.requestWTCD(jsonObject);
            mGaiJiaUtils.setJsonObject(jsonObject);
            mGaiJiaUtils.setWTPriceAndMode(wtprice, wtmode);

            if(pbGaidanWindow != null){
                pbGaidanWindow.dismissWindow();
            }

        }

        @Override
        public void onCancel()
        {
        }
    };

    /**
     * 价格键盘中市价列表的单击事件
     */
    private AdapterView.OnItemClickListener clickListener 	= new AdapterView.OnItemClickListener() {
        // Applies the tapped market price row. getMCurrentKJBJContent(position) gives its text,
        // and an empty text falls back to the saved default mode and ChaoYi flag. The row is then
        // marked selected and the keyboard closes, which also triggers the mKMSL refresh in the
        // dismiss listener.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {

            String price = mTradeOrderMgr.getMCurrentKJBJContent(position);
            setChaoYiBtn(-1);

            if (price.isEmpty()) {
                mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                        viewHolder.getTradePrice(),
                        mPriceKeyboad,
                        viewHolder);
            }else {
                mTradeOrderMgr.setPriceEditContent(price,
                        viewHolder.getTradePrice(),
                        mPriceKeyboad,
                        viewHolder);
                mTradeOrderMgr.mSJPrice = price;
            }
            mPriceKeyboad.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            mPriceKeyboad.dismiss();

        }
    };

    private void initSettingConstants()
    {
		// Read again on every resume, so a changed setting takes effect without recreating the
		// fragment.
		float_tips = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_JYHB_FDTS_Set_QH",true);
    }

    private void initViewPager()
    {

        // Rebuilds the bottom pager from the holder's current tab list. Each tab starts with a
        // placeholder Object that onPagerChange swaps for the real content later. Tabs and pages
        // are linked both ways, and old listeners are cleared first, so a rebuild after
        // resetBottomView does not stack handlers.
        PbLog.d("BottomView", "initViewPager init");

        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        pagerAdapter = new PbTradeOrderPagerAdapter(PbNewTradeOrderFragment.this);

        bottomTextList = new ArrayList<>();
        bottomTextList.addAll(viewHolder.getBottomTextList());

        viewList = new LinkedList<>();
        for (int i = 0; i < bottomTextList.size(); i++) {
            viewList.add(new Object());
        }
        pagerAdapter.setViewList(viewList);
        pagerAdapter.setTagList(bottomTextList);
        viewPager.setAdapter(pagerAdapter);

        if (viewList.size() > 0) {
            // Every page stays attached (limit = count - 1), so a tab's view survives switching
            // away; with 5 tabs the limit is 4.
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(viewList.size() - 1);
        }

        final PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTextList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tab_text);
                textView.setText(bottomTextList.get(i).name);
                // Only the first tab starts styled as selected, matching setCurrentItem(0) above.
                if (i == 0) {
                    tabLayout.procTabCustomViewChange(view,true);
                } else {
                    tabLayout.procTabCustomViewChange(view,false);
                }
                tabLayout.addTab(tab);
            }
        }

        // The arrows show which way the tab strip can still scroll.
        tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
            @Override
            public void onScrollToRightEdge() {
                viewHolder.showArrow(true, false);
            }

            @Override
            public void onScrollToMiddle() {
                viewHolder.showArrow(true, true);
            }

            @Override
            public void onScrollToLeftEdge() {
                viewHolder.showArrow(false, true);
            }
        });

        tabSelectorListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Cleared before adding, so each rebuild leaves exactly one selection listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectorListener);

        viewPager.clearOnPageChangeListeners();
        TabLayout.TabLayoutOnPageChangeListener tabOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        // onPagerChange runs once for each page the pager settles on. A selection while idle, or
        // before any scroll state has arrived (-1), is handled at once. During a swipe the
        // position is kept and handled when the state returns to idle. Both paths reset the pair
        // to -1 so the same page is not handled twice.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                PbLog.d("BottomView", "联动：onPageSelected：position=" + position);
                mViewPagerSelectPosition = position;
                if (mViewPagerSelectState == -1 ||
                        mViewPagerSelectState == ViewPager.SCROLL_STATE_IDLE) {
                    PbTradeBottomTagUtils.BottomTag bottomTag = bottomTextList.get(position);
                    onPagerChange(position, bottomTag.tag);
                    mViewPagerSelectPosition = -1;
                    mViewPagerSelectState = -1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PbLog.d("BottomView","onPageScrollStateChanged=" + state);
                mViewPagerSelectState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE &&
                        mViewPagerSelectPosition >= 0 && mViewPagerSelectPosition < bottomTextList.size()) {
                    PbTradeBottomTagUtils.BottomTag bottomTag = bottomTextList.get(mViewPagerSelectPosition);
                    onPagerChange(mViewPagerSelectPosition, bottomTag.tag);
                    mViewPagerSelectPosition = -1;
                    mViewPagerSelectState = -1;
                }
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tab sync listener is added after the local one; both get every page event.
        viewPager.addOnPageChangeListener(tabOnPageChangeListener);
    }

    private void initCodeKeyBoard()
    {
        // Connects the price and amount boxes to the custom keyboards. Each keyboard opens on the
        // ACTION_UP of a touch (see onPriceBoxTouch and onAmountBoxTouch). The price keyboard is
        // built only once, and closing it restarts the mKMSL query.
        final EditText priceEdit = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));

        if (mPriceKeyboad == null) {
            // mArrayMarket is passed as it is at this point; initShiJiaList gives the keyboard a
            // fresh list each time it opens.
            mPriceKeyboad = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick, viewHolder.getTradePrice(), true, mArrayMarket);
        }

        mPriceKeyboad.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the keyboard clears the throttle first, so refreshKMSLAmount always
                // schedules a new query for the price just entered.
                recoverKMSLRequest();
                refreshKMSLAmount();
            }
        });

        mPriceKeyboad.setSJListViewItemClick(clickListener);

        viewHolder.getTradePrice().setOnTouchListener((v, event) -> {
            //修改edit的输入光标属性
            priceEdit.requestFocus();
            // Focus and editability are forced on each touch, because onPriceBoxTouch switches the
            // input type to TYPE_NULL when the keyboard opens.
            priceEdit.setFocusableInTouchMode(true);

            priceEdit.setEnabled(true);
            priceEdit.setFocusable(true) ;

            // With the open-position radio checked, the throttle is cleared early so the refresh
            // at dismiss is not skipped.
            if (((android.widget.RadioButton) viewHolder.findViewById(R.id.rb_open_pos)).isChecked()) {
                recoverKMSLRequest();
            }

            // The custom price keyboard opens on the touch's ACTION_UP.
            return onPriceBoxTouch(priceEdit, v, event);
        });

        //数量框的焦点点击事件;
        EditText amountEdit = viewHolder.getTradeAmount();
        // The same cursor-to-end watcher as the price box.
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));

        amountEdit.setOnTouchListener((v, event) -> {

            //修改edit的输入光标属性
            amountEdit.requestFocus();
            amountEdit.setFocusableInTouchMode(true);

            // Whatever onAmountBoxTouch returns is passed on: true consumes the touch when no
            // contract is loaded, and false lets the EditText handle it.
            return onAmountBoxTouch(amountEdit, v, event);
        });

    }

    /**
     * 初始化市价列表
     */
    private void initShiJiaList(PbStockRecord codeInfo)
    {
        // The keyboard's limit/market selection is reset before the list is replaced.
        mPriceKeyboad.resetXianJia();

        // SP contracts and a null record get an empty list, so the market list shows no entries
        // for them.
        if (codeInfo == null || PbDataTools.isSPContract(codeInfo.ContractID)) {
            mArrayMarket = new ArrayList<>();
        } else {
            mArrayMarket = mTradeOrderMgr.getMarket(codeInfo.MarketID, mTradeOrderMgr.getTradeMarketCode());
        }
        mPriceKeyboad.updateSJListView(mArrayMarket);
    }

    /**
     * Keeps the cursor at the end of the box after every change, so keyboard input always appears
     * at the end of the text.
     */
    public static class TradeTextWatcher implements TextWatcher {

        private EditText editText;

        public TradeTextWatcher(EditText editText, TextView switchMode) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int textLength = editText.getText().length();
            // setSelection does not change the text, so calling it from afterTextChanged does not
            // trigger the watcher again.
            editText.setSelection(textLength);
        }
    }


    //主要针对合约切换;
    private boolean isContractChanged(PbCodeInfo codeInfo)
    {
        // Compares a new contract with the global current option. A null or id-less new contract,
        // or no current option, counts as changed, and so does the same ContractID in another
        // MarketID. Callers must call this before setCurrentOption, or the contract would be
        // compared with itself.
        if (codeInfo == null
            || codeInfo.ContractID == null) {
            return true;
        }

        PbCodeInfo mCurrentOption = PbGlobalData.getInstance().getCurrentOption();
        if((mCurrentOption == null)
                || (mCurrentOption.ContractID == null)
                || (!mCurrentOption.ContractID.equals(codeInfo.ContractID))
                || (mCurrentOption.MarketID != codeInfo.MarketID)) {
            return true;
        }

        return false;
    }

    private void clearTrendView() {
        // Both trend arrays are emptied before the view is told, so it redraws blank rather than
        // with the old contract's data.
        mTradeOrderMgr.mTrendDataArray.clear();
        mTradeOrderMgr.mTrendStockDataArray.clear();
        if (mTrendLineView != null) {
            mTrendLineView.onStockChange();
            mTrendLineView.updateAllView();
        }
    }

    private void clearDetailView() {
        // Clears the raw deal list and the shown list, then redraws the detail view if it exists.
        mTradeOrderMgr.mDealDataArray.clear();
        mTradeOrderMgr.mCJDataArray.clear();
        if (mMxView != null) {
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);
        }
    }

    //清除定时器;
    private void cleanTimer()
    {
        // Called from onDestroy; it cancels and drops the order reply timer and the cancel timer.
        if (mWTtimer != null) {
            mWTtimer.cancel();
            mWTtimer = null;
        }

        if (mWTCDTimer != null) {
            mWTCDTimer.cancel();
            mWTCDTimer = null;
        }
    }

    //查找是否有条件单；
    private void checkRedSpot(String message)
    {
        // Counts the cancellable order list and hands the number to the UI as
        // MSG_ADAPTER_CDLIST_RED_SPOT, which onOtherMsgReceived turns into showRedSpot. A null
        // list sends 0, which hides the spot. With no handler or trade data nothing is sent.
        if (mBaseHandler == null || (PbJYDataManager.getInstance().getCurrentTradeData() == null)) {
            return;
        }
        Message newmsg = mBaseHandler.obtainMessage();
        newmsg.what = PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT;
        ArrayList cdarray = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (cdarray != null) {
            newmsg.arg1  = cdarray.size();
        }else {
            newmsg.arg1 = 0;
        }
        mBaseHandler.sendMessage(newmsg);
        PbLog.d("RED SPOT"," send message. info:" + message + "  cd list size:"+newmsg.arg1);
    }

    //快捷键模式下取默认下单数量；
    private String getAmoutIn3KeyMode(String codeInfo,boolean bWudaiJudge,String amoutnull){
        // The default order count comes from the settings helper. Only when getKeyMode() is 1 does
        // a non-empty available count (amoutnull) replace it. For example, a default of 1 and an
        // available count of "5" give "5" in key mode 1 and "1" otherwise.
        int totalamount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(codeInfo,bWudaiJudge);
        String qhItemAmount =  String.valueOf(totalamount);
        if (mTradeOrderMgr.getKeyMode() == 1) {
            qhItemAmount = TextUtils.isEmpty(amoutnull) ? qhItemAmount : amoutnull;
        }
        return qhItemAmount;
    }

    private boolean isTaoBaoOpen() {//期货套保确认开关；
        // Off by default. When it is on, onPositionDataChange keeps the position's own flag as
        // mTbbz.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
    }

    //生成委托操作日志；
    private String createWTOperationLog(final int functionId, boolean bClickKeyBoard) {
        return PbTradeViewLog.createWTOperationLog(functionId, bClickKeyBoard, viewHolder.getBuyButText(), viewHolder.getSellButText(), viewHolder.getPingButText());
    }

    //生成持仓列表全平日志；
    private String createPositionListQuanPingLog(final String price) {
        return PbTradeViewLog.createPositionListQuanPingLog(getContractName(), price, mTradeOrderMgr.mTradeRecordQBPC);
    }

    private String getContractName() {
        // Empty text when no contract is loaded, so log lines never contain null.
        if (mTradeOrderMgr.mOptionData != null) {
            return mTradeOrderMgr.mOptionData.ContractName;
        }
        return "";
    }

    //日志价格追加FOK/FAK标记；
    private String getLogPriceWithFOKFAK(String price) {
        // FOK wins if both flags were set; for example, "3500" becomes "3500FOK". The keyboard
        // toggles keep at most one of them set.
        if (mTradeOrderMgr.mbFok) {
            price = price + "FOK";
        } else if (mTradeOrderMgr.mbFak) {
            price = price + "FAK";
        }
        return price;
    }


    private String getTradeCode() {
        return mTradeOrderMgr.getTradeStockCode();
    }

    private PbStockRecord getStockRecord() {
        // Returns the loaded quote record, or null when none is loaded.
        if (mTradeOrderMgr.mOptionData != null) {
            return mTradeOrderMgr.mOptionData;
        }
        return null;
    }

    private String appendAutoTaobString() {
        return appendTaobaoString(mTradeOrderMgr.mTbbz);
    }

    private String appendTaobaoString(String tbbz) {
        // Only flag values '2' and '3' add a label. '1', an empty value and any other value add
        // nothing.
        if (TextUtils.isEmpty(tbbz)) {
            return "";
        } else if (tbbz.equals(String.valueOf('2'))) {
            return " [套利]";
        } else if(tbbz.equals(String.valueOf('3'))) {
            return " [保值]";
        }
        return "";
    }

    private void checkDrawerConditionBtnState(){
        DrawerLayout drawer = viewHolder.getDrawer();

        // Only touches the drawer menu while the end drawer is open.
        if (drawer != null) {
            final boolean isDrawerOpen = drawer.isDrawerOpen(Gravity.END);

            if (isDrawerOpen) {
                viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
            }
        }
    }


    //投机单按设置获取开仓止损止盈
    private PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(boolean zszyZS,boolean isOpenZSZY) {
        // Returns null unless the first flag is true. Callers pass whether mTbbz is '1', so only
        // those orders can carry preset values. A null result lets requestWTClick skip the confirm
        // dialog when confirmation is turned off.
        if (zszyZS) {
            return PbOpenZSHelper.getInstance().getSettingOpenZSZY(isOpenZSZY,
                    getStockRecord(),
                    getTradeCode(),
                    getMinPriceStep());
        }
        return null;
    }

    private String getMinPriceStep() {
        return String.valueOf(mTradeOrderMgr.mMinPriceStep);
    }

    private int getPopupWindowHeight(PopupWindow popupWindow) {
        // 注意View调用measure时所需要的参数
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        popupWindow.getContentView().measure(w, h);
        return popupWindow.getContentView().getMeasuredHeight();
    }

    // 价格输入框触摸监听
    private boolean onPriceBoxTouch(EditText editView, View v, MotionEvent event) {
        // Returning true swallows the touch, so the box cannot be edited without a contract or
        // while mTASState is 2. On ACTION_UP it blocks the system keyboard, refreshes the market
        // list and opens the custom keyboard at the bottom of the parent layout. Other actions
        // return false, so the EditText still gets focus and cursor handling.
        if (mTradeOrderMgr.mOptionData == null || mTradeOrderMgr.mTASState == 2) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // TYPE_NULL keeps the soft keyboard from opening; text is entered only through
            // itemsOnClick.
            editView.setInputType(InputType.TYPE_NULL);
            editView.setHorizontallyScrolling(false);
            editView.setMaxLines(5);//设置大一点
            PbTradeDetailUtils.hideSoftInputMethod(editView, mActivity);

            mPriceKeyboad.ResetKeyboard(editView);
            // fresh qh codelist items price
            initShiJiaList(mTradeOrderMgr.mOptionData);
            mPriceKeyboad.upateKeyboardView();
            // 超价按钮是否显示
            boolean bIsChaoYiUse = false;
            // FOK and FAK are allowed for modes -1 through 4 and turned off for any other mode.
            if ((mTradeOrderMgr.mSellWTPriceMode != -1) && (mTradeOrderMgr.mSellWTPriceMode != 0)
                    && (mTradeOrderMgr.mSellWTPriceMode != 1)
                    && (mTradeOrderMgr.mSellWTPriceMode != 2)
                    && (mTradeOrderMgr.mSellWTPriceMode != 3)
                    && (mTradeOrderMgr.mSellWTPriceMode != 4)) {
                mPriceKeyboad.setFOKFAKEnabled(false);
            } else
                mPriceKeyboad.setFOKFAKEnabled(true);

            // setChaoYiBtn clears mbIsChaoYiUse, so the flag is saved before the call and restored
            // after it. While the flag is on, the ChaoYi key is shown disabled.
            if (mTradeOrderMgr.mSellWTPriceMode >= 0 && mTradeOrderMgr.mSellWTPriceMode <= 2) {
               bIsChaoYiUse = mTradeOrderMgr.mbIsChaoYiUse;
               setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
               mTradeOrderMgr.mbIsChaoYiUse = bIsChaoYiUse ;
                if(bIsChaoYiUse)
                {
                    if(mPriceKeyboad!=null)
                    {
                        mPriceKeyboad.setChaoYiEnable(false);
                    }
                }else{
                    if(mPriceKeyboad!=null)
                    {
                        mPriceKeyboad.setChaoYiEnable(true);
                    }
                }
            }

            mPriceKeyboad.setOutsideTouchable(true);
            // Not focusable, so the edit box underneath keeps the input focus.
            mPriceKeyboad.setFocusable(false);
            mPriceKeyboad.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        }
        return false;
    }
    private boolean onAmountBoxTouch(EditText editView, View v, MotionEvent event) {
        // No contract loaded: the touch is swallowed and the keyboard stays closed.
        if (mTradeOrderMgr.mOptionData == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            editView.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(editView, mActivity);
            // The amount keyboard is built on the first tap and reset with the current box and
            // asset mode afterwards.
            if (mAmountKeyboad == null) {
                mAmountKeyboad = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, editView);
            }
            else {
                mAmountKeyboad.ResetKeyboard(editView,viewHolder.getCountKeyboardAssetsModeEnable());
            }
            mAmountKeyboad.setOutsideTouchable(true);
            mAmountKeyboad.setFocusable(false);
            mAmountKeyboad.showAtLocation((View) viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER, 0, 0);

            // Marks the box as showing a preset, so the first digit typed replaces it (see the
            // amount digit branch).
            mTradeOrderMgr.mbInitInputAmount = true;
        }
        return false;
    }

    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Threshold 100 works as a lock in this class: OptionTextWatcher filters only while the
        // threshold is below 100. Setting it before processSearchResult writes the chosen name
        // keeps that write from reopening the search list.
        if (mTradeOrderMgr.mSearchResultList.size() > 0) {
            getViewHolder().getContractName().setThreshold(100);
            processSearchResult(mTradeOrderMgr.getSearchResult(position));
        }
    }

    private void onZszyTjdBroadcast(Context context, Intent intent) {
        // Both condition lists are queried again after the bind_complete broadcast.
        requestZSZY();
        requestTJD();
    }

    private void handleAllHQDataReturn(int serviceId, int funcNo) {
        // Receives the function number as serviceId (see onHQDataAllReturn). Function 103 only
        // logs. Function 10 recalculates a market value over mQQCCList and writes it and a derived
        // total into the first row of the money record, then refreshes the fund view.
        if(103 == serviceId){
            PbLog.d("QuickTrade","onHQDataAllReturn. reqNO:"+ funcNo + " funcNO:"+serviceId);
        }
        else if(10 == serviceId){
            PbLog.d("onHQDataAllReturn reqNO:"+ funcNo + " funcNO:"+serviceId);
            if(null==mTradeOrderMgr){
                return;
            }
            if(null==mTradeOrderMgr.mQQCCList){
                return;
            }
            if(mTradeOrderMgr.mQQCCList.size()>0) {

                double dQQSZ = 0;
                // Each position adds price × getMSSL() × held count when getMMBZ() is true and
                // subtracts it otherwise; positions without HQ data are skipped. For example,
                // price 2.5, getMSSL 10000 and count 2 give 50000.
                for (int count = 0; count < mTradeOrderMgr.mQQCCList.size(); count++) {
                    //持仓总市值实时计算：合约乘数*持仓数量*现价 的和
                    PbFutureOption optionInfo = mTradeOrderMgr.mQQCCList.get(count);
                    if(null==optionInfo){
                        continue;
                    }
                    if (optionInfo.getMMBZ()) {
                        PbStockRecord quoteInfo = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(quoteInfo, optionInfo.getHqMarket(), optionInfo.getHqCode(), optionInfo.getGroupFlag())) {
                            double dCulTemp = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, quoteInfo)) * optionInfo.getMSSL() * PbSTD.StringToInt(optionInfo.getCcNum().toString());
                            dQQSZ += dCulTemp;
                        }
                    } else {
                        PbStockRecord quoteInfo = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(quoteInfo, optionInfo.getHqMarket(), optionInfo.getHqCode(), optionInfo.getGroupFlag())) {
                            double dCulTemp = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, quoteInfo)) * optionInfo.getMSSL() * PbSTD.StringToInt(optionInfo.getCcNum().toString());
                            dQQSZ -= dCulTemp;
                        }
                    }
                }
                BigDecimal decimalQQSZ = new BigDecimal(dQQSZ);

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (null != tradeData) {
                    JSONObject object = tradeData.GetMoney();
                    if (null != object) {
                        JSONArray dataArray = (JSONArray) object.get("data");
                        if (null != dataArray) {
                            if (dataArray.size() > 0) {
                                JSONObject moneyObj = (JSONObject) dataArray.get(0);
                                if (null != moneyObj) {
                                    moneyObj.put(PbSTEPDefine.STEP_BD_QQSZ, decimalQQSZ.toPlainString());
                                    //更新股市权益 SZQY（1109） = QQSZ（1108）+ 资金余额（7129）
                                    String zjye = moneyObj.getAsString(PbSTEPDefine.STEP_QHQY);
                                    // An absent or empty field 7129 counts as 0. For example, with
                                    // QQSZ -2000 and 7129 = "50000", 1109 becomes "48000".
                                    String szqy = decimalQQSZ.add(TextUtils.isEmpty(zjye) ? BigDecimal.ZERO : new BigDecimal(zjye)).toPlainString();
                                    moneyObj.put(PbSTEPDefine.STEP_BD_SZQY, szqy);
                                    PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + szqy);
                                }
                            }
                        }
                    }
                    // The money object is written back whether or not a row was updated.
                    tradeData.SetMoney(object);
                }

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(true);
            }
        }
    }

    private void handleHQDataPushed(int nMsgType) {
        // Only push type 17 does anything. It clears the current contract's prices, detail and
        // trend data and redraws the visible list tab from scratch. Positions are redrawn only
        // when the connect state is 1709, the same value startRequestKMSLTimer requires.
        boolean updateUI = (nMsgType == 17);
        if (updateUI) {
            viewHolder.clearPrices();
            clearDetailView();
            clearTrendView();
            // 更新自选列表和持仓列表的推送数据
            if (mViewType == 4) {
                // 自选
                if (mSelfView != null) {
                    mSelfView.updateData(null,false);
                }
            } else if (mViewType == 0) {
                // 持仓
                PbTradeData currentJyData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (null!=currentJyData) {
                    if (currentJyData.mCurrentConnectState == 1709) {
                        updatePositionPush(null);
                    }
                }
            }
            if (pbGaidanWindow != null && pbGaidanWindow.isShowing()){
                pbGaidanWindow.onHQPush();
            }
        }
    }

    private void handleHQQuotationPushed(ArrayList pushlist) {
        // 更新自选列表和持仓列表的推送数据
        if (mViewType == 4) {
            // 自选
            if (mSelfView != null) {
                mSelfView.updateData(pushlist,true);
            }
        } else if (mViewType == 0) {
            // 持仓
            PbTradeData currentJyData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null!=currentJyData) {
                if (currentJyData.mCurrentConnectState == 1709) {
                    updatePositionPush(pushlist);
                }
            }
        }

        if (pbGaidanWindow != null && pbGaidanWindow.isShowing()){
            pbGaidanWindow.onHQPush();
        }

        PbStockRecord quoteInfo = new PbStockRecord();
        if (this.mTradeOrderMgr.mOptionCodeInfo != null && this.mTradeOrderMgr.getQHStockHQData(quoteInfo,
                this.mTradeOrderMgr.mOptionCodeInfo, false)) {
            this.mTradeOrderMgr.mOptionData = quoteInfo;
            viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
        }
    }

    private void handleHQDetailDataResult(ArrayList serviceId) {
        // The detail list is rebuilt only when the result concerns the current contract and
        // onDealDataReturn accepts it. The view is redrawn only while tab 5 is visible, but
        // mCJDataArray is kept up to date either way.
        if (mTradeOrderMgr.isCurrentContract(serviceId)) {
            if (mTradeOrderMgr.onDealDataReturn()) {
                mTradeOrderMgr.updateCJList();
                if (mMxView != null && mViewType == 5) {
                    mMxView.updateData(mTradeOrderMgr.mCJDataArray);
                }
            }
        }
    }

    private void handleHQTrendDataResult(ArrayList pushlist) {
        // Stops at the first code that matches either the option contract or its underlying. The
        // option is checked first, so a list holding both refreshes only the option trend. Data is
        // merged only while tab 6 is visible.
        for (PbCodeInfo codeInfo : (ArrayList<PbCodeInfo>) pushlist) {
            // 期权合约的分时
            if (this.mTradeOrderMgr.mOptionCodeInfo != null && codeInfo.MarketID == this.mTradeOrderMgr.mOptionCodeInfo.MarketID
                    && codeInfo.ContractID.equals(this.mTradeOrderMgr.mOptionCodeInfo.ContractID)) {
                if (mViewType == 6) {
                    if (this.mTradeOrderMgr.onTrendReturn()) {
                        if (mTrendLineView != null) {
                            mTrendLineView.updateData();
                        }
                    }
                }
                break;
            }
            // 标的的分时
            if (this.mTradeOrderMgr.mStockData != null && codeInfo.MarketID == this.mTradeOrderMgr.mStockData.MarketID
                    && codeInfo.ContractID.equals(this.mTradeOrderMgr.mStockData.ContractID)) {
                if (mViewType == 6) {
                    if (this.mTradeOrderMgr.onBiaodiTrendReturn()) {
                        if (mTrendLineView != null) {
                            mTrendLineView.updateData();
                        }
                    }
                }
                break;
            }
        }
    }


    private void onZszyButtonClick() {
        processZSZY();
    }
    // 底部的刷新view
    private void onBottomReceiverBroadcast(Context context, Intent intent) {
        if (viewHolder != null) {
            refreshBottomView();
        }
    }

    private boolean needUpdateZXZY(JSONObject jdata) {
        // A cloud push needs a refresh only when its parsed type is 6 and its status is "24". A
        // push that cannot be parsed returns false.
        PbNotificationBean model = PbYTZUtils.pareseOnlinePush(jdata);
        if (model == null) {
            return false;
        }
        return model.msgTypeInt == 6 && "24".equals(model.msgStatus);
    }
    private void onContractSearchDataChange() {
        // A contract picked from search always trades with flag '1'.
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        showTempPop();
    }
    private void onPagerChange(int position, int tabID) {
        // Stores the tag in mViewType, then builds the tab's content on its first visit and swaps
        // it into the placeholder slot at position. notifyDataSetChanged at the end lets the
        // adapter pick up the new slot. Later visits reuse the object and only refresh its data or
        // send the HQ requests that tab needs.
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + position);
        mViewType = tabID;

        boolean tipVisible = false;
        switch (tabID) {
            case 0:
                // 持仓
                if (mCCView == null) {
                    mCCView = new PbQhNewCCView(mActivity, mBaseHandler,this);
                    // Removing and then adding at the same index keeps viewList aligned with
                    // bottomTextList.
                    viewList.remove(position);
                    viewList.add(position, mCCView);
                }
                updatePositionList();
                setExpandingListener();
                break;
            case 1:
                if (mKCView == null) {
                    mKCView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    viewList.remove(position);
                    viewList.add(position, mKCView);
                }
                mKCView.setupExpansionLayoutListener();
                updateKC();
                break;
            case 2: {
                // 委托
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    viewList.remove(position);
                    viewList.add(position, entrustFragment);
                }
                break;
            }
            case 3: {
                // 成交
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    viewList.remove(position);
                    viewList.add(position, dealingsFragment);
                }
                break;
            }
            case 4: {
                // 自选
                if (mSelfView == null) {
                    mSelfView = new PbQhSelfView(mActivity, mBaseHandler);
                    viewList.remove(position);
                    viewList.add(position, mSelfView);
                }
                mSelfView.setupLayoutListener();
                mSelfView.updateData(null,false);
                // The self tab needs pushes for its own list, so pushes are requested again with
                // the current view type.
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, this.mViewType);
                setExpandingListener();
                break;
            }
            case 5: {
                // 明细
                if (mMxView == null) {
                    mMxView = new PbQhMxView(mActivity, false);
                    viewList.remove(position);
                    viewList.add(position, mMxView);
                }
                mMxView.setupLayoutListener();
                // The detail tab requests both the trend and the deal detail.
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestDetail();
                break;
            }
            case 6: {
                // 分时
                if (mTrendLineView == null) {
                    mTrendLineView = new PbQhTrendLineView(mActivity, getIPTrendData(), mIsFromHQDetail);
                    viewList.remove(position);
                    viewList.add(position, mTrendLineView);
                    // The underlying's trend source is attached right after creation, so later
                    // visits keep it.
                    setBiaodiTrendDataIfQHQQ();
                }
                mTrendLineView.setupLayoutListener();
                mTrendLineView.updateWhenViewTabbed();
                // The tip shows only when the screen was not opened from HQ detail and a contract
                // code is set.
                if (mIsFromHQDetail) {
                    tipVisible = false;
                } else {
                    if(mTradeOrderMgr.mOptionCodeInfo!=null&&!TextUtils.isEmpty(mTradeOrderMgr.mOptionCodeInfo.ContractID)){
                        tipVisible=true;
                    }
                }
                mTrendLineView.setTipViewVisible(tipVisible);
                mTrendLineView.getUntriggered();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
                break;
            }
            default:
                break;
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private void onPositionDataChange(String keyongNum, String tbbz) {
        // The position's own flag is kept only when the isTaoBaoOpen setting is on; otherwise it
        // is '1'. The contract then reloads from the global current option, which the caller must
        // already have set.
        if (isTaoBaoOpen()) {
            mTradeOrderMgr.mTbbz = tbbz;
        }
        else {
            mTradeOrderMgr.mTbbz = String.valueOf('1');
        }
        // 切换到指定合约
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        this.updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, keyongNum, false, mPriceKeyboad);
        showTempPop();
    }
    private void onQuickSearchDataChange(){
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        // 切换到指定合约
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        this.updateOptionData(false);
        showTempPop();
    }
    private void onSelfDataChange(String keyongNum) {
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        this.updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, keyongNum, false, mPriceKeyboad);
        showTempPop();
        // With the auto-tab setting on, choosing a self-list contract jumps to tab 6.
        if(PbSettingDataManager.isQhTradeTabAuto()){
            setBottomViewChecked(6);
        }
    }


  /**
   * Cancels one order picked from the cancellable list (bKeChePager true) or from the full order
   * list. It copies the order's fields into a record, finds the HQ name for the dialog, and
   * computes the remaining count as ordered minus filled. It then sends the cancel at once or asks
   * first, depending on the Is_XDCDFS_Set_QH setting. The request code is stored in
   * mRequestCode[12].
   */
  private void proc_MSG_ADAPTER_KC_CD_CLICK(int position, boolean bKeChePager) {
    PbJYDataManager.getInstance().resetOnlineTime();
    PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();
    ArrayList dataList = null;
    if (bKeChePager) {
      dataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    } else {
      HashMap hashMap = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
      if (hashMap != null) {
        dataList = (JSONArray) hashMap.get("data");
      }
    }
    if (dataList == null) {
      return;
    }
    // A position past the end of the list returns without doing anything.
    if (position > dataList.size() - 1) {
      return;
    }
    JSONObject json = (JSONObject) dataList.get(position);
    if (json == null) {
      return;
    }
    wtRecord.mStockCode = json.getAsString(PbSTEPDefine.STEP_HYDM);
    wtRecord.mStockMC = json.getAsString(PbSTEPDefine.STEP_HYDMMC);
    wtRecord.mWTBH = json.getAsString(PbSTEPDefine.STEP_WTBH);
    wtRecord.mWTSHJ = json.getAsString(PbSTEPDefine.STEP_WTRQ);
    wtRecord.mMarketCode = json.getAsString(PbSTEPDefine.STEP_SCDM);
    wtRecord.mXWH = PbTradeData.getXWH(wtRecord.mMarketCode, json.getAsString(PbSTEPDefine.STEP_XWH));
    wtRecord.mXDXW = json.getAsString(PbSTEPDefine.STEP_XDXW);
    wtRecord.mWTZT = json.getAsString(PbSTEPDefine.STEP_WTZT);
    wtRecord.mWTZTMC = json.getAsString(PbSTEPDefine.STEP_WTZTMC);

    StringBuffer sbHQCode = new StringBuffer();
    StringBuffer sbHQName = new StringBuffer();
    // The trade market and code are converted to the HQ market and code so the name table can be
    // searched.
    short mkt = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtRecord.mMarketCode,
        wtRecord.mStockCode, sbHQCode, sbHQName);
    String hqCode = sbHQCode.toString();

    PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(mkt, hqCode);

    boolean isQH = false;
    boolean isGZ = false;
    // Without a name table entry both flags stay false, so the dialog shows the name together with
    // the code.
    if (null != nameItem) {
      //仅在获取到商品详情时做判断
      isQH = PbDataTools.isStockQHQiQuan(nameItem.MarketID, nameItem.GroupFlag);
      isGZ = PbDataTools.isStockGZQiQuan(nameItem.MarketID, nameItem.GroupFlag);
      wtRecord.mStockMC = nameItem.ContractName;
    }
    String contractName = null != nameItem ? nameItem.ContractName : wtRecord.mStockMC;

    wtRecord.mWTPrice = json.getAsString(PbSTEPDefine.STEP_WTJG);
    if (!TextUtils.isEmpty(wtRecord.mWTPrice)) {
      wtRecord.mWTPrice = PbSTD.subZeroAndDot(wtRecord.mWTPrice);
    }
    wtRecord.mWTSL = json.getAsString(PbSTEPDefine.STEP_WTSL);

    String strCJSL = json.getAsString(PbSTEPDefine.STEP_CJSL);

    int nWTSL = 0;
    if (null != wtRecord.mWTSL) {
      if (wtRecord.mWTSL.length() == 0) {
        wtRecord.mWTSL = "0";
      }
      double fWTSL = PbSTD.StringToValue(wtRecord.mWTSL);
      nWTSL = (int) (fWTSL);
    }

    int nCJSL = 0;
    if (null != strCJSL) {
      if (strCJSL.length() == 0) {
        strCJSL = "0";
      }
      double fCJSL = PbSTD.StringToValue(strCJSL);
      nCJSL = (int) (fCJSL);
    }

    // Counts may come as decimals, and both are cut to ints first. For example, 10 ordered and 3
    // filled give "7".
    int kczl = nWTSL - nCJSL;
    String strCDZL = PbSTD.IntToString(kczl);
    String strKZZD = json.getAsString(PbSTEPDefine.STEP_KZZD);

    //股东账号为空时补取
    if (TextUtils.isEmpty(wtRecord.mGDZH)) {
      // Fills the account from the market, the record's mTBBZ and the GDH field.
      wtRecord.mGDZH = PbTradeData.getGDZH(wtRecord.mMarketCode, wtRecord.mTBBZ,
          json.getAsString(PbSTEPDefine.STEP_GDH));
    }
    String strChedanLog = bKeChePager ? "可撤列表" : "委托列表";
    PbLogWriter.getInstance().addLog(PbTradeViewLog.createCheDanLog(strChedanLog, contractName, strCDZL, wtRecord.mWTBH));

    // An existing dialog is dismissed here and cleared below before the new content is set.
    if (null != mWTConfirmDialog) {
      mWTConfirmDialog.dismiss();
    } else {
      mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
    }
    mWTConfirmDialog.clear();

    // 该设置关闭时直接撤单，否则弹出确认框
    boolean isOpenQuickWT = !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
    // The setting defaults to true, which means the dialog is shown; only false sends the cancel
    // directly. Both paths store the request code in slot 12 and log it with saveWTLogInfo.
    if (isOpenQuickWT) {
      if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected())
        return;
      mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH,
          wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, strKZZD);

      PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
          PbTradeViewLog.createCDWTSendLog(contractName, wtRecord.mWTBH));
      return;
    }
    ArrayList<String> confirmList = new ArrayList<>();
    confirmList.add("委托编号:");
    confirmList.add(wtRecord.mWTBH);

    confirmList.add("委托日期:");
    confirmList.add(wtRecord.mWTSHJ);

    confirmList.add("委托状态:");
    confirmList.add(wtRecord.mWTZTMC);

    confirmList.add("合约名称:");
    if (!isQH && !isGZ) {
      confirmList.add(wtRecord.mStockMC + " (" + wtRecord.mStockCode + ")");
    } else {
      confirmList.add(wtRecord.mStockMC);
    }
    confirmList.add("委托价格:");
    confirmList.add(wtRecord.mWTPrice);
    confirmList.add("撤单数量:");
    confirmList.add(strCDZL);

    mWTConfirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(confirmList).setCancelable(false)
            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog("撤单"));
        if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected())
          return;
        mTradeOrderMgr.mRequestCode[12] = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, wtRecord.mWTBH, wtRecord.mWTSHJ, wtRecord.mGDZH,
            wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH, wtRecord.mXDXW, strKZZD);

        PbTradeViewLog.saveWTLogInfo(mTradeOrderMgr.mRequestCode[12],
            PbTradeViewLog.createCDWTSendLog(contractName, wtRecord.mWTBH));

        mWTConfirmDialog.reSetSelfDefinedTenTxt();

        //初始化撤单结果
        mTradeOrderMgr.mIsWTCDSucess = false;

        // The spinner and its 10 s timer start only on the dialog path, after mIsWTCDSucess is
        // reset; the direct path shows none.
        showCircleProgress(mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentCid());

      }
    }).setNegativeButton("取消", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
        mWTConfirmDialog.reSetSelfDefinedTenTxt();
      }
    }).show();

    PbLogWriter.getInstance().addLog(PbTradeViewLog.createCDPopWindowLog(contractName, wtRecord.mWTPrice,
        strCDZL, wtRecord.mWTBH));
  }

  private void proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK() {
    // Cancels every order in the cancellable list after one confirmation. Records are built from
    // the last row to the first, so the requests go out in reverse list order.
    PbJYDataManager.getInstance().resetOnlineTime();
    ArrayList dataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
    if (dataList == null) {
      return;
    }

    final ArrayList<PbTradeLocalRecord> wtRecordList = new ArrayList<PbTradeLocalRecord>();
    for (int i = dataList.size() - 1; i >= 0; --i) {
      JSONObject json = (JSONObject) dataList.get(i);
      if (json == null) {
        continue;
      }
      PbBaiduMonitor.onEvent(getContext(), R.string.statis_id_all_cancel, R.string.statis_label_all_cancel);
      PbTradeLocalRecord wtRecord = new PbTradeLocalRecord();

      wtRecord.mStockCode = json.getAsString(PbSTEPDefine.STEP_HYDM);
      wtRecord.mStockMC = json.getAsString(PbSTEPDefine.STEP_HYDMMC);
      wtRecord.mWTBH = json.getAsString(PbSTEPDefine.STEP_WTBH);
      wtRecord.mWTSHJ = json.getAsString(PbSTEPDefine.STEP_WTRQ);
      wtRecord.mMarketCode = json.getAsString(PbSTEPDefine.STEP_SCDM);
      wtRecord.mXWH = PbTradeData.getXWH(wtRecord.mMarketCode, json.getAsString(PbSTEPDefine.STEP_XWH));
      wtRecord.mXDXW = json.getAsString(PbSTEPDefine.STEP_XDXW);
      wtRecord.mWTZT = json.getAsString(PbSTEPDefine.STEP_WTZT);
      wtRecord.mWTZTMC = json.getAsString(PbSTEPDefine.STEP_WTZTMC);

      wtRecord.mWTPrice = json.getAsString(PbSTEPDefine.STEP_WTJG);
      if (!TextUtils.isEmpty(wtRecord.mWTPrice)) {
        wtRecord.mWTPrice = PbSTD.subZeroAndDot(wtRecord.mWTPrice);
      }
      wtRecord.mWTSL = json.getAsString(PbSTEPDefine.STEP_WTSL);
      wtRecord.mKZZD = json.getAsString(PbSTEPDefine.STEP_KZZD);

      //股东账号为空时补取
      if (TextUtils.isEmpty(wtRecord.mGDZH)) {
        wtRecord.mGDZH = PbTradeData.getGDZH(wtRecord.mMarketCode, wtRecord.mTBBZ,
            json.getAsString(PbSTEPDefine.STEP_GDH));
      }

      wtRecordList.add(wtRecord);
    }

    PbLogWriter.getInstance().addLog(PbTradeViewLog.createQuanCheLog(wtRecordList));

    if (null != mWTConfirmDialog) {
      mWTConfirmDialog.dismiss();
    } else {
      mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
    }
    mWTConfirmDialog.clear();

    mWTConfirmDialog.setTitle("全撤确认").setMsg("确认撤销所有挂单？").setCancelable(false)
            .setCanceledOnTouchOutside(false).setPositiveButton("全撤", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(getString(R.string.statis_label_all_cancel)));

        // If the link check fails partway through, the remaining orders are not sent, and the ones
        // already sent stay sent. No spinner and no request code slot are used here.
        for (PbTradeLocalRecord wtRecord : wtRecordList) {
          if (mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected())
            return;
          int nRequestNum = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, wtRecord.mWTBH,
              wtRecord.mWTSHJ, wtRecord.mGDZH, wtRecord.mMarketCode, wtRecord.mStockCode, wtRecord.mXWH,
              wtRecord.mXDXW, wtRecord.mKZZD);

          String strStockMC = wtRecord.mStockMC;
          if (TextUtils.isEmpty(strStockMC))
            strStockMC = wtRecord.mStockCode;
          PbTradeViewLog.saveWTLogInfo(nRequestNum, PbTradeViewLog.createCDWTSendLog(strStockMC, wtRecord.mWTBH));
        }
      }
    }).setNegativeButton("取消", new View.OnClickListener() {

      public void onClick(View v) {
        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
        mWTConfirmDialog.dismiss();
      }
    }).show();

    PbLogWriter.getInstance().addLog(PbTradeViewLog.createQCPopWindowLog(false, "确认撤销所有挂单？", wtRecordList));
  }


    /**
     * Quick reverse of one position. It fills two records in the manager: mTradeRecordQBPC closes
     * the whole available count and mTradeRecordKJFS opens the same count, both on the side
     * opposite the position. Only the close is sent here, through requestWTWithFlag.
     * PbQHKJFSManager receives both records through setQBFS, and onDataAllReturn calls startKJFS
     * after a successful close reply. A reverse that is still running blocks a new one.
     */
    private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message message)
    {
        if (PbQHKJFSManager.getInstance().isKJFSRunning()){
            Toast.makeText(mActivity, "之前的快捷反手还未完成，请稍后再操作！", Toast.LENGTH_SHORT).show();
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();
        PbBaiduMonitor.onButtonClick(this.getContext(),R.string.statis_id_trade_positions,R.string.statis_label_trade_positions,"反手");
        final TradeOrderManager mgr = mTradeOrderMgr;
        String cc_click_bundle_name = "";
        if (message.getData() != null)
        {
            Bundle bundle = message.getData();
            cc_click_bundle_name = bundle.getString("cc_click_bundle_name", "");
        }


        int cc_click_index = message.arg1;

        JSONArray listData = null;
        // With no position data loaded, the tap does nothing.
        if (mgr.mListData_CC != null)
        {
            listData = (JSONArray) mgr.mListData_CC.get("data");
            if (listData == null || cc_click_index > listData.size() - 1)
            {
                return;
            }
            JSONObject jsonObject = (JSONObject) listData.get(cc_click_index);
            if (cc_click_index < listData.size())
            {
                String contractName;
                if (TextUtils.isEmpty(cc_click_bundle_name))
                {
                    contractName = jsonObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
                } else
                {
                    contractName = cc_click_bundle_name;
                }
                if (TextUtils.isEmpty(contractName))
                {
                    contractName = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
                }
                String avgPrice = jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ);
                String stockCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
                String marketCode = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
                // 平今标志，'2' 为平今
                char sfpj = '1';
                // 判断该市场是否支持平今仓

                if (PbTradeData.IsTradeMarketSupportPingJin(jsonObject.getAsString(PbSTEPDefine.STEP_SCDM)))
                {
                    String pjbz = jsonObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
                    if (!TextUtils.isEmpty(pjbz))
                    {
                        // Only the first character of field "742" is used; an empty one keeps '1'.
                        sfpj = pjbz.charAt(0);
                    }
                }

                boolean isPingJin = false;
                if (sfpj == '2')
                {
                    isPingJin = true;
                } else
                {
                    isPingJin = false;
                }

                String keyongsl = jsonObject.getAsString(PbSTEPDefine.STEP_KYSL);
                //可用数量为0时提示
                if (PbSTD.StringToInt(keyongsl) == 0){
                    // There is nothing to close when the available count reads as 0, so a notice
                    // is shown and nothing is sent.
                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMsg("可用数量为零")
                            .setNegativeButton("确定", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {

                                }
                            })
                            .show();
                    return;
                }

                String.format(
                        "%s        均价：%s    %s张",
                        contractName, avgPrice, keyongsl);
                String optionInfo;
                String mjlb = "";
                // 清楚之前的信息
                mgr.mTradeRecordQBPC.clear();
                // Both records are cleared before they are filled, so fields from an earlier
                // reverse do not carry over.
                mgr.mTradeRecordKJFS.clear();
                // 改变委托方向(买卖方向)
                PbTradeLocalRecord record;
                if (listData != null)
                {
                    JSONObject item;
                    String _key54;
                    String _key63;
                    String _key119;
                    item = (JSONObject) (listData.get(cc_click_index));
                    _key63 = item.getAsString(PbSTEPDefine.STEP_HYDM);
                    _key54 = item.getAsString(PbSTEPDefine.STEP_SCDM);
                    _key119 = item.getAsString(PbSTEPDefine.STEP_TBBZ);
                    {
                        record = mgr.mTradeRecordQBPC;
                        PbTradeLocalRecord record1 = mgr.mTradeRecordKJFS;
                        record1.mMarketCode = marketCode;
                        record.mMarketCode = marketCode;
                        record1.mStockCode = stockCode;
                        record.mStockCode = stockCode;
                        record.mTBBZ = _key119;
                        String _key112 = item.getAsString(PbSTEPDefine.STEP_MMLB);
                        // A position whose MMLB starts with '0' is closed and reopened with side
                        // '1'; any other position gets side '0' for both legs.
                        if (_key112.charAt(0) == '0')
                        {
                            mgr.mTradeRecordQBPC.mMMLB = '1';
                            optionInfo = "卖出";
                        } else
                        {
                            mgr.mTradeRecordQBPC.mMMLB = '0';
                            optionInfo = "买入";
                        }
                        if (mgr.mTradeRecordQBPC.mMMLB == '0')
                        {
                            mgr.mTradeRecordKJFS.mMMLB = '0';
                            mjlb += "买入开仓";
                        } else if (mgr.mTradeRecordQBPC.mMMLB == '1')
                        {
                            mgr.mTradeRecordKJFS.mMMLB = '1';
                            mjlb += "卖出开仓";
                        }

                    }
                    StringBuffer hqStock = new StringBuffer();
                    int hqmarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(_key54, _key63, hqStock,
                            null);
                    // 取当前合约的行情
                    PbStockRecord stockRecord = new PbStockRecord();
                    mgr.getQHStockHQData(stockRecord, (short) hqmarket, hqStock.toString(), false);

                    //快捷方式取设置  价格规则取值
                    int kjfsValue = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "DefaultKJFSMode_QH",
                            0);

                    boolean isChaoyi = false;
                    int kjfs_for_staticis = kjfsValue;

                    int kjfs_newKey = kjfsValue;

                    // Both legs get a price from the saved mode kjfsValue, each priced for its own
                    // side.
                    String wtJg_bq = mgr.getPriceBySettings(kjfs_newKey, stockRecord, mgr.mTradeRecordQBPC.mMMLB, isChaoyi);

                    String wtJg_kjfs = mgr.getPriceBySettings(kjfs_newKey, stockRecord, mgr.mTradeRecordKJFS.mMMLB, isChaoyi);


                    // For modes 0, 1, 2 and 30 a real price is required. An empty value, one
                    // containing "--", or the text of -999999999 counts as missing and stops with
                    // a notice.
                    if (kjfs_newKey == 0 || kjfs_newKey == 2 || kjfs_newKey == 1 || kjfs_newKey == 30)
                    {
                        if (TextUtils.isEmpty(wtJg_bq)
                                || wtJg_bq.contains("--") || wtJg_bq.equalsIgnoreCase(PbSTD.IntToString(-999999999))
                                || TextUtils.isEmpty(wtJg_kjfs)
                                || wtJg_kjfs.contains("--") || wtJg_kjfs.equalsIgnoreCase(PbSTD.IntToString(-999999999)))

                        {
                            new PbAlertDialog(mActivity)
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg("无法获取正确的价格")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {

                                        }
                                    })
                                    .show();
                            return;
                        }
                    }

                    PbTradeData stockData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (stockData == null)
                    {
                        return;
                    }

                    mgr.mTradeRecordQBPC.mWTPrice = wtJg_bq;
                    mgr.mTradeRecordKJFS.mWTPrice = wtJg_kjfs;
                    mgr.mTradeRecordQBPC.mWTSL = keyongsl;
                    mgr.mTradeRecordKJFS.mWTSL = keyongsl;
                    // The closing leg's mKPBZ is '2' or '1', following the first character of the
                    // position's JZCBZ, which is read only on markets that support it. The opening
                    // leg is always '0'.
                    if (isPingJin == true)
                    {
                        mgr.mTradeRecordQBPC.mKPBZ = '2';
                        optionInfo += "平今";
                    } else
                    {
                        mgr.mTradeRecordQBPC.mKPBZ = '1';
                        optionInfo += "平仓";
                    }

                    mgr.mTradeRecordKJFS.mKPBZ = '0';
                    String GDZH = stockData.GetGDZHFromMarket(_key54,
                            mgr.mTradeRecordQBPC.mTBBZ);
                    String XWH = stockData.GetXWHFromMarket(_key54);
                    mgr.mTradeRecordQBPC.mGDZH = GDZH;
                    mgr.mTradeRecordKJFS.mGDZH = GDZH;
                    mgr.mTradeRecordQBPC.mXWH = XWH;
                    mgr.mTradeRecordKJFS.mXWH = XWH;
                    mgr.mTradeRecordQBPC.mSJType = '0';
                    mgr.mTradeRecordKJFS.mSJType = '0';
                    mgr.mTradeRecordKJFS.mTBBZ = _key119;
                    mgr.mTradeRecordQBPC.contractName = contractName;
                    mgr.mTradeRecordKJFS.contractName = contractName;

                    boolean boolean_default_expand_orderposition_qh = PbPreferenceEngine.getInstance().getBoolean(
                            "MySettingConfig", "DefaultKJFSMode_CHAOYI_QH",
                            false);

                    if (boolean_default_expand_orderposition_qh)
                    {
                        isChaoyi = true;
                    }
                    else{
                        isChaoyi = false;
                    }

                    // 统计在点击反手的弹窗时
                    PbLogWriter.getInstance().addLog(
                            PbTradeViewLog.createPositionFanshouLog(false, contractName, PbTradeDetailUtils.getTradePriceString("", kjfs_for_staticis,
                                    isChaoyi),
                                    isPingJin,
                                    mgr.mTradeRecordQBPC,
                                    mgr.mTradeRecordKJFS
                            )
                    );

                    // The dialog counts down from the KJFS_ZDCD_TIME_QH setting (10 seconds by
                    // default) through setTimeReminder.
                    int countDownSeconds = PbPreferenceEngine.getInstance().getInt(
                            "MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);

                    if (mWTConfirmDialog != null)
                    {
                        mWTConfirmDialog.dismiss();
                    } else
                    {
                        mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    mWTConfirmDialog.clear();
                    // 置空标志位
                    PbQHKJFSManager.getInstance().reset();

                    boolean isPriceControlBySettings = isChaoyi; // 反手使用的是超价设置
                    // The price mode used for statistics comes from the saved mode and the ChaoYi
                    // setting.
                    int priceMode = mgr.getPriceModeForStaticsWithParam(isPriceControlBySettings, kjfs_for_staticis);
                    // With the setting off the close is sent at once; the manager is armed first,
                    // so the close reply can start the open leg.
                    if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true))
                    {
                        // 不弹框，直接发送委托
                        PbQHKJFSManager.getInstance().setQBFS(
                                mgr.mTradeRecordQBPC, mgr.mTradeRecordKJFS,
                                PbJYDataManager.getInstance().getCurrentCid(), priceMode);

                        mgr.requestWTWithFlag(mgr.mTradeRecordQBPC, false, true, this, kjfs_for_staticis, isPriceControlBySettings);
                    } else
                    {
                        String _wtjg_BQ = mgr.mTradeRecordQBPC.mWTPrice;
                        // Mode 30 adds a limit label: a selling leg shows the down-limit text and
                        // a buying leg the up-limit text.
                        if (kjfs_for_staticis == 30)
                        {
                            if (mgr.mTradeRecordQBPC.mMMLB == '1')
                            {
                                _wtjg_BQ += "(跌停价)";
                            } else
                            {
                                _wtjg_BQ += "(涨停价)";
                            }
                        }

                        String _wtjg_kjfs = mgr.mTradeRecordKJFS.mWTPrice;

                        if (kjfs_for_staticis == 30)
                        {
                            if (mgr.mTradeRecordKJFS.mMMLB == '1')
                            {
                                _wtjg_kjfs += "(跌停价)";
                            } else
                            {
                                _wtjg_kjfs += "(涨停价)";
                            }
                        }

                        mWTConfirmDialog.setTitle("委托确认")
                                .setOptionInfo(contractName,
                                        mgr.mTradeRecordQBPC.mStockCode,
                                        _wtjg_BQ,
                                        mgr.mTradeRecordQBPC.mWTSL,
                                        null)
                                .setOptionJYLX(optionInfo)
                                .setKJFS()
                                .setOptionInfo_fs(contractName,
                                        mgr.mTradeRecordKJFS.mStockCode,
                                        _wtjg_kjfs,
                                        mgr.mTradeRecordKJFS.mWTSL)
                                .setOptionJYLX_fs(mjlb)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setTimeReminder(PbSTD.IntToString(countDownSeconds))
                                .setPositiveButton("确认快捷反手", new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // 统计平仓，快捷反手的弹窗点击，
                                        PbLogWriter.getInstance().addLog(
                                                PbTradeViewLog.createPopWindowClickLog(true)
                                        );
                                        // 设置快捷反手的标志位
                                        PbQHKJFSManager.getInstance()
                                                .setQBFS(
                                                        mTradeOrderMgr.mTradeRecordQBPC,
                                                        mTradeOrderMgr.mTradeRecordKJFS,
                                                        PbJYDataManager.getInstance()
                                                                .getCurrentCid(), priceMode);

                                        // The confirm handler reads the manager through
                                        // mTradeOrderMgr, the same object captured above as mgr.
                                        mTradeOrderMgr.requestWTWithFlag(
                                                mTradeOrderMgr.mTradeRecordQBPC, false, true, PbNewTradeOrderFragment.this,
                                                kjfs_for_staticis,
                                                isPriceControlBySettings
                                        );
                                    }
                                }).setNegativeButton("取消", view -> PbLogWriter.getInstance()
                                .addLog(
                                        PbTradeViewLog.createPopWindowClickLog(false)
                                ))
                                .show();
                        PbLogWriter.getInstance()
                                .addLog(
                                        PbTradeViewLog.createPopWindowLog(getContractName(),
                                                new PbTradeLocalRecord[]{mgr.mTradeRecordQBPC, mgr.mTradeRecordKJFS})
                                );
                    }
                }
            }
        }
    }

    /**
     * Closes the whole available count of one position at a price from the saved close-all mode.
     * The side is opposite to the position, and the close flag follows JZCBZ as in the quick
     * reverse. The order goes out at once when confirmation is off, or after the dialog otherwise.
     */
    private void proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(Message message) {
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "全平");
        PbJYDataManager.getInstance().resetOnlineTime();

        int selectedPos = message.arg1;
        String contractName = "";
        Bundle args = message.getData();
        if (null != args)
		{
			contractName = message.getData().getString("cc_click_bundle_name", "");
		}
        HashMap orderListMap = this.mTradeOrderMgr.mListData_CC;
        if (orderListMap == null) {
            return;
        }
        JSONArray itemsArray = (JSONArray) orderListMap.get("data");
        if (itemsArray == null) {
            return;
        }

        // An index past the end of the position list returns without doing anything.
        if (selectedPos > itemsArray.size() - 1) {
            return;
        }
        JSONObject item = (JSONObject) itemsArray.get(selectedPos);
        if (selectedPos < itemsArray.size()) {
            float mmlbValue = PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_MMLB));
            char ccfx = '0';
            if (mmlbValue > 0) {
                ccfx = '1';
            } else if (mmlbValue == 0) {
                ccfx = '0';
            } else {
                ccfx = '2';
            }
            boolean isPingJin = false;
            char pjbz = '1';
            String marketCode = item.getAsString(PbSTEPDefine.STEP_SCDM);
            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                String pjbzStr = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
                if (!TextUtils.isEmpty(pjbzStr)) {
                    pjbz = pjbzStr.charAt(0);
                }
            }

            if (pjbz == '2') {
                isPingJin = true;
            }

            // Name fallback order: the name from the message bundle, then HYDMMC, then the
            // contract code.
            if (TextUtils.isEmpty(contractName)) {
                contractName = item.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = item.getAsString(PbSTEPDefine.STEP_HYDM);
            }

            String avgPrice = item.getAsString(PbSTEPDefine.STEP_MRJJ);
            String optionCodeStr = item.getAsString(PbSTEPDefine.STEP_HYDM);
            String market = item.getAsString(PbSTEPDefine.STEP_SCDM);

            String kysl = item.getAsString(PbSTEPDefine.STEP_KYSL);
            int availmount =  PbSTD.StringToInt(kysl);
            // A zero available count stops with a notice before any price is computed.
            if (availmount == 0)
            {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMsg("可用数量为零").setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return;
            }

            String message1 = String.format("%s        均价：%s    %s张", contractName, avgPrice, kysl);

            PbTradeLocalRecord tradeRecord = new PbTradeLocalRecord();
            JSONObject item1 = (JSONObject) ((JSONArray) mTradeOrderMgr.mListData_CC.get("data")).get(selectedPos);
            String code = item1.getAsString(PbSTEPDefine.STEP_HYDM);
            String market1 = item1.getAsString(PbSTEPDefine.STEP_SCDM);
            tradeRecord.mMarketCode = market1;
            tradeRecord.mStockCode = code;
            tradeRecord.mTBBZ = item1.getAsString(PbSTEPDefine.STEP_TBBZ);

            String billSellOrBuyStr = "";
            if (item1.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0) == '0') {//卖出
                tradeRecord.mMMLB = '1';
                billSellOrBuyStr = "卖出";
            } else {//买入
                tradeRecord.mMMLB = '0';
                billSellOrBuyStr = "买入";
            }
            StringBuffer outObjCodeStr = new StringBuffer();
            int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market1, code, outObjCodeStr, null);
            PbStockRecord stockRecord = new PbStockRecord();
            this.mTradeOrderMgr.getQHStockHQData(stockRecord, (short) marketID, outObjCodeStr.toString(), false);

            int quanPinMode = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "DefaultQuanPingMode_QH",
                    0);

            // The price comes from the saved close-all mode for the closing side. For modes 0, 1,
            // 2 and 30 a missing price stops with a notice, using the same test as the quick
            // reverse.
            String tradePrice = this.mTradeOrderMgr.getPriceBySettings(quanPinMode, stockRecord, tradeRecord.mMMLB, true);
            if (quanPinMode == 0 || quanPinMode == 2 || quanPinMode== 1||quanPinMode==30)
            {
                if (TextUtils.isEmpty(tradePrice) || tradePrice.contains("--")||tradePrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg("无法获取正确的价格").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
            }
            tradeRecord.mWTPrice = tradePrice;

            tradeRecord.mWTSL = kysl;
            String jyWtMessage;
            if (isPingJin) {
                tradeRecord.mKPBZ = '2';
                jyWtMessage = billSellOrBuyStr + "平今" + appendTaobaoString(tradeRecord.mTBBZ);
            } else {
                tradeRecord.mKPBZ = '1';
                jyWtMessage = billSellOrBuyStr + "平仓" + appendTaobaoString(tradeRecord.mTBBZ);
            }

            if (tradeRecord.mBDFlag == 1)
            {
                tradePrice += " 备兑";
            }
            boolean bChaoYiMode = PbPreferenceEngine.getInstance().getBoolean(
                    "MySettingConfig",
                    "DefaultQuanPingMode_CHAOYI_QH",
                    false);
            String tradePriceDes = PbTradeDetailUtils.getTradePriceString(tradePrice, quanPinMode, bChaoYiMode);
            PbLogWriter.getInstance().addLog(createPositionListQuanPingLog(tradePriceDes));

            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market1, tradeRecord.mTBBZ);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market1);
            tradeRecord.mGDZH = gdzh;
            tradeRecord.mXWH = xwh;

            tradeRecord.mSJType = '0';

            // The value is the confirm setting itself: true (the default) goes on to the dialog,
            // and false sends the close at once.
            boolean noDialog = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
            if (noDialog == false)
            {
                this.mTradeOrderMgr.requestWTWithFlag(tradeRecord, true, true, this, quanPinMode, bChaoYiMode);
                return;
            }

            if (mWTConfirmDialog != null)
            {
                mWTConfirmDialog.dismiss();
            } else {
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            String price = tradePrice;
            // Mode 30 adds the down-limit label for a sell and the up-limit label for a buy, shown
            // only in the dialog.
            if (quanPinMode == 30)
            {
                String tabText ="";
                if (tradeRecord.mMMLB == '1')
                {
                    tabText ="(跌停价)";
                }else
                {
                    tabText ="(涨停价)";
                }
                price = price+tabText;
            }
            mWTConfirmDialog.clear();
            mWTConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(contractName, tradeRecord.mStockCode, price, tradeRecord.mWTSL, null)
                    .setOptionJYLX(jyWtMessage)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认" + jyWtMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                            mTradeOrderMgr.requestWTWithFlag(tradeRecord, true, true , PbNewTradeOrderFragment.this, quanPinMode, bChaoYiMode);
                        }
                    }).setNegativeButton("取消", v -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false))).show();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), tradeRecord));

        }
    }


    private void proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(Message msg) {
        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "止损止盈");

        PbUser user= PbJYDataManager.getInstance().getCurrentUser();
        if (null!= user) {
            String loginType =user.getLoginType();
            // The row index is stored in mPos before the login-type check, so processZSZY reads
            // the row the user tapped once the check passes.
            mTradeOrderMgr.mPos = msg.arg1;
            PbYTZUtils.checkCondition(loginType, () -> onZszyButtonClick());
        }

    }

    /**
     * Switches the order area to a tapped position. Tapping the selected row again clears
     * mCCSelectedIndex to -1, and tapping another row selects it. The HQ contract is found from
     * the trade market and code: when HQ data exists its ids are used, otherwise the converted
     * code. isContractChanged is taken before the global option is replaced, and only a real
     * change sets the trade type to 201.
     */
    private void proc_MSG_OPTION_CC_CHOOSE(int arg1)
    {
        clearDetailView();
        clearTrendView();

        PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_positions, R.string.statis_label_trade_positions, "点击合约");
        String optionCodeStr = "";
        String market = "";
        String availcount = "";
        float mmlbValue = 0;
        // 0x31 is the character '1'.
        char hedgeFlag = 0x31;

        PbStockRecord record = new PbStockRecord();
        JSONArray items = (JSONArray) this.mTradeOrderMgr.mListData_CC.get("data");
        if (items == null) {
            return;
        }

        if (arg1 > items.size() - 1) {
            return;
        }
        if (this.mTradeOrderMgr.mCCSelectedIndex == arg1) {
            this.mTradeOrderMgr.mCCSelectedIndex = -1;
        } else {
            this.mTradeOrderMgr.mCCSelectedIndex = arg1;
        }

        JSONObject item = (JSONObject) items.get(arg1);

        optionCodeStr = item.getAsString(PbSTEPDefine.STEP_HYDM);
        market = item.getAsString(PbSTEPDefine.STEP_SCDM);

        availcount =  item.getAsString(PbSTEPDefine.STEP_KYSL);

        mmlbValue =  PbSTD.StringToValue(item.getAsString(PbSTEPDefine.STEP_MMLB));
        char ccfx = '0';
        if (mmlbValue > 0) {
            ccfx = '1';
        } else if (mmlbValue == 0) {
            ccfx = '0';
        } else {
            ccfx = '2';
        }

        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String pjbzStr = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
            if (!TextUtils.isEmpty(pjbzStr)) {
                hedgeFlag = pjbzStr.charAt(0);
            }
        }

        StringBuffer outObjCodeStr = new StringBuffer();
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, optionCodeStr, outObjCodeStr, null);

        PbCodeInfo codeInfo = new PbCodeInfo();
        // When no quote record is found, the converted code and market are used without a group
        // flag.
        boolean isStockMarket = this.mTradeOrderMgr.getQHStockHQData(record, (short) hqMarketID, outObjCodeStr.toString(), false);
        boolean isContractChanged = false;
        if (isStockMarket) {
            codeInfo.ContractID = record.ContractID;
            codeInfo.MarketID = record.MarketID;
            codeInfo.GroupFlag = record.GroupFlag;
            isContractChanged = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        } else {
            codeInfo.ContractID = outObjCodeStr.toString();
            codeInfo.MarketID = (short) hqMarketID;
            isContractChanged = isContractChanged(codeInfo);
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            resetFOKFAKStatus();
        }
        if (isContractChanged)
        {
            this.viewHolder.setTransTypeChecked(201);
        }

        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);

        if (nameTableItem != null)
        {
            // The prefilled amount is the default count, or the available count in key mode 1. The
            // second argument is true when isStockQH is false for the entry.
            String detailString = this.getAmoutIn3KeyMode(optionCodeStr, !PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag), availcount);
            String tbbz = item.getAsString(PbSTEPDefine.STEP_TBBZ);
            onPositionDataChange(detailString, tbbz);
        }
        else
        {
            // Without a name entry, the order area is cleared instead of being left on the old
            // contract.
            viewHolder.clearTradeOption();
        }
    }

    private void proc_MSG_OPTION_SELF_CHOOSE(int arg1)
    {
        // mSelfSearch makes OptionTextWatcher skip its clear-on-edit step once, when the contract
        // name text changes.
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();
        ArrayList<PbCodeInfo> selfList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        ArrayList<PbCodeInfo> selfOptionList = new ArrayList<PbCodeInfo>();
        selfOptionList.addAll(selfList);

        // Goes backwards so remove(i) does not shift entries that are still to be checked.
        for (int i = selfOptionList.size() - 1; i >= 0; i--) {
            PbCodeInfo codeInfo = selfOptionList.get(i);
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null) {
                selfOptionList.remove(i);
            } else {
                if (!(PbDataTools.isStockQH(nameTableItem.MarketID, nameTableItem.GroupFlag) ||
                        PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag) ||
                        PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag))) {
                    selfOptionList.remove(i);
                }
            }
        }

        boolean isContractChanged = false;
        // arg1 is used as an index into the filtered list, not into the raw self list; an index
        // past its end does nothing.
        if (arg1 < selfOptionList.size()) {
            PbCodeInfo codeInfo = selfOptionList.get(arg1);

            isContractChanged = isContractChanged(codeInfo);

            // For rule type 1 the base info can name another contract (StockCode, StockMarket).
            // When that contract has a name entry, it replaces the tapped one.
            int ruleType = PbFuturesConfigBean.getInstance().getRuleType(codeInfo.MarketID, codeInfo.ContractID);
            PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
            if (ruleType == 1) {
                PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord, codeInfo.MarketID, codeInfo.ContractID);
            }

            PbCodeInfo baseCodeinfo = null;
            if (!TextUtils.isEmpty(futureBaseInfoRecord.StockCode) &&
                    (futureBaseInfoRecord.StockMarket > 0)) {
                PbNameTableItem nameTableItem =
                        PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
                if (nameTableItem != null) {
                    baseCodeinfo = new PbCodeInfo();
                    baseCodeinfo.MarketID = nameTableItem.MarketID;
                    baseCodeinfo.ContractID = nameTableItem.ContractID;
                    baseCodeinfo.GroupOffset = nameTableItem.GroupOffset;
                    baseCodeinfo.GroupFlag = nameTableItem.GroupFlag;
                    baseCodeinfo.ContractName = nameTableItem.ContractName;
                }
            }

            if (baseCodeinfo != null)
            {
                codeInfo = baseCodeinfo;
            }
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            mTradeOrderMgr.mCCSelectedIndex = -1;
            resetFOKFAKStatus();

            // An available count of "0" is shown as empty.
            String availCount = mTradeOrderMgr.getKeYong(codeInfo);
            if (availCount.equalsIgnoreCase("0"))
            {
                availCount = "";
            }
            if (isContractChanged)
            {
                viewHolder.setTransTypeChecked(201);
            }
            onSelfDataChange(availCount);
            this.mTradeOrderMgr.requestHQPushData(codeInfo, null, mViewType);
        }
    }

    private void proc_MSG_TRADE_CJ_CHOOSE(Object obj)
    {
        if (obj == null)
        {
            return;
        }
        JSONObject item = (JSONObject)obj;
        PbCodeInfo codeInfo = new PbCodeInfo();
        // Cast errors leave the defaults in codeInfo. The switch continues only when a name entry
        // is found for the contract.
        try
        {
            Integer integer = (Integer)item.get("pbMarket");
            if (integer != null)
            {
                codeInfo.MarketID = integer.shortValue();
            }
            codeInfo.ContractID = item.getAsString("pbCode");
        }
        catch(Exception e)
        {
        }
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        if (nameTableItem == null)
        {
            return;
        }
        // Same switch as the self list, but the contract comes from a fill row's pbMarket and
        // pbCode.
        mTradeOrderMgr.mSelfSearch = true;
        clearDetailView();
        clearTrendView();
        boolean isContractChanged = isContractChanged(codeInfo);
        int ruleType = PbFuturesConfigBean.getInstance().getRuleType(codeInfo.MarketID, codeInfo.ContractID);
        PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
        if (ruleType == 1) {
            PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord, codeInfo.MarketID, codeInfo.ContractID);
        }

        PbCodeInfo baseCodeinfo = null;
        if (!TextUtils.isEmpty(futureBaseInfoRecord.StockCode) &&
                (futureBaseInfoRecord.StockMarket > 0)) {
            nameTableItem =
                    PbHQDataManager.getInstance().getNameTableItem(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
            if (nameTableItem != null) {
                baseCodeinfo = new PbCodeInfo();
                baseCodeinfo.MarketID = nameTableItem.MarketID;
                baseCodeinfo.ContractID = nameTableItem.ContractID;
                baseCodeinfo.GroupOffset = nameTableItem.GroupOffset;
                baseCodeinfo.GroupFlag = nameTableItem.GroupFlag;
                baseCodeinfo.ContractName = nameTableItem.ContractName;
            }
        }

        if (baseCodeinfo != null)
        {
            codeInfo = baseCodeinfo;
        }
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        mTradeOrderMgr.mCCSelectedIndex = -1;
        resetFOKFAKStatus();

        String availCount = mTradeOrderMgr.getKeYong(codeInfo);
        if (availCount.equalsIgnoreCase("0"))
        {
            availCount = "";
        }
        if (isContractChanged)
        {
            viewHolder.setTransTypeChecked(201);
        }
        onSelfDataChange(availCount);
        this.mTradeOrderMgr.requestHQPushData(codeInfo, null, mViewType);
    }

    /**
     * 处理搜索返回结果
     */
    private void processSearchResult(final PbStockSearchDataItem searchDataItem) {
        // Applies a contract from search; a null item sets the current option to null. Unlike
        // procAutoSetSearchResult, the price mode comes from loadEntrustPriceMode, and the price
        // box is set from it before the quote refresh.
        PbCodeInfo model = null;
        if (searchDataItem != null) {
            PbCodeInfo inCodeInfo = new PbCodeInfo();
            inCodeInfo.ContractID = searchDataItem.code;
            inCodeInfo.MarketID = searchDataItem.market;
            inCodeInfo.GroupOffset = searchDataItem.groupOffset;
            inCodeInfo.ContractName = searchDataItem.name;
            model = inCodeInfo;
        }

        // Clears the position selection, so the position list no longer marks a row once a
        // searched contract is loaded.
        this.mTradeOrderMgr.mCCSelectedIndex = -1;
        boolean isContractChanged = isContractChanged(model);
        if (isContractChanged)
        {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(model);
        resetFOKFAKStatus();
        onContractSearchDataChange();

        this.mTradeOrderMgr.loadEntrustPriceMode();
        this.mTradeOrderMgr.loadSurplusMode();

        this.mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[this.mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);

        viewHolder.updateHQView(this.mIsViewReady, "", false, mPriceKeyboad);
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        this.mTradeOrderMgr.requestDetail();
        this.mTradeOrderMgr.requestTrendLine();

        // 根据设置自动切换到相应页面
        if (PbSettingDataManager.isQhTradeTabAuto()) {
            setBottomViewChecked(6);
        }
    }

    /**
     * 处理组合委托提示框
     */
    private void processZDWTDialog(final PbTradeLocalRecord orderRecord) {
        // Builds the confirmation for an order that processZdWT has split into up to three legs:
        // mTradeRecordZDWTPJ, mTradeRecordZDWTPC and mTradeRecordZDWT. A leg is included when its
        // count is above 0, and zdwtBz marks the legs present as bits 4, 2 and 1. With two legs,
        // the values 6, 5 and 3 name the pairs.
        PbTradeLocalRecord pjRecord =  new PbTradeLocalRecord();
        PbTradeLocalRecord pcRecord = new PbTradeLocalRecord();

        int orderNum = 0;//需委托的笔数 1、2或3
        byte zdwtBz = 0; // 位标志: 4 平今, 2 平仓, 1 开仓
        String wtZHDesp = "";
        String wtKaicang = "";
        String wtPingCang = "";

        if((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0)
        {
            orderNum++;
            zdwtBz |= 4;
        }
        if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0)
        {
            orderNum++;
            zdwtBz |= 2;
        }
        if((int)PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) > 0)
        {
            orderNum++;
            zdwtBz |= 1;
        }

        String wtprice = mTradeOrderMgr.mTradeRecordZDWT.mWTPrice;

        // FOK takes precedence; for example, price 3500 shows as 限价3500 FOK. A TAS state of 2 then
        // adds the TAS prefix.
        if(mTradeOrderMgr.mbFok)
        {
            wtprice = String.format("限价%s FOK",wtprice);

        }else if(mTradeOrderMgr.mbFak)
        {
            wtprice = String.format("限价%s FAK",wtprice);
        }
        if(mTradeOrderMgr.mTASState == 2)
        {
            wtprice = "TAS" + wtprice;
        }

        // Three legs: the opening leg's flags and mTbbz decide the preset values, which the dialog
        // shows on the third row.
        if(orderNum == 3)
        {
            char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
            if(mmlb == '0')
            {
                wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            }else if(mmlb == '1')
            {
                wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
            }
            mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
            if(mmlb == '0')
            {
                wtPingCang = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            }else if(mmlb == '1')
            {
                wtPingCang = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
            }
            mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
            if(mmlb == '0')
            {
                wtKaicang = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            }else if(mmlb == '1')
            {
                wtKaicang = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
            }
            mWTConfirmDialog.clear();

            boolean isOpen = mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0';
            boolean isBuy = mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0';
            boolean isSpeculation = mTradeOrderMgr.mTbbz.equals(String.valueOf('1'));

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(isSpeculation, isOpen);
            String [] zszyString = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);

            mWTConfirmDialog.setTitle("委托确认")
                .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL, null)
                .setOptionJYLX(wtZHDesp).setKJFS()
                .setOptionInfo_fs(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice,mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL)
                .setOptionJYLX_fs(wtPingCang).setKJZD()
                .setOptionInfo_zd(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice,mTradeOrderMgr.mTradeRecordZDWT.mWTSL)
                .setOptionJYLX_zd(wtKaicang)
                .setOptionZS_zd(zszyString)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                        // Confirm sends the legs in the fixed order PJ, PC, open. Only the opening
                        // leg may carry preset values (zszySpread != null), and FOK/FAK is reset
                        // afterwards.
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ,false,false,PbNewTradeOrderFragment.this);
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC,false,false,PbNewTradeOrderFragment.this);
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT,false,zszySpread!= null,PbNewTradeOrderFragment.this);
                        resetFOKFAKStatus();
                    }
                }).setNegativeButton("取消", (v) -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true))).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(),zszyString,mTradeOrderMgr.mTradeRecordZDWTPJ,mTradeOrderMgr.mTradeRecordZDWTPC,mTradeOrderMgr.mTradeRecordZDWT));
        }

        if( orderNum == 2)
        {
            pjRecord.clear();
            pcRecord.clear();
            // pjRecord and pcRecord are the first and second legs whatever their kinds; for
            // example, bits 5 put the PJ leg first and the open leg second. Preset values follow
            // the second leg.
            if(zdwtBz == 6)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                pcRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPC);

                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
                if(mmlb == '0')
                {
                    wtPingCang = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtPingCang = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
            }else if(zdwtBz == 5)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                pcRecord.copy(mTradeOrderMgr.mTradeRecordZDWT);

                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
                if(mmlb == '0')
                {
                    wtPingCang = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtPingCang = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }
            }else if(zdwtBz == 3)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                pcRecord.copy(mTradeOrderMgr.mTradeRecordZDWT);

                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
                mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
                if(mmlb == '0')
                {
                    wtPingCang = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtPingCang = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }
            }
            mWTConfirmDialog.clear();
            // The second leg's own flags decide the preset values.
            boolean isOpen = pcRecord.mKPBZ == '0';
            boolean isBuy = pcRecord.mMMLB == '0';
            boolean isSpeculation = pcRecord.mTBBZ.equals(String.valueOf('1'));

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(isSpeculation, isOpen);
            String [] zszyString = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);

            mWTConfirmDialog.setTitle("委托确认")
                    .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, pjRecord.mWTSL, null)
                    .setOptionJYLX(wtZHDesp).setKJFS()
                    .setOptionInfo_fs(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, pcRecord.mWTSL)
                    .setOptionJYLX_fs(wtPingCang)
                    .setCancelable(false)
                    .setOptionZS_fs(zszyString)  //止损止盈显示在第二笔委托
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, true));
                            mTradeOrderMgr.requestWTAuto(pjRecord,false,false,PbNewTradeOrderFragment.this);
                            mTradeOrderMgr.requestWTAuto(pcRecord,false,zszySpread!= null,PbNewTradeOrderFragment.this);
                            resetFOKFAKStatus();
                        }
                    }).setNegativeButton("取消", (v) -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, true))).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLogAuto(getContractName(),zszyString,pjRecord,pcRecord));
        }

        // A single leg is sent with the second argument true, unlike the multi-leg sends. isPC
        // only changes the log text.
        if(orderNum == 1)
        {
            pjRecord.clear();
            boolean isPC = false;
            if(zdwtBz == 4)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPJ);
                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPJ.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平今(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPJ.mTBBZ);
                }
                isPC = true;
            }else if(zdwtBz == 2)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWTPC);
                char mmlb = mTradeOrderMgr.mTradeRecordZDWTPC.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出平仓(净仓)"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWTPC.mTBBZ);
                }
                isPC = true;
            }else if(zdwtBz == 1)
            {
                pjRecord.copy(mTradeOrderMgr.mTradeRecordZDWT);
                char mmlb = mTradeOrderMgr.mTradeRecordZDWT.mMMLB;
                if(mmlb == '0')
                {
                    wtZHDesp = "买入开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }else if(mmlb == '1')
                {
                    wtZHDesp = "卖出开仓"+appendTaobaoString(mTradeOrderMgr.mTradeRecordZDWT.mTBBZ);
                }
            }
            mWTConfirmDialog.clear();
            boolean isOpen = pjRecord.mKPBZ == '0';
            boolean isBuy = pjRecord.mMMLB == '0';
            boolean isSpeculation = pjRecord.mTBBZ.equals(String.valueOf('1'));

            PbPresetZSZYSpreadManager.ZSZYSpread zszySpread = getSettingOpenZSZY(isSpeculation, isOpen);
            String [] zszyString = PbOpenZSHelper.getInstance().getZSZYDialogString(zszySpread,isBuy);
            final boolean isPingCang = isPC;
            mWTConfirmDialog
                    .setTitle("委托确认")
                    .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, wtprice, pjRecord.mWTSL, null)
                    .setOptionJYLX(wtZHDesp)
                    .setCancelable(false)
                    .setOptionZS(zszyString)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true, isPingCang));
                            mTradeOrderMgr.requestWTAuto(pjRecord,true,zszySpread!= null,PbNewTradeOrderFragment.this);
                        }
                    }).setNegativeButton("取消", (v) -> PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false, isPingCang))).show();

            PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(isPC,getContractName(),zszyString,pjRecord));
        }
    }

    //-----------------------------------------------------------------------

    private void recoverKMSLRequest() {
        // Reopens the throttle, so the next refreshKMSLAmount schedules a query at once.
        bNeedDelayReqCanOpenNum = false;
    }

    private void refreshKMSLAmount() {
        // Throttled mKMSL refresh: one call passes, and then calls are skipped until the 5 s reset
        // or recoverKMSLRequest reopens the throttle. A call that passes resets the count shown
        // and schedules a query 100 ms later. For example, calls at 0 s and 2 s with no reset run
        // only the first query.
        if (bNeedDelayReqCanOpenNum) {
            return;
        }
        bNeedDelayReqCanOpenNum = true;
        viewHolder.initKMSLAmount();
        startRequestKMSLTimer(100L);
        //5秒后才允许再次请求
        mBaseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                recoverKMSLRequest();

            }
        }, 5000L);
    }


    /**
     * 注册holder底部分页广播接收
     */
    private void registerBottomReceiver() {
        // When the tab-drag settings broadcast arrives, the tabs are rebuilt and the current tag
        // is selected again. setBottomViewChecked falls back to index 0 if that tag is gone.
        if (bottomReceiver != null) {
            return;
        }

        bottomReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action",
                (context, intent) -> {
                    resetBottomView();
                    initViewPager();
                    setBottomViewChecked(mViewType);
                });
    }

    /**
     * 刷新holder底部分页
     */
    private void refreshBottomView() {
        // Same rebuild as the broadcast handler above, for direct calls.
        resetBottomView();
        initViewPager();
        setBottomViewChecked(mViewType);
    }

    //***************************************************************************************
    //************************-----------------------------*****************************

    /**
     * 请求条件单
     */
    private void requestTJD() {
        // Query type 1 here and type 2 in requestZSZY use the cloud manager bound to mBaseHandler.
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }
    //************************-----------------------------*****************************


    /**
     * 止损止盈快捷设置窗口
     */
    private void processZSZY() {
        // Opens the preset page for the position at mPos. If the cloud manager already holds
        // preset data for its market, code and side, a three-button dialog appears: the first
        // button opens the add page, the second the list page, and the third does nothing.
        // Otherwise the add page opens at once.
        HashMap datamap = mTradeOrderMgr.mListData_CC;
        if (datamap == null) {
            return;
        }
        JSONArray mCCArray = (JSONArray) datamap.get("data");
        if (mCCArray == null) {
            return;
        }

        // mPos is checked against the current list, because the list may have been reloaded since
        // the tap.
        if (mTradeOrderMgr.mPos < 0 || mTradeOrderMgr.mPos > mCCArray.size() - 1) {
            return;
        }

        JSONObject mPositionIno = (JSONObject) mCCArray.get(mTradeOrderMgr.mPos);
        int itemCount = mCCArray.size();

        if (mTradeOrderMgr.mPos < itemCount) {

            String szDataCode = mPositionIno.getAsString(PbSTEPDefine.STEP_HYDM);// 63代码
            String szDataMarket = mPositionIno.getAsString(PbSTEPDefine.STEP_SCDM);          // 54 市场
            String szMMLB = mPositionIno.getAsString(PbSTEPDefine.STEP_MMLB);//112 买卖类别
            String defaultDirection = String.valueOf('0');//多 空
            boolean has = PbYunJYManager.getInstance((PbHandler) mBaseHandler).hasZSZY(szDataMarket, szDataCode, szMMLB);
            PbJYDataManager.getInstance().resetOnlineTime();
            if (!has) {
                StringBuffer StHQCode = new StringBuffer();
                // The HQ market number, as a string, is passed to the page together with the HQ
                // code.
                String int_StoreNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szDataMarket, szDataCode, StHQCode, new StringBuffer()));
                String bsDirection = mPositionIno.getAsString(PbSTEPDefine.STEP_JZCBZ);
                // The direction comes from JZCBZ, or '0' when the field is missing.
                String direction = bsDirection != null ? bsDirection : defaultDirection;
                PbYTZUtils.startZXZYTransactionActivity(mActivity, true, int_StoreNo, StHQCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", szMMLB, direction, null);
            } else {
                StringBuffer StHQCode = new StringBuffer();
                String int_StoreNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szDataMarket, szDataCode, StHQCode, new StringBuffer()));
                String bsDirection = mPositionIno.getAsString(PbSTEPDefine.STEP_JZCBZ);
                String direction = bsDirection != null ? bsDirection : defaultDirection;
                PbAlertDialog commDialog = new PbAlertDialog(getContext()).builder();
                commDialog.setMsg("\u8be5\u5408\u7ea6\u5df2\u5b58\u5728\u6b62\u635f\u6b62\u76c8")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false);
                commDialog.setButton1("\u65b0\u589e", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//新增
                        PbYTZUtils.startZXZYTransactionActivity(mActivity, true, int_StoreNo, StHQCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", szMMLB, direction, null);
                    }
                });
                commDialog.setButton2("\u4fee\u6539", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//修改
                        PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                    }
                });

                commDialog.setButton3("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                commDialog.show();
            }
        }
    }

    private void requestWTClick(int clickButton) {
        // Main order entry for the buy, sell and close buttons. Codes 100 and 101 are buy and sell
        // in key mode 0, 102 and 103 in other modes, and 104 to 106 are the close buttons;
        // together with the check module or close status they set mMMLB, mKPBZ and the dialog
        // texts. It then explains why no close is possible, sends a plain order, or in auto mode
        // splits the order with processZdWT.
        if (null == mTradeOrderMgr.mOptionData) {
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();
        String priceString = viewHolder.getTradePrice().getText().toString();
        // An empty price, or an amount that does not read above 0, stops with a notice before
        // anything is logged.
        if(priceString.isEmpty()){
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }
        String wtsl = viewHolder.getTradeAmount().getText().toString();

        if ((null == wtsl) || wtsl.isEmpty() || (PbSTD.StringToInt(wtsl) <= 0)) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入有效委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        PbLog.d("PbNewTradeOrderFragment", " price type string:" + priceString);
        PbTradeViewLog.addPriceStatics(getActivity(), priceString);

        boolean needshowPBConfirm = false;
        // 自动模式下走拆单委托
        boolean bTradeModeAuto = false;
        String wtZhanshiString = "确认买入平仓";
        String wtTradeTypeString = "";
        // In auto mode, buy and sell always open (mKPBZ '0'); the split into close and open legs
        // happens later in processZdWT.
        if (clickButton == 100 && mTradeOrderMgr.mbTradeModeAuto) {
            bTradeModeAuto = true;
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认自动买入开仓";
            wtTradeTypeString = "买入开仓";
        } else if (clickButton == 101 && mTradeOrderMgr.mbTradeModeAuto) {
            bTradeModeAuto = true;
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认自动卖出开仓";
            wtTradeTypeString = "卖出开仓";
        } else if (clickButton == 100 && mTradeOrderMgr.m2Key3CheckModule == 201) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认买入开仓";
            wtTradeTypeString = "买入开仓";
        } else if (clickButton == 101 && mTradeOrderMgr.m2Key3CheckModule == 201) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认卖出开仓";
            wtTradeTypeString = "卖出开仓";
        } else if (clickButton == 100 && mTradeOrderMgr.m2Key3CheckModule == 202) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '1';

            wtZhanshiString = "确认买入平仓";
            wtTradeTypeString = "买入平仓";
        } else if (clickButton == 101 && mTradeOrderMgr.m2Key3CheckModule == 202) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '1';

            wtZhanshiString = "确认卖出平仓";
            wtTradeTypeString = "卖出平仓";
        } else if (clickButton == 100 && mTradeOrderMgr.m2Key3CheckModule == 203) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '2';

            wtZhanshiString = "确认买入平今";
            wtTradeTypeString = "买入平今";
        } else if (clickButton == 101 && mTradeOrderMgr.m2Key3CheckModule == 203) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '2';

            wtZhanshiString = "确认卖出平今";
            wtTradeTypeString = "卖出平今";
        } else if (clickButton == 102) {
            mTradeOrderMgr.mMMLB = '0';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认买入开仓";
            wtTradeTypeString = "买入开仓";
        } else if (clickButton == 103) {
            mTradeOrderMgr.mMMLB = '1';
            mTradeOrderMgr.mKPBZ = '0';

            wtZhanshiString = "确认卖出开仓";
            wtTradeTypeString = "卖出开仓";
        } else if (clickButton == 104) {
            // Close status 1 buys and 2 sells, each choosing mKPBZ '2' when mIsJC is set. Status 3
            // only leads to the notice below, and any other status leaves the side as it was, with
            // empty texts.
            if (mTradeOrderMgr.mStatusPC == 1) {
                mTradeOrderMgr.mMMLB = '0';
                if (mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '2';
                    wtZhanshiString = "确认买入平今";
                    wtTradeTypeString = "买入平今";
                } else {
                    mTradeOrderMgr.mKPBZ = '1';
                    wtZhanshiString = "确认买入平仓";
                    wtTradeTypeString = "买入平仓";
                }
            } else if (mTradeOrderMgr.mStatusPC == 2) {
                mTradeOrderMgr.mMMLB = '1';
                if (!mTradeOrderMgr.mIsJC) {
                    mTradeOrderMgr.mKPBZ = '1';
                    wtZhanshiString = "确认卖出平仓";
                    wtTradeTypeString = "卖出平仓";
                } else {
                    mTradeOrderMgr.mKPBZ = '2';
                    wtZhanshiString = "确认卖出平今";
                    wtTradeTypeString = "卖出平今";
                }
            } else if (mTradeOrderMgr.mStatusPC == 3) {
                wtZhanshiString = "";
                wtTradeTypeString = "";
                needshowPBConfirm = true;
            } else {
                wtZhanshiString = "";
                wtTradeTypeString = "";
            }
        } else if (clickButton == 105) {
            mTradeOrderMgr.mMMLB = '1';
            if (!mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '1';
                wtZhanshiString = "确认卖出平仓";
                wtTradeTypeString = "卖出平仓";
            } else {
                mTradeOrderMgr.mKPBZ = '2';
                wtZhanshiString = "确认卖出平今";
                wtTradeTypeString = "卖出平今";
            }
        } else if (clickButton == 106) {
            mTradeOrderMgr.mMMLB = '0';
            if (mTradeOrderMgr.mIsJC) {
                mTradeOrderMgr.mKPBZ = '2';
                wtZhanshiString = "确认买入平今";
                wtTradeTypeString = "买入平今";
            } else {
                mTradeOrderMgr.mKPBZ = '1';
                wtZhanshiString = "确认买入平仓";
                wtTradeTypeString = "买入平仓";
            }
        } else {
            wtZhanshiString = "";
            wtTradeTypeString = "";
        }

        // Status 3 from the close button ends here. The dialog explains the reason by mStatusInCC
        // (3, or 13 and 14), no order is sent, and other values show nothing.
        if (needshowPBConfirm && !bTradeModeAuto) {
            if (null != mWTConfirmDialog) {
                mWTConfirmDialog.dismiss();
            } else {
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            PbLogWriter.getInstance().addLog(createWTOperationLog(clickButton, false) + PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString), mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, wtsl));
            int statusInZD = mTradeOrderMgr.mStatusInCC;
            if (statusInZD == 3) {
                mWTConfirmDialog.clear();
                // 锁仓状态 "该合约锁仓状态 请选择一条持仓"
                mWTConfirmDialog.setTitle("锁仓状态").setMsg("该合约锁仓状态 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else if (statusInZD == 13 || statusInZD == 14) {
                mWTConfirmDialog.clear();
                // "该合约有昨仓和今仓 请选择一条持仓"
                mWTConfirmDialog.setTitle("提示").setMsg("该合约有昨仓和今仓 请选择一条持仓")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        } else {
            if (!bTradeModeAuto) {
                PbLogWriter.getInstance().addLog(createWTOperationLog(clickButton, false) + PbTradeViewLog.createWTLog(getContractName(), getLogPriceWithFOKFAK(priceString), mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, wtsl));
                // priceZhanShi is the price the holder resolves for the side. For quote modes 0, 1
                // and 2 it must be a real value, unless mTASState is 2.
                String priceZhanShi = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);
                if (mTradeOrderMgr.mTASState != 2){
                    if (mTradeOrderMgr.mSellWTPriceMode == 0
                    || mTradeOrderMgr.mSellWTPriceMode == 2
                    || mTradeOrderMgr.mSellWTPriceMode == 1) {

                        if (TextUtils.isEmpty(priceZhanShi) || priceZhanShi.contains("--") || priceZhanShi.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                            String alertMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                    .setMsg(alertMsg)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            return;
                        }
                    }
                }

                mTradeOrderMgr.mWTPrice = priceZhanShi;
                // When the holder reports the literal market price text and a market price was
                // chosen earlier, the chosen price is sent instead.
                if(null!=mTradeOrderMgr.mSJPrice && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价")){
                    priceZhanShi = mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;
                }

                if (mTradeOrderMgr.mbFok) {
                    priceZhanShi = String.format("限价%s FOK", priceZhanShi);
                } else if (mTradeOrderMgr.mbFak) {
                    priceZhanShi = String.format("限价%s FAK", priceZhanShi);
                }

                PbStockRecord optionData = mTradeOrderMgr.mOptionData;
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
                if(null!=marketCode){
                   // On SHFE and INE, a plain close in check module 202 with key mode 0 is first
                   // split by processZdWT. If that split produces a today-close leg, the order is
                   // refused as an insufficient position.
                   if(marketCode.equalsIgnoreCase("SHFE") || marketCode.equalsIgnoreCase("INE")){
                    //上期和上海国际能源中心平仓时，判断是否持仓不足，持仓不足时给出提示
                       if (mTradeOrderMgr.m2Key3CheckModule == 202 && mTradeOrderMgr.mKeysMode == 0){
                           //判断持仓
                           PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                           String stockCode = tradeData.GetTradeCodeFromHQCode(optionData.ContractID, optionData.ExchContractID, optionData.MarketID);
                           PbTradeLocalRecord record = new PbTradeLocalRecord();
                           record.mMarketCode = marketCode;
                           record.mStockCode = stockCode;
                           record.mMMLB = mTradeOrderMgr.mMMLB;
                           record.mKPBZ = mTradeOrderMgr.mKPBZ;
                           record.mWTSL = viewHolder.getTradeAmount().getText().toString();
                           record.mWTPrice = mTradeOrderMgr.mWTPrice;
                           record.mTBBZ = mTradeOrderMgr.mTbbz;
                           mTradeOrderMgr.processZdWT(record, false);
                           int zhukou = (int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL);
                           if (zhukou > 0){
                               new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg("持仓不足")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                               return;
                           }
                       }
                   }
                }


                // Preset values apply only to opening orders with flag '1'.
                boolean bKP = mTradeOrderMgr.mKPBZ == '0';
                boolean bBuy = mTradeOrderMgr.mMMLB == '0';
                PbPresetZSZYSpreadManager.ZSZYSpread settingOpenZSZY = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), bKP);

                // 未设置开仓止盈止损且关闭了下单确认时直接委托
                if ((settingOpenZSZY == null)
                        && !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {

                    // Direct send with no dialog; the dialog path below sends the same request
                    // with the preset flag.
                    mTradeOrderMgr.requestWTAuto(true, false, wtsl, this);
                    PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
                } else {
                    if (null != mWTConfirmDialog) {
                        mWTConfirmDialog.dismiss();
                    } else {
                        mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    mWTConfirmDialog.clear();

                    // The TAS prefix is only for display; the request uses the manager's own
                    // price.
                    if (mTradeOrderMgr.mTASState == 2) {
                        priceZhanShi = "TAS" + priceZhanShi;
                    }
                    // The preset lines for the dialog are built from the settings result and the
                    // side.
                    String[] optionTresureStoploss = PbOpenZSHelper.getInstance().getZSZYDialogString(settingOpenZSZY, bBuy);
                    mWTConfirmDialog.setTitle("委托确认")
                            .setOptionInfo(mTradeOrderMgr.mOptionData.ContractName, mTradeOrderMgr.mOptionData.ExchContractID, priceZhanShi, wtsl, null)
                            .setOptionJYLX(wtTradeTypeString + appendAutoTaobString())
                            .setOptionZS(optionTresureStoploss)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(wtZhanshiString, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
                                    mTradeOrderMgr.requestWTAuto(true, settingOpenZSZY != null, wtsl, PbNewTradeOrderFragment.this);
                                    PbSensorDataMonitor.trackAppEvent(mActivity.getString(R.string.statis_label_trade_submit));
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
                                }
                            })
                            .show();

                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowLog(getContractName(), optionTresureStoploss, priceZhanShi, mTradeOrderMgr.mTbbz, mTradeOrderMgr.mMMLB, mTradeOrderMgr.mKPBZ, wtsl));
                }
            }else {
                // Auto mode logs the FOK/FAK-tagged input and checks the resolved price as above.
                // It then fills a full record and lets processZdWT split it into legs.
                String priceZhanShi = getLogPriceWithFOKFAK(priceString);
                String wtjg = viewHolder.getPriceEditContent(mTradeOrderMgr.mMMLB);
                if (mTradeOrderMgr.mTASState != 2) {
                    if (mTradeOrderMgr.mSellWTPriceMode == 0
                            || mTradeOrderMgr.mSellWTPriceMode == 2
                            || mTradeOrderMgr.mSellWTPriceMode == 1) {
                        if (TextUtils.isEmpty(wtjg) || wtjg.contains("--")
                                || wtjg.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                            String alertMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeOrderMgr.mSellWTPriceMode, mTradeOrderMgr.mMMLB);
                            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                    .setMsg(alertMsg)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            return;
                        }
                    }
                }

                // The same swap of the literal market price text for the remembered market price.
                mTradeOrderMgr.mWTPrice = wtjg;
                if(null!=mTradeOrderMgr.mSJPrice && !mTradeOrderMgr.mSJPrice.isEmpty() && mTradeOrderMgr.mWTPrice.equalsIgnoreCase("市价")){
                    mTradeOrderMgr.mWTPrice = mTradeOrderMgr.mSJPrice;
                }

                PbTradeLocalRecord record = new PbTradeLocalRecord();
                PbStockRecord optionData = mTradeOrderMgr.mOptionData;
                String marketCode = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
                String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, mTradeOrderMgr.mTbbz);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                String stockCode = tradeData.GetTradeCodeFromHQCode(optionData.ContractID, optionData.ExchContractID,optionData.MarketID);
                record.mMarketCode = marketCode;

                record.mStockCode = stockCode;
                record.mMMLB = mTradeOrderMgr.mMMLB;
                record.mKPBZ = mTradeOrderMgr.mKPBZ;
                record.mWTSL = viewHolder.getTradeAmount().getText().toString();
                record.mWTPrice = mTradeOrderMgr.mWTPrice;
                record.mGDZH = gdzh;
                record.mXWH = xwh;
                record.mSJType = mTradeOrderMgr.getSJType();
                record.mTBBZ = mTradeOrderMgr.mTbbz;
                mTradeOrderMgr.processZdWT(record, true);
                int wtslpc = PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL);    //平仓委托手数
                int wtslpj = PbSTD.StringToInt(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL);    //平今委托手数
                // bChaiDan marks a split when a close or today-close leg has a count; it only
                // changes the log line.
                boolean bChaiDan = wtslpc > 0 || wtslpj > 0;
                PbLogWriter.getInstance().addLog(createWTOperationLog(clickButton, bChaiDan) + PbTradeViewLog.createWTLog(getContractName(), priceZhanShi, mTradeOrderMgr.mMMLB, ' ', wtsl));
                boolean bKP = mTradeOrderMgr.mTradeRecordZDWT.mKPBZ == '0';
                boolean bBuy = mTradeOrderMgr.mTradeRecordZDWT.mMMLB == '0';
                PbPresetZSZYSpreadManager.ZSZYSpread settingOpenZSZY = getSettingOpenZSZY(mTradeOrderMgr.mTbbz.equals(String.valueOf('1')), bKP);

                // 未设置开仓止盈止损且关闭了下单确认时直接按拆单委托
                if ((settingOpenZSZY == null)
                        && !PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)) {

                    PbLogWriter.getInstance().addLog(PbTradeViewLog.createAutoChaiDan(getContractName(), new PbTradeLocalRecord[]{mTradeOrderMgr.mTradeRecordZDWTPJ, mTradeOrderMgr.mTradeRecordZDWTPC, mTradeOrderMgr.mTradeRecordZDWT}));
                    // Direct send with no dialog: legs with a count go out in the order
                    // today-close, close, open.
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) > 0) {
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPJ, false, false, PbNewTradeOrderFragment.this);
                    }
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) > 0) {
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWTPC, false, false, PbNewTradeOrderFragment.this);
                    }
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) > 0) {
                        mTradeOrderMgr.requestWTAuto(mTradeOrderMgr.mTradeRecordZDWT, false, false, PbNewTradeOrderFragment.this);
                    }
                    if ((int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPJ.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWTPC.mWTSL) <= 0
                            && (int) PbSTD.StringToValue(mTradeOrderMgr.mTradeRecordZDWT.mWTSL) <= 0) {
                        // 各单均无拆单，则挂初始单
                        mTradeOrderMgr.requestWTAuto(record, false, false, PbNewTradeOrderFragment.this);
                    }
                    resetFOKFAKStatus();
                } else {
                    if (null != mWTConfirmDialog) {
                        mWTConfirmDialog.dismiss();
                    } else {
                        mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
                    }
                    mWTConfirmDialog.clear();

                    processZDWTDialog(record);
                }
            }
        }
    }

    /**
     * 设置标的走势图的数据
     */
    private void setBiaodiTrendDataIfQHQQ() {
        // Only an existing trend view receives the underlying source; onPagerChange calls this
        // again when it creates one.
        if (mTrendLineView != null) {
            mTrendLineView.setBiaoDi(getBiaodiIPTrendData());
        }
    }

    private void requestZSZY() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(2);
    }

    private void resetBottomView() {
        // Drops every tab view so onPagerChange rebuilds them. The caller must run initViewPager
        // next, because viewList and bottomTextList are left empty.
        mMxView = null;
        mTrendLineView = null;
        mSelfView = null;
        mCCView = null;
        mKCView = null;
        entrustFragment = null;
        dealingsFragment = null;
        viewList.clear();
        bottomTextList.clear();
        pagerAdapter.notifyDataSetChanged();
    }

    //重置FAK/FOK状态
    private void resetFOKFAKStatus() {
        // Clears both flags in the manager and redraws both toggles.
        mTradeOrderMgr.resetFOKFAKStatus();
        invalidateFAKFOK();
    }

    private void resetKeyBoard() {
        // The amount keyboard is reset only if it has been created.
        if (mAmountKeyboad != null) {
            mAmountKeyboad.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
        }
    }

    private void setBottomViewChecked(int tag) {
        // Selects the tab whose tag matches; an unknown tag falls back to index 0. If the pager
        // already shows that index, setCurrentItem would not fire onPageSelected, so onPagerChange
        // is called directly.
        if (viewHolder == null) {
            return;
        }
        // Builds the pager on demand if it has not been built yet.
        if (pagerAdapter == null) {
            initViewPager();
        }
        if (bottomTextList != null) {
            int tabIndex = 0;
            for (int i = 0; i < bottomTextList.size(); i++) {
                if (bottomTextList.get(i).tag == tag) {
                    tabIndex = i;
                    break;
                }
            }
            if (viewPager.getCurrentItem() == tabIndex) {
                onPagerChange(tabIndex, tag);
            } else {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    public void closeCircleProgress() {
        // Closes the cancel spinner. mWTCDTimer is cancelled but not set to null, and the next
        // showCircleProgress replaces it.
        if (null != mWTCDProgress && mWTCDProgress.isShowing()) {
            mWTCDProgress.cancel();
            mWTCDProgress.dismiss();
            mWTCDProgress = null;
        }
        if (mWTCDTimer != null) {
            mWTCDTimer.cancel();
        }
    }


    private void setChaoYiBtn(int nWTPriceMode) {
        // Stores the mode and enables the ChaoYi key only for modes 0, 1 and 2. Every call also
        // clears mbIsChaoYiUse, so a caller that wants to keep the flag must save and restore it,
        // as onPriceBoxTouch does.
        mTradeOrderMgr.mSellWTPriceMode = nWTPriceMode;
        if (nWTPriceMode > -1
                && nWTPriceMode < 3) {
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setChaoYiEnable(true);
            }
        } else {
            if (mPriceKeyboad != null) {
                mPriceKeyboad.setChaoYiEnable(false);
            }
        }
        mTradeOrderMgr.mbIsChaoYiUse = false;
    }

    public void dissmissProgress() {
        // Cancels and dismisses the sending dialog, then drops it so showProgress builds a new
        // one.
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    private void setConditionAlert() {
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Shows the condition counts once per trade data object: hasShownConditionAlarm stops
        // repeats, and the banner hides itself after 5 s. Each setter takes the two counts in its
        // own argument order.
        if (pbTradeData != null && !pbTradeData.hasShownConditionAlarm) {
            if (PbYunJYManager.getInstance(null).isNewVersion()) {
                int yunTradeZszyNum = PbYunJYManager.getInstance(null).getMonitoringNum();
                int yunTradeTjdNum = PbYunJYManager.getInstance(null).getTodayCompleteTJDNum();
                viewHolder.setNewVersionConditionAlertViewParVisible(View.VISIBLE, yunTradeZszyNum, yunTradeTjdNum);
            } else {
                int yunTradeZszyNum = mTradeOrderMgr.getYunTradeZszyNum();
                int yunTradeTjdNum = mTradeOrderMgr.getYunTradeTjdNum();
                viewHolder.setConditionAlertViewParVisible(View.VISIBLE, yunTradeTjdNum, yunTradeZszyNum);
            }
            pbTradeData.hasShownConditionAlarm = true;
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (viewHolder != null) {
                            viewHolder.hideConditionAlert();
                        }
                    }
                }
            }, 5000);
        }
    }

    private void setExpandingListener() {
        // Only the end of a collapse triggers showTempPop.
        setOnExpandingFinishedListener(new OnExpandingListener() {

            @Override
            public void onExpandingStart() {

            }
            @Override
            public void onExpandingEnd() {

            }
            @Override
            public void onCollapseStart() {

            }
            @Override
            public void onCollapseEnd() {
                showTempPop();
            }
        });
    }

    private void showConfirmDlg(String msg) {
        if (mPbAlertDialog == null) {
            mPbAlertDialog = new PbAlertDialog(mActivity).builder();
        }
        // A dialog that is already showing only gets the new text, so back-to-back errors leave
        // one dialog with the latest message.
        if (mPbAlertDialog.isShowing()) {
            mPbAlertDialog.setMsg(msg);
        } else {
            mPbAlertDialog.setTitle("委托")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    private void showGaijiaDialog(JSONObject jsonItem, boolean isWT) {
        // Opens the change-price window for one order row. It subscribes HQ pushes for the
        // contract the window reports, so handleHQQuotationPushed can pass prices to it. A new
        // PbGaijiaRequestUtils replaces any earlier one.
        if (pbGaidanWindow == null) {
            pbGaidanWindow = new PbGaidanWindow(mActivity);
        }
        mGaiJiaUtils = new PbGaijiaRequestUtils(mTradeOrderMgr);
        pbGaidanWindow.setWTInfo(jsonItem);
        pbGaidanWindow.setConfirmListener(gaidanConfirmListener);
        pbGaidanWindow.showWindow(getContext(), viewHolder.rootView);
        PbCodeInfo hqSubscribeContract = pbGaidanWindow.getHqSubsribeContract();
        if (hqSubscribeContract != null) {
            ArrayList<PbCodeInfo> subscribeCodeList = new ArrayList<PbCodeInfo>();
            subscribeCodeList.add(hqSubscribeContract);
            mTradeOrderMgr.requestHQPushData(null, subscribeCodeList, mViewType);
        }
        if (jsonItem != null) {
            //记录改价场景
            String wtbh = jsonItem.getAsString(PbSTEPDefine.STEP_WTBH);
            String wtInfo = pbGaidanWindow.getContractName();
            PbLogWriter.getInstance().addLog(PbTradeViewLog.createGaidanLog(isWT, wtInfo, wtbh, null));
        }
    }

    private void showRedSpot(int newMessageCount) {
        PbLog.d("RED SPOT"," receive message. show red spot. size"+newMessageCount);
        // Only the tab with tag 1 can show the spot, and only for a count above 0; every other
        // tab's spot is hidden on each call.
        for (int tabIndex = 0; tabIndex < viewHolder.getTabLayout().getTabCount(); tabIndex++) {
            View customView = viewHolder.getTabLayout().getTabAt(tabIndex).getCustomView();
            if (tabIndex < viewHolder.getBottomTextList().size()) {
                PbTradeBottomTagUtils.BottomTag bottomTextBean = viewHolder.getBottomTextList().get(tabIndex);
                if (customView != null && 1 == bottomTextBean.tag && newMessageCount > 0) {
                    customView.findViewById(R.id.tab_red_spot).setVisibility(View.VISIBLE);
                } else if (customView != null)
                    customView.findViewById(R.id.tab_red_spot).setVisibility(View.GONE);
            }
        }
    }

    private void startSwitchAnimal() {
        // Fades the whole fragment view in over 500 ms after a theme switch.
        try {
            ObjectAnimator.ofFloat(getView(), "alpha", 0.5f, 1f).setDuration(500).start();
        } catch (Exception e) {
        }
    }

    private void unRegisterBroadcast() {
        // Unregisters only a receiver that exists, then marks it absent so registerBottomReceiver
        // can register again.
        if (bottomReceiver != null) {
            PbBroadcast.getInstance().unRegisterBroadcast(mActivity, bottomReceiver);
        }
        bottomReceiver = null;
    }

    private void updateAllData() {
        // Resume refresh: reloads the contract in the manager, applies the fast-search tab switch
        // once, and refreshes positions. For tab 5 or 6 it rebuilds the visible data.
        mTradeOrderMgr.updateOptionDataForResume(viewHolder, mViewType);
        if (bStartFastSearch && PbSettingDataManager.isQhTradeTabAuto()) {
            setBottomViewChecked(6);
        }
        bStartFastSearch = false;
        updatePositionList();
        if (mViewType == 5) {//明细
            ArrayList<PbCJListData> cjDataArr = PbHQDataManager.getInstance().getFilterDealList(mTradeOrderMgr.mOptionData,
                    mTradeOrderMgr.mDealDataArray, mTradeOrderMgr.mDealShowMax);
            // The filtered deal list replaces mCJDataArray only when it is not null.
            if (cjDataArr != null) {
                mTradeOrderMgr.mCJDataArray.clear();
                mTradeOrderMgr.mCJDataArray.addAll(cjDataArr);
            }
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);
            mTradeOrderMgr.requestDetail();
        }
        if (mViewType == 6) {
            if (mTrendLineView != null) {
                mTrendLineView.updateAllView();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
            }
        }
    }

    private void updateDRWTUseRunnable(JSONObject jData, int inst) {
        // Schedules the push refresh 500 ms later, replacing any run still waiting. run() reloads
        // the lists from the current trade data.
        if (mBaseHandler != null) {
            if (drwtRunnable == null) {
                drwtRunnable = new UpdateDRWTRunnable();
            }
            mBaseHandler.removeCallbacks(drwtRunnable);
            drwtRunnable.setData(jData, inst);
            mBaseHandler.postDelayed(drwtRunnable, 500);
        }
    }

    private void updateHoldListData() {
        mTradeOrderMgr.detailHoldListJustMSSL();
    }

    private void updateKC() {
        // Refreshes the KC view and requests the preset list. updateKC_ZSZY refreshes without the
        // request and is used when that reply arrives, so the reply does not trigger another
        // request.
        if (mKCView != null) {
            mKCView.updateData();
            requestZSZY();
        }
    }

    private void updateKC_ZSZY() {
        if (mKCView != null) {
            mKCView.updateData();
        }
    }

    public void addHScrollView(PbCHScrollView view) {
        mListener.addHScrollView(view);
    }

    public void addHViews(PbCHScrollView view) {
        // Only PbObserverCHScrollView rows get the position view as stop listener and the shared
        // scroll listener.
        mListener.addHViews(view);
        if (view instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) view).setOnScrollStopListner(mCCView);
            view.setHScrollListener(mListener);
        }
    }

    public void clearHScrollView() {
        mListener.clearHScrollView();
    }

    @Override
    public void collapseContent() {
        expandingContentDelagate.collapseContent();
    }

    @Override
    public void expandContent() {
        expandingContentDelagate.expandContent();
    }

    public IPTrendData getBiaodiIPTrendData() {
        // Trend source for the underlying. It reads mStockData and mTrendStockDataArray on every
        // call, so it follows contract changes without being rebuilt.
        return new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return DetailCodeHelper.getCodeInfo(this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mStockData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendStockDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    public PbOnHScrollListener getHScrollListener() {
        return mListener;
    }

    public IPTrendData getIPTrendData() {
        // Trend source for the current contract. It reads mOptionCodeInfo, mOptionData and
        // mTrendDataArray on every call.
        return new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return mTradeOrderMgr.mOptionCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mOptionData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }


    public int getVirtualBarHeight() {
        // The real display height from getRealMetrics, called by reflection, minus the usable
        // height; any failure leaves 0.
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    @Override
    public View initView()
    {
        // Wires the order area after the base class has built the view: contract search, both
        // keyboards, button listeners, the refresh button with its 5 s limit, the expanding layout
        // and the bottom pager.
        View v = super.initView();
        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();

        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

        // A tapped search row goes through onSearchItemClick, which locks the threshold before
        // applying it.
        viewHolder.getSearchResultList().setOnItemClickListener((parent, view, position, id) ->
                onSearchItemClick(parent, view, position, id));

        initCodeKeyBoard();

        viewHolder.delayedInit();

        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        viewHolder.getCloseBtnExt().setOnClickListener(this);

        // The order and step buttons start disabled.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.getTASTextBtn().setOnClickListener(this);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);

        viewHolder.setInitPriceAndVolume(mPriceKeyboad);

        viewHolder.setContractNameOnTouchListener(this, mActivity);

        // The search list must be loaded before the adapter below takes mSearchStockList.
        mTradeOrderMgr.initSearchStockList(true);
        viewHolder.initZJConfigData();

        pbQhContactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity,
                mTradeOrderMgr.mSearchResultList, mTradeOrderMgr.mSearchStockList, mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(pbQhContactNameSearchAdapter);
        viewHolder.setupContractNameHeight();
        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directBack = true;
                getActivity().onBackPressed();
            }
        });


        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(getActivity(), PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail" , mIsFromHQDetail);
                startActivity(intent);
            }
        });
        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.openDrawer();
            }
        });
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(320);
        animation.setFillAfter(true);
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            // State kept by this listener: the first tap always refreshes, and later taps within
            // 5000 ms of the last refresh only show a notice. For example, taps at 0 s, 3 s and 6
            // s refresh at 0 s and 6 s; the icon spins on every tap.
            public long lastRefreshTime = 0;
            @Override
            public void onClick(View v) {
                viewHolder.getIvRefresh().startAnimation(animation);
                if (lastRefreshTime == 0) {
                    lastRefreshTime = SystemClock.uptimeMillis();
                } else {
                    if (SystemClock.uptimeMillis() - lastRefreshTime < 5000) {
                        new PbAlertDialog(getActivity()).builder().setTitle("提示").setMsg("刷新过于频繁，两次查询需间隔5秒")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                        return;
                    } else {
                        lastRefreshTime = SystemClock.uptimeMillis();
                    }
                }
                selfUpdate();
                PbSingleToast.makeText(mActivity, "刷新请求已发送", Toast.LENGTH_LONG).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);
        expandingContentDelagate = new FutureExpandingLayoutManager();
        expandingContentDelagate.init(v);
        // Turns true only after the expanding layout exists; the bottom pager is built after the
        // bottom receiver is registered.
        mIsViewReady = true;
        registerBottomReceiver();
        initViewPager();
        mIsFirstOnResumed = false;
        // The one-time showTempPop for the HQ-detail entry waits until the window first gains
        // focus.
        v.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(final boolean hasFocus) {
                if (hasFocus) {
                    if (isHqDetailFlag) {
                        showTempPop();
                        isHqDetailFlag = false;
                    }
                }
            }
        });
        return v;
    }



    public void invalidateFAKFOK() {
        // Redraws both toggles from the manager's flags.
        viewHolder.showFAK(mTradeOrderMgr.mbFak, mPriceKeyboad);
        viewHolder.showFOK(mTradeOrderMgr.mbFok, mPriceKeyboad);
    }

    @Override
    public boolean isContentExpanded() {
        return expandingContentDelagate.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding() {
        return expandingContentDelagate.isContentExpanding();
    }
    public boolean isDirectBack() {
        return directBack;
    }

    public boolean isSearchLayoutShowing() {
        // True while the search result panel is visible.
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the stock search request is handled here; other codes go to the base class.
        if (requestCode == PbStockSearchActivity.STOCK_SEARCH_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                PbStockSearchDataItem searchDataItem = (PbStockSearchDataItem) data.getSerializableExtra(PbStockSearchActivity.SEARCH_RESULT_ITEM);
                processSearchResult(searchDataItem);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to implement PbOnHScrollListener.
        mListener = (PbOnHScrollListener) activity;
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mThemeChangeReceiver, filter);
        // The bind_complete broadcast later queries both condition lists.
        tjdReceiver = PbBroadcast.getInstance().register(getActivity(), "bind_complete",
                (c, i) -> onZszyTjdBroadcast(c, i));
    }

    public void onBackPressed() {
        boolean result = isSearchLayoutShowing();
    }

    @Override
    public void onClick(View v) {
        // Handles the step and order buttons outside the keyboards. The price step buttons treat
        // mode 33 like -1, as a typed price. Both end in manual mode and restart the throttled
        // mKMSL refresh.
        if (v == viewHolder.getReducePriceBtn()) {  //点击减号按钮

            if (mTradeOrderMgr.mOptionData == null) {
                return;
            }
            // 价格模式为-1或33且未使用超越价时，直接以当前输入框价格为基准
            String sReducedPrice ;
            int nWTPriceMode = mTradeOrderMgr.mSellWTPriceMode;
            if ((nWTPriceMode == -1
                    || nWTPriceMode == 33)
                    && !mTradeOrderMgr.mbIsChaoYiUse) {
                sReducedPrice = viewHolder.getTradePrice().getText().toString();
            }
            else {
                sReducedPrice = viewHolder.getPriceEditContent('0', false);
                if(sReducedPrice.isEmpty()){
                    Toast.makeText(mActivity,"无法获取正确的价格",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(sReducedPrice,
                    mTradeOrderMgr.mMinPriceStep, false,mTradeOrderMgr.mPriceDotLen));

            //重置价格模式及超越状态
            mTradeOrderMgr.mSellWTPriceMode = -1;
            // setChaoYiBtn(-1) also clears mbIsChaoYiUse and disables the ChaoYi key.
            setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);

            viewHolder.updateOrderPriceBtn(false);

            refreshKMSLAmount();

        } else if (v == viewHolder.getAddPriceBtn()) {//点击加号按钮

            if (mTradeOrderMgr.mOptionData == null) {
                return;
            }
            // 价格模式为-1或33且未使用超越价时，直接以当前输入框价格为基准
            String sAddedPrice ;
            int nWTPriceMode = mTradeOrderMgr.mSellWTPriceMode;
            if ((nWTPriceMode == -1
                    || nWTPriceMode == 33)
                    && !mTradeOrderMgr.mbIsChaoYiUse) {
                sAddedPrice = viewHolder.getTradePrice().getText().toString();
            }
            else {
                sAddedPrice = viewHolder.getPriceEditContent('1', true);
                if(sAddedPrice.isEmpty()){
                    Toast.makeText(mActivity,"无法获取正确的价格",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(sAddedPrice,
                    mTradeOrderMgr.mMinPriceStep, true,mTradeOrderMgr.mPriceDotLen));

            //重置价格模式及超越状态
            mTradeOrderMgr.mSellWTPriceMode = -1;
            setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);

            viewHolder.updateOrderPriceBtn(false);

            refreshKMSLAmount();

        } else if (v == viewHolder.getReduceAmountBtn()) {  // 点击减量按钮
            if (mTradeOrderMgr.mOptionData == null) {
                return;
            }
            String strAmount = viewHolder.getTradeAmount().getText().toString();
            // An empty amount counts as 0, so plus gives the step and minus gives 0.
            if (strAmount == null || strAmount.isEmpty()) {
                strAmount = "0";
            }
            if (strAmount.length() > 0) {
                int iAmount;
                try
                {
                    iAmount = Integer.parseInt(strAmount);
                }
                catch (Exception e)
                {
                    iAmount = (int)Double.parseDouble(strAmount);
                }
                if (iAmount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }

                iAmount -= mTradeOrderMgr.mAmountChangeNum;
                iAmount = iAmount >= 0 ? iAmount : 0;

                viewHolder.getTradeAmount().setText(String.valueOf(iAmount));
            }

        } else if (v == viewHolder.getAddAmountBtn()) {  //点击加量按钮

            if (mTradeOrderMgr.mOptionData == null) {
                return;
            }
            String strAmount = viewHolder.getTradeAmount().getText().toString();
            if (strAmount == null || strAmount.isEmpty()) {
                strAmount = "0";
            }
            if (strAmount.length() > 0) {
                int iAmount;
                try
                {
                    iAmount = Integer.parseInt(strAmount);
                }
                catch (Exception e)
                {
                    iAmount = (int)Double.parseDouble(strAmount);
                }
                iAmount += mTradeOrderMgr.mAmountChangeNum;
                viewHolder.getTradeAmount().setText(String.valueOf(iAmount));
            }

        } else if (v == viewHolder.getBuyBtn()) {  //点击买入操作

            // Key mode 0 uses the check-module codes 100 and 101; other modes send 102 and 103,
            // which always open.
            if (mTradeOrderMgr.getKeyMode() == 0) {
                requestWTClick(100);
            } else {
                requestWTClick(102);
            }

        } else if (v == viewHolder.getSellBtn()) {  //点击卖出 操作

            if (mTradeOrderMgr.getKeyMode() == 0) {
                requestWTClick(101);
            } else {
                requestWTClick(103);
            }

        } else if (v == viewHolder.getCloseBtn()) {  //点击平仓   操作

            // Close status 4 sends 105, which always sells; any other status goes through 104,
            // which decides by mStatusPC.
            if (mTradeOrderMgr.mStatusPC == 4) {
                requestWTClick(105);
            } else {
                requestWTClick(104);
            }

        } else if (v == viewHolder.getCloseBtnExt()) {
            requestWTClick(106);

        } else if (v == viewHolder.getTASTextBtn()) {
            procTASClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reads the launch arguments: the global current option comes from STOCK_MARKET and
        // STOCK_CODE, the customer price and amount go to the manager, and PageId maps to a
        // default tab tag. The manager is created last, after the search list starts loading, and
        // gets the base handler cast to TradeDetailHandler.
        super.onCreate(savedInstanceState);
        activityWeakReference = new WeakReference<>(mActivity);

        Bundle bundle = getArguments();
        String customerPriceType = "";
        String customerOrderNum = "";
        String customerPrice = "";
        boolean customerPriceTypeIsChaoyi = false;
        if (bundle != null) {
            // The option is set even when the bundle holds no code, leaving MarketID 0 and a null
            // ContractID.
            PbCodeInfo OptionData = new PbCodeInfo();
            OptionData.MarketID  = bundle.getShort("STOCK_MARKET");
            OptionData.ContractID  = bundle.getString("STOCK_CODE");
            customerPriceType = bundle.getString("customerPriceType");
            customerOrderNum = bundle.getString("customerOrderNum");
            customerPrice = bundle.getString("customerPrice");
            customerPriceTypeIsChaoyi = bundle.getBoolean("customerPriceTypeChaoYi");
            PbGlobalData.getInstance().setCurrentOption(OptionData);

            switch (bundle.getInt("PageId"))
            {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD: {
                    ArrayList<PbTradeBottomTagUtils.BottomTag> bottoms = PbTradeBottomTagUtils.getTradeBottoms();
                    if (bottoms != null && bottoms.size() > 0) {
                        // XD page: the first saved tab, or 6 when opened for a contract with
                        // auto-tab on; -1 becomes 0.
                        mViewDefaultSwitcherIndex = bottoms.get(0).tag;
                    }

                    if (OptionData.MarketID != 0 && !TextUtils.isEmpty(OptionData.ContractID)) {
                        if (PbSettingDataManager.isQhTradeTabAuto()) {
                            mViewDefaultSwitcherIndex = 6;
                        }
                        mIsFromHQDetail = true;
                        isHqDetailFlag = true;
                    }
                    if(mViewDefaultSwitcherIndex < 0){
                        mViewDefaultSwitcherIndex = 0;
                    }
                    break;
                }
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                {
                    mViewDefaultSwitcherIndex = 2;
                    break;
                }
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                {
                    mViewDefaultSwitcherIndex = 3;
                }break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                {
                    mViewDefaultSwitcherIndex = 0;
                }break;
            }
        }
        PbNewSearchManager.getInstance().initSearchListAsync();

        // The owner and receiver ids are sent with each request, so replies come back to this
        // page.
        mTradeOrderMgr = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        mTradeOrderMgr.setHandler((TradeDetailHandler) mBaseHandler);

        mTradeOrderMgr.setCustomerOrderParam(customerPriceType,customerPrice,customerOrderNum,customerPriceTypeIsChaoyi);
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                                int repNo, int errorCode) {
        // Dispatches trade replies by function number. Self-stock module replies only refresh the
        // self tab. For the rest, field "1" is read as a status where a value below 0 means
        // failure, and field "2" holds the message.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_SELFSTOCK) {
            switch (mViewType) {
                case 4:
                    if (mSelfView != null) {
                        mSelfView.updateData(null, false);
                    }
                default:
                    break;
            }
            return;
        }

        if (jData == null) {
            return;
        }
        int status = PbSTD.StringToInt(jData.getAsString("1"));

        // A 6014 reply for the request in slot 2 refreshes positions.
        if (mTradeOrderMgr.mRequestCode[2] == repNo &&
                nFunctionNo == 6014) {
            updatePositionList();
        } else if (nFunctionNo == 6012) {

            mTradeOrderMgr.updateZJData();

            viewHolder.updateZJView(false);

            if (mCCView != null && mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            }


        } else if (nFunctionNo == 6044) { //返回当日可开数量

            JSONArray arrData = (JSONArray) jData.get("data");
            if (arrData != null && arrData.size() > 0) {
                JSONObject operateJson = (JSONObject) arrData
                        .get(0);

                // Four separate requests (slots 6 to 9) fill the four mKMSL entries. Each reply
                // updates its own entry and redraws all four.
                if (mTradeOrderMgr.mRequestCode[6] == repNo) {
                    mTradeOrderMgr.mKMSL[0] = (int) PbSTD.StringToValue(operateJson
                            .getAsString(PbSTEPDefine.STEP_KMSL));
                } else if (mTradeOrderMgr.mRequestCode[7] == repNo) {
                    mTradeOrderMgr.mKMSL[1] = (int) PbSTD.StringToValue(operateJson
                            .getAsString(PbSTEPDefine.STEP_KMSL));
                } else if (mTradeOrderMgr.mRequestCode[8] == repNo) {
                    mTradeOrderMgr.mKMSL[2] = (int) PbSTD.StringToValue(operateJson
                            .getAsString(PbSTEPDefine.STEP_KMSL));
                } else if (mTradeOrderMgr.mRequestCode[9] == repNo) {
                    mTradeOrderMgr.mKMSL[3] = (int) PbSTD.StringToValue(operateJson
                            .getAsString(PbSTEPDefine.STEP_KMSL));
                }
                viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);
            }
        } else if (nFunctionNo == 6021
                && (repNo == mTradeOrderMgr.mRequestCode[5] || repNo == mTradeOrderMgr.mRequestCode[10] || repNo == mTradeOrderMgr.mRequestCode[11])) {

            // Plain orders in slots 5, 10 and 11 share one progress dialog, closed at the first
            // reply.
            PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, repNo, jData);

            mTradeOrderMgr.mIsWTBack = true;

            dissmissProgress();

            if (status < 0) {
                String content = jData.getAsString("2");

                // Slot 11 is the quick-reverse close. A failure clears the running flag, and a
                // success records the order number and starts the open leg with startKJFS.
                if (repNo == mTradeOrderMgr.mRequestCode[11]) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, content, repNo, null));
                showConfirmDlg(content);
            } else {

                mTradeOrderMgr.requestHoldStock(null, null);

                mTradeOrderMgr.requestDRCJ();
                mTradeOrderMgr.requestDRWT();

                String wtbh = "";
                JSONArray arrData = (JSONArray) jData.get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData
                            .get(0);
                    if (operateJson != null) {
                        wtbh = operateJson
                                .getAsString(PbSTEPDefine.STEP_WTBH);

                    }
                }
                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, repNo, wtbh));

                if (repNo == mTradeOrderMgr.mRequestCode[11]) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(true);
                    PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(wtbh);
                    PbQHKJFSManager.getInstance().startKJFS();
                }
            }

        } else if (nFunctionNo == 6021) {

            PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, repNo, jData);

            // set only for responses to KJFS requests
            boolean isDragCloseFlag = false;
            // Batch orders: every reply restarts the timeout, and the last reply closes the
            // progress with one toast.
            if (mTradeOrderMgr.mWTRequestCodeArray.size() > 0 && mTradeOrderMgr.mWTRequestCodeArray.contains(repNo)) {
                resetWTTimer();
                mTradeOrderMgr.mWTRequestCodeArray.remove(Integer.valueOf(repNo));
                if (mTradeOrderMgr.mWTRequestCodeArray.size() == 0) {
                    mTradeOrderMgr.mIsWTBack = true;

                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " all close wt code array size:" + mTradeOrderMgr.mWTRequestCodeArray.size());
            } else if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() > 0 && PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.contains(repNo)) {
                // Quick-reverse close replies also count down and mark this reply for the
                // running-flag handling below.
                isDragCloseFlag = true;
                PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.remove(Integer.valueOf(repNo));
                resetWTTimer();
                if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0) {
                    mTradeOrderMgr.mIsWTBack = true;

                    dissmissProgress();
                    PbToastUtils.showToast("委托已发送");
                }
                Log.d("CDLOG", " kjfs wt code array size:" + PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size());
            } else {
                // remove returns true only for a change-price order code, which is then used up;
                // the last one calls onWtResponse.
                if (mGaiJiaUtils != null && mGaiJiaUtils.getGaiJiaWtRequestcodeArr().remove(Integer.valueOf(repNo))) { // 委托响应，删除requestcode
                    if (mGaiJiaUtils.getGaiJiaWtRequestcodeArr().size() <= 0) {
                        mGaiJiaUtils.onWtResponse();
                    }
                }
            }

            // Any failed 6021 reply ends waiting and shows the server text, or a default message
            // when the text is empty.
            if (status < 0) {

                mTradeOrderMgr.mIsWTBack = true;

                dissmissProgress();
                if (isDragCloseFlag) {
                    PbQHKJFSManager.getInstance().setKJFSRuning(false);
                }

                String content = jData.getAsString("2");
                if (content == null || content.isEmpty()) {
                    content = "委托失败";
                }
                Log.d("CDLOG", " wt error:" + content);

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, content, repNo, null));

                showConfirmDlg(content);
            } else {
                String wtbh = "";
                JSONArray arrData = (JSONArray) jData.get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData
                            .get(0);
                    if (operateJson != null) {
                        wtbh = operateJson
                                .getAsString(PbSTEPDefine.STEP_WTBH);

                        if (isDragCloseFlag) {
                            PbQHKJFSManager.getInstance().setKJFSRuning(true);
                            PbQHKJFSManager.getInstance().mTradeWTBHArrayKJFSForPC.add(wtbh);
                            // The quick-reverse open leg starts only after every close code in the
                            // array has replied.
                            if (PbQHKJFSManager.getInstance().mKJFSRequestCodeArray.size() == 0) { //全部代入完毕
                                PbQHKJFSManager.getInstance().startKJFS();
                            }
                        }
                    }
                }


                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, repNo, wtbh));

            }
        } else if (nFunctionNo == 6019) {

            // Order list reply: reloads both order lists, the red spot, positions and funds, and
            // lets the quick-reverse manager continue.
            mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

            checkRedSpot("funcNO:" + nFunctionNo);

            mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

            mTradeOrderMgr.requestHoldStock(null, null);

            mTradeOrderMgr.updateZJData();

            viewHolder.updateZJView(false);

            PbQHKJFSManager.getInstance().processReversHandOpen();

            if (mViewType == 1) {
                updateKC();
            }

        } else if (nFunctionNo == 56006) {

            // A non-empty fill list triggers new queries of positions, orders and fills.
            JSONArray arrData = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");

            if (arrData.size() > 0) {
                mTradeOrderMgr.requestHoldStock(null, null);
                mTradeOrderMgr.requestDRWT();
                mTradeOrderMgr.requestDRCJ();
            }

        } else if (nFunctionNo == 6022) { // 撤单
            // Cancel reply: mIsWTCDSucess records the outcome and the cancel spinner closes. For
            // the change-price cancel, a failure lets it retry, and a success waits for push 56005
            // to confirm.
            String content = jData.getAsString("2");
            if (status < 0) {
                mTradeOrderMgr.mIsWTCDSucess = false;
                closeCircleProgress();
                Toast.makeText(mActivity, content, Toast.LENGTH_LONG).show();

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, content, repNo, null));

                if (mGaiJiaUtils != null && repNo == mGaiJiaUtils.getChedanRequestCode()) {// 撤单失败，下次继续
                    mGaiJiaUtils.onCheDanResponse(true);
                }

            } else {
                mTradeOrderMgr.mIsWTCDSucess = true;
                closeCircleProgress();
                Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                if (mGaiJiaUtils != null && repNo == mGaiJiaUtils.getChedanRequestCode()) {// 撤单成功，设置码状态1
                    mGaiJiaUtils.setWaitForCDState(true);
                }

                PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, repNo, null));
            }

            // The order list is queried again after either outcome.
            mTradeOrderMgr.requestDRWT();
        } else if (nFunctionNo == 6079) { // 查询保证金

            // Only a successful margin reply updates the manager and the margin view.
            if (status >= 0) {
                JSONArray arrData = (JSONArray) jData
                        .get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData.get(0);
                    if (mTradeOrderMgr != null) {
                        mTradeOrderMgr.updateBZJData(operateJson, repNo);
                        if (viewHolder != null) {
                            viewHolder.showBaozhengJinView(mTradeOrderMgr.mOptionData);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                           int repNo, int errorCode) {
        // Pushes are ignored while no trade data exists.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN) {
            // A cloud push that passes needUpdateZXZY queries the preset list again.
            boolean result = needUpdateZXZY(jData);
            if (result) {
                requestZSZY();
            }
        } else if (nFunctionNo == 6012) {

            mTradeOrderMgr.updateZJData();

            viewHolder.updateZJView(false);

            if (mCCView != null && mViewType == 0) {
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            }
        } else if (nFunctionNo == 56004) {

            int stype = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));

            // TSLB type 1 reloads the order lists, and types 3 and 5 refresh positions; every type
            // then updates the red spot.
            if (stype == 1) {

                mTradeOrderMgr.mDRWTCDList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

                mTradeOrderMgr.mDRWTList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();

                if (mViewType == 1) {
                    updateKC();
                }

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (stype == 3) {

                PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jData.toString());

                updatePositionList();

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            } else if (stype == 5) {

                updatePositionList();

                viewHolder.updateOrderPriceBtn(false);

                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(false);
            }

            checkRedSpot("funcNO:" + nFunctionNo + " type:" + stype);

        } else if (nFunctionNo == 56006) {

            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CJHB:" + jData.toString());

            PbBaseActivity tradeActivity = (PbBaseActivity) mActivity;

            updatePositionList();

            viewHolder.updateOrderPriceBtn(false);

            // A new fill also restarts the mKMSL query, since the quantities it depends on may
            // change.
            startRequestKMSLTimer(100);

            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (nFunctionNo == 56019) {
            updatePositionList();

            viewHolder.updateOrderPriceBtn(false);

            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);
        } else if (nFunctionNo == 56014) {

            PbLog.d("PbNewTradeOrderFragment", "Func_Push_CCGX:" + jData.toString());

            updatePositionList();

            viewHolder.updateOrderPriceBtn(false);

            startRequestKMSLTimer(100);

            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);

        } else if (nFunctionNo == 6040) {
            refreshKMSLAmount();
        } else if (nFunctionNo == 56005) {
            PbLog.d("PbNewTradeOrderFragment", "Func_Push_WTHB:" + jData.toString());

            // Push 56005 is debounced through drwtRunnable and also drives the change-price steps
            // while a cancel is pending.
            updateDRWTUseRunnable(jData, nReservid);

            if (mGaiJiaUtils != null && mGaiJiaUtils.getWaitForCDState()) {// 改价相关状态机判断
                JSONArray arrData = (JSONArray) jData.get("data");
                if (arrData != null && arrData.size() > 0) {
                    JSONObject operateJson = (JSONObject) arrData
                            .get(0);
                    if (operateJson != null) {
                        String wtbh = operateJson
                                .getAsString(PbSTEPDefine.STEP_WTBH);
                        String wtstaus = operateJson
                                .getAsString(PbSTEPDefine.STEP_WTZT);

                        if (mGaiJiaUtils != null) {
                            // isCDSuccess leads to the reorder. A fully traded order stops with
                            // code 0 and a partly traded one with code 1, each with the filled
                            // count from CJSL.
                            if (mGaiJiaUtils.isCDSuccess(wtbh, wtstaus)) {
                                mGaiJiaUtils.onCheDanResponse(false);
                            } else if (mGaiJiaUtils.isCDAllTraded(wtbh, wtstaus)) {     // 已成交
                                String zlcj = operateJson.getAsString(PbSTEPDefine.STEP_CJSL);
                                mGaiJiaUtils.onGaiDanStop(0, PbSTD.StringToInt(zlcj));
                            } else if (mGaiJiaUtils.isCDPartTradedCanceled(wtbh, wtstaus)) {    // 部分成交部分撤单
                                String zlcj = operateJson.getAsString(PbSTEPDefine.STEP_CJSL);
                                mGaiJiaUtils.onGaiDanStop(1, PbSTD.StringToInt(zlcj));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDataTimeOut(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo,
                              int errorCode) {
        // Every timeout shows the server text from field "2", or a default message.
        String content = null;
        if (jData != null) {
            content = jData.getAsString("2");
        }

        if (content == null) {
            content = "发送数据超时";
        }

        new PbAlertDialog(mActivity).builder()
                .setTitle("提示")
                .setMsg(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // Closes the sending dialog and stops both request timers before the fragment is
        // destroyed.
        dissmissProgress();

        cleanTimer();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the bottom receiver and clears queued work on the handler, including the delayed
        // DRWT run and the 5 s banner hide.
        unRegisterBroadcast();
        if (null != mBaseHandler) {
            if (null != drwtRunnable)
                mBaseHandler.removeCallbacks(drwtRunnable);
            mBaseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters in the reverse order of onAttach: the bind_complete receiver, then the theme
        // receiver.
        PbBroadcast.getInstance().unRegisterBroadcast(getActivity(), tjdReceiver);

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // HQ callbacks are moved onto the UI thread before any view is touched. The function
        // number is passed first, and handleAllHQDataReturn names it serviceId.
        runOnUiThread(() -> handleAllHQDataReturn(nFunctionNo, nReqNo));
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, final JSONObject jData) {
        runOnUiThread(() -> handleHQDataPushed(nFunctionNo));
    }

    @Override
    public void onHQTrendDataResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID) {
        runOnUiThread(() -> handleHQTrendDataResult(codeInfos));
    }

    @Override
    public void onHQDetailDataResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID) {
        runOnUiThread(() -> handleHQDetailDataResult(codeInfos));
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> pushlist, int reqNo, int nFunctionNo, int nSize,
                                        JSONObject jData) {
        // A null list is dropped before anything is posted to the UI thread.
        if (pushlist == null) {
            return;
        }
        runOnUiThread(() -> handleHQQuotationPushed(pushlist));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment does not call onResume, so this repeats its refresh; onResume
        // returns early while the fragment is hidden.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //--------------update trade settings------------
            mTradeOrderMgr.getTradeSettings();
            viewHolder.invalidateByCurrentKeysMode();
            resetFOKFAKStatus();
            updateAllData();
            updateAllView();
            startRequestKMSLTimer(100);

            // The quick-reverse manager continues with whatever it had pending.
            PbQHKJFSManager.getInstance().processReversHandOpen();

            if (mViewType == 1) {
                updateKC();
            }

            // The trade data manager sends its messages to this page's handler again.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);

            if (null != mAmountKeyboad) {
                mAmountKeyboad.initFixCountKeys();
            }
        }
    }

    @Override
    public void onModuleCurrentStatus(Bundle msg, JSONObject itemJSON, int moduleID, final int reservID, final int functionID, final int nSize, final int nReqNo, final int errorCode) {
        if (null == msg) {
            return;
        }
        int status = msg.getInt("status", 0);
        if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            // HQ status 20 subscribes pushes again and requests detail and trend for the current
            // contract. A status from another module that has a body shows field "2".
            if (status == 20) {
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                mTradeOrderMgr.requestDetail();
                mTradeOrderMgr.requestTrendLine();
            }
        } else {
            if (null == itemJSON) {
                return;
            }
            String msgStr = itemJSON.getAsString("2");

            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(msgStr)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject dataJSON, int moduleID, int reservID, int functionID, int nSize, final int nReqNo, int errorCode) {
        // Routes UI messages from the list adapters and the cloud manager to their handlers; arg1
        // carries the row index.
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_YUN_TRADE_DATA:
                // A cloud reply for that function shows the condition banner and refreshes presets
                // in the visible tab.
                if (functionID == PbSTD.StringToInt(PbYunJYDef.PB_YUNJY_FUNC_QUERY_UNIMPL)) {
                    setConditionAlert();
                    if (mViewType == 0) {
                        updatePositionZSZY();
                    } else if (mViewType == 1) {
                        updateKC_ZSZY();
                    }
                }
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK:
                proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK:
                proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
                break;
            case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
                // A single search hit is applied automatically only when the typed text equals one
                // of its name, code, extcode, quanPin or jianpin, ignoring case.
                if (mTradeOrderMgr.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem dataItem = mTradeOrderMgr.mSearchResultList.get(0);
                    String curText = viewHolder.getContractName().getText().toString();
                    if (dataItem != null && (curText.equalsIgnoreCase(dataItem.name) || curText
                            .equalsIgnoreCase(dataItem.extcode) || curText
                            .equalsIgnoreCase(dataItem.code) || curText
                            .equalsIgnoreCase(dataItem.quanPin)
                            || curText.equalsIgnoreCase(dataItem.jianpin))) {
                        // 进入依旧在当前合约， 搜索到合约 修改完全相等代码
                        procAutoSetSearchResult(dataItem);
                    }
                }
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK:
                proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(msg);
                break;
            // Same as a position tap, but the expanded layout is collapsed first.
            case 100008:
                collapseContent();
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
                // Applies a market price chosen outside the keyboard; an empty value means the
                // saved default mode.
                setChaoYiBtn(-1);
                String sJYPrice = msg.getData().getString("sjlx"); // 传过来的指定价，为空时按默认下单方式
                if (sJYPrice.isEmpty()) {
                    mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                            .getInt("MySettingConfig",
                                    "DefaultOrderMode_QH", 0);

                    mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                            .getBoolean("MySettingConfig",
                                    "DefaultOrderMode_CHAOYI_QH", false);

                    mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                            viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                } else {
                    mTradeOrderMgr.setPriceEditContent(sJYPrice,  viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                    mTradeOrderMgr.mSJPrice = sJYPrice;
                }
                viewHolder.updateOrderPriceBtn(false);
                refreshKMSLAmount();
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: // 可撤列表撤按钮单击
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, true);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK: // 策略列表单击
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, false);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK:
            case PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK:
                // Both change-price messages open the same window; the second flag only marks the
                // entrust-list origin in the log.
                showGaijiaDialog((JSONObject) msg.obj, msg.what == PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_TOTAL_BUTTON_CLICK: // 行情全平
                proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK();
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK:
                // arg1 is the self-list row index.
                int newsJYPrice = msg.arg1;
                collapseContent();
                proc_MSG_OPTION_SELF_CHOOSE(newsJYPrice);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_QH_TRADE_CJ_BUTTON_CLICK:
                Object object = msg.obj;
                this.proc_MSG_TRADE_CJ_CHOOSE(object);
                break;
            case PbLocalHandleMsg.MSG_ADAPTER_CDLIST_RED_SPOT:
                showRedSpot(msg.arg1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PbHQController.getInstance().setCalcFlag(0, null);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while hidden; onHiddenChanged covers that case. Otherwise it attaches the trade
        // handler again, resets input and FOK/FAK state, reloads settings, applies the one-time
        // default tab, refreshes data and views, and restarts the mKMSL query.
        if (isHidden()) {

            return;
        }

        PbJYDataManager.getInstance().setHandler(mBaseHandler);

        mTradeOrderMgr.mbInitInputAmount = false;
        resetKeyBoard();
        resetFOKFAKStatus();
        //重置条件下单配置
        mTradeOrderMgr.getTradeSettings();
        viewHolder.invalidateByCurrentKeysMode();
        //刷新设置数据
        initSettingConstants();
        //刷新当先选中的界面
        if (mViewDefaultSwitcherIndex == 0 ||
                mViewDefaultSwitcherIndex == 1 ||
                mViewDefaultSwitcherIndex == 2 ||
                mViewDefaultSwitcherIndex == 3 ||
                mViewDefaultSwitcherIndex == 6
                ) {
            this.setBottomViewChecked(mViewDefaultSwitcherIndex);
            mViewDefaultSwitcherIndex = -1;
        } else if (mViewType == -1) {
            this.setBottomViewChecked(0);
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            // The account is masked by secrityAccount and followed by the HQ title for "8" in
            // parentheses.
            String userName = PbTradeDetailUtils.secrityAccount(user.getAccount()) + "(" + PbGlobalData.getInstance().getHQTitle("8", false) + ")";
            viewHolder.setCurrentUser(userName);
        }


        updateAllData();

        //刷新显示界面数据
        this.updateAllView();

        this.viewHolder.setCustomerPriceAndVolume(this.mPriceKeyboad);

        startRequestKMSLTimer(100);
        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

        // Conditions are queried only until the trade data marks the alert as shown.
        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (trade != null && (!trade.hasShownConditionAlarm)) {
            requestZSZY();
            requestTJD();
        }
        //显示红点
        checkRedSpot("on resume");
        //检查缺失结算单
        PbTradeJSDManager.getInstance().checkMissingJSD(null);

        // Set last, so updateAllView above still sees the earlier value.
        this.mIsFirstOnResumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared only while the app is still in the foreground; going to the background keeps it
        // true.
        if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
            this.mIsFirstOnResumed = false;
        }
    }

    @Override
    public void onThemeChanged() {
        // Applies the new colors to every tab view and fragment that exists, to the dialogs, the
        // tab strip and both keyboards. The host activity must be a PbTradeDetailActivity for the
        // status bar cast on the next line.
        startSwitchAnimal();
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

        viewHolder.onThemeChanged();
        if (mCCView != null){
            mCCView.initViewColors();
            if (mViewType == 0){
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            } else {
                mCCView.notifyDataSet();
            }
        }

        if (mKCView != null){
            mKCView.initViewColors();
            mKCView.notifyDataSet();
        }

        // Fragments are redrawn only while attached to an activity.
        if (entrustFragment != null){
            EntrustViewHolder holder = entrustFragment.getCurrentHolder();
            if (holder != null && entrustFragment.getActivity() != null){
                holder.initViewColors();
                holder.notifyDataSetChanged();
            }
        }

        if (dealingsFragment != null) {
            DealingsViewHolder holder = dealingsFragment.getCurrentHolder();
            if (holder != null && dealingsFragment.getActivity() != null){
                holder.initViewColors();
                holder.notifyDataSetChanged();
            }
        }

        if (mSelfView != null) {
            mSelfView.initViewColors();
            mSelfView.updateData(null, false);
        }

        if (mMxView != null) {
            mMxView.initJyMxViewColors();
            mMxView.notifyDataChanged();
        }

        if(mTrendLineView != null){
            mTrendLineView.updateAllView();
        }

        if (mWTConfirmDialog != null){
            mWTConfirmDialog.initViewColors();
        }

        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
            viewHolder.setConditionAlertTheme();
        }

        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        // Selected tab text uses c_1_1 and the other tabs c_1_6.
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tab = viewHolder.getTabLayout().getTabAt(i);
            TextView mTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            if (tab.isSelected()) {
                mTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                mTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        if (mAmountKeyboad != null) {
            mAmountKeyboad.onThemeChanged();
        }
        if (mPriceKeyboad != null) {
            mPriceKeyboad.onThemeChanged();
        }
    }

    /**
     * 搜索框点击合约后的动作
     *
     * @param item
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        // Applies a single search hit. Unlike processSearchResult, the price mode and ChaoYi flag
        // come from the default-order settings.
        if (item == null) {
            return;
        }

        PbCodeInfo info = new PbCodeInfo();
        info.ContractID = item.code;
        info.MarketID = item.market;
        info.GroupOffset = item.groupOffset;
        info.ContractName = item.name;

        mTradeOrderMgr.mCCSelectedIndex = -1;

        // Checked before setCurrentOption, so the comparison is against the old contract.
        if (isContractChanged(info)) {
            viewHolder.setTransTypeChecked(201);
        }
        PbGlobalData.getInstance().setCurrentOption(info);
        // fok fak 选择处理
        resetFOKFAKStatus();
        onQuickSearchDataChange();

        //更新合约按钮
        viewHolder.getContractName().setThreshold(100);

        // 按默认下单方式设置价格
        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig",
                        "DefaultOrderMode_QH", 0);

        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig",
                        "DefaultOrderMode_CHAOYI_QH", false);

        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
        //刷新界面
        viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);

        //重新请求行情
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        //重新请求详情
        mTradeOrderMgr.requestDetail();
        //请求分时信息
        mTradeOrderMgr.requestTrendLine();

        if (PbSettingDataManager.isQhTradeTabAuto()) {
            this.setBottomViewChecked(6);
        }
    }

    /**
     * 在TAS合约与对应的普通合约之间切换
     */
    public void procTASClick() {
        // Switches between a contract and its TAS counterpart. mTASState 2 means the TAS contract
        // is active: the trade code is mapped back with getTradeCodeFromTAS and the state becomes
        // 1. Otherwise getTASTradeCode finds the TAS code and the state becomes 2. A missing HQ
        // code leaves everything unchanged, and both branches then reload the contract and reset
        // the price to the default mode.
        if (mTradeOrderMgr != null && mTradeOrderMgr.mOptionData != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }

            // The trade item is derived from the loaded quote record when it is missing.
            if (mTradeOrderMgr.mTradeOptionData == null) {
                mTradeOrderMgr.convertToTradeItem(mTradeOrderMgr.mOptionData);
            }
            PbTradeDataItem tradeOptionData = mTradeOrderMgr.mTradeOptionData;
            if (tradeOptionData == null) {
                return;
            }
            if (mTradeOrderMgr.mTASState == 2) {
                String queryTradeCode = PbTradeData.getTradeCodeFromTAS(tradeOptionData.tradeCode);
                PbCodeInfo HQCodeTradeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, queryTradeCode);
                if (HQCodeTradeInfo == null) {
                    return;
                }
                //1 更新行情界面
                mTradeOrderMgr.mTASState = 1;

                // The trade type is set to 201 and FOK/FAK cleared before the contract reloads, in
                // both directions.
                viewHolder.setTransTypeChecked(201);
                PbGlobalData.getInstance().setCurrentOption(HQCodeTradeInfo);
                resetFOKFAKStatus();

                updateOptionData(false);
                viewHolder.getContractName().setThreshold(100);

                mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig",
                                "DefaultOrderMode_QH", 0);
                mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig",
                                "DefaultOrderMode_CHAOYI_QH", false);

                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                //刷新界面
                viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                mTradeOrderMgr.requestDetail();
                mTradeOrderMgr.requestTrendLine();
                showTempPop();
            } else {
                // Entering the TAS contract; after this switch the price box no longer opens,
                // because onPriceBoxTouch blocks state 2.
                String queryTASTradeCode = tradeData.getTASTradeCode(tradeOptionData.tradeMarket, tradeOptionData.tradeCode);
                PbCodeInfo HQCodeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, queryTASTradeCode);
                if (HQCodeInfo == null) {
                    return;
                }
                //1 更新行情界面
                mTradeOrderMgr.mTASState = 2;

                viewHolder.setTransTypeChecked(201);
                PbGlobalData.getInstance().setCurrentOption(HQCodeInfo);
                resetFOKFAKStatus();

                updateOptionData(false);
                viewHolder.getContractName().setThreshold(100);

                mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig",
                                "DefaultOrderMode_QH",
                                0);
                mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig",
                                "DefaultOrderMode_CHAOYI_QH", false);

                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                //刷新界面
                viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                mTradeOrderMgr.requestDetail();
                mTradeOrderMgr.requestTrendLine();

                showTempPop();
            }
        }
    }

    public void requestCCListDataPush() {
        // Subscribes pushes again for the current contract and the visible tab.
        if (mTradeOrderMgr != null) {
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        }
    }


    public void resetWTTimer(){
        // Restarts the order reply timeout. After getWtTimeout() seconds it posts to the UI thread
        // with a further 500 ms delay and closes the progress. For example, a timeout of 10 fires
        // at about 10.5 s.
        if(mWTtimer!=null){
            mWTtimer.cancel();
        }
        mWTtimer = null;
        PbLog.d("PbNewTradeOrderFragment", "reset wt timer");
        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the UI work is handed to mBaseHandler.
                Handler handler = mBaseHandler;
                if (handler != null) {
                    handler.postDelayed(() -> {
                        // Skipped once the activity is finishing or destroyed.
                        if(getActivity() != null &&!getActivity().isFinishing() && !getActivity().isDestroyed()){
                            dissmissProgress();
                            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                            // Only an order that got no reply (mIsWTBack still false) causes a new
                            // query through the handler.
                            if(!mTradeOrderMgr.mIsWTBack && tradeData != null){
                                // No reply came: a quick reverse waiting on it ends, so a later one is not refused.
                                PbQHKJFSManager.getInstance().setKJFSRuning(false);
                                //超时未返回，刷一下查询
                                ((PbHandler)mBaseHandler).dispatchNetMsg(-1, mOwner, mReceiver, tradeData.cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout()*1000);
    }

    public void selfUpdate() {
        // Asks the manager to re-sync its data from the server.
        mTradeOrderMgr.requestWTSynFlash();
    }

    public class UpdateDRWTRunnable implements  Runnable
    {
        /**
         * Data from the latest push is stored here; run() reloads the lists from the current trade
         * data.
         */
        public JSONObject jData;
        public int reservId;

        public UpdateDRWTRunnable() {
        }

        public UpdateDRWTRunnable(JSONObject jData, int nReservid){
            setData(jData, nReservid);
        }

        public void setData(JSONObject jData, int nReservid)
        {
            this.jData = jData;
            this.reservId = nReservid;
        }

        @Override
        public void run() {

            // Deferred refresh after an order push: reloads both order lists, the red spot, the
            // visible tab, funds and the mKMSL query.
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            mTradeOrderMgr.mDRWTCDList = tradeData.GetDRWT_CD();
            mTradeOrderMgr.mDRWTList = tradeData.GetDRWT();
            checkRedSpot(" update DRWT runnable");
            // Tabs 1 and 2 refresh the hold data and KC, and tab 0 refreshes the position list.
            if (mViewType == 1 || mViewType == 2) {
                updateHoldListData();
                updateKC();
            }
            if (mViewType == 0) {
                updatePositionList();
            }

            viewHolder.updateOrderPriceBtn(false);

            startRequestKMSLTimer(100);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);

        }
    }

    @Override
    public void setOnExpandingFinishedListener(IExpandingListLayout.OnExpandingListener listener) {
        expandingContentDelagate.setOnExpandingFinishedListener(listener);
    }

    @Override
    public void switchExpanding() {
        expandingContentDelagate.switchExpanding();
    }

    public void showCircleProgress(final int owner, final int receiver,final int nReservid) {
        // Cancel spinner with a 10 s timer. If no 6022 reply closes it first, the timer shows a
        // timeout toast through the handler and queries again; the spinner itself stays until
        // closeCircleProgress.
        closeCircleProgress();
        if (mWTCDProgress == null) {
            mWTCDProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mWTCDProgress.setContentView(R.layout.pb_send_loading);
            mWTCDProgress.setCancelable(false);
        }
        mWTCDProgress.show();

        mWTCDTimer = new Timer();
        mWTCDTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the toast goes through mBaseHandler.
                mWTCDTimer.cancel();
                mBaseHandler.post(() -> PbToastUtils.showToast("撤单超时，请检查委托列表"));

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    ((PbHandler)mBaseHandler).dispatchNetMsg(-1, owner, receiver, tradeData.cid);
                }

            }
        },10000);//撤单10s定时器
    }

    public void showProgress() {
        // Marks the order as waiting (mIsWTBack false) before showing the dialog, then starts the
        // reply timeout.
        dissmissProgress();
        mTradeOrderMgr.mIsWTBack = false;
        if (mProgress == null) {
            mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }
        mProgress.show();
        resetWTTimer();
    }

    private void onInitViewDataChange(){
    }


    public void startRequestKMSLTimer(long timer) {
        // Schedules one mKMSL query after the given delay, replacing any query still waiting.
        // Nothing is scheduled unless the connect state is 1709 (or no trade data exists yet), the
        // holder has a price, and a contract with an id is loaded.
        stopRequestKMSLTimer();

        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
            if (PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
                return;
            }
        }

        if (!viewHolder.hasTradePrice()) {
            return;
        }

        if (mTradeOrderMgr.mOptionData == null) {
            return;
        }
        if (!mTradeOrderMgr.hasContractId()) {
            return;
        }
        mTimerRequestKMSL = new Timer();
        mTimerRequestKMSL.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Unless getSJType() is '1', it polls both side prices
                // every 500 ms while both read "0" or "--", and gives up after 10 polls (about 5
                // s).
                char sjType = mTradeOrderMgr.getSJType();
                int num = 0;
                String price0 = viewHolder.getPriceEditContent('0');
                String price1 = viewHolder.getPriceEditContent('1');
                // wait until a price is shown, at most 10 times
                while (sjType != '1' && (price0.equalsIgnoreCase("0") || price0.equalsIgnoreCase("--")) && (price1.equalsIgnoreCase("0") || price1.equalsIgnoreCase("--"))) {
                    if (num >= 10) {
                        return;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    price0 = viewHolder.getPriceEditContent('0');
                    price1 = viewHolder.getPriceEditContent('1');
                    num++;
                }
                // num is always below 10 here, because reaching 10 returns inside the loop.
                if (num < 10) {
                    if (mTradeOrderMgr.mOptionData != null) {
                        mTradeOrderMgr.requestKMSL(price0, price1,mTradeOrderMgr.mOptionData,mTradeOrderMgr.mTradeOptionData,sjType);
                    }
                }

            }
        }, timer);
    }

    public void stopRequestKMSLTimer() {
        // purge drops the cancelled task from the timer's queue before the reference is released.
        if (mTimerRequestKMSL != null) {
            mTimerRequestKMSL.cancel();
            mTimerRequestKMSL.purge();
            mTimerRequestKMSL = null;
        }
    }

    public void updatePositionList() {
        // Central refresh after a position change: recalculates hold data, reloads the position
        // tab when it is visible, subscribes HQ pushes for the new holdings, requests presets, and
        // refreshes an open preset dialog and the trend view's untriggered list.
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        checkDrawerConditionBtnState();

        updateHoldListData();

        if (null != mCCView && mViewType == 0) {
            mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
        }

        //持仓变化重新订阅动态数据
        mTradeOrderMgr.requestHQPushData(null,null, mViewType);

        requestZSZY();

        if(mPbZSZYAlertDialog!=null&&mPbZSZYAlertDialog.isShowing()){
            mPbZSZYAlertDialog.NotifyDataChangedOfZSZYDialog();
        }

        // 更新未触发
        if (null != mTrendLineView && mViewType == 6) {
            mTrendLineView.getUntriggered();
        }

    }


    public void updatePositionPush(ArrayList<PbCodeInfo> pushlist) {
        // Push path: only the rows for the pushed codes are redrawn, without reloading the list
        // data.
        if (mCCView == null) {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        checkDrawerConditionBtnState();

        mCCView.updateListView(pushlist);
    }

    public void updatePositionZSZY() {
        // Merges presets into the hold data before the view check, so the data is current even
        // when the position view was never built.
        mTradeOrderMgr.detailZSZYWithHoldData();
        // refresh hold list
        if (mCCView == null) {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        checkDrawerConditionBtnState();
        mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
    }

    public void updateAllView(){
        // Updates funds first, then the position tab if visible. updateHQView gets the true flag
        // while a confirm dialog is showing or after the first resume.
        mTradeOrderMgr.updateZJData();
        viewHolder.updateZJView(false);

        if (null != mCCView && mViewType == 0)
        {
            mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
        }
        if (mWTConfirmDialog != null && mWTConfirmDialog.isShowing() || mIsFirstOnResumed) {
            viewHolder.updateHQView(mIsViewReady,"",true,mPriceKeyboad);
        } else {
            viewHolder.updateHQView(mIsViewReady,"",false,mPriceKeyboad);
        }
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);
    }

    public void updateCCListAdapterData(ArrayList<PbFutureOption> listData){
        // Replaces the adapter list in place, so adapters holding the same list object see the
        // change.
        if(mTradeOrderMgr==null||mTradeOrderMgr.mCCListAdapterData==null){
            return;
        }
        mTradeOrderMgr.mCCListAdapterData.clear();
        mTradeOrderMgr.mCCListAdapterData.addAll(listData);
    }

    public void updateOptionData(boolean isPush) {
        // Loads the global current option into the manager. With isPush false it also reloads the
        // price mode and price text, fetches quote data (or falls back to setStockData), finds the
        // underlying through OptionRecord, refreshes the margin, restarts the throttled mKMSL
        // query and saves the contract as recently viewed. Every call in this class passes false.
        if (null != PbGlobalData.getInstance().getCurrentOption())
        {
            mTradeOrderMgr.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        if (!isPush){
            mTradeOrderMgr.getSellEntrustPriceMode();
            mTradeOrderMgr.getIsSurplus();
            mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],viewHolder.getTradePrice(),mPriceKeyboad,viewHolder);
        }
        if (null != mTradeOrderMgr.mOptionCodeInfo && !isPush)
        {
            PbStockRecord stockRecord = new PbStockRecord();
            if (mTradeOrderMgr.getQHStockHQData(stockRecord, mTradeOrderMgr.mOptionCodeInfo,false))
            {
                mTradeOrderMgr.mOptionData = stockRecord;
                mTradeOrderMgr.convertToTradeItem(stockRecord);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo,null, mViewType);
            }
            else
            {
                mTradeOrderMgr.setStockData(mTradeOrderMgr.mOptionCodeInfo);
            }
            PbStockRecord stockData = new PbStockRecord();
            // The underlying is found through OptionRecord; without one, mStockData is cleared so
            // the trend views do not keep the old underlying.
            if ((mTradeOrderMgr.mOptionData != null) && (mTradeOrderMgr.mOptionData.OptionRecord != null) &&
                    (PbHQDataManager.getInstance().getHQData(stockData,
                            mTradeOrderMgr.mOptionData.OptionRecord.StockMarket,
                            mTradeOrderMgr.mOptionData.OptionRecord.StockCode, -1)))
            {
                mTradeOrderMgr.mStockData = stockData;
            }
            else
            {
                mTradeOrderMgr.mStockData = null;
            }
            mTradeOrderMgr.refreshDWBZJ();


            // The throttle is reopened first, so the new contract always gets a fresh query.
            recoverKMSLRequest();
            refreshKMSLAmount();

            PbGlobalData.getInstance().saveRecentBrowerContract(mTradeOrderMgr.mOptionData);
        }
    }

    @Override
    public PbTradeOrderViewHolder getViewHolder(){
        // Returns a new holder bound to the host activity and the manager on every call.
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(),mTradeOrderMgr);
    }

    @Override
    public int getOwner() {
        // The owner, pager and receiver ids are the same page id, which requests carry as mOwner
        // and mReceiver.
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public boolean onPreProcessMsg(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        return true;
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    private void showTempPop() {

    }

    public class OptionTextWatcher implements TextWatcher {
        /**
         * Watches the contract name box. While the threshold is below 100, each real text change
         * filters the search adapter, and the result panel shows only when there are hits. Editing
         * away from the loaded contract's name clears the current contract and its views.
         */
        private PbAutoCompleteTextView editText;
        private String lastText;

        public OptionTextWatcher(PbAutoCompleteTextView edit) {
            editText = edit;
            PbLog.d("OptionTextWatcher:init");
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);

            }

        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            // The text before the change is kept, so afterTextChanged can tell a real edit from a
            // re-set of the same text.
            lastText = String.valueOf(arg0);

        }

        public void afterTextChanged(Editable arg0) {

            boolean isEqual = false;
            if (lastText != null && editText.getText() != null) {
                isEqual = lastText.equals(editText.getText().toString());
            }
            // Threshold 100 marks a name set by code; equal text also skips filtering.
            if ( editText.getThreshold() < 100 && !isEqual) {
                if (pbQhContactNameSearchAdapter != null) {
                    pbQhContactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            PbLog.d("PbNewTradeOrderFragment", "onFilterComplete="+i);
                            if (i > 0) {
                                // The panel's top margin is worked out the first time it is shown.
                                if(viewHolder.searchLayoutTopMargin == 0){
                                    viewHolder.refreshSearchLayoutMarginTop();
                                }
                                viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                            }else {
                                viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                            }

                        }
                    });
                    pbQhContactNameSearchAdapter.notifyDataSetChanged();
                }
            }


            if (editText.getText() != null) {
                int length = editText.getText().length();
                editText.setSelection(length);
            }
            if(!mTradeOrderMgr.mSelfSearch){
                // The contract is dropped only when the previous text was exactly the loaded
                // contract name and the length changed; for example, deleting one character of the
                // name.
                if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()) {
                    if (mTradeOrderMgr.mOptionCodeInfo != null) {
                        if (mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.ContractName.equals(lastText)) {
                            mTradeOrderMgr.mOptionCodeInfo = null;
                            mTradeOrderMgr.mOptionData = null;
                            mTradeOrderMgr.mStockData = null;
                            mTradeOrderMgr.convertToTradeItem(null);
                            PbGlobalData.getInstance().setCurrentOption(mTradeOrderMgr.mOptionCodeInfo);
                            resetFOKFAKStatus();
                            stopRequestKMSLTimer();
                            viewHolder.clearOptionViews(mCCView,mPriceKeyboad,mMxView,mTrendLineView);
                            viewHolder.setTASView(null);
                            viewHolder.hideTaobaoView();
                        }
                    }
                }
            }else {
                // Uses up the one-time skip set by the self-list and fill-list choice paths.
                mTradeOrderMgr.mSelfSearch = false;
            }
        }
    }

}
