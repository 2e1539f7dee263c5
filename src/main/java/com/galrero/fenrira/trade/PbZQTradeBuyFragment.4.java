package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbViewFlipper;
import com.galrero.fenrira.customui.PbZqFZView;
import com.galrero.fenrira.customui.PbZqKCView;
import com.galrero.fenrira.customui.PbZqKYView;
import com.galrero.fenrira.customui.PbZqSelfView;
import com.galrero.fenrira.customui.PbZqTrendFiveView;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter
{
    private static final int VIEW_TYPE_SEARCH = 0;
    private static final int VIEW_TYPE_TREND_SELF = 3;
    private int currentViewType = VIEW_TYPE_SEARCH;
    private boolean isSearching;

    private final String SEARCH_HISTORY_FILE = "pb_zq_searchhistory.dat";
    private boolean isBondsModeFlag = false;
    private PbAutoCompleteTextView codeInput;
    private View llayout_key_border, llayout_ps_border;
    private EditText quantityEdit, priceEdit;
    private PbAutoScaleTextView sellPriceView;
    private ImageView clearIcon;

    private PbZqSelfView selfView;
    private PbZqKYView kyView;
    private PbZqKCView kcView;
    private PbZqFZView fzView;
    public boolean isInitialized;
    public View mView;
    public PbViewFlipper viewFlipper;
    private PbZqTrendFiveView trendFiveView;

    private TextView kmslSellView;
    private TextView amountView;
    private TextView feeLabel;
    private TextView countLabel;

    private PbAutoScaleTextView sbLabel;

    private ListView searchListView, historyListView;

    private int mSelectedOptionIndex = -1;
    private float priceTick = 0.01f;

    private PbAlertDialog alertDialog;

    private ArrayList<PbCodeInfo> codeInfoList;

    private TextView availableFundsText;
    private TextView bottomText;

    private ArrayList<PbTradeZJRecord> zjRecordList;

    private PbQqSJPopWindow sjPopWindow;

    private PbFFTrendFrameForTrade trendFrame;
    private PbZQTradeSearchAdapter searchAdapter;
    private PbZQTradeSearchAdapter historyAdapter;
    private ArrayList<PbStockSearchDataItem> historyItems;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private ArrayList<PbStockSearchDataItem> favouriteItems;
    private char decimalSeparator;

    private int priceDecimals = 2;

    private JSONObject accountConfig;
    private JSONObject holdStockData, holdStockCopy, buyDataJson;

    private JSONArray holdListJson;

    private boolean hasInitialCode = false;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQQCodePriceKeyBoard altPriceKeyBoard;

    public int mViewSwitcherIndex = VIEW_TYPE_SEARCH;
    private RadioButton fixAmountRadio0;
    private RadioButton fixAmountRadio1;
    private RadioButton fixAmountRadio2;
    private RadioButton fixAmountRadio3;
    private RadioButton fixAmountRadio4;
    private TextView emptyText;

    private Timer refreshTimer = null;

    private int[] defaultIndexes;
    private int[] cachedRequestIds;

    // 限价输入键盘的按键处理
    public View.OnClickListener itemsOnClick_XJ = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
            int id = v.getId();
            if (id != R.id.btn_price_0 && id != R.id.btn_price_1 && id != R.id.btn_price_2 && id != R.id.btn_price_3
                    && id != R.id.btn_price_4 && id != R.id.btn_price_5 && id != R.id.btn_price_6
                    && id != R.id.btn_price_7 && id != R.id.btn_price_8 && id != R.id.btn_price_9) {
                if (id == R.id.btn_price_point) {
                    String text = ((Button) v).getText().toString();
                    if (getXjPriceEdit(fragment).getText().length() == 0) {
                        getXjPriceEdit(fragment).setText(text);
                    } else if (text != null) {
                        String newText = getXjPriceEdit(fragment).getText().toString() + text;
                        getXjPriceEdit(fragment).setText(newText);
                    }
                } else if (id == R.id.btn_price_clear) {
                    getXjPriceEdit(fragment).setText("");
                } else if (id == R.id.btn_price_del) {
                    if (getXjPriceEdit(fragment).getText().length() > 0) {
                        String text = getXjPriceEdit(fragment).getText().toString();
                        String newText = text.substring(0, text.length() - 1);
                        getXjPriceEdit(fragment).setText(newText);
                    }
                } else if (id == R.id.btn_price_wc) {
                    getAltPriceKeyBoard(fragment).dismiss();
                }
            } else {
                String text = ((Button) v).getText().toString();
                if (getXjPriceEdit(fragment).getText().length() == 0) {
                    getXjPriceEdit(fragment).setText(text);
                } else if (text != null) {
                    String newText = getXjPriceEdit(fragment).getText().toString() + text;
                    getXjPriceEdit(fragment).setText(newText);
                }
                // Only digit keys re-enable the panel and header views; the other keys leave their
                // state as it was.
                getPanelView(fragment).setEnabled(true);
                getHeaderView(fragment).setEnabled(true);
            }
        }
    };

    /**
     * Closes the popup only while the host activity is alive and the popup is showing. This
     * runnable may run after the activity has started finishing.
     */
    private Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (PbZQTradeBuyFragment.this.getActivity() != null
                    && !PbZQTradeBuyFragment.this.getActivity().isFinishing()
                    && !PbZQTradeBuyFragment.this.getActivity().isDestroyed()
                    && getPopupWindow(PbZQTradeBuyFragment.this) != null
                    && getPopupWindow(PbZQTradeBuyFragment.this).isShowing()) {
                getPopupWindow(PbZQTradeBuyFragment.this).dismiss();
            }
        }
    };

    /**
     * These static accessors let the anonymous listeners and helper classes reach private state
     * and methods of this fragment.
     */
    public static Activity hostActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static void invokeRequestTrend(PbZQTradeBuyFragment fragment) {
        fragment.requestTrend();
    }

    public static JSONArray setHoldListJson(PbZQTradeBuyFragment fragment, JSONArray array) {
        fragment.holdListJson = array;
        return array;
    }

    public static ArrayList getHistoryItems(PbZQTradeBuyFragment fragment) {
        return fragment.historyItems;
    }

    public static void invokeFilterSearchResults(PbZQTradeBuyFragment fragment, String searchText) {
        fragment.filterSearchResults(searchText);
    }

    public static void invokeShowClearSearchHistoryDialog(PbZQTradeBuyFragment fragment) {
        fragment.showClearSearchHistoryDialog();
    }

    public static void invokeUpdateKC(PbZQTradeBuyFragment fragment) {
        fragment.updateKC();
    }

    public static void invokeDeleteSearchHistoryFile(PbZQTradeBuyFragment fragment) {
        fragment.deleteSearchHistoryFile();
    }

    public static void invokeRequestZJ(PbZQTradeBuyFragment fragment) {
        fragment.requestZJ();
    }

    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static Activity ownerActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQQCodePriceKeyBoard setPriceKeyBoard(PbZQTradeBuyFragment fragment, PbQQCodePriceKeyBoard board) {
        fragment.priceKeyBoard = board;
        return board;
    }

    public static Activity attachedActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity parentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity currentActivity(PbZQTradeBuyFragment fragment) {
        return fragment.mActivity;
    }

    public static PbQQCodePriceKeyBoard getAltPriceKeyBoard(PbZQTradeBuyFragment fragment) {
        return fragment.altPriceKeyBoard;
    }

    /**
     * Resets both cached request ids when present, then shows the null placeholder for amount and
     * sellable quantity. Call only after the views are bound, since both text views are used
     * without a null check.
     */
    private void clearDisplayValues() {
        if (cachedRequestIds != null) {
            cachedRequestIds[0] = 0;
            cachedRequestIds[1] = 0;
        }
        amountView.setText(this.getResources().getString(R.string.IDS_Null));
        kmslSellView.setText(this.getResources().getString(R.string.IDS_Null));
    }

    /**
     * Reads the search history file. Layout: a short record count, then per record: short market,
     * short-length-prefixed UTF-8 code, the same for extcode and name, then short groupflag. For
     * example, market 1, code "A1", extcode empty and name "N" takes 2+2+2+2+0+2+1+2 = 13 bytes.
     * Every record is read in full even when it is later dropped, so the offset stays aligned for
     * the next one.
     */
    private int loadSearchHistory() {
        if (historyItems == null) {
            historyItems = new ArrayList<PbStockSearchDataItem>();
        }
        historyItems.clear();

        PbFileService fileService;
        int iFileLen;
        int iReadLen;
        int iOffset = 0;

        fileService = new PbFileService(mActivity.getApplicationContext());
        iFileLen = fileService.getFileSize(SEARCH_HISTORY_FILE);
        // One byte larger than the file size reported by the file service.
        byte[] buffer = new byte[iFileLen + 1];
        iReadLen = fileService.readFile(SEARCH_HISTORY_FILE, buffer);
        // On a failed read the list still ends with the null entry, so the history list keeps its
        // last row, which the click handler treats as "clear history".
        if (iReadLen == -1) {
            historyItems.add(null);
            return -1;
        }

        short iCount = PbByteBuffer.getShort(buffer, iOffset);
        iOffset += 2;

        for (int i = 0; i < iCount; i++) {
            short market = 1;
            String code = "", name = "", extcode = "";
            short groupflag = 1;

            // market
            {
                market = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
            }
            // code
            {
                int iStrLen = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
                byte[] byteStr = new byte[iStrLen];
                PbByteBuffer.getBytes(buffer, iOffset, byteStr, 0, iStrLen);
                iOffset += iStrLen;
                code = PbEncodingUtils.getString(byteStr, "UTF-8");
            }

            // extcode
            {
                int iStrLen = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
                byte[] byteStr = new byte[iStrLen];
                PbByteBuffer.getBytes(buffer, iOffset, byteStr, 0, iStrLen);
                iOffset += iStrLen;
                extcode = PbEncodingUtils.getString(byteStr, "UTF-8");
            }

            // name
            {
                int iStrLen = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
                byte[] byteStr = new byte[iStrLen];
                PbByteBuffer.getBytes(buffer, iOffset, byteStr, 0, iStrLen);
                iOffset += iStrLen;
                name = PbEncodingUtils.getString(byteStr, "UTF-8");
            }

            // groupflag
            {
                groupflag = PbByteBuffer.getShort(buffer, iOffset);
                iOffset += 2;
            }

            PbStockSearchDataItem item = new PbStockSearchDataItem();
            item.market = market;
            item.code = code;
            item.extcode = extcode;
            item.name = name;
            item.groupFlag = groupflag;

            // Only bond entries are shown here; other markets in the shared history file are read
            // past and skipped.
            if (PbDataTools.isStockZQ(market, groupflag)) {
                historyItems.add(item);
            }
        }

        // A trailing null is always appended. The history list click handler reads the last
        // position as the "clear history" row, so this must stay last.
        historyItems.add(null);

        return 0;
    }

    /**
     * The empty list created first is replaced at once by the global search code array for login
     * type "0". Fast search starts empty, and history is reloaded from the file.
     */
    private void initSearchData() {
        favouriteItems = new ArrayList<PbStockSearchDataItem>();
        favouriteItems = PbGlobalData.getInstance().getSearchCodeArrayByLoginType("0");

        fastSearchItems = new ArrayList<PbStockSearchDataItem>();

        // 历史搜索
        loadSearchHistory();
    }

    /**
     * Swaps the flipper's single child. The new view is added, shown, and then the old view at
     * index 0 is removed, so exactly one child remains. Asking for the current type does nothing,
     * which avoids adding the same view twice.
     */
    private void ChangeView(int viewType, View view) {
        if (viewType == currentViewType) {
            return;
        }
        viewFlipper.addView(view);
        currentViewType = viewType;
        viewFlipper.showNext();
        viewFlipper.removeViewAt(0);
    }

    private void initSearch() {
        initSearchData();
        setupOptionInput();
    }

    /**
     * The null checks make this safe to call more than once: lists, adapters and listeners are
     * created only on the first call. The empty hint view is looked up again and made visible
     * every time.
     */
    private void setupSearchLists() {
        if (searchListView == null) {
            searchListView = (ListView) mView.findViewById(R.id.fast_search_lv);
            searchAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), fastSearchItems, false);
            searchListView.setAdapter(searchAdapter);
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PbStockSearchDataItem item = null;
                    item = (PbStockSearchDataItem) getSearchItems(PbZQTradeBuyFragment.this).get(position);

                    // The picked item is stored in history before it becomes the current code.
                    PbZQTradeBuyFragment.this.addToHistory(item);

                    applySearchFlag(PbZQTradeBuyFragment.this, false);

                    PbCodeInfo selectedItem = new PbCodeInfo(item.market, item.code);
                    applyCodeInfo(PbZQTradeBuyFragment.this, selectedItem);

                    refreshPanel(PbZQTradeBuyFragment.this);

                    // The trend is requested only while the switcher shows the trend/self view;
                    // other views get no request.
                    if (VIEW_TYPE_TREND_SELF == mViewSwitcherIndex) {
                        invokeRequestTrend(PbZQTradeBuyFragment.this);
                    }
                }
            });

            // Returns false, so scrolling and item clicks still reach the list after the panel
            // refresh.
            searchListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    refreshPanel(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }

        if (historyListView == null) {
            historyListView = (ListView) mView.findViewById(R.id.lv_fast_search_history);
            historyAdapter = new PbZQTradeSearchAdapter(mActivity.getApplicationContext(), historyItems, true);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 最后一项为清除历史
                    if (position == getHistoryItems(PbZQTradeBuyFragment.this).size() - 1) {
                        invokeShowClearSearchHistoryDialog(PbZQTradeBuyFragment.this);
                    } else {
                        PbStockSearchDataItem item = (PbStockSearchDataItem) getHistoryItems(PbZQTradeBuyFragment.this).get(position);

                        // Guards against the null sentinel or any other empty slot.
                        if (null != item) {
                            applySearchFlag(PbZQTradeBuyFragment.this, false);

                            PbCodeInfo selectedItem = new PbCodeInfo(item.market, item.code);
                            applyCodeInfo(PbZQTradeBuyFragment.this, selectedItem);
                        }
                    }

                    refreshPanel(PbZQTradeBuyFragment.this);
                    if (VIEW_TYPE_TREND_SELF == mViewSwitcherIndex) {
                        invokeRequestTrend(PbZQTradeBuyFragment.this);
                    }
                }
            });

            historyListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    refreshPanel(PbZQTradeBuyFragment.this);
                    return false;
                }
            });
        }
        emptyText = (TextView) mView.findViewById(R.id.tv_history);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the code input. Touch opens the custom digit keyboard in place of the system keyboard,
     * and a text watcher feeds the search.
     */
    private void setupOptionInput() {
        codeInput = (PbAutoCompleteTextView) mView.findViewById(R.id.zq_jy_option_choose);

        // 开始搜索
        codeInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, so one tap opens the keyboard once and not on every move
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                    PbAutoCompleteTextView et = null;
                    // 设置不显示系统输入键盘
                    et = getSearchInput(fragment);
                    // TYPE_NULL stops the system keyboard from opening for this field; the custom
                    // keyboard takes its place.
                    et.setInputType(InputType.TYPE_NULL);
                    hideSoftInput(fragment, et);
                    // The digit keyboard is built once and reset to this input on later taps.
                    if (getDigitKeyBoard(fragment) == null) {
                        setDigitKeyBoard(fragment, new PbStockDigitKeyBoard(getKeyboardActivity(fragment),
                                getKeyboardClickListener(fragment), getSearchInput(fragment)));
                    } else {
                        getDigitKeyBoard(fragment).ResetKeyboard(getSearchInput(fragment));
                    }

                    // Not focusable and not closed by outside touches, so the search field keeps
                    // focus and the keyboard stays up while the lists are used.
                    getDigitKeyBoard(fragment).setOutsideTouchable(false);
                    getDigitKeyBoard(fragment).setFocusable(false);
                    getDigitKeyBoard(fragment).showAtLocation(
                            mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    applySearchFlag(fragment, true);
                    // Refreshes the result list when there is text, otherwise the history list,
                    // matching which list the search shows.
                    if (getSearchInput(fragment).getText().length() > 0) {
                        if (getSearchAdapter(fragment) != null) {
                            getSearchAdapter(fragment).notifyDataSetChanged();
                        }
                    } else {
                        if (getHistoryAdapter(fragment) != null) {
                            getHistoryAdapter(fragment).notifyDataSetChanged();
                        }
                    }
                }
                // Returns false so the default touch handling, such as cursor placement, still
                // runs.
                return false;
            }

        });
        AutoCompleteTextView input = codeInput;
        OptionTextWatcher watcher = new OptionTextWatcher(input, input);
        input.addTextChangedListener(watcher);

        clearIcon = (ImageView) mView.findViewById(R.id.zq_option_clear);
        clearIcon.setOnClickListener(this);

        setupSearchLists();
    }

    // 自选中的债券合约
    private void loadSelfStockCodes() {
        if (codeInfoList == null) {
            codeInfoList = new ArrayList<PbCodeInfo>();
        }
        codeInfoList.clear();
        ArrayList<PbCodeInfo> allSelfStockList = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (allSelfStockList != null && allSelfStockList.size() > 0) {
            for (int i = 0; i < allSelfStockList.size(); i++) {
                PbCodeInfo info = allSelfStockList.get(i);
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance()
                        .getNameTableItem(info.MarketID, info.ContractID);
                if (nameTableItem != null && PbDataTools.isStockZQ(nameTableItem.MarketID, nameTableItem.GroupFlag)) {
                    codeInfoList.add(info);
                }
            }
        }
    }

    /**
     * Builds the fund item list. Existing records on the current trade data take priority;
     * otherwise they are built from config, or from two built-in defaults. New records are added
     * to the trade data's own list, so later calls reuse them.
     */
    private void loadZJRecords() {
        zjRecordList = new ArrayList<PbTradeZJRecord>();
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // With no current trade data, zjRecordList stays empty but is non-null.
        if (currentTradeData == null) {
            return;
        }
        ArrayList<PbTradeZJRecord> zjDataList = currentTradeData.m_ZJDataList;
        if (zjDataList != null && zjDataList.size() > 0) {
            zjRecordList.addAll(currentTradeData.m_ZJDataList);
            return;
        }
        // 从配置读取资金项：标题,值1,值2
        JSONObject stockMoneyWt = PbTradeConfigJson.getInstance().getStockMoneyWt();
        if (stockMoneyWt != null) {
            // Config holds "icount" and entries "item1".."itemN". Each entry is
            // "title,step1,step2". A missing entry or empty title is skipped. A missing step keeps
            // the record's default value, so "T,5" sets only the first step to 5, and "T,5,7" sets
            // 5 and 7.
            int count = PbSTD.StringToInt(stockMoneyWt.getAsString("icount"));
            int index = 0;
            while (index < count) {
                // Incremented before use, so keys start at item1 and end at item{icount}.
                index++;
                String itemValue = stockMoneyWt.getAsString(String.format("item%d", index));
                if (TextUtils.isEmpty(itemValue)) {
                    continue;
                }
                String title = PbSTD.GetValue(itemValue, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = title;
                String firstStep = PbSTD.GetValue(itemValue, 2, ',');
                if (firstStep.isEmpty()) {
                    currentTradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[0] = PbSTD.StringToInt(firstStep);
                String secondStep = PbSTD.GetValue(itemValue, 3, ',');
                if (secondStep.isEmpty()) {
                    currentTradeData.m_ZJDataList.add(record);
                    continue;
                }
                record.mStepVaules[1] = PbSTD.StringToInt(secondStep);
                currentTradeData.m_ZJDataList.add(record);
            }
        }
        // 无配置时使用默认资金项
        if (currentTradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"\u603b\u8d44\u4ea7", "\u53ef\u7528\u8d44\u91d1"};
            int[] firstSteps = {97, 93};
            int[] secondSteps = {0, 0};
            for (int i = 0; i < 2; i++) {
                PbTradeZJRecord record = new PbTradeZJRecord();
                record.mTitle = titles[i];
                int[] stepValues = record.mStepVaules;
                stepValues[0] = firstSteps[i];
                stepValues[1] = secondSteps[i];
                currentTradeData.m_ZJDataList.add(record);
            }
        }
        // Copies the record references from the trade data list; zjRecordList is a fresh list on
        // every call.
        zjRecordList.addAll(currentTradeData.m_ZJDataList);
    }

}
