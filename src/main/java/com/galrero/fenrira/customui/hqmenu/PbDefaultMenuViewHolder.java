/*
 * Builds the settings drawer for the market detail screen by inflating a layout, finding each menu
 * row by id and attaching click, toggle or two-option handlers to it. initView is the entry point:
 * it inflates mRootView, then setCompleteMenu calls every row setter in a fixed sequence, and each
 * setter stores the found row in a field. Rows are hidden according to PbGlobalData, PbGDStrategy,
 * PbSdkData and theme-manager state. updateMenuData and the refresh methods later rewrite option
 * text and selections from stored settings. Every handler closes the drawer and then launches a
 * settings activity (three of them for a result), forwards to a base-class callback, or calls the
 * host's QHMenuInterface.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.search.PbOpenToTheElderlyActivity;
import com.galrero.fenrira.settings.PbAlertSettingActivity;
import com.galrero.fenrira.settings.PbBandHighLowPriceSettingActivity;
import com.galrero.fenrira.settings.PbChoiceSettingActivity;
import com.galrero.fenrira.settings.PbIndicatorSettingActivity;
import com.galrero.fenrira.settings.PbKLineStyleSettingActivity;
import com.galrero.fenrira.settings.PbMyTradeSettingActivity;
import com.galrero.fenrira.settings.PbQhKmkmPriceSettingActivity;
import com.galrero.fenrira.settings.PbRightCJDetailSettingActivity;
import com.galrero.fenrira.settings.PbSignalSettingActivity;
import com.galrero.fenrira.settings.PbSubViewSettingActivity;
import com.galrero.fenrira.settings.PbSystemSettingActivity;
import com.galrero.fenrira.settings.PbZhangdieChangeSettingActivity;
import com.galrero.fenrira.stockdetail.PbDetailDrawLineSettingActivity;
import com.galrero.fenrira.stockdetail.PbDrawLineManagerActivity;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.strategy.PbGDStrategy;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Works on the mRootView, mContext and mStockRecord inherited from PbBaseMenuViewHolder, and none
 * of its setters can run until initView has set mRootView.
 */
public class PbDefaultMenuViewHolder extends PbBaseMenuViewHolder {

    /**
     * Menu rows, each filled in by its setter through findViewById; a row stays null when the
     * layout lacks that id. Click handlers use their own row directly, because a listener is only
     * registered on a row that was found.
     */
    public PbHqDrawerMenuItemText menu_portrait_subview_setting;
    public PbHqDrawerMenuItemToggle menu_singletap_switch_indicator;
    public PbHqDrawerMenuItemToggle menu_singletap_switch_indicator_1;
    public PbHqDrawerMenuItemToggle menu_crossline_attach_kline;
    public PbHqDrawerMenuItemToggle menu_doubletap_switch_landscape;
    public PbHqDrawerMenuItemText menu_figure_tab_setting;
    public PbHqDrawerMenuItemToggle menu_trend_shadow_switch;
    public PbHqDrawerMenuItemText menu_figure_draw_line_setting;
    public PbHqDrawerMenuItemText menu_draw_line_management;
    public PbHqDrawerMenuItemText menu_kline_candle_style;
    public PbHqDrawerMenuItemText menu_right_cjmx_setting;
    public PbHqDrawerMenuItemToggle menu_hide_pankou_head_switch;
    public PbHqDrawerMenuItemText menu_zd_calc_setting;
    public PbHqDrawerMenuItemText menu_band_price;
    public PbHqDrawerMenuItemSwitch menu_kmkm_ui_style;
    public PbHqDrawerMenuItemText menu_kmkm_price;
    public PbHqDrawerMenuItemText menu_drawline_price_setting;
    public PbHqDrawerMenuItemText menu_alert;
    public PbHqDrawerMenuItemText menu_indicator_setting;
    public PbHqDrawerMenuItemText menu_signal_setting;
    public PbHqDrawerMenuItemText menu_notice_type_setting;
    public PbHqDrawerMenuItemSwitch menu_ui_theme;
    public PbHqDrawerMenuItemText menu_teade_setting;
    public PbHqDrawerMenuItemText menu_zszy;
    public PbHqDrawerMenuItemText menu_syestem_setting;
    public PbHqDrawerMenuItemText menu_go_trade_page;
    public PbHqDrawerMenuItemText elderSetting;
    public PbHqDrawerMenuItemText menu_condition_trade_list;

    /**
     * Single callback, used only by the go-to-trade row, so that the host decides what opening
     * trade means.
     */
    public interface QHMenuInterface {
        void goToTrade();
    }
    /**
     * Public, so it can be assigned directly or through setMenHolderInterface; while it is null
     * the go-to-trade row only closes the drawer.
     */
    public QHMenuInterface menuInterface;

