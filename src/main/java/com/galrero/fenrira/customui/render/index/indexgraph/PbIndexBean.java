/*
 * Describes one chart indicator as read from the indicator config: its id, display name, parameter
 * lists, output descriptions, reference line levels, decimal places and a type code. The id
 * "EMPTY" stands in for the Chinese no-indicator placeholder, and the static helpers convert
 * between the two and turn settings off for it. Two beans are equal when their IndexId strings
 * match, whatever their other fields hold.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.List;

public class PbIndexBean
{
    public String IndexId;
    /**
     * Parameters as given by the config; the manager fills UserParams from the same config entry
     * as a separate list, and later replaces it with the values the user saved.
     */
    public List<String> DefaultParams;
    public List<String> UserParams;
    public List<String> PrevHint;
    public List<String> NextHint;
    public List<String> OutputId;
    public List<String> OutputType;
    /**
     * Levels of fixed horizontal reference lines, kept as strings and converted to numbers by
     * getHorizontalLinesArray.
     */
    public List<String> HorizontalLines;

    /**
     * 指标名称
     */
    public String IndexName;

    /**
     * 保留小数点
     */
    public int decimal;
    /**
     * 指标的描述
     */
    public String description = "";

    /**
     * One of the TYPE_ constants below; the manager sets 0 for beans parsed from the main list and
     * 1 for beans from the other list.
     */
    public int type;
    public static final int TYPE_TITLE = -1;
    public static final int TYPE_MAIN_INDICATOR = 0;
    public static final int TYPE_SUB_INDICATOR = 1;
    public static final int TYPE_KLINE_FORM = 2;

    /**
     * Only the exact placeholder string is translated to "EMPTY"; any other id, null included, is
     * returned unchanged.
     */
    public static String getEnglishIndexIdByChinese(String indexId){
        if ("无指标".equals(indexId)){
            return "EMPTY";
        }
        return indexId;
    }

    /**
     * Gives the same result as getIndexName: a non-empty IndexName wins, otherwise the id is
     * shown, with "EMPTY" shown as the placeholder text.
     */
    public static String getIndexNameByIndexId(PbIndexBean indexBean){
        if (!TextUtils.isEmpty(indexBean.IndexName)){
            return indexBean.IndexName;
        }else{
            String indexIdUpper = indexBean.IndexId;
            if ("EMPTY".equals(indexIdUpper)){
                return "无指标";
            }else{
                return indexIdUpper;
            }
        }
    }

    /**
     * Only the exact "EMPTY" id returns false; null and every other id return true.
     */
    public static boolean isSetEnable(String indexId){
        if("EMPTY".equals(indexId))
            return false;

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (null == obj) {
            return false;
        } else if (obj instanceof PbIndexBean) {
            // Equality rests on IndexId alone; name, parameters and type are ignored.
            if (((PbIndexBean)obj).IndexId.equals(IndexId)) {
                return true;
            }
        }
        return false;

    }

    public List<String> getDefaultParams()
    {
        return DefaultParams;
    }

    public List<String> getHorizontalLines()
    {
        return HorizontalLines;
    }

    /**
     * Each string is parsed with PbSTD.StringToDouble in list order, so ["20","80"] gives {20.0,
     * 80.0}; a null list gives an empty array, not null.
     */
    public double[] getHorizontalLinesArray() {
        if (HorizontalLines == null)
            return new double[0];

        double[] arrLines = new double[HorizontalLines.size()];
        for(int i = 0; i < HorizontalLines.size(); i++)
        {
            arrLines[i] = PbSTD.StringToDouble(HorizontalLines.get(i));
        }
        return arrLines;
    }

    public String getIndexId()
    {
        return IndexId;
    }

    public String getIndexName()
    {
        // An empty or null name falls back to the id, so a bean built with only an id still has a
        // label.
        if (!TextUtils.isEmpty(IndexName)){
            return IndexName;
        }else{
            String indexIdUpper = IndexId;
            if ("EMPTY".equals(indexIdUpper)){
                return "无指标";
            }else{
                return indexIdUpper;
            }
        }
    }

    public List<String> getNextHint()
    {
        return NextHint;
    }

    public List<String> getOutputId()
    {
        return OutputId;
    }

    public List<String> getOutputType()
    {
        return OutputType;
    }

    public List<String> getPrevHint()
    {
        return PrevHint;
    }

    public int getType() { return  type;}

    public List<String> getUserParams()
    {
        return UserParams;
    }

    /**
     * Only the type code decides this; the chosen list the bean sits in plays no part.
     */
    public boolean isMainIndicator()
    {
        return (type == TYPE_MAIN_INDICATOR);
    }

    public boolean isSubIndicator()
    {
        return (type == TYPE_SUB_INDICATOR);
    }

    public void setDefaultParams(List<String> defaultParams)
    {
        DefaultParams = defaultParams;
    }

    public void setHorizontalLines(List<String> horizontalLines)
    {
        HorizontalLines = horizontalLines;
    }

    public void setIndexId(String indexId)
    {
        IndexId = indexId;
    }


    public void setNextHint(List<String> nextHint)
    {
        NextHint = nextHint;
    }


    public void setOutputId(List<String> outputId)
    {
        OutputId = outputId;
    }

    public void setOutputType(List<String> outputType)
    {
        OutputType = outputType;
    }

    public void setPrevHint(List<String> prevHint)
    {
        PrevHint = prevHint;
    }

    public void setType(int type) {this.type = type;}

    public void setUserParams(List<String> userParams)
    {
        UserParams = userParams;
    }

    /**
     * Drawing style codes that may appear in OutputType; "L" is the plain line style used by
     * default.
     */
    public interface OUTPUT_TYPE
    {
        String DEFAULT_LINE = "L";
        String CIRCLEDOT = "CIRCLEDOT";
        String VOLSTICK = "VOLSTICK";
        String SLOPE = "SLOPE";
        String COLORSTICK = "COLORSTICK";
        String ZIG = "ZIG";
    }

    @Override
    public String toString()
    {
        return "PbIndexBean{" +
                "IndexId='" + IndexId + '\'' +
                ", DefaultParams=" + DefaultParams +
                ", UserParams=" + UserParams +
                ", PrevHint=" + PrevHint +
                ", NextHint=" + NextHint +
                ", OutputId=" + OutputId +
                ", OutputType=" + OutputType +
                ", HorizontalLines=" + HorizontalLines +
                ", IndexName='" + IndexName + '\'' +
                ", decimal=" + decimal +
                ", description='" + description + '\'' +
                ", type=" + type +
                '}';
    }
}
