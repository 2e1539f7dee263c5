/*
 * Binds the current trade account to a cloud condition-order service and sends condition-order
 * queries, submissions and status changes to it, either as HTTP calls in RxJava chains or as
 * function 6601 requests over the trade connection. One instance caches a BindUserInfo per account
 * under a loginType_accountType_account key, and initCurrentUserInfo must fill that cache before
 * getCurrentBindUser, isBindReady or setBindStatus can find the entry. HTTP work runs on executor
 * schedulers and reports on the main thread. Socket replies reach their PbCloudRequestInterface
 * through processTJDMsg by request number, with a 25-second timeout. Failures go through
 * handException to the prompt dialog and the one-shot bind listener.
 */
package com.galrero.uimanager.data.melvador;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.melvador.httputils.MelvaDorInterface;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.melvador.interfaces.PbCloudRequestInterface;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeProtocol;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * All shared state lives in instance fields of the single instance: the bind cache, the pending
 * socket callbacks, the one-shot bindListener and the propDialog. Every entry point reads the
 * current trade user from PbJYDataManager rather than taking it as an argument.
 */
public class PbBindAccountManager {

    public static final String TAG = PbBindAccountManager.class.getName();

    /**
     * Fallback text for a socket reply whose error code under key "1" is negative but whose key
     * "2" holds no message, so the ServerException raised in processTJDMsg always has text to
     * prompt with.
     */
    public static final String DEFAULT_ERROR_MSG = "云服务器连接失败，请稍后重试";

    /**
     * volatile so that the double-checked locking in getInstance lets other threads see a fully
     * built object, including tradeService, rather than a reference assigned before the
     * constructor finished.
     */
    private static volatile PbBindAccountManager instance;

    /**
     * Asks PbKitMain for the "PbModuleTrade" module and keeps its module object as the trade
     * service. Only updatePubKey uses it, to set the public key and read the encrypted password
     * for a connection id.
     */
    private PbBindAccountManager() {
        PbModuleObject tradeModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        tradeService = (PbTradeRequestService) tradeModule.mModuleObj;
    }

    /**
     * Lazy singleton. The unsynchronized first check skips the lock once the instance exists, and
     * the second check inside the lock stops two racing threads from each building an instance.
     */
    public static PbBindAccountManager getInstance() {
        if (instance == null) {
            synchronized (PbBindAccountManager.class) {
                if (instance == null) {
                    instance = new PbBindAccountManager();
                }
            }
        }
        return instance;
    }


    /**
     * Keys of the HashMap that bindAccountFlow and checkBindingAccountHttp emit. The BindUserInfo
     * goes under USER_INFO_KEY, and the next step, "bindCurrentAccount" or
     * "explicitJumpingToMelvaDorPage", goes under OPERATION_KEY. handleBindResult and
     * handleBindCheckResult read both keys back on the main thread.
     */
    public static final String USER_INFO_KEY = "userInfo";
    public static final String OPERATION_KEY = "operation";

    // 以交易账号，登录类型和账号类型为key
    private ConcurrentHashMap<String, BindUserInfo> bindUsers = new ConcurrentHashMap<>();

    private static final int SOCKET_WAIT_MS = 1000;
    /**
     * Pending socket callbacks keyed "6601_<requestNO>". An entry leaves the map when
     * processTJDMsg handles its reply, when the timer set in registerCallback fires first, or when
     * clearCallbacks empties the map after telling each entry onDisconnect.
     */
    private Map<String, PbCloudRequestInterface> callbacks = new ConcurrentHashMap<>();

    /**
     * Assigned once in the constructor from the module lookup. It is the only route to WTSetPubKey
     * and WTGetEncryptPwd.
     */
    private PbTradeRequestService tradeService;

    // socket 请求回调的超时时间
    private static final int CALLBACK_TIMEOUT_MS = 25 * 1000;

    /**
     * Upper-case verbs placed in the method field of socket requests. The HTTP path does not use
     * them and passes lower-case "get", "put", "delete" or "post" to executeRequest instead.
     */
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    /**
     * Bind flows, password changes and unbind clean-up run on bindExecutor. Query and delete flows
     * run on queryExecutor. Both come from PbPublicExecutorServices.getPubService().
     */
    private ExecutorService bindExecutor = PbPublicExecutorServices.getPubService();
    private ExecutorService queryExecutor = PbPublicExecutorServices.getPubService();
    /**
     * Condition add, revise and status requests have their own fixed pool of two threads, so at
     * most two of those HTTP requests run at the same time and further ones wait in the pool's
     * queue.
     */
    private ExecutorService requestExecutor = Executors.newFixedThreadPool(2);

    /**
     * The no-argument Handler binds to the looper of whichever thread first runs getInstance. On a
     * thread without a looper, that construction throws.
     */
    public Handler uiHandler = new Handler();

    /**
     * bindFlag values sent to the accountBind endpoint in bindTradeAccountToCloud: "1" after a
     * successful bind and "2" after a successful unbind.
     */
    private static final String BIND_FLAG_ON = "1";
    private static final String BIND_FLAG_OFF = "2";


