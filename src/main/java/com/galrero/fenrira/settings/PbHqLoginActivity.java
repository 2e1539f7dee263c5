/*
 * Runs a screen for switching the market-data (HQ) login account, with custom on-screen keyboards
 * in place of the system input method for both fields. Touching a field opens a digit keyboard
 * bound to it. Key taps flow through one of two click listeners: one edits the account at the
 * caret, the other appends to the password and keeps the real characters in the password field.
 * The login button calls attemptLogin, which checks input and network before calling
 * PbHQConnectManager.hqLogin. Status messages then reach messageHandler, which shows result
 * dialogs and, on a confirmed account switch, saves the encrypted credentials and ends the
 * process.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;

/**
 * Acts as the view click listener for the back arrow and login button, and as the theme listener.
 * The ReferenceHandlerInterface callbacks below are empty, so login results arrive only through
 * messageHandler.
 */
public class PbHqLoginActivity  extends PbBaseActivity implements ReferenceHandlerInterface,View.OnClickListener,PbOnThemeChangedListener {

    private TextView titleView;
    private ImageView imgBack;
    private TextView tv_account;
    private EditText et_account;
    private EditText et_password;
    private Button btn_login;
    private PbAlertDialog alertDialog;

    /**
     * Six lazily created keyboard popups: the plain trio edits et_password through
     * keyboardClickListener, the Zh trio edits et_account through zhKeyboardClickListener. Each is
     * built on first use and later rebound with ResetKeyboard, so one instance per type is reused
     * for the activity's lifetime.
     */
    public PbABCKeyboard mPbABCKeyboard;
    public PbABCKeyboard mPbABCKeyboardZh;
    public PbDigitKeyboard mPbDigitKeyboard;
    public PbDigitKeyboard mPbDigitKeyboardZh;
    public PbSymbolKeyboard mPbSymbolKeyboard;
    public PbSymbolKeyboard mPbSymbolKeyboardZh;

    /**
     * Guards a single login attempt. onClick clears it before attemptLogin runs; each early exit
     * in attemptLogin and every showErrorDialog call sets it back to true. While it is true,
     * onClick ignores the login button and the handler drops failure and switch-success statuses,
     * so those dialogs appear only after a tap on this screen.
     */
    private boolean loginIdle = true;
    /**
     * Last account and password passed to hqLogin, reused by the guest re-login branch and by
     * saveCredentials. onPause empties password but leaves account.
     */
    private String account = "";
    private String password = "";

    /**
     * When true the password field shows each real character; when false it shows one dot per
     * character while the password field keeps the real text. This class never reassigns it, so
     * the true branch is the one that runs.
     */
    private boolean mmIsIsPasswordNum = true;

    public PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages without a bundle are dropped before the switch, because every branch below
            // reads its values from the bundle.
            Bundle data = msg.getData ();
            if (data == null) {
                return;
            }

