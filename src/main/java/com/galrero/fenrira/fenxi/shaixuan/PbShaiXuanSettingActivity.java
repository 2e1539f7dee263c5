/*
 * Shows an options filter screen where the user picks a target contract, a time-window cell, a
 * rise or fall magnitude, a lever setting and an activity level, and stores them as one '|'
 * separated string under the "hq_query_condition" preference key. onPreCreated binds the views,
 * loads or seeds the stored condition, copies it into the fields and widgets, and then applies
 * theme colors, in that order because each step needs the one before. After that, the listeners
 * only update the fields and the price tip popup. The start button is the only path that writes
 * the fields back to preferences, and it also sets the result and finishes.
 */
package com.galrero.fenrira.fenxi.shaixuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbGridView;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.hq.adapter.PbCorrectHotGridViewAdapter;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity instance serves as the click, radio group, grid item and seekbar listener, so each
 * callback dispatches on the view or group id it receives.
 */
public class PbShaiXuanSettingActivity extends PbBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,SeekBar.OnSeekBarChangeListener
{
    public Context context;
    public View titleBar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView searchButton;
    //杠杆和底部的按钮
    public RadioGroup gangganGroup;
    public RadioButton gangganRadio0,gangganRadio1,gangganRadio2,gangganRadio3;
    public Button startOptionalButton;
    //标的物
    public LinearLayout targetLayout;
    public TextView targetText;
    /**
     * Reused list of display names for the target dialog; it is cleared and refilled each time the
     * dialog is opened, in the same order as buildTargetList.
     */
    public ArrayList<String> targetNames;
    public PbBottomTargetListDialog targetDialog;
    //市场
    public LinearLayout marketLayout;

    //热门期权
    public GridView hotOptionGrid;
    public PbCorrectHotGridViewAdapter hotOptionAdapter;

    //涨跌幅
    public TextView zdTitleText;
    public SeekBar zdfSeekBar;
    public RelativeLayout zdfLayout;
    public TextView popupText;
    public LinearLayout popupLayout;
    public PopupWindow popupWindow;

    //活跃度
    public RadioGroup huoyueGroup;
    public RadioButton huoyueRadio0,huoyueRadio1;

 
    //记录 筛选条件
    public PbOptionFilterCondition filterCondition;
    
    //当前的标的物ID
    public String contractId = null;
    /**
     * A market id of 0 marks the synthetic all-targets entry; updatePriceTip does nothing while it
     * is 0.
     */
    public short marketId = 0;
    public String contractName = null;
    /**
     * Index of the selected hot option cell, 0 to 5: indices below 3 are treated as rise windows
     * and 3 and above as fall windows.
     */
    public int filterPeriod = 0;//筛选时间
    /**
     * Fraction, not percent: one of 0.05, 0.1, 0.15, 0.2, 0.3 or 0.5, set by the seekbar snap in
     * onStopTrackingTouch.
     */
    public float stock_hq_zdf = 0;//筛选的涨跌幅
    /**
     * Stored lever codes map to radios out of order: 3 to ganggan_0, 0 to ganggan_1, 1 to
     * ganggan_2 and 2 to ganggan_3.
     */
    public int stock_LeverId = 3;//筛选的杠杆, 默认是3
    public int stock_Vitality = 0;//筛选的活跃度, 默认是0

    /**
     * readDetailScreen must run before applyConditionToViews, which reads filterCondition, and
     * initView must run before both because they write to the bound widgets.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_hq_qq_saixuan);
        context = this;
        targetNames = new ArrayList<>();
        initView();
        //读取筛选条件
        readDetailScreen();
        //设置默认值
        applyConditionToViews();
        initViewColors();
    }

    /**
     * 选择标的物
     */
    private void selectTarget(int itemIndex)
    {
        PbCodeInfo info = null;
        // The list is rebuilt on every selection, so itemIndex lines up with targetNames only if
        // the data manager's list has not changed since the dialog was filled; index 0 is always
        // the synthetic all-targets entry.
        ArrayList<PbCodeInfo> biaoDiList = buildTargetList();
        if (biaoDiList != null)
        {
            info = biaoDiList.get(itemIndex);
        }


        if (info != null)
        {
            targetText.setText(info.ContractName);
            this.contractName = info.ContractName;
            this.contractId = info.ContractID;
            // For index 0 this sets marketId to 0, so the updatePriceTip call below returns
            // without showing a popup.
            this.marketId = info.MarketID;
            //标的物选择切换后， 需要修改价格
            updatePriceTip();
        } else
        {
            targetText.setText(context.getResources().getString(R.string.IDS_QuanBuBiaoDi));
            this.contractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
            this.contractId = "";
            this.marketId = 0;
        }

    }

