/*
 * Builds the demo's main screen: buttons tagged with an SDK page id, some also marked as needing
 * trade login, radio groups that switch server mode and theme, and a login-state button. A tapped
 * button goes to openPage, which starts the SDK first if it is not running, putting the page id
 * and login flag into the init arguments. When a progress broadcast reaches 100 and carries
 * extras, the receiver calls openPage again with them. With the SDK running, a page that needs
 * login while no account is online goes to the SDK's page-jump interface; every other page opens
 * directly. The receiver also handles trade session timeouts, and the page registers itself with
 * the SDK while visible.
 */
package lornevan.com.pbaarwrapper.sdk0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.fenrira.sdk.R;
import com.galrero.uimanager.sdk.PbJYAccountExitInter;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 主入口页面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in initView; onResume and the receiver call refreshLoginState on it, so initView
     * must run before either.
     */
    public TradeLoginBtn loginButton;

    /**
     * CHECK_LOGIN and JUMP_PAGE are the shared bundle keys used by initSDK arguments, jumpPage
     * arguments and the extras LoginActivity reads.
     */
    public static final String CHECK_LOGIN = "CHECK_LOGIN";
    public static final String JUMP_PAGE = "JUMP_PAGE";
    /**
     * Registered both with LocalBroadcastManager and with the context, and onDestroy unregisters
     * it from both.
     */
    public BroadcastReceiver progressReceiver;


    /**
     * 设置button点击事件
     */
    public final void initView() {
        //初始化输入界面跳转按钮Button的点击事件
        bindClickButton(R.id.btn_2, 801000);
        bindClickButton(R.id.btn_3, 801201);
        bindClickButton(R.id.btn_4, 804000);
        bindClickButton(R.id.btn_5, 805001);

        // btn_6 is a TradeLoginBtn that handles its own clicks, so it gets no page-id tags here.
        loginButton = findViewById(R.id.btn_6);


        // Each button bound below carries checkLogin true, so openPage requires an online trade
        // account before it navigates.
        bindJumpButton(R.id.btn_11, 802201, true);
        bindJumpButton(R.id.btn_12, 902203, true);
        bindJumpButton(R.id.btn_121, 802216, true);
        bindJumpButton(R.id.btn_13, 902202, true);
        bindJumpButton(R.id.btn_14, 902206, true);
        bindJumpButton(R.id.btn_15, 902205, true);
        bindJumpButton(R.id.btn_16, 802204, true);
        bindJumpButton(R.id.btn_17, 802208, true);
        bindJumpButton(R.id.btn_18, 902307, true);
        bindJumpButton(R.id.btn_19, 802212, true);
        bindJumpButton(R.id.btn_20, 802213, true);
        bindJumpButton(R.id.btn_21, 802214, true);

        //设置切换服务Tab栏按钮
        RadioGroup switchServer = findViewById(R.id.rg_switch_address);
        // Any mode other than PBFILE_MODE_ZS, null included, checks tb_fz. The listener is
        // attached after check(), so this first selection does not call switchAddress.
        final String networkType = PbSDK.getResManager().getCurrentResType(this.getApplication());
        if ("PBFILE_MODE_ZS".equals(networkType)) {
            switchServer.check(R.id.tb_zs);
        } else {
            switchServer.check(R.id.tb_fz);
        }
        switchServer.setOnCheckedChangeListener((group, checkedId) -> {
            switchServerAddress(group, checkedId);
        });

        final PbThemeManager pbThemeManager = PbSDK.getThemeManager(this.getApplication());
        String currentTheme = pbThemeManager.getCurrentThemeId();
        RadioGroup switchTheme = findViewById(R.id.rg_switch_theme);
        // Any theme id other than Theme_White checks tb_theme1, and again the listener is attached
        // afterward, so no theme change fires at startup.
        if ("Theme_White".equals(currentTheme)) {
            switchTheme.check(R.id.tb_theme0);
        } else {
            switchTheme.check(R.id.tb_theme1);
        }
        switchTheme.setOnCheckedChangeListener((group, checkedId) -> {
            applyThemeSelection(pbThemeManager, group, checkedId);
        });

        //回调
        PbSdkData.getInstance().setPageJumpCallback(bundle -> {
            // Page-jump requests arrive here as bundles and are filtered by handlePageJump.
            handlePageJump(bundle);
        }, true);

        ProgressBar progressBar = findViewById(R.id.progress);

        //广播接收器
        progressReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // A broadcast without this extra yields -1 and goes to the else branch, which
                // handles timeouts and connection status.
                int progress = intent.getIntExtra("BROAD_SDK_INIT_PROGRESS", -1);
                if (progress != -1) {
                    //sdk初始化过程中的事件处理
                    progressBar.setProgress(progress);
                    // The bar stays visible for every value below 100 and hides only at exactly
                    // 100.
                    progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);

                    //初始化结束进行事件处理
                    if (progress == 100) {
                        //sdk启动的跳转页面
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            // A missing key gives 0 and false, so a progress-100 broadcast that
                            // has other extras but no JUMP_PAGE still calls openPage, with page 0.
                            int pageId = bundle.getInt(JUMP_PAGE);
                            boolean checkLogin = bundle.getBoolean(CHECK_LOGIN);
                            openPageOf(MainActivity.this, pageId, checkLogin);

                        }
                    }
                } else {
                    // On a trade-account timeout the user is alerted and the login button is
                    // redrawn for the new account state.
                    if (!TextUtils.isEmpty(intent.getStringExtra(PbSDKConst.BROAD_TRADE_ACCOUNT_TIME_OUT))) {
                        Utils.showAlert("交易在线时间超时,请重新登陆", MainActivity.this);

                        getLoginButton(MainActivity.this).refreshLoginState();
                    }

                    int jyStatus = intent.getIntExtra("jyConnectStatus",
                            Integer.MAX_VALUE);
                    int hqStatus = intent.getIntExtra("hqConnectStatus", Integer.MAX_VALUE);
                }

            }
        };

        //广播注册
        IntentFilter filter = new IntentFilter();
        // filter matches the app-wide SDK broadcast action; connectFilter matches the
        // connection-status actions sent through LocalBroadcastManager.
        filter.addAction("PbBroadCastManager.action");
        // the SDK sends the connection states within the app (LocalBroadcastManager)
        IntentFilter connectFilter = new IntentFilter("jyConnectStatusChange");
        connectFilter.addAction("hqConnectStatusChange");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, connectFilter);
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED stops other apps from
        // delivering to this receiver, and older releases use the overload without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(progressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(progressReceiver, filter);
        }
    }

    /**
     * No login tag is set, so onClick treats these pages as not needing a trade login.
     */
    public final void bindClickButton(int resId, int pageId) {
        bindJumpButton(resId, pageId, false);
    }

    /**
     * The login tag is set only when true; onClick reads a missing tag as false. The page id is
     * stored as an Integer tag and parsed back in onClick.
     */
    public final void bindJumpButton(int resId, int pageId, boolean checkLogin) {
        View btn = findViewById(resId);

        btn.setOnClickListener(this);

        if (checkLogin) {
            btn.setTag(R.id.sdk_login_check, checkLogin);
        }
        btn.setTag(R.id.sdk_jump_pageId, pageId);
    }

    /**
     * Opens LoginActivity for page 820111, the id TradeLoginBtn.jumpToLogin sends, or for any
     * bundle with CHECK_LOGIN true, the form openPage sends. The whole bundle goes along as
     * extras, so LoginActivity can read JUMP_PAGE after a successful login.
     */
    private void handlePageJump(Bundle bundle) {
        if (bundle != null) {
            int pageId = bundle.getInt("PbPageJumpInter_PAGE_ID", -1);
            boolean needCheckLogin = bundle.getBoolean(CHECK_LOGIN, false);
            if (pageId == 820111 || needCheckLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Any other checked id changes nothing.
     */
    private void switchServerAddress(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.tb_zs) {
            PbSDK.switchAddress("PBFILE_MODE_ZS", getApplication(), MainActivity.this);
        } else if (checkedId == R.id.tb_fz) {
            PbSDK.switchAddress("PBFILE_MODE_FZ", getApplication(), MainActivity.this);
        }
    }

    public static void applyThemeSelection(PbThemeManager pbThemeManager, RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.tb_theme0) {
            pbThemeManager.changeTheme("Theme_White");
        } else if (checkedId == R.id.tb_theme1) {
            pbThemeManager.changeTheme("Theme_Black");
        }
    }

    /**
     * Static accessors let the anonymous receiver reach this activity's openPage and loginButton.
     */
    public static void openPageOf(MainActivity mainActivity, int pageId, boolean needCheckLogin) {
        mainActivity.openPage(pageId, needCheckLogin);
    }

    public static TradeLoginBtn getLoginButton(MainActivity mainActivity) {
        return mainActivity.loginButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initView();

        configureSdk();
    }


    public final void configureSdk() {
        PbSdkData pbSdkData = PbSdkData.getInstance();
        pbSdkData.setSdkTBack(true);
        pbSdkData.setSeetingBack(true);
        pbSdkData.setVixBack(true);               // 设置是否能返回

        pbSdkData.setShowLoading(false);        // 设置是否显示行情和交易的登陆加载对话框

        pbSdkData.setSdkType("3");

        pbSdkData.setJYAccountExitInter(new PbJYAccountExitInter() {
            @Override
            public void LogintOut() {
                // 账号退出时无需额外处理
            }
        });
    }

    /**
     * Activity页面展现时进行一些状态更新
     */
    @Override
    public void onResume() {
        super.onResume();

        // 820112 is the id this activity registers under; onStop must hide the same id.
        PbSDK.getPageRegister().onPageShow(820112, MainActivity.class);

        // Returns early while the SDK is not started, so until then the button keeps the look it
        // was given in XML.
        loginButton.refreshLoginState();
    }


    @Override
    public void onStop() {
        super.onStop();
        PbSDK.getPageRegister().onPageHide(820112);
    }


    /**
     * @param pageId         要打开页面的pageId
     * @param needCheckLogin 是否需要检查交易登录状态
     */
    public final void openPage(int pageId, boolean needCheckLogin) {
        // The init arguments carry JUMP_PAGE and CHECK_LOGIN, the same keys the receiver reads
        // from the progress-100 broadcast.
        if (!PbSDK.isSDKStarted()) {
            Bundle argument = new Bundle();
            argument.putInt(JUMP_PAGE, pageId);
            argument.putBoolean(CHECK_LOGIN, needCheckLogin);

            PbSDK.initSDK(getApplication(), this, argument);
        } else {
            // For example, page 802201 tagged with checkLogin true and no account online gives a
            // bundle {JUMP_PAGE 802201, CHECK_LOGIN true}; CHECK_LOGIN true is what handlePageJump
            // checks before it opens LoginActivity.
            if (needCheckLogin && !PbTradeAccount.isAccountOnline()) {
                Bundle argument = new Bundle();
                argument.putInt(JUMP_PAGE, pageId);
                argument.putBoolean(CHECK_LOGIN, needCheckLogin);

                PbSdkData.getInstance().getPbPageJumpInter()
                        .jumpPage(argument);
            } else {
                PbSDK.functionNavigator(this)
                        .jumpNavItemByPageId(pageId, this);
            }
        }


    }

    /**
     * Button点击事件,pageId通过对应的tag获取。
     */
    @Override
    public void onClick(View v) {
        // Example: btn_2 has page tag 801000 and no login tag, so the call is openPage(801000,
        // false). A view with neither tag would give openPage(-1, false).
        Object tag = v.getTag(R.id.sdk_jump_pageId);
        Object loginTag = v.getTag(R.id.sdk_login_check);

        int jumpId = -1;
        if (tag != null) {
            jumpId = Integer.parseInt(tag.toString());
        }

        boolean needCheckLogin = false;
        if (loginTag != null) {
            needCheckLogin = Boolean.parseBoolean(loginTag.toString());
        }

        openPage(jumpId, needCheckLogin);
    }

    /**
     * 释放资源，需要反注册广播接收器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both registrations made in initView are removed here.
        unregisterReceiver(progressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isNight = newConfig.isNightModeActive();
    }
}
