/*
 * A settings screen for option (QQ) trading preferences. Each value lives in PbPreferenceEngine
 * under the "MySettingConfig" group. initView inflates the layout, then initViews finds the
 * widgets and registers this fragment and its text watchers as listeners, and initViewColors
 * applies theme colors. initData then loads every stored value into those widgets and builds the
 * popup adapters, so it must run after the views exist; price and cd-time popups need those
 * adapters. After that, each edit, popup pick, radio change, toggle or +/- press writes its own
 * key back at once, and the advanced button mode returns from a child activity through
 * onActivityResult.
 */
package com.galrero.fenrira.settings;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Serves as its own listener for the order-style RadioGroup, for clicks on the price and cd-time
 * text views, row layouts and +/- buttons, and for the custom toggles. initViews registers this
 * instance on each of them, and onCheckedChanged, onClick and onToggle tell the sources apart only
 * by view id.
 */
public class PbQQTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PbCustomToggleButton.OnToggleChangeListener
{
    //高级交易按钮设置
    public static final int REQUEST_ADVANCED_SETTING = 0;
    /**
     * onActivityResult applies a returned mode only when the request code is
     * REQUEST_ADVANCED_SETTING and the result code is RESULT_ADVANCED_SETTING; both must match
     * what the advanced button screen started from onClick sends back.
     */
    public static final int RESULT_ADVANCED_SETTING = 1;
    /**
     * Passed to startActivityForResult when the out-of-price notice row is clicked;
     * onActivityResult has no branch for it, so that screen's result gets only the base class
     * handling.
     */
    public static final int REQUEST_OUT_OF_NOTICE = 3;
    public static final int RESULT_OUT_OF_NOTICE = 4;
    //委托价格方式索引
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    /**
     * Indices 0, 1 and 2 equal the positions in OrderPriceModeNames and the only values the load
     * and save mode methods keep; a stored mode outside 0 to 2 is turned into 0 when loaded.
     */
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;
    //反手cd时间类型
    public static String[] CDTimeNamesKJFS = new String[]{"3秒", "5秒", "10秒", "15秒"};
    /**
     * Seconds stored for each entry of CDTimeNamesKJFS, matched by position: kjfsCdTimeCallBack
     * turns the picked row into CDTimesKJFS[position]. The two arrays must keep the same length
     * and order, or a pick stores the wrong time or indexes past the end.
     */
    public static int[] CDTimesKJFS = new int[]{3, 5, 10, 15};
    public static String[] CDTimeNamesKMKM = new String[]{"3秒", "5秒", "10秒", "15秒", "无"};
    /**
     * Parallel to CDTimeNamesKMKM, with one more entry than the kjfs list: its last value 0 goes
     * with the "无" name. refreshKmkmCdTimeText shows "无" and hides the seconds unit for any stored
     * time of 0 or less.
     */
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};
    //默认自动撤单时间
    public static final int DEFAULT_AUTO_CD_TIME = 10;
    /**
     * Shared label list for all five price-mode rows and the items of priceModeAdapter. A stored
     * mode index is used to index this array directly, so loaded indices are limited to 0 to 2.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价"};
    /**
     * Label for advancedButtonUiMode 0 and 1, chosen by getAdvancedButtonUiModeName; any other
     * mode falls back to the first entry.
     */
    public static String[] AdvancedButtonUiModeStrs = new String[]{"买开，卖平，卖开，买平", "买开，卖开，卖平，买平"};
    /**
     * Root of the inflated layout, set in initView. Every findViewById in initViews,
     * initViewColors and the config checks searches under it, so those calls need initView to have
     * run first.
     */
    private View rootView;
    private RadioGroup orderStyleGroup;
    private RadioButton normalStyleRadio, advancedStyleRadio, threeKeyStyleRadio;
    private PbCustomToggleButton xdCdFsConfirmToggle, jyhbFdtsToggle, sellCostNoticeToggle, contractFilterToggle, positionNumberToggle;
    private PbCustomToggleButton qcConfirmToggle;
    /**
     * Each of these fields gets a TextWatcher in initViews that parses the text on every change
     * and saves it straight to preferences. No separate save step runs when the screen closes.
     */
    private EditText orderCountEdit, orderCountAddNumEdit, singleTopCountEdit, kmkmCountEdit, xjChaidanNumEdit, sjChaidanNumEdit, nearDeadlineEdit;

    private TextView orderPriceModeText, quanpingPriceText, kjfsPriceText, kmkmPriceText, kjfsCdTimeText, kmkmCdTimeText;

    private RelativeLayout priceExceedsNoticeLayout;

    private RelativeLayout kmkmCdTimeLayout;
    private RelativeLayout fanshouCdTimeLayout;//快捷反手自动撤单时间
    private RelativeLayout quanpingLayout;//全平方式
    private RelativeLayout fanshouLayout;//快捷反手方式
    private RelativeLayout qingcangLayout;//快捷清仓

    private TextView kjfsCdTimeUnitText, kmkmCdTimeUnitText;

    //高级交易
    private RelativeLayout advancedModeLayout;
    private TextView advancedModeIndexText;
    private RelativeLayout outOfNoticeLayout;
    private RelativeLayout costCheckLayout;

    /**
     * Last chosen position for each price-mode row. The popup callbacks and initData write these
     * fields; the stored preference, not this field, is what the next load reads.
     */
    private int orderPriceModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private int quanpingModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private int kjfsModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private int kmkmModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    /**
     * Each save*Mode method sets its matching flag to false when the position is 0, 1 or 2; other
     * positions leave it unchanged.
     */
    private boolean orderModeFlag = false, quanpingModeFlag = false, kjfsModeFlag = false, kmkmModeFlag = false;

    /**
     * Rebuilt on every price-mode click by showPriceModePopup, so one field serves all five price
     * rows and holds the most recent instance.
     */
    private PbMoreKLinePopWindow priceModePopWindow;

    /**
     * Created at the end of initData from OrderPriceModeNames and shared by every price-mode
     * popup. It is null until initData has run.
     */
    private PbKLinePopWindowAdapter priceModeAdapter;

    /**
     * Rebuilt on each click on the kjfs cd-time text; its content is kjfsCdTimeAdapter and its
     * callback is kjfsCdTimeCallBack.
     */
    private PbCDTimePopWindow kjfsCdTimePopWindow;

    /**
     * Rebuilt on each click on the kmkm cd-time text; it lists CDTimeNamesKMKM through
     * kmkmCdTimeAdapter.
     */
    private PbCDTimePopWindow kmkmCdTimePopWindow;

    /**
     * Built in initData from CDTimeNamesKJFS; row positions map one-to-one onto CDTimesKJFS.
     */
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter;

    /**
     * Built in initData from CDTimeNamesKMKM, whose last row maps to the value 0 in CDTimesKMKM.
     */
    private PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    private int advancedButtonUiMode = 0;//高级合约交易按钮组合模式

    /**
     * These three fields mirror the stored "Is_*_Set_QQ" booleans. They are loaded in initData and
     * change only when the matching value is saved in onToggle, so while a confirm dialog is open
     * they still hold the old value.
     */
    private boolean xdCdFsConfirmEnabled = true;
    private boolean jyhbFdtsEnabled = true;
    private boolean qcConfirmEnabled = true;

    private TextView qingcangPriceText;

    /**
     * Position chosen for the qingcang price row. It is filled by loadQingcangMode in initData and
     * by qingcangPriceCallBack.
     */
    private int qingcangModeIndex = ORDER_PRICE_MODE_DSJ_INDEX;
    private boolean qingcangModeFlag = false;

    /**
     * These two views are registered as click targets in initViews. onClick recognises them by
     * comparing against their getId() rather than a constant, after all the constant-id branches.
     */
    private View reducePriceButton;
    private View addPriceButton;
    private TextView adjustPriceText;//价格调整

    /**
     * Reads the stored advanced button combination mode; 0 when never saved. The value is not
     * range-checked here; getAdvancedButtonUiModeName handles out-of-range values when showing it.
     */
    private int loadAdvancedButtonUiMode()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "GaoJiButtonUiMode", 0);
    }

    /**
     * Fires when a row of the order price popup is picked. The position indexes
     * OrderPriceModeNames, so it must be 0 to 2. The label, the in-memory index and the stored
     * "DefaultOrderMode_QQ" value are updated together, in that order.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            orderPriceModeText.setText(OrderPriceModeNames[position]);
            orderPriceModeIndex = position;
            saveOrderMode(orderPriceModeIndex);
        }
    };

    /**
     * Same flow as orderPriceCallBack for the quanping row: label, quanpingModeIndex, then
     * "DefaultQuanPingMode_QQ" through saveQuanpingMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            quanpingPriceText.setText(OrderPriceModeNames[position]);
            quanpingModeIndex = position;
            saveQuanpingMode(quanpingModeIndex);
        }
    };

    /**
     * Updates the qingcang row label and index, then persists "DefaultQingCangMode_QQ"; the
     * position comes from the shared price-mode adapter.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack qingcangPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            qingcangPriceText.setText(OrderPriceModeNames[position]);
            qingcangModeIndex = position;
            saveQingcangMode(qingcangModeIndex);
        }
    };

    /**
     * Handles a pick for the kjfs price row, even though initViews hides that row's layout; the
     * text view keeps its click listener.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            kjfsPriceText.setText(OrderPriceModeNames[position]);
            kjfsModeIndex = position;
            saveKjfsMode(kjfsModeIndex);
        }
    };

    /**
     * Handles a pick for the kmkm price row and persists it under "DefaultKMKMMode_QQ".
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            kmkmPriceText.setText(OrderPriceModeNames[position]);
            kmkmModeIndex = position;
            saveKmkmMode(kmkmModeIndex);
        }
    };

    /**
     * Stores the seconds for the picked row, not the row index: position 2 saves CDTimesKJFS[2] =
     * 10. The label is then refreshed from the stored value, so it shows what was actually
     * written.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            saveKjfsCdTime(CDTimesKJFS[position]);
            refreshKjfsCdTimeText();
        }
    };

    /**
     * Position 4 stores CDTimesKMKM[4] = 0, and the following refresh then shows "无" with the unit
     * hidden. saveKmkmCdTime also refreshes the quick trade dialog's config.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack()
    {
        @Override
        public void popwindowdo(int position)
        {
            saveKmkmCdTime(CDTimesKMKM[position]);
            refreshKmkmCdTimeText();
        }
    };

    /**
     * Builds a new StateListDrawable on each call, so each radio button gets its own instance; one
     * drawable shared by several views would share its state. Only the checked state is given a
     * shape, so in other states the drawable matches no entry and draws nothing.
     */
    private StateListDrawable createCheckedBackground(){
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable checkedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6","c_29_6");
        ShapeDrawable uncheckedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_15","c_29_6");
        drawable.addState(new int[]{ android.R.attr.state_checked }, checkedDrawable);
        return drawable;
    }

    /**
     * Maps the stored "DefaultKJFSMode_QQ" value to a price-mode index. Stored 0, 1 and 2 come
     * back unchanged, and any other value, such as 3 or -1, becomes 0. Callers can therefore index
     * OrderPriceModeNames without a bounds check.
     */
    private int loadKjfsMode()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        int index = prefs.getInt("MySettingConfig", "DefaultKJFSMode_QQ", 0); //0:对手价,1:最新价 2:挂单价
        int mode = 0;
        switch (index)
        {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
        }
        return mode;
    }

    /**
     * Reads "DefaultKMKMMode_QQ" through the same switch, so an unknown stored number falls back
     * to index 0 rather than reaching OrderPriceModeNames out of range.
     */
    private int loadKmkmMode()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        int index = prefs.getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0); //0:对手价,1:最新价 2:挂单价
        int mode = 0;
        switch (index)
        {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
        }
        return mode;
    }

    /**
     * Loads the general order price mode. The switch copies only 0, 1 or 2; anything else leaves
     * mode at its starting 0.
     */
    private int loadOrderMode()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        int index = prefs.getInt("MySettingConfig", "DefaultOrderMode_QQ", 0); //0:对手价,1:最新价 2:挂单价
        int mode = 0;
        switch (index)
        {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
        }
        return mode;
    }

    /**
     * Returns the stored qingcang price mode, clamped to 0 when the stored number is not 0, 1 or
     * 2.
     */
    private int loadQingcangMode()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        int index = prefs.getInt("MySettingConfig", "DefaultQingCangMode_QQ", 0); //0:对手价,1:最新价 2:挂单价
        int mode = 0;
        switch (index)
        {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
        }
        return mode;
    }

    /**
     * Returns the stored quanping price mode, with the same fallback to 0 for values outside 0 to
     * 2.
     */
    private int loadQuanpingMode()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        int index = prefs.getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0); //0:对手价,1:最新价 2:挂单价
        int mode = 0;
        switch (index)
        {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
        }
        return mode;
    }

    /**
     * Selects one of two keys by isXJ: true reads "DEFAULT_CHAIDAN_NUM_QQ_XJ", false reads
     * "DEFAULT_CHAIDAN_NUM_QQ_SJ". Both default to 0, which is also what the watchers store for
     * negative input.
     */
    private int loadChaidanNum(boolean isXJ)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        int chaidanNum = 0;
        if (isXJ) {
            chaidanNum = prefs.getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
        } else {
            chaidanNum = prefs.getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
        }
        return chaidanNum;
    }

    /**
     * Defaults to 1 when unset, the same value the order count watcher stores when the field
     * parses to 0.
     */
    private int loadDefaultOrderCount()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
    }

    /**
     * Default step is 1 when unset; the add-num watcher also turns a parsed 0 into 1.
     */
    private int loadDefaultOrderAddNum()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1);
    }

    /**
     * Defaults to 500. The single top watcher stores 500 whenever the input parses below 1, so the
     * default and the fallback agree.
     */
    private int loadSingleTopCount()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", 500);
    }

    /**
     * Stored kjfs cd time in seconds, defaulting to DEFAULT_AUTO_CD_TIME (10) when unset. A value
     * of 0 or less is shown as "无" by refreshKjfsCdTimeText.
     */
    private int loadKjfsCdTime()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", PbQQTradeSettingFragment.DEFAULT_AUTO_CD_TIME);
    }

    /**
     * Defaults to 1, matching the kmkm count watcher, which saves 1 when the parsed count is 0.
     */
    private int loadKmkmNum()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "Default_KMKM_NUM_QQ", 1);
    }

    /**
     * Returns the kmkm cd time in seconds, 10 by default. A stored 0 comes from the last entry of
     * CDTimesKMKM.
     */
    private int loadKmkmCdTime()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", PbQQTradeSettingFragment.DEFAULT_AUTO_CD_TIME);
    }

    /**
     * Returns the stored order UI style code, which is not a radio position: 1 is three-key, 2 is
     * normal, 3 is advanced. The default 1 therefore selects the three-key button.
     */
    private int loadOrderUiStyle()
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        return prefs.getInt("MySettingConfig", "QQOrderUiStyle", 1);
    }

    /**
     * Must run after rootView is inflated. It finds every widget, registers listeners and reads
     * the last three toggles' stored values. It also hides rows by fixed rule or by
     * PbTradeConfigJson flags, and loads the adjust price text. Watchers are attached here, before
     * initData sets the texts, so the initial setText calls in initData run through them too.
     */
    private void initViews()
    {

        // The group listener is registered before applyOrderUiStyle checks a button, so that
        // setChecked call also reaches onCheckedChanged.
        orderStyleGroup = rootView.findViewById(R.id.rgroup_my_trade_qq_order_ui_style);
        orderStyleGroup.setOnCheckedChangeListener(this);
        normalStyleRadio = rootView.findViewById(R.id.rb_order_style_normal);
        advancedStyleRadio = rootView.findViewById(R.id.rb_order_style_advanced);
        threeKeyStyleRadio = rootView.findViewById(R.id.rb_order_style_three_key);


        xdCdFsConfirmToggle = (PbCustomToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qq);
        jyhbFdtsToggle = (PbCustomToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_qq);
        xdCdFsConfirmToggle.setOnToggleChanged(this);
        jyhbFdtsToggle.setOnToggleChanged(this);
        qcConfirmToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb_qc_confirm_set_qq);
        qcConfirmToggle.setOnToggleChanged(this);

        sellCostNoticeToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb_sell_cost_notice);
        sellCostNoticeToggle.setOnToggleChanged(this);
        // Unlike the confirm toggles, which initData loads, these three toggles are read and set
        // here; each defaults to true when no value is stored.
        boolean isSellCoverCost = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "SellCoverCost", true);
        sellCostNoticeToggle.setChecked(isSellCoverCost);


        contractFilterToggle = (PbCustomToggleButton)rootView.findViewById(R.id.tb__contract_filter);
        contractFilterToggle.setOnToggleChanged(this);
        boolean isContractFilter = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Filter", true);
        contractFilterToggle.setChecked(isContractFilter);

        positionNumberToggle = (PbCustomToggleButton)rootView.findViewById(R.id.pb_trade_position_number_tb);
        positionNumberToggle.setOnToggleChanged(this);
        boolean isShowTradeNumber = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Trade_Number", true);
        positionNumberToggle.setChecked(isShowTradeNumber);

        costCheckLayout = rootView.findViewById(R.id.rrlayout_cost_check);
        kmkmCdTimeLayout = rootView.findViewById(R.id.rl_qq_kmkm_cd_time);
        // The kmkm cd-time, kjfs cd-time and kjfs rows are hidden unconditionally, and nothing in
        // this class makes them visible again. The quanping and qingcang rows keep their layout
        // visibility.
        kmkmCdTimeLayout.setVisibility(View.GONE);
        fanshouCdTimeLayout = rootView.findViewById(R.id.rl_fanshou_cd_time);
        fanshouCdTimeLayout.setVisibility(View.GONE);
        quanpingLayout = rootView.findViewById(R.id.rl_qq_quanping);
        fanshouLayout = rootView.findViewById(R.id.rl_qq_fanshou);
        fanshouLayout.setVisibility(View.GONE);
        qingcangLayout = rootView.findViewById(R.id.rl_qq_qingcang);

        orderCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // The watchers below act only in afterTextChanged; the other two callbacks are empty
        // because only the final text is needed.
        orderCountEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The text is trimmed before parsing, so surrounding spaces do not change the
                // parsed number.
                int curNum = PbSTD.StringToInt(s.toString().trim());
                // Three outcomes: "3" saves 3, "0" saves 1 so the stored count is never 0, and a
                // negative number saves nothing, leaving the previous stored count.
                if (curNum > 0)
                {
                    saveDefaultOrderCount(curNum);
                }
                else if (curNum == 0)//输入小于0则不保存
                {
                    saveDefaultOrderCount(1);
                }
            }
        });

        orderCountAddNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        orderCountAddNumEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule as the order count: a positive step is saved as typed, a parsed 0 is
                // saved as 1, and a negative value keeps the old stored step.
                int curNum = PbSTD.StringToInt(s.toString().trim());
                if (curNum > 0)
                {
                    saveDefaultOrderAddNum(curNum);
                }
                else if (curNum == 0)//输入小于0则不保存
                {
                    saveDefaultOrderAddNum(1);
                }
            }
        });

        singleTopCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_single_num);
        singleTopCountEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int curNum = PbSTD.StringToInt(s.toString().trim());
                // Anything below 1 resets the stored cap to 500 rather than keeping the old value:
                // "0" or "-5" both store 500, and "800" stores 800.
                if (curNum < 1)
                {
                    saveSingleTopCount(500);
                }
                else
                {
                    saveSingleTopCount(curNum);
                }
            }
        });

        orderPriceModeText = (TextView)rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);
        orderPriceModeText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        // The qingcang price text joins the other four price texts as a click source; onClick
        // sends it to the shared price-mode popup with qingcangPriceCallBack.
        qingcangPriceText=(TextView) rootView.findViewById(R.id.tv_my_default_qingcang_price);
        qingcangPriceText.setOnClickListener(this);

        kmkmCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Positive counts are stored as typed, 0 is stored as 1, and negative input is
                // ignored, the same rule as the default order count.
                int curNum = PbSTD.StringToInt(s.toString().trim());
                if (curNum > 0)
                {
                    saveKmkmNum(curNum);
                }
                else if (curNum == 0)//输入小于0则不保存
                {
                    saveKmkmNum(1);
                }
            }
        });

        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);
        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);
        kjfsCdTimeUnitText = rootView.findViewById(R.id.text_second_kjfs);
        kmkmCdTimeUnitText = rootView.findViewById(R.id.text_second_kmkm);

        xjChaidanNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_xj_chaidan_num);
        xjChaidanNumEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int curNum = PbSTD.StringToInt(s.toString().trim());
                // Zero is a legal value here, unlike the count fields: "0" stores 0, "4" stores 4,
                // and a negative parse also ends at 0, so the stored number is never below 0.
                if (curNum >= 0)
                {
                    saveChaidanNum(curNum, true);
                }
                else//输入小于0则保存为0
                {
                    saveChaidanNum(0, true);
                }
            }
        });

        sjChaidanNumEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_sj_chaidan_num);
        sjChaidanNumEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int curNum = PbSTD.StringToInt(s.toString().trim());
                if (curNum >= 0)
                {
                    // Same rule for the sj field, written to the other key by passing false.
                    saveChaidanNum(curNum, false);
                }
                else//输入小于0则保存为0
                {
                    saveChaidanNum(0, false);
                }
            }
        });

        advancedModeLayout = rootView.findViewById(R.id.rlayout_advanced_mode);
        advancedModeLayout.setOnClickListener(this);
        advancedModeIndexText = (TextView)rootView.findViewById(R.id.tv_gaoji_index);

        outOfNoticeLayout = rootView.findViewById(R.id.rlayout_out_of_notice);
        outOfNoticeLayout.setOnClickListener(this);

        priceExceedsNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_price_exceeds_notice);
        priceExceedsNoticeLayout.setOnClickListener(this);

        nearDeadlineEdit = (EditText)rootView.findViewById(R.id.pb_et_nearly_deadline);
        nearDeadlineEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the parsed number directly, with no trim and no fallback branch, unlike
                // the other numeric fields.
                int curNum = PbSTD.StringToInt(s.toString());
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig","pref_key_qq_near_deadline",curNum);
            }
        });
        // Runs after the watcher is attached, so showing the stored value, 7 by default, also
        // saves it once through the watcher.
        String day = String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig","pref_key_qq_near_deadline",7));
        nearDeadlineEdit.setText(day);

        // The next three checks hide optional rows with their divider lines according to
        // PbTradeConfigJson: the out-of-price notice row, the price-exceeds row and the cost check
        // row. When a flag is on, the row keeps its layout visibility.
        if( !PbTradeConfigJson.getInstance().getWTPriceOutCheck() )
        {
            outOfNoticeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.out_of_price_divider).setVisibility(View.GONE);
        }

        if (!PbTradeConfigJson.getInstance().showQQTradeFuse()) {
            priceExceedsNoticeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_trade_price_exceeds_notice).setVisibility(View.GONE);
        }
        //如果交易所不支持成本查询，则隐藏入口
        if (!(PbTradeConfigJson.getInstance().getWTTransactionFeeCheck())) {
            costCheckLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.cost_check_divider).setVisibility(View.GONE);
        }

        // Each button gets its own drawable from a separate call instead of one shared instance.
        normalStyleRadio.setBackground(createCheckedBackground());
        advancedStyleRadio.setBackground(createCheckedBackground());
        threeKeyStyleRadio.setBackground(createCheckedBackground());

        reducePriceButton = rootView.findViewById(R.id.pb_qq_reduceprice);
        reducePriceButton.setOnClickListener(this);

        addPriceButton = rootView.findViewById(R.id.pb_qq_addprice);
        addPriceButton.setOnClickListener(this);

        adjustPriceText = rootView.findViewById(R.id.pb_qq_price_tv);
        // The adjust price is kept as text, defaulting to "0"; the +/- handlers in onClick step
        // this text and write it back as a string.
        String adjustPrice = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        adjustPriceText.setText(adjustPrice);

    }

    /**
     * Writes the same key that loadAdvancedButtonUiMode reads; called from onActivityResult with
     * the mode returned by the advanced button screen.
     */
    private void saveAdvancedButtonUiMode(int mode)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "GaoJiButtonUiMode", mode);
    }

    /**
     * Stores positions 0, 1 and 2 as given and clears kjfsModeFlag for them. Any other position
     * stores 0. Case 2 runs on into default, which only breaks, so its result matches the other
     * cases.
     */
    private void saveKjfsMode(int position)
    {
        int tmode = 0;
        switch (position)
        {
            case 0:
                kjfsModeFlag = false;
                tmode = 0;
                break;
            case 1:
                kjfsModeFlag = false;
                tmode = 1;
                break;
            case 2:
                kjfsModeFlag = false;
                tmode = 2;
            default:
                break;
        }
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultKJFSMode_QQ", tmode);
    }

    /**
     * Persists the kmkm price mode under "DefaultKMKMMode_QQ"; an unexpected position such as 3 is
     * stored as 0, the same fallback loadKmkmMode applies on read.
     */
    private void saveKmkmMode(int position)
    {
        int tmode = 0;
        switch (position)
        {
            case 0:
                kmkmModeFlag = false;
                tmode = 0;
                break;
            case 1:
                kmkmModeFlag = false;
                tmode = 1;
                break;
            case 2:
                kmkmModeFlag = false;
                tmode = 2;
            default:
                break;
        }
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultKMKMMode_QQ", tmode);
    }

    /**
     * Saves the general order price mode; the saved number is the popup position, so the order of
     * OrderPriceModeNames defines what each stored value means.
     */
    private void saveOrderMode(int position)
    {
        int tmode = 0;
        switch (position)
        {
            case 0:
                orderModeFlag = false;
                tmode = 0;
                break;
            case 1:
                orderModeFlag = false;
                tmode = 1;
                break;
            case 2:
                orderModeFlag = false;
                tmode = 2;
            default:
                break;
        }
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultOrderMode_QQ", tmode);
    }

    /**
     * Persists the qingcang mode; positions outside 0 to 2 are written as 0 and leave
     * qingcangModeFlag unchanged.
     */
    private void saveQingcangMode(int position)
    {
        int tmode = 0;
        switch (position)
        {
            case 0:
                qingcangModeFlag = false;
                tmode = 0;
                break;
            case 1:
                qingcangModeFlag = false;
                tmode = 1;
                break;
            case 2:
                qingcangModeFlag = false;
                tmode = 2;
            default:
                break;
        }
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultQingCangMode_QQ", tmode);
    }

    /**
     * Persists the quanping mode with the same position-to-value mapping and fallback to 0.
     */
    private void saveQuanpingMode(int position)
    {
        int tmode = 0;
        switch (position)
        {
            case 0:
                quanpingModeFlag = false;
                tmode = 0;
                break;
            case 1:
                quanpingModeFlag = false;
                tmode = 1;
                break;
            case 2:
                quanpingModeFlag = false;
                tmode = 2;
            default:
                break;
        }
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultQuanPingMode_QQ", tmode);
    }

    /**
     * Writes the key matching loadChaidanNum for the same isXJ flag. Callers pass values already
     * clamped to 0 or more.
     */
    private void saveChaidanNum(int num, boolean isXJ)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        if (isXJ)
        {
            prefs.saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_XJ", num);
        }
        else
        {
            prefs.saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ_SJ", num);
        }
    }

    /**
     * Called only from the order count watcher, which passes either the positive typed value or 1.
     */
    private void saveDefaultOrderCount(int num)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultOrderCount_QQ", num);
    }

    /**
     * Applies theme colors through PbThemeManager color ids. In this method, row containers mostly
     * get "c_4_15", divider lines "c_4_14", labels "c_1_6" and editable or chosen values "c_1_7".
     * A row added to the layout needs matching calls here, or it keeps the layout's own colors.
     * Rows hidden in initViews are still colored.
     */
    private void initViewColors()
    {
        //分隔线
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_list_up,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_xdfg,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_xdfg,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_xdfg,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_qcfg,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_confirm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_confirm,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_confirm,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_qc_confirm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_qc_confirm,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_jyhb,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_jyhb,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_jyhb,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rrlayout_cost_check,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cost_check,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.cost_check_divider,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_contract_filter,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq__contract_filter,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_pb_trade_position_number_rl,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_trade_position_number_rl,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_trade_position_number_tv,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_order,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_order_num,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_sj_chaidan,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_xj_chaidan,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_contract_filter,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_order_single,"c_4_14");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_order_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_order_num,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_order_num_add,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_order_num_add,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_order_count_add_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_order_num_add,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_order_single_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_order_single_num,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_order_price,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_order_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_order_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_order_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_sj_cd_num,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_price,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_quanping,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_quanping,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_tv_notice,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_quanping_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_quanping,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_qingcang,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_qingcang,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_qingcang_price,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_fanshou,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_fanshou,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kjfs_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_fanshou,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_qingcang,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_kmkm,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_kmkm,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_default_kmkm_price,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_kmkm,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_kmkm_num,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_kmkm_num,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_kmkm_count,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_kmkm_num,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_time,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_fanshou_cd_time,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_fanshou_cd_time,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kjfs_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.text_second_kjfs,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_fanshou_cd_time,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_kmkm_cd_time,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_kmkm_cd_time,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_my_kmkm_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.text_second_kmkm,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_kmkm_cd_time,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_deadline_notice,"c_4_14");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_xj_chaidan,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_qq_sj_chaidan,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_xj_chaidan_num,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.et_my_defalut_sj_chaidan_num,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_et_nearly_deadline,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_chaidan,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_out_price,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rlayout_out_of_notice,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_rl_setting_notice,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_out_of_notice,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.out_of_price_divider,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_trade_price_exceeds_notice,"c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rlayout_price_exceeds_notice,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_trade_price_exceeds_notice,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_qq_advanced_trade,"c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rlayout_advanced_mode,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_advanced_mode,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_gaoji_index,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.line_advanced_mode,"c_4_14");

        // The same two buttons as reducePriceButton and addPriceButton, looked up again by id.
        // Each gets its own new rectangle background built with "c_4_13" for both color arguments.
        View reduceButton = rootView.findViewById(R.id.pb_qq_reduceprice);
        reduceButton.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_4_13", "c_4_13"));
        View addButton = rootView.findViewById(R.id.pb_qq_addprice);
        addButton.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_4_13", "c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_qq_trde_setting_adjust_price_tv,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.pb_qq_trde_setting_adjust_price_rl,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_tv_minus,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.pb_tv_add,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_qq_price, "c_1_7");

    }

    /**
     * Writes the step saved by the add-num watcher; loadDefaultOrderAddNum reads it back with
     * default 1.
     */
    private void saveDefaultOrderAddNum(int num)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", num);
    }

    /**
     * Stores the single order cap; the watcher ensures the value is at least 1 by replacing lower
     * input with 500.
     */
    private void saveSingleTopCount(int num)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "DefaultOrderCount_Singel_Top_QQ", num);
    }

    /**
     * Stores seconds taken from CDTimesKJFS; unlike saveKmkmCdTime, it does not refresh
     * PbQuickTradeDialog's config.
     */
    private void saveKjfsCdTime(int time)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", time);
    }

    private void saveKmkmNum(int num)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "Default_KMKM_NUM_QQ", num);
    }

    /**
     * Stores seconds from CDTimesKMKM, where 0 means the "无" option.
     */
    private void saveKmkmCdTime(int time)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "KMKM_ZDCD_TIME_QQ", time);
        // Runs only after the new time is written, so the quick trade dialog's zdcd config refresh
        // happens with the updated value already stored.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * Stores a style code, not a radio index: onCheckedChanged passes 2 for normal, 1 for
     * three-key and 3 for advanced, and applyOrderUiStyle decodes the same codes.
     */
    private void saveOrderUiStyle(int index)
    {
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveInt("MySettingConfig", "QQOrderUiStyle", index);
    }

    /**
     * Re-reads the stored value rather than taking it from the callback, so the label follows what
     * was saved. A stored 15 shows "15" with the seconds unit visible; 0 or less shows "无" with
     * the unit made INVISIBLE, which keeps its space in the layout.
     */
    private void refreshKjfsCdTimeText()
    {
        int time = loadKjfsCdTime();
        if (time <= 0)
        {
            kjfsCdTimeText.setText("无");
            kjfsCdTimeUnitText.setVisibility(View.INVISIBLE);
        }
        else
        {
            kjfsCdTimeText.setText(String.valueOf(time));
            kjfsCdTimeUnitText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kmkm counterpart of the kjfs refresh: choosing the last popup entry stores 0, which this
     * turns into "无" with the unit hidden.
     */
    private void refreshKmkmCdTimeText()
    {
        int time = loadKmkmCdTime();
        if (time <= 0)
        {
            kmkmCdTimeText.setText("无");
            kmkmCdTimeUnitText.setVisibility(View.INVISIBLE);
        }
        else
        {
            kmkmCdTimeText.setText(String.valueOf(time));
            kmkmCdTimeUnitText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new popup anchored at parent each time and replaces the previous instance in the
     * field. It depends on kjfsCdTimeAdapter from initData, so a click before initData would pass
     * a null adapter.
     */
    private void showKjfsCdTimePopup(View parent, PbMoreKLinePopWindow.PopWindowCallBack callback)
    {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, parent,false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Same construction for kmkm, using kmkmCdTimeAdapter and the callback passed from onClick.
     */
    private void showKmkmCdTimePopup(View parent, PbMoreKLinePopWindow.PopWindowCallBack callback)
    {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, parent,false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Builds a new price-mode popup anchored at the clicked text view, filled from the shared
     * priceModeAdapter. The callback passed in decides which row's label, index and preference a
     * pick updates.
     */
    private void showPriceModePopup(View parent, PbMoreKLinePopWindow.PopWindowCallBack callback)
    {
        priceModePopWindow = new PbMoreKLinePopWindow(mActivity, parent, false);
        priceModePopWindow.setContent(priceModeAdapter);
        priceModePopWindow.setPopWindowCallback(callback);
    }

    /**
     * Decodes the stored style code: 1 checks three-key, 2 checks normal, 3 checks advanced. The
     * checked button gets pb_color15 and the other two pb_color17, and any other code checks
     * nothing. Because the RadioGroup listener is already set, checking a button also runs
     * onCheckedChanged, which saves the same code again.
     */
    private void applyOrderUiStyle(){
        int index = loadOrderUiStyle();
        switch (index){
            case 1:
                threeKeyStyleRadio.setChecked(true);
                threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 2:
                normalStyleRadio.setChecked(true);
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 3:
                advancedStyleRadio.setChecked(true);
                advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    /**
     * Runs after initView has built the widgets. It loads every stored value into them, then
     * creates the three popup adapters. setText on an edit with a watcher saves the value right
     * back, so an out-of-range stored count is normalised here; a stored 0 order count, for
     * example, is rewritten as 1.
     */
    @Override
    public void initData()
    {
        super.initData();
        applyOrderUiStyle();

        xdCdFsConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        xdCdFsConfirmToggle.setChecked(xdCdFsConfirmEnabled);
        qcConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_QQ_TRADE_QC_Set_QQ", true);
        qcConfirmToggle.setChecked(qcConfirmEnabled);
        jyhbFdtsEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
        jyhbFdtsToggle.setChecked(jyhbFdtsEnabled);

        int countNum = loadDefaultOrderCount();
        orderCountEdit.setText(String.valueOf(countNum));
        // Moves the cursor to the end of the loaded text, e.g. after "12" at index 2, so typing
        // appends instead of inserting at the start.
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        int addNum = loadDefaultOrderAddNum();
        orderCountAddNumEdit.setText(String.valueOf(addNum));
        orderCountAddNumEdit.setSelection(orderCountAddNumEdit.getText().toString().length());
        int singleCount = loadSingleTopCount();
        singleTopCountEdit.setText(String.valueOf(singleCount));
        singleTopCountEdit.setSelection(singleTopCountEdit.getText().toString().length());

        // One local is reused for each row. The loaders clamp to 0 to 2, which keeps each
        // OrderPriceModeNames lookup in range.
        int mode = loadOrderMode();
        orderPriceModeIndex = mode;
        orderPriceModeText.setText(OrderPriceModeNames[mode]);
        mode = loadQuanpingMode();
        quanpingModeIndex = mode;
        quanpingPriceText.setText(OrderPriceModeNames[mode]);

        mode = loadQingcangMode();
        qingcangModeIndex = mode;
        qingcangPriceText.setText(OrderPriceModeNames[mode]);

        mode = loadKjfsMode();
        kjfsModeIndex = mode;
        kjfsPriceText.setText(OrderPriceModeNames[mode]);

        mode = loadKmkmMode();
        kmkmModeIndex = mode;
        kmkmPriceText.setText(OrderPriceModeNames[mode]);

        int kmkmNum = loadKmkmNum();
        kmkmCountEdit.setText(String.valueOf(kmkmNum));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        int chaidanNum = loadChaidanNum(true);
        xjChaidanNumEdit.setText(String.valueOf(chaidanNum));
        xjChaidanNumEdit.setSelection(xjChaidanNumEdit.getText().toString().length());

        chaidanNum = loadChaidanNum(false);
        sjChaidanNumEdit.setText(String.valueOf(chaidanNum));
        sjChaidanNumEdit.setSelection(sjChaidanNumEdit.getText().toString().length());

        // The field is set before getAdvancedButtonUiModeName runs, because that method reads the
        // field rather than taking a parameter.
        advancedButtonUiMode = loadAdvancedButtonUiMode();
        advancedModeIndexText.setText(getAdvancedButtonUiModeName());

        // Adapters are built last. The popups opened from onClick read these fields, so clicks
        // only work once initData has finished.
        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    /**
     * Inflates with a null parent. initViews must precede initViewColors and any use of rootView,
     * and the returned view becomes the fragment's content.
     */
    @Override
    public View initView()
    {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_qq_setting_fragment,null);
        initViews();
        initViewColors();
        return rootView;
    }

    /**
     * Only the advanced button screen's result is applied. A null extras bundle returns without
     * change. Otherwise the "GaoJiButtonUiMode" extra, 0 if absent, becomes the field value, is
     * persisted and is shown as its label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADVANCED_SETTING && resultCode == RESULT_ADVANCED_SETTING)
        {
            Bundle bundle = data.getExtras();
            if(bundle == null)
                return;
            advancedButtonUiMode = bundle.getInt("GaoJiButtonUiMode", 0);
            saveAdvancedButtonUiMode(advancedButtonUiMode);
            advancedModeIndexText.setText(getAdvancedButtonUiModeName());
        }
    }

    /**
     * Maps the field to a label: 0 gives entry 0, 1 gives entry 1, and any other number, such as
     * 2, also gives entry 0. The field itself keeps the unexpected number.
     */
    private String getAdvancedButtonUiModeName()
    {
        if (advancedButtonUiMode == 0)
        {
            return AdvancedButtonUiModeStrs[0];
        }
        else if (advancedButtonUiMode == 1)
        {
            return AdvancedButtonUiModeStrs[1];
        }
        return AdvancedButtonUiModeStrs[0];
    }

    /**
     * Repaints the three labels so only the checked one uses pb_color15, then saves that button's
     * style code. An id outside the three buttons changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.rb_order_style_normal){
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(2);
        }else if(checkedId == R.id.rb_order_style_three_key){
            threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(1);
        }else if(checkedId == R.id.rb_order_style_advanced){
            advancedStyleRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            normalStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            threeKeyStyleRadio.setTextColor(getResources().getColor(R.color.pb_color17));
            saveOrderUiStyle(3);
        }
    }

    /**
     * A null view returns early. The constant-id branches come first, and the +/- buttons are
     * matched last by their runtime ids. The price and cd-time rows open popups; the advanced and
     * out-of-price rows start activities for a result; the price-exceeds row starts a plain
     * activity whose result is not tracked.
     */
    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set)
        {
            showPriceModePopup(orderPriceModeText, orderPriceCallBack);
        }
        else if (id == R.id.tv_my_default_quanping_price)
        {
            showPriceModePopup(quanpingPriceText, quanpingPriceCallBack);
        }
        else if (id == R.id.tv_my_default_qingcang_price)
        {
            showPriceModePopup(qingcangPriceText, qingcangPriceCallBack);
        }
        else if (id == R.id.tv_my_default_kjfs_price)
        {
            showPriceModePopup(kjfsPriceText, kjfsPriceCallBack);
        }
        else if (id == R.id.tv_my_default_kmkm_price)
        {
            showPriceModePopup(kmkmPriceText, kmkmPriceCallBack);
        }
        else if (id == R.id.rlayout_advanced_mode)
        {
            Intent advancedIntent = new Intent(mActivity, PbQQAdvancedButtonSettingActivity.class);
            startActivityForResult(advancedIntent, REQUEST_ADVANCED_SETTING);
        }
        else if (id == R.id.tv_my_kjfs_zdcd_time)
        {
            showKjfsCdTimePopup(kjfsCdTimeText, kjfsCdTimeCallBack);
        }
        else if (id == R.id.tv_my_kmkm_zdcd_time)
        {
            showKmkmCdTimePopup(kmkmCdTimeText, kmkmCdTimeCallBack);
        }
        else if (id == R.id.rlayout_out_of_notice)
        {
            Intent outofNoticeIntent = new Intent(mActivity,PbQQSettingOutOfPriceNoticeActivity.class);
            startActivityForResult(outofNoticeIntent,REQUEST_OUT_OF_NOTICE);
        }
        else if (id == R.id.rlayout_price_exceeds_notice)
        {
            Intent priceExceedsNoticeIntent = new Intent(mActivity,PbQQSettingPriceExceedsNoticeActivity.class);
            startActivity(priceExceedsNoticeIntent);
        }
        else if (id == reducePriceButton.getId())
        {
            // Reads the current text, steps it down by 1.0 through PbViewTools.getPriceByStep,
            // shows the new text and saves what the view now holds under "QQ_ADJUST_PRICE".
            String price = adjustPriceText.getText().toString();
            price = PbViewTools.getPriceByStep(price, 1.0f, false, 0, true);
            adjustPriceText.setText(price);
            PbPreferenceEngine.getInstance().saveString("MySettingConfig","QQ_ADJUST_PRICE",adjustPriceText.getText().toString());
        }
        else if (id == addPriceButton.getId())
        {
            // Same as the reduce branch with the direction flag set to true, stepping the shown
            // price up by 1.0 before saving it as a string.
            String price2 = adjustPriceText.getText().toString();
            price2 = PbViewTools.getPriceByStep(price2, 1.0f, true, 0, true);
            adjustPriceText.setText(price2);
            PbPreferenceEngine.getInstance().saveString("MySettingConfig","QQ_ADJUST_PRICE",adjustPriceText.getText().toString());
        }
    }

    /**
     * Handles each toggle by id. Turning a confirm toggle on saves true at once. Turning it off
     * saves nothing until the user confirms a warning dialog, and cancelling sets the toggle back
     * to checked. The last three toggles save their new state directly with no dialog.
     */
    @Override
    public void onToggle(View v, boolean on)
    {
        if(v == null)
        {
            return;
        }
        int id = v.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_qq)
        {
            // Switching on is stored and mirrored into PbLocalDataAccess.setQQTradeConfirm
            // straight away; this is the only toggle that also updates PbLocalDataAccess.
            if(on)
            {
                xdCdFsConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
                PbLocalDataAccess.getInstance().setQQTradeConfirm(true);
            }
            else
            {
                // The dialog cannot be dismissed by back or by an outside touch, so one of its two
                // buttons decides the outcome. Until "确认" is pressed, the stored value and
                // xdCdFsConfirmEnabled stay true even though the toggle already shows off.
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                xdCdFsConfirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", false);
                                PbLocalDataAccess.getInstance().setQQTradeConfirm(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancelling only re-checks the toggle; the preference was never changed,
                        // so the stored value is already true.
                        xdCdFsConfirmToggle.setChecked(true);
                    }
                }).show();
            }
        }
        else if (id == R.id.tb_qc_confirm_set_qq)
        {
            // Same on/off flow for the qc confirm toggle, but only the preference and
            // qcConfirmEnabled change; PbLocalDataAccess is not updated.
            if(on)
            {
                qcConfirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_QQ_TRADE_QC_Set_QQ", true);
            }
            else
            {
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg("关闭此功能后，全撤将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                qcConfirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_QQ_TRADE_QC_Set_QQ", false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        qcConfirmToggle.setChecked(true);
                    }
                }).show();
            }
        }
        else if (id == R.id.tb_jyhbfdts_set_qq)
        {
            if(on)
            {
                jyhbFdtsEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
            }
            else
            {
                // The warning text comes from a string resource here, while the other two dialogs
                // use inline text; the confirm and cancel handling matches them.
                new PbAlertDialog(mActivity).builder().setTitle("警告").setMsg(getString(R.string.IDS_JiaoYiHuiBaoFuDongTiShi_Alert))
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                jyhbFdtsEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        jyhbFdtsToggle.setChecked(true);
                    }
                }).show();
            }
        }
        else if (id == R.id.tb_sell_cost_notice)
        {
            // These three toggles persist the new state immediately in either direction, under the
            // keys initViews read when the screen was built.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "SellCoverCost", on);
        }
        else if (id == R.id.tb__contract_filter)
        {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "QQ_Contract_Filter", on);
        }
        else if (id == R.id.pb_trade_position_number_tb)
        {
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "QQ_Contract_Trade_Number", on);
        }
    }
}
