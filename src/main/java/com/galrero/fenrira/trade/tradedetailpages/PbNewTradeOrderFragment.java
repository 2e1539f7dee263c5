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

/**
 * Trade order fragment that also acts as its own click handler, theme-change listener and
 * expanding list layout, so these roles share one lifecycle and field set.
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

    private boolean mIsFromHQDetail;    // 是否行情进入

    private Dialog mProgress;

    // 委转撤订单查询
    Timer mWTCDTimer;
    private Dialog mWTCDProgress;
    private BroadcastReceiver tjdReceiver;
    public BroadcastReceiver bottomReceiver;
    private PbThemeChangeReceiver mThemeChangeReceiver;
    // 止损止盈弹出框
    private PbZSZYAlertDialog mPbZSZYAlertDialog;
    private PbAlertDialog mWTConfirmDialog;
    private boolean directBack;

    private PbQhKCView mKCView;
    private LinkedList<Object> viewList;
    private PbViewPager viewPager;
    private PbQhNewCCView mCCView;
    private PbQhSelfView mSelfView;
    private PbTradeOrderPagerAdapter pagerAdapter;
    /**
     * Held weakly so this fragment does not keep the Context alive; get() can return null once it
     * is collected.
     */
    private WeakReference<Context> activityWeakReference;
    private PbGaidanWindow pbGaidanWindow;
    private PbQhMxView mMxView;
    private PbQhTrendLineView mTrendLineView;
    private PbQHTradeDealingsFragment dealingsFragment;
    private PbQHTradeEntrustFragment entrustFragment;
    private RotateAnimation animation;
    private PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectorListener;

    /**
     * -1 means no view type has been chosen yet; any real value is expected to be zero or above.
     */
    private int mViewType = -1;
    /**
     * -1 marks that no default switcher index has been set; callers outside the class may write
     * it.
     */
    public int mViewDefaultSwitcherIndex = -1;
    private boolean mIsViewReady = false;
    /**
     * Starts false, so the first call to onResume can be told apart from later ones.
     */
    private boolean mIsFirstOnResumed = false;

    /**
     * Null until the query timer is started. A java.util.Timer cannot be rescheduled after
     * cancel(), so restarting needs a new instance.
     */
    private Timer mTimerRequestKMSL = null; //开平仓查询委托定时器
    /**
     * Public and null until created. Timer tasks run on the timer's own thread, not the UI thread.
     */
    public Timer mWTtimer=null;
    private int requestNum;

    TradeOrderManager mTradeOrderMgr;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    private ArrayList<String> mArrayMarket;

    public UpdateDRWTRunnable drwtRunnable;

    public PbOnHScrollListener mListener;

    private PbGaijiaRequestUtils mGaiJiaUtils;

    private boolean isHqDetailFlag=false;
    //代表viewpager 所在的item
    private int mViewPagerSelectPosition=-1;
    //代表viewpager 所在item 的状态
    private int mViewPagerSelectState=-1 ;

}
