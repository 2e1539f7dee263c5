/*
 * Shows an account's funds as a swipeable pager of summary grids above a horizontally scrolling
 * detail table. The constructor reads the current user's login type and loads two field groups for
 * it from a JSON config. updateZJView parses the latest money response into summary records and
 * detail lists, then rebuilds the pager, its dot indicator, the column titles and the list. Paging
 * the summary pager swaps the detail list to the matching list in `pages`, so summary pages and
 * detail pages must stay in the same order. requestMoney asks for fresh data, with a request mode
 * derived from the config.
 */
package com.galrero.fenrira.trade;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Holds all parsed data and views as fields shared by the inner adapters and listener. initView
 * must run before updateZJView, because the setup steps look views up through rootView.
 */
public class PbWPTradeMoneyFragment extends PbBaseFragment implements IPbTradeMoney {

    /**
     * Set by initView and used by the setup methods to find the pager indicator, title row, scroll
     * view and list.
     */
    public View rootView;

    /**
     * Also read by ZJFieldAdapter, which sizes each grid cell from this pager's measured height.
     */
    private ViewPager moneyPager;

    private PbLinearlayout titleContainer;

    private ListView moneyListView;
    /**
     * Recreated on each refresh in initTitleAndList; onPageSelected only updates it when it is
     * non-null.
     */
    private MoneyListAdapter moneyListAdapter;

    /**
     * Scrolled back to its left edge whenever a new summary page is selected.
     */
    private HorizontalScrollView contentScrollView;

    /**
     * Latest money response; if the trade data is missing, the previous response stays here and is
     * parsed again.
     */
    public JSONObject moneyData;
    /**
     * Record with 7106 "2" and 56 "B"; it fronts the page that lists the merged detail items.
     */
    public JSONObject summaryRecord;
    /**
     * The "B" records for 7106 "1" and "0"; each fronts the page for its own detail list.
     */
    public JSONObject typeOneSummary;
    public JSONObject typeZeroSummary;

    /**
     * Pager data: the summary records present, in the order merged, type "1", type "0".
     */
    private ArrayList<JSONObject> summaryItems;
    /**
     * Type "1" items followed by type "0" items; shown on the first detail page.
     */
    private ArrayList<JSONObject> combinedItems;
    private ArrayList<JSONObject> typeOneItems;
    private ArrayList<JSONObject> typeZeroItems;
    /**
     * Detail lists in pager order; the pager index is used directly as an index into this list.
     */
    private ArrayList<ArrayList<JSONObject>> pages;
    /**
     * The list the detail adapter actually holds. Page contents are copied into it, so clearing it
     * never empties a list in `pages`.
     */
    private ArrayList<JSONObject> currentPageItems;

    private PbUser currentUser;
    private String loginType = null;
    /**
     * Stays null unless a configured group contains field 95, in which case it becomes "2"; passed
     * as is to Request_Money.
     */
    private String requestMode = null;
    /**
     * True when either of the first two config groups lists field 95.
     */
    public boolean has95Field;

    /**
     * The first config group sets the summary grid fields, and the second sets the detail table
     * columns. Both stay null when the config has no usable entry.
     */
    public FieldGroup primaryGroup;
    public FieldGroup secondaryGroup;

    /**
     * The login type is read before loadConfig because the config is looked up by that value. A
     * null user leaves loginType null, so no groups are loaded.
     */
    public PbWPTradeMoneyFragment() {
        super();
        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser != null) {
            loginType = currentUser.getLoginType();
        }

