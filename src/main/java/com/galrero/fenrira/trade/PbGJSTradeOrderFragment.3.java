package com.galrero.fenrira.trade;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGJSTrendFiveView;
import com.galrero.fenrira.customui.PbGjsKCView;
import com.galrero.fenrira.customui.PbGjsSelfView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment: it routes clicks from the price, count, stock-digit and letter keyboards
 * into the price, count and code fields. It also swaps the content pages shown in contentFlipper.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private char openCloseFlag;
    private View contentView;
    private String currentCode;

    public ViewFlipper contentFlipper;
    private TextView priceTypeLabel;

    private EditText codeInputEdit;
    private EditText countEdit;
    private EditText priceEdit;

    private RadioGroup tabGroup;

    private RadioButton defaultRadio;
    private TextView infoText;
    private ImageView clearImage;

    private PbGJSTrendFiveView trendFiveView;//五档
    private PbGjsSelfView selfView;

    private PbGjsKCView kcView;
    private ArrayList<PbTrendRecord> trendRecords;
    private PbQhMxView detailView;//明细

    private int currentPage = 1;
    private ImageView arrowImage;
    private View buyPanel;
    private View addAmountButton;
    private View addPriceButton;

    private TextView availableLabel;
    private PbQQCodePriceKeyBoard priceKeyBoard;

    private boolean chaoYiEnabled = false;
    public boolean mbFok = false;//是否全部立即成交
    public boolean mbFak = false;//是否立即成交，剩余撤销

    private PbQqSJPopWindow mPopWindow;
    private TextView buyCloseCountView;

    private char priceTypeChar;

    private int selectedIndex = 0;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;

    private int buyModeCode = 201;

    private JSONObject dataJson;

    private Timer refreshTimer = null;

    private View.OnClickListener priceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String strT = ((Button) v).getText().toString();
                // A typed digit is appended only when three things hold: the field already has
                // text, no quick-price entry is selected (index -1), and direct order mode is off.
                // Otherwise the digit replaces the content. This means a quick-price label or a
                // direct-order price is overwritten rather than extended.
                if ((getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0)
                        && (getSelectedKeyboard(PbGJSTradeOrderFragment.this) == -1)
                        && !isDirectOrder(PbGJSTradeOrderFragment.this)) {
                    if (strT != null) {
                        String str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + strT;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(strT);
                }
                // Typing a digit cancels any quick-price choice, so the chaoyi button and the
                // selected index both go back to -1.
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                setSelectedKeyboard(PbGJSTradeOrderFragment.this, -1);
                // a typed digit turns the order back into a limit order
                getPriceTypeLabel(PbGJSTradeOrderFragment.this).setText(getOwnerActivity2(PbGJSTradeOrderFragment.this)
                        .getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                // The pop window's selection is reset to 0 and the window is closed if open, so it
                // agrees with the limit-order label set above.
                if (getPopWindow(PbGJSTradeOrderFragment.this) != null) {
                    getPopWindow(PbGJSTradeOrderFragment.this).setCurrentSelected(0);
                    if (getPopWindow(PbGJSTradeOrderFragment.this).isShowing()) {
                        getPopWindow(PbGJSTradeOrderFragment.this).dismiss();
                    }
                }
                // Both step buttons are enabled again because a plain numeric price is now in the
                // field.
                getAddPriceButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                getAddAmountButton(PbGJSTradeOrderFragment.this).setEnabled(true);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                // Each price change ends with the same three steps: refresh the order-price
                // button, reset the price labels, and start the timer bridge with 100. Keep this
                // order in any new price branch.
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // The count keys write through getPriceEditText, not getPriceEdit. The two
                // accessors are used as separate targets, and the count keys always append to
                // whatever text is already there.
                String str;
                String strT = ((Button) v).getText().toString();
                if (strT != null) {
                    str = getPriceEditText(PbGJSTradeOrderFragment.this).getText().toString() + strT;
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_point) {
                String strT = ((Button) v).getText().toString();
                // The decimal point follows the same append-or-replace rule as the digits. Unlike
                // the digits, it leaves the price type label and the pop window untouched.
                if ((getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0)
                        && (getSelectedKeyboard(PbGJSTradeOrderFragment.this) == -1)
                        && !isDirectOrder(PbGJSTradeOrderFragment.this)) {
                    if (strT != null) {
                        String str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + strT;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(strT);
                }
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                setSelectedKeyboard(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_clear) {
                getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                setSelectedKeyboard(PbGJSTradeOrderFragment.this, -1);
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_count_clear) {
                getPriceEditText(PbGJSTradeOrderFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {
                // With a quick-price selection or direct order active, delete wipes the whole
                // field, because the content is a label rather than typed digits. Otherwise it
                // removes one character. An empty field is left as it is.
                if ((getSelectedKeyboard(PbGJSTradeOrderFragment.this) != -1) || isDirectOrder(PbGJSTradeOrderFragment.this)) {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                } else if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                }
                setChaoYiButton(PbGJSTradeOrderFragment.this, -1);
                setSelectedKeyboard(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_count_del) {
                // Deleting a count character on an empty field does nothing, which avoids
                // substring(0, -1).
                if (getPriceEditText(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getPriceEditText(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_wc) {
                getPriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_count_first) {
                // Preset count buttons read a stored int with the defaults 5, 10, 15 and 20.
                // String.valueOf never returns null here, so the null checks never skip the write.
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5));
                if (str != null) {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_count_second) {
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10));
                if (str != null) {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_count_third) {
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15));
                if (str != null) {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_count_fourth) {
                String str = String.valueOf(PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20));
                if (str != null) {
                    getPriceEditText(PbGJSTradeOrderFragment.this).setText(str);
                }
            } else if (id == R.id.btn_price_duishoujia) {
                // Quick-price buttons store their index (0, 1 or 2) before writing the entry with
                // the same index from sKjbjTypesSH. Later code such as the chaojia branch reads
                // that stored index back.
                setChaoYiButton(PbGJSTradeOrderFragment.this, 0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_zuixinjia) {
                setChaoYiButton(PbGJSTradeOrderFragment.this, 1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_guadanjia) {
                setChaoYiButton(PbGJSTradeOrderFragment.this, 2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                updateOrderPriceBtn();
                refreshPriceState(PbGJSTradeOrderFragment.this);
                startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
            } else if (id == R.id.btn_price_chaojia) {
                // The chaojia key does nothing unless the price keyboard reports chaoyi as
                // enabled.
                if (getPriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    // The keyboard is shown only outside direct order mode. The price content is
                    // refreshed in both modes.
                    if (!isDirectOrder(PbGJSTradeOrderFragment.this)) {
                        setKeyboardShown(PbGJSTradeOrderFragment.this, true);
                    }
                    // The entry is picked by the currently selected keyboard index. If that index
                    // is still -1, the lookup throws ArrayIndexOutOfBoundsException, so this
                    // branch relies on a quick-price button having set it first.
                    String strContent = PbQqSJPopWindow.sKjbjTypesSH[getSelectedKeyboard(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(strContent);
                    updateOrderPriceBtn();
                    refreshPriceState(PbGJSTradeOrderFragment.this);
                    startKmslTimerBridge(PbGJSTradeOrderFragment.this, 100);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK exclude each other. Turning one on clears the other flag and hides
                // the other's indicator. Pressing an active one again only clears its own flag.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    setPanelShown(PbGJSTradeOrderFragment.this, false);
                }
                setPanelVisible(PbGJSTradeOrderFragment.this, mbFok);
            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    setPanelVisible(PbGJSTradeOrderFragment.this, false);
                }
                setPanelShown(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };

    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2
                    || id == R.id.btn_digit_3 || id == R.id.btn_digit_4 || id == R.id.btn_digit_5
                    || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8
                    || id == R.id.btn_digit_9) {
                String str = ((TextView) v).getText().toString();
                // Code keys append to the header text, or set it when the header is empty. The
                // digit, prefix, letter and space keys all follow this one rule.
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                String str = ((Button) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {
                getStockDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_back) {
                // nothing to do
            } else if (id == R.id.btn_digit_ABC) {
                // The ABC and 123 keys only close the current keyboard here. Nothing in this
                // listener opens the other keyboard.
                getStockDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_digit_clear) {
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText("");
                }
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {

                String str = ((Button) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_space) {
                String str = ((Button) v).getText().toString();
                if (getHeaderText(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                } else {
                    if (str != null) {
                        str = getHeaderText(PbGJSTradeOrderFragment.this).getText().toString() + str;
                        getHeaderText(PbGJSTradeOrderFragment.this).setText(str);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                getStockZMKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            } else if (id == R.id.btn_zm_confirm) {
                getStockZMKeyBoard(PbGJSTradeOrderFragment.this).dismiss();
            }
        }
    };

    private int chooseCount = 0;
    private int pageSize = 15;

    /**
     * The target view is added before showNext, and only then is index 0 removed. With one child
     * on screen, the flipper therefore moves to the new view and ends up holding only that view.
     * Asking for the page that is already current returns early, so the same view is never added
     * twice.
     */
    private void ChangeView(int viewPage, View contentView) {
        if (viewPage == currentPage) {
            return;
        }
        contentFlipper.addView(contentView);
        currentPage = viewPage;
        contentFlipper.showNext();
        contentFlipper.removeViewAt(0);
    }

    /**
     * The static bridge methods give outside code a way to reach this fragment's private members
     * and methods. Each one takes the fragment instance to act on.
     */
    public static void requestUpdateKC(PbGJSTradeOrderFragment bridge) {
        bridge.updateKC();
    }

    public static void refreshPriceState(PbGJSTradeOrderFragment bridge) {
        bridge.resetPriceLabels();
    }

    public static ImageView getArrowImage(PbGJSTradeOrderFragment bridge) {
        return bridge.arrowImage;
    }

    public static TextView getPriceTypeLabel(PbGJSTradeOrderFragment bridge) {
        return bridge.priceTypeLabel;
    }

    /**
     * Both getHostActivity and getOwnerActivity return the same mActivity field.
     */
    public static Activity getHostActivity(PbGJSTradeOrderFragment bridge) {
        return bridge.mActivity;
    }

    public static View getAddPriceButton(PbGJSTradeOrderFragment bridge) {
        return bridge.addPriceButton;
    }

    public static Activity getOwnerActivity(PbGJSTradeOrderFragment bridge) {
        return bridge.mActivity;
    }

    public static View getAddAmountButton(PbGJSTradeOrderFragment bridge) {
        return bridge.addAmountButton;
    }

    public static PbGjsSelfView getSelfView(PbGJSTradeOrderFragment bridge) {
        return bridge.selfView;
    }

    /**
     * Despite its name, this forwards to updateFakIndicator. The FAK branch calls it to show or
     * hide the FAK indicator.
     */
    public static void setPanelShown(PbGJSTradeOrderFragment bridge, boolean z) {
        bridge.updateFakIndicator(z);
    }

    public static void requestRefreshStockInfo(PbGJSTradeOrderFragment bridge) {
        bridge.refreshStockInfo();
    }

}
