/*
 * Hosts a PbTradeLoginFragment in quick-trade mode and turns its callback into a finish with a
 * result. initView reads the LOGINTYPE and USE_LOGINTYPE extras into the fragment and attaches it
 * to R.id.flayout_content. When the fragment calls gotoTradeGuideFragment, finishWithResult checks
 * the launching intent's flags in a fixed priority. NEW_QUICK_TRADE_WINDOW or
 * PB_START_FOR_LOGIN_RESULT return RESULT_OK. QUICK_TRADE_MANAGER records the login type on
 * PbQuickTradeManager. TRADE_BOCAI returns RESULT_CODE_BUY. With none of these flags set, the
 * activity stays open.
 */
package com.galrero.fenrira.trade.quick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.trade.PbTradeLoginFragment;

public class PbTradeLoginActivity extends PbBaseActivity implements PbOnTradeFragmentListener {
    public Context appContext;
    public PbTradeLoginFragment loginFragment;
    public FragmentManager fragmentManager;

    /**
     * Intent extra keys read by finishWithResult to choose how the activity closes.
     */
    public static final String PB_TRADE_BOCAI = "TRADE_BOCAI";
    public static final String PB_QUICK_TRADE_WINDOW = "NEW_QUICK_TRADE_WINDOW";
    public static final String PB_QUICK_MANAGER = "QUICK_TRADE_MANAGER";
    public static final String PB_START_FOR_LOGIN_RESULT = "PB_START_FOR_LOGIN_RESULT";
    public static final String PB_ONLINE_DURATION = "pb_online_duration";

    /**
     * Result code returned when the TRADE_BOCAI flag is set.
     */
    public static final int RESULT_CODE_BUY = 5678;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        appContext = getApplicationContext();
        setContentView(R.layout.pb_activity_quick_trade_login);
        this.initView();
    }

    /**
     * The fragment manager and fragment are created only once, so a repeated call reconfigures the
     * same fragment instead of stacking a new one.
     */
    public final void initView(){
        Intent intent = getIntent();
        if(fragmentManager == null){
            fragmentManager = getSupportFragmentManager();
        }
        if(loginFragment == null){
            loginFragment = new PbTradeLoginFragment();
        }
        String loginType = intent.getStringExtra("LOGINTYPE");
        boolean isOnlyChange = intent.getBooleanExtra("USE_LOGINTYPE",false);
        loginFragment.setLoginType(loginType,isOnlyChange);
        loginFragment.setQuickTrade(true);
        String successClassName = loginFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An already attached fragment is shown, not added again. Adding it twice would throw. The
        // tag is the fragment's class name.
        if (loginFragment.isAdded()) {
            transaction.show(loginFragment);
        }else{
            transaction.add(R.id.flayout_content,loginFragment,successClassName);
        }
        // commitNowAllowingStateLoss runs the transaction at once and does not throw if the
        // activity state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void gotoLoginFragment() {

    }

    @Override
    public void gotoTradeGuideFragment(String logintype) {
        Intent in = getIntent();
        if (in != null) {
            finishWithResult(in, logintype);
        }
    }

    /**
     * Example: flags NEW_QUICK_TRADE_WINDOW=false, PB_START_FOR_LOGIN_RESULT=false and
     * QUICK_TRADE_MANAGER=true take the manager branch. That branch stores logintype and the login
     * flag on PbQuickTradeManager and finishes without calling setResult, so the caller gets
     * Android's default RESULT_CANCELED.
     */
    public final void finishWithResult(Intent in, String logintype) {
        boolean toShowNewWindow = in.getBooleanExtra(PB_QUICK_TRADE_WINDOW, false);
        boolean toStartForResult = in.getBooleanExtra(PB_START_FOR_LOGIN_RESULT,false);
        if (toShowNewWindow || toStartForResult) {
            setResult(RESULT_OK);
            finish();
        } else {
            boolean quickTradeManager = in.getBooleanExtra(PB_QUICK_MANAGER,false);
            if(quickTradeManager){
                PbQuickTradeManager.getInstance().setLoginType(logintype);
                PbQuickTradeManager.getInstance().setQuickTradeLogin(true);
                finish();
            }else{
                boolean trade_bocai = in.getBooleanExtra(PB_TRADE_BOCAI, false);
                if (trade_bocai) {
                    setResult(RESULT_CODE_BUY);
                    finish();
                }
            }
        }

    }



    public interface LoginSuccess{
        public void onLoginSuccess(String name);
    }
}
