/*
 * Lets the user edit four quick-order amounts, each shown with a unit, in a fixed-money or a
 * fixed-count mode chosen by the boolean extra "FixMoneyOrCount". On creation it sets up the title
 * bar and finds the four edit and unit views. It then loads that mode's comma-separated preference
 * string and fills the fields. Leaving by the title-bar back image or the back key reads the four
 * fields, replaces missing or non-positive values with defaults, and writes the string to the
 * mode's preference key. Only the amount list is saved; the unit is read here but never written.
 */
package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * Description: 快速金额设置界面
 */
public class PbZQAmountKeyBoradSettingActivity extends PbBaseActivity implements
        View.OnClickListener {
    private TextView countSettingTitle;
    private EditText firstCountEdit;
    private EditText secondCountEdit;
    private EditText thirdCountEdit;
    private EditText fourthCountEdit;
    private TextView firstCountUnit;
    private TextView secondCountUnit;
    private TextView thirdCountUnit;
    private TextView fourthCountUnit;
    private ImageView backButton;
    /**
     * True selects the money preference keys. It stays false when the intent has no extras, so
     * saving then writes to the count key.
     */
    private boolean fixMoneyMode;
    /**
     * These hold the last loaded or collected preference strings for each mode. The save methods
     * write these fields, so saveSettings must refresh them first.
     */
    private String fixMoneyConfig;
    private String fixMoneyUnit;
    private String fixCountConfig;
    private String fixCountUnit;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        // initView must run before initData, because fillAmountFields writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        Bundle data = getIntent().getExtras();
        // With no extras, nothing is filled and the mode stays count. Leaving the page still saves
        // the default amounts under the count key.
        if (data == null) {
            return;
        }
        fixMoneyMode = data.getBoolean("FixMoneyOrCount");
        if (fixMoneyMode) {
            loadFixMoney();
        } else {
            loadFixCount();
        }
    }

    private void initView() {
        setupTitleBar();
        findCountViews();
    }

    private void loadFixCount() {
        countSettingTitle.setText(getResources().getString(R.string.IDS_ZQ_GudingShuLiangXiaDan));
        // Both lookups fall back to defaults when the preference is absent: the unit 万股 and the
        // amounts 5,10,50,100.
        fixCountUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_money_unit", "万股");
        fixCountConfig = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_count", "5,10,50,100");
        fillAmountFields(fixCountConfig, fixCountUnit);
    }

    private void fillAmountFields(String amountConfig, String unit) {
        if (amountConfig == null || amountConfig.isEmpty()) {
            return;
        }
        // At least four comma-separated parts are needed; fewer leaves the fields as they are, and
        // parts past the fourth are ignored. split drops trailing empty parts, so "5,10,," yields
        // only two parts and is rejected.
        String[] config = amountConfig.split(",");
        if (config == null || config.length < 4) {
            return;
        }
        firstCountEdit.setText(config[0]);
        secondCountEdit.setText(config[1]);
        thirdCountEdit.setText(config[2]);
        fourthCountEdit.setText(config[3]);

        // Places each cursor at the end of its text.
        firstCountEdit.setSelection(config[0].length());
        secondCountEdit.setSelection(config[1].length());
        thirdCountEdit.setSelection(config[2].length());
        fourthCountEdit.setSelection(config[3].length());

        // All four rows show the same unit.
        firstCountUnit.setText(unit);
        secondCountUnit.setText(unit);
        thirdCountUnit.setText(unit);
        fourthCountUnit.setText(unit);
    }

    private void loadFixMoney() {
        countSettingTitle.setText(getResources().getString(R.string.IDS_ZQ_GudingJinEXiaDan));
        // The defaults here are the unit 万元 and the amounts 5,10,50,100.
        fixMoneyUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_money_unit", "万元");
        fixMoneyConfig = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_money", "5,10,50,100");
        fillAmountFields(fixMoneyConfig, fixMoneyUnit);
    }

    private void findCountViews() {
        countSettingTitle = (TextView) findViewById(R.id.tv_count_setting_title);
        firstCountEdit = (EditText) findViewById(R.id.et_count_first);
        secondCountEdit = (EditText) findViewById(R.id.et_count_second);
        thirdCountEdit = (EditText) findViewById(R.id.et_count_third);
        fourthCountEdit = (EditText) findViewById(R.id.et_count_fourth);
        firstCountUnit = (TextView) findViewById(R.id.tv_count_first);
        secondCountUnit = (TextView) findViewById(R.id.tv_count_second);
        thirdCountUnit = (TextView) findViewById(R.id.tv_count_third);
        fourthCountUnit = (TextView) findViewById(R.id.tv_count_fourth);
    }

    private void setupTitleBar() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        // Clicks go to onClick, which saves before finishing.
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    private void saveFixCount() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_count", fixCountConfig);
    }

    private void saveFixMoney() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                "set_fix_money", fixMoneyConfig);
    }

    /**
     * Rebuilds the mode's string from the fields before writing it, so the saved value reflects
     * the edits rather than what was loaded.
     */
    private void saveSettings() {
        if (fixMoneyMode) {
            fixMoneyConfig = collectAmountString();
            saveFixMoney();
        } else {
            fixCountConfig = collectAmountString();
            saveFixCount();
        }
    }

    /**
     * Each field is parsed with PbSTD.StringToInt, and a result of 0 or less falls back to that
     * slot's default. For parsed values 8, 0, -3 and 200 the result is "8,10,50,200". Every array
     * slot is overwritten, so the initializer only restates the defaults.
     */
    private String collectAmountString() {
        int[] defaults = { 5, 10, 50, 100 };
        String first = firstCountEdit.getText().toString();
        int firstVal = PbSTD.StringToInt(first);
        defaults[0] = firstVal <= 0 ? 5 : firstVal;
        String second = secondCountEdit.getText().toString();
        int secondVal = PbSTD.StringToInt(second);
        defaults[1] = secondVal <= 0 ? 10 : secondVal;
        String third = thirdCountEdit.getText().toString();
        int thirdVal = PbSTD.StringToInt(third);
        defaults[2] = thirdVal <= 0 ? 50 : thirdVal;
        String fourth = fourthCountEdit.getText().toString();
        int fourthVal = PbSTD.StringToInt(fourth);
        defaults[3] = fourthVal <= 0 ? 100 : fourthVal;
        return defaults[0] + "," + defaults[1] + "," + defaults[2] + "," + defaults[3];
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if (v.getId() == backButton.getId()) {
            saveSettings();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saves on the back key, then passes the event to the superclass, so saving happens
            // before any back handling there.
            saveSettings();
        }
        return super.onKeyDown(keyCode, event);
    }
}
