/*
 * Shows an options quote screen for one biaodi contract: a header with its latest price, change
 * and expiry countdown, and a flipper holding one of four list views chosen by mViewType (0 and 1
 * are the single-side lists the indicator labels 认购 and 认沽, 2 is the T view, 3 is
 * mQiQuanReChaoView). PbHqQiQuanDataManager owns the biaodi groups, the selected group and code
 * indexes and the list data. The fragment forwards quote pushes, visible row ranges and sort
 * changes to the manager and then tells the visible view to redraw. Choosing a biaodi or an expiry
 * through the select window or either popup always ends in onBiaoDiSelected. When
 * PbGlobalData.neeedReloadqiQuanFragment is set, resume, show and the option data check hand the
 * fragment back to its host activity to be rebuilt instead of refreshing it.
 */
package com.galrero.fenrira.hq.qiquan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbQiQuanQuickTradeMenuWindow;
import com.galrero.fenrira.customui.PbQuickTradeMenuItem;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbQqHqIndicatorLayout;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.adapter.PbTOfferListAdapter2;
import com.galrero.fenrira.hq.views.PbSwipeRefreshLayout;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbEntrustNum;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.PbQQTradeOptionSelectActivity;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements IPQiQuanData so the child views read list data and sort settings through the
 * fragment, and the scroll, menu, startup-query and auto-refresh callbacks so events from the
 * views and the quote layer all arrive in one place.
 */
