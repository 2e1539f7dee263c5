/*
 * Shows a quote list for the market tabs read from PbGoldConfigBean, keeps the visible rows
 * subscribed to live quotes, lets the user sort by a header column, and reports replies to quick
 * trade orders. loadMarketData turns each market's menus into named groups in the static
 * mChildDataMap, and the rows shown are copied into mDatas, either one group or all groups joined
 * in map order. subscribeHQ subscribes only the window between firstVisiblePos and lastVisiblePos,
 * which onScroll keeps current, and the push callbacks redraw only rows in that window. A header
 * click steps a sort cycle; its query reply, matched through mRequestCode[1], replaces mDatas
 * before the window is subscribed again.
 */
package com.galrero.fenrira.hq;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Listens to vertical list scrolling to track the visible window, to horizontal header scrolling
 * for the arrows and handler registration, to long clicks for the item menu, and to title clicks
 * from the mine-quotes host.
 */
public class PbGuiJinShuFragment extends PbHQBaseFragment implements AbsListView.OnScrollListener, PbObserverCHScrollView.ScrollViewListener, AdapterView.OnItemLongClickListener, OnMineHQTitleClickListener, PbAutoRefreshHqWithNetworkInter {
    private static final String TAG = "PbGuiJinShuFragment";

    /**
     * Data indexes of the tracked window, corrected for the list's header row by onScroll;
     * subscribeHQ and the push redraws read them, and lastVisiblePos is used as an exclusive end.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 20;
    /**
     * loadMarketData adds each new group's size here and never resets it.
     */
    private int totalItemCount = 0;
    /**
     * Smallest window subscribeHQ sends: it raises lastVisiblePos to at least firstVisiblePos plus
     * this.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Index 0 holds the request number of the latest quote subscription, index 1 that of the
     * latest sort query. onHQDataAllReturn accepts a sort reply only when its request number
     * equals index 1. initData creates the array with length 2.
     */
    public int[] mRequestCode;
    public int mCurrentPosition = 0;
    public List<PbCHScrollView> mQHHSVList = null;
    /**
     * Rows the list shows, refilled in place with clear and addAll by every grouping, sorting and
     * reload path; it is indexed by data position, which is the list position minus the header
     * row.
     */
    public ArrayList<PbNameTableItem> mDatas;

    /**
     * Maps each group title to its rows for the current market tab, in menu order. Because it is
     * static, every instance of this fragment shares one map, and each reload clears it for all of
     * them.
     */
    public static LinkedHashMap<String, ArrayList<PbNameTableItem>> mChildDataMap;

    /**
     * Set when the tab or group changes; refreshRightList then scrolls to the top once and clears
     * it.
     */
    private boolean needScrollToTop = false;
    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;

    /**
     * Per-column sort states. A click on an unsorted column first sets INITIAL and then shifts
     * right by one, so the cycle runs 4 to 2 (descending), 2 to 1 (ascending), and 1 to 0
     * (unsorted again).
     */
    private int SORT_STATE_NONE = 0;
    private int SORT_ASC = 1;
    private int SORT_DESC = 2;
    private int SORT_STATE_INITIAL = 4;

    private int[] headFieldIds = new int[]{29, 61, 62, 47, 40, 42, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24};
    /**
     * Sort type and sort state for each header column. initHeadTitles resizes both to the number
     * of title settings so that they line up with headTextViews.
     */
    private int[] sortFieldIds = new int[17];
    private int[] sortStates = new int[17];

    /**
     * Passed along with the long-click menu so the page re-registers its handler when the dialog
     * closes.
     */
    public reOnDismissListener dismissListener = new reOnDismissListener();

    private boolean dataReady = false;
    /**
     * Passed to subscribeHQ on resume, when the page is shown again and on pull refresh. When it
     * is null, subscribeHQ builds a fresh request from the current window.
     */
    public String subscribeParam;
    /**
     * Key and label for the joined view of all groups, and the fallback group name in onResume.
     */
    public static final String ALLINDEX = "全部";

    private View contentView;
    private PbTListView listView;
    private ArrayList<PbCUserMarket> marketList;
    private ArrayList<String> tabNames;
    private TextView[] headTextViews;
    /**
     * Code of the long-pressed row. addChildView creates it empty, onItemLongClick fills it, and
     * refreshSelectedItem redraws only the row that matches it.
     */
    private PbCodeInfo selectedCode;
    private PbTOfferHQRightListAdapter rightAdapter;
    private LinearLayout headLayout;
    private ArrayList<PbNameTableItem> currentGroupItems;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private PbTabLayout tabLayout;
    private DisplayMetrics screenMetrics;
    private PbSwitchFontView switchFontView;
    private PbCHScrollView headScrollView;
    private View headView;
    /**
     * Header column settings last applied. isTitleSettingChanged compares the config against this
     * list to decide whether to rebuild.
     */
    private ArrayList<PbMyTitleSetting> titleSettings;

    /**
     * Handles UI messages for this page once preHandleMessage lets them through. Quick trade
     * replies are acted on, the data and status kinds listed below do nothing, and any other
     * message closes the progress indicator and redraws the list.
     */
    public PbHandler mHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    Bundle data = msg.getData();
                    if (data == null)
                        return;
                    int requestNO = data.getInt("requestNO");
                    int functionNO = data.getInt("functionNO");
                    // A negative error code marks a failed order, and the server text in field "2"
                    // is shown in a modal dialog.
                    Long errorCode = data.getLong("errorCode");
                    JSONObject jData = (JSONObject) data.getSerializable("jData");
                    if ((null == jData) || (jData.isEmpty()))
                        return;

                    PbLog.e("handleMessage", jData.toJSONString());

                    // Every full reply is offered to PbOpenZSHelper first, whatever its function
                    // number.
                    PbOpenZSHelper.getInstance().checkWTDataBack(functionNO, requestNO, jData);

