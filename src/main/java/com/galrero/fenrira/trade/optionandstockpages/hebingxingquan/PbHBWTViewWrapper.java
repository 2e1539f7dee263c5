/*
 * Builds and drives the order list shown on one tab of the exercise page. getView inflates a
 * themed layout with a ListView backed by PbSBWTListAdapter, and tapping a row marks it selected.
 * The adapter's callback opens a confirm dialog for cancelling that row. Confirming sends a cancel
 * request with function number 6124 and, one second later, re-requests the whole list with 6123.
 * The rows arrive through refreshListWithData, which the activity calls with the 6123 result, so
 * getView must run first because it creates the adapter.
 */
package com.galrero.fenrira.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.adapter.PbSBWTListAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHBWTViewWrapper {
    /**
     * Replaced on every getView call, so only the most recently inflated view's list gets updated.
     */
    private PbSBWTListAdapter listAdapter;

    public View getView(Context context, Handler handler) {
        View view = View.inflate(context, R.layout.pb_hbxq_hbwt_view, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        LinearLayout ll = view.findViewById(R.id.ll);
        ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        ListView listView = (ListView) view.findViewById(R.id.pb_option_combine_wt_lv);
        this.listAdapter = new PbSBWTListAdapter();
        listView.setAdapter(this.listAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> onListItemClick(listView, parent, view1, position, id));
        this.listAdapter.setCallBack((PbCallBack.OptionStrategyCreateCallback) data -> showCancelConfirmDialog(context, handler, data));
        return view;
    }

    private void onListItemClick(ListView listView, AdapterView parent, View view, int position, long id) {
        this.listAdapter.setItemSelected(position);
        if (position == this.listAdapter.getCount() - 1) {//点击最后一项 定位到最后一项
            listView.setSelection(position);
        }
    }

    public void refreshListWithData(JSONArray datas) {
        // A null array is ignored and leaves the current rows in place.
        if (datas == null) {
            return;
        }
        this.listAdapter.updateListWithDatas(datas);
    }

    private void refreshWt() {
        PbHBWTViewWrapper.this.requestWt();
    }

    //撤单
    private void cancelOrder(JSONObject data, Handler handler, View view1) {
        // The cancel request goes out first; the refresh is scheduled only when a handler was
        // given, so with a null handler the list is not re-requested.
        requestWTCD(data);
        //撤销结束后要刷新委托列表，有延迟，时间为1秒，刷新所有的
        if (handler != null) {
            // Runs on the handler's thread after 1000 ms and fetches the full list again.
            handler.postDelayed(() -> refreshWt(), 1000);
        }
    }

    //请求撤单
    private void showCancelConfirmDialog(Context context, Handler handler, JSONObject data) {
        // The call and put codes and names, together with the market id, are turned into display
        // names for the dialog message, which also shows the order volume.
        String callName = data.getAsString("791");
        String avlCallCode = data.getAsString("786");
        String marketId = data.getAsString("54");
        String putName = data.getAsString("792");
        String avlPutCode = data.getAsString("787");
        String codeCall = PbDataTools.getOptionNameForTrade(avlCallCode, marketId, callName);
        String codePut = PbDataTools.getOptionNameForTrade(avlPutCode, marketId, putName);
        String tradeVol = data.getAsString("130");
        // Only the positive button leads to cancelOrder; the negative button is given no listener.
        new PbAlertDialog(context).builder().setTitle("合并行权撤销")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定",
                        v -> cancelOrder(data, handler, v))
                .setNegativeButton("取消", null)
                .setContentGravity(Gravity.CENTER)
                .setMsg(PbOptionCombinedStrategyUtils.getConfirmDialogContent(
                        codeCall, codePut, tradeVol, "委托数量:"))
                .show();

    }

    /**
     * 获取合并行权委托
     */
    public void requestWt() {
        // No parameters are passed, so the request asks for the whole list.
        PbOptionCombinedStrategyUtils.requestWT(6123, null);
    }

    /**
     * 请求合并行权撤单
     */
    public void requestWTCD(JSONObject jItem) {
        // Copies the order number, market and the key "44" value from the selected row, then adds
        // account values looked up in the current trade data for that market.
        JSONObject jParam = new JSONObject();
        String wtNo = jItem.getAsString("65");
        jParam.put("65", wtNo);
        String marketId = jItem.getAsString("54");
        jParam.put("54", marketId);
        PbJYDataManager jyDM = PbJYDataManager.getInstance();
        PbTradeData tradeData = jyDM.getCurrentTradeData();
        String gdzh = tradeData.GetGDZHFromMarket(marketId, "");
        jParam.put("52", gdzh);
        String xwh = tradeData.GetXWHFromMarket(marketId);
        jParam.put("161", xwh);
        String strategyType = jItem.getAsString("44");
        jParam.put("44", strategyType);
        PbOptionCombinedStrategyUtils.requestWT(6124, jParam.toJSONString());
    }
}
