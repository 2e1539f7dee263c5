/*
 * Loads the untriggered line, TJD and ZSZY orders for the contract that mContract currently
 * returns, caches them and tells mDataUpdate whenever they change. onStockChange cancels both
 * polls, clears the caches and requests the ZSZY and then the TJD list. The ZSZY and TJD results
 * are dropped unless they succeeded, the view is not destroyed, and they match the current
 * contract by market and contract ID. From the TJD result, findFallbacks starts a repeating query
 * in stockFuture for fallback offset orders, and from the ZSZY result, findZSZYFlowStopLoss starts
 * one in zszyFuture for absolute stop loss flow orders. Each poll reply overwrites the stop price
 * of matching cached models in place, and onDestroyView cancels both polls and drops the listener.
 */
package com.galrero.fenrira.customui.render;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.fenrira.stockdetail.util.PbLineTradeUtil;
import com.galrero.fenrira.stockdetail.util.PbTJDDataInterface;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;
import com.galrero.uimanager.data.melvador.model.PbSimpleTempInfo;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 止盈止损、委托单线数据注入
 */
public class PbDataInjectorForTJD implements PbTJDDataInterface, PbOnStockChange {
    public PbLineTradeModel untriggerLine;

    /**
     * Repeat period in milliseconds for both polls; the constructor replaces this default with
     * getScheduleInterval once.
     */
    public int scheduleInterval = 5000;//毫秒单位
    /**
     * Delay before the first run of each poll.
     */
    public final int initialDelay = 1000;//毫秒单位
    /**
     * Replaced by the list from each accepted TJD result and null before the first one; fallback
     * replies edit its models in place.
     */
    public List<Object> untriggerTJD;//条件单
    /**
     * Replaced by the list from each accepted ZSZY result and null before the first one; flow
     * price replies edit its models in place.
     */
    public List<Object> untriggerZSZY;//止盈止损
    /**
     * Cleared at each line query and on each successful line result, then refilled only when that
     * result matches the current contract.
     */
    public ArrayList<PbLineTradeModel> untriggerLineList = new ArrayList<>();
    /**
     * The fallback orders' polling task; scheduleQueryTask cancels the previous one before
     * replacing it.
     */
    public ScheduledFuture stockFuture;
    /**
     * Kept apart from stockFuture so the ZSZY and fallback polls can run together;
     * stopCurrentStockTask cancels both.
     */
    public ScheduledFuture zszyFuture;//止盈止损流通股价轮询

    /**
     * Set by onDestroyView so that late TJD and ZSZY results are ignored; queryUnTriggerTJD and
     * queryUnTriggerZSZY clear it again, so a new query revives result handling.
     */
    private boolean viewDestroyed;

    /**
     * Source of the current contract, read afresh on every query and every result check, so a
     * reply is compared with the contract shown when it arrives.
     */
    public IPDetail mContract;

    /**
     * Notified after every accepted list or price change; onDestroyView nulls it, which is why
     * every call site checks it for null.
     */
    public TJDDataUpdate mDataUpdate;

    public PbDataInjectorForTJD(IPDetail contract, TJDDataUpdate update) {
        mContract = contract;
        mDataUpdate = update;
        scheduleInterval = getScheduleInterval();
    }

    /**
     * Empties the lists in place rather than nulling them, so any holder of the same list
     * reference also sees it empty.
     */
    private void clearCaches() {
        if (untriggerZSZY != null) {
            untriggerZSZY.clear();
        }
        if (untriggerTJD != null) {
            untriggerTJD.clear();
        }
    }

    //流通股价止损子条件 action==1
    private void runFallbackQuery(ArrayList<String> ids) {
        // Run by stockFuture on each tick with the id list captured when the poll was scheduled.
        querySimpleFallbackCache(ids, "1");
    }

    //流通股价止损单 action==2
    private void runZSZYQuery(ArrayList<String> ids) {
        querySimpleZSZYCache(ids, "2");
    }

    //查询流通股价止损子条件delta 的返回结果
    private void onFallbackCacheResult(ArrayList<String> ids, PbCodeInfo contract, boolean success, List<Object> list) {
        PbLog.e("PbLineTrade", " get simple fall back cache. id:" + ids + "  return. success:" + success);
        // Drops failed replies and replies for a contract other than the current one, for example
        // after onStockChange switched stocks while the request was out.
        if (!success || !isSameContract(contract)) {
            return;
        }
        updateFallbackOffset(list);
    }

