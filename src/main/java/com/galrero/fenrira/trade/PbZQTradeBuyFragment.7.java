package com.galrero.fenrira.trade;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqTrendFiveView;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements OnClickListener, OnCheckedChangeListener, OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public View mView;

    private LinearLayout buyLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout bottomLayout2;
    private LinearLayout orderLayout;
    private RelativeLayout rootLayout;
    private PopupWindow popupWindow;
    private LinearLayout fzContainer;
    private  TextView holdCountView;
    private TextView infoText;
    private RadioButton closeRadio;
    private RadioButton bondsRadioButton;
    private RadioButton kcRadio;
    private RadioButton fokRadio;

    //价格和数量的键盘
    private EditText priceEdit;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private EditText quantityEdit;
    private EditText protectPriceEdit;
    private TextView changeText;
    private View contentView3;
    private View addPriceView;
    private PbZqCCView ccView;
    private ImageView clearIcon;

    private PbCodeInfo codeInfo = null;
    private PbStockRecord currentStockRecord = null;
    private int decimalDigits = 2;
    private PbZqTrendFiveView trendFiveView;
    private int defaultCountLimit = 100;
    private PbAlertDialog alertDialog;
    private long lastRefreshTime = 0;
    private GestureDetector gestureDetector;
    private ArrayList<PbGdzhData> gdzhList;
    private JSONObject moneyData;
    private JSONObject buyDataJson;
    private JSONObject holdStockData;
    private JSONObject holdStockCopy;
    private JSONArray holdListJson;
    private JSONObject accountConfig;
    private Button cancelButton;
    private int lastSelectedIndex = -1;

    public class TradeTextWatcher implements TextWatcher {
        private EditText edit;
        private TextView textView;

        public TradeTextWatcher(EditText mEdit, TextView mText) {
            this.edit = mEdit;
            this.textView = mText;
        }

        public void afterTextChanged(Editable s) {
            int position = edit.getText().length();
            edit.setSelection(position);
            if(position == 0) {
                if(textView != null) {
                    textView.setText("");
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    private void initCodeKeyBoard() {
        //价格
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger-up, so a drag across the field never opens the keyboard;
                // returning false below leaves the event to the EditText, which still takes focus
                // and places the cursor.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Input type TYPE_NULL keeps the system soft keyboard from appearing, so only
                    // the custom price keyboard edits this field.
                    getPriceEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInput(PbZQTradeBuyFragment.this, getPriceEdit(PbZQTradeBuyFragment.this));
                    // The price keyboard is built once and reused; later taps only rebind it to
                    // the same EditText through ResetKeyboard.
                    if(getPriceKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setPriceKeyBoard(PbZQTradeBuyFragment.this, new PbQQCodePriceKeyBoard(mainActivity(PbZQTradeBuyFragment.this), false, itemsOnClick, getPriceEdit(PbZQTradeBuyFragment.this)));
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                    } else {
                        getPriceKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getPriceEdit(PbZQTradeBuyFragment.this));
                    }

                    // Only selected indexes 0 to 2 get the mode switch; the default of -1 or
                    // anything above 2 leaves the keyboard mode untouched.
                    if(getSelectedIndex(PbZQTradeBuyFragment.this) >= 0 && getSelectedIndex(PbZQTradeBuyFragment.this) <= 2) {
                        // applyChaoYiMode can change the quote-ready flag, so it is saved first
                        // and written back afterwards to keep it as it was before the tap.
                        boolean quoteReady = isQuoteReady(PbZQTradeBuyFragment.this);
                        applyChaoYiMode(PbZQTradeBuyFragment.this, getSelectedIndex(PbZQTradeBuyFragment.this));
                        setQuoteReady(PbZQTradeBuyFragment.this, quoteReady);
                    }

                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    // A non-focusable popup leaves focus with the EditText underneath, so the
                    // field keeps its cursor while keys are pressed.
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).setChaoYi(true);
                    // Every keyboard is anchored to the same frame, at the bottom centre, with no
                    // offset.
                    getPriceKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

        //限价
        protectPriceEdit.addTextChangedListener(new TradeTextWatcher(protectPriceEdit, null));
        protectPriceEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Same pattern as the price field: the system keyboard is suppressed and a
                    // separate, reusable keyboard instance is shown for the limit price.
                    getXjPriceEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInput(PbZQTradeBuyFragment.this, getXjPriceEdit(PbZQTradeBuyFragment.this));

                    // The check and the later calls use getDialogKeyBoard while creation goes
                    // through setPriceKeyBoard2; both must refer to the same instance or a new
                    // keyboard is built on every tap.
                    if(getDialogKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setPriceKeyBoard2(PbZQTradeBuyFragment.this, new PbQQCodePriceKeyBoard(getXjKeyBoardActivity(PbZQTradeBuyFragment.this), false, itemsOnClick_XJ, getXjPriceEdit(PbZQTradeBuyFragment.this)));
                        getDialogKeyBoard(PbZQTradeBuyFragment.this).hideToolBar();
                    } else {
                        getDialogKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getXjPriceEdit(PbZQTradeBuyFragment.this));
                    }
                    // This keyboard has its market-price and chaoyi keys turned off and chaoyi set
                    // false on every tap, whatever the main price keyboard is set to.
                    getDialogKeyBoard(PbZQTradeBuyFragment.this).setKJPriceEnable(false);
                    getDialogKeyBoard(PbZQTradeBuyFragment.this).setChaoYiEnable(false);
                    getDialogKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getDialogKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDialogKeyBoard(PbZQTradeBuyFragment.this).setChaoYi(false);
                    getDialogKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

        //数量
        quantityEdit.addTextChangedListener(new TradeTextWatcher(quantityEdit, null));
        quantityEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // The quantity field uses its own order-count keyboard and shares the
                    // itemsOnClick handler with the price keyboard.
                    getVolumeEdit(PbZQTradeBuyFragment.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInput(PbZQTradeBuyFragment.this, getVolumeEdit(PbZQTradeBuyFragment.this));
                    if(getOrderCountKeyBoard(PbZQTradeBuyFragment.this) == null) {
                        setOrderCountKeyBoard(PbZQTradeBuyFragment.this, new PbZqOrderCountKeyBoard(getCountKeyBoardActivity(PbZQTradeBuyFragment.this), itemsOnClick, getVolumeEdit(PbZQTradeBuyFragment.this)));
                    } else {
                        getOrderCountKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getVolumeEdit(PbZQTradeBuyFragment.this));
                    }
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(true);
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getOrderCountKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.zq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

    }

    private void initViewColors() {
        // Color ids are theme keys passed as strings; an id the theme does not define cannot be
        // checked at compile time.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.zq_jy_frame,"c_6_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_gudong,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_zq_chose_gudong,"c_1_7");

        //股票代码输入框
        View searchRl = mView.findViewById(R.id.rl_zq_search_board);
        // The search box gets a rounded shape whose two keys follow the same fill then border
        // order as the other shape calls here.
        searchRl.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_7"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_15");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.zq_jy_option_choose,"c_1_7");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zq_jy_tv_stock_name,"c_1_6");
        Button button = (Button) mView.findViewById(R.id.zq_search_cancel);
        button.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_1_1"));
        button.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.llayout_zq_jy_order_serach_view_down,"c_4_1");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_top,"c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_history,"c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.line_bottom,"c_3_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy,"c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_buy_amount,"c_1_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell,"c_1_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.jy_max_sell_amount,"c_1_3");

        // The 3f is the corner radius; when both keys are the same, fill and border share one
        // color.
        mView.findViewById(R.id.pb_jy_zq_price_type).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_pb_jy_type_choose,"c_1_6");

        final View contentView2 = mView.findViewById(R.id.pb_gp_trade_sj_price_re);
        contentView2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_gp_trade_sj_price_tip,"c_1_6");

        final TextView chooseGd2 = (TextView) mView.findViewById(R.id.zq_chose_gudong2);
        chooseGd2.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        chooseGd2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // These three input groups take the page background as fill and the control color as
        // border, so they read as outlined boxes.
        mView.findViewById(R.id.ll_zq_price_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_6_4","c_4_13"));
        mView.findViewById(R.id.ll_zq_amount_operate_scope).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_6_4","c_4_13"));
        mView.findViewById(R.id.ll_zq_price_operate_scope_xj).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_6_4","c_4_13"));
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_7");

        mView.findViewById(R.id.zq_reduceprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_addprice).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_reduceprice_xj).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_addprice_xj).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_reduceamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
        mView.findViewById(R.id.zq_addamount).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin_xj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin_xj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqupmin2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.zqdownmin2,"c_1_7");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_price_xj,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_zq_amount,"c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.btn_jy_zq_buy_sell,"c_1_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.tv_jy_zq_buy_sell_price,"c_1_5");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_expendable_fund_value,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days,"c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.bonds_occupancy_days_value,"c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView,R.id.ll_zq_money,"c_6_5");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_zzc_amount,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky,"c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView,R.id.pb_jy_zq_ky_amount,"c_1_1");
    }

    /**
     * Static accessors like this one let other classes reach private fields without holding a
     * reference to the views themselves.
     */
    public static View getContentView(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.contentView3;
    }

    public static TextView getTipText(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.changeText;
    }

    /**
     * The two modes are exact opposites: search mode hides the order form and shows the results
     * area and cancel button, and order mode does the reverse.
     */
    private void setSearchMode(boolean searchMode) {
        if(!searchMode)
        {
            rootLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        else
        {
            rootLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void showPricePopup(int number, float price) {
        // A popup needs a window token, so nothing is shown while the fragment is detached or the
        // activity has lost window focus.
        if (getActivity() == null || !getActivity().hasWindowFocus())
            return;
        // Any popup already on screen is closed first so the new amount never appears over an old
        // one.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The content view is built lazily once and kept; it is rebuilt only if either part is
        // null, and then both are made fresh together.
        if(fzContainer == null || holdCountView == null) {
            fzContainer = new LinearLayout(mActivity);
            fzContainer.setBackground(getResources().getDrawable(R.drawable.pb_jy_zq_order_price_pop));
            fzContainer.setGravity(Gravity.CENTER);
            holdCountView = new TextView(mActivity);
            holdCountView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            holdCountView.setTextColor(Color.WHITE);
            holdCountView.setGravity(Gravity.CENTER);
            fzContainer.addView(holdCountView);
        }
        holdCountView.setText(buildEstimatedAmountText(number, price));

        // The popup is created once around the kept content view; later calls only update the text
        // and show it again if it was dismissed.
        if(popupWindow == null) {
            // The popup sizes to its text.
            popupWindow = new PopupWindow(fzContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            // An empty background drawable is set so touches outside the popup dismiss it together
            // with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup is shown as a drop-down under the quantity field, so the estimated amount
            // sits next to the number typed.
            popupWindow.showAsDropDown(quantityEdit);
        } else if(!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(quantityEdit);
        }
    }

    /**
     * Delegates to the protect-price visibility update, which may show or hide the limit-price
     * input.
     */
    public static void refreshOrderInfo(PbZQTradeBuyFragment tradeBuyFragment){
        tradeBuyFragment.updateProtectPriceVisibility();
    }

    /**
     * The index is handed straight to account selection; its range is not checked here.
     */
    public static void applyOrderIndex(PbZQTradeBuyFragment tradeBuyFragment, int i) {
        tradeBuyFragment.selectGdzhAccount(i);
    }

    private void clearTrendView2() {
        if (null != trendFiveView) {
            trendFiveView.clearView();
        }
    }

    private void showConfirmDialog(String msg) {
        // One dialog is built lazily and kept for the fragment's life.
        if (alertDialog == null) {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }
        // When the dialog is already open only its message changes, so repeated calls never stack
        // dialogs or attach listeners again.
        if(alertDialog.isShowing()) {
            alertDialog.setMsg(msg);
        } else {
            // The dialog can only be closed with a button, not by back or an outside tap, so the
            // user must pick cancel or confirm.
            alertDialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only confirm sends the order request, with argument 0.
                            requestWTClick(0);
                        }
                    })
                    .show();
        }
    }

    public static EditText getXjPriceEdit(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.protectPriceEdit;
    }

    /**
     * Stays -1 until an index has been selected.
     */
    public static int getSelectedIndex(PbZQTradeBuyFragment tradeBuyFragment){
        return tradeBuyFragment.lastSelectedIndex;
    }
}
