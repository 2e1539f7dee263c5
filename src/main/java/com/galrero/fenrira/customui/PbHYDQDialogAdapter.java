/*
 * Binds each JSON object of an array to a four-column row. For each row it maps the trade market
 * and code to a quote market and code through PbTradeData and fetches a quote record from
 * PbHQDataManager. It then fills a display name, a buy/sell label colored by direction, an
 * unsigned quantity and the days until the option's strike date. The array is held by reference
 * and replaced through setData, and the caller must notify the list afterwards, as PbHYDQDialog
 * does.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHYDQDialogAdapter extends BaseAdapter {
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private JSONArray items;

    public PbHYDQDialogAdapter(JSONArray datas) {
        this.items = datas;
    }

    public void setData(JSONArray items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the array is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled row views are reused, so each text field is set on every call to keep an
        // earlier row's text from showing through.
        if (null == view) {
            Context context = viewGroup.getContext();
            view = View.inflate(context, R.layout.pb_hydq_dialog_item, null);
        }
        TextView nameTv = (TextView) view.findViewById(R.id.pb_tv_xqzp_dialog_name);
        PbThemeManager.getInstance().setTextColor(nameTv, "c_1_6");
        TextView mmlbTv = (TextView) view.findViewById(R.id.pb_tv_xqzp_dialog_mmlb);
        TextView ccTv = (TextView) view.findViewById(R.id.pb_tv_xqzp_dialog_cc);
        PbThemeManager.getInstance().setTextColor(ccTv, "c_1_6");
        TextView sytsTv = (TextView) view.findViewById(R.id.pb_tv_xqzp_dialog_syts);
        PbThemeManager.getInstance().setTextColor(sytsTv, "c_1_6");
        View line = view.findViewById(R.id.pb_tv_xqzp_dialog_line);
        line.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
        JSONObject item = (JSONObject) getItem(i);
        String fdm = item.getAsString(PbSTEPDefine.STEP_HYDM);
        String strMarketID = item.getAsString(PbSTEPDefine.STEP_SCDM);
        StringBuffer sbHQCode = new StringBuffer();
        StringBuffer sbHQName = new StringBuffer();
        // The two buffers are output parameters filled by the call, and the returned int is the
        // quote market used for the lookup below.
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarketID, fdm, sbHQCode, sbHQName);
        String hqCode = sbHQCode.toString();
        String hqName = sbHQName.toString();
        PbStockRecord stockRecord = new PbStockRecord();
        // Fills stockRecord in place; only its OptionRecord is read later, for the expiry
        // countdown.
        PbHQDataManager.getInstance().getHQData(stockRecord, (short) market, hqCode, 0);
        // The name falls back from the quote name to key "64" and then to key "63", taking the
        // first that is not empty.
        String mc = hqName;
        if (TextUtils.isEmpty(mc)) {
            mc = item.getAsString(PbSTEPDefine.STEP_HYDMMC);
        }
        if (TextUtils.isEmpty(mc)) {
            mc = item.getAsString(PbSTEPDefine.STEP_HYDM);
        }
        ArrayList<String> namelist = new ArrayList<>();
        // When the name splits into two parts, they are stacked on two lines, so parts "A" and "B"
        // become "A\nB".
        boolean hasName = PbDataTools.separateStringByGouGuorCP(mc, namelist);
        if (hasName) {
            mc = new StringBuffer().append(namelist.get(0)).append("\n").append(namelist.get(1)).toString();
        }
        nameTv.setText(mc.trim());
        String mmlbSdk = item.getAsString(PbSTEPDefine.STEP_MMLB);
        String mmlb;
        if (mmlbSdk == null || mmlbSdk.isEmpty()) {
            mmlb = "";
        } else {
            // Only the first character decides the side: '0' gives buy with the color for a
            // positive value, '1' gives sell with the color for a negative value, and anything
            // else leaves the label blank.
            char ch0 = mmlbSdk.charAt(0);
            if (ch0 == '0') {
                mmlbTv.setTextColor(PbViewTools.getColor(1.0f));
                mmlb = "买入";
            } else if (ch0 == '1') {
                mmlbTv.setTextColor(PbViewTools.getColor(-1.0f));
                mmlb = "卖出";
            } else {
                mmlb = "";
            }
        }
        mmlbTv.setText(mmlb);
        // The quantity is shown without a sign, so "-5" displays as "5".
        ccTv.setText(String.valueOf(Math.abs(PbSTD.StringToInt(item.getAsString(PbSTEPDefine.STEP_DQSL)))));
        // -1 stands for unknown. It remains when there is no option record and, like any negative
        // count, blanks the column; a count of 3 shows "3".
        int syts = -1;
        PbOptionRecord optionRecord = stockRecord.OptionRecord;
        if (optionRecord != null) {
            syts = PbViewTools.getDaysDruationFromToday(0, optionRecord.StrikeDate);
        }
        if (syts >= 0) {
            sytsTv.setText(syts + "");
        } else {
            sytsTv.setText("");
        }
        return view;
    }
}
