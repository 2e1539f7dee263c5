/*
 * Holds the PbIndexBean with the user parameters and output ids, parses those parameters, and
 * turns computed rows into title and axis text for chart indicators. Subclasses supply getIndexId
 * and usually override getIndexData, getPeriodParams and the rate-related formatting overloads.
 * Output ids may carry %n placeholders. resolveParamPlaceholder substitutes the nth user
 * parameter, and getFormattedOutputs and getFormatTitleStrings use it to name outputs or hide
 * them. Text paths end in formatString, which divides a stored value by a rate and rounds it to
 * the requested number of decimals.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Index实现的基类.
 */
public abstract class BaseIndexImpl implements IndexDrawInterface {

    /**
     * Marks a placeholder followed by a single digit, so only parameters 1 to 9 can be referenced.
     */
    private static final String PARAM_MARK = "%";
    public static final String EMPTY = "";
    public static final int MAX_DECIMAL = 8;
    public PbIndexBean indexBean;
    public long iRate = 10000L;
    public boolean isOverlay;

    /**
     * Looks up the bean registered for this index id.
     */
    public BaseIndexImpl() {
        // getIndexId runs before the subclass field initializers and constructor body, so
        // overrides must not depend on subclass fields. The overrides shown all return constants.
        indexBean = PbIndexManager.getInstance().getIndexByID(getIndexId());
    }

    /**
     * Uses the given bean directly.
     *
     * @param bean
     */
    public BaseIndexImpl(PbIndexBean bean) {
        this.indexBean = bean;
    }

    public abstract String getIndexId();

    @Override
    public PbIndexBean getBean() {
        return indexBean;
    }

    /**
     * 得到返回的IndexData数组第一维的名称，其中的%n占位符会被替换为对应的参数值
     *
     * @return
     */
    public List<String> getFormattedOutputs() {
        List<String> outPutIds = new ArrayList<>();
        // Outputs whose placeholder names a zero parameter are left out, so this list can be
        // shorter than OutputId.
        if (null != indexBean.OutputId) {
            for (String id : indexBean.OutputId) {
                if (id.contains(PARAM_MARK)) {
                    String item = resolveParamPlaceholder(id, PARAM_MARK);
                    if (!TextUtils.isEmpty(item)) {
                        outPutIds.add(item);
                    }
                } else {
                    outPutIds.add(id);
                }
            }
        }

        return outPutIds;
    }

    /**
     * Some indicators in the formula can accept parameters. If set to 0, the indicator will not display
     * @return
     */
    private String resolveParamPlaceholder(String source,String tag) {
        if (TextUtils.isEmpty(source)) {
            return EMPTY;
        }
        int first = source.indexOf(tag);

        if (first == -1) {
            return source;
        }
        // Only the single character after the mark is read as the parameter number. Example:
        // "MA%2" with UserParams ["5", "10"] gives "MA10"; with ["5", "0"] it gives an empty
        // string, which callers treat as a hidden output.
        String num = source.substring(first + 1, first + 2);
        try {
            int index = Integer.valueOf(num);
            if (null != indexBean.UserParams) {
                if (indexBean.UserParams.size() >= index) {
                    if (PbSTD.StringToInt(indexBean.UserParams.get(index - 1)) != 0) {
                        return source.replace(PARAM_MARK + num, indexBean.UserParams.get(index - 1));
                    } else {
                        return EMPTY;
                    }
                } else {
                    // A number beyond the parameter count leaves the id as written, placeholder
                    // included.
                    return source;
                }
            } else {
                return source;
            }
        } catch (NumberFormatException e) {
            // A non-digit after the mark also leaves the id unchanged.
            return source;
        }
    }

    /**
     * FuncParameter<br/>
     * Index param's title<br/>
     *
     * @return example. RSI(2,3)
     */
    @Override
    public String getTitleDigestParams() {
        if (null == indexBean || null == indexBean.UserParams) {
            return EMPTY;
        }
        List<String> list = indexBean.UserParams;
        if (list == null) {
            return EMPTY;
        }
        // Example: ["12", "26", "9"] gives "(12,26,9)". An empty list gives an empty string
        // because no bracket is ever written.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            String s = list.get(i);
            if (i == 0) {
                builder.append("(");
            }
            if (i == list.size() - 1) {
                builder.append(s);
                builder.append(")");
            } else {
                builder.append(s);
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Index name, parameters and formatted outputs<br/>
     *
     * @return
     */
    public List<String> getTitles(double[][] data, int validIndex, int priceDecimal, int priceRate) {
        // Callers read this list by position: name, then parameter digest, then one string per
        // visible output.
        List<String> result = new ArrayList<>();
        result.add(getTitleDigest());
        result.add(getTitleDigestParams());
        result.addAll(getFormatTitleStrings(data, validIndex, priceDecimal, priceRate));
        return result;
    }

    public String[] getYCoordinates(double maxValue, double minValue, int priceDecimal, int priceRate) {
        String[] yCood = new String[2];
        yCood[0] = formatString(maxValue, priceDecimal, priceRate);
        yCood[1] = formatString(minValue, priceDecimal, priceRate);
        return yCood;
    }

    @Override
    public List<String> getTitles(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return getTitles(data,validIndex,stockRecord.PriceDecimal,stockRecord.PriceRate);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stockRecord) {
        // Dispatches to the four-argument overload, so a subclass that overrides only that form,
        // as CRIndex does, still controls the axis text.
        return getYCoordinates(maxvalue,minvalue,stockRecord.PriceDecimal,stockRecord.PriceRate);
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return null;
    }

    @Override
    public boolean drawZeroLine() {
        return false;
    }

    @Override
    public double[][] getIndexData(int lineNum, ArrayList<PbKLineRecord> lineRecords) {
        return new double[0][];
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data,validIndex,stockRecord.PriceDecimal,stockRecord.PriceRate);
    }

    public int getDecimal() {
        if(getBean()!=null){
            return getBean().decimal;
        }
        // Two decimals when no bean is set.
        return 2;
    }

    public int[] getUserParams() {
        // An overlay instance reports no parameters, which makes subclasses that check the length
        // return no data. Each value is parsed and truncated to int, so "2.5" becomes 2.
        if (this.indexBean != null && this.indexBean.UserParams != null && !isOverlay) {
            int[] res = new int[this.indexBean.UserParams.size()];
            for (int i = 0; i < this.indexBean.UserParams.size(); i++) {
                res[i] = (int) (PbSTD.StringToValue(this.indexBean.UserParams.get(i)));
            }
            return res;
        }
        return new int[0];
    }

    /**
     * 通常一些指标在绘制时需要用到一些额外信息
     * @return
     */
    @Override
    public Object getExtraInfo() {
        return null;
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] periodNums = new int[length];
        if (indexBean == null || indexBean.UserParams == null) {
            return periodNums;
        }
        for (int i = 0; i < length; i++) {
            if (i < indexBean.UserParams.size()) {
                // Each output waits for its own parameter minus one bars, never below 0, and
                // outputs without a parameter get 0. Example: ["5", "10"] with length 3 gives [4,
                // 9, 0].
                periodNums[i] = Math.max(PbSTD.StringToInt(this.indexBean.UserParams.get(i)) - 1, 0);
            } else {
                periodNums[i] = 0;
            }
        }
        return periodNums;
    }

