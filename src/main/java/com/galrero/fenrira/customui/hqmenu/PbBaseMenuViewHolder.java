/*
 * Base for the detail-screen menu panels: a subclass builds its view in initView, and this class
 * then sets the title and provides shared actions. The constructor stores the context and record,
 * calls the abstract initView and then initMenuTitle. Because of this order, a subclass's initView
 * runs before that subclass's own field initialisers, and it must set mRootView for the title
 * lookup and for onThemeChanged. The action methods call into the hosting activity only when
 * mContext is a PbMarketDetailActivity, and otherwise do nothing.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class PbBaseMenuViewHolder implements PbOnThemeChangedListener {
    public Context mContext;
    public View mRootView;
    public PbTextView mMenuTitle;
    public PbStockRecord mStockRecord;

    public static int REQUEST_CODE_INDICATOR = 100;
    public static int REQUEST_CODE_SUBVIEW_NUM = 101;
    // 请求码
    public static int REQUEST_CODE_SIGNAL = 113;


    public PbBaseMenuViewHolder(Context context, PbStockRecord record) {
        this.mContext = context;
        this.mStockRecord = record;
        initView();
        initMenuTitle();
    }

    /**
     * Looks up tv_menu_title in mRootView unless a subclass already set mMenuTitle; with neither,
     * the title is skipped. Calling this again rebuilds the text from the current mStockRecord.
     */
    public void initMenuTitle() {
        if (mMenuTitle == null && mRootView != null) {
            mMenuTitle = mRootView.findViewById(R.id.tv_menu_title);
        }
        if (null != mMenuTitle) {
            mMenuTitle.setText(buildMenuTitle());
            mMenuTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Appends a bracketed category to 菜单 from the first check that matches, so a record matching
     * several checks gets the earliest label. Three checks share the same label, and two others
     * share 股票. A null record or no match leaves just 菜单.
     */
    private String buildMenuTitle() {
        StringBuilder menuTitle = new StringBuilder("菜单");
        if (mStockRecord != null) {
            if (PbDataTools.isStockWH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（外汇贵金属）");
            } else if (PbDataTools.isStockSHGoldTD(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（外汇贵金属）");
            } else if (PbDataTools.isStockSHGoldXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（外汇贵金属）");
            } else if (PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（期货）");
            } else if (PbDataTools.isStockGZQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（股指期权）");
            } else if (PbDataTools.isStockQHQiQuan(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（期货期权）");
            } else if (PbDataTools.isStockQiQuan(mStockRecord.MarketID)) {
                menuTitle.append("（股票期权）");
            } else if (PbDataTools.isWPMarket(mStockRecord.MarketID)) {
                menuTitle.append("（外盘）");
            } else if (PbDataTools.isStockZQ(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（股票）");
            } else if (PbDataTools.isStockIndex(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（股票）");
            } else if (PbDataTools.isStockXH(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
                menuTitle.append("（现货）");
            }
        }
        return menuTitle.toString();
    }


    public View getRootView() {
        return mRootView;
    }

    // 初始化
    public abstract void initView();

    // 关闭抽屉
    public void closeDrawer() {
        // From any other context the drawer is left open.
        if (null != mContext) {
            if (mContext instanceof PbMarketDetailActivity) {
                ((PbMarketDetailActivity) mContext).closeSettingMenu();
            }
        }
    }

    // 更新新功能提示
    public void updateNewFunRemind() {
    }

    // 条件单跳转
    public void onConditionListClick() {
        if (null != mContext) {
            if (mContext instanceof PbMarketDetailActivity) {
                ((PbMarketDetailActivity) mContext).onClickConditionList();
                // Reports a menu button click with the 我的条件单 label to the statistics helper.
                PbBaiduMonitor.onButtonClick(mContext, R.string.statis_id_detail_menu, R.string.statis_label_detail_menu, "我的条件单");
            }
        }
    }

    /**
     * 提醒
     **/
    public void onAlertClick() {
        // With alerts disabled the user gets the registration page instead. With alerts enabled,
        // the alert list opens only when a record is set.
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        if (null != mStockRecord) {
            PbYTZUtils.startAlertListActivity(mContext);
        }
    }

    public void onZSZYListClick() {
        if (null != mContext) {
            if (mContext instanceof PbMarketDetailActivity) {
                ((PbMarketDetailActivity) mContext).onClickZSZYList();
                PbBaiduMonitor.onButtonClick(mContext, R.string.statis_id_detail_menu, R.string.statis_label_detail_menu, "我的条件单");
            }
        }
    }


    // 更新菜单数据
    public void updateMenuData() {

    }

    /**
     * 设置合约数据
     */
    public void setStockRecord(PbStockRecord stockRecord) {
        // The title is not rebuilt here, so it keeps the old category until initMenuTitle runs
        // again.
        mStockRecord = stockRecord;
    }

    @Override
    public void onThemeChanged() {
        // mRootView must be non-null and a ViewGroup, because it is cast before its children are
        // re-themed.
        mRootView.setBackgroundColor(PbThemeManager.getInstance().getColorById(
                "c_24_4"));
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
    }
}
