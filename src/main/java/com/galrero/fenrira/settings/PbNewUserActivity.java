/*
 * Hosts a PbNewUserFragment in the flayout_content container. onPreCreated sets the layout and
 * then calls initView, which creates the manager and fragment only once, tags the fragment with
 * its class name and either shows it if already added or adds it.
 */
package com.galrero.fenrira.settings;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbNewUserActivity extends PbBaseActivity	{
	
	private FragmentManager fragmentManager;
	private PbNewUserFragment userFragment;


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView()
	{
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		if (userFragment == null) {
			userFragment = new PbNewUserFragment();
		}

		// The page id is set on each call, before the transaction is committed.
		userFragment.setPagerID(PbUIPageDef.PBPAGE_ID_MINE_BACK);
		String tag = userFragment.getClass().getName();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (userFragment.isAdded()) {
			ft.show(userFragment);
		} else {

			ft.add(R.id.flayout_content, userFragment, tag);
		}

		ft.commit();
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_activity_new_user);

		initView();
	}
}
