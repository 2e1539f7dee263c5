/*
 * Shows option quotes for one underlying contract in a fragment, either as a T-shaped table (calls
 * on the left, strike labels in the middle, puts on the right, with call-only and put-only
 * variants) or as a hot-contract list whose columns can be sorted. addChildView builds everything
 * in a fixed order: tabs, initViewData (restores the saved underlying, its expiry months and its
 * quote), initViews, then the quick menu. loadOptionLists turns the selected underlying and month
 * into the call and put code lists. buildOptionListsAndFindAtm fills mUpDatas, mDownDatas and
 * middleNames row by row and finds the at-the-money row, and setSelectedPosition pushes that row
 * into every adapter. subscribeHqPush then subscribes the codes, and pushes return through
 * mHandler to onQuotePush, which redraws only the rows on screen. viewType decides which of the
 * two refresh and subscribe paths every entry point takes, and the three row lists must stay the
 * same objects because the adapters keep references to them.
 */
package com.galrero.fenrira.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbQuickTradeMenuItem;
import com.galrero.fenrira.customui.PbQiQuanQuickTradeMenuWindow;
import com.galrero.fenrira.customui.PbScrollView;
import com.galrero.fenrira.customui.PbSlidTabLayout;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.PbTXBJTListView;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.hq.adapter.PbCustomOptionListAdapter;
import com.galrero.fenrira.hq.adapter.PbTListCCIndicateAdapter;
import com.galrero.fenrira.hq.adapter.PbTOfferListAdapter2;
import com.galrero.fenrira.hq.adapter.PbTOfferMiddleListAdapter;
import com.galrero.fenrira.hq.slidingmenu.IPHQID;
import com.galrero.fenrira.hq.views.PbSwipeRefreshLayout;
import com.galrero.fenrira.hq.views.tlist.PbNoTouchHorizontalScrollView;
import com.galrero.fenrira.hq.views.tlist.PbRTLNoTouchHorizontalScrollView;
import com.galrero.fenrira.hq.views.tlist.PbTListLinearLayout;
import com.galrero.fenrira.hq.views.tlist.PbTListScrollListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.PbQQTradeOptionSelectActivity;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.platform.PbPlatMainController;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Besides being a quote fragment built on PbHQBaseFragment, the class handles clicks on the
 * header, underlying and month areas, quick-trade menu callbacks, edge callbacks from the hot-list
 * header scroller, reconnect refreshes, and item clicks and long clicks on the two T side lists.
 * mActivity, mPagerId, mBaseHandler, mflContent and incl_head_titlebar are inherited from the base
 * class.
 */
