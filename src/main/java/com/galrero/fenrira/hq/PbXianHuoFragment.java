/*
 * Shows a scrollable quote list whose tabs come from the configured user market list. Each
 * market's menus become named groups of rows, built by buildDataForMarket into the static
 * mChildDataMap, and the selected group, or all groups joined in menu order, is copied into
 * mDatas. buildTitleHeaders lays out one sortable header column per title setting and picks each
 * column's caption by the current market. requestSubscribe subscribes only the rows around the
 * visible window, and onHQQuotationPushResult redraws just the on-screen rows that a push names.
 * Header taps cycle a column through descending, ascending and no sort, with results returned to
 * onHQDataAllReturn under function 30; mHandler separately handles quick-trade order replies.
 */
package com.galrero.fenrira.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * A quote page for one tab at a time, with a horizontally scrolling right-hand column area and
 * optional embedding in another page through the fromMyHQ flag. mDatas, mChildDataMap and the
 * visible-window indices are shared by the tab, group, sort, push and scroll paths. Those paths
 * must keep them consistent with each other, and they refill mDatas in place with clear and addAll
 * rather than replacing it once the adapter exists.
 */
public class PbXianHuoFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener, AdapterView.OnItemLongClickListener, OnMineHQTitleClickListener {
    private static final String TAG = "PbXianHuoFragment";
    private View rootView;
    /**
     * One entry per tab, in tab order; mCurrentPosition indexes into it. It is loaded once in
     * initData and stays null if the configuration returns null, which makes setupTabs and
     * buildDataForMarket return early.
     */
    private ArrayList<PbCUserMarket> userMarketList;
    /**
     * Data indices with header rows already subtracted, kept by onScroll. requestSubscribe and the
     * push handler use them as the window of rows to subscribe or redraw; lastVisibleIndex is
     * exclusive there.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 20;
    /**
     * Slots in mRequestCode: slot 0 keeps the last subscribe request number and slot 1 the last
     * sort query number, which onHQDataAllReturn compares against.
     */
    private static final int MODE_ONE = 1;
    private static final int MODE_ZERO = 0;
    /**
     * Minimum window subscribed: requestSubscribe widens lastVisibleIndex to at least
     * firstVisibleIndex + 15.
     */
    private static final int PAGE_SIZE = 15;   //每次功能号推送最大数量
    /**
     * Index of the selected tab in userMarketList, set by tab selection, title clicks and
     * showMineHQPageByIndex.
     */
    public int mCurrentPosition = 0;// 当前页面位置
    private PbTabLayout tabLayout;//分组导航栏控件
    private ArrayList<String> tabNames;//标题栏内容
    private PbCHScrollView headScrollView;//标题栏
    private View headView;
    private LinearLayout headLayout;
    private ImageView fontSwitchView, fontSwitchIconView;
    private ArrayList<PbNameTableItem> currentGroupItems;
    /**
     * Rows currently shown. buildDataForMarket also uses it as a scratch buffer per menu, so
     * callers copy groups back into it afterwards.
     */
    public ArrayList<PbNameTableItem> mDatas;

    private PbTListView listView;

    /**
     * Static, so every instance shares one map and each buildDataForMarket call clears it. Keys
     * are menu titles in insertion order, which is why joining its values gives groups in menu
     * order.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    /**
     * One-shot flag consumed by refreshList, which jumps to the first row and then clears it.
     */
    private boolean needScrollToTop = false;
    private PbTOfferHQRightListAdapter adapter;
    private ArrayList<PbMyTitleSetting> titleSettings;
    private DisplayMetrics screenMetrics;
    private TextView[] sortTextViews;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private PbCodeInfo selectedCodeInfo;

    /**
     * Sort states are single bits so sortFieldById can step them with a right shift: INIT 4
     * becomes DESC 2, then ASC 1, then NONE 0.
     */
    private int SORT_STATE_NONE = 0;//无
    private int SORT_STATE_ASC = 1 << 0;//升序
    private int SORT_STATE_DESC = 1 << 1;//降序
    private int SORT_STATE_INIT = 1 << 2;//初始化

    /**
     * Placeholders of 20; buildTitleHeaders replaces both arrays with ones sized to the title
     * setting count, indexed by column position starting at item2.
     */
    private int[] sortFieldIds = new int[20];//保存排序字段ID
    private int[] sortStates = new int[20];//0: none, 1: asc, 2: desc.

    /**
     * Request numbers from the controller, indexed by MODE_ZERO and MODE_ONE; a reply whose number
     * no longer matches slot 1 is ignored.
     */
    public int[] mRequestCode;
    /**
     * Subscription string resent on refresh, resume and unhide; when it is null requestSubscribe
     * builds a fresh request from the visible window instead.
     */
    public String lastJsonParam; // 订阅字符串
    /**
     * Market ID of the last valid rule read by buildDataForMarket, as a string. buildTitleHeaders
     * matches it against each column's market list to choose the caption.
     */
    private String currentMarketId = "";//记录排序获取名称用
    /**
     * Group selection meaning every group joined in menu order; it is compared with mChosedGroup
     * and mCurrentItem rather than stored in the map.
     */
    public static final String ALLINDEX = "全部"; //常量
    /**
     * Running sum of group sizes added by buildDataForMarket; onScroll clamps lastVisibleIndex to
     * one less than it.
     */
    private int totalItemCount = 0; // 记录数据列表总数量

