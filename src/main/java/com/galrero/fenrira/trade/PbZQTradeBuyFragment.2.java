package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbZqCCView;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry screen for buying and selling; it places orders, queries positions, funds and
 * sellable amounts, and consumes quote pushes. All replies come back through mHandler on the
 * handler's thread.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    private TextView nameView;
    private TextView codeView;
    private View headerView;
    private TextView nowPriceView;
    private TextView changeView;
    private EditText priceEdit;
    private EditText quantityEdit;
    private LinearLayout priceModeLayout;
    private TextView priceLabel;
    private PopupWindow popupWindow;
    public TextView availableBuyView;
    private ArrayList<PbCodeInfo> codeInfoList;
    public TextView availableSellView;
    private TextView availableFundsText;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private TextView upLimitView;
    private TextView downLimitView;
    private TextView contractNameView;
    private TextView[] buyPriceLabels;
    private TextView[] sellPriceLabels;
    private Button submitButton;
    private GestureDetector gestureDetector;
    private ArrayList<PbStockSearchDataItem> searchItems;
    private LinearLayout orderLayout;
    private View topInfoView;
    private RelativeLayout rootLayout;
    private View bottomView;
    private PbZqGdPopWindow gdPopWindow;
    private int selectedGdIndex;
    private LinearLayout stockHoldTab;
    private LinearLayout entrustTab;
    private RelativeLayout searchLayout;
    private PbAutoCompleteTextView codeInput;
    private ImageView clearIcon;
    private TextView gdAccountView;
    private RadioButton buyRadioButton;
    private TextView marketView;
    /**
     * Request numbers of orders sent but not yet answered. The screen is marked idle again only
     * once every number here has received its 6021 reply.
     */
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView priceTypeView;
    private RadioButton sellRadioButton;
    private TextView priceMinusView;
    private TextView pricePlusView;
    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView sellPriceView;
    private PbAutoScaleTextView highPriceView;
    private PbAutoScaleTextView lowPriceView;
    private View contentView1;
    private TextView amountLabel;
    private View contentView2;
    private PbZqCCView ccView;
    private View contentView3;
    /**
     * Step used by the plus/minus price buttons. 0.01 is the starting value.
     */
    private float priceTick = 0.01F;
    public int mViewSwitcherIndex = 0;
    private Timer refreshTimer = null;
    /**
     * Handles trade replies, quote pushes and popup selections.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // preHandleMessage decides whether this fragment takes the message at all. When it
            // returns false the message is dropped before the bundle is read.
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            // Bundle keys are case-sensitive: "requestNO" and "functionNO" must match the sender
            // exactly, or getInt silently returns 0.
            int moduleId = data.getInt("moduleId");
            int reservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int functionNo = data.getInt("functionNO");
            // Trade replies for another account are ignored
            if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            int what = msg.what;
            String entrustNo = "";
            switch (what) {
                case 1:
                    {
                        String obj = (String) msg.obj;
                        // A price picked from the order book only applies once a quote record
                        // exists. An empty string leaves the current input alone.
                        if (PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this) != null && !TextUtils.isEmpty(obj)) {
                            PbZQTradeBuyFragment.getPriceEdit(PbZQTradeBuyFragment.this).setText(obj);
                            PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                            fragment.updateBuySellButton(PbZQTradeBuyFragment.getPriceEdit(fragment).getText().toString());
                            // Typing or picking an explicit price switches to a limit order. Both
                            // the order-mode index and the market-price index are cleared to -1,
                            // and the plus/minus buttons are re-enabled.
                            PbZQTradeBuyFragment.setOrderModeIndex(PbZQTradeBuyFragment.this, -1);
                            PbZQTradeBuyFragment.setMarketPriceIndex(PbZQTradeBuyFragment.this, -1);
                            PbZQTradeBuyFragment.onPriceChanged(PbZQTradeBuyFragment.this);
                            // The sellable/buyable quantity query runs after a 100 ms delay so it
                            // sees the new price.
                            PbZQTradeBuyFragment.scheduleKmslQuery(PbZQTradeBuyFragment.this, 100L);
                            PbZQTradeBuyFragment.getPriceTypeView(PbZQTradeBuyFragment.this)
                                    .setText(PbZQTradeBuyFragment.ownerActivityOf(PbZQTradeBuyFragment.this).getResources()
                                    .getString(R.string.IDS_ZQ_XianJia));
                            PbZQTradeBuyFragment.getPricePlusView(PbZQTradeBuyFragment.this).setEnabled(true);
                            PbZQTradeBuyFragment.getPriceMinusView(PbZQTradeBuyFragment.this).setEnabled(true);
                            PbZQTradeBuyFragment.resetPriceInput(PbZQTradeBuyFragment.this);
                            // The old volume is cleared because it may exceed the amount available
                            // at the new price.
                            PbZQTradeBuyFragment.getVolumeEdit(PbZQTradeBuyFragment.this).setText("");
                        }
                        break;
                    }
                case 504:
                    new PbAlertDialog(PbZQTradeBuyFragment.alertContextOf(PbZQTradeBuyFragment.this)).builder()
                            .setTitle("\u63d0\u793a")
                            .setMsg("\u5728\u7ebf\u65f6\u95f4\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming logs out. The dialog cannot be cancelled, so the session
                            // timeout always ends in logout.
                            PbTradeLogoutUtils.procLogout(true, true);
                        }
                    }).show();
                    break;
                case 1000:
                    {
                        JSONObject serializable = (JSONObject) data.getSerializable("jData");
                        if (serializable == null) {
                            return;
                        }
                        // Field "1" is the return code; a negative value means failure, and field
                        // "2" then holds the error text. A missing field goes through
                        // PbSTD.StringToInt, so the result depends on how that call treats null.
                        int retCode = PbSTD.StringToInt(serializable.getAsString("1"));
                        // The order of checks matters. Replies matched by both request number and
                        // function number are handled first. The later checks on function number
                        // alone would otherwise also catch them.
                        if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[0] == requestNo && functionNo == 11) {
                            ArrayList<PbTrendRecord> list = PbHQDataManager.getInstance()
                                    .parseHQTrendData(serializable, PbZQTradeBuyFragment.getStockRecord(PbZQTradeBuyFragment.this));
                            if (list != null) {
                                PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).clear();
                                PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).addAll(list);
                            }
                            // The trend data is always stored, but the trend view only redraws
                            // when it is on screen (index 3).
                            if (PbZQTradeBuyFragment.getViewIndex(PbZQTradeBuyFragment.this) == 3) {
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                            }
                            break;
                        }
                        if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[2] == requestNo && functionNo == 6014) {
                            PbZQTradeBuyFragment.this.updateChiCang(true);
                            break;
                        }
                        // Any 6012 reply refreshes funds and available amounts, whichever request
                        // it answers.
                        if (functionNo == 6012) {
                            PbZQTradeBuyFragment.updateFundsView(PbZQTradeBuyFragment.this);
                            PbZQTradeBuyFragment.updateAvailableView(PbZQTradeBuyFragment.this);
                            break;
                        }
                        if (functionNo == 6044) {
                            if (retCode >= 0) {
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    // Slot 6 answers the buy-side query and fills kmsl[0]. Unless
                                    // view 6 is showing, kmsl[1] is also reset from the local
                                    // holding. Slot 7 answers the sell-side query and fills
                                    // kmsl[1] only.
                                    if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[6] == requestNo) {
                                        // The amount arrives as text and is truncated toward zero.
                                        // For example, "1234.9" becomes 1234.
                                        float amount = PbSTD.StringToValue(object.getAsString("250"));
                                        PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[0] = (int) amount;
                                        PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                                        if (fragment.mViewSwitcherIndex != 6) {
                                            PbZQTradeBuyFragment.getKmslValues(fragment)[1] = PbZQTradeBuyFragment.getHoldAvailable(PbZQTradeBuyFragment.this);
                                        }
                                    } else if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[7] == requestNo) {
                                        // Only this branch guards a missing field 250,
                                        // substituting "0".
                                        float amount = PbSTD.StringToValue(object.getAsString("250") == null ? "0"
                                                : object.getAsString("250"));
                                        PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[1] = (int) amount;
                                    }
                                    PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                                    fragment.updateKMSLView(PbZQTradeBuyFragment.getKmslValues(fragment));
                                }
                            }
                            break;
                        }
                        // This condition is true for everything except 6021 replies and 9124
                        // replies to slots 5, 10 or 11. Those excluded cases drop through to the
                        // shared order-result handling at the end. Because of that, the 6021
                        // checks inside this block can never match.
                        if (functionNo != 6021 && (functionNo != 9124 || requestNo != PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[5]
                                && requestNo != PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[10]
                                && requestNo != PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[11])) {
                            if (functionNo == 6021 && requestNo == PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[14]) {
                                PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String asString = serializable.getAsString("2");
                                    PbZQTradeBuyFragment.showErrorMessage(PbZQTradeBuyFragment.this, asString);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestHoldKR();
                                break;
                            }
                            if (functionNo == 6021) {
                                // Only replies whose number was recorded as pending clear the
                                // waiting state. Integer.valueOf removes by value, not by list
                                // position.
                                if (PbZQTradeBuyFragment.this.mWTRequestCodeArray.size() > 0
                                        && PbZQTradeBuyFragment.this.mWTRequestCodeArray.contains(requestNo)) {
                                    PbZQTradeBuyFragment.onWtResponse(PbZQTradeBuyFragment.this);
                                    PbZQTradeBuyFragment.this.mWTRequestCodeArray.remove(Integer.valueOf(requestNo));
                                    if (PbZQTradeBuyFragment.this.mWTRequestCodeArray.size() == 0) {
                                        PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                                    }
                                    PbZQTradeBuyFragment.this.dissmissProgress();
                                }
                                if (retCode < 0) {
                                    PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                                    PbZQTradeBuyFragment.this.dissmissProgress();
                                    String asString = serializable.getAsString("2");
                                    PbZQTradeBuyFragment.showErrorMessage(PbZQTradeBuyFragment.this, asString);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestDRWT();
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (object != null) {
                                        entrustNo = object.getAsString("65");
                                    }
                                }
                                String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", entrustNo);
                                Toast.makeText(PbZQTradeBuyFragment.wtToastContextOf(PbZQTradeBuyFragment.this), tip, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (functionNo == 6019) {
                                PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                                    PbZQTradeBuyFragment.setCancelableOrders(PbZQTradeBuyFragment.this,
                                            PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                                    if (PbZQTradeBuyFragment.getViewIndex(PbZQTradeBuyFragment.this) == 2) {
                                        PbZQTradeBuyFragment.updateCancelList(PbZQTradeBuyFragment.this);
                                    }
                                    PbZQTradeBuyFragment.updateCancelButton(PbZQTradeBuyFragment.this);
                                    PbZQTradeBuyFragment.this.requestHoldStock(null, null);
                                }
                                break;
                            }
                            if (functionNo == 6022) {
                                PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                String asString = serializable.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbZQTradeBuyFragment.cancelFailContextOf(PbZQTradeBuyFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(PbZQTradeBuyFragment.cancelDoneContextOf(PbZQTradeBuyFragment.this),
                                            "\u64a4\u5355\u8bf7\u6c42\u5df2\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                                }
                                // This blocks the handler's thread for 1.5 s before the order list
                                // is requested again. Anything else queued on that thread is
                                // delayed by the same amount.
                                try {
                                    Thread.sleep(1500L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                PbZQTradeBuyFragment.this.requestDRWT();
                                break;
                            }
                            // 7006 and 7106 failures return right after the toast. Successful
                            // replies are deep-copied before storing, so the kept data does not
                            // share state with the reply object.
                            if (functionNo == 7006) {
                                String asString = serializable.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbZQTradeBuyFragment.fzErrorContextOf(PbZQTradeBuyFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                    // On failure the stored data and its view are left unchanged.
                                    return;
                                }
                                if (PbZQTradeBuyFragment.getFzView(PbZQTradeBuyFragment.this) != null) {
                                    JSONArray array = (JSONArray) serializable.get("data");
                                    PbZQTradeBuyFragment.setFzData(PbZQTradeBuyFragment.this,
                                            PbTradeData.deepCopy(serializable));
                                    PbZQTradeBuyFragment.getFzView(PbZQTradeBuyFragment.this).updateData(array);
                                }
                                break;
                            }
                            if (functionNo == 7106) {
                                String asString = serializable.getAsString("2");
                                if (retCode < 0) {
                                    Toast.makeText(PbZQTradeBuyFragment.kyErrorContextOf(PbZQTradeBuyFragment.this), asString, Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                if (PbZQTradeBuyFragment.getKyView(PbZQTradeBuyFragment.this) != null) {
                                    JSONArray array = (JSONArray) serializable.get("data");
                                    PbZQTradeBuyFragment.setKyData(PbZQTradeBuyFragment.this,
                                            PbTradeData.deepCopy(serializable));
                                    PbZQTradeBuyFragment.getKyView(PbZQTradeBuyFragment.this).updateData(array);
                                }
                                break;
                            }
                            if (functionNo == 9133) {
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null && list.size() > 0) {
                                    JSONObject object = (JSONObject) list.get(0);
                                    if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[18] == requestNo) {
                                        // Field 915 is taken as the account flag, but only from
                                        // the reply to slot 18.
                                        int flag = PbSTD.StringToInt(object.getAsString("915"));
                                        PbZQTradeBuyFragment.setAccountFlag(PbZQTradeBuyFragment.this, flag);
                                    }
                                }
                                break;
                            }
                            if (functionNo == 9124 && requestNo == PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[5]) {
                                PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                                PbZQTradeBuyFragment.this.dissmissProgress();
                                if (retCode < 0) {
                                    String asString = serializable.getAsString("2");
                                    PbZQTradeBuyFragment.showErrorMessage(PbZQTradeBuyFragment.this, asString);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestDRWT();
                                break;
                            }
                            // The pre-order check for slot 19 falls back to sending the order
                            // (requestWTClick(0)) on any failure or empty reply. Only a non-empty
                            // field 7143 stops it, and that text is shown for confirmation first.
                            if (PbZQTradeBuyFragment.getRequestCodes(PbZQTradeBuyFragment.this)[19] == requestNo && functionNo == 9137) {
                                if (retCode < 0) {
                                    // The error text is read here but not used.
                                    serializable.getAsString("2");
                                    PbZQTradeBuyFragment.this.requestWTClick(0);
                                    break;
                                }
                                JSONArray list = (JSONArray) serializable.get("data");
                                if (list != null) {
                                    if (list.size() > 0) {
                                        JSONObject object = (JSONObject) list.get(0);
                                        if (object != null) {
                                            String asString = object.getAsString("7143");
                                            if (!TextUtils.isEmpty(asString)) {
                                                PbZQTradeBuyFragment.showWtConfirmTip(PbZQTradeBuyFragment.this, asString);
                                                break;
                                            }
                                            PbZQTradeBuyFragment.this.requestWTClick(0);
                                            break;
                                        }
                                        PbZQTradeBuyFragment.this.requestWTClick(0);
                                        break;
                                    }
                                    PbZQTradeBuyFragment.this.requestWTClick(0);
                                    break;
                                }
                                PbZQTradeBuyFragment.this.requestWTClick(0);
                            }
                            break;
                        }
                        // Shared path for order results: 6021 replies and 9124 replies to slots 5,
                        // 10 and 11. It marks the screen idle, refreshes today's orders and toasts
                        // the entrust number from field 65. If the data array is empty, the number
                        // stays "".
                        PbZQTradeBuyFragment.setRequestIdle(PbZQTradeBuyFragment.this, true);
                        PbZQTradeBuyFragment.this.dissmissProgress();
                        if (retCode < 0) {
                            String asString = serializable.getAsString("2");
                            PbZQTradeBuyFragment.showErrorMessage(PbZQTradeBuyFragment.this, asString);
                            break;
                        }
                        PbZQTradeBuyFragment.this.requestDRWT();
                        JSONArray list = (JSONArray) serializable.get("data");
                        if (list != null && list.size() > 0) {
                            JSONObject object = (JSONObject) list.get(0);
                            if (object != null) {
                                entrustNo = object.getAsString("65");
                            }
                        }
                        String tip = String.format("\u59d4\u6258\u7f16\u53f7\uff1a%s", entrustNo);
                        Toast.makeText(PbZQTradeBuyFragment.entrustToastContextOf(PbZQTradeBuyFragment.this), tip, Toast.LENGTH_SHORT).show();
                        break;
                    }
                case 1002:
                    // Quote pushes are ignored until trade data exists.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
                        return;
                    }
                    if (moduleId == 90000) {
                        if (PbZQTradeBuyFragment.getViewIndex(PbZQTradeBuyFragment.this) == 4
                                && PbZQTradeBuyFragment.getSelfView(PbZQTradeBuyFragment.this) != null) {
                            PbZQTradeBuyFragment.getSelfView(PbZQTradeBuyFragment.this).updateData();
                        }
                        if (PbZQTradeBuyFragment.getViewIndex(PbZQTradeBuyFragment.this) == 1) {
                            PbZQTradeBuyFragment.this.updateChiCang(false);
                        }
                        // A fresh record is filled on each push. The stored record is replaced
                        // only when getHQData succeeds for the current contract.
                        PbStockRecord record = new PbStockRecord();
                        if (PbZQTradeBuyFragment.getCodeInfo(PbZQTradeBuyFragment.this) != null && PbHQDataManager.getInstance()
                                .getHQData(record, PbZQTradeBuyFragment.getCodeInfo(PbZQTradeBuyFragment.this).MarketID,
                                PbZQTradeBuyFragment.getCodeInfo(PbZQTradeBuyFragment.this).ContractID,
                                PbZQTradeBuyFragment.getCodeInfo(PbZQTradeBuyFragment.this).GroupFlag)) {
                            PbZQTradeBuyFragment.setStockRecord(PbZQTradeBuyFragment.this, record);
                            if (PbZQTradeBuyFragment.getViewIndex(PbZQTradeBuyFragment.this) == 3
                                    && PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this) != null) {
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateData();
                            }
                            // No delay here, unlike the 100 ms delay used after price edits.
                            PbZQTradeBuyFragment.scheduleKmslQuery(PbZQTradeBuyFragment.this, 0L);
                            PbZQTradeBuyFragment.this.updateHQView("", false, true);
                            PbZQTradeBuyFragment.updatePankou(PbZQTradeBuyFragment.this);
                        }
                    }
                    break;
                case 100000:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.onAccountSelected(PbZQTradeBuyFragment.this, arg1);
                        break;
                    }
                case 100003:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.onHoldItemSelected(PbZQTradeBuyFragment.this, arg1);
                        break;
                    }
                case 100004:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.onOrderItemSelected(PbZQTradeBuyFragment.this, arg1);
                        break;
                    }
                case 100010:
                    {
                        PbZQTradeBuyFragment.setMarketPriceIndex(PbZQTradeBuyFragment.this, -1);
                        String priceMode = msg.getData().getString("sjlx");
                        // If the "sjlx" key is missing, getString returns null and isEmpty throws.
                        // Only an empty string reaches the saved-default path.
                        if (priceMode.isEmpty()) {
                            // No price mode chosen: fall back to the saved default order mode
                            PbZQTradeBuyFragment.setOrderModeIndex(PbZQTradeBuyFragment.this,
                                    PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0));
                            PbZQTradeBuyFragment.setChaoYiMode(PbZQTradeBuyFragment.this,
                                    PbPreferenceEngine.getInstance()
                                    .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false));
                            PbZQTradeBuyFragment fragment = PbZQTradeBuyFragment.this;
                            // The saved mode index is used directly against sKjbjTypesSH. It must
                            // lie within that array's bounds, with 0 as the default.
                            PbZQTradeBuyFragment.applyPriceMode(fragment,
                                    PbQqSJPopWindow.sKjbjTypesSH[PbZQTradeBuyFragment.getOrderModeIndex(fragment)]);
                        } else {
                            PbZQTradeBuyFragment.applyPriceMode(PbZQTradeBuyFragment.this, priceMode);
                        }
                        // Price and quantity refresh run after either branch, so the available
                        // amount follows the new mode.
                        PbZQTradeBuyFragment.onPriceChanged(PbZQTradeBuyFragment.this);
                        PbZQTradeBuyFragment.scheduleKmslQuery(PbZQTradeBuyFragment.this, 100L);
                        break;
                    }
                case 100011:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.onPriceModeSelected(PbZQTradeBuyFragment.this, arg1);
                        break;
                    }
                case 100020:
                    {
                        int arg1 = msg.arg1;
                        PbZQTradeBuyFragment.onQuantitySelected(PbZQTradeBuyFragment.this, arg1);
                        break;
                    }
                default:
                    break;
            }
        }
    };
}
