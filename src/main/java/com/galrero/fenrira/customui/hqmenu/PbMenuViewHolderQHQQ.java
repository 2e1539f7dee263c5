package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;

/**
 * Variant of the QH holder that differs only in passing the key "QQ" to the cycle setting screen.
 */
public class PbMenuViewHolderQHQQ extends PbMenuViewHolderQH{

    public PbMenuViewHolderQHQQ(Context mContext, PbStockRecord mStockRecord) {
        super(mContext, mStockRecord);
    }

    @Override
    public void commonCycleSettingClick() {
        // Repeats the QH steps without calling super, so the key "QQ" replaces "QH".
        menu_figure_tab_setting.setGuideShowed();
        closeDrawer();
        PbQhCycleSettingActivity.startActForResult((Activity)mContext, "QQ", PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    @Override
    public void initView() {
        super.initView();
    }
}
