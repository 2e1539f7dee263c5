/*
 * Shows a single PbHQLoginFragment in R.id.flayout_content, set up from onPreCreated right after
 * the layout is set. initView first reuses a fragment already registered under its class-name tag
 * and creates one only if none is found. It then adds that fragment, or only shows it if already
 * added, so the container holds one instance.
 */
package com.galrero.fenrira.hq;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;

public class PbHQLoginActivity extends PbBaseActivity {
    private PbHQLoginFragment loginFragment;
    private FragmentManager fragmentManager2;
    @Override
    public void onPreCreated(){
        super.onPreCreated();
        setContentView(R.layout.activity_pb_hq_login);
        initView();
    }

    private void initView(){
        if(fragmentManager2 == null){
            fragmentManager2 = getSupportFragmentManager();
        }
        if(loginFragment == null){
            loginFragment = (PbHQLoginFragment) fragmentManager2.findFragmentByTag(PbHQLoginFragment.class.getName());
        }
        if(loginFragment == null){
            loginFragment = new PbHQLoginFragment();
        }

        String toTag = loginFragment.getClass().getName();
        FragmentTransaction ftr2 = fragmentManager2.beginTransaction();
        if(!loginFragment.isAdded()){
            ftr2.add(R.id.flayout_content, loginFragment, toTag);
        }else {
            ftr2.show(loginFragment);
        }
        ftr2.commit();
    }
}
