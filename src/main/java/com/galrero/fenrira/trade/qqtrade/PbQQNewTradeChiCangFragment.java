/*
 * Shows the account's option positions in a list under a header of money info and floating gain,
 * and keeps both current from trade replies and from market, trade and cloud pushes.
 * updateListAsync rebuilds the rows and updateFloatingGainAsyncForHeadView recomputes the gain.
 * Both do their work on the single-thread positionAndFloatingGainQueue and post the result to the
 * main thread, so a gain job queued after a list job reads the positionData that job stored.
 * selfUpdate sends money and hold-stock requests, and onDataAllReturn matches their request
 * numbers to refresh the header or the list. The row highlight lives in the adapter's
 * mLastSelectOptionHqCodeAndMmlbAndBD string and is cleared whenever it stops matching the current
 * option or selection source.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeBaseFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.qqtrade.adpter.OptionQQPositionAdapter;
import com.galrero.fenrira.trade.qqtrade.views.OptionQQPositionViewHolder;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.trade.PbQQNewTradeOrderFragment;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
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
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Hosts an OptionQQPositionViewHolder and also serves as the list's item click listener, an
 * auto-refresh target and a theme listener.
 */
public class PbQQNewTradeChiCangFragment extends PbQQTradeBaseFragment<OptionQQPositionViewHolder> implements AdapterView.OnItemClickListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    private PbTradeHrScrollView headScrollView;
    private OptionQQPositionAdapter positionAdapter;
    private OptionPostionHeaderAdapter headerAdapter;
    /**
     * Last array returned by refreshPositionData, written on the queue thread; stays null until a
     * refresh succeeds, and both the gain calculation and the cloud entry count read it.
     */
    private JSONArray positionData;
    /**
     * Number of the pending money request, reset to -1 once its reply arrives; 0 until selfUpdate
     * first runs.
     */
    private int mRequestMoneyRequestCode;
    /**
     * Number of the pending hold-stock request, reset to -1 once its reply arrives; progress is
     * dismissed only when both request fields are -1.
     */
    private int mRequestpositionrequestcode;
    /**
     * Sort order passed to refreshPositionData; the view holder's listener replaces it when the
     * user changes the sort.
     */
    private Comparator mComparator;

    private OptionQQPositionViewHolder mOptionPositionViewHolder;

    /**
     * One worker thread, so list rebuilds and gain calculations run strictly in the order they
     * were queued and never write positionData at the same time.
     */
    private ExecutorService positionAndFloatingGainQueue = Executors.newSingleThreadExecutor();

    @Override
    public OptionQQPositionViewHolder getViewHolder() {
        // Builds the holder and takes its starting comparator; a later sort change re-sorts with
        // false, so it does not resubscribe market data.
        mOptionPositionViewHolder = new OptionQQPositionViewHolder(getContext());
        mComparator = mOptionPositionViewHolder.getComparator();
        mOptionPositionViewHolder.setComparatorChangedListener(data -> {
            mComparator = (Comparator) data;
            updateListAsync(false);
        });
        headScrollView = mOptionPositionViewHolder.getHeadScrollView();
        // Registers the holder's header scroll view with a PbTradeManager tied to the activity
        // currently on top of the stack.
        PbTradeManager pbTradeManager = PbTradeManager.createWith(PbActivityStack.getInstance().currentActivity());
        pbTradeManager.addHeadView(headScrollView, headScrollView);
        return mOptionPositionViewHolder;
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return mViewHolder.getContentList();
    }

    /**
     * Drops rows whose field "135" is exactly "0", unless preference QQ_Contract_Filter (default
     * true) is off; it edits the passed array in place and returns null or empty input unchanged.
     */
    private JSONArray filterContract(JSONArray positionData) {
        if (positionData == null || positionData.size() == 0) {
            return positionData;
        }
        boolean isFilterContract = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Filter", true);
        if (!isFilterContract) {
            return positionData;
        }
        // Walking backwards keeps the indices still to be visited valid after a removal, e.g. with
        // [a:"2", b:"0", c:"0"], i=2 removes c, i=1 removes b, leaving [a].
        for (int i = positionData.size() - 1; i >= 0; i--) {
            JSONObject infoData = (JSONObject) positionData.get(i);
            String optionHoldAmount = infoData.getAsString("135");
            if (TextUtils.equals(optionHoldAmount, "0")) {
                positionData.remove(i);
            }
        }
        return positionData;
    }

    @Override
    public void initData() {
        super.initData();
        // Both adapters must exist before setGoldViewShow, because that method writes to both of
        // them.
        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), mViewHolder.getHeaderGridView());
        mViewHolder.setAdapter(headerAdapter);
        positionAdapter = new OptionQQPositionAdapter(mActivity, getBaseHandler(), mViewHolder.getContentList(), headScrollView);
        mViewHolder.setAdapter(positionAdapter);
        setGoldViewShow(null);
        // The header grid shows only while the over-scroll helper reports the expanded state.
        mViewHolder.getHeaderGridView().setVisibility(mPbOverScrollViewHelper.isExpanded() ? View.VISIBLE : View.GONE);

    }

    private void refreshAllViews() {

        // Submits the refresh as task 8 with interval 400, bound to this fragment's lifecycle, so
        // that PbFrequencyControlUtils throttles repeated calls; the list refresh also
        // resubscribes quotes.
        PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(8, () -> {
            //持仓
            updateListAsync(true);

            //浮盈
            updateFloatingGainAsyncForHeadView(null);

            //头部
            updateHeadView();
            PbLog.d(("刷新持仓...."));
        }, 400), this);


    }


    @Override
    public void onCollapsed() {
        super.onCollapsed();
        mViewHolder.getHeaderGridView().setVisibility(View.GONE);
    }

    @Override
    public void onOriginalMsg(Message msg) {

        // Reads the function number before the switch; only the cloud case uses it.
        int functionNo = msg.getData().getInt("functionNO");
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_YUN_TRADE_DATA: {
                // Only cloud data for function 1005 with arg1 of 2 recounts the cloud entries; the
                // count runs through postTaskAtInterval and the adapter is then notified on the
                // top handler's thread.
                if (functionNo == PbSTD.StringToInt("1005") && msg.arg1 == 2) {
                    PbOptionRequestUtils.postTaskAtInterval(12340, () -> {
                        PbLog.d("==>cloud trade request return");
                        PbLog.d("==>zszy num=" + detailZSZYWithHoldData());

                        PbOptionTradeUtils.getTopHandler().post(() -> {
                            positionAdapter.notifyDataSetChanged();
                            PbLog.d("==>refresh list");
                        });

                    }, 500, false);


                }
                break;

            }
            case PbQQNewTradeOrderFragment.MSG_GOLDDATA_SHOW: {

                // A null Boolean here makes setGoldViewShow resolve visibility from config and
                // preferences.
                Boolean status = (Boolean) msg.obj;
                setGoldViewShow(status);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();

        // When the selection came from the list view, a non-null highlight is always cleared;
        // otherwise it is cleared only if it no longer contains the current option's code.
        if (PbGlobalData.getInstance().getSelectRecordFormLisyView()) {
            if (positionAdapter != null && null != positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }

        } else {
            checkIfCurrentSelectOptionChanged();
        }

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        // A negative status means the request failed, so the progress indicator is closed instead
        // of waiting for a full reply.
        if (nStatus < 0) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

        // The money reply refreshes the header and marks itself answered; progress closes here
        // only if the position reply already came, and the early return skips the shared check
        // below.
        if (nReqNo == mRequestMoneyRequestCode) {
            updateHeadView();
            mRequestMoneyRequestCode = -1;
            if (-1 == mRequestpositionrequestcode) {
                dissmissProgress();
            }
            return;
        } else if (nReqNo == mRequestpositionrequestcode) {
            // Rebuilds the rows with quote resubscription; the gain job is queued after it on the
            // same thread, so its callback subscribes pushes for the freshly stored positionData.
            updateListAsync(true);
            updateFloatingGainAsyncForHeadView(() -> OptionDataManager.getInstance().requestPositionHQPushData(true, positionData));


            mRequestpositionrequestcode = -1;
        }

        // Reached for the position reply or any other request number; progress closes once neither
        // request is pending.
        if (-1 == mRequestpositionrequestcode && -1 == mRequestMoneyRequestCode) {
            dissmissProgress();
        }

    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        mViewHolder.getHeaderGridView().setVisibility(View.VISIBLE);
    }

    /**
     * Clears the highlight when no non-zero holding in the current trade data produces the stored
     * key.
     */
    private void setSelectedTag() {
        if (positionAdapter != null) {
            if (!isCurrentRecord()) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
            }
        }
    }

    public void checkIfCurrentSelectOptionChanged() {
        if (positionAdapter != null && null != positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD) {
            PbCodeInfo optionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
            // Keeps the highlight only while its key contains the current option's ContractID;
            // with no current option the highlight is always cleared.
            boolean b = optionCodeInfo == null || !positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD.contains(optionCodeInfo.ContractID);
            if (b) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds each non-zero holding's highlight key from the raw hold-stock data of the current
     * trade data, and reports whether any key equals the adapter's stored one.
     */
    private boolean isCurrentRecord() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return false;
        }
        JSONArray optionPostions = (JSONArray) tradeData.getHoldStock_Original().get("data");
        if (optionPostions == null) {
            return false;
        }

        for (int i = 0; i < optionPostions.size(); i++) {
            JSONObject infoData = (JSONObject) optionPostions.get(i);
            String optionHoldAmount = infoData.getAsString("135");
            if (TextUtils.equals(optionHoldAmount, "0")) {
                continue;
            }
            String strTradeMarket = infoData.getAsString("54");
            String strOwnerCode = infoData.getAsString("63");

            StringBuffer outStockCode = new StringBuffer();
            // The trade code is swapped for the market-data code only when the conversion returns
            // a non-zero market and a non-empty code.
            short nMarketFromTradeMarket = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strOwnerCode, outStockCode, null);
            String tempCode = outStockCode.toString();
            if (nMarketFromTradeMarket != 0 && !tempCode.isEmpty()) {
                strOwnerCode = tempCode;
            }
            String miamiCode = infoData.getAsString("112");
            String optionType = infoData.getAsString("125");
            // Missing fields become empty strings, because String.concat throws on null.
            if (miamiCode == null) {
                miamiCode = "";
            }
            if (optionType == null) {
                optionType = "";
            }
            // Key = code + field "112" + field "125"; e.g. "A", "B" and "C" give "ABC", which must
            // equal the stored key exactly.
            String mHqAndMmlbAndOD = strOwnerCode.concat(miamiCode).concat(optionType);
            if (positionAdapter != null && TextUtils.equals(positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD, mHqAndMmlbAndOD)) {
                return true;
            }
        }
        return false;

    }

    private void updateFloatingGainAsyncForHeadView(Runnable callBack) {

        // calFloatingGain runs on the queue thread; element 0 of the result is passed to the
        // header as the gain and element 1 as the total money.
        Observable.create((ObservableOnSubscribe<String[]>) emitter -> {
            String[] floatingGainAndTotalMoney = OptionDataManager.getInstance().calFloatingGain(positionData, true);
            emitter.onNext(floatingGainAndTotalMoney);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.from(positionAndFloatingGainQueue))
                .subscribe(floatingGainAndTotalMoney -> {
                    headerAdapter.setFloatingGainAndTotalMoney(floatingGainAndTotalMoney[0], floatingGainAndTotalMoney[1]);
                }, throwable -> {
                }, () -> {
                    if (callBack == null) {
                        return;
                    }
                    // The callback runs on workerThread, so the push subscription it makes stays
                    // off the main thread.
                    workerThread.execute(callBack);

                });
    }

    private void updateSelectFromType() {
        if (positionAdapter != null) {
            // Only selection type 1 keeps the highlight; any other type clears it and redraws the
            // rows.
            if (PbGlobalData.getInstance().getSelectRecordFormType() != 1) {
                positionAdapter.mLastSelectOptionHqCodeAndMmlbAndBD = "";
                positionAdapter.notifyDataSetChanged();
            }

        }
    }

    private void updateHeadView() {
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // Uses only the first entry of the money "data" array; a null or empty array leaves the
        // header unchanged.
        JSONArray moneys = (JSONArray) currentTradeData.GetMoney().get("data");
        if (moneys != null && moneys.size() > 0) {
            JSONObject moneyData = (JSONObject) moneys.get(0);
            headerAdapter.setMoneyInfo(moneyData);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Resolves the tapped row on Schedulers.single, stores its market and code as the current
        // option, then switches the detail activity to page 0 on the main thread.
        Observable.create((ObservableOnSubscribe<PbCodeInfo>) emitter -> {
            Object itemAtPosition = parent.getItemAtPosition(position);
            // A null row completes without emitting anything, so the page does not switch.
            if (itemAtPosition == null) {
                emitter.onComplete();
            } else {

                JSONObject infoData = (JSONObject) itemAtPosition;
                String strOwnerCode = infoData.getAsString("63");
                String strTradeMarket = infoData.getAsString("54");
                int nHQMarketNo;

                nHQMarketNo = PbTradeData.GetHQMarketFromTradeMarket(strTradeMarket, strOwnerCode);

                PbCodeInfo currentOption = new PbCodeInfo();
                currentOption.MarketID = (short) nHQMarketNo;
                currentOption.ContractID = strOwnerCode;
                PbGlobalData.getInstance().setCurrentOption(currentOption);
                emitter.onNext(currentOption);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(pbCodeInfo -> {
                    ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
                });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (positionAdapter != null) {
                // Resets the adapter's scroll flag whenever the page becomes visible again.
                positionAdapter.scrollFlag = false;
            }
            refreshWhenRecreat();
            updateSelectFromType();
            int optionInfoConfig = PbTradeConfigJson.getInstance().getOptionInfoConfig();
            // An optionInfoConfig of -1 skips this block; otherwise a stored preference wins, and
            // an unset one (-1) falls back to whether the config equals 1.
            if (optionInfoConfig != -1) {
                int optionMoneyShow = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_option_money_show", -1);
                if (optionMoneyShow != -1) {
                    setGoldViewShow(optionMoneyShow == 1);
                } else {
                    setGoldViewShow(optionInfoConfig == 1);
                }
            }
            // A null status makes setGoldViewShow repeat that resolution itself, including the
            // config value of -1, which shows the content.
            setGoldViewShow(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Scroll settings are applied only while the fragment is visible to the user.
        if (getUserVisibleHint()) {
            setSupportScroll(false);
            setOverScrollMode(this, getOverScrollListView());
        }

        Handler baseHandler = getBaseHandler();
        if (baseHandler != null) {
            // Posting with zero delay runs the refresh after the current message; new Handler()
            // binds to the calling thread's looper when the base handler is absent.
            baseHandler.postDelayed(() -> refreshWhenRecreat(), 0);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(() -> refreshWhenRecreat(), 0);
        }
        mRequestUtils.requestZSZY();
    }

    private void refreshWhenRecreat() {
        // Restores state after the view is recreated: header visibility, routing of trade data to
        // the base handler, a selection check, a throttled refresh and a delayed sync.
        mViewHolder.getHeaderGridView().setVisibility(mPbOverScrollViewHelper.isExpanded() ? View.VISIBLE : View.GONE);
        PbJYDataManager.getInstance().setHandler(getBaseHandler());
        checkIfCurrentSelectOptionChanged();
        refreshAllViews();
        mRequestUtils.wtSynFlashAtDelay();

    }

    private void updateListAsync(boolean requestHqPush) {
        Observable.create((ObservableOnSubscribe<JSONArray>) emitter -> {
            // Assigns the field on the queue thread; the subscriber's positionData parameter hides
            // the field but holds the same array.
            positionData = OptionDataManager.getInstance().refreshPositionData(mComparator, true);
            if (positionData == null) {
                // A null result goes to onError, which is swallowed, so the adapter keeps its old
                // rows.
                emitter.onError(new Throwable("持仓数据获取失败"));
                return;
            }

            emitter.onNext(positionData);
            emitter.onComplete();

        }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(positionAndFloatingGainQueue))
                .subscribe(positionData -> {
                    positionAdapter.setResultData(positionData);
                    // Only full refreshes validate the highlight, resubscribe quotes and request
                    // cloud data; sort changes and quote pushes skip these steps.
                    if (requestHqPush) {
                        setSelectedTag();
                        requestHqPush();
                        mRequestUtils.requestZSZY();
                    }
                }, throwable -> {

                });

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        //实时行情推送
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {

            // Task 30 with interval 200 replaces any pending one, so a burst of quotes produces a
            // single list and gain update.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(30, () -> {
                updateListAsync(false);
                updateFloatingGainAsyncForHeadView(null);
            }, 200));

            predictWtStatusChangedWithHQPush();
        }
        //交易推送
        else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            boolean needUpdate = false;
            switch (nFunctionNo) {
                case 56004:
                    if (jData != null) {
                        // Function 56004 triggers a refresh only when field "223" parses to 5.
                        int wtStatus = PbSTD.StringToInt(jData.getAsString("223"));
                        if (5 == wtStatus) {
                            needUpdate = true;
                        }
                    }
                    break;
                case 56005:
                case 56006:
                case 56019:
                case 56014:
                    needUpdate = true;
                    break;
                case 6012:

                    // Function 6012 refreshes only the money header, not the list.
                    updateHeadView();
                    break;
                case 6016:
                case 6020:
                    needUpdate = true;
                    break;
                default:
                    break;
            }
            if (needUpdate) {

                refreshAllViews();
            }

        }
        //云交易推送
        else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_YUN) {
            PbLog.d("==>cloud trade push" + jData);
            mRequestUtils.requestZSZY();
        }

    }

    @Override
    public void requestHqPush() {
        if (null != mRequestUtils) {
            String queryFlag = "0";
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            if (user != null) {
                queryFlag = user.getIncreQueryFlag();
            } else {
                // Without a current user the flag is "2"; the initial "0" is always overwritten.
                queryFlag = "2";
            }
            // Subscribes the current, previous and next options and the current stock for the top
            // page.
            mRequestUtils.hqSubscribe(getCurrentOptionCodeInfo(), getPreOptionData(), getNextOptionData(), getCurrentStockdata(), queryFlag, PbUIManager.getInstance().getTopPageId());
        }
    }

    /**
     * Rebuilds the trade data's mZSZYMap from positionData, keyed by getOptionMapKey, and returns
     * the total entry count; e.g. positions with 2, 0 and 1 entries give 2 keys and return 3.
     */
    public int detailZSZYWithHoldData() {
        // With no positions yet the map is left untouched and the count is 0.
        if (null == positionData) {
            return 0;
        }
        HashMap zszyData = PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap;
        if (zszyData == null) {
            PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap = new HashMap<>();
            zszyData = PbJYDataManager.getInstance().getCurrentTradeData().mZSZYMap;
        } else {
            // Clears the existing map in place, keeping the same instance in the trade data.
            zszyData.clear();
        }
        int index = 0;
        for (int i = 0; i < positionData.size(); i++) {
            JSONObject positionInfoData = (JSONObject) positionData.get(i);

            ArrayList optionPositionZSZY = PbYunJYManager.getInstance(PbOptionTradeUtils.getTopHandler()).getOptionPositionZSZY(positionInfoData);
            // Positions with no cloud entries add nothing to the map or to the count.
            if (optionPositionZSZY == null || optionPositionZSZY.size() <= 0) {
                continue;
            }
            index += optionPositionZSZY.size();
            String optionMapKey = PbOptionTradeUtils.getOptionMapKey(positionInfoData);
            zszyData.put(optionMapKey, optionPositionZSZY);

        }

        return index;

    }


    public void selfUpdate() {
        // Checks the trade connection before any request; when it is down, only a toast is shown.
        boolean isConnected = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!isConnected) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();

        } else {
            // Stores both request numbers so onDataAllReturn can tell the two replies apart.
            mRequestMoneyRequestCode = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);

            mRequestpositionrequestcode = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");

        }
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onThemeChanged() {
        mViewHolder.initViewColors();
        // Both adapters are rebuilt so that the header and rows pick up the new theme colors.
        headerAdapter = new OptionPostionHeaderAdapter(mActivity, mViewHolder.getHeaderGridView());
        mViewHolder.setAdapter(headerAdapter);
        positionAdapter = new OptionQQPositionAdapter(mActivity, getBaseHandler(), mViewHolder.getContentList(), headScrollView);
        mViewHolder.setAdapter(positionAdapter);

        int optionInfoConfig = PbTradeConfigJson.getInstance().getOptionInfoConfig();
        if (optionInfoConfig != -1) {
            // Unlike setGoldViewShow(null), an unset preference counts as 0 here, which hides the
            // gold content unless the config is -1.
            int optionMoneyShow = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_option_money_show", 0);
            setGoldViewShow(optionMoneyShow == 1);
        } else {
            setGoldViewShow(true);
        }
    }

    /**
     * A non-null status goes to both adapters, so neither may be null; a null status is resolved
     * and then applied through a single recursive call: config of -1 gives true, otherwise the
     * stored preference, otherwise whether the config equals 1.
     */
    public void setGoldViewShow(Boolean status) {
        if (status == null) {
            int optionInfoConfig = PbTradeConfigJson.getInstance().getOptionInfoConfig();
            if (optionInfoConfig != -1) {
                int optionMoneyShow = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pref_key_option_money_show", -1);
                if (optionMoneyShow != -1) {
                    setGoldViewShow(optionMoneyShow == 1);
                } else {
                    setGoldViewShow(optionInfoConfig == 1);
                }
            } else {
                setGoldViewShow(true);
            }
        } else {
            headerAdapter.setGlodContentShow(status);
            positionAdapter.setGlodContentShow(status);
        }


    }
}
