/*
 * Edit screen for a conditional order that carries a stop-loss and a take-profit trigger, built on
 * PbOrderEditFragment with a PbZSZYTriggerView. initFragmentData sets up the view models and quote
 * data manager and, when editing, swaps the passed model into the entrust setting; setTriggerView
 * then wires both toggle rows. Each user action (toggle, strategy pick, price edit, price type
 * pick) writes into the PbPositionStop from getPositionStop, refreshes that row's bottom tip and
 * calls checkIsPreparedToSubmit. Validation runs in checkModelIntegrity (dialogs) and
 * isPositionStopProperlySet (user alerts). For preset orders the matching entrust record is looked
 * up once, cached in wtObject, and its price can replace the average price used in tips.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.PbJYDataHelper;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionHelpType;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbEditFragmentViewModel;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.fenrira.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionOptionText;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbZSZYTriggerView;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZSZYEditFragment extends PbOrderEditFragment<PbZSZYTriggerView> {
    /**
     * Entrust record for the preset order ID, filled lazily by getWTObjectIfPreset and never reset
     * in this class. While the lookup finds nothing it stays null, so every later call retries the
     * lookup.
     */
    public PbJYDataHelper.WTObject wtObject;

    private String getWTBH() {
        // An empty ID makes getWTObjectIfPreset skip the lookup entirely.
        return getEntrustSetting().conditionModel.getPresetOrderID();
    }

    @Override
    public PbZSZYTriggerView createTriggerView() {
        return new PbZSZYTriggerView(getContext());
    }


    @Override
    public boolean isShowAdvSetting() {
        return false;
    }


    @Override
    public void initFragmentData() {
        // The edit model is scoped to this fragment, while the activity model is shared with the
        // host activity; getHYCS reads the future option from the shared one.
        editModel = ViewModelProviders.of(this).get(PbEditFragmentViewModel.class);
        activityModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);

        // An existing data manager is reused, but it is always re-initialised with the owner and
        // receiver and given the current option stock, so a repeat call rebinds it instead of
        // creating a new one.
        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);
        mDataManager.setOptionRecord(getOptionStock());
        PbConditionTradeModel model = null;

        // bModify is set as soon as the argument key exists, even when the deserialized model is
        // null or has an empty id; only a model with a non-empty id replaces the condition model.
        if (getArguments() != null && getArguments().containsKey(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT)) {
            model = (PbConditionTradeModel) getArguments().getSerializable(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT);
            bModify = true;
        }
        if (model != null && !TextUtils.isEmpty(model.id)) {
            getEntrustSetting().conditionModel = model;
        }
        // Runs before the preset lookup below, which calls jyDataHelper.
        setJyDataHelper();

        //预先查找预设单对应的委托
        getWTObjectIfPreset();
    }




    @Override
    public void onEntrustVolumeChanged(int volume) {
        super.onEntrustVolumeChanged(volume);
        showStopLossTip();
        showTakeProfitTip();
    }


    @Override
    public void updateHQView() {
        super.updateHQView();
    }

    @Override
    public String getConditionSetting() {
        // Falls back to the built-in multi-line notice when the help manager returns null or an
        // empty string.
        String s = PbConHelpManager.getInstance().getStopProfitSettingIns();
        if (TextUtils.isEmpty(s)) {
            s = "1.云条件单不保证成交，且实际成交价与触发价存在点差\n" +
                    "2.云条件单在云端故障时存在失效风险，请仔细阅读风险揭示\n" +
                    "3.关闭软件，云条件单仍然有效\n" +
                    "4.云条件单会自动确认交易结算单\n" +
                    "5.修改交易密码后必须重新登录一次，否则云条件单无法触发\n" +
                    "6.云条件单停止状态下，修改确认后需重新启动";
        }
        return s;
    }

    @Override
    public void setTriggerView() {
        // Each setup reads the saved model's absolute flags, so both toggles open in the stored
        // state.
        setStopLossView();
        setTakeProfitView();
    }

    @Override
    public void setKeYongTip() {
        super.setKeYongTip();
    }

    private void onStopLossOpen(boolean isCheck) {
        // The flag is written first so that showStopLossTip at the end of this method reads the
        // new state.
        getPositionStop().AbsoluteStopLoss = isCheck;

        triggerView.showStopLossDetail(isCheck);
        triggerView.pb_con_entrust_stop_loss_strategy.setOptionVisible(isCheck);

        if (isCheck) {
            //打开状态
            String conditionOption = getEntrustSetting().getStopLossStrategyText(getPositionStop());
            triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(conditionOption);
            // The help icon appears only when the position stop reports the flow strategy; closing
            // the row hides it.
            triggerView.pb_con_entrust_stop_loss_strategy.showHelp(getPositionStop().isStopLossFlow(), PbConditionHelpType.HCFTPC);
        } else {
            //关闭状态,不显示..
            triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(null);
            triggerView.pb_con_entrust_stop_loss_strategy.showHelp(false, PbConditionHelpType.HCFTPC);
        }
        showStopLossTip();

    }


    private void onTakeProfitOpen(boolean isCheck) {
        // Same sequence as the stop-loss row but with no help icon; closing clears the option
        // text.
        getPositionStop().AbsoluteStopProfit = isCheck;
        triggerView.pb_con_entrust_take_profit_strategy.setOptionVisible(isCheck);
        triggerView.showTakeProfitDetail(isCheck);

        if (isCheck) {
            //打开状态
            String conditionOption = getEntrustSetting().getTakeProfitStrategyText(getPositionStop());
            triggerView.pb_con_entrust_take_profit_strategy.setOptionText(conditionOption);

        } else {
            //关闭状态,不显示..
            triggerView.pb_con_entrust_take_profit_strategy.setOptionText(null);
        }

        showTakeProfitTip();

    }

    public void onStopLossToggled(boolean isCheck) {
        // If both toggles now read as closed, this row is forced back on and the model is left
        // untouched, so at least one condition stays enabled. Example: take-profit already off,
        // user turns stop-loss off, isAllClosed sees two closed toggles, shows its toast and
        // stop-loss is re-checked.
        if (isAllClosed()) {
            //不允许全关闭
            triggerView.pb_con_entrust_stop_loss_strategy.setCheck(true);
            return;
        }
        onStopLossOpen(isCheck);
        checkIsPreparedToSubmit();
    }

    public void onTakeProfitToggled(boolean isCheck) {
        if (isAllClosed()) {
            //不允许全关闭
            triggerView.pb_con_entrust_take_profit_strategy.setCheck(true);
            return;
        }

        onTakeProfitOpen(isCheck);
        checkIsPreparedToSubmit();

    }

    //判断是否两个条件都关闭,若是则不允许
    private boolean isAllClosed() {
        // Besides answering, this check shows the centered toast itself when both rows are off, so
        // callers must not show another.
        boolean isStopLossOpen = triggerView.pb_con_entrust_stop_loss_strategy.isToggleOpen();
        boolean isTakeProfitOpen = triggerView.pb_con_entrust_take_profit_strategy.isToggleOpen();

        if (!isStopLossOpen && !isTakeProfitOpen) {
            PbSingleToast.makeText(getContext(), "至少保留一个条件!", //
                    Toast.LENGTH_LONG).showInCenter();
            return true;
        }
        return false;
    }


    private String getPresetNotFoundText() {
        return "未找到预设单委托!";
    }

    public boolean isPreset() {
        // Delegates to the condition model's isYSD flag.
        return getEntrustSetting().conditionModel.isYSD();
    }

    @Override
    public boolean checkModelIntegrity() {
        // Strategy 1 requires a non-zero StopLossPrice and any other stop-loss strategy requires a
        // non-zero StopLossSpread; take-profit is checked only for strategy 1. The first failure
        // shows one dialog and returns false, and the base checks run only when all of these pass.
        // Values are compared to exactly 0.
        if (getPositionStop().AbsoluteStopLoss) {
            if (getPositionStop().stopLossPriceStrategy == 1) {
                //止损价方式
                if (getPositionStop().StopLossPrice == 0) {
                    showSimpleAlertDialog("请输入止损监控价");
                    return false;
                }
            } else if (getPositionStop().StopLossSpread == 0) {
                //止损差价方式
                showSimpleAlertDialog("请输入价差");
                return false;
            }
        }
        if (getPositionStop().AbsoluteStopProfit && getPositionStop().takeProfitPriceStrategy == 1
                && getPositionStop().StopProfitPrice == 0) {
            showSimpleAlertDialog("请输入止盈监控价");
            return false;
        }
        return super.checkModelIntegrity();
    }



    public void showStopLossStrategy() {
        showStopLossStrategyWindow(item -> {
            // The picked item is cast to PbValueMenuItem; only a real change resets the strategy
            // and redraws the row, while checkIsPreparedToSubmit runs whether or not anything
            // changed.
            boolean isChanged = getPositionStop().stopLossPriceStrategy != ((PbValueMenuItem)item).value;
            if (isChanged) {
                getPositionStop().stopLossPriceStrategy = ((PbValueMenuItem)item).value;
                // The strategy reset must come before the text reads below, because the editor
                // text, hint and tip are all derived from the reset position stop.
                getPositionStop().initStopLossStrategy(getPositionStop().stopLossPriceStrategy);

                String conditionOption = getEntrustSetting().getStopLossStrategyText(getPositionStop());
                triggerView.pb_con_entrust_stop_loss_strategy.setOptionText(conditionOption);
                triggerView.pb_con_entrust_stop_loss_strategy.showHelp(getPositionStop().isStopLossFlow(), PbConditionHelpType.HCFTPC);
                triggerView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
                triggerView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));

                triggerView.showStopLossBottomTip(getStopLossBottomTip(getEntrustSetting().conditionModel));
            }
            checkIsPreparedToSubmit();
        });
    }



    public void showTakeProfitStrategy() {
        showTakeProfitStrategyWindow(item -> {
            // Mirrors the stop-loss picker: only a changed value resets the take-profit strategy
            // and redraws editor text, option text, hint and tip.
            boolean isChanged = getPositionStop().takeProfitPriceStrategy != ((PbValueMenuItem)item).value;
            if (isChanged) {
                getPositionStop().takeProfitPriceStrategy = ((PbValueMenuItem)item).value;
                getPositionStop().initStopProfitStrategy(((PbValueMenuItem)item).value);
                triggerView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
                String conditionOption = getEntrustSetting().getTakeProfitStrategyText(getPositionStop());
                triggerView.pb_con_entrust_take_profit_strategy.setOptionText(conditionOption);
                triggerView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
                triggerView.showTakeProfitBottomTip(getTakeProfitBottomTip(getEntrustSetting().conditionModel));
            }
            checkIsPreparedToSubmit();
        });
    }


    /**
     * The current strategy value is passed as the selected item index, so strategy values are
     * expected to match menu positions. With no position stop, no window opens.
     */
    public void showStopLossStrategyWindow(PbSelectionWindow.MenuClickListener clickListener) {
        if (getPositionStop() == null) {
            return;
        }
        int itemIndex = getPositionStop().stopLossPriceStrategy;
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getStopLossPriceMenus(), itemIndex, clickListener);
    }

    /**
     * Same as the window above but lists the preset stop-loss menu entries.
     */
    public void showPresetStopLossStrategyWindow(PbSelectionWindow.MenuClickListener clickListener) {
        if (getPositionStop() == null) {
            return;
        }
        int itemIndex = getPositionStop().stopLossPriceStrategy;
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getPresetStopLossPriceMenus(), itemIndex, clickListener);
    }

    /**
     * Take-profit counterpart, selecting the item at takeProfitPriceStrategy.
     */
    public void showTakeProfitStrategyWindow(PbSelectionWindow.MenuClickListener clickListener) {
        if (getPositionStop() == null) {
            return;
        }
        int itemIndex = getPositionStop().takeProfitPriceStrategy;
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getStopProfitPriceMenus(), itemIndex, clickListener);
    }

    /**
     * Preset take-profit menu, with the same index rule and null guard.
     */
    public void showPresetTakeProfitStrategyWindow(PbSelectionWindow.MenuClickListener clickListener) {
        if (getPositionStop() == null) {
            return;
        }
        int itemIndex = getPositionStop().takeProfitPriceStrategy;
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getPresetStopProfitPriceMenus(), itemIndex, clickListener);
    }

    private void setStopLossView() {
        // The toggle reports itself enabled only while a contract is selected.
        triggerView.pb_con_entrust_stop_loss_strategy.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public void onCheck(boolean isCheck) {
                onStopLossToggled(isCheck);
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        });
        boolean isAbsoluteStopLoss = getEntrustSetting().conditionModel.isAbsoluteStopLoss();
        // The toggle is set from the saved model, then onStopLossOpen is called directly so the
        // position stop flag and the row views match it.
        triggerView.pb_con_entrust_stop_loss_strategy.setCheck(isAbsoluteStopLoss);

        onStopLossOpen(isAbsoluteStopLoss);

        triggerView.pb_con_entrust_stop_loss_strategy.setOptionClickListener(new PbConditionOptionText.OptionClickListener() {
            @Override
            public void onClick(View v) {
                showStopLossStrategy();
            }
        });

        triggerView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
        triggerView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));

        // Each edit is parsed with PbSTD.StringToValue, stored according to the current strategy,
        // and then the tip and submit state are refreshed.
        setStopLossPriceEditorTouchListener(triggerView.pb_con_stop_loss_price_editor, newText -> {
            float stopLossPrice = PbSTD.StringToValue(newText);
            setStopLossPrice(stopLossPrice);
            showStopLossTip();
            checkIsPreparedToSubmit();
        });

        triggerView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
        triggerView.pb_con_stop_loss_price_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked item is cast to PbPriceMenuItem; the label is re-read from the
                // position stop rather than taken from the item.
                showStopLossOrderPriceTypeWindow(item -> {
                    String priceType = ((PbPriceMenuItem)item).priceType;
                    getPositionStop().setStopLossPriceTypeWithOffset(priceType);
                    triggerView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
                });
            }
        });
    }

    private void setStopLossPrice(float price) {
        // Strategy 1 stores a price and strategy 0 stores a spread. Strategy 2 also stores the
        // spread, but sets FlowPrice to the option's minimum price step, FlowInitPrice to the
        // current base flow price, and derives StopLossPrice from trade direction, that base and
        // the spread. Any other strategy value leaves the model unchanged.
        if (getPositionStop().stopLossPriceStrategy == 1) {
            //止损价格策略
            getPositionStop().StopLossPrice = price;
        } else {
            if (getPositionStop().stopLossPriceStrategy == 0) {
                getPositionStop().StopLossSpread = price;
            } else if (getPositionStop().stopLossPriceStrategy == 2) {
                //浮动止损
                getPositionStop().FlowPrice = getOptionMinPriceStep();
                getPositionStop().StopLossSpread = price;
                getPositionStop().FlowInitPrice = getBaseFlowPrice();
                getPositionStop().StopLossPrice = PbConditionOrderUtils.getStopLossPrice(getEntrustSetting().conditionModel.isBuy(), getPositionStop().FlowInitPrice, getPositionStop().StopLossSpread);

            }
        }
    }

    private void setTakeProfitView() {
        // Mirrors setStopLossView for the take-profit row, with the same enable rule and start-up
        // sync.
        triggerView.pb_con_entrust_take_profit_strategy.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public void onCheck(boolean isCheck) {
                onTakeProfitToggled(isCheck);
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        });
        boolean isAbsoluteStopProfit = getEntrustSetting().conditionModel.isAbsoluteStopProfit();
        triggerView.pb_con_entrust_take_profit_strategy.setCheck(isAbsoluteStopProfit);

        onTakeProfitOpen(isAbsoluteStopProfit);

        triggerView.pb_con_entrust_take_profit_strategy.setOptionClickListener(new PbConditionOptionText.OptionClickListener() {
            @Override
            public void onClick(View v) {
                showTakeProfitStrategy();
            }
        });

        triggerView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
        triggerView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
        // Parsed text goes through setTakeProfitPrice, then the tip and submit state refresh.
        setTakeProfitPriceEditorTouchListener(triggerView.pb_con_take_profit_price_editor, newText -> {
            float stopProfitPrice = PbSTD.StringToValue(newText);
            setTakeProfitPrice(stopProfitPrice);
            showTakeProfitTip();
            checkIsPreparedToSubmit();
        });


        triggerView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
        triggerView.pb_con_take_profit_price_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked item is cast to PbPriceMenuItem and applied with its offset before
                // the label is redrawn.
                showTakeProfitPriceTypeWindow(item -> {
                    String priceType = ((PbPriceMenuItem)item).priceType;
                    getPositionStop().setStopProfitPriceTypeWithOffset(priceType);
                    triggerView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
                });
            }
        });
    }

    private void setTakeProfitPrice(float price) {
        // Strategy 1 stores a price and strategy 0 a spread; any other value is ignored.
        if (getPositionStop().takeProfitPriceStrategy == 1) {
            //止盈价格策略
            getPositionStop().StopProfitPrice = price;
        } else {
            if (getPositionStop().takeProfitPriceStrategy == 0) {
                //止盈价差策略
                getPositionStop().StopProfitSpread = price;
            }
        }
    }

    public void showStopLossTip() {
        // A null tip is passed when the row is off, so no stale text remains from an earlier
        // state.
        if (getPositionStop().AbsoluteStopLoss) {
            triggerView.showStopLossBottomTip(getStopLossBottomTip(getEntrustSetting().conditionModel));
        } else {
            triggerView.showStopLossBottomTip(null);
        }
    }

    public void showTakeProfitTip() {
        // Same rule as the stop-loss tip: built only while take-profit is on, otherwise null.
        if (getPositionStop().AbsoluteStopProfit) {
            triggerView.showTakeProfitBottomTip(getTakeProfitBottomTip(getEntrustSetting().conditionModel));
        } else {
            triggerView.showTakeProfitBottomTip(null);
        }
    }


    public CharSequence getStopLossBottomTip(PbConditionTradeModel model) {
        // Strategy 1 builds an estimate from StopLossPrice, the average price string, direction,
        // volume and getHYCS, but falls through to an empty string when the average is empty.
        // Strategy 0 returns a base price tip from presetBasePriceType, and strategy 2 one of two
        // fixed texts chosen by islongPosition. A null position stop or any other strategy yields
        // an empty string.
        PbPositionStop pbPositionStop = model.positionStop;
        if (pbPositionStop != null) {
            if (pbPositionStop.stopLossPriceStrategy == 1) {
                String optionAverageStr = getOptionAverageString();
                // String.valueOf on the float gives text such as "3500.0", which is what the
                // estimate helper receives.
                String stopLossPresetTip = String.valueOf(pbPositionStop.StopLossPrice);
                if (!TextUtils.isEmpty(optionAverageStr)) {
                    return PbConditionOrderUtils.getYKPriceTip("预计", stopLossPresetTip, optionAverageStr, model.isBuy(), model.volume, getHYCS());
                }
            } else if (pbPositionStop.stopLossPriceStrategy == 0) {
                return PbConditionOrderUtils.getZSBasePriceTip(model.presetBasePriceType);
            } else if (pbPositionStop.stopLossPriceStrategy == 2) {

                if (model.islongPosition()) {
                    //多头持仓
                    return "设置最大回撤价差，持仓浮盈回落到达设置的价差自动触发";
                } else {
                    return "设置最大反弹价差，持仓浮盈回落到达设置的价差自动触发";
                }

            }

        }
        return "";
    }

    public int getHYCS() {
        // Prefers the activity's future option value when it is positive; otherwise asks
        // jyDataHelper using the model's exchange and contract codes. Example: getMSSL of 10
        // returns 10, while 0 or a null option triggers the lookup.
        PbFutureOption option = activityModel.getFutureOption();
        if (option != null && option.getMSSL() > 0) {
            return option.getMSSL();
        }
        String exchannelCode = getEntrustSetting().conditionModel.exchangeCode;
        String optionCode = getEntrustSetting().conditionModel.contractCode;
        return jyDataHelper.getHYCS(exchannelCode, optionCode);
    }


    public CharSequence getTakeProfitBottomTip(PbConditionTradeModel model) {
        // Strategy 1 builds the same kind of estimate from StopProfitPrice, strategy 0 returns a
        // fixed explanation, and anything else, including an empty average price, ends with an
        // empty string.
        PbPositionStop pbPositionStop = model.positionStop;
        if (pbPositionStop != null) {
            if (pbPositionStop.takeProfitPriceStrategy == 1) {
                String optionAverageStr = getOptionAverageString();
                String stopLossPresetTip = String.valueOf(pbPositionStop.StopProfitPrice);
                if (!TextUtils.isEmpty(optionAverageStr)) {

                    return PbConditionOrderUtils.getYKPriceTip("预计", stopLossPresetTip, optionAverageStr, model.isBuy(), model.volume, getHYCS());
                }
            } else if (pbPositionStop.takeProfitPriceStrategy == 0) {
                return "设置止盈价差，以开仓均价为基准计算止盈监控价";
            }

        }
        return "";


    }


    @Override
    public void setEntrustVolume() {
        super.setEntrustVolume();
    }

    @Override
    public void setEntrustPrice() {
        // The base method is not called, so this fragment only hides the entrust price row and
        // sets no price.
        entrustView.pb_con_entrust_price.setVisibility(View.GONE);
    }



    @Override
    public boolean isModelProperlySet(boolean showToast) {
        // The single & makes both checks run, so position-stop alerts are recorded even when the
        // base check fails, before showUserAlert presents them.
        boolean isProper = super.isModelProperlySet(showToast) &  isPositionStopProperlySet();
        showUserAlert(showToast);
        return isProper;
    }

    //检查止损止盈设置
    @Override
    public boolean isPositionStopProperlySet() {

        //止损价,止损差价
        if (getPositionStop().AbsoluteStopLoss) {
            // Strategy 1 needs a non-zero price; strategies 2 and 0 need a non-zero spread; any
            // other value passes. Take-profit is checked only for strategy 1, and the first
            // failure adds one alert and returns false.
            if (getPositionStop().stopLossPriceStrategy == 1) {
                //止损价方式
                if (getPositionStop().StopLossPrice == 0) {
                    addUserAlert("请输入止损价格!", true);
                    return false;
                }
            } else {
                if (getPositionStop().stopLossPriceStrategy == 2 || getPositionStop().stopLossPriceStrategy == 0) {
                    //止损差价方式
                    if (getPositionStop().StopLossSpread == 0) {
                        addUserAlert("请输入止损价差!", true);
                        return false;
                    }
                }

            }
        }
        if (getPositionStop().AbsoluteStopProfit) {
            //止盈价
            if (getPositionStop().takeProfitPriceStrategy == 1) {
                //止盈价方式
                if (getPositionStop().StopProfitPrice == 0) {
                    addUserAlert("请输入止盈价格!", true);
                    return false;
                }
            }
        }
        return true;
    }

    public float getBaseFlowPrice() {
        // Uses the latest quote price and, when that is 0, falls back to field 164 of the option
        // stock's quote.
        float price = getNewHQPrice(getOptionStock());
        if (price == 0) {
            price = PbViewTools.getPriceByFieldNo(164, getOptionStock());
        }
        return price;
    }

    @Override
    public String getOptionAverageString() {
        // Starts from the base average price and, for preset orders, replaces it with the found
        // entrust record's price when that price is non-zero. The lookup here may show the
        // not-found toast.
        String price = super.getOptionAverageString();
        if (getEntrustSetting().conditionModel.isYSD()) {
            PbJYDataHelper.WTObject presetWTObject = getWTObjectIfPreset();
            if (presetWTObject != null) {
                if (presetWTObject.wtPrice != 0) {
                    price = String.valueOf(presetWTObject.wtPrice);
                }
            }

        }
        return price;
    }

    @Override
    public boolean hasAdditionZS() {
        return false;
    }

    @Override
    public boolean hasAdditionZY() {
        return false;
    }

    public PbJYDataHelper.WTObject getWTObjectIfPreset() {
        // The default form shows the not-found toast.
        return getWTObjectIfPreset(true);
    }

    //只有预设委托才需要调用
    public PbJYDataHelper.WTObject getWTObjectIfPreset(boolean showToast) {
        // Looks up only when nothing is cached and the preset ID is non-empty; a failed lookup
        // leaves wtObject null, so later calls search again and can toast again.
        if (wtObject == null && !TextUtils.isEmpty(getWTBH())) {
            wtObject = jyDataHelper.getWTPriceByWTNum(getWTBH());
            if (wtObject == null) {
                if (showToast) {
                    PbSingleToast.makeText(getContext(), getPresetNotFoundText(), //
                            Toast.LENGTH_LONG).showInCenter();
                }
            }
        }
        return wtObject;
    }
}
