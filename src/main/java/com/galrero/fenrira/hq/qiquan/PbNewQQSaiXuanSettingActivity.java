/*
 * Edits a set of filter settings and stores them as one pipe-delimited string in app preferences
 * under "hq_qhqq_query_condition". The settings are an underlying, a grid period with a rise/fall
 * direction, a percentage threshold, a leverage choice and an activity choice. On creation it
 * loads the underlying groups from the quote data manager, putting an "All" entry first. It then
 * parses the stored string and matches its underlying against that list, rewriting the preference
 * with defaults when nothing matches, and copies the result into fields and widgets. Listeners
 * edit those fields; grid, slider and underlying changes recompute a threshold price from the live
 * quote and show it in a popup above the slider. The start button saves the fields, returns result
 * code 1234 and finishes.
 */
package com.galrero.fenrira.hq.qiquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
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

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbGridView;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.hq.adapter.PbCorrectHotGridViewAdapter;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * One object listens for clicks, radio changes, grid taps and seek-bar events. Each callback tells
 * its sources apart by view id, and all of them write the same fields that saveFilterCondition
 * persists.
 */
public class PbNewQQSaiXuanSettingActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    private View titleBarView; //顶部标题区
    private TextView titleNameView; //顶部标题名称
    private ImageView leftBackView; //顶部左上角返回
    private ImageView rightSearchView; //顶部右上角搜索

    /**
     * Buttons 0 to 3 map to stock_LeverId 0 to 3, both when restoring in restoreViews and when the
     * user changes them in onCheckedChanged.
     */
    private RadioGroup gangganGroup;//杠杆
    private RadioButton gangganButton0;
    private RadioButton gangganButton1;
    private RadioButton gangganButton2;
    private RadioButton gangganButton3;

    private LinearLayout marketLayout; //市场类型
    private LinearLayout targetLayout;  //标的物
    private TextView targetNameView; //标的物

    /**
     * Holds the six cells built in initGridOptions; the tapped cell position becomes filterPeriod.
     */
    private GridView optionGridView; //图标控件网格容器
    private TextView zdTitleView; //涨跌幅标题
    /**
     * Slider positions are snapped on release to 0, 10, 20, 30, 40 or 50; showPricePopup also
     * treats the bar as 50 steps wide.
     */
    private SeekBar zdfSeekBar; //涨跌幅 进度
    private RelativeLayout zdfLayout;  //涨跌幅容器

    /**
     * The two buttons map to stock_Vitality 0 and 1; the checked one gets colour pb_color15 and
     * the other pb_color17.
     */
    private RadioGroup vitalityGroup; //活跃度
    private RadioButton vitalityButton0;
    private RadioButton vitalityButton1;

    private Button startOptionalButton;  //启用自选筛选按钮

    private Context context;
    private PbCorrectHotGridViewAdapter gridAdapter;
    //标的物
    private PbBottomTargetListDialog targetDialog;
    /**
     * Code used for quote lookups. Its ContractID becomes the first dated item's code when the
     * group has any, while contractId keeps the group code. It is first created in matchTarget,
     * which readDetailScreen calls, so later users can assume it is non-null.
     */
    private PbCodeInfo selectedCodeInfo;
    /**
     * Group list from the data manager. When non-empty, a pseudo entry with market 0 and code
     * "All" sits at index 0. This order fixes the indices used by buildTargetCodeList, targetNames
     * and the dialog.
     */
    private ArrayList<PbOptionBDGroupDetail> targetGroups;
    /**
     * Rebuilt from buildTargetCodeList each time the dialog opens, so dialog index i names
     * targetGroups entry i.
     */
    private ArrayList<String> targetNames;
    /**
     * Built only by readDetailScreen and read once by restoreViews. Later edits go to the plain
     * fields, not to this object.
     */
    private PbOptionFilterCondition filterCondition;
    /**
     * contractName, contractId and marketId are the underlying values written out by
     * saveFilterCondition.
     */
    private String contractName;
    private String contractId = null;
    private short marketId = 0;

    /**
     * Grid position 0 to 5. Positions 0 to 2 select the rise title and raise the threshold price;
     * positions 3 to 5 select the fall title and lower it.
     */
    private int filterPeriod = 0; //条件类型
    /**
     * Percentage, so 15 means 15 percent. Set by the slider to 5, 10, 15, 20, 30 or 50.
     */
    public float stock_hq_zdf = 0f; //涨跌幅
    public int stock_LeverId = 0; //杠杆
    public int stock_Vitality = 0; //活跃度

    /**
     * Popup, container and text view are created on the first showPricePopup call and reused
     * afterwards; onDestroy dismisses the popup.
     */
    private PopupWindow pricePopup;
    private LinearLayout popupContainer;
    private TextView popupTextView;

    /**
     * Order matters here. context is set before initData because loadTargetGroups reads resources
     * through it. initData runs before readDetailScreen because matchTarget scans targetGroups.
     * readDetailScreen runs before restoreViews, which reads filterCondition, and initView must
     * also precede restoreViews because that method fills the widgets it finds.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_qq_saixuan);
        context = this;

        initData();
        initView();
        readDetailScreen(); //初始化查询条件
        restoreViews();
        initViewColors(); //设置字体颜色，背景颜色等
    }

    /**
     * 初始化数据，读取标的物列表
     */
    private void initData() {
        // Starts empty; names are added only when the underlying dialog opens.
        targetNames = new ArrayList<>();
        loadTargetGroups();

    }

    /**
     * 初始化View
     */
    private void initView() {

        //Title
        titleBarView = findViewById(R.id.incl_head_titlebar);
        // The search icon gets a listener but is hidden, so the search branch in onClick runs only
        // if something makes it visible.
        titleNameView = findViewById(R.id.tv_public_head_middle_name);
        leftBackView = findViewById(R.id.img_public_head_left_back);
        rightSearchView = findViewById(R.id.img_public_head_right_search);
        leftBackView.setOnClickListener(this);
        leftBackView.setVisibility(View.VISIBLE);
        rightSearchView.setOnClickListener(this);
        rightSearchView.setVisibility(View.GONE);
        titleNameView.setVisibility(View.VISIBLE);
        titleNameView.setText(getResources().getText(R.string.IDS_qiquansaixuan) + "设置");

        gangganGroup = (RadioGroup) findViewById(R.id.ganggan_radiogroup);
        gangganButton0 = (RadioButton) findViewById(R.id.ganggan_0);
        gangganButton1 = (RadioButton) findViewById(R.id.ganggan_1);
        gangganButton2 = (RadioButton) findViewById(R.id.ganggan_2);
        gangganButton3 = (RadioButton) findViewById(R.id.ganggan_3);
        gangganGroup.setOnCheckedChangeListener(this);


        startOptionalButton = findViewById(R.id.correct_hot_page_start_optional_btn);
        startOptionalButton.setOnClickListener(this);

        marketLayout = (LinearLayout) findViewById(R.id.ll_shichang);
        targetLayout = (LinearLayout) findViewById(R.id.ll_biaodiwu);
        targetNameView = (TextView) findViewById(R.id.tv_biaodiwu);
        targetLayout.setOnClickListener(this);
        optionGridView = findViewById(R.id.correct_hotoption_gv);

        zdTitleView = (TextView) findViewById(R.id.tv_zdtitle);
        zdfLayout = (RelativeLayout) findViewById(R.id.rlayout_qhqq_saixuan_zd);
        zdfSeekBar = (SeekBar) findViewById(R.id.seekbar_zdtitle);
        zdfSeekBar.setOnSeekBarChangeListener(this);

        vitalityGroup = (RadioGroup) findViewById(R.id.huoyue_radiogroup);
        vitalityButton0 = (RadioButton) findViewById(R.id.huoyue_0);
        vitalityButton1 = (RadioButton) findViewById(R.id.huoyue_1);
        vitalityGroup.setOnCheckedChangeListener(this);
        // Each button gets its own StateListDrawable from createCheckedBackground, which draws
        // only in the checked state.
        vitalityButton0.setBackground(createCheckedBackground());
        vitalityButton1.setBackground(createCheckedBackground());
    }

    /**
     * Applies theme colour ids to views looked up by resource id, so it must run after
     * setContentView. Under the black theme the slider background is also swapped for a dedicated
     * drawable.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_saixuan, "c_4_2");
        //标题栏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_biaodiwu, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bioadiwu_field, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodiwu, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_strategy, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_strategy, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.correct_hotoption_activity_layout_upanddown, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qhqq_saixuan_zd, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdtitle, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_ggbeishu, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_0, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.ganggan_3, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_huoyuedu, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_saixuan, "c_4_15");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.correct_hot_page_start_optional_btn, "c_28_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.correct_hot_page_start_optional_btn, "c_1_5");

        if (PbThemeManager.getInstance().isBlackTheme()) {
            zdfSeekBar.setBackground(getResources().getDrawable(R.drawable.pb_qq_rechao_kanzdhudu_black));
        }
    }

    // 显示成员变量中当前筛选条件
    private void restoreViews() {
        // Copying the stored condition into fields means an unchanged screen still saves the
        // loaded values when the start button is pressed.
        contractId = filterCondition.getContractID();
        marketId = filterCondition.getMarketID();
        contractName = filterCondition.getContractName();
        filterPeriod = filterCondition.getFilterPeriod();
        stock_hq_zdf = filterCondition.getZDF();
        stock_LeverId = filterCondition.getLeverId();
        stock_Vitality = filterCondition.getVitality();

        targetNameView.setText(contractName != null && !contractName.isEmpty() ? contractName : "全部标的");

        // gridAdapter is created inside initGridOptions, so it must run before setSeclection here
        // and before any grid tap reaches onItemClick.
        initGridOptions();
        gridAdapter.setSeclection(filterCondition.getFilterPeriod());
        // A stored lever outside 0 to 3 checks no button here, but stock_LeverId keeps that value
        // until a button is chosen.
        if (stock_LeverId == 1) {
            gangganButton1.setChecked(true);
        } else if (stock_LeverId == 2) {
            gangganButton2.setChecked(true);
        } else if (stock_LeverId == 3) {
            gangganButton3.setChecked(true);
        } else if (stock_LeverId == 0) {
            gangganButton0.setChecked(true);
        }
        // Vitality values other than 0 or 1 leave both buttons and their colours as the layout set
        // them.
        if (stock_Vitality == 0) {
            vitalityButton0.setChecked(true);
            vitalityButton0.setTextColor(this.getResources().getColor(R.color.pb_color15));
            vitalityButton1.setTextColor(this.getResources().getColor(R.color.pb_color17));
        } else if (stock_Vitality == 1) {
            vitalityButton1.setChecked(true);
            vitalityButton1.setTextColor(this.getResources().getColor(R.color.pb_color15));
            vitalityButton0.setTextColor(this.getResources().getColor(R.color.pb_color17));
        }
        // Exact float comparison maps a percentage back to a slider position; for example 20
        // becomes progress 30. Any other value, such as 25, leaves the slider at its layout
        // default while stock_hq_zdf keeps 25.
        if (stock_hq_zdf == 5f) {
			zdfSeekBar.setProgress(0);
		} else if (stock_hq_zdf == 10f) {
			zdfSeekBar.setProgress(10);
		} else if (stock_hq_zdf == 15f) {
			zdfSeekBar.setProgress(20);
		} else if (stock_hq_zdf == 20f){
			zdfSeekBar.setProgress(30);
		} else if (stock_hq_zdf == 30f){
			zdfSeekBar.setProgress(40);
		} else if (stock_hq_zdf == 50f){
			zdfSeekBar.setProgress(50);
		}

        // Same direction rule as onItemClick: periods below 3 show the rise title and all others
        // show the fall title.
        if (filterPeriod < 3) {
            zdTitleView.setText(this.getResources().getString(R.string.IDS_kanzhanghudu));
        } else {
            zdTitleView.setText(this.getResources().getString(R.string.IDS_kandiehudu));
        }
    }

    /**
     * Only state_checked gets a shape; in every other state this drawable draws nothing. Each call
     * returns a new instance.
     */
    private StateListDrawable createCheckedBackground() {

        StateListDrawable drawable = new StateListDrawable();


        ShapeDrawable pressedDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");
        PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");
        drawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);

        return drawable;
    }

    /**
     * 获取标的物编号列表
     */
    private ArrayList<PbCodeInfo> buildTargetCodeList() {
        // Builds one entry per group, in the same order as targetGroups, so an index into this
        // list is also an index into targetGroups. A group with dated items uses the first item's
        // code as ContractID. GroupFlag and GroupOffset keep whatever a new PbCodeInfo holds. A
        // null group list yields an empty list.
        ArrayList<PbCodeInfo> codeInfoList = new ArrayList<>();
        if (targetGroups != null) {
            for (int i = 0; i < targetGroups.size(); i++) {
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.MarketID = (short) targetGroups.get(i).m_item.marketId;
                codeInfo.ContractID = targetGroups.get(i).m_item.code;
                codeInfo.ContractName = targetGroups.get(i).m_item.optionBDName;
                if (targetGroups.get(i).m_date_code_amount > 0) {
                    codeInfo.ContractID = targetGroups.get(i).m_optionDateItems.get(0).pbCode;
                }
                codeInfoList.add(codeInfo);
            }
        }
        return codeInfoList;
    }

    /**
     * 读取标的物的list
     */
    private void loadTargetGroups() {
        // The list made or cleared here is then replaced by the manager's result. The "All" entry
        // is added only when that result is non-empty, so an empty list stays empty and has no
        // fallback entry.
        if (targetGroups == null) {
            targetGroups = new ArrayList<>();
        } else {
            targetGroups.clear();
        }
        targetGroups = PbHQDataManager.getInstance().getALLSupportTypeBiaoDiList();
        if (targetGroups != null && targetGroups.size() > 0) {
            PbOptionBDGroupDetail optionBDGroupDetail = new PbOptionBDGroupDetail();
            optionBDGroupDetail.m_item.optionBDName = context.getResources().getString(R.string.IDS_QuanBuBiaoDi);
            optionBDGroupDetail.m_item.code = "All";
            optionBDGroupDetail.m_item.marketId = 0;
            targetGroups.add(0, optionBDGroupDetail);
        }
    }

    /**
     * Creates six cells. Positions 0 to 2 are short, medium and long rise and positions 3 to 5 the
     * same three falls, with the same period labels repeated. For example, position 4 is
     * medium-term fall, about one to three months.
     */
    private void initGridOptions() {
        List<PbGridView> gridViews = new ArrayList<>();
        String[] ups = {"短期看涨", "中期看涨", "长期看涨 ", "短期看跌 ", "中期看跌", "长期看跌"};
        String[] downs = {"约一个月", "1~3个月", "3~12个月", "约一个月", "1~3个月", "3~12个月"};
        for (int i = 0; i < 6; i++) {
            PbGridView gridView = new PbGridView();
            gridView.setUptext(ups[i]);
            gridView.setDowntext(downs[i]);
            gridViews.add(gridView);
        }

        // 为 GridView 准备好 adapter
        gridAdapter = new PbCorrectHotGridViewAdapter(gridViews, this);
        optionGridView.setAdapter(gridAdapter);
        optionGridView.setOnItemClickListener(this);
    }


    /**
     * 根据标的物在标的名称列表中的id，选择标的物
     *
     * @param id
     */
    private void selectTargetByIndex(int id) {
        // The index comes from the dialog and matches a position in targetNames. The label is
        // updated even when the name lookup finds no entry and leaves the code fields unchanged.
        contractName = targetNames.get(id);
        selectTargetByName(contractName);
        targetNameView.setText(contractName);

    }

    /**
     * 根据传入的参数，选择标的物
     *
     * @param marketId
     * @param code
     * @param name
     * @return
     */
    private boolean matchTarget(int marketId, String code, String name) {
        // Scans entries in order and stops at the first one whose name matches case-insensitively
        // or whose market and code both match; the name test comes first for each entry. An empty
        // name skips the scan and falls back to entry 0. The fallback still sets selectedCodeInfo,
        // marketId, contractName and contractId but returns false. With an empty group list the
        // fields stay untouched and false is returned.
        if (selectedCodeInfo == null) {
            selectedCodeInfo = new PbCodeInfo();
        }

        boolean isHasClaim = false;
        int size = targetGroups.size();
        if (size > 0) {
            if (!TextUtils.isEmpty(name)) {
                for (int i = 0; i < size; i++) {
                    PbOptionBDGroupDetail groupDetail = targetGroups.get(i);
                    if (groupDetail != null) {
                        if (name.equalsIgnoreCase(groupDetail.m_item.optionBDName)) {
                            isHasClaim = true;
                            selectedCodeInfo.MarketID = (short) targetGroups.get(i).m_item.marketId;
                            selectedCodeInfo.ContractName = targetGroups.get(i).m_item.optionBDName;
                            selectedCodeInfo.ContractID = targetGroups.get(i).m_item.code;
                            this.marketId = selectedCodeInfo.MarketID;
                            contractName = selectedCodeInfo.ContractName;
                            contractId = selectedCodeInfo.ContractID;
                            // contractId was already taken from the group code above; only the
                            // quote-lookup copy switches to the first dated code.
                            if (targetGroups.get(i).m_date_code_amount > 0) {
                                selectedCodeInfo.ContractID = targetGroups.get(i).m_optionDateItems.get(0).pbCode;
                            }
                            break;
                        } else if (marketId == groupDetail.m_item.marketId
                                && code.equalsIgnoreCase(groupDetail.m_item.code)) {
                            isHasClaim = true;
                            selectedCodeInfo.MarketID = (short) targetGroups.get(i).m_item.marketId;
                            selectedCodeInfo.ContractName = targetGroups.get(i).m_item.optionBDName;
                            selectedCodeInfo.ContractID = targetGroups.get(i).m_item.code;
                            this.marketId = selectedCodeInfo.MarketID;
                            contractName = selectedCodeInfo.ContractName;
                            contractId = selectedCodeInfo.ContractID;
                            if (targetGroups.get(i).m_date_code_amount > 0) {
                                selectedCodeInfo.ContractID = targetGroups.get(i).m_optionDateItems.get(0).pbCode;
                            }
                            break;
                        }
                    }


                }
            }else{
                isHasClaim=false;
            }
            // Fallback to entry 0, which is the "All" pseudo entry whenever the list came back
            // non-empty.
            if (!isHasClaim) {

                selectedCodeInfo.MarketID = (short) targetGroups.get(0).m_item.marketId;
                selectedCodeInfo.ContractName = targetGroups.get(0).m_item.optionBDName;
                selectedCodeInfo.ContractID = targetGroups.get(0).m_item.code;
                this.marketId = selectedCodeInfo.MarketID;
                contractName = selectedCodeInfo.ContractName;
                contractId = selectedCodeInfo.ContractID;
                if (targetGroups.get(0).m_date_code_amount > 0) {
                    selectedCodeInfo.ContractID = targetGroups.get(0).m_optionDateItems.get(0).pbCode;
                }

            }
        }
        return isHasClaim;

    }

    /**
     * Writes the current fields in the same seven-field order that readDetailScreen parses by
     * position, 1 to 7. For example, code C, market 1, name N, period 4, threshold 15, lever 2 and
     * vitality 1 become those values joined by '|' in that order.
     */
    private void saveFilterCondition() {
        PbOptionFilterCondition condition = new PbOptionFilterCondition();
        condition.setContractID(contractId);
        condition.setMarketID(marketId);
        condition.setContractName(contractName);
        condition.setFilterPeriod((short) filterPeriod);
        condition.setZDF(stock_hq_zdf);
        condition.setLeverId((short) stock_LeverId);
        condition.setVitality((short) stock_Vitality);
        String strCondition = condition.getContractID() + "|" + condition.getMarketID() + "|" + condition.getContractName() + "|"
                + condition.getFilterPeriod() + "|" + condition.getZDF() + "|"
                + condition.getLeverId() + "|" + condition.getVitality();
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strCondition);
        PbLog.d("yyyyy strCondition = " + strCondition);

    }

    /**
     * Skips the quote when the code is null or the market is 0. That covers the "All" entry, whose
     * market is 0, and a selectedCodeInfo never filled by a match. Otherwise it fetches the quote
     * into a new record and scales the current price by 1 plus or minus the percentage. For
     * example, a price of 2.500 at 20 percent gives 3.000 for a rise period and 2.000 for a fall
     * period, formatted with the record's PriceDecimal places.
     */
    private void refreshPrice(PbCodeInfo codeInfo){
        PbLog.d("codeInfo==="+codeInfo.ContractID);
        if(codeInfo.ContractID==null || codeInfo.MarketID == 0){
            return;
        }
        PbStockRecord stock = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stock, codeInfo.MarketID, codeInfo.ContractID, 0);
        boolean isUpOption = (filterPeriod < 3)? true : false;
        showPricePopup(PbViewTools.getStringByFloatPrice(PbViewTools.getFloatPriceByFieldID(stock, PbHQDefine.FIELD_HQ_NOW) *
                (isUpOption ? 1.f + (stock_hq_zdf / 100.f) : 1.f -(stock_hq_zdf / 100.f)), 0, stock.PriceDecimal));
    }

    /**
     * The popup is non-focusable, so touches keep reaching the activity. It is outside-touchable
     * and has a background, so tapping elsewhere can dismiss it.
     */
    private void showPricePopup(String strFdPrice) {
        if (null == popupContainer) {
            popupContainer = new LinearLayout(this);
            popupContainer.setBackground(getResources().getDrawable(R.drawable.pb_qq_shaixuan_pop));
            popupContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            popupTextView = new TextView(this);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupTextView.setLayoutParams(param);
            popupTextView.setTextColor(0xffffffff);
            popupContainer.addView(popupTextView);
        }
        popupTextView.setText(strFdPrice);

        if(null == pricePopup){
            pricePopup = new PopupWindow(popupContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pricePopup.setFocusable(false);
            pricePopup.setOutsideTouchable(true);
            pricePopup.setBackgroundDrawable(new BitmapDrawable());
        }else{
            // showAtLocation does nothing while the popup is already showing, so it is dismissed
            // first to move it to the new position.
            if (pricePopup.isShowing()){
                pricePopup.dismiss();
            }
        }

        int[] seekbarWindowPos = new int[2];
        zdfSeekBar.getLocationOnScreen(seekbarWindowPos);
		int seekbarX = seekbarWindowPos[0]; // 得到seekbar的坐标
		int seekbarY = seekbarWindowPos[1];
		int seekbarWidth = zdfSeekBar.getMeasuredWidth();
		zdfLayout.getLocationOnScreen(seekbarWindowPos);
        int layoutX = seekbarWindowPos[0]; // 得到容器的坐标
        int layoutY = seekbarWindowPos[1];

        // Measuring with zero (unspecified) specs gives the content a size before it has ever been
        // shown, which the offsets below need.
        pricePopup.getContentView().measure(0,0);
		// Example: the slider starts 30 px right of the container, is 500 px wide and sits at
		// progress 20, and the popup is 80 px wide. That gives 30 + 200 - 40 = 190, centring the
		// popup over the thumb.
		int popupX = seekbarX-layoutX + (int)((seekbarWidth/50.0) * zdfSeekBar.getProgress()) - pricePopup.getContentView().getMeasuredWidth() / 2;
        // Subtracting the popup height from the container's top puts the popup's bottom edge at
        // that top edge.
        int popupY = layoutY - pricePopup.getContentView().getMeasuredHeight();
        pricePopup.showAtLocation(zdfLayout, Gravity.TOP|Gravity.LEFT,popupX,popupY);
    }

    /**
     * 根据传入的名称，选择标的物
     *
     * @param Name
     */
    private void selectTargetByName(String Name) {
        // Exact, case-sensitive name match; only the first match is used. Here contractId takes
        // the list code, which is the first dated code when the group has one. With no match
        // nothing changes and no price refresh happens.
        ArrayList<PbCodeInfo> codeInfoList = buildTargetCodeList();
        for (int i = 0; i < codeInfoList.size(); i++) {
            PbCodeInfo codeInfo = codeInfoList.get(i);
            if (Name.equals(codeInfo.ContractName)) {
                selectedCodeInfo.ContractID = codeInfo.ContractID;
                selectedCodeInfo.ContractName = codeInfo.ContractName;
                selectedCodeInfo.MarketID = codeInfo.MarketID;
                selectedCodeInfo.GroupFlag = codeInfo.GroupFlag;
                selectedCodeInfo.GroupOffset = codeInfo.GroupOffset;

                marketId = codeInfo.MarketID;
                contractId = codeInfo.ContractID;

                refreshPrice(codeInfo);
                break;
            }
        }
    }

    /**
     * notifyDataSetChanged redraws the highlight for the new selection. The price is then
     * recomputed for the new direction; for example, position 3 at 10 percent shows 0.9 times the
     * current price.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         gridAdapter.setSeclection(position);
         gridAdapter.notifyDataSetChanged();
         filterPeriod = position;

         if  (position < 3){
             zdTitleView.setText(this.getResources().getString(R.string.IDS_kanzhanghudu));
         }else {
             zdTitleView.setText(this.getResources().getString(R.string.IDS_kandiehudu));
         }
         refreshPrice(selectedCodeInfo);
    }

    /**
     * Only the start button saves; back finishes without writing, so edits made on this screen are
     * dropped. The underlying dialog is rebuilt on every tap, with names refreshed from
     * buildTargetCodeList and the current label passed to the adapter. The chosen index goes to
     * selectTargetByIndex.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id== R.id.correct_hot_page_start_optional_btn) {
            saveFilterCondition();
            setResult(1234);
            finish();
        } else if (id== R.id.img_public_head_left_back) {
            finish();
        } else if (id== R.id.img_public_head_right_search) {
            Intent intentStockSearch=new Intent();
            intentStockSearch.setClass(this, PbStockSearchActivity.class);
            startActivity(intentStockSearch);
        } else if (id== R.id.ll_biaodiwu) {
            targetDialog = new PbBottomTargetListDialog(context);
            //生成数据源
            ArrayList<PbCodeInfo> codeInfoList = buildTargetCodeList();
            if (codeInfoList != null) {
                targetNames.clear();
                for (int i = 0; i < codeInfoList.size(); i++) {
                    targetNames.add(codeInfoList.get(i).ContractName);
                }
            }
            PbSheetDialogSelectAdapter sheetDialogSelectAdapter = new PbSheetDialogSelectAdapter(context, targetNames, targetNameView.getText());
            //设置dialog的title
            targetDialog.setTitle("标的物:");
            targetDialog.setContent(sheetDialogSelectAdapter);
            targetDialog.setDialogCallback(index -> selectTargetByIndex(index));
            targetDialog.show();
        }
    }

    /**
     * Both radio groups share this callback. Their button ids are distinct, so one chain sets
     * either the lever or the vitality value and recolours the vitality buttons.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.ganggan_0) {
            stock_LeverId = 0;
        } else if (checkedId == R.id.ganggan_1) {
            stock_LeverId = 1;
        } else if (checkedId == R.id.ganggan_2) {
            stock_LeverId = 2;
        } else if (checkedId == R.id.ganggan_3) {
            stock_LeverId = 3;
        } else if (checkedId == R.id.huoyue_0) {
            stock_Vitality = 0;
            vitalityButton0.setTextColor(this.getResources().getColor(R.color.pb_color15));
            vitalityButton1.setTextColor(this.getResources().getColor(R.color.pb_color17));
        } else if (checkedId == R.id.huoyue_1) {
            stock_Vitality = 1;
            vitalityButton1.setTextColor(this.getResources().getColor(R.color.pb_color15));
            vitalityButton0.setTextColor(this.getResources().getColor(R.color.pb_color17));
        }

    }

    /**
     * Dismissing here keeps the popup window from outliving the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pricePopup != null){
            pricePopup.dismiss();
        }
    }
    @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	/**
	 * Snapping happens only on release; onProgressChanged is empty, so the percentage and popup
	 * stay unchanged while dragging. Ranges are below 5 to 0 (5 percent), 5 to 14 to 10 (10), 15
	 * to 24 to 20 (15), 25 to 34 to 30 (20), 35 to 44 to 40 (30), and 45 and up to 50 (50). For
	 * example, a release at 27 snaps to 30 and sets 20 percent.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		if (seekBar.getId() == R.id.seekbar_zdtitle) {
			if (zdfSeekBar.getProgress() < 5) {
				zdfSeekBar.setProgress(0);
				stock_hq_zdf = 5.0f;
			} else if (zdfSeekBar.getProgress() >= 5 && zdfSeekBar.getProgress() < 15) {
				zdfSeekBar.setProgress(10);
				stock_hq_zdf = 10.0f;
			} else if (zdfSeekBar.getProgress() >= 15 && zdfSeekBar.getProgress() < 25) {
				zdfSeekBar.setProgress(20);
				stock_hq_zdf = 15.0f;
			} else if (zdfSeekBar.getProgress() >= 25 && zdfSeekBar.getProgress() < 35) {
				zdfSeekBar.setProgress(30);
				stock_hq_zdf = 20.0f;
			} else if (zdfSeekBar.getProgress() >= 35 && zdfSeekBar.getProgress() < 45) {
				zdfSeekBar.setProgress(40);
				stock_hq_zdf = 30.0f;
			} else if (zdfSeekBar.getProgress() >= 45) {
				zdfSeekBar.setProgress(50);
				stock_hq_zdf = 50.0f;
			}
			//刷新显示阀值价
			refreshPrice(selectedCodeInfo);

		} else {
			zdfSeekBar.setProgress(1);
		}
	}

	/**
	 * Handles three cases. With nothing stored, it picks the first entry and writes a default
	 * condition. With a stored underlying that matches, it keeps the stored period, threshold,
	 * lever and vitality. When nothing matches, including a stored empty name, it writes defaults
	 * with the fallback entry. The defaults are period 0, threshold 5, lever 0 and vitality 0.
	 */
	public void readDetailScreen(){
        String strConditionEngine = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", "");

        filterCondition = new PbOptionFilterCondition();
        if (strConditionEngine.isEmpty()){
            //无持久化参数直接获取第一个标的
            matchTarget(0, "", "");
            if (selectedCodeInfo != null) {
                filterCondition.setContractID(contractId);
                filterCondition.setMarketID(selectedCodeInfo.MarketID);
                filterCondition.setContractName(selectedCodeInfo.ContractName);
                filterCondition.setFilterPeriod((short)0);
                filterCondition.setZDF(5);
                filterCondition.setLeverId((short)0);
                filterCondition.setVitality((short)0);

                String strCondition;
                strCondition = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
                        + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"
                        + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strCondition);
            }
        }else {
            //取持久化的标的
            String tmpName = PbSTD.GetValue(strConditionEngine, 3, '|');
            String tmpCode = PbSTD.GetValue(strConditionEngine, 1, '|');
            int tmpMarket = PbSTD.StringToInt(PbSTD.GetValue(strConditionEngine, 2, '|'));
            boolean hasTarget = matchTarget(tmpMarket, tmpCode, tmpName);
            if (hasTarget) {
                if (selectedCodeInfo != null) {
                    filterCondition.setContractID(contractId);
                    filterCondition.setMarketID(selectedCodeInfo.MarketID);
                    filterCondition.setContractName(selectedCodeInfo.ContractName);
                    filterCondition.setFilterPeriod((short) PbSTD.StringToInt(PbSTD.GetValue(strConditionEngine, 4, '|')));
                    float zdf = PbSTD.StringToValue(PbSTD.GetValue(strConditionEngine, 5, '|'));
                    boolean saveChange = false;
                    // A stored threshold between 0 and 1 is treated as a fraction and turned into
                    // a percentage, so 0.1 becomes 10, and the string is rewritten.
                    if (zdf > 0 && zdf < 1){
                        zdf = zdf * 100;
                        saveChange = true;
                    }
                    filterCondition.setZDF(zdf);
                    filterCondition.setLeverId((short) PbSTD.StringToInt(PbSTD.GetValue(strConditionEngine, 6, '|')));
                    filterCondition.setVitality((short) PbSTD.StringToInt(PbSTD.GetValue(strConditionEngine, 7, '|')));
                    // Rewrites the preference unless the resolved code, name and market equal the
                    // stored ones (case-insensitive for text) and no scaling happened. For
                    // example, a name matched in different letter case is saved again with the
                    // list's spelling.
                    if (tmpCode.equalsIgnoreCase(contractId) && tmpName.equalsIgnoreCase(selectedCodeInfo.ContractName)
                        && tmpMarket == selectedCodeInfo.MarketID && !saveChange){
                        //持久化没有变化
                    }else {
                        String strCondition;
                        strCondition = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
                                + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"
                                + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strCondition);
                    }
                }
            }else {
                //持久化标的不存在
                if (selectedCodeInfo != null) {
                    filterCondition.setContractID(contractId);
                    filterCondition.setMarketID(selectedCodeInfo.MarketID);
                    filterCondition.setContractName(selectedCodeInfo.ContractName);
                    filterCondition.setFilterPeriod((short)0);
                    filterCondition.setZDF(5);
                    filterCondition.setLeverId((short)0);
                    filterCondition.setVitality((short)0);

                    String strCondition;
                    strCondition = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
                            + filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"
                            + filterCondition.getLeverId() + "|" + filterCondition.getVitality();
                    PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", strCondition);
                }
            }
        }
    }
}
