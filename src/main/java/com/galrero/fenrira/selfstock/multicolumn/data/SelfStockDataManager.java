/*
 * Builds the rows of a multi-column watch-list page and keeps the trend and K-line chart data
 * behind each row. getSelfStock turns the group's contracts into name-table items and then
 * BasicInfoBean rows, and caches both lists until they are emptied. The position-based methods all
 * index selfList, so getSelfStock must have run first, and initTrendList and initKLineList must
 * size the chart containers to the same row count. Requests go out through the HQ controller; the
 * on...Return methods then ask the controller to fill a result for a row and copy it into that
 * row's bean.
 */
package com.galrero.fenrira.selfstock.multicolumn.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.trade.eligibility.Utils;
import com.galrero.fenrira.stockdetail.data.PbHqDetailDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfStockDataManager {
    public static final String tag = SelfStockDataManager.class.getCanonicalName();
    public Context context;
    /**
     * Name-table items in row order, set by getSelfStock or setSelfListFromIntent and reused until
     * emptied.
     */
    public List<PbNameTableItem> selfStockNameTable;
    /**
     * Rows built from selfStockNameTable in the same order; getSelfStock returns a non-empty list
     * unchanged.
     */
    public List<BasicInfoBean> selfList;

    /**
     * One TrendDataBean per row, created by initTrendList and null before that.
     */
    private List<TrendDataBean> trendList;

    /**
     * K-line beans keyed by view type; getKLineList creates each list on first access and
     * initKLineList sizes it.
     */
    public SparseArray<List<KLineDataBean>> kLineListMap = new SparseArray<>();
    private final int maxKLineCount = 100;

    public SelfStockDataManager(Context context) {
        this.context = context;
    }

    public int getKLineCycle(int cycle) {
        return cycle;
    }

    /**
     * Returns the view type unchanged, and both K-line request paths pass the result to the
     * controller as the cycle.
     */
    private int getKLineViewType(int viewType) {
        return viewType;
    }

    /**
     * A view type seen for the first time gets a new empty list that is stored in the map, so
     * callers never get null.
     */
    public List<KLineDataBean> getKLineList(int viewType) {
        List<KLineDataBean> kLineList = kLineListMap.get(viewType);
        if (kLineList == null) {
            kLineList = new ArrayList<>();
            kLineListMap.put(viewType, kLineList);
        }
        return kLineList;
    }

    public List<TrendDataBean> getTrendList() {
        return trendList;
    }

    /**
     * Empties the records of every trend and K-line bean but keeps the beans, so list sizes and
     * row positions stay valid.
     */
    public void clearTrendKLineData() {
        if (trendList != null)
            for (TrendDataBean bean : trendList) {
                bean.clearData();
            }

        // SparseArray.valueAt takes an index, so this loop reaches every stored view type.
        for (int i = 0; i < kLineListMap.size(); i++) {
            List<KLineDataBean> kLineList = kLineListMap.valueAt(i);
            if (kLineList != null) {
                for (KLineDataBean bean : kLineList) {
                    bean.clearData();
                }
            }
        }
    }

    /**
     * 删除一个不是自选合约的合约，重取自选合约列表
     */

    public void removeContractIfNotInSelf(BasicInfoBean bean, int groupId) {
        // Rather than removing the one bean, it rebuilds every row from the group's current
        // contract list, so any contract no longer in the group drops out.
        if (bean == null)
            return;

        // Both caches must be emptied, because getSelfStock returns a non-empty selfList unchanged
        // and refetches the contract list only when the name table is empty.
        if (selfList != null) {
            selfList.clear();
        }
        if (selfStockNameTable != null) {
            selfStockNameTable.clear();
        }

        getSelfStock(groupId);

    }

    private boolean isInSelfGroup(BasicInfoBean bean, int groupId) {
        if (bean == null)
            return false;

        List<PbCodeInfo> selfContractList = PbNewSelfDataManager.getInstance().getSelfGroupContractList(groupId);
        if (selfContractList != null) {
            for (PbCodeInfo info : selfContractList) {
                if (info == null)
                    continue;
                if (info.ContractID.equals(bean.contractId) && info.MarketID == bean.marketId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rounds the number of bars that fit on the screen up to the next multiple of 100, with
     * MULTI_REQUEST_KLINE_INCREMENT as the floor. For example, a screen width of 1080 and a bar
     * width of 4.0 fit 270 bars, and (270/100+1)*100 = 300; an exact 300 also becomes 400.
     */
    private int calcKLineRequestCount(Context context) {
        float width = PbContractDetailUtil.getMultiKLineWidthAfterAdjust(context);
        // The cast truncates, so a bar that only partly fits is not counted.
        int fitWidth = (int) ((float) PbDisplayUtils.getScreenWidth(context) / width);

        return Math.max(PbHqDetailDataManager.MULTI_REQUEST_KLINE_INCREMENT, (fitWidth / 100 + 1) * 100);
    }

    /**
     * The count is sent as a string under key "9", and both K-line request paths use this
     * parameter.
     */
    private String buildKLineParam() {
        int num = calcKLineRequestCount(context);
        PbLog.d(tag, " calculate request kline num :" + num);
        PbJSONObject param = new PbJSONObject();
        param.put("9", PbSTD.IntToString(num), false);

        return param.toJSONString();
    }

    /**
     * Asks the controller to fill a fresh holder for the record's market and contract. A null
     * record or a holder with no data list gives null.
     */
    private ArrayList<PbTrendRecord> requestTrendData(String param, PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return null;
        }
        PbHQArrayRetData<PbTrendRecord> arrayRet = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetTrend(arrayRet, stockRecord.MarketID, stockRecord.ContractID, param);

        if (arrayRet.getDatas() != null) {
            return arrayRet.getDatas();
        }
        return null;
    }

    /**
     * Works like requestTrendData, but passes the view type as the cycle and the bar-count
     * parameter.
     */
    private ArrayList<PbKLineRecord> requestKLineData(int nViewType, PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return null;
        }
        PbHQArrayRetData<PbKLineRecord> arrayRet = new PbHQArrayRetData<>();

        int cycle = getKLineViewType(nViewType);
        String param = buildKLineParam();

        PbHQController.getInstance().HQGetKLine(arrayRet, stockRecord.MarketID, stockRecord.ContractID, cycle, param);


        if (arrayRet.getDatas() != null) {
            return arrayRet.getDatas();
        }
        return null;
    }

    /**
     * Looks each code up in the HQ name table and drops null codes and codes that have no entry,
     * so the result can be shorter than the input. Input that Utils.isEmpty reports as empty gives
     * an empty list, never null.
     */
    private ArrayList<PbNameTableItem> toNameTableItems(List<PbCodeInfo> codeInfos) {
        ArrayList<PbNameTableItem> nameTableItems = new ArrayList<>();
        if (Utils.isEmpty(codeInfos)) {
            return nameTableItems;
        }

        for (PbCodeInfo codeInfo : codeInfos) {
            if (codeInfo == null)
                continue;
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
            if (nameTableItem == null)
                continue;
            nameTableItems.add(nameTableItem);
        }
        return nameTableItems;
    }

    /**
     * Joins the two parts of a split name with a newline and otherwise returns the name unchanged.
     * STOCK_TL names use tlStockSeparateString and need exactly two parts; other names use the
     * first two parts from separateStringByGouGuorCP.
     */
    private String formatContractName(String contractName, int marketId, String contractId) {
        boolean isTLStock = (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(marketId), contractId));
        StringBuilder sb = new StringBuilder();
        ArrayList<String> formatName = new ArrayList<>();
        String formattedText = contractName;

        if (isTLStock) {
            if (PbDataTools.tlStockSeparateString(contractName, formatName)) {
                if (formatName.size() == 2) {
                    sb.append(formatName.get(0)).append("\n").append(formatName.get(1));
                    formattedText = sb.toString();
                }
            }
        } else {
            if (PbDataTools.separateStringByGouGuorCP(contractName, formatName)) {
                sb.append(formatName.get(0)).append("\n").append(formatName.get(1));
                formattedText = sb.toString();
            }
        }
        return formattedText;
    }

    /**
     * Builds one row per name-table item and fetches the table from the group first if it is
     * empty. Items that pass the three isStock...QiQuan checks read their quote and, when
     * OptionRecord is present, the quote of its stock market and code. Other items read their
     * quote plus base info. An empty group leaves selfList empty, so the next call builds it
     * again.
     */
    public synchronized List<BasicInfoBean> getSelfStock(int groupId) {
        if (selfList != null && selfList.size() != 0)
            return selfList;
        if (selfStockNameTable == null || selfStockNameTable.isEmpty()) {
            List<PbCodeInfo> selfContractList = PbNewSelfDataManager.getInstance().getSelfGroupContractList(groupId);
            selfStockNameTable = toNameTableItems(selfContractList);
        }

        int listSize = selfStockNameTable.size();
        selfList = new ArrayList<>(listSize);
        for (PbNameTableItem nameTableItem : selfStockNameTable) {
            BasicInfoBean itemModel = new BasicInfoBean();
            // 排除空指针
            PbStockRecord record = new PbStockRecord();
            PbStockRecord otherMarket = new PbStockRecord();
            PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
            boolean isQiQuan = PbDataTools.isStockQiQuan(nameTableItem.MarketID)
                    || PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            if (isQiQuan) {
                // 合约实时行情
                PbHQDataManager.getInstance().getHQData(record,
                        nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
                // Without OptionRecord there is no second record to read, so biaodiInfo becomes
                // null. This branch also never fills stockBaseInfoRecord, which therefore stays
                // empty.
                if (record.OptionRecord == null) {
                    otherMarket = null;
                } else {
                    // 现货合约实时行情
                    PbHQDataManager.getInstance().getHQData(otherMarket,
                            record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                }
            } else {
                PbHQDataManager.getInstance().getHQData(record,
                        nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
                // 合约基本行情
                PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfoRecord,
                        nameTableItem.MarketID, nameTableItem.ContractID);
            }
            // 合约实时行情
            itemModel.contractInfo = record;
            // 现货合约实时行情
            itemModel.biaodiInfo = otherMarket;
            // 合约名用于点击事件使用，服务器返回的正式名称
            String contractName = nameTableItem.ContractName;
            // This code from the record is passed to formatContractName first, and only afterwards
            // can the dash rule below replace it for the second line.
            String contractID = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_CODE);
            // 合约名用于点击事件使用
            itemModel.contractName = contractName;
            itemModel.GroupFlag = nameTableItem.GroupFlag;

            // 合约名格式化
            String formattedContractName = formatContractName(contractName,
                    nameTableItem.MarketID, contractID);

            // TextUtils.isEmpty is true for null or empty names, and those names or names without
            // "-" keep the second-line code read from the record.
            if (!TextUtils.isEmpty(contractName) && contractName.contains("-")) {
                int first = contractName.indexOf("-");
                int end = contractName.length();
                // For example, "AB-12" gives "12". With several dashes, everything after the first
                // dash is kept.
                contractID = contractName.substring(first + 1, end);
            }
            itemModel.marketId = nameTableItem.MarketID;
            itemModel.contractId = nameTableItem.ContractID;
            // 合约名第一行
            itemModel.contractNameLine01 = formattedContractName;
            // 合约第二行
            itemModel.contractNameLine02 = contractID;
            // 涨跌
            itemModel.incrementNum = PbViewTools.getStringByFieldIDAllMarket(record, PbHQDefine.FIELD_HQ_ZD_SIGN, otherMarket, stockBaseInfoRecord);
            // 涨跌幅
            itemModel.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(record, PbHQDefine.FIELD_HQ_ZDF, otherMarket, stockBaseInfoRecord);
            // 最新
            itemModel.currentPrice = PbViewTools.getStringByFieldIDAllMarket(record, PbHQDefine.FIELD_HQ_NOW, otherMarket, stockBaseInfoRecord);
            // 最新颜色
            int lastPrice = record.HQRecord != null ? record.HQRecord.nLastPrice : 0;
            // A missing HQRecord counts as a last price of 0, and getColor receives the last price
            // minus getCustomZDPrice.
            itemModel.currentPriceColor = PbViewTools.getColor(lastPrice - PbViewTools.getCustomZDPrice(record));

            selfList.add(itemModel);
        }

        return selfList;
    }

    /**
     * 初始化分时图数据容器
     */
    public void initTrendList(int count) {
        // The same size keeps the beans and their data and only sets refresh. Any other size, or
        // no list yet, replaces every bean and drops the old data.
        if (trendList != null && trendList.size() == count) {
            for (TrendDataBean data : trendList) {
                data.refresh = true;
            }
        } else {
            trendList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                trendList.add(new TrendDataBean());
            }
        }
    }

    /**
     * Follows the initTrendList rule per view type, but a list of another size is cleared and
     * refilled in place, so the list object stored in kLineListMap is kept.
     */
    public void initKLineList(int count, int viewType) {
        List<KLineDataBean> kLineList = getKLineList(viewType);
        if (kLineList.isEmpty() || kLineList.size() != count) {
            kLineList.clear();
            for (int i = 0; i < count; i++) {
                kLineList.add(new KLineDataBean());
            }
        } else {
            for (KLineDataBean data : kLineList) {
                data.refresh = true;
            }
        }
    }

    /**
     * The position must be valid in both trendList and selfList. Returns false and keeps the old
     * trend when nothing comes back; otherwise changeTrendTimeZone adjusts the data before it
     * replaces the old trend.
     */
    public synchronized boolean onTrendReturn(int position) {
        TrendDataBean dataBean = trendList.get(position);
        PbStockRecord contractRecord = getContractRecord(position);
        ArrayList<PbTrendRecord> trends = requestTrendData(null, contractRecord);
        if (trends != null) {
            PbContractDetailUtil.changeTrendTimeZone(contractRecord, trends);

            // Clearing first makes each return replace the trend rather than append to it.
            dataBean.trend.clear();
            dataBean.trend.addAll(trends);

            PbLog.d(tag, " trend data return. " + selfList.get(position).contractName + " position:" + position + " trend size:" + dataBean.trend.size());
            return true;
        }
        return false;
    }

    /**
     * The bean is looked up only after data arrives, so on false the K-line list is never touched.
     * The position must exist in selfList and in the list for this view type.
     */
    public synchronized boolean onKLineReturn(int viewType, int position) {
        PbStockRecord contractRecord = getContractRecord(position);
        ArrayList<PbKLineRecord> kLineRecords = requestKLineData(viewType, contractRecord);
        if (kLineRecords != null) {
            PbContractDetailUtil.changeKLineTimeZone(contractRecord, kLineRecords);

            KLineDataBean kLineDataBean = getKLineList(viewType).get(position);
            kLineDataBean.kLineRecords.clear();
            kLineDataBean.kLineRecords.addAll(kLineRecords);

            PbLog.d(tag, " viewtype:" + viewType + " get base data. idx:" + position + " size:" + kLineRecords.size());
            return true;
        }
        return false;
    }

    /**
     * Prefers the row's own quote record, falls back to biaodiInfo, and returns null if both are
     * null.
     */
    private synchronized PbStockRecord getContractRecord(int position) {
        BasicInfoBean basicInfoBean = selfList.get(position);
        // 合约实时行情
        PbStockRecord stockRecord = basicInfoBean.contractInfo;
        if (stockRecord == null) {
            stockRecord = basicInfoBean.biaodiInfo;
        }
        return stockRecord;
    }

    /**
     * 请求K线数据
     */
    public void requestContractKLine(BasicInfoBean bean, int position, int viewType) {
        // The bean lookup comes before the query, so a position outside the view type's list
        // throws before any request is sent.
        if (bean == null)
            return;
        KLineDataBean kLineBean = getKLineList(viewType).get(position);
        String param = buildKLineParam();
        int requestNO = PbHQController.getInstance().HQQueryHistory(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN,
                bean.contractInfo.MarketID, bean.contractInfo.ContractID, getKLineViewType(viewType), param);
        PbLog.d(tag, " request kline. " + bean.contractName + " requestNO:" + requestNO + " position:" + position);
        // Marks the bean as pending from this moment, and inRequestState honours that for 8000 ms.
        kLineBean.setRequest(true);
    }

    public void requestContractTrend(BasicInfoBean bean, int position) {
        if (bean == null)
            return;
        //需要返回上一个交易日分时图&&分时图需要成交数据
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("4", "0", false);//需要返回上一个交易日
        jsonObject.put("5", "0", false);//需要成交数据
        // Key "20" carries the comparison-price type string taken from the row's quote record.
        jsonObject.put("20",
                PbViewTools.getCustomZDComparePriceTypeString(bean.contractInfo), false);
        int requestNO = PbHQController.getInstance().HQQueryTrend(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN,
                bean.contractInfo.MarketID, bean.contractInfo.ContractID, jsonObject.toJSONString());
        PbLog.d(tag, " request trend. " + bean.contractName + " requestNO:" + requestNO + " position:" + position);
    }


    /**
     * Rereads the quote and base info by the row's existing contractInfo key. Only when the new
     * record has HQRecord does it adjust the time zone and rewrite the price fields. biaodiInfo is
     * not reread here, so option rows keep the record read by getSelfStock.
     */
    public void updateItemPush(int position) {
        BasicInfoBean itemModel = selfList.get(position);
        // 排除空指针
        PbStockRecord record = new PbStockRecord();
        PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
        // 合约实时行情
        PbHQDataManager.getInstance().getHQData(record,
                itemModel.contractInfo.MarketID, itemModel.contractInfo.ContractID, itemModel.contractInfo.GroupFlag);
        // 合约基本行情
        PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfoRecord,
                itemModel.contractInfo.MarketID, itemModel.contractInfo.ContractID);

        if (record.HQRecord != null) {
            // 合约实时行情
            PbContractDetailUtil.changeStockTimeZone(record);
            fillBasicInfo(itemModel, record, stockBaseInfoRecord);
        }
    }

    /**
     * Returns -1 without subscribing when the name table is null or empty, and otherwise returns
     * the controller's result. Each entry is a JSON string with the market under "2" and the
     * contract under "3", and null items are skipped.
     */
    public int requestHQPush() {
        if (selfStockNameTable == null || selfStockNameTable.size() < 1) {
            return -1;
        }

        PbJSONArray contractIDarray = new PbJSONArray();
        PbJSONObject jsCodes;

        int size = selfStockNameTable.size();
        for (int i = 0; i < size; i++) {
            PbNameTableItem nameTableItem = selfStockNameTable.get(i);
            if (nameTableItem == null)
                continue;

            boolean isQiQuan = PbDataTools.isStockQiQuan(nameTableItem.MarketID)
                    || PbDataTools.isStockQHQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(nameTableItem.MarketID, nameTableItem.GroupFlag);
            if (isQiQuan) {
                PbStockRecord record = new PbStockRecord();
                // When both quote reads succeed, the OptionRecord's stock market and code are
                // subscribed just before the item itself. For example, two items, one of them with
                // OptionRecord, give three entries.
                boolean bSuccess = PbHQDataManager.getInstance().getHQData(
                        record, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag);
                if (bSuccess && record.OptionRecord != null) {
                    PbStockRecord otherMarket = new PbStockRecord();
                    boolean bOtherMarket = PbHQDataManager.getInstance().getHQData(otherMarket, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                    if (bOtherMarket) {
                        jsCodes = new PbJSONObject();
                        jsCodes.put("2", PbSTD.IntToString(otherMarket.MarketID), false);
                        jsCodes.put("3", otherMarket.ContractID, false);
                        contractIDarray.add(jsCodes.getString());
                    }
                }
            }

            jsCodes = new PbJSONObject();
            jsCodes.put("2", PbSTD.IntToString(nameTableItem.MarketID), false);
            jsCodes.put("3", nameTableItem.ContractID, false);
            contractIDarray.add(jsCodes.getString());
        }

        jsCodes = new PbJSONObject();
        // The joined array string goes under key "1" of the final parameter.
        jsCodes.put("1", contractIDarray.getString(), true);
        String param = jsCodes.toJSONString();

        return PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, 0, param);
    }

    /**
     * The cast checks only for a List; element types are not checked. A null or empty list leaves
     * the table as it is. A non-empty selfList still takes precedence in getSelfStock, so the new
     * table is used only once selfList is empty.
     */
    public void setSelfListFromIntent(Serializable params) {
        List<PbNameTableItem> list = (List<PbNameTableItem>) params;
        if (null == list || list.size() == 0) {
            return;
        }

        selfStockNameTable = new ArrayList<>();
        selfStockNameTable.addAll(list);
    }

    /**
     * Replaces contractInfo and recomputes the three price strings and the color, combining them
     * with the row's current biaodiInfo. Names and GroupFlag keep the values getSelfStock gave
     * them.
     */
    private void fillBasicInfo(BasicInfoBean itemModel, PbStockRecord contractRecord, PbStockBaseInfoRecord baseInfo) {
        // 合约实时行情
        itemModel.contractInfo = contractRecord;
        // 涨跌
        itemModel.incrementNum = PbViewTools.getStringByFieldIDAllMarket(contractRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, itemModel.biaodiInfo, baseInfo);
        // 涨跌幅
        itemModel.incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(contractRecord, PbHQDefine.FIELD_HQ_ZDF, itemModel.biaodiInfo, baseInfo);
        // 最新
        itemModel.currentPrice = PbViewTools.getStringByFieldIDAllMarket(contractRecord, PbHQDefine.FIELD_HQ_NOW, itemModel.biaodiInfo, baseInfo);
        // 最新颜色
        itemModel.currentPriceColor = PbViewTools.getColor(
                (contractRecord.HQRecord != null ? contractRecord.HQRecord.nLastPrice : 0) - PbViewTools.getCustomZDPrice(contractRecord));
    }

}
