package com.galrero.fenrira.trade;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * Buy screen for stock trading: stock code search with digit/letter keyboards, plus price and
 * count keyboards that drive order state through static accessors on this class.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter
{
    private int currentViewType = 0;
    private Button cancelButton;
    private ImageView clearIcon;
    private PbAutoCompleteTextView codeInput;
    private PbAutoScaleTextView amountView;
    private ListView historyListView;
    private PbZQTradeSearchAdapter historyAdapter;
    private PbZQTradeSearchAdapter searchAdapter;
    private View bottomDivider;
    private RadioButton fixAmountRadio3;
    private RadioButton fixAmountRadio4;
    private RadioButton fixAmountRadio5;
    private RadioButton fixAmountRadio6;
    private RadioButton bondsRadioButton;
    private RadioButton buyRadio2;
    private TextView contractNameView;

    private LinearLayout orderLayout;

    private PbCodeInfo codeInfo = null;
    private JSONObject holdStockData;
    private PbAutoScaleTextView countLabel;

    private Timer refreshTimer = null;

    private RelativeLayout bottomLayout2;
    private PbZqCCView ccView;

    private ArrayList<PbGdzhData> gdzhList;
    private TextView emptyText;
    private TextView titleView;
    private GestureDetector gestureDetector;

    private ArrayList<PbStockSearchDataItem> searchItems;
    private ArrayList<PbStockSearchDataItem> favouriteItems;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;

    public View mView;

    // Handles the digit and letter keyboards used for entering the stock code
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 || id == R.id.btn_digit_6
                    || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                String keynum = ((TextView)v).getText().toString();
                // On an empty field the key text replaces the content directly. Otherwise it is
                // appended, and a null key text is skipped rather than concatenated as "null".
                if (getSearchInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getSearchInput(PbZQTradeBuyFragment.this).setText(keynum);
                } else if (keynum != null) {
                    String text = getSearchInput(PbZQTradeBuyFragment.this).getText().toString() + keynum;
                    getSearchInput(PbZQTradeBuyFragment.this).setText(text);
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                // Prefix keys carry multi-digit text, so one press appends the whole prefix, e.g.
                // "600" followed by "519" gives "600519".
                String keynumber = ((Button)v).getText().toString();
                if (getSearchInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getSearchInput(PbZQTradeBuyFragment.this).setText(keynumber);

                } else if (keynumber != null) {
                    String text = getSearchInput(PbZQTradeBuyFragment.this).getText().toString() + keynumber;
                    getSearchInput(PbZQTradeBuyFragment.this).setText(text);
                }
            } else if (id == R.id.btn_digit_confirm) {
                // Confirm only hides the keyboard and clears the search flag. The code typed so
                // far is left in the field.
                getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                applySearchFlag(PbZQTradeBuyFragment.this, false);
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                // The letter keyboard is created lazily on first switch and reused afterwards.
                // ResetKeyboard rebinds the existing instance to the current search input before
                // it is shown again.
                if (getZmKeyBoard(PbZQTradeBuyFragment.this) == null) {
                    setZmKeyBoard(PbZQTradeBuyFragment.this, new PbStockZMKeyBoard(getZmKeyBoardActivity(PbZQTradeBuyFragment.this), getOnClickListener(PbZQTradeBuyFragment.this), getSearchInput(PbZQTradeBuyFragment.this),false));
                    // Not focusable and not outside-touchable, so touches outside the popup reach
                    // the screen and the input keeps its focus while the keyboard is up.
                    getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    // Anchored to the search view's bottom container. mView must already be
                    // inflated, or findViewById fails here.
                    getZmKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getZmKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getSearchInput(PbZQTradeBuyFragment.this));
                    getZmKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getZmKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getZmKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                if (getSearchInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    getSearchInput(PbZQTradeBuyFragment.this).setText("");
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
                String content = ((Button)v).getText().toString();
                if (getSearchInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getSearchInput(PbZQTradeBuyFragment.this).setText(content);
                } else if (content != null) {
                    String cont = getSearchInput(PbZQTradeBuyFragment.this).getText().toString() + content;
                    getSearchInput(PbZQTradeBuyFragment.this).setText(cont);
                }
            } else if (id == R.id.btn_zm_space) {
                String space = ((Button)v).getText().toString();
                if (getSearchInput(PbZQTradeBuyFragment.this).getText().length() == 0) {
                    getSearchInput(PbZQTradeBuyFragment.this).setText(space);
                } else if (space != null) {
                    String spa = getSearchInput(PbZQTradeBuyFragment.this).getText().toString() + space;
                    getSearchInput(PbZQTradeBuyFragment.this).setText(spa);
                }
            } else if (id == R.id.btn_zm_123) {
                // Mirror of the ABC branch. The letter keyboard is dismissed before the digit
                // keyboard is created or reused, so only one keyboard shows at a time.
                getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                if (getDigitKeyBoard(PbZQTradeBuyFragment.this) == null) {
                    setDigitKeyBoard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(getDigitKeyBoardActivity(PbZQTradeBuyFragment.this), getOnClickListener(PbZQTradeBuyFragment.this),getSearchInput(PbZQTradeBuyFragment.this)));
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getSearchInput(PbZQTradeBuyFragment.this));
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                getZmKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                applySearchFlag(PbZQTradeBuyFragment.this, false);
            }

        }
    };

    // Handles the price and count keyboards
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9) {
                String keynum = ((Button) v).getText().toString();
                // A selected quick-price index (not -1) means the field holds a label, not a
                // number. The first typed digit therefore replaces it instead of appending to it.
                if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0 || getSelectedIndex(PbZQTradeBuyFragment.this) != -1) {
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(keynum);

                } else if (keynum != null) {
                    String text = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString() + keynum;
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(text);
                }
                updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                // Any manual price entry leaves quick-price mode. The mode and pending index are
                // both reset to -1, and the tip switches to the limit-price text.
                applyChaoYiMode(PbZQTradeBuyFragment.this, -1);
                setPendingIndex(PbZQTradeBuyFragment.this, -1);
                getTipTextView(PbZQTradeBuyFragment.this).setText(getResourcesActivity(PbZQTradeBuyFragment.this).getResources().getString(R.string.IDS_QQ_XianzJia));
                // The market-price popup is reset to entry 0 and closed if open, so it cannot keep
                // showing a type that no longer matches the typed price.
                if (getSjPopWindow(PbZQTradeBuyFragment.this) != null) {
                    getSjPopWindow(PbZQTradeBuyFragment.this).setCurrentSelected(0);
                    if (getSjPopWindow(PbZQTradeBuyFragment.this).isShowing()) {
                        getSjPopWindow(PbZQTradeBuyFragment.this).dismiss();
                    }
                }
                getBottomView(PbZQTradeBuyFragment.this).setEnabled(true);
                getContentView(PbZQTradeBuyFragment.this).setEnabled(true);
                // Restarts polling with 100 after each price change so dependent figures follow
                // the new price.
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
                refreshOrderInfo(PbZQTradeBuyFragment.this);
            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
                // Count keys always append, even to an empty field. The "00" key adds two digits
                // at once, e.g. "5" followed by "00" gives "500".
                String keynu = ((Button) v).getText().toString();
                if (keynu != null) {
                    String text = getVolumeEdit(PbZQTradeBuyFragment.this).getText().toString() + keynu;
                    getVolumeEdit(PbZQTradeBuyFragment.this).setText(text);
                }
            } else if (id == R.id.btn_price_point) {
                String point = ((Button) v).getText().toString();
                // Same replace-or-append rule as digits, so a point typed over a quick-price label
                // gives just ".".
                if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() == 0 ||  getSelectedIndex(PbZQTradeBuyFragment.this) != -1) {
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(point);

                } else if (point != null) {
                    String text = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString() + point;
                    getPriceEdit(PbZQTradeBuyFragment.this).setText(text);
                }
                updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                applyChaoYiMode(PbZQTradeBuyFragment.this, -1);
                setPendingIndex(PbZQTradeBuyFragment.this, -1);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            } else if (id == R.id.btn_price_clear) {
                getPriceEdit(PbZQTradeBuyFragment.this).setText("");
                updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                applyChaoYiMode(PbZQTradeBuyFragment.this, -1);
                setPendingIndex(PbZQTradeBuyFragment.this, -1);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            } else if (id == R.id.btn_count_clear) {
                getVolumeEdit(PbZQTradeBuyFragment.this).setText("");
            } else if (id == R.id.btn_price_del) {

                // With a quick-price label shown, delete clears the whole field instead of
                // removing one character of the label.
                if(getSelectedIndex(PbZQTradeBuyFragment.this) != -1){
                    getPriceEdit(PbZQTradeBuyFragment.this).setText("");
                }else {
                    // A single character is trimmed only when text exists, so substring never gets
                    // a negative end on an empty field.
                    if (getPriceEdit(PbZQTradeBuyFragment.this).getText().length() > 0) {
                        String text = getPriceEdit(PbZQTradeBuyFragment.this).getText().toString();
                        String subStr = text.substring(0, text.length() - 1);
                        getPriceEdit(PbZQTradeBuyFragment.this).setText(subStr);
                    }
                }
                updateBuySellButton(getPriceEdit(PbZQTradeBuyFragment.this).getText().toString());
                applyChaoYiMode(PbZQTradeBuyFragment.this, -1);
                setPendingIndex(PbZQTradeBuyFragment.this, -1);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            } else if (id == R.id.btn_count_del) {
                if (getVolumeEdit(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    String text = getVolumeEdit(PbZQTradeBuyFragment.this).getText().toString();
                    String subStr = text.substring(0, text.length() - 1);
                    getVolumeEdit(PbZQTradeBuyFragment.this).setText(subStr);
                }
            } else if (id == R.id.btn_price_wc) {
                getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                // Both the price-done and count-done keys parse the volume field, not the price
                // field, and pass that number to applyFixedAmount.
                int price = PbSTD.StringToInt(getVolumeEdit(PbZQTradeBuyFragment.this).getText().toString());
                applyFixedAmount(PbZQTradeBuyFragment.this, price);
            } else if (id == R.id.btn_count_wc) {
                getOrderCountKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                // StringToInt converts the typed count. An empty field gives whatever PbSTD
                // returns for an empty string.
                int count = PbSTD.StringToInt(getVolumeEdit(PbZQTradeBuyFragment.this).getText().toString());
                applyFixedAmount(PbZQTradeBuyFragment.this, count);
            } else if (id == R.id.btn_count_first) {
                // Preset count buttons map in order to indices 0 to 3 of the fixed amount choices.
                setFixAmountContent(0);
            } else if (id == R.id.btn_count_second) {
                setFixAmountContent(1);
            } else if (id == R.id.btn_count_third) {
                setFixAmountContent(2);
            } else if (id == R.id.btn_count_fourth) {
                setFixAmountContent(3);
            } else if (id == R.id.btn_price_duishoujia) {
                // Each quick-price button sets its mode index and shows the label with the same
                // index from sKjbjTypesSH. The two must stay aligned.
                applyChaoYiMode(PbZQTradeBuyFragment.this, 0);
                setPriceText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[0]);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            } else if (id == R.id.btn_price_zuixinjia) {
                applyChaoYiMode(PbZQTradeBuyFragment.this, 1);
                setPriceText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[1]);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            } else if (id == R.id.btn_price_guadanjia) {
                applyChaoYiMode(PbZQTradeBuyFragment.this, 2);
                setPriceText(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[2]);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            } else if (id == R.id.btn_price_chaojia
                    && getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()) {
                // Marks the quote as ready before the chaoyi label is applied.
                if (!isQuoteReady(PbZQTradeBuyFragment.this)) {
                    setQuoteReady(PbZQTradeBuyFragment.this, true);
                }
                // Uses the current selected index to pick the label. It must not be -1 here, or
                // the array lookup throws.
                String type = PbQqSJPopWindow.sKjbjTypesSH[getSelectedIndex(PbZQTradeBuyFragment.this)];
                setPriceText(PbZQTradeBuyFragment.this, type);
                startKmslPolling(PbZQTradeBuyFragment.this, 100);
            }

        }
    };
}
