/*
 * Runs a contract search screen that hands the chosen contract back to its caller as an activity
 * result. Input comes from in-app digit and letter popup keyboards instead of the system input
 * method. Each change to the search box calls PbNewSearchManager.getSearchResult, whose listener
 * posts matches to the UI thread, where they replace the list behind the result ListView. Tapping
 * a match, or a match relayed back from PbQuickSearchActivity, packs a PbCodeInfo and a can-trade
 * flag into the result and finishes. Radio tabs switch between history and selection fragments,
 * and history lives in a length-prefixed binary file.
 */
package com.galrero.fenrira.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.fenrira.hq.PbQHQQSelectAllFragment;
import com.galrero.fenrira.hq.PbQHSelectAllFragment;
import com.galrero.fenrira.hq.PbQQSelectAllFragment;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbStockSearchForH5Activity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "PbStockSearchForH5Activ";
    /**
     * Message code that makes the handler restore text input on the search box and show the system
     * input method.
     */
    private static final int SHOW_INPUT_WHAT = 10001;// 显示输入法
    /**
     * Message code posted by delayShowKeyboard; the handler answers it by opening the letter
     * keyboard.
     */
    private static final int SHOW_KEYBOARD_WHAT = 54321;// 显示字母键盘

    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    /**
     * Binary history file. loadSearchHistory reads it, saveSearchHistory rewrites it whole, and
     * deleteHistoryFile removes it.
     */
    public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";

    private FragmentManager fragmentManager4;
    private PbQQSelectAllFragment qqFragment;
    private PbQHQQSelectAllFragment qhqqFragment;
    private PbQHSelectAllFragment qhFragment;
    private EditText searchEditText;
    private View cancelView;
    private ImageView deleteButton;
    private TextView historyLabel;
    private RadioGroup filterRadioGroup;
    private ListView searchResultListView;
    private ListView fastSearchListView;
    private View fragmentFrame;
    /**
     * Built once in initFastSearchList over searchResultList. Results therefore reach the screen
     * by mutating that list and notifying this adapter, never by swapping the adapter's list.
     */
    private PbStockSearchAdapter fastSearchAdapter;
    private PbStockSearchAdapter historyAdapter;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private PbNewQHStockZMKeyBoard letterKeyBoard;
    /**
     * The view both popup keyboards are anchored to. They appear at the bottom of its window,
     * centred horizontally.
     */
    private View keyBoardAnchor;
    /**
     * Created in initData before initFastSearchList binds the adapter to it. Its identity must
     * stay fixed, so updateSearchResult clears and refills it in place.
     */
    private ArrayList<PbStockSearchDataItem> searchResultList;
    /**
     * Candidate pool fetched once in initData from the search manager and passed with every query.
     * It stays null if that fetch was interrupted.
     */
    private ArrayList<PbStockSearchDataItem> codeCandidates;
    private PbNewSearchManager searchManager;
    /**
     * The last element is a sentinel, normally null. The real entries are the first size() - 1
     * items, and both saving and de-duplication rely on this.
     */
    private ArrayList<PbStockSearchDataItem> historyList;
    private HorizontalScrollView headScrollView;
    private RadioGroup tabRadioGroup;
    /**
     * Tab labels in display order. Label i belongs to the radio button whose id is i, which sits
     * at child index 2 * i of tabRadioGroup because a divider follows each button.
     */
    private ArrayList<String> tabNames;
    private boolean isShowingFragment = false;
    /**
     * Raw intent extra. initData turns it into a boolean that is true only for "0", ignoring case.
     */
    private String needTradeFlag;
    private Context activityContext;

    /**
     * Message.getData creates an empty bundle when none was attached, so what-only messages such
     * as SHOW_KEYBOARD_WHAT still reach the switch, provided preHandleMessage lets them through.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }
            int moduleID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            int functionNo = bundle.getInt("functionNO");
            /* JSON 包 */
            JSONObject jsData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // Once all data has returned, hands control to the startup query so it can
                    // check the market data state.
                    PbStartupDataQuery.getInstance().checkHQDataReturn(null);
                    break;
                case SHOW_INPUT_WHAT: {
                    showSoftInputMethod(searchEditText);
                }
                    break;
                case SHOW_KEYBOARD_WHAT:// 延时弹出字母键盘
                    openLetterKeyBoard(PbStockSearchForH5Activity.this);
                    break;
            }
        }
    };
    /**
     * One listener shared by the digit and the letter keyboard, dispatched by view id. Each key
     * that changes text calls setText on the search box, which fires the TextWatcher and so runs a
     * new search.
     */
    private View.OnClickListener keyBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String text = "";

            // Digit keys append their own label. For example, "60" followed by the 0 key gives
            // "600".
            if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3 || id == R.id.btn_digit_4
                    || id == R.id.btn_digit_5 || id == R.id.btn_digit_6 || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {
                text = ((TextView) v).getText().toString();
                // When the box is empty the label becomes the whole text; otherwise it is
                // appended. Both branches end with one setText, so exactly one search runs per key
                // press.
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() == 0) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(text);
                } else {
                    if (null != text) {
                        String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString() + text;
                        getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                    }
                }
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000 || id == R.id.btn_digit_002
                    || id == R.id.btn_digit_300) {
                text = ((TextView) v).getText().toString();
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() == 0) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(text);
                } else {
                    if (null != text) {
                        String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString() + text;
                        getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                    }
                }
            } else if (id == R.id.pb_next_setting) {
                getDigitKeyBoard(PbStockSearchForH5Activity.this).dismiss();
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbStockSearchForH5Activity.this).dismiss();
            } else if (id == R.id.btn_digit_del) {
                // The length check keeps substring from getting an end index of -1 on an empty
                // box. For example, "6001" becomes "600".
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() > 0) {

                    String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString();
                    value = value.substring(0, value.length() - 1);
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                }
            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbStockSearchForH5Activity.this).dismiss();
                openLetterKeyBoard(PbStockSearchForH5Activity.this);
            } else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d || id == R.id.btn_zm_e
                    || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i || id == R.id.btn_zm_j
                    || id == R.id.btn_zm_k || id == R.id.btn_zm_l || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t
                    || id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x || id == R.id.btn_zm_y
                    || id == R.id.btn_zm_z) {
                // 字母
                text = ((PbRoundTextView) v).getText().toString();
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() == 0) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(text);
                } else {
                    if (null != text) {
                        String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString() + text;
                        getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                    }
                }

            } else if (id == R.id.btn_sz_0 || id == R.id.btn_sz_1 || id == R.id.btn_sz_2 || id == R.id.btn_sz_3 || id == R.id.btn_sz_4
                    || id == R.id.btn_sz_5 || id == R.id.btn_sz_6 || id == R.id.btn_sz_7 || id == R.id.btn_sz_8 || id == R.id.btn_sz_9) {
                text = ((PbRoundTextView) v).getText().toString();
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() == 0) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(text);
                } else {
                    if (null != text) {
                        String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString() + text;
                        getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                    }
                }
            } else if (id == R.id.btn_sz_gan) {
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() == 0) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setText("-");
                } else {
                    String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString() + "-";
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                }
            } else if (id == R.id.btn_zm_space) {
                if (getSearchEditText(PbStockSearchForH5Activity.this).getText().length() == 0) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(" ");
                } else {
                    String value = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString() + " ";
                    getSearchEditText(PbStockSearchForH5Activity.this).setText(value);
                }
            } else if (id == R.id.btn_zm_fastsearch) {
                Intent intentTmp = new Intent(PbStockSearchForH5Activity.this, PbQuickSearchActivity.class);
                intentTmp.putExtra("isInTrade", false);
                if (isQhQqModeOf(PbStockSearchForH5Activity.this)) {
                    intentTmp.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY",
                            "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    startActivityForResult(intentTmp, 8889);
                } else {
                    startActivity(intentTmp);
                }

                quickSearchOpened = true;
                if (getLetterKeyBoard(PbStockSearchForH5Activity.this) != null) {
                    getLetterKeyBoard(PbStockSearchForH5Activity.this).dismiss();
                }
            } else if (id == R.id.btn_zm_confirm) {
                getLetterKeyBoard(PbStockSearchForH5Activity.this).dismiss();
            }
        }
    };
    /**
     * Set in onPreCreated from the launching intent. It decides whether quick search is started
     * for a result.
     */
    private boolean isQhQqMode;
    public boolean quickSearchOpened = false;

    // 搜索动作
    private void doSearch(String text) {
        try {
            searchManager.getSearchResult(text, codeCandidates);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 shows the options fragment, 1 the futures fragment and 2 the futures-option
     * fragment. On first use a fragment is added to search_framelayout, tagged with its class
     * name, and the current one is hidden. Later uses hide the current fragment and show the
     * requested one. mCurrentFragment is updated after each commit so the next call knows which
     * fragment to hide.
     */
    private void showFragment(int index) {
        if (0 == index) {
            isShowingFragment = true;
            String className = qqFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager4.beginTransaction();
            if (qqFragment.isAdded()) {
                ft.hide(mCurrentFragment).show(qqFragment);
            } else {
                if (null != mCurrentFragment) {
                    ft.add(R.id.search_framelayout, qqFragment, className).hide(
                            mCurrentFragment);
                } else {
                    ft.add(R.id.search_framelayout, qqFragment, className);

                }
            }
            ft.commit(); // 提交
            mCurrentFragment = qqFragment;
        } else if (1 == index) {
            isShowingFragment = true;
            String className = qhFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager4.beginTransaction();
            if (qhFragment.isAdded()) {
                ft.hide(mCurrentFragment).show(qhFragment);
            } else {
                if (null != mCurrentFragment) {
                    ft.add(R.id.search_framelayout, qhFragment, className).hide(
                            mCurrentFragment);
                } else {
                    ft.add(R.id.search_framelayout, qhFragment, className);

                }
            }
            ft.commit(); // 提交
            mCurrentFragment = qhFragment;
        } else if (2 == index) {
            isShowingFragment = true;
            String className = qhqqFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager4.beginTransaction();
            if (qhqqFragment.isAdded()) {
                ft.hide(mCurrentFragment).show(qhqqFragment);
            } else {
                if (null != mCurrentFragment) {
                    ft.add(R.id.search_framelayout, qhqqFragment, className).hide(
                            mCurrentFragment);
                } else {
                    ft.add(R.id.search_framelayout, qhqqFragment, className);

                }
            }
            ft.commit(); // 提交
            mCurrentFragment = qhqqFragment;
        }
    }

    // 从文件中获取历史数据
    private int loadSearchHistory() {
        int returnValue = 0;// 0:成功；-1：查询失败
        short type;
        String contractCode;
        String extendCode;
        String codeName;
        short codeGroupFlag;
        short sCodeBytes;
        byte[] cStrStockName;
        byte[] cStrExtendCode;
        byte[] cStrStockCode;

        if (null == historyList) {
            historyList = new ArrayList<PbStockSearchDataItem>();
        }
        // Always starts from an empty list, so repeated loads never duplicate entries.
        historyList.clear();
        PbFileService fileService = new PbFileService(getApplicationContext());
        // The buffer is one byte longer than the file.
        byte[] pStockHistory = new byte[fileService.getFileSize(FILENAME_SEARCH_HISTORY) + 1];
        int errorCode = fileService.readFile(FILENAME_SEARCH_HISTORY, pStockHistory);
        // On a failed read the list still receives its sentinel, so callers can keep treating
        // size() - 1 as the entry count, which is 0 here.
        if (-1 == errorCode) {
            historyList.add(null);
            return -1;
        }
        int offset = 0;
        short dataCount = PbByteBuffer.getShort(pStockHistory, offset);

        offset += 2;
        for (int i = 0; i < dataCount; i++) {
            type = PbByteBuffer.getShort(pStockHistory, offset);
            offset += 2;
            sCodeBytes = PbByteBuffer.getShort(pStockHistory, offset);
            offset += 2;
            cStrStockCode = new byte[sCodeBytes];

            PbByteBuffer.getBytes(pStockHistory, offset, cStrStockCode, 0, sCodeBytes);
            contractCode = PbEncodingUtils.getString(cStrStockCode, "UTF-8");
            offset += sCodeBytes;

            sCodeBytes = PbByteBuffer.getShort(pStockHistory, offset);
            offset += 2;
            cStrExtendCode = new byte[sCodeBytes];
            PbByteBuffer.getBytes(pStockHistory, offset, cStrExtendCode, 0, sCodeBytes);
            extendCode = PbEncodingUtils.getString(cStrExtendCode, "UTF-8");
            offset += sCodeBytes;

            sCodeBytes = PbByteBuffer.getShort(pStockHistory, offset);
            offset += 2;
            cStrStockName = new byte[sCodeBytes];
            PbByteBuffer.getBytes(pStockHistory, offset, cStrStockName, 0, sCodeBytes);
            codeName = PbEncodingUtils.getString(cStrStockName, "UTF-8");
            offset += sCodeBytes;

            codeGroupFlag = PbByteBuffer.getShort(pStockHistory, offset);
            offset += 2;
            // A filtered record is skipped only after all its bytes are consumed, so offset stays
            // aligned with the next record.
            if (!isFilteredCode(contractCode)) {
                PbStockSearchDataItem stockSearchData = new PbStockSearchDataItem();

                stockSearchData.market = type;
                stockSearchData.code = contractCode;
                stockSearchData.extcode = extendCode;
                stockSearchData.name = codeName;
                stockSearchData.groupFlag = codeGroupFlag;
                historyList.add(stockSearchData);
            }

        }
        // Appends the trailing sentinel that marks the end of the real entries.
        historyList.add(null);
        return returnValue;
    }

    // 初始化搜索结果列表
    private void initFastSearchList() {
        if (null == fastSearchListView) {
            fastSearchListView = (ListView) findViewById(R.id.fast_search_lv);
            fastSearchAdapter = new PbStockSearchAdapter(this, searchResultList, false, false);
            fastSearchListView.setAdapter(fastSearchAdapter);
            fastSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PbStockSearchDataItem item = (PbStockSearchDataItem) getSearchResultList(PbStockSearchForH5Activity.this).get(position);
                    Intent intent1 = new Intent();
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.ContractName = item.name;
                    codeInfo.MarketID = item.market;
                    codeInfo.ContractID = item.code;
                    Bundle data = new Bundle();
                    data.putSerializable("codeInfoKey", codeInfo);
                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    boolean canTrade = false;
                    if (tradeData != null) {
                        canTrade = tradeData.isContractInTradeList(item.market, item.code);
                    }
                    data.putBoolean("canTradeKey", canTrade);
                    intent1.putExtras(data);

                    setResult(PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE, intent1);
                    finish();
                }
            });
        }
    }

    /**
     * Widths are in weight units: history 1.0, options 1.0 if market "6" is supported, futures 1.0
     * if "8" is, and futures-option 1.4 if "8" is supported and the futures-option market list is
     * non-empty. With all four on a 1080 px screen the total is 4.4, so adjustWidth is 245 and the
     * futures-option tab gets 343 px.
     */
    private void initTabs() {
        double totalWeight = 1.0;

        headScrollView = (HorizontalScrollView) findViewById(R.id.pb_search_headscroll);
        // 新建一个radiogroup 来存放radioButton按钮
        tabRadioGroup = new RadioGroup(this);
        // 设置样式
        tabRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabRadioGroup
                .setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.pb_hq_pixel101)));
        tabNames = new ArrayList<String>();
        tabNames.add(getResources().getString(R.string.IDS_SouSuoJiLu));

        if (PbGlobalData.getInstance().isHQSupport("6")) {
            tabNames.add(getResources().getString(R.string.IDS_Qqquicksearch));
            totalWeight += 1.0;
        }

        if (PbGlobalData.getInstance().isHQSupport("8")) {
            tabNames.add(getResources().getString(R.string.IDS_Qhquicksearch));
            totalWeight += 1.0;
        }

        if (PbGlobalData.getInstance().isHQSupport("8") && PbFuturesOptionConfigBean.getInstance().getMarketList().size() > 0) {
            tabNames.add(getResources().getString(R.string.IDS_QhQqquicksearch));
            totalWeight += 1.4;
        }

        // 按屏幕宽度平分各tab
        int adjustWidth = (int) (getResources().getDisplayMetrics().widthPixels / totalWeight);

        for (int i = 0; i < tabNames.size(); i++) {// 循环添加radioButton按钮
            RadioButton radioButton = new RadioButton(this);
            String tag = tabNames.get(i);
            radioButton.setText(tag);
            radioButton.setTextSize(0, getResources().getDimension(R.dimen.pb_xxh_font33));
            radioButton.setGravity(Gravity.CENTER);
            // The id equals the position in tabNames. onCheckedChanged receives this id and uses
            // it both as the tab index and to find the button at child 2 * i.
            radioButton.setId(i);
            int height = (int) getResources().getDimension(R.dimen.pb_hq_pixel101);
            RadioGroup.LayoutParams param = null;
            if (getResources().getString(R.string.IDS_QhQqquicksearch).equals(tag)) {
                param = new RadioGroup.LayoutParams((int) (1.4 * adjustWidth), height);
            } else {
                param = new RadioGroup.LayoutParams(adjustWidth, height);
            }

            // for tab off color
            Drawable drawable = new ColorDrawable(0);
            radioButton.setButtonDrawable(drawable);

            radioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            tabRadioGroup.addView(radioButton, param);// 将radioButton添加到RadioGroup当中
            setupTabClick(radioButton);

            // 添加分割线
            final View divider = new View(this);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.topMargin = 5;
            lp.bottomMargin = 5;
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
            tabRadioGroup.addView(divider);
        }
        tabRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                PbViewTools.dip2px(PbStockSearchForH5Activity.this, getResources().getDimension(R.dimen.pb_hq_pixel101))));
        tabRadioGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        ((RadioButton) tabRadioGroup.getChildAt(0)).setChecked(true);

        ((RadioButton) tabRadioGroup.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        tabRadioGroup.setOnCheckedChangeListener(this);
        headScrollView.addView(tabRadioGroup);

    }

    /**
     * 过滤以"SP ","SPC ","SPD ","IPS"开头的代码
     *
     * @param stockCode 代码
     * @return 是否需要过滤
     */
    private boolean isFilteredCode(String stockCode) {

        // The trailing spaces matter: "SP X" is filtered and "SPX" is not. "IPS" has no space, so
        // any code starting with those three letters is filtered.
        return (stockCode.startsWith("SP ") || stockCode.startsWith("SPC ") || stockCode.startsWith("SPD ") || stockCode.startsWith("IPS"));
    }

    /**
     * Refills the list the adapter already holds, then notifies the adapter. This changes an
     * adapter's data, so it has to run on the UI thread, which postSearchResult arranges.
     */
    private void updateSearchResult(ArrayList searchList) {
        searchResultList.clear();
        searchResultList.addAll(searchList);
        fastSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for the search manager's result listener. It hands the list to the UI thread
     * before the adapter's data is touched.
     */
    private void postSearchResult(final ArrayList searchList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSearchResult(searchList);
            }
        });

    }

    private void saveSearchHistory() {
        // Leaves out the trailing sentinel. For example, [A, B, null] gives 2.
        int dataSize = historyList.size() - 1;
        // Sized at 100 bytes per record plus 2 for the count. Two records give a 202-byte buffer.
        byte[] pStockHistory = new byte[dataSize * 100 + 2];
        PbStockSearchDataItem tagStockSearchData;
        int offset = 0;

        PbByteBuffer.putShort(pStockHistory, offset, (short) dataSize);
        offset += 2;
        for (int i = 0; i < dataSize; i++) {
            tagStockSearchData = historyList.get(i);
            // Null entries are skipped and write no bytes.
            if (null != tagStockSearchData) {
                PbByteBuffer.putShort(pStockHistory, offset, tagStockSearchData.market);
                offset += 2;
                byte[] cStock = tagStockSearchData.code.getBytes();
                int stockCodeLen = cStock.length;
                PbByteBuffer.putShort(pStockHistory, offset, (short) stockCodeLen);
                offset += 2;
                PbByteBuffer.putBytes(pStockHistory, offset, cStock, 0, stockCodeLen);
                offset += stockCodeLen;

                byte[] cStrExtendCode = tagStockSearchData.extcode.getBytes();
                int extendCodeLen = cStrExtendCode.length;
                PbByteBuffer.putShort(pStockHistory, offset, (short) extendCodeLen);
                offset += 2;
                PbByteBuffer.putBytes(pStockHistory, offset, cStrExtendCode, 0, extendCodeLen);
                offset += extendCodeLen;

                byte[] cStrStockName = tagStockSearchData.name.getBytes();
                int stockNameLen = cStrStockName.length;
                PbByteBuffer.putShort(pStockHistory, offset, (short) stockNameLen);
                offset += 2;
                PbByteBuffer.putBytes(pStockHistory, offset, cStrStockName, 0, stockNameLen);
                offset += stockNameLen;

                PbByteBuffer.putShort(pStockHistory, offset, tagStockSearchData.groupFlag);
                offset += 2;
            }
        }
        PbFileService fileService = new PbFileService(getApplicationContext());
        try {
            // Only the first offset bytes are written, so unused space at the end of the buffer
            // never reaches the file. A failed save is only logged, and the in-memory list keeps
            // the entry.
            fileService.saveToFile(FILENAME_SEARCH_HISTORY, pStockHistory, offset);
            PbLog.i("SearchActivity", "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * Does nothing while the activity is finishing. The keyboard is created once, and later calls
     * rebind it to the search box through ResetKeyboard. It is kept non-focusable so focus stays
     * on the search box, and it can be dismissed by touching outside it.
     */
    private void showDigitKeyBoard() {
        if (isFinishing()) {
            return;
        }
        if (digitKeyBoard == null) {

            digitKeyBoard = new PbNewStockDigitKeyBoard(activityContext, keyBoardClickListener, searchEditText);
            digitKeyBoard.setOutsideTouchable(true);
            digitKeyBoard.setFocusable(false);

            digitKeyBoard.showAtLocation(keyBoardAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            digitKeyBoard.ResetKeyboard(searchEditText);
            digitKeyBoard.setOutsideTouchable(true);
            digitKeyBoard.setFocusable(false);
            digitKeyBoard.showAtLocation(keyBoardAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * Notifies the history adapter only when the list has at least one element.
     */
    private void refreshHistory() {
        if (historyList.size() > 0) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lifecycle as showDigitKeyBoard, but built from the futures contract-name letter layout.
     * Both keys and the delayed handler message lead here.
     */
    private void showLetterKeyBoard() {
        if (isFinishing()) {
            return;
        }

        if (letterKeyBoard == null) {
            letterKeyBoard = new PbNewQHStockZMKeyBoard(activityContext, keyBoardClickListener, searchEditText, false, R.layout.pb_qh_contract_name_search_zm_keyboard);
            letterKeyBoard.setOutsideTouchable(true);
            letterKeyBoard.setFocusable(false);
            letterKeyBoard.showAtLocation(keyBoardAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            letterKeyBoard.ResetKeyboard(searchEditText);
            letterKeyBoard.setOutsideTouchable(true);
            letterKeyBoard.setFocusable(false);
            letterKeyBoard.showAtLocation(keyBoardAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden result list takes no space and the content under it
     * shows.
     */
    private void setResultListVisible(boolean visible) {

        fastSearchListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts SHOW_KEYBOARD_WHAT to open the letter keyboard 500 ms later rather than during
     * onResume itself.
     */
    private void delayShowKeyboard() {
        handler.sendEmptyMessageDelayed(SHOW_KEYBOARD_WHAT, 500);
    }

    /**
     * needTrade is true only for "0" in any case. For example, "0" gives true, while "1", null or
     * "" give false. This must run before initView, which registers a listener on searchManager,
     * and before initFastSearchList, which binds the adapter to searchResultList.
     */
    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        try {
            searchManager = PbNewSearchManager.getInstance();
            boolean needTrade = !TextUtils.isEmpty(needTradeFlag) && needTradeFlag.equalsIgnoreCase("0");
            codeCandidates = searchManager.getSearchCodeArrayForH5(needTrade);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        searchResultList = new ArrayList<PbStockSearchDataItem>();

    }

    /**
     * Assigns handler to mBaseHandler so the base class has this activity's handler. The three
     * fragments are only created here; showFragment adds them to the frame later.
     */
    private void initView() {
        mBaseHandler = handler;
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        keyBoardAnchor = findViewById(R.id.llayout_fastsearch);
        cancelView = findViewById(R.id.pb_hq_search_tv_cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.img_public_search_edittext_delete);

        deleteButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.edit_public_head_middle);
        searchEditText.setVisibility(View.VISIBLE);
        // On finger-up the input type is set to TYPE_NULL and the system input method is hidden,
        // so only the in-app letter keyboard appears. Returning false lets the EditText still
        // handle the touch itself.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getSearchEditText(PbStockSearchForH5Activity.this).setInputType(InputType.TYPE_NULL);
                    hideSoftInputMethod(getSearchEditText(PbStockSearchForH5Activity.this));
                    openLetterKeyBoard(PbStockSearchForH5Activity.this);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edit) {
                // Keeps the cursor at the end, because setText from the keyboard keys would
                // otherwise leave it elsewhere.
                getSearchEditText(PbStockSearchForH5Activity.this).setSelection((edit.length()));// 光标自动后移
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = getSearchEditText(PbStockSearchForH5Activity.this).getText().toString();
                // An empty box hides the result list, but a search is still triggered with the
                // empty text.
                boolean needShowFastSearch = !text.isEmpty();
                setResultListVisibility(PbStockSearchForH5Activity.this, needShowFastSearch);
                triggerSearch(PbStockSearchForH5Activity.this, text);
            }
        });
        // Results may arrive off the UI thread, so they go through postSearchResult rather than
        // straight to the adapter.
        searchManager.setOnResultListener(list -> postSearchResult(list));

        fragmentManager4 = getSupportFragmentManager();
        qqFragment = new PbQQSelectAllFragment();
        qhqqFragment = new PbQHQQSelectAllFragment();
        qhFragment = new PbQHSelectAllFragment();
        fragmentFrame = findViewById(R.id.search_framelayout);

    }

    /**
     * Maps each themed view id to a theme colour key. Every colour comes from PbThemeManager.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_fastsearch, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.include_search_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_2_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_hq_search_tv_cancel, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_search_headscroll, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_history, "c_1_7");
    }

    /**
     * These static accessors take the activity explicitly. The anonymous listeners and dialogs
     * above use them to reach private state and methods.
     */
    public static EditText getSearchEditText(PbStockSearchForH5Activity context) {
        return context.searchEditText;
    }

    public static void openLetterKeyBoard(PbStockSearchForH5Activity context) {
        context.showLetterKeyBoard();
    }

    public static PbNewQHStockZMKeyBoard getLetterKeyBoard(PbStockSearchForH5Activity context) {
        return context.letterKeyBoard;
    }

    public static void setResultListVisibility(PbStockSearchForH5Activity context, boolean Visibility) {
        context.setResultListVisible(Visibility);
    }

    public static void triggerSearch(PbStockSearchForH5Activity context, String text) {
        context.doSearch(text);
    }

    public static ArrayList getSearchResultList(PbStockSearchForH5Activity context) {
        return context.searchResultList;
    }

    public static ArrayList getHistoryList(PbStockSearchForH5Activity context) {
        return context.historyList;
    }

    public static PbStockSearchAdapter getHistoryAdapter(PbStockSearchForH5Activity context) {
        return context.historyAdapter;
    }

    public static void clearHistory(PbStockSearchForH5Activity context) {
        context.deleteHistoryFile();
    }

    public static PbNewStockDigitKeyBoard getDigitKeyBoard(PbStockSearchForH5Activity context) {
        return context.digitKeyBoard;
    }

    public static boolean isQhQqModeOf(PbStockSearchForH5Activity context) {
        return context.isQhQqMode;
    }

    /**
     * For the options and futures-option tabs (including the GZ label), the listener returns early
     * while the startup market data query is still running. Tab switching itself happens in
     * onCheckedChanged.
     */
    private void setupTabClick(final RadioButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (button.getText().equals(getResources().getString(R.string.IDS_Qqquicksearch))) {
                    if (PbStartupDataQuery.getInstance().checkHQQuerying()) {
                        return;
                    }
                } else if (button.getText().equals(getResources().getString(R.string.IDS_QhQqquicksearch))
                        || button.getText()
                        .equals(getResources().getString(R.string.IDS_GzQqquicksearch))) {
                    if (PbStartupDataQuery.getInstance().checkHQQuerying()) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Confirming empties the history and adds one blank item (market 0, empty code and name), so
     * the list is not empty when the adapter is notified. Then the file is deleted. Cancel does
     * nothing. Touching outside does not close the dialog, but the back key does.
     */
    private void showClearHistoryDialog() {
        final PbAlertDialog alertDialog = new PbAlertDialog(activityContext).builder()
                .setMsg(activityContext.getResources().getString(R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true).setCanceledOnTouchOutside(false);
        alertDialog.setPositiveButton(activityContext.getResources().getString(R.string.IDS_QueRenQingChu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHistoryList(PbStockSearchForH5Activity.this) == null) {
                    return;
                }
                getHistoryList(PbStockSearchForH5Activity.this).clear();
                PbStockSearchDataItem clearItem = new PbStockSearchDataItem();
                clearItem.market = 0;
                clearItem.code = "";
                clearItem.name = "";
                getHistoryList(PbStockSearchForH5Activity.this).add(clearItem);
                getHistoryAdapter(PbStockSearchForH5Activity.this).notifyDataSetChanged();
                clearHistory(PbStockSearchForH5Activity.this);
            }
        }).setNegativeButton(activityContext.getResources().getString(R.string.IDS_QuXiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void deleteHistoryFile() {
        PbFileService fileService = new PbFileService(getApplicationContext());

        // A negative size means there is no file to delete.
        if (fileService.getFileSize(FILENAME_SEARCH_HISTORY) < 0)
            return;

        fileService.deleteFile(FILENAME_SEARCH_HISTORY);
    }

    /**
     * Loads history first if it is not yet in memory. It then scans only the real entries, before
     * the sentinel, for the same code (case-insensitive) and market. A new item goes just before
     * the sentinel: [A, B, null] plus C becomes [A, B, C, null]. The file is rewritten even when
     * the item was already present.
     */
    public void addToHistory(PbStockSearchDataItem searchStockData) {
        boolean isAddToHistory = false;

        if (null == historyList) {
            loadSearchHistory();
        }
        int i = 0;
        for (; i < historyList.size() - 1; i++) {
            if (searchStockData.code.equalsIgnoreCase(historyList.get(i).code) && searchStockData.market == historyList.get(i).market)
                break;
        }
        // 未找到相同记录时加入历史
        if (i >= historyList.size() - 1) {
            isAddToHistory = true;
        }

        if (isAddToHistory) {
            int historySize = historyList.size();
            // An empty list is given the item and then the sentinel, keeping the "last element is
            // the sentinel" rule.
            if (historySize > 0) {
                historyList.add(historySize - 1, searchStockData);
            } else {
                historyList.add(searchStockData);
                historyList.add(null);
            }
        }

        saveSearchHistory();

    }

    public void hideSoftInputMethod(EditText ed) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the input method only when the input method manager reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        }
    }

    /**
     * Handles only request 8889 with the quick-search result code. It copies codeInfoKey and
     * canTradeKey into a new intent under this screen's own result code, so the caller gets the
     * same shape as a direct tap on a result. A null extras bundle leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8889 && resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Intent intent2 = new Intent();
                intent2.putExtra("codeInfoKey", bundle.getSerializable("codeInfoKey"));
                intent2.putExtra("canTradeKey", bundle.getBoolean("canTradeKey"));
                setResult(PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE, intent2);
                finish();
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        // Resets every tab label to the normal colour, then highlights the selected one at child 2
        // * i, which skips the dividers.
        for (int j = 0; tabNames != null && j < tabNames.size(); j++)
            ((RadioButton) tabRadioGroup.getChildAt(j * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        ((RadioButton) tabRadioGroup.getChildAt(i * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        // i is the button id, which equals the tab index. Tab 0 returns to history and re-runs the
        // current query. Each other tab compares its label with three literal names, which select
        // fragment 0, 1 or 2 in showFragment. A label matching none of them changes no fragment.
        switch (i) {
            case 0:
                isShowingFragment = false;
                refreshHistory();

                doSearch(searchEditText.getText().toString());
                break;
            case 1:
                if (tabNames.size() <= 0)
                    return;
                if (tabNames.get(1).toString().equals("期权快搜"))
                    showFragment(0);
                else if (tabNames.get(1).toString().equals("期货快搜"))
                    showFragment(1);
                else if (tabNames.get(1).toString().equals("期货期权快搜"))
                    showFragment(2);
                break;
            case 2:
                if (tabNames.size() <= 1)
                    return;
                if (tabNames.get(2).toString().equals("期权快搜"))
                    showFragment(0);
                else if (tabNames.get(2).toString().equals("期货快搜"))
                    showFragment(1);
                else if (tabNames.get(2).toString().equals("期货期权快搜"))
                    showFragment(2);
                break;
            case 3:
                if (tabNames.size() <= 2)
                    return;
                if (tabNames.get(3).toString().equals("期权快搜"))
                    showFragment(0);
                else if (tabNames.get(3).toString().equals("期货快搜"))
                    showFragment(1);
                else if (tabNames.get(3).toString().equals("期货期权快搜"))
                    showFragment(2);
                break;

            default:
                break;
        }
        // Any tab change hides the result list, except the early returns in the guards above.
        setResultListVisible(false);

    }

    /**
     * Cancel finishes with no result. The delete icon empties the box, which through the
     * TextWatcher hides the result list and runs an empty search.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pb_hq_search_tv_cancel) {
            finish();
        } else if (id == R.id.tv_clear_history) {
            showClearHistoryDialog();
        } else if (id == R.id.img_public_search_edittext_delete) {

            if (searchEditText.getText().length() > 0) {
                searchEditText.setText("");
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the input method whenever the screen pauses. Only when the activity is finishing does
     * it tell the search manager to stop searching.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchEditText != null) {
            hideSoftInputMethod(searchEditText);
        }

        if (isFinishing()) {
            PbNewSearchManager.getInstance().exitSearching();
        }
    }

    /**
     * Order matters. The content view must exist before findViewById, initData must set
     * searchManager and searchResultList before initView and initFastSearchList use them, and
     * SOFT_INPUT_STATE_HIDDEN keeps the system input method closed on entry.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_search_for_h5_activity);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activityContext = this;

        // True only when the intent carries this key with its own name as the value.
        isQhQqMode = "MSG_H5_QH_QHQQ_SEARCH_KEY".equals(getIntent().getStringExtra("MSG_H5_QH_QHQQ_SEARCH_KEY"));
        needTradeFlag = getIntent().getStringExtra("MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY");
        initData();
        initView();
        initFastSearchList();
        initViewColors();
        Log.d(TAG, "onPreCreated: 搜索forH5");
    }

    /**
     * Notifies the result adapter only when there is text, so a returning screen repaints its
     * matches. It then schedules the letter keyboard.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (searchEditText.getText().length() > 0) {
            fastSearchAdapter.notifyDataSetChanged();
        }
        // 补一个延时的键盘
        delayShowKeyboard();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes the TYPE_NULL set by the touch listener, moves the cursor to the end and focuses the
     * box before asking the input method manager to show input. The ResultReceiver is bound to
     * handler, so its callback runs on the handler's thread.
     */
    public void showSoftInputMethod(EditText ed) {
        ed.setSelection(ed.getText().length());// 设置光标自动后移
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ed.requestFocus();

        imm.showSoftInput(ed, InputMethodManager.RESULT_SHOWN, new ResultReceiver(handler));
    }
}
