/*
 * Holds the contract record shown on a detail page (called the option record) together with its
 * underlying record, and drives market-data subscription and lookup for them. Callers set owner
 * and receiver with initBeforeRequest, set the contract with setOptionRecord, then subscribe with
 * hqSingleSubscribe or hqListSubscribe; push and query callbacks then refresh the held records
 * through the update methods, which read via PbHQDataManager.getHQData. Each setOptionRecord also
 * recomputes the code used for trading, which for a main contract is resolved through futures base
 * info that may first have to be requested. Outgoing base-info requests are kept in
 * viewRequestSparseArray so responses can be matched by response code.
 */
package com.galrero.fenrira.stockdetail.data;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

public class PbSimpleHQDataManager
{
    public static final String TAG = "PbSimpleHQDataManager";

    /**
     * Held copy of the current contract; setOptionRecord fills it from callers' records, and every
     * subscription and lookup here is keyed by its MarketID and ContractID.
     */
    public PbStockRecord mPbOptionRecord;
    /**
     * Underlying of the current contract, found from the option record's OptionRecord.StockMarket
     * and StockCode; it joins subscriptions only when its ContractID is non-empty.
     */
    public PbStockRecord mPbBiaodiRecord;

    /**
     * Owner and receiver ids sent by hqSingleSubscribe; they stay 0 unless initBeforeRequest runs
     * first.
     */
    public int mOwner;
    public int mReceiver;
    /**
     * Code returned by HQQueryBaseData for the last base-info request; a negative value means
     * nothing was stored in viewRequestSparseArray.
     */
    public int mReqCodeMainContract;
    /**
     * Code returned by the last hqSingleSubscribe call.
     */
    public int mReqHQPushCode;
    /**
     * Code returned by the last call of either hqListSubscribe overload.
     */
    public int mReqHQPushList;
    public PbCodeInfo mHQCodeForTrade; // 交易中心用HQCode

    /**
     * Assigned from outside; removeHandlerMessage cancels everything queued on it and drops the
     * reference, so it must be assigned again before reuse.
     */
    public Handler delayHandler;
    // 本fragment统一请求的Map ViewType与ResponseCode、RequestJson
    public SparseArray<PbRequest> viewRequestSparseArray = new SparseArray<>();
    /**
     * 行情数据获取
     */
    public static final int RCodeMainContract      = 108;//请求拉取期权期货月份基本数据请求码
    /**
     * These codes serve as keys in viewRequestSparseArray; requestFutureBaseInfo stores under
     * RCodeMainContract, so each kind of request keeps at most one entry.
     */
    public static final int RCodeTrendHistory = 106;//请求历史走势数据请求码
    public static final int RCodeStockTrendLine    = 107;//请求实时走势数据请求码
    public static final int RCodeTrendMore = 104;//请求分时走势
    public static final int RCodeStockTrendMore    = 109;//请求实时走势数据请求码(最新价、昨结等少数数据)
    public static final int RCodeDetail = 105;//请求实时走势数据请求码（买卖盘、均价等数据）

    public PbSimpleHQDataManager() {
        super();
    }

    /**
     * Must run before hqSingleSubscribe so the subscription carries this owner and receiver.
     */
    public void initBeforeRequest(int owner, int receiver){
        mOwner = owner;
        mReceiver = receiver;
    }

    /**
     * Sends a non-incremental subscription, refresh flag 0, for the contract and its underlying.
     */
    public void queryPushData(){
        hqSingleSubscribe(false);
    }

    public void resetData(){
        refreshRecordData();
    }

    // 刷新Record中的行情数据
    private void refreshRecordData(){
        if (mPbOptionRecord != null){
            PbHQDataManager.getInstance().getHQData(mPbOptionRecord, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, mPbOptionRecord.GroupFlag);
        }
        // Runs even without an option record; searchBiaoDi does nothing in that case.
        searchBiaoDi();
    }