    /**
     * 数据处理
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages the base class rejects in preHandleMessage are dropped before any dispatch.
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                // Full-reply message: the request, function and error fields come from the bundle,
                // and a missing bundle or empty jData ends handling.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }

                    int nModelId = bundle.getInt("moduleId");
                    int nRequestNo = bundle.getInt("requestNO");
                    int nFunctionNo = bundle.getInt("functionNO");
                    Long errorcode = bundle.getLong("errorCode");
                    int nIsLastPack = bundle.getInt("isLastPack");
                    int size = bundle.getInt("size");
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");

                    if ((jData == null) || (jData.isEmpty())) {
                        return;
                    }

                    PbLog.e("handleMessage", jData.toJSONString());

                    // Every non-empty full reply is offered to PbOpenZSHelper first, whatever its
                    // function number.
                    PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo, nRequestNo, jData);

                    // Only function 6021 replies to requests that PbQuickTradeManager recorded are
                    // handled here. removeReq takes the entry out, so a second reply carrying the
                    // same request number no longer passes containsReq.
                    if (nFunctionNo == 6021
                            && PbQuickTradeManager.getInstance().containsReq(nRequestNo)) {
                        PbRequestItem item = PbQuickTradeManager.getInstance().removeReq(nRequestNo);
                        if (item == null) {
                            return;
                        }

                        String loginType = item.mLoginType;

                        // A negative error code shows field "2" of the reply in a dialog whose
                        // button does nothing, and break skips the toast and the auto-cancel
                        // queue.
                        if (errorcode < 0) {
                            // 显示失败
                            String error = jData.getAsString("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("委托")
                                    .setMsg(error)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            break;
                        }

                        // The order number comes from field "65" of the first row of "data"; with
                        // no rows it stays an empty string and is still queued.
                        JSONArray array = (JSONArray) jData.get("data");
                        JSONObject obj;
                        String wtbh = "";
                        if (array != null && array.size() > 0 && (obj = (JSONObject) array.get(0)) != null) {
                            wtbh = obj.getAsString("65");
                        }
                        Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();


                        // The order is queued for automatic cancellation with time 0, the login
                        // type and flag from the pending request, and this page as both owner and
                        // receiver.
                        PbEntrustNum entrustNum = new PbEntrustNum();  // 委托数据封装
                        entrustNum.wtbh = wtbh;

                        entrustNum.time = 0;
                        entrustNum.loginType = loginType;
                        entrustNum.isKJFS = item.isKJFS;

                        PbAutoCancelTransactionManager
                                .getInstance()
                                .setOwnerAndReceiver(mPagerId, mPagerId)
                                .emmitToCancelQueue(entrustNum);
                    }
                }
                break;
                // Replies, pushes, timeouts and status messages are consumed without action here;
                // quote data arrives through the onHQ callbacks below instead.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                // Any other message closes the progress indicator and redraws the list.
                default:
                    closeProgress();
                    callRefreshList(PbXianHuoFragment.this);
                    break;

            }
        }
    };


    @Override
    public void addChildView() {
        // Views are looked up before setupHeadViews and initViewColors run, because initViewColors
        // reads headView, which setupHeadViews assigns.
        rootView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
        tabLayout = (PbTabLayout) rootView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setonRefreshListener(refreshListener);
        listView.removeAllRelatedListView();
        setupHeadViews();
        initViewColors();
        // When embedded, the title bar and tab strip are hidden and tab changes come through
        // onMineHQTitleItemClick instead.
        if (fromMyHQ) {
            hideViews();
        }

        mflContent.addView(rootView);
    }

    /**
     * Maps a clicked header view to its column index by looking up ids item2 to item20 and
     * comparing ids. For example, a click on item2 stops at i = 1 and calls sortFieldById(0, ...),
     * so column index = item number - 2.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] headTextViews = new TextView[20];

        @Override
        public void onClick(View view) {
            for (int i = 1; i < 20; i++) {
                String itemName = "item" + (i + 1);
                headTextViews[i - 1] = (TextView) (getRootView(PbXianHuoFragment.this)
                        .findViewById(mActivity.getResources().getIdentifier(itemName, "id", mActivity.getPackageName())));
                if (view.getId() == headTextViews[i - 1].getId()) {
                    sortFieldById(i - 1, headTextViews[i - 1]);
                    break;
                }
            }
        }
    }

    /**
     * Sizes the name column item1 and the font switch from the screen width, and gives item2 to
     * item20 one equal width each. It then re-registers the head scroll view with the base class's
     * horizontal scroll handling.
     */
    private void setupHeadViews() {
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;

        // 设置头第一个item(名称列)
        View item1 = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams layoutParams = item1.getLayoutParams();
        layoutParams.width = getHeadWidth(screenWidth);
        item1.setLayoutParams(layoutParams);

        setupFontSwitch(getSwitchFontViewWidth(screenWidth));

        // 设置头部剩余的item
        int nRightHeadItemWidth = getRightHeadItemsWidth(screenWidth);
        for (int i = 1; i < 20; i++) {
            String itemName = "item" + (i + 1);
            View headItem = headView.findViewById(getResources()
                    .getIdentifier(itemName, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams itemLayoutParams = headItem.getLayoutParams();
            itemLayoutParams.width = nRightHeadItemWidth;
            headItem.setLayoutParams(itemLayoutParams);
        }

        clearHScrollView();
        addHScrollView(headScrollView);
    }

    /**
     * Builds one tab per market name; without a market list tabNames is left empty and no tabs are
     * added.
     */
    private void setupTabs() {
        tabNames = new ArrayList<String>();
        if (userMarketList == null) {
            return;
        }
        for (int i = 0; i < userMarketList.size(); i++) {
            tabNames.add(userMarketList.get(i).mName);
        }
        // Each tab selection is forwarded with its position to onGroupTabSelected.
        tabLayout.addTabLayout(tabNames, R.layout.pb_normal_fragment_group_tab_item,
                (tab, position) -> {
                    onGroupTabSelected(tab, position);
                });
    }

    /**
     * The font switch image shows the current big-font flag; a tap flips the flag in
     * PbThemeManager and redraws the head and rows.
     */
    private void setupFontSwitch(int width) {
        fontSwitchView = (ImageView) rootView.findViewById(R.id.font_switch);
        fontSwitchIconView = (ImageView) rootView.findViewById(R.id.font_switch_icon);
        fontSwitchView.setImageResource(PbThemeManager.getInstance().isHQListBigFont() ?
                R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        fontSwitchView.getLayoutParams().width = width;
        fontSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBigNow = PbThemeManager.getInstance().isHQListBigFont();
                boolean setToBig = !isBigNow;
                PbThemeManager.getInstance().setHQListBigFont(setToBig);
                callRefreshHeadAndAdapter(PbXianHuoFragment.this);
            }
        });
    }
    // 切换分组
    private void onGroupTabSelected(TabLayout.Tab tab, int position) {
        // The sliding group menu is hidden only when the selection moves to a different tab;
        // reselecting the same tab keeps it.
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }

