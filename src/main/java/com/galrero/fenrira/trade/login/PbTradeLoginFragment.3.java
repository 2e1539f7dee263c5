package com.galrero.fenrira.trade.login;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.galrero.fenrira.customui.keyboard.PbSymbolKeyboard;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;

/**
 * Login screen for trading that drives four sets of custom on-screen keyboards (digit, letter and
 * symbol). Each set is bound to one input field: the main password, the account, the verification
 * code and the Txmm field. Each set has its own click listener and its own three keyboard
 * instances, so switching fields never mixes their state.
 */
public class PbTradeLoginFragment extends PbBaseFragment implements PbOnThemeChangedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private EditText mInputEdit;
    private View mContentView;
    private TextView mTitleText;
    private ImageView mClearImage;
    private ImageView mIconImage;
    private PopupWindow mPopupWindow;
    private RelativeLayout mHeaderLayout;
    private RelativeLayout mBodyLayout;
    private RelativeLayout mFooterLayout;
    private JSONArray mConfigArray;
    private Map<String, Integer> mIndexMap;
    private PbModuleObject mModuleObject;
    private RelativeLayout mRootLayout;
    private ImageView mMenuImage;
    private LinearLayout mInputLayout;
    private PbHistoryAccountPopWindow mHistoryAccountPopWindow;
    private LinearLayout mOptionLayout;
    private PbHistoryAccountPopWindowAdapter mHistoryAccountAdapter;
    private Button mActionButton;
    private Dialog mDialog;
    private PbUser mUser;
    private LinearLayout mExtraLayout;
    /**
     * Index chosen from the history or option list. It starts at 0 by Java default until a
     * selection is made.
     */
    private int mSelectedIndex;
    private Button mSecondaryButton;
    private int mSelectedType;
    /**
     * The keyboard fields with no suffix serve the main password field. The Zh fields serve the
     * account field, the Yzm fields the verification code field, and the Txmm fields the Txmm
     * field. Each is created lazily on first use and then reused.
     */
    public PbABCKeyboard mPbABCKeyboard;
    public PbABCKeyboard mPbABCKeyboardTxmm;
    public PbABCKeyboard mPbABCKeyboardYzm;
    public PbABCKeyboard mPbABCKeyboardZh;
    public PbDigitKeyboard mPbDigitKeyboard;
    public PbDigitKeyboard mPbDigitKeyboardTxmm;
    public PbDigitKeyboard mPbDigitKeyboardYzm;
    public PbDigitKeyboard mPbDigitKeyboardZh;
    public PbSymbolKeyboard mPbSymbolKeyboard;
    public PbSymbolKeyboard mPbSymbolKeyboardTxmm;
    public PbSymbolKeyboard mPbSymbolKeyboardYzm;
    public PbSymbolKeyboard mPbSymbolKeyboardZh;
    private LinearLayout mBottomLayout;
    private TextView mTipText;
    private PbThemeChangeReceiver mThemeChangeReceiver;
    private RelativeLayout mSettingLayout;
    private ImageView mArrowImage;
    private RelativeLayout mMiddleLayout;
    private TextView mHintText;
    private String[] mItemTitles;
    private String mCurrentValue;
    private Button mSwitchButton;
    private AlertDialog mAlertDialog;
    private RxPermissions mRxPermissions;
    private EditText mAuxInputEdit;
    private View mModuleView;
    /**
     * Initialised eagerly so that code reading it before any list is built sees an empty list
     * rather than null.
     */
    private ArrayList<String> mItemList = new ArrayList<>();
    /**
     * Both flags start false and are only changed elsewhere.
     */
    private boolean mIsReady = false;
    private boolean mIsQuerying = false;
    /**
     * Final, so it is fixed at 1000 milliseconds for the fragment's whole life by the constructor.
     */
    private final int mIntervalMillis;
    private boolean mIsShowing;
    private boolean mIsChecked;
    private View.OnClickListener clickListener;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener codeClickListener;
    private View.OnClickListener passwordClickListener;
    /**
     * Final runnables are built once in the constructor. That lets the same instance be both
     * posted and later removed from a handler.
     */
    private final Runnable mScrollRunnable;
    private final Runnable mResetScrollRunnable;
    private View.OnClickListener mDelegateClickListener;

    public PbTradeLoginFragment() {
        // 1000 ms interval. This is the only assignment, because the field is final.
        mIntervalMillis = 1000;
        mIsShowing = false;
        mIsChecked = false;
        // Password keyboard: the field shows masks unless plain display is on, the real text is kept apart
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer instance is captured once so the static-style helpers below all
                // receive the same fragment.
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                // Digit keys 0-9 and the digit-pad punctuation keys fall through to the final
                // else, which types their value. Every other id is a control key or belongs to the
                // letter or symbol pads.
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    // Each pad has its own finish key id. It dismisses only the keyboard of this
                    // field's set that owns that key.
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboard.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboard.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboard.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        // An empty field means nothing to delete, so the press is ignored.
                        if (getPasswordEdit(fragment).getText().length() > 0) {
                            String s = getPasswordEdit(fragment).getText().toString();
                            // Example: a field showing "●●●" becomes "●●" while the token "abc"
                            // becomes "ab".
                            String ys = s.substring(0, s.length() - 1);
                            // When the token is already empty but the field still shows text, the
                            // field is cleared instead. This brings the two back into agreement.
                            if (getLocalPasswordToken(fragment).length() > 0) {
                                setLocalPasswordToken(fragment, getLocalPasswordToken(fragment)
                                        .substring(0, getLocalPasswordToken(fragment).length() - 1));
                                getPasswordEdit(fragment).setText(ys);
                                // The cursor is moved to the end after setText, which would
                                // otherwise reset it to the start.
                                getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                            } else {
                                getPasswordEdit(fragment).setText("");
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (getPasswordEdit(fragment).getText().length() > 0) {
                            String s = getPasswordEdit(fragment).getText().toString();
                            String ys = s.substring(0, s.length() - 1);
                            if (getLocalPasswordToken(fragment).length() > 0) {
                                setLocalPasswordToken(fragment, getLocalPasswordToken(fragment)
                                        .substring(0, getLocalPasswordToken(fragment).length() - 1));
                                getPasswordEdit(fragment).setText(ys);
                                getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                            } else {
                                getPasswordEdit(fragment).setText("");
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (getPasswordEdit(fragment).getText().length() > 0) {
                            String s = getPasswordEdit(fragment).getText().toString();
                            String ys = s.substring(0, s.length() - 1);
                            if (getLocalPasswordToken(fragment).length() > 0) {
                                setLocalPasswordToken(fragment, getLocalPasswordToken(fragment)
                                        .substring(0, getLocalPasswordToken(fragment).length() - 1));
                                getPasswordEdit(fragment).setText(ys);
                                getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                            } else {
                                getPasswordEdit(fragment).setText("");
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        if (mPbDigitKeyboard != null) {
                            mPbDigitKeyboard.dismiss();
                        }
                        // The keyboard is built only once. Later switches rebind the existing
                        // instance to this field through ResetKeyboard instead of making a new
                        // popup.
                        if (mPbABCKeyboard == null) {
                            mPbABCKeyboard = new PbABCKeyboard(getParentActivity(fragment),
                                    getOnLoginClickListener(fragment), getPasswordEdit(fragment));
                            // Applied only to a newly built keyboard, so this setup runs once per
                            // instance.
                            dismissPopup(fragment, mPbABCKeyboard);
                        } else {
                            mPbABCKeyboard.ResetKeyboard(getPasswordEdit(fragment));
                        }
                        // Touches outside the popup are passed on. Not focusable keeps input focus
                        // and the cursor in the field being typed into, instead of in the popup
                        // window.
                        mPbABCKeyboard.setOutsideTouchable(true);
                        mPbABCKeyboard.setFocusable(false);
                        // Anchored to the login layout and pinned to the bottom centre, so every
                        // pad appears in the same place.
                        mPbABCKeyboard.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboard != null) {
                            mPbSymbolKeyboard.dismiss();
                        }
                        if (mPbABCKeyboard == null) {
                            mPbABCKeyboard = new PbABCKeyboard(getBoundActivity(fragment),
                                    getOnLoginClickListener(fragment), getPasswordEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboard);
                        } else {
                            mPbABCKeyboard.ResetKeyboard(getPasswordEdit(fragment));
                        }
                        mPbABCKeyboard.setOutsideTouchable(true);
                        mPbABCKeyboard.setFocusable(false);
                        mPbABCKeyboard.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboard != null) {
                            mPbABCKeyboard.dismiss();
                        }
                        if (mPbSymbolKeyboard == null) {
                            mPbSymbolKeyboard = new PbSymbolKeyboard(getActiveActivity(fragment),
                                    getOnLoginClickListener(fragment), getPasswordEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboard);
                        } else {
                            mPbSymbolKeyboard.ResetKeyboard(getPasswordEdit(fragment));
                        }
                        mPbSymbolKeyboard.setOutsideTouchable(true);
                        mPbSymbolKeyboard.setFocusable(false);
                        mPbSymbolKeyboard.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboard != null) {
                            mPbDigitKeyboard.dismiss();
                        }
                        if (mPbSymbolKeyboard == null) {
                            mPbSymbolKeyboard = new PbSymbolKeyboard(getHostedActivity(fragment),
                                    getOnLoginClickListener(fragment), getPasswordEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboard);
                        } else {
                            mPbSymbolKeyboard.ResetKeyboard(getPasswordEdit(fragment));
                        }
                        mPbSymbolKeyboard.setOutsideTouchable(true);
                        mPbSymbolKeyboard.setFocusable(false);
                        mPbSymbolKeyboard.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboard != null) {
                            mPbABCKeyboard.dismiss();
                        }
                        if (mPbDigitKeyboard == null) {
                            mPbDigitKeyboard = new PbDigitKeyboard(getContextActivity(fragment),
                                    getOnLoginClickListener(fragment), getPasswordEdit(fragment), true);
                            dismissPopup(fragment, mPbDigitKeyboard);
                        } else {
                            mPbDigitKeyboard.ResetKeyboard(getPasswordEdit(fragment));
                        }
                        mPbDigitKeyboard.setOutsideTouchable(true);
                        mPbDigitKeyboard.setFocusable(false);
                        mPbDigitKeyboard.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboard != null) {
                            mPbSymbolKeyboard.dismiss();
                        }
                        if (mPbDigitKeyboard == null) {
                            mPbDigitKeyboard = new PbDigitKeyboard(getDisplayActivity(fragment),
                                    getOnLoginClickListener(fragment), getPasswordEdit(fragment), true);
                            dismissPopup(fragment, mPbDigitKeyboard);
                        } else {
                            mPbDigitKeyboard.ResetKeyboard(getPasswordEdit(fragment));
                        }
                        mPbDigitKeyboard.setOutsideTouchable(true);
                        mPbDigitKeyboard.setFocusable(false);
                        mPbDigitKeyboard.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        // On an empty field the token is replaced rather than appended to, so a
                        // leftover token cannot survive a cleared field.
                        if (getPasswordEdit(fragment).getText().length() == 0) {
                            setLocalPasswordToken(fragment, " ");
                            if (!isNodeListLoaded(fragment)) {
                                getPasswordEdit(fragment).setText("●");
                            } else {
                                getPasswordEdit(fragment).setText(" ");
                            }
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        } else {
                            String s = getPasswordEdit(fragment).getText().toString();
                            // The masked and plain forms each grow by one character per key press.
                            // Field length and token length therefore stay equal, which the delete
                            // branch relies on.
                            String shown = !isNodeListLoaded(fragment) ? s + "●" : s + " ";
                            // The token is appended before the field text is set, so the field
                            // updates with the new character already recorded.
                            appendLocalPasswordToken(fragment, " ");
                            getPasswordEdit(fragment).setText(shown);
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (getPasswordEdit(fragment).getText().length() == 0) {
                            setLocalPasswordToken(fragment, " ");
                            if (!isNodeListLoaded(fragment)) {
                                getPasswordEdit(fragment).setText("●");
                            } else {
                                getPasswordEdit(fragment).setText(" ");
                            }
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        } else {
                            String s = getPasswordEdit(fragment).getText().toString();
                            String shown = !isNodeListLoaded(fragment) ? s + "●" : s + " ";
                            appendLocalPasswordToken(fragment, " ");
                            getPasswordEdit(fragment).setText(shown);
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (getPasswordEdit(fragment).getText().length() == 0) {
                            setLocalPasswordToken(fragment, " ");
                            if (!isNodeListLoaded(fragment)) {
                                getPasswordEdit(fragment).setText("●");
                            } else {
                                getPasswordEdit(fragment).setText(" ");
                            }
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        } else {
                            String s = getPasswordEdit(fragment).getText().toString();
                            String shown = !isNodeListLoaded(fragment) ? s + "●" : s + " ";
                            appendLocalPasswordToken(fragment, " ");
                            getPasswordEdit(fragment).setText(shown);
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        // Symbol keys take their value from the button's visible text, not from a
                        // tag.
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            String t = ((Button) v).getText().toString();
                            // The first character replaces the token outright. Later characters
                            // are appended, with one mask per character when masking is on.
                            if (getPasswordEdit(fragment).getText().length() == 0) {
                                setLocalPasswordToken(fragment, t);
                                if (!isNodeListLoaded(fragment)) {
                                    getPasswordEdit(fragment).setText("●");
                                } else {
                                    getPasswordEdit(fragment).setText(t);
                                }
                                getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                            } else if (t != null) {
                                String s = getPasswordEdit(fragment).getText().toString();
                                String shown = !isNodeListLoaded(fragment) ? s + "●" : s + t;
                                appendLocalPasswordToken(fragment, t);
                                getPasswordEdit(fragment).setText(shown);
                                getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                            }
                        }
                    } else {
                        // letter keys carry their value as an encrypted tag
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        // First character: the token is set and the field shows one mask, or the
                        // value itself when masking is off.
                        if (getPasswordEdit(fragment).getText().length() == 0) {
                            setLocalPasswordToken(fragment, deTag);
                            if (!isNodeListLoaded(fragment)) {
                                getPasswordEdit(fragment).setText("●");
                            } else {
                                getPasswordEdit(fragment).setText(deTag);
                            }
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        } else if (deTag != null) {
                            String s = getPasswordEdit(fragment).getText().toString();
                            // When masking is off, the plain value is appended to what is already
                            // shown.
                            String shown = !isNodeListLoaded(fragment) ? s + "●" : s + deTag;
                            appendLocalPasswordToken(fragment, deTag);
                            getPasswordEdit(fragment).setText(shown);
                            getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                        }
                    }
                } else {
                    // digit keys carry their value as an encrypted tag
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (getPasswordEdit(fragment).getText().length() == 0) {
                        setLocalPasswordToken(fragment, deTag);
                        if (!isNodeListLoaded(fragment)) {
                            getPasswordEdit(fragment).setText("●");
                        } else {
                            getPasswordEdit(fragment).setText(deTag);
                        }
                        getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                    } else if (deTag != null) {
                        String s = getPasswordEdit(fragment).getText().toString();
                        String shown = !isNodeListLoaded(fragment) ? s + "●" : s + deTag;
                        appendLocalPasswordToken(fragment, deTag);
                        getPasswordEdit(fragment).setText(shown);
                        getPasswordEdit(fragment).setSelection(getPasswordEdit(fragment).getText().length());
                    }
                }
            }
        };
        // Account keyboard: edits at the cursor position
        retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account field listener. Unlike the password field it keeps no separate token and
                // shows the real characters, so edits happen at the cursor.
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    // Finish keys close only the account set's keyboards.
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboardZh.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboardZh.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboardZh.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        if (getAccountEdit(fragment).getText().length() > 0) {
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            // A cursor at position 0 has nothing before it, so the press does
                            // nothing.
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                // setText resets the selection, so the cursor is restored
                                // explicitly to where the removed character was.
                                getAccountEdit(fragment).setText(result.toString());
                                Selection.setSelection(getAccountEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (getAccountEdit(fragment).getText().length() > 0) {
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getAccountEdit(fragment).setText(result.toString());
                                Selection.setSelection(getAccountEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (getAccountEdit(fragment).getText().length() > 0) {
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getAccountEdit(fragment).setText(result.toString());
                                Selection.setSelection(getAccountEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        if (mPbDigitKeyboardZh != null) {
                            mPbDigitKeyboardZh.dismiss();
                        }
                        // The keyboard's own listener is this account listener, so key presses on
                        // the new pad route back here.
                        if (mPbABCKeyboardZh == null) {
                            mPbABCKeyboardZh = new PbABCKeyboard(getRootActivity(fragment),
                                    getRetryClickListener(fragment), getAccountEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboardZh);
                        } else {
                            mPbABCKeyboardZh.ResetKeyboard(getAccountEdit(fragment));
                        }
                        mPbABCKeyboardZh.setOutsideTouchable(true);
                        mPbABCKeyboardZh.setFocusable(false);
                        mPbABCKeyboardZh.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboardZh != null) {
                            mPbSymbolKeyboardZh.dismiss();
                        }
                        if (mPbABCKeyboardZh == null) {
                            mPbABCKeyboardZh = new PbABCKeyboard(getSourceActivity(fragment),
                                    getRetryClickListener(fragment), getAccountEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboardZh);
                        } else {
                            mPbABCKeyboardZh.ResetKeyboard(getAccountEdit(fragment));
                        }
                        mPbABCKeyboardZh.setOutsideTouchable(true);
                        mPbABCKeyboardZh.setFocusable(false);
                        mPbABCKeyboardZh.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboardZh != null) {
                            mPbABCKeyboardZh.dismiss();
                        }
                        if (mPbSymbolKeyboardZh == null) {
                            mPbSymbolKeyboardZh = new PbSymbolKeyboard(getAnchorActivity(fragment),
                                    getRetryClickListener(fragment), getAccountEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboardZh);
                        } else {
                            mPbSymbolKeyboardZh.ResetKeyboard(getAccountEdit(fragment));
                        }
                        mPbSymbolKeyboardZh.setOutsideTouchable(true);
                        mPbSymbolKeyboardZh.setFocusable(false);
                        mPbSymbolKeyboardZh.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboardZh != null) {
                            mPbDigitKeyboardZh.dismiss();
                        }
                        if (mPbSymbolKeyboardZh == null) {
                            mPbSymbolKeyboardZh = new PbSymbolKeyboard(getWindowActivity(fragment),
                                    getRetryClickListener(fragment), getAccountEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboardZh);
                        } else {
                            mPbSymbolKeyboardZh.ResetKeyboard(getAccountEdit(fragment));
                        }
                        mPbSymbolKeyboardZh.setOutsideTouchable(true);
                        mPbSymbolKeyboardZh.setFocusable(false);
                        mPbSymbolKeyboardZh.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboardZh != null) {
                            mPbABCKeyboardZh.dismiss();
                        }
                        if (mPbDigitKeyboardZh == null) {
                            mPbDigitKeyboardZh = new PbDigitKeyboard(getHolderActivity(fragment),
                                    getRetryClickListener(fragment), getAccountEdit(fragment));
                            dismissPopup(fragment, mPbDigitKeyboardZh);
                        } else {
                            mPbDigitKeyboardZh.ResetKeyboard(getAccountEdit(fragment));
                        }
                        mPbDigitKeyboardZh.setOutsideTouchable(true);
                        mPbDigitKeyboardZh.setFocusable(false);
                        mPbDigitKeyboardZh.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboardZh != null) {
                            mPbSymbolKeyboardZh.dismiss();
                        }
                        if (mPbDigitKeyboardZh == null) {
                            mPbDigitKeyboardZh = new PbDigitKeyboard(getOuterActivity(fragment),
                                    getRetryClickListener(fragment), getAccountEdit(fragment));
                            dismissPopup(fragment, mPbDigitKeyboardZh);
                        } else {
                            mPbDigitKeyboardZh.ResetKeyboard(getAccountEdit(fragment));
                        }
                        mPbDigitKeyboardZh.setOutsideTouchable(true);
                        mPbDigitKeyboardZh.setFocusable(false);
                        mPbDigitKeyboardZh.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        if (getAccountEdit(fragment).getText().length() == 0) {
                            getAccountEdit(fragment).setText(" ");
                            getAccountEdit(fragment).setSelection(getAccountEdit(fragment).getText().length());
                        } else {
                            // On a non-empty field the space is inserted at the cursor and the
                            // cursor moves past it. Example: "ab|c" becomes "ab |c".
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getAccountEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getAccountEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getAccountEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (getAccountEdit(fragment).getText().length() == 0) {
                            getAccountEdit(fragment).setText(" ");
                            getAccountEdit(fragment).setSelection(getAccountEdit(fragment).getText().length());
                        } else {
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getAccountEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getAccountEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getAccountEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (getAccountEdit(fragment).getText().length() == 0) {
                            getAccountEdit(fragment).setText(" ");
                            getAccountEdit(fragment).setSelection(getAccountEdit(fragment).getText().length());
                        } else {
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getAccountEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getAccountEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getAccountEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            // Symbol keys insert their visible button text at the cursor.
                            String t = ((Button) v).getText().toString();
                            // An empty field is simply set to the text, and the cursor goes to the
                            // end.
                            if (getAccountEdit(fragment).getText().length() == 0) {
                                getAccountEdit(fragment).setText(t);
                                getAccountEdit(fragment).setSelection(getAccountEdit(fragment).getText().length());
                            } else if (t != null) {
                                String s = getAccountEdit(fragment).getText().toString();
                                int start = getAccountEdit(fragment).getSelectionStart();
                                StringBuffer temp_s = new StringBuffer(s).insert(start, t);
                                getAccountEdit(fragment).setText(temp_s.toString());
                                Selection.setSelection(getAccountEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else {
                        // Letter keys insert their decrypted tag value at the cursor.
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        // An empty field is set directly, and the cursor goes to its end.
                        if (getAccountEdit(fragment).getText().length() == 0) {
                            getAccountEdit(fragment).setText(deTag);
                            getAccountEdit(fragment).setSelection(getAccountEdit(fragment).getText().length());
                        } else if (deTag != null) {
                            String s = getAccountEdit(fragment).getText().toString();
                            int start = getAccountEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                            getAccountEdit(fragment).setText(temp_s.toString());
                            Selection.setSelection(getAccountEdit(fragment).getText(), start + 1);
                        }
                    }
                } else {
                    // Digit keys take their value from the encrypted tag and insert it at the
                    // cursor, following the same rules as letters.
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (getAccountEdit(fragment).getText().length() == 0) {
                        getAccountEdit(fragment).setText(deTag);
                        getAccountEdit(fragment).setSelection(getAccountEdit(fragment).getText().length());
                    } else if (deTag != null) {
                        String s = getAccountEdit(fragment).getText().toString();
                        int start = getAccountEdit(fragment).getSelectionStart();
                        StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                        getAccountEdit(fragment).setText(temp_s.toString());
                        Selection.setSelection(getAccountEdit(fragment).getText(), start + 1);
                    }
                }
            }
        };
        // Verification code keyboard
        codeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification code listener. It follows the same cursor-based editing as the
                // account listener, but is bound to the code field and the Yzm keyboards.
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    // Finish keys close only the Yzm keyboards.
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboardYzm.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboardYzm.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboardYzm.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        if (getCodeEdit(fragment).getText().length() > 0) {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getCodeEdit(fragment).setText(result.toString());
                                Selection.setSelection(getCodeEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (getCodeEdit(fragment).getText().length() > 0) {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getCodeEdit(fragment).setText(result.toString());
                                Selection.setSelection(getCodeEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (getCodeEdit(fragment).getText().length() > 0) {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getCodeEdit(fragment).setText(result.toString());
                                Selection.setSelection(getCodeEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        if (mPbDigitKeyboardYzm != null) {
                            mPbDigitKeyboardYzm.dismiss();
                        }
                        if (mPbABCKeyboardYzm == null) {
                            mPbABCKeyboardYzm = new PbABCKeyboard(getFragmentHostActivity(fragment),
                                    getCodeClickListener(fragment), getCodeEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboardYzm);
                        } else {
                            mPbABCKeyboardYzm.ResetKeyboard(getCodeEdit(fragment));
                        }
                        mPbABCKeyboardYzm.setOutsideTouchable(true);
                        mPbABCKeyboardYzm.setFocusable(false);
                        mPbABCKeyboardYzm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboardYzm != null) {
                            mPbSymbolKeyboardYzm.dismiss();
                        }
                        if (mPbABCKeyboardYzm == null) {
                            mPbABCKeyboardYzm = new PbABCKeyboard(getLoginActivity(fragment),
                                    getCodeClickListener(fragment), getCodeEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboardYzm);
                        } else {
                            mPbABCKeyboardYzm.ResetKeyboard(getCodeEdit(fragment));
                        }
                        mPbABCKeyboardYzm.setOutsideTouchable(true);
                        mPbABCKeyboardYzm.setFocusable(false);
                        mPbABCKeyboardYzm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboardYzm != null) {
                            mPbABCKeyboardYzm.dismiss();
                        }
                        if (mPbSymbolKeyboardYzm == null) {
                            mPbSymbolKeyboardYzm = new PbSymbolKeyboard(getTradeActivity(fragment),
                                    getCodeClickListener(fragment), getCodeEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboardYzm);
                        } else {
                            mPbSymbolKeyboardYzm.ResetKeyboard(getCodeEdit(fragment));
                        }
                        mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                        mPbSymbolKeyboardYzm.setFocusable(false);
                        mPbSymbolKeyboardYzm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboardYzm != null) {
                            mPbDigitKeyboardYzm.dismiss();
                        }
                        if (mPbSymbolKeyboardYzm == null) {
                            mPbSymbolKeyboardYzm = new PbSymbolKeyboard(getFinishedActivity(fragment),
                                    getCodeClickListener(fragment), getCodeEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboardYzm);
                        } else {
                            mPbSymbolKeyboardYzm.ResetKeyboard(getCodeEdit(fragment));
                        }
                        mPbSymbolKeyboardYzm.setOutsideTouchable(true);
                        mPbSymbolKeyboardYzm.setFocusable(false);
                        mPbSymbolKeyboardYzm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboardYzm != null) {
                            mPbABCKeyboardYzm.dismiss();
                        }
                        if (mPbDigitKeyboardYzm == null) {
                            mPbDigitKeyboardYzm = new PbDigitKeyboard(getPrimaryActivity(fragment),
                                    getCodeClickListener(fragment), getCodeEdit(fragment));
                            dismissPopup(fragment, mPbDigitKeyboardYzm);
                        } else {
                            mPbDigitKeyboardYzm.ResetKeyboard(getCodeEdit(fragment));
                        }
                        mPbDigitKeyboardYzm.setOutsideTouchable(true);
                        mPbDigitKeyboardYzm.setFocusable(false);
                        mPbDigitKeyboardYzm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboardYzm != null) {
                            mPbSymbolKeyboardYzm.dismiss();
                        }
                        if (mPbDigitKeyboardYzm == null) {
                            mPbDigitKeyboardYzm = new PbDigitKeyboard(getActivityFromFragment(fragment),
                                    getCodeClickListener(fragment), getCodeEdit(fragment));
                            dismissPopup(fragment, mPbDigitKeyboardYzm);
                        } else {
                            mPbDigitKeyboardYzm.ResetKeyboard(getCodeEdit(fragment));
                        }
                        mPbDigitKeyboardYzm.setOutsideTouchable(true);
                        mPbDigitKeyboardYzm.setFocusable(false);
                        mPbDigitKeyboardYzm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        if (getCodeEdit(fragment).getText().length() == 0) {
                            getCodeEdit(fragment).setText(" ");
                            getCodeEdit(fragment).setSelection(getCodeEdit(fragment).getText().length());
                        } else {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getCodeEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getCodeEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getCodeEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (getCodeEdit(fragment).getText().length() == 0) {
                            getCodeEdit(fragment).setText(" ");
                            getCodeEdit(fragment).setSelection(getCodeEdit(fragment).getText().length());
                        } else {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getCodeEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getCodeEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getCodeEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (getCodeEdit(fragment).getText().length() == 0) {
                            getCodeEdit(fragment).setText(" ");
                            getCodeEdit(fragment).setSelection(getCodeEdit(fragment).getText().length());
                        } else {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getCodeEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getCodeEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getCodeEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            // Symbol keys insert their visible button text at the cursor.
                            String t = ((Button) v).getText().toString();
                            if (getCodeEdit(fragment).getText().length() == 0) {
                                getCodeEdit(fragment).setText(t);
                                getCodeEdit(fragment).setSelection(getCodeEdit(fragment).getText().length());
                            } else if (t != null) {
                                String s = getCodeEdit(fragment).getText().toString();
                                int start = getCodeEdit(fragment).getSelectionStart();
                                StringBuffer temp_s = new StringBuffer(s).insert(start, t);
                                getCodeEdit(fragment).setText(temp_s.toString());
                                Selection.setSelection(getCodeEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else {
                        // Letter keys insert their decrypted tag at the cursor. A null result is
                        // ignored.
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        if (getCodeEdit(fragment).getText().length() == 0) {
                            getCodeEdit(fragment).setText(deTag);
                            getCodeEdit(fragment).setSelection(getCodeEdit(fragment).getText().length());
                        } else if (deTag != null) {
                            String s = getCodeEdit(fragment).getText().toString();
                            int start = getCodeEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                            getCodeEdit(fragment).setText(temp_s.toString());
                            Selection.setSelection(getCodeEdit(fragment).getText(), start + 1);
                        }
                    }
                } else {
                    // Digit keys insert their decrypted tag at the cursor. A null result is
                    // ignored.
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (getCodeEdit(fragment).getText().length() == 0) {
                        getCodeEdit(fragment).setText(deTag);
                        getCodeEdit(fragment).setSelection(getCodeEdit(fragment).getText().length());
                    } else if (deTag != null) {
                        String s = getCodeEdit(fragment).getText().toString();
                        int start = getCodeEdit(fragment).getSelectionStart();
                        StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                        getCodeEdit(fragment).setText(temp_s.toString());
                        Selection.setSelection(getCodeEdit(fragment).getText(), start + 1);
                    }
                }
            }
        };
        // Keyboard for the Txmm password field
        passwordClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Txmm field listener. It uses the same cursor-based editing as the account
                // listener, with the Txmm keyboards and field, and shows the real characters
                // rather than masks.
                final PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                int id = v.getId();
                if (id != R.id.digit_btn_fx && id != R.id.digit_btn_mh && id != R.id.digit_btn_th
                        && id != R.id.digit_btn_wh && id != R.id.digit_btn_aide && id != R.id.digit_btn_stop
                        && id != R.id.digit_btn_comma && id != R.id.digit_btn_0 && id != R.id.digit_btn_1
                        && id != R.id.digit_btn_2 && id != R.id.digit_btn_3 && id != R.id.digit_btn_4
                        && id != R.id.digit_btn_5 && id != R.id.digit_btn_6 && id != R.id.digit_btn_7
                        && id != R.id.digit_btn_8 && id != R.id.digit_btn_9) {
                    // Finish keys close only the Txmm keyboards.
                    if (id == R.id.digit_btn_finish) {
                        mPbDigitKeyboardTxmm.dismiss();
                    } else if (id == R.id.fh_btn_finish) {
                        mPbSymbolKeyboardTxmm.dismiss();
                    } else if (id == R.id.zm_btn_finish) {
                        mPbABCKeyboardTxmm.dismiss();
                    } else if (id == R.id.digit_btn_delete) {
                        if (getTxmmEdit(fragment).getText().length() > 0) {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getTxmmEdit(fragment).setText(result.toString());
                                Selection.setSelection(getTxmmEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.fh_btn_delete) {
                        if (getTxmmEdit(fragment).getText().length() > 0) {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getTxmmEdit(fragment).setText(result.toString());
                                Selection.setSelection(getTxmmEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.zm_btn_delete) {
                        if (getTxmmEdit(fragment).getText().length() > 0) {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            if (start > 0) {
                                StringBuffer buffer = new StringBuffer(s);
                                int newStart = start - 1;
                                StringBuffer result = buffer.delete(newStart, start);
                                getTxmmEdit(fragment).setText(result.toString());
                                Selection.setSelection(getTxmmEdit(fragment).getText(), newStart);
                            }
                        }
                    } else if (id == R.id.digit_btn_abc) {
                        if (mPbDigitKeyboardTxmm != null) {
                            mPbDigitKeyboardTxmm.dismiss();
                        }
                        if (mPbABCKeyboardTxmm == null) {
                            mPbABCKeyboardTxmm = new PbABCKeyboard(getOwnerActivity(fragment),
                                    getPasswordClickListener(fragment), getTxmmEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboardTxmm);
                        } else {
                            mPbABCKeyboardTxmm.ResetKeyboard(getTxmmEdit(fragment));
                        }
                        mPbABCKeyboardTxmm.setOutsideTouchable(true);
                        mPbABCKeyboardTxmm.setFocusable(false);
                        mPbABCKeyboardTxmm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_ABC) {
                        if (mPbSymbolKeyboardTxmm != null) {
                            mPbSymbolKeyboardTxmm.dismiss();
                        }
                        if (mPbABCKeyboardTxmm == null) {
                            mPbABCKeyboardTxmm = new PbABCKeyboard(getAttachedActivity(fragment),
                                    getPasswordClickListener(fragment), getTxmmEdit(fragment));
                            dismissPopup(fragment, mPbABCKeyboardTxmm);
                        } else {
                            mPbABCKeyboardTxmm.ResetKeyboard(getTxmmEdit(fragment));
                        }
                        mPbABCKeyboardTxmm.setOutsideTouchable(true);
                        mPbABCKeyboardTxmm.setFocusable(false);
                        mPbABCKeyboardTxmm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_ABC) {
                        if (mPbABCKeyboardTxmm != null) {
                            mPbABCKeyboardTxmm.dismiss();
                        }
                        if (mPbSymbolKeyboardTxmm == null) {
                            mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(getCurrentActivity(fragment),
                                    getPasswordClickListener(fragment), getTxmmEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboardTxmm);
                        } else {
                            mPbSymbolKeyboardTxmm.ResetKeyboard(getTxmmEdit(fragment));
                        }
                        mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                        mPbSymbolKeyboardTxmm.setFocusable(false);
                        mPbSymbolKeyboardTxmm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_add) {
                        if (mPbDigitKeyboardTxmm != null) {
                            mPbDigitKeyboardTxmm.dismiss();
                        }
                        if (mPbSymbolKeyboardTxmm == null) {
                            mPbSymbolKeyboardTxmm = new PbSymbolKeyboard(getMainActivity(fragment),
                                    getPasswordClickListener(fragment), getTxmmEdit(fragment));
                            dismissPopup(fragment, mPbSymbolKeyboardTxmm);
                        } else {
                            mPbSymbolKeyboardTxmm.ResetKeyboard(getTxmmEdit(fragment));
                        }
                        mPbSymbolKeyboardTxmm.setOutsideTouchable(true);
                        mPbSymbolKeyboardTxmm.setFocusable(false);
                        mPbSymbolKeyboardTxmm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_zm_123) {
                        if (mPbABCKeyboardTxmm != null) {
                            mPbABCKeyboardTxmm.dismiss();
                        }
                        if (mPbDigitKeyboardTxmm == null) {
                            mPbDigitKeyboardTxmm = new PbDigitKeyboard(getCallerActivity(fragment),
                                    getPasswordClickListener(fragment), getTxmmEdit(fragment));
                            dismissPopup(fragment, mPbDigitKeyboardTxmm);
                        } else {
                            mPbDigitKeyboardTxmm.ResetKeyboard(getTxmmEdit(fragment));
                        }
                        mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                        mPbDigitKeyboardTxmm.setFocusable(false);
                        mPbDigitKeyboardTxmm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.btn_fh_123) {
                        if (mPbSymbolKeyboardTxmm != null) {
                            mPbSymbolKeyboardTxmm.dismiss();
                        }
                        if (mPbDigitKeyboardTxmm == null) {
                            mPbDigitKeyboardTxmm = new PbDigitKeyboard(getOriginActivity(fragment),
                                    getPasswordClickListener(fragment), getTxmmEdit(fragment));
                            dismissPopup(fragment, mPbDigitKeyboardTxmm);
                        } else {
                            mPbDigitKeyboardTxmm.ResetKeyboard(getTxmmEdit(fragment));
                        }
                        mPbDigitKeyboardTxmm.setOutsideTouchable(true);
                        mPbDigitKeyboardTxmm.setFocusable(false);
                        mPbDigitKeyboardTxmm.showAtLocation(getRootView(fragment).findViewById(R.id.llayout_trade_login),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else if (id == R.id.digit_btn_Space) {
                        if (getTxmmEdit(fragment).getText().length() == 0) {
                            getTxmmEdit(fragment).setText(" ");
                            getTxmmEdit(fragment).setSelection(getTxmmEdit(fragment).getText().length());
                        } else {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getTxmmEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.fh_btn_space) {
                        if (getTxmmEdit(fragment).getText().length() == 0) {
                            getTxmmEdit(fragment).setText(" ");
                            getTxmmEdit(fragment).setSelection(getTxmmEdit(fragment).getText().length());
                        } else {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getTxmmEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id == R.id.zm_btn_space) {
                        if (getTxmmEdit(fragment).getText().length() == 0) {
                            getTxmmEdit(fragment).setText(" ");
                            getTxmmEdit(fragment).setSelection(getTxmmEdit(fragment).getText().length());
                        } else {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, " ");
                            getTxmmEdit(fragment).setText(temp_s.toString());
                            if (" " == "") {
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start);
                            } else {
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else if (id != R.id.btn_zm_a && id != R.id.btn_zm_b && id != R.id.btn_zm_c
                            && id != R.id.btn_zm_d && id != R.id.btn_zm_e && id != R.id.btn_zm_f
                            && id != R.id.btn_zm_g && id != R.id.btn_zm_h && id != R.id.btn_zm_i
                            && id != R.id.btn_zm_j && id != R.id.btn_zm_k && id != R.id.btn_zm_l
                            && id != R.id.btn_zm_m && id != R.id.btn_zm_n && id != R.id.btn_zm_o
                            && id != R.id.btn_zm_p && id != R.id.btn_zm_q && id != R.id.btn_zm_r
                            && id != R.id.btn_zm_s && id != R.id.btn_zm_t && id != R.id.btn_zm_u
                            && id != R.id.btn_zm_v && id != R.id.btn_zm_w && id != R.id.btn_zm_x
                            && id != R.id.btn_zm_y && id != R.id.btn_zm_z) {
                        if (id == R.id.btn_fh_a || id == R.id.btn_fh_b || id == R.id.btn_fh_c || id == R.id.btn_fh_d
                                || id == R.id.btn_fh_e || id == R.id.btn_fh_f || id == R.id.btn_fh_g
                                || id == R.id.btn_fh_h || id == R.id.btn_fh_i || id == R.id.btn_fh_j
                                || id == R.id.btn_fh_k || id == R.id.btn_fh_l || id == R.id.btn_fh_m
                                || id == R.id.btn_fh_n || id == R.id.btn_fh_o || id == R.id.btn_fh_p
                                || id == R.id.btn_fh_q || id == R.id.btn_fh_r || id == R.id.btn_fh_s
                                || id == R.id.btn_fh_t || id == R.id.btn_fh_u || id == R.id.btn_fh_v
                                || id == R.id.btn_fh_w || id == R.id.btn_fh_x || id == R.id.btn_fh_y
                                || id == R.id.btn_fh_z || id == R.id.btn_fh_1 || id == R.id.btn_fh_2) {
                            // Symbol keys insert their visible button text at the cursor.
                            String t = ((Button) v).getText().toString();
                            if (getTxmmEdit(fragment).getText().length() == 0) {
                                getTxmmEdit(fragment).setText(t);
                                getTxmmEdit(fragment).setSelection(getTxmmEdit(fragment).getText().length());
                            } else if (t != null) {
                                String s = getTxmmEdit(fragment).getText().toString();
                                int start = getTxmmEdit(fragment).getSelectionStart();
                                StringBuffer temp_s = new StringBuffer(s).insert(start, t);
                                getTxmmEdit(fragment).setText(temp_s.toString());
                                Selection.setSelection(getTxmmEdit(fragment).getText(), start + 1);
                            }
                        }
                    } else {
                        // Letter keys insert their decrypted tag at the cursor. A null result is
                        // ignored.
                        String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                        if (getTxmmEdit(fragment).getText().length() == 0) {
                            getTxmmEdit(fragment).setText(deTag);
                            getTxmmEdit(fragment).setSelection(getTxmmEdit(fragment).getText().length());
                        } else if (deTag != null) {
                            String s = getTxmmEdit(fragment).getText().toString();
                            int start = getTxmmEdit(fragment).getSelectionStart();
                            StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                            getTxmmEdit(fragment).setText(temp_s.toString());
                            Selection.setSelection(getTxmmEdit(fragment).getText(), start + 1);
                        }
                    }
                } else {
                    // Digit keys insert their decrypted tag at the cursor. A null result is
                    // ignored.
                    String deTag = new PbEncryption(getContext()).decryptedAES(v.getTag().toString());
                    if (getTxmmEdit(fragment).getText().length() == 0) {
                        getTxmmEdit(fragment).setText(deTag);
                        getTxmmEdit(fragment).setSelection(getTxmmEdit(fragment).getText().length());
                    } else if (deTag != null) {
                        String s = getTxmmEdit(fragment).getText().toString();
                        int start = getTxmmEdit(fragment).getSelectionStart();
                        StringBuffer temp_s = new StringBuffer(s).insert(start, deTag);
                        getTxmmEdit(fragment).setText(temp_s.toString());
                        Selection.setSelection(getTxmmEdit(fragment).getText(), start + 1);
                    }
                }
            }
        };
        // Scrolls the container vertically to the current target offset. The offset is read when
        // the runnable runs, not when it is posted.
        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                getScrollLayout(PbTradeLoginFragment.this)
                        .scrollTo(0, getScrollTargetY(PbTradeLoginFragment.this));
            }
        };
        // Undoes a pending scroll. It clears the pending offset and the focused-field reference
        // before returning to the initial offset, so a later scroll does not reuse stale state.
        mResetScrollRunnable = new Runnable() {
            @Override
            public void run() {
                setPendingScrollY(PbTradeLoginFragment.this, 0);
                setFocusedEdit(PbTradeLoginFragment.this, null);
                getScrollLayout(PbTradeLoginFragment.this)
                        .scrollTo(0, getInitialScrollY(PbTradeLoginFragment.this));
            }
        };
        // Forwards clicks to onViewClicked, so views can share one handler without using this
        // fragment's own onClick.
        mDelegateClickListener = view -> onViewClicked(view);
    }
}
