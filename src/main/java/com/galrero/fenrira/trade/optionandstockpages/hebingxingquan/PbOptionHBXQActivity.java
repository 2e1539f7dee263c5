/*
 * Hosts the two-tab exercise page, where a radio group switches a FrameLayout between the
 * PbHBSBViewWrapper view (tab 0) and the PbHBWTViewWrapper order list (tab 1). Each wrapper is
 * created once, but its view is re-inflated on every switch. Trade results come back through
 * onDataAllReturn keyed by function number and are routed to whichever wrapper exists. Trade
 * pushes and quote pushes refresh the tab-0 list, and onResume re-requests data for the current
 * tab. curTabId is shared by the tab switch, the timers and the push handlers to decide what to
 * refresh.
 */
package com.galrero.fenrira.trade.optionandstockpages.hebingxingquan;

import app.hq.callback.ReferenceMessageSender;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 合并行权主页面
 */

public class PbOptionHBXQActivity extends PbBaseActivity implements ReferenceHandlerInterface, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter, PbHQListener {
    private RadioGroup rgTabProduct;
    private View llActivityReset;

    //记录当前tabId 0:双边行权 1:双边委托
    private int curTabId = -1;
    /**
     * Created in initViews and kept for the activity's life; switching back to its tab only
     * inflates a new view from it.
     */
    private PbHBSBViewWrapper sbViewWrapper; //双边行权
    private PbHBWTViewWrapper wtViewWrapper;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hbxq_activity);
        initViews();
    }

    /**
     * The TimerTask runs on the timer's own thread after one second and reads curTabId at that
     * moment, so it does nothing if the user has left tab 0 meanwhile.
     */
    private void requestLastHisoryData() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (curTabId == 0) {  //刷新委托列表及持仓列表
                    PbJYDataManager.getInstance().wtSynFlash();
                }
            }
        }, 1000);

    }

    /**
     * Static accessors read state through an activity reference, as the quote-push runnable does.
     */
    public static int getCurrentTabId(PbOptionHBXQActivity activity) {
        return activity.curTabId;
    }

    public static PbHBSBViewWrapper getTabSBViewWrapper(PbOptionHBXQActivity activity) {
        return activity.sbViewWrapper;
    }

    /**
     * Posts loadMockData one second later on the handler of the top page's UI listener.
     */
    private void loadMockDataDelayed() {
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIManager.getInstance().getUIListener(topPageId).getHandler().postDelayed(() -> loadMockData(), 1000);
    }

    /**
     * Feeds five locally built rows through onDataAllReturn as a successful 6123 result, so they
     * take the same sort-and-refresh path as a server reply; they show only if the order wrapper
     * exists.
     */
    private void loadMockData() {
        JSONObject o = new JSONObject();
        JSONArray datas = new JSONArray();
        fillMockData(datas);
        o.put("data", datas);
        onDataAllReturn(0, 1111, 6123, 1, 1, o);
    }

    /**
     * Every row gets the same codes and names, while key "156" takes the loop index and "159" a
     * time string built from it; row 3, for example, gets "3:11:11".
     */
    private void fillMockData(JSONArray datas) {
        for (int i = 0; i < 5; i++) {
            JSONObject data = new JSONObject();
            data.put("54", "SHQQ-A");
            data.put("786", "44444");
            data.put("791", "合约名称1");
            data.put("787", "55555");
            data.put("792", "合约名称2");

            data.put("156", i);
            data.put("157", "wtName");

            data.put("130", "11");
            data.put("113", "121");
            data.put("160", "19990909");
            data.put("159", i + ":11:11");
            data.put("52", "111145");
            data.put("161", "44567");
            datas.add(data);
        }
    }

    private FrameLayout wrapperContainer;

    /**
     * Wires the header, the reset button and the tabs, then shows tab 0. mPagerId and mBaseHandler
     * are set before any wrapper view is built because the handler is passed into that view.
     */
    private void initViews() {
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(v -> onBackClicked(v));

        llActivityReset = findViewById(R.id.pb_option_combine_activity_reset);
        TextView tvReset = findViewById(R.id.pb_option_combine_activity_reset_tv);
        tvReset.setTextColor(PbThemeManager.getInstance().getColorById("c_1_11"));
        llActivityReset.setOnClickListener(v -> onResetClicked(v));

        TextView tvTitle = findViewById(R.id.pb_option_combine_activity_title);
        tvTitle.setText("合并行权");
        tvTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        rgTabProduct = findViewById(R.id.rg_qq_trend_kline);
        rgTabProduct.setOnCheckedChangeListener(this);
        rgTabProduct.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

        //初始化双边行权
        wrapperContainer = (FrameLayout) findViewById(R.id.pb_hbxq_frame);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ;
        mBaseHandler = new ReferencePbHandler(this);
        // True on first setup, where curTabId becomes 0 so the first tab is current without any
        // radio event.
        if (sbViewWrapper == null) {
            curTabId = 0;
            this.sbViewWrapper = new PbHBSBViewWrapper();
        }
        llActivityReset.setVisibility(View.VISIBLE);
        // The base handler is cast to PbHandler for this wrapper, while the order wrapper takes it
        // as a plain Handler.
        wrapperContainer.addView(sbViewWrapper.getView(this, (PbHandler) PbOptionHBXQActivity.this.mBaseHandler));
        applyHeaderTheme();
    }


    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Reset acts only on the tab-0 wrapper; its button is hidden while tab 1 is shown.
     */
    private void onResetClicked(View v) {
        if (this.sbViewWrapper != null) {
            this.sbViewWrapper.resetSelectedView();
        }
    }

    private void applyHeaderTheme() {
        findViewById(R.id.public_head).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
    }

    /**
     * Builds the toast text from the first entry of "data": a key "65" value of "123" gives
     * "委托编号:123", and an empty value gives the plain success text.
     */
    @NotNull
    public String getMsg(JSONObject jo) {
        try {
            JSONArray data = (JSONArray) jo.get("data");
            JSONObject jsonObject = (JSONObject) data.get(0);
            String wtNo = jsonObject.getAsString("65");
            if (TextUtils.isEmpty(wtNo)) {
                return "委托成功";
            } else {
                return "委托编号:" + wtNo;
            }
        } catch (Exception e) {
            return "委托成功";
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_rb_hbsb) {
            //双边行权
            if (sbViewWrapper == null) {
                this.sbViewWrapper = new PbHBSBViewWrapper();
            }
            // Clearing the container first keeps only one tab view in it, since each switch
            // inflates a new one.
            wrapperContainer.removeAllViews();
            curTabId = 0;
            llActivityReset.setVisibility(View.VISIBLE);
            wrapperContainer.addView(sbViewWrapper.getView(this, (PbHandler) mBaseHandler));
            // Also schedules the delayed refresh, which checks curTabId after one second.
            requestLastHisoryData();
        } else if (checkedId == R.id.pb_rb_sbwt) {
            //双边委托
            if (wtViewWrapper == null) {
                this.wtViewWrapper = new PbHBWTViewWrapper();
            }
            wrapperContainer.removeAllViews();
            curTabId = 1;
            // Hides reset because it acts only on the tab-0 wrapper.
            llActivityReset.setVisibility(View.GONE);
            wrapperContainer.addView(wtViewWrapper.getView(this, mBaseHandler));
            // Requests the list right after the view and its adapter are created, so the 6123
            // reply has an adapter to fill.
            wtViewWrapper.requestWt();
        }
    }


    /**
     * Each handled branch shows the message under key "2" and returns early on a negative
     * nErrorcode; function numbers not listed are ignored.
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (nFunctionNo == 6126) { //可行权数量
            if (nErrorcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }
            if (this.sbViewWrapper == null) {
                return;
            }
            JSONArray data = (JSONArray) jData.get("data");
            // Missing or empty data sets the maximum to 0 instead of keeping the old value.
            if (data==null ||data.size()<=0 ){
                this.sbViewWrapper.setMaxNum(0);
                return;
            }
            JSONObject jData_obj_1 = (JSONObject) data.get(0);
            String maxNum = jData_obj_1.getAsString("262");
            // The count is read from key "262" of the first entry only.
            int num = PbSTD.StringToInt(maxNum);
            this.sbViewWrapper.setMaxNum(num);

        } else if (nFunctionNo == 6123) {//双边委托数据
            if (nErrorcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }
            if (this.wtViewWrapper == null) {
                return;
            }
            JSONArray datas = (JSONArray) jData.get("data");
            // Rows are sorted by time before they reach the adapter; a missing "data" leaves the
            // list unchanged.
            if (datas != null) {
                PbTradeData.sortByTime(datas);
                this.wtViewWrapper.refreshListWithData(datas);
            }
        } else if (nFunctionNo == 6124) { //撤单成功
            if (nErrorcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }
            // Only confirms that the request was accepted; the order wrapper refreshes the list
            // itself through its one-second handler post.
            Toast.makeText(this, "撤销请求已发送成功", Toast.LENGTH_SHORT).show();
        } else if (nFunctionNo == 6122) { //行权或者合并成功
            if (nErrorcode < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jData.getAsString("2"));
                return;
            }
            Toast.makeText(this, getMsg(jData), Toast.LENGTH_SHORT).show();
            //刷新委托列表及持仓列表
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    PbJYDataManager.getInstance().wtSynFlash();
                }
            }, 1000);
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // Push 56004 refreshes only while tab 0 is showing and key "223" parses to 5; push 6016
        // refreshes the tab-0 wrapper whenever it exists, whatever tab is shown.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && nFunctionNo == 56004) {
            if (curTabId == 0 && sbViewWrapper != null) {
                int type = PbSTD.StringToInt(jData.getAsString("223"));
                if (type == 5) {
                    sbViewWrapper.updateXQCCList(true, null);
                    sbViewWrapper.requestHQPushData();
                }
            }
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && nFunctionNo == 6016) {
            if (sbViewWrapper != null) {
                sbViewWrapper.updateXQCCList(true, null);
                sbViewWrapper.requestHQPushData();
            }

        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {

    }

    /**
     * Passes raw messages on through ReferenceMessageSender with this activity as the target.
     */
    @Override
    public void onOriginalMsg(Message message) {
        ReferenceMessageSender.sendMessage(this, message);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {


    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    @Override
    public void onHQQuotationPushResult(final ArrayList< PbCodeInfo > codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData ) {
        // A null code list is dropped before anything is posted.
        if (codeInfos == null) {
            return;
        }
        if (mBaseHandler != null) {
            // Moves the list update onto the base handler's thread; the wrapper is looked up again
            // when the task runs, so a wrapper missing at that point is skipped.
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PbOptionHBXQActivity.getTabSBViewWrapper(PbOptionHBXQActivity.this) != null) {
                        // Passes false with the pushed code infos, whereas the trade-push path
                        // passes true and null.
                        getTabSBViewWrapper(PbOptionHBXQActivity.this).updateXQCCList(false,codeInfos);
                    }
                }
            });
        }
    }

    /**
     * Returning to tab 0 triggers a full trade data refresh, tab 1 re-requests the order list, and
     * -1 does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.curTabId == 0) {
            PbJYDataManager.getInstance().wtSynFlash();
        } else if (this.curTabId == 1) {
            if (wtViewWrapper != null) {
                wtViewWrapper.requestWt();
            }
        }

    }

    /**
     * Re-requests quote push for the tab-0 wrapper when it exists.
     */
    @Override
    public void requestHqPush() {
        if (sbViewWrapper != null) {
            sbViewWrapper.requestHQPushData();
        }
    }


}