public class PbQiQuanFragment extends PbHQBaseFragment implements View.OnClickListener,
        PbQiQuanQuickTradeMenuWindow.MenuClickCallback,
        PbObserverCHScrollView.ScrollViewListener,
        PbAutoRefreshHqWithNetworkInter,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Drives the column math: each side list shows COLUMN_NUM / 2 columns on screen (2 with
     * integer division of 5) and the strike column gets one. With 1050 px available, a column is
     * 210 px and a side is 420 px, so 420 + 210 + 420 fills the width.
     */
    public static int COLUMN_NUM = 5;

    public static final String TAG = "PbQiQuanFragment";

    public static final int POPUP_TYPE_BIAODI = 10;

    public static final int POPUP_TYPE_MONTH = 11;

    public static final int OPTION_TYPE_CALL = 0;

    public static final int OPTION_TYPE_PUT = 1;

    /**
     * Raw pixels, not dp, subtracted from the screen width for the position-marker column in both
     * listWidth and initHeadColumns.
     */
    public static final int WIDTH_CC_VIEW = 30;

    // 快捷菜单文字及对应的菜单id
    public static final String[] popMenuTexts = {"删自选", "快买", "快卖"};
    /**
     * Parallel to popMenuTexts by index; onMenuItemClick switches on these values. The text of
     * item 0 is rewritten to add or remove each time the menu is shown.
     */
    public static final int[] popMenuIds = {100, 101, 102};

    public int sortNone = 0;//无序

    public int sortAscending = 2;//升序

    public int sortDescending = 1;//降序

    /**
     * Starting value for a header that leaves the unsorted state. One right shift gives 2, which
     * is ascending, the next gives 1, which is descending, and the next gives 0, which is
     * unsorted, so sortFieldById cycles through the states by shifting alone.
     */
    public int sortReset = 4;//重置值，右移一位后为升序

    public LinearLayout rechaoLayout;

    public TextView[] sortHeaders;

    public int[] fieldIds;

    /**
     * Sort state for each hot-list header, at the same index as sortHeaders. The index is also the
     * column number handed to compareByColumn.
     */
    public int[] sortStates;

    public PbModuleObject hqModule;

    public View rootView;

    public LinearLayout tContainer, redGreenLayout, newHeaderLayout;

    public PbScrollView scrollLayout;

    public RelativeLayout tViewLayout;

    public TextView priceTypeText, biaoDiNameText, monthText;

    public BroadcastReceiver nametableReceiver;

    public TextView landBiaoDiNameText;

    public TextView bottomPriceText, landPriceText;

    public TextView bottomChangeText, landChangeText;

    public TextView bottomChangePctText, landChangePctText;

    /**
     * Column definitions for the T header and the source of the subscribed field list.
     * isTitleSettingsChanged compares it with the global settings to decide whether the header
     * must be rebuilt.
     */
    public ArrayList<PbMyTitleSetting> titleSettings;

    public LinearLayout biaoDiLayout, landBiaoDiLayout, headerLayout, headRedGreenLayout;

    public RelativeLayout monthLayout, priceTypeLayout;

    public PopupWindow popupWindow;

    public ListView popListView;

    public PbTXBJTListView centerList;

    public PbRTLNoTouchHorizontalScrollView leftScroll;

    public PbNoTouchHorizontalScrollView rightScroll;

    public PbRTLNoTouchHorizontalScrollView leftHeadScroll;

    public PbNoTouchHorizontalScrollView rightHeadScroll;

    public PbSwipeRefreshLayout refreshLayout;

    public LinearLayout biaoDiBottom, landscapeBiaoDiBottom;

    // 弹出框中显示的文字
    public ArrayList<String> popItemTexts;

    /**
     * One adapter serves both the underlying popup and the month popup. setMode switches its type,
     * and the type decides which index is highlighted and what SetItemClick does with a tap.
     */
    public PopContentAdapter popAdapter;

    /**
     * Expiry month strings for the current underlying. monthIndex, the popup rows and the
     * getDaysToExpiry result all index this list in the same order.
     */
    public ArrayList<String> dateList;

    /**
     * One strike label per row, at the same index as mUpDatas and mDownDatas, so the middle list
     * lines up with both side lists.
     */
    public ArrayList<String> middleNames;

    public ArrayList<PbCodeInfo> biaoDiList;

    /**
     * Underlying names in the same order as biaoDiList, so a tap at position p in the underlying
     * popup selects biaoDiList.get(p).
     */
    public ArrayList<String> contractNames;

    /**
     * 选取的月份 类似 201606这样
     */
    public int selectedMonth = 0;

    /**
     * Index into dateList of the selected month. It is reset to 0 whenever the underlying changes.
     */
    public int monthIndex = 0;

    public int biaoDiIndex = 0;

    /**
     * leftAdapter renders the call rows (mUpDatas) and rightAdapter the put rows (mDownDatas).
     * initOfferListViews recreates both, so other code must read them after that call.
     */
    public PbTOfferListAdapter2 leftAdapter, rightAdapter;

    public PbTOfferMiddleListAdapter middleAdapter;

    /**
     * Quote record of the underlying. It is created once and then filled in place by searchBiaoDi
     * and getBiaoDiData, and its price is the reference for the at-the-money search.
     */
    public PbStockRecord selectedRecord = null;

    /*
     * 标的合约contractid
     * */
    public String contractId;
    /*
     * 标的合约的市场id
     * */
    public short marketId;

    /**
     * Slot 0 keeps the result of the T subscription and slot 1 the result of the hot-list
     * subscription. A negative value is only logged.
     */
    public int[] subscribeResults;

    /**
     * HQ module resolved on demand by name. Both subscribe methods return without subscribing
     * while its module object is still null.
     */
    public PbModuleObject pushModule;

    /**
     * Current layout. The RECHAOHEYUE value selects the hot list, and every other value selects
     * the T table with calls, puts or both.
     */
    public ViewType viewType = ViewType.QIQUAN_OFFER_TYPE_T;

    // 切换到横屏前的视图类型
    public ViewType portraitViewType;

    /**
     * Full hot-list data. sortOptionRecords sorts it in place, and refreshOptionRecordsFromAll
     * copies it into optionRecords for display. loadHotOptions replaces the reference.
     */
    public ArrayList<PbStockRecord> allOptionRecords;

    public PbCHScrollView headScrollView;

    public View headView;

    public PbTListView optionListView;

    /**
     * Rows behind optionAdapter. The list view has a pull-refresh header at child 0, so list
     * positions are one ahead of indexes into this list.
     */
    public ArrayList<PbStockRecord> optionRecords;

    public PbCustomOptionListAdapter optionAdapter;

    // T型报价区域可用于显示列表的高度
    public int availableHeight = 0;

    /**
     * Set by the vertical scroll callbacks of hListLayout. While it is true, onQuotePush updates
     * only the underlying and skips redrawing the T rows.
     */
    public boolean isScrolling = false;

    /**
     * Vertical offset of scrollLayout, updated by its scroll listener. computeVisibleRange divides
     * it by the row height to find the first row on screen.
     */
    public int scrollY = 0;

    public int firstVisible = 0;

    /**
     * Inclusive row range computed by computeVisibleRange and read right after by
     * refreshListItems.
     */
    public int lastVisible = 0;

    public ImageView leftArrow;

    public ImageView rightArrow;

    // 快捷菜单
    public PbQiQuanQuickTradeMenuWindow mMenuWindow;
    // 菜单item数据链表
    public ArrayList<PbQuickTradeMenuItem> mMenuItems;
    // 选中的合约
    public PbCodeInfo mSelectCode;

    /**
     * Whether the contract under the quick menu is already in the self-selected list. It is set
     * when the menu opens and decides whether menu item 100 adds or removes.
     */
    public boolean isSelfStock = false;

    public DisplayMetrics screenMetrics;

    /**
     * Screen width minus WIDTH_CC_VIEW, passed to both offer adapters as the width they lay their
     * columns in.
     */
    public int listWidth;

    public ArrayList<PbStockRecord> mUpDatas;

    /**
     * Put rows, aligned by index with mUpDatas. A row with no matching put holds an empty
     * PbStockRecord.
     */
    public ArrayList<PbStockRecord> mDownDatas;

    public ArrayList<PbCodeInfo> mUpOptionList;

    /**
     * Put codes for the selected underlying and month. loadOptionLists reassigns it, and
     * subscribeHqPush subscribes it together with the call codes.
     */
    public ArrayList<PbCodeInfo> mDownOptionList;

    public PbTXBJTListView mListViewLeft;

    public PbTXBJTListView mListViewRight;

    /**
     * Row of the at-the-money strike, or -1 when no row qualified. updateSelectedAtm compares
     * against it to avoid needless redraws.
     */
    public int selectedPosition;

    public int[] optionFieldIds = {29, 61, 62, 40, 42, 47, 41, 43, 35, 39, 63, 33, 26, 27, 28, 24, 23};

    public ImageView priceTypeImage;

    public LinearLayout priceTypeLine;

    public PbSlidTabLayout tabLayout;

    public List<String> tabTitles;

    /**
     * Starts at 1 to match the T tab, which is the default viewType. onTabSelected ignores a tap
     * on the tab that is already current.
     */
    public int tabIndex = 1;

    public ImageView redArrow, greenArrow;

    public PbOptionBaseDataCheck dataChecker;

    public View rengouView, renguView;

    public ViewGroup leftScrollContainer;

    public ViewGroup centerScrollView;

    public ViewGroup rightScrollView;

    public View xqPriceView;

    /**
     * Width of one column from initHeadColumns. The strike column uses it as a fixed width in the
     * call-only and put-only layouts.
     */
    public int columnWidth;

    public PbTXBJTListView chiCangLeftList, chiCangRightList;

    public PbTListCCIndicateAdapter upIndicateAdapter, downIndicateAdapter;

    public View headView00, headView10, headView01, headView11;

    public PbTListLinearLayout hListLayout;

    @SuppressLint("HandlerLeak")
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            // Every message carries its function number, request number, error code and reserve id
            // in the bundle. Only the first two kinds below are handled.
            Bundle b = msg.getData();
            int funcNo = b.getInt("functionNO");
            int requestNo = b.getInt("requestNO");
            Long errorCode = b.getLong("errorCode");
            int reservId = b.getInt("reservId");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    JSONObject jRoot = (JSONObject) b.getSerializable("jData");
                    if (jRoot == null || jRoot.isEmpty())
                        break;
                    // Only replies to function number 6021 whose request number
                    // PbQuickTradeManager recorded are handled. removeReq drops the entry, so a
                    // second reply with the same number falls through.
                    if (funcNo == 6021) {
                        if (PbQuickTradeManager.getInstance().containsReq(requestNo)) {
                            PbRequestItem reqItem = PbQuickTradeManager.getInstance().removeReq(requestNo);
                            if (reqItem == null) {
                                break;
                            }
                            String loginType = reqItem.mLoginType;
                            // A non-negative error code counts as success. The first object of
                            // "data" provides the value under key "65", and an empty array leaves
                            // it as an empty string.
                            if (errorCode >= 0) {
                                JSONArray dataArray = (JSONArray) jRoot.get("data");
                                JSONObject objRec = null;
                                String wtbh = "";
                                if (dataArray != null && dataArray.size() > 0) {
                                    objRec = (JSONObject) dataArray.get(0);
                                    if (objRec != null) {
                                        wtbh = objRec.getAsString("65");
                                    }
                                }
                                Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_SHORT).show();
                                PbEntrustNum number = new PbEntrustNum();
                                number.wtbh = wtbh;
                                number.time = 0;
                                number.loginType = loginType;
                            } else {
                                // On failure the text under key "2" is shown in a dialog that
                                // cannot be dismissed by cancelling or by touching outside, only
                                // by its confirm button.
                                String strErrorInfo = jRoot.getAsString("2");
                                new PbAlertDialog(mActivity).builder().setTitle("委托")
                                        .setMsg(strErrorInfo)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // A push with function number 0 is dropped before any refresh.
                    if (funcNo == 0) {
                        return;
                    }
                    // Function number 56005 goes to the host activity's processPopWindowNew with
                    // the reserve id, which requires mActivity to be a PbBaseActivity. It does not
                    // refresh the quotes.
                    if (funcNo == 56005) {
                        JSONObject jDetailRoot = (JSONObject) b.get("jData");
                        ((PbBaseActivity) mActivity).processPopWindowNew(jDetailRoot, reservId);
                    } else {
                        if (funcNo == 56004) {
                            // Function number 56004 hands the position-tag refresh to the
                            // frequency controller as task 3333 with 1000 as its timing value
                            // instead of running it inline. The push then still falls through to
                            // the quote refresh below.
                            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(3333, () -> {
                                refreshPosition();
                            }, 1000));
                        }
                        // The hot list redraws its visible rows straight from the data manager.
                        // The T views go through onQuotePush, which also refreshes the underlying.
                        if (viewType == ViewType.QIQUAN_OFFER_TYPE_RECHAOHEYUE) {
                            refreshVisibleQuotes();
                        } else {
                            onQuotePush(funcNo, b);
                        }
                    }
                    break;
            }
        }

        // Wrapper so the frequency-controlled task can reach the outer method.
        private void refreshPosition() {
            refreshChiCangTagData();
        }

    };

    /**
     * Pull-to-refresh for the hot list: it sends no request, sleeps one second on a background
     * thread, then redraws from the cached records and closes the pull header on the main thread.
     */
    public PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    optionAdapter.notifyDataSetChanged();
                    optionListView.onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * Set through setFromMyHQ before addChildView runs, where true hides the inherited title bar.
     */
    public boolean fromMyHq = false;

    /**
     * listView 的滚动监听
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Shared by the three T lists and the hot list. Starting a touch scroll calls unRegHandler
        // and returning to idle calls regHandler; a fling state leaves the registration as it is.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                regHandler();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                unRegHandler();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    //基础数据返回后刷新界面
    private void onOptionDataReturned() {
        // Callback of dataChecker once option base data is present. The global reload flag chooses
        // between rebuilding the fragment through its host and refreshing the existing views.
        PbLog.d("==>基础数据返回,刷新界面..");
        if (PbGlobalData.neeedReloadqiQuanFragment) {
            reloadFragment();
        } else {
            refreshAllViews();
        }
    }

    /**
     * Runs as the scheduled task from scheduleQuoteRefresh and only resubscribes the T codes.
     */
    private void onRefreshTimer() {
        subscribeHqPush();
    }

    /**
     * Long-press handler for the hot list. It shifts the position back by one for the pull header
     * when the list has rows, rejects rows without a contract id, copies the identity into
     * mSelectCode (shared with the T long-press path) and shows the menu above the row. It always
     * returns true, so the long press is always consumed.
     */
    private boolean showOptionMenu(AdapterView<?> parent, View view, int position, long id) {
        if (optionRecords != null) {
            // 列表带有下拉刷新头，位置需减一
            if (optionRecords.size() >= 1) {
                position--;
            }
            if (position < 0 || optionRecords.get(position) == null || optionRecords.get(position).ContractID == null) {
                return true;
            }
        }
        if (mSelectCode == null) {
            return true;
        }
        mSelectCode.ContractID = optionRecords.get(position).ContractID;
        mSelectCode.ContractName = optionRecords.get(position).ContractName;
        mSelectCode.MarketID = optionRecords.get(position).MarketID;
        mSelectCode.GroupFlag = optionRecords.get(position).GroupFlag;
        mSelectCode.GroupOffset = optionRecords.get(position).GroupOffset;
        if (mMenuWindow == null) {
            mMenuWindow = new PbQiQuanQuickTradeMenuWindow(mActivity, mMenuItems);
            mMenuWindow.setMenuClickCallback(this);
        }
        // The first menu item's text must match isSelfStock, because onMenuItemClick trusts the
        // flag rather than checking again.
        mMenuWindow.setOutsideTouchable(true);
        if (PbNewSelfDataManager.getInstance().isExistInSelf(mSelectCode.ContractID, mSelectCode.MarketID)) {
            isSelfStock = true;
            mMenuWindow.setMenuItemText(0, "删自选");
        } else {
            isSelfStock = false;
            mMenuWindow.setMenuItemText(0, "加自选");
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // The y offset is the row's screen top minus its height plus 5 px, which places the menu
        // over the row above the pressed one.
        mMenuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y - view.getHeight() + 5);
        return true;
    }

    /**
     * Runs 500 ms after onResume. In landscape it makes the window fullscreen and immersive and
     * pulls the main layout up by the bottom bar height with a negative top margin. When the
     * fragment is detached it only forces portrait. It returns at once while hidden; otherwise it
     * always finishes by refreshing position tags and reapplying the current view type.
     */
    private void applyLandscapeLayout(FragmentActivity activity) {
        if (isHidden()) {
            return;
        }
        Context context = getContext();
        if (context != null && isAdded()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager.LayoutParams attrs =
                        activity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                View view = activity.findViewById(R.id.llayout_main);
                view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, -(int) getResources().getDimension(R.dimen.pb_hq_t_bottom_biaodi_height), 0, 0);
                view.setLayoutParams(layoutParams);
            }
            // Rebuilds the T header and list adapters only when the column settings changed while
            // the page was away.
            refreshLayoutIfNeeded();

            // Runs only when the host is the main activity and its current quote fragment is of
            // this class.
            if (activity instanceof PbBaseMainActivity
                    && ((PbBaseMainActivity) activity).mHQFragment instanceof PbQiQuanFragment) {
                reserveHeadRefresh();
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        refreshChiCangTagData();
        switchViewType(viewType);
    }

    //设置持仓标记
    private void onChiCangTagRefreshed(HashMap data) throws Exception {
        // The refreshed map is not read here; the indicator adapters redraw from their own data.
        upIndicateAdapter.notifyDataSetChanged();
        downIndicateAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the subscription that matches the visible layout. It runs as the task posted by
     * requestHq.
     */
    private void refreshCurrentView() {
        if (viewType == ViewType.QIQUAN_OFFER_TYPE_RECHAOHEYUE) {
            subscribeOptionStockPush();
        } else {
            subscribeHqPush();
        }
    }

    /**
     * 按列比较两个合约，order为0时升序，否则降序
     */
    public static int compareByColumn(int column, int order, PbStockRecord lhs, PbStockRecord rhs) {
        // Reads fresh quotes for both records into new records instead of using the list items.
        // Stock options and futures options also look up their underlying, which the greek columns
        // from 8 onward need; other markets leave the underlying record empty. Either record
        // lacking OptionRecord makes the pair compare equal, so unloaded rows keep their relative
        // order.
        PbStockRecord hqData1 = new PbStockRecord();
        PbStockRecord biaodiRecord1 = new PbStockRecord();
        if (lhs.OptionRecord == null || rhs.OptionRecord == null) {//还没有返回期权基本信息，防止空指针异常
            return 0;
        }
        if (PbDataTools.isStockQiQuan(lhs.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(hqData1, lhs.MarketID, lhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodiRecord1, lhs.OptionRecord.StockMarket, lhs.OptionRecord.StockCode);
        } else if (PbDataTools.isStockQHQiQuan(lhs.MarketID, lhs.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(hqData1, lhs.MarketID, lhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodiRecord1, lhs.OptionRecord.StockMarket, lhs.OptionRecord.StockCode);
        } else {
            PbHQDataManager.getInstance().getHQData(hqData1, lhs.MarketID, lhs.ContractID, 0);
        }
        PbStockRecord hqData2 = new PbStockRecord();
        PbStockRecord biaodiRecord2 = new PbStockRecord();
        if (PbDataTools.isStockQiQuan(rhs.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(hqData2, rhs.MarketID, rhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaodiRecord2, rhs.OptionRecord.StockMarket, rhs.OptionRecord.StockCode);
        } else if (PbDataTools.isStockQHQiQuan(rhs.MarketID, rhs.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(hqData2, rhs.MarketID, rhs.ContractID, false);
            PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaodiRecord2, rhs.OptionRecord.StockMarket, rhs.OptionRecord.StockCode);
        } else {
            PbHQDataManager.getInstance().getHQData(hqData2, rhs.MarketID, rhs.ContractID, 0);
        }
        // The column number is the header index from sortFieldById (item2 maps to 0 and item19 to
        // 17). Order 0 sorts ascending and any other value descending.
        switch (column) {
            case 0: {
                // Values are parsed from display strings as floats. For example, prices "0.1234"
                // and "0.2000" with order 0 give -1, so the first record sorts ahead.
                float field5_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_NOW));
                float field5_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_NOW));
                if (order == 0) {
                    if (field5_0 > field5_1) {
                        return 1;
                    } else if (field5_0 == field5_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field5_0 > field5_1) {
                        return -1;
                    } else if (field5_0 == field5_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 1: {
                float field17_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_ZD));
                float field17_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_ZD));
                if (order == 0) {
                    if (field17_0 > field17_1) {
                        return 1;
                    } else if (field17_0 == field17_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field17_0 > field17_1) {
                        return -1;
                    } else if (field17_0 == field17_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 2: {
                // The change-percent text carries a percent sign, which must be stripped before
                // parsing, so "+1.25%" becomes 1.25.
                float field24_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
                float field24_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
                if (order == 0) {
                    if (field24_0 > field24_1) {
                        return 1;
                    } else if (field24_0 == field24_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field24_0 > field24_1) {
                        return -1;
                    } else if (field24_0 == field24_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 3: {
                float field72_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_BUYPRICE));
                float field72_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_BUYPRICE));
                if (order == 0) {
                    if (field72_0 > field72_1) {
                        return 1;
                    } else if (field72_0 == field72_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field72_0 > field72_1) {
                        return -1;
                    } else if (field72_0 == field72_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 4: {
                float field73_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_SELLPRICE));
                float field73_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_SELLPRICE));
                if (order == 0) {
                    if (field73_0 > field73_1) {
                        return 1;
                    } else if (field73_0 == field73_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field73_0 > field73_1) {
                        return -1;
                    } else if (field73_0 == field73_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 5: {
                // Volume is parsed as a Long, so equality needs equals; == between two boxed Longs
                // compares references.
                Long field6_0 = PbSTD.StringToLong(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_VOLUME));
                Long field6_1 = PbSTD.StringToLong(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_VOLUME));
                if (order == 0) {
                    if (field6_0 > field6_1) {
                        return 1;
                    } else if (field6_0.equals(field6_1)) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field6_0 > field6_1) {
                        return -1;
                    } else if (field6_0.equals(field6_1)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 6: {
                float field305_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_CCL));
                float field305_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_CCL));
                if (order == 0) {
                    if (field305_0 > field305_1) {
                        return 1;
                    } else if (field305_0 == field305_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field305_0 > field305_1) {
                        return -1;
                    } else if (field305_0 == field305_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 7: {
                float field306_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_CC));
                float field306_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_CC));
                if (order == 0) {
                    if (field306_0 > field306_1) {
                        return 1;
                    } else if (field306_0 == field306_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field306_0 > field306_1) {
                        return -1;
                    } else if (field306_0 == field306_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 8: {
                // From here on, each column is computed against the underlying record, so the
                // lookups above must have filled it.
                float field320_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_YHBDL, biaodiRecord1));
                float field320_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_YHBDL, biaodiRecord2));
                if (order == 0) {
                    if (field320_0 > field320_1) {
                        return 1;
                    } else if (field320_0 == field320_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field320_0 > field320_1) {
                        return -1;
                    } else if (field320_0 == field320_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 9: {
                float field319_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_TheoryPrice, biaodiRecord1));
                float field319_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_TheoryPrice, biaodiRecord2));
                if (order == 0) {
                    if (field319_0 > field319_1) {
                        return 1;
                    } else if (field319_0 == field319_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field319_0 > field319_1) {
                        return -1;
                    } else if (field319_0 == field319_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 10: {
                float field300_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_GGL, biaodiRecord1));
                float field300_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_GGL, biaodiRecord2));
                if (order == 0) {
                    if (field300_0 > field300_1) {
                        return 1;
                    } else if (field300_0 == field300_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field300_0 > field300_1) {
                        return -1;
                    } else if (field300_0 == field300_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 11: {
                float field301_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_ZSGGL, biaodiRecord1));
                float field301_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_ZSGGL, biaodiRecord2));
                if (order == 0) {
                    if (field301_0 > field301_1) {
                        return 1;
                    } else if (field301_0 == field301_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field301_0 > field301_1) {
                        return -1;
                    } else if (field301_0 == field301_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 12: {
                float field304_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_YJL, biaodiRecord1));
                float field304_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_YJL, biaodiRecord2));
                if (order == 0) {
                    if (field304_0 > field304_1) {
                        return 1;
                    } else if (field304_0 == field304_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field304_0 > field304_1) {
                        return -1;
                    } else if (field304_0 == field304_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 13: {
                float field314_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_Delta, biaodiRecord1));
                float field314_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_Delta, biaodiRecord2));
                if (order == 0) {
                    if (field314_0 > field314_1) {
                        return 1;
                    } else if (field314_0 == field314_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field314_0 > field314_1) {
                        return -1;
                    } else if (field314_0 == field314_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 14: {
                float field315_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_Gamma, biaodiRecord1));
                float field315_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_Gamma, biaodiRecord2));
                if (order == 0) {
                    if (field315_0 > field315_1) {
                        return 1;
                    } else if (field315_0 == field315_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field315_0 > field315_1) {
                        return -1;
                    } else if (field315_0 == field315_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 15: {
                float field317_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_Rho, biaodiRecord1));
                float field317_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_Rho, biaodiRecord2));
                if (order == 0) {
                    if (field317_0 > field317_1) {
                        return 1;
                    } else if (field317_0 == field317_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field317_0 > field317_1) {
                        return -1;
                    } else if (field317_0 == field317_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 16: {
                float field316_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_Theta, biaodiRecord1));
                float field316_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_Theta, biaodiRecord2));
                if (order == 0) {
                    if (field316_0 > field316_1) {
                        return 1;
                    } else if (field316_0 == field316_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field316_0 > field316_1) {
                        return -1;
                    } else if (field316_0 == field316_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
            case 17: {
                float field318_0 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData1, PbHQDefine.FIELD_HQ_Vega, biaodiRecord1));
                float field318_1 = PbSTD.StringToValue(PbViewTools.getStringByFieldID(hqData2, PbHQDefine.FIELD_HQ_Vega, biaodiRecord2));
                if (order == 0) {
                    if (field318_0 > field318_1) {
                        return 1;
                    } else if (field318_0 == field318_1) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (field318_0 > field318_1) {
                        return -1;
                    } else if (field318_0 == field318_1) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        }
        // Any column number outside 0 to 17 leaves the order unchanged.
        return 0;
    }

    /**
     * Action of the reload button on the missing-data dialog. Setting the global flag first makes
     * the data callback rebuild the fragment instead of refreshing views that lack base data.
     */
    private void reloadOptionInfo(View view) {
        PbGlobalData.neeedReloadqiQuanFragment = true;
        PbHQStartQueryManager.getInstance().queryOptionInfo();
        dataChecker.checkOptionDataReturn();
    }

    /**
     * 刷新T型报价列表数据
     */
    public final void refreshAllViews() {
        // The hot list is refilled from the cached records and resubscribed. The T path recomputes
        // all rows and the at-the-money row and rebinds the scroll listeners.
        if (viewType == ViewType.QIQUAN_OFFER_TYPE_RECHAOHEYUE) {
            refreshOptionRecordsFromAll();
            subscribeOptionStockPush();
            bindListViewScroll();
        } else {
            loadOptionLists();
            bindScrollListeners();
        }
    }

    /**
     * The host activity replaces this fragment and receives viewType.ordinal(), so the order of
     * ViewType constants matters to the host. Hosts of any other type do nothing.
     */
    public final void reloadFragment() {
        if (getActivity() instanceof PbBaseMainActivity) {
            ((PbBaseMainActivity) getActivity()).reloadQiQuanFragment(this, viewType.ordinal());
        } else if (getActivity() instanceof PbQQTradeOptionSelectActivity) {
            ((PbQQTradeOptionSelectActivity) getActivity()).reloadQQFragment(this, viewType.ordinal());
        }
    }

    /**
     * Sorts allOptionRecords in place; the caller must then copy it into optionRecords to show the
     * result. Every comparison performs several data-manager lookups, so the cost grows with n log
     * n lookups.
     */
    public final void sortOptionRecords(final int order, final int index) {
        Collections.sort(allOptionRecords, (lhs, rhs) -> compareByColumn(index, order, lhs, rhs));
    }

    /**
     * The T lists sit inside the vertical scrollLayout and setListViewHeight stretches the left
     * list to its whole content, so the on-screen window is derived from scrollY. For example, 700
     * px available with 60 px rows gives 700 % 60 = 40, so 12 visible rows; at scrollY 250,
     * firstVisible is 4 and lastVisible is the smaller of 16 and the list's last position. A
     * missing view or a zero size falls back to the list's own positions.
     */
    public final void computeVisibleRange(int itemHeight, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (tContainer != null && biaoDiBottom != null && newHeaderLayout != null && redGreenLayout != null) {
            availableHeight = tContainer.getHeight() - biaoDiBottom.getHeight() - newHeaderLayout.getHeight() - redGreenLayout.getHeight();
            if (itemHeight > 0 && availableHeight > 0 && scrollY >= 0) {
                int visibleCount = 0;
                if (availableHeight % itemHeight == 0) {
                    visibleCount = availableHeight / itemHeight;
                } else {
                    visibleCount = (availableHeight / itemHeight) + 1;
                }
                firstVisible = scrollY / itemHeight;
                lastVisible = firstVisible + visibleCount <= lastVisiblePosition ? firstVisible + visibleCount : lastVisiblePosition;
            } else {
                firstVisible = firstVisiblePosition;
                lastVisible = lastVisiblePosition;
            }
        } else {
            firstVisible = firstVisiblePosition;
            lastVisible = lastVisiblePosition;
        }
    }

    /**
     * Finds the views on the first call and creates new adapters on every call;
     * refreshLayoutIfNeeded calls it again after a header change. The adapters keep the mUpDatas,
     * mDownDatas and middleNames objects, so later rebuilds must fill those lists in place rather
     * than replace them.
     */
    public final void initOfferListViews() {
        if (mListViewLeft == null) {
            mListViewLeft = (PbTXBJTListView) rootView.findViewById(R.id.listView_left);
        }
        mListViewLeft.setOnItemClickListener(this);
        mListViewLeft.setOnItemLongClickListener(this);
        mListViewLeft.setScreenItemNum(COLUMN_NUM / 2);
        // The call list lays its columns out right to left, so its first column sits next to the
        // strike column and mirrors the put side.
        mListViewLeft.setLeftToRight(false);
        leftAdapter = new PbTOfferListAdapter2(getActivity().getApplicationContext(), listWidth, mUpDatas, true, COLUMN_NUM, PbTOfferListAdapter2.TYPE_GPQQ, selectedRecord);
        mListViewLeft.setAdapter(leftAdapter);

        if (mListViewRight == null) {
            mListViewRight = (PbTXBJTListView) rootView.findViewById(R.id.listView_right);
        }
        mListViewRight.setOnItemClickListener(this);
        mListViewRight.setOnItemLongClickListener(this);
        mListViewRight.setScreenItemNum(COLUMN_NUM / 2);
        mListViewRight.setLeftToRight(true);
        rightAdapter = new PbTOfferListAdapter2(getActivity().getApplicationContext(), listWidth, mDownDatas, false, COLUMN_NUM, PbTOfferListAdapter2.TYPE_GPQQ, selectedRecord);
        mListViewRight.setAdapter(rightAdapter);

        // 中间显示行权价
        if (centerList == null) {
            centerList = (PbTXBJTListView) rootView.findViewById(R.id.listView_center);
        }
        middleAdapter = new PbTOfferMiddleListAdapter(getActivity().getApplicationContext(), middleNames);
        centerList.setAdapter(middleAdapter);

        if (leftScroll == null) {
            leftScroll = (PbRTLNoTouchHorizontalScrollView) rootView.findViewById(R.id.hscrollview_left);
        }
        if (rightScroll == null) {
            rightScroll = (PbNoTouchHorizontalScrollView) rootView.findViewById(R.id.hscrollview_right);
        }
        upIndicateAdapter = new PbTListCCIndicateAdapter(mUpDatas, true);
        chiCangLeftList.setAdapter(upIndicateAdapter);
        downIndicateAdapter = new PbTListCCIndicateAdapter(mDownDatas, false);
        chiCangRightList.setAdapter(downIndicateAdapter);
        setDividers(mListViewLeft, centerList, mListViewRight, chiCangLeftList, chiCangRightList);

        // Only the vertical offset is kept; computeVisibleRange reads it.
        scrollLayout.setOnScrollchangedListener(new PbScrollView.onScrollchangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                scrollY = t;
            }
        });

        // scrollView1 is the call side and scrollView2 the put side, checked in that order. When
        // horizontal scrolling stops or the layout changes, the visible side's adapter gets its
        // scroll position through setFiltParames. Vertical start and stop toggle isScrolling, and
        // a stop or layout change redraws the visible rows.
        hListLayout.setOnPartRefreshListener(new PbTListScrollListener() {
            @Override
            public void onHorizontalScrollStop(HorizontalScrollView scrollView1, HorizontalScrollView scrollView2) {
                PbLog.e("scroll    onHorizontalStop ");
                if (scrollView1.getVisibility() == View.VISIBLE) {
                    ListAdapter adapter = mListViewLeft.getAdapter();
                    if (adapter != null) {
                        ((PbTOfferListAdapter2) adapter).setFiltParames(scrollView1, true);
                    }
                } else if (scrollView2.getVisibility() == View.VISIBLE) {
                    ListAdapter adapter = mListViewRight.getAdapter();
                    if (adapter != null) {
                        ((PbTOfferListAdapter2) adapter).setFiltParames(scrollView2, false);
                    }
                }
            }

            @Override
            public void onHorizontalStartScroll(HorizontalScrollView scrollView1, HorizontalScrollView scrollView2) {
                PbLog.e("scroll    onHorizontalScroll ");
            }

            @Override
            public void onLayoutChanged(HorizontalScrollView scrollView1, HorizontalScrollView scrollView2) {
                PbLog.e("scroll    onLayoutChanged    ");
                if (scrollView1.getVisibility() == View.VISIBLE) {
                    ListAdapter adapter = mListViewLeft.getAdapter();
                    if (adapter != null) {
                        ((PbTOfferListAdapter2) adapter).setFiltParames(scrollView1, true);
                    }
                } else if (scrollView2.getVisibility() == View.VISIBLE) {
                    ListAdapter adapter = mListViewRight.getAdapter();
                    if (adapter != null) {
                        ((PbTOfferListAdapter2) adapter).setFiltParames(scrollView2, false);
                    }
                }
                refreshVisibleOffers();
            }

            @Override
            public void onVerticalScrollStop(ListView list1, ListView list2, ListView list3) {
                PbLog.e("scroll    VerticalStop ");
                isScrolling = false;
                refreshVisibleOffers();
            }

            @Override
            public void onVerticalStartScroll(ListView list1, ListView list2, ListView list3) {
                PbLog.e("scroll    VerticalStartScroll    ");
                isScrolling = true;
            }
        });
    }

    /**
     * Dividers 1 px high in theme color c_4_13. The divider height feeds setListViewHeight and
     * measureItemHeight, so it must be set before those run. Called again on theme change.
     */
    public final void setDividers(PbTXBJTListView... listViews) {
        int dividerColor = PbThemeManager.getInstance().getColorById("c_4_13");
        for (ListView listView : listViews) {
            listView.setDivider(new ColorDrawable(dividerColor));
            listView.setDividerHeight(1);
        }
    }

    /**
     * Creates optionRecords only once but a new adapter on every call, which is how a theme change
     * picks up new colors.
     */
    public final void initOptionAdapter() {
        if (optionRecords == null) {
            optionRecords = new ArrayList<PbStockRecord>();
        }
        optionAdapter = new PbCustomOptionListAdapter(mActivity, this, optionRecords, headView);
        optionListView.setAdapter(optionAdapter);
    }

    /**
     * Reloads the global column settings and builds both header rows. The left row is filled in
     * reverse so its columns mirror the right row outward from the strike column. It then sizes
     * the three containers from the screen width minus the position column.
     */
    public final void initHeadColumns() {
        if (titleSettings != null) {
            titleSettings.clear();
        }
        titleSettings = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
        int remainingWidth = PbViewTools.getScreenSize(mActivity).widthPixels - WIDTH_CC_VIEW; // 减去持仓view的宽度
        int dimSize = titleSettings.size();
        //左半边，倒序排列
        LinearLayout leftHeadLayout = (LinearLayout) leftHeadScroll.findViewById(R.id.hv_head_left);
        // Clearing first keeps a second call from doubling the columns.
        leftHeadLayout.removeAllViews();
        for (int j = 0; j < dimSize; j++) {
            int index = dimSize - 1 - j;
            TextView textView = createHeadColumnView(index, remainingWidth);
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            leftHeadLayout.addView(textView);
        }
        //右半边
        LinearLayout rightHeadLayout = (LinearLayout) rightHeadScroll.findViewById(R.id.hv_head_right);
        rightHeadLayout.removeAllViews();
        for (int j = 0; j < dimSize; j++) {
            int index = j;
            TextView textView = createHeadColumnView(index, remainingWidth);
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            rightHeadLayout.addView(textView);
        }
        // With 1050 px left, smallWidth is 210 and largeWidth is 210 * (5 / 2) = 420, so each side
        // container shows two columns and scrolls for the rest.
        int smallWidth = remainingWidth / COLUMN_NUM;
        int largeWidth = smallWidth * ((COLUMN_NUM) / 2);

        leftScrollContainer = (ViewGroup) rootView.findViewById(R.id.hscrollview_left);
        ViewGroup.LayoutParams leftParams = leftScrollContainer.getLayoutParams();
        leftParams.width = largeWidth;
        leftScrollContainer.setLayoutParams(leftParams);

        centerScrollView = (ViewGroup) rootView.findViewById(R.id.hscrollview_center);
        ViewGroup.LayoutParams centerParams = centerScrollView.getLayoutParams();
        columnWidth = smallWidth;
        centerParams.width = smallWidth;
        centerScrollView.setLayoutParams(centerParams);

        rightScrollView = (ViewGroup) rootView.findViewById(R.id.hscrollview_right);
        ViewGroup.LayoutParams rightParams = rightScrollView.getLayoutParams();
        rightParams.width = largeWidth;
        rightScrollView.setLayoutParams(rightParams);
    }

    /**
     * Reverses the three lists in step so call, strike and put stay on the same row, then hands
     * them back to their adapters.
     */
    public final void reverseOfferLists() {
        if (middleAdapter != null && leftAdapter != null && rightAdapter != null) {
            ArrayList<String> middleDatas = middleAdapter.getDatas();
            ArrayList<PbStockRecord> leftDatas = leftAdapter.getDatas();
            ArrayList<PbStockRecord> rightDatas = rightAdapter.getDatas();
            Collections.reverse(leftDatas);
            Collections.reverse(rightDatas);
            Collections.reverse(middleDatas);
            middleAdapter.setDatas(middleDatas);
            leftAdapter.setDatas(leftDatas);
            rightAdapter.setDatas(rightDatas);
        }
    }

    /**
     * Builds the aligned rows and returns the at-the-money row. The longer side is primary (calls
     * on a tie): its records are fetched and sorted by PriceComparator, and each sorted row gets a
     * strike label. Each primary row then takes the first record on the other side with equal
     * StrikePrice and StrikeUnit, or an empty record when none matches, so indexes line up.
     * Returns -1 when no row has Multiplier 10000.
     */
    public final int buildOptionListsAndFindAtm() {
        mUpDatas.clear();
        mDownDatas.clear();
        middleNames.clear();
        // Going through String.valueOf before BigDecimal keeps the float's short decimal form, so
        // 2.55f becomes exactly 2.55 and the strike differences below are not skewed by binary
        // noise.
        BigDecimal priceOfSelected = new BigDecimal(String.valueOf(PbViewTools.getPriceByFieldNo(5, selectedRecord)));

        //认购列表
        int listSize = mUpOptionList.size();
        //认沽列表
        int downListSize = mDownOptionList.size();

        float smallestOffset = -1.0F;
        int atPosition = -1;
        if (listSize >= downListSize) {
            for (int i = 0; i < mUpOptionList.size(); ++i) {
                PbCodeInfo code = mUpOptionList.get(i);
                PbStockRecord result = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(result, code.MarketID, code.ContractID, false);
                mUpDatas.add(result);
            }
            Collections.sort(mUpDatas, new PriceComparator());

            StringBuilder nameStringBuilder = new StringBuilder();
            //获取平值位置
            for (int i = 0; i < mUpDatas.size(); i++) {
                PbStockRecord record = mUpDatas.get(i);
                BigDecimal tmpPrice = new BigDecimal(String.valueOf(record.OptionRecord.StrikePrice));
                float tmp = Math.abs(tmpPrice.subtract(priceOfSelected).floatValue());
                // Only rows with Multiplier 10000 compete for the at-the-money row. Because ties
                // use <=, the later row wins: with the underlying at 2.55 and strikes 2.50 and
                // 2.60, both differ by 0.05 and the 2.60 row is chosen.
                if (record.Multiplier == 10000) {
                    if (smallestOffset < 0.0F) {
                        atPosition = i;
                        smallestOffset = tmp;
                    } else if (tmp <= smallestOffset)
                    {
                        atPosition = i;
                        smallestOffset = tmp;
                    }
                }

                // The builder is reused across rows, so it must be emptied before each label.
                nameStringBuilder.delete(0, nameStringBuilder.length());
                String stockName = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NAME_ANSI);
                nameStringBuilder.append(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_XQJ, selectedRecord));
                nameStringBuilder.append(PbDataTools.distinguishStockName(stockName));
                middleNames.add(nameStringBuilder.toString());
            }
            List<PbStockRecord> downTmpRecords = new ArrayList<>();
            //认沽数据按认购的行权价和期权单位匹配，匹配不到时补空记录
            for (int i = 0; i < mDownOptionList.size(); ++i) {
                PbCodeInfo code = mDownOptionList.get(i);
                PbStockRecord result = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(result, code.MarketID, code.ContractID, false);
                downTmpRecords.add(result);
            }
            // Matching is a nested scan. If the put side is empty the inner loop never runs and no
            // placeholders are added, so mDownDatas stays shorter than mUpDatas.
            for (int i = 0; i < mUpDatas.size(); i++) {
                for (int j = 0; j < downTmpRecords.size(); j++) {
                    PbStockRecord downOptionStock = downTmpRecords.get(j);
                    //判断条件应该为行权价和期权单位都相等
                    if (downOptionStock.OptionRecord.StrikePrice == mUpDatas.get(i).OptionRecord.StrikePrice
                            && downOptionStock.OptionRecord.StrikeUnit == mUpDatas.get(i).OptionRecord.StrikeUnit) {
                        mDownDatas.add(downOptionStock);
                        break;
                    }
                    // A placeholder is added only when the scan reaches the last candidate without
                    // a match.
                    if (j == downTmpRecords.size() - 1) {
                        PbStockRecord downOptionStock1 = new PbStockRecord();
                        mDownDatas.add(downOptionStock1);
                    }
                }
            }
            downTmpRecords.clear();
        } else {
            for (int i = 0; i < mDownOptionList.size(); ++i) {
                PbCodeInfo code = mDownOptionList.get(i);
                PbStockRecord result = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(result, code.MarketID, code.ContractID, false);
                mDownDatas.add(result);
            }
            // Mirror of the branch above with puts as the primary side.
            Collections.sort(mDownDatas, new PriceComparator());

            //获取平值位置
            for (int i = 0; i < mDownDatas.size(); i++) {
                PbStockRecord record = mDownDatas.get(i);
                BigDecimal tmpPrice = new BigDecimal(String.valueOf(record.OptionRecord.StrikePrice));
                float tmp = Math.abs(tmpPrice.subtract(priceOfSelected).floatValue());
                if (record.Multiplier == 10000) {
                    if (smallestOffset < 0.0F) {
                        atPosition = i;
                        smallestOffset = tmp;
                    } else if (tmp <= smallestOffset)
                    {
                        atPosition = i;
                        smallestOffset = tmp;
                    }
                }

                String stockName = PbDataTools.distinguishStockName(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NAME_ANSI));
                String xqj = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_XQJ, selectedRecord);
                String optionName = xqj + stockName;
                middleNames.add(optionName);
            }
            List<PbStockRecord> upTmpRecords = new ArrayList<>();
            //认购数据按认沽的行权价和期权单位匹配，匹配不到时补空记录
            for (int i = 0; i < mUpOptionList.size(); ++i) {
                PbCodeInfo code = mUpOptionList.get(i);
                PbStockRecord result = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData_QQ().getData(result, code.MarketID, code.ContractID, false);
                upTmpRecords.add(result);
            }
            // Same alignment in the other direction; an unmatched put row gets an empty call
            // record.
            for (int i = 0; i < mDownDatas.size(); i++) {
                for (int j = 0; j < upTmpRecords.size(); j++) {
                    PbStockRecord upOptionStock = upTmpRecords.get(j);
                    //判断条件应该为行权价和期权单位都相等
                    if (upOptionStock.OptionRecord.StrikePrice == mDownDatas.get(i).OptionRecord.StrikePrice
                            && upOptionStock.OptionRecord.StrikeUnit == mDownDatas.get(i).OptionRecord.StrikeUnit) {
                        mUpDatas.add(upOptionStock);
                        break;
                    }
                    if (j == upTmpRecords.size() - 1) {
                        PbStockRecord upOptionStock1 = new PbStockRecord();
                        mUpDatas.add(upOptionStock1);
                    }
                }
            }
            upTmpRecords.clear();
        }
        return atPosition;
    }

    /**
     * Re-runs the layout switch with the current type after tabs, the option-type toggle or a
     * rotation change it.
     */
    public final void reapplyViewType() {
        switchViewType(viewType);
    }

    /**
     * Shows "--" when there is no underlying. The month text keeps the last two digits of
     * selectedMonth, so 201606 shows as 6, and it appends the day count of the first expiry, not
     * of monthIndex.
     */
    public final void updateBiaoDiHeader() {
        if (biaoDiList.isEmpty()) {
            biaoDiNameText.setText("--");
            landBiaoDiNameText.setText("--");
        } else {
            biaoDiNameText.setText(biaoDiList.get(biaoDiIndex).ContractName);
            landBiaoDiNameText.setText(biaoDiList.get(biaoDiIndex).ContractName);
        }
        String monthString = PbSTD.IntToString(selectedMonth);
        if (monthString.length() >= 2) {
            monthString = monthString.substring(monthString.length() - 2);
        }
        ArrayList<Integer> daysToExpiryList = getDaysToExpiry(contractId, marketId);
        if (daysToExpiryList != null && daysToExpiryList.size() > 0) {
            monthText.setText(String.format("%d月(剩余%d天)", PbSTD.StringToInt(monthString), daysToExpiryList.get(0)));
        } else {
            monthText.setText(String.format("%d月", PbSTD.StringToInt(monthString)));
        }
    }

    /**
     * Rebinds only hot rows whose quote has just been updated, calling getView with the existing
     * child instead of notifying the whole adapter. The child index is shifted by one for the pull
     * header: data row 0 with the header on screen is child 1.
     */
    public final void refreshVisibleQuotes() {
        int firstVisiblePosition = optionListView.getFirstVisiblePosition();
        firstVisiblePosition = Math.max(firstVisiblePosition, 0);
        int visibleCount = firstVisiblePosition + optionListView.getChildCount();
        visibleCount = Math.min(visibleCount, optionRecords.size());
        for (int i = firstVisiblePosition; i < visibleCount; i++) {
            PbStockRecord item = optionRecords.get(i);
            PbHQDataManager.getInstance().getHQData_QQ().getData(item, item.MarketID, item.ContractID, true);
            PbHQRecord hqRecord = item.HQRecord;
            if (hqRecord != null && hqRecord.isbNewUpdated()) {
                // 列表带有下拉刷新头，子view位置需加一
                View convertView = optionListView.getChildAt(i + 1 - optionListView.getFirstVisiblePosition());
                optionAdapter.getView(i, convertView, optionListView);
            }
        }
    }

    /**
     * Does nothing before the offer adapters exist. Otherwise it gives the at-the-money row to
     * every adapter, passes the left adapter's strike to both indicator adapters, optionally
     * resizes the lists, stores the row and redraws everything. updateSelectedAtm passes false to
     * skip the resize on every push.
     */
    public final void setSelectedPosition(int position, boolean isUpdateHeight) {
        if (leftAdapter == null)
        {
            return;
        }
        if (leftAdapter != null) {
            leftAdapter.setmTPosition(position);
        }
        if (rightAdapter != null) {
            rightAdapter.setmTPosition(position);
        }
        if (middleAdapter != null) {
            middleAdapter.setPosition(position);
        }
        if (upIndicateAdapter != null) {
            if (leftAdapter != null) {
                upIndicateAdapter.setPingZhiPrice(leftAdapter.getPingzhiStrikePrice());
                upIndicateAdapter.notifyDataSetChanged();
            }
        }
        if (downIndicateAdapter != null) {
            if (leftAdapter != null) {
                downIndicateAdapter.setPingZhiPrice(leftAdapter.getPingzhiStrikePrice());
                downIndicateAdapter.notifyDataSetChanged();
            }
        }
        // Only a fresh list build changes the row count, so only then must the list heights be
        // recomputed.
        if (isUpdateHeight) {
            setListViewHeight();
        }
        selectedPosition = position;
        leftAdapter.updateNewTitle();
        leftAdapter.updateBiaodi();
        leftAdapter.notifyDataSetChanged();
        rightAdapter.updateNewTitle();
        rightAdapter.updateBiaodi();
        rightAdapter.notifyDataSetChanged();
        middleAdapter.notifyDataSetChanged();
    }

    /**
     * The 100 dp width set on the params is replaced right away. Columns at index 4 and above are
     * wider: with 1050 px, indexes 0 to 3 get 210 px and later ones 262 px.
     */
    public final TextView createHeadColumnView(int index, int remainingWidth) {
        TextView headerView = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PbViewTools.dip2px(mActivity, 100), LinearLayout.LayoutParams.MATCH_PARENT);
        if (index >= 4) {
            params.width = remainingWidth / (COLUMN_NUM - 1);
        } else {
            params.width = remainingWidth / COLUMN_NUM;
        }
        headerView.setSingleLine(true);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(mActivity.getResources().getColor(R.color.pb_color15));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        headerView.setLayoutParams(params);
        String title = titleSettings.get(index).name;
        if (title != null && !title.isEmpty()) {
            headerView.setText(title);
        }
        return headerView;
    }

    /**
     * 刷新底部标的行情信息
     */
    public final void updateBottomPriceViews() {
        // Returns when the underlying has no quote yet. The arrow follows the sign in the change
        // text: a plus sign shows the red arrow and a minus sign the green one. The "----"
        // placeholder contains minus signs, so it is checked separately and shows neither arrow.
        if (selectedRecord == null || selectedRecord.HQRecord == null) {
            return;
        }
        String price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_NOW);
        String changeValue = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
        String changePct = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);

        bottomPriceText.setText(price);
        bottomChangeText.setText(changeValue);
        bottomChangePctText.setText(changePct);

        if (changeValue.contains("+")) {
            redArrow.setVisibility(View.VISIBLE);
            greenArrow.setVisibility(View.GONE);
        } else if (changeValue.contains("-")) {
            if (TextUtils.equals(changeValue, "----")) {
                greenArrow.setVisibility(View.GONE);
            } else {
                greenArrow.setVisibility(View.VISIBLE);
            }
            redArrow.setVisibility(View.GONE);
        } else {
            redArrow.setVisibility(View.GONE);
            greenArrow.setVisibility(View.GONE);
        }

        landPriceText.setText(price);
        landChangeText.setText(changeValue);
        landChangePctText.setText(changePct);

        // Portrait change and percent texts are colored by their own fields; both landscape texts
        // use the color of the latest price.
        int priceColor = PbViewTools.getColorByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_NOW);
        bottomPriceText.setTextColor(priceColor);
        bottomChangeText.setTextColor(PbViewTools.getColorByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_ZD));
        bottomChangePctText.setTextColor(PbViewTools.getColorByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_ZDF));

        landPriceText.setTextColor(priceColor);
        landChangeText.setTextColor(PbViewTools.getColorByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_NOW));
        landChangePctText.setTextColor(PbViewTools.getColorByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_NOW));
    }

    /**
     * 获取某个标的所剩余的月份和天数的列表
     */
    public final ArrayList<String> getDayLabels(String contractId, short marketId) {
        // Turns each expiry date into a day count from today and labels it with dateList at the
        // same index, so dateList must already belong to the same underlying; onClick reloads it
        // first. An entry longer than five characters, such as "202406", becomes "2024年06月(N天)";
        // shorter ones keep the raw text.
        ArrayList<String> arr = PbHQDataManager.getInstance().getHQData_QQ().getDateArrayWithDay(contractId, marketId);
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            int days = PbViewTools.getDaysDruationFromToday(PbSTD.StringToInt(arr.get(i)));
            String yearMonthString = dateList.get(i);
            if (yearMonthString.length() > 5) {
                arrayList.add(String.format("%s年%s月(%d天)", yearMonthString.substring(0, 4), yearMonthString.substring(4), days));
            } else {
                arrayList.add(String.format("%s(%d天)", yearMonthString, days));
            }
        }
        return arrayList;
    }

    /**
     * Redraws rows firstVisible to lastVisible inclusive, stopping at the end of the data and
     * skipping null rows. Each record is refreshed in place from the data manager first. A row is
     * redrawn only when its quote is newly updated, or, in compare mode, when forceRefresh is set.
     * The child index is taken equal to the row index.
     */
    public final void refreshListItems(PbTXBJTListView listView, ArrayList<PbStockRecord> dataList, boolean forceRefresh, boolean isComparePrevious) {
        if (listView == null) {
            return;
        }
        computeVisibleRange(getListViewItemHeight(listView), listView);
        int visibleEnd = Math.min(Math.max(listView.getFirstVisiblePosition(), 0) + listView.getChildCount(), dataList.size());
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i >= dataList.size()) {
                break;
            }
            PbStockRecord record = dataList.get(i);
            if (record == null) {
                continue;
            }
            PbHQDataManager.getInstance().getHQData_QQ().getData(record, record.MarketID, record.ContractID, true);
            if (isComparePrevious) {
                if ((record.HQRecord != null && record.HQRecord.isbNewUpdated()) || forceRefresh) {
                    View convertView = listView.getChildAt(i);
                    listView.getAdapter().getView(i, convertView, listView);
                }
            } else {
                if (record.HQRecord != null && record.HQRecord.isbNewUpdated()) {
                    View convertView = listView.getChildAt(i);
                    listView.getAdapter().getView(i, convertView, listView);
                }
            }
        }
    }

    /**
     * 获取某个标的所剩余的天数的列表
     */
    public final ArrayList<Integer> getDaysToExpiry(String contractId, short marketId) {
        // Returns null, not an empty list, when no underlying is selected (empty contract id or
        // negative market), so every caller checks for null before using the size.
        boolean hasBiaoDi = !TextUtils.isEmpty(contractId) && marketId >= 0;
        if (!hasBiaoDi) {
            return null;
        }

        ArrayList<String> arr = PbHQDataManager.getInstance().getHQData_QQ().getDateArrayWithDay(contractId, marketId);
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            int month = PbSTD.StringToInt(arr.get(i));
            int days = PbViewTools.getDaysDruationFromToday(month);
            arrayList.add(days);
        }
        return arrayList;
    }

    /**
     * Skipped when called again within 300 ms by filterFastPush. The call side is checked first,
     * so only one side is redrawn per call even when both are visible in the T layout.
     */
    public final void refreshVisibleOffers() {
        if (filterFastPush(300)) {
            return;
        }
        if (leftScroll != null && leftScroll.getVisibility() == View.VISIBLE) {
            refreshListItems(mListViewLeft, mUpDatas, false, false);
        } else if (rightScroll != null && rightScroll.getVisibility() == View.VISIBLE) {
            refreshListItems(mListViewRight, mDownDatas, false, false);
        }
    }

    /**
     * 获取某个标的的合约月份列表
     */
    public final ArrayList<String> getDateList(String contractId, short marketId) {
        // Returns the data manager's month array for the underlying; the list created first is
        // discarded.
        ArrayList<String> tmpDateList = new ArrayList<>();
        tmpDateList = PbHQDataManager.getInstance().getHQData_QQ().getDateArray(contractId, marketId);
        return tmpDateList;
    }

    /**
     * An empty month list means the base option data is missing. The dialog offers a reload
     * through reloadOptionInfo, and the true result tells the caller to skip the refresh.
     */
    public final boolean isDateListEmpty() {
        if (dateList.size() == 0) {
            new PbAlertDialog(getActivity()).builder().setTitle("期权基础信息请求失败!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("重新加载", this::reloadOptionInfo)
                    .setNegativeButton("取消", this::onNegativeClick).show();
            return true;
        }
        return false;
    }

    /**
     * Runs from a popup row tap, posted through mHandler. Choosing an underlying updates the ids,
     * reloads its quote into selectedRecord, resets to the nearest month and saves market id plus
     * contract id as the restore key. Choosing a month sets selectedMonth and its label. Both then
     * rebuild the T lists and close the popup.
     */
    public void SetItemClick(int position, int type) {
        switch (type) {
            case POPUP_TYPE_BIAODI: {// 切换标的
                biaoDiIndex = position;
                contractId = biaoDiList.get(position).ContractID;
                marketId = biaoDiList.get(biaoDiIndex).MarketID;
                PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiData(selectedRecord, marketId, contractId, false);
                biaoDiNameText.setText(biaoDiList.get(biaoDiIndex).ContractName);
                landBiaoDiNameText.setText(biaoDiList.get(biaoDiIndex).ContractName);
                updateBottomPriceViews();
                dateList = getDateList(contractId, marketId);
                if (!dateList.isEmpty()) {
                    // 切换标的时，月份默认使用最近的月份
                    selectedMonth = PbSTD.StringToInt(dateList.get(0));
                    monthIndex = 0;
                    String monthString = PbSTD.IntToString(selectedMonth);
                    if (monthString.length() >= 2) {
                        monthString = monthString.substring(monthString.length() - 2);
                    }
                    ArrayList<Integer> daysToExpiryList = getDaysToExpiry(contractId, marketId);
                    if (daysToExpiryList != null && daysToExpiryList.size() > 0) {
                        monthText.setText(String.format("%d月(剩余%d天)", PbSTD.StringToInt(monthString), daysToExpiryList.get(0)));
                    } else {
                        monthText.setText(String.format("%d月", PbSTD.StringToInt(monthString)));
                    }
                }
                // The key is the market id and contract id joined as text (market 2 with contract
                // ABC gives "2ABC"); restoreSelectedBiaoDi rebuilds keys the same way.
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqbiaodiselected", marketId + contractId);
            }
            break;
            case POPUP_TYPE_MONTH: {// 切换月份
                monthIndex = position;
                selectedMonth = PbSTD.StringToInt(dateList.get(monthIndex));
                String monthString = dateList.get(monthIndex);
                if (monthString.length() >= 2) {
                    monthString = monthString.substring(monthString.length() - 2);
                }
                ArrayList<Integer> daysToExpiryList = getDaysToExpiry(contractId, marketId);
                // The index check guards against the day list being shorter than dateList; the
                // label then drops the day count.
                if (daysToExpiryList != null && daysToExpiryList.size() > 0 && monthIndex < daysToExpiryList.size()) {
                    monthText.setText(String.format("%d月(剩余%d天)", PbSTD.StringToInt(monthString), daysToExpiryList.get(monthIndex)));
                } else {
                    monthText.setText(String.format("%d月", PbSTD.StringToInt(monthString)));
                }
            }
            break;
        }

        loadOptionLists();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Turns the column setting ids into the field list for subscriptions. When titleSettings is
     * still null it falls back to the futures-option settings array, not the array initHeadColumns
     * uses.
     */
    public final String getSubscribeFields() {
        if (titleSettings == null) {
            titleSettings = PbGlobalData.getInstance().getQHQQTitleSettingArray_DZ();
        }
        ArrayList<String> fields = new ArrayList<>();
        for (PbMyTitleSetting setting : titleSettings) {
            fields.add(setting.id);
        }
        return PbViewTools.getHQSubscribeFieldNoArray(fields);
    }

    /**
     * Measures row 0 with unspecified size (0, 0) and adds the divider, so the adapter must have
     * at least one row; setPopWindow only calls it with ten or more.
     */
    public final int measureItemHeight(BaseAdapter adapter, ListView listView) {
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);
        return listItem.getMeasuredHeight() + listView.getDividerHeight();
    }

    /**
     * Queues a resubscription of the T codes with the frequency controller as task 28 with a
     * timing value of 200. Called after the T lists are rebuilt and after each quick trade.
     */
    public final void scheduleQuoteRefresh() {
        Runnable runnable = () -> onRefreshTimer();
        PbFrequencyControlUtils.MyTask task = new PbFrequencyControlUtils.MyTask(28, runnable, 200, false);
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(task);
    }

    /**
     * Reloads the hot list with 20 as the requested count and replaces allOptionRecords. This
     * discards any sort, which is how a header returns to unsorted.
     */
    public final void loadHotOptions() {
        optionRecords.clear();
        allOptionRecords = PbHQDataManager.getInstance().getHQData_QQ().getHotOptionList(20);
        optionRecords.addAll(allOptionRecords);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the three menu items and a new menu window; a theme change calls it again to get new
     * colors. mSelectCode is reset here and later filled by the long-press handlers. The loop
     * stops at the shorter of the two arrays.
     */
    public final void initQuickMenu() {
        // 快捷菜单（加自选、快买、快卖）
        mSelectCode = new PbCodeInfo();
        mMenuItems = new ArrayList<PbQuickTradeMenuItem>(popMenuTexts.length);
        PbQuickTradeMenuItem menuitem = null;
        for (int i = 0; i < popMenuTexts.length && i < popMenuIds.length; i++) {
            menuitem = new PbQuickTradeMenuItem();
            menuitem.menuText = popMenuTexts[i];
            menuitem.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            menuitem.menuId = popMenuIds[i];
            menuitem.menuTextColor = mActivity.getResources().getColor(R.color.pb_color15);
            menuitem.menuTextSize = PbViewTools.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.pb_font_13));
            mMenuItems.add(menuitem);
        }

        mMenuWindow = new PbQiQuanQuickTradeMenuWindow(mActivity, mMenuItems);
        mMenuWindow.setMenuClickCallback(this);
    }

    public final void initAllOptionRecords() {
        allOptionRecords = new ArrayList<>();
    }

    /**
     * 初始化热门合约列表的标题
     */
    public final void initHeadViews() {
        // Sets up the hot-list header: item1 takes 2/7 of the screen and is left-aligned, and
        // item2 to item19 (18 headers) take the same width each and are sortable, so the header is
        // wider than the screen and scrolls horizontally. Header k in sortHeaders is item k+2 and
        // column k in compareByColumn. The list view and its adapter are created only on the first
        // call.
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        headView = rootView.findViewById(R.id.hv_head);
        int screenWidth = screenMetrics.widthPixels;
        TextView firstItem = (TextView) rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams firstParams = firstItem.getLayoutParams();
        int itemWidth = screenWidth * 2 / 7;
        firstParams.width = itemWidth;
        firstItem.setLayoutParams(firstParams);
        firstItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The three arrays must have as many slots as there are sortable headers, because
        // sortFieldById walks sortHeaders and indexes sortStates by the same position.
        sortHeaders = new TextView[18];
        fieldIds = new int[18];
        sortStates = new int[18];
        for (int i = 1; i < 19; i++) {
            String idStr = "item" + (i + 1);
            TextView itemView = (TextView) headView.findViewById(getResources().getIdentifier(idStr, "id", mActivity.getPackageName()));
            ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
            itemParams.width = itemWidth;
            itemView.setPadding(0, 0, 20, 0);
            itemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
            itemView.setCompoundDrawables(null, null, drawable, null);
            itemView.setLayoutParams(itemParams);
            sortStates[i - 1] = sortNone;
            sortHeaders[i - 1] = itemView;
        }

        for (TextView header : sortHeaders) {
            header.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        addHScrollView(headScrollView);

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        if (optionListView == null) {
            optionListView = (PbTListView) rootView.findViewById(R.id.hotoption_listView1);
            optionListView.setOnItemLongClickListener(
                    (adapterView, view, i, l) -> showOptionMenu(adapterView, view, i, l));
            optionListView.setonRefreshListener(this.refreshListener);
            initOptionAdapter();
        }

        applyHeadColors();
    }

    /**
     * Does nothing until initHeadViews has created optionListView, since headView is found there.
     */
    public final void applyHeadColors() {
        if (optionListView != null) {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.headOfOptionList, "c_4_4");
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item_rechao, "c_4_12");
            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");

            for (int i = 1; i < 19; i++) {
                String idStr = "item" + (i + 1);
                ((TextView) headView.findViewById(getResources().getIdentifier(idStr, "id",
                        mActivity.getPackageName()))).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }

    // 行情推送由页面的 mHandler（1000/1002 消息）处理，基类的行情回调不用
    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int result) {
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int result) {
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int reqID, int nFunctionNo, int nSize, JSONObject jsonObject) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int result) {
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int result) {
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo,
                                  int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
    }

    @Override
    public void refreshSelfContractChange() {
    }

    @Override
    public void refreshSelfGroupChange() {
        //不用刷新
    }

    /**
     * Order matters here: the page id and handler are set before any subscription, initViewData
     * must run before initViews because the header reads biaoDiList and selectedMonth, and
     * rootView is added to the container only after all views are set up. The name-table receiver
     * registered at the end is unregistered when the fragment is hidden and registered again when
     * it is shown.
     */
    @Override
    public void addChildView() {
        PbGlobalData.neeedReloadqiQuanFragment = false;
        rootView = View.inflate(mActivity, R.layout.pb_hq_qiquan_fragment2, null);
        screenMetrics = PbViewTools.getScreenSize(getActivity());
        listWidth = screenMetrics.widthPixels - WIDTH_CC_VIEW;
        hqModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_OPTION;
        mBaseHandler = mHandler;
        initTabs();
        initViewData();
        initViews();
        initQuickMenu();
        initAllOptionRecords();
        if (fromMyHq) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
        initViewColors();
        mflContent.addView(rootView);
        // Registered after the views exist, because its callback refreshes them.
        dataChecker = new PbOptionBaseDataCheck(() -> onOptionDataReturned());
        nametableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored while the page is hidden or detached; onHiddenChanged
                // checks the data again when it is shown.
                if (!isHidden() && isAdded()) {
                    dataChecker.checkOptionDataReturn();
                }
            }
        };
        QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nametableReceiver);
    }

    /**
     * Observer scroll views also report when they stop, which reaches the edge callbacks that
     * toggle the arrows.
     */
    @Override
    public void addHViews(PbCHScrollView scrollView) {
        addHScrollView(scrollView);
        if (scrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) scrollView).setOnScrollStopListner(this);
        }
    }

    /**
     * Looks for the saved market-plus-contract key in biaoDiList. On a match it sets the index and
     * ids; the loop does not stop, so the last match wins. With no match the current selection is
     * kept.
     */
    public final void restoreSelectedBiaoDi(String biaodiCodeKey) {
        if (biaoDiList == null || biaoDiList.size() <= 0) return;
        for (int i = 0; i < biaoDiList.size(); i++) {
            String contractID = biaoDiList.get(i).ContractID;
            short marketID = biaoDiList.get(i).MarketID;
            String tmpCodeKey = marketID + contractID;
            if (TextUtils.equals(biaodiCodeKey, tmpCodeKey)) {
                biaoDiIndex = i;
                contractId = contractID;
                marketId = marketID;
            }
        }
    }

    /**
     * Tab positions 0, 1 and 2 map to calls, T and puts; initTabs does not create a hot-list tab.
     * The same-index check stops a tap on the current tab from re-laying out.
     */
    public final void initTabs() {
        tabTitles = new ArrayList<>();
        tabLayout = (PbSlidTabLayout) rootView.findViewById(R.id.pb_t_slide_tab);
        tabTitles.add("认购期权");
        tabTitles.add("T型报价");
        tabTitles.add("认沽期权");
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabTitles.get(i), "T型报价", i);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (tabIndex == position) {
                    return;
                }
                tabIndex = position;
                if (position == 0) {
                    viewType = ViewType.QIQUAN_OFFER_TYPE_GOU;
                } else if (position == 1) {
                    viewType = ViewType.QIQUAN_OFFER_TYPE_T;
                } else if (position == 2) {
                    viewType = ViewType.QIQUAN_OFFER_TYPE_GU;
                }
                reapplyViewType();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    // 标题字段设置是否与系统设置不同
    public final boolean isTitleSettingsChanged() {
        // Reports a change when no settings are loaded yet, when the counts differ, or when any
        // entry fails isEQuqla, so the first call always rebuilds.
        ArrayList<PbMyTitleSetting> systemTitleSettings = PbGlobalData.getInstance().getQQTitleSettingArray_DZ();
        if (titleSettings != null && titleSettings.size() == systemTitleSettings.size()) {
            for (int i = 0; i < systemTitleSettings.size(); i++) {
                if (!systemTitleSettings.get(i).isEQuqla(titleSettings.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Debounced to one open per second. Placeholder rows from the alignment step have market id 0
     * or no contract id and are ignored. The global current-stock array gets every row of the
     * list, placeholders included, and stockindex passes the tapped row.
     */
    public final void openOptionDetail(ArrayList<PbStockRecord> records, int position) {
        if (filterFastClick(1000)) {
            return;
        }
        PbLog.d("onclick", " on click item. position:" + position);
        PbStockRecord record = records.get(position);
        if (record.MarketID == 0 || TextUtils.isEmpty(record.ContractID)) {
            return;
        }
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord item = records.get(i);
            PbNameTableItem nameItem = new PbNameTableItem();
            nameItem.MarketID = item.MarketID;
            nameItem.ContractID = item.ContractID;
            nameItem.GroupFlag = item.GroupFlag;
            items.add(nameItem);
        }
        PbGlobalData.getInstance().mCurrentStockArray.addAll(items);
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        intent.putExtra("stockindex", position);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * 初始化所有的控件
     */
    public final void initViews() {
        // Finds and wires every T view, then builds the header and the offer lists, which rely on
        // the lookups above. The views have not been laid out yet, so availableHeight is
        // recomputed later by computeVisibleRange.
        tViewLayout = (RelativeLayout) rootView.findViewById(R.id.rl_t_view);
        rechaoLayout = (LinearLayout) rootView.findViewById(R.id.linear_rechao);
        biaoDiNameText = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        rootView.findViewById(R.id.tv_shaixuan).setVisibility(View.GONE);
        landBiaoDiNameText = (TextView) rootView.findViewById(R.id.tv_land_biaodiname);
        tContainer = (LinearLayout) rootView.findViewById(R.id.hq_qq_t);
        redGreenLayout = (LinearLayout) rootView.findViewById(R.id.red_green_layout);
        newHeaderLayout = (LinearLayout) rootView.findViewById(R.id.llayout_new_header);
        redGreenLayout.setVisibility(View.GONE);
        scrollLayout = (PbScrollView) rootView.findViewById(R.id.scrollLayout);
        monthText = (TextView) rootView.findViewById(R.id.pb_t_month);
        priceTypeText = (TextView) rootView.findViewById(R.id.tv_baojialeixing);
        priceTypeText.setVisibility(View.GONE);
        priceTypeImage = (ImageView) rootView.findViewById(R.id.tv_baojialeixing_ima);
        priceTypeImage.setVisibility(View.GONE);
        redArrow = (ImageView) rootView.findViewById(R.id.pb_t_tittle_hq_zd_red);
        greenArrow = (ImageView) rootView.findViewById(R.id.pb_t_tittle_hq_zd_green);
        priceTypeLine = (LinearLayout) rootView.findViewById(R.id.tv_baojialeixing_line);
        priceTypeLine.setVisibility(View.VISIBLE);
        bottomPriceText = (TextView) rootView.findViewById(R.id.tv_bottom_biaodiprice);
        bottomChangePctText = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdiefu);
        bottomChangeText = (TextView) rootView.findViewById(R.id.tv_bottom_zhangdie);
        landPriceText = (TextView) rootView.findViewById(R.id.tv_land_bottom_biaodiprice);
        landChangePctText = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdiefu);
        landChangeText = (TextView) rootView.findViewById(R.id.tv_land_bottom_zhangdie);
        biaoDiLayout = (LinearLayout) rootView.findViewById(R.id.ll_biaodi);
        landBiaoDiLayout = (LinearLayout) rootView.findViewById(R.id.ll_land_biaodi);
        biaoDiLayout.setOnClickListener(this);
        monthLayout = (RelativeLayout) rootView.findViewById(R.id.month_layout);
        monthLayout.setOnClickListener(this);
        priceTypeLayout = (RelativeLayout) rootView.findViewById(R.id.baojia_layout);
        xqPriceView = rootView.findViewById(R.id.tv_toffer_xq_price);
        xqPriceView.setOnClickListener(this);
        biaoDiBottom = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_bottom);
        landscapeBiaoDiBottom = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi_landscape_bottom);
        biaoDiBottom.setOnClickListener(this);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        headRedGreenLayout = (LinearLayout) rootView.findViewById(R.id.red_green_layout);
        leftHeadScroll = (PbRTLNoTouchHorizontalScrollView) rootView.findViewById(R.id.hscrollview_left_head);
        rightHeadScroll = (PbNoTouchHorizontalScrollView) rootView.findViewById(R.id.hscrollview_right_head);
        refreshLayout = (PbSwipeRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PbSwipeRefreshLayout.PbRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh rebuilds only when months exist and base data is present; the
                // spinner is stopped either way.
                if (!isDateListEmpty() && dataChecker.checkOptionDataReturn()) {
                    refreshAllViews();
                }
                refreshLayout.setRefreshing(false);
            }
        });
        rengouView = rootView.findViewById(R.id.tv_rengou);
        renguView = rootView.findViewById(R.id.tv_rengu);
        chiCangLeftList = (PbTXBJTListView) rootView.findViewById(R.id.pb_t_list_chicang_list_left);
        chiCangRightList = (PbTXBJTListView) rootView.findViewById(R.id.pb_t_list_chicang_list_right);
        headView00 = rootView.findViewById(R.id.pb_t_list_head_view00);
        headView10 = rootView.findViewById(R.id.pb_t_list_head_view10);
        headView01 = rootView.findViewById(R.id.pb_t_list_head_view01);
        headView11 = rootView.findViewById(R.id.pb_t_list_head_view11);
        hListLayout = (PbTListLinearLayout) rootView.findViewById(R.id.llayout_hlist);
        hListLayout.setRelateHead(leftHeadScroll, rightHeadScroll);
        // rootView is not attached yet, so these heights read as zero here.
        availableHeight = tContainer.getHeight() - biaoDiBottom.getHeight() - newHeaderLayout.getHeight() - redGreenLayout.getHeight();

        updateBiaoDiHeader();

        initHeadColumns();

        initOfferListViews();
    }

    /**
     * In the T layout, the strike column and its two headers use weight 1 against 2 for each side,
     * so the strike takes one fifth of the row. In the call-only and put-only layouts its weight
     * is 0 with fixed width columnWidth. After the branch the strike list width is set to
     * columnWidth for every type; the hot-list type matches no branch.
     */
    public void fitListWidthWhenChangeViewType() {
        LinearLayout.LayoutParams leftScrollParams = (LinearLayout.LayoutParams) leftScrollContainer.getLayoutParams();
        LinearLayout.LayoutParams leftHeadParams = (LinearLayout.LayoutParams) leftHeadScroll.getLayoutParams();
        LinearLayout.LayoutParams rengouViewParams = (LinearLayout.LayoutParams) rengouView.getLayoutParams();
        LinearLayout.LayoutParams centerScrollParams = (LinearLayout.LayoutParams) centerScrollView.getLayoutParams();
        LinearLayout.LayoutParams xqPriceViewParams = (LinearLayout.LayoutParams) xqPriceView.getLayoutParams();
        LinearLayout.LayoutParams monthParams = (LinearLayout.LayoutParams) monthLayout.getLayoutParams();
        LinearLayout.LayoutParams rightScrollParams = (LinearLayout.LayoutParams) rightScrollView.getLayoutParams();
        LinearLayout.LayoutParams rightHeadParams = (LinearLayout.LayoutParams) rightHeadScroll.getLayoutParams();
        LinearLayout.LayoutParams renguViewParams = (LinearLayout.LayoutParams) renguView.getLayoutParams();
        if (viewType == ViewType.QIQUAN_OFFER_TYPE_T) {
            centerScrollParams.width = 0;
            xqPriceViewParams.width = 0;
            monthParams.width = 0;

            leftScrollParams.weight = 2;
            leftHeadParams.weight = 2;
            rengouViewParams.weight = 2;
            centerScrollParams.weight = 1;
            xqPriceViewParams.weight = 1;
            monthParams.weight = 1;
            rightScrollParams.weight = 2;
            rightHeadParams.weight = 2;
            renguViewParams.weight = 2;

            leftScrollContainer.setLayoutParams(leftScrollParams);
            leftHeadScroll.setLayoutParams(leftHeadParams);
            rengouView.setLayoutParams(rengouViewParams);
            rightScrollView.setLayoutParams(rightScrollParams);
            rightHeadScroll.setLayoutParams(rightHeadParams);
            renguView.setLayoutParams(renguViewParams);
            centerScrollView.setLayoutParams(centerScrollParams);
            xqPriceView.setLayoutParams(xqPriceViewParams);
            monthLayout.setLayoutParams(monthParams);

            xqPriceView.setLayoutParams(xqPriceViewParams);
            monthLayout.setLayoutParams(monthParams);
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_GOU) {
            centerScrollParams.weight = 0;
            xqPriceViewParams.weight = 0;
            monthParams.weight = 1;

            xqPriceViewParams.width = columnWidth;
            monthParams.width = 0;

            xqPriceView.setLayoutParams(xqPriceViewParams);
            monthLayout.setLayoutParams(monthParams);
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_GU) {
            centerScrollParams.weight = 0;
            xqPriceViewParams.weight = 0;
            monthParams.weight = 1;

            xqPriceViewParams.width = columnWidth;
            monthParams.width = 0;

            xqPriceView.setLayoutParams(xqPriceViewParams);
            monthLayout.setLayoutParams(monthParams);
        }
        centerScrollParams.width = columnWidth;
        centerScrollView.setLayoutParams(centerScrollParams);
    }

    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        return PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
    }

    /**
     * Returns 0 when the list is hidden or has no adapter, which sends computeVisibleRange to its
     * fallback. The cast assumes every T side list uses PbTOfferListAdapter2.
     */
    public int getListViewItemHeight(ListView listView) {
        if (listView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        PbTOfferListAdapter2 offerAdapter = (PbTOfferListAdapter2) adapter;
        return offerAdapter.getItemHeight();
    }

    /**
     * A hidden list or a list without an adapter is reported as scrolling; otherwise the shared
     * isScrolling flag is returned.
     */
    public boolean getListViewVerticalScroll(ListView listView) {
        if (listView.getVisibility() != View.VISIBLE) {
            return true;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return true;
        }
        PbTOfferListAdapter2 pTListAdapter = (PbTOfferListAdapter2) adapter;
        return isScrolling;
    }

    /**
     * callOrPut 0 asks for calls and 1 for puts, matching OPTION_TYPE_CALL and OPTION_TYPE_PUT.
     */
    public ArrayList<PbCodeInfo> getOptionList(byte callOrPut, String contractId, short marketId, int month) {
        return PbHQDataManager.getInstance().getHQData_QQ().getOptionList(contractId, marketId, month, callOrPut);
    }

    public void hideViews() {
        if (incl_head_titlebar != null) {
            incl_head_titlebar.setVisibility(View.GONE);
        }
    }

    /**
     * Applies theme colors to the header, the portrait and landscape underlying bars, the call and
     * put headers and the strike header. Called at creation and on theme change.
     */
    public final void initViewColors() {
        //更新切换日历、期权类型区域的颜色
        int normalColor = PbThemeManager.getInstance().getColorById("c_1_8");
        int selectedColor = PbThemeManager.getInstance().getColorById("c_3_1");
        headerLayout.setBackground(PbThemeManager.createBtnBackStateList(normalColor, selectedColor, selectedColor));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baojialeixing, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.baojia_layout, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zhangdiefu, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi_landscape_bottom, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_land_zhangdiefu, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_rengou, "c_4_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rengou, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_t_list_head_view00, "c_4_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_t_list_head_view10, "c_4_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_t_month, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_rengu, "c_4_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_rengu, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_t_list_head_view01, "c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_t_list_head_view11, "c_4_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hv_head_left, "c_4_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.tv_toffer_xq_price, "c_4_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_toffer_xq_price, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.hv_head_right, "c_4_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pb_t_tab_line, "c_4_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_biaodi, "c_31_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi_bottom, "c_32_2");
    }

    /**
     * 初始化数据，标的行情已存在时返回0，否则返回-1
     */
    public int initViewData() {
        // Allocates each list only when missing, so calling it again from loadOptionLists keeps
        // the list objects the adapters already hold. It restores the saved underlying, falls back
        // to an empty contract id and market 0 when none is valid, and sets selectedMonth to the
        // nearest month only when none is chosen yet. Returns 0 when the underlying quote is
        // loaded, otherwise -1.
        if (subscribeResults == null) {
            subscribeResults = new int[2];
        }
        if (pushModule == null) {
            pushModule = new PbModuleObject();
        }
        if (mUpDatas == null) {
            mUpDatas = new ArrayList<PbStockRecord>();
        }
        if (mDownDatas == null) {
            mDownDatas = new ArrayList<PbStockRecord>();
        }
        if (mUpOptionList == null) {
            mUpOptionList = new ArrayList<PbCodeInfo>();
        }
        if (mDownOptionList == null) {
            mDownOptionList = new ArrayList<PbCodeInfo>();
        }
        if (middleNames == null) {
            middleNames = new ArrayList<String>();
        }

        if (contractNames == null) {
            contractNames = new ArrayList<String>();
        }

        if (selectedRecord == null) {
            selectedRecord = new PbStockRecord();
        }
        biaoDiList = getBiaoDiListWithDeal();
        int biaoDiNum = biaoDiList.size();
        if (biaoDiNum > 0) {
            // 恢复上次选中的标的
            String biaodiCodeKey = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "hqbiaodiselected", "");
            if (!TextUtils.isEmpty(biaodiCodeKey)) {
                restoreSelectedBiaoDi(biaodiCodeKey);
            }
        }
        contractNames.clear();
        for (int i = 0; i < biaoDiNum; i++) {
            contractNames.add(biaoDiList.get(i).ContractName);
        }

        boolean hasBiaoDi = biaoDiIndex >= 0 && biaoDiIndex < biaoDiList.size();
        contractId = hasBiaoDi ? biaoDiList.get(biaoDiIndex).ContractID : "";
        marketId = hasBiaoDi ? biaoDiList.get(biaoDiIndex).MarketID : 0;
        dateList = getDateList(contractId, marketId);
        if (!dateList.isEmpty()) {
            if (selectedMonth <= 0) {
                selectedMonth = PbSTD.StringToInt(dateList.get(0));
            }
        }

        // 获取标的合约信息
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(selectedRecord, marketId, contractId);

        if (selectedRecord != null && selectedRecord.HQRecord != null) {
            return 0;
        }
        return -1;
    }

    /**
     * Reads the system auto-rotate setting, where 1 means on; a missing setting counts as off.
     */
    public boolean isScreenAutoRotate(Context context) {
        int canAutoRotate;
        try {
            canAutoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            canAutoRotate = 0;
        }
        return canAutoRotate == 1;
    }

    /**
     * Taps on the underlying area open the popup under the portrait header when it is visible and
     * under the landscape bottom bar otherwise. The month popup first reloads dateList because
     * getDayLabels indexes it. A tap on the bottom bar opens the detail page of the underlying.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.baojia_layout) {
            // 切换期权类型
            toggleOptionType();
            reapplyViewType();
        } else if (i == R.id.ll_biaodi || i == R.id.ll_land_biaodi) {
            if (headerLayout.getVisibility() == View.VISIBLE) {
                setPopWindow(POPUP_TYPE_BIAODI, contractNames, biaoDiLayout);
            } else {
                setPopWindow(POPUP_TYPE_BIAODI, contractNames, landscapeBiaoDiBottom);
            }
        }
        // 月份
        else if (i == R.id.month_layout) {
            dateList = getDateList(contractId, marketId);
            setPopWindow(POPUP_TYPE_MONTH, getDayLabels(contractId, marketId), monthLayout);
        }
        // 点击标的详情弹出详情页面
        else if (i == biaoDiBottom.getId()) {
            if (selectedRecord != null) {
                openBDDetail(selectedRecord.MarketID, selectedRecord.ContractID, selectedRecord.GroupFlag);
            }
        } else if (i == xqPriceView.getId()) {

        }
    }

    /**
     * Back in portrait it keeps the fullscreen flags, resets the negative top margin set by
     * applyLandscapeLayout and restores the view type saved before rotating. In landscape it saves
     * the current type and forces the T layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getContext() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Activity activity = getActivity();
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            View view = activity.findViewById(R.id.llayout_main);
            if (view == null) {
                return;
            }
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
            // 恢复横屏前的视图类型
            if (portraitViewType != viewType && portraitViewType != null) {
                viewType = portraitViewType;
                reapplyViewType();
            }
        } else {
            // 横屏时只显示T型报价
            portraitViewType = viewType;
            viewType = ViewType.QIQUAN_OFFER_TYPE_T;
            reapplyViewType();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When shown, it either rebuilds the fragment or re-registers the receiver and refreshes
     * everything; without base data or months it stops after the check. When hidden, it
     * unregisters the receiver so broadcasts stop arriving.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (PbGlobalData.neeedReloadqiQuanFragment) {
                reloadFragment();
            } else {
                QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), nametableReceiver);
                boolean optionApplicationResult = dataChecker.checkOptionDataReturn();
                if (!(optionApplicationResult && dateList.size() != 0)) {
                    return;
                }
                refreshLayoutIfNeeded();
                refreshAllViews();
                refreshChiCangTagData();
            }
        } else {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nametableReceiver, getContext());
        }
    }

    /**
     * Ignores taps when the tapped list has no rows or its mbNegation flag is set; otherwise it
     * opens the detail page for the row in that side's list.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        if (arg0 == mListViewLeft) {
            if (mUpDatas == null) {
                return;
            }
            if (mUpDatas.isEmpty()) {
                return;
            }
            if (mListViewLeft.mbNegation) {
                return;
            } else {
                openOptionDetail(mUpDatas, position);
            }
        } else if (arg0 == mListViewRight) {
            if (mDownDatas == null) {
                return;
            }
            if (mDownDatas.isEmpty()) {
                return;
            }
            if (mListViewRight.mbNegation) {
                return;
            } else {
                openOptionDetail(mDownDatas, position);
            }
        }
    }

    /**
     * Fills mSelectCode from the pressed row and shows the quick menu above it. The call side
     * returns false, leaving the event unconsumed, when it has no rows or mbNegation is set; the
     * put side returns true in those cases. The last argument of showAtLocation is true for the
     * call side and false for the put side.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) {
        if (arg0 == mListViewLeft) {
            if (mUpDatas == null) {
                return false;
            }
            if (mUpDatas.isEmpty()) {
                return false;
            }
            if (mListViewLeft.mbNegation) {
                return false;
            } else {
                if (position >= 0 && mUpDatas.get(position) != null) {
                    if (mSelectCode == null) {
                        return true;
                    }
                    try {
                        mSelectCode.ContractID = mUpDatas.get(position).ContractID;
                        mSelectCode.ContractName = mUpDatas.get(position).ContractName;
                        mSelectCode.MarketID = mUpDatas.get(position).MarketID;
                        mSelectCode.GroupFlag = mUpDatas.get(position).GroupFlag;
                        mSelectCode.GroupOffset = mUpDatas.get(position).GroupOffset;
                    } catch (NullPointerException e) {
                        return true;
                    }
                    if (mMenuWindow == null) {
                        mMenuWindow = new PbQiQuanQuickTradeMenuWindow(mActivity, mMenuItems);
                        mMenuWindow.setMenuClickCallback(this);
                    }
                    mMenuWindow.setOutsideTouchable(true);
                    if (PbNewSelfDataManager.getInstance().isExistInSelf(mSelectCode.ContractID, mSelectCode.MarketID)) {
                        isSelfStock = true;
                        mMenuWindow.setMenuItemText(0, "删自选");
                    } else {
                        isSelfStock = false;
                        mMenuWindow.setMenuItemText(0, "加自选");
                    }
                    // 显示快捷菜单在所点击条目的上方
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    final int y = location[1];
                    mMenuWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, y - v.getHeight(), true);
                }
            }
            return true;
        } else if (arg0 == mListViewRight) {
            if (mDownDatas == null) {
                return true;
            }
            if (mDownDatas.isEmpty()) {
                return true;
            }
            if (mListViewRight.mbNegation) {
                return true;
            } else {
                if (mDownDatas != null) {
                    if (position < 0 || mDownDatas.get(position) == null) {
                        return true;
                    }
                }
                if (mSelectCode == null) {
                    return true;
                }
                try {
                    mSelectCode.ContractID = mDownDatas.get(position).ContractID;
                    mSelectCode.ContractName = mDownDatas.get(position).ContractName;
                    mSelectCode.MarketID = mDownDatas.get(position).MarketID;
                    mSelectCode.GroupFlag = mDownDatas.get(position).GroupFlag;
                    mSelectCode.GroupOffset = mDownDatas.get(position).GroupOffset;
                } catch (NullPointerException e) {
                    return true;
                }
                if (mMenuWindow == null) {
                    mMenuWindow = new PbQiQuanQuickTradeMenuWindow(mActivity, mMenuItems);
                    mMenuWindow.setMenuClickCallback(this);
                }
                mMenuWindow.setOutsideTouchable(true);
                if (PbNewSelfDataManager.getInstance().isExistInSelf(mSelectCode.ContractID, mSelectCode.MarketID)) {
                    isSelfStock = true;
                    mMenuWindow.setMenuItemText(0, "删自选");
                } else {
                    isSelfStock = false;
                    mMenuWindow.setMenuItemText(0, "加自选");
                }
                // 显示快捷菜单在所点击条目的上方
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                final int y = location[1];
                mMenuWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, y - v.getHeight(), false);
            }
            return true;
        }
        return false;
    }

    /**
     * The menu is closed before acting. Item 100 toggles the self-selected state based on
     * isSelfStock; items 101 and 102 open a quick buy or sell for mSelectCode.
     */
    @Override
    public void onMenuItemClick(int itemId) {
        if (mMenuWindow != null) {
            if (mMenuWindow.isShowing())
                mMenuWindow.dismiss();
        }
        switch (itemId) {
            case 100://加自选、删自选
            {
                if (isSelfStock) {
                    int seed = -1;
                    final int nStockNum = PbNewSelfDataManager.getInstance().getAllSelfStockList().size();
                    // Removal needs the stored entry, found by a case-insensitive contract id and
                    // the same market. When none matches, the break leaves the switch and nothing
                    // is removed.
                    for (int i = 0; i < nStockNum; i++) {
                        PbCodeInfo codeInfo = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(i);
                        if ((codeInfo != null)
                                && mSelectCode.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                                && (mSelectCode.MarketID == codeInfo.MarketID)) {
                            seed = i;
                            break;
                        }
                    }
                    if (seed < 0) {
                        break;
                    }
                    PbCodeInfo pbStockRecord = PbNewSelfDataManager.getInstance().getAllSelfStockList().get(seed);
                    int ret = PbNewSelfDataManager.getInstance().removeFromSelf(mPagerId, mPagerId, "3", pbStockRecord);
                    if (ret >= 0) {
                        isSelfStock = false;
                        Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>(1);
                    codeList.add(mSelectCode);
                    // A non-negative result means added; -1 is shown as already present and -2 as
                    // over the limit. Other negative values show nothing.
                    int ret = PbNewSelfDataManager.getInstance().addToSelf(mPagerId, mPagerId, "3", codeList);
                    if (ret >= 0) {
                        isSelfStock = true;
                        Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                    } else if (ret == -1) {
                        Toast.makeText(mActivity, "自选已存在！", Toast.LENGTH_SHORT).show();
                    } else if (ret == -2) {
                        Toast.makeText(mActivity, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 101://快买
            {
                // A visitor without a token is sent to registration when check "802000" is
                // required, and no trade opens.
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {//未注册
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbStockRecord pbStockRecord = new PbStockRecord();
                if (PbDataTools.isStockQiQuan(mSelectCode.MarketID)) {
                    PbHQDataQiQuan pbhqDataQiQuan = PbHQDataManager.getInstance().getHQData_QQ();
                    pbhqDataQiQuan.search(pbStockRecord, mSelectCode.MarketID, mSelectCode.ContractID);
                } else {
                    PbHQDataManager pbhqDataOther = PbHQDataManager.getInstance();
                    pbhqDataOther.getHQData(pbStockRecord, mSelectCode.MarketID, mSelectCode.ContractID, 0);
                }
                // After the quick-trade dialog closes, the listener puts this page back on top and
                // re-registers mHandler so its pushes arrive here again.
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickTrade(true, pbStockRecord, mPagerId);
                scheduleQuoteRefresh();
            }
            break;
            case 102://快卖
            {
                if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {//未注册
                    PbRegisterManager.getInstance().showRegisterPage(false);
                    return;
                }
                PbStockRecord pbStockRecord = new PbStockRecord();
                if (PbDataTools.isStockQiQuan(mSelectCode.MarketID)) {
                    PbHQDataQiQuan pbhqDataQiQuan = PbHQDataManager.getInstance().getHQData_QQ();
                    pbhqDataQiQuan.search(pbStockRecord, mSelectCode.MarketID, mSelectCode.ContractID);
                } else {
                    PbHQDataManager pbhqDataOther = PbHQDataManager.getInstance();
                    pbhqDataOther.getHQData(pbStockRecord, mSelectCode.MarketID, mSelectCode.ContractID, 0);
                }
                PbQuickTradeManager.getInstance().setDialogOnDismissListener(new reOnDismissListener());
                PbQuickTradeManager.getInstance().quickTrade(false, pbStockRecord, mPagerId);
                scheduleQuoteRefresh();
            }
            break;
        }
    }

    /**
     * Refreshes only when visible and when base data and months are present, unless the reload
     * flag triggers a rebuild instead. It then selects the "股票期权" item in a parent that implements
     * IPHQID (a parent of another type gives index -1 and no change) and applies the landscape
     * layout 500 ms later with the activity captured now.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (PbGlobalData.neeedReloadqiQuanFragment) {
                reloadFragment();
                return;
            }
            if (dataChecker.checkOptionDataReturn() && dateList.size() != 0) {
                refreshAllViews();
            }
        }
        int hqItemIndex = getParentFragment() instanceof IPHQID ? ((IPHQID) getParentFragment()).getHQItems().indexOf("股票期权") : -1;
        ArrayList<PbMainNavigator> navigatorList = PbGlobalData.getInstance().mNavigatorList;
        for (int i = 0; navigatorList != null && i < navigatorList.size(); i++) {
            PbMainNavigator mainNav = navigatorList.get(i);
            ArrayList<PbMainNavigatorItem> navigatorArray = mainNav.mNavigatorArray;
            for (int j = 0; j < navigatorArray.size(); j++) {
                PbMainNavigatorItem item = navigatorArray.get(j);
                if (item.mPageId == PbUIPageDef.PBPAGE_ID_HQ_OPTION) {
                    setItemChoosed(hqItemIndex);
                }
            }
        }
        FragmentActivity activity = getActivity();
        new Handler().postDelayed(() -> {
            applyLandscapeLayout(activity);
        }, 500);
    }

    // 行情页切到第 index 项（股票期权），已是该项时不变
    public void setItemChoosed(int index) {
        // Does nothing for a negative index or a parent that does not implement IPHQID.
        if (index >= 0 && getParentFragment() instanceof IPHQID) {
            IPHQID hqHost = (IPHQID) getParentFragment();
            hqHost.switchHQFragment(getFragmentManager(), hqHost.getHQIDs().get(index), false);
        }
    }

    /**
     * The arrows show which way the hot-list header can still scroll.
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

    /**
     * Reapplies colors and divider color and redraws the adapters. The offer adapters are
     * dereferenced without checks, so initViews must have run. The hot-list adapter and the quick
     * menu are rebuilt because they take colors when created.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        initViewColors();
        applyHeadColors();

        setDividers(mListViewLeft, centerList, mListViewRight, chiCangLeftList, chiCangRightList);
        leftAdapter.notifyDataSetChanged();
        middleAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        if (upIndicateAdapter != null) {
            upIndicateAdapter.notifyDataSetChanged();
        }
        if (downIndicateAdapter != null) {
            downIndicateAdapter.notifyDataSetChanged();
        }
        if (refreshLayout != null) {
            refreshLayout.onThemeChanged();
        }

        if (optionListView != null) {
            initOptionAdapter();
            optionListView.initPullViewColors();
        }
        initQuickMenu();
        if (popAdapter != null) {
            popAdapter.setColors();
        }
    }

    /**
     * Opens the detail page of the underlying with contract switching turned off.
     */
    public void openBDDetail(short marketID, String contractID, short groupFlag) {
        Intent intent = new Intent();
        intent.putExtra("market", marketID);
        intent.putExtra("code", contractID);
        intent.putExtra("groupflag", groupFlag);
        intent.putExtra("intent_key_switch_contract", false);
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) getContext(), intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Without a valid underlying it reruns initViewData and the header first. It returns early
     * while there are no months. It then reloads the call and put codes for the month, builds the
     * aligned rows, selects the at-the-money row with a height update, and resets scroll and
     * subscription.
     */
    public final void loadOptionLists() {
        if (biaoDiList.size() == 0 || marketId == 0) {
            initViewData();
            updateBiaoDiHeader();
        }
        if (dateList.size() == 0) {
            return;
        }
        mUpOptionList.clear();
        mUpOptionList = getOptionList((byte) 0, contractId, marketId, selectedMonth);
        mDownOptionList.clear();
        mDownOptionList = getOptionList((byte) 1, contractId, marketId, selectedMonth);
        int atPosition = buildOptionListsAndFindAtm();
        PbLog.d("==>平值位置计算结果为: " + atPosition);
        setSelectedPosition(atPosition, true);
        afterSetSelected(atPosition);
    }

    /**
     * 绑定scrollListener监听
     */
    public final void bindScrollListeners() {
        // The same listener on all three T lists, so a drag on any of them pauses message
        // handling.
        mListViewLeft.setOnScrollListener(scrollListener);
        mListViewRight.setOnScrollListener(scrollListener);
        centerList.setOnScrollListener(scrollListener);
    }

    /**
     * Rebuilds both the header and the list adapters, because the adapters read the column
     * settings when created.
     */
    public final void refreshLayoutIfNeeded() {
        if (isTitleSettingsChanged()) {
            initHeadColumns();
            initOfferListViews();
        }
    }

    /**
     * Returns the side scrollers to their default position, refreshes the underlying bar and
     * queues a resubscription for the new codes.
     */
    public final void afterSetSelected(int atPosition) {
        hListLayout.resetHorizontalScrollViewToDefaultPos();
        updateBottomPriceViews();
        scrollListToCenter();
        scheduleQuoteRefresh();
    }

    /**
     * Posts refreshCurrentView as frequency-controlled task 8866 with a timing value of 0.
     */
    public void requestHq() {
        PbFrequencyControlUtils.getInstance().addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(
                8866, () -> refreshCurrentView(), 0, false));
    }

    /**
     * After a reconnect, it resubscribes only if the base option data check passes.
     */
    @Override
    public void requestHqPush() {
        if (dataChecker.checkOptionDataReturnWhenReconnect()) {
            requestHq();
        }
    }

    public void resetPos() {
        hListLayout.resetHorizontalScrollViewToDefaultPos();
    }

    /**
     * Function numbers 17 and 25 force every visible row to redraw even without a new quote. Each
     * push re-reads the underlying quote, updates the bottom bar and recomputes the at-the-money
     * row. Only the side lists are then throttled to once per 300 ms and skipped during a vertical
     * scroll.
     */
    public final void onQuotePush(int functionNo, Bundle bundle) {
        boolean forceRefresh = false;
        if (functionNo == 17 || functionNo == 25) {
            PbLog.d("===>HQFN_MKSTATUS 清空界面UI " + "funcNo=" + functionNo);
            forceRefresh = true;
        }
        //刷新标的行情
        PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(selectedRecord, marketId, contractId);
        updateBottomPriceViews();
        updateSelectedAtm();
        if (leftAdapter != null && rightAdapter != null) {
            leftAdapter.updateBiaodi();
            rightAdapter.updateBiaodi();

            if (filterFastPush(300)) return;//防止频繁刷新
            if (isScrolling) return;
            refreshListItems(mListViewLeft, mUpDatas, forceRefresh, true);
            refreshListItems(mListViewRight, mDownDatas, forceRefresh, true);
        }
    }

    /**
     * 设置右侧图标
     */
    public void setDrawable(int rightId, TextView textView) {
        // Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing without them.
        Drawable drawable = getActivity().getResources().getDrawable(rightId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public void setFromMyHQ(boolean value) {
        fromMyHq = value;
    }

    /**
     * true shows the header, title bar and portrait bottom bar; false hides them and shows the
     * landscape bottom bar. An open quick menu is closed first so it is not left over a changed
     * layout.
     */
    public void setHeadBarVisbile(boolean result) {
        if (mMenuWindow != null) {
            if (mMenuWindow.isShowing()) {
                mMenuWindow.dismiss();
            }
        }
        if (result) {
            headerLayout.setVisibility(View.VISIBLE);
            incl_head_titlebar.setVisibility(View.VISIBLE);
            biaoDiBottom.setVisibility(View.VISIBLE);
            landscapeBiaoDiBottom.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.GONE);
            incl_head_titlebar.setVisibility(View.GONE);
            biaoDiBottom.setVisibility(View.GONE);
            landscapeBiaoDiBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stretches the left list and both indicator lists to their full content: rows times row
     * height plus one divider between rows. Twenty 60 px rows with 1 px dividers give 1200 + 19 =
     * 1219 px.
     */
    public void setListViewHeight() {
        ListAdapter adapter = mListViewLeft.getAdapter();
        if (adapter == null) {
            return;
        }
        PbTOfferListAdapter2 pTListAdapter = (PbTOfferListAdapter2) adapter;
        int itemHeight = pTListAdapter.getItemHeight();
        int height = 0 + ((itemHeight ) * adapter.getCount()) + ((adapter.getCount() - 1) * (mListViewLeft.getDividerHeight()));
        ViewGroup.LayoutParams params = mListViewLeft.getLayoutParams();
        params.height = height;
        mListViewLeft.setLayoutParams(params);

        params = chiCangLeftList.getLayoutParams();
        params.height = height;
        chiCangLeftList.setLayoutParams(params);

        params = chiCangRightList.getLayoutParams();
        params.height = height;
        chiCangRightList.setLayoutParams(params);
    }

    /**
     * Builds a new popup each call, filled from contractNames (either underlying names or month
     * labels). It returns without showing anything when there are no items. Ten or more items cap
     * the height at ten measured rows. The popup opens at the left edge just below the anchor
     * view.
     */
    public void setPopWindow(int type, ArrayList<String> contractNames, View parent) {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_qq_popwindow, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popListView = (ListView) popView.findViewById(R.id.lv_pop_item);
        // 数据源
        if (popItemTexts == null) {
            popItemTexts = new ArrayList<String>();
        }
        popItemTexts.clear();
        if (contractNames.size() <= 0) {
            return;
        }
        popItemTexts.addAll(contractNames);
        // 设置Adpater
        if (popAdapter == null) {
            popAdapter = new PopContentAdapter(type);
        } else {
            popAdapter.setMode(type);
        }
        popListView.setAdapter(popAdapter);
        // 最多显示10行
        if (popItemTexts.size() >= 10) {
            popupWindow.setHeight(measureItemHeight(popAdapter, popListView) * 10);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The interceptor always returns false, so touches reach the popup normally.
        popupWindow.setTouchInterceptor((pwView, motionEvent) -> interceptPopTouch(pwView, motionEvent));

        // 设置好参数之后再show
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int y = location[1];
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, y + parent.getHeight());
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Same as setHeadBarVisbile except the title bar stays hidden in both states.
     */
    public void setWDHQHead(boolean result) {
        if (mMenuWindow != null) {
            if (mMenuWindow.isShowing()) {
                mMenuWindow.dismiss();
            }
        }
        if (result) {
            headerLayout.setVisibility(View.VISIBLE);
            incl_head_titlebar.setVisibility(View.GONE);
            biaoDiBottom.setVisibility(View.VISIBLE);
            landscapeBiaoDiBottom.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.GONE);
            incl_head_titlebar.setVisibility(View.GONE);
            biaoDiBottom.setVisibility(View.GONE);
            landscapeBiaoDiBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every other header to unsorted, then steps the tapped one. From unsorted it reloads
     * the hot list, stores 4 and shifts to 2 (ascending); the next tap shifts to 1 (descending);
     * the next to 0, which reloads the unsorted list. The result is copied into optionRecords at
     * the end.
     */
    public void sortFieldById(int index, TextView headerView) {
        for (int i = 0; i < sortHeaders.length; i++) {
            if (index != i) {
                sortStates[i] = sortNone;
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.pb_zx_img_xiala);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
                sortHeaders[i].setCompoundDrawables(null, null, drawable, null);
            }
        }
        //无序状态下先置为重置值，右移一位后变为升序，依次循环 升序->降序->无序
        if (sortStates[index] == sortNone) {
            sortStates[index] = sortReset;
            setDrawable(R.drawable.pb_zx_img_xiala, headerView);
            loadHotOptions();
            PbLog.i("TAG", "-------无序状态----------");
        }
        sortStates[index] >>= 1;
        if (sortStates[index] == sortAscending) {
            PbLog.i("TAG", "-------升序状态----------");
            setDrawable(R.drawable.pb_zx_img_zdf, headerView);
            sortOptionRecords(0, index);//升序
        } else if (sortStates[index] == sortDescending) {
            PbLog.i("TAG", "-------降序状态----------");
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, headerView);
            sortOptionRecords(1, index);
        } else if (sortStates[index] == sortNone) {
            PbLog.i("TAG", "-------无序状态----------");
            setDrawable(R.drawable.pb_zx_img_xiala, headerView);
            loadHotOptions();
        }
        refreshOptionRecordsFromAll();
    }

    //切换视图
    public void switchViewType(ViewType viewType) {
        // The hot-list branch locks portrait, hides the T layout and fills and subscribes the hot
        // list. The T branch shows both sides. The call-only and put-only branches hide the other
        // side's headers and do not change the hot or T containers. Widths and the side scrollers
        // are then adjusted for every type.
        this.viewType = viewType;
        if (viewType == ViewType.QIQUAN_OFFER_TYPE_RECHAOHEYUE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.viewType = ViewType.QIQUAN_OFFER_TYPE_RECHAOHEYUE;
            // 隐藏标的按钮和T型布局，显示热门合约列表
            biaoDiLayout.setVisibility(View.INVISIBLE);
            biaoDiBottom.setVisibility(View.GONE);
            tViewLayout.setVisibility(View.INVISIBLE);
            initHeadViews();
            rechaoLayout.setVisibility(View.VISIBLE);
            loadHotOptions();
            subscribeOptionStockPush();
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_T) {
            rechaoLayout.setVisibility(View.GONE);
            this.viewType = ViewType.QIQUAN_OFFER_TYPE_T;
            biaoDiLayout.setVisibility(View.VISIBLE);
            tViewLayout.setVisibility(View.VISIBLE);
            biaoDiBottom.setVisibility(View.VISIBLE);
            rengouView.setVisibility(View.VISIBLE);
            renguView.setVisibility(View.VISIBLE);
            headView00.setVisibility(View.VISIBLE);
            headView10.setVisibility(View.VISIBLE);
            headView01.setVisibility(View.VISIBLE);
            headView11.setVisibility(View.VISIBLE);

            hListLayout.resetHorizontalScrollViewToDefaultPos();
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_GOU) {
            rengouView.setVisibility(View.VISIBLE);
            renguView.setVisibility(View.GONE);

            headView00.setVisibility(View.VISIBLE);
            headView10.setVisibility(View.VISIBLE);

            headView01.setVisibility(View.GONE);
            headView11.setVisibility(View.GONE);
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_GU) {
            rengouView.setVisibility(View.GONE);
            renguView.setVisibility(View.VISIBLE);

            headView00.setVisibility(View.GONE);
            headView10.setVisibility(View.GONE);

            headView01.setVisibility(View.VISIBLE);
            headView11.setVisibility(View.VISIBLE);
        }

        fitListWidthWhenChangeViewType();
        hListLayout.switchViewType(this.viewType);
    }

    /**
     * Skipped while hidden or while the HQ module is unavailable. Subscribes every call and put
     * code plus the underlying. Each code becomes an object with market id under "2" and contract
     * id under "3"; the root carries the list under "1" and the field list under "5".
     */
    public final void subscribeHqPush() {
        if (isHidden()) {
            return;
        }

        if (pushModule == null) {
            pushModule = new PbModuleObject();
        }
        if (pushModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, pushModule);
        }
        if (pushModule.mModuleObj == null) {
            return;
        }

        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();
        codeList.addAll(mUpOptionList);
        codeList.addAll(mDownOptionList);
        PbStockRecord record = selectedRecord;
        if (record != null) {
            codeList.add(new PbCodeInfo(record.MarketID, record.ContractID));
        }

        PbJSONArray jsFields = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject jsLine = new PbJSONObject();
            jsLine.put("2", PbSTD.IntToString(code.MarketID), false);
            jsLine.put("3", code.ContractID, false);
            jsFields.add(jsLine.getString());
        }

        PbJSONObject jsRoot = new PbJSONObject();
        jsRoot.put("1", jsFields.getString(), true);
        jsRoot.put("5", getSubscribeFields(), true);
        String param = jsRoot.toJSONString();
        subscribeResults[0] = ((PbHQService) pushModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, param);
        PbLog.d("QiQuanPush", " query push. sender:" + PbUIPageDef.PBPAGE_ID_HQ_OPTION + " \n" + "param:" +
                param);
        PbLog.d("===>T型报价订阅行情");
        // A negative result is only logged; nothing retries here.
        if (subscribeResults[0] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode="
                    + subscribeResults[0]);
        }
    }

    /**
     * Subscribes hot rows that already have a quote, taking ids from the quote record, plus the
     * underlying of each. Rows without a quote are left out until a later call.
     */
    public final void subscribeOptionStockPush() {
        ArrayList<PbCodeInfo> codeList = new ArrayList<>();
        for (int i = 0; i < optionRecords.size(); i++) {
            if (optionRecords.get(i).HQRecord != null) {
                codeList.add(new PbCodeInfo(optionRecords.get(i).HQRecord.MarketID,
                        optionRecords.get(i).HQRecord.ContractID, optionRecords.get(i).GroupFlag, optionRecords.get(i).ContractName));
            }
        }
        // 同时订阅期权对应的标的
        codeList.addAll(PbHQDataManager.getInstance().getHQData_QQ().getStockListByOptionList(codeList));

        PbJSONArray jsFields = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo code = codeList.get(i);
            PbJSONObject jsLine = new PbJSONObject();
            jsLine.put("2", PbSTD.IntToString(code.MarketID), false);
            jsLine.put("3", code.ContractID, false);
            jsFields.add(jsLine.getString());
        }

        PbJSONObject jsRoot = new PbJSONObject();
        jsRoot.put("1", jsFields.getString(), true);
        jsRoot.put("5", getSubscribeFields(), true);
        String param = jsRoot.toJSONString();

        if (pushModule == null) {
            pushModule = new PbModuleObject();
        }
        if (pushModule.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, pushModule);
        }
        if (pushModule.mModuleObj == null) {
            return;
        }
        subscribeResults[1] = ((PbHQService) pushModule.mModuleObj).HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbUIPageDef.PBPAGE_ID_HQ_OPTION, 0, param);
        if (subscribeResults[1] < 0) {
            PbLog.e(TAG, "HQSubscribe Errorcode="
                    + subscribeResults[0]);
        }
    }

    /**
     * Returns when the hot list has not been created yet.
     */
    public final void bindListViewScroll() {
        if (optionListView == null) {
            return;
        }
        optionListView.setOnScrollListener(scrollListener);
    }

    //刷新持仓标记
    public final void refreshChiCangTagData() {
        // onChiCangTagRefreshed runs as the callback and redraws the indicator lists.
        QQHqUtils.refreshChiCangTag(map -> onChiCangTagRefreshed(map));
    }

    //用缓存的所有期权数据刷新界面列表
    public final void refreshOptionRecordsFromAll() {
        // optionRecords is the adapter's list, so it is refilled in place rather than replaced.
        optionRecords.clear();
        optionRecords.addAll(allOptionRecords);
        optionAdapter.notifyDataSetChanged();
    }

    // 根据标的最新价重新计算平值位置
    public final void updateSelectedAtm() {
        // Recomputes the at-the-money row from fresh quotes with the same rule as the build step:
        // Multiplier 10000 only, later row on ties. Any row whose fresh lookup has no quote stops
        // the whole update, and a row without option data is skipped. The adapters are touched
        // only when the row changed.
        if (selectedRecord.HQRecord == null) {
            return;
        }
        float minWDZ = -1;
        int po = -1;//平值对应的位置
        BigDecimal priceOfSelected = new BigDecimal(String.valueOf(PbViewTools.getPriceByFieldNo(5, selectedRecord)));
        for (int i = 0; i < mUpDatas.size(); i++) {
            PbStockRecord record = mUpDatas.get(i);
            PbStockRecord orginRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QQ().getData(orginRecord, record.MarketID, record.ContractID, false);
            if (orginRecord.HQRecord == null) {
                return;
            }
            if (orginRecord.OptionRecord == null) {
                continue;
            }
            BigDecimal tmpPrice = new BigDecimal(String.valueOf(orginRecord.OptionRecord.StrikePrice));
            float wdz = Math.abs(tmpPrice.subtract(priceOfSelected).floatValue());

            if (record.Multiplier == 10000) {//是标准合约
                if (minWDZ < 0) {
                    minWDZ = wdz;
                    po = i;
                } else {
                    if (wdz <= minWDZ) {
                        minWDZ = wdz;
                        po = i;
                    }
                }
            }
        }
        if (selectedPosition != po) {
            setSelectedPosition(po, false);
        }
    }

    // 依次切换 认购 -> 认沽 -> T型
    public final void toggleOptionType() {
        // Cycles calls, puts, T; the hot-list type is left unchanged. The caller must then call
        // reapplyViewType.
        if (viewType == ViewType.QIQUAN_OFFER_TYPE_GOU) {
            viewType = ViewType.QIQUAN_OFFER_TYPE_GU;
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_GU) {
            viewType = ViewType.QIQUAN_OFFER_TYPE_T;
        } else if (viewType == ViewType.QIQUAN_OFFER_TYPE_T) {
            viewType = ViewType.QIQUAN_OFFER_TYPE_GOU;
        }
    }

    /**
     * Returning false lets every touch through to the popup.
     */
    private static boolean interceptPopTouch(View view, MotionEvent event) {
        return false;
    }

    private void onNegativeClick(View view) {

    }

    @Deprecated
    public final void reserveHeadRefresh() {
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
    }

    @Override
    public void onScrollStoped() {
    }

    @Deprecated
    public void scrollListToCenter() {
    }

    /**
     * One instance is attached to each hot header. A click finds its column by looking up the
     * item2 to item19 ids again and matching the clicked view's id.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public OnNeedSortFieldClickListener() {
        }

        public TextView headerViews[] = new TextView[18];

        @Override
        public void onClick(View v) {
            for (int i = 0; i < 18; i++) {
                String idStr = "item" + (i + 2);
                headerViews[i] = (TextView) rootView
                        .findViewById(mActivity.getResources().getIdentifier(idStr, "id", mActivity.getPackageName()));
                if (v.getId() == headerViews[i].getId()) {
                    sortFieldById(i, headerViews[i]);
                    break;
                }
            }
        }
    }

    /**
     * Restores this page's id and handler and puts the page back on top of the UI manager after
     * the quick-trade dialog replaced them.
     */
    public class reOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            mPagerId = PbUIPageDef.PBPAGE_ID_HQ_OPTION;
            mBaseHandler = mHandler;
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIListener uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (uiListener != null) {
                uiListener.regHandler(mBaseHandler);
            }
        }
    }

    /**
     * Rows come from popItemTexts. The row at biaoDiIndex or at monthIndex, depending on type, is
     * drawn in the selected color.
     */
    public class PopContentAdapter extends BaseAdapter {
        public int backgroundColor;//item背景色
        public int selectedColor;//选中的item字体颜色
        public int textColor;//非选中的item字体颜色
        public int type;//弹出类型

        public class ViewHolder {
            public TextView nameText;
            public ImageView checkImage;
            public RelativeLayout itemLayout;
            public View lineView;
        }

        public PopContentAdapter(int type) {
            this.type = type;
            setColors();
        }

        private void onItemSelected(int position) {
            SetItemClick(position, type);
        }

        /**
         * Posting defers SetItemClick until the click has returned, since it dismisses the popup
         * that owns this row.
         */
        private void onItemLayoutClick(int position, View view) {
            mHandler.post(() -> onItemSelected(position));
        }

        @Override
        public String getItem(int i) {
            return popItemTexts.get(i);
        }

        /**
         * 刷新本地的颜色值
         */
        public void setColors() {
            backgroundColor = PbThemeManager.getInstance().getColorById("c_4_15");
            selectedColor = PbThemeManager.getInstance().getColorById("c_1_1");
            textColor = PbThemeManager.getInstance().getColorById("c_1_6");
        }

        public void setMode(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return popItemTexts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.pb_hq_popwindow_item, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.lineView = convertView.findViewById(R.id.line_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(popItemTexts.get(position));
            // Theme colors are applied only while the fragment is attached.
            if (isAdded()) {
                holder.nameText.setTextColor(textColor);
            }
            holder.checkImage.setVisibility(View.VISIBLE);
            switch (type) {
                case POPUP_TYPE_BIAODI:
                    if (position == biaoDiIndex) {
                        holder.nameText.setTextColor(selectedColor);
                    } else {
                        holder.nameText.setTextColor(textColor);
                    }
                    break;
                case POPUP_TYPE_MONTH:
                    if (position == monthIndex) {
                        holder.nameText.setTextColor(selectedColor);
                    } else {
                        holder.nameText.setTextColor(textColor);
                    }
                    break;
                default:
                    break;
            }

            holder.itemLayout.setBackgroundColor(backgroundColor);
            // The listener is set again on every bind so a recycled row reports its current
            // position.
            holder.itemLayout.setOnClickListener((view) -> onItemLayoutClick(position, view));
            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    // 监听系统自动旋转设置的变化
    public class RotationObserver extends ContentObserver {
        /**
         * The resolver comes from getContext when the observer is created, so it must be created
         * while the fragment is attached.
         */
        public ContentResolver resolver = getContext().getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void startObserver() {
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            reserveHeadRefresh();
        }
    }

    // 先按合约乘数，再按行权价升序
    public static class PriceComparator implements Comparator {
        /**
         * Sorts by multiplier first, then by ascending strike. Records without option data compare
         * as equal.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            PbStockRecord record1 = (PbStockRecord) lhs;
            PbStockRecord record2 = (PbStockRecord) rhs;
            if (record1.Multiplier != record2.Multiplier) {
                return (record1.Multiplier - record2.Multiplier);
            }
            PbOptionRecord option1 = record1.OptionRecord;
            PbOptionRecord option2 = record2.OptionRecord;
            if (option1 != null && option2 != null) {
                return option1.StrikePrice - option2.StrikePrice < 0.0F ? -1 : 1;
            }
            return 0;
        }
    }

    //报价内容布局切换
    public enum ViewType {
        /**
         * Ordinals are passed to the host in reloadFragment (calls 0, puts 1, T 2, hot list 3), so
         * reordering these constants changes what the host receives.
         */
        QIQUAN_OFFER_TYPE_GOU,
        QIQUAN_OFFER_TYPE_GU,
        QIQUAN_OFFER_TYPE_T,
        QIQUAN_OFFER_TYPE_RECHAOHEYUE,
    }

}
