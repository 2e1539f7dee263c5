/*
 * Lists contracts of the market returned by getFilterMarket in a horizontally scrollable
 * multi-column quote table, subscribes to quote pushes for the rows on screen, and rebinds only
 * the matching visible rows when updates arrive. When the fragment resumes or becomes visible,
 * queryValues loads the name table into mDatas if it is empty, rebuilds the header and adapter if
 * the globally stored column settings changed, then subscribes and refreshes the list. startIndex
 * and endIndex, kept by onScroll, bound both the subscription range and the rows that the push
 * callbacks rebind. A sort request from requestGeneralData is matched by its request code in
 * onHQDataAllReturn, which reorders mDatas in place and resubscribes.
 */
package com.galrero.fenrira.fenxi;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.hqunit.PbHQModuleDef;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as its own vertical scroll listener, header scroll listener and long-press listener, and
 * answers the network auto-refresh hook through requestHqPush.
 */
public class PbPianduIndexFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener, AdapterView.OnItemLongClickListener, PbAutoRefreshHqWithNetworkInter {

    private static final String TAG = "PbPianduIndexFragment";

    /**
     * 标题
     */
    private ArrayList<String> titleList;
    private PbTabLayout tabLayout;
    public static final String ALLINDEX = "全部";
    public static final int ZLHY_INDEX = 0;
    public static final int OTHER_INDEX = 1;//其他
    private PbTOfferHQRightListAdapter adapter;
    private View contentView;
    private DisplayMetrics screenMetrics;
    private ImageView fontSwitchView;
    //title数据
    private String[] titleNames;
    private int[] titleColumnIds;
    private ArrayList<PbMyTitleSetting> titleSettings;
    private PbCodeInfo selectedCodeInfo;
    private final static int PAGE_SIZE = 15;

    // 可视区域数据的开始索引值与结束索引值
    private int startIndex = 0;
    /**
     * Starts at PAGE_SIZE + 5 = 20, so a subscription made before the first onScroll call covers
     * rows 0 through 19.
     */
    private int endIndex = PAGE_SIZE + 5;
    private int loadOffset = 0;
    private TextView[] headerTextViews;
    private ImageView leftArrow, rightArrow;
    //缓存数据
    public ArrayList<PbNameTableItem> mDatas;
    private ArrayList<PbNameTableItem> nameTableItems;

    /**
     * Passed unchanged to requestSubHQPush by queryValues and pull-to-refresh; when it is null,
     * the subscription is built from the visible range instead.
     */
    public String requestParams;

    // 右表滚动视动列表
    public List<PbCHScrollView> mQHHSVList = null;

    private int columnDefault = 0, columnStep = 1;
    private int columnSpan = 2;
    private int columnFlag = 1 << columnSpan;

    private int[] columnWidths = new int[9];
    private int[] columnOffsets = new int[9];

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private boolean pendingUpdate = false;
    private boolean scrollToTopPending = false;
    /**
     * Slot 0 holds the id of the latest push subscription and slot 1 the id of the latest sort
     * request, which onHQDataAllReturn compares against incoming replies.
     */
    public int[] mRequestCode;

    private LinearLayout headLayout;
    private View headView;
    private PbCHScrollView headScrollView;
    public int mExpandedItem;
    public Boolean mExpandedBoolean = false;

    private int selectedPosition = -1;

    private PbTListView listView_right;

    @Override
    public void addChildView() {
        // listView_right must be found before initHeadView attaches its refresh listener, and
        // initHeadView must assign headView before initViewColors colors the header cells, so
        // these steps stay in this order.
        contentView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        tabLayout = (PbTabLayout) contentView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);

