/*
 * Holds one indicator's configuration as string lists (user and default parameters, output names
 * and types, hints and horizontal line levels) plus an id and a type. Getters and setters hand
 * over the list references themselves, so a caller editing a returned list changes this bean.
 * Static helpers translate between the Chinese label for no indicator and the id "EMPTY".
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.List;

public class PbIndexBean {
    /**
     * Values for the type field: main chart indicator 0, sub chart indicator 1, title -1.
     */
    public static final int TYPE_MAIN_INDICATOR = 0;
    public static final int TYPE_SUB_INDICATOR = 1;
    public static final int TYPE_TITLE = -1;
    public int decimal = 4;

    /**
     * Known tag values for entries in OutputType.
     */
    public interface OUTPUT_TYPE {
        String CIRCLEDOT = "CIRCLEDOT";
        String VOLSTICK = "VOLSTICK";
        String COLORSTICK = "COLORSTICK";
        String DEFAULT_LINE = "L";
    }

    public List<String> UserParams;
    public List<String> DefaultParams;
    public List<String> OutputId;
    public List<String> PrevHint;
    public List<String> NextHint;
    public List<String> HorizontalLines;
    public List<String> OutputType;
    public String IndexId;
    public int type;

    /**
     * Maps only the Chinese no-indicator label to "EMPTY"; any other id, including null, is
     * returned unchanged.
     */
    public static String getEnglishIndexIdByChinese(String indexId) {
        if ("无指标".equals(indexId)) {
            return "EMPTY";
        }

        return indexId;
    }

    /**
     * Inverse of getEnglishIndexIdByChinese: only "EMPTY" is mapped back.
     */
    public static String getIndexNameByIndexId(String indexId) {
        if ("EMPTY".equals(indexId)) {
            return "无指标";
        }

        return indexId;
    }

    /**
     * Settings are disabled only for "EMPTY"; null and every other id return true.
     */
    public static boolean isSetEnable(String Id) {
        if ("EMPTY".equals(Id)) {
            return false;
        }
        return true;
    }

    public List<String> getDefaultParams() {
        return DefaultParams;
    }

    public List<String> getHorizontalLines() {
        return HorizontalLines;
    }

    /**
     * Parses each entry with PbSTD.StringToDouble into a new array; a null list yields an empty
     * array.
     */
    public double[] getHorizontalLinesArray() {
        if (HorizontalLines == null)
            return new double[0];
        double d[] = new double[HorizontalLines.size()];
        for (int i = 0; i < HorizontalLines.size(); i++) {
            d[i] = PbSTD.StringToDouble(HorizontalLines.get(i));
        }
        return d;
    }

    public String getIndexId() {
        return IndexId;
    }

    public List<String> getNextHint() {
        return NextHint;
    }

    public List<String> getOutputId() {
        return OutputId;
    }

    public List<String> getOutputType() {
        return OutputType;
    }

    public List<String> getPrevHint() {
        return PrevHint;
    }

    public int getType() {
        return type;
    }

    // 得到用户指标参数
    public List<String> getUserParams() {
        return UserParams;
    }

    public void setDefaultParams(List<String> m_DefaultParams) {
        this.DefaultParams = m_DefaultParams;
    }

    public void setHorizontalLines(List<String> m_HorizontalLines) {
        this.HorizontalLines = m_HorizontalLines;
    }

    public void setIndexId(String indexId) {
        this.IndexId = indexId;
    }

    public void setNextHint(List<String> m_NextHint) {
        this.NextHint = m_NextHint;
    }

    public void setOutputId(List<String> m_OutputId) {
        this.OutputId = m_OutputId;
    }

    public void setOutputType(List<String> m_OutputType) {
        this.OutputType = m_OutputType;
    }

    public void setPrevHint(List<String> m_PrevHint) {
        this.PrevHint = m_PrevHint;
    }

    public void setType(int index) {
        this.type = index;
    }

    // 设置用户指标参数
    public void setUserParams(List<String> m_UserParams) {
        this.UserParams = m_UserParams;
    }
}
