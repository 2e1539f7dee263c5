/*
 * Builds the sortable header row of a position list from a JSON column config and turns header
 * clicks into a Comparator for the list's rows. assignViews finds the list, the header container
 * and the scroll view and applies theme colours. onFinishInstantiate then reads getConfig() and
 * adds one title cell per column, which needs the header container to be found already. Each
 * sortable cell carries a SortBean tag. A click clears every other cell's direction, advances its
 * own, and hands getComparator()'s result to the listener set by setComparatorChangedListener;
 * getComparator picks a date, text, multi-key or numeric comparator from the active field id.
 */
package com.galrero.fenrira.trade.qqtrade.baseview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.qqtrade.PbTradeHrScrollView;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseQQOptionViewHolder<T extends Context> extends BaseViewHolder<T> {
    private LinearLayout llCellContainer;
    /**
     * Header cells that have a sort field, in the order they were added. It is created on the
     * first such cell, so it stays null when no column is sortable, and getComparator then returns
     * null.
     */
    private ArrayList<PbAutoScaleTextView> mSortViews;
    public PbOverScrollListView contentListView;
    private PbTradeHrScrollView headScrollView;
    private BaseTradeAdapter mAdapter;
    /**
     * Receives a new comparator after each header click, and also from addToTitle when a column
     * starts with a direction; a listener set only after onFinishInstantiate misses that first
     * call.
     */
    private PbCallBack.onObjectCallback mCallback;

    /**
     * Column definitions read once in onFinishInstantiate; every entry must be a JSONObject, with
     * name, tag and optional width, isExtra and isMoneyInfo.
     */
    public JSONArray config;

    public BaseQQOptionViewHolder(T activty) {
        super(activty);
    }

    public abstract JSONArray getConfig();


    /**
     * Normalizes a name for text sorting: it removes newlines and zero-pads a single-digit month
     * so that plain string order matches month order. For example "3月" becomes "03月", which sorts
     * before "10月", whereas "3月" would sort after it because '3' is greater than '1'. The
     * lookbehind skips digits that are part of 10, 11 or 12, and only the lowest single-digit
     * month found is padded.
     */
    private String HydmmcString(String hydmmc) {
        if (hydmmc == null) {
            return null;
        }
        hydmmc = hydmmc.replaceAll("\n", "");
        try {
            for (int i = 1; i < 10; i++) {
                String mmc = i + "月";
                if (hydmmc.matches(".*(?<!\\d)" + mmc + ".*")) {
                    return hydmmc.replaceAll("(?<!\\d)" + mmc, "0" + mmc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hydmmc;
    }

    /**
     * Date comparator for field 116 or 159; for 159, field 65 is passed to
     * PbDataTools.getDateComparator as the second key. Descending and no direction keep the date
     * comparator's order, ascending negates it, and any other value makes all rows equal.
     */
    private Comparator<? super JSONObject> createComparatorByDate(final int direction, final String fieldID) {
        String dataKey = null;
        if ("159".equals(fieldID)) {
            dataKey = "65";
        }
        final Comparator dateComparator = PbDataTools.getDateComparator(String.valueOf(fieldID), dataKey);

        Comparator<? super JSONObject> comparator = null;
        comparator = (o1, o2) -> {
            int c = dateComparator.compare(o1, o2);
            // For field 116, a tie on date is broken by field 113, larger value first, and then by
            // trade code. This tie-break returns before the direction is applied, so it is the
            // same in both directions.
            if (c == 0 && "116".equals(fieldID)) {
                //当交易日期相同时，按“委托时间”
                int wtsj1 = PbSTD.StringToInt(o1.getAsString("113"));
                int wtsj2 = PbSTD.StringToInt(o2.getAsString("113"));
                c = wtsj2-wtsj1;
                if (c == 0) {
                    //委托时间相同，按照合约代码顺序排列
                    c = PbOptionTradeUtils.compareTradeCode(o1,o2);
                }
                return c;
            }
            else if(direction == SortBean.SORT_NONE){
                return c;
            }
            else if (direction == SortBean.SORT_DESC) {
                return c;

            }
            else if (direction == SortBean.SORT_ASC) {
                return -c;

            }

            return 0;
        };

        return comparator;
    }
    /**
     * Numeric sort. A missing or non-numeric field counts as 0. The difference is clamped to -1, 0
     * or 1 before the cast to int, so a difference such as 0.4 is not truncated to 0.
     */
    private Comparator<JSONObject> createComparatorBySortFieldId(final int direction, final String fieldID) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                // With no field id, every pair compares as -1.
                if (TextUtils.isEmpty(fieldID)) {
                    return -1;
                }

                double dblValue1 = PbSTD.StringToDouble(o1.getAsString(fieldID));
                double dblValue2 = PbSTD.StringToDouble(o2.getAsString(fieldID));

                double value = dblValue1 - dblValue2;

                if (value<0) {
                    value = -1;
                }
                else if (value==0) {
                    // On equal values, rows are ordered by code 1001 in string order and then by
                    // getSameCodeComparedRet. These ties ignore direction, and a missing code
                    // makes the rows equal.
                    if ("135".equals(fieldID)||"141".equals(fieldID)) {//现价或者盈亏，同现价则按照合约代码排序
                        String code1 = o1.getAsString("1001");
                        String code2 = o2.getAsString("1001");
                        if (code1 == null || code2 == null) {
                            return 0;
                        }
                        int codeRet = code1.compareTo(code2);
                        if (codeRet == 0) {
                            return PbOptionTradeUtils.getSameCodeComparedRet(o1, o2);

                        }
                        return codeRet;
                    }
                    else if ("113".equals(fieldID)) {
                        int keyRet = PbDataTools.comparedToWithKey("116", null, o1, o2);
                        if (keyRet == 0) {
                            return PbOptionTradeUtils.compareTradeCode(o1,o2);
                        }
                        return keyRet;
                    }
                    else {
                        value = 0;
                    }
                }
                else if (value > 0) {
                    value = 1;
                }
                // Ascending keeps the clamped sign and descending flips it; any other direction
                // returns -1.
                if(direction == SortBean.SORT_ASC) {
                    return (int)value;
                }
                else if (direction == SortBean.SORT_DESC) {
                    return -(int)value;
                }
                return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };
    }

    /**
     * Multi-key order used while the name column is in SORT_BOTH. It calls compareHyscCode,
     * compareHydmCode, compareMmlbCode and compareBdbzCode in turn, each one consulted only when
     * the one before ties. It takes no direction, and a null row compares equal.
     */
    private Comparator<JSONObject> createComparatorBySortNormal(final String fieldID) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                if (TextUtils.isEmpty(fieldID)) {
                    return -1;
                }

                int compareRet = 0;

                if (o1 == null || o2 == null) {
                    return compareRet;
                }

                compareRet = PbOptionTradeUtils.compareHyscCode(o1, o2);
                if (compareRet == 0) {
                    compareRet = PbOptionTradeUtils.compareHydmCode(o1, o2);
                }
                if (compareRet == 0) {
                    compareRet = PbOptionTradeUtils.compareMmlbCode(o1, o2);
                }
                if (compareRet == 0) {
                    compareRet = PbOptionTradeUtils.compareBdbzCode(o1, o2);

                }

                return compareRet;
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };
    }
    /**
     * Text comparator for the code and name fields. For field 64, both names go through
     * HydmmcString first, so single-digit months sort before months 10 to 12.
     */
    private Comparator<JSONObject> createStringComparatorBySortFieldId(final int direction, final String fieldID) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                if (TextUtils.isEmpty(fieldID)) {
                    return -1;
                }

                String content1 = o1.getAsString(fieldID);
                String content2 = o2.getAsString(fieldID);
                if (TextUtils.equals(fieldID, "64")) {
                    content1 = HydmmcString(content1);
                    content2 = HydmmcString(content2);
                }

                int compareRet = 0;
                // Equal text, including both values missing, is broken by the normalized field 64
                // in reverse string order, or by trade code when either name is missing, and then
                // by getSameCodeComparedRet. This result is returned before the direction is
                // applied.
                if (TextUtils.equals(content1, content2)) {
                    String code1 = o1.getAsString("64");
                    String code2 = o2.getAsString("64");
                    String dCode1 = HydmmcString(code1);
                    String dCode2 = HydmmcString(code2);
                    if (dCode1 == null || dCode2 == null) {
                        compareRet = PbOptionTradeUtils.compareTradeCode(o1,o2);
                    }
                    else {
                        compareRet = dCode2.compareTo(dCode1);
                        if (compareRet == 0) {
                            compareRet = PbOptionTradeUtils.getSameCodeComparedRet(o1, o2);
                        }
                    }
                    return compareRet;
                }
                else {
                    compareRet = content1.compareTo(content2);
                }

                // Ascending keeps String.compareTo order, descending reverses it, and any other
                // direction gives -1.
                if(direction == SortBean.SORT_ASC) {
                    return compareRet;
                }
                else if (direction == SortBean.SORT_DESC) {
                    return -compareRet;
                }
                return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };
    }

    /**
     * Only the name column is left-aligned; OptionStockUtils.getGravity turns the returned word
     * into a gravity value.
     */
    private String getGravity(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "middle";
        }
        switch (tag) {
            case "position_name": {
                return "left";

            }
            default: {
                return "middle";

            }
        }
    }

    /**
     * Maps a column tag to the row field used for sorting; an empty result means addToTitle gives
     * the column no sort handling. The ids carry no "|direction" part, so every column except the
     * name starts unsorted.
     */
    private String getSort(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        switch (tag) {
            case "position_cc_ky": {
                return "135";

            }
            case "position_kcj_xj":{
                return "136";

            }
            case "position_fdyk": {
                return "141";

            }
            case "position_name": {
                return "64";

            }
            case "position_bdcode":{
                return "40008";

            }
            case "position_gamma":{
                return "40002";

            }
            case "position_theta":{
                return "40004";

            }
            case "position_delta":{
                return "40001";

            }
            case "position_rho":{
                return "40005";

            }
            case "position_vega":{
                return "40003";

            }
            case "position_sz":{
                return "40007";

            }
            case "position_time_value":{
                return "40006";

            }
            case "position_ljyk":{
                return "40012";

            }
            case "position_code":{
                return "40010";

            }
            case "position_mark":{
                return "40011";

            }
            default: {
                return "";

            }
        }
    }

    /**
     * Share of the header width, in 22nds, for the four fixed columns: 6 + 6 + 5 + 5 = 22 fills
     * the width. On a 1080px screen where 20dp is 60px, the width is 1020px, so a 6 column gets 6
     * * 1020 / 22 = 278px and a 5 column gets 231px after integer division.
     */
    private int getWidth(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        switch (tag) {
            case "position_name":
            case "position_kcj_xj": {
                return 6;

            }
            case "position_cc_ky":
            case "position_fdyk": {
                return 5;

            }
            default: {
                return 0;

            }
        }
    }

    /**
     * Must list the same tags that getWidth sizes, since a tag here that getWidth does not know
     * would get width 0.
     */
    private boolean isUseWidth(String tag) {
        return TextUtils.equals(tag, "position_name") || TextUtils.equals(tag, "position_cc_ky") || TextUtils.equals(tag, "position_kcj_xj")
                || TextUtils.equals(tag, "position_fdyk");
    }

    /**
     * Adds one title cell per config entry, skipping entries whose isExtra or isMoneyInfo is
     * "true" in any letter case. A missing width falls back to the string "0.25", and that value
     * is used only for columns outside the four fixed tags.
     */
    private void initTitles() {
        for (int i = 0; i < config.size(); i++) {
            JSONObject obj = (JSONObject) config.get(i);
            if (!"true".equalsIgnoreCase(obj.getAsString("isExtra")) && !"true".equalsIgnoreCase(obj.getAsString("isMoneyInfo"))) {
                CharSequence name = filterCellName(obj.getAsString("name"));
                String widthString = obj.getAsString("width");
                if (TextUtils.isEmpty(widthString)) {
                    widthString = "0.25";
                }
                int gravity = OptionStockUtils.getGravity(BaseQQOptionViewHolder.this.getGravity(obj.getAsString("tag")));
                float width = PbSTD.StringToValue(widthString);
                addToTitle(name,gravity,
                        width, BaseQQOptionViewHolder.this.getSort(obj.getAsString("tag")), obj.getAsString("tag"));
            }
        }
    }

    @Override
    public void onFinishInstantiate() {
        // llCellContainer must already be set by assignViews, or the cells added by initTitles
        // have no container.
        config = getConfig();
        initTitles();
    }


    /**
     * Creates one header cell and, when sort is non-empty, makes it sortable. Fixed columns take
     * getWidth(tag)/22 of the screen width less 20dp, others use d converted from dp to px, and
     * height -1 is MATCH_PARENT.
     */
    public void addToTitle(CharSequence text, int gravity, float d, String sort, String tag) {
        PbAutoScaleTextView tv = new PbAutoScaleTextView(mActivity);

        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels - PbDisplayUtils.dp2px(mActivity, 20);

        LinearLayout.LayoutParams params;
        if (isUseWidth(tag)) {
            params = new LinearLayout.LayoutParams(0, -1);
            params.width = getWidth(tag) * screenWidth / 22;
            params.height = -1;
        }
        else{
            params = new LinearLayout.LayoutParams(0, -1);
            params.width = PbDisplayUtils.dp2px(mActivity,d);
            params.height = -1;
        }

        int color = PbThemeManager.getInstance().getColorById("c_1_7");

        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        tv.setGravity(gravity);
        tv.setText(text);

        tv.setLayoutParams(params);
        if (TextUtils.equals(sort, "64")) {
            // For the name column, the right padding shrinks the content area to the measured text
            // width plus 20px, so the right-hand sort icon is drawn near the end of the name
            // rather than at the cell edge.
            tv.setPadding(0, 0, (int) ((getWidth(tag) * screenWidth / 22)-tv.getPaint().measureText(tv.getText().toString())- 20), 0);
        }
        llCellContainer.addView(tv);

        if (!TextUtils.isEmpty(sort)) {
            if (mSortViews == null) {
                mSortViews = new ArrayList<>();
            }


            mSortViews.add(tv);
            // The name column starts in SORT_BOTH. A cell whose start direction is not none
            // reports a comparator at once, but getComparator sees only the cells added so far.
            SortBean bean = new SortBean(sort);
            if (TextUtils.equals(sort, "64")) {
                bean.setSort(sort, SortBean.SORT_BOTH);
            }

            tv.setTag(bean);
            setSortViewDrawable(tv, SortBean.directionOf(bean));

            if (SortBean.directionOf(bean) != SortBean.SORT_NONE) {
                if (mCallback != null) {
                    mCallback.onObjectCallback(getComparator());
                }
            }

            // A click clears the direction and icon of every sortable cell, this one included,
            // then sets this cell's next direction from the value read before clearing.
            tv.setOnClickListener(v -> {

                SortBean sortBean = (SortBean) tv.getTag();
                int direction = 0;
                if (sortBean != null) {
                    direction = SortBean.directionOf(sortBean);

                }
                for (PbAutoScaleTextView textView : mSortViews) {
                    SortBean bean1 = (SortBean) textView.getTag();
                    if (bean1 != null) {
                        SortBean.setDirectionOf(bean1,SortBean.SORT_NONE);
                    }
                    setSortViewDrawable(textView, SortBean.directionOf(bean1));
                }

                if (!TextUtils.equals(sort, "64")) {
                    // Other columns go from none or ascending to descending, and from descending
                    // to ascending.
                    if (direction == SortBean.SORT_NONE || direction == SortBean.SORT_ASC) {
                        direction = SortBean.SORT_DESC;
                    } else {
                        direction = SortBean.SORT_ASC;
                    }
                }
                else {//比较特殊,切换顺序是[3,1,2]
                    // Name column trace: BOTH 3 becomes 3+1+1 = 5, and 5 % 4 = 1 is DESC; DESC 1
                    // becomes 2 ASC; ASC 2 becomes 3 BOTH. So it cycles 3, 1, 2 and never returns
                    // to none.
                    if (direction == SortBean.SORT_BOTH) {
                        direction+=1;
                    }
                    direction+=1;
                    direction = direction%4;
                }

                // A new SortBean replaces the tag, so getComparator reads the new direction.
                tv.setTag(new SortBean(sortBean.fieldId, direction));
                setSortViewDrawable(tv, direction);

                if (mCallback != null) {
                    mCallback.onObjectCallback(getComparator());
                }
            });
        }
    }

    public CharSequence filterCellName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return name;
    }

    /**
     * The adapter is kept so initViewColors can refresh the rows; contentListView must already be
     * found by assignViews.
     */
    public void setAdapter(BaseTradeAdapter adapter) {
        this.mAdapter = adapter;
        contentListView.setAdapter(adapter);
    }

    @Override
    public void assignViews(View view) {
        // initViewColors below colours llCellContainer, so these lookups must come first.
        contentListView = (PbOverScrollListView) findViewById(R.id.lv_content);
        llCellContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        headScrollView = (PbTradeHrScrollView) findViewById(R.id.pb_qq_new_trade_cc_head_scroll);


        initViewColors();

    }

    /**
     * Applies theme colours to the background, header row and divider, then redraws the rows if an
     * adapter is set, so it can be called again to apply the theme afresh.
     */
    public void initViewColors() {
        View ll_background = findViewById(R.id.ll_background);
        ll_background.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        llCellContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        View divider = findViewById(R.id.divider);
        divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public int getViewResId() {
        return R.layout.pb_qq_new_pulic_layout;
    }

    /**
     * The first sortable cell, in the order added, that has a direction decides the sort. No
     * sortable cells gives null, and all cells unsorted gives
     * PbOptionTradeUtils.getDefaultComparator. Fields 116 and 159 sort by date; 40008 to 40011 and
     * 64 sort as text, with 64 in SORT_BOTH using the multi-key order; every other field sorts
     * numerically.
     */
    public Comparator<? super JSONObject> getComparator() {
        if (mSortViews != null && mSortViews.size() > 0) {
            int direction = SortBean.SORT_NONE;
            String fieldId = "";
            for (PbAutoScaleTextView textView : mSortViews) {
                SortBean sortBean = (SortBean) textView.getTag();
                if (sortBean == null) {
                    PbLog.d("sort9","tag == null");
                    continue;
                }
                direction = SortBean.directionOf(sortBean);
                fieldId = sortBean.fieldId;
                if (direction != SortBean.SORT_NONE) {
                    break;
                }
            }

            if (direction == SortBean.SORT_NONE) {
                PbLog.d("sort6","无排序逻辑");
                return PbOptionTradeUtils.getDefaultComparator();
            }
            else {
                if ("116".equals(fieldId) || "159".equals(fieldId)) {//基于时间的排序
                    PbLog.d("sort1",fieldId);
                    return createComparatorByDate(direction, fieldId);
                }

                if ("40009".equals(fieldId)||"40008".equals(fieldId)||"40010".equals(fieldId)||"64".equals(fieldId)||"40011".equals(fieldId)) {
                    PbLog.d("sort2",fieldId);
                    if (direction == SortBean.SORT_BOTH && "64".equals(fieldId)) {
                        PbLog.d("sort4",fieldId);
                        return createComparatorBySortNormal(fieldId);
                    }
                    PbLog.d("sort5",fieldId);
                    return createStringComparatorBySortFieldId(direction, fieldId);
                }
                else {
                    PbLog.d("sort3",fieldId);
                    return createComparatorBySortFieldId(direction, fieldId);
                }
            }

        }
        PbLog.d("sort7","没找到说明不须排序");

        return null;
    }


    public void setComparatorChangedListener(PbCallBack.onObjectCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Shows the ascending or descending arrow, or the SORT_BOTH icon, at the right of the cell,
     * and removes it for none; an unknown direction leaves the icon as it is. fieldId is declared
     * String, so the instanceof check fails only when the tag's fieldId is null, and then nothing
     * changes.
     */
    private void setSortViewDrawable(PbAutoScaleTextView view, int direction) {
        SortBean tag = (SortBean) view.getTag();
        if (tag != null && !(tag.fieldId instanceof String)) {
            return;
        }

        int res = 0;
        if (direction == SortBean.SORT_NONE) {
            res = R.drawable.pb_zx_img_xiala;
        }
        else if (direction == SortBean.SORT_ASC) {
            res = R.drawable.pb_zx_img_zdf;
        }
        else if (direction == SortBean.SORT_DESC) {
            res = R.drawable.pb_zx_img_zdf_jiangxu;

        }
        else if (direction == SortBean.SORT_BOTH) {
            res = R.drawable.pb_zx_img_heng;

        }

        if (res == 0) {
            return;
        }
        Drawable sortDrawable = getActivity().getResources().getDrawable(res);

        sortDrawable.setBounds(0, 0, 23, sortDrawable.getMinimumHeight());//第一0是距左边距离，第二0是距上边距离，第三23是宽度,第四是高度
        if (direction != SortBean.SORT_NONE) {
            view.setCompoundDrawables(null, null, sortDrawable, null);
        }
        else {
            view.setCompoundDrawables(null, null, null, null);

        }
    }

    /**
     * Puts the sort icon into a separate ImageView instead of the cell; none and unknown
     * directions leave the image unchanged.
     */
    private void setSortView(PbAutoScaleTextView view, ImageView imgView, int direction) {
        SortBean tag = (SortBean) view.getTag();
        if (tag != null && !(tag.fieldId instanceof String)) {
            return;
        }

        int res = 0;
        if (direction == SortBean.SORT_BOTH) {
            res = R.drawable.pb_zx_img_heng;
        }
        else if (direction == SortBean.SORT_ASC) {
            res = R.drawable.pb_zx_img_zdf;
        }
        else if (direction == SortBean.SORT_DESC) {
            res = R.drawable.pb_zx_img_zdf_jiangxu;

        }

        if (res == 0) {
            return;
        }
        Drawable sortDrawable = getActivity().getResources().getDrawable(res);

        sortDrawable.setBounds(0, 0, 23, sortDrawable.getMinimumHeight());//第一0是距左边距离，第二0是距上边距离，第三23是宽度,第四是高度
        imgView.setImageResource(res);
    }

    public PbOverScrollListView getContentList() {
        return contentListView;
    }

    public PbTradeHrScrollView getHeadScrollView() {
        return headScrollView;
    }

    /**
     * Shows the pb_option_moni view only when the address mode stored under MySettingConfig is
     * PBFILE_MODE_FZ. An unset value defaults to PBFILE_MODE_ZS, which hides it, and layouts
     * without that view are left alone.
     */
    public void  setMoniCCView(){
        View view = findViewById(R.id.pb_option_moni);
        if (view == null){
            return;
        }

        String  entranceMode = PbPreferenceEngine.getInstance().getString("MySettingConfig","pref_key_app_address_mode","PBFILE_MODE_ZS");

        if (entranceMode.equals("PBFILE_MODE_FZ")){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Tag on a sortable header cell that holds its row field id and direction; the constants are
     * the direction values, from 0 for none to 3 for both.
     */
    public static class SortBean {
        public String fieldId;

        private int direction = 0;

        public static final int SORT_NONE = 0;
        public static final int SORT_DESC = 1;
        public static final int SORT_ASC = 2;
        public static final int SORT_BOTH = 3;


        /**
         * Parses "fieldId|direction", so "135|2" gives field 135 ascending. Without "|" the
         * direction is none, and a null or empty string leaves fieldId null. A non-numeric
         * direction part makes Integer.valueOf throw NumberFormatException.
         */
        public SortBean(String fieldIdAndDirection) {
            if (!TextUtils.isEmpty(fieldIdAndDirection)) {
                String[] array = fieldIdAndDirection.split("\\|");
                if (array.length > 1) {
                    this.fieldId = array[0];
                    this.direction = Integer.valueOf(array[1]);
                }
                else {
                    this.fieldId = array[0];
                    this.direction = SortBean.SORT_NONE;
                }
            }
        }


        public static int directionOf(SortBean sortBean) {
            return sortBean.direction;
        }

        /**
         * Returns the direction just stored.
         */
        public static int setDirectionOf(SortBean sortBean, int direction) {
            sortBean.direction = direction;
            return sortBean.direction;
        }

        public int getDirection() {
            return direction;
        }

        public void setSort(final String fieldID, final int direction) {
            this.fieldId = fieldID;
            this.direction = direction;
        }

        public SortBean(String fieldId, int direction) {
            this.fieldId = fieldId;
            this.direction = direction;
        }
    }
}
