/*
 * Lists the account's combined-strategy positions from request 9005. Each row's field 758 is
 * filled in from the cached margin strategy list, and that list is requested with 9004 only when
 * the trade data lacks it. The host activity's progress bar stays up until both requests have
 * answered, which is tracked by two request markers that become ISRETURN when done. Row callbacks
 * open the unwind-combination or single-leg-close view in the activity overlay. Replies to those
 * orders close the overlay, and a successful one re-queries the list after one second. Pushes 6020
 * and 56004, showing the page again, and resuming also re-query the list.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyCCAdapter;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyDBPCView;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionCombinedStategyJCZHView;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyCCFragment extends PbMyBaseFragment implements ReferenceHandlerInterface {
    private PbCombineStrategyCCAdapter ccAdapter;
    /**
     * Marker value meaning a request has answered or was never needed; checkIfReturn compares both
     * markers against it.
     */
    public static final int ISRETURN = -10000;
    /**
     * Set to the request number returned by requestWT while a list query is outstanding; only its
     * equality with ISRETURN is tested.
     */
    private int pendingListRequestNo;//持仓汇总列表查询返回值标志
    private int pendingPositionRequestNo;

    /**
     * Public because the activity's removeOtherView reaches into it to dismiss the view's popup.
     */
    public PbOptionCombinedStategyDBPCView dbpcView;
    private PbOptionCombinedStategyJCZHView jczhView;
    private boolean canUnwind = false;

    @Override
    public View onCreateViewPrepare(Context context) {
        View fragmentView = View.inflate(getActivity(), R.layout.pb_option_strategy_cc_fragment_layout, null);
        fragmentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        ((LinearLayout)fragmentView.findViewById(R.id.pb_ll_combine_cc_title)).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        ((TextView)fragmentView.findViewById(R.id.pb_cc_tv_num)).setText(PbOptionCombinedStrategyUtils.convertStringStyle("持仓/可用","c_1_1","c_1_7",true));
        ListView ccListView = (ListView) fragmentView.findViewById(R.id.pb_combine_cc_lb);
        // Computed once when the view is created and passed to the adapter, so a later change in
        // permission is not picked up until the view is recreated.
        canUnwind = computeCanUnwind();
        ccAdapter = new PbCombineStrategyCCAdapter(canUnwind);
        ccAdapter.setCallBack(new PbCallBack.OptionStrategyCCCallback() {
            @Override
            public void onContractRemoved(JSONObject jData) {
                ((PbOptionCombinedStrategyActivity)getActivity()).addOtherViews(getJczhView().getView(getActivity()),"解除组合");
                getJczhView().setViewsWithJData(jData);
            }

            @Override
            public void onSingleUnwind(JSONObject jData) {
                ((PbOptionCombinedStrategyActivity)getActivity()).addOtherViews(getDBPCView().getView(getActivity()),"单边平仓");
                getDBPCView().setViewsWithJData(jData);
                getDBPCView().setHandler(((PbOptionCombinedStrategyActivity)getActivity()).getHandler());
            }
        });

        ccListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id)-> { onItemClicked(ccListView, parent, view, position, id); });
        ccListView.setAdapter(ccAdapter);

        mProgressBar = ((PbOptionCombinedStrategyActivity)getActivity()).getProgressView();
        showProgressbar();

        //请求持仓列表，必要时同时请求组合保证金策略清单，通过pendingListRequestNo和pendingPositionRequestNo两个标志位确定，两个接口均返回后取消等待框
        pendingListRequestNo = PbOptionCombinedStrategyUtils.requestWT(9005,null);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The strategy list counts as missing when there is no trade data, or when the list is
        // null or empty; otherwise its marker is set at once, so only the list reply holds the
        // progress bar.
        if(tradeData == null || tradeData.getM_ZHBZJCLQD() == null || tradeData.getM_ZHBZJCLQD().size() == 0) {
            pendingPositionRequestNo = PbOptionCombinedStrategyUtils.requestWT(9004, null);
        } else {
            pendingPositionRequestNo = ISRETURN;
        }
        return fragmentView;
    }

    private PbOptionCombinedStategyJCZHView getJczhView() {
        if(jczhView == null) {
            jczhView = new PbOptionCombinedStategyJCZHView();
        }
        return jczhView;
    }

    public PbOptionCombinedStategyDBPCView getDBPCView() {
        if(dbpcView == null) {
            dbpcView = new PbOptionCombinedStategyDBPCView();
        }
        return dbpcView;
    }

    private void onItemClicked(ListView ccListView, AdapterView<?> parent, View view, int position, long id) {
        // Choosing the last row also scrolls the list to that row, so it is brought into view;
        // other rows are only marked selected.
        if (position == ccAdapter.getCount()-1){
            ccAdapter.setItemSelected(position);
            ccListView.setSelection(ccAdapter.getCount() - 1);
        }else {
            ccAdapter.setItemSelected(position);
        }
    }

    /**
     * True only for the Shenzhen page with unwind permission; with no current trade data the
     * result is the Shenzhen flag alone, so the Shenzhen page then returns true.
     */
    private boolean computeCanUnwind() {
        boolean canUnwind = false;
        int pageId = ((PbOptionCombinedStrategyActivity)getActivity()).getPageIdForChildFragment();
        boolean isShenZhen = false;
        if(pageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ){
            //深圳
            isShenZhen = true;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null) {
            return isShenZhen;
        }
        boolean unwindPermission = tradeData.unwindPermission;
        if(isShenZhen && unwindPermission) {
            canUnwind = true;
        }
        return canUnwind;
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // Function 9005 is matched before the unwind request number, so a list reply never reaches
        // the branches below.
        if (nFunctionNo == 9005){
            // 请求列表当标志，把返回值值赋为已返回标志
            pendingListRequestNo = ISRETURN;
            // The marker is cleared and progress is checked before the error branch, so a failed
            // reply still lets the progress bar go away.
            checkIfReturn();
            if (nErrorcode < 0) {
                String data = jData.getAsString("2");
                PbOptionCombinedStrategyUtils.showErrorDialog(data);
            } else {
                JSONArray datas = (JSONArray) jData.get("data");
                // Rows pass through the utilities' market filter and then filterCCWithNum before
                // their names are filled in and the adapter is refreshed.
                JSONArray marketDatas = PbOptionCombinedStrategyUtils.filterMarketDatas(datas, false);
                datas = PbOptionCombinedStrategyUtils.filterCCWithNum(marketDatas);
                //从组合保证金策略清单补充字段758
                datas = fillLatestPrices(datas);
                ccAdapter.updateListWithDatas(datas);
            }
        } else if (jczhView != null && jczhView.mRequestCode == nReqNo){//解除组合
            ((PbOptionCombinedStrategyActivity)getActivity()).removeOtherView();
            if (nErrorcode < 0) {
                String data = jData.getAsString("2");
                PbOptionCombinedStrategyUtils.showErrorDialog(data);
            } else {
                if (nErrorcode >= 0) {
                    String reponeMsg = PbOptionCombinedStrategyUtils.getWtResponseMsg(jData);
                    Toast.makeText(getActivity(), reponeMsg, Toast.LENGTH_SHORT).show();
                    // The delayed re-query runs on a Timer thread, and its request number is not
                    // stored, so the progress markers are unaffected.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            PbOptionCombinedStrategyUtils.requestWT(9005,null);
                        }
                    }, 1000);
                }
            }
        } else if (nFunctionNo == 9004) {
            pendingPositionRequestNo = ISRETURN;
            checkIfReturn();
            if ((nErrorcode < 0)) {
                String data = jData.getAsString("2");
                PbOptionCombinedStrategyUtils.showErrorDialog(data);
            }
        } else if (dbpcView != null && nFunctionNo == 6021){
            dbpcView.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
            if (nErrorcode >= 0) {
                ((PbOptionCombinedStrategyActivity)getActivity()).removeOtherView();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PbOptionCombinedStrategyUtils.requestWT(9005,null);
                    }
                }, 1000);
            }
        }
    }


    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        super.onDataPush(nModuleId,nReqNo,nFunctionNo,nErrorcode,nReservid,jData);
        //收到推送时，刷新列表数据
        if (nFunctionNo == 6020 || nFunctionNo == 56004) {
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(
                    8, ()->{
                        if(ccAdapter != null) {
                            ccAdapter.setItemSelected(-1);
                        }
                        pendingListRequestNo = PbOptionCombinedStrategyUtils.requestWT(9005,null);
            }, 400));
        }
    }

    public void checkIfReturn(){
        // Both markers must be ISRETURN; for example, if 9005 answers while 9004 is still pending,
        // the progress bar stays up.
        if (ISRETURN == pendingListRequestNo && pendingPositionRequestNo == ISRETURN){
            dismissProgressBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity calls this when the pager switches pages, so showing this tab again
        // refreshes the list.
        if (!hidden){
            pendingListRequestNo = PbOptionCombinedStrategyUtils.requestWT(9005,null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingListRequestNo = PbOptionCombinedStrategyUtils.requestWT(9005,null);
    }

    @Override
    public void onOriginalMsg(Message msg) {
        if(msg == null) {
            return;
        }
        int moduleId = msg.getData().getInt("moduleId");
        switch (msg.what) {
            // Message 504 shows a non-cancellable timeout dialog, and confirming it opens the
            // trade login page.
            case 504: {
                PbAlertDialog dialog = new PbAlertDialog(getActivity()).builder()
                        .setTitle("提示").setMsg("在线时间超时，请重新登录")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, getActivity(), intent, true);
                                PbUIManager.getInstance().execUICommand(uiCommand);
                            }
                        });
                dialog.show();
                break;
            }
            // Forwarded only when the single-leg close view has been created.
            case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
            {
                if(dbpcView != null) {
                    dbpcView.updateonOriginalMsg(msg);
                }
            }
            break;
        }
    }

    /**
     * Copies field 758 into each row from the strategy-list entry with the same field 757; for
     * example, a row whose 757 matches an entry's 757 receives that entry's 758. Rows are changed
     * in place, the same array is returned, and when several entries match, the last one wins. An
     * empty input, a missing strategy list, or an empty filtered list leaves the rows unchanged.
     */
    private JSONArray fillLatestPrices(JSONArray wtDatas) {
        if(wtDatas.size() == 0) {
            return wtDatas;
        }
        PbTradeData curTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        HashMap zhbzjclqd = curTradeData.getM_ZHBZJCLQD();
        if (zhbzjclqd != null) {
            JSONArray data = (JSONArray) zhbzjclqd.get("data");
            ArrayList<JSONObject> zhbzjdatas = (ArrayList) PbOptionCombinedStrategyUtils.filterMarketDatas(data, false);
            if (zhbzjdatas.size() > 0) {
                for (int i = 0; i < wtDatas.size(); i++) {
                    JSONObject eachData = (JSONObject) wtDatas.get(i);
                    String wtCode = eachData.getAsString("757");
                    for (int j = 0; j < zhbzjdatas.size(); j++) {
                        JSONObject zhbzjdata = zhbzjdatas.get(j);
                        String bzjCode = zhbzjdata.getAsString("757");
                        if (TextUtils.equals(wtCode, bzjCode)) {
                            String zhclmc = zhbzjdata.getAsString("758");
                            eachData.put("758", zhclmc);
                        }
                    }
                }
            }
        }
        return wtDatas;
    }
}
