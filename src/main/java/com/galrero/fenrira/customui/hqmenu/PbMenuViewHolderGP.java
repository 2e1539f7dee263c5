/*
 * Drawer menu holder for GP stock records. It inflates the GP layout and opens the cycle setting
 * screen with the key "GP", for a result.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;

public class PbMenuViewHolderGP extends PbDefaultMenuViewHolder{

    public PbMenuViewHolderGP(Context mContext, PbStockRecord mStockRecord) {
        super(mContext, mStockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        // Runs the base behaviour first, then starts the screen for a result on the Activity
        // behind mContext.
        super.commonCycleSettingClick();
        PbQhCycleSettingActivity.startActForResult((Activity)mContext, "GP", PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gp;
    }
}
