/*
 * Builds and drives one order form for a single combined-strategy record. getView inflates the
 * layout, or reuses it. setViewsWithJData then fills the form from the record's JSON, picks a leg
 * contract and subscribes to that leg's quotes. The price and volume are edited through a custom
 * keyboard, a price-type popup and plus/minus buttons, and the shared priceMode field decides
 * whether the price box holds a typed limit price (-1) or a preset label. The order button runs
 * confirmOrder and then requestWT, which sends one Request_WTDBPC call or splits the volume into
 * timed batches on a worker thread. onDataAllReturn receives the replies, closes the wait dialog,
 * shows errors and, after the last batch reply, starts a trade refresh.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views;

import app.hq.callback.ReferenceMessageSender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbTradeDBPCRecord;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

/**
 * Serves as the click listener for its own form controls and as the ReferenceHandlerInterface that
 * receives trade replies, so one instance stays tied to one form. getView has to run before the
 * other public methods, because it creates the views and requestUtils.
 */
public class PbOptionCombinedStategyDBPCView implements View.OnClickListener, ReferenceHandlerInterface {

    private Activity activity;
    private Context context;

    private TextView comboCodeView;
    private TextView strategyNameView;
    private TextView contractNameView;
    private TextView strategyTypeView;
    private TextView availableVolumeView;
    private EditText priceEdit;
    private EditText volumeEdit;
    private RelativeLayout contractMoreLayout;
    private RelativeLayout priceMoreLayout;
    private Button orderButton;
    private LinearLayout volumeAddLayout;
    private LinearLayout volumeSubtractLayout;
    private LinearLayout priceAddLayout;
    private LinearLayout priceSubtractLayout;
    private ImageView fokImage;

    /**
     * Handed to PbOptionCombinedStrategyUtils.getHYName whenever the two leg names are built.
     */
    private ArrayList orderList = new ArrayList();
    /**
     * Leg names offered in the contract popup. setViewsWithJData fills it with only the legs that
     * isContractYW accepts, so it holds zero, one or two entries; when it is empty the volume step
     * buttons do nothing.
     */
    private ArrayList<String> contractNames = new ArrayList<>();
    /**
     * Quote record of the leg currently chosen. It is null until a leg qualifies, and the price
     * methods return early or yield an empty string while it is null.
     */
    private PbStockRecord selectedRecord = null;

    private PopupWindow contractPopWindow;
    private PbQqSJPopWindow priceTypePopWindow;

    /**
     * One error dialog, built on first use and reused for every later message.
     */
    private PbAlertDialog messageDialog;
    /**
     * One confirmation dialog, built on first use and cleared before each order.
     */
    private PbAlertDialog confirmDialog;
    /**
     * Wait dialog that showProgress creates and dissmissProgress drops.
     */
    private Dialog progressDialog;

    /**
     * Created in getView; requestHqPush depends on it.
     */
    private PbOptionRequestUtils requestUtils;
    /**
     * JSON record the form is built from; getStep reads its fields by key.
     */
    private JSONObject orderData;
    private PbQQCodePriceKeyBoard priceKeyBoard1;

    private View rootView;
    private ListView contractListView;

    /**
     * kpbzCode and mmlbCode are set to '1' and '0' in confirmOrder just before each order, and
     * requestWT reads them; no other path writes them.
     */
    private char kpbzCode;
    private char mmlbCode;
    /**
     * Price text fixed in confirmOrder through getOrderPriceText. requestWT sends this stored
     * value, so the order carries the quote as it stood when confirmation started.
     */
    private String orderPrice;
    /**
     * Amount by which the volume plus and minus buttons move the quantity.
     */
    private int volumeStep = 1;
    /**
     * Tick used by the price step buttons and by the adjustment offset. With a stored adjust count
     * of 3 the offset is 3 * 0.0001 = 0.0003.
     */
    private float priceStep = 0.0001f;
    /**
     * Set through setHandler and used for the delayed refresh and the timeout check; when it is
     * null, those posts are skipped.
     */
    private Handler handler = null;

    public static final int PRICE_MODE_DSJ = 0;//对手价
    public static final int PRICE_MODE_ZXJ = 1;//最新价
    public static final int PRICE_MODE_GDJ = 2;//挂单价

    public static final String DEFAULT_PRICE_STR = "0";
    /**
     * -1 means the box holds a typed limit price. Modes 0 to 2 are the quote presets above. Modes
     * 3 and 4 read the FIELD_HQ_UPPRICE and FIELD_HQ_DOWNPRICE fields. Modes 5 to 7 and 15 to 19
     * are the market types that getOrderTypeCode turns into letters.
     */
    private int priceMode = -1;//默认：限价
    /**
     * Chooses which PbQqSJPopWindow label and mode tables setPriceEditContent searches. It starts
     * on the SZ tables and follows the selected record's market after that.
     */
    private int priceTableType = PbQqSJPopWindow.KJBJ_TYPES_SZ;
    /**
     * When true, the quote presets are shifted by the stored QQ_ADJUST_PRICE count of ticks. It is
     * reloaded from preferences in several places, and the keyboard's chaojia key forces it on.
     */
    private boolean adjustPriceEnabled = false;

    /**
     * Request number of the last single order, matched against replies in onDataAllReturn.
     * resetViews sets it to -1 so that replies to earlier orders no longer match.
     */
    public int mRequestCode;    //单委托请求号
    /**
     * Pause in milliseconds between batch sends. Times three it is also the delay before
     * onBatchRequestDone, and it adds 200 ms per chunk to the progress timeout.
     */
    public static final int CHAIDAN_INTERVAL = 200; //拆单时发送间隔
    /**
     * Toggled by the keyboard's FOK key. It only changes the order-type letter and the
     * confirmation text when priceMode is not a market type. setPriceEditContent clears it
     * whenever a non-quote mode is chosen.
     */
    public boolean mbFok = false;
    /**
     * Request numbers of batch chunks still waiting for a reply. The worker thread adds to it and
     * onDataAllReturn removes each number as its reply comes back. An empty list after a
     * successful removal marks the batch as finished.
     */
    public ArrayList<Integer> mWTRequestCodeArray = new ArrayList<>();
    /**
     * firstContractName and secondContractName are the names of leg 0 and leg 1 with line breaks
     * removed. They map a chosen popup entry back to its leg index.
     */
    public String firstContractName;
    public String secondContractName;
    /**
     * Loop guard for sendBatchRequests. startBatchSend sets it true, and a failed batch reply sets
     * it false so the remaining chunks are not sent.
     */
    private boolean keepSending = true;
    /**
     * wtGroupId and wtSubId are passed unchanged as the group and sub id arguments of every
     * Request_WTDBPC call.
     */
    private int wtGroupId;
    private int wtSubId;
    /**
     * False from showProgress until a reply arrives; the timeout task sends its timeout message
     * only while it is still false.
     */
    private boolean requestReady = true;

