/*
 * Shows a trading account's option positions in three tabs (exercisable positions, positions whose
 * exercise can be abandoned, and pending exercise orders that can be cancelled) and sends
 * exercise, abandon and cancel requests for them. updateHoldData deep-copies the holdings from the
 * current PbTradeData, tags each row with a multiplier and subscribes quotes for them.
 * getHoldStock_XQ or getHoldStock_FQXQ then turns the rows into parallel lists of PbOption rows
 * and raw JSON rows, which back the list adapters. A row click stores selectedStockRecord and
 * selectedHoldObject, which the confirm dialogs and requestXQorFQ then read to build the order.
 * Trade replies and pushes arrive through messageHandler, registered in onResume and cleared in
 * onPause, while quote pushes refresh only the affected rows in place.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.adapter.PbQHQQTradeXQCDListViewAdapter;
import com.galrero.fenrira.trade.adapter.PbQHQQTradeXQListViewAdapter;
import com.galrero.fenrira.trade.adapter.PbTradeFQXQListViewAdapter;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.pbkit.PbKitDefine;

/**
 * Extends PbBaseFragment, filling its initView and initData hooks and its quote callbacks; tab
 * changes come in through onCheckedChanged, while onClick handles no view ids.
 */
public class PbQHQQTradeXingQuanFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indices kept in currentTab; updateTabIndicator pairs them, in this order, with the
     * RadioGroup children at positions 0, 1 and 2, and switchTab uses them to pick which header
     * and list are visible.
     */
    public static final int VIEW_XQ = 0; // 行权
    public static final int VIEW_FQXQ = 1; // 放弃行权
    public static final int VIEW_XQCD = 2; // 行权撤单
    /**
     * Sent as field "261" by requestXQorFQ; GetXQDJSL counts an order as exercise when its "261"
     * value is 1 and as abandon otherwise.
     */
    public static final String TYPE_EXEC = "1"; //行权
    public static final String TYPE_FQ = "2";  //放弃行权

    /**
     * Both are copied from mPagerId in initData and passed to every WTRequest, to HQSubscribe and
     * to the timeout's dispatchNetMsg, so replies and subscriptions are tagged with this page.
     */
    private int ownerId;
    private int receiverId;

    private View rootView;
    private int currentTab = VIEW_XQ; // 界面板块状态 0-行权持仓 1-放弃行权；2-行权撤单
    private RadioGroup tabGroup;

    private LinearLayout xqccHeader;
    private LinearLayout fqxqHeader;
    private LinearLayout xqwtHeader;

    private ListView xqccListView;
    private ListView fqxqListView;
    private ListView xqwtListView;

    private PbAlertDialog xqDialog;
    private PbAlertDialog fqxqDialog;
    private PbAlertDialog tipDialog;

    private Dialog progressDialog;

    private PbTradeRequestService tradeRequestService;

    /**
     * Cleared by showProgress and set by the 6100 and 6101 replies; the timeout task reads it to
     * decide whether a reply was missed.
     */
    private boolean requestDone;
    /**
     * Only one timeout timer is live at a time: showProgress cancels the previous one before
     * scheduling a new one.
     */
    private Timer refreshTimer = null;

    /**
     * holdStockData is the deep copy of the account's holdings and holdStockList its "data" array;
     * the rows in that array are the objects detailHoldListJustMSSL and the row builders write
     * fields into.
     */
    private JSONObject holdStockData;
    private JSONArray holdStockList;
    /**
     * xqOptions/xqHoldObjects and fqxqOptions/fqxqHoldObjects are parallel pairs: the option at
     * index i and the JSON row at index i describe the same holding, because both are appended
     * together. Click positions reported by the adapters therefore index the JSON lists directly.
     */
    private ArrayList<PbOption> xqOptions;
    private ArrayList<JSONObject> xqHoldObjects;
    private ArrayList<PbOption> fqxqOptions;
    private ArrayList<JSONObject> fqxqHoldObjects;
    /**
     * Replaced wholesale by getXQWT, so updateXQCDList hands the new reference to the adapter
     * after each reload.
     */
    private JSONArray xqwtList;
    /**
     * Set together by the row click handlers just before a confirm dialog opens; requestKXQSL,
     * requestXQorFQ, calcXQJZ and the confirm methods read them and expect them to be non-null.
     */
    private PbStockRecord selectedStockRecord;
    private JSONObject selectedHoldObject;

    private PbTradeFQXQListViewAdapter fqxqListAdapter;
    private PbQHQQTradeXQListViewAdapter xqListAdapter;
    private PbQHQQTradeXQCDListViewAdapter xqcdListAdapter;

    /**
     * Central message router: trade replies are told apart by functionNO under
     * MSG_UI_DATA_ALL_RETURN, trade pushes by functionNO under MSG_UI_DATA_PUSH, and adapter
     * button clicks by a local message id.
     */
    private PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // A false result from preHandleMessage drops the message before any bundle field is
            // read.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle bundle = msg.getData();
            int modulID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            // The reply body; the error code and error text are read from its fields "1" and "2".
            JSONObject pbJSONObject = (JSONObject) bundle.getSerializable("jData");

            // Every branch depends on the current account; with none selected the message is
            // ignored.
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (currentTradeData == null) {
                return;
            }
            // Replies from the trade module are accepted only when reservId equals the current
            // account's cid, so a reply for another account leaves this page untouched; messages
            // from other modules skip this check.
            if (modulID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                if (reservID != currentTradeData.cid) {
                    return;
                }
            }

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    if (pbJSONObject != null) {
                        // A negative code means failure; each branch below then shows the text
                        // from field "2" in a one-button alert that does nothing when confirmed.
                        int errorCode = PbSTD.StringToInt(pbJSONObject.getAsString("1"));
                        // On success the holding lists are rebuilt from the trade data, for
                        // whichever of the two holding tabs is current.
                        if (functionNO == 6014) {
                            if (errorCode < 0) {
                                String errMsg = (String) pbJSONObject.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示").setMsg(errMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                updateAllHoldList(true, null);
                            }
                        } else if(functionNO == 6102){
                            //请求可行权数量
                            if(errorCode >=0 ){
                                // Runs only on a non-negative code; a failed quantity request
                                // shows nothing to the user.
                                onXQRefreshed();

                            }

                        }else if (functionNO == 6100) {
                            //行权或放弃行权请求
                            requestDone = true;
                            // requestDone is set before the progress dialog closes, so the pending
                            // timeout task, which checks it, does not report a missed reply.
                            dissmissProgress();
                            if (errorCode < 0) {
                                String errMsg = (String) pbJSONObject.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示").setMsg(errMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                //发送成功后，1s后重新请求并刷新持仓列表
                                Timer timer = new Timer();
                                // The reload waits 1000 ms; the TimerTask runs on the Timer's own
                                // thread, so it only issues requestHoldStock there and posts
                                // updateAllHoldList back to messageHandler for the list work.
                                TimerTask timerTask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        cancel();
                                        requestHoldStock();
                                        messageHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateAllHoldList(true, null);
                                            }
                                        });
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                            }
                        } else if (functionNO == 6103) {
                            // On success the cancel list is reloaded; updateXQCDList does nothing
                            // unless the cancel tab is current.
                            if (errorCode < 0) {
                                String errMsg = (String) pbJSONObject.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示").setMsg(errMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                updateXQCDList();
                            }
                        } else if (functionNO == 6101) {
                            //行权撤单
                            requestDone = true;
                            // Same progress handling as the 6100 branch: mark the request
                            // answered, then close the dialog.
                            dissmissProgress();

                            if (errorCode < 0) {
                                String errMsg = (String) pbJSONObject.get("2");
                                new PbAlertDialog(mActivity).builder()
                                        .setTitle("提示").setMsg(errMsg)
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                //发送成功后，1s后重新请求并刷新行权委托列表
                                Timer timer = new Timer();
                                // Mirrors the 6100 success path, but after 1000 ms reloads
                                // exercise orders and the cancel list instead of holdings.
                                TimerTask timerTask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        cancel();
                                        requestXQWT();
                                        messageHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateXQCDList();
                                            }
                                        });
                                    }
                                };
                                timer.schedule(timerTask, 1000);
                            }
                        }
                    }
                    break;
                }
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    // Each listed push refreshes whichever tab is visible: the holding lists on
                    // VIEW_XQ or VIEW_FQXQ, the order list on VIEW_XQCD.
                    switch (functionNO) {
                        case 56014:
                        case 56019:
                        {
                            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                updateAllHoldList(true, null);
                            } else if (currentTab == VIEW_XQCD) {
                                updateXQCDList();
                            }
                            break;
                        }
                        case 56005:
                        case 56006:
                        case 56103:
                        {
                            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                updateAllHoldList(true, null);
                            } else if (currentTab == VIEW_XQCD) {
                                updateXQCDList();
                            }
                            break;
                        }
                        case 56004:
                        {
                            // Field "223" sets the scope: 1, 3 or 7 refresh any tab, 5 refreshes
                            // only the holding tabs, and any other value refreshes nothing.
                            int xwType = PbSTD.StringToInt(pbJSONObject.getAsString("223"));
                            if (xwType == 1 || xwType == 3 || xwType == 7) {
                                if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                    updateAllHoldList(true, null);
                                } else if (currentTab == VIEW_XQCD) {
                                    updateXQCDList();
                                }
                            } else if (xwType == 5) {
                                if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                                    updateAllHoldList(true, null);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK: {
                    // The XQCD adapter, which was given messageHandler, sends this message with
                    // the clicked row index in arg1.
                    int adapterPos = msg.arg1;
                    proc_MSG_ADAPTER_KC_CD_CLICK(adapterPos);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Must run after rootView is inflated and after the option lists exist, because each list init
     * looks up views in rootView and hands a list to its adapter.
     */
    private void initTabs() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabGroup.setOnCheckedChangeListener(this);
        initXQCCListView();
        initFQXQListView();
        initXQWTListView();
    }

    /**
     * The selected tab gets a bottom bar drawable and colour c_1_1, and the other two lose their
     * drawable and get c_1_6; the middle tab uses the long bar, the outer tabs the short bar.
     */
    private void updateTabIndicator(int viewState) {
        RadioButton btn1 = (RadioButton) tabGroup.getChildAt(0);
        RadioButton btn2 = (RadioButton) tabGroup.getChildAt(1);
        RadioButton btn3 = (RadioButton) tabGroup.getChildAt(2);
        switch (viewState) {
            case VIEW_XQ:
                btn1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.pb_xingquan_selected_shortbar);
                btn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                btn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                btn1.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_1"));
                btn2.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_6"));
                btn3.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_6"));
                break;
            case VIEW_FQXQ:
                btn1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                btn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.pb_xingquan_selected_long_bar);
                btn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                btn1.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_6"));
                btn2.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_1"));
                btn3.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_6"));
                break;
            case VIEW_XQCD:
                btn1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                btn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        0);
                btn3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.pb_xingquan_selected_shortbar);
                btn1.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_6"));
                btn2.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_6"));
                btn3.setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_1"));
                break;
            default:
                break;
        }
    }

    //初始化颜色
    private void initViewColors() {
        // Starting colours match the VIEW_XQ state that currentTab begins in: rb_xqcc gets c_1_1
        // and the other two tabs c_1_6, as updateTabIndicator would set them.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.rg_xq, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.rb_xqcc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.rb_fqxq, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.rb_xqwt, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.line_qhqq_xq_tab, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.llayout_xqcc_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xq_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xq_cc, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xq_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xq_average, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xq_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xq_value, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.llayout_xqwt_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xqwt_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xqwt_type, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xqwt_number, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xqwt_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(
                rootView, R.id.tv_qhqq_xqwt_state, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(
                rootView, R.id.line_qhqq_xq_title, "c_4_12");
    }

    /**
     * The header is made visible on every call, but the list and its adapter are built only once,
     * guarded by the null check.
     */
    private void initXQCCListView() {
        xqccHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        xqccHeader.setVisibility(View.VISIBLE);
        if (xqccListView == null) {
            xqccListView = (ListView) rootView.findViewById(R.id.lv_xqcc);
            // The adapter receives the same xqOptions instance this class fills, so
            // notifyDataSetChanged after a refill shows the new rows; initView creates the list
            // before initTabs reaches this line.
            xqListAdapter = new PbQHQQTradeXQListViewAdapter(mActivity, xqOptions);
            xqListAdapter.setOnXingQuanButtonClickListener(new PbQHQQTradeXQListViewAdapter.onXingQuannButtonClickListener() {
                @Override
                public void onClickXingQuan(int position) {
                    // position comes from the adapter over xqOptions; it is checked against the
                    // parallel xqHoldObjects before that list is indexed.
                    if (xqHoldObjects == null || position >= xqHoldObjects.size()) {
                        return;
                    }

                    JSONObject holdObject = xqHoldObjects.get(position);

                    String stockCode = holdObject.getAsString("63");
                    String marketCode = holdObject.getAsString("54");

                    PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (gTradeData == null) {
                        return;
                    }

                    // Maps the trade market and code in fields "54" and "63" to a quote code; an
                    // unmapped holding opens no dialog.
                    PbCodeInfo tradeCodeInfo = gTradeData.getHQCodeInfoFromTrade(marketCode, stockCode);
                    if (tradeCodeInfo == null) {
                        return;
                    }

                    PbStockRecord stockRecord = new PbStockRecord();
                    // Fills the new record from quote data for that code; it becomes
                    // selectedStockRecord, whose HQRecord, ContractName and OptionRecord the
                    // dialog and calcXQJZ read.
                    PbHQDataManager.getInstance().getHQData(stockRecord, tradeCodeInfo.MarketID, tradeCodeInfo.ContractID, 0);
                    selectedStockRecord = stockRecord;
                    selectedHoldObject = holdObject;

                    // The stored exercisable quantity is reset to an empty object before
                    // requestKXQSL asks for it again.
                    PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                    requestKXQSL();
                    // The dialog opens at once without waiting for the 6102 reply; its quantity
                    // box is prefilled from the row's own data.
                    confirmToXQ(position);
                }
            });
            xqccListView.setAdapter(xqListAdapter);
            xqccListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built once; the list starts hidden because the first tab shown is VIEW_XQ.
     */
    private void initFQXQListView() {
        if (fqxqListView == null) {
            fqxqListView = (ListView) rootView.findViewById(R.id.lv_fqxq);
            fqxqListAdapter = new PbTradeFQXQListViewAdapter(mActivity, fqxqOptions);
            // Same flow as the exercise click handler: bounds check, quote lookup, selection
            // stored, quantity request, but it ends in confirmToFQXQ instead of confirmToXQ.
            fqxqListAdapter.setOnFangQiXQClickListener(new PbTradeFQXQListViewAdapter.onFangQiXQClickListener() {

                @Override
                public void onClickFangQiXQ(int position) {
                    if (fqxqHoldObjects == null || position >= fqxqHoldObjects.size()) {
                        return;
                    }
                    JSONObject holdObject = fqxqHoldObjects.get(position);

                    String stockCode = holdObject.getAsString("63");
                    String marketCode = holdObject.getAsString("54");

                    PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (gTradeData == null) {
                        return;
                    }

                    PbCodeInfo tradeCodeInfo = gTradeData.getHQCodeInfoFromTrade(marketCode, stockCode);
                    if (tradeCodeInfo == null) {
                        return;
                    }

                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData(stockRecord, tradeCodeInfo.MarketID, tradeCodeInfo.ContractID, 0);
                    selectedStockRecord = stockRecord;
                    selectedHoldObject = holdObject;
                    PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());

                    //可行权数量
                    requestKXQSL();
                    confirmToFQXQ(position);
                }
            });
            fqxqListView.setAdapter(fqxqListAdapter);
            fqxqListView.setVisibility(View.GONE);
        }
    }

    /**
     * The header and list start hidden; xqwtList starts as an empty array so the adapter is never
     * built on null.
     */
    private void initXQWTListView() {
        xqwtHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        xqwtHeader.setVisibility(View.GONE);
        if (xqwtListView == null) {
            xqwtListView = (ListView) rootView.findViewById(R.id.lv_xqwt);
            xqwtList = new JSONArray();
            // messageHandler is passed in so the adapter's cancel buttons can report clicks as
            // MSG_ADAPTER_KC_CD_BUTTON_CLICK.
            xqcdListAdapter = new PbQHQQTradeXQCDListViewAdapter(mActivity, xqwtList, messageHandler);
            xqwtListView.setAdapter(xqcdListAdapter);
            xqwtListView.setVisibility(View.GONE);
        }
    }

    //数据请求类（不同的界面显示请求不同的协议）
    public void requestHoldStock() {

    }

    public void requestXQWT() {

    }

    //请求可行权数量
    public void requestKXQSL() {
        // Sends nothing unless there is a current account, it is logged in and a holding has been
        // selected; the reply arrives in messageHandler as function 6102.
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return;
        }

        if (gTradeData.mTradeLoginFlag == false) {
            return;
        }

        if (selectedHoldObject == null) {
            return;
        }

        String stockCode = selectedHoldObject.getAsString("63");
        String marketCode = selectedHoldObject.getAsString("54");
        String holdAccount = selectedHoldObject.getAsString("119");

        // gdzh is looked up from the market and the holding's field "119"; xwh from the market
        // alone. The same lookup pair is used by the exercise and cancel requests.
        String gdzh = gTradeData.GetGDZHFromMarket(marketCode, holdAccount);
        String xwh = gTradeData.GetXWHFromMarket(marketCode);

        JSONObject jObject = new JSONObject();
        jObject.put("63", stockCode);
        jObject.put("54", marketCode);
        jObject.put("52", gdzh);
        jObject.put("161", xwh);

        tradeRequestService
                .WTRequest(ownerId, receiverId,
                        gTradeData.cid, 6102, jObject.toJSONString());
    }

    //请求行权或放弃行权
    public void requestXQorFQ(String strQuantity, String strXingQuanLX, boolean bSelfHedge) {
        // Same guards as requestKXQSL; without a selected holding nothing is sent and no progress
        // dialog opens.
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return;
        }

        if (gTradeData.mTradeLoginFlag == false) {
            return;
        }

        if (selectedHoldObject == null) {
            return;
        }

        String stockCode = selectedHoldObject.getAsString("63");
        String marketCode = selectedHoldObject.getAsString("54");
        String holdAccount = selectedHoldObject.getAsString("119");

        String gdzh = gTradeData.GetGDZHFromMarket(marketCode, holdAccount);
        String xwh = gTradeData.GetXWHFromMarket(marketCode);

        JSONObject jObject = new JSONObject();
        jObject.put("54", marketCode);
        jObject.put("63", stockCode);
        jObject.put("230", strQuantity);  // 委托数量
        jObject.put("52", gdzh);
        jObject.put("161", xwh);
        jObject.put("261", strXingQuanLX);
        // Field "119" is always sent as "1" here, whatever the holding's own "119" held.
        jObject.put("119", "1");

        if (bSelfHedge) { // 自对冲标识
            jObject.put("633", "1");
        }

        // Field "117" defaults to '1'. Only in a market where IsTradeMarketSupportPingJin holds is
        // the first character of the holding's field "742" used, and a '2' there sends "117" =
        // "2". Example: "742" = "2" in such a market gives "2"; the same row in another market, or
        // a missing "742", gives "1".
        char pingcangFlags = '1';
        boolean isPingJin = false;
        if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) { // 支持平今的市场才取平仓标志
            String szPingcangFlags = selectedHoldObject.getAsString("742");
            if (szPingcangFlags != null) {
                pingcangFlags = szPingcangFlags.charAt(0);
            }
        }

        if (pingcangFlags == '2') {
            isPingJin = true;
        }

        if (isPingJin) {
            jObject.put("117", String.valueOf('2'));
        } else {
            jObject.put("117", String.valueOf('1'));
        }

        tradeRequestService
                .WTRequest(ownerId, receiverId,
                        gTradeData.cid, 6100, jObject.toJSONString());
        // The progress dialog opens after the send; the 6100 reply or the timeout closes it.
        showProgress();

    }

    //请求行权或放弃行权委托撤单
    public void requestXQCD(JSONObject wtObject) {
        // Takes market, order number, serial and optional tag from the chosen order row; only a
        // current account is required before sending.
        String marketCode = wtObject.getAsString("54");
        String wtBH = wtObject.getAsString("65");
        String wtLSH = wtObject.getAsString("162");
        String wtUserTag = wtObject.getAsString("44");
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return;
        }

        String holdAccount = wtObject.getAsString("119");

        String gdzh = gTradeData.GetGDZHFromMarket(marketCode, holdAccount);
        String xwh = gTradeData.GetXWHFromMarket(marketCode);

        JSONObject jObject = new JSONObject();
        jObject.put("54", marketCode); // 市场
        jObject.put("65", wtBH);      // 委托编号
        jObject.put("162", wtLSH);     // 委托流水号
        jObject.put("52", gdzh);
        jObject.put("161", xwh);
        if (wtUserTag != null) {
            jObject.put("44", wtUserTag);
        }

        // Sent as 6101; the reply handler closes the progress dialog and, on success, reloads the
        // order list after 1000 ms.
        tradeRequestService.WTRequest(ownerId, receiverId,
                gTradeData.cid, 6101, jObject.toJSONString());
        showProgress();
    }

    //刷新所有列表信息
    public void updateAllHoldList(boolean fullData, ArrayList<PbCodeInfo> codeInfos) {
        // fullData true rebuilds rows from the trade data; false only updates rows named in
        // codeInfos, which the refresh methods consume. On VIEW_XQCD neither holding list is
        // touched, though the holdings are still reloaded when fullData is true.
        if (fullData) {
            updateHoldData();
        }

        if (currentTab == VIEW_XQ) {
            updateXQList(fullData, codeInfos);
        } else if (currentTab == VIEW_FQXQ) {
            updateFQXQList(fullData, codeInfos);
        }
    }

    //刷新持仓信息
    public void updateHoldData() {
        // Reloads the account's holdings and prepares them both for the lists and for quote
        // subscription.
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return;
        }
        // The rows come from a deep copy; later steps write fields "244" and "138" into these
        // rows.
        holdStockData = PbTradeData.deepCopy(gTradeData.GetHoldStock());
        // Runs on holdStockData before holdStockList is taken from it; both refer to the same
        // "data" array, so the written field "244" is visible through holdStockList.
        detailHoldListJustMSSL();
        if (holdStockList == null) {
            holdStockList = new JSONArray();
        }
        // Assigned before requestHQPushData, which subscribes quotes for exactly these rows.
        holdStockList = (JSONArray) holdStockData.get("data");

        //请求持仓合约的行情推送
        requestHQPushData();
    }

    //为持仓列表中的每条记录写入合约乘数
    public void detailHoldListJustMSSL() {

        // Nothing is written without holdings, an account or its tradable-option list.
        if (this.holdStockData == null) {
            return;
        }

        JSONArray holds = (JSONArray) this.holdStockData
                .get("data");

        if (holds == null) {
            return;
        }

        PbTradeData gTradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();

        if (gTradeData == null) {
            return;
        }

        ArrayList<PbTradeDataItem> canTradeOptionList = gTradeData
                .getCanTradeOptionList();

        if (canTradeOptionList == null) {
            return;
        }

        // Each row gets field "244" set to getHYCS for its market and code, stored as a string;
        // when canTradeOptionList is empty no row is changed. The row builders later read "244" as
        // the multiplier hYCS.
        for (int i = 0; i < holds.size(); i++) {
            JSONObject holdStock = (JSONObject) holds.get(i);

            String stockCode = holdStock.getAsString("63");
            String marketCode = holdStock.getAsString("54");
            int mssl = 0;
            if (canTradeOptionList.size() > 0) {

                mssl = gTradeData.getHYCS(marketCode, stockCode);
                holdStock.put("244",
                        String.valueOf(mssl));
            }
        }
    }

    //期权的行情推送请求
    private void requestHQPushData() {
        // 持仓期权及其标的的推送
        ArrayList<PbCodeInfo> listOptionCode = new ArrayList<PbCodeInfo>();
        // Builds one subscription covering every held option and its underlying, then sends it
        // through HQSubscribe with ownerId and receiverId.
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return;
        }

        // A row is skipped when it has no quote code, no name table entry, or when isStockQHQiQuan
        // rejects its market and GroupFlag.
        if (holdStockList != null) {
            for (int i = 0; i < holdStockList.size(); i++) {
                JSONObject holdStock = (JSONObject) holdStockList.get(i);
                PbCodeInfo tradeCodeInfo = gTradeData.getHQCodeInfoFromTrade(holdStock.getAsString("54"),
                        holdStock.getAsString("63"));
                if (tradeCodeInfo == null) {
                    continue;
                }

                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(tradeCodeInfo.MarketID, tradeCodeInfo.ContractID);
                if (nameTableItem == null) {
                    continue;
                }
                short eSecurityType = nameTableItem.GroupFlag;

                if (!PbDataTools.isStockQHQiQuan(tradeCodeInfo.MarketID, eSecurityType)) {
                    continue;
                }

                // Option codes are deduplicated with contains; underlying codes with an explicit
                // market plus case-insensitive code match, so several options on one underlying
                // add it once.
                if (!listOptionCode.contains(tradeCodeInfo)) {
                    listOptionCode.add(tradeCodeInfo);
                }

                PbStockRecord stockRecord = new PbStockRecord();
                boolean bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord,
                        tradeCodeInfo.MarketID, tradeCodeInfo.ContractID, 0);
                PbStockRecord UnderlyingStockRecord = new PbStockRecord();
                // The underlying is added only when both the option's quote record with an
                // OptionRecord and the underlying's own quote record are found.
                if (bhasStockRecord && stockRecord.OptionRecord != null) {
                    bhasStockRecord = PbHQDataManager.getInstance().getHQData(UnderlyingStockRecord, stockRecord.OptionRecord.StockMarket,
                            stockRecord.OptionRecord.StockCode, 0);
                    if (bhasStockRecord) {
                        // 先判断该code是否存在于列表中。
                        boolean found = false;
                        for (int UnderlyingStockCount = 0; UnderlyingStockCount < listOptionCode
                                .size(); UnderlyingStockCount++) {
                            PbCodeInfo underlyingCodeInfo = listOptionCode.get(UnderlyingStockCount);
                            if (UnderlyingStockRecord.MarketID == underlyingCodeInfo.MarketID
                                    && UnderlyingStockRecord.ContractID
                                    .equalsIgnoreCase(underlyingCodeInfo.ContractID)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            listOptionCode.add(new PbCodeInfo(
                                    UnderlyingStockRecord.MarketID,
                                    UnderlyingStockRecord.ContractID));
                        }
                    }

                }
            }
        }
        // Each code becomes an object with the market in "2" and the code in "3"; the array goes
        // under "1". With no qualifying rows an empty array is still sent.
        PbJSONArray codeArray = new PbJSONArray();
        for (int i = 0; i < listOptionCode.size(); i++) {
            PbCodeInfo codeInfo = listOptionCode.get(i);
            PbJSONObject obj = new PbJSONObject();
            obj.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            obj.put("3", codeInfo.ContractID, false);
            codeArray.add(obj.getString());
        }

        PbJSONObject mainObject = new PbJSONObject();
        mainObject.put("1", codeArray.getString(), true);
        String jsonStr = mainObject.toJSONString();
        PbHQController.getInstance().HQSubscribe(ownerId, receiverId, 0, jsonStr);
    }

    //刷新可行权列表
    public void updateXQList(boolean fullData, ArrayList<PbCodeInfo> codeInfos) {
        // getHoldStock_XQ refills both the exercise and abandon lists in one pass.
        if (fullData) {
            getHoldStock_XQ();

            // A null or empty list is replaced by a new empty one before being handed to the
            // adapter, so field and adapter hold the same instance; a filled list is handed over
            // as it is.
            if (xqOptions == null || xqOptions.isEmpty()) {
                xqOptions = new ArrayList<PbOption>();
                xqListAdapter.setDatas(xqOptions);
            } else {
                xqListAdapter.setDatas(xqOptions);
            }
            xqListAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView(codeInfos);
        }
    }

    //刷新放弃行权列表
    public void updateFQXQList(boolean fullData, ArrayList<PbCodeInfo> codeInfos) {
        // getHoldStock_FQXQ refills only the abandon lists; the exercise lists keep their last
        // content.
        if (fullData) {
            getHoldStock_FQXQ();
            if (fqxqOptions == null || fqxqOptions.isEmpty()) {
                fqxqOptions = new ArrayList<PbOption>();
                fqxqListAdapter.setDatas(fqxqOptions);
            } else {
                fqxqListAdapter.setDatas(fqxqOptions);
            }
            fqxqListAdapter.notifyDataSetChanged();
        } else {
            refreshFQXQListView(codeInfos);
        }
    }

    //刷新行权撤单列表
    public void updateXQCDList() {
        // Acts only while the cancel tab is current; switchTab calls this again after setting
        // currentTab, so the list is loaded when the tab is shown.
        if (currentTab == VIEW_XQCD) {
            getXQWT();

            if (xqwtList == null || xqwtList.isEmpty()) {
                xqwtList = new JSONArray();
                xqcdListAdapter.setDatas(xqwtList);
            } else {
                xqcdListAdapter.setDatas(xqwtList);
            }
            xqcdListAdapter.notifyDataSetChanged();
        }
    }

    //处理行权撤单列表点击事件
    private void proc_MSG_ADAPTER_KC_CD_CLICK(int adapterPos) {
        // Ignores a position beyond the current order list; a row whose field "156" status fails
        // isCDStatusEnabled opens no dialog.
        if (xqwtList == null || adapterPos >= xqwtList.size()) {
            return;
        }
        JSONObject jKCWTInfo = (JSONObject) xqwtList.get(adapterPos);
        String cdzt = jKCWTInfo.getAsString("156");
        if (!PbDataTools.isCDStatusEnabled(cdzt)) {
            return;
        }
        // The shared tipDialog is dismissed if it exists, or built on first use, then cleared so
        // earlier buttons and text do not carry over.
        if (tipDialog != null) {
            tipDialog.dismiss();
        } else {
            tipDialog = new PbAlertDialog(mActivity).builder();
        }
        tipDialog.clear();
        tipDialog
                .setMsg("是否确定要进行撤单？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The confirm button sends the row captured at click time, even if
                        // xqwtList is reloaded before the user confirms.
                        requestXQCD(jKCWTInfo);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                }).show();
    }

    // 获取行权委托
    public void getXQWT() {
        // Replaces xqwtList with GetFJYWT_XQWT's array; the adapter keeps the old reference until
        // updateXQCDList passes the new one.
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return;
        }
        xqwtList = gTradeData.GetFJYWT_XQWT();
    }

    // 获取期权行权持仓
    public int getHoldStock_XQ() {
        // Clears all four lists, so this also resets the abandon tab; it returns 0 with the lists
        // empty when there is no account or no holding list.
        xqOptions.clear();
        xqHoldObjects.clear();
        fqxqOptions.clear();
        fqxqHoldObjects.clear();
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return 0;
        }

        if (holdStockList == null) {
            return 0;
        }

        int totalCount = holdStockList.size();
        int iQiquanCount = 0;

        // Each row is turned into a PbOption; a row is dropped when it has no quote code, no quote
        // record, belongs to a market isGZQiQuanMarket accepts, or its underlying quote is
        // missing.
        for (int i = 0; i < totalCount; i++) {
            String date = "";
            String value = "";
            PbOption option = new PbOption();

            JSONObject holdStock = (JSONObject) holdStockList.get(i);

            boolean bBeiDui = false;
            String strCCSL = holdStock.getAsString("125");
            // Field "125" equal to 1 sets bBeiDui, which selects the image_three and image_one
            // icons and later blanks the margin text.
            if (PbSTD.StringToValue(strCCSL) == 1.0f) {
                bBeiDui = true;
            }

            if (bBeiDui) {
                option.setImage_three(PbContractDetailUtil.getBeiIconResId());
            } else {
                option.setImage_three(PbContractDetailUtil.getBaoIconResId());
            }
            option.setBDBZ(bBeiDui);
            String strYWBZ = holdStock.getAsString("112");
            boolean bMMBiaoZhi = false;
            // Field "112" equal to 0 sets bMMBiaoZhi; only such rows reach the exercise and
            // abandon lists.
            if (PbSTD.StringToValue(strYWBZ) == 0.0f) {
                bMMBiaoZhi = true;
            }
            // 平仓标志，不支持平今的市场为0
            int mPingCangFlags = 0;
            // Example: in a market that supports it and with no field "742", mPingCangFlags is 1,
            // so a bMMBiaoZhi row gets pb_position_quanli_zuo_new; outside such markets it stays 0
            // and the plain icon is used.
            if (PbTradeData.IsTradeMarketSupportPingJin(holdStock.getAsString("54"))) {
                String szPingcangFlags = holdStock.getAsString("742");
                if (szPingcangFlags != null) {
                    mPingCangFlags = PbSTD.StringToInt(szPingcangFlags);
                } else {
                    mPingCangFlags = 1;
                }
            }

            if (bBeiDui) {
                option.setImage_one(R.drawable.pb_position_beidui);
            } else {
                if (bMMBiaoZhi == true) {
                    // 权利仓
                    if (mPingCangFlags == 1) {
                        option.setImage_one(R.drawable.pb_position_quanli_zuo_new);
                    } else if (mPingCangFlags == 2) {
                        option.setImage_one(R.drawable.pb_position_quanli_jin_new);
                    } else {
                        option.setImage_one(R.drawable.pb_position_quanli_new);
                    }
                } else {
                    // 义务仓
                    if (mPingCangFlags == 1) {
                        option.setImage_one(R.drawable.pb_position_yiwu_zuo);
                    } else if (mPingCangFlags == 2) {
                        option.setImage_one(R.drawable.pb_position_yiwu_jin);
                    } else {
                        option.setImage_one(R.drawable.pb_position_yiwu);
                    }
                }
            }

            option.setMMBZ(bMMBiaoZhi);
            String mchicang = holdStock.getAsString("135"); // 持仓数量
            // The quantity from field "135" is shown truncated to an integer, so "3.0" gives "3";
            // fMchicang keeps the float for the positive-quantity check at the end.
            option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(mchicang)));
            float fMchicang = PbSTD.StringToValue(mchicang);

            PbStockRecord stockRecord = new PbStockRecord();
            String contractCode = holdStock.getAsString("63");
            String marketCode = holdStock.getAsString("54");
            PbCodeInfo tradeCodeInfo = gTradeData
                    .getHQCodeInfoFromTrade(marketCode, contractCode);
            if (tradeCodeInfo == null) {
                continue;
            }

            boolean bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord, tradeCodeInfo.MarketID, tradeCodeInfo.ContractID, 0);
            if (!bhasStockRecord) {
                continue;
            }

            // 名称
            String mname = "";
            // The name falls back from the quote record's ContractName to field "64", then to
            // field "63".
            if (!TextUtils.isEmpty(stockRecord.ContractName)) {
                mname = stockRecord.ContractName;
            }

            if (mname == null || mname.isEmpty()) {
                mname = holdStock.getAsString("64"); 		// ContName信息：合约简称
            }
            if (mname == null || mname.isEmpty()) {
                mname = holdStock.getAsString("63"); 		// ContCode信息：合约代码
            }
            option.setMname(mname);

            String tradeMarketCode = holdStock.getAsString("54");
            option.tradeMarket = tradeMarketCode;
            String tradeContractCode = holdStock.getAsString("63");
            option.treadeCode = tradeContractCode;
            option.hqMarket = tradeCodeInfo.MarketID;
            option.hqCode = tradeCodeInfo.ContractID;

            // Rows of a market accepted by isGZQiQuanMarket are dropped here, after their codes
            // are set on the option but before any price work.
            if (PbDataTools.isGZQiQuanMarket(tradeCodeInfo.MarketID)) {
                continue;
            }

            short dwdecimal = stockRecord.PriceDecimal;
            String mavg = "";// 均价
            try {
                String strTemp = holdStock.getAsString("136");
                float value1 = PbSTD.StringToValue(strTemp);
                // The inner format builds the pattern from PriceDecimal plus one: PriceDecimal 2
                // gives "%.3f", so a field "136" of 12.3456 shows as "12.346". On an exception
                // mavg stays empty.
                mavg = String.format(
                        String.format("%%.%df", (dwdecimal + 1)), value1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            option.setAverateprice(mavg);
            PbViewTools.getPriceByFieldNo(5, stockRecord);
            // The latest price text is written into field "138" of the row as well as into the
            // option.
            mavg = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            holdStock.put("138", mavg);
            option.setMlatestprice(mavg);
            // hYCS is the multiplier that detailHoldListJustMSSL wrote to field "244", truncated
            // to int; it becomes the option's MSSL, which confirmToXQ passes to calcXQJZ.
            int hYCS = (int) PbSTD.StringToValue(holdStock
                    .getAsString("244"));
            option.setMSSL(hYCS);
            // 处理浮动盈亏
            PbStockRecord stockUnderlyingRecord = new PbStockRecord();
            bhasStockRecord = false;
            if (stockRecord.OptionRecord != null) {
                bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockUnderlyingRecord,
                        stockRecord.OptionRecord.StockMarket,
                        stockRecord.OptionRecord.StockCode, 0);
            }
            if (!bhasStockRecord) {
                continue;
            }
            option.targetHqMarket = stockUnderlyingRecord.MarketID;
            option.targetHqCode = stockUnderlyingRecord.ContractID;

            // The floating P&L is the price difference times hYCS times field "137": OptionCP 0
            // gives underlying price minus strike, 1 gives strike minus underlying price, anything
            // else 0. Example: underlying 3500, strike 3400, OptionCP 0, hYCS 10 and "137" = 2
            // give "2000.00".
            float uprice = PbViewTools.getPriceByFieldNo(
                    5,
                    stockUnderlyingRecord);
            float price = stockRecord.OptionRecord.StrikePrice;
            byte cop = stockRecord.OptionRecord.OptionCP;
            double qYK = 0;

            if (cop == 0) {
                qYK = uprice - price;
            } else if (cop == 1) {
                qYK = price - uprice;
            }

            String qykMoney = holdStock.getAsString("137");
            option.setFudongyk(String.format("%.2f", qYK * hYCS * PbSTD.StringToValue(qykMoney)));
            option.setMtruegangganlv("");
            option.setMgangganlv("");
            option.setImage_two(PbContractDetailUtil.getQiIconResId());
            date = "";
            if (stockRecord.OptionRecord != null) {
                date = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE);
            }
            option.setmDueTime(date);
            // Field "137", truncated to int, becomes Mcangcha, which the confirm dialogs prefill
            // as the quantity and the row refresh uses in its P&L.
            option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(qykMoney)));

            value = holdStock.getAsString("152"); // 保证金
            // iday counts days from the market trade date to StrikeDate. Above 0 it shows e.g.
            // "剩余5天"; at 0 with a StrikeDate set, a bMMBiaoZhi row shows "剩余0天" and others
            // "等待权利方行权"; at 0 without one, "剩余--天"; below 0, empty text.
            int iday = 0;
            if (stockRecord.OptionRecord != null) {
                int szTradeDate = PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID);
                iday = PbViewTools.getDaysDruationFromToday(szTradeDate, stockRecord.OptionRecord.StrikeDate);
            }
            option.setDays(iday);
            if (iday > 0) {
                date = String.format("剩余%d天", iday);
            } else if (iday == 0) {
                if (stockRecord.OptionRecord != null && stockRecord.OptionRecord.StrikeDate > 0) {
                    if (bMMBiaoZhi) {
                        date = "剩余0天";
                    } else {
                        date = "等待权利方行权";
                    }
                } else {
                    date = "剩余--天";
                }
            } else {
                date = "";
            }
            option.setMoldtime(date);
            // Margin from field "152" is shown only for rows without bBeiDui.
            if (bBeiDui) {
                value = "";
            }

            option.setBaoZJ(value);
            //只有买方才可以行权
            if (bMMBiaoZhi && fMchicang > 0) {
                iQiquanCount++;
                // The same PbOption instance goes into both lists, so a change made through one
                // list is seen through the other.
                xqOptions.add(option);
                xqHoldObjects.add(holdStock);
                //所有可行权的都可以放弃行权
                fqxqOptions.add(option);
                fqxqHoldObjects.add(holdStock);
            }
        }

        // The count equals the number of rows added to xqOptions.
        return iQiquanCount;
    }

    // 获取放弃行权持仓
    public int getHoldStock_FQXQ() {
        // Builds rows exactly as getHoldStock_XQ does but clears and fills only fqxqOptions and
        // fqxqHoldObjects, leaving the exercise lists untouched.
        fqxqOptions.clear();
        fqxqHoldObjects.clear();
        PbTradeData gTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (gTradeData == null) {
            return 0;
        }

        if (holdStockList == null) {
            return 0;
        }

        int totalCount = holdStockList.size();
        int iQiquanCount = 0;

        // A skipped row leaves no entry in either list, which keeps fqxqOptions and
        // fqxqHoldObjects the same length.
        for (int i = 0; i < totalCount; i++) {
            String date = "";
            String value = "";
            PbOption option = new PbOption();

            JSONObject holdStock = (JSONObject) holdStockList.get(i);

            boolean bBeiDui = false;
            String strCCSL = holdStock.getAsString("125");
            if (PbSTD.StringToValue(strCCSL) == 1.0f) {
                bBeiDui = true;
            }

            if (bBeiDui) {
                option.setImage_three(PbContractDetailUtil.getBeiIconResId());
            } else {
                option.setImage_three(PbContractDetailUtil.getBaoIconResId());
            }
            option.setBDBZ(bBeiDui);
            String strYWBZ = holdStock.getAsString("112");
            boolean bMMBiaoZhi = false;
            if (PbSTD.StringToValue(strYWBZ) == 0.0f) {
                bMMBiaoZhi = true;
            }
            // 平仓标志，不支持平今的市场为0
            int mPingCangFlags = 0;
            if (PbTradeData.IsTradeMarketSupportPingJin(holdStock.getAsString("54"))) {
                String szPingcangFlags = holdStock.getAsString("742");
                if (szPingcangFlags != null) {
                    mPingCangFlags = PbSTD.StringToInt(szPingcangFlags);
                } else {
                    mPingCangFlags = 1;
                }
            }

            if (bBeiDui) {
                option.setImage_one(R.drawable.pb_position_beidui);
            } else {
                if (bMMBiaoZhi == true) {
                    // 权利仓
                    if (mPingCangFlags == 1) {
                        option.setImage_one(R.drawable.pb_position_quanli_zuo_new);
                    } else if (mPingCangFlags == 2) {
                        option.setImage_one(R.drawable.pb_position_quanli_jin_new);
                    } else {
                        option.setImage_one(R.drawable.pb_position_quanli_new);
                    }
                } else {
                    // 义务仓
                    if (mPingCangFlags == 1) {
                        option.setImage_one(R.drawable.pb_position_yiwu_zuo);
                    } else if (mPingCangFlags == 2) {
                        option.setImage_one(R.drawable.pb_position_yiwu_jin);
                    } else {
                        option.setImage_one(R.drawable.pb_position_yiwu);
                    }
                }
            }

            option.setMMBZ(bMMBiaoZhi);
            String mchicang = holdStock.getAsString("135"); // 持仓数量
            option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(mchicang)));
            float fMchicang = PbSTD.StringToValue(mchicang);

            PbStockRecord stockRecord = new PbStockRecord();
            String contractCode = holdStock.getAsString("63");
            String marketCode = holdStock.getAsString("54");
            PbCodeInfo tradeCodeInfo = gTradeData
                    .getHQCodeInfoFromTrade(marketCode, contractCode);
            if (tradeCodeInfo == null) {
                continue;
            }

            boolean bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord, tradeCodeInfo.MarketID, tradeCodeInfo.ContractID, 0);
            if (!bhasStockRecord) {
                continue;
            }

            // 名称
            String mname = "";
            if (!TextUtils.isEmpty(stockRecord.ContractName)) {
                mname = stockRecord.ContractName;
            }

            if (mname == null || mname.isEmpty()) {
                mname = holdStock.getAsString("64"); 		// ContName信息：合约简称
            }
            if (mname == null || mname.isEmpty()) {
                mname = holdStock.getAsString("63"); 		// ContCode信息：合约代码
            }
            option.setMname(mname);

            String tradeMarketCode = holdStock.getAsString("54");
            option.tradeMarket = tradeMarketCode;
            String tradeContractCode = holdStock.getAsString("63");
            option.treadeCode = tradeContractCode;
            option.hqMarket = tradeCodeInfo.MarketID;
            option.hqCode = tradeCodeInfo.ContractID;

            if (PbDataTools.isGZQiQuanMarket(tradeCodeInfo.MarketID)) {
                continue;
            }

            short dwdecimal = stockRecord.PriceDecimal;
            String mavg = "";// 均价
            try {
                String strTemp = holdStock.getAsString("136");
                float value1 = PbSTD.StringToValue(strTemp);
                mavg = String.format(
                        String.format("%%.%df", (dwdecimal + 1)), value1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            option.setAverateprice(mavg);
            PbViewTools.getPriceByFieldNo(5, stockRecord);
            mavg = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
            holdStock.put("138", mavg);
            option.setMlatestprice(mavg);
            int hYCS = (int) PbSTD.StringToValue(holdStock
                    .getAsString("244"));
            option.setMSSL(hYCS);
            // 处理浮动盈亏
            PbStockRecord stockUnderlyingRecord = new PbStockRecord();
            bhasStockRecord = false;
            if (stockRecord.OptionRecord != null) {
                bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockUnderlyingRecord,
                        stockRecord.OptionRecord.StockMarket,
                        stockRecord.OptionRecord.StockCode, 0);
            }
            if (!bhasStockRecord) {
                continue;
            }
            option.targetHqMarket = stockUnderlyingRecord.MarketID;
            option.targetHqCode = stockUnderlyingRecord.ContractID;

            float uprice = PbViewTools.getPriceByFieldNo(
                    5,
                    stockUnderlyingRecord);
            float price = stockRecord.OptionRecord.StrikePrice;
            byte cop = stockRecord.OptionRecord.OptionCP;
            double qYK = 0;

            if (cop == 0) {
                qYK = uprice - price;
            } else if (cop == 1) {
                qYK = price - uprice;
            }

            String qykMoney = holdStock.getAsString("137");
            option.setFudongyk(String.format("%.2f", qYK * hYCS * PbSTD.StringToValue(qykMoney)));
            option.setMtruegangganlv("");
            option.setMgangganlv("");
            option.setImage_two(PbContractDetailUtil.getQiIconResId());
            date = "";
            if (stockRecord.OptionRecord != null) {
                date = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE);
            }
            option.setmDueTime(date);
            option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(qykMoney)));

            value = holdStock.getAsString("152"); // 保证金
            int iday = 0;
            if (stockRecord.OptionRecord != null) {
                int szTradeDate = PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID);
                iday = PbViewTools.getDaysDruationFromToday(szTradeDate, stockRecord.OptionRecord.StrikeDate);
            }
            option.setDays(iday);
            if (iday > 0) {
                date = String.format("剩余%d天", iday);
            } else if (iday == 0) {
                if (stockRecord.OptionRecord != null && stockRecord.OptionRecord.StrikeDate > 0) {
                    if (bMMBiaoZhi) {
                        date = "剩余0天";
                    } else {
                        date = "等待权利方行权";
                    }
                } else {
                    date = "剩余--天";
                }
            } else {
                date = "";
            }
            option.setMoldtime(date);
            if (bBeiDui) {
                value = "";
            }

            option.setBaoZJ(value);
            //只有买方才可以行权
            if (bMMBiaoZhi && fMchicang > 0) {
                // Counted only for rows that pass the bMMBiaoZhi and positive-quantity test, as on
                // the exercise tab.
                iQiquanCount++;
                //所有可行权的都可以放弃行权
                fqxqOptions.add(option);
                fqxqHoldObjects.add(holdStock);
            }
        }

        // Count of rows added to fqxqOptions.
        return iQiquanCount;
    }

    //放弃行权Item更新
    public void refreshFQXQListView(ArrayList<PbCodeInfo> arrayList) {
        // Redraws only rows whose option or underlying code appears in the pushed list, without
        // rebuilding the list data; a null list changes nothing.
        if (arrayList == null) {
            return;
        }
        ArrayList<PbStockRecord> underlyingStockList = new ArrayList<PbStockRecord>();
        if (fqxqOptions == null || fqxqOptions.isEmpty()) {
            return;
        }
        int iItemCountMax = fqxqOptions.size();

        for (int i = 0; i < iItemCountMax; i++) {
            PbOption option = fqxqOptions.get(i);
            if (option == null) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord stockUnderlyingRecord = new PbStockRecord();
            int found = 0;
            int idx = 0;
            boolean bOptionMarket = false;
            // The scan below runs from the end so that removing a matched entry does not shift
            // entries still to be visited. Matched codes are removed from the caller's list, so
            // each pushed code is consumed by the first row that matches it.
            boolean bUnderlyingMarket = false;

            // 从推送列表中取出该期权及其标的的代码，两者都找到后停止
            for (idx = arrayList.size() - 1; idx >= 0; idx--) {
                PbCodeInfo codeInfo = arrayList.get(idx);
                if (codeInfo == null) {
                    continue;
                }
                if (codeInfo.MarketID == option.hqMarket
                        && codeInfo.ContractID.equalsIgnoreCase(option.hqCode)) {
                    arrayList.remove(idx);
                    bOptionMarket = true;
                } else if (codeInfo.MarketID == option.targetHqMarket
                        && codeInfo.ContractID
                        .equalsIgnoreCase(option.targetHqCode)) {
                    arrayList.remove(idx);
                    bUnderlyingMarket = true;
                }
                if (bOptionMarket && bUnderlyingMarket) {
                    break;
                }

            }

            // The option record is read fresh from quote data; a row without one is skipped.
            boolean bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord,
                    option.hqMarket, option.hqCode, 0);
            if (!bhasStockRecord) {
                continue;
            }

            // 先判断该code是否存在于列表中。
            found = 0;

            // underlyingStockList caches underlying records this call has already found in the
            // push. Example: push [A, U] with rows A and B both on U: row A consumes both codes
            // and caches U; row B finds neither in the list but gets U from the cache, so it is
            // refreshed too.
            for (idx = 0; idx < underlyingStockList.size(); idx++) {
                PbStockRecord stockRecord2 = underlyingStockList.get(idx);
                if (stockRecord2.MarketID == option.targetHqMarket
                        && stockRecord2.ContractID
                        .equalsIgnoreCase(option.targetHqCode)) {
                    found = 1;
                    break;
                }
            }
            if (found == 1) {
                stockUnderlyingRecord = underlyingStockList.get(idx);
                bUnderlyingMarket = true;
            } else {
                bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockUnderlyingRecord,
                        option.targetHqMarket, option.targetHqCode, 0);
                if (bhasStockRecord) {
                    // An underlying that was not pushed is still read for the P&L but is not
                    // cached, so a later row does not count it as pushed.
                    if (bUnderlyingMarket == true) {
                        underlyingStockList.add(stockUnderlyingRecord);
                    }
                } else {
                    continue;
                }
            }

            // A row is redrawn only when its option or its underlying was pushed, directly or
            // through the cache.
            if (!bOptionMarket && !bUnderlyingMarket) {
                continue;
            }

            // 更新最新价和浮动盈亏
            option.setMlatestprice(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

            float uprice = PbViewTools.getPriceByFieldNo(5, stockUnderlyingRecord);
            float price = stockRecord.OptionRecord.StrikePrice;
            // Here the multiplier is the quote record's Multiplier and the quantity comes from
            // Mcangcha; the P&L is left unchanged while the underlying price is not above 0.
            int mul = stockRecord.Multiplier;
            if (uprice > 0) {
                byte cop = stockRecord.OptionRecord.OptionCP;
                double qYK = 0;
                if (cop == 0) {
                    qYK = uprice - price;
                } else if (cop == 1) {
                    qYK = price - uprice;
                }
                option.setFudongyk(String.format("%.2f", qYK * mul * PbSTD.StringToValue(option.getMcangcha().toString())));
            }

            // index turns the list position into a child of the visible rows; getView is called
            // with that child so the adapter rebinds it in place.
            int index = i - fqxqListView.getFirstVisiblePosition();
            View view = fqxqListView.getChildAt(index);
            fqxqListAdapter.getView(i, view, fqxqListView);
        }
    }

    // 可行权item更新
    public void refreshXQListView(ArrayList<PbCodeInfo> arrayList) {
        // Same partial refresh as refreshFQXQListView, over xqOptions and xqccListView.
        if (arrayList == null) {
            return;
        }
        ArrayList<PbStockRecord> underlyingStockList = new ArrayList<PbStockRecord>();
        if (xqOptions == null || xqOptions.isEmpty()) {
            return;
        }
        int iItemCountMax = xqOptions.size();

        for (int i = 0; i < iItemCountMax; i++) {
            PbOption option = xqOptions.get(i);
            if (option == null) {
                continue;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            PbStockRecord stockUnderlyingRecord = new PbStockRecord();
            int found = 0;
            int idx = 0;
            boolean bOptionMarket = false;
            // As in the abandon refresh, matched pushed codes are removed and the scan stops once
            // both codes of this row are found.
            boolean bUnderlyingMarket = false;

            // 从推送列表中取出该期权及其标的的代码，两者都找到后停止
            for (idx = arrayList.size() - 1; idx >= 0; idx--) {
                PbCodeInfo codeInfo = arrayList.get(idx);
                if (codeInfo == null) {
                    continue;
                }

                if (codeInfo.MarketID == option.hqMarket
                        && codeInfo.ContractID.equalsIgnoreCase(option.hqCode)) {
                    arrayList.remove(idx);
                    bOptionMarket = true;
                } else if (codeInfo.MarketID == option.targetHqMarket
                        && codeInfo.ContractID
                        .equalsIgnoreCase(option.targetHqCode)) {
                    arrayList.remove(idx);
                    bUnderlyingMarket = true;
                }
                if (bOptionMarket && bUnderlyingMarket) {
                    break;
                }
            }

            boolean bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord,
                    option.hqMarket, option.hqCode, 0);
            if (!bhasStockRecord) {
                continue;
            }

            // 先判断该code是否存在于列表中。
            found = 0;

            for (idx = 0; idx < underlyingStockList.size(); idx++) {
                PbStockRecord stockRecord2 = underlyingStockList.get(idx);
                if (stockRecord2.MarketID == option.targetHqMarket
                        && stockRecord2.ContractID
                        .equalsIgnoreCase(option.targetHqCode)) {
                    found = 1;
                    break;
                }
            }
            if (found == 1) {
                stockUnderlyingRecord = underlyingStockList.get(idx);
                bUnderlyingMarket = true;
            } else {
                bhasStockRecord = PbHQDataManager.getInstance().getHQData(stockUnderlyingRecord,
                        option.targetHqMarket, option.targetHqCode, 0);
                if (bhasStockRecord) {
                    if (bUnderlyingMarket == true) {
                        underlyingStockList.add(stockUnderlyingRecord);
                    }
                } else {
                    continue;
                }
            }
            if (!bOptionMarket && !bUnderlyingMarket) {
                continue;
            }

            // 更新最新价和浮动盈亏
            option.setMlatestprice(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

            float uprice = PbViewTools.getPriceByFieldNo(5, stockUnderlyingRecord);
            float price = stockRecord.OptionRecord.StrikePrice;
            int mul = stockRecord.Multiplier;
            if (uprice > 0) {
                byte cop = stockRecord.OptionRecord.OptionCP;
                double qYK = 0;
                if (cop == 0) {
                    qYK = uprice - price;
                } else if (cop == 1) {
                    qYK = price - uprice;
                }
                option.setFudongyk(String.format("%.2f", qYK * mul * PbSTD.StringToValue(option.getMcangcha().toString())));
            }
            // For rows outside the visible range getChildAt returns null.
            int index = i - xqccListView.getFirstVisiblePosition();
            View view = xqccListView.getChildAt(index);
            xqListAdapter.getView(i, view, xqccListView);
        }
    }


    /**
     * Does nothing for an empty list or an out-of-range position; selectedStockRecord must already
     * be set by the click handler.
     */
    public void confirmToXQ(int position) {
        if (xqOptions == null || xqOptions.isEmpty() || (position < 0 || position >= xqOptions.size())) {
            return;
        }
        PbOption option = xqOptions.get(position);
        PbHQRecord stockRecord = selectedStockRecord.HQRecord;
        String stockName = stockRecord.ContractID;
        short marketID = stockRecord.MarketID;

        String contractName = selectedStockRecord.ContractName;
        String mcangcha = "";
        if (option != null) {
            // The quantity is prefilled from Mcangcha, else from WTSL, and the name shown comes
            // from the option; with no quantity the message shows "--" and the edit box stays
            // empty.
            mcangcha = option.getMcangcha().toString();
            if (mcangcha == null || mcangcha.isEmpty()) {
                mcangcha = option.getWTSL().toString();
            }
            contractName = option.getMname().toString();
        }

        String edtText = "";
        if (mcangcha == null || mcangcha.isEmpty()) {
            mcangcha = "--";
        } else {
            edtText = mcangcha;
        }

        String strQuantity =  String.format("%s\n可行权数量：%s", contractName, mcangcha);
        // The dialog is built once and cleared on each use, so text, edit box and buttons are
        // reset before being set again.
        if (xqDialog == null) {
            xqDialog = new PbAlertDialog(mActivity).builder();
        }
        xqDialog.clear();
        xqDialog.setMsg(strQuantity);

        xqDialog.setEdit(edtText);


        String checkBoxText = "申请行权后的期货合约自对冲";
        boolean bSelfHedge = false;
        // The self-hedge box always starts unchecked; its state is read only when the user
        // confirms.
        xqDialog.setCheckBox(bSelfHedge, checkBoxText);

        xqDialog.setCanceledOnTouchOutside(false).setPositiveButton("确认行权",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String etText = xqDialog.getEditText();

                        boolean bSelfHedge = xqDialog.getCheckBoxChecked();
                        // Quantities of 0 or below, or text that parses to 0, raise an alert and
                        // send nothing.
                        double dMssl = PbSTD.StringToValue(etText);
                        if (dMssl <= 0) { // 行权数量判断
                            new PbAlertDialog(mActivity).builder()
                                    .setTitle("提示").setMsg("行权数量不能为小于或等于0 ")
                                    .setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            int mMultiplier = option.getMSSL();

                            // A negative exercise value needs a second confirmation. Example:
                            // quantity "2", MSSL 10, underlying 3300, strike 3400, OptionCP 0:
                            // (3300 − 3400) × 10 × 2 = −2000, so the warning shows −2000.00 before
                            // anything is sent.
                            double dajz = calcXQJZ(PbSTD.StringToInt(etText), mMultiplier);

                            if (dajz < 0) {
                                final String strMsg = String.format(
                                        "当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？",
                                        dajz);
                                if (tipDialog != null) {
                                    tipDialog.dismiss();
                                } else {
                                    tipDialog = new PbAlertDialog(mActivity)
                                            .builder();
                                }
                                tipDialog.clear();
                                tipDialog.setTitle("提示").setMsg(strMsg)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("继续行权",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View arg0) {
                                                        // 请求行权
                                                        requestXQorFQ(etText,
                                                                TYPE_EXEC,
                                                                bSelfHedge);

                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View arg0) {

                                                    }
                                                }).show();
                            } else {
                                requestXQorFQ(etText, TYPE_EXEC, bSelfHedge);
                            }
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    // 按合约、市场、备兑标志和行权类型统计可撤行权委托的剩余数量
    public synchronized int GetXQDJSL(String code, String market, int bdbz, boolean bXQorFQXQ) {
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        int bufferSize = 500000;
        byte[] buffer = new byte[bufferSize];
        // A return of 0 ends the loop and the buffer is parsed; a negative return gives 0.
        // Example: with the first 500000-byte buffer, a return of 600000 makes the retry use
        // 1200000 bytes.
        while (bufferSize != 0) {
            int ret = tradeRequestService.WTRequestRe(cid, 6103, bufferSize, buffer);
            if (ret == 0) {
                break;
            }
            if (ret < 0) {
                return 0;
            }
            // 缓冲区不足时按返回长度的两倍重新分配
            bufferSize = ret * 2;
            buffer = new byte[bufferSize];
        }

        JSONObject jsonData = null;
        try {
            jsonData = (JSONObject) JSONValue.parse(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unparseable data, or data that is not a JSON object, yields 0.
        if (jsonData == null) {
            return 0;
        }

        int frozenCount = 0;
        JSONArray dataList = (JSONArray) jsonData.get("data");
        if (dataList != null) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                JSONObject wtObject = (JSONObject) dataList.get(i);
                String cdzt = wtObject.getAsString("156");
                String kpbz = wtObject.getAsString("117");
                // An order counts only when field "117" is "1", its field "156" status passes
                // isCDStatusEnabled, code and market match ignoring case, its "261" type matches
                // bXQorFQXQ, and its field "125" equals bdbz; a non-numeric "125" counts as 0.
                if (String.valueOf('1').equalsIgnoreCase(kpbz) && PbDataTools.isCDStatusEnabled(cdzt)) {
                    String stockCode = wtObject.getAsString("63");
                    String marketCode = wtObject.getAsString("54");
                    String strBDBZ = wtObject.getAsString("125");
                    int nBDBZ = 0;
                    if (strBDBZ != null) {
                        try {
                            nBDBZ = Integer.valueOf(strBDBZ);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            nBDBZ = 0;
                        }
                    }
                    boolean bXQ = (int) PbSTD.StringToValue(wtObject.getAsString("261")) == 1;
                    if (code.equalsIgnoreCase(stockCode) && market.equalsIgnoreCase(marketCode) && bXQ == bXQorFQXQ
                            && nBDBZ == bdbz) {
                        String wtsl = wtObject.getAsString("130");
                        String cjsl = wtObject.getAsString("113");
                        // Adds ordered minus filled quantity from fields "130" and "113". Example:
                        // matching orders 5/2 and 3/0 give 3 + 3 = 6.
                        frozenCount += (int) PbSTD.StringToValue(wtsl) - (int) PbSTD.StringToValue(cjsl);
                    }
                }
            }
        }
        return frozenCount;
    }

    /**
     * Returns 0 when selectedStockRecord has no OptionRecord or the underlying quote is missing,
     * and also for an OptionCP other than 0 or 1; selectedStockRecord itself must be non-null.
     */
    public double calcXQJZ(int strQuantity, int mMultiplier) {
        // 行权净值 ＝（现价-行权价）*数量*乘数 （对于看涨期权来说） or （行权价-现价）*数量*乘数 （对于看跌期权来说）
        PbStockRecord UnderlyingStockRecord = new PbStockRecord();
        boolean bhasStockUnderlyingMarketRecord = false;
        if (selectedStockRecord.OptionRecord != null) {
            bhasStockUnderlyingMarketRecord = PbHQDataManager
                    .getInstance()
                    .getHQData(UnderlyingStockRecord,
                            selectedStockRecord.OptionRecord.StockMarket,
                            selectedStockRecord.OptionRecord.StockCode,
                            0);
        }

        double dajz = 0;
        if (!bhasStockUnderlyingMarketRecord) {
            return dajz;
        }

        float uprice = PbViewTools.getPriceByFieldNo(
                5, UnderlyingStockRecord); // 获取最新价
        float price = selectedStockRecord.OptionRecord.StrikePrice; // 行权价格
        byte cop = selectedStockRecord.OptionRecord.OptionCP; //期权属性
        int mul = mMultiplier;

        if (cop == 0) {
            dajz = uprice - price;
        } else if (cop == 1) {
            dajz = price - uprice;
        }
        return dajz * mul * strQuantity;
    }

    /**
     * Same bounds check and quantity prefill as confirmToXQ, but the dialog form depends on the
     * market.
     */
    public void confirmToFQXQ(int position) {
        if (fqxqOptions == null || fqxqOptions.isEmpty() || (position < 0 || position >= fqxqOptions.size())) {
            return;
        }

        PbOption option = fqxqOptions.get(position);

        PbHQRecord stockRecord = selectedStockRecord.HQRecord;
        String stockName = stockRecord.ContractID;
        short marketID = stockRecord.MarketID;

        String contractName = selectedStockRecord.ContractName;
        String mcangcha = "";
        if (option != null) {
            mcangcha = option.getMcangcha().toString();
            if (mcangcha == null || mcangcha.isEmpty()) {
                mcangcha = option.getWTSL().toString();
            }
            contractName = option.getMname().toString();
        }

        String edtText = "";
        if (mcangcha == null || mcangcha.isEmpty()) {
            mcangcha = "--";
        } else {
            edtText = mcangcha;
        }

        // The dialog is reused across clicks and cleared before one of the two forms is set up.
        if (fqxqDialog == null) {
            fqxqDialog = new PbAlertDialog(mActivity).builder();
        }
        fqxqDialog.clear();

        // Where supportCancelAutoExecuteOption holds for the row's trade market, the dialog offers
        // only yes or no and sends a zero quantity; elsewhere it shows an editable abandon
        // quantity.
        if (PbDataTools.supportCancelAutoExecuteOption(option.tradeMarket)) {//支持撤销自动行权
            String strContent = String.format("%s\n是否取消协议行权", contractName);
            fqxqDialog.setMsg(strContent);
            confirmCancelAutoExecute(edtText);
        } else {//支持放弃行权
            String strContent = String.format("%s\n可放弃行权数量：%s", contractName, mcangcha);
            fqxqDialog.setMsg(strContent);
            fqxqDialog.setEdit(edtText);
            showAbandonConfirm(strContent, edtText);
        }

    }

    /**
     * Sets the buttons of the prepared abandon dialog and shows it.
     */
    private void showAbandonConfirm(final String strContent, final String cangcha) {
        fqxqDialog.setCanceledOnTouchOutside(false).setPositiveButton(
                "确认放弃", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String etText = fqxqDialog.getEditText();
                        // The entered text is truncated to an integer, so "3.7" sends "3" and
                        // "0.5" is rejected as 0.
                        int mfqslInt = (int) PbSTD.StringToValue(etText);
                        PbSTD.StringToValue(cangcha);
                        if (mfqslInt <= 0) {// 放弃行权数量判断
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                            } else {
                                tipDialog = new PbAlertDialog(mActivity)
                                        .builder();
                            }
                            tipDialog.clear();
                            tipDialog.setTitle("提示")
                                    .setMsg("放弃行权数量不能小于或等于0")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认",
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        View arg0) {

                                                }
                                            }).show();
                        } else {
                            // Abandon requests never set the self-hedge flag.
                            requestXQorFQ(String.valueOf(mfqslInt),
                                    TYPE_FQ, false);
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    // 处理撤销协议行权的情况
    private void confirmCancelAutoExecute(final String str) {
        // No quantity box is set in this form, so the user cannot change the quantity sent.
        fqxqDialog.setCanceledOnTouchOutside(false).setPositiveButton("是",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 数量为0，表示撤销协议行权
                        requestXQorFQ("0", TYPE_EXEC, false);
                    }
                }).setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * Only one progress dialog shows at a time, since any open one is closed first. The dialog is
     * built on the current activity from PbActivityStack and cannot be cancelled by the user.
     */
    public void showProgress() {
        dissmissProgress();
        requestDone = false;
        if (progressDialog == null) {
            progressDialog = new Dialog(
                    PbActivityStack.getInstance().currentActivity(),
                    R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        // The timeout is getWtTimeout() seconds, so 30 gives 30000 ms, and the handler step waits
        // 500 ms more. If the fragment's activity is gone nothing happens; otherwise the dialog
        // closes and, when no 6100 or 6101 reply set requestDone, dispatchNetMsg is sent with -1.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (messageHandler != null) {
                    messageHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()
                                    || getActivity().isDestroyed()) {
                                return;
                            }
                            dissmissProgress();
                            if (!requestDone) {
                                messageHandler
                                        .dispatchNetMsg(
                                                -1,
                                                ownerId,
                                                receiverId,
                                                PbJYDataManager.getInstance()
                                                        .getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
    }

    /**
     * Clears the field after closing, so the next showProgress builds a fresh dialog; a dialog
     * that exists but is not showing is left in place.
     */
    public void dissmissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to one tab; any other id changes nothing.
        if (checkedId == R.id.rb_xqcc) {
            switchTab(VIEW_XQ);
        } else if (checkedId == R.id.rb_fqxq){
            switchTab(VIEW_FQXQ);
        } else if (checkedId == R.id.rb_xqwt) {
            switchTab(VIEW_XQCD);
        }
    }

    /**
     * Selecting the tab already current does nothing. The two holding tabs share xqccHeader and
     * differ only in which list is visible.
     */
    private void switchTab(int viewState) {
        switch (viewState) {
            case VIEW_XQ:
                if (currentTab != viewState) {
                    requestHoldStock();
                    updateTabIndicator(VIEW_XQ);
                    // currentTab must change before the update call below, since updateAllHoldList
                    // and updateXQCDList branch on it.
                    currentTab = viewState;
                    xqccHeader.setVisibility(View.VISIBLE);
                    xqwtHeader.setVisibility(View.GONE);

                    xqccListView.setVisibility(View.VISIBLE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true, null);
                }
                break;
            case VIEW_FQXQ:
                if (currentTab != viewState) {
                    requestHoldStock();
                    updateTabIndicator(VIEW_FQXQ);
                    currentTab = viewState;
                    xqccHeader.setVisibility(View.VISIBLE);
                    xqwtHeader.setVisibility(View.GONE);

                    xqccListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.VISIBLE);
                    xqwtListView.setVisibility(View.GONE);
                    updateAllHoldList(true, null);
                }
                break;
            case VIEW_XQCD:
                if (currentTab != viewState) {
                    requestXQWT();
                    updateTabIndicator(VIEW_XQCD);
                    currentTab = viewState;
                    xqccHeader.setVisibility(View.GONE);
                    xqwtHeader.setVisibility(View.VISIBLE);

                    xqccListView.setVisibility(View.GONE);
                    fqxqListView.setVisibility(View.GONE);
                    xqwtListView.setVisibility(View.VISIBLE);
                    updateXQCDList();
                }
                break;
        }
    }

    private void onXQRefreshed() {
        //请求可行权数量成功之后调用
    }

    // 显示时刷新当前列表，隐藏时关闭对话框
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The dialogs are dismissed but kept, so they are reused on the next click.
        if (!hidden) {
            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                updateAllHoldList(true, null);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            }
        } else {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }

            if (xqDialog != null) {
                xqDialog.dismiss();
            }

            if (fqxqDialog != null) {
                fqxqDialog.dismiss();
            }
        }
        super.onHiddenChanged(hidden);
    }

    //初始化数据
    @Override
    public void initData() {
        // ownerId and receiverId both come from mPagerId, which initView sets. initView must
        // therefore run before initData.
        receiverId = ownerId = mPagerId;
        //通过交易底层获得tradeRequestService
        PbModuleObject moduleObject = new PbModuleObject();
        // queryModule fills moduleObject.mModuleObj with the trade module, cast here; every
        // request method dereferences tradeRequestService, so it must be set before any request is
        // sent.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0,
                moduleObject);
        tradeRequestService = (PbTradeRequestService) moduleObject.mModuleObj;

        requestAllData();
    }

    // 可见时刷新数据并注册交易回调
    @Override
    public void onResume() {
        // Refreshes only when not hidden, using the same tab rule as onHiddenChanged.
        if (!isHidden()) {
            if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                updateAllHoldList(true, null);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            }
        }

        // Trade replies and pushes reach messageHandler only between this call and onPause's
        // clearing.
        PbJYDataManager.getInstance().setHandler(messageHandler);
        super.onResume();
    }

    // 暂停时取消交易回调
    @Override
    public void onPause() {
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    // 销毁时关闭进度框和对话框
    @Override
    public void onDestroy() {
        // Closes the progress dialog and the three alert dialogs so none stays open after the
        // fragment is gone.
        dissmissProgress();

        if (tipDialog != null) {
            tipDialog.dismiss();
        }

        if (xqDialog != null) {
            xqDialog.dismiss();
        }

        if (fqxqDialog != null) {
            fqxqDialog.dismiss();
        }
        super.onDestroy();
    }

    //请求所有的数据
    private void requestAllData() {
        requestXQWT();
        requestHoldStock();
    }

    //初始化视图
    @Override
    public View initView() {
        // 获取布局文件
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_xingquan_frag, null);
        // This page id becomes ownerId and receiverId in initData and tags every request and
        // subscription.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ;
        // The base class is given the same handler as mBaseHandler.
        mBaseHandler = messageHandler;

        // The three alert dialogs are built up front; the confirm methods still build one when a
        // field is null.
        xqDialog = new PbAlertDialog(mActivity).builder();
        fqxqDialog = new PbAlertDialog(mActivity).builder();
        tipDialog = new PbAlertDialog(mActivity).builder();

        // The lists are created before initTabs, because the adapters built there take xqOptions
        // and fqxqOptions by reference.
        if (xqOptions == null) {
            xqOptions = new ArrayList<PbOption>();
        }
        if (fqxqOptions == null) {
            fqxqOptions = new ArrayList<PbOption>();
        }

        if (xqHoldObjects == null) {
            xqHoldObjects = new ArrayList<JSONObject>();
        }
        if (fqxqHoldObjects == null) {
            fqxqHoldObjects = new ArrayList<JSONObject>();
        }

        if (holdStockList == null) {
            holdStockList = new JSONArray();
        }


        initTabs();
        initViewColors();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // No view id is handled; every click falls to the empty default.
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayList, int reqID) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayList, int reqID) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> arrayList, int reqID) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayList, int reqID) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayList, int reqID,
                                        int nFunctionNo, int nSize, JSONObject jData) {
        // A null code list is ignored. The update is posted to messageHandler, so rows refresh on
        // the handler's thread; only the two holding tabs react, and the pushed list is consumed
        // by the partial refresh.
        if (arrayList == null) {
            return;
        }
        // 处理推送的合约代码，只刷新行权和放弃行权的listView
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                        updateAllHoldList(false, arrayList);
                    }
                }
            });
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int pushType,
                             int nSize, JSONObject jData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only push type 17 triggers a full rebuild of the holding lists, and only
                    // while a holding tab is current.
                    if (pushType == 17) {
                        if (currentTab == VIEW_XQ || currentTab == VIEW_FQXQ) {
                            updateAllHoldList(true, null);
                        }
                    }
                }
            });
        }

    }
}
