/*
 * Shows the contracts of one self-stock plate in a multi-column list where each row draws a trend
 * chart or a K-line chart, chosen by a radio group of configurable cycles. onCreate builds the
 * view holder and data manager and restores the saved radio index, which triggers the first load
 * through onCheckedChanged. onResume binds this activity as quote listener and calls onRefresh,
 * which reloads the list and requests pushes. Quote results arrive on listener callbacks, go
 * through dispatchCodeUpdate to the UI thread, and update and redraw only the matching rows.
 * currentViewType is shared by every refresh path and read by the adapter, so it must be set
 * before loadSelfStockList runs.
 */
package com.galrero.fenrira.selfstock.multicolumn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.funcationguide.PbGuideConstants;
import com.galrero.fenrira.customui.funcationguide.PbGuidePop;
import com.galrero.fenrira.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.fenrira.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.fenrira.selfstock.multicolumn.view.MultiColumnActivityViewHolder;
import com.galrero.fenrira.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.fenrira.settings.PbMultiCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 多列自选股Activity
 */
public class MultiColumnSelfStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PbStartupDataQuery.AllHQQueryReturnInterface, RadioGroup.OnCheckedChangeListener, PbHQListener {

    //******************************* public static field **********************************
    public static boolean isShowIndex = false;  //走势图叠加大盘
    /**
     * Request code for the cycle setting screen; onActivityResult reloads cycles only when this
     * code returns with RESULT_OK.
     */
    public static final int GO_CYCLE_SETTING = 1050;

    /**
     * K-line bar widths in dip, indexed by the saved width gear from 0 to length - 1;
     * changeKLineWidth converts the chosen entry to px before saving it.
     */
    public static int[] MULTI_KLINE_WIDTH_OF_STEP = {2, 4, 6, 8, 10};


    /**
     * Intent extra key under which a caller may pass a serializable self list, which onCreate
     * hands to the data manager.
     */
    public final static String INTENT_SELF_LIST = "intent_self_list";

    //******************************* members **********************************
    private MultiColumnActivityViewHolder viewHolder;
    /**
     * Holds the self list and the per-row trend and K-line data and issues quote requests; created
     * in onCreate and shared with the adapter.
     */
    private SelfStockDataManager dataManager;

    /**
     * Chart type of the selected cycle: 1000 routes to the trend containers and trend results, any
     * other value to the K-line ones.
     */
    private int currentViewType;
    private Handler handler;

    /**
     * Set in showSelfStockList from the row height just before the second guide pop is posted.
     */
    private int popOffset;  //周期切换引导弹窗的纵向偏移

    /**
     * Row last opened in the detail page; onResume uses it once to drop the contract if it left
     * the plate, then clears it.
     */
    public BasicInfoBean lastOpenedBean = null;
    /**
     * Plate whose contracts are listed; replaced by the "plateId" intent extra when present.
     */
    private int plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;

    /**
     * Backs the radio buttons: handleCheckedChange and onCycleSetting index it by button position,
     * so it needs an entry for each position used.
     */
    private ArrayList<PbCycleBean> cycles;


    /**
     * 获取当前走势图类型
     */
    private int getViewType() {
        return currentViewType;
    }

    /**
     * 处理行情数据相关的返回值统一处理
     */
    private void handleHQDataReturn(int nFunctionNo, int ModuleId) {

        // Function number 17 is handled here by a full reload and push request.
        if (nFunctionNo == 17) {
            onRefresh();
        }

        if (ModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            // Passes this activity to the startup query as its callback.
            PbStartupDataQuery.getInstance().checkHQDataReturn(this);
        }

    }

    /**
     * 代码行情返回之后，先填充数据的容器，然后刷新UI
     */
    private void refreshItemsForCodes(ArrayList codeArray, int type) {
        // Each contract is mapped to its row by contract and market id; contracts not in the list
        // (-1) are skipped.
        for (PbCodeInfo pbCodeInfo : (ArrayList<PbCodeInfo>) codeArray) {

            int index = viewHolder.multiColumnAdapter.getPositionInList(pbCodeInfo.ContractID, pbCodeInfo.MarketID);
            if (index != -1) {
                // Trend and K-line results update a row's token only when they match the current
                // view type, so a late reply for a cycle the user has left does not overwrite the
                // row.
                if (type == HQ_Type.TYPE_TREND) {
                    //如果是走势图返回数据，就更新对应的token
                    if (currentViewType == 1000) {
                        dataManager.onTrendReturn(index);
                    }
                } else if (type == HQ_Type.TYPE_KLINE) {
                    //如果是k线图的返回数据，就更新对应的token
                    if (PbViewTools.isKLineViewType(currentViewType)) {
                        dataManager.onKLineReturn(currentViewType, index);
                    }
                } else if (type == HQ_Type.TYPE_PUSH) {
                    dataManager.updateItemPush(index);
                }
                // Only the changed row is redrawn, not the whole list.
                viewHolder.multiColumnAdapter.notifyItemChanged(index);
            }

        }

    }

