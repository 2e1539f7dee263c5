/*
 * Shows a quote list for markets taken from the outside configuration, with one tab per market and
 * each market's menus turned into named groups of name-table items. The group the user picks, or
 * all groups merged, is copied into mDatas, which backs the list adapter. Scrolling keeps a window
 * of visible rows, and only that slice is subscribed for live quotes; push callbacks redraw
 * matching visible rows in place. Tapping a header column cycles through descending, ascending and
 * unsorted, and a sort reply replaces mDatas. The handler also turns quick-order entrust replies
 * into an error dialog, or into a toast plus an auto-cancel entry. addChildView must run before
 * initData, since initData fills the tab layout that addChildView finds.
 */
package com.galrero.fenrira.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.fenrira.hq.myhq.interfaces.OnMineHQTitleClickListener;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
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
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as its own list scroll listener, header scroll observer, long-press handler and My-HQ title
 * listener, so every callback below reads and writes the same fields directly.
 */
public class PbWaiPanFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener,
        PbObserverCHScrollView.ScrollViewListener, OnMineHQTitleClickListener, AdapterView.OnItemLongClickListener,PbAutoRefreshHqWithNetworkInter {

    private static final String TAG = "PbWaiPanFragment";
    /**
     * Parameter handed to requestSubscribe on resume, unhide and pull-to-refresh; while it is
     * null, a subscription is built from the visible slice of mDatas instead.
     */
    public String mJParam;

    private static final int PAGE_SIZE = 15;
    private static final int START_POSITION = 0;

    private static final int UNUSED_FLAG_VALUE = 1;

    /**
     * Group name meaning every group at once; most callers rebuild it by concatenating all
     * mChildDataMap lists in insertion order rather than by looking it up.
     */
    public static final String ALLINDEX = "全部";

    private View rootView;

    public static final int ZLHY_INDEX = 0; //主力合约的index
    public static final int OTHER_INDEX = 1;  //其他指定的index

    private PbTabLayout tabLayout;
    private ArrayList<String> tabNames;

    private ArrayList<PbCUserMarket> markets;

    public static final int DATA_METHOD_ONE_TIME = 0;//一次性取出数据
    public static final int DATA_METHOD_AGAIN = 1; //分批循环取数据

    /**
     * Menu title to its contract items for the current market, rebuilt by loadMarketData; being
     * static, every instance of this fragment clears and fills the same map, and its insertion
     * order fixes the order of the merged list.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;
    /**
     * Fresh copy made for each new title, so later clears of mDatas do not empty a stored group.
     */
    private ArrayList<PbNameTableItem> groupDatas;
    private ArrayList<PbMyTitleSetting> titleSettings;
    private DisplayMetrics displayMetrics;

    private LinearLayout headLayout;
    private PbTListView listView;
    private PbTOfferHQRightListAdapter adapter;
    private PbCHScrollView headScrollView;
    private View headView;

    /**
     * Visible sort columns in configuration order; index i pairs with sortFieldIds[i] and
     * sortStates[i].
     */
    private TextView[] titleViews;
    /**
     * Contract last long-pressed; this one object is reused, filled by onItemLongClick and read by
     * refreshVisibleContract.
     */
    private PbCodeInfo selectedCode;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private String[] itemNames;


    private int[] itemIds;

    private PbSwitchFontView switchFontView;

    /**
     * List shown by the adapter; createAdapter hands this same instance over, so the rest of the
     * code clears and refills it in place and then calls notifyDataSetChanged.
     */
    public ArrayList<PbNameTableItem> mDatas;
    /**
     * Half-open range [visibleStart, visibleEnd) of mDatas indices on screen, kept by onScroll;
     * requestSubscribe only subscribes this range, so the first request covers at most 20 rows.
     */
    private int visibleStart = 0;
    private int visibleEnd = 0 + 20;
    private int totalCount = 0;// 取得的原始数据个数
    public int mExpandedItem;// 展开的item

    /**
     * Index into markets; loadMarketData reads the market to load from this field.
     */
    public int mCurrentPosition = 0; // 当前点击的主界面下标
    public Boolean mExpandedBoolean = false;

    public List<PbCHScrollView> mQHHSVList = null;

    private boolean mInitialized = false;
    /**
     * Set whenever the list contents are swapped; refreshList consumes it and jumps to row 0 once.
     */
    private boolean needScrollToTop = false;

    /**
     * Values 0, 1, 2, 4 let sortFieldById step through states with a right shift: 4 becomes 2
     * (descending), then 1 (ascending), then 0 (none).
     */
    private int SORT_STATE_NONE = 0;
    private int SORT_STATE_ASC = 1;
    private int SORT_STATE_DESC = 2;
    private int SORT_STATE_ACTIVE = 4;
    private int fieldIds[] = {29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};
    /**
     * Reallocated in initTitleViews to the number of configured columns; until then these hold 18
     * slots.
     */
    private int sortFieldIds[] = new int[18];
    private int sortStates[] = new int[18];

    /**
     * Slot 0 holds the latest subscription request number and slot 1 the latest sort query number;
     * onHQDataAllReturn accepts a sort reply only when its number matches slot 1, so replies to
     * older sorts are dropped.
     */
    public int[] mRequestCode;

    /**
     * Installed as mBaseHandler in initData and again when the long-press dialog is dismissed.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that preHandleMessage rejects stop here.
            if (!preHandleMessage(msg)) {
                return;
            }
            int curFunctionNO = msg.what;
            switch (curFunctionNO) {
                // 快捷下单的委托回报
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                {
                    Bundle bundle = msg.getData();
                    if (null == bundle) {
                        return;
                    }
                    int requestNO = bundle.getInt("requestNO");
                    int functionNo = bundle.getInt("functionNO");
                    Long errorcode = bundle.getLong("errorCode");
                    bundle.getInt("size");

                    net.minidev.json.JSONObject jData;
                    jData = (net.minidev.json.JSONObject) bundle.getSerializable("jData");
                    // An empty payload carries nothing to act on.
                    if (null == jData || jData.isEmpty()) {
                        return;
                    }
                    PbLog.e("handleMessage", jData.toJSONString());
                    // Every all-return payload goes to PbOpenZSHelper first, whatever its function
                    // number; only 6021 replies that the quick-trade manager recorded go on.
                    PbOpenZSHelper.getInstance().checkWTDataBack(functionNo,requestNO,jData);
                    if (functionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(requestNO)) {
                        // removeReq takes the request out of the manager, so a second reply with
                        // the same number fails containsReq and is ignored.
                        PbRequestItem pbRequestItem = PbQuickTradeManager.getInstance().removeReq(requestNO);
                        if (pbRequestItem == null) {
                            return;
                        }
                        String reqLoginType = pbRequestItem.mLoginType;
                        // A negative error code shows the text under key "2" in a dialog that
                        // cannot be cancelled by back or an outside touch; its confirm handler is
                        // empty.
                        if (errorcode < 0) {
                            String msgIndex = "2";
                            String prompt = jData.getAsString(msgIndex);
                            PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity).builder();
                            pbAlertDialog.setTitle("委托");
                            pbAlertDialog.setMsg(prompt);
                            pbAlertDialog.setCancelable(false)
                                    .setCanceledOnTouchOutside(false);
                            pbAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            pbAlertDialog.show();
                        } else {
                            // The entrust number is key "65" of the first element of "data"; a
                            // missing or empty array, or a null first element, leaves it as "",
                            // and the toast then shows only the label.
                            JSONArray jsonArray = (JSONArray) jData.get("data");
                            String wtbh = "";
                            if (null != jsonArray && jsonArray.size() > 0) {
                                net.minidev.json.JSONObject jData_jsonobj = (net.minidev.json.JSONObject) jsonArray.get(0);
                                wtbh = null == jData_jsonobj ? "" : jData_jsonobj.getAsString("65");
                            }
                            String tips = String.format("委托编号：%s", wtbh);
                            Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
                            // The entrust is queued with time 0 and the request's login type and
                            // isKJFS flag; this fragment's owner and receiver are handed to the
                            // manager before the entrust is queued.
                            PbEntrustNum entrust = new PbEntrustNum();
                            entrust.wtbh = wtbh;
                            entrust.time = 0;
                            entrust.loginType = reqLoginType;
                            entrust.isKJFS = pbRequestItem.isKJFS;
                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(PbWaiPanFragment.this.mOwner, PbWaiPanFragment.this.mReceiver);
                            PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrust);
                        }
                    }
                    break;
                }
                // These message kinds leave the list untouched.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                // Any other message closes the progress indicator and redraws the list.
                default:
                    closeProgress();
                    refreshListFor(PbWaiPanFragment.this);
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh resubscribes and redraws, then hides the header at once without waiting for
     * a reply.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestSubscribeFor(PbWaiPanFragment.this, mJParam);
            getAdapter(PbWaiPanFragment.this).notifyDataSetChanged();
            getListView(PbWaiPanFragment.this).onRefreshComplete();// 隐藏头布局
        }
    };

    /**
     * Adds one tab per market in list order, so the position given to selectMarketTab is an index
     * into markets; markets must already be loaded.
     */
    private void initTabLayout() {

        tabNames = new ArrayList<>();

        for (int i = 0; i < markets.size(); i++) {
            tabNames.add(markets.get(i).mName);
        }

        tabLayout.addTabLayout(tabNames, R.layout.pb_normal_fragment_group_tab_item, new PbTabLayout.onTabSelectListener() {
            @Override
            public void onTabSelect(TabLayout.Tab tab, int position) {
                selectMarketTab(tab, position);

            }
        });
    }

    /**
     * Gives the font switch view the given width and refreshes the right-hand header whenever the
     * user switches.
     */
    private void initSwitchFontView(int headwidth) {
        switchFontView = (PbSwitchFontView) rootView.findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(headwidth);
        switchFontView.setPbSwitchListener(new PbSwitchFontView.PbSwitchListener() {
            @Override
            public void onSwitchChange() {
                PbWaiPanFragment.this.onSwitchFontChanged();
            }
        });
    }

    /**
     * Set by showMineHQPageByIndex while the fragment is hidden; onHiddenChanged runs
     * procTitleClick once and clears it.
     */
    private boolean pendingTitleClick = false;

    /**
     * Returns true when titleSettings is null, when its size differs from the configured list, or
     * when any pair at the same index fails isEQuqla; for example, two lists of 5 that differ only
     * at index 3 count as changed.
     */
    private boolean isTitleSettingChanged() {

        ArrayList<PbMyTitleSetting> setArrayNew = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        boolean isChanged = true;

        if (titleSettings != null && titleSettings.size() == setArrayNew.size()) {
            isChanged = false;
            for (int i = 0; i < setArrayNew.size(); i++) {
                if (!setArrayNew.get(i).isEQuqla(titleSettings.get(i))) {
                    isChanged = true;
                    break;
                }
            }
        }

        return isChanged;
    }

    /**
     * Switches to another market: the sliding menu is hidden only when the tab actually changes,
     * every sort column goes back to none, groups are reloaded, "all" is chosen and the list is
     * rebuilt from the top. resetToPos runs before loading and again after the rebuild, and
     * onScrollToLeftEdge then sets the arrows for a header scrolled fully left.
     */
    private void selectMarketTab(TabLayout.Tab tab, int position) {
        if (mCurrentPosition != position) {
            lv_sliding_menu.setVisibility(View.GONE);
        }
        resetToPos();
        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < titleViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(titleViews[i]);
        }
        loadMarketData(mCurrentPosition);
        // Only the start of the window is reset; visibleEnd keeps its last value, so the first
        // subscription covers row 0 up to that end.
        visibleStart = 0;
        needScrollToTop = true;

        //判断是否显示左上角下拉界面
        if (mChildDataMap.size() <= 1) {
            // With one group, mDatas already holds that group's items as left by loadMarketData;
            // with several, it holds only the last group's items, so it is replaced by the merge
            // below.
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);//切换市场肯定是全部
            //显示全部内容
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }

        // A new adapter wraps the same mDatas.
        createAdapter();
        requestSubscribe(null);
        refreshList();

        resetToPos();
        onScrollToLeftEdge();

    }

    private void onSwitchFontChanged() {
        refreshRightHead();
    }

    /**
     * Reads the market at mCurrentPosition. For each menu that has a title, it gathers items from
     * the menu's rules by category: a single code, a group code, or the whole market's name table;
     * other categories add nothing. mDatas is cleared at each menu, so on return it holds the last
     * titled menu's items. Callers use that directly for a single group and replace it with the
     * merge otherwise.
     */
    private void loadMarketData(int index) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }

        if (mChildDataMap == null) {
            mChildDataMap = new LinkedHashMap<>();
        } else {
            mChildDataMap.clear();
        }
        PbCUserMarket userMarket = markets.get(mCurrentPosition);
        // For these two market ids, the controller right query must return 1; otherwise a warning
        // toast is shown, but loading still goes on.
        if (userMarket.mIds.equalsIgnoreCase("852") || userMarket.mIds.equalsIgnoreCase("853")) {
            int rightCtp = PbHQController.getInstance().HQGetRight(801700, 801700, 799);
            if (1 != rightCtp) {
                Toast.makeText(mActivity, "账号的登录区域不支持查看此交易所数据。如有问题，请联系期货公司。", Toast.LENGTH_SHORT).show();
            }
        }
        ArrayList<PbCUserMarketMenu> menuArrayList = userMarket.getMarketMenuList();
        for (int j = 0; j < menuArrayList.size(); j++) {
            PbCUserMarketMenu menu = menuArrayList.get(j);
            String title = menu.mTitle;
            if (title == null) {
                continue;
            }
            mDatas.clear();
            ArrayList<PbCUserMarketMenuRule> ruleArrayList = menu.mRules;
            for (PbCUserMarketMenuRule rule :
                    ruleArrayList) {
                // Rules whose market id converts to zero or below are skipped; the short cast
                // wraps large values, so 40000 becomes -25536 and is skipped too.
                short marketId = (short) PbSTD.StringToInt(rule.mMarketID);
                if (marketId <= 0) {
                    continue;
                }

                String category = rule.mCategory;
                if (category.equalsIgnoreCase("MarketAndCode")) {
                    ArrayList<PbNameTableItem> tempNames = PbHQDataManager.getInstance().getNameTableArrayByCode(marketId, rule.mCode);
                    if (null != tempNames) {
                        mDatas.addAll(tempNames);
                    }
                } else if (category.equalsIgnoreCase("MarketAndGroup")) {
                    ArrayList<PbNameTableItem> tempNames = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, rule.mGroupCode);
                    if (null != tempNames) {
                        mDatas.addAll(tempNames);
                    }
                } else if (category.equalsIgnoreCase("Market")) {
                    ArrayList<PbNameTableItem> tempNames = PbHQDataManager.getInstance().getNameTableArray(marketId);
                    if (null != tempNames) {
                        mDatas.addAll(tempNames);
                    }
                }

            }
            // Only the first menu with a given title is stored; a later menu with the same title
            // is dropped, although its items are still what mDatas holds if it is the last menu.
            if (!mChildDataMap.containsKey(title)) {
                groupDatas = new ArrayList<>();
                groupDatas.addAll(mDatas);
                mChildDataMap.put(title, groupDatas);
                // Grows by each stored group's size on every call.
                totalCount += groupDatas.size();
            }
        }


    }

    private void refreshHeader() {
        onSwitchFontChanged();
    }

    /**
     * Jumps to the first row once after the contents change, then redraws.
     */
    private void refreshList() {
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-lays out the header columns for the current settings, then redraws rows so the cells line
     * up with them.
     */
    private void refreshRightHead() {
        resetRightHeadItemsLayout(titleSettings, headLayout);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a subscription for rows [visibleStart, visibleEnd), capped at the list size. Each
     * item becomes an object with the market id under "2" and the contract under "3"; the list
     * goes under "1" and the column field numbers under "5". For example, visibleStart 5,
     * visibleEnd 20 and 12 items give items 5 to 11. A non-null jParam from the caller is sent
     * instead, but an empty mDatas returns before anything is sent.
     */
    private void requestSubscribe(String jParam) {
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> tempNames = new ArrayList<>();
        for (int i = visibleStart; i < mDatas.size() && i < visibleEnd; i++) {
            PbNameTableItem tName = mDatas.get(i);
            tempNames.add(tName);
        }
        com.galrero.commutils.fileutils.PbJSONArray jsonArray = new com.galrero.commutils.fileutils.PbJSONArray();

        for (int i = 0; i < tempNames.size(); i++) {
            PbNameTableItem stock = tempNames.get(i);

            com.galrero.commutils.fileutils.PbJSONObject jsonObj = new com.galrero.commutils.fileutils.PbJSONObject();
            jsonObj.put("2", PbSTD.IntToString(stock.MarketID), false);
            jsonObj.put("3", stock.ContractID, false);
            jsonArray.add(jsonObj.getString());
        }

        com.galrero.commutils.fileutils.PbJSONObject jsonParam = new com.galrero.commutils.fileutils.PbJSONObject();
        jsonParam.put("1", jsonArray.getString(), true);
        jsonParam.put("5", getSubscribeFields(), true);
        if (jParam == null) {
            jParam = jsonParam.toJSONString();
        }
        // The request number is kept in slot 0.
        mRequestCode[0] = PbHQController.getInstance().HQSubscribe(
                PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, 0, jParam);
        PbLog.i(TAG, jParam);
    }

    /**
     * Redraws only the row of selectedCode. When the list has header views, the stored window is
     * used as is; otherwise it is widened to include the list's first and last visible positions.
     * The child index is i + header - first: for example, i = 12, first visible 10 and one header
     * give child 3. A negative index is clamped to 0. getView is given the existing child so that
     * row is rebound in place.
     */
    private void refreshVisibleContract() {
        if (selectedCode == null)
            return;

        int start = visibleStart;
        int end = visibleEnd;

        int currentFirst = listView.getFirstVisiblePosition();
        int currentLast = listView.getLastVisiblePosition();
        int headerViewsCount = listView.getHeaderViewsCount();
        if (headerViewsCount > 0) {
            if (currentFirst != 0) {
                headerViewsCount = 1;
            }
        } else {
            start = Math.min(currentFirst, start);
            end = Math.max(currentLast, end);
            headerViewsCount = 0;
        }

        for (int i = start; i < mDatas.size() && i < end; i++) {
            PbNameTableItem item = mDatas.get(i);

            if (item != null && selectedCode.ContractID.equalsIgnoreCase(item.ContractID)
                    && selectedCode.MarketID == item.MarketID) {
                int pos = i + headerViewsCount - currentFirst;
                if (pos < 0) {
                    pos = 0;
                }
                View view = listView.getChildAt(pos);

                adapter.getView(i, view, listView);
            }
        }
    }

    /**
     * setAdapter resets the list's scroll position, which is why onThemeChanged saves and restores
     * the first visible row around this call.
     */
    private void createAdapter() {
        adapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(),
                this, mDatas, false, 16, PbAppConstants.HQ_PAGE_WAIPAN, mActivity);
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the header columns from the configured title settings. The sort arrays are resized
     * to match, item2 to item18 are hidden, and one column per setting is shown from item2 on,
     * right-aligned with a dropdown icon. The right arrow shows when more than 3 columns exist.
     * Market data is reloaded afterwards, and several groups are merged into mDatas.
     */
    private void initTitleViews() {
        titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();

        int itemCount = titleSettings.size();
        titleViews = new TextView[itemCount];
        sortFieldIds = new int[itemCount];
        sortStates = new int[itemCount];
        leftArrow.setVisibility(View.INVISIBLE);
        if (itemCount > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        // i from 1 to 17 resolves item2 to item18; item1 is the fixed name column, and the layout
        // must hold all of these as TextViews.
        for (int i = 1; i < 18; i++) {
            String name = "item" + (i + 1);
            int id = getResources().getIdentifier(name, "id", mActivity.getPackageName());

            TextView item = (TextView) headLayout.findViewById(id);
            item.setVisibility(View.GONE);
        }
        int itemWidth = getRightHeadItemsWidth(displayMetrics.widthPixels);

        // index is pre-incremented, so the first setting uses item2 and array slot 0; at most 17
        // settings fit the available header views.
        int index = 1;
        for (PbMyTitleSetting setting : titleSettings) {
            String name = "item" + (++index);
            int id = getResources().getIdentifier(name, "id", mActivity.getPackageName());
            TextView item = (TextView) headLayout.findViewById(id);
            String itemName = setting.name;
            // A setting with an empty name leaves its column hidden, though it still gets a sort
            // slot and a click listener.
            if (itemName != null && !itemName.isEmpty()) {
                item.setText(itemName);
                item.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams params = item.getLayoutParams();
            params.width = itemWidth;
            item.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            item.setPadding(0, 0, 20, 0);//有下拉
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            item.setCompoundDrawables(null, null, drawable, null);
            // sortType must be numeric; Integer.valueOf throws NumberFormatException otherwise.
            sortFieldIds[index - 2] = Integer.valueOf(setting.sortType);
            sortStates[index - 2] = SORT_STATE_NONE;
            titleViews[index - 2] = item;


        }

        // Each column gets its own listener, and the listener finds which column was tapped by
        // comparing view ids.
        for (TextView item : titleViews) {
            item.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        loadMarketData(mCurrentPosition);
        // A market of several groups shows every group merged together ("全部"), as a market tab
        // chosen later does.
        if (mChildDataMap.size() > 1) {
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }

    }

    private void updateAdapterTitle() {
        adapter.updateNewTitle();
    }

    /**
     * Colors the list background and the fixed name column, then all 17 other header columns,
     * whether or not they are visible.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");

        for (int i = 1; i < 18; i++) {
            String name = "item" + (i + 1);
            int id = getResources().getIdentifier(name, "id", mActivity.getPackageName());
            TextView item = (TextView) headView.findViewById(id);
            item.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * Static pass-throughs let the handler, the refresh listener and the inner classes reach this
     * instance's private members.
     */
    public static void refreshListFor(PbWaiPanFragment pbWaiPanFragment) {
        pbWaiPanFragment.refreshList();
    }

    public static void requestSubscribeFor(PbWaiPanFragment pbWaiPanFragment, String mJParam) {
        pbWaiPanFragment.requestSubscribe(mJParam);
    }

    public static PbTOfferHQRightListAdapter getAdapter(PbWaiPanFragment pbWaiPanFragment) {
        return pbWaiPanFragment.adapter;
    }

    public static PbTListView getListView(PbWaiPanFragment pbWaiPanFragment) {
        return pbWaiPanFragment.listView;
    }

    public static View getRootView(PbWaiPanFragment pbWaiPanFragment) {
        return pbWaiPanFragment.rootView;
    }


    /**
     * Loads the title settings lazily if needed, collects each setting's id in order and lets
     * PbViewTools turn them into the subscription field list.
     */
    private String getSubscribeFields() {
        if (null == titleSettings) {
            titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        ArrayList<String> fieldids = new ArrayList<>();
        for (PbMyTitleSetting setting : titleSettings) {
            fieldids.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fieldids);
    }

    /**
     * Sizes the fixed name column from the screen width and sets every other header column to 2/9
     * of it; for example, 1080 px gives 240 px. initTitleViews later overrides the width of the
     * visible columns. The registered horizontal scroll views are then replaced by this header,
     * and the pull-to-refresh listener is attached.
     */
    private void initHeadScroll() {
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView_qh);
        headView = rootView.findViewById(R.id.hv_head);

        DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);
        int screenWidth = dm.widthPixels; //获取屏幕的宽
        View headerView = rootView.findViewById(R.id.item1);// 固定的名称的那一列

        android.view.ViewGroup.LayoutParams headViewLayoutParams = headerView.getLayoutParams();
        headViewLayoutParams.width = getHeadWidth(screenWidth);
        headerView.setLayoutParams(headViewLayoutParams);//修改名称栏的宽度
        initSwitchFontView(getSwitchFontViewWidth(screenWidth));

        for (int i = 1; i < 18; i++) {
            String name = "item" + (i + 1);
            int id = getResources().getIdentifier(name, "id", mActivity.getPackageName());
            View item = headView.findViewById(id);
            android.view.ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
            layoutParams.width = screenWidth * 2 / 9;
            item.setLayoutParams(layoutParams);
        }

        clearHScrollView();
        addHScrollView(headScrollView);

        listView.setonRefreshListener(refreshListener);
    }

    /**
     * Inflates the layout and finds its views, registers this fragment for list scrolling and long
     * presses, and builds the header and its colors before attaching the root to mflContent.
     */
    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_qihuo_fragment, null);
        tabLayout = (PbTabLayout) rootView.findViewById(R.id.pb_tabs_layout);
        displayMetrics = PbViewTools.getScreenSize(mActivity);

        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);

        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        listView.removeAllRelatedListView();
        initHeadScroll();
        initViewColors();

        // When embedded in My HQ, the title bar and tabs are hidden from the start.
        if (fromMyHQ) {
            hideViews();
        }
        mflContent.addView(rootView);
    }


    /**
     * Returns the shared static map itself, so callers see, and can change, the live groups.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    public void hideViews() {
        if (null != incl_head_titlebar) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (null != tabLayout) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The two-slot request array and selectedCode must exist before any subscription or long
     * press; markets are read from configuration only once and then kept.
     */
    @Override
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<>();
        selectedCode = new PbCodeInfo();

        if (null == markets) {
            markets = PbOutsideConfigBean.getInstance().getSettingList();
        }
        initTabLayout();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, this runs the same refill, title and subscription steps as
        // onResume, plus any deferred title click and a re-add of the header scroll view for My
        // HQ.
        if (!hidden) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            if (null == mDatas || mDatas.size() <= 0) {
                loadMarketData(mCurrentPosition);
            }
            // If the list is still empty, this falls back to the chosen group's stored list; if
            // that group exists but is empty, it tries the "all" key as a map entry, which exists
            // only when a menu carries that title.
            if (mDatas.size() <= 0) {
                if (null == mChosedGroup) {
                    mChosedGroup = ALLINDEX;
                }
                ArrayList<PbNameTableItem> dd = mChildDataMap.get(mChosedGroup);

                if (dd != null && dd.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    dd = mChildDataMap.get(mChosedGroup);
                }

                if (null != dd && dd.size() > 0) {
                    mDatas.addAll(dd);
                }
            }

            // Columns are rebuilt only when the configuration changed; the new adapter must exist
            // before updateAdapterTitle calls it.
            if (isTitleSettingChanged()) {
                initTitleViews();
                createAdapter();
                updateAdapterTitle();
            }
            requestSubscribe(mJParam);
            refreshList();

            // Runs the page switch requested while hidden, once.
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
            if (fromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
                addHScrollView(headScrollView);//fragment切换后resume后也要添加
                resetToPos();
            }
            refreshHeader();
        }
    }

    /**
     * After the long-press menu closes, this restores the page id and handler, makes this page the
     * top UI listener again and re-registers the handler there, so replies reach this fragment
     * again.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface arg0) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            mBaseHandler = mHandler;
            // 恢复TOP压栈
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener top = PbUIManager.getInstance().getUIListener(mPagerId);
            if (top != null) {
                top.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * The single instance passed to every long-press menu.
     */
    public reOnDismissListener dismissListener = new reOnDismissListener();

    @Override
    public boolean onItemLongClick(AdapterView<?> parent,// 当前视图
                                   View view,// 点击项视图
                                   int position,// 点击项位置
                                   long id) {

        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        if (mDatas.size() >= 1) {
            // The list position is treated as one ahead of the mDatas index: position 1 selects
            // item 0, and position 0 becomes -1 and is refused.
            position = position - 1;
        }
        if (position < 0) {
            return false;
        }
        // Copies the row into the reused selectedCode, which refreshVisibleContract later matches
        // against.
        selectedCode.ContractID = mDatas.get(position).ContractID;
        selectedCode.ContractName = mDatas.get(position).ContractName;
        selectedCode.MarketID = mDatas.get(position).MarketID;
        selectedCode.GroupFlag = mDatas.get(position).GroupFlag;
        selectedCode.GroupOffset = mDatas.get(position).GroupOffset;
        processItemLongClickMenu(selectedCode, dismissListener);
        return true;
    }

    /**
     * Only function number 17 is handled; every non-null row in the window is redrawn, using the
     * same row-to-child mapping as refreshVisibleContract.
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();
        if (nFunctionNo == 17) {
            if (listView != null && mDatas != null) {
                int start = visibleStart;
                int end = visibleEnd;

                int currentFirst = listView.getFirstVisiblePosition();
                int currentLast = listView.getLastVisiblePosition();
                int headerViewsCount = listView.getHeaderViewsCount();
                if (headerViewsCount > 0) {
                    if (currentFirst != 0) {
                        headerViewsCount = 1;
                    }
                } else {
                    start = Math.min(currentFirst, start);
                    end = Math.max(currentLast, end);
                    headerViewsCount = 0;
                }

                for (int i = start; i < mDatas.size() && i < end; i++) {
                    PbNameTableItem item = mDatas.get(i);

                    if (item != null) {
                        int pos = i + headerViewsCount - currentFirst;
                        if (pos < 0) {
                            pos = 0;
                        }
                        View view = listView.getChildAt(pos);

                        adapter.getView(i, view, listView);
                    }
                }
            }
        }
    }

    /**
     * A sort reply must match the request number in slot 1 and function 30. It replaces mDatas in
     * place, creates an adapter if none exists yet and resubscribes for the new order's visible
     * slice. If parsing returns null, the old list stays but is still redrawn and resubscribed.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        if (null == jData || jData.isEmpty()) {
            return;
        }
        PbLog.e("handleMessage", jData.toJSONString());
        if (mRequestCode[1] == nReqNo && nFunctionNo == 30) {
            ArrayList<PbNameTableItem> tempStocks = parseSortStockData(jData);

            if (tempStocks != null) {
                mDatas.clear();
                mDatas.addAll(tempStocks);
            }
            if (adapter == null) {
                createAdapter();
            }
            adapter.notifyDataSetChanged();
            requestSubscribe(null);
        }
    }

    /**
     * Turns list positions into mDatas indices. When the list holds more rows than mDatas, one row
     * is extra, so indices shift down by one: first 0 and count 8 give 0..7, and first 5 and count
     * 10 give 4..14. Otherwise first 5 and count 10 give 5..15. The end is then capped at the
     * size; with 12 items, 15 becomes 12.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mDatas == null) {
            return;
        }
        // 滑动过程中截取当前显示的数据
        if (totalItemCount > mDatas.size()) {
            if (firstVisibleItem <= 0) {
                visibleStart = 0;
                visibleEnd = 0 + visibleItemCount - 1;
            } else {
                visibleStart = firstVisibleItem - 1;
                visibleEnd = visibleStart + visibleItemCount;
            }

        } else {
            visibleStart = firstVisibleItem;
            visibleEnd = firstVisibleItem + visibleItemCount;
        }

        if (visibleEnd > mDatas.size()) {
            visibleEnd = mDatas.size();
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        // The base handler is detached while the header moves horizontally and reattached once it
        // is idle.
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, the handler is reattached and the new window is subscribed; a
        // touch scroll detaches it, and a fling leaves it as it is.
        if (scrollState == SCROLL_STATE_IDLE) {
            super.regHandler();
            requestSubscribe(null);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }


    /**
     * The arrows show on which sides header columns are hidden.
     */
    @Override
    public void onScrollToLeftEdge() {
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
    public void onScrollStoped() {

    }

    /**
     * Recolors the views, then builds a new adapter so rows pick up the new colors; because
     * setAdapter resets the scroll, the first visible position is saved before and restored after.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        initBaseViewColors();
        initViewColors();
        int position = 0;
        if (listView != null) {
            position = listView.getFirstVisiblePosition();
        }

        createAdapter();
        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(position);
        }
        refreshRightHead();
    }

    /**
     * Reads the "Data" array and uses only the first element that holds a "Rank" array, since the
     * loop breaks after it. Each rank entry gives a market from "11" and a contract from "10". The
     * name-table item is looked up, or a bare item with just those two fields is made. Returns
     * null when "Data" is missing or no element has "Rank", and an empty list when "Rank" is
     * empty.
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {
        PbLog.i(TAG, "Start parseSortStockData");

        if (jData == null) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        JSONArray jsonAllData = (JSONArray) jData.get("Data");
        if (jsonAllData == null) {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        int itemCount = jsonAllData.size();

        ArrayList<PbNameTableItem> tempList = null;

        for (int i = 0; i < itemCount; i++) {
            JSONObject jsonParam = (JSONObject) jsonAllData.get(i);
            JSONArray jsonRankItems = (JSONArray) jsonParam.get("Rank");
            if (jsonRankItems == null) {
                continue;
            }

            int rankItemCount = jsonRankItems.size();

            tempList = new ArrayList<PbNameTableItem>(
                    rankItemCount);
            for (int j = 0; j < rankItemCount; j++) {
                JSONObject jsonStock = (JSONObject) jsonRankItems.get(j);
                short marketId = (short) PbSTD.StringToInt(jsonStock
                        .getAsString("11"));
                String contractId = jsonStock.getAsString("10");

                PbNameTableItem stock = PbHQDataManager.getInstance().getNameTableItem(marketId,
                        contractId);
                if (stock == null) {
                    stock = new PbNameTableItem();
                    stock.MarketID = marketId;
                    stock.ContractID = contractId;
                }
                tempList.add(stock);
            }
            break;
        }

        PbLog.i(TAG, "end parseSortStockData");
        return tempList;
    }

    /**
     * Redraws just the long-pressed contract's row.
     */
    @Override
    public void refreshSelfContractChange() {
        refreshVisibleContract();
    }

    @Override
    public void refreshSelfGroupChange() {

    }

    /**
     * Resubscribes the visible slice with freshly built parameters, not mJParam.
     */
    @Override
    public void requestHqPush() {
        requestSubscribe(null);
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    /**
     * For each window row, codeInfos is scanned from the end for an entry with the same market and
     * contract, ignoring case. The first match redraws the row and is removed, so each entry
     * updates one row and the caller's list is emptied as rows match. Scanning backward keeps the
     * indices still to be visited valid after a removal.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();
        if (listView != null && mDatas != null && codeInfos != null) {
            int start = visibleStart;
            int end = visibleEnd;

            int currentFirst = listView.getFirstVisiblePosition();
            int currentLast = listView.getLastVisiblePosition();
            int headerViewsCount = listView.getHeaderViewsCount();
            if (headerViewsCount > 0) {
                if (currentFirst != 0) {
                    headerViewsCount = 1;
                }
            } else {
                start = Math.min(currentFirst, start);
                end = Math.max(currentLast, end);
                headerViewsCount = 0;
            }

            for (int i = start; i < mDatas.size() && i < end; i++) {
                PbNameTableItem item = mDatas.get(i);

                if (item != null) {
                    for (int j = codeInfos.size() - 1; j >= 0; j--) {
                        PbCodeInfo codeInfo = codeInfos.get(j);
                        if (codeInfo != null
                                && codeInfo.MarketID == item.MarketID
                                && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                            int pos = i + headerViewsCount - currentFirst;
                            if (pos < 0) {
                                pos = 0;
                            }
                            View view = listView.getChildAt(pos);

                            adapter.getView(i, view, listView);
                            codeInfos.remove(j);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only while visible and embedded in My HQ.
     */
    @Override
    public void onMineHQTitleItemClick(int index) {
        if (!(isHidden())) {
            if (fromMyHQ) {
                mCurrentPosition = index;
                procTitleClick(index);
                setMineHQMenuName(mCurrentItem);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Same refill, title check and subscription as onHiddenChanged, without the deferred title
        // click or the re-add of the header scroll view.
        if (!(isHidden())) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_WAIPAN;
            if (null == mDatas || mDatas.size() <= 0) {
                loadMarketData(mCurrentPosition);
            }
            if (mDatas.size() <= 0) {
                if (null == mChosedGroup) {
                    mChosedGroup = ALLINDEX;
                }
                ArrayList<PbNameTableItem> dd = mChildDataMap.get(mChosedGroup);

                if (dd != null && dd.size() <= 0) {
                    mChosedGroup = ALLINDEX;
                    dd = mChildDataMap.get(mChosedGroup);
                }

                if (null != dd && dd.size() > 0) {
                    mDatas.addAll(dd);
                }
            }

            if (isTitleSettingChanged()) {
                initTitleViews();
                createAdapter();
                updateAdapterTitle();
            }
            requestSubscribe(mJParam);
            refreshList();

            if (fromMyHQ) {
                hideViews();
                setMineHQMenuName(mCurrentItem);
            }
            refreshHeader();
        }
    }

    /**
     * Must be called before addChildView for the views to be hidden at build time; onResume and
     * onHiddenChanged hide them again later.
     */
    public void setFromMyHQ(boolean isFromMyHQ, final PbWoDeHangQingFragment fragment) {
        fromMyHQ = isFromMyHQ;
        myHQFragment = fragment;
    }

    @Override
    public void setMineHQCurrentIndex(int pos) {
        mCurrentPosition = pos;
    }

    @Override
    public void setMineHQMenuName(String name) {
        if (null != myHQFragment && fromMyHQ) {
            myHQFragment.setMineHQMenuName(name);
        }
    }

    /**
     * Defers the switch: procTitleClick runs on the next onHiddenChanged that makes the fragment
     * visible.
     */
    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        pendingTitleClick = true;

    }

    /**
     * True when embedded in the My HQ page; controls hiding, title clicks, menu names and
     * resetToPos.
     */
    private boolean fromMyHQ = false;
    private PbWoDeHangQingFragment myHQFragment = null;


    /**
     * Every column's sort state is reset first, even when the same group is picked again.
     */
    @Override
    public void slidingMenuItemChange(String sItem) {
        super.slidingMenuItemChange(sItem);

        for (int i = 0; i < titleViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(titleViews[i]);
        }

        // This compares references, so only the very same String object counts as unchanged.
        if (mChosedGroup != sItem) {
            mChosedGroup = sItem;
            mCurrentItem = mChosedGroup;


            if (mChosedGroup.equals(ALLINDEX)) {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> dd = mChildDataMap.get(mChosedGroup);
                // For an unknown group name, the method returns with the chosen group already
                // updated but the list and header left as they were.
                if (dd == null) {
                    return;
                }

                mDatas.clear();
                mDatas.addAll(dd);
            }

            updatePublicHeaderLeftTV(mChosedGroup);

            // A new group starts at the top, and its first rows are subscribed.
            visibleStart = 0;
            needScrollToTop = true;
            refreshList();
            requestSubscribe(null);
        }
    }

    /**
     * Cycles one column's sort order; all other columns go back to none, so at most one column is
     * sorted. For example, a first tap turns 0 into 4, which shifts to 2 (descending) and requests
     * direction 1. A second tap gives 1 (ascending) with direction 0. A third tap gives 0 and
     * restores the unsorted order.
     */
    public void sortFieldById(int pos, TextView view) {

        //把其他项的排序状态恢复成无并且显示默认图标
        for (int i = 0; i < titleViews.length; i++) {
            if (pos != i) {
                sortStates[i] = SORT_STATE_NONE;
                setDownClickDrawable(titleViews[i]);
            }
        }

        //with up/down icon when touch a item
        if (sortStates[pos] == SORT_STATE_NONE) {
            sortStates[pos] = SORT_STATE_ACTIVE;
            setDrawable(R.drawable.pb_list_down_clickable_icon, view);
        }
        //点击后直接进入下一个状态
        sortStates[pos] = sortStates[pos] >> 1;
        if (sortStates[pos] == SORT_STATE_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, view);
            requestGeneralData(0, sortFieldIds[pos]);
        } else if (sortStates[pos] == SORT_STATE_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, view);
            requestGeneralData(1, sortFieldIds[pos]);
        } else if (sortStates[pos] == SORT_STATE_NONE) {
            setDrawable(R.drawable.pb_list_down_clickable_icon, view);
            // The unsorted order is rebuilt from the name tables and then narrowed to the current
            // group, or merged when the current group is "all".
            loadMarketData(mCurrentPosition);
            if (mCurrentItem != ALLINDEX) {
                ArrayList<PbNameTableItem> dd = mChildDataMap.get(mCurrentItem);
                if (dd != null) {
                    mDatas.clear();
                    mDatas.addAll(dd);
                } else {
                    // If the group is missing, the method returns without a redraw, so mDatas
                    // holds the last group's items from loadMarketData.
                    if (dd == null) {
                        return;
                    }
                }
            } else {
                mDatas.clear();
                for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                    mDatas.addAll(entry.getValue());
                }
            }

            refreshList();
            requestSubscribe(null);
        }
    }

    /**
     * setCompoundDrawables draws with the bounds already set, so the icon is sized to its minimum
     * width and height first and placed on the right.
     */
    public void setDrawable(int resid, TextView view) {
        Drawable drawabledown = getActivity().getResources().getDrawable(resid);
        drawabledown.setBounds(0, 0, drawabledown.getMinimumWidth(), drawabledown.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawabledown, null);
    }

    /**
     * Same market switch as selectMarketTab, without rebuilding the adapter or hiding the sliding
     * menu; resetToPos runs only inside My HQ.
     */
    public void procTitleClick(int pos) {
        if (fromMyHQ) {
            resetToPos();
        }
        mCurrentPosition = pos;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;
        for (int i = 0; i < titleViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(titleViews[i]);
        }
        loadMarketData(mCurrentPosition);
        visibleStart = 0;
        needScrollToTop = true;
        //判断是否显示左上角下拉界面
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);//切换市场肯定是全部
            //显示全部内容
            mDatas.clear();
            for (Map.Entry<String, ArrayList<PbNameTableItem>> entry : mChildDataMap.entrySet()) {
                mDatas.addAll(entry.getValue());
            }
        }

        requestSubscribe(null);
        refreshList();
    }

    /**
     * Sends the whole of mDatas, not just the visible slice, for sorting: the direction goes under
     * "2" (0 ascending, 1 descending), the field under "3", and each row as "5" market and "6"
     * contract under "4". PbViewTools then adds the sort base type for the field. With 40 rows, 40
     * entries are sent, and the reply replaces the whole list.
     */
    public void requestGeneralData(int direction, int sortFieldId) {
        com.galrero.commutils.fileutils.PbJSONArray jsonArray = new com.galrero.commutils.fileutils.PbJSONArray();

        com.galrero.commutils.fileutils.PbJSONObject jsonParam = new com.galrero.commutils.fileutils.PbJSONObject();
        jsonParam.put("2", PbSTD.IntToString(direction), false);
        jsonParam.put("3", PbSTD.IntToString(sortFieldId), false);
        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem table = mDatas.get(i);
            com.galrero.commutils.fileutils.PbJSONObject jsonObj = new com.galrero.commutils.fileutils.PbJSONObject();
            jsonObj.put("5", PbSTD.IntToString(table.MarketID), false);
            jsonObj.put("6", table.ContractID, false);
            jsonArray.add(jsonObj.getString());
        }
        jsonParam.put("4", jsonArray.getString(), true);

        PbViewTools.setZDSortBaseType(jsonParam, sortFieldId, "WP");
        String jData = jsonParam.toJSONString();
        // The function number 30 used here is the one onHQDataAllReturn checks, together with slot
        // 1.
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(
                PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, 30, jData);
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfo, int reqID) {

    }

    /**
     * Each tap resolves item2 to item18 from the root view and stops at the one whose id matches
     * the tapped view; item2 maps to column 0, matching the order initTitleViews used.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView headViews[] = new TextView[18];

        @Override
        public void onClick(View v) {
            for (int i = 1; i < 18; i++) {
                String name = "item" + (i + 1);
                int id = mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName());
                headViews[i - 1] = (TextView) getRootView(PbWaiPanFragment.this).findViewById(id);
                if (v.getId() == headViews[i - 1].getId()) {
                    sortFieldById(i - 1, headViews[i - 1]);
                    break;
                }
            }

        }

    }

}