    /**
     * Builds an array of entries, each with the market id under "2" and the contract id under "3",
     * contract first and underlying second, then wraps the array under key "1".
     */
    public void hqSingleSubscribe(boolean refresh){
        // With no current contract nothing is sent and mReqHQPushCode keeps its old value.
        if (mPbOptionRecord == null){
            return;
        }
        PbJSONArray tmpQueryArray = new PbJSONArray();
        try {
            PbJSONObject tmpEntityObject = new PbJSONObject();
            tmpEntityObject.put("2", PbSTD.IntToString(mPbOptionRecord.MarketID), false);
            tmpEntityObject.put("3", mPbOptionRecord.ContractID, false);
            tmpQueryArray.add(tmpEntityObject.getString());

            // Before searchBiaoDi has filled the underlying, only the contract itself is
            // subscribed.
            if (mPbBiaodiRecord != null && !TextUtils.isEmpty(mPbBiaodiRecord.ContractID)) {
                PbJSONObject biaodiCodeObj = new PbJSONObject();
                biaodiCodeObj.put("2", PbSTD.IntToString(mPbBiaodiRecord.MarketID), false);
                biaodiCodeObj.put("3", mPbBiaodiRecord.ContractID, false);
                tmpQueryArray.add(biaodiCodeObj.getString());
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            return;
        }
        PbJSONObject dataJsonObj = new PbJSONObject();
        dataJsonObj.put("1", tmpQueryArray.getString(), true);
        String jParam = dataJsonObj.toJSONString();
        // refresh is sent as 1 or 0 and logged as increment.
        mReqHQPushCode = PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, refresh ? 1 : 0, jParam);
        PbLog.d(TAG, "HQSubscribe : " + jParam + "\n increment=" + refresh);
    }

    /**
     * 合约是否相关
     */
    public boolean isCurrentContract(short marketId, String contractId){
        // False for an empty contractId or when no contract is held; both market id and contract
        // id must match.
        if (mPbOptionRecord != null && !TextUtils.isEmpty(contractId) && mPbOptionRecord.ContractID.equals(contractId) && mPbOptionRecord.MarketID == marketId){
            return true;
        }
        return false;
    }

