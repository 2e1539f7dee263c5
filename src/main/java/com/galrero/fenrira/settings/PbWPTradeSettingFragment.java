/*
 * Settings screen for trade options: initView inflates the layout and calls initViews, which finds
 * every widget and attaches its listener, and initData then loads stored values into those widgets
 * and builds the pop-up list adapters. Every change is written straight away to the preference
 * section "MySettingConfig", through a TextWatcher, a toggle or radio listener, or a pop-up
 * callback. Each price setting uses four UI indices (the ORDER_PRICE_MODE_* constants) but is
 * stored as an int 0–2 plus a boolean flag. The get*Mode methods turn the stored pair into an
 * index, and the save*Mode methods turn it back. Auto-cancel times are picked from parallel name
 * and seconds arrays, and 0 is shown as "无".
 */
package com.galrero.fenrira.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.customui.Pb_toggle_layout;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 外盘交易设置Fragment
 */
public class PbWPTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Set once in initView; every findViewById in initViews reads from it, so initView must run
     * before initViews or initData touch any widget.
     */
    private View rootView;
    private RadioGroup orderStyleGroup;
    private ToggleButton orderConfirmToggle;
    private ToggleButton tradeReportToastToggle;
    private ToggleButton extraToggle;
    private EditText orderCountEdit;
    private EditText orderAddNumEdit;
    private EditText kmkmCountEdit;
    private EditText chaidanNumEdit;
    private TextView orderPriceText;
    private TextView quanpingPriceText;
    private TextView kjfsPriceText;
    private TextView kmkmPriceText;
    private TextView kjfsCdTimeText;
    private TextView kmkmCdTimeText;
    private TextView extraText;
    private TextView extraLabel;
    private RadioButton traditionalStyleButton;
    private RadioButton threeButtonStyleButton;
    /**
     * Unit label beside the auto-cancel time; it is set INVISIBLE, not GONE, when the time is 0
     * and shown as "无", so the row keeps its layout width.
     */
    private TextView kmkmCdUnitText;

    /**
     * Backed by the boolean "CCAutoSelf" (default true); it also carries the new-feature guide
     * flag that goBack marks as shown.
     */
    public Pb_toggle_layout ccAddSelfToggle; //持仓加自选单
    /**
     * Backed by the boolean "WP_TRADE_T_PLUS_ONE", default false.
     */
    public Pb_toggle_layout tPlusOneToggle; //T+1
    /**
     * Mirrors the stored "Is XDCDFS_Set_WP" flag; the true here only holds until initData reads
     * the store.
     */
    private boolean isOrderConfirm = true;
    private boolean isTradeReportToast = true;

    /**
     * Indexed by the ORDER_PRICE_MODE_* constants and also used to build priceAdapter, so a pop-up
     * position, a constant and an entry here all refer to the same mode; changing the order breaks
     * that mapping.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价", "对手价超一"};
    /*委托价格模式 对手价，最新价，挂单价,对手价超一*/
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    /**
     * Indices 1 and 2 equal the ints they are stored as, so save*Mode writes them unchanged.
     */
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    /**
     * Index 3 has no stored int of its own: it is saved as int 0 with the matching chaoYi flag set
     * to true.
     */
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * Rebuilt on every click by showPricePop; all four price selectors share this one field.
     */
    private PbMoreKLinePopWindow pricePopWindow;
    private PbKLinePopWindowAdapter priceAdapter;
    /**
     * Each of these two windows is rebuilt on every click; their adapters are created at the end
     * of initData.
     */
    private PbCDTimePopWindow kjfsCdPopWindow;
    private PbCDTimePopWindow kmkmCdPopWindow;
    private PbKLinePopWindowAdapter kjfsCdAdapter;
    private PbKLinePopWindowAdapter kmkmCdAdapter;

    /**
     * UI indices 0–3 into OrderPriceModeNames, not the stored int; e.g. a stored 0 with flag true
     * gives 3 here.
     */
    private int orderPriceMode = 0; // 委托
    private int quanpingPriceMode = 0; // 全平
    private int kjfsPriceMode = 0; // 快捷方式
    private int kmkmPriceMode = 0; // 快速开平

    /**
     * Companion booleans to the stored ints; get*Mode and save*Mode overwrite them as a side
     * effect, so they follow the last read or write.
     */
    private boolean orderChaoYi = false; // 委托是否是超一档
    private boolean quanpingChaoYi = false; // 全平是否是超一档
    private boolean kjfsChaoYi = false; // 快捷方式是否是超一档
    private boolean kmkmChaoYi = false; // 快速开平是否是超一档

    /**
     * Parallel arrays: pop-up position i shows CDTimeNamesKJFS[i] and saves CDTimesKJFS[i]
     * seconds, so both must keep the same length and order.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = {3, 5, 10, 15};
    /**
     * The fifth entry, 0, is the "no auto-cancel" choice; the callback and initData both show it
     * as "无" and hide the unit label.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = {3, 5, 10, 15, 0};


    /**
     * Fallback passed to both auto-cancel getters when nothing is stored; 10 is also an entry in
     * both lists.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * position is an index into OrderPriceModeNames, since priceAdapter lists them. For example, 3
     * shows "对手价超一", sets orderPriceMode to 3, and saveOrderMode stores int 0 with the flag true.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            orderPriceText.setText(OrderPriceModeNames[position]);
            orderPriceMode = position;
            saveOrderMode(orderPriceMode);
        }
    };

    /**
     * Same flow as the order callback, but it stores through saveQuanpingMode's keys.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            quanpingPriceText.setText(OrderPriceModeNames[position]);
            quanpingPriceMode = position;
            saveQuanpingMode(quanpingPriceMode);
        }
    };

    /**
     * Same flow, stored through saveKjfsMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            kjfsPriceText.setText(OrderPriceModeNames[position]);
            kjfsPriceMode = position;
            saveKjfsMode(kjfsPriceMode);
        }

    };

    /**
     * Same flow, stored through saveKmkmMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            kmkmPriceText.setText(OrderPriceModeNames[position]);
            kmkmPriceMode = position;
            saveKmkmMode(kmkmPriceMode);
        }

    };

    /**
     * Positions outside CDTimesKJFS are ignored. Position 2, for example, shows "10" and saves 10
     * seconds.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int index)
        {
            if(index>=0 && index < CDTimesKJFS.length)
            {
                String cd = PbSTD.IntToString(CDTimesKJFS[index]);
                // A time of 0 or less is shown as "无" instead of a number.
                if(CDTimesKJFS[index] <= 0)
                {
                    cd = "无";
                }
                kjfsCdTimeText.setText(cd);
                saveKjfsCdTime(CDTimesKJFS[index]);
            }
        }
    };

    /**
     * Position 4 maps to 0, so it shows "无", hides the unit label and saves 0; position 0 shows
     * "3", makes the unit visible and saves 3.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int index)
        {
            if(index>=0 && index < CDTimesKMKM.length)
            {
                String cd = PbSTD.IntToString(CDTimesKMKM[index]);
                if(CDTimesKMKM[index] <= 0)
                {
                    kmkmCdUnitText.setVisibility(View.INVISIBLE);
                    cd = "无";
                }
                else
                {
                    kmkmCdUnitText.setVisibility(View.VISIBLE);
                }
                kmkmCdTimeText.setText(cd);
                // The save is followed by a refresh of PbQuickTradeDialog's auto-cancel config,
                // inside saveKmkmCdTime.
                saveKmkmCdTime(CDTimesKMKM[index]);
            }
        }
    };

    /**
     * Reverses saveKjfsMode: stored 0 with the flag true gives index 3, and stored 1 or 2 gives
     * the same index. Any other stored int leaves the result at 0. It also reloads kjfsChaoYi from
     * the store.
     */
    private int getKjfsMode()
    {
        int orderMode = 0;
        // orderMode's starting value 0 doubles as the default, so a missing key reads like the 0
        // case.
        int sp_order_mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", orderMode);
        kjfsChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
        switch (sp_order_mode)
        {
            case 0:
                if(kjfsChaoYi)
                {
                    orderMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return orderMode;
    }

    /**
     * Same decoding as getKjfsMode over this setting's own keys; it refreshes kmkmChaoYi.
     */
    private int getKmkmMode()
    {
        int orderMode = 0;
        int sp_order_mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_WP", orderMode);
        kmkmChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", false);
        switch (sp_order_mode)
        {
            case 0:
                if(kmkmChaoYi)
                {
                    orderMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return orderMode;
    }

    /**
     * Same decoding over this setting's own keys; it refreshes orderChaoYi. The result is always
     * 0–3, so initData can index OrderPriceModeNames with it directly.
     */
    private int getOrderMode()
    {
        int orderMode = 0;
        int sp_order_mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_WP", orderMode);
        orderChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", false);
        switch (sp_order_mode)
        {
            case 0:
                if(orderChaoYi)
                {
                    orderMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return orderMode;
    }

    /**
     * Same decoding over this setting's own keys; it refreshes quanpingChaoYi.
     */
    private int getQuanpingMode()
    {
        int orderMode = 0;
        int sp_order_mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", orderMode);
        quanpingChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
        switch (sp_order_mode)
        {
            case 0:
                if(quanpingChaoYi)
                {
                    orderMode = ORDER_PRICE_MODE_DSJCY_INDEX;
                }
                else
                {
                    orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                orderMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                orderMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }
        return orderMode;
    }

    /*获取默认拆单成交笔数*/
    private int getChaidanNum()
    {
        // Default 0 matches the floor the chaidan watcher enforces when it saves.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", 0);
    }

    /*快捷下单默认委托数量*/
    private int getOrderCount()
    {
        // Default 1 matches the value the warning dialog resets the field to.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_WP", 1);
    }

    /*快捷下单默认增量*/
    private int getOrderAddNum()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", 1);
    }

    /*期货自动撤单时间*/
    private int getKjfsCdTime()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", DEFAULT_AUTO_CD_TIME);
    }

    /*默认快捷开平数量*/
    private int getKmkmNum()
    {
        // Default 1, the same reset value the count watcher uses.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_WP", 1);
    }

    /*自动撤单时间*/
    private int getKmkmCdTime()
    {
        // 0 means no auto-cancel; initData shows any value of 0 or less as "无".
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", DEFAULT_AUTO_CD_TIME);
    }

    /*获取下单界面样式（传统/三按钮）*/
    private int getOrderUiStyle()
    {
        // When nothing is stored, the default comes from PbGlobalData; 0 is the traditional style
        // and 1 the three-button style, as initOrderUiStyle and the radio listener use them.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    /**
     * Encodes a UI index into the stored pair: 3 becomes int 0 with flag true, and 0, 1 and 2 keep
     * their value with flag false. An unknown index saves 0 but keeps whatever kjfsChaoYi held
     * before.
     */
    private void saveKjfsMode(int index)
    {
        switch(index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                kjfsChaoYi = false;
                index = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                kjfsChaoYi = false;
                index = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                kjfsChaoYi = false;
                index = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
            {
                kjfsChaoYi = true;
                index = 0;
            }
            break;
            default:
                index = 0;
                break;
        }
        // The int and the flag are two separate writes; getKjfsMode needs both to rebuild the
        // index.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH", index);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", kjfsChaoYi);
    }

    /**
     * Same encoding as saveKjfsMode; it updates kmkmChaoYi.
     */
    private void saveKmkmMode(int index)
    {
        switch(index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                kmkmChaoYi = false;
                index = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                kmkmChaoYi = false;
                index = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                kmkmChaoYi = false;
                index = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
            {
                kmkmChaoYi = true;
                index = 0;
            }
            break;
            default:
                index = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_WP", index);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_WP", kmkmChaoYi);
    }

    /**
     * Same encoding as saveKjfsMode; it updates orderChaoYi.
     */
    private void saveOrderMode(int index)
    {
        switch(index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                orderChaoYi = false;
                index = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                orderChaoYi = false;
                index = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                orderChaoYi = false;
                index = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
            {
                orderChaoYi = true;
                index = 0;
            }
            break;
            default:
                index = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_WP", index);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_WP", orderChaoYi);
    }

    /**
     * Same encoding as saveKjfsMode; it updates quanpingChaoYi.
     */
    private void saveQuanpingMode(int index)
    {
        switch(index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
            {
                quanpingChaoYi = false;
                index = 0;
            }
            break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
            {
                quanpingChaoYi = false;
                index = 1;
            }
            break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
            {
                quanpingChaoYi = false;
                index = 2;
            }
            break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
            {
                quanpingChaoYi = true;
                index = 0;
            }

            break;
            default:
                index = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH", index);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", quanpingChaoYi);
    }

    /*快捷下单默认委托数量*/
    private void saveOrderCount(int order_num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_WP", order_num);
    }

    /*快捷下单默认增量*/
    private void saveOrderAddNum(int add_num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_WP", add_num);
    }

    /*期货自动撤单时间*/
    private void saveKjfsCdTime(int cd_time)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", cd_time);
    }

    /*默认快捷开平数量*/
    private void saveKmkmNum(int order_num)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_WP", order_num);
    }

    /*自动撤单时间*/
    private void saveKmkmCdTime(int cd_t)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_WP", cd_t);
        // Runs after the save, so anything it reads back from the store sees the new time.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /* 设置默认拆单成交笔数 */
    private void saveChaidanNum(int dbs)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_WP", dbs);
    }

    /* 保存订单样式 */
    private void saveOrderUiStyle(int UIStyle) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", UIStyle);
    }

    /**
     * Builds a fresh pop-up anchored to the given view and filled from kjfsCdAdapter, which only
     * exists once initData has run.
     */
    private void showKjfsCdTimePop(View pricePopWindows, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback)
    {
        kjfsCdPopWindow = new PbCDTimePopWindow(mActivity, pricePopWindows, false);
        kjfsCdPopWindow.setContent(kjfsCdAdapter);
        kjfsCdPopWindow.setPopWindowCallback(popWindowCallback);
        kjfsCdPopWindow.showPop(true);
    }

    /**
     * Same as the kjfs pop-up but filled from kmkmCdAdapter, whose list includes the 0 ("无")
     * entry.
     */
    private void showKmkmCdTimePop(View pricePopWindows, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback)
    {
        kmkmCdPopWindow = new PbCDTimePopWindow(mActivity, pricePopWindows, false);
        kmkmCdPopWindow.setContent(kmkmCdAdapter);
        kmkmCdPopWindow.setPopWindowCallback(popWindowCallback);
        kmkmCdPopWindow.showPop(true);
    }

    /**
     * Every price selector reuses priceAdapter; only the anchor view and the callback differ, and
     * the callback decides which setting is written.
     */
    private void showPricePop(View pricePopWindows, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallback)
    {
        pricePopWindow = new PbMoreKLinePopWindow(mActivity, pricePopWindows, false);
        pricePopWindow.setContent(priceAdapter);
        pricePopWindow.setPopWindowCallback(popWindowCallback);
    }

    /**
     * The null check covers a call before initViews has assigned the toggle.
     */
    public void goBack() {
        if (ccAddSelfToggle != null)
            ccAddSelfToggle.setGuidePrefShowed();
    }

    /**
     * Listeners are attached here, before initData fills in values, so initData's setText calls
     * fire the TextWatchers and re-save what was just loaded. Its setChecked calls fire
     * onCheckedChanged whenever they change a toggle's state.
     */
    private void initViews() {
        orderConfirmToggle = rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_wp);
        tradeReportToastToggle = rootView.findViewById(R.id.tb_jyhbfdts_set_wp);
        orderConfirmToggle.setOnCheckedChangeListener(this);
        tradeReportToastToggle.setOnCheckedChangeListener(this);

        //持仓自动加自选单
        ccAddSelfToggle = rootView.findViewById(R.id.pb_trade_setting_cc_add_self);
        boolean CCAutoSelf =
                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "CCAutoSelf", true);
        ccAddSelfToggle.setChecked(CCAutoSelf);
        // Saves on every flip; there is no confirmation step, unlike the two ToggleButtons.
        ccAddSelfToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View v, boolean isOpen) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "CCAutoSelf", isOpen);
            }
        });
        // The guide state is kept in the "hq_detail_guide" section under its own key; goBack later
        // marks it as shown.
        ccAddSelfToggle.setGuidePrefAttrs("hq_detail_guide", "pb_trade_setting_cc_add_self_new", false);  //持仓加自选单新功能GUIDE

        //T+1
        tPlusOneToggle = rootView.findViewById(R.id.pb_trade_setting_wp_t_plus_one);
        boolean WPT1 =
                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "WP_TRADE_T_PLUS_ONE", false);
        tPlusOneToggle.setChecked(WPT1);
        tPlusOneToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View v, boolean isOpen)
            {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "WP_TRADE_T_PLUS_ONE", isOpen);
            }
        });

        orderCountEdit = rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Empty text returns early so the user can clear the field while typing. A positive number
        // is saved. Exactly 0 opens a non-cancelable warning whose buttons both reset to 1, and a
        // negative number is neither saved nor warned about.
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty())
                    return;
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0)
                    saveOrderCount(num);
                if (num == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(1);
                                    // setText("1") fires this watcher again with 1, which takes
                                    // the num > 0 path and saves 1 a second time.
                                    orderCountEdit.setText("1");
                                }
                            })

                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            }).show();
                }
            }
        });

        orderAddNumEdit = rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        // Same rules as the order-count watcher, applied to the step size: 0 triggers the warning
        // and reset to 1, and a positive number is saved.
        orderAddNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty())
                    return;
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0)
                    saveOrderAddNum(num);
                if (num == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
                    {@Override public void onClick(View v) {saveOrderAddNum(1);orderAddNumEdit.setText("1");}})
                            .setNegativeButton("取消", new View.OnClickListener() {@Override public void onClick(View v)
                            {saveOrderAddNum(1);orderAddNumEdit.setText("1");}
                            }).show();
                }
            }
        });

        orderPriceText = rootView.findViewById(R.id.tv_my_default_order_price_set);
        kmkmPriceText = rootView.findViewById(R.id.tv_my_default_kmkm_price);
        orderPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        kmkmCountEdit = rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        // Same rules again for the kmkm count: a positive number is saved, and 0 warns and resets
        // to 1.
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty())
                    return;
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num > 0)
                    saveKmkmNum(num);
                if (num == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveKmkmNum(1);
                                    kmkmCountEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveKmkmNum(1);
                                    kmkmCountEdit.setText("1");
                                }
                            }).show();
                }
            }
        });

        kmkmCdTimeText = rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);
        kmkmCdUnitText = rootView.findViewById(R.id.tv_kmkm_zdcd_unit);
        chaidanNumEdit = rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        // Unlike the count fields, 0 is valid here and there is no empty-text guard; anything
        // below 0 is stored as 0.
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num >= 0)
                    saveChaidanNum(num);
                else
                    saveChaidanNum(0);
            }
        });
    }

    /**
     * Checks the radio button for the stored style and colours the chosen one with pb_color15 and
     * the other with pb_color17. A stored value other than 0 or 1 changes nothing.
     */
    private void initOrderUiStyle() {

        int mode = getOrderUiStyle();
        switch (mode)
        {
            case 0:
                traditionalStyleButton.setChecked(true);
                traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
                threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 1:
                threeButtonStyleButton.setChecked(true);
                threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
                traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    /**
     * Uses widgets from initViews, so it must run after initView; the adapters at the end must
     * exist before any pop-up opens.
     */
    @Override
    public void initData() {
        super.initData();
        // The key contains a space; it must match the key written in onCheckedChanged exactly.
        isOrderConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);
        // If this changes the toggle's state, onCheckedChanged runs. An unchecked result there
        // opens the disable warning.
        orderConfirmToggle.setChecked(isOrderConfirm);

        isTradeReportToast = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
        tradeReportToastToggle.setChecked(isTradeReportToast);

        int order_count = getOrderCount();
        orderCountEdit.setText(String.valueOf(order_count));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length()); //获取输入框文字长度，使光标至末尾

        int order_add_num = getOrderAddNum();

        orderAddNumEdit.setText(String.valueOf(order_add_num));
        orderAddNumEdit.setSelection(orderAddNumEdit.getText().toString().length());

        // getOrderMode only returns 0–3, so indexing OrderPriceModeNames here stays within its
        // four entries.
        orderPriceMode = getOrderMode(); //委托类型程序对应的下标
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        kmkmPriceMode = getKmkmMode(); //快速开平类型程序对应的下标
        kmkmPriceText.setText(OrderPriceModeNames[kmkmPriceMode]);

        int qp_count = getKmkmNum();
        kmkmCountEdit.setText(String.valueOf(qp_count));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        //自动撤单时间
        int zdcd_time = getKmkmCdTime();
        // Same display rule as kmkmCdTimeCallback: 0 or less shows "无" with the unit hidden.
        if (zdcd_time <= 0) {
            kmkmCdTimeText.setText("无");
            kmkmCdUnitText.setVisibility(View.INVISIBLE);
        } else {
            kmkmCdTimeText.setText(String.valueOf(zdcd_time));
            kmkmCdUnitText.setVisibility(View.VISIBLE);
        }

        int js_num = getChaidanNum();
        chaidanNumEdit.setText(String.valueOf(js_num));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The names arrays become the pop-up rows, so a row position is a direct index into the
        // same array in each callback.
        priceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    @Override
    public View initView() {
        // Inflated with no parent; initViews then reads every widget from this view.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_wp_setting_fragment, null);
        initViews();
        // Runs after initViews, so the theme pass walks the full tree with its listeners already
        // attached.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        return rootView;
    }

    /**
     * Swaps the two button colours and stores 0 or 1, the same values getOrderUiStyle returns and
     * initOrderUiStyle reads.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_order_style_traditional) { //传统风格样式
            traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
            threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(0);
        } else if (checkedId == R.id.rb_order_style_three_button) {//三按钮风格样式
            threeButtonStyleButton.setTextColor(getResources().getColor(R.color.pb_color15));
            traditionalStyleButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the matching pop-up. In initViews, only orderPriceText,
        // kmkmPriceText and kmkmCdTimeText are given this listener.
        int vId = v.getId();
        if (vId == R.id.tv_my_default_order_price_set) {
            showPricePop(orderPriceText, orderPriceCallback);
        } else if (vId == R.id.tv_my_default_quanping_price) {
            showPricePop(quanpingPriceText, quanpingPriceCallback);
        } else if (vId == R.id.tv_my_default_kjfs_price) {
            showPricePop(kjfsPriceText, kjfsPriceCallback);
        } else if (vId == R.id.tv_my_default_kmkm_price) {
            showPricePop(kmkmPriceText, kmkmPriceCallback);
        } else if (vId == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePop(kjfsCdTimeText, kjfsCdTimeCallback);
        } else if (vId == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmCdTimePop(kmkmCdTimeText, kmkmCdTimeCallback);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int btId = buttonView.getId();
        // Turning the option on saves at once and pushes it to PbLocalDataAccess. Turning it off
        // waits for the non-cancelable dialog, so the stored value stays true until the user
        // confirms.
        if (btId == R.id.tb_xd_cd_fs_confirm_set_wp) {
            if (isChecked) {
                isOrderConfirm = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is XDCDFS_Set_WP", true);
                PbLocalDataAccess.getInstance().setWPTradeConfirm(true);
                return;
            }
            new PbAlertDialog(mActivity).builder().setTitle("警告")
                    .setMsg("关闭此功能后，下单、撤单将没有确认提示，请谨慎使用")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isOrderConfirm = false;
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is XDCDFS_Set_WP", false);
                            PbLocalDataAccess.getInstance().setWPTradeConfirm(false);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-checking the toggle runs this method again with isChecked true,
                            // which saves true and restores the trade-confirm flag.
                            orderConfirmToggle.setChecked(true);
                        }
                    }).show();
        } else if (btId == R.id.tb_jyhbfdts_set_wp) {
            // Same confirm-before-disable rule as above, but only the preference is written;
            // nothing is pushed to PbLocalDataAccess.
            if (isChecked) {
                isTradeReportToast = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
                return;
            }
            new PbAlertDialog(mActivity).builder().setTitle("警告")
                    .setMsg("交易回报将没有浮动提示，请谨慎使用").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isTradeReportToast = false;
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", false);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Setting it back to checked re-enters this method and saves true
                            // again.
                            tradeReportToastToggle.setChecked(true);
                        }
                    }).show();
        }
    }

}
