package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbXhCCView;
import com.galrero.fenrira.customui.PbXhKCView;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    private int maxRecords = 1000;
    private int maxCount = 1000;
    private int countStep = 2;
    private int addStepAmount = 1;
    private RadioGroup futuresTypeGroup2;
    private RadioButton radioTwo;
    private View buyOpenView;
    private PbAutoCompleteTextView codeInput;
    private ImageView arrowImage;
    private View countView;
    private TextView countLabel;
    public View mView;
    private RadioGroup directionGroup;
    private View addPriceBtn;
    private View addAmountBtn;
    private TextView secondLabel;
    private TextView titleView;
    private PbStockDigitKeyBoard  digitKeyboard;
    private PbStockZMKeyBoard letterKeyboard;
    public ArrayList<PbStockSearchDataItem> searchItems;// 搜索结果列表
    public ViewFlipper viewFlipper;
    private ArrayList<RadioButton> priceRadioButtons;
    private TextView buyLabel;
    private TextView sellLabel;
    private ArrayList<PbDealRecord> dealRecords;// 成交数据
    private ArrayList<PbCJListData> cjListData;// 明细数据
    private int countValue = 200;
    private ArrayList<Integer> integerList;
    private int codeValue = 204;
    private int[] requestCodes;
    private TextView availableLabel;
    private JSONObject jsonPayload;
    private PbXhCCView ccView;
    private ArrayList<PbTradeZJRecord> zjRecords;// 资金数据
    private TextView[] labelViews;
    private PbXhKCView kcView;
    // 标签页序号，与 tabTitles 顺序一致
    private final int tabHold = 0;
    private final int tabWithdraw = 1;
    private final int tabDetail = 2;
    private final int tabTrend = 3;
    private final int tabOptional = 4;
    private final int tabFiveLevel = 5;
    private TextView[] countLabels;
    private String[] tabTitles = {"持仓", "可撤", "明细",  "走势 ", "自选  ", "五档"};
    private PbQHOrderCountKeyBoard countKeyboard;
    private EditText priceEdit;
    private EditText countEdit;
    private PbFFTrendFrameForTrade trendFrame;

    private PbCodeInfo codeInfo;

    private PbCodeInfo currentCodeInfo = null;
    private PbStockRecord record = null;//股票数据信息
    private float priceStep = 0f;
    public ArrayList<Integer> mWTRequestCodeArray;// 委托请求号数组
    private int index = -1;
    private boolean chaoYiEnabled = false;
    public int detailRowCount = 25;
    public int currentPageIndex = detailRowCount - 5;
    private Timer refreshTimer = null;
    private boolean isFirstRefresh = true;
    private Timer priceTimer = null;
    private long lastRefreshTime = 0L;
    private Timer countTimer = null;
    public boolean loginFailed = false;
    public PbHandler mHandler;
    private View.OnClickListener mSearchKeyboardListener;
    private View.OnClickListener mOrderKeyboardListener;

    public PbXHTradeOrderFragment() {
        mHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // A message without a Bundle carries no ids or payload, so it is ignored before
                // any field is read.
                if (data == null) {
                    return;
                }

                // preHandleMessage decides whether this fragment should handle the message at all;
                // when it returns false nothing below runs.
                if (!preHandleMessage(msg)) {
                    return;
                }

                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                int moduleID = data.getInt("moduleId");
                int reservId = data.getInt("reservId");
                int requestNO = data.getInt("requestNO");
                int functionNO = data.getInt("functionNO");
                // jData may be null; case 1000 returns early on null, while case 1002 reads it
                // only after the module and function checks.
                JSONObject jData = (JSONObject) data.getSerializable("jData");

                // 交易模块只处理当前账户的消息
                if (moduleID == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }

                switch (msg.what) {
                    case 1000: {
                        if (jData == null) {
                            return;
                        }

                        // The account id is read here as a string and converted with
                        // PbSTD.StringToInt, while the filter above reads the same key with
                        // getInt.
                        int cid = PbSTD.StringToInt(data.getString("reservId"));
                        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
                        // Only accounts whose login type is "10" and whose error code is -7 set
                        // loginFailed and close the progress dialog; other errors fall through to
                        // the generic error handling.
                        if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10")
                                && PbSTD.StringToInt(data.getString("errorCode")) == -7) {
                            fragment.loginFailed = true;
                            fragment.dissmissProgress();
                        }

                        // Field "1" of the reply is the error number; any negative value shows the
                        // formatted reply text in an order message and stops here.
                        int errorNo = PbSTD.StringToInt(jData.getAsString("1"));
                        if (errorNo < 0) {
                            String errorMsg = PbXHTradeOrderFragment.formatJsonItem(fragment, jData);
                            PbXHTradeOrderFragment.showOrderMessage(fragment, "委托", errorMsg);
                            fragment.dissmissProgress();
                            // For functions 6021, 6019 and 6022 the order controls are re-enabled
                            // on error, so the user can submit again after a rejected request.
                            if (functionNO == 6021 || functionNO == 6019 || functionNO == 6022) {
                                PbXHTradeOrderFragment.setOrderEnabled(fragment, true);
                            }
                            return;
                        }

                        // A 6021 reply whose request number matches slot 5 or slot 10 of the
                        // stored request codes re-enables ordering, refreshes the day's order
                        // list, toasts the order number and then refreshes holdings.
                        if (functionNO == 6021 && (requestNO == PbXHTradeOrderFragment.getWtcdResults(fragment)[5]
                                || requestNO == PbXHTradeOrderFragment.getWtcdResults(fragment)[10])) {
                            PbXHTradeOrderFragment.setOrderEnabled(fragment, true);
                            fragment.dissmissProgress();
                            fragment.requestDRWT();

                            JSONArray map = (JSONArray) jData.get("data");
                            String weiTuoNumber;
                            // Field "65" of the first data row is the order number; with no rows
                            // or a null first row the toast shows an empty number.
                            if (map != null && map.size() > 0) {
                                JSONObject jsonObject = (JSONObject) map.get(0);
                                if (jsonObject != null) {
                                    weiTuoNumber = jsonObject.getAsString("65");
                                } else {
                                    weiTuoNumber = "";
                                }
                            } else {
                                weiTuoNumber = "";
                            }
                            String message = String.format("委托已发送,委托编号：%s", weiTuoNumber);
                            // The toast is built on the activity currently on top of the stack
                            // rather than on this fragment's context and is centred on screen.
                            Toast myToast = Toast.makeText( PbActivityStack.getInstance().currentActivity(), message, Toast.LENGTH_LONG);
                            myToast.setGravity(Gravity.CENTER, 0, 0);
                            myToast.show();

                            fragment.requestHoldStock();
                        } else if (functionNO == 6021) {
                            ArrayList<Integer> mWTRequestCodeArray = fragment.mWTRequestCodeArray;
                            if(mWTRequestCodeArray == null) {
                                return;
                            }
                            if(mWTRequestCodeArray.size() <= 0 || !fragment.mWTRequestCodeArray.contains(requestNO)) {
                                return;
                            }
                            // Integer.valueOf makes remove() delete the matching element instead
                            // of the element at that index.
                            fragment.mWTRequestCodeArray.remove(Integer.valueOf(requestNO));
                            // Ordering is re-enabled only after the last outstanding request
                            // number has been answered, so a batch of several requests keeps the
                            // controls locked until all return.
                            if(fragment.mWTRequestCodeArray.size() == 0) {
                                PbXHTradeOrderFragment.setOrderEnabled(fragment, true);
                            }
                            fragment.dissmissProgress();
                            if (errorNo < 0)
                            {
                                String errorMsg = PbXHTradeOrderFragment.formatJsonItem(fragment, jData);
                                PbXHTradeOrderFragment.showOrderMessage(fragment, "委托", errorMsg);
                            } else {
                                fragment.requestDRWT();
                                JSONArray map = (JSONArray) jData.get("data");
                                if (map != null && map.size() > 0) {
                                    // Unlike the branch above, this first row is read without a
                                    // null check.
                                    JSONObject jsonObject = (JSONObject) map.get(0);
                                    String weiTuoNumber = jsonObject.getAsString("65");
                                    String message = String.format("委托已发送,委托编号：%s", weiTuoNumber);
                                    Toast myToast = Toast.makeText(PbActivityStack.getInstance().currentActivity(), message, Toast.LENGTH_LONG);
                                    myToast.setGravity(Gravity.CENTER, 0, 0);
                                    myToast.show();
                                }
                            }
                        } else if (functionNO == 6019) {
                            PbXHTradeOrderFragment.setOrderEnabled(fragment, true);
                            fragment.dissmissProgress();
                            // The 6019 reply refreshes the cancellable-order list from the current
                            // trade data, then requests holdings, and redraws the hold view only
                            // while tab index 1 is showing.
                            PbXHTradeOrderFragment.setDrwtArray(fragment,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            fragment.requestHoldStock();
                            if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 1
                                    && PbXHTradeOrderFragment.getHoldView(fragment) != null) {
                                PbXHTradeOrderFragment.getHoldView(fragment).updateData();
                            }
                        } else if (functionNO == 6022) {
                            PbXHTradeOrderFragment.setOrderEnabled(fragment, true);
                            fragment.dissmissProgress();

                            // Field "2" holds the reply text; it is shown as a short toast when
                            // the error number is negative, otherwise a fixed success toast is
                            // shown.
                            String errorMsg = jData.getAsString("2");
                            if (errorNo < 0)
                            {
                                Toast.makeText(PbXHTradeOrderFragment.getHostContext(fragment), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(PbXHTradeOrderFragment.getTradeContext(fragment), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                            }
                            try
                            {
                                // The handler waits 1.5 seconds before requesting the day's orders
                                // again; this blocks the thread that runs the handler for that
                                // time.
                                Thread.sleep(1500L);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            fragment.requestDRWT();
                        } else if (functionNO == 6013) {
                            fragment.requestHoldStock();
                        } else if (functionNO == 6012) {
                            PbXHTradeOrderFragment.refreshAfterCancel(fragment);
                        } else if (PbXHTradeOrderFragment.getWtcdResults(fragment)[3] == requestNO && functionNO == 12) {
                            if (PbXHTradeOrderFragment.getCurrentRecord(fragment) != null)
                            {
                                //更新买卖盘口停牌状态
                                PbXHTradeOrderFragment.updateMarketFlags(fragment, PbXHTradeOrderFragment.getCurrentRecord(fragment).MarketID,
                                        PbXHTradeOrderFragment.getCurrentRecord(fragment).GroupFlag);

                                ArrayList<PbDealRecord> recorderList = PbHQDataManager.getInstance().parseHQDetailData(jData);
                                // A null parse result leaves the previous deal list untouched
                                // instead of clearing it.
                                if (recorderList != null) {
                                    PbXHTradeOrderFragment.getDealRecordList(fragment).clear();
                                    PbXHTradeOrderFragment.getDealRecordList(fragment).addAll(recorderList);
                                }

                                // The filtered list is only rebuilt while tab index 2 is showing;
                                // the raw deal list above is kept current on any tab.
                                if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 2) {
                                    // The filter mode picks between the full list and the
                                    // per-stock list; both take currentPageIndex as the row limit,
                                    // 20 by default (25 rows minus 5).
                                    if (PbXHTradeOrderFragment.getDealFilterMode(fragment) == PbXHTradeOrderFragment.getFilterModeAll(fragment)) {
                                        ArrayList<PbCJListData> resultList = PbHQDataManager.getInstance().getFilterDealList(
                                                PbXHTradeOrderFragment.getCurrentRecord(fragment),
                                                PbXHTradeOrderFragment.getDealRecordList(fragment), fragment.currentPageIndex);
                                        if (resultList != null) {
                                            PbXHTradeOrderFragment.getCjListData(fragment).clear();
                                            PbXHTradeOrderFragment.getCjListData(fragment).addAll(resultList);
                                        }
                                    } else if (PbXHTradeOrderFragment.getDealFilterMode(fragment) == PbXHTradeOrderFragment.getFilterModeGegu(fragment)) {
                                        ArrayList<PbCJListData> resultList = PbHQDataManager.getInstance().getGeguDealList(
                                                PbXHTradeOrderFragment.getCurrentRecord(fragment),
                                                PbXHTradeOrderFragment.getDealRecordList(fragment), fragment.currentPageIndex);
                                        if (resultList != null) {
                                            PbXHTradeOrderFragment.getCjListData(fragment).clear();
                                            PbXHTradeOrderFragment.getCjListData(fragment).addAll(resultList);
                                        }
                                    }
                                    if (PbXHTradeOrderFragment.getGoldMxView(fragment) != null) {
                                        PbXHTradeOrderFragment.getGoldMxView(fragment).updateData(PbXHTradeOrderFragment.getCjListData(fragment));
                                    }
                                }
                            }
                        } else if (functionNO == 11) {
                            ArrayList<PbTrendRecord> trendList = PbHQDataManager.getInstance()
                                    .parseHQTrendData(jData, PbXHTradeOrderFragment.getCurrentRecord(fragment));
                            // A null parse result keeps the previous trend data.
                            if (trendList != null) {
                                PbXHTradeOrderFragment.getTrendRecords(fragment).clear();
                                PbXHTradeOrderFragment.getTrendRecords(fragment).addAll(trendList);
                            }
                            if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 3
                                    && PbXHTradeOrderFragment.getTrendFrame(fragment) != null) {
                                PbXHTradeOrderFragment.getTrendFrame(fragment).updateData();
                            }
                        } else if (functionNO == 6014) {
                            fragment.updateChiCang(true);
                        } else if (functionNO == 6044) {
                            JSONArray map = (JSONArray) jData.get("data");
                            // The available-quantity view is updated only when the reply has at
                            // least one data row; the first row is fetched but the update uses the
                            // cached indices.
                            if (map != null && map.size() > 0) {
                                JSONObject jsonObject = (JSONObject) map.get(0);
                                fragment.updateKMSLView(PbXHTradeOrderFragment.getCachedIndices(fragment));
                                // The deferred update runs after the quantity view so it sees the
                                // new values.
                                PbXHTradeOrderFragment.runDeferredUpdate(fragment);
                            }
                        }
                    }
                    break;
                    case 1002: {
                        // 交易推送
                        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                            return;
                        }
                        // Push type is read from field "223": type 1 refreshes the cancellable
                        // orders, type 5 refreshes holdings, every other type is ignored.
                        if (moduleID == 90002 && functionNO == 56004) {
                            int pushType = PbSTD.StringToInt(jData.getAsString("223"));
                            if (pushType == 1) {
                                PbXHTradeOrderFragment.setDrwtArray(fragment,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                if (PbXHTradeOrderFragment.getCurrentTabIndex(fragment) == 1
                                        && PbXHTradeOrderFragment.getHoldView(fragment) != null) {
                                    PbXHTradeOrderFragment.getHoldView(fragment).updateData();
                                }
                            } else if (pushType != 3 && pushType == 5) {
                                fragment.updateChiCang(true);
                            }
                        }
                    }
                    break;
                    // Messages 100000, 100001, 100002, 100005 and 100011 carry their code in arg1
                    // rather than in the Bundle.
                    case 100000: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.refreshBuyPrice(fragment, code);
                    }
                    break;
                    case 100001: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.refreshSalePrice(fragment, code);
                    }
                    break;
                    case 100002: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.refreshZRFDCent(fragment, code);
                    }
                    break;
                    case 100003: {
                        // 搜索结果唯一且与输入一致时自动选中
                        if (fragment.searchItems.size() == 1) {
                            PbStockSearchDataItem dataItem = fragment.searchItems.get(0);
                            String inputContent = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString();
                            // The match is case-insensitive against name, extcode, code or
                            // jianpin, so typing any of them fully is enough.
                            if (inputContent.equalsIgnoreCase(dataItem.name) || inputContent.equalsIgnoreCase(dataItem.extcode)
                                    || inputContent.equalsIgnoreCase(dataItem.code) || inputContent.equalsIgnoreCase(dataItem.jianpin)) {
                                fragment.procAutoSetSearchResult(dataItem);
                            }
                        }
                    }
                    break;
                    case 100005: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.handleQuoteUpdate(fragment, code);
                    }
                    break;
                    case 100011: {
                        int code = msg.arg1;
                        PbXHTradeOrderFragment.handleTradeUpdate(fragment, code);
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        // 代码输入键盘（数字/字母）
        mSearchKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                int viewId = v.getId();
                if (viewId == R.id.btn_digit_0 || viewId == R.id.btn_digit_1 || viewId == R.id.btn_digit_2
                        || viewId == R.id.btn_digit_3 || viewId == R.id.btn_digit_4 || viewId == R.id.btn_digit_5
                        || viewId == R.id.btn_digit_6 || viewId == R.id.btn_digit_7 || viewId == R.id.btn_digit_8
                        || viewId == R.id.btn_digit_9) {
                    String s = ((TextView) v).getText().toString();
                    // An empty field is set directly rather than appended to.
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_digit_600 || viewId == R.id.btn_digit_601 || viewId == R.id.btn_digit_000
                        || viewId == R.id.btn_digit_002 || viewId == R.id.btn_digit_300) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_digit_confirm) {
                    PbXHTradeOrderFragment.getDigitKeyboard(fragment).dismiss();
                } else if (viewId == R.id.btn_digit_ABC) {
                    // 切换到字母键盘
                    PbXHTradeOrderFragment.getDigitKeyboard(fragment).dismiss();
                    // The letter keyboard is created lazily on first use and reset onto codeInput
                    // when reused.
                    if (PbXHTradeOrderFragment.getLetterKeyboard(fragment) == null) {
                        PbXHTradeOrderFragment.setLetterKeyboard(fragment,
                                new PbStockZMKeyBoard(PbXHTradeOrderFragment.getLetterKeyboardContext(fragment),
                                        PbXHTradeOrderFragment.getKeyboardListener(fragment),
                                        PbXHTradeOrderFragment.getCodeInput(fragment), false));
                        // Outside touches close the popup and it takes no focus, so codeInput
                        // keeps the focus.
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment).setOutsideTouchable(true);
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment).setFocusable(false);
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment)
                                .showAtLocation(fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment).ResetKeyboard(PbXHTradeOrderFragment.getCodeInput(fragment));
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment).setOutsideTouchable(true);
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment).setFocusable(false);
                        PbXHTradeOrderFragment.getLetterKeyboard(fragment)
                                .showAtLocation(fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (viewId == R.id.btn_digit_clear) {
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() > 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText("");
                    }
                } else if (viewId == R.id.btn_zm_a || viewId == R.id.btn_zm_b || viewId == R.id.btn_zm_c
                        || viewId == R.id.btn_zm_d || viewId == R.id.btn_zm_e || viewId == R.id.btn_zm_f
                        || viewId == R.id.btn_zm_g || viewId == R.id.btn_zm_h || viewId == R.id.btn_zm_i
                        || viewId == R.id.btn_zm_j || viewId == R.id.btn_zm_k || viewId == R.id.btn_zm_l
                        || viewId == R.id.btn_zm_m || viewId == R.id.btn_zm_n || viewId == R.id.btn_zm_o
                        || viewId == R.id.btn_zm_p || viewId == R.id.btn_zm_q || viewId == R.id.btn_zm_r
                        || viewId == R.id.btn_zm_s || viewId == R.id.btn_zm_t || viewId == R.id.btn_zm_u
                        || viewId == R.id.btn_zm_v || viewId == R.id.btn_zm_w || viewId == R.id.btn_zm_x
                        || viewId == R.id.btn_zm_y || viewId == R.id.btn_zm_z) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_zm_space) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getCodeInput(fragment).getText().length() == 0) {
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s);
                    } else if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCodeInput(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCodeInput(fragment).setText(s1);
                    }
                } else if (viewId == R.id.btn_zm_123) {
                    // 切换到数字键盘
                    PbXHTradeOrderFragment.getLetterKeyboard(fragment).dismiss();
                    if (PbXHTradeOrderFragment.getDigitKeyboard(fragment) == null) {
                        PbXHTradeOrderFragment.setDigitKeyboard(fragment,
                                new PbStockDigitKeyBoard(PbXHTradeOrderFragment.getDigitKeyboardContext(fragment),
                                        PbXHTradeOrderFragment.getKeyboardListener(fragment),
                                        PbXHTradeOrderFragment.getCodeInput(fragment)));
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment).setOutsideTouchable(true);
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment).setFocusable(false);
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment)
                                .showAtLocation(fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment).ResetKeyboard(PbXHTradeOrderFragment.getCodeInput(fragment));
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment).setOutsideTouchable(true);
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment).setFocusable(false);
                        PbXHTradeOrderFragment.getDigitKeyboard(fragment)
                                .showAtLocation(fragment.mView.findViewById(R.id.qq_jy_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (viewId == R.id.btn_zm_confirm) {
                    PbXHTradeOrderFragment.getLetterKeyboard(fragment).dismiss();
                }
            }
        };

        // 价格/数量输入键盘
        mOrderKeyboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbXHTradeOrderFragment fragment = PbXHTradeOrderFragment.this;
                int viewId = v.getId();
                if (viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2 || viewId == R.id.btn_price_3
                        || viewId == R.id.btn_price_4 || viewId == R.id.btn_price_5 || viewId == R.id.btn_price_6
                        || viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8 || viewId == R.id.btn_price_9
                        || viewId == R.id.btn_price_0) {
                    String s = ((Button) v).getText().toString();
                    // Digits append only when a typed price already exists, no preset price type
                    // is selected (index -1) and the over-price mode is off; otherwise the key
                    // replaces the text, so a preset label is overwritten by the first digit.
                    if (PbXHTradeOrderFragment.getPriceEdit(fragment).getText().length() != 0
                            && PbXHTradeOrderFragment.getPriceTypeIndex(fragment) == -1
                            && !PbXHTradeOrderFragment.isChaoYiEnabled(fragment)) {
                        if (s != null) {
                            String s1 = PbXHTradeOrderFragment.getPriceEdit(fragment).getText().toString() + s;
                            PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s1);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s);
                    }
                    // Any typed key clears the preset price type and offset, then refreshes the
                    // button, the price labels and schedules a refresh after 100 ms.
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, -1);
                    PbXHTradeOrderFragment.setPriceOffsetIndex(fragment, -1);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2 || viewId == R.id.btn_count_3
                        || viewId == R.id.btn_count_4 || viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6
                        || viewId == R.id.btn_count_7 || viewId == R.id.btn_count_8 || viewId == R.id.btn_count_9
                        || viewId == R.id.btn_count_0 || viewId == R.id.btn_count_00) {
                    String s = ((Button) v).getText().toString();
                    if (s != null) {
                        String s1 = PbXHTradeOrderFragment.getCountEdit(fragment).getText().toString() + s;
                        PbXHTradeOrderFragment.getCountEdit(fragment).setText(s1);
                    }
                    fragment.updateOrderPriceBtn();
                } else if (viewId == R.id.btn_price_point) {
                    String s = ((Button) v).getText().toString();
                    if (PbXHTradeOrderFragment.getPriceEdit(fragment).getText().length() != 0
                            && PbXHTradeOrderFragment.getPriceTypeIndex(fragment) == -1
                            && !PbXHTradeOrderFragment.isChaoYiEnabled(fragment)) {
                        if (s != null) {
                            String s1 = PbXHTradeOrderFragment.getPriceEdit(fragment).getText().toString() + s;
                            PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s1);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s);
                    }
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, -1);
                    PbXHTradeOrderFragment.setPriceOffsetIndex(fragment, -1);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_price_clear) {
                    PbXHTradeOrderFragment.getPriceEdit(fragment).setText("");
                    PbXHTradeOrderFragment.setPriceOffsetIndex(fragment, -1);
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, -1);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_count_clear) {
                    PbXHTradeOrderFragment.getCountEdit(fragment).setText("");
                } else if (viewId == R.id.btn_price_del) {
                    // With a preset price type or over-price mode active, delete clears the whole
                    // field instead of removing one character.
                    if (PbXHTradeOrderFragment.getPriceTypeIndex(fragment) == -1
                            && !PbXHTradeOrderFragment.isChaoYiEnabled(fragment)) {
                        if (PbXHTradeOrderFragment.getPriceEdit(fragment).getText().length() > 0) {
                            String s = PbXHTradeOrderFragment.getPriceEdit(fragment).getText().toString();
                            String s1 = s.substring(0, s.length() - 1);
                            PbXHTradeOrderFragment.getPriceEdit(fragment).setText(s1);
                        }
                    } else {
                        PbXHTradeOrderFragment.getPriceEdit(fragment).setText("");
                    }
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, -1);
                    PbXHTradeOrderFragment.setPriceOffsetIndex(fragment, -1);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_count_del) {
                    if (PbXHTradeOrderFragment.getCountEdit(fragment).getText().length() > 0) {
                        String s = PbXHTradeOrderFragment.getCountEdit(fragment).getText().toString();
                        String s1 = s.substring(0, s.length() - 1);
                        PbXHTradeOrderFragment.getCountEdit(fragment).setText(s1);
                    }
                    fragment.updateOrderPriceBtn();
                } else if (viewId == R.id.btn_price_wc) {
                    PbXHTradeOrderFragment.getPriceKeyboard(fragment).dismiss();
                } else if (viewId == R.id.btn_count_wc) {
                    PbXHTradeOrderFragment.getCountKeyboard(fragment).dismiss();
                } else if (viewId == R.id.btn_count_first) {
                    // Quick quantity buttons read saved values from preferences, defaulting to 5,
                    // 10, 15 and 20; String.valueOf of an int is never null.
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5));
                    if (s != null) {
                        PbXHTradeOrderFragment.getCountEdit(fragment).setText(s);
                    }
                } else if (viewId == R.id.btn_count_second) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10));
                    if (s != null) {
                        PbXHTradeOrderFragment.getCountEdit(fragment).setText(s);
                    }
                } else if (viewId == R.id.btn_count_third) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15));
                    if (s != null) {
                        PbXHTradeOrderFragment.getCountEdit(fragment).setText(s);
                    }
                } else if (viewId == R.id.btn_count_fourth) {
                    String s = String.valueOf(PbPreferenceEngine.getInstance()
                            .getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20));
                    if (s != null) {
                        PbXHTradeOrderFragment.getCountEdit(fragment).setText(s);
                    }
                } else if (viewId == R.id.btn_price_duishoujia) {
                    // Preset price buttons set the type index 0, 1 or 2 and show the matching
                    // label from sKjbjTypesSH.
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, 0);
                    fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_price_zuixinjia) {
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, 1);
                    fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_price_guadanjia) {
                    PbXHTradeOrderFragment.setPriceTypeIndex(fragment, 2);
                    fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                } else if (viewId == R.id.btn_price_chaojia
                        && PbXHTradeOrderFragment.getPriceKeyboard(fragment).getChaoYiEnable()) {
                    if (!PbXHTradeOrderFragment.isChaoYiEnabled(fragment)) {
                        PbXHTradeOrderFragment.setChaoYiEnabled(fragment, true);
                    }
                    // The label is looked up by the current price type index, so this needs a
                    // preset type selected; with index -1 the lookup is out of range.
                    String s = PbQqSJPopWindow.sKjbjTypesSH[PbXHTradeOrderFragment.getPriceTypeIndex(fragment)];
                    fragment.setPriceEditContent(s);
                    fragment.updateOrderPriceBtn();
                    PbXHTradeOrderFragment.refreshPriceLabels(fragment);
                    PbXHTradeOrderFragment.scheduleRefresh(fragment, 100L);
                }
            }
        };
    }
}
