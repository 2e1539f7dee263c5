/*
 * Shows an option-exercise screen with four tabs: exercisable holdings, cancellable exercise
 * orders, exercise assignments, and historical assignments over a chosen date range. Queries go
 * out through the trade service or PbJYDataManager, tagged with mOwner and mReceiver. Replies
 * arrive as messages on messageHandler, which routes each one by function number to an update
 * method. Each update method reads the cached result from the current PbTradeData and redraws its
 * list only when its tab is the current one. Tapping a holding asks for the exercisable quantity,
 * then opens an input dialog; a negative computed exercise value triggers an extra confirmation
 * before the exercise request is sent. Quote subscriptions for held contracts and their
 * underlyings feed price pushes back into the visible holding rows.
 */
package com.galrero.fenrira.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHVListView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.adapter.PbTradeXQCDListViewAdapter;
import com.galrero.fenrira.trade.adapter.PbTradeXQListViewAdapter;
import com.galrero.fenrira.trade.adapter.PbTradeXQZPListViewAdapter;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Acts as the listener for the tab RadioGroup and for clicks on the two date fields and the query
 * button.
 */
public class PbQQTradeXingQuanFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private View rootView;
    private RadioGroup tabGroup;
    private RadioButton zpRadio, lsZpRadio;
    /**
     * Holds one of the VIEW_* constants. It starts at 0, which is VIEW_XQ, so selecting the first
     * tab before any other is a no-op in switchTab.
     */
    private int currentTab = 0;
    private LinearLayout ccHeader, wtHeader, zpHeader;
    private PbHVListView zpList;
    private TextView listHintView;
    private PbTradeXQCDListViewAdapter wtAdapter;
    private PbTradeXQListViewAdapter ccAdapter;
    private PbTradeXQZPListViewAdapter zpAdapter;
    private ListView ccList, wtList;
    /**
     * xqzpArray is shared by the assignment and historical-assignment tabs, so it holds whichever
     * of the two results was loaded last.
     */
    private JSONArray xqwtArray, xqzpArray;
    /**
     * Receives every trade and quote reply routed to this page and dispatches on msg.what and the
     * function number in the bundle.
     */
    private PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bData = msg.getData();

            // Messages that the base class's preHandleMessage rejects are dropped here, before any
            // field is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            int nModuleID = bData.getInt("moduleId");
            int nReservid = bData.getInt("reservId");
            bData.getInt("requestNO");
            int nFunctionNo = bData.getInt("functionNO");
            JSONObject jData = (JSONObject) bData.getSerializable("jData");
            //判断ModuleID和Reservid
            if (nModuleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                if (nReservid != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    if (jData != null) {
                        nFunctionNo = bData.getInt("functionNO");
                        // Key "1" carries the return code. A negative value means failure, and in
                        // each failing branch below, key "2" holds the text shown in the alert.
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));

                        // On success the holdings list is rebuilt first and quotes are subscribed
                        // second, because requestHQPushData reads holdOptions. updateXQList only
                        // refills holdOptions while the holdings tab is current; otherwise the
                        // subscription uses the previous contents.
                        if (nFunctionNo == 6014) {//期权持仓查询
                            closeProgress();
                            if (retCode < 0) {
                                String str = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(str)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                updateXQList(true, null);
                                requestHQPushData();
                            }
                        } else if (nFunctionNo == 6102) {//查询可行权数量
                            closeProgress();
                            if (retCode >= 0) {
                                confirmSelectedXQ();
                            }
                        } else if (nFunctionNo == 6100) {//期权行权
                            closeProgress();
                            if (retCode < 0) {
                                String str = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(str)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                requestAllData();
                            }
                        } else if (nFunctionNo == 6103) {//查询行权委托
                            closeProgress();
                            if (retCode < 0) {
                                String str = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(str)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                // Redraws the cancel list from the freshly cached exercise orders,
                                // which takes effect only when that tab is current.
                                updateXQCDList();
                            }
                        } else if (nFunctionNo == 6101) {//期权行权撤单
                            closeProgress();
                            if (retCode < 0) {
                                String str = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(str)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        cancel();
                                        requestXQWT();
                                        messageHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Redraws from the cache immediately; the later 6103
                                                // reply for the new query redraws the list again
                                                // with updated statuses.
                                                updateXQCDList();
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        } else if (nFunctionNo == 6107) {//查询行权指派
                            closeProgress();
                            if (retCode < 0) {
                                String str = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(str)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                // Fills the assignment list from the cached result; updateXQZPList
                                // ignores the call unless the assignment tab is current.
                                updateXQZPList();
                            }
                        } else if (nFunctionNo == 6108) {//查询历史行权指派
                            closeProgress();
                            if (retCode < 0) {
                                String str = (String) jData.get("2");
                                new PbAlertDialog(mActivity).builder().setTitle("提示")
                                        .setMsg(str)
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else {
                                // updateXQLSZPList also closes the progress dialog that the query
                                // button opened.
                                updateXQLSZPList();
                            }
                        }
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * These indexes double as the child positions of the tab buttons inside rg_xq, because
     * setTabTextColor calls getChildAt with them. The button order in the layout must therefore
     * match 0 to 3.
     */
    public static final int VIEW_XQ = 0;//行权
    public static final int VIEW_XQCD = 1;//行权撤单
    public static final int VIEW_XQZP = 2;//行权指派
    public static final int VIEW_XQLSZP = 3;//历史行权指派
    private PbQQAlertDialog xqDialog;
    private PbQQAlertDialog confirmDialog;
    /**
     * holdOptions and holdObjects are parallel lists: entry i of each describes the same position,
     * and the holdings list click uses the row index directly into holdObjects.
     */
    private ArrayList<PbOption> holdOptions;
    private JSONArray holdArray;
    private ArrayList<JSONObject> holdObjects;
    private JSONObject holdStockData;
    private Button queryButton;
    private EditText startDateEdit;
    private EditText endDateEdit;
    /**
     * Tells the single shared dateSetListener which of the two dates the open picker should write.
     */
    private boolean selectingStart = true;//正在选择开始日期
    private DatePickerDialog datePickerDialog;
    /**
     * Months here are 1-based (1 to 12). DatePickerDialog works with 0-based months, so one is
     * subtracted when a picker opens and added back in onDateSet.
     */
    private int startYear = 2000;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2000;
    private int endMonth = 1;
    private int endDay = 1;
    private LinearLayout queryLayout;
    private PbTradeRequestService tradeService;
    private Dialog progressDialog;
    /**
     * Set when a holding row is tapped. confirmToXQ may replace it with the quote record for the
     * code in the quantity reply, and calcXQJZ reads its OptionRecord and Multiplier.
     */
    private PbStockRecord selectedRecord;//选中的行情信息
    /**
     * The raw holding row chosen by the user; requestKXQSL and requestXQ take the contract code
     * and market from its keys "63" and "54".
     */
    private JSONObject selectedData;

    @Override
    public void initData() {
        // mOwner and mReceiver both take the current value of mPagerId, so mPagerId must already
        // have been set, which initView does.
        mOwner =  mReceiver = mPagerId;

        PbModuleObject moduleObject = new PbModuleObject();
        // Looks up the trade module by name. The returned object becomes tradeService, which later
        // sends the quantity, exercise, holdings and cancel requests.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeService = (PbTradeRequestService) moduleObject.mModuleObj;
        requestAllData();
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_jy_qq_xingquan_frag, null);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ;
        mBaseHandler = messageHandler;
        // Both dialogs are built once and reused, with clear() wiping earlier content before each
        // show.
        xqDialog = new PbQQAlertDialog(mActivity).builder();
        confirmDialog = new PbQQAlertDialog(mActivity).builder();
        // Null checks keep the existing lists if the view is inflated again, so the adapter
        // created in initCcViews can keep pointing at the same holdOptions instance.
        if (holdOptions == null) {
            holdOptions = new ArrayList<PbOption>();
        }
        if (holdObjects == null) {
            holdObjects = new ArrayList<JSONObject>();
        }
        if (holdArray == null) {
            holdArray = new JSONArray();
        }
        bindViews();
        return rootView;
    }

    private void bindViews() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_xq);
        tabGroup.setOnCheckedChangeListener(this);
        listHintView = (TextView) rootView.findViewById(R.id.tv_list_hint);
        zpRadio = (RadioButton) rootView.findViewById(R.id.rb_xqzp);
        lsZpRadio = (RadioButton) rootView.findViewById(R.id.rb_lsxqzp);
        initCcViews();
        initWtViews();
        initZpViews();
        initQueryViews();
        initViewColors();
        // When the account's mJYGT equals "107", the two assignment tabs are hidden. They stay
        // children of the RadioGroup, so the tab indexes used by setTabTextColor do not shift.
        if (TextUtils.equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT, "107")) {
            zpRadio.setVisibility(View.GONE);
            lsZpRadio.setVisibility(View.GONE);
        } else {
            zpRadio.setVisibility(View.VISIBLE);
            lsZpRadio.setVisibility(View.VISIBLE);
        }
    }

    private void initCcViews() {
        ccHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqcc_header);
        ccHeader.setVisibility(View.VISIBLE);
        // The list, its click handler and its adapter are created only the first time; later calls
        // only re-find the header and make it visible.
        if (ccList == null) {
            ccList = (ListView) rootView.findViewById(R.id.lv_xqcc);
            ccList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The index bound check guards taps that land while holdObjects is shorter
                    // than the displayed list, for example just after a rebuild cleared it.
                    if (holdObjects != null && i < holdObjects.size()) {
                        JSONObject jsonObject = holdObjects.get(i);
                        String targetcode = jsonObject.getAsString("63");
                        String marketid = jsonObject.getAsString("54");
                        // Converts the trade market and code of the row into a quote market so the
                        // option's quote record can be looked up for selectedRecord.
                        int hqmarket = PbTradeData.GetHQMarketFromTradeMarket(marketid, targetcode);

                        PbStockRecord record = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData(record, (short) hqmarket, targetcode, 0);
                        selectedRecord = record;
                        selectedData = jsonObject;
                        // Resetting the cached exercisable quantity before sending the new request
                        // keeps confirmToXQ from reading the previous contract's value while the
                        // 6102 reply is still pending.
                        PbJYDataManager.getInstance().getCurrentTradeData().SetKXQSL(new JSONObject());
                        requestKXQSL();//查询可行权数量
                        // Opens the dialog at once, without a quantity yet; when the 6102 reply
                        // succeeds, confirmSelectedXQ fills the same dialog again with the
                        // returned value.
                        confirmToXQ();
                    }
                }
            });
            ccAdapter = new PbTradeXQListViewAdapter(mActivity, holdOptions);
            ccList.setAdapter(ccAdapter);
            ccList.setVisibility(View.VISIBLE);
        }
    }

    private void initWtViews() {
        wtHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqwt_header);
        wtHeader.setVisibility(View.GONE);
        if (wtList == null) {
            wtList = (ListView) rootView.findViewById(R.id.lv_xqwt);
            wtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (xqwtArray != null && i<xqwtArray.size()) {
                        final JSONObject object = (JSONObject) xqwtArray.get(i);
                        final String wtbh = object.getAsString("65");
                        final String time = object.getAsString("159");
                        String wtzt = object.getAsString("156");
                        String wtztStr = PbViewTools.getWtztName(wtzt);
                        // Key "130" is parsed as a number and truncated to int for display, so a
                        // value such as "5.00" is shown as 5.
                        final int amount = (int)PbSTD.StringToValue(object.getAsString("130"));
                        // The order status decides which dialog appears: a cancel confirmation
                        // when PbDataTools reports the status as cancellable, otherwise a notice
                        // that the order cannot be cancelled.
                        if (PbDataTools.isCDStatusEnabled(wtzt)) {
                            // A single confirmDialog instance is reused. It is dismissed before
                            // clear() so the previous content is never on screen while it is being
                            // rebuilt.
                            if (confirmDialog == null) {
                                confirmDialog = new PbQQAlertDialog(mActivity).builder();
                            } else {
                                confirmDialog.dismiss();
                            }
                            // The list alternates a label and its value: order number, order time,
                            // status name and cancel quantity.
                            ArrayList<String> datas = new ArrayList<>();
                            datas.add("委托编号:");
                            datas.add(wtbh);
                            datas.add("委托时间:");
                            datas.add(time);
                            datas.add("委托状态:");
                            datas.add(wtztStr);
                            datas.add("撤单数量:");
                            datas.add(PbSTD.IntToString(amount));
                            confirmDialog.clear();
                            confirmDialog.setTitle("撤单确认")
                                    .setCancelable(false)
                                    .setXQCDListTxt(datas)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("撤单", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The whole order row is handed to requestXQCD, which
                                            // copies the market, order number and account fields
                                            // it needs from it.
                                            requestXQCD(object);
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        } else {
                            if (confirmDialog == null) {
                                confirmDialog = new PbQQAlertDialog(mActivity).builder();
                            } else {
                                confirmDialog.dismiss();
                            }
                            confirmDialog.clear();
                            confirmDialog.setMsg("此委托无法进行撤单")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
            // Starts the adapter on an empty array; updateXQCDList later hands it the cached
            // result through setDatas.
            xqwtArray = new JSONArray();
            wtAdapter = new PbTradeXQCDListViewAdapter(mActivity, xqwtArray);
            wtList.setAdapter(wtAdapter);
            wtList.setVisibility(View.GONE);
        }
    }

    private void initZpViews() {
        zpHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqzp_header);
        zpHeader.setVisibility(View.GONE);
        zpHeader = (LinearLayout) rootView.findViewById(R.id.llayout_xqzp_header);
        // fsrqView is the header column that switchTab hides on the assignment tab and shows on
        // the historical tab.
        fsrqView = rootView.findViewById(R.id.qq_xingquanZP_FSRQ);
        zpHeader.setVisibility(View.GONE);
        // The header width is sized for all of its columns here; the list width is fixed once from
        // this value when the list is created.
        ViewGroup.LayoutParams params = adjustHeaderWidth(zpHeader.getChildCount());
        if (zpList == null) {
            zpList = (PbHVListView) rootView.findViewById(R.id.lv_xqzp);
            zpList.mListHead = zpHeader;
            zpList.setWidth(params.width);
            zpList.setItemId(R.id.hv_xqzp_item);
            // Four items per screen matches the divisor 4 in adjustHeaderWidth, so each column
            // takes a quarter of the screen width.
            zpList.setScreenItemNum(4);
            xqzpArray = new JSONArray();
            zpAdapter = new PbTradeXQZPListViewAdapter(mActivity, xqzpArray);
            zpList.setAdapter(zpAdapter);
            zpList.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the assignment header a quarter of the screen wide per column. The integer division
     * happens first, so for a 1080 px screen and 11 columns the width is 270 × 11 = 2970 px, and
     * any remainder pixels of the quarter are lost.
     */
    private ViewGroup.LayoutParams adjustHeaderWidth(int count) {
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels;
        ViewGroup.LayoutParams params = zpHeader.getLayoutParams();
        params.width = (screenWidth / 4) * count;
        zpHeader.setLayoutParams(params);
        return params;
    }

    private View fsrqView;
    /**
     * The date range row and the query button stay hidden until the historical-assignment tab is
     * chosen.
     */
    private void initQueryViews() {
        queryLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xingquan_chaxun);
        queryLayout.setVisibility(View.GONE);
        startDateEdit = (EditText) rootView.findViewById(R.id.edit_qsrq);
        endDateEdit = (EditText) rootView.findViewById(R.id.edit_zzrq);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        queryButton = (Button) rootView.findViewById(R.id.btn_xingquan_chaxun);
        queryButton.setOnClickListener(this);
        queryButton.setVisibility(View.GONE);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_qq_xq, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_xq, "c_4_1");
        // The first tab starts in the highlight colour c_1_1 and the rest in c_1_6, which matches
        // the scheme setTabTextColor applies when the first tab is selected.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqzp, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_lsxqzp, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_qsrq, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_zhi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.edit_zzrq, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_top, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_bottom, "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqcc_header, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqwt_header, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_xqzp_header, "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_cc, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_average, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_nowprice, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_execvalue, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_name, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_amount, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_wt_state, "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field1, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field3, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field4, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field5, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field6, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field7, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field8, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field9, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field10, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xqzp_field11, "c_1_7");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps each tab button id to its VIEW_* index; an id that matches none of the four is
        // ignored.
        if (i == R.id.rb_xqcc) {
            switchTab(VIEW_XQ);
            setTabTextColor(radioGroup, VIEW_XQ);
        } else if (i == R.id.rb_xqwt) {
            switchTab(VIEW_XQCD);
            setTabTextColor(radioGroup, VIEW_XQCD);
        } else if (i == R.id.rb_xqzp) {
            switchTab(VIEW_XQZP);
            setTabTextColor(radioGroup, VIEW_XQZP);
        } else if (i == R.id.rb_lsxqzp) {
            switchTab(VIEW_XQLSZP);
            setTabTextColor(radioGroup, VIEW_XQLSZP);
        }
    }

    private void switchTab(int aIndex) {
        switch (aIndex) {
            // Each case does nothing when its tab is already current. Replies arrive later through
            // messageHandler, so setting currentTab after sending the query still lets the reply
            // pass the tab check in its update method.
            case VIEW_XQ:
                if (currentTab != aIndex) {
                    requestAllData();
                    currentTab = VIEW_XQ;
                    ccHeader.setVisibility(View.VISIBLE);
                    wtHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.GONE);
                    queryLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    ccList.setVisibility(View.VISIBLE);
                    wtList.setVisibility(View.GONE);
                    zpList.setVisibility(View.GONE);
                }
                break;
            case VIEW_XQCD:
                if (currentTab != aIndex) {
                    requestXQWT();
                    currentTab = VIEW_XQCD;
                    ccHeader.setVisibility(View.GONE);
                    wtHeader.setVisibility(View.VISIBLE);
                    zpHeader.setVisibility(View.GONE);
                    queryLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    ccList.setVisibility(View.GONE);
                    wtList.setVisibility(View.VISIBLE);
                    zpList.setVisibility(View.GONE);
                    // Shows the cached exercise orders right away; the 6103 reply redraws the list
                    // when the new data arrives.
                    updateXQCDList();
                }
                break;
            case VIEW_XQZP:
                if (currentTab != aIndex) {
                    requestXQZP();
                    currentTab = VIEW_XQZP;
                    ccHeader.setVisibility(View.GONE);
                    wtHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.VISIBLE);
                    // The assignment tab hides the FSRQ header column and narrows the header by
                    // one column; updateXQZPList also tells the adapter to hide that field.
                    if (fsrqView != null) {
                        fsrqView.setVisibility(View.GONE);
                    }
                    adjustHeaderWidth(zpHeader.getChildCount() - 1);
                    queryLayout.setVisibility(View.GONE);
                    queryButton.setVisibility(View.GONE);
                    ccList.setVisibility(View.GONE);
                    wtList.setVisibility(View.GONE);
                    zpList.setVisibility(View.VISIBLE);
                    if (zpList != null) {
                        // Scrolls the horizontally scrollable list back to its start so a position
                        // left over from the other assignment tab is not kept.
                        zpList.resetToDefaultPos();
                    }
                    updateXQZPList();
                }
                break;
            case VIEW_XQLSZP:
                if (currentTab != aIndex) {
                    // The default range ends today and starts one calendar month earlier. When
                    // that day does not exist in the earlier month, Calendar moves it to that
                    // month's last day, for example day 31 falling back into a 30-day month.
                    Calendar calendar = Calendar.getInstance();
                    endYear = calendar.get(Calendar.YEAR);
                    endMonth = calendar.get(Calendar.MONTH) + 1;
                    endDay = calendar.get(Calendar.DATE);
                    // Zero-pads the month and day to two digits, so month 3 and day 5 become "03"
                    // and "05", giving the eight-digit year-month-day string sent as the query
                    // range.
                    String month = endMonth < 10 ? "0" + endMonth : "" + endMonth;
                    String day = endDay < 10 ? "0" + endDay : "" + endDay;
                    endDate = String.format("%d%s%s", endYear, month, day);
                    calendar.add(Calendar.MONTH, -1);
                    startYear = calendar.get(Calendar.YEAR);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startDay = calendar.get(Calendar.DATE);
                    month = startMonth < 10 ? "0" + startMonth : "" + startMonth;
                    day = startDay < 10 ? "0" + startDay : "" + startDay;
                    startDate = String.format("%d%s%s", startYear, month, day);
                    startDateEdit.setText(PbViewTools.formatDate(startDate));
                    endDateEdit.setText(PbViewTools.formatDate(endDate));
                    currentTab = VIEW_XQLSZP;
                    ccHeader.setVisibility(View.GONE);
                    wtHeader.setVisibility(View.GONE);
                    zpHeader.setVisibility(View.VISIBLE);
                    if (fsrqView != null) {
                        fsrqView.setVisibility(View.VISIBLE);
                    }
                    adjustHeaderWidth(zpHeader.getChildCount());
                    zpHeader.setVisibility(View.VISIBLE);
                    queryLayout.setVisibility(View.VISIBLE);
                    queryButton.setVisibility(View.VISIBLE);
                    ccList.setVisibility(View.GONE);
                    wtList.setVisibility(View.GONE);
                    zpList.setVisibility(View.VISIBLE);
                    if (zpList != null) {
                        zpList.resetToDefaultPos();
                    }
                    // No query is sent when this tab is entered; the list shows cached data until
                    // the user presses the query button.
                    updateXQLSZPList();
                }
                break;
            default:
        }
    }

    /**
     * Every button is reset to c_1_6 and then the selected one is set to c_1_1. An index outside
     * the group's child count leaves the colours unchanged.
     */
    private void setTabTextColor(RadioGroup group, int index) {
        if (index < 0 || index >= group.getChildCount()) {
            return;
        }

        for (int i=0; i<group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        RadioButton rb = (RadioButton) group.getChildAt(index);
        rb.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    /**
     * 请求所有数据
     */
    private void requestAllData() {
        // The three queries are sent independently, and each reply is handled on its own in
        // messageHandler.
        requestXQWT();//查询行权委托
        requestDRWT();//查询当日委托
        requestHoldStock();//查询期权持仓
    }

    /**
     * 可行权数量返回后弹出行权确认
     */
    private void confirmSelectedXQ() {
        // Called only from the 6102 reply path, so the dialog is rebuilt after the exercisable
        // quantity has been cached.
        confirmToXQ();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_qsrq) {//选择起始日期
            selectingStart = true;
            // The stored 1-based month is reduced by one for the picker, which counts January as
            // 0.
            datePickerDialog = new DatePickerDialog(mActivity, dateSetListener, startYear, startMonth - 1, startDay);
            datePickerDialog.show();
        } else if (view.getId() == R.id.edit_zzrq) {//选择终止日期
            selectingStart = false;
            datePickerDialog = new DatePickerDialog(mActivity, dateSetListener, endYear, endMonth - 1, endDay);
            datePickerDialog.show();
        } else if (view.getId() == R.id.btn_xingquan_chaxun) {//查询
            // Compares year, then month, then day, so equal dates pass. For example, a start of
            // month 5 day 10 against an end of month 5 day 9 in the same year fails on the day
            // comparison.
            boolean dateValid = true;
            if (startYear > endYear) {
                dateValid = false;
            } else if (startYear == endYear) {
                if (startMonth > endMonth) {
                    dateValid = false;
                } else if (startMonth == endMonth) {
                    if (startDay > endDay) {
                        dateValid = false;
                    }
                }
            }
            if (!dateValid) {
                Toast.makeText(mActivity, "起始日期应比截止日期早！", Toast.LENGTH_SHORT).show();
            } else {
                // startDate and endDate are always set before this point, because the query button
                // is only visible after switchTab filled both for the historical tab.
                showProgress();
                requestXQLSZP(startDate, endDate);
            }
        }
    }

    private String startDate, endDate;

    /**
     * Writes both the numeric parts used by the range check and the padded string sent in the
     * query, choosing the start or end date by selectingStart.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            if (selectingStart) {//开始日期
                startYear = year;
                startMonth = month + 1;
                startDay = day;
                String sMonth = startMonth < 10 ? "0" + startMonth : "" + startMonth;
                String sDay = startDay < 10 ? "0" + startDay : "" + startDay;
                startDate = String.format("%d%s%s", startYear, sMonth, sDay);
                startDateEdit.setText(PbViewTools.formatDate(startDate));
            } else {//终止日期
                endYear = year;
                endMonth = month + 1;
                endDay = day;
                String sMonth = endMonth < 10 ? "0" + endMonth : "" + endMonth;
                String sDay = endDay < 10 ? "0" + endDay : "" + endDay;
                endDate = String.format("%d%s%s", endYear, sMonth, sDay);
                endDateEdit.setText(PbViewTools.formatDate(endDate));
            }
        }
    };

    /**
     * With hold true the list is rebuilt from the cached holdings; with hold false only the rows
     * named in codeList get fresh prices. Either way nothing happens unless the holdings tab is
     * current.
     */
    public void updateXQList(boolean hold, ArrayList<PbCodeInfo> codeList) {//更新行权列表
        if (currentTab == VIEW_XQ) {
            if (hold) {
                getHoldStock_XQ();
                if (holdOptions == null) {
                    holdOptions = new ArrayList<PbOption>();
                }
                // getHoldStock_XQ clears and refills the same holdOptions instance, so handing it
                // to the adapter again keeps both pointing at one list.
                ccAdapter.setDatas(holdOptions);
                ccAdapter.notifyDataSetChanged();
            } else {
                refreshXQListView(codeList);
            }

            if (ccAdapter.getDatas().size() > 0) {
                listHintView.setVisibility(View.GONE);
            } else {
                listHintView.setVisibility(View.VISIBLE);
                listHintView.setText("没有可行权合约");
            }
        }
    }

    /**
     * getXQWT swaps in the cached order array. A null or empty result is replaced by a new empty
     * array so the adapter always receives a non-null list.
     */
    public void updateXQCDList() {//更新行权撤单列表
        if (currentTab == VIEW_XQCD) {
            getXQWT();
            if (xqwtArray == null || xqwtArray.isEmpty()) {
                xqwtArray = new JSONArray();
                wtAdapter.setDatas(xqwtArray);
            } else {
                wtAdapter.setDatas(xqwtArray);
            }
            wtAdapter.notifyDataSetChanged();
            if (wtAdapter.getDatas().size() > 0) {
                listHintView.setVisibility(View.GONE);
            } else {
                listHintView.setVisibility(View.VISIBLE);
                listHintView.setText("没有行权委托记录");
            }
        }
    }

    public void updateXQZPList() {//更新行权指派列表
        if (currentTab == VIEW_XQZP) {
            getXQZP();
            if (xqzpArray == null || xqzpArray.isEmpty()) {
                xqzpArray = new JSONArray();
                zpAdapter.setDatas(xqzpArray);
            } else {
                zpAdapter.setDatas(xqzpArray);
            }
            // The adapter hides the FSRQ field for current assignments; the historical update sets
            // it visible instead.
            zpAdapter.setFSRQVisiable(false);
            zpAdapter.notifyDataSetChanged();
            if (zpAdapter.getDatas().size() > 0) {
                listHintView.setVisibility(View.GONE);
            } else {
                listHintView.setVisibility(View.VISIBLE);
                listHintView.setText("没有行权指派记录");
            }
        }
    }

    public void updateXQLSZPList() {//更新历史行权指派列表
        if (currentTab == VIEW_XQLSZP) {
            // Closes the progress dialog opened by the query button, since this is where the
            // historical result lands.
            closeProgress();
            getXQLSZP();
            if (xqzpArray == null || xqzpArray.isEmpty()) {
                xqzpArray = new JSONArray();
                zpAdapter.setDatas(xqzpArray);
            } else {
                zpAdapter.setDatas(xqzpArray);
            }
            zpAdapter.setFSRQVisiable(true);
            zpAdapter.notifyDataSetChanged();
            if (zpAdapter.getDatas().size() > 0) {
                listHintView.setVisibility(View.GONE);
            } else {
                listHintView.setVisibility(View.VISIBLE);
                listHintView.setText("没有历史指派记录");
            }
        }
    }

    /**
     * 获取当前行权持仓
     */
    public int getHoldStock_XQ() {
        holdOptions.clear();
        holdObjects.clear();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return 0;
        }
        holdStockData = tradeData.getStepStock();
        if (holdArray == null) {
            holdArray = new JSONArray();
        }
        // The holdings rows come from the "data" array of the cached holdings result; a missing
        // array leaves the lists empty.
        holdArray = (JSONArray) holdStockData.get("data");

        int totalCount = 0;
        if (holdArray != null) {
            int count = holdArray.size();

            for (int i = 0; i < count; i++) {
                PbOption option = new PbOption();
                JSONObject orderdata = (JSONObject) holdArray.get(i);

                //是否备兑。
                boolean isBeiDui = false;
                String sBeiDui = orderdata.getAsString("125");
                float dBeiDui = PbSTD.StringToValue(sBeiDui);
                // A value of 1 in key "125" marks the position as covered.
                if (dBeiDui == 1) {
                    isBeiDui = true;
                }
                if (isBeiDui) {
                    option.setImage_three(PbContractDetailUtil.getBeiIconResId());
                } else {
                    option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                }
                option.setBDBZ(isBeiDui);

                //是否为权利持仓。
                boolean canCloseComb = false;
                String sPositionType = orderdata.getAsString("112");
                float dPositionType = PbSTD.StringToValue(sPositionType);
                // A value of 0 in key "112" marks a right (long) position, which is the only kind
                // that is later kept in the list.
                if (dPositionType == 0) {
                    canCloseComb = true;
                }

                // The position icon checks the covered flag first, then the right flag; everything
                // else gets the obligation icon.
                if (isBeiDui) {//是否为备兑持仓
                    option.setImage_one(R.drawable.pb_position_beidui);
                } else if (canCloseComb) {//是否为权利持仓
                    option.setImage_one(R.drawable.pb_position_quanli);
                } else {
                    option.setImage_one(R.drawable.pb_position_yiwu);
                }
                option.setMMBZ(canCloseComb);

                //持仓数量
                String sPCHICANG = orderdata.getAsString("135");
                // The quantity is displayed as a truncated integer string, for example "12.0"
                // becomes "12", while the float value is kept for the value calculation below.
                option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(sPCHICANG)));
                float chicangnum = PbSTD.StringToValue(sPCHICANG);

                PbStockRecord record = new PbStockRecord();

                String mc = "";
                String secuID = "";
                String marketid = "";
                mc = orderdata.getAsString("64");
                secuID = orderdata.getAsString("63");
                marketid = orderdata.getAsString("54");
                // When the row has no name, the contract code is used in its place.
                if (mc == null || mc.isEmpty()) {
                    mc = secuID;
                }

                StringBuilder sb = new StringBuilder();
                ArrayList<String> optionmc = new ArrayList<String>();
                boolean contain_gouGuOrCP = PbDataTools.separateStringByGouGuorCP(mc, optionmc);

                // When the name splits into two parts, they are joined with a newline so the cell
                // shows them on two lines.
                if (contain_gouGuOrCP) {
                    sb.append(optionmc.get(0));
                    sb.append("\n");
                    sb.append(optionmc.get(1));
                    mc = sb.toString();
                }

                option.setMname(mc);

                StringBuffer hqCodeBuffer = new StringBuffer();
                // Converts the trade market and code into the quote market and code. The quote
                // code is written into hqCodeBuffer, and both values are stored on the option for
                // later price matching.
                int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketid, secuID, hqCodeBuffer, new StringBuffer());
                String hqCode = hqCodeBuffer.toString();
                option.hqMarket = (short) hqMarketID;
                option.hqCode = hqCode;

                boolean result = PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, hqCode, 0);
                // A row whose quote is missing or has no option record gets no further processing
                // and is never added to the list.
                if (result && record.OptionRecord != null) {
                    String averateprice = orderdata.getAsString("136");
                    short priceDecimal = record.PriceDecimal;
                    if (priceDecimal != 0) {

                        // The inner format builds a pattern from the decimal count, so with 3
                        // decimals it becomes "%.3f" and "1.23456" turns into "1.235". When the
                        // count is 0, the raw string from the row is kept.
                        averateprice =
                                String.format(String.format("%%.%df", priceDecimal), PbSTD.StringToValue(averateprice));
                    }
                    option.setAverateprice(averateprice);

                    //最新价
                    float newPrice = PbViewTools.getPriceByFieldNo(5, record);
                    // The formatted latest price is written back into the raw row under key "138",
                    // so the holdObjects entry carries it too.
                    orderdata.put("138", String.format("%." + record.PriceDecimal + "f", newPrice));
                    option.setMlatestprice(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));

                    //区分行权的合约和标的
                    PbStockRecord stockRecord = new PbStockRecord();
                    short stockMarket = record.OptionRecord.StockMarket;
                    String stockCode = record.OptionRecord.StockCode;
                    result = PbHQDataManager.getInstance().getHQData(stockRecord, stockMarket, stockCode, 0);
                    if (result) {
                        option.targetHqMarket = stockRecord.MarketID;
                        option.targetHqCode = stockRecord.ContractID;
                    }

                    //浮动盈亏。
                    float targetNowPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                    // The floating value is derived from the underlying's current price, the
                    // strike price, the strike unit, the held quantity and the call/put flag.
                    String fudongyk = PbDataTools.getXQJZ(targetNowPrice, record.OptionRecord.StrikePrice, record.OptionRecord.StrikeUnit, chicangnum, record.OptionRecord.OptionCP);
                    option.setFudongyk(fudongyk);

                    //真实杠杆率
                    option.setMtruegangganlv("");
                    //名义杠杆率
                    option.setMgangganlv("");
                    option.setImage_two(PbContractDetailUtil.getQiIconResId());

                    //到期日期
                    String dueTime = "";
                    if (record.OptionRecord != null) {
                        dueTime = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_EXPIRE_DATE);
                    }
                    option.setmDueTime(dueTime);

                    String cangcha = orderdata.getAsString("137");
                    // "-99999999" marks an unavailable value, so it is computed as the held
                    // quantity minus the closing-frozen quantity minus the exercise-frozen
                    // quantity, floored at 0. For example 10 - 3 - 2 = 5, while 10 - 8 - 4 = -2
                    // becomes 0.
                    if (cangcha.equalsIgnoreCase("-99999999")) {
                        // 仓差无效时自行计算：仓差 = 持仓 - 平仓冻结 - 行权冻结
                        int semaCCF_Ping = PbJYDataManager.getInstance().getCurrentTradeData()
                                .GetPingDJSL(secuID, marketid, canCloseComb);
                        int semaCCF_XQ = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(secuID, marketid);
                        int ccfNum = (int) PbSTD.StringToValue(orderdata.getAsString("135")) - semaCCF_Ping - semaCCF_XQ;
                        if (ccfNum < 0) {
                            ccfNum = 0;
                        }
                        cangcha = PbSTD.IntToString(ccfNum);
                    }
                    // Normalises any numeric string to an integer string, so "5.00" becomes "5".
                    cangcha = PbSTD.IntToString((int) PbSTD.StringToValue(cangcha));
                    option.setMcangcha(cangcha);

                    //剩余保证金。
                    String ywbzj = orderdata.getAsString("152");

                    //剩余天数
                    String moldtime = null;
                    // Days remaining until the strike date, counted from the market's trade date.
                    // More than 0 shows the count. Exactly 0 with a known strike date shows zero
                    // days for right positions and a waiting message otherwise. Zero with no
                    // strike date shows dashes, and a negative count shows nothing.
                    int days = 0;
                    if (record.OptionRecord != null) {
                        days = PbViewTools.getDaysDruationFromToday(
                                PbHQDataManager.getInstance().getMarketTradeDate(record.MarketID),
                                record.OptionRecord.StrikeDate);
                    }
                    option.setDays(days);
                    if (days > 0) {
                        moldtime = String.format("剩余%d天", days);
                    } else if (days == 0) {
                        if (record.OptionRecord != null && record.OptionRecord.StrikeDate > 0) {
                            if (canCloseComb) {
                                moldtime = "剩余0天";
                            } else {
                                moldtime = "等待权利方行权";
                            }
                        } else {
                            moldtime = "剩余--天";
                        }
                    } else {
                        moldtime = "";
                    }
                    // Only non-covered positions show the margin read from key "152"; covered ones
                    // get an empty string.
                    if (isBeiDui == false) {
                        option.setBaoZJ(ywbzj);
                    } else {
                        option.setBaoZJ("");
                    }
                    option.setMoldtime(moldtime);
                    boolean isMonth = PbViewTools.isStrikeDateInMonth(record.OptionRecord.StrikeDate);

                    //只显示本月到期、持仓数量大于零的权利持仓。
                    if (canCloseComb == true && isMonth == true && chicangnum > 0) {
                        totalCount++;
                        holdOptions.add(option);
                        holdObjects.add(orderdata);
                    }
                }

            }
        }

        return totalCount;
    }

    /**
     * 刷新当前行权列表
     *
     * @param codeList
     */
    public void refreshXQListView(ArrayList<PbCodeInfo> codeList) {
        if (codeList == null) {
            return;
        }
        ArrayList<PbStockRecord> stockRecords = new ArrayList<PbStockRecord>();
        int index = 0;//当前list position
        if (holdOptions == null || holdOptions.isEmpty()) {
            return;
        }
        for (PbOption option : holdOptions) {
            // Null entries still advance the index so it stays aligned with the adapter position.
            if (option == null) {
                index++;
                continue;
            }

            boolean receiveLatestPrice = false;//接受到最新价
            boolean receiveUnderPrice = false;//接受到标的最新价

            PbStockRecord record = new PbStockRecord();
            PbStockRecord stockRecord = new PbStockRecord();
            // Scanning from the end lets remove(i) drop a match without shifting the entries still
            // to be visited; the scan stops once both the option and its underlying have been
            // found.
            for (int i=codeList.size()-1; i>=0; i--) {
                PbCodeInfo codeInfo = codeList.get(i);
                if (codeInfo == null) {
                    continue;
                }
                if (codeInfo.MarketID == option.hqMarket && codeInfo.ContractID.equalsIgnoreCase(option.hqCode)) {
                    receiveLatestPrice = true;
                    codeList.remove(i);
                } else if (codeInfo.MarketID == option.targetHqMarket && codeInfo.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                    receiveUnderPrice = true;
                    codeList.remove(i);
                }
                if (receiveLatestPrice && receiveUnderPrice) {
                    break;
                }
            }

            if (PbHQDataManager.getInstance().getHQData(record, option.hqMarket, option.hqCode, 0)) {
                int i = 0;
                int size = stockRecords.size();
                boolean needRequest = true;
                // stockRecords caches underlying quotes that arrived in this push. A later holding
                // on the same underlying reuses the cached record and is treated as having
                // received its underlying price, even though the code was already removed from
                // codeList.
                for (i=0; i<size; i++) {
                    PbStockRecord record1 = stockRecords.get(i);
                    if (record1.MarketID == option.targetHqMarket && record1.ContractID.equalsIgnoreCase(option.targetHqCode)) {
                        stockRecord = record1;
                        needRequest = false;
                        break;
                    }
                }
                if (!needRequest && stockRecord != null) {
                    receiveUnderPrice = true;
                } else {
                    // A fresh underlying lookup is cached only when this push carried the
                    // underlying. A failed lookup skips the row.
                    if (PbHQDataManager.getInstance().getHQData(stockRecord, option.targetHqMarket, option.targetHqCode, 0)) {
                        if (receiveUnderPrice) {
                            stockRecords.add(stockRecord);
                        }
                    } else {
                        index++;
                        continue;
                    }
                }

                // The row is redrawn when either price changed; otherwise its old values stay on
                // screen.
                if (receiveLatestPrice || receiveUnderPrice) {
                    //最新价
                    String newPrice = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
                    float newPriceVal = PbViewTools.getPriceByFieldNo(5, record);
                    newPrice =
                            String.format("%." + record.PriceDecimal + "f", newPriceVal);
                    option.setMlatestprice(newPrice);

                    float stockNewPrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
                    // Uses the integer quantity string stored by getHoldStock_XQ as the quantity
                    // in the floating-value calculation.
                    String fudongyk = PbDataTools.getXQJZ(stockNewPrice, record.OptionRecord.StrikePrice, record.OptionRecord.StrikeUnit, PbSTD.StringToInt(option.getMchicang().toString()), record.OptionRecord.OptionCP);
                    option.setFudongyk(fudongyk);
                    // Redraws just this row through the adapter instead of calling
                    // notifyDataSetChanged. For rows outside the visible range, getChildAt returns
                    // null, so the adapter is handed a null view for them.
                    View view = ccList.getChildAt(index - ccList.getFirstVisiblePosition());
                    ccAdapter.getView(index, view, ccList);
                }
            }
            index++;
        }
    }

    /**
     * Setting the field to null after dismissing lets showProgress build a new dialog next time.
     */
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress() {
        // Closing first ensures at most one progress dialog is open; the new one can be dismissed
        // with the back key.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView tvLoadingTip = (TextView) progressDialog.findViewById(R.id.loading_text);
            tvLoadingTip.setText("请求中，请稍候......");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * 行权确认
     */
    public void confirmToXQ() {
        // Reads the first row of the cached 6102 result. A missing or empty result leaves data
        // null, and the dialog then shows "--" with an empty input box.
        HashMap<String, Object> hashMap = PbJYDataManager.getInstance().getCurrentTradeData().GetKXQSL();
        JSONArray array = null;
        JSONObject data = null;
        if (hashMap != null) {
            array = (JSONArray)hashMap.get("data");
        }
        if (array != null && array.size() > 0) {
            data = (JSONObject) array.get(0);
        }
        // selectedRecord must already be set, which the holding row click does before calling this
        // method.
        String asset = selectedRecord.ContractName;
        String assetCode = selectedRecord.HQRecord.ContractID;
        short market = selectedRecord.HQRecord.MarketID;
        String editValue = "";
        String xqLimit = "";
        if (data != null) {
            // Uses key "262" when present and falls back to "130", following the field comments.
            // The value also prefills the editable box.
            xqLimit = data.getAsString("262");//可行权数量
            if (xqLimit == null || xqLimit.isEmpty()) {
                xqLimit = data.getAsString("130");//委托数量
            }
            String targetcode = data.getAsString("63");
            String marketid = data.getAsString("54");
            int hqmarket = PbTradeData.GetHQMarketFromTradeMarket(marketid, targetcode);
            PbStockRecord record = new PbStockRecord();
            // When the code in the reply resolves to a quote, it replaces selectedRecord, so
            // calcXQJZ then uses that record's option data and multiplier.
            if (PbHQDataManager.getInstance().getHQData(record, (short) hqmarket, targetcode, 0)) {
                selectedRecord = record;
                asset = record.ContractName;
            }
        }
        if (xqLimit == null || xqLimit.isEmpty()) {
            xqLimit = "--";
        } else {
            editValue = xqLimit;
        }
        String msg = String.format("%s\n可行权数量：%s", asset, xqLimit);
        if (xqDialog == null) {
            xqDialog = new PbQQAlertDialog(mActivity).builder();
        }
        xqDialog.clear();
        xqDialog.setMsg(msg);
        xqDialog.setEdit(editValue, true);
        xqDialog.setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editText = xqDialog.getEditText();
                // The typed text is parsed to an int for the value check only; requestXQ is sent
                // the text itself.
                int xqCount = PbSTD.StringToInt(editText);
                double value = calcXQJZ(xqCount);
                // A negative value shows an extra yes/no dialog with the value to two decimals.
                // Choosing yes sends the exercise, and choosing no sends nothing.
                if (value < 0) {
                    String message = String.format("当前合约价值为%.2f小于0，若您行权会给您带来损失，是否继续行权？", value);
                    if (confirmDialog == null) {
                        confirmDialog = new PbQQAlertDialog(mActivity).builder();
                    } else {
                        confirmDialog.dismiss();
                    }
                    confirmDialog.clear();
                    confirmDialog.setTitle(TextUtils.isEmpty(selectedRecord.ContractName) ? "提示" : selectedRecord.ContractName)
                            .setMsg(message)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestXQ(editText);
                                }
                            })
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else {
                    requestXQ(editText);
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 计算行权价值
     * @param xqsl 行权数量
     */
    public double calcXQJZ(int xqsl) {
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, selectedRecord.OptionRecord.StockMarket, selectedRecord.OptionRecord.StockCode, 0);
        float lastPrice = PbViewTools.getPriceByFieldNo(5, record);
        float strickPrice = selectedRecord.OptionRecord.StrikePrice;
        byte putOrCall = selectedRecord.OptionRecord.OptionCP;
        double xqjz = 0;
        if (putOrCall == 0) {//认购
            xqjz = lastPrice - strickPrice;
        } else if (putOrCall == 1) {//认沽
            xqjz = strickPrice - lastPrice;
        }
        xqjz = xqjz * selectedRecord.Multiplier * xqsl;
        return xqjz;
    }

    /**
     * 获取行权委托列表
     */
    public void getXQWT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null){
            return;
        }
        xqwtArray = tradeData.GetFJYWT_XQWT();
    }

    /**
     * 获取行权指派列表
     */
    public void getXQZP() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null){
            return;
        }
        // Replaces the shared xqzpArray with the "data" array of the cached assignment result.
        xqzpArray = (JSONArray) tradeData.GetXQZP().get("data");
    }

    /**
     * 获取历史行权指派列表
     */
    public void getXQLSZP() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null){
            return;
        }
        // Writes the historical result into the same xqzpArray field used by the assignment tab.
        xqzpArray = (JSONArray) tradeData.GetXQLSZP().get("data");
    }


    /**
     * Closes any progress dialog first; confirming the alert calls PbTradeLogoutUtils.procLogout.
     */
    private void showLogoutDialog() {
        closeProgress();
        new PbAlertDialog(mActivity).builder().setTitle("提示")
                .setMsg("在线时间超时，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbTradeLogoutUtils.procLogout(false, false);
                    }
                }).show();
    }

    /**
     * 请求可行权数量
     */
    public void requestKXQSL() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        if (selectedData == null) {
            return;
        }
        String selectedCode = selectedData.getAsString("63");
        String zhuti = selectedData.getAsString("54");
        // The account and seat numbers are looked up from the market of the selected row, so they
        // match the exchange of the contract being queried.
        String zqzh = tradeData.GetGDZHFromMarket(zhuti, "");
        String xwh = tradeData.GetXWHFromMarket(zhuti);
        JSONObject step = new JSONObject();
        step.put("63", selectedCode);
        step.put("54", zhuti);
        step.put("52", zqzh);
        step.put("161", xwh);
        tradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6102, step.toJSONString());
    }

    /**
     * 请求期权行权
     */
    public void requestXQ(String qty) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        if (selectedData == null) {
            return;
        }

        String selectedCode = selectedData.getAsString("63");
        String zhuti = selectedData.getAsString("54");
        String zqzh = tradeData.GetGDZHFromMarket(zhuti, "");
        String xwh = tradeData.GetXWHFromMarket(zhuti);
        JSONObject step = new JSONObject();
        step.put("54", zhuti);
        step.put("63", selectedCode);
        // The quantity under key "230" is the raw text from the dialog box; the three fixed "1"
        // flags are sent with every exercise request.
        step.put("230", qty);
        step.put("52", zqzh);
        step.put("161", xwh);
        step.put("261", "1");
        step.put("117", "1");
        step.put("119", "1");

        tradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6100, step.toJSONString());
    }

    /**
     * 请求当日委托
     */
    public void requestDRWT() {
        // Asks PbJYDataManager for the day's orders, passing -1 as the first argument.
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    /**
     * 请求期权持仓
     */
    public void requestHoldStock() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        tradeService.WTQuStock(mOwner, mReceiver,
                tradeData.cid, null);
    }

    /**
     * 请求行权撤单
     */
    public void requestXQCD(JSONObject aStep) {
        String zhuti = aStep.getAsString("54");
        String wtbh = aStep.getAsString("65");//委托编号
        String otccode = aStep.getAsString("162");
        String shareholderAccount = aStep.getAsString("44");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        String zqzh = tradeData.GetGDZHFromMarket(zhuti, "");
        String xwh = tradeData.GetXWHFromMarket(zhuti);
        JSONObject step = new JSONObject();
        step.put("54", zhuti);//市场代码
        step.put("65", wtbh);//委托编号
        step.put("162", otccode);
        step.put("52", zqzh);//股东账号
        step.put("161", xwh);//席位号
        step.put("44", shareholderAccount);

        tradeService.WTRequest(mOwner,
                mReceiver, tradeData.cid, 6101, step.toJSONString());
    }

    /**
     * 行权指派历史查询
     */
    public void requestXQLSZP(String qsrq, String zzrq) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        JSONObject step = new JSONObject();
        step.put("171", qsrq);
        step.put("172", zzrq);
        PbJYDataManager.getInstance().Request_ListQuery(6108, mOwner, mReceiver, tradeData.cid, step.toJSONString());
    }

    /**
     * 行权指派查询
     */
    public void requestXQZP() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }
        PbJYDataManager.getInstance().Request_ListQuery(6107, mOwner, mReceiver, tradeData.cid, null);
    }

    /**
     * 查询行权委托
     */
    public void requestXQWT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if ( tradeData != null && tradeData.mTradeLoginFlag ) {
            PbJYDataManager.getInstance().Request_ListQuery(6103, mOwner, mReceiver, tradeData.cid, null);
        }
    }

    /**
     * 请求行情主推数据
     */
    private void requestHQPushData() {
        ArrayList<PbCodeInfo> codeList = new ArrayList<PbCodeInfo>();
        if (holdOptions != null) {
            int count = holdOptions.size();
            for (int i=0; i < count; i++) {
                PbOption option = holdOptions.get(i);
                short marketid = option.hqMarket;
                String hqcode = option.hqCode;
                int size = codeList.size();
                //当合约不存在的时候添加，合约不能重复添加
                boolean needRequest = true;
                for (int m=0; m<size; m++) {
                    if (marketid == codeList.get(m).MarketID && hqcode.equalsIgnoreCase(codeList.get(m).ContractID)) {
                        needRequest = false;
                        break;
                    }
                }
                if (needRequest) {
                    PbCodeInfo info = new PbCodeInfo(marketid, hqcode);
                    codeList.add(info);
                }

                //添加标的信息
                PbStockRecord record = new PbStockRecord();
                if (PbHQDataManager.getInstance().getHQData(record, marketid, hqcode, 0)) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData(stockRecord, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0)) {
                        size = codeList.size();
                        needRequest = true;
                        for (int j=0; j<size; j++) {
                            if (stockRecord.MarketID == codeList.get(j).MarketID && stockRecord.ContractID.equalsIgnoreCase(codeList.get(j).ContractID)) {
                                needRequest = false;
                                break;
                            }
                        }
                        if (needRequest) {
                            PbCodeInfo info = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID);
                            codeList.add(info);
                        }
                    }
                }
            }
        }

        // Each entry becomes an object with the market under "2" as a string and the code under
        // "3"; the array is wrapped under key "1" before subscribing.
        PbJSONArray pbJSONArray = new PbJSONArray();
        for (int i = 0; i < codeList.size(); i++) {
            PbCodeInfo codeinfo = codeList.get(i);
            PbJSONObject object = new PbJSONObject();
            object.put("2", PbSTD.IntToString(codeinfo.MarketID), false);
            object.put("3", codeinfo.ContractID, false);
            pbJSONArray.add(object.getString());
        }
        PbJSONObject object2 = new PbJSONObject();
        object2.put("1", pbJSONArray.getString(), true);
        String jStr = object2.toJSONString();
        PbHQController.getInstance().HQSubscribe(mOwner,mReceiver, 0, jStr);
    }

    /**
     * Dismisses every dialog this page may have open before the fragment is destroyed, so none is
     * left attached to a window that is going away.
     */
    @Override
    public void onDestroy() {
        closeProgress();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (xqDialog != null) {
            xqDialog.dismiss();
        }
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Quote pushes may arrive off the main thread, so the update is posted to messageHandler; the
     * captured codeInfos list is then trimmed by refreshXQListView.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize,
            JSONObject jData) {
        if (codeInfos == null) {
            return;
        }
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (currentTab == VIEW_XQ) {
                        updateXQList(false, codeInfos);
                    }
                }
            });
        }
    }

    /**
     * When the fragment becomes visible, the current tab is redrawn from cached data; when it is
     * hidden, all open dialogs are dismissed. The progress dialog is closed in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (currentTab == VIEW_XQ) {
                updateXQList(true, null);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            } else if (currentTab == VIEW_XQZP) {
                updateXQZPList();
            } else if (currentTab == VIEW_XQLSZP) {
                updateXQLSZPList();
            }
        } else {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            if (xqDialog != null) {
                xqDialog.dismiss();
            }
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
            }
        }
        closeProgress();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Clears the handler registered with PbJYDataManager; onResume registers messageHandler
        // again after redrawing the current tab from cached data.
        closeProgress();
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!isHidden()) {
            if (currentTab == VIEW_XQ) {
                updateXQList(true, null);
            } else if (currentTab == VIEW_XQCD) {
                updateXQCDList();
            } else if (currentTab == VIEW_XQZP) {
                updateXQZPList();
            } else if (currentTab == VIEW_XQLSZP) {
                updateXQLSZPList();
            }
        }
        closeProgress();
        PbJYDataManager.getInstance().setHandler(messageHandler);
        super.onResume();
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
            long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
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
}
