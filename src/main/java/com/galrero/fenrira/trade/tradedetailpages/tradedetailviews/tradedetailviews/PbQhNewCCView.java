/*
 * Shows a position list with a horizontally scrolling column header. reloadData turns a position
 * query and an account query into one PbFutureOption per position, plus a totals row appended
 * last, and hands that list to the adapter and to the owning order fragment. updateListView later
 * recomputes floating gain, price spread, gain ratio and timed gain for rows whose contract
 * appears in a quote push, rewrites the totals row and rebinds only the visible rows that changed.
 * Push updates are skipped while the user drags the list, and when the list comes to rest the
 * fragment is asked for push data again. The two arrows follow the header's horizontal scroll
 * edges.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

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
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbQHQQNewCCListViewAdapter;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期货新持仓ui
 */

public class PbQhNewCCView extends LinearLayout implements AdapterView.OnItemClickListener ,PbObserverCHScrollView.ScrollViewListener{

    /**
     * Starts with an empty list and is filled by updateHolddataListView through setDatas;
     * computeHolddataFDYK reads the rows back with getDatas and treats the last element as the
     * totals row.
     */
    private PbQHQQNewCCListViewAdapter adapter;// 持仓列表的适配器

    /**
     * Its first and last visible positions and header count decide which child views
     * computeHolddataFDYK rebinds after a push, and row clicks on it are forwarded by onItemClick.
     */
    public PbTListView mCCListView;// 持仓列表

    public Context mContext;

    /**
     * Only passed to the list adapter when it is created; this view posts nothing to it itself.
     */
    private Handler handler;

    /**
     * Must be non-null when the constructor runs, because initCCListView asks it for the
     * horizontal scroll listener and registers the header scroller with it. It also receives each
     * rebuilt row list and the request for fresh push data when list scrolling stops.
     */
    private PbNewTradeOrderFragment orderFragment;

    /**
     * Inflated from pb_jy_qh_new_cc_view and added as the only child of this layout; every
     * findViewById lookup and theme colouring goes through it.
     */
    private View rootView;

    private ImageView leftArrow;//左侧箭头
    private ImageView rightArrow;//右侧箭头


    //持仓数据
    private JSONArray holdItems;

    //当前的手机宽高像素
    private DisplayMetrics screenMetrics;
    // 记录顶部横向滚动视图
    private PbCHScrollView hScrollView;
    // 记录顶部标题数据所在的View（控件id是hv_head）
    private View headerView;

    // 记录是否在手动上下滑动（用来中断持仓列表推送数据刷新列表的逻辑）
    private boolean userScrolling = false;

