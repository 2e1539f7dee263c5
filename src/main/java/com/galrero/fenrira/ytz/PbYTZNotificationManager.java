/*
 * Turns clicks on push notifications into navigation inside the app, in two stages.
 * getNotificationIntent takes a click URI from the PbJPushManagerInterface proxy or from the
 * launching activity's data. getNofiBeanFromUrl parses its query parameters into a
 * PbNotificationBean, and buildNoticeIntent packs the message type, a trade page path, a
 * PbStockRecord or a URL into extras of an intent for PbFirstMainActivity. processYunNotice later
 * reads those same extra keys and opens the condition list, the stop list, stock detail or a web
 * page. showPopwindow handles messages that arrive while the app is visible.
 */
package com.galrero.fenrira.ytz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbYTZNotificationManager {
    private static final String TAG = "接收通知";
    // 通知来源
    public static final String FROM_YUN_NOTICE_KEY = "fromYunNotice";
    public static final String FROM_YUN_NOTICE_VALUE = "YUN_NOTICE";


    /**
     * This extra holds the target URL for message types 1, 2, 3, 8 and 10, and only when the
     * notice carried a non-empty url.
     */
    public static final String FROM_YUN_NOTICE_URL = "fromYunNoticeUrl";

    /**
     * 生成通知跳转intent
     * @param context
     * @param notice
     * @return
     */
    private static Intent createIntent(Context context, PbNotificationBean notice){
        // Returning null here is what makes getIntent, and so getNotificationIntent, yield null
        // for a URI that cannot be parsed.
        if (context == null || notice == null){
            return null;
        }
        // The message id and type are turned into strings, and notice.platform picks the trade
        // page path for types 4 and 6.
        return  buildNoticeIntent(context,String.valueOf(notice.msgId),String.valueOf(notice.msgTypeInt),notice,notice.platform,notice.url);
    }

    @NonNull
    private static Intent buildNoticeIntent(Context context, String msgId, String msgType, PbNotificationBean notice, int notificationType, String url) {
        Intent notificationIntent = new Intent(context, PbFirstMainActivity.class);
        // Every path returns an intent. The message type decides only which extras are added to
        // it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putString("yunMsgType",msgType);
        mBundle.putString(FROM_YUN_NOTICE_KEY, FROM_YUN_NOTICE_VALUE);
        // For type 4, platform 1 or 2 sets the same condition-list path, and any other platform
        // leaves yunTradeType unset. A stock record built from the notice is attached in every
        // case.
        if (msgType.equalsIgnoreCase(String.valueOf(4))) {
            if (notificationType == 1) {
                mBundle.putString("yunTradeType",
                        "web0/modules/condition/index.html#/mobileList/1");
            } else if (notificationType == 2) {
                mBundle.putString("yunTradeType",
                        "web0/modules/condition/index.html#/mobileList/1");
            }
            PbStockRecord mStockRecord = PbYTZUtils.generateStockRecordObject(notice);
            mBundle.putSerializable("yunTradeBean", mStockRecord);
        } else if (msgType.equalsIgnoreCase(String.valueOf(6))) {
            if (notificationType == 1) {
                mBundle.putString("yunTradeType",
                        "web0/modules/stopProfit/index.html#/mobileList/1");
            } else if (notificationType == 2) {
                mBundle.putString("yunTradeType",
                        "web0/modules/stopProfit/index.html#/mobileList/1");
            }
            PbStockRecord mStockRecord = PbYTZUtils.generateStockRecordObject(notice);
            mBundle.putSerializable("yunTradeBean", mStockRecord);
        } else if (msgType.equalsIgnoreCase(String.valueOf(5))) {
            PbStockRecord mStockRecord = PbYTZUtils
                    .generateStockRecordObject(notice);
            mBundle.putSerializable("yunTradeBean", mStockRecord);
        } else if (msgType.equalsIgnoreCase(String.valueOf(8))){
            if (!TextUtils.isEmpty(url)){
                mBundle.putString(FROM_YUN_NOTICE_URL,url);
                Log.d("onTextMessage"," kf: "+url);
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(10))){
            if (!TextUtils.isEmpty(url)){
                mBundle.putString(FROM_YUN_NOTICE_URL,url);
                Log.d("onTextMessage"," common url: "+url);
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(3))
                ||msgType.equalsIgnoreCase(String.valueOf(1))
                ||msgType.equalsIgnoreCase(String.valueOf(2))){
            if (!TextUtils.isEmpty(url)){
                mBundle.putString(FROM_YUN_NOTICE_URL,url);
                Log.d("onTextMessage"," product info: "+url);
            } else {
                // This is the fallback detail page used when there is no url. For example, msgId
                // "12" and msgType "3" give "web1/modules/message/view/detail.html?12&3". An empty
                // msgId leaves nothing after "?".
                String pushUrl = "web1/modules/message/view/detail.html?" + (!TextUtils.isEmpty(msgId)
                        ? msgId + "&" + (TextUtils.isEmpty(msgType) ? "" : msgType) : "");
                mBundle.putString("url", pushUrl);
                Log.d("onTextMessage"," notice: "+pushUrl);
            }
        }
        // Any other message type still gets yunMsgType and the origin key.
        notificationIntent.putExtras(mBundle);
        return notificationIntent;
    }


    /**
     * app在前台并且当前不在启动页
     * @param context
     * @return
     */
    private static boolean isForegroundNotStartup(Context context) {
        // The startup page is excluded, so a notice that arrives while it is showing counts as not
        // foreground.
        return PbActivityUtils.isForeground(context)
                && !(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity); // 启动页不算在前台
    }

    private static void showCheckWindow(Activity activity, int checkCode, PbYTZUtils.ConditionBindComplete bindComplete) {
        PbYTZUtils.popCheckWindow(activity,checkCode,bindComplete);
    }

    //解析通知URL并生成跳转intent
    public static Intent getIntent(Context activity, Uri uri){
        PbNotificationBean notice = getNofiBeanFromUrl(uri);
        return  createIntent(activity, notice);
    }

    //解析通知中URL提取出数据
    public static PbNotificationBean getNofiBeanFromUrl(Uri uri) {
        if (uri == null) {
            return null;
        }
        Log.d("通知消息getNofiBeanFromUrl", "URL = " + uri.toString());
        // k is expected to look like "type,tag"; for example, "3,25" gives msgType "3" and nTag
        // 25. The l parameter is converted to an int with PbSTD.StringToInt.
        String msgKey = uri.getQueryParameter("k");
        String msgMark = uri.getQueryParameter("p");
        String sType = uri.getQueryParameter("l");
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String content = uri.getQueryParameter("content");
        Log.d("通知消息getNofiBeanFromUrl", "\nk = " + msgKey + "\n l = " + sType
                + "\n p = " + msgMark + "\n url = " + url +"\n title="+title
                +"\n content="+content);
        // A missing k makes the whole URI unusable; the other parameters may be null.
        if (msgKey == null) {
            return null;
        }
        String[] msgKeyArray = msgKey.split(",");
        // A k with no comma, such as "3", yields fewer than two parts and is rejected.
        if (msgKeyArray.length < 2) {
            return null;
        }
        String msgType = msgKeyArray[0];
        int nTag = PbSTD.StringToInt(msgKeyArray[1]);
        int nType = PbSTD.StringToInt(sType);
        return new PbNotificationBean(msgType, msgMark, nTag,title,content, nType,url);
    }

    /**
     * 处理推送通知的点击, 获取跳转到指定界面的intent
     */
    public static Intent getNotificationIntent(Activity activity) {
        Uri uri;
        String tmpUri = null;
        // 极光
        PbJPushManagerInterface jPush = PbThirdSDKProxyFactory.getInstance().createProxy(PbJPushManagerInterface.class);
        if (jPush != null) {
            tmpUri = jPush.handleOpenClick(activity);
        }
        if (!TextUtils.isEmpty(tmpUri) && tmpUri.contains("pobopush")) {
            // 极光厂商通道消息
            Log.d(TAG, "JIGUANG 点击厂商通道消息: ");

            Uri uri_thirdPart = Uri.parse(tmpUri);
            return getIntent(activity,uri_thirdPart);
        }
        // 极光自带
        uri = activity.getIntent().getData();
        if (uri != null){
            if (uri.getScheme() != null && uri.getScheme().contains("pobopush")) {

                // 极光通道消息
                Log.d(TAG, "JIGUANG 点击极光通道消息: ");
                return getIntent(activity,uri);
            }
        }
        // When neither source matches, the caller gets null.
        return null;
    }


    public static void processYunNotice(Activity activity, Intent intent){
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null){
            Log.d("首页接收通知", "getYunNotice:bundle not null ");
            if (extras.containsKey(FROM_YUN_NOTICE_KEY)) {
                // The type-based branches are checked before the URL keys, so types 4, 5 and 6
                // never reach the URL handling below.
                String msgType = extras.getString("yunMsgType");
                if (msgType.equalsIgnoreCase(String.valueOf(4))) {
                    // 条件单
                    PbStockRecord mStockRecord = (PbStockRecord) extras.getSerializable("yunTradeBean");
                    String yunTradeUrl = extras.getString("yunTradeType");
                    // 检测
                    String loginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
                    if (TextUtils.isEmpty(loginType)) {
                        loginType = "6";
                    }
                    int check = PbYTZUtils.checkCondition(loginType);
                    if (check == 0) {
                        // 跳转
                        PbYTZUtils.startConditionListPage(activity, yunTradeUrl);
                    } else {
                        // 弹窗
                        showCheckWindow(activity, check, () -> {
                            // 跳转
                            PbYTZUtils.startConditionListPage(activity, yunTradeUrl);
                        });
                        Log.d("首页接收通知", "popCheckWindow: 条件单");
                    }
                } else if (msgType.equalsIgnoreCase(String.valueOf(6))) {
                    // 止损止盈
                    PbStockRecord mStockRecord = (PbStockRecord) extras.getSerializable("yunTradeBean");
                    String yunTradeUrl = extras.getString("yunTradeType");
                    // 检测
                    String loginType = PbDataTools.getTradeLoginType(mStockRecord.MarketID, mStockRecord.GroupFlag);
                    if (TextUtils.isEmpty(loginType)) {
                        loginType = "6";
                    }
                    int check = PbYTZUtils.checkCondition(loginType);
                    if (check == 0) {
                        PbYTZUtils.startZSZYListPage(activity, yunTradeUrl);
                    } else {
                        showCheckWindow(activity, check, () -> {
                            PbYTZUtils.startZSZYListPage(activity, yunTradeUrl);
                        });
                        Log.d("首页接收通知", "popCheckWindow: 止损止盈");
                    }
                } else if (msgType.equalsIgnoreCase(String.valueOf(5))) {
                    // 商品报警
                    PbStockRecord mStockRecord = (PbStockRecord) extras.getSerializable("yunTradeBean");
                    // With alerts enabled, the shared mCurrentStockArray is cleared first. The
                    // stock detail page then opens with the record's market, code and group flag.
                    // Otherwise the check window is shown with code -1 and no callback.
                    if (PbYTZUtils.isAlertEnable()) {
                        PbGlobalData.getInstance().mCurrentStockArray.clear();
                        // 跳转报警页面
                        Intent PbIntent = new Intent();
                        PbIntent.putExtra("market", mStockRecord.MarketID);
                        PbIntent.putExtra("code", mStockRecord.ContractID);
                        PbIntent.putExtra("groupflag", mStockRecord.GroupFlag);// group flag
                        PbUICommand PbCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, PbIntent, false);
                        PbUIManager.getInstance().execUICommand(PbCmd);
                    } else {
                        // 弹窗
                        showCheckWindow(activity, -1, null);
                    }
                } else if (extras.containsKey(FROM_YUN_NOTICE_URL)) {
                    String yunNoticeUrl = extras.getString(FROM_YUN_NOTICE_URL);
                    PbHybridBaseActivity.processUrl(activity,yunNoticeUrl);
                } else  {
                    String noticeUrl = extras.getString("url");
                    PbHybridBaseActivity.jumpToUrlPage(activity,noticeUrl);
                }
            }
        }
    }

    //当消息到达时调用
    public static boolean showPopwindow(Context activity, PbNotificationBean notice){
        // The return value is true only when whenMsgArrive was called. It is false for null input,
        // when the app is in the background, or when the startup page is showing.
        if (activity != null && notice != null){
            if (isForegroundNotStartup(activity)){
                PbYTZUtils.whenMsgArrive(activity,notice);
                return true;
            }
        }
        return false;
    }
}
