/*
 * Turns order-status push records into a one-line text, shows it in a banner popup at the top of
 * the held activity, and starts a ring alert through PbRingAlertManager. processWTHBPopWindow
 * takes the first entry of a push's "data" array and logs its text with the note field. If the
 * notice setting for the login type allows it, it then builds the display text, maps status key
 * "156" to an alert type and calls showAlert. The popup and its Handler live in fields and are
 * reused: while a popup is showing, later alerts only replace its text, and disWindow releases
 * both. processPushNoticeDialog is a separate static entry that opens a dialog on the top activity
 * of the stack.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTradeXXTZAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbMessageAlert {

    /**
     * Activity whose window hosts the popup; every display step first checks that it is neither
     * destroyed nor finishing.
     */
    private Activity activity;
    /**
     * Returned by getAlertType for an empty or unlisted status; showAlert then starts no ring
     * alert.
     */
    public final static int ALERT_NONE = -1;
    private Handler handler;

    /**
     * Current popup, or null before the first alert and after disWindow; while it is showing it is
     * reused, so only one banner is on screen.
     */
    private PopupWindow popWindow;
    public PbMessageAlert(Activity ctx)
    {
        activity = ctx;
    }

    /**
     * Display variant of buildOrderText that never appends the note field, unlike the logged text.
     */
    private String buildAlertText(JSONObject jsonObj, int cid)
    {
        return buildOrderText(jsonObj, false,cid);
    }
    /**
     * Assembles wtztName(hydm,wtjs,action+quantity+unit,委托号:id[,备注:note]) from fixed keys of one
     * order record. Example: key "261" = 0, key "130" = "3", login type "0" and a buy-open record
     * give the middle part 买开3股. Exercise records (key "261" nonzero) omit wtjs, and the 放弃协议行权
     * case also omits quantity and unit.
     */
    private String buildOrderText(JSONObject jsonObj, boolean showBzxx, int cid)
    {
        String hbmsg = "";

        // A null record yields an empty string, which showAlert treats as nothing to show.
        if (jsonObj == null)
        {
            return "";
        }

        // May be null here; the checks below tolerate it, as isSupportWtMsgNotice does.
        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
        "6".equalsIgnoreCase(loginType);
        String wtztName = PbViewTools.getWtztName(jsonObj.getAsString("156"));
        String tradeCode = jsonObj.getAsString("63");
        String scDM = jsonObj.getAsString("54");
        StringBuffer market = new StringBuffer();
        StringBuffer instr = new StringBuffer();
        // Converts the market and code from keys "54" and "63": it returns a quote market id and
        // fills market and instr, which are used below for the name-table lookup and for hydm.
        int iHQMarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(scDM, tradeCode, market, instr);

        String hydm = jsonObj.getAsString("64");
        // hydm falls back in order: the converted instr, then key "64", then the raw key "63".
        if (!instr.toString().isEmpty())
        {
            hydm = instr.toString();
        }

        if (hydm == null || hydm.isEmpty())
        {
            hydm = jsonObj.getAsString("63");
        }

        String wtjs = jsonObj.getAsString("129");
        wtjs = PbSTD.subZeroAndDot(wtjs);
        String jyqj = jsonObj.getAsString("40");

        // Instrument classification decides how wtjs may be replaced. For the four product groups
        // tested here, only key "40" matters; for anything else, including when no name-table item
        // is found, key "127" decides.
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) iHQMarketID, market.toString());
        if (item != null && (PbDataTools.isStockQH(item.MarketID, item.GroupFlag) ||
                PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)
                || PbDataTools.isStockWP(item.MarketID, item.GroupFlag)))
        {
            // A missing key "40" keeps the numeric wtjs; any value other than "2" switches it to
            // the fixed 市价 label.
            if (jyqj != null && !jyqj.equalsIgnoreCase(String.valueOf('2')))
            {
                wtjs = "市价";
            }
        }
        else
        {
            String ywlx = jsonObj.getAsString("127");
            if (ywlx != null && ywlx.getBytes().length > 0)
            {
                // A first byte of '0', a zero byte or 'q' keeps the numeric wtjs, and any other
                // non-empty value replaces it with 市价; a null or empty key "127" leaves it
                // unchanged.
                if (ywlx.getBytes()[0] == '0' || ywlx.getBytes()[0] == 0x0 || ywlx.getBytes()[0] == 'q')
                {

                }
                else
                {
                    wtjs = "市价";
                }
            }
        }

        // Keys "112", "117" and "261" are read as numbers and compared exactly. "112" of 0 takes
        // the buy branch; "117" of 0 means opening and 2 selects the 平今 label; "261" of 1 or 2
        // selects an exercise label when not opening.
        float clls = PbSTD.StringToValue(jsonObj.getAsString("112"));
        //买入
        boolean isBuy = clls == 0;

        float kpbz = PbSTD.StringToValue(jsonObj.getAsString("117"));
        //开仓
        boolean isOpen = kpbz == 0;

        float xqbz = PbSTD.StringToValue(jsonObj.getAsString("261"));

        // The float is cast to int, dropping any fraction before the quantity is printed.
        int wtsl = (int) PbSTD.StringToValue(jsonObj.getAsString("130"));
        String sWtsl = String.valueOf(wtsl);

        String hbAction;
        // Exercise cases are tested before buy and sell, so a non-opening record with key "261" of
        // 1 or 2 never gets a buy or sell label. Under 1, a zero quantity selects the label that
        // is printed without a quantity.
        if (xqbz == 1 && !isOpen)
        {
            if (wtsl == 0)
            {
                hbAction = "放弃协议行权";
            }
            else
            {
                hbAction = "行权";
            }
        }
        else if (xqbz == 2 && !isOpen)
        {
            hbAction = "放弃行权";
        }
        else if (isBuy)
        {
            if (isOpen)
            {
                hbAction = "买开";
            }
            else if (kpbz == 2)
            {
                hbAction = "买入平今";
            }
            else
            {
                hbAction = "买平";
            }
            // A WP login replaces the open or close label just chosen with the bare side label.
            if (PbGlobalData.getInstance().isWPLogin())
            {
                hbAction = "买";
            }
        }
        else
        {
            if (isOpen)
            {
                hbAction = "卖开";
            }
            else if (kpbz == 2)
            {
                hbAction = "卖出平今";
            }
            else
            {
                hbAction = "卖平";
            }
            if (PbGlobalData.getInstance().isWPLogin())
            {
                hbAction = "卖";
            }
        }

        String wtbhText = "委托号:" + jsonObj.getAsString("65");
        String bzxx = "";
        // Note text is prepared whenever key "163" is non-empty, but it is appended only when
        // showBzxx is true.
        if (!TextUtils.isEmpty(jsonObj.getAsString("163"))){
            bzxx = "备注:" + jsonObj.getAsString("163");
        }

        String strUnit;
        // The unit depends only on login type: "6" gives 张, "0" gives 股, and anything else,
        // including null, gives 手.
        if ("6".equalsIgnoreCase(loginType))
        {
            strUnit = "张";
        }
        else if ("0".equalsIgnoreCase(loginType))
        {
            strUnit = "股";
        }
        else
        {
            strUnit = "手";
        }

        if (xqbz != 0) {
            if (hbAction.equals("放弃协议行权")) {
                hbmsg = wtztName + "(" + hydm + "," + hbAction + "," + wtbhText;
            } else {
                hbmsg = wtztName + "(" + hydm + "," + hbAction + sWtsl + strUnit + "," + wtbhText;
            }
        } else {
            hbmsg = wtztName + "(" + hydm + "," + wtjs + "," + hbAction + sWtsl + strUnit + "," + wtbhText;
        }
        // The closing parenthesis is always added, after the note when one is shown.
        if (showBzxx && !TextUtils.isEmpty(bzxx)) {
            hbmsg += "," + bzxx + ")";
        } else
            hbmsg += ")";

        return hbmsg;
    }

    // 根据委托状态选择提示类型
    private int getAlertType(JSONObject jsonObj)
    {
        // Status "1", "0", "x", "6", "8", "e", "h" and "p" map to 1205, "2" and "3" to 1206, and
        // "4" and "5" to 1207. Because equalsIgnoreCase is used, "X", "E", "H" and "P" match too;
        // an empty or unlisted status gives ALERT_NONE.
        int type = ALERT_NONE;

        String wtzt = jsonObj.getAsString("156");
        if (TextUtils.isEmpty(wtzt))
        {
            return type;
        }

        if (wtzt.equalsIgnoreCase(String.valueOf('1')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('2')))
        {
            type = 1206;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('3')))
        {
            type = 1206;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('5')))
        {
            type = 1207;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('4')))
        {
            type = 1207;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('0')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('x')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('6')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('8')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('e')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('h')))
        {
            type = 1205;
        }
        else if (wtzt.equalsIgnoreCase(String.valueOf('p')))
        {
            type = 1205;
        }

        return type;
    }

    /**
     * Guard used before any popup operation, since those need the activity's window to still be
     * live.
     */
    private boolean isActivityAlive() {
        if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Close-button handler; the clicked view is not used.
     */
    private void dismissPopWindow(View v){
        popWindow.dismiss();
    }

    /**
     * Target of the delayed auto-dismiss; it skips the dismiss once the activity has gone.
     */
    private void dismissIfAlive(){
        if (!isActivityAlive())
            return;
        popWindow.dismiss();
    }

    /**
     * Shows or updates the banner, then optionally schedules an auto-dismiss and registers a ring
     * alert. It returns early when notices are off for cid, the text is empty or the activity is
     * gone; show=true posts a dismiss 4000 ms later.
     */
    private void showAlert(String alertMsg, int cid, int type, boolean show)
    {
        if (!isSupportWtMsgNotice(cid)) {
            return;
        }

        if (TextUtils.isEmpty(alertMsg))
        {
            return;
        }

        if (!isActivityAlive())
        {
            return;
        }

        // An already visible popup is reused: only its text changes, while its position and size
        // stay as they were.
        if (popWindow != null && popWindow.isShowing())
        {
            TextView popMsgText = popWindow.getContentView().findViewById(R.id.qh_pop_msg);
            if (null != popMsgText)
            {
                popMsgText.setText(alertMsg);
            }
        }
        else
        {
            // Whenever no popup is showing, a new one is inflated from pb_pop_push_msg and
            // coloured from the current theme.
            popWindow = new PopupWindow(activity);  //定义的PopupWindow
            LayoutInflater inflater1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popWindow_view = inflater1.inflate(R.layout.pb_pop_push_msg, null);
            TextView popMsgText = popWindow_view.findViewById(R.id.qh_pop_msg);
            ImageView closeImage = popWindow_view.findViewById(R.id.pop_hb_close);

            if (PbThemeManager.getInstance().isBlackTheme())
            {
                closeImage.setImageResource(R.drawable.pb_popclose_black);
            }
            else
            {
                closeImage.setImageResource(R.drawable.pb_popclose);
            }
            popWindow_view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
            popMsgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));

            closeImage.setOnClickListener(v -> dismissPopWindow(v));

            // The top of the visible display frame serves as the status bar height and becomes the
            // y offset, so the banner sits just below it; x is offset by 5 dp.
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int pixels = PbDisplayUtils.dp2px(activity, 5);
            popWindow.setContentView(popWindow_view);
            float pbHeadHeight = activity.getResources().getDimension(R.dimen.pb_public_head_height);
            popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Width matches the parent; height is the public header height plus one pixel.
            popWindow.setHeight((int) ((pbHeadHeight+1)));

            popMsgText.setText(alertMsg);
            popWindow.setOutsideTouchable(true);// 设置其他区域可点击
            popWindow.setFocusable(false);// 不设置焦点，在其他区域还用点击状态栏和菜单按钮
            // 显示PopupWindow
            View rootview = activity.getWindow().getDecorView();

            // Re-checked just before showing, because showing a popup on a finishing activity's
            // window fails; on return the new popup stays in the field unshown.
            if (!isActivityAlive())
                return;

            popWindow.showAtLocation(rootview, Gravity.TOP | Gravity.LEFT, pixels, statusBarHeight);
        }

        if (show)
        {
            // The handler is created lazily with the no-argument constructor, so it posts to the
            // looper of the thread that first requests an auto-dismiss.
            if (handler == null)
                handler = new Handler();

            handler.postDelayed(() -> dismissIfAlive(), 4000);
        }

        // The listener is set on every call; any dismissal, whether by close button, timeout or
        // disWindow, cancels all pending ring alerts.
        popWindow.setOnDismissListener(() -> {
            PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
        });

        // A ring alert is added on every qualifying call, including text-only updates of a visible
        // popup.
        if (type != ALERT_NONE){
            PbRingAlertManager.getInstance().addPopWindowAlerts(activity, type);
        }
    }

    /**
     * Static path independent of the banner. It needs key "1" as a non-negative integer string and
     * a non-empty "data" array, then shows a non-cancelable dialog with that array on the activity
     * at the top of PbActivityStack.
     */
    public static void processPushNoticeDialog(JSONObject parse) {
        if (parse == null) {
            return;
        }

        int error = PbSTD.StringToInt((String) parse.get("1"));
        if (error < 0) {
            return;
        }

        JSONArray data = (JSONArray) parse.get("data");
        if (data == null || data.size() <= 0) {
            return;
        }

        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        PbTradeXXTZAlertDialog dialog = new PbTradeXXTZAlertDialog(currentActivity);
        dialog.builder().setTradeXXTZData(data).setCancelable(false)
                .setCanceledOnTouchOutside(false).show();
    }

    /**
     * Dismisses and drops the popup and removes every pending handler callback, so a later
     * showAlert starts with a fresh popup and handler.
     */
    public void disWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Reads a per-login-type setting from MySettingConfig that defaults to enabled. "8", "6", "9"
     * and "0" each read their own key; a null, empty or other login type is unsupported.
     */
    public boolean isSupportWtMsgNotice(int cid) {
        final String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
        if (loginType == null || loginType.isEmpty()){
            return false;
        }
        boolean isSupport = false;
        if (loginType.equalsIgnoreCase("8")){
            //期货
            isSupport =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
        } else if(loginType.equalsIgnoreCase("6")){
            //期权
            isSupport =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
        } else if(loginType.equalsIgnoreCase("9")) {
            //外盘
            isSupport =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
        } else if(loginType.equalsIgnoreCase("0")){
            //股票
            isSupport =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_GP", true);
        }
        return isSupport;
    }

    /**
     * Entry point for an order push; only the first element of "data" is used.
     */
    public void processWTHBPopWindow(JSONObject jsonObj, int cid)
    {
        if (jsonObj == null)
        {
            return;
        }

        JSONArray array = (JSONArray) jsonObj.get("data");
        if (array == null || array.size() <= 0)
            return;

        // isShow stays false here, so showAlert schedules no auto-dismiss and the banner stays
        // until it is closed or disWindow runs.
        boolean isShow = false;

        JSONObject obj = (JSONObject) array.get(0);

        // The log text includes the note and is written before the notice check, so records are
        // logged even when popups are turned off.
        String logStr = buildOrderText(obj, true,cid);
        PbLogWriter.getInstance().addLog(logStr);
        if (!isSupportWtMsgNotice(cid))
            return;

        String msgText = buildAlertText(obj, cid);
        int type = getAlertType(obj);
        showAlert(msgText, cid, type, isShow);
    }
}