    /**
     * 设置显示解析.<br/>
     *
     * @param data       各输出的指标数据
     * @param validIndex 要显示的K线位置
     * @return
     */
    public List<String> getFormatTitleStrings(double[][] data, int validIndex, int decimal, int rate) {
        List<String> result = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (null != indexBean.OutputId) {
            for (String id : indexBean.OutputId) {
                String item = id.contains(PARAM_MARK) ? resolveParamPlaceholder(id, PARAM_MARK) : id;
                // A hidden output keeps its place as null so that data rows stay aligned.
                titles.add(id.contains(PARAM_MARK) && TextUtils.isEmpty(item) ? null : item);
            }
        }
        // An indicator that leaves out the rows of its hidden outputs (EXPMA, EMA) is paired
        // without their titles.
        if (data.length < titles.size()) {
            titles.removeIf(title -> title == null);
        }
        // Example: ids ["MA%1", "MA%2", "MA%3"] with params ["5", "0", "20"] give titles ["MA5",
        // null, "MA20"]. With three data rows, row 1 is skipped; with two rows, "MA20" pairs with
        // row 1.
        int minimum = Math.min(titles.size(), data.length);
        for (int i = 0; i < minimum; i++) {
            // A bar index past a row's end drops that output instead of failing. An empty id
            // without a placeholder yields the bare value.
            if (titles.get(i) != null && validIndex < data[i].length) {
                String j = formatString(data[i][validIndex], decimal, rate);
                result.add(TextUtils.isEmpty(titles.get(i)) ? j : (titles.get(i) + ": " + j));
            }
        }
        return result;
    }

    /**
     *
     * @return
     */
    public String getTitleDigest() {
        // Without a parameter list no name is shown, even if IndexName is set. Otherwise IndexName
        // is used ahead of IndexId.
        if (null == indexBean  || null == indexBean.UserParams) {
            return EMPTY;
        } else {
            if (!TextUtils.isEmpty(indexBean.IndexName)){
                return indexBean.IndexName;
            }
            return indexBean.IndexId;
        }
    }

    /**
     * 按比率(为0时取10000)换算后，按指定小数位数格式化
     * @param decimal
     * @param rate
     * @return
     */
    public String formatString(double data, int decimal, int rate) {
        // Example: 123456 at rate 10000 is 12.3456, which gives "12.35" with 2 decimals and "12"
        // with 0. Decimal counts outside 0 to 5 fall back to 2. String.format uses the default
        // locale, so the decimal separator follows the device.
        double value = data / ((rate == 0) ? 10000 : rate);
        switch (decimal) {
            case 0:
                return String.valueOf(Math.round(value));
            case 1:
                return String.format("%.1f", value);
            case 2:
                return String.format("%.2f", value);
            case 3:
                return String.format("%.3f", value);
            case 4:
                return String.format("%.4f", value);
            case 5:
                return String.format("%.5f", value);
            default:
                return String.format("%.2f", value);
        }
    }

    @Override
    public void setBean(PbIndexBean bean) {
        this.indexBean = bean;
    }

    @Override
    public ArrayList<IndexDrawInterface> getOverlayIndex() {
        // Returns a new empty list on each call, so callers may add to it.
        return new ArrayList<>();
    }

    public String[] getOutPutIds() {
        if (this.indexBean != null && this.indexBean.OutputId != null) {
            // Gives an empty array when the bean or its id list is missing.
            String[] someArray = new String[this.indexBean.OutputId.size()];
            return this.indexBean.OutputId.toArray(someArray);
        }
        return new String[0];
    }

    @Override
    public void onDrawIndex(Canvas canvas, Paint paint, DrawStep drawStep) {
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public void setRate(long iRate) {
        this.iRate = iRate;
    }

    public long getRate() {
        return iRate;
    }
}
