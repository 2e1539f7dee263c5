/*
 * Plots the ccl field of each K-line record as a single line and adds a VOL index as an overlay.
 * Title values are formatted as volume strings, with the price flag cleared for the market kinds
 * that PbDataTools recognises. Y-axis labels are plain integers, and no range band is given.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class OIIndex extends BaseIndexImpl
{
    /**
     * Multiplier for title values. It is also handed to setRate in getIndexData.
     */
    public int rate = 1;   //单位

    public OIIndex()
    {
        super();
    }

    @Override
    public List<String> getTitles(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        List<String> titles = new ArrayList<String>();

        // Titles are the digest, the digest parameters and then the formatted value strings, in
        // that order.
        titles.add(getTitleDigest());
        titles.add(getTitleDigestParams());
        titles.addAll(getFormatTitleStrings(pData, iIndex, stockData));
        return titles;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] pData, int iIndex, PbStockRecord stockData)
    {
        List<String> titles = new ArrayList<String>();

        List<String> outputID = indexBean.OutputId;

        if (outputID == null) {
            return titles;
        }

        int iCount = Math.min(outputID.size(), pData.length);

        // Passed as the last argument to getStringByVolume. It is cleared when the market and
        // group flag match any listed kind.
        boolean showPrice = true;
        // The market check runs only when there is at least one line and quote data is present;
        // otherwise showPrice stays true.
        if (iCount > 0 && stockData != null && stockData.HQRecord != null) {
            if (PbDataTools.isStockQH(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockXH(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockWP(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockGJSXH(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockSHGoldXH(stockData.HQRecord.MarketID, stockData.GroupFlag)
                    || PbDataTools.isStockQiQuan(stockData.HQRecord.MarketID)) {
                showPrice = false;
            }
        }
        for (int i = 0; i < iCount; i++) {
            double[] data = pData[i];
            if (iIndex >= data.length) {
                continue;
            }

            long volume = (long) data[iIndex];

            // Scales the value after the truncating cast. With rate 1 the value is unchanged.
            volume = volume * rate;

            String str = outputID.get(i)
                    + ": "
                    + PbViewTools.getStringByVolume(volume, stockData.MarketID,
                    stockData.VolUnit, 6,
                    false, showPrice);
            titles.add(str);
        }
        return titles;
    }

    @Override
    public double[][] getIndexData(int iLineCount, ArrayList<PbKLineRecord> pKlineDatas)
    {
        setRate(rate);
        // Sized by the list rather than by iLineCount, so this line's length follows the records
        // actually passed in.
        double[] ccls = new double[pKlineDatas.size()];
        for (int i = 0; i < pKlineDatas.size(); i++) {
            PbKLineRecord record = pKlineDatas.get(i);
            ccls[i] = record.ccl;
        }

        int[] params = getUserParams();
        double[][] oi;

        // Both branches return one row holding ccls. In the else branch the preallocated row is
        // replaced, so its iLineCount length is not kept.
        if (params == null) {
            oi = new double[][]{ccls};
        } else {
            oi = new double[1][iLineCount];
            oi[0] = ccls;
        }

        return oi;
    }

    @Override
    public ArrayList<IndexDrawInterface> getOverlayIndex()
    {
        //add overlay for vol
        ArrayList<IndexDrawInterface> overlayIndexs = new ArrayList<IndexDrawInterface>();
        // A new VOL instance is built on each call. Its isOverlay flag marks it for drawing over
        // this index.
        BaseIndexImpl mVolOverlay = new VOLIndex();
        mVolOverlay.isOverlay = true;
        overlayIndexs.add(mVolOverlay);
        return overlayIndexs;
    }

    @Override
    public int[] getPeriodParams(int oIndexDataSize)
    {
        int[] initPeriodArray = getUserParams();
        int[] realPeriodArray;
        if (initPeriodArray == null) {
            realPeriodArray = new int[]{};
            return realPeriodArray;
        }
        // A leading 0 is kept for the OI line, then each parameter minus 1; for example,
        // parameters {5, 10} give {0, 4, 9}. Null parameters give an empty array.
        realPeriodArray = new int[initPeriodArray.length + 1];
        realPeriodArray[0] = 0;
        for (int i = 0; i < initPeriodArray.length; i++) {
            realPeriodArray[i + 1] = initPeriodArray[i] - 1;
        }
        return realPeriodArray;
    }

    @Override
    public String getIndexId()
    {
        return "OI";
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue()
    {
        // No reference band is supplied for this index.
        return null;
    }

    @Override
    public String[] getYCoordinates(double dPosMax, double dPosMin, PbStockRecord stockData)
    {
        // When max equals min, for example on a flat series, both labels are blank.
        if (dPosMax == dPosMin) {
            String str1 = "";
            String str2 = "";
            return new String[]{str1, str2};
        } else {
            // The cast truncates, so 1234.9 is shown as "1234".
            String str1 = String.valueOf((long) dPosMax);
            String str2 = String.valueOf((long) dPosMin);
            return new String[]{str1, str2};
        }
    }
}