    private void showSelfStockList(List selfStockList) {
        // Stops the swipe spinner, since every refresh path ends here.
        viewHolder.setRefreshing(false);

        viewHolder.multiColumnAdapter.setBasicData(selfStockList);

        // The holder gets true when the list is null or empty.
        viewHolder.hasSelfStock((null == selfStockList) || (selfStockList.size() < 1));

        viewHolder.multiColumnAdapter.notifyDataSetChanged();

        if (selfStockList.size() > 0 && currentViewType != 1000) {
            // Example: with row height 80, three or more rows give 240 / 2 - 80 / 4 = 100; a
            // single row gives 80 / 2 - 20 = 20.
            popOffset = selfStockList.size() > 1 ? viewHolder.getDefaultItemHeight() * 3 : viewHolder.getDefaultItemHeight();
            popOffset = popOffset / 2 - viewHolder.getDefaultItemHeight() / 4;
            if (handler == null) handler = new Handler();
            // Guide pop 18 is posted 300 ms later on the shared handler, whose pending posts
            // onDestroy removes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopGuidePopByFunNo(18, "pb_guide_self_stock_indict_change_img");
                }
            }, 300);
        }
    }

    private void clearTrendKLineAndRefresh() {
        if (null != dataManager) {
            // Dropping all chart data before the reload makes rows fetch fresh charts instead of
            // keeping old ones.
            dataManager.clearTrendKLineData();
        }
        onRefresh();
    }

    /**
     * 返回的代码行情数据分发
     *
     * @param codeArray 代码信息
     * @param type      回调的分支
     */
    private void dispatchCodeUpdate(final ArrayList<PbCodeInfo> codeArray, final int type) {
        if (dataManager == null) {
            // Callbacks arriving while there is no data manager are ignored.
            return;
        }
        // Android views may only be changed on the UI thread, and quote callbacks come through the
        // listener.
        runOnUiThread(() -> refreshItemsForCodes(codeArray, type));
    }

    private void loadSelfStockList() {
        // The trend or K-line container is sized to the list length before the list is shown,
        // giving each row position a slot.
        final List selfStockList = dataManager.getSelfStock(plateId);

        if (currentViewType == 1000) {
            dataManager.initTrendList(selfStockList.size());
        } else {
            dataManager.initKLineList(selfStockList.size(), currentViewType);
        }


        // Shown on the UI thread because onRefresh is also reached from quote callbacks.
        runOnUiThread(() -> showSelfStockList(selfStockList));
    }

    private void updateScaleIconVisibility(int cycleType) {
        // The holder's scale icon flag is true only for view type 1000.
        if (cycleType == 1000) {
            viewHolder.setScaleIconVisibility(true);
        } else {
            viewHolder.setScaleIconVisibility(false);
        }
    }

    /**
     * 设置走势图大盘显示
     */
    private void setShowIndex(boolean show) {
        // Sets the static flag, persists it, and redraws all rows.
        isShowIndex = show;
        PbMultiColumnSettings.saveShowIndexFlag(show);
        viewHolder.multiColumnAdapter.notifyDataSetChanged();
    }

    /**
     * 切换不同的走势图展示类型
     */
    private void switchViewType(int viewType, boolean request) {
        // Must be set before loading, because loadSelfStockList picks the container type from
        // currentViewType.
        currentViewType = viewType;
        if (request) {
            loadSelfStockList();
        }
    }


    private void initView() {

        viewHolder.mRgTrendKline.setOnCheckedChangeListener(this);

        // Cycles are loaded here, before setCheckIndex in onCreate can fire the listener that
        // indexes them.
        cycles = PbMultiColumnSettings.getCycles();

        viewHolder.resetCycleButtonName(cycles);

        // Exactly one of the two index icons is visible, matching isShowIndex.
        viewHolder.showIndex.setVisibility(isShowIndex ? View.GONE : View.VISIBLE);
        viewHolder.closeIndex.setVisibility(isShowIndex ? View.VISIBLE : View.GONE);

        if (handler == null) handler = new Handler();

        // Guide pop 17 is posted 300 ms later on the same handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopGuidePopByFunNo(17, "pb_guide_self_stock_sub_switch_img");
            }
        }, 300);

        viewHolder.showIndex.setOnClickListener(view -> onShowIndexClick(view));

        viewHolder.closeIndex.setOnClickListener(view -> onCloseIndexClick(view));

        viewHolder.iv_multi_kline_scale.setOnClickListener(view -> onScaleClick(view));

        viewHolder.iv_multi_kline_shrink.setOnClickListener(view -> onShrinkClick(view));

        viewHolder.multi_cycle_setting.setOnClickListener(view -> onCycleSettingClick(view));

    }


    /**
     * @param scale true放大，false缩小
     */
    private void changeKLineWidth(boolean scale) {
        // The gear indexes MULTI_KLINE_WIDTH_OF_STEP. Example: gear 2 with scale becomes gear 3,
        // so 8 dip is converted to px and saved; at gear 4 scaling only shows a toast and nothing
        // changes.
        int currentKLineWidthGear = PbContractDetailUtil.getMultiKLineWidthGear();

        if (currentKLineWidthGear == MULTI_KLINE_WIDTH_OF_STEP.length - 1 && scale) {
            PbToastUtils.showToast("不能再放大了!");
            return;
        }

        if (currentKLineWidthGear == 0 && !scale) {
            PbToastUtils.showToast("不能再缩小了!");
            return;
        }

        if (scale) {
            currentKLineWidthGear++;
        } else {
            currentKLineWidthGear--;
        }

        // Clamps a saved gear that lies outside the array range.
        if (currentKLineWidthGear > MULTI_KLINE_WIDTH_OF_STEP.length - 1) {
            currentKLineWidthGear = MULTI_KLINE_WIDTH_OF_STEP.length - 1;
        }
        if (currentKLineWidthGear < 0) {
            currentKLineWidthGear = 0;
        }

        PbContractDetailUtil.saveMultiKLineWidthGear(currentKLineWidthGear);

        PbContractDetailUtil.saveMultiKLineWidthAfterAdjust((int) PbViewTools.dip2pxF(MULTI_KLINE_WIDTH_OF_STEP[currentKLineWidthGear]));

        // Reload so the rows draw with the new width.
        onRefresh();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MULTI_COLUMN);
    }

    private void handleCheckedChange(int id) {
        // An unknown id switches nothing, yet index 0 is still saved and the icon state follows
        // cycle 0.
        int clickIndex = 0;

        if (id == R.id.mul_rb_fenshi) {

            clickIndex = 0;
            switchViewType(cycles.get(clickIndex).viewType, true);

        } else if (id == R.id.mul_rb_ri_kline) {

            clickIndex = 1;
            switchViewType(cycles.get(clickIndex).viewType, true);

        } else if (id == R.id.mul_rb_minute_kline) {

            clickIndex = 2;
            switchViewType(cycles.get(clickIndex).viewType, true);

        } else if (id == R.id.mul_rb_five_minute_kline) {

            clickIndex = 3;
            switchViewType(cycles.get(clickIndex).viewType, true);

        } else if (id == R.id.mul_rb_fifteen_minute_kline) {

            clickIndex = 4;
            switchViewType(cycles.get(clickIndex).viewType, true);

        }

        // This saved index is what onCreate and onCycleSetting restore.
        PbMultiColumnSettings.saveRadioCheckIndex(clickIndex);

        updateScaleIconVisibility(cycles.get(clickIndex).viewType);

    }

    private void loadShowIndexFlag() {
        isShowIndex = PbMultiColumnSettings.getShowIndexFlag();
    }


    private void onShowIndexClick(View view) {
        viewHolder.showIndex.setVisibility(View.GONE);
        viewHolder.closeIndex.setVisibility(View.VISIBLE);
        setShowIndex(true);
    }

    private void onCloseIndexClick(View view) {
        viewHolder.showIndex.setVisibility(View.VISIBLE);
        viewHolder.closeIndex.setVisibility(View.GONE);
        setShowIndex(false);
    }

    private void onScaleClick(View view) {
        changeKLineWidth(true);
    }

    private void onShrinkClick(View view) {
        changeKLineWidth(false);
    }

    /**
     * Checking a button fires onCheckedChanged when its state changes, which loads the list for
     * that cycle; any index outside 0 to 4 falls back to the first button.
     */
    public void setCheckIndex(int index) {

        if (index == 0) {
            viewHolder.mul_rb_zero_rb.setChecked(true);
        } else if (index == 1) {
            viewHolder.mul_rb_first_rb.setChecked(true);
        } else if (index == 2) {
            viewHolder.mul_rb_second_rb.setChecked(true);
        } else if (index == 3) {
            viewHolder.mul_rb_third_rb.setChecked(true);
        } else if (index == 4) {
            viewHolder.mul_rb_fourth_rb.setChecked(true);
        } else {
            viewHolder.mul_rb_zero_rb.setChecked(true);
        }
    }

    private void onCycleSettingClick(View view) {
        // Uses the "multi" key, the same one PbMultiColumnSettings.getCycles reads cycles with.
        PbMultiCycleSettingActivity.startActForResult(this, "multi", GO_CYCLE_SETTING);
    }

    private boolean openStockDetail(int position) {

        // Returning false refuses the tap when the list is missing or empty, for stock option rows
        // while stock options are not supported, and for market id 0.
        if (dataManager.selfList == null || dataManager.selfList.size() < 1) {
            return false;
        }

        BasicInfoBean item = dataManager.selfList.get(position);
        if (item == null) {
            return false;
        }

        if (PbDataTools.isStockQiQuan(item.marketId)) {
            if (!PbStockOptionConfigBean.getInstance().isHQSupportGPQQ()) {
                return false;
            }
        }

        if (0 == item.marketId) {
            return false;
        }

        // The global current stock array is replaced with the list's name table, while
        // "stockindex" carries the tapped position.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.addAll(dataManager.selfStockNameTable);

        Intent intent = new Intent();
        intent.putExtra("market", item.marketId);
        intent.putExtra("code", item.contractId);
        intent.putExtra("groupflag", item.GroupFlag);
        intent.putExtra("stockindex", position);
        intent.putExtra("def_view_type", currentViewType);


        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, this, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);

        // Remembered so onResume can check whether the contract is still in the plate.
        lastOpenedBean = item;
        return true;
    }


    //******************************* override method ****************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadShowIndexFlag();

        viewHolder = new MultiColumnActivityViewHolder(this);

        dataManager = new SelfStockDataManager(this);

        isShowIndex = PbMultiColumnSettings.getShowIndexFlag();

        viewHolder.init(this, 1);
        setContentView(viewHolder.rootView);

        initView();
        if (getIntent() != null) {
            // A list passed in the intent is given to the data manager before any load.
            if (getIntent().getSerializableExtra(INTENT_SELF_LIST) != null) {
                //自选列表，可能是外部传入的数据
                dataManager.setSelfListFromIntent(getIntent().getSerializableExtra(INTENT_SELF_LIST));
            }

            if (getIntent().hasExtra("plateId")) {
                plateId = getIntent().getIntExtra("plateId", PbSelfGroup.PLATE_ID_DEFAULT_SELF);
            }
            viewHolder.tvMiddleName.setText(getString(R.string.IDS_GU_COLUMN));
        }

        viewHolder.swipeRefreshLayout.setOnRefreshListener(this);

        // The tap listener gets openStockDetail's result.
        viewHolder.setonTapClickListener(this, position -> {
            return openStockDetail(position);
        });

        viewHolder.multiColumnAdapter.setSelfStockDataManager(dataManager);

        // The adapter reads the view type through this callback, so a switchViewType takes effect
        // on the next bind.
        viewHolder.multiColumnAdapter.setIPViewType(() -> getViewType());

        // Restoring the radio index triggers the first load through onCheckedChanged.
        setCheckIndex(PbMultiColumnSettings.getRadioCheckIndex());

    }

    /**
     * Reloads the cycles after the settings screen, renames the buttons and switches to the cycle
     * at the saved index without changing the checked button.
     */
    public void onCycleSetting() {
        cycles = PbMultiColumnSettings.getCycles();

        viewHolder.resetCycleButtonName(cycles);

        int clickIndex = PbMultiColumnSettings.getRadioCheckIndex();
        int newCycleType = cycles.get(clickIndex).viewType;
        switchViewType(newCycleType, true);
        updateScaleIconVisibility(newCycleType);
    }

    @Override
    public void onDataPush(JSONObject jData, int ModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        super.onDataPush(jData, ModuleId, nReservid, nFunctionNo, nSize, nReqNo, errorCode);

        // Both function numbers refresh the quick trade record status in the same way.
        if (nFunctionNo == 56005) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
        } else if (nFunctionNo == 56006) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dataManager != null) {
            // Chart data is cleared and pending guide pop posts removed so none of them run after
            // destroy.
            dataManager.clearTrendKLineData();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHQConnected() {
        onRefresh();
    }

    @Override
    public void onHQDataAllReturn(int ModuleId, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jsons) {

        // Moved to the UI thread before the result is handled.
        runOnUiThread(() -> handleHQDataReturn(nFunctionNo, ModuleId));

    }

    @Override
    public void onHQDataPush(int ModuleId, int Subject, int nFunctionNo, int nDatLen, JSONObject jsons) {
        // Function 17 on a push also clears chart data before the reload.
        if (nFunctionNo == 17) {
            clearTrendKLineAndRefresh();
        }
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeArray, int nFrameNo) {
        dispatchCodeUpdate(codeArray, HQ_Type.TYPE_TREND);
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeArray, int nFrameNo) {
        dispatchCodeUpdate(codeArray, HQ_Type.TYPE_KLINE);
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeArray, int nFrameNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeArray, int nFrameNo) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeArray, int reqID, int nFunctionNo, int nSize, JSONObject jsons) {
        dispatchCodeUpdate(codeArray, HQ_Type.TYPE_PUSH);
    }

    @Override
    public void onPause() {

        PbHQController.getInstance().setCalcFlag(0, null);

        // The listener is removed on pause and re-added on resume, so no quote updates arrive
        // while the screen is hidden.
        this.unbindHQListener();

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GO_CYCLE_SETTING && resultCode == RESULT_OK) {
            onCycleSetting();
        }
    }

    /**
     * 绑定行情监听者
     */
    public void bindHQListener() {
        PbHQController.getInstance().addHQListener(this);
    }

    @Override
    public void onRefresh() {
        // Reached from swipe, quote connection, resume, all-data return, function 17 and width
        // changes.
        loadSelfStockList();

        if (null != dataManager) {
            dataManager.requestHQPush();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.bindHQListener();

        // The one-shot check for a contract removed in the detail page runs before the reload so
        // the list skips it.
        if (null != lastOpenedBean) {
            dataManager.removeContractIfNotInSelf(lastOpenedBean, plateId);
            lastOpenedBean = null;
        }

        onRefresh();
    }

    /**
     * Each guide shows once per funNo while the context is valid: 17 anchors below whichever index
     * icon is visible, 18 below the radio group, 15 dip left and popOffset down; other numbers
     * pass null to setShowed.
     */
    public boolean showPopGuidePopByFunNo(int funNo, String imgStr) {
        if (PbGuideConstants.isValidContext(MultiColumnSelfStockActivity.this) &&
                !PbGuideConstants.hasShowed(funNo)) {
            PbGuidePop popGuideSwitch = null;
            if (17 == funNo) {
                if (viewHolder.closeIndex != null || viewHolder.showIndex != null) {
                    ImageView anchorViewBuy = viewHolder.showIndex.getVisibility() == View.VISIBLE ? viewHolder.showIndex : viewHolder.closeIndex;
                    popGuideSwitch = new PbGuidePop(MultiColumnSelfStockActivity.this,imgStr);
                    popGuideSwitch.showAtViewDownAlineRight(anchorViewBuy, 0, PbViewTools.dip2px(MultiColumnSelfStockActivity.this, 3.0F));
                }
            } else if (18 == funNo) {
                popGuideSwitch = new PbGuidePop(MultiColumnSelfStockActivity.this, imgStr);
                popGuideSwitch.showAtViewDownAlineRight(viewHolder.mRgTrendKline, -PbViewTools.dip2px(15.0F), popOffset);
            }
            return PbGuideConstants.setShowed(popGuideSwitch, funNo);
        }
        return false;
    }

    public void unbindHQListener() {
        PbHQController.getInstance().removeHQListener(this);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        viewHolder.onThemeChanged();
    }

    @Override
    public void onAllDataReturned() {
        onRefresh();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        handleCheckedChange(i);
    }

    /**
     * Tags the trend, K-line and push callbacks pass to refreshItemsForCodes to choose the update
     * branch.
     */
    public interface HQ_Type {
        int TYPE_TREND = 1;   //走势图类型
        int TYPE_KLINE = 2;  //k线图类型
        int TYPE_PUSH = 3;  //推送通知
    }
}
