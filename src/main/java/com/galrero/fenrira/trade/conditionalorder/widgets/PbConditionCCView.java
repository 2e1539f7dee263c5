/*
 * Shows a horizontally scrollable list of PbFutureOption rows whose last row holds totals, and
 * refreshes computed columns from quote pushes. Construction stores the handler and both
 * listeners, inflates pb_jy_qh_new_cc_view, binds the list to a PbConditionCCAdapter, sizes the
 * header columns from the screen width and applies theme colors. loadListData replaces the rows.
 * updateListView takes pushed contract codes, recomputes the matched rows from PbHQDataManager
 * quotes, sums them into the last row and rebinds only the visible rows that changed. A shared
 * scrolling flag drops pushes while the user drags, and reaching idle calls requestCCDataPush.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionCCAdapter;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PbConditionCCView extends LinearLayout implements AdapterView.OnItemClickListener,
        PbObserverCHScrollView.ScrollViewListener{

    public Context mContext;

    public PbTListView mCCListView;

    private PbConditionCCAdapter adapter;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private View headerView;
    private View contentView;
    private PbCHScrollView scrollView;
    private Handler handler;

    /**
     * Set true when a touch scroll starts and false only at SCROLL_STATE_IDLE, so it also stays
     * true through a fling.
     */
    private boolean scrolling = false;

    /**
     * The listeners must be stored before initContentView, because initListView hands dataListener
     * and mScrollListener to the adapter and calls mScrollListener, which therefore must not be
     * null.
     */
    public PbConditionCCView(Context context, Handler handler, IPCCData onItemClickListener, PbOnHScrollListener scrollListener) {
        super(context);
        mContext = context;
        this.handler = handler;
        dataListener = onItemClickListener;
        mScrollListener = scrollListener;
        this.initDefaults();
        this.initContentView(context);
    }

    private void initListView() {
        // The list and adapter are built once; the adapter starts empty and gets its rows from
        // loadListData.
        if (mCCListView == null) {
            mCCListView = (PbTListView) contentView.findViewById(R.id.pb_trade_new_cc_listview);
            mCCListView.setOnItemClickListener(this);

            adapter = new PbConditionCCAdapter(mContext, new ArrayList<>(), handler, mScrollListener);

            adapter.setViewClickListener(this.dataListener);
            mCCListView.setAdapter(adapter);
            mCCListView.disablePullRefresh();
            mCCListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Reaching idle asks the listener for a new push, since pushes that arrived
                    // during the scroll were dropped by updateListView.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrolling = false;
                        if (dataListener != null) {
                            dataListener.requestCCDataPush();
                        }
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL){
                        scrolling = true;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                }
            });
        }
        // 获取 底部的 左右按钮,默认不可见
        leftArrow = (ImageView) contentView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_qq_market_right_arrow);
        // The strip starts at its left edge, so only the right arrow shows; the edge callbacks
        // below keep the arrows in step afterwards.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        // 添加 模块滑动功能
        PbCHScrollView mHorizontalScrollView = scrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView1);

        // 取得 表头 view
        headerView = contentView.findViewById(R.id.hv_head);

        ViewGroup.LayoutParams lp;

        DisplayMetrics display = PbViewTools.getScreenSize(this.mContext);
        // Widths are fractions of the screen width less 20dp, using integer division. Example: a
        // 1080px screen where dip2px gives 60px leaves 1020; the contract column gets 1020 * 14 /
        // 40 = 357, the 1/5 columns 204 and the 1/4 columns 255 each, 2550 in all.
        int screenWidth = display.widthPixels - PbViewTools.dip2px(mContext, 20);

        // The contract column is looked up in contentView, while the other columns are looked up
        // in headerView.
        View contractView = this.contentView.findViewById(R.id.tv_contract);
        lp = contractView.getLayoutParams();
        lp.width = screenWidth * 14 / 40;
        contractView.setLayoutParams(lp);

        View kckyView = this.headerView.findViewById(R.id.rl_jy_kcky);
        lp = kckyView.getLayoutParams();
        lp.width = (screenWidth * 1) / 5;
        kckyView.setLayoutParams(lp);

        View cjjView = this.headerView.findViewById(R.id.tv_average_price);
        lp = cjjView.getLayoutParams();
        lp.width = (screenWidth * 1) / 5;
        cjjView.setLayoutParams(lp);

        View fdykView = this.headerView.findViewById(R.id.tv_fudongyingku);
        lp = fdykView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        fdykView.setLayoutParams(lp);

        View yljcView = this.headerView.findViewById(R.id.tv_yinglijiacha);
        lp = yljcView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        yljcView.setLayoutParams(lp);

        View fyblView = this.headerView.findViewById(R.id.tv_fuyingbili);
        lp = fyblView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        fyblView.setLayoutParams(lp);

        View bzjView = this.headerView.findViewById(R.id.tv_baozhengjin);
        lp = bzjView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        bzjView.setLayoutParams(lp);

        View cwblView = this.headerView.findViewById(R.id.tv_cangweibl);
        lp = cwblView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        cwblView.setLayoutParams(lp);

        View dsfyView = this.headerView.findViewById(R.id.tv_dingshifuying);
        lp = dsfyView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        dsfyView.setLayoutParams(lp);

        View tasView = this.headerView.findViewById(R.id.tv_tas_num);
        lp = tasView.getLayoutParams();
        lp.width = (screenWidth * 1) / 4;
        tasView.setLayoutParams(lp);

        mScrollListener.clearHScrollView();
        mScrollListener.addHScrollView(mHorizontalScrollView);
    }

    private void initContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent ignores the root's XML layout params, so MATCH_PARENT
        // params are set by hand before it is added.
        contentView = inflater.inflate(R.layout.pb_jy_qh_new_cc_view, null);
        LayoutParams relParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(relParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Both calls search contentView, so they must run after inflation.
        this.initListView();

        this.initViewColors();

        this.addView(contentView);
        LayoutParams lParams;
        lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lParams);
    }

    /**
     * Recomputes fdyk, yinlijiacha, fuyinbili and dingshifuyin for rows matched in pushlist,
     * writes the sums into the last row, then rebinds only the visible marked rows instead of
     * calling notifyDataSetChanged. With a null pushlist nothing is recomputed or marked, so no
     * row is rebound.
     */
    private void updatePushedPrices(ArrayList<PbCodeInfo> pushlist) {
        int i;
        if (adapter == null || mCCListView == null) {
            return;
        }
        ArrayList<PbFutureOption> oritemList = adapter.getDatas();
        if (oritemList == null) {
            return;
        }

        // Keys are row indexes as strings; a true value marks a row whose view must be rebound.
        HashMap<String, Boolean> pushStatusMap = new HashMap<String, Boolean>();

        if (pushlist != null) {
            float totalFdyk = 0;
            float totalDingshi = 0;
            for (i = 0; i < oritemList.size(); i++) {
                PbFutureOption itemRecord = oritemList.get(i);

                // 最后一项为合计行
                if (i != oritemList.size() - 1) {
                    short marketID = itemRecord.getHqMarket();
                    String contractId = itemRecord.getHqCode();
                    // Market IDs must be equal and contract codes equal ignoring case. The first
                    // match ends the search, so a duplicate entry later in pushlist is never
                    // visited.
                    for (int j = 0; j < pushlist.size(); j++) {
                        PbCodeInfo pushInfo = pushlist.get(j);
                        if ((pushInfo != null) && (pushInfo.MarketID == marketID)
                                && (!TextUtils.isEmpty(pushInfo.ContractID)
                                && pushInfo.ContractID.equalsIgnoreCase(contractId))) {
                            boolean bMMBZ = itemRecord.getMMBZ();
                            // Missing fields fall back to "0" for the average price, ccNum and
                            // tasNum, and to an empty string for the original CBJ.
                            String strOriginalAverageCPrice = "0";
                            CharSequence averageCPriceString = itemRecord.getOriginalAveragePrice();
                            if (averageCPriceString != null) {
                                strOriginalAverageCPrice = averageCPriceString.toString();
                            }
                            String strOriginalCBJ = "";
                            CharSequence originalCBJString = itemRecord.getOriginalCBJ();
                            if (originalCBJString != null) {
                                strOriginalCBJ = originalCBJString.toString();
                            }
                            String ccNum = "0";
                            CharSequence ccNumString = itemRecord.getCcNum();
                            if (ccNumString != null) {
                                ccNum = ccNumString.toString();
                            }
                            String tasNum = "0";
                            CharSequence tasNumString = itemRecord.getTASNum();
                            if (tasNumString != null) {
                                tasNum = tasNumString.toString();
                            }
                            int volume = itemRecord.getMSSL();
                            PbStockRecord stockRecord = new PbStockRecord();
                            // The quote is read into a fresh PbStockRecord. If getHQData returns
                            // false the row keeps its old computed values but is still marked for
                            // rebinding.
                            boolean bGetRet = PbHQDataManager.getInstance().getHQData(stockRecord, marketID,
                                    itemRecord.getHqCode(), 0);
                            if (bGetRet) {
                                String entryPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                                String preClosePrice = "";
                                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                                String strDate = "";
                                if (tradeData != null) {
                                    // Dashes are stripped from the trade date before it is
                                    // compared with the quote's trade date, which is built from an
                                    // int with PbSTD.IntToString.
                                    strDate = tradeData.trade_date.replaceAll("-", "");
                                }

                                // 获取行情交易日期
                                String strHQDate = "";
                                if (stockRecord.HQRecord != null) {
                                    strHQDate = PbSTD.IntToString(stockRecord.HQRecord.nTradeDate);
                                }
                                boolean bBigger = false;
                                // Any exception from the comparison is swallowed and leaves
                                // bBigger false, so the now price is used.
                                try {
                                    bBigger = PbViewTools.isDateOneBigger(strDate, strHQDate);
                                }
                                catch (Exception e) {

                                }

                                // When isDateOneBigger(strDate, strHQDate) is true, fdyk and
                                // dingshifuyin are priced with the FIELD_HQ_JRJSJ value instead of
                                // the now price; yinlijiacha always uses the now price.
                                if (bBigger) {
                                    preClosePrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_JRJSJ);
                                }

                                int tasNumValue = PbSTD.StringToInt(tasNum);
                                // A positive TAS count is taken off ccNum first, e.g. ccNum 10 and
                                // tasNum 3 give 7; zero or below leaves ccNum unchanged.
                                if (tasNumValue > 0) {
                                    ccNum = PbSTD.IntToString(PbSTD.StringToInt(ccNum) - tasNumValue);
                                }
                                String fdyk = "";
                                if (bBigger) {
                                    fdyk = PbTradeDetailUtils.calFloatingGain(bMMBZ, preClosePrice,
                                            strOriginalAverageCPrice, String.valueOf(volume), ccNum);
                                }
                                else {
                                    fdyk = PbTradeDetailUtils.calFloatingGain(bMMBZ, entryPrice,
                                            strOriginalAverageCPrice, String.valueOf(volume), ccNum);
                                }
                                fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                                itemRecord.setFDYK(fdyk);
                                String yljc = PbTradeDetailUtils.calYingLiJiaCha(bMMBZ, entryPrice, strOriginalAverageCPrice);
                                String fybl = PbTradeDetailUtils.calFYBL(yljc, strOriginalAverageCPrice);
                                float yljcFloatValue = PbSTD.StringToValue(yljc);
                                short pricedot = stockRecord.PriceDecimal;
                                // Shows one more decimal than the quote's PriceDecimal, or one
                                // decimal if it is negative. Example: PriceDecimal 2 gives fdot 3,
                                // the doubled %% makes digital "%.3f", and 1.5 becomes "1.500".
                                int fdot = 1;
                                if (pricedot >= 0) {
                                    fdot = pricedot + 1;
                                }
                                String digital = String.format("%%.%df", fdot);
                                String format = String.format(digital, yljcFloatValue);
                                String dstdsy = "";
                                if (bBigger) {
                                    dstdsy = PbTradeDetailUtils.calFloatingGain(bMMBZ, preClosePrice, strOriginalCBJ, String.valueOf(volume), ccNum);
                                }
                                else {
                                    dstdsy = PbTradeDetailUtils.calFloatingGain(bMMBZ, entryPrice, strOriginalCBJ, String.valueOf(volume), ccNum);
                                }
                                dstdsy = PbTradeDetailUtils.formatWithDigits(dstdsy, 2);
                                itemRecord.setYinlijiacha(format);
                                itemRecord.setFuyinbili(fybl);
                                itemRecord.setDingshifuyin(dstdsy);
                            }
                            // Marked even when the quote lookup failed; the match alone decides
                            // rebinding.
                            pushStatusMap.put(PbSTD.IntToString(i), true);
                            break;
                        }
                    }
                    // Every non-total row adds its stored fdyk and dingshifuyin to the totals
                    // whether or not it matched this push, so values from earlier pushes still
                    // count; a null value counts as 0.
                    String fdykStr = "0";
                    CharSequence fdykString = itemRecord.getFDYK();
                    if (fdykString != null) {
                        fdykStr = fdykString.toString();
                    }

                    String dingshiFuyinStr = "0";
                    CharSequence dingshifuyinString = itemRecord.getDingshifuyin();
                    if (dingshifuyinString != null) {
                        dingshiFuyinStr = dingshifuyinString.toString();
                    }

                    totalFdyk = totalFdyk + PbSTD.StringToValue(fdykStr);
                    totalDingshi = totalDingshi + PbSTD.StringToValue(dingshiFuyinStr);

                }
                else {
                    boolean isUpdated = true;
                    // Always rewritten with two decimals and marked, e.g. rows holding 12.50 and
                    // -3.25 give "9.25".
                    itemRecord.setFDYK(String.format("%.2f", totalFdyk));
                    itemRecord.setDingshifuyin(String.format("%.2f", totalDingshi));
                    pushStatusMap.put(PbSTD.IntToString(i), isUpdated);
                }
            }
        }

        int mHeaderViewsCount = 0;

        int firstVisibleItem = mCCListView.getFirstVisiblePosition();
        int lastVisibleItem = mCCListView.getLastVisiblePosition();

        int startIndex = firstVisibleItem;
        int endIndex = lastVisibleItem + 1;

        mHeaderViewsCount = mCCListView.getHeaderViewsCount();
        // When the first visible position is not 0 the header offset is taken as 1; otherwise the
        // real header count is kept.
        if (mHeaderViewsCount > 0) {
            if (firstVisibleItem != 0) {
                mHeaderViewsCount = 1;
            }
        }

        // Turns visible list positions into adapter indexes. Example: first 3, last 8, one header
        // and 20 rows give startIndex 2 and endIndex 9, so rows 2 to 8 are checked.
        startIndex = firstVisibleItem - mHeaderViewsCount >= 0 ? firstVisibleItem - mHeaderViewsCount : 0;
        endIndex = endIndex < oritemList.size() ? lastVisibleItem + 1 : oritemList.size();
        Object pushedstatus = null;
        for (i = startIndex; (i >= 0 && i < oritemList.size() && i < endIndex); i++) {
            pushedstatus = pushStatusMap.get(PbSTD.IntToString(i));
            if (pushedstatus != null && (boolean) pushedstatus) {
                // Row 2 with offset 1 and firstVisibleItem 3 is child 0. The existing child is
                // passed as convertView so the adapter can rebind it without redrawing the whole
                // list.
                View view = mCCListView.getChildAt(i + mHeaderViewsCount - firstVisibleItem);
                if (view != null) {
                    adapter.getView(i, view, mCCListView);
                }
            }
        }
    }

    private void initDefaults(){

    }

    /* 获取CC列表的数据列表 */
    public ArrayList<PbFutureOption> getAdapterData() {
        return adapter.getDatas();
    }

    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_qh_cc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_22_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fudongyingku, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_yinglijiacha, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fuyingbili, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_baozhengjin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_cangweibl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_dingshifuying, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_tas_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
    }

    /**
     * Treats the last row as the total row: a TAS count above 0 shows the tv_tas_num column, 0 or
     * less hides it, and a null count leaves it unchanged. Exceptions are swallowed so the rows
     * still reach the adapter, even when the list is null or empty.
     */
    public void loadListData(ArrayList<PbFutureOption> pbSecurityRecordList) {
        try {
            // 判断大宗交易是否需要显示
            if (pbSecurityRecordList != null && pbSecurityRecordList.size() > 0) {
                PbFutureOption totalTrade = pbSecurityRecordList.get(pbSecurityRecordList.size() - 1);
                CharSequence tasNumCS = totalTrade.getTASNum();
                if (tasNumCS != null) {
                    int tasNum = PbSTD.StringToInt(tasNumCS.toString());
                    if (tasNum > 0) {
                        headerView.findViewById(R.id.tv_tas_num).setVisibility(View.VISIBLE);
                    }
                    else {
                        headerView.findViewById(R.id.tv_tas_num).setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception ex) {

        }

        adapter.setDatas(pbSecurityRecordList);
    }

    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards a tap anywhere on a row to the qq_trade_cc_layout child's own click handler, if the
     * row has that child.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
        //详情页弹出
        View cc = view.findViewById(R.id.qq_trade_cc_layout);
        if (cc != null) {
            cc.performClick();
        }
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * At the left edge only the right arrow shows, at the right edge only the left one, and in
     * between both.
     */
    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType what) {

    }

    public interface IPCCData {
        void onItemClicked(PbFutureOption item);

        void requestCCDataPush();
    }

    /**
     * Passed to the adapter as its view click listener and called for requestCCDataPush; the
     * scroll code checks it for null first.
     */
    private IPCCData dataListener;
    public PbOnHScrollListener mScrollListener;

    /**
     * 仓位重置
     */
    public void resetCurrentIndex() {
        // Passes -1 to setCheckedIndex and then redraws the whole list rather than only the
        // visible rows.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    public void updateListView(ArrayList<PbCodeInfo> pushlist) {
        // Pushes arriving mid-scroll are dropped, not queued; the idle handler in initListView
        // asks for a fresh push instead.
        if (scrolling) return;
        this.updatePushedPrices(pushlist);
    }
}
