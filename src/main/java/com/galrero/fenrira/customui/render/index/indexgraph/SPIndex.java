/*
 * Returns one line of settlement prices taken from the K-line records. When the globally checked
 * view type is a minute K-line type it uses close; otherwise it uses clearPrice, so the result
 * depends on PbViewTools.CHECKED_VIEW_TYPE at call time.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class SPIndex extends BaseIndexImpl
{

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> kLineDataList) {
        double[][] indexDataSet = new double[1][iCount];

        if (PbViewTools.isMinKLineType(PbViewTools.CHECKED_VIEW_TYPE)) {
            for (int i = 0; i < iCount; i++) {
                // A value equal to -999999999 is written as 0.
                if(kLineDataList.get(i).close == -999999999)
                    indexDataSet[0][i] = 0;
                else
                    indexDataSet[0][i] = kLineDataList.get(i).close;
            }
        } else {
            for (int i = 0; i < iCount; i++) {
                if(kLineDataList.get(i).clearPrice == -999999999)
                    indexDataSet[0][i] = 0;
                else
                    indexDataSet[0][i] = kLineDataList.get(i).clearPrice;
            }
        }
        return indexDataSet;
    }

    @Override
    public String getIndexId() {
        return "SP";
    }
}
