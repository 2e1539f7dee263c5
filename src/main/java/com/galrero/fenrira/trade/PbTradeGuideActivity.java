/*
 * Hosts PbTradeGuideFragment in the flayout_content container as a standalone trade page. Each
 * onResume ensures the fragment exists, adding it the first time and showing it on later resumes.
 * gotoLoginFragment closes the page and gotoTradeGuideFragment does nothing, since the guide is
 * already what this page shows.
 */
package com.galrero.fenrira.trade;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbOnTradeFragmentListener;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

public class PbTradeGuideActivity extends PbBaseActivity implements PbOnTradeFragmentListener {

    private PbTradeGuideFragment guideFragment;
    private FragmentManager fragmentManager6 = null;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_new_user);

        initView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();

        // The support fragment manager is fetched once and kept.
        if (fragmentManager6 == null)
            fragmentManager6 = getSupportFragmentManager();

        PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
        // With no current user, an empty login type is passed.
        ensureGuideFragment(curUser != null ? curUser.getLoginType() : "");
        if (guideFragment != null) {
            String className = guideFragment.getClass().getName();
            FragmentTransaction fragmentTransaction = fragmentManager6.beginTransaction();
            // Adding an already-added fragment throws IllegalStateException, so later resumes only
            // show it.
            if (guideFragment.isAdded()) {
                fragmentTransaction.show(guideFragment);
            } else {
                // Tagged with the fragment's class name.
                fragmentTransaction.add(R.id.flayout_content, guideFragment, className);
            }
            fragmentTransaction.commit();
        }
    }

    private void initView(){
    }

    @Override
    public void gotoLoginFragment() {
        // A fresh login is needed: the page closes, back to the page that opened it.
        finish();
    }

    @Override
    public void gotoTradeGuideFragment(String fromDivId) {
        // The trade home is already shown here.
    }

    /**
     * Both branches build PbTradeGuideFragment only when none exists yet, so the same instance is
     * reused whatever the login type.
     */
    private void ensureGuideFragment(String strLoginType) {
        if ("8".equalsIgnoreCase(strLoginType) || "9".equalsIgnoreCase(strLoginType)) {
            if (guideFragment == null) {
                guideFragment = new PbTradeGuideFragment();
            }
        } else {
            if (guideFragment == null
                    || !(guideFragment instanceof PbTradeGuideFragment)) {
                guideFragment = new PbTradeGuideFragment();
            }
        }
    }
}
