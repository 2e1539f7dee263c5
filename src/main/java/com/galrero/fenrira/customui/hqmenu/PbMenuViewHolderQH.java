/*
 * Drawer menu holder for QH records. It keeps the inherited layout and opens the cycle setting
 * screen with the key "QH".
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;

public class PbMenuViewHolderQH extends PbDefaultMenuViewHolder{

    public PbMenuViewHolderQH(Context mContext, PbStockRecord mStockRecord) {
        super(mContext, mStockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        // Does not call super. It marks the tab-setting guide as shown and closes the drawer
        // itself, then starts the screen for a result.
        menu_figure_tab_setting.setGuideShowed();
        closeDrawer();
        PbQhCycleSettingActivity.startActForResult((Activity)mContext, "QH", PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    @Override
    public void initView() {
        super.initView();
    }
}