    /**
     * Only hands the context and record to the base class; no view exists until initView runs.
     */
    public PbDefaultMenuViewHolder(Context context, PbStockRecord mStockRecord) {
        super(context, mStockRecord);
    }

    @Override
    public void initView() {
        // Inflated with no parent, so the root is not attached to any view group here.
        mRootView = LayoutInflater.from(mContext).inflate(getMenuInflaterId(), null);
        setCompleteMenu();
        // Runs once over the whole tree, after every row has been found, wired and shown or
        // hidden.
        PbViewTools.traversalViewTheme((ViewGroup) mRootView);
    }

    /**
     * Set by setSystemUITheme and read by refreshSystemMenuUiTheme without a null check, so that
     * method needs setSystemUITheme to have found the toggle first.
     */
    private PbHqDrawerMenuItemToggle systemThemeToggle;

    @Override
    public void updateNewFunRemind() {
        // Writes true under the keys "15" and "14" in the hq_detail_guide preferences, then marks
        // the guides as shown on the hide-pankou and trend-shadow toggles. apply() saves
        // asynchronously, unlike commit().
        SharedPreferences.Editor editor = mContext.getSharedPreferences("hq_detail_guide", Context.MODE_PRIVATE).edit();
        editor.putBoolean(String.valueOf(15), true);
        editor.putBoolean(String.valueOf(14), true);
        editor.apply();
        // The null checks let this run before initView, or with a layout that lacks these toggles.
        if (menu_hide_pankou_head_switch != null) {
            menu_hide_pankou_head_switch.setGuideShowed();
        }
        if (menu_trend_shadow_switch != null) {
            menu_trend_shadow_switch.setGuideShowed();
        }
    }

