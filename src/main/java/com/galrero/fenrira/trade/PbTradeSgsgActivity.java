/*
 * A manual subscription order screen for SHSE-A and SZSE-A offerings. On every resume it sends two
 * list queries: the 9118 reply fills the per-market limits and the 9112 reply fills a list of
 * offerings. Tapping an offering copies its code and price into the form, plus a quantity capped
 * at that market's limit, and picks the market's first shareholder account. The quantity can then
 * be changed on a custom keypad, with the plus and minus step buttons, or with fraction keys that
 * round up to a market lot. A confirm dialog sends the order, and all replies reach
 * requestHandler, which is installed as the base handler under one shared page ID.
 */
package com.galrero.fenrira.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.trade.adapter.PbXgsgSgsgListViewAdapter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

/**
 * The activity is its own click and list-item listener; onClick routes the header back button,
 * reset, submit and the two step layouts, while onItemClick fills the form from a tapped offering.
 */
public class PbTradeSgsgActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    
    public ArrayList<Integer> mWTRequestCodeArray;

    private View backView;
    private TextView titleText;

    public TextView mAddText;
    public TextView mReduceText;

    private TextView shCountText;
    private TextView szCountText;

    private TextView shareholderText;
    private TextView limitCountText;
    private TextView stockCodeText;
    private TextView priceText;

    private EditText countEdit;
    private PbZqOrderCountKeyBoard countKeyboard;

    private RelativeLayout shareholderLayout;
    private RelativeLayout addLayout;
    private RelativeLayout reduceLayout;

    private Button resetButton;
    private Button submitButton;

    private PbAlertDialog confirmDialog;

    private PbZqGdPopWindow shareholderPopup;
    /**
     * Filled once by loadShareholderAccounts, with every SHSE-A account first and then every
     * SZSE-A account; selectShareholder treats a popup position as an index into this list.
     */
    private ArrayList<PbGdzhData> shareholderList;

    private ListView recordListView;
    private PbXgsgSgsgListViewAdapter listAdapter;

    public char mMMLB;
    /**
     * Account sent with the order: set by a list tap (default account of the record's market) or
     * by a popup choice, whichever happened last; empty until either happens.
     */
    private String selectedAccount = "";

    /**
     * Quantity placed in the form by the last list tap after capping; the fraction keys divide
     * this value rather than the current text, so pressing them repeatedly does not compound.
     */
    private String baseCount = "";

    /**
     * Rows from the 9112 reply; onItemClick reads a tapped row by its list position, so positions
     * here must match the list shown.
     */
    private JSONArray recordArray;

    /**
     * Holds the value returned by Request_ListQuery.
     */
    private int[] queryResultCodes;

    private int ownerId;
    private int receiverId;

    /**
     * Per-market limits parsed from the 9118 reply; they stay 0 until that reply arrives, which
     * caps a list tap's quantity at 0.
     */
    private int shMaxCount = 0;
    private int szMaxCount = 0;

    /**
     * First account of each market from loadShareholderAccounts, used as the default account when
     * an offering of that market is tapped.
     */
    private String shAccountCode;
    private String szAccountCode;

    /**
     * Amount added or removed by the step buttons and shown on both step labels.
     */
    private int countStep = 500;
    private SGOption sgOption;

    /**
     * Market and code of the last tapped offering, later read by requestXGSG and roundCountToLot;
     * both fields are null until the first tap.
     */
    public class SGOption {
        public String stockCode;
        public String market;
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        
        // The layout must be set before initView, since initView looks up every widget with
        // findViewById.
        setContentView(R.layout.pb_xg_sgsg_activity);

        initView();
        // initData creates sgOption, so it has to run before any list tap can write to it.
        initData();

        loadShareholderAccounts();
        initViewColors();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Both queries are resent on every resume, so the limits and the offering list refresh
        // when the user returns; the replies arrive later through requestHandler.
        queryXGED();
        queryXG();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back)
        {
            finish();
        }
        else if (id == R.id.sgsg_reset)
        {
            // Emptying the limit text also disables submit and reset through SgTextWatcher.
            clearInputs();
        }
        else if (id == R.id.sgsg_sg)
        {
            showConfirmDialog();
        }
        else if(id == R.id.zq_reduceamount){
            reduceCount();
        }else if(id == R.id.zq_addamount){
            addCount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the current rows, for example a tap that arrives after a
        // refresh has shortened the array.
        if(recordArray != null && position < recordArray.size())
        {
            PbStockRecord stockRecord = new PbStockRecord();
            JSONObject jsonObject = (JSONObject) recordArray.get(position);

            String stockCode = jsonObject.getAsString("512");
            final String price = jsonObject.getAsString("562");
            final String minCount = jsonObject.getAsString("563");

            sgOption.stockCode = jsonObject.getAsString("512");
            sgOption.market = jsonObject.getAsString("54");

            // Example: minCount "10000" in the SZSE-A market with szMaxCount 6000 gives sgsl 6000;
            // a minCount below the limit is kept as is.
            int sgsl = PbSTD.StringToInt(minCount);
            int gpCountLimit = 0;
            // For a market other than these two, the quantity stays at minCount and the
            // shareholder label and account are left unchanged.
            if(sgOption.market.equals("SZSE-A"))
            {
                gpCountLimit = szMaxCount;
                shareholderText.setText("深A-" + szAccountCode);
                selectedAccount = szAccountCode;

                // If the 9118 reply has not arrived yet, the limit is 0, so any quantity is cut to
                // 0.
                if (sgsl >= gpCountLimit){
                    sgsl = gpCountLimit;
                }
            }
            else if(sgOption.market.equals("SHSE-A"))
            {
                gpCountLimit = shMaxCount;
                shareholderText.setText("沪A-" + shAccountCode);
                selectedAccount = shAccountCode;

                if (sgsl >= gpCountLimit){
                    sgsl = gpCountLimit;
                }
            }

            stockCodeText.setText(sgOption.stockCode);
            priceText.setText(price);
            // The capped value becomes the base for the fraction keys, and writing it to
            // limitCountText enables submit and reset.
            baseCount = String.valueOf(sgsl);
            limitCountText.setText(baseCount);
            countEdit.setText(String.valueOf(sgsl));
        }
    }

    /**
     * Watches an EditText and keeps its cursor at the end after each change; when the text becomes
     * empty it also clears an optional linked view.
     */
    public class TradeTextWatcher implements TextWatcher {

        private EditText editText;
        private TextView linkedText;
        @Override
        public void afterTextChanged(Editable arg0) {
            int selectIndex = editText.getText().length();
            // Moving the selection does not change the text, so this does not trigger the watcher
            // again; it keeps the cursor at the end after the setText calls made by the keypad and
            // the step buttons.
            editText.setSelection(selectIndex);

            // countEdit is registered with no linked view, so for it only the cursor step applies.
            if (selectIndex == 0 && linkedText != null) {
                linkedText.setText("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public TradeTextWatcher(EditText et, TextView textView) {
            this.editText = et;
            this.linkedText = textView;
        }
    }

    /**
     * Enables or disables submit and reset depending on whether the watched view has text; it is
     * attached to the limit text, so the buttons follow whether an offering has been chosen.
     */
    public class SgTextWatcher implements TextWatcher {

        private TextView view;
        public SgTextWatcher(TextView textView) {
            this.view = textView;
        }

        @Override
        public void afterTextChanged(Editable arg0) {

            if (view.getText().length() == 0)
            {
                submitButton.setEnabled(false);
                resetButton.setEnabled(false);
            }
            else
            {
                submitButton.setEnabled(true);
                resetButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * The owner, receiver and pager all use the same ID, which tags the requests and their
     * replies. requestHandler becomes the base handler, so replies reach this screen.
     */
    public void initData(){
        ownerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        receiverId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG;

        mBaseHandler = requestHandler;
        // Sized for several request codes.
        queryResultCodes = new int[5];

        sgOption = new SGOption();
    }


    private void initView(){

        backView = findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText("手工申购");
        titleText.setVisibility(View.VISIBLE);

        shCountText = (TextView)findViewById(R.id.xgsg_ha);
        szCountText = (TextView)findViewById(R.id.xgsg_sa);

        shareholderText = (TextView)findViewById(R.id.tv_zq_chose_gudong);
        shareholderLayout = (RelativeLayout)findViewById(R.id.zq_zh_choose_lay);
        // A new popup is built on each tap from the current shareholder list; a choice updates the
        // label and account through selectShareholder, then the popup closes.
        shareholderLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareholderPopup = new PbZqGdPopWindow(PbTradeSgsgActivity.this,
                        shareholderList,
                        shareholderText,
                        new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                selectShareholder(position);

                                if (shareholderPopup != null)
                                {
                                    shareholderPopup.dismiss();
                                }
                            }
                        });

                shareholderPopup.showAsDropDown(shareholderText, 0, 0);
            }
        });

        limitCountText  = (TextView) findViewById(R.id.tv_zq_chose_zdks);

        // Button state is tied to the limit text, not to the quantity field.
        limitCountText.addTextChangedListener(new SgTextWatcher(limitCountText));

        resetButton = (Button)findViewById(R.id.sgsg_reset);
        submitButton = (Button)findViewById(R.id.sgsg_sg);
        // Both buttons start disabled until a list tap fills the limit text.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        resetButton.setEnabled(false);
        resetButton.setOnClickListener(this);

        reduceLayout = (RelativeLayout)findViewById(R.id.zq_reduceamount);
        reduceLayout.setOnClickListener(this);
        addLayout = (RelativeLayout)findViewById(R.id.zq_addamount);
        addLayout.setOnClickListener(this);

        recordListView = (ListView)findViewById(R.id.pb_qh_trade_cj_listview);

        recordListView.setOnItemClickListener(this);
        recordArray = new JSONArray();

        // The adapter is given the same recordArray object that the 9112 reply later refills in
        // place, along with the request handler.
        listAdapter = new PbXgsgSgsgListViewAdapter(this, recordArray,requestHandler);
        recordListView.setAdapter(listAdapter);

        stockCodeText = (TextView)findViewById(R.id.tv_zq_chose_sggp);
        priceText = (TextView)findViewById(R.id.tv_zq_chose_sgjg);
        countEdit = (EditText)findViewById(R.id.tv_zq_chose_sgsl);
        countEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // Installs the custom keypad path for the quantity field.
        initCountInput();

        mReduceText = (TextView)findViewById(R.id.zqdownmin2);
        mAddText = (TextView)findViewById(R.id.zqupmin2);

        // Must follow the lookups of mAddText and mReduceText, because it writes their labels.
        initCountSteps();
    }

    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_xgsg_sgsg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_xgsg_info_view, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sged, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sh, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.xgsg_ha, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sz, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.xgsg_sa, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_xg_gg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_gudong, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_gudong, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sggp, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sggp, "c_1_6");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sggp, "c_1_8");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sgjg, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_sgjg, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_sgsl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.zqupmin2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.zqdownmin2, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.relative_all, "c_4_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdks, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zq_chose_zdks, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zdks_gu, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.biaozhu, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.view_xiahua, "c_4_14");


        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_day, "c_1_6");
    }

    private void initCountSteps(){
        // The step labels show countStep, so both read "500".
        String stepCount = PbSTD.IntToString(countStep);
        mAddText.setText(stepCount);
        mReduceText.setText(stepCount);

        PbPreferenceEngine pbPreferenceEngine = PbPreferenceEngine.getInstance();
        pbPreferenceEngine.getInt(
                "MySettingConfig",
                "DefaultOrderCount_ZQ",
                100);
    }

    private void initCountInput()
    {
        // No linked view is passed, so this watcher only keeps the cursor at the end.
        countEdit.addTextChangedListener(new TradeTextWatcher(countEdit, null));

        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the finger lift, so one tap opens the keypad once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL plus hiding the input method keeps the system keyboard away,
                    // leaving the custom keypad, handled by itemsOnClick, as the only way to type.
                    countEdit.setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(countEdit);
                    // The keypad is created once and bound to countEdit; later taps only reset and
                    // show it again.
                    if (countKeyboard == null) {
                        countKeyboard = new PbZqOrderCountKeyBoard(PbTradeSgsgActivity.this, itemsOnClick, countEdit);
                        countKeyboard.goneRadioGroup();
                    } else {
                        countKeyboard.ResetKeyboard(countEdit);
                    }
                    countKeyboard.setOutsideTouchable(true);
                    countKeyboard.setFocusable(false);
                    countKeyboard.showAtLocation((View) findViewById(R.id.ll_xgsg_sgsg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor.
                return false;
            }
        });
    }


    /**
     * Sets the label to a market prefix plus the chosen account for SHSE-A and SZSE-A entries, and
     * makes that account the one sent with the order.
     */
    private void selectShareholder(int index)
    {
        PbGdzhData pbGdzhData = shareholderList.get(index);
        StringBuilder gzShow = new StringBuilder();

        String marketName =  pbGdzhData.mTradeMarket;
        if (marketName == "SHSE-A")
        {
            gzShow = gzShow.append("沪A-").append(pbGdzhData.mGdzh);
        }
        else if (marketName == "SZSE-A")
        {
            gzShow = gzShow.append("深A-").append(pbGdzhData.mGdzh);
        }
        selectedAccount = pbGdzhData.mGdzh;

        shareholderText.setText(gzShow.toString());
    }

    private void hideSoftInputMethod(EditText editText)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only while the input method manager reports it is active.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void clearInputs(){
        stockCodeText.setText("");
        priceText.setText("");
        countEdit.setText("");
        limitCountText.setText("");
    }

    private void loadShareholderAccounts()
    {
        shareholderList = new ArrayList<PbGdzhData>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        // Without current trade data the list stays empty and both default account codes stay
        // null.
        if (tradeData == null)
        {
            return;
        }
        ArrayList<String> sh = tradeData.GetStockGDZHFromMarket("SHSE-A");
        ArrayList<String> sz = tradeData.GetStockGDZHFromMarket("SZSE-A");

        if (shareholderList.size() > 0)
        {
            return;
        }

        if (sh.size() >0)
        {
            // Every account is added to the list, but the default code for a market is always its
            // first account.
            for (int i = 0; i < sh.size(); i++)
            {
                shareholderList.add(new PbGdzhData("SHSE-A", sh.get(i)));

                shAccountCode = sh.get(0);
            }
        }

        if (sz.size() >0)
        {
            for (int i = 0; i < sz.size(); i++) {
                shareholderList.add(new PbGdzhData("SZSE-A", sz.get(i)));

                szAccountCode = sz.get(0);
            }
        }

    }


    /**
     * One dialog is reused: an existing one is dismissed and cleared, then rebuilt with its title
     * and buttons; it is created only on the first call.
     */
    private void showConfirmDialog(){
        if (confirmDialog!=null)
        {
            confirmDialog.dismiss();
        }
        else
        {
            confirmDialog = new PbAlertDialog(this).builder();
        }
        confirmDialog.clear();

        confirmDialog.setTitle("申购确认");

        confirmDialog.setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The order is sent only from the positive button, using the form's values
                        // at that moment.
                        requestXGSG();
                    }
                });

        confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();

    }

    /**
     * Example: "700" becomes 200, and "300" becomes 0 because the result is floored at zero; empty
     * text does nothing.
     */
    private void reduceCount()
    {
        String sgslStr = countEdit.getText().toString();
        if (sgslStr.length() > 0)
        {
            int sgsl;
            try{
                sgsl = Integer.parseInt(sgslStr);
            }catch(Exception e){
                // Text that Integer.parseInt rejects, such as "1500.0", is read as a double and
                // truncated to 1500.
                sgsl = (int)Double.parseDouble(sgslStr);
            }

            // A value that is already negative is reset to "0" without subtracting a step.
            if (sgsl < 0)
            {
                countEdit.setText("0");
                return;
            }

            sgsl = sgsl - countStep;

            if (sgsl < 0)
            {
                sgsl = 0;
            }

            countEdit.setText(String.valueOf(sgsl));
        }
    }

    /**
     * Unlike reduceCount there is no bound here, so each press adds 500 to whatever is typed;
     * empty text does nothing.
     */
    private void addCount()
    {
        String sgslStr = countEdit.getText().toString();
        if (sgslStr.length() > 0)
        {
            int sgsl;
            try{
                sgsl = Integer.parseInt(sgslStr);
            }catch(Exception e){
                sgsl = (int)Double.parseDouble(sgslStr);
            }

            sgsl = sgsl + countStep;

            countEdit.setText(String.valueOf(sgsl));
        }
    }

    public void queryXGED()
    {
        // Reply handled by the 9118 branch of requestHandler, which sets the per-market limits;
        // owner and receiver IDs tag the reply for this screen.
        queryResultCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(
                9118, ownerId, receiverId, -1, null);
    }

    public void queryXG()
    {
        // Reply handled by the 9112 branch, which refills the offering list.
        queryResultCodes[0] = PbJYDataManager.getInstance().Request_ListQuery(
                9112, ownerId, receiverId, -1, null);
    }

    /**
     * Builds the order from the quantity and price texts as shown, the market and code of the last
     * tapped offering, the selected account and the xwh value that the trade data gives for that
     * market; the other arguments are fixed.
     */
    public void requestXGSG()
    {
        String countStr = countEdit.getText().toString();
        String price = priceText.getText().toString();

        PbJYDataManager jyManager = PbJYDataManager.getInstance();

        PbTradeData tradeData = jyManager.getCurrentTradeData();

        String xwh = tradeData.GetXWHFromMarket(sgOption.market);

        jyManager.Request_XGSG(-1,
                ownerId,
                receiverId,
                sgOption.market,
                sgOption.stockCode,
                '0',
                '0',
                countStr,
                price,
                selectedAccount,
                xwh,
                0,
                '0');
    }

    /**
     * Receives the replies to this screen's requests: an error reply shows its message in a
     * dialog; otherwise the function number chooses between refilling the list and updating the
     * limits.
     */
    public PbHandler requestHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The base class filter runs first, and a false result drops the message.
            if (!preHandleMessage(msg))
            {
                return;
            }
            Bundle bundle = msg.getData();
            if (bundle == null){
                return;
            }

            JSONObject jsonObject;

            // functionNO tells which query a reply belongs to, since both queries share the same
            // owner and receiver IDs.
            int functionNo = bundle.getInt("functionNO");

            int what = msg.what;

            switch (what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:

                    jsonObject = (JSONObject) bundle.getSerializable("jData");
                    if (jsonObject == null) {
                        return;
                    }
                    // A negative value under key "1" marks a failed request, and key "2" holds the
                    // text shown to the user.
                    int nResult = PbSTD.StringToInt(jsonObject.getAsString("1"));

                    if (nResult < 0) {
                        String info = jsonObject.getAsString("2");
                        PbAlertDialog alertDialog = new PbAlertDialog(PbTradeSgsgActivity.this);

                        alertDialog.builder().setMsg(info)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();

                        // A failed reply is not parsed further, so the list and limits keep their
                        // previous values.
                        return;
                    }

                    if (functionNo == 9112) {


                        // The reply is deep-copied, then recordArray is cleared and refilled
                        // instead of reassigned, so the field keeps the identity that was passed
                        // to the adapter and used by onItemClick.
                        JSONObject jData = PbTradeData.deepCopy(jsonObject);
                        JSONArray jDataArray = (JSONArray)jData.get("data");
                        recordArray.clear();
                        recordArray.addAll(jDataArray);


                        listAdapter.notifyDataSetChanged();
                    }
                    else if(functionNo == 9118)
                    {
                        JSONArray tmpArray = (JSONArray)jsonObject.get("data");

                        String shMaxCountStr = "";
                        String szMaxCountStr = "";

                        // Each row whose market is SHSE-A sets the Shanghai limit and every other
                        // row sets the Shenzhen limit, so if several rows match, the last one
                        // wins.
                        for (int i = 0; i < tmpArray.size(); i++)
                        {
                            JSONObject tmpObject = (JSONObject)tmpArray.get(i);
                            String markStr = tmpObject.getAsString("54");

                            if (markStr != null && markStr.equals("SHSE-A")) {
                                shMaxCountStr = tmpObject.getAsString("559");
                                shMaxCount = PbSTD.StringToInt(shMaxCountStr);
                            }
                            else
                            {
                                szMaxCountStr = tmpObject.getAsString("559");
                                szMaxCount = PbSTD.StringToInt(szMaxCountStr);
                            }
                        }

                        // The raw strings are shown; if no row matched a market, its label is
                        // cleared to an empty string.
                        shCountText.setText(shMaxCountStr);
                        szCountText.setText(szMaxCountStr);
                    }
                    break;
            }
        }
    };

    //---------------------监听方法区-----------------------

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_price_0 || id == R.id.btn_price_1
                    || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5
                    || id == R.id.btn_price_6 || id == R.id.btn_price_7
                    || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_count_1 || id == R.id.btn_count_2
                    || id == R.id.btn_count_3 || id == R.id.btn_count_4
                    || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8
                    || id == R.id.btn_count_9 || id == R.id.btn_count_0
                    || id == R.id.btn_count_00) {
                // KeyBoard 0-9 数据键盘输入处理
                String valueString = ((Button)v).getText().toString();
                // The button's label is appended, so "00" adds two characters; the text length is
                // not limited here.
                if (valueString != null) {
                    String str = (countEdit.getText().toString()
                            + valueString);
                    countEdit.setText(str);
                }
            } else if (id == R.id.btn_count_clear) {
                countEdit.setText("");
            } else if (id == R.id.btn_count_del) {
                // Removes the last character; an empty field is left alone.
                if (countEdit.getText().length() > 0) {
                    String str = countEdit.getText().toString();
                    int len = str.length();
                    str = str.substring(0, len - 1);
                    countEdit.setText(str);
                }
            } else if (id == R.id.btn_count_wc) {
                countKeyboard.dismiss();
            } else if (id == R.id.btn_count_first) {
                // The four fraction keys map to divisors 4, 3, 2 and 1, giving a quarter, third,
                // half or all of baseCount.
                roundCountToLot(4);
            } else if (id == R.id.btn_count_second) {
                roundCountToLot(3);
            } else if (id == R.id.btn_count_third) {
                roundCountToLot(2);
            } else if (id == R.id.btn_count_fourth) {
                roundCountToLot(1);
            }
        }
    };

    /**
     * Divides baseCount, then rounds up to a lot of 500 for SZSE-A or 1000 for SHSE-A. Example:
     * baseCount 7000 with divisor 3 gives 2333; SZSE-A computes 2333/500 = 4, then 5 × 500 = 2500;
     * SHSE-A computes 2333/1000 = 2, then 3 × 1000 = 3000.
     */
    private void roundCountToLot(int divisor)
    {
        if (countEdit.getText().toString() != null)
        {
            String countStr = baseCount;
            int count = PbSTD.StringToInt(countStr);
            count = count / divisor;

            String market = sgOption.market;

            if (market == null)
            {
                // Before any offering is tapped, the market is null and the keys do nothing.
                return;
            }

            if (market.equals("SZSE-A"))
            {
                // An exact multiple of 500 is written unchanged; for example, 6000/4 = 1500 stays
                // 1500.
                if (count % 500 != 0)
                {
                    int times = count / 500;
                    times += 1;

                    count = times * 500;

                    countEdit.setText(String.valueOf(count));
                }
                else
                {
                    countEdit.setText(String.valueOf(count));
                }
            }
            else if (sgOption.market.equals("SHSE-A"))
            {
                // The same round-up with a 1000 lot; for example, 6000/4 = 1500 becomes 2000.
                if (count % 1000 != 0)
                {
                    int times = count / 1000;
                    times += 1;

                    count = times * 1000;

                    countEdit.setText(String.valueOf(count));
                }
                else
                {
                    countEdit.setText(String.valueOf(count));
                }
            }
        }
    }
}
