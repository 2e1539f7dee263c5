/*
 * Supplies shared defaults for chart indicators. Each subclass names an indicator ID, and a bean
 * looked up by that ID (or passed in) supplies the user parameter strings, output names and
 * decimal count. The parameter strings feed the title digest, the integer parameter array and the
 * default period offsets. getTitles joins the digest with one "name: value" line per output series
 * at a chosen bar, and getYCoordinates formats the axis extremes. Values are treated as scaled
 * longs and formatted through PbSTD with a decimal count and a rate. Methods that read the bean
 * fall back to empty or default results when it or its lists are null.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndexImpl implements IndexInterface {

    public final static String EMPTY_ID = "";

    /**
     * Fills period slots that lie past the end of the user parameter list.
     */
    public final static int DEFAULT_VALUE = 0;

    /**
     * Used by getDecimal when there is no bean, and passed as the title decimal count by several
     * subclasses.
     */
    public final static int DEFAULT_DECIMAL = 2;

    public final static int DEFAULT_PERIOD_COUNT = 3;

    public PbIndexBean indexBean;

    /**
     * This calls the abstract getIndexId before any subclass constructor body runs, so an override
     * must return a constant and not read subclass fields.
     */
    public BaseIndexImpl() {
        indexBean = PbIndexManager.getInstance().getIndexByID(getIndexId());
    }

    public BaseIndexImpl(PbIndexBean indexBean) {
        this.indexBean = indexBean;
    }

    public final int getDecimal() {
        return indexBean != null ? indexBean.decimal : DEFAULT_DECIMAL;
    }

    public abstract String getIndexId();

    @Override
    public boolean drawZeroLine() {
        return false;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return null;
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        // An empty outer array means callers see zero series.
        return new double[0][];
    }

    public String[] getOutPutIds() {
        if (indexBean != null && indexBean.OutputId != null) {
            // Passing a correctly sized array lets toArray fill it and return that array.
            String[] ids = new String[indexBean.OutputId.size()];
            return indexBean.OutputId.toArray(ids);
        }
        return new String[0];
    }

    /**
     * DefaultParam 需要减一
     */
    @Override
    public int[] getPeriodParams(int count) {
        // Each slot is the matching parameter minus one, floored at 0, and slots past the list get
        // DEFAULT_VALUE. For example, parameters "12","26" with count 3 give {11,25,0}. A null
        // bean or list leaves all slots 0.
        int[] periodParams = new int[count];
        if (indexBean != null && indexBean.UserParams != null) {
            for (int i = 0; i < count; i++) {
                if (i < indexBean.UserParams.size()) {
                    //Math.max->防止指标值为0，而需要 -1
                    periodParams[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i)) - 1, 0);
                } else {
                    periodParams[i] = DEFAULT_VALUE;
                }

            }
        }
        return periodParams;
    }

    public String getTitelDigist() {
        // For ID "MACD" with parameters 12, 26, 9 this builds "MACD  (12,26,9)", and a single
        // parameter 5 gives "(5)". An empty list yields the ID followed by two spaces, and a null
        // bean or list yields "".
        String digist = "";
        if (indexBean != null && indexBean.UserParams != null) {
            StringBuilder builer = new StringBuilder();
            builer.append(indexBean.IndexId);
            builer.append("  ");
            List<String> userParams = indexBean.UserParams;
            for (int i = 0; i < userParams.size(); i++) {
                String param = userParams.get(i);
                if (i == 0) {
                    builer.append("(");
                }
                if (i == userParams.size() - 1) {
                    builer.append(param).append(")");
                } else {
                    builer.append(param).append(",");
                }
            }

            digist = builer.toString();
        }
        return digist;
    }

    @Override
    public List<String> getTitles(double[][] datas, int index, PbStockRecord stockRecord) {
        // Titles use a fixed 4 decimals together with the stock's PriceRate.
        return getTitles(datas, index, 4, stockRecord.PriceRate);
    }

    public int[] getUserParmas() {
        // Each string goes through StringToValue and is then truncated to int. With no bean or
        // list the result is an empty array.
        int[] params = new int[0];
        if (indexBean != null && indexBean.UserParams != null) {
            List<String> userParams = indexBean.UserParams;
            params = new int[userParams.size()];
            for (int i = 0; i < indexBean.UserParams.size(); i++) {
                params[i] = (int) PbSTD.StringToValue(indexBean.UserParams.get(i));
            }
        }

        return params;
    }

    @Override
    public String[] getYCoordinates(double yMax, double yMin, PbStockRecord stockRecord) {
        // Because this is a virtual call, subclasses that override the four-argument variant also
        // change what this path returns.
        return getYCoordinates(yMax, yMin, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    public List<String> getTitles(double[][] datas, int index, int decimal, int priceRate) {
        List<String> titles = new ArrayList<String>();
        String titel = getTitelDigist();
        titles.add(titel);
        // The first title is always the digest. A value line follows only for outputs that have
        // both a name entry and a series, and only when index lies inside that series. Values are
        // truncated to long before formatting, and an empty output name gives just the value.
        if (indexBean != null && indexBean.OutputId != null) {
            List<String> outputIds = indexBean.OutputId;
            int minLen = Math.min(outputIds.size(), datas.length);
            for (int i = 0; i < minLen; i++) {
                if (index < datas[i].length) {
                    String content;
                    if (TextUtils.isEmpty(outputIds.get(i))) {
                        content = PbSTD.DataToString((long) datas[i][index], decimal, priceRate);
                    } else {
                        content = outputIds.get(i) + ": " + PbSTD.DataToString((long) datas[i][index], decimal, priceRate);
                    }
                    titles.add(content);
                }
            }
        }
        return titles;
    }

    //用来显示y轴的坐标

    public String[] getYCoordinates(double yMax, double yMin, int decimal, int decimalRate) {
        // Slot 0 holds the maximum and slot 1 the minimum; both are truncated toward zero to long.
        String[] coordinates = new String[2];
        String maxValueString;
        String minValueString;
        maxValueString = PbSTD.DataToString((long) (yMax), decimal, decimalRate);
        minValueString = PbSTD.DataToString((long) (yMin), decimal, decimalRate);
        coordinates[0] = maxValueString;
        coordinates[1] = minValueString;
        return coordinates;
    }
}