        loadConfig();
    }

    /**
     * Builds one column title cell of width nW, matching the column width the detail rows use, so
     * titles sit above their values.
     */
    private TextView createValueTextView(String info,int nW) {
        TextView textView = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nW, LinearLayout.LayoutParams.MATCH_PARENT);

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(info);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return textView;
    }
    /**
     * 定义字段组
     * 一个分组中放置多个字段
     * 第1组用于资金摘要页，第2组用于明细列表
     */
    public class FieldGroup {
        /**
         * Parsed from the group's "type" string with PbSTD.StringToInt.
         */
        public int type;
        //字段ID列表
        public ArrayList<String> fieldIds = new ArrayList<>();
        //字段名称表
        public HashMap<String, String> fieldNames = new HashMap<>();
        /**
         * 是否包含字段95
         */
        public boolean containsField95;

        public FieldGroup() {
            super();
        }

        /**
         * A null id list counts as zero fields, so callers can test the count without a null
         * check.
         */
        public int getFieldCount() {
            return (fieldIds == null) ? 0 : fieldIds.size();
        }

        public ArrayList<String> getFieldIds() {
            return fieldIds;
        }

        /**
         * Returns null for an id that has no configured name.
         */
        public String getFieldName(String key) {
            return fieldNames.get(key);
        }
    }

    /**
     * Reads PbTradeMoneyList.json, an object keyed by login type whose value is an array of
     * groups, each with a "type" and a "list" of {name, fieldNo}. Only the first two groups are
     * kept. A field id repeated within a group appears twice in the id list, but the name map
     * keeps only the last name.
     */
    private void loadConfig() {
        PbFileService appFileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeMoneyList.json");
        String fileContent = appFileService.readFileWithPath(filePath);
        // This return skips the list setup at the end, so the lists stay null; parseMoneyData
        // recreates most of them, but currentPageItems is only created at the end of this method.
        if (TextUtils.isEmpty(fileContent)) {
            return;
        }
        // The top level must be a JSON object; the group array for the login type is read from it
        // by key.
        JSONObject mainObj = (JSONObject) JSONValue.parse(fileContent);
        if (mainObj != null && !TextUtils.isEmpty(loginType)) {
            Object obj = mainObj.get(loginType);
            JSONArray arrGroups = (JSONArray) obj;
            //准备组列表容器
            ArrayList<FieldGroup> arrMoneys = new ArrayList<>();
            // Fewer than two groups leaves both FieldGroup fields null, and the later null checks
            // then skip both the pager grid and the detail list. A login type with no entry gives
            // a null arrGroups, which is handled the same way.
            if (arrGroups != null && arrGroups.size() >= 2) {
                //至少2组
                for (int i = 0; i < arrGroups.size(); i++) {
                    // Null entries are skipped, so later groups move forward in arrMoneys.
                    JSONObject groupObj = (JSONObject) arrGroups.get(i);
                    if (groupObj != null) {
                        FieldGroup fieldGroup = new FieldGroup();
                        String type = groupObj.getAsString("type");
                        fieldGroup.type = PbSTD.StringToInt(type);
                        Object objList = groupObj.get("list");
                        JSONArray arrFields = (JSONArray) objList;
                        // A group without a "list" is still added, with zero fields; an empty
                        // second group makes initTitleAndList skip the table.
                        if (arrFields != null && arrFields.size() > 0) {
                            for (int j = 0; j < arrFields.size(); j++) {
                                JSONObject fieldObj = (JSONObject) arrFields.get(j);
                                String name = fieldObj.getAsString("name");
                                String fieldNo = fieldObj.getAsString("fieldNo");
                                //存放id列表
                                fieldGroup.fieldIds.add(fieldNo);
                                //存放字段名称
                                fieldGroup.fieldNames.put(fieldNo, name);
                                //是否包含95字段
                                fieldGroup.containsField95 |= "95".equalsIgnoreCase(fieldNo);
                            }
                        }
                        //存放组
                        arrMoneys.add(fieldGroup);
                    }
                }
                // Groups after the second are parsed but not referenced.
                primaryGroup = arrMoneys.get(0);
                secondaryGroup = arrMoneys.get(1);
                has95Field = primaryGroup.containsField95 || secondaryGroup.containsField95;
                // For example, a first group listing fields 1, 95 and 12 sets has95Field and
                // requestMode to "2" before any request is sent.
                if (has95Field) {
                    requestMode = "2";
                }
            }
        }
        // Creates empty lists so later parses and adapters start from non-null containers.
        summaryItems = new ArrayList<>();
        combinedItems = new ArrayList<>();
        typeOneItems = new ArrayList<>();
        typeZeroItems = new ArrayList<>();
        pages = new ArrayList<>();
        currentPageItems = new ArrayList<>();
    }

    /**
     * 解析资金数据
     */
    private void parseMoneyData() {
        // Sorts each record of the "data" array by fields 7106 and 56. A "B" record becomes a
        // summary for its 7106 group; other records become detail items. Records with any other
        // 7106 value are dropped. Then it builds the summary list and the page list.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            moneyData = tradeData.GetMoney();
        }
        // Returning here leaves every list as the previous parse left it.
        if (moneyData == null) {
            return;
        }

        // Each list is cleared in place, not replaced, so adapters that still hold these lists see
        // the new contents.
        if (summaryItems != null) {
            summaryItems.clear();
        } else {
            summaryItems = new ArrayList<>();
        }
        if (pages != null) {
            pages.clear();
        } else {
            pages = new ArrayList<>();
        }
        if (combinedItems != null) {
            combinedItems.clear();
        } else {
            combinedItems = new ArrayList<>();
        }
        if (typeOneItems != null) {
            typeOneItems.clear();
        } else {
            typeOneItems = new ArrayList<>();
        }
        if (typeZeroItems != null) {
            typeZeroItems.clear();
        } else {
            typeZeroItems = new ArrayList<>();
        }
        summaryRecord = null;
        typeOneSummary = null;
        typeZeroSummary = null;
        // A response without a "data" array leaves all lists empty and the summaries null.
        JSONArray arrRet = (JSONArray) moneyData.get("data");
        if (arrRet != null) {
            int nCount = arrRet.size();
            for (int i = 0; i < nCount; i++) {
                JSONObject jsonObject = (JSONObject) arrRet.get(i);
                String type56 = jsonObject.getAsString("56");
                String type7106 = jsonObject.getAsString("7106");
                // A 7106 "2" record whose 56 is not "B" matches no branch and is ignored. A second
                // matching "B" record replaces the first.
                if ("2".equals(type7106) && "B".equals(type56)) {
                    // The summary references are reset before each parse, so only records from
                    // this response are used.
                    summaryRecord = jsonObject;
                } else if ("1".equals(type7106)) {
                    if ("B".equals(type56)) {
                        typeOneSummary = jsonObject;
                    } else {
                        typeOneItems.add(jsonObject);
                    }
                } else if ("0".equals(type7106)) {
                    if ("B".equals(type56)) {
                        typeZeroSummary = jsonObject;
                    } else {
                        typeZeroItems.add(jsonObject);
                    }
                }
            }
            // Only summaries that exist are added, so with just type "1" and "0" summaries the
            // pager has two pages.
            if (summaryRecord != null) {
                summaryItems.add(summaryRecord);
            }
            if (typeOneSummary != null) {
                summaryItems.add(typeOneSummary);
            }
            if (typeZeroSummary != null) {
                summaryItems.add(typeZeroSummary);
            }
            // Detail filtering uses the table's columns, so a row counts as empty only with
            // respect to the columns shown.
            if (secondaryGroup != null) {
                ArrayList<String> fieldIds = secondaryGroup.getFieldIds();
                if (typeOneItems != null) {
                    // Walking from the end keeps the remaining indices valid while items are
                    // removed.
                    for (int i = typeOneItems.size() - 1; i >= 0; i--) {
                        if (isEmptyItem(typeOneItems.get(i), fieldIds)) {
                            typeOneItems.remove(i);
                        }
                    }
                }

                if (typeZeroItems != null) {
                    for (int i = typeZeroItems.size() - 1; i >= 0; i--) {
                        if (isEmptyItem(typeZeroItems.get(i), fieldIds)) {
                            typeZeroItems.remove(i);
                        }
                    }
                }
            }

            // Type "1" rows come before type "0" rows in the merged list.
            if (typeOneItems != null && typeOneItems.size() > 0) {
                combinedItems.addAll(typeOneItems);
            }
            if (typeZeroItems != null && typeZeroItems.size() > 0) {
                combinedItems.addAll(typeZeroItems);
            }
            // Page order is fixed: the merged list comes first, then type "1", then type "0". A
            // list is added when it is non-empty or its summary record is present. The order must
            // match the summary pages, because onPageSelected uses the pager index to pick a list.
            // For this to line up, the summary records must be present in the same order.
            if (combinedItems != null && (combinedItems.size() > 0 || summaryRecord != null)) {
                pages.add(combinedItems);
            }
            if (typeOneItems != null && (typeOneItems.size() > 0 || typeOneSummary != null)) {
                pages.add(typeOneItems);
            }
            if (typeZeroItems != null && (typeZeroItems.size() > 0 || typeZeroSummary != null)) {
                pages.add(typeZeroItems);
            }
        }
    }

    /**
     * 所有字段的数值都不大于0时视为空项
     */
    private boolean isEmptyItem(JSONObject item, ArrayList<String> fieldIds) {
        // For example, with columns 10 and 20 and values "0" and "-5", no field parses above zero,
        // so the item counts as empty and is removed. Parsing uses PbSTD.StringToInt.
        for (int i = 0; i < fieldIds.size(); i++) {
            if (PbSTD.StringToInt(item.getAsString(fieldIds.get(i))) > 0) {
                return false;
            }
        }
        // With no column ids the loop never runs, so every item counts as empty.
        return true;
    }

    /**
     * Runs only when the second group has fields. It sizes the title row, rebuilds the title
     * cells, and gives the list a fresh adapter over a copy of the first page. When there are no
     * pages, it empties the shown list instead.
     */
    private void initTitleAndList() {
        contentScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_money_content);
        titleContainer = (PbLinearlayout) rootView.findViewById(R.id.money_title_container);

        moneyListView = (ListView) rootView.findViewById(R.id.pb_trade_money_list);
        moneyListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

        // With no table group, the titles and list keep whatever a previous refresh put there.
        int fieldCount = secondaryGroup != null ? secondaryGroup.getFieldCount() : 0;
        if (secondaryGroup != null && fieldCount > 0) {
            Point outPoint = new Point();
            mActivity.getWindowManager().getDefaultDisplay().getSize(outPoint);
            // Each column is a 3.5th of the screen width. For example, 1080 px gives 308 px per
            // column, and five fields give a 1540 px title row inside the horizontal scroll view.
            int itemWidthValue = (int) (outPoint.x / 3.5);
            View title = rootView.findViewById(R.id.money_title_container);
            title.getLayoutParams().width = itemWidthValue * fieldCount;
            ArrayList<String> fieldIds = secondaryGroup.getFieldIds();
            // The layout width is set first, so the title row is as wide as a data row, whose
            // width is the column width times the field count.
            titleContainer.removeAllViews();
            for (int i = 0; i < fieldCount; i++) {
                String fieldId = fieldIds.get(i);
                String name = secondaryGroup.getFieldName(fieldId);
                TextView textView = createValueTextView(name, itemWidthValue);
                // updateZJView calls this for each refresh, so the container is emptied first.
                titleContainer.addView(textView);
            }
            // The first page is shown because a new pager adapter starts at index 0.
            if (currentPageItems != null && pages != null && pages.size() > 0) {
                currentPageItems.clear();
                currentPageItems.addAll(pages.get(0));
                moneyListAdapter = new MoneyListAdapter(mActivity, fieldIds, currentPageItems, itemWidthValue);
                moneyListView.setAdapter(moneyListAdapter);
            } else if (currentPageItems != null) {
                currentPageItems.clear();
                if (moneyListAdapter != null) {
                    moneyListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A new pager adapter is set on each refresh, and it reads summaryItems live. The indicator is
     * set up next, reading the adapter's page count, and then the table is built.
     */
    private void setupPager(ViewPager vp, Context context) {
        vp.setAdapter(new BaseMoneyPagerAdapter(mActivity, primaryGroup, summaryItems));

        setupPageIndicator(vp);
        initTitleAndList();
    }

    /**
     * With one summary page or none, the dots are hidden and no page listener is added, so the
     * table stays on the first detail page.
     */
    private void setupPageIndicator(ViewPager vp) {
        LinearLayout indicator = (LinearLayout) rootView.findViewById(R.id.pb_ll_money_page_dot_container);
        if (summaryItems != null && summaryItems.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            vp.addOnPageChangeListener(new PbOnPageChangeListener(vp, indicator));
        }
    }

    /**
     * Keeps the dot indicator and the detail table in step with the summary pager.
     */
    public class PbOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final int mPageCount;
        private final LinearLayout mIndicator;

        /**
         * The page count is read once, so the dots match the adapter as it was when this listener
         * was created.
         */
        public PbOnPageChangeListener(ViewPager vp, LinearLayout indicator) {
            super();
            mPageCount = vp.getAdapter().getCount();
            mIndicator = indicator;
            indicator.removeAllViews();
            Context context = vp.getContext();
            for (int i = 0; i < mPageCount; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = PbViewTools.dip2px(context, 5.0F);
                lp.rightMargin = PbViewTools.dip2px(context, 5.0F);
                lp.topMargin = PbViewTools.dip2px(context, 6.0F);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                indicator.addView(imageView);
            }
            // The first dot starts as selected because the pager starts at page 0.
            View child = indicator.getChildAt(0);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(R.drawable.pb_viewpager_indicator_selected);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Marks the dot for the new page, resets the table's horizontal scroll, and then copies
         * the detail list at the same index into the adapter's list. A page index beyond `pages`
         * leaves the table as it was.
         */
        @Override
        public void onPageSelected(int page) {
            int nCount = mIndicator.getChildCount();
            for (int i = 0; i < nCount; i++) {
                ImageView imageView = (ImageView) mIndicator.getChildAt(i);
                if (i == page) {
                    imageView.setImageResource(R.drawable.pb_viewpager_indicator_selected);
                } else {
                    imageView.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                }
            }
            // Only the x offset is reset to 0. The y argument comes from the view's own y
            // position.
            if (contentScrollView != null) {
                contentScrollView.scrollTo(0, (int)contentScrollView.getY());
            }
            // A page index is used directly as an index into `pages`, so summary page 1 shows
            // pages.get(1).
            if(pages != null && page < pages.size()) {
                if (currentPageItems != null && moneyListAdapter != null) {
                    ArrayList<JSONObject> newData = pages.get(page);
                    currentPageItems.clear();
                    currentPageItems.addAll(newData);
                    moneyListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Makes one grid page per summary record, laying out the first group's fields as label/value
     * cells.
     */
    public class BaseMoneyPagerAdapter extends PagerAdapter {

        private Context context;
        private FieldGroup fieldGroup;
        private ArrayList<JSONObject> pageDatas;

        public BaseMoneyPagerAdapter(Context context, FieldGroup fieldGroup, ArrayList<JSONObject> pageDatas) {
            this.context = context;
            this.fieldGroup = fieldGroup;
            this.pageDatas = pageDatas;
        }

        /**
         * Returns an empty list when the group, its fields, the data or the record at this
         * position is missing. Otherwise it gives one name/value entry per configured field, in
         * config order.
         */
        private ArrayList<SimpleZJ> buildPageItems(int position) {
            ArrayList<SimpleZJ> dataSource = new ArrayList<>();
            if (fieldGroup == null) {
                return dataSource;
            }

            int fieldCount = fieldGroup.getFieldCount();
            if (fieldCount <= 0) {
                return dataSource;
            }

            if (pageDatas == null) {
                return dataSource;
            }

            // A position past the data gives an empty grid rather than an index error.
            if (position >= pageDatas.size()) {
                return dataSource;
            }

            JSONObject obj = pageDatas.get(position);
            if(obj == null) {
                return dataSource;
            }

            ArrayList<String> fieldIds = fieldGroup.getFieldIds();
            if(fieldIds == null) {
                return dataSource;
            }

            for (int i = 0; i < fieldIds.size(); i++) {
                String fieldId = fieldIds.get(i);
                int fieldNo = PbSTD.StringToInt(fieldId);
                String fieldName = fieldGroup.getFieldName(fieldId);
                // The value is read by numeric field id; a field id that does not parse as a
                // number goes through PbSTD.StringToInt.
                String fieldValue = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, obj);
                if (!TextUtils.isEmpty(fieldValue)) {
                    // Field 56 is mapped through getHBNameFromHBDM. Field 7115 is read raw from
                    // the record. 345 and 1107 (compared by absolute value) and any value
                    // containing "%" are kept as read.
                    if (fieldNo == 56) {
                        fieldValue = PbDataTools.getHBNameFromHBDM(fieldValue, "");
                    } else if (fieldNo == 7115) {
                        fieldValue = obj.getAsString("7115");
                    } else if (Math.abs(fieldNo) != PbSTD.StringToInt("345")
                            && Math.abs(fieldNo) != PbSTD.StringToInt("1107") && !fieldValue.contains("%")) {
                        // Other values are shown with two decimals. For example, "1234.5" becomes
                        // "1234.50" and "-3.456" becomes "-3.46". The BigDecimal is built from the
                        // double, so its binary value decides ties.
                        double fValue = PbSTD.StringToDouble(fieldValue);
                        double fResult = new BigDecimal(fValue).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                        String newLeftValueString = String.format("%.2f", fResult);
                        fieldValue = newLeftValueString;
                    }
                } else {
                    // An empty or missing value is shown as "--".
                    fieldValue = "--";
                }
                SimpleZJ simpleZJ = new SimpleZJ(fieldName, fieldNo, fieldValue);
                dataSource.add(simpleZJ);
            }
            return dataSource;
        }

        public void setPageDatas(ArrayList<JSONObject> pageDatas) {
            this.pageDatas = pageDatas;
        }

        @Override
        public int getCount() {
            // One page per summary record, so the page count is 0 to 3.
            return pageDatas == null ? 0 : pageDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /**
         * Returns null, adding no view, when there is no data or no summary field. Otherwise it
         * inflates a grid layout, fills it from buildPageItems, adds it to the container and
         * returns it as the page key.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (pageDatas == null || pageDatas.isEmpty()) {
                return null;
            }
            if (fieldGroup == null) {
                return null;
            }
            int fieldCount = fieldGroup.getFieldCount();
            if (fieldCount <= 0) {
                return null;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent and added explicitly, because the same view is returned as
            // the key that isViewFromObject compares.
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.pb_trade_money_base_gongge, null, false);
            GridView gridView = linearLayout.findViewById(R.id.money_field_gridview);
            ArrayList<SimpleZJ> dataSource = buildPageItems(position);
            ZJFieldAdapter adapter = new ZJFieldAdapter(context, dataSource);
            gridView.setAdapter(adapter);
            // destroyItem removes this same view when the pager drops the page.
            container.addView(linearLayout);
            return linearLayout;
        }

        /**
         * Only View keys are removed, so a null returned by instantiateItem is ignored here.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView(((View) object));
            }
        }
    }

    /**
     * One grid cell: the configured label, the numeric field id and the formatted display value.
     */
    public class SimpleZJ {

        public String name;
        public int fieldNo;
        public String value;

        /**
         * Defaults the value to "--", the same placeholder used for missing fields.
         */
        public SimpleZJ(String name, int fieldNo) {
            this(name, fieldNo, "--");
        }

        public SimpleZJ(String name, int fieldNo, String value) {
            this.name = name;
            this.fieldNo = fieldNo;
            this.value = value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Fills the summary grid from prebuilt SimpleZJ cells, reusing views through a tag-held
     * ViewHolder.
     */
    public class ZJFieldAdapter extends BaseAdapter {

        private ArrayList<SimpleZJ> items;

        private Context context;

        public ZJFieldAdapter(Context context, ArrayList<SimpleZJ> dataSource) {
            this.context = context;
            this.items = dataSource;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SimpleZJ getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.pb_trade_money_base_gongge_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (PbTextView) convertView.findViewById(R.id.tv_name);
                viewHolder.valueView = (PbTextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Cell height is the pager height divided by the number of rows of two, for example
            // 600 px and 5 items give (5+1)/2 = 3 rows of 200 px. The height is 0 until the pager
            // has been measured.
            int gridHeight = moneyPager.getMeasuredHeight();
            int nCount = (items.size() + 1) / 2;
            int cellHeight = gridHeight / nCount;
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.
                    MATCH_PARENT, cellHeight));
            String name = items.get(position).name;
            String value = items.get(position).value;
            viewHolder.nameView.setText(name);
            viewHolder.valueView.setText(value);

            return convertView;
        }

        public ArrayList<SimpleZJ> getItems() {
            return items;
        }

        public void setItems(ArrayList<SimpleZJ> items) {
            this.items = items;
        }

        public class ViewHolder {

            public PbTextView nameView;
            public PbTextView valueView;

        }
    }

    /**
     * Draws one detail row per record as a horizontal strip of fixed-width cells, one per column
     * id, so the rows line up under the title row.
     */
    public class MoneyListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<JSONObject> items;
        private ArrayList<String> fieldIds;

        private int cellWidth;

        public MoneyListAdapter(Context context, ArrayList<String> fieldIds, ArrayList<JSONObject> fieldValues, int width) {
            this.context = context;
            this.fieldIds = fieldIds;
            items = fieldValues;
            cellWidth = width;
        }

        private TextView createCellView(String info,int nW) {
            TextView textView = new TextView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nW, LinearLayout.LayoutParams.MATCH_PARENT);

            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText(info);
            textView.setTextColor(PbThemeManager.getInstance()
                    .getColorById("c_21_1"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            return textView;
        }

        /**
         * Formats one field the same way the summary grid does: "--" for a null record or empty
         * value, a currency name for 56, raw 7115, raw 345, 1107 and "%" values, and two decimals
         * for the rest.
         */
        private String formatFieldValue(JSONObject item, String fieldId) {
            String fieldValue = "--";
            if (item != null) {
                // The id string is parsed to the number that the field lookup expects.
                int fieldNo = PbSTD.StringToInt(fieldId);
                fieldValue = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, item);
                if (!TextUtils.isEmpty(fieldValue)) {
                    if (fieldNo == 56) {
                        fieldValue = PbDataTools.getHBNameFromHBDM(fieldValue, "");
                    } else if (fieldNo == 7115) {
                        fieldValue = item.getAsString("7115");
                    } else if (Math.abs(fieldNo) != PbSTD.StringToInt("345")
                            && Math.abs(fieldNo) != PbSTD.StringToInt("1107") && !fieldValue.contains("%")) {
                        double fValue = PbSTD.StringToDouble(fieldValue);
                        double fResult = new BigDecimal(fValue).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
                        String newLeftValueString = String.format("%.2f", fResult);
                        fieldValue = newLeftValueString;
                    }
                } else {
                    fieldValue = "--";
                }
            }
            return fieldValue;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Row width is the column width times the column count, the same sum used for the
                // title row, and the row height is 48 dp.
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        cellWidth * fieldIds.size(),
                        PbViewTools.dip2px(48.0F)));
                row.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
                viewHolder.rowLayout = row;
                viewHolder.cells = new ArrayList<>();
                // The cells are created once per new row. A recycled row already has one cell per
                // column, because the column list is fixed for this adapter.
                if (fieldIds != null) {
                    for (int i = 0; i < fieldIds.size(); i++) {
                        TextView cell = createCellView("", cellWidth);
                        viewHolder.cells.add(cell);
                        row.addView(cell);
                    }
                }
                row.setTag(viewHolder);
                convertView = row;
            } else {
                // A recycled row gets new text from its existing cells, so no views are added when
                // a row is reused.
                viewHolder = (MoneyListAdapter.ViewHolder) convertView.getTag();
            }

            JSONObject item = getItem(position);
            PbLog.e("wpmoney", "position=" + position + ", json:" + item.toJSONString());
            // Each row's record is logged, and each cell's value is logged as it is set.
            if (fieldIds != null) {
                for (int i = 0; i < fieldIds.size(); i++) {
                    String fieldId = fieldIds.get(i);
                    TextView cell = viewHolder.cells.get(i);
                    String formatValue = formatFieldValue(item, fieldId);
                    cell.setText(formatValue);
                    PbLog.e("wpmoney", "field=" + fieldId + ", textview:" + formatValue);
                }
            }

            return convertView;
        }

        public void setItems(ArrayList<JSONObject> items) {
            this.items = items;
        }

        public class ViewHolder {
            public LinearLayout rowLayout;
            public ArrayList<TextView> cells;
        }

    }


    /**
     * Must run before updateZJView, since rootView and moneyPager are set only here.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_wp_trade_money_fragment, null);

        moneyPager = (ViewPager) rootView.findViewById(R.id.pb_vp_money);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends the money request for the current user's cid, with the fund-detail page id in both id
     * slots and the mode from the config. Nothing is sent without a user.
     */
    @Override
    public void requestMoney() {
        if (currentUser != null) {
            PbJYDataManager.getInstance().Request_Money(currentUser.getCid().intValue(), PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, null, requestMode);
        }
    }

    /**
     * Parses the stored response first, then rebuilds the pager and table, because the setup reads
     * the lists the parse fills.
     */
    @Override
    public void updateZJView(boolean bFromHQ) {
        parseMoneyData();
        setupPager(moneyPager, mActivity);
    }
}
