/*
 * Lets the user choose filter conditions for option screening and keeps them in one preference
 * string under "hq_qhqh_query_condition". On creation the saved string is parsed, or seeded with
 * defaults if absent, then copied into the period grid, move-size seek bar, leverage and activity
 * radio groups and underlying label. While the user edits, the choices live in the stock_* fields,
 * filterPeriod and selectedName. The start button writes them back as seven '|'-separated fields
 * and closes. Picking an underlying or moving the seek bar shows a popup above the bar with the
 * underlying's price shifted by the chosen fraction.
 */
package com.galrero.fenrira.hq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PbQHQQSaiXuanSettingActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    public Context context;

    public View titleBar;
    public ImageView backButton;
    public TextView titleTextView;
    public ImageView searchButton;

    public RadioGroup gangganRadioGroup;
    public RadioButton gangganOption0;
    public RadioButton gangganOption1;
    public RadioButton gangganOption2;
    public RadioButton gangganOption3;
    public Button startOptionalButton;
    public LinearLayout marketLayout;
    public LinearLayout targetLayout;
    public TextView targetTextView;

    public GridView gridView;
    public PbCorrectHotGridViewAdapter gridAdapter;
    public TextView zdTitleTextView;
    public RelativeLayout zdLayout;
    public SeekBar zdSeekBar;

    public RadioGroup vitalityRadioGroup;
    public RadioButton vitalityOption0;
    public RadioButton vitalityOption1;

    public PbBottomTargetListDialog targetDialog;
    /**
     * Codes whose stripped contract name equals the picked underlying; updatePriceHint reads only
     * element 0.
     */
    public ArrayList<PbCodeInfo> matchedCodes;
    public ArrayList<String> contractNames;
    /**
     * Stripped contract name of the picked underlying; saved as the condition's contract name and
     * used to refilter after seek bar changes.
     */
    public String selectedName;

    public PopupWindow popupWindow;
    public LinearLayout popupLayout;
    public TextView popupTextView;

    /**
     * Condition loaded by readDetailScreen; restoreFilterState reads it, so it must be set before
     * that call.
     */
    public PbOptionFilterCondition filterCondition;
    /**
     * Index 0-5 of the selected grid cell: 0-2 are the bullish horizons, 3-5 the bearish ones.
     */
    public int filterPeriod = 0;
    /**
     * Expected move as a fraction, one of 0.05, 0.1, 0.15, 0.2, 0.3 or 0.5, set by snapping the
     * seek bar.
     */
    public float stock_hq_zdf = 0;
    /**
     * Leverage code: 3 for the first radio button, 0-2 for the second to fourth.
     */
    public int stock_LeverId = 3;
    /**
     * Activity code, 0 for the first radio button, 1 for the second.
     */
    public int stock_Vitality = 0;

    /**
     * The order matters: views must exist before restoreFilterState writes to them, and
     * readDetailScreen must fill filterCondition before restoreFilterState reads it.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_qq_saixuan);
        context = this;
        initData();
        initView();
        readDetailScreen();
        restoreFilterState();
        initViewColors();
    }

    public final void initData() {
        contractNames = new ArrayList<>();
        // Keeps a list that already exists and only creates one when absent.
        if (matchedCodes == null)
            matchedCodes = new ArrayList<>();
    }

    /**
     * Binds the title bar and filter widgets and registers this activity as listener; the grid
     * listener is attached later in initGrid.
     */
    public final void initView() {
        titleBar = this.findViewById(R.id.incl_head_titlebar);
        titleTextView = (TextView) this.findViewById(R.id.tv_public_head_middle_name);
        backButton = (ImageView) this.findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView) this.findViewById(R.id.img_public_head_right_search);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getResources().getText(R.string.IDS_qhqqsaixuan));

        gangganRadioGroup = (RadioGroup) this.findViewById(R.id.ganggan_radiogroup);
        gangganOption0 = (RadioButton) this.findViewById(R.id.ganggan_0);
        gangganOption1 = (RadioButton) this.findViewById(R.id.ganggan_1);
        gangganOption2 = (RadioButton) this.findViewById(R.id.ganggan_2);
        gangganOption3 = (RadioButton) this.findViewById(R.id.ganggan_3);
        gangganRadioGroup.setOnCheckedChangeListener(this);

        startOptionalButton = (Button) this.findViewById(R.id.correct_hot_page_start_optional_btn);
        startOptionalButton.setOnClickListener(this);

        marketLayout = (LinearLayout) this.findViewById(R.id.ll_shichang);
        targetLayout = (LinearLayout) this.findViewById(R.id.ll_biaodiwu);
        targetTextView = (TextView) this.findViewById(R.id.tv_biaodiwu);
        targetLayout.setOnClickListener(this);

        gridView = (GridView) this.findViewById(R.id.correct_hotoption_gv);

        zdTitleTextView = (TextView) this.findViewById(R.id.tv_zdtitle);
        zdLayout = (RelativeLayout) this.findViewById(R.id.rlayout_qhqq_saixuan_zd);
        zdSeekBar = (SeekBar) this.findViewById(R.id.seekbar_zdtitle);
        zdSeekBar.setOnSeekBarChangeListener(this);

        vitalityRadioGroup = (RadioGroup) this.findViewById(R.id.huoyue_radiogroup);
        vitalityOption0 = (RadioButton) this.findViewById(R.id.huoyue_0);
        vitalityOption1 = (RadioButton) this.findViewById(R.id.huoyue_1);
        vitalityRadioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Applies theme colour ids to the page sections and widgets through PbThemeManager.
     */
    public final void initViewColors() {
        //背景
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_saixuan, "c_4_2");
        //标题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        //标的物
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_biaodiwu, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bioadiwu_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodiwu, "c_1_6");
        //策略
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_strategy, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_strategy, "c_1_6");
        //上涨 下跌 振幅
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.correct_hotoption_activity_layout_upanddown, "c_4_15");
        //涨跌幅度 杠杆
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qhqq_saixuan_zd, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdtitle, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_ggbeishu, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_0, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_3, "c_1_6");
        //活跃度
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_huoyuedu, "c_1_6");
        //按钮
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_saixuan, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.correct_hot_page_start_optional_btn, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.correct_hot_page_start_optional_btn, "c_1_5");

        // In the black theme the seek bar gets a dark background drawable.
        if(PbThemeManager.getInstance().isBlackTheme()){
            zdSeekBar.setBackground(getResources().getDrawable(R.drawable.pb_qq_rechao_kanzdhudu_black));
        }
    }

    /**
     * Both radio groups share this listener; the checked id tells which group changed. It also
     * runs when restoreFilterState calls setChecked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to leverage codes out of order: ganggan_0 gives 3, ganggan_1 gives 0,
        // ganggan_2 gives 1, ganggan_3 gives 2; restoreFilterState uses the inverse mapping.
        if (checkedId == R.id.ganggan_0) {
            stock_LeverId = 3;
        } else if (checkedId == R.id.ganggan_1) {
            stock_LeverId = 0;
        } else if (checkedId == R.id.ganggan_2) {
            stock_LeverId = 1;
        } else if (checkedId == R.id.ganggan_3) {
            stock_LeverId = 2;
        } else if (checkedId == R.id.huoyue_0) {
            stock_Vitality = 0;
            vitalityOption0.setTextColor(getResources().getColor(R.color.pb_color15));
            vitalityOption1.setTextColor(getResources().getColor(R.color.pb_color17));
        } else if (checkedId == R.id.huoyue_1) {
            stock_Vitality = 1;
            vitalityOption1.setTextColor(getResources().getColor(R.color.pb_color15));
            vitalityOption0.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The start button persists the current choices before closing; the back button closes
        // without saving.
        if (id == R.id.correct_hot_page_start_optional_btn) {
            saveCondition();
            this.finish();
        } else if (R.id.img_public_head_left_back == id) {
            this.finish();
        } else if (R.id.img_public_head_right_search == id) {
            Intent intent = new Intent();
            intent.setClass(this, PbStockSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_biaodiwu) {
            // A new dialog is built on each tap, listing underlying names from getTargetList with
            // trailing digits removed.
            targetDialog = new PbBottomTargetListDialog(context);
            ArrayList<PbCodeInfo> temp = getTargetList();
            if (temp != null) {
                contractNames.clear();
                for (int i = 0; i < temp.size(); i++) {
                    contractNames.add(stripTrailingDigits(temp.get(i).ContractName));
                }
            }

            //去重
            Set<String> set = new HashSet<>(contractNames);
            // Duplicates collapse after stripping, and the list is replaced before the adapter is
            // made, so dialog indexes refer to the sorted, deduplicated list. For example "ab1",
            // "ab2", "cd1" become "ab", "ab", "cd", then ["ab", "cd"].
            contractNames = new ArrayList<>(set);
            //排序
            Collections.sort(contractNames);

            // The label's current text is passed as the adapter's current selection.
            PbSheetDialogSelectAdapter adapter = new PbSheetDialogSelectAdapter(context, contractNames, targetTextView.getText());
            targetDialog.setTitle("标的物:");
            targetDialog.setContent(adapter);
            targetDialog.setDialogCallback((index) -> {
                selectTarget(index);
            });
            targetDialog.show();
        }
    }

    /**
     * Looks up the name by dialog index in contractNames, refilters matchedCodes (which refreshes
     * the price popup) and shows the name on the label.
     */
    private void selectTarget(final int index) {
        selectedName = contractNames.get(index);
        filterByContract(selectedName);
        targetTextView.setText(selectedName);
    }

    /**
     * Highlights the tapped cell, keeps its index as the period, switches the seek bar title
     * between the bullish and bearish text, then redraws the price hint.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gridAdapter.setSeclection(position);
        gridAdapter.notifyDataSetChanged();
        filterPeriod = position;
        // Positions 0-2 hold the bullish entries and 3-5 the bearish ones, in the order initGrid
        // builds them.
        if (position < 3) {
            zdTitleTextView.setText(getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            zdTitleTextView.setText(getResources().getString(R.string.IDS_kandiehudu));
        }
        updatePriceHint();
    }

    /**
     * Computes the underlying's price moved by stock_hq_zdf and shows it in the popup.
     */
    public final void updatePriceHint() {
        PbCodeInfo code = new PbCodeInfo();
        // With no matches a fresh PbCodeInfo is used; the check below returns unless it has a
        // contract ID and a non-zero market.
        if (matchedCodes != null && !matchedCodes.isEmpty()) {
            code = matchedCodes.get(0);
        }
        // The "All" entry from getTargetList has market 0, so it never produces a popup.
        if (code.ContractID == null || code.MarketID == 0) {
            return;
        }
        PbStockRecord mStockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(mStockRecord, code.MarketID, code.ContractID);
        boolean isZhangHudu = filterPeriod < 3;
        // field 5: underlying's price
        float bdwPrice = PbViewTools.getFloatPriceByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_NOW);
        // A bullish period raises the price and a bearish one lowers it. For example, price 3000
        // with a fraction of 0.1 gives 3300 for periods 0-2 and 2700 for periods 3-5.
        float basePrice = isZhangHudu ? (bdwPrice * (1 + stock_hq_zdf)) : (bdwPrice * (1 - stock_hq_zdf));
        // Formatted with the underlying record's PriceDecimal.
        String priceText = PbViewTools.getStringByFloatPrice(basePrice, 0, mStockRecord.PriceDecimal);
        showPricePopup(priceText);
    }

    /**
     * Shows text in a popup placed above the seek bar, aligned with its thumb.
     */
    public final void showPricePopup(String text) {
        // The content view is built once and reused; later calls only change the text.
        if (popupLayout == null) {
            popupLayout = new LinearLayout(this);
            popupLayout.setBackground(getResources().getDrawable(R.drawable.pb_qq_shaixuan_pop));
            popupLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            popupTextView = new TextView(this);
            popupTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupTextView.setTextColor(Color.WHITE);
            popupLayout.addView(popupTextView);
        }
        popupTextView.setText(text);

        // The window is also created once; if it is already showing it is dismissed so
        // showAtLocation can place it anew.
        if (popupWindow == null) {
            popupWindow = new PopupWindow((View) popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            // Dismissing first avoids calling showAtLocation on a window that is already visible.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        int[] location = new int[2];
        zdSeekBar.getLocationOnScreen(location);
        int seekBarX = location[0];
        int seekBarY = location[1];
        int barWidth = zdSeekBar.getMeasuredWidth();

        zdLayout.getLocationOnScreen(location);
        int parentX = location[0];
        int parentY = location[1];

        // The content is measured with no constraints so its width and height are known before it
        // is first shown.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // The x offset treats progress as 0-50 across the bar width, then subtracts half the popup
        // width to center it. For example, a 500 px bar at progress 20 gives 200 px, and a 60 px
        // popup moves it left by 30.
        int x = seekBarX - parentX + (int) (barWidth / 50.0 * zdSeekBar.getProgress())
                - popupWindow.getContentView().getMeasuredWidth() / 2;
        // Places the popup's bottom edge at the top of the seek bar's parent layout.
        int y = parentY - popupWindow.getContentView().getMeasuredHeight();

        popupWindow.showAtLocation(zdLayout, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * Rebuilds matchedCodes from getTargetList, keeping each entry whose stripped contract name
     * equals name.
     */
    public final void filterByContract(String name) {
        if (matchedCodes == null) {
            matchedCodes = new ArrayList<>();
        }
        matchedCodes.clear();
        ArrayList<PbCodeInfo> temp = getTargetList();
        for (int i = 0; i < temp.size(); i++) {
            PbCodeInfo codeInfo = temp.get(i);
            String contractName = codeInfo.ContractName;
            contractName = stripTrailingDigits(contractName);
            if (name.equals(contractName)) {
                matchedCodes.add(codeInfo);
                // The hint is redrawn after each match but always from the first element, so
                // several matches show the same price.
                updatePriceHint();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Snaps the bar to the nearest step of 10 and sets the matching fraction. The step scale is
     * uneven: 40 gives 0.3 and 50 gives 0.5.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekbar_zdtitle) {
            int seekBarProgress = zdSeekBar.getProgress();
            // For example, releasing at 23 falls in 15-24, so the bar jumps to 20 and the fraction
            // becomes 0.15.
            if (seekBarProgress < 5) {
                zdSeekBar.setProgress(0);
                stock_hq_zdf = (float) 0.05;
            } else if (seekBarProgress >= 5 && seekBarProgress < 15) {
                zdSeekBar.setProgress(10);
                stock_hq_zdf = (float) 0.1;
            } else if (seekBarProgress >= 15 && seekBarProgress < 25) {
                zdSeekBar.setProgress(20);
                stock_hq_zdf = (float) 0.15;
            } else if (seekBarProgress >= 25 && seekBarProgress < 35) {
                zdSeekBar.setProgress(30);
                stock_hq_zdf = (float) 0.2;
            } else if (seekBarProgress >= 35 && seekBarProgress < 45) {
                zdSeekBar.setProgress(40);
                stock_hq_zdf = (float) 0.3;
            } else if (seekBarProgress >= 45) {
                zdSeekBar.setProgress(50);
                stock_hq_zdf = (float) 0.5;
            }
            // Refiltering with the stored name refreshes matchedCodes and the price popup with the
            // new fraction.
            if (selectedName != null && !selectedName.isEmpty()) {
                filterByContract(selectedName);
            }
        } else {
            zdSeekBar.setProgress(1);
        }
    }

    /**
     * Reads the condition string from preferences into a new filterCondition.
     */
    public void readDetailScreen() {
        String strConditions = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqh_query_condition", "");
        filterCondition = new PbOptionFilterCondition();
        // On first use the defaults are written back at once: "All", market 0, every underlying,
        // period 4, fraction 0.05, leverage 3 and activity 0.
        if (strConditions.isEmpty()) {
            filterCondition.setContractID("All");
            filterCondition.setMarketID((short) 0);
            filterCondition.setContractName("全部标的");
            filterCondition.setFilterPeriod((short) 4);
            filterCondition.setZDF((float) 0.05);
            filterCondition.setLeverId((short) 3);
            filterCondition.setVitality((short) 0);
            // Uses the same seven-field '|' layout as saveCondition, so the else branch below can
            // parse either.
            String strFilterCondition = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|" + filterCondition.getFilterPeriod()
                    + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqh_query_condition", strFilterCondition);
        } else {
            // Field positions passed to PbSTD.GetValue start at 1 and follow the write order:
            // contract ID, market, name, period, fraction, leverage, activity.
            int nIndex = 1;
            String value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setContractID(value);
            nIndex++;
            value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setMarketID((short) PbSTD.StringToInt(value));
            nIndex++;
            value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setContractName(value);
            nIndex++;
            value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setFilterPeriod((short) PbSTD.StringToInt(value));
            nIndex++;
            value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setZDF(PbSTD.StringToValue(value));
            nIndex++;
            value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setLeverId((short) PbSTD.StringToInt(value));
            nIndex++;
            value = PbSTD.GetValue(strConditions, nIndex, '|');
            filterCondition.setVitality((short) PbSTD.StringToInt(value));
        }
    }

    /**
     * Copies filterCondition into the working fields and widgets. It needs initView and
     * readDetailScreen to have run.
     */
    public final void restoreFilterState() {

        selectedName = filterCondition.getContractName();
        filterPeriod = filterCondition.getFilterPeriod();
        stock_hq_zdf = filterCondition.getZDF();
        stock_LeverId = filterCondition.getLeverId();
        stock_Vitality = filterCondition.getVitality();

        // An empty saved name shows the all-underlyings label.
        targetTextView.setText((selectedName.isEmpty() || selectedName == null) ? "全部标的" : selectedName);

        // The grid adapter is created here, so the period selection can only be applied after this
        // call.
        initGrid();
        gridAdapter.setSeclection(filterCondition.getFilterPeriod());

        // Inverse of the mapping in onCheckedChanged. setChecked fires that listener, which writes
        // the same code back.
        if (stock_LeverId == 0) {
            gangganOption1.setChecked(true);
        } else if (stock_LeverId == 1) {
            gangganOption2.setChecked(true);
        } else if (stock_LeverId == 2) {
            gangganOption3.setChecked(true);
        } else if (stock_LeverId == 3) {
            gangganOption0.setChecked(true);
        }

        if (stock_Vitality == 0) {
            vitalityOption0.setChecked(true);
            vitalityOption0.setTextColor(getResources().getColor(R.color.pb_color15));
            vitalityOption1.setTextColor(getResources().getColor(R.color.pb_color17));
        } else if (stock_Vitality == 1) {
            vitalityOption1.setChecked(true);
            vitalityOption1.setTextColor(getResources().getColor(R.color.pb_color15));
            vitalityOption0.setTextColor(getResources().getColor(R.color.pb_color17));
        }

        // Exact float comparison works only for the six values onStopTrackingTouch assigns. Any
        // other stored fraction leaves the bar at its current progress.
        if (stock_hq_zdf == 0.05f) {
            zdSeekBar.setProgress(0);
        } else if (stock_hq_zdf == 0.1f) {
            zdSeekBar.setProgress(10);
        } else if (stock_hq_zdf == 0.15f) {
            zdSeekBar.setProgress(20);
        } else if (stock_hq_zdf == 0.2f) {
            zdSeekBar.setProgress(30);
        } else if (stock_hq_zdf == 0.3f) {
            zdSeekBar.setProgress(40);
        } else if (stock_hq_zdf == 0.5f) {
            zdSeekBar.setProgress(50);
        }

        if (filterPeriod < 3) {
            zdTitleTextView.setText(getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            zdTitleTextView.setText(getResources().getString(R.string.IDS_kandiehudu));
        }
    }

    /**
     * Removes the final run of digits from name. For example, "ab123" becomes "ab".
     */
    public final String stripTrailingDigits(String name) {
        char[] szData = name.toCharArray();
        int nIndex = -1;
        // nIndex marks where the current digit run starts and resets at each non-digit, so only a
        // run that reaches the end survives. For example, "a1b" ends with -1.
        for (int i = 0; i < szData.length; i++) {
            if (Character.isDigit(szData[i]) && nIndex == -1) {
                nIndex = i;
            } else if (!Character.isDigit(szData[i])) {
                nIndex = -1;
            }
        }
        // A name made only of digits gives nIndex 0 and is returned unchanged, as is a name with
        // no trailing digits.
        if (nIndex > 0) {
            char[] szSubData = new char[nIndex];
            for (int i = 0; i < nIndex; i++) {
                szSubData[i] = szData[i];
            }
            name = String.valueOf(szSubData);
        } else {
            name = String.valueOf(szData);
        }
        return name;
    }

    /**
     * Builds the list of choosable underlyings, always headed by a synthetic "All" entry.
     */
    public final ArrayList<PbCodeInfo> getTargetList() {
        ArrayList<PbCodeInfo> temp = new ArrayList<PbCodeInfo>();
        ArrayList<PbCodeInfo> bdwList = PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal();
        // The "All" entry has contract ID "All" and market 0, which makes updatePriceHint skip it.
        PbCodeInfo codeAllInfo = new PbCodeInfo();

        codeAllInfo.ContractName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
        codeAllInfo.ContractID = "All";
        codeAllInfo.GroupFlag = 0;
        codeAllInfo.MarketID = 0;
        codeAllInfo.GroupFlag = 0;
        temp.add(codeAllInfo);
        for (int i = 0; i < bdwList.size(); i++) {
            PbCodeInfo codeInfo = bdwList.get(i);
            // Entries without a market, contract ID or contract name are dropped.
            if (codeInfo.MarketID != 0 && (!TextUtils.isEmpty(codeInfo.ContractID)) && (!TextUtils.isEmpty(codeInfo.ContractName))) {
                temp.add(codeInfo);
            }
        }
        return temp;
    }

    /**
     * Builds six cells pairing a bullish or bearish outlook with a horizon: short term about one
     * month, medium term 1-3 months, long term 3-12 months.
     */
    public final void initGrid() {
        List<PbGridView> data = new ArrayList<PbGridView>();
        String rztitles[] = {"短期看涨", "中期看涨", "长期看涨 ", "短期看跌 ", "中期看跌", "长期看跌"};
        String rywztitles[] = {"约一个月", "1~3个月", "3~12个月", "约一个月", "1~3个月", "3~12个月"};
        for (int i = 0; i < rztitles.length; i++) {
            PbGridView g = new PbGridView();
            g.setUptext(rztitles[i]);
            g.setDowntext(rywztitles[i]);
            data.add(g);
        }
        // Registering this activity as the item listener makes onItemClick handle cell taps.
        gridAdapter = new PbCorrectHotGridViewAdapter(data, this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Serialises the working fields into the preference string that readDetailScreen parses.
     */
    public final void saveCondition() {
        PbOptionFilterCondition filterCondition = new PbOptionFilterCondition();
        // The saved condition keeps only the underlying's name; its contract ID is written empty
        // and its market as 0.
        filterCondition.setContractID("");
        filterCondition.setMarketID((short) 0);
        filterCondition.setContractName(selectedName);
        filterCondition.setFilterPeriod((short) filterPeriod);
        filterCondition.setZDF(stock_hq_zdf);
        filterCondition.setLeverId((short) stock_LeverId);
        filterCondition.setVitality((short) stock_Vitality);

        // For example, name "xy", period 2, fraction 0.15, leverage 1 and activity 0 would be
        // stored as "|0|xy|2|0.15|1|0".
        String strFilterCondition = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|" + filterCondition.getFilterPeriod()
                + "|" + filterCondition.getZDF() + "|" + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqh_query_condition", strFilterCondition);
    }
}
