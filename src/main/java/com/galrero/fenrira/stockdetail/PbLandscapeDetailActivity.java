/*
 * Full-screen landscape detail page for one contract named by intent extras. onPreCreated reads
 * the code, market, group flag, view type, day count and hide-trade flag, then initStockRecord
 * builds a PbStockRecord, sorts the market into a page code and fills the record from the quote
 * data manager, or, if that fails, from the name table, market info and group info.
 * showPageFragment then gives the record to the fragment for that page. mCurrentPage sends
 * activity results and the back key to the shown fragment, and requestHqPush passes the request to
 * renew quote subscriptions after the network returns on to the current fragment.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.notchutils.NotchUtils;
import com.galrero.fenrira.stockdetail.qihuo.PbQiHuoDetailLandscapeFragment;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

public class PbLandscapeDetailActivity extends PbBaseActivity implements PbAutoRefreshHqWithNetworkInter {

    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    public static final String INTENT_KEY_VIEW_TYPE = "viewtype";
    public static final String INTENT_KEY_INDICATOR = "indicator";
    public static final String INTENT_KEY_HIDE_TRADE = "hideflag";

    public PbStockRecord stockRecord;
    public String contractCode;
    public static final String TAG = "PbLandscapeDetailActivity";
    /**
     * Page codes compared with mCurrentPage; VIEW_GUPIAO, VIEW_GUIJINSHU and VIEW_XIANHUO all
     * select otherFragment, so they differ only in value.
     */
    public int VIEW_QIHUO = 0;
    public int VIEW_QIQUAN = 1;
    public int VIEW_GUPIAO = 2;
    public int VIEW_GUIJINSHU = 3;
    public int VIEW_XIANHUO = 4;

    public int viewType;
    /**
     * Starts at 0, equal to VIEW_QIHUO; initStockRecord overwrites it before showPageFragment
     * reads it.
     */
    public int mCurrentPage = 0;
    public short marketGroupFlag;
    public short market;
    public int daysDraw;
    public PbQiQuanDetaiLandscapelFragment qiQuanFragment;
    public PbQiHuoDetailLandscapeFragment qiHuoFragment;
    public PbOtherDetailLandscapeFragment otherFragment;
    public boolean hideTrade = false;

    /**
     * Left empty and without a call to super, so the base activity's status bar coloring does not
     * run on this full-screen page.
     */
    @Override
    public void initStatusBarColors() {
    }

    /**
     * The result goes to the fragment for the current page first; if that fragment is null, for
     * example when the page is VIEW_QIQUAN but qiQuanFragment was never made, control falls to the
     * otherFragment branch, which is null-checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentPage == VIEW_QIQUAN && qiQuanFragment != null) {
            qiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mCurrentPage == VIEW_QIHUO && qiHuoFragment != null) {
            qiHuoFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (otherFragment != null) {
                otherFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The current fragment's goBack runs only for the back key, and the key is then passed
     * on to the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (mCurrentPage == VIEW_QIQUAN && qiQuanFragment != null) {
            qiQuanFragment.goBack();
        } else if (mCurrentPage == VIEW_QIHUO && qiHuoFragment != null) {
            qiHuoFragment.goBack();
        } else {
            if (otherFragment != null) {
                otherFragment.goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pb_hq_detail_market_landscape_activity);

        Intent intent = getIntent();
        contractCode = intent.getStringExtra(INTENT_KEY_CODE);
        market = intent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        marketGroupFlag = intent.getShortExtra(INTENT_KEY_GROUPFLAG, (short) 0);
        viewType = intent.getIntExtra(INTENT_KEY_VIEW_TYPE, 0);
        // Unlike the other extras this key has no constant, and a missing value gives 1.
        daysDraw = intent.getIntExtra("daysDraw", 1);
        hideTrade = intent.getBooleanExtra(INTENT_KEY_HIDE_TRADE, false);

        // initStockRecord sets both stockRecord and mCurrentPage, which showPageFragment reads, so
        // it must run first.
        initStockRecord();
        showPageFragment();
        // 处理刘海屏逻辑
        if (NotchUtils.shouldProcessNotch(this)) {
            // The root is given a theme color, and the fragment container is moved right by
            // NotchUtils.offsetForNotch; the cast assumes the container sits in a RelativeLayout.
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.relativelayout_detail_landscape_activity, "c_4_1");
            FrameLayout fl = (FrameLayout) this.findViewById(R.id.framelayout_detail_landscape_activity);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl.getLayoutParams();
            params.leftMargin = NotchUtils.offsetForNotch;
            fl.setLayoutParams(params);
        }
        // Same three tests that select VIEW_GUPIAO in initStockRecord; for those markets the
        // shared global five-day trend list is emptied.
        if (PbDataTools.isStockZQ(market, marketGroupFlag) || PbDataTools.isVIXIndex(market) || PbDataTools.isStockIndex(market, marketGroupFlag)) {
            PbGlobalData.getInstance().getTrendDataArrayFive().clear();
        }
    }

    @Override
    public void requestHqPush() {
        // Passed on only when the shown fragment implements the same interface; otherwise nothing
        // happens.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            // 如果当前的fragment实现了任务的恢复和继续接口
            PbLog.d("横屏详情页==>网络连接恢复,重新订阅行情信息,当前fragment:" + mCurrentFragment);
            ((PbAutoRefreshHqWithNetworkInter) mCurrentFragment).requestHqPush();
        }
    }


    /**
     * Fills static fields for a record the quote service did not have.
     */
    public final void addOtherRecord() {
        fillStockRecord();
    }

    /**
     * Fills static fields for an option record the quote service did not have.
     */
    public final void addQiQuanRecord() {
        fillStockRecord();

    }

    /**
     * Fragments are created on first use and then reused, and each call gives the chosen one the
     * current stockRecord and viewType before turnToFragment places it in the container in place
     * of mCurrentFragment. The VIEW_QIHUO fragment gets setIsStock(false) and no setFromTrade
     * call, while otherFragment gets setIsStock(true) and the hide-trade flag.
     */
    public final void showPageFragment() {
        if (mCurrentPage == VIEW_QIQUAN) {
            if (qiQuanFragment == null) {
                qiQuanFragment = new PbQiQuanDetaiLandscapelFragment();
            }
            qiQuanFragment.updateStockData(stockRecord, viewType);
            qiQuanFragment.setFromTrade(hideTrade);
            turnToFragment(mCurrentFragment, qiQuanFragment, R.id.framelayout_detail_landscape_activity, null);
        } else if (mCurrentPage == VIEW_QIHUO) {
            if (qiHuoFragment == null) {
                qiHuoFragment = new PbQiHuoDetailLandscapeFragment();
            }
            qiHuoFragment.setIsStock(false);
            qiHuoFragment.setmDaysDraw(daysDraw);
            qiHuoFragment.updateStockData(stockRecord, viewType);
            turnToFragment(mCurrentFragment, qiHuoFragment, R.id.framelayout_detail_landscape_activity, null);
        } else if (mCurrentPage == VIEW_GUPIAO || mCurrentPage == VIEW_GUIJINSHU || mCurrentPage == VIEW_XIANHUO) {
            if (otherFragment == null) {
                otherFragment = new PbOtherDetailLandscapeFragment();
            }
            otherFragment.setIsStock(true);
            otherFragment.setmDaysDraw(daysDraw);
            otherFragment.updateStockData(stockRecord, viewType);
            otherFragment.setFromTrade(hideTrade);
            turnToFragment(mCurrentFragment, otherFragment, R.id.framelayout_detail_landscape_activity, null);
        }
    }


    /**
     * Fills static fields in three lookups, each skipped when it finds nothing: name-table values,
     * then the market code, then group trading fields and times. GroupFlag can be written three
     * times, first from the intent, then from the name table, then from the group info, and the
     * last write wins. The group lookup uses MarketID and ContractID, which initStockRecord sets,
     * so this must run after it.
     */
    public final void fillStockRecord() {
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, contractCode);
        if (item != null) {
            stockRecord.PriceDecimal = item.PriceDecimal;
            stockRecord.PriceRate = item.PriceRate;
            stockRecord.VolUnit = item.VolUnit;
            stockRecord.ContractName = item.ContractName;
            stockRecord.GroupCode = item.GroupCode;
            stockRecord.GroupFlag = item.GroupFlag;
            stockRecord.GroupOffset = item.GroupOffset;
            stockRecord.ExchContractID = item.ExchContractID;
            stockRecord.Multiplier = item.Multiplier;
        }

        PbMarketInfoRecord marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(stockRecord.MarketID);
        if (marketInfo != null) {
            stockRecord.MarketCode = marketInfo.Code;
        }

        PbGroupInfoRecord groupInfo = PbHQDataManager.getInstance()
                .searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);

        if (groupInfo != null) {
            stockRecord.TradeFields = groupInfo.TradeFields;
            PbSTD.memcpy(stockRecord.Start, groupInfo.Start, 4);
            PbSTD.memcpy(stockRecord.End, groupInfo.End, 4);
            stockRecord.GroupFlag = groupInfo.Flag;
        } else {
            // A failed group lookup is only logged; the record keeps whatever the earlier lookups
            // filled in.
            PbLog.e(TAG, "ERROR: MarketInfo.search failed," + "marketId=" + stockRecord.MarketID + ",code="
                    + stockRecord.ContractID);
        }
    }

    /**
     * Identity fields are set first, since both getHQData and fillStockRecord read them. The
     * market is then tested in a fixed order, option markets first, and the first test that
     * matches sets the page; each branch asks getHQData for live data and calls fillStockRecord
     * when it returns false. For example, a market that passes isStockGJSXH gets VIEW_GUIJINSHU
     * (3) and is later shown in otherFragment.
     */
    public final void initStockRecord() {
        stockRecord = new PbStockRecord();
        stockRecord.ContractID = contractCode;
        stockRecord.MarketID = market;
        stockRecord.GroupFlag = marketGroupFlag;
        if (PbDataTools.isStockQiQuan(market) || PbDataTools.isStockQHQiQuan(market, marketGroupFlag)) {
            mCurrentPage = VIEW_QIQUAN;
            if (PbDataTools.isStockQiQuan(market)) {
                if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                    addQiQuanRecord();
                }
            } else {
                if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                    addQiQuanRecord();
                }
            }
        } else if (PbDataTools.isStockZQ(market, marketGroupFlag) || PbDataTools.isVIXIndex(market)
                || PbDataTools.isStockIndex(market, marketGroupFlag)) {
            mCurrentPage = VIEW_GUPIAO;
            if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                addOtherRecord();
            }
        } else if (PbDataTools.isStockGJSXH(market, marketGroupFlag)) {
            mCurrentPage = VIEW_GUIJINSHU;
            if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                addOtherRecord();
            }
        } else if (PbDataTools.isStockSHGoldXH(market, marketGroupFlag)) {
            mCurrentPage = VIEW_GUIJINSHU;
            if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                addOtherRecord();
            }
        } else if (PbDataTools.isStockSHGoldTD(market, marketGroupFlag)) {
            mCurrentPage = VIEW_GUIJINSHU;
            if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                addOtherRecord();
            }
        } else if (PbDataTools.isStockXH(market, marketGroupFlag)) {
            mCurrentPage = VIEW_XIANHUO;
            if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                addOtherRecord();
            }
        } else {
            // Any market that none of the tests above match goes to the VIEW_QIHUO page and
            // qiHuoFragment.
            mCurrentPage = VIEW_QIHUO;
            if (!PbHQDataManager.getInstance().getHQData(stockRecord, market, contractCode, 0)) {
                addOtherRecord();
            }
        }
    }

}
