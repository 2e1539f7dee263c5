/*
 * A side drawer menu for the trade screen, built as a LinearLayout that inflates its own layout,
 * binds each menu row and shows or hides rows depending on global login mode, condition-order
 * support, trade-log writing and whether a main activity exists. Most row clicks end in
 * navigateToPageCommand, which packs a page id and an optional url into an Intent, wraps it in a
 * PbUICommand for the current activity, hands it to PbUIManager and then closes the drawer. Radio
 * changes from the trade-style and theme widgets come back through onCheckedChanged, which saves
 * the order style or switches the theme and notifies tradeMenuListener. Theme callbacks recolor
 * the header and re-run setConditionAndZSZYEnable, and open() re-syncs the system-theme toggle and
 * the elder-setting label whenever a caller invokes it.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemToggle;
import com.galrero.fenrira.search.PbOpenToTheElderlyActivity;
import com.galrero.fenrira.settings.PbPresetZSZYSettingActivity;
import com.galrero.fenrira.trade.PbTradeOtherActivity;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.fingerprint.PbFingerPrintOpenupActivity;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * The menu is its own listener for both theme events and radio changes; initView registers this
 * instance with tradeStyle and switchThemeItem, so both widgets report into onCheckedChanged.
 */
public class Pb_trade_drawer_menu extends LinearLayout implements PbOnThemeChangedListener,RadioGroup.OnCheckedChangeListener {

    public Pb_trade_drawer_menu_tradestyle tradeStyle;
    public Pb_trade_drawer_menu_switch_theme switchThemeItem;
    public Pb_trade_drawer_menu_fingerprint_toggle fingerprintToggle;
    public Pb_trade_drawer_menu_item stopLossItem;
    public Pb_trade_drawer_menu_item conditionSheetItem;
    public Pb_trade_drawer_menu_item zsOpenItem;
    public Pb_trade_drawer_menu_item presetZszySettingItem;
    public Pb_trade_drawer_menu_item fundDetailItem;
    public Pb_trade_drawer_menu_item bankTransferItem;
    public Pb_trade_drawer_menu_item tradeLogItem;
    public Pb_trade_drawer_menu_item passwordItem;
    public Pb_trade_drawer_menu_item exerciseItem;
    public Pb_trade_drawer_menu_item autoHedgeItem;
    public Pb_trade_drawer_menu_item settlementItem;
    public Pb_trade_drawer_menu_item tradeSettingItem;
    public Pb_trade_drawer_menu_item homePageItem;
    public Pb_trade_drawer_menu_item exitAccountItem;
    public Pb_trade_drawer_menu_item accountTitleItem;
    /**
     * Collapsible account block whose visibility is flipped by clicks on accountTitleItem.
     */
    private View accountSettingView;
    /**
     * Root container of the inflated layout; it gets the c_4_2 background and is the subtree
     * passed to traversalViewTheme on theme changes.
     */
    private ViewGroup futureTradeDrawerLayout;
    /**
     * Can be null because only some layouts contain this view; every use below checks it first.
     */
    public PbHqDrawerMenuItemToggle systemThemeToggle;
    public static final String TAG = Pb_trade_drawer_menu.class.getSimpleName();


    /**
     * Each constructor runs initView before the theme traversal, so the inflated children already
     * exist when traversalViewTheme walks this view.
     */
    public Pb_trade_drawer_menu(Context context) {
        super(context);
        initView();
        PbViewTools.traversalViewTheme(this);
    }