            // Read once for all branches; Bundle.getInt yields 0 if the key is absent, which never
            // matches the HQ module id and so falls through to preHandleMessage.
            int moduleId = data.getInt ("moduleId");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_MODULE_REG_TOKEN: {
                    PbLog.d(" what " + msg.what);
                }
                break;
                // Connection status for a module. Only the HQ module is handled here; statuses
                // from other modules go to preHandleMessage.
                case PbUIMsgDef.MSG_UI_MODULE_CUR_STATUS: {
                    // 行情连接状态
                    if (moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                        int nStatus = data.getInt("status");

                        PbLog.e("hqlog", " what:  " + msg.what + "     nModuleId:   " + moduleId + "    nStatus:   " + nStatus);

                        // Status 1 carries the login reply, 20 reports a successful account
                        // switch, and 21 is only logged. Any other status is ignored without
                        // calling preHandleMessage.
                        switch (nStatus) {
                            // 登录应答
                            case 1: {
                                // The reply is a JSON object stored as a Serializable; if missing,
                                // the handler returns with loginIdle unchanged.
                                JSONObject jData = (JSONObject) data.getSerializable("jData");
                                if (jData == null) return;
                                String nErrID = jData.getAsString("ErrID");
                                String sErrorMsg = jData.getAsString("Error");
                                // ErrID arrives as a string and is turned into an int for the
                                // switch. The isEmpty check below skips every branch when ErrID is
                                // missing or empty, so no dialog appears in that case.
                                int nErrID16 = PbSTD.StringToInt(nErrID);
                                PbLog.e("hqlog", "  " + nErrID + "  " + sErrorMsg);
                                if (!TextUtils.isEmpty(nErrID)) {
                                    switch (nErrID16) {
                                        // A zero error code shows no dialog and leaves loginIdle
                                        // as it is.
                                        case 0: {
                                            // Under a guest login, a successful HQ login is
                                            // followed by a register-module login with the same
                                            // account and password, but only if both are
                                            // non-empty.
                                            if (PbGlobalData.getInstance().isGuestLogin()) {
                                                if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                                                    PbRegisterManager.getInstance().doLogin(false, false, account, password);
                                                }
                                            }
                                        }
                                        break;
                                        // These two codes share the wrong-credentials message. The
                                        // loginIdle return exits handleMessage entirely, so a
                                        // reply caused by a login started elsewhere shows nothing.
                                        case -1100:
                                        case -1101: {
                                            if (loginIdle) return;
                                            showErrorDialog("登录失败，请检查账号密码是否正确", false);

                                        }
                                        break;
                                        // This code gets the expired-account message.
                                        case -1103: {
                                            if (loginIdle) return;
                                            showErrorDialog("您登录的行情账号已过期，请联系客户经理。", false);

                                        }
                                        break;
                                        // For other codes the server's error text decides the
                                        // dialog: two known texts are mapped onto the same
                                        // messages as the codes above, and anything else is shown
                                        // as received.
                                        default:
                                            if (loginIdle) return;

                                            if (TextUtils.equals(sErrorMsg, "用户已到期")) {
                                                showErrorDialog("您登录的行情账号已过期，请联系客户经理。", false);
                                            } else if (TextUtils.equals(sErrorMsg, "登陆口令非法")
                                                    || TextUtils.equals(sErrorMsg, "无此用户名")) {

                                                showErrorDialog("登录失败，请检查账号密码是否正确", false);

                                            } else {
                                                showErrorDialog(sErrorMsg, false);
                                            }
                                    }
                                }
                            }
                            break;
                            // 重连
                            case 21:
                                PbLog.d("==>HQS_COM_RECONNECT 切换为默认连接方式");
                                break;
                            // 切换账号成功
                            case 20: {
                                // Passing true makes the dialog's confirm button save the
                                // credentials and end the app, and also puts the new account into
                                // tv_account.
                                if (loginIdle) return;
                                showErrorDialog("切换行情账号成功，重启app后生效，请手动重启", true);
                            }
                            break;
                        }
                    } else {
                        preHandleMessage(msg);
                    }
                }
                break;

                // Message types not listed here are left to the inherited preHandleMessage.
                default:
                    preHandleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Handles every key of the three password keyboards. Characters are always added at the end of
     * et_password and mirrored into the password field, and delete removes the last character from
     * both; the caret in the field is not used for placement.
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Digit and punctuation keys store their character in the view tag in encrypted form;
            // decryptedAES gives the text to add. A new PbEncryption is built on each tap.
            if (id == R.id.digit_btn_fx || id == R.id.digit_btn_mh || id == R.id.digit_btn_th || id == R.id.digit_btn_wh
                    || id == R.id.digit_btn_aide
                    || id == R.id.digit_btn_stop
                    || id == R.id.digit_btn_comma
                    || id == R.id.digit_btn_0 || id == R.id.digit_btn_1 || id == R.id.digit_btn_2 || id == R.id.digit_btn_3 || id == R.id.digit_btn_4
                    || id == R.id.digit_btn_5 || id == R.id.digit_btn_6 || id == R.id.digit_btn_7 || id == R.id.digit_btn_8 || id == R.id.digit_btn_9) {
                PbEncryption pbEncryption = new PbEncryption(PbHqLoginActivity.this);
                String text = pbEncryption.decryptedAES(v.getTag().toString());
                // Empty field: the key's text replaces password outright, so any leftover buffer
                // content is discarded before the first character.
                if (et_password.getText().length() == 0) {
                    password = text;
                    if (!mmIsIsPasswordNum) {
                        et_password.setText("●");
                    } else et_password.setText(text);
                    et_password.setSelection(et_password.getText().length());
                } else if (text != null) {
                    String name = et_password.getText().toString();
                    if (!mmIsIsPasswordNum) {
                        name += "●";
                    } else name += text;
                    password += text;
                    et_password.setText(name);
                    et_password.setSelection(et_password.getText().length());
                }
            } else if (id == R.id.digit_btn_finish) {
                // The finish key hides only the keyboard it belongs to; the id tells which one,
                // since each keyboard type has its own finish id.
                mPbDigitKeyboard.dismiss();

            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboard.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboard.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // Delete drops the last character of both the shown text and the buffer. Example:
                // shown "12", password "12" becomes "1" and "1", caret 1.
                if (et_password.getText().length() > 0) {
                    String name = et_password.getText().toString();
                    String end = name.substring(0, name.length() - 1);
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                        et_password.setText(end);
                        et_password.setSelection(et_password.getText().length());
                    } else {
                        et_password.setText("");
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                if (et_password.getText().length() > 0) {
                    String name = et_password.getText().toString();
                    String end = name.substring(0, name.length() - 1);
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                        et_password.setText(end);
                        et_password.setSelection(et_password.getText().length());
                    } else {
                        et_password.setText("");
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                if (et_password.getText().length() > 0) {
                    String name = et_password.getText().toString();
                    String end = name.substring(0, name.length() - 1);
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                        et_password.setText(end);
                        et_password.setSelection(et_password.getText().length());
                    } else {
                        et_password.setText("");
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Switching keyboard: the visible one is dismissed first so only one popup is up,
                // then the target is built or rebound to et_password. The popup is shown
                // non-focusable so et_password keeps focus, anchored at the bottom centre of the
                // window through btn_login.
                if (mPbDigitKeyboard != null){
                    mPbDigitKeyboard.dismiss();
                }
                if (mPbABCKeyboard == null) {
                    mPbABCKeyboard = new PbABCKeyboard(PbHqLoginActivity.this, keyboardClickListener, et_password);
                    attachKeyboardStateListener(mPbABCKeyboard);
                } else {
                    mPbABCKeyboard.ResetKeyboard(et_password);
                }
                mPbABCKeyboard.setOutsideTouchable(true);
                mPbABCKeyboard.setFocusable(false);
                mPbABCKeyboard.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                if (mPbSymbolKeyboard != null){
                    mPbSymbolKeyboard.dismiss();
                }
                if (mPbABCKeyboard == null) {
                    mPbABCKeyboard = new PbABCKeyboard(PbHqLoginActivity.this, keyboardClickListener, et_password);
                    attachKeyboardStateListener(mPbABCKeyboard);
                } else {
                    mPbABCKeyboard.ResetKeyboard(et_password);
                }
                mPbABCKeyboard.setOutsideTouchable(true);
                mPbABCKeyboard.setFocusable(false);
                mPbABCKeyboard.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            } else if (id == R.id.btn_zm_ABC) {
                if(mPbABCKeyboard != null){
                    mPbABCKeyboard.dismiss();
                }
                if (mPbSymbolKeyboard == null) {
                    mPbSymbolKeyboard = new PbSymbolKeyboard(PbHqLoginActivity.this, keyboardClickListener, et_password);
                    attachKeyboardStateListener(mPbSymbolKeyboard);
                } else {
                    mPbSymbolKeyboard.ResetKeyboard(et_password);
                }
                mPbSymbolKeyboard.setOutsideTouchable(true);
                mPbSymbolKeyboard.setFocusable(false);
                mPbSymbolKeyboard.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            } else if (id == R.id.digit_btn_add) {
                // The symbol keyboard is opened from the digit keyboard's add key, and from the
                // letter keyboard's ABC key above; the ids do not match the keyboard each opens.
                if (mPbDigitKeyboard != null){
                    mPbDigitKeyboard.dismiss();
                }
                if (mPbSymbolKeyboard == null) {
                    mPbSymbolKeyboard = new PbSymbolKeyboard(PbHqLoginActivity.this, keyboardClickListener, et_password);
                    attachKeyboardStateListener(mPbSymbolKeyboard);
                } else {
                    mPbSymbolKeyboard.ResetKeyboard(et_password);
                }
                mPbSymbolKeyboard.setOutsideTouchable(true);
                mPbSymbolKeyboard.setFocusable(false);
                mPbSymbolKeyboard.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                if (mPbABCKeyboard != null){
                    mPbABCKeyboard.dismiss();
                }
                if (mPbDigitKeyboard ==null){
                    // The password digit keyboard is constructed with an extra true argument that
                    // the account digit keyboard does not get.
                    mPbDigitKeyboard = new PbDigitKeyboard(PbHqLoginActivity.this, keyboardClickListener, et_password,true);
                    attachKeyboardStateListener(mPbDigitKeyboard);
                }else {
                    mPbDigitKeyboard.ResetKeyboard(et_password);
                }
                mPbDigitKeyboard.setOutsideTouchable(true);
                mPbDigitKeyboard.setFocusable(false);
                mPbDigitKeyboard.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                if (mPbSymbolKeyboard != null){
                    mPbSymbolKeyboard.dismiss();
                }
                if (mPbDigitKeyboard ==null){
                    mPbDigitKeyboard = new PbDigitKeyboard(PbHqLoginActivity.this, keyboardClickListener, et_password,true);
                    attachKeyboardStateListener(mPbDigitKeyboard);
                }else {
                    mPbDigitKeyboard.ResetKeyboard(et_password);
                }
                mPbDigitKeyboard.setOutsideTouchable(true);
                mPbDigitKeyboard.setFocusable(false);
                mPbDigitKeyboard.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                // Space follows the same rules as a character key: replace on an empty field,
                // otherwise append to both the display and the buffer.
                if (et_password.getText().length() == 0) {
                    password = " ";
                    if (!mmIsIsPasswordNum) {
                        et_password.setText("●");
                    } else et_password.setText(" ");
                    et_password.setSelection(et_password.getText().length());

                } else {
                    String stringText = et_password.getText().toString();
                    if (!mmIsIsPasswordNum) {
                        stringText += "●";
                    } else stringText += " ";
                    password += " ";
                    et_password.setText(stringText);
                    et_password.setSelection(et_password.getText().length());
                }


            } else if (id == R.id.fh_btn_space) {
                if (et_password.getText().length() == 0) {
                    password = " ";
                    if (!mmIsIsPasswordNum) {
                        et_password.setText("●");
                    } else et_password.setText(" ");
                    et_password.setSelection(et_password.getText().length());

                } else {
                    String stringText = et_password.getText().toString();
                    if (!mmIsIsPasswordNum) {
                        stringText += "●";
                    } else stringText += " ";
                    password += " ";
                    et_password.setText(stringText);
                    et_password.setSelection(et_password.getText().length());
                }

            } else if (id == R.id.zm_btn_space) {
                if (et_password.getText().length() == 0) {
                    password = " ";
                    if (!mmIsIsPasswordNum) {
                        et_password.setText("●");
                    } else et_password.setText(" ");
                    et_password.setSelection(et_password.getText().length());

                } else {
                    String stringText = et_password.getText().toString();
                    if (!mmIsIsPasswordNum) {
                        stringText += "●";
                    } else stringText += " ";
                    password += " ";
                    et_password.setText(stringText);
                    et_password.setSelection(et_password.getText().length());
                }

            } else if (id == R.id.btn_zm_a  ||
                    id == R.id.btn_zm_b ||
                    id == R.id.btn_zm_c ||
                    id == R.id.btn_zm_d ||
                    id == R.id.btn_zm_e ||
                    id == R.id.btn_zm_f ||
                    id == R.id.btn_zm_g ||
                    id == R.id.btn_zm_h ||
                    id == R.id.btn_zm_i ||
                    id == R.id.btn_zm_j ||
                    id == R.id.btn_zm_k ||
                    id == R.id.btn_zm_l ||
                    id == R.id.btn_zm_m ||
                    id == R.id.btn_zm_n ||
                    id == R.id.btn_zm_o ||
                    id == R.id.btn_zm_p ||
                    id == R.id.btn_zm_q ||
                    id == R.id.btn_zm_r ||
                    id == R.id.btn_zm_s ||
                    id == R.id.btn_zm_t ||
                    id == R.id.btn_zm_u ||
                    id == R.id.btn_zm_v ||
                    id == R.id.btn_zm_w ||
                    id == R.id.btn_zm_x ||
                    id == R.id.btn_zm_y ||
                    id == R.id.btn_zm_z
                    ) {
                // Letter keys also keep their character encrypted in the tag; the append logic
                // matches the digit keys.
                PbEncryption pbEncryption1 = new PbEncryption(PbHqLoginActivity.this);
                String text = pbEncryption1.decryptedAES(v.getTag().toString());
                if (et_password.getText().length() == 0) {
                    password = text;
                    if (!mmIsIsPasswordNum) {
                        et_password.setText("●");
                    } else et_password.setText(text);
                    et_password.setSelection(et_password.getText().length());

                } else if (text != null) {
                    String name = et_password.getText().toString();
                    if (!mmIsIsPasswordNum) {
                        name += "●";
                    } else name += text;
                    password += text;
                    et_password.setText(name);
                    et_password.setSelection(et_password.getText().length());
                }
            }
            else if (id == R.id.btn_fh_a||
                    id == R.id.btn_fh_b ||
                    id == R.id.btn_fh_c ||
                    id == R.id.btn_fh_d ||
                    id == R.id.btn_fh_e ||
                    id == R.id.btn_fh_f ||
                    id == R.id.btn_fh_g ||
                    id == R.id.btn_fh_h ||
                    id == R.id.btn_fh_i ||
                    id == R.id.btn_fh_j ||
                    id == R.id.btn_fh_k ||
                    id == R.id.btn_fh_l ||
                    id == R.id.btn_fh_m ||
                    id == R.id.btn_fh_n ||
                    id == R.id.btn_fh_o ||
                    id == R.id.btn_fh_p ||
                    id == R.id.btn_fh_q ||
                    id == R.id.btn_fh_r ||
                    id == R.id.btn_fh_s ||
                    id == R.id.btn_fh_t ||
                    id == R.id.btn_fh_u ||
                    id == R.id.btn_fh_v ||
                    id == R.id.btn_fh_w ||
                    id == R.id.btn_fh_x ||
                    id == R.id.btn_fh_y ||
                    id == R.id.btn_fh_z||
                    id == R.id.btn_fh_1 ||
                    id == R.id.btn_fh_2
                    ) {
                // Symbol keys read the label shown on the button instead of a tag, so what is
                // entered is exactly what the user sees.
                Button btnSpecial = (Button) v;
                String text = btnSpecial.getText().toString();
                if (et_password.getText().length() == 0) {
                    password = text;
                    if (!mmIsIsPasswordNum) {
                        et_password.setText("●");
                    } else et_password.setText(text);
                    et_password.setSelection(et_password.getText().length());

                } else if (text != null) {
                    String name = et_password.getText().toString();
                    if (!mmIsIsPasswordNum) {
                        name += "●";
                    } else name += text;
                    password += text;
                    et_password.setText(name);
                    et_password.setSelection(et_password.getText().length());
                }
            }

        }


    };

    /**
     * Handles the same key ids for the three account keyboards, but edits et_account at the caret
     * instead of appending. There is no separate buffer; the field text is the account value.
     */
    private View.OnClickListener zhKeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.digit_btn_fx
                    || id == R.id.digit_btn_mh
                    || id == R.id.digit_btn_th
                    || id == R.id.digit_btn_wh
                    || id == R.id.digit_btn_aide
                    || id == R.id.digit_btn_stop
                    || id == R.id.digit_btn_comma
                    || id == R.id.digit_btn_0
                    || id == R.id.digit_btn_1
                    || id == R.id.digit_btn_2
                    || id == R.id.digit_btn_3
                    || id == R.id.digit_btn_4
                    || id == R.id.digit_btn_5
                    || id == R.id.digit_btn_6
                    || id == R.id.digit_btn_7
                    || id == R.id.digit_btn_8
                    || id == R.id.digit_btn_9) {
                PbEncryption pbEncryption = new PbEncryption(PbHqLoginActivity.this);
                String text = pbEncryption.decryptedAES(v.getTag().toString());
                // Empty field: the decrypted text becomes the whole account and the caret goes to
                // its end.
                if (et_account.getText().length() == 0) {
                    et_account.setText(text);
                    et_account.setSelection(et_account.getText().length());
                } else if (text != null) {
                    String name = et_account.getText().toString();
                    // Inserts at the caret and moves it one place right. Example: "ab|c" with
                    // caret 2 and text "x" gives "abxc" and caret 3. The move is by one, matching
                    // single-character keys.
                    int index = et_account.getSelectionStart();
                    StringBuffer sb = new StringBuffer(name);
                    sb.insert(index, text);
                    et_account.setText(sb.toString());
                    Selection.setSelection(et_account.getText(), ++index);

                }
            } else if (id == R.id.digit_btn_finish) {
                // These finish branches dismiss the Zh popups, which exist only once the account
                // field has opened them.
                mPbDigitKeyboardZh.dismiss();

            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardZh.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardZh.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                if (et_account.getText().length() > 0) {
                    String name = et_account.getText().toString();
                    // Deletes the character before the caret; at caret 0 nothing changes. Example:
                    // "abc" with caret 2 becomes "ac" with caret 1.
                    int index = et_account.getSelectionStart();
                    if (index > 0) {// 判断光标是否在最左边
                        StringBuffer sb = new StringBuffer(name);
                        sb = sb.delete(index - 1, index);

                        et_account.setText(sb.toString());
                        Selection.setSelection(et_account.getText(), --index);
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                if (et_account.getText().length() > 0) {
                    String name = et_account.getText().toString();
                    int index = et_account.getSelectionStart();
                    if (index > 0) {// 判断光标是否在最左边
                        StringBuffer sb = new StringBuffer(name);
                        sb = sb.delete(index - 1, index);
                        et_account.setText(sb.toString());
                        Selection.setSelection(et_account.getText(), --index);
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                if (et_account.getText().length() > 0) {
                    String name = et_account.getText().toString();
                    int index = et_account.getSelectionStart();
                    if (index > 0) {// 判断光标是否在最左边
                        StringBuffer sb = new StringBuffer(name);
                        sb = sb.delete(index - 1, index);
                        et_account.setText(sb.toString());
                        Selection.setSelection(et_account.getText(), --index);
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                if (mPbDigitKeyboardZh != null){
                    mPbDigitKeyboardZh.dismiss();
                }
                if (mPbABCKeyboardZh == null) {
                    // Same switching pattern as the password listener, but the popups are bound to
                    // et_account and report taps to this listener.
                    mPbABCKeyboardZh = new PbABCKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener(mPbABCKeyboardZh);
                } else {
                    mPbABCKeyboardZh.ResetKeyboard(et_account);
                }
                mPbABCKeyboardZh.setOutsideTouchable(true);
                mPbABCKeyboardZh.setFocusable(false);
                mPbABCKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                if (mPbSymbolKeyboardZh != null){
                    mPbSymbolKeyboardZh.dismiss();
                }
                if (mPbABCKeyboardZh == null) {
                    mPbABCKeyboardZh = new PbABCKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener(mPbABCKeyboardZh);
                } else {
                    mPbABCKeyboardZh.ResetKeyboard(et_account);
                }
                mPbABCKeyboardZh.setOutsideTouchable(true);
                mPbABCKeyboardZh.setFocusable(false);
                mPbABCKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                if (mPbABCKeyboardZh != null){
                    mPbABCKeyboardZh.dismiss();
                }
                if (mPbSymbolKeyboardZh == null) {
                    mPbSymbolKeyboardZh = new PbSymbolKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener(mPbSymbolKeyboardZh);
                } else {
                    mPbSymbolKeyboardZh.ResetKeyboard(et_account);
                }
                mPbSymbolKeyboardZh.setOutsideTouchable(true);
                mPbSymbolKeyboardZh.setFocusable(false);
                mPbSymbolKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            } else if (id == R.id.digit_btn_add) {
                if (mPbDigitKeyboardZh != null){
                    mPbDigitKeyboardZh.dismiss();
                }
                if (mPbSymbolKeyboardZh == null) {
                    mPbSymbolKeyboardZh = new PbSymbolKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener(mPbSymbolKeyboardZh);
                } else {
                    mPbSymbolKeyboardZh.ResetKeyboard(et_account);
                }
                mPbSymbolKeyboardZh.setOutsideTouchable(true);
                mPbSymbolKeyboardZh.setFocusable(false);
                mPbSymbolKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                if (mPbABCKeyboardZh != null){
                    mPbABCKeyboardZh.dismiss();
                }
                if (mPbDigitKeyboardZh ==null){
                    // Built without the extra true argument used for the password digit keyboard.
                    mPbDigitKeyboardZh = new PbDigitKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener(mPbDigitKeyboardZh);
                }else {
                    mPbDigitKeyboardZh.ResetKeyboard(et_account);
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                if (mPbSymbolKeyboardZh != null){
                    mPbSymbolKeyboardZh.dismiss();
                }
                if (mPbDigitKeyboardZh ==null){
                    mPbDigitKeyboardZh = new PbDigitKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener(mPbDigitKeyboardZh);
                }else {
                    mPbDigitKeyboardZh.ResetKeyboard(et_account);
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                if (et_account.getText().length() == 0) {
                    et_account.setText(" ");
                    et_account.setSelection(et_account.getText().length());
                } else {
                    String name = et_account.getText().toString();
                    // A space is inserted at the caret and the caret moves past it. Example: "ab"
                    // with caret 1 becomes "a b" with caret 2.
                    int index = et_account.getSelectionStart();
                    StringBuffer sb = new StringBuffer(name);
                    String str =" ";
                    sb.insert(index,str);
                    et_account.setText(sb.toString());
                    if (str == ""){
                        Selection.setSelection(et_account.getText(), index);
                    }else {
                        Selection.setSelection(et_account.getText(), index+1);
                    }


                }

            } else if (id == R.id.fh_btn_space) {
                if (et_account.getText().length() == 0) {
                    et_account.setText(" ");
                    et_account.setSelection(et_account.getText().length());
                } else {
                    String name = et_account.getText().toString();
                    int index = et_account.getSelectionStart();
                    StringBuffer sb = new StringBuffer(name);
                    String str =" ";
                    sb.insert(index,str);
                    et_account.setText(sb.toString());
                    if (str == ""){
                        Selection.setSelection(et_account.getText(), index);
                    }else {
                        Selection.setSelection(et_account.getText(), index+1);
                    }

                }

            } else if (id == R.id.zm_btn_space) {
                if (et_account.getText().length() == 0) {
                    et_account.setText(" ");
                    et_account.setSelection(et_account.getText().length());
                } else {
                    String name = et_account.getText().toString();
                    int index = et_account.getSelectionStart();
                    StringBuffer sb = new StringBuffer(name);
                    String str =" ";
                    sb.insert(index,str);
                    et_account.setText(sb.toString());
                    if (str == ""){
                        Selection.setSelection(et_account.getText(), index);
                    }else {
                        Selection.setSelection(et_account.getText(), index+1);
                    }

                }

            } else if (id == R.id.btn_zm_a  ||
                    id == R.id.btn_zm_b ||
                    id == R.id.btn_zm_c ||
                    id == R.id.btn_zm_d ||
                    id == R.id.btn_zm_e ||
                    id == R.id.btn_zm_f ||
                    id == R.id.btn_zm_g ||
                    id == R.id.btn_zm_h ||
                    id == R.id.btn_zm_i ||
                    id == R.id.btn_zm_j ||
                    id == R.id.btn_zm_k ||
                    id == R.id.btn_zm_l ||
                    id == R.id.btn_zm_m ||
                    id == R.id.btn_zm_n ||
                    id == R.id.btn_zm_o ||
                    id == R.id.btn_zm_p ||
                    id == R.id.btn_zm_q ||
                    id == R.id.btn_zm_r ||
                    id == R.id.btn_zm_s ||
                    id == R.id.btn_zm_t ||
                    id == R.id.btn_zm_u ||
                    id == R.id.btn_zm_v ||
                    id == R.id.btn_zm_w ||
                    id == R.id.btn_zm_x ||
                    id == R.id.btn_zm_y ||
                    id == R.id.btn_zm_z
                    ) {
                // Letter keys insert their decrypted tag text at the caret, in the same way as the
                // digit keys.
                PbEncryption pbEncryption1 = new PbEncryption(PbHqLoginActivity.this);
                String text = pbEncryption1.decryptedAES(v.getTag().toString());
                if (et_account.getText().length() == 0) {
                    et_account.setText(text);
                    et_account.setSelection(et_account.getText().length());

                } else if (text != null) {
                    String name = et_account.getText().toString();
                    int index = et_account.getSelectionStart();
                    StringBuffer sb = new StringBuffer(name);
                    sb.insert(index, text);
                    et_account.setText(sb.toString());
                    Selection.setSelection(et_account.getText(), ++index);
                }
            }
            else if (id == R.id.btn_fh_a||
                    id == R.id.btn_fh_b ||
                    id == R.id.btn_fh_c ||
                    id == R.id.btn_fh_d ||
                    id == R.id.btn_fh_e ||
                    id == R.id.btn_fh_f ||
                    id == R.id.btn_fh_g ||
                    id == R.id.btn_fh_h ||
                    id == R.id.btn_fh_i ||
                    id == R.id.btn_fh_j ||
                    id == R.id.btn_fh_k ||
                    id == R.id.btn_fh_l ||
                    id == R.id.btn_fh_m ||
                    id == R.id.btn_fh_n ||
                    id == R.id.btn_fh_o ||
                    id == R.id.btn_fh_p ||
                    id == R.id.btn_fh_q ||
                    id == R.id.btn_fh_r ||
                    id == R.id.btn_fh_s ||
                    id == R.id.btn_fh_t ||
                    id == R.id.btn_fh_u ||
                    id == R.id.btn_fh_v ||
                    id == R.id.btn_fh_w ||
                    id == R.id.btn_fh_x ||
                    id == R.id.btn_fh_y ||
                    id == R.id.btn_fh_z||
                    id == R.id.btn_fh_1 ||
                    id == R.id.btn_fh_2
                    ) {
                // Symbol keys insert the button's label at the caret instead of a decrypted tag.
                Button btnSpecial = (Button) v;
                String text = btnSpecial.getText().toString();
                    if (et_account.getText().length() == 0) {
                        et_account.setText(text);
                        et_account.setSelection(et_account.getText().length());
                    } else if (text != null) {
                        String name = et_account.getText().toString();
                        int index = et_account.getSelectionStart();
                        StringBuffer sb = new StringBuffer(name);
                        sb.insert(index, text);
                        et_account.setText(sb.toString());
                        Selection.setSelection(et_account.getText(), ++index);

                    }
                }
        }


    };


    /**
     * 激活登录按钮，进行登录操作动作
     */
    private void attemptLogin () {
        // Reads the field text at tap time; account and password are only updated once validation
        // and the network check pass.
        String tempAccount = et_account.getText().toString();
        String tempPassword = et_password.getText().toString();
        // An account longer than 15 characters fails with a modal dialog. It appears only if the
        // top activity is in the foreground, yet loginIdle is reset either way so the button works
        // again.
        if (!TextUtils.isEmpty(tempAccount) && tempAccount.length() > 15){
            loginIdle = true;
            if (PbActivityUtils.isForeground(PbActivityStack.getInstance().currentActivity())) {
                // A dialog still on screen is cleared before being replaced by the new one.
                if (alertDialog != null && alertDialog.isShowing()){
                    alertDialog.clear();
                }else {
                    alertDialog = null;
                }
                alertDialog = new PbAlertDialog(PbActivityStack.getInstance()
                        .currentActivity()).builder().setTitle("提示")
                        .setMsg("输入有误，请检查")
                        .setShowBackDialog(false)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                alertDialog.show();
            }
        }
        else if (!TextUtils.isEmpty(tempAccount) && !TextUtils.isEmpty(tempPassword))
        {
            // Without an active network no request is sent; loginIdle is restored so the user can
            // try again after reconnecting.
            if (!messageHandler.checNetWorkActive ()) {
                loginIdle = true;
                Toast.makeText (getApplicationContext (), "网络未连接，请连接网络重试", Toast.LENGTH_SHORT).show ();
                return;
            }
            // Stored in fields so the handler can use them again for the guest re-login and for
            // saveCredentials.
            account = tempAccount;
            password= tempPassword;

            // The result comes back through messageHandler, not from this call; loginIdle stays
            // false until the handler shows a dialog.
            startHqLogin();

        }
        else {
            loginIdle = true;
            Toast.makeText (getApplicationContext (), "账号或密码不能为空", Toast.LENGTH_SHORT).show ();
        }
    } /*end of attemptLogin*/


    /**
     * Sends the stored account and password to the HQ connection manager; its first argument is
     * passed as false.
     */
    private void startHqLogin () {
       PbHQConnectManager.getInstance().hqLogin(false, account, password);
    }

    /*
     * 点击输入框时弹出自定义键盘
     */
    private void setupInputTouchListeners () {
        // A touch-up on the password field focuses it, hides the system input method and shows the
        // password digit keyboard. Returning true consumes every touch, so the field's default
        // handling (caret placement, system keyboard) does not run.
        et_password.setOnTouchListener (new View.OnTouchListener () {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    et_password.requestFocus ();
                    hideSoftInputMethod (et_password);
                    // Created once and then only rebound with ResetKeyboard, so later touches
                    // reuse the same popup.
                    if (mPbDigitKeyboard == null) {
                        mPbDigitKeyboard = new PbDigitKeyboard (PbHqLoginActivity.this, keyboardClickListener, et_password,true);
                        attachKeyboardStateListener(mPbDigitKeyboard);
                    }else {
                        mPbDigitKeyboard.ResetKeyboard(et_password);
                    }
                    mPbDigitKeyboard.setOutsideTouchable(true);
                    mPbDigitKeyboard.setFocusable(false);
                    mPbDigitKeyboard.showAtLocation(btn_login,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                }
                return true;
            }
        });

        // The account field only focuses and hides the system input method on touch-up, but the
        // keyboard block runs for every touch event of the gesture. The event is consumed, so the
        // caret used for inserts is not moved by the touch.
        et_account.setOnTouchListener (new View.OnTouchListener () {

            @Override
            public boolean onTouch (View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    et_account.requestFocus ();
                    hideSoftInputMethod (et_account);
                }
                if (mPbDigitKeyboardZh == null) {
                    mPbDigitKeyboardZh = new PbDigitKeyboard(PbHqLoginActivity.this, zhKeyboardClickListener, et_account);
                    attachKeyboardStateListener( mPbDigitKeyboardZh);
                }else {
                    mPbDigitKeyboardZh.ResetKeyboard(et_account);
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(btn_login,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                return true;
            }

        });
    }

    /**
     * Saves nothing unless both values are non-empty.
     */
    private void saveCredentials() {
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // Uses the application-wide context instead of this activity, so saving still works
            // while all activities are being finished in showErrorDialog.
            Context context= PbGlobalData.getInstance().getContext();
            PbEncryption pbEncryption = new PbEncryption(context);
            String finalAccount=pbEncryption.encryptAES(account);
            String finalPassword= pbEncryption.encryptAES (password);
            PbPreferenceEngine mPreferenceEngine = PbPreferenceEngine.getInstance ();

            // Both values are AES-encrypted with PbEncryption before being stored under the
            // application preference file.
            mPreferenceEngine.saveString("com.galrero.preference.application",
                    "hqaddressaccount", finalAccount);
            mPreferenceEngine.saveString("com.galrero.preference.application",
                    "hqaddresspassword", finalPassword);

        }
    }


    /**
     * Sends each keyboard type's show/hide callback to onKeyboardStateChanged. The three branches
     * exist because each keyboard class declares its own StateChangedListener interface. A null
     * popup, or messageHandler being null, leaves the keyboard without a listener.
     */
    private void attachKeyboardStateListener(PopupWindow pk) {
        if (pk == null || messageHandler == null) {
            return;
        }

        if (pk instanceof PbDigitKeyboard) {
            final PbDigitKeyboard keyboard = (PbDigitKeyboard) pk;
            keyboard.setOnStateChangedListener(new PbDigitKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean isShowing, EditText et) {
                    onKeyboardStateChanged(isShowing, et, keyboard);
                }
            });
        } else if (pk instanceof PbABCKeyboard) {
            final PbABCKeyboard keyboard = (PbABCKeyboard) pk;
            keyboard.setOnStateChangedListener(new PbABCKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean isShowing, EditText et) {
                    onKeyboardStateChanged(isShowing, et, keyboard);
                }
            });
        } else if (pk instanceof PbSymbolKeyboard) {
            final PbSymbolKeyboard keyboard = (PbSymbolKeyboard) pk;
            keyboard.setOnStateChangedListener(new PbSymbolKeyboard.StateChangedListener() {
                @Override
                public void onStateChanged(boolean isShowing, EditText et) {
                    onKeyboardStateChanged(isShowing, et, keyboard);
                }
            });
        }
    }
    /**
     * Receives all keyboard state changes with the keyboard that sent them; its body is empty, so
     * these callbacks currently have no effect.
     */
    private void onKeyboardStateChanged(boolean isShowing, EditText et, PopupWindow pk) {
    }

    /*
     * 登录结果提示弹框
     */
    private void showErrorDialog (String mesg, boolean bClearHQAutoLogin) {
        // Resetting here lets the login button be used again after any result dialog.
        loginIdle = true;
        // Only the switch-success path passes true; it shows the new account as the current one
        // right away.
        if(bClearHQAutoLogin){
            if(tv_account != null) {
                tv_account.setText(account);
            }

        }
        // Any earlier dialog is dismissed so only one result dialog is on screen.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Built on the top activity from PbActivityStack and only while it is in the foreground;
        // otherwise no dialog is shown, though loginIdle was still reset.
        if (PbActivityUtils.isForeground(PbActivityStack.getInstance().currentActivity())) {
            alertDialog = new PbAlertDialog(PbActivityStack.getInstance()
                    .currentActivity()).builder().setTitle("提示")
                    .setMsg(mesg)
                    .setShowBackDialog(false)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On a confirmed switch, the encrypted credentials are saved before
                            // every activity is finished and the process ends, so the new account
                            // is on disk for the next launch.
                            if(bClearHQAutoLogin){
                                saveCredentials();
                                PbActivityStack.getInstance().finishAllActivity();
                                System.exit(0); //退出JVM,关闭程序
                                android.os.Process.killProcess(android.os.Process.myPid());//退出进程
                            }

                        }
                    });
            alertDialog.show();
        }

    }

    /**
     * Finds the views and sets up the title, back arrow and login button; tv_account starts with
     * the account from PbGlobalData.
     */
    private void initView () {
        titleView = (TextView) findViewById (R.id.tv_public_head_middle_name);
        titleView.setText (R.string.IDS_ChangeHQAccount);
        titleView.setVisibility (View.VISIBLE);

        imgBack = (ImageView) findViewById (R.id.img_public_head_left_back);
        imgBack.setVisibility (View.VISIBLE);
        imgBack.setOnClickListener (this);

        tv_account = (TextView) findViewById (R.id.hq_login_current_account_tv);
        // Shows the account from PbGlobalData at start; it is replaced only by a confirmed switch
        // in showErrorDialog.
        tv_account.setText(PbGlobalData.getInstance().getJGAccount());
        et_account = (EditText) findViewById (R.id.pb_et_account);

        et_password = (EditText) findViewById (R.id.pb_et_pwd);
        btn_login = (Button) findViewById (R.id.pb_hq_change_login);
        btn_login.setOnClickListener (this);
    }

    //初始化颜色配置
    private void initViewColors(){
        ////////////////////////////顶部导航栏/////////////////////////////
        PbThemeManager.getInstance().setTextColor(this.titleView, "c_1_4");
        // Each view gets a theme colour id that PbThemeManager resolves for the current theme;
        // onThemeChanged calls this method again to repaint.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_rl, "c_4_2");  //根视图
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_hq_login_setting_head, "c_2_1");//顶部区域

        // These three calls repeat the first three with the same ids and colours.
        PbThemeManager.getInstance().setTextColor(this.titleView, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id. ind_hq_login_setting_rl, "c_4_2");  //根视图
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id. ind_hq_login_setting_head, "c_2_1");//顶部区域
        /////////////////////////////当前账号/////////////////////////////
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hq_login_current_account_rl, "c_4_1");  //根视图
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.hq_login_current_account_hint, "c_1_7"); //主标题
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.hq_login_current_account_tv, "c_1_6"); //描述符颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_login_current_account, "c_4_12"); //下划线
        /////////////////////////////账号  /////////////////////////////
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zhanghu, "c_4_1");  //根视图
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zhanghu, "c_1_7"); //输入框描述符
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_account, "c_1_8"); //输入框提示语
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_account, "c_1_6"); //输入框文字
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_login_jyzh_bottom, "c_4_12"); //下划线
        /////////////////////////////密码  /////////////////////////////
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_mima, "c_4_1");  //根视图
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_mima, "c_1_7"); //输入框描述符
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.pb_et_pwd, "c_1_8"); //输入框提示语
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_et_pwd, "c_1_6"); //输入框文字
        /////////////////////////////登录按钮 /////////////////////////////
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_hq_change_login, "c_28_1");

    }

    /**
     * Login taps are ignored while loginIdle is false, so a request in flight cannot be sent
     * twice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.pb_hq_change_login && loginIdle) {
            // Cleared before attemptLogin so a second tap during the attempt is dropped.
            loginIdle = false;
            attemptLogin();
        }
    }

    /**
     * Leaving the screen wipes the typed password and its buffer; the account field keeps its
     * text.
     */
    @Override
    public void onPause() {
        super.onPause ();
        // Guards against a pause before onPreCreated has found the views.
        if(et_password == null){
            return ;
        }
        et_password.setText("");
        password = "";
    }

    /**
     * This method hide android sys soft keyboard,but not hide the android soft keyboard when touch the edittext.
     */
    public void hideSoftInputMethod (EditText ed) {
        // The system keyboard is hidden first, then the field is stopped from reopening it on
        // focus.
        hideSysSoftInputMethod (ed);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        // Picks the EditText method name by SDK level: 16 and up, 14 to 15, and below 14 none,
        // which sets TYPE_NULL on the field instead.
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        // The window's soft input mode is also set to always hidden, covering the focus changes
        // that custom-keyboard taps can cause.
        getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (methodName == null) {
            ed.setInputType (InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // Called through reflection with false so the field can still focus and show a
                // caret without showing the system keyboard.
                setShowSoftInputOnFocus = cls.getMethod (methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible (true);
                setShowSoftInputOnFocus.invoke (ed, false);
            } catch (NoSuchMethodException e) {
                // If the method is missing on this device, TYPE_NULL on the field is the fallback;
                // other reflection errors are only printed.
                ed.setInputType (InputType.TYPE_NULL);
                e.printStackTrace ();
            } catch (IllegalAccessException e) {
                e.printStackTrace ();
            } catch (IllegalArgumentException e) {
                e.printStackTrace ();
            } catch (InvocationTargetException e) {
                e.printStackTrace ();
            }
        }
    }

    /**
     * Hides the system keyboard attached to the field's window, if the input method manager
     * reports it active.
     */
    public void hideSysSoftInputMethod (EditText editText) {

        InputMethodManager imm = (InputMethodManager) this
                .getSystemService (Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks for hiding unless the keyboard was opened explicitly by the user.
        if (imm.isActive ()) {// 隐藏手机键盘
            imm.hideSoftInputFromWindow (editText.getWindowToken (),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Layout setup runs here rather than in onCreate, in the order views, colours, touch
     * listeners.
     */
    @Override
    public void onPreCreated () {
        super.onPreCreated ();
        setContentView (R.layout.pb_hq_login_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_QQ_HQ_LOGIN;
        // Gives messageHandler to the base class through mBaseHandler; status messages for this
        // page are delivered to it.
        mBaseHandler = messageHandler;

        // initView must run first because initViewColors and setupInputTouchListeners use the
        // views it finds.
        initView();
        initViewColors();
        setupInputTouchListeners();
        // Sets the activity's secure-screen flag through PbActivityUtils with true.
        PbActivityUtils.screenSecureForActivity(PbHqLoginActivity.this, true);

    }

    /**
     * The four callbacks from here on have empty bodies; login replies go through messageHandler
     * instead.
     */
    @Override
    public void onOriginalMsg (Message msg) {

    }

    @Override
    public void onDataAllReturn (int nModuleId, int nReqNo, int nFunctionNO, long ErrorNo, int nCount, JSONObject viewInfo) {

    }

    @Override
    public void onDataCurStatus (int nModuleId, int nReqNo, int nType, long ErrorNo, int iStatus, JSONObject viewInfo) {

    }

    @Override
    public void onDataPush (int nModuleId, int nReqNo, int nFunctionNO, long ErrorNo, int nCount, JSONObject viewInfo) {

    }

    @Override
    public void onOtherMessage (int nMsg, Bundle data) {

    }

    /**
     * A theme switch updates the status bar colour and then reapplies every view colour through
     * initViewColors.
     */
    @Override
    public void onThemeChanged () {
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
        initViewColors();
    }

}
