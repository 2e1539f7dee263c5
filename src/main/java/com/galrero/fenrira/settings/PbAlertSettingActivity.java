/*
 * Shows the alert settings screen: one row for each alert kind (entrust, deal, cancel, price
 * warning, network, condition), each with two toggles that mirror boolean keys in the
 * MySettingConfig preference store, plus a ring-mode row that shows an interval line. onPreCreated
 * inflates the layout, binds and labels the views, applies theme colors, then loads every toggle
 * from preferences. Tapping a row starts a sub-screen for result and passes it the preference key
 * names that row shows. onActivityResult then rereads those same keys, chosen by request code, to
 * refresh just that row. This class only reads these preferences; it never writes them.
 */
package com.galrero.fenrira.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.Pb_alert_mode_layout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertSettingActivity extends PbBaseActivity {

    /**
     * Intent extra names filled by the Open* methods. The setting type carries the same request
     * code the sub-screen is started with, the two FROM extras carry preference key names, and
     * title carries the row's label text.
     */
    public static String PB_ALERT_SETTING_TYPE = "ring_alert_setting_type";
    public static String PB_ALERT_RING_FROM = "ring_alert_setting_from";
    public static String PB_ALERT_VIB_FROM = "vib_alert_setting_from";
    public static String PB_ALERT_VIB_TITLE = "title";

    private ImageView backButton;
    private TextView titleText;

    /**
     * Ring-mode row; tapping it opens the ring mode screen, and when that screen returns only the
     * interval line is refreshed.
     */
    public RelativeLayout alertModeLayout;

    /**
     * Custom row views. In every row, toggle 1 mirrors the kind's _ring_on key and toggle 2
     * mirrors its _vib_open key, both in loadSwitchStates and in onActivityResult.
     */
    public Pb_alert_mode_layout entrustSetting;
    public Pb_alert_mode_layout dealSetting;
    public Pb_alert_mode_layout cancelSetting;
    public Pb_alert_mode_layout networkSetting;
    public Pb_alert_mode_layout conditionSetting;
    public Pb_alert_mode_layout priceWarningSetting;

    /**
     * Both are bound in initView and read by initViewColors, so they are null until initView has
     * run; updateIntervalText rewrites intervalText.
     */
    public TextView intervalText;
    public TextView modeTitleText;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each value
     * must stay distinct. RING_MODE is used for the ring mode screen, and every other code is used
     * for the shared ring and vibration screen.
     */
    public interface REQUEST_CODE {
        int RING_MODE = 1129;
        // 1.条件单震动铃声设置
        int CONDITION= 1210;
        // 2.成交铃声震动设置
        int DEALING = 1206;
        // 3.委托铃声震动设置
        int ENTRUST = 1205;
        // 4.撤单铃声震动设置
        int CANCEL = 1207;
        // 5.价格预警铃声震动设置
        int PRICE_WARNING = 1208;
        // 6.网络掉线铃声震动设置
        int NETWORK = 1209;

    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters here: the layout must be set before initView looks up views, and initView
        // must fill the fields before initViewColors and loadSwitchStates dereference them, or
        // those calls throw NullPointerException.
        setContentView(R.layout.pb_alert_setting_activity);
        initView();
        initViewColors();
        loadSwitchStates();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on request code alone; resultCode and data are not read, so the row is
        // refreshed from preferences however the sub-screen was closed. Each case rereads the same
        // two keys that its Open* method sent out.
        switch (requestCode) {
            // The ring mode screen can change only the interval line, so the toggles are left
            // alone.
            case REQUEST_CODE.RING_MODE:
                updateIntervalText();
                break;

            case REQUEST_CODE.ENTRUST:
                entrustSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_entrust_vib_open", false));
                entrustSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_entrust_ring_on", false));
                break;
            case REQUEST_CODE.DEALING:
                dealSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_deal_vib_open", false));
                dealSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_deal_ring_on", false));
                break;
            case REQUEST_CODE.CANCEL:
                cancelSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_cancel_vib_open", false));
                cancelSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_cancel_ring_on", false));
                break;
            case REQUEST_CODE.PRICE_WARNING:
                priceWarningSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_price_vib_open", false));
                priceWarningSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_price_ring_on", false));
                break;
            case REQUEST_CODE.NETWORK:
                networkSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_network_vib_open", false));
                networkSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_network_ring_on", false));
                break;
            // Unlike the other kinds, the condition case also refreshes the interval line after
            // its toggles.
            case REQUEST_CODE.CONDITION:
                conditionSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_condition_vib_open", false));
                conditionSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_condition_ring_on", false));
                updateIntervalText();
                break;
            // Any other request code changes nothing here; super.onActivityResult has already been
            // called with it above.
            default:
                break;
        }
    }

    /*****************下列函数为内部函数*******************/
    private void initView() {

        // The back arrow in the shared header is made visible and finishes the activity when
        // tapped.
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_Setting);
        titleText.setVisibility(View.VISIBLE);

        // findViewById
        entrustSetting = findViewByIdAutoCast(R.id.pb_alert_entrust_setting);
        dealSetting = findViewByIdAutoCast(R.id.pb_alert_deal_setting);
        cancelSetting = findViewByIdAutoCast(R.id.pb_alert_cancel_setting);
        priceWarningSetting = findViewByIdAutoCast(R.id.pb_alert_price_warning_setting);
        networkSetting = findViewByIdAutoCast(R.id.pb_alert_network_setting);
        conditionSetting = findViewByIdAutoCast(R.id.pb_alert_condition_setting);

        intervalText = findViewByIdAutoCast(R.id.alert_interval_field);
        modeTitleText = findViewByIdAutoCast(R.id.alert_mode_item_title);


        // setText
        entrustSetting.setTextFiled(this.getString(R.string.IDS_Alert_Setting_entrust));
        dealSetting.setTextFiled(this.getString(R.string.IDS_Alert_Setting_deal));
        cancelSetting.setTextFiled(this.getString(R.string.IDS_Alert_Setting_cancel));
        networkSetting.setTextFiled(this.getString(R.string.IDS_Alert_Setting_network_break));
        conditionSetting.setTextFiled(this.getString(R.string.IDS_Alert_Setting_condition_trigger));
        priceWarningSetting.setTextFiled(this.getString(R.string.IDS_Alert_Setting_price_warning));

        // A row whose feature check returns false is set to GONE, so it takes no space. It stays
        // bound and is still loaded and wired below, so later calls on it remain valid.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1)) {
            priceWarningSetting.setVisibility(View.GONE);
        }

        if (!PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1)) {
            conditionSetting.setVisibility(View.GONE);
        }

        entrustSetting.setClickable(false, false);
        dealSetting.setClickable(false, false);
        cancelSetting.setClickable(false, false);
        priceWarningSetting.setClickable(false, false);
        networkSetting.setClickable(false, false);
        conditionSetting.setClickable(false, false);

        // The whole ring-mode area is the click target, not only its text.
        alertModeLayout = findViewByIdAutoCast(R.id.alert_mode_rl);
        alertModeLayout.setOnClickListener(this::OpenRingModeSetting);

        // Each row opens the shared ring and vibration screen with its own keys and request code;
        // see the matching Open* method.
        entrustSetting.setOnClickListener(this::OpenEntrustAlertSetting);
        dealSetting.setOnClickListener(this::OpenDealAlertSetting);
        cancelSetting.setOnClickListener(this::OpenCancelAlertSetting);
        priceWarningSetting.setOnClickListener(this::OpenPriceAlertSetting);
        networkSetting.setOnClickListener(this::OpenNetworkAlertSetting);
        conditionSetting.setOnClickListener(this::OpenConditionAlertSetting);

    }

    /**
     * Each color is looked up by a theme color id through PbThemeManager. This must run after
     * initView, because modeTitleText and intervalText are set there.
     */
    private void initViewColors() {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        
        // 主布局背景色
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_ll, "c_4_2");

        // 标题栏背景色
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_setting_head, "c_2_1");

        // 铃声模式方块背景色
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_rl, "c_4_15");

        // 铃声模式分隔线上下颜色
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_up, "c_4_2");
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_ring_line_down, "c_4_14");


        // 设置模式标题文本颜色
        themeManager.setTextColor(modeTitleText, "c_1_6");

        // 设置间隔文本颜色
        themeManager.setTextColor(intervalText, "c_1_7");

        // 设置铃声模式分隔线颜色
        themeManager.setBackgroundColorByResIdWithPbColorId(this, R.id.alert_mode_item_line, "c_4_14");

        // 设置标题栏文本颜色
        themeManager.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * A key that is missing reads as false, so on first run every toggle is off. The ring mode, by
     * contrast, defaults to true in updateIntervalText.
     */
    private void loadSwitchStates() {
        entrustSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_entrust_vib_open", false));
        dealSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_deal_vib_open", false));
        cancelSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_cancel_vib_open", false));
        priceWarningSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_price_vib_open", false));
        networkSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_network_vib_open", false));
        conditionSetting.setTB2Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_condition_vib_open", false));

        entrustSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_entrust_ring_on", false));
        dealSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_deal_ring_on", false));
        cancelSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_cancel_ring_on", false));
        priceWarningSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_price_ring_on", false));
        networkSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_network_ring_on", false));
        conditionSetting.setTB1Checked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_condition_ring_on", false));

        // Runs last so that the interval line also reflects the stored ring mode when the screen
        // first opens.
        updateIntervalText();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The RING_MODE result makes onActivityResult refresh only the interval line.
     */
    private void OpenRingModeSetting(View v) {
        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingModeSettingActivity.class);
        startActivityForResult(intent, REQUEST_CODE.RING_MODE);
    }

    /**
     * Sends the row label as the sub-screen title, the two preference keys it should show, and the
     * type extra, which repeats the request code. The key strings must match the ones read back in
     * onActivityResult and loadSwitchStates, or the row will not show what the sub-screen changed.
     */
    private void OpenEntrustAlertSetting(View v) {

        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, entrustSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_entrust_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_entrust_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.ENTRUST);
        startActivityForResult(intent, REQUEST_CODE.ENTRUST);
    }

    /**
     * Same pattern as the entrust row, with the deal keys and the DEALING code.
     */
    private void OpenDealAlertSetting(View v) {
        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, dealSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_deal_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_deal_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.DEALING);
        startActivityForResult(intent, REQUEST_CODE.DEALING);
    }

    /**
     * Same pattern, with the cancel keys and the CANCEL code.
     */
    private void OpenCancelAlertSetting(View v) {
        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, cancelSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_cancel_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_cancel_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.CANCEL);
        startActivityForResult(intent, REQUEST_CODE.CANCEL);
    }

    /**
     * Same pattern, with the price keys and the PRICE_WARNING code; it can be reached only when
     * the row is visible.
     */
    private void OpenPriceAlertSetting(View v) {
        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, priceWarningSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_price_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_price_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.PRICE_WARNING);
        startActivityForResult(intent, REQUEST_CODE.PRICE_WARNING);
    }

    /**
     * Same pattern, with the network keys and the NETWORK code.
     */
    private void OpenNetworkAlertSetting(View v) {
        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, networkSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_network_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_network_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.NETWORK);
        startActivityForResult(intent, REQUEST_CODE.NETWORK);
    }

    /**
     * Same pattern, with the condition keys and the CONDITION code; on return, that case also
     * refreshes the interval line.
     */
    private void OpenConditionAlertSetting(View v) {
        Intent intent = new Intent(PbAlertSettingActivity.this, PbAlertRingVibSettingActivity.class);
        intent.putExtra(PB_ALERT_VIB_TITLE, conditionSetting.getTextField());
        intent.putExtra(PB_ALERT_RING_FROM, "alert_setting_condition_ring_on");
        intent.putExtra(PB_ALERT_VIB_FROM, "alert_setting_condition_vib_open");
        intent.putExtra(PB_ALERT_SETTING_TYPE, REQUEST_CODE.CONDITION);
        startActivityForResult(intent, REQUEST_CODE.CONDITION);
    }

    /**
     * Called from loadSwitchStates and after the RING_MODE or CONDITION sub-screens return. It
     * picks one of two texts from the stored ring mode flag.
     */
    private void updateIntervalText() {

        // An unset key reads as true, so before any choice is saved the IDS_Alert_Ring_MODE_CON
        // string is shown.
        boolean ring_mode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_ring_mode", true);

        if (ring_mode){
            intervalText.setText(getString(R.string.IDS_Alert_Ring_MODE_CON));
        }else {
            // An unset interval falls back to PbAppConstants.DEFAULT_ALERT_INTERVAL. For example,
            // a stored 15 is formatted as 间隔提醒15秒.
            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
            intervalText.setText(String.format("间隔提醒%s秒", String.valueOf(value)));
        }

    }
}
