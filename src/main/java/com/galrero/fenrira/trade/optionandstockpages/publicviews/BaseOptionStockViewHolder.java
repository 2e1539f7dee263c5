/*
 * Builds the header and list shared by the option and stock screens. onFinishInstantiate turns
 * each ordinary entry of getConfig into a weighted header title through addToTitle. Titles whose
 * config has a "sort" value become sortable. Clicking one clears every other sort title, then
 * moves its own direction through none, ascending, descending and back to none. After that,
 * getComparator is passed to the listener set with setComparatorChangedListener. SortBean, stored
 * as each sortable title's tag, carries the field id and current direction. getComparator picks a
 * date-based or numeric comparator from that state.
 */
package com.galrero.fenrira.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 说明：期权个股所有列表的公共展示部分View Holder；
 * 主要实现标题显示及排序
 */
public abstract class BaseOptionStockViewHolder<T extends Context> extends BaseViewHolder<T> {

    /**
     * 公共列表标题部分
     */
    private LinearLayout llCellContainer;

    /**
     * Holds only the sortable titles. It stays null until the first one is added, so getComparator
     * returns null when no title can sort.
     */
    private ArrayList<PbAutoScaleTextView> mSortViews;

    /**
     * 公用listView显示item
     */
    public PbOverScrollListView lvContent;

    /**
     * Configuration read in onFinishInstantiate; each entry without an isExtra or isMoneyInfo flag
     * becomes one header title.
     */
    public JSONArray config;

    /**
     * Kept so that initViewColors can refresh the rows after a theme change.
     */
    private BaseTradeAdapter mAdapter;

    /**
     * Receives the new comparator whenever the sort state changes. A title with a preset direction
     * only notifies a listener that was registered before the titles were built.
     */
    private PbCallBack.onObjectCallback mCallback;

    public BaseOptionStockViewHolder(T activity) {
        super(activity);
    }

    private Comparator<? super JSONObject> createComparatorByDate(int sortDirect, final String sortFieldId) {
        // For field "159" the date comparator is also given key "65"; every other field gets null.
        final Comparator comparator = PbDataTools.getDateComparator(String.valueOf(sortFieldId),
                "159".equals(sortFieldId) ? "65" : null);
        return (Comparator<JSONObject>) (t1, t2) -> {
            int ret = comparator.compare(t1, t2);
            // A date tie on field "116" is broken by field "113" in descending numeric order, then
            // by trade code. These results return before the direction is applied, so they are the
            // same for both directions.
            if (ret == 0
                    && "116".equals(sortFieldId)) {
                int compare = PbSTD.StringToInt(t2.getAsString("113")) - PbSTD.StringToInt(t1.getAsString("113"));
                if (compare != 0) return compare;
                return PbOptionTradeUtils.compareTradeCode(t1, t2);
            }
            // SORT_NONE and SORT_ASC both keep the date order, and only SORT_DESC reverses it.
            if (sortDirect == SortBean.SORT_NONE) {
                return ret;
            } else if (sortDirect == SortBean.SORT_ASC) {
                return ret;
            } else if (sortDirect == SortBean.SORT_DESC) {
                return -ret;
            }
            return 0;
        };
    }

    private Comparator<JSONObject> createComparatorBySortFieldId(int sortDirect, final String sortFieldId) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                // With no field id every pair reports -1.
                if (TextUtils.isEmpty(sortFieldId)) return -1;

                // Values that are missing or not numeric are treated as 0.
                double e = PbSTD.StringToDouble(o1.getAsString(sortFieldId)) -
                        PbSTD.StringToDouble(o2.getAsString(sortFieldId));

