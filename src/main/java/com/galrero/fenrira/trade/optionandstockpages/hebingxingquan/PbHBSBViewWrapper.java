/*
 * Builds and drives a panel for declaring a combined exercise of one call and one put on the same
 * underlying, taken from the current account's option holdings. updateXQCCList(true) has
 * loadHoldings read the trade data's hold list into allHoldings, callOptions and putOptions. The
 * holding list and the two selector buttons then fill firstOption from calls and secondOption from
 * puts, and each pick narrows the other side's filtered list. Once both picks pass the
 * same-underlying and strike checks, checkTwoOptionAndRequestMaxNum sends a quantity query.
 * requestHQPushData subscribes quotes for every held contract and its underlying, and
 * refreshXQListView applies pushed codes to visible rows. getView must run first, because the
 * selection, reset and refresh methods use the views it assigns without null checks.
 */
package com.galrero.fenrira.trade.optionandstockpages.hebingxingquan;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbDrawableRadioButton;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.adapter.PbHBXQSimpleAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.PbOptionAutoExerciseHoldingAdapter;
import com.galrero.fenrira.trade.threev.Pb3vBottomListPop;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as its own click listener for both selector buttons and the declare button; onClick tells
 * the three apart by view id.
 */
public class PbHBSBViewWrapper implements View.OnClickListener {
    /**
     * Shown by onClick when a selector is tapped while firstOption is set and that selector's
     * filtered list is empty.
     */
    public static final String NO_RESULT_HINT = "当前无符合申报规则的认沽合约，请重新选择";//查询无结果提示
    private static final String SELECT_OPTION_HINT = "请选择完要申报的合约";
    private static final String SAME_TARGET_HINT = "请选择同一标的合约";
    private static final String STRIKE_PRICE_HINT = "认沽合约行权价需高于认购期权";
    private static final String QUANTITY_HINT = "请输入正确委托数量";

    /**
     * Cached after the first getView call, so later calls return the same tree without inflating
     * it again or re-wiring listeners.
     */
    private View rootView;//根布局
    private PbDrawableRadioButton firstOptionButton;
    private PbDrawableRadioButton secondOptionButton;
    private EditText numberInput;//填写下单数量
    private TextView maxNumText;//提示可报数量
    private TextView alertText;//校验提示
    private ListView xqccListView;

    /**
     * firstOption holds the chosen call and secondOption the chosen put. Both start null and
     * resetSelectedView sets them back to null. buildConfirmContent and requestSBWT dereference
     * both, so they are reached only after onClick has checked them.
     */
    private PbOption firstOption;
    private PbOption secondOption;
    /**
     * Set by onClick just before the bottom list opens, so onDialogItemSelected knows which slot
     * the tapped row fills.
     */
    private boolean selectingFirst;

    /**
     * loadHoldings rebuilds all three lists together. callOptions and putOptions are subsets of
     * allHoldings holding the same PbOption objects, split by OptionCP (0 to calls, 1 to puts).
     */
    private List<PbOption> allHoldings = new ArrayList<>();//所有可用持仓
    private List<PbOption> callOptions = new ArrayList<>();//所有可用认购
    private List<PbOption> putOptions = new ArrayList<>();//所有可用认沽

    /**
     * When firstOption is null, onClick treats an empty list as not yet filtered and copies the
     * full list in. When firstOption is set, an empty list means the filter matched nothing, and
     * onClick shows NO_RESULT_HINT instead.
     */
    private List<PbOption> putFilteredOptions = new ArrayList<>();//过滤后的合适期权列表---点击第二个的时候根据选过的第一个期权过滤
    private List<PbOption> callFilteredOptions = new ArrayList<>();//过滤后的合适期权列表---点击第一个的时候根据选过的第二个期权过滤

    private PbHQService hqService;

