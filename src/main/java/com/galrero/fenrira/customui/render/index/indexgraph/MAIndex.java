/*
 * Draws up to eight moving averages of the close, one for each positive user parameter in order.
 * getIndexData and getPeriodParams drop non-positive values in the same way, so output i and
 * period i refer to the same length. The title methods truncate each average to an int before
 * formatting it as a price with the stock's decimal and rate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.text.TextUtils;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class MAIndex extends BaseIndexImpl {

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        List<String> titles = new ArrayList<>();
        titles.add(getTitleDigest());
        titles.add(getTitleDigestParams());
        if(indexBean!=null&&indexBean.OutputId!=null){
            // Stops at whichever is shorter, the output names or the data rows. Bars beyond a
            // row's length are skipped.
            List<String> outputs=getFormattedOutputs();
            int length = Math.min(
                    outputs.size()
                    ,data.length);
            for(int i = 0; i < length; i ++){
                if(index < data[i].length){
                    titles.add(TextUtils.isEmpty(outputs.get(i))?PbViewTools.getStringByPrice((int) data[i][index],0,stockRecord.PriceDecimal,stockRecord.PriceRate)
                            :outputs.get(i) +": "+ PbViewTools.getStringByPrice((int) data[i][index],0,stockRecord.PriceDecimal,stockRecord.PriceRate));
                }
            }
        }
        return titles;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        List<String> titles = new ArrayList<>();
        // Requires indexBean to be set, since getFormattedOutputs is called without the null check
        // used in getTitles.
        List<String> outputs=getFormattedOutputs();
        int length = Math.min(
                outputs.size()
                ,data.length);
        for(int i = 0; i < length; i ++){
            if(index < data[i].length){
                titles.add(TextUtils.isEmpty(outputs.get(i))?PbViewTools.getStringByPrice((int) data[i][index],0,stockRecord.PriceDecimal,stockRecord.PriceRate)
                        :outputs.get(i) +": "+ PbViewTools.getStringByPrice((int) data[i][index],0,stockRecord.PriceDecimal,stockRecord.PriceRate));
            }
        }
        return titles;
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> data) {
        int []userParam=getUserParams();
        if(null==userParam||userParam.length<1){
            return new double[0][];
        }
        // Example: parameters {5, 0, 10} become {5, 10}, giving two averages. Any length past the
        // eighth is dropped.
        ArrayList<Integer> validParams = new ArrayList<>();
        for(int param:userParam){
            if(param>0) validParams.add(param);
        }
        double[][] resArr = new double[Math.min(8,validParams.size())][count];
        double[] closeArr = new double[count];
        for (int i = 0; i < count; i++) {
            closeArr[i] = data.get(i).close;
        }
        for(int i =0;i<Math.min(8,validParams.size());i++){
            resArr[i] = PbAnalyseFunc.MA2(closeArr,validParams.get(i));
        }
        return resArr;
    }

    @Override
    public String getIndexId() {
        return "MA";
    }

    @Override
    public int[] getPeriodParams(int output_num) {
        int[] period = new int[output_num];
        int []userParam=getUserParams();
        if(null==userParam||userParam.length<1){
            return period;
        }
        ArrayList<Integer> validParams = new ArrayList<>();
        for(int param:userParam){
            if(param>0) validParams.add(param);
        }
        for(int i = 0; i < output_num; i++){
            if(i<validParams.size()) {
                // Example: lengths 5 and 10 give periods 4 and 9. A length of 1 gives 0.
                period[i] = Math.max(validParams.get(i) - 1, 0);
            }
        }

        return period;
    }

    @Override
    public String getTitleDigestParams() {
        if(indexBean!=null&&indexBean.UserParams!=null){
            List<String> userParams=indexBean.UserParams;
            StringBuilder paramsBuilder=new StringBuilder();
            // Skips "0" entries. Example: ["5","0","10"] gives "(5,10)". An empty list yields an
            // empty string because neither bracket is added.
            for(int i=0;i<userParams.size();i++){
                String userParam=userParams.get(i);
                if(i==0){
                    paramsBuilder.append("(");
                    if(!userParam.equals("0")){
                        paramsBuilder.append(userParam);
                    }
                }else{
                    if(!userParam.equals("0")){
                        paramsBuilder.append(",").append(userParam);
                    }
                }
                if(i==userParams.size()-1){
                    paramsBuilder.append(")");
                }
            }
            return paramsBuilder.toString();
        }
        return "";
    }

}
