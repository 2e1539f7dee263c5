/*
 * Shows whether the app holds the phone-state permission and lets the user open this app's system
 * settings page to change it. onPreCreated inflates the layout, then wires and colours the views.
 * onResume re-reads the permission each time the screen returns, so a change made in system
 * settings shows on return. The back arrow closes the screen, and the privacy row opens the
 * settings page.
 */
package com.galrero.fenrira.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbPrivacySettingActivity extends PbBaseActivity implements View.OnClickListener
{
    private ImageView backButton;
    private RelativeLayout privacyLayout;
    private TextView phoneInfoStateView;
    private TextView headTitleView;

    private void initView()
    {
        headTitleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitleView.setText(R.string.IDS_PrivacySetting);
        headTitleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        phoneInfoStateView = (TextView)findViewById(R.id.pb_privacy_setting_phone_info_state);
        privacyLayout = (RelativeLayout)findViewById(R.id.pb_privacy_setting_re);
        privacyLayout.setOnClickListener(this);
    }

    /**
     * Applies theme colour ids to the header, lines and rows. It must run after initView because
     * it colours headTitleView, which initView looks up.
     */
    private void initViewColors()
    {
        PbThemeManager.getInstance().setTextColor(headTitleView,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_line, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_hq_privacy_setting_head,"c_2_1");
        PbThemeManager.getInstance().setTextColor(headTitleView,"c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_phone_info_tv, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_hq_login_setting_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_privacy_setting_phone_info_ex,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.pb_privacy_setting_phone_info_state,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_privacy_setting_phone_line_ex, "c_4_14");
    }

    /**
     * The permission is read live on each call, so nothing is cached between visits. The label
     * switches between the go-to-settings text when denied and the enabled text otherwise.
     */
    private void refreshPhoneStateText()
    {
        if(phoneInfoStateView == null)
        {
            return;
        }

        if(isPermissionDenied(this,Manifest.permission.READ_PHONE_STATE))
        {
            phoneInfoStateView.setText("去设置");
        }
        else
        {
            phoneInfoStateView.setText("已开启");
        }
    }

    /**
     * Only PERMISSION_DENIED counts as denied; a granted permission returns false.
     */
    private boolean isPermissionDenied(Context context,String permission) {
        if(ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED)
        {
            return true;
        }

        return false;
    }

    private void openAppSettings()
    {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // startActivity to open the settings screen from it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Context appContext = PbGlobalData.getInstance().getContext();
        Uri uri = Uri.parse("package:" + appContext.getPackageName());
        intent.setData(uri);
        appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onClick(View v)
    {
        if(v==null)
        {
            return;
        }

        int id = v.getId();
        // backButton and privacyLayout are set in initView, so click handling relies on
        // onPreCreated having run.
        if(id==backButton.getId())
        {
            this.finish();
        }
        else if(id == privacyLayout.getId())
        {
            openAppSettings();
        }
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.activity_pb_privacy_setting);
        // initView must come before initViewColors, which colours views that initView finds.
        mPagerId = PbUIPageDef.PBPAGE_ID_PRIVATE_SETTING;
        initView();
        initViewColors();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshing here instead of at creation picks up a permission toggled in system settings
        // while this screen was in the background.
        refreshPhoneStateText();
    }
}
