/*
 * Settings screen for the out-of-price notice. It offers a first-order toggle, a choice between
 * notice modes 2 and 3, and a percentage that is kept separately for each mode. Every change is
 * written at once to the "MySettingConfig" preferences, so the back arrow simply finishes. The
 * radio group and the percent field share state only through the stored "NoticeONVirtualValue"
 * mode: savePercent reads that mode back to pick the key it writes, so the mode must be saved
 * before the field is refilled. onPreCreated runs initView, then initData, then initViewColors, so
 * listeners exist before the stored values are loaded.
 */
package com.galrero.fenrira.settings;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * @file PbQQSettingOutOfPriceNoticeActivity.java
 * @brief 价外提醒设置页
 */
public class PbQQSettingOutOfPriceNoticeActivity  extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbCustomToggleButton.OnToggleChangeListener {
    private ImageView backButton;
    private TextView titleView;
    private PbCustomToggleButton firstOrderToggle;
    private RadioGroup  noticeRadioGroup;
    private RadioButton virtualValueRadio;
    private RadioButton premiumRateRadio;
    /**
     * Holds the percentage of whichever notice mode is current.
     */
    private EditText    percentEdit;

    /**
     * @brief 初始化数据
     */
    private void initData()
    {
        // A stored 0 means the first-order notice is on, and it is also the default. onToggle
        // writes the same encoding.
        int noticeAtFirstOrder = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeAtFirstOrder", 0);
        // 2 goes with virtualValueRadio and 3 with premiumRateRadio. The default is 2.
        int noticeONVirtualValueMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);

        int outOfPricePercent;
        boolean isNoticeOnVirtualValue = noticeONVirtualValueMode == 2;
        // Each mode keeps its own percentage with a default of 10. Any mode other than 2 reads the
        // "OutOfPercent_price" key.
        if (isNoticeOnVirtualValue) {
            outOfPricePercent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
        } else {
            outOfPricePercent = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
        }

        firstOrderToggle.setChecked(noticeAtFirstOrder == 0 ? true : false);

