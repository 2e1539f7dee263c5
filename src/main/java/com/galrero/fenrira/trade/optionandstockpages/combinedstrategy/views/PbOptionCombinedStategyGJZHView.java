/*
 * Shows a form for a combination built from two legs, collects a quantity, confirms it, and sends
 * one order request with code 9006 through PbOptionCombinedStrategyUtils. The record passed to
 * setViewsWithJData holds each leg as a nested object under MYKEY0 and MYKEY1. getStep(key, index)
 * reads from those nested objects, and setViewsWithJData and requestWT both draw on it. getView
 * inflates the layout once and resets it on later calls, and it must run before setViewsWithJData
 * fills the views. The returned request id is kept in mRequestCode.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

import net.minidev.json.JSONObject;

/**
 * 构建组合
 */

public class PbOptionCombinedStategyGJZHView {
    private JSONObject tradeData;
    private View rootView;
    public int mRequestCode;

    private TextView codeView;
    private TextView nameView;
    private TextView leftNameView;
    private TextView rightNameView;
    private EditText numEdit;

    /**
     * Rejects a missing record, then an empty quantity or one below 1, showing a toast for each.
     * Only a valid quantity reaches the confirm dialog, whose action calls requestWT.
     */
    private void onSubmitClick(Context context, View view) {
        if (tradeData == null) {
            Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
            return;
        }
        String numStr = numEdit.getText().toString();
        if (TextUtils.isEmpty(numStr) || PbSTD.StringToInt(numStr) < 1) {
            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }
        String title = String.format("构建组合数量为: %s,将构建组合,请确认?",numStr);
        PbOptionCombinedStrategyUtils.showConfirmDialog(title,numStr, v -> onConfirm(numStr, v));
    }

    private void onConfirm(String numStr, View view) {
        requestWT(numStr);
    }

    private int getThemeColor(String scdm){
        return PbThemeManager.getInstance().getColorById(scdm);
    }

    private void resetViews() {
        codeView.setText("--");
        nameView.setText("--");
        leftNameView.setText("--");
        rightNameView.setText("--");
        numEdit.setText("1");
        mRequestCode = -1;
    }

    /**
     * Index 0 reads the MYKEY0 leg and any other index reads MYKEY1. The method returns "" when
     * the record is null, the leg object is absent or the key is missing, so it never returns
     * null. It assumes the leg value is a JSONObject.
     */
    public String getStep(String stepDefine,int index) {
        String ret = "";
        if (tradeData != null){
            JSONObject object = (JSONObject) tradeData.get(index == 0 ? PbOptionCombinedStrategyUtils.MYKEY0 : PbOptionCombinedStrategyUtils.MYKEY1);
            if (object != null){
                ret = object.getAsString(stepDefine);
            }
        }
        return ret != null ? ret.trim() : "";
    }

    /**
     * Later calls skip inflation and only reset the texts and mRequestCode. The click listener
     * keeps the context from the first call.
     */
    public View getView(Context context) {
        if (rootView != null){
            resetViews();
            return rootView;
        }
        rootView = View.inflate(context, R.layout.pb_option_strategy_gjzh_view, null);
        rootView.setBackgroundColor(getThemeColor("c_4_1"));
        codeView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_bddm);
        nameView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_clmc);
        leftNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_name0);
        rightNameView = (TextView) rootView.findViewById(R.id.pb_option_combine_gjzh_name1);
        numEdit = (EditText) rootView.findViewById(R.id.pb_option_combine_gjzh_num);
        numEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // This is looked up as a plain View because only a click listener is attached.
        View submitButton = rootView.findViewById(R.id.pb_option_combine_qdzh_btn);
        submitButton.setOnClickListener(v -> onSubmitClick(context, v));
        PbOptionCombinedStrategyUtils.setTextsColor("c_1_6", codeView, nameView, leftNameView, rightNameView);
        return rootView;
    }

    /**
     * Market, account fields and quantity come from the first leg, and field 558 is fixed at "0".
     * Each leg contributes its code (63) and its 112 value: leg 0 fills 786 and 766, and leg 1
     * fills 787 and 770.
     */
    public void requestWT(String wtnum) {
        JSONObject bddmBuilder = new JSONObject();
        String zqsc = getStep("54",0);
        bddmBuilder.put("54", zqsc);
        bddmBuilder.put("757", getStep("757",0));
        bddmBuilder.put("764", getStep("764",0));
        bddmBuilder.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(zqsc,""));
        bddmBuilder.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(zqsc));
        bddmBuilder.put("130", wtnum);
        bddmBuilder.put("558", "0");
        bddmBuilder.put("786", getStep("63",0));
        bddmBuilder.put("766", getStep("112",0));
        bddmBuilder.put("787", getStep("63",1));
        bddmBuilder.put("770", getStep("112",1));
        PbLog.d("构建组合==>" + bddmBuilder.toJSONString());
        mRequestCode = PbOptionCombinedStrategyUtils.requestWT(9006, bddmBuilder.toJSONString());
    }

    /**
     * No null check is needed here, because getStep returns "" for a missing record or leg. A null
     * record is still stored, so a later submit is rejected.
     */
    public void setViewsWithJData(JSONObject data) {
        tradeData = data;
        String market = getStep("54",0);
        String code = getStep("63",0);
        StringBuffer hqcode = new StringBuffer();
        StringBuffer hqname = new StringBuffer();
        // Converts the first leg's trade market and code into a quote market id, and fills hqcode
        // with the quote code used for the lookup. The id is narrowed to short for getHQData.
        int hqHex = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market,code,hqcode,hqname);
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record,(short) hqHex,String.valueOf(hqcode),0);
        // When no option record is found, the code view keeps its previous text, which is "--"
        // after a reset.
        if (record.OptionRecord != null) {
            codeView.setText(record.OptionRecord.StockCode);
        }
        // The combination name (758) comes from the first leg only, while each side label shows
        // its own leg's name with line breaks removed.
        nameView.setText(getStep("758",0));
        leftNameView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME,0).replace("\n", ""));
        rightNameView.setText(getStep(PbOptionCombinedStrategyUtils.HQNAME,1).replace("\n", ""));
    }
}