    /**
     * Lists every binding the server holds for loginType. accountType is only checked for
     * emptiness and is never sent. When either argument is empty or no cloud URL is configured,
     * nothing runs and neither callback nor progress is touched.
     */
    public void getBindAccountsByHttps(final String accountType, final String loginType, final OnQueryInterface queryCallback, final BindingProgress progress) {
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(loginType))
            return;
        // The URL check happens on the caller thread before the Observable exists, so an
        // unconfigured service skips the executor entirely.
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) {
            Observable<List<Object>> observable = Observable.create(new ObservableOnSubscribe<List<Object>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                    queryBindingAccounts(loginType, emitter);
                }
            });

            // The query runs on queryExecutor and its result is delivered on the main thread
            // without delaying errors, using a buffer of 100. The progress is shown at
            // subscription and dismissed on next, error or completion, so it closes whichever way
            // the chain ends.
            observable.subscribeOn(Schedulers.from(queryExecutor))
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .doOnSubscribe(disposable -> onQuerySubscribe(progress, disposable))
                    .subscribe(
                            list -> onQueryOverWithProgress(progress, queryCallback, list),
                            error -> onQueryErrorWithProgress(progress, queryCallback, error),
                            () -> onQueryFlowComplete(progress));
        }
    }

    /**
     * Dismisses the progress before telling the callback, so a callback that shows its own UI does
     * not overlap the progress view. A null callback is ignored.
     */
    private void onQueryErrorWithProgress(BindingProgress progress, OnQueryInterface callback, Throwable error) throws Exception {
        dismissProgress(progress);
        if (callback != null)
            callback.onQueryError(error);
    }

    /**
     * Receives the whole binding list in one call, because queryBindingAccounts emits a single
     * list and then completes.
     */
    private void onQueryOverWithProgress(BindingProgress progress, OnQueryInterface callback, List<Object> list) throws Exception {
        dismissProgress(progress);
        if (callback != null)
            callback.onQueryOver(list);
    }

    private void onQuerySubscribe(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void onQueryFlowComplete(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    /**
     * Resets the cached entry for this account through clearStatus. The entry stays in bindUsers,
     * so later lookups still find it. Nothing happens when the account was never cached.
     */
    public void clearBasicUserInfo(String loginType, String accountType, String account) {
        BindUserInfo bindUser = getBindUserInfo(account, loginType, accountType);
        if (bindUser != null)
            bindUser.clearStatus();
    }

    /**
     * Calls onDisconnect on every pending socket callback before dropping the callbacks and the
     * whole bind cache. Afterwards getCurrentBindUser returns null until initCurrentUserInfo
     * caches the user again.
     */
    public void clearBindUserInfo() {
        clearCallbacks();
        bindUsers.clear();
    }

    /**
     * The instanceof checks run from most to least specific, because AuthTokenException extends
     * ServerException, which extends PromptedException. A silent ServerException shows nothing but
     * still counts as handled. Any other Throwable returns false. In every case a pending
     * bindListener gets onBindingError once and is then cleared, so a query error routed here also
     * uses up a listener set for binding.
     */
    public boolean handException(Throwable throwable){
        boolean isParesd=false;
        if (throwable instanceof AuthTokenException){
            showAuthErrorProp(throwable.getMessage());
            isParesd=true;
        }
        else if (throwable instanceof ServerException){
            ServerException exception = (ServerException) throwable;
            if (!exception.silent)
                showErrorProp(throwable.getMessage());
            isParesd=true;
        }
        else if (throwable instanceof PromptedException){
            showErrorProp(throwable.getMessage());
            isParesd=true;
        }
        if (bindListener!=null) {
            bindListener.onBindingError(throwable.getMessage(), isParesd);
            bindListener = null;
        }
        if (throwable != null && throwable.getMessage() != null)
            PbLog.d("PbBindAccountManager"," handler exception:"+throwable.getMessage());
        return isParesd;
    }

    /**
     *
     * @param throwable
     * @return 返回值表示处理状况，自己处理则为true，仅自动回调或无处理则为false
     */
    public boolean handExceptionAuthOnly(Throwable throwable){
        boolean isParesd=false;
        if (throwable instanceof AuthTokenException){
            showAuthErrorProp(throwable.getMessage());
            isParesd=true;
        }
        if (bindListener!=null) {
            bindListener.onBindingError(throwable.getMessage(), isParesd);
            bindListener = null;
        }
        if (throwable != null && throwable.getMessage() != null)
            PbLog.d("PbBindAccountManager"," handle exception:"+throwable.getMessage());
        return isParesd;
    }

    /**
     * Looks up the cache by the current user's account, login type and account type. Returns null
     * when no trade user is logged in or when initCurrentUserInfo has not cached that account yet.
     */
    @Nullable
    public BindUserInfo getCurrentBindUser(){
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser==null)return null;
        return getBindUserInfo(currentUser.getAccount(),currentUser.getLoginType(),currentUser.getAccountType());
    }

    /**
     * 获取当前登录用户对应的绑定用户，先按资金账号查找，再按客户号查找
     * @return
     */
    public BindUserInfo getCurrentLoginUserBindedUser(){
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser!=null){
            String loginType = currentUser.getLoginType();
            // 先尝试获取资金账号的信息
            BindUserInfo bindUserInfo = getBindUserInfo(currentUser.getZJZH(),loginType,"0");
            if(bindUserInfo!=null)return bindUserInfo;
            return getBindUserInfo(currentUser.mKHH,loginType,"a");
        }
        return null;
    }

    /**
     * Lookup only. It never creates an entry, so a null result means initUserBind has not cached
     * this combination.
     */
    private BindUserInfo getBindUserInfo(String account, String loginType, String accountType){
        String bindkey = buildBindKey(account, loginType, accountType);
        return bindUsers.get(bindkey);
    }

    /**
     * The argument order (account, loginType, accountType) differs from the key order. Callers
     * must pass the arguments in that order, or they build a key that no entry uses.
     */
    private String buildBindKey(String account, String loginType, String accountType) {
        // Example: account "123", loginType "1", accountType "0" gives the key "1_0_123".
        return loginType + "_" + accountType + "_" + account;
    }


    /**
     * Forwards to the dialog registered with setBindPropDialog. Without a dialog the prompt is
     * dropped, and the bind flow simply stops at the status it has already set.
     */
    private void showBindDialog(boolean isRemoved, String bindID,String content,@Nullable String positiveBtn, BindUserInfo userInfo) {
        if (propDialog!=null){
            propDialog.onBindDialog(isRemoved, bindID,content,positiveBtn,userInfo);
        }
    }


    /**
     * Empty messages never reach the dialog, so an exception without a message is handled without
     * any prompt.
     */
    private void showErrorProp(String msg){
        if (TextUtils.isEmpty(msg))return;
        if (propDialog!=null)
            propDialog.onErrorProp(msg);
    }

    private void showAuthErrorProp(String msg){
        if (TextUtils.isEmpty(msg))return;
        if (propDialog!=null)
            propDialog.onAuthErrorProp(msg);
    }

    /**
     * Used only when a cloud certify login started by onUserConfirmRegister reports loginFail.
     */
    private void showAuthRegisterError() {
        if (propDialog!=null)
            propDialog.onAuthRegisterProp("认证失败");
    }

    /**
     * Marks an error whose message is meant for the user, and handException prompts with it. It
     * extends Throwable directly, so catch (Exception) blocks do not catch it. As an inner class
     * it can only be created through a manager instance.
     */
    public class PromptedException extends Throwable {
        public PromptedException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * A silent instance still passes through handException and the listener notification but shows
     * no prompt. processTJDMsg takes the flag from the callback's isServerErrorKeepSilent, and
     * executeRequest takes it from its isSlience argument.
     */
    public class ServerException extends PromptedException {
        /** 静默 如果静默的话，不进行任何异常通知（但是处理流程做好走） */
        public boolean silent;
        /**
         * silent true is used for background checks, so a failure changes the bind status without
         * a dialog.
         */
        public ServerException(String message, boolean silent) {
            super(message);
            this.silent = silent;
        }
        public ServerException(String message) {
            super(message);
            this.silent = false;
        }
    }

    /**
     * Always non-silent, because it uses the one-argument ServerException constructor. It is
     * raised when the server answers with code "401", over HTTP or socket, and it is the one type
     * that handExceptionAuthOnly prompts for.
     */
    public class AuthTokenException extends ServerException {
        public AuthTokenException(String message) {
            super(message);
        }
    }

    /**
     * Returns "" when no trade user is logged in or the account is not cached. A cached but
     * unbound entry returns its bindId field as it stands, which can be empty or null.
     */
    public String getCurrentBindId() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser!=null)
            return getBindId(currentUser.getAccount(),currentUser.getLoginType(),currentUser.getAccountType());
        return "";
    }



    /**
     * 发送广播 用于绑定后的通知
     */
    private void sendBindCompleteBroadcast() {
        // 发送广播
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        // The intent carries only the action and no extras, so receivers learn that a bind
        // completed but not for which account. LocalBroadcastManager delivers it inside this
        // process only.
        Intent intent = new Intent();
        intent.setAction(BIND_COMPLETE_ACTION);
        localBroadcastManager.sendBroadcast(intent);  //发送本地广播
        PbLog.d("PbBroadcast", "send broadcast. action:" + intent.getAction());
    }


    /**
     * Action of the local broadcast sent after each successful bind, from the socket query, the
     * HTTP flows and bindBySocket.
     */
    public static final String BIND_COMPLETE_ACTION = "bind_complete";
    /**
     * JSON field holding the binding id in server replies. It is read both from result rows and
     * from the reply to a new binding.
     */
    public static final String BINDID = "bindID";



    // --------------------- 新版http请求的方式 支持对外回调 ---------------------

    private void queryBindingAccounts(String loginType, ObservableEmitter<List<Object>> emitter) throws Exception{
        // Passes no BindUserInfo, so a failure here raises onError through requestServer but
        // leaves every cached bind status unchanged. A null result means that error has already
        // been signalled, so the method just returns.
        HashMap<String, Object> query = requestServer(MelvaDorInterface.getBindingQuery("", loginType), null, "get", emitter, null);
        if (query == null) return;
        // result must be a JSONArray. A different shape, or a missing one, throws here, and
        // Observable.create turns the exception into onError for the subscriber.
        JSONArray result = (JSONArray) query.get("result");
        List<Object> bindInfos = new ArrayList<>();
        for (int j = 0; j < result.size(); j++) {
            JSONObject jo = (JSONObject) result.get(j);
            // Each entry mixes session data taken from PbGlobalData (user id, token, org code,
            // login name, device info) with the row's bind fields. bindStatus is reset to 0 and is
            // not taken from the cache.
            BindUserInfo userInfo = new BindUserInfo();
            userInfo.id = PbGlobalData.getInstance().getCloudCertifyUserId();
            userInfo.token = PbGlobalData.getInstance().getCloudCertifyToken();
            userInfo.orgCode = PbGlobalData.getInstance().getJGID();
            userInfo.marketAccount = PbGlobalData.getInstance().getLoginName();
            userInfo.os = PbGlobalData.getInstance().getAndroidInfo();
            userInfo.bindId = jo.getAsString("bindID");
            userInfo.loginType = jo.getAsString("loginType");
            userInfo.tradeAccount = jo.getAsString("account");
            userInfo.type = jo.getAsString("type");
            // seatNumber comes from the logged-in trade user, not from the row, and stays unset
            // when nobody is logged in.
            PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                userInfo.seatNumber = currentUser.getXwlb();
            }
            userInfo.seatGroup = jo.getAsString("seatGroup");
            userInfo.seatGroupName = jo.getAsString("seatGroupName");
            userInfo.bindStatus = 0;
            userInfo.agreementId = jo.getAsString("agreementId");
            userInfo.agreementTplId = jo.getAsString("agreementTplId");
            userInfo.unDoneCnt = PbSTD.StringToInt(jo.getAsString("unDoneCnt"));
            bindInfos.add(userInfo);
        }
        // A single list carries every row and is followed by completion. An empty result array
        // still emits an empty list, so the callback hears back either way.
        emitter.onNext(bindInfos);
        emitter.onComplete();
    }


    //--//-----------------------------条件单查询-------------------------------------//--//

    public void queryAllConditions(OnQueryInterface callback, String type, JsonParser parser) {

        // The socket path returns silently when isBindReady fails. The HTTP path returns silently
        // when the URL, bind id or token is missing. Either way the callback may never be called.
        if (isTjdSupported()) {
            queryAllConditionsBySocket(callback, type, parser);
        } else {
            queryAllConditionsByHttp(callback, type, parser);
        }
    }

    /**
     * Preconditions are checked on the caller thread: a configured URL, a cached bind user with a
     * bind id, and a certify token. The user object is captured here, so a later change of trade
     * account does not affect this query.
     */
    public void queryAllConditionsByHttp(final OnQueryInterface callback, final String type, final JsonParser parser) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) return;
        final BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) return;
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) return;
        Observable<List<Object>> queryObservable = Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                queryAllConditionsHttp(type, user, parser, emitter);
            }
        });
        // There is no completion handler. When the server call fails, requestServer has already
        // sent onError, and the onComplete that queryAllConditionsHttp sends afterwards is ignored
        // by the emitter.
        queryObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        list -> {
                            if (callback != null)
                                callback.onQueryOver(list);
                        },
                        error -> onQueryAuthErrorA(callback, error));
    }

    /**
     * 条件单如果发生token过期等事件进行提示并其他常规错误不进行提示
     */
    private void onQueryAuthErrorA(OnQueryInterface callback, Throwable throwable) throws Exception {
        // handExceptionAuthOnly returns true only for an AuthTokenException, which it has already
        // prompted for. Every other error reaches the callback's onQueryError instead.
        if (!handExceptionAuthOnly(throwable)) {
            if (callback != null)
                callback.onQueryError(throwable);
        }
    }

    /**
     * user is passed to requestServer so that a failed request marks that account's cached status,
     * for example AUTH_TOKEN_EXPIRED on a "401" reply.
     */
    private void queryAllConditionsHttp(String type, BindUserInfo user, JsonParser parser, ObservableEmitter<List<Object>> emitter) throws Exception {
        try {
            JSONObject ret = requestServer(MelvaDorInterface.getAllList(type, user.bindId), null, "get", emitter, user);
            if (ret == null) {
                emitter.onComplete();
                return;
            }
            // The JsonParser runs on the query executor. An exception it throws is caught below
            // and reported as a plain Throwable.
            emitter.onNext(parser.parseJson(ret));
            emitter.onComplete();
        } catch (Exception e) {
            // Wrapping the error in a plain Throwable drops its type, so onQueryAuthErrorA treats
            // it as an ordinary error and passes it to the callback without a prompt.
            emitter.onError(new Throwable("查询所有条件单异常：" + e.getMessage()));
            PbLog.d(TAG, "查询所有条件单异常：" + e.getMessage());
        }
    }

    /**
     * Sends nothing unless isBindReady holds. A null reply body becomes onQueryError("返回数据错误"),
     * and a failed request becomes onQueryError("请求失败") through onStop.
     */
    public void queryAllConditionsBySocket(final OnQueryInterface callback, String type, final JsonParser parser) {

        if (!isBindReady()) return;

        BindUserInfo user = getCurrentBindUser();

        if (user!=null && !TextUtils.isEmpty(user.bindId)) {
            // isServerErrorKeepSilent returning true makes a server-side error in processTJDMsg
            // call handException silently, so the user sees no prompt and this query only gets
            // onStop. A "401" reply still prompts, because AuthTokenException is never silent.
            submitSocketRequest(MelvaDorInterface.getSocketAllList(type, user.bindId), METHOD_GET, null,
                    new PbCloudRequestInterface() {
                        @Override
                        public void onReturn(JSONObject ret) {
                            if (ret == null) {
                                if (callback != null)
                                    callback.onQueryError(new Throwable("返回数据错误"));
                                return;
                            }
                            if (callback != null)
                                callback.onQueryOver(parser.parseJson(ret));
                        }

                        @Override
                        public void onStop() {
                            if (callback != null)
                                callback.onQueryError(new Throwable("请求失败"));
                        }

                        @Override
                        public boolean isServerErrorKeepSilent() {
                            return true;
                        }
                    });
        }
    }

    /**
     * The stock-code form always asks for type "1" with no subType.
     */
    public void queryUnTriggeredTJD(OnQueryInterface callback, String stockCode) {
        queryUnTriggeredTJD(callback, stockCode, "1", null);
    }

    /**
     * Chooses between the socket and HTTP paths on each call with isTjdSupported. Both paths parse
     * the reply with PbConditionTradeProtocol.parseConditions.
     */
    public void queryUnTriggeredTJD(OnQueryInterface callback, String contractCode, String type, String subType) {
        if (isTjdSupported()) {
            queryUnTriggeredTJDBySocket(callback, contractCode, type, subType);
        } else {
            queryUnTriggeredTJDByHttp(callback, contractCode, type, subType);
        }
    }

    /**
     * Type "1" with subType "a" is the one combination that makes both query paths parse the reply
     * with isZSKC set to true.
     */
    public void queryUnTriggeredLine(OnQueryInterface callback, String stockCode) {
        queryUnTriggeredTJD(callback, stockCode, "1", "a");
    }

    /**
     * Type "2" with no subType, so isZSKC is false when the reply is parsed.
     */
    public void queryUnTriggeredZSZYLine(OnQueryInterface callback, String stockCode) {
        queryUnTriggeredTJD(callback, stockCode, "2", null);
    }

    /**
     * Same dispatch as the other queries. Here the reply's "tempInfo" array is parsed with
     * parseSimpleInfo instead of parseConditions.
     */
    public void queryUnTriggeredSimpleTJD(OnQueryInterface callback, String tempID, String type) {

        if (isTjdSupported()) {
            queryUnTriggeredSimpleTJDBySocket(callback, tempID, type);
        } else {
            queryUnTriggeredSimpleTJDByHttp(callback, tempID, type);
        }
    }

    /**
     * The request URL uses only type and tempID, not the bind id, but isBindReady still requires a
     * bound current user before anything is sent.
     */
    public void queryUnTriggeredSimpleTJDBySocket(final OnQueryInterface callback, String tempID, String type) {

        if (!isBindReady()) return;

        submitSocketRequest(
                MelvaDorInterface.getSocketSimpleUnDoneList(type, tempID)
                , METHOD_GET
                , null
                , new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject ret) {
                        if (ret == null) {
                            if (callback != null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        // A reply without "tempInfo" is treated like a null reply and reported as
                        // a data error rather than as an empty list.
                        JSONArray subArray = (JSONArray) ret.get("tempInfo");
                        if (subArray == null) {
                            if (callback != null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        List<Object> list = PbConditionTradeProtocol.parseSimpleInfo(subArray);
                        if (callback != null)
                            callback.onQueryOver(list);
                    }

                    @Override
                    public void onStop() {
                        if (callback != null)
                            callback.onQueryError(new Throwable("请求失败"));
                    }

                    @Override
                    public boolean isServerErrorKeepSilent() {
                        return true;
                    }
                }
        );
    }


    /**
     * Checks the token, URL and bind user on the caller thread. When any is missing it returns
     * without calling the callback.
     */
    public void queryUnTriggeredTJDByHttp(final OnQueryInterface callback, final String contractCode, final String type, final String subType) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken())) return;
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) return;
        final BindUserInfo bindUserInfo = getCurrentBindUser();
        if(bindUserInfo==null || TextUtils.isEmpty(bindUserInfo.bindId))return;
        Observable<List<Object>> observable = Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                queryContractUnDoneHttp(type,subType,bindUserInfo,contractCode,emitter);
            }
        });
        observable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        list -> {
                            if (callback != null)
                                callback.onQueryOver(list);
                        },
                        error -> onQueryAuthErrorD(callback, error));
    }

    /**
     * Reads the bind id through getCurrentBindId when building the URL, so an unbound user has
     * already been filtered out by isBindReady.
     */
    public void queryUnTriggeredTJDBySocket(final OnQueryInterface callback, String contractCode, final String type, final String subType){
        if (!isBindReady())return;
        submitSocketRequest(
                MelvaDorInterface.getSocketContractUnDoneList(type, subType, getCurrentBindId(), contractCode)
                , METHOD_GET
                , null
                , new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject ret) {
                        if (ret == null) {
                            if (callback != null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        // Example: type "1" with subType "a" sets isZSKC. Type "1" with a null
                        // subType, or type "2", leaves it false.
                        boolean isZSKC = "1".equals(type) && "a".equals(subType);
                        List<Object> list = PbConditionTradeProtocol.parseConditions(ret, isZSKC);
                        if (callback != null)
                            callback.onQueryOver(list);
                    }

                    @Override
                    public void onStop() {
                        if (callback != null)
                            callback.onQueryError(new Throwable("请求失败"));
                    }

                    @Override
                    public boolean isServerErrorKeepSilent() {
                        return true;
                    }
                });
    }

    /**
     * The tempID parameter receives the contract code from queryUnTriggeredTJDByHttp. When query
     * is null, requestServer has already sent onError, so nothing more is emitted.
     */
    private void queryContractUnDoneHttp(String type, String subType, final BindUserInfo bindUserInfo, String tempID,ObservableEmitter<List<Object>> emitter) throws Exception{
        try{
            JSONObject query = requestServer(MelvaDorInterface.getContractUnDoneList(type, subType,bindUserInfo.bindId , tempID), null, "get", emitter, bindUserInfo);
            if (query == null)return;

            boolean isZSKC = "1".equals(type) && "a".equals(subType);
            List<Object> list = PbConditionTradeProtocol.parseConditions(query, isZSKC);
            emitter.onNext(list);
            emitter.onComplete();
        } catch (Exception e){
            // Any runtime failure, such as a cast inside parseConditions, is reported as a plain
            // Throwable, so onQueryAuthErrorD passes it to the callback without a prompt.
            e.printStackTrace();
            emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }

    }
    /**
     * 条件单如果发生token过期等事件进行提示并其他常规错误不进行提示
     */
    private void onQueryAuthErrorD(OnQueryInterface callback, Throwable throwable) throws Exception {
        // Same routing as onQueryAuthErrorA: only an expired token gets a prompt, and every other
        // error goes to the callback.
        if (!handExceptionAuthOnly(throwable)) {
            if (callback != null)
                callback.onQueryError(throwable);
        }
    }


    /**
     * Unlike the other HTTP queries, this one requires the full isBindReady set. bindUserInfo is
     * still passed to the request so that failures update the cached status, even though the URL
     * does not use the bind id.
     */
    public void queryUnTriggeredSimpleTJDByHttp(final OnQueryInterface callback, final String tempID, final String type) {
        if (!isBindReady())return;
        final BindUserInfo bindUserInfo = getCurrentBindUser();
        if (bindUserInfo==null || TextUtils.isEmpty(bindUserInfo.bindId))return;
        Observable<List<Object>> queryObservable = Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                queryUnDoneSimpleHttp(type,tempID,bindUserInfo,emitter);
            }
        });
        queryObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        list -> {
                            if (callback!=null)
                                callback.onQueryOver(list);
                        },
                        error -> onQueryAuthErrorB(callback, error));
    }

    /**
     * 条件单如果发生token过期等事件进行提示并其他常规错误不进行提示
     */
    private void onQueryAuthErrorB(OnQueryInterface callback, Throwable throwable) throws Exception {
        // Non-auth errors, including a missing "tempInfo", reach the callback as onQueryError.
        if (!handExceptionAuthOnly(throwable)) {
            if (callback!=null)
                callback.onQueryError(throwable);
            }
    }

    /**
     * A null ret means requestServer has already signalled the error. A missing "tempInfo" array
     * is an explicit error rather than an empty list.
     */
    private void queryUnDoneSimpleHttp(String type,String tempID, BindUserInfo bindUserInfo,ObservableEmitter<List<Object>> emitter) throws Exception {
        try{
            JSONObject ret = requestServer(MelvaDorInterface.getSimpleUnDoneList(type,tempID),null,"get",emitter,bindUserInfo);
            if (ret == null) return;
            JSONArray subArray = (JSONArray) ret.get("tempInfo");
            if (subArray == null) {
                emitter.onError(new Throwable("json temp info is null"));
                return;
            }
            List<Object> list = PbConditionTradeProtocol.parseSimpleInfo(subArray);
            emitter.onNext(list);
            emitter.onComplete();
        } catch (Exception e){
            emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }

    //--//-----------------------------webSocket交互----------------------------------------------//--//
    public void getBindingQueryBySocket(final BindUserInfo currentUser, final String publicKey, final BindingProgress progress) {
        // Resolves the binding for currentUser from the socket binding query. With no entries it
        // sets -20 and shows the bind dialog. When an entry matches the login type, account and
        // type, it sets the user to bound, syncs the account to the certify server and notifies
        // listeners. When entries exist but none matches, it also sets -20 and shows the bind
        // dialog.
        submitSocketRequest(MelvaDorInterface.getSocketBindingUrl(currentUser), METHOD_GET, null,
                new PbCloudRequestInterface() {

                    @Override
                    public void onReturn(JSONObject ret) {
                        // The progress is dismissed before any branch, so every reply, including a
                        // null one, ends the spinner. onStop does the same for failed requests.
                        dismissProgress(progress);
                        if (ret == null) {
                            setBindStatus(currentUser, BindError.BIND_EEROR);
                            return;
                        }
                        // Besides setting the key, updatePubKey re-reads the encrypted password
                        // into currentUser.pwd, and that value decides below whether
                        // changePwdSocket runs.
                        if (!TextUtils.isEmpty(publicKey))
                            updatePubKey(currentUser, publicKey);
                        JSONArray dataArray = (JSONArray) ret.get("result");
                        if (dataArray == null || dataArray.size() < 1) {
                            setBindStatus(currentUser, BindError.PROMPT_BIND_CURRENT);
                            showBindDialog(false, null,"是否绑定当前交易账号", "绑定", currentUser);
                            return;
                        } else {
                            for (int j = 0; j < dataArray.size(); j++) {
                                JSONObject jo = (JSONObject) dataArray.get(j);
                                final String bindID = jo.getAsString(BINDID);
                                String loginType = jo.getAsString("loginType");
                                String account = jo.getAsString("account");
                                final String type = jo.getAsString("type");
                                jo.getAsString("seatGroup");
                                jo.getAsString("seatGroupName");
                                final String agreementId = jo.getAsString("agreementId");
                                final String agreementTplId = jo.getAsString("agreementTplId");
                                final int unDoneCnt = PbSTD.StringToInt(jo.getAsString("unDoneCnt"));
                                // Each row is compared case-insensitively on login type, trade
                                // account and type. The first row that matches all three wins, and
                                // the rest are not examined.
                                if (currentUser.loginType.equalsIgnoreCase(loginType)) { // 登录类型相同
                                    if (currentUser.tradeAccount.equalsIgnoreCase(account)) {
                                        if (currentUser.type.equalsIgnoreCase(type)) {
                                            currentUser.bindId = bindID;
                                            currentUser.agreementId = agreementId;
                                            currentUser.agreementTplId = agreementTplId;
                                            currentUser.unDoneCnt = unDoneCnt;
                                            setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                                            // A non-blank encrypted password is pushed to the
                                            // existing binding through changePwdSocket. That
                                            // request ignores its reply, so a failure there does
                                            // not undo the bound status.
                                            if (!TextUtils.isEmpty(currentUser.pwd.trim())) {
                                                changePwdSocket(currentUser);
                                            }
                                            setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                                            // 绑定云服务器
                                            bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_ON, null);
                                            sendBindCompleteBroadcast();
                                            if (bindListener!=null) {
                                                bindListener.onBindingComplete();
                                                bindListener = null;
                                            }
                                            // Returning here skips the fallback below, which would
                                            // otherwise set PROMPT_BIND_CURRENT and offer a new
                                            // binding.
                                            return;
                                        }
                                    }
                                }
                            }
                            setBindStatus(currentUser, BindError.PROMPT_BIND_CURRENT);
                            showBindDialog(false, null,"是否绑定当前交易账号", "绑定", currentUser);
                        }
                    }

                    @Override
                    public void onStop() {
                        // A failed or stopped query marks the user BIND_EEROR without any dialog.
                        // Any prompt comes from handException inside processTJDMsg.
                        setBindStatus(currentUser, BindError.BIND_EEROR);
                        dismissProgress(progress);
                    }
                }
        );
    }

    /**
     * All three must hold: a certify token, a cloud URL, and a cached current bind user with a
     * non-empty bindId. Most socket entry points return silently when this is false.
     */
    private boolean isBindReady() {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()))return false;
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl()))return false;
        BindUserInfo user = getCurrentBindUser();
        if (user==null || TextUtils.isEmpty(user.bindId))return false;
        return true;
    }

    /**
     * Convenience overload with a null message head. appendHead decides what the head field
     * contains in that case.
     */
    public int submitSocketRequest(String url, String method, String queryParams, PbCloudRequestInterface callback) {
        return submitSocketRequest(url, method, queryParams, null, callback);
    }

    /**
     * The parser is called only when a callback exists, so a null callback skips parsing as well
     * as delivery.
     */
    public void submitSocketQuery(String url, String method, String queryParams, final OnQueryInterface callback, final JsonParser parser) {
        if (!isBindReady())return;
        submitSocketRequest(url, method, queryParams,
                new PbCloudRequestInterface() {

                    @Override
                    public void onReturn(JSONObject ret) {
                        if (ret==null){
                            if (callback!=null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        if (callback!=null) {
                            List<Object> list = parser.parseJson(ret);
                            callback.onQueryOver(list);
                        }
                    }

                    @Override
                    public void onStop() {
                        if (callback!=null)
                            callback.onQueryError(new Throwable("请求失败"));
                    }
                }
        );
    }

    /**
     *
     * @param urlPath 请求路径
     * @param method 请求方式 PUT GET
     * @param queryParams 请求参数
     * @param messageHead 消息头
     * @param callback
     * @return
     */
    public int submitSocketRequest(String urlPath, String method, String queryParams, String messageHead, PbCloudRequestInterface callback) {
        // A disconnected trade link calls onDisconnect at once on the caller thread and returns -1
        // without sending or registering anything.
        if (!isTradeConnected()) {
            PbLog.d(TAG, "submit socket request failed. *Socket Disconnect* :" + urlPath);
            callback.onDisconnect();
            return -1;
        }
        // sendTradeRequest returns -1 when there is no current connection id. Otherwise it returns
        // whatever WTRequest gives back.
        int requestNO = sendTradeRequest(urlPath, method, queryParams, messageHead);

        // Only a request number of 0 or more is registered, so that processTJDMsg and the timeout
        // task can find the callback. A negative number leads to onDisconnect instead.
        if (requestNO >= 0) {
            registerCallback(requestNO, callback);
            PbLog.d(TAG, "submit socket request: url:" + urlPath + " method:" + method + " param:" + queryParams + " \n reqCode:" + requestNO);
        } else {
            PbLog.d(TAG, "submit socket request failed. *Socket Close* :" + urlPath);
            callback.onDisconnect();
        }
        return requestNO;
    }

    /**
     * Reads the flag on every call, so the socket-or-HTTP choice follows the current trade user.
     */
    private boolean isTjdSupported() {
        boolean isSupport = PbJYDataManager.getInstance().isSupportTJD();
        PbLog.d(TAG,"isSocketOpen:"+isSupport);
        return isSupport;
    }

    /**
     * Checks the connection for the current connection id only. A request never goes out on
     * another account's connection.
     */
    public boolean isTradeConnected() {
        return PbJYDataManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Serialises the method under "7149", the path under "7150", the query parameters under "7151"
     * (only when non-empty) and the head from appendHead under "7152". The string is sent as
     * function 6601 on the current connection.
     */
    private int sendTradeRequest(String urlPath, String method, String queryParams, String messageHead) {
        int accountCid = PbJYDataManager.getInstance().getCurrentCid();
        int reqCode = -1;
        // A connection id of 0 or less leaves reqCode at -1, and submitSocketRequest then reports
        // onDisconnect.
        if (accountCid > 0) {
            JSONObject cloudQuery = new JSONObject();
            cloudQuery.put("7149", method);
            cloudQuery.put("7150", urlPath);
            if (!TextUtils.isEmpty(queryParams))
                cloudQuery.put("7151", queryParams);
            cloudQuery.put("7152", MelvaDorInterface.appendHead(messageHead));
            String content = cloudQuery.toJSONString();
            reqCode = PbTradeController.getInstance().WTRequest(1000,1000,accountCid, 6601, content);
        }
        return reqCode;
    }

    /**
     * Stores the callback, then schedules a check after CALLBACK_TIMEOUT_MS (25 000 ms). If the
     * entry is still present when the check runs, it gets onTimeOut and is removed. If a reply has
     * already removed it, the task only logs.
     */
    private void registerCallback(final int requestNO, PbCloudRequestInterface callback) {
        PbLog.d(TAG, " add call back:" + requestNO);
        callbacks.put(buildCallbackKey(requestNO), callback);
        PbPublicExecutorServices.delayTimerTask(new Runnable() {
            @Override
            public void run() {
                PbCloudRequestInterface pcri = getCallback(requestNO);
                if (pcri != null) {
                    pcri.onTimeOut();
                    removeCallbackById(requestNO);
                    PbLog.d(TAG, " timer task run: task is not done yet. remove it.");
                } else {
                    PbLog.d(TAG, " timer task run:" + requestNO + " task is already done!");
                }
            }
        },CALLBACK_TIMEOUT_MS);
    }

    /**
     * Returns true when the message was for a registered 6601 request and has been handled, which
     * also removes its callback. Other function numbers, unknown request numbers and unhandled
     * message kinds return false and leave the map unchanged.
     */
    public boolean processTJDMsg(Message msg) {
        Bundle data = msg.getData();

        if (data == null) return false;

        // The requesting function number travels in the message Bundle, and only 6601 replies
        // belong to this class.
        int funcID = data.getInt("functionNO");
        if (funcID != 6601) return false;

        int reqCode = data.getInt("requestNO");
        PbCloudRequestInterface callback = getCallback(reqCode);
        PbLog.d(TAG, " processTJDMsg: " + data.toString());
        if (callback != null) {
            switch (msg.what) {
                // A complete reply ends in exactly one of onStop or onReturn for the callback,
                // followed by its removal from the map.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    try {
                        // A reply with no "jData" is a failure and gets onStop.
                        JSONObject jData = (JSONObject) data.getSerializable("jData");
                        if (jData == null) {
                            callback.onStop();
                            removeCallbackById(reqCode);
                            return true;
                        }
                        int errorCode = PbSTD.StringToInt(jData.getAsString("1"));//发送交易错误码 0成功 负数失败

                        // The error text comes from key "2", or from DEFAULT_ERROR_MSG when that
                        // is empty. It is raised with the callback's silence flag, and the
                        // callback then gets onStop.
                        if (errorCode < 0) {
                            String msgStr = jData.getAsString("2");
                            if (TextUtils.isEmpty(msgStr)) msgStr = DEFAULT_ERROR_MSG;
                            handException(new ServerException(msgStr,callback.isServerErrorKeepSilent()));
                            callback.onStop();
                            removeCallbackById(reqCode);
                            return true;
                        }
                        // Only the first element of "data" is used. Its "7153" field is a JSON
                        // string holding the service's reply body, which is parsed a second time
                        // here.
                        JSONArray dataArray = (JSONArray) jData.get("data");
                        if (dataArray != null && dataArray.size() > 0) {
                            JSONObject ret = (JSONObject) dataArray.get(0);
                            if (ret != null) {
                                JSONObject netData = (JSONObject) JSONValue.parse(ret.getAsString("7153"));
                                // When the callback asks for server errors to be checked, a body
                                // whose "code" is missing or not "0" counts as a failure. It never
                                // reaches onReturn.
                                if (callback.isProcessServerError()) { // 服务器错误 统一处理
                                    String code = netData.getAsString("code");

                                    BindUserInfo bindUser = getCurrentBindUser();
                                    if (TextUtils.isEmpty(code) || !code.equals("0")) {
                                        String errMsg = netData.getAsString("msg");
                                        // "401" sets the current bind user to AUTH_TOKEN_EXPIRED
                                        // and prompts through AuthTokenException. Any other code
                                        // sets SERVER_RETURN_NOT_OK and uses a ServerException
                                        // whose message ends in ": <code>" and which follows the
                                        // callback's silence flag.
                                        if ("401".equals(code)) {
                                            if (bindUser!=null)
                                                setBindStatus(bindUser, BindError.AUTH_TOKEN_EXPIRED);
                                            handException(new AuthTokenException(errMsg));
                                        } else {
                                            if (bindUser!=null)
                                                setBindStatus(bindUser, BindError.SERVER_RETURN_NOT_OK);
                                            handException(new ServerException(errMsg + ": " + code,callback.isServerErrorKeepSilent()));
                                        }
                                        callback.onStop();
                                        removeCallbackById(reqCode);
                                        return true;
                                    }
                                }
                                // When isProcessServerError is false, the body reaches onReturn
                                // whatever its code, so that callback must check "code" itself.
                                callback.onReturn(netData);
                                removeCallbackById(reqCode);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        PbLog.d(TAG, " exception parse: " + e.getMessage());
                    }
                    // Reached when "data" is empty, its first element is null, or an exception was
                    // caught while parsing. An exception thrown by onReturn also lands here, so
                    // that callback can see onReturn followed by onStop.
                    callback.onStop();
                    removeCallbackById(reqCode);
                    return true;
                // A transport timeout reported by the trade layer is handled like the local
                // 25-second timer: onTimeOut, then removal.
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    callback.onTimeOut();
                    removeCallbackById(reqCode);
                    return true;
                default:
                    break;
            }

        }
        // Returning false for a registered request with an unhandled message kind keeps its
        // callback, which the timeout task removes later.
        return false;
    }


    /**
     * Example: request number 42 gives "6601_42". Adding and removing entries must both build the
     * key here so that they agree.
     */
    private String buildCallbackKey(int reqestNO) {
        return "6601_" + reqestNO;
    }

    private void removeCallbackById(int callbackId) {
        PbLog.d(TAG, " remove call back:" + callbackId);
        callbacks.remove(buildCallbackKey(callbackId));
    }

    /**
     * Each pending request gets onDisconnect before the map is cleared, so its caller can end
     * progress views or report the failure.
     */
    private void clearCallbacks() {
        for (Map.Entry<String, PbCloudRequestInterface> entry : callbacks.entrySet()) {
            if (entry.getValue() != null) {
                PbLog.d(TAG, "clear existed callback:" + entry.getKey());
                entry.getValue().onDisconnect();
            }
        }
        callbacks.clear();
        PbLog.d(TAG, " clear all callback done. ");
    }

    /**
     * Returns null once a reply, a timeout or clearCallbacks has removed the entry. Both
     * processTJDMsg and the timer rely on that to act only once.
     */
    private PbCloudRequestInterface getCallback(int reqCode) {
        PbLog.d(TAG, " get call back:" + reqCode);
        return callbacks.get(buildCallbackKey(reqCode));
    }

    /**
     * Turns a reply body into the list given to onQueryOver. In the HTTP paths it runs on the
     * query executor. In the socket paths it runs on whichever thread calls processTJDMsg.
     */
    public interface JsonParser{
        List<Object> parseJson(JSONObject content);
    }

    //--//-----------------------------webSocket交互end----------------------------------------------//--//

    //--//-----------------------------ui交互----------------------------------------------//--//
    private BindingPropDialog propDialog;
    /**
     * One-shot: every place that notifies it, whether complete, error or cancel, sets it back to
     * null. A caller must register it again before each bind attempt it wants to hear about.
     */
    private OnBindingAccount bindListener;

    /**
     * Replaces any listener already waiting. Only the most recent one is notified.
     */
    public void setOnBindListener(OnBindingAccount listener){
        bindListener = listener;
    }


    /**
     * Until a dialog is set, every prompt, bind offer and adequacy notice is dropped without
     * error.
     */
    public void setBindPropDialog(BindingPropDialog bindingPropDialog) {
        this.propDialog = bindingPropDialog;
    }
    //--//-----------------------------ui交互end----------------------------------------------//--//

    // 已进入绑定流程
    private boolean bindStarted = false;

    /**
     * A null progress marks the check as automatic: a missing URL or seat number produces no
     * prompt, and background request failures stay silent.
     */
    public void startBindingAccount() {
        startBindingAccount(null);
    }

    /**
     * Automatic bind check. It requires a cloud trade URL, a certify token, the current user's trade
     * session logged in and a seat number. It does nothing when the account is already bound. It
     * also does nothing when another attempt is in progress, which is status -3 within the binding
     * timeout.
     */
    public void startBindingAccount(BindingProgress progress) {
        // Only a user-started call, one with a progress, shows the "not supported" prompt. The
        // automatic check returns silently.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())){
            if (progress!=null){
                showErrorProp("暂不支持该功能");
            }
            return;
        }
        // A visitor without a certify token is never bound, and this returns without a prompt.
        if (!isTokenValid()){
            return;
        }
        if (!PbJYDataManager.getInstance().checkCurrentUserValid()){
            return;// 交易未登录则返回
        }
        // Set once the trade session is known to be valid, before the user and seat checks below.
        bindStarted = true;

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user==null) return;
        String seatNumber = user.getXwlb();
        if (TextUtils.isEmpty(seatNumber)){
            if (progress!=null)
                showErrorProp("暂不支持该功能");
            return;
        }

        String account = user.getAccount();
        String loginType = user.getLoginType();
        String accountType = user.getAccountType();

        // 刷新本地基本信息
        initCurrentUserInfo();

        // 获取当前绑定用户
        BindUserInfo currentBindUser = getCurrentBindUser();
        // null when initCurrentUserInfo could not cache an entry for the current user.
        if (currentBindUser==null)
            return;
        //已绑定直接返回
        if (!currentBindUser.isBinded()){
            // An attempt still marked BIND_IN_PROCESS within its timeout blocks a second one, so
            // repeated triggers do not send parallel registrations.
            if (currentBindUser.bindStatus == BindStatus.BIND_IN_PROCESS && !currentBindUser.isBindingTimeout())
                return;
        } else {
            return;
        }
        //去绑定
        Observable<HashMap<String, Object>> bindObservable = Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, Object>> emitter) throws Exception {
                // currentBindUser is the cached object itself, so the flow's changes to bindId,
                // type and account change the cache entry directly.
                bindAccountFlow(currentBindUser, progress, user, emitter);
            }
        });

        // bindAccountFlow runs on bindExecutor. Its map reaches handleBindResult on the main
        // thread, errors reach onBindingFailed, and completion only dismisses the progress.
        bindObservable.subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> onBindFlowSubscribe(progress, disposable))
                .subscribe(
                        map -> handleBindResult(progress, map),
                        error -> onBindingFailed(progress, error),
                        () -> onBindingFlowComplete(progress)
                );
    }

    private void onBindFlowSubscribe(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    /**
     * bindAccountHttp signals success only with onComplete and never calls onNext, so the empty
     * onNext consumer is never used and success handling sits in the completion action.
     */
    private void bindAccountHttpFlow(final BindUserInfo currentUser, final BindingProgress progress){
        Observable<BindUserInfo> bindObservable = Observable.create(new ObservableOnSubscribe<BindUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BindUserInfo> emitter) throws Exception {
                bindAccountHttp(currentUser,emitter);
            }
        });

        // Runs on queryExecutor rather than bindExecutor. Progress is shown at subscription and
        // dismissed by the error and success handlers.
        bindObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> {
                    onBindSubscribe(progress, disposable);
                })
                .subscribe(
                        info -> {
                        },
                        error -> onBindingHttpFailed(progress, error),
                        () -> {
                            onBindingSuccess(progress, currentUser);
                        }
                );
    }

    /**
     * Shows a toast, tells the certify server with bindFlag "1", completes and clears
     * bindListener, then broadcasts, all on the main thread.
     */
    private void onBindingSuccess(BindingProgress progress, BindUserInfo currentUser) throws Exception {
        Toast.makeText(PbGlobalData.getInstance().getContext(),"绑定成功",Toast.LENGTH_SHORT).show();
        dismissProgress(progress);
        bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_ON, null);
        if (bindListener!=null) {
            bindListener.onBindingComplete();
            bindListener = null;
        }
        sendBindCompleteBroadcast();
    }

    /**
     * Valid only means a non-empty certify token is present. Its expiry is discovered later
     * through "401" replies.
     */
    private boolean isTokenValid() {
        return !isVisitorWithoutToken();
    }

    /**
     * Checks like startBindingAccount, but it requires isFutureTradeLogin and prompts "交易未登录" even
     * without a progress. It also stops when the user's getLoadMNConfig is "1".
     */
    public void startBindingAccountByHttp(final BindingProgress progress) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())){
            if (progress!=null)
                showErrorProp("暂不支持该功能");
            return;
        }
        if (!isTokenValid()){
            // 游客不显示
            return;
        }
        if (!PbJYDataManager.getInstance().isFutureTradeLogin()){
            showErrorProp("交易未登录");
            return;
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user==null) {
            showErrorProp("交易未登录");
            return;
        }
        String seatNumber = user.getXwlb();
        if (TextUtils.isEmpty(seatNumber)){
            if (progress!=null)
                showErrorProp("暂不支持该功能");
            return;
        }
        // Users whose getLoadMNConfig returns "1" are skipped before the cache is refreshed, so no
        // bind status is written for them.
        if ("1".equalsIgnoreCase(user.getLoadMNConfig())) {
            return;
        }
        // 刷新本地基本信息
        initCurrentUserInfo();
        BindUserInfo currentBindUser = getCurrentBindUser();
        if (currentBindUser==null)
            return;
        //已绑定直接返回
        if (currentBindUser.isBinded()){
            return;
        } else {
            if (currentBindUser.bindStatus == BindStatus.BIND_IN_PROCESS && !currentBindUser.isBindingTimeout())
                return;
        }
        // The HTTP check registers, queries the bindings of this exact user and matches only an
        // exact account. bindAccountFlow also accepts the linked KHH or ZJZH account.
        Observable<HashMap<String, Object>> bindObservable = Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, Object>> emitter) throws Exception {
                checkBindingAccountHttp(currentBindUser, progress, emitter);
            }
        });

        // Same threading as startBindingAccount, with result, error and completion routed to the
        // bind-check handlers.
        bindObservable.subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> onBindCheckSubscribe(progress, disposable))
                .subscribe(
                        map -> handleBindCheckResult(progress, map),
                        error -> onBindCheckFailed(progress, error),
                        () -> onBindCheckComplete(progress)
                );
    }

    private void onBindCheckSubscribe(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    /**
     * handException runs only when there is a progress. An automatic check that fails neither
     * prompts nor notifies bindListener, and keeps only the status already written.
     */
    private void onBindCheckFailed(BindingProgress progress, Throwable throwable) throws Exception {
        dismissProgress(progress);
        if (progress != null)
            handException(throwable);
    }

    private void onBindCheckComplete(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    /**
     * Runs on the main thread after the network work, so the token is checked again. A logout
     * during the request leaves the user marked VISITOR_NO_TOKEN and stops here.
     */
    private void handleBindCheckResult(BindingProgress progress, HashMap<String, Object> map) throws Exception {
        dismissProgress(progress);
        BindUserInfo currentUser = (BindUserInfo) map.get(USER_INFO_KEY);
        if (!isTokenValid()) {
            setBindStatus(currentUser, BindStatus.VISITOR_NO_TOKEN);
            return;
        }

        // Marks the user CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT only when account, login type and
        // type all differ from the current trade user. Any single match lets the flow continue.
        if(currentUser!=null && !currentUser.tradeAccount.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccount()) && !currentUser.loginType.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getLoginType()) && !currentUser.type.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccountType())){
            setBindStatus(currentUser, BindError.CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT);
            return;
        }

        // "explicitJumpingToMelvaDorPage" confirms an existing binding and notifies the certify
        // server, broadcast receivers and listener. "bindCurrentAccount" offers a new binding
        // through the dialog.
        String operation = (String) map.get(OPERATION_KEY);
        if ("explicitJumpingToMelvaDorPage".equalsIgnoreCase(operation)){
            setBindStatus(currentUser, BindStatus.BINDED_STATUS);
            // 绑定云服务器
            bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_ON, null);
            sendBindCompleteBroadcast();
            if (bindListener!=null) {
                bindListener.onBindingComplete();
                bindListener = null;
            }
        } else if ("bindCurrentAccount".equalsIgnoreCase(operation)) {
            setBindStatus(currentUser, BindError.PROMPT_BIND_CURRENT);
            showBindDialog(false, null, "是否绑定当前交易账号", "绑定", currentUser);
        }
    }

    /**
     * Marks the user BIND_IN_PROCESS first, which also stamps lastBindingTime. The in-progress
     * guard in the start methods relies on that stamp.
     */
    private void checkBindingAccountHttp(final BindUserInfo currentUser, final BindingProgress progress, ObservableEmitter<HashMap<String, Object>> emitter) throws Exception {
        HashMap<String, Object> map = new HashMap<>(); // 返回的map
        map.put(USER_INFO_KEY, currentUser);
        setBindStatus(currentUser, BindStatus.BIND_IN_PROCESS);
        try {
            String registrationParam = MelvaDorInterface.getRegistrationParam();
            // progress == null makes both requests silent, so background checks change the status
            // without prompting.
            JSONObject query = executeRequest(MelvaDorInterface.postRegistration(), registrationParam, "post", emitter, currentUser, progress == null);
            if (query == null) {
                setBindStatus(currentUser, BindError.BIND_EEROR);
                return;
            }

            // Both replies are required. On a null reply executeRequest has already sent onError,
            // and the status it set is then replaced with BIND_EEROR.
            JSONObject bindingQuery = executeRequest(MelvaDorInterface.getBindingQuery(currentUser), null, "get", emitter, currentUser, progress == null);
            if (bindingQuery == null) {
                setBindStatus(currentUser, BindError.BIND_EEROR);
                return;
            }

            // The public key comes from the registration reply, not the binding query.
            // updatePubKey also refreshes currentUser.pwd, which is checked below.
            String publicKey = query.getAsString("publicKey");
            if (!TextUtils.isEmpty(publicKey)) {
                updatePubKey(currentUser, publicKey);
            }

            JSONArray bindingResult = (JSONArray) bindingQuery.get("result");
            // An empty result array means the account has no binding, so the user is offered one.
            if (bindingResult.size() < 1) {
                map.put(OPERATION_KEY,"bindCurrentAccount");
                emitter.onNext(map);
                emitter.onComplete();
                return;
            }
            for (int j = 0; j < bindingResult.size(); j++) {
                JSONObject jo = (JSONObject) bindingResult.get(j);
                String bindID = jo.getAsString(BINDID);
                String loginType = jo.getAsString("loginType");
                String account = jo.getAsString("account");
                String type = jo.getAsString("type");
                jo.getAsString("seatGroup");
                jo.getAsString("seatGroupName");
                String agreementId = jo.getAsString("agreementId");
                String agreementTplId = jo.getAsString("agreementTplId");
                int unDoneCnt = PbSTD.StringToInt(jo.getAsString("unDoneCnt"));
                // All three fields must match case-insensitively. The first matching row supplies
                // bindId, agreement ids and unDoneCnt.
                if (currentUser.loginType.equalsIgnoreCase(loginType) && currentUser.tradeAccount.equalsIgnoreCase(account)
                        && currentUser.type.equalsIgnoreCase(type)) {
                    currentUser.bindId = bindID;
                    currentUser.agreementId = agreementId;
                    currentUser.agreementTplId = agreementTplId;
                    currentUser.unDoneCnt = unDoneCnt;
                    setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                    if (!TextUtils.isEmpty(currentUser.pwd.trim())) {
                        String body = MelvaDorInterface.getBindingModificationParam(currentUser);
                        // A null emitter and silent mode make executeRequest ignore failures
                        // without changing any status, so a failed password update leaves the user
                        // marked bound.
                        executeRequest(MelvaDorInterface.putBindingModification(currentUser.bindId), body, "put", null, currentUser, true);
                    }
                    setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                    map.put(OPERATION_KEY,"explicitJumpingToMelvaDorPage");
                    emitter.onNext(map);
                    emitter.onComplete();
                    return;
                }
            }
            // Rows were found but none belongs to this account, so the user is offered a binding
            // for it.
            map.put(OPERATION_KEY,"bindCurrentAccount");
            emitter.onNext(map);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            setBindStatus(currentUser,BindError.BIND_EEROR);
            // Calling onError on a disposed emitter would send the error to RxJava's global
            // handler, and this check avoids that.
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("绑定错误: 发生异常:"+ (e.getMessage()==null?"null":e.getMessage())));
        }
    }

    /**
     * Socket version of the bind check. A successful registration passes its public key to
     * getBindingQueryBySocket, which settles the status. Preconditions match
     * startBindingAccountByHttp.
     */
    public void startBindingAccountBySocket(BindingProgress progress){
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())){
            if (progress!=null)
                showErrorProp("暂不支持该功能");
            return;
        }
        if (!isTokenValid()){
            // 游客不显示
            return;
        }
        if (!PbJYDataManager.getInstance().isFutureTradeLogin()){
            showErrorProp("交易未登录");
            return; //交易未登录则返回
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user==null) {
            showErrorProp("交易未登录");
            return;
        }
        String seatNumber = user.getXwlb();
        if (TextUtils.isEmpty(seatNumber)){
            if (progress!=null)
                showErrorProp("暂不支持该功能");
            return;
        }
        if ("1".equalsIgnoreCase(user.getLoadMNConfig())) {
            return;
        }

        // 刷新本地基本信息
        initCurrentUserInfo();
        // 获取当前绑定用户
        BindUserInfo currentBindUser = getCurrentBindUser();
        if (currentBindUser==null)
            return;
        //已绑定直接返回
        if (currentBindUser.isBinded()){
            return;
        } else {
            if (currentBindUser.bindStatus == BindStatus.BIND_IN_PROCESS && !currentBindUser.isBindingTimeout())
                return;
        }
        // The progress stays up across both socket requests. getBindingQueryBySocket or one of the
        // onStop handlers dismisses it.
        showProgress(progress);
        // Setting BIND_IN_PROCESS before sending also stamps lastBindingTime, so the in-progress
        // guard covers this whole socket flow.
        setBindStatus(currentBindUser,BindStatus.BIND_IN_PROCESS);
        submitSocketRequest(MelvaDorInterface.postSocketRegistrationUrl(),METHOD_POST,MelvaDorInterface.getRegistrationParam(),
                new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject result) {
                        if (result==null){
                            setBindStatus(currentBindUser,BindError.BIND_EEROR);
                            return;
                        }
                        // publicKey may be null or empty here, and getBindingQueryBySocket then
                        // skips the key and password refresh.
                        String publicKey = result.getAsString("publicKey");
                        getBindingQueryBySocket(currentBindUser,publicKey, progress);
                    }

                    @Override
                    public void onStop() {
                        setBindStatus(currentBindUser,BindError.BIND_EEROR);
                        dismissProgress(progress);
                    }

                    @Override
                    public boolean isServerErrorKeepSilent() {
                        // With no progress this is a background check, so server errors during
                        // registration change the status without a prompt.
                        return progress==null;
                    }
                });
    }

    private void showProgress(BindingProgress progress) {
        if (progress!=null) {
            progress.showProgress();
        }
    }

    private void onBindSubscribe(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    /**
     * Creates a new binding by POST. Success is signalled only by onComplete.
     */
    private void bindAccountHttp(BindUserInfo currentUser,ObservableEmitter<BindUserInfo> emitter) throws Exception {
        // The status stays BIND_UNBIND while the request runs, so the in-progress guard does not
        // apply to this step.
        setBindStatus(currentUser, BindStatus.BIND_UNBIND);
        JSONObject query = requestServer(MelvaDorInterface.postBinding(), MelvaDorInterface.getBindingParam(currentUser), "post", emitter, currentUser);
        if (query == null) {
            setBindStatus(currentUser, BindError.BIND_EEROR);
            return;
        }
        final String bindID = query.getAsString(BINDID);
        final String agreementId = query.getAsString("agreementId");
        final String agreementTplId = query.getAsString("agreementTplId");
        int unDoneCnt = PbSTD.StringToInt(query.getAsString("unDoneCnt"));
        // An empty bindID in a successful reply counts as a failure. The PromptedException makes
        // handException show "返回空用户ID" and notify bindListener.
        if (TextUtils.isEmpty(bindID)) {
            setBindStatus(currentUser, BindError.GET_EMPTY_BINDID);
            emitter.onError(new PromptedException("返回空用户ID"));
            return;
        } else {
            setBindStatus(currentUser, BindStatus.BINDED_STATUS);
            // The returned fields are written to the cached entry found by key. That entry can
            // differ from currentUser when the cache has been refreshed since the flow began.
            BindUserInfo bindUserInfo = getBindUser(currentUser);
            if (bindUserInfo != null) {
                bindUserInfo.bindId = bindID;
                bindUserInfo.agreementId = agreementId;
                bindUserInfo.agreementTplId = agreementTplId;
                bindUserInfo.unDoneCnt = unDoneCnt;
            }
        }
        // Completion without onNext is the success signal that bindAccountHttpFlow waits for.
        emitter.onComplete();
    }

    /**
     * Every failure goes through handException, so the user sees prompts and bindListener is told,
     * even when the flow began without a progress.
     */
    private void onBindingHttpFailed(BindingProgress progress, Throwable throwable) throws Exception {
        dismissProgress(progress);
        handException(throwable);
    }

    private void dismissProgress(BindingProgress progress){
        if (progress!=null)
            progress.dismissProgress();
    }


    /**
     * 绑定流程
     * 1. http注册
     * 2. http查询绑定信息
     * 3. http修改用户信息
     */
    private void bindAccountFlow(final BindUserInfo currentUser, final BindingProgress progress,PbUser pbUser, ObservableEmitter<HashMap<String, Object>> emitter) throws Exception{
        // The map always holds the user, so the result handler can update status and prompts for
        // the right account.
        HashMap<String, Object> map = new HashMap<>(); // 返回的map
        map.put(USER_INFO_KEY, currentUser);
        setBindStatus(currentUser, BindStatus.BIND_IN_PROCESS);
        try {

            String registrationParam = MelvaDorInterface.getRegistrationParam();
            // Silence follows the progress: an automatic start (null progress) never prompts for
            // server failures during registration.
            JSONObject query = executeRequest(MelvaDorInterface.postRegistration(), registrationParam, "post", emitter, currentUser, progress == null);
            if (query == null) {
                setBindStatus(currentUser, BindError.BIND_EEROR);
                return;
            }

            // The first argument is empty, so the query returns every binding for this login type.
            // The loop below then decides which row belongs to the current user.
            JSONObject bindingQuery = executeRequest(MelvaDorInterface.getBindingQuery("",currentUser.loginType), null,"get", emitter, currentUser, progress == null);
            PbLog.d("==>get bind status =="+bindingQuery.toString());

            String publicKey = query.getAsString("publicKey");
            if (!TextUtils.isEmpty(publicKey)) {
                updatePubKey(currentUser, publicKey);
            }

            PbLog.d("获取当前账号的绑定信息==>"+bindingQuery);
            JSONArray bindingResult = (JSONArray) bindingQuery.get("result");
            // 绑定结果为空代表未绑定
            if (bindingResult.size() < 1) {
                map.put(OPERATION_KEY,"bindCurrentAccount");
                emitter.onNext(map);
                emitter.onComplete();
            } else {
                for (int j = 0; j < bindingResult.size(); j++) {
                    JSONObject jo = (JSONObject) bindingResult.get(j);
                    String bindID = jo.getAsString(BINDID);
                    String loginType = jo.getAsString("loginType");
                    String account = jo.getAsString("account");
                    String type = jo.getAsString("type");
                    jo.getAsString("seatGroup");
                    jo.getAsString("seatGroupName");
                    //判断是否是同一个账户信息,如果是相同则置为已经绑定状态
                    if (!currentUser.loginType.equalsIgnoreCase(loginType)) { // 登录类型
                        continue;
                    }

                    // A row counts as this user when account and type match exactly. It also
                    // counts when the user has type "0" and the row is the user's mKHH with type
                    // "a", or the user has type "a" and the row is the user's ZJZH with type "0".
                    boolean isBindCurrentUser = false;
                    // 是否是当前账户
                    if (currentUser.tradeAccount.equalsIgnoreCase(account) && currentUser.type.equalsIgnoreCase(type)) {
                        isBindCurrentUser = true;
                        PbLog.d("==>当前账号已绑定");
                    }

                    // 是否是账号对应的客户号
                    if ("0".equals(pbUser.getAccountType()) && pbUser.mKHH.equals(account) && "a".equals(type)){
                        isBindCurrentUser = true;
                        PbLog.d("==>当前账号的客户号已绑定");
                    }

                    // 是否是账号对应的资金账号
                    if ("a".equals(pbUser.getAccountType()) && pbUser.getZJZH().equals(account) && "0".equals(type)){
                        isBindCurrentUser = true;
                        PbLog.d("==>当前账号的资金账号已绑定");
                    }


                    // The first matching row wins. bindId is set and the user is marked bound
                    // before type and account are replaced with the row's values.
                    if (isBindCurrentUser) {
                        currentUser.bindId = bindID;
                        // This call still uses the original account and type, so it marks the
                        // cache entry under the user's own key as bound.
                        setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                        // After this swap, setBindStatus and the password modification use the
                        // row's account and type. The second setBindStatus below looks up that
                        // linked key.
                        currentUser.type = type;
                        currentUser.tradeAccount = account;
                        if (!TextUtils.isEmpty(currentUser.pwd.trim())) {
                            String body = MelvaDorInterface.getBindingModificationParam(currentUser);
                            executeRequest(MelvaDorInterface.putBindingModification(currentUser.bindId), body, "put", null, currentUser, true);
                        }
                        // Marks bound the entry cached under the row's account and type, if one
                        // exists. Otherwise the lookup finds nothing and no entry changes.
                        setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                        map.put(OPERATION_KEY,"explicitJumpingToMelvaDorPage");
                        emitter.onNext(map);
                        emitter.onComplete();
                        return;
                    }
                }
                // Rows exist for this login type but none matches the user or its linked accounts,
                // so a new binding is offered.
                map.put(OPERATION_KEY,"bindCurrentAccount");
                emitter.onNext(map);
                emitter.onComplete();
            }
        } catch (Exception e) {
            // Reports any exception as a plain Throwable, so handException treats it as an
            // ordinary error without a prompt, though bindListener is still told.
            e.printStackTrace();
            setBindStatus(currentUser,BindError.BIND_EEROR);
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("绑定错误: 发生异常:"+ (e.getMessage()==null?"null":e.getMessage())));
        }
    }

    /**
     * Non-silent form of executeRequest, used by the queries and condition requests so that their
     * server errors can prompt.
     */
    private JSONObject requestServer(BaseHttpBuilder baseHttpBuilder, String params, String method, ObservableEmitter emitter, BindUserInfo currentUser) {
        return executeRequest(baseHttpBuilder, params, method, emitter, currentUser, false);
    }

    /**
     * Returns the parsed reply only when code is "0". Every other result returns null. With a
     * non-null emitter it also sets a status and raises onError. With a null emitter it fails
     * without either.
     */
    private JSONObject executeRequest(BaseHttpBuilder baseHttpBuilder,String params, String method, ObservableEmitter emitter, BindUserInfo currentUser,boolean isSlience) {
        // A null builder means no service address, so the status is CONN_EMPTY and the error reads
        // "不支持云条件功能".
        if (baseHttpBuilder == null) {
            if (emitter!=null){
                setBindStatus(currentUser, BindError.CONN_EMPTY);
                emitter.onError(new ServerException("不支持云条件功能",isSlience));
            }
            return null;
        }
        String res;
        // Only exact lower-case "get", "put" and "delete" are matched, and any other string,
        // including "POST", is sent as a post.
        if (method.equals("get")) {
            res = baseHttpBuilder.get(null);
        } else if (method.equals("put")) {
            res = baseHttpBuilder.put(params, null);
        } else if (method.equals("delete")) {
            res = baseHttpBuilder.delete(params, null);
        } else {
            res = baseHttpBuilder.post(params, null);
        }
        // An empty body or any HTTP status other than 200 sets SERVER_EXCEPTION. Example: a 500
        // reply gives "云服务请求失败: 500".
        int responseCode = baseHttpBuilder.getResponseCode();
        if (TextUtils.isEmpty(res) || responseCode != 200) {
            if (emitter!=null){
                setBindStatus(currentUser, BindError.SERVER_EXCEPTION);
                emitter.onError(new ServerException("云服务请求失败: "+responseCode,isSlience));
            }
            return null;
        }
        // A body that is not a JSON object throws a ClassCastException out of this method. The
        // callers' try blocks, or Observable.create, turn it into an error.
        JSONObject query = (JSONObject) JSONValue.parse(res);
        String code = query.getAsString("code");
        // A missing code counts as failure too. Example: {"code":"5","msg":"bad"} raises
        // ServerException("bad: 5"), while {"code":"401","msg":"x"} raises AuthTokenException("x")
        // and sets AUTH_TOKEN_EXPIRED.
        if (TextUtils.isEmpty(code) || !code.equals("0")) {
            String errMsg = query.getAsString("msg");
            if ("401".equals(code)) {
                if (emitter!=null){
                    setBindStatus(currentUser,BindError.AUTH_TOKEN_EXPIRED);
                    emitter.onError(new AuthTokenException(errMsg));
                }
            } else {
                if (emitter!=null){
                    setBindStatus(currentUser, BindError.SERVER_RETURN_NOT_OK);
                    emitter.onError(new ServerException(errMsg + ": " + code,isSlience));
            }
            }
            return null;
        }
        PbLog.d("PbBindAccountManager"," getResponse. url:"+baseHttpBuilder.getUrl() + "  \n" +query.toJSONString());
        return query;
    }

    /**
     * With a key it installs the key for the user's connection id. With or without one, it
     * re-reads the encrypted password into currentUser.pwd, which every bind flow checks before
     * sending a modification.
     */
    private void updatePubKey(BindUserInfo currentUser, String publicKey) {
        // 设置交易key
        if (!TextUtils.isEmpty(publicKey)) {
            // The key string is converted with the platform default charset and its byte count is
            // passed along with the array.
            byte[] keyByte = publicKey.getBytes();
            tradeService.WTSetPubKey(currentUser.tradeCid, keyByte, keyByte.length);
            PbLog.d("CHANGEPWD", " update public key:" + publicKey);
        }
        PbLog.d("CHANGEPWD", " get encrypt pwd");
        // 获取加密后的密码
        byte[] pwdByte = new byte[255];
        // Two passes: the first call into a 255-byte buffer yields the length. When that is
        // positive, a second call fills a buffer of exactly length + 1.
        int len = tradeService.WTGetEncryptPwd(currentUser.tradeCid, pwdByte, 255);
        if (len > 0) {
            pwdByte = new byte[len + 1];
            tradeService.WTGetEncryptPwd(currentUser.tradeCid, pwdByte, len + 1);
        }
        // The bytes are decoded with the default charset. When the first call returned 0 or less,
        // the original 255-byte buffer is decoded instead.
        currentUser.pwd = new String(pwdByte);

        PbLog.d("CHANGEPWD", " encrypt pwd updated");
    }

    /**
     * Writes content to MelvaDorDebug/<fileName>.txt under the cache directory, creating the
     * directory when needed and replacing any earlier file. Errors are only printed, and the
     * writer is closed in finally.
     */
    private void writeDebugFile(String fileName, String content) {
        String dirPath = PbCacheManager.getInstance().getFenriRaCacheDir() + "/MelvaDorDebug/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".txt");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            for (char c : content.toCharArray()) {
                writer.append(c);
            }
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbCloudUtils.close(writer);
        }
    }

    /**
     * Completion only closes the progress. handleBindResult has already acted on the emitted map.
     */
    private void onBindingFlowComplete(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    /**
     * Same decision as handleBindCheckResult, applied to the map from bindAccountFlow: first the
     * token check, then the account mismatch check, then the operation.
     */
    private void handleBindResult(BindingProgress progress, HashMap<String, Object> map) throws Exception {
        dismissProgress(progress);
        BindUserInfo currentUser = (BindUserInfo) map.get(USER_INFO_KEY);
        boolean tokenValid = isTokenValid();
        if (!tokenValid) {
            setBindStatus(currentUser, BindStatus.VISITOR_NO_TOKEN);
            return;
        }

        if(currentUser!=null && !currentUser.tradeAccount.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccount()) && !currentUser.loginType.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getLoginType()) && !currentUser.type.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccountType())){
            setBindStatus(currentUser, BindError.CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT);
            return;
        }

        String operation = (String) map.get(OPERATION_KEY);
        if ("explicitJumpingToMelvaDorPage".equalsIgnoreCase(operation)){
            setBindStatus(currentUser, BindStatus.BINDED_STATUS);
            // 绑定云服务器
            bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_ON, null);
            sendBindCompleteBroadcast();
            if (bindListener!=null) {
                bindListener.onBindingComplete();
                bindListener = null;
            }
        } else if ("bindCurrentAccount".equalsIgnoreCase(operation)) {
            setBindStatus(currentUser, BindError.PROMPT_BIND_CURRENT);
            showBindDialog(false, null, "是否绑定当前交易账号", "绑定", currentUser);
        }
    }

    /**
     * Unlike onBindCheckFailed, this always calls handException, so a background start can still
     * notify bindListener. Server errors are already silent when no progress exists.
     */
    private void onBindingFailed(BindingProgress progress, Throwable throwable) throws Exception {
        dismissProgress(progress);
        handException(throwable);
    }

    /**
     * Called when the user answers the bind dialog. isReplace deletes the existing binding bindID
     * and binds this account afterwards. Otherwise it binds directly.
     */
    public void onUserConfirmBind(boolean isReplace, BindUserInfo currentUser, String bindID,final BindingProgress progress) {
        if (isReplace) {
            replaceBinding(currentUser, bindID);
        } else {
            bindByHttpOrSocket(currentUser,progress);
        }
    }

    /**
     * The same isTjdSupported switch as the queries, so the binding goes over the trade link when
     * the current user supports it.
     */
    private void bindByHttpOrSocket(BindUserInfo currentUser, BindingProgress progress){
        if (isTjdSupported()) {
            bindBySocket(currentUser, progress);
        } else {
            bindAccountHttpFlow(currentUser,progress);
        }
    }

    /**
     * Socket counterpart of bindAccountHttpFlow.
     */
    private void bindBySocket(final BindUserInfo currentUser, final BindingProgress progress){
        showProgress(progress);
        // Status is BIND_UNBIND while the request is pending, so the BIND_IN_PROCESS guard does
        // not block a second tap.
        setBindStatus(currentUser,BindStatus.BIND_UNBIND);
        String requestParam = MelvaDorInterface.getBindingParam(currentUser);

        submitSocketRequest(MelvaDorInterface.postSocketBindingUrl(), METHOD_POST, requestParam,
                new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject ret) {
                        dismissProgress(progress);
                        if (ret==null) {
                            setBindStatus(currentUser, BindError.BIND_EEROR);
                            return;
                        }
                        final String bindID = ret.getAsString(BINDID);
                        final String agreementId = ret.getAsString("agreementId");
                        final String agreementTplId = ret.getAsString("agreementTplId");
                        int unDoneCnt = PbSTD.StringToInt(ret.getAsString("unDoneCnt"));
                        // An empty bind id only sets GET_EMPTY_BINDID. Unlike the HTTP path, it
                        // shows no prompt and does not notify bindListener.
                        if (TextUtils.isEmpty(bindID)) {
                            setBindStatus(currentUser, BindError.GET_EMPTY_BINDID);
                            return;
                        } else {
                            setBindStatus(currentUser, BindStatus.BINDED_STATUS);
                            BindUserInfo bindUserInfo = getBindUser(currentUser);
                            if (bindUserInfo!=null) {
                                bindUserInfo.bindId = bindID;
                                bindUserInfo.agreementId = agreementId;
                                bindUserInfo.agreementTplId = agreementTplId;
                                bindUserInfo.unDoneCnt = unDoneCnt;
                            }
                        }
                        // On success the order is: toast, certify server notice with flag "1",
                        // listener completion, then broadcast, all on the thread that runs
                        // processTJDMsg.
                        Toast.makeText(PbGlobalData.getInstance().getContext(),"绑定成功",Toast.LENGTH_SHORT).show();
                        dismissProgress(progress);
                        bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_ON, null);
                        if (bindListener!=null) {
                            bindListener.onBindingComplete();
                            bindListener = null;
                        }
                        // 绑定成功 发送通知 刷新界面
                        sendBindCompleteBroadcast();
                    }

                    @Override
                    public void onStop() {
                        setBindStatus(currentUser,BindError.BIND_EEROR);
                        dismissProgress(progress);
                    }
                });
    }


    /**
     * 云服务器绑定关系：
     * <p>
     * 绑定 accountBind
     * uid=用户ID
     * token=绑定服务器token
     * account=交易账号
     * accountType=交易账号所属类型
     * bindFlag=是否绑定的标识-1 绑定 2 解绑
     *
     * @param uid         用户ID
     * @param token       绑定服务器token
     * @param account     交易账号
     * @param accountType 交易账号所属类型
     * @param bindFlag    是否绑定的标识 1 绑定 2 解绑
     */
    public void bindTradeAccountToCloud(String uid, String token, String account, String accountType, String bindFlag , final AccountBindListener listener) {
        // With no certify root URL nothing is sent, but the listener still gets onFinished, so
        // callers can rely on exactly one onFinished per call.
        String cloudCertifyUrl = PbCloudCertifyManager.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(cloudCertifyUrl)) {
            if (listener!=null)
                listener.onFinished();
            return;
        }
        String url;
        // Joins with exactly one slash. Example: root "base" and root "base/" both give
        // "base/accountBind".
        if (cloudCertifyUrl.endsWith("/")){
            url = cloudCertifyUrl + "accountBind";
        } else {
            url = cloudCertifyUrl + "/accountBind";
        }
        PbRequestParams params = new PbRequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("account", account);
        params.put("accountType", accountType);
        params.put("bindFlag", bindFlag);
        final String url1 = url;
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        // The reply is only logged. Failure, an empty body, an unparsable body and success all end
        // with the same onFinished.
        conn.post(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                if (listener!=null)
                    listener.onFinished();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content == null || content.isEmpty()) {
                    if (listener!=null)
                        listener.onFinished();
                    return;
                }
                try {
                    JSONObject returnData = (JSONObject) JSONValue.parse(content);
                    if (returnData == null) {
                        if (listener!=null)
                            listener.onFinished();
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " send request success return. url:" + url1 + " return code:" + returnData.toString());
                    if (listener!=null)
                        listener.onFinished();
                } catch (Exception e) {
                    if (listener!=null)
                        listener.onFinished();
                }
            }
        });
    }

    /**
     * Runs the cache reset on bindExecutor. The entry stays cached with its status cleared rather
     * than removed.
     */
    public void onSuccessfulUnbound(String loginType, String accountType, String account) {
        bindExecutor.execute(
                () -> clearBasicUserInfoAsync(loginType, accountType, account)
        );
    }

    private void clearBasicUserInfoAsync(String loginType, String accountType, String account) {
        clearBasicUserInfo(loginType, accountType, account);
    }



    /**
     * The socket path rebinds only after a successful delete. The HTTP path rebinds from
     * onBindInfoReady after the delete emits the user.
     */
    private void replaceBinding(BindUserInfo currentUser, String bindID) {
        if(isTjdSupported()) {
            // socket替换
            unbindBySocket(currentUser, bindID);
        } else{
            // http替换
            unbindAccountHttp(currentUser, bindID);
        }
    }

    /**
     * Gets one onFinished from bindTradeAccountToCloud whatever the outcome.
     */
    public interface AccountBindListener {
        void onFinished();
    }

    /**
     * Unlike the other queries, this checks neither the bind user nor the URL before sending.
     * requestServer gets a null user, so failures leave every status unchanged.
     */
    public void queryUnTriggerAlert(final OnQueryInterface callback) {
        Observable<List<Object>> queryObservable = Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                queryUnTriggerAlertHttp(emitter);
            }
        });
        queryObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        list -> {
                            if (callback!=null)
                                callback.onQueryOver(list);
                        },
                        error -> onQueryErrorHttp(callback, error));
    }

    private void onQueryErrorHttp(OnQueryInterface callback, Throwable error) throws Exception {
        if (!handExceptionAuthOnly(error)){
            if(callback!=null)callback.onQueryError(error);
         }
    }

    /**
     * Collects a PbCodeInfo for each record under result.list. The JSON string in "conditionValue"
     * contains a "Stock" string, which holds MarketID and PBCode.
     */
    private void queryUnTriggerAlertHttp(ObservableEmitter<List<Object>> emitter)throws Exception{
        List<Object> codeList = new LinkedList<>();
        try{
            JSONObject query = requestServer(MelvaDorInterface.getAllUnDoneList("3", null), null, "get", emitter, null);
            // A missing result or list completes without onNext, so the callback is not called. An
            // empty list emits an empty code list.
            if (query==null)return;
            JSONObject result = (JSONObject) query.get("result");
            if (result==null)
            {
                emitter.onComplete();
                return;
            }
            JSONArray list1 = (JSONArray) result.get("list");
            if (list1==null){
                emitter.onComplete();
                return;
            }
            if (list1.size() < 1){
                emitter.onNext(codeList);
                emitter.onComplete();
                return;
            }
            for (int i = 0;i<list1.size();i++){
                JSONObject jo = (JSONObject) list1.get(i);
                if (jo==null)continue;

                // A conditionValue that is not a string throws a ClassCastException, which fails
                // the whole query through the catch below.
                String conditionValue = (String) jo.get("conditionValue");
                if (conditionValue==null)continue;
                JSONObject conditionJson = (JSONObject) JSONValue.parse(conditionValue);
                if (conditionJson==null)continue;

                String stock = conditionJson.getAsString("Stock");
                if (stock==null)continue;
                JSONObject stockJson = (JSONObject) JSONValue.parse(stock);
                if (stockJson==null)continue;

                // Records that lack any of the nested levels, or either field, are skipped without
                // failing the query.
                String marketId = stockJson.getAsString("MarketID");
                String pbCode = stockJson.getAsString("PBCode");
                if (marketId == null || pbCode == null) continue;
                // Example: MarketID "5" and PBCode "A1" give PbCodeInfo((short) 5, "A1"). The int
                // is narrowed to short, so values above 32767 wrap.
                codeList.add(new PbCodeInfo((short) PbSTD.StringToInt(marketId), pbCode));
            }
            emitter.onNext(codeList);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(new Throwable("on error："+e.getMessage()));
        }
    }

    /**
     * 查询未触发的条件单
     * @param callback
     * @param tempID
     */
    public void queryUnDoneConditions(final OnQueryInterface callback,String tempID) {
        // Chooses a path per call. The socket path needs the full isBindReady set, and the HTTP
        // path checks URL, bind id and token itself.
        if (isTjdSupported()) {
            queryUnDoneConditionBySocket(callback, tempID);
        } else {
            queryUndoneConditionsByHttp(callback, tempID);
        }
    }

    /**
     * The "list" JSONArray is passed to onQueryOver as it stands. JSONArray is a List, so no
     * parser is involved.
     */
    public void queryUnDoneConditionBySocket(final OnQueryInterface callback,String tempID) {
        if (!isBindReady()) return;

        BindUserInfo user = getCurrentBindUser();
        if (user == null || TextUtils.isEmpty(user.bindId)) return;

        submitSocketRequest(MelvaDorInterface.getSocketAllUnDoneList(tempID, user.bindId), METHOD_GET, null,
                new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject ret) {
                        if (ret == null) {
                            if (callback != null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        JSONObject result = (JSONObject) ret.get("result");
                        if (result == null) {
                            if (callback != null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        // A missing list counts as a data error here, while the HTTP path
                        // completes without calling the callback.
                        JSONArray subArray = (JSONArray) result.get("list");
                        if (subArray == null) {
                            if (callback != null)
                                callback.onQueryError(new Throwable("返回数据错误"));
                            return;
                        }
                        if (callback != null)
                            callback.onQueryOver(subArray);
                    }

                    @Override
                    public void onStop() {
                        if (callback != null)
                            callback.onQueryError(new Throwable("请求失败"));
                    }

                    @Override
                    public boolean isServerErrorKeepSilent() {
                        return true;
                    }
                });
    }

    /**
     * Same preconditions and routing as queryAllConditionsByHttp. The result is the raw list
     * array.
     */
    public void queryUndoneConditionsByHttp(final OnQueryInterface callback,String tempID) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) return;
        final BindUserInfo user = getCurrentBindUser();
        if(user==null || TextUtils.isEmpty(user.bindId))return;
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()))return;
        Observable<JSONArray> queryObservable = Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception {
                queryUndoneHttp(tempID, user, emitter);
            }
        });
        queryObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        list -> {
                            if (callback!=null)
                                callback.onQueryOver(list);
                        },
                        error -> onQueryAuthErrorE(callback, error));
    }

    /**
     * 条件单如果发生token过期等事件进行提示并其他常规错误不进行提示
     */
    private void onQueryAuthErrorE(OnQueryInterface callback, Throwable throwable) throws Exception {
        if (!handExceptionAuthOnly(throwable)) {
            if (callback!=null)
                callback.onQueryError(throwable);
            }
    }

    /**
     * A null reply, result or list ends with onComplete and no onNext, so the callback is not
     * called. An empty list is emitted just like a full one.
     */
    private void queryUndoneHttp(String tempID, BindUserInfo user,ObservableEmitter<JSONArray> emitter) throws Exception {
       try{
           JSONObject ret = requestServer(MelvaDorInterface.getAllUnDoneList(tempID, user.bindId), null, "get", emitter, user);
           if (ret == null) {
               emitter.onComplete();
               return;
           }
           JSONObject result = (JSONObject) ret.get("result");
           if (result == null) {
               emitter.onComplete();
               return;
           }
           JSONArray list1 = (JSONArray) result.get("list");
           if (list1 == null) {
               emitter.onComplete();
               return;
           }
           if (list1.size() < 1) {
               emitter.onNext(list1);
               emitter.onComplete();
               return;
           }
           emitter.onNext(list1);
           emitter.onComplete();
       } catch (Exception e){
           emitter.onError(new Throwable("查询未触发止损止盈异常："+e.getMessage()));
       }
    }


    /**
     * Delegates straight to the live query, passing keyStr as the template id. No local cache is
     * read in this class.
     */
    public void querySimpleTJDCache(final OnQueryInterface callback, String keyStr,String type) {
        queryUnTriggeredSimpleTJD(callback,keyStr,type);
    }

    /**
     * Passing no key to updatePubKey only re-reads the encrypted password. When that is non-blank
     * it is pushed to the existing binding over socket or HTTP.
     */
    public void changeTJDPwd() {
        if (!isBindReady()) return;

        BindUserInfo currentUser = getCurrentBindUser();
        if (currentUser == null) return;

        // Must come before the pwd check below, because this call fills currentUser.pwd.
        updatePubKey(currentUser, null);

        if (TextUtils.isEmpty(currentUser.pwd.trim())) return;
        if (isTjdSupported()) {
            changePwdSocket(currentUser);
        }else {
            changePwdHttp(currentUser);
        }
    }


    /**
     * The password, seat and bind id are copied on the caller thread, so the request uses the
     * values from before it was queued. The result is not reported to anyone.
     */
    private void changePwdHttp(final BindUserInfo currentUser) {
        final String oldPwd = currentUser.pwd;
        final String seatNumber = currentUser.seatNumber;
        final String bindId = currentUser.bindId;
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                changePwdHttpRequest(oldPwd, seatNumber, bindId,currentUser, emitter);
            }
        });
        observable.subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> {})
                .subscribe(result -> {});
    }

    /**
     * The null emitter and silent flag make executeRequest ignore failures. Exceptions are caught
     * and dropped, and in that case the Observable neither completes nor errors.
     */
    private void changePwdHttpRequest(String oldPwd, String seatNumber, String bindId,BindUserInfo currentUser,ObservableEmitter<String> emitter) throws Exception {
       try{
           String body = MelvaDorInterface.getBindingModificationParam(oldPwd, seatNumber);
           // With no emitter, a failed update leaves the cached status as it was.
           executeRequest(MelvaDorInterface.putBindingModification(bindId), body, "put", null, currentUser, true);
           emitter.onComplete();
       } catch (Exception e){

       }
    }


    /**
     * Fire-and-forget: onReturn and onStop do nothing, and isServerErrorKeepSilent keeps server
     * errors from prompting.
     */
    private void changePwdSocket(BindUserInfo currentUser) {
        submitSocketRequest(
                MelvaDorInterface.putSocketBindingModification(currentUser.bindId)
                , METHOD_PUT
                , MelvaDorInterface.getBindingModificationParam(currentUser)
                , new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject ret) {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public boolean isServerErrorKeepSilent() {
                        return true;
                    }
                }
        );
    }
    //--//-----------------------------唯一TJD接口(提交添加||修改，提交查询，提交删除)----------------------------------------------//--//
    public void submitCondition(String useType, PbConditionTradeModel model, String orderType, String conditionType, TJDRequestCallback callback) {
        // An empty model.id means a new condition, sent as POST. Otherwise the condition with that
        // id is revised by PUT. Each goes over socket or HTTP depending on isTjdSupported.
        if (isTjdSupported()){
            if (TextUtils.isEmpty(model.id)){
                postNewConditionBySocket(useType,model,orderType,conditionType,callback);
            } else {
                putReviseConditionBySocket(useType,model,orderType,conditionType,callback);
            }
        } else {
            if (TextUtils.isEmpty(model.id)){
                postNewConditionByHttp(useType,model,orderType,conditionType,callback);
            } else {
                putReviseConditionByHttp(useType,model,orderType,conditionType,callback);
            }
        }
    }

    //--//-----------------------------添加条件单新的接口----------------------------------------------//--//
    public void postNewConditionByHttp(final String useType, final PbConditionTradeModel conditionModel,final String orderType,final String conditionType,final TJDRequestCallback callback) {
        // The server's "msg" becomes the success text passed to onRequestBack(true, msg).
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                postNewConditionHttp(useType, conditionModel,orderType,conditionType,emitter);
            }
        });

        // Runs on the two-thread requestExecutor. Success and failure both come back through
        // TJDRequestCallback on the main thread.
        observable.subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        result -> {
                            if (callback!=null)
                                callback.onRequestBack(true,result);
                        },
                        error -> onTjdRequestFailedHttp(callback, error)
                );
    }

    /**
     * Does not check isBindReady. The bind id comes from the model, and a closed link is reported
     * through the callback's onDisconnect.
     */
    public void postNewConditionBySocket(String useType, PbConditionTradeModel conditionModel,String orderType,String conditionType,final TJDRequestCallback callback) {
        submitSocketRequest(MelvaDorInterface.postSocketNewTJDUrl()
                , METHOD_POST
                , MelvaDorInterface.getNewConditionParam(useType,conditionModel.contractName,conditionModel.bindId,conditionModel.name,orderType,conditionType)
                , buildSocketCallback(callback));
    }

    /**
     * requestServer gets no BindUserInfo, so a failed submission leaves the cached bind status
     * unchanged.
     */
    private void postNewConditionHttp(String useType,PbConditionTradeModel conditionModel,String orderType,String conditionType,ObservableEmitter<String> callback) throws Exception {

        try{
            JSONObject query = requestServer(MelvaDorInterface.postNewCondition()
                    , MelvaDorInterface.getNewConditionParam(useType,conditionModel.contractName,conditionModel.bindId,conditionModel.name,orderType,conditionType)
                    , "post", callback, null);
            // null means requestServer has already raised the error for the subscriber.
            if (query==null)return;
            String msg = query.getAsString("msg");
            callback.onNext(msg);
            callback.onComplete();
        } catch (Exception e){
            e.printStackTrace();
            if (!callback.isDisposed())
                callback.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }

    /**
     * Prompts for any PromptedException through handException, then reports false with the error
     * message, or "" for a null throwable.
     */
    private void onTjdRequestFailedHttp(TJDRequestCallback callback, Throwable throwable) throws Exception{
        handException(throwable);
        if (callback!=null)
            callback.onRequestBack(false,(throwable==null?"":throwable.getMessage()));
    }

    //--//-----------------------------修改条件单新的接口----------------------------------------------//--//
    public void putReviseConditionByHttp(final String useType, final PbConditionTradeModel conditionModel,final String orderType,final String conditionType,final TJDRequestCallback callback){
        // The model's id selects the condition to revise. Its status field is sent along with the
        // other parameters.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                putReviseConditionHttp(conditionModel, useType,orderType,conditionType, emitter);
            }
        });

        observable.subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        result -> {
                            if (callback!=null)
                                callback.onRequestBack(true,result);
                        },
                        error -> onPutReviseFailed(callback, error)
                );
    }

    /**
     * PUT to the condition's own URL, with the status from the model included in the parameters.
     */
    public void putReviseConditionBySocket(String useType, final PbConditionTradeModel conditionModel,String orderType,String conditionType, final TJDRequestCallback callback) {
        submitSocketRequest(MelvaDorInterface.putSocketReviseTJDUrl(conditionModel.id)
                , METHOD_PUT
                , MelvaDorInterface.getReviseConditionParam(useType,conditionModel.contractName,conditionModel.bindId,conditionModel.name,conditionModel.status,orderType,conditionType)
                , buildSocketCallback(callback));
    }

    /**
     * Same handling as onTjdRequestFailedHttp: prompt through handException, then a false result
     * for the callback.
     */
    private void onPutReviseFailed(TJDRequestCallback callback, Throwable throwable) throws Exception {
        handException(throwable);
        if (callback!=null)
            callback.onRequestBack(false,(throwable==null?"":throwable.getMessage()));
    }

    /**
     * A null query means the error has already been emitted. Otherwise the server "msg" is the
     * success text.
     */
    private void putReviseConditionHttp(PbConditionTradeModel model, String useType,String orderType,String conditionType,ObservableEmitter<String> emitter) throws Exception{
        try{
            JSONObject query = requestServer(MelvaDorInterface.putReviseCondition(model.id)
                    , MelvaDorInterface.getReviseConditionParam(useType,
                                    model.contractName,
                                    model.bindId,
                                    model.name,
                                    model.status,
                                    orderType,
                                    conditionType)
                    , "put", emitter, null);
            if (query==null)return;

            String msg = query.getAsString("msg");
            emitter.onNext(msg);
            emitter.onComplete();
        } catch (Exception e){
            e.printStackTrace();
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }

    //-------------------------------画线条件单接口(修改----添加)-----------------------------------------//---//
    /**
     * 画线条件单修改
     */
    @Deprecated
    public void putReviseLineTrade(String useType, String hyName, String bindId, String tjdName, String zt, String tjdID,final TJDRequestCallback callback){
        // Line revisions go to the same revise endpoints as other conditions, with the line
        // parameter builder.
        if (isTjdSupported()){
            putReviseLineTradeBySocket(useType,hyName,bindId,tjdName,zt,tjdID,callback);
        } else {
            putReviseLineTradeByHttp(useType,hyName,bindId,tjdName,zt,tjdID,callback);
        }
    }

    /**
     * Uses the general putReviseCondition endpoint, keyed by tjdID, with the line parameters, zt
     * included.
     */
    public void putReviseLineTradeByHttp(final String useType,final String hyName,final String bindId,final String tjdName,final String zt,final String tjdID,final TJDRequestCallback callback) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                putReviseLineHttp(tjdID, useType, hyName, bindId, tjdName,zt, emitter);
            }
        });

        observable.subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        result -> {
                            if (callback!=null)
                                callback.onRequestBack(true,result);
                        },
                        error -> onPutLineFailed(callback, error)
                );
    }

    /**
     * The socket URL is keyed by tjdID in the same way as putReviseConditionBySocket.
     */
    public void putReviseLineTradeBySocket(String useType, String hyName, String bindId, String tjdName, String zt, String tjdID,final TJDRequestCallback callback) {
        submitSocketRequest(MelvaDorInterface.putSocketReviseTJDUrl(tjdID)
                , METHOD_PUT
                , MelvaDorInterface.getReviseLineParam(useType,hyName,bindId,tjdName,zt)
                , buildSocketCallback(callback));
    }

    /**
     * Same handling as the other TJD failure handlers: prompt, then a false result.
     */
    private void onPutLineFailed(TJDRequestCallback callback, Throwable throwable) throws Exception {
        handException(throwable);
        if (callback!=null)
            callback.onRequestBack(false,(throwable==null?"":throwable.getMessage()));
    }
    /**
     * tempID selects the condition to revise. Failures are already emitted by requestServer before
     * null is returned.
     */
    private void putReviseLineHttp(String tempID, String useType,String hyName,String bindId,String tjdName,String zt,ObservableEmitter<String> emitter)throws Exception {

        try{
            JSONObject query = requestServer(MelvaDorInterface.putReviseCondition(tempID)
                    , MelvaDorInterface.getReviseLineParam(useType,hyName,bindId,tjdName,zt)
                    , "put", emitter, null);
            if (query==null)return;

            String msg = query.getAsString("msg");
            emitter.onNext(msg);
            emitter.onComplete();
        } catch (Exception e){
            e.printStackTrace();
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }

    /**
     * 画线条件单添加
     */
    @Deprecated
    public void postNewLineTrade(String useType,String hyName,String bindId,String tjdName,String zt,final TJDRequestCallback callback){
        // Sends a new line condition through the same endpoints as other new conditions.
        if (isTjdSupported()){
            postNewLineTradeBySocket(useType,hyName,bindId,tjdName,zt,callback);
        } else {
            postNewLineTradeByHttp(useType,hyName,bindId,tjdName,zt,callback);
        }
    }



    /**
     * zt is accepted but not sent. The request parameters come from useType, hyName, bindId and
     * tjdName only.
     */
    public void postNewLineTradeByHttp(final String useType, final String hyName,final String bindId,final String tjdName,final String zt,final TJDRequestCallback callback) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                postNewLineTradeHttpRequest(useType, hyName,bindId,tjdName,emitter);
            }
        });

        observable.subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        result -> {
                            if (callback!=null)
                                callback.onRequestBack(true,result);
                        },
                        error -> onTjdRequestFailedHttpB(callback, error)
                );
    }

    /**
     * Also ignores zt and reuses the general new-condition socket URL.
     */
    public void postNewLineTradeBySocket(String useType, String hyName,String bindId,String tjdName,String zt,final TJDRequestCallback callback) {
        submitSocketRequest(MelvaDorInterface.postSocketNewTJDUrl()
                , METHOD_POST
                , MelvaDorInterface.getNewLineTradeParam(useType,hyName,bindId,tjdName)
                , buildSocketCallback(callback));
    }

    /**
     * Turns a socket reply into TJDRequestCallback terms: a null body reports false with "返回数据错误",
     * and any other body reports true with its "msg", which may be null. When server errors are
     * checked, a failed code arrives here as onStop.
     */
    private PbCloudRequestInterface buildSocketCallback(final TJDRequestCallback callback) {
        return new PbCloudRequestInterface() {
                @Override
                public void onReturn(JSONObject ret) {
                    if (ret == null) {
                        if (callback != null)
                            callback.onRequestBack(false, "返回数据错误");
                        return;
                    }
                    String msg = ret.getAsString("msg");
                    if (callback!=null)
                        callback.onRequestBack(true, msg);
                }

                @Override
                public void onStop() {
                    // Transport and server failures both end here with the fixed text "条件单请求失败".
                    callback.onRequestBack(false, "条件单请求失败");
                }
            };
    }

    /**
     * Posts to the general new-condition endpoint. Success carries the server's "msg".
     */
    private void postNewLineTradeHttpRequest(String useType, String hyName,String bindId,String tjdName,ObservableEmitter<String> emitter)throws Exception {

        try{
            JSONObject query = requestServer(MelvaDorInterface.postNewCondition()
                    , MelvaDorInterface.getNewLineTradeParam(useType, hyName,bindId,tjdName)
                    , "post", emitter, null);
            if (query==null)return;

            String msg = query.getAsString("msg");
            emitter.onNext(msg);
            emitter.onComplete();
        } catch (Exception e){
            e.printStackTrace();
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }

    /**
     * zt is accepted but neither path sends it.
     */
    public void postNewZSKCTrade(String useType,String hyName,String bindId,String tjdName,String zt,final TJDRequestCallback callback){
        if (isTjdSupported()){
            postNewZSKCTradeBySocket(useType,hyName,bindId,tjdName,zt,callback);
        } else {
            postNewZSKCTradeByHttp(useType,hyName,bindId,tjdName,zt,callback);
        }
    }


    /**
     * Unlike the other TJD HTTP flows, errors here skip handException, so no prompt appears and
     * bindListener is left untouched. Only the callback hears of the failure.
     */
    public void postNewZSKCTradeByHttp(final String useType, final String hyName,final String bindId,final String tjdName,final String zt,final TJDRequestCallback callback) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                postNewZSKCHttp(useType, hyName,bindId,tjdName,emitter);
            }
        });

        observable.subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        result -> {
                            if (callback!=null)
                                callback.onRequestBack(true,result);
                        },
                        error -> {
                            // A null error becomes an empty message rather than a null one.
                            if (callback!=null)
                                callback.onRequestBack(false,(error==null?"":error.getMessage()));
                        }
                );
    }

    /**
     * Uses the general new-condition socket URL with the ZSKC parameter builder.
     */
    public void postNewZSKCTradeBySocket(String useType, String hyName,String bindId,String tjdName,String zt,final TJDRequestCallback callback) {
        submitSocketRequest(MelvaDorInterface.postSocketNewTJDUrl()
                , METHOD_POST
                , MelvaDorInterface.getNewZSKCConditionParam(useType,hyName,bindId,tjdName)
                , buildSocketCallback(callback));
    }

    /**
     * A null query means requestServer has already emitted the error.
     */
    private void postNewZSKCHttp(String useType, String hyName,String bindId ,String tjdName, ObservableEmitter<String> emitter)throws Exception {

        try{
            JSONObject query = requestServer(MelvaDorInterface.postNewCondition()
                    , MelvaDorInterface.getNewZSKCConditionParam(useType, hyName,bindId,tjdName)
                    , "post", emitter, null);
            if (query==null)return;

            String msg = query.getAsString("msg");
            emitter.onNext(msg);
            emitter.onComplete();
        } catch (Exception e){
            e.printStackTrace();
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }
    //-------------------------------画线条件单接口end-----------------------------------------//---//

    public void postDeleteTJD(String tempID,final TJDRequestCallback callback) {
        // Deletion is sent as a status change with zt "delete" and type "1", on the same status
        // endpoint as starting a condition.
        postTJDStatus("delete", "1", tempID,callback);
    }

    /**
     * zt and type go into the request body. tempID selects the condition in the URL.
     */
    public void postTJDStatus(String zt,final String type, final String tempID,final TJDRequestCallback callback) {

        if (isTjdSupported()){
            postTjdStatusSocket(zt, type, tempID,callback);
        } else {
            postTjdStatusHttp(zt, type, tempID,callback);
        }
    }

    /**
     * Runs on requestExecutor. The server's "msg" is the success text.
     */
    private void postTjdStatusHttp(final String zt,final String type,final String tempID,final TJDRequestCallback callback) {
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                putConditionStatus(tempID, zt, type,emitter);
            }
        });

        observable.subscribeOn(Schedulers.from(requestExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        result -> {
                            if (callback!=null)
                                callback.onRequestBack(true,result);
                        },
                        error -> onTjdRequestFailed(callback, error)
                );
    }

    /**
     * PUT on the condition's status URL over the trade link.
     */
    private void postTjdStatusSocket(String zt,final String type,final String tempID,final TJDRequestCallback callback) {
        submitSocketRequest(MelvaDorInterface.startSocketConditionUrl(tempID)
                , METHOD_PUT
                , MelvaDorInterface.postConditionStatus(zt, type)
                , buildSocketCallback(callback));
    }

    /**
     * Same prompt-then-report handling as the other TJD failure handlers.
     */
    private void onTjdRequestFailedHttpB(TJDRequestCallback callback, Throwable throwable) throws Exception {
        handException(throwable);
        if (callback!=null)
            callback.onRequestBack(false,(throwable==null?"":throwable.getMessage()));
    }

    /**
     * requestServer gets no user, so a failed status change leaves the cached bind status
     * untouched.
     */
    private void putConditionStatus(String tempID, String zt,String type , ObservableEmitter<String> emitter) throws Exception {
        try{
            JSONObject ret = requestServer(MelvaDorInterface.startCondition(tempID), MelvaDorInterface.postConditionStatus(zt, type), "put", emitter, null);
            if (ret==null)return;
            String msg = ret.getAsString("msg");
            emitter.onNext(msg);
            emitter.onComplete();
        }catch (Exception e){
            e.printStackTrace();
            if (!emitter.isDisposed())
                emitter.onError(new Throwable("发生异常："+e.getMessage()));
        }
    }

    /**
     * Prompts for prompted exception types, then reports false with the message or "".
     */
    private void onTjdRequestFailed(TJDRequestCallback callback, Throwable throwable) throws Exception {
        handException(throwable);
        if (callback!=null)
            callback.onRequestBack(false,(throwable==null?"":throwable.getMessage()));
    }

    /**
     * "" only when the combination is not cached. A cached but unbound entry returns its bindId as
     * it stands.
     */
    public String getBindId(String tradeAcount, String loginType, String accountType) {
        BindUserInfo user = getBindUserInfo(tradeAcount, loginType, accountType);
        if (user==null)return "";
        return user.bindId;
    }

    /**
     * Checks the URL, token and cached bindId in that order. It does not look at bindStatus, so an
     * entry keeps counting as bound while its bindId is set.
     */
    public boolean isCurrentUserBind() {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl()))return false;
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()))return false;
        BindUserInfo user = getCurrentBindUser();
        return user != null && !TextUtils.isEmpty(user.bindId);
    }

    /**
     * Requires a current bind user that needs the agreement and a riskTest setting that enables
     * it.
     */
    public boolean isNeedShowAgreement() {
        BindUserInfo user = getCurrentBindUser();
        return user != null && user.isNeedShowAgreement() && isRiskTestEnabled();
    }

    /**
     * Only "1" and "2" enable the check. Any other value, or none, disables it.
     */
    private boolean isRiskTestEnabled() {
        String riskTest = PbGlobalData.getInstance().readFromConfigCenter("condition", "riskTest");
        if (TextUtils.isEmpty(riskTest)) return false;
        return riskTest.equals("1") || riskTest.equals("2");
    }

    /**
     * Finds the user for a connection id other than the current one, then reads that account's
     * cached bind id, or "".
     */
    public String getBindIdByCID(int cid){
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        if (user!=null){
            return getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());
        }
        return "";
    }

    /**
     * Deletes the existing binding orderBind over the socket, and rebinds currentUser only when
     * the delete succeeds.
     */
    private void unbindBySocket(final BindUserInfo currentUser, String orderBind) {

        // A null user makes this return before any request, so no deletion is attempted.
        if (currentUser == null) return;

        // Only a successful delete leads to bindBySocket, with no progress. A failed delete does
        // nothing further.
        unBindAccountBySocket(currentUser, orderBind, new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                bindBySocket(currentUser,null);
            }

            @Override
            public void onQueryError(Throwable throwable) {

            }
        },null);
    }

    /**
     * Deletes the binding over the trade link. The progress is shown before sending and dismissed
     * in both onReturn and onStop.
     */
    public void unBindAccountBySocket(final BindUserInfo currentUser, String bindID, final OnQueryInterface callback, final BindingProgress progress) {
        showProgress(progress);
        submitSocketRequest(MelvaDorInterface.deleteSocketBindingUrl(bindID), METHOD_DELETE, null,
                new PbCloudRequestInterface() {
                    @Override
                    public void onReturn(JSONObject ret) {
                        dismissProgress(progress);
                        // A null body marks UNBIND_ERROR and returns without calling the callback.
                        if (ret == null) {
                            setBindStatus(currentUser, BindError.UNBIND_ERROR);
                            return;
                        }
                        // The local status is not reset here. Only the certify server is told with
                        // bindFlag "2", and the callback gets onQueryOver(null).
                        bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_OFF, null);
                        if (callback != null)
                            callback.onQueryOver(null);
                        Toast.makeText(PbGlobalData.getInstance().getContext(),"解绑成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStop() {
                        dismissProgress(progress);
                        if (callback != null)
                            callback.onQueryError(new Throwable("请求失败"));
                    }
                });
    }

    /**
     * Always uses HTTP, regardless of isTjdSupported.
     */
    public void unbindAccount(BindUserInfo currentUser, OnQueryInterface callback, BindingProgress progress) {
        unbindAccountHttpFlow(currentUser, callback, progress);
    }

    /**
     * On success the certify server is notified from onNext, and the callback gets
     * onQueryOver(null) only after that, on completion.
     */
    private void unbindAccountHttpFlow(final BindUserInfo currentUser, final OnQueryInterface callback, final BindingProgress progress) {
        Observable<BindUserInfo> deleteObservable = Observable.create(new ObservableOnSubscribe<BindUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BindUserInfo> emitter) throws Exception {
                deleteBindingById(currentUser, emitter);
            }
        });
        deleteObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(disposable -> onUnbindSubscribe(progress, disposable))
                .subscribe(
                        info -> onUnbindSuccess(progress, currentUser, info),
                        error -> onUnbindFailed(progress, callback, error),
                        () -> onUnbindComplete(progress, callback)
                );
    }

    /**
     * Deletes by the user's own bindId. requestServer gets no user, so only the UNBIND_ERROR set
     * here marks a failure in the cache.
     */
    private void deleteBindingById(BindUserInfo currentUser, ObservableEmitter<BindUserInfo> emitter) throws Exception {
        JSONObject ret = requestServer(MelvaDorInterface.deleteBinding(currentUser.bindId), null, "delete", emitter, null);
        if (ret == null) {
            setBindStatus(currentUser, BindError.UNBIND_ERROR);
            return;
        }
        emitter.onNext(currentUser);
        emitter.onComplete();
    }

    private void onUnbindSubscribe(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    /**
     * Tells the certify server with flag "2". The cached bind status and bindId are left as they
     * were.
     */
    private void onUnbindSuccess(BindingProgress progress, BindUserInfo currentUser, BindUserInfo info) throws Exception {
        dismissProgress(progress);
        bindTradeAccountToCloud(currentUser.id, currentUser.token, currentUser.tradeAccount, currentUser.type, BIND_FLAG_OFF, null);
    }

    /**
     * Prompts through handException and then passes the same error to the callback.
     */
    private void onUnbindFailed(BindingProgress progress, OnQueryInterface callback, Throwable error) throws Exception {
        dismissProgress(progress);
        handException(error);
        if (callback != null)
            callback.onQueryError(error);
    }

    /**
     * Completion follows onNext, so the callback hears success only after the certify server
     * notice has gone out.
     */
    private void onUnbindComplete(BindingProgress progress, OnQueryInterface callback) throws Exception {
        dismissProgress(progress);
        if (callback != null)
            callback.onQueryOver(null);
    }

    /**
     * Deletes the binding bindedID, then rebinds currentUser with bindAccountHttpFlow. The "解绑成功"
     * toast appears on completion, after that rebind has been queued.
     */
    private void unbindAccountHttp(final BindUserInfo currentUser, String bindedID) {
        if (currentUser==null)return;
        Observable<BindUserInfo> deleteObservable = Observable.create(new ObservableOnSubscribe<BindUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BindUserInfo> emitter) throws Exception {
                deleteBindingHttp(bindedID,currentUser,emitter);
            }
        });
        // onNext hands the user to onBindInfoReady, and completion shows the toast.
        deleteObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        info -> onBindInfoReady(info),
                        error -> onUnbindError(error),
                        () -> Toast.makeText(PbGlobalData.getInstance().getContext(),"解绑成功",Toast.LENGTH_SHORT).show()
                );
    }
    /**
     * Without a progress to dismiss, the visible effect is handException's prompt and the
     * bindListener notice.
     */
    private void onUnbindError(Throwable error) throws Exception {
        dismissProgress(null);
        handException(error);
    }
    /**
     * Starts the HTTP bind flow without a progress, so that flow shows no spinner.
     */
    private void onBindInfoReady(BindUserInfo info)throws Exception {
        bindAccountHttpFlow(info,null);
    }

    /**
     * Passes currentUser, so server failures mark its status. A null reply adds UNBIND_ERROR on
     * top.
     */
    private void deleteBindingHttp(String bindedID, BindUserInfo currentUser, ObservableEmitter<BindUserInfo> emitter) throws Exception {
        JSONObject ret = requestServer(MelvaDorInterface.deleteBinding(bindedID), null, "delete", emitter, currentUser);
        if (ret == null) {
            setBindStatus(currentUser, BindError.UNBIND_ERROR);
            return;
        }
        emitter.onNext(currentUser);
        emitter.onComplete();
    }

    /**
     * Shows the progress and starts the cloud certify login. Each outcome dismisses it and, except
     * on success, shows its own prompt.
     */
    public void onUserConfirmRegister(final BindingProgress progress) {
        showProgress(progress);
        // loginFail uses the auth registration prompt. requestFail and serverDataErr use the
        // general error prompt.
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {
            @Override
            public void loginFail(String msg) {
                dismissProgress(progress);
                // 认证失败
                showAuthRegisterError();
            }

            @Override
            public void loginSuccess() {
                dismissProgress(progress);
            }

            @Override
            public void requestFail(String msg) {
                dismissProgress(progress);
                // 网络请求失败
                showErrorProp("服务器通讯失败！"+(msg==null?"":msg));
            }

            @Override
            public void serverDataErr() {
                dismissProgress(progress);
                // 服务器返回数据错误
                showErrorProp("服务器返回数据格式错误！");
            }
        });

    }

    /**
     * Gets a certify token in exchange for a trade token. followUp is called exactly once on every
     * path, and successLogin only when the reply has returnFlag 0 and a non-empty token.
     */
    private void startTokenLogin(String tradeToken, LoginWithTrade callback) {
        // An existing certify token skips the exchange, and followUp runs at once on the caller
        // thread.
        if (isTokenValid()){
            callback.followUp();
            return;
        }
        String cloudCertifyUrl = PbCloudCertifyManager.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(cloudCertifyUrl)) {
            callback.followUp();
            return;
        }
        String url;
        // Joins with a single slash: both "base" and "base/" give "base/tradeToken".
        if (cloudCertifyUrl.endsWith("/")){
            url = cloudCertifyUrl + "tradeToken";
        } else {
            url = cloudCertifyUrl + "/tradeToken";
        }
        PbRequestParams params = new PbRequestParams();
        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        String loginName = PbGlobalData.getInstance().getLoginName();
        if(!TextUtils.isEmpty(loginName)) {
            params.put("loginName", loginName);
        }
        params.put("tradeToken", tradeToken);
        params.put("version", PbGlobalData.getInstance().getAppVersion());
        PbLog.d("ACCOUNTBIND", " send request  url:"+url);
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        conn.post(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                PbLog.d("ACCOUNTBIND", " request failure");
                callback.followUp();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content == null || content.isEmpty()){
                    callback.followUp();
                    return;
                }
                try {
                    JSONObject ret = (JSONObject) JSONValue.parse(content);
                    if (ret==null){
                        callback.followUp();
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " request success return");
                    JSONObject retData = (JSONObject) ret.get("loginUser");
                    if (retData==null){
                        callback.followUp();
                        return;
                    }
                    // A missing returnFlag throws, and the catch below still calls followUp.
                    int flag = retData.getAsNumber("returnFlag").intValue();
                    String token = retData.getAsString("token");
                    // successLogin runs before followUp, so the follow-up step can already see the
                    // stored login data.
                    if (flag==0 && !(token==null || token.isEmpty())){
                        if (callback!=null)
                            callback.successLogin(retData);
                    }
                    callback.followUp();
                }  catch (Exception e){
                    callback.followUp();
                }
            }
        });
    }

    /**
     * Without a token the bind check starts at once and the callback is not used. With a token
     * only the token exchange runs, and any binding is left to the callback.
     */
    public void startBindProcess(final String melvaDorToken, LoginWithTrade callback) {
        if (TextUtils.isEmpty(melvaDorToken))
            startBindingAccount();
        else {
            startTokenLogin(melvaDorToken, callback);
        }
    }

    /**
     * followUp is always called. successLogin receives the "loginUser" object when the exchange
     * succeeded.
     */
    public interface LoginWithTrade{
        void followUp();
        void successLogin(JSONObject retData);
    }

    /**
     * Same per-call switch between socket and HTTP as the other queries.
     */
    public void getUpdateRecord(String tempID,String accountType ,final OnQueryInterface callback, final JsonParser parser) {
        if (isTjdSupported()) {
            getUpdateRecordBySocket(tempID,accountType,callback,parser);
        } else {
            queryUpdateRecordByHttp(tempID,accountType,callback,parser);
        }
    }

    /**
     * Delegates to submitSocketQuery with the caller's parser. A null reply and a failed request
     * become onQueryError.
     */
    public void getUpdateRecordBySocket(final String tempID,final String accountType,final OnQueryInterface callback,final JsonParser parser) {
        if (!isBindReady())return;
        submitSocketQuery(MelvaDorInterface.getUpdateRecordUrl(tempID,accountType), METHOD_GET, null, callback, parser);
    }

    /**
     * Checks the URL, bind user and token in that order on the caller thread, and returns without
     * a callback when any is missing.
     */
    private void queryUpdateRecordByHttp(final String tempID, final String accountType,final OnQueryInterface callback, final JsonParser parser) {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) return;
        final BindUserInfo user = getCurrentBindUser();
        if(user==null || TextUtils.isEmpty(user.bindId))return;
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()))return;
        Observable<List<Object>> queryObservable = Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception {
                queryUpdateRecordRequest(tempID,accountType,user, parser, emitter);
            }
        });
        queryObservable.subscribeOn(Schedulers.from(queryExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        list -> {
                            if (callback!=null)
                                callback.onQueryOver(list);
                        },
                        error -> onQueryAuthErrorC(callback, error));
    }

    /**
     * 条件单如果发生token过期等事件进行提示并其他常规错误不进行提示
     */
    private void onQueryAuthErrorC(OnQueryInterface callback, Throwable throwable) throws Exception {
        // Only an expired token prompts. Every other error reaches the callback.
        if (!handExceptionAuthOnly(throwable)) {
            if (callback!=null)
                callback.onQueryError(throwable);
            }
        }

    /**
     * A null reply completes without onNext, so the callback is not called. A parser exception
     * becomes a plain Throwable error.
     */
    private void queryUpdateRecordRequest(String tempID, String accountType, final BindUserInfo user, JsonParser parser, ObservableEmitter<List<Object>> emitter) throws Exception {
        try{
            JSONObject ret = requestServer(MelvaDorInterface.getUpdateRecord(tempID, accountType), null, "get", emitter, user);
            if (ret == null){
                emitter.onComplete();
                return;
            }
            List<Object> objects = parser.parseJson(ret);
            emitter.onNext(objects);
            emitter.onComplete();
        } catch (Exception e){
            emitter.onError(new Throwable("查询条件单更新记录异常："+e.getMessage()));
        }
    }

    /**
     * user_id is compared with each cached bindId, not with an account. Only the first entry with
     * an equal bindId gets the agreement id.
     */
    public void setAgreementId(String agreementId, String user_id) {
        PbLog.d("PbBindAccountManager"," setAgreementId. agreement id:"+agreementId + " user id:"+user_id );
        if (bindUsers!=null && !bindUsers.isEmpty()){
            for (BindUserInfo value : bindUsers.values()) {
                if (value!=null && value.bindId!=null && value.bindId.equals(user_id)) {
                    PbLog.d("PbBindAccountManager"," setAgreementId. find user and set bindId id:"+user_id + " agreement id:"+agreementId );
                    value.agreementId = agreementId;
                    return;
                }
            }
        }
    }

    /**
     * Asks the service named in the "mhall" config whether an adequacy test is required. It
     * reports only through propDialog and does nothing without a server URL.
     */
    public void getMHallAdequacy(String token) {
        String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("mhall", "serverUrl");
        if(TextUtils.isEmpty(serverUrl))return;
        // The path is appended with concat and no separator, so serverUrl must already end with
        // "/".
        String adequacyRequireUrl = serverUrl.concat("Android/app/adequacy/test/require");
        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        PbRequestParams params = new PbRequestParams();
        params.put("tid", token);

        conn.get(adequacyRequireUrl, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try{
                    JSONObject result = (JSONObject) JSONValue.parse(content);
                    if (result==null)return;
                    // A missing errcode throws, and the catch below ends the handling without a
                    // prompt. A non-zero code is only logged.
                    int errCode = result.getAsNumber("errcode").intValue();
                    if (errCode==0){
                        JSONObject body = (JSONObject) result.get("body");
                        if (body==null)return;
                        // A missing isRequire throws while unboxing and lands in the same catch. A
                        // prompt needs isRequire true and a non-empty promptText.
                        boolean isRequire = (Boolean) body.get("isRequire");
                        if (isRequire){
                            String promptTxt = body.getAsString("promptText");
                            if (TextUtils.isEmpty(promptTxt))
                                return;
                            String linkUrl = PbGlobalData.getInstance().readFromConfigCenter("mhall", "linkUrl");
                            if (propDialog !=null)
                                propDialog.onMHallAdequacy(promptTxt,linkUrl);
                        }
                    } else {
                        PbLog.d(TAG,"errorCode="+errCode);
                    }
                } catch (Exception e){
                    return;
                }
            }
        });
    }


    /**
     * Replaces the cache entry for the current account with a fresh BindUserInfo that keeps the
     * bindId, status and agreement data of the old entry; an entry with a bind attempt in flight is
     * kept as it is. A null current user makes getLoginType throw
     * before the null checks below are reached.
     */
    public void initCurrentUserInfo() {
        // Session values come from PbGlobalData and account values from the current trade user.
        // The fresh BindUserInfo is built with an empty string in one of its constructor slots and
        // the user's seat number.
        String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        String jgid = PbGlobalData.getInstance().getJGID();
        String loginName = PbGlobalData.getInstance().getLoginName();
        String androidInfo = PbGlobalData.getInstance().getAndroidInfo();
        // getLoginType is read directly from getCurrentUser, while the fields below check the user
        // for null.
        String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        String currentAccount = user==null?"":user.getAccount();
        String accountType = user==null?"":user.getAccountType();
        // The connection id stored here is what updatePubKey later uses as tradeCid.
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        String seatNumStr = user!=null?user.getXwlb():"";

        // Always a new object. initUserBind decides whether it replaces the cached one.
        BindUserInfo userInfo = new BindUserInfo(token, jgid, userId, loginName, androidInfo, loginType, currentAccount, accountType, currentCid, "", seatNumStr);
        initUserBind(user, userInfo);
    }
    /**
     * Without a current user nothing is cached.
     */
    private void initUserBind(PbUser currentUser, BindUserInfo info) {
        if (currentUser != null) {// 加入绑定管理
            BindUserInfo cached = getBindUserInfo(currentUser.getAccount(), currentUser.getLoginType(), currentUser.getAccountType());
            if (cached != null) {
                // An entry still BIND_IN_PROCESS within its timeout is kept, and the fresh object
                // is discarded, so a running flow keeps writing to the entry it holds.
                if (cached.bindStatus == BindStatus.BIND_IN_PROCESS && !cached.isBindingTimeout())
                    return;
                // Only bind results carry over: bindId, status, agreement ids and unDoneCnt.
                // Token, cid, seat and password come from the fresh object.
                info.bindId = cached.bindId;
                info.bindStatus = cached.bindStatus;
                info.agreementId = cached.agreementId;
                info.agreementTplId = cached.agreementTplId;
                info.unDoneCnt = cached.unDoneCnt;
            }
            cacheBindUser(currentUser.getAccount(), currentUser.getLoginType(), currentUser.getAccountType(), info);
        }
    }
    /**
     * Replaces any earlier entry under the same key. A flow still holding the old object then
     * changes a detached copy, although its setBindStatus calls reach the new entry through the
     * key.
     */
    private void cacheBindUser(String account, String loginType, String accountType, BindUserInfo info) {
        bindUsers.put(buildBindKey(account, loginType, accountType), info);
    }


    /**
     * Looks up the cache by the user's tradeAccount, loginType and type, which may already differ
     * from the account it was first cached under.
     */
    public BindUserInfo getBindUser(BindUserInfo currentUser) {
        if (currentUser==null)return null;
        return getBindUserInfo(currentUser.tradeAccount,currentUser.loginType,currentUser.type);
    }

    /**
     * dismissProgress(null) has no effect. The visible results are the USER_CANCEL status and a
     * single onBindingCancel for the pending listener.
     */
    public void onUserCancel(BindUserInfo currentUser){
        dismissProgress(null);
        if (currentUser==null)return;

        currentUser.isUserCanceled = true;
        setBindStatus(currentUser, BindError.USER_CANCEL);
        if (bindListener!=null) {
            bindListener.onBindingCancel();
            bindListener = null;
        }
    }

    /**
     * The status is written to whatever entry the cache holds for the user's account, login type
     * and type. lastBindingTime is stamped on the object passed in. Both methods synchronise on
     * the manager instance.
     */
    private synchronized void setBindStatus(BindUserInfo currentUser, int bindStatus) {
        if (currentUser==null)return;
        // When that key has no entry, the status change is lost and only the timestamp below can
        // still be set.
        setBindStatusByAccount(currentUser.tradeAccount, currentUser.loginType, currentUser.type, bindStatus);
        // Only BIND_IN_PROCESS stamps the time, which later marks when an attempt counts as timed
        // out.
        if (bindStatus == BindStatus.BIND_IN_PROCESS)
            currentUser.lastBindingTime = System.currentTimeMillis();
    }

    /**
     * No entry, no change. The passed object itself is not touched unless it is the cached entry.
     */
    private synchronized void setBindStatusByAccount(String account, String currentLoginType,String currentAccountType, int bindStatus) {
            BindUserInfo bindUserInfo = getBindUserInfo(account, currentLoginType, currentAccountType);
            if (bindUserInfo!=null)
                bindUserInfo.bindStatus = bindStatus;
    }

    /**
     * Uses the current user's login type, or "" when nobody is logged in, though the user check
     * below returns before that value matters.
     */
    public synchronized int getBindStatus() {
        return getBindStatus(PbJYDataManager.getInstance().getCurrentUser() != null
                ? PbJYDataManager.getInstance().getCurrentUser().getLoginType() : "");
    }

    /**
     * -1：身份认证失败 -2：没有登录交易 -4：未找到对应的绑定用户
     */
    public synchronized int getBindStatus(String loginType){
        // Checks run in order: a token (else VISITOR_NO_TOKEN), a logged-in user (else
        // NO_TRADER_LOGIN), then a cached entry for this login type whose type, account and login
        // type match the current user. When none matches, the result is BIND_UNBIND.
        if (!isTokenValid())return BindStatus.VISITOR_NO_TOKEN; // 身份认证失败
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) return BindStatus.NO_TRADER_LOGIN; // 没有登录交易
        // The loginType argument only narrows the candidates. The final match still compares
        // against the current user's own login type.
        LinkedHashSet<BindUserInfo> loginTypeUsers = getUsersOfLoginType(loginType);
        if (loginTypeUsers==null || loginTypeUsers.isEmpty())return BindStatus.BIND_UNBIND;
        for (BindUserInfo userInfo : loginTypeUsers) {
            if (userInfo!=null) {
                // Example: a user with account "123", type "0" and login type "1" matches only the
                // entry cached under "1_0_123".
                if (user.getAccountType().equalsIgnoreCase(userInfo.type)) {
                    // 找到对应用户
                    if (user.getAccount().equalsIgnoreCase(userInfo.tradeAccount) && user.getLoginType().equalsIgnoreCase(userInfo.loginType))
                        return userInfo.getBindStatus();
                }
            }
        }
        return BindStatus.BIND_UNBIND;
    }

    /**
     * Builds a new set on each call and never returns null. Entries with an empty login type are
     * skipped, and matching ignores case.
     */
    public @Nullable
    LinkedHashSet<BindUserInfo> getUsersOfLoginType(String loginType) {
        LinkedHashSet<BindUserInfo> list = new LinkedHashSet<>();
        if (bindUsers!=null && bindUsers.size()>0){
            for (BindUserInfo userInfo : bindUsers.values()) {
                if (userInfo!=null) {
                    if (!TextUtils.isEmpty(userInfo.loginType) && userInfo.loginType.equalsIgnoreCase(loginType)) {
                        list.add(userInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The certify token is the only signal. Every bind entry point and status query treats an
     * empty token as a visitor.
     */
    public boolean isVisitorWithoutToken() {
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    /**
     * Always uses HTTP. accountType is only checked for emptiness inside getBindAccountsByHttps.
     */
    public void getBindAccounts(String accountType, String loginType, final OnQueryInterface callback, BindingProgress progress) {
        getBindAccountsByHttps(accountType, loginType, callback, progress);
    }


    /**
     * Probes the backup URLs on a pool thread, and only when the list has entries.
     */
    public void checkConditionServerUrl() {
        final ArrayList<String> urlBackList = PbGlobalData.getInstance().getMelvaDorUrlBackList();
        if (urlBackList!=null && urlBackList.size()>0){
            PbPublicExecutorServices.getPubService().execute(
                    () -> probeMelvaDorUrls(urlBackList)
            );
        }
    }

    // 依次检测备用地址，使用第一个服务状态正常的地址
    private void probeMelvaDorUrls(ArrayList<String> melvaDorUrlBackupArray) {
        // Probes the URLs in list order with a 10-second connect timeout each. The first one that
        // answers with code "0" replaces the active URL. If none answers, the current URL is kept.
        int size = melvaDorUrlBackupArray.size();
        for (int i = 0 ;i < size;i++) {
            String url = melvaDorUrlBackupArray.get(i);
            try{
                BaseHttpBuilder httpBuilder = MelvaDorInterface.getServiceStatus(url);
                // A null builder is passed on as is. executeRequest then returns null without an
                // emitter, and the loop moves on.
                if (httpBuilder!=null)
                    httpBuilder.setConnectTimeout(10000);
                JSONObject ret = requestServer(httpBuilder, null, "get", null, null);
                // The null emitter keeps failures silent and leaves every bind status unchanged,
                // so probing never disturbs the UI.
                if (ret!=null && "0".equals(ret.getAsString("code"))){
                    PbGlobalData.getInstance().setMelvaDorUrl(url);
                    return;
                }
            }catch (Exception e){
            }
        }
    }
}