    private Pb3vBottomListPop bottomListPop;
    /**
     * A single adapter serves the bottom list for both selectors. onClick swaps its data to the
     * call or put filtered list before each show, and onDialogItemSelected reads the tapped row
     * back from that same data.
     */
    private PbHBXQSimpleAdapter simpleAdapter;
    private PbOptionAutoExerciseHoldingAdapter holdingAdapter;

    /**
     * Inflates and wires the panel only once. The handler is passed only to the holding adapter.
     */
    public View getView(Context context, PbHandler handler) {
        if(rootView != null)
            return rootView;

        rootView = View.inflate(context, R.layout.pb_hbxq_hbsb_view, null);
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        TextView hintTxt = rootView.findViewById(R.id.pb_hbxq_hint);
        PbTradeConfigJson.getInstance().getHBXQHintText();
        hintTxt.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_9"));
        hintTxt.setVisibility(View.GONE);

        //提示
        alertText = rootView.findViewById(R.id.pb_hbxq_alert);

        //第一个单选框
        firstOptionButton = rootView.findViewById(R.id.pb_hbxq_select0);
        firstOptionButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        firstOptionButton.setOnClickListener(this);
        //第二个单选框
        secondOptionButton = rootView.findViewById(R.id.pb_hbxq_select1);
        secondOptionButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        secondOptionButton.setOnClickListener(this);

        numberInput = rootView.findViewById(R.id.pb_hbxq_num);
        numberInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        //可报数量
        maxNumText = rootView.findViewById(R.id.pb_hbxq_maxnum);

        LinearLayout xqccLayout = rootView.findViewById(R.id.llayout_xqcc_header);
        xqccLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        xqccListView = (ListView)rootView.findViewById(R.id.lv_xqcc);

        Button button = rootView.findViewById(R.id.pb_hbxq_btn);
        button.setOnClickListener(this);
        button.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_28_1"));

        // The popup's callback receives the row position within simpleAdapter's current data.
        bottomListPop = new Pb3vBottomListPop(context);
        bottomListPop.setDialogCallback((position) -> {
            onDialogItemSelected(position);
        });

        // Starts on callOptions, but onClick calls setDatas with a filtered list before every
        // show.
        simpleAdapter = new PbHBXQSimpleAdapter(context, callOptions);
        bottomListPop.setContent(simpleAdapter, null);

        // Given the same allHoldings object that loadHoldings clears and refills in place, so
        // notifyDataSetChanged in updateXQCCList is enough to show new rows.
        holdingAdapter = new PbOptionAutoExerciseHoldingAdapter(context, allHoldings, handler, false);
        xqccListView.setAdapter(holdingAdapter);
        // Tapping a holding row picks it directly and bypasses the filtered lists and their
        // emptiness checks.
        xqccListView.setOnItemClickListener((parent, view, position, id) -> {
            onListItemClick(parent, view, position, id);
        });
        return rootView;
    }

    /**
     * position indexes callFilteredOptions or putFilteredOptions, depending on which selector
     * opened the popup. A pick on one side refilters the opposite side's list, and then validation
     * and the quantity query run.
     */
    private void onDialogItemSelected(int position) {
        PbOption option = simpleAdapter.getDatas().get(position);
        if (selectingFirst) {// 认购
            firstOption = option;
            // Any line break in the name is removed so the button label stays on one line.
            firstOptionButton.setText(option.getMname().toString().replace("\n",""));
            //对认沽根据第一个选择进行过滤
            filterPutOptionsByTarget(firstOption);
        } else {// 认沽
            secondOption = option;
            secondOptionButton.setText(option.getMname().toString().replace("\n",""));
            //对认购根据第二个选择进行过滤
            filterCallOptionsByTarget(secondOption);
        }
        checkTwoOptionAndRequestMaxNum();
    }

    /**
     * position maps straight into allHoldings, since the holding adapter displays that list.
     * optionCp 0 fills the first slot and 1 fills the second. Any other value leaves both slots
     * unchanged, but the check and query still run.
     */
    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (allHoldings == null || allHoldings.size() <= 0) return;
        PbOption option = allHoldings.get(position);

