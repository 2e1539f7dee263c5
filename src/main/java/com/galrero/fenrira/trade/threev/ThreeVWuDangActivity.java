/*
 * Shows up to two option contracts side by side so the user can pick a price for each from a
 * five-price panel, then returns those prices to the caller. initViews reads market, code and side
 * extras from the launching Intent. It copies the cached quote record for each contract into
 * leftRecord and rightRecord and labels each contract row. onResume redraws everything, registers
 * this activity as a quote listener and asks for push data for both records. Every push path,
 * whether listener callback or handler message, re-reads each record in place from the quote cache
 * and redraws that side. The confirm button packs the selected prices into the result Intent.
 */
package com.galrero.fenrira.trade.threev;

import app.hq.callback.ReferenceMessageSender;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.Pb_Ctrl_Trend_FivePrice;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Listener registration is paired by lifecycle: onResume adds this activity to PbHQController and
 * onPause removes it, so quote callbacks are handled only while the screen is resumed.
 */
public class ThreeVWuDangActivity extends PbBaseActivity implements View.OnClickListener, ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter, PbHQListener {

    /**
     * Result extra key for the price selected on the left panel; it is present only when
     * leftRecord was loaded.
     */
    public static final String RESULT_CODE_LEFT = "left";
    public static final String RESULT_CODE_RIGHT = "right";
    /**
     * Passed to setResult as the result code, not as a request code, when the user confirms.
     */
    public static final int RESULT_CODE_WUDANG = 12345;

    private Button confirmButton;
    private TextView option1Text1;
    private TextView option1Text2;
    private TextView option2Text1;
    private TextView option2Text2;

    /**
     * Null unless the quote cache had data for market1/code1 when initViews ran; every later step
     * skips the left side while it is null.
     */
    private PbStockRecord leftRecord;
    /**
     * Filled only when optionNum is 2 and the cache had data for market2/code2; otherwise it stays
     * null for the whole screen.
     */
    private PbStockRecord rightRecord;
    /**
     * Raw side flag from the Intent: "0" gives the buy label, "1" the sell label, and anything
     * else, including a missing extra, gives "--".
     */
    private String leftMmlb;
    private String rightMmlb;
    private Pb_Ctrl_Trend_FivePrice leftFivePrice;
    private Pb_Ctrl_Trend_FivePrice rightFivePrice;

    /**
     * Filled by queryModule in initViews and later handed to Pb3vUtils.requestHqPushData, so
     * initViews must run before onResume asks for push data.
     */
    private PbModuleObject moduleObject;

