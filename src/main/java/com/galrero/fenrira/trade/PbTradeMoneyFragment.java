/*
 * Shows the trading account's fund figures as label and value rows, laid out from the group list
 * that PbTradeMoneyList.json holds under the user's login type. initView builds the rows and then
 * sends a money request. updateZJView fills the rows from the current trade data, rounding numbers
 * to two places and colouring fields 101 to 104 by sign. When a row shows field 1108 or 1109, it
 * fetches option positions and their quotes; onHQDataAllReturn then puts buy minus sell position
 * value into 1108, adds field 7129 to get 1109, stores both back and redraws with bFromHQ set. A
 * button opens the transfer page.
 */
package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.menu.PbMenuItemText;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Description:资金
 */

public class PbTradeMoneyFragment extends PbBaseFragment implements IPbTradeMoney {

    private View rootView;
    private PbLinearlayout contentLayout;
    private PbRoundTextView transferButton;

    private PbUser currentUser;
    /**
     * Whole parsed config file; only the array under the login-type key is used to build rows.
     */
    private JSONObject configData;
    /**
     * Group entries for the current login type; null when the file is empty or unparsable or has
     * no such key, and then no rows are built.
     */
    private JSONArray groupConfigList;
    /**
     * Last money JSON taken from the current trade data; kept so that a redraw made while there is
     * no trade data reuses it.
     */
    private JSONObject moneyData;
    /**
     * Option positions awaiting quotes; filled in updateZJView and read back in onHQDataAllReturn
     * to price each position.
     */
    private ArrayList<PbFutureOption> positionOptions;

    /**
     * One entry per config group that has a non-empty item list, in config order; updateZJView
     * walks it to fill the rows.
     */
    private ArrayList<FieldGroup> fieldGroups;
    /**
     * Set to "2" only when a shown row has field number 95, otherwise null; it is the last
     * argument of Request_Money, so it must be set before requestMoney runs.
     */
    private String requestFlag;

    /**
     * Key into the config file, and the switch to the "9" rendering path in updateZJView; null
     * when no user was logged in at construction.
     */
    private String loginType;

