/*
 * Fills a trade-detail banner with fund summary lines, such as equity, available funds and risk
 * rate, taken from the current trade data's money JSON. refreshZJView first runs updateZJData,
 * which builds the field list while it is empty through initZJConfigData and fetches the money
 * object, then updateZJView writes "title:  value" into each view in list order. The list of field
 * records is cached on PbTradeData.m_ZJDataList and copied into the banner's own m_ZJDataList.
 * When a field uses id 1108 or 1109 and the refresh did not come from quotes, position data is
 * requested, and the banner refreshes again at once if no positions come back.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易详情资金信息
 */

public class PbTradeZiJinBanner extends LinearLayout implements PbOnThemeChangedListener{

    /**
     * Money object from the current trade data; updateZJView reads only the first element of its
     * "data" array.
     */
    public JSONObject mMoney;
    private TextView tvEquity;
    private TextView tvAvailableFund;
    private TextView tvRiskRate;

    /**
     * Index i shows record i of m_ZJDataList; it stays null until initZJConfigData runs, and
     * updateZJView returns early while it is null.
     */
    private TextView[] summaryViews;
    public View bannerView;
    public ArrayList<PbFutureOption> mQQCCList;
    /**
     * Empty means the field list is not loaded yet, which makes updateZJData call
     * initZJConfigData.
     */
    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();

    public PbTradeZiJinBanner(Context context) {
        this(context, null);
    }

