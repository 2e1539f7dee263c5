/*
 * Shows one list row per held position from a holdings JSON reply, and keeps each row's floating
 * gain up to date from quote pushes. updateData and updateDataZDC either rebuild the whole list
 * through parseHoldData or, on a push, call refreshFloatingGain. parseHoldData turns each kept
 * JSON entry into a PbFutureOption with name, icons, quantities, average price and gain.
 * refreshFloatingGain recomputes the gain of matching rows and re-binds only the rows on screen.
 * optionList is the shared state: parseHoldData fills it, the adapter is given it, and the push
 * path updates its entries in place, so a push before the first parse does nothing. After a
 * rebuild, the adapter refresh is routed through ExpandingUtils, and setupExpansionLayoutListener
 * notifies the adapter again when an expand or collapse finishes.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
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
import com.galrero.fenrira.trade.adapter.PbQHQQZdcPositionListViewAdapter;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhZdcCCView extends LinearLayout implements AdapterView.OnItemClickListener {

    public Context mContext;

    private View rootView;
    /**
     * Handler from the constructor, passed on to the adapter; it must be set before initView
     * creates the adapter.
     */
    private Handler handler;
    private DisplayMetrics screenMetrics;

    private ListView listView;
    private PbQHQQZdcPositionListViewAdapter adapter;

    /**
     * Rows shown by the adapter; created in initData, then cleared and refilled by each
     * parseHoldData call and updated in place by refreshFloatingGain.
     */
    private ArrayList<PbFutureOption> optionList;
    /**
     * Copy of the last reply's data array; created on the first parse, and its presence is one of
     * the checks refreshFloatingGain makes before doing anything.
     */
    private JSONArray dataArray;


    /**
     * Picks the icon from two flags and a three-way pingJin value. pingJin is 1 or 2 from
     * STEP_JZCBZ only when the trade market supports PingJin, with a missing field counting as 1.
     * Any other value or market gives 0 and the plain icon. For example, with support, STEP_JZCBZ
     * "2", isQhqq true and qdType false, the result is pb_position_yiwu_jin.
     */
    private int getPositionIconResId(boolean isQhqq, boolean qdType, String tradeMarket, JSONObject jsonObject){
        int pingJin = 0;
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
            String jzcbz = jsonObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
            int type = jzcbz != null ? PbSTD.StringToInt(jzcbz) : 1;
            if (type == 1) {
                pingJin = 1;
            } else if (type == 2) {
                pingJin = 2;
            }
        }
        if (isQhqq) {
            if (qdType) {
                if (pingJin == 1) {
                    return R.drawable.pb_position_quanli_zuo;//权利(作)
                } else if (pingJin == 2) {
                    return R.drawable.pb_position_quanli_jin;//权利(进)
                } else {
                    return R.drawable.pb_position_quanli;//权利
                }
            } else {
                if (pingJin == 1) {
                    return R.drawable.pb_position_yiwu_zuo;//义务(作)
                } else if (pingJin == 2) {
                    return R.drawable.pb_position_yiwu_jin;//义务(进)
                } else {
                    return R.drawable.pb_position_yiwu;//义务
                }
            }
        } else {
            if (qdType) {
                if (pingJin == 1) {
                    return R.drawable.pb_duozuo_qh;//多(作)
                } else if (pingJin == 2) {
                    return R.drawable.pb_duojin_qh;//多(进）
                }else {
                    return R.drawable.pb_duocang_qh;//多
                }
            } else {
                if (pingJin == 1) {
                    return R.drawable.pb_kongzuo_qh;//空(作)
                } else if (pingJin == 2) {
                    return R.drawable.pb_kongjin_qh;//空(进）
                }else {
                    return R.drawable.pb_kongcang_qh;//空
                }
            }
        }
    }

    /**
     * Must run before initView and before any parse, since parseHoldData clears optionList without
     * a null check.
     */
    private void initData() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        optionList = new ArrayList<PbFutureOption>();
    }

    /**
     * Rebuilds optionList from holddata's "data" array; a missing array leaves both lists empty.
     * When isHuodong is true, entries not judged to be futures options are skipped before being
     * added, so only option rows remain. Each entry must be a JSONObject or the cast throws.
     */
    private void parseHoldData(JSONObject holddata, boolean isHuodong) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        dataArray.clear();
        optionList.clear();
        JSONArray array = (JSONArray) holddata.get("data");
        if (array != null) {
            dataArray.addAll(array);
            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                PbFutureOption option = new PbFutureOption();
                JSONObject jsonObject = (JSONObject) dataArray.get(i);
                String tradeCode = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
                String tradeMarket = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
                option.setTradeCode(tradeCode);
                option.setTradeMarket(tradeMarket);

                StringBuffer HQCode = new StringBuffer();
                StringBuffer HQName = new StringBuffer();
                // Maps the trade market and code to a quote market ID, filling HQCode and HQName
                // as out-parameters; the ID is narrowed to short for the quote lookups below.
                int HQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, HQCode, HQName);

                String hqCode = HQCode.toString();
                String hyname = HQName.toString();
                short nMarketID = (short) HQMarketID;
                option.setHqMarket(nMarketID);
                option.setHqCode(hqCode);

                short groupFlag = 0;
                // groupFlag stays 0 when the name table has no item, and that 0 is what the
                // options test below then sees.
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(nMarketID, hqCode);
                if (item != null) {
                    groupFlag = item.GroupFlag;
                    option.setGroupFlag(groupFlag);
                }

                // Contract multiplier, stored as an int and later turned back into a string by
                // refreshFloatingGain.
                String MSSL = jsonObject.getAsString(PbSTEPDefine.STEP_MSSL);
                option.setMSSL(PbSTD.StringToInt(MSSL));

                // Option status comes from the quote market ID and groupFlag, not from the trade
                // fields.
                boolean isQhqq = PbDataTools.isStockQHQiQuan(HQMarketID, groupFlag);
                option.setQHQQ(isQhqq);

                String tbbz = jsonObject.getAsString(PbSTEPDefine.STEP_TBBZ);
                if (tbbz != null && !tbbz.isEmpty()) {
                    option.setTBBZ(tbbz);
                }
                // The name falls back in order: the quote name, then STEP_HYDMMC, then the raw
                // code from STEP_HYDM.
                if (hyname == null || hyname.isEmpty()) {
                    hyname = "";
                }
                if (hyname.isEmpty()) {
                    hyname = jsonObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
                }
                if (hyname == null || hyname.isEmpty()) {
                    hyname = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
                }
                // For options, when separateStringByGouGuorCP splits the name, its first two parts
                // are joined by a line break so the row shows them on two lines; otherwise the
                // name is kept whole.
                if (isQhqq) {
                    StringBuilder sb = new StringBuilder();
                    ArrayList<String> arrayList = new ArrayList<String>();
                    if (PbDataTools.separateStringByGouGuorCP(hyname, arrayList)) {
                        sb.append(arrayList.get(0));
                        sb.append("\n");
                        sb.append(arrayList.get(1));
                        hyname = sb.toString();
                    }
                }
                option.setHyName(hyname);

                String cy = jsonObject.getAsString(PbSTEPDefine.STEP_MMLB);
                boolean isMMBZ = false;
                // isMMBZ is true only when the STEP_MMLB value parses to 0. It selects the icon
                // and the extra option icon, and it is passed to calFloatingGain.
                if (PbSTD.StringToValue(cy) == 0) {
                    isMMBZ = true;
                }
                option.setMMBZ(isMMBZ);

                String ChiCangShu = jsonObject.getAsString(PbSTEPDefine.STEP_DQSL);
                String ChiCangJunJia = jsonObject.getAsString(PbSTEPDefine.STEP_MRJJ);
                String KeYongShu = jsonObject.getAsString(PbSTEPDefine.STEP_KYSL);

                // record is filled only by getHQData. hasStockRecord notes whether that succeeded,
                // and it decides the price decimals and whether a gain can be computed.
                PbStockRecord record = new PbStockRecord();
                boolean hasStockRecord = false;
                if (isQhqq) {
                    if (!isMMBZ) {
                        option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }
                    // Option rows get expiry, day count, remaining-days text and margin only when
                    // quote data is found; otherwise those fields keep their defaults.
                    boolean isSuccess = PbHQDataManager.getInstance().getHQData(record, nMarketID, hqCode, 0);
                    if (isSuccess) {
                        option.setImage_two(PbContractDetailUtil.getQiIconResId());
                        hasStockRecord = true;
                        String endDate = "";
                        if (record.OptionRecord != null) {
                            endDate = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_EXPIRE_DATE);
                        }
                        option.setDueDate(endDate);
                        // day counts from the market's trade date to StrikeDate and stays 0
                        // without an OptionRecord.
                        int day = 0;
                        if (record.OptionRecord != null) {
                            day = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(record.MarketID), record.OptionRecord.StrikeDate);
                        }
                        option.setDays(day);

                        String js = "";
                        // A positive day count is formatted into the remaining-days text, so 5
                        // gives the text carrying 5. Day 0 with a positive StrikeDate gives one of
                        // two texts chosen by isMMBZ, and day 0 without one gives the "--" text. A
                        // negative count leaves js empty.
                        if (day > 0) {
                            js = String.format("剩余%d天", day);
                        } else if (day == 0) {
                            if (record.OptionRecord != null && record.OptionRecord.StrikeDate > 0) {
                                if (isMMBZ) {
                                    js = "剩余0天";
                                } else {
                                    js = "等待权利方行权";
                                }
                            } else {
                                js = "剩余--天";
                            }
                        }
                        option.setDueDays(js);
                        String bao = jsonObject.getAsString(PbSTEPDefine.STEP_BZJ);
                        // Margin from STEP_BZJ is shown with two decimals, so "1234.5" becomes
                        // "1234.50".
                        option.setBaoZJ(String.format("%.2f", PbSTD.StringToValue(bao)));
                    }
                } else {
                    // In filtered mode, non-option rows are dropped here, before the icon and add
                    // steps below.
                    if (isHuodong) {
                        continue;
                    }
                    hasStockRecord = PbHQDataManager.getInstance().getHQData(record, nMarketID, hqCode, 0);
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                        String jzcbz = jsonObject.getAsString(PbSTEPDefine.STEP_JZCBZ);
                        int type = jzcbz != null ? PbSTD.StringToInt(jzcbz) : 1;
                        if (type == 1) {
                        }
                    }
                }
                //持仓数量图标
                int positionResId = getPositionIconResId(isQhqq, isMMBZ, tradeMarket, jsonObject);
                // The icon is set for every kept row. The held and available quantities below are
                // parsed as numbers and truncated to int, so "12.0" shows as "12".
                option.setImage_one(positionResId);
                //持仓数量
                option.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ChiCangShu)));
                //可用数量
                KeYongShu = PbSTD.IntToString((int) PbSTD.StringToValue(KeYongShu));
                option.setKyNum(KeYongShu);

                short decimal = 0;
                if (hasStockRecord) {
                    decimal = record.PriceDecimal;
                }
                String averagePrice = "";
                try {
                    float averagePriceValue = PbSTD.StringToValue(ChiCangJunJia);
                    // The average price shows one more decimal than the quote's PriceDecimal, and
                    // one decimal without quote data: PriceDecimal 2 gives "%.3f", so 3512.5
                    // becomes "3512.500". If formatting throws, the text stays empty. The raw
                    // string is also stored for gain recalculation.
                    String format = "%." + (decimal + 1) + "f";
                    averagePrice = String.format(format, averagePriceValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                option.setAveragePrice(averagePrice);
                option.setOriginalAveragePrice(ChiCangJunJia);

                // The gain is "--" without quote data. Otherwise calFloatingGain computes it from
                // the now price, raw average price, multiplier and held quantity, and the result
                // is rounded to two digits.
                String str = "--";
                if (hasStockRecord) {
                    String strNowPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, record);
                    String value = PbTradeDetailUtils.calFloatingGain(isMMBZ, strNowPrice, ChiCangJunJia, MSSL, ChiCangShu);
                    str = PbTradeDetailUtils.formatWithDigits(value,2);
                }
                option.setFDYK(str);
                optionList.add(option);

            }
        }
    }

    /**
     * The list and adapter are created once, guarded by the null check. rootView is inflated
     * without a parent, then added to this layout after the theme colours are applied.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(p);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        if (listView == null) {
            listView = rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQHQQZdcPositionListViewAdapter(mContext, handler);
            listView.setAdapter(adapter);
        }
        initViewColors();
        this.addView(rootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Both refresh methods give the same optionList to the adapter; only the apply method that
     * calls them differs.
     */
    private void refreshAdapter() {
        adapter.setDatas(optionList);
    }

    private void refreshAdapterFiltered() {
        adapter.setDatas(optionList);
    }

    /**
     * Full rebuild keeping all rows, then an adapter refresh routed through ExpandingUtils with
     * this view's context.
     */
    private void applyHoldData(JSONObject holddata) {
        parseHoldData(holddata, false);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> refreshAdapter());
    }

    /**
     * Same as applyHoldData, but parses in filtered mode, keeping only option rows.
     */
    private void applyHoldDataFiltered(JSONObject holddata) {
        parseHoldData(holddata, true);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), () -> refreshAdapterFiltered());
    }

    /**
     * Recomputes the floating gain for rows whose contract is in pushList and re-binds those on
     * screen. Matched entries are removed from pushList, so the caller's list changes. records
     * keeps contracts already matched, which lets a later row of the same contract refresh even
     * though its push entry is gone.
     */
    private void refreshFloatingGain(ArrayList<PbCodeInfo> pushList) {
        if (optionList == null || dataArray == null || adapter == null || listView == null) {
            return;
        }
        if (pushList == null)
            return;
        int positionCount = optionList.size();
        ArrayList<PbStockRecord> records = new ArrayList<>();
        for (int i = 0; i < positionCount; i++) {
            PbFutureOption futureOption = optionList.get(i);
            boolean isQhqq = futureOption.isQHQQ();
            boolean zhiBiao = futureOption.getMMBZ();
            short marketId = futureOption.getHqMarket();
            String hqcode = futureOption.getHqCode();
            // The raw average price and the displayed quantity feed the gain; a missing value
            // counts as "0".
            String averagePrice = futureOption.getOriginalAveragePrice() != null ? futureOption.getOriginalAveragePrice().toString() : "0";
            String ccNum = futureOption.getCcNum() != null ? futureOption.getCcNum().toString() : "0";
            int multi = futureOption.getMSSL();

            if (isQhqq) {
                boolean hasOption = false;
                // Scans from the end and stops at the first match, so removing that entry does not
                // disturb the loop.
                for (int j = pushList.size() - 1; j >= 0; j--) {
                    PbCodeInfo codeInfo = pushList.get(j);
                    if (codeInfo != null && codeInfo.MarketID == marketId && codeInfo.ContractID.equalsIgnoreCase(hqcode)) {
                        hasOption = true;
                        pushList.remove(j);
                        break;
                    }
                }
                PbStockRecord stockRecord = new PbStockRecord();
                boolean isSuccess = PbHQDataManager.getInstance().getHQData(stockRecord, marketId, hqcode, 0);
                // For options, a failed quote lookup skips the gain, but the row is still re-bound
                // below; a quote without an OptionRecord gives "--".
                if (isSuccess) {
                    boolean isContains = false;
                    if (hasOption) {//推送列表中有该合约，记录下来
                        records.add(stockRecord);
                    } else {
                        //推送列表中没有该合约时，仅当同一合约已记录过才刷新
                        for (int indexValue = 0; indexValue < records.size(); indexValue++) {
                            PbStockRecord value = records.get(indexValue);
                            if (value.MarketID == stockRecord.MarketID && value.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains) {
                            continue;
                        }
                    }
                    String recordPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);//获取最新价
                    String fNo;
                    if (stockRecord.OptionRecord != null) {
                        fNo = PbTradeDetailUtils.calFloatingGain(zhiBiao, recordPrice, averagePrice, String.valueOf(multi), ccNum);
                    } else {
                        fNo = "--";
                    }
                    String strYK = PbTradeDetailUtils.formatWithDigits(fNo, 2);
                    futureOption.setFDYK(strYK);
                }

                // getChildAt is relative to the first visible row and returns null for rows off
                // screen. Only visible rows are re-bound, in place through getView, rather than
                // through a full notifyDataSetChanged.
                View childAt = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (childAt != null) {
                    adapter.getView(i, childAt, listView);
                }
            } else {
                PbStockRecord stockRecord = new PbStockRecord();
                boolean isSuccess = PbHQDataManager.getInstance().getHQData(stockRecord, marketId, hqcode, 0);
                // Unlike the option branch, a non-option row without quote data is skipped
                // entirely, including the re-bind.
                if (!isSuccess) {
                    continue;
                }
                boolean hasStock = false;
                /** 判断当前合约是否在pushList中有值。*/
                for (int j = pushList.size() - 1; j >= 0; j--) {
                    PbCodeInfo codeInfo = pushList.get(j);
                    if (codeInfo != null && codeInfo.MarketID == marketId && codeInfo.ContractID.equalsIgnoreCase(hqcode)) {
                        hasStock = true;
                        pushList.remove(j);
                        break;
                    }
                }
                // Same rule as for options: a row missing from the push still refreshes if an
                // earlier row with the same contract matched.
                if (!hasStock) {
                    boolean isContains = false;
                    for (int indexValue = 0; indexValue < records.size(); indexValue++) {
                        PbStockRecord value = records.get(indexValue);
                        if (value.MarketID == stockRecord.MarketID && value.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                            isContains = true;
                            break;
                        }
                    }
                    if (!isContains) {
                        continue;
                    }
                } else {
                    records.add(stockRecord);
                }

                String recordPrice = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                String fNo = PbTradeDetailUtils.calFloatingGain(zhiBiao, recordPrice, averagePrice, String.valueOf(multi), ccNum);
                String strNo = PbTradeDetailUtils.formatWithDigits(fNo,2);
                futureOption.setFDYK(strNo);

                View childAt = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (childAt != null) {
                    adapter.getView(i, childAt, listView);
                }
            }
        }
    }

    /**
     * Order matters: handler and context come before initData, and initData before initView, since
     * the adapter takes the handler and parsing needs optionList.
     */
    public PbQhZdcCCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        initData();
        initView(context);
    }

    /**
     * Applies theme colours by colour ID to the tab, header, column titles and divider inside
     * rootView, so it needs rootView to have been inflated.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
    }

    /**
     * isHoldRequest or isZSZY means a full holdings reply: all rows are rebuilt, and a null
     * holddata is ignored. Otherwise holddata is ignored and pushList drives a gain refresh.
     */
    public void updateData(JSONObject holddata, boolean isHoldRequest, boolean isZSZY, ArrayList<PbCodeInfo> pushList) {
        if (isHoldRequest || isZSZY) {
            if (holddata != null) {
                applyHoldData(holddata);
            }
        } else {
            refreshFloatingGain(pushList);
        }
    }

    /**
     * Filtered counterpart of updateData: a holdings reply keeps only option rows, and pushes are
     * handled the same way.
     */
    public void updateDataZDC(JSONObject holddata, boolean isHoldRequest, ArrayList<PbCodeInfo> pushList) {
        if (isHoldRequest) {
            if (holddata != null) {
                applyHoldDataFiltered(holddata);
            }
        } else {
            refreshFloatingGain(pushList);
        }
    }

    /**
     * Also called when an expand or collapse ends, so the adapter redraws its rows then.
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards a row click to the row's inner layout so that layout's own click handler runs;
        // a row without that layout ignores the click.
        View childView = view.findViewById(R.id.qq_trade_cc_layout);
        if (childView != null) {
            childView.performClick();
        }
    }

    /**
     * Passes -1 as the checked index, then redraws every row.
     */
    public void resetCurrentIndex() {
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when ExpandingUtils finds no parent delegate for the context. Both start
     * callbacks are empty, and both end callbacks notify the adapter.
     */
    public void setupExpansionLayoutListener() {
        IExpandingListLayout expandingListLayout = ExpandingUtils.getParentDelegate(getContext());
        if (expandingListLayout != null) {
            expandingListLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {

                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }

                @Override
                public void onCollapseStart() {

                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }
            });
        }
    }
}
