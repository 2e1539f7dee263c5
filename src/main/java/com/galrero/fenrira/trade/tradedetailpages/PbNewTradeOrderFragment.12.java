package com.galrero.fenrira.trade.tradedetailpages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.PbTradeAccountSwitchActivity;
import com.galrero.fenrira.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener,IExpandingListLayout {

    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    TradeOrderManager mTradeOrderMgr;

    public int mViewDefaultSwitcherIndex = -1;
    private BroadcastReceiver tjdReceiver;
    public PbOnHScrollListener mListener;
    private PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;
    private boolean mIsViewReady = false;
    private boolean mIsFirstOnResumed = false;
    private boolean mIsFromHQDetail;
    private PbThemeChangeReceiver mThemeChangeReceiver;
    private RotateAnimation animation;
    private WeakReference<Context> activityWeakReference;
    private boolean isHqDetailFlag = false;
    private boolean directBack;
    private FutureExpandingLayoutManager expandingContentDelagate;

    @Override
    public View initView()
    {
        View v = super.initView();
        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");
        // The contract name field takes focus when the view opens.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();

        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

        viewHolder.getSearchResultList().setOnItemClickListener((parent, view, position, id) ->
                handleSearchResultItemClick(parent, view, position, id));

        initCodeKeyBoard();

        // Runs after the keyboard is set up in initCodeKeyBoard.
        viewHolder.delayedInit();

        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);
        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        viewHolder.getCloseBtnExt().setOnClickListener(this);

        // Order and step buttons start disabled; they are enabled elsewhere.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);
        viewHolder.getTASTextBtn().setOnClickListener(this);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);

        viewHolder.setInitPriceAndVolume(mPriceKeyboad);

        viewHolder.setContractNameOnTouchListener(this, mActivity);

        mTradeOrderMgr.initSearchStockList(true);
        viewHolder.initZJConfigData();

        pbQhContactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity,
                mTradeOrderMgr.mSearchResultList, mTradeOrderMgr.mSearchStockList, mBaseHandler);
        viewHolder.getSearchResultList().setAdapter(pbQhContactNameSearchAdapter);
        viewHolder.setupContractNameHeight();
        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this back action as coming from the back icon, so isDirectBack can tell it
                // apart from other back presses.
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
        // One full turn around the icon centre in 320 ms, linear, and it keeps its final angle.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(320);
        animation.setFillAfter(true);
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            // Kept inside this listener instance, so the throttle resets whenever initView builds
            // a new listener.
            public long lastRefreshTime = 0;
            @Override
            public void onClick(View v) {
                viewHolder.getIvRefresh().startAnimation(animation);
                // A value of 0 means no refresh has happened yet, so the first tap always goes
                // through and only starts the timer.
                if (lastRefreshTime == 0) {
                    lastRefreshTime = SystemClock.uptimeMillis();
                } else {
                    // A second tap within 5000 ms of the last accepted refresh only shows the
                    // dialog and returns without refreshing; lastRefreshTime is not updated, so
                    // the 5 s window still counts from the last refresh that went through.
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
        // Set only after the view holder and expanding layout are fully wired.
        mIsViewReady = true;
        registerBottomReceiver();
        initViewPager();
        mIsFirstOnResumed = false;
        v.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(final boolean hasFocus) {
                // Runs only once, on the first focus gain after opening from the quote detail;
                // clearing the flag stops repeats on later focus changes.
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



    /**
     * Redraws both FAK and FOK state from the manager flags.
     */
    public void invalidateFAKFOK() {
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
        // False when the search container does not exist.
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1340 is handled here and never passed to the parent; a cancelled result is
        // ignored.
        if (requestCode == 1340) {
            if (resultCode == Activity.RESULT_OK) {
                // Assumes data is present whenever the result is RESULT_OK.
                PbStockSearchDataItem searchDataItem = (PbStockSearchDataItem) data.getSerializableExtra("search_result_item");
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
        // The host activity must implement PbOnHScrollListener, or this cast throws.
        mListener = (PbOnHScrollListener) activity;
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        // Theme changes arrive as a local broadcast and are routed to this fragment through
        // mThemeChangeReceiver.
        LocalBroadcastManager.b(getActivity().getApplicationContext()).c(mThemeChangeReceiver, filter);
        tjdReceiver = PbBroadcast.getInstance().register(getActivity(), "bind_complete",
                (c, i) -> onBindComplete(c, i));
    }

    public void onBackPressed() {
        boolean result = isSearchLayoutShowing();
    }

    @Override
    public void onClick(View v) {
        if (v == viewHolder.getReducePriceBtn()) {  //点击减号按钮

            if (mTradeOrderMgr.mOptionData == null) {
                return;
            }
            // 价格模式为-1或33且未使用超越价时，直接以当前输入框价格为基准
            String sReducedPrice ;
            int nWTPriceMode = mTradeOrderMgr.mSellWTPriceMode;
            // When the price mode is -1 or 33 and the over-price option is off, the step starts
            // from the text already in the price box; any other mode first converts the displayed
            // mode into a numeric price, and an empty result aborts with a toast.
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
            // Same base-price rule as the minus button, but the numeric price is read with the
            // add-side arguments.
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
            // An empty box counts as 0, so the length check below always passes.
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
                    // Falls back to a decimal parse and truncates, so "3.7" becomes 3; text that
                    // is not a number at all throws from here.
                    iAmount = (int)Double.parseDouble(strAmount);
                }
                // A negative amount is reset to "0" without stepping.
                if (iAmount < 0) {
                    viewHolder.getTradeAmount().setText("0");
                    return;
                }

                iAmount -= mTradeOrderMgr.mAmountChangeNum;
                // Clamped at 0, so with amount 2 and step 5 the result is 0, not -3.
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
                // No upper bound is applied here; the sum can grow without limit and wraps past
                // Integer.MAX_VALUE.
                iAmount += mTradeOrderMgr.mAmountChangeNum;
                viewHolder.getTradeAmount().setText(String.valueOf(iAmount));
            }

        } else if (v == viewHolder.getBuyBtn()) {  //点击买入操作

            // Key mode 0 sends 100 for buy and 101 for sell; any other key mode sends 102 and 103.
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

            // Close sends 105 when mStatusPC is 4 and 104 otherwise.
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
        super.onCreate(savedInstanceState);
        activityWeakReference = new WeakReference<>(mActivity);

        Bundle bundle = getArguments();
        String customerPriceType = "";
        String customerOrderNum = "";
        String customerPrice = "";
        boolean customerPriceTypeIsChaoyi = false;
        if (bundle != null) {
            PbCodeInfo OptionData = new PbCodeInfo();
            OptionData.MarketID  = bundle.getShort("STOCK_MARKET");
            OptionData.ContractID  = bundle.getString("STOCK_CODE");
            customerPriceType = bundle.getString("customerPriceType");
            customerOrderNum = bundle.getString("customerOrderNum");
            customerPrice = bundle.getString("customerPrice");
            customerPriceTypeIsChaoyi = bundle.getBoolean("customerPriceTypeChaoYi");
            // The contract from the arguments is published as the current option before the
            // manager below is built.
            PbGlobalData.getInstance().setCurrentOption(OptionData);

            // Page ids that are not listed keep the default index of -1.
            switch (bundle.getInt("PageId"))
            {
                // With contract info in the arguments (non-zero market and non-empty code), the
                // page is treated as opened from the quote detail; the automatic trade-tab setting
                // then forces index 6, and the flag makes the first window focus show the popup.
                case 802301: {
                    ArrayList<PbTradeBottomTagUtils.BottomTag> bottoms = PbTradeBottomTagUtils.getTradeBottoms();
                    if (bottoms != null && bottoms.size() > 0) {
                        mViewDefaultSwitcherIndex = bottoms.get(0).tag;
                    }

                    if (OptionData.MarketID != 0 && !TextUtils.isEmpty(OptionData.ContractID)) {
                        if (PbSettingDataManager.isQhTradeTabAuto()) {
                            mViewDefaultSwitcherIndex = 6;
                        }
                        mIsFromHQDetail = true;
                        isHqDetailFlag = true;
                    }
                    // Falls back to index 0 when there is no bottom tag and no override.
                    if(mViewDefaultSwitcherIndex < 0){
                        mViewDefaultSwitcherIndex = 0;
                    }
                    break;
                }
                case 902302:
                {
                    mViewDefaultSwitcherIndex = 2;
                    break;
                }
                case 902303:
                {
                    mViewDefaultSwitcherIndex = 3;
                }break;
                case 902305:
                {
                    mViewDefaultSwitcherIndex = 0;
                }break;
            }
        }
        PbNewSearchManager.getInstance().initSearchListAsync();

        // The manager needs the owner, receiver and worker thread, so it is created here in
        // onCreate; initView reads mTradeOrderMgr and must run after this.
        mTradeOrderMgr = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        mTradeOrderMgr.setHandler((TradeDetailHandler) mBaseHandler);

        mTradeOrderMgr.setCustomerOrderParam(customerPriceType,customerPrice,customerOrderNum,customerPriceTypeIsChaoyi);
    }
}
