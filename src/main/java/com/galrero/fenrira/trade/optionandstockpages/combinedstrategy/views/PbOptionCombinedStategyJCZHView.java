/*
 * Shows an existing combination from a flat trade record, collects a quantity, confirms it, and
 * sends a request with code 9006 through PbOptionCombinedStrategyUtils. Unlike the two-leg builder
 * form, the leg codes and their companion fields are read straight from the record under their own
 * keys. setViewsWithJData stores the record and fills the labels, including a quote lookup for the
 * code shown. requestWT copies those same keys into the outgoing JSON. getView must run first so
 * the labels exist, and the request id is kept in mRequestCode.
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
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 解除组合
 */

public class PbOptionCombinedStategyJCZHView {
    private JSONObject tradeData;
    private View rootView;
    public int mRequestCode;
    /**
     * Passed to getHYName on each fill, along with the record and the leg index.
     */
    private ArrayList hyNames = new ArrayList();

    private TextView codeView;
    private TextView accountView;
    private TextView nameView;
    private TextView name0View;
    private TextView name1View;
    private TextView numView;
    private Button submitButton;

    /**
     * A missing record is rejected first, then an empty quantity or one below 1. Only a valid
     * quantity opens the confirm dialog, which then calls requestWT.
     */
    private void onSubmitClick(Context context, View view) {
        if (tradeData == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }
        String numStr = numView.getText().toString();
        if (TextUtils.isEmpty(numStr) || PbSTD.StringToInt(numStr) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }
        String title = String.format("解除组合数量为: %s,将解除组合,请确认?",numStr);
        PbOptionCombinedStrategyUtils.showConfirmDialog(title,numStr, v -> onConfirm(numStr, v));
    }

    private void onConfirm(String numStr, View view) {
        requestWT(numStr);
    }

    private void resetViews() {
        codeView.setText("--");
        accountView.setText("--");
        nameView.setText("--");
        name0View.setText("--");
        name1View.setText("--");
        numView.setText("1");
        mRequestCode = -1;
    }

    private void applyTextColor(TextView... views){
        for (TextView view : views){
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * Unlike the two-leg builder's lookup, this reads top-level keys only and expects tradeData to
     * be set. A missing key gives "", and present values are trimmed.
     */
    public String getStep(String stepDefine) {
        String value = tradeData.getAsString(stepDefine);
        return value != null ? value.trim() : "";
    }

    public View getView(Context context) {
        if (rootView != null) {
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_jczh_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        codeView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_bddm);
        accountView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_zhbh);
        nameView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_clmc);
        name0View = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_name0);
        name1View = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_name1);
        numView = (TextView) rootView.findViewById(R.id.pb_option_combine_jczh_num);
        submitButton = (Button) rootView.findViewById(R.id.pb_option_combine_jczh_btn);

        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", codeView, nameView, name0View, name1View, numView);

        submitButton.setOnClickListener(v -> onSubmitClick(context, v));

        // This pass also colours accountView, which the setTextsColor call above leaves out.
        applyTextColor(codeView, accountView, nameView, name0View, name1View, numView);

        return rootView;
    }

    /**
     * Field 558 is fixed at "1". Fields 781, 786, 766, 787 and 770 are copied from the record
     * under the same keys, and the account fields 52 and 161 are looked up from market 54.
     */
    public void requestWT(String wtnum) {
        JSONObject bddmBuilder = new JSONObject();
        String zqsc = getStep("54");
        bddmBuilder.put("54", zqsc);
        bddmBuilder.put("757", getStep("757"));
        bddmBuilder.put("764", getStep("764"));
        bddmBuilder.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(zqsc,""));
        bddmBuilder.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(zqsc));
        bddmBuilder.put("130", wtnum);
        bddmBuilder.put("558", "1");
        bddmBuilder.put("781", getStep("781"));
        bddmBuilder.put("786", getStep("786"));
        bddmBuilder.put("766", getStep("766"));
        bddmBuilder.put("787", getStep("787"));
        bddmBuilder.put("770", getStep("770"));
        PbLog.d("解除组合==>" + bddmBuilder.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, bddmBuilder.toJSONString());
    }

    /**
     * A null record is stored and the labels keep their old values, so a later submit shows the
     * parameter error.
     */
    public void setViewsWithJData(JSONObject data) {
        tradeData = data;
        if (data == null) {
            return;
        }
        // The quote lookup uses the code in field 786, not 63. If no option record comes back, the
        // code view keeps its previous text.
        String market = data.getAsString("54");
        String code = data.getAsString("786");
        StringBuffer hqcode = new StringBuffer();
        StringBuffer hqname = new StringBuffer();
        int hqHex = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market,code,hqcode,hqname);
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record,(short)hqHex,String.valueOf(hqcode),0);
        if (record.OptionRecord != null) {
            codeView.setText(record.OptionRecord.StockCode);
        }

        accountView.setText(getStep("781"));
        nameView.setText(getStep("758"));
        // Leg names come from getHYName for index 0 and 1, with line breaks removed to keep each
        // label on one line.
        name0View.setText(PbOptionCombinedStrategyUtils.getHYName(tradeData, 0,hyNames).replace("\n", ""));
        name1View.setText(PbOptionCombinedStrategyUtils.getHYName(tradeData, 1,hyNames).replace("\n", ""));
    }
}