        if (option.optionCp == 0) {
            firstOption = option;
            firstOptionButton.setText(option.getMname().toString().replace("\n",""));
            //对认沽根据第一个选择进行过滤
            filterPutOptionsByTarget(firstOption);
        } else if (option.optionCp == 1) {
            secondOption = option;
            secondOptionButton.setText(option.getMname().toString().replace("\n",""));
            //对认购根据第二个选择进行过滤
            filterCallOptionsByTarget(secondOption);
        }
        checkTwoOptionAndRequestMaxNum();
    }

    /** 确定申报点击事件 */
    private void onConfirmClick(View v) {
        requestSBWT();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pb_hbxq_select0) {
            // With no call holdings at all there is nothing to pick, so the popup is never opened.
            if(callOptions.size() < 1) {
                ToastUtils.showToast("无可用持仓");
                return;
            }

            if(callFilteredOptions.size() <= 0 && firstOption != null) {
                ToastUtils.showToast(NO_RESULT_HINT);
                return;
            } else if (callFilteredOptions.size() <= 0 && firstOption == null) {
                // Initial fill: with nothing picked yet, the full call list is offered.
                callFilteredOptions.addAll(callOptions);
            }

            selectingFirst = true;
            simpleAdapter.setDatas(callFilteredOptions);
            bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.pb_hbxq_select1) {
            if(putOptions.size() < 1) {
                ToastUtils.showToast("无可用持仓");
                return;
            }

            if(putFilteredOptions.size() <= 0 && firstOption != null)
            {
                ToastUtils.showToast(NO_RESULT_HINT);
                return;
            } else if(putFilteredOptions.size() <= 0 && firstOption == null) {
                putFilteredOptions.addAll(putOptions);
            }

            selectingFirst = false;
            simpleAdapter.setDatas(putFilteredOptions);
            bottomListPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.pb_hbxq_btn) {
            // The declare checks run in a fixed order: both picked, same underlying, strike order,
            // then quantity. The first failure shows its message in a dialog and stops the flow.
            if (this.secondOption == null || this.firstOption == null) {
                showDialog(v, SELECT_OPTION_HINT);//请选择完要申报的合约
                return;
            }

            if (!isSameTarget()) {
                showDialog(v, SAME_TARGET_HINT);//请选择同一标的合约
                return;
            } else if (!isStrikePriceValid()) {
                showDialog(v, STRIKE_PRICE_HINT); //认沽合约行权价需高于认购期权
                return;
            }

            //确保选择了申报数量
            if (TextUtils.isEmpty(numberInput.getText()) || PbSTD.StringToInt(numberInput.getText().toString()) < 1) {
                showDialog(v, QUANTITY_HINT); //请输入正确委托数量
                return;
            }

            // The order is sent only after the user confirms. The message shows both option names
            // and the typed quantity.
            new PbAlertDialog(v.getContext()).builder()
                    .setTitle("合并行权申报")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", (view) -> {
                        onConfirmClick(view);
                    })
                    .setNegativeButton("取消", null)
                    .setContentGravity(Gravity.CENTER)
                    .setMsg(buildConfirmContent())
                    .show();
        }
    }

    /**
     * Besides returning the result, it updates the alert line. On a mismatch it resets the
     * available-quantity text and shows SAME_TARGET_HINT; on a match it hides the alert. It
     * returns true whenever an option or either underlying code is missing, so it fails only on
     * two known, different codes.
     */
    private boolean isSameTarget() {
        if (secondOption != null && firstOption != null) {
            if (firstOption.targetHqCode != null && secondOption.targetHqCode != null) {
                if (!firstOption.targetHqCode.equals(secondOption.targetHqCode)) {
                    maxNumText.setText("可报数量:--");
                    alertText.setText(SAME_TARGET_HINT);
                    alertText.setVisibility(View.VISIBLE);
                    return false;
                }
                alertText.setVisibility(View.GONE);
                return true;
            }
            // Reached when an underlying code is null; the alert line is left as it was.
            return true;
        }
        alertText.setVisibility(View.GONE);
        return true;
    }

    /**
     * Passes only when the call's strike is strictly below the put's. For example, a call at 2.5
     * with a put at 2.6 passes, but 2.5 with 2.5 fails. Like isSameTarget, it returns true when an
     * option or an underlying code is missing and updates the alert line as a side effect.
     */
    private boolean isStrikePriceValid() {
        if (secondOption != null && firstOption != null) {
            if (firstOption.targetHqCode != null && secondOption.targetHqCode != null) {
                if (PbSTD.StringToDouble(String.valueOf(firstOption.mxingquan)) < PbSTD.StringToDouble(String.valueOf(secondOption.mxingquan))) {
                    alertText.setVisibility(View.GONE);
                    return true;
                }
                maxNumText.setText("可报数量:--");
                alertText.setText(STRIKE_PRICE_HINT);//认沽合约行权价需高于认购期权
                alertText.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        }
        alertText.setVisibility(View.GONE);
        return true;
    }

    /** 根据所选认沽合约的标的过滤出同一标的的认购期权 */
    private void filterCallOptionsByTarget(PbOption renGuOption) {
        if(renGuOption == null) return;

        callFilteredOptions.clear();

        for (int i = 0; i < callOptions.size(); i++) {
            PbOption item = callOptions.get(i);
            if(!TextUtils.isEmpty(item.targetHqCode) && item.targetHqCode.equals(renGuOption.targetHqCode)) {
                callFilteredOptions.add(item);
            }
        }
    }

    /** 根据所选认购合约过滤出同一标的且行权价更高的认沽期权 */
    private void filterPutOptionsByTarget(PbOption renGouOption) {
        if(renGouOption == null) return;

        putFilteredOptions.clear();

        double strikePrice = PbSTD.StringToDouble(renGouOption.getMxingquan().toString());
        for (int i = 0; i < putOptions.size(); i++) {
            PbOption item = putOptions.get(i);
            if(!TextUtils.isEmpty(item.targetHqCode) && item.targetHqCode.equals(renGouOption.targetHqCode)) {
                double strikePriceTemp = PbSTD.StringToDouble(item.getMxingquan().toString());
                //认沽的行权价需高于所选认购
                if(strikePriceTemp > strikePrice) {
                    putFilteredOptions.add(item);
                }
            }
        }
    }

    /**
     * Dereferences both options; it is only called from onClick after both have been checked for
     * null.
     */
    private SpannableStringBuilder buildConfirmContent() {
        return PbOptionCombinedStrategyUtils.getConfirmDialogContent(firstOption.getMname().toString(), secondOption.getMname().toString(),
                numberInput.getText().toString(), "申报数量:");
    }

    /** 两个期权都选上且校验通过后才请求可报数量 */
    public void checkTwoOptionAndRequestMaxNum() {
        if (this.firstOption == null || this.secondOption == null)
            return;
        if (!isSameTarget())
            return;
        else if (!isStrikePriceValid())
            return;

        // When the current trade data's mJYGT equals "107", no query is sent, so the
        // available-quantity text keeps whatever it last showed.
        if(TextUtils.equals(PbJYDataManager.getInstance().getCurrentTradeData().mJYGT, "107")) {
            return;
        }

        // The query carries the first option's trade market, both trade codes, and the account and
        // seat numbers looked up for that market.
        JSONObject reqParams = new JSONObject();
        reqParams.put("54", this.firstOption.tradeMarket);
        reqParams.put("786", this.firstOption.treadeCode);
        reqParams.put("787", this.secondOption.treadeCode);
        reqParams.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(this.firstOption.tradeMarket, ""));
        // 添加席位号
        reqParams.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(this.firstOption.tradeMarket));
        PbLog.d("申报==>", reqParams.toJSONString());
        // Request 6126 carries no quantity; setMaxNum is the method that displays a count.
        PbOptionCombinedStrategyUtils.requestWT(6126, reqParams.toJSONString());
    }

    /**
     * Modal message with a single dismiss button; touching outside does not close it.
     */
    public void showDialog(View v, String msg) {
        new PbAlertDialog(v.getContext()).builder()
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", null)
                .setMsg(msg)
                .show();
    }

    /**
     * Clears both picks, the quantity, the alert and both filtered lists, so the next selector tap
     * falls back to the full lists. The holding lists themselves are kept.
     */
    public void resetSelectedView()
    {
        maxNumText.setText("可报数量--");
        firstOptionButton.setText("");
        secondOptionButton.setText("");
        firstOption = null;
        secondOption = null;
        numberInput.setText("");
        callFilteredOptions.clear();
        putFilteredOptions.clear();
        alertText.setVisibility(View.GONE);
    }

    /**
     * The null check lets this run before getView has built the views.
     */
    public void setMaxNum(int maxNum)
    {
        if(maxNumText != null) {
            maxNumText.setText("可报数量:" + maxNum);
        }
    }

    /**
     * true reloads holdings from the trade data and redraws the whole list; false applies a quote
     * update for the codes in hqmap.
     */
    public void updateXQCCList(boolean isRequestHold, ArrayList<PbCodeInfo> hqmap)
    {
        if(isRequestHold) {
            loadHoldings();
            if(allHoldings == null) {
                allHoldings = new ArrayList<>();
            }

            holdingAdapter.setDatas(allHoldings);
            holdingAdapter.notifyDataSetChanged();
        } else {
            refreshXQListView(hqmap);
        }
    }

    /**
     * For each holding it looks for the contract and its underlying in hqmap, removing matched
     * entries. It then reads fresh quotes, recomputes the latest price and exercise value, and
     * redraws the row in place. hqmap is changed for the caller.
     */
    public void refreshXQListView(ArrayList<PbCodeInfo> hqmap) {
        if(hqmap == null) return;

        ArrayList<PbStockRecord> addedArrayList = new ArrayList<PbStockRecord>();

        if(allHoldings == null || allHoldings.isEmpty()) return;
        int holdLength = allHoldings.size();
        for (int holdIndex = 0; holdIndex < holdLength; holdIndex++) {
            PbOption hold = allHoldings.get(holdIndex);
            if (hold == null) continue;
            PbStockRecord holdRecord = new PbStockRecord();
            PbStockRecord targetHoldRecord = new PbStockRecord();
            boolean hasHoldRecord = false;
            boolean hasTargetRecord = false;
            int flag = 0;
            // Scanning from the end lets hqmap.remove(i) shift only entries already scanned. Flag
            // bit 1 marks the contract and bit 2 the underlying, so the scan stops at 3.
            int mapSize = hqmap.size() - 1;
            for (int i = mapSize; i >= 0; i--) {
                PbCodeInfo record = hqmap.get(i);
                if(record == null) continue;
                if (record.MarketID == hold.hqMarket && record.ContractID.equalsIgnoreCase(hold.hqCode)) {
                    hasHoldRecord = true;
                    hqmap.remove(i);
                    flag |= 1;
                } else if (record.MarketID == hold.targetHqMarket && record.ContractID.equalsIgnoreCase(hold.targetHqCode)) {
                    hasTargetRecord = true;
                    hqmap.remove(i);
                    flag |= 2;
                }
                // 持仓合约和标的都已找到
                if (flag == 3) {
                    break;
                }
            }
            // A holding whose own quote is unavailable is skipped entirely, even when its codes
            // were in hqmap.
            if (!PbHQDataManager.getInstance().getHQData(holdRecord, hold.hqMarket, hold.hqCode, 0)) continue;
            boolean hasChecked = false;
            // addedArrayList caches underlying records already fetched in this pass. Because hqmap
            // entries are removed on match, a second holding on the same underlying finds it only
            // here, which counts it as updated.
            int addLength = addedArrayList.size();
            for (int i = 0; i < addLength; i++) {
                PbStockRecord checked = addedArrayList.get(i);
                if (checked.MarketID == hold.targetHqMarket && checked.ContractID.equalsIgnoreCase(hold.targetHqCode)) {
                    hasChecked = true;
                    targetHoldRecord = checked;
                    break;
                }
            }
            if (hasChecked) {
                hasTargetRecord = true;
            } else {
                if (!PbHQDataManager.getInstance().getHQData(targetHoldRecord, hold.targetHqMarket, hold.targetHqCode, 0)) continue;
                // A freshly fetched underlying is cached only if it appeared in hqmap.
                if (hasTargetRecord) addedArrayList.add(targetHoldRecord);
            }

            // Only holdings whose contract or underlying appeared in the update are recomputed.
            if (hasHoldRecord || hasTargetRecord) {
                float nowPrice = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, holdRecord);
                // The pattern is built from the contract's decimals; PriceDecimal 4 gives "%.4f",
                // so 0.12 becomes "0.1200".
                hold.setMlatestprice(String.format("%." + holdRecord.PriceDecimal + "f", nowPrice));
                float targetPrice = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, targetHoldRecord);
                String fudonyk = PbDataTools.getXQJZ(targetPrice, holdRecord.OptionRecord.StrikePrice, holdRecord.OptionRecord.StrikeUnit, PbSTD.StringToInt(hold.getMchicang().toString()), holdRecord.OptionRecord.OptionCP);
                hold.setFudongyk(fudonyk);

                // Converts the holding index to an on-screen child index. Holding 7 with first
                // visible row 5 is child 2, and passing that child to the adapter's getView
                // rebinds it without a full notifyDataSetChanged.
                int visibleFirstPosi = xqccListView.getFirstVisiblePosition();
                int updateRow = holdIndex - visibleFirstPosi;
                View view = xqccListView.getChildAt(updateRow);

                //这个view就是界面已显示 需要更新的item的view
                holdingAdapter.getView(holdIndex, view, xqccListView);
            }

        }

    }

    /**
     * Rebuilds the three holding lists from the "data" array of the current trade data's hold map.
     * A row is kept only if field "112" parses to 0, it has a quote with option details, its
     * strike date passes isStrikeDateInMonth, and its amount is above 0. Kept rows go to
     * allHoldings and to the call or put list by OptionCP. It returns the kept count, or 0 without
     * clearing anything when the trade data or hold map is missing.
     */
    private int loadHoldings() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null)
            return 0;
        HashMap<String, Object> holdData = tradeData.GetHoldStock();
        if (holdData == null) {
            return 0;
        }
        if (allHoldings != null) {
            allHoldings.clear();
            callOptions.clear();
            putOptions.clear();
        }
        JSONArray holdList = (JSONArray) holdData.get("data");
        int rowCount = 0;
        if (holdList != null) {
            int count = holdList.size();
            for (int i = 0; i < count; i++) {
                PbOption option = new PbOption();
                JSONObject holdItem = (JSONObject) holdList.get(i);
                boolean isOptionHold = PbSTD.StringToValue(holdItem.getAsString("112")) == 0;
                if (!isOptionHold)
                    continue;
                option.setMMBZ(isOptionHold);
                String mountStr = holdItem.getAsString("135");
                option.setMchicang(PbSTD.IntToString((int) PbSTD.StringToValue(mountStr)));
                float holdAmount = PbSTD.StringToValue(mountStr);
                String tradeCode = holdItem.getAsString("63");
                String tradeMarket = holdItem.getAsString("54");
                option.tradeMarket = tradeMarket;
                option.treadeCode = tradeCode;

                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                // Converts the trade market and code into the quote market and code, which are
                // returned through the two StringBuffers.
                int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, hqName);
                String code = hqCode.toString();
                option.setMname(PbDataTools.getOptionNameForTrade(holdItem, hqName));
                option.hqMarket = (short) market;
                option.hqCode = code;

                PbStockRecord hqRecord = new PbStockRecord();
                boolean hasRecord = PbHQDataManager.getInstance().getHQData(hqRecord, (short) market, code, 0);
                // Without a quote record carrying option details, the row is dropped, since
                // strike, type, underlying and dates all come from that record.
                if (!hasRecord || hqRecord.OptionRecord == null)
                    continue;

                String average = holdItem.getAsString("136");
                float averateValue = PbSTD.StringToValue(average);
                // The average price is reformatted only when PriceDecimal is non-zero; with 0 the
                // raw text is kept. The doubled %% yields a pattern such as "%.3f" for 3 decimals.
                if (hqRecord.PriceDecimal != 0) {
                    average = String.format(String.format("%%.%df", hqRecord.PriceDecimal), averateValue);
                }

                option.setAverateprice(average);

                String priceFormat = String.format("%%.%df", hqRecord.PriceDecimal);
                float priceValue = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, hqRecord);
                option.setMlatestprice(String.format(priceFormat, priceValue));

                PbStockRecord targetHqRecord = new PbStockRecord();
                // The underlying's market and code are assigned only when its quote is found; the
                // price below is read from the record either way.
                hasRecord = PbHQDataManager.getInstance().getHQData(targetHqRecord, hqRecord.OptionRecord.StockMarket, hqRecord.OptionRecord.StockCode, 0);
                if(hasRecord)
                {
                    option.targetHqMarket = targetHqRecord.MarketID;
                    option.targetHqCode = targetHqRecord.ContractID;
                }
                float targetLatestPrice = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, targetHqRecord);

                float strikePrice = hqRecord.OptionRecord.StrikePrice;
                option.setMxingquan("" + strikePrice);

                // The exercise value is derived from the underlying price, strike, strike unit,
                // held amount and option type.
                String xqjz = PbDataTools.getXQJZ(targetLatestPrice, strikePrice, hqRecord.OptionRecord.StrikeUnit, holdAmount, hqRecord.OptionRecord.OptionCP);
                option.setFudongyk(xqjz);
                option.optionCp = hqRecord.OptionRecord.OptionCP;
                option.setmDueTime(hqRecord!= null ? PbViewTools.getStringByFieldID(hqRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE)
                        : "");

                //无权利仓差时按可用数量减去平仓冻结和行权冻结数量计算
                String cangcha = holdItem.getAsString("137");
                // Example: if field 135 is 10 with 3 frozen for closing and 2 for exercise, the
                // difference is 5; with 2, 3 and 1 the result is clamped from -2 to 0.
                if (cangcha.equalsIgnoreCase("-99999999")) {
                    int closedMount = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(tradeCode, tradeMarket, isOptionHold);
                    int closeApprovalMount = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(tradeCode, tradeMarket);
                    int qxc = (int) PbSTD.StringToValue(holdItem.getAsString("135")) - closedMount - closeApprovalMount;
                    if (qxc < 0) {
                        qxc = 0;
                    }
                    cangcha = PbSTD.IntToString(qxc);
                }
                option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));
                int daysCount = -1;

                if (hqRecord.OptionRecord != null) {
                    daysCount = PbViewTools.getDaysDruationFromToday(hqRecord.OptionRecord.StrikeDate);
                }
                option.setDays(daysCount);
                // daysCount stays -1 without an option record. A positive count shows the
                // remaining days, 0 shows zero days for an option holding, and a negative count
                // shows nothing.
                if (daysCount > 0) {
                    option.setMoldtime(String.format("剩余%d天", daysCount));
                } else if (daysCount == 0) {
                    if (isOptionHold) {
                        option.setMoldtime("剩余0天");
                    } else {
                        option.setMoldtime("等待权利方行权");
                    }
                } else {
                    option.setMoldtime("");
                }

                boolean matchoCMonth = PbViewTools.isStrikeDateInMonth(hqRecord.OptionRecord.StrikeDate);

                // Only rows meeting all three conditions are listed, so rowCount equals
                // allHoldings' final size.
                if (isOptionHold && matchoCMonth && holdAmount > 0) {
                    rowCount += 1;
                    allHoldings.add(option);
                    if (hqRecord.OptionRecord.OptionCP == 0) {
                        callOptions.add(option);
                    } else if (hqRecord.OptionRecord.OptionCP == 1) {
                        putOptions.add(option);
                    }
                }
            }
        }
        return rowCount;
    }

    /**
     * Collects each holding's contract and its underlying without duplicates, matching market
     * exactly and code case-insensitively, and subscribes quotes for them under the HBXQ page id.
     * With no holdings it still sends a subscription with an empty array.
     */
    public void requestHQPushData() {
        ArrayList<PbCodeInfo> hqList = new ArrayList<PbCodeInfo>();
        if(allHoldings != null && !allHoldings.isEmpty()) {
            int holdLength = allHoldings.size();
            for (int holdIndex = 0; holdIndex < holdLength; holdIndex++) {
                PbOption hold = allHoldings.get(holdIndex);
                short holdMarket = hold.hqMarket;
                String holdCode = hold.hqCode;
                boolean hasItem = true;
                int hqLength = hqList.size();
                for (int i = 0; i < hqLength; i++) {
                    if (holdMarket == hqList.get(i).MarketID && holdCode.equalsIgnoreCase(hqList.get(i).ContractID)) {
                        hasItem = false;
                        break;
                    }
                }
                if (hasItem)
                    hqList.add(new PbCodeInfo(holdMarket, holdCode));

                PbStockRecord holdRecord = new PbStockRecord();
                boolean hasRecord = PbHQDataManager.getInstance().getHQData(holdRecord, holdMarket, holdCode, 0);
                PbStockRecord targetHoldRecord = new PbStockRecord();
                if (hasRecord) {
                    // The underlying comes from the contract's own quote record, so it is skipped
                    // when that quote is missing.
                    boolean hasTarget = PbHQDataManager.getInstance().getHQData(targetHoldRecord, holdRecord.OptionRecord.StockMarket, holdRecord.OptionRecord.StockCode, 0);
                    if (hasTarget) {
                        boolean hasTargetItem = true;
                        for (int i = 0; i < hqList.size(); i++) {
                            if (targetHoldRecord.MarketID == hqList.get(i).MarketID && targetHoldRecord.ContractID.equalsIgnoreCase(hqList.get(i).ContractID)) {
                                hasTargetItem = false;
                                break;
                            }
                        }
                        if (hasTargetItem)
                            hqList.add(new PbCodeInfo(targetHoldRecord.MarketID, targetHoldRecord.ContractID));
                    }
                }
            }
        }
        // Each entry carries the market under "2" and the code under "3", and the array is wrapped
        // under "1".
        JSONArray codeArray = new JSONArray();
        for (int i = 0; i < hqList.size(); i++) {
            PbCodeInfo hq = hqList.get(i);
            JSONObject codeItem = new JSONObject();
            codeItem.put("2",PbSTD.IntToString(hq.MarketID));
            codeItem.put("3",hq.ContractID);

            codeArray.add(codeItem);
        }
        JSONObject reqParams = new JSONObject();
        reqParams.put("1",codeArray);
        PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, 0, reqParams.toJSONString());
    }

    /**
     * Sends the same fields as the quantity query plus the typed quantity under "230", as request
     * 6122. It needs both options non-null and is reached only through the confirmed dialog.
     */
    public void requestSBWT()
    {
        JSONObject reqParams = new JSONObject();
        reqParams.put("54", this.firstOption.tradeMarket);
        reqParams.put("786", this.firstOption.treadeCode);
        reqParams.put("787", this.secondOption.treadeCode);
        reqParams.put("230", numberInput.getText().toString());
        reqParams.put("52", PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(this.firstOption.tradeMarket, ""));
        // 添加席位号
        reqParams.put("161", PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(this.firstOption.tradeMarket));

        PbOptionCombinedStrategyUtils.requestWT(6122, reqParams.toJSONString());
    }
}
