/*
 * Builds EXPMA lines. Each positive user parameter becomes a period, and the close series is
 * smoothed with PbAnalyseFunc.EMA2 once per period. At most eight resulting rows are returned.
 * getTitleDigestParams turns the bean's text parameters into a bracketed list for the title, and
 * getPeriodParams reports 1 for every line.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class EXPMAIndex extends BaseIndexImpl {

    @Override
    public int[] getPeriodParams(int count) {
        int[] peri = new int[count];
        for (int i = 0; i < count; i++) {
            peri[i] = 1;
        }
        return peri;
    }

    @Override
    public String getIndexId() {
        return IDS.EXPMA;
    }

    @Override
    public double[][] getIndexData(int kLineNum, ArrayList<PbKLineRecord> kLineRecords) {
        int[] userparams = getUserParams();//超过8个参数的不显示
        if (userparams == null || userparams.length == 0) {
            return new double[0][];
        }
        // Zero and negative parameters are dropped and order is kept, so {5, 0, 10, -1, 20} leaves
        // {5, 10, 20} and produces three rows.
        ArrayList<Integer> intList = new ArrayList<>();
        for (int i = 0; i < userparams.length; i++) {
            int item = userparams[i];
            if (item > 0) {
                intList.add(item);
            }
        }
        int size = Math.min(8, intList.size());//最多8条线

        long[] closeArray = IndexCaculator.getCloseArray(kLineNum, kLineRecords);
        double[][] result = new double[size][kLineNum];
        for(int j = 0; j < size; j++){
            int N = intList.get(j);

            // The row allocated above is replaced by the array EMA2 returns, so the row length
            // follows that call rather than kLineNum.
            result[j] = PbAnalyseFunc.EMA2(closeArray, N);
        }
        return result;
    }

    /**
     * @return 一个或者多个Title的参数：(Tile1,Tile2...)，不含为0的参数
     */
    @Override
    public String getTitleDigestParams() {
        // Stays empty when there is no bean or no parameter list; a list holding only "0" entries
        // gives "()".
        String result = "";

        if(indexBean != null){
            List<String> userParams = indexBean.UserParams;
            if(userParams != null){
                List<String> l = new ArrayList<>();
                for (String text : userParams) {
                    // Only the exact text "0" is skipped, so ["12", "0", "50"] yields "(12,50)";
                    // every element must be non-null because equals is called on it.
                    if (!text.equals("0")) {
                        l.add(text);
                    }
                }

                StringBuilder sb = new StringBuilder();
                sb.append("(");
                for (int i = 0, len = l.size(); i < len; i++) {
                    String text = l.get(i);
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(text);
                }
                sb.append(")");
                result = sb.toString();
            }
        }
        return result;
    }
}
