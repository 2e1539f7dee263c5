/*
 * Shows a portrait detail screen with a header quote panel, a trend/K-line chart area and a bottom
 * menu bar, all set up from initFragmentView. The header panel's "more" toggle opens a
 * bottom-anchored dialog, which is built on first use and then reused. Inside it, a two-item
 * indicator picks type 3 or 4, stores it in mViewBottomType and asks the data manager for the
 * matching leading-gainer or leading-decliner ranking. Ranking replies come back through
 * onHQDataAllReturn, are posted to mHandler, and fill the single lzView list. Later quote pushes
 * reach that list only while type 3 or 4 is selected.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbNLZView;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.customui.push.PbPushDataInput;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbVixPortDetailFragment extends PbHQDetailComFragment implements
		PbOnDrawerListener
{
	private static final String logTag4 = "PbGeGuDetailPFragment";
	public PbHqIndicatorLayout mMingXiRGLayout;  //更多弹窗中的按钮：领涨、领跌
	private ViewGroup moreContainer;
	public ViewFlipper mFlipperNews;  //更多弹窗：领涨领跌界面容器
	private Dialog moreDialog;//更多 对话框
	private PbNLZView lzView;   // 领涨领跌列表
	public String cycleType = "ZS";
	public PbHqBottomMenuPanel mBottomMenuPanel;
	public View mBottomLayout;


	@Override
	public int getFragmentLayoutResId()
	{
		return R.layout.pb_hq_detail_fragment_zhishu_vix_portrait;
	}

	@Override
	public int getHistoryTrendViewResId() {
		return R.id.ind_detail_qhxh_trend_history;
	}

	@Override
	public boolean hasWudang()
	{
		return false;
	}

	@Override
	public boolean isPortrait() {
		return true;
	}

	@Override
	public int getFragmentPagerId() {
		return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
	}

	@Override
	public void initFragmentData()
	{
		super.initFragmentData();
		// Reads the fragment arguments only after the base class has finished its own data setup.
		parseBundle(getArguments());
	}

	@Override
	public void initFragmentView()
	{
		super.initFragmentView();

		initHeadPankou();
		
		initTrendKlineFrame();
		initTrendKlineRGLayout("GP");
		initBottomLayout();

	}
	
	private void initHeadPankou() {
		mHeadPanKou = (PbHqDetailHeadPanKou) mView
				.findViewById(R.id.ind_detail_middle_tvs);
		// True from the header panel shows the more dialog and false cancels it, so the header's
		// toggle drives the dialog directly.
		mHeadPanKou.setMoreClickListener(show -> setMoreDialogVisible(show));

		showHeadPankou();
	}
	
	/**
	 * 初始化指数底部菜单
	 */
	private void initBottomLayout() {
		mBottomLayout = mView.findViewById(R.id.ind_detail_bottom_relayout);
		mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
		// Caps the bottom bar at five buttons before the filtered menu data is handed to it.
		mBottomMenuPanel.setMaxBtn(5);
		mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
		mBottomMenuPanel.setBottomCallback(new PbHqBottomMenuPanel.BottomPanelCallback() {
			@Override
			public void onBottomPanelClick(PbHqBottomBtnData pbHqBottomBtnData) {
				onBottomMenuClick(mBottomMenuPanel,pbHqBottomBtnData);
			}
		});
		registerBottomPanelChange();
	}
	
	/**
	 * Builds the dialog once; setMoreDialogVisible calls this only while moreDialog is still null.
	 * With no activity it returns early and leaves moreDialog null.
	 */
	private void createMoreDialog(){
		if (mActivity == null) {
			return;
		}
		moreDialog = new Dialog(mActivity,R.style.ActionSheetDialogStyle);
		moreDialog.setCanceledOnTouchOutside(true);
		moreDialog.setCancelable(true);
		
		Window mWindow = moreDialog.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);
		
		View contentView = View.inflate(mActivity,R.layout.pb_hq_detail_fragment_qihuo_portrait_more,null);
		mWindow.setContentView(contentView);
		
		// The dialog fills the screen height minus the bottom bar and the status bar, e.g. 2000 px
		// − 150 px − 60 px = 1790 px, truncated to int after the float subtraction.
		mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (PbViewTools.getScreenSize(mActivity).heightPixels 
				- mActivity.getResources().getDimension(R.dimen.pb_public_qq_detail_bottom_height)
				- SizeUtils.getStatusBarHeight(mActivity)));
		
		moreContainer = (ViewGroup) contentView.findViewById(R.id.pb_hq_detail_qhxh_more);	
		mFlipperNews = (ViewFlipper) contentView.findViewById(R.id.pb_qq_xd_flipper);
		contentView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreCloseClick(v);
			}
		});
		
		// The show and cancel listeners report the dialog's state back to the header panel, so its
		// isShowMore flag follows the dialog.
		moreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				onMoreShow(dialog);
			}
		});
		// cancel() from the close button, an outside touch or Back all end up here.
		moreDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onMoreCancel(dialog);
			}
		});
		
		// Runs last because mFlipperNews has to be assigned before switchBottomType can add the
		// list view to it.
		initMingXiRGLayout(contentView, R.id.hq_detail_qhxh_news_indicator);
	}
	
	//领涨领跌数据显示位置
	public void initMingXiRGLayout(View view,int nIndicatorID) {
		mMingXiRGLayout = (PbHqIndicatorLayout) view.findViewById(nIndicatorID);
		mMingXiRGLayout.setData(new PbHqIndicatorData() {
			
			@Override
			public ArrayList<String> initCommonTypeNames() {
				String[] rgMingXiCommonItemNames = { getActivity().getString(R.string.IDS_LingZhang),
						getActivity().getString(R.string.IDS_LingDie)};
				return new ArrayList<String>(Arrays.asList(rgMingXiCommonItemNames));
			}
			
			@Override
			public ArrayList<Integer> initCommonTypes() {
				Integer[] rgMingXiCommonItemVolume = { 3, 4 };
				return new ArrayList<Integer>(Arrays.asList(rgMingXiCommonItemVolume));
			}
		});
		mMingXiRGLayout.setOnCheckedChangeListener(viewType -> switchBottomType(viewType));
		// 默认显示领涨
		mMingXiRGLayout.setDefaultViewType(3);
		mMingXiRGLayout.setCheckedByViewType(3);
	}
	
	/**
	 * 根据领涨、领跌按钮，请求对应的数据
	 * 显示对应的数据界面
	 * @param type  3:领涨  4:领跌
	 */
	private void switchBottomType(int type) {
		if (lzView == null) {
			lzView = new PbNLZView(mActivity, createLZDataInput());
			mFlipperNews.addView(lzView);
		}

		if (mViewBottomType != type) {
			mViewBottomType = type;
		}

		switch (type) {
		case 3:
			mDataManager.requestLingZhang();
			break;
		case 4:
			mDataManager.requestLingDie();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call goes back to the data manager, so the list always reads the current ranking codes
	 * and rows rather than a snapshot.
	 */
	public PbPushDataInput<PbTopRankData> createLZDataInput() {
		return new PbPushDataInput<PbTopRankData>() {

			@Override
			public List<PbCodeInfo> getContracts() {
				return mDataManager.getTopRankCodes();
			}

			@Override
			public List<PbTopRankData> getListDatas() {
				return mDataManager.getTopRankDatas();
			}
		};
	}
	
	private void initTrendKlineFrame()
	{
		mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
		mDrawFrameLayout.setClickable(true);
		mDrawFrameLayout.setFocusable(true);

		mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
	}
	
	/**
	 * 弹出或关闭更多弹窗
	 */
	private void setMoreDialogVisible(boolean isShow){
		if(isShow){
			if(moreDialog == null){
				createMoreDialog();
			}
			moreDialog.show();
		}else{
			if(moreDialog != null){
				moreDialog.cancel();
			}
		}
	}

	@Override
	public void goMorePage() {
		setMoreDialogVisible(true);
	}

	private void onMoreCloseClick(View v) {
		setMoreDialogVisible(false);
	}
	
	private void onMoreShow(DialogInterface dialog){
		if(mHeadPanKou != null){
			mHeadPanKou.notifyShowMore(true);
		}
	}
	
	private void onMoreCancel(DialogInterface dialog){
		if(mHeadPanKou != null){
			mHeadPanKou.notifyShowMore(false);
		}
	}


	/**
	 * 获取底部菜单栏的条目（不含明细）
	 * @return
	 */
	private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
		// Copies the common ids into a new list so that removing the detail entry leaves the
		// source untouched. remove(Object) drops only the first "FUNC_MINGX".
		List<String> ids = new ArrayList<String>();
		ids.addAll(getCommonMenusIds());
		ids.remove("FUNC_MINGX");
		//筛选出可用的菜单
		return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(ids);
	}

	@Override
	public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
		super.onHQDataAllReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo, nErrorcode, nIsLastPack, nSize, jData);

		// Every reply is posted after the base class has handled it; handleTopRankReturn then
		// filters for ranking replies on the handler's thread.
		mHandler.post(() -> handleTopRankReturn(nReqNo, jData));
	}

	@Override
	public View getDrawerMenuView(Activity activity) {
		// The holder is built once from the record current at that moment; updateStockData keeps
		// its record up to date after that.
		if (mMenuHolder == null) {
			mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
		}
		return mMenuHolder.getRootView();
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		// Only dialog and list views that already exist are re-themed here.
		if(moreContainer != null)
		{
			PbViewTools.traversalViewTheme(moreContainer);
		}
		if(lzView != null)
		{
			lzView.onThemeChanged();
		}
	}

	/**
	 * 上下切换指数合约处理的接口 （手势操作）
	 * @return
	 */
	@Override
	public boolean isContractChangeable() {
		// Vertical swipes to change contract are blocked while the header panel reports the more
		// panel as open.
		if(mHeadPanKou!=null && mHeadPanKou.isShowMore()) return false;
		else return super.isContractChangeable();
	}
	
	/**
	 * 弹窗按钮中“领涨、领跌”功能
	 * @param reqNo
	 * @param data
	 */
	private void handleTopRankReturn(int reqNo, JSONObject data) {
		// Ignores a reply unless its request number is one of the two ranking requests, lzView
		// exists and type 3 or 4 is selected.
		if ((reqNo == mDataManager.mReqCodeLinZhang || reqNo == mDataManager.mReqCodeLinDie) && lzView != null) {
			if (mViewBottomType == 3
					|| mViewBottomType == 4) {
				mDataManager.onTopRankDataReturn(data);
				//按下菜单栏领涨、领跌 进行个股行情的订阅
				mDataManager.hqListLZLDSubscribe();
				// The list is refreshed from the rows just stored by onTopRankDataReturn.
				lzView.updateData(mDataManager.getTopRankDatas());

			}
		}
	}

	@Override
	public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> codeInfos) {
		// Pushes are forwarded only while a ranking type is selected and the list has been
		// created.
		if (mViewBottomType == 3 || mViewBottomType == 4) {
			// 领涨、领跌
			if(lzView!=null)lzView.onContractsPush(codeInfos);
		}
	}

	/**
	 * 在更新行情的时候
	 */
	@Override
	public void setFragmentData() {
		super.setFragmentData();
		// The header refresh needs the data manager, a loaded record and an attached activity.
		if(mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null){
			refreshHeadPankouData();
		}
	}

	/**
	 * 刷新头部盘口数据
	 */
	private void refreshHeadPankouData(){
		if(mHeadPanKou != null){
			// The second argument is passed as null; the header gets the record and the base info.
			mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
		}
	}

	@Override
	public void updateStockData(PbStockRecord aStockRecord){
		super.updateStockData(aStockRecord);
		// Keeps the drawer menu pointing at the current record after each stock update.
		if (mMenuHolder != null) {
			mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
		}
	}
}
