/*
 * Shows one three-option radio group per market category and stores each group's choice as a price
 * type in PbGlobalData under a fixed string key ("QH", "WP", "XH", "ZQ", "QQ", "OTHERS").
 * onPreCreated sets the layout, wires the groups, applies colours and then restores each group
 * from the stored values. Each selection change is saved at once through a per-key save method
 * that maps the index with mapSelectionToPriceType. The five groups with an isHQSupport check are
 * hidden when it fails, and the others group has no check. Leaving by the header back button or
 * the system back key sets RESULT_OK with an empty intent before the activity finishes.
 */
package com.galrero.fenrira.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.Pb_RadioGroup_three_buttons;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbZhangdieChangeSettingActivity extends PbBaseActivity {
    public static final int CHOOSE_ZDF_COMPARE_PRICE = 1323;

    private ImageView backButton;
    private TextView titleView;
    private Pb_RadioGroup_three_buttons qhRadioGroup;
    private Pb_RadioGroup_three_buttons wpRadioGroup;
    private Pb_RadioGroup_three_buttons xhRadioGroup;
    /**
     * Saved and restored under the "ZQ" key rather than a key matching its field name; option 1 is
     * disabled for it in initView.
     */
    private Pb_RadioGroup_three_buttons gpRadioGroup;
    private Pb_RadioGroup_three_buttons gpqqRadioGroup;
    private Pb_RadioGroup_three_buttons othersRadioGroup;

    /**
     * There is one wrapper per key, so each group's listener can be a method reference that takes
     * only the selected index; despite the parameter name, the value received is that index.
     */
    private void saveQhPriceType(int priceType) {
        PbGlobalData.getInstance().setZDPriceType("QH", mapSelectionToPriceType(priceType));
    }

    private void saveWpPriceType(int priceType) {
        PbGlobalData.getInstance().setZDPriceType("WP", mapSelectionToPriceType(priceType));
    }

    private void saveXhPriceType(int priceType) {
        PbGlobalData.getInstance().setZDPriceType("XH", mapSelectionToPriceType(priceType));
    }

    private void saveZqPriceType(int priceType) {
        PbGlobalData.getInstance().setZDPriceType("ZQ", mapSelectionToPriceType(priceType));
    }

    private void saveQqPriceType(int priceType) {
        PbGlobalData.getInstance().setZDPriceType("QQ", mapSelectionToPriceType(priceType));
    }

    private void saveOthersPriceType(int priceType) {
        PbGlobalData.getInstance().setZDPriceType("OTHERS", mapSelectionToPriceType(priceType));
    }

    /**
     * Only 0, 1 and 2 change the selection; any other stored value leaves the group as the layout
     * set it.
     */
    private void restoreRadioSelection(Pb_RadioGroup_three_buttons radioGroup, int priceType) {
        switch (priceType) {
            case 0:
                radioGroup.setSelection(0);
                break;
            case 1:
                radioGroup.setSelection(1);
                break;
            case 2:
                radioGroup.setSelection(2);
                break;
        }
    }

    /**
     * Sets RESULT_OK with no extras, so the caller learns only that the screen closed; the choices
     * themselves are already stored in PbGlobalData.
     */
    private void returnResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Indicator_ZhangDie);
        titleView.setVisibility(View.VISIBLE);
        qhRadioGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_qh_setting);
        wpRadioGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_wp_setting);
        xhRadioGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_xh_setting);
        gpRadioGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_gp_setting);
        gpqqRadioGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_gpqq_setting);
        othersRadioGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_others_setting);

        qhRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_QH_Setting));
        wpRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_WP_Setting));
        xhRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_XH_Setting));
        gpRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GP_Setting));
        gpqqRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GPQQ_Setting));
        othersRadioGroup.setTextFiled(getString(R.string.IDS_Zhangdie_OTHERS_Setting));
        // Option 1 of the gp group is disabled, so that group only lets the user pick indexes 0
        // and 2.
        gpRadioGroup.setCheckEnable(1, false);
        // Each listener saves on every change, so there is no apply step, and leaving the screen
        // never discards a choice.
        qhRadioGroup.setCheckChangeNotifyListener(this::saveQhPriceType);
        wpRadioGroup.setCheckChangeNotifyListener(this::saveWpPriceType);
        xhRadioGroup.setCheckChangeNotifyListener(this::saveXhPriceType);
        gpRadioGroup.setCheckChangeNotifyListener(this::saveZqPriceType);
        gpqqRadioGroup.setCheckChangeNotifyListener(this::saveQqPriceType);
        othersRadioGroup.setCheckChangeNotifyListener(this::saveOthersPriceType);
        //不支持的行情市场隐藏对应的设置项
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            // Hidden groups keep their listeners and are still restored in restoreAllSelections;
            // othersRadioGroup is never hidden here.
            qhRadioGroup.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            wpRadioGroup.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("10")) {
            xhRadioGroup.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("0")) {
            gpRadioGroup.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("6")) {
            gpqqRadioGroup.setVisibility(View.GONE);
        }
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_zhangdie_setting_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_zhangdie_setting_head, "c_2_1");
    }

    /**
     * Reads each key with the same key string used when saving, so the gp group reads "ZQ" just as
     * saveZqPriceType writes it; changing one key without the other breaks the round trip.
     */
    private void restoreAllSelections() {
        restoreRadioSelection(qhRadioGroup, PbGlobalData.getInstance().getZDPriceType("QH"));
        restoreRadioSelection(wpRadioGroup, PbGlobalData.getInstance().getZDPriceType("WP"));
        restoreRadioSelection(xhRadioGroup, PbGlobalData.getInstance().getZDPriceType("XH"));
        restoreRadioSelection(gpRadioGroup, PbGlobalData.getInstance().getZDPriceType("ZQ"));
        restoreRadioSelection(gpqqRadioGroup, PbGlobalData.getInstance().getZDPriceType("QQ"));
        restoreRadioSelection(othersRadioGroup, PbGlobalData.getInstance().getZDPriceType("OTHERS"));
    }

    /**
     * returnResult runs before finish, so the result is set while the activity is still open.
     */
    private void onBackClicked(View view){
        returnResult();
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
        // The result is set before the super call because the default back handling finishes the
        // activity.
        super.onBackPressed();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView, whose findViewById lookups would otherwise
        // return null.
        setContentView(R.layout.pb_zhangdie_compare_setting_activity);
        initView();
        initViewColors();
        // Restoring runs last, after every group has been found and wired.
        restoreAllSelections();
    }

    /**
     * 将RadioGroup的选择索引映射到价格类型
     * @param checkId 选择的索引
     * @return 价格类型 (0, 1 或 2)，未知索引返回1
     */
    private int mapSelectionToPriceType(int checkId) {
        // Indexes 0..2 pass through unchanged; an index of 3, for instance, is saved as 1, the
        // same as the middle option.
        int priceType = 1;
        switch (checkId) {
            case 0:
                priceType = 0;
                break;
            case 1:
                priceType = 1;
                break;
            case 2:
                priceType = 2;
                break;
        }
        return priceType;
    }
}
