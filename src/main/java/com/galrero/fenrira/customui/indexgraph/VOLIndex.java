/*
 * Plots bar volumes with optional moving-average lines and formats their titles and y-axis labels
 * as volume text. getIndexData returns the raw volumes first, then one MA2 line per user period.
 * getPeriodParams returns a matching array with 0 for the volume line and period minus one for
 * each average. getTitles and getYCoordinates apply the same market check to decide whether the
 * unit is shown, and both multiply by volumeScale before formatting.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class VOLIndex extends BaseIndexImpl {

    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        // The array is sized from all records rather than showKLineNum, so the volume line covers
        // every record passed in.
        double[] volumes = new double[records.size()];
        for (int i = 0; i < records.size(); i++) {
            volumes[i] = records.get(i).volume;
        }
        int[] nPriceParams = getUserParmas();
        if (nPriceParams == null) {
            return new double[][]{volumes};
        }
        // Rows are allocated with showKLineNum entries, but row 0 and every MA row are replaced by
        // the arrays assigned below.
        double[][] result = new double[nPriceParams.length + 1][showKLineNum];
        result[0] = volumes;
        for (int i = 0; i < nPriceParams.length; i++) {
            result[i + 1] = PbAnalyseFunc.MA2(volumes, nPriceParams[i]);
        }
        return result;
    }

    public int[] getPeriodParams(int lineCount) {
        int[] nPriceParams = getUserParmas();
        if (nPriceParams == null) {
            return  new int[0];
        }
        int[] params = new int[nPriceParams.length + 1];
        // The raw volume line needs no warm-up. For example, periods 5 and 10 give {0, 4, 9}.
        params[0] = 0;
        for (int i = 0; i < nPriceParams.length; i++) {
            params[i + 1] = nPriceParams[i] - 1;
        }
        return params;
    }

    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(0.0, 0.0), 0.0);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        List<String> ret = new ArrayList<>();
        ret.add(getTitelDigist());
        List<String> outputIndexIds = indexBean.OutputId;
        if (outputIndexIds == null) {
            return ret;
        }
        // A title is added only for a line that has both an output id and data, and only when
        // index falls inside that line.
        int count = Math.min(outputIndexIds.size(), data.length);
        boolean isShowUnit = true;
        // For any market matched by one of these PbDataTools checks, volume text is formatted
        // without its unit.
        if (count > 0 && stockRecord != null && stockRecord.HQRecord != null && (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag))) {
            isShowUnit = false;
        }
        for (int i = 0; i < count; i++) {
            if (index < data[i].length) {
                final double d = data[i][index];
                // The cast applies to d alone, so the fraction is dropped before multiplying. An
                // MA value of 12.7 with volumeScale 100 gives 1200.
                long volume = (long) d * volumeScale;
                ret.add(outputIndexIds.get(i) + ": " + PbViewTools.getStringByVolume(volume, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isShowUnit));
            }
        }
        return ret;
    }

    @Override
    public String[] getYCoordinates(double digistMaxValue, double digistMinValue, PbStockRecord stockRecord) {
        boolean isShowUnit = true;
        if (stockRecord != null && stockRecord.HQRecord != null && (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)  || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag))) {
            isShowUnit = false;
        }
        // Returns two labels: the formatted maximum, and a literal "0" at the bottom. The minimum
        // argument is not used.
        return new String[] {PbViewTools.getStringByVolume((long)digistMaxValue * volumeScale, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isShowUnit), "0"};
    }

    @Override
    public String getIndexId() {
        return "VOL";
    }

    /**
     * Multiplier applied to displayed volumes in titles and axis labels. getIndexData does not
     * read it.
     */
    public int volumeScale = 1;
}