        // The text is set before the watcher is attached, so loading the stored value does not
        // write it back.
        percentEdit.setText("" + outOfPricePercent);
        percentEdit.setSelection(percentEdit.getText().length());
        percentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "25" saves 25 under the current mode's key, and typing "0" saves
                // 1. Negative results save nothing.
                int value = PbSTD.StringToInt(s.toString().trim());
                if (value > 0) {
                    applyOutOfPercent(PbQQSettingOutOfPriceNoticeActivity.this, value);
                } else if (value == 0) {
                    applyOutOfPercent(PbQQSettingOutOfPriceNoticeActivity.this, 1);
                }

            }
        });

        // Because initView already registered the group listener, checking a button here may run
        // onCheckedChanged. That re-saves the same mode and refills the field from the same key. A
        // stored mode other than 2 or 3 leaves both buttons unchecked.
        if (noticeONVirtualValueMode == 2) {
            virtualValueRadio.setChecked(true);
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        } else if (noticeONVirtualValueMode == 3) {
            premiumRateRadio.setChecked(true);
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));
        }

    }

    /**
     * @brief 初始化控件
     */
    private void initView()
    {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QingXuanZe);
        titleView.setVisibility(View.VISIBLE);

        firstOrderToggle = (PbCustomToggleButton) findViewById(R.id.tb_out_of_price_first_order);
        percentEdit = (EditText) findViewById(R.id.ed_out_of_percent);
        // The toggle reports changes to onToggle, which saves them immediately.
        firstOrderToggle.setOnToggleChanged(this);

        noticeRadioGroup = (RadioGroup) findViewById(R.id.rgroup_out_of_price_notice);
        noticeRadioGroup.setOnCheckedChangeListener(this);
        virtualValueRadio = (RadioButton) findViewById(R.id.rb_notice_virtual_value);
        premiumRateRadio = (RadioButton) findViewById(R.id.rb_notice_premium_rate);

        // Each button gets its own drawable instance, because a drawable's state is held per
        // instance and a shared one would show the same checked look on both buttons.
        virtualValueRadio.setBackground(createSelectorDrawable());
        premiumRateRadio.setBackground(createSelectorDrawable());
    }

    private StateListDrawable createSelectorDrawable() {
        StateListDrawable bg = new StateListDrawable();
        // Only the checked state gets a drawable: a rounded rectangle built from theme color
        // c_29_6. In any other state the StateListDrawable draws nothing.
        ShapeDrawable selectedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");
        ShapeDrawable unselectedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("#00000000", "c_29_6");

        bg.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);

        return bg;
    }

    /**
     * @brief 初始化控件颜色
     */
    private void initViewColors()
    {
        // Theme color ids are applied to view ids in the inflated layout, so this runs after
        // setContentView.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.ll_qq_xzd, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.line_xzd, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.rl_xzd, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_out_of_price_t1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_out_of_price_t2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.ed_out_of_percent, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_out_of_price_t3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_out_of_price_t4, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.line_xzd_down, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.line_notice, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.rl_notice, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_notice, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.tv_out_of_price_t2, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQSettingOutOfPriceNoticeActivity.this, R.id.line_notice_down, "c_4_14");
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_qq_out_of_price);

        initView();

        initData();

        initViewColors();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The chosen button's text takes pb_color15 and the other button's text takes pb_color17,
        // matching the colors initData applies.
        if (checkedId == R.id.rb_notice_virtual_value) {
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color17));

            // The mode must be saved before setText, because the watcher saves through
            // savePercent, which reads the mode from preferences. Example: with virtual=20 and
            // price=10, choosing mode 3 saves 3, shows "10", and the watcher writes 10 back to the
            // price key, so nothing changes. In the reverse order, 10 would overwrite the virtual
            // value.
            saveNoticeMode(2);

            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_virtual", 10);
            percentEdit.setText("" + value);
            percentEdit.setSelection(percentEdit.getText().length());

        } else if (checkedId == R.id.rb_notice_premium_rate) {

            premiumRateRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            virtualValueRadio.setTextColor(getResources().getColor(R.color.pb_color17));

            saveNoticeMode(3);

            int value = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "OutOfPercent_price", 10);
            percentEdit.setText("" + value);
            percentEdit.setSelection(percentEdit.getText().length());
        }
    }

    private void savePercent(int percent) {
        // Uses the same default of 2 as initData, so both agree when no mode has been stored.
        int noticeMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "NoticeONVirtualValue", 2);
        boolean isNoticeOnVirtualValue = noticeMode == 2;
        if (isNoticeOnVirtualValue) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_virtual", percent);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "OutOfPercent_price", percent);
        }
    }

    private void saveNoticeMode(int mode) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeONVirtualValue", mode);
    }

    private void closeActivity() {
        this.finish();
    }

    @Override
    public void onToggle(View view, boolean on) {
        if (view == null) {
            return;
        }

        if (view.getId() == R.id.tb_out_of_price_first_order) {
            // Saved inverted: on is stored as 0 and off as 1.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "NoticeAtFirstOrder", on ? 0 : 1);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the back arrow is handled here. Every setting has already been saved, so closing
        // needs no result.
        if (v.getId() == R.id.img_public_head_left_back)
        {
            closeActivity();
        }
    }
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Returns early when the message has no bundle or when preHandleMessage rejects it.
            Bundle data = msg.getData();

            if (data == null)
                return;

            if (!preHandleMessage(msg))
                return;

            JSONObject jData = (JSONObject) data.getSerializable("jData");


        }

    };
    /**
     * Static entry point the TextWatcher uses to save the percentage through the activity instance
     * passed in.
     */
    public static void applyOutOfPercent(PbQQSettingOutOfPriceNoticeActivity activity, int percent) {
        activity.savePercent(percent);
    }
}
