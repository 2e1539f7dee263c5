/*
 * Drawer menu holder for GJS stock records. It extends the default holder by showing a zone-time
 * toggle in the complete menu and by opening the cycle setting screen with the key "GJS". It
 * reuses the GP layout, and an optional listener hears toggle changes after the drawer has closed.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;

public class PbMenuViewHolderGJS extends PbDefaultMenuViewHolder{
    private PbHqDrawerMenuItemToggle wpZoneTimeToggle;//外盘时区设置
    private OnWPZoneTimeToggleChangedListener zoneTimeListener;

    public PbMenuViewHolderGJS(Context mContext, PbStockRecord mStockRecord) {
        super(mContext, mStockRecord);
    }

    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener zoneTimeListener) {
        this.zoneTimeListener = zoneTimeListener;
    }

    public interface OnWPZoneTimeToggleChangedListener{
        void isChecked(boolean isCheck);
    }

    @Override
    public void setCompleteMenu() {
        super.setCompleteMenu();
        wpZoneTimeToggle = (PbHqDrawerMenuItemToggle) mRootView.findViewById(R.id.menu_wp_time_zone);
        wpZoneTimeToggle.setVisibility(View.VISIBLE);
        wpZoneTimeToggle.setPrefAttrs("com.galrero.preference.uimanager","PbKey_WaiPan_Time_Zone",true);
        wpZoneTimeToggle.setOnCheckedListener(checked ->{
            onZoneTimeToggled(checked);
        });
    }

    /**
     * Closes the drawer before notifying the listener; if no listener is set, the change only
     * closes the drawer.
     */
    private void onZoneTimeToggled(boolean checked){
        closeDrawer();
        if (null!=zoneTimeListener){
            zoneTimeListener.isChecked(checked);
        }
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // The result goes to the host Activity with GO_CYCLE_SETTING, so mContext must be an
        // Activity.
        PbQhCycleSettingActivity.startActForResult((Activity)mContext, "GJS", PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gp;
    }
}