        //进行页面滚动到初始位置，排序取消显示报价表滚动位置
        resetToPos();

        // A new tab always starts on the all-groups selection with every sort arrow reset.
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        //排序方式取消显示
        for (int i = 0; i < sortTextViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            Drawable pb_self_xiala = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            pb_self_xiala.setBounds(0, 0, pb_self_xiala.getMinimumWidth(), pb_self_xiala.getMinimumHeight());
            sortTextViews[i].setCompoundDrawables(null, null, pb_self_xiala, null);
        }
        // START 组装数据,主要通过userMarket的数据进行组装
        buildDataForMarket(mCurrentPosition);
        // END 组装数据

        //组装表头
        buildTitleHeaders();

        // buildTitleHeaders has already rebuilt the groups with this tab's market ID, so the
        // window restarts at row 0 and the next refresh jumps to the top.
        firstVisibleIndex=0;
        needScrollToTop = true;
        // With at most one group, mDatas keeps what buildDataForMarket left in it, the items of
        // the last menu it processed. With several groups the header label is shown and the rows
        // become every group joined in map order.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> item : mChildDataMap.entrySet()) {
                mDatas.addAll(item.getValue());
            }
        }
        // Passing null makes requestSubscribe build the request from the reset window, rows 0 to
        // 14.
        requestSubscribe(null);
        refreshList();
    }

    //构建数据
    private void buildDataForMarket(int position) {

        // Both containers are emptied in place rather than replaced, keeping the list object that
        // the adapter was given.
        if (mDatas == null) {
            mDatas = new ArrayList<PbNameTableItem>();
        } else {
            mDatas.clear();
        }
        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<String, ArrayList<PbNameTableItem>>();
        } else {
            mChildDataMap.clear();
        }

        // Without a market list the method leaves mDatas and the map empty; otherwise position
        // must be a valid index into userMarketList.
        if(userMarketList == null){
            return;
        }

        // Each menu of the chosen market becomes one group. For example, menus "A" with rules
        // yielding 3 and 4 items and "B" yielding 5 produce {A: 7 items, B: 5}, leave mDatas
        // holding B's 5 items and add 12 to totalItemCount.
        PbCUserMarket market = userMarketList.get(position);
        ArrayList<PbCUserMarketMenu> menuList = market.getMarketMenuList();
        for (int j = 0; j < menuList.size(); j++) {
            PbCUserMarketMenu menu = menuList.get(j);
            String menuTitle = menu.mTitle;
            // mDatas is cleared per menu because it collects only the current menu's rules; menus
            // with a null title are cleared and skipped.
            mDatas.clear();
            if (menuTitle != null) {
                for (PbCUserMarketMenuRule rule : menu.mRules) {
                    // The rule's market ID is parsed and narrowed to short; zero or negative IDs
                    // skip the rule.
                    Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);
                    // 市场ID无效时跳过
                    if (marketID <= 0) {
                        continue;
                    }
                    // Overwritten by each valid rule, so after the loop it holds the market of the
                    // last valid rule of the last menu.
                    currentMarketId = PbSTD.IntToString(marketID.shortValue());
                    String category = rule.mCategory;
                    ArrayList<PbNameTableItem> tempData = new ArrayList<PbNameTableItem>();
                    // Categories are matched case-insensitively: a single code, a code group, or
                    // the whole market. Any other category adds nothing, and a null lookup result
                    // adds nothing either.
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                        tempData = PbHQDataManager.getInstance().getNameTableArrayByCode(marketID, rule.mCode);
                        if (tempData != null) {
                            mDatas.addAll(tempData);
                        }
                    } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                        tempData = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketID.shortValue(), rule.mGroupCode);
                        if (tempData != null) {
                            mDatas.addAll(tempData);
                        }
                    } else if (category.equalsIgnoreCase("Market")) {
                        tempData = PbHQDataManager.getInstance().getNameTableArray(marketID);
                        if (tempData != null) {
                            mDatas.addAll(tempData);
                        }
                    }
                }

                // 相同标题的菜单只保留第一个
                if (!mChildDataMap.containsKey(menuTitle)) {
                    // Only the first menu with a given title is stored, and its items are copied
                    // so the group survives later clears of mDatas; later duplicates are not
                    // counted in totalItemCount.
                    currentGroupItems = new ArrayList<PbNameTableItem>();
                    currentGroupItems.addAll(mDatas);
                    mChildDataMap.put(menuTitle, currentGroupItems);

                    totalItemCount += currentGroupItems.size(); // 记录数据列表总数量
                }

            }
        }
    }

    /**
     * 更新表头和各种拦
     */
    private void refreshAll() {
        refreshHeadAndAdapter();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // setSelection(0) runs only once per request of needScrollToTop, then the adapter redraws
        // from mDatas.
        if(needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新头部
     */
    private void refreshHeadAndAdapter() {
        // Refreshes the font switch image from the theme flag, relays the right-hand head items to
        // the current title settings, then redraws the rows.
        boolean isBigThemeFont = PbThemeManager.getInstance().isHQListBigFont();
        fontSwitchView.setImageResource(isBigThemeFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
        resetRightHeadItemsLayout(titleSettings, headLayout);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置推送
     */
    private void requestSubscribe(String parma) {
        // Nothing is subscribed when there are no rows.
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }
        ArrayList<PbNameTableItem> pushItems = new ArrayList<PbNameTableItem>();

        // Widens the window to at least PAGE_SIZE rows and stores the widened end. For example,
        // first 30 and last 38 become last 45, so rows 30 to 44 are sent if mDatas has at least 45
        // items.
        if (lastVisibleIndex < (firstVisibleIndex + PAGE_SIZE)) {
            lastVisibleIndex = firstVisibleIndex + PAGE_SIZE;
        }
        for (int i = firstVisibleIndex; i < mDatas.size() && i < lastVisibleIndex; i++) {
            pushItems.add(mDatas.get(i));
        }

        PbJSONArray jstrArray = new PbJSONArray();
        for (int i = 0; i < pushItems.size(); i++) {
            PbNameTableItem item = pushItems.get(i);

            PbJSONObject jsonObject = new PbJSONObject();
            // Each row becomes a string object with its market ID under "2" and its contract ID
            // under "3".
            jsonObject.put("2", PbSTD.IntToString(item.MarketID), false);
            jsonObject.put("3", item.ContractID, false);
            jstrArray.add(jsonObject.getString());
        }

        // The outer request carries the row array under "1" and the field numbers of the current
        // columns under "5".
        PbJSONObject jsonObject = new PbJSONObject();
        jsonObject.put("1", jstrArray.getString(), true);
        jsonObject.put("5", getSubscribeFieldNos(), true);

        // A non-null parma is sent as given and replaces the built request, although the window
        // above is still widened.
        String jsonParam = parma != null ? parma : jsonObject.toJSONString();
        // The request number is kept in slot 0.
        mRequestCode[MODE_ZERO] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_XH, PbUIPageDef.PBPAGE_ID_HQ_XH, 0,
                jsonParam);

        PbLog.i(TAG, jsonParam);
    }

    /**
     * 刷新当前选中的item
     */
    private void refreshSelectedItem() {
        // Re-renders only the row matching the long-pressed contract in selectedCodeInfo, so
        // nothing happens before a long press has filled it.
        if (selectedCodeInfo == null) {
            return;
        }

        // The scan starts from the stored window; with no header views it is widened to cover both
        // the list's visible positions and the stored window.
        int refreshStart = firstVisibleIndex;
        int refreshEnd = lastVisibleIndex;
        int firstVisiblePositionInListView = listView.getFirstVisiblePosition();
        int lastVisiblePositionInListView = listView.getLastVisiblePosition();
        int headerViewsCount = listView.getHeaderViewsCount();
        // With headers, the count is forced to 1 once the list has scrolled off its first
        // position; that converts a data index to a list position by adding one.
        if (headerViewsCount > 0) {
            if (firstVisiblePositionInListView != 0) {
                headerViewsCount = 1;
            }
        } else {
            refreshStart = Math.min(firstVisiblePositionInListView, firstVisibleIndex);
            refreshEnd = Math.max(lastVisiblePositionInListView, lastVisibleIndex);
            headerViewsCount = 0;
        }

        // Rows match on case-insensitive contract ID and equal market ID.
        for (int i = refreshStart; i < mDatas.size() && i < refreshEnd; i++) {
            PbNameTableItem item = mDatas.get(i);
            if (item == null) {
                continue;
            }
            if (selectedCodeInfo.ContractID.equalsIgnoreCase(item.ContractID)
                    && selectedCodeInfo.MarketID == item.MarketID) {
                // Child index is list position minus first visible position. For example, with one
                // header and first visible position 5, data row 7 maps to child 3; negative
                // results are clamped to child 0.
                int index = i + headerViewsCount - firstVisiblePositionInListView;
                if (index < 0) {
                    index = 0;
                }
                // Passes the on-screen child as convertView so the adapter redraws that row
                // without a full notify.
                View convertView = listView.getChildAt(index);
                adapter.getView(i, convertView, listView);
            }
        }
    }

    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The pull-to-refresh waits one second off the UI thread, then resubscribes and
            // updates the UI in onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Resends lastJsonParam, or a freshly built request when it is null, then ends
                    // the pull indicator.
                    requestSubscribe(lastJsonParam);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    private void createAdapter() {
        // Every call builds a new adapter over the same mDatas list and replaces the list view's
        // adapter. It runs after title settings change, on theme changes and lazily on the first
        // sort reply.
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this, mDatas, false,
                16,
                PbAppConstants.HQ_PAGE_XIANHUO,
                mActivity);
        listView.setAdapter(adapter);
    }

    /**
     * 构建表头
     */
    private void buildTitleHeaders() {

        // Column count, sort field IDs and sort states are all sized from the current title
        // settings, so indexes 0 to n-1 correspond to header items item2 onward.
        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
        sortTextViews = new TextView[titleSettings.size()];
        sortFieldIds = new int[titleSettings.size()];
        sortStates = new int[titleSettings.size()];

        // The left arrow starts hidden because the head starts scrolled to its left edge; the
        // right arrow shows when more than 3 columns are configured.
        leftArrow.setVisibility(View.INVISIBLE);
        if(titleSettings.size() > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }
        // All nineteen right-hand head items are hidden first, so only the configured columns
        // reappear below.
        for (int i = 1; i < 20; i++) {
            String itemName = "item" + (i + 1);
            TextView textView = (TextView) (headLayout
                    .findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName())));
            textView.setVisibility(View.GONE);
        }
        // Each configured column gets the same width, text aligned right and a neutral arrow
        // drawable.
        int rightHeadWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);
        int index = 1;
        for (PbMyTitleSetting titleSetting : titleSettings) {
            String itemName = "item" + (index + 1);
            TextView textView = (TextView) (headLayout
                    .findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName())));
            String findTitle = titleSetting.name;
            String findMarket = titleSetting.market;
            // The caption defaults to the first '|'-separated piece of the name; an empty or null
            // name gives an empty caption.
            String displayTitle = (findTitle != null && !findTitle.isEmpty()) ? PbSTD.GetValue(findTitle, 1, '|') : "";
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> markets = new ArrayList<>();
            // Per-market captions are used only when both the name and the market strings are
            // present and the market is not the text "null".
            if (findMarket != null && !findMarket.isEmpty()
                    && !findMarket.equalsIgnoreCase("null") && findTitle != null && !findTitle.isEmpty()) {
                // Pieces are read with indices 1 to 10 until GetValue returns an empty string, so
                // at most ten markets and ten names are considered.
                for (int j = 0; j < 10; j++) {
                    String next = PbSTD.GetValue(findMarket, j + 1, '|');
                    if (next.isEmpty()) {
                        break;
                    } else {
                        markets.add(next);
                    }
                }
                for (int j = 0; j < 10; j++) {
                    String next = PbSTD.GetValue(findTitle, j + 1, '|');
                    if (next.isEmpty()) {
                        break;
                    } else {
                        names.add(next);
                    }
                }
                // The first market entry containing currentMarketId, a substring test, selects the
                // name one position after it. For example, names "A|B|C" with markets "x|y": a
                // match on y (i = 1) gives names[2] = "C", and a match on x gives "B". With names
                // "A|B", a match on y passes the end and falls back to the last name, "B".
                int titleSize = names.size();
                int marketSize = markets.size();
                if (marketSize > 0) {
                    for (int i = 0; i < marketSize; i++) {
                        String market = markets.get(i);
                        if (market.contains(currentMarketId)) {
                            if (++i < titleSize) {
                                displayTitle = names.get(i);
                            } else {
                                displayTitle = names.get(--titleSize);
                            }
                            break;
                        }
                    }
                }
            }
            // Each column's sort type is parsed as an integer for requestGeneralData, and its
            // state starts at none.
            textView.setText(displayTitle);
            textView.setVisibility(View.VISIBLE);
            textView.getLayoutParams().width = rightHeadWidth;
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 20, 0);
            Drawable pb_self_xiala = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            pb_self_xiala.setBounds(0, 0, pb_self_xiala.getMinimumWidth(), pb_self_xiala.getMinimumHeight());
            textView.setCompoundDrawables(null, null, pb_self_xiala, null);
            sortFieldIds[index-1] = Integer.valueOf(titleSetting.sortType);
            sortStates[index-1] = SORT_STATE_NONE;
            sortTextViews[index-1] =textView;
            index++;
        }

        // 设置排序点击
        for(TextView tv : sortTextViews) {
            // Each column gets its own listener instance; which column was clicked is worked out
            // from the view id.
            tv.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        // 刷新市场及数据
        buildDataForMarket(mCurrentPosition);
        // With several groups, every group is concatenated in menu order.
        if (mChildDataMap.size() > 1) {
            // Rebuilding the groups here leaves mDatas as the last menu's items, so with several
            // groups they are joined again in menu order.
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> item : mChildDataMap.entrySet()) {
                mDatas.addAll(item.getValue());
            }
        }
    }

    private void refreshTitleAdapter() {
        adapter.updateNewTitle();
    }

    private void initViewColors() {
        // Colors come from theme color ids; initViewColors must run after setupHeadViews because
        // it reads headView.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");
        for (int i = 1; i < 20; i++) {
            String itemName = "item" + (i + 1);
            TextView textView = (TextView) (headView.findViewById(getResources().getIdentifier(itemName, "id", mActivity.getPackageName())));
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    public static void callRefreshList(PbXianHuoFragment fragment) {
        // Static bridges give the handler and inner listeners access to private members through an
        // explicit fragment reference.
        fragment.refreshList();
    }

    public static void callRequestSubscribe(PbXianHuoFragment fragment, String parma) {
        fragment.requestSubscribe(parma);
    }

    public static PbTOfferHQRightListAdapter getAdapter(PbXianHuoFragment fragment) {
        return fragment.adapter;
    }

    public static PbTListView getListView(PbXianHuoFragment fragment) {
        return fragment.listView;
    }

    public static void callRefreshHeadAndAdapter(PbXianHuoFragment fragment) {
        fragment.refreshHeadAndAdapter();
    }

    public static View getRootView(PbXianHuoFragment fragment) {
        return fragment.rootView;
    }

    private String getSubscribeFieldNos() {
        ArrayList<String> fieldNos = new ArrayList<String>();
        // Field numbers follow the order of titleSettings, so buildTitleHeaders must have set it
        // before any subscription is built.
        for (PbMyTitleSetting titleSetting : titleSettings) {
            fieldNos.add(titleSetting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldNos);
    }

    @Override
    public void initData() {
        // The page id and handler are handed to the base class, and two request slots are
        // allocated for subscribe and sort.
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<>();

        // The market list is loaded only if not already set, then tabs are built; setupTabs uses
        // tabLayout, so this relies on addChildView having run first.
        if (userMarketList == null) {
            userMarketList = PbSpotConfigBean.getInstance().getSettingList();
        }
        // An empty code info that onItemLongClick fills and refreshSelectedItem matches against.
        selectedCodeInfo = new PbCodeInfo();
        setupTabs();
    }

    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");
        ArrayList<PbNameTableItem> pbItems = null;
        // Returns null when jData is null or has no "Data" array.
        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }
        JSONArray dataArray = (JSONArray) jData.get("Data");
        if (dataArray != null) {
            int dataSize = dataArray.size();
            // Only the first page that has a "Rank" array is used; break ends the loop after it,
            // and if no page has one the result stays null.
            for (int i = 0; i < dataSize; i++) {
                JSONObject pageDetail = (JSONObject) dataArray.get(i);
                JSONArray rankArray = (JSONArray) pageDetail.get("Rank");
                if (rankArray == null) {
                    continue;
                }
                int sortStockItemSize = rankArray.size();
                pbItems = new ArrayList<PbNameTableItem>(sortStockItemSize);

                for (int j = 0; j < sortStockItemSize; j++) {
                    JSONObject sortStockItem = (JSONObject) rankArray.get(j);
                    // Field "11" is the market ID and "10" the contract ID. A code missing from
                    // the name table still gets a row holding just those two IDs.
                    short marketID = (short) PbSTD.StringToInt(sortStockItem.getAsString("11"));
                    String contractID = sortStockItem.getAsString("10");
                    PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketID, contractID);
                    if (nameTableItem == null) {
                        nameTableItem = new PbNameTableItem();
                        nameTableItem.MarketID = marketID;
                        nameTableItem.ContractID = contractID;
                    }
                    pbItems.add(nameTableItem);
                }
                // An empty "Rank" array yields an empty list, which clears the rows in
                // onHQDataAllReturn.
                break;
            }
            PbLog.i(TAG, "end parseSortStockData");
            return pbItems;
        }
        PbLog.e(TAG, "end parseSortStockData no data recieved");
        return null;
    }
    //排序数据返回
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

        // Only function 30 replies with the request number of the latest sort query in slot 1 are
        // applied; older sort replies are ignored.
        if (mRequestCode[MODE_ONE] == nReqNo && nFunctionNo == 30) {
            ArrayList<PbNameTableItem> pbItems = parseSortStockData(jData);
            // A null parse result keeps the current rows, while a list replaces them in ranking
            // order.
            if (pbItems != null) {
                mDatas.clear();
                mDatas.addAll(pbItems);
            }
            if(adapter == null){
                createAdapter();
            }
            adapter.notifyDataSetChanged();
            refreshList();
            // The new order changes which contracts are in the window, so the subscription is
            // rebuilt.
            requestSubscribe(null);
        }
    }

    //数据推送
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> marketList, int queueId, int nFunctionNo, int nSize, JSONObject jData) {
        // The push list is ignored until the list view and data exist.
        closeProgress();
        if (listView == null || mDatas == null || marketList == null) {
            return;
        }

        // Scans the union of the list's visible positions and the stored window, limited to
        // existing rows.
        int refreshStart = Math.min(listView.getFirstVisiblePosition(), firstVisibleIndex);
        int refreshEnd = Math.max(listView.getLastVisiblePosition(), lastVisibleIndex);
        for (int i = refreshStart; i < mDatas.size() && i < refreshEnd; i++) {
            PbNameTableItem item = mDatas.get(i);
            if (item == null) {
                continue;
            }
            // Searches pushed codes from the end and removes the first match from the passed list,
            // so each pushed code redraws at most one row.
            for (int j = marketList.size() - 1; j >= 0; j--) {
                PbCodeInfo info = marketList.get(j);
                if (info != null
                        && info.MarketID == item.MarketID
                        && info.ContractID.equalsIgnoreCase(item.ContractID)) {
                    // The child index assumes one header row. For example, with first visible
                    // position 4, data row 6 is child 3.
                    View convertView = listView.getChildAt((i + 1) - listView.getFirstVisiblePosition());
                    adapter.getView(i, convertView, listView);
                    marketList.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Trend, K-line, ReChao, detail and generic push callbacks are accepted but do nothing on this
     * page.
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> marketList, int queueId) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> marketList, int queueId) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> marketList, int queueId) {
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> marketList, int queueId) {
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        // Hands out the shared static group map itself.
        return mChildDataMap;
    }
    /**
     * Set by showMineHQPageByIndex and consumed on the next transition to visible, where
     * procTitleClick reloads the chosen tab.
     */
    private boolean pendingTitleClick = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: hidden=" + hidden);

        // On becoming visible the page resubscribes and redraws first, and rebuilds the head only
        // if title settings changed. A pending tab switch runs after that rebuild, so it resets
        // the new sort arrays.
        if (!hidden) {
            requestSubscribe(lastJsonParam);
            refreshList();
            if (fromMyHQ) {
                addHScrollView(headScrollView);
                resetToPos();
            }
            if (isTitleSettingChanged()) {
                buildTitleHeaders();
            }
            if (fromMyHQ) {
                hideViews();
            }
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
            refreshAll();
        }
    }

    private boolean isTitleSettingChanged() {
        final ArrayList<PbMyTitleSetting> settings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
        // A null or differently sized list counts as changed; otherwise settings are compared
        // pairwise in order with isEQuqla.
        if (titleSettings == null || titleSettings.size() != settings.size()) {
            return true;
        }
        for(int i = 0; i < settings.size(); i ++) {
            PbMyTitleSetting one = settings.get(i);
            if (!(one.isEQuqla(titleSettings.get(i)))) {
                return true;
            }
        }
        return false;
    }

    public void hideViews() {
        // Hides only views that exist: the base title bar and the tab strip.
        if(incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if(tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment does nothing here; onHiddenChanged performs the refresh when it is
        // shown.
        if (isHidden()) {
            return;
        }

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;

        // Empty or missing rows trigger a rebuild of the current tab's groups.
        if (mDatas == null || mDatas.size() <= 0) {
            // 刷新市场及数据
            buildDataForMarket(mCurrentPosition);
        }

        // If rows are still empty, the chosen group's list is loaded from the map. A stored but
        // empty group falls back to the list stored under the ALLINDEX key, which exists only if a
        // menu has that title.
        if (mDatas.size() <= 0) {
            if (mChosedGroup == null) {
                mChosedGroup = ALLINDEX;
            }
            ArrayList<PbNameTableItem> items = mChildDataMap.get(mChosedGroup);
            if (items != null && items.size() <= 0) {
                mChosedGroup = ALLINDEX;
                items = mChildDataMap.get(ALLINDEX);
            }
            if (items != null && items.size() > 0) {

                mDatas.addAll(items);
            }
        }
        // Changed title settings rebuild the head, the adapter and its titles, so columns and
        // subscribed field numbers match again.
        if (isTitleSettingChanged()) {
            buildTitleHeaders();
            createAdapter();
            refreshTitleAdapter();

        }

        // Restores the horizontal scroll position before the resubscribe and redraw.
        resetToPos(); // resume时置滑动到的位置
        requestSubscribe(lastJsonParam);
        refreshList();
        if (fromMyHQ && !isHidden()) {
            hideViews();
        }
        refreshAll();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount1, int totalItemCount1) {
        // Converts list positions to data indices. For example, firstVisibleItem 3, 10 visible and
        // 1 header give first 2 and last 12.
        int headers = listView.getHeaderViewsCount();
        firstVisibleIndex = Math.max(firstVisibleItem - headers, 0);
        lastVisibleIndex = firstVisibleItem + visibleItemCount1 - headers;

        // 判断是否滚到最后一行
        if (lastVisibleIndex >= totalItemCount) {
            // The end is clamped to totalItemCount - 1; scrolling itself never subscribes.
            lastVisibleIndex = totalItemCount - 1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //当ListView空闲的时候执行push
        if (scrollState == SCROLL_STATE_IDLE) {
            // When the list settles, the handler is registered again and the settled window is
            // subscribed. While a finger drags it, the handler is unregistered; other scroll
            // states change nothing.
            super.regHandler();
            requestSubscribe(null);
        }
        else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStoped() {
    }

    @Override
    public void onScrollToLeftEdge() {
        // The edge callbacks set which arrows show, so each arrow shows only while columns are
        // hidden on its side.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        // 横向滚动
        if (PbObserverCHScrollView.ScrollType.IDLE == scrollType) {
            // Horizontal scrolling follows the same rule: the handler is registered only while the
            // head is idle.
            super.regHandler();
        }
        else {
            super.unRegHandler();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // An empty list reports the long press as unhandled.
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        // The position is always reduced by one once the list is non-empty, to skip the header
        // row, so the first data row (position 1) maps to index 0.
        if (mDatas.size() >= 1) {
            // 排除header
            position--;
        }
        // The shared selectedCodeInfo is overwritten rather than replaced, so refreshSelectedItem
        // later matches the last long-pressed row.
        selectedCodeInfo.ContractID = mDatas.get(position).ContractID;
        selectedCodeInfo.ContractName = mDatas.get(position).ContractName;
        selectedCodeInfo.MarketID = mDatas.get(position).MarketID;
        selectedCodeInfo.GroupFlag = mDatas.get(position).GroupFlag;
        selectedCodeInfo.GroupOffset = mDatas.get(position).GroupOffset;
        // dismissListener re-registers this page and its handler when the popup menu closes.
        processItemLongClickMenu(selectedCodeInfo, dismissListener);
        return true;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Base and page colors are reapplied, then a new adapter rebinds every row with the new
        // theme.
        initBaseViewColors();
        initViewColors();
        createAdapter();
        if (listView != null) {
            listView.initPullViewColors();
        }
        refreshHeadAndAdapter();
    }

    private boolean checkContractTradable(PbCodeInfo codeInfo) {
        boolean b = false;
        // Linear scan of the configured spot contracts by market ID and case-insensitive contract
        // ID. When none matches, a dialog with a no-op button is shown and false is returned.
        ArrayList<PbCodeInfo> arraySupportedStock = PbSpotConfigBean.getInstance().getSpotHY();
        for (int i = 0; i < arraySupportedStock.size(); i++) {
            PbCodeInfo stock = arraySupportedStock.get(i);
            if (stock.MarketID == codeInfo.MarketID &&
                    stock.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                b = true;
                break;
            }
        }
        if (!b) {
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
        return b;
    }

    /**
     * 判断合约是否支持
     */
    private boolean isContractSupported(PbCodeInfo codeInfo) {
        boolean b = false;
        // Same lookup as checkContractTradable, but without the dialog.
        ArrayList<PbCodeInfo> arraySupportedStock = PbSpotConfigBean.getInstance().getSpotHY();
        for (int i = 0; i < arraySupportedStock.size(); i++) {
            PbCodeInfo stock = arraySupportedStock.get(i);
            if (stock.MarketID == codeInfo.MarketID &&
                    stock.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                b = true;
                break;
            }
        }
        return b;
    }

    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // On dismissal the page id and handler are restored and the page is registered as top.
            // The handler is attached only if a UI listener exists for the page.
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_XH;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (null != uiListener) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }

    public reOnDismissListener dismissListener = new reOnDismissListener();

    /**
     * When true, the title bar and tabs stay hidden and resume and unhide restore the head scroll
     * view.
     */
    private boolean fromMyHQ = false;

    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;
    }

    @Override
    public void onMineHQTitleItemClick(int position) {
        // Only acts while visible and embedded; otherwise the position is not stored.
        if (!isHidden() && fromMyHQ) {
            mCurrentPosition = position;
            procTitleClick(position);
        }
    }

    /**
     * 切换标题页并重新加载数据
     * @param position
     */
    public void procTitleClick(int position) {
        // Reloads a tab like onGroupTabSelected but without rebuilding headers, hiding the sliding
        // menu or resetting the scroll position.
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < sortTextViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(sortTextViews[i]);
        }
        // START 组装数据,主要通过userMarket的数据进行组装
        buildDataForMarket(mCurrentPosition);
        // END 组装数据

        firstVisibleIndex = 0;
        // With several groups the rows are joined in menu order; otherwise mDatas keeps the last
        // menu's items left by buildDataForMarket.
        needScrollToTop = true;
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> item : mChildDataMap.entrySet()) {
                mDatas.addAll(item.getValue());
            }
        }
        requestSubscribe(null);
        refreshList();
    }

    @Override
    public void setMineHQCurrentIndex(int currentIndex) {
        // Stores the index only; nothing reloads until a later title click or unhide.
        mCurrentPosition = currentIndex;
    }

    @Override
    public void refreshSelfContractChange() {
        // self modification notification handler
        refreshSelectedItem();
    }

    @Override
    public void refreshSelfGroupChange() {
    }

    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        // The reload is deferred to the next onHiddenChanged(false).
        pendingTitleClick = true;
    }

    /**
     * 排序获取
     * @param requestType  升降序
     * @param requestField  排序字段
     */
    public void requestGeneralData( int requestType, int requestField) {
        // Sort query: "2" holds the direction, which sortFieldById sends as 0 for ascending and 1
        // for descending. "3" holds the field ID and "4" every current row, not just the visible
        // window.
        PbJSONArray jstrArray = new PbJSONArray();
        PbJSONObject jStrItem = new PbJSONObject();
        jStrItem.put("2", PbSTD.IntToString(requestType), false);
        jStrItem.put("3", PbSTD.IntToString(requestField), false);
        for(int i = 0; i < mDatas.size(); i ++) {
            PbNameTableItem item = mDatas.get(i);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("5", PbSTD.IntToString(item.MarketID), false);
            jsonObject.put("6", item.ContractID, false);
            jstrArray.add(jsonObject.getString());
        }
        jStrItem.put("4", jstrArray.getString(), true);
        // PbViewTools adds further sort settings for this field under the "XH" type before the
        // request is sent.
        PbViewTools.setZDSortBaseType(jStrItem, requestField, "XH");
        String jsonParam = jStrItem.toJSONString();
        // Function 30; the number stored in slot 1 is what onHQDataAllReturn checks, so a newer
        // sort click supersedes a pending one.
        mRequestCode[MODE_ONE] = PbHQController.getInstance().HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_XH,
                PbUIPageDef.PBPAGE_ID_HQ_XH, 30, jsonParam);
    }

    /**
     * 设置排序箭头图标
     * @param id
     * @param textView
     */
    public void setDrawable(int id, TextView textView) {
        // Bounds must be set before setCompoundDrawables, which draws using the drawable's
        // existing bounds.
        Drawable pb_zx_img_zdf = getActivity().getResources().getDrawable(id);
        pb_zx_img_zdf.setBounds(0, 0, pb_zx_img_zdf.getMinimumWidth(), pb_zx_img_zdf.getMinimumHeight());
        textView.setCompoundDrawables(null, null, pb_zx_img_zdf, null);
    }

    //按字段排序
    public void sortFieldById(int buttonId, TextView textView) {
        // Every other column is reset to no sort with the neutral arrow, so only one column
        // carries a sort at a time.
        for (int i = 0; i < sortTextViews.length; i++) {
            if(buttonId != i) {
                sortStates[i] = SORT_STATE_NONE;
                Drawable pb_self_xiala = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
                pb_self_xiala.setBounds(0, 0, pb_self_xiala.getMinimumWidth(), pb_self_xiala.getMinimumHeight());
                sortTextViews[i].setCompoundDrawables(null, null, pb_self_xiala, null);
            }
        }
        // A column in the none state is first set to INIT (4). The shift then gives the cycle:
        // first click 4 to 2 (descending, type 1), second click 2 to 1 (ascending, type 0), third
        // click 1 to 0 (no sort).
        if(sortStates[buttonId] == SORT_STATE_NONE) {
            sortStates[buttonId] = SORT_STATE_INIT;
            setDrawable(R.drawable.pb_self_xiala, textView);
        }
        sortStates[buttonId] >>= 1;
        if(sortStates[buttonId] == SORT_STATE_ASC) {
            //切换为升序
            setDrawable(R.drawable.pb_zx_img_zdf, textView);
            //排序数据重置
            requestGeneralData(0, sortFieldIds[buttonId]);
        } else if(sortStates[buttonId] == SORT_STATE_DESC) {
            //切换为降序
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textView);
            //排序数据重置
            requestGeneralData(1, sortFieldIds[buttonId]);
        } else if (sortStates[buttonId] == SORT_STATE_NONE) {
            // Clearing the sort rebuilds the groups and restores either the current group or all
            // groups joined. If the current group is missing, it returns without redrawing.
            setDrawable(R.drawable.pb_self_xiala, textView);
            // 刷新市场及数据
            buildDataForMarket(mCurrentPosition);
            // END 组装数据
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> items = mChildDataMap.get(mCurrentItem);
                if (items != null) {
                    mDatas.clear();
                    mDatas.addAll(items);
                } else {
                    if (items == null) {
                        return;
                    }
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> item : mChildDataMap.entrySet()) {
                    mDatas.addAll(item.getValue());
                }
            }

            // Redraw first, then subscribe the restored order.
            refreshList();
            requestSubscribe(null);
        }
    }

    /**
     * 分组切换
     * @param curItem 分组
     */
    @Override
    public void slidingMenuItemChange(String curItem) {
        // Any group change resets every sort column to none.
        super.slidingMenuItemChange(curItem);

        for (int i = 0; i < sortTextViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            Drawable pb_self_xiala = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            pb_self_xiala.setBounds(0, 0, pb_self_xiala.getMinimumWidth(), pb_self_xiala.getMinimumHeight());
            sortTextViews[i].setCompoundDrawables(null, null, pb_self_xiala, null);
        }
        // Rows change only when the selection differs; mChosedGroup is updated before the lookup.
        if (mChosedGroup != curItem) {
            mChosedGroup = curItem;
            if (curItem.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> item : mChildDataMap.entrySet()) {
                    mDatas.addAll(item.getValue());
                }
            } else {
                // An unknown group keeps the current rows and returns before the header label,
                // scroll or subscription change.
                ArrayList<PbNameTableItem> items = mChildDataMap.get(curItem);
                if (items == null) {
                    return;
                }
                mDatas.clear();
                mDatas.addAll(items);
            }
            updatePublicHeaderLeftTV(curItem);
            // The window restarts at row 0, the next redraw jumps to the top, and the new group is
            // subscribed.
            firstVisibleIndex = 0;
            needScrollToTop = true;
            refreshList();
            requestSubscribe(null);
        }
    }

}
