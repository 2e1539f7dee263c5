/*
 * Hosts the trade login fragment in quick-trade mode. When the fragment calls
 * gotoTradeGuideFragment, the activity closes in a way chosen by flags in its launch intent. Those
 * flags decide whether the caller gets RESULT_OK, the custom buy result code, or a login state
 * recorded on PbQuickTradeManager.
 */
package com.galrero.fenrira.trade.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;

public class PbTradeLoginActivity extends PbBaseActivity implements com.galrero.fenrira.home.PbOnTradeFragmentListener  {

    public static final String KEY_LOADMNCONFIG = "loadMNConfig";
    public static final String KEY_WITHBACK = "WITHBACK";

    private Context context;
    private PbTradeLoginFragment loginFragment;

    public static final String PB_ONLINE_DURATION = "pb_online_duration";

    //快速交易登录界面
    public static final String KEY_QUICKTRADE = "QUICKTRADE";
    public static final String KEY_LOGINTYPE = "LOGINTYPE";
    public static final String KEY_JUMPTYPE = "JUMPTYPE";

    public static final String PB_QUICK_TRADE_WINDOW = "NEW_QUICK_TRADE_WINDOW";
    public static final String PB_QUICK_MANAGER = "QUICK_TRADE_MANAGER";
    public static final String PB_START_FOR_LOGIN_RESULT = "PB_START_FOR_LOGIN_RESULT";  // 是否只要获取登录结果
    public static final String PB_TRADE_BOCAI = "TRADE_BOCAI";
    /**
     * Result code returned instead of RESULT_OK when the launch intent carries the TRADE_BOCAI
     * flag.
     */
    public static final int RESULT_CODE_BUY = 5678;
    private FragmentManager fragmentManager;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        context = getApplicationContext();
        setContentView(R.layout.pb_activity_quick_trade_login);
        initView();
    }

    private void initView() {
        final Intent intent = getIntent();
        // Reuses a fragment already registered under its class-name tag, as after the activity is
        // recreated, so a second copy is not added to flayout_content.
        if (null == fragmentManager) {
            fragmentManager = getSupportFragmentManager();
        }
        if (null == loginFragment) {
            loginFragment = (PbTradeLoginFragment) fragmentManager.findFragmentByTag(PbTradeLoginFragment.class.getName());
        }
        if (null == loginFragment) {
            loginFragment = new PbTradeLoginFragment();
        }
        String loginType = intent.getStringExtra(KEY_LOGINTYPE);
        boolean jumpType = intent.getBooleanExtra("USE_LOGINTYPE", false);
        loginFragment.setLoginType(loginType, jumpType);
        loginFragment.setQuickTrade(true);
        String fragmentName = loginFragment.getClass().getName();
        FragmentTransaction loginTransaction = fragmentManager.beginTransaction();
        // Shows an existing fragment rather than adding it again; the tag added here matches the
        // lookup above.
        if (loginFragment.isAdded()) {
            loginTransaction.show(loginFragment);
        } else {
            loginTransaction.add(R.id.flayout_content, loginFragment, fragmentName);
        }
        loginTransaction.commit();
    }

    @Override
    public void gotoTradeGuideFragment(String loginType) {
        if (getIntent() != null){
            finishWithLoginResult(getIntent(),loginType);
        }
    }

    /**
     * Flags are checked in order and the first match wins, so an intent with both
     * NEW_QUICK_TRADE_WINDOW and TRADE_BOCAI yields RESULT_OK, not 5678. The quick-manager branch
     * finishes without setting a result. With no flag set, the activity stays open.
     */
    private void finishWithLoginResult(Intent intent, String loginType){
        boolean isQuickTradeWindow = intent.getBooleanExtra(PB_QUICK_TRADE_WINDOW, false);
        boolean isForResult = intent.getBooleanExtra(PB_START_FOR_LOGIN_RESULT, false);
        boolean isQuickTradeManager = intent.getBooleanExtra(PB_QUICK_MANAGER, false);
        boolean isFromTradeBocai = intent.getBooleanExtra(PB_TRADE_BOCAI,false);
        if (isQuickTradeWindow||isForResult){
            setResult(RESULT_OK);
            finish();
        }else if (isQuickTradeManager){
            // Records the login type and marks a quick-trade login on the singleton before
            // finishing.
            PbQuickTradeManager.getInstance().setLoginType(loginType);
            PbQuickTradeManager.getInstance().setQuickTradeLogin(true);
            finish();
        } else if (isFromTradeBocai){
            setResult(RESULT_CODE_BUY);
            finish();
        }
    }


    @Override
    public void gotoLoginFragment() {

    }

    public interface LoginSuccess{
        void onLoginSuccess(String loginType);
    };
}
