/*
 * Shows two labelled money figures for option trading, available funds and risk degree, as a frame
 * that inflates its layout and then binds four text views. Each label/value pair is driven by a
 * record in zjRecords, whose title and two step values come from the current trade data. When that
 * trade data has no such records yet, they are built from the "money_wt" section of the trade
 * config, or from two built-in defaults. The built list is stored back on the shared trade data.
 * updateZJView later reads the raw money map and fills each value through the record's step
 * values, falling back to "--".
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionMoneyView extends FrameLayout {
    public Context context;
    /**
     * A copy of the trade data's record list taken at the end of initViews; entry j drives
     * labelViews[j] and valueViews[j].
     */
    public ArrayList<PbTradeZJRecord> zjRecords = new ArrayList<>();
    /**
     * Parallel to valueViews and holds two views, so at most the first two records are shown
     * however many are configured.
     */
    public TextView[] labelViews;
    public TextView[] valueViews;
    public TextView availableFundLabel;
    public TextView availableFundAmount;
    public TextView riskDegreeLabel;
    public TextView riskDegreeAmount;

    public PbOptionMoneyView(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionMoneyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A defStyleAttr of -1 is passed on to FrameLayout unchanged.
        this(context, attrs, -1);
    }

    public PbOptionMoneyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout must be added before initViews runs, because findViewById searches this
        // frame's children and would return null otherwise.
        View contentView = View.inflate(context, R.layout.pb_option_trade_money_view, null);
        addView(contentView);
        initViews();
    }

    public final void initViews() {
        availableFundLabel = (TextView) findViewById(R.id.pb_jy_qq_kyzj);
        availableFundAmount = (TextView) findViewById(R.id.pb_jy_qq_kyzj_amount);
        riskDegreeLabel = (TextView) findViewById(R.id.pb_jy_qq_fxd);
        riskDegreeAmount = (TextView) findViewById(R.id.pb_jy_qq_fxd_amount);
        labelViews = new TextView[]{availableFundLabel, riskDegreeLabel};
        valueViews = new TextView[]{availableFundAmount, riskDegreeAmount};
        // With no current trade data the views are still bound but zjRecords stays empty, so
        // updateZJView will set no labels or values.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // Records are built only once per trade data: after the first build the list is non-empty,
        // so later views skip the config and reuse it.
        if (tradeData.m_ZJDataList == null || tradeData.m_ZJDataList.size() <= 0 ) {
            PbIniFile tradeCfgIni = PbGlobalData.getInstance().getTradeCfgIni();
            // icount is the number of items to read; a missing key gives 0 and the loop is
            // skipped, leading to the defaults below.
            int count = tradeCfgIni.ReadInt("money_wt", "icount", 0);
            for (int i = 0; i < count; i++) {
                // Item keys are one-based: a count of 3 reads item1, item2 and item3.
                String itemString = tradeCfgIni.ReadString("money_wt", String.format("item%d", i + 1), "");
                if (itemString.isEmpty()) {
                    continue;
                }
                String itemValue;
                // Position 1 of the comma-separated item is the title; an item without one is
                // dropped entirely.
                itemValue = PbSTD.GetValue(itemString, 1, ',');
                if (itemValue.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = itemValue;
                // Positions 2 and 3 fill mStepVaules[0] and [1]. If a position is missing, the
                // record is kept with that step value at its initial value, so a title-only item
                // is still listed.
                itemValue = PbSTD.GetValue(itemString, 2, ',');
                if (itemValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(itemValue);
                itemValue = PbSTD.GetValue(itemString, 3, ',');
                if (itemValue.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(itemValue);
                tradeData.m_ZJDataList.add(record);
            }
            // Defaults are used only when neither the list nor the config produced a record, for
            // example when icount is 0 or every item lacks a title.
            if (tradeData.m_ZJDataList.size() <= 0) {
                // 加上默认的
                String[] titles = {"可用资金", "风险度"};
                // The two arrays are parallel to titles: record i takes mStepVaules0[i] and
                // mStepVaules1[i].
                int[] mStepVaules0 = {93, 345};
                int[] mStepVaules1 = {-1, 107};
                for (int i = 0; i < 2; i++) {
                    PbTradeZJRecord record = new PbTradeZJRecord();
                    record.mTitle = titles[i];
                    record.mStepVaules[0] = mStepVaules0[i];
                    record.mStepVaules[1] = mStepVaules1[i];
                    tradeData.m_ZJDataList.add(record);
                }

            }
        }
        zjRecords.addAll(tradeData.m_ZJDataList);
    }

    public void updateZJView() {
        // When the money map is null, the views keep whatever text they already show; only a map
        // without "data" resets them to "--".
        HashMap map = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney_ORI();
        if (map == null) {
            return;
        }
        JSONArray dataArray = (JSONArray) map.get("data");
        if (dataArray == null) {
            availableFundAmount.setText("--");
            riskDegreeAmount.setText("--");
            return;
        }
        int size = dataArray.size();
        // Every object in the data array rewrites the same views, so with several objects the
        // values from the last one remain on screen.
        for (int i = 0; i < size; i++) {
            JSONObject obj = (JSONObject) dataArray.get(i);
            for (int j = 0; j < zjRecords.size() && j < labelViews.length; j++) {
                PbTradeZJRecord record = zjRecords.get(j);
                labelViews[j].setText(record.mTitle + ":");
                // The record's two step values are handed to the trade data lookup together with
                // the object; a null result is shown as "--".
                String value = PbTradeData.GetFieldValueStringWithBackup(record.mStepVaules[0], record.mStepVaules[1], obj);
                if (value != null) {
                    valueViews[j].setText(value);
                } else {
                    valueViews[j].setText("--");
                }
            }
        }
    }

}
