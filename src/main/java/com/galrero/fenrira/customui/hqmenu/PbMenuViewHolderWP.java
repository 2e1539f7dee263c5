/*
 * Adds a zone-time toggle to the default drawer menu and routes cycle settings to the WP cycle
 * screen. The toggle is bound to the "PbKey_WaiPan_Time_Zone" preference with a default of true.
 * Each change closes the drawer first and then passes the new state to the listener, if one is
 * registered.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbQhCycleSettingActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;

public class PbMenuViewHolderWP extends PbDefaultMenuViewHolder {

    private PbHqDrawerMenuItemToggle zoneTimeToggle;
    /**
     * Optional; it is set through setZoneTimeToggleChangedListener and may stay null.
     */
    private OnWPZoneTimeToggleChangedListener zoneTimeToggleListener;

    public interface OnWPZoneTimeToggleChangedListener{
        void isChecked(boolean isCheck);
    }

    public PbMenuViewHolderWP(Context context, PbStockRecord initStockRecord) {
        super(context, initStockRecord);
    }

    @Override
    public int getMenuInflaterId(){
        return R.layout.pb_detail_drawer_menu_wp;
    }

    @Override
    public void setCompleteMenu() {
        super.setCompleteMenu();

        // This must run after super.setCompleteMenu(), because it looks the toggle up in
        // mRootView.
        zoneTimeToggle = mRootView.findViewById(R.id.menu_wp_time_zone);
        zoneTimeToggle.setPrefAttrs("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
        zoneTimeToggle.setOnCheckedListener(isCheck ->
                onZoneTimeToggled(isCheck));
    }

    private void onZoneTimeToggled(boolean isCheck) {
        // The drawer closes on every change. Without a listener, closing the drawer is the only
        // effect.
        closeDrawer();
        if (zoneTimeToggleListener != null) {
            zoneTimeToggleListener.isChecked(isCheck);
        }
    }

    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener listener) {
        zoneTimeToggleListener = listener;
    }

    @Override
    public void commonCycleSettingClick(){
        super.commonCycleSettingClick();
        // mContext must be an Activity or this cast throws. The result comes back to that Activity
        // under the GO_CYCLE_SETTING request code.
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "WP", PbMarketDetailActivity.GO_CYCLE_SETTING);
    }

}
