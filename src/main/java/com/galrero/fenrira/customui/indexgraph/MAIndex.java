/*
 * Builds moving-average lines over closing prices, one per positive user period and at most eight,
 * and labels them. getIndexData filters the periods and runs PbAnalyseFunc.MA2 once per period.
 * getFormattedOutputs fills each output name's "%n" placeholder with the n-th user parameter and
 * drops names whose parameter is zero. getTitles then pairs the remaining labels with the computed
 * rows by position, so both depend on the same indexBean state.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class MAIndex extends BaseIndexImpl {
    /**
     * Placeholder prefix in output names; the single character after it is read as a 1-based
     * parameter index, so only single-digit indices can be referenced.
     */
    public static final String PARAM_MARKER = "%";
    public static final int MAX_PERIODS = 8;

    /**
     * Only the first marker is resolved. For "MA%2" with UserParams ["5","10"] this returns
     * "MA10"; with ["5","0"] it returns "", which callers treat as "hide this output". A null or
     * too-short UserParams list, or a non-digit after the marker, leaves the template unchanged.
     */
    public final String resolveParamMarker(String template, String marker) {
        if (template == null || template.isEmpty()) {
            return "";
        }

        int markerPosition = template.indexOf(marker);
        if (markerPosition == -1) {
            return template;
        }

        String indexStr = template.substring(markerPosition + 1, markerPosition + 2);
        try {
            int paramIndex = Integer.valueOf(indexStr);

            if (indexBean.UserParams != null && indexBean.UserParams.size() >= paramIndex) {
                // A parameter that parses to zero marks an unused line, so the label is blanked
                // rather than showing a zero period.
                if (PbSTD.StringToInt(indexBean.UserParams.get(paramIndex - 1)) != 0) {
                    return template.replace(PARAM_MARKER + indexStr, indexBean.UserParams.get(paramIndex - 1));
                } else {
                    return "";
                }
            }
        } catch (NumberFormatException e) {
            // 转换失败，返回原模板
        }
        return template;
    }

    public List<String> getFormattedOutputs() {
        List<String> formattedOutputs = new ArrayList<>();
        if (this.indexBean.OutputId != null) {
            for (String output : this.indexBean.OutputId) {
                if (output.contains(PARAM_MARKER)) {
                    String value = resolveParamMarker(output, PARAM_MARKER);
                    // Blank results are dropped, so the returned list can be shorter than
                    // OutputId.
                    if (!TextUtils.isEmpty(value)) {
                        formattedOutputs.add(value);
                    }
                } else {
                    formattedOutputs.add(output);
                }
            }
        }
        return formattedOutputs;
    }

    @Override
    public double[][] getIndexData(int requiredPoints, int dataSize, ArrayList<PbKLineRecord> klineData, int klineType) {
        int[] userParams = getUserParmas();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        // Non-positive periods are skipped, so {5, 0, 10} yields two lines for periods 5 and 10.
        ArrayList<Integer> validParams = new ArrayList<>();
        for (int param : userParams) {
            if (param > 0) {
                validParams.add(param);
            }
        }

        int lineCount = Math.min(MAX_PERIODS, validParams.size());
        double[][] result = new double[lineCount][dataSize];

        double[] closeArray = new double[dataSize];
        for (int i = 0; i < dataSize; i++) {
            closeArray[i] = klineData.get(i).close;
        }

        for (int i = 0; i < lineCount; i++) {
            result[i] = PbAnalyseFunc.MA2(closeArray, validParams.get(i));
        }

        return result;
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParmas();
        int[] returnParams = new int[lineCount];

        if (userParams == null || userParams.length < 1) {
            return returnParams;
        }

        ArrayList<Integer> validParams = new ArrayList<>();
        for (int param : userParams) {
            if (param > 0) {
                validParams.add(param);
            }
        }

        // Reports period minus one per line, floored at zero; lines beyond the valid periods stay
        // 0. With periods [5, 10] and lineCount 3 the result is [4, 9, 0].
        for (int i = 0; i < lineCount; i++) {
            if (i < validParams.size()) {
                returnParams[i] = Math.max(validParams.get(i) - 1, 0);
            }
        }
        return returnParams;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int index, PbStockRecord stockInfo) {
        List<String> titleStrings = new ArrayList<>();

        // The first title is always an empty string, even when indexBean or its outputs are
        // missing.
        titleStrings.add("");
        if (indexBean == null || indexBean.OutputId == null) {
            return titleStrings;
        }

        List<String> outputIds = getFormattedOutputs();
        int outputCount = Math.min(outputIds.size(), indexData.length);

        for (int i = 0; i < outputCount; i++) {
            // Rows too short for index are skipped, so fewer titles than lines may be returned.
            if (index < indexData[i].length) {
                String title;
                if (TextUtils.isEmpty(outputIds.get(i))) {
                    title = PbViewTools.getStringByPrice((int) indexData[i][index], 0, stockInfo.PriceDecimal, stockInfo.PriceRate);
                } else {
                    title = outputIds.get(i) + ": " + PbViewTools.getStringByPrice((int) indexData[i][index], 0, stockInfo.PriceDecimal, stockInfo.PriceRate);
                }
                titleStrings.add(title);
            }
        }
        return titleStrings;
    }

    @Override
    public String getIndexId() {
        return "MA";
    }
}