    //查询流通股价止损返回的结果
    private void onZSZYCacheResult(ArrayList<String> ids, PbCodeInfo contract, boolean success, List<Object> list) {
        PbLog.e("PbLineTrade", " get simple zszy cache. id:" + ids + "  return. success:" + success);
        // Same guard as the fallback result: a failed reply or one for another contract changes
        // nothing.
        if (!success || !isSameContract(contract)) {
            return;
        }
        updateFlowPrice(list);
    }

    private void onUntriggeredLineResult(PbCodeInfo queryStock, boolean success, ArrayList<PbLineTradeModel> list) {
        PbLog.e("PbLineTrade", " get untriggered line return." +
                " success:" + success + " mode:" + (untriggerLine == null ? "null" : untriggerLine.toString()));
        //查询未触发委托订单
        if (!success) {
            return;
        }
        // Cleared on any successful reply before the contract check, so a reply for an old
        // contract still empties the list, but without a notification.
        untriggerLineList.clear();
        if (!isSameContract(queryStock)) {
            return;
        }

        untriggerLineList.addAll(list);
        PbLog.e("PbLineTrade", "get untriggered line success. set new line model.");

        if (mDataUpdate != null) {
            mDataUpdate.onTJDDataGet();
        }
    }

    private void onUntriggeredTJDResult(PbCodeInfo queryStock, boolean success, List<Object> list) {
        PbLog.e("PbLineTrade", " get untriggered tjd return. success:" + success);
        //查询未触发条件单
        if (!success || viewDestroyed) {
            return;
        }
        if (!isSameContract(queryStock)) {
            return;
        }

        // Keeps the returned list itself; updateFallbackOffset later edits the models inside it.
        untriggerTJD = list;
        // Starts polling flow prices for the fallback orders found, beside any running ZSZY poll.
        findFallbacks(untriggerTJD);

        // The listener hears once for the new list here, and again on every matching price update.
        if (mDataUpdate != null)
            mDataUpdate.onTJDDataGet();
    }

    private void onUntriggeredZSZYResult(PbCodeInfo queryStock, boolean success, List<Object> list) {
        PbLog.e("PbLineTrade", " get untrigger zszy return. success:" + success);
        //查询未触发止损止盈单
        if (!success || viewDestroyed) {
            return;
        }
        if (!isSameContract(queryStock)) {
            return;
        }

        untriggerZSZY = list;
        // Starts the ZSZY flow-price poll, beside any running fallback poll.
        findZSZYFlowStopLoss(untriggerZSZY);

        if (mDataUpdate != null)
            mDataUpdate.onTJDDataGet();
    }

    //根据所有条件单的最后触发任务，遍历拿到流通股价。
    public void findFallbacks(List<Object> zszyModels) {
        // Collects ids of models that are both isFallback and isOffset; a null or empty list, or
        // no match, schedules nothing and leaves any running stockFuture in place.
        ArrayList<String> flowIds = new ArrayList<>();
        if (zszyModels != null && zszyModels.size() > 0) {
            for (Object object : zszyModels) {
                if (!(object instanceof PbConditionTradeModel)) {
                    continue;
                }
                PbConditionTradeModel zszyModel = (PbConditionTradeModel) object;
                if (zszyModel.isFallback() && zszyModel.isOffset()) {
                    PbLog.e("PbLineTrade", " zszy " + zszyModel.id + " is absolute stop loss flow.");
                    flowIds.add(zszyModel.id);
                }
            }
        }
        PbLog.e("PbLineTrade", " find flow stop loss size:" + flowIds.size());
        // scheduleQueryTask cancels the previous stockFuture, so a new TJD result replaces the
        // poll rather than adding a second one.
        if (flowIds.size() > 0) {
            Runnable runnable = getFallbackScheduleTask(flowIds);
            scheduleQueryTask(runnable);
        }
    }

