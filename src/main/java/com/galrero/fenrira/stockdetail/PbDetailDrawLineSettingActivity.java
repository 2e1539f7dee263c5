/*
 * Settings screen with five switches that choose which kinds of lines the chart shows, each saved
 * as a boolean in "MySettingConfig". onPreCreated sets the layout, reads the trade-support flag
 * from the launching intent, then builds the views and applies theme colors. initView loads each
 * switch from its key, shows it as on when the key is unset, and registers the activity as
 * listener. onToggle writes the changed switch back under the same key.
 */
package com.galrero.fenrira.stockdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbDetailDrawLineSettingActivity extends PbBaseActivity implements PbCustomToggleButton.OnToggleChangeListener {
    /**
     * Intent extra key; when present, its boolean decides whether the trade drawing-line row is
     * shown.
     */
    public static final String SUPPORT_YUNTRADE = "cloud_trade_support";
    /**
     * Stays false unless the launching intent carries SUPPORT_YUNTRADE, so the drawing-line row is
     * hidden by default.
     */
    public boolean tradeSupported;
    private ImageView backButton;
    private TextView titleView;
    private PbCustomToggleButton drawLineToggle;
    private PbCustomToggleButton zyzsLineToggle;
    private PbCustomToggleButton holdingLineToggle;
    private PbCustomToggleButton entrustLineToggle;
    private PbCustomToggleButton shapeLineToggle;
    private RelativeLayout drawLineRow;
    private RelativeLayout zyzsLineRow;
    private RelativeLayout holdingLineRow;
    private RelativeLayout entrustLineRow;

    /**
     * Must run after setContentView, because every findViewById looks in that layout, and after
     * tradeSupported is set, because the drawing-line row's visibility is decided only once here.
     */
    private void initView() {
        backButton = this.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClicked);
        titleView = this.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.hqmenu_drawline_display);
        titleView.setVisibility(View.VISIBLE);
        drawLineRow = this.findViewById(R.id.tg_drawline_show_rl);
        zyzsLineRow = this.findViewById(R.id.tg_zyzsline_show_rl);
        holdingLineRow = this.findViewById(R.id.tg_ccline_show_rl);
        entrustLineRow = this.findViewById(R.id.tg_wtline_show_rl);
        drawLineToggle = this.findViewById(R.id.tg_drawline_show);
        // Each preference read defaults to true, so a switch that was never saved shows as on.
        drawLineToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true));
        drawLineToggle.setOnToggleChanged(this);
        if (tradeSupported) {
            drawLineRow.setVisibility(View.VISIBLE);
        } else {
            drawLineRow.setVisibility(View.GONE);
        }
        zyzsLineToggle = this.findViewById(R.id.tg_zyzsline_show);
        zyzsLineToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CHECK_LINE_SHOW", true));
        zyzsLineToggle.setOnToggleChanged(this);
        // This row is always hidden, yet its switch is still loaded from and wired to its key.
        zyzsLineRow.setVisibility(View.GONE);
        holdingLineToggle = this.findViewById(R.id.tg_ccline_show);
        holdingLineToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true));
        holdingLineToggle.setOnToggleChanged(this);
        entrustLineToggle = this.findViewById(R.id.tg_wtline_show);
        entrustLineToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true));
        entrustLineToggle.setOnToggleChanged(this);
        // The shape switch's row is not kept in a field; initViewColors colors it only by its id.
        shapeLineToggle = this.findViewById(R.id.tg_line_show);
        shapeLineToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true));
        shapeLineToggle.setOnToggleChanged(this);
    }

    /**
     * Applies theme colors by color id to the container, the header and title, and each row's
     * background and label; all rows get the same pair, hidden or not.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_drawline_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_drawline_setting_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_drawline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_zyzsline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_ccline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_wtline_show_rl, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_drawline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_zyzsline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_ccline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_wtline_show_tv, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.tg_line_show_rl, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tg_line_show_tv, "c_1_6");
    }

    /**
     * Bound to the header back button through a method reference in initView.
     */
    private void onBackClicked(View view) {
        this.finish();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_detail_drawline_setting_activity);
        // The default of true in getBooleanExtra is used only when the extra is present but can't
        // be read as a boolean.
        if (getIntent() != null && getIntent().hasExtra(SUPPORT_YUNTRADE)) {
            tradeSupported = getIntent().getBooleanExtra(SUPPORT_YUNTRADE, true);
        }
        // The layout and the flag must be ready before initView, and colors are applied only once
        // the views exist.
        initView();
        initViewColors();
    }

    @Override
    public void onToggle(View v, boolean on) {
        // A null view has no id to match, so nothing is saved.
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == drawLineToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", on);
        } else if (id == zyzsLineToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CHECK_LINE_SHOW", on);
        } else if (id == holdingLineToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", on);
        } else if (id == entrustLineToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", on);
        } else if (id == shapeLineToggle.getId()) {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", on);
        }
    }
}
