/*
 * Edits a conditional order whose trigger is a price spread measured from a chosen base price. The
 * user enters a spread (retrace.lockSpread) and picks a base: latest quote, opening average price,
 * or the base saved on the order being modified. setCrossPrice derives retrace.crossPrice from the
 * base, the spread and the order side through PbConditionOrderUtils. It runs again on every quote
 * update without a dialog, and with a dialog when the spread or base changes. The condition
 * direction (priceTrend and the "<=" or ">=" operator) always follows the entrust side through
 * setDirection.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbSpreadBasePrice;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionOptionText;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbSpreadTriggerView;
import com.galrero.uimanager.data.melvador.model.Retrace;

public class PbSpreadFixFragment extends PbOrderEditFragment<PbSpreadTriggerView>{
    //0：现价  1：开仓均价 2:上次设置的基准价
    public int spreadBasePriceType = PbSpreadBasePrice.SPREAD_PRICE_NOW;
    /**
     * Filled only in modify mode, from the stored retrace; it is the base when the type is
     * SPREAD_PRICE_LAST and is also shown in the label, so while it is empty that label shows no
     * number after its prefix.
     */
    public String spreadBasePriceString = "";

    @Override
    public void initEntrustView(){
        super.initEntrustView();

        // The direction row is hidden because setDirection derives the condition direction from
        // the entrust side.
        entrustView.pb_con_entrust_direction.setVisibility(View.GONE);
    }

    @Override
    public void onHQUpdated() {
        // Passes false so that quote ticks recompute the cross price silently and never pop the
        // "base price unavailable" dialog.
        setCrossPrice(false);

        setEntrustTip();
    }

    @Override
    public PbSpreadTriggerView createTriggerView() {
        return new PbSpreadTriggerView(getContext());
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();

        // Rebuilds the earlier base price from the saved crossPrice and lockSpread, so an edited
        // order keeps its own base instead of jumping to the current quote.
        if(bModify && getEntrustSetting().conditionModel != null &&  getEntrustSetting().conditionModel.retrace != null){
            Retrace retrace = getEntrustSetting().conditionModel.retrace;
            spreadBasePriceString = String.valueOf(PbConditionOrderUtils.getSpreadBasePrice(getEntrustSetting().conditionModel.isBuy(), retrace.crossPrice, retrace.lockSpread));
            spreadBasePriceType = PbSpreadBasePrice.SPREAD_PRICE_LAST;
        }
    }

    /**
     * 自定义TriggerView的内部事件监听
     */
    @Override
    public void setTriggerView() {
        // Creates the retrace before writing lockSpread to it, then recomputes the cross price
        // with the dialog enabled so a missing base is reported to the user.
        monitorPriceChange(getOptionStock(), triggerView.pb_con_trigger_spread_selector, getSpreadPriceInitializer(), (valueStr) -> {
            createRetraceIfEmpty();

            float value = PbSTD.StringToValue(valueStr);
            getEntrustSetting().conditionModel.retrace.lockSpread = value;

            setCrossPrice(true);

            triggerView.pb_con_spread_slope.setGrandTotalPrice(priceFormatter(value, getOptionStock()));
        });

        // Shows the existing spread (modify case) in the slope view; a zero spread leaves the
        // display untouched.
        if(getEntrustSetting().conditionModel.retrace != null && getEntrustSetting().conditionModel.retrace.lockSpread != 0){
            triggerView.pb_con_spread_slope.setGrandTotalPrice(priceFormatter(getEntrustSetting().conditionModel.retrace.lockSpread, getOptionStock()));
        }

        triggerView.pb_con_trigger_price_type.setOption(getShowBasePrice(spreadBasePriceString), getBasePriceHint(), false);
        triggerView.pb_con_trigger_price_type.setOptionClickListener(new PbConditionOptionText.OptionClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the base price menu only once a contract is selected.
                if(!isContractSelected()){
                    return;
                }

                showSpreadBasePriceSelectionWindow();
            }
        });

        triggerView.pb_con_spread_slope.setMonitorPrice(getMonitorPrice());

        setDirection(getEntrustSetting().isBuy());
    }

    //设置条件方向，因为要根据基准价设置
    private void setDirection(boolean isBuy){
        // Makes sure a retrace exists, since priceTrend is written to it below.
        createRetraceIfEmpty();

        // Buy: priceTrend 1, operator "<=", non-fallback slope; sell: priceTrend 0, ">=", fallback
        // slope.
        if(isBuy){
            triggerView.pb_con_spread_slope.setFallbackType(false);
            triggerView.selfPriceSelector.setInitOperator("<=");
            getEntrustSetting().conditionModel.retrace.priceTrend = 1;
        }else{
            triggerView.pb_con_spread_slope.setFallbackType(true);
            triggerView.selfPriceSelector.setInitOperator(">=");
            getEntrustSetting().conditionModel.retrace.priceTrend = 0;
        }
    }

    /**
     * 根据价差和基准价.计算出挂单价格
     */
    private void setCrossPrice(boolean showDialog){
        // Starts from the latest quote, which is the base for SPREAD_PRICE_NOW; the other two
        // types overwrite it.
        float currentPrice = getNewHQPrice(getOptionStock());

        if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_KCJJ){
            currentPrice = PbSTD.StringToValue(activityModel.getFutureOption().getAveragePrice().toString());
        }else if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_LAST){
            currentPrice = PbSTD.StringToValue(spreadBasePriceString);
        }

        // A zero base counts as unavailable: the method returns before writing crossPrice or
        // calling checkIsPreparedToSubmit, so any earlier crossPrice stays in the model.
        if(currentPrice == 0){
            if(showDialog){
                new PbAlertDialog(getActivity()).builder()
                        .setTitle("提示")
                        .setMsg("基准价获取不到具体数值，请重新设置")
                        .setPositiveButton("确定", view -> {
                        }).show();
            }

            return;
        }

        if(currentPrice != 0){
            createRetraceIfEmpty();

            // The side, base and spread decide the cross price; the exact formula is in
            // PbConditionOrderUtils.
            float crossPrice = PbConditionOrderUtils.getCrossPriceOfSpread(getEntrustSetting().isBuy(), currentPrice, getEntrustSetting().conditionModel.retrace.lockSpread);

            getEntrustSetting().conditionModel.retrace.crossPrice = crossPrice;

            PbLog.d(TAG, "set cross price:" + getEntrustSetting().conditionModel.retrace.crossPrice);
        }

        // Re-evaluates whether the order can be submitted now that crossPrice has changed.
        checkIsPreparedToSubmit();
    }

    /**
     * Hint text under the base price option, one per base type; any value other than KCJJ or LAST
     * falls back to the latest-price hint.
     */
    private String getBasePriceHint(){
        if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_KCJJ){
            return getString(R.string.IDS_con_trigger_spread_base_kcjj);
        }else if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_LAST){
            return "以上次设置基准价为准";
        }else{
            return getString(R.string.IDS_con_trigger_spread_base_now_price);
        }
    }

    /**
     * Label telling which price the spread is measured from; any type other than KCJJ or LAST
     * reads as the latest price at confirmation.
     */
    private String getMonitorPrice(){
        if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_KCJJ){
            return "开仓均价";
        }else if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_LAST){
            return "上次设置的基准价";
        }

        return "确认时的最新价";
    }

    //显示
    private String getShowBasePrice(String lastPriceStr){
        if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_KCJJ){
            return "开仓均价";
        }else if(spreadBasePriceType == PbSpreadBasePrice.SPREAD_PRICE_LAST){
            return "上次设置:" + lastPriceStr;
        }

        return "最新价";
    }

    /**
     * initSetting reports a stored setting only when lockSpread is non-zero; the spread cannot go
     * below 0.
     */
    private PriceInitializer getSpreadPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public boolean initSetting() {
                return getEntrustSetting().conditionModel.retrace.lockSpread != 0;
            }

            @Override
            public float getInit() {
                float spread =getEntrustSetting().conditionModel.retrace.lockSpread;

                if(spread != 0){
                    return spread;
                }

                return 0;
            }

            @Override
            public float getMin() {
                return 0;
            }
        };
    }

    //选择基准价
    public void showSpreadBasePriceSelectionWindow(){
        // The current type is preselected; the chosen item's value becomes the new type, then the
        // label, hint and monitor text are refreshed before the cross price is recomputed with the
        // dialog enabled.
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getSpreadPriceMenuItems(spreadBasePriceString), spreadBasePriceType, item -> {
            PbValueMenuItem menuItem = (PbValueMenuItem) item;
            spreadBasePriceType = menuItem.value;

            triggerView.pb_con_trigger_price_type.setOption(getShowBasePrice(spreadBasePriceString), getBasePriceHint(), false);
            triggerView.pb_con_spread_slope.setMonitorPrice(getMonitorPrice());

            setCrossPrice(true);
        });
    }

    /**
     * 检测Trigger值是否已设置
     */
    @Override
    public boolean isModelProperlySet(boolean checkBaseModel){
        boolean properlySet = super.isModelProperlySet(checkBaseModel);

        // The spread is checked only when a retrace exists; a zero spread adds the alert and fails
        // validation.
        if(getEntrustSetting().conditionModel.retrace != null){
            boolean spreadSet = getEntrustSetting().conditionModel.retrace.lockSpread != 0;
            addUserAlert("请输入价差!", !spreadSet);

            properlySet &= spreadSet;
        }

        // Shown after every alert has been collected, including those added by the superclass.
        showUserAlert(checkBaseModel);

        return properlySet;
    }
}