    public PbTradeZiJinBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWindow(context);
    }

    /**
     * The views exist once the constructor has inflated the layout, so these lazy lookups find
     * them.
     */
    private TextView getTvAvailableFund() {
        if (tvAvailableFund == null) {
            tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
        }
        return tvAvailableFund;
    }

    public TextView getEquity() {
        if (tvEquity == null) {
            tvEquity = (TextView) findViewById(R.id.tv_equity);
        }
        return tvEquity;
    }

    public TextView getRiskRate(){
        if (tvRiskRate == null) {
            tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
        }
        return tvRiskRate;
    }

    public void initWindow(Context context) {
        // With this banner passed as the root, the layout is attached to it, and the root is what
        // the theme traversal walks.
        bannerView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_detail_zj_banner, this);
    }

    /**
     * 资金配置项数据
     */
    public void initZJConfigData() {
        // The views are set up before the trade-data check, so updateZJView can run even when no
        // trade data exists yet.
        if (summaryViews == null || summaryViews.length == 0){
            summaryViews = new TextView[]{getEquity(), getTvAvailableFund(), getRiskRate()};
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        // A list already cached on the trade data is reused without reading the config again.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            m_ZJDataList.addAll(tradeData.m_ZJDataList);
            return;
        }

        // 从交易配置中获取
        JSONObject configParamList = PbTradeConfigJson.getInstance().getFutureMoneyWt();
        if (configParamList != null) {
            // Each entry "item1" to "itemN" is a comma-separated title, first id and second id;
            // for example "Equity,97,0" gives title Equity with ids 97 and 0.
            int icount = PbSTD.StringToInt(configParamList.getAsString("icount"));
            for (int i = 0; i < icount; i++) {
                String itemString = String.format("item%d", i + 1);
                String idsString = configParamList.getAsString(itemString);
                if (TextUtils.isEmpty(idsString)) {
                    continue;
                }

                // 分解
                String title = PbSTD.GetValue(idsString, 1, ',');
                // An entry with an empty title is dropped, while missing ids still add the record
                // with its default step values.
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;

                String id_str = PbSTD.GetValue(idsString, 2, ',');
                if (id_str.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(id_str);

                String key2_str = PbSTD.GetValue(idsString, 3, ',');
                if (key2_str.isEmpty()) {
                    tradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(key2_str);

                tradeData.m_ZJDataList.add(record);
            }
        }

        // Built-in defaults are used only when the config produced no records.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] configs = {"权益", "可用", "风险度"};
            int[] configId1 = {97, 111, 345};
            int[] configId2 = {0, 0, 0};
            for (int i = 0; i < configs.length; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = configs[i];
                record.mStepVaules[0] = configId1[i];
                record.mStepVaules[1] = configId2[i];
                tradeData.m_ZJDataList.add(record);
            }
        }

        // If the trade data was null the method returned earlier, so the list stays empty and the
        // next refresh tries again.
        m_ZJDataList.addAll(tradeData.m_ZJDataList);

    }

    /**
     * 当前主题变化
     */
    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) bannerView);
    }

    /**
     * 刷新资金信息
     */
    public void refreshZJView(boolean bFromHQ) {
        updateZJData();
        updateZJView(bFromHQ);

    }

    public void updateZJData() {
        if (mMoney == null) {
            mMoney = new JSONObject();
        }
        if (m_ZJDataList == null || m_ZJDataList.size() == 0) {
            initZJConfigData();
        }
        // Without trade data, mMoney keeps its previous value or the empty object made above.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null){
            mMoney = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
        }
    }

    public void updateZJView(boolean bFromHQ) {
        if (mMoney == null) {
            return;
        }
        if (summaryViews == null || summaryViews.length == 0) {
            return;
        }

        JSONArray dataArray = (JSONArray) mMoney.get("data");
        // A missing "data" array shows bare "--" without titles, while an empty array leaves the
        // views unchanged.
        if(dataArray == null){
            getEquity().setText("--");
            getTvAvailableFund().setText("--");
            getRiskRate().setText("--");
            return;
        }
        JSONObject moneyItem = null;
        if (dataArray.size() > 0) {
            moneyItem = (JSONObject) dataArray.get(0);
        }
        if (moneyItem == null) {
            return;
        }

        boolean isKeyChanged = false;
        // The loop stops at the shorter of the view array and the record list.
        for (int i = 0; i < summaryViews.length && i < m_ZJDataList.size(); i++) {
            // Records are taken in list order; views beyond the record count are left untouched.
            PbTradeZJRecord record = m_ZJDataList.get(i);
            String text = record.mTitle + ":  ";
            int id1 = record.mStepVaules[0];
            int id2 = record.mStepVaules[1];
            // Ids 1108 and 1109 mark fields that need position data, which triggers the request
            // after the loop.
            if (id1 == PbSTD.StringToInt("1108") || id1 == PbSTD.StringToInt("1109")
                    || id2 == PbSTD.StringToInt("1108") || id2 == PbSTD.StringToInt("1109")) {
                isKeyChanged = true;
            }

            String value = PbTradeData.GetFieldValueStringWithBackup(id1, id2, moneyItem);
            // An empty value shows the title with "--". A null view ends the whole method, which
            // also skips the position request.
            if (TextUtils.isEmpty(value) || summaryViews[i] == null) {
                String noValue = "--";
                if (summaryViews[i] == null) {
                    return;
                }
                noValue = text + noValue;
                summaryViews[i].setText(noValue);
                continue;
            }
            // The last view, field 1107 and percentage values are shown as given; only the other
            // values are passed through roundDecimal.
            if (i==summaryViews.length-1){
                summaryViews[i].setText(text + value);
                continue;
            }
            if (id1 == PbSTD.StringToInt("1107")) {
                summaryViews[i].setText(text + value);
                continue;
            }
            if (value.contains("%")) {
                summaryViews[i].setText(text + value);
                continue;
            }
            //去除多余小数点
            value = PbTradeDetailUtils.roundDecimal(value);
            summaryViews[i].setText(text + value);
        }

        // 含字段1108或1109时，请求持仓数据
        if (!bFromHQ && isKeyChanged) {
            // The refresh passes true, so the second pass does not send another position request
            // and cannot loop.
            mQQCCList = PbTradeDetailUtils.detailCCDataAndRequest();
            if (mQQCCList == null || mQQCCList.size() <= 0) {
                // 不需要等待
                refreshZJView(true);
            }
        }

    }
}