    //线程池
    public ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * Holds the single pending timeout. showProgress cancels any earlier one before scheduling a
     * new one, and dissmissProgress cancels it when the wait ends.
     */
    private Timer timeoutTimer = null ;//委托发送超时计时器

    @Override
    public void onOriginalMsg(Message msg) {
        // Passes the raw message, together with this handler instance, to ReferenceMessageSender.
        ReferenceMessageSender.sendMessage(this,msg);
    }

    @Override
    public void onOtherMessage(int what, Bundle data) {

    }

    /**
     * Handles replies to function 6021 only. A reply whose request number equals mRequestCode ends
     * the single-order wait; every other 6021 reply counts as one batch chunk. Replies without a
     * JSON body are dropped before either check, so they neither reset requestReady nor shrink the
     * batch list.
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long errorId, int nReserverd, JSONObject jData) {

        if (jData == null) return;
        if (nFunctionNo == 6021 && nReqNo == mRequestCode) {

            requestReady = true;
            dissmissProgress();
            // A negative errorId marks a failure, and the text under key "2" is shown as the
            // message.
            if (errorId < 0) {
                showMessageDialog(jData.getAsString("2"));
            }
        } else if (nFunctionNo == 6021) {
            // Integer.valueOf makes remove(Object) remove the number by value instead of treating
            // it as a list index. isSuc is false for a number that is not in the list, for example
            // a reply that arrives after the list was cleared.
            boolean isSuc = mWTRequestCodeArray.remove(Integer.valueOf(nReqNo));
            PbLog.e("!!!", "拆： " + mWTRequestCodeArray.size() + "   " + isSuc);

            // Queues onBatchRequestDone through PbFrequencyControlUtils with a 600 ms (3 * 200)
            // delay. The lambda captures this reply's removal result and error id.
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(16, () -> onBatchRequestDone(isSuc, nReqNo, errorId), CHAIDAN_INTERVAL * 3));

            // On a failed chunk, sending stops: keepSending false ends the worker loop before its
            // next chunk, the wait closes and the error is shown. The fallback text is used when
            // the reply carries none.
            if (errorId < 0) {
                String strErrorInfo = jData.getAsString("2");
                if (strErrorInfo == null || strErrorInfo.isEmpty()) {
                    strErrorInfo = "委托失败";
                }
                requestReady = true;
                keepSending = false;
                dissmissProgress();
                showMessageDialog(strErrorInfo);
            }
        }
    }

    /**
     * Runs on workerThread. It sends nWTSL in chunks of at most nCDSL, one Request_WTDBPC call per
     * chunk, and records each request number in arrayList. Example: nWTSL 25 with nCDSL 10 gives
     * chunks of 10, 10 and 5, so three requests separated by 200 ms sleeps. keepSending is checked
     * before each chunk. requestWT only calls this with nCDSL above zero and below nWTSL, so the
     * loop always ends.
     */
    private void sendBatchRequests(int nWTSL, int nCDSL, PbTradeDBPCRecord recordWT, ArrayList arrayList) {
        while (nWTSL > 0 && this.keepSending) {
            int nSendSL;
            if (nWTSL > nCDSL) {
                nSendSL = nCDSL;
            } else {
                nSendSL = nWTSL;
            }
            nWTSL = nWTSL - nSendSL;
            String wtsl = PbSTD.IntToString(nSendSL);
            int reqNo = PbJYDataManager.getInstance().Request_WTDBPC(-1,
                    this.wtGroupId, this.wtSubId, recordWT.mMarketCode,
                    recordWT.mStockCode, recordWT.mMMLB, recordWT.mKPBZ,
                    wtsl, recordWT.mWTPrice,
                    recordWT.mGDZH, recordWT.mXWH, recordWT.mBDFlag,
                    recordWT.mSJType, "",
                    recordWT.mTBBZ, recordWT.ZHBH);

            // Each number goes into the shared list that onDataAllReturn drains.
            arrayList.add(reqNo);
            try {
                //两次发送委托的间隔时间
                Thread.sleep(CHAIDAN_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long errorId, int nStatus, JSONObject jData) {
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long errorId, int nReserverd, JSONObject jData) {
    }

    /**
     * Adapter for the contract popup list: one row per name, styled from theme colors; a null list
     * counts as empty.
     */
    public class AccountNameAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> names;
        private TextView nameView;

        public AccountNameAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return names == null ? 0 : names.size();
        }

        @Override
        public Object getItem(int i) {
            return names == null ? null : names.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the recycled view is ignored, so nameView
            // always points at the row built last.
            View root = View.inflate(context, R.layout.pb_option_dbpc_popwindow_item, null);
            nameView = root.findViewById(R.id.tv_login_pop_item_name);
            nameView.setText(names.get(i));
            nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            root.findViewById(R.id.line_pop_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

            root.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

            return root;
        }
    }

    /**
     * Builds a new contract popup on each call, as wide as the display and as tall as its content,
     * but does not show it; callers show it with showAsDropDown. The adapter is attached only when
     * there are names, so an empty list stays without one.
     */
    private void showContractPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_popwindow, null);

        WindowManager windowManager = activity.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        contractPopWindow = new PopupWindow(view,
                point.x,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contractPopWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_7_1")));
        // Focusable, so the popup takes touch and key input while it is open.
        contractPopWindow.setFocusable(true);
        contractListView = view.findViewById(R.id.lv_trade_login_popwindow);

        if (contractNames != null && contractNames.size() > 0) {
            contractListView.setAdapter(new AccountNameAdapter(activity, contractNames));
        }

        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //选择合约
                String contractName = contractNames.get(position);
                contractNameView.setText(contractName);
                // The price box goes back to the stored default mode for the new choice.
                initPriceAndVolume();
                //重新获取对应的PbStockRecord
                if (orderData != null) {
                    // The chosen name is matched back to leg 0 or leg 1 to rebuild selectedRecord,
                    // and quotes for that leg are then subscribed. If both legs share a name, leg
                    // 0 wins.
                    if (TextUtils.equals(contractName, firstContractName)) {
                        selectedRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 0);
                    } else if (TextUtils.equals(contractName, secondContractName)) {
                        selectedRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 1);
                    }
                    requestHqPush();
                }
                if (contractPopWindow != null) {
                    contractPopWindow.dismiss();
                }
            }
        });
    }

    /**
     * Routes the form's buttons to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        contractMoreLayout.setOnClickListener(this);
        priceMoreLayout.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        volumeAddLayout.setOnClickListener(this);
        volumeSubtractLayout.setOnClickListener(this);
        priceAddLayout.setOnClickListener(this);
        priceSubtractLayout.setOnClickListener(this);
    }

    /**
     * Colors come from theme ids; the three res-id calls style labels that are found inside
     * rootView by id.
     */
    private void applyTheme() {
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        applyTextColors(comboCodeView, strategyNameView, contractNameView, availableVolumeView);

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_option_combine_dbpc_cclb, "c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_option_combine_dbpc_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.pb_option_combine_dbpc_price, "c_1_6");

        volumeAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_4_13", "c_4_13"));
        volumeSubtractLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_4_13", "c_4_13"));
        priceAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_4_13", "c_4_13"));
        priceSubtractLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_4_13", "c_4_13"));
    }

    private boolean isQuotePriceMode() {
        // True for a typed limit price (-1) and the three quote presets. This is the same set that
        // setPriceEditContent lets keep FOK and price stepping.
        return priceMode == -1 || priceMode == PRICE_MODE_DSJ || priceMode == PRICE_MODE_ZXJ || priceMode == PRICE_MODE_GDJ;
    }

    private void startBatchSend(ArrayList<Integer> arrayList, int nWTSL, int nCDSL, PbTradeDBPCRecord recordWT) {
        // Rearms keepSending before queueing the batch. workerThread has a single thread, so a new
        // batch waits behind any batch still sending.
        this.keepSending = true;
        workerThread.execute(() -> sendBatchRequests(nWTSL, nCDSL, recordWT, arrayList));
    }

    /**
     * When the finger lifts, it blocks the system keyboard (TYPE_NULL plus hideSoftInputMethod)
     * and opens the custom price keyboard at the bottom of the form. Returning false leaves the
     * touch unconsumed, so the EditText still handles it as usual.
     */
    private boolean onPriceEditTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            priceEdit.setInputType(InputType.TYPE_NULL);
            hideSoftInputMethod(priceEdit);
            priceKeyBoard1.ResetKeyboard(priceEdit);

            // For the quote presets, setPriceMode reapplies the mode so that the keyboard's ChaoYi
            // key is enabled. The adjust flag is reloaded from QQ_ADJUST_PRICE, where "0" means
            // off.
            if (priceMode >= 0 && priceMode <= 2) {
                setPriceMode(priceMode);
                String priceAdjust = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
                adjustPriceEnabled = !TextUtils.equals("0", priceAdjust);
            }

            priceKeyBoard1.setOutsideTouchable(true);
            priceKeyBoard1.setFocusable(false);
            priceKeyBoard1.setChaoYi(false);
            priceKeyBoard1.showAtLocation((View) rootView.findViewById(R.id.pb_option_combine_dbpc_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }

    /**
     * Runs 600 ms after a batch reply. It finishes the batch only when that reply was removed and
     * the list is now empty: the wait closes and a toast confirms the send. For a non-negative
     * error id the trade data is then refreshed by the user's increment flag: "1" runs
     * wtIncreQuery at once, "2" calls wtSynFlash through handler after 600 ms, and any other value
     * does nothing.
     */
    private void onBatchRequestDone(boolean isSuc, int nReqNo, long errcode) {
        if (mWTRequestCodeArray.size() == 0 && isSuc) {
            PbLog.d("CDLOG", " cd request return. nReqNO:" + nReqNo);

            if (mWTRequestCodeArray.size() == 0) {
                requestReady = true;
                ToastUtils.showToast("委托已发送");
                dissmissProgress();
                if (errcode >= 0) {
                    PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
                    if (pbUser != null) {
                        String rzrq = pbUser.getIncreQueryFlag();
                        if ("1".equals(rzrq)) {
                            wtIncreQuery();
                        } else if ("2".equals(rzrq)) {
                            if (handler != null) {
                                handler.postDelayed(() -> PbJYDataManager.getInstance().wtSynFlash(), 600);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixes the direction codes, stores orderPrice and builds the price text for the dialog. It
     * then submits at once or asks first, depending on the Is_XDCDFS_Set_QQ preference, whose
     * default true means ask. Nothing happens without a selected leg that has option data, and a
     * toast ends it when the trade connection check fails.
     */
    private void confirmOrder() {
        if (selectedRecord == null || selectedRecord.OptionRecord == null) return;

        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(activity, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        String volume = volumeEdit.getText().toString();
        String price = priceEdit.getText().toString();

        mmlbCode = '0';
        kpbzCode = '1';

        // With mmlb '0', the presets read the sell price (DSJ), the buy price (GDJ) or the last
        // price, each shifted with direction flag true when adjustment is on.
        orderPrice = getOrderPriceText(mmlbCode);
        String strType = "买入平仓";
        String priceType;
        // Market modes show fixed texts. Every other mode, the typed price and the quote presets
        // included, shows the computed price marked as a limit price; for example "0.1250" becomes
        // "0.1250(限价)", or "0.1250 FOK(限价)" when mbFok is set.
        switch (priceMode) {
            case 5:
                priceType = "市价剩余转限价(市价)";
                break;
            case 6:
                priceType = "市价剩余撤销(市价)";
                break;
            case 7://全额成交或撤销
                priceType = "全额成交或撤销(市价)";
                break;
            case 15:
                priceType = "对手方最优(市价)";
                break;
            case 16:
                priceType = "本方最优(市价)";
                break;
            case 17:
                priceType = "即时成交剩余撤销(市价)";
                break;
            case 18:
                priceType = "最优五档即时成交剩余撤销(市价)";
                break;
            case 19:
                priceType = "全额成交或撤销(市价)";
                break;
            default: {
                priceType = mbFok ? String.format("%s FOK(限价)", orderPrice) : orderPrice + "(限价)";
                break;
            }
        }
        boolean bShowOrderConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!bShowOrderConfirm) {
            //不显示委托确认对话框
            requestWT();
        } else {
            // The dialog is built once and cleared before each use, so option info from an earlier
            // order does not carry over; only the positive button submits.
            if (confirmDialog == null) {
                confirmDialog = new PbAlertDialog(activity).builder();
            }
            confirmDialog.clear();
            confirmDialog.setTitle("委托确认")
                    .setOptionInfo(selectedRecord.ContractName, selectedRecord.OptionRecord.ContractID, priceType, volume, strType)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认买入平仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestWT();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    @Override
    public void onClick(View view) {

        int vId = view.getId();

        // While the popup is open, the tap is ignored. Otherwise a new popup is built and dropped
        // below the contract name.
        if (vId == R.id.pb_option_combine_dbpc_contract_more) {
            if (contractPopWindow != null && contractPopWindow.isShowing()) {
                return;
            }
            showContractPopup();
            contractPopWindow.showAsDropDown(contractNameView);
        } else if (vId == R.id.pb_option_combine_dbpc_price_more) {

            // The price-type popup is created once, bound to this view and handler, and reset to
            // MARKET_SZQQ before every showing.
            if (priceTypePopWindow == null) {
                priceTypePopWindow = new PbQqSJPopWindow(activity, PbOptionCombinedStategyDBPCView.this,
                        PbHQDefine.MARKET_SZQQ, handler, true);
            }
            priceTypePopWindow.setOutsideTouchable(true);
            priceTypePopWindow.setFocusable(false);
            priceTypePopWindow.resetMarket(PbHQDefine.MARKET_SZQQ);
            priceTypePopWindow.showAsDropDown(priceMoreLayout, 0, 0);

        } else if (vId == R.id.pb_option_combine_dbpc_btn) {

            // orderData is null before setViewsWithJData runs or after it was given null. The
            // order path needs orderData for getStep.
            if (orderData == null) {
                Toast.makeText(context,"参数有误",Toast.LENGTH_SHORT).show();
                return;
            }

            confirmOrder();
        } else if (vId == R.id.number_add) {
            // The text is parsed as an int, then as a double cut toward zero, then as 0: "12.7"
            // becomes 12 and steps to 13. An empty box is left unchanged.
            if (contractNames.size() == 0) {
                return;
            }
            int number = 0;
            String strNumber = volumeEdit.getText().toString();
            if (strNumber.length() > 0) {
                try {
                    number = Integer.parseInt(strNumber);
                } catch (Exception e) {
                    //去掉小数部分
                    try {
                        number = (int) Double.parseDouble(strNumber);
                    } catch (NumberFormatException ex) {
                        number = 0;
                    }
                }

                // A value within volumeStep of Integer.MAX_VALUE wraps to 0 instead of
                // overflowing.
                if ((Integer.MAX_VALUE - volumeStep) <= number) {
                    number = 0;
                } else {
                    number = number + volumeStep;
                }

                volumeEdit.setText(String.valueOf(number));
            }

        } else if (vId == R.id.number_subtract) {
            if (contractNames.size() == 0) {
                return;
            }
            int number = 0;
            String strNumber = volumeEdit.getText().toString();
            if (strNumber.length() > 0) {
                try {
                    number = Integer.parseInt(strNumber);
                } catch (Exception e) {
                    //去掉小数部分
                    try {
                        number = (int) Double.parseDouble(strNumber);
                    } catch (NumberFormatException ex) {
                        number = 0;
                    }
                }

                // A negative entry resets to "0". Otherwise the value drops by volumeStep but
                // never below 0, so 0 stays 0.
                if (number < 0) {
                    volumeEdit.setText("0");
                    return;
                }

                if ((number - volumeStep) < 0) {
                    number = 0;
                } else {
                    number = number - volumeStep;
                }

                volumeEdit.setText(String.valueOf(number));
            }
        } else if (vId == R.id.price_subtract) {
            // In manual mode with adjustment off, the step starts from the typed price. Otherwise
            // it starts from getAdjustedPrice, and a toast stops it if that gives "" (as modes
            // outside 0 to 4 do). The price then moves down one priceStep at getPriceDecimal()
            // decimals, and the form switches to a typed limit price.
            if (selectedRecord == null) {
                return;
            }

            String price = "";
            if (priceMode == -1 && !adjustPriceEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = getAdjustedPrice('0', false);
                if (price.isEmpty()) {
                    Toast.makeText(activity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            price = PbViewTools.getPriceByStep(price, priceStep, false, getPriceDecimal());
            priceEdit.setText(price);
            priceMode = -1;
            setPriceMode(priceMode);
            updateOrderPriceBtn();
        } else if (vId == R.id.price_add) {
            // Mirrors the subtract branch, with the raise flag on both getAdjustedPrice and
            // getPriceByStep.
            if (selectedRecord == null) {
                return;
            }
            String price = "";
            if (priceMode == -1 && !adjustPriceEnabled) {
                price = priceEdit.getText().toString();
            } else {
                price = getAdjustedPrice('1', true);
                if (price.isEmpty()) {
                    Toast.makeText(activity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            price = PbViewTools.getPriceByStep(price, priceStep, true, getPriceDecimal());
            priceEdit.setText(price);
            priceMode = -1;
            setPriceMode(priceMode);
        }
    }

    /**
     * Placeholder texts for a reused layout; priceMode and the other state keep their old values
     * until setViewsWithJData runs.
     */
    private void resetViews() {
        strategyTypeView.setText("--");
        comboCodeView.setText("--");
        strategyNameView.setText("--");
        contractNameView.setText("--");
        availableVolumeView.setText("--");
        volumeEdit.setText("--");
        priceEdit.setText("对手价");
        mRequestCode = -1;
    }

    /**
     * Stores the mode and enables the keyboard's ChaoYi key only for modes 0 to 2; -1 and every
     * other mode disable it.
     */
    private void setPriceMode(int mode) {
        this.priceMode = mode;
        if (-1 < priceMode && priceMode < 3) {
            if (priceKeyBoard1 != null) {
                priceKeyBoard1.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard1 != null) {
                priceKeyBoard1.setChaoYiEnable(false);
            }
        }
    }

    /**
     * Returns the price string sent with the order, or "" with no selected leg. Mode -1 returns
     * the box text as typed. Modes 0 to 2 read a quote field chosen by mmlb; with adjustment on,
     * they shift it by StringToInt(QQ_ADJUST_PRICE) * priceStep (flag false for mmlb '1', true
     * otherwise) and pass the result through getProPriceResult. Modes 3 and 4 read the limit
     * fields, and any other mode returns the IDS_QQ_ShiJia resource string.
     */
    private String getOrderPriceText(char mmlb) {
        if (selectedRecord == null) return "";

        String price = "";
        if (priceMode == -1) {
            price = priceEdit.getText().toString();
        } else {
            String priceAdjust = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
            switch (priceMode) {
                // For the same mmlb, DSJ and GDJ read opposite quote sides: for mmlb '1', DSJ
                // reads the buy price and GDJ the sell price.
                case PRICE_MODE_DSJ: //对手价
                    if (mmlb == '1') {
                        price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    } else {
                        price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    }
                    break;
                case PRICE_MODE_ZXJ: //最新价
                    price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (mmlb == '1') {
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    } else {
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    }
                    break;
                case PRICE_MODE_GDJ: //挂单价
                    if (mmlb == '1') {
                        price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }

                    } else {
                        price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    }
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                default:
                    price = activity.getApplicationContext().getResources().getString(R.string.IDS_QQ_ShiJia);
                    break;
            }
        }
        return price;
    }

    /**
     * Gives the base price for the step buttons. With mode true it prefers the sell price, falling
     * back to buy, and shifts with flag true; with false it prefers the buy price, falling back to
     * sell, with flag false. In ZXJ the last price, or the sell price when that is empty, is
     * always shifted, but an adjust value of "0" gives an offset of 0. Modes outside 0 to 4 return
     * "".
     */
    private String getAdjustedPrice(char mmlb, Boolean mode) {
        String price = "";
        if (selectedRecord == null)
            return price;
        if (priceMode == -1) {
            price = priceEdit.getText().toString();
        } else {
            String priceAdjust = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
            switch (priceMode) {
                case PRICE_MODE_DSJ: //对手价
                case PRICE_MODE_GDJ: //挂单价
                    price = priceEdit.getText().toString();
                    if (mode) {
                        price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, true, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    } else {
                        price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                        if (adjustPriceEnabled) {
                            float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                            price = PbViewTools.getPriceByStep(price, adjust, false, getPriceDecimal());
                            price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                        }
                    }
                    break;
                case PRICE_MODE_ZXJ: //最新价
                    String strZXJ = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_NOW);
                    if(strZXJ.isEmpty()){
                        strZXJ = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    if (mode) {
                        float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                        price = PbViewTools.getPriceByStep(strZXJ, adjust, true, getPriceDecimal());
                        price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    } else {
                        float adjust = PbSTD.StringToInt(priceAdjust) * priceStep;
                        price = PbViewTools.getPriceByStep(strZXJ, adjust, false, getPriceDecimal());
                        price = PbViewTools.getProPriceResult(price, priceStep + "", getPriceDecimal());
                    }
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(selectedRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    break;
                default:
                    break;
            }
        }
        return price;
    }

    private short getPriceDecimal() {
        // Falls back to 4 decimals when no leg is selected.
        return selectedRecord == null ? 4 : selectedRecord.PriceDecimal;
    }

    /**
     * Market modes map to their type letters and take precedence over FOK, so FOK gives 'q' only
     * in other modes, and '0' is the plain case. Example: mode 17 gives 'u' even when mbFok is
     * set.
     */
    private char getOrderTypeCode() {

        if (priceMode == 5) {
            return 'o';
        } else if (priceMode == 6) {
            return 'p';
        } else if (priceMode == 7) {
            return 'r';
        } else if (priceMode == 15) {
            return 's';
        } else if (priceMode == 16) {
            return 't';
        } else if (priceMode == 17) {
            return 'u';
        } else if (priceMode == 18) {
            return 'v';
        } else if (priceMode == 19) {
            return 'w';
        } else if (mbFok) {
            return 'q';
        }
        return '0';
    }

    /**
     * Gives every passed view the same theme text color.
     */
    private void applyTextColors(TextView... views) {
        for (TextView view : views) {
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * The watcher keeps the cursor at the end of the price box, and the keyboard is created once
     * and reused. Touching the box opens the keyboard through onPriceEditTouch.
     */
    private void initKeyboard() {
        TradeTextWatcher priceWatcher = new TradeTextWatcher(priceEdit, null);
        priceEdit.addTextChangedListener(priceWatcher);

        if (priceKeyBoard1 == null) {
            priceKeyBoard1 = new PbQQCodePriceKeyBoard(activity, false, keyboardClickListener, priceEdit);
        }

        priceEdit.setOnTouchListener((v, event) -> onPriceEditTouch(v, event));
    }

    /**
     * Resets only the price side. The stored default mode (default 0) picks an SH label, and
     * setPriceEditContent turns that label back into a mode and display text; the stored mode must
     * be a valid index into sKjbjTypesSH.
     */
    public void initPriceAndVolume() {
        priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
        String priceAdjust = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
        adjustPriceEnabled = !TextUtils.equals("0", priceAdjust);

        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        updateOrderPriceBtn();
    }

    /**
     * Keeps the FOK marker and the keyboard's FOK selection in step with the given flag.
     */
    private void setFokVisible(boolean show) {
        if (fokImage != null) {
            if (show) {
                fokImage.setVisibility(View.VISIBLE);
            } else {
                fokImage.setVisibility(View.GONE);
            }
        }
        if (priceKeyBoard1 != null) {
            priceKeyBoard1.setFokSelected(show);
        }
    }

    /**
     * Handles each key of the custom keyboard by view id. Price keys edit priceEdit and drop to
     * mode -1; count keys edit volumeEdit only.
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int vId = view.getId();
            if (vId == R.id.btn_price_0 || vId == R.id.btn_price_1 || vId == R.id.btn_price_2 ||
                    vId == R.id.btn_price_3 || vId == R.id.btn_price_4 || vId == R.id.btn_price_5 ||
                    vId == R.id.btn_price_6 || vId == R.id.btn_price_7 || vId == R.id.btn_price_8 ||
                    vId == R.id.btn_price_9) {
                Button btn = (Button) view;
                String key = btn.getText().toString();

                // Typing starts afresh when the box is empty or still shows a preset label, so a
                // digit replaces the label instead of being appended to it.
                if (priceEdit.getText().length() == 0 || priceMode != -1) {
                    priceEdit.setText(key);

                } else {
                    if (key != null) {
                        String content = priceEdit.getText().toString() + key;
                        priceEdit.setText(content);
                    }

                }

                // After a typed digit, the popup selection goes back to entry 0 and the popup
                // closes, and the step buttons are enabled again so the typed price can be
                // stepped.
                priceMode = -1;
                setPriceMode(priceMode);
                setPriceModeField(priceMode);

                if (priceTypePopWindow != null) {
                    priceTypePopWindow.setCurrentSelected(0);
                    if (priceTypePopWindow.isShowing()) {
                        priceTypePopWindow.dismiss();
                    }
                }
                priceAddLayout.setEnabled(true);
                priceSubtractLayout.setEnabled(true);
                updateOrderPriceBtn();
            } else if (vId == R.id.btn_count_1 || vId == R.id.btn_count_2 || vId == R.id.btn_count_3 ||
                    vId == R.id.btn_count_4 || vId == R.id.btn_count_5 || vId == R.id.btn_count_6 ||
                    vId == R.id.btn_count_7 || vId == R.id.btn_count_8 || vId == R.id.btn_count_9 ||
                    vId == R.id.btn_count_0 || vId == R.id.btn_count_00) {
                // Count digits always append, and the "00" key adds two zeros at once.
                Button btn = (Button) view;
                String key = btn.getText().toString();
                if (key != null) {
                    String content = volumeEdit.getText().toString() + key;
                    volumeEdit.setText(content);
                }

            } else if (vId == R.id.btn_price_point) {
                Button btn = (Button) view;
                String key = btn.getText().toString();
                if (priceEdit.getText().length() == 0 || priceMode != -1) {
                    priceEdit.setText(key);

                } else {
                    if (key != null) {
                        String content = priceEdit.getText().toString() + key;
                        priceEdit.setText(content);
                    }

                }
                priceMode = -1;
                setPriceMode(priceMode);
                setPriceModeField(priceMode);

                updateOrderPriceBtn();

            } else if (vId == R.id.btn_price_clear) {
                priceEdit.setText("");
                priceMode = -1;
                setPriceMode(priceMode);
                setPriceModeField(priceMode);
                updateOrderPriceBtn();
            } else if (vId == R.id.btn_count_clear) {
                volumeEdit.setText("");
            } else if (vId == R.id.btn_price_del) {
                // While a preset label is shown, delete clears the whole text; for a typed price
                // it removes only the last character.
                if (priceMode != -1) {
                    priceEdit.setText("");

                } else {
                    if (priceEdit.getText().length() > 0) {
                        String price = priceEdit.getText().toString();
                        price = price.substring(0, price.length() - 1);
                        priceEdit.setText(price);
                    }
                }
                priceMode = -1;
                setPriceMode(priceMode);
                setPriceModeField(priceMode);
                updateOrderPriceBtn();

            } else if (vId == R.id.btn_count_del) {
                if (volumeEdit.getText().length() > 0) {
                    String volume = volumeEdit.getText().toString();
                    volume = volume.substring(0, volume.length() - 1);
                    volumeEdit.setText(volume);
                }
            } else if (vId == R.id.btn_price_wc) {
                priceKeyBoard1.dismiss();
            } else if (vId == R.id.btn_count_wc) {

            } else if (vId == R.id.btn_count_first) {
                // The four quick-count keys load preset volumes from the app preferences, with
                // defaults of 5, 10, 15 and 20.
                String count = String
                        .valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
                if (count != null) {
                    volumeEdit.setText(count);
                }
            } else if (vId == R.id.btn_count_second) {
                String count = String
                        .valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
                if (count != null) {
                    volumeEdit.setText(count);
                }
            } else if (vId == R.id.btn_count_third) {
                String count = String
                        .valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
                if (count != null) {
                    volumeEdit.setText(count);
                }
            } else if (vId == R.id.btn_count_fourth) {
                String count = String
                        .valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
                if (count != null) {
                    volumeEdit.setText(count);
                }
            } else if (vId == R.id.btn_price_duishoujia) {
                // Each preset key sets its mode and shows the matching SH label, which
                // setPriceEditContent maps back to a mode.
                priceMode = PRICE_MODE_DSJ;
                setPriceMode(priceMode);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
            } else if (vId == R.id.btn_price_zuixinjia) {
                priceMode = PRICE_MODE_ZXJ;
                setPriceMode(priceMode);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
            } else if (vId == R.id.btn_price_guadanjia) {
                priceMode = PRICE_MODE_GDJ;
                setPriceMode(priceMode);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
            } else if (vId == R.id.btn_price_chaojia) {
                // Acts only while ChaoYi is enabled, which setPriceMode allows for modes 0 to 2.
                // It turns adjustment on and reapplies the current preset label.
                if (priceKeyBoard1.getChaoYiEnable()) {
                    if (!adjustPriceEnabled) {
                        adjustPriceEnabled = true;
                    }
                    String price = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
                    setPriceEditContent(price);
                    updateOrderPriceBtn();
                }
            } else if (vId == R.id.pb_key_fok) {
                // Toggles FOK and updates the marker and the keyboard's FOK selection to match.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                }
                setFokVisible(mbFok);
            }
        }
    };

    /**
     * Sets the mode without touching the keyboard, unlike setPriceMode; the keyboard handlers call
     * both with the same value.
     */
    private void setPriceModeField(int priceMode) {
        this.priceMode = priceMode;
    }

    public void requestHqPush() {
        // Subscribes quote updates for the selected leg. requestUtils exists only after getView
        // has run.
        if (selectedRecord == null) return;

        requestUtils.hqSubscribe(selectedRecord, 0);
    }
// ---------------------请求-----------------------

    public void requestWT() {
        // Sends the order for the selected leg with the direction codes and orderPrice stored by
        // confirmOrder, so confirmOrder must run first. The market code comes from the leg's quote
        // market and group flag; GetGDZHFromMarket and GetXWHFromMarket supply their values for
        // that market.
        String marketCode = PbTradeData.GetTradeMarketFromHQMarket(selectedRecord.MarketID, selectedRecord.GroupFlag);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode);


        // The value under key "781", which is also shown in comboCodeView, goes as the last order
        // argument.
        String zhbh = getStep("781");

        String wtsl = volumeEdit.getText().toString();
        int nWTSL = PbSTD.StringToInt(wtsl);
        char sjlx = getOrderTypeCode();
        // getCdNum's result is the chunk size. A value of 0 or less, or one at least as large as
        // the whole volume, means a single request; otherwise the volume is split. Example: volume
        // 30 with size 10 sends three requests, while volume 8 with size 10 sends one.
        int cdFX = PbOptionTradeUtils.getCdNum(sjlx);
        if (cdFX <= 0 || cdFX >= nWTSL) {
            // The request number is kept in mRequestCode so onDataAllReturn can match its reply.
            // The progress timeout gets no batch allowance here (nCGS 0).
            mRequestCode = PbJYDataManager.getInstance().Request_WTDBPC(-1, wtGroupId, wtSubId, marketCode, selectedRecord.ContractID,
                    mmlbCode, kpbzCode, wtsl, orderPrice, gdzh, xwh, 0, getOrderTypeCode(), "", "1", zhbh);
            showProgress(0, false);
        } else {
            // The list is emptied before a new batch, so replies to an older batch no longer count
            // toward completion.
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            } else {
                mWTRequestCodeArray.clear();
            }
            // 构建委托参数对象
            PbTradeDBPCRecord recordWT = new PbTradeDBPCRecord();
            recordWT.mMarketCode = marketCode;
            recordWT.mStockCode = selectedRecord.ContractID;
            recordWT.mMMLB = mmlbCode;
            recordWT.mKPBZ = kpbzCode;
            recordWT.mWTPrice = orderPrice;
            recordWT.mGDZH = gdzh;
            recordWT.mXWH = xwh;
            recordWT.mBDFlag = 0;
            recordWT.mSJType = sjlx;
            recordWT.mTBBZ = "1";
            recordWT.ZHBH = zhbh;

            int nCGS = 0;
            // Integer division: volume 25 with chunk size 10 gives 2, which lengthens the timeout
            // by 400 ms.
            nCGS = nWTSL / cdFX;
            showProgress(nCGS, false);
            startBatchSend(mWTRequestCodeArray, nWTSL, cdFX, recordWT);
        }
    }

    public void wtIncreQuery() {
        // Puts key "3" = 6020 into a JSON object and passes its text to tradeIncreaseQuery.
        JSONObject data = new JSONObject();
        data.put("3", 6020);
        PbJYDataManager.getInstance().tradeIncreaseQuery(data.toJSONString());
        PbLog.d("调用增量查询==");
    }

    public String getStep(String step) {
        // Returns the trimmed value under the given key of orderData, or "" when the key is
        // absent; orderData must already be set.
        String comboID = "";
        String tempString = orderData.getAsString(step);
        if (tempString != null) {
            comboID = tempString.trim();
        }
        return comboID;
    }

    public View getView(Context context) {
        // Returns the form view, inflating it on the first call and reusing it later with
        // placeholder texts. The context must be an Activity, because it is cast. activity and
        // context are updated on every call, but theme, listeners, keyboard and requestUtils are
        // set up only on the first.
        this.activity = (Activity) context;
        this.context = context;
        if (rootView != null) {
            resetViews();
            return rootView;
        } else {
            rootView = View.inflate(context, R.layout.pb_option_strategy_dbpc_view, null);
        }

        comboCodeView = rootView.findViewById(R.id.pb_option_combine_dbpc_zhbh);
        strategyNameView = rootView.findViewById(R.id.pb_option_combine_dbpc_clmc);
        contractNameView = rootView.findViewById(R.id.pb_option_combine_dbpc_contract);
        strategyTypeView = rootView.findViewById(R.id.pb_option_combine_dbpc_cclb);
        availableVolumeView = rootView.findViewById(R.id.pb_option_combine_dbpc_kysl);
        priceEdit = rootView.findViewById(R.id.pb_option_combine_dbpc_price);
        volumeEdit = rootView.findViewById(R.id.pb_option_combine_dbpc_num);
        contractMoreLayout = rootView.findViewById(R.id.pb_option_combine_dbpc_contract_more);
        priceMoreLayout = rootView.findViewById(R.id.pb_option_combine_dbpc_price_more);
        orderButton = rootView.findViewById(R.id.pb_option_combine_dbpc_btn);
        orderButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));
        volumeAddLayout = rootView.findViewById(R.id.number_add);
        volumeSubtractLayout = rootView.findViewById(R.id.number_subtract);
        priceAddLayout = rootView.findViewById(R.id.price_add);
        priceSubtractLayout = rootView.findViewById(R.id.price_subtract);
        fokImage = rootView.findViewById(R.id.pb_dbpc_order_fok);

        requestUtils = PbOptionRequestUtils.createWith(activity);

        applyTheme();
        bindClickListeners();

        initKeyboard();
        return rootView;
    }

    /**
     * Decides whether a leg goes into the contract list. It returns true when key "125" is "1",
     * and otherwise true unless the leg value is exactly "0". The leg value comes from "766" for
     * the first leg or "770" for the second; when that is empty it is looked up through
     * getEmptyStepFromQDList with the "757" value, and a null result there counts as not "0".
     */
    public boolean isContractYW(JSONObject objectItem, boolean isFirst) {
        boolean isCovered = "1".equals(objectItem.getAsString("125"));
        String leg = objectItem.getAsString(isFirst ? "766" : "770");
        if (TextUtils.isEmpty(leg)) {
            leg = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(isFirst ? "766" : "770", objectItem.getAsString("757"));
        }

        if (isCovered) {
            return true;
        } else {
            if (!TextUtils.equals(leg, "0")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Gives a leg label from the same inputs as isContractYW: "125" = "1" takes precedence, then
     * leg "0" or "1" picks one of two labels, and any other leg value gives "".
     */
    public String getCCType(JSONObject objectItem, boolean isFirst) {
        String resultName = "";
        boolean isB = "1".equals(objectItem.getAsString("125"));

        String leg = objectItem.getAsString(isFirst ? "766" : "770");
        if (TextUtils.isEmpty(leg)) {
            leg = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList(isFirst ? "766" : "770", objectItem.getAsString("757"));
        }
        if (isB) {
            resultName = "备兑仓";
        } else {
            if (TextUtils.equals(leg, "0")) {
                resultName = "权利仓";
            } else if (TextUtils.equals(leg, "1")) {
                resultName = "义务仓";
            }
        }

        return resultName;
    }

    /**
     * Fills the form from one record. orderData is replaced even when null, so later order
     * attempts stop at the orderData check. Both leg names are built, the list keeps the legs
     * isContractYW accepts, and the first entry becomes the selected leg with a quote
     * subscription. The volume under key "137" fills both the available label and the volume box,
     * and the price goes back to the default mode.
     */
    public void setViewsWithJData(JSONObject orderJson) {

        //注意赋值给本身的操作
        this.orderData = orderJson;
        if (orderJson == null) {
            return;
        }

        String jyMarketCode = orderJson.getAsString("54");
        String instrument = orderJson.getAsString("786");

        StringBuffer hqCode = new StringBuffer();
        StringBuffer hqName = new StringBuffer();

        // Converts the trade market and code into a quote market id, writing the quote code into
        // hqCode, and loads that quote into a local record.
        int hqMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(jyMarketCode, instrument, hqCode, hqName);
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, (short) hqMarketID, String.valueOf(hqCode), 0);


        firstContractName = PbOptionCombinedStrategyUtils.getHYName(orderData, 0, orderList).replace("\n", "");
        secondContractName = PbOptionCombinedStrategyUtils.getHYName(orderData, 1, orderList).replace("\n", "");
        comboCodeView.setText(getStep("781"));
        strategyNameView.setText(getStep("758"));

        contractNames.clear();
        // Cleared first so it stays null when no leg qualifies, which makes the price methods
        // return early.
        selectedRecord = null;
        if (isContractYW(orderData, true)) {
            contractNames.add(firstContractName);
        }
        if (isContractYW(orderData, false)) {
            contractNames.add(secondContractName);
        }
        if (contractNames != null && contractNames.size() > 0) {
            contractNameView.setText(contractNames.get(0));
            if (TextUtils.equals(contractNames.get(0), firstContractName)) {
                selectedRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 0);
            } else if (TextUtils.equals(contractNames.get(0), secondContractName)) {
                selectedRecord = PbOptionCombinedStrategyUtils.getHYStockRecord(orderData, 1);
            }
            requestHqPush();
        }
        showContractPopup();

        // The type label is set only when some leg qualifies; otherwise it keeps its earlier text,
        // such as the "--" set by resetViews.
        if (contractNames != null && contractNames.size() > 0) {
            strategyTypeView.setText("义务仓");
        }

        String volume = getStep("137");
        availableVolumeView.setText(volume);
        volumeEdit.setText(volume);

        initPriceAndVolume();
    }

    /**
     * Closes the price keyboard and the price-type popup if they are open; the contract popup is
     * left as it is.
     */
    public void setPopWindowDiss() {
        if (priceKeyBoard1 != null && priceKeyBoard1.isShowing()) {
            priceKeyBoard1.dismiss();
        }
        if (priceTypePopWindow != null && priceTypePopWindow.isShowing()) {
            priceTypePopWindow.dismiss();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * With adjustment off, it resets the price-type popup to entry 0 when the mode is manual or a
     * quote preset, or when the box is empty. With adjustment on, or with no selected leg, it does
     * nothing.
     */
    public void updateOrderPriceBtn() {
        if (selectedRecord == null) return;
        if (!adjustPriceEnabled) {
            //根据手动输入或小键盘的输入来决策
            if (priceMode == PRICE_MODE_DSJ || priceMode == PRICE_MODE_ZXJ ||
                    priceMode == PRICE_MODE_GDJ || priceMode == -1 ||
                    TextUtils.isEmpty(priceEdit.getText())) {
                if (priceTypePopWindow != null) {
                    priceTypePopWindow.setCurrentSelected(0);
                }
            }
        }
    }

    /**
     * Applies a price type chosen elsewhere: the bundle string "sjlx" is passed to
     * setPriceEditContent as a label. When that string is missing or empty, the stored default
     * mode and adjust flag are restored instead.
     */
    public void updateonOriginalMsg(Message msg) {
        if (msg == null) {
            return;
        }
        // setPriceMode(-1) runs first and turns the keyboard's ChaoYi key off; setPriceEditContent
        // then sets only the mode field.
        setPriceMode(-1);
        String sjlx = msg.getData().getString("sjlx");
        if (sjlx != null && !sjlx.isEmpty()) {

            setPriceEditContent(sjlx);
        } else {
            priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
            String priceAdjust = PbPreferenceEngine.getInstance().getString("MySettingConfig", "QQ_ADJUST_PRICE", "0");
            adjustPriceEnabled = !TextUtils.equals("0", priceAdjust);
            setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceMode]);
        }
        updateOrderPriceBtn();
    }

    /**
     * Turns a label into a mode and shows it. The tables follow the selected leg's market: SZQQ
     * and SZQQFZ use the SZ tables, others SH, and with no leg the earlier choice stays. An empty
     * or unknown label gives mode -1 and is shown as given, so a typed number passes through
     * unchanged.
     */
    public void setPriceEditContent(String price) {
        if (null != selectedRecord) {
            short marketId = selectedRecord.MarketID;
            if (marketId != PbHQDefine.MARKET_SZQQ && marketId != PbHQDefine.MARKET_SZQQFZ) {
                priceTableType = PbQqSJPopWindow.KJBJ_TYPES_SH;
            } else {
                priceTableType = PbQqSJPopWindow.KJBJ_TYPES_SZ;
            }
        }
        if (priceTableType == PbQqSJPopWindow.KJBJ_TYPES_SZ) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, price);
            if (price.isEmpty() || index < 0) {
                priceMode = -1;
            } else {
                priceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
            }
        } else {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, price);
            if (price.isEmpty() || index < 0) {
                priceMode = -1;
            } else {
                priceMode = PbQqSJPopWindow.sKjbjModeSH[index];
            }
        }

        // A recognized mode is shown with its SH label, even when the SZ table matched.
        if (-1 < priceMode && priceMode < PbQqSJPopWindow.sKjbjTypesSH.length) {
            price = PbQqSJPopWindow.sKjbjTypesSH[priceMode];
        }
        priceEdit.setText(price);

        // Manual and quote presets keep FOK and the step buttons. Any other mode clears FOK,
        // disables the FOK key and disables both step buttons.
        if (priceMode == -1 || priceMode == PRICE_MODE_DSJ || priceMode == PRICE_MODE_ZXJ ||
                priceMode == PRICE_MODE_GDJ) {
            if (priceTypePopWindow != null) {
                priceTypePopWindow.setCurrentSelected(0);
                if (priceTypePopWindow.isShowing()) {
                    priceTypePopWindow.dismiss();
                }
            }
            if (priceKeyBoard1 != null) {
                priceKeyBoard1.setFoKEnabled(true);
            }
            priceAddLayout.setEnabled(true);
            priceSubtractLayout.setEnabled(true);
        } else {
            mbFok = false;
            setFokVisible(mbFok);
            if (priceKeyBoard1 != null) {
                priceKeyBoard1.setFoKEnabled(false);
            }
            priceAddLayout.setEnabled(false);
            priceSubtractLayout.setEnabled(false);
        }
    }

    /**
     * Reuses one dialog. If it is already open, only the message is replaced, so a burst of errors
     * leaves the latest one showing.
     */
    private void showMessageDialog(String msg) {

        if (messageDialog == null) {
            messageDialog = new PbAlertDialog(activity).builder()
                    .setShowBackDialog(false)
                    .setCanceledOnTouchOutside(false);
        }

        if (messageDialog.isShowing()) {
            messageDialog.setMsg(msg);
        } else {
            messageDialog.setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }

    /**
     * Opens a wait dialog that cannot be cancelled, sets requestReady false and starts the
     * timeout. The timeout is the configured trade timeout in seconds times 1000, plus 200 ms per
     * chunk: a 10 s setting with nCGS 2 gives 10400 ms, and the check then runs 500 ms later
     * through handler. isReq picks the layout only when a new dialog is created.
     */
    public void showProgress(int nCGS, boolean isReq) {
        dissmissProgress();
        requestReady = false;
        if (progressDialog == null) {
            // The dialog is attached to the current top activity from PbActivityStack, not to the
            // stored activity.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            if(isReq) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            }else {
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        if (timeoutTimer != null){
            timeoutTimer.cancel();  //关闭之前可能重新打开的计时器
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        int overtime = PbTradeConfigJson.getInstance().getWtTimeout() * 1000 + nCGS * 200;
        // The task runs on the Timer's own thread, so it only posts checkTimeout to handler; with
        // no handler, the timeout does nothing.
        timeoutTimer.schedule(new TimerTask() {
            private void checkTimeout() {
                // The check is dropped if the activity is finishing or destroyed. Otherwise the
                // dialog closes, and the timeout message goes out only if no reply has set
                // requestReady back to true.
                if (null == activity || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                dissmissProgress();
                if(!requestReady) {
                    PbOptionTradeUtils.sendWTTimeoutMsg();
                }
            }
            @Override
            public void run() {
                if(handler != null) {
                    handler.postDelayed(()-> {checkTimeout();},500);
                }
           }
        },overtime);
    }

    /**
     * Cancels the pending timeout and closes the dialog. The reference is dropped only when the
     * dialog was showing, so showProgress reuses a hidden dialog.
     */
    public void dissmissProgress() {
        if (null != timeoutTimer){
            timeoutTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hides the system keyboard for the given field's window while the input method is active.
     */
    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean hasFocus = imm.isActive();
        if (hasFocus) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * After every change it moves the cursor to the end of the field, so keyboard input appends.
     * When the field empties, the optional hint view is cleared.
     */
    public class TradeTextWatcher implements TextWatcher {

        private EditText editText;
        private TextView hintTextView;

        public TradeTextWatcher(EditText et, TextView tv) {
            editText = et;
            hintTextView = tv;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int pos = editText.getText().length();
            editText.setSelection(pos);

            if (hintTextView != null && pos == 0) {
                hintTextView.setText("");
            }
        }
    }
}
