/*
 * Runs the screen that moves money from a linked bank account into the trading fund account. The
 * same code also serves PbTradeToBankFragment, through the instanceof checks. The bank list is
 * taken from the current trade data and grouped by bank code into banks, each holding its currency
 * items. The chosen item decides which password rows show, and the user picks bank and currency in
 * bottom-sheet dialogs. Passwords and the amount are typed on a shared security keyboard, and each
 * request id is stored in requestIds so the handler can match the reply. A progress dialog and a
 * 20-second timer cover each request, and initData must run before any request is sent.
 */
package com.galrero.fenrira.trade.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeBankInfo;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbButton;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Acts as the click listener for the bank row, the currency row and the balance-query text. The
 * layout container and the confirm button have listeners of their own.
 */
public class PbBankToTradeFragment extends PbBaseThemeFragment implements View.OnClickListener {

    /**
     * Root view inflated in initView; every findViewById in this class goes through it, so it must
     * be set before findViews runs.
     */
    public View mView;

    public PbRelativeLayout mPbRl_select_bank;
    public PbRelativeLayout mPbRl_select_money;
    /**
     * updateBankView sets the visibility of the two password rows from mPwdFlagTransferYZQ.
     * processTransfer and queryBalance then read that visibility to decide whether a password is
     * required.
     */
    public PbRelativeLayout mPbRl_zjmm;
    public PbRelativeLayout mPbRl_yhmm;

    public PbThemeView mLine_ZJMM;
    public PbThemeView mLine_YHMM;

    /**
     * Its click listener is set in initBankView and always calls processTransfer(true).
     */
    public PbButton mPbBtn_Confirm;

    public PbTextView mPbTv_transferTime; //转账时间

    public PbTextView mPbTv_BankName;
    public PbTextView mPbTv_BankAccount;
    public PbTextView mPbTv_BiZhong;

    public PbTextView mPbTv_KZZJTitle;
    public PbTextView mPbTv_ZZTitle;

    /**
     * Shows "--" until a funds, balance or transfer-status reply fills it through
     * showAvailableFunds, parseBalanceResult or parseTransferStatus.
     */
    public PbTextView mPbTv_KZZJ;     //可转账金额 or 余额
    public PbTextView mPbTv_ChaXunYE; //查询余额

    public PbEditText mPbEdit_ZJMM;      //资金密码
    public PbEditText mPbEdit_YHMM;     //银行密码
    public PbEditText mPbEdit_ZhuanRuJinE;

    /**
     * The passwords live in these strings rather than in the EditTexts: the security keyboard's
     * key-down listeners write them, and requests send them. clearPasswordInputs and onStop reset
     * them to empty.
     */
    public String mPasswordYH = "";   //银行密码
    public String mPasswordZJ = "";   //资金密码
    /**
     * Read from the amount EditText only when a transfer is submitted; it is not checked to be a
     * number.
     */
    public String mAccountZZ = "";  //本次转帐金额

    public PbLinearlayout mPbLL_transfer;

    /**
     * bankIndex indexes mBankArray and currencyIndex indexes mCurrentSelectBankList. Both start at
     * 0, and refreshBankList keeps them when the list is rebuilt, as long as they are still in
     * range.
     */
    private int bankIndex = 0;
    private int currencyIndex = 0;
    /**
     * Six request-id slots, filled in initData: 0 bank list, 1 bank-to-fund transfer, 2 balance
     * query, 3 transfer detail, 4 fund-to-bank transfer, 5 funds query. The handler compares a
     * reply's requestNO with slots 1 to 5. Slot 0 is never compared, so any 6200 reply is
     * accepted.
     */
    private int[] requestIds;

    /**
     * Holds one entry per distinct bank code, each carrying copies of that bank's currency items.
     * It is rebuilt from scratch by refreshBankList.
     */
    public ArrayList<PbTradeBankInfo> mBankArray;          //原始数组
    public ArrayList<PbTradeBankItem> mCurrentSelectBankList; //界面显示当前选中银行的币种列表
    /**
     * initData starts this as an empty item, so updateBankView shows "无" and the flag parsing has
     * an object to read before any bank data arrives.
     */
    public PbTradeBankItem mCurrentBankItem; //当前选中的银行的币种
    /**
     * Parsed from mYHMMBZ. It also drives the visibility of the password rows in updateBankView.
     */
    public int mPwdFlagTransferYZQ = 0; //0/7:无需密码, 1/6:资金密码和银行密码, 4:资金密码, 5:银行密码
    /**
     * Parsed from mZJMMBZ. It is read only by processTransfer(false); the row visibility it checks
     * still follows mPwdFlagTransferYZQ.
     */
    public int mPwdFlagTransferQZY = 0; //0/7:无需密码, 1/6:资金密码和银行密码, 4:资金密码, 5:银行密码

    /**
     * Parsed from mYECXMMBZ. queryBalance reads it with the same meanings: 1/6 needs both
     * passwords, 4 the fund one, 5 the bank one, and any other value needs none.
     */
    private int balanceQueryPwdFlag = 0;

    //上次请求银行信息的时间
    public long lastBankRequestTime = 0;

    /**
     * A local message code, sent only by the TimerTask in scheduleTimeout.
     */
    private static final int MSG_TIMEOUT = -1;
    /**
     * At most one timer is live: scheduleTimeout cancels the previous one before it creates a new
     * one.
     */
    private Timer timeoutTimer;

    /**
     * closeProgress sets this to null, so showProgress builds a new dialog on every call.
     */
    private Dialog progressDialog;
    private PbAlertDialog alertDialog;
    /**
     * Kept parallel to mBankArray: a name is added only when a new bank entry is added, so a
     * dialog index maps straight to a bank index.
     */
    private ArrayList<String> bankNames;
    /**
     * Items with an empty currency code are left out, so positions here can differ from positions
     * in mCurrentSelectBankList; currencyDialogCallback maps them back.
     */
    private ArrayList<String> currencyNames;
    /**
     * Both are created again on every row click.
     */
    private PbBottomTargetListDialog bottomListDialog;
    private PbSheetDialogSelectAdapter sheetAdapter;
    private PbTradeQueryYEWindow queryYEWindow;
    private PbSecurityKeyboard securityKeyboard;

    //软键盘弹起时滚动距离
    private int scrollDistance;
    /**
     * The field the current scrollDistance was worked out for. resetScrollRunnable clears it so
     * the next keyboard show measures again.
     */
    private EditText focusedEditText;
    /**
     * Read in findViews right after inflation, before the first layout pass. resetScrollRunnable
     * scrolls back to this value.
     */
    private int transferTop;

