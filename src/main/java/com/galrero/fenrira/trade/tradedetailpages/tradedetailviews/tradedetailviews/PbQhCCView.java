/*
 * Shows a list of held positions and keeps their floating profit figures current. reloadData, and
 * updateData with the position or ZSZY flag, rebuild every row: buildPositionList turns each entry
 * of the response's "data" array into a PbFutureOption. Each option gets its quote market and
 * code, name, option flags, counts, due-date text, average price and floating gain. The finished
 * list reaches the adapter only through ExpandingUtils.notifyDataChangedIfNotExpanding. Other
 * updates go through refreshProfitLoss, which recomputes the gain of the visible rows from values
 * stored on each option and rebinds those rows in place. holdArray is shared state: it is refilled
 * on every rebuild, and refreshProfitLoss does nothing while it is still null.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.adapter.PbQHQQTradePositionListViewAdapter;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registers itself in initView as the list's item click listener, so row clicks arrive in
 * onItemClick.
 */
public class PbQhCCView extends LinearLayout implements AdapterView.OnItemClickListener{
    public Context mContext;
    private View rootView; // layout view
    private ListView listView; // position list view

    /**
     * Holds a copy of the last "data" array and is cleared on each rebuild. It is null until the
     * first rebuild, and refreshProfitLoss uses that to skip work before any list exists.
     */
    private JSONArray holdArray; // data of holds
    private DisplayMetrics screenMetrics; // screen metrics

    /** where to receive message about data changes */
    private Handler handler;

    /**
     * Created once in initView with an empty list and later filled through setAdapterDatas.
     */
    private PbQHQQTradePositionListViewAdapter positionAdapter;