    /**
     * 更新价格提示标签
     */
    public final void updatePriceTip() {
        //标的物 和 涨跌幅 都已经准备好了
        if(null != contractId && 0 != marketId){
            // An empty record that searchBiaoDi fills for the given market and contract, giving
            // the current price and its decimal count.
            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(stockRecord, marketId, contractId);

            /**
             * 如果是 观察涨幅，价格 = 基准价 * （1+涨跌幅）
             * 如果是 观察跌幅，价格 = 基准价 * （1-涨跌幅）
             * 判断 filterPeriod  < 3  是涨
             *  >= 3 是跌
             */
            boolean isShowAdd = this.filterPeriod < 3;
            // jsj is the current price. Example: jsj 3.000 with zdf 0.1 gives 3.3 for period 1
            // (rise) and 2.7 for period 4 (fall).
            float jsj = PbViewTools.getFloatPriceByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            float price = isShowAdd ? (jsj * (this.stock_hq_zdf + 1)) : (jsj * (1 - this.stock_hq_zdf));
            // The result is formatted with the record's own PriceDecimal, so the tip shows as many
            // decimals as the contract's quotes.
            showPriceTip(PbViewTools.getStringByFloatPrice(price, 0, stockRecord.PriceDecimal));
        }
    }

    /**
     * The popup layout and window are created on first use and then reused; later calls only
     * change the text and move the window.
     */
    public final void showPriceTip(String contentStr){
        if(null == this.popupLayout){
            this.popupLayout = new LinearLayout(this);
            this.popupLayout.setBackground(getResources().getDrawable(R.drawable.pb_qq_shaixuan_pop));
            this.popupLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            this.popupText = new TextView(this);
            this.popupText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.popupText.setTextColor(Color.WHITE);
            this.popupLayout.addView(this.popupText);
        }
        this.popupText.setText(contentStr);

        if(null == this.popupWindow){
            this.popupWindow = new PopupWindow(this.popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window takes no focus, so the seekbar keeps receiving touches; outside touches
            // are allowed, and the empty BitmapDrawable gives the window a background.
            this.popupWindow.setFocusable(false);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }else if(this.popupWindow.isShowing()){
            // PopupWindow.showAtLocation does nothing while the window is already showing, so it
            // is dismissed here to let the new position take effect.
            this.popupWindow.dismiss();
        }
        /**
         * 控件的位置通过 getLocationOnScreen 计算
         */
        int[] location = new int[2];
        zdfSeekBar.getLocationOnScreen(location);
        int sbLeft = location[0];
        int sbWidth = zdfSeekBar.getMeasuredWidth();

        zdfLayout.getLocationOnScreen(location);
        int zdLayoutLeft = location[0];
        int zdLayoutTop = location[1];

        //先测量 content view 以取得 measured width,height
        this.popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The thumb offset is the seekbar width divided by 50, the highest snap position, times
        // the progress, minus half the popup width. Example: sbLeft 100, zdLayoutLeft 40, width
        // 500, progress 20 and popup width 80 give 60 + 200 - 40 = 220.
        int xPos = sbLeft - zdLayoutLeft + (int)((sbWidth / 50.0) * zdfSeekBar.getProgress()) - this.popupWindow.getContentView().getMeasuredWidth() / 2;
        // The popup's bottom edge is placed at the top of the change row, so the tip floats just
        // above it.
        int yPos = zdLayoutTop - this.popupWindow.getContentView().getMeasuredHeight();
        this.popupWindow.showAtLocation(this.zdfLayout, Gravity.LEFT | Gravity.TOP, xPos, yPos);
    }

    /**
     * Binds views and registers listeners only; widget state is set later by
     * applyConditionToViews.
     */
    public final void initView()
    {
        titleBar = findViewById(R.id.incl_head_titlebar);
        titleText = (TextView)findViewById(R.id.tv_public_head_middle_name);
        backButton = (ImageView)findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView)findViewById(R.id.img_public_head_right_search);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_qiquansaixuan));

        //杠杆
        gangganGroup = (RadioGroup)findViewById(R.id.ganggan_radiogroup);
        gangganRadio0 = (RadioButton)findViewById(R.id.ganggan_0);
        gangganRadio1 = (RadioButton)findViewById(R.id.ganggan_1);
        gangganRadio2 = (RadioButton)findViewById(R.id.ganggan_2);
        gangganRadio3 = (RadioButton)findViewById(R.id.ganggan_3);
        // This listener also fires when applyConditionToViews calls setChecked, and then it writes
        // the same lever value back.
        gangganGroup.setOnCheckedChangeListener(this);

        startOptionalButton = (Button)findViewById(R.id.correct_hot_page_start_optional_btn);
        startOptionalButton.setOnClickListener(this);

        //市场
        marketLayout = (LinearLayout)findViewById(R.id.ll_shichang);


        targetLayout = (LinearLayout)findViewById(R.id.ll_biaodiwu);
        targetText = (TextView)findViewById(R.id.tv_biaodiwu);
        targetLayout.setOnClickListener(this);

        hotOptionGrid = (GridView)findViewById(R.id.correct_hotoption_gv);

        zdTitleText = (TextView)findViewById(R.id.tv_zdtitle);
        zdfLayout = (RelativeLayout)findViewById(R.id.rlayout_qhqq_saixuan_zd);
        zdfSeekBar = (SeekBar)findViewById(R.id.seekbar_zdtitle);
        zdfSeekBar.setOnSeekBarChangeListener(this);

        huoyueGroup = (RadioGroup)findViewById(R.id.huoyue_radiogroup);
        huoyueRadio0 = (RadioButton)findViewById(R.id.huoyue_0);
        huoyueRadio1 = (RadioButton)findViewById(R.id.huoyue_1);
        huoyueGroup.setOnCheckedChangeListener(this);
        // Each radio gets its own StateListDrawable instance because drawable state cannot be
        // shared between views.
        huoyueRadio0.setBackground(this.createCheckedBackground());
        huoyueRadio1.setBackground(this.createCheckedBackground());

    }

    /**
     * Colors come from theme palette keys looked up by PbThemeManager and are applied by view id;
     * this runs after the widget state is set.
     */
    public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_saixuan, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.incl_head_titlebar,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");

        //标的物
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_biaodiwu,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bioadiwu_field,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodiwu,"c_1_6");

        //热门策略
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_strategy,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_strategy,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.correct_hotoption_activity_layout_upanddown,"c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qhqq_saixuan_zd,"c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdtitle,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_ggbeishu,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_0,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_1,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_2,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_3,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_huoyuedu,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_saixuan,"c_4_15");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.correct_hot_page_start_optional_btn, "c_28_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.correct_hot_page_start_optional_btn, "c_1_5");

        //黑色主题使用的滑块背景
        if(PbThemeManager.getInstance().isBlackTheme()){
            // Under the black theme, the seekbar background is swapped for a dedicated drawable.
            this.zdfSeekBar.setBackground(getResources().getDrawable(R.drawable.pb_qq_rechao_kanzdhudu_black));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // The lever and activity groups share this callback; their ids are distinct, so one
        // else-if chain covers both.
        if(id == R.id.ganggan_0){
            this.stock_LeverId = 3;
        }else if(id == R.id.ganggan_1){
            this.stock_LeverId = 0;
        }else if(id == R.id.ganggan_2){
            this.stock_LeverId = 1;
        }else if(id == R.id.ganggan_3){
            this.stock_LeverId = 2;
        }else if(id == R.id.huoyue_0){
            this.stock_Vitality = 0;
            // The checked activity option gets pb_color15 and the other gets pb_color17;
            // applyConditionToViews repeats the same pairing at startup.
            huoyueRadio0.setTextColor(getResources().getColor(R.color.pb_color15));
            huoyueRadio1.setTextColor(getResources().getColor(R.color.pb_color17));
        } else if (id == R.id.huoyue_1) {
            this.stock_Vitality = 1;
            huoyueRadio1.setTextColor(getResources().getColor(R.color.pb_color15));
            huoyueRadio0.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The condition is written to preferences before the result is set and the activity
        // finishes, so the stored string already holds the new choice when this screen closes.
        if(id == R.id.correct_hot_page_start_optional_btn){
            //保存筛选条件
            saveCondition();

            //设置回调值
            setResult(1234);
            finish();
        } else if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.img_public_head_right_search) {
            // Opens the stock search screen and leaves this activity on the back stack.
            Intent intent = new Intent();
            intent.setClass(this, PbStockSearchActivity.class);
            startActivity(intent);
        }else if (id == R.id.ll_biaodiwu) {
            // A new dialog is built on every tap, so its callback always refers to the current
            // activity state.
            targetDialog = new PbBottomTargetListDialog(context);
            //标的物的列表
            ArrayList<PbCodeInfo> targetList = buildTargetList();
            if(targetList != null)
            {
                // Clearing first keeps names from accumulating across repeated opens.
                targetNames.clear();
                for (int i = 0; i < targetList.size(); i++) {
                    PbCodeInfo info = targetList.get(i);
                    targetNames.add(info.ContractName);
                }
            }
            // The adapter also receives the currently shown target text along with the name list.
            PbSheetDialogSelectAdapter adapter = new PbSheetDialogSelectAdapter(context, targetNames,targetText.getText());
            targetDialog.setContent(adapter);
            targetDialog.setTitle("标的物:");

            final PbShaiXuanSettingActivity tmpActivity = this;
            // The dialog reports only an index, which selectTarget resolves against a freshly
            // built target list.
            targetDialog.setDialogCallback(itemSelectedIndex -> tmpActivity.selectTarget(itemSelectedIndex));

            targetDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed so its window does not outlive the activity.
        if(null != this.popupWindow){
            this.popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is told which cell is selected and redrawn, and the position itself becomes
        // filterPeriod.
        hotOptionAdapter.setSeclection(position);
        hotOptionAdapter.notifyDataSetChanged();

        //更新时间筛选
        this.filterPeriod = position;
        // Positions 0 to 2 use the rise title and 3 to 5 the fall title, matching the rule in
        // updatePriceTip.
        if(position < 3 ){
            zdTitleText.setText(getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            zdTitleText.setText(getResources().getString(R.string.IDS_kandiehudu));
        }
        updatePriceTip();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snapping happens only on release, so dragging itself does not change stock_hq_zdf or
        // move the tip.
        if(seekBar.getId() == R.id.seekbar_zdtitle){
            int progress = zdfSeekBar.getProgress();
            //吸附到最近的档位，并设置对应的涨跌幅
            if(progress < 5){
                zdfSeekBar.setProgress(0);
                this.stock_hq_zdf = 0.05f;
            }else if(progress >= 5 && progress < 15){
                zdfSeekBar.setProgress(10);
                this.stock_hq_zdf = 0.1f;
            }else if(progress >= 15 && progress < 25){
                zdfSeekBar.setProgress(20);
                this.stock_hq_zdf = 0.15f;
            }else if(progress >= 25 && progress < 35){
                zdfSeekBar.setProgress(30);
                this.stock_hq_zdf = 0.2f;
            }else if(progress >= 35 && progress < 45){
                zdfSeekBar.setProgress(40);
                this.stock_hq_zdf = 0.3f;
            }else if(progress >= 45){
                zdfSeekBar.setProgress(50);
                this.stock_hq_zdf = 0.5f;
            }
            // The tip is refreshed with the snapped magnitude, which also moves the popup to the
            // snapped thumb position.
            updatePriceTip();
        } else {
            zdfSeekBar.setProgress(1);
        }
    }

    /**
     * 0.05 ---> 0
     0.1 ---> 10
     0.15 ---> 20
     0.2 ---> 30
     0.3 ---> 40
     0.5 ---> 50
     获取筛选条件
     hq_query_condition
     */
    public final void readDetailScreen()
    {
        // The stored string has seven '|' separated fields, in this order: contract id, market id,
        // contract name, period, zdf, lever and vitality.
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        final String queryString = prefs.getString(PbGlobalData.getInstance().getAppPreferenceName(),
                "hq_query_condition","");
        this.filterCondition = new PbOptionFilterCondition();
        // With no stored string, defaults are set and written back at once, giving
        // "All|0|全部标的|4|0.05|3|0", so later reads take the parse branch.
        if(queryString.isEmpty()){//没有记录是，设置默认值
            this.filterCondition.setContractID("All");
            this.filterCondition.setMarketID((short)0);
            this.filterCondition.setContractName("全部标的");
            this.filterCondition.setFilterPeriod((short)4);
            this.filterCondition.setZDF(0.05f);
            this.filterCondition.setLeverId((short)3);

            this.filterCondition.setVitality((short)0);

            String condition = this.filterCondition.getContractID() +"|"
                    +this.filterCondition.getMarketID()+"|"
                    + this.filterCondition.getContractName()+"|"
                    +this.filterCondition.getFilterPeriod()+"|"
                    +this.filterCondition.getZDF()+"|"
                    +this.filterCondition.getLeverId()+"|"
                    +this.filterCondition.getVitality();
            prefs.saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                    "hq_query_condition", condition);
        }else {
            // Fields are fetched by 1-based position, so no stored value may contain '|', or every
            // later field would shift.
            this.filterCondition.setContractID(PbSTD.GetValue(queryString,1,'|'));
            short mid = (short)PbSTD.StringToInt(PbSTD.GetValue(queryString,2,'|'));
            this.filterCondition.setMarketID(mid);

            this.filterCondition.setContractName(PbSTD.GetValue(queryString,3,'|'));
            short ft = (short)PbSTD.StringToInt(PbSTD.GetValue(queryString,4,'|'));
            this.filterCondition.setFilterPeriod(ft);

            // zdf is parsed as a float, and the seekbar is later matched against the six snap
            // constants.
            float f = PbSTD.StringToValue(PbSTD.GetValue(queryString,5,'|'));
            this.filterCondition.setZDF(f);

            short leveId = (short)PbSTD.StringToInt(PbSTD.GetValue(queryString,6,'|'));
            this.filterCondition.setLeverId(leveId);

            short vid = (short)PbSTD.StringToInt(PbSTD.GetValue(queryString,7,'|'));
            this.filterCondition.setVitality(vid);
        }

    }

    /**
     * 应用筛选条件到界面上
     */
    public final void applyConditionToViews() {
        //标的物id，市场id
        this.contractId = this.filterCondition.getContractID();
        this.marketId = this.filterCondition.getMarketID();
        //标的物名字
        this.contractName = this.filterCondition.getContractName();
        //热门期权（筛选时间）
        this.filterPeriod = this.filterCondition.getFilterPeriod();
        //涨跌幅
        this.stock_hq_zdf = this.filterCondition.getZDF();
        //杠杆
         this.stock_LeverId = this.filterCondition.getLeverId();

        this.stock_Vitality = this.filterCondition.getVitality();
        //setup 标的物
        targetText.setText(this.contractName.isEmpty()?"全部标的":this.contractName);

        //setup 热门期权列表(需要设置默认下标)
        initHotOptions(); //初始
        this.hotOptionAdapter.setSeclection(this.filterCondition.getFilterPeriod());
        //setup 杠杆
        if(this.stock_LeverId == 0){
            this.gangganRadio1.setChecked(true);
        }else if(this.stock_LeverId == 1){
            this.gangganRadio2.setChecked(true);
        }else if(this.stock_LeverId == 2){
            this.gangganRadio3.setChecked(true);
        }else if(this.stock_LeverId == 3){
            this.gangganRadio0.setChecked(true);
        }

        //setup 活跃度
        if(this.stock_Vitality == 0){
            this.huoyueRadio0.setChecked(true);
            huoyueRadio0.setTextColor(getResources().getColor(R.color.pb_color15));
            huoyueRadio1.setTextColor(getResources().getColor(R.color.pb_color17));
        }else if(this.stock_Vitality == 1){
            this.huoyueRadio1.setChecked(true);
            huoyueRadio1.setTextColor(getResources().getColor(R.color.pb_color15));
            huoyueRadio0.setTextColor(getResources().getColor(R.color.pb_color17));
        }
        //setup 涨跌幅
        if(this.stock_hq_zdf == 0.05f){
            this.zdfSeekBar.setProgress(0);
        }else if(this.stock_hq_zdf == 0.1f){
            this.zdfSeekBar.setProgress(10);
        }else if(this.stock_hq_zdf == 0.15f){
            this.zdfSeekBar.setProgress(20);
        }else if(this.stock_hq_zdf == 0.2f){
            this.zdfSeekBar.setProgress(30);
        }else if(this.stock_hq_zdf == 0.3f){
            this.zdfSeekBar.setProgress(40);
        }else if(this.stock_hq_zdf == 0.5f){
            this.zdfSeekBar.setProgress(50);
        }
        // The same rise or fall title rule as onItemClick, applied to the restored period.
        if(filterPeriod < 3 ){
            zdTitleText.setText(getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            zdTitleText.setText(getResources().getString(R.string.IDS_kandiehudu));
        }
    }
    /**
     * 查找到所有的标的物，第一个为全部标的物
     */
    public final ArrayList<PbCodeInfo> buildTargetList()
    {
        // The returned list is one longer than the data manager's list, and its index 0 is always
        // the synthetic all-targets entry.
        ArrayList<PbCodeInfo> targetList = new ArrayList<PbCodeInfo>();

        ArrayList<PbCodeInfo> tmpList = PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
        //第一个添加全部标的物
        PbCodeInfo tmpFirstCodeInfo = new PbCodeInfo();
        tmpFirstCodeInfo.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        tmpFirstCodeInfo.ContractID = "All";
        tmpFirstCodeInfo.GroupFlag = 0;
        // Market id 0 is what updatePriceTip and selectTarget treat as having no real contract.
        tmpFirstCodeInfo.MarketID = 0;//0表示没有market，自定义了一个
        tmpFirstCodeInfo.GroupFlag = 0;
        targetList.add(tmpFirstCodeInfo);

        for (int i = 0; i < tmpList.size(); i++) {
            PbCodeInfo info = tmpList.get(i);
            targetList.add(info);
        }
        return targetList;
    }
    /*
        创建热门期权下面的数据条
     */
    public final void initHotOptions(){
        // Six cells whose order defines filterPeriod: the first three are rise windows and the
        // last three fall windows, short, medium and long; top and foot must stay the same length.
        List<PbGridView> gridViews = new ArrayList<>();

        //热门期权文字--上面
        String[] top = { "短期看涨","中期看涨","长期看涨 ","短期看跌 ","中期看跌","长期看跌"};
        //热门期权文字--下面
        String[] foot = {"约一个月","1~3个月","3~12个月","约一个月","1~3个月","3~12个月"};

        for (int i = 0; i < top.length; i++) {
            PbGridView pbgridView = new PbGridView();
            pbgridView.setUptext(top[i]);
            pbgridView.setDowntext(foot[i]);
            gridViews.add(pbgridView);
        }
        // A new adapter is created on each call, which replaces any selection set on an earlier
        // one.
        hotOptionAdapter = new PbCorrectHotGridViewAdapter(gridViews, this);
        hotOptionGrid.setAdapter(hotOptionAdapter);
        hotOptionGrid.setOnItemClickListener(this);
    }


    /**
     * 保存筛选条件
     * 1，合约id，市场id，合约名称
     * 2，热门期权
     * 3，涨跌幅
     * 4，杠杆
     * 5，活跃度
     */
    public final void saveCondition(){
        // A local object shadows the field, so this.filterCondition keeps the values that were
        // read at startup.
        PbOptionFilterCondition filterCondition = new PbOptionFilterCondition();
        filterCondition.setContractID(this.contractId);
        filterCondition.setMarketID(this.marketId);
        filterCondition.setContractName(this.contractName);
        filterCondition.setFilterPeriod((short)this.filterPeriod);
        filterCondition.setZDF(this.stock_hq_zdf);
        filterCondition.setLeverId((short)this.stock_LeverId);
        filterCondition.setVitality((short)this.stock_Vitality);
        // Same field order as readDetailScreen. Example: market 1, contract "X", period 2, zdf
        // 0.2, lever 0 and vitality 1 give "contractId|1|X|2|0.2|0|1".
        String condition = filterCondition.getContractID() +"|"
                +filterCondition.getMarketID()+"|"
                +filterCondition.getContractName()+"|"
                +filterCondition.getFilterPeriod()+"|"
                +filterCondition.getZDF()+"|"
                +filterCondition.getLeverId()+"|"
                +filterCondition.getVitality();
        PbPreferenceEngine prefs = PbPreferenceEngine.getInstance();
        prefs.saveString(PbGlobalData.getInstance().getAppPreferenceName(),
                "hq_query_condition", condition);
    }

    /**
     * Builds a rounded-rectangle background from theme key c_29_6 for the activity radios.
     */
    public final StateListDrawable createCheckedBackground(){
        StateListDrawable stateListDrawable = new StateListDrawable();

        ShapeDrawable typeBtnShapeCheckedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");
        ShapeDrawable typeBtnShapeNormalDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");

        // Only a checked-state entry is added, so in every other state this drawable draws
        // nothing.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, typeBtnShapeCheckedDrawable);

        return stateListDrawable;
    }
}
