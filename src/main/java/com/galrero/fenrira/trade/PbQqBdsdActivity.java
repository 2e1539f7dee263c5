/*
 * Runs a screen for locking and unlocking held securities used as cover for options. It lists the
 * holdings (zqccList) and the lock/unlock orders (sdwtList), lets the user pick a holding, shows
 * how much of it can be locked or unlocked, and sends a lock ('3') or unlock ('4') order for the
 * typed quantity. Requests go out through PbTradeController and PbJYDataManager, and replies come
 * back as Messages to messageHandler. The handler sorts them by function number: 6106 for
 * holdings, 6105 for the order and 6104 for the amounts, while pushes 56004 and 6103 rebuild the
 * order list. selectedItem is the shared state: the list click or the picker sets it, the buttons,
 * the order builders and the picker highlight read it, and a successful order clears it. The
 * handler is registered with the data manager in onResume, and only while logged in, then removed
 * in onPause.
 */
package com.galrero.fenrira.trade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.adapter.PbTradeBDListViewAdapter;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbQqBdsdActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private ImageView backButton;
    private TextView titleText;

    private TextView optionChooseText;//期权合约选择
    private TextView canLockAmountText;//可锁定数量
    private TextView canUnlockAmountText;//可解锁数量
    private EditText amountEdit;//编辑数量
    private FrameLayout reduceAmountLayout;//减少数量
    private FrameLayout addAmountLayout;//增加数量
    private Button lockButton;//锁定按钮
    private Button unlockButton;//解锁按钮
    private RadioGroup typeRadioGroup;//已持有合约：备兑持仓、锁定解锁委托
    private RadioButton bdccRadioButton;//备兑持仓
    private RadioButton bdwtRadioButton;//锁定解锁委托
    private LinearLayout zqccHeaderLayout;//证券持仓列表头
    private LinearLayout sdwtHeaderLayout;//锁定委托列表头
    private ListView zqccListView;//证券持仓
    private ListView sdwtListView;//锁定委托


    /**
     * Built lazily by showProgress and set back to null by closeProgress once it has been shown
     * and closed, so the next request builds a new dialog.
     */
    private Dialog progressDialog4;
    private Context context;
    /**
     * Created in onPreCreated and reused for every prompt and confirmation. Each use calls clear()
     * first, so an earlier title or button does not carry over. It is dismissed in onPause and
     * onDestroy.
     */
    private PbAlertOrderDialog orderDialog;
    private PbBottomTargetListDialog targetListDialog;
    /**
     * Rebuilt each time the picker opens. targetCallback reads the chosen row from it by the
     * position the dialog reports.
     */
    private PbBDCCDialogSelectAdapter selectAdapter;
    /**
     * Created empty in initHeadView. requestBdsl and targetCallback index it with the same
     * position that indexes selectAdapter.
     */
    private ArrayList<JSONObject> targetDataList;
    private PbTradeBDListViewAdapter zqccAdapter;
    private PbTradeBDListViewAdapter sdwtAdapter;

    /**
     * 备兑持仓
     */
    private ArrayList<JSONObject> zqccList = new ArrayList<JSONObject>();
    /**
     * 锁定委托
     */
    private ArrayList<JSONObject> sdwtList = new ArrayList<JSONObject>();
    /**
     * The row a lock or unlock order applies to, set from a holdings-list tap or from the picker.
     * While it is null the amount steppers do nothing and both order buttons show a "choose a
     * holding" prompt instead of a confirmation.
     */
    private JSONObject selectedItem;
    /**
     * Two slots: [0] holds the lockable amount and [1] the unlockable amount, both as strings.
     * They are filled from 6104 replies, or set to "0" when such a reply fails, and then
     * normalized by updateBDKDJJDSL.
     */
    public String[] mKDJJDSL;
    /**
     * The tab currently shown. onResume uses it to pick which refresh to run, and switchTab
     * compares against it so that re-selecting the same tab sends nothing.
     */
    private int tabIndex = VIEW_BDCC;
    public static final int VIEW_BDCC = 0;//备兑持仓
    public static final int VIEW_BDWT = 1;//锁定解锁委托
    /**
     * Five slots, of which only [2] and [3] are written. They keep the request numbers returned
     * for the lockable ('3') and unlockable ('4') amount queries, because both replies share
     * function 6104 and can only be told apart by requestNO.
     */
    private int[] requestIds;
    /**
     * These values are both the function numbers sent with the requests and the functionNO that
     * the handler switches on when replies arrive.
     */
    private static final int REQUEST_ZQCC = 6106;//证券持仓列表
    private static final int REQUEST_WT = 6105;  //委托发生
    private static final int REQUEST_BDLS = 6104;//可锁定/解锁数量
    private String selectedCode = null;
    private short selectedMarket = 0;

    @SuppressLint("HandlerLeak")
    private PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // When the base class's preHandleMessage returns false, the message is dropped before
            // any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jDataObject = (JSONObject) data.get("jData");
            int functionNo = data.getInt("functionNO");
            int reservId = data.getInt("reservId");
            int moduleId = data.getInt("moduleId");
            switch (msg.what) {
                case 504: //在线超时
                    showTimeoutDialog();
                    break;
                case PbUIMsgDef.MSG_UI_DATA_PUSH:
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        // A 56004 push refreshes the lock/unlock order list only when field "223"
                        // parses to 3; every other value is ignored.
                        if (functionNo == 56004) {
                            String transType = jDataObject.getAsString("223");
                            if (PbSTD.StringToInt(transType) == 3) {
                                updateBDSDWTListView(); //更新锁定解锁委托
                            }
                        }

                        // A 6103 push always rebuilds the order list from the data manager's
                        // current orders.
                        if (functionNo == 6103) { //更新锁定解锁委托
                            updateBDSDWTListView();
                        }
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: //数据返回
                    if (jDataObject != null) {
                        // Field "1" holds the result code of the reply. A negative code means
                        // failure, and in that case field "2" holds the text shown to the user.
                        int nRequestResult = PbSTD.StringToInt(jDataObject.getAsString("1"));
                        // requestNO tells apart several requests that share one function number.
                        // Only the 6104 branch uses it.
                        int nRRequestID = data.getInt("requestNO");
                        if (functionNo == REQUEST_ZQCC) { //证券持仓
                            // Each of the three reply branches closes the progress dialog first,
                            // so the spinner opened by showProgress ends whether the request
                            // succeeded or failed.
                            closeProgress();
                            if (nRequestResult < 0) {
                                String sMessage = (String) jDataObject.get("2");
                                final PbAlertDialog alert = new PbAlertDialog(PbQqBdsdActivity.this).builder();
                                alert.setTitle("提示").setMsg(sMessage).setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                // The rows are copied into zqccList before the adapter is
                                // notified, because the adapter reads that same list.
                                JSONArray dataArray = (JSONArray) jDataObject.get("data");
                                updateBDZQCCListData(dataArray);
                                updateBDZQCCListView();
                            }
                        } else if (functionNo == REQUEST_WT) { //备兑委托返回
                            closeProgress();
                            if (nRequestResult < 0) {
                                String sMessage = (String) jDataObject.get("2");
                                final PbAlertDialog alert = new PbAlertDialog(PbQqBdsdActivity.this).builder();
                                alert.setTitle("提示").setMsg(sMessage).setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else {
                                // Every row returned for the order produces its own toast with the
                                // order number from field "65". A null data array skips the toasts
                                // but still runs the refresh below.
                                JSONArray jsonArray = (JSONArray) jDataObject.get("data");
                                if (jsonArray != null) {
                                    int len = jsonArray.size();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject orderItem = (JSONObject) jsonArray.get(i);
                                        String num = orderItem.getAsString("65");
                                        String text = String.format("委托编号：%s", num);
                                        Toast.makeText(PbQqBdsdActivity.this.context, text, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // After a successful order three things happen. The holdings are
                                // reloaded (requestZqcc adds its own 300 ms delay). One second
                                // later an order sync is posted on this handler. The selection and
                                // input fields are cleared right away, before either delayed task
                                // runs, so the next order needs a fresh choice.
                                requestZqcc();
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PbJYDataManager.getInstance().wtSynFlash();
                                    }
                                }, 1000);

                                cleanBDSLCXView();
                            }
                        } else if (functionNo == REQUEST_BDLS) { //可锁定/解锁数量
                            closeProgress();
                            // Either amount query failing zeroes both amounts and both labels,
                            // whichever request it was. The buttons are left in their current
                            // state.
                            if (nRequestResult < 0) {//请求失败
                                mKDJJDSL[0] = "0";
                                mKDJJDSL[1] = "0";
                                canLockAmountText.setText("0");
                                canUnlockAmountText.setText("0");
                            } else {
                                JSONArray jsonArray = (JSONArray) jDataObject.get("data");
                                // Only the first data row is read, and an empty array changes
                                // nothing.
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONObject jDataItem = (JSONObject) jsonArray.get(0);
                                    // The reply is matched to its query by request number. For
                                    // example, if requestIds[2] is 17 and requestIds[3] is 18, a
                                    // reply with requestNO 18 and "250" = "300" sets mKDJJDSL[1]
                                    // to "300". A reply that matches neither slot still calls
                                    // updateBDKDJJDSL with the stored values.
                                    if (requestIds[2] == nRRequestID) {
                                        mKDJJDSL[0] = jDataItem.getAsString("250");// 可锁定数量
                                    } else if (requestIds[3] == nRRequestID) {
                                        mKDJJDSL[1] = jDataItem.getAsString("250");// 可解锁数量
                                    }

                                    updateBDKDJJDSL();//更新 可锁定/解锁数量
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * “确定解锁”
     */
    private void confirmUnlock(String num, View view) {

        if (zqccList.size() <= 0) {
            requestBdwtByMarket('4', num);
        } else {
            requestBdwt('4', num);
        }
    }

    /**
     * 证券持仓选择
     */
    private void onZqccItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // pos indexes zqccAdapter, which wraps zqccList, so this selects the tapped holding row
        // and refreshes the amounts shown for it.
        selectedItem = zqccAdapter.getItem(pos);
        updateBDSLCXView();
    }

    /**
     * Drops the selection and blanks the choice text, both amount labels and the quantity. The
     * order buttons' enabled state is not touched.
     */
    public void cleanBDSLCXView() {
        selectedItem = null;
        optionChooseText.setText("");
        optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
        canLockAmountText.setText("");
        canUnlockAmountText.setText("");
        amountEdit.setText("");
    }

    /**
     * Linear search for the first row whose code ("63") and trade type ("54") both equal those of
     * stockJsonObject. If the list is null or empty, the target is null, or nothing matches, it
     * returns a new empty JSONObject rather than null. For example, when nothing matches,
     * getAsString("267") on the result yields null and PbSTD.StringToInt decides what the caller
     * shows.
     */
    private JSONObject findMatchedItem(ArrayList<JSONObject> stockDazJsonObjectList, JSONObject stockJsonObject) {
        if (stockDazJsonObjectList != null && stockDazJsonObjectList.size() > 0 && stockJsonObject != null) {
            for (JSONObject fItem : stockDazJsonObjectList) {

                String zqdm1 = fItem.getAsString("63");
                String zqdm2 = stockJsonObject.getAsString("63");

                String jylx1 = fItem.getAsString("54");
                String jylx2 = stockJsonObject.getAsString("54");

                if (zqdm1 != null && zqdm1.equals(zqdm2) && jylx1 != null && jylx1.equals(jylx2)) {
                    return fItem;
                }
            }
        }
        return new JSONObject();
    }

    /**
     * Closes the progress dialog first so it does not sit over the timeout prompt. The only button
     * sends a UI command to the trade login page through PbUIManager.
     */
    private void showTimeoutDialog() {
        closeProgress();
        new PbAlertDialog(context).builder()
                .setTitle("提示").setMsg("在线时间超时，请重新登录")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                                PbQqBdsdActivity.this, intent, false);
                        PbUIManager.getInstance().execUICommand(uiCommand);
                    }
                }).show();
    }

    /**
     * 委托发生
     */
    private void requestBdwtByMarket(char chJYBS, String wtsl) {
        if (selectedItem == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        JSONObject obj = selectedItem;
        String market = obj.getAsString("market");
        String code = obj.getAsString("63");
        // For example, a "market" of "1000" is parsed by StringToValue and cast to short 1000,
        // which selects "SHQQ-A".
        short marketNo = (short) PbSTD.StringToValue(market);
        String jylx = null;
        if (marketNo == 1000) {
            jylx = "SHQQ-A";
        } else if (marketNo == 1001) {
            jylx = "SZQQ-A";
        }

        String gddm = tradeData.GetGDZHFromMarket(jylx, "");
        String xwh = tradeData.GetXWHFromMarket(jylx);

        JSONObject mjsonObject = new JSONObject();
        mjsonObject.put("54", jylx);
        mjsonObject.put("63", code);
        mjsonObject.put("130", wtsl);
        mjsonObject.put("52", gddm);
        mjsonObject.put("161", xwh);
        mjsonObject.put("252", String.valueOf(chJYBS));
        mjsonObject.put("265", "");

        String strparam = mjsonObject.toString();
        // The progress dialog opens before sending, and the 6105 branch of the handler closes it.
        showProgress();
        int cid = tradeData.cid;
        PbTradeController.getInstance().WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,
                cid, REQUEST_WT, strparam);
    }

    /**
     * “确定锁定”
     */
    private void confirmLock(String num, View view) {
        if (zqccList.size() <= 0) {
            requestBdwtByMarket('3', num);
        } else {
            requestBdwt('3', num);
        }
    }

    /**
     * 标的选择
     */
    public PbBottomTargetListDialog.DialogcallbackTarget targetCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(int position) {
            selectedItem = (JSONObject) selectAdapter.getItem(position);
            requestBdsl(position);
            // With no holdings, the code, market and name shown come from the targetDataList row
            // at this position, and any parse failure is only logged.
            if (zqccList.size() <= 0) { //证券持仓列表为空
                JSONObject stockJsonObject = null;
                if (targetDataList != null) {
                    stockJsonObject = targetDataList.get(position);
                }
                if (stockJsonObject != null) {
                    if (position >= 0 && position < targetDataList.size()) {
                        try {
                            optionChooseText.setText(stockJsonObject.getAsString("64"));
                            optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                            selectedCode = stockJsonObject.getAsString("63");
                            selectedMarket = Short.parseShort(stockJsonObject.getAsString("market"));
                            amountEdit.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    optionChooseText.setText(getResources().getString(R.string.IDS_QuanBuBiaoDi));
                    optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());
                    selectedCode = "";
                    selectedMarket = 0;
                }

            } else {
                // With holdings, the display uses the holdings row that matches the chosen item by
                // code and trade type. Fields "267" and "268" are shown with negatives replaced by
                // "0"; for example, "-5" is shown as "0".
                if (position >= 0 && position < zqccList.size()) {
                    JSONObject fjobj = findMatchedItem(zqccList, selectedItem);
                    String name = getStockName(fjobj);
                    String kslbdsl = fjobj.getAsString("267");
                    String klsdsl = fjobj.getAsString("268");
                    optionChooseText.setText(name);
                    optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

                    if (PbSTD.StringToInt(kslbdsl) < 0) {
                        kslbdsl = "0";
                    }
                    canLockAmountText.setText(kslbdsl);

                    if (PbSTD.StringToInt(klsdsl) < 0) {
                        klsdsl = "0";
                    }
                    canUnlockAmountText.setText(klsdsl);
                    amountEdit.setText("");
                }
            }

        }
    };

    /**
     * Adapter
     */
    public class PbBDCCDialogSelectAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<JSONObject> datas;

        public PbBDCCDialogSelectAdapter(
                Context context, ArrayList<JSONObject> baseQuotes) {
            super();
            this.context = context;
            datas = baseQuotes;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view and ignores convertView.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mConvertView = inflater.inflate(R.layout.pb_jy_dialog_view_item, null);
            TextView nameTextView = (TextView) mConvertView.findViewById(R.id.tv_sheetnamedialdog);
            TextView codeTextView = (TextView) mConvertView.findViewById(R.id.tv_sheetcodedialog);

            // 从列表中获取合约数据
            JSONObject result;
            result = datas.get(position);

            // 获取合约名称和合约代码
            String name = getStockName(result);
            String code = result.getAsString("63");
            nameTextView.setText(name);
            codeTextView.setText(code);

            nameTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            codeTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            mConvertView.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                    PbThemeManager.getInstance().getColorById("c_4_4"),
                    PbThemeManager.getInstance().getColorById("c_7_1")
            ));

            // The highlighted row is the one whose display name and code both equal those of
            // selectedItem. The match is by value, not by object identity.
            if (selectedItem != null) {//选中高亮
                String mName = getStockName(selectedItem);
                String mCode = selectedItem.getAsString("63");
                if (TextUtils.equals(mName, name) && TextUtils.equals(mCode, code)) {
                    nameTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                    codeTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                }
            }
            return mConvertView;
        }

        public ArrayList<JSONObject> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<JSONObject> baseQuotes) {
            datas = baseQuotes;
        }

    }


    /**
     * The layout is set before initView because findViewById needs it. mBaseHandler is assigned so
     * the base class can route to this handler. initData allocates requestIds and mKDJJDSL before
     * any reply can write to them.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_qq_bdsd_activity);
        new PbSystemBarEngine(this);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD;
        mBaseHandler = messageHandler;
        context = this;
        orderDialog = new PbAlertOrderDialog(this).builder();
        initView();
        initData();
        initViewColors();
    }

    /**
     * Refreshes the visible tab every time the screen returns: holdings for the first tab, an
     * order sync for the second. The handler is registered only when trade data exists and its
     * login flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateNavColor();
        switch (tabIndex) {
            case VIEW_BDCC:
                requestZqcc();
                break;
            case VIEW_BDWT:
                PbJYDataManager.getInstance().wtSynFlash();
                break;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    /**
     * Clearing the data manager's handler stops replies from reaching this screen while it is
     * paused. The dialogs are closed so they are not left over a hidden activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        closeProgress();
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgress();
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.bdsd_reduceamount) {
            // The quantity steppers do nothing until a holding is selected.
            if (selectedItem == null) {
                return;
            }

            String string = amountEdit.getText().toString().trim();
            if (string.length() > 0) {
                // The typed text is parsed with StringToInt and stepped down by 100 with a floor
                // of 0. For example, "250" becomes "150", "50" becomes "0", and a negative entry
                // is reset to "0" without stepping. Empty text is left empty.
                int value = PbSTD.StringToInt(string);
                if (value < 0) {
                    amountEdit.setText("0");
                    return;
                }
                value = value - 100;
                if (value < 0) {
                    value = 0;
                }
                amountEdit.setText(String.valueOf(value));
                // The cursor is moved to the end so further typing appends to the new number.
                amountEdit.setSelection(String.valueOf(value).length());
            }
        } else if (id == R.id.bdsd_addamount) {
            if (selectedItem == null) {
                return;
            }

            int value;
            // Steps up by 100, and empty text starts at 100. For example, "" becomes "100" and
            // "250" becomes "350".
            String string = amountEdit.getText().toString().trim();
            if (string.length() > 0) {
                int current = PbSTD.StringToInt(string);
                value = current + 100;
            } else {
                value = 100;
            }

            amountEdit.setText(String.valueOf(value));
            amountEdit.setSelection(String.valueOf(value).length());
        } else if (id == R.id.btn_suoding) {
            // The order is refused with a toast when the trade channel check fails. The argument
            // false is passed through as is.
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                Toast.makeText(PbQqBdsdActivity.this, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                return;
            }
            // An existing dialog is dismissed and reused, and a new one is built only when none
            // exists. clear() then wipes its old content.
            if (orderDialog != null) {
                orderDialog.dismiss();
            } else {
                orderDialog = new PbAlertOrderDialog(context).builder();
            }
            orderDialog.clear();
            if (amountEdit.getText().toString().trim().isEmpty()) {
                orderDialog.setTitle("提示").setMsg("请输入锁定数量").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                // The quantity shown in the confirmation and later sent is the text run through
                // StringToInt and back to a string, so the order carries the integer form of what
                // was typed.
                final String num = String.valueOf(
                        PbSTD.StringToInt(amountEdit.getText().toString().trim()));
                if (selectedItem != null) {
                    String fjname = getStockName(selectedItem);
                    String fjcode = selectedItem.getAsString("63");

                    String message = String.format("证券名称：%s\n证券代码：%s\n锁定数量：%s\n\n\n",
                            fjname, fjcode, num);
                    orderDialog.setTitle("委托确认").setMsg(message).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认锁定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmLock(num, v);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                } else {
                    orderDialog.setTitle("提示").setMsg("请选择一支持仓合约").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        } else if (id == R.id.btn_jiesuo) {
            // Mirrors the lock branch, but confirmUnlock sends direction '4' and the texts say
            // unlock.
            if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
                Toast.makeText(PbQqBdsdActivity.this, "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (orderDialog != null) {
                orderDialog.dismiss();
            } else {
                orderDialog = new PbAlertOrderDialog(context).builder();
            }
            orderDialog.clear();
            if (amountEdit.getText().toString().trim().isEmpty()) {
                orderDialog.setTitle("提示").setMsg("请输入解锁数量").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else {
                final String num = String.valueOf(
                        PbSTD.StringToInt(amountEdit.getText().toString().trim()));
                if (selectedItem != null) {
                    String fjname = getStockName(selectedItem);
                    String fjcode = selectedItem.getAsString("63");

                    String message = String.format("证券名称：%s\n证券代码：%s\n解锁数量：%s\n\n\n",
                            fjname, fjcode, num);
                    orderDialog.setTitle("委托确认").setMsg(message).setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认解锁", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmUnlock(num, v);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                } else {
                    orderDialog.setTitle("提示").setMsg("请选择一支持仓合约").setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        } else if (id == R.id.tv_bdsd_option_choose) {
            // The picker opens only when holdings are loaded, and it lists only the holdings whose
            // "54" is "SHQQ-A". A new dialog and adapter are made on every tap.
            targetListDialog = new PbBottomTargetListDialog(PbQqBdsdActivity.this);
            if (zqccList.size() > 0) {
                selectAdapter = new PbBDCCDialogSelectAdapter(PbQqBdsdActivity.this, filterShqqList(zqccList));
                targetListDialog.setContent(selectAdapter);
                targetListDialog.setDialogCallback(targetCallback);
                targetListDialog.show();

            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        // Maps the two radio ids to tab indexes. Any other id is ignored.
        if (radioButtonId == R.id.rb_bdcc) {
            switchTab(VIEW_BDCC);
        } else if (radioButtonId == R.id.rb_bdwt) {
            switchTab(VIEW_BDWT);
        }
    }

    private void initView() {
        initHeadView();
        initContentViews();
    }

    /**
     * Both order buttons start disabled and are enabled later by updateBDKDJJDSL or
     * updateBDSLCXView.
     */
    private void initContentViews() {
        optionChooseText = findViewById(R.id.tv_bdsd_option_choose);
        canLockAmountText = findViewById(R.id.tv_bdsd_can_lock_amount);
        canUnlockAmountText = findViewById(R.id.tv_bdsd_can_unlock_amount);
        amountEdit = findViewById(R.id.et_bdsd_amount);
        reduceAmountLayout = findViewById(R.id.bdsd_reduceamount);
        addAmountLayout = findViewById(R.id.bdsd_addamount);

        optionChooseText.setOnClickListener(this);
        reduceAmountLayout.setOnClickListener(this);
        addAmountLayout.setOnClickListener(this);

        lockButton = findViewById(R.id.btn_suoding);
        unlockButton = findViewById(R.id.btn_jiesuo);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);

        typeRadioGroup = findViewById(R.id.rg_bdsd);
        typeRadioGroup.setOnCheckedChangeListener(this);
        typeRadioGroup.setFocusable(true);
        bdccRadioButton = findViewById(R.id.rb_bdcc);
        bdwtRadioButton = findViewById(R.id.rb_bdwt);
        zqccHeaderLayout = findViewById(R.id.llayout_zqcc_header);
        sdwtHeaderLayout = findViewById(R.id.llayout_sdwt_header);
        zqccListView = findViewById(R.id.lv_bdzqcc);
        sdwtListView = findViewById(R.id.lv_bdsdwt);

        unlockButton.setBackground(createEnabledDrawable("c_1_1", "c_1_9"));
        lockButton.setBackground(createEnabledDrawable("c_1_2", "c_1_9"));
        unlockButton.setEnabled(false);
        lockButton.setEnabled(false);

        bdccRadioButton.setBackground(createCheckedDrawable("c_4_1", "c_1_1"));
        bdwtRadioButton.setBackground(createCheckedDrawable("c_4_1", "c_1_1"));
    }

    /**
     * The enabled state draws with the stateEnable colour id and the disabled state with
     * stateNoEnable. Each shape gets the same id for both arguments.
     */
    private StateListDrawable createEnabledDrawable(String stateEnable, String stateNoEnable) {
        //生成一个StateListDrawable
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable fill0 = PbThemeManager.getInstance().createBackgroundRoundRectShape(stateEnable, stateEnable);
        ShapeDrawable stroke = PbThemeManager.getInstance().createBackgroundRoundRectShape(stateNoEnable, stateNoEnable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, fill0);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, stroke);
        return drawable;
    }

    /**
     * The checked state uses stateChecked for both shape arguments. The unchecked state pairs
     * stateNoChecked with stateChecked.
     */
    private StateListDrawable createCheckedDrawable(String stateNoChecked, String stateChecked) {
        StateListDrawable drawable = new StateListDrawable();
        ShapeDrawable fill0 = PbThemeManager.getInstance().createBackgroundRoundRectShape(stateChecked, stateChecked);
        ShapeDrawable stroke = PbThemeManager.getInstance().createBackgroundRoundRectShape(stateNoChecked, stateChecked);
        drawable.addState(new int[]{android.R.attr.state_checked}, fill0);
        drawable.addState(new int[]{-android.R.attr.state_checked}, stroke);
        return drawable;
    }

    /**
     * Acts only when the tab actually changes. The holdings tab reloads holdings. The orders tab
     * asks the data manager to sync orders, and the list itself is rebuilt in updateBDSDWTListView
     * when the handler gets a push. The header and list visibilities swap together.
     */
    private void switchTab(int position) {
        switch (position) {
            case VIEW_BDCC: {
                if (tabIndex != position) {
                    requestZqcc();
                    tabIndex = position;
                    zqccHeaderLayout.setVisibility(View.VISIBLE);
                    sdwtHeaderLayout.setVisibility(View.GONE);
                    zqccListView.setVisibility(View.VISIBLE);
                    sdwtListView.setVisibility(View.GONE);
                }
                break;
            }
            case VIEW_BDWT: {
                if (tabIndex != position) {
                    PbJYDataManager.getInstance().wtSynFlash();
                    tabIndex = position;
                    zqccHeaderLayout.setVisibility(View.GONE);
                    sdwtHeaderLayout.setVisibility(View.VISIBLE);
                    zqccListView.setVisibility(View.GONE);
                    sdwtListView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Also creates targetDataList, so requestBdsl and targetCallback can call size() on it.
     */
    private void initHeadView() {
        targetDataList = new ArrayList<>();
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.IDS_BeiDuiSuoDingJieSuo));
    }

    private void initData() {
        // Sized so requestBdsl can write slots 2 and 3, and the two-slot amount array matches the
        // lock/unlock pair.
        requestIds = new int[5];
        mKDJJDSL = new String[2];
    }

    /**
     * Applies theme colours to the static labels, headers, separator lines and amount controls by
     * view id.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_bdsd, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_bdsd, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        ShapeDrawable rect = PbThemeManager.getInstance().createBackgroundRectShape();

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_biaodi_stock,
                "c_1_6");
        findViewById(R.id.tv_biaodi_stock).setBackground(rect);

        TextView optionTextView = findViewById(R.id.tv_bdsd_option_choose);
        optionTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionTextView.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        findViewById(R.id.ll_qq_bdsd_amount_operate_scope).setBackground(
                PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                        "c_6_4", "c_4_13"));
        findViewById(R.id.bdsd_reduceamount).setBackground(
                PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                        "c_4_13", "c_4_13"));
        findViewById(R.id.bdsd_addamount).setBackground(
                PbThemeManager.getInstance().createBackgroundRectShape(3.0F,
                        "c_4_13", "c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_num, "c_1_6");
        findViewById(R.id.tv_num).setBackground(rect);

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.et_bdsd_amount,
                "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kesuoding,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_lock_amount,
                "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_kejiesuo,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_bdsd_can_unlock_amount,
                "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top,
                "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom,
                "c_3_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_zqcc_header,
                "c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_code,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_name,
                "c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_can_lock_amount,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_already_lock_amount,
                "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_sdwt_header,
                "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_time,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_code,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_type,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_num,
                "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wt_state,
                "c_1_7");
    }

    /**
     * Unlike requestBdwtByMarket, the trade type is the selected row's own "54" value, so a
     * holdings row sends the type it was listed under. The payload keys are the same, and the
     * result comes back to the 6105 branch of the handler.
     */
    private void requestBdwt(char sdfx, String wtsl) {
        if (selectedItem == null) {
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        JSONObject obj = selectedItem;
        String code = obj.getAsString("63");
        String jylx = obj.getAsString("54");

        String gddm = tradeData.GetGDZHFromMarket(jylx, "");
        String xwh = tradeData.GetXWHFromMarket(jylx);

        JSONObject mjsonObject = new JSONObject();
        mjsonObject.put("54", jylx);
        mjsonObject.put("63", code);
        mjsonObject.put("130", wtsl);
        mjsonObject.put("52", gddm);
        mjsonObject.put("161", xwh);
        mjsonObject.put("252", String.valueOf(sdfx));
        mjsonObject.put("265", "");

        String strparam = mjsonObject.toString();
        showProgress();
        int cid = tradeData.cid;
        PbTradeController.getInstance().WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,
                cid, REQUEST_WT, strparam);

    }

    /**
     * Outside the bounds of targetDataList, nothing is sent and the fields are refreshed from
     * selectedItem. Otherwise two amount queries go out for the same code, one per direction. They
     * share function 6104, and their request numbers are kept in requestIds[2] and [3] for the
     * handler. A market other than 1000 or 1001 gets an empty trade type.
     */
    private void requestBdsl(int position) {
        if (position < 0 || position >= targetDataList.size()) {
            updateBDSLCXView();
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        JSONObject obj = targetDataList.get(position);

        String market = obj.getAsString("market");
        String ls = obj.getAsString("exchcontractID");
        String dm = obj.getAsString("63");
        String zqlx = obj.getAsString("groupOffset");

        String jylx;
        short marketNo = (short) PbSTD.StringToValue(market);
        if (marketNo == 1000) {
            jylx = "SHQQ-A";
        } else if (marketNo == 1001) {
            jylx = "SZQQ-A";
        } else {
            jylx = "";
        }

        String gddm = tradeData.GetGDZHFromMarket(jylx, "");
        String xwh = tradeData.GetXWHFromMarket(jylx);
        requestIds[2] = PbJYDataManager.getInstance().Request_BDSL(tradeData.cid,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, jylx, dm, null,
                '3', gddm, xwh, REQUEST_BDLS);

        requestIds[3] = PbJYDataManager.getInstance().Request_BDSL(tradeData.cid,
                PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, jylx, dm, null,
                '4', gddm, xwh, REQUEST_BDLS);
    }

    /**
     * Each amount is parsed with StringToValue, cut to int (which drops any fraction), turned back
     * into a string and raised to "0" if negative. The matching button is enabled only when the
     * amount is above zero. For example, "0" disables lock and "200" enables it. A null slot
     * leaves its label and button as they are.
     */
    public void updateBDKDJJDSL() {
        if (mKDJJDSL[0] != null) {
            mKDJJDSL[0] = PbSTD.IntToString(
                    (int) PbSTD.StringToValue(mKDJJDSL[0]));

            // 小于0按0处理
            if (PbSTD.StringToInt(mKDJJDSL[0]) < 0) {
                mKDJJDSL[0] = "0";
            }

            if (PbSTD.StringToInt(mKDJJDSL[0]) > 0) {
                lockButton.setEnabled(true);
            } else {
                lockButton.setEnabled(false);
            }

            canLockAmountText.setText(mKDJJDSL[0]);
        }

        if (mKDJJDSL[1] != null) {
            mKDJJDSL[1] = PbSTD.IntToString(
                    (int) PbSTD.StringToValue(mKDJJDSL[1]));

            // 小于0按0处理
            if (PbSTD.StringToInt(mKDJJDSL[1]) < 0) {
                mKDJJDSL[1] = "0";
            }

            if (PbSTD.StringToInt(mKDJJDSL[1]) > 0) {
                unlockButton.setEnabled(true);
            } else {
                unlockButton.setEnabled(false);
            }

            canUnlockAmountText.setText(mKDJJDSL[1]);

        }
    }

    /**
     * The holdings request goes out 300 ms later on messageHandler. The cid is captured when this
     * method is called, and no progress dialog is shown for it.
     */
    private void requestZqcc() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        final int cid = tradeData.cid;
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbTradeController.getInstance().WTRequest(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD,
                        cid, REQUEST_ZQCC, null);
            }

        }, 300);

    }

    /**
     * Recolours the header and status bar only when the current user asks for a custom navigation
     * colour.
     */
    private void updateNavColor() {
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser == null) {
            return;
        }

        if (pbUser.needChangeNavColor()) {
            int color = pbUser.getNodeNavColor();
            findViewById(R.id.incl_bdsd).setBackgroundColor(color);
            setStatusBarColor(color);
        }
    }

    /**
     * Any showing dialog is closed and dropped first, so a new one is built. A dialog that exists
     * but is hidden is shown again as it is. The user can cancel it with back.
     */
    public void showProgress() {
        closeProgress();
        if (progressDialog4 == null) {
            progressDialog4 = new Dialog(this, R.style.AlertDialogStyle);
            progressDialog4.setContentView(R.layout.pb_hq_progress_list_loading);
            TextView textView = progressDialog4.findViewById(R.id.loading_text);
            textView.setText("请求中，请稍候......");
            progressDialog4.setCancelable(true);
        }
        progressDialog4.show();
    }

    /**
     * Acts only on a showing dialog, and drops the reference afterwards so the next showProgress
     * builds a fresh one.
     */
    public void closeProgress() {
        if (progressDialog4 != null && progressDialog4.isShowing()) {
            progressDialog4.cancel();
            progressDialog4.dismiss();
            progressDialog4 = null;
        }
    }

    /**
     * Orders lock/unlock order rows by the time string in field "159". A new formatter is made on
     * each comparison. If parsing throws a ParseException, any time not yet parsed stays 0, and
     * that row sorts as the earliest.
     */
    public class sortBDSDWT implements Comparator<JSONObject> {

        private sortBDSDWT() {
        }

        @Override
        public int compare(JSONObject item1, JSONObject item2) {
            String time1 = item1.getAsString("159");
            String time2 = item2.getAsString("159");

            SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
            long ts1 = 0, ts2 = 0;
            try {
                ts1 = format.parse(time1).getTime();
                ts2 = format.parse(time2).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Newest first. Equal times compare as 0.
            return Long.compare(ts2, ts1);
        }
    }


    /**
     * 锁定解锁委托
     */
    public void updateBDSDWTListView() {
        // Rebuilds sdwtList in place from the account's GetFJYWT rows, keeping only those whose
        // "261" passes PbDataTools.isFJYWTSDJS, then sorts them. The adapter is created once
        // around the same list, so later calls only notify it.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        ArrayList jyFJYWTArray = tradeData.GetFJYWT();
        sdwtList.clear();
        if (jyFJYWTArray != null) {
            int len = jyFJYWTArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject fjywt = (JSONObject) jyFJYWTArray.get(i);
                if (PbDataTools.isFJYWTSDJS(fjywt.getAsString("261"))) {//委托种类
                    sdwtList.add(fjywt);
                }
            }
        }

        Collections.sort(sdwtList, new sortBDSDWT());

        if (sdwtAdapter == null) {
            sdwtAdapter = new PbTradeBDListViewAdapter(context, sdwtList, false);
            sdwtListView.setAdapter(sdwtAdapter);
        }
        sdwtAdapter.notifyDataSetChanged();
    }

    public void updateBDSLCXView() {
        // When a row is selected, the order buttons depend only on its trade type. "SZQQ-A" shows
        // a notice that manual locking is not needed and disables both buttons; any other type
        // enables both. The shown amounts come from fields "267" and "268" with negatives replaced
        // by "0", and the quantity is cleared.
        if (zqccList == null) {
            return;
        }

        if (selectedItem != null) {
            String jylx = selectedItem.getAsString("54");
            if ("SZQQ-A".equals(jylx)) {
                new PbAlertDialog(this).builder()
                        .setMsg("深交所期权备兑交易无需对标的手动锁定解锁，实际可锁定解锁数量，以中国结算公司数据为准")
                        .setPositiveButton("确定", null).show();
                lockButton.setEnabled(false);
                unlockButton.setEnabled(false);
            } else {
                lockButton.setEnabled(true);
                unlockButton.setEnabled(true);
            }

            String name = getStockName(selectedItem);
            String kslbdsl = selectedItem.getAsString("267");
            String klsdsl = selectedItem.getAsString("268");
            optionChooseText.setText(name);
            optionChooseText.setBackground(PbThemeManager.getInstance().createBackgroundRectShape());

            if (PbSTD.StringToInt(kslbdsl) < 0) {
                kslbdsl = "0";
            }
            canLockAmountText.setText(kslbdsl);

            if (PbSTD.StringToInt(klsdsl) < 0) {
                klsdsl = "0";
            }
            canUnlockAmountText.setText(klsdsl);
            amountEdit.setText("");
        }
    }

    /**
     * Called only from the successful 6106 reply, just before updateBDZQCCListView notifies the
     * adapter.
     */
    public void updateBDZQCCListData(JSONArray bdccDataArray) {
        zqccList.clear();
        // Rows are copied into the same list object the adapter holds. A null array leaves the
        // list empty.
        for (int i = 0; bdccDataArray != null && i < bdccDataArray.size(); i++) {
            JSONObject item = (JSONObject) bdccDataArray.get(i);
            zqccList.add(item);
        }
    }

    public void updateBDZQCCListView() {
        // The adapter and its item click listener are attached once, on the first holdings reply,
        // and later calls only notify the adapter.
        if (zqccAdapter == null) {
            zqccAdapter = new PbTradeBDListViewAdapter(context, zqccList, true);
            zqccListView.setAdapter(zqccAdapter);
            zqccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    onZqccItemClick(adapterView, view, pos, l);
                }
            });
        }

        zqccAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list holding, in their original order, the rows whose "54" equals "SHQQ-A"
     * exactly (case-sensitive). The input list is not changed, and null or empty input gives an
     * empty list.
     */
    private ArrayList<JSONObject> filterShqqList(ArrayList<JSONObject> bdccArray) {
        ArrayList<JSONObject> stocklist = new ArrayList<JSONObject>();
        if (bdccArray != null && bdccArray.size() > 0) {
            for (int i = 0; i < bdccArray.size(); i++) {
                if ("SHQQ-A".equals(bdccArray.get(i).getAsString("54"))) {
                    stocklist.add(bdccArray.get(i));

                }
            }
        }

        return stocklist;
    }

    /**
     * Copies the list returned by PbHQDataManager for arguments 1 and "SHSE-A", but only when no
     * holdings are loaded. Otherwise the result is empty.
     */
    private ArrayList<JSONObject> getQQBiaodiList() {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        if (zqccList.size() <= 0) {
            ArrayList<JSONObject> qqBDList = PbHQDataManager.getInstance()
                    .getJsonObjectQQBiaodiDialogList(1, "SHSE-A");
            for (int i = 0; i < qqBDList.size(); i++) {
                result.add(qqBDList.get(i));
            }
        }
        return result;
    }

    /**
     * Picks a display name in this order: the name table's ContractName for the row's market and
     * code, then field "64", then the code in "63", then "". For example, an "SZQQ-A" row with no
     * name-table entry and an empty "64" shows its code. It returns "" whenever there is no
     * current trade data, even if the row carries a name.
     */
    private String getStockName(JSONObject fjObject) {
        String xxstr = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (fjObject == null || tradeData == null) {
            return xxstr;
        }
        String jylx = fjObject.getAsString("54");
        // 深市市场号1001，其余按沪市1000
        int market = !"SHQQ-A".equalsIgnoreCase(jylx) && !"SHSE-A".equalsIgnoreCase(jylx)
                && ("SZQQ-A".equalsIgnoreCase(jylx) || "SZSE-A".equalsIgnoreCase(jylx)) ? 1001 : 1000;

        String zqdm = fjObject.getAsString("63");
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) market, zqdm);
        String gpdm = fjObject.getAsString("64");
        if (nameTableItem != null && !TextUtils.isEmpty(nameTableItem.ContractName)) {
            xxstr = nameTableItem.ContractName;
        } else if (TextUtils.isEmpty(gpdm)) {
            String code = fjObject.getAsString("63");
            if (code != null) {
                xxstr = code;
            }
        } else {
            xxstr = gpdm;
        }

        return xxstr;
    }
}