    //刷新菜单显示内容
    @Override
    public void updateMenuData() {
        // Before initView every field is null, so nothing here changes; afterwards only rows that
        // exist get their text rewritten.
        if (menu_kmkm_price != null) {
            // The stored index selects an entry of the static label array. It must lie within the
            // array's bounds, or the lookup throws ArrayIndexOutOfBoundsException.
            menu_kmkm_price.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);
        }
        if (menu_drawline_price_setting != null) {
            menu_drawline_price_setting.setOptionText(this.buildLineTradePriceText());
        }
        if (menu_right_cjmx_setting != null) {
            // Same lookup as in setCJMXShowOrder, repeated so that the text follows the value
            // stored by the detail settings screen.
            menu_right_cjmx_setting.setOptionText(PbSettingDataManager.sRightCjDetail[PbSettingDataManager.getRightCjDetailIndex()]);
        }
        if (elderSetting != null) {
            // The same choice of text as in refreshElderSettingItem, recomputed on every refresh.
            elderSetting.setOptionText(PbThemeManager.getInstance().isElderStyle() ? "已开启" : "未开启");
        }
    }


    /**
     * initView reads the layout through this method, so overriding it changes the inflated layout.
     * Each setter returns early when its id is missing.
     */
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_qh;
    }

    //设置完整的菜单
    public void setCompleteMenu() {
        // Order matters in two places: the theme setters below, and the visibility block after the
        // list, which reads fields that earlier setters assign.
        this.setSyestem();                     //系统设置
        this.setTrade();                       //交易设置
        this.goTradePage();                    //去交易
        this.setIndicator();                   //指标设置
        this.setSignal();                      //预警信号设置
        this.addSubViewNum();                  //子图个数设置
        this.setCJMXShowOrder();               //成交明细显示顺序
        this.crossLineAttach();                //十字线跟随K线
        this.setGraphLinesShow();              //画线工具显示
        this.setZDComparePrice();              //涨跌计算价格
        this.setBindPrice();                   //波段高低价
        this.hidePankou();                     //隐藏盘口
        this.addTrendShadow();                 //分时图阴影
        this.switchKLineIndicators();          //单击切换指标
        this.switchKLineIndicators1();         //BD走势显示
        this.doubleClickSwitchLandView();      //双击横屏
        this.commonCycleSetting();             //常用周期设置
        this.setQuickTradeStyle();             //购买框样式设置
        this.setQuickTradeDefaultPrice();      //购买框默认报价
        this.setLineTradeDefaultPrice();       //划线交易默认报价
        this.setAlert();                       //到价提醒
        this.setCondition();                   //条件单
        this.setZSZY();                        //设置止损止盈
        // Must stay before setSystemUITheme, because refreshSystemMenuUiTheme, called at the end
        // of that setter, hides, shows and selects menu_ui_theme and finds nothing while the field
        // is still null.
        this.setUITheme();                     //UI主题
        this.setSystemUITheme();               // 与系统保持一致
        this.refreshElderSettingItem();        //设置敬老模式

        // These three setters run after the main list. Their rows are independent of the ones
        // above.
        this.addKLineStyle();                   //设置K线样式
        this.setAlertType();                    //提醒设置
        this.setDrawLineManagement();                    //画线工具管理

        // This block runs after setQuickTradeStyle and setQuickTradeDefaultPrice have assigned
        // their fields; if it ran earlier, both fields would be null and only the separator would
        // change.
        PbThemeView sep_line = mRootView.findViewById(R.id.sep_line);
        // Both quick-trade rows and the separator line are shown together when trade support for
        // "8" is reported, and all three are hidden otherwise.
        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            if (menu_kmkm_ui_style != null) {
                menu_kmkm_ui_style.setVisibility(View.VISIBLE);
            }
            if (menu_kmkm_price != null) {
                menu_kmkm_price.setVisibility(View.VISIBLE);
            }
            if (sep_line != null){
                sep_line.setVisibility(View.VISIBLE);
            }
        } else {
            if (menu_kmkm_ui_style != null) {
                menu_kmkm_ui_style.setVisibility(View.GONE);
            }
            if (menu_kmkm_price != null) {
                menu_kmkm_price.setVisibility(View.GONE);
            }
            if (sep_line != null){
                sep_line.setVisibility(View.GONE);
            }
        }
    }

    //设置K线蜡烛样式
    public void addKLineStyle(){
        menu_kline_candle_style = mRootView.findViewById(R.id.menu_kline_candle_style);
        if (menu_kline_candle_style == null) {
            return;
        }
        // A method reference keeps the listener tied to this holder, so the handler can read
        // menu_kline_candle_style directly.
        menu_kline_candle_style.setOnClickListener(this::onKLineStyleClick);
        // Passes the guide preference file, a key for this row and false. The same pattern recurs
        // on the other rows that have a guide.
        menu_kline_candle_style.setGuidePrefAttrs("hq_detail_guide", "pb_detail_kline_candle_style_spot", false);
    }

    private void onKLineStyleClick(View view){
        // Marks the guide as shown before leaving the screen. The cast on the following lines
        // requires mContext to be an Activity, or it throws ClassCastException.
        menu_kline_candle_style.setGuideShowed();
        closeDrawer();
        //跳转到设置界面
        Intent intent = new Intent(mContext, PbKLineStyleSettingActivity.class);
        ((Activity) mContext).startActivity(intent);
    }

    //设置子图个数
    public void addSubViewNum() {
        menu_portrait_subview_setting = mRootView.findViewById(R.id.menu_portrait_subview_setting);
        if (menu_portrait_subview_setting == null) {
            return;
        }
        menu_portrait_subview_setting.setOnClickListener(this::openSubViewSetting);
        // Paired with setGuideShowed in openSubViewSetting, which runs when the row is tapped.
        menu_portrait_subview_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_sub_view_spot", false);
    }

    private void openSubViewSetting(View view) {
        menu_portrait_subview_setting.setGuideShowed();
        closeDrawer();
        // Started for a result under the inherited REQUEST_CODE_SUBVIEW_NUM, so the result is
        // delivered to the host activity's onActivityResult and not to this holder.
        Intent intent = new Intent(mContext, PbSubViewSettingActivity.class);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SUBVIEW_NUM);
    }

    /**
     * A row missing from the layout gives a new empty Rect, with all four edges at 0.
     */
    private Rect getMenuItemVisibleRect(PbHqDrawerMenuItemText menuItem){
        Rect rect = new Rect();
        if(menuItem != null){
            // getGlobalVisibleRect fills the rect in window-relative coordinates. Its boolean
            // result is not used, so the rect is returned as filled either way.
            menuItem.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * Exposes where the sub-view row sits on screen, for callers that need its position.
     */
    public Rect getMenuPortraitSubviewSettingRect() {
        return getMenuItemVisibleRect(menu_portrait_subview_setting);
    }

    //显示分时图阴影
    public void addTrendShadow() {
        menu_trend_shadow_switch = mRootView.findViewById(R.id.menu_trend_shadow_indicator);
        if (menu_trend_shadow_switch == null) {
            return;
        }
        // Unlike most toggles here, this one passes a default of true, as do the double-tap,
        // single-tap and BD-trend toggles; the hide-pankou, cross-line and follow-system toggles
        // pass false.
        menu_trend_shadow_switch.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_TREND_SHADOW", true);
        menu_trend_shadow_switch.setOnCheckedListener(this::onTrendShadowSwitch);
        menu_trend_shadow_switch.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_trend_shadow_new", false);
    }

    //隐藏盘口
    public void hidePankou() {
        menu_hide_pankou_head_switch = mRootView.findViewById(R.id.menu_pankou_head_indicator);
        if (menu_hide_pankou_head_switch == null) {
            return;
        }
        // Passes the key string exactly as written; any other code that reads this setting must
        // use the same spelling.
        menu_hide_pankou_head_switch.setPrefAttrs("MySettingConfig", "PREF_KEY_HIDE_PANKOW_HEAD", false);
        menu_hide_pankou_head_switch.setOnCheckedListener(this::onHidePankouSwitch);
        menu_hide_pankou_head_switch.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_hide_price_new", false);
    }

    /**
     * Has no guide attributes, so no new-feature marker is configured for this row.
     */
    public void crossLineAttach() {
        menu_crossline_attach_kline = mRootView.findViewById(R.id.menu_crossline_attach_kline);
        if (menu_crossline_attach_kline == null) {
            return;
        }
        // Like every toggle here, its handler only closes the drawer. The key and default are
        // handed to the toggle class through setPrefAttrs, and this holder does not store the
        // value itself.
        menu_crossline_attach_kline.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);
        menu_crossline_attach_kline.setOnCheckedListener(this::onCrossLineAttachSwitch);
    }

    //打开常用指标设置页面
    public void setIndicator() {
        menu_indicator_setting = mRootView.findViewById(R.id.menu_indicator_setting);
        if (menu_indicator_setting == null) {
            return;
        }
        menu_indicator_setting.setOnClickListener(this::openIndicatorSetting);
        menu_indicator_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_indicator_setting_spot", false);
    }

    public void doubleClickSwitchLandView() {
        menu_doubletap_switch_landscape = mRootView.findViewById(R.id.menu_doubletap_switch_landscape);
        if (menu_doubletap_switch_landscape == null) {
            return;
        }
        // Defaults to true, so double-tap switching is treated as on until a value is stored under
        // this key.
        menu_doubletap_switch_landscape.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE", true);
        menu_doubletap_switch_landscape.setOnCheckedListener(this::onDoubleTapLandscapeSwitch);
    }

    public void setSyestem() {
        // The row id differs from the field name; the setters for system settings and trade
        // settings look up the pb_home_slide_menu ids.
        menu_syestem_setting = mRootView.findViewById(R.id.pb_home_slide_menu_system_setting);
        if (menu_syestem_setting == null) {
            return;
        }
        menu_syestem_setting.setOnClickListener(this::openSystemSetting);
    }

    public void setTrade() {
        menu_teade_setting = mRootView.findViewById(R.id.pb_home_slide_menu_trade_setting);
        if (menu_teade_setting == null) {
            return;
        }
        menu_teade_setting.setOnClickListener(this::openTradeSetting);
    }

    //打开条件单列表
    public void setCondition() {
        // The title and option text of this row can be overwritten later by
        // resetConditionMenuInNewVersion.
        menu_condition_trade_list = mRootView.findViewById(R.id.menu_condition_trade_list);
        if (menu_condition_trade_list == null) {
            return;
        }
        menu_condition_trade_list.setOnClickListener(this::onConditionTradeListClick);
    }

    /**
     * The drawer is closed before the inherited onConditionListClick runs; onZszyClick uses the
     * same order with onZSZYListClick.
     */
    private void onConditionTradeListClick(View view) {
        closeDrawer();
        onConditionListClick();
    }

    //设置止损止盈
    public void setZSZY() {
        menu_zszy = mRootView.findViewById(R.id.menu_zszy);
        if (menu_zszy == null) {
            return;
        }
        menu_zszy.setOnClickListener(this::onZszyClick);
    }

    private void onZszyClick(View view) {
        closeDrawer();
        onZSZYListClick();
    }

    //新版条件单下调整条件单相关菜单
    public void resetConditionMenuInNewVersion() {
        // Does nothing unless version-2 condition orders are active. It must run after
        // setCondition and setZSZY, or the fields are null and no row changes.
        if (PbGlobalData.getInstance().isVersion2Condition()) {
            // In traditional mode only the condition row is relabelled. In the other mode the
            // stop-loss/take-profit row is hidden as well, and the option text is cleared to an
            // empty string.
            if (PbGlobalData.getInstance().isTJDTraditionMode()) {
                if (menu_condition_trade_list != null) {
                    menu_condition_trade_list.setTitleName("条件单列表");
                    menu_condition_trade_list.setOptionText("兼容显示高级版");
                }
            } else {
                if (menu_zszy != null) {
                    menu_zszy.setVisibility(View.GONE);
                }
                if (menu_condition_trade_list != null) {
                    menu_condition_trade_list.setTitleName("我的条件单");
                    menu_condition_trade_list.setOptionText("");
                }
            }
        }
    }

    //跳转到去交易页面
    public void goTradePage() {
        menu_go_trade_page = mRootView.findViewById(R.id.menu_go_trade_page);
        if (menu_go_trade_page == null) {
            return;
        }
        menu_go_trade_page.setOnClickListener(this::onGoTradeClick);
    }

    /**
     * Has no effect until goTradePage has found the row; false removes it from layout with GONE,
     * not INVISIBLE.
     */
    public void seShowTradeMenu(boolean isShow){
        if(menu_go_trade_page != null){
            menu_go_trade_page.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces any earlier callback, and passing null turns the go-to-trade row into a close-only
     * action.
     */
    public void setMenHolderInterface(QHMenuInterface holderInterface) {
        menuInterface = holderInterface;
    }

    //设置面板默认打开的常用周期
    public void commonCycleSetting() {
        menu_figure_tab_setting = mRootView.findViewById(R.id.menu_figure_tab_setting);
        if (menu_figure_tab_setting == null) {
            return;
        }
        menu_figure_tab_setting.setOnClickListener(this::onCommonCycleClick);
        menu_figure_tab_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_figure_tab_spot", false);
    }

    private void onCommonCycleClick(View view) {
        // Delegates to the public method, so that other code can trigger the same guide-and-close
        // behaviour.
        commonCycleSettingClick();
    }

    /**
     * Dereferences menu_figure_tab_setting directly, so it may only be called after
     * commonCycleSetting has found that row. It opens no screen itself.
     */
    public void commonCycleSettingClick() {
        menu_figure_tab_setting.setGuideShowed();
        closeDrawer();
    }

    //设置画线工具管理
    public void setDrawLineManagement(){
        menu_draw_line_management = mRootView.findViewById(R.id.menu_figure_draw_line_management);
        if (menu_draw_line_management == null) {
            return;
        }
        menu_draw_line_management.setOnClickListener(this::openDrawLineManager);
        menu_draw_line_management.setGuidePrefAttrs("hq_detail_guide", "pb_detail_draw_line_manager_spot", false);
    }

    private void openDrawLineManager(View view) {
        menu_draw_line_management.setGuideShowed();
        closeDrawer();
        Intent intent = new Intent(mContext, PbDrawLineManagerActivity.class);
        ((Activity) mContext).startActivity(intent);
    }

    //设置画线工具显示
    public void setGraphLinesShow() {
        menu_figure_draw_line_setting = mRootView.findViewById(R.id.menu_figure_draw_line_setting);
        if (menu_figure_draw_line_setting == null) {
            return;
        }
        menu_figure_draw_line_setting.setOnClickListener(this::openDetailDrawLineSetting);
        menu_figure_draw_line_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_figure_draw_line_spot", false);
    }

    private void openDetailDrawLineSetting(View view) {
        menu_figure_draw_line_setting.setGuideShowed();
        closeDrawer();
        Intent intent = new Intent(mContext, PbDetailDrawLineSettingActivity.class);
        // Starts the activity from the plain Context, with no Activity cast, as do most of the
        // settings rows below.
        mContext.startActivity(intent);
    }

    //设置成交明细显示顺序
    public void setCJMXShowOrder() {
        menu_right_cjmx_setting = mRootView.findViewById(R.id.menu_right_cjmx_setting);
        if (menu_right_cjmx_setting == null) {
            return;
        }
        menu_right_cjmx_setting.setOnClickListener(this::openRightCjDetailSetting);
        // The option text is set here once at setup time, and updateMenuData sets it again on
        // refresh.
        menu_right_cjmx_setting.setOptionText(PbSettingDataManager.sRightCjDetail[PbSettingDataManager.getRightCjDetailIndex()]);
    }

    public Rect getMenuPortraitCJMXSettingRect(){
        return getMenuItemVisibleRect(menu_right_cjmx_setting);
    }

    /**
     * No guide is configured for this row, so tapping it only closes the drawer and opens the
     * screen.
     */
    private void openRightCjDetailSetting(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbRightCJDetailSettingActivity.class);
        mContext.startActivity(intent);
    }

    //设置波段高低价
    public void setBindPrice() {
        menu_band_price = mRootView.findViewById(R.id.menu_band_price);
        if (menu_band_price == null) {
            return;
        }
        menu_band_price.setOnClickListener(this::openBandHighLowPriceSetting);
    }

    private void openBandHighLowPriceSetting(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbBandHighLowPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    //设置购买框样式
    public void setQuickTradeStyle() {
        menu_kmkm_ui_style = mRootView.findViewById(R.id.menu_kmkm_ui_style);
        if (menu_kmkm_ui_style == null) {
            return;
        }
        // The two labels are given in order, matching the values 0 and 1 that are passed to
        // setPrefAttrs on the next line.
        menu_kmkm_ui_style.setButtonText(mContext.getString(R.string.IDS_ChuanTong), mContext.getString(R.string.IDS_SanJian));
        // The initial default comes from PbGlobalData at setup time, so changing that default
        // later does not affect a row that is already built.
        menu_kmkm_ui_style.setPrefAttrs("MySettingConfig", "ISQHQuickTradeStyle", 0, 1,
                PbGlobalData.getInstance().getDefaultQhTradeMode());
        menu_kmkm_ui_style.setOnRadioButtonCheckedListener(this::onQuickTradeStyleChecked);
    }

    private void onQuickTradeStyleChecked(int index) {
        // The chosen index is ignored, and the host re-reads the style itself. The cast requires
        // mContext to be a PbMarketDetailActivity, or it throws ClassCastException.
        closeDrawer();
        ((PbMarketDetailActivity) mContext).updateQuickTradeUiStyle();
    }

    //设置购买框默认报价
    public void setQuickTradeDefaultPrice() {
        menu_kmkm_price = mRootView.findViewById(R.id.menu_kmkm_price);
        if (menu_kmkm_price == null) {
            return;
        }
        menu_kmkm_price.setOnClickListener(this::openQhKmkmPriceSetting);
        menu_kmkm_price.setOptionText(PbSettingDataManager.sKmkmPriceTypesQH[PbSettingDataManager.getQhKmkmPriceIndex()]);
    }

    private void openQhKmkmPriceSetting(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbQhKmkmPriceSettingActivity.class);
        mContext.startActivity(intent);
    }

    //设置划线交易报价
    public void setLineTradeDefaultPrice() {
        menu_drawline_price_setting = mRootView.findViewById(R.id.menu_drawline_price_setting);
        if (menu_drawline_price_setting == null) {
            return;
        }
        // The text is computed before the listener is attached, so the row shows the current value
        // as soon as it is built.
        String price = buildLineTradePriceText();
        menu_drawline_price_setting.setOptionText(price);
        menu_drawline_price_setting.setOnClickListener(this::openDrawLinePriceSetting);
        menu_drawline_price_setting.setGuidePrefAttrs("hq_detail_guide", "pb_detail_draw_line_trade_spot", false);
    }

    private String buildLineTradePriceText(){
        // Joins two values with the "、" separator, price first and valid time second, so with
        // values A and B the row shows "A、B". updateMenuData rebuilds the same text.
        return PbContractDetailUtil.getLineTradePrice(true)+"、"+ PbContractDetailUtil.getLineTradeValidTime();
    }

    private void openDrawLinePriceSetting(View view) {
        menu_drawline_price_setting.setGuideShowed();
        closeDrawer();
        Intent intent = new Intent(mContext, PbChoiceSettingActivity.class);
        mContext.startActivity(intent);
    }

    //设置提醒
    public void setAlert() {
        menu_alert = mRootView.findViewById(R.id.menu_alert);
        if (menu_alert == null) {
            return;
        }
        menu_alert.setOnClickListener(this::onAlertClick2);
        // mStockRecord must be non-null here, because its MarketID and GroupFlag are read
        // directly. The click listener is attached even when the row is then hidden.
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(mStockRecord.MarketID, mStockRecord.GroupFlag)) {
            //无提醒权限
            menu_alert.setVisibility(View.GONE);
        } else {
            menu_alert.setVisibility(View.VISIBLE);
        }
    }

    private void onAlertClick2(View view) {
        closeDrawer();
        onAlertClick();
    }

    //设置提醒类型的
    public void setAlertType() {
        menu_notice_type_setting = mRootView.findViewById(R.id.menu_notice_type_setting);
        if (menu_notice_type_setting == null) {
            return;
        }
        menu_notice_type_setting.setOnClickListener(this::openAlertSetting);
    }

    private void openAlertSetting(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbAlertSettingActivity.class);
        mContext.startActivity(intent);
    }


    //设置指标信号
    public void setSignal() {
        menu_signal_setting = mRootView.findViewById(R.id.menu_signal_setting);
        if (menu_signal_setting == null) {
            return;
        }
        menu_signal_setting.setOnClickListener(this::openSignalSetting);
        // Hidden when no server URL is available; otherwise the row keeps the visibility the
        // layout gives it.
        if (!PbGDStrategy.getInstance().hasServerUrl()) {
            menu_signal_setting.setVisibility(View.GONE);
        }
    }


    private void openSignalSetting(View view) {
        // Started for a result under the inherited REQUEST_CODE_SIGNAL, which requires mContext to
        // be an Activity.
        closeDrawer();
        Intent intent = new Intent(mContext, PbSignalSettingActivity.class);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SIGNAL);
    }

    //设置涨跌计算基准价
    public void setZDComparePrice() {
        menu_zd_calc_setting = mRootView.findViewById(R.id.menu_zd_calc_setting);
        if (menu_zd_calc_setting == null) {
            return;
        }
        // The row has no option text, so nothing is refreshed for it after the setting screen
        // closes.
        menu_zd_calc_setting.setOnClickListener(this::openZhangdieChangeSetting);
    }

    private void openZhangdieChangeSetting(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbZhangdieChangeSettingActivity.class);
        mContext.startActivity(intent);
    }

    //设置UI主题
    public void setUITheme() {
        menu_ui_theme = mRootView.findViewById(R.id.menu_ui_theme);
        if (menu_ui_theme == null) {
            return;
        }
        menu_ui_theme.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        menu_ui_theme.setOnRadioButtonCheckedListener(this::onUiThemeChecked);

        String strTheme = PbThemeManager.getInstance().getCurrentThemeId();
        // equals is called on the literal, so a null theme id does not throw and simply selects 1.
        // Any id other than exactly "Theme_White" selects the dark option.
        if ("Theme_White".equals(strTheme)) {
            menu_ui_theme.setSelection(0);
        } else {
            menu_ui_theme.setSelection(1);
        }
    }

    /**
     * Maps the choice to a theme: 0 means white and any other value means black. changeTheme is
     * called only when the current id differs, compared ignoring case, and the drawer is closed in
     * every case.
     */
    private void onUiThemeChecked(int value) {
        String strTheme = PbThemeManager.getInstance().getCurrentThemeId();
        if (value == 0) {
            // For example, with the current id "theme_white" and value 0, equalsIgnoreCase
            // matches, so no change is made.
            if (!"Theme_White".equalsIgnoreCase(strTheme)) {//切换到白天主题
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        } else {
            if (!"Theme_Black".equalsIgnoreCase(strTheme)) {//切换到黑夜主题
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        // Runs after any theme change, unlike the other handlers, which close the drawer first.
        closeDrawer();
    }

    //是否使用系统主题
    public void setSystemUITheme() {
        systemThemeToggle = mRootView.findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeToggle == null) {
            return;
        }
        systemThemeToggle.setPrefAttrs("MySettingConfig", "pref_follow_system_theme", false);
        // On check, the theme follows the system and the manual theme row is hidden. On uncheck,
        // the row is shown again and synced to the current theme.
        systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
            @Override
            public void afterCheck(boolean isCheck) {
                if (isCheck) {
                    // The flag is set before the theme is switched, so the theme manager already
                    // sees follow-system mode during changeTheme.
                    PbThemeManager.getInstance().changeSystemThemeMenu(true);
                    //更改主题
                    boolean dark = (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
                    // dark comes from uiMode masked with UI_MODE_NIGHT_YES (0x20). For example,
                    // uiMode 0x21 gives 0x20, which is non-zero, so the theme is black; 0x11 gives
                    // 0, so it is white.
                    if (dark) {
                        PbThemeManager.getInstance().changeTheme("Theme_Black");
                    } else {
                        PbThemeManager.getInstance().changeTheme("Theme_White");
                    }
                    // This method only ever runs after setSystemUITheme, which runs after
                    // setUITheme. If the theme row is missing from the layout, it is skipped.
                    if (menu_ui_theme != null) {
                        menu_ui_theme.setVisibility(View.GONE);
                    }
                } else {
                    // This path shows the theme row without looking at the SDK type, whereas
                    // refreshSystemMenuUiTheme shows it only when the SDK type is empty.
                    PbThemeManager.getInstance().changeSystemThemeMenu(false);
                    if (menu_ui_theme != null) {
                        menu_ui_theme.setVisibility(View.VISIBLE);
                        String strTheme = PbThemeManager.getInstance().getCurrentThemeId();
                        if ("Theme_White".equals(strTheme)) {
                            menu_ui_theme.setSelection(0);
                        } else {
                            menu_ui_theme.setSelection(1);
                        }
                    }
                }
                closeDrawer();
            }
        });
        // Syncs the toggle and the theme row with the stored flag once at setup, without going
        // through the listener's theme change.
        refreshSystemMenuUiTheme();
    }

    /**
     * systemThemeToggle is dereferenced with no null check, while menu_ui_theme is checked before
     * each use. setSystemUITheme returns early when the toggle is missing, so this method is not
     * reached in that case.
     */
    public void refreshSystemMenuUiTheme() {
        // Reads the flag from the theme manager, not from the toggle's own preference key, so the
        // two sources decide the row's state at different times.
        boolean isSystemUiTheme = PbThemeManager.getInstance().getSystemThemeFlag();
        if (isSystemUiTheme) {
            if (menu_ui_theme != null) {
                menu_ui_theme.setVisibility(View.GONE);
            }
            // setCheck is called after the listener is attached. Whether that call fires
            // afterCheck depends on the toggle class.
            systemThemeToggle.setCheck(true);
        } else {
            systemThemeToggle.setCheck(false);
            if (menu_ui_theme != null) {
                // TextUtils.isEmpty treats both null and "" as empty, so the manual theme row is
                // visible only when no SDK type is set.
                if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                    menu_ui_theme.setVisibility(View.VISIBLE);
                } else {
                    //禁用暗黑主题
                    menu_ui_theme.setVisibility(View.GONE);
                }
            }
            // The selection is synced even when the row was just hidden, so it is already correct
            // if the row is shown again later.
            if (menu_ui_theme != null) {
                String strTheme = PbThemeManager.getInstance().getCurrentThemeId();
                if ("Theme_White".equals(strTheme)) {
                    menu_ui_theme.setSelection(0);
                } else {
                    menu_ui_theme.setSelection(1);
                }
            }
        }
    }

    //设置敬老模式
    public void refreshElderSettingItem() {
        elderSetting = mRootView.findViewById(R.id.pb_menu_elder_setting);
        if (elderSetting == null) {
            return;
        }
        // The option text depends only on isElderStyle, and updateMenuData recomputes it on
        // refresh, so the row can reflect a change made on the elder screen.
        elderSetting.setOptionText(PbThemeManager.getInstance().isElderStyle() ? "已开启" : "未开启");
        elderSetting.setOnClickListener(this::onElderSettingClick);
    }

    private void onElderSettingClick(View view) {
        closeDrawer();

        // Goes through the helper, which starts the activity from the plain Context with no
        // Activity cast.
        startActivityByClass(PbOpenToTheElderlyActivity.class);
    }

    /**
     * Takes a raw Class, so any class can be passed without a compile-time check; Android resolves
     * it as an activity when the Intent is started.
     */
    private void startActivityByClass(Class activity) {
        mContext.startActivity(new Intent(mContext, activity));
    }

    //设置单击切换指标
    public void switchKLineIndicators() {
        menu_singletap_switch_indicator = mRootView.findViewById(R.id.menu_singletap_switch_indicator);
        if (menu_singletap_switch_indicator == null) {
            return;
        }
        menu_singletap_switch_indicator.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
        menu_singletap_switch_indicator.setOnCheckedListener(this::onSingleTapIndicatorSwitch);
    }

    public void switchKLineIndicators1() {
        menu_singletap_switch_indicator_1 = mRootView.findViewById(R.id.menu_singletap_switch_indicator_1);
        if (menu_singletap_switch_indicator_1 == null) {
            return;
        }
        menu_singletap_switch_indicator_1.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_BD_TREND_SHOW", true);
        menu_singletap_switch_indicator_1.setOnCheckedListener(this::onBdTrendShowSwitch);
    }

    /**
     * This handler and the five below it ignore isChecked and only close the drawer; the new value
     * is handled by the toggle class through the key given in setPrefAttrs.
     */
    private void onSingleTapIndicatorSwitch(boolean isChecked) {
        closeDrawer();
    }

    private void onBdTrendShowSwitch(boolean isChecked){
        closeDrawer();
    }

    private void onTrendShadowSwitch(boolean isChecked) {
        closeDrawer();
    }

    private void onCrossLineAttachSwitch(boolean isChecked) {
        closeDrawer();
    }

    private void onDoubleTapLandscapeSwitch(boolean isChecked) {
        closeDrawer();
    }

    private void onHidePankouSwitch(boolean isChecked) {
        closeDrawer();
    }

    /**
     * The drawer closes even when no callback is set.
     */
    private void onGoTradeClick(View view) {
        closeDrawer();
        // With no callback, tapping the row only closes the drawer.
        if(menuInterface != null){
            menuInterface.goToTrade();
        }
    }

    private void openSystemSetting(View view) {
        closeDrawer();
        // One of several rows that open a settings screen with a plain startActivity and return
        // nothing to this holder.
        Intent intent = new Intent(mContext, PbSystemSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void openTradeSetting(View view) {
        closeDrawer();
        Intent intent = new Intent(mContext, PbMyTradeSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void openIndicatorSetting(View view) {
        menu_indicator_setting.setGuideShowed();
        closeDrawer();
        // Started for a result under the inherited REQUEST_CODE_INDICATOR. The guide is marked as
        // shown before the drawer is closed and the screen is opened.
        Intent intent = new Intent(mContext, PbIndicatorSettingActivity.class);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_INDICATOR);
    }

}