    public Pb_trade_drawer_menu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        PbViewTools.traversalViewTheme(this);
    }

    /**
     * Inflates into this view, so the findViewById calls below look up children of the menu
     * itself. Visibility rules are applied in sequence, and a later rule can hide a row an earlier
     * one showed.
     */
    public void initView() {
        PbLog.i(TAG, "initView");
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu, this);

        tradeStyle = (Pb_trade_drawer_menu_tradestyle) findViewById(R.id.trademenu_tradestyle);
        switchThemeItem = (Pb_trade_drawer_menu_switch_theme) findViewById(R.id.trademenu_theme_switch);
        fingerprintToggle = findViewById(R.id.trademenu_fingerprint_toggle);
        PbUser pUser = PbJYDataManager.getInstance().getCurrentUser();
        // The toggle is hidden only when a current user exists and its node flag is false; with no
        // user it stays visible.
        if (pUser != null && pUser.bNodeSupportFingerPrint == false) {
            fingerprintToggle.setVisibility(GONE);
        }
        stopLossItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_stoploss);
        conditionSheetItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_conditionsheet);
        zsOpenItem = findViewById(R.id.trademenu_zs_open);
        presetZszySettingItem = findViewById(R.id.trademenu_preset_zszy_setting);
        fundDetailItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_funddetail);
        settlementItem = findViewById(R.id.trademenu_settlement);
        passwordItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_password);
        exerciseItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_exercise);
        autoHedgeItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_autohedge);
        bankTransferItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_banktransfer);
        tradeLogItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_tradelog);
        tradeSettingItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_tradesetting);
        // The click handler for this row later calls setGuideShowed, pairing with these preference
        // attributes.
        tradeSettingItem.setGuidePrefAttrs("hq_detail_guide", "pb_mine_trade_setting_spot", false);

        homePageItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_homepage);
        exitAccountItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_exitaccount);
        accountTitleItem = (Pb_trade_drawer_menu_item) findViewById(R.id.trademenu_tradeaccont_title_view);
        accountSettingView = findViewById(R.id.trademenu_account_setting);
        // The account section starts expanded, so the arrow starts pointing up;
        // toggleAccountSection keeps arrow and visibility in step.
        accountTitleItem.settArrowViewUp();
        accountTitleItem.setOnClickListener(v -> toggleAccountSection(v));
        // Under WP login the header text is replaced here, and a later block hides most trade
        // rows.
        if (PbGlobalData.getInstance().isWPLogin()) {
            TextView textView = (TextView) findViewById(R.id.tv_menu_title);
            textView.setText("外盘交易");
        }

        tradeStyle.setRadioChangeListener(this);
        switchThemeItem.setRadioChangeListener(this);
        futureTradeDrawerLayout = findViewById(R.id.ll_future_trade_drawer_menu);
        // These three header colors are read by key from PbThemeManager; onThemeChanged repeats
        // the same calls so the header follows later theme switches.
        futureTradeDrawerLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        TextView tv_menu_title = findViewById(R.id.tv_menu_title);
        tv_menu_title.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        tv_menu_title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        systemThemeToggle = findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeToggle != null) {//该控件有项目才生产，还是用判空比较好
            systemThemeToggle.setPrefAttrs("MySettingConfig", "pref_follow_system_theme", false);
            systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean isCheck) {
                    // Checking makes the theme follow the system. The night test masks uiMode with
                    // UI_MODE_NIGHT_YES (0x20), so for example uiMode 0x21 gives 0x20, which is
                    // non-zero and selects Theme_Black, while 0x11 gives 0 and selects
                    // Theme_White. The manual theme switch is hidden while following.
                    if (isCheck) {
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);
                        boolean sysIsNightMode = (getContext().getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_YES) != 0;
                        if (sysIsNightMode) {
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        } else {
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }
                        switchThemeItem.setVisibility(GONE);
                    } else {
                        // Unchecking clears the system flag, shows the manual switch again and
                        // calls refreshView on it so it is redrawn for the current theme.
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        switchThemeItem.setVisibility(VISIBLE);
                        switchThemeItem.refreshView();
                    }
                    closeDrawerOf(Pb_trade_drawer_menu.this);
                }
            });
        }
        // Aligns the toggle and the manual switch with the stored system-theme flag after the
        // listener is attached.
        refreshSystemMenuUiTheme();

        //长辈模式设置
        bindElderSettingItem();

        stopLossItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PbYTZUtils.onClickZSZY();
                PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_menu,R.string.statis_label_trade_menu,"我的条件单");
                closeDrawerOf(Pb_trade_drawer_menu.this);
            }
        });
        conditionSheetItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PbYTZUtils.onClickCondition();
                PbBaiduMonitor.onButtonClick(getContext(), R.string.statis_id_trade_menu,R.string.statis_label_trade_menu,"我的条件单");
                closeDrawerOf(Pb_trade_drawer_menu.this);
            }
        });
        zsOpenItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PbYTZUtils receives a callback that opens PbTradeOtherActivity on the ZS order
                // page; whether and when it runs is up to PbYTZUtils, but the drawer closes right
                // away in either case.
                PbYTZUtils.onClickZSOpen(() -> openZsOpenPage());
                closeDrawerOf(Pb_trade_drawer_menu.this);
            }

            private void openZsOpenPage() {
                Intent intent = new Intent(getContext(), PbTradeOtherActivity.class);
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER);
                getContext().startActivity(intent);
            }
        });

        // Opens the preset ZSZY settings activity from the current activity on the stack and
        // closes the drawer.
        presetZszySettingItem.setOnClickListener(v -> openPresetSettings(v));

        // Shows or hides the four condition rows first; the WP block below then hides the
        // remaining trade-only rows as well.
        setConditionAndZSZYEnable();
        if (PbGlobalData.getInstance().isWPLogin()) {
            tradeStyle.setVisibility(GONE);
            stopLossItem.setVisibility(GONE);
            conditionSheetItem.setVisibility(GONE);
            zsOpenItem.setVisibility(GONE);
            presetZszySettingItem.setVisibility(GONE);
            bankTransferItem.setVisibility(GONE);
            tradeLogItem.setVisibility(GONE);
            exerciseItem.setVisibility(GONE);
            homePageItem.setVisibility(GONE);
            settlementItem.setVisibility(GONE);
            autoHedgeItem.setVisibility(GONE);
        }

        // The trade-log row stays visible only while PbLogWriter reports that it is writing a log.
        if (!PbLogWriter.getInstance().isWritingLog()) {
            tradeLogItem.setVisibility(GONE);
        }
        // In version-2 non-traditional mode this hides stopLossItem and retitles the condition
        // row.
        refreshConditionItems();
        // The home row is hidden when the activity stack has no main activity.
        if(PbActivityStack.getInstance().getMainActivity() == null) {
            homePageItem.setVisibility(GONE);
        }



        // These rows navigate with a null url, so navigateToPageCommand puts only pageId into the
        // bundle and builds the command with needFinish set to false.
        fundDetailItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, null);
            }
        });
        settlementItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB, null);
            }
        });
        passwordItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD, null);
            }
        });
        exerciseItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ, null);
            }
        });
        autoHedgeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC, null);
            }
        });
        bankTransferItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER, null);
            }
        });
        tradeLogItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_LOG, null);
            }
        });
        tradeSettingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the guide was seen before leaving for the settings page.
                tradeSettingItem.setGuideShowed();
                navigateTo(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_JY_SETTING, null);
            }
        });

        homePageItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only row that passes needFinish true, so the PbUICommand carries the finish
                // flag to PbUIManager.
                navigateWithFinish(Pb_trade_drawer_menu.this, PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, null, true);
            }
        });

        exitAccountItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by the back key or an outside tap, so only the
                // two buttons end it. Confirming logs out and then closes the drawer; cancelling
                // does nothing.
                new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg("确认退出该账号吗？")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logoutAccount();
                                closeDrawerOf(Pb_trade_drawer_menu.this);
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });

        // Checking without a bound fingerprint opens the binding activity. Unchecking with a bound
        // fingerprint asks for confirmation, and cancelling re-checks the toggle. The drawer
        // closes at once in every branch, before the dialog is answered.
        fingerprintToggle.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint()) {
                        Activity activity = PbActivityStack.getInstance().currentActivity();
                        activity.startActivity(new Intent(activity, PbFingerPrintOpenupActivity.class));
                    }
                } else {
                    if (PbUiFingerPrintController.getInstance().hasAlreadyBindFingerPrint()) {
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg("将要关闭指纹快捷登录")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PbUiFingerPrintController.getInstance().unBindCurrentAccountFingerPrint();
                                    }
                                })
                                .setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fingerprintToggle.setCheck(true);
                                    }
                                })
                                .show();
                    }
                }
                closeDrawerOf(Pb_trade_drawer_menu.this);
            }
        });

    }

    /**
     * These static helpers let the anonymous listeners reach the private instance methods through
     * an explicit menu reference.
     */
    public static void closeDrawerOf(Pb_trade_drawer_menu trade_drawer_menu) {
        trade_drawer_menu.closeDrawer();
    }

    public static void navigateTo(Pb_trade_drawer_menu trade_drawer_menu, int pageId, String url) {
        trade_drawer_menu.navigateToPage(pageId, url);
    }

    public static void navigateWithFinish(Pb_trade_drawer_menu trade_drawer_menu, int pageId, String url, boolean needFinish) {
        trade_drawer_menu.navigateToPageCommand(pageId, url, needFinish);
    }

    /**
     * Does nothing unless the direct parent is a DrawerLayout, so a menu placed in any other
     * container stays where it is.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(Pb_trade_drawer_menu.this);
        }
    }

    private void navigateToPage(int pageId, String url) {
        navigateToPageCommand(pageId, url, false);
    }

    /**
     * Example: navigateTo(menu, PBPAGE_ID_TRADE_TRANSFER, null) builds a bundle holding only
     * pageId, because an empty or null url is skipped, and needFinish is false. With no current
     * activity the method returns before executing anything, and the drawer stays open.
     */
    private void navigateToPageCommand(int pageId, String url, boolean needFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", pageId);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);

        Activity activity = PbActivityStack.getInstance().currentActivity();

        if (activity == null) {
            return;
        }

        PbUICommand uiCommand = new PbUICommand(pageId, activity, intent, needFinish);

        PbUIManager.getInstance().execUICommand(uiCommand);
        closeDrawer();
    }

    /**
     * Collapsing sets the arrow down and hides the section; expanding sets it up and shows the
     * section again.
     */
    private void toggleAccountSection(View v) {
        if (accountSettingView.getVisibility() == VISIBLE) {
            accountTitleItem.setArrowViewDown();
            accountSettingView.setVisibility(GONE);
        } else {
            accountTitleItem.settArrowViewUp();
            accountSettingView.setVisibility(VISIBLE);
        }
    }

    private void openPresetSettings(View v) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        activity.startActivity(new Intent(activity, PbPresetZSZYSettingActivity.class));
        closeDrawer();
    }

    /**
     * The drawer is closed before the activity starts, and the activity is launched from the
     * view's own context.
     */
    private void openElderSetting(View v) {
        closeDrawer();
        getContext().startActivity(new Intent(getContext(), PbOpenToTheElderlyActivity.class));
    }

    /**
     * Reads isElderStyle on every call to set the status text and replaces the click listener.
     * Because open() calls it again, the label is refreshed each time open() runs.
     */
    private void bindElderSettingItem() {
        PbHqDrawerMenuItemText pbElderSetting = findViewById(R.id.pb_menu_elder_setting);
        pbElderSetting.setOptionText(PbThemeManager.getInstance().isElderStyle() ? "已开启" : "未开启");
        pbElderSetting.setOnClickListener(v -> openElderSetting(v));
    }

    /**
     * Rows change only in version-2 condition mode. Traditional mode keeps the stop-loss row and
     * retitles the condition row as a list with an option text. Otherwise the stop-loss row is
     * hidden and the option text is cleared. Outside version-2 mode the rows are left unchanged.
     */
    private void refreshConditionItems() {
        if (PbGlobalData.getInstance().isVersion2Condition()) {     //新版查询兼容列表
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {      //兼容列表传统版
                if (conditionSheetItem != null) {
                    conditionSheetItem.setTitleName("条件单列表");
                    conditionSheetItem.setOptionText("兼容显示高级版");
                }
            } else {
                if (stopLossItem != null) {
                    stopLossItem.setVisibility(GONE);
                }
                if (conditionSheetItem != null) {
                    conditionSheetItem.setTitleName("我的条件单");
                    conditionSheetItem.setOptionText("");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int optionId) {
        // The two style ids are saved to preferences and reported to the listener if one is set;
        // the two theme ids switch the theme. Any other id still reaches closeDrawer.
        if (optionId == R.id.traditional_style) {
            saveOrderUiStyle(PbGlobalData.TRADE_ORDER_UI_STYLE_TRADITIONAL);
            if (tradeMenuListener != null) {
                tradeMenuListener.onTradeStyelSelected(PbGlobalData.TRADE_ORDER_UI_STYLE_TRADITIONAL);
            }
        } else if (optionId == R.id.three_key_style) {
            saveOrderUiStyle(PbGlobalData.TRADE_ORDER_UI_STYLE_THREE_BUTTON);
            if (tradeMenuListener != null) {
                tradeMenuListener.onTradeStyelSelected(PbGlobalData.TRADE_ORDER_UI_STYLE_THREE_BUTTON);
            }
        } else if (optionId == R.id.rb_white_theme) {
            PbThemeManager.getInstance().changeTheme("Theme_White");
        } else if (optionId == R.id.rb_black_theme) {
            PbThemeManager.getInstance().changeTheme("Theme_Black");
        }

        closeDrawer();
    }

    /**
     * Persists the chosen style as an int under MySettingConfig/QHOrderUiStyle.
     */
    private void saveOrderUiStyle(int uiStyle) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", uiStyle);
    }

    /**
     * Repeats the header coloring from initView, re-themes the inflated subtree and then
     * re-applies the condition-row visibility rules.
     */
    @Override
    public void onThemeChanged() {
        findViewById(R.id.ll_future_trade_drawer_menu).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        TextView tv_menu_title = findViewById(R.id.tv_menu_title);
        tv_menu_title.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        tv_menu_title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        PbViewTools.traversalViewTheme(futureTradeDrawerLayout);
        setConditionAndZSZYEnable();
    }

    /**
     * Lets a caller re-sync the system-theme state and the elder label without rebuilding the
     * menu.
     */
    public void open() {
        refreshSystemMenuUiTheme();
        bindElderSettingItem();
    }

    public void refreshSystemMenuUiTheme() {
        // Called from initView and open(); like the guarded block in initView, it checks
        // systemThemeToggle for null, since the view exists only in some layouts.
        if (PbThemeManager.getInstance().getSystemThemeFlag()) {
            // The stored flag overrides whatever the toggle currently shows: following the system
            // hides the manual switch, and not following shows it.
            switchThemeItem.setVisibility(GONE);
            if (systemThemeToggle != null) {
                systemThemeToggle.setCheck(true);
            }
        } else {
            if (systemThemeToggle != null) {
                systemThemeToggle.setCheck(false);
            }
            switchThemeItem.setVisibility(VISIBLE);
        }
    }

    /**
     * Delegates to the three composite widgets only; condition rows and visibility rules are not
     * touched here.
     */
    public void refreshView() {
        tradeStyle.refreshView();
        switchThemeItem.refreshView();
        fingerprintToggle.refreshView();
    }

    /**
     * The four condition rows are shown only when checkMelvaDorSupport(-1, -1) is true and the
     * login is not WP. The else branch only hides them and leaves their enabled state unchanged.
     */
    public void setConditionAndZSZYEnable() {
        if (PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1) && !PbGlobalData.getInstance().isWPLogin()) {//如果是WP登录那么也不显示
            stopLossItem.setVisibility(VISIBLE);
            conditionSheetItem.setVisibility(VISIBLE);
            zsOpenItem.setVisibility(VISIBLE);
            presetZszySettingItem.setVisibility(VISIBLE);
            // refreshConditionItems must run after the rows are made visible, because it may hide
            // stopLossItem; in the reverse order the VISIBLE call would show that row again.
            refreshConditionItems();    //不要改变顺序
            stopLossItem.setEnabled(true);
            conditionSheetItem.setEnabled(true);
            zsOpenItem.setEnabled(true);
            presetZszySettingItem.setEnabled(true);
            stopLossItem.setEnableStyle(true);
            conditionSheetItem.setEnableStyle(true);
            zsOpenItem.setEnableStyle(true);
            presetZszySettingItem.setEnableStyle(true);
        } else {
            stopLossItem.setVisibility(GONE);
            conditionSheetItem.setVisibility(GONE);
            zsOpenItem.setVisibility(GONE);
            presetZszySettingItem.setVisibility(GONE);
        }
    }

    /**
     * With no current user nothing happens. Otherwise the account is logged out by cid, the
     * contract map and current cid are cleared and the refresh flag is reset, all before
     * procLogout runs. procLogout runs only when the stack has a current activity.
     */
    public void logoutAccount() {
        PbUser pUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pUser == null) {
            return;
        }
        Integer cid = pUser.getCid();
        PbJYDataManager.getInstance().logoutAccount(cid);
        ProfitCheckManager.getInstance().clearContractMap();
        PbJYDataManager.getInstance().clearCurrentCid();
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        PbTradeLogoutUtils.procLogout(true, true);
    }

    /**
     * Returns an empty Rect when the row is missing or not visible; otherwise it fills the row's
     * visible bounds in global screen coordinates.
     */
    public Rect getMenuMyConditionRect() {
        Rect rect = new Rect();
        if (conditionSheetItem != null && conditionSheetItem.getVisibility() == VISIBLE) {
            conditionSheetItem.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    public Rect getMenuPresetSettingRect() {
        Rect rect = new Rect();
        if (presetZszySettingItem != null && presetZszySettingItem.getVisibility() == VISIBLE) {
            presetZszySettingItem.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * Unlike the two methods above, this one does not check visibility, only that tradeStyle is
     * non-null.
     */
    public Rect getMenuTradeStyleRect() {
        Rect rect = new Rect();
        if (tradeStyle != null) {
            tradeStyle.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * May stay null; onCheckedChanged checks it before each callback.
     */
    public TradeMenuInterface tradeMenuListener;

    public void setTradeMenuListener(TradeMenuInterface tradeMenuListener) {
        this.tradeMenuListener = tradeMenuListener;
    }

    /**
     * Receives one of the PbGlobalData TRADE_ORDER_UI_STYLE constants after it has been saved to
     * preferences.
     */
    public interface TradeMenuInterface {
        /**
         * 交易风格
         *
         * @param tradeStyle
         */
        void onTradeStyelSelected(int tradeStyle);
    }


}