                // The difference is reduced to -1, 0 or 1, so it survives the cast to int below.
                // For example, 0.2 minus 0.1 gives 1 instead of 0.
                if (e < 0) {
                    e = -1;
                } else if (e == 0) {
                    // On equal values, fields "135" and "141" fall back to comparing field "1001"
                    // as strings, then PbOptionTradeUtils. When either "1001" value is missing the
                    // pair counts as equal. Field "113" falls back to field "116", then trade
                    // code. All of these return without regard to direction.
                    if ("135".equals(sortFieldId)
                            || "141".equals(sortFieldId)) {
                        String o1BdCode = o1.getAsString("1001");
                        String o2BdCode = o2.getAsString("1001");
                        if (o1BdCode != null && o2BdCode != null) {
                            int bdCodeRet = o1BdCode.compareTo(o2BdCode);
                            if (bdCodeRet == 0) {
                                return PbOptionTradeUtils.getSameCodeComparedRet(o1, o2);
                            }
                            return bdCodeRet;
                        }
                        return 0;
                    } else if ("113".equals(sortFieldId)) {
                        int ret = PbDataTools.comparedToWithKey("116", null, o1, o2);
                        if (ret == 0)
                            return PbOptionTradeUtils.compareTradeCode(o1, o2);
                        else return ret;
                    }
                    // Ties on any other field are reported as equal.
                    e = 0;
                } else if (e > 0) {
                    e = 1;
                }
                // SORT_DESC returns the sign of o1 minus o2, and SORT_ASC returns its negation.
                // For example, values 5 and 3 give 1 under SORT_DESC and -1 under SORT_ASC.
                // SORT_NONE returns -1 for every pair.
                if (sortDirect == SortBean.SORT_DESC) {
                    return (int) e;
                } else if (sortDirect == SortBean.SORT_ASC) {
                    return (int) -e;
                }
                return -1;
            }

            @Override
            public boolean equals(Object obj) {
                // Reports false for every object, including itself.
                return false;
            }
        };
    }

    private void initTitles() {
        for (int i = 0; i < config.size(); i++) {
            JSONObject cellConfig = (JSONObject) config.get(i);
            if (!"true".equalsIgnoreCase(cellConfig.getAsString("isExtra"))
                    && !"true".equalsIgnoreCase(cellConfig.getAsString("isMoneyInfo"))) {

                CharSequence cellName = filterCellName(cellConfig.getAsString("cellName"));
                String cellWidth = cellConfig.getAsString("cellWidth");
                // An empty width defaults to weight 1.
                if (TextUtils.isEmpty(cellWidth)) {
                    cellWidth = "1";
                }
                addToTitle(cellName, OptionStockUtils.getGravity(cellConfig.getAsString("pos")),
                        PbSTD.StringToValue(cellWidth), cellConfig.getAsString("sort"));
            }
        }
    }

    /**
     * 设置View对应排序icon drawable
     */
    private void setSortViewDrawable(PbAutoScaleTextView view, int type) {
        // A tagged view whose SortBean has a null field id gets no arrow. An untagged view is
        // still drawn.
        SortBean sortBean = (SortBean) view.getTag();
        if (sortBean != null) {
            if (!(sortBean.sortFieldId instanceof String)) {
                return;
            }
        }
        Drawable drawable;
        int resId = 0;
        // SORT_NONE, SORT_DESC and SORT_ASC each map to their own arrow drawable. Any other value
        // leaves resId at 0, and the view keeps its current drawable.
        if (type == SortBean.SORT_NONE) {
            resId = R.drawable.pb_self_xiala;
        } else if (type == SortBean.SORT_DESC) {
            resId = R.drawable.pb_zx_img_zdf;
        } else if (type == SortBean.SORT_ASC) {
            resId = R.drawable.pb_zx_img_zdf_jiangxu;
        }
        if (resId == 0) {
            return;
        }
        drawable = getActivity().getResources().getDrawable(resId);
        // The arrow is fixed to 23 pixels wide at its natural height and placed to the right of
        // the text.
        drawable.setBounds(0, 0, 23, drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 新增公共列表Header添加Item
     */
    public void addToTitle(CharSequence stringID, int pos, float weight, String sortType) {
        final PbAutoScaleTextView textViewNew = new PbAutoScaleTextView(mActivity);

        // 解析字段中是否存在排序存在加上排序标识，显示箭头
        // 点击后排序方向在三种状态间循环
        if (!TextUtils.isEmpty(sortType)) {
            // Sortable titles are listed and tagged with a SortBean parsed from sortType, for
            // example "173|1". A title whose direction is not none tells the listener at once, so
            // the list starts sorted.
            if (mSortViews == null) {
                mSortViews = new ArrayList<>();
            }
            mSortViews.add(textViewNew);
            SortBean sortBean = new SortBean(sortType);
            textViewNew.setTag(sortBean);
            setSortViewDrawable(textViewNew, SortBean.getSortDirect(sortBean));
            if (SortBean.getSortDirect(sortBean) != SortBean.SORT_NONE) {
                if (mCallback != null)
                    mCallback.onObjectCallback(getComparator());
            }
            textViewNew.setOnClickListener(view -> {
                // The clicked title's direction is read before the loop resets every SortBean to
                // none. The loop also resets this title's own bean, so reading it afterwards would
                // always start from none.
                SortBean sortBean1 = (SortBean) textViewNew.getTag();
                int type = SortBean.SORT_NONE;
                if (sortBean1 != null) {
                    type = SortBean.getSortDirect(sortBean1);
                }
                for (PbAutoScaleTextView view1 : mSortViews) {
                    SortBean sortBean2 = (SortBean) view1.getTag();
                    if (sortBean2 != null) {
                        SortBean.setSortDirect(sortBean2, SortBean.SORT_NONE);
                    }
                    setSortViewDrawable(view1, SortBean.getSortDirect(sortBean2));
                }
                // Moves the direction through 0, 1, 2 and back to 0 (none, ascending, descending,
                // none). For example, descending (2) becomes 3 % 3 = 0.
                type++;
                type = type % 3;
                // A fresh SortBean replaces the tag, keeping the field id and storing the new
                // direction.
                textViewNew.setTag(new SortBean(sortBean1.sortFieldId, type));
                setSortViewDrawable(textViewNew, type);
                if (mCallback != null)
                    mCallback.onObjectCallback(getComparator());
            });
        }
        // The view is added before its layout params are read, because addView supplies default
        // LinearLayout params that would be null otherwise.
        llCellContainer.addView(textViewNew);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) textViewNew.getLayoutParams();
        textViewNew.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        textViewNew.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        // Width 0 with a weight shares the header by cellWidth, like the row cells in
        // BaseListItemViewHolder.
        linearParams.width = 0;
        linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        linearParams.weight = weight;
        textViewNew.setGravity(pos);
        textViewNew.setText(stringID);
        textViewNew.setLayoutParams(linearParams);
    }

    @Override
    public void assignViews(View parent) {
        lvContent = (PbOverScrollListView) findViewById(R.id.lv_content);
        // initViewColors needs llCellContainer, so it has to run after this lookup.
        llCellContainer = (LinearLayout) findViewById(R.id.ll_header_container);
        initViewColors();
    }

    public CharSequence filterCellName(String cellName) {
        if (TextUtils.isEmpty(cellName)) {
            return "";
        }
        return cellName;
    }

    public Comparator<? super JSONObject> getComparator() {
        // The first title whose direction is not none decides the order. Fields "116" and "159"
        // sort by date, and every other field sorts numerically. With no active title the default
        // comparator is used.
        if (mSortViews != null && mSortViews.size() > 0) {
            for (PbAutoScaleTextView view : mSortViews) {
                SortBean sortBean = (SortBean) view.getTag();
                if (sortBean != null) {
                    int sortDirect = SortBean.getSortDirect(sortBean);
                    String sortFieldId = sortBean.sortFieldId;
                    if (sortDirect != SortBean.SORT_NONE) {
                        if ("116".equals(sortFieldId)
                                || "159".equals(sortFieldId)) {
                            PbLog.d("sort", sortFieldId);
                            return createComparatorByDate(sortDirect, sortFieldId);
                        } else {
                            PbLog.d("sort", sortFieldId);
                            return createComparatorBySortFieldId(sortDirect, sortFieldId);
                        }
                    }
                }
            }
            return PbOptionTradeUtils.getDefaultComparator();
        }
        // Returns null when no title is sortable.
        return null;
    }

    public PbOverScrollListView getContentList() {
        return lvContent;
    }

    public abstract JSONArray getConfig();

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_pulic_layout;
    }

    public void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        llCellContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinishInstantiate() {
        // Titles are built from the config fetched here, so getConfig must be ready by the time
        // instantiation finishes.
        config = getConfig();
        initTitles();
    }

    public void setAdapter(BaseTradeAdapter adapter) {
        mAdapter = adapter;
        // lvContent is set in assignViews, so that must run before this call.
        lvContent.setAdapter(adapter);
    }

    public void setComparatorChangedListener(PbCallBack.onObjectCallback callback) {
        mCallback = callback;
    }

    public void setMoniCCView() {
        View moniView = findViewById(R.id.pb_option_moni);
        if (moniView == null) return;
        // The view appears only when the stored address mode is "PBFILE_MODE_FZ". The default,
        // "PBFILE_MODE_ZS", hides it.
        String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        moniView.setVisibility(addressMode.equals("PBFILE_MODE_FZ") ? View.VISIBLE : View.GONE);
    }

    /**
     * Sort state kept as a header title's tag: the field id and one of SORT_NONE, SORT_ASC or
     * SORT_DESC.
     */
    public static class SortBean {
        public String sortFieldId;
        /**
         * 不排序
         */
        public static final int SORT_NONE = 0;
        public static final int SORT_ASC = 1;
        public static final int SORT_DESC = 2;
        private int sortDirect = 0;

        /**
         * @param sortStepAndDirect
         * 排序参数，格式为”字段|方向“，例如：”173|1“
         */
        public SortBean(String sortStepAndDirect) {
            // An empty string leaves the field id null and the direction 0. Text without "|" sets
            // only the field id. A non-numeric direction throws NumberFormatException, and text
            // after a second "|" is ignored.
            if (!TextUtils.isEmpty(sortStepAndDirect)) {
                String[] split = sortStepAndDirect.split("\\|");
                if (split.length > 1) {
                    sortFieldId = split[0];
                    sortDirect = Integer.valueOf(split[1]);
                } else {
                    sortFieldId = split[0];
                    sortDirect = 0;
                }
            }
        }

        public static int getSortDirect(SortBean sortBean) {
            return sortBean.sortDirect;
        }

        public static int setSortDirect(SortBean sortBean, int i) {
            sortBean.sortDirect = i;
            return i;
        }

        public int currentSortDirect() {
            return sortDirect;
        }

        public SortBean(String sortFieldId, int sortDirect) {
            this.sortFieldId = sortFieldId;
            this.sortDirect = sortDirect;
        }
    }
}
