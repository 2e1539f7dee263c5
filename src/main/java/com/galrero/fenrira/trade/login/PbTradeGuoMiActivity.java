/*
 * Screen that collects a password and a PIN entered twice, then either resets the PIN or requests
 * a certificate, depending on the certPageType read from the PbTradeGuomiBean intent extra (0 for
 * reset, 1 or 2 for the two certificate requests). The three input fields are kept from opening
 * the system soft keyboard. Touching a field opens one shared PbSecurityKeyboard popup, whose key
 * callback writes the real text into certPwd, pin or pinConfirm, while the fields themselves may
 * show only bullets. Keyboard show and hide events scroll the root layout so the active field
 * stays above the popup; computeScrollOffset and two posted Runnables share scrollOffset and
 * focusedEdit for this. On confirm, validateInputs gates the request and doGuomiAction runs the
 * trade calls on a worker thread, logging in first when no connection id is known. The result is
 * posted back to the UI thread, where success stores the PIN locally and the dialog's button
 * closes the screen.
 */
package com.galrero.fenrira.trade.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard;
import com.galrero.fenrira.systembartint.PbSystemBarTintManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 交易国密相关操作：重置PIN码、获取国密证书
 */
public class PbTradeGuoMiActivity extends PbBaseActivity implements PbOnThemeChangedListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Key of the Serializable PbTradeGuomiBean extra read in initView; without it the page keeps
     * its defaults: certPageType 0, an empty account and tradeCid -1.
     */
    public static final String KEY_GUOMI_BEAN="guomibean";
    private View guomiLayout;
    private TextView titleView;
    private Button confirmButton;
    private TextView accountText;
    private EditText certPwdEdit;
    private ImageView certPwdClearIcon;
    private CheckBox certPwdDisplayBox;
    private EditText pinEdit;
    private CheckBox pinDisplayBox;
    private ImageView pinClearIcon;
    private EditText pinConfirmEdit;
    private CheckBox pinConfirmDisplayBox;
    private ImageView pinConfirmClearIcon;
    private PbTradeGuomiBean guomiBean;
    /**
     * A value of 0 selects the PIN reset, sent as busiId 6088. Values 1 and 2 select certificate
     * requests, sent as 6085 and 6089. With any other value the title keeps its layout text and
     * the confirm button does nothing.
     */
    private int certPageType=0;
    private int certType=0;
    private String loginAccount="";
    /**
     * These hold the real values delivered by the security keyboard's onKeyDown; the EditTexts may
     * contain only "●" characters, so validation and requests read these strings, never the views.
     */
    private String certPwd;
    private String pin;
    private String pinConfirm;
    /**
     * A negative value means doGuomiAction must log in first; a successful login stores the new id
     * here, so later submits on this screen reuse it.
     */
    private int tradeCid=-1;
    /**
     * Storage key for the PIN saved after success; it is computed from PbUser in initView and
     * falls back to account_certType in showResultAlert, e.g. account "1001" with certType 2 gives
     * "1001_2".
     */
    private String guomiPinKey="";
    /**
     * Copied from the display checkboxes at each touch and passed to the keyboard as password
     * visibility.
     */
    private boolean certPwdShown=false;
    private boolean pinShown=false;
    private boolean pinConfirmShown=false;
    /**
     * Set when a clear icon empties a field and reset by that field's afterTextChanged; while set,
     * toggling the display checkbox leaves the field untouched.
     */
    private boolean certPwdSkipRender =false;
    private boolean pinSkipRender =false;
    private boolean pinConfirmSkipRender =false;
    private PbSecurityKeyboard keyboard;
    /**
     * scrollOffset is the upward scroll in pixels applied to guomiLayout while the keyboard shows;
     * scrollOriginY is the y position scrolled back to when it hides.
     */
    private int scrollOffset;
    private int scrollOriginY;
    /**
     * Field the current scrollOffset was computed for; touching it again reuses the cached offset,
     * and resetScrollRunnable clears it so the next show recomputes.
     */
    private EditText focusedEdit;

    /**
     * Also installed as mBaseHandler and used as the UI-thread queue for the scroll runnables and
     * for results coming from the worker thread; messages rejected by preHandleMessage are dropped
     * before their bundle is read.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jData=(JSONObject)data.get("jData");
            int moduleId = data.getInt("moduleId");
            int functionNO = data.getInt("functionNO");
            int reservId = data.getInt("reservId");
            int hStatus = data.getInt("status");
            int requestNO = data.getInt("requestNO");
            switch (msg.what) {
                default:
                    break;
            }

        }
    };
    /**
     * Posted when the keyboard shows; applies the offset computed just before.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            guomiLayout.scrollTo(0, scrollOffset);
        }
    };
    /**
     * Clears focusedEdit as well as the scroll, so the next keyboard show for any field, even the
     * same one, measures again.
     */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOffset = 0;
            focusedEdit = null;
            guomiLayout.scrollTo(0, scrollOriginY);
        }
    };
    private View.OnClickListener clickListener = v->{resetScrollAfterClick(v);};


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Order matters: initData sets page ids and mBaseHandler before any view work, and initView
     * must find and bind the views before initViewColors and traversalViewTheme style them.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_guomi_activity);
        initData();
        initView();
        initViewColors();
        if(guomiLayout != null)
        {
            PbViewTools.traversalViewTheme((ViewGroup) guomiLayout);
        }
        PbActivityUtils.screenSecureForActivity(this, true);
    }

    private void initData() {
        // Page, owner and receiver all use the same page id; mOwner and mReceiver are later passed
        // to WTUserLogin and WTDoLocalAction.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GUOMI_CERT;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_GUOMI_CERT;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_GUOMI_CERT;
        mBaseHandler = handler;
        // Starting from empty strings rather than null lets validateInputs and the null checks in
        // onCheckedChanged work before any key is pressed.
        certPwd = "";
        pin = "";
        pinConfirm = "";
    }

    private void initView() {
        Intent intent=getIntent();
        // If the extra is missing, guomiBean stays null; doGuomiAction then skips the login and
        // reports the failure text ending in "CID=-1".
        guomiBean=(PbTradeGuomiBean)intent.getSerializableExtra(KEY_GUOMI_BEAN);
        if(guomiBean!=null)
        {
            certPageType=guomiBean.getCertPageType();
            certType=guomiBean.getmCertType();
            loginAccount=guomiBean.getmLoginAccount();
            tradeCid=guomiBean.getmTradeCID();
            PbUser user=new PbUser(guomiBean.getmLoginType(),guomiBean.getmAccType(),guomiBean.getmLoginAccount());
            user.mAccountGroup=guomiBean.getmAccountGroup();
            user.mCertType=certType;
            guomiPinKey=user.getGuomiPinKey();
        }

        guomiLayout=findViewById(R.id.rl_guomi);
        confirmButton=findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        View leftView = findViewById(R.id.img_public_head_left_back);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        // Pages 1 and 2 share the same title and button text and differ only in the busiId that
        // submitCertRequest sends.
        if(certPageType==0) {
            titleView.setText("重置PIN码");
            confirmButton.setText("确认");
        }else if(certPageType==1||certPageType==2){
            titleView.setText("获取国密证书");
            confirmButton.setText("获取");
        }
        accountText=findViewById(R.id.pb_tv_zhanghao);
        accountText.setText(loginAccount);
        certPwdClearIcon=findViewById(R.id.iv_zjmm_clear);
        certPwdClearIcon.setOnClickListener(this);
        certPwdDisplayBox=findViewById(R.id.cb_zjmm_display);
        certPwdShown=certPwdDisplayBox.isChecked();
        certPwdDisplayBox.setOnCheckedChangeListener(this);
        // Called only after the clear icon and checkbox are found, because the text watcher it
        // installs changes certPwdClearIcon's visibility on every edit.
        bindCertPwdEdit();

        pinEdit=findViewById(R.id.edit_pin);
        pinClearIcon=findViewById(R.id.iv_pin_clear);
        pinClearIcon.setOnClickListener(this);
        pinDisplayBox=findViewById(R.id.cb_pin_display);
        pinShown=pinDisplayBox.isChecked();
        pinDisplayBox.setOnCheckedChangeListener(this);
        bindPinEdit();
        pinConfirmEdit=findViewById(R.id.edit_pinconfirm);
        pinConfirmClearIcon=findViewById(R.id.iv_pinconfirm_clear);
        pinConfirmClearIcon.setOnClickListener(this);
        pinConfirmDisplayBox=findViewById(R.id.cb_pinconfirm_display);
        pinConfirmShown=pinConfirmDisplayBox.isChecked();
        pinConfirmDisplayBox.setOnCheckedChangeListener(this);
        bindPinConfirmEdit();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_guomi_head,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Redraws a field from its stored value: checked shows the plain text, unchecked shows one
        // "●" per character. For example, pin "123456" unchecked becomes six bullets with the
        // cursor after the last one.
        if(buttonView.getId()==certPwdDisplayBox.getId())
        {
            if(certPwd!=null)
            {
                if(certPwdSkipRender)
                {
                    return;
                }
                StringBuilder builder=new StringBuilder();
                if(isChecked)
                {
                    builder.append(certPwd);
                }else{
                    for(int i=0;i<certPwd.length();i++)
                    {
                        builder.append("●");
                    }
                }
                // setText fires the field's watcher, which resets certPwdSkipRender; the stored
                // certPwd is not changed, since only the keyboard callback writes it.
                certPwdEdit.setText(builder.toString());
                certPwdEdit.setSelection(certPwdEdit.getText().length());
            }
        }else if(buttonView.getId()==pinDisplayBox.getId())
        {
            // Same rendering for the PIN field, driven by pin and pinSkipRender.
            if(pin!=null)
            {
                if(pinSkipRender)
                {
                    return;
                }
                StringBuilder builder=new StringBuilder();
                if(isChecked)
                {
                    builder.append(pin);
                }else{
                    for(int i=0;i<pin.length();i++)
                    {
                        builder.append("●");
                    }
                }
                pinEdit.setText(builder.toString());
                pinEdit.setSelection(pinEdit.getText().length());
            }
        }else if(buttonView.getId()==pinConfirmDisplayBox.getId())
        {
            // Same rendering for the confirmation field, driven by pinConfirm and
            // pinConfirmSkipRender.
            if(pinConfirm!=null)
            {
                if(pinConfirmSkipRender)
                {
                    return;
                }
                StringBuilder builder=new StringBuilder();
                if(isChecked)
                {
                    builder.append(pinConfirm);
                }else{
                    for(int i=0;i<pinConfirm.length();i++)
                    {
                        builder.append("●");
                    }
                }
                pinConfirmEdit.setText(builder.toString());
                pinConfirmEdit.setSelection(pinConfirmEdit.getText().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm dispatches on certPageType; each clear icon wipes both the stored value and the
        // visible text of its field.
        if(v.getId()==confirmButton.getId())
        {
            if(certPageType==0) {
                submitResetPin();
            }else if(certPageType==1||certPageType==2)
            {
                submitCertRequest(certPageType);
            }
        }else if(v.getId()==certPwdClearIcon.getId())
        {
            // Resetting the stored value as well as the view keeps them in step, so validateInputs
            // will then report the password as missing.
            certPwd="";
            certPwdEdit.setText("");
            certPwdEdit.requestFocus();
            // Set after setText(""), whose watcher has already reset the flag, so it stays true
            // until the next text change and a checkbox toggle on the emptied field does nothing.
            certPwdSkipRender=true;
        }else if(v.getId()==pinClearIcon.getId())
        {
            pin="";
            pinEdit.setText("");
            pinEdit.requestFocus();
            pinSkipRender=true;
        }else if(v.getId()==pinConfirmClearIcon.getId()){
            pinConfirm="";
            pinConfirmEdit.setText("");
            pinConfirmEdit.requestFocus();
            pinConfirmSkipRender=true;
        }
    }

    /**
     * The progress dialog shown here is closed only in showResultAlert; the cert type goes under
     * "7159" and the account under "249", and the password and PIN are added later in
     * doGuomiAction.
     */
    private void submitCertRequest(int pageType) {
        if (!validateInputs()) {
            return;
        }
        showProgressDialog("获取国密证书中，请稍候...");
        JSONObject args = new JSONObject();
        args.put("7159", PbSTD.IntToString(certType));
        args.put("249", loginAccount);//登录帐号
        if(pageType==1) {
            doGuomiAction(6085, args);
        }else if(pageType==2)
        {
            doGuomiAction(6089, args);
        }
    }
    /**
     * Same arguments as the certificate request, sent as busiId 6088.
     */
    private void submitResetPin() {
        if (!validateInputs()) {
            return;
        }
        showProgressDialog("重置PIN码中，请稍候...");
        JSONObject args = new JSONObject();
        args.put("7159", PbSTD.IntToString(certType));
        args.put("249", loginAccount);//登录帐号
        doGuomiAction(6088,args);
    }

    /**
     * Returns how far the layout must scroll up so the active field clears the keyboard popup: one
     * item height if the gap is positive but no more than that, the item height plus the overlap
     * if the field is covered, and 0 if there is room. Example: item height 100, field bottom
     * 1500, keyboard top 1450 gives distance -50 and offset 150.
     */
    private int computeScrollOffset(PopupWindow popupWindow,EditText activeEdit) {
        // Touching the same field again, or having no field, keeps the current offset so the
        // layout does not jump.
        if (activeEdit == focusedEdit || activeEdit == null) {
            return scrollOffset;
        }
        focusedEdit = activeEdit;
        int windowHeight = guomiLayout.getHeight();
        View popupView = popupWindow.getContentView();
        // measure(0, 0) passes UNSPECIFIED specs, giving the popup's natural height even before it
        // has been laid out.
        popupView.measure(0, 0);
        int popupOriginHeight = popupView.getMeasuredHeight();
        int[] loc = new int[2];
        activeEdit.getLocationOnScreen(loc);
        int editY = loc[1] + scrollOffset;//去除上次滚动偏移
        int editHeight = activeEdit.getHeight();
        int headHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
        int statusBarHeight = new PbSystemBarTintManager.SystemBarConfig(this,false, false).getStatusBarHeight();
        // Layout height plus header and status bar approximates the screen height; subtracting the
        // popup height estimates the keyboard's top in the same screen coordinates that
        // getLocationOnScreen uses.
        int keyboardOriginTop = windowHeight + headHeight - popupOriginHeight + statusBarHeight;
        int editBottom = editY + editHeight;
        int distance = keyboardOriginTop-editBottom;
        int offset = getResources().getDimensionPixelSize(R.dimen.pb_trade_login_item_height);
        if(distance>0&&distance<=offset)
        {
            //0<距离<=一行的高度，向上滚动一行高度
            return offset;
        }else if(distance<=0){
            //偏移量=一行的高度-距离偏差
            return offset-distance;
        }
        //距离>一行的高度
        return 0;
    }
    /**
     * For this field and the PIN field, initView has already found the view, so the null lookup
     * does not run; the method wires the watcher and the touch handling.
     */
    private void bindPinConfirmEdit()
    {
        if(pinConfirmEdit==null)
        {
            pinConfirmEdit=findViewById(R.id.edit_pinconfirm);
        }
        pinConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches reset the skip flag, so any text change re-enables rendering on
                // checkbox toggles; INVISIBLE keeps the icon's space in the layout.
                if(s.length()>0)
                {
                    pinConfirmClearIcon.setVisibility(View.VISIBLE);
                    pinConfirmSkipRender=false;
                }else{
                    pinConfirmClearIcon.setVisibility(View.INVISIBLE);
                    pinConfirmSkipRender=false;
                }
            }
        });
        // Returning true consumes every touch, so the EditText never gets default touch handling;
        // on ACTION_UP it takes focus, blocks the system keyboard and opens the security keyboard.
        pinConfirmEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pinConfirmEdit.requestFocus();
                    hideSoftInputMethod(pinConfirmEdit);
                    // Visibility is re-read on every touch, so the keyboard matches the checkbox
                    // as it is now.
                    pinConfirmShown = pinConfirmDisplayBox.isChecked();
                    // One keyboard is built lazily and shared by all three fields; noScreenRecord
                    // is applied to it once, at creation.
                    if (keyboard == null) {
                        keyboard = new PbSecurityKeyboard(PbTradeGuoMiActivity.this).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    // Resetting and rebinding on each touch points the shared keyboard at this
                    // field; the stored pinConfirm, not the possibly masked field text, is passed
                    // as the initial value, and each key press writes the reported result back
                    // into pinConfirm.
                    keyboard.resetKeyboard();
                    bindKeyboardStateListener(keyboard);
                    keyboard.setEditText(pinConfirmEdit)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(pinConfirmShown)
                            .setVariableInitValue(pinConfirm)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String result) {
                            pinConfirm=result;
                        }
                    });
                    keyboard.showAtLocation(guomiLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }
    /**
     * Same wiring as the confirmation field, but the keyboard writes into pin and reads
     * pinDisplayBox.
     */
    private void bindPinEdit()
    {
        if(pinEdit==null)
        {
            pinEdit=findViewById(R.id.edit_pin);
        }
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0)
                {
                    pinClearIcon.setVisibility(View.VISIBLE);
                    pinSkipRender=false;
                }else{
                    pinClearIcon.setVisibility(View.INVISIBLE);
                    pinSkipRender=false;
                }
            }
        });
        pinEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //抬起事件，显示键盘
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pinEdit.requestFocus();
                    hideSoftInputMethod(pinEdit);
                    // pinShown is refreshed here and passed to the keyboard as its visibility
                    // setting.
                    pinShown = pinDisplayBox.isChecked();
                    if (keyboard == null) {
                        keyboard = new PbSecurityKeyboard(PbTradeGuoMiActivity.this).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    keyboard.resetKeyboard();
                    bindKeyboardStateListener(keyboard);
                    keyboard.setEditText(pinEdit)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(pinShown)
                            .setVariableInitValue(pin)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String result) {
                            pin=result;
                        }
                    });
                    keyboard.showAtLocation(guomiLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }
    /**
     * initView never looks up certPwdEdit, so the view is found here; the keyboard writes into
     * certPwd.
     */
    private void bindCertPwdEdit()
    {
        if(certPwdEdit==null)
        {
            certPwdEdit=findViewById(R.id.edit_zjmm);
        }
        certPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0)
                {
                    certPwdClearIcon.setVisibility(View.VISIBLE);
                    certPwdSkipRender=false;
                }else{
                    certPwdClearIcon.setVisibility(View.INVISIBLE);
                    certPwdSkipRender=false;
                }
            }
        });
        certPwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //抬起事件，显示键盘
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    certPwdEdit.requestFocus();
                    hideSoftInputMethod(certPwdEdit);
                    // Same per-touch refresh as the other fields, using the password checkbox.
                    certPwdShown = certPwdDisplayBox.isChecked();
                    if (keyboard == null) {
                        keyboard = new PbSecurityKeyboard(PbTradeGuoMiActivity.this).build();
                        PbPopNoRecordUtil.instance().noScreenRecord(keyboard);
                    }
                    keyboard.resetKeyboard();
                    bindKeyboardStateListener(keyboard);
                    keyboard.setEditText(certPwdEdit)
                            .setIsPasswordType(true)
                            .setPasswordVisibility(certPwdShown)
                            .setVariableInitValue(certPwd)
                            .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                        @Override
                        public void onKeyDown(String result) {
                            certPwd=result;
                        }
                    });
                    keyboard.showAtLocation(guomiLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Only a PbSecurityKeyboard gets a state listener; a null popup, a null handler or any other
     * PopupWindow is ignored.
     */
    private void bindKeyboardStateListener(PopupWindow popup) {
        if (popup == null || handler == null) return;
        if(popup instanceof PbSecurityKeyboard)
        {
            PbSecurityKeyboard securityKeyboard = (PbSecurityKeyboard) popup;
            securityKeyboard.setOnStateChangedListener(new PbSecurityKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean isShown, EditText editText) {
                    onKeyboardStateChanged(isShown,editText,securityKeyboard);
                }
            });
        }

    }
    /**
     * On show, any pending reset is removed before the scroll is posted, so a hide followed within
     * 100 ms by a show does not jump the layout back to its origin; on hide, the reset waits 100
     * ms.
     */
    private void onKeyboardStateChanged(boolean show,EditText editText,PopupWindow popupWindow) {
        if (show) {
            scrollOffset = computeScrollOffset(popupWindow,editText);
            handler.removeCallbacks(resetScrollRunnable);
            handler.post(scrollRunnable);
        } else {
            handler.postDelayed(resetScrollRunnable,100);
        }
    }

    /**
     * Hides any open system keyboard, forces the window's soft input mode to always hidden, then
     * turns off show-on-focus for the field. API 16 and up use setShowSoftInputOnFocus and API
     * 14–15 use setSoftInputShownOnFocus, both by reflection; older systems, or a missing method,
     * fall back to TYPE_NULL input, and other reflection errors are only printed.
     */
    private void hideSoftInputMethod(EditText editText) {
        String methodName = null;
        hideSysSoftInputMethod(editText);
        //low api soft input
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            try {
                Method setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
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
     * Hides only when the input method manager reports active; HIDE_NOT_ALWAYS leaves open a
     * keyboard that was shown forcibly.
     */
    private void hideSysSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void resetScrollAfterClick(View v) {
        handler.post(resetScrollRunnable);
    }

    /**
     * Reapplies the header colors and re-walks the view tree with the current theme.
     */
    @Override
    public void onThemeChanged() {
        this.initViewColors();
        PbViewTools.traversalViewTheme((ViewGroup) guomiLayout);
    }

    /**
     * Runs the checks in order and stops at the first failure, showing one non-cancelable dialog:
     * empty password, empty PIN, empty confirmation, PIN shorter than 6, then a mismatch. Example:
     * pin "12345" and confirmation "12345" fail at the length check; pin "123456" with
     * confirmation "123457" fails at the last.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(certPwd)) {
            new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("请输入交易密码!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            certPwdEdit.setText("");
                        }
                    }).show();
            return false;
        }
        if (TextUtils.isEmpty(pin)) {
            new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("请设置PIN码!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pinEdit.setText("");
                        }
                    }).show();
            return false;
        }
        if (TextUtils.isEmpty(pinConfirm)) {
            new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("请确认PIN码!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pinConfirmEdit.setText("");
                        }
                    }).show();
            return false;
        }
        // Length counts chars, so "abcdef" passes and "abcde" fails.
        if (!TextUtils.isEmpty(pin)&&pin.length()<6) {
            new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("请输入至少六位字符!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return false;
        }
        // String.equals compares exactly and case-sensitively; pinConfirm is used only in these
        // checks and is never sent.
        if (!TextUtils.isEmpty(pin)&&!TextUtils.isEmpty(pinConfirm) && !pinConfirm.equals(pin)) {
            new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("两次 PIN 码输入不一致，请重新输入!")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Runs on a new thread so the blocking trade calls stay off the UI thread; every outcome
     * reaches the user through postResultAlertToUi, which also closes the progress dialog.
     */
    private void doGuomiAction(int busiId, JSONObject args)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Logs in only when no connection id is known, using the bean's login type,
                // account type, account and push flag with certPwd as the password; on success the
                // id is stored in tradeCid from this worker thread.
                if(tradeCid<0)
                {
                    byte[] pOutBuffer = new byte[4096];
                    JSONObject resultJson=null;
                    int cid=-1;
                    if(guomiBean!=null) {
                        // Any exception, including one thrown while parsing the reply after a
                        // positive cid, sets cid back to -1, and the attempt is reported as a
                        // failure.
                        try {
                            cid = PbTradeController.getInstance().WTUserLogin(mOwner,
                                    mReceiver,
                                    guomiBean.getmLoginType().getBytes(),
                                    guomiBean.getmAccType().getBytes(),
                                    guomiBean.getmLoginAccount().getBytes(),
                                    certPwd.getBytes(),
                                    guomiBean.getmPushflag(),
                                    "",
                                    pOutBuffer, 4096,null);
                            resultJson = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(pOutBuffer));
                        } catch (Exception e) {
                            cid = -1;
                        }
                    }
                    if(cid<0){
                        String errMsg="";
                        // Field "2" of the login reply supplies the message. Without it, for
                        // example when the call returns -3 with no JSON, the text ends in
                        // "CID=-3".
                        if(resultJson != null)
                        {
                            String errorNo = resultJson.getAsString("1");
                            errMsg = resultJson.getAsString("2");
                        }
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "请求失败：CID=" + cid;
                        }
                        final String finalErrMsg = errMsg;
                        postResultAlertToUi(false,finalErrMsg);
                        return;
                    }else{
                        tradeCid=cid;
                    }
                }
                byte[] pOutBuffer1 = new byte[4096];
                String json="";
                if(args!=null)
                {
                    if(tradeCid>=0)
                    {
                        // certPwd and pin are each encrypted with WTEncrypt into a 2048-byte
                        // buffer, then converted to a string, and stored under "58" and "7161".
                        if(!TextUtils.isEmpty(certPwd))
                        {
                            byte[] pOut2Buffer = new byte[2048];
                            int result2 = PbTradeController.getInstance().WTEncrypt(tradeCid,certPwd.getBytes(), certPwd.getBytes().length,pOut2Buffer, 2048);
                            String encrypt=PbSTD.getStringFromBytes(pOut2Buffer,0,2048);
                            args.put("58",encrypt);
                        }
                        if(!TextUtils.isEmpty(pin))
                        {
                            byte[] pOut2Buffer = new byte[2048];
                            int result2 = PbTradeController.getInstance().WTEncrypt(tradeCid,pin.getBytes(), pin.getBytes().length,pOut2Buffer, 2048);
                            String encrypt=PbSTD.getStringFromBytes(pOut2Buffer,0,2048);
                            args.put("7161",encrypt);
                        }
                    }else{
                        args.put("58", certPwd);
                        args.put("7161",pin);
                    }
                    json=args.toJSONString();
                }
                // The reply buffer is parsed as JSON: field "1" becomes nErrorNo, which stays -1
                // when nothing parses, and field "2" becomes the message.
                int nRet = PbTradeController.getInstance().WTDoLocalAction(mOwner, mReceiver, tradeCid, busiId, json, pOutBuffer1, 4096);
                JSONObject RetErrJson = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(pOutBuffer1));
                int nErrorNo = -1;
                String nErrMsg="";
                if(RetErrJson !=null){
                    String errorNo = RetErrJson.getAsString("1");
                    nErrMsg = RetErrJson.getAsString("2");
                    nErrorNo = PbSTD.StringToInt(errorNo);
                }
                // Success needs both nRet > 0 and a non-negative error number. A positive nRet
                // with an unparsable reply therefore still shows a failure with an empty message,
                // while nRet <= 0 puts the code in parentheses, e.g. "(-2)".
                if (nRet > 0) {
                    String msg="";
                    if(busiId==6085)
                    {
                        msg=nErrorNo >=0 ? "获取证书成功" : "获取证书失败："+nErrMsg;
                    }else if(busiId==6088)
                    {
                        msg=nErrorNo >=0 ? "重置PIN码成功" : "重置PIN码失败："+nErrMsg;
                    }else if(busiId==6089)
                    {
                        msg=nErrorNo >=0 ? "获取证书成功" : "获取证书失败："+nErrMsg;
                    }else{
                        msg=nErrorNo >=0 ? "请求成功" : "请求失败："+nErrMsg;
                    }
                    postResultAlertToUi(nErrorNo >=0,msg);
                }else{
                    String msg = "";
                    if(busiId==6085||busiId==6089)
                    {
                        msg="获取证书失败：("+nRet+")"+nErrMsg;
                    }else if(busiId==6088)
                    {
                        msg="重置PIN码失败："+"("+nRet+")"+nErrMsg;
                    }else{
                        msg="请求失败："+"("+nRet+")"+nErrMsg;
                    }
                    postResultAlertToUi(false,msg);
                }
            }
        }).start();
    }

    /**
     * Dialogs and the progress dialog must be touched on the UI thread, so the worker hands the
     * result over through handler.
     */
    private void postResultAlertToUi(boolean success,String msg)
    {
        handler.post(()->{
            showResultAlert(success,msg);
        });
    }
    /**
     * For every busiId, success saves the current pin under guomiPinKey before the dialog appears;
     * only a success dialog's button finishes the activity, so after a failure the inputs stay for
     * another try.
     */
    private void showResultAlert(final boolean success, String msg)
    {
        if(success)
        {
            if(TextUtils.isEmpty(guomiPinKey))
            {
                guomiPinKey = loginAccount+"_"+certType;
            }
            PbJYDataManager.getInstance().saveTradePinToLocal(guomiPinKey,pin);
        }

        closeProgressDialog();
        new PbAlertDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(success)
                        {
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    public String getStatisticsTitle() {
        return "国密证书、PIN码设置";
    }
}