    /**
     * The fields are assigned before initView because list setup dereferences orderFragment and
     * mContext. No position rows exist until reloadData is called.
     */
    public PbQhNewCCView(Context context, Handler handler, PbNewTradeOrderFragment orderFragment){
        super(context);
        mContext = context;
        this.handler = handler;
        this.orderFragment = orderFragment;
        initScreenMetrics();
        initView(context);
    }
    /**
     * 初始化UI
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflated with a null parent, so the match-parent parameters below have to be set
        // explicitly before addView.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pb_jy_qh_new_cc_view, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 持仓查询
        initCCListView();

        // Colours are applied after the list setup; both walk the tree under rootView, so they
        // must run after the inflate above.
        initViewColors();
        addView(rootView);

        // The outer layout also fills its parent, so both this view and its single child take the
        // full space offered.
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(rootParams);
    }
    // 根据当前主题初始化界面颜色（Text，Image等）
    // 在initView中被调用
    public void initViewColors() {
        // Each call binds a view id under rootView to a theme colour key. The TAS header column is
        // coloured here even though updateHolddataListView may later hide it.
        PbThemeManager themeManager = PbThemeManager.getInstance();
        // 主背景色
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.rl_qh_cc_tab, "c_4_2");
        // 持仓列表头布局背景色
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.lLayout_order_list_header, "c_22_4");
        // 第一列标题色
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_contract, "c_1_7");
        // The kcky header title uses colour key c_1_10, while the other column titles use c_1_7.
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.qh_jy_kcky, "c_1_10");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.qh_jy_ky, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_average_price, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_fudongyingku, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_yinglijiacha, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_fuyingbili, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_baozhengjin, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_cangweibl, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_dingshifuying, "c_1_7");
        themeManager.setTextColorByResIdWithPbColorId(rootView,
                R.id.tv_tas_num, "c_1_7");
        // 列表间的分隔线颜色
        themeManager.setBackgroundColorByResIdWithPbColorId(rootView,
                R.id.divider, "c_4_12");
    }


    /**
     * 初始化手机屏幕宽高数据
     */
    private void initScreenMetrics(){
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * 初始化持仓列表
     */
    private void initCCListView(){
        // The null guard runs listener, adapter and scroll-listener setup only once. The arrow
        // state, column widths and scroll-view registration below run on every call.
        if(mCCListView == null){
            mCCListView = (PbTListView)rootView.findViewById(R.id.pb_trade_new_cc_listview);
            mCCListView.setOnItemClickListener(this);

            PbOnHScrollListener onHScrollListener = orderFragment.getHScrollListener();

            // The adapter starts with an empty list; rows arrive only through
            // updateHolddataListView.
            this.adapter = new PbQHQQNewCCListViewAdapter(mContext,new ArrayList<PbFutureOption>(), handler, onHScrollListener);

            mCCListView.setAdapter(this.adapter);
            // Rows come from reloadData and quote pushes, not from a pull gesture.
            mCCListView.disablePullRefresh();

            // The scroll state drives the userScrolling flag that updateListView checks. A finger
            // drag suspends push-driven row updates, and a return to idle clears the flag and asks
            // the fragment for push data again. A fling changes nothing, so a drag that turns into
            // a fling stays suspended until the list is idle.
            mCCListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    if (scrollState == SCROLL_STATE_IDLE) {
                        userScrolling = false;
                        if (orderFragment != null){
                            orderFragment.requestCCListDataPush();
                        }
                    } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        userScrolling = true;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);
        // The header starts at its left edge, so the arrows match what onScrollToLeftEdge sets.
        leftArrow.setVisibility(INVISIBLE);
        rightArrow.setVisibility(VISIBLE);

        hScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        headerView = rootView.findViewById(R.id.hv_head);

        // Column widths are fractions of the screen width less 20 dp. On a 1080 px screen where 20
        // dp is 60 px, the width is 1020. The contract column is 1020*14/40 = 357, the kcky and
        // average-price columns are 1020/5 = 204, and the rest are 1020/4 = 255. Multiplying
        // before dividing keeps integer division from truncating the fraction to zero.
        int tmpScreenWidth = PbViewTools.getScreenSize(mContext).widthPixels - PbViewTools.dip2px(mContext, 20);

        View contractView = rootView.findViewById(R.id.tv_contract);
        ViewGroup.LayoutParams contractParams = contractView.getLayoutParams();
        contractParams.width = tmpScreenWidth * 14 / 40;
        contractView.setLayoutParams(contractParams);

        //库存可用
        View kcky =  headerView.findViewById(R.id.rl_jy_kcky);
        // This column is sized through its container rl_jy_kcky rather than the qh_jy_kcky title
        // inside it.
        ViewGroup.LayoutParams kckyParams = kcky.getLayoutParams();
        kckyParams.width = tmpScreenWidth * 1 / 5;
        kcky.setLayoutParams(kckyParams);

        //均价
        View juntv = headerView.findViewById(R.id.tv_average_price);
        ViewGroup.LayoutParams junParams = juntv.getLayoutParams();
        junParams.width = tmpScreenWidth * 1 / 5;
        juntv.setLayoutParams(junParams);

        //浮动盈亏
        View fudong =  headerView.findViewById(R.id.tv_fudongyingku);
        ViewGroup.LayoutParams fudongParams = fudong.getLayoutParams();
        fudongParams.width = tmpScreenWidth * 1 / 4;
        fudong.setLayoutParams(fudongParams);

        //盈亏价差
        View yinliJiaCha =  headerView.findViewById(R.id.tv_yinglijiacha);
        ViewGroup.LayoutParams ylJCParams = yinliJiaCha.getLayoutParams();
        ylJCParams.width = tmpScreenWidth * 1 / 4;
        yinliJiaCha.setLayoutParams(ylJCParams);

        //浮盈比例
        View fuyingbl =  headerView.findViewById(R.id.tv_fuyingbili);
        ViewGroup.LayoutParams fybParams = fuyingbl.getLayoutParams();
        fybParams.width = tmpScreenWidth * 1 / 4;
        fuyingbl.setLayoutParams(fybParams);

        //保证金
        View baozj =  headerView.findViewById(R.id.tv_baozhengjin);
        ViewGroup.LayoutParams bzjParams = baozj.getLayoutParams();
        bzjParams.width = tmpScreenWidth * 1 / 4;
        baozj.setLayoutParams(bzjParams);

        //仓位比例
        View cangwei =  headerView.findViewById(R.id.tv_cangweibl);
        ViewGroup.LayoutParams cangweiParams = cangwei.getLayoutParams();
        cangweiParams.width = tmpScreenWidth * 1 / 4;
        cangwei.setLayoutParams(cangweiParams);

        //定时浮盈
        View dingshi =  headerView.findViewById(R.id.tv_dingshifuying);
        ViewGroup.LayoutParams dingshiParams = dingshi.getLayoutParams();
        dingshiParams.width = tmpScreenWidth * 1 / 4;
        dingshi.setLayoutParams(dingshiParams);

        // The TAS quantity column gets the same quarter width; updateHolddataListView sets it to
        // GONE when the totals row has no TAS quantity.
        View tas_num =  headerView.findViewById(R.id.tv_tas_num);
        ViewGroup.LayoutParams tasNUm = tas_num.getLayoutParams();
        tasNUm.width = tmpScreenWidth * 1 / 4;
        tas_num.setLayoutParams(tasNUm);

        // The header scroller is handed to the fragment only after its columns have their widths;
        // clearHScrollView runs before addHScrollView on every pass.
        this.orderFragment.clearHScrollView();
        this.orderFragment.addHScrollView(hScrollView);

    }

    /**
     * 根据查询到的持仓数据格式化为adapter所需的数据
     *
     * @param holddata
     * @param accountInfo
     */

    private ArrayList<PbFutureOption> getFutureOptionR(JSONObject holddata,
                                                       JSONObject accountInfo) {
        // Running totals for the summary row. fdyk and dsfy add each row's rounded floating and
        // timed gain, and ccNum, kyNum and tasSum add the quantities. zjzqy stays empty unless the
        // account data yields a total equity.
        float fdyk = 0;
        int ccNum = 0;
        int kyNum = 0;
         float dsfy = 0;
        int tasSum = 0;
        String zjzqy = "";

        // holdItems is created once, then cleared and refilled on every rebuild so it mirrors the
        // latest query. computeHolddataFDYK will not run until this has happened at least once.
        if (holdItems == null) {
            holdItems = new JSONArray();
        }

        holdItems.clear();

        ArrayList<PbFutureOption> items = new ArrayList<PbFutureOption>();

        // holddata must be non-null, which reloadData checks. A missing "data" array skips
        // everything and returns an empty list, leaving holdItems empty.
        JSONArray list = (JSONArray) holddata.get("data");

        if (list != null) {
            // 尝试解析总资金权益
            if (null != accountInfo) {
                // Only the first record of the account "data" array is read. Any cast or lookup
                // failure is swallowed and leaves zjzqy empty, so every row's position ratio shows
                // "--".
                try {
                    JSONArray arrayList = (JSONArray) accountInfo.get("data");
                    if (arrayList != null && arrayList.size() > 0) {
                        JSONObject recv = (JSONObject) arrayList.get(0);
                        if (recv != null) {
                            zjzqy = recv.getAsString(PbSTEPDefine.STEP_ZZC);// 总资金权益
                        }
                    }
                } catch (Exception e) {
                }
            }

            holdItems.addAll(list);

            int count = holdItems.size();
            PbFutureOption result = null;
            // The totals row is created only when at least one position exists. It is named with
            // the count, so three positions give "合计(3)", and it is appended after all position
            // rows; later code relies on it being the last element.
            if (count > 0) {
                result = new PbFutureOption();
                result.setHyName(String.format("合计(%d)", count));
            }

            for (int i = 0; i < count; i++) {
                PbFutureOption model = new PbFutureOption();
                JSONObject instance = (JSONObject) holdItems.get(i);

                String ccItemTradeCode = instance.getAsString(PbSTEPDefine.STEP_HYDM);// 交易代码

                String ccItemStockName = ""; // 名称

                String ccItemAveragePrice = "";// 均价

                /*** 解析持仓时的必需参数 ***/
                String ccItemQuoteMarket = instance.getAsString(PbSTEPDefine.STEP_SCDM);// 市场 用户持仓返回的市场字段
                model.setTradeCode(ccItemTradeCode);
                model.setTradeMarket(ccItemQuoteMarket);

                String ccItemWtPrice = instance.getAsString(PbSTEPDefine.STEP_MRJJ);// 委托价格 持仓均价

                String ccItemHoldNumber = instance.getAsString(PbSTEPDefine.STEP_DQSL);// 持仓
                String yue_dongjie_hold = instance.getAsString(PbSTEPDefine.STEP_KYSL);// 可用
                String ccItemCBJ = instance.getAsString(PbSTEPDefine.STEP_CBJ);// 成本价

                // [交易市场]
                short hq_market = -1;
                String hq_code = "";
                // Maps the trade market and code to a quote market and code. Without current trade
                // data or a match, the row keeps market -1 and an empty code, and the name-table
                // and quote lookups below run with those values.
                PbTradeData trade_data = PbJYDataManager.getInstance()
                        .getCurrentTradeData();

                PbCodeInfo codeinfo = (trade_data != null) ? trade_data
                        .getHQCodeInfoFromTrade(ccItemQuoteMarket,
                                ccItemTradeCode) : null;

                if (codeinfo != null) {
                    hq_market = codeinfo.MarketID;
                    hq_code = codeinfo.ContractID;
                }

                model.setHqMarket(hq_market);
                model.setHqCode(hq_code);

                // 查询名称基础数据
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance()
                        .getNameTableItem(hq_market, hq_code);
                // groupFlg stays 0 when there is no name-table item, and it feeds both option
                // checks below.
                short groupFlg = 0;
                if (nameTableItem != null) {
                    groupFlg = nameTableItem.GroupFlag;
                    model.setGroupFlag(groupFlg);
                    if (TextUtils.isEmpty(ccItemStockName)) {
                        ccItemStockName = nameTableItem.ContractName;
                    }
                }

                /*** 解析持仓时的必需参数 ***/
                String ccItemTBBZ = instance.getAsString(PbSTEPDefine.STEP_TBBZ);// 投保标记
                String mssl = instance.getAsString(PbSTEPDefine.STEP_MSSL);// 每手数量

                model.setMSSL(PbSTD.StringToInt(mssl));
                boolean bQHQQ = PbDataTools.isStockQHQiQuan(hq_market, groupFlg);
                model.setQHQQ(bQHQQ);

                boolean bGZQQ = PbDataTools.isStockGZQiQuan(hq_market, groupFlg);
                model.setGZQQ(bGZQQ);

                if (ccItemTBBZ != null && !ccItemTBBZ.isEmpty())
                    model.setTBBZ(ccItemTBBZ);

                // Name fallback order: the name-table contract name, then STEP_HYDMMC from the
                // position, then the trade code STEP_HYDM. This first check covers a null contract
                // name.
                if (ccItemStockName == null || ccItemStockName.isEmpty()) {
                    ccItemStockName = "";
                }
                if (ccItemStockName.isEmpty()) {
                    ccItemStockName = instance.getAsString(PbSTEPDefine.STEP_HYDMMC);
                }

                if (ccItemStockName == null || ccItemStockName.isEmpty()) {
                    ccItemStockName = instance.getAsString(PbSTEPDefine.STEP_HYDM);
                }

                // For option rows, a name that separateStringByGouGuorCP splits is rebuilt as its
                // first two parts on two lines. Otherwise the name is kept whole.
                if (bQHQQ || bGZQQ) {
                    StringBuilder sb = new StringBuilder();
                    ArrayList<String> array = new ArrayList<String>();
                    if (PbDataTools.separateStringByGouGuorCP(ccItemStockName,
                            array)) {
                        sb.append(array.get(0)).append("\n")
                                .append(array.get(1));
                        ccItemStockName = sb.toString();
                    }
                }

                model.setHyName(ccItemStockName);

                // When STEP_MMLB parses to 0, bCCQQ is true. That flag is passed as the buy side
                // to getPositionIconResId and as the side to every gain and spread calculation.
                float ccItemBCKK = PbSTD.StringToValue(instance
                        .getAsString(PbSTEPDefine.STEP_MMLB));// 保持跨空
                boolean bCCQQ = (ccItemBCKK == 0);
                model.setMMBZ(bCCQQ);

                model.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccItemHoldNumber)));// 持仓
                ccNum += PbSTD.StringToInt(ccItemHoldNumber);// 持仓 total
                model.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(yue_dongjie_hold)));// 可用
                kyNum += PbSTD.StringToInt(yue_dongjie_hold);// 可用 total

                // The TAS quantity goes through subZeroAndDot before it is stored and summed; the
                // summed value later decides whether the header's TAS column is shown.
                String tasItemNum = instance.getAsString(PbSTEPDefine.STEP_TASSL);//TAS剩余数量
                tasItemNum = PbSTD.subZeroAndDot(tasItemNum);
                model.setTASNum(tasItemNum);
                tasSum += PbSTD.StringToInt(tasItemNum);

                PbStockRecord record = new PbStockRecord();
                String ccItemBZJ = instance.getAsString(PbSTEPDefine.STEP_BZJ);// 保证金
                boolean bSuccess = false;
                // 期权类型
                if (bQHQQ || bGZQQ) {
                    // For options, only the side with bCCQQ false gets the margin icon, and it is
                    // set before and regardless of the quote lookup.
                    if (!bCCQQ)// 义务方才要保证金
                    {
                        model.setImage_three(PbContractDetailUtil
                                .getBaoIconResId());
                    }
                    // bSuccess gates the expiry fields here and, further down, the average-price
                    // formatting and every gain calculation.
                    bSuccess = PbHQDataManager.getInstance().getHQData(record,
                            hq_market, hq_code, 0);
                    if (bSuccess) {
                        model.setImage_two(PbContractDetailUtil.getQiIconResId());
                        // 到期日
                        model.setDueDate((record.OptionRecord != null) ? PbViewTools
                                .getStringByFieldID(record, PbHQDefine.FIELD_HQ_EXPIRE_DATE) : "");
                        int ccItemDays = (record.OptionRecord != null) ? PbViewTools
                                .getDaysDruationFromToday(
                                        PbHQDataManager.getInstance()
                                                .getMarketTradeDate(
                                                        hq_market),
                                        record.OptionRecord.StrikeDate) : 0;
                        model.setDays(ccItemDays);
                        // Days-to-expiry text. A positive N gives "剩余N天". Zero with a strike date
                        // set gives "剩余0天" on the buy side and "等待权利方行权" on the other side. Zero
                        // without option data or without a strike date gives "剩余--天", and a
                        // negative count gives empty text.
                        if (ccItemDays > 0) {
                            model.setDueDays(String.format("剩余%d天", ccItemDays));
                        } else if (ccItemDays == 0) {
                            if (null != record.OptionRecord
                                    && record.OptionRecord.StrikeDate > 0) {
                                if (bCCQQ) {
                                    model.setDueDays("剩余0天");
                                } else {
                                    model.setDueDays("等待权利方行权");
                                }
                            } else {
                                model.setDueDays("剩余--天");
                            }

                        } else {
                            model.setDueDays("");
                        }

                        // The option margin text is set only after a successful quote lookup and
                        // is formatted to two decimals, so "1234.5" becomes "1234.50".
                        model.setBaoZJ(String.format("%.2f",
                                PbSTD.StringToValue(ccItemBZJ)));
                    }
                } else {
                    bSuccess = PbHQDataManager.getInstance().getHQData(record,
                            hq_market, hq_code, 0);
                }

                model.setImage_one(getPositionIconResId(
                        bQHQQ || bGZQQ, bCCQQ, ccItemQuoteMarket, instance));// 设置方向图标

                // These are the defaults a row shows when no quote is available; strJS is always
                // filled later from the margin and equity.
                String strFDYK = "--";
                String strDSFY = "--";
                String strJS = null;
                String strYLJC = "--";
                String strFYBL = "--";

                short priceDecimal = 0;
                if (bSuccess) {
                    priceDecimal = record.PriceDecimal;
                    try {
                        float ccItemCBJFloat = PbSTD.StringToValue(ccItemWtPrice);
                        // With a quote, the average price gets one more decimal than the price
                        // precision: PriceDecimal 2 builds "%.3f", so "3456.5" becomes "3456.500".
                        // Without a quote, the raw text goes through subZeroAndDot, or becomes
                        // "--" when empty.
                        ccItemAveragePrice = String.format(String.format("%%.%df", priceDecimal + 1), ccItemCBJFloat);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ccItemAveragePrice = "";
                    }
                } else {
                    ccItemAveragePrice = !TextUtils.isEmpty(ccItemWtPrice) ? PbSTD.subZeroAndDot(ccItemWtPrice) : "--";
                }
                model.setAveragePrice(ccItemAveragePrice);
                model.setOriginalAveragePrice(ccItemWtPrice);// 均价
                model.setOriginalCBJ(ccItemCBJ);// 成本价

                // Compares the trade session date, with dashes removed, against the quote record's
                // trade date. An exception from the comparison leaves bNeedTodayData false, so the
                // live price is used.
                String trade_date = (trade_data != null) ? trade_data.trade_date
                        .replaceAll("-", "") : "";
                String date = (bSuccess && record.HQRecord != null) ? PbSTD.IntToString(record.HQRecord.nTradeDate)
                        : "";

                boolean bNeedTodayData = false;
                try {
                    bNeedTodayData = PbViewTools.isDateOneBigger(trade_date,
                            date);
                } catch (Exception e) {
                }

                // When bNeedTodayData is true, all three calculations use the FIELD_HQ_JRJSJ value
                // w_jiage; otherwise they use the live price jiage.
                if (bSuccess) {
                    // 当前行情价
                    String jiage = PbViewTools
                            .getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, record);

                    String w_jiage;

                    if (bNeedTodayData) {
                        w_jiage = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_JRJSJ);
                    } else {
                        w_jiage = "";
                    }

                    // The TAS quantity is subtracted from the held count only for the gain inputs.
                    // For example, 10 held with 3 TAS computes gains on 7 while the row still
                    // shows 10, because setCcNum has already run.
                    int count_t = PbSTD.StringToInt(tasItemNum);

                    if (count_t > 0) {
                        int remain = PbSTD.StringToInt(ccItemHoldNumber)
                                - count_t;
                        ccItemHoldNumber = PbSTD.IntToString(remain);
                    }

                    // 浮动收益
                    if (bNeedTodayData) {
                        // Floating gain uses the entry price STEP_MRJJ, while the timed gain
                        // further down uses the cost price STEP_CBJ. Both take the lot size mssl
                        // and the remaining quantity, and both are rounded to two decimals before
                        // being added to the totals.
                        strFDYK = PbTradeDetailUtils.calFloatingGain(bCCQQ,
                                w_jiage, ccItemWtPrice, mssl, ccItemHoldNumber);
                    } else {
                        strFDYK = PbTradeDetailUtils.calFloatingGain(bCCQQ,
                                jiage, ccItemWtPrice, mssl, ccItemHoldNumber);
                    }

                    final int CHICANG_ITEM_DECIMAL_DIGITS = 2;// 点数
                    strFDYK = PbTradeDetailUtils.formatWithDigits(strFDYK, CHICANG_ITEM_DECIMAL_DIGITS);

                    float fdyk_float = PbSTD.StringToValue(strFDYK);
                    fdyk += fdyk_float;

                    // 盈利价差
                    if (bNeedTodayData) {
                        strYLJC = PbTradeDetailUtils.calYingLiJiaCha(bCCQQ,
                                w_jiage, ccItemWtPrice);
                    } else {
                        strYLJC = PbTradeDetailUtils.calYingLiJiaCha(bCCQQ,
                                jiage, ccItemWtPrice);
                    }

                    // The ratio is computed from the unrounded spread, before the spread is
                    // reformatted below.
                    strFYBL = PbTradeDetailUtils.calFYBL(strYLJC,
                            ccItemWtPrice);
                    float ylfc_float = PbSTD.StringToValue(strYLJC);

                    // 比价格精度多保留一位小数
                    final int YLJC_ITEM_DECIMAL = Math.max(priceDecimal, 0) + 1;
                    final String YJLC_ITEM_DECIMAL_EX = String.format(
                            "%%.%df", YLJC_ITEM_DECIMAL);
                    strYLJC = String.format(YJLC_ITEM_DECIMAL_EX, ylfc_float);

                    if (bNeedTodayData) {
                        strDSFY = PbTradeDetailUtils.calFloatingGain(bCCQQ,
                                w_jiage, ccItemCBJ, mssl, ccItemHoldNumber);
                    } else {
                        strDSFY = PbTradeDetailUtils.calFloatingGain(bCCQQ,
                                jiage, ccItemCBJ, mssl, ccItemHoldNumber);
                    }

                    strDSFY = PbTradeDetailUtils.formatWithDigits(strDSFY, CHICANG_ITEM_DECIMAL_DIGITS);
                    float dsfy_float = PbSTD.StringToValue(strDSFY);
                    dsfy += dsfy_float;
                }
                model.setFDYK(strFDYK);// 赋值浮动盈亏

                model.setYinlijiacha(strYLJC);
                model.setFuyinbili(strFYBL);

                // Position ratio = margin / total equity * 100, with one decimal: margin 5000 and
                // equity 200000 give "2.5%". Empty equity, or either value parsing to 0, gives
                // "--", which also keeps the division away from zero.
                if (TextUtils.isEmpty(zjzqy)) {
                    strJS = "--";
                } else {
                    float cbj_ = PbSTD.StringToValue(ccItemBZJ);

                    float zjzqy_ = PbSTD.StringToValue(zjzqy);

                    if (cbj_ == 0 || zjzqy_ == 0) {
                        strJS = "--";
                    } else {
                        strJS = String.format("%.1f%s", cbj_ / zjzqy_ * 100,
                                "%");
                    }
                }

                model.setCangweibl(strJS);
                // 保证金
                model.setBaozhengjin(PbTradeDetailUtils
                        .roundDecimal(ccItemBZJ));
                // 定时浮盈
                model.setDingshifuyin(strDSFY);
                items.add(model);
            }

            // The totals row receives only the quantities, the floating and timed gain sums and
            // the TAS sum; its spread, ratio and margin stay unset. Rows without a quote add 0 to
            // both gain sums.
            if (count > 0 && result != null) {
                result.setCcNum(PbSTD.IntToString(ccNum));
                result.setKyNum(PbSTD.IntToString(kyNum));
                result.setFDYK(String.format("%.2f", fdyk));
                result.setDingshifuyin(String.format("%.2f", dsfy));
                result.setTASNum(PbSTD.IntToString(tasSum));
                items.add(result);
            }

        }
        return items;
    }

    /**
     * Picks one of twelve direction icons from three inputs: option or futures, the buy side flag
     * (bCCQQ from the caller), and the close-today mode. Every branch assigns a drawable.
     */
    private int getPositionIconResId(boolean bQHQQ, boolean bBuy,
                                     String market, JSONObject instance) {
        int image = 0;
        // 平今模式：1 使用“昨”图标，2 使用“今”图标，其他使用普通图标
        int pjMode = 0;

        // The mode field is read only for markets that support closing today; other markets get
        // the plain icons. A missing STEP_JZCBZ counts as 1 and selects the "zuo" icon, and values
        // other than 1 and 2 select the plain icon.
        if (PbTradeData.IsTradeMarketSupportPingJin(market)) {
            String mode = instance.getAsString(PbSTEPDefine.STEP_JZCBZ);

            int pnMode = (mode != null) ? PbSTD.StringToInt(mode) : 1;

            if (1 == pnMode) {
                pjMode = 1;
            } else if (2 == pnMode) {
                pjMode = 2;
            }
        }

        if (bQHQQ) {
            if (bBuy) {
                if (pjMode == 1) {
                    image = R.drawable.pb_position_quanli_zuo;
                } else if (pjMode == 2) {
                    image = R.drawable.pb_position_quanli_jin;
                } else {
                    image = R.drawable.pb_position_quanli;
                }

            } else {
                if (pjMode == 1) {
                    image = R.drawable.pb_position_yiwu_zuo;
                } else if (pjMode == 2) {
                    image = R.drawable.pb_position_yiwu_jin;
                } else {
                    image = R.drawable.pb_position_yiwu;
                }
            }
        } else {
            if (bBuy) {
                if (pjMode == 1) {
                    image = R.drawable.pb_duozuo_qh;
                } else if (pjMode == 2) {
                    image = R.drawable.pb_duojin_qh;
                } else {
                    image = R.drawable.pb_duocang_qh;
                }
            } else {
                if (pjMode == 1) {
                    image = R.drawable.pb_kongzuo_qh;
                } else if (pjMode == 2) {
                    image = R.drawable.pb_kongjin_qh;
                } else {
                    image = R.drawable.pb_kongcang_qh;
                }
            }
        }

        return image;
    }

    /**
     * 已经获取到持仓列表的数据，刷新持仓列表
     *
     * @param holddata
     */
    private void updateHolddataListView(JSONObject holddata, JSONObject accountInfo) {
        ArrayList<PbFutureOption> data = this.getFutureOptionR(holddata, accountInfo);
        if (data != null) {
            try {
                // The last element is the totals row. When its TAS sum is positive the header's
                // TAS column is shown, and otherwise it is set to GONE. An empty list leaves the
                // column as it was, and any exception is swallowed so the adapter is still
                // updated.
                if (data.size() > 0) {
                    PbFutureOption option = data.get(data.size() - 1);
                    CharSequence text = option.getTASNum();
                    if (text != null) {
                        String tas_num = text.toString();

                        int item_sum = PbSTD.StringToInt(tas_num);
                        if (item_sum > 0) {
                            headerView.findViewById(R.id.tv_tas_num).setVisibility(View.VISIBLE);
                        } else {
                            headerView.findViewById(R.id.tv_tas_num).setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
        // The same list object is passed to the adapter and to the fragment; computeHolddataFDYK
        // later edits the adapter's items in place.
        adapter.setDatas(data);
        orderFragment.updateCCListAdapterData(data);

    }


    /**
     * 持仓列表单条列表项选中后，触发该项布局的点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Forwards the row click to the qq_trade_cc_layout inside the row, so that layout's own
        // click handling runs; rows without it ignore the click.
        View layout = view.findViewById(R.id.qq_trade_cc_layout);
        if (null != layout) {
            layout.performClick();
        }
    }
    /**
     * 重置点击持仓列表条目时记录选中的条目下标
     */
    public void resetCurrentIndex() {
        // An index of -1 clears the checked row, and the notify rebinds every row.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }
    /**
     * 推送了数据，刷新持仓列表
     *
     * @param push_list
     */
    public void updateListView(ArrayList<PbCodeInfo> push_list) {
        // Pushes that arrive during a drag are dropped, not queued; the idle scroll callback
        // requests push data again.
        if (userScrolling) {// 用户正在上下滚动列表
            return;
        }
        computeHolddataFDYK(push_list);
    }

    /**
     * 刷新持仓列表持仓数据中的盈亏数据
     *
     * @param push_list
     */
    private void computeHolddataFDYK(ArrayList<PbCodeInfo> push_list) {
        // holdItems is non-null only after getFutureOptionR has run, so pushes before the first
        // reloadData are ignored.
        if (holdItems == null || adapter == null || mCCListView == null) {//确保持仓数据、适配器、列表组件不为空
            return;
        }

        ArrayList<PbFutureOption> items = adapter.getDatas();
        if (items == null) {
            return;
        }
        HashMap<String, Boolean> updates = new HashMap<String, Boolean>();
        // With a null push list nothing is recomputed, and the refresh loop below finds no marked
        // rows.
        if (push_list != null) {
            float fdykTotal = 0f;
            float dsfyTotal = 0f;

            for (int i = 0; i < items.size(); i++) {

                PbFutureOption item = items.get(i);
                // Every element except the last is a position row. The last is the totals row,
                // written from fdykTotal and dsfyTotal after all earlier rows have been summed.
                if (i != items.size() - 1) {
                    short hq_market = item.getHqMarket();
                    String hq_code = item.getHqCode();
                    boolean bNeedTodayData = false;

                    // Only the first push entry with the same quote market and a
                    // case-insensitively equal contract code is used. The row is marked for redraw
                    // even when the quote lookup fails and its values stay unchanged.
                    for (int j = 0; j < push_list.size(); j++) {
                        PbCodeInfo push_code = push_list.get(j);
                        if (push_code == null) {
                            continue;
                        }
                        if (push_code.MarketID != hq_market) {
                            continue;
                        }
                        if (TextUtils.isEmpty(push_code.ContractID)
                                || !push_code.ContractID
                                .equalsIgnoreCase(hq_code)) {
                            continue;
                        }

                        String strDSFY = null;
                        String strJCFY = null;
                        String strYLJC = null;
                        String strFYBL = null;

                        boolean bCCQQ = item.getMMBZ();// 是否是持仓期权

                        CharSequence sequence = item
                                .getOriginalAveragePrice();
                        String ccItemWtPrice = (sequence != null) ? sequence
                                .toString() : "0";// 原始均价

                        sequence = item.getOriginalCBJ();
                        String ccItemCBJ = (sequence != null) ? sequence
                                .toString() : "";

                        sequence = item.getCcNum();
                        // The quantity comes from the displayed full count, so the TAS deduction
                        // below repeats the one in getFutureOptionR: 10 held with 3 TAS computes
                        // on 7.
                        String ccItemHoldNumber = (sequence != null) ? sequence
                                .toString() : "0";

                        sequence = item.getTASNum();

                        String tasItemNum = (null != sequence) ? sequence
                                .toString() : "0";

                        int mssl = item.getMSSL();

                        PbStockRecord record = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(record,
                                hq_market, hq_code, 0)) {

                            String jiage = PbViewTools
                                    .getStrNowPriceWithBasePrice(
                                            5, record);
                            // Uses the same trade-date comparison and choice of w_jiage over the
                            // live price as getFutureOptionR, so pushed values follow the same
                            // rule as the first build.
                            PbTradeData trade_data = PbJYDataManager
                                    .getInstance().getCurrentTradeData();
                            String trade_date = (trade_data != null) ? trade_data.trade_date
                                    .replaceAll("-", "") : "";
                            String date = (record.HQRecord != null) ? PbSTD.IntToString(record.HQRecord.nTradeDate)
                                    : "";
                            try {
                                bNeedTodayData = PbViewTools
                                        .isDateOneBigger(trade_date,
                                                date);
                            } catch (Exception e) {
                            }
                            String w_jiage;

                            if (bNeedTodayData) {
                                w_jiage = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_JRJSJ);
                            } else {
                                w_jiage = "";
                            }

                            int count_t = PbSTD.StringToInt(tasItemNum);

                            if (count_t > 0) {
                                int count_ = PbSTD
                                        .StringToInt(ccItemHoldNumber)
                                        - count_t;
                                ccItemHoldNumber = PbSTD.IntToString(count_);
                            }

                            if (bNeedTodayData) {
                                strJCFY = PbTradeDetailUtils.calFloatingGain(
                                        bCCQQ, w_jiage, ccItemWtPrice,
                                        String.valueOf(mssl),
                                        ccItemHoldNumber);
                            } else {
                                strJCFY = PbTradeDetailUtils.calFloatingGain(
                                        bCCQQ, jiage, ccItemWtPrice,
                                        String.valueOf(mssl),
                                        ccItemHoldNumber);
                            }
                            strJCFY = PbTradeDetailUtils.formatWithDigits(strJCFY,
                                    2);
                            item.setFDYK(strJCFY);// 更新浮动盈亏

                            if (bNeedTodayData) {
                                strYLJC = PbTradeDetailUtils.calYingLiJiaCha(
                                        bCCQQ, w_jiage, ccItemWtPrice);
                            } else {
                                strYLJC = PbTradeDetailUtils.calYingLiJiaCha(
                                        bCCQQ, jiage, ccItemWtPrice);
                            }
                            strFYBL = PbTradeDetailUtils.calFYBL(strYLJC,
                                    ccItemWtPrice);
                            float ylfc_float = PbSTD
                                    .StringToValue(strYLJC);

                            // A negative price precision is clamped to 0 before one is added,
                            // matching the Math.max in getFutureOptionR.
                            short priceDecimal = 0;
                            priceDecimal = record.PriceDecimal;

                            if (priceDecimal < 0) {
                                priceDecimal = 0;
                            }

                            // 比价格精度多保留一位小数
                            final int YLJC_ITEM_DECIMAL = priceDecimal + 1;
                            final String YJLC_ITEM_DECIMAL_EX = String
                                    .format("%%.%df", YLJC_ITEM_DECIMAL);
                            strYLJC = String.format(YJLC_ITEM_DECIMAL_EX,
                                    ylfc_float);

                            item.setYinlijiacha(strYLJC);
                            item.setFuyinbili(strFYBL);

                            if (bNeedTodayData) {
                                strDSFY = PbTradeDetailUtils.calFloatingGain(
                                        bCCQQ, w_jiage, ccItemCBJ,
                                        String.valueOf(mssl),
                                        ccItemHoldNumber);
                            } else {
                                strDSFY = PbTradeDetailUtils.calFloatingGain(
                                        bCCQQ, jiage, ccItemCBJ,
                                        String.valueOf(mssl),
                                        ccItemHoldNumber);
                            }
                            strDSFY = PbTradeDetailUtils.formatWithDigits(
                                    strDSFY, 2);
                            item.setDingshifuyin(strDSFY);
                        }
                        updates.put(PbSTD.IntToString(i), true);
                        break;
                    }

                    // Rows without a matching push still add their previous floating and timed
                    // gain text to the totals.
                    CharSequence sequence = item.getFDYK();

                    String fdykItemText = (sequence != null) ? sequence
                            .toString() : "0";
                    sequence = item.getDingshifuyin();

                    String dsfyItemTxt = (sequence != null) ? sequence
                            .toString() : "0";
                    fdykTotal += PbSTD.StringToValue(fdykItemText);
                    dsfyTotal += PbSTD.StringToValue(dsfyItemTxt);
                } else {
                    item.setFDYK(String.format("%.2f", fdykTotal));
                    item.setDingshifuyin(String.format("%.2f", dsfyTotal));
                    updates.put(PbSTD.IntToString(i), true);
                }
            }
        }
        // Only visible rows marked in updates are rebound, each in place through adapter.getView
        // on its existing child view. The child index is position + offset - first visible. With
        // one header view and first visible 0, offset is 1 and row 0 maps to child 1. With first
        // visible 5, offset is also 1 and row 5 maps to child 1.
        int visible_top = mCCListView.getFirstVisiblePosition();
        int vislbe_bottom = mCCListView.getLastVisiblePosition();

        int head_count = mCCListView.getHeaderViewsCount();
        int offset = 0;
        if (head_count > 0) {
            offset = (visible_top != 0) ? 1 : head_count;
        }

        int start = Math.max(visible_top, 0);
        // The bottom bound is exclusive and capped at the list size, so the loop never indexes
        // past the last row.
        vislbe_bottom = Math.min(vislbe_bottom + 1, items.size());

        for (int i = start; i >= 0 && i < items.size()
                && i < vislbe_bottom; i++) {

            Boolean update = updates.get(PbSTD.IntToString(i));
            if (update != null && update) {
                View itemView = mCCListView.getChildAt((i + offset)
                        - visible_top);
                if (itemView != null) {
                    adapter.getView(i, itemView, mCCListView);
                }
            }
        }
    }

    /**
     * 更新持仓列表的数据
     */
    public void reloadData(JSONObject holddata, JSONObject accountInfo) {
        // A null query result is ignored, and the rows currently shown stay in place.
        if (holddata == null)
            return;
        updateHolddataListView(holddata, accountInfo);
    }

    /**
     * 外部调用，通知列表数据已变化
     */
    public void notifyDataSet() {
        // Rebinds every row from the adapter's current list, including values changed in place by
        // a push.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void onScrollToLeftEdge() {
        // The arrows show which way more header columns remain: only the right arrow at the left
        // edge, both in the middle, and only the left arrow at the right edge.
        leftArrow.setVisibility(INVISIBLE);
        rightArrow.setVisibility(VISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(VISIBLE);
        rightArrow.setVisibility(VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(VISIBLE);
        rightArrow.setVisibility(INVISIBLE);
    }
}
