/*
 * Runs an option auto-exercise page with three tabs: a settings form, a list of held buyer-side
 * options, and the list of exercise strategies already on the server. initView inflates and wires
 * the views and reads the exercise mode from the current trade account; initData must come after
 * it, because it opens the holdings tab, loads the scope and strategy choices from PbGlobalData's
 * config and queries the saved strategies. Trade replies and pushes reach messageHandler, which
 * reloads holdings, parses strategy lists or re-queries after a change. The form builds a
 * PbOptionAutoStrategy for the current mode, matches it against allStrategies, confirms with the
 * user and sends it. The tabs share selectedStrategy, the picker indexes and the current option
 * held in PbGlobalData.
 */
package com.galrero.fenrira.trade.optionandstockpages.options;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.PbOptionStrategyListAdapter;
import com.galrero.fenrira.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The fragment is its own listener for the tab radio group and for the exercise button, and its
 * quote-push callbacks come through PbAutoRefreshHqWithNetworkInter.
 */
public class PbOptionAutoExerciseFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PbAutoRefreshHqWithNetworkInter {
    /**
     * Tab numbers used by tabIndex, switchTab and showTabViews; onCheckedChanged also passes the
     * same numbers to updateTabTextColor as child positions in the radio group.
     */
    public final static int VIEW_ZDXQSZ = 0;
    public final static int VIEW_XQCC = 1;
    public final static int VIEW_YSZLB = 2;

    /**
     * Text shown in amountInput while allCheckBox is checked; the builders read the checkbox
     * rather than this text and send "0" as the amount in that case.
     */
    public final static String NUM_ALL = "全部";

    private View rootView;
    private RadioGroup modeGroup;//模式组
    private RadioButton settingRadio;
    private CheckBox allCheckBox;

    /**
     * Every parsed server record, including ones hidden from the list; isStrategyExist searches
     * this list, so it must be filled by a query before a submit can be matched.
     */
    private List<PbOptionAutoStrategy> allStrategies;//服务端下传的全部策略
    /**
     * The same list object is handed to strategyListAdapter, so parseStrategies clears and refills
     * it in place; row positions sent by the adapter index into this list, not into allStrategies.
     */
    private List<PbOptionAutoStrategy> visibleStrategies;

    /**
     * Shared with holdingAdapter and refilled in place by getHoldStock_XQ; row positions from the
     * adapter and the quote subscription list are both taken from it.
     */
    private List<PbOption> holdOptions;
    private PbOptionAutoExerciseHoldingAdapter holdingAdapter;

    /**
     * Starts at -1 so that the first switchTab(1, true) from initData is not stopped by the
     * same-tab guard.
     */
    private int tabIndex = -1;//当前选中的选项卡
    /**
     * Set once in initExerciseMode; it picks which builder sendExerciseStrategy uses, which
     * setting rows updateSettingLayouts shows and whether revoked records are hidden.
     */
    private int exerciseMode;//当前行权模式
    /**
     * True only for JYGT_HengSheng; initScopeConfig uses it to leave the name of scope key 0
     * without the prefix.
     */
    private boolean isSimpleMode;//是否模式1

    private PbOptionStrategyListAdapter strategyListAdapter;
    private EditText strategyValueInput;
    private EditText amountInput;
    private Button exerciseButton;

    /**
     * The settings form and the two header/list pairs below are the three areas that showTabViews
     * toggles, one visible at a time.
     */
    private View settingLayout;//设置
    private TextView scopeText;//设置中，各种选项的界面布局和相关文本控件
    private TextView marketText;
    private TextView optionTypeText;
    private TextView optionCodeText;
    private TextView targetCodeText;
    private TextView targetMarketText;
    private TextView strategyText;
    private TextView prefixText;
    private TextView infoText;
    private View scopeLayout;
    private View marketLayout;
    private View optionTypeLayout;
    private View optionCodeLayout;
    private View targetCodeLayout;
    private View targetMarketLayout;
    private View strategyLayout;
    private View numLayout;

    /**
     * Each header is shown and hidden together with its list view.
     */
    private View holdingHeaderView;
    private ListView holdingListView;
    private View strategyHeaderView;
    private ListView strategyListView;

