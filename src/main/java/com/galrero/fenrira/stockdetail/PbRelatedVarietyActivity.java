/*
 * Shows a two-pane quote list of contracts tied to the breed code from the launching intent, with
 * one tab for contracts of that breed and one for contracts of its related breeds. Checking a tab
 * refills the shared varietyItems list, rebuilds the market-and-contract index map, recreates both
 * adapters and sends a quote subscription built from the list and the header column ids. While the
 * activity is resumed, quote pushes from PbHQController are moved to the UI thread and mapped
 * through the index map to the right-list rows they redraw. The title strip and the right list are
 * linked as a horizontal scroll pair, and scroll state turns the base-class handler registration
 * on and off. Theme broadcasts recolor the views, while mHandler turns trade replies into a
 * dialog, a toast and an auto-cancel queue entry.
 */
package com.galrero.fenrira.stockdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.adapter.VarietyLeftAdapter;
import com.galrero.fenrira.hq.adapter.VarietyRightAdapter;
import com.galrero.fenrira.stockdetail.util.ListViewTools;
import com.galrero.fenrira.stockdetail.util.PbMyScrollView;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 关联品种列表
 */
public class PbRelatedVarietyActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        PbObserverCHScrollView.ScrollViewListener,
        PbHQListener, VarietyRightAdapter.RightClickListener, VarietyLeftAdapter.LeftClickListener, PbOnThemeChangedListener,
        PbMyScrollView.OnMyScrollListener {
    private static final String TAG = PbRelatedVarietyActivity.class.getName();
    private static final int RELATED_LIST_LIMIT = 15;

    /**
     * First index of varietyItems included in the subscription; setupAdapters resets it to 0, so a
     * new list is subscribed from its first row.
     */
    private int startIndex = 0;
    private int maxItems = 20;
    public int total_weight = 9;//(头部和右侧item一共被平放成9个weight)。一大一小模式，左3，右3；两小模式，左2，右4。
    public int big_font_mode_right_item_weight = 3;//大字模式，右侧item一个weight的数值
    public int small_font_mode_right_item_weight = 2;//小字模式，右侧item一个weight的数值
    /**
     * The left container is sized at 3 of the 9 shares in adjustLeftWidth, which equals
     * head_name_weight plus head_font_switch_weight, so the frozen left column lines up with the
     * name cell and font switch above it.
     */
    public int head_name_weight = 2;//标题品种名/代码的
    public int head_font_switch_weight = 1;//标题切换字体的

    private View rootLayout;
    private ImageView backImage;
    private RadioGroup tabGroup;
    private RadioButton sameVarietyRadio;
    private RadioButton relatedVarietyRadio;
    private PbObserverCHScrollView titleScrollView;
    private LinearLayout headNameLayout;
    private ImageView leftArrowImage;
    private ImageView rightArrowImage;
    private ListView leftListView;
    private PbObserverCHScrollView rightScrollView;
    private ListView rightListView;
    private VarietyLeftAdapter leftAdapter;
    private VarietyRightAdapter rightAdapter;
    private PbMyScrollView verticalScrollView;
    private PbRelativeLayout listLayout;
    private LinearLayout emptyLayout;
    private PbTextView emptyText;

    /**
     * Found by the same id as headNameLayout in initViewColors and used only to look up the
     * numbered header text views.
     */
    private View headNameView;
    private int initialPos;
    /**
     * Key for both tabs. If the intent carries no "breedCode" extra it is null, and
     * equalsIgnoreCase(null) is false, so both tab lists come out empty.
     */
    private String breedCode;

    /**
     * Header column definitions; their names label the header cells and their ids make up the
     * field list sent with each subscription.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * The one list handed to both adapters; tab switches clear and refill it in place, and
     * itemIndexMap must be rebuilt after every change so push lookups match the rows.
     */
    private ArrayList<PbNameTableItem> varietyItems;
    /**
     * Maps "MarketID_ContractID" to the row position, e.g. market 2 and contract "ab" give key
     * "2_ab".
     */
    private HashMap<String, Integer> itemIndexMap;
    /**
     * Filled on the first related-tab load; once non-empty it is returned as is, so flag changes
     * are not picked up until the activity is recreated. An empty result is computed again on each
     * load.
     */
    public ArrayList<PbNameTableItem> relatedCache = new ArrayList<>();
    private Context context;
    /**
     * Width of the last header cell built; big font or elder style gives 3/9 of the screen width,
     * otherwise 2/9.
     */
    private int itemWidth;
    /**
     * Set to the list size each time a subscription is built.
     */
    private int itemCount = 0;
    /**
     * Set by setupAdapters so the next refreshAdapters scrolls both scroll views back to the
     * origin once, then cleared.
     */
    private boolean needScrollReset = false;
    private final int defaultPosition = -1;
    /**
     * Empty until a tab is first checked; onThemeChanged reads it to recolor the tab text, and the
     * empty value matches neither branch there.
     */
    private String selectedMode = "";

    private PbSwitchFontView fontSwitchView; // 切换字体

    private PbThemeChangeReceiver themeReceiver;

    /**
     * A single slot holding the id returned by the latest subscription request; it is allocated in
     * initData before the first tab is checked.
     */
    public int[] mRequestCode;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.activity_related_variety);

        // Must be set before initData, because checking the first tab there builds the adapters
        // with this context.
        context = this;
        // initView runs first so the views, header cells and titleSettings exist before initData
        // checks a tab and fills the lists.
        initView();
        initData();
        registerThemeReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs both on return from another screen and on first start, redrawing rows with the
        // current theme and font.
        refreshAdapters();
        subscribeHQPush(null);

        // The listener is removed in onPause, so pushes are received only between onResume and
        // onPause.
        PbHQController.getInstance().addHQListener(this);
        verticalScrollView.addOnScrollListner(this);

        // Rebuilds the header cells with the current font mode so their widths match the redrawn
        // rows.
        rebuildHeaderAndLists();
    }

    /**
     * Called by the font switch view after the user toggles font size, so header widths and row
     * layouts are rebuilt together.
     */
    private void refreshAfterFontSwitch() {
        rebuildHeaderAndLists();
    }

    private void refreshRightRows() {
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws single rows in place instead of notifying the whole list. The raw list must hold
     * only PbCodeInfo or the cast throws.
     */
    private void refreshItemsByCode(ArrayList aryCodes){
        for(int i=0; i<aryCodes.size(); i++) {
            PbCodeInfo code = (PbCodeInfo)aryCodes.get(i);

            // Codes not in the index map give -1 and are skipped, as are positions past the
            // adapter count.
            int index = findItemIndex(code.MarketID, code.ContractID);
            if (index != -1 && index < rightAdapter.getCount()) {
                View rView = rightListView.getChildAt(index);
                // Passing the existing child as convertView lets the adapter rebind that row's
                // view with the new quote.
                rightAdapter.getView(index, rView, rightListView);
            }
        }
    }

    private void refreshLeftAdapter() {
        leftAdapter.notifyDataSetChanged();
    }

    private void refreshRightAdapter() {
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Posting the notifications defers them until after the current message, so they run once the
     * caller has finished changing the list.
     */
    private void refreshAdapters() {
        // uiHandler is created at field init, and this guard covers the case where it has been
        // cleared.
        if (uiHandler == null) {
            uiHandler = new Handler();
        }

        uiHandler.post(PbRelatedVarietyActivity.this::refreshLeftAdapter);
        uiHandler.post(PbRelatedVarietyActivity.this::refreshRightAdapter);

        // The reset flag is cleared right after posting, so the scroll reset happens once per
        // setupAdapters call.
        if (needScrollReset) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleScrollView.scrollTo(0, 0);
                    verticalScrollView.smoothScrollTo(0, 0);
                }
            });
            needScrollReset = false;
        }
    }

    /**
     * The header is rebuilt before the adapters are notified, so header cells and row cells are
     * laid out with the same font mode.
     */
    private void rebuildHeaderAndLists() {
        buildHeadTitles(titleSettings, headNameLayout);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Receives local broadcasts with the theme-change action through PbThemeChangeReceiver built
     * around this activity; onDestroy unregisters it.
     */
    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    /**
     * Builds a JSON request from the current list and sends it as a quote subscription. With a
     * null or empty list it sends nothing and leaves the previous subscription in place. A
     * non-null codes argument replaces the built request text; the shown callers all pass null.
     */
    private void subscribeHQPush(String codes) {
        if (varietyItems != null && varietyItems.size() > 0) {
            ArrayList<PbNameTableItem> subscribeNameItem = new ArrayList<>();
            itemCount = varietyItems.size();
            // Rows from startIndex to the end are subscribed; with startIndex at 0 that is the
            // whole list.
            for (int i = startIndex; i < varietyItems.size(); i++) {

                subscribeNameItem.add(varietyItems.get(i));
            }

            //发合约代码列表请求行情
            PbJSONArray jSubscribeInfoList = new PbJSONArray();
            for (int i = 0; i < subscribeNameItem.size(); i++) {
                PbNameTableItem subscribeInfo = subscribeNameItem.get(i);

                // Each contract becomes an object with key "2" holding the market id as text and
                // key "3" holding the contract id, serialized before it is added to the array.
                PbJSONObject stockItemObj = new PbJSONObject();
                stockItemObj.put("2", PbSTD.IntToString(subscribeInfo.MarketID), false);
                stockItemObj.put("3", subscribeInfo.ContractID, false);
                jSubscribeInfoList.add(stockItemObj.getString());
            }

            // The contract array goes under key "1" and the header field numbers under key "5".
            PbJSONObject jossubInfo = new PbJSONObject();
            jossubInfo.put("1", jSubscribeInfoList.getString(), true);
            jossubInfo.put("5", getSubscribeFieldNo(), true);

            if (codes == null) {
                codes = jossubInfo.toJSONString();
            }

            PbLog.d("HQPush request");
            // Only the latest request id is kept; the same page id is passed in both page
            // positions.
            mRequestCode[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 0, codes);
            PbLog.i("PbRelatedVarietyActivity", codes);
        }
    }

    /**
     * Rebuilds the header cells from scratch so a font switch does not leave stale cells behind.
     * The cell width is a share of the screen width, with integer division. For example, at 1080
     * px wide, big font gives 1080 * 3 / 9 = 360 px and small font gives 1080 * 2 / 9 = 240 px.
     * This path checks the big-font flag and the elder style.
     */
    private void buildHeadTitles(ArrayList<PbMyTitleSetting> titleSettingArray_DZ, LinearLayout ll_head) {
        // With no title settings or no layout the method returns and leaves any existing cells
        // untouched.
        if (titleSettingArray_DZ == null || ll_head == null) {
            return;
        }
        ll_head.removeAllViews();

        DisplayMetrics dm = PbViewTools.getScreenSize(context);

        for(int i = 0; i < titleSettingArray_DZ.size(); i++)
        {
            PbAutoScaleTextView textview = new PbAutoScaleTextView(this);
            textview.setPbTextColor("c_21_2");
            // The dimension is truncated to whole pixels before being used as the float text size,
            // e.g. 33.6 becomes 33.0.
            float textSizeValue = (int) getResources().getDimension(R.dimen.pb_xxh_font33);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
            textview.setInitTextSize(textSizeValue);
            textview.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            // A 20 px right padding keeps right-aligned values clear of the next column.
            textview.setPadding(0, 0, 20, 0);//左，上，右，下
            textview.setText(titleSettingArray_DZ.get(i).name);

            textview.setLines(1);
            if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle())
            {
                itemWidth = dm.widthPixels * big_font_mode_right_item_weight/total_weight;
            }
            else
            {
                itemWidth = dm.widthPixels * small_font_mode_right_item_weight/total_weight;
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
            textview.setLayoutParams(lp);

            ll_head.addView(textview);
        }
    }

    /**
     * New adapters replace the old ones on each tab switch, both wrapping the same varietyItems
     * list, so their rows stay in step.
     */
    private void setupAdapters() {
        // 左侧
        leftAdapter = new VarietyLeftAdapter(context, this, varietyItems, 11, this);
        leftListView.setAdapter(leftAdapter);
        // Each ListView height is set from its children through ListViewTools after the adapter is
        // attached, so it needs the new data already in varietyItems.
        ListViewTools.setListViewHeightBasedOnChildren(leftListView);
        leftAdapter.setmListener(this);
        // 右侧
        rightAdapter = new VarietyRightAdapter(context, this, varietyItems, 11, this);
        rightListView.setAdapter(rightAdapter);
        ListViewTools.setListViewHeightBasedOnChildren(rightListView);
        rightAdapter.setListener(this);

        // Resetting the start index and scroll flag before refreshAdapters makes a newly selected
        // tab show from its top-left corner and subscribe from its first row.
        startIndex = 0;
        needScrollReset = true;
        refreshAdapters();
        subscribeHQPush(null);
    }

    private void initHeaderViews() {
        // Sizes the fixed header parts as shares of the screen width, e.g. at 1080 px the name
        // cell gets 1080 * 2 / 9 = 240 px and the font switch 1080 * 1 / 9 = 120 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int head_name_scale = dm.widthPixels;

        View item1_tv = findViewById(R.id.item1_tv);
        ViewGroup.LayoutParams layoutParams = item1_tv.getLayoutParams();
        layoutParams.width = head_name_scale * head_name_weight/total_weight;
        item1_tv.setLayoutParams(layoutParams);

        //初始化切换字体模块
        initFontSwitch(head_name_scale*head_font_switch_weight/total_weight);

        // Cached here so getSubscribeFieldNo reuses it; that method reloads it only when it is
        // null.
        titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        int nTitleSize = titleSettings.size();
        leftArrowImage.setVisibility(View.INVISIBLE);
        // The right arrow starts visible only when more than 3 columns exist, e.g. 5 columns show
        // it and 3 hide it; the left arrow always starts hidden because the strip starts at its
        // left edge.
        if (nTitleSize > 3) {
            rightArrowImage.setVisibility(View.VISIBLE);
        } else {
            rightArrowImage.setVisibility(View.INVISIBLE);
        }
        if (titleSettings != null) {
            for (int i = 0; i < titleSettings.size(); i++) {
                PbAutoScaleTextView textview = new PbAutoScaleTextView(this);
                textview.setPbTextColor("c_21_2");
                float textSizeValue = (int) getResources().getDimension(R.dimen.pb_xxh_font33);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
                textview.setInitTextSize(textSizeValue);

                textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                textview.setPadding(0, 0, 20, 0);//左，上，右，下

                textview.setText(titleSettings.get(i).name);

                textview.setLines(1);
                // Like buildHeadTitles, this first build also uses the wide cells in elder
                // style.
                if (PbThemeManager.getInstance().isHQListBigFont() || PbThemeManager.getInstance().isElderStyle()) {
                    itemWidth = big_font_mode_right_item_weight * dm.widthPixels / total_weight;
                } else {
                    itemWidth = small_font_mode_right_item_weight * dm.widthPixels / total_weight;
                }
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                textview.setLayoutParams(lp);

                headNameLayout.addView(textview);
            }
        }
    }

    /**
     * Clearing the field after unregistering drops the reference to the receiver once the activity
     * is destroyed.
     */
    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        varietyItems = new ArrayList<>();
        // The page id and base handler are handed to the base class here, before any request is
        // made.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_RELATED_VARIETY;
        mBaseHandler = mHandler;

        // Allocated before the tab is checked below, because checking it runs subscribeHQPush,
        // which writes slot 0.
        mRequestCode = new int[1];

        Intent intent = getIntent();
        initialPos = intent.getIntExtra("pos",0);
        breedCode = intent.getStringExtra("breedCode");

        adjustLeftWidth();
        // Checking the button fires onCheckedChanged at once, which loads the same-variety list,
        // builds the adapters and subscribes.
        sameVarietyRadio.setChecked(true);

        // Each horizontal scroll view is given the other so the header strip and the right list
        // move together.
        titleScrollView.setScrollView(rightScrollView);
        rightScrollView.setScrollView(titleScrollView);
    }

    /**
     * 初始化 View
     */
    private void initView() {
        rootLayout = findViewById(R.id.ll_all_layout);
        backImage = (ImageView) findViewById(R.id.img_left_back);
        tabGroup = (RadioGroup) findViewById(R.id.rg_all_bt);
        sameVarietyRadio = (RadioButton) findViewById(R.id.rb_same_variety);
        relatedVarietyRadio = (RadioButton) findViewById(R.id.rb_related_variety);
        titleScrollView = (PbObserverCHScrollView) findViewById(R.id.hor_scroll_title);
        headNameLayout = (LinearLayout) findViewById(R.id.ll_head_name);
        leftArrowImage = (ImageView) findViewById(R.id.left_arrow_img);
        rightArrowImage = (ImageView) findViewById(R.id.right_arrow_img);
        leftListView = (ListView) findViewById(R.id.left_listview);
        rightScrollView = (PbObserverCHScrollView) findViewById(R.id.scrollView_right_list);
        rightListView = (ListView) findViewById(R.id.right_listview);
        verticalScrollView = (PbMyScrollView) findViewById(R.id.scroll);
        listLayout = (PbRelativeLayout) findViewById(R.id.rl_list_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_variety_empty);
        emptyText = (PbTextView) findViewById(R.id.tv_variety_empty);

        backImage.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);

        // Both scroll views report edge and scroll-type events here, which drive the arrow images
        // and handler registration.
        titleScrollView.setOnScrollStopListner(this);
        rightScrollView.setOnScrollStopListner(this);

        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views sharing the same background.
        Drawable bgDrawBlue = sameVarietyRadio.getBackground().mutate();
        bgDrawBlue.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        sameVarietyRadio.setBackground(bgDrawBlue);

        Drawable bgDrawGreen = relatedVarietyRadio.getBackground().mutate();
        bgDrawGreen.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        relatedVarietyRadio.setBackground(bgDrawGreen);

        // Colors are applied before the header cells are added, then initHeaderViews builds those
        // cells with their own color id.
        initViewColors();
        initHeaderViews();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_head_total, "c_22_4");
        headNameView = findViewById(R.id.ll_head_name);
        // item1 is colored above, the loop covers item2 to item18
        for (int i = 1; i < 18; i++) {
            String itemName = "item" + (i + 1);
            // Ids are resolved by name at run time, so layouts with fewer header items simply
            // return null for the missing ones, which are skipped.
            TextView textView = (TextView) headNameView.findViewById(getResources().getIdentifier(itemName, "id", getPackageName()));
            if (textView != null) {
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }

    @Override
    public void leftClicked(int position) {
        // The adapter position is turned into a child index by subtracting the first visible
        // position, then the matching rows in both panes are highlighted so the row looks selected
        // across the split.
        View rightView = rightListView.getChildAt(position - rightListView.getFirstVisiblePosition());
        rightView.setPressed(true);
        rightView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        View leftView = leftListView.getChildAt(position - leftListView.getFirstVisiblePosition());
        leftView.setPressed(true);
        leftView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
    }

    @Override
    public void rightClicked(int position) {
        // Mirrors leftClicked for taps on the right pane, highlighting the same position in both
        // lists.
        View leftView = leftListView.getChildAt(position - leftListView.getFirstVisiblePosition());
        leftView.setPressed(true);
        leftView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());

        View rightView = rightListView.getChildAt(position - rightListView.getFirstVisiblePosition());
        rightView.setPressed(true);
        rightView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelector());
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The mode string is stored after loading so onThemeChanged can recolor the tab text to
        // match the active tab.
        if (i == R.id.rb_same_variety) {
            selectSameVariety();
            selectedMode = "sameVariety";
        } else if (i == R.id.rb_related_variety) {
            selectRelatedVariety();
            selectedMode = "relatedVariety";
        }
    }

    /**
     * Highlights the related tab, fills the list from loadRelatedVarieties, reindexes and rebuilds
     * the adapters. The empty-state layout is set by loadRelatedVarieties only when it recomputes
     * the list; a cached non-empty list leaves it as it was.
     */
    private void selectRelatedVariety() {
        relatedVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
        sameVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));

        if (varietyItems == null) {
            varietyItems = new ArrayList<>();
        }
        varietyItems.clear();
        varietyItems.addAll(loadRelatedVarieties());
        rebuildItemIndex();
        setupAdapters();
    }

    /**
     * Highlights the same-variety tab and fills the list with every contract the breed's rules
     * match. The empty layout is hidden even when that list is empty.
     */
    private void selectSameVariety() {
        sameVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
        relatedVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));

        if (varietyItems == null) {
            varietyItems = new ArrayList<>();
        }

        varietyItems.clear();
        varietyItems.addAll(getNameItemsByBreed(breedCode));
        rebuildItemIndex();
        emptyLayout.setVisibility(View.GONE);
        setupAdapters();
    }

    /**
     * Rebuilds the lookup used by push handling. Duplicate market-and-contract pairs share a key,
     * so the later position overwrites the earlier one.
     */
    private void rebuildItemIndex() {
        if (varietyItems == null) {
            return;
        }
        if (itemIndexMap == null) {
            itemIndexMap = new HashMap<>();
        }
        itemIndexMap.clear();
        int idx = 0;
        for (PbNameTableItem item : varietyItems) {
            itemIndexMap.put(item.MarketID + "_" + item.ContractID, idx);
            idx++;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_left_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The theme receiver is removed before the base class tears down, since it was registered
        // against the application context.
        unregisterThemeReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops quote callbacks and vertical scroll events while paused; onResume adds both back
        // and resubscribes.
        PbHQController.getInstance().removeHQListener(this);
        verticalScrollView.removeOnScrollListener(this);
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        // Only function number 17 is handled, and it redraws the whole right list rather than
        // single rows.
        if (nFunctionNo == 17) {
            PbLog.d("TAG", "onHQDataPush - HQFN_MKSTATUS");
            if (leftListView == null || rightListView == null || varietyItems == null) {
                return;
            }

            runOnUiThread(PbRelatedVarietyActivity.this::refreshRightRows);
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoArray, int requestID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArray, int requestID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoArray, int requestID) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoArray, int requestID, int nFunctionNo, int nSize, JSONObject jData) {
        // Pushes arriving before the views or list exist, or with no codes, are ignored.
        if (leftListView == null || rightListView == null || codeInfoArray == null || varietyItems == null) {
            return;
        }

        // runOnUiThread runs at once on the UI thread and posts otherwise, so row redraws never
        // touch views from a worker thread.
        runOnUiThread(() -> refreshItemsByCode(codeInfoArray));
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoArray, int requestID) {

    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQConnected() {
        // Sends the subscription again after a reconnect, since the earlier one belongs to the old
        // connection.
        subscribeHQPush(null);


    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        // The base handler is registered only while horizontal scrolling is idle; any other scroll
        // type unregisters it until scrolling stops.
        if(scrollType == PbObserverCHScrollView.ScrollType.IDLE){
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    @Override
    public void onScroll(PbMyScrollView scrollView, int y) {

    }

    /**
     * 滑动状态改变
     *
     * @param scrollView
     * @param state
     */
    @Override
    public void onScrollStateChanged(PbMyScrollView scrollView, int state) {
        // State 0 registers the base handler again and resubscribes once scrolling settles.
        // State 1 unregisters the base handler for the duration of the scroll.
        switch (state) {
            case 0:
                super.regHandler();
                subscribeHQPush(null);
                break;
            case 1:
                super.unRegHandler();
                break;
            // Other states leave the handler registration unchanged.
            default:
                break;
        }
    }

    /**
     * 滑到底部
     */
    @Override
    public void onScrollToBottom() {

    }

    /**
     * 滑到顶部
     */
    @Override
    public void onScrollToTop() {

    }

    @Override
    public void onScrollStoped() {

    }

    @Override
    public void onScrollToMiddle() {
        // Away from both edges, both arrows show that the columns can scroll either way.
        leftArrowImage.setVisibility(View.VISIBLE);
        rightArrowImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToLeftEdge() {
        leftArrowImage.setVisibility(View.INVISIBLE);
        rightArrowImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrowImage.setVisibility(View.VISIBLE);
        rightArrowImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onThemeChanged() {
        // Status bar and header colors are reapplied first, then the root view and its children
        // are retinted through PbViewTools.
        initStatusBarColors();
        initViewColors();

        if(rootLayout instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) rootLayout).onThemeChanged();
        }
        PbViewTools.traversalViewTheme((ViewGroup)rootLayout);

        // The tab text colors follow selectedMode; before any tab is checked neither branch runs.
        if (selectedMode.equals("sameVariety")) {
            sameVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
            relatedVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        } else if (selectedMode.equals("relatedVariety")) {
            relatedVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
            sameVarietyRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
        }

        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }

        // The tab backgrounds are tinted again because the theme may change the color behind id
        // "c_3_6".
        Drawable bgDrawBlue = sameVarietyRadio.getBackground().mutate();
        bgDrawBlue.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        sameVarietyRadio.setBackground(bgDrawBlue);

        Drawable bgDrawGreen = relatedVarietyRadio.getBackground().mutate();
        bgDrawGreen.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"), PorterDuff.Mode.SRC_ATOP);
        relatedVarietyRadio.setBackground(bgDrawGreen);
    }

    /**
     * Walks every market's split breeds and, for each menu whose breed code matches
     * case-insensitively, expands its rules into contracts. Returns an empty list when no settings
     * exist. Results from several rules are concatenated without removing duplicates.
     */
    private ArrayList<PbNameTableItem> getNameItemsByBreed(String breedCode) {
        ArrayList<PbNameTableItem> arrayList = new ArrayList<>();
        ArrayList<PbCUserMarket> arrayMarket = PbFuturesConfigBean.getInstance().getSettingList();

        if(arrayMarket==null){
            return arrayList;
        }

        for(int i = 0; i < arrayMarket.size(); i++) {

            ArrayList<PbCUserMarketMenu> menuList = arrayMarket.get(i).getSplitBreeds();
            for (int j = 0; j < menuList.size(); j++) {
                if (menuList.get(j).mBreedCode.equalsIgnoreCase(breedCode)) {
                    ArrayList<PbCUserMarketMenuRule> codeList = menuList.get(j).mRules;
                    for (PbCUserMarketMenuRule rule : codeList) {
                        // The parsed id is cast to short, so values above 32767 wrap, e.g. 40000
                        // becomes -25536, and like zero or negative ids they fail the check below
                        // and the rule is skipped.
                        Short nMarket = (short) PbSTD.StringToInt(rule.mMarketID);
                        if (nMarket >0 ) {
                            String strCategory = rule.mCategory;
                            // The category selects the lookup: one code in a market, one group in
                            // a market, or the whole market. Other categories add nothing.
                            if(strCategory.equalsIgnoreCase("MarketAndCode")) {
                                ArrayList<PbNameTableItem> arrGroup = PbHQDataManager.getInstance().getNameTableArrayByCode(nMarket, rule.mCode);
                                if (arrGroup != null) {
                                    arrayList.addAll(arrGroup);
                                }
                            } else if(strCategory.equalsIgnoreCase("MarketAndGroup")) {
                                ArrayList<PbNameTableItem> arrGroup = PbHQDataManager.getInstance().getNameTableArrayByGroup(nMarket, rule.mGroupCode);
                                if (arrGroup != null) {
                                    arrayList.addAll(arrGroup);
                                }
                            } else if(strCategory.equalsIgnoreCase("Market")) {
                                ArrayList<PbNameTableItem> arrGroup = PbHQDataManager.getInstance().getNameTableArray(nMarket);
                                if (arrGroup != null) {
                                    arrayList.addAll(arrGroup);
                                }
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Collects the header column ids in display order and turns them into the field-number value
     * sent under key "5" of the subscription.
     */
    private String getSubscribeFieldNo() {
        if (titleSettings==null){
            titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        ArrayList<String> list = new ArrayList<>();
        for(PbMyTitleSetting info:titleSettings) {
            list.add(info.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(list);
    }

    private void initFontSwitch(int width) {
        fontSwitchView = (PbSwitchFontView) findViewById(R.id.pb_switch_font_view);
        // The width passed in is the font switch's share of the screen width computed in
        // initHeaderViews.
        fontSwitchView.setWidth(width);
        fontSwitchView.setPbSwitchListener(PbRelatedVarietyActivity.this::refreshAfterFontSwitch);
    }

    /**
     * Sets the frozen left column to 3/9 of the screen width, e.g. 1080 * 3 / 9 = 360 px, the same
     * total as the name cell plus the font switch above it.
     */
    private void adjustLeftWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int head_name_scale = dm.widthPixels;

        View ll = findViewById(R.id.left_container);
        ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
        layoutParams.width = head_name_scale * 3 / total_weight;
        ll.setLayoutParams(layoutParams);
    }

    private int findItemIndex(short marketId, String contractId) {
        // Builds the key in the same "MarketID_ContractID" form as rebuildItemIndex, so market 2
        // and contract "ab" look up "2_ab".
        if (itemIndexMap == null || itemIndexMap.get(marketId + "_" + contractId) == null) {
            return -1;
        }
        return itemIndexMap.get(marketId + "_" + contractId).intValue();
    }

    /**
     * Returns the cached list when it is non-empty. Otherwise it expands each breed code listed
     * for this breed into contracts, keeps only those whose getStockZhlyFlag value is 1, and sets
     * the empty-state text and visibility from the result.
     */
    private ArrayList<PbNameTableItem> loadRelatedVarieties() {
        if (relatedCache != null && !relatedCache.isEmpty()) {
            return relatedCache;
        }

        ArrayList<PbNameTableItem> allItems = new ArrayList<>();
        PbLog.d(TAG, "init related: file.readFileWithPath");
        // The map's values must be JSONArray instances holding Strings, or the casts in this loop
        // throw ClassCastException.
        HashMap breedMap = PbGlobalData.getInstance().getRelatedVariety();
        if (breedMap != null) {
            Set<Map.Entry<String,JSONArray>> set = breedMap.entrySet();
            Iterator<Map.Entry<String,JSONArray>> entries = set.iterator();
            while (entries.hasNext()) {
                Map.Entry<String,JSONArray> entry = entries.next();

                if (entry.getKey().equalsIgnoreCase(breedCode)) {
                    JSONArray arr = entry.getValue();
                    if (arr != null) {
                        for (int i = 0; i < arr.size(); i++) {
                            String item = (String) arr.get(i);
                            ArrayList<PbNameTableItem>  items = getNameItemsByBreed(item);
                            allItems.addAll(items);
                        }
                    }
                }
            }
        }

        relatedCache = new ArrayList<>();
        for (PbNameTableItem item : allItems) {
            int value = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
            if (value == 1) {
                relatedCache.add(item);
            }
        }

        // Two messages tell the empty cases apart, e.g. 5 contracts with no flagged ones give the
        // first message, while no contracts at all give the second.
        if (relatedCache.isEmpty() && !allItems.isEmpty()) {
            emptyText.setText("暂无活跃关联品种");
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (relatedCache.isEmpty()) {
            emptyText.setText("暂无关联品种");
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        return relatedCache;
    }

    @SuppressLint("HandlerLeak")
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            if (!preHandleMessage(msg)) {
                return;
            }

            int reqNo = bundle.getInt("requestNO");
            int fn = bundle.getInt("functionNO");
            long errorCode = bundle.getLong("errorCode");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // Every non-empty reply goes to PbOpenZSHelper before the function-specific
                    // handling below.
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData != null && !jData.isEmpty()) {
                        PbLog.e("handleMessage", jData.toJSONString());

                        PbOpenZSHelper.getInstance().checkWTDataBack(fn, reqNo, jData);
                        if(fn == 6021)
                        {//委托
                            // Only replies to requests tracked by PbQuickTradeManager are handled,
                            // and each is removed from the tracker once read, so a repeated reply
                            // is ignored.
                            if (PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(reqNo)))
                            {
                                PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(reqNo));
                                if (requestItem == null)
                                {
                                    return;
                                }
                                String loginType = requestItem.mLoginType;
                                // A negative error code shows a modal dialog with the text under
                                // key "2"; it cannot be dismissed by touching outside, only by its
                                // button.
                                if(errorCode < 0){
                                    String msg_text = jData.getAsString("2");
                                    final Context ctx = context;
                                    new PbAlertDialog(ctx)
                                            .builder()
                                            .setTitle("委托")
                                            .setMsg(msg_text)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            })
                                            .show();

                                } else {
                                    JSONArray array = (JSONArray) jData.get("data");
                                    // Stays empty when the reply has no "data" rows, and the toast
                                    // and queue entry still go ahead with that value.
                                    String wtbh = "";
                                    if(array != null	&& array.size() > 0){
                                        JSONObject obj = (JSONObject) array.get(0);
                                        if(obj != null){
                                            wtbh = obj.getAsString("65");	//委托编号
                                        }
                                    }
                                    String text = String.format("委托编号：%s", wtbh);
                                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                                    PbEntrustNum entrustNum = new PbEntrustNum();
                                    entrustNum.wtbh = wtbh;
                                    // The entry starts with time 0 and keeps the login type and
                                    // flag of the tracked request.
                                    entrustNum.time = 0;
                                    entrustNum.loginType = loginType;
                                    entrustNum.isKJFS = requestItem.isKJFS;
                                    // Owner and receiver ids are set on the manager before the
                                    // entry is queued.
                                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(PbRelatedVarietyActivity.this.mOwner,PbRelatedVarietyActivity.this.mReceiver);
                                    PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrustNum);
                                }
                            }
                        }
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // Both push function numbers trigger the same status refresh.
                    if(fn == 56005)
                    {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    else if(fn == 56006)
                    {
                        PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created when the activity object is built; refreshAdapters posts both list refreshes through
     * it.
     */
    public Handler uiHandler = new Handler();

    /**
     * Static accessors give callers holding an activity instance access to its private fields and
     * base-class ids.
     */
    public static Context getActivityContext(PbRelatedVarietyActivity hqActivity) {
        return hqActivity.context;
    }

    public static int getOwner(PbRelatedVarietyActivity hqActivity) {
        return hqActivity.mOwner;
    }

    public static int getReceiver(PbRelatedVarietyActivity hqActivity) {
        return hqActivity.mReceiver;
    }

    public static PbObserverCHScrollView getTitleScrollView(PbRelatedVarietyActivity hqActivity) {
        return hqActivity.titleScrollView;
    }

    public static PbMyScrollView getVerticalScrollView(PbRelatedVarietyActivity hqActivity) {
        return hqActivity.verticalScrollView;
    }
}
