/*
 * Collects the trading password through in-app digit, letter and symbol keyboards and sends it to
 * the trade server as an encrypted request with function number 6408. While the user types, the
 * plaintext builds up in `password`. The EditText shows either that text or one dot per character,
 * depending on `passwordVisible`. The key listener and the display checkbox must keep the field
 * and `password` the same length. `submitPassword` encrypts `password` with `WTEncrypt` and sends
 * it through `WTRequest`, and the reply comes back to `handler`, which `onResume` registers with
 * `PbJYDataManager`. A negative result shows an error dialog. Otherwise the handler decrypts a
 * value from the first reply row, saves it as the current account's token through
 * `PbUiFingerPrintController`, shows a success dialog and finishes the activity.
 */
package com.galrero.fenrira.trade.fingerprint;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

//交易密码验证界面
public class PbFingerprintPasswordVerityActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Capacity of the byte buffers passed to `WTEncrypt` and `WTDecrypt` and later read back by
     * `PbSTD.getStringFromBytes`. The reply handler creates its decrypt buffer with a literal of
     * the same value, so changing this number alone would make that buffer and the size argument
     * disagree.
     */
    public static final int CACHE_SIZE = 2048;

    /**
     * View references bound in `initView`. `initViewColors` and the listeners read them, so they
     * stay null until `onPreCreated` has run both methods in that order.
     */
    private View fingerprintVerifyLayout;
    private View headIndicator;
    private View backButton;
    private TextView titleView;
    private TextView nodeText;
    private TextView accountText;
    private TextView passwordLabel;
    private EditText passwordEdit;
    private View clearButton;
    private CheckBox displayCheckBox;
    private View divider;
    private Button verifyButton;
    /**
     * Copy of the display checkbox, taken each time the password field is touched. The key
     * listener reads it to decide whether to append the real character or a dot.
     */
    private boolean passwordVisible;
    /**
     * Plaintext typed so far. The EditText may hold only dots, so `submitPassword` encrypts this
     * field rather than the field's text. `initData` and the clear button reset it to "".
     */
    private String password = "";

    /**
     * Keyboards are created the first time they are needed and reused after that through
     * `ResetKeyboard`. All three send their key presses to `keyClickListener`.
     */
    public PbDigitKeyboard mPbDigitKeyboardold;
    public PbABCKeyboard mPbABCKeyboardold;
    public PbSymbolKeyboard mPbSymbolKeyboardold;

    /**
     * Receives trade replies for this page. `onPreCreated` installs it as `mBaseHandler`, and
     * `PbJYDataManager` holds it only between `onResume` and `onPause`.
     */
    private PbHandler handler = new PbHandler(){
        @Override
        public void handleMessage(Message msg) {

            // The base-class check runs first. A false result drops the message before its bundle
            // is read.
            if (!preHandleMessage(msg)) {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Of the header values read here, only `moduleId`, `nodeId`, `functionNO` and `jData`
            // are used below. `nodeId` comes from the "reservId" entry and is the id handed to
            // `WTDecrypt`.
            int moduleId = bundle.getInt("moduleId");
            int nodeId = bundle.getInt("reservId");
            int requestNO = bundle.getInt("requestNO");
            int functionNO = bundle.getInt("functionNO");
            int isLastPack = bundle.getInt("isLastPack");
            int size = bundle.getInt("size");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            // Only complete replies are handled. Other message kinds, and replies without a JSON
            // body, end here with no effect.
            if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
                if (jData == null) {
                    return;
                }
                if(moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE){
                    // 6408 is the function number `submitPassword` sends, so this branch handles
                    // the reply to that request only.
                    if(functionNO == 6408){
                        // A negative value in field "1" marks a rejected password. Zero or above
                        // goes to the success branch.
                        int rst = PbSTD.StringToInt(jData.getAsString("1"));
                        if(rst < 0){
                            // Field "2" carries the server's message. When it is null or empty,
                            // `TextUtils.isEmpty` sends it to the fixed fallback text on the next
                            // line.
                            String msgStr = (String) jData.get("2");
                            if(TextUtils.isEmpty(msgStr)){
                                msgStr = "密码验证失败";
                            }

                            // This dialog's button does nothing, so the user stays on the page and
                            // can type the password again.
                            new PbAlertDialog(PbFingerprintPasswordVerityActivity.this)
                                    .builder()
                                    .setMsg(msgStr)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        }else {
                            // The success branch needs the first element of the "data" array. Each
                            // early return below leaves the page open without a dialog and without
                            // saving anything.
                            String passwordToken = null;
                            JSONArray mArray = (JSONArray) jData.get("data");
                            if(mArray == null || mArray.isEmpty()){
                                return;
                            }

                            JSONObject mObject = (JSONObject) mArray.get(0);
                            // Field "2062" of the first row holds the encrypted string to decrypt.
                            // If it is missing, nothing is saved.
                            String mEncPassword = mObject.getAsString("2062");
                            if(mEncPassword == null){
                                return;
                            }

                            byte[] ciphers = new byte[2048];
                            // Decrypts into a zeroed buffer. The input length passed is the
                            // string's character count, and the output capacity is `CACHE_SIZE`.
                            PbTradeController.getInstance().WTDecrypt(nodeId, mEncPassword.getBytes(), mEncPassword.length(), ciphers, PbFingerprintPasswordVerityActivity.CACHE_SIZE);
                            // Turns the decrypted bytes back into a string. An empty result stops
                            // the flow before anything is stored.
                            String passwordString = PbSTD.getStringFromBytes(ciphers, 0, PbFingerprintPasswordVerityActivity.CACHE_SIZE);
                            if(TextUtils.isEmpty(passwordString)){
                                return;
                            }

                            // The token is filed under the current user's account key. Without a
                            // current user, nothing is stored and no success dialog appears.
                            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                            if(user == null){
                                return;
                            }
                            String accountKey = user.getAccountKey();
                            passwordToken = passwordString;
                            // Stores the decrypted string as this account's token through the
                            // fingerprint controller.
                            PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(accountKey,passwordToken);

                            // Only when the config flag is on, this sends a follow-up request. The
                            // page id is both owner and receiver, and it passes the current cid,
                            // "O", the configured protocol version and the current time as hours,
                            // minutes and seconds.
                            if(PbTradeConfigJson.getInstance().isShowGatewayMark()){
                                PbJYDataManager.getInstance().Request_FingNicked(PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND,PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND,PbJYDataManager.getInstance().getCurrentCid(),"O",PbTradeConfigJson.getInstance().getBiomAuthProtocolVersion(),PbGlobalData.getInstance().getTimeToHMS());
                            }

                            // The only path that leaves the activity by itself: confirming this
                            // dialog calls `finish()`.
                            new PbAlertDialog(PbFingerprintPasswordVerityActivity.this)
                                    .builder()
                                    .setMsg("指纹绑定成功")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    }).show();
                        }


                    }

                }
            }

        }
    };

    /**
     * Order matters here. `setContentView` must come before `initView` can find views, and
     * `mPagerId` must be set before `initData` copies it into `mOwner` and `mReceiver`.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fingerprint_password_verify_activity);
        mBaseHandler = handler;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND;
        initData();
        initView();
        initViewColors();
    }


    private void initData() {
        // `mOwner` and `mReceiver` both take the page id. `submitPassword` passes them to
        // `WTRequest` so the reply is routed back to this page.
        mOwner = mReceiver = mPagerId;
        password = "";
    }

    /**
     * Binds every view and wires the back button, the clear button, the display checkbox, the text
     * watcher and the touch listener that opens the custom keyboard.
     */
    private void initView(){
        fingerprintVerifyLayout = findViewById(R.id.llayout_my_fingerprint_verify);
        headIndicator = findViewById(R.id.ind_fingerprint_verify_head);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setText("请输入交易密码");
        titleView.setVisibility(View.VISIBLE);

        nodeText = (TextView)findViewById(R.id.text_node);
        // With no current user, the server line and the account line keep whatever the layout
        // gives them.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            String accoutType = getTradeTypeName(user.getLoginType());  //获取交易类型 普通 融资等
            // Example: server name "S1" with login type "6" gives "S1 (股票期权交易) ". Note the
            // trailing space.
            String node = user.getTradeServerName() + " " + "(" + accoutType + ")" + " ";
            nodeText.setText(node);
        }

        accountText = (TextView)findViewById(R.id.text_account);
        if (user != null) {
            String accountType = getAccountTypeName(user.getAccountType());
            // Example: account type "a" and account "1001" give "客户号 : 1001".
            String account =accountType + " : " + user.getAccount();
            accountText.setText(account);
        }

        passwordLabel = (TextView)findViewById(R.id.tv_password_field);

        // This field is for display only. The real characters live in `password`, and the keyboard
        // listener writes the field's text directly.
        passwordEdit = (EditText)findViewById(R.id.et_password);

        clearButton = findViewById(R.id.iv_password_clear);
        clearButton.setOnClickListener(this);

        displayCheckBox = (CheckBox)findViewById(R.id.cb_password_display);
        // Toggling the checkbox redraws the field from `password`, either as plaintext or as dots.
        displayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordDisplayChanged(buttonView, isChecked));


        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears once the field has any text and becomes INVISIBLE again
                // when the field is empty. INVISIBLE keeps its space in the layout. This also
                // covers the clear button itself emptying the field.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Touching the field opens the custom digit keyboard instead of the system input method.
        passwordEdit.setOnTouchListener(passwordTouchListener);

        divider = findViewById(R.id.line);
        verifyButton = (Button)findViewById(R.id.btn_fingerprint_verify);
        verifyButton.setOnClickListener(this);

    }

    /**
     * Applies the theme's colour keys. It must run after `initView`, because it reads the bound
     * view fields.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColor(fingerprintVerifyLayout, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColor(headIndicator, "c_2_1");

        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
        PbThemeManager.getInstance().setTextColor(nodeText, "c_1_7");
        PbThemeManager.getInstance().setTextColor(accountText, "c_1_7");

        PbThemeManager.getInstance().setTextColor(passwordLabel, "c_1_6");
        PbThemeManager.getInstance().setTextColor(passwordEdit, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColor(passwordEdit, "c_1_8");

        PbThemeManager.getInstance().setBackgroundColor(divider, "c_4_12");

        PbThemeManager.getInstance().setTextColor(verifyButton, "c_1_5");
        // The verify button's background is set by looking up its resource id in this activity,
        // while its text colour goes through the field above.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_fingerprint_verify, "c_28_1");

    }

    //供内部监听器访问的静态方法
    public static View getClearButton(PbFingerprintPasswordVerityActivity activity) {
        return activity.clearButton;
    }

    /**
     * These static accessors take the activity as an argument. The listeners reach private state
     * through them rather than through the fields directly.
     */
    public static EditText getPasswordEdit(PbFingerprintPasswordVerityActivity activity) {
        return activity.passwordEdit;
    }

    public static boolean isPasswordVisible(PbFingerprintPasswordVerityActivity activity) {
        return activity.passwordVisible;
    }

    /**
     * Stores the flag and returns the same value, so a caller can use it inline.
     */
    public static boolean setPasswordVisible(PbFingerprintPasswordVerityActivity activity, boolean visible) {
        activity.passwordVisible = visible;
        return visible;
    }

    public static CheckBox getDisplayCheckBox(PbFingerprintPasswordVerityActivity activity) {
        return activity.displayCheckBox;
    }

    public static View.OnClickListener getKeyClickListener(PbFingerprintPasswordVerityActivity activity) {
        return activity.keyClickListener;
    }

    public static String getPassword(PbFingerprintPasswordVerityActivity activity) {
        return activity.password;
    }

    /**
     * Replaces the whole plaintext and returns the new value.
     */
    public static String setPassword(PbFingerprintPasswordVerityActivity activity, String value) {
        activity.password = value;
        return value;
    }

    /**
     * Uses string concatenation. Example: "12" plus "3" gives "123". A null value would add the
     * four letters "null", which is why the key handlers check for null before calling it.
     */
    public static String appendPassword(PbFingerprintPasswordVerityActivity activity, Object value) {
        return activity.password = activity.password + value;
    }

    /**
     * Shows every character of the wrapped text as a dot while keeping the real length.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
            private CharSequence source;

            public PasswordCharSequence(CharSequence source) {
                this.source = source;
            }

            public int length() {
                return source.length();
            }

            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }

            public char charAt(int index) {
                // Every index reads as a dot, whatever the source holds. `subSequence`, on the
                // other hand, returns the original characters.
                return '●';
            }
        }
    }

    /**
     * A code of "a", in either case, selects the customer-number label. Every other value,
     * including "0", null and unknown codes, keeps the fund-account label, because
     * `equalsIgnoreCase` on a literal returns false for null.
     */
    private String getAccountTypeName(String accound_type){
        String rtnName = "资金账号";
        if("0".equalsIgnoreCase(accound_type)){
            rtnName = "资金账号";
        }
        else if("a".equalsIgnoreCase(accound_type)){
            rtnName = "客户号";
        }
        return rtnName;
    }

    //获取证券类型名字    返回值 String ename  类型名字:ename   返回值是中文名字
    private String getTradeTypeName(String tname){

        // "8" and any code not listed get the futures label by default. Example: "6" gives 股票期权交易
        // and "3" gives 期货交易. `tname` must not be null, because `equals` is called on it.
        String ename = "期货交易";
        if (tname.equals("9")){
            ename = "外盘交易";
        }
        else if (tname.equals("8")){
            ename = "期货交易";
        }
        else if (tname.equals("6")){
            ename = "股票期权交易";
        }
        else if(tname.equalsIgnoreCase("0")){
            ename = "普通沪深交易";
        }
        else if(tname.equalsIgnoreCase("5")){
            ename = "融资融券交易(信用交易)";
        }
        else if(tname.equalsIgnoreCase("7")){
            ename = "黄金交易";
        }
        else if(tname.equalsIgnoreCase("10")) {
            ename = "现货交易";
        }
        return  ename;
    }

    /**
     * Redraws from `password` rather than from the field's text, so switching back and forth keeps
     * the characters. Example: a `password` of "123" with the box unchecked gives "●●●". This
     * method does not change `passwordVisible`; the touch listener copies the checkbox into it the
     * next time the field is touched.
     */
    private void onPasswordDisplayChanged(CompoundButton buttonView, boolean isChecked) {
        // With an empty field, there is nothing to redraw.
        if (TextUtils.isEmpty(passwordEdit.getText())) {
            return;
        }

        StringBuilder passwordBuf = new StringBuilder();
        if (isChecked) {
            passwordBuf.append(password);
        } else {
            for (int i = 0; i < password.length(); i++) {
                passwordBuf.append("\u25CF");
            }
        }

        passwordEdit.setText(passwordBuf.toString());
        // Moves the cursor to the end so the next character the keyboard appends shows up after
        // the existing ones.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void submitPassword() {
        // An empty password shows a prompt and returns before anything is encrypted or sent.
        if (TextUtils.isEmpty(password)) {

            new PbAlertDialog(PbFingerprintPasswordVerityActivity.this)
                    .builder()
                    .setMsg("请先输入交易密码")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();

            return;
        }

        // Encrypts the plaintext with the current cid into a buffer of `CACHE_SIZE` bytes, then
        // reads the ciphertext back out as a string.
        byte[] ciphers = new byte[CACHE_SIZE];
        /*加密密码*/
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        PbTradeController.getInstance().WTEncrypt(cid, this.password.getBytes(), this.password.length(), ciphers, PbFingerprintPasswordVerityActivity.CACHE_SIZE);
        String miwen = PbSTD.getStringFromBytes(ciphers, 0, PbFingerprintPasswordVerityActivity.CACHE_SIZE);

        JSONObject mData = new JSONObject();
        // The ciphertext goes under key "2064" and is sent with function number 6408. The handler
        // above matches its reply by that same number.
        mData.put("2064", miwen);
        PbTradeController.getInstance().WTRequest(mOwner,mReceiver,cid,6408,mData.toJSONString());

    }

    /**
     * On every touch this hides the system input method and copies the checkbox state into
     * `passwordVisible`. It then creates the digit keyboard or resets it, moves the cursor to the
     * end, and shows the keyboard at the bottom of the root layout. Touching the field always
     * brings up the digit keyboard, whichever keyboard was used last.
     */
    private View.OnTouchListener passwordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftInputMethod(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
            setPasswordVisible(PbFingerprintPasswordVerityActivity.this, getDisplayCheckBox(PbFingerprintPasswordVerityActivity.this).isChecked());
            if (mPbDigitKeyboardold == null) {
                mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this), true);
            } else {
                mPbDigitKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
            }

            getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
            mPbDigitKeyboardold.setOutsideTouchable(true);
            mPbDigitKeyboardold.setFocusable(false);
            mPbDigitKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Returning false lets the EditText handle the touch as well.
            return false;
        }

    };



    /**
     * Hides the system keyboard now and sets the window mode to keep it hidden. It then stops the
     * field from raising it on focus. On API 16 and up, and on 14 and 15, it looks up the matching
     * EditText method by name through reflection and calls it with false. Below API 14, or when
     * the method can't be found, it falls back to setting the input type to `TYPE_NULL`. Other
     * reflection errors are only printed.
     */
    public void hideSoftInputMethod(EditText ed){
        // 隐藏系统自带的软键盘
        hideSysSoftInputMethod(ed);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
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
     * 隐藏 系统自带的 软键盘
     */
    public void hideSysSoftInputMethod(EditText mEditText) {
        // It calls `hideSoftInputFromWindow` only when the input method manager reports it is
        // active. `HIDE_NOT_ALWAYS` is passed as the flag.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen=inputMethodManager.isActive();
        if(isOpen){
            inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    //自定义键盘按键处理
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For digit keys and the other keys in this list, the tag holds an AES-encrypted
            // string, and `PbEncryption` decrypts it to get the character. The plaintext goes into
            // `password`, while the field gets either that character or a dot.
            if (v.getId() == R.id.digit_btn_fx
                    || v.getId() == R.id.digit_btn_mh
                    || v.getId() == R.id.digit_btn_th
                    || v.getId() == R.id.digit_btn_wh
                    || v.getId() == R.id.digit_btn_aide
                    || v.getId() == R.id.digit_btn_stop
                    || v.getId() == R.id.digit_btn_comma
                    || v.getId() == R.id.digit_btn_0
                    || v.getId() == R.id.digit_btn_1
                    || v.getId() == R.id.digit_btn_2
                    || v.getId() == R.id.digit_btn_3
                    || v.getId() == R.id.digit_btn_4
                    || v.getId() == R.id.digit_btn_5
                    || v.getId() == R.id.digit_btn_6
                    || v.getId() == R.id.digit_btn_7
                    || v.getId() == R.id.digit_btn_8
                    || v.getId() == R.id.digit_btn_9
                    ) {
                PbEncryption encryptionAES = new PbEncryption(PbFingerprintPasswordVerityActivity.this.getApplicationContext());   //秘钥
                String vale = encryptionAES.decryptedAES(v.getTag().toString());
                // An empty field means typing starts over. `setPassword` replaces `password` with
                // this one character instead of appending to it.
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length()==0){
                    setPassword(PbFingerprintPasswordVerityActivity.this,vale); //保存到password   解密后的明文
                    PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                    getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                }else {
                    // If decryption returns null, the key press is ignored. Otherwise the shown
                    // text and `password` each grow by one entry.
                    if(vale!=null){
                        String tText = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                        tText += (isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                        appendPassword(PbFingerprintPasswordVerityActivity.this,vale);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tText);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                    }
                }
            }else if (v.getId() == R.id.digit_btn_finish) {
                // Each keyboard's finish key dismisses only its own keyboard.
                mPbDigitKeyboardold.dismiss();
            } else if (v.getId() == R.id.fh_btn_finish) {
                mPbSymbolKeyboardold.dismiss();
            } else if (v.getId() == R.id.zm_btn_finish) {
                mPbABCKeyboardold.dismiss();
            } else if (v.getId() == R.id.digit_btn_delete) {

                // Deletes from the field and from `password` together. Example: a `password` of
                // "123" shown as "●●●" becomes "12" and "●●". If `password` is already empty while
                // the field still has text, the field is cleared completely.
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length() > 0) {
                    String tPassword = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                    String tTmp = tPassword .substring(0, tPassword.length() - 1);  //删除一位
                    if(getPassword(PbFingerprintPasswordVerityActivity.this).length()>0){
                        String te = getPassword(PbFingerprintPasswordVerityActivity.this).substring(0, getPassword(PbFingerprintPasswordVerityActivity.this).length()-1);
                        setPassword(PbFingerprintPasswordVerityActivity.this,te);  //保存原始的password，每次点击数字键盘会更新原始password，这里简单了
                        PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tTmp);    //首先会删除一个唯一的☛实心圆点(password得和实心圆点对应)
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());

                    }else{
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText("");
                    }
                }
            }else if (v.getId() == R.id.fh_btn_delete) {
                // The symbol keyboard's delete key follows the same rule as the digit keyboard's.
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length() > 0) {
                    String tPassword = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                    String tTmp = tPassword .substring(0, tPassword.length() - 1);  //删除一位
                    if(getPassword(PbFingerprintPasswordVerityActivity.this).length()>0){
                        String te = getPassword(PbFingerprintPasswordVerityActivity.this).substring(0, getPassword(PbFingerprintPasswordVerityActivity.this).length()-1);
                        setPassword(PbFingerprintPasswordVerityActivity.this,te);  //保存原始的password，每次点击数字键盘会更新原始password，这里简单了
                        PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tTmp);    //首先会删除一个唯一的☛实心圆点(password得和实心圆点对应)
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());

                    }else{
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText("");
                    }
                }
            }else if (v.getId() == R.id.zm_btn_delete) {

                // The letter keyboard's delete key follows the same rule as the digit keyboard's.
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length() > 0) {
                    String tPassword = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                    String tTmp = tPassword .substring(0, tPassword.length() - 1);  //删除一位
                    if(getPassword(PbFingerprintPasswordVerityActivity.this).length()>0){
                        String te = getPassword(PbFingerprintPasswordVerityActivity.this).substring(0, getPassword(PbFingerprintPasswordVerityActivity.this).length()-1);
                        setPassword(PbFingerprintPasswordVerityActivity.this,te);  //保存原始的password，每次点击数字键盘会更新原始password，这里简单了
                        PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tTmp);    //首先会删除一个唯一的☛实心圆点(password得和实心圆点对应)
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());

                    }else{
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText("");
                    }
                }
            }else if (v.getId() == R.id.digit_btn_abc) {  //数字键盘转到字母键盘
                // Switching keyboards always dismisses the current one, then creates or resets the
                // target and shows it at the bottom of the root layout. From the code: digit "abc"
                // goes to letters, symbol "ABC" to letters, letter "ABC" to symbols, digit "+" to
                // symbols, and both "123" keys back to digits.
                if (mPbDigitKeyboardold != null){
                    mPbDigitKeyboardold.dismiss();
                }

                if (mPbABCKeyboardold == null) {
                    mPbABCKeyboardold = new PbABCKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                } else {
                    mPbABCKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }
                mPbABCKeyboardold.setOutsideTouchable(true);
                mPbABCKeyboardold.setFocusable(false);//这个是ABCKeyboard
                mPbABCKeyboardold.showAtLocation((View) findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else if (v.getId() == R.id.btn_fh_ABC) {

                if (mPbSymbolKeyboardold != null){
                    mPbSymbolKeyboardold.dismiss();
                }

                if (mPbABCKeyboardold == null) {
                    mPbABCKeyboardold = new PbABCKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }else{
                    mPbABCKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }
                mPbABCKeyboardold.setOutsideTouchable(true);
                mPbABCKeyboardold.setFocusable(false);
                mPbABCKeyboardold.showAtLocation((View) PbFingerprintPasswordVerityActivity.this.findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }else if (v.getId() == R.id.btn_zm_ABC) {

                // This key is on the letter keyboard, yet it dismisses the letters and opens the
                // symbol keyboard.
                if (mPbABCKeyboardold != null){
                    mPbABCKeyboardold.dismiss();
                }
                if (mPbSymbolKeyboardold == null) {
                    mPbSymbolKeyboardold = new PbSymbolKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }else{
                    mPbSymbolKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }
                mPbSymbolKeyboardold.setOutsideTouchable(true);
                mPbSymbolKeyboardold.setFocusable(false);
                mPbSymbolKeyboardold.showAtLocation((View) PbFingerprintPasswordVerityActivity.this.findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }else if (v.getId() == R.id.digit_btn_add) {      //数字键盘

                if (mPbDigitKeyboardold != null){
                    mPbDigitKeyboardold.dismiss();
                }
                //数字键盘的+  切换到   符号键盘
                if (mPbSymbolKeyboardold == null) {
                    mPbSymbolKeyboardold = new PbSymbolKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }else{
                    mPbSymbolKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }
                mPbSymbolKeyboardold.setOutsideTouchable(true);
                mPbSymbolKeyboardold.setFocusable(false);
                mPbSymbolKeyboardold.showAtLocation((View) PbFingerprintPasswordVerityActivity.this.findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else if (v.getId() == R.id.btn_zm_123) {  //字母键盘  转到----》数字键盘

                if (mPbABCKeyboardold != null){
                    mPbABCKeyboardold.dismiss();
                }

                if (mPbDigitKeyboardold == null) {
                    mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this),true);
                } else {
                    mPbDigitKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }
                mPbDigitKeyboardold.setOutsideTouchable(true);
                mPbDigitKeyboardold.setFocusable(false);
                mPbDigitKeyboardold.showAtLocation((View) PbFingerprintPasswordVerityActivity.this.findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else if (v.getId() == R.id.btn_fh_123) {  //符号键盘   转到----》数字键盘

                if (mPbSymbolKeyboardold != null){
                    mPbSymbolKeyboardold.dismiss();
                }

                if (mPbDigitKeyboardold == null) {
                    mPbDigitKeyboardold = new PbDigitKeyboard(PbFingerprintPasswordVerityActivity.this, getKeyClickListener(PbFingerprintPasswordVerityActivity.this), getPasswordEdit(PbFingerprintPasswordVerityActivity.this),true);
                } else {
                    mPbDigitKeyboardold.ResetKeyboard(getPasswordEdit(PbFingerprintPasswordVerityActivity.this));
                }
                mPbDigitKeyboardold.setOutsideTouchable(true);
                mPbDigitKeyboardold.setFocusable(false);
                mPbDigitKeyboardold.showAtLocation((View) PbFingerprintPasswordVerityActivity.this.findViewById(R.id.llayout_my_fingerprint_verify), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else if (v.getId() == R.id.digit_btn_Space) {

                // Space keys use the button's own label instead of a decrypted tag. When
                // appending, `password` always gets a literal space, while the field gets either
                // the label or a dot.
                String vale = ((Button) v).getText().toString();
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length()==0){
                    setPassword(PbFingerprintPasswordVerityActivity.this,vale); //保存到password   解密后的明文

                    PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                    getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                }else {
                    // `toString()` on the button's text does not return null, so this append path
                    // runs on every press.
                    if(vale!=null||vale==" "){
                        String tText = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                        tText += (isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                        appendPassword(PbFingerprintPasswordVerityActivity.this," ");  //无论明密文，空格不会变
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tText);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                    }
                }

            }else if (v.getId() == R.id.fh_btn_space) {

                // Same space handling for the symbol keyboard: label or dot in the field, and a
                // literal space in `password`.
                String vale = ((Button) v).getText().toString();
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length()==0){
                    setPassword(PbFingerprintPasswordVerityActivity.this,vale); //保存到password   解密后的明文

                    PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                    getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                }else {
                    if(vale!=null||vale==" "){
                        String tText = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                        tText += (isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                        appendPassword(PbFingerprintPasswordVerityActivity.this," ");  //无论明密文，空格不会变

                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tText);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                    }
                }

            }else if (v.getId() == R.id.zm_btn_space) {

                // Same space handling for the letter keyboard.
                String vale = ((Button) v).getText().toString();
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length()==0){
                    setPassword(PbFingerprintPasswordVerityActivity.this,vale); //保存到password   解密后的明文
                    PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                    getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                }else {
                    if(vale!=null||vale==" "){
                        String tText = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                        tText += (isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                        appendPassword(PbFingerprintPasswordVerityActivity.this," ");
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tText);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                    }
                }
            }else if (v.getId() == R.id.btn_zm_a
                    || v.getId() == R.id.btn_zm_b
                    || v.getId() == R.id.btn_zm_c
                    || v.getId() == R.id.btn_zm_d
                    || v.getId() == R.id.btn_zm_e
                    || v.getId() == R.id.btn_zm_f
                    || v.getId() == R.id.btn_zm_g
                    || v.getId() == R.id.btn_zm_h
                    || v.getId() == R.id.btn_zm_i
                    || v.getId() == R.id.btn_zm_j
                    || v.getId() == R.id.btn_zm_k
                    || v.getId() == R.id.btn_zm_l
                    || v.getId() == R.id.btn_zm_m
                    || v.getId() == R.id.btn_zm_n
                    || v.getId() == R.id.btn_zm_o
                    || v.getId() == R.id.btn_zm_p
                    || v.getId() == R.id.btn_zm_q
                    || v.getId() == R.id.btn_zm_r
                    || v.getId() == R.id.btn_zm_s
                    || v.getId() == R.id.btn_zm_t
                    || v.getId() == R.id.btn_zm_u
                    || v.getId() == R.id.btn_zm_v
                    || v.getId() == R.id.btn_zm_w
                    || v.getId() == R.id.btn_zm_x
                    || v.getId() == R.id.btn_zm_y
                    || v.getId() == R.id.btn_zm_z
                    ) {
                // Letter keys work like digit keys: the character comes from decrypting the key's
                // tag, not from the button's label.
                PbEncryption encryptionAES = new PbEncryption(PbFingerprintPasswordVerityActivity.this.getApplicationContext());   //秘钥
                String vale = encryptionAES.decryptedAES(v.getTag().toString());
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length()==0){
                    setPassword(PbFingerprintPasswordVerityActivity.this,vale); //保存到password   解密后的明文
                    PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                    getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                }else {
                    // If decryption returns null, the press is ignored and both the field and
                    // `password` stay as they were.
                    if(vale!=null){
                        String tText = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                        tText += (isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                        appendPassword(PbFingerprintPasswordVerityActivity.this,vale);

                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tText);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                    }
                }
            }else if (v.getId() == R.id.btn_fh_a
                    || v.getId() == R.id.btn_fh_b
                    || v.getId() == R.id.btn_fh_c
                    || v.getId() == R.id.btn_fh_d
                    || v.getId() == R.id.btn_fh_e
                    || v.getId() == R.id.btn_fh_f
                    || v.getId() == R.id.btn_fh_g
                    || v.getId() == R.id.btn_fh_h
                    || v.getId() == R.id.btn_fh_i
                    || v.getId() == R.id.btn_fh_j
                    || v.getId() == R.id.btn_fh_k
                    || v.getId() == R.id.btn_fh_l
                    || v.getId() == R.id.btn_fh_m
                    || v.getId() == R.id.btn_fh_n
                    || v.getId() == R.id.btn_fh_o
                    || v.getId() == R.id.btn_fh_p
                    || v.getId() == R.id.btn_fh_q
                    || v.getId() == R.id.btn_fh_r
                    || v.getId() == R.id.btn_fh_s
                    || v.getId() == R.id.btn_fh_t
                    || v.getId() == R.id.btn_fh_u
                    || v.getId() == R.id.btn_fh_v
                    || v.getId() == R.id.btn_fh_w
                    || v.getId() == R.id.btn_fh_x
                    || v.getId() == R.id.btn_fh_y
                    || v.getId() == R.id.btn_fh_z
                    || v.getId() == R.id.btn_fh_1
                    || v.getId() == R.id.btn_fh_2
                    ) {

                // Symbol keys take the button's visible label as the character, with no
                // decryption.
                String vale = ((Button) v).getText().toString();
                if (getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length()==0){
                    setPassword(PbFingerprintPasswordVerityActivity.this,vale); //保存到password   解密后的明文

                    PbFingerprintPasswordVerityActivity.this.getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                    getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                }else {
                    // Appends the label to `password` and either the label or a dot to the field,
                    // so both grow by one.
                    if(vale!=null){
                        String tText = getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().toString();
                        tText += (isPasswordVisible(PbFingerprintPasswordVerityActivity.this) ? vale : "●");
                        appendPassword(PbFingerprintPasswordVerityActivity.this,vale);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setText(tText);
                        getPasswordEdit(PbFingerprintPasswordVerityActivity.this).setSelection(getPasswordEdit(PbFingerprintPasswordVerityActivity.this).getText().length());
                    }
                }

            }
        }
    };



    @Override
    public void onClick(final View v) {
        int resId = v.getId();
        // Verify submits, back closes the page, and clear empties both `password` and the field.
        // Emptying the field also hides the clear button through the text watcher.
        if (resId == verifyButton.getId()) {
            submitPassword();
        } else if (resId == backButton.getId()) {
            finish();
        } else if (resId == R.id.iv_password_clear) {
            password = "";
            passwordEdit.setText("");
        }
    }

    @Override
    public void onResume() {
        // Registers this page's handler before the base class resumes, so server replies reach
        // `handleMessage` while the page is in front.
        PbJYDataManager.getInstance().setHandler(handler);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removes the handler from the data manager while paused. Any reply that arrives before
        // the next `onResume` is not handled by this page.
        PbJYDataManager.getInstance().setHandler(null);
        super.onPause();
    }
}
