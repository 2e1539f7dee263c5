/*
 * Produces the volume output, which is the raw volume of each record followed by one
 * PbAnalyseFunc.MA2 series per user period, unless the index is drawn as an overlay. The title and
 * axis methods turn values back into volume text through PbViewTools.getStringByVolume after
 * multiplying by rate. They pick the isStockDefault flag from PbDataTools market checks on the
 * stock's HQRecord. getPeriodParams gives each output its starting offset, and the axis shows only
 * the maximum and "0".
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class VOLIndex extends BaseIndexImpl {
    /**
     * Multiplier applied to every value before formatting; getIndexData also passes it to setRate.
     */
    public int rate = 1;

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int iIndex, PbStockRecord stockRecord) {

        ArrayList<String> lstFormatTitle = new ArrayList<String>();
        List<String> outputIds = indexBean.OutputId;
        // With no output ids, no value lines are added.
        if (outputIds == null) {
            return lstFormatTitle;
        }
        // Capping by both sizes means surplus ids or surplus value rows are ignored.
        int outputLength = Math.min(outputIds.size(), values.length);
        boolean isStockDefault = true;
        // isStockDefault is false only when there is at least one output, stockRecord and HQRecord
        // are present, and one of the market checks matches; otherwise it stays true.
        if (!(outputLength > 0 && stockRecord != null && stockRecord.HQRecord != null &&
                (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)))) {
            isStockDefault = true;
        } else {
            isStockDefault = false;
        }

        for (int i = 0; i < outputLength; i++) {
            // An output shorter than iIndex is skipped, so the list can hold fewer lines than
            // outputLength.
            if (iIndex < values[i].length) {
                // The cast binds before the multiplication, so the fraction is dropped first: 12.7
                // with rate 1 becomes 12.
                long dAmount = (long) values[i][iIndex] * rate;
                lstFormatTitle.add(outputIds.get(i) + ": " + PbViewTools.getStringByVolume(dAmount, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isStockDefault));
            }
        }
        return lstFormatTitle;
    }

    @Override
    public double[][] getIndexData(int dataLength, ArrayList<PbKLineRecord> pRecord) {

        setRate(rate);

        // Sized by the record count rather than dataLength, so row 0 always has one entry per
        // record.
        double[] volArray = new double[pRecord.size()];
        for (int i = 0; i < pRecord.size(); i++) {
            volArray[i] = pRecord.get(i).volume;
        }

        int[] userParams = getUserParams();
        // In overlay mode, or with no periods, only the raw volume row is returned.
        if (userParams != null && !isOverlay) {

            // The dataLength rows are replaced below, so each row's length comes from volArray or
            // the MA2 result.
            double mm[][] = new double[userParams.length + 1][dataLength];
            mm[0] = volArray;
            for (int i = 0; i < userParams.length; i++) {
                double[] MAResult = PbAnalyseFunc.MA2(volArray, userParams[i]);
                mm[i + 1] = MAResult;
            }

            return mm;


        } else {

            return new double[][]{volArray};
        }

    }

    @Override
    public String getIndexId() {
        return "VOL";
    }

    @Override
    public int[] getPeriodParams(int outputCount) {
        int[] userParams = getUserParams();
        if (userParams == null) {
            return new int[0];
        }
        int[] result = new int[userParams.length + 1];
        // Raw volume is valid from the first bar, and an average of period n from offset n-1
        // (period 5 gives 4).
        result[0] = 0;
        for (int i = 0; i < userParams.length; i++) {

            result[i + 1] = userParams[i] - 1;
        }
        return result;

    }

    @Override
    public List<String> getTitles(double[][] values, int iIndex, PbStockRecord stockRecord) {
        ArrayList<String> lstTitles = new ArrayList<String>();
        // The digest and parameter texts come first, so value lines start at index 2.
        lstTitles.add(getTitleDigest());
        lstTitles.add(getTitleDigestParams());

        List<String> outputIds = indexBean.OutputId;
        if (outputIds == null) {
            return lstTitles;
        }

        int outputLength = Math.min(outputIds.size(), values.length);
        boolean isStockDefault = true;
        if (!(outputLength > 0 && stockRecord != null && stockRecord.HQRecord != null &&
                (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)))) {
            isStockDefault = true;
        } else {
            isStockDefault = false;
        }

        for (int i = 0; i < outputLength; i++) {
            if (iIndex < values[i].length) {
                long dAmount = (long) values[i][iIndex] * rate;
                lstTitles.add(outputIds.get(i) + ": " + PbViewTools.getStringByVolume(dAmount, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isStockDefault));
            }
        }
        return lstTitles;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair(new Pair(0.0, 0.0), 0.0);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        boolean isStockDefault = true;
        // Unlike the title methods, this test has no isStockGZQiQuan check and no output-count
        // condition.
        if (!(stockRecord != null && stockRecord.HQRecord != null &&
                (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)))) {
            isStockDefault = true;
        } else {
            isStockDefault = false;
        }
        // The top label is the maximum times rate, formatted as volume, and the bottom label is
        // fixed at "0".
        return new String[]{PbViewTools.getStringByVolume((long) maxValue * rate, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isStockDefault), "0"};
    }
}
