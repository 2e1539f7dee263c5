/*
 * Shows a read-only summary of a conditional trade order passed in through the intent, then
 * submits it as a new order or a modification. onPreCreated runs four steps in order: read the
 * serialized model and modify flag, set up the views and the submit button, subscribe to quotes
 * for the order's own contract, then fill each row from the model. Submitting goes through a chain
 * of checks: a risk-disclosure flag stored in preferences, trade-time checks for time-based
 * orders, an already-triggered check, and a per-order volume limit. Each check may open a dialog
 * that stops the submit, closes the page, or continues. On success the page returns RESULT_OK to
 * its caller and closes.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConConfirmItemView;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbConditionType;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbOrderConfirmActivity extends PbBaseActivity {
    private static final String TAG = "PbOrderConfirmActivity";

    //发起修改或提交的请求码
    public static int SUBMIT_REQ_CODE = 1000;
    /**
     * Extra keys shared by startActivityForResult, which writes them, and initData, which reads
     * them; renaming one side alone breaks the handoff.
     */
    private static String modelExtraKey = "CONFIRM_MODEL";
    private static String modifyExtraKey = "IS_MODIFY";

    private LinearLayout contentWrapper;
    //合约名称
    private PbConConfirmItemView contractNameItem;
    //跟踪状态
    private PbConConfirmItemView trackingItem;
    //委托方向
    private PbConConfirmItemView entrustDirectionItem;
    //委托价格
    private PbConConfirmItemView entrustPriceItem;
    //委托数量
    private PbConConfirmItemView entrustCountItem;
    //有效时间
    private PbConConfirmItemView validTimeItem;
    //止损设置
    private PbConConfirmItemView stopLossItem;
    //止盈设置
    private PbConConfirmItemView stopProfitItem;
    //偏离设置
    private PbConConfirmItemView biasSettingItem;
    //延时确认
    private PbConConfirmItemView delayConfirmItem;
    //自动撤单
    private PbConConfirmItemView autoCancelItem;
    //重新下单
    private PbConConfirmItemView reorderItem;

    /**
     * Hint row shown only when the stop-loss and stop-profit rows both end up visible in
     * bindConfirmData.
     */
    private PbTextView zszyHintView;

    //条件单风险揭示
    private PbTextView riskBookTextView;
    //条件单须知
    private PbTextView confirmContentView;
    //风险揭示复选框
    private CheckBox riskCheckBox;

    /**
     * The order being confirmed. Later steps change it: createContracts may fill its contracts,
     * and checkOrderSplit may set its split fields just before it is sent.
     */
    private PbConditionTradeModel conditionModel;

    /**
     * Picks the success text in showCommitResult; defaults to false when the extra is absent.
     */
    private boolean isModify;

    /**
     * Quote subscription manager, created on first use in requestSubscribeData.
     */
    public PbSimpleHQDataManager mDataManager;

    /**
     * Saves on every toggle under the same key that isRiskRead reads, so the choice carries over
     * to later confirmations.
     */
    private void onRiskCheckedChanged(CompoundButton buttonView, boolean checked) {
        saveRiskRead(checked);
    }

    /**
     * Runs from the commit callback and closes the progress dialog opened by sendCommitRequest. On
     * failure the dialog only dismisses and the page stays open.
     */
    private void showCommitResult(boolean succ, String msg){
        closeProgressDialog();

        if (succ) {
            new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                    .setTitle("提示")
                    .setMsg(isModify ? "\n修改成功\n" : "\n创建成功\n")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The result carries no extras; the caller can rely only on RESULT_OK.
                            Intent data = new Intent();

                            setResult(Activity.RESULT_OK, data);

                            finish();
                        }
                    }).show();


        } else {
            new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                    .setTitle("提示")
                    .setMsg(msg)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    //根据当前的条件单数据，将界面和可以设置的值进行绑定
    private void bindConfirmData() {
        //合约名称
        String pbConTypeName = PbConTypeManager.getInstance().getPbConTypeNameByTypeId(conditionModel.CustomFlag);
        // Second argument is the display name looked up from the order's CustomFlag type id.
        contractNameItem.setData(conditionModel.contractName, pbConTypeName);

        //跟踪状态
        ArrayList<PbCodeInfo> contracts = conditionModel.contracts;
        // Contracts are rebuilt from the model when missing, so the trigger text below has a
        // contract to quote.
        if (contracts == null || contracts.isEmpty()) {
            PbConditionOrderUtils.createContracts(conditionModel);
        }

        // Stays an empty record when there is no contract; otherwise getHQData fills it from the
        // quote data for the first contract only.
        PbStockRecord targetStock = new PbStockRecord();

        if(conditionModel.contracts.isEmpty() == false) {
            PbCodeInfo contract = conditionModel.contracts.get(0);
            PbHQDataManager.getInstance().getHQData(targetStock, contract.MarketID, contract.ContractID, contract.GroupFlag);
        }

        // Trigger description is built from the model together with the first contract's quote.
        SpannableStringBuilder triggerStr = PbConditionOrderUtils.getTriggerStr(conditionModel, targetStock);
        trackingItem.setDes(triggerStr);

        //委托方向
        SpannableStringBuilder entrustDirection = PbConditionOrderUtils.getEntrustDirection(conditionModel);
        entrustDirectionItem.setDes(entrustDirection);

        //委托价格
        if (conditionModel.CustomFlag == PbConditionType.PbConditionType_OLD_ZSZY
                || conditionModel.CustomFlag == PbConditionType.PbConditionType_OLD_YSZSKC) {
            // For the two PbConditionType_OLD_* types the price row is hidden entirely.
            entrustPriceItem.setVisibility(View.GONE);
        } else {
            // "CustomPrice" marks a limit order, whose numeric limitPrice is shown; any other
            // value is shown as the price-type text itself.
            String limitPriceType = conditionModel.getLimitPriceTypeWithOffset();
            // 限价单，挂单价格显示
            if ("CustomPrice".equals(limitPriceType)) {
                entrustPriceItem.setDes(conditionModel.limitPrice);
            } else {
                entrustPriceItem.setDes(limitPriceType);
            }
        }

        //委托数量
        String volStr = conditionModel.volume + "手";
        // For example, a volume of 5 is shown as "5手".
        entrustCountItem.setDes(volStr);

        //有效时间
        String validTime = conditionModel.getValidTimeShowStr();
        validTimeItem.setDes(validTime);

        //止损，止盈
        if (conditionModel.CustomFlag != PbConditionType.DJKC
                && conditionModel.CustomFlag != PbConditionType.DSKC
                && conditionModel.CustomFlag != PbConditionType.HCFTKC
                && conditionModel.CustomFlag != PbConditionType.ZDFKC) {
            // Only the DJKC, DSKC, HCFTKC and ZDFKC types can show stop rows; every other type
            // hides both.
            stopLossItem.setVisibility(View.GONE);
            stopProfitItem.setVisibility(View.GONE);
        } else {
            PbPositionStop positionStop = conditionModel.positionStop;
            PbStockRecord stock = conditionModel.getSelfStock();

            //止损设置
            SpannableStringBuilder builder = PbConditionOrderUtils.getStopLossSettingForConfirmPage(conditionModel, stock);
            // Each stop row is shown only when its text is non-empty, so one of the four types may
            // still show neither row, or just one.
            if (TextUtils.isEmpty(builder)) {
                stopLossItem.setVisibility(View.GONE);
            } else {
                // The stop-loss title depends on whether the position is long.
                stopLossItem.setTitle(positionStop.getStopLossStrategyTextForConfirmPage(conditionModel.islongPosition()));
                stopLossItem.setDes(builder);

                stopLossItem.setVisibility(View.VISIBLE);
            }

            //止盈设置
            SpannableStringBuilder builder1 = PbConditionOrderUtils.getStopProfitSettingForConfirmPage(conditionModel, stock);
            if (TextUtils.isEmpty(builder1)) {
                stopProfitItem.setVisibility(View.GONE);
            } else {
                String stopProfitText = positionStop.getTakeProfitStrategyText();
                stopProfitItem.setTitle(stopProfitText);
                stopProfitItem.setDes(builder1);

                stopProfitItem.setVisibility(View.VISIBLE);
            }
        }

        // 是否要添加止盈止损的提示
        if (stopProfitItem.getVisibility() == View.VISIBLE && stopLossItem.getVisibility() == View.VISIBLE) {
            // Reads back the visibility set in the block above, so this check must stay after it.
            // For types outside the four stop types, both rows are GONE and the hint stays hidden.
            zszyHintView.setVisibility(View.VISIBLE);
        } else {
            zszyHintView.setVisibility(View.GONE);
        }

        // Each of the four advanced rows appears only when its text is non-empty. Types without
        // advanced settings hide all four.
        if (PbConditionOrderUtils.hasAdvanceSetting(conditionModel.CustomFlag)) {
            //偏离
            String limitRangeInfo = PbConditionOrderUtils.getLimitRange(conditionModel);
            if (TextUtils.isEmpty(limitRangeInfo)) {
                biasSettingItem.setVisibility(View.GONE);
            } else {
                biasSettingItem.setVisibility(View.VISIBLE);
                biasSettingItem.setDes(limitRangeInfo.toString());
            }

            //延时确认
            String delayConfirm = PbConditionOrderUtils.getDelayConfirm(conditionModel);
            if (TextUtils.isEmpty(delayConfirm)) {
                delayConfirmItem.setVisibility(View.GONE);
            } else {
                delayConfirmItem.setVisibility(View.VISIBLE);
                delayConfirmItem.setDes(delayConfirm.toString());
            }

            //自动撤单
            String autoCancel = PbConditionOrderUtils.getCancelOrder(conditionModel);
            if (TextUtils.isEmpty(autoCancel)) {
                autoCancelItem.setVisibility(View.GONE);
            } else {
                autoCancelItem.setVisibility(View.VISIBLE);
                autoCancelItem.setDes(autoCancel.toString());
            }

            //重新下单
            String reorder = PbConditionOrderUtils.getReorder(conditionModel);
            if (TextUtils.isEmpty(reorder)) {
                reorderItem.setVisibility(View.GONE);
            } else {
                reorderItem.setVisibility(View.VISIBLE);
                reorderItem.setDes(reorder);
            }
        } else {
            biasSettingItem.setVisibility(View.GONE);
            delayConfirmItem.setVisibility(View.GONE);
            autoCancelItem.setVisibility(View.GONE);
            reorderItem.setVisibility(View.GONE);
        }
    }

    //保存风险揭示是否已阅读
    private void saveRiskRead(boolean isChecked) {
        // Same file and key as isRiskRead. Because that read defaults to true, a user who never
        // touched the checkbox passes the check.
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "Condition_IsRiskRead",
                isChecked);
    }

    /**
     * When checkOrderSplit returns false it has already shown a dialog, and that dialog's continue
     * button calls sendCommitRequest directly.
     */
    private void tryCommit() {
        if (!checkOrderSplit(conditionModel)) {
            return;
        }

        // 发起创建或修改请求
        sendCommitRequest();
    }

    /**
     * Returns true to send now, false when a warning dialog has taken over. With no current trade
     * data it returns true and splits nothing. Example: volume 120 and a single-order limit of 50.
     * With auto split on, the model gets splitOrderEnable true and splitThreshold 50, and the
     * method returns true. With auto split off, a warning shows and it returns false. A limit of 0
     * or less skips the check.
     */
    private boolean checkOrderSplit(PbConditionTradeModel conditionModel) {
        PbJYDataManager jyManager = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyManager.getCurrentTradeData();

        if (tradeData == null) {
            return true;
        }

        // Auto split is treated as on when the setting was never saved.
        boolean autoSplitEnable = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);
        //单笔最大下单数量
        int xiaDanNum = tradeData.getXiaDanNumFromOption(conditionModel.exchangeCode, conditionModel.contractCode, true);

        if (autoSplitEnable) {
            //设置了自动拆分大单
            if (xiaDanNum > 0 && conditionModel.volume > xiaDanNum) {

                // These fields change the model that sendCommitRequest sends next, so the order is
                // submitted with splitting at this threshold.
                conditionModel.splitOrderEnable = true;
                conditionModel.splitThreshold = xiaDanNum;

            }
        } else {
            if (xiaDanNum > 0 && conditionModel.volume > xiaDanNum) {

                new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                        .setTitle("提示")
                        .setMsg("委托数量"+conditionModel.volume +"超过单笔最大下单数量" + xiaDanNum + " 且大单自动拆分设置未打开，可能造成委托失败")
                        .setNegativeButton("重新设置", "c_21_6", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the page without a result sends the user back to edit
                                // the order.
                                finish();
                            }
                        })
                        .setPositiveButton("继续提交", "c_22_22", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendCommitRequest();
                    }
                }).show();

                return false;
            }
        }

        return true;
    }

    private void sendCommitRequest() {
        // Dismissed in showCommitResult when the callback arrives.
        showProgressDialog("请稍等...");

        // The callback gets a success flag and a message; the message is shown only on failure.
        PbOrderInterface.commitConditionRequest(conditionModel, (success, msg) -> {
            showCommitResult(success, msg);
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The model stays null if the intent carries no such extra.
            conditionModel = (PbConditionTradeModel) intent.getSerializableExtra(modelExtraKey);
            isModify = intent.getBooleanExtra(modifyExtraKey, false);
        }
    }

    /**
     * Must run after initData, because the submit checks and getConfirmIns read conditionModel.
     */
    private void initView() {
        //处理title区域
        processTitle((view)-> onBackClick(view), getString(R.string.IDS_con_order_confirm));

        contentWrapper = (LinearLayout) findViewById(R.id.pb_content_wrapper);
        //创建条件单并跟踪按钮
        findViewById(R.id.pb_confirm_submit).setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRiskRead()) {
                    // 风险揭示还未确认
                    new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("请先确认勾选《条件单风险揭示》")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();

                    return;
                }

                // Outside trade time, the only option closes the page. A same-day order
                // (timeCondition 1) whose time has fallen behind gets a warning that lets the user
                // continue.
                if(conditionModel.isTimeConditionType()) {
                    //检查时间类型的条件单是否可以提交
                    if (!isInTradeTime()) {
                        new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                                .setTitle("提示")
                                .setMsg("设置的非交易时间，请重新设置")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .show();

                        return;
                    } else if(conditionModel.timeCondition == 1 &&
                            PbConditionOrderUtils.isTimeSelectionFallBehind(conditionModel)){
                        //提交时，设置的时间可能落后于当前时间，（条件单选择当日有效）提示用户
                        new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                                .setTitle("注意")
                                .setMsg("当日有效的时间条件单不能跨交易日设置，且设置的时间须大于当前时间，继续提交大概率会失效！")
                                .setNegativeButton("重新设置", "c_21_6", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .setPositiveButton("继续提交", "c_22_22", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Continuing here goes straight to tryCommit and skips the
                                        // already-triggered check below.
                                        tryCommit();
                                    }
                                })
                                .show();

                        return;
                    }
                }

                // Uses the target stock when the model has one, else the order's own contract.
                boolean isTriggeredNow = isTriggeredNow();

                if (isTriggeredNow) {
                    // 提示是否已经触发当前条件单
                    new PbAlertDialog(PbOrderConfirmActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("该笔条件单已达到触发条件，提交后将可能触发，是否继续提交？")
                            .setNegativeButton("重新设置", "c_21_6", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .setPositiveButton("继续提交", "c_22_22", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tryCommit();
                        }
                    }).show();

                    return;
                }

                tryCommit();
            }
        }));

        contractNameItem = findViewById(R.id.pb_contract_name);
        trackingItem = findViewById(R.id.pb_con_tracking);
        entrustDirectionItem = findViewById(R.id.pb_con_entrust_direction);
        entrustPriceItem = findViewById(R.id.pb_con_entrust_price);
        entrustCountItem = findViewById(R.id.pb_con_entrust_count);
        validTimeItem = findViewById(R.id.pb_con_entrust_valid_time);
        stopLossItem = findViewById(R.id.pb_con_stop_loss);
        stopProfitItem = findViewById(R.id.pb_con_stop_profit);
        biasSettingItem = findViewById(R.id.pb_con_bias_setting);
        delayConfirmItem = findViewById(R.id.pb_con_delay_confirm);
        autoCancelItem = findViewById(R.id.pb_con_auto_cancel);
        reorderItem = findViewById(R.id.pb_con_reorder);

        zszyHintView = findViewById(R.id.pb_add_zszy_hint);

        riskBookTextView = findViewById(R.id.pb_confirm_risk_book_tv);

        // Colour and click spans are applied to the 《条件单风险揭示》 part of the resource text. The
        // LinkMovementMethod set below is what lets the click span receive taps.
        String book = getString(R.string.IDS_CON_CONFIRM_RISK_BOOK);
        SpannableString spString = new SpannableString(book);
        PbViewTools.addColorSpan(spString, "《条件单风险揭示》", "c_21_6");

        PbViewTools.addClickSpan(spString, "《条件单风险揭示》",
                (v) -> onRiskLinkClick(v));

        // A null model is treated as a conditional order, so the conditional-order instructions
        // are shown.
        String riskIns = getConfirmIns(conditionModel == null ? true : conditionModel.isTJD());
        confirmContentView = findViewById(R.id.pb_con_confirm_content);
        confirmContentView.setText(riskIns);

        riskBookTextView.setMovementMethod(LinkMovementMethod.getInstance());
        riskBookTextView.setText(spString);

        riskCheckBox = findViewById(R.id.pb_confirm_risk_ckb);
        // Set before the listener is attached, so this initial setChecked does not save the
        // preference again.
        riskCheckBox.setChecked(isRiskRead());

        riskCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRiskCheckedChanged(buttonView, isChecked));
    }

    //获取条件单确认页面的释义
    public String getConfirmIns(boolean isTjd) {
        String confirmIns;

        if (isTjd == false) {
            confirmIns = PbConHelpManager.getInstance().getStopProfitConfirmIns();

            //兼容没有下载到问答的情况
            if (TextUtils.isEmpty(confirmIns)) {
                confirmIns = "1.止损止盈不保证成交，且实际成交价与触发价存在点差\n" +
                        "2.止损止盈在云端故障时存在失效风险，请仔细阅读风险揭示\n" +
                        "3.关闭软件，止损止盈仍然有效\n" +
                        "4.止损止盈会自动确认交易结算单\n" +
                        "5.修改交易密码后必须重新登录一次，否则止损止盈无法触发\n" +
                        "6.止损止盈停止状态下，修改确认后需重新启动";
            }

        } else {
            confirmIns = PbConHelpManager.getInstance().getConditionConfirmIns();
            //兼容没有下载到问答的情况
            if (TextUtils.isEmpty(confirmIns)) {
                confirmIns = "1.云条件单不保证成交，且实际成交价与触发价存在点差\n" +
                        "2.云条件单在云端故障时存在失效风险，请仔细阅读风险揭示\n" +
                        "3.关闭软件，云条件单仍然有效\n" +
                        "4.云条件单会自动确认交易结算单\n" +
                        "5.修改交易密码后必须重新登录一次，否则云条件单无法触发\n" +
                        "6.云条件单停止状态下，修改确认后需重新启动";
            }
        }

        return confirmIns;
    }

    // 是否交易线路通
    public boolean isTradeConnected() {
        // Asks the reconnect manager whether the trade link for the current connection id is up.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // Layout must be set before initView looks up its views.
        setContentView(R.layout.pb_orders_confirm_activity);

        mBaseHandler = new PbDefaultUIHandler();

        initData();

        initView();

        // Runs after initData because getSelfStock reads conditionModel, and before
        // bindConfirmData fills the rows.
        requestSubscribeData();

        bindConfirmData();
    }

    private PbStockRecord getSelfStock() {
        // Builds the stock record for the order's own contract from the model.
        PbStockRecord record = PbTradeUtils.getStockFromConditionModel(conditionModel);

        return record;
    }

    //打开风险揭示网页
    private void openRiskPage() {
        Intent intent = new Intent();
        // The risk URL from global data is passed under the "url" key to the native H5 page
        // command.
        String url = PbGlobalData.getInstance().getRiskUrl();
        intent.putExtra("url", url);
        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, this, intent, false));
    }

    private boolean isInTradeTime() {

        return PbConditionOrderUtils.isInTradeTime(conditionModel, getSelfStock());
    }

    private boolean isTriggeredNow() {
        if(conditionModel == null){
            return false;
        }

        // Checks the trigger against the target stock when the model has one, otherwise against
        // its own contract.
        PbStockRecord record = conditionModel.hasTargetStock() ? conditionModel.getTargetStock() : getSelfStock();

        return PbConditionOrderUtils.isTriggerRightNow(record, conditionModel);
    }

    private boolean isRiskRead() {
        // Defaults to true, so the risk check passes until the box is unchecked and saved as
        // false.
        return PbPreferenceEngine.getInstance().getBoolean("tradeLoginConfig", "Condition_IsRiskRead",
                true);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRiskLinkClick(View v) {
        openRiskPage();
    }

    /**
     * Entry point used by callers. On success the caller's onActivityResult gets reqCode with
     * RESULT_OK.
     */
    public static void startActivityForResult(Activity activity, PbConditionTradeModel conditionModel, boolean isModify, int reqCode) {
        Intent intent = new Intent(activity, PbOrderConfirmActivity.class);
        intent.putExtra(modelExtraKey, conditionModel);
        intent.putExtra(modifyExtraKey, isModify);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 注册页面感兴趣的报价，保证行情可以正常推送过来
     */
    public void requestSubscribeData() {
        // When there is no stock or its ContractID is empty, an empty list is still passed to
        // hqListSubscribe.
        ArrayList<PbCodeInfo> requestList = new ArrayList<PbCodeInfo>();

        PbStockRecord stock = getSelfStock();

        if (stock != null && !TextUtils.isEmpty(stock.ContractID)) {
            PbCodeInfo codeInfo = stock.getCodeInfo();
            requestList.add(codeInfo);
        }

        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }

        // 订阅感兴趣的合约行情
        mDataManager.hqListSubscribe(requestList);
    }
}
