/*
 * Shows stock holdings under a header with funds and floating gain. Showing or resuming the page
 * requests funds and holdings together. The funds reply fills the header from its first row. The
 * holdings reply is read from the cache on workerThread and given to the list adapter on the main
 * thread, followed by a floating-gain total and a quote subscription for the held codes. Quote
 * pushes from onDataPush or the HQ listener all go through sendHQPushMsg, which recomputes the
 * total off the main thread and refreshes the list; the total reaches the header as a
 * FLOATING_GAIN_CAL_COMPLETE message handled in onOtherMsgReceived.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks;

import android.os.Message;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.fenrira.trade.optionandstockpages.stocks.views.StockPositionViewHolder;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票交易持仓
 */
public class PbZQTradeChiCangFragment extends PbTradeBaseFragment<StockPositionViewHolder>
        implements PbAutoRefreshHqWithNetworkInter {

    private StockPositionAdapter mAdapter;
    private StockPositionHeaderAdapter headerAdapter;
    /**
     * Message id used by sendMsg and matched in onOtherMsgReceived; msg.obj then carries the total
     * as a String.
     */
    private static final int FLOATING_GAIN_CAL_COMPLETE = 222;      //计算浮动盈亏完成
    /**
     * Last holdings array read from the cache. It is written on workerThread and read by the
     * adapter update, the floating-gain calculation and each push recompute.
     */
    private JSONArray holdStock;
    private int subscribeMarket;
    /**
     * Request numbers from the latest requestMoneyAndHoldStock call, used to tell the funds reply
     * from the holdings reply.
     */
    private int requestMoney;
    private int requestPosition;

    @Override
    public void initData() {
        super.initData();
        mAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(mAdapter);
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        // The second setAdapter call takes the header adapter, which is bound to the holder's
        // header grid.
        viewHolder.setAdapter(headerAdapter);
    }

    /**
     * 请求成功 拿到数据
     */
    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {
        // The funds reply is read from the cache and only its first row is shown; a null or empty
        // list is skipped.
        if (repNo == requestMoney) {
            HashMap currentPageData = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();//查询资金
            JSONArray currentArrayList = (JSONArray) currentPageData.get("data");
            if (null != currentArrayList && !currentArrayList.isEmpty()) {
                headerAdapter.setMoneyInfo((JSONObject) currentArrayList.get(0));
            }
        } else if (repNo == requestPosition) {//查询个股持仓
            // The cache read runs in subscribe on workerThread (subscribeOn), and the result is
            // delivered on the main thread (observeOn with delayError false and buffer 100). A
            // null holdings array completes without onNext, so the adapter, total and subscription
            // stay unchanged.
            Observable.create(new ObservableOnSubscribe<JSONArray>() {
                @Override
                public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception {
                    HashMap currentPageData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();//查询个股持仓
                    holdStock = (JSONArray) currentPageData.get("data");
                    if (holdStock == null) {
                        emitter.onComplete();
                        return;
                    }
                    emitter.onNext(holdStock);
                    emitter.onComplete();
                }
            }).observeOn(AndroidSchedulers.mainThread(), false, 100)//结果发送到主线程
                    .subscribeOn(Schedulers.from(workerThread))//线程管理
                    .subscribe(new Consumer<JSONArray>() {
                        @Override
                        public void accept(JSONArray array) throws Exception {
                            mAdapter.setResultData(holdStock);//更新adapter
                            // Posted, so the total and the quote subscription run as a later task
                            // rather than inside this consumer.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    sendMsg(FLOATING_GAIN_CAL_COMPLETE, OptionStockUtils.calStockFloatingGainTotal(holdStock));//浮动盈亏
                                    subscribeMarket = OptionStockUtils.requestPositionHQPushData(mOwner, mReceiver);//订阅代码行情
                                }
                            });

                        }
                    });

        }
    }

    /**
     * 行情推送数据处理
     */
    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {
        // Only pushes from the HQ module trigger a recompute; pushes from other modules are
        // dropped.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            sendHQPushMsg();
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        if (mBaseHandler != null) {
            // Moves the recompute onto mBaseHandler's thread; with no handler the push is ignored.
            mBaseHandler.post(() -> sendHQPushMsg());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //行情推送
            //注册行情监听监听
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // The listener is added on show and removed in the hidden branch, so quote callbacks
            // drive recomputes only while the page is visible.
            PbHQController.getInstance().addHQListener(this);
            requestMoneyAndHoldStock();
        } else {
            PbHQController.getInstance().removeHQListener(this);
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        if (msg.what == FLOATING_GAIN_CAL_COMPLETE) {
            headerAdapter.setFloatingGain((String) msg.obj);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is requested on every resume, but the handler is registered only when the page is
        // visible.
        requestMoneyAndHoldStock();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    /**
     * 请求资金 和 请求个股持仓
     */
    private void requestMoneyAndHoldStock() {
        // Both requests are posted, and both request numbers are overwritten together, so replies
        // to an earlier pair no longer match either field.
        post(new Runnable() {
            @Override
            public void run() {
                requestMoney = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver, "", "");
                requestPosition = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
            }
        });
    }

    @Override
    public void requestHqPush() {
        // Re-subscribes quotes for the held codes when the auto-refresh interface asks for it.
        post(() -> subscribeMarket = OptionStockUtils.requestPositionHQPushData(mOwner, mReceiver));
    }

    public void selfUpdate() {
        requestMoneyAndHoldStock();
    }

    @Override
    public StockPositionViewHolder getViewHolder() {
        return new StockPositionViewHolder(getContext());
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC;
    }

    /**
     * 推送数据统一发送这个事件
     */
    private void sendHQPushMsg() {
        // Each push hands the recompute to PbFrequencyControlUtils as a task instead of running it
        // straight away.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(1712, new Runnable() {
            @Override
            public void run() {
                //开线程 计算浮动盈亏
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // onNext is emitted before the total is computed, so the main-thread
                        // notifyDataSetChanged does not wait for it. The total reaches the header
                        // separately via sendMsg.
                        emitter.onNext(1);
                        sendMsg(FLOATING_GAIN_CAL_COMPLETE, OptionStockUtils.calStockFloatingGainTotal(holdStock));
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread(), false, 100)//结果发送到主线程
                        .subscribeOn(Schedulers.from(workerThread))//线程管理
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            }
        }, 200));

    }
}
