/*
 * Computes On Balance Volume as a running total of bar volumes, added when the close rises and
 * subtracted when it falls, and formats its values and axis bounds as volumes. The result has a
 * single row and needs no user parameters.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 能量潮,OBV指标的英文全称为:OnBalance Volume.它是建立在 这样的假设基础 上面的.即股价的变动必须有交易行为来测量. 量与价的变动是有 密切联系的.成交量的增加或减少先于价格的增加或减少,而且成交量的变动趋势与价格的变动趋势并无必然的联系.也就是说, 成交量,随价格上涨,而极度萎缩;价格下跌,而成交却放大.过度缩小反而是空头市场的转机;反之,放量,价格却上升不了, 也是回调的先兆.
 */
public class OBVIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int needKBarCount, int nLength, ArrayList<PbKLineRecord> kLineList, int klineType) {
        /*
         OBV: SUM(IF(CLOSE>REF(CLOSE,1),VOL,IF(CLOSE<REF(CLOSE,1),-VOL,0)),0);
         */
        long[] obv = new long[nLength];
        // obv[0] stays 0 and each later bar starts from the previous total; equal closes carry it
        // over. Closes 10, 11, 11, 9 with volumes 100, 50, 30 on bars 1 to 3 give 0, 100, 100, 70.
        for (int i = 1; i < nLength; i++) {
            int close = kLineList.get(i).close;
            int prevClose = kLineList.get(i - 1).close;
            obv[i] = obv[i - 1];
            if (close > prevClose) {
                obv[i] += kLineList.get(i).volume;
            } else if (close < prevClose) {
                obv[i] -= kLineList.get(i).volume;
            } else {
                obv[i] += 0;
            }
        }
        return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{obv});
    }

    @Override
    public List<String> getTitles(double[][] indexData, int index, PbStockRecord stockInfo) {
        List<String> titles = new ArrayList<>();
        // The first title is the index id, followed by one "name: volume" entry for each output
        // that has a row with a value at index.
        titles.add(indexBean.IndexId);
        if (indexBean.OutputId == null) {
            return titles;
        }

        int len = Math.min(indexBean.OutputId.size(), indexData.length);
        for (int i = 0; i < len; i++) {
            if (index < indexData[i].length) {
                titles.add(indexBean.OutputId.get(i) + ": " + PbViewTools.getStringByVolume((long) indexData[i][index], stockInfo.MarketID, stockInfo.VolUnit, 6, false, false));
            }
        }
        return titles;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockInfo) {
        // Returns the maximum label first and the minimum second, both formatted with the same
        // volume settings as the titles.
        return new String[]{
                PbViewTools.getStringByVolume((long) maxValue, stockInfo.MarketID, stockInfo.VolUnit, 6, false, false),
                PbViewTools.getStringByVolume((long) minValue, stockInfo.MarketID, stockInfo.VolUnit, 6, false, false)};
    }

    @Override
    public String getIndexId() {
        return "OBV";
    }
}
