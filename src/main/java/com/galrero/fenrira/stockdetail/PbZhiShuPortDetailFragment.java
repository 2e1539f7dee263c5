/*
 * Shows an index contract's detail screen in portrait, on top of PbHQDetailComFragment. The head
 * quote panel's "more" action opens a bottom dialog, which is built once and then reused. The
 * dialog holds an indicator row with two types, 3 and 4. Picking a type creates a PbNLZView inside
 * the dialog's flipper if there is none yet, then asks the data manager for that type's ranking.
 * The reply arrives through onHQDataAllReturn and is handed to mHandler. It is then stored,
 * subscribed for pushes and shown, and later pushes go to the view while type 3 or 4 is active.
 * Showing or cancelling the dialog is reported to the head panel, which in turn blocks contract
 * switching while "more" is open.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

/**
 * 指数详情页 竖屏界面
 */
public class PbZhiShuPortDetailFragment extends PbHQDetailComFragment implements PbOnDrawerListener {
    private static final String TAG = "PbGeGuDetailPFragment";

    public View mBottomLayout;
    public PbHqBottomMenuPanel mBottomMenuPanel;
    public String cycleType = "ZS";
    /**
     * Indicator row inside the more dialog, so it stays null until the dialog is first built.
     */
    public PbHqIndicatorLayout mMingXiRGLayout;
    public ViewFlipper mFlipperNews;
    /**
     * 更多页弹框
     */
    private Dialog moreDialog;
    private ViewGroup moreContainer;
    /**
     * Created on the first switchBottomViewType call, so it is null until an indicator type is
     * selected.
     */
    private PbNLZView lzView;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_portrait;
    }

    @Override
    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> contracts) {
        // 3: 领涨, 4: 领跌
        if (mViewBottomType == 3 ||
                mViewBottomType == 4) {
            if (null != lzView)
                lzView.onContractsPush(contracts);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        if (moreContainer != null) {
            // The dialog content is not inside the fragment's view tree, so it has to be re-themed
            // on its own.
            PbViewTools.traversalViewTheme(moreContainer);
        }

        if (lzView != null) {
            lzView.onThemeChanged();
        }
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();

        Bundle bundle = getArguments();
        parseBundle(bundle);
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();

        initHeadPankou();
        initTrendKlineView();
        initTrendKlineRGLayout("GP");
        initBottomLayout();
    }

    @Override
    public int getHistoryTrendViewResId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO;
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        // mMenuHolder is created lazily in getDrawerMenuView, so it may not exist yet.
        if (null != mMenuHolder) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
    }

    @Override
    public boolean hasWudang() {
        return false;
    }

    /**
     * 该页面判断是否是竖版，默认是竖版
     *
     * @return
     */
    @Override
    public boolean isPortrait() {
        return true;
    }

    /**
     * 竖屏弹框
     */
    @Override
    public void goMorePage() {
        setMoreDialogShown(true);
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();

        if (mDataManager != null && mDataManager.getPbOptionRecord() != null) {
            if (mActivity == null) return;
            refreshHeadPankouData();
        }
    }

    @Override
    public boolean isContractChangeable() {
        // Contract switching is refused while the head panel reports that the more dialog is
        // shown.
        if (null != mHeadPanKou && mHeadPanKou.isShowMore()) {
            return false;
        } else {
            return super.isContractChangeable();
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        super.onHQDataAllReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo, nErrorcode, nIsLastPack, nSize, jData);

        // Handed to mHandler so onTopRankDataReturn runs on that handler's looper rather than on
        // the callback's thread.
        mHandler.post(() -> onTopRankDataReturn(nReqNo, jData));
    }

    /**
     * 初始化 头部盘口信息和 更多弹框
     */
    private void initHeadPankou() {
        PbZhiShuPortDetailFragment fragment = this;
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        mHeadPanKou.setMoreClickListener(show -> fragment.setMoreDialogShown(show));

        showHeadPankou();
    }


    private void showMoreDialog() {
        if (mActivity == null) return;

        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window window = moreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The layout is inflated without a parent and then set as the window content.
        View view = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        window.setContentView(view);

        DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);
        float height = mActivity.getResources().getDimension(R.dimen.pb_public_qq_detail_bottom_height);
        float statusBarHeight = SizeUtils.getStatusBarHeight(mActivity);
        // Height is screen height minus the bottom-bar dimension minus the status bar, e.g. 2000 −
        // 150 − 80 = 1770 px.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (dm.heightPixels - height - statusBarHeight));

        moreContainer = (ViewGroup) view.findViewById(R.id.pb_hq_detail_qhxh_more);
        //新闻资讯
        mFlipperNews = (ViewFlipper) view.findViewById(R.id.pb_qq_xd_flipper);

        //初始化关闭“更多”界面接口
        View close = view.findViewById(R.id.pb_hq_detail_more_close);
        close.setOnClickListener(v -> onMoreCloseClick(v));

        //手动设置监听器
        moreDialog.setOnShowListener(dialog -> onMoreShow(dialog));
        moreDialog.setOnCancelListener(dialog -> onMoreCancel(dialog));

        // The indicator row is part of the dialog, so it is set up only when the dialog is first
        // built.
        initMingXiRGLayout(view, R.id.hq_detail_qhxh_news_indicator);
    }

    private void initTrendKlineView() {
        /*走势和K线点击的framelayout*/
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void onMoreCloseClick(View v) {
        setMoreDialogShown(false);
    }

    private void onMoreShow(DialogInterface dialog) {
        if (mHeadPanKou != null) {
            mHeadPanKou.notifyShowMore(true);
        }
    }

    private void onMoreCancel(DialogInterface dialog) {
        if (mHeadPanKou != null) {
            mHeadPanKou.notifyShowMore(false);
        }
    }

    private void onTopRankDataReturn(int nReqNo, JSONObject jData) {
        // Only replies carrying one of the two ranking request numbers are handled; all others are
        // ignored.
        if (nReqNo == mDataManager.mReqCodeLinZhang
                || nReqNo == mDataManager.mReqCodeLinDie) {
            if (null != lzView &&
                    (mViewBottomType == 3 ||
                            mViewBottomType == 4)) {
                // Order: store the ranking data, subscribe pushes for those codes, then give the
                // stored list to the view.
                mDataManager.onTopRankDataReturn(jData);
                mDataManager.hqListLZLDSubscribe();

                lzView.updateData(mDataManager.getTopRankDatas());
            }
        }
    }

    private void switchBottomViewType(int type) {
        if (null == lzView) {
            // Built once and added to mFlipperNews, which showMoreDialog must already have
            // assigned.
            lzView = new PbNLZView(mActivity, createLZDataInput());
            mFlipperNews.addView(lzView);
        }

        if (mViewBottomType != type) {
            mViewBottomType = type;
        }

        // Each call sends a new request, even when the type is unchanged.
        if (type == 3) {
            mDataManager.requestLingZhang();
        } else if (type == 4) {
            mDataManager.requestLingDie();
        }
    }

    private void refreshHeadPankouData() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    /**
     * 显示或隐藏更多界面
     *
     * @param show
     */
    private void setMoreDialogShown(boolean show) {
        if (show) {
            // The dialog is built on the first show only; later calls show the same instance.
            if (moreDialog == null) {
                showMoreDialog();
            }
            moreDialog.show();
        } else {
            if (moreDialog != null) {
                // cancel rather than dismiss, so the cancel listener fires and the head panel is
                // told "more" is closed.
                moreDialog.cancel();
            }
        }
    }

    /**
     * 获取下方菜单
     */
    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        // Works on a copy, so removing "FUNC_MINGX" leaves the common list untouched; if the id is
        // absent, nothing changes.
        List<String> menuIds = new ArrayList<>();
        menuIds.addAll(getCommonMenusIds());
        menuIds.remove("FUNC_MINGX");

        return PbHQMenuManger.getInstance(mDetailActivity)
                .getFilteredMenus(menuIds);
    }

    /**
     * 初始化底部功能菜单栏
     */
    private void initBottomLayout() {
        mBottomLayout = mView.findViewById(R.id.ind_detail_bottom_relayout);
        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        // Caps the panel at five buttons before the filtered menus are set.
        mBottomMenuPanel.setMaxBtn(5);
        mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        mBottomMenuPanel.setBottomCallback(new PbHqBottomMenuPanel.BottomPanelCallback() {
            @Override
            public void onBottomPanelClick(PbHqBottomBtnData data) {
                onBottomMenuClick(mBottomMenuPanel, data);
            }
        });

        registerBottomPanelChange();
    }


    public void initMingXiRGLayout(View view, int viewId) {
        mMingXiRGLayout = (PbHqIndicatorLayout) view.findViewById(viewId);

        // Names and types are listed in the same order, so the first name pairs with type 3 and
        // the second with type 4.
        PbHqIndicatorData data = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] typeNames = new String[]{getActivity().getString(R.string.IDS_LingZhang),
                        getActivity().getString(R.string.IDS_LingDie)};
                return new ArrayList<>(Arrays.asList(typeNames));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] commonTypes = new Integer[]{3, 4};
                return new ArrayList<>(Arrays.asList(commonTypes));
            }
        };
        mMingXiRGLayout.setData(data);

        mMingXiRGLayout.setOnCheckedChangeListener(type -> switchBottomViewType(type));
        // Type 3 is both the default and the first one checked.
        mMingXiRGLayout.setDefaultViewType(3);
        mMingXiRGLayout.setCheckedByViewType(3);
    }

    /**
     * 领涨领跌数据push输入
     *
     * @return
     */
    public PbPushDataInput<PbTopRankData> createLZDataInput() {
        // Both getters read the data manager on every call, so the view sees the codes and data
        // stored by the latest onTopRankDataReturn.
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


    @Override
    public View getDrawerMenuView(Activity activity) {
        if (mMenuHolder == null) {
            // Built once with the record current at that moment; updateStockData keeps its record
            // up to date afterwards.
            mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
        }
        return mMenuHolder.getRootView();
    }
}