    /**
     * Receives replies from PbJYDataManager, which gets this handler through mBaseHandler in
     * onResume and onHiddenChanged, and timeout messages from the timer.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Every bundle value is read before the switch; keys that are absent come back as null
            // or 0.
            Bundle bundle = msg.getData();

            // The base class's preHandleMessage can stop handling here, before any field is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleID = bundle.getInt("moduleId");
            int functionNO = bundle.getInt("functionNO");
            int reservID = bundle.getInt("reservId");
            int nStatus = bundle.getInt("status");
            int requestID = bundle.getInt("requestNO");

            switch (msg.what) {

                // A pushed 6012 funds update is not matched against requestIds. It updates the
                // available-funds label only when this instance is a PbTradeToBankFragment.
                case PbUIMsgDef.MSG_UI_DATA_PUSH: {
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        if (6012 == functionNO) {
                            if (PbBankToTradeFragment.this instanceof PbTradeToBankFragment) {
                                if (jData == null) {
                                    return;
                                }
                                // Key "1" holds the result code; negative means failure, with the
                                // server text in key "2". Only the first row of "data" is used.
                                int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                                if (nRet >= 0) {
                                    JSONArray array = (JSONArray) jData.get("data");
                                    if (array != null && array.size() > 0) {
                                        showAvailableFunds((JSONObject) array.get(0));
                                    }
                                }
                            }
                        }
                    }
                }
                break;

                // Each known function number below is handled only when its requestNO equals the
                // slot saved when the request was sent, so replies to older or foreign requests
                // are ignored. 6200 is the exception.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {

                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
                        // Bank-list reply. On success the list is rebuilt from the current trade
                        // data, not from jData, and then the view is updated.
                        if (6200 == functionNO) {
                            // Cleared on every 6200 reply, success or failure, so the one-second
                            // limit in requestBankInfo does not hold back a retry.
                            lastBankRequestTime = 0;

                            String msgValue;
                            if (jData != null) {
                                int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                                if (nRet < 0) {
                                    msgValue = (String) jData.get("2");
                                    if (TextUtils.isEmpty(msgValue)) {
                                        msgValue = "查询银行信息失败！";
                                    }
                                    showMessageDialog(msgValue);
                                    return;
                                } else {
                                    //返回银行列表
                                    refreshBankList();
                                    updateBankView();
                                }
                            } else {
                                msgValue = "请求返回数据失败！";
                                showMessageDialog(msgValue);
                            }
                        } else if (6202 == functionNO && requestIds[1] == requestID) {
                            //银行转账资金账户
                            closeProgress();
                            cancelTimeoutTimer();
                            String msgValue;

                            if (jData != null) {
                                int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                                if (nRet < 0) {
                                    msgValue = (String) jData.get("2");
                                    if (TextUtils.isEmpty(msgValue)) {
                                        msgValue = "转账失败！";
                                    }
                                    showMessageDialog(msgValue);
                                } else {
                                    // After a successful submit the amount and both passwords are
                                    // wiped, so a second transfer needs fresh input.
                                    clearPasswordInputs();

                                    JSONArray array = (JSONArray) jData.get("data");
                                    String lsh = "";
                                    if (array != null && array.size() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        if (object != null) {
                                            // Key "200" of the first data row is the serial
                                            // number. When it is present it goes into the message;
                                            // when it is empty the shorter message is shown.
                                            lsh = object.getAsString("200");
                                        }
                                    }

                                    if (!TextUtils.isEmpty(lsh)) {
                                        msgValue = String.format("请求已提交，请到当日流水中查看[流水号：%s]", lsh);
                                        showMessageDialog(msgValue);
                                    } else {
                                        showMessageDialog("请求已提交，请到当日流水查看");
                                    }
                                }
                            } else {
                                msgValue = "请求返回数据失败！";
                                showMessageDialog(msgValue);
                            }

                        } else if (6201 == functionNO && requestIds[4] == requestID) {
                            //期转银资金账户
                            closeProgress();
                            cancelTimeoutTimer();
                            String msgValue;
                            if (jData != null) {
                                int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                                if (nRet < 0) {
                                    msgValue = (String) jData.get("2");
                                    if (TextUtils.isEmpty(msgValue)) {
                                        msgValue = "转账失败！";
                                    }
                                    showMessageDialog(msgValue);
                                } else {
                                    clearPasswordInputs();
                                    requestZJ();

                                    JSONArray array = (JSONArray) jData.get("data");
                                    String lsh = "";
                                    if (array != null && array.size() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        if (object != null) {
                                            lsh = object.getAsString("200");
                                        }
                                    }

                                    if (!TextUtils.isEmpty(lsh)) {
                                        msgValue = String.format("请求已提交，请到当日流水中查看[流水号：%s]", lsh);
                                        showMessageDialog(msgValue);
                                    } else {
                                        showMessageDialog("请求已提交，请到当日流水查看");
                                    }
                                }
                            } else {
                                msgValue = "请求返回数据失败！";
                                showMessageDialog(msgValue);
                            }
                        } else if (6203 == functionNO && requestIds[2] == requestID) {
                            //查询银行余额
                            closeProgress();
                            cancelTimeoutTimer();

                            if (jData != null) {
                                int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                                if (nRet < 0) {
                                    String msgValue = (String) jData.get("2");
                                    if (TextUtils.isEmpty(msgValue)) {
                                        msgValue = "查询余额失败！";
                                    }

                                    showMessageDialog(msgValue);
                                } else {
                                    JSONArray array = (JSONArray) jData.get("data");
                                    if (array != null && array.size() > 0) {
                                        parseBalanceResult((JSONObject) array.get(0));
                                    }
                                }
                            } else {
                                showMessageDialog("请求返回数据失败！");
                            }
                        } else if (6205 == functionNO && requestIds[3] == requestID) {
                            //查询转账状态
                            closeProgress();
                            cancelTimeoutTimer();
                            String msgValue;

                            if (jData != null) {
                                int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                                if (nRet < 0) {
                                    msgValue = (String) jData.get("2") + " 查询流水失败，请到当日流水中查看";
                                    showMessageDialog(msgValue);
                                } else {
                                    JSONArray array = (JSONArray) jData.get("data");
                                    if (array != null && array.size() > 0) {
                                        parseTransferStatus((JSONObject) array.get(0));
                                    } else {
                                        msgValue = "请求已提交，请到当日流水中查看";
                                        showMessageDialog(msgValue);
                                    }
                                }
                            } else {
                                msgValue = "请求已提交，请到当日流水中查看";
                                showMessageDialog(msgValue);
                            }
                        } else if (6012 == functionNO && requestIds[5] == requestID) {
                            //查询资金
                            closeProgress();
                            cancelTimeoutTimer();
                            String msgValue;
                            if (jData == null) {
                                return;
                            }
                            int nRet = PbSTD.StringToInt(jData.getAsString("1"));
                            if (nRet < 0) {
                                msgValue = (String) jData.get("2");
                                showMessageDialog(msgValue);
                            } else {
                                JSONArray array = (JSONArray) jData.get("data");
                                if (array != null && array.size() > 0) {
                                    showAvailableFunds((JSONObject) array.get(0));
                                }
                            }
                        }
                    }
                }
                break;

                case MSG_TIMEOUT: {
                    //请求超时
                    closeProgress();
                    showMessageDialog("请求超时，请稍后再试！");
                }
                break;

                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {
                    // The data manager's own timeout is acted on only for 6202 and 6203. Other
                    // function numbers rely on the local 20-second timer.
                    if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE &&
                            (6202 == functionNO || 6203 == functionNO)) {
                        //银行转账期货类
                        closeProgress();
                        cancelTimeoutTimer();
                        showMessageDialog("请求超时，请稍后再试！");
                    }

                }
                break;
                default:
                    break;
            }

        }
    };


    /**
     * Scrolls the container's content up by scrollDistance, so the focused field sits above the
     * keyboard.
     */
    private final Runnable scrollToFocusRunnable = new Runnable() {
        @Override
        public void run() {
            mPbLL_transfer.scrollTo(0, scrollDistance);
        }
    };

