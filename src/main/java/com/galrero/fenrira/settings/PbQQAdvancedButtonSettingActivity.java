/*
 * Lets the user choose one of two layouts, mode 0 (A) or mode 1 (B), for the advanced buttons of
 * the quick-order screen, and hands that choice back to the caller. onPreCreated inflates the
 * layout, wires the views, marks the stored mode through selectMode, and then applies theme
 * colors. Tapping either mode row selects it and finishes at once. The back arrow and the back key
 * finish with the mode already selected. This activity only reads the "GaoJiButtonUiMode"
 * preference; the choice leaves it as an extra on the result Intent.
 */
package com.galrero.fenrira.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * @file PbQQAdvancedButtonSettingActivity.java
 * @brief 快捷下单界面高级按钮设置
 */
public class PbQQAdvancedButtonSettingActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * Mode codes shared by the stored preference, selectMode and the result extra: 0 is the A
     * layout and 1 is the B layout.
     */
    private static final int MODE_A_VALUE = 0;
    private static final int MODE_B_VALUE = 1;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout modeALayout;
    private LinearLayout modeBLayout;
    private ImageView modeASelectIcon;
    private ImageView modeBSelectIcon;
    /**
     * -1 means nothing is selected yet, so the first selectMode call always applies. It stays -1
     * if the stored mode is neither 0 nor 1.
     */
    private int selectedMode = -1;


    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_advanced_mode_choose_activity);

        // initView must run before initData, because selectMode sets state on the icon views that
        // initView looks up.
        initView();

        initData();

        initViewColors();
    }

    /**
     * @brief 初始化数据
     */
    private void initData()
    {
        // Returns 0 (mode A) when nothing is stored under this key.
        int uiMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "GaoJiButtonUiMode",0);
        selectMode(uiMode);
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

        modeALayout = (LinearLayout) findViewById(R.id.llayout_advanced_modeA);
        modeBLayout = (LinearLayout) findViewById(R.id.llayout_advanced_modeB);
        modeALayout.setOnClickListener(this);
        modeBLayout.setOnClickListener(this);

        modeASelectIcon = (ImageView) findViewById(R.id.iv_select_modeA);
        modeBSelectIcon = (ImageView) findViewById(R.id.iv_select_modeB);

    }

    /**
     * @brief 初始化控件颜色
     */
    private void initViewColors()
    {
        // Each call pairs a view id from the inflated layout with a theme color id, so these calls
        // only work after setContentView.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.ll_qq_advanced_mode, "c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.ind_advanced_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.divider_gjlx, "c_4_14");

        // VERSION RUNNING A ===============================================================================
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.llayout_advanced_modeA, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_1_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_2_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_3_modeA, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_4_modeA, "c_1_5");

        // Mode A gives buttons 1 to 4 the backgrounds c_6_1, c_29_4, c_6_2 and c_29_5. Mode B
        // below uses c_6_1, c_6_2, c_29_4 and c_29_5, so the two previews differ only in which of
        // buttons 2 and 3 takes c_29_4 and which takes c_6_2.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_1_modeA, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_2_modeA, "c_29_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_3_modeA, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_4_modeA, "c_29_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.line_modeA, "c_4_14");

        // VERSION RUNNING B ===============================================================================
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.llayout_advanced_modeB, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_1_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_2_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_3_modeB, "c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_4_modeB, "c_1_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_1_modeB, "c_6_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_2_modeB, "c_6_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_3_modeB, "c_29_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.tv_btn_4_modeB, "c_29_5");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbQQAdvancedButtonSettingActivity.this, R.id.line_modeB, "c_4_14");
    }


    /**
     * 返回结果
     *
     * @param mode
     */
    private void returnResult(int mode)
    {
        // Sends result code 1 with the mode under "GaoJiButtonUiMode", then closes. If no valid
        // mode was ever selected, the caller receives -1.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("GaoJiButtonUiMode", mode);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }

    /**
     * @param mode
     * @brief 选中显示模式
     */
    private void selectMode(int mode)
    {
        // Only 0 and 1 are handled, and any other value changes nothing. The mode!=selectedMode
        // guard skips the update when the same mode is chosen again.
        switch (mode)
        {
            case MODE_A_VALUE:

                if(mode!=selectedMode)
                {
                    selectedMode = mode;
                    // The two icons are always set as a pair, so only one shows as selected.
                    modeASelectIcon.setSelected(true);
                    modeBSelectIcon.setSelected(false);
                }

                break;
            case MODE_B_VALUE:

                if(mode!=selectedMode)
                {
                    selectedMode = mode;
                    modeBSelectIcon.setSelected(true);
                    modeASelectIcon.setSelected(false);
                }
                break;
        }
    }

    public PbHandler messageHandler = new PbHandler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Returns early when the message carries no bundle or when preHandleMessage rejects
            // it.
            Bundle data = msg.getData();

            if (data == null)
                return;

            if (!preHandleMessage(msg))
                return;

            int reservId = data.getInt("reservId");

            int functionNO = data.getInt("functionNO");

            JSONObject jData = (JSONObject) data.getSerializable("jData");

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // returnResult already calls finish, and the key event still goes on to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            returnResult(selectedMode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back)
        {
            // The back arrow returns the current mode unchanged.
            returnResult(selectedMode);
        }
        else if (id == R.id.llayout_advanced_modeA)
        {
            // Selecting a row closes the screen immediately, so there is no separate confirm step.
            selectMode(MODE_A_VALUE);
            returnResult(selectedMode);
        }
        else if (id == R.id.llayout_advanced_modeB)
        {
            selectMode(MODE_B_VALUE);
            returnResult(selectedMode);
        }
    }

}