                    // Only function 6021 replies whose request number PbQuickTradeManager still
                    // holds count as this page's quick orders. removeReq takes the request out, so
                    // a second reply with the same number fails containsReq and is skipped.
                    if (functionNO == 6021 && PbQuickTradeManager.getInstance().containsReq(Integer.valueOf(requestNO))) {
                        PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(Integer.valueOf(requestNO));
                        if (requestItem == null)
                            return;

                        String loginType = requestItem.mLoginType;
                        if (errorCode < 0) {
                            String msgText = jData.getAsString("2");
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("委托").setMsg(msgText).setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", v -> {
                                    }).show();
                        } else {
                            // The order number comes from field "65" of the first row of "data".
                            // It stays empty when that array is missing or empty.
                            String Wtbh = "";
                            JSONArray jArray = (JSONArray) jData.get("data");
                            if (null != jArray && jArray.size() > 0) {
                                JSONObject jsonObject = (JSONObject) jArray.get(0);
                                if (null != jsonObject)
                                    Wtbh = jsonObject.getAsString("65");
                            }

                            Toast toast = Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // The order goes to PbAutoCancelTransactionManager with this page as
                            // owner and receiver, together with the login type and isKJFS flag of
                            // the original request; time starts at 0.
                            PbEntrustNum mEntrustNum = new PbEntrustNum();
                            mEntrustNum.wtbh = Wtbh;
                            mEntrustNum.time = 0;
                            mEntrustNum.loginType = loginType;
                            mEntrustNum.isKJFS = requestItem.isKJFS;

                            PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                            PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(mEntrustNum);
                        }
                    }
                }
                break;
                // These message kinds do nothing here, so they neither close the progress
                // indicator nor redraw the list.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN:
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS:
                    break;
                default:
                    closeProgress();
                    refreshFragmentList(PbGuiJinShuFragment.this);
                    break;
            }
        }
    };

    /**
     * Builds one tab per configured market, labelled with its mName; selecting a tab calls
     * onMarketTabSelected with its index. With no market list, no tabs are added. It uses
     * tabLayout, so addChildView must run first.
     */
    private void initTabLayout() {
        tabNames = new ArrayList<String>();
        if (marketList == null) {
            return;
        }
        for (int i = 0; i < marketList.size(); i++) {
            tabNames.add(marketList.get(i).mName);
        }
        tabLayout.addTabLayout(tabNames, R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> onMarketTabSelected(tab, position));
    }

    /**
     * Sets the font switch view to the given width; switching font re-lays the header and redraws
     * the rows.
     */
    private void initSwitchFontView(int width) {
        switchFontView = (PbSwitchFontView) contentView.findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(width);
        switchFontView.setPbSwitchListener(() -> onFontSwitched());
    }

    /**
     * Looks for the code in the configured tradable list, matching market id and contract id with
     * case ignored. When the code is absent it shows a notice, and it returns whether the code was
     * found.
     */
    private boolean checkCanTrade(PbCodeInfo codeInfo) {
        ArrayList<PbCodeInfo> canTradeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        boolean isCanTrade = false;

        for (int i = 0; i < canTradeList.size(); i++) {
            PbCodeInfo info = canTradeList.get(i);
            if (info.MarketID == codeInfo.MarketID && info.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                isCanTrade = true;
                break;
            }
        }

        if (!isCanTrade) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", v -> {
                    }).show();
        }

        return isCanTrade;
    }

    /**
     * Returns true when no settings are stored yet, when the column count differs, or when any
     * column at the same position differs by isEQuqla. Order matters, so the same columns in a new
     * order count as a change.
     */
    private boolean isTitleSettingChanged() {
        ArrayList<PbMyTitleSetting> titleSettingArray_DZ = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
        if (titleSettings == null || titleSettings.size() != titleSettingArray_DZ.size()) {
            return true;
        }

        for (int i = 0; i < titleSettingArray_DZ.size(); i++) {
            if (!titleSettingArray_DZ.get(i).isEQuqla(titleSettings.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Switches to another market tab. It hides the sliding menu only if the index really changed,
     * resets the horizontal position, clears every sort mark, reloads the groups, and subscribes
     * and redraws from the top.
     */
    private void onMarketTabSelected(TabLayout.Tab tab, int position) {
        if (mCurrentPosition != position)
            lv_sliding_menu.setVisibility(View.GONE);
        resetToPos();
        if (null != leftArrow)
            leftArrow.setVisibility(View.INVISIBLE);

        mCurrentPosition = position;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        // Drops all sort states so the new tab starts unsorted. The bounds are set because
        // setCompoundDrawables draws with the bounds already on the drawable.
        for (int i = 0; i < headTextViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headTextViews[i].setCompoundDrawables(null, null, drawable, null);
        }

        loadMarketData(mCurrentPosition);
        // Starting from 0 makes subscribeHQ begin at the top of the new list; lastVisiblePos keeps
        // its old value and is raised there to at least PAGE_SIZE.
        firstVisiblePos = 0;
        needScrollToTop = true;
        // With zero or one group, the group label is hidden and mDatas keeps what loadMarketData
        // left. With more, the label reads ALLINDEX and all groups are joined in map order.
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itr = mChildDataMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, ArrayList<PbNameTableItem>> entry = itr.next();
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeHQ(null);
        refreshRightList();
    }

    private void onFontSwitched() {
        refreshRightHeadLayout();
    }

    /**
     * Rebuilds mChildDataMap and mDatas for the market at mCurrentPosition, one group per menu
     * with a non-null title. Each rule adds rows by code, by group or by whole market, with the
     * category matched case-insensitively; other categories add nothing. mDatas is the scratch
     * list for each menu, so on return it holds only what the last menu added, or nothing if that
     * menu has no title. Callers join the groups themselves when there are several.
     */
    private void loadMarketData(int settingIndex) {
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

        // With no market list, both collections stay empty.
        if (marketList == null)
            return;

        final ArrayList<PbCUserMarketMenu> pbCUserMarketMenus = marketList.get(mCurrentPosition).getMarketMenuList();
        for (int i = 0; i < pbCUserMarketMenus.size(); i++) {
            PbCUserMarketMenu marketMenu = pbCUserMarketMenus.get(i);
            String groupTitle = marketMenu.mTitle;
            // Cleared for every menu so that each group gets only its own rules' rows.
            mDatas.clear();
            if (groupTitle != null) {
                for (PbCUserMarketMenuRule rule : marketMenu.mRules) {
                    // The market id string is parsed and narrowed to short; a result of 0 or less
                    // skips the rule.
                    short intMarketId = (short) PbSTD.StringToInt(rule.mMarketID);
                    if (intMarketId > 0) {
                        String ruleCategory = rule.mCategory;
                        if (ruleCategory.equalsIgnoreCase("MarketAndCode")) {
                            List<PbNameTableItem> nameTableArrayByCode = PbHQDataManager.getInstance().getNameTableArrayByCode(intMarketId, rule.mCode);
                            if (nameTableArrayByCode != null)
                                mDatas.addAll(nameTableArrayByCode);
                        } else if (ruleCategory.equalsIgnoreCase("MarketAndGroup")) {
                            List<PbNameTableItem> nameTableArrayForGroup = PbHQDataManager.getInstance().getNameTableArrayByGroup(intMarketId, rule.mGroupCode);
                            if (nameTableArrayForGroup != null)
                                mDatas.addAll(nameTableArrayForGroup);
                        } else if (ruleCategory.equalsIgnoreCase("Market")) {
                            List<PbNameTableItem> nameTableArray = PbHQDataManager.getInstance().getNameTableArray(intMarketId);
                            if (nameTableArray != null)
                                mDatas.addAll(nameTableArray);
                        }
                    }
                }

                // When two menus share a title, the first one keeps the key and later ones are
                // dropped. The group stores a copy of mDatas, so later clears of mDatas leave it
                // intact.
                if (!PbGuiJinShuFragment.mChildDataMap.containsKey(groupTitle)) {
                    currentGroupItems = new ArrayList<PbNameTableItem>();
                    currentGroupItems.addAll(mDatas);
                    PbGuiJinShuFragment.mChildDataMap.put(groupTitle, currentGroupItems);
                    totalItemCount += currentGroupItems.size();
                }
            }
        }
    }

    /**
     * Scrolls to the top once if a tab or group change asked for it, then tells the adapter the
     * rows changed.
     */
    private void refreshRightList() {
        if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Re-lays the header columns from titleSettings and redraws the rows. It runs after font
     * switches and theme changes, and whenever the page is resumed or shown.
     */
    private void refreshRightHeadLayout() {
        resetRightHeadItemsLayout(titleSettings, headLayout);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Subscribes live quotes for the rows from firstVisiblePos, widening the window to at least
     * PAGE_SIZE. With firstVisiblePos 30 and lastVisiblePos 35, lastVisiblePos becomes 45 and rows
     * 30 to 44 are sent, or fewer if mDatas ends sooner. Each code goes as market "2" and contract
     * "3" inside array "1", with the wanted fields under "5". An empty list sends nothing.
     */
    private void subscribeHQ(String subscribeParam) {
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }

        ArrayList<PbNameTableItem> itemList = new ArrayList<PbNameTableItem>();
        int startIndex = firstVisiblePos;
        // Writing the field keeps the widened end, so the push redraws cover the same rows.
        if (lastVisiblePos < startIndex + PAGE_SIZE)
            lastVisiblePos = startIndex + PAGE_SIZE;
        while (startIndex < mDatas.size() && startIndex < lastVisiblePos) {
            PbNameTableItem item = mDatas.get(startIndex);
            itemList.add(item);
            startIndex++;
        }

        PbJSONArray jsonArray = new PbJSONArray();
        for (int i = 0; i < itemList.size(); i++) {
            PbNameTableItem tableitem = itemList.get(i);
            PbJSONObject jsonObject1 = new PbJSONObject();
            jsonObject1.put("2", PbSTD.IntToString(tableitem.MarketID), false);
            jsonObject1.put("3", tableitem.ContractID, false);
            jsonArray.add(jsonObject1.getString());
        }

        PbJSONObject jsonObject2 = new PbJSONObject();
        jsonObject2.put("1", jsonArray.getString(), true);
        jsonObject2.put("5", buildSubscribeFields(), true);
        // A non-null argument is sent as given and the window just built is not used. Assigning
        // here changes only the parameter, not the field of the same name.
        if (null == subscribeParam) {
            subscribeParam = jsonObject2.toJSONString();
        }

        // The returned request number replaces index 0.
        this.mRequestCode[0] = PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbUIPageDef.PBPAGE_ID_HQ_GJS, 0, subscribeParam);
        PbLog.i(TAG, subscribeParam);
    }

    /**
     * Redraws the row of selectedCode if it lies in the tracked range, using the same index
     * arithmetic as the push handlers.
     */
    private void refreshSelectedItem() {
        if (selectedCode == null)
            return;

        int firstPos = firstVisiblePos;
        int lastPos = lastVisiblePos;

        int visibleFirstPos = 0;
        int visibleAppendix = 0;

        visibleFirstPos = listView.getFirstVisiblePosition();
        int visibleLastPos = listView.getLastVisiblePosition();

        visibleAppendix = listView.getHeaderViewsCount();
        // With a header row, the child offset is the header count while the list is at its very
        // top and 1 otherwise. Without one, the range widens to cover both the tracked window and
        // the positions the list reports as visible.
        if (visibleAppendix > 0) {
            if (visibleFirstPos != 0)
                visibleAppendix = 1;
        } else {
            firstPos = Math.min(visibleFirstPos, firstVisiblePos);
            lastPos = Math.max(visibleLastPos, lastVisiblePos);
            visibleAppendix = 0;
        }

        while (firstPos < mDatas.size() && firstPos < lastPos) {
            PbNameTableItem item = mDatas.get(firstPos);
            if (null != item) {
                if (selectedCode.ContractID.equalsIgnoreCase(item.ContractID) && selectedCode.MarketID == item.MarketID) {
                    // Child index is the data position plus the offset minus the first visible
                    // list position. For example, position 7 with first visible 5 and offset 1
                    // gives child 3. Negative values are clamped to 0.
                    int index = firstPos + visibleAppendix - visibleFirstPos;
                    if (index < 0) {
                        index = 0;
                    }
                    View view = listView.getChildAt(index);
                    // The on-screen row is passed as the convert view, so the adapter redraws that
                    // row instead of the whole list.
                    rightAdapter.getView(firstPos, view, listView);
                }
            }
            firstPos++;
        }
    }

    /**
     * Creates a new adapter over mDatas and attaches it to the list. This happens on theme change,
     * on header rebuild, and on a sort reply when no adapter exists yet.
     */
    private void createRightAdapter() {
        rightAdapter = new PbTOfferHQRightListAdapter(mActivity.getApplicationContext(), this,
                mDatas, false, 16, PbAppConstants.HQ_PAGE_GUIJINSHU, mActivity);
        listView.setAdapter(rightAdapter);
    }

    /**
     * Rebuilds the header from the configured title settings. Cells item2 to item17 are all hidden
     * first, then filled in order, so setting k uses cell item(k+2) and index k of headTextViews,
     * sortFieldIds and sortStates. Each cell gets the shared width, right alignment, the unsorted
     * arrow and a sort click handler, and then the market's rows are reloaded.
     */
    private void initHeadTitles() {
        titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();

        int count = titleSettings.size();
        headTextViews = new TextView[count];
        sortFieldIds = new int[count];
        sortStates = new int[count];
        leftArrow.setVisibility(View.INVISIBLE);
        // The right arrow shows only when there are more than three columns; the left arrow starts
        // hidden.
        if (count > 3) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        for (int i = 1; i < 17; i++) {
            String headId = "item" + (i + 1);
            TextView headItem = (TextView) headLayout.findViewById(getResources().getIdentifier(headId, "id", mActivity.getPackageName()));
            headItem.setVisibility(View.GONE);
        }

        int itemWidth = getRightHeadItemsWidth(screenMetrics.widthPixels);
        int idIndex = 1;

        for (PbMyTitleSetting info : titleSettings) {
            String headId = "item" + (++idIndex);
            TextView headItem = (TextView) headLayout.findViewById(getResources().getIdentifier(headId, "id", mActivity.getPackageName()));

            String titleName = info.name;
            // A setting with an empty or null name leaves its cell hidden, although the cell still
            // gets a slot, a width and a sort type.
            if (titleName != null && !titleName.isEmpty()) {
                headItem.setText(titleName);
                headItem.setVisibility(View.VISIBLE);
            }

            headItem.getLayoutParams().width = itemWidth;
            headItem.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            headItem.setPadding(0, 0, 20, 0);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headItem.setCompoundDrawables(null, null, drawable, null);

            sortFieldIds[idIndex - 2] = Integer.valueOf(info.sortType);
            sortStates[idIndex - 2] = SORT_STATE_NONE;
            headTextViews[idIndex - 2] = headItem;
        }

        for (TextView view : headTextViews) {
            view.setOnClickListener(new OnNeedSortFieldClickListener());
        }

        loadMarketData(mCurrentPosition);
        // With more than one group, all groups are joined, as on tab selection.
        if (mChildDataMap.size() > 1) {
            mDatas.clear();
            Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itr = mChildDataMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, ArrayList<PbNameTableItem>> entry = itr.next();
                mDatas.addAll(entry.getValue());
            }
        }
    }

    private void refreshAdapterTitle() {
        rightAdapter.updateNewTitle();
    }

    /**
     * Sets this page's id and handler, allocates the two request slots and an empty row list, and
     * takes the market list from config only when none was set, before building the tabs.
     */
    @Override
    public void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
        mBaseHandler = mHandler;
        mRequestCode = new int[2];
        mDatas = new ArrayList<PbNameTableItem>();
        if (this.marketList == null) {
            marketList = PbGoldConfigBean.getInstance().getSettingList();
        }

        initTabLayout();
    }

    /**
     * Colours the list background and every header text from the theme colour ids.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this.contentView, R.id.hlv_listview, "c_3_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this.contentView, R.id.item1, "c_1_7");
        for (int i = 1; i < 17; i++) {
            String headId = "item" + (i + 1);
            TextView headItem = (TextView) headView.findViewById(getResources().getIdentifier(headId, "id", mActivity.getPackageName()));
            headItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }
    }

    /**
     * These static helpers take the fragment explicitly; the handler and the pull-refresh task
     * call through them.
     */
    public static void refreshFragmentList(PbGuiJinShuFragment hqView) {
        hqView.refreshRightList();
    }

    public static void subscribeFragmentHQ(PbGuiJinShuFragment hqView, String param) {
        hqView.subscribeHQ(param);
    }

    public static PbTOfferHQRightListAdapter getRightAdapter(PbGuiJinShuFragment hqView) {
        return hqView.rightAdapter;
    }

    public static PbTListView getListView(PbGuiJinShuFragment hqView) {
        return hqView.listView;
    }

    public static View getContentView(PbGuiJinShuFragment hqView) {
        return hqView.contentView;
    }

    /**
     * Turns the id of each header column setting into the quote field list sent under "5". If the
     * header has not been built yet, it loads the settings first.
     */
    private String buildSubscribeFields() {
        if (titleSettings == null) {
            titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        ArrayList<String> subList = new ArrayList<>();
        for (PbMyTitleSetting info : titleSettings) {
            subList.add(info.id);
        }

        return PbViewTools.getHQSubscribeFieldNoArray(subList);
    }

    /**
     * Sizes the fixed first header cell, the font switch and cells item2 to item17 from the screen
     * width. It then clears the registered horizontal scroll views and adds the header one.
     */
    private void initHeadLayout() {
        headScrollView = (PbCHScrollView) contentView.findViewById(R.id.horizontalScrollView_qh);
        headView = contentView.findViewById(R.id.hv_head);
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;

        View tempView1 = contentView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params1 = tempView1.getLayoutParams();
        int headWidth = getHeadWidth(screenWidth);
        params1.width = headWidth;
        tempView1.setLayoutParams(params1);

        int functionWidth = getSwitchFontViewWidth(screenWidth);
        initSwitchFontView(functionWidth);

        int itemWidth = getRightHeadItemsWidth(screenWidth);
        for (int i = 1; i < 17; i++) {
            String headId = "item" + (i + 1);
            View tempView = headView.findViewById(getResources().getIdentifier(headId, "id", mActivity.getPackageName()));

            ViewGroup.LayoutParams params = tempView.getLayoutParams();
            params.width = itemWidth;
            tempView.setLayoutParams(params);
        }

        clearHScrollView();
        addHScrollView(headScrollView);
    }

    /**
     * Inflates the layout, finds the views, hooks up the scroll, pull-refresh and long-click
     * listeners, sizes and colours the header, and adds the content. It must run before initData,
     * whose tab setup uses tabLayout.
     */
    @Override
    public void addChildView() {
        contentView = View.inflate(mActivity, R.layout.pb_hq_cash_fragment, null);
        tabLayout = (PbTabLayout) contentView.findViewById(R.id.pb_tabs_layout);
        screenMetrics = PbViewTools.getScreenSize(mActivity);
        listView = (PbTListView) contentView.findViewById(R.id.listView_right);
        leftArrow = (ImageView) contentView.findViewById(R.id.pb_market_left_arrow);
        rightArrow = (ImageView) contentView.findViewById(R.id.pb_market_right_arrow);
        headLayout = (LinearLayout) contentView.findViewById(R.id.hv_head);

        listView.setOnScrollListener(this);
        listView.setonRefreshListener(refreshListener);
        listView.removeAllRelatedListView();
        selectedCode = new PbCodeInfo();
        initHeadLayout();
        initViewColors();
        listView.setOnItemLongClickListener(this);
        if (fromMyHQ) {
            hideViews();
        }

        mflContent.addView(contentView);
    }

    /**
     * Returns the shared static map itself, so the caller sees any later reload.
     */
    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return mChildDataMap;
    }

    /**
     * Hides the title bar and the market tabs when they exist; used while hosted by the
     * mine-quotes page.
     */
    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After the long-click menu closes, this puts the page back on top of PbUIManager and
     * registers mHandler with its listener, so messages for this page id reach mHandler.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
            mBaseHandler = mHandler;

            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (null != uiListener) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * Accepts only the reply to the latest sort query, meaning the same request number as
     * mRequestCode[1] and function 30. The parsed rows replace mDatas, and a null parse keeps the
     * old rows. The adapter is created if needed, the list is redrawn, and the window is
     * subscribed again because the code at each position changed.
     */
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData)
    {
        if ((null == jData) || (jData.isEmpty()))
            return;

        PbLog.e("handleMessage", jData.toJSONString());
        if (mRequestCode[1] == nReqNo) {
            if (nFunctionNo == 30) {
                ArrayList<PbNameTableItem> itemArrayList = parseSortStockData(jData);
                if (null != itemArrayList) {
                    mDatas.clear();
                    mDatas.addAll(itemArrayList);
                }
                if (null == rightAdapter)
                    createRightAdapter();
                rightAdapter.notifyDataSetChanged();
                subscribeHQ(null);
            }
        }
    }

    /**
     * A function 17 push redraws every non-null row in the tracked window, using the same index
     * arithmetic as refreshSelectedItem. Other functions only close the progress indicator.
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        closeProgress();
        // 行情主推数据
        if (nFunctionNo == 17) {
            if (listView == null)
                return;

            int firstPos = firstVisiblePos;
            int lastPos = lastVisiblePos;

            int visibleFirstPos = 0;
            int visibleAppendix = 0;

            visibleFirstPos = listView.getFirstVisiblePosition();
            int visibleLastPos = listView.getLastVisiblePosition();

            visibleAppendix = listView.getHeaderViewsCount();
            if (visibleAppendix > 0) {
                if (visibleFirstPos != 0)
                    visibleAppendix = 1;
            } else {
                firstPos = Math.min(visibleFirstPos, firstVisiblePos);
                lastPos = Math.max(visibleLastPos, lastVisiblePos);
                visibleAppendix = 0;
            }

            if (mDatas == null)
                return;

            while (firstPos < mDatas.size() && firstPos < lastPos) {
                PbNameTableItem item = mDatas.get(firstPos);
                if (null != item) {
                    int index = firstPos + visibleAppendix - visibleFirstPos;
                    if (index < 0) {
                        index = 0;
                    }
                    View view = listView.getChildAt(index);
                    rightAdapter.getView(firstPos, view, listView);
                }
                firstPos++;
            }
        }
    }

    /**
     * Redraws only rows whose market and contract appear in codeInfoList. The inner scan runs from
     * the end, so removing a matched code does not shift codes still to be checked. Removal also
     * means a code listed twice in mDatas redraws only its first row, and it changes the caller's
     * list.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoList, int reqID, int nFunctionNo, int nSize,
            JSONObject jData) {
        closeProgress();
        // 行情主推数据
        if (listView == null || mDatas == null || codeInfoList == null) {
            return;
        }

        int firstPos = firstVisiblePos;
        int lastPos = lastVisiblePos;

        int visibleFirstPos = 0;
        int visibleAppendix = 0;

        visibleFirstPos = listView.getFirstVisiblePosition();
        int visibleLastPos = listView.getLastVisiblePosition();

        visibleAppendix = listView.getHeaderViewsCount();
        if (visibleAppendix > 0) {
            if (visibleFirstPos != 0)
                visibleAppendix = 1;
        } else {
            firstPos = Math.min(visibleFirstPos, firstVisiblePos);
            lastPos = Math.max(visibleLastPos, lastVisiblePos);
            visibleAppendix = 0;
        }

        while (firstPos < mDatas.size() && firstPos < lastPos) {
            PbNameTableItem item = mDatas.get(firstPos);
            if (null != item) {
                int i = codeInfoList.size() - 1;
                while (i >= 0) {
                    PbCodeInfo codeInfo = codeInfoList.get(i);
                    if (null != codeInfo) {
                        if (codeInfo.MarketID == item.MarketID && codeInfo.ContractID.equalsIgnoreCase(item.ContractID)) {
                            int index = firstPos + visibleAppendix - visibleFirstPos;
                            if (index < 0) {
                                index = 0;
                            }
                            View view = listView.getChildAt(index);
                            rightAdapter.getView(firstPos, view, listView);
                            codeInfoList.remove(i);
                            break;
                        }
                    }
                    i--;
                }
            }
            firstPos++;
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoList, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoList, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoList, int reqID) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoList, int reqID) {

    }

    @Override
    public void refreshSelfContractChange() {
        refreshSelectedItem();
    }

    /**
     * When the page is shown again, it resubscribes with the saved parameter and redraws. Under
     * the mine-quotes host it also hides the bars, re-registers the header scroll view and resets
     * the position. A tab index stored by showMineHQPageByIndex is applied now.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden == false) {
            subscribeHQ(subscribeParam);
            refreshRightList();
            if (fromMyHQ) {
                hideViews();
                addHScrollView(headScrollView);
                resetToPos();
                leftArrow.setVisibility(View.INVISIBLE);
            }
            if (pendingTitleClick) {
                pendingTitleClick = false;
                procTitleClick(mCurrentPosition);
            }
            refreshRightHeadLayout();
        }
    }

    /**
     * Opens the item menu for the long-pressed row. The list position is shifted back by one for
     * the header row, so position 3 maps to mDatas index 2. The row's code goes into selectedCode,
     * and the dialog gets dismissListener.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        if (mDatas == null || mDatas.isEmpty()) {
            return false;
        }
        int realPosition = position;
        if (mDatas.size() >= 1) {
            realPosition = position - 1;
        }

        PbNameTableItem nameItem = mDatas.get(realPosition);
        if (nameItem == null)
            return false;

        selectedCode.ContractID = nameItem.ContractID;
        selectedCode.ContractName = nameItem.ContractName;
        selectedCode.MarketID = nameItem.MarketID;
        selectedCode.GroupFlag = nameItem.GroupFlag;
        selectedCode.GroupOffset = nameItem.GroupOffset;

        processItemLongClickMenu(selectedCode, dismissListener);
        return true;
    }

    /**
     * Ignored unless the page is visible and hosted by the mine-quotes page.
     */
    @Override
    public void onMineHQTitleItemClick(int position) {
        if (isHidden() || !fromMyHQ)
            return;

        mCurrentPosition = position;
        procTitleClick(position);
    }

    /**
     * When resumed while visible, this rebuilds empty rows and joins the groups when there are
     * several. If the rows are still empty, it uses the chosen group, falling back to the group
     * under ALLINDEX when the chosen one exists but is empty. A changed column config rebuilds the
     * header and adapter. Then it resubscribes and redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden())
            return;

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_GJS;
        if (mDatas == null || mDatas.size() <= 0) {
            loadMarketData(mCurrentPosition);
            if (mChildDataMap.size() > 1) {
                mDatas.clear();
                Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itr = mChildDataMap.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, ArrayList<PbNameTableItem>> entry = itr.next();
                    mDatas.addAll(entry.getValue());
                }
            }
        }

        if (mDatas.size() <= 0) {
            if (mChosedGroup == null)
                mChosedGroup = ALLINDEX;
            ArrayList<PbNameTableItem> groupTemp = mChildDataMap.get(mChosedGroup);
            if (null != groupTemp && groupTemp.size() <= 0) {
                mChosedGroup = ALLINDEX;
                groupTemp = mChildDataMap.get(mChosedGroup);
            }
            if (null != groupTemp && groupTemp.size() > 0)
                mDatas.addAll(groupTemp);
        }

        // The adapter is recreated after the header rebuild and then told that the titles changed.
        if (isTitleSettingChanged()) {
            initHeadTitles();
            createRightAdapter();
            refreshAdapterTitle();
        }

        subscribeHQ(subscribeParam);
        refreshRightList();
        if (this.fromMyHQ) {
            hideViews();
        }
        refreshRightHeadLayout();
    }

    /**
     * Converts list positions to data positions. When the list holds more rows than mDatas, a
     * header row is assumed: at the top the window is 0 to the visible count minus 1, otherwise
     * both ends shift back one. For example, first item 5 with 10 visible gives 4 to 14. Without a
     * header the positions are used as they are, and the end is capped at mDatas.size().
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalCount) {

        if (mDatas == null) {
            return;
        }

        if (totalCount > mDatas.size()) {
            if (firstVisibleItem <= 0) {
                firstVisiblePos = 0;
                lastVisiblePos = firstVisiblePos + visibleItemCount - 1;
            } else {
                firstVisiblePos = firstVisibleItem - 1;
                lastVisiblePos = firstVisiblePos + visibleItemCount;
            }
        } else {
            firstVisiblePos = firstVisibleItem;
            lastVisiblePos = firstVisibleItem + visibleItemCount;
        }

        if (lastVisiblePos > mDatas.size()) {
            lastVisiblePos = mDatas.size();
        }

    }

    /**
     * Stops message handling while the header scrolls horizontally and resumes it once the scroll
     * is idle.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
        if (scrollType == PbObserverCHScrollView.ScrollType.IDLE) {
            super.regHandler();
        } else {
            super.unRegHandler();
        }

    }

    /**
     * When vertical scrolling stops, the handler is registered again and the new window is
     * subscribed. Touch scrolling unregisters the handler, and a fling changes nothing here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            super.regHandler();
            subscribeHQ(null);
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            super.unRegHandler();
        }
    }

    /**
     * At the left edge only the right arrow shows, at the right edge only the left arrow, and in
     * between both.
     */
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

    /**
     * Re-colours the views and recreates the adapter, keeping the first visible position across
     * the swap.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();
        int firstPos = 0;
        if (listView != null) {
            firstPos = listView.getFirstVisiblePosition();
        }
        createRightAdapter();
        if (listView != null) {
            listView.initPullViewColors();
            listView.setSelection(firstPos);
        }
        refreshRightHeadLayout();
    }

    /**
     * Pull-to-refresh waits one second in the background, then resubscribes with the saved
     * parameter, redraws and ends the refresh animation on the main thread.
     */
    private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... arg0) {

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // With a null saved parameter, the subscription is rebuilt from the current
                    // window.
                    subscribeFragmentHQ(PbGuiJinShuFragment.this, subscribeParam);
                    getRightAdapter(PbGuiJinShuFragment.this).notifyDataSetChanged();
                    getListView(PbGuiJinShuFragment.this).onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * Reads a sort reply. From array "Data" it takes the first entry that has a "Rank" array and
     * turns each rank entry into a row, with the market from "11" and the contract from "10".
     * Known codes reuse their name table item; unknown ones get a new item with only market and
     * contract set. Returns null when "Data" is missing or no entry has "Rank".
     */
    public ArrayList<PbNameTableItem> parseSortStockData(JSONObject jData) {

        PbLog.i(TAG, "Start parseSortStockData");
        if (null == jData) {
            PbLog.e(TAG, "Start parseSortStockData no data recieved");
            return null;
        }

        ArrayList<PbNameTableItem> itemArray = null;
        JSONArray groupDatas = (JSONArray) jData.get("Data"); // 按分类分组后的数据
        if (null == groupDatas) {
            PbLog.e(TAG, "end parseSortStockData no data recieved");
            return null;
        }

        int groupdataNum = groupDatas.size();
        for (int j = 0; j < groupdataNum; j++) {

            JSONObject justGroupObject = (JSONObject) groupDatas.get(j);
            JSONArray nGroupDatasArray = (JSONArray) justGroupObject.get("Rank");

            if (nGroupDatasArray == null)
                continue;

            int dataArrayLen = nGroupDatasArray.size();
            itemArray = new ArrayList<PbNameTableItem>(dataArrayLen);

            for (int i = 0; i < dataArrayLen; i++) {
                JSONObject jsonObj = (JSONObject) nGroupDatasArray.get(i);
                short marketId = (short) PbSTD.StringToInt(jsonObj.getAsString("11"));
                String contractId = jsonObj.getAsString("10");

                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);
                if (item == null) {
                    item = new PbNameTableItem();
                    item.MarketID = marketId;
                    item.ContractID = contractId;
                }

                itemArray.add(item);
            }
            break;
        }

        PbLog.i(TAG, "end parseSortStockData");
        return itemArray;
    }

    @Override
    public void refreshSelfGroupChange() {
    }

    @Override
    public void requestHqPush() {
        subscribeHQ(null);
    }

    /**
     * Shows one group, or all groups joined for ALLINDEX, after clearing sort marks. mChosedGroup
     * is updated before the lookup, so an unknown id leaves it set while the rows stay as they
     * were. On a real change the list scrolls to the top and the window is resubscribed from
     * position 0.
     */
    @Override
    public void slidingMenuItemChange(String id) {
        super.slidingMenuItemChange(id);
        for (int i = 0; i < headTextViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headTextViews[i].setCompoundDrawables(null, null, drawable, null);
        }

        if (this.mChosedGroup != id) {
            this.mChosedGroup = id;

            if (id.equals(ALLINDEX)) {
                mDatas.clear();
                Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> itr = mChildDataMap.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, ArrayList<PbNameTableItem>> entry = itr.next();
                    mDatas.addAll(entry.getValue());
                }
            } else {
                ArrayList<PbNameTableItem> items = mChildDataMap.get(id);
                if (items == null)
                    return;

                mDatas.clear();
                mDatas.addAll(items);
            }
            updatePublicHeaderLeftTV(id);

            firstVisiblePos = 0;
            needScrollToTop = true;
            refreshRightList();
            subscribeHQ(null);
        }
    }

    /**
     * Maps a clicked header cell to its column by comparing ids with item2 to item17 in order, so
     * cell item(k+2) sorts column k.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {

        public TextView[] headTextViewCache = new TextView[17];

        @Override
        public void onClick(View view) {

            for (int i = 1; i < 17; i++) {
                String headId = "item" + (i + 1);
                headTextViewCache[i - 1] = (TextView) PbGuiJinShuFragment.getContentView(PbGuiJinShuFragment.this).findViewById(mActivity.getResources().getIdentifier(headId, "id", mActivity.getPackageName()));

                if (view.getId() == headTextViewCache[i - 1].getId()) {
                    sortFieldById(i - 1, headTextViewCache[i - 1]);
                    return;
                }
            }
        }
    }

    /**
     * True while hosted by the mine-quotes page; it hides the bars and lets onMineHQTitleItemClick
     * act.
     */
    public void setFromMyHQ(boolean fromMyHQ) {
        this.fromMyHQ = fromMyHQ;
    }

    /**
     * Set by showMineHQPageByIndex and cleared by onHiddenChanged when it applies the stored tab.
     */
    private boolean pendingTitleClick = false;
    private boolean fromMyHQ = false;

    /**
     * Stores the tab index without reloading; the next title click or show uses it.
     */
    @Override
    public void setMineHQCurrentIndex(int index) {
        mCurrentPosition = index;
    }

    @Override
    public void showMineHQPageByIndex(int index) {
        mCurrentPosition = index;
        pendingTitleClick = true;
    }

    /**
     * Loads the market at the given index the same way a tab selection does, but resets the
     * horizontal position and arrow only under the mine-quotes host.
     */
    public void procTitleClick(int index) {
        if (fromMyHQ) {
            resetToPos();
            if (leftArrow != null)
                leftArrow.setVisibility(View.INVISIBLE);
        }

        mCurrentPosition = index;
        mChosedGroup = ALLINDEX;
        mCurrentItem = ALLINDEX;

        for (int i = 0; i < headTextViews.length; i++) {
            sortStates[i] = SORT_STATE_NONE;
            setDownClickDrawable(headTextViews[i]);
        }

        loadMarketData(mCurrentPosition);
        firstVisiblePos = 0;
        needScrollToTop = true;
        if (mChildDataMap.size() <= 1) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
        } else {
            showOrHidePublicHeaderLeftTV(View.VISIBLE);
            updatePublicHeaderLeftTV(ALLINDEX);
            mDatas.clear();
            Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> it = mChildDataMap
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ArrayList<PbNameTableItem>> entry = it.next();
                mDatas.addAll(entry.getValue());
            }
        }
        subscribeHQ(null);
        refreshRightList();
    }

    /**
     * Puts the given drawable at the right of the header text, sized to its minimum width and
     * height.
     */
    public void setDrawable(int drawableRes, TextView headTextView) {
        Drawable drawable = getActivity().getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        headTextView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Sends a sort query, function 30, for every row in mDatas. Field "2" is the direction
     * (sortFieldById passes 1 for descending and 0 for ascending), "3" is the sort type, and "4"
     * is the codes with market "5" and contract "6". The request number goes into mRequestCode[1],
     * so only the newest query's reply is used.
     */
    public void requestGeneralData(int TraceNum, int nSortType) {

        PbJSONArray codeArray0 = new PbJSONArray();
        PbJSONObject sortPara0 = new PbJSONObject();
        int sortDirection = TraceNum;
        sortPara0.put("2", PbSTD.IntToString(sortDirection), false);
        sortPara0.put("3", PbSTD.IntToString(nSortType), false);

        for (int i = 0; i < mDatas.size(); i++) {
            PbNameTableItem selItem = mDatas.get(i);
            PbJSONObject data0_1 = new PbJSONObject();
            data0_1.put("5", PbSTD.IntToString(selItem.MarketID), false);
            data0_1.put("6", selItem.ContractID, false);
            codeArray0.add(data0_1.getString());
        }

        sortPara0.put("4", codeArray0.getString(), true);

        PbViewTools.setZDSortBaseType(sortPara0, nSortType, "OTHERS");

        String requestParam = sortPara0.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQQueryGeneralData(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbUIPageDef.PBPAGE_ID_HQ_GJS, 30, requestParam);

    }

    /**
     * Handles a click on column fieldId. Other columns return to unsorted, then this column steps
     * through the cycle. From unsorted, 0 becomes 4 and shifts to 2, which is descending with
     * direction 1. The next click goes 2 to 1, ascending with direction 0. The third goes 1 to 0,
     * unsorted, which reloads the market and restores the rows without a query.
     */
    public void sortFieldById(int fieldId, TextView headTextView) {

        for (int i = 0; i < headTextViews.length; i++) {
            if (fieldId != i) {
                sortStates[i] = SORT_STATE_NONE;
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_self_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                headTextViews[i].setCompoundDrawables(null, null, drawable, null);
            }
        }

        if (sortStates[fieldId] == SORT_STATE_NONE) {
            sortStates[fieldId] = SORT_STATE_INITIAL;
            setDrawable(R.drawable.pb_self_xiala, headTextView);
        }

        sortStates[fieldId] = sortStates[fieldId] >> 1;
        if (sortStates[fieldId] == SORT_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, headTextView);
            requestGeneralData(0, sortFieldIds[fieldId]);
        } else if (sortStates[fieldId] == SORT_DESC) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, headTextView);
            requestGeneralData(1, sortFieldIds[fieldId]);
        } else if (sortStates[fieldId] == SORT_STATE_NONE) {
            setDrawable(R.drawable.pb_self_xiala, headTextView);
            loadMarketData(mCurrentPosition);
            // When mCurrentItem is not ALLINDEX, only its group is restored. If the map lacks that
            // group, the method returns without redrawing.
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
                Iterator<Map.Entry<String, ArrayList<PbNameTableItem>>> it = mChildDataMap
                        .entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ArrayList<PbNameTableItem>> entry = it.next();
                    mDatas.addAll(entry.getValue());
                }
            }
            refreshRightList();
            subscribeHQ(null);
        }
    }
}