    /**
     * 根据止损止盈单列表获取流通股价id列表
     *
     * @param zszyModels 所有的止损止盈触发任务
     */
    public void findZSZYFlowStopLoss(List<Object> zszyModels) {

        // Only isAbsoluteStopLossFlow models are polled; if none are found, any existing
        // zszyFuture keeps running.
        ArrayList<String> flowIds = new ArrayList<>();
        if (zszyModels != null && zszyModels.size() > 0) {
            for (Object object : zszyModels) {
                if (!(object instanceof PbConditionTradeModel)) {
                    continue;
                }
                PbConditionTradeModel zszyModel = (PbConditionTradeModel) object;
                if (zszyModel.isAbsoluteStopLossFlow()) {
                    PbLog.e("PbLineTrade", " zszy " + zszyModel.id + " is absolute stop loss flow.");
                    flowIds.add(zszyModel.id);
                }
            }
        }

        PbLog.e("PbLineTrade", " find flow stop loss size:" + flowIds.size());
        if (flowIds.size() > 0) {
            Runnable runnable = getZSZYScheduleTask(flowIds);
            // Cancels the previous ZSZY poll before storing the new future, as scheduleQueryTask
            // does for stockFuture.
            PbPublicExecutorServices.cancelFutureTask(zszyFuture);
            zszyFuture = PbPublicExecutorServices.scheduleTimerTask(runnable, initialDelay, scheduleInterval);
        }
    }

    public Runnable getFallbackScheduleTask(final ArrayList<String> ids) {
        // The lambda captures ids, so every tick queries the same id set until the poll is
        // scheduled again.
        return () -> runFallbackQuery(ids);
    }

    public int getScheduleInterval() {
        // The config value is in seconds, and anything below 1 falls back to 5; for example 0
        // gives 5000 ms and 3 gives 3000 ms.
        int interval = PbHQConfigJson.getInstance().getFlowPriceRequestIntervals();
        if (interval < 1) {
            interval = 5;
        }
        return interval * 1000;
    }

    @Override
    public PbLineTradeModel getUntriggerLine() {
        return untriggerLine;
    }

    public ArrayList<PbLineTradeModel> getUntriggerLineList() {
        // Returns the live list, which queryUnTriggerLine and its result clear and refill.
        return untriggerLineList;
    }

    @Override
    public List<Object> getUntriggerTJD() {
        return untriggerTJD;
    }

    @Override
    public List<Object> getUntriggerZSZY() {
        return untriggerZSZY;
    }

    public Runnable getZSZYScheduleTask(final ArrayList<String> ids) {
        return () -> runZSZYQuery(ids);
    }

    public boolean isSameContract(PbCodeInfo info) {
        // Any null code info or null ContractID counts as a mismatch. MarketID must be equal and
        // ContractID is compared ignoring case, so "ab1" and "AB1" on the same market are the same
        // contract.
        PbCodeInfo codeInfo = mContract.getCodeInfo();
        if (codeInfo == null || info == null || codeInfo.ContractID == null
                || info.ContractID == null) {
            return false;
        }
        if (codeInfo.MarketID == info.MarketID
                && codeInfo.ContractID.equalsIgnoreCase(info.ContractID)) {
            return true;
        }

        return false;
    }

    public void onDestroyView() {
        // Sets the flag first, then cancels both polls and drops the listener; the cached lists
        // are left as they are.
        viewDestroyed = true;
        stopCurrentStockTask();
        mDataUpdate = null;
    }

    @Override
    public void onStockChange() {
        PbLog.e("PbLineTrade", " on stock change");
        // Cancels the old contract's polls before clearing its caches and querying for the new
        // contract.
        stopCurrentStockTask();
        clearCaches();
        // Line trades are not requeried here, so queryUnTriggerLine must be called on its own
        // after a stock change.
        queryUnTriggerZSZY();
        queryUnTriggerTJD();
    }

    public void querySimpleFallbackCache(final ArrayList<String> ids, final String action) {
        // An empty id list does nothing. The login check runs on every tick, so while logged out
        // the timer keeps firing but sends no request.
        if (ids.size() == 0) {
            return;
        }

        PbCodeInfo codeInfo = mContract.getCodeInfo();
        if (codeInfo == null) {
            return;
        }
        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }

