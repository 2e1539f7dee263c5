/*
 * Shows a landscape detail screen with a title panel, a trend/K-line chart and a bottom bar that
 * carries a cycle indicator, a sub-chart toggle and a right-hand menu. The title panel opens or
 * closes the activity's contract list and switches back to portrait. The sub-chart setting is kept
 * by PbContractDetailUtil: the toggle flips it, and newly created trend or K-line views read it.
 * Most data callbacks pass straight to the base class, while some overrides are empty and so stop
 * the base class from handling those events.
 */
package com.galrero.fenrira.stockdetail;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbWaiPanLandDetailFragment extends PbHQDetailComFragment 
{
	private static final String logTag5 = "PbWaiPanDetailLFragment";
	private PbHqDetailQhxhLanHeadPanKou titlePanel;
	private PbHqLandBottomRightMenuPanel rightMenuPanel;
	private PbThemeImageView subViewSwitch;

	@Override
	public int getFragmentLayoutResId()
	{
		return R.layout.pb_hq_detail_fragment_qihuo_landscape;
	}

	@Override
	public int getFragmentPagerId() {
		return PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN;
	}

	@Override
	public boolean hasWudang() {
		// Shows the five-level quote unless the record's market is a global index; this reads the
		// record, so it must already be loaded.
		return !PbDataTools.isGlobalIndex(mDataManager.getPbOptionRecord().MarketID);
	}

	@Override
	public boolean isPortrait() {
		return false;
	}

	@Override
	public void initFragmentData()
	{
		super.initFragmentData();
		
		parseBundle(getArguments());
	}
	
	@Override
	public void initFragmentView()
	{
		super.initFragmentView();
		
		initTitleView();

		// Must come before initBottomLayout, which reads mDrawFrameLayout to set its bottom
		// margin.
		initTrendKline();
		
		initBottomLayout();

	}
	
	private void initBottomLayout() {
		initLineTradeWindow();
		initTrendKlineRGLayout();

		// 底部布局的高度作为绘图区域的下边距
		RelativeLayout.LayoutParams marginParams =
				(RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
		// measure(0, 0) uses an UNSPECIFIED spec, giving the bar's natural height before layout.
		// That height becomes the chart's bottom margin so the bar does not cover it.
		mBottomLayout.measure(0, 0);
		marginParams.bottomMargin = mBottomLayout.getMeasuredHeight();
		mDrawFrameLayout.setLayoutParams(marginParams);

		subViewSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
		// The toggle and any existing chart views start from the saved setting.
		boolean isShowSub = PbContractDetailUtil.isLandscapeSubViewShow();
		subViewSwitch.setChecked(isShowSub);
		applySubViewShow(isShowSub);
		subViewSwitch.setOnCheckedChangeListener(this::onSubViewToggled);
		rightMenuPanel = (PbHqLandBottomRightMenuPanel)
				mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
		// Only the draw-line callback does anything; the other three are empty.
		// isNeedShowDrawLine() decides the last flag passed to the panel.
		rightMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
			@Override
			public void onQuickTradeBtnClick(boolean isOpen) {

			}

			@Override
			public void onLinTradeBtnClick(boolean isOpen) {

			}

			@Override
			public void onDrawLineBtnClick(boolean show) {
				onDrawLineClick(show);
			}

			@Override
			public void onDeleteLineTradeBtnClick() {

			}
		}, false, false, isNeedShowDrawLine());
		rightMenuPanel.initSort(getActivity());
		registerBottomPanelChange();
	}
	
	private void initTitleView() {
		titlePanel = (PbHqDetailQhxhLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
		titlePanel.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
			@Override
			public void openListCallBack(boolean listVisible) {
				if(mDetailActivity != null)
				{
					mDetailActivity.showOrDismissContractListView(listVisible);
				}
			}

			@Override
			public void switchPortraitCallBack() {
				switchOrientation();
			}
		});
		// The list switcher is shown only when the activity supports a contract list, and its open
		// state is synced only in that case.
		if(mDetailActivity != null) {
			titlePanel.setListSwitcherVisible(mDetailActivity.bSupportContractList());
			if(titlePanel.getListSwitcherVisible()){
				titlePanel.setListSwitcherOpen(mDetailActivity.bShowContractListView());
			}
		}
	}

	private void initTrendKline() {
		mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
		mDrawFrameLayout.setLongClickable(true);
		mDrawFrameLayout.setFocusable(true);
		mDrawFrameLayout.setClickable(true);
		mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
	}
	
	public void initTrendKlineRGLayout() {
		mTrendKLineRGLayout = (PbHqIndicatorLayout) mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
		// 横屏显示右上角更多图标
		mTrendKLineRGLayout.setShowPopSetting(true,()-> startCycleSetting());
		mTrendKLineRGLayout.setData(mActivity, new PbHqIndicatorData() {
			// Builds its cycle lists from the same "WP" key that startCycleSetting passes.
			private PbCycleManager cycleManager = new PbCycleManager("WP");

			@Override
			public ArrayList<String> initCommonTypeNames() {
				return cycleManager.getCommonCycleStrings();
			}

			@Override
			public ArrayList<Integer> initCommonTypes() {
				return cycleManager.getCommonCycleTypes();
			}

			@Override
			public ArrayList<String> initMoreTypeNames() {
				return cycleManager.getMoreCycleStrings();
			}

			@Override
			public ArrayList<Integer> initMoreTypes() {
				return cycleManager.getMoreCycleTypes();
			}
		});
		mTrendKLineRGLayout.setOnCheckedChangeListener((viewType)-> onTrendKlineViewChanged(viewType));
		setHqIndicatorDefaultChecked();
	}

	private void startCycleSetting(){
		PbQhCycleSettingActivity.startActForResult(mActivity,"WP", PbMarketDetailActivity.GO_CYCLE_SETTING);
	}

	private void onTrendKlineViewChanged(int viewType) {
		onChangeView(viewType);
	}

	/**
	 * Both arguments are ignored, and the stored setting is flipped instead. For example, a stored
	 * true gives isShow false, which hides the sub-charts and saves the closed state.
	 */
	private void onSubViewToggled(boolean isChecked, boolean fromUser) {
		boolean isShow = !PbContractDetailUtil.isLandscapeSubViewShow();
		applySubViewShow(isShow);
		if (isShow) {
			PbContractDetailUtil.openLandscapeSubView();
		} else {
			PbContractDetailUtil.closeLandscapeSubView();
		}
	}

	/**
	 * Either view may not exist yet; the create...IfNull overrides apply the saved setting when
	 * they build one.
	 */
	private void applySubViewShow(boolean isShow) {
		if (mTrendLineView != null) {
			mTrendLineView.resetSubViewShowOfLand(isShow);
		}
		if (mKLineView != null) {
			mKLineView.resetLandSubViewShow(isShow);
		}
	}

	@Override
	public void setFragmentData() {
		super.setFragmentData();
		if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
			refreshTitlePanel();
			if (rightMenuPanel != null) {
				// Resets the right menu's state on every data refresh, as long as the record and
				// activity are present.
				rightMenuPanel.resetStateWithoutOperating();
			}
		}
	}

	private void refreshTitlePanel() {
		if (titlePanel != null && mDataManager != null) {
			// Passes only the record; the other two arguments are null.
			titlePanel.setData(mDataManager.getPbOptionRecord(), null, null);
		}
	}

	@Override
	public void updateStockData(PbStockRecord aStockRecord)
	{
		super.updateStockData(aStockRecord);
		// notifyStockChange runs after the base class has taken in the new record.
		notifyStockChange();
	}

	@Override
	public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
		super.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
	}

	@Override
	public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
		super.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
	}

	/**
	 * Empty override, so the base class's status handling does not run for this screen.
	 */
	@Override
	public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

	}

	@Override
	public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
		// Hands the base class this page's mPagerId in place of the incoming ModulID.
		super.onHQDataPush(mPagerId, Reservid, nFunctionNo, nSize, jData);
	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
		super.onHQQuotationPushResult(codeInfos, reqID, nFunctionNo, nSize, jData);
	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
		super.onHQTrendDataResult(codeInfos, reqID);
	}

	/**
	 * Empty override, so the base class does nothing for this result on this screen.
	 */
	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

	}

	@Override
	public void refreshBottomPanel() {
		super.refreshBottomPanel();
		// Re-sorts the right menu each time the base class refreshes the bottom panel.
		if (rightMenuPanel != null) {
			rightMenuPanel.initSort(getActivity());
		}
	}

	@Override
	public void onOtherMessage(int what, Bundle bundle) {
	}

	@Override
	public int[] getDisableVerticalChangeRect() {
		// While the contract list is open, returns an area from x 0 to 140 dp (about 420 px at
		// density 3) that spans the full screen height. Otherwise it returns null.
		if (titlePanel != null && titlePanel.isOpenList()) {
			return new int[]{0, 0, PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140.0F),
					PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels};
		}
		return null;
	}

	@Override
	public void createKlineViewIfNull(int klineType) {
		super.createKlineViewIfNull(klineType);
		if (mKLineView != null) {
			// Applies the landscape style and the saved sub-chart setting only when a K-line view
			// exists after the base call.
			setWuDangStockStyle(true);
			mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
		}
	}

	@Override
	public void createTrendViewIfNull() {
		super.createTrendViewIfNull();
		if (mTrendLineView != null) {
			setWuDangStockStyle(true);
			mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
		}
	}

	@Override
	public void switchOrientation() {
		if (titlePanel != null) {
			// 切换竖屏时要关闭列表
			titlePanel.setListSwitcherOpen(false);
		}
		super.switchOrientation();
	}
}
