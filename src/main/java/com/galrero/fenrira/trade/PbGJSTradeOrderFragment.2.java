package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbGJSTrendFiveView;
import com.galrero.fenrira.customui.PbGjsKCView;
import com.galrero.fenrira.customui.PbGjsSelfView;
import com.galrero.fenrira.customui.PbGoldHYPopWindow;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final String LABEL_TEXT = "\u8d85\u4e00";
    private static final int MODE_NORMAL = 2;
    private static final int DEFAULT_DECIMALS = 4;
    private static final int STATE_7 = 7;
    private static final int MSG_REFRESH = 10;
    private static final int MSG_UPDATE = 11;
    private EditText countEdit;
    private PbStockDigitKeyBoard digitKeyBoard;
    private EditText otherEdit;
    private View goldHqView;
    private View priceContainer;
    private View kmDivider;
    private View myGridView;
    private View avableMoneyText;
    private RadioGroup licaiModeGroup;
    private RadioButton rbMode;
    private RadioButton mRadioLimitPrice;
    private View entrustPanel;
    private View timerPanel;
    private TextView dealTextView;
    private TextView cancelOrderTextView;
    private RadioGroup radioGroup;
    private RadioButton orderModeButton;
    public LinearLayout contentLayout;
    public ArrayList<PbStockSearchDataItem> searchResultList;
    private PbGoldHYPopWindow window;
    private PbQhCCView chiCangView;
    private PbGjsKCView kcView;
    private PbGJSTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbGjsSelfView selfView;
    private ImageView keyboardImg;
    private TextView mTvPrice;
    private PbAutoScaleTextView autoScaleTextView;
    private ImageView iv_selectprice;
    private TextView currentprice_value;
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView priceText;
    private TextView buyTextView;
    private TextView requestText;
    private TextView statusText;
    private TextView codeText;
    private TextView nameText;
    private TextView volumeText;
    private TextView amountText;
    private TextView timeText;
    private TextView hintText;
    private View arrowImage2;
    private EditText priceEdit;
    private int currentPage = 1;
    private boolean chaoYiEnabled = false;
    private int buyModeCode = 201;
    private int detailRequestCode = 203;
    private int chooseCount = 0;
    private int pageSize = 15;
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            // trade replies for another account are ignored
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = msg.what;
            String entrustNo = "";
            switch (what) {
                case 10:
                    {
                        PbGJSTradeOrderFragment.accessSetRefreshCount(PbGJSTradeOrderFragment.this, 0);
                        PbGJSTradeOrderFragment.this.updateChiCang(true);
                    }
                // Case 10 has no break, so after resetting the refresh count and redrawing
                // holdings it falls through into the 1000 reply handling with the same message
                // data.
                case 1000:
                    {
                        // Replies without a JSON body carry nothing to parse, so the whole message
                        // is dropped here, including the fall-through from case 10.
                        if (jData == null) {
                            return;
                        }
                        // Field "1" holds the return code; a negative value marks a failed request
                        // in the order and cancel branches below.
                        int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (moduleId == 90000) {
                            // Market replies are matched by request number against the slot that
                            // sent them: slot 0 is the trend request (function 11), slot 3 the
                            // deal detail request (function 12). Replies to older or other
                            // requests fall through untouched.
                            if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[0] == requestNo && functionNo == 11) {
                                ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                        .parseHQTrendData(jData,
                                        PbGJSTradeOrderFragment.accessStockRecord(PbGJSTradeOrderFragment.this));
                                if (list != null) {
                                    // The trend list is replaced only when parsing returned a
                                    // list, so a failed parse keeps the previous records on
                                    // screen.
                                    PbGJSTradeOrderFragment.accessTrendRecords(PbGJSTradeOrderFragment.this).clear();
                                    PbGJSTradeOrderFragment.accessTrendRecords(PbGJSTradeOrderFragment.this).addAll(list);
                                }
                                // The trend frame is redrawn only while page 3 is showing; other
                                // pages pick up the stored records later.
                                if (PbGJSTradeOrderFragment.accessPageIndex(PbGJSTradeOrderFragment.this) == 3) {
                                    PbGJSTradeOrderFragment.accessTrendFrame(PbGJSTradeOrderFragment.this).updateAllView();
                                }
                            } else if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[3] == requestNo && functionNo == 12) {
                                ArrayList<PbDealRecord> list = PbHQDataManager.getInstance()
                                        .parseHQDetailData(jData);
                                if (list != null) {
                                    PbGJSTradeOrderFragment.accessDealRecords(PbGJSTradeOrderFragment.this).clear();
                                    PbGJSTradeOrderFragment.accessDealRecords(PbGJSTradeOrderFragment.this).addAll(list);
                                }
                            }
                        } else if (moduleId == 90002) {
                            // A 6012 reply is handled whatever its request number, so any funds
                            // refresh updates this page.
                            if (functionNo == 6012) {
                                PbGJSTradeOrderFragment.this.updateZJData();
                                PbGJSTradeOrderFragment.accessOnZJUpdated(PbGJSTradeOrderFragment.this);
                            } else if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[2] == requestNo && functionNo == 6014) {
                                // Holdings are read from the current account's trade data, not
                                // from jData, so the reply only signals that the shared data
                                // changed.
                                PbGJSTradeOrderFragment.accessSetHoldStock(PbGJSTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
                                PbGJSTradeOrderFragment.accessRequestHold(PbGJSTradeOrderFragment.this, null, null);
                                PbGJSTradeOrderFragment.this.updateChiCang(true);
                                PbGJSTradeOrderFragment.accessOnHoldStockUpdated(PbGJSTradeOrderFragment.this);
                            } else if (functionNo == 6044) {
                                // For 6044 only the first row is read; field "250" is parsed with
                                // Integer.valueOf, so a missing or non-numeric value throws
                                // NumberFormatException here.
                                ArrayList list = (JSONArray) jData.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    // Slots 6 to 9 each map to one entry of the count array, 0 to
                                    // 3. The view is redrawn after any 6044 reply, even when the
                                    // request number matches none of these slots.
                                    if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[6] == requestNo) {
                                        PbGJSTradeOrderFragment.accessKmslCounts(PbGJSTradeOrderFragment.this)[0] = Integer.valueOf(object.getAsString("250"));
                                    } else if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[7] == requestNo) {
                                        PbGJSTradeOrderFragment.accessKmslCounts(PbGJSTradeOrderFragment.this)[1] = Integer.valueOf(object.getAsString("250"));
                                    } else if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[8] == requestNo) {
                                        PbGJSTradeOrderFragment.accessKmslCounts(PbGJSTradeOrderFragment.this)[2] = Integer.valueOf(object.getAsString("250"));
                                    } else if (PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[9] == requestNo) {
                                        PbGJSTradeOrderFragment.accessKmslCounts(PbGJSTradeOrderFragment.this)[3] = Integer.valueOf(object.getAsString("250"));
                                    }
                                    PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                    fragment.updateKMSLView(PbGJSTradeOrderFragment.accessKmslCounts(fragment));
                                    PbGJSTradeOrderFragment.accessOnKmslUpdated(PbGJSTradeOrderFragment.this);
                                }
                            } else if (functionNo == 6021 && (requestNo == PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[5]
                                    || requestNo == PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[10]
                                    || requestNo == PbGJSTradeOrderFragment.accessRequestCodes(PbGJSTradeOrderFragment.this)[11])) {
                                PbGJSTradeOrderFragment.accessSetRequestFinished(PbGJSTradeOrderFragment.this, true);
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String errorMsg = PbGJSTradeOrderFragment.accessErrorMessage(PbGJSTradeOrderFragment.this, jData);
                                    PbGJSTradeOrderFragment.accessShowAlert(PbGJSTradeOrderFragment.this, "\u59d4\u6258", errorMsg);
                                } else {
                                    // After a successful order both today's deals and today's
                                    // orders are requested again, so the lists show the new
                                    // entrust.
                                    PbGJSTradeOrderFragment.this.requestDRCJ();
                                    PbGJSTradeOrderFragment.this.requestDRWT();
                                    ArrayList list = (JSONArray) jData.get("data");
                                    if (list != null && list.size() > 0) {
                                        JSONObject object = (JSONObject) list.get(0);
                                        if (object != null) {
                                            // Field "65" of the first row is the entrust number
                                            // shown in the toast; it stays empty when the reply
                                            // has no rows.
                                            entrustNo = object.getAsString("65");
                                        }
                                    }
                                    String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", entrustNo);
                                    Toast.makeText(PbGJSTradeOrderFragment.accessOrderContext(PbGJSTradeOrderFragment.this), tip, 0)
                                            .show();
                                }
                            } else if (functionNo == 6021) {
                                // only replies to order requests sent from this page
                                if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() <= 0
                                        || !PbGJSTradeOrderFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                    return;
                                }
                                // Each reply removes its own request number. The request counts as
                                // finished only when the last outstanding order of a batch has
                                // answered, so a batch of 3 orders needs 3 replies.
                                PbGJSTradeOrderFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                if (PbGJSTradeOrderFragment.this.mWTRequestCodeArray.size() == 0) {
                                    PbGJSTradeOrderFragment.accessSetRequestFinished(PbGJSTradeOrderFragment.this, true);
                                }
                                // The progress view is dismissed on every batch reply, not only on
                                // the last one.
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String errorMsg = PbGJSTradeOrderFragment.accessErrorMessage(PbGJSTradeOrderFragment.this, jData);
                                    PbGJSTradeOrderFragment.accessShowAlert(PbGJSTradeOrderFragment.this, "\u59d4\u6258", errorMsg);
                                } else {
                                    PbGJSTradeOrderFragment.this.requestDRWT();
                                    ArrayList list = (JSONArray) jData.get("data");
                                    if (list != null && list.size() > 0) {
                                        String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s",
                                                ((JSONObject) list.get(0)).getAsString("65"));
                                        Toast.makeText(PbGJSTradeOrderFragment.accessBatchOrderContext(PbGJSTradeOrderFragment.this), tip, 0)
                                                .show();
                                    }
                                }
                            } else if (functionNo == 6019) {
                                PbGJSTradeOrderFragment.accessSetRequestFinished(PbGJSTradeOrderFragment.this, true);
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                // Cancelable orders and all orders are copied from the shared
                                // trade data, then holdings are requested again because orders may
                                // have changed them.
                                PbGJSTradeOrderFragment.accessSetDrwtCd(PbGJSTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                PbGJSTradeOrderFragment.accessSetDrwt(PbGJSTradeOrderFragment.this,
                                        PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT());
                                PbGJSTradeOrderFragment.this.requestHoldStock(null, null);
                                PbGJSTradeOrderFragment.accessUpdateCDList(PbGJSTradeOrderFragment.this);
                                // The order list is redrawn only when page 2 is showing; the
                                // cancel list is always updated.
                                if (PbGJSTradeOrderFragment.accessPageIndex(PbGJSTradeOrderFragment.this) == 2) {
                                    PbGJSTradeOrderFragment.accessUpdateWTList(PbGJSTradeOrderFragment.this);
                                }
                            } else if (functionNo == 6022) {
                                PbGJSTradeOrderFragment.accessSetRequestFinished(PbGJSTradeOrderFragment.this, true);
                                PbGJSTradeOrderFragment.this.dissmissProgress();
                                String errorMsg = PbGJSTradeOrderFragment.accessErrorMessage(PbGJSTradeOrderFragment.this, jData);
                                if (retCode < 0) {
                                    Toast.makeText(PbGJSTradeOrderFragment.accessCancelFailContext(PbGJSTradeOrderFragment.this), errorMsg, 0)
                                            .show();
                                } else {
                                    Toast.makeText(PbGJSTradeOrderFragment.accessCancelOkContext(PbGJSTradeOrderFragment.this),
                                            "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", 0).show();
                                }
                                // This sleep runs on the handler's thread for 1.5 s before the
                                // order list is requested again, so the refresh comes after the
                                // cancel has taken effect. It blocks every other message for that
                                // time.
                                try {
                                    Thread.sleep(1500L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                PbGJSTradeOrderFragment.this.requestDRWT();
                            }
                        }
                        break;
                    }
                case 11:
                    {
                        // msg.obj must be a String price; setting it switches to manual price mode
                        // (-1), clears the quick-price selection and restarts the
                        // available-quantity timer after 100 ms.
                        String obj = (String) msg.obj;
                        if (PbGJSTradeOrderFragment.accessStockRecord(PbGJSTradeOrderFragment.this) != null && !TextUtils.isEmpty(obj)) {
                            PbGJSTradeOrderFragment.accessPriceInput(PbGJSTradeOrderFragment.this).setText(obj);
                            PbGJSTradeOrderFragment.accessSetPriceMode(PbGJSTradeOrderFragment.this, -1);
                            PbGJSTradeOrderFragment.accessSetSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                            PbGJSTradeOrderFragment.accessStopKmslTimer(PbGJSTradeOrderFragment.this);
                            PbGJSTradeOrderFragment.accessStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);
                        }
                        break;
                    }
                case 504:
                    new PbAlertDialog(PbGJSTradeOrderFragment.accessDialogContext(PbGJSTradeOrderFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every cached trade list for this page is cleared before logout, so
                            // no data from the expired session remains visible.
                            PbGJSTradeOrderFragment.accessClearHoldData(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.accessClearDrwtData(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.accessClearDrcjData(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.accessClearZjData(PbGJSTradeOrderFragment.this, null);
                            PbGJSTradeOrderFragment.accessClearCdData(PbGJSTradeOrderFragment.this, null);
                            PbTradeLogoutUtils.procLogout(true, true);
                        }
                    }).show();
                    break;
                case 1002:
                    // Market pushes are ignored until trade data exists for the current account.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleId == 90000) {
                        // The K-line view is refreshed only while page 4 is showing.
                        if (PbGJSTradeOrderFragment.accessPageIndex(PbGJSTradeOrderFragment.this) == 4
                                && PbGJSTradeOrderFragment.accessKcView(PbGJSTradeOrderFragment.this) != null) {
                            PbGJSTradeOrderFragment.accessKcView(PbGJSTradeOrderFragment.this).updateData();
                        }
                        PbStockRecord record = new PbStockRecord();
                        if (PbGJSTradeOrderFragment.accessCodeInfo(PbGJSTradeOrderFragment.this) != null) {
                            // The page is updated only when a quote for the current contract is
                            // available. Otherwise only holdings are redrawn, below.
                            if (PbHQDataManager.getInstance()
                                    .getHQData(record, PbGJSTradeOrderFragment.accessCodeInfo(PbGJSTradeOrderFragment.this).MarketID,
                                    PbGJSTradeOrderFragment.accessCodeInfo(PbGJSTradeOrderFragment.this).ContractID,
                                    PbGJSTradeOrderFragment.accessCodeInfo(PbGJSTradeOrderFragment.this).GroupFlag)) {
                                PbGJSTradeOrderFragment.accessSetStockRecord(PbGJSTradeOrderFragment.this, record);
                                PbGJSTradeOrderFragment.accessUpdateStockInfo(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.this.setOptionDataForTLine(record, true);
                                PbGJSTradeOrderFragment.this.setOptionDataForDeal(record, true);
                                if (PbGJSTradeOrderFragment.accessPageIndex(PbGJSTradeOrderFragment.this) == 3
                                        && PbGJSTradeOrderFragment.accessTrendFrame(PbGJSTradeOrderFragment.this) != null) {
                                    PbGJSTradeOrderFragment.accessTrendFrame(PbGJSTradeOrderFragment.this).updateData();
                                }
                                PbGJSTradeOrderFragment.this.updateHQView("", false, true);
                                PbGJSTradeOrderFragment.accessUpdateFiveView(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.this.updateChiCang(false);
                            }
                            // This break skips the holdings update after the if, because the
                            // success path already called updateChiCang.
                            break;
                        }
                        PbGJSTradeOrderFragment.this.updateChiCang(false);
                    }
                    break;
                case 1003:
                    {
                        msg.getData();
                        Bundle timeoutData = msg.getData();
                        String defaultMsg = "\u53d1\u9001\u6570\u636e\u8d85\u65f6";
                        // A timeout without a bundle is shown with the default text. The outer
                        // null check has already returned for a missing bundle, so this path is
                        // only reached with data present.
                        if (timeoutData == null && moduleId == 90002) {
                            PbGJSTradeOrderFragment.accessShowAlert(PbGJSTradeOrderFragment.this, "\u63d0\u793a",
                                    "\u53d1\u9001\u6570\u636e\u8d85\u65f6");
                            return;
                        }
                        JSONObject timeoutJData = (JSONObject) timeoutData.getSerializable("jData");
                        String asString;
                        if (timeoutJData != null) {
                            asString = timeoutJData.getAsString("2");
                        } else {
                            asString = null;
                        }
                        // Field "2" carries the server message; when it is null or empty the
                        // default timeout text is shown.
                        String alertMsg = asString != null && !asString.isEmpty() ? asString : defaultMsg;
                        PbGJSTradeOrderFragment.accessShowAlert(PbGJSTradeOrderFragment.this, "\u63d0\u793a", alertMsg);
                        break;
                    }
                case 1004:
                    {
                        msg.getData();
                        Bundle statusData = msg.getData();
                        if (statusData == null) {
                            return;
                        }
                        int status = data.getInt("status");
                        if (moduleId == 90000) {
                            // Status 20 on the market module means it is connected; holdings,
                            // trend and detail are then requested again for the current contract.
                            if (status == 20) {
                                PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                                PbGJSTradeOrderFragment.accessRequestHold(fragment, PbGJSTradeOrderFragment.accessCodeInfo(fragment), null);
                                PbGJSTradeOrderFragment.accessRequestTrend(PbGJSTradeOrderFragment.this);
                                PbGJSTradeOrderFragment.accessRequestDetail(PbGJSTradeOrderFragment.this);
                            }
                            return;
                        }
                        JSONObject statusJData = (JSONObject) statusData.getSerializable("jData");
                        // Without jData only trade-module disconnects (-1 or -2) are considered,
                        // and none is shown while a timeout dialog is already open.
                        if (statusJData == null) {
                            statusData.getInt("reservId", 0);
                            int connectStatus = statusData.getInt("status", 0);
                            if (statusData.getInt("moduleId", 0) != 90002) {
                                return;
                            }
                            if (connectStatus != -1 && connectStatus != -2) {
                                return;
                            }
                            if (PbGJSTradeOrderFragment.accessTimeoutDialog(PbGJSTradeOrderFragment.this) != null) {
                                return;
                            }
                        }
                        // When jData is null and none of the returns above applied, this line
                        // throws NullPointerException.
                        String asString = statusJData.getAsString("2");
                        PbGJSTradeOrderFragment.accessShowAlert(PbGJSTradeOrderFragment.this, "\u63d0\u793a", asString);
                        break;
                    }
                case 100000:
                    {
                        int arg1 = msg.arg1;
                        PbGJSTradeOrderFragment.accessHandleKeyboardMsg(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100001:
                    PbGJSTradeOrderFragment.accessHandleSearchMsg(PbGJSTradeOrderFragment.this, msg);
                    break;
                case 100002:
                    PbGJSTradeOrderFragment.accessHandleQueryMsg(PbGJSTradeOrderFragment.this, msg);
                    break;
                case 100003:
                    // a single search hit is applied when the input matches it exactly
                    if (PbGJSTradeOrderFragment.this.searchResultList.size() == 1) {
                        PbStockSearchDataItem item = PbGJSTradeOrderFragment.this.searchResultList.get(0);
                        String input = PbGJSTradeOrderFragment.accessCodeInput(PbGJSTradeOrderFragment.this).getText().toString();
                        if (!input.equalsIgnoreCase(item.name) && !input.equalsIgnoreCase(item.extcode)
                                && !input.equalsIgnoreCase(item.code) && !input.equalsIgnoreCase(item.jianpin)) {
                            break;
                        }
                        PbGJSTradeOrderFragment.this.procAutoSetSearchResult(item);
                    }
                    break;
                case 100010:
                    {
                        PbGJSTradeOrderFragment.accessSetSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                        String sjlx = msg.getData().getString("sjlx");
                        // An empty price type restores the saved default order mode and the saved
                        // over-limit flag from settings. A missing "sjlx" key makes isEmpty throw
                        // NullPointerException.
                        if (sjlx.isEmpty()) {
                            PbGJSTradeOrderFragment.accessSetPriceMode(PbGJSTradeOrderFragment.this,
                                    PbPreferenceEngine.getInstance()
                                    .getInt("MySettingConfig", "DefaultOrderMode_GJS", 0));
                            PbGJSTradeOrderFragment.accessSetChaoYi(PbGJSTradeOrderFragment.this,
                                    PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false));
                            PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
                            // The saved mode is used as an index into sKjbjTypesSH, so a stored
                            // value outside that array's range throws.
                            fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[PbGJSTradeOrderFragment.accessPriceModeIndex(fragment)]);
                        } else {
                            PbGJSTradeOrderFragment.this.setPriceEditContent(sjlx);
                            PbGJSTradeOrderFragment.accessSetSjlx(PbGJSTradeOrderFragment.this, sjlx);
                        }
                        PbGJSTradeOrderFragment.this.updateOrderPriceBtn();
                        // The available-quantity timer is restarted after 100 ms so counts follow
                        // the new price type.
                        PbGJSTradeOrderFragment.accessStopKmslTimer(PbGJSTradeOrderFragment.this);
                        PbGJSTradeOrderFragment.accessStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);
                        break;
                    }
                case 100011:
                    {
                        int arg1 = msg.arg1;
                        PbGJSTradeOrderFragment.accessHandleSjSelect(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100020:
                    {
                        int arg1 = msg.arg1;
                        PbGJSTradeOrderFragment.accessHandlePopSelect(PbGJSTradeOrderFragment.this, arg1);
                        break;
                    }
                case 100032:
                    {
                        int pos = data.getInt("pos");
                        PbGJSTradeOrderFragment.accessSelectPosition(PbGJSTradeOrderFragment.this, pos);
                        break;
                    }
                default:
                    break;
            }
        }
    };
}
