/*
 * Provides a screen that turns band high/low price marking on or off and sets its band percentage,
 * storing both in the "MySettingConfig" preferences. onPreCreated sets the layout and then runs
 * initView, initViewColors and loadBandSettings in that order, and each later step needs the views
 * that initView finds. The toggle listener saves the switch and then enables or greys out the seek
 * bar through updateSeekBarState. The seek bar listener shows the value as a percent, copies it
 * into bandRate and saves it. Static helpers let the anonymous listeners reach the activity's
 * private members.
 */
package com.galrero.fenrira.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbBandHighLowPriceSettingActivity extends PbBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView descriptionView;
    private PbCustomToggleButton bandToggle;
    private SeekBar rateSeekBar;
    private TextView rateTextView;
    private View rateLayout;
    /**
     * Only loadBandSettings sets this, from PbContractDetailUtil; the toggle listener writes the
     * preference directly and leaves this field as it is.
     */
    public boolean bandOpen;
    /**
     * Current band percentage, set on load and on every seek bar change, including changes made by
     * setProgress.
     */
    public int bandRate;

    public PbBandHighLowPriceSettingActivity() {
        this.bandOpen = false;
    }

    private void initView() {
        this.backButton = (ImageView) this.findViewById(R.id.img_public_head_left_back);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(v -> PbBandHighLowPriceSettingActivity.this.onBackClick(v));
        this.titleView = (TextView) this.findViewById(R.id.tv_public_head_middle_name);
        this.titleView.setText(R.string.IDS_band_highlow);
        this.titleView.setVisibility(View.VISIBLE);
        this.bandToggle = (PbCustomToggleButton) this.findViewById(R.id.tb_band_setting);

        // Each flip saves the new state under "BandHighLowPriceSetting" and then restyles the seek
        // bar, so the stored switch and the bar's enabled state follow the same value.
        this.bandToggle.setOnToggleChanged(new PbCustomToggleButton.OnToggleChangeListener() {
            public void onToggle(View view, boolean isChecked) {
                if (isChecked) {
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "BandHighLowPriceSetting", true);
                    PbBandHighLowPriceSettingActivity.setBandSwitchState(PbBandHighLowPriceSettingActivity.this, true);
                } else {
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "BandHighLowPriceSetting", false);
                    PbBandHighLowPriceSettingActivity.setBandSwitchState(PbBandHighLowPriceSettingActivity.this, false);
                }

            }
        });



        this.rateLayout = this.findViewById(R.id.rl_rate_seekbar);
        this.rateSeekBar = (SeekBar) this.findViewByIdAutoCast(R.id.seekbar_rate);
        this.rateTextView = (TextView) this.findViewByIdAutoCast(R.id.seekbar_progress);
        // fromUser is not checked, so setProgress calls made by loadBandSettings also land here
        // and write the loaded rate back to preferences.
        this.rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // applyRateProgress calls updateRateText, which calls setProgress with the value
                // already on the bar; the bar does not notify for an unchanged value, so this does
                // not recurse.
                PbBandHighLowPriceSettingActivity.applyRateProgress(PbBandHighLowPriceSettingActivity.this, progress);
                // getProgress returns the progress just delivered, so bandRate and the saved
                // "band_highlow_rate_value" equal what the bar shows.
                PbBandHighLowPriceSettingActivity.this.bandRate=PbBandHighLowPriceSettingActivity.getRateSeekBar(PbBandHighLowPriceSettingActivity.this).getProgress();
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "band_highlow_rate_value", PbBandHighLowPriceSettingActivity.this.bandRate);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.descriptionView = (TextView) this.findViewById(R.id.tv_band_description);

        // The text says N is the number of K-lines the screen can show times the band percentage,
        // at least PbAppConstants.MIN_BAND_KLINE_NUM and at most half that number. It also says a
        // bar is a band high or low when its high or low beats the N bars on each side.
        String description = String.format("N = 当前屏幕最大可显示K线根数 * 波段百分比\nN的取值范围：\n%d <= N <= 当前屏幕最大可显示K线根数 / 2\n波段高点：当前K线最高价高于前N根，高于后N根\n波段低点：当前K线最低价低于前N根，低于后N根", PbAppConstants.MIN_BAND_KLINE_NUM);
        this.descriptionView.setText(description);

    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_band_set, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_band_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_set_field_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_band_set_field_down, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_band_setting, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.seekbar_progress, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_band_description, "c_1_6");
        // These black-theme drawables are replaced straight away, because loadBandSettings runs
        // next and updateSeekBarState sets drawables for either theme.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            this.rateSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            this.rateSeekBar.setThumb(this.getResources().getDrawable(R.drawable.pb_seekbar_move));
        }

    }

    /**
     * Static bridges through which the listeners reach the private methods and the seek bar.
     */
    public static void setBandSwitchState(PbBandHighLowPriceSettingActivity activity, boolean enable) {
        activity.updateSeekBarState(enable);
    }

    public static void applyRateProgress(PbBandHighLowPriceSettingActivity activity, int value) {
        activity.updateRateText(value);
    }

    public static SeekBar getRateSeekBar(PbBandHighLowPriceSettingActivity activity) {
        return activity.rateSeekBar;
    }

    /**
     * Reads the switch and rate through PbContractDetailUtil rather than from the preferences
     * directly, and needs the toggle, bar and text view that initView found.
     */
    private void loadBandSettings() {
        this.bandOpen = PbContractDetailUtil.isBandHighLowPriceOpen();
        if (this.bandOpen) {
            this.bandToggle.setChecked(true);
            // updateSeekBarState is called directly so the bar's enabled look follows the loaded
            // switch value.
            this.updateSeekBarState(true);
        } else {
            this.bandToggle.setChecked(false);
            this.updateSeekBarState(false);
        }

        this.bandRate = PbContractDetailUtil.getBandHighLowPriceBandRate();

        // Sets both the label and the bar position. When the value differs from the bar's current
        // progress, the change listener also saves it under "band_highlow_rate_value".
        this.updateRateText(this.bandRate);

    }

    private void onBackClick(View view) {
        // -1 is Activity.RESULT_OK, reported to the caller before the screen closes.
        this.setResult(-1);
        this.finish();
    }

    /**
     * Enabling or disabling the bar also swaps the text color between c_1_6 and c_1_9 and the
     * drawables between enabled and disabled sets. Theme2 drawables are used on the black theme
     * and theme1 otherwise, while each state keeps one thumb for both themes.
     */
    private void updateSeekBarState(boolean enable) {
        if (enable) {
            this.rateSeekBar.setEnabled(true);
            PbThemeManager.getInstance().setTextColor(this.rateTextView, "c_1_6");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                this.rateSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                this.rateSeekBar.setThumb(this.getResources().getDrawable(R.drawable.pb_seekbar_move));
            } else {
                this.rateSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                this.rateSeekBar.setThumb(this.getResources().getDrawable(R.drawable.pb_seekbar_move));
            }
        } else {
            this.rateSeekBar.setEnabled(false);
            PbThemeManager.getInstance().setTextColor(this.rateTextView, "c_1_9");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                this.rateSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
                this.rateSeekBar.setThumb(this.getResources().getDrawable(R.drawable.pb_seekbar_un_move));
            } else {
                this.rateSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
                this.rateSeekBar.setThumb(this.getResources().getDrawable(R.drawable.pb_seekbar_un_move));
            }
        }

    }

    private void updateRateText(int value) {
        // Shows the value followed by a percent sign, e.g. 15 becomes "15%", then moves the bar to
        // that value.
        String text = String.format("%s", new Object[]{String.valueOf(value)}) + "%";
        this.rateTextView.setText(text);
        this.rateSeekBar.setProgress(value);
    }


    public void onPreCreated() {
        // Views must exist before colors are set, and loadBandSettings must come last so its seek
        // bar styling is the one that stays.
        super.onPreCreated();
        this.setContentView(R.layout.pb_band_highlow_set_activity);
        this.initView();
        this.initViewColors();
        this.loadBandSettings();
    }
}