    /**
     * Clears the focus memory so calculateScrollDis measures again next time, then scrolls back to
     * transferTop.
     */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollDistance = 0;
            focusedEditText = null;
            mPbLL_transfer.scrollTo(0, transferTop);
        }
    };

    /**
     * A tap on an empty part of the container undoes any keyboard scroll.
     */
    private View.OnClickListener layoutClickListener = view -> {
        onLayoutClick(view);
    };

    /**
     * The three edit setups must run before initBankView, which sets the hint on
     * mPbEdit_ZhuanRuJinE; with the order reversed that call would hit a null field.
     */
    private void findViews() {
        mPbRl_select_bank = mView.findViewById(R.id.rlayout_select_bank);
        mPbRl_select_bank.setOnClickListener(this);

        mPbRl_select_money = mView.findViewById(R.id.rlayout_select_bizhong);
        mPbRl_select_money.setOnClickListener(this);

        mPbRl_zjmm = mView.findViewById(R.id.rlayout_zijin_mima);
        mPbRl_yhmm = mView.findViewById(R.id.rlayout_yinhang_mima);

        mLine_ZJMM = mView.findViewById(R.id.line_zjmm);
        mLine_YHMM = mView.findViewById(R.id.line_yhmm);

        mPbBtn_Confirm = mView.findViewById(R.id.btn_confirm_transfer);

        mPbTv_transferTime = (PbTextView) mView.findViewById(R.id.tv_transfer_time);

        mPbTv_BankName = (PbTextView) mView.findViewById(R.id.tv_select_bank_value);
        mPbTv_BankAccount = (PbTextView) mView.findViewById(R.id.tv_select_bank_value1);
        mPbTv_BiZhong = (PbTextView) mView.findViewById(R.id.tv_select_money_value);

        mPbTv_KZZJTitle = (PbTextView) mView.findViewById(R.id.tv_kzzj_title);
        mPbTv_ZZTitle = (PbTextView) mView.findViewById(R.id.tv_transfer_money_title);

        mPbTv_KZZJ = (PbTextView) mView.findViewById(R.id.tv_kzzj_value);
        // Placeholder until a funds or balance reply arrives.
        mPbTv_KZZJ.setText("--");
        mPbTv_ChaXunYE = (PbTextView) mView.findViewById(R.id.tv_chaxun_yu_e);
        mPbTv_ChaXunYE.setOnClickListener(this);

        mPbLL_transfer = mView.findViewById(R.id.llayout_transfer);
        mPbLL_transfer.setOnClickListener(layoutClickListener);
        transferTop = mPbLL_transfer.getTop();

        setupTransferAmountEdit();
        setupZjmmPasswordEdit();
        setupYhmmPasswordEdit();
        initBankView();
    }

    /**
     * The bank-password field never uses the system keyboard. On touch-up it takes focus, the
     * system IME is suppressed, and the shared security keyboard is bound to it and shown.
     */
    private void setupYhmmPasswordEdit() {
        mPbEdit_YHMM = mView.findViewById(R.id.pb_et_yhmm);
        mPbEdit_YHMM.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPbEdit_YHMM.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_YHMM.requestFocus();
                    hideSoftInputMethod(mPbEdit_YHMM);
                    // One keyboard is shared by all three fields. It is created on the first tap
                    // of any of them and passed to PbPopNoRecordUtil once.
                    if (securityKeyboard == null) {
                        securityKeyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }

                    // Set again on every tap, so show and hide events from any field reach
                    // adjustScrollForKeyboard.
                    setKeyboardStateListener(securityKeyboard);
                    // The keyboard starts from the stored mPasswordYH, and each key press writes
                    // the full result back into it. The password is therefore kept in the field
                    // variable, not read from the EditText.
                    securityKeyboard.setEditText(mPbEdit_YHMM)
                            .setIsPasswordType(true).setPasswordVisibility(false).setVariableInitValue(mPasswordYH)
                            .setOnKeyDownListener(resultValue -> mPasswordYH = resultValue);
                    // Anchored to the transfer container, at the bottom centre.
                    securityKeyboard.showAtLocation((View) mView.findViewById(R.id.llayout_transfer),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning true consumes every touch event, so the EditText's own touch handling
                // never runs and cannot bring up the system keyboard.
                return true;
            }
        });
    }

    /**
     * Same flow as the bank-password field, but the keyboard writes into mPasswordZJ and starts
     * from its value.
     */
    private void setupZjmmPasswordEdit() {
        mPbEdit_ZJMM = mView.findViewById(R.id.pb_et_zjmm);
        mPbEdit_ZJMM.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPbEdit_ZJMM.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_ZJMM.requestFocus();
                    hideSoftInputMethod(mPbEdit_ZJMM);
                    if (securityKeyboard == null) {
                        securityKeyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }

                    setKeyboardStateListener(securityKeyboard);

                    securityKeyboard.setEditText(mPbEdit_ZJMM)
                            .setIsPasswordType(true).setPasswordVisibility(false).setVariableInitValue(mPasswordZJ)
                            .setOnKeyDownListener(resultValue -> mPasswordZJ = resultValue);
                    securityKeyboard.showAtLocation((View) mView.findViewById(R.id.llayout_transfer),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * The amount field uses the security keyboard without password mode or a key listener.
     * processTransfer reads the value from the EditText text itself.
     */
    private void setupTransferAmountEdit() {
        mPbEdit_ZhuanRuJinE = mView.findViewById(R.id.pb_et_zhuan_ru_jin_e);
        mPbEdit_ZhuanRuJinE.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPbEdit_ZhuanRuJinE.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPbEdit_ZhuanRuJinE.requestFocus();
                    hideSoftInputMethod(mPbEdit_ZhuanRuJinE);
                    if (securityKeyboard == null) {
                        securityKeyboard = new PbSecurityKeyboard(mActivity).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(securityKeyboard);
                    }
                    setKeyboardStateListener(securityKeyboard);
                    securityKeyboard.setEditText(mPbEdit_ZhuanRuJinE);
                    securityKeyboard.showAtLocation((View) mView.findViewById(R.id.llayout_transfer),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * On show it works out the distance, removes any pending reset and scrolls. That removal
     * matters when the user moves from one field to another, since a hide and a show come within
     * 100 ms. On hide the reset waits 100 ms, so a quick show can still cancel it and the layout
     * does not jump.
     */
    private void adjustScrollForKeyboard(boolean isShowing, EditText et, PopupWindow pk) {
        if (isShowing) {
            // 键盘弹起时
            scrollDistance = calculateScrollDis(pk, et);
            handler.removeCallbacks(resetScrollRunnable);
            handler.post(scrollToFocusRunnable);
        } else {
            // 键盘收起时
            handler.postDelayed(resetScrollRunnable, 100);
        }
    }

    private void onLayoutClick(View view) {
        handler.post(resetScrollRunnable);
    }

    /**
     * Stores the id in slot 3 so the 6205 reply is accepted. The progress dialog and timeout are
     * shown only after the connection check passes.
     */
    private void requestTransferDetail(String lsh) {
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        requestIds[3] = PbJYDataManager.getInstance().Request_ZZLS(mOwner, mReceiver, -1, lsh);
        showProgress("正在请求，请等待...");
        scheduleTimeout();
    }

    /**
     * The bank index is checked against mBankArray before mCurrentBankItem is used.
     */
    private void queryBalance() {
        if (bankIndex < 0 || bankIndex >= mBankArray.size()) {
            showMessageDialog("银行信息错误!");
            return;
        }

        // A required password counts as missing if it is empty or if its row is hidden; in that
        // case the query window collects the passwords instead. For example, with flag 4 and the
        // fund row hidden because the transfer flag is 5, the window opens even when mPasswordZJ
        // is set.
        if (balanceQueryPwdFlag == 1 ||
                balanceQueryPwdFlag == 6) {
            if (TextUtils.isEmpty(mPasswordYH) || mPbRl_yhmm.getVisibility() != View.VISIBLE ||
                    TextUtils.isEmpty(mPasswordZJ) || mPbRl_zjmm.getVisibility() != View.VISIBLE) {
                showQueryYEWindow();
                return;
            }
        } else if (balanceQueryPwdFlag == 4) {
            if (TextUtils.isEmpty(mPasswordZJ) || mPbRl_zjmm.getVisibility() != View.VISIBLE) {
                showQueryYEWindow();
                return;
            }
        } else if (balanceQueryPwdFlag == 5) {
            if (TextUtils.isEmpty(mPasswordYH) || mPbRl_yhmm.getVisibility() != View.VISIBLE) {
                showQueryYEWindow();
                return;
            }
        }

        // Flags other than 1, 4, 5 and 6 skip all checks and send whatever passwords are stored,
        // which may be empty.
        if (!wtPrehandleTradeConnected()) {
            return;
        }

        requestIds[2] = PbJYDataManager.getInstance().Request_YHYE(mOwner, mReceiver, -1,
                mCurrentBankItem.mZJZH, mCurrentBankItem.mYHBM, mCurrentBankItem.mYHZH, mPasswordYH, mPasswordZJ,
                mCurrentBankItem.mHBDM, mCurrentBankItem.mYHFZXDM);
        showProgress("正在请求，请等待...");
        scheduleTimeout();
    }

    /**
     * The window's confirm sends the balance query with the passwords typed in the window; it does
     * not store them in mPasswordYH or mPasswordZJ. The bank item is the one passed back by the
     * window, which showQueryYEWindow set.
     */
    public PbTradeQueryYEWindow.QueryYEConfirmInterface queryYEConfirmListener = new PbTradeQueryYEWindow.QueryYEConfirmInterface() {
        @Override
        public void onConfirm(String yhmm, String zjmm, PbTradeBankItem bankItem) {
            // The window is dismissed first, so it closes even when the item is null or the
            // connection check fails.
            if (queryYEWindow != null) {
                queryYEWindow.dismissWindow();
            }
            if (bankItem == null) {
                return;
            }

            if (!wtPrehandleTradeConnected()) {
                return;
            }

            requestIds[2] = PbJYDataManager.getInstance().Request_YHYE(mOwner, mReceiver, -1, bankItem.mZJZH, bankItem.mYHBM,
                    bankItem.mYHZH, yhmm, zjmm, bankItem.mHBDM, bankItem.mYHFZXDM);
            showProgress("正在请求，请等待...");
            scheduleTimeout();
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * The amount is cleared along with the passwords. Both the EditText text and the backing
     * strings are reset, since requests send only the strings.
     */
    private void clearPasswordInputs() {
        if (mPbEdit_ZhuanRuJinE != null) {
            mPbEdit_ZhuanRuJinE.setText("");
        }
        if (mPbEdit_ZJMM != null) {
            mPbEdit_ZJMM.setText("");
            mPasswordZJ = "";
        }
        if (mPbEdit_YHMM != null) {
            mPbEdit_YHMM.setText("");
            mPasswordYH = "";
        }
    }

    /**
     * Only a PbSecurityKeyboard gets the listener; any other PopupWindow, or a null one, is
     * ignored.
     */
    private void setKeyboardStateListener(PopupWindow pw) {
        if (pw != null && handler != null && pw instanceof PbSecurityKeyboard) {
            PbSecurityKeyboard keyboard = (PbSecurityKeyboard) pw;
            keyboard.setOnStateChangedListener((isShowing, et) -> adjustScrollForKeyboard(isShowing, et, keyboard));
        }
    }

    /**
     * Returns without showing anything once the activity is gone or finishing. A single dialog is
     * reused: if it is already on screen, only its text is replaced, so a second message
     * overwrites the first instead of stacking.
     */
    private void showMessageDialog(String strmsg) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        if (alertDialog.isShowing()) {
            alertDialog.setMsg(strmsg);
        } else {
            alertDialog.setTitle("提示")
                    .setMsg(strmsg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Created once and reused. On every open it is given the current bank item and the confirm
     * listener again, so it matches the latest selection.
     */
    private void showQueryYEWindow() {
        if (queryYEWindow == null) {
            queryYEWindow = new PbTradeQueryYEWindow(mActivity);
        }
        queryYEWindow.setBankInfo(mCurrentBankItem);
        queryYEWindow.setConfirmListener(queryYEConfirmListener);
        queryYEWindow.showWindow(getContext(), mView);
    }

    /**
     * Any earlier timer is cancelled first. The task fires once after 20 * 1000 = 20000 ms,
     * cancels its own timer, and sends MSG_TIMEOUT to the handler.
     */
    private void scheduleTimeout() {
        cancelTimeoutTimer();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                handler.sendMessage(msg);
            }
        }, 20 * 1000);
    }

    /**
     * Can be called when no timer exists. The field is always set to null afterwards.
     */
    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    /**
     * Gives the scroll needed to lift the field above the keyboard. A repeat call for the field
     * already stored returns the current scrollDistance without measuring. The keyboard height
     * comes from measuring its content unconstrained. Adding scrollDistance to the on-screen Y
     * undoes the current scroll, so the value is measured from the unscrolled position.
     */
    private int calculateScrollDis(PopupWindow pw, EditText et) {
        if (focusedEditText != et && et != null) {
            if (et != focusedEditText) {
                focusedEditText = et;
            }
            int rootViewHeight = mPbLL_transfer.getHeight();
            View contentView = pw.getContentView();
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int keyboardHeight = contentView.getMeasuredHeight();

            int[] location = new int[2];
            et.getLocationOnScreen(location);
            int adjustedY = location[1] + scrollDistance;
            int editHeight = et.getHeight();
            int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
            PbSystemBarTintManager.SystemBarConfig mSystemBarConfig = new PbSystemBarTintManager.SystemBarConfig(getActivity(), false, false);
            int statusBarHeight = mSystemBarConfig.getStatusBarHeight(); //状态栏高度

            int editBottom = adjustedY + editHeight;
            // The space between the field's bottom and the keyboard's top, taking the container
            // height plus the action bar and status bar as the screen height. Example: root 1600,
            // bar 120, status 60, keyboard 700, field bottom 1100 gives 1600+120-700+60-1100 =
            // -20.
            int visibleHeightAboveKeyboard = rootViewHeight + actionBarHeight - keyboardHeight + statusBarHeight - editBottom;
            int loginItemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
            // With an item height of 120, the -20 above gives 120-(-20) = 140. A gap of 80 gives
            // 120. A gap larger than 120 needs no scroll and gives 0.
            if (visibleHeightAboveKeyboard > 0 && visibleHeightAboveKeyboard <= loginItemHeight) {
                return loginItemHeight;
            } else if (visibleHeightAboveKeyboard <= 0) {
                return loginItemHeight - visibleHeightAboveKeyboard;
            } else {
                return 0;
            }

        } else {
            return scrollDistance;
        }
    }

    /**
     * Groups the flat bank-account list into banks by matching mYHBM without regard to case.
     * Example: (B1,CNY), (B2,CNY), (b1,USD) gives two banks, B1 with CNY and USD and B2 with CNY.
     * Items with an empty code never match, so each becomes its own bank.
     */
    private void refreshBankList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        List<PbTradeBankItem> bankObjArray = tradeData.GetYHZH();
        if (bankObjArray == null) {
            return;
        }

        PbTradeBankItem item = null;
        int count = bankObjArray.size();
        // The three lists are cleared first, so repeated calls rebuild them instead of adding
        // duplicates.
        mBankArray.clear();
        bankNames.clear();
        currencyNames.clear();
        //1.解析银行数据
        for (int i = 0; i < count; i++) {
            item = bankObjArray.get(i);

            int j = 0;
            for (j = 0; j < mBankArray.size(); j++) {
                PbTradeBankInfo info = mBankArray.get(j);
                if (!TextUtils.isEmpty(item.mYHBM) && item.mYHBM.equalsIgnoreCase(info.mYHBM)) {
                    PbTradeBankItem bankItem = new PbTradeBankItem();
                    // Each item is copied into a new PbTradeBankItem instead of sharing the
                    // trade-data object.
                    bankItem.copy(item);
                    info.mBankList.add(bankItem);
                    break;
                }
            }
            if (j == mBankArray.size()) {
                PbTradeBankInfo info = new PbTradeBankInfo();
                info.mYHBM = item.mYHBM;
                info.mYHMC = item.mYHMC;

                PbTradeBankItem bankItem = new PbTradeBankItem();
                bankItem.copy(item);
                info.mBankList.add(bankItem);

                bankNames.add(info.mYHMC);

                mBankArray.add(info);
            }
        }

        //2.根据当前选择银行刷新币种
        if (mBankArray != null && bankIndex < mBankArray.size()) {
            mCurrentSelectBankList = mBankArray.get(bankIndex).mBankList;
        }

        //3.选中当前币种并生成币种名称列表
        if (mCurrentSelectBankList != null && currencyIndex < mCurrentSelectBankList.size()) {
            mCurrentBankItem = mCurrentSelectBankList.get(currencyIndex);
            for (int i = 0; i < mCurrentSelectBankList.size(); i++) {
                String mHBDM = mCurrentSelectBankList.get(i).mHBDM;
                if (!TextUtils.isEmpty(mHBDM)) {
                    String mHBMC = PbDataTools.getHBNameFromHBDM(mHBDM, "");
                    currencyNames.add(mHBMC);
                }
            }
        }
        // If no currency matched above, the flags come from the previous mCurrentBankItem, which
        // at first is the empty item made in initData.
        mPwdFlagTransferYZQ = PbSTD.StringToInt(mCurrentBankItem.mYHMMBZ);
        mPwdFlagTransferQZY = PbSTD.StringToInt(mCurrentBankItem.mZJMMBZ);
        balanceQueryPwdFlag = PbSTD.StringToInt(mCurrentBankItem.mYECXMMBZ);
    }

    /**
     * index is a position in mCurrentSelectBankList, already mapped from the dialog index. A value
     * out of range, including -1, is ignored.
     */
    private void selectCurrency(int index) {

        if (mCurrentSelectBankList == null || index < 0 || index >= mCurrentSelectBankList.size()) {
            return;
        }

        currencyIndex = index;
        mCurrentBankItem = mCurrentSelectBankList.get(index);
        mPwdFlagTransferYZQ = PbSTD.StringToInt(mCurrentBankItem.mYHMMBZ);
        mPwdFlagTransferQZY = PbSTD.StringToInt(mCurrentBankItem.mZJMMBZ);
        balanceQueryPwdFlag = PbSTD.StringToInt(mCurrentBankItem.mYECXMMBZ);

        updateBankView();

        // Only the fund-to-bank screen needs the funds for the newly chosen currency, so only it
        // queries them again.
        if (this instanceof PbTradeToBankFragment) {
            requestZJ();
        }

    }

    /**
     * Choosing a bank always resets the currency to the first item and rebuilds the currency names
     * for that bank.
     */
    private void selectBank(int index) {
        if (mBankArray == null || index < 0 || index >= mBankArray.size()) {
            return;
        }

        bankIndex = index;
        mCurrentSelectBankList = mBankArray.get(index).mBankList;
        currencyIndex = 0;

        currencyNames.clear();
        if (mCurrentSelectBankList != null && currencyIndex < mCurrentSelectBankList.size()) {
            mCurrentBankItem = mCurrentSelectBankList.get(currencyIndex);
            for (int i = 0; i < mCurrentSelectBankList.size(); i++) {
                String mHBDM = mCurrentSelectBankList.get(i).mHBDM;
                if (!TextUtils.isEmpty(mHBDM)) {
                    String mHBMC = PbDataTools.getHBNameFromHBDM(mHBDM, "");
                    currencyNames.add(mHBMC);
                }
            }
        }
        mPwdFlagTransferYZQ = PbSTD.StringToInt(mCurrentBankItem.mYHMMBZ);
        mPwdFlagTransferQZY = PbSTD.StringToInt(mCurrentBankItem.mZJMMBZ);
        balanceQueryPwdFlag = PbSTD.StringToInt(mCurrentBankItem.mYECXMMBZ);
        updateBankView();
    }

    /**
     * Key "95" of the row is the value shown. If it is missing, the label is set to empty; if the
     * row itself is null, the label is left unchanged.
     */
    private void showAvailableFunds(JSONObject jObj) {
        String strValue = "";
        if (jObj != null) {
            strValue = jObj.getAsString("95");//可取资金
            if (!TextUtils.isEmpty(strValue)) {
                strValue = PbSTD.subZeroAndDot(strValue);
            }

            mPbTv_KZZJ.setText(strValue);
        }
    }

    /**
     * Only result code "4" in key "206" counts as a final status. In that case the amount in key
     * "224" replaces the label; every other case just tells the user where to check.
     */
    private void parseTransferStatus(JSONObject jData) {
        if (jData == null) {
            showMessageDialog("请求已提交，请到当日流水中查看");
            return;
        }

        String resultCode = jData.getAsString("206");
        if (TextUtils.isEmpty(resultCode) || !String.valueOf('4').equals(resultCode)) {
            showMessageDialog("请求已提交，请到当日流水中查看");
            return;
        }
        String strValue = "";
        //可转出资金
        strValue = jData.getAsString("224");
        if (!TextUtils.isEmpty(strValue)) {
            strValue = PbSTD.subZeroAndDot(strValue);
            mPbTv_KZZJ.setText(strValue);
        } else {
            showMessageDialog("请求已提交，请到当日流水中查看");
        }
    }

    /**
     * A serial number in key "200" means the reply is treated as a submitted request and reported
     * by number. Without one, the amount in key "224" goes into the label, and if that is empty
     * the generic message is shown.
     */
    private void parseBalanceResult(JSONObject jData) {
        if (jData == null) {
            showMessageDialog("请求已提交，请到当日流水中查看");
            return;
        }

        String lsh = "";
        String strValue = "";
        lsh = jData.getAsString("200");
        jData.getAsString("222");
        //金额
        strValue = jData.getAsString("224");

        if (TextUtils.isEmpty(lsh)) {
            if (!TextUtils.isEmpty(strValue)) {
                strValue = PbSTD.subZeroAndDot(strValue);
                mPbTv_KZZJ.setText(strValue);
            } else {
                showMessageDialog("请求已提交，请到当日流水中查看");
            }
        } else {
            String msgValue = String.format("请求已提交，请到当日流水中查看[流水号：%s]", lsh);
            showMessageDialog(msgValue);
        }
    }


    /**
     * Every request path in this class returns without sending when this returns false; the check
     * is delegated for the current cid.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Must run before any request or bank refresh: it creates requestIds, the bank and name lists,
     * and the empty starting item.
     */
    @Override
    public void initData() {
        super.initData();
        requestIds = new int[6];
        mBankArray = new ArrayList<>();

        bankNames = new ArrayList<>();
        currencyNames = new ArrayList<>();

        mCurrentBankItem = new PbTradeBankItem();
        mPasswordYH = "";
        mPasswordZJ = "";
    }

    /**
     * The layout is inflated without a parent. The handler is saved as mBaseHandler, which
     * onResume and onHiddenChanged hand to PbJYDataManager so replies reach this page.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_transfer_bank_fragment, null);
        mPagerId = getPageId();
        mBaseHandler = handler;
        findViews();
        return mView;
    }

    public int getPageId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
    }

    /**
     * Keeps the activity in mActivity, which dialogs, the keyboard and the IME handling need.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mActivity = context;
    }

    /**
     * Each row tap builds a new bottom dialog and adapter from the current names and the text now
     * shown. The bank choice goes to selectBank and the currency choice to currencyDialogCallback.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlayout_select_bank) {
            bottomListDialog = new PbBottomTargetListDialog(mActivity);
            sheetAdapter = new PbSheetDialogSelectAdapter(mActivity, bankNames, mPbTv_BankName.getText());
            bottomListDialog.setContent(sheetAdapter);
            bottomListDialog.setTitle("银行:");
            bottomListDialog.setDialogCallback(bankDialogCallback);
            bottomListDialog.show();
        } else if (id == R.id.rlayout_select_bizhong) {
            bottomListDialog = new PbBottomTargetListDialog(mActivity);
            sheetAdapter = new PbSheetDialogSelectAdapter(mActivity, currencyNames, mPbTv_BiZhong.getText());
            bottomListDialog.setContent(sheetAdapter);
            bottomListDialog.setDialogCallback(currencyDialogCallback);
            bottomListDialog.setTitle("币种:");
            bottomListDialog.show();
        } else if (id == R.id.tv_chaxun_yu_e) {
            queryBalance();
        }
    }

    /*bank dialog的点击回调*/
    public PbBottomTargetListDialog.DialogcallbackTarget bankDialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        // bankNames runs parallel to mBankArray, so the dialog index is used directly as the bank
        // index.
        @Override
        public void dialogdo(final int index) {
            selectBank(index);
        }
    };

    /*currency dialog的点击回调*/
    public PbBottomTargetListDialog.DialogcallbackTarget currencyDialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        // Maps the dialog index to a list position by counting only items with a non-empty code.
        // With codes [CNY, "", USD], index 1 maps to position 2. No match leaves -1, which
        // selectCurrency ignores.
        @Override
        public void dialogdo(final int index) {
            int pos = -1;
            for (int i = 0, n = 0; mCurrentSelectBankList != null && i < mCurrentSelectBankList.size(); i++) {
                if (!TextUtils.isEmpty(mCurrentSelectBankList.get(i).mHBDM) && n++ == index) {
                    pos = i;
                    break;
                }
            }
            selectCurrency(pos);
        }
    };

    /**
     * Each time the page becomes visible, this handler is registered again, the bank data is
     * requested or rebuilt, and the view is refreshed from the current item. A later 6200 reply
     * refreshes it once more.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestBankInfo();
            updateBankView();
        }
    }

    /**
     * Same steps as onHiddenChanged, but skipped while the fragment is hidden, so only the visible
     * page takes over the shared handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestBankInfo();
            updateBankView();
        }
    }

    /**
     * Wipes passwords only when the global clear flag is "1" and the app is not in the foreground.
     * It clears the password EditTexts and strings, closes the keyboard and clears the query
     * window's inputs. The amount is kept.
     */
    @Override
    public void onStop() {
        super.onStop();
        String clearPwd = PbGlobalData.getInstance().getNeedClearPwd();
        if (!TextUtils.isEmpty(clearPwd) && clearPwd.equalsIgnoreCase("1")) {
            if (PbActivityUtils.isForeground(null)) { //应用在前台
            } else { //应用在后台
                if (mPbEdit_YHMM != null) {
                    mPbEdit_YHMM.setText("");
                }
                if (mPbEdit_ZJMM != null) {
                    mPbEdit_ZJMM.setText("");
                }
                mPasswordYH = "";
                mPasswordZJ = "";

                if (securityKeyboard != null) {
                    securityKeyboard.dismiss();
                }
                if (queryYEWindow != null) {
                    queryYEWindow.clearPwdEdit();
                }

            }
        }
    }


    /**
     * Assumes the inflated root is a ViewGroup, so theme changes can be applied to every child
     * view.
     */
    @Override
    public void onThemeChanged() {
        View rootView = mView;
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
    }

    /**
     * Keeps the system keyboard away from a field that uses the security keyboard. It hides any
     * open IME and sets the window to keep the IME hidden. It then turns off show-on-focus through
     * reflection: "setShowSoftInputOnFocus" from SDK 16 up and "setSoftInputShownOnFocus" on 14
     * and 15. Below 14, or when the method is missing, the input type is set to TYPE_NULL; other
     * reflection errors are only printed.
     */
    private void hideSoftInputMethod(EditText ed) {
        hideSysSoftInputMethod(ed);

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        //此处判断editText版本中的方法名
        if (Build.VERSION.SDK_INT >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                //通过反射获取setShowSoftInputOnFocus方法
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                //传入false值，不显示
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                //方法不存在时直接屏蔽系统输入法
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the IME from the field's window only when the input method manager reports that it is
     * active.
     */
    private void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager mInputInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputInputMethodManager.isActive()) {
            mInputInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fills the bank, account and currency labels from mCurrentBankItem. An account longer than
     * four characters shows only its end: "6222001234" becomes "(尾号1234)", while "1234" stays
     * "(1234)". Password-row visibility follows mPwdFlagTransferYZQ, and any value outside 0, 1,
     * 4, 5, 6 and 7 leaves the rows as they were.
     */
    public void updateBankView() {
        if (TextUtils.isEmpty(mCurrentBankItem.mYHMC)) {
            mPbTv_BankName.setText("无");
            mPbTv_BankAccount.setText("");
        } else {
            mPbTv_BankName.setText(mCurrentBankItem.mYHMC);
        }

        if (TextUtils.isEmpty(mCurrentBankItem.mYHZH)) {
            mPbTv_BankAccount.setText("");
        } else {
            String bankttext = "";
            int len = mCurrentBankItem.mYHZH.length();
            if (len > 4) {
                String last4 = mCurrentBankItem.mYHZH.substring(len - 4);
                bankttext = "(尾号" + last4 + ")";
            } else {
                bankttext = "(" + mCurrentBankItem.mYHZH + ")";
            }

            mPbTv_BankAccount.setText(bankttext);
        }

        if (TextUtils.isEmpty(mCurrentBankItem.mHBDM)) {
            mPbTv_BiZhong.setText("无");
        } else {
            String heBiName = PbDataTools.getHBNameFromHBDM(mCurrentBankItem.mHBDM, "");
            mPbTv_BiZhong.setText(heBiName);
        }

        switch (mPwdFlagTransferYZQ) {
            case 0:
            case 7:
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.GONE);
                break;
            case 4:
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.GONE);
                mLine_YHMM.setVisibility(View.GONE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                break;
            case 5:
                mPbRl_zjmm.setVisibility(View.GONE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.GONE);
                break;
            case 1:
            case 6:
                mPbRl_zjmm.setVisibility(View.VISIBLE);
                mPbRl_yhmm.setVisibility(View.VISIBLE);
                mLine_YHMM.setVisibility(View.VISIBLE);
                mLine_ZJMM.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Sets the labels for the bank-to-fund direction and makes the confirm button submit in that
     * direction. The transfer-time line is made visible only when the configured text is not
     * empty.
     */
    public void initBankView() {
        //初始化银行转账视图
        mPbTv_ZZTitle.setText(R.string.IDS_ZhuanRuJinE);
        mPbEdit_ZhuanRuJinE.setHint(R.string.IDS_ZhuanRuJinE_Hint);
        mPbTv_KZZJTitle.setText(R.string.IDS_YinHangKeZhuanZiJin);
        mPbTv_ChaXunYE.setVisibility(View.VISIBLE);
        mPbBtn_Confirm.setText(R.string.IDS_QueRenZhuanRu);
        mPbBtn_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processTransfer(true);
            }
        });
        String timeStr = PbTradeConfigJson.getInstance().getTransferTime();
        if (!TextUtils.isEmpty(timeStr)) {
            mPbTv_transferTime.setVisibility(View.VISIBLE);
            mPbTv_transferTime.setText(timeStr);
        }
    }

    //提交转账
    public void processTransfer(boolean bBankToTrade) {
        // Checks run in order: bank index, non-empty amount, the passwords required by the
        // direction's flag, then the connection. Only after all of them pass is the request sent
        // into slot 1 (bank to fund) or slot 4 (fund to bank), with a progress dialog and timeout.
        // A password counts as required only while its row is visible.
        if (bankIndex < 0 || bankIndex >= mBankArray.size()) {
            showMessageDialog("银行信息错误!");
            return;
        }

        mAccountZZ = mPbEdit_ZhuanRuJinE.getText().toString();
        if (TextUtils.isEmpty(mAccountZZ)) {
            showMessageDialog("转账金额不能为空，请重新输入！");
            return;
        }

        // The bank-to-fund flag is the default; the fund-to-bank flag replaces it when
        // bBankToTrade is false.
        int pwdFlag = PbBankToTradeFragment.this.mPwdFlagTransferYZQ;
        if (!bBankToTrade) {
            pwdFlag = PbBankToTradeFragment.this.mPwdFlagTransferQZY;
        }

        // Flags other than 1, 4, 5 and 6, such as 0 and 7, match no case, so the request is sent
        // with the passwords as stored.
        switch (pwdFlag) {
            case 1:
            case 6:
                if ((TextUtils.isEmpty(mPasswordZJ) && mPbRl_zjmm.getVisibility() == View.VISIBLE)) {
                    showMessageDialog("资金密码不能为空，请重新输入！");
                    return;
                }
                if ((TextUtils.isEmpty(mPasswordYH) && mPbRl_yhmm.getVisibility() == View.VISIBLE)) {
                    showMessageDialog("银行密码不能为空，请重新输入！");
                    return;
                }
                break;
            case 4:
                if ((TextUtils.isEmpty(mPasswordZJ) && mPbRl_zjmm.getVisibility() == View.VISIBLE)) {
                    showMessageDialog("资金密码不能为空，请重新输入！");
                    return;
                }

                break;
            case 5:
                if ((TextUtils.isEmpty(mPasswordYH) && mPbRl_yhmm.getVisibility() == View.VISIBLE)) {
                    showMessageDialog("银行密码不能为空，请重新输入！");
                    return;
                }
                break;
        }

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if (bBankToTrade) {

            requestIds[1] = PbJYDataManager.getInstance().Request_YZZZ_YZQ(
                    mOwner, mReceiver, -1,
                    mCurrentBankItem.mZJZH, mCurrentBankItem.mYHBM, mCurrentBankItem.mYHZH, mPasswordYH,
                    mPasswordZJ, mCurrentBankItem.mHBDM, mAccountZZ, mCurrentBankItem.mYHFZXDM);
        } else {
            requestIds[4] = PbJYDataManager.getInstance().Request_YZZZ_QZY(
                    mOwner, mReceiver, -1,
                    mCurrentBankItem.mZJZH, mCurrentBankItem.mYHBM, mCurrentBankItem.mYHZH, mPasswordYH,
                    mPasswordZJ, mCurrentBankItem.mHBDM, mAccountZZ, mCurrentBankItem.mYHFZXDM);
        }
        showProgress("正在请求，请等待...");
        scheduleTimeout();
    }

    //请求银行信息
    public void requestBankInfo() {
        // If the trade data already holds bank accounts, the list is rebuilt locally with no
        // request. Otherwise Request_YHZH is sent at most once per second. For example, a request
        // at 0 ms blocks one at 500 ms but allows one at 1200 ms; a 6200 reply lifts the limit at
        // once.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        List<PbTradeBankItem> bankObjArray = tradeData.GetYHZH();
        if (bankObjArray == null || bankObjArray.isEmpty()) {
            long nowTime = System.currentTimeMillis();
            if (lastBankRequestTime == 0 || (nowTime - lastBankRequestTime) > 1000) {
                requestIds[0] = PbJYDataManager.getInstance().Request_YHZH(mOwner, mReceiver, tradeData.cid);
                lastBankRequestTime = System.currentTimeMillis();
            }
        } else {
            //返回银行列表
            refreshBankList();
        }
    }

    //刷新资金
    public void requestZJ() {
        // Queries funds for the current item's currency into slot 5. It shows no progress dialog
        // and sets no timeout, and it does nothing without current trade data.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (mCurrentBankItem != null) {
            requestIds[5] = PbJYDataManager.getInstance().Request_Money(tradeData.cid, mOwner, mReceiver, mCurrentBankItem.mHBDM, "2");
        }
    }

    /**
     * Closes any dialog first; because closeProgress sets the field to null, a fresh dialog is
     * built each time. The loading text is set only when msg is not empty, and the dialog cannot
     * be dismissed by tapping outside or pressing back.
     */
    public void showProgress(String msg) {
        if (mActivity == null) {
            return;
        }
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(msg)) {
                TextView tv_loading = (TextView) progressDialog.findViewById(R.id.loading_text);
                tv_loading.setText(msg);
            }

            // 设置点击进度对话框外的区域对话框不消失
            progressDialog.setCanceledOnTouchOutside(false);
            // 设置进度条是否可以按退回键取消
            progressDialog.setCancelable(false);


        }
        progressDialog.show();

    }

    /**
     * Returns early when there is no activity. Otherwise the dialog is cancelled, dismissed and
     * dropped, so the next showProgress builds a new one.
     */
    public void closeProgress() {
        if (mActivity == null) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
