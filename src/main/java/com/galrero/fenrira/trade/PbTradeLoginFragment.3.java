/*
 * Keeps the views, account lists, flags and popup keyboards of a login fragment, and routes key
 * presses from its custom digit, letter and symbol keyboards into four text fields. Each of four
 * key-handling listeners serves one field: it matches the pressed view's id, then enters the key's
 * label, deletes a character, closes a popup, or swaps one keyboard layout for another. The first
 * listener keeps the typed characters in a stored string through setLastAccount and
 * appendAccountInput, and writes either those characters or a ● mask into its field; the other
 * three edit their field's text in place at the cursor. Popups are built on first use with the
 * listener a getOn…ClickListener helper returns and the field they edit, then reset and reshown on
 * later switches, always at the bottom of the llayout_trade_login view. Two Runnables scroll the
 * layout from getPasswordLayout to offsets read from the fragment, and the second also clears the
 * keyboard mode and the active field first.
 */
package com.galrero.fenrira.trade;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.keyboard.PbABCKeyboard;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.fenrira.customui.keyboard.PbPasswordDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The class is its own click, checked-change, radio-group and theme-change listener, so views and
 * receivers can be handed this instance directly instead of separate listener objects.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    public PbOnTradeFragmentListener tradeFragmentListener;
    public View rootView;
    public PbModuleObject moduleObject;
    public PbPasswordDigitKeyBoard passwordKeyboard;
    public boolean hasCommunicationPassword;
    public PbModuleObject altModuleObject;
    public List<PbUser> userList;
    public RelativeLayout keyboardContainer;
    public PbAlreadyLoginAccountAdapter alreadyLoginAdapter;
    public ImageView arrowImage;
    public LinearLayout accountLayout;
    public PbHistoryAccountPopWindow historyAccountPopWindow;
    public PbHistoryAccountPopWindowAdapter historyAccountAdapter;
    public Button loginButton;
    public PbUser currentUser;
    public LinearLayout bottomLayout;
    public int captchaType;
    public Button loginButton2;
    public int accountType;
    public EditText accountInput;
    public PbThemeChangeReceiver themeChangeReceiver;
    public ImageView clearIcon;
    public Button registerButton;
    public EditText passwordEdit;
    public CheckBox rememberCheckBox;
    public TextView accountLabel;
    public TextView accountTypeLabel;
    public ImageView arrowIcon;
    public TextView accountLabel2;
    public TextView accountLabel3;
    /**
     * ABC-layout popups, one per target field: mPbABCKeyboard is the one onLoginClickListener
     * opens for getAccountEditTextTwo, Zh serves getSecondEditText, Yzm serves getAccountEditText
     * and Txmm serves getAccountEditTextThree. The handlers below create each one only while its
     * field is still null, and from then on reuse it through ResetKeyboard.
     */
    public PbABCKeyboard mPbABCKeyboard;
    public PbABCKeyboard mPbABCKeyboardTxmm;
    public PbABCKeyboard mPbABCKeyboardYzm;
    public PbABCKeyboard mPbABCKeyboardZh;
    /**
     * Digit-layout popups, grouped by the same suffixes as the ABC set, so each target field has
     * its own digit popup and switching layouts never hands one field's popup to another field.
     */
    public PbDigitKeyboard mPbDigitKeyboard;
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbDigitKeyboard mPbDigitKeyboardYzm;
    public PbDigitKeyboard mPbDigitKeyboardZh;
    /**
     * Symbol-layout popups, grouped the same way; the layout-switch keys in each listener close
     * one popup of a group and open another of the same group.
     */
    public PbSymbolKeyboard mPbSymbolKeyboard;
    public PbSymbolKeyboard mPbSymbolKeyboardTxmm;
    public PbSymbolKeyboard mPbSymbolKeyboardYzm;
    public PbSymbolKeyboard mPbSymbolKeyboardZh;
    public PopupWindow accountTypePopup;
    public int loginMode;
    public JSONObject nodeConfig;
    public RelativeLayout captchaLayout;
    public JSONObject currentNode;
    public JSONArray loginTypeList;
    /**
     * Starts as an empty list, so code reading it right after construction finds zero accounts
     * rather than null.
     */
    public ArrayList<PbUser> historyAccounts = new ArrayList<>();
    /**
     * Also created empty at construction, separate from historyAccounts, so filtering can fill it
     * without changing the full list.
     */
    public ArrayList<PbUser> filteredAccounts = new ArrayList<>();
    /**
     * Both flags start false, so until code sets them the fragment behaves as not agreed and not a
     * fingerprint login.
     */
    public boolean isAgreed = false;
    public boolean isFingerprintLogin = false;
    /**
     * Blank final field: Java requires exactly one assignment in each constructor, which the
     * constructor below makes.
     */
    public final int loginRequestCode;
    public boolean communicationPasswordEnabled;
    public boolean keyboardScrolled;

    /**
     * Gives values to the three fields whose declarations carry none; the lists and the two
     * boolean flags above are already initialised inline.
     */
    public PbTradeLoginFragment() {
        // Fixed at 1000 for every instance, since a final field cannot be assigned again after
        // construction.
        loginRequestCode = 1000;
        // Both switches start off, so any code that checks them before something sets them takes
        // the disabled path.
        communicationPasswordEnabled = false;
        keyboardScrolled = false;
    }

    // Password entry: the typed characters are kept apart from the field, which shows ● unless plain display is on.
    public View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch goes by view id alone, which lets one listener serve the digit, ABC and
            // symbol popups; an id that matches no branch leaves both the field and the stored
            // text untouched.
            int id =  v.getId();
            if (id == R.id.digit_btn_fx) {
                // The cast assumes the pressed view is a Button; its label is the text that gets
                // entered, so the popup layout, not this code, decides what digit_btn_fx types.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                // An empty field starts a fresh entry: setLastAccount overwrites the stored text
                // instead of appending to it, so anything left from an earlier entry is dropped.
                // Example: stored "45", field emptied, key "7" leaves stored "7".
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    // With isAutoLogin returning false the field receives a single ● in place of
                    // the label; with it true the label itself appears, so field and stored text
                    // read the same.
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    // The cursor is set explicitly after setText and placed at the end, matching
                    // where the next key will append.
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    // Non-empty field: the key extends the entry at its end whatever the cursor
                    // position, and the null test guards only this append path.
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            // Masked case traced: field "●●" plus key "7" becomes "●●●", while
                            // appendAccountInput below takes the stored text from, say, "45" to
                            // "457".
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // The stored copy grows here before the field is rewritten; leaving this
                        // out would make the field one ● longer than the stored entry, so later
                        // deletes would drop a stored character whose ● is still on screen.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        // Keeps the caret after the newly added character, ready for the next
                        // press.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_mh) {
                // digit_btn_mh takes the same steps as digit_btn_fx: label from the button, fresh
                // entry on an empty field, append to both copies otherwise.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        // Unmasked case traced: with isAutoLogin true, field "12" plus label L
                        // becomes "12L" and the stored text gains the same L, so the two match
                        // character for character.
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_th) {
                // digit_btn_th goes down the same path; when masking is on, only the stored text
                // records what the key actually typed.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // The stored text is appended with the full label, while the masked field
                        // gains exactly one ● per press.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_wh) {
                // digit_btn_wh: its label becomes the whole stored text on an empty field, or is
                // appended to both copies otherwise.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    // Masking is decided per key press by calling isAutoLogin each time, so a
                    // change in its result affects only the characters typed afterwards.
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_aide) {
                // digit_btn_aide enters its label like the other character keys; nothing here
                // reads or changes the cursor except to push it to the end.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    // The empty-field path above uses the label without a null test; only this
                    // append path checks it.
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_stop) {
                // digit_btn_stop: same two-copy entry, fresh start on an empty field.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // Field and stored text are updated together here, one stored label and
                        // one shown character per press, which the delete keys depend on.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_comma) {
                // digit_btn_comma enters whatever its button shows, through the same steps as the
                // digit keys.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        // When isAutoLogin is true, the first character is shown as typed, so an
                        // unmasked field and the stored text begin identical.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_0) {
                // Digit 0 on an empty field: the stored text becomes "0" and the field shows "●"
                // (or "0" when isAutoLogin is true), with the caret at 1.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // Second press of 0 traced: stored "0" becomes "00" and a masked field "●"
                        // becomes "●●".
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_1) {
                // digit_btn_1 follows the digit-0 pattern; only the label differs.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // The label goes to appendAccountInput, not setLastAccount, because a
                        // non-empty field means an entry is already under way.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_2) {
                // digit_btn_2, same steps as the other digits.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    // A non-empty field shows the entry is already started, so the label is added
                    // to both copies rather than replacing them.
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_3) {
                // digit_btn_3, same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        // The next field value is built from the current field text plus one ●, so
                        // the mask length counts key presses, not stored characters.
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_4) {
                // digit_btn_4, same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        // setText replaces the whole field content, which is why the caret is
                        // moved again on the following line.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_5) {
                // digit_btn_5, same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    // On this path the field already holds at least one character, so the new mask
                    // or label is appended after it.
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_6) {
                // digit_btn_6, same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    // The stored entry is reset to this single label, dropping any earlier stored
                    // text while the field is empty.
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_7) {
                // digit_btn_7, same steps; the branch is picked by id, so the button's label could
                // differ from the digit in its id without changing the flow.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // Stored text grows by the label; traced: "12" → "127".
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_8) {
                // digit_btn_8, same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        // Masking check repeated for the append path; an empty field goes through
                        // the separate setText above instead.
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_9) {
                // digit_btn_9, last of the digit keys, same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // Appending to the stored text before the field write keeps both copies at
                        // equal length after the press.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                // Closes the digit popup for this field; dismiss is called on mPbDigitKeyboard
                // directly, so this key expects that popup to exist by the time it is pressed.
                mPbDigitKeyboard.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                // The symbol popup's finish key closes mPbSymbolKeyboard with the same
                // expectation.
                mPbSymbolKeyboard.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                // The ABC popup's finish key closes mPbABCKeyboard; the field and the stored text
                // keep their contents.
                mPbABCKeyboard.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // Backspace for the masked field acts only when the field has text, and removes
                // the last character of both the field and the stored text; the cursor position
                // plays no part.
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() > 0) {
                    String str = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString();
                    int length = str.length();
                    String subStr = null;
                    // subStr is all but the final character, e.g. "●●●" becomes "●●"; length is at
                    // least 1 here, so the substring bounds are valid.
                    subStr = str.substring(0, length - 1);
                    // When the stored text still has characters, both copies lose one. Traced:
                    // stored "123", field "●●●" → stored "12", field "●●".
                    if (getLastAccount(PbTradeLoginFragment.this).length() > 0) {
                        String lastA = getLastAccount(PbTradeLoginFragment.this);
                        // The new length is read again from getLastAccount, the same string held
                        // in lastA, so this drops exactly one character.
                        lastA = lastA.substring(0, getLastAccount(PbTradeLoginFragment.this).length() - 1);
                        setLastAccount(PbTradeLoginFragment.this, lastA);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(subStr);
                        // Caret back at the end so the next key appends where the removed
                        // character was.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    } else {
                        // If the stored text is already empty while the field still shows
                        // something, the field is wiped completely instead of shortened, bringing
                        // both copies back to the same empty state.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("");
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                // The symbol layout's backspace runs the same logic as the digit one, so both
                // copies shrink together whichever layout is open.
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() > 0) {
                    String str = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString();
                    int length = str.length();
                    String subStr;
                    subStr = str.substring(0, length - 1);
                    if (getLastAccount(PbTradeLoginFragment.this).length() > 0) {
                        String lastA = getLastAccount(PbTradeLoginFragment.this);
                        lastA = lastA.substring(0, getLastAccount(PbTradeLoginFragment.this).length() - 1);
                        setLastAccount(PbTradeLoginFragment.this, lastA);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(subStr);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    } else {
                        // Same recovery as the digit layout: an empty stored text clears the field
                        // outright.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("");
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                // Letter-layout backspace; with field "●" and stored "a", one press empties both,
                // and the next key then takes the empty-field path that calls setLastAccount.
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() > 0) {
                    String str = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString();
                    int length = str.length();
                    String subStr;
                    subStr = str.substring(0, length - 1);
                    if (getLastAccount(PbTradeLoginFragment.this).length() > 0) {
                        String lastA = getLastAccount(PbTradeLoginFragment.this);
                        lastA = lastA.substring(0, getLastAccount(PbTradeLoginFragment.this).length() - 1);
                        setLastAccount(PbTradeLoginFragment.this, lastA);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(subStr);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    } else {
                        // Clearing the field here means the next character key starts a new stored
                        // entry.
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("");
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Switch from digits to letters: the digit popup is hidden first, so only one
                // keyboard for this field shows at a time.
                if (mPbDigitKeyboard != null) {
                    mPbDigitKeyboard.dismiss();
                }
                // 显示ABC键盘
                if (mPbABCKeyboard == null) {
                    // First use builds the ABC popup from the activity returned by activityOf1,
                    // the listener from getOnAccountClickListener and the same target field, then
                    // hands it to setupPopupWindow once.
                    mPbABCKeyboard = new PbABCKeyboard(activityOf1(PbTradeLoginFragment.this), getOnAccountClickListener(PbTradeLoginFragment.this), getAccountEditTextTwo((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboard);
                } else {
                    // Later switches skip construction and setup, calling ResetKeyboard with the
                    // field so the existing popup is bound to it again.
                    mPbABCKeyboard.ResetKeyboard(getAccountEditTextTwo((PbTradeLoginFragment.this)));
                }
                // These two settings are applied on every show: the popup is told of touches
                // outside its bounds, and it does not take input focus, which stays with the
                // window underneath and its field.
                mPbABCKeyboard.setOutsideTouchable(true);
                mPbABCKeyboard.setFocusable(false);
                // Anchored to the llayout_trade_login view from getRootView and placed at the
                // bottom, centred horizontally, with zero offsets.
                mPbABCKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                // From the symbol layout to letters: closes mPbSymbolKeyboard when it exists, then
                // builds or resets mPbABCKeyboard.
                if (mPbSymbolKeyboard != null) {
                    mPbSymbolKeyboard.dismiss();
                }
                if (mPbABCKeyboard == null) {
                    // Same construction as the digit_btn_abc path but with activityOf2; whichever
                    // path runs first creates the shared ABC popup.
                    mPbABCKeyboard = new PbABCKeyboard(activityOf2(PbTradeLoginFragment.this), getOnAccountClickListener(PbTradeLoginFragment.this), getAccountEditTextTwo((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboard);
                } else {
                    mPbABCKeyboard.ResetKeyboard(getAccountEditTextTwo((PbTradeLoginFragment.this)));
                }
                // Show settings match the other switches, so the popup behaves the same whichever
                // key opened it.
                mPbABCKeyboard.setOutsideTouchable(true);
                mPbABCKeyboard.setFocusable(false);
                mPbABCKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                // This key closes the ABC popup and opens the symbol popup for the same field,
                // despite the ABC in its id.
                if (mPbABCKeyboard != null) {
                    mPbABCKeyboard.dismiss();
                }
                if (mPbSymbolKeyboard == null) {
                    // The symbol popup is built with activityOf3 and the same listener helper and
                    // field as the letter popup, so its keys come back through this same dispatch.
                    mPbSymbolKeyboard = new PbSymbolKeyboard(activityOf3(PbTradeLoginFragment.this), getOnAccountClickListener(PbTradeLoginFragment.this), getAccountEditTextTwo((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboard);
                } else {
                    mPbSymbolKeyboard.ResetKeyboard(getAccountEditTextTwo((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboard.setOutsideTouchable(true);
                mPbSymbolKeyboard.setFocusable(false);
                mPbSymbolKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                // From digits to symbols: closes the digit popup, then builds or resets
                // mPbSymbolKeyboard, the same instance the btn_zm_ABC path uses.
                if (mPbDigitKeyboard != null) {
                    mPbDigitKeyboard.dismiss();
                }
                if (mPbSymbolKeyboard == null) {
                    // activityOf4 supplies the activity on this path; the rest matches the
                    // btn_zm_ABC construction.
                    mPbSymbolKeyboard = new PbSymbolKeyboard(activityOf4(PbTradeLoginFragment.this), getOnAccountClickListener(PbTradeLoginFragment.this), getAccountEditTextTwo((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboard);
                } else {
                    mPbSymbolKeyboard.ResetKeyboard(getAccountEditTextTwo((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboard.setOutsideTouchable(true);
                mPbSymbolKeyboard.setFocusable(false);
                mPbSymbolKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                // From letters back to digits: closes the ABC popup, then builds or resets
                // mPbDigitKeyboard.
                if (mPbABCKeyboard != null) {
                    mPbABCKeyboard.dismiss();
                }
                if (mPbDigitKeyboard == null) {
                    // Built with activityOf5 when no digit popup exists yet; otherwise the
                    // existing one is reset with the field.
                    mPbDigitKeyboard = new PbDigitKeyboard(activityOf5(PbTradeLoginFragment.this), getOnAccountClickListener(PbTradeLoginFragment.this), getAccountEditTextTwo((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboard);
                } else {
                    mPbDigitKeyboard.ResetKeyboard(getAccountEditTextTwo((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboard.setOutsideTouchable(true);
                mPbDigitKeyboard.setFocusable(false);
                mPbDigitKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                // From symbols back to digits: closes the symbol popup, then builds or resets the
                // same mPbDigitKeyboard.
                if (mPbSymbolKeyboard != null) {
                    mPbSymbolKeyboard.dismiss();
                }
                if (mPbDigitKeyboard == null) {
                    // activityOf6 supplies the activity here; the digit popup is shared with the
                    // btn_zm_123 path.
                    mPbDigitKeyboard = new PbDigitKeyboard(activityOf6(PbTradeLoginFragment.this), getOnAccountClickListener(PbTradeLoginFragment.this), getAccountEditTextTwo((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboard);
                } else {
                    mPbDigitKeyboard.ResetKeyboard(getAccountEditTextTwo((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboard.setOutsideTouchable(true);
                mPbDigitKeyboard.setFocusable(false);
                mPbDigitKeyboard.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                // Space has no label to read, so a literal " " is entered; otherwise it follows
                // the character-key rules, masking included.
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    // On an empty field the space becomes the whole stored entry, dropping any
                    // earlier stored text.
                    setLastAccount(PbTradeLoginFragment.this, " ");
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(" ");
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    // Unlike the character keys, this path has no null test, because the appended
                    // text is a constant.
                    String nextPw = null;
                    nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString();
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        // Masked case traced: field "●●" becomes "●●●" and the stored text ends in
                        // a space.
                        nextPw = nextPw + "●";
                    } else {
                        nextPw = nextPw + " ";
                    }
                    // The stored text gains the space before the field is rewritten, keeping both
                    // copies the same length.
                    appendAccountInput(PbTradeLoginFragment.this, " ");
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                }
            } else if (id == R.id.fh_btn_space) {
                // Space from the symbol layout; identical effect to the digit layout's space key.
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, " ");
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(" ");
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString();
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        nextPw = nextPw + "●";
                    } else {
                        nextPw = nextPw + " ";
                    }
                    // Stored text and field each grow by one, so a following delete removes this
                    // space from both.
                    appendAccountInput(PbTradeLoginFragment.this, " ");
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                }
            } else if (id == R.id.zm_btn_space) {
                // Space from the letter layout; identical effect to the other two space keys.
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, " ");
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(" ");
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString();
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        // One ● stands for the space when masking is on, the same as for any other
                        // key.
                        nextPw = nextPw + "●";
                    } else {
                        nextPw = nextPw + " ";
                    }
                    appendAccountInput(PbTradeLoginFragment.this, " ");
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                // All 26 letter ids share one branch because the button label supplies the
                // character; whether the letter arrives upper or lower case depends only on that
                // label.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    // An empty field restarts the stored entry with this letter.
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // The letter joins the stored text before the field update, as with
                        // digits.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e
                    || id == R.id.btn_fh_f || id == R.id.btn_fh_g || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                    || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o
                    || id == R.id.btn_fh_p || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s || id == R.id.btn_fh_t
                    || id == R.id.btn_fh_u || id == R.id.btn_fh_v || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                // The symbol layout's 28 key ids, including btn_fh_1 and btn_fh_2, are handled by
                // label; each press adds one ● (masked) or the label (unmasked) to the field.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length() == 0) {
                    setLastAccount(PbTradeLoginFragment.this, strTxt);
                    if (!isAutoLogin(PbTradeLoginFragment.this)) {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText("●");
                    } else {
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(strTxt);
                    }
                    getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        if (!isAutoLogin(PbTradeLoginFragment.this)) {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + "●";
                        } else {
                            nextPw = getAccountEditTextTwo(PbTradeLoginFragment.this).getText().toString() + strTxt;
                        }
                        // Stored text grows by the symbol's label, the field by one character.
                        appendAccountInput(PbTradeLoginFragment.this, strTxt);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setText(nextPw);
                        getAccountEditTextTwo(PbTradeLoginFragment.this).setSelection(getAccountEditTextTwo(PbTradeLoginFragment.this).getText().length());
                    }
                }
            }
        }
    };

    /**
     * Edits the field from getSecondEditText in place: characters are inserted and deleted at the
     * cursor rather than at the end, nothing is masked, and no separate stored copy is kept. Its
     * popups are the Zh set, built with the listener from getOnRegisterClickListener.
     */
    public View.OnClickListener onRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unmatched ids are ignored here too, so keys this listener does not know leave the
            // field as it is.
            int id =  v.getId();
            if (id == R.id.digit_btn_fx) {
                // digit_btn_fx inserts its label at the cursor; the branches below differ only in
                // which id they match.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    // Empty field: the label becomes the whole text and the cursor goes to its
                    // end.
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        // getSelectionStart gives the insertion point; with a range selected this
                        // is the range's start, and the selected text is kept, not replaced.
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        // Traced: text "ab", cursor 1, label "7" → "a7b".
                        str = str.insert(index, strTxt);
                        // setText replaces the whole content, so the cursor is placed again just
                        // after.
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        // index + 1 puts the cursor right after the new character when the label
                        // is one character long; in the trace it lands at 2, between "7" and "b".
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_mh) {
                // digit_btn_mh inserts at the cursor by the same steps.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        // The insertion point is read before setText, which is why it can still be
                        // used after the text is replaced.
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_th) {
                // digit_btn_th, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        // The StringBuffer holds a copy of the current text, so the field changes
                        // only at the setText below.
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_wh) {
                // digit_btn_wh, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_aide) {
                // digit_btn_aide, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_stop) {
                // digit_btn_stop, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_comma) {
                // digit_btn_comma, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_0) {
                // digit 0 traced at the front: text "12", cursor 0 → "012", cursor 1.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_1) {
                // digit_btn_1: at the end of "ab" (cursor 2) it yields "ab1", cursor 3.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_2) {
                // digit_btn_2, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_3) {
                // digit_btn_3, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_4) {
                // digit_btn_4, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_5) {
                // digit_btn_5, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_6) {
                // digit_btn_6, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_7) {
                // digit_btn_7, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_8) {
                // digit_btn_8, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_9) {
                // digit_btn_9, last of the digits here.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                // Finish keys for this field close its Zh popups; each calls dismiss directly, so
                // the matching popup is expected to have been built.
                mPbDigitKeyboardZh.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardZh.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardZh.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // Backspace removes the character before the cursor, not the last one. Traced:
                // "a7b", cursor 2 → delete(1, 2) → "ab", cursor 1.
                String oldPw = null;
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    // A cursor at 0 has nothing before it, so the press does nothing; this also
                    // keeps the delete start from going negative.
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        // The cursor moves back one place, to where the removed character began.
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                // Symbol-layout backspace, the same removal before the cursor.
                String oldPw = null;
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                // Letter-layout backspace, the same removal before the cursor.
                String oldPw = null;
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Digit-to-letter switch for this field, hiding the Zh digit popup first.
                if (mPbDigitKeyboardZh != null) {
                    mPbDigitKeyboardZh.dismiss();
                }
                // 显示ABC键盘
                if (mPbABCKeyboardZh == null) {
                    // Built from activityOf7, the listener from getOnRegisterClickListener and
                    // getSecondEditText, then set up once; later switches only call ResetKeyboard.
                    mPbABCKeyboardZh = new PbABCKeyboard(activityOf7(PbTradeLoginFragment.this), getOnRegisterClickListener(PbTradeLoginFragment.this), getSecondEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboardZh);
                } else {
                    mPbABCKeyboardZh.ResetKeyboard(getSecondEditText((PbTradeLoginFragment.this)));
                }
                // Same show settings and anchor as the other fields' popups.
                mPbABCKeyboardZh.setOutsideTouchable(true);
                mPbABCKeyboardZh.setFocusable(false);
                mPbABCKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                // Symbol-to-letter switch; closes mPbSymbolKeyboardZh when it exists.
                if (mPbSymbolKeyboardZh != null) {
                    mPbSymbolKeyboardZh.dismiss();
                }
                if (mPbABCKeyboardZh == null) {
                    // activityOf8 supplies the activity on this path.
                    mPbABCKeyboardZh = new PbABCKeyboard(activityOf8(PbTradeLoginFragment.this), getOnRegisterClickListener(PbTradeLoginFragment.this), getSecondEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboardZh);
                } else {
                    mPbABCKeyboardZh.ResetKeyboard(getSecondEditText((PbTradeLoginFragment.this)));
                }
                mPbABCKeyboardZh.setOutsideTouchable(true);
                mPbABCKeyboardZh.setFocusable(false);
                mPbABCKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                // This key closes the Zh ABC popup and opens the Zh symbol popup.
                if (mPbABCKeyboardZh != null) {
                    mPbABCKeyboardZh.dismiss();
                }
                if (mPbSymbolKeyboardZh == null) {
                    // Built with activityOf9 when missing.
                    mPbSymbolKeyboardZh = new PbSymbolKeyboard(activityOf9(PbTradeLoginFragment.this), getOnRegisterClickListener(PbTradeLoginFragment.this), getSecondEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboardZh);
                } else {
                    mPbSymbolKeyboardZh.ResetKeyboard(getSecondEditText((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboardZh.setOutsideTouchable(true);
                mPbSymbolKeyboardZh.setFocusable(false);
                mPbSymbolKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                // Digit-to-symbol switch for this field.
                if (mPbDigitKeyboardZh != null) {
                    mPbDigitKeyboardZh.dismiss();
                }
                if (mPbSymbolKeyboardZh == null) {
                    // Built with activityOf10 when missing; shared with the btn_zm_ABC path.
                    mPbSymbolKeyboardZh = new PbSymbolKeyboard(activityOf10(PbTradeLoginFragment.this), getOnRegisterClickListener(PbTradeLoginFragment.this), getSecondEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboardZh);
                } else {
                    mPbSymbolKeyboardZh.ResetKeyboard(getSecondEditText((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboardZh.setOutsideTouchable(true);
                mPbSymbolKeyboardZh.setFocusable(false);
                mPbSymbolKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                // Letter-to-digit switch for this field.
                if (mPbABCKeyboardZh != null) {
                    mPbABCKeyboardZh.dismiss();
                }
                if (mPbDigitKeyboardZh == null) {
                    // Built with activityOf11 when missing.
                    mPbDigitKeyboardZh = new PbDigitKeyboard(activityOf11(PbTradeLoginFragment.this), getOnRegisterClickListener(PbTradeLoginFragment.this), getSecondEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardZh);
                } else {
                    mPbDigitKeyboardZh.ResetKeyboard(getSecondEditText((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                // Symbol-to-digit switch for this field.
                if (mPbSymbolKeyboardZh != null) {
                    mPbSymbolKeyboardZh.dismiss();
                }
                if (mPbDigitKeyboardZh == null) {
                    // activityOf13 supplies the activity here; the digit popup is shared with the
                    // btn_zm_123 path.
                    mPbDigitKeyboardZh = new PbDigitKeyboard(activityOf13(PbTradeLoginFragment.this), getOnRegisterClickListener(PbTradeLoginFragment.this), getSecondEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardZh);
                } else {
                    mPbDigitKeyboardZh.ResetKeyboard(getSecondEditText((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboardZh.setOutsideTouchable(true);
                mPbDigitKeyboardZh.setFocusable(false);
                mPbDigitKeyboardZh.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                // Space is inserted at the cursor like any other character.
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    // An empty field simply becomes a single space with the cursor after it.
                    getSecondEditText(PbTradeLoginFragment.this).setText(" ");
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        // This branch is the one that runs, leaving the cursor after the space.
                        // Traced: "ab", cursor 2 → "ab ", cursor 3.
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.fh_btn_space) {
                // Symbol-layout space, same insertion at the cursor.
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(" ");
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.zm_btn_space) {
                // Letter-layout space, same insertion at the cursor.
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(" ");
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                // Letter keys insert their labels at the cursor through one branch covering all 26
                // ids.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        // The cursor lands one past the insertion point.
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e
                    || id == R.id.btn_fh_f || id == R.id.btn_fh_g || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                    || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o
                    || id == R.id.btn_fh_p || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s || id == R.id.btn_fh_t
                    || id == R.id.btn_fh_u || id == R.id.btn_fh_v || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                // Symbol keys, including btn_fh_1 and btn_fh_2, insert their labels at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getSecondEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getSecondEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getSecondEditText(PbTradeLoginFragment.this).setSelection(getSecondEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getSecondEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getSecondEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getSecondEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getSecondEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            }
        }
    };

    /**
     * Same in-place editing as the previous listener, applied to the field from getAccountEditText
     * and driving the Yzm popups built with the listener from getOnServerClickListener.
     */
    public View.OnClickListener onForgetPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unmatched ids leave the field unchanged.
            int id =  v.getId();
            if (id == R.id.digit_btn_fx) {
                // digit_btn_fx: label into an empty field, otherwise inserted at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        // With a range selected the label goes in at the range's start and the
                        // selected text stays.
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        // Traced: "12", cursor 1, label "9" → "192", cursor 2 after the next line.
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_mh) {
                // digit_btn_mh, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_th) {
                // digit_btn_th, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_wh) {
                // digit_btn_wh, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_aide) {
                // digit_btn_aide, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_stop) {
                // digit_btn_stop, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_comma) {
                // digit_btn_comma, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_0) {
                // digit_btn_0, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_1) {
                // digit_btn_1, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_2) {
                // digit_btn_2, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_3) {
                // digit_btn_3, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_4) {
                // digit_btn_4, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_5) {
                // digit_btn_5, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_6) {
                // digit_btn_6, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_7) {
                // digit_btn_7, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_8) {
                // digit_btn_8, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_9) {
                // digit_btn_9, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                // Finish keys close the Yzm popups by direct dismiss calls.
                mPbDigitKeyboardYzm.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardYzm.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardYzm.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // Backspace before the cursor; an empty field or a cursor at 0 leaves everything
                // unchanged.
                String oldPw = null;
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        // Traced: "192", cursor 3 → delete(2, 3) → "19", cursor 2.
                        str = str.delete(index - 1, index);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                // Symbol-layout backspace, same removal.
                String oldPw = null;
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                // Letter-layout backspace, same removal.
                String oldPw = null;
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Digit-to-letter switch for this field's Yzm popups.
                if (mPbDigitKeyboardYzm != null) {
                    mPbDigitKeyboardYzm.dismiss();
                }
                // 显示ABC键盘
                if (mPbABCKeyboardYzm == null) {
                    // Built from activityOf17, the listener from getOnServerClickListener and
                    // getAccountEditText on first use.
                    mPbABCKeyboardYzm = new PbABCKeyboard(activityOf17(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboardYzm);
                } else {
                    mPbABCKeyboardYzm.ResetKeyboard(getAccountEditText((PbTradeLoginFragment.this)));
                }
                mPbABCKeyboardYzm.setOutsideTouchable(true);
                mPbABCKeyboardYzm.setFocusable(false);
                mPbABCKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                // Symbol-to-letter switch.
                if (mPbSymbolKeyboardYzm != null) {
                    mPbSymbolKeyboardYzm.dismiss();
                }
                if (mPbABCKeyboardYzm == null) {
                    // activityOf18 supplies the activity on this path.
                    mPbABCKeyboardYzm = new PbABCKeyboard(activityOf18(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboardYzm);
                } else {
                    mPbABCKeyboardYzm.ResetKeyboard(getAccountEditText((PbTradeLoginFragment.this)));
                }
                mPbABCKeyboardYzm.setOutsideTouchable(true);
                mPbABCKeyboardYzm.setFocusable(false);
                mPbABCKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                // Closes the Yzm ABC popup and opens the Yzm symbol popup.
                if (mPbABCKeyboardYzm != null) {
                    mPbABCKeyboardYzm.dismiss();
                }
                if (mPbSymbolKeyboardYzm == null) {
                    // Built with activityOf19 when missing.
                    mPbSymbolKeyboardYzm = new PbSymbolKeyboard(activityOf19(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboardYzm);
                } else {
                    mPbSymbolKeyboardYzm.ResetKeyboard(getAccountEditText((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                mPbSymbolKeyboardYzm.setFocusable(false);
                mPbSymbolKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                // Digit-to-symbol switch.
                if (mPbDigitKeyboardYzm != null) {
                    mPbDigitKeyboardYzm.dismiss();
                }
                if (mPbSymbolKeyboardYzm == null) {
                    // Built with activityOf15 when missing; shared with the btn_zm_ABC path.
                    mPbSymbolKeyboardYzm = new PbSymbolKeyboard(activityOf15(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboardYzm);
                } else {
                    mPbSymbolKeyboardYzm.ResetKeyboard(getAccountEditText((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                mPbSymbolKeyboardYzm.setFocusable(false);
                mPbSymbolKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                // Letter-to-digit switch.
                if (mPbABCKeyboardYzm != null) {
                    mPbABCKeyboardYzm.dismiss();
                }
                if (mPbDigitKeyboardYzm == null) {
                    // Built with activityOf16 when missing.
                    mPbDigitKeyboardYzm = new PbDigitKeyboard(activityOf16(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardYzm);
                } else {
                    mPbDigitKeyboardYzm.ResetKeyboard(getAccountEditText((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboardYzm.setOutsideTouchable(true);
                mPbDigitKeyboardYzm.setFocusable(false);
                mPbDigitKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                // Symbol-to-digit switch.
                if (mPbSymbolKeyboardYzm != null) {
                    mPbSymbolKeyboardYzm.dismiss();
                }
                if (mPbDigitKeyboardYzm == null) {
                    // activityOf12 supplies the activity here; the digit popup is shared with the
                    // btn_zm_123 path.
                    mPbDigitKeyboardYzm = new PbDigitKeyboard(activityOf12(PbTradeLoginFragment.this), getOnServerClickListener(PbTradeLoginFragment.this), getAccountEditText((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardYzm);
                } else {
                    mPbDigitKeyboardYzm.ResetKeyboard(getAccountEditText((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboardYzm.setOutsideTouchable(true);
                mPbDigitKeyboardYzm.setFocusable(false);
                mPbDigitKeyboardYzm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                // Space inserted at the cursor of this field.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(" ");
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        // The cursor ends after the inserted space.
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.fh_btn_space) {
                // Symbol-layout space, same insertion.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(" ");
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.zm_btn_space) {
                // Letter-layout space, same insertion.
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(" ");
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                // All 26 letter ids insert their labels at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e
                    || id == R.id.btn_fh_f || id == R.id.btn_fh_g || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                    || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o
                    || id == R.id.btn_fh_p || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s || id == R.id.btn_fh_t
                    || id == R.id.btn_fh_u || id == R.id.btn_fh_v || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                // All 28 symbol-layout ids insert their labels at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditText(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditText(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditText(PbTradeLoginFragment.this).setSelection(getAccountEditText(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditText(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditText(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditText(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditText(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            }
        }
    };

    /**
     * Same in-place editing again, applied to the field from getAccountEditTextThree and driving
     * the Txmm popups built with the listener from getOnForgetClickListener.
     */
    public View.OnClickListener captchaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unmatched ids leave the field unchanged.
            int id =  v.getId();
            if (id == R.id.digit_btn_fx) {
                // digit_btn_fx: label into an empty field, otherwise inserted at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        // The insertion point comes from the selection start, so a selected range
                        // is not overwritten.
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        // Traced: "ab", cursor 0, label "3" → "3ab", cursor 1.
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_mh) {
                // digit_btn_mh, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_th) {
                // digit_btn_th, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_wh) {
                // digit_btn_wh, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_aide) {
                // digit_btn_aide, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_stop) {
                // digit_btn_stop, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_comma) {
                // digit_btn_comma, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_0) {
                // digit_btn_0, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_1) {
                // digit_btn_1, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_2) {
                // digit_btn_2, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_3) {
                // digit_btn_3, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_4) {
                // digit_btn_4, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_5) {
                // digit_btn_5, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_6) {
                // digit_btn_6, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_7) {
                // digit_btn_7, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_8) {
                // digit_btn_8, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_9) {
                // digit_btn_9, same cursor insertion.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.digit_btn_finish) {
                // Finish keys close the Txmm popups by direct dismiss calls.
                mPbDigitKeyboardTxmm.dismiss();
            } else if (id == R.id.fh_btn_finish) {
                mPbSymbolKeyboardTxmm.dismiss();
            } else if (id == R.id.zm_btn_finish) {
                mPbABCKeyboardTxmm.dismiss();
            } else if (id == R.id.digit_btn_delete) {
                // Backspace before the cursor for this field, with the same empty-field and
                // cursor-at-0 guards.
                String oldPw = null;
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        // Traced: "3ab", cursor 1 → delete(0, 1) → "ab", cursor 0.
                        str = str.delete(index - 1, index);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.fh_btn_delete) {
                // Symbol-layout backspace, same removal.
                String oldPw = null;
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.zm_btn_delete) {
                // Letter-layout backspace, same removal.
                String oldPw = null;
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() > 0) {
                    oldPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                    if (index > 0) {
                        StringBuffer str = new StringBuffer(oldPw);
                        str = str.delete(index - 1, index);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index - 1);
                    }
                }
            } else if (id == R.id.digit_btn_abc) {
                // Digit-to-letter switch for this field's Txmm popups.
                if (mPbDigitKeyboardTxmm != null) {
                    mPbDigitKeyboardTxmm.dismiss();
                }
                // 显示ABC键盘
                if (mPbABCKeyboardTxmm == null) {
                    // Built from activityOf0, the listener from getOnForgetClickListener and
                    // getAccountEditTextThree on first use.
                    mPbABCKeyboardTxmm = new PbABCKeyboard(activityOf0(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboardTxmm);
                } else {
                    mPbABCKeyboardTxmm.ResetKeyboard(getAccountEditTextThree((PbTradeLoginFragment.this)));
                }
                mPbABCKeyboardTxmm.setOutsideTouchable(true);
                mPbABCKeyboardTxmm.setFocusable(false);
                mPbABCKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_ABC) {
                // Symbol-to-letter switch.
                if (mPbSymbolKeyboardTxmm != null) {
                    mPbSymbolKeyboardTxmm.dismiss();
                }
                if (mPbABCKeyboardTxmm == null) {
                    // activityOf20 supplies the activity on this path.
                    mPbABCKeyboardTxmm = new PbABCKeyboard(activityOf20(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbABCKeyboardTxmm);
                } else {
                    mPbABCKeyboardTxmm.ResetKeyboard(getAccountEditTextThree((PbTradeLoginFragment.this)));
                }
                mPbABCKeyboardTxmm.setOutsideTouchable(true);
                mPbABCKeyboardTxmm.setFocusable(false);
                mPbABCKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_ABC) {
                // Closes the Txmm ABC popup and opens the Txmm symbol popup.
                if (mPbABCKeyboardTxmm != null) {
                    mPbABCKeyboardTxmm.dismiss();
                }
                if (mPbSymbolKeyboardTxmm == null) {
                    // Built with activityOf21 when missing.
                    mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(activityOf21(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboardTxmm);
                } else {
                    mPbSymbolKeyboardTxmm.ResetKeyboard(getAccountEditTextThree((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                mPbSymbolKeyboardTxmm.setFocusable(false);
                mPbSymbolKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_add) {
                // Digit-to-symbol switch.
                if (mPbDigitKeyboardTxmm != null) {
                    mPbDigitKeyboardTxmm.dismiss();
                }
                if (mPbSymbolKeyboardTxmm == null) {
                    // Built with activityOf22 when missing; shared with the btn_zm_ABC path.
                    mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(activityOf22(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbSymbolKeyboardTxmm);
                } else {
                    mPbSymbolKeyboardTxmm.ResetKeyboard(getAccountEditTextThree((PbTradeLoginFragment.this)));
                }
                mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                mPbSymbolKeyboardTxmm.setFocusable(false);
                mPbSymbolKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_zm_123) {
                // Letter-to-digit switch.
                if (mPbABCKeyboardTxmm != null) {
                    mPbABCKeyboardTxmm.dismiss();
                }
                if (mPbDigitKeyboardTxmm == null) {
                    // Built with activityOf23 when missing.
                    mPbDigitKeyboardTxmm = new PbDigitKeyboard(activityOf23(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardTxmm);
                } else {
                    mPbDigitKeyboardTxmm.ResetKeyboard(getAccountEditTextThree((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                mPbDigitKeyboardTxmm.setFocusable(false);
                mPbDigitKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.btn_fh_123) {
                // Symbol-to-digit switch.
                if (mPbSymbolKeyboardTxmm != null) {
                    mPbSymbolKeyboardTxmm.dismiss();
                }
                if (mPbDigitKeyboardTxmm == null) {
                    // activityOf24 supplies the activity here; the digit popup is shared with the
                    // btn_zm_123 path.
                    mPbDigitKeyboardTxmm = new PbDigitKeyboard(activityOf24(PbTradeLoginFragment.this), getOnForgetClickListener(PbTradeLoginFragment.this), getAccountEditTextThree((PbTradeLoginFragment.this)));
                    setupPopupWindow(PbTradeLoginFragment.this, mPbDigitKeyboardTxmm);
                } else {
                    mPbDigitKeyboardTxmm.ResetKeyboard(getAccountEditTextThree((PbTradeLoginFragment.this)));
                }
                mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                mPbDigitKeyboardTxmm.setFocusable(false);
                mPbDigitKeyboardTxmm.showAtLocation(getRootView(PbTradeLoginFragment.this).findViewById(R.id.llayout_trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.digit_btn_Space) {
                // Space inserted at the cursor of this field.
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(" ");
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        // The cursor ends after the inserted space.
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.fh_btn_space) {
                // Symbol-layout space, same insertion.
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(" ");
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.zm_btn_space) {
                // Letter-layout space, same insertion.
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(" ");
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    String nextPw = null;
                    nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                    int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                    StringBuffer str = new StringBuffer(nextPw);
                    str = str.insert(index, " ");
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                    if ((" ").equals("")) {
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index);
                    } else {
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                // All 26 letter ids insert their labels at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            } else if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d || id == R.id.btn_fh_e
                    || id == R.id.btn_fh_f || id == R.id.btn_fh_g || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                    || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m || id == R.id.btn_fh_n || id == R.id.btn_fh_o
                    || id == R.id.btn_fh_p || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s || id == R.id.btn_fh_t
                    || id == R.id.btn_fh_u || id == R.id.btn_fh_v || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                    || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                // All 28 symbol-layout ids insert their labels at the cursor.
                Button btn = (Button) v;
                String strTxt = btn.getText().toString();
                if (getAccountEditTextThree(PbTradeLoginFragment.this).getText().length() == 0) {
                    getAccountEditTextThree(PbTradeLoginFragment.this).setText(strTxt);
                    getAccountEditTextThree(PbTradeLoginFragment.this).setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText().length());
                } else {
                    if (strTxt != null) {
                        String nextPw = null;
                        nextPw = getAccountEditTextThree(PbTradeLoginFragment.this).getText().toString();
                        int index = getAccountEditTextThree(PbTradeLoginFragment.this).getSelectionStart();
                        StringBuffer str = new StringBuffer(nextPw);
                        str = str.insert(index, strTxt);
                        getAccountEditTextThree(PbTradeLoginFragment.this).setText(str.toString());
                        Selection.setSelection(getAccountEditTextThree(PbTradeLoginFragment.this).getText(), index + 1);
                    }
                }
            }
        }
    };

    /**
     * Held in a final field, so the same Runnable instance can be posted and later removed from a
     * Handler or View by reference.
     */
    public final Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            // Scrolls the layout from getPasswordLayout vertically to the offset getKeyboardMode
            // returns, with x kept at 0.
            getPasswordLayout(PbTradeLoginFragment.this).scrollTo(0, getKeyboardMode(PbTradeLoginFragment.this));
        }
    };

    /**
     * Resets keyboard state in a fixed order, clearing the mode and the active field before
     * scrolling.
     */
    public final Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            // Keyboard mode goes to 0 first; the scroll below reads getKeyboardType, not the mode,
            // so this reset does not change the offset used.
            setKeyboardMode(PbTradeLoginFragment.this, 0);
            // Clears the active field so that no field is left marked as being edited.
            setActiveEditText(PbTradeLoginFragment.this, null);
            // Scrolls vertically to the offset getKeyboardType returns, with x kept at 0.
            getPasswordLayout(PbTradeLoginFragment.this).scrollTo(0, getKeyboardType(PbTradeLoginFragment.this));
        }
    };

    /**
     * Forwards every click to onHandlerClick, so a view can be given this field instead of the
     * fragment itself.
     */
    public View.OnClickListener handlerClickListener = (v) -> {
        onHandlerClick(v);
    };
}