public class PbNewQiQuanFragment extends PbHQBaseFragment implements IPQiQuanData, PbObserverCHScrollView.ScrollViewListener,
        View.OnClickListener, PbQiQuanQuickTradeMenuWindow.MenuClickCallback, PbStartupDataQuery.AllHQQueryReturnInterface, PbAutoRefreshHqWithNetworkInter{

    private final static String TAG = "PbNewQiQuanFragment";
    /**
     * Re-checks that option base data has arrived; its callback is onOptionDataChecked, so a
     * checkOptionDataReturn call may end in either a page refresh or a full reopen of the
     * fragment.
     */
    private PbOptionBaseDataCheck mOptionDataCheck;

    private View mRootView;

    private RelativeLayout mRlayoutBiaodi;
    private TextView mTvBiaodi;

    // 标的名称
    private TextView mTvBiaodiName;
    // 期权剩余天数
    private TextView mTvDaiqiri;

    // 标的看走势
    private RelativeLayout mRlayoutKanzoushi;

    private TextView mTvNowPrice;
    private TextView mTvDetailZd;
    private TextView mTvUpper;
    private TextView mTvLower;
    private TextView mTvCjl;
    private TextView mTvCcl;
    // 标的信息块
    private TextView mTvBottomBiaodiPrice;
    private TextView mTvBottomZhangdiefu;
    private TextView mTvBottomZhangdie;

    private ImageView mIvZdRed;
    private ImageView mIvZdGreen;

    private RelativeLayout mMonthLayout;
    // 期权剩余天数
    private TextView mTvMonth;
    /**
     * Selector icon drawn after the biaodi name in mTvBiaodi; its bounds are set from its
     * intrinsic size in bindViews and onThemeChanged, because ImageSpan sizes and draws the
     * drawable by its bounds.
     */
    private Drawable mBiaodiDrawable;

    /**
     * Built lazily by showPopWindow and set to null when closed in onPause or by the back key, so
     * the next open builds a fresh window.
     */
    private PbQiQuanBiaoDiSelectWindow mBiaoDiSelectWindow;

    private DisplayMetrics mScreenMetrics;
    /**
     * Half of this height becomes the height of the biaodi select window.
     */
    private int mScreenHeight;
    /**
     * One popup serves both the biaodi-name list and the expiry list; setPopWindow dismisses any
     * previous instance before building a new one.
     */
    private PopupWindow mPopWindow;
    private ListView mPopListView;
    /**
     * Backing list for PopContentAdapter; cleared and refilled on every setPopWindow call, so the
     * adapter always shows the last list passed in.
     */
    private ArrayList<String> mPopDataList;
    private PopContentAdapter mPopAdapter;

    private LinearLayout mLlayoutBiaodi;
    private ImageView mIvBiaodiImage;
    private LinearLayout mLlayoutBiaodiBottom;

    /**
     * Which child view is in the flipper: 0 and 1 the single-side lists, 2 the T view (the
     * default), 3 mQiQuanReChaoView. Most callbacks branch on these four values and ignore any
     * other.
     */
    public int mViewType = 2;
    /**
     * Popup type codes kept in PopContentAdapter.popType and passed back to SetItemClick, which
     * uses them to decide whether a tap picks a group or a code inside the current group.
     */
    public static final int POPWINDOW_TYPE_BIAODI = 0x0a;
    private static final int POPWINDOW_TYPE_DATE = 0x0b;
    private int mSpareIndex = 0;
    /**
     * Selected code index inside the current group, synced from the manager by getBiaoDiDateList
     * and read by the adapter to highlight the current expiry row.
     */
    private int mBiaoDiCodeIndex = 0;
    /**
     * Selected group index, synced from the manager by updateBiaoDiTitle and getBiaoDiNameList and
     * read by the adapter to highlight the current name row; SetItemClick writes it directly.
     */
    private int mBiaoDiGroupIndex = 0;

    /**
     * Whether mSelectedCodeInfo was in the self list when the long-press menu opened;
     * onMenuItemClick uses it to choose add or remove and flips it afterwards so the flag tracks
     * the new state.
     */
    private boolean mIsSelfStock = false;
    /**
     * Created in addChildView, registered there and each time the fragment is shown, unregistered
     * each time it is hidden.
     */
    private BroadcastReceiver mNametableReceiver;

    /**
     * Handed to each list view on every onChangeView, so a listener set through
     * setItemClickListener reaches a view only at its next view switch.
     */
    private OnTviewListener mTViewItemClickListener;

    public FrameLayout mFlipper;
    public PbNewQiQuanReChaoView mQiQuanReChaoView;
    public PbNewQiQuanSingleView mQiQuanSingleTUpView;
    public PbNewQiQuanSingleView mQiQuanSingleTDownView;
    public PbNewQiQuanNewTView mQiQuanTView;

    /**
     * Shared by all child views through the IPQiQuanData methods; created in addChildView before
     * onChangeView, because the view switch reloads list data through it.
     */
    public PbHqQiQuanDataManager mQiQuanDataMgr;
    public PbQqHqIndicatorLayout mRGLayout;

    private PbQiQuanQuickTradeMenuWindow mQuickTradeMenuWindow;
    private ArrayList<PbQuickTradeMenuItem> mQuickTradeMenuItems;
    /**
     * Contract the long-press menu acts on; replaced on each qiquanViewItemLongClickMenu call and
     * reset to an empty PbCodeInfo whenever initQuickTradeMenu runs.
     */
    private PbCodeInfo mSelectedCodeInfo;
    /**
     * Ids pair with MENU_TEXTS by index and onMenuItemClick switches on these same three values;
     * the text of item 0 is rewritten on each long-press to add to or remove from the self list.
     */
    private static final int[] MENU_IDS = {100,101,102};
    private static final String[] MENU_TEXTS = {"删自选",
            "快买", "快卖"};

    /**
     * Builds the page once. The reload flag is cleared first, so a later set means new data
     * arrived after this build. Views are bound before colours are applied because initViewColors
     * looks views up inside mRootView, and the data manager exists before onChangeView because the
     * switch reloads lists through it. onChangeView gets changeDirectly true so the default view
     * is installed even though mViewType already equals it.
     */
    @Override
    public void addChildView() {
        PbGlobalData.neeedReloadqiQuanFragment = false;

        mRootView = View.inflate(this.mActivity, R.layout.pb_hq_new_qiquan_frag, null);

        mScreenMetrics = PbViewTools.getScreenSize(mActivity);
        mScreenHeight = mScreenMetrics.heightPixels;

        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX;
        // The base class gets the same handler the child views are built with, so both sides post
        // to one place.
        mBaseHandler = mHandler;

        bindViews();
        initViewColors();

        initQuickTradeMenu();

        mQiQuanDataMgr = new PbHqQiQuanDataManager();

        if (mFromMyHQ) {
            incl_head_titlebar.setVisibility(View.GONE);
        }

        mflContent.addView(mRootView);
        onChangeView(mViewType, true);

        // Sets the login type from the current biaodi's option market: "6" when isStockQiQuan
        // matches, "8" when either of the other two checks matches; no biaodi or no match leaves
        // it unchanged. onHiddenChanged repeats the same choice.
        if (mQiQuanDataMgr.getCurrentBiaodiInfo() != null) {
            if (PbDataTools.isStockQiQuan(mQiQuanDataMgr.getCurrentBiaodiInfo().optionmarketId)) {
                PbJYDataManager.getInstance().setGotoLoginType("6");
            } else if (PbDataTools.isStockQHQiQuan(mQiQuanDataMgr.getCurrentBiaodiInfo().optionmarketId, 0)) {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            } else if (PbDataTools.isStockGZQiQuan(mQiQuanDataMgr.getCurrentBiaodiInfo().optionmarketId, 0)) {
                PbJYDataManager.getInstance().setGotoLoginType("8");
            }
        }

        mOptionDataCheck = new PbOptionBaseDataCheck(() -> onOptionDataChecked());

        // The header is filled here from whatever the manager already holds; later pushes and
        // refreshes keep it current.
        updateBiaoDiTitle();
        updateExpiryLabels();
        updateQuoteHeader(mQiQuanDataMgr.getCurrentBiaodiData());

        mNametableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Option data is re-checked only while the fragment is visible and attached, so a
                // hidden tab does not trigger a reload.
                if (!isHidden() && isAdded()) {
                    mOptionDataCheck.checkOptionDataReturn();
                }
            }
        };

        if (mMenuDrawer != null) {
            mMenuDrawer.setSelfFragment(false);
        }

        QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), mNametableReceiver);
    }

    /**
     * Builds one menu item per id/text pair, stopping at the shorter array, so three of each give
     * three items. Text colour and a size converted from the font dimension to dip are read from
     * resources at build time, which is why onThemeChanged calls this again.
     */
    private void initQuickTradeMenu() {
        this.mSelectedCodeInfo = new PbCodeInfo();
        this.mQuickTradeMenuItems = new ArrayList<>(MENU_TEXTS.length);

        for(int i = 0; i < MENU_TEXTS.length && i < MENU_IDS.length; ++i) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = MENU_TEXTS[i];
            item.menuBGId = PbContractDetailUtil.getKMKMPopItemResId();
            item.menuId = MENU_IDS[i];
            item.menuTextColor = this.mActivity.getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(this.mActivity, this.mActivity.getResources().getDimension(R.dimen.pb_font_13));
            this.mQuickTradeMenuItems.add(item);
        }

        this.mQuickTradeMenuWindow = new PbQiQuanQuickTradeMenuWindow(this.mActivity, this.mQuickTradeMenuItems);
        this.mQuickTradeMenuWindow.setMenuClickCallback(this);
    }

    /**
     * Sets up three tabs whose labels map to view types 0, 2 and 1 in that order, putting the T
     * view in the middle. The checked-change listener passes its value straight to onChangeView as
     * a view type, and the default and checked tab follow mViewType as it was when bindViews ran.
     */
    private void initIndicatorLayout() {
        mRGLayout = mRootView.findViewById(R.id.pb_qiquan_indicator);
        mRGLayout.setBackGroudColorID("c_22_5");

        mRGLayout.setData(this.mActivity, new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] mCommonTypeNames = {"认购期权",
                        "T型报价", "认沽期权"};
                return new ArrayList<>(Arrays.asList(mCommonTypeNames));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] mCommonTypes = {0, 2, 1};
                return new ArrayList<>(Arrays.asList(mCommonTypes));
            }
        });

        mRGLayout.setOnCheckedChangeListener(radioButtonId -> onIndicatorChecked(radioButtonId));
        mRGLayout.setDefaultViewType(mViewType);
        mRGLayout.setCheckedByViewType(mViewType);
    }

    /**
     * Callback of mOptionDataCheck: with a reload flagged the host activity rebuilds the fragment,
     * otherwise only the data on screen is refreshed.
     */
    private void onOptionDataChecked() {
        if (PbGlobalData.neeedReloadqiQuanFragment) {
            reopenFragment();
        } else {
            refreshPageData();
        }
    }

    /**
     * Dispatches header clicks by view id: the biaodi bar opens the select window, the trend
     * layout and the bottom biaodi block open the detail page, the month layout opens the expiry
     * popup and ll_biaodi opens the name popup.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlayout_biaodi) {
            this.showPopWindow();
        } else if (i == R.id.rlayout_kanzoushi) {
            if (mActivity != null && mQiQuanDataMgr != null && mQiQuanDataMgr.getCurrentBiaodiData() != null) {
                // The detail page opens only for a biaodi record with a market id above zero and a
                // non-empty contract id; otherwise the click does nothing.
                if (mQiQuanDataMgr.getCurrentBiaodiData().MarketID > 0 && !TextUtils.isEmpty(mQiQuanDataMgr.getCurrentBiaodiData().ContractID)) {
                    Intent intent = new Intent();
                    intent.putExtra("market", mQiQuanDataMgr.getCurrentBiaodiData().MarketID);
                    intent.putExtra("code", mQiQuanDataMgr.getCurrentBiaodiData().ContractID);
                    intent.putExtra("groupflag", mQiQuanDataMgr.getCurrentBiaodiData().GroupFlag);
                    PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(cmd);
                }
            }
        } else if (i == R.id.month_layout) {
            showPopWindowBiaoDiDate();
        }
        else if (i == R.id.ll_biaodi)  {
            // 标的切换的气泡
            showPopWindowBiaoDi();
        } else if (i == R.id.llayout_biaodi_bottom) {
            // 标的信息，点击查看详情
            openBDDetail();
        }
    }

    @Override
    public void refreshSelfContractChange() {
        // Only mQiQuanReChaoView recolours self-list rows, and only while it is the visible view.
        if (mQiQuanReChaoView != null && mViewType == 3) {
            mQiQuanReChaoView.selfColorSingleLineRefresh();
        }
    }
    @Override
    public void refreshSelfGroupChange() {

    }

    @Override
    public void initHotOptionList() {
        mQiQuanDataMgr.initHotOptionList();
    }

    private void onIndicatorChecked(int radioButtonId) {
        onChangeView(radioButtonId, false);
    }

    /**
     * Runs on mHandler after a quote push. When the pushed codes include the current biaodi, its
     * fresh record goes into the manager and the header is redrawn, then refreshListData decides
     * whether the list must be rebuilt; the three list views redraw only when it returns true,
     * while mQiQuanReChaoView always receives the codes. If the biaodi record cannot be read
     * nothing is updated. Pushes without the biaodi go straight to the visible view.
     */
    private void onHQPushCodes(ArrayList<PbCodeInfo> codeInfos) {
        boolean bListNeedUpdated = false;
        PbStockRecord stockRecord;
        if (mQiQuanDataMgr.isCurrentBiaodiContract(codeInfos)) {
            stockRecord = new PbStockRecord();
            if (mQiQuanDataMgr.getCurrentBiaodiData() != null && PbHQDataManager.getInstance().getHQData(stockRecord,
                    mQiQuanDataMgr.getCurrentBiaodiData().MarketID,
                    mQiQuanDataMgr.getCurrentBiaodiData().ContractID, 0)) {
                mQiQuanDataMgr.setBiaoDiStockRecord(stockRecord);
                updateQuoteHeader(mQiQuanDataMgr.getCurrentBiaodiData());

                bListNeedUpdated = mQiQuanDataMgr.refreshListData(mViewType);
                if (mViewType == 3) {
                    if (mQiQuanReChaoView != null) {
                        mQiQuanReChaoView.updateHotStockList(codeInfos, false);
                    }
                } else if (mViewType == 2) {
                    if (bListNeedUpdated && mQiQuanTView != null) {
                        mQiQuanTView.updateData();
                    }
                } else if (mViewType == 0) {
                    if (bListNeedUpdated && mQiQuanSingleTUpView != null) {
                        mQiQuanSingleTUpView.updateData();
                    }
                } else if (mViewType == 1) {
                    if (bListNeedUpdated && mQiQuanSingleTDownView != null) {
                        mQiQuanSingleTDownView.updateData();
                    }
                }
            }

        } else {
            if (mViewType == 3) {
                if (mQiQuanReChaoView != null) {
                    mQiQuanReChaoView.updateHotStockList(codeInfos, false);
                }
            } else if (mViewType == 2) {
                if (mQiQuanTView != null) {
                    mQiQuanTView.updateHQPushData(codeInfos, false);
                }
            } else if (mViewType == 0) {
                if (mQiQuanSingleTUpView != null) {
                    mQiQuanSingleTUpView.updateHQPushData(codeInfos, false);
                }
            } else if (mViewType == 1) {
                if (mQiQuanSingleTDownView != null) {
                    mQiQuanSingleTDownView.updateHQPushData(codeInfos, false);
                }
            }
        }
    }

    /**
     * Common end point of the select window and both popups; a null info is ignored. The choice is
     * stored in the manager first. The header changes only if a quote record is found for the new
     * biaodi, while the list reload, expiry labels and view refresh always run afterwards, in that
     * order.
     */
    private void onBiaoDiSelected(PbBiaoDiCodeInfo biaoDiCodeInfo, int groupIndex, int codeInfoIndex) {
        if (biaoDiCodeInfo == null) {
            return;
        }
        if (mQiQuanDataMgr != null) {
            mQiQuanDataMgr.setCurrentBiaodiInfo(biaoDiCodeInfo);
            mQiQuanDataMgr.setCurrentBiaoDiGroupIndex(groupIndex);
            mQiQuanDataMgr.setCurrentBiaoDiCodeInfoIndex(codeInfoIndex);

            PbStockRecord stockRecord = new PbStockRecord();
            if (PbHQDataManager.getInstance().getHQData(stockRecord, biaoDiCodeInfo.marketId, biaoDiCodeInfo.pbCode, 0)) {
                mQiQuanDataMgr.setBiaoDiStockRecord(stockRecord);

                updateBiaoDiTitle();
                updateQuoteHeader(mQiQuanDataMgr.getCurrentBiaodiData());
            }

            reloadListData();
            updateExpiryLabels();
            refreshCurrentView();
        }
    }

    /**
     * Guard for the refresh posted from onResume: by the time it runs the fragment may be hidden
     * or detached.
     */
    private void refreshIfVisible() {
        if (!isHidden() && getContext() != null && isAdded()) {
            refreshPageData();
        }
    }

    /**
     * Callback of refreshChiCangTag; only the T view is refreshed with ChiCang data.
     */
    private void onChiCangDataRefreshed(HashMap map) throws Exception {
        if (mQiQuanTView != null) {
            mQiQuanTView.refreshCcData();
        }
    }

    /**
     * Retry button of the no-data dialog: flags a rebuild before the check, so when the check
     * calls back, onOptionDataChecked reopens the fragment instead of just refreshing.
     */
    private void onOptionDataRetry(View view) {
        PbGlobalData.neeedReloadqiQuanFragment = true;
        mOptionDataCheck.checkOptionDataReturn();
    }

    // 无到期日数据时弹出重新加载提示，返回是否已弹出
    private boolean showReloadDialogIfNoData() {
        // Uses the expiry popup list as the test, so a group with no code infos, or whose records
        // lack an option record, counts as no data. The dialog cannot be cancelled or closed by an
        // outside touch; its cancel button does nothing else.
        if (getBiaoDiDateList().size() == 0) {
            new PbAlertDialog(getActivity()).builder()
                    .setTitle("期权基础信息请求失败!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("重新加载", view -> onOptionDataRetry(view))
                    .setNegativeButton("取消", view -> {
                    }).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flipper holds one child at a time: everything is removed, and the new child is detached
     * from its old parent first because addView throws if the view still has a parent.
     */
    private void addToFlipper(View childView) {
        if (childView != null && mFlipper != null) {
            mFlipper.removeAllViews();
            if (childView.getParent() != null && childView.getParent() instanceof ViewGroup) {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }

            mFlipper.addView(childView);
        }
    }

    /**
     * Title settings are reloaded in the manager only when they changed, and only then passed to
     * the list views. While visible it re-requests pushes for the current type and redraws every
     * list view already built, not just the visible one, before refreshing the ChiCang tag, title,
     * expiry labels, header and login type. When hidden, only the settings reload runs.
     */
    private void refreshPageData() {
        boolean bTitleSettingChanged = false;
        if (mQiQuanDataMgr.isTitleSettingChanged()) {
            mQiQuanDataMgr.reloadTitleSettings();
            bTitleSettingChanged = true;
        }

        if (!this.isHidden()) {
            if (bTitleSettingChanged) {
                if (mQiQuanSingleTDownView != null) {
                    mQiQuanSingleTDownView.refreshTitleSetting();
                }
                if (mQiQuanSingleTUpView != null) {
                    mQiQuanSingleTUpView.refreshTitleSetting();
                }

                if (mQiQuanTView != null) {
                    mQiQuanTView.refreshTitleSetting();
                }
            }

            mQiQuanDataMgr.requestHQPushData(mViewType);

            if (mQiQuanSingleTDownView != null) {
                mQiQuanSingleTDownView.updateHQPushData(null, true);
            }

            if (mQiQuanSingleTUpView != null) {
                mQiQuanSingleTUpView.updateHQPushData(null, true);
            }

            if (mQiQuanTView != null) {
                mQiQuanTView.updateData();
            }

            refreshChiCangTag();
            updateBiaoDiTitle();
            updateExpiryLabels();
            updateQuoteHeader(mQiQuanDataMgr.getCurrentBiaodiData());

            mQiQuanDataMgr.setGotoLoginType();
        }
    }

    private void quickTradeBuy() {
        this.quickTradeWithFlag(true);
    }

    private void quickTradeSell() {
        this.quickTradeWithFlag(false);
    }

    /**
     * flag true buys, false sells, and nothing happens while the register page would be required.
     * The selected contract's record is read into a new PbStockRecord; contracts passing isStockZQ
     * jump to the stock-buy page, those passing isStockSHGoldXH to the gold page, and every other
     * market goes through quickTrade with this page's id.
     */
    private void quickTradeWithFlag(boolean flag) {
        if (!PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, this.mSelectedCodeInfo.MarketID, this.mSelectedCodeInfo.ContractID, this.mSelectedCodeInfo.GroupFlag);
            if (PbDataTools.isStockZQ(this.mSelectedCodeInfo.MarketID, this.mSelectedCodeInfo.GroupFlag)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(flag, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
            } else if (PbDataTools.isStockSHGoldXH(this.mSelectedCodeInfo.MarketID, this.mSelectedCodeInfo.GroupFlag)) {
                PbQuickTradeManager.getInstance().quickJumpTrade(flag, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
            } else {
                PbQuickTradeManager.getInstance().quickTrade(flag, stockRecord, this.mPagerId);
            }

        }
    }

    @Override
    public void qiquanViewItemLongClickMenu(PbCodeInfo codeInfo, View view, DialogInterface.OnDismissListener dismissListener) {
        this.mSelectedCodeInfo = codeInfo;
        if (this.mQuickTradeMenuWindow == null) {
            this.mQuickTradeMenuWindow = new PbQiQuanQuickTradeMenuWindow(this.mActivity, this.mQuickTradeMenuItems);
            this.mQuickTradeMenuWindow.setMenuClickCallback(this);
        }

        this.mQuickTradeMenuWindow.setOutsideTouchable(true);
        if (PbNewSelfDataManager.getInstance().isExistInSelf(mSelectedCodeInfo.ContractID, mSelectedCodeInfo.MarketID)) {
            mIsSelfStock = true;
            mQuickTradeMenuWindow.setMenuItemText(0, "删自选");
        } else {
            this.mIsSelfStock = false;
            mQuickTradeMenuWindow.setMenuItemText(0, "加自选");
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        this.mQuickTradeMenuWindow.showAtLocation(view, 51, 0, y - view.getHeight(), true);
    }

    @Override
    public void onMenuItemClick(int itemId) {
        // The menu closes before any action runs. 100 toggles the contract in the default self
        // group and flips mIsSelfStock, so pressing it again on the same contract does the
        // opposite; 101 and 102 are quick buy and sell; other ids do nothing.
        if (mQuickTradeMenuWindow != null && mQuickTradeMenuWindow.isShowing()) {
            mQuickTradeMenuWindow.dismiss();
        }

        switch(itemId) {
            case 100:
                if (this.mIsSelfStock) {
                    PbNewSelfDataManager.getInstance().removeContractInGroup(mSelectedCodeInfo, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
                    this.mIsSelfStock = false;
                    Toast.makeText(mActivity, "该自选已删除！", Toast.LENGTH_SHORT).show();
                } else {
                    PbNewSelfDataManager.getInstance().addContractToGroup(mSelectedCodeInfo, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
                    mIsSelfStock = true;
                    Toast.makeText(mActivity, "已添加到自选！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 101:
                this.quickTradeBuy();
                break;
            case 102:
                this.quickTradeSell();
                break;
        }

    }

    /**
     * Asks QQHqUtils to refresh the ChiCang marks with onChiCangDataRefreshed as the callback; the
     * handler routes push-driven calls through PbFrequencyControlUtils.
     */
    private void refreshChiCangTag() {
        QQHqUtils.refreshChiCangTag(map -> onChiCangDataRefreshed(map));
    }

    /**
     * For types 0, 1 and 2 the view's sort header is first set from lastAscendOrder, the key of
     * that view is written with true, and the list is loaded with lastAscendOrder. The keys match
     * those used by setQiQuanAscendOrder and getQiQuanAscendOrder for the same types. Type 3
     * rebuilds the hot option list instead, and any other value does nothing.
     */
    private void reloadListData() {
        if (mViewType == 0) {
            if (mQiQuanSingleTUpView != null && mQiQuanSingleTUpView.scrollTable != null) {
                mQiQuanSingleTUpView.scrollTable.setLeftTitle(null, mQiQuanDataMgr.lastAscendOrder);
            }

            mQiQuanDataMgr.setQiQuanAscendOrder("pref_key_qiquan_ascendorder_up", true);
            mQiQuanDataMgr.loadListData(mQiQuanDataMgr.lastAscendOrder);
        } else if (mViewType == 1) {
            if (mQiQuanSingleTDownView != null && mQiQuanSingleTDownView.scrollTable != null) {
                mQiQuanSingleTDownView.scrollTable.setLeftTitle(null, mQiQuanDataMgr.lastAscendOrder);
            }

            mQiQuanDataMgr.setQiQuanAscendOrder("pref_key_qiquan_ascendorder_down", true);
            mQiQuanDataMgr.loadListData(mQiQuanDataMgr.lastAscendOrder);
        } else if (mViewType == 2) {
            if (mQiQuanTView != null && mQiQuanTView.mTScrollTableView != null) {
                mQiQuanTView.mTScrollTableView.setMiddleTitle(null, mQiQuanDataMgr.lastAscendOrder);
            }

            mQiQuanDataMgr.setQiQuanAscendOrder("pref_key_qiquan_ascendorder_t", true);
            mQiQuanDataMgr.loadListData(mQiQuanDataMgr.lastAscendOrder);
        } else if (mViewType == 3) {
            mQiQuanDataMgr.initHotOptionList();
        }
    }

    /**
     * Applies theme colours by resource id inside mRootView, so it can only run after the layout
     * is inflated; onThemeChanged calls it again to repaint.
     */
    private void initViewColors() {

        PbThemeManager.getInstance().getColorById("c_1_8");
        PbThemeManager.getInstance().getColorById("c_3_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_baojialeixing, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_biaodiname, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.baojia_layout, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_zhangdiefu, "c_1_6");

        //标的的背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.llayout_biaodi_landscape_bottom, "c_4_4");

        //标的的文字颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_land_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_land_zuixin, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_land_zhangdie, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_land_zhangdiefu, "c_1_6");

        //认购标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.tv_rengou, "c_4_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_rengou, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.pb_t_list_head_view00, "c_4_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.pb_t_list_head_view10, "c_4_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.pb_t_month, "c_1_6");

        //认沽标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.tv_rengu, "c_4_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_rengu, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.pb_t_list_head_view01, "c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.pb_t_list_head_view11, "c_4_7");

        //左边区间的背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.hv_head_left, "c_4_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.tv_toffer_xq_price, "c_4_8");

        //中间的行权价
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mRootView, R.id.tv_toffer_xq_price, "c_1_5");

        //右边区间的背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.hv_head_right, "c_4_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.pb_t_tab_line, "c_4_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.ll_biaodi, "c_31_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mRootView, R.id.llayout_biaodi_bottom, "c_32_2");
    }

    /**
     * Asks the host to rebuild this fragment with the current view type; a host of any other
     * activity type gets no call and the fragment stays as it is.
     */
    private void reopenFragment() {
        if (getActivity() instanceof PbBaseMainActivity) {
            ((PbBaseMainActivity) getActivity()).reloadQiQuanFragment(this, mViewType);
        } else if (getActivity() instanceof PbQQTradeOptionSelectActivity) {
            ((PbQQTradeOptionSelectActivity) getActivity()).reloadQQFragment(this, mViewType);
        }
    }

    /**
     * Caches header views and wires their clicks to onClick. The selector drawable's bounds are
     * set here, before updateBiaoDiTitle first wraps it in an ImageSpan. The indicator layout is
     * set up last, once mRootView lookups are done.
     */
    private void bindViews() {
        mRlayoutBiaodi = mRootView.findViewById(R.id.rlayout_biaodi);
        mRlayoutBiaodi.setOnClickListener(this);

        mTvBiaodi = mRootView.findViewById(R.id.tv_biaodi);
        mTvBiaodiName = mRootView.findViewById(R.id.tv_biaodiname);
        mTvDaiqiri = mRootView.findViewById(R.id.tv_daiqiri);

        mRlayoutKanzoushi = mRootView.findViewById(R.id.rlayout_kanzoushi);
        mRlayoutKanzoushi.setOnClickListener(this);

        mTvNowPrice = mRootView.findViewById(R.id.tv_now_price);
        mTvDetailZd = mRootView.findViewById(R.id.tv_detail_zd);

        mIvZdRed = mRootView.findViewById(R.id.pb_t_tittle_hq_zd_red);
        mIvZdGreen = mRootView.findViewById(R.id.pb_t_tittle_hq_zd_green);

        mTvMonth = mRootView.findViewById(R.id.pb_t_month);
        mTvBottomBiaodiPrice = mRootView.findViewById(R.id.tv_bottom_biaodiprice);
        mTvBottomZhangdiefu = mRootView.findViewById(R.id.tv_bottom_zhangdiefu);
        mTvBottomZhangdie = mRootView.findViewById(R.id.tv_bottom_zhangdie);

        mTvUpper = mRootView.findViewById(R.id.tv_upper);
        mTvLower = mRootView.findViewById(R.id.tv_lower);
        mTvCjl = mRootView.findViewById(R.id.tv_cjl);
        mTvCcl = mRootView.findViewById(R.id.tv_ccl);


        mMonthLayout = mRootView.findViewById(R.id.month_layout);
        mMonthLayout.setOnClickListener(this);

        mLlayoutBiaodi = mRootView.findViewById(R.id.ll_biaodi);
        mLlayoutBiaodi.setOnClickListener(this);
        mIvBiaodiImage = mRootView.findViewById(R.id.tv_biaodiImage);

        mLlayoutBiaodiBottom = mRootView.findViewById(R.id.llayout_biaodi_bottom);
        mLlayoutBiaodiBottom.setOnClickListener(this);

        mFlipper = mRootView.findViewById(R.id.pb_qiquan_flipper);
        mBiaodiDrawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_qiquan_select_biaodi");
        mBiaodiDrawable.setBounds(0,0,mBiaodiDrawable.getIntrinsicWidth(),mBiaodiDrawable.getIntrinsicHeight());

        initIndicatorLayout();
    }

    public LinearLayout getlLayoutBiaodi(){
        return mLlayoutBiaodi;
    }

    public ImageView getTvBiaodiImage(){
        return mIvBiaodiImage;
    }


    /**
     * Writes the biaodi name into two views; mTvBiaodi gets one extra trailing space that the
     * selector icon replaces. For a 4-character name the string has 5 characters and the span
     * covers index 4 to 5. With no biaodi the name is empty and only the icon shows. Also
     * refreshes mBiaoDiGroupIndex from the manager.
     */
    private void updateBiaoDiTitle() {
        String biaodiStr = "";
        PbBiaoDiCodeInfo biaoDiCodeInfo = mQiQuanDataMgr.getCurrentBiaodiInfo();
        mBiaoDiGroupIndex = mQiQuanDataMgr.getCurrentBiaoDiGroupIndex();

        if (biaoDiCodeInfo != null) {
            biaodiStr += biaoDiCodeInfo.name;
        } else {
            biaodiStr += "";
        }

        if (mBiaodiDrawable != null) {
            SpannableString spannableString = new SpannableString(biaodiStr + " ");
            ImageSpan imageSpan = new ImageSpan(mBiaodiDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, biaodiStr.length(), biaodiStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvBiaodi.setText(spannableString);
        } else {
            mTvBiaodi.setText(biaodiStr);
        }

        mTvBiaodiName.setText(biaodiStr);
    }

    /**
     * Fills the top header and the bottom biaodi block from one quote record; a null record or one
     * without HQRecord leaves the previous text. Price, change and change-rate views all share the
     * colour derived from the change field.
     */
    private void updateQuoteHeader(PbStockRecord stockRecord) {
        if (stockRecord == null || stockRecord.HQRecord == null) {
            return;
        }

        String fieldValue3 = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW); // 最新
        String fieldValue4 = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN); // 涨跌
        String fieldValue5 = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN); // 涨跌幅
        mTvNowPrice.setText(fieldValue3);
        mTvBottomBiaodiPrice.setText(fieldValue3);

        String zhangdieStr = fieldValue4 + "  " + fieldValue5;

        mTvDetailZd.setText(zhangdieStr);
        mTvBottomZhangdie.setText(fieldValue4);
        mTvBottomZhangdiefu.setText(fieldValue5);

        int zhangDieColor = PbViewTools.getColorByFieldID2(stockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
        mTvNowPrice.setTextColor(zhangDieColor);
        mTvBottomBiaodiPrice.setTextColor(zhangDieColor);
        mTvDetailZd.setTextColor(zhangDieColor);
        mTvBottomZhangdiefu.setTextColor(zhangDieColor);
        mTvBottomZhangdie.setTextColor(zhangDieColor);

        // Arrow from the signed change text: "+0.12" shows red only, "-0.12" shows green only,
        // "--" shows neither, and unsigned text such as "0.00" also shows neither.
        if (fieldValue4.contains("+")) {
            mIvZdGreen.setVisibility(View.GONE);
            mIvZdRed.setVisibility(View.VISIBLE);
        } else if (fieldValue4.contains("-")) {
            // 涨跌为--时不显示绿箭头
            if(TextUtils.equals(fieldValue4, "--")) {
                mIvZdGreen.setVisibility(View.GONE);
            } else {
                mIvZdGreen.setVisibility(View.VISIBLE);
            }
            mIvZdRed.setVisibility(View.GONE);
        } else {
            mIvZdGreen.setVisibility(View.GONE);
            mIvZdRed.setVisibility(View.GONE);
        }

        mTvUpper.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_HIGH, null));
        mTvUpper.setTextColor(PbViewTools.getPankouColor(stockRecord, 3));

        mTvLower.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_LOW, null));
        mTvLower.setTextColor(PbViewTools.getPankouColor(stockRecord, 4));

        mTvCjl.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME, null));
        mTvCcl.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_CCL, null));
    }

    /**
     * Both labels come from the manager's expiry record: days from today to StrikeDate, and the
     * month as StrikeDate/100%100, which for a YYYYMMDD value picks MM. Without the record or its
     * OptionRecord both labels show dashes in the same format.
     */
    private void updateExpiryLabels() {
        String strDate1 = "";
        String strDate2 = "";

        PbStockRecord stockRecord = mQiQuanDataMgr != null ? mQiQuanDataMgr.getQiQuanDaoQRData() : null;
        if (stockRecord != null && stockRecord.OptionRecord != null) {
            PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
            hqDataManager.getMarketTradeDate(stockRecord.MarketID);
            int daysDruation = PbViewTools.getDaysDruationFromToday(0, stockRecord.OptionRecord.StrikeDate);
            String strDaysDruation = String.format("%d天到期", daysDruation);
            strDate1 = strDaysDruation;

            int month = stockRecord.OptionRecord.StrikeDate/100%100;
            String strYearMonth = String.format("%d月(剩余%d天)", month, daysDruation);
            strDate2 = strYearMonth;
        } else {
            strDate1 = "--天到期";
            strDate2 = "--月(剩余--天)";
        }

        mTvDaiqiri.setText(strDate1);
        mTvMonth.setText(strDate2);
    }

    /**
     * Redraws the visible view; the three list views also get changeView. For type 3 pushes are
     * re-requested for type 3 even when mQiQuanReChaoView has not been built.
     */
    private void refreshCurrentView() {
        if (mViewType == 1) {
            if (mQiQuanSingleTDownView != null) {
                mQiQuanSingleTDownView.updateData();
                mQiQuanSingleTDownView.changeView();
            }
        } else if (mViewType == 0) {
            if (mQiQuanSingleTUpView != null) {
                mQiQuanSingleTUpView.updateData();
                mQiQuanSingleTUpView.changeView();
            }
        } else if (mViewType == 2) {
            if (mQiQuanTView != null) {
                mQiQuanTView.updateData();
                mQiQuanTView.changeView();
            }
        } else if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.updateData();
            }
            mQiQuanDataMgr.requestHQPushData(mViewType);
        }
    }

    /**
     * Measures the first row with unspecified constraints and adds the divider height; the adapter
     * needs at least one row, which setPopWindow ensures by returning early on an empty list.
     */
    private int getPopItemHeight(BaseAdapter mPopListAdapter, ListView listView) {
        View listItem = mPopListAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        return listItem.getMeasuredHeight() + listView.getDividerHeight();
    }

    /**
     * Builds a fresh full-width popup below lLayoutHeader on each call. On an empty list it
     * returns after the old popup is dismissed and the new one created, so nothing is shown. Ten
     * or more rows fix the height at ten row heights: rows of 40 px plus a 1 px divider give 410
     * px and the list scrolls; fewer rows wrap content.
     */
    public void setPopWindow(int popType, ArrayList<String> contentStringList, View lLayoutHeader) {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
        final View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_hq_qq_popwindow, null);
        mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background together with focusable and outside-touchable lets a tap outside
        // close the popup.
        ColorDrawable cd = new ColorDrawable(0x0000);
        mPopWindow.setBackgroundDrawable(cd);

        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopListView = popView.findViewById(R.id.lv_pop_item);
        if (mPopDataList == null) {
            mPopDataList = new ArrayList<>();
        }
        mPopDataList.clear();
        if (contentStringList.size() <= 0) {
            return;
        }
        mPopDataList.addAll(contentStringList);
        if (mPopAdapter == null) {
            mPopAdapter = new PopContentAdapter(popType);
        } else {
            mPopAdapter.setPopType(popType);
        }
        mPopListView.setAdapter(mPopAdapter);
        if (mPopDataList.size() >= 10) {
            mPopWindow.setHeight(getPopItemHeight(mPopAdapter, mPopListView) * 10);
        } else {
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Returning false lets every touch reach the popup normally.
        mPopWindow.setTouchInterceptor((View v, MotionEvent event) -> {
            return false;
        });

        // Placed at the left edge just below the header: its screen top plus its height.
        int[] location = new int[2];
        lLayoutHeader.getLocationOnScreen(location);
        int y = location[1];

        mPopWindow.showAtLocation(lLayoutHeader,
                Gravity.TOP | Gravity.LEFT,
                0,
                y + lLayoutHeader.getHeight());

    }

    /**
     * One name per group, in group order, so a row position equals a group index; also refreshes
     * mBiaoDiGroupIndex for highlighting. No manager or no groups gives an empty list.
     */
    private ArrayList<String> getBiaoDiNameList() {
        ArrayList<String> nameList = new ArrayList<>();

        if (mQiQuanDataMgr != null) {
            mBiaoDiGroupIndex = mQiQuanDataMgr.getCurrentBiaoDiGroupIndex();
            ArrayList<PbBiaoDiData> biaoDiDataList = mQiQuanDataMgr.getBiaoDiDataList();
            if (biaoDiDataList != null && biaoDiDataList.size() > 0) {
                for (int i = 0; i < biaoDiDataList.size(); i++) {
                    nameList.add(biaoDiDataList.get(i).optionBDName);
                }
            }
        }

        return nameList;
    }

    /**
     * One label per code info of the current group: year from StrikeDate/10000, month from
     * /100%100, and days left. Code infos without an option record are skipped, so the list can be
     * shorter than the group's code list. Also refreshes mBiaoDiCodeIndex for highlighting. A
     * group index out of range gives an empty list, which showReloadDialogIfNoData treats as
     * missing data.
     */
    private ArrayList<String> getBiaoDiDateList() {
        ArrayList<String> dateList = new ArrayList<>();

        if (mQiQuanDataMgr != null) {
            mBiaoDiCodeIndex = mQiQuanDataMgr.getCurrentBiaoDiCodeInfoIndex();
            ArrayList<PbBiaoDiData> biaoDiDataList = mQiQuanDataMgr.getBiaoDiDataList();
            int biaoDiGroupIndex = mQiQuanDataMgr.getCurrentBiaoDiGroupIndex();
            if (biaoDiDataList != null && biaoDiDataList.size() > 0 &&
                    biaoDiGroupIndex < biaoDiDataList.size()) {
                ArrayList<PbBiaoDiCodeInfo> codeInfoList = biaoDiDataList.get(biaoDiGroupIndex).mBiaoDiCodeInfoList;
                for (int j = 0; j < codeInfoList.size(); j++) {
                    PbStockRecord stockRecord;
                    String pbCode = codeInfoList.get(j).pbCode;
                    Short marketId = codeInfoList.get(j).marketId;
                    int curDate = codeInfoList.get(j).date;
                    stockRecord = mQiQuanDataMgr.getQiQuanDaoQRData(pbCode, marketId.shortValue(), curDate);
                    if (stockRecord != null && stockRecord.OptionRecord != null) {
                        PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
                        hqDataManager.getMarketTradeDate(stockRecord.MarketID);
                        int daysDruation = PbViewTools.getDaysDruationFromToday(0, stockRecord.OptionRecord.StrikeDate);
                        int month = stockRecord.OptionRecord.StrikeDate/100%100;
                        int year = stockRecord.OptionRecord.StrikeDate/10000;
                        dateList.add(String.format("%d年%d月(剩余%d天)",year, month, daysDruation));
                    }
                }
            }
        }
        return dateList;
    }

    public void setViewType(int type) {
        mViewType = type;
    }

    /**
     * With changeDirectly false and the same type it returns at once, so reselecting the current
     * tab does nothing. Each view is created on first use and kept, so switching back reuses it.
     * mViewType is set before reloadListData and refreshCurrentView because both branch on it.
     * Unknown types change nothing.
     */
    public void onChangeView(int viewType, boolean changeDirectly) {
        if (changeDirectly == false && mViewType == viewType) {
            return;
        }

        if (viewType == 1) {
            if (mQiQuanSingleTDownView == null) {
                mQiQuanSingleTDownView = new PbNewQiQuanSingleView(mActivity, mHandler, false, this, this);
            }

            mQiQuanSingleTDownView.setOnTViewItemClickListener(mTViewItemClickListener);

            addToFlipper(mQiQuanSingleTDownView);
            mViewType = viewType;
            reloadListData();
            refreshCurrentView();

        } else if (viewType == 0) {
            if (mQiQuanSingleTUpView == null) {
                mQiQuanSingleTUpView = new PbNewQiQuanSingleView(mActivity, mHandler, true, this, this);
            }
            mQiQuanSingleTUpView.setOnTViewItemClickListener(mTViewItemClickListener);
            addToFlipper(mQiQuanSingleTUpView);
            mViewType = viewType;
            reloadListData();
            refreshCurrentView();

        } else if (viewType == 2) {
            if (mQiQuanTView == null) {
                mQiQuanTView = new PbNewQiQuanNewTView(mActivity, mHandler, this, this);
                mQiQuanTView.setOnRefreshListener(new PbSwipeRefreshLayout.PbRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (showReloadDialogIfNoData()) {
                            refreshPageData();
                        } else if (mOptionDataCheck.checkOptionDataReturn()) {
                            refreshPageData();
                        }
                        if (mQiQuanTView != null) {
                            mQiQuanTView.setRefreshing(false);
                        }
                    }
                });
            }
            mQiQuanTView.setOnTViewItemClickListener(mTViewItemClickListener);
            addToFlipper(mQiQuanTView);
            mViewType = viewType;
            reloadListData();
            refreshCurrentView();
        } else if (viewType == 3) {
            if (mQiQuanReChaoView == null) {
                // mQiQuanReChaoView receives no item click listener, unlike the other three views.
                mQiQuanReChaoView = new PbNewQiQuanReChaoView(mActivity, this);
            }
            addToFlipper(mQiQuanReChaoView);
            mViewType = viewType;
            reloadListData();
            refreshCurrentView();
        }
    }

    /**
     * Takes effect for each view at its next onChangeView.
     */
    public void setItemClickListener(OnTviewListener listener) {
        mTViewItemClickListener = listener;
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // Hands every batch return to PbStartupDataQuery with this fragment as the listener;
        // onAllDataReturned is the matching callback.
        PbStartupDataQuery.getInstance().checkHQDataReturn(this);
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        // Only function number 17 is handled: the biaodi header is refreshed when its record can
        // be read, and the visible view redraws from its stored data with no code list.
        if (nFunctionNo == 17) {
            PbStockRecord stockRecord = new PbStockRecord();
            if (mQiQuanDataMgr.getCurrentBiaodiData() != null && PbHQDataManager.getInstance().getHQData(stockRecord,
                    mQiQuanDataMgr.getCurrentBiaodiData().MarketID,
                    mQiQuanDataMgr.getCurrentBiaodiData().ContractID, 0)) {
                mQiQuanDataMgr.setBiaoDiStockRecord(stockRecord);
                updateQuoteHeader(mQiQuanDataMgr.getCurrentBiaodiData());
            }

            if (mViewType == 1) {
                if (mQiQuanSingleTDownView != null) {
                    mQiQuanSingleTDownView.updateHQPushData(null, true);
                }
            } else if (mViewType == 0) {
                if (mQiQuanSingleTUpView != null) {
                    mQiQuanSingleTUpView.updateHQPushData(null, true);
                }
            } else if (mViewType == 2) {
                if (mQiQuanTView != null) {
                    mQiQuanTView.updateHQPushData(null, true);
                }
            } else if (mViewType == 3) {
                if (mQiQuanReChaoView != null) {
                    mQiQuanReChaoView.updateHotStockList(null, true);
                }
            }
        }
    }

    /**
     * 行情推送返回的接口
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        // A null code list, or no manager or handler, drops the push; otherwise the work is posted
        // to mHandler so onHQPushCodes and the view updates run on that handler's thread.
        if (codeInfos == null) {
            return;
        }

        if (mQiQuanDataMgr != null && mHandler != null) {
            mHandler.post(() -> onHQPushCodes(codeInfos));
        }
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

        // Rebuilds the hot list from scratch: one record per returned code, added even when
        // getHQData finds nothing. A null list leaves it empty. Only while type 3 is visible is
        // the view redrawn and the push request renewed for type 3.
        mQiQuanDataMgr.mHotHeYueList.clear();

        if (codeInfos != null) {
            for (int i = 0; i < codeInfos.size(); i++) {
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, codeInfos.get(i).MarketID, codeInfos.get(i).ContractID, codeInfos.get(i).GroupFlag);

                mQiQuanDataMgr.mHotHeYueList.add(stockRecord);
            }
        }

        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.refreshHotSortList();
            }
            mQiQuanDataMgr.requestHQPushData(3);
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    /**
     * This and the following IPQiQuanData getters delegate to mQiQuanDataMgr, so they rely on
     * addChildView having run.
     */
    @Override
    public PbStockRecord getCurrentBiaoDiData() {
        return mQiQuanDataMgr.getCurrentBiaodiData();
    }

    @Override
    public ArrayList<PbStockRecord> getCurrentHotOptionList() {
        return mQiQuanDataMgr.getCurrentHotOptionList();
    }

    @Override
    public Activity getActivityContext() {
        return mActivity;
    }

    @Override
    public ArrayList<String> getXQJDataList() {
        return mQiQuanDataMgr.getXQJDataList();
    }

    @Override
    public int getPZPosition() {
        return mQiQuanDataMgr.getPZPosition();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSetting() {
        return mQiQuanDataMgr.getTitleSetting();
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanDownData() {
        return mQiQuanDataMgr.getQiQuanDownData();
    }

    @Override
    public ArrayList<PbStockRecord> getQiQuanUpData() {
        return mQiQuanDataMgr.getQiQuanUpData();
    }

    @Override
    public void changeDataViaAscendOrder(boolean ascendOrder, int type) {
        // Only types 0, 1 and 2 are resorted, each followed by a push request for that type so the
        // reordered rows get live quotes; other types are ignored.
        if (type == 1) {
            if (mQiQuanDataMgr != null) {
                mQiQuanDataMgr.changeDataViaAscendOrder(ascendOrder, 1);
                mQiQuanDataMgr.requestHQPushData(type);
            }
        } else if (type == 0) {
            if (mQiQuanDataMgr != null) {
                mQiQuanDataMgr.changeDataViaAscendOrder(ascendOrder, 0);
                mQiQuanDataMgr.requestHQPushData(type);
            }
        } else if (type == 2) {
            if (mQiQuanDataMgr != null) {
                mQiQuanDataMgr.changeDataViaAscendOrder(ascendOrder, 2);
                mQiQuanDataMgr.requestHQPushData(type);
            }
        }
    }

    @Override
    public void setQiQuanAscendOrder(boolean isAscendOrder, int type) {
        // 保存对应页面的排序方式
        if (mQiQuanDataMgr != null) {
            // Maps type 1 to the down key, 0 to the up key and 2 to the T key; any other type
            // leaves the key empty and nothing is saved.
            String saveOrderKey = "";
            if (type == 1) {
                saveOrderKey = "pref_key_qiquan_ascendorder_down";
            } else if (type == 0) {
                saveOrderKey = "pref_key_qiquan_ascendorder_up";
            } else if (type == 2) {
                saveOrderKey = "pref_key_qiquan_ascendorder_t";
            }

            if (!TextUtils.isEmpty(saveOrderKey)) {
                mQiQuanDataMgr.setQiQuanAscendOrder(saveOrderKey, isAscendOrder);
            }
        }
    }

    @Override
    public boolean getQiQuanAscendOrder(int type) {
        // Same key mapping as setQiQuanAscendOrder. Returns true only when there is no manager;
        // for an unmapped type the manager is asked with an empty key.
        boolean ascendOrder = true;
        if (mQiQuanDataMgr != null) {
            String saveOrderKey = "";
            if (type == 1) {
                saveOrderKey = "pref_key_qiquan_ascendorder_down";
            } else if (type == 0) {
                saveOrderKey = "pref_key_qiquan_ascendorder_up";
            } else if (type == 2) {
                saveOrderKey = "pref_key_qiquan_ascendorder_t";
            }
            ascendOrder = mQiQuanDataMgr.getQiQuanAscendOrder(saveOrderKey);
        }
        return ascendOrder;
    }

    /**
     * Returns 0 for a list that is not visible or has no adapter; otherwise the adapter must be a
     * PbTOfferListAdapter2 or the cast throws ClassCastException.
     */
    public int getListViewItemHeight(ListView listView) {
        if (listView.getVisibility() != View.VISIBLE) {
            return 0;
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        return ((PbTOfferListAdapter2)listAdapter).getItemHeight();
    }

    /**
     * Opens the detail page of the current biaodi without the market-id and contract-id checks the
     * trend click makes; getContext must be an Activity for the cast to succeed.
     */
    public void openBDDetail() {
        if (this.mQiQuanDataMgr != null) {
            PbStockRecord stockRecord = this.mQiQuanDataMgr.getCurrentBiaodiData();
            if (stockRecord == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("market", stockRecord.MarketID);
            intent.putExtra("code", stockRecord.ContractID);
            intent.putExtra("groupflag", stockRecord.GroupFlag);
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity)this.getContext(), intent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding unregisters the receiver. Showing sets the login type as addChildView does, then
        // reopens the fragment when a reload is flagged or otherwise registers the receiver again;
        // on reopen the receiver is not registered here.
        super.onHiddenChanged(hidden);
        if (hidden) {
            QQHqUtils.unRegisterNametableChangedBroadcastReceiver(mNametableReceiver, getContext());
        } else {
            if (mQiQuanDataMgr != null && mQiQuanDataMgr.getCurrentBiaodiInfo() != null) {
                if (PbDataTools.isStockQiQuan(mQiQuanDataMgr.getCurrentBiaodiInfo().optionmarketId)) {
                    PbJYDataManager.getInstance().setGotoLoginType("6");
                } else if (PbDataTools.isStockQHQiQuan(mQiQuanDataMgr.getCurrentBiaodiInfo().optionmarketId, 0)) {
                    PbJYDataManager.getInstance().setGotoLoginType("8");
                } else if (PbDataTools.isStockGZQiQuan(mQiQuanDataMgr.getCurrentBiaodiInfo().optionmarketId, 0)) {
                    PbJYDataManager.getInstance().setGotoLoginType("8");
                }
            }
            if (PbGlobalData.neeedReloadqiQuanFragment) {
                reopenFragment();
            } else {
                QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(), mNametableReceiver);
            }
        }
    }

    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType what) {
        // Scroll callbacks only reach mQiQuanReChaoView, and only while type 3 is visible.
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollChanged(what);
            }
        }
    }

    @Override
    public void onScrollToLeftEdge() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollToLeftEdge();
            }
        }
    }

    @Override
    public void onScrollToMiddle() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollToMiddle();
            }
        }
    }

    @Override
    public void onScrollToRightEdge() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollToRightEdge();
            }
        }
    }

    @Override
    public void onScrollStoped() {
        if (mViewType == 3) {
            if (mQiQuanReChaoView != null) {
                mQiQuanReChaoView.onScrollStoped();
            }
        }
    }

    /**
     * Reloads the selector drawable and its bounds before redrawing the title, then passes the
     * theme change to the select window and every view already built. initQuickTradeMenu replaces
     * the menu items and window and resets mSelectedCodeInfo, and an existing popup adapter
     * reloads its cached colours.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
        mBiaodiDrawable = PbThemeManager.getInstance().getDrawableByResourceId("pb_qiquan_select_biaodi");
        mBiaodiDrawable.setBounds(0,0,mBiaodiDrawable.getIntrinsicWidth(),mBiaodiDrawable.getIntrinsicHeight());
        updateBiaoDiTitle();
        updateQuoteHeader(mQiQuanDataMgr.getCurrentBiaodiData());

        if (mBiaoDiSelectWindow != null) {
            mBiaoDiSelectWindow.onThemeChanged();
        }
        if (mQiQuanSingleTUpView != null) {
            mQiQuanSingleTUpView.onThemeChanged();
        }
        if (mQiQuanSingleTDownView != null) {
            mQiQuanSingleTDownView.onThemeChanged();
        }
        if (mQiQuanTView != null) {
            mQiQuanTView.onThemeChanged();
        }
        if (mQiQuanReChaoView != null) {
            mQiQuanReChaoView.onThemeChanged();
        }

        initViewColors();
        initQuickTradeMenu();
        if (mPopAdapter != null) {
            mPopAdapter.loadThemeColors();
        }
    }

    /**
     * Builds the manager's biaodi list if empty, then opens the name popup under ll_biaodi;
     * getBiaoDiNameList runs as an argument first, so the highlighted group is synced before the
     * rows are drawn.
     */
    public void showPopWindowBiaoDi() {
        if (mQiQuanDataMgr.getBiaoDiDataList() == null || mQiQuanDataMgr.getBiaoDiDataList().size() <= 0) {
            mQiQuanDataMgr.initBiaoDiList();
        }
        setPopWindow(POPWINDOW_TYPE_BIAODI, getBiaoDiNameList(), mLlayoutBiaodi);
    }

    /**
     * Same flow as showPopWindowBiaoDi, but lists the current group's expiry labels under the
     * month layout.
     */
    public void showPopWindowBiaoDiDate() {
        if (mQiQuanDataMgr.getBiaoDiDataList() == null || mQiQuanDataMgr.getBiaoDiDataList().size() <= 0) {
            mQiQuanDataMgr.initBiaoDiList();
        }
        setPopWindow(POPWINDOW_TYPE_DATE, getBiaoDiDateList(), mMonthLayout);
    }

    /**
     * The select window is built once at half the screen height and reports selections to
     * onBiaoDiSelected. Each open passes the current group index and the full group list, then
     * shows it at the bottom centre of llayout_qiquan.
     */
    public void showPopWindow() {
        if (mBiaoDiSelectWindow == null) {
            mBiaoDiSelectWindow = new PbQiQuanBiaoDiSelectWindow(mActivity, mScreenHeight / 2)
                    .build();
            mBiaoDiSelectWindow.setOnSelectedListener(new PbQiQuanBiaoDiSelectWindow.IOnSelectedListener() {
                @Override
                public void onSelected(PbBiaoDiCodeInfo biaoDiCodeInfo, int biaoDiGroupIndex, int biaoDiCodeInfoIndex) {
                    onBiaoDiSelected(biaoDiCodeInfo, biaoDiGroupIndex, biaoDiCodeInfoIndex);
                }
            });
        }

        if (mQiQuanDataMgr.getBiaoDiDataList() == null || mQiQuanDataMgr.getBiaoDiDataList().size() <= 0) {
            mQiQuanDataMgr.initBiaoDiList();
        }

        mBiaoDiSelectWindow.setBiaoDiData(mQiQuanDataMgr.getCurrentBiaoDiGroupIndex(),
                mQiQuanDataMgr.getBiaoDiDataList());
        mBiaoDiSelectWindow.showAtLocation((View) mRootView.findViewById(R.id.llayout_qiquan), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setFromMyHQ(boolean fromMyHQ) {
        this.mFromMyHQ = fromMyHQ;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Open windows close on pause and both references are dropped, so each is rebuilt on its
        // next open.
        if (mBiaoDiSelectWindow != null && mBiaoDiSelectWindow.isShowing()) {
            mBiaoDiSelectWindow.dismiss();
            mBiaoDiSelectWindow = null;
        }
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }
    /**
     * Read only in addChildView, where true hides the title bar, so setFromMyHQ must be called
     * before the view is built.
     */
    private boolean mFromMyHQ = false;
    /**
     * When visible with a reload flagged, the fragment is reopened and nothing else runs, not even
     * the key listener setup. Otherwise option and biaodi quote data is queried unless a startup
     * query is already running. The root view takes focus so the back-key listener can close the
     * select window and consume the key on release. A refresh is posted 100 ms later and checked
     * again by refreshIfVisible.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            if (PbGlobalData.neeedReloadqiQuanFragment) {
                reopenFragment();
                return;
            } else if (!PbStartupDataQuery.getInstance().checkHQQuerying()) {
                PbHQStartQueryManager.getInstance().queryOptionAndBiaoDiHQData();
            }
        }

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mBiaoDiSelectWindow != null && mBiaoDiSelectWindow.isShowing()) {
                        mBiaoDiSelectWindow.dismiss();
                        mBiaoDiSelectWindow = null;
                        return true;
                    }
                }
                return false;
            }
        });

        new Handler().postDelayed(() -> refreshIfVisible(), 100);
    }

    /**
     * Stores the visible row range in the manager and then re-requests pushes for the current view
     * type with that range.
     */
    @Override
    public void onListScrollChanged(int firstVisibleItemsIndex, int endVisibleItemsIndex) {
        if (this.mQiQuanDataMgr != null) {
            mQiQuanDataMgr.setListStartAndEndIndex(firstVisibleItemsIndex, endVisibleItemsIndex);
            mQiQuanDataMgr.requestHQPushData(mViewType);
        }
    }

    /**
     * Lets a child view request pushes for whatever view type is current.
     */
    @Override
    public void requestHqPush() {
        mQiQuanDataMgr.requestHQPushData(mViewType);
    }

    /**
     * Row adapter shared by both popups; it reads the fragment's mPopDataList and selection
     * indexes, and popType picks which index marks the highlighted row.
     */
    public class PopContentAdapter extends BaseAdapter {

        public class ViewHolder {
            public RelativeLayout itemLayout;
            public TextView nameText;
            public ImageView checkIcon;
            public View dividerView;
        }

        private int normalBgColor;
        private int selectedTextColor;
        private int normalTextColor;
        private int popType;

        public void setPopType(int type) {
            popType = type;
        }

        public PopContentAdapter(int type) {
            popType = type;
            loadThemeColors();
        }

        /**
         * Caches theme colours; onThemeChanged calls it so a reused adapter follows the new theme.
         */
        public void loadThemeColors() {
            normalBgColor = PbThemeManager.getInstance().getColorById("c_4_15");
            selectedTextColor = PbThemeManager.getInstance().getColorById("c_1_1");
            normalTextColor = PbThemeManager.getInstance().getColorById("c_1_6");
        }

        @Override
        public int getCount() {
            return mPopDataList.size();
        }

        @Override
        public String getItem(int position) {
            return mPopDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder tag. Text colour is normal unless the position equals
         * mBiaoDiGroupIndex in the name popup or mBiaoDiCodeIndex in the expiry popup; with code
         * index 2 the third expiry row is highlighted. A click posts SetItemClick to mHandler
         * instead of calling it directly.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mActivity, R.layout.pb_hq_popwindow_item, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.dividerView = convertView.findViewById(R.id.line_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(mPopDataList.get(position));
            if (isAdded()) {
                holder.nameText.setTextColor(normalTextColor);
            }

            holder.checkIcon.setVisibility(View.VISIBLE);
            switch (popType) {
                case POPWINDOW_TYPE_BIAODI:
                    if (position == mBiaoDiGroupIndex) {
                        holder.nameText.setTextColor(selectedTextColor);
                    } else {
                        holder.nameText.setTextColor(normalTextColor);
                    }
                    break;
                case POPWINDOW_TYPE_DATE:
                    if (position == mBiaoDiCodeIndex) {
                        holder.nameText.setTextColor(selectedTextColor);
                    } else {
                        holder.nameText.setTextColor(normalTextColor);
                    }
                    break;
            }

            holder.itemLayout.setBackgroundColor(normalBgColor);

            holder.itemLayout.setOnClickListener(v -> {
                mHandler.post(() -> onItemClicked(position));
            });

            // Divider colour is read from the theme on every bind rather than cached with the
            // other colours.
            holder.dividerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

            return convertView;
        }

        private void onItemClicked(int position) {
            PbNewQiQuanFragment.this.SetItemClick(position, popType);
        }
    }

    /**
     * A name tap makes position the group and keeps the current code index; an expiry tap keeps
     * the group and makes position the code index. The code info is looked up with both indexes;
     * if the code index is out of range, say 3 in a group of two, the info stays null and
     * onBiaoDiSelected does nothing, though the field has already changed. The popup closes in
     * every case.
     */
    public void SetItemClick(int position, int type) {
        PbBiaoDiCodeInfo biaoDiCodeInfo = null;

        switch (type) {
            case POPWINDOW_TYPE_BIAODI:
                mBiaoDiGroupIndex = position;

                PbHqQiQuanDataManager qiQuanDaoQranManager = mQiQuanDataMgr;
                if (qiQuanDaoQranManager != null) {
                    ArrayList<PbBiaoDiData> biaoDiDataList = qiQuanDaoQranManager.getBiaoDiDataList();
                    if (biaoDiDataList != null && biaoDiDataList.size() > 0 &&
                            mBiaoDiGroupIndex < biaoDiDataList.size()) {
                        ArrayList<PbBiaoDiCodeInfo> codeInfoList = biaoDiDataList.get(mBiaoDiGroupIndex).mBiaoDiCodeInfoList;
                        if (codeInfoList != null && codeInfoList.size() > 0
                                && mBiaoDiCodeIndex < codeInfoList.size()) {
                            biaoDiCodeInfo = codeInfoList.get(mBiaoDiCodeIndex);
                        }
                    }
                }

                onBiaoDiSelected(biaoDiCodeInfo, mBiaoDiGroupIndex, mBiaoDiCodeIndex);
                break;
            case POPWINDOW_TYPE_DATE:
                mBiaoDiCodeIndex = position;

                PbHqQiQuanDataManager qiQuanDaoQranManager2 = mQiQuanDataMgr;
                if (qiQuanDaoQranManager2 != null) {
                    ArrayList<PbBiaoDiData> biaoDiDataList = qiQuanDaoQranManager2.getBiaoDiDataList();
                    if (biaoDiDataList != null && biaoDiDataList.size() > 0 &&
                            mBiaoDiGroupIndex < biaoDiDataList.size()) {
                        ArrayList<PbBiaoDiCodeInfo> codeInfoList = biaoDiDataList.get(mBiaoDiGroupIndex).mBiaoDiCodeInfoList;
                        if (codeInfoList != null && codeInfoList.size() > 0
                                && mBiaoDiCodeIndex < codeInfoList.size()) {
                            biaoDiCodeInfo = codeInfoList.get(mBiaoDiCodeIndex);
                        }
                    }
                }

                onBiaoDiSelected(biaoDiCodeInfo, mBiaoDiGroupIndex, mBiaoDiCodeIndex);
                break;
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Handles data returns and pushes for this page. Messages refused by preHandleMessage or
     * without a bundle are dropped; error code, function number and request number are read from
     * the bundle.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {

            if (!preHandleMessage(message)) {
                return;
            }

            Bundle bundle = message.getData();
            if (null == bundle) {
                return;
            }
            long nErrorCode = bundle.getLong("errorCode");
            int nFunctionNo = bundle.getInt("functionNO");
            int nReqNo = bundle.getInt("requestNO");
            int nResvID = bundle.getInt("reservId");

            switch (message.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    // For function 6075 a negative error code shows the message under jData key
                    // "2" in a dialog titled 询价; any other code shows a sent toast.
                    if (nFunctionNo == 6075) {
                        if (nErrorCode < 0) {
                            String strMsg = jData.getAsString("2");

                            new PbAlertDialog(mActivity).builder().setTitle("询价").setMsg(strMsg).setCancelable(false)
                                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
                                    }).show();
                        } else {
                            Toast.makeText(mActivity, "询价请求已发送", Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(nReqNo)) {
                        // Function 6021 is handled only for requests PbQuickTradeManager is
                        // tracking; the request is removed whatever follows, and processing stops
                        // when jData is missing or empty or no request item comes back.
                        PbOpenZSHelper.getInstance().checkWTDataBack(nFunctionNo,nReqNo,jData);
                        PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nReqNo);

                        if (jData == null) {
                            return;
                        }
                        if (jData.isEmpty()) {
                            return;
                        }
                        if (nFunctionNo != 6021) {
                            return;
                        }
                        if (requestItem == null) {
                            return;
                        }

                        String loginType = requestItem.mLoginType;

                        if (nErrorCode < 0) {
                            String strMsg = jData.getAsString("2");

                            new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(strMsg)
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", v -> {
                                    }).show();
                        } else {
                            // On success the entrust number is read from key "65" of the first
                            // entry of the "data" array and stays empty when that array is missing
                            // or empty.
                            String wtbh = "";

                            JSONArray jsonArray = (JSONArray) jData.get("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                JSONObject jDetail = (JSONObject) jsonArray.get(0);
                                if (jDetail != null) {
                                    wtbh = jDetail.getAsString("65");
                                }
                            }

                            Toast.makeText(mActivity, "委托已发送", Toast.LENGTH_SHORT).show();

                            PbEntrustNum entrustNum = new PbEntrustNum();
                            entrustNum.wtbh = wtbh;
                            entrustNum.time = 0;

                            entrustNum.loginType = loginType;
                            entrustNum.isKJFS = requestItem.isKJFS;
                        }

                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    // 限频刷新持仓标记
                    if (nFunctionNo == 56004) {
                        // Function 56004 pushes hand the ChiCang refresh to
                        // PbFrequencyControlUtils as task 3333 instead of calling
                        // refreshChiCangTag directly.
                        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(
                                new PbFrequencyControlUtils.MyTask(3333, () -> {
                                    refreshChiCangTag();
                                }, 1000));
                    }
                    break;
            }
        }
    };

    /**
     * Reloads the lists for the current view type when PbStartupDataQuery reports back through
     * this interface.
     */
    @Override
    public void onAllDataReturned() {
        reloadListData();
    }

    @Override
    public void resetToPos() {

    }

}
