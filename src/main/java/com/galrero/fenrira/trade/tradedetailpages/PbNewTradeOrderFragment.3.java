package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbViewPager;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.trade.PbGaidanWindow;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * 委托界面
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    TradeOrderManager mTradeOrderMgr;//数据管理层
    Timer mWTCDTimer;
    public Timer	mWTtimer = null;
    private int mViewPagerSelectPosition = -1;
    private int mViewPagerSelectState = -1;//onPageScrollStateChanged回调中的state参数值
    private TabLayout.OnTabSelectedListener tabSelectorListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTextList;
    private LinkedList<Object> viewList;
    private PbViewPager viewPager;
    private PbQhMxView mMxView;
    private PbQhTrendLineView mTrendLineView;
    private PbGaidanWindow pbGaidanWindow;
    private PbGaijiaRequestUtils mGaiJiaUtils;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private boolean bNeedDelayReqCanOpenNum = false;
    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    private ArrayList<String> mArrayMarket;
    public boolean bStartFastSearch = false;
	public boolean float_tips = true;
    private PbAlertDialog mPbAlertDialog = null;

    /**
     * 改单窗口的确认监听器
     **/
    public PbGaidanWindow.GaidunConfirmInterface gaidanConfirmListener = new PbGaidanWindow.GaidunConfirmInterface()
    {
        @Override
        public void onConfirm(JSONObject jsonObject, String wtprice, int wtmode)
        {
            // Stops here when the manager reports the trade connection is not ready. With no
            // manager the request still goes ahead.
            if(mTradeOrderMgr != null && !mTradeOrderMgr.wtPrehandleTradeConnected()){
                return;
            }
            // The order's JSON, price and mode are saved after the cancel request is sent. This is
            // for the later re-order once the cancel result comes back.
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
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {

            // An empty string means the chosen row has no direct price. The sell price mode and
            // the 超一 flag are then reset from the futures default settings, and the price box
            // shows that mode's label.
            String price = mTradeOrderMgr.getMCurrentKJBJContent(position);
            setChaoYiBtn(-1);

            if (price.isEmpty()) {
                // The saved mode is used as an index into sKjbjTypesSH, so it must stay within
                // that array's range.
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
                // Only a concrete market price is remembered as mSJPrice. The default-mode branch
                // leaves the previous value in place.
                mTradeOrderMgr.mSJPrice = price;
            }
            // Selection, button state and dismissal run for both branches, so the list highlight
            // always matches the row tapped.
            mPriceKeyboad.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            mPriceKeyboad.dismiss();

        }
    };

    private void initSettingConstants()
    {
		float_tips = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig","Is_JYHB_FDTS_Set_QH",true);
    }

    private void initViewPager()
    {

        PbLog.d("BottomView", "initViewPager init");

        viewPager = viewHolder.getViewPager();
        viewPager.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

        pagerAdapter = new PbTradeOrderPagerAdapter(PbNewTradeOrderFragment.this);

        bottomTextList = new ArrayList<>();
        bottomTextList.addAll(viewHolder.getBottomTextList());

        viewList = new LinkedList<>();
        // The adapter only needs one placeholder entry per bottom tag to know the page count. The
        // pages themselves come from the tag list.
        for (int i = 0; i < bottomTextList.size(); i++) {
            viewList.add(new Object());
        }
        pagerAdapter.setViewList(viewList);
        pagerAdapter.setTagList(bottomTextList);
        viewPager.setAdapter(pagerAdapter);

        if (viewList.size() > 0) {
            viewPager.setCurrentItem(0);
            // Keeps every page alive; with 5 tags the limit is 4, so swiping never rebuilds a
            // page. Skipped when there are no tags, since the limit would be -1.
            viewPager.setOffscreenPageLimit(viewList.size() - 1);
        }

        final PbTabLayout tabLayout = viewHolder.getTabLayout();
        tabLayout.removeAllTabs();
        for (int i = 0; i < bottomTextList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.pb_trade_bottom_tag_tab_item);
            View view = tab.getCustomView();
            // Tabs whose custom view failed to inflate are not added, so tab indexes can fall out
            // of step with bottomTextList in that case.
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tab_text);
                textView.setText(bottomTextList.get(i).name);
                // The first tab starts highlighted to match setCurrentItem(0) above.
                if (i == 0) {
                    tabLayout.procTabCustomViewChange(view,true);
                } else {
                    tabLayout.procTabCustomViewChange(view,false);
                }
                tabLayout.addTab(tab);
            }
        }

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
        // Clearing first keeps a single tab listener after re-initialisation. Otherwise each
        // selection would move the pager several times.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectorListener);

        // Old page listeners are cleared first so re-running initViewPager does not stack
        // duplicate callbacks. The custom listener is added before the tab-sync listener, so
        // onPagerChange runs before the tab indicator follows.
        viewPager.clearOnPageChangeListeners();
        TabLayout.TabLayoutOnPageChangeListener tabOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                PbLog.d("BottomView", "联动：onPageSelected：position=" + position);
                mViewPagerSelectPosition = position;
                // Page selection is only acted on at once when no drag or settle is in progress
                // (state -1 before any scroll callback, or idle). Otherwise the position is stored
                // and handled once the scroll returns to idle, so a swipe fires onPagerChange
                // exactly once.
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
                // Idle comes after onPageSelected during a swipe, so the stored position is
                // consumed here. Bounds are checked because -1 means nothing is pending. Both
                // fields reset to -1 so the next selection starts fresh.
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
        viewPager.addOnPageChangeListener(tabOnPageChangeListener);
    }

    private void initCodeKeyBoard()
    {
        final EditText priceEdit = viewHolder.getTradePrice();
        viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));

        // The keyboard is built once and reused. Its listeners below are set again on each call,
        // replacing the earlier ones.
        if (mPriceKeyboad == null) {
            mPriceKeyboad = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick, viewHolder.getTradePrice(), true, mArrayMarket);
        }

        mPriceKeyboad.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the maximum-openable-quantity request is resumed and the amount
                // refreshed, because the price may have changed.
                recoverKMSLRequest();
                refreshKMSLAmount();
            }
        });

        mPriceKeyboad.setSJListViewItemClick(clickListener);

        viewHolder.getTradePrice().setOnTouchListener((v, event) -> {
            //修改edit的输入光标属性
            priceEdit.requestFocus();
            priceEdit.setFocusableInTouchMode(true);

            priceEdit.setEnabled(true);
            priceEdit.setFocusable(true) ;

            // When the max-quantity radio is checked, touching the price box resumes its request
            // so the amount follows the price being typed.
            if (viewHolder.getRadioButtonKMSL().isChecked()) {
                recoverKMSLRequest();
            }

            // Returning false lets the EditText still handle the touch normally, for the cursor
            // and keyboard.
            return false;
        });

        //数量框的焦点点击事件;
        EditText amountEdit = viewHolder.getTradeAmount();
        amountEdit.addTextChangedListener(new TradeTextWatcher(amountEdit, null));

        amountEdit.setOnTouchListener((v, event) -> {

            //修改edit的输入光标属性
            amountEdit.requestFocus();
            amountEdit.setFocusableInTouchMode(true);

            return false;
        });

    }

    /**
     * 初始化市价列表
     */
    private void initShiJiaList(PbStockRecord codeInfo)
    {
        mPriceKeyboad.resetXianJia();

        // Spread contracts, or no contract at all, get an empty market-price list. This makes the
        // keyboard show no market-price choices.
        if (codeInfo == null || PbDataTools.isSPContract(codeInfo.ContractID)) {
            mArrayMarket = new ArrayList<>();
        } else {
            mArrayMarket = mTradeOrderMgr.getMarket(codeInfo.MarketID, mTradeOrderMgr.getTradeMarketCode());
        }
        mPriceKeyboad.updateSJListView(mArrayMarket);
    }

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
            // Keeps the cursor at the end after every edit, so input always appends. Calling
            // setSelection does not change the text, so it does not loop.
            int textLength = editText.getText().length();
            editText.setSelection(textLength);
        }
    }


    //主要针对合约切换;
    private boolean isContractChanged(PbCodeInfo codeInfo)
    {
        // A missing contract counts as a change, so callers reset their state rather than keep
        // stale data.
        if (codeInfo == null
            || codeInfo.ContractID == null) {
            return true;
        }

        PbCodeInfo mCurrentOption = PbGlobalData.getInstance().getCurrentOption();
        // A change is detected when the contract ID or the market differs from the global current
        // option. The same ID on another market still counts as a change.
        if((mCurrentOption == null)
                || (mCurrentOption.ContractID == null)
                || (!mCurrentOption.ContractID.equals(codeInfo.ContractID))
                || (mCurrentOption.MarketID != codeInfo.MarketID)) {
            return true;
        }

        return false;
    }

    private void clearTrendView() {
        mTradeOrderMgr.mTrendDataArray.clear();
        mTradeOrderMgr.mTrendStockDataArray.clear();
        if (mTrendLineView != null) {
            mTrendLineView.onStockChange();
            mTrendLineView.updateAllView();
        }
    }

    private void clearDetailView() {
        mTradeOrderMgr.mDealDataArray.clear();
        mTradeOrderMgr.mCJDataArray.clear();
        if (mMxView != null) {
            mMxView.updateData(mTradeOrderMgr.mCJDataArray);
        }
    }

    //清除定时器;
    private void cleanTimer()
    {
        // Each timer is cancelled and nulled, so calling this again is harmless and a new timer
        // can be created afterwards.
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
        if (mBaseHandler == null || (PbJYDataManager.getInstance().getCurrentTradeData() == null)) {
            return;
        }
        Message newmsg = mBaseHandler.obtainMessage();
        newmsg.what = 1000040;
        // arg1 carries the conditional-order count, with 0 when the list is null, and drives the
        // red-spot badge.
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
        int totalamount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(codeInfo,bWudaiJudge);
        String qhItemAmount =  String.valueOf(totalamount);
        // Only in key mode 1 does a non-empty amount passed in override the configured default
        // count. For example, "5" wins over a default of 1, but "" falls back to 1.
        if (mTradeOrderMgr.getKeyMode() == 1) {
            qhItemAmount = TextUtils.isEmpty(amoutnull) ? qhItemAmount : amoutnull;
        }
        return qhItemAmount;
    }

    private boolean isTaoBaoOpen() {//期货套保确认开关；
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
        if (mTradeOrderMgr.mOptionData != null) {
            return mTradeOrderMgr.mOptionData.ContractName;
        }
        return "";
    }

    //日志价格追加FOK/FAK标记；
    private String getLogPriceWithFOKFAK(String price) {
        // FOK takes priority; FAK is only tagged when FOK is off, so at most one marker is added.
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
        if (mTradeOrderMgr.mOptionData != null) {
            return mTradeOrderMgr.mOptionData;
        }
        return null;
    }

    private String appendAutoTaobString() {
        return appendTaobaoString(mTradeOrderMgr.mTbbz);
    }

    private String appendTaobaoString(String tbbz) {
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

        if (drawer != null) {
            // The condition and stop-loss/take-profit buttons are only refreshed while the
            // end-side drawer is open.
            final boolean isDrawerOpen = drawer.C(Gravity.END);

            if (isDrawerOpen) {
                viewHolder.getDrawerMenu().setConditionAndZSZYEnable();
            }
        }
    }


    //投机单按设置获取开仓止损止盈
    private PbPresetZSZYSpreadManager.ZSZYSpread getSettingOpenZSZY(boolean zszyZS,boolean isOpenZSZY) {
        // Returns null when stop-loss/take-profit presets are off, so callers must handle null.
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
}
