/*
 * Computes the KD lines from three text parameters read from the bean: the look-back period for
 * the highest high and lowest low, and the smoothing lengths for K and D. RSV is scaled by rate
 * before smoothing, and the same rate is handed to the inherited title and axis helpers.
 * getPeriodParams derives two offsets from the K and D lengths.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class KDIndex extends BaseIndexImpl{

    /**
     * Scaling factor applied to RSV; the same field is passed to setRate and to the title and axis
     * helpers.
     */
    private int rate = 10000;

    @Override
    public String getIndexId() {
        return IDS.KD;
    }

    @Override
    public List<String> getTitles(double[][] result, int justone, PbStockRecord mStockInfo) {
        return super.getTitles(result, justone, getDecimal(), rate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] numresult, int justone, PbStockRecord mStockInfo) {
        return getFormatTitleStrings(numresult, justone, getDecimal(), rate);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, int priceDecimal, int priceRate) {
        // Uses zero decimals, whatever priceDecimal and priceRate are passed in.
        return super.getYCoordinates(maxvalue, minvalue, 0, rate);
    }

    @Override
    public int[] getPeriodParams(int count) {
        // Entries stay 0 unless the bean has at least three parameters and count is at least 2.
        // For a K length of 3 and a D length of 3, the first two entries become 2 and 4, and any
        // later entries stay 0.
        int[] peri = new int[count];
        if (indexBean != null){
            List<String> pStr = indexBean.UserParams;
            if(pStr != null && pStr.size() >= 3){
                int nK3 = PbSTD.StringToInt(indexBean.UserParams.get(1));
                int nD3 = PbSTD.StringToInt(indexBean.UserParams.get(2));
                if(count >= 2){
                    peri[0] = nK3 - 1;
                    peri[1] = peri[0] + nD3 - 1;
                }
            }
        }
        return peri;
    }

    @Override
    public double[][] getIndexData(int kLineNum, ArrayList<PbKLineRecord> kLineRecords) {
        setRate(rate);
        if (indexBean != null) {
            List<String> pStr = indexBean.UserParams;
            if (pStr != null && pStr.size() >= 3) {

                // The parameter order is period, then K smoothing, then D smoothing, each parsed
                // from text by PbSTD.StringToInt.
                int period = PbSTD.StringToInt(indexBean.UserParams.get(0));
                int nK3 = PbSTD.StringToInt(indexBean.UserParams.get(1));
                int nD3 = PbSTD.StringToInt(indexBean.UserParams.get(2));

                long close[] = IndexCaculator.getCloseArray(kLineNum, kLineRecords);
                long low[] = IndexCaculator.getLowArray(kLineNum, kLineRecords);
                long high[] = IndexCaculator.getHighArray(kLineNum, kLineRecords);
                double LLV[] = PbAnalyseFunc.LLV2(low, period);
                double HHV[] = PbAnalyseFunc.HHV2(high, period);
                double RSV[] = new double[kLineNum];
                for (int i = 0; i < kLineNum; i++) {
                    if (HHV[i] - LLV[i] != 0) {
                        // Close 105, lowest low 100 and highest high 110 give 500000, which is 50
                        // times the rate; bars with a flat range keep 0.
                        RSV[i] = (close[i] - LLV[i]) * 100 * rate/(HHV[i] - LLV[i]);
                    }
                }
                double[] giK1, giD1;
                giK1 = new double[kLineNum];
                // Smoothing works on a copy so RSV keeps its raw values; D is seeded from the
                // smoothed K and smoothed again in its own array.
                System.arraycopy(RSV, 0, giK1, 0, kLineNum);
                PbAnalyseFunc.SMA(giK1, kLineNum, nK3, 1);

                giD1 = new double[kLineNum];
                System.arraycopy(giK1, 0, giD1, 0, kLineNum);
                PbAnalyseFunc.SMA(giD1, kLineNum, nD3, 1);
                return new double[][]{giK1, giD1};
            }
        }
        // With no bean, or fewer than three parameters, no rows are returned.
        return new double[0][];
    }
}