    public Dialog mProgress;

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int requestid, long errorno, int reservid, JSONObject jsonData) {

    }

    @Override
    public void onDataCurStatus(int moduleId, int reqNo, int requestid, long errorno, int reservid, JSONObject jsonData) {
        // Forwarded unchanged through ReferenceMessageSender; the other data callbacks here do
        // nothing.
        ReferenceMessageSender.sendResult(this, moduleId, reqNo, requestid, errorno, reservid, jsonData);

    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int requestid, long errorno, int reservid, JSONObject jsonData) {

    }

    /**
     * Selects what refreshViews redraws: LEFT and RIGHT are the five-price panels, TOP_LEFT and
     * TOP_RIGHT are the option detail rows, and ALL redraws all four.
     */
    public enum ViewType {
        LEFT, RIGHT, ALL, TOP_LEFT, TOP_RIGHT
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    private void initViews() {
        moduleObject = new PbModuleObject();
        // The module found here is stored for the push requests made in onResume and
        // requestHqPush.
        PbKitMain.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
        findViewById(R.id.pb_3v_wudang_root).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_title).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        findViewById(R.id.pb_3v_wudang_back).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        confirmButton = (Button) findViewById(R.id.btn_queding);
        confirmButton.setOnClickListener(this);
        option1Text1 = (TextView) findViewById(R.id.tv_option1_name1);
        option1Text2 = (TextView) findViewById(R.id.tv_option1_name2);
        option2Text1 = (TextView) findViewById(R.id.tv_option2_name1);
        option2Text2 = (TextView) findViewById(R.id.tv_option2_name2);
        PbThemeManager.getInstance().setTextColor(option1Text1, "c_1_15");
        PbThemeManager.getInstance().setTextColor(option1Text2, "c_1_15");
        PbThemeManager.getInstance().setTextColor(option2Text1, "c_1_15");
        PbThemeManager.getInstance().setTextColor(option2Text2, "c_1_15");
        PbThemeManager.getInstance().setBackgroundColor(option1Text1, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(option1Text2, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(option2Text1, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(option2Text2, "c_4_4");

        String mmlbDesc = "卖";
        Intent intent = getIntent();
        // optionNum decides how many contracts are read: 1 reads only the first set of extras, 2
        // reads both, and any other value, including a missing extra, leaves both records null.
        int optionNum = intent.getIntExtra("optionNum", 0);
        if (optionNum == 1) {
            short market = intent.getShortExtra("market1", (short) 0);
            String code = intent.getStringExtra("code1");
            // A contract is looked up only when the market is positive and the code is non-empty;
            // otherwise the record stays null.
            if (market > 0 && code != null && !code.isEmpty()) {
                PbStockRecord recordData = new PbStockRecord();
                boolean hqReady = false;
                // getHQData fills a temporary record first, and leftRecord is created only when
                // the cache reported data, so a failed lookup never leaves a half-filled record
                // behind.
                hqReady = PbHQDataManager.getInstance().getHQData(recordData, market, code, 0);
                if (hqReady) {
                    leftRecord = new PbStockRecord();
                    leftRecord.copyData(recordData);
                }
            }
            leftMmlb = intent.getStringExtra("mmlb1");
            if (leftMmlb != null && leftMmlb.equals("0")) {
                mmlbDesc = "买";
            } else if (leftMmlb != null && leftMmlb.equals("1")) {
                mmlbDesc = "卖";
            } else {
                mmlbDesc = "--";
            }
            if (leftRecord != null) {
                // The first text of a row is the side label followed by the text form of
                // StrikeDateNoDay. If the record is null, the text is left as laid out here, and
                // setOption1Detail writes "--" into it later on resume.
                String priceDetail = PbSTD.IntToString(leftRecord.OptionRecord.StrikeDateNoDay);
                option1Text1.setText(mmlbDesc + priceDetail);
            }
        } else if (optionNum == 2) {
            short market = intent.getShortExtra("market1", (short) 0);
            String code = intent.getStringExtra("code1");
            if (market > 0 && code != null && !code.isEmpty()) {
                PbStockRecord recordData = new PbStockRecord();
                boolean hqReady = false;
                hqReady = PbHQDataManager.getInstance().getHQData(recordData, market, code, 0);
                if (hqReady) {
                    leftRecord = new PbStockRecord();
                    leftRecord.copyData(recordData);
                }
            }
            leftMmlb = intent.getStringExtra("mmlb1");
            if (leftMmlb != null && leftMmlb.equals("0")) {
                mmlbDesc = "买";
            } else if (leftMmlb != null && leftMmlb.equals("1")) {
                mmlbDesc = "卖";
            } else {
                mmlbDesc = "--";
            }
            if (leftRecord != null) {
                String priceDetail = PbSTD.IntToString(leftRecord.OptionRecord.StrikeDateNoDay);
                option1Text1.setText(mmlbDesc + priceDetail);
            }
            // The second contract repeats the same lookup and labelling with the "2" extras,
            // writing into rightRecord and option2Text1.
            short market2 = intent.getShortExtra("market2", (short) 0);
            String code2 = intent.getStringExtra("code2");
            if (market2 > 0 && code2 != null && !code2.isEmpty()) {
                PbStockRecord recordData = new PbStockRecord();
                boolean hqReady = false;
                hqReady = PbHQDataManager.getInstance().getHQData(recordData, market2, code2, 0);
                if (hqReady) {
                    rightRecord = new PbStockRecord();
                    rightRecord.copyData(recordData);
                }
            }
            rightMmlb = intent.getStringExtra("mmlb2");
            if (rightMmlb != null && rightMmlb.equals("0")) {
                mmlbDesc = "买";
            } else if (rightMmlb != null && rightMmlb.equals("1")) {
                mmlbDesc = "卖";
            } else {
                mmlbDesc = "--";
            }
            if (rightRecord != null) {
                String priceDetail2 = PbSTD.IntToString(rightRecord.OptionRecord.StrikeDateNoDay);
                option2Text1.setText(mmlbDesc + priceDetail2);
            }
        }
        leftFivePrice = (Pb_Ctrl_Trend_FivePrice) findViewById(R.id.pb_wudang_left_parent);
        PbThemeManager.getInstance().setBackgroundColor(leftFivePrice, "c_4_1");
        // Enabling selection lets the user tap a price, which getSelectePrice returns when confirm
        // is pressed.
        leftFivePrice.setSelectedEnable(true);

        rightFivePrice = (Pb_Ctrl_Trend_FivePrice) findViewById(R.id.pb_wudang_right_parent);
        PbThemeManager.getInstance().setBackgroundColor(rightFivePrice, "c_4_1");
        rightFivePrice.setSelectedEnable(true);
    }

    /**
     * 更新option1期权信息
     */
    private void setOption1Detail(PbStockRecord mOptionData) {
        // Writes only the second text of the row. With a null record both texts become "--", which
        // overwrites the label set in initViews.
        if (null != mOptionData) {
            String strDetail = "--";
            String temp = "--";

            byte record1 = mOptionData.OptionRecord.OptionCP;
            // OptionCP 0 gives the call label and 1 the put label; any other value keeps "--". The
            // strike field text is then appended, so for example a 0 becomes the call label
            // followed by that text.
            if (record1 == 0) {
                temp = "购";
            } else if (record1 == 1) {
                temp = "沽";
            }
            temp += PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_XQJ);
            if (!temp.isEmpty()) {
                strDetail = temp;
            }

            option1Text2.setText(strDetail);
        } else {
            option1Text1.setText("--");
            option1Text2.setText("--");
        }
    }

    /**
     * The panel is updated only when the record and its HQRecord are both present; otherwise its
     * current contents stay.
     */
    private void updateLeftFivePrice(PbStockRecord mOptionData) {
        if (mOptionData == null)
            return;
        if (mOptionData.HQRecord == null)
            return;
        leftFivePrice.updateData(mOptionData);
    }

    /**
     * 更新option2期权信息
     */
    private void setOption2Detail(PbStockRecord mOptionData) {
        if (null != mOptionData) {
            String strDetail = "--";
            String temp = "--";

            byte record2 = mOptionData.OptionRecord.OptionCP;
            if (record2 == 0) {
                temp = "购";
            } else if (record2 == 1) {
                temp = "沽";
            }
            temp += PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_XQJ);
            if (!temp.isEmpty()) {
                strDetail = temp;
            }

            option2Text2.setText(strDetail);
        } else {
            option2Text1.setText("--");
            option2Text2.setText("--");
        }
    }

    private void updateRightFivePrice(PbStockRecord mOptionData) {
        if (mOptionData == null)
            return;
        if (mOptionData.HQRecord == null)
            return;
        rightFivePrice.updateData(mOptionData);
    }

    /**
     * Each flag is tested separately, so ALL runs all four updates in the order left panel, right
     * panel, left detail, right detail.
     */
    private void refreshViews(ViewType viewType) {
        if (ViewType.LEFT == viewType || ViewType.ALL == viewType) {
            updateLeftFivePrice(leftRecord);
        }
        if (ViewType.RIGHT == viewType || ViewType.ALL == viewType) {
            updateRightFivePrice(rightRecord);
        }
        if (ViewType.TOP_LEFT == viewType || ViewType.ALL == viewType) {
            setOption1Detail(leftRecord);
        }
        if (ViewType.TOP_RIGHT == viewType || ViewType.ALL == viewType) {
            setOption2Detail(rightRecord);
        }
    }

    /**
     * 关闭等待提示
     */
    public void closeProgress() {
        // Drops the reference once the dialog is closed, so showProgress builds a new dialog next
        // time. A dialog that exists but is not showing is kept.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            Intent intent = new Intent();
            // Each price is added only for a side whose record was loaded, so a caller may find
            // one, both or neither of the extras.
            if (leftRecord != null && leftFivePrice != null) {
                String leftPrice = leftFivePrice.getSelectePrice();
                intent.putExtra(RESULT_CODE_LEFT, leftPrice);
            }
            if (rightRecord != null && rightFivePrice != null) {
                String rightPrice = rightFivePrice.getSelectePrice();
                intent.putExtra(RESULT_CODE_RIGHT, rightPrice);
            }
            // finish follows right away, so the result is delivered as soon as this activity
            // closes.
            setResult(RESULT_CODE_WUDANG, intent);
            finish();
        }
    }

    @Override
    public void onHQDataPush(final int moduleId, final int packetType, final int nMsgId, final int nAnsID, final JSONObject jsonData) {
        // Posted to the UI thread because the records are refreshed and views redrawn here, and
        // Android allows view changes only on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leftRecord != null) {
                    // getHQData refreshes leftRecord in place from the cache, using the record's
                    // own MarketID and ContractID as the key. The panel and detail row are redrawn
                    // only when it reports data.
                    boolean ret = PbHQDataManager.getInstance().getHQData(leftRecord, leftRecord.MarketID, leftRecord.ContractID, 0);
                    if (ret) {
                        PbLog.d("3vWudang == receive hq push1");
                        refreshViewByType(ViewType.LEFT);
                        updateLeftDetail(leftRecord);
                    }
                }
                if (rightRecord != null) {
                    boolean ret = PbHQDataManager.getInstance().getHQData(rightRecord, rightRecord.MarketID, rightRecord.ContractID, 0);
                    if (ret) {
                        PbLog.d("3vWudang == receive hq push2");
                        refreshViewByType(ViewType.RIGHT);
                        updateRightDetail(rightRecord);
                    }
                }
            }
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, final int ReqID, final int nMsgId, final int nAnswer, final JSONObject jsonData) {

        // Does the same refresh as onHQDataPush; the codeInfos list is not consulted, so both
        // sides are re-read whichever contracts the push named.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leftRecord != null) {
                    boolean ret = PbHQDataManager.getInstance().getHQData(leftRecord, leftRecord.MarketID, leftRecord.ContractID, 0);
                    if (ret) {
                        PbLog.d("3vWudang == receive hq push1");
                        refreshViewByType(ViewType.LEFT);
                        updateLeftDetail(leftRecord);

                    }
                }
                if (rightRecord != null) {
                    boolean ret = PbHQDataManager.getInstance().getHQData(rightRecord, rightRecord.MarketID, rightRecord.ContractID, 0);
                    if (ret) {
                        PbLog.d("3vWudang == receive hq push2");
                        refreshViewByType(ViewType.RIGHT);
                        updateRightDetail(rightRecord);
                    }
                }
            }
        });
    }


    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onPause() {
        // Unregistering before the base pause stops later pushes from redrawing a screen that is
        // no longer in front.
        PbHQController.getInstance().removeHQListener(this);
        super.onPause();
    }

    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_3v_wudang_activity);
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang;
        // handler is a field initializer, so it already exists when it is handed to the base class
        // here.
        mBaseHandler = handler;
        // initViews runs after setContentView because it looks up views from this layout.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a null rightRecord, this call leaves the right panel unchanged and writes "--" into
        // both option2 texts. The empty record below then gives that panel data to draw.
        refreshViews(ViewType.ALL);
        if (rightRecord == null) {
            // show an empty right five-price panel without keeping a right contract
            PbStockRecord emptyRecord = new PbStockRecord();
            emptyRecord.HQRecord = new PbHQRecord();
            updateRightFivePrice(emptyRecord);
        }
        PbHQController.getInstance().addHQListener(this);
        PbStockRecord stock1 = leftRecord;
        PbStockRecord stock2 = rightRecord;
        // mPagerId is passed for two arguments; either record may be null here, for example stock2
        // when only one contract was given.
        Pb3vUtils.requestHqPushData(moduleObject, mPagerId, mPagerId, stock1, stock2);
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageSender.sendMessage(this, msg);

    }

    /**
     * Sends the same push request as onResume, using the current records.
     */
    @Override
    public void requestHqPush() {
        PbStockRecord stock1 = leftRecord;
        PbStockRecord stock2 = rightRecord;
        Pb3vUtils.requestHqPushData(moduleObject, mPagerId, mPagerId, stock1, stock2);
    }

    /***
     * 显示等待提示
     */
    public void showProgress() {
        // Calling closeProgress first means a dialog that is already showing is replaced by a new
        // one, not shown twice.
        closeProgress();
        if (mProgress == null) {
            mProgress = new Dialog(this, R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            TextView perTx = (TextView) mProgress.findViewById(R.id.loading_text);
            perTx.setText("请求中，请稍后......");
            // Cancelable, so the user can close it with back, and closeProgress still works on it.
            mProgress.setCancelable(true);
        }
        mProgress.show();
    }

    private void updateLeftDetail(PbStockRecord leftRecord) {
        setOption1Detail(leftRecord);
    }

    private void updateRightDetail(PbStockRecord rightRecord) {
        setOption2Detail(rightRecord);
    }

    private void refreshViewByType(ViewType view) {
        refreshViews(view);
    }

    private PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that the base pre-handling rejects are dropped before any bundle is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            int moduleID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");

            // Trade-module messages are handled only when their reservId matches the current trade
            // cid from PbJYDataManager, so replies for another account session are ignored.
            if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                if (reservID != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
            }
            // Only MSG_UI_DATA_PUSH leads to a refresh, and it follows the same cache re-read and
            // redraw as the listener callbacks.
            if (msg.what == PbUIMsgDef.MSG_UI_DATA_PUSH) {
                if (leftRecord != null) {
                    boolean ret = PbHQDataManager.getInstance().getHQData(leftRecord, leftRecord.MarketID, leftRecord.ContractID, 0);
                    if (ret) {
                        PbLog.d("3vWudang == receive hq push1");
                        refreshViewByType(ViewType.LEFT);
                        updateLeftDetail(leftRecord);
                    }
                }
                if (rightRecord != null) {
                    boolean ret = PbHQDataManager.getInstance().getHQData(rightRecord, rightRecord.MarketID, rightRecord.ContractID, 0);
                    if (ret) {
                        PbLog.d("3vWudang == receive hq push2");
                        refreshViewByType(ViewType.RIGHT);
                        updateRightDetail(rightRecord);
                    }
                }
            }
        }

    };

    @Override
    public void onHQDataAllReturn(int moduleId, int reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jsonData) {

    }

}