    /**
     * The user is captured once, when the fragment is constructed. A null user leaves loginType
     * null, so no rows are built and requestMoney sends nothing.
     */
    public PbTradeMoneyFragment() {
        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            loginType = currentUser.getLoginType();
        }
    }

    /**
     * Each of these static accessors returns the fragment's mActivity; the inner group and row
     * classes get the Context for their views through them.
     */
    public static Activity getClickActivity(PbTradeMoneyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getGroupActivity(PbTradeMoneyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getLayoutActivity(PbTradeMoneyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getMarginActivity(PbTradeMoneyFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getItemActivity(PbTradeMoneyFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Binds the content container and the transfer button; the button label comes from the user's
     * login type and keeps the layout's text when there is no user.
     */
    private void initViews() {
        contentLayout = rootView.findViewById(R.id.pb_ll_trade_money_content);
        transferButton = rootView.findViewById(R.id.btn_transfer_money);

        if (currentUser != null) {
            String title = PbDataTools.getMoneyTransferTitleByTradeLoginType(currentUser.getLoginType());
            transferButton.setText(title);
        }
        transferButton.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The transfer page is opened by a UI command that carries an empty Intent and is
                // run by PbUIManager.
                PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }));
    }

    @Override
    public View initView() {
        // Inflated with no parent view; the view is returned to the base fragment from initView.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_money_fragment, null);
        // Order matters: rows need contentLayout from initViews, and requestMoney needs
        // requestFlag, which building the rows sets.
        initViews();
        initFieldData();
        requestMoney();
        return rootView;
    }

    /**
     * The config must load first, because buildFieldGroups reads groupConfigList.
     */
    private void initFieldData() {
        loadMoneyConfig();
        buildFieldGroups();
    }

    /**
     * For each config group, appends a thin separator view and then one row per shown item to
     * contentLayout, so the on-screen order follows the config. A null group entry or one with an
     * empty list adds nothing; a group whose items are all filtered out still adds its separator
     * and an empty FieldGroup.
     */
    private void buildFieldGroups() {
        if (groupConfigList == null || groupConfigList.size() <= 0) {
            return;
        }

        fieldGroups = new ArrayList<>();
        FieldGroup group;
        int groupCount = groupConfigList.size();
        for (int i = 0; i < groupCount; i++) {
            // Top styling goes to config index 0 only; if that entry is skipped, no added group
            // gets the zero top margin.
            if (i == 0) {
                group = new FieldGroup(true);
            } else {
                group = new FieldGroup();
            }
            JSONObject groupObj = (JSONObject) groupConfigList.get(i);
            if (groupObj == null) {
                continue;
            }
            group.groupType = groupObj.getAsString("type");
            JSONArray groupItems = (JSONArray) groupObj.get("list");
            if (groupItems == null || groupItems.size() <= 0) {
                continue;
            }
            // 添加分组背景色视图
            contentLayout.addView(group.themeView);

            for (int j = 0; j < groupItems.size(); j++) {
                JSONObject itemObj = (JSONObject) groupItems.get(j);
                if (itemObj == null) {
                    continue;
                }
                // Each item reads "name", "fieldNo" and an optional "PPFType" string; items that
                // fail the PPF type check get no row.
                String itemName = itemObj.getAsString("name");
                String itemField = itemObj.getAsString("fieldNo");
                String itemPPFType = itemObj.getAsString("PPFType");

                if (!this.matchesPpfType(itemPPFType)){
                    continue;
                }
                // A shown field 95 switches the money request to flag "2"; the value must be
                // exactly "95".
                if ("95".equalsIgnoreCase(itemField)){
                    requestFlag = "2";
                }
                FieldItem item;
                // The last-row check uses the raw list index, so if the final entry is null or
                // filtered out, no row in the group gets the outer divider.
                if (j == groupItems.size() - 1) {
                    item = new FieldItem(itemName, itemField, 1, true);
                } else {
                    item = new FieldItem(itemName, itemField, 1);
                }
                group.addItem(item);
                // 添加Item视图
                contentLayout.addView(item.menuItem);
            }
            fieldGroups.add(group);
        }
    }


    /**
     * 校验从配置文件中配置的ppftype字段是否包含当前登录的用户的ppftype
     *
     * @param PPFTypeList 配置文件中的ppftype字符串
     * @return 是否展示该字段
     */
    private boolean matchesPpfType(String PPFTypeList) {
        // A null user, an empty config value or an empty user type all show the field. Otherwise
        // the test is a plain substring check: config "1,3" shows the field for user type "3" and
        // hides it for "2", and config "12" also matches user type "1".
        boolean bConstain = true;
        if (currentUser == null) {
            return true;
        }
        String loginUserPPFType = currentUser.getPPFType();
        //配置文件中ppftype为空，就不做过滤了；如果前后之一为空，也不做过滤
        if (TextUtils.isEmpty(PPFTypeList) || TextUtils.isEmpty(loginUserPPFType)) {
            return true;
        } else {
            if (PPFTypeList.contains(loginUserPPFType)) {
                //包含PPFType，展示
                bConstain = true;
            } else {
                //不包含当前登录用户的ppftype，不显示
                bConstain = false;
            }
        }
        return bConstain;
    }

    /**
     * One config group: a 0.5 dp separator view placed above its rows, plus the rows themselves; a
     * theme change is passed to every row and then to the separator.
     */
    public class FieldGroup implements PbOnThemeChangedListener {
        public PbThemeView themeView;
        public String groupType;
        public ArrayList<FieldItem> items;
        private boolean isTopGroup;

        public FieldGroup() {
            this(false);
        }

        public FieldGroup(boolean isTopGroup) {
            this.items = new ArrayList<>();
            themeView = new PbThemeView(getGroupActivity(PbTradeMoneyFragment.this));
            // Height is 0.5 dp converted to pixels; only the top group has no top margin, and each
            // later group sits 10 dp below what comes before it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(getLayoutActivity(PbTradeMoneyFragment.this), 0.5f));
            if (isTopGroup){
                lp.setMargins(0, 0, 0, 0);
            }else {
                lp.setMargins(0, PbViewTools.dip2px(getMarginActivity(PbTradeMoneyFragment.this), 10), 0, 0);
            }
            themeView.setLayoutParams(lp);
            themeView.setBgColor("c_22_5");

            // Default type; buildFieldGroups replaces it with the config "type" value.
            groupType = "0";
        }

        public void addItem(FieldItem item) {
            this.items.add(item);
        }

        public ArrayList<FieldItem> getItems() {
            return items;
        }

        @Override
        public void onThemeChanged() {
            if (items != null) {
                for (FieldItem item : items) {
                    item.onThemeChanged();
                }
            }
            if (themeView != null) {
                themeView.onThemeChanged();
            }
        }
    }

    /**
     * One label and value row, tied to the field number that updateZJView uses to look up its
     * value.
     */
    public class FieldItem implements PbOnThemeChangedListener {
        public PbMenuItemText menuItem;
        public String name;
        public int fieldNumber;

        public FieldItem(String itemName, String itemField, int innerDividerType) {
            this(itemName, itemField, innerDividerType, false);
        }

        public FieldItem(String itemName, String itemField, int innerDividerType, boolean isLastItem) {
            this.name = itemName;
            // The config string becomes the number used for lookups and for the 56, 345, 1107, 101
            // to 104, 1108 and 1109 checks.
            this.fieldNumber = PbSTD.StringToInt(itemField);
            menuItem = new PbMenuItemText(getItemActivity(PbTradeMoneyFragment.this));
            menuItem.setIconVisible(false);
            menuItem.setTitleText(this.name);
            // Rows show "--" in colour c_21_1 until money data arrives.
            setContent("--");
            setContentColor("c_21_1");
            menuItem.setArrowVisible(false);
            // The last row of a group gets the outer divider; other rows use the given inner
            // divider type, which buildFieldGroups passes as 1.
            if (isLastItem) {
                menuItem.setDividerOuter(true);
            } else {
                menuItem.setInnerDividerType(innerDividerType);
                menuItem.setDividerOuter(false);
            }
        }

        public void emphasizeContent() {
            menuItem.setContentBold();
        }

        public void setContent(String value) {
            // Null or empty values display as "--", so callers need no check of their own.
            if (TextUtils.isEmpty(value)) {
                menuItem.setContentText("--");
            } else {
                menuItem.setContentText(value);
            }
        }

        public void setContentColor(String colorID) {
            // An empty id leaves the current colour unchanged.
            if (!TextUtils.isEmpty(colorID)) {
                menuItem.setContentTextColor(colorID);
            }
        }

        @Override
        public void onThemeChanged() {
            if (menuItem != null) {
                menuItem.onThemeChanged();
            }
        }
    }

    /**
     * Reads PbTradeMoneyList.json from the resource config directory and picks the group array
     * keyed by the login type. An empty file returns early and leaves groupConfigList null, so no
     * rows are built.
     */
    private void loadMoneyConfig() {
        PbFileService service = new PbFileService(mActivity);
        String itemJsonPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeMoneyList.json");
        String jsonStr = service.readFileWithPath(itemJsonPath);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        configData = (JSONObject) JSONValue.parse(jsonStr);
        if (configData != null && !TextUtils.isEmpty(loginType)) {
            groupConfigList = (JSONArray) configData.get(loginType);
        }
    }

    /**
     * Work moves to the UI thread because it ends in updateZJView, which sets view text; nothing
     * runs once the fragment has no activity. Only function 10 with pending positions is handled.
     */
    @Override
    public void onHQDataAllReturn(final int ModulID, final int Reservid, final int hOwner, final int hRecv, int nReqNo, final int nFunctionNo, long nErrorcode, final int nIsLastPack, final int nSize, final JSONObject jData) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (nFunctionNo == 10) {
                PbLog.d("onHQDataAllReturn. reqNO:" + nReqNo + " funcNO:" + nFunctionNo);
                if (positionOptions != null && positionOptions.size() > 0) {
                    double dQQSZ = 0.0f;
                    for (int i = 0; i < positionOptions.size(); i++) {
                        PbFutureOption cc = positionOptions.get(i);
                        if (cc == null) {
                            continue;
                        }
                        // Buy positions add their value and sell positions subtract it; each value
                        // is the quote price times getMSSL() times the position count. For
                        // example, a buy of 2 at 0.05 with getMSSL() 10000 adds 1000 and a sell of
                        // 1 at 0.03 subtracts 300, giving 700. Positions with no quote available
                        // are left out.
                        boolean bIsBuy = cc.getMMBZ();
                        if (bIsBuy) {
                            PbStockRecord stockRecord = new PbStockRecord();
                            boolean bRet = PbHQDataManager.getInstance().getHQData(stockRecord, cc.getHqMarket(), cc.getHqCode(), cc.getGroupFlag());
                            if (bRet) {
                                double dNewPrice = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, stockRecord));
                                dQQSZ += dNewPrice * cc.getMSSL() * PbSTD.StringToInt(cc.getCcNum().toString());
                            }
                        } else {
                            PbStockRecord stockRecord = new PbStockRecord();
                            boolean bRet = PbHQDataManager.getInstance().getHQData(stockRecord, cc.getHqMarket(), cc.getHqCode(), cc.getGroupFlag());
                            if (bRet) {
                                double dNewPrice = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, stockRecord));
                                dQQSZ -= dNewPrice * cc.getMSSL() * PbSTD.StringToInt(cc.getCcNum().toString());
                            }
                        }
                    }
                    // Built from the double, so the plain string can carry a long binary fraction;
                    // the rows round it to two places when shown.
                    BigDecimal bigDecimal_QQSZ = new BigDecimal(dQQSZ);
                    PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (currentTradeData != null) {
                        JSONObject moneyData = currentTradeData.GetMoney();
                        if (null != moneyData) {
                            JSONArray dataArr = (JSONArray) moneyData.get("data");
                            if (null != dataArr && dataArr.size() > 0) {
                                JSONObject itemObj = (JSONObject) dataArr.get(0);
                                if (null != itemObj) {
                                    // The sum goes into the first money record under 1108, and
                                    // 1109 is 1108 plus field 7129, with an empty 7129 counted as
                                    // zero: 700 and "5000" give about 5700.
                                    itemObj.put("1108", bigDecimal_QQSZ.toPlainString());
                                    String RESERVE = itemObj.getAsString("7129");
                                    BigDecimal bigDecimal_RESERVE = TextUtils.isEmpty(RESERVE) ? BigDecimal.ZERO : new BigDecimal(RESERVE);
                                    BigDecimal bigDecimal_SZQY = bigDecimal_QQSZ.add(bigDecimal_RESERVE);
                                    String SZQY = bigDecimal_SZQY.toPlainString();
                                    itemObj.put("1109", SZQY);
                                    PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + SZQY);
                                }
                            }
                        }
                        // The record was changed in place and is stored back on the trade data
                        // before the rows are redrawn; this local moneyData hides the field of the
                        // same name.
                        currentTradeData.SetMoney(moneyData);
                    }
                    // Redraws from the updated record without starting another position fetch.
                    updateZJView(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestMoney() {
        // The account id comes from the user's cid, and the fund-detail page id serves as both
        // owner and receiver of the reply.
        if (currentUser == null) {
            // 没有当前用户，不请求
            return;
        }
        int accountId = currentUser.getCid().intValue();
        PbJYDataManager.getInstance().Request_Money(accountId, PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, null, requestFlag);
    }

    /**
     * Picks the money JSON: the trade data's money when trade data exists, returning if that is
     * null; otherwise the last one kept, or else an empty object, which has no "data" and so
     * changes no rows.
     */
    @Override
    public void updateZJView(boolean bFromHQ) {
        if (moneyData == null) {
            moneyData = new JSONObject();
        }
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(null != currentTradeData)
        {
            moneyData = currentTradeData.GetMoney();
        }
        if (moneyData == null) {
            return;
        }

        // Login type "9" reads each value through getZJWithFieldNo on the trade data instead of
        // the "data" record, uses the same formatting, never starts the option recalculation and
        // does nothing without trade data.
        if("9".equalsIgnoreCase(loginType))
        {
            if(fieldGroups != null && currentTradeData != null)
            {
                for (FieldGroup field:fieldGroups)
                {
                    if(null == field)
                    {
                        continue;
                    }
                    ArrayList<FieldItem> fieldItems = field.getItems();
                    for(int i=0;i<fieldItems.size();i++)
                    {
                        FieldItem fieldItem = fieldItems.get(i);
                        int field_ID = fieldItem.fieldNumber;
                        String strValue = "";
                        strValue = currentTradeData.getZJWithFieldNo(field_ID,0);
                        if(!TextUtils.isEmpty(strValue))
                        {
                            // Field 56 is shown through PbDataTools.getHBNameFromHBDM; fields 345
                            // and 1107 of either sign, and values containing "%", are shown
                            // unchanged; every other value is rounded to two places.
                            if (field_ID == 56)
                            {
                                fieldItem.setContent(PbDataTools.getHBNameFromHBDM(strValue,""));
                            }
                            else
                            {
                                if (Math.abs(field_ID) == PbSTD.StringToInt("345"))
                                {
                                    fieldItem.setContent(strValue);
                                }
                                else
                                        if (Math.abs(field_ID) == PbSTD.StringToInt("1107"))
                                        {
                                            fieldItem.setContent(strValue);
                                        }
                                        else
                                                if (strValue.contains("%"))
                                                {
                                                    fieldItem.setContent(strValue);
                                                }
                                                else
                                                {
                                                    // Parsed to a double and rounded HALF_DOWN to two
                                                    // places: "1234.5" shows "1234.50", "0.125" shows
                                                    // "0.12", and "1.005" shows "1.00" because that
                                                    // double is just under 1.005.
                                                    double value = PbSTD.StringToDouble(strValue);
                                                    BigDecimal valueBigDecimal = new BigDecimal(value);
                                                    BigDecimal valueBigDecimalAfter = valueBigDecimal.setScale(2, RoundingMode.HALF_DOWN);
                                                    double dValue = valueBigDecimalAfter.doubleValue();
                                                    strValue = String.format("%.2f", dValue);
                                                    fieldItem.setContent(strValue);

                                                }
                                // Fields 101 to 104 are coloured by the sign of the shown string
                                // (c_21_4 above zero, c_21_5 below, c_21_1 at zero) and made bold.
                                String strFieldID = String.valueOf(field_ID);
                                if("101".equals(strFieldID) || "102".equals(strFieldID)
                                        || "103".equals(strFieldID) || "104".equals(strFieldID))
                                {
                                    float v = PbSTD.StringToValue(strValue);
                                    if (v > 0) {
                                        fieldItem.setContentColor("c_21_4");
                                    } else if (v < 0) {
                                        fieldItem.setContentColor("c_21_5");
                                    } else {
                                        // v == 0
                                        fieldItem.setContentColor("c_21_1");
                                    }
                                    fieldItem.emphasizeContent();
                                }
                            }

                        }
                        else
                        {
                            fieldItem.setContent("--");

                        }
                    }
                }

            }
            return;
        }

        // Default path: values come from the first entry of the "data" array, and an absent or
        // empty array leaves the rows as they were.
        JSONArray moneyArr = (JSONArray) moneyData.get("data");
        if (moneyArr == null) {
            return;
        }

        JSONObject moneyItemObj = null;
        if (moneyArr.size() > 0) {
            moneyItemObj = (JSONObject) moneyArr.get(0);
        }
        if (moneyItemObj == null) {
            return;
        }
        // Set when any shown row is 1108 or 1109, whose values depend on live quotes.
        boolean bNeedReCalculatePosition = false;
        if (fieldGroups != null) {
            for (FieldGroup group : fieldGroups) {
                if (group == null) {
                    continue;
                }
                ArrayList<FieldItem> items = group.getItems();
                for (int i = 0; i < items.size(); i++) {
                    FieldItem item = items.get(i);
                    int fieldNo = item.fieldNumber;
                    if (fieldNo == PbSTD.StringToInt("1108") || fieldNo == PbSTD.StringToInt("1109")) {
                        // 期权市值相关字段，需要根据行情重新计算
                        bNeedReCalculatePosition = true;
                    }
                    String strValue = "";
                    strValue = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, moneyItemObj);
                    if (!TextUtils.isEmpty(strValue)) {
                        if (fieldNo == 56) {
                            item.setContent(PbDataTools.getHBNameFromHBDM(strValue,""));
                        } else {
                            if (Math.abs(fieldNo) == PbSTD.StringToInt("345")) {
                                item.setContent(strValue);
                            } else if (Math.abs(fieldNo) == PbSTD.StringToInt("1107")) {
                                item.setContent(strValue);
                            } else if (strValue.contains("%")) {
                                item.setContent(strValue);
                            } else {
                                double value = PbSTD.StringToDouble(strValue);
                                BigDecimal valueBigDecimal = new BigDecimal(value);
                                BigDecimal valueBigDecimalAfter = valueBigDecimal.setScale(2, RoundingMode.HALF_DOWN);
                                double dValue = valueBigDecimalAfter.doubleValue();
                                strValue = String.format("%.2f", dValue);
                                item.setContent(strValue);

                            }
                            String strFieldID = String.valueOf(fieldNo);
                            if("101".equals(strFieldID) || "102".equals(strFieldID)
                                    || "103".equals(strFieldID) || "104".equals(strFieldID))
                            {
                                float v = PbSTD.StringToValue(strValue);
                                if (v > 0) {
                                    item.setContentColor("c_21_4");
                                } else if (v < 0) {
                                    item.setContentColor("c_21_5");
                                } else {
                                    // v == 0
                                    item.setContentColor("c_21_1");
                                }
                                item.emphasizeContent();
                            }
                        }
                    } else {
                        // An empty value resets the text to "--" but keeps any colour and bold set
                        // earlier.
                        item.setContent("--");
                    }
                }
            }
        }
        if (!bFromHQ && bNeedReCalculatePosition) {
            // 非行情触发时，重新获取持仓并请求行情；行情返回后以bFromHQ==true刷新，避免循环请求
            positionOptions = PbTradeDetailUtils.detailCCDataAndRequest();
            // With positions, the rows keep the server's 1108 and 1109 until onHQDataAllReturn
            // recomputes them; with none, the rows are drawn once more with bFromHQ true and those
            // fields stay as sent.
            if (positionOptions != null && positionOptions.size() > 0) {
                return;
            }
            updateZJView(true);
        }
    }
}