    /**
     * The handler is stored before initView because initView builds the adapter with it.
     */
    public PbQhCCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initScreenSize();
        initView(context);
    }

    /**
     * Picks one of twelve drawables from three inputs: option or not, buy or not, and nJJLX (0, 1
     * or 2). nJJLX stays 0 unless IsTradeMarketSupportPingJin is true for the market. In that case
     * it comes from the STEP_JZCBZ field, which defaults to 1 when the field is absent. Example: a
     * supported market with no such field, for an option buy, gives nJJLX 1 and so
     * pb_position_quanli_zuo. A field value of "3" leaves nJJLX 0 and gives plain
     * pb_position_quanli.
     */
    private int getPositionIconResId(boolean bQHQQ, boolean bBuy, String tradeMarket, JSONObject jsonObject) {
        int nJJLX = 0;
        if(PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)){
            String strPJJS = jsonObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
            int nPJJS = 1;
            if(strPJJS != null){
                nPJJS = PbSTD.StringToInt(strPJJS);
            }
            if(nPJJS == 1){
                nJJLX = 1;
            }else if(nPJJS == 2){
                nJJLX = 2;
            }
        }
        // The outer test splits option rows from the rest, the next splits on bBuy, and the
        // innermost two choose among the nJJLX 1, nJJLX 2 and default icons.
        return bQHQQ? (bBuy ? (nJJLX == 1 ?(R.drawable.pb_position_quanli_zuo) : (nJJLX == 2 ?(R.drawable.pb_position_quanli_jin) : (R.drawable.pb_position_quanli))) : (nJJLX == 1 ?(R.drawable.pb_position_yiwu_zuo) : (nJJLX == 2 ?(R.drawable.pb_position_yiwu_jin) : (R.drawable.pb_position_yiwu)))) :
                (bBuy ? (nJJLX == 1 ?(R.drawable.pb_duozuo_qh) : (nJJLX == 2 ?(R.drawable.pb_duojin_qh) : (R.drawable.pb_duocang_qh))) : (nJJLX == 1 ?(R.drawable.pb_kongzuo_qh) : (nJJLX == 2 ?(R.drawable.pb_kongjin_qh) : (R.drawable.pb_kongcang_qh))));
    }

    private void initScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Build up the position data list
     * @param holddata position data from net
     * @return list of position items for the adapter
     */
    private ArrayList<PbFutureOption> buildPositionList(JSONObject holddata) {
        // The array is reused and cleared, so entries from an earlier response never stay behind.
        if(holdArray == null) {
            holdArray = new JSONArray();
        }
        holdArray.clear();

        ArrayList<PbFutureOption> options = new ArrayList<>();
        // "data" must be a JSONArray or absent. When it is absent, an empty list is returned and
        // holdArray is left empty but not null.
        JSONArray array = (JSONArray) holddata.get("data");
        if (array != null) {
            holdArray.addAll(array);
            for (int i = 0, length = holdArray.size(); i < length; i++) {
                PbFutureOption option = new PbFutureOption();
                JSONObject holdObject = (JSONObject) (holdArray.get(i));
                String code = holdObject.getAsString(PbSTEPDefine.STEP_HYDM);
                String market = holdObject.getAsString(PbSTEPDefine.STEP_SCDM);
                option.setTradeCode(code);
                option.setTradeMarket(market);

                // The quote code info comes from the current trade data. When that data or the
                // code info is missing, the else branch derives the market and code with
                // GetHQMarketAndCodeFromTradeMarketAndCode, which also fills a name into hq_name.
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                PbCodeInfo codeInfo = null;
                if (tradeData != null) {
                    codeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                }

                StringBuffer hq_code = new StringBuffer();
                StringBuffer hq_name = new StringBuffer();
                short hqMarket;
                short nGroupFlag = 0;
                String strHqCode;
                String strHqName = "";
                // On this path strHqName stays empty, so the name is later taken from the name
                // table.
                if (codeInfo != null) {
                    hqMarket = codeInfo.MarketID;
                    strHqCode = codeInfo.ContractID;
                } else {
                    hqMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hq_code, hq_name);
                    strHqCode = hq_code.toString();
                    strHqName = hq_name.toString();
                }
                option.setHqMarket(hqMarket);
                option.setHqCode(strHqCode);

                // A name table entry supplies the group flag used just below to classify options.
                // Its name is used only if no name is known yet. Without an entry, nGroupFlag
                // stays 0.
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(hqMarket, strHqCode);
                if (nameTableItem != null) {
                    nGroupFlag = nameTableItem.GroupFlag;
                    option.setGroupFlag(nGroupFlag);
                    if (TextUtils.isEmpty(strHqName)) {
                        strHqName = nameTableItem.ContractName;
                    }
                }
                // 名称, 数量等
                String msslString = holdObject.getAsString(PbSTEPDefine.STEP_MSSL); // 每手数量
                option.setMSSL(PbSTD.StringToInt(msslString));
                boolean bQHQQ = PbDataTools.isStockQHQiQuan(hqMarket, nGroupFlag);
                option.setQHQQ(bQHQQ);
                boolean bGZQQ = PbDataTools.isStockGZQiQuan(hqMarket, nGroupFlag);
                option.setGZQQ(bGZQQ);

                String tbbz = holdObject.getAsString(PbSTEPDefine.STEP_TBBZ);
                if (tbbz != null && !tbbz.isEmpty()) {
                    option.setTBBZ(tbbz);
                }
                // Name fallback order: the quote name first, then the STEP_HYDMMC field, then the
                // raw STEP_HYDM code. The null checks keep this safe when any source is missing.
                String hyname = strHqName;
                if (hyname == null || hyname.isEmpty()) {
                    hyname = "";
                }
                if (hyname.isEmpty()) {
                    hyname = holdObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
                }
                if (hyname == null || hyname.isEmpty()) {
                    hyname = holdObject.getAsString(PbSTEPDefine.STEP_HYDM);
                }

                // 如果是期权合约
                if (bQHQQ || bGZQQ) {
                    StringBuilder hyNameBuilder = new StringBuilder();
                    ArrayList<String> strings = new ArrayList<>();
                    // When separateStringByGouGuorCP splits the name, the first two parts are
                    // joined with a newline so the option name shows on two lines. If it does not
                    // split, the name is left unchanged.
                    if (PbDataTools.separateStringByGouGuorCP(hyname, strings)) {
                        hyname = hyNameBuilder.append(strings.get(0)).append("\n").append(strings.get(1)).toString();
                    }
                }
                option.setHyName(hyname);

                String mmbz = holdObject.getAsString(PbSTEPDefine.STEP_MMLB);
                float fMmbz = PbSTD.StringToValue(mmbz);
                boolean bMMBZ;
                // Only a parsed STEP_MMLB value of 0 makes bMMBZ true. bMMBZ is later passed as
                // bBuy to getPositionIconResId and also drives the floating-gain sign and the
                // due-days text.
                if (fMmbz == 0) {
                    bMMBZ = true;
                } else {
                    bMMBZ = false;
                }
                option.setMMBZ(bMMBZ);
                //持仓数量
                String strCCSL = holdObject.getAsString(PbSTEPDefine.STEP_DQSL);  // 持仓数量
                float fCCSL = PbSTD.StringToValue(strCCSL);
                // The cast truncates the parsed quantity, so "12.7" is stored as "12".
                // refreshProfitLoss later reuses this stored string as the quantity.
                option.setCcNum(PbSTD.IntToString((int) fCCSL));
                //可用数量
                String strKySL = holdObject.getAsString(PbSTEPDefine.STEP_KYSL);  // 可用数量
                option.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(strKySL)));

                // A fresh record is made for each row. getHQData's result decides whether the
                // quote-dependent fields (due date, days, margin, price precision, gain) are
                // filled.
                PbStockRecord stockRecord = new PbStockRecord();
                //行情数据
                boolean bGetHQData;
                if (bQHQQ || bGZQQ) {
                    // This third icon depends only on bMMBZ, so it is set even when no quote data
                    // is available.
                    if (!bMMBZ) {
                        option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }
                    bGetHQData = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, strHqCode, 0);
                    if (bGetHQData) {
                        option.setImage_two(PbContractDetailUtil.getQiIconResId());
                        String strAction = "";
                        if (stockRecord.OptionRecord != null) {
                            strAction = PbViewTools.getStringByFieldID(stockRecord,PbHQDefine.FIELD_HQ_EXPIRE_DATE);
                        }
                        option.setDueDate(strAction);
                        // nDays stays 0 when OptionRecord is null, and that lands in the zero
                        // branch. Example: 5 days gives "剩余5天". 0 days gives "剩余0天" when bMMBZ is
                        // true and the wait-for-exercise text otherwise. A negative count gives an
                        // empty string.
                        int nDays = 0;
                        if (stockRecord.OptionRecord != null) {
                            int trade_date = PbHQDataManager.getInstance().getMarketTradeDate(hqMarket);
                            nDays = PbViewTools.getDaysDruationFromToday(trade_date, stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(nDays);
                        if (nDays > 0) {
                            String strDays = String.format("剩余%d天", nDays);
                            option.setDueDays(strDays);
                        } else if (nDays == 0){
                            if (bMMBZ) {
                                option.setDueDays("剩余0天");
                            } else {
                                option.setDueDays("等待权利方行权");
                            }
                        } else {
                            option.setDueDays("");
                        }
                        // The STEP_BZJ value is shown with two decimals, for example 1234.5
                        // becomes "1234.50". It is only set when quote data exists.
                        String value = holdObject.getAsString(PbSTEPDefine.STEP_BZJ);
                        float baoZJ = PbSTD.StringToValue(value);
                        option.setBaoZJ(String.format("%.2f", baoZJ));
                    }
                } else {
                    // For rows that are not options, the quote is fetched only for price precision
                    // and floating gain.
                    bGetHQData = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, strHqCode, 0);
                }

    //定位图标使用
                option.setImage_one(getPositionIconResId(bQHQQ || bGZQQ, bMMBZ, market, holdObject));

                //持仓均价
                String averagePrice = holdObject.getAsString(PbSTEPDefine.STEP_MRJJ);
                String strAveragePrice;
                // With quote data, the average price gets PriceDecimal + 1 decimals. PriceDecimal
                // 2 builds "%.3f", so 3512.5 becomes "3512.500". Without quote data, the raw
                // string goes through subZeroAndDot, and an empty value becomes "--".
                if (bGetHQData) {
                    short nPrecision = stockRecord.PriceDecimal;
                    float fAveragePrice = 0.00f;
                    try {
                        fAveragePrice = PbSTD.StringToValue(averagePrice);
                        String formatter = String.format("%%.%df", nPrecision + 1);
                        strAveragePrice = String.format(formatter, fAveragePrice);
                    } catch (Exception e) {
                        strAveragePrice = "";
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(averagePrice)){
                    strAveragePrice = PbSTD.subZeroAndDot(averagePrice);
                } else {
                    strAveragePrice = "--";
                }
                option.setAveragePrice(strAveragePrice);
                // The unformatted value is kept because refreshProfitLoss recomputes the gain from
                // it rather than from the display string.
                option.setOriginalAveragePrice(averagePrice);

                //浮动盈亏
                String strFDYK = "--";
                if (bGetHQData) {
                    String strNowPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                    String strFudongYK = PbTradeDetailUtils.calFloatingGain(
                            bMMBZ,
                            strNowPrice,
                            averagePrice,
                            msslString,
                            strCCSL);
                    strFDYK = PbTradeDetailUtils.formatWithDigits(strFudongYK, 2);
                }
                option.setFDYK(strFDYK);

                options.add(option);
            }
        }

        return options;
    }

    /**
     * Init layout
     * @param context to create new views
     */
    private void initView(Context context) {
        // Inflated without a parent, so its layout params are set explicitly just below.
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);

        // hide '可用' field when isWPLogin
        if (PbGlobalData.getInstance().isWPLogin()) {
            // INVISIBLE hides the column but keeps its space, so the header stays aligned with the
            // rows.
            View kyField = rootView.findViewById(R.id.qh_jy_ky);
            kyField.setVisibility(View.INVISIBLE);
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // listView is always null when called from the constructor. The adapter starts with an
        // empty list until the first refreshList.
        if (listView == null) {
            listView = rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            positionAdapter = new PbQHQQTradePositionListViewAdapter(mContext, new ArrayList<PbFutureOption>(), handler);
            listView.setAdapter(positionAdapter);
        }

        // Colours are applied after inflation because initViewColors looks views up inside
        // rootView.
        initViewColors();

        addView(rootView);

        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(rootLayoutParams);
    }

    /**
     * Set adapter data array
     * @param options
     */
    private void setAdapterDatas(ArrayList options) {
        positionAdapter.setDatas(options);
    }

    /**
     * Rebuild the list from position data
     * @param holddata position data
     */
    private void refreshList(JSONObject holddata) {
        // The list is fully built first. Only the adapter update is handed to
        // notifyDataChangedIfNotExpanding as a callback, so whenever the callback runs it swaps in
        // a finished list.
        final ArrayList<PbFutureOption> options = buildPositionList(holddata);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> setAdapterDatas(options));
    }

    /**
     * Works on the adapter's current list rather than holdArray, so it recomputes whatever rows
     * are currently displayed.
     */
    private void refreshProfitLoss() {
        if (holdArray == null || positionAdapter == null) {
            return;
        }

        if (listView == null) {
            return;
        }

        ArrayList<PbFutureOption> options = positionAdapter.getDatas();
        if (options == null) {
            return;
        }

        // The range covers the first visible row through one past the visible child count, capped
        // at the list size. Example: first 3, 4 children and 6 options give a limit of 8, capped
        // to 6, so rows 3 to 5 are updated.
        int firstVisibleItem = listView.getFirstVisiblePosition();
        firstVisibleItem = firstVisibleItem < 0 ? 0 : firstVisibleItem;
        int lastVisibleItem = firstVisibleItem + listView.getChildCount();

        lastVisibleItem += 1;
        lastVisibleItem = lastVisibleItem < options.size() ? lastVisibleItem : options.size();
        for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
            PbFutureOption option = options.get(i);
            boolean bQHQQ = option.isQHQQ();
            boolean bGZQQ = option.isGZQQ();
            boolean bMMBZ = option.getMMBZ();

            short hqMarket = option.getHqMarket();
            String strHqCode = option.getHqCode();
            CharSequence sequence = option.getOriginalAveragePrice();

            // Missing stored values fall back to "0". The per-lot count is rebuilt as a string
            // because calFloatingGain takes strings.
            String strAveragePrice = "0";
            if (sequence != null) {
                strAveragePrice = sequence.toString();
            }

            sequence = option.getCcNum();
            String strCCSL = "0";
            if (sequence != null) {
                strCCSL = sequence.toString();
            }

            int positionCnt = option.getMSSL();
            String strPositionCnt = String.valueOf(positionCnt);

            PbStockRecord stockRecord = new PbStockRecord();

            if (bQHQQ || bGZQQ) {
                boolean bGetHQData = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, strHqCode, 0);
                if (bGetHQData) {
                    String strNowPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                    String strFudongYK = "--";
                    // Option rows with no OptionRecord pass "--" to formatWithDigits instead of a
                    // computed gain.
                    if (stockRecord.OptionRecord != null) {
                        strFudongYK = PbTradeDetailUtils.calFloatingGain(
                                bMMBZ,
                                strNowPrice,
                                strAveragePrice,
                                strPositionCnt,
                                strCCSL);
                    }
                    String strFDYK = PbTradeDetailUtils.formatWithDigits(strFudongYK, 2);
                    option.setFDYK(strFDYK);
                }
            } else {
                boolean bGetHQData = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, strHqCode, 0);
                if (bGetHQData) {
                    String strNowPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                    String strFudongYK = PbTradeDetailUtils.calFloatingGain(
                            bMMBZ,
                            strNowPrice,
                            strAveragePrice,
                            strPositionCnt,
                            strCCSL);
                    String strFDYK = PbTradeDetailUtils.formatWithDigits(strFudongYK, 2);
                    option.setFDYK(strFDYK);
                }
            }

            // The child index is the list position minus the first visible position. Rows past the
            // visible children give null and are skipped; the extra row allowed by the +1 above is
            // one of them. Passing the existing row view to getView rebinds that row in place
            // without a full data-set notification.
            View rootView = listView.getChildAt(i - listView.getFirstVisiblePosition());
            if (rootView != null) {
                positionAdapter.getView(i, rootView, listView);
            }
        }
    }

    /**
     * Applies theme colour ids to the header, column titles and divider. It needs rootView to be
     * inflated, and it is public so the colours can be applied again later.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab, "c_4_2");

        //列表标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        //合约名称
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        //可用数量
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        //持仓均价
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        //浮动盈亏
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");

        //分割线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
    }

    /**
     * Redraws rows from the adapter's current data without rebuilding the list. The expand and
     * collapse listener below uses it.
     */
    public void notifyDataSet() {
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Simulate click item's detail view.
     * @param parent The AdapterView where the click happened
     * @param view which was clicked
     * @param position position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the row click to the row's detail view. Rows without that child view ignore the
        // click.
        final View detailView = view.findViewById(R.id.qq_trade_cc_layout);
        if (detailView != null) {
            detailView.performClick();
        }
    }

    /**
     * Show data
     * @param jsonObject data from net.
     */
    public void reloadData(JSONObject jsonObject) {
        // A null response is ignored and the current list stays on screen.
        if (jsonObject == null) {
            return;
        }

        refreshList(jsonObject);
    }

    /**
     * Setting the checked index to -1 clears the checked row, and the notify call redraws every
     * row without it.
     */
    public void resetCurrentIndex() {
        positionAdapter.setCheckedIndex(-1);
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * register ListenerAdapter for ListView
     */
    public void setupExpansionLayoutListener() {
        // Does nothing when no expanding parent is found for the context. Once registered, the end
        // of an expand or collapse redraws the adapter's current data.
        IExpandingListLayout refreshableLayout = ExpandingUtils.getParentDelegate(getContext());
        if (refreshableLayout != null) {
            refreshableLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {

                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onCollapseStart() {
                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }
            });
        }
    }

    /**
     * Update view data; rebuilds the list for a position or ZSZY update,
     * otherwise only refreshes the floating profit of visible rows.
     * @param jsonObject new data
     * @param isHoldRequest whether the data answers a position request
     * @param isZSZY whether the update is a ZSZY one
     */
    public void updateData(JSONObject jsonObject, boolean isHoldRequest, boolean isZSZY) {
        // A null object with either flag set returns and leaves the list as it was. Without either
        // flag the object is ignored entirely and only the visible rows' gains are recomputed.
        if (isHoldRequest || isZSZY) {
            if (jsonObject == null) {
                return;
            }

            refreshList(jsonObject);
        } else {
            refreshProfitLoss();
        }

    }

    /**
     * Same effect as updateData without the rebuild flags: only the visible rows' floating gain is
     * recomputed.
     */
    public void updateListView() {
        refreshProfitLoss();
    }

}
