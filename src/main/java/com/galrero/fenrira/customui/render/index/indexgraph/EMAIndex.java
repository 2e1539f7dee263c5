/*
 * Computes up to eight EMA2 lines of closing prices, one for each positive user parameter in
 * order. The title digest lists the user parameters other than "0", and every output reports a
 * period skip of 1.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class EMAIndex  extends BaseIndexImpl{
    @Override
    public String getIndexId() {
        return "EMA";
    }

    @Override
    public int[] getPeriodParams(int outputCount) {
        int[] tmp = new int[outputCount];
        // Each output skips a single bar, whatever its period.
        for (int i = 0; i < outputCount; i++) {
            tmp[i] = 1;
        }
        return tmp;
    }

    @Override
    public String getTitleDigestParams() {
        if (indexBean == null || indexBean.UserParams == null) {
            return "";
        }
        ArrayList<String> params = new ArrayList<>();
        // Entries equal to "0" are dropped, so "5","10","0","20" gives "(5,10,20)".
        for (String s : indexBean.UserParams) {
            if(!s.equals("0")){
                params.add(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int i = 0; i < params.size(); i++) {
            String v =params.get(i);
            if(i != 0){
                sb.append(",");
            }
            sb.append(v);
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public double[][]  getIndexData(int length, ArrayList<PbKLineRecord> klineDataListlist) {
        int[] param = getUserParams();
        if (param == null || param.length == 0)
            return new double[0][];

        List<Integer> validParam = new ArrayList<>();
        // Zero and negative values are skipped and later ones move up, so params 5, 0, 20 give two
        // lines, for 5 and 20.
        for (int i = 0; i < param.length; i++) {
            int val = param[i];
            if (val > 0)
                validParam.add(val);
        }

        // At most 8 lines are built and any further valid params are ignored; with no positive
        // params the result has zero rows.
        int p2Len = Math.min(8, validParam.size());
        long close[] = IndexCaculator.getCloseArray(length, klineDataListlist);
        double[][] p = new double[p2Len][length];
        for (int i = 0; i < p2Len; i++) {
            p[i] = PbAnalyseFunc.EMA2(close, validParam.get(i));
        }
        return p;
    }

}
