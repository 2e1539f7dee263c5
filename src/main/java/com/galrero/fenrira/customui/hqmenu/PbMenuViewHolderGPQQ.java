/*
 * Drawer menu holder for GPQQ records. It uses its own layout and opens the cycle setting screen
 * with the key "QQ".
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;

public class PbMenuViewHolderGPQQ extends PbDefaultMenuViewHolder{

    public PbMenuViewHolderGPQQ(Context mContext, PbStockRecord mStockRecord) {
        super(mContext, mStockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        // Runs the base behaviour first, then starts the screen for a result on the Activity
        // behind mContext.
        super.commonCycleSettingClick();
        PbQhCycleSettingActivity.startActForResult((Activity)mContext, "QQ", PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gpqq;
    }
}