    /**
     * Receives trade data from PbJYDataManager (registered in onResume) and button messages from
     * both list adapters, all handled on the handler's thread.
     */
    private PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg))
                return;
            Bundle b = msg.getData();
            int moduleID = b.getInt("moduleId");//模块
            int reservId = b.getInt("reservId");//cid
            int functionNo = b.getInt("functionNO");//功能号
            JSONObject jsonObject = (JSONObject) b.getSerializable("jData");
            // Trade-module messages tagged with a cid other than the current account's are
            // dropped, so replies for another logged-in account never touch these lists.
            if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }

            switch (msg.what) {
                // A push reloads the holdings and then resubscribes quotes, because
                // requestHQPushData builds its code list from the freshly read holdOptions. For
                // 56004 only a push whose "223" field reads 5 does this; 6016 always does.
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    PbTradeData trade1 = PbJYDataManager.getInstance().getCurrentTradeData();
                    if(trade1 == null){
                        return;
                    }
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        if (functionNo == 56004) {
                            int pushType = PbSTD.StringToInt(jsonObject.getAsString("223"));
                            if (pushType == 5) {
                                refreshHoldingList(true, null);
                                requestHQPushData();
                            }
                        } else if (functionNo == 6016) {//刷新持仓数据
                            refreshHoldingList(true, null);
                            requestHQPushData();
                        }
                    }
                    break;
                // Full replies without a JSON body are ignored.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    if (jsonObject == null) {
                        return;
                    }
                    boolean hasRequest = false;
                    // Errors are reported only for these four function numbers; a negative result
                    // for any other reply falls through to the normal handling below.
                    if (functionNo == 6103 ||
                            functionNo == 6019 ||
                            functionNo == 6014 ||
                            functionNo == 6110) {
                        hasRequest = true;
                    }
                    // A negative "1" field opens a dialog with the "2" text, or a fixed text when
                    // that is null or empty, and skips the refresh steps.
                    int resultNum = PbSTD.StringToInt(jsonObject.getAsString("1"));
                    if (resultNum < 0 && hasRequest) {
                        String errMsg = (String) jsonObject.get("2");
                        if (errMsg == null || errMsg.isEmpty()) {
                            errMsg = "服务器异常";
                        }
                        showErrorDialog(errMsg);
                        break;
                    }
                    // 6109 is the function sent by queryStrategies and 6110 the one sent by
                    // sendStrategyRequest, so a successful set, modify or revoke re-queries the
                    // list to show the server's new state.
                    if (functionNo == 6014) {
                        refreshHoldingList(true, null);
                        requestHQPushData();
                    } else if (functionNo == 6109) {
                        parseStrategies(jsonObject);
                        refreshStrategyList();
                    } else if(functionNo == 6110){
                        queryStrategies();
                    }
                    break;
                // Adapter buttons put the tapped row position in arg1; each target method checks
                // it against its own list before using it.
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK://持仓查看历史行权记录在行权设置中显示
                    int selPositionXQCC = msg.arg1;
                    selectHoldingOption(selPositionXQCC);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK://修改行权
                    int selPositionYSLB = msg.arg1;
                    modifyStrategy(selPositionYSLB);
                    break;
                case PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK://撤销
                    int selPosition = msg.arg1;
                    revokeStrategy(selPosition);
                    break;
                default:
                    break;
            }
        }
    };

    //设置界面相关
    //查询范围
    public ArrayList<String> scopeNames;
    /**
     * Index into the parallel scopeTypes and scopeNames arrays built by initScopeConfig.
     */
    public int scopeIndex;
    /**
     * One dialog shared by every picker; each touch handler swaps in its adapter, callback and
     * title before showing it. initScopeView creates a new one each time the settings tab is
     * built.
     */
    public PbBottomTargetListDialog bottomSheetDialog;

    //查询范围相关
    public PbSheetDialogSelectAdapter scopeAdapter;
    /**
     * Written by createStrategyForModeN; it stays false when the chosen scope has no branch for
     * the current mode, which makes sendExerciseStrategy show the input error.
     */
    public boolean inputValid = false;
    /**
     * Server-side scope keys, parallel to scopeNames; null until the config for the account's
     * mJYGT has been read.
     */
    public int[] scopeTypes = null;
    public PbBottomTargetListDialog.DialogcallbackTarget scopeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int arg) {
            // Picking the scope already shown returns early so the typed inputs are not cleared.
            if (scopeIndex == arg) {
                return;
            }
            scopeIndex = arg;
            String scopeName = null;
            if (scopeNames != null && !scopeNames.isEmpty()) {
                scopeName = scopeNames.get(arg);
            }
            if (scopeName != null) {
                scopeText.setText(scopeName);
            } else {
                scopeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
            }
            // A new scope relayouts the form, which also clears the inputs, then drops the chosen
            // option and sets the market, type, strategy and target indexes back to 0 so no choice
            // from the old scope carries over.
            updateSettingLayouts();
            clearCurrentOption();
            resetSelectIndexes();
        }
    };

    //所属市场
    public int marketIndex;
    public PbSheetDialogSelectAdapter marketAdapter;
    public PbBottomTargetListDialog.DialogcallbackTarget marketCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int arg) {
            // The market name comes from PbOptionAutoExerciseUtils by index; a null name shows the
            // placeholder text while the index is still stored.
            String marketName = PbOptionAutoExerciseUtils.getMarketName(arg);
            if (marketName != null) {
                marketText.setText(marketName);
            } else {
                marketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
            }
            marketIndex = arg;
        }
    };

    //合约类型
    public int optionTypeIndex;
    public PbSheetDialogSelectAdapter optionTypeAdapter;
    public PbBottomTargetListDialog.DialogcallbackTarget optionTypeCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int arg) {
            // The index reads sOptionTypeNames directly, so it must be inside that array's bounds.
            String optionTypeName = PbOptionAutoExerciseUtils.sOptionTypeNames[arg];
            if (optionTypeName != null) {
                optionTypeText.setText(optionTypeName);
            } else {
                optionTypeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
            }
            optionTypeIndex = arg;
        }
    };

    //合约代码
    public PbCodeInfo currentOptionCode = null;

    //标的代码
    public ArrayList<PbCodeInfo> targetCodes;
    /**
     * Parallel to targetCodes: position i names targetCodes.get(i); both are filled together by
     * loadTargetList.
     */
    public ArrayList<String> targetNames;
    public int targetIndex;
    public PbSheetDialogSelectAdapter targetAdapter;
    public PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int arg) {
            // The same position is read from targetCodes for the market row, relying on the two
            // lists being parallel.
            String targetName = targetNames.get(arg);
            if (targetName != null) {
                targetCodeText.setText(targetName);
                String targetMarketName = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodes.get(arg).MarketID);
                targetMarketText.setText(targetMarketName);
            } else {
                targetCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                targetMarketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
            }
            targetIndex = arg;
        }
    };

    //策略设置
    public ArrayList<String> strategyNames;
    /**
     * Parallel to strategyNames; strategyIndex points into both and is copied as text into each
     * built strategy.
     */
    public int[] strategyTypes = null;
    public int strategyIndex;

    public PbSheetDialogSelectAdapter strategyAdapter;
    public PbBottomTargetListDialog.DialogcallbackTarget strategyCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int arg) {
            //选择的模式类型
            initStrategyConfig();
            String strateyName = null;
            if (strategyNames != null && !strategyNames.isEmpty()) {
                strateyName = strategyNames.get(arg);
            }
            if (strateyName != null) {
                strategyText.setText(strateyName);
            } else {
                strategyText.setText(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
            }
            strategyIndex = arg;
            // A new strategy type clears the value and amount inputs and swaps the prefix and unit
            // text for that type.
            updateStrategyInputs();
        }
    };

    //策略列表中操作对应的策略
    public PbOptionAutoStrategy selectedStrategy = null;

    private void clearSelectedStrategy() {
        selectedStrategy = null;
    }

    /**
     * Unchecking allCheckBox also fires onAllCheckedChanged, which enables amountInput again
     * before it is emptied.
     */
    private void clearInputs() {
        strategyValueInput.setText("");
        allCheckBox.setChecked(false);
        amountInput.setText("");
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Opens the holdings tab first, loads the scope and strategy choices, then queries the
        // saved strategies so isStrategyExist has records to match by the time the user submits.
        switchTab(1, true);    //初始化时选中持仓查看
        initScopeConfig();
        initStrategyConfig();
        queryStrategies();
    }

    /**
     * Only the exercise button gets a listener here; the selectable rows get touch listeners when
     * the settings tab is laid out for the current scope.
     */
    private void initSettingViews() {
        settingLayout = rootView.findViewById(R.id.ll_xingquan_setting);
        scopeLayout = rootView.findViewById(R.id.ll_zdxq_xqfw);
        marketLayout = rootView.findViewById(R.id.ll_zdxq_market);
        optionTypeLayout = rootView.findViewById(R.id.ll_zdxq_hylx);
        optionCodeLayout = rootView.findViewById(R.id.ll_zdxq_hydm);
        targetCodeLayout = rootView.findViewById(R.id.ll_zdxq_bddm);
        targetMarketLayout = rootView.findViewById(R.id.ll_zdxq_market_bddm);
        strategyLayout = rootView.findViewById(R.id.ll_zdxq_cl);
        numLayout = rootView.findViewById(R.id.ll_zdxq_num);

        scopeText = (TextView) rootView.findViewById(R.id.tv_xqfw_input);
        marketText = (TextView) rootView.findViewById(R.id.tv_market_input);
        optionTypeText = (TextView) rootView.findViewById(R.id.tv_hylx_input);
        optionCodeText = (TextView) rootView.findViewById(R.id.tv_hydm_input);
        targetCodeText = (TextView) rootView.findViewById(R.id.tv_bddm_input);
        targetMarketText = (TextView) rootView.findViewById(R.id.tv_market_input_bddm);
        strategyText = (TextView) rootView.findViewById(R.id.tv_cl_input);
        prefixText = (TextView) rootView.findViewById(R.id.tv_cl_prefix);
        infoText = (TextView) rootView.findViewById(R.id.tv_cl_info);

        strategyValueInput = (EditText) rootView.findViewById(R.id.edit_cl_value);
        amountInput = (EditText) rootView.findViewById(R.id.edit_zdxq_num_input);
        exerciseButton = (Button) rootView.findViewById(R.id.btn_xingquan_exercise);
        exerciseButton.setOnClickListener(this);
    }

    private void initTabViews() {
        modeGroup = (RadioGroup) rootView.findViewById(R.id.rg_zdxq);
        modeGroup.setOnCheckedChangeListener(this);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.pb_cb_as_all);
        // The lambda forwards to onAllCheckedChanged, which clearInputs and modifyStrategy also
        // trigger by setting the box.
        allCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAllCheckedChanged(buttonView, isChecked));
        settingRadio = (RadioButton) rootView.findViewById(R.id.rb_xq_setting);
    }

    private void onAllCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means exercise everything: the field shows NUM_ALL and cannot be edited.
        // Unchecking empties the field so NUM_ALL is never left behind as an amount.
        if (isChecked) {
            amountInput.setText(NUM_ALL);
            amountInput.setEnabled(false);
        } else {
            amountInput.setEnabled(true);
            amountInput.setText("");
        }
    }

    private void initHoldingListView() {
        holdingHeaderView = rootView.findViewById(R.id.ll_xqcc_header);
        holdOptions = new ArrayList<>();
        // The adapter gets messageHandler so its row buttons post the MSG_ADAPTER_* messages
        // handled above.
        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(mActivity, holdOptions, messageHandler);
        holdingListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
        holdingListView.setAdapter(holdingAdapter);
    }

    private void initStrategyListView() {
        strategyHeaderView = rootView.findViewById(R.id.ll_yszlb_header);
        allStrategies = new ArrayList<>();
        visibleStrategies = new ArrayList<>();
        // The adapter wraps visibleStrategies, not allStrategies, so hidden records never appear
        // as rows.
        strategyListAdapter = new PbOptionStrategyListAdapter(mActivity, visibleStrategies, messageHandler);
        strategyListView = (ListView) rootView.findViewById(R.id.lv_yszlb);
        strategyListView.setAdapter(strategyListAdapter);
    }

    @Override
    public View initView() {
        // initExerciseMode runs before the views are wired because it only needs trade data;
        // initViewColors runs last because it themes views found by the earlier steps.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qq_zdxq_frag, null);
        initExerciseMode();
        initPageIds();
        initTabViews();
        initHoldingListView();
        initSettingViews();
        initStrategyListView();
        initViewColors();
        return rootView;
    }

    /**
     * Dereferences the current trade data without a check, so a current trade account must exist
     * when the view is built.
     */
    private void initExerciseMode() {
        PbJYDataManager jyDM = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyDM.getCurrentTradeData();
        exerciseMode = PbOptionAutoExerciseUtils.getJygtByPPFType(tradeData.mJYGT);
        isSimpleMode = exerciseMode == PbOptionAutoExerciseUtils.JYGT_HengSheng;
    }

    /**
     * The page id is used as owner and receiver on every trade and quote request this page sends;
     * mBaseHandler is set to messageHandler, and any current option left in PbGlobalData by
     * another page is cleared.
     */
    private void initPageIds() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ;
        mBaseHandler = messageHandler;
        clearCurrentOption();
    }

    private void initScopeConfig() {
        // Loads once: when names and keys are already present it returns, and when the config map
        // is missing the arrays stay null, which makes sendExerciseStrategy return at its first
        // check.
        if (scopeNames != null && !scopeNames.isEmpty() && scopeTypes != null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        HashMap map = PbGlobalData.getInstance().getXQConfigByType(tradeData.mJYGT);
        if (map == null) {
            return;
        }

        // The "xqfw" entry is an array of objects with "key" and "name"; each key goes into
        // scopeTypes at the same position as its name.
        JSONArray data = (JSONArray) map.get("xqfw");
        if (data != null && data.size() > 0) {
            scopeTypes = new int[data.size()];
            scopeNames = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject value = (JSONObject) data.get(i);
                scopeTypes[i] = PbSTD.StringToInt((String) value.get("key"));
                //模式1下范围0的名称不加前缀
                if (isSimpleMode && (scopeTypes[i] == 0)) {
                    scopeNames.add((String) value.get("name"));
                } else {
                    // Names get a "按" prefix; for example, a scope whose name is X is listed as
                    // "按X". Only key 0 in simple mode is left as the server wrote it.
                    scopeNames.add("按" + value.get("name"));
                }
            }
        }
    }

    /**
     * Loads strategy choices from the "xqcl" entry of the same per-mJYGT config. It returns early
     * once loaded and leaves both arrays null when the config is missing.
     */
    private void initStrategyConfig() {
        if (strategyNames != null && !strategyNames.isEmpty() && strategyTypes != null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        String jygt = tradeData.mJYGT;
        HashMap map = PbGlobalData.getInstance().getXQConfigByType(jygt);
        if (map == null) {
            return;
        }
        JSONArray data = (JSONArray) map.get("xqcl");
        if (data != null && data.size() > 0) {
            strategyTypes = new int[data.size()];
            strategyNames = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject value = (JSONObject) data.get(i);
                // Key and name are read with toString, so values that are not strings are accepted
                // here, unlike the scope config.
                strategyTypes[i] = PbSTD.StringToInt(value.get("key").toString());
                strategyNames.add(value.get("name").toString());
            }
        }
    }

    /**
     * Applies theme colours by colour id to the setting rows, tab bar, list headers and lists;
     * updateTabTextColor later recolours the tab texts as the selection changes.
     */
    private void initViewColors() {
        PbThemeManager instance = PbThemeManager.getInstance();

        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xingquan_setting, "c_4_2");

        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_zdxq, "c_4_1");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xq_setting, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.rb_set_list, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xingquan_setting, "c_4_1");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqfw, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqfw_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xqfw, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_market, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hylx, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hylx_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hylx, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bdlx, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bdlx_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bdlx, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hydm, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_hydm_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_hydm, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bddm, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_bddm_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bddm, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_bddm, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_market_input_bddm, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_market_bddm, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_cl, "c_4_12");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_prefix, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.edit_cl_value, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cl_info, "c_1_6");

        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.btn_xingquan_exercise, "c_28_1");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.pb_cb_as_all, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_value, "c_4_12");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdxq_num, "c_1_6");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.edit_zdxq_num_input, "c_1_6");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num, "c_4_12");

        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_3_2");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_3_2");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_xqcc_header, "c_4_4");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_yszlb_header, "c_4_4");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_cc, "c_1_1");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_ky, "c_1_7");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_average, "c_1_1");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_nowprice, "c_1_7");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqjz, "c_1_7");

        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name2, "c_1_7");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_exercise_strategy, "c_1_7");
        instance.setTextColorByResIdWithPbColorId(rootView, R.id.tv_statery_num, "c_1_7");

        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lv_xqcc, "c_4_2");
        instance.setBackgroundColorByResIdWithPbColorId(rootView, R.id.lv_yszlb, "c_4_2");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_xq_setting == checkedId) {
            switchTab(0, true);
            updateTabTextColor(group, 0);
        } else if (R.id.rb_xqcc == checkedId) {
            switchTab(1, true);
            updateTabTextColor(group, 1);
        } else if (R.id.rb_set_list == checkedId) {
            switchTab(2, true);
            updateTabTextColor(group, 2);
        }
    }

    /**
     * Gives every child the normal colour and then the chosen child the highlight colour; every
     * child of the group is cast to RadioButton.
     */
    private void updateTabTextColor(RadioGroup group,int index){
        if(index >= 0 && index < group.getChildCount()){
            for(int i=0;i<group.getChildCount();i++){
                RadioButton rb = (RadioButton) group.getChildAt(i);
                rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }

            RadioButton selectedRb = (RadioButton) group.getChildAt(index);
            selectedRb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_xingquan_exercise == id) {
            // The reconnect manager's check runs before any input is read, so a dropped trade link
            // shows a toast and builds no strategy.
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                return;
            }
            //发送行权请求
            sendExerciseStrategy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls switchTab with isClick false to get past the same-tab guard: holdings resync and
        // the settings form is rebuilt. This is how a contract chosen on the option-select page
        // reaches the form. The strategy list tab is not re-queried here.
        if(!isHidden()){
            if(tabIndex == VIEW_XQCC){
                switchTab(1,false);
            }else if(tabIndex == VIEW_ZDXQSZ){
                switchTab(0,false);
            }
        }
        // Registers messageHandler with PbJYDataManager on every resume, so trade callbacks reach
        // this page again after another page took the handler.
        PbJYDataManager.getInstance().setHandler(messageHandler);
    }

    /**
     * With isClick true, asking for the current tab is ignored. The settings tab rebuilds its
     * scope and strategy views each time. The holdings tab starts a trade sync, and its list is
     * filled when the handler calls refreshHoldingList. The list tab re-queries the strategies.
     */
    private void switchTab(int mode, boolean isClick) {
        if (tabIndex == mode && isClick)
            return;
        switch (mode) {
            case VIEW_ZDXQSZ://行权设置
                tabIndex = VIEW_ZDXQSZ;
                showTabViews();
                initScopeView();
                initStrategyView();
                break;
            case VIEW_XQCC://持仓查看
                tabIndex = VIEW_XQCC;
                showTabViews();  //显示持仓期权查看列表 && clear选中
                clearSelectedStrategy();
                PbJYDataManager.getInstance().wtSynFlash();
                break;
            case VIEW_YSZLB:  //设置列表
                tabIndex = VIEW_YSZLB;
                showTabViews(); //显示并刷新设置列表 && clear选中
                clearSelectedStrategy();
                queryStrategies();
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one of the settings form, the holdings header and list, or the strategy header
     * and list, based on tabIndex.
     */
    private void showTabViews() {
        switch (tabIndex) {
            case VIEW_ZDXQSZ://行权设置
                holdingHeaderView.setVisibility(View.GONE);
                holdingListView.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                strategyHeaderView.setVisibility(View.GONE);
                strategyListView.setVisibility(View.GONE);
                break;
            case VIEW_XQCC://持仓查看
                holdingHeaderView.setVisibility(View.VISIBLE);
                holdingListView.setVisibility(View.VISIBLE);
                settingLayout.setVisibility(View.GONE);
                strategyHeaderView.setVisibility(View.GONE);
                strategyListView.setVisibility(View.GONE);
                break;
            case VIEW_YSZLB://设置列表
                holdingHeaderView.setVisibility(View.GONE);
                holdingListView.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
                strategyHeaderView.setVisibility(View.VISIBLE);
                strategyListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

//================================================================================================================================================================================================
//====     行权列表相关接口（包括撤销和修改）     ===================================================================================================================================================
//================================================================================================================================================================================================

    /**
     * 发送行权数据
     */
    private void sendExerciseStrategy() {
        // Without a loaded scope config or with an index out of range, the button does nothing at
        // all.
        if ((scopeTypes == null) || (scopeIndex < 0) || (scopeIndex >= scopeTypes.length))
            return;

        // Cleared before each build so a success from an earlier submit cannot let invalid input
        // through.
        inputValid = false;
        PbOptionAutoStrategy strategy = null;
        int scope = scopeTypes[scopeIndex];
        // The mode picks the builder, and each builder accepts only its own scopes. For example,
        // JYGT_DingDian with STRATEGY_SCOPE_BDDM goes to createStrategyForMode2 and then
        // buildTargetStrategy; an unknown mode leaves inputValid false and shows the error dialog.
        switch (exerciseMode) {
            case PbOptionAutoExerciseUtils.JYGT_HengSheng:
                strategy = createStrategyForMode1(scope);
                break;
            case PbOptionAutoExerciseUtils.JYGT_DingDian:
                strategy = createStrategyForMode2(scope);
                break;
            case PbOptionAutoExerciseUtils.JYGT_JinShiDa:
                strategy = createStrategyForMode3(scope);
                break;
            case PbOptionAutoExerciseUtils.JYGT_JinZheng:
                strategy = createStrategyForMode4(scope);
                break;
            default:
                break;
        }

        if (!inputValid) {
            showErrorDialog("输入参数有误，请重新输入！");
            return;
        }


        // isStrategyExist can write the matched record's protocolNumber into strategy, which is
        // how a change request names the record it replaces.
        boolean isExist = isStrategyExist(strategy);
        if (strategy != null) {
            // A match sends TOGGLE_CHANGE and a new strategy sends TOGGLE_OPEN; the dialog text
            // and button label change to match.
            int toggle = PbOptionAutoExerciseUtils.TOGGLE_CHANGE;
            if (!isExist) {
                toggle = PbOptionAutoExerciseUtils.TOGGLE_OPEN;
            }//toggle, 策略生效类型 1表示新增请求，2-修改请求
            String confirmString = strategy.getConfirmString();
            String negativeString = "确认开启";
            if (isExist) {
                confirmString += "\n(协议行权记录已存在，是否修改记录)";
                negativeString = "确认修改";
            } else {
                confirmString += "\n(是否开启协议行权)";
            }
            // Final copies are needed for the lambda that sends the request once the user
            // confirms.
            final int finalToggle = toggle;
            final PbOptionAutoStrategy finalStrategy = strategy;
            new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(confirmString)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton(negativeString, view -> onConfirmStrategy(finalStrategy, finalToggle,view))
                    .setNegativeButton("取消", view -> {
                    })
                    .show();
        }
    }

    /**
     * 判断是否已有相同的行权指令
     *
     * @param inputStrategy 待发送的行权指令，匹配到时带回协议编号
     * @return 是否已存在
     */
    private boolean isStrategyExist(PbOptionAutoStrategy inputStrategy) {
        // With no records loaded, nothing can match and every submit goes out as a new strategy.
        if (allStrategies == null || allStrategies.isEmpty())
            return false;

        // Scope keys are compared as numbers: each record's strategyPriority text is parsed and
        // cut to int, so "4.0" and "4" both equal 4.
        int targetScope = scopeTypes[scopeIndex];
        boolean found = false;
        for (int i = 0; i < allStrategies.size(); i++) {
            PbOptionAutoStrategy strategy = allStrategies.get(i);
            int itemScope = (int) PbSTD.StringToDouble(strategy.strategyPriority);
            if (itemScope == targetScope) {
                // Match rules by scope key: 0 or 4 need the same trade market, plus the same trade
                // code when the input is an option; 1 needs market and option type; 3 needs the
                // target code; 5 matches the first record of that scope. Other keys never match.
                // Comparisons ignore case.
                if (4 == targetScope || 0 == targetScope) {
                    if (inputStrategy.isOption) {
                        found = strategy.tradeMarket.equalsIgnoreCase(inputStrategy.tradeMarket)
                                && strategy.tradeCode.equalsIgnoreCase(inputStrategy.tradeCode);
                    } else {
                        found = strategy.tradeMarket.equalsIgnoreCase(inputStrategy.tradeMarket);
                    }
                    if (found) {
                        // The first match stops the search, and its protocolNumber is copied into
                        // the strategy being sent.
                        inputStrategy.protocolNumber = strategy.protocolNumber;
                        break;
                    }
                } else if (1 == targetScope) {
                    found = strategy.tradeMarket.equalsIgnoreCase(inputStrategy.tradeMarket)
                            && strategy.optionType.equalsIgnoreCase(inputStrategy.optionType);
                    if (found) {
                        inputStrategy.protocolNumber = strategy.protocolNumber;
                        break;
                    }
                } else if (3 == targetScope) {
                    found = strategy.targetCode.equalsIgnoreCase(inputStrategy.targetCode);
                    if (found) {
                        inputStrategy.protocolNumber = strategy.protocolNumber;
                        break;
                    }
                } else if (5 == targetScope) {
                    found = true;
                    inputStrategy.protocolNumber = strategy.protocolNumber;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * JYGT_DingDian accepts contract, underlying and account scopes; these are the same scopes for
     * which updateSettingLayouts shows rows in that mode.
     */
    private PbOptionAutoStrategy createStrategyForMode2(int scope) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {
            inputValid = buildOptionStrategy(strategy);
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_BDDM == scope) {
            inputValid = buildTargetStrategy(strategy);
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH == scope) {
            inputValid = buildAccountStrategy(strategy);
        }

        return strategy;
    }

    /**
     * JYGT_HengSheng accepts contract and all-contract scopes.
     */
    private PbOptionAutoStrategy createStrategyForMode1(int scope) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {
            inputValid = buildOptionStrategy(strategy);
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_QBHY == scope) {
            inputValid = buildAllStrategy(strategy);
        }

        return strategy;
    }

    /**
     * JYGT_JinShiDa accepts only the account scope; any other scope leaves inputValid false.
     */
    private PbOptionAutoStrategy createStrategyForMode3(int scope) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH == scope) {
            inputValid = buildAccountStrategy(strategy);
        }
        return strategy;
    }

    /**
     * JYGT_JinZheng accepts the by-type scope (market plus option type) and the contract scope.
     */
    private PbOptionAutoStrategy createStrategyForMode4(int scope) {
        PbOptionAutoStrategy strategy = new PbOptionAutoStrategy();
        if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYLX == scope) {
            inputValid = buildMarketStrategy(strategy);
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {
            inputValid = buildOptionStrategy(strategy);
        }

        return strategy;
    }

    /**
     * 基于指定合约的行权指令
     *
     * @param strategy
     * @return 输入是否有效
     */
    private boolean buildOptionStrategy(PbOptionAutoStrategy strategy) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return false;
        }

        if (currentOptionCode == null) {
            return false;
        }
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
        if (!hqDataManager.getHQData(record, currentOptionCode.MarketID, currentOptionCode.ContractID, currentOptionCode.GroupFlag)) {
            return false;
        }
        if (record.OptionRecord == null) {
            return false;
        }
        strategy.isOption = true;
        // Trade market and code are converted from the quote market, code and GroupFlag;
        // initOptionCodeView fills GroupFlag from the name table before this runs.
        strategy.tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentOptionCode.MarketID, currentOptionCode.GroupFlag);
        strategy.tradeCode = tradeData.GetTradeCodeFromHQCode(currentOptionCode.ContractID, currentOptionCode.MarketID);
        strategy.hqMarket = currentOptionCode.MarketID;
        strategy.hqCode = currentOptionCode.ContractID;
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = strategyValueInput.getText().toString();
        // The strategy value must be present and must not read as 0 through StringToValue, so "0"
        // or "0.00" are rejected while "0.5" passes.
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0f) {
            return false;
        }
        strategy.strategyValue = value;
        // With the all box checked the amount is "0". An empty amount is allowed only in
        // JYGT_DingDian, where the amount row is hidden for this scope, or when the box is
        // checked.
        value = allCheckBox.isChecked() ? "0" : amountInput.getText().toString();
        if (TextUtils.isEmpty(value) && !(exerciseMode == PbOptionAutoExerciseUtils.JYGT_DingDian || allCheckBox.isChecked())) {
            return false;
        }
        strategy.optionExerciseAmount = value;
        strategy.optionExerciseDate = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_EXPIRE_DATE);

        // When a listed record is being edited, its protocolNumber is kept; isStrategyExist may
        // overwrite it later with the number of a matching record.
        if (selectedStrategy != null) {
            strategy.protocolNumber = selectedStrategy.protocolNumber;
        }
        strategy.strategyPriority = String.valueOf(PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM);
        // Underlying code and name come from the name table entry of the option's underlying;
        // GroupFlag 30 gives target type "D" and any other flag gives "A". When no entry exists,
        // the target fields stay unset.
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
        if (nameTableItem != null) {
            strategy.targetCode = nameTableItem.ContractID;
            strategy.targetName = nameTableItem.ContractName;
            strategy.targetType = nameTableItem.GroupFlag == 30 ? "D" : "A";
        }
        // OptionCP 0 becomes "C" and any other value "P"; parseStrategies and isStrategyExist
        // compare against the same letters.
        strategy.optionType = record.OptionRecord.OptionCP == 0 ? "C" : "P";
        strategy.optionName = record.ContractName;
        return true;
    }

    /**
     * 基于市场内全部合约的行权指令
     *
     * @param strategy
     * @return 输入是否有效
     */
    private boolean buildMarketStrategy(PbOptionAutoStrategy strategy) {
        // Market and option type are looked up by the picker indexes in PbOptionAutoExerciseUtils'
        // arrays, so both indexes must be inside those arrays.
        strategy.strategyPriority = String.valueOf(PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYLX);
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.optionType = PbOptionAutoExerciseUtils.sOptionTypes[optionTypeIndex];
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String value = strategyValueInput.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0f) {
            return false;
        }
        strategy.strategyValue = value;

        // Unlike the contract scope, an amount is always required here unless the all box is
        // checked, since the amount row stays visible for this scope.
        value = allCheckBox.isChecked() ? "0" : amountInput.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        strategy.optionExerciseAmount = value;

        return true;
    }

    /**
     * 全部合约的行权指令
     *
     * @param strategy
     * @return 输入是否有效
     */
    private boolean buildAllStrategy(PbOptionAutoStrategy strategy) {
        strategy.tradeMarket = PbOptionAutoExerciseUtils.getMarketCode(marketIndex);
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String value = strategyValueInput.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0f) {
            return false;
        }
        strategy.strategyValue = value;

        if (selectedStrategy != null) {
            strategy.protocolNumber = selectedStrategy.protocolNumber;
        }

        strategy.strategyPriority = String.valueOf(PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM);

        return true;
    }

    /**
     * 基于指定标的合约的行权指令
     *
     * @param strategy
     * @return 输入是否有效
     */
    private boolean buildTargetStrategy(PbOptionAutoStrategy strategy) {
        strategy.strategyPriority = String.valueOf(PbOptionAutoExerciseUtils.STRATEGY_SCOPE_BDDM);
        // A target index past the list, or a list never loaded, fails the input check.
        if (targetCodes == null || targetIndex >= targetCodes.size()) {
            return false;
        }
        //获取标的合约信息
        PbCodeInfo targetCodeInfo = targetCodes.get(targetIndex);
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(targetCodeInfo.MarketID, targetCodeInfo.ContractID);
        if (nameItem != null) {
            strategy.targetCode = nameItem.ContractID;
            strategy.targetName = nameItem.ContractName;
            strategy.targetType = nameItem.GroupFlag == 30 ? "D" : "A";
        }
        // Quote market HQ_MARKET_SH_INT maps to trade market "SHQQ-A"; every other quote market
        // maps to "SZQQ-A".
        strategy.tradeMarket = targetCodeInfo.MarketID == PbHQDefine.HQ_MARKET_SH_INT ? "SHQQ-A" : "SZQQ-A";//转成交易市场
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);
        String value = strategyValueInput.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0f) {
            return false;
        }
        strategy.strategyValue = value;

        value = allCheckBox.isChecked() ? "0" : amountInput.getText().toString();
        // An empty amount passes in JYGT_DingDian, where the amount row is hidden for this scope,
        // or while the settings radio is checked.
        if (TextUtils.isEmpty(value) && !(exerciseMode == PbOptionAutoExerciseUtils.JYGT_DingDian || settingRadio.isChecked())) {
            return false;
        }
        strategy.optionExerciseAmount = value;

        return true;
    }

    /**
     * 按账户的行权指令
     *
     * @param strategy
     * @return 输入是否有效
     */
    private boolean buildAccountStrategy(PbOptionAutoStrategy strategy) {
        strategy.strategyPriority = String.valueOf(PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH);
        strategy.strategyType = String.valueOf(strategyTypes[strategyIndex]);
        strategy.strategyName = strategyNames.get(strategyIndex);

        String value = strategyValueInput.getText().toString();
        if (TextUtils.isEmpty(value) || PbSTD.StringToValue(value) == 0f) {
            return false;
        }
        strategy.strategyValue = value;

        return true;
    }

    /**
     * 设置/修改/撤销行权指令
     *
     * @param record 行权指令
     * @param toggle 0表示撤销，1表示新增，2表示修改
     * @return 请求号，未发送时为-1
     */
    private int sendStrategyRequest(PbOptionAutoStrategy record, int toggle) {
        // The returned request id is -1 when nothing was sent: for a null record, or when there is
        // no logged-in current trade account.
        if (record == null) {
            return -1;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        int nRequestID = -1;
        if ((tradeData != null) && tradeData.mTradeLoginFlag) {
            JSONObject jsonPacket = new JSONObject();
            jsonPacket.put("54", record.tradeMarket);
            jsonPacket.put("63", record.tradeCode);
            // The account fields are looked up per trade market from the current trade data, so a
            // record whose market was never set asks for an empty market.
            jsonPacket.put("52", tradeData.GetGDZHFromMarket(record.tradeMarket, ""));
            jsonPacket.put("161", tradeData.GetXWHFromMarket(record.tradeMarket));
            jsonPacket.put("273", record.strategyType);
            jsonPacket.put("274", record.strategyValue);
            jsonPacket.put("275", String.valueOf(toggle));
            // An empty amount is sent as "0", which parseStrategies and modifyStrategy later read
            // as the all-amount case.
            jsonPacket.put("230", TextUtils.isEmpty(record.optionExerciseAmount) ? "0" : record.optionExerciseAmount);
            jsonPacket.put("276", record.optionExerciseDate);
            jsonPacket.put("231", record.protocolNumber);
            jsonPacket.put("288", record.strategyPriority);
            jsonPacket.put("121", record.targetCode);
            // Names are stripped of line breaks because parseStrategies and
            // fillStrategyDisplayName put "\n" into display names to split them over two lines.
            jsonPacket.put("122", removeLineBreaks(record.targetName));
            jsonPacket.put("289", record.targetType);
            jsonPacket.put("131", record.optionType);
            jsonPacket.put("64", removeLineBreaks(record.optionName));

            String json = jsonPacket.toJSONString();
            // The reply comes back to messageHandler as function 6110, which triggers
            // queryStrategies.
            nRequestID = PbTradeController.getInstance().WTRequest(mOwner, mReceiver, tradeData.cid, 6110, json);
        }

        return nRequestID;
    }

    /**
     * 即时查询的列表操作：1.发送修改
     *
     * @param position
     */
    private void modifyStrategy(int position) {
        if (visibleStrategies == null || visibleStrategies.isEmpty()) {
            return;
        }

        if (position < 0 || position >= visibleStrategies.size()) {
            return;
        }

        // Only stores the record and switches tabs; checking the settings radio runs switchTab(0),
        // which prefills scope, strategy and value from selectedStrategy.
        selectedStrategy = visibleStrategies.get(position);
        //根据该指令数据更新设置界面数据，并且执行点击事件相应
        showSettingTab();//查看对应的设置界面信息
        // The box is checked after the tab switch because updateStrategyInputs clears the inputs,
        // which would uncheck a box set earlier; an amount of "0" is read as all.
        if ("0".equalsIgnoreCase(selectedStrategy.optionExerciseAmount)) {//判断是不是全部
            allCheckBox.setChecked(true);
        }
    }

    /**
     * 即时查询的列表操作：2.发送撤单
     *
     * @param position
     */
    private void revokeStrategy(int position) {
        if (visibleStrategies == null || visibleStrategies.isEmpty()) {
            return;
        }

        PbTradeReconnectManager autoReconnectManager = PbTradeReconnectManager.getInstance();
        // The connection is checked before the position, so a dropped link shows the toast even
        // for a bad position.
        if (!autoReconnectManager.wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        int size = visibleStrategies.size();
        if (position < 0 || position >= size) {
            return;
        }

        PbOptionAutoStrategy record = visibleStrategies.get(position);
        // Revoking sends the listed record itself with TOGGLE_CLOSE, so its own protocolNumber
        // names what the server closes.
        String confirmString = record.getConfirmString();
        PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity);
        pbAlertDialog.builder().setTitle("提示").setMsg(confirmString)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认撤销", view -> onConfirmRevoke(record, view))
                .setNegativeButton("取消", view -> {
                })
                .show();
    }

    private void onConfirmStrategy(PbOptionAutoStrategy strategy, int toggle, View view) {
        showRequestSentToast();
        // selectedStrategy is cleared before sending; the protocol number needed by the request
        // was already copied into strategy. The request id is not kept.
        clearSelectedStrategy();
        sendStrategyRequest(strategy, toggle);
    }

    private void showRequestSentToast() {
        Toast.makeText(mActivity, "请求已发送", Toast.LENGTH_SHORT).show();
    }

    /**
     * The confirm toast is shown as soon as the request is handed over, before any reply arrives.
     */
    private void onConfirmRevoke(PbOptionAutoStrategy record, View view) {
        showRequestSentToast();
        sendStrategyRequest(record, PbOptionAutoExerciseUtils.TOGGLE_CLOSE);
    }


    /**
     * 选中持仓合约，跳转到设置界面
     *
     * @param position
     */
    private void selectHoldingOption(int position) {
        if (holdOptions == null || holdOptions.isEmpty()) {
            return;
        }
        if (position < 0 || position >= holdOptions.size()) {
            return;
        }
        PbOption option = holdOptions.get(position);
        // Stores the holding's quote market and code as PbGlobalData's current option, which
        // initOptionCodeView reads when the settings tab is built.
        PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(option.hqMarket, option.hqCode));
        //更新当前持仓行权条件
        clearSelectedStrategy();
        resetSelectIndexes();//初始化数据
        // Selects the configured scope whose key is 4; when no such key exists, scopeIndex keeps
        // its previous value.
        findScopeIndex(4);//设置显示的类型

        // Checking the radio runs onCheckedChanged, then switchTab(0) and initScopeView; with
        // selectedStrategy null, the scope found above is kept and the option code row shows the
        // holding.
        showSettingTab();
    }

    /**
     * 设置UI，显示设置界面
     */
    private void showSettingTab() {
        // Tabs change only through the radio listener, so checking the button is enough to run
        // switchTab.
        settingRadio.setChecked(true);
    }

    /**
     * Sets every picker index except scope back to the first entry.
     */
    private void resetSelectIndexes() {
        marketIndex = 0;
        optionTypeIndex = 0;
        strategyIndex = 0;
        targetIndex = 0;
    }

    /**
     * The first matching key wins; with no match, scopeIndex is left as it was. scopeTypes must
     * already be loaded.
     */
    private void findScopeIndex(int targetScope) {
        for (int i = 0; i < scopeTypes.length; i++) {
            if (targetScope == scopeTypes[i]) {
                scopeIndex = i;
                break;
            }
        }
    }

    private void initScopeView() {
        if (selectedStrategy != null) {
            // When editing, the scope comes from the record's strategyPriority. In JYGT_HengSheng
            // it is chosen from isOption instead, the same rule fillStrategyDisplayName uses.
            int scope = (int) PbSTD.StringToDouble(selectedStrategy.strategyPriority);
            if (exerciseMode == PbOptionAutoExerciseUtils.JYGT_HengSheng) {
                if (selectedStrategy.isOption) {
                    scope = PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM;
                } else {
                    scope = PbOptionAutoExerciseUtils.STRATEGY_SCOPE_QBHY;
                }
            }
            findScopeIndex(scope);
        }

        if (scopeNames != null && scopeNames.size() > 0) {
            // scopeIndex must be inside scopeNames; findScopeIndex and the picker only set valid
            // positions.
            scopeText.setText(scopeNames.get(scopeIndex));
        } else {
            scopeText.setText("请选择范围");
        }

        // A new dialog is made on every build of the tab, and every picker on the form then uses
        // this one.
        bottomSheetDialog = new PbBottomTargetListDialog(mActivity);

        scopeLayout.setOnTouchListener((view, event) -> onScopeTouch(view, event));
        updateSettingLayouts();
    }

    private boolean onScopeTouch(View view, MotionEvent event) {
        // Opens the picker on action 1, which is ACTION_UP; the handler returns true so the row
        // consumes every touch event.
        if (1 == event.getAction()) {
            scopeAdapter = new PbSheetDialogSelectAdapter(mActivity, scopeNames, scopeText.getText());
            bottomSheetDialog.setContent(scopeAdapter);
            bottomSheetDialog.setDialogCallback(scopeCallback);
            bottomSheetDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Scope));
            bottomSheetDialog.show();
        }
        return true;
    }

    /**
     * Clears the inputs and hides every optional row, with the amount row shown, and then reveals
     * only the rows the chosen mode and scope need. For example, JYGT_JinZheng with
     * STRATEGY_SCOPE_HYLX shows market and option type and keeps the amount row, which
     * buildMarketStrategy requires.
     */
    private void updateSettingLayouts() {
        clearInputs();
        marketLayout.setVisibility(View.GONE);
        optionTypeLayout.setVisibility(View.GONE);
        optionCodeLayout.setVisibility(View.GONE);
        targetCodeLayout.setVisibility(View.GONE);
        targetMarketLayout.setVisibility(View.GONE);
        numLayout.setVisibility(View.VISIBLE);

        // With no scope config, scope 0 is used for the switch below.
        int scope = 0;
        if (scopeTypes != null && scopeTypes.length > 0) {
            scope = scopeTypes[scopeIndex];
        }

        switch (exerciseMode) {
            case PbOptionAutoExerciseUtils.JYGT_HengSheng:
                if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {//合约
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    initOptionCodeView();
                } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_QBHY == scope) {//全部
                    marketLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    initMarketView();
                }
                break;
            // In JYGT_DingDian the amount row is hidden for all three scopes, which is why the
            // contract and underlying builders accept an empty amount in this mode.
            case PbOptionAutoExerciseUtils.JYGT_DingDian:
                if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {//合约
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    initOptionCodeView();
                } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_BDDM == scope) {//标的
                    targetCodeLayout.setVisibility(View.VISIBLE);
                    targetMarketLayout.setVisibility(View.VISIBLE);
                    numLayout.setVisibility(View.GONE);
                    initTargetView();
                } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH == scope) {//按账户
                    numLayout.setVisibility(View.GONE);
                }
                break;
            case PbOptionAutoExerciseUtils.JYGT_JinShiDa:
                if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH == scope) {//按账户
                    numLayout.setVisibility(View.GONE);
                }
                break;
            case PbOptionAutoExerciseUtils.JYGT_JinZheng:
                if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {//合约
                    optionCodeLayout.setVisibility(View.VISIBLE);
                    initOptionCodeView();
                } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYLX == scope) {//市场
                    marketLayout.setVisibility(View.VISIBLE);
                    optionTypeLayout.setVisibility(View.VISIBLE);
                    initMarketView();
                    initOptionTypeView();
                }
                break;
            default:
                break;
        }
    }

    private void resetScopeIndex() {
        scopeIndex = 0;
    }

    /**
     * When editing, the record's strategy type text is parsed and looked up so the picker starts
     * at that type; an unknown type keeps the current index.
     */
    private void initStrategyView() {
        if (selectedStrategy != null) {//是不是有修改界面
            int type = (int) PbSTD.StringToDouble(selectedStrategy.strategyType);
            findStrategyIndex(type);
        }

        if (strategyNames != null && strategyNames.size() > 0) {
            strategyText.setText(strategyNames.get(strategyIndex));
        } else {
            strategyText.setText("请选择策略");
        }

        strategyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Opens the shared dialog with the strategy names; the chosen index is applied
                // through strategyCallback.
                if (event.getAction() == MotionEvent.ACTION_UP) {//这里MotionEvent.ACTION_UP为1
                    strategyAdapter = new PbSheetDialogSelectAdapter(mActivity, strategyNames, strategyText.getText());
                    bottomSheetDialog.setContent(strategyAdapter);
                    bottomSheetDialog.setDialogCallback(strategyCallback);
                    bottomSheetDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy));
                    bottomSheetDialog.show();
                }
                return true;
            }
        });

        updateStrategyInputs();
    }

    /**
     * The first matching type wins; with no config or no match, strategyIndex is left as it was.
     */
    private void findStrategyIndex(int targetStrategy) {
        if (strategyTypes == null) {
            return;
        }
        for (int i = 0; i < strategyTypes.length; i++) {
            if (targetStrategy == strategyTypes[i]) {
                strategyIndex = i;
                break;
            }
        }
    }

    /**
     * Clears the inputs, then sets the prefix and the percent or yuan unit text for the selected
     * type; with no config the type is 0.
     */
    private void updateStrategyInputs() {
        clearInputs();
        int type = 0;
        if (strategyTypes != null && strategyTypes.length > 0) {
            type = strategyTypes[strategyIndex];
        }
        String prefix = PbOptionAutoExerciseUtils.getPrefixByStrategy(type);
        prefixText.setText(prefix);
        if (PbOptionAutoExerciseUtils.isStrategyPercent(type)) {
            infoText.setText(mActivity.getResources().getString(R.string.IDS_Percent_Exercise));
        } else {
            infoText.setText(mActivity.getResources().getString(R.string.IDS_Yuan_Exercise));
        }

        // Prefills the value from the record being edited. An amount of "0" means all and is shown
        // empty here, and modifyStrategy checks the all box afterwards.
        if (selectedStrategy != null) {
            strategyValueInput.setText(selectedStrategy.strategyValue);
            strategyValueInput.setSelection(strategyValueInput.getText().length());
            if ("0".equalsIgnoreCase(selectedStrategy.optionExerciseAmount)) {
                amountInput.setText("");
            } else {
                amountInput.setText(selectedStrategy.optionExerciseAmount);
            }
        }
    }

    private void initTargetView() {
        // The underlying list is loaded once; when editing, the record's target code selects its
        // position.
        loadTargetList();
        if (selectedStrategy != null) {
            findTargetIndex(selectedStrategy.targetCode);
        }
        // targetNames is empty while the quote layer has no underlying list, so the placeholder
        // text is shown then.
        if (targetNames != null && targetIndex < targetNames.size()) {
            targetCodeText.setText(targetNames.get(targetIndex));
            String targetMarketName = PbOptionAutoExerciseUtils.getTargetMarketName(targetCodes.get(targetIndex).MarketID);
            targetMarketText.setText(targetMarketName);
        } else {
            targetCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
            targetMarketText.setText(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
        }

        targetCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP; the dialog lists targetNames and reports the chosen
                // position to targetCallback.
                if (1 == event.getAction()) {
                    targetAdapter = new PbSheetDialogSelectAdapter(mActivity, targetNames, targetCodeText.getText());
                    bottomSheetDialog.setContent(targetAdapter);
                    bottomSheetDialog.setDialogCallback(targetCallback);
                    bottomSheetDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Target_Code));
                    bottomSheetDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Returns once both lists exist. If the quote layer returns null, both stay null and the next
     * build of the tab tries again.
     */
    private void loadTargetList() {
        if (targetNames != null && targetCodes != null) {
            return;
        }

        targetCodes = PbHQDataManager.getInstance().getBiaoDiListWithDeal(1);

        if (targetCodes != null) {
            targetNames = new ArrayList<>();

            // Names are added in the same order as targetCodes, keeping the two lists parallel.
            for (int i = 0; i < targetCodes.size(); i++) {
                targetNames.add(targetCodes.get(i).ContractName);
            }
        }
    }

    /**
     * Matches the contract id ignoring case; with no match, targetIndex keeps its previous value.
     */
    private void findTargetIndex(String targetCode) {
        if (targetCodes == null) {
            return;
        }

        for (int i = 0; i < targetCodes.size(); i++) {
            if (targetCode.equalsIgnoreCase(targetCodes.get(i).ContractID)) {
                targetIndex = i;
                return;
            }
        }
    }

    /**
     * Finds the position of a trade market in sMarketCodes, ignoring case; with no match,
     * marketIndex is unchanged.
     */
    private void findMarketIndex(String tradeMarket) {
        for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
            if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(tradeMarket)) {
                marketIndex = i;
                break;
            }
        }
    }

    private void initOptionCodeView() {
        // When editing, the record's quote code becomes the current option, so the code that is
        // shown and later sent is that record's.
        if (selectedStrategy != null) {
            PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(selectedStrategy.hqMarket, selectedStrategy.hqCode));
            optionCodeText.setText(removeLineBreaks(selectedStrategy.optionName));
        } else {
            optionCodeText.setText(mActivity.getResources().getString(R.string.IDS_Select_Option_Code));
        }

        // Reads the current option again on every build, so a contract chosen on the select page
        // appears once onResume rebuilds this tab.
        currentOptionCode = null;
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            currentOptionCode = PbGlobalData.getInstance().getCurrentOption();
        if (currentOptionCode != null) {
            PbHQDataManager hqDataManager = PbHQDataManager.getInstance();
            PbNameTableItem nameTableItem = hqDataManager.getNameTableItem(currentOptionCode.MarketID, currentOptionCode.ContractID);
            // The name table entry supplies the name shown and the GroupFlag that
            // buildOptionStrategy passes to the quote lookup and the trade market conversion.
            if (nameTableItem != null) {
                currentOptionCode.ContractName = nameTableItem.ContractName;
                currentOptionCode.GroupFlag = nameTableItem.GroupFlag;
                optionCodeText.setText(currentOptionCode.ContractName);
            }
        }

        optionCodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Clears the current option and the edit record before opening the option select
                // page, so an old choice cannot be sent if the user comes back without picking.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearCurrentOption();
                    clearSelectedStrategy();
                    //跳转合约选择
                    Intent intent = new Intent();
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, mActivity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
                return true;
            }
        });
    }

    /**
     * When editing, the record's trade market picks the index; the row text comes from
     * getMarketName at that index.
     */
    private void initMarketView() {
        if (selectedStrategy != null) {
            findMarketIndex(selectedStrategy.tradeMarket);
        }
        marketText.setText(PbOptionAutoExerciseUtils.getMarketName(marketIndex));
        marketLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (1 == event.getAction()) {
                    marketAdapter = new PbSheetDialogSelectAdapter(mActivity, PbOptionAutoExerciseUtils.getMarketNames(), marketText.getText());
                    bottomSheetDialog.setContent(marketAdapter);
                    bottomSheetDialog.setDialogCallback(marketCallback);
                    bottomSheetDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Strategy_Market));
                    bottomSheetDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * When editing, the record's option type letter picks the index, which must stay inside
     * sOptionTypeNames.
     */
    private void initOptionTypeView() {
        if (selectedStrategy != null) {
            findOptionTypeIndex(selectedStrategy.optionType);
        }
        optionTypeText.setText(PbOptionAutoExerciseUtils.sOptionTypeNames[optionTypeIndex]);
        optionTypeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (1 == event.getAction()) {
                    optionTypeAdapter = new PbSheetDialogSelectAdapter(mActivity, PbOptionAutoExerciseUtils.getOptionTypeNames(), optionTypeText.getText());
                    bottomSheetDialog.setContent(optionTypeAdapter);
                    bottomSheetDialog.setDialogCallback(optionTypeCallback);
                    bottomSheetDialog.setTitle(mActivity.getResources().getString(R.string.IDS_Select_Option_Type));
                    bottomSheetDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Finds the position of a type letter in sOptionTypes, ignoring case; with no match,
     * optionTypeIndex is unchanged.
     */
    private void findOptionTypeIndex(String optionType) {
        for (int i = 0; i < PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
            if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(optionType)) {
                optionTypeIndex = i;
                break;
            }
        }
    }

    /**
     * A modal dialog that can be closed only with its single button.
     */
    private void showErrorDialog(String errMsg) {
        new PbAlertDialog(mActivity).builder().setTitle("提示").setMsg(errMsg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", view -> {
                })
                .show();
    }


    /**
     * Rebuilds both strategy lists from a query reply's "data" array. Each row is converted to
     * quote codes, a two-line display name, a trimmed value, an integer amount, an expire date and
     * remaining days. The count returned includes rows hidden from the visible list.
     */
    private int parseStrategies(JSONObject jObject) {
        if (allStrategies != null) {
            allStrategies.clear();
        }

        if (visibleStrategies != null) {
            visibleStrategies.clear();
        }

        int num = 0;
        JSONArray arr = (JSONArray) jObject.get("data");
        if (arr != null) {
            int size = arr.size();
            for (int i = 0; i < size; i++) {
                PbOptionAutoStrategy record = new PbOptionAutoStrategy();
                JSONObject jData = (JSONObject) arr.get(i);
                String jysdm = jData.getAsString("54");
                String bddm = jData.getAsString("63");
                String hydm = jData.getAsString("64");
                String clfs = jData.getAsString("273");
                String clz = jData.getAsString("274");
                String clzt = jData.getAsString("275");
                String wtsl = jData.getAsString("230");
                jData.getAsString("276");
                String cldm = jData.getAsString("163");
                String xybh = jData.getAsString("231");
                String clyxj = jData.getAsString("288");
                String bdBd = jData.getAsString("121");
                String bdType = jData.getAsString("289");
                String hylx = jData.getAsString("131");
                String clyxjmc = jData.getAsString("300");
                String bdMc = jData.getAsString("122");
                String jyscmc = jData.getAsString("55");
                if (jysdm != null) {
                    record.tradeMarket = jysdm;
                }
                if (bddm != null) {
                    record.tradeCode = bddm;
                }
                int mktID;
                StringBuffer stHQCode = new StringBuffer();
                StringBuffer stTradeName = new StringBuffer();
                // The trade market and code are converted to a quote market and code, written into
                // the buffers, so the row can be looked up in the quote layer.
                mktID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jysdm, bddm, stHQCode, stTradeName);

                String hqCode = stHQCode.toString();
                record.hqMarket = (short) mktID;
                record.hqCode = hqCode;

                PbStockRecord stock = new PbStockRecord();
                // A row counts as an option when a quote exists for it, or else when its name
                // contains "购" or "沽"; isStrategyExist and the HengSheng scope rule both depend on
                // this flag.
                boolean isOptionHq = PbHQDataManager.getInstance().getHQData(stock, (short) mktID, hqCode, 0);
                if (isOptionHq) {
                    record.isOption = true;
                } else {
                    record.isOption = hydm.contains("购") || hydm.contains("沽");
                }

                if(isOptionHq){
                    hydm = stock.ContractName;
                }
                StringBuilder outString = new StringBuilder();
                ArrayList<String> list = new ArrayList<>();
                // When the name splits into two parts, they are joined with "\n" so the list shows
                // them on two lines; removeLineBreaks undoes this before a request.
                if(PbDataTools.separateStringByGouGuorCP(hydm, list)){
                    hydm = outString.append(list.get(0)).append("\n").append(list.get(1)).toString();
                }
                record.optionName = hydm;

                if (clfs != null) {
                    record.strategyType = clfs;
                }
                record.strategyName = PbOptionAutoExerciseUtils.getStrategyName(clfs);
                if (clz != null) {
                    // subZeroAndDot is applied to the value text before it is stored, and
                    // updateStrategyInputs shows it when the record is edited.
                    record.strategyValue = PbSTD.subZeroAndDot(clz);
                }
                if (clzt != null) {
                    record.strategyToggle = clzt;
                }
                //模式4下不显示已撤销的策略
                boolean b = true;
                // Only in JYGT_JinZheng are rows whose toggle equals TOGGLE_CLOSE kept out of the
                // visible list; they still go into allStrategies.
                if (exerciseMode == PbOptionAutoExerciseUtils.JYGT_JinZheng) {
                    //策略状态：0-撤销  1-新增  2-修改
                    if (record.strategyToggle.equalsIgnoreCase(String.valueOf(PbOptionAutoExerciseUtils.TOGGLE_CLOSE))) {
                        b = false;
                    }
                }
                if (wtsl != null) {
                    // The amount is cut to a whole number, so "100.00" becomes "100" and "0.0"
                    // becomes "0", the all-amount value.
                    record.optionExerciseAmount = String.valueOf((int) PbSTD.StringToDouble(wtsl));
                }
                // A quote with an OptionRecord gives its expire date field, a quote without one
                // gives an empty text, and a row with no quote gives "0000-00-00".
                record.optionExerciseDate = isOptionHq ? stock.OptionRecord != null ? PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_EXPIRE_DATE) : "" : "0000-00-00";
                if (isOptionHq) {
                    int surplus = 0;
                    //剩余天数
                    if (stock.OptionRecord != null) {
                        surplus = PbViewTools.getDaysDruationFromToday(stock.OptionRecord.StrikeDate);
                    }
                    record.dueDays = surplus;
                    String str = "";
                    // A positive count gives "剩余N天", zero gives "剩余0天", and a negative count
                    // leaves the text empty while dueDays keeps the negative number.
                    if (0 < surplus) {
                        str = String.format("剩余%d天", surplus);
                    } else if (0 == surplus) {
                        str = "剩余0天";
                    }
                    record.optionDueDays = str;
                } else {
                    record.dueDays = 0;
                    record.optionDueDays = "剩余0天";
                }
                if (cldm != null) {
                    record.noteInfo = cldm;
                }
                if (xybh != null) {
                    record.protocolNumber = xybh;
                }
                if (clyxj != null) {
                    record.strategyPriority = clyxj;
                }
                if (bdBd != null) {
                    record.targetCode = bdBd;
                }
                if (bdType != null) {
                    record.targetType = bdType;
                }
                if (hylx != null) {
                    record.optionType = hylx;
                } else {
                    if (record.optionName.contains("购")) {
                        record.optionType = "C";
                    } else if (record.optionName.contains("沽")) {
                        record.optionType = "P";
                    }
                }
                if (clyxjmc != null) {
                    record.strategyPriorityDescription = clyxjmc;
                }
                if (bdMc != null) {
                    record.targetName = bdMc;
                }
                if (jyscmc != null) {
                    record.marketName = jyscmc;
                }
                // Runs after every field is filled because it reads the market, type, target code
                // and priority description set above.
                fillStrategyDisplayName(record);

                num++;
                if (b) {
                    visibleStrategies.add(record);
                }
                allStrategies.add(record);
            }
        }

        return num;
    }

    /**
     * 对策略数据进行赋值
     *
     * @param record 某个行权策略
     */
    private void fillStrategyDisplayName(PbOptionAutoStrategy record) {
        int scope = (int) PbSTD.StringToDouble(record.strategyPriority);
        //模式1
        if (exerciseMode == PbOptionAutoExerciseUtils.JYGT_HengSheng) {
            if (record.isOption) {
                //合约指定
                scope = PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM;
            } else {
                //全部合约
                scope = PbOptionAutoExerciseUtils.STRATEGY_SCOPE_QBHY;
            }
            record.strategyPriority = String.valueOf(scope);
        }

        StringBuilder outString = new StringBuilder();
        // For all contracts the name becomes the market name plus "全部合约" on a second line; a
        // market not in sMarketCodes leaves the name unchanged.
        if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_QBHY == scope) {//全部合约
            for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(record.tradeMarket)) {
                    record.optionName = outString.append(PbOptionAutoExerciseUtils.getMarketName(i)).append("\n").append("全部合约").toString();
                    break;
                }
            }
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYLX == scope) {//市场指定
            // Market and type names default to empty text when no code matches, so the display
            // name can come out as a bare line break.
            String market = "";
            for (int i = 0; i < PbOptionAutoExerciseUtils.sMarketCodes.length; i++) {
                if (PbOptionAutoExerciseUtils.sMarketCodes[i].equalsIgnoreCase(record.tradeMarket)) {
                    market = PbOptionAutoExerciseUtils.getMarketName(i);
                    break;
                }
            }
            String hylx = "";
            for (int i = 0; i < PbOptionAutoExerciseUtils.sOptionTypes.length; i++) {
                if (PbOptionAutoExerciseUtils.sOptionTypes[i].equalsIgnoreCase(record.optionType)) {
                    hylx = PbOptionAutoExerciseUtils.sOptionTypeNames[i];
                    break;
                }
            }
            record.optionName = outString.append(market).append("\n").append(hylx).toString();
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_HYDM == scope) {//合约指定
            //do nothing...
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_BDDM == scope) {//标的指定
            // The underlying is looked up in quote market 1000 for "SHQQ-A" and 1001 for any other
            // market; when found, the name table's name replaces the stored target name.
            int marketCD = "SHQQ-A".equalsIgnoreCase(record.tradeMarket) ? 1000 : 1001;
            String bdCD = record.targetCode;
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) marketCD, bdCD);
            if (nameTableItem != null) {
                record.targetName = nameTableItem.ContractName;
                outString.append(record.targetName).append("\n").append(nameTableItem.ContractID);
            } else {
                outString.append(record.targetName).append("\n").append(record.targetCode);
            }
            record.optionName = outString.toString();
        } else if (PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH == scope) {
            record.optionName = "按账户";
        } else {
            record.optionName = record.strategyPriorityDescription;
            if ("按账户".equalsIgnoreCase(record.optionName)) {
                record.strategyPriority = String.valueOf(PbOptionAutoExerciseUtils.STRATEGY_SCOPE_ZH);
            }
        }
    }


    /**
     * Updates the adapter only while the list tab is showing; otherwise the parsed data waits, and
     * opening that tab queries again anyway.
     */
    private void refreshStrategyList() {
        if (VIEW_YSZLB == tabIndex) {//设置列表界面，显示请求后的数据
            if (visibleStrategies == null) {
                visibleStrategies = new ArrayList<>();
            }
            strategyListAdapter.resetIndex();
            strategyListAdapter.setDatas(visibleStrategies);
            strategyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新持仓列表
     *
     * @param type true：重新读取持仓并刷新列表；false：按行情推送刷新
     * @param data 行情推送的合约
     */
    private void refreshHoldingList(boolean type, ArrayList<PbCodeInfo> data) {

        // Does nothing off the holdings tab. type true re-reads every holding and re-binds the
        // whole list; false patches only the rows named in a quote push.
        if (VIEW_XQCC == tabIndex) {  //type = true  为持仓界面的同步，重新读取并且setadapter
            if (type) {
                getHoldStock_XQ();
                if (holdOptions == null) {
                    holdOptions = new ArrayList<>();
                }
                holdingAdapter.setDatas(holdOptions);
                holdingAdapter.notifyDataSetChanged();
            } else {            //按行情推送刷新持仓列表
                refreshXQListView(data);
            }
        }
    }

    /**
     * Refills holdOptions from the account's holdings and returns how many were added. The list is
     * cleared only after trade data and holdings are both present, so a missing source leaves the
     * old rows on screen.
     */
    private int getHoldStock_XQ() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }

        int num = 0;
        HashMap tradeCommandData = tradeData.GetHoldStock();
        if (tradeCommandData == null) {
            return num;
        }

        if (holdOptions != null) {
            holdOptions.clear();
        }

        JSONArray arr = (JSONArray) tradeCommandData.get("data");
        if (arr != null) {
            int size = arr.size();
            for (int i = 0; i < size; i++) {
                PbOption record = new PbOption();
                JSONObject jData = (JSONObject) arr.get(i);
                // Only rows whose "112" field reads 0 are kept, flagged with setMMBZ; every other
                // row is skipped before any quote lookup.
                boolean isMMBZ = PbSTD.StringToValue(jData.getAsString("112")) == 0;
                if (isMMBZ) {
                    record.setMMBZ(isMMBZ);
                } else {
                    continue;
                }
                String value = jData.getAsString("135");
                record.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(value)));
                float chicang = PbSTD.StringToValue(value);

                PbStockRecord stock = new PbStockRecord();
                String bdCode = jData.getAsString("63");
                String marketCode = jData.getAsString("54");
                StringBuffer outHQCodeBuffer = new StringBuffer();
                StringBuffer outTradeNameBuffer = new StringBuffer();
                int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, bdCode, outHQCodeBuffer, outTradeNameBuffer);
                String contractID = outHQCodeBuffer.toString();
                record.setMname(PbDataTools.getOptionNameForTrade(jData, outTradeNameBuffer));
                record.hqMarket = (short) marketID;
                record.hqCode = contractID;
                boolean isOptionHq = PbHQDataManager.getInstance().getHQData(stock, (short) marketID, contractID, 0);
                if (isOptionHq && stock.OptionRecord != null) {
                    value = jData.getAsString("136");
                    short priceDec = stock.PriceDecimal;
                    if (priceDec != 0) {
                        // The format is built in two steps: with PriceDecimal 3, "%%.%df" gives
                        // "%.3f", so "0.1234" shows as "0.123". With PriceDecimal 0, the server
                        // text is kept as it is.
                        String format = String.format("%%.%df", priceDec);
                        value = String.format(format, PbSTD.StringToValue(value));
                    }
                    record.setAverateprice(value);

                    float priceByFieldNO = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, stock);
                    record.setMlatestprice(String.format("%." + (int) stock.PriceDecimal + "f", priceByFieldNO));

                    PbStockRecord targetStock = new PbStockRecord();
                    // The underlying's quote ids are stored on the holding so refreshXQListView
                    // can match pushes for the underlying as well as for the option.
                    if (PbHQDataManager.getInstance().getHQData(targetStock, stock.OptionRecord.StockMarket, stock.OptionRecord.StockCode, 0)) {
                        record.targetHqMarket = targetStock.MarketID;
                        record.targetHqCode = targetStock.ContractID;
                    }
                    priceByFieldNO = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, targetStock);
                    // The value column is computed by getXQJZ from the underlying's latest price,
                    // strike, strike unit, held quantity and call/put flag.
                    record.setFudongyk(PbDataTools.getXQJZ(priceByFieldNO, stock.OptionRecord.StrikePrice, stock.OptionRecord.StrikeUnit, chicang, stock.OptionRecord.OptionCP));
                    record.setmDueTime(stock.OptionRecord != null ? PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_EXPIRE_DATE) : "");

                    String cangcha = jData.getAsString("137");
                    // When "137" holds -99999999, the figure is recomputed as held quantity minus
                    // the two frozen amounts, with a floor of 0: 10 - 3 - 2 gives 5, and 2 - 3 - 0
                    // gives 0.
                    if (cangcha.equalsIgnoreCase("-99999999")) {
                        int djsl1 = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(bdCode, marketCode, isMMBZ);
                        int djsl2 = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(bdCode, marketCode);
                        value = jData.getAsString("135");
                        cangcha = PbSTD.IntToString(Math.max(0, (int) PbSTD.StringToValue(value) - djsl1 - djsl2));
                    }
                    record.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));

                    int surplus = -1;
                    //剩余天数
                    if (stock.OptionRecord != null) {
                        surplus = PbViewTools.getDaysDruationFromToday(stock.OptionRecord.StrikeDate);
                    }
                    record.setDays(surplus);
                    if (0 < surplus) {
                        record.setMoldtime(String.format("剩余%d天", surplus));
                    } else if (0 == surplus) {
                        String str = isMMBZ ? "剩余0天" : "等待权利方行权";
                        record.setMoldtime(str);
                    } else {
                        record.setMoldtime("");
                    }
                    //只统计有持仓的买方合约
                    if (isMMBZ && 0 < chicang) {
                        num++;
                        holdOptions.add(record);
                    }
                }

            }
        }

        return num;
    }

    /**
     * Subscribes quotes for every held option and its underlying, removing duplicates by market
     * and code ignoring case. Two holdings on the same underlying give three entries. With no
     * holdings, an empty list is sent.
     */
    private void requestHQPushData() {
        ArrayList<PbCodeInfo> codeInfo = new ArrayList<>();
        if (holdOptions != null && !holdOptions.isEmpty()) {
            int len = holdOptions.size();
            for (int i = 0; i < len; i++) {
                PbOption option = holdOptions.get(i);
                short hqMarketId = option.hqMarket;
                String hqMarketCode = option.hqCode;
                boolean flag = true;
                for (int j = 0; j < codeInfo.size(); j++) {
                    if (hqMarketId == codeInfo.get(j).MarketID && hqMarketCode.equalsIgnoreCase(codeInfo.get(j).ContractID)) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {//如果不存在，则加入订阅列表
                    codeInfo.add(new PbCodeInfo(hqMarketId, hqMarketCode));
                }
                //添加标的
                PbStockRecord record = new PbStockRecord();
                boolean isOptionHq = PbHQDataManager.getInstance().getHQData(record, hqMarketId, hqMarketCode, 0);
                PbStockRecord targetRecord = new PbStockRecord();
                // Only options whose quote exists add their underlying, using the market and code
                // taken from the option's OptionRecord.
                if (isOptionHq && PbHQDataManager.getInstance().getHQData(targetRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0)) {
                    flag = true;
                    for (int j = 0; j < codeInfo.size(); j++) {
                        if (targetRecord.MarketID == codeInfo.get(j).MarketID && targetRecord.ContractID.equalsIgnoreCase(codeInfo.get(j).ContractID)) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        codeInfo.add(new PbCodeInfo(targetRecord.MarketID, targetRecord.ContractID));
                    }
                }
            }
        }
        // Each entry becomes an object with the market under "2" and the code under "3"; the array
        // goes out under key "1".
        PbJSONArray stids = new PbJSONArray();
        for (int j = 0; j < codeInfo.size(); j++) {
            PbCodeInfo item = codeInfo.get(j);
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", PbSTD.IntToString(item.MarketID), false);
            jsonObject.put("3", item.ContractID, false);
            stids.add(jsonObject.getString());
        }
        PbJSONObject args = new PbJSONObject();
        args.put("1", stids.getString(), true);
        String jsonString = args.toJSONString();
        PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, jsonString);
    }

    @Override
    public void requestHqPush() {
        requestHQPushData();
    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> data, int reqID, int nFunctionNo, int nSize, JSONObject jsonObject) {
        // The work is posted to messageHandler so the list is touched on the handler's thread.
        // Pushes are dropped when there is no current trade account or the holdings tab is not
        // showing.
        if (data == null) {
            return;
        }
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (currentTradeData == null) {
                        return;
                    }
                    if (tabIndex == VIEW_XQCC) {  //redraw Holdingview
                        refreshHoldingList(false, data);
                    }
                }
            });
        }
    }

    /**
     * 刷新持仓表界面
     *
     * @param arrayList 与holdOptions中匹配的内容
     */
    public void refreshXQListView(ArrayList<PbCodeInfo> arrayList) {
        ArrayList<PbStockRecord> stocks = new ArrayList<>();
        if (holdOptions != null && !holdOptions.isEmpty()) {
            int len = holdOptions.size();
            for (int i = 0; i < len; i++) {
                PbOption dataManagerOption = holdOptions.get(i);
                if (dataManagerOption == null) {
                    continue;
                }
                PbStockRecord data = new PbStockRecord();
                PbStockRecord stock = new PbStockRecord();
                int flag = 0;
                // The scan runs backwards so that removing entry j does not shift the entries
                // still to be checked, and it stops once both bits are set.
                for (int j = arrayList.size() - 1; j >= 0; j--) {
                    PbCodeInfo pbCodeInfo = arrayList.get(j);
                    if (pbCodeInfo == null) {
                        continue;
                    }
                    if (pbCodeInfo.MarketID == dataManagerOption.hqMarket && pbCodeInfo.ContractID.equalsIgnoreCase(dataManagerOption.hqCode)) {
                        arrayList.remove(j);
                        flag |= 0x01;
                    } else if (pbCodeInfo.MarketID == dataManagerOption.targetHqMarket && pbCodeInfo.ContractID.equalsIgnoreCase(dataManagerOption.targetHqCode)) {
                        arrayList.remove(j);
                        flag |= 0x02;
                    }
                    if (flag == 0x03) {
                        break;
                    }
                }
                boolean optionUpdated = (flag & 0x01) != 0;
                boolean targetUpdated = (flag & 0x02) != 0;
                if (!PbHQDataManager.getInstance().getHQData(data, dataManagerOption.hqMarket, dataManagerOption.hqCode, 0)) {
                    continue;
                }
                //已取过的标的行情直接复用
                PbStockRecord cachedStock = null;
                for (int m = 0; m < stocks.size(); m++) {
                    PbStockRecord item = stocks.get(m);
                    if (item.MarketID == dataManagerOption.targetHqMarket && item.ContractID.equalsIgnoreCase(dataManagerOption.targetHqCode)) {
                        cachedStock = item;
                        break;
                    }
                }
                if (cachedStock != null) {
                    stock = cachedStock;
                    targetUpdated = true;
                } else {
                    if (!PbHQDataManager.getInstance().getHQData(stock, dataManagerOption.targetHqMarket, dataManagerOption.targetHqCode, 0)) {
                        continue;
                    }
                    if (targetUpdated) {
                        stocks.add(stock);
                    }
                }
                // A holding with neither its option nor its underlying in the push keeps its old
                // prices.
                if (!optionUpdated && !targetUpdated) {
                    continue;
                }
                float pricePec1 = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, data);
                // Recomputes the latest price and the value column from the new quotes, using the
                // held quantity stored on the row.
                dataManagerOption.setMlatestprice(String.format("%." + (int) data.PriceDecimal + "f", pricePec1));
                float targetPrice = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, stock);
                String xqjz = PbDataTools.getXQJZ(targetPrice, data.OptionRecord.StrikePrice, data.OptionRecord.StrikeUnit, PbSTD.StringToInt(dataManagerOption.getMchicang().toString()), data.OptionRecord.OptionCP);
                dataManagerOption.setFudongyk(xqjz);
                // Only the row at position i is re-bound, through the child view at its on-screen
                // position, rather than the whole list.
                View updateView = holdingListView.getChildAt(i - holdingListView.getFirstVisiblePosition());
                holdingAdapter.getView(i, updateView, holdingListView);
            }
        }
    }

    /**
     * Trims the text and deletes every "\n", so "A\nB " becomes "AB".
     */
    private String removeLineBreaks(String value) {
        return value.trim().replace("\n", "");
    }

//================================================================================================================================================================================================
//====     清空持仓，行权列表数据     =============================================================================================================================================================
//================================================================================================================================================================================================

    /**
     * 清除当前选中的合约
     */
    private void clearCurrentOption() {
        // Clears PbGlobalData's current option, so the next build of the option code row shows its
        // placeholder unless a new option is set.
        PbGlobalData.getInstance().setCurrentOption(null);
    }

    /**
     * 查询行权设置列表数据
     */
    private void queryStrategies() {
        // Empty market and code fields are sent; the reply comes back as 6109 and goes through
        // parseStrategies and refreshStrategyList.
        JSONObject jsonPacket = new JSONObject();
        jsonPacket.put("54", "");
        jsonPacket.put("63", "");
        String json = jsonPacket.toJSONString();
        PbJYDataManager.getInstance().Request_ListQuery(6109, mOwner, mReceiver, -1, json);
    }
}
