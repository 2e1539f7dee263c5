/*
 * Drives a contract search screen. Typed text goes through the text watcher to the shared
 * PbNewSearchManager, whose result callback filters the items and posts them to the UI thread for
 * the fast-search list. With empty input, the tabs show search history, self groups, holdings, or
 * an option drill-down of category, variety, expiry date and 认购/认沽 type. Flags read from the
 * launching Intent decide the outcome of a tap: either a detail page opens through PbUIManager, or
 * the item is checked and returned as this activity's result. Letters and digits come from custom
 * popup keyboards rather than the system input method. onPreCreated must run initData, initView
 * and initFastSearchLists in that order, because each step needs fields the earlier one sets.
 */
package com.galrero.fenrira.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.CustomImageSpan;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbIconTextSpan;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbNewStockZMKeyBoard;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTaoLiMarketMenu;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbStockSearchActivity extends PbBaseActivity implements View.OnClickListener, PbOnThemeChangedListener {
    /**
     * Log lines from this activity use the search manager's class name as their tag, so they
     * interleave with that class's own log output.
     */
    private static final String LOG_TAG5 = PbNewSearchManager.class.getName();
    private static final int SHOW_KEYBOARD_WHAT = 10001;
    /**
     * delayShowKeyboard posts this id after 300 ms. Its handler hides the system input method and
     * then shows the letter keyboard popup.
     */
    private static final int HIDE_KEYBOARD_WHAT = 54321;
    /**
     * Tab kinds. switchTab maps a tab position through viewTypes to one of these values, and the
     * value picks which change*View method fills the screen.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_QUICK_FUTURES = 1;
    private static final int TYPE_QUICK_OPTION = 2;
    private static final int TYPE_SELF_GROUP = 3;
    private static final int TYPE_POSITION = 4;
    private static final int TYPE_ZHULI = 5;
    /**
     * Boolean Intent extras read once in initData; a missing extra leaves the matching flag false.
     */
    public static final String IS_SEARCH_FROM_TRADE = "is_search_form_trade";
    public static final String IS_SEARCH_FROM_YUN_TRADE = "is_search_form_yun_trade";
    public static final String IS_SEARCH_FOR_RETURN = "IS_SEARCH_FOR_RETURN";
    /**
     * Extra key under which openItem puts the chosen item when the screen was opened to return a
     * selection.
     */
    public static final String SEARCH_RESULT_ITEM = "search_result_item";
    /**
     * mIds values given to the option markets built in loadOptionMarkets, then compared in
     * loadBiaoDiGroups and isQhqqMarket to pick the data source.
     */
    public static final String MARKET_GPQQ = "GPQQ";
    public static final String MARKET_QHQQ = "QHQQ";
    public static final String MARKET_GZQQ = "GZQQ";
    public static final int STOCK_SEARCH_REQUEST = 1340;
    public static final int STOCK_SEARCH_REQUEST_2 = 1341;
    private Context context;
    /**
     * Parallel to tabNames: index i holds the view type of tab i. Both are built together by
     * initViewTypes.
     */
    private int[] viewTypes;
    /**
     * The view type of the selected tab. Category and variety handlers read it to decide between
     * futures menus and option groups.
     */
    public int currentViewType;
    private View rootView;
    private View cancelView;
    private EditText searchEditText;
    /**
     * Built lazily by getDeleteSpan and cached for later calls.
     */
    public CustomImageSpan deleteSpan;
    private ImageView deleteImage;
    /**
     * Visible only while a variety chip fills the input (see updateLayoutVisibility). A tap clears
     * the chip and restores free typing.
     */
    public View clearAreaView;
    public LinearLayout searchCategoryLayout;
    public ListView categoryListView;
    public GridView varietyGridView;
    public LinearLayout groupSearchLayout;
    public ListView selfGroupListView;
    public ListView groupContractsListView;
    public LinearLayout groupEmptyLayout;
    private RelativeLayout qiquanSelectionLayout;
    private LinearLayout searchResultLayout;
    private PbTabLayout searchTabLayout;
    private PbTabLayout qiquanTabLayout;
    private FrameLayout searchFrameLayout;
    private ListView fastSearchListView;
    private ListView historyListView;
    private TextView renguTextView;
    private TextView rengouTextView;
    private TextView historyTitleView;
    private View elderlyView;
    private LayoutInflater layoutInflater;
    /**
     * Tab labels in display order; initTabs needs this list, so initData must run before initView.
     */
    public ArrayList<String> tabNames;
    /**
     * The same list instance is handed to categoryAdapter in initView. loadOptionMarkets and
     * loadSettingMarkets clear it and refill it in place so that the adapter sees the new markets.
     */
    private ArrayList<PbCUserMarket> userMarkets;
    /**
     * Menus of the selected futures market. loadQiquanMenus swaps in the market's own menu list,
     * and its indices match the variety grid positions.
     */
    private ArrayList<PbCUserMarketMenu> marketMenus;
    /**
     * Option underlying groups of the selected market. The index equals the variety grid position
     * while the option tab is active.
     */
    private ArrayList<PbOptionBDGroupDetail> optionBDGroups;
    /**
     * Built by loadDateCodes in step with dateList: entry i holds the code for the expiry at
     * dateList index i, and currentDateIndex indexes both lists.
     */
    private ArrayList<PbCodeInfo> codeInfos;
    private ArrayList<String> dateList;
    /**
     * Replaced by refreshSelfGroups with the manager's current group list. Positions match rows of
     * selfGroupListView.
     */
    public ArrayList<PbSelfGroup> selfGroups;
    public PbCategoryListAdapter categoryAdapter;
    public PbVarietyGridAdapter varietyAdapter;
    public PbSelfGroupListAdapter selfGroupAdapter;
    private PbStockSearchAdapter historyAdapter;
    public PbStockSearchAdapter groupContractAdapter;
    private PbStockSearchAdapter fastSearchAdapter;
    /**
     * History shown when the input is empty. In trade mode filterForTrade appends a null entry,
     * and after clearing a blank placeholder stays in the list. The click handler treats the final
     * position as the clear-history row.
     */
    private ArrayList<PbStockSearchDataItem> historyItems;
    /**
     * Shared with fastSearchAdapter. showSearchResultList clears and refills this exact list, so
     * the adapter needs only notifyDataSetChanged.
     */
    private ArrayList<PbStockSearchDataItem> searchResultItems;
    /**
     * Selected rows in the category list, the variety grid and the date tabs. onCategorySelected
     * resets the variety index to 0, and selectDate sets the date index.
     */
    public int currentMarketIndex;
    public int currentVarietyIndex;
    public int currentDateIndex = 0;
    // 0: 认购, 1: 认沽
    private byte currentOptionType = 0;
    /**
     * True for every tab except plain search. It hides the history list and shows the group frame
     * when nothing is being searched.
     */
    private boolean isGroupSearch = false;
    /**
     * Set before a variety's chip is written into the input. While true, the text watcher ignores
     * changes so the chip text is never sent as a query, and the clear area replaces the delete
     * icon.
     */
    private boolean isVarietySelected = false;
    public boolean isFromTrade = false;
    public boolean isFromYunTrade = false;
    public boolean isSearchForReturn = false;
    /**
     * Refreshed from the search manager on each result batch; it decides whether the elderly
     * header row sits on top of the fast-search list.
     */
    private boolean isElderly = false;
    /**
     * Persisted preference for keeping the elderly header on the history list. Set when that
     * header moves there, cleared when history is cleared.
     */
    private boolean showElderlyStyle = false;
    private PbNewStockZMKeyBoard zmKeyBoard;// 添加键盘
    private PbNewStockDigitKeyBoard digitKeyBoard;
    /**
     * A new view and window are created on each showChangeKeyboard call. hideSoftInputMethod
     * dismisses the window if it is showing.
     */
    public View changeKeyboardView;
    public PopupWindow changeKeyboardWindow;
    private PbNewSearchManager searchManager;
    private PbThemeChangeReceiver themeReceiver;

    /**
     * Attached in initView, detached while input is disabled for a variety chip, and re-attached
     * by setSearchInputEnabled(true).
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Skipping chip text matters: setVarietyText writes the span before it detaches this
            // watcher, so without the flag the chip itself would trigger a search.
            if (!isVarietySelected) {
                String charStr = searchEditText.getText().toString();

                // Empty text still goes to doSearch. onSearchResult then sees the empty input and
                // restores the non-search layout instead of showing results.
                boolean show = !charStr.isEmpty();
                updateLayoutVisibility(show);
                doSearch(charStr);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keyboard keys replace the whole text through setText. Moving the selection to the
            // end keeps the caret after the last character.
            searchEditText.setSelection(s.length());
        }
    };

    /**
     * Also installed as mBaseHandler in initData and used as the ResultReceiver handler in
     * showSoftInputMethod, so both base-class and input-method callbacks arrive here.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() == null) {
                return;
            }
            // The base class pre-check may reject a message, in which case nothing below runs.
            if (!preHandleMessage(msg)) {
                return;
            }
            int messageId = msg.what;

            switch (messageId) {
                // Forwards the "all data returned" notice to the startup query singleton with a
                // null argument.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                    break;
                case SHOW_KEYBOARD_WHAT:
                    showSoftInputMethod(searchEditText);
                    break;
                // Switches from the system input method to the custom letter keyboard. The system
                // keyboard is hidden first so both are not shown at once.
                case HIDE_KEYBOARD_WHAT:
                    hideSoftInputMethod(searchEditText);
                    showZmKeyboard();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters. initData reads the Intent flags and builds tabNames. initView needs
     * tabNames for the tabs. initFastSearchLists calls updateLayoutVisibility, which touches views
     * that initView looked up. initTabSelection then opens tab 0.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(getContentViewId());

        // Pan mode keeps the layout size fixed when the system keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.context = this;
        initData();
        initView();
        initFastSearchLists();
        initTabSelection();
        initViewColors();
        registerThemeReceiver();
    }

    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        searchManager = PbNewSearchManager.getInstance();
        // Starts building the manager's search list in the background, before the first query
        // arrives through doSearch.
        searchManager.initSearchListAsync();
        searchResultItems = new ArrayList<PbStockSearchDataItem>();
        // Hands this activity's handler to the base class, which routes UI messages to it.
        mBaseHandler = messageHandler;

        // Each flag changes only when its extra is present; otherwise the field initialiser's
        // false stands.
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(IS_SEARCH_FROM_TRADE)) {
                isFromTrade = intent.getBooleanExtra(IS_SEARCH_FROM_TRADE, false);
                PbLog.d(LOG_TAG5, "initData. is for trade:" + isFromTrade);
            }
            if (intent.hasExtra(IS_SEARCH_FROM_YUN_TRADE)) {
                isFromYunTrade = intent.getBooleanExtra(IS_SEARCH_FROM_YUN_TRADE, false);
                PbLog.d(LOG_TAG5, "initData. is for yun trade:" + isFromYunTrade);
            }
            if (intent.hasExtra(IS_SEARCH_FOR_RETURN)) {
                isSearchForReturn = intent.getBooleanExtra(IS_SEARCH_FOR_RETURN, false);
                PbLog.d(LOG_TAG5, "initData. is search for return:" + isSearchForReturn);
            }
        }

        // Must follow the flag reads, because filterForTrade consults isTradeMode to decide
        // whether to drop untradable entries and append the trailing null row.
        historyItems = filterForTrade(PbSearchHistoryTool.initHistorySearchResultFromFile());

        // Either trade flag switches the page id reported to the UI manager to the trade variant.
        if (isFromTrade || isFromYunTrade) {
            mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH_FOR_TRADE;
        }

        // In trade mode the first tab is the self group, so initTabSelection opens that view
        // first; otherwise the first tab is plain search.
        viewTypes = initViewTypes(isFromTrade);
        currentViewType = viewTypes[0];
    }

    /**
     * Looks up the views, wires their listeners and creates the category and variety adapters on
     * empty lists. It must run before initFastSearchLists and initTabSelection, which use these
     * fields.
     */
    private void initView() {
        rootView = findViewById(R.id.llayout_fastsearch);
        cancelView = findViewById(R.id.pb_hq_search_tv_cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);
        deleteImage = (ImageView) findViewById(R.id.img_public_search_edittext_delete);
        deleteImage.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.edit_public_head_middle);
        searchEditText.setVisibility(View.VISIBLE);
        // Touches go to onSearchTouch, which swaps in the custom letter keyboard on finger up.
        searchEditText.setOnTouchListener((v, event) -> onSearchTouch(v, event));
        searchEditText.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
        clearAreaView = findViewById(R.id.click_area_for_delete);
        clearAreaView.setOnClickListener(v -> onClearAreaClick(v));
        searchEditText.addTextChangedListener(searchTextWatcher);

        // Search results come back through this callback. onSearchResult pushes UI work through
        // runOnUiThread before touching any view.
        searchManager.setOnResultListener(results -> onSearchResult(results));

        searchFrameLayout = (FrameLayout) findViewById(R.id.search_framelayout);
        initTabs();

        currentMarketIndex = 0;
        currentVarietyIndex = 0;
        currentDateIndex = 0;
        userMarkets = new ArrayList<PbCUserMarket>();
        categoryListView = (ListView) findViewById(R.id.lv_category);
        // The adapter keeps a reference to userMarkets, so later in-place refills of that list
        // show up after notifyDataSetChanged.
        categoryAdapter = new PbCategoryListAdapter(context, userMarkets);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener((parent, view, position, id) ->
                onCategoryItemClick(parent, view, position, id));
        categoryListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));

        marketMenus = new ArrayList<>();
        optionBDGroups = new ArrayList<>();
        codeInfos = new ArrayList<>();

        varietyGridView = (GridView) findViewById(R.id.gv_variety);
        // Starts empty; onCategorySelected supplies menu titles or group names through
        // setVarieties.
        varietyAdapter = new PbVarietyGridAdapter(context, new ArrayList<String>());
        varietyGridView.setAdapter(varietyAdapter);
        varietyGridView.setOnItemClickListener((parent, itemView, position, id) ->
                onVarietyItemClick(parent, itemView, position, id));

        initQiquanViews();

        searchCategoryLayout = (LinearLayout) findViewById(R.id.search_category_lv);
        groupSearchLayout = (LinearLayout) findViewById(R.id.search_group_lv);
        groupEmptyLayout = (LinearLayout) findViewById(R.id.group_position_empty);
    }

    /**
     * Reapplies the search hint colour; onThemeChanged calls this again.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
    }

    /**
     * Single place that derives panel visibility from isSearching, isGroupSearch,
     * isVarietySelected and currentViewType. Example: searching on the option tab with a variety
     * chosen shows the results and the date/type strip, hides the tabs, and swaps the delete icon
     * for the clear area. Not searching on a group tab shows the group frame and hides the
     * history.
     */
    private void updateLayoutVisibility(boolean isSearching) {
        historyListView.setVisibility((!isGroupSearch && !isSearching) ? View.VISIBLE : View.GONE);
        searchResultLayout.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        qiquanSelectionLayout.setVisibility((isSearching && currentViewType == TYPE_QUICK_OPTION && isVarietySelected) ? View.VISIBLE : View.GONE);
        searchTabLayout.setVisibility(isSearching ? View.GONE : View.VISIBLE);
        searchFrameLayout.setVisibility((!isSearching && isGroupSearch) ? View.VISIBLE : View.GONE);
        deleteImage.setVisibility(isSearching && !isVarietySelected ? View.VISIBLE : View.GONE);
        clearAreaView.setVisibility(isSearching && isVarietySelected ? View.VISIBLE : View.GONE);
    }

    private void onClearAreaClick(View v) {
        clearSearchInput();
    }

    /**
     * Sets the drawable's bounds to its intrinsic size before wrapping it, so the span has the
     * drawable's real dimensions when drawn.
     */
    private ImageSpan getDeleteSpan() {
        if (deleteSpan == null) {
            Drawable drawable = context.getDrawable(R.drawable.pb_search_new_delete);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            deleteSpan = new CustomImageSpan(drawable, 2);
        }
        return deleteSpan;
    }

    /**
     * Finds the result panel and the option strip with its 认购/认沽 labels, then styles the date tab
     * bar with border and background colour ids.
     */
    private void initQiquanViews() {
        qiquanSelectionLayout = (RelativeLayout) findViewById(R.id.qiquan_selection_rl);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_ll);
        rengouTextView = (TextView) findViewById(R.id.qiquan_selection_rengou_tv);
        renguTextView = (TextView) findViewById(R.id.qiquan_selection_rengu_tv);

        qiquanTabLayout = (PbTabLayout) findViewById(R.id.qiquan_selection_tabs);
        qiquanTabLayout.setShowUnderLine(false);
        qiquanTabLayout.setBgColor("c_22_2", "c_22_2");
        qiquanTabLayout.setBorderColor("c_brand_1", 2);
    }

    /**
     * Listens on the local broadcast manager for the theme-change action; onDestroy must call
     * unregisterThemeReceiver to release it.
     */
    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }

    /**
     * Nulls the field after unregistering. This runs once per registration, from onDestroy.
     */
    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * Builds one tab per entry in tabNames and routes selections to onTabSelected with the tab
     * position.
     */
    private void initTabs() {
        searchTabLayout = (PbTabLayout) findViewById(R.id.pb_search_tablayout);
        searchTabLayout.addTabLayout(tabNames, R.layout.pb_normal_fragment_group_tab_item,
                (tab, position) -> onTabSelected(tab, position));
    }

    private void onTabSelected(TabLayout.Tab tab, int position) {
        PbLog.d(LOG_TAG5, " tab is selected:" + tab.getText());
        switchTab(position);
    }

    /**
     * Looks up the view type for the position, lets the matching change*View method load its data,
     * and then forces the non-search layout for the new tab.
     */
    private void switchTab(int position) {
        currentViewType = viewTypes[position];
        switch (currentViewType) {
            case TYPE_SELF_GROUP:
                changeQuickSelfView();
                break;
            case TYPE_POSITION:
                changeQuickChicangView();
                break;
            case TYPE_QUICK_FUTURES:
            case TYPE_QUICK_OPTION:
                changeQuickView();
                break;
            case TYPE_ZHULI:
                changeQuickZhuliView();
                break;
            case TYPE_SEARCH:
                changeSearchView();
                break;
        }
        // Runs after the change*View call, so isGroupSearch already holds the new tab's value when
        // visibility is computed.
        updateLayoutVisibility(false);
    }

    /**
     * Also rebuilds tabNames as a side effect. Example: in trade mode position 2 maps to
     * TYPE_SEARCH and position 3 to TYPE_QUICK_OPTION; otherwise position 0 is TYPE_SEARCH and
     * position 1 is TYPE_QUICK_OPTION.
     */
    public int[] initViewTypes(boolean isFromTrade) {
        int[] viewTypes = null;
        tabNames = new ArrayList<>();
        if (isFromTrade) {
            tabNames.add("自选");
            tabNames.add("持仓");
            tabNames.add("搜索记录");
            tabNames.add("期权");
            viewTypes = new int[]{TYPE_SELF_GROUP, TYPE_POSITION, TYPE_SEARCH, TYPE_QUICK_OPTION};
        } else {
            tabNames.add("搜索记录");
            tabNames.add("期权");
            viewTypes = new int[]{TYPE_SEARCH, TYPE_QUICK_OPTION};
        }
        return viewTypes;
    }

    /**
     * The null checks let this run again without setting new adapters or adding a second header.
     */
    private void initFastSearchLists() {
        if (fastSearchListView == null) {
            fastSearchListView = (ListView) findViewById(R.id.fast_search_lv);
            fastSearchAdapter = new PbStockSearchAdapter(this, searchResultItems, false);
            fastSearchListView.setAdapter(fastSearchAdapter);
            fastSearchListView.setOnItemClickListener((parent, view, position, id) ->
                    onFastSearchItemClick(parent, view, position, id));
        }

        if (historyListView == null) {
            historyListView = (ListView) findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbStockSearchAdapter(this, historyItems, true);

            // The header is added before setAdapter so the ListView wraps its adapter with the
            // header included, a requirement of older ListView versions.
            showElderlyStyle = PbPreferenceEngine.getInstance().getBoolean("pb_name_elderly_style", "pb_key_show_elderly_style", false);
            if (showElderlyStyle) {
                initElderlyView();
                historyListView.addHeaderView(elderlyView);
            }
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener((parent, view, position, id) ->
                    onHistoryItemClick(parent, view, position, id));
        }
        historyTitleView = (TextView) findViewById(R.id.tv_history);
        updateLayoutVisibility(false);
    }

    /**
     * Skips the refresh when history is empty.
     */
    private void refreshHistory() {
        if (historyItems.size() > 0) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Positions count the header row when it is present. With the elderly header and three history
     * entries, position 0 opens the elderly page, position 3 (equal to size) opens the clear
     * dialog, and position 1 opens entry 0. Without a header, position size−1 opens the dialog and
     * any other position opens that entry.
     */
    private void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (historyListView.getHeaderViewsCount() == 1) {
            if (position == 0) {
                Intent intent = new Intent(context, PbOpenToTheElderlyActivity.class);
                context.startActivity(intent);
            } else if (position == historyItems.size()) {
                showClearHistoryDialog();
            } else {
                PbStockSearchDataItem item = historyItems.get(position - 1);
                openItem(item);
            }
        } else {
            if (position == (historyItems.size() - 1)) {
                showClearHistoryDialog();
            } else {
                PbStockSearchDataItem item = historyItems.get(position);
                openItem(item);
            }
        }
    }

    /**
     * When the elderly header heads the results, position 0 moves that header from the result list
     * to the history list (only if history has none), saves the preference and opens the elderly
     * page. Other rows are shifted by one. In every case a chosen item is added to history before
     * it is opened.
     */
    private void onFastSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isElderly && fastSearchListView.getHeaderViewsCount() == 1) {
            if (position == 0) {
                if (historyListView != null && historyListView.getHeaderViewsCount() == 0) {
                    fastSearchListView.removeHeaderView(elderlyView);
                    initElderlyView();
                    historyListView.addHeaderView(elderlyView);
                    showElderlyStyle = true;
                    PbPreferenceEngine.getInstance().saveBoolean("pb_name_elderly_style", "pb_key_show_elderly_style", showElderlyStyle);
                }
                Intent intent = new Intent(context, PbOpenToTheElderlyActivity.class);
                context.startActivity(intent);
            } else {
                PbStockSearchDataItem item = fastSearchAdapter.getItem(position - 1);
                PbSearchHistoryTool.addToHistory(historyItems, item);
                openItem(item);
            }
            return;
        }
        PbStockSearchDataItem item = fastSearchAdapter.getItem(position);
        PbSearchHistoryTool.addToHistory(historyItems, item);
        openItem(item);
    }

    /**
     * Inflates a new header view on each call and replaces elderlyView, so callers detach the
     * previous header before calling.
     */
    private void initElderlyView() {
        layoutInflater = LayoutInflater.from(context);
        elderlyView = layoutInflater.inflate(R.layout.pb_for_the_elderly, null);
        updateElderlyTheme();
    }

    /**
     * Does nothing when no header was ever inflated. The icon background drawable depends on
     * whether the black theme is active.
     */
    private void updateElderlyTheme() {
        if (elderlyView != null) {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(elderlyView, R.id.rl_elderly, "c_4_15");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(elderlyView, R.id.tv_elderly_name, "c_1_6");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(elderlyView, R.id.tv_info, "c_1_7");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(elderlyView, R.id.v_line_bottom, "c_4_14");
            PbImageView iconImage = (PbImageView) elderlyView.findViewById(R.id.iv_elderly_icon);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                iconImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_elderly_view_round_bg_theme2));
            } else {
                iconImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pb_elderly_view_round_bg_theme1));
            }
        }
    }

    /**
     * The span must be set before input is disabled, because disabling removes the watcher that
     * the isVarietySelected guard protects against.
     */
    private void setVarietyText(String name) {
        searchEditText.setText(buildVarietySpan(name));
        setSearchInputEnabled(false);
    }

    /**
     * Asynchronous: results come back later through onSearchResult. An interruption is only
     * logged, so the previous results stay on screen.
     */
    private void doSearch(String charStr) {
        try {
            searchManager.getSearchResultWithCallBack(charStr);
            PbLog.d(LOG_TAG5, " do search. searchText:" + charStr);
        } catch (InterruptedException e) {
            PbLog.d(LOG_TAG5, " do search. InterruptedException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Enabling re-attaches the watcher and schedules the letter keyboard through
     * delayShowKeyboard. Disabling removes focusability and the caret so the variety chip cannot
     * be edited.
     */
    private void setSearchInputEnabled(boolean enable) {
        searchEditText.setEnabled(enable);
        searchEditText.setFocusable(enable);
        searchEditText.setFocusableInTouchMode(enable);
        if (enable) {
            searchEditText.addTextChangedListener(searchTextWatcher);
        } else {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
        searchEditText.setCursorVisible(enable);
        if (enable) {
            delayShowKeyboard();
        }
    }

    /**
     * Results can arrive while the activity is closing. Those are dropped; others are posted to
     * the UI thread.
     */
    private void showSearchResults(final ArrayList<PbStockSearchDataItem> results) {
        if (!isFinishing()) {
            runOnUiThread(() -> showSearchResultList(results));
        }
    }

    /**
     * Switches to the results layout, then rebuilds the shared result list, which the adapter is
     * told about afterwards.
     */
    private void showSearchResultList(ArrayList<PbStockSearchDataItem> results) {
        updateLayoutVisibility(true);

        // Clearing the shared list before addAll keeps an empty or null batch from leaving stale
        // rows on screen.
        searchResultItems.clear();

        if (elderlyView != null) {
            fastSearchListView.removeHeaderView(elderlyView);
        }

        // Any old header was removed just above, so the header count is zero here and a fresh
        // header is added only when the manager reports elderly mode.
        isElderly = searchManager.isElderly();
        if (isElderly && fastSearchListView.getHeaderViewsCount() == 0) {
            initElderlyView();
            if (fastSearchListView != null) {
                fastSearchListView.addHeaderView(elderlyView);
            }
        }

        if (results != null && results.size() > 0) {
            searchResultItems.addAll(results);
        }

        fastSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the group list with the manager's current list. The adapter and click listener are
     * created once, then reattached on each call.
     */
    private void refreshSelfGroups() {
        if (selfGroups == null) {
            selfGroups = new ArrayList<PbSelfGroup>();
        }
        selfGroups.clear();
        ArrayList<PbSelfGroup> groups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        // The reassignment leaves selfGroupAdapter on its first list; onSelfGroupSelected later
        // passes the current list to it through setGroups.
        selfGroups = groups;
        if (selfGroupListView == null) {
            selfGroupListView = (ListView) findViewById(R.id.self_groups);
        }
        if (selfGroupAdapter == null) {
            selfGroupAdapter = new PbSelfGroupListAdapter(this, selfGroups);
        }
        selfGroupListView.setAdapter(selfGroupAdapter);
        selfGroupListView.setOnItemClickListener((parent, view, position, id) -> onSelfGroupItemClick(parent, view, position, id));
        selfGroupListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
    }

    /**
     * Creates the contract list and its adapter on first use, then shows the contracts of the
     * group at the given position.
     */
    private void loadSelfGroupContracts(int position) {
        if (groupContractAdapter == null) {
            groupContractAdapter = new PbStockSearchAdapter(this, new ArrayList<PbStockSearchDataItem>(), false);
        }
        if (groupContractsListView == null) {
            groupContractsListView = (ListView) findViewById(R.id.group_contracts_lv);
            groupContractsListView.setAdapter(groupContractAdapter);
            groupContractsListView.setOnItemClickListener((parent, view, pos, id) ->
                    onGroupContractItemClick(parent, view, pos, id));
        }

        // An out-of-range position, for example 0 with no groups, leaves the adapter's previous
        // contracts in place.
        if (position >= 0 && position < selfGroups.size()) {
            PbSelfGroup prevGroup = selfGroups.get(position);
            // Fetches the group again by plate id so the contract list is current. If the lookup
            // fails, toSearchItemsFromCodes(null) yields an empty list.
            PbSelfGroup group = PbNewSelfDataManager.getInstance().getSelfGroupByPlateId(prevGroup.mPlateId);
            ArrayList<PbStockSearchDataItem> gtems;
            if (group == null) {
                gtems = toSearchItemsFromCodes(null);
            } else {
                gtems = toSearchItemsFromCodes(group.mContractList);
            }
            groupContractAdapter.setData(gtems);
        }
    }

    private void onGroupContractItemClick(AdapterView<?> parent, View view, int position, long id) {
        PbStockSearchDataItem item = groupContractAdapter.getItem(position);
        PbSearchHistoryTool.addToHistory(historyItems, item);
        openItem(item);
    }

    /**
     * Picks the selected market's own menu list; an index beyond the market count leaves
     * marketMenus empty.
     */
    private void loadQiquanMenus(int marketIndex) {
        if (marketMenus == null) {
            marketMenus = new ArrayList<PbCUserMarketMenu>();
        }
        marketMenus.clear();
        if (userMarkets != null && marketIndex < userMarkets.size()) {
            PbCUserMarket market = userMarkets.get(marketIndex);
            if (market != null) {
                marketMenus = market.getSearchMarketMenu();
            }
        }
    }

    /**
     * Rebuilds the option market list from the supported login types in their given order. It also
     * empties optionBDGroups, so the variety grid cannot point at groups from the previous market
     * list.
     */
    private void loadOptionMarkets() {
        if (userMarkets == null) {
            userMarkets = new ArrayList<PbCUserMarket>();
        }
        userMarkets.clear();
        if (optionBDGroups == null) {
            optionBDGroups = new ArrayList<PbOptionBDGroupDetail>();
        }
        optionBDGroups.clear();
        ArrayList<PbLogintMarkets> markets = PbGlobalData.getInstance().getSupportLoginType();
        PbCUserMarket market;
        for (int i = 0; i < markets.size(); i++) {
            PbLogintMarkets item = markets.get(i);
            // Support type "8" yields up to two markets, each added only when its config bean
            // reports a non-empty market list.
            if (item.getSupportHQType().equalsIgnoreCase("8")) {
                ArrayList<String> prices = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if (prices != null && prices.size() > 0) {
                    market = new PbCUserMarket("期货期权", MARKET_QHQQ);
                    userMarkets.add(market);
                }
                ArrayList<String> indices = PbIndexOptionConfigBean.getInstance().getMarketList();
                if (indices != null && indices.size() > 0) {
                    market = new PbCUserMarket("股指期权", MARKET_GZQQ);
                    userMarkets.add(market);
                }
            } else if (item.getSupportHQType().equalsIgnoreCase("6")) {
                // Support type "6" yields the stock option market, except when opened from trade.
                if (!isFromTrade) {
                    market = new PbCUserMarket("股票期权", MARKET_GPQQ);
                    userMarkets.add(market);
                }
            }
        }
    }

    /**
     * Copies the futures setting markets into userMarkets in place and also empties marketMenus.
     */
    private void loadSettingMarkets() {
        if (userMarkets == null) {
            userMarkets = new ArrayList<PbCUserMarket>();
        }
        userMarkets.clear();
        if (marketMenus == null) {
            marketMenus = new ArrayList<PbCUserMarketMenu>();
        }
        marketMenus.clear();

        ArrayList<PbCUserMarket> markets = PbFuturesConfigBean.getInstance().getSettingList();
        for (int i = 0; i < markets.size(); i++) {
            String mids = markets.get(i).mIds;
            // Entries with an empty id, or with one of the three listed ids, are left out.
            if (!TextUtils.isEmpty(mids) && !mids.equals("602")
                    && !mids.equals("810") && !mids.equals("812")) {

                // From conditional-order trading, markets flagged by isKQMarket or isKPMarket are
                // skipped as well.
                if (isFromYunTrade) {
                    PbCUserMarket yunTradeMarket = markets.get(i);
                    if (yunTradeMarket.isKQMarket() || yunTradeMarket.isKPMarket()) {
                        continue;
                    }
                }
                userMarkets.add(markets.get(i));
            }
        }
    }

    /**
     * Other view types leave userMarkets unchanged.
     */
    private void loadQuickMarkets() {
        if (currentViewType == TYPE_QUICK_FUTURES) {
            loadSettingMarkets();
        } else if (currentViewType == TYPE_QUICK_OPTION) {
            loadOptionMarkets();
        }
    }

    /**
     * Highlights the category and resets the variety index to 0. The grid then gets menu titles on
     * the futures tab or underlying group names on the option tab. setSelectedPosition ignores an
     * out-of-range index, so with no markets the highlight stays where it was.
     */
    private void onCategorySelected(int position) {
        currentMarketIndex = position;
        currentVarietyIndex = 0;
        categoryAdapter.setSelectedPosition(position);
        if (currentViewType == TYPE_QUICK_FUTURES) {
            loadQiquanMenus(currentMarketIndex);
            varietyAdapter.setVarieties(currentVarietyIndex, getMenuTitles(marketMenus));
        } else if (currentViewType == TYPE_QUICK_OPTION) {
            loadBiaoDiGroups(currentMarketIndex);
            varietyAdapter.setVarieties(currentVarietyIndex, getBdGroupNames(optionBDGroups));
        }
    }

    /**
     * Futures tab: gathers contracts for the menu, through the arbitrage loader or the menu rules,
     * then shows them with the variety name as chip. Option tab: builds the expiry dates of the
     * chosen group, resets to the first date and 认购, then shows the title chip. Out-of-range
     * positions do nothing.
     */
    private void onVarietySelected(int position) {
        if (currentViewType == TYPE_QUICK_FUTURES) {
            if (position < 0 || position >= marketMenus.size()) {
                return;
            }
            PbCUserMarketMenu menu = marketMenus.get(position);
            ArrayList<PbNameTableItem> contracts;
            if (menu instanceof PbTaoLiMarketMenu) {
                contracts = PbHQDataManager.getInstance().loadTaoLiVarieties((PbTaoLiMarketMenu) menu);
            } else {
                contracts = getMenuContracts(menu);
            }
            logSearchEvent(false);
            showSearchResults(toSearchItems(contracts));
            setVarietyText(getVarietyName(position));
        } else if (currentViewType == TYPE_QUICK_OPTION) {
            if (position < 0 || position >= optionBDGroups.size()) {
                return;
            }

            // Fills codeInfos and dateList before the tabs are built from dateList.
            loadDateCodes(optionBDGroups.get(position));

            // setupDateTabs resets currentOptionType to 0, so selectDate(0) queries the 认购 list of
            // the first expiry.
            setupDateTabs(dateList);
            selectDate(0);
            setVarietyText(buildVarietyTitle(position));
        }
    }

    /**
     * Stores the date index and reloads the contract list for it; the index must match positions
     * in codeInfos and dateList.
     */
    private void selectDate(int datePosition) {
        currentDateIndex = datePosition;
        refreshOptionContracts();
    }

    /**
     * Rebuilds the date tabs from the given strings and wires the two type labels. The type resets
     * to 认购 each time a variety is picked.
     */
    private void setupDateTabs(ArrayList<String> dateLists) {
        qiquanTabLayout.addTabLayout(dateLists, R.layout.pb_search_group_tab_item,
                (tab, position) -> onDateTabSelected(tab, position));

        rengouTextView.setOnClickListener(v -> onRengouSelected(v));
        renguTextView.setOnClickListener(v -> onRenguSelected(v));
        // 0 means 认购, matching the field comment and refreshOptionContracts.
        currentOptionType = 0;
        updateRengouTabColor(true);
    }

    /**
     * Switches to type 1, recolours the labels, and rebuilds the chip so its suffix shows the new
     * type.
     */
    private void onRenguSelected(View view) {
        setOptionType(false);
        updateRengouTabColor(currentOptionType == 0);
        setVarietyText(buildVarietyTitle(currentVarietyIndex));
    }

    private void onRengouSelected(View view) {
        setOptionType(true);
        updateRengouTabColor(currentOptionType == 0);
        setVarietyText(buildVarietyTitle(currentVarietyIndex));
    }

    /**
     * Maps the flag to 0 or 1 and reloads the list at once, so callers only recolour and rebuild
     * the title.
     */
    private void setOptionType(boolean isRengou) {
        if (isRengou) {
            currentOptionType = 0;
        } else {
            currentOptionType = 1;
        }
        refreshOptionContracts();
    }

    /**
     * The contract list reloads before the title is rebuilt, so the chip shows the newly selected
     * date.
     */
    private void onDateTabSelected(TabLayout.Tab tab, int position) {
        selectDate(position);
        setVarietyText(buildVarietyTitle(currentVarietyIndex));
    }

    /**
     * Builds the option contracts for the current expiry and type. An out-of-range date index
     * gives an empty list that is still shown, clearing stale results.
     */
    private void refreshOptionContracts() {
        ArrayList<PbCodeInfo> list = new ArrayList<>();
        boolean isQhqqMenu = isQhqqMarket();
        if (currentDateIndex >= 0 && currentDateIndex < codeInfos.size()) {
            PbCodeInfo item = codeInfos.get(currentDateIndex);
            // The date string was made by PbSTD.IntToString in loadDateCodes and is turned back
            // into a number here.
            int date = PbSTD.StringToInt(dateList.get(currentDateIndex));
            // For the QHQQ market the query passes date 0 whatever tab is selected; the contract
            // id from codeInfos alone separates the expiries.
            if (isQhqqMenu) {
                date = 0;
            }
            ArrayList<PbCodeInfo> options = PbHQDataManager.getInstance().getOptionList(item.ContractID, item.MarketID, date, currentOptionType);
            if (options != null) {
                list.addAll(options);
            }
        }
        logSearchEvent(false);
        showSearchResults(toSearchItemsFromCodes(list));
    }

    /**
     * The active type label gets the brand colour and the other gets the normal text colour. It
     * does nothing until both labels exist.
     */
    private void updateRengouTabColor(boolean rengou) {
        if (rengouTextView != null && renguTextView != null) {
            if (rengou) {
                rengouTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
                renguTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            } else {
                rengouTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                renguTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_brand_1"));
            }
        }
    }

    /**
     * Loads the underlying groups for the selected option market, passing getBiaoDiList the
     * argument tied to its mIds. Other ids, or an index past the market list, leave the list
     * empty.
     */
    private void loadBiaoDiGroups(int marketIndex) {
        if (optionBDGroups == null) {
            optionBDGroups = new ArrayList<PbOptionBDGroupDetail>();
        }
        optionBDGroups.clear();
        ArrayList<PbOptionBDGroupDetail> details;
        if (userMarkets != null && marketIndex < userMarkets.size()) {
            PbCUserMarket market = userMarkets.get(marketIndex);
            if (market != null) {
                if (market.mIds != null && market.mIds.equals(MARKET_GPQQ)) {
                    details = PbHQDataManager.getInstance().getBiaoDiList(1);
                    optionBDGroups.addAll(details);
                } else if (market.mIds != null && market.mIds.equals(MARKET_QHQQ)) {
                    details = PbHQDataManager.getInstance().getBiaoDiList(2);
                    optionBDGroups.addAll(details);
                } else if (market.mIds != null && market.mIds.equals(MARKET_GZQQ)) {
                    details = PbHQDataManager.getInstance().getBiaoDiList(4);
                    optionBDGroups.addAll(details);
                }
            }
        }
    }

    /**
     * When shown, it also sets the message text on the empty view, if that view can be found.
     */
    private void showEmptyView(boolean empty, String text) {
        groupEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            TextView tv = (TextView) findViewById(R.id.contracts_empty_tv);
            if (tv != null) {
                tv.setText(text);
            }
        }
    }

    /**
     * Highlights the group and, on the self group tab, loads its contracts. The group list is
     * hidden when there is at most one group, and the empty message appears when no contracts
     * resolve.
     */
    private void onSelfGroupSelected(int position) {
        selfGroupAdapter.setSelectedPosition(position);

        if (currentViewType == TYPE_SELF_GROUP) {
            loadSelfGroupContracts(position);

            selfGroupAdapter.setGroups(position, selfGroups);
            // With a single group there is nothing to choose, so only its contracts remain
            // visible.
            if (selfGroups.size() <= 1) {
                selfGroupListView.setVisibility(View.GONE);
            } else {
                selfGroupListView.setVisibility(View.VISIBLE);
            }
            boolean empty = groupContractAdapter.getCount() == 0;
            showEmptyView(empty, "暂无自选");
        }
    }

    private void onSelfGroupItemClick(AdapterView<?> parent, View view, int position, long id) {
        onSelfGroupSelected(position);
    }

    private void onCategoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        onCategorySelected(position);
    }

    /**
     * The flag is set before onVarietySelected writes the chip, so the text watcher skips it.
     */
    private void onVarietyItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        currentVarietyIndex = position;
        isVarietySelected = true;
        onVarietySelected(position);
    }

    /**
     * true shows the group layout (group list plus contract list); false shows the category list
     * and variety grid.
     */
    public void switchToGroupSearch(boolean quickFlag) {
        if (quickFlag) {
            searchCategoryLayout.setVisibility(View.GONE);
            groupSearchLayout.setVisibility(View.VISIBLE);
        } else {
            searchCategoryLayout.setVisibility(View.VISIBLE);
            groupSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the input again when the callback runs. If the user cleared it after the query went
     * out, the results are dropped and the idle layout returns.
     */
    private void onSearchResult(ArrayList<PbStockSearchDataItem> results) {
        logSearchEvent(true);
        String searchString = searchEditText.getText().toString();
        // Only non-empty input shows results; in trade mode untradable items are removed first.
        if (!searchString.isEmpty()) {
            showSearchResults(filterTradeResults(results));
        } else {
            runOnUiThread(() -> updateLayoutVisibility(false));
        }
    }

    public void initTabSelection() {
        switchTab(0);
    }

    /**
     * setText("") fires the watcher only while it is attached, which triggers an empty search; in
     * chip mode it is detached. Re-enabling input re-attaches it and schedules the letter
     * keyboard.
     */
    private void clearSearchInput() {
        if (searchEditText.getText().length() > 0) {
            searchEditText.setText("");
        }
        isVarietySelected = false;
        setSearchInputEnabled(true);
        updateLayoutVisibility(false);
    }

    /**
     * The text is two spaces, with the icon-text span over the first character only. The span
     * draws the item name with a delete icon in themed colours; a null name becomes an empty
     * label.
     */
    private SpannableString buildVarietySpan(String itemName) {
        String symbolStr = String.valueOf("  ");
        String itemStr = itemName == null ? "" : itemName;

        SpannableString ss = new SpannableString(symbolStr);
        PbIconTextSpan span = new PbIconTextSpan(this, PbThemeManager.getInstance().getColorById("c_22_17"),
                PbThemeManager.getInstance().getColorById("c_21_9"), itemStr, R.drawable.pb_search_new_delete);
        // Inclusive-exclusive means text typed at the span's start would also take the span.
        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private ArrayList<String> getMenuTitles(ArrayList<PbCUserMarketMenu> menus) {
        ArrayList<String> titles = new ArrayList<String>();

        for (PbCUserMarketMenu menu : menus) {
            titles.add(menu.mTitle);
        }
        return titles;
    }

    /**
     * Empty or null names are kept as "" so grid positions stay aligned with optionBDGroups
     * indices.
     */
    private ArrayList<String> getBdGroupNames(ArrayList<PbOptionBDGroupDetail> groups) {
        ArrayList<String> names = new ArrayList<String>();

        for (PbOptionBDGroupDetail group : groups) {
            String name = getBdGroupName(group);
            names.add(TextUtils.isEmpty(name) ? "" : name);
        }
        return names;
    }

    private String getBdGroupName(PbOptionBDGroupDetail group) {
        String name = "";
        if (group != null && group.m_item != null) {
            name = group.m_item.optionBDName;
        }
        return name;
    }

    /**
     * Plain browsing opens the detail page for the item's market, code and group flag. Trade or
     * return mode checks the item, puts it into the result Intent and finishes.
     */
    private void openItem(PbStockSearchDataItem item) {
        if (item == null) {
            return;
        }

        if (!isFromTrade && !isSearchForReturn) {
            Intent intent = new Intent();
            intent.putExtra("market", item.market);
            intent.putExtra("code", item.code);
            intent.putExtra("groupflag", item.groupFlag);

            // The global stock array is emptied before the detail page opens.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else {
            // A rejected item leaves the screen open; canSelectItem has already shown a toast.
            if (!canSelectItem(item)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(SEARCH_RESULT_ITEM, item);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Checks run only when isSearchForReturn is set. From trade, an item passes when there is no
     * current trade data or when that data maps it to a code. From conditional-order trading, it
     * must pass supportYunTrade.
     */
    private boolean canSelectItem(PbStockSearchDataItem item) {
        boolean passBo = true;
        if (isSearchForReturn) {
            if (isFromTrade) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    if (!supportTrade(tradeData, item.market, item.code)) {
                        PbSingleToast.makeText(this, "所选合约不能交易!",
                                Toast.LENGTH_LONG).showInCenter();
                        return false;
                    }
                }
            }
            if (isFromYunTrade && !supportYunTrade(item.market, item.code)) {
                PbSingleToast.makeText(this, "所选合约不支持条件单!", Toast.LENGTH_LONG).showInCenter();
                return false;
            }
        }
        return passBo;
    }

    /**
     * Re-runs a search on the current text so the results or history match the input when the tab
     * is re-entered.
     */
    public void changeSearchView() {
        isGroupSearch = false;
        setSearchInputEnabled(true);
        refreshHistory();
        doSearch(searchEditText.getText().toString());
    }

    /**
     * refreshSelfGroups must run before onSelfGroupSelected(0), because it creates the adapter and
     * list view that method uses.
     */
    public void changeQuickSelfView() {
        isGroupSearch = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(true);
        refreshSelfGroups();
        onSelfGroupSelected(0);
    }

    /**
     * loadQuickMarkets reads currentViewType, which switchTab has already set, and
     * onCategorySelected(0) then fills the grid for the first market.
     */
    public void changeQuickView() {
        isGroupSearch = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(false);
        loadQuickMarkets();
        onCategorySelected(0);
    }

    /**
     * Uses selfGroups, selfGroupListView and groupContractAdapter, which only exist after the self
     * group tab has loaded once. In trade mode that tab comes first and opens at start-up. The
     * list shows the current holdings instead of a group.
     */
    public void changeQuickChicangView() {
        isGroupSearch = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(true);
        selfGroups.clear();
        selfGroupListView.setVisibility(View.GONE);
        ArrayList<PbCodeInfo> contracts = getHoldStockCodes();
        groupContractAdapter.setData(toSearchItemsFromCodes(contracts));
        boolean empty = groupContractAdapter.getCount() == 0;
        showEmptyView(empty, "暂无持仓");
    }

    /**
     * Walks the configured market list and code list in step: entry i of one pairs with entry i of
     * the other. Markets with id 0 or below are skipped, and every matching name-table item is
     * collected.
     */
    private ArrayList<PbNameTableItem> getZlhyContracts() {
        ArrayList<PbNameTableItem> zlhyList = new ArrayList<>();
        ArrayList<Short> zlhyMarketIdArray = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> zlhyCodeArray = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        if (zlhyMarketIdArray != null && zlhyMarketIdArray.size() > 0) {
            for (int i = 0; i < zlhyMarketIdArray.size(); i++) {
                // The explicit cast unboxes the Short for the positivity test.
                short marketId = (short) zlhyMarketIdArray.get(i);
                if (marketId > 0) {
                    String codeString = zlhyCodeArray.get(i);
                    ArrayList<PbNameTableItem> infos = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, codeString);
                    if (infos != null && infos.size() > 0) {
                        for (PbNameTableItem ii : infos) {
                            zlhyList.add(ii);
                        }
                    }
                }
            }
        }
        return zlhyList;
    }

    /**
     * Same layout as the holdings view, but the contract list comes from getZlhyContracts and the
     * empty message is hidden rather than computed.
     */
    public void changeQuickZhuliView() {
        isGroupSearch = true;
        setSearchInputEnabled(true);
        switchToGroupSearch(true);
        groupEmptyLayout.setVisibility(View.GONE);
        selfGroups.clear();
        selfGroupListView.setVisibility(View.GONE);
        ArrayList<PbNameTableItem> contracts = getZlhyContracts();
        groupContractAdapter.setData(toSearchItems(contracts));
    }

    /**
     * True only when the selected category exists and its mIds equals MARKET_QHQQ.
     */
    private boolean isQhqqMarket() {
        if (userMarkets != null && currentMarketIndex < userMarkets.size()) {
            PbCUserMarket market = userMarkets.get(currentMarketIndex);
            if (market != null && market.mIds != null && market.mIds.equals(MARKET_QHQQ)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On finger up the input type is set to TYPE_NULL so the system keyboard stays closed, then
     * the letter keyboard popup appears. Returning false lets the EditText still handle the touch
     * for focus and caret.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            searchEditText.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(searchEditText);
            showZmKeyboard();
        }
        return false;
    }

    /**
     * The popup is created on first use and rebound to the input with ResetKeyboard after that.
     * Each path checks isFinishing again right before showing, since showing a popup while the
     * activity closes would fail.
     */
    private void showZmKeyboard() {
        if (isFinishing()) {
            return;
        }

        // A popup needs the anchor's window, so nothing is shown while the input is not attached.
        if (searchEditText == null || !searchEditText.isAttachedToWindow()) {
            return;
        }

        // Constructed with keyboardClickListener, so every key press is handled in this class.
        if (zmKeyBoard == null) {
            zmKeyBoard = new PbNewStockZMKeyBoard(context, keyboardClickListener, searchEditText, false);
            zmKeyBoard.setOutsideTouchable(true);
            zmKeyBoard.setFocusable(false);
            if (isFinishing()) {
                return;
            }
            zmKeyBoard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            zmKeyBoard.ResetKeyboard(searchEditText);
            zmKeyBoard.setOutsideTouchable(true);
            zmKeyBoard.setFocusable(false);
            if (isFinishing()) {
                return;
            }
            zmKeyBoard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Same lifecycle as showZmKeyboard, without the attached-window check.
     */
    private void showDigitKeyboard() {
        if (isFinishing()) {
            return;
        }

        if (digitKeyBoard == null) {
            digitKeyBoard = new PbNewStockDigitKeyBoard(context, keyboardClickListener, searchEditText);
        } else {
            digitKeyBoard.ResetKeyboard(searchEditText);
        }
        digitKeyBoard.setOutsideTouchable(true);
        digitKeyBoard.setFocusable(false);
        if (isFinishing()) {
            return;
        }
        digitKeyBoard.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shared by both custom keyboards and the switcher bar, and dispatched by view id. Text keys
     * append the key label to the whole input through setText, which fires the watcher and starts
     * a new search on each press. Switch keys dismiss one popup before showing the other.
     */
    private final View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_zm_a
                    || v.getId() == R.id.btn_zm_b
                    || v.getId() == R.id.btn_zm_c
                    || v.getId() == R.id.btn_zm_d
                    || v.getId() == R.id.btn_zm_e
                    || v.getId() == R.id.btn_zm_f
                    || v.getId() == R.id.btn_zm_g
                    || v.getId() == R.id.btn_zm_h
                    || v.getId() == R.id.btn_zm_i
                    || v.getId() == R.id.btn_zm_j
                    || v.getId() == R.id.btn_zm_k
                    || v.getId() == R.id.btn_zm_l
                    || v.getId() == R.id.btn_zm_m
                    || v.getId() == R.id.btn_zm_n
                    || v.getId() == R.id.btn_zm_o
                    || v.getId() == R.id.btn_zm_p
                    || v.getId() == R.id.btn_zm_q
                    || v.getId() == R.id.btn_zm_r
                    || v.getId() == R.id.btn_zm_s
                    || v.getId() == R.id.btn_zm_t
                    || v.getId() == R.id.btn_zm_u
                    || v.getId() == R.id.btn_zm_v
                    || v.getId() == R.id.btn_zm_w
                    || v.getId() == R.id.btn_zm_x
                    || v.getId() == R.id.btn_zm_y
                    || v.getId() == R.id.btn_zm_z) {
                String contentStr = ((PbRoundTextView) v).getText().toString();
                // Empty input is replaced directly; otherwise the label is appended. Example: "c"
                // then "u" gives "cu".
                if (searchEditText.getText().length() == 0) {
                    searchEditText.setText(contentStr);
                } else if (contentStr != null) {
                    String str = searchEditText.getText().toString() + contentStr;
                    searchEditText.setText(str);
                }
            } else if (v.getId() == R.id.btn_digit_0
                    || v.getId() == R.id.btn_digit_1
                    || v.getId() == R.id.btn_digit_2
                    || v.getId() == R.id.btn_digit_3
                    || v.getId() == R.id.btn_digit_4
                    || v.getId() == R.id.btn_digit_5
                    || v.getId() == R.id.btn_digit_6
                    || v.getId() == R.id.btn_digit_7
                    || v.getId() == R.id.btn_digit_8
                    || v.getId() == R.id.btn_digit_9) {
                String contentStr = ((TextView) v).getText().toString();
                if (searchEditText.getText().length() == 0) {
                    searchEditText.setText(contentStr);
                } else if (contentStr != null) {
                    String str = searchEditText.getText().toString() + contentStr;
                    searchEditText.setText(str);
                }
            } else if (v.getId() == R.id.btn_zm_space) {
                if (searchEditText.getText().length() == 0) {
                    searchEditText.setText(" ");
                } else {
                    String str = searchEditText.getText().toString() + " ";
                    searchEditText.setText(str);
                }
            } else if (v.getId() == R.id.btn_sz_gan) {
                if (searchEditText.getText().length() == 0) {
                    searchEditText.setText("-");
                } else {
                    String str = searchEditText.getText().toString() + "-";
                    searchEditText.setText(str);
                }
            } else if (v.getId() == R.id.btn_zm_123) {
                zmKeyBoard.dismiss();
                showDigitKeyboard();
            } else if (v.getId() == R.id.btn_digit_del) {
                if (searchEditText.getText().length() > 0) {
                    String content = searchEditText.getText().toString();
                    String ret = content.substring(0, content.length() - 1);
                    searchEditText.setText(ret);
                }
            } else if (v.getId() == R.id.btn_digit_confirm) {
                digitKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_digit_ABC) {
                digitKeyBoard.dismiss();
                showZmKeyboard();
            } else if (v.getId() == R.id.btn_zm_confirm) {
                zmKeyBoard.dismiss();
            } else if (v.getId() == R.id.btn_digit_600
                    || v.getId() == R.id.btn_digit_601
                    || v.getId() == R.id.btn_digit_000
                    || v.getId() == R.id.btn_digit_002
                    || v.getId() == R.id.btn_digit_300) {
                String content = ((TextView) v).getText().toString();
                if (searchEditText.getText().length() == 0) {
                    searchEditText.setText(content);
                } else if (content != null) {
                    String str = searchEditText.getText().toString() + content;
                    searchEditText.setText(str);
                }
            } else if (v.getId() == R.id.tv_digit_bt) {
                if (zmKeyBoard != null) {
                    zmKeyBoard.dismiss();
                }
                hideSoftInputMethod(searchEditText);
                showDigitKeyboard();
            } else if (v.getId() == R.id.tv_zm_bt) {
                if (digitKeyBoard != null) {
                    digitKeyBoard.dismiss();
                }
                hideSoftInputMethod(searchEditText);
                showZmKeyboard();
            } else if (v.getId() == R.id.btn_sz_0
                    || v.getId() == R.id.btn_sz_1
                    || v.getId() == R.id.btn_sz_2
                    || v.getId() == R.id.btn_sz_3
                    || v.getId() == R.id.btn_sz_4
                    || v.getId() == R.id.btn_sz_5
                    || v.getId() == R.id.btn_sz_6
                    || v.getId() == R.id.btn_sz_7
                    || v.getId() == R.id.btn_sz_8
                    || v.getId() == R.id.btn_sz_9) {
                String contentStr = ((PbRoundTextView) v).getText().toString();
                if (searchEditText.getText().length() == 0) {
                    searchEditText.setText(contentStr);
                } else if (contentStr != null) {
                    String str = searchEditText.getText().toString() + contentStr;
                    searchEditText.setText(str);
                }
            } else if (v.getId() == R.id.tv_Chinese_bt) {
                if (digitKeyBoard != null) {
                    digitKeyBoard.dismiss();
                }
                if (zmKeyBoard != null) {
                    zmKeyBoard.dismiss();
                }
                showChangeKeyboard(searchEditText);
            } else if (v.getId() == R.id.pb_next_setting) {
                if (digitKeyBoard != null) {
                    digitKeyBoard.dismiss();
                }
                if (zmKeyBoard != null) {
                    zmKeyBoard.dismiss();
                }
                hideSoftInputMethod(searchEditText);
            }
        }
    };

    /**
     * Only the visible list is refreshed: the results when the input has text, otherwise the
     * history.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (searchEditText.getText().length() > 0) {
            fastSearchAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The system keyboard is hidden on every pause. The search manager is told to stop only when
     * the activity is actually finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchEditText != null) {
            hideSoftInputMethod(searchEditText);
        }
        // A plain pause, such as opening the detail page, keeps the manager's search state for the
        // return.
        if (this.isFinishing()) {
            PbNewSearchManager.getInstance().exitSearching();
        }
    }

    /**
     * Pending delayed messages are dropped first, so a queued keyboard message cannot reach views
     * after destruction. The theme receiver is unregistered before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        unregisterThemeReceiver();
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pb_hq_search_tv_cancel) {
            exitActivity();
        } else if (view.getId() == R.id.tv_clear_history) {
            showClearHistoryDialog();
        } else if (view.getId() == R.id.img_public_search_edittext_delete) {
            clearSearchInput();
        }
    }

    /**
     * Only the trade caller gets an explicit cancel result; other callers get the default.
     */
    private void exitActivity() {
        if (isFromTrade) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * In trade mode it returns a new list holding only items that are not null and pass
     * canTradeOrYunTrade. Otherwise it returns the input, null included. Unlike filterForTrade it
     * appends no trailing null.
     */
    private ArrayList<PbStockSearchDataItem> filterTradeResults(ArrayList<PbStockSearchDataItem> results) {
        if (isTradeMode()) {
            ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
            if (results != null && results.size() > 0) {
                for (PbStockSearchDataItem item : results) {
                    if (item == null) {
                        continue;
                    }
                    boolean add = true;
                    add = canTradeOrYunTrade(item.market, item.code);
                    if (add == true) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
        return results;
    }

    /**
     * Filters loaded history the same way as filterTradeResults. Example: [a, b, c] with b
     * rejected becomes [a, c, null]; null input becomes [null].
     */
    private ArrayList<PbStockSearchDataItem> filterForTrade(ArrayList<PbStockSearchDataItem> groups) {
        if (isTradeMode()) {
            ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
            if (groups != null && groups.size() > 0) {
                for (PbStockSearchDataItem ii : groups) {
                    if (ii == null) {
                        continue;
                    }
                    boolean add = true;
                    add = canTradeOrYunTrade(ii.market, ii.code);
                    if (add == true) {
                        list.add(ii);
                    }
                }
            }
            // The trailing null keeps a final entry, which the history click handler treats as the
            // clear-history row.
            list.add(null);
            return list;
        }
        return groups;
    }

    public void addToHistory(PbStockSearchDataItem item) {
        PbSearchHistoryTool.addToHistory(historyItems, item);
    }

    /**
     * Recolours the switcher bar; it does nothing before the bar is first inflated.
     */
    private void updateKeyboardTheme() {
        if (changeKeyboardView != null) {
            PbRelativeLayout qhRelative = (PbRelativeLayout) changeKeyboardView.findViewById(R.id.pb_qh_keyboard_change);
            qhRelative.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_26_7"));
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(changeKeyboardView, R.id.tv_digit_bt, "c_21_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(changeKeyboardView, R.id.tv_zm_bt, "c_21_1");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(changeKeyboardView, R.id.tv_Chinese_bt, "c_brand_1");
        }
    }

    /**
     * Inflates a new switcher bar each time, shows it at the bottom and opens the system keyboard.
     * Pressing an editor action hides the keyboard. A keyboard-state helper dismisses the bar when
     * the system keyboard closes, so the bar does not stay behind alone.
     */
    private void showChangeKeyboard(final EditText editText) {
        if (isFinishing()) {
            return;
        }

        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        changeKeyboardView = layoutInflater.inflate(R.layout.pb_change_keyboard, null);
        changeKeyboardWindow = new PopupWindow(changeKeyboardView, LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // INPUT_METHOD_NEEDED lets the bar work with the system keyboard, and resize mode lets it
        // move above the keyboard.
        changeKeyboardWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        changeKeyboardWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Find our button
        PbTextView digitTextView = (PbTextView) changeKeyboardView.findViewById(R.id.tv_digit_bt);
        PbTextView zmTextView = (PbTextView) changeKeyboardView.findViewById(R.id.tv_zm_bt);
        ImageView nextView = (ImageView) changeKeyboardView.findViewById(R.id.pb_next_setting);
        digitTextView.setOnClickListener(keyboardClickListener);
        zmTextView.setOnClickListener(keyboardClickListener);
        nextView.setOnClickListener(keyboardClickListener);
        updateKeyboardTheme();
        if (isFinishing()) {
            return;
        }
        changeKeyboardWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        showSoftInputMethod(editText);
        // Replaces any earlier editor action listener on the input, so there is one per input.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                hideSoftInputMethod(editText);
                return false;
            }
        });

        // Each call registers another state listener on rootView; they all act on the current
        // changeKeyboardWindow field.
        new PbSoftKeyboardStateHelper(rootView).addSoftKeyboardStateListener(new PbSoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (changeKeyboardWindow != null && changeKeyboardWindow.isShowing()) {
                    changeKeyboardWindow.dismiss();
                }
            }
        });
    }

    /**
     * Dismisses the switcher bar first, then asks the input method manager to hide the keyboard
     * when it is active.
     */
    public void hideSoftInputMethod(EditText editText) {
        if (changeKeyboardWindow != null && changeKeyboardWindow.isShowing()) {
            changeKeyboardWindow.dismiss();
        }
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Restores a text input type, undoing the TYPE_NULL set by onSearchTouch, so the system
     * keyboard can attach; it then forces it open with the caret at the end.
     */
    public void showSoftInputMethod(EditText editText) {
        editText.setSelection(editText.getText().length());
        // Without this, the TYPE_NULL from onSearchTouch would keep the system keyboard from
        // accepting input.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED, new ResultReceiver(messageHandler));
    }

    /**
     * Posts HIDE_KEYBOARD_WHAT after 300 ms; when handled, that closes the system keyboard and
     * shows the custom letter keyboard.
     */
    public void delayShowKeyboard() {
        messageHandler.sendEmptyMessageDelayed(HIDE_KEYBOARD_WHAT, 300);
    }

    /**
     * Confirming removes the elderly header from history and saves false, then replaces the
     * history with one blank placeholder so a final row remains, and deletes the stored file.
     * Cancelling does nothing.
     */
    private void showClearHistoryDialog() {
        new PbAlertDialog(context).builder().setMsg(context.getResources().getString(R.string.IDS_QingChuSouSuoJiLu))
                .setCancelable(true).setCanceledOnTouchOutside(false)
                .setPositiveButton(context.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elderlyView != null && historyListView.getHeaderViewsCount() == 1) {
                            historyListView.removeHeaderView(elderlyView);
                            showElderlyStyle = false;
                            PbPreferenceEngine.getInstance().saveBoolean("pb_name_elderly_style", "pb_key_show_elderly_style", showElderlyStyle);
                        }
                        if (historyItems == null) {
                            return;
                        }
                        // The placeholder keeps the list at one entry, which the click handler
                        // treats as the clear-history row.
                        historyItems.clear();
                        // 空的占位数据项
                        PbStockSearchDataItem currentItem = new PbStockSearchDataItem();
                        currentItem.market = 0;
                        currentItem.code = "";
                        currentItem.name = "";
                        historyItems.add(currentItem);

                        historyAdapter.notifyDataSetChanged();
                        PbSearchHistoryTool.clearHistorySearchResultFromFile();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public int getContentViewId() {
        return R.layout.pb_new_search_activity;
    }

    /**
     * True only when the trade data maps the market and contract to a non-empty trade code; null
     * trade data gives false.
     */
    private boolean supportTrade(PbTradeData tradeData, short market, String contract) {
        boolean passBo = false;
        if (tradeData == null) {
            return passBo;
        }
        String codeString = tradeData.getContractCode(market, contract);
        if (!TextUtils.isEmpty(codeString)) {
            passBo = true;
            return passBo;
        } else {
            PbLog.d(LOG_TAG5, "not support trade. name:" + contract);
        }
        return passBo;
    }


    /**
     * true logs a typed search result batch; false logs a tap-driven list from the futures or
     * option drill-down.
     */
    private void logSearchEvent(boolean isSearch) {
        if (isSearch) {
            PbBaiduMonitor.onEvent(this, R.string.statis_id_search_input,
                    R.string.statis_label_search_input);
        } else {
            PbBaiduMonitor.onEvent(this, R.string.statis_id_search_click,
                    R.string.statis_label_search_click);
        }
    }


    /**
     * Builds codeInfos and dateList in step from the group's date items. Each code entry gets the
     * group's market, that date's code and the group name. Example: a count of 2 gives codeInfos
     * [c0, c1] and dateList [d0, d1]; a null group leaves both empty.
     */
    private void loadDateCodes(PbOptionBDGroupDetail detail) {
        codeInfos.clear();
        if (dateList == null) {
            dateList = new ArrayList<String>();
        }
        dateList.clear();
        if (detail != null) {
            int dates = detail.m_date_code_amount;
            for (int i = 0; i < dates; i++) {
                PbCodeInfo item = new PbCodeInfo();
                item.MarketID = (short) detail.m_item.marketId;
                item.ContractID = detail.m_optionDateItems.get(i).pbCode;
                item.ContractName = detail.m_item.optionBDName;
                codeInfos.add(item);
                String date = PbSTD.IntToString(detail.m_optionDateItems.get(i).Date);
                dateList.add(date);
            }
        }
    }

    /**
     * Reapplies theme colours across the screen: status bar, hint, the view tree, list
     * backgrounds, both adapters, the option type labels, both keyboards, the elderly header and
     * the switcher bar.
     */
    @Override
    public void onThemeChanged() {
        initStatusBarColors();
        initViewColors();
        // The root may react to theme changes itself before the generic traversal recolours its
        // children.
        if (rootView instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) rootView).onThemeChanged();
        }
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        if (selfGroupListView != null) {
            selfGroupListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
        }
        if (categoryListView != null) {
            categoryListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
        }
        if (fastSearchAdapter != null) {
            fastSearchAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        updateRengouTabColor(currentOptionType == 0);
        if (zmKeyBoard != null) {
            zmKeyBoard.onThemeChanged();
        }
        if (digitKeyBoard != null) {
            digitKeyBoard.onThemeChanged();
        }
        updateElderlyTheme();
        updateKeyboardTheme();
    }

    /**
     * Market list for the option and futures tabs. Row pos shows categories[pos].mName; the
     * selected row gets highlight colours and a visible marker.
     */
    public class PbCategoryListAdapter extends BaseAdapter {
        private final Context context;
        public ArrayList<PbCUserMarket> categories;
        /**
         * -1 means no row is highlighted until setSelectedPosition or setCategories sets an index.
         */
        private int selectedIndex = -1;

        public PbCategoryListAdapter(Context context, ArrayList<PbCUserMarket> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public PbCUserMarket getItem(int position) {
            if (categories == null || categories.size() <= 0) {
                return null;
            }
            return this.categories.get(position);
        }

        public void setCategories(int selectedIndex, ArrayList<PbCUserMarket> categories) {
            this.categories = categories;
            this.selectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }

        /**
         * Indices outside the list are ignored and the previous highlight stays.
         */
        public void setSelectedPosition(int pos) {
            if (pos >= 0 && pos < categories.size()) {
                selectedIndex = pos;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Reuses a recycled row's holder from its tag and always resets the colours and marker, so
         * a recycled row never keeps another row's highlight.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.pb_biaodi_select_pz_item, null);
                mViewHolder.nameView = (PbTextView) view.findViewById(R.id.text_item);
                mViewHolder.selectView = (PbThemeView) view.findViewById(R.id.view_select);
                view.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            mViewHolder.nameView.setText(categories.get(pos).mName);

            if (pos == selectedIndex) {
                mViewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
                mViewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
                mViewHolder.selectView.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            public PbTextView nameView;
            public PbThemeView selectView;
        }
    }

    /**
     * Variety names shown in the grid. setVarieties swaps in a new list and notifies the grid.
     */
    public class PbVarietyGridAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<String> varieties;
        private TextView titleView;
        private int selectedIndex = 0;

        public PbVarietyGridAdapter(Context context, ArrayList<String> varieties) {
            this.context = context;
            this.varieties = varieties;
        }

        @Override
        public String getItem(int position) {
            if (varieties == null || varieties.size() <= 0) {
                return null;
            }
            return this.varieties.get(position);
        }

        public void setVarieties(int selectedIndex, ArrayList<String> varieties) {
            this.selectedIndex = selectedIndex;
            this.varieties = varieties;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return varieties == null ? 0 : varieties.size();
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Position 0 always gets a freshly inflated cell; other positions reuse the recycled
         * view's holder.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (view == null || pos == 0) {
                mViewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.pb_biaodi_select_grid_item, null);
                mViewHolder.nameView = (PbTextView) view.findViewById(R.id.text_item);
                view.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            mViewHolder.nameView.setBgColor("c_22_2");
            mViewHolder.nameView.setText(varieties.get(pos));
            return view;
        }

        public class ViewHolder {
            public PbTextView nameView;
        }
    }

    /**
     * Self group list; mirrors PbCategoryListAdapter but shows mPlateName.
     */
    public class PbSelfGroupListAdapter extends BaseAdapter {
        private final Context context;
        public ArrayList<PbSelfGroup> selfGroups;
        private int selectedIndex = -1;

        public PbSelfGroupListAdapter(Context context, ArrayList<PbSelfGroup> groups) {
            this.context = context;
            selfGroups = groups;
        }

        @Override
        public PbSelfGroup getItem(int position) {
            if (selfGroups == null || selfGroups.size() <= 0) {
                return null;
            }
            return this.selfGroups.get(position);
        }

        /**
         * onSelfGroupSelected passes the activity's current list here, since refreshSelfGroups may
         * have swapped it.
         */
        public void setGroups(int selectedIndex, ArrayList<PbSelfGroup> groups) {
            this.selfGroups = groups;
            this.selectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }

        public void setSelectedPosition(int pos) {
            if (pos >= 0 && pos < selfGroups.size()) {
                selectedIndex = pos;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return selfGroups == null ? 0 : selfGroups.size();
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.pb_biaodi_select_pz_item, null);
                mViewHolder.nameView = (PbTextView) view.findViewById(R.id.text_item);
                mViewHolder.selectView = (PbThemeView) view.findViewById(R.id.view_select);
                view.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            mViewHolder.nameView.setText(selfGroups.get(pos).mPlateName);
            if (pos == selectedIndex) {
                mViewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
                mViewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
                mViewHolder.selectView.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            public PbTextView nameView;
            public PbThemeView selectView;
        }
    }

    /**
     * Returns whether conditional orders support the market and name; a rejection is logged.
     */
    private boolean supportYunTrade(short market, String name) {
        boolean passBo = true;

        boolean supportYunTrade = PbDataTools.supportYunTradeWithHQMarket(
                market, name);
        if (!supportYunTrade) {
            PbLog.d(LOG_TAG5, "not support tjd. name:" + name);
        }
        passBo = supportYunTrade;
        return passBo;
    }

    private String getVarietyName(int pos) {
        return varietyAdapter.getItem(pos);
    }

    /**
     * True when either trade flag was set by the launching Intent.
     */
    private boolean isTradeMode() {
        return isFromTrade || isFromYunTrade;
    }

    /**
     * Rebuilt after any date or type change so the chip follows currentDateIndex and
     * currentOptionType.
     */
    private String buildVarietyTitle(int position) {
        StringBuffer sb = new StringBuffer();
        sb.append(varietyAdapter.getItem(position));
        sb.append("-");
        // This reads dateList at currentDateIndex; a variety with no dates gets an empty date. The
        // result looks like "<variety>-<date>-认购".
        sb.append(currentDateIndex < dateList.size() ? dateList.get(currentDateIndex) : "");
        sb.append("-");
        sb.append(currentOptionType == 0 ? "认购" : "认沽");
        return sb.toString();
    }

    /**
     * Collects name-table items for each menu rule. The category is compared case-insensitively:
     * market plus code, market plus group, or a whole market. Rules with market id 0 or below, or
     * with any other category, add nothing, and overlapping rules are not deduplicated.
     */
    private ArrayList<PbNameTableItem> getMenuContracts(PbCUserMarketMenu menu) {
        PbHQDataManager marketDataManager = PbHQDataManager.getInstance();
        ArrayList<PbNameTableItem> search_items = new ArrayList<PbNameTableItem>();

        // The market id string goes through PbSTD.StringToInt, and the result is narrowed to a
        // short before the positivity test.
        for (PbCUserMarketMenuRule rule : menu.mRules) {
            Short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
            if (marketId > 0) {
                if (rule.mCategory.equalsIgnoreCase("MarketAndCode")) {
                    ArrayList<PbNameTableItem> contractsList = marketDataManager
                            .getNameTableArrayByCode(marketId, rule.mCode);
                    if (contractsList != null) {
                        search_items.addAll(contractsList);
                    }
                } else if (rule.mCategory.equalsIgnoreCase("MarketAndGroup")) {
                    ArrayList<PbNameTableItem> group = marketDataManager
                            .getNameTableArrayByGroup(marketId, rule.mGroupCode);
                    if (group != null) {
                        search_items.addAll(group);
                    }
                } else if (rule.mCategory.equalsIgnoreCase("Market")) {
                    ArrayList<PbNameTableItem> contractsList = marketDataManager
                            .getNameTableArray(marketId);
                    if (contractsList != null) {
                        search_items.addAll(contractsList);
                    }
                }
            }
        }

        return search_items;
    }

    /**
     * Turns name-table items into search items. It drops nulls, items with an empty contract id,
     * and, in trade mode, items failing canTradeOrYunTrade.
     */
    private ArrayList<PbStockSearchDataItem> toSearchItems(ArrayList<PbNameTableItem> contracts) {
        ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
        if (contracts != null && !contracts.isEmpty()) {
            for (PbNameTableItem item : contracts) {
                if (item == null || TextUtils.isEmpty(item.ContractID)
                        || !canTradeOrYunTrade(item.MarketID, item.ContractID)) {
                    continue;
                }
                PbStockSearchDataItem result = new PbStockSearchDataItem(item);
                list.add(result);
            }
        }
        return list;
    }

    /**
     * Both trade flags together require both checks (AND). With neither flag set every item
     * passes.
     */
    private boolean canTradeOrYunTrade(short market, String name) {
        boolean supported = true;
        if (isFromTrade) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            supported &= supportTrade(tradeData, market, name);
        }

        if (isFromYunTrade) {
            supported &= supportYunTrade(market, name);
        }
        return supported;
    }

    /**
     * Resolves each code through the name table. Codes that are missing or have an empty id, and
     * in trade mode those failing the trade checks, are dropped.
     */
    private ArrayList<PbStockSearchDataItem> toSearchItemsFromCodes(ArrayList<PbCodeInfo> contracts) {
        ArrayList<PbStockSearchDataItem> list = new ArrayList<PbStockSearchDataItem>();
        if (contracts != null && !contracts.isEmpty()) {
            for (PbCodeInfo ii : contracts) {
                if (ii == null || TextUtils.isEmpty(ii.ContractID)) {
                    continue;
                }
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(
                        ii.MarketID, ii.ContractID);
                if (item != null) {
                    if (!TextUtils.isEmpty(item.ContractID)
                            && canTradeOrYunTrade(item.MarketID, item.ContractID)) {
                        PbStockSearchDataItem result = new PbStockSearchDataItem(item);
                        list.add(result);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Turns the current holdings into distinct codes. Rows missing either field are skipped, and
     * contains filters duplicates using PbCodeInfo's equals. No trade data, no holdings map or no
     * "data" array gives an empty list.
     */
    private ArrayList<PbCodeInfo> getHoldStockCodes() {
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>();
        JSONArray dataArray;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            HashMap holds = tradeData.GetHoldStock();
            if (holds != null) {

                dataArray = (JSONArray) holds.get("data");

                if (dataArray != null) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        JSONObject info = (JSONObject) dataArray.get(i);
                        // The keys "63" and "54" are the field ids the trade data uses for the
                        // row's code and market.
                        String codene_code = info.getAsString("63");
                        String market = info.getAsString("54");

                        if (TextUtils.isEmpty(codene_code) || TextUtils.isEmpty(market)) {
                            continue;
                        }

                        PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(market,
                                codene_code);
                        if (codeInfo != null) {
                            // Several holding rows can map to the same code, so a code is added
                            // only once.
                            if (!codeInfos.contains(codeInfo)) {
                                codeInfos.add(codeInfo);
                            }
                        }
                    }
                }
            }
        }
        return codeInfos;
    }

}
