/*
 * Builds four bands from four parameters. The first two are MA2 of the highs over periods P1 and
 * P2, raised by P3% and P4%. The last two are MA2 of the lows over the same periods, lowered by
 * the same percentages. getPeriodParams reads the periods again from indexBean.UserParams strings,
 * so each band's start offset matches its period.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 薛斯带
 */

public class XSIndex extends BaseIndexImpl {


    @Override
    public double[][] getIndexData(int dataLength, ArrayList<PbKLineRecord> pRecord) {

        int[] nParamArr = getUserParams();
        // Fewer than four parameters yields an empty result.
        if (nParamArr.length < 4) {//参数数量
            return new double[0][];
        }

        int nParamP1 = nParamArr[0];
        int nParamP2 = nParamArr[1];
        int nParamP3 = nParamArr[2];
        int nParamP4 = nParamArr[3];

        double[] MA1Array = null;
        double[] MA2Array = null;
        double[] MA3Array = null;
        double[] MA4Array = null;

        long[] _HIGH = IndexCaculator.getHighArray(dataLength, pRecord);
        long[] _LOW = IndexCaculator.getLowArray(dataLength, pRecord);

        MA1Array = PbAnalyseFunc.MA2(_HIGH, nParamP1);
        MA2Array = PbAnalyseFunc.MA2(_HIGH, nParamP2);
        MA3Array = PbAnalyseFunc.MA2(_LOW, nParamP1);
        MA4Array = PbAnalyseFunc.MA2(_LOW, nParamP2);
        for (int i = 0; i < dataLength; i++) {
            // The *1.0 forces floating division. With P3=5 the high band is multiplied by 1.05 and
            // the matching low band by 0.95.
            MA1Array[i] *= (1.0 + nParamP3 * 1.0 / 100);
            MA2Array[i] *= (1.0 + nParamP4 * 1.0 / 100);
            MA3Array[i] *= (1.0 - nParamP3 * 1.0 / 100);
            MA4Array[i] *= (1.0 - nParamP4 * 1.0 / 100);
        }

        return new double[][]{MA1Array, MA2Array, MA3Array, MA4Array};

    }

    @Override
    public String getIndexId() {
        return "XS";
    }

    @Override
    public int[] getPeriodParams(int outputCount) {
        int[] result = new int[outputCount];
        // Bands 0 and 2 start at P1-1 and bands 1 and 3 at P2-1 (P1=10 gives 9). With fewer than
        // two parameters or fewer than four outputs, every offset stays 0.
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 2) {
            if (outputCount >= 4) {
                result[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                result[2] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                result[1] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
                result[3] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
            }
        }
        return result;
    }
}
