/*
 * Shows a settings page where the user picks a hollow or solid body for yang and ying K-line
 * candles, kept separately for the white and black themes. Four PbRadioGrouptwobuttons are bound
 * to four keys in the "MySettingConfig" preferences, and two tabs switch which pair is visible
 * through updateStyleGroups. The static isYangKlineStyleHollow and isYingKlienStyleHollow read the
 * same keys with the same defaults, so other code can ask for the stored style without this page
 * being open. onPreCreated inflates the layout, then initView wires the header, builds the tabs
 * and groups, and applies theme colours last.
 */
package com.galrero.fenrira.settings;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRadioGrouptwobuttons;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.uimanager.data.theme.PbThemeManager;

//k线面板样式设置页面
public class PbKLineStyleSettingActivity extends PbBaseActivity
{
    /**
     * These two values are the two choices handed to each radio group and what the static readers
     * compare stored ints against.
     */
    public static final int HOLLOW = 0;//空心
    public static final int SOLID = 1;//实心

    private TextView headTitleView;
    private ImageView headLeftBackImage;

    /**
     * Each stays null until initOtherView finds it in the layout, so updateStyleGroups must not
     * run before then.
     */
    public PbRadioGrouptwobuttons whiteYangStyleGroup;
    public PbRadioGrouptwobuttons whiteYingStyleGroup;
    public PbRadioGrouptwobuttons blackYangStyleGroup;
    public PbRadioGrouptwobuttons blackYingStyleGroup;

    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_kline_style_setting, "c_4_2");
    }

    /**
     * 只需要判断当前主题中的样式设置
     */
    public static boolean isYangKlineStyleHollow(boolean isWhiteTheme){
        // With nothing stored, the white theme falls back to 1 (SOLID) and returns false, while
        // the black theme falls back to 0 (HOLLOW) and returns true.
        return getYangStyleSetting(isWhiteTheme) == HOLLOW;
    }

    public static boolean isYingKlienStyleHollow(boolean isWhiteTheme){
        // Both themes fall back to 1 (SOLID) here, so with nothing stored this returns false for
        // either theme.
        return getYingStyleSetting(isWhiteTheme) == HOLLOW;
    }

    /**
     * Only forwards to the private updateStyleGroups; the tab listener goes through here with the
     * activity passed in explicitly.
     */
    public static void setThemeGroupsVisible(PbKLineStyleSettingActivity activity, boolean isWhiteTheme){
        activity.updateStyleGroups(isWhiteTheme);
    }

    /**
     * The fallback for each key is also passed as the last argument to setPrefAtrrs in
     * initOtherView; change both together so the page and these readers agree on an unset value.
     */
    private static int getYangStyleSetting(boolean isWhiteTheme){
        if(isWhiteTheme){
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "WhiteKlineYangStyle", 1);
        }else{
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "BlackKlineYangStyle", 0);
        }
    }

    private static int getYingStyleSetting(boolean isWhiteTheme){
        if(isWhiteTheme){
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "WhiteKlineYingStyle", 1);
        }else{
            return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                    "BlackKlineYingStyle", 1);
        }
    }

    private void onBackClick(View v){
        onback();
    }

    /**
     * Expects the tab to already carry the pb_setting_tab_item custom view with a tab_text child,
     * so setCustomView must come first.
     */
    private void setTabTitle(TabLayout.Tab tab, String title){

        TextView titleView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        titleView.setText(title);
    }

    /**
     * Shows one theme's pair and hides the other with GONE, so the hidden pair takes no layout
     * space.
     */
    private void updateStyleGroups(boolean isWhiteTheme){
        if(isWhiteTheme){
            whiteYangStyleGroup.setVisibility(View.VISIBLE);
            whiteYingStyleGroup.setVisibility(View.VISIBLE);
            blackYangStyleGroup.setVisibility(View.GONE);
            blackYingStyleGroup.setVisibility(View.GONE);
        }else{
            whiteYangStyleGroup.setVisibility(View.GONE);
            whiteYingStyleGroup.setVisibility(View.GONE);
            blackYangStyleGroup.setVisibility(View.VISIBLE);
            blackYingStyleGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The layout comes from getInflated, so every findViewById in initView depends on that
        // layout holding these ids.
        setContentView(getInflated());
        initView();
    }

    public int getInflated(){
        return R.layout.pb_kline_candle_style_setting_activity;
    }

    public int getTitleStringResId(){
        return R.string.IDS_KLine_Candle_Style;
    }

    /**
     * initOtherView runs before initViewColors, so the background colour is set once all views and
     * tabs exist.
     */
    public void initView(){

        headLeftBackImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        if (headLeftBackImage != null) {
            headLeftBackImage.setVisibility(View.VISIBLE);
            headLeftBackImage.setOnClickListener(v -> onBackClick(v));
        }

        headTitleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        if (headTitleView != null){
            headTitleView.setVisibility(View.VISIBLE);
            headTitleView.setText(getResources().getText(getTitleStringResId()));
        }

        initOtherView();
        initViewColors();
    }

    public void initOtherView(){
        // Both tabs use the same custom item layout and differ only in title, one for the white
        // theme and one for the black theme.
        final PbTabLayout tabs = (PbTabLayout) findViewById(R.id.pb_bottom_tag_tab_layout);
        tabs.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        final TabLayout.Tab tab0 = tabs.newTab();
        tab0.setCustomView(R.layout.pb_setting_tab_item);
        setTabTitle(tab0, "白色主题");

        final TabLayout.Tab tab1 = tabs.newTab();
        tab1.setCustomView(R.layout.pb_setting_tab_item);
        setTabTitle(tab1, "黑色主题");

        tabs.addTab(tab0);
        tabs.addTab(tab1);
        // The listener is added after both tabs, so it does not set the starting state; the block
        // at the end of this method does that from the current theme.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab other than tab0 counts as the black theme.
                boolean isWhiteTheme = (tab == tab0);
                setThemeGroupsVisible(PbKLineStyleSettingActivity.this, isWhiteTheme);
                tabs.procTabCustomViewChange(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabs.procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                PbLog.d("tabsel", " abc ");
                // Reselecting repeats the selection work, so the visible groups and the tab look
                // are applied again.
                boolean isWhiteTheme = (tab == tab0);
                setThemeGroupsVisible(PbKLineStyleSettingActivity.this, isWhiteTheme);
                tabs.procTabCustomViewChange(tab.getCustomView(), true);
            }
        });

        whiteYangStyleGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_white_kline_yang_style);
        // The last argument is the default for an unset key and equals the white-theme fallback in
        // getYangStyleSetting (1, SOLID).
        whiteYangStyleGroup.setPrefAtrrs("MySettingConfig",
                "WhiteKlineYangStyle", HOLLOW, SOLID, 1);

        whiteYingStyleGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_white_kline_ying_style);
        whiteYingStyleGroup.setPrefAtrrs("MySettingConfig",
                "WhiteKlineYingStyle", HOLLOW, SOLID, 1);

        blackYangStyleGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_black_kline_yang_style);
        // Black yang is the only key whose default is 0 (HOLLOW), matching getYangStyleSetting for
        // the black theme.
        blackYangStyleGroup.setPrefAtrrs("MySettingConfig",
                "BlackKlineYangStyle", HOLLOW, SOLID, 0);

        blackYingStyleGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_black_kline_ying_style);
        blackYingStyleGroup.setPrefAtrrs("MySettingConfig",
                "BlackKlineYingStyle", HOLLOW, SOLID, 1);


        // Runs after the four groups are found, since updateStyleGroups uses them; the page opens
        // on the pair for the app's current theme and marks the matching tab as selected in look.
        if(PbThemeManager.getInstance().isWhiteTheme()){
            updateStyleGroups(true);
            tabs.procTabCustomViewChange(tab0.getCustomView(), true);
            tabs.procTabCustomViewChange(tab1.getCustomView(), false);
        }else{
            updateStyleGroups(false);
            tabs.procTabCustomViewChange(tab0.getCustomView(), false);
            tabs.procTabCustomViewChange(tab1.getCustomView(), true);
        }
    }

    public void onback(){
        finish();
    }

}
