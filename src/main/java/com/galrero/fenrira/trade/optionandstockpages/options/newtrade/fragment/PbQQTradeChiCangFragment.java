/*
 * Shows the option positions tab: a header grid with funds and floating gain, above a sortable
 * list of held contracts. Position rows are rebuilt on the single-thread workerExecutor through
 * OptionDataManager, sorted by the view holder's comparator, stored in the shared positionData
 * field and then handed to the list adapter on the main thread. Floating gain is computed on the
 * same executor from that field. Server replies, trade and quote pushes, resume, reveal and cloud
 * ZSZY returns all lead to loadPositionData, refreshFloatingGain or updateMoneyInfo, and
 * scheduleRefresh merges bursts of these into one refresh. The selected row is kept as a key
 * string on the list adapter and cleared once the current option or held positions no longer match
 * it.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeBaseFragment;

public class PbQQTradeChiCangFragment extends PbQQTradeBaseFragment<OptionPositionViewHolder> implements
        AdapterView.OnItemClickListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {

    /**
     * Receives funds, floating gain and the gold-view flag; it is recreated in initData and
     * onThemeChanged.
     */
    public OptionPostionHeaderAdapter headerAdapter;
    /**
     * Written on the worker executor by fetchPositionData and read by calcFloatingGainAsync,
     * detailZSZYWithHoldData and requestPositionPushData; null until a load succeeds, and set back
     * to null by a failed load.
     */
    public JSONArray positionData;  // 存储持仓数据
    /**
     * Passed to refreshPositionData on each load; taken from the view holder when it is created
     * and replaced on every sort change.
     */
    public Comparator comparator;   // 比较器
    /**
     * Set by selfUpdate and matched against functionNO in onDataAllReturn; -1 once its reply has
     * been handled.
     */
    public int moneyRequestId;
    /**
     * Set by selfUpdate; -1 once the hold reply has been handled, which lets the money branch know
     * whether to close the progress.
     */
    public int holdRequestId;
    public OptionPositionViewHolder viewHolder;
    public OptionPositionAdapter positionAdapter;
    /**
     * One thread, so a load and a floating-gain calculation queued after it run in that order, and
     * the calculation reads the positionData that load produced.
     */
    public ExecutorService workerExecutor = Executors.newSingleThreadExecutor();

    /**
     * 创建视图持有者
     * 负责创建并初始化视图持有者对象，并监听排序比较器的变更
     *
     * @return 返回初始化后的OptionPositionViewHolder对象
     */
    @Override
    public OptionPositionViewHolder getViewHolder() {
        // The initial comparator comes from the new holder, so the first load uses its default
        // sort.
        viewHolder = new OptionPositionViewHolder(getContext());
        comparator = viewHolder.getComparator();
        viewHolder.setComparatorChangedListener(comparatorNew -> onComparatorChanged(comparatorNew));
        return viewHolder;
    }

    /**
     * 比较器变更时的回调方法
     *
     * @param comparator   指定的比较器
     */
    private void onComparatorChanged(Object comparator) {
        this.comparator = (Comparator) comparator;
        // false re-sorts and resets the list rows only; the selection, quote subscription and ZSZY
        // request are left alone.
        loadPositionData(false);
    }

    @Override
    public void onOtherMessage(int what, Bundle param) {
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return mViewHolder.getContentList();
    }


    @Override
    public void initData() {
        super.initData();
        // Both adapters must exist before setGoldViewShow, which calls into each of them.
        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), mViewHolder.getHeaderGridView());
        mViewHolder.setAdapter(headerAdapter);
        positionAdapter = new OptionPositionAdapter(getActivity(), getBaseHandler(), mViewHolder.getContentList());
        mViewHolder.setAdapter(positionAdapter);
        setGoldViewShow(null);
        mViewHolder.getHeaderGridView().setVisibility(mPbOverScrollViewHelper.isExpanded() ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求持仓合约的行情推送数据
     */
    private void requestPositionPushData() {
        OptionDataManager.getInstance().requestPositionHQPushData(true, positionData);
    }

    @Override
    public void onOriginalMsg(Message msg) {
        Bundle data = msg.getData();
        // functionNO travels in the message bundle, apart from msg.what.
        int functionNo = data.getInt("functionNO");
        switch (msg.what) {
            case 5001: {
                if (functionNo == PbSTD.StringToInt("1005")) {
                    if (msg.arg1 == 2) {
                        // For function 1005 with arg1 of 2, onMelvaDorReturned is posted through
                        // PbOptionRequestUtils with a 500 ms interval under task id 12340.
                        PbOptionRequestUtils.postTaskAtInterval(12340, () -> onMelvaDorReturned(), 500, false);
                    }
                }
            }
            break;
            case 64091:
                // msg.obj may be null, in which case setGoldViewShow falls back to the configured
                // choice.
                Boolean goldVisible = (Boolean) msg.obj;
                setGoldViewShow(goldVisible);
                break;
            default:
                break;
        }
    }

    /**
     * 在点击项时的回调函数。
     *
     * @param parent   事件发生的父视图。
     * @param view     点击的视图。
     * @param position 点击的项的位置。
     * @param id       点击的项的ID。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 异步获取当前选择的Option代码信息
        Observable.create((ObservableOnSubscribe<PbCodeInfo>) emitter -> emitItemCodeInfo(parent, position, emitter))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(currentOption -> switchToOrderPage(currentOption));// 切换至委托下单页签
    }

    /**
     * Runs on the single scheduler. A null row completes without emitting, so no page switch
     * happens. Otherwise field 63 becomes the contract id and the HQ market is converted from
     * field 54 together with that id; the code info is stored as the global current option before
     * it is emitted to switchToOrderPage on the main thread.
     */
    public static void emitItemCodeInfo(AdapterView<?> parent, int position, ObservableEmitter<PbCodeInfo> emitter) throws Exception {
        Object obj = parent.getItemAtPosition(position);
        if (obj == null) {
            emitter.onComplete();
            return;
        }
        JSONObject item = (JSONObject) obj;

        String instrumentId = item.getAsString("63");
        int marketId = PbTradeData.GetHQMarketFromTradeMarket(item.getAsString("54"), instrumentId);

        // The converted market id is narrowed to short to fit PbCodeInfo.MarketID.
        short nMarket = (short) marketId;
        String szMarket = instrumentId;

        // 创建一个新的PbCodeInfo对象，并设置其市场ID和合约ID，然后将其设置为当前选项
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = nMarket;
        codeInfo.ContractID = szMarket;
        // Set on the background thread before onNext, so the global option is already updated when
        // the order page is checked on the main thread.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        // 发送事件到观察者
        emitter.onNext(codeInfo);
        // 完成事件发送
        emitter.onComplete();
    }

    /**
     * 切换到报单页面。
     */
    private void switchToOrderPage(PbCodeInfo currentOption) throws Exception {
                ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        // Header grid visibility follows the collapse and expand callbacks, as in initData and
        // refreshPage.
        mViewHolder.getHeaderGridView().setVisibility(View.GONE);
    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        mViewHolder.getHeaderGridView().setVisibility(View.VISIBLE);
    }

    private void refreshPositionList() {
        // Posted to the top handler after detailZSZYWithHoldData refills mZSZYMap, so the rows are
        // redrawn afterwards.
        positionAdapter.notifyDataSetInvalidated();
        PbLog.d("==>refresh list");
    }

    /**
     * Rebuilds the current trade data's mZSZYMap from positionData and returns the total ZSZY
     * entry count. Positions with no entries get no key. With positionData null it returns 0 and
     * leaves the map as it was. For example, two positions with 2 and 1 entries give 3 and two map
     * keys.
     */
    public int detailZSZYWithHoldData() {
        if (positionData == null) {
            return 0;
        }
        HashMap<String, ArrayList<JSONObject>> refMap = PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap;
        // A missing map is created on the trade data and read back, so refMap and the stored map
        // are the same object.
        if (refMap == null) {
            PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap = new HashMap<String, ArrayList<JSONObject>>();
            refMap = PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap;
        } else {
            //清空已有数据：
            refMap.clear();
        }
        int itemCount = positionData.size();
        int orderCount = 0;
        for (int row = 0; row < itemCount; row++) {
            JSONObject itemJSON = (JSONObject) positionData.get(row);

            // getOptionPositionZSZY is called once per position row, with the top handler passed
            // to PbYunJYManager.getInstance.
            ArrayList<JSONObject> tempList = PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler()).getOptionPositionZSZY(itemJSON);
            if (tempList != null && tempList.size() > 0) {
                orderCount += tempList.size();
                String szKeyKC = PbOptionTradeUtils.getOptionMapKey(itemJSON);
                // Rows that share a key overwrite each other, the later row winning, while
                // orderCount still counts the entries of both.
                refMap.put(szKeyKC, tempList);
            }
        }
        return orderCount;

    }

    private void onMelvaDorReturned() {

        PbLog.d("==>cloud trade request return");

        // detailZSZYWithHoldData is invoked inside this log call, so the map rebuild depends on
        // this line and not only the logging does.
        PbLog.d("==>zszy num=" + detailZSZYWithHoldData());
        // The redraw is posted to the top handler, not run inline.
        PbOptionTradeUtils.getTopHandler().post(() -> PbQQTradeChiCangFragment.this.refreshPositionList());
    }

    @Override
    public void onDataCurStatus(int dataType, int functionNO, int flags, long lUpdate, int reqID, JSONObject result) {
        // A negative request id on a status update closes the progress indicator.
        if (reqID < 0) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataAllReturn(int dataType, int functionNO, int flags, long lUpdate, int reqID, JSONObject result) {
        // The money reply resets its id and closes the progress only if the hold reply has already
        // come back (holdRequestId is -1).
        if (functionNO == moneyRequestId) {
            updateMoneyInfo();
            moneyRequestId = -1;
            if (-1 == holdRequestId) {
                dissmissProgress();
            }
            return;
        }

        if (functionNO == holdRequestId) {
            // 异步获取持仓数据
            loadPositionData(true);
            // Once floating gain is computed, requestPositionPushData is handed to runOnWorker and
            // reads the positionData left by this load.
            refreshFloatingGain(this::requestPositionPushData);
            holdRequestId = - 1;
        }
        // Also reached when functionNO matches neither id, so the progress closes if both have
        // already been reset.
        if (-1 == holdRequestId && -1 == moneyRequestId) {
            dissmissProgress();
        }

    }

    @Override
    public void onDataPush(int dataType, int functionNO, int flags, long lUpdate, int reqID, JSONObject result) {
        if (dataType == 90000) {
            //行情刷新
            loadPositionData(false);
            // Quote pushes re-sort and recompute gain without the selection check, resubscribe or
            // ZSZY request that a full load does.
            refreshFloatingGain(null);

            predictWtStatusChangedWithHQPush();
        } else if (dataType == 90002) {
            //交易推送刷新持仓数据
            boolean isRefresh = false;
            // The second argument is the request number; the push's function number comes third.
            switch (flags) {
                case 56004:
                    if (result != null) {
                        String pbuftype = result.getAsString("223");
                        // Function 56004 triggers a refresh only when field 223 parses to 5; a
                        // null result or any other value is ignored.
                        if (5 == PbSTD.StringToInt(pbuftype)) {
                            isRefresh = true;
                        }
                    }
                    break;
                case 56005:
                case 56006:
                case 56019:
                case 56014:
                    isRefresh = true;
                    break;
                case 6012:
                    // 6012 updates the funds at once and schedules no position refresh.
                    updateMoneyInfo();
                    break;
                case 6016:
                case 6020:
                    isRefresh = true;
                    break;
                default:
                    break;
            }
            if (isRefresh) {
                // Refreshes go through scheduleRefresh, so a burst of trade pushes produces one
                // refresh.
                scheduleRefresh();
            }
        } else if (dataType == 90007) {
            PbLog.d("==>cloud trade push" + result);
            // 90007 only re-requests ZSZY; the list is redrawn later through the 5001 reply path.
            mRequestUtils.requestZSZY();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scroll settings are applied only while this tab is the visible one.
        if (getUserVisibleHint()) {
            setSupportScroll(false);
            setOverScrollMode(this, getOverScrollListView());
        }

        if (getBaseHandler() != null) {
            // Zero delay defers refreshPage until onResume has returned; without a base handler a
            // new PbHandler is used, and both callbacks do the same refresh.
            getBaseHandler().postDelayed(() -> PbQQTradeChiCangFragment.this.onResumeDelayed(), 0);
        } else {
            new PbHandler().postDelayed(() -> PbQQTradeChiCangFragment.this.onResumeFallback(), 0);
        }

        mRequestUtils.requestZSZY();
    }

    private void onResumeDelayed() {
        refreshPage();
    }

    private void onResumeFallback() {
        refreshPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (positionAdapter != null) {
                // The adapter's scrollFlag is reset each time the tab is shown again.
                positionAdapter.scrollFlag = false;
            }
            refreshPage();

            clearRecordSelection();

            int moneyHideConfig = PbGlobalData.getInstance().getOptionInfoConfig();
            // With the config at -1 this block is skipped, and the final call below shows the
            // panel.
            if (moneyHideConfig != -1) {
                //判断是否界面上进行了资金信息切换
                int manualShow = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_option_money_show", -1);
                //交易中没有指定则使用配置文件中的信息
                if (manualShow != -1) {
                    setGoldViewShow(manualShow == 1);
                } else {
                    //返回 1： 展示资金相关， 返回0： 隐藏资金相关。
                    setGoldViewShow(moneyHideConfig == 1);

                }
            }
            // Always applied last; it recomputes the same choice as the calls above, so their
            // result stays in effect.
            setGoldViewShow(null);
        }
    }

    /**
     * Resets the header visibility, points PbJYDataManager at this page's base handler, drops a
     * selection whose contract is no longer current, then schedules the merged refresh and calls
     * wtSynFlashAtDelay.
     */
    public final void refreshPage() {
        // 根据展开状态设置headerGridView的可见性
        mViewHolder.getHeaderGridView().setVisibility(mPbOverScrollViewHelper.isExpanded() ? View.VISIBLE : View.GONE);
        PbJYDataManager.getInstance().setHandler(getBaseHandler());
        // 选中状态判断
        checkIfCurrentSelectOptionChanged();
        // 轮询刷新
        scheduleRefresh();

        mRequestUtils.wtSynFlashAtDelay();

    }

    public final void scheduleRefresh() {
        // 合并刷新任务，400ms内只刷新一次
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                new PbFrequencyControlUtils.MyTask(8, () -> refreshHoldings(),
                        400), this);
    }

    /**
     * 清除记录表格的选中项
     * 当记录表格的最后选中项代码不为null，且全局数据中的"从可撤表格选中"标识为true时，
     * 重置该标识，并清除最后选中项代码。
     */
    public final void clearRecordSelection() {
        if(positionAdapter != null && positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD != null) {
            if (PbGlobalData.getInstance().getSelectRecordFormKC()) {
                PbGlobalData.getInstance().setSelectRecordFormKC(false);
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshHoldings() {
        // 异步获取持仓数据
        loadPositionData(true);
        refreshFloatingGain(null);

        updateMoneyInfo();
        PbLog.d("刷新持仓....");
    }


    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();

        // A selection made from the list view always clears the highlighted row; otherwise it is
        // cleared only when the new current option is not part of the stored key.
        if (PbGlobalData.getInstance().getSelectRecordFormLisyView()) {
            if ((positionAdapter != null && positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD != null)) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }
        } else {
            checkIfCurrentSelectOptionChanged();
        }
    }

    @Override
    public void requestHqPush() {
        if (mRequestUtils != null) {
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            String increQueryFlag = "2";
            // With no current user, "2" is sent as the incremental query flag.
            if (user != null) {
                increQueryFlag = user.getIncreQueryFlag();
            }
            mRequestUtils.hqSubscribe(getCurrentOptionCodeInfo(), getPreOptionData(), getNextOptionData(), getCurrentStockdata(), increQueryFlag, PbUIManager.getInstance().getTopPageId());
        }
    }

    /**
     * 主动刷新持仓的方法
     */
    public void selfUpdate() {
        // Both requests go out only while the trade connection check passes; their ids are matched
        // in onDataAllReturn.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        moneyRequestId = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        holdRequestId = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }


    /**
     * 设置是否显示资金信息
     * 本方法根据配置和传入参数决定是否显示资金信息，并更新数据显示适配器的状态。
     *
     * @param show 是否显示资金信息，可以为 true、false 或 null。
     *             如果为 null，则根据配置中的 "OptionInfoConfig" 来决定是否显示。
     */
    public void setGoldViewShow(Boolean show) {
        // For null: when the option config is not -1, the saved manual choice decides, and a
        // missing preference falls back to the config value. Otherwise the panel is shown.
        if (show == null) {
            // 根据配置来判断是否显示
            int moneyHideConfig = PbGlobalData.getInstance().getOptionInfoConfig();
            if (moneyHideConfig != -1) {
                // 通过保存的配置查找是否保存手动配置信息
                int manualShow = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_option_money_show", -1);
                // For example, config 0 with saved preference 1 shows the panel, config 1 with no
                // saved preference (-1) shows it, and config 1 with preference 0 hides it.
                setGoldViewShow(manualShow != -1 ? manualShow == 1 : moneyHideConfig == 1);
                return;
            }
            setGoldViewShow(true);
        } else {
            // 为false时隐藏
            headerAdapter.setGlodContentShow(show);
            // Both adapters receive the same flag, so the header and the rows switch together.
            positionAdapter.setGlodContentShow(show);
        }
    }

    private void updateFloatingGain(String[] floatingGainAndTotalMoney) throws Exception {
        // Index 0 is the floating gain and index 1 the total money, in the order calFloatingGain
        // returns them.
        headerAdapter.setFloatingGainAndTotalMoney(floatingGainAndTotalMoney[0], floatingGainAndTotalMoney[1]);
    }

    private void runOnWorker(Runnable runnable) throws Exception {
        // 在worker线程上处理数据
        if (runnable == null) {
            return;
        }
        workerThread.execute(runnable);
    }

    /**
     * 过滤掉不符合条件的合约。
     * 如果设置过滤，则移除字段"135"为"0"的合约。
     *
     * @param contract 需要过滤的合约列表。
     * @return 过滤后的合约列表。
     */
    public final JSONArray filterContracts(JSONArray contract) {
        // Null or empty input is returned as is; otherwise the list is edited in place and the
        // same instance is returned.
        if (contract == null || contract.size() == 0) return contract;

        // Filtering is on unless the preference has been saved as false.
        boolean isfilter = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Filter", true);

        if (!isfilter) return contract;

        // Walking backwards keeps the indexes of unvisited items valid after each remove.
        for (int i = contract.size() - 1; i >= 0; i--) {
            JSONObject contractJson = (JSONObject) contract.get(i);
            if (TextUtils.equals(contractJson.getAsString("135"), "0")) {
                contract.remove(i);
            }
        }

        return contract;
    }

    /**
     * 判断当前选择的期权是否已持有
     * <p>
     * 该方法通过检索持仓数据来判断当前选择的期权合约是否存在于已持有的期权列表中
     *
     * @return 返回一个布尔值，表示当前选择的期权是否已持有
     */
    public final boolean isCurrentOptionHeld() {
        // Builds a key from each position not marked "0" in field 135 (HQ contract code, then
        // field 112, then field 125) and compares it with the adapter's selected key; for example,
        // code "C" with 112 "0" and 125 "1" gives "C01".
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return false;
        }

        // 获取持仓数据的JSON对象
        JSONObject resultJson = tradeData.getHoldStock_Original();
        JSONArray jsonArray = (JSONArray) resultJson.get("data");

        if (jsonArray == null) {
            return false;
        }

        String ContractId = null;

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = (JSONObject) jsonArray.get(i);
            if (!TextUtils.equals(obj.getAsString("135"), "0")) {//过滤持仓数据
                String mkId = obj.getAsString("54");
                String sourceCode = obj.getAsString("63");
                StringBuffer ContarctCodeSB = new StringBuffer();
                short hqMkId = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mkId, sourceCode, ContarctCodeSB, null);
                String ContarctCode = ContarctCodeSB.toString();
                // When the market conversion returns 0 or an empty code, the raw trade code from
                // field 63 is used.
                if (hqMkId == 0 || ContarctCode.isEmpty()) {
                    ContarctCode = sourceCode;
                }

                ContractId = ContarctCode;

                String mmlb = obj.getAsString("112");
                String bd = obj.getAsString("125");

                // 确保mmlb和bd不为空
                if (mmlb == null) mmlb = "";
                if (bd == null) bd = "";

                // 生成标识并检查是否匹配
                String markKey = ContractId.concat(mmlb).concat(bd);

                // With no adapter nothing can match, so the loop ends with false.
                if (positionAdapter != null &&
                        TextUtils.equals(positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD, markKey)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 更新资金信息
     */
    public final void updateMoneyInfo() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject resultJson = tradeData.GetMoney();
        // Only the first row of the money reply is shown; a missing or empty data array leaves the
        // header as it was.
        JSONArray jsonArray = (JSONArray) resultJson.get("data");


        if (jsonArray != null && jsonArray.size() > 0) {
            JSONObject obj = (JSONObject) jsonArray.get(0);
            headerAdapter.setMoneyInfo(obj);
        }
    }

    /**
     * 异步加载持仓数据，并在加载完成后更新列表
     *
     * @param isHoldRequestUpdate 为true时额外重置选中项并发起行情和止损止盈请求
     */
    public final void loadPositionData(boolean isHoldRequestUpdate) {
        // 请求数据并处理
        Observable.create((ObservableOnSubscribe<JSONArray>) emitter -> fetchPositionData(emitter))
                .observeOn(AndroidSchedulers.mainThread(), false, 100) // 在主线程接收结果
                .subscribeOn(Schedulers.from(workerExecutor))
                .subscribe(obj -> onPositionDataLoaded(isHoldRequestUpdate, obj),
                        e -> logPositionError(e));
    }

    /**
     * Runs on workerExecutor; the shared positionData field is replaced before emitting, so a
     * failed load also leaves it null.
     */
    private void fetchPositionData(ObservableEmitter<JSONArray> emitter) throws Exception {
        // 刷新持仓数据
        positionData = OptionDataManager.getInstance().refreshPositionData(comparator, true);

        if (positionData == null) {
            // The error is logged and nothing else is sent; a null item would end in RxJava's
            // global error handler.
            emitter.onError(new Throwable("持仓数据获取失败"));
            return;
        }
        // 发送事件到观察者
        emitter.onNext(positionData); // 发送数据到下一个步骤
        // 完成事件发送
        emitter.onComplete();
    }

    /**
     * 持仓数据加载出错时的回调，不做处理
     *
     * @param e 抛出的异常
     */
    public static void logPositionError(Throwable e) throws Exception {
    }

    private void onPositionDataLoaded(boolean isFlash, JSONArray obj) throws Exception {
        // The adapter always gets the new rows; the selection check, resubscribe and ZSZY request
        // follow only for hold-request updates.
        positionAdapter.setResultData(obj);
        if (isFlash) {
            clearSelectedOption();

            // 发起quote数据请求
            requestHqPush();

            mRequestUtils.requestZSZY();
        }
    }
    public final void clearSelectedOption() {
        // The selected key is kept only while isCurrentOptionHeld finds it among the held
        // positions; this method itself does not notify the adapter.
        if (positionAdapter != null && !isCurrentOptionHeld()) {
            positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";

        }
    }

    /**
     * 刷新浮动盈亏数据
     * 该方法异步计算浮动盈亏, 并在计算完成后更新UI
     *
     * @param doOnCompleted 完成后要执行的回调函数，可以为null
     */
    public final void refreshFloatingGain(Runnable doOnCompleted) {
        // 在单线程执行器上异步计算浮动盈亏
        Observable.create((ObservableOnSubscribe<String[]>) emitter -> calcFloatingGainAsync(emitter))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(workerExecutor))
                .subscribe(
                        floatingGainAndTotalMoney -> updateFloatingGain(floatingGainAndTotalMoney),
                        e -> logLoadError(e),
                        () -> runOnWorker(doOnCompleted));
    }

    private void calcFloatingGainAsync(ObservableEmitter<String[]> emitter) throws Exception {
        // Reads positionData as the last queued load left it, which may be null.
        emitter.onNext(OptionDataManager.getInstance().calFloatingGain(positionData, true));
        emitter.onComplete();
    }

    /**
     * 浮动盈亏计算出错时的回调，不做处理
     *
     * @param e 抛出的异常，包含错误信息
     */
    public static void logLoadError(Throwable e) throws Exception {
    }

    /**
     * 当前选择的期权不在最后选中项中时，清除列表的选中项
     */
    public void checkIfCurrentSelectOptionChanged() {

        if(positionAdapter != null && positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD != null) {
            PbCodeInfo currentSelectOption = PbGlobalData.getInstance().getCurrentOption();
            // No current option, or a stored key that does not contain the current contract id,
            // clears the highlighted row; the test is a substring match on the key.
            boolean isOptionChanged = currentSelectOption == null || !positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD.contains(currentSelectOption.ContractID);
            if (isOptionChanged) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onThemeChanged() {
        mViewHolder.initViewColors();
        // New adapters are created and attached after recoloring; this method copies nothing held
        // by the old ones, such as the selected key or gold-view flag, to them.
        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), mViewHolder.getHeaderGridView());
        mViewHolder.setAdapter(headerAdapter);
        positionAdapter = new OptionPositionAdapter(getActivity(), getBaseHandler(), mViewHolder.getContentList());
        mViewHolder.setAdapter(positionAdapter);
    }

}
