/*
 * Singleton holding fixed column titles for the order, fill and account-summary tables plus two
 * rows of four column weights, with the titles exposed as lists.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * @ Description: 交易对应的数据
 */
public class TradeConfManager {

    private String[] entrustTitleArray;         // 委托数据标题
    private String[] dealingTitleArray;         // 成交
    private String[] stockTitleArray;           // 持仓

    private List<String> entrustTitles;         // 委托数据标题
    private List<String> dealingTitles;         // 成交
    private List<String> stockTitles;           // 持仓

    private float[] primaryWeightArray;
    private float[] secondaryWeightArray;

    private List<Float> primaryWeights;
    private List<Float> secondaryWeights;

    @SuppressWarnings("FieldCanBeLocal")
    private static volatile TradeConfManager sInstance = null;

    /**
     * Arrays are filled first because initLists wraps them; isConfigCached returns false, so
     * initLists runs on every construction.
     */
    private TradeConfManager() {
        dealingTitleArray = new String[]{"合约", "方向", "成交价", "成交量", "成交时间"};
        entrustTitleArray = new String[]{"合约", "方向", "委托价格", "已成/挂单", "状态"};
        stockTitleArray = new String[]{"当前权益", "总盈亏", "占用保证金", "可用保证金"};

        primaryWeightArray = new float[]{1.2f, 1f, 1f, 1F};
        secondaryWeightArray = new float[]{1.2f, 1f, 1f, 1f};

        if (isConfigCached()) {
            return;
        }

        initLists();
    }

    private void initLists() {
        // Arrays.asList gives fixed-size views backed by the arrays: set writes through, while add
        // or remove throws UnsupportedOperationException.
        entrustTitles = Arrays.asList(entrustTitleArray);
        dealingTitles = Arrays.asList(dealingTitleArray);
        stockTitles = Arrays.asList(stockTitleArray);

        // Weights are boxed one by one into growable LinkedLists, one element per array slot.
        primaryWeights = new LinkedList<>();
        secondaryWeights = new LinkedList<>();

        for (float f : primaryWeightArray) {
            primaryWeights.add(f);
        }

        for (float f : secondaryWeightArray) {
            secondaryWeights.add(f);
        }
    }

    /**
     * Double-checked locking; the volatile field publishes the fully built instance to threads
     * that skip the lock.
     */
    public static TradeConfManager getInstance() {
        if (sInstance == null) {
            synchronized (TradeConfManager.class) {
                if (sInstance == null) {
                    sInstance = new TradeConfManager();
                }
            }
        }
        return sInstance;
    }

    public List<String> getEntrustTitles() {
        return entrustTitles;
    }

    public List<String> getStockTitles() {
        return stockTitles;
    }

    public List<String> getdealingTitles() {
        return dealingTitles;
    }

    private boolean isConfigCached() {
        return false;
    }
}
