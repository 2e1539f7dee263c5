/*
 * Full-screen dialog that changes the price of an existing entrust. It first sends a cancel (CD)
 * request and submits the replacement order only once that cancel succeeds. setContentWithJsonObj
 * loads one entrust's JSON, resolves its quote contract, and creates the keyboard and a fresh
 * PbGaijiaRequestUtils. The confirm button sends the cancel request through requestWTCD and keeps
 * its request code. The caller routes the cancel result to onCheDanResponse and the order result
 * to onWtResponse, and calls onHqPush to refresh the keyboard with new quotes. show, onHqPush and
 * onWtResponse skip their keyboard or request work until setContentWithJsonObj has run.
 */
package com.galrero.fenrira.trade.tradedetailpages.qhgaijia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbGaiJiaDialog extends Dialog {

    public static final int GAI_JIA_OWENER = 8888;

    // 委托请求类
    public PbGaijiaRequestUtils requestUtils;
    // WTContent
    public JSONObject contentJson;
    public Context context;

    //改价的请求码
    public int requestCode;

    /**
     * Selects which marker setFokFakOfPriceEditText shows on fokView; NONE hides it.
     */
    public enum FOAKTYPE {
        FOK,
        FAK,
        NONE,
    }


    public View dialogView;
    public View bottomFrame;
    public View backgroundView;
    public View contentBackground;
    public TextView titleView;
    public View hyssView;
    public TextView hyssContentView;
    public TextView priceView;
    public View wtView;
    public TextView directionView;
    public EditText priceEditText;
    public View confirmButton;
    public View fokView;

    public PbGaiJiaKeyboard keyboard;
    /**
     * Reused as the target that each quote fetch fills in, both in setContentWithJsonObj and in
     * onHqPush.
     */
    public PbStockRecord stockRecord = new PbStockRecord();
    public PbCodeInfo contractInfo;
    /**
     * Filled by requestWt with the codes of the replacement order's requests, and cleared before
     * each submit.
     */
    public ArrayList<Integer> gaiJiaWtRequestCodes = new ArrayList<Integer>();
    /**
     * Stays -1 until setContentWithJsonObj loads the saved default. show uses it as an index into
     * PbQqSJPopWindow.sKjbjTypesSH.
     */
    public int sellpriceMode = -1;

    /**
     * Loaded from preferences in setContentWithJsonObj and otherwise only read and written through
     * its getter and setter.
     */
    public boolean chaoYiUsed;

    public PbGaiJiaDialog(@NonNull Context context) {
        super(context);
        // With cancelable off, the back key does not close the dialog; only the cancel and confirm
        // buttons dismiss it.
        this.setCancelable(false);
        this.initViews(context);
    }

    /**
     * Returns false without querying when the record is null, the market id is 0 or the code is
     * empty. Otherwise it fills record from PbHQDataManager and returns that call's result. Both
     * branches make the same call.
     */
    public boolean getQHStockHQData(PbStockRecord record, PbCodeInfo contract, boolean autoSub){
        short marketId = contract.MarketID;
        String code = contract.ContractID;
        boolean ret = false;
        if (record == null || marketId == 0 || code == null || code.isEmpty()) {
            return ret;
        }
        if (PbDataTools.isStockQHQiQuan(contract.MarketID, contract.GroupFlag))
        {
            ret = PbHQDataManager.getInstance().getHQData(record, marketId, code, contract.GroupFlag);
        }
        else {
            ret = PbHQDataManager.getInstance().getHQData(record, marketId, code, contract.GroupFlag);
        }
        return ret;
    }

    public final void initViews(@NonNull Context context) {
        if (context == null) {
            return;
        }
        this.context = context;

        dialogView = View.inflate(context, R.layout.pb_wt_gaijia_dialog, null);

        // The content view is set before the window attributes are changed. Matching the parent in
        // both directions with a transparent window background lets the inflated layout draw its
        // own backdrop over the whole screen.
        this.setContentView(dialogView);
        WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setAttributes(winParams);

        bottomFrame = dialogView.findViewById(R.id.pb_gaijia_dialog_bottom_frame);

        backgroundView = dialogView.findViewById(R.id.pb_ll_gaijia_dialog_background);
        contentBackground = dialogView.findViewById(R.id.pb_ll_gaijia_dialog_content_background);
        titleView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_title);
        hyssView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_hyss);
        hyssContentView = dialogView.findViewById(R.id.pb_et_gaijia_hyss_content);
        priceView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_price);
        wtView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_wt);

        directionView = dialogView.findViewById(R.id.pb_tv_gaijia_dialog_wt_direction);
        priceEditText = (EditText) dialogView.findViewById(R.id.pb_et_gaijia_dialog_price);
        confirmButton = dialogView.findViewById(R.id.pb_gaijia_dialog_btn_gaijia);
        fokView = dialogView.findViewById(R.id.pb_iv_gaijia_fok);
        dialogView.findViewById(R.id.pb_gaijia_dialog_btn_quxiao).setOnClickListener((v)-> this.onCancelClicked(v));

        // applyTheme dereferences the views, so it must come after they are bound above.
        this.applyTheme();
    }

    @Override
    public void show() {
        super.show();
        // Re-applying the theme on every show picks up theme colors changed since the dialog was
        // built.
        this.applyTheme();
        if (this.keyboard != null) {
            // 设置默认的勾选价格
            if (this.sellpriceMode < PbQqSJPopWindow.sKjbjTypesSH.length) {
                this.keyboard.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[sellpriceMode]);
            }

        }

    }

    /**
     * 改价
     *
     * @param content
     */
    private void onConfirm(JSONObject content, View v) {
        // The dialog closes before validation, so an empty price shows the alert on the current
        // activity and sends no request. Otherwise only the cancel request for the original
        // entrust goes out here; the new order is sent later from onCheDanResponse.
        this.dismiss();

        String priceContent = priceEditText.getText().toString();
        if (TextUtils.isEmpty(priceContent)) {
            PbAlertDialog alert = new PbAlertDialog(PbActivityStack.getInstance().currentActivity());
            (alert.builder().setTitle("提示").setMsg("价格不能为空").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", (view)-> onAlertConfirm(view)))
                    .show();

            return;
        }

        this.requestCode = requestUtils.requestWTCD(content);
    }

    private void onCancelClicked(View v) {
        this.dismiss();
    }

    public static void onAlertConfirm(View v) {
    }


    public final void applyTheme() {

        // Colors come from theme ids. hyssView and wtView are declared as View, hence the casts to
        // TextView.
        this.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) this.hyssView).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        this.hyssContentView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        ((TextView) this.wtView).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        this.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        this.priceEditText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));


        // The content area gets a rounded rectangle built from theme colors.
        ShapeDrawable cellItemShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1");
        this.contentBackground.setBackground(cellItemShape);

    }


    public boolean getChaoYiUsed() {
        return this.chaoYiUsed;
    }

    /**
     * Returns -1 before setContentWithJsonObj has created the request helper. After that it
     * returns requestCode, which is -1 when nothing is pending.
     */
    public int getChedanRequestCode() {
        if (this.requestUtils != null) {
            return this.requestCode;
        }
        return -1;
    }

    public void setChaoYiUsed(boolean used) {
        this.chaoYiUsed = used;
    }

    public ArrayList<Integer> getGaiJiaWtRequestcodeArr() {
        return gaiJiaWtRequestCodes;
    }

    public PbCodeInfo getHqSubsribeContract() {
        return this.contractInfo;
    }

    /**
     * Reports false while there is no request helper; otherwise it reads the helper's wait flag.
     */
    public boolean getWaitForCDState() {
        boolean ret = false;
        if (requestUtils != null) {
            ret = requestUtils.mbNeedWaitForCDState;
        }
        return ret;
    }

    public int getSellpriceMode() {
        return this.sellpriceMode;
    }

    @SuppressWarnings("unchecked")
    public PbGaiJiaDialog setContentWithJsonObj(final JSONObject content) {
        // A null content leaves the dialog unchanged but still returns it, so chained calls keep
        // working.
        if (content == null) {
            return this;
        }
        this.contentJson = content;

        this.requestCode = -1;

        String wtlJson = content.getAsString(PbSTEPDefine.STEP_WTSL);
        String cjlJson = content.getAsString(PbSTEPDefine.STEP_CJSL);
        int wtl = PbSTD.StringToInt(wtlJson);
        int cjl = PbSTD.StringToInt(cjlJson);

        // The remaining quantity is entrusted minus filled. Example: WTSL "10" and CJSL "3" show
        // "entrustName，7手".
        int shengYuShuLiang = wtl - cjl;

        String hyssContent = String.format("%s，%d手", content.getAsString("entrustName"), shengYuShuLiang);
        hyssContentView.setText(hyssContent);


        directionView.setText(content.getAsString("tradeDirection"));
        // tradeDirectionColor must hold a decimal integer color value, because Integer.parseInt
        // throws on null or non-numeric text.
        directionView.setTextColor(Integer.parseInt(content.getAsString("tradeDirectionColor")));


        String market = content.getAsString(PbSTEPDefine.STEP_SCDM);
        String code = content.getAsString(PbSTEPDefine.STEP_HYDM);

        StringBuffer hqCodeBuffer = new StringBuffer();
        // 交易市场代码转换为行情市场代码
        int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code, hqCodeBuffer, new StringBuffer());

        // Built fresh for each content with GroupFlag left at its default; onHqPush later fetches
        // quotes for this contract.
        contractInfo = new PbCodeInfo();
        contractInfo.ContractID = hqCodeBuffer.toString();
        contractInfo.MarketID = (short) hqMarketId;

        // The keyboard is created once and reused when the dialog is filled with other content.
        if (this.keyboard == null) {
            this.keyboard = new PbGaiJiaKeyboard(priceEditText, context, this, bottomFrame);
        }

        // A new helper for each content drops any wait state left from an earlier entrust.
        requestUtils = new PbGaijiaRequestUtils(null);

        // The listener captures this content, so confirming always acts on the entrust loaded
        // last.
        confirmButton.setOnClickListener((v)-> this.onConfirm(content, v));

        // Unset preferences default to mode 0 and chaoYi off. The FOK/FAK marker is hidden until a
        // choice is made.
        this.sellpriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        this.chaoYiUsed = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        this.setFokFakOfPriceEditText(FOAKTYPE.NONE);


        // The keyboard is set up for the market first. The first quote fill runs only when the
        // market resolved to a non-zero id and data was returned.
        keyboard.refreshWithMarket(hqMarketId);

        // 首次刷新 表格数据
        if (hqMarketId != 0 && PbHQDataManager.getInstance().getHQData(stockRecord, contractInfo.MarketID, hqCodeBuffer.toString(), contractInfo.GroupFlag)) {
            keyboard.refreshWithStockRecord(stockRecord);
        }

        return this;
    }

    /**
     * Does nothing when fokView was not found in the layout.
     */
    public void setFokFakOfPriceEditText(FOAKTYPE type) {
        if (fokView == null) {
            return;
        }

        if (type == FOAKTYPE.FOK) {
            fokView.setVisibility(View.VISIBLE);
            this.fokView.setBackgroundResource(R.drawable.pb_order_fok);
        } else if (type == FOAKTYPE.FAK) {
            fokView.setVisibility(View.VISIBLE);
            this.fokView.setBackgroundResource(R.drawable.pb_order_fak);
        } else if (type == FOAKTYPE.NONE) {
            fokView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed cancel resets the dialog state. A successful cancel goes ahead and submits the
     * replacement order at the price currently entered, filling gaiJiaWtRequestCodes from empty.
     * Field 112 must not be empty, because its first character is read.
     */
    public void onCheDanResponse(boolean isCDFailed) {
        if (isCDFailed) {
            this.onWtResponse();
        } else if(requestUtils!=null && this.keyboard != null && this.contentJson != null) {
            // The list is emptied so it holds only the codes from this submit.
            this.gaiJiaWtRequestCodes.clear();
            // The keyboard's current price mode and its FOK and FAK flags carry over into the
            // replacement order.
            int wtPriceMode = this.keyboard.getWtPriceMode();
            requestUtils.requestWt(
                    this.contentJson,
                    wtPriceMode,
                    this.keyboard.isMbFok(),
                    this.keyboard.isMbFak(),
                    this.gaiJiaWtRequestCodes,
                    this.keyboard.getPriceEditContent(this.contentJson.getAsString(PbSTEPDefine.STEP_MMLB).charAt(0)));
        }
        // The wait flag is cleared whether the cancel failed or the new order was sent.
        this.setWaitForCDState(false);
    }


    /**
     * True only when both entrust numbers are non-empty, they match ignoring case, and
     * PbDataTools.isCDStatusEnabled reports false for CDCHG. Example: helper number "AB12" and
     * pushed "ab12" match, so the result then depends on CDCHG alone.
     */
    public boolean isCDSuccess(String WTBH, String CDCHG) {
        boolean result = false;
        if (requestUtils != null) {
            String cdwtbh = requestUtils.getCurrentCD_WTBH();
            if (!TextUtils.isEmpty(cdwtbh) && !TextUtils.isEmpty(WTBH)) {
                if (WTBH.compareToIgnoreCase(cdwtbh) == 0) {
                    if (!PbDataTools.isCDStatusEnabled(CDCHG)) {
                        //改价成功
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes the flag straight into the current request helper.
     */
    public void setWaitForCDState(boolean mbNeedWaitForCDState) {
        requestUtils.mbNeedWaitForCDState = mbNeedWaitForCDState;
    }

    public void setSellpriceMode(int mode) {
        this.sellpriceMode = mode;
    }


    /**
     * Re-reads the quote into stockRecord and refreshes the keyboard even when the fetch returns
     * false.
     */
    public void onHqPush() {
        if(this.keyboard != null) {
            this.getQHStockHQData(stockRecord, contractInfo, false);
            keyboard.refreshWithStockRecord(stockRecord);
        }
    }

    /**
     * Clears the pending request code, lets the helper handle the response, then hides both the
     * keyboard's FOK/FAK state and the marker. Nothing happens before a helper exists.
     */
    public void onWtResponse() {
        if (requestUtils != null) {
            this.requestCode = -1;
            requestUtils.onWtResponse();
            if (this.keyboard != null) {
                this.keyboard.setFokViewVisiable(false, false);
                this.setFokFakOfPriceEditText(FOAKTYPE.NONE);
            }
        }
    }
}
