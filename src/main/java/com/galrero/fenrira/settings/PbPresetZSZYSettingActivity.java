/*
 * Shows a settings screen for preset ZSZY orders and keeps each choice in the MySettingConfig
 * preferences store. Three rows open bottom selection windows built lazily from fixed menu lists.
 * Picking an entry saves its value, then rewrites the row's option text by reading preferences
 * back. The spread row opens PbAutoPresetSpreadSettingActivity only while the pb_open_auto_zszy
 * switch is on, and its count is refreshed when that screen returns RESULT_OK. Static getters let
 * other code read the saved base price type, order price string and stop-loss strategy.
 */
package com.galrero.fenrira.settings;

import app.trade.condorder.helper.SelectionWindowHelper;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.hqmenu.PbPresetSettingItem;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.fenrira.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbPresetZSZYSettingActivity extends PbBaseActivity {
    private static final String logTag = PbPresetZSZYSettingActivity.class.getSimpleName();

    /**
     * Request code for the spread screen; onActivityResult compares the returned code against this
     * same field, so both ends stay in step if it changes.
     */
    public static int autoZszyRequestCode = 1552;

    public View outerView;

    public TextView titleText;

    public ImageView backButton;

    /**
     * Each selection window is built on first show and set back to null by its dismiss listener,
     * so the next show builds a new one that reads the menus and checked id afresh.
     */
    public PbPresetSelectionWindow basePriceWindow;

    public PbPresetSelectionWindow stoplossStrategyWindow;

    public PbPresetSelectionWindow wtPriceWindow;

    public PbPresetSettingItem basePriceItem;

    public PbPresetSettingItem stoplossStrategyItem;

    public PbPresetSettingItem wtPriceItem;

    public PbPresetSettingItem spreadSettingItem;

    public PbPresetSettingItem openAutoZszyItem;

    public PbTextView openAutoZszyExplainView;

    public PbTextView wtPriceExplainView;

    /**
     * Returns the value field of the chosen base price item; with nothing saved it is 0, which
     * matches the 开仓均价 entry.
     */
    public static int getBasePriceTypeFormPref(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pb_preset_base_price_type", 0);
    }

    public static String getWTPriceFormPref(){
        // Stores the priceType string itself rather than a menu id; getWtPriceCheckedId maps it
        // back to an id. The default 对手价 matches the first order price entry.
        return PbPreferenceEngine.getInstance().getString("MySettingConfig", "pb_preset_wt_price", "对手价");
    }

    /**
     * Defaults to 0, the 价差止损 entry, so isSpreadZSZY returns true until another strategy is saved.
     */
    public static int getZSStrategyFormPref(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "pb_preset_zs_strategy", 0);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        this.setContentView(R.layout.pb_preset_zszy_setting_activity);

        initView();
    }

    private void initView() {
        outerView = findViewById(R.id.pb_activity_outer);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(this.getString(R.string.trademenu_preset_zszy_title));
        titleText.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> onBackClick(view));

        basePriceItem = (PbPresetSettingItem) findViewById(R.id.pb_preset_base_price);
        stoplossStrategyItem = (PbPresetSettingItem) findViewById(R.id.pb_preset_stoploss_strategy);
        wtPriceItem = (PbPresetSettingItem) findViewById(R.id.pb_preset_wt_price);
        wtPriceExplainView = (PbTextView) findViewById(R.id.pb_preset_wt_price_explain);
        spreadSettingItem = (PbPresetSettingItem) findViewById(R.id.pb_preset_spread_setting);
        openAutoZszyItem = (PbPresetSettingItem) findViewById(R.id.pb_preset_open_auto_zszy);
        openAutoZszyExplainView = (PbTextView) findViewById(R.id.pb_preset_open_auto_zszy_explain);

        // The base price and stop-loss rows take a listener on the whole item, while the order
        // price and spread rows use setOptionClickListener.
        basePriceItem.setOnClickListener(view -> onBasePriceClick(view));
        // Each refresh runs right after wiring so the row shows the saved value as soon as the
        // screen opens.
        refreshBasePriceOption();

        stoplossStrategyItem.setOnClickListener(view -> onStoplossStrategyClick(view));
        refreshStoplossStrategyOption();

        wtPriceItem.setOptionClickListener(view -> onWtPriceClick(view));
        refreshWtPriceOption();

        spreadSettingItem.setOptionClickListener(view -> onSpreadSettingClick(view));
        refreshSpreadSettingOption();

        // Binds the switch row to the same key that isAutoZSZYOpen reads, with the same default of
        // false, so onSpreadSettingClick sees what this row shows.
        openAutoZszyItem.setPrefAttrs("MySettingConfig", "pb_open_auto_zszy", false);

        // Only the 了解更多> substring gets the c_21_6 color, and the click span covers that same
        // substring; tapping it opens the help page with code 2000.
        SpannableString wtPriceExplainText = PbViewTools.addColorSpan(getString(R.string.auto_zszy_range), "了解更多>", "c_21_6");
        PbViewTools.addClickSpan(wtPriceExplainText, "了解更多>", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PbConditionHelpPageActivity.startActivity(PbPresetZSZYSettingActivity.this, 2000);
            }
        });
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so without
        // this the help link would not respond.
        wtPriceExplainView.setMovementMethod(LinkMovementMethod.getInstance());
        wtPriceExplainView.setText(wtPriceExplainText);

        // Same pattern as the order price explanation, but the link opens the help page with code
        // 2003.
        SpannableString openAutoZszyExplainText = PbViewTools.addColorSpan(getString(R.string.auto_zszy_risk), "了解更多>", "c_21_6");
        PbViewTools.addClickSpan(openAutoZszyExplainText, "了解更多>", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PbConditionHelpPageActivity.startActivity(PbPresetZSZYSettingActivity.this, 2003);
            }
        });
        openAutoZszyExplainView.setMovementMethod(LinkMovementMethod.getInstance());
        openAutoZszyExplainView.setText(openAutoZszyExplainText);
    }

    private void startAutoSpreadSettingActivity(int requestCode) {
        Intent intent = new Intent(this, PbAutoPresetSpreadSettingActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onBasePriceClick(View view) {
        showBasePriceWindow();
    }

    private void onStoplossStrategyClick(View view) {
        showStoplossStrategyWindow();
    }

    private void onWtPriceClick(View view) {
        showWtPriceWindow();
    }

    private void onSpreadSettingClick(View view) {
        // The spread screen opens only when the auto switch preference is on; otherwise a notice
        // dialog is shown and nothing else happens.
        if (!isAutoZSZYOpen()) {
            showEnableAutoZszyDialog();
        } else {
            startAutoSpreadSettingActivity(autoZszyRequestCode);
        }
    }

    private void clearBasePriceWindow() {
        basePriceWindow = null;
    }

    private void clearWtPriceWindow() {
        wtPriceWindow = null;
    }

    private void clearStoplossStrategyWindow() {
        stoplossStrategyWindow = null;
    }

    public static boolean isAutoZSZYOpen() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "pb_open_auto_zszy", false);
    }

    private void saveBasePriceType(int value) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "pb_preset_base_price_type", value);
    }

    private void saveWtPrice(String priceType) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "pb_preset_wt_price", priceType);
    }

    private void saveStoplossStrategy(int value) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "pb_preset_zs_strategy", value);
    }

    private void refreshSpreadSettingOption() {
        // The count comes from the spread manager, e.g. 3 configured breeds gives 已设置3个品种.
        int setNumber = PbPresetZSZYSpreadManager.getInstance().getSetBreedsNumber();
        spreadSettingItem.setOption(String.format("已设置%d个品种", setNumber));
    }

    private void refreshBasePriceOption() {
        int stoplossType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();
        ArrayList<PbValueMenuItem> baseMenus = buildBasePriceMenus();
        // Matches the stored value against each menu's value; if the stored value matches no
        // entry, the option text is left as it was.
        for (PbValueMenuItem menuItem : baseMenus) {
            if (menuItem.value == stoplossType) {
                basePriceItem.setOption(menuItem.menuText);
                break;
            }
        }
    }

    private void refreshWtPriceOption() {
        String wtPriceType = PbPresetZSZYSettingActivity.getWTPriceFormPref();
        ArrayList<PbPriceMenuItem> wtPriceMenus = buildWtPriceMenus();
        for (PbPriceMenuItem menuItem : wtPriceMenus) {
            // Compares strings, so a stored price that matches none of the three labels leaves the
            // option text unchanged.
            if (menuItem.priceType.equals(wtPriceType)) {
                wtPriceItem.setOption(menuItem.priceType);
                break;
            }
        }
    }

    /**
     * Works like refreshBasePriceOption, but matches against the stop-loss strategy menus and
     * their stored value.
     */
    private void refreshStoplossStrategyOption() {
        int stoplossStrategy = PbPresetZSZYSettingActivity.getZSStrategyFormPref();
        ArrayList<PbValueMenuItem> stoplossMenus = buildStoplossStrategyMenus();
        for (PbValueMenuItem menuItem : stoplossMenus) {
            if (menuItem.value == stoplossStrategy) {
                stoplossStrategyItem.setOption(menuItem.menuText);
                break;
            }
        }
    }

    private void showEnableAutoZszyDialog() {
        PbAlertDialog mDialog = new PbAlertDialog(this);
        // setCancelable(false) and setCanceledOnTouchOutside(false) keep the notice up until the
        // button is used; the empty listener adds no action of its own.
        mDialog.builder().setTitle("提示")
                .setMsg("请先开启自动止损止盈开关")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void showBasePriceWindow() {
        if (basePriceWindow == null) {
            basePriceWindow = new PbPresetSelectionWindow(this, new PbSelectionWindow.MenuInput() {
                @Override
                public ArrayList getMenus() {
                    return PbPresetZSZYSettingActivity.this.buildBasePriceMenus();
                }

                @Override
                public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                    // The cast holds because getMenus returns only PbValueMenuItem entries from
                    // buildBasePriceMenus.
                    return item -> selectBasePrice((PbValueMenuItem) item);
                }

                @Override
                public int getCheckMenuId() {
                    // The checked id is the stored value itself, so for this window an item's
                    // value doubles as its menu id.
                    return PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();
                }

                @Override
                public int getMenuResourceID() {
                    return SelectionWindowHelper.menuSelection(this);
                }

                @Override
                public String getTitle() {
                    return "默认基准价";
                }

                // Saving comes first because refreshBasePriceOption reads the value back from
                // preferences, not from the item.
                private void selectBasePrice(PbValueMenuItem item) {
                    PbPresetZSZYSettingActivity.this.saveBasePriceType(item.value);
                    PbPresetZSZYSettingActivity.this.refreshBasePriceOption();
                }
            });

            basePriceWindow.setOutsideTouchable(true);
            // Dropping the reference on dismiss is what makes the next showBasePriceWindow build a
            // new window.
            basePriceWindow.setOnDismissListener(() -> clearBasePriceWindow());
        }

        // Dismissing first keeps showAtLocation from being called on a window already on screen.
        // Dismiss also fires the listener, which sets the field to null, so a fresh window is
        // built and shown instead.
        if (basePriceWindow.isShowing()) {
            basePriceWindow.dismiss();
            showBasePriceWindow();
            return;
        }

        // Anchored to the activity's outer view at the bottom with no offset.
        basePriceWindow.showAtLocation(outerView, Gravity.BOTTOM, 0, 0);
    }

    private void showWtPriceWindow() {
        if (wtPriceWindow == null) {
            wtPriceWindow = new PbPresetSelectionWindow(this, new PbSelectionWindow.MenuInput() {
                @Override
                public ArrayList getMenus() {
                    return PbPresetZSZYSettingActivity.this.buildWtPriceMenus();
                }

                @Override
                public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                    // The cast holds because getMenus returns only PbPriceMenuItem entries from
                    // buildWtPriceMenus.
                    return item -> selectWtPrice((PbPriceMenuItem) item);
                }

                @Override
                public int getCheckMenuId() {
                    // Preferences hold a price string, not an id, so the checked id is looked up
                    // from the menu list.
                    return PbPresetZSZYSettingActivity.this.getWtPriceCheckedId();
                }

                @Override
                public int getMenuResourceID() {
                    return SelectionWindowHelper.menuSelection(this);
                }

                @Override
                public String getTitle() {
                    return "默认委托价格";
                }

                // Save, then refresh, so the row text is read back from the value just written.
                private void selectWtPrice(PbPriceMenuItem item) {
                    PbPresetZSZYSettingActivity.this.saveWtPrice(item.priceType);
                    PbPresetZSZYSettingActivity.this.refreshWtPriceOption();
                }
            });

            wtPriceWindow.setOutsideTouchable(true);
            wtPriceWindow.setOnDismissListener(() -> clearWtPriceWindow());
        }

        // The recursion ends after one step: the dismissed window is no longer showing, so the
        // second call reaches showAtLocation.
        if (wtPriceWindow.isShowing()) {
            wtPriceWindow.dismiss();
            showWtPriceWindow();
            return;
        }

        wtPriceWindow.showAtLocation(outerView, Gravity.BOTTOM, 0, 0);
    }

    private void showStoplossStrategyWindow() {
        if (stoplossStrategyWindow == null) {
            stoplossStrategyWindow = new PbPresetSelectionWindow(this, new PbSelectionWindow.MenuInput() {
                @Override
                public ArrayList getMenus() {
                    return PbPresetZSZYSettingActivity.this.buildStoplossStrategyMenus();
                }

                @Override
                public PbSelectionWindow.MenuClickListener getMenuClickListener() {
                    return item -> selectStoplossStrategy((PbValueMenuItem) item);
                }

                @Override
                public int getCheckMenuId() {
                    // As with base price, the stored strategy value serves as the checked menu id.
                    return PbPresetZSZYSettingActivity.getZSStrategyFormPref();
                }

                @Override
                public int getMenuResourceID() {
                    return SelectionWindowHelper.menuSelection(this);
                }

                @Override
                public String getTitle() {
                    return "默认止损策略";
                }

                // Save before refresh, since refreshStoplossStrategyOption reads from preferences.
                private void selectStoplossStrategy(PbValueMenuItem item) {
                    PbPresetZSZYSettingActivity.this.saveStoplossStrategy(item.value);
                    PbPresetZSZYSettingActivity.this.refreshStoplossStrategyOption();
                }
            });

            stoplossStrategyWindow.setOutsideTouchable(true);
            stoplossStrategyWindow.setOnDismissListener(() -> clearStoplossStrategyWindow());
        }

        // A window already on screen is dismissed and shown again through the recursive call
        // rather than shown twice.
        if (stoplossStrategyWindow.isShowing()) {
            stoplossStrategyWindow.dismiss();
            showStoplossStrategyWindow();
            return;
        }

        stoplossStrategyWindow.showAtLocation(outerView, Gravity.BOTTOM, 0, 0);
    }

    private ArrayList buildBasePriceMenus() {
        ArrayList menuItems = new ArrayList();

        // These values, 0 and 1, are what saveBasePriceType stores and what the base price window
        // uses as menu ids.
        menuItems.add(new PbValueMenuItem("开仓均价", 0));
        menuItems.add(new PbValueMenuItem("第一笔成交价", 1));

        return menuItems;
    }

    private int getWtPriceCheckedId() {
        // Stays 0 when the stored string matches no entry, which is also the id of 对手价.
        int checkedId = 0;
        String currentPriceType = PbPresetZSZYSettingActivity.getWTPriceFormPref();

        ArrayList<PbPriceMenuItem> priceMenus = buildWtPriceMenus();
        for (PbPriceMenuItem menuItem : priceMenus) {
            if (menuItem.priceType.equals(currentPriceType)) {
                checkedId = menuItem.menuId;
                break;
            }
        }

        return checkedId;
    }

    private ArrayList buildWtPriceMenus() {
        ArrayList menuItems = new ArrayList();
        // The menu ids 0, 30 and 8 are what getWtPriceCheckedId returns; e.g. a saved 对手价超一 gives
        // 8. Both string arguments are equal in each entry.
        menuItems.add(new PbPriceMenuItem(0, "对手价", "对手价"));
        menuItems.add(new PbPriceMenuItem(30, "停板价", "停板价"));
        menuItems.add(new PbPriceMenuItem(8, "对手价超一", "对手价超一"));
        return menuItems;
    }

    private ArrayList buildStoplossStrategyMenus() {
        ArrayList menuItems = new ArrayList();
        menuItems.add(new PbValueMenuItem("价差止损", 0));
        // Values are 0 and 2 with no 1; isSpreadZSZY treats only 0 as spread stop-loss.
        menuItems.add(new PbValueMenuItem("回撤/反弹平仓(浮动止损)", 2));
        return menuItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the spread screen, leave the spread
        // count as it was.
        if (resultCode == RESULT_OK) {
            PbLog.d(logTag, "on activity result. request code:" + requestCode);
            // Only the spread screen's request code triggers a refresh; the help pages started
            // with 2000 and 2003 never match it.
            if (requestCode == autoZszyRequestCode) {
                refreshSpreadSettingOption();
            }
        }
    }

    /**
     * True only when the saved strategy is 0; a saved 2 gives false, and nothing saved gives true
     * through the getter's default of 0.
     */
    public static boolean isSpreadZSZY() {
        int stoplossStrategy = PbPresetZSZYSettingActivity.getZSStrategyFormPref();
        return stoplossStrategy == 0;
    }
}
