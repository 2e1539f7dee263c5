/*
 * Shows the detail page of one alert setting: a vibration toggle and a row with the current ring
 * name that opens PbAlertRingSelectionActivity. The ring flag key, the vibration flag key and
 * settingType come from the intent. The ring key and settingType are passed on to the selection
 * page. When that page returns, refreshState reloads the toggle and the ring name from
 * "MySettingConfig", so this page shows whatever was chosen there.
 */
package com.galrero.fenrira.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.utils.PbRingUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingVibSettingActivity extends PbBaseActivity {

    /**
     * Request code for the selection page; onActivityResult refreshes without checking it.
     */
    public static int RING_SELECTION = 1526;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Preference key of the ring on/off flag; the selection page writes the same key.
     */
    private String ringFromKey;
    /**
     * Preference key of the vibration flag; without it the toggle saves nothing.
     */
    private String vibFromKey;
    private int settingType;

    public PbCustomToggleButton alertToggle;
    public RelativeLayout ringRow;

    public TextView ringTypeText;
    public TextView ringNameText;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_vib_activity);

        initView();
        initViewColors();
        refreshState();
    }

    private void initView(){

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackClicked(v) );

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Alert_setting_detail);
        titleText.setVisibility(View.VISIBLE);

        alertToggle = findViewByIdAutoCast(R.id.pb_alert_vib_setting);
        ringTypeText = findViewByIdAutoCast(R.id.alert_ring_type_field);
        ringNameText = findViewByIdAutoCast(R.id.alert_ring_type_name);

        // The title extra replaces the default title only when present.
        String title = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_TITLE);
        if(title != null) {
            titleText.setText(title );
        }
        ringFromKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM);
        vibFromKey = getIntent().getStringExtra(PbAlertSettingActivity.PB_ALERT_VIB_FROM);

        settingType = getIntent().getIntExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE,1205);
        // The listener is attached only when a vibration key was given, so otherwise toggling
        // changes no setting.
        if(vibFromKey != null) {
            alertToggle.setOnToggleChanged((view, isChecked) -> onVibToggled(view, isChecked));
        }

        ringRow = findViewByIdAutoCast(R.id.alert_ring_vib_rl);
        // A tap on the ring row opens the selection page for a result.
        ringRow.setOnClickListener(new OneTimeClickListener(view -> openRingSelection(view)));
    }
    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_vib_ll,"c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_alert_ring_vib_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_vib_rl,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.pb_alert_vib_setting_rl,"c_4_15");
        PbThemeManager.getInstance().setTextColor(ringTypeText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(ringNameText, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.alert_ring_item_line,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_alert_vib_setting_tv,"c_1_6");
    }

    /**
     * The toggle follows the vibration flag. The ring text shows the stored ring's display name
     * when the ring flag is on, and the "ring off" text otherwise. The key is derived from
     * settingType exactly as on the selection page, so both read the same entry.
     */
    private void refreshState(){
        boolean vibOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", vibFromKey, false);
        alertToggle.setChecked(vibOn);

        boolean existing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", ringFromKey, false);
        if(existing){
           String prefKey = PbRingUtils.getPrefRingSettingType(settingType);
           String ringPrefName = PbPreferenceEngine.getInstance().getString("MySettingConfig", prefKey, "");
           ringNameText.setText(PbRingUtils.getInstance().getShowName(ringPrefName));
        }else{
            ringNameText.setText(getText(R.string.IDS_Alert_ring_off));
        }

    }

    private void onBackClicked(View view){
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onVibToggled(View view,boolean isChecked){
        // Saved at once on each change; no confirm step exists.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", vibFromKey, isChecked);
    }

    private void openRingSelection(View view){

        // The vibration key is not forwarded; the selection page needs only the ring flag key and
        // the setting type.
        Intent intent = new Intent(this,PbAlertRingSelectionActivity.class);
        intent.putExtra(PbAlertSettingActivity.PB_ALERT_RING_FROM, ringFromKey);
        intent.putExtra(PbAlertSettingActivity.PB_ALERT_SETTING_TYPE, settingType);
        startActivityForResult(intent,RING_SELECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on every return, whatever the result code, so a back press on the selection
        // page also updates the ring name.
        super.onActivityResult(requestCode, resultCode, data);
        //选择后恢复数据
        refreshState();
    }
}
