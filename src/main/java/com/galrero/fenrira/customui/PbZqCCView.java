/*
 * Shows a themed list of holdings whose rows come from a JSON object's "data" array. The
 * constructor reads the screen size, inflates the layout and wires a ListView to
 * PbZqTradePositionListViewAdapter over holdData. It then applies theme colours and shows or hides
 * the pb_option_moni view according to a stored preference. updateData refills holdData in place
 * and redraws. Tapping a row converts that row's trade market and code to quote market and code,
 * fetches quote data into a PbStockRecord, and stores its code info as the global current option.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbZqTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZqCCView extends LinearLayout implements AdapterView.OnItemClickListener
{

    public Context mContext;
    private View contentView;
    private DisplayMetrics screenMetrics;

    private PbZqTradePositionListViewAdapter adapter;
    private ListView listView;
    /**
     * This is the same array instance the adapter reads, so it is refilled in place rather than
     * replaced.
     */
    private JSONArray holdData;
    private Handler handler;

    public PbZqCCView(Context context, Handler h)
    {
        super(context);
        this.mContext = context;
        this.handler = h;
        initScreenSize();
        initView(context);
        // This runs after initView so that contentView is already a child and findViewById can
        // reach pb_option_moni.
        setMoniCCView();
    }

    private void initScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * For example, {"data":[a,b]} leaves holdData as [a,b], while an object without "data" leaves
     * it empty.
     */
    private void fillHoldData(JSONObject holdDataObj)
    {
        if (holdData == null)
        {
            holdData = new JSONArray();
        }
        JSONArray data = (JSONArray)holdDataObj.get("data");
        if (data != null)
        {
            // Clearing and refilling keeps the adapter's reference pointing at current rows.
            holdData.clear();
            holdData.addAll(data);
        }
        else
        {
            holdData.clear();
        }
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_zq_cc_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        if(null == listView)
        {
            listView = (ListView)contentView.findViewById(R.id.pb_zq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            if (holdData == null)
            {
                // The array is created before the adapter so the adapter never receives null.
                holdData = new JSONArray();
            }

            adapter = new PbZqTradePositionListViewAdapter(mContext, holdData, handler);

            listView.setAdapter(adapter);
        }

        applyThemeColors();

        // contentView becomes this layout's only child.
        this.addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.rl_zq_cc_section_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_order_list_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_stock_name, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_cc, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_cb, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.zq_jy_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_fdyk, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.divider2, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.pb_zq_trade_cc_listview, "c_4_2");
    }


    private void refreshHoldData(JSONObject holdDataObj)
    {
        fillHoldData(holdDataObj);
        notifyDataSet();
    }

    public ListView getListView()
    {
        return this.listView;
    }

    public void notifyDataSet()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // Ignores taps beyond the current rows, such as after holdData has shrunk.
        if (holdData == null || position >= holdData.size())
            return;

        PbStockRecord record = new PbStockRecord();
        JSONObject jsonObject = (JSONObject)holdData.get(position);
        String code = jsonObject.getAsString(PbSTEPDefine.STEP_HYDM);
        String market = jsonObject.getAsString(PbSTEPDefine.STEP_SCDM);
        StringBuffer codeBuf = new StringBuffer();
        StringBuffer marketBuf = new StringBuffer();
        // The returned int becomes the quote market and codeBuf the quote code for the request
        // below.
        int marketC = PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(market, code, codeBuf, marketBuf);

        // 取行情数据
        PbHQDataManager.getInstance().getHQData(record, (short) marketC, codeBuf.toString(), 0);
        PbCodeInfo codeInfo = record.getCodeInfo();
        // The current option comes from whatever code info getHQData left in the new record.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
    }

    public void resetCurrentIndex()
    {
        // Resets the adapter's checked index to -1 and redraws the list.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    public void setMoniCCView()
    {
        View moniView = findViewById(R.id.pb_option_moni);
        if(moniView == null) {
            return;
        }

        // The view is visible only when the stored mode equals "PBFILE_MODE_FZ". With no stored
        // value, the default "PBFILE_MODE_ZS" hides it.
        String addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");

        boolean isSupport = addressMode.equals("PBFILE_MODE_FZ");

        moniView.setVisibility(isSupport ? VISIBLE : GONE);
    }

    public void updateData(JSONObject jsonObject){
        // A null object is ignored and leaves the current rows as they are.
        if (jsonObject != null){
            refreshHoldData(jsonObject);
        }
    }
}
