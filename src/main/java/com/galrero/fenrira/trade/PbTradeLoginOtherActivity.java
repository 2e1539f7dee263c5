/*
 * Hosts the trade login screen in its "login other" mode, or hands off to a host-supplied page
 * jumper when the SDK data asks for a custom login page. On the fragment path it reuses a
 * PbTradeLoginFragment found by its class-name tag, creates one otherwise, and then shows it or
 * adds it into flayout_content. A move to the trade guide closes the activity.
 */
package com.galrero.fenrira.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.fenrira.sdk.option.PbPageJumpInter;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.trade.login.PbTradeLoginFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeLoginOtherActivity extends PbBaseActivity implements PbOnTradeFragmentListener {

    private Context context;
    private PbTradeLoginFragment loginFragment;
    private FragmentManager fragmentManager7;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        context = this.getApplicationContext();
        setContentView(R.layout.pb_activity_quick_trade_login);
        initView();
    }

    private void initView() {
        PbPageJumpInter pbPageJumpInter = PbSdkData.getInstance().getPbPageJumpInter();
        // On the custom page path the activity finishes right after the jump, so the layout it set
        // holds no fragment.
        if (pbPageJumpInter != null && PbSdkData.getInstance().isUseCustomLoginPage()) {
            Bundle bundle = new Bundle();
            bundle.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
            pbPageJumpInter.jumpPage(bundle);
            finish();
        } else {
            getIntent();
            if (fragmentManager7 == null) {
                fragmentManager7 = getSupportFragmentManager();
            }
            if (loginFragment == null) {
                // Looked up by the same tag used when adding, so a fragment restored after
                // recreation is reused instead of a second one being added.
                loginFragment = (PbTradeLoginFragment) fragmentManager7.findFragmentByTag(PbTradeLoginFragment.class.getName());
            }
            if (loginFragment == null) {
                loginFragment = new PbTradeLoginFragment();
            }
            loginFragment.setLoginOther(true);

            String mFragmentname = loginFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager7.beginTransaction();
            // An attached fragment is only shown again, since adding it twice to the container
            // would fail.
            if (loginFragment.isAdded()) {
                ft.show(loginFragment);
            } else {
                ft.add(R.id.flayout_content, loginFragment, mFragmentname);
            }
            ft.commit();
        }
    }

    @Override
    public void gotoLoginFragment() {

    }

    @Override
    public void gotoTradeGuideFragment(String tag) {
        // Reaching the trade guide means login is done here, so the activity closes.
        finish();
    }
}