        // Snapshot of the contract at request time, passed to the result handler for its
        // isSameContract check.
        final PbCodeInfo contract = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        StringBuilder builder = new StringBuilder();
        // Joins the non-empty ids with commas; for example [a, "", b] gives "a,b".
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            if (!TextUtils.isEmpty(id)) {
                //过滤空的id
                builder.append(id);
                //最后一个id不加,
                if (i != ids.size() - 1) {
                    builder.append(",");
                }
            }
        }
        String idsStr = builder.toString();
        // If every id is empty, the string is empty and no request is sent.
        if (TextUtils.isEmpty(idsStr)) {
            return;
        }

        PbLineTradeUtil.getSimpleCache(contract, idsStr,
                (boolean success, List<Object> list) -> onFallbackCacheResult(ids, contract, success, list), action);
    }

    //请求股价信息
    public void querySimpleZSZYCache(final ArrayList<String> ids, final String action) {
        // Same steps as querySimpleFallbackCache, but the reply goes to onZSZYCacheResult.
        if (ids.size() == 0) {
            return;
        }

        PbCodeInfo codeInfo = mContract.getCodeInfo();
        if (codeInfo == null) {
            return;
        }
        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }

        final PbCodeInfo contract = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            if (!TextUtils.isEmpty(id)) {
                //过滤空的id
                builder.append(id);
                //最后一个id不加,
                if (i != ids.size() - 1) {
                    builder.append(",");
                }
            }
        }
        String idsStr = builder.toString();
        if (TextUtils.isEmpty(idsStr)) {
            return;
        }
        PbLineTradeUtil.getSimpleCache(contract, idsStr,
                (boolean success, List<Object> list) -> onZSZYCacheResult(ids, contract, success, list), action);
    }


    public void queryUnTriggerLine() {
        PbCodeInfo codeInfo = mContract.getCodeInfo();
        if (codeInfo == null) {
            return;
        }

        PbLog.e("PbLineTrade", " request untriggered line trade");
        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }
        if (untriggerLineList == null) {
            untriggerLineList = new ArrayList<>();
        }
        // Cleared before the SP check, so for an SP contract the list stays empty and no request
        // or notification follows.
        untriggerLineList.clear();

        final PbCodeInfo queryStock = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        if (PbTradeUtils.isSPCode(queryStock)) {
            //SP合约不查询
            return;
        }
        PbLineTradeUtil.getUntriggerLineTrades(
                queryStock, (boolean success, ArrayList<PbLineTradeModel> list) -> onUntriggeredLineResult(queryStock, success, list));
    }

    //请求未触发条件单列表
    public void queryUnTriggerTJD() {
        PbCodeInfo codeInfo = mContract.getCodeInfo();
        if (codeInfo == null) {
            return;
        }

        PbLog.e("PbLineTrade", " request untrigger tjd");
        // Any TJD query turns result handling back on after onDestroyView, even if it then returns
        // early because of the login or SP check.
        viewDestroyed = false;
        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }
        final PbCodeInfo queryStock = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        if (PbTradeUtils.isSPCode(queryStock)) {
            //SP合约不查询
            return;
        }
        PbLineTradeUtil.getUntriggerTJD(queryStock,
                (boolean success, List<Object> list) -> onUntriggeredTJDResult(queryStock, success, list));
    }

    //请求未触发止损止盈列表
    public void queryUnTriggerZSZY() {
        PbCodeInfo codeInfo = mContract.getCodeInfo();
        if (codeInfo == null) {
            return;
        }

        PbLog.e("PbLineTrade", " request untrigger ZSZY." + codeInfo.ContractID);
        // Re-enables result handling in the same way as queryUnTriggerTJD.
        viewDestroyed = false;

        if (!PbTradeUtils.isInLoginState(codeInfo)) {
            return;
        }
        final PbCodeInfo queryStock = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        if (PbTradeUtils.isSPCode(queryStock)) {
            //SP合约不查询
            return;
        }
        PbLineTradeUtil.getUntriggerZSZYLine(queryStock,
                (boolean success, List<Object> list) -> onUntriggeredZSZYResult(queryStock, success, list));

    }

    /**
     * stockFuture holds only the latest poll. With a config interval of 5, the first run comes
     * after 1000 ms and then one every 5000 ms.
     */
    public void scheduleQueryTask(Runnable runnable) {
        PbPublicExecutorServices.cancelFutureTask(stockFuture);
        stockFuture = PbPublicExecutorServices.scheduleTimerTask(runnable, initialDelay, scheduleInterval);
        PbLog.e("PbLineTrade", " start schedule task. interval: " + scheduleInterval);
    }

    public void stopCurrentStockTask() {
        // zszyFuture is cancelled unconditionally and stockFuture only when set; both end up null,
        // so a later schedule starts fresh.
        PbPublicExecutorServices.cancelFutureTask(zszyFuture);
        zszyFuture = null;
        if (stockFuture != null) {
            PbPublicExecutorServices.cancelFutureTask(stockFuture);
            PbLog.e("PbLineTrade", " cancel stock future task");
            stockFuture = null;
        }
    }


    /**
     * 更新流通股价条件
     */
    public void updateFallbackOffset(List<Object> list) {
        // Each reply entry is matched by id against every cached TJD model. A match that
        // isFallback gets retrace.stopPrice set to CurrStopLossPrice, and the listener fires once
        // per match, so three matching entries notify three times.
        if (list == null || list.size() == 0) {
            return;
        }
        for (Object o : list) {
            if (o == null || !(o instanceof PbSimpleTempInfo)) {
                continue;
            }
            PbSimpleTempInfo simpleTempInfo = (PbSimpleTempInfo) o;
            if (untriggerTJD == null || untriggerTJD.size() <= 0) {
                //所有的条件单都清空了
                continue;
            }
            for (Object object : untriggerTJD) {
                if (!(object instanceof PbConditionTradeModel)) {
                    continue;
                }
                PbConditionTradeModel zszyModel = (PbConditionTradeModel) object;
                //找到回调的条件单id并更新，只有流通股价条件才能更新止损价
                if (zszyModel.id.equals(simpleTempInfo.id) && zszyModel.isFallback()) {
                    zszyModel.retrace.stopPrice = simpleTempInfo.CurrStopLossPrice;
                    PbLog.e("PbLineTrade", " update fall back " + zszyModel.id +
                            " stop loss price to: " + zszyModel.retrace.stopPrice);

                    if (mDataUpdate != null) {
                        mDataUpdate.onTJDDataGet();
                    }
                }
            }
        }
    }

    /**
     * 更新流通股价止损数据
     */
    public void updateFlowPrice(List<Object> list) {
        // Same matching as updateFallbackOffset, but against untriggerZSZY, only for
        // isAbsoluteStopLossFlow models, and writing positionStop.StopLossPrice; for example, an
        // entry with id 7 and CurrStopLossPrice 10.5 sets that model's StopLossPrice to 10.5.
        if (list == null || list.size() == 0) {
            return;
        }
        for (Object o : list) {
            if (o == null || !(o instanceof PbSimpleTempInfo)) {
                continue;
            }
            PbSimpleTempInfo simpleTempInfo = (PbSimpleTempInfo) o;
            if (untriggerZSZY == null || untriggerZSZY.size() <= 0) {
                //所有的止损止盈单都清空了
                continue;
            }
            for (Object object : untriggerZSZY) {
                if (!(object instanceof PbConditionTradeModel)) {
                    continue;
                }
                PbConditionTradeModel zszyModel = (PbConditionTradeModel) object;
                //找到回调的止损止盈单id并更新，只有流通股价止损才能更新止损价
                if (zszyModel.id.equals(simpleTempInfo.id) && zszyModel.isAbsoluteStopLossFlow()) {
                    float oldPrice = zszyModel.positionStop.StopLossPrice;
                    zszyModel.positionStop.StopLossPrice = simpleTempInfo.CurrStopLossPrice;
                    PbLog.e("PbLineTrade", " update stop loss " + zszyModel.id + "  price from:" + oldPrice +
                            " to: " + zszyModel.positionStop.StopLossPrice);

                    if (mDataUpdate != null) {
                        mDataUpdate.onTJDDataGet();
                    }
                }
            }
        }

    }

    /**
     * Callback fired after each accepted order list and each stop price update; it carries no
     * data, so the receiver reads the getters.
     */
    public interface TJDDataUpdate {
        public void onTJDDataGet();
    }
}
