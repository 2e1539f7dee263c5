package com.galrero.fenrira.trade;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.customui.PbXhFiveView;
import com.galrero.fenrira.customui.PbXhKCView;
import com.galrero.fenrira.customui.PbXhSelfView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.adapter.PbFastSearchAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private static final float zeroFloat = 0.0F;
    private static final String chaoYiLabel = "\u8d85\u4e00";
    private final int primaryPreset;
    private final int secondaryPreset;
    private final int tertiaryPreset;

    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private PbXhFiveView fiveView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbXhSelfView selfView;
    private JSONObject holdListJson;
    private JSONObject detailJson;
    private PbGoldMxView goldMxView;
    public int mViewSwitcherIndex;
    private int currentViewType;

    private View firstPanel;

    private ImageView arrowImage;
    private RadioGroup directionGroup;
    private ArrayList<Integer> integerList;
    //合约代码输入控件
    private PbAutoCompleteTextView codeInput;
    public ArrayList<PbStockSearchDataItem> candidateSearchItems;
    public ArrayList<PbStockSearchDataItem> searchItems;
    private RadioGroup orderTypeGroup;
    private RadioGroup futuresTypeGroup;
    public ViewFlipper viewFlipper;
    private PbStockZMKeyBoard letterKeyboard;
    private TextView bidPriceView;
    private TextView bidVolumeView;
    private TextView hqPriceView;
    private TextView hqVolumeView;

    private String[] tabTitles;
    private ArrayList<RadioButton> priceRadioButtons;
    private TextView buyLabel;
    private TextView secondLabel;
    private PbAutoScaleTextView buyPriceLabel;
    private PbAutoScaleTextView countLabel;
    private TextView codeView;
    private RadioButton buyRadioButton;
    private RadioButton radioTwo;
    private View fourthPanel;
    private View buyOpenView;
    private View addPriceBtn;
    private View countView;
    private View addAmountBtn;
    private PbAutoScaleTextView firstLabelAlt;
    private TextView buyOpenButtonText;
    public View mView;
    private EditText priceEdit;
    private EditText amountInput;
    public PbHandler handler;
    private View.OnClickListener clickHandler;
    private int cachedIndices[];
    //明细视图的两种显示模式，currentMode 为当前模式
    private int maxRecords = 1000;
    private int baseRequestId = 1001;
    private int currentMode = 1000;
    private int addStepAmount = 1;
    private int countWhat = 200;
    private int codeWhat = 204;
    private boolean chaoYiEnabled;
    private PbStockRecord stockRecord;
    private int currentState;

    public static void invokeSubmitFullClose(PbXHTradeOrderFragment fragment, int i) {
        fragment.submitFullClose(i);
    }

    //按标签类型创建各个视图，仅第一个标签的视图加入切换器
    private void addTabViews(Context context) {
        for (int i = 0; i < integerList.size(); i++) {
            switch (integerList.get(i)) {
                case 0:
                    ccView = new PbXhCCView(mActivity, handler);
                    if (i == 0) {
                        viewFlipper.addView(ccView);
                    }
                    break;
                case 1:
                    kcView = new PbXhKCView(mActivity, handler);
                    if (i == 0) {
                        viewFlipper.addView(kcView);
                    }
                    break;
                case 2:
                    goldMxView = new PbGoldMxView(mActivity, true, true, false);
                    if (i == 0) {
                        // currentMode picks the detail layout. When it equals maxRecords (1000),
                        // both the detail and spot sections are shown. When it equals
                        // baseRequestId (1001), the detail section is hidden. Any other value
                        // keeps the view's defaults.
                        if(currentMode==maxRecords) {
                            goldMxView.linearMx(true);
                            goldMxView.linearXhzc(true);
                        } else if(currentMode==baseRequestId) {
                            goldMxView.linearMx(false);
                        }
                        viewFlipper.addView(goldMxView);
                    }
                    break;
                case 3:
                    if (i == 0) {
                        if (trendFrame == null) {
                            trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                        }
                        viewFlipper.addView(trendFrame);
                    }
                    break;
                case 4:
                    initSelfPanel(i);
                    break;
                case 5:
                    fiveView = new PbXhFiveView(mActivity, handler);
                    if (i == 0) {
                        viewFlipper.addView(fiveView);
                    }
                    break;
                default:
                    break;
            }

        }

        // The switcher index and the current view type both start from the first tab type. With an
        // empty list both keep their previous values.
        if (integerList.size() > 0) {
            mViewSwitcherIndex = integerList.get(0);
            currentViewType = integerList.get(0);
        }
    }


    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView textView;


        public TradeTextWatcher(EditText et, TextView tv) {
            this.editText = et;
            this.textView = tv;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Moves the cursor to the end after every edit, so keypad input always appends. Setting
         * the selection does not change the text, so it does not retrigger this watcher.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int editableLength = editText.getText().length();
            editText.setSelection(editableLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    public static ImageView getArrowImage(PbXHTradeOrderFragment owner) {
        return owner.arrowImage;
    }

    /**
     * Sets the first four cached indices to zero, and does nothing when the array is absent. The
     * array must hold at least four entries.
     */
    private void resetKMSLView() {
        if (cachedIndices != null){
            cachedIndices[0] = 0;
            cachedIndices[1] = 0;
            cachedIndices[2] = 0;
            cachedIndices[3] = 0;
        }
    }

    public static PbAutoCompleteTextView getCodeInput(PbXHTradeOrderFragment owner){
        return owner.codeInput;
    }

    /**
     * Titles come from a comma-separated config string. They are applied in order to the direction
     * buttons. The loop stops at whichever runs out first, so with 2 titles and 3 buttons the
     * third button keeps its text.
     */
    private void applyOrderKpSegmentTitles() {
        String segmentTitiles = PbSpotConfigBean.getInstance().getXHOrderKPSegmentTitiles();
        // split drops trailing empty strings, so a title string ending in commas yields fewer
        // titles than commas.
        String[] kpt = segmentTitiles.split("\\,");
        int count = directionGroup.getChildCount();
        int counter = 0;
        while (true) {
            if (counter >= count) {
                break;
            }
            if (counter < kpt.length) {
                RadioButton rbut = (RadioButton)directionGroup.getChildAt(counter);
                rbut.setText(kpt[counter]);
                counter++;
                continue;
            }
            break;
        }
    }
    /**
     * Swaps the flipper's only child for switchView. The new view is appended, shown with
     * showNext, and then the old one is removed at index 0. The flipper ends with one child again.
     * Asking for the type already shown does nothing, so the same view is never added twice.
     */
    private void ChangeView(int childViewIndex, View switchView) {

        if (childViewIndex == currentViewType) {
            return;
        }
        this.viewFlipper.addView(switchView);
        currentViewType = childViewIndex;
        this.viewFlipper.showNext();
        // This must come after showNext. Removing index 0 first would take away the view still on
        // screen before the new one is shown.
        this.viewFlipper.removeViewAt(0);
    }

    public static PbXhSelfView getSelfView(PbXHTradeOrderFragment owner){
        return owner.selfView;
    }

    private void initQqInputs() {
        priceEdit = mView.findViewById(R.id.pb_qq_price);
        amountInput = mView.findViewById(R.id.pb_qq_amount);
        priceEdit.addTextChangedListener(new TradeTextWatcher(priceEdit, null));
        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){

                    // The system input type is cleared so the soft keyboard stays down and the
                    // custom price keyboard handles all input.
                    getPriceEdit(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    getPriceEdit(PbXHTradeOrderFragment.this).setHorizontallyScrolling(false);
                    getPriceEdit(PbXHTradeOrderFragment.this).setMaxLines(5);
                    hideSoftInputMethod(getPriceEdit(PbXHTradeOrderFragment.this));

                    // The price keyboard is created lazily on the first tap, with its toolbar
                    // hidden. Later taps only rebind it to the field.
                    if (getKeyBoard(PbXHTradeOrderFragment.this) == null) {
                        setKeyBoard(PbXHTradeOrderFragment.this, new PbQQCodePriceKeyBoard(getHostActivity(PbXHTradeOrderFragment.this),
                                true, getClickListener(PbXHTradeOrderFragment.this), getPriceEdit(PbXHTradeOrderFragment.this)));
                        getKeyBoard(PbXHTradeOrderFragment.this).hideToolBar();
                    } else {
                        getKeyBoard(PbXHTradeOrderFragment.this).ResetKeyboard(getPriceEdit(PbXHTradeOrderFragment.this));
                    }
                    // Only request counts 0 to 2 refresh the chao-yi button. The pending flag is
                    // read before the refresh and written back after it, so updating the button
                    // leaves that flag as it was.
                    if (getRequestCount(PbXHTradeOrderFragment.this) >= 0 && getRequestCount(PbXHTradeOrderFragment.this) <= 2) {
                        boolean isPending = isRequestPending(PbXHTradeOrderFragment.this);
                        updateChaoYiBtn(PbXHTradeOrderFragment.this, getRequestCount(PbXHTradeOrderFragment.this));
                        setRequestPending(PbXHTradeOrderFragment.this, isPending);
                    }
                    // Keeping the popup non-focusable leaves focus and the cursor in the edit
                    // field. Outside touches dismiss the popup.
                    getKeyBoard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getKeyBoard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getKeyBoard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the field also handle the touch itself, so it still takes
                // focus and places the cursor.
                return false;
            }
        });

        amountInput.addTextChangedListener(new TradeTextWatcher(amountInput,null));
        amountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    getAmountInput(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);
                    //隐藏系统键盘
                    hideSoftInputMethod(getAmountInput(PbXHTradeOrderFragment.this));
                    //显示数量键盘
                    if (getCountKeyboard(PbXHTradeOrderFragment.this) == null) {
                        // The count keyboard is created once and bound to the amount field after
                        // that. Later taps rebind it with ResetKeyboard.
                        setCountKeyboard(PbXHTradeOrderFragment.this, new PbQHOrderCountKeyBoard("10", getHostActivityAlt(PbXHTradeOrderFragment.this), getClickListener(PbXHTradeOrderFragment.this), getAmountInput(PbXHTradeOrderFragment.this)));
                    } else {
                        getCountKeyboard(PbXHTradeOrderFragment.this).ResetKeyboard(getAmountInput(PbXHTradeOrderFragment.this));
                    }
                    //设置键盘位置
                    getCountKeyboard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getCountKeyboard(PbXHTradeOrderFragment.this).setFocusable(false);
                    getCountKeyboard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

                }
                return false;
            }
        });
    }

    public static void invokeMatchCloseWT(PbXHTradeOrderFragment fragment, ArrayList list) {
        fragment.matchCloseWT(list);
    }

    /**
     * Both lists are rebuilt here before anything can return early, so the adapter always gets
     * non-null lists. When the trade data has no search list yet, one is built and cached in the
     * trade data. Otherwise the cached list is copied.
     */
    private void prepareSearchItems() {
        searchItems = new ArrayList<PbStockSearchDataItem>();
        candidateSearchItems = new ArrayList<PbStockSearchDataItem>();

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchedItems = tradeData.getSearchStockList();
        if (searchedItems == null || searchedItems.size() < 1) {
            //按登录类型获取可搜索的合约列表
            ArrayList<PbStockSearchDataItem> fullList = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("10");

            ArrayList<PbTradeDataItem> tradeDataList = tradeData.getCanTradeOptionList();
            // With no tradable items the candidate list stays empty. Nothing is cached, so the
            // next call tries to build it again.
            if (tradeDataList == null || tradeDataList.size() < 1) {
                return;
            }
            // The map links each tradable item's quote code to its trade market. If two items
            // share a code, the later one wins.
            HashMap<String, String> qList = new HashMap<String, String>();
            String key = "";
            PbTradeDataItem targetItem = null;

            for (int i = 0; i < tradeDataList.size(); i++) {
                targetItem = tradeDataList.get(i);
                key = targetItem.hqCode;
                qList.put(key, targetItem.tradeMarket);
            }
            PbStockSearchDataItem searchItem = null;
            String tradeMarket = "";
            // A quote-side contract is kept only when its code is tradable and its quote market
            // converts to the same trade market, compared case-insensitively. Kept items are also
            // added to the trade data's list, so later calls take the cached branch.
            for (int j = 0; j < fullList.size(); j++) {

                searchItem = fullList.get(j);
                tradeMarket = qList.get(searchItem.code);
                String marketString = PbTradeData.GetTradeMarketFromHQMarket(searchItem.market, -1);

                if (tradeMarket != null && tradeMarket.equalsIgnoreCase(marketString))
                    {
                        tradeData.addStockIntoSearchList(searchItem);
                        this.candidateSearchItems.add(searchItem);
                }
            }

        }else {
            candidateSearchItems.clear();
            candidateSearchItems.addAll(searchedItems);
        }
    }

    public static PbStockZMKeyBoard getStockKeyboard(PbXHTradeOrderFragment owner) {
        return owner.letterKeyboard;
    }

    private void initOptionChooser(){
        codeInput = mView.findViewById(R.id.xh_jy_option_choose);
        codeInput.addTextChangedListener(new OptionTextWatcher(codeInput, codeInput));
        //设置大小
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        codeInput.setDropDownAnchor(R.id.xh_jy_option_choose);
        codeInput.setPopOffsetTo0();
        codeInput.setThreshold(1);
        codeInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 设置不调用系统键盘
                    getCodeInput(PbXHTradeOrderFragment.this).setInputType(InputType.TYPE_NULL);

                    // 隐藏系统键盘
                    hideSoftInputMethod(getCodeInput(PbXHTradeOrderFragment.this));
                    //键盘的显示和数据更新
                    if (getStockKeyboard(PbXHTradeOrderFragment.this) == null) {
                        setStockKeyboard(PbXHTradeOrderFragment.this, new PbStockZMKeyBoard(getMainActivity(PbXHTradeOrderFragment.this), getClickHandler(PbXHTradeOrderFragment.this), getCodeInput(PbXHTradeOrderFragment.this), false));
                    } else {
                        getStockKeyboard(PbXHTradeOrderFragment.this).ResetKeyboard(getCodeInput(PbXHTradeOrderFragment.this));
                    }
                    // An empty code box gets a placeholder filter text before the keyboard opens,
                    // so the dropdown is filtered as soon as the keyboard appears.
                    if (TextUtils.isEmpty(getCodeInput(PbXHTradeOrderFragment.this).getText())) {
                        getCodeInput(PbXHTradeOrderFragment.this).setFilterText("Usless Text For All Result{");
                    }

                    getStockKeyboard(PbXHTradeOrderFragment.this).setOutsideTouchable(true);
                    getStockKeyboard(PbXHTradeOrderFragment.this).setFocusable(false);

                    getStockKeyboard(PbXHTradeOrderFragment.this).showAtLocation(mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                return false;
            }
        });

        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(itemHeight);

        //准备可交易合约的搜索列表
        prepareSearchItems();
        PbFastSearchAdapter searchAdapter = new PbFastSearchAdapter(mActivity, searchItems,candidateSearchItems, handler);
        codeInput.setAdapter(searchAdapter);
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from searchItems, not from the adapter. This relies on the
                // adapter filling searchItems with the rows currently shown.
                PbStockSearchDataItem item = searchItems.get(position);
                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;
                codeInfo.ContractName = item.name;
                setCurrentCodeInfo(PbXHTradeOrderFragment.this, codeInfo);
                hideKeyboards(PbXHTradeOrderFragment.this);
                onCurrentOptionChanged(null, false, getCurrentCodeInfo(PbXHTradeOrderFragment.this));
            }
        });
        arrowImage = (ImageView) mView.findViewById(R.id.xh_option_clear);
        arrowImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the code also drops the current record.
                getCodeInput(PbXHTradeOrderFragment.this).setText("");
                setCurrentRecord(PbXHTradeOrderFragment.this,null);
            }
        });

        // If a record was set before this view was built, its market group is selected now.
        if (stockRecord != null) {
            selectMarketGroup(stockRecord.MarketID, stockRecord.GroupFlag);
        }
    }
    public static PbStockZMKeyBoard setStockKeyboard(PbXHTradeOrderFragment owner, PbStockZMKeyBoard object){
        owner.letterKeyboard = object;
        return object;
    }
    /**
     * Builds one equal-width tab per entry in integerList. The first tab is checked and gets the
     * left background. Tabs at index 1 to 3 get the middle background, and index 4 or higher gets
     * the right one. Each button's id is its type value, so the checked-change handler can tell
     * tabs apart by id.
     */
    private void buildRadioButtons(Context hostContext) {
        if (priceRadioButtons == null) {
            priceRadioButtons = new ArrayList<>();
        }
        priceRadioButtons.clear();

        RadioGroup.LayoutParams tmpLp = new RadioGroup.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        tmpLp.weight = 1;
        RadioButton tmpButton;
        for (int i = 0; i < integerList.size(); i++) {
            tmpButton = new RadioButton(hostContext);
            if (i == 0) {
                tmpButton.setChecked(true);
                tmpButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_left_selector);
            } else if (i < 4) {
                tmpButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_middle_selector);
            } else {
                tmpButton.setBackgroundResource(R.drawable.pb_jy_qh_xd_right_selector);
            }
            tmpButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tmpButton.setTextColor(mActivity.getResources().getColorStateList(R.drawable.pb_jy_qh_xd_text_selector));
            tmpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_font_25));
            tmpButton.setId(integerList.get(i));
            // tabTitles is indexed by type value, not position, so it must have an entry for every
            // type in integerList.
            tmpButton.setText(tabTitles[integerList.get(i)]);
            tmpButton.setGravity(Gravity.CENTER);
            orderTypeGroup.addView(tmpButton, tmpLp);
            priceRadioButtons.add(tmpButton);
        }
        // The listener is attached after the first button is checked, so building the tabs fires
        // no tab change.
        orderTypeGroup.setOnCheckedChangeListener(this);
    }
    public static Activity getMainActivity(PbXHTradeOrderFragment owner){
        return owner.mActivity;
    }
    private void initSelfPanel(int index) {
        if (selfView == null) {
            selfView = new PbXhSelfView(mActivity);
            selfView.setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {
                @Override
                public void onItemClickListener(PbNameTableItem item, int position) {
                    handleSelfItemClick(PbXHTradeOrderFragment.this, item);
                }
            });
        }
        // Only the first tab's view goes into the flipper straight away.
        if (index == 0) {
            viewFlipper.addView(selfView);
        }
    }

    public static View.OnClickListener getClickHandler(PbXHTradeOrderFragment owner) {
        return owner.clickHandler;
    }

}
