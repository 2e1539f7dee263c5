/*
 * Singleton that decides when to fetch a trade statement (JSD) for the logged-in user and keeps
 * the fetched text per user in memory. Users are keyed by login type, account type and account,
 * and the trade date saved in preferences under that key is compared with the current trade date
 * to detect a change. processSeperateJYSJD and checkMissingJSD send request 6072 through
 * requestTradeStatements. The caller hands the response to parseAndJumpToJSD, which joins the
 * rows, stores the text and opens the JSD text page. confirmTradeStatements sends query 6071 with
 * today's date and clears the show flag. saveLoginTradeDate records the date that later checks
 * compare against.
 */
package com.galrero.uimanager.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeJSDManager {
    /**
     * Bundle key that jumpToJSD sets to true for the JSD text page.
     */
    public static final String HAVE_JSD_CONTENT="have_new_jsd";

    /**
     * Holds the id returned by the last request made through processSeperateJYSJD; requests sent
     * from checkMissingJSD do not update it.
     */
    public int requestId;
    private static PbTradeJSDManager instance;

    /**
     * Set by setJSDShowFlag and cleared by confirmTradeStatements; while it is false,
     * isJSDRequired is false and checkMissingJSD reacts only to the error text.
     */
    private boolean jsdShowFlag = false;
    /**
     * Filled only in needRequestJSD for login type 8 with no current trade date, so each such key
     * gets one forced request for as long as this singleton lives.
     */
    private HashSet<String> requestedUsers = new HashSet<>();   //已经请求过信息的用户
    /**
     * Keyed by getCurrentUserKey. It holds only non-empty content and lives only in memory.
     */
    private HashMap<String, String> jsdContentByUser = new HashMap<>();

    private PbTradeJSDManager() {

    }

    private boolean isJSDRequired() {
        return (jsdShowFlag && isJSDDateChanged());
    }

    /**
     * Joins the three values with no separator, e.g. "8", "1" and "123" give "81123". The key is
     * "" when no user is logged in, and "" is still used as a preference key by the save and read
     * methods.
     */
    private String getCurrentUserKey() {
        String userKey = "";
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            userKey = user.getLoginType() + user.getAccountType() + user.getAccount();
        }
        return userKey;
    }

    /**
     * Prefers last_trade_date and falls back to trade_date when that is null or empty. It returns
     * "" when there is no trade data, and null if trade_date is null too.
     */
    private String getLastTradeDate() {
        String lastTradeDate = "";
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            if (tradeData.last_trade_date != null && !tradeData.last_trade_date.isEmpty()) {
                lastTradeDate = tradeData.last_trade_date;
            } else {
                lastTradeDate = tradeData.trade_date;
            }
        }
        return lastTradeDate;
    }

    /**
     * Reads the date that saveLoginTradeDate stored under the current user key, or "" if nothing
     * was stored.
     */
    private String getSavedTradeDate() {
        String nowDate = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(),
                getCurrentUserKey(), "");
        return nowDate;
    }

    private boolean isLoginType8(String loginType) {
        return "8".equalsIgnoreCase(loginType);
    }

    private boolean isLoginType6(String loginType) {
        return "6".equalsIgnoreCase(loginType);
    }

    private boolean hasRequestedUser(String userKey) {
        return requestedUsers.contains(userKey);
    }

    /**
     * Creates the instance lazily; the method is synchronized so that concurrent first calls share
     * one object.
     */
    public static final synchronized PbTradeJSDManager getInstance() {
        if (instance == null)
            instance = new PbTradeJSDManager();
        return instance;
    }

    /**
     * 判断结算单的日期是否已经改变
     */
    private boolean isJSDDateChanged() {
        // Only login types 8 and 6 can report a change; a missing saved or current date counts as
        // changed. With no user logged in nothing has changed.
        boolean jsdDateChanged = false;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null && (isLoginType8(user.getLoginType())
                || isLoginType6(user.getLoginType()))) {
            String savedDate = getSavedTradeDate();
            String newestDate = getLastTradeDate();

            if (TextUtils.isEmpty(savedDate) || TextUtils.isEmpty(newestDate)
                    || !savedDate.equalsIgnoreCase(newestDate)) {
                jsdDateChanged = true;
            }
        }
        return jsdDateChanged;
    }

    /**
     * 判断是否需要请求结算单
     */
    private boolean needRequestJSD(int bJsdConfirmFlag) {

        boolean bJSDNeedChanged = false;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return bJSDNeedChanged;
        }

        // Only login type 8, or login type 6 when the configured JSD type is above zero, can need
        // a request; every other user gets false here.
        if (!isLoginType8(user.getLoginType())
                && !(isLoginType6(user.getLoginType()) && (PbTradeConfigJson.getInstance().getTradeJSDType() > 0))) {
            return bJSDNeedChanged;
        } else {
            boolean needJsdConfirmFlag = true;

            // Only 0 and 2 keep needJsdConfirmFlag true. Any other value, e.g. 1, makes it false,
            // which for login type 8 forces a request even when the dates match.
            if (!(bJsdConfirmFlag == 0 || bJsdConfirmFlag == 2)) {
                needJsdConfirmFlag = false;
            }

            String savedDate = getSavedTradeDate();
            String newestDate = getLastTradeDate();
            // Login type 6 ignores the confirm flag and requests only when either date is empty or
            // the two dates differ.
            if (isLoginType6(user.loginType)) {
                if (TextUtils.isEmpty(savedDate) || TextUtils.isEmpty(newestDate) || !savedDate.equalsIgnoreCase(newestDate)) {
                    bJSDNeedChanged = true;
                } else {
                    bJSDNeedChanged = false;
                }
            } else {
                if (TextUtils.isEmpty(savedDate) || TextUtils.isEmpty(newestDate) || !savedDate.equalsIgnoreCase(newestDate)
                        || needJsdConfirmFlag == false) {
                    bJSDNeedChanged = true;
                }

                // With no current trade date the earlier result is replaced. For flag 1, the first
                // call for a key records the key and returns true, and any later call returns
                // false. Flags 0 and 2 always return false here.
                if ((TextUtils.isEmpty(newestDate))) {
                    String userKey = getCurrentUserKey();
                    boolean userRequested = hasRequestedUser(userKey);
                    if (userRequested || needJsdConfirmFlag) {
                        bJSDNeedChanged = false;
                    } else {
                        addRequestedUser(userKey);
                        bJSDNeedChanged = true;
                    }
                }
            }
        }
        return bJSDNeedChanged;
    }


    private void addRequestedUser(String userKey) {
        requestedUsers.add(userKey);
    }

    /**
     * Sends the request to the separate JSD page id but drops the returned id, unlike
     * processSeperateJYSJD.
     */
    public void checkMissingJSD(String error) {
        if (isJSDRequired() || isErrorJSDMessage(error)) {
            PbLog.d("PBJSD", " check missing jsd true. error:" + error);
            requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
        }
    }

    public void clearCurrentJSDContent() {
        String key = getCurrentUserKey();
        if (!TextUtils.isEmpty(key))
            jsdContentByUser.remove(key);
    }

    /**
     * Sends list query 6071 with "248:" followed by today's device-local date as year, month and
     * day. MONTH is zero-based, hence the +1, and month 3, day 7 become "03" and "07". It then
     * clears the show flag, so checkMissingJSD stops requesting on a date change.
     */
    public void confirmTradeStatements(int pagID) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;

        int date = c.get(Calendar.DATE);
        String strMonth = (month < 10) ? "0" + month : "" + month;
        String strDate = (date < 10) ? "0" + date : "" + date;

        String  strParam = String.format("%s:%s", "248",String.format("%d%s%s", year, strMonth, strDate));

        PbJYDataManager.getInstance().Request_ListQuery(6071, pagID, pagID, -1, strParam);

        jsdShowFlag = false;
    }

    /**
     * Returns "" when there is no user key, but null when the user has no stored content.
     */
    public String getCurrentUserJSDContent() {
        String jsdContent = "";
        String key = getCurrentUserKey();
        if (!TextUtils.isEmpty(key)) {
            jsdContent = jsdContentByUser.get(key);
        }
        return jsdContent;
    }

    /**
     * Matches the text anywhere in the message; a null message gives false.
     */
    public boolean isErrorJSDMessage(String error) {
        if (error == null) {
            return false;
        }
        return error.contains("CTP:结算结果未确认");
    }

    public void jumpToJSD(Activity srcActivity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAVE_JSD_CONTENT, true);
        intent.putExtras(bundle);
        PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT, srcActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    /**
     * Empty parsed content is not stored, yet the jump still happens, so any content stored
     * earlier for this user stays in place.
     */
    public void parseAndJumpToJSD(Activity currentActivity, JSONObject jData) {
        String content = parseJSDContent(jData);
        saveCurrentUserJSDContent(content);

        if (currentActivity != null) {
            jumpToJSD(currentActivity);
        }
    }

    /**
     * jData must be non-null, and a missing or empty "data" entry yields "". The "360" value of
     * each row is appended in order with no separator, so rows "ab" and "cd" give "abcd".
     */
    public String parseJSDContent(JSONObject jData) {
        ArrayList data = (JSONArray) jData.get("data");
        String jsdContent = "";

        if ((data != null) && (data.size() > 0)){
            StringBuilder builder = new StringBuilder();
            for (JSONObject jobj : (ArrayList<JSONObject>) data) {
                builder.append(jobj.getAsString("360"));
            }
            jsdContent = builder.toString();
        }

        return jsdContent;
    }

    /**
     * The result reports whether a request went out, and is named as the signal to show a dialog.
     */
    public boolean processSeperateJYSJD(int bJsdConfirmFlag) {
        boolean showDlg = false;

        if (needRequestJSD(bJsdConfirmFlag)){
            requestId = requestTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
            PbLog.d("PBJSD", " request jsd trade statement");
            showDlg = true;
        } else {
            showDlg = false;
        }

        return showDlg;
    }


    /**
     * Sends request 6072 with field 229 set to "1" and fields 171 and 172 both set to
     * last_trade_date with every dash removed, so "YYYY-MM-DD" becomes "YYYYMMDD". Unlike
     * getLastTradeDate it does not fall back to trade_date, and it sends "" for both fields when
     * last_trade_date is missing.
     */
    public int requestTradeStatements(int pagId) {
        int reqID = 0;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("229", "1");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String dateParam1 = "";
        String dateParam2 = "";
        if ((tradeData != null) && (tradeData.last_trade_date != null) &&  !tradeData.last_trade_date.isEmpty()) {
            dateParam1 = tradeData.last_trade_date.replaceAll("-", "");
            dateParam2 = tradeData.last_trade_date.replace("-", "");
        }

        jsonObject.put("171", dateParam1);
        jsonObject.put("172", dateParam2);
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        reqID = PbTradeController.getInstance().WTRequest(pagId, pagId, cid, 6072, jsonObject.toJSONString());

        return reqID;
    }

    /**
     * Ignores empty content and an empty user key, so any earlier content for that user is kept.
     */
    public void saveCurrentUserJSDContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String userKey = getCurrentUserKey();
        if (!TextUtils.isEmpty(userKey)) {
            jsdContentByUser.put(userKey, content);
        }
    }

    /**
     * Once this has run after login, isJSDDateChanged and needRequestJSD see matching dates until
     * the trade date moves. An empty date is never saved, so the old value stays.
     */
    public void saveLoginTradeDate() {
        String tradeDate = getLastTradeDate();
        if (!TextUtils.isEmpty(tradeDate)) {
            PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance()
                    .getAppPreferenceName(), getCurrentUserKey(), tradeDate);
        }
    }

    public void setJSDShowFlag(boolean showFlag) {
        jsdShowFlag = showFlag;
    }
}