    public boolean isCurrentContract(PbStockRecord record){
        if (record!=null && mPbOptionRecord != null && record.ContractID.equals(mPbOptionRecord.ContractID) && record.MarketID == mPbOptionRecord.MarketID){
            return true;
        }
        return false;
    }
    /**
     * 合约是否相关
     */
    public boolean isCurrentContract(ArrayList<PbCodeInfo> codeList){
        if (codeList != null && codeList.size() > 0){
            for (PbCodeInfo info:codeList){
                if (info != null && isCurrentContract(mPbOptionRecord, info)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 合约是否相关(标的)
     */
    public boolean isCurrentBiaodiContract(ArrayList<PbCodeInfo> codeList){
        if (codeList != null && codeList.size() > 0){
            for (PbCodeInfo info:codeList){
                if (info != null && isCurrentContract(mPbBiaodiRecord, info)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 合约是否相关
     */
    public static boolean isCurrentContract(PbStockRecord record, PbCodeInfo codeInfo){
        // Null on either side gives false; otherwise contract id and market id must both match.
        if (codeInfo == null || record == null)  return false;
        if (record.ContractID.equals(codeInfo.ContractID) && record.MarketID == codeInfo.MarketID){
            return true;
        }
        return false;
    }

    /**
     * 合约是否相关
     */
    public static boolean isCurrentContract(PbStockRecord record, ArrayList<PbCodeInfo> codeList){
        if (codeList != null && codeList.size() > 0){
            for (PbCodeInfo info:codeList){
                if (info != null && isCurrentContract(record, info)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * record中是否有请求code
     */
    public boolean isRequestFromThisFragment(int responseCode){
        if (viewRequestSparseArray == null || viewRequestSparseArray.size() == 0){
            return false;
        }
        for (int i = 0; i < viewRequestSparseArray.size(); i++) {
            int key = viewRequestSparseArray.keyAt(i);
            PbRequest object = viewRequestSparseArray.get(key);
            if (object != null){
                if (object.responseCode == responseCode){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求期货基础信息
     */
    public void requestFutureBaseInfo(PbCodeInfo codeInfo){
        // Unlike subscriptions, this query puts the market id under "3" and the contract id under
        // "4", wraps the array under "2", and is sent with owner and receiver -1 and argument 103.
        if (codeInfo == null) return ;
        PbJSONArray tmpQueryArray = new PbJSONArray();
        PbJSONObject tmpEntityObject = new PbJSONObject();
        tmpEntityObject.put("3", PbSTD.IntToString(codeInfo.MarketID), false);
        tmpEntityObject.put("4", codeInfo.ContractID, false);
        tmpQueryArray.add(tmpEntityObject.getString());
        final PbJSONObject dataJsonObj = new PbJSONObject();
        dataJsonObj.put("2", tmpQueryArray.getString(), true);
        String jParam = dataJsonObj.toJSONString();
        mReqCodeMainContract = PbHQController.getInstance().HQQueryBaseData(-1, -1, 103, jParam);
        // Only a non-negative code counts as sent; the request is then stored under
        // RCodeMainContract, replacing any earlier one, and tagged with the held contract, which
        // must be non-null here.
        if (mReqCodeMainContract >= 0){
            PbLog.d(TAG, "RequestFutureBaseInfo : "+jParam);
            PbRequest pbRequest = new PbRequest(0, mReqCodeMainContract, jParam);
            pbRequest.setContract(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
            viewRequestSparseArray.put(RCodeMainContract, pbRequest);
        }
    }

    public boolean isMainContract(){
        return PbDataTools.isMainContract(getPbOptionRecord());
    }

    /**
     * Returns base info already held by PbHQDataManager, or null after sending a request when none
     * is found, so callers get null until the response arrives and they call again.
     */
    private PbFutureBaseInfoRecord loadFutureBaseInfo() {
        PbStockRecord optionRecord = getPbOptionRecord();
        if (null == optionRecord) {
            return null;
        }

        PbFutureBaseInfoRecord futureBaseInfoRecord = new PbFutureBaseInfoRecord();
        boolean success = PbHQDataManager.getInstance().getFutureBaseInfo(futureBaseInfoRecord, optionRecord.MarketID, optionRecord.ContractID);
        if (!success) {
            PbCodeInfo codeInfo = new PbCodeInfo(optionRecord.MarketID, optionRecord.ContractID);
            requestFutureBaseInfo(codeInfo);
            return null;
        }

        return futureBaseInfoRecord;
    }

    /**
     * For a main contract, trades the stock named by the base info's StockMarket and StockCode,
     * looked up in the name table; otherwise the contract itself. Returns null while base info is
     * missing or names no stock.
     */
    public PbStockRecord getMappedStockForTrade() {
        PbStockRecord record = null;
        if(isMainContract()) {
            PbFutureBaseInfoRecord futureBaseInfoRecord = loadFutureBaseInfo();
            if(null != futureBaseInfoRecord && futureBaseInfoRecord.StockMarket > 0 && !TextUtils.isEmpty(futureBaseInfoRecord.StockCode)) {
                record = PbDataTools.getStockRecordFromNameTable(futureBaseInfoRecord.StockMarket, futureBaseInfoRecord.StockCode);
            }
        } else {
            record = getPbOptionRecord();
        }
        return  record;
    }

    public PbCodeInfo getCodeInfoForTrade(){
        return mHQCodeForTrade;
    }

    /**
     * Fills its own instance with copyData instead of keeping the caller's object, and recomputes
     * the trade code on every call, a null record included.
     */
    public void setOptionRecord(PbStockRecord record){
        if (record != null) {
            if(mPbOptionRecord == null){
                mPbOptionRecord = new PbStockRecord();
            }
            mPbOptionRecord.copyData(record);
        }else{
            mPbOptionRecord = null;
        }
        updateCodeInfoForTrade();
    }

    public PbStockRecord getPbOptionRecord(){
        return mPbOptionRecord;
    }

    /**
     * Same copy-or-clear rule as setOptionRecord, but the trade code is not touched.
     */
    public void setBiaoDiStockRecord(PbStockRecord record){
        if (record != null) {
            if (mPbBiaodiRecord == null) {
                mPbBiaodiRecord = new PbStockRecord();
            }
            mPbBiaodiRecord.copyData(record);
        }else{
            mPbBiaodiRecord = null;
        }
    }

    public PbStockRecord getBiaoDiStockRecord(){
        return mPbBiaodiRecord;
    }

    public void searchBiaoDi(){
        // Needs the contract's OptionRecord for the underlying's market and code; the underlying
        // record is created on first use and filled with group flag 0.
        if (mPbOptionRecord != null && mPbOptionRecord.OptionRecord != null){
            if (mPbBiaodiRecord == null){
                mPbBiaodiRecord = new PbStockRecord();
            }
            PbHQDataManager.getInstance().getHQData(mPbBiaodiRecord, mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode, 0);
        }
    }

    public void removeHandlerMessage(){
        if (delayHandler != null){
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    /**
     * 更新期权数据
     * @return true表示有更新
     */
    public boolean updateStockWhenPush(){
        // Reads into a fresh record so the held one changes only when data exists; the held
        // contract must be non-null, as its ids are read directly.
        PbStockRecord stockRecord = new PbStockRecord();
        boolean hasData = PbHQDataManager.getInstance().getHQData(stockRecord, getPbOptionRecord().MarketID, getPbOptionRecord().ContractID, getPbOptionRecord().GroupFlag);
        if(hasData){
            // The time-zone change is applied before storing, and setOptionRecord then refreshes
            // the trade code.
            PbContractDetailUtil.changeStockTimeZone(stockRecord);
            setOptionRecord(stockRecord);
            return true;
        }
        return false;
    }
    /**
     * 更新期权标的数据
     * @return true表示有更新
     */
    public boolean updateBiaoDiStockWhenPush(){
        PbStockRecord biaodiRecord = new PbStockRecord();
        // Needs both the held contract and its OptionRecord; otherwise returns false without a
        // lookup.
        if (getPbOptionRecord() != null && getPbOptionRecord().OptionRecord != null &&
                PbHQDataManager.getInstance().getHQData(biaodiRecord, getPbOptionRecord().OptionRecord.StockMarket, getPbOptionRecord().OptionRecord.StockCode, 0)){
            setBiaoDiStockRecord(biaodiRecord);
            return true;
        }
        return false;
    }

    /**
     * 刷新期权相关数据，包括期权标的等
     */
    public void updateStockDataWhenAllDataReturn(){
        // Unlike the push updates, copies straight into the held records and leaves the trade code
        // as is; needs a held contract, and a held underlying whenever underlying data is found.
        PbStockRecord record = new PbStockRecord();
        boolean hasData = PbHQDataManager.getInstance().getHQData(record, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, mPbOptionRecord.GroupFlag);
        if (hasData){
            mPbOptionRecord.copyData(record);
        }
        //标的行情
        PbStockRecord biaodiRecord = new PbStockRecord();
        if (mPbOptionRecord.OptionRecord != null){
            boolean hasBiaodiData = PbHQDataManager.getInstance().getHQData(biaodiRecord, mPbOptionRecord.OptionRecord.StockMarket, mPbOptionRecord.OptionRecord.StockCode, 0);
            if (hasBiaodiData){
                mPbBiaodiRecord.copyData(biaodiRecord);
            }
        }
    }

    private void updateCodeInfoForTrade(){
        // With a null option record either branch of getMappedStockForTrade yields null, so the
        // trade code is cleared.
        PbStockRecord mappedStock = getMappedStockForTrade();
        if(null != mappedStock) {
            mHQCodeForTrade = mappedStock.getCodeInfo();
        } else {
            mHQCodeForTrade = null;
            PbLog.d(TAG,"updateCodeInfo: clear hq code for trade");
        }
    }

    public void clearRequestCache() {
        // After this, isRequestFromThisFragment matches no response code until a new base-info
        // request is stored.
        viewRequestSparseArray.clear();
    }


    /**
     * 订阅当前合约、标的及列表中合约的行情
     */
    public void hqListSubscribe(ArrayList<PbCodeInfo> hqItems){
        // Subscribes the held contract, its underlying and every list entry in one non-incremental
        // request, with PBPAGE_ID_HQ_QH as owner and receiver instead of mOwner and mReceiver.
        PbJSONArray tmpQueryArray = new PbJSONArray();

        if(mPbOptionRecord != null && !TextUtils.isEmpty(mPbOptionRecord.ContractID)){
            PbJSONObject tmpEntityObject = new PbJSONObject();
            tmpEntityObject.put("2", PbSTD.IntToString(mPbOptionRecord.MarketID), false);
            tmpEntityObject.put("3", mPbOptionRecord.ContractID, false);
            tmpQueryArray.add(tmpEntityObject.getString());
        }

        if (mPbBiaodiRecord != null && !TextUtils.isEmpty(mPbBiaodiRecord.ContractID)) {
            PbJSONObject biaodiCodeObj = new PbJSONObject();
            biaodiCodeObj.put("2", PbSTD.IntToString(mPbBiaodiRecord.MarketID), false);
            biaodiCodeObj.put("3", mPbBiaodiRecord.ContractID, false);
            tmpQueryArray.add(biaodiCodeObj.getString());
        }

        // List entries follow the contract and underlying in the array, keeping list order.
        if(null != hqItems && hqItems.size() >0) {
            List<PbCodeInfo> subSet = new ArrayList<>();
            for (int i=0;i<hqItems.size();i++) {
                PbCodeInfo pbCodeInfo = hqItems.get(i);
                subSet.add(pbCodeInfo);
            }

            for (int i=0;i<subSet.size();i++) {
                PbCodeInfo pbCodeInfo = subSet.get(i);
                PbJSONObject tmpItemObject = new PbJSONObject();
                tmpItemObject.put("2", PbSTD.IntToString(pbCodeInfo.MarketID), false);
                tmpItemObject.put("3", pbCodeInfo.ContractID, false);
                tmpQueryArray.add(tmpItemObject.getString());
            }

        }
        PbJSONObject tmpRootJsonObject = new PbJSONObject();
        tmpRootJsonObject.put("1", tmpQueryArray.getString(), true);

        String param = tmpRootJsonObject.toJSONString();
        int reqNo = PbUIPageDef.PBPAGE_ID_HQ_QH;
        mReqHQPushList = PbHQController.getInstance().HQSubscribe(reqNo,reqNo,0, param);
        PbLog.d(TAG, "HQSubscribe List item size:" + (hqItems == null ? 0 : hqItems.size()));
        PbLog.d(TAG, "HQSubscribe List " + param);
    }

    /**
     * 订阅当前合约、标的及列表中[startIndex, endIndex)范围内合约的行情
     */
    public void hqListSubscribe(ArrayList<PbNameTableItem> hqItems, int startIndex, int endIndex){
        // Same payload as the other overload, but only list entries from startIndex up to
        // endIndex, exclusive, clipped to the list size.
        PbJSONArray tmpQueryArray = new PbJSONArray();

        if(mPbOptionRecord != null && !TextUtils.isEmpty(mPbOptionRecord.ContractID)){
            PbJSONObject tmpEntityObject = new PbJSONObject();
            tmpEntityObject.put("2", PbSTD.IntToString(mPbOptionRecord.MarketID), false);
            tmpEntityObject.put("3", mPbOptionRecord.ContractID, false);
            tmpQueryArray.add(tmpEntityObject.getString());
        }

        if (mPbBiaodiRecord != null && !TextUtils.isEmpty(mPbBiaodiRecord.ContractID)) {
            PbJSONObject biaodiCodeObj = new PbJSONObject();
            biaodiCodeObj.put("2", PbSTD.IntToString(mPbBiaodiRecord.MarketID), false);
            biaodiCodeObj.put("3", mPbBiaodiRecord.ContractID, false);
            tmpQueryArray.add(biaodiCodeObj.getString());
        }

        if(null != hqItems && hqItems.size() >0) {
            List<PbNameTableItem> subSet = new ArrayList<>();
            // Example: size 10, startIndex 8, endIndex 20 gives entries 8 and 9; a startIndex at
            // or past endIndex adds none, yet the contract and underlying are still subscribed.
            for (int i=startIndex;i < hqItems.size() && i < endIndex;i++) {
                PbNameTableItem stockRecord = hqItems.get(i);
                subSet.add(stockRecord);
            }

            for (int i=0;i<subSet.size();i++) {
                PbNameTableItem pbCodeInfo = subSet.get(i);
                PbJSONObject tmpItemObject = new PbJSONObject();
                tmpItemObject.put("2", PbSTD.IntToString(pbCodeInfo.MarketID), false);
                tmpItemObject.put("3", pbCodeInfo.ContractID, false);
                tmpQueryArray.add(tmpItemObject.getString());
            }
        }
        PbJSONObject tmpRootJsonObject = new PbJSONObject();
        tmpRootJsonObject.put("1", tmpQueryArray.getString(), true);

        String param = tmpRootJsonObject.toJSONString();
        int reqNo = PbUIPageDef.PBPAGE_ID_HQ_QH;
        mReqHQPushList = PbHQController.getInstance().HQSubscribe(reqNo,reqNo,0, param);
        PbLog.d(TAG, "HQSubscribe List item size:" + (hqItems == null ? 0 : hqItems.size()) + ",startIndex:" + startIndex + ",endIndex:" + endIndex);
        PbLog.d(TAG, "HQSubscribe List " + param);
    }

    /**
     * 生成订阅的字段列表 5,17,23
     */
    private String buildSubscribeFieldList() {
        // The field numbers go as strings, in this fixed order, to PbViewTools for formatting.
        ArrayList<String> fieldList = new ArrayList<>();
        fieldList.add(String.valueOf(5));
        fieldList.add(String.valueOf(17));
        fieldList.add(String.valueOf(23));

        return PbViewTools.getHQSubscribeFieldNoArray(fieldList);
    }

    public void clearData()
    {
        resetRecords();
    }

    private void resetRecords(){
        // Clearing the option record through setOptionRecord also clears the trade code.
        this.setOptionRecord(null);
        this.setBiaoDiStockRecord(null);
    }
}
