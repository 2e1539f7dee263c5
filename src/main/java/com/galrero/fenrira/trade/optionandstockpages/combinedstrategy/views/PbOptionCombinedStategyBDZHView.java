/*
 * Builds and caches a form that shows the code and account of one trade record, asks for a
 * quantity and confirms it, then sends an order request. getView must run before
 * setViewsWithJData, because the latter writes into the views the former looks up. Each request is
 * a JSON object keyed by numeric field ids and filled through getStep from the tradeData map. It
 * is passed to PbOptionCombinedStrategyUtils.requestWT with code 9006, and the returned id is kept
 * in mRequestCode.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

/**
 * 备兑组合
 */

public class PbOptionCombinedStategyBDZHView {
    private JSONObject tradeData;
    private View rootView;
    /**
     * Holds the id returned by the last requestWT call. resetViews sets it back to -1 each time
     * the cached view is handed out again.
     */
    public int mRequestCode ;

    private TextView codeView;
    private TextView accountView;
    private TextView numView;
    private Button submitButton;

    /**
     * The checks run in order: missing data first, then an empty quantity or one below 1. Only a
     * quantity that passes reaches the confirm dialog, whose action sends the request. The prompt
     * names the record by field 758.
     */
    private void onSubmitClick(Context context,View view){
        if (tradeData == null) {
            Toast.makeText(context,"参数有误",Toast.LENGTH_SHORT).show();
            return;
        }
        String numStr = numView.getText().toString();
        if (TextUtils.isEmpty(numStr) || PbSTD.StringToInt(numStr) < 1){
            Toast.makeText(context,"请输入数量",Toast.LENGTH_SHORT).show();
            return;
        }
        String title = String.format("%s数量为: %s,请确认?",tradeData.getAsString("758"),numStr);
        PbOptionCombinedStrategyUtils.showConfirmDialog(title,numStr, v -> onConfirm(numStr, v));
    }

    private void onConfirm(String numStr, View view) {
        requestWT(numStr);
    }

    private void resetViews(){
        codeView.setText("--");
        accountView.setText("--");
        numView.setText("1");
        mRequestCode = -1;
    }

    /**
     * Override: when field 125 is "1", field 112 is always reported as "2". For example,
     * {"125":"1","112":"0"} gives "2". Any other key gives the trimmed value, or "" when the key
     * is absent. This method expects tradeData to be set.
     */
    public String getStep(String stepDefine) {
        if ("112".equals(stepDefine) && "1".equals(tradeData.getAsString("125"))) {
            return "2";
        } else {
            String value = tradeData.getAsString(stepDefine);
            return value != null ? value.trim(): "";
        }
    }

    /**
     * The first call inflates the layout and wires the button. Later calls only reset the fields,
     * so every caller shares one view, and the click handler keeps the first call's context.
     */
    public View getView(Context context){
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_bdzh_view,null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        codeView = (TextView) rootView.findViewById(R.id.pb_option_combine_bdzh_bddm);
        accountView = (TextView) rootView.findViewById(R.id.pb_option_combine_bdzh_zhbh);
        numView = (TextView) rootView.findViewById(R.id.pb_option_combine_bdzh_num);
        submitButton = (Button) rootView.findViewById(R.id.pb_option_combine_bdzh_btn);
        submitButton.setOnClickListener(v -> onSubmitClick(context,v));
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", codeView, accountView, numView);
        return rootView;
    }

    /**
     * Fields 52 and 161 come from the current trade data, looked up by market 54. Field 558
     * mirrors the field 125 rule in getStep. Fields 786 and 766 copy the record's 63 and 112, the
     * latter through that override. Fields 787 and 770 are always sent empty.
     */
    public void requestWT(String wtnum){
        JSONObject bddmBuilder = new JSONObject();
        String zqsc = getStep("54");
        bddmBuilder.put("54",zqsc);
        bddmBuilder.put("757",getStep("757"));
        bddmBuilder.put("764",getStep("764"));
        bddmBuilder.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(zqsc,""));
        bddmBuilder.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(zqsc));
        bddmBuilder.put("130",wtnum);
        bddmBuilder.put("558","1".equals(tradeData.getAsString("125")) ? "1" : "0");
        bddmBuilder.put("781",getStep("781"));
        bddmBuilder.put("786",getStep("63"));
        bddmBuilder.put("766",getStep("112"));
        bddmBuilder.put("787","");
        bddmBuilder.put("770","");
        PbLog.d("备兑组合==>" + bddmBuilder.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, bddmBuilder.toJSONString());
    }

    /**
     * A null record is still stored, so a later submit shows the parameter error. The displayed
     * labels then keep their previous values. Line breaks are stripped from the name so it fits on
     * one line.
     */
    public void setViewsWithJData(JSONObject data){
        tradeData = data;
        if (data == null) {
            return;
        }
        codeView.setText(getStep("63"));
        accountView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME).replace("\n",""));
    }
}