        listView_right = (PbTListView) contentView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) contentView.findViewById(R.id.hv_head);
        listView_right.setOnScrollListener(this);
        listView_right.setOnItemLongClickListener(this);
        listView_right.removeAllRelatedListView();
        hideViews();
        initHeadView();
        initViewColors();
        mflContent.addView(contentView);
    }

    public void hideViews() {
        // The inherited title bar and the tab layout are hidden only when present, so this can run
        // before either view exists.
        if (null != incl_head_titlebar) {
            incl_head_titlebar.setVisibility(View.GONE);
        }

        if (null != tabLayout) {
            tabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 获取要订阅的字段
     * 组成：字段值1,字段值2...
     */
    private String getHQSubscribeFields() {
        // Loads the settings lazily, so a subscription made before initTitle has run still sends
        // the global column ids; the field string is built from those ids in list order.
        if (titleSettings == null) {
            titleSettings = PbGlobalData.getInstance().getVixTitleArray();
        }
        ArrayList<String> fields = new ArrayList<String>();
        for (PbMyTitleSetting setting : titleSettings) {
            fields.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fields);
    }

    @Override
    public void initData() {
        // Only allocates state; the list is filled later by queryValues, and mHandler becomes the
        // handler the base class registers for this page id.
        mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<PbNameTableItem>();
        selectedCodeInfo = new PbCodeInfo();
    }

    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs when the long-press menu closes: it restores this page's id and handler, makes
            // the page top in the UI manager again, and reattaches the handler to the page's
            // listener if one exists.
            mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (null != uiListener) {
                uiListener.regHandler(mBaseHandler);
            }
        }

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();
        // Setting a new adapter returns the list to the top, so the first visible row is saved
        // before initAdapter and restored afterwards to keep the scroll position across a theme
        // change.
        int index = 0;
        if (listView_right != null) {
            index = listView_right.getFirstVisiblePosition();
        }
        initAdapter();
        if (listView_right != null) {
            listView_right.initPullViewColors();
            listView_right.setSelection(index);
        }
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.hlv_listview, "c_3_1");
        // 右边的表头
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.head_rightlist, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.item1, "c_1_7");
        // i runs from 1 to 8, giving header ids item2 through item9; item1 is colored separately
        // above.
        for (int i = 1; i < 9; i++) {
            String index = "item" + (i + 1);
            TextView textView = (TextView) headView.findViewById(getResources().getIdentifier(index, "id", mActivity.getPackageName()));
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not reload here; onHiddenChanged calls queryValues when the
        // fragment is shown again.
        if (!isHidden()) {
            queryValues();
        }
    }

    /**
     * 显示时重新加载数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            queryValues();
        }
    }

    /**
     * 加载数据并刷新列表
     */
    private void queryValues() {

        mPagerId = PbUIPageDef.PBPAGE_ID_ANALYSE_VIX;

        // 加载名称表
        if (mDatas == null || mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            getNameTableData();
        }

        // 检查标题是否修改
        if (checkTitleChange()) {
            initDefaultTitleSettings();
            initTitle();
            initAdapter();
            updateAdapterTitle();
        }

        // Subscribes with requestParams, which falls back to the visible range when null, then
        // redraws and makes the list font match the global big-font setting.
        resetToPos();
        requestSubHQPush(requestParams);
        refreshAdapter();
        resetFontSize();
    }

    /**
     * 未设置标题时使用默认标题
     */
    private void initDefaultTitleSettings() {
        // Returns early whenever a global array exists, so user-chosen columns are never
        // overwritten; only a null array gets the six default columns below.
        if (PbGlobalData.getInstance().getVixTitleArray() != null) {
            return;
        }
        ArrayList<PbMyTitleSetting> settings = new ArrayList<PbMyTitleSetting>();
        PbMyTitleSetting latest = new PbMyTitleSetting();
        latest.name = "最新";
        latest.id = "5";
        settings.add(latest);
        PbMyTitleSetting change = new PbMyTitleSetting();
        change.name = "涨跌";
        change.id = "17";
        settings.add(change);
        PbMyTitleSetting changeRate = new PbMyTitleSetting();
        changeRate.name = "幅度%";
        changeRate.id = "23";
        settings.add(changeRate);
        PbMyTitleSetting open = new PbMyTitleSetting();
        open.name = "今开";
        open.id = "2";
        settings.add(open);
        PbMyTitleSetting high = new PbMyTitleSetting();
        high.name = "最高";
        high.id = "3";
        settings.add(high);
        PbMyTitleSetting low = new PbMyTitleSetting();
        low.name = "最低";
        low.id = "4";
        settings.add(low);
        PbGlobalData.getInstance().setVixTitleArray(settings);
    }

    /**
     * 是否需要重新初始化Title
     *
     * @return
     */
    private boolean checkTitleChange() {
        boolean changed = false;

        ArrayList<PbMyTitleSetting> listSetting = PbGlobalData.getInstance().getVixTitleArray();
        // 仅在初次加载或者标头被修改时更新标头
        if (titleSettings == null || listSetting.size() != titleSettings.size()) {
            changed = true;
        } else {
            for (int i = 0; i < listSetting.size(); i++) {
                PbMyTitleSetting s1 = listSetting.get(i);
                PbMyTitleSetting s2 = titleSettings.get(i);
                // Entries are compared pairwise by index, so the same columns in a different order
                // also count as a change.
                if (!s1.isEQuqla(s2)) {
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    private void initTitle() {
        // 取标题数据
        titleSettings = PbGlobalData.getInstance().getVixTitleArray();

        // The header views, widths and offsets are all sized to the current column count and
        // indexed by column position.
        int size = titleSettings.size();
        headerTextViews = new TextView[size];

        columnWidths = new int[size];
        columnOffsets = new int[size];

        leftArrow.setVisibility(View.INVISIBLE);
        // With more than 3 columns the right arrow is shown to signal hidden columns; the left
        // arrow starts hidden because the header begins at its left edge.
        if (size > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // 清空所有
        for (int i = 1; i < 9; i++) {
            String index = "item" + (i + 1);
            TextView textView = (TextView) headLayout.findViewById(getResources().getIdentifier(index, "id", mActivity.getPackageName()));
            textView.setVisibility(View.GONE);
        }

        // All right-hand columns share one width computed from the screen width.
        int headWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);

        int columnIndex = 1;
        String columnPrefix = "item";
        for (PbMyTitleSetting setting : titleSettings) {
            // columnIndex starts at 1, so setting 0 fills item2, setting 1 fills item3, and so on;
            // item1 is the left name column sized in initHeadView.
            String index = String.format(columnPrefix + "%d", columnIndex + 1);
            TextView textView = (TextView) headLayout.findViewById(getResources().getIdentifier(index, "id", mActivity.getPackageName()));
            String strText = setting.name;
            // A setting with a null or empty name keeps its cell hidden, but the cell still
            // receives its width and is stored in headerTextViews.
            if (null != strText && !strText.isEmpty()) {
                textView.setText(strText);
                textView.setVisibility(View.VISIBLE);
            }
            textView.getLayoutParams().width = headWidth;
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            //右边距
            textView.setPadding(0, 0, 20, 0);

            columnOffsets[columnIndex - 1] = columnDefault;
            headerTextViews[columnIndex - 1] = textView;
            columnIndex++;
        }

        // Reloads mDatas from the name table, which drops any order a sort reply had applied.
        getNameTableData();
    }

    private void updateAdapterTitle() {
        adapter.updateNewTitle();
    }

    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i("PbPianduIndexFragment", "Start parseSortStockData");
        if (null == jData) {
            PbLog.e("PbPianduIndexFragment", "Start parseSortStockData no data recieved");
            return null;
        }

        // 开始解析
        JSONArray dataArray = (JSONArray) jData.get("Data");
        ArrayList<PbNameTableItem> retArray = null;
        if (null != dataArray) {
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jobject = (JSONObject) dataArray.get(i);
                JSONArray infoArray = (JSONArray) jobject.get("Rank");
                // Only the first Data entry that has a Rank array is used, and the loop breaks
                // after it; if no entry has one, retArray stays null and null is returned.
                if (null != infoArray) {

                    retArray = new ArrayList<PbNameTableItem>(infoArray.size());

                    for (int j = 0; j < infoArray.size(); j++) {
                        JSONObject jInfo = (JSONObject) infoArray.get(j);
                        String marketStr = jInfo.getAsString("11");
                        short marketID = (short) PbSTD.StringToInt(marketStr);
                        String contractID = jInfo.getAsString("10");
                        // A contract missing from the local name table still gets a row, holding
                        // only its market and contract ids.
                        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(marketID, contractID);
                        if (item == null) {
                            item = new PbNameTableItem();
                            item.MarketID = marketID;
                            item.ContractID = contractID;
                        }
                        retArray.add(item);
                    }

                    break;
                }
            }
        } else {
            PbLog.e("PbPianduIndexFragment", "end parseSortStockData no data recieved");
            return null;
        }

        PbLog.i("PbPianduIndexFragment", "end parseSortStockData");
        return retArray;
    }

    @Override
    public void onScroll(AbsListView arg0, int start, int count, int total) {
        if (mDatas == null) {
            return;
        }

        // A total larger than the data size means the list count includes a header row, so data
        // indices are one less than list positions. For example, with 20 rows and a total of 21,
        // start 5 and count 10 give startIndex 4 and endIndex 14; start 0 gives startIndex 0 and
        // endIndex 9.
        if (total > mDatas.size()) {
            if (start <= 0) {
                startIndex = 0;
                endIndex = startIndex + count - 1;
            } else {
                startIndex = start - 1;
                endIndex = startIndex + count;
            }
        } else {
            startIndex = start;
            endIndex = start + count;
        }
        // Clamping keeps endIndex from pointing past the last data row.
        if (endIndex > this.mDatas.size()) {
            endIndex = this.mDatas.size();
        }

    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        // This listens to the horizontal header scroll: the handler is unregistered while the
        // columns move and registered again once the scroll is idle.
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            regHandler();
        } else {
            unRegHandler();
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position,
                                long mlli) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        // The guard above ensures the list is non-empty here, so list position p always maps to
        // data row p - 1. A long press on position 0 is the header row and is ignored; keep
        // the header row in mind when changing this.
        if (mDatas != null && mDatas.size() >= 1) {
            position -= 1;
        }
        if (position < 0) {
            return false;
        }
        // selectedCodeInfo is one reused object, so each long press overwrites the previous
        // selection; refreshSelectedItem later matches rows against it.
        selectedCodeInfo.ContractID = this.mDatas.get(position).ContractID;
        selectedCodeInfo.ContractName = mDatas.get(position).ContractName;
        selectedCodeInfo.MarketID = mDatas.get(position).MarketID;
        selectedCodeInfo.GroupFlag = mDatas.get(position).GroupFlag;
        selectedCodeInfo.GroupOffset = mDatas.get(position).GroupOffset;
        // dismissListener re-registers this page and its handler when the menu closes.
        processItemLongClickMenu(selectedCodeInfo, dismissListener);
        return true;
    }

    /**
     * 请求行情排序数据
     */
    public void requestGeneralData(int orderBy, int sortField) {
        // 首先生成Array，表示所有的代码信息
        PbJSONArray obj1 = new PbJSONArray();

        PbJSONObject obj3 = new PbJSONObject();
        obj3.put("2", PbSTD.IntToString(orderBy), false);
        obj3.put("3", PbSTD.IntToString(sortField), false);

        // Every row in mDatas, not just the visible ones, is sent as a market "5" and contract "6"
        // pair under key "4", so the server ranks the whole list.
        for (int i = 0; i < this.mDatas.size(); i++) {
            PbNameTableItem item = mDatas.get(i);
            PbJSONObject obj2 = new PbJSONObject();
            obj2.put("5", PbSTD.IntToString(item.MarketID), false);
            obj2.put("6", item.ContractID, false);
            obj1.add(obj2.getString());
        }

        obj3.put("4", obj1.getString(), true);

        if (null != mDatas && !mDatas.isEmpty() && null != mDatas.get(0)) {
            // Only for sortField 61 or 62, a base type is attached. It is chosen from the first
            // row alone: the "QH" branch covers the three futures and options checks, and the
            // others are tested in order WP, XH, ZQ, QQ, with OTHERS as the fallback.
            if (sortField == 61 || sortField == 62) {
                PbNameTableItem item = mDatas.get(0);
                if (!PbDataTools.isStockQH(item.MarketID, item.GroupFlag) && !PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                        && !PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)) {
                    if (PbDataTools.isStockWP(item.MarketID, item.GroupFlag)) {
                        PbViewTools.setZDSortBaseType(obj3, sortField, "WP");
                    } else if (PbDataTools.isStockXH(item.MarketID, item.GroupFlag)) {
                        PbViewTools.setZDSortBaseType(obj3, sortField, "XH");
                    } else if (PbDataTools.isStockZQ(item.MarketID, item.GroupFlag)) {
                        PbViewTools.setZDSortBaseType(obj3, sortField, "ZQ");
                    } else if (PbDataTools.isStockQiQuan(item.MarketID)) {
                        PbViewTools.setZDSortBaseType(obj3, sortField, "QQ");
                    } else {
                        PbViewTools.setZDSortBaseType(obj3, sortField, "OTHERS");
                    }
                } else {
                    PbViewTools.setZDSortBaseType(obj3, sortField, "QH");
                }
            }
        }

        String jParam = obj3.toJSONString();

        // Stores the request id in slot 1, which is how onHQDataAllReturn recognizes the reply to
        // this request.
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbHQModuleDef.HQFN_SORT, jParam);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // When the list comes to rest, the handler is re-registered and the subscription is
        // rebuilt from the new startIndex and endIndex; a touch scroll unregisters the handler,
        // and a fling changes neither.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            regHandler();
            requestSubHQPush(null);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            unRegHandler();
        }

    }

    @Override
    public void requestHqPush() {
        requestSubHQPush(null);
    }

    /**
     * 订阅可视区域合约的行情推送，jParam为空时按可视区域生成请求参数
     */
    private void requestSubHQPush(String jParam) {
        // With no rows there is nothing to subscribe, and no request is sent.
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
        // 至少订阅一页的数据
        if (endIndex < startIndex + PAGE_SIZE) {
            endIndex = startIndex + PAGE_SIZE;
        }
        for (int i = startIndex; i < mDatas.size() && i < endIndex; i++) {
            items.add(mDatas.get(i));
        }

        PbJSONArray obj1 = new PbJSONArray();
        for (int i = 0; i < items.size(); i++) {
            PbNameTableItem item = items.get(i);
            PbJSONObject obj2 = new PbJSONObject();
            obj2.put("2", PbSTD.IntToString(item.MarketID), false);
            obj2.put("3", item.ContractID, false);
            obj1.add(obj2.getString());
        }

        PbJSONObject dataObj = new PbJSONObject();
        dataObj.put("1", obj1.getString(), true);
        // 传递字段ID以便动态之指标
        dataObj.put("5", getHQSubscribeFields(), true);
        // A caller-supplied jParam is sent as given; the request built above is used only when
        // jParam is null.
        if (jParam == null) {
            jParam = dataObj.toJSONString();
        }
        // The subscription id is kept in slot 0, and each call replaces the previous id.
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, 0, jParam);
        PbLog.i("PbPianduIndexFragment", jParam);
    }

    private void getNameTableData() {
        loadOffset = 0;
        // Resets loadOffset and reads the name table filtered by getFilterMarket.
        ArrayList<PbNameTableItem> cmItems = PbHQDataManager.getInstance().getNameTableArray(getFilterMarket());

        // A null or empty name table leaves mDatas untouched rather than clearing it, so earlier
        // rows stay on screen.
        if (null != cmItems && cmItems.size() > 0) {
            if (null == mDatas) {
                mDatas = new ArrayList<PbNameTableItem>();
            } else {
                mDatas.clear();
            }

            for (PbNameTableItem item : cmItems) {
                // Only items with GroupOffset equal to 1 become rows.
                if (item.GroupOffset == 1) {
                    mDatas.add(item);
                }
            }
        }
    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelectedItem();
    }

    /**
     * 刷新长按选中合约所在的行
     */
    private void refreshSelectedItem() {
        if (null == selectedCodeInfo) {
            return;
        }
        // With header views, the child index is the data index plus the header count when the top
        // of the list is visible, and plus 1 otherwise. Without headers, the scan widens to both
        // the visible positions and the tracked range, with no offset.
        int start = startIndex;
        int end = endIndex;
        int first = listView_right.getFirstVisiblePosition();
        int last = listView_right.getLastVisiblePosition();

        int offset = 1;
        int headerCount = listView_right.getHeaderViewsCount();
        if (headerCount > 0) {
            if (first == 0) {
                offset = headerCount;
            }
        } else {
            start = Math.min(first, startIndex);
            end = Math.max(last, endIndex);
            offset = 0;
        }
        for (int i = start; i < mDatas.size(); i++) {
            if (i >= end) {
                break;
            }
            PbNameTableItem cmItem = mDatas.get(i);
            if (cmItem != null) {
                if (selectedCodeInfo.ContractID.equalsIgnoreCase(cmItem.ContractID) && selectedCodeInfo.MarketID == cmItem.MarketID) {
                    // For example, with one header and first at 0, data row 3 is child 4; with
                    // first at 5, data row 6 is child 2. Negative results are clamped to child 0.
                    int index = i + offset - first;
                    if (index < 0) {
                        index = 0;
                    }
                    // getChildAt returns null for an index outside the attached children, so a row
                    // that is off screen is passed to getView with no view.
                    View view = listView_right.getChildAt(index);
                    adapter.getView(i, view, listView_right);
                }
            }
        }
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int functionNo, int packetCount, JSONObject jData) {
        closeProgress();
        boolean isNeedUpdate = false;
        // Only functionNo 17 triggers a redraw; any other push only closes the progress indicator.
        if (functionNo == 17) {
            isNeedUpdate = true;
        }

        if (null != listView_right && null != mDatas) {
            int start = startIndex;
            int end = endIndex;
            int first = listView_right.getFirstVisiblePosition();
            int last = listView_right.getLastVisiblePosition();

            int offset = 1;
            int headerCount = listView_right.getHeaderViewsCount();
            if (headerCount > 0) {
                if (first == 0) {
                    offset = headerCount;
                }
            } else {
                start = Math.min(first, startIndex);
                end = Math.max(last, endIndex);
                offset = 0;
            }
            for (int i = start; i < mDatas.size(); i++) {
                if (i >= end) {
                    break;
                }
                PbNameTableItem cmItem = mDatas.get(i);
                if (cmItem != null) {
                    // Every non-null row in the range is rebound, not only rows whose contract
                    // appears in jData.
                    if (isNeedUpdate) {
                        int index = i + offset - first;
                        if (index < 0) {
                            index = 0;
                        }
                        View view = listView_right.getChildAt(index);
                        adapter.getView(i, view, listView_right);
                    }
                }
            }
        }
    }


    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayCodeInfo, int reqID,
                                        int functionNo, int packetCount, JSONObject jData) {
        closeProgress();
        if (null == listView_right || null == mDatas) {
            return;
        }
        if (null == arrayCodeInfo) {
            return;
        }

        int start = startIndex;
        int end = endIndex;
        int first = listView_right.getFirstVisiblePosition();
        int last = listView_right.getLastVisiblePosition();

        int offset = 1;
        int headerCount = listView_right.getHeaderViewsCount();
        // Uses the same header offset rule as refreshSelectedItem, so the data index maps to the
        // same child index.
        if (headerCount > 0) {
            if (first == 0) {
                offset = headerCount;
            }
        } else {
            start = Math.min(first, startIndex);
            end = Math.max(last, endIndex);
            offset = 0;
        }

        for (int i = start; i < mDatas.size(); i++) {
            if (i >= end) {
                break;
            }
            PbNameTableItem cmItem = mDatas.get(i);
            if (null == cmItem) {
                continue;
            }

            int matchIndex = -1;

            // Searches the pushed codes from the end and matches by market id and case-insensitive
            // contract id; the first hit from the end wins.
            for (int j = arrayCodeInfo.size() - 1; j >= 0; j--) {
                PbCodeInfo info = arrayCodeInfo.get(j);
                if (null == info) {
                    continue;
                }
                if (info.MarketID == cmItem.MarketID && info.ContractID.equalsIgnoreCase(cmItem.ContractID)) {
                    matchIndex = j;
                    break;
                }
            }

            // The matched entry is removed from the caller's list, so later rows search fewer
            // entries, and a contract listed twice in mDatas is redrawn only as many times as it
            // appears in the push.
            if (matchIndex >= 0) {
                int index = i + offset - first;
                if (index < 0) {
                    index = 0;
                }

                View view = listView_right.getChildAt(index);
                adapter.getView(i, view, listView_right);
                // 移除已刷新的合约
                arrayCodeInfo.remove(matchIndex);
            }
        }
    }


    /**
     * getNameTableData uses this market id to filter the name table.
     */
    public short getFilterMarket() {
        return PbHQDefine.MARKET_VIX;
    }

    /**
     * The detail, K-line, trend and ReChao result callbacks, and the group-change callback below,
     * leave the list unchanged.
     */
    @Override
    public void onHQDetailDataResult(
            ArrayList<PbCodeInfo> arrayCodeInfo, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(
            ArrayList<PbCodeInfo> arrayCodeInfo, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(
            ArrayList<PbCodeInfo> arrayCodeInfo, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(
            ArrayList<PbCodeInfo> arrayCodeInfo, int reqID) {

    }

    @Override
    public void refreshSelfGroupChange() {
    }


    private void initHeadView() {
        // headView and headLayout are looked up from the same id, so coloring and layout act on
        // the same header row.
        headScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);
        headView = contentView.findViewById(R.id.hv_head);

        DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);
        int screenWidth = dm.widthPixels;
        View headIdItem = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams param = headIdItem.getLayoutParams();
        // The left name cell and the font switch take widths derived from the screen width, and
        // item2 through item9 all share the distributed width.
        param.width = getHeadWidth(screenWidth);
        headIdItem.setLayoutParams(param);

        initFontSwitchView(getSwitchFontViewWidth(screenWidth));
        int distributedWidth = getRightHeadItemsWidth(screenWidth);

        for (int i = 1; i < 9; i++) {
            String index = "item" + (i + 1);
            View itemView = headView.findViewById(getResources().getIdentifier(index, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = distributedWidth;
            itemView.setLayoutParams(layoutParams);
        }
        // The scroll group is cleared before the header scroll view is added, so only this header
        // is registered.
        clearHScrollView();
        addHScrollView(headScrollView);
        listView_right.setonRefreshListener(touchListener);
    }

    private void initFontSwitchView(int width) {
        // 初始化字体切换按钮
        fontSwitchView = (ImageView) contentView.findViewById(R.id.font_switch);
        //根据isHQListBigFont()loading切换大小图标,默认小图标
        fontSwitchView.setImageResource(PbThemeManager.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        // The font switch image is chosen from the stored setting, big icon or normal icon, so it
        // matches on first display.
        fontSwitchView.getLayoutParams().width = width;
        fontSwitchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the stored global font setting first, then applies it, so other lists
                // reading isHQListBigFont see the same choice.
                boolean isBigFont = !PbThemeManager.getInstance().isHQListBigFont();
                PbThemeManager.getInstance().setHQListBigFont(isBigFont);
                // 设置字体
                resetFontSize(isBigFont);
            }
        });
    }

    /**
     * 字体设置与列表当前字体不一致时重设字体
     */
    private void resetFontSize() {
        // Does nothing until an adapter exists, and nothing when the adapter's font already
        // matches the global setting, which avoids needless re-layout on every resume.
        if (adapter == null) {
            return;
        }
        boolean isBigFont = PbThemeManager.getInstance().isHQListBigFont();
        if (adapter.isBigFont() == isBigFont) {
            return;
        }
        resetFontSize(isBigFont);
    }

    /**
     * 控制点击后调节字体大小
     *
     * @param isBigFont 是否是大字体
     */
    private void resetFontSize(boolean isBigFont) {
        // Updates the icon, re-lays out the header cells for the current titles, then redraws the
        // rows in the new size.
        fontSwitchView.setImageResource(isBigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        //重设右部头部布局
        resetRightHeadItemsLayout(titleSettings, headLayout);
        // 刷新Adapter
        adapter.notifyDataSetChanged();
    }


    /**
     * 刷新Adapter
     */
    private void refreshAdapter() {
        // When a scroll-to-top is pending, the list jumps to row 0 once and the flag is cleared
        // before the rows are redrawn.
        if (scrollToTopPending) {
            listView_right.setSelection(0);
            scrollToTopPending = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int reqID, int dataType, long errorcode,
                                  int nIsLastPack, int recordCount, JSONObject jObject) {
        // Null or empty replies are dropped before the request id is checked.
        if (null == jObject || jObject.isEmpty()) {
            return;
        }
        PbLog.e("handleMessage", jObject.toJSONString());
        // Only the reply to the latest sort request, with dataType 30, is handled; other replies
        // are ignored here.
        if (mRequestCode[1] == reqID) {
            if (dataType == 30) {
                ArrayList<PbNameTableItem> list = parseSortStockData(jObject);
                if (null != list) {
                    // mDatas is cleared and refilled rather than reassigned, so it stays the same
                    // list object that initAdapter gave the adapter; a null parse result keeps the
                    // old rows.
                    mDatas.clear();
                    mDatas.addAll(list);
                }

                if (null == adapter) {
                    initAdapter();
                }
                adapter.notifyDataSetChanged();

                // Resubscribes because the visible range now holds different contracts after
                // reordering.
                requestSubHQPush(null);
            }
        }

    }

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理基类公共消息,判断Handler是否已经回收，
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                // Data-return, time-out and module-status messages need no action here, since
                // replies and pushes reach the list through the callback methods above.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:

                    Bundle hDataBundle = msg.getData();
                    if (hDataBundle == null) {
                        break;
                    }

                    int hDataFunctionNo = hDataBundle.getInt("functionNO");
                    int hDataReservid = hDataBundle.getInt("reservId");
                    int hDataModuleID = hDataBundle.getInt("moduleId");
                    closeProgress();

                    break;

                // Any other message closes the progress indicator and redraws the list.
                default:
                    closeProgress();
                    refreshAdapter();
                    break;
            }
        }
    };

    private void initAdapter() {
        // Builds a new adapter over mDatas and replaces the old one; callers rebuild it after
        // title or theme changes so header and rows stay in step.
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), PbPianduIndexFragment.this, mDatas, false, 9, PbAppConstants.HQ_PAGE_VIX, mActivity);
        listView_right.setAdapter(adapter);
    }


    private PbTListView.OnRefreshListener touchListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh resubscribes with requestParams, redraws, and then ends the refresh
            // state of the list.
            requestSubHQPush(requestParams);
            adapter.notifyDataSetChanged();
            listView_right.onRefreshComplete();
        }
    };

    public void setDrawable(int id, TextView _TextView) {
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height before being placed on the right.
        Drawable drawable = getActivity().getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        _TextView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * A single listener instance is shared by every long-press menu this fragment opens.
     */
    public reOnDismissListener dismissListener = new reOnDismissListener();

}
