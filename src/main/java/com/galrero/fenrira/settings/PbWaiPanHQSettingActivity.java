/*
 * Settings screen for the HQ account login. onPreCreated inflates the layout, then initView reads
 * the login state once into hqAccLogin. When logged in, initView puts the account in the title,
 * shows the save-account and auto-login rows, and checks their toggles from PbGlobalData. A
 * buy-account row appears only when both its configured URL and its button title are non-empty,
 * and it opens that URL through PbWebViewTool. onCheckedChanged keeps the two toggles consistent.
 * Switching accounts clears saved login data, schedules a restart and exits the app.
 */
package com.galrero.fenrira.settings;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbAppTools;

public class PbWaiPanHQSettingActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View switchAccountLayout;

    private ToggleButton autoLoginToggle;
    private ToggleButton saveAccountToggle;

    private View saveAccountLayout;
    private View saveAccountLine;

    private View autoLoginLayout;
    private View autoLoginLine;

    private View buyAccountLayout;
    private View buyAccountLine;
    private TextView buyAccountText;

    private boolean hqAccLogin;

    private void initView()
    {
        switchAccountLayout = this.findViewById(R.id.rlayout_switch_hq_account);
        switchAccountLayout.setOnClickListener(this);

        autoLoginToggle = this.findViewById(R.id.tb_auto_login);
        saveAccountToggle = this.findViewById(R.id.tb_save_account);

        saveAccountLayout = this.findViewById(R.id.rlayout_save_account);
        saveAccountLine = this.findViewById(R.id.sep_line_save_account);

        autoLoginLayout = this.findViewById(R.id.rlayout_auto_login);
        autoLoginLine = this.findViewById(R.id.sep_line_auto_login);

        buyAccountLayout = this.findViewById(R.id.rlayout_buy_hq_account);
        buyAccountText = this.findViewById(R.id.tv_buy_hq_account);
        buyAccountLine = this.findViewById(R.id.sep_line_buy_hq_account);

        TextView tv_title = findViewById(R.id.tv_public_head_middle_name);
        tv_title.setVisibility(View.VISIBLE);

        View backView = findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        // Read once here. The switch-account dialog later checks this cached value, not the live
        // global state.
        hqAccLogin = PbGlobalData.getInstance().isHQAccLogin();
        if (hqAccLogin)
        {
            tv_title.setText("行情账户（" + PbGlobalData.getInstance().getJGAccount() + "）");

            // Listeners are attached before setChecked. setChecked calls the listener only when
            // the state actually changes, so restoring saved states can run onCheckedChanged and
            // rewrite the stored flags and account file.
            autoLoginToggle.setOnCheckedChangeListener(this);
            saveAccountToggle.setOnCheckedChangeListener(this);
            saveAccountLayout.setVisibility(View.VISIBLE);
            saveAccountLine.setVisibility(View.VISIBLE);

            autoLoginLayout.setVisibility(View.VISIBLE);
            autoLoginLine.setVisibility(View.VISIBLE);

            buyAccountLayout.setVisibility(View.GONE);
            buyAccountLine.setVisibility(View.GONE);

            saveAccountToggle.setChecked(PbGlobalData.getInstance().isSaveLoginHQInfo());
            autoLoginToggle.setChecked(PbGlobalData.getInstance().isAutoLoginHQ());
        }

        // Checked after the login branch, so a valid URL and title show this row even when logged
        // in, overriding the GONE set above.
        String buyAccountUrl = PbHQConfigJson.getInstance().getWaiPanBuyHQUrl();
        String buyAccountBtnTitle = PbHQConfigJson.getInstance().getWaiPanBuyHQBtnTitle();
        if (TextUtils.isEmpty(buyAccountUrl) || TextUtils.isEmpty(buyAccountBtnTitle)) {
            buyAccountLayout.setVisibility(View.GONE);
            buyAccountLine.setVisibility(View.GONE);
        } else {
            buyAccountLayout.setVisibility(View.VISIBLE);
            buyAccountLine.setVisibility(View.VISIBLE);
            buyAccountText.setText(buyAccountBtnTitle);

            buyAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read again at click time rather than captured, and the activity's
                    // base handler is handed to the tool.
                    PbWebViewTool tool = new PbWebViewTool(getBaseHandler(PbWaiPanHQSettingActivity.this));
                    String url = PbHQConfigJson.getInstance().getWaiPanBuyHQUrl();
                    tool.jumpToNative(PbWaiPanHQSettingActivity.this, url);
                }
            });
        }
    }

    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_hq_account_setting, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * These static accessors let the anonymous click listeners reach the base handler and the
     * cached login flag of the given activity.
     */
    public static Handler getBaseHandler(PbWaiPanHQSettingActivity activity)
    {
        return activity.mBaseHandler;
    }

    public static boolean isHqAccountLogin(PbWaiPanHQSettingActivity activity) {
        return activity.hqAccLogin;
    }

    @Override
    public void onPreCreated() {
        // setContentView must come before initView, whose findViewById calls need the inflated
        // layout. Colors are applied last.
        super.onPreCreated();
        setContentView(R.layout.pb_wp_hq_account_setting_activity);
        initView();
        initViewColors();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.tb_save_account)
        {
            // Turning save-account off also turns auto-login off, and the auto-login branch then
            // records false. Turning save-account on writes the current account and password to
            // file, and turning it off clears that file.
            if (!isChecked)
                autoLoginToggle.setChecked(isChecked);
            if (isChecked)
                PbGlobalData.getInstance().saveJGAccInfoToFile(PbGlobalData.getInstance().getJGAccount(), PbGlobalData.getInstance().getJGPwd());
            else
                PbGlobalData.getInstance().clearJGAccInfoInFile();
            PbGlobalData.getInstance().setIsSaveLoginHQInfo(isChecked);
        }
        else if (id == R.id.tb_auto_login)
        {
            // Auto-login depends on a saved account, so checking it also checks save-account,
            // whose branch then saves the credentials. Unchecking auto-login leaves save-account
            // as it is.
            if (isChecked)
                saveAccountToggle.setChecked(isChecked);
            PbGlobalData.getInstance().setIsAutoLoginHQ(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.img_public_head_left_back) {
            finish();
        }
        else if (id == R.id.rlayout_switch_hq_account)
        {
            //切换账户
            PbAlertDialog mDialog = new PbAlertDialog(this).builder().setCancelable(false).setMsg("选择切换账户后需要重启应用，是否确定切换？").setTitle("提示");
            mDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Saved login data is cleared only if an account was logged in when the page
                    // opened. The restart is scheduled either way.
                    if (isHqAccountLogin(PbWaiPanHQSettingActivity.this))
                    {
                        PbGlobalData.getInstance().setIsAutoLoginHQ(false);
                        PbGlobalData.getInstance().setIsSaveLoginHQInfo(false);
                        PbGlobalData.getInstance().clearJGAccInfoInFile();
                    }

                    // The restart is scheduled with a 500 ms delay before AppExit(false) closes
                    // the app.
                    PbAppTools.setRestartAppAlarm(PbWaiPanHQSettingActivity.this, 500L);
                    PbActivityStack.getInstance().AppExit(false);
                }
            }).show();
        }
    }
}
