/*
 * Hosts a screen with a three-tab indicator that switches between two transfer directions and a
 * daily query list, swapping fragments inside one frame layout. onPreCreated builds the header and
 * indicator, reads the starting tab from the intent's "type" extra, then adds the first fragment.
 * Later tab clicks go through onTypeChecked to switchViewType, which reuses one PbGPQQToQHFragment
 * for both directions by flipping its transfer type. Fragment swaps hide the old fragment and add
 * or show the new one, tagged by class name, and keep currentFragment pointing at what is visible.
 * The header refresh button spins and asks the visible fragment to refresh.
 */
package com.galrero.fenrira.trade.gpqqinnertransfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbGPQQZJNZTransferActivity extends PbBaseActivity {

    /**
     * Tab type codes; they equal the indicator positions because initTransferRGLayout lists the
     * tabs in this same order, so the listener's position is used directly as a type.
     */
    public static final int PAGER_QH_TO_GPQQ = 0;
    public static final int PAGER_GPQQ_TO_QH = 1;
    public static final int PAGER_QUERY = 2;

    public RelativeLayout mConnectStateLayout;
    public TextView mConnectStateText;

    private PbHqIndicatorLayout indicatorLayout;
    private TextView titleView;
    /**
     * Fragment currently shown in the frame; it is null until the first add, and that null is how
     * showInitialFragment and replaceFragment choose adding over swapping.
     */
    private Fragment currentFragment;
    /**
     * Single instance serving both transfer directions: setTransferType(true) for
     * PAGER_QH_TO_GPQQ, false for PAGER_GPQQ_TO_QH.
     */
    private PbGPQQToQHFragment toQhFragment;
    private PbGPQQZJNZQueryFragment queryFragment;

    private int viewType = PAGER_QH_TO_GPQQ;

    private PbUser currentUser;
    private String loginType = "";

    public RotateAnimation updateAnimation = null;
    private View updateView;

    /**
     * Fetched lazily from getSupportFragmentManager on the first fragment operation.
     */
    private FragmentManager fragmentManager11;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_gpqq_zjnz_activity);

        // Order matters: initView creates indicatorLayout, which readViewType dereferences, and
        // showInitialFragment switches on the viewType that readViewType sets.
        initData();

        initView();

        readViewType();

        initViewColors();

        PbActivityUtils.screenSecureForActivity(this, true);

        showInitialFragment();
    }

    @Override
    public String getStatisticsTitle() {
        return "资金内转";
    }

    private void readViewType()
    {
        // getInt returns 0 when the key is absent, so a missing extra lands on the default tab.
        int type = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            type = bundle.getInt("type");
        }

        // Only 1 and 2 are taken as given; 0, negatives and anything above 2 fall back to
        // PAGER_QH_TO_GPQQ, e.g. type 7 gives viewType 0.
        if (type >= PAGER_GPQQ_TO_QH && type <= PAGER_QUERY)
        {
            viewType = type;
        }
        else
        {
            viewType = PAGER_QH_TO_GPQQ;
        }

        indicatorLayout.setDefaultViewType(viewType);
        indicatorLayout.setCheckedByViewType(viewType);
    }

    /**
     * At startup currentFragment is null, so each branch adds its fragment; the replace path runs
     * only if this is called again after a fragment is already shown.
     */
    private void showInitialFragment() {

        switch (viewType) {
            case PAGER_QH_TO_GPQQ:
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                prepareFragment(toQhFragment);
                // The direction is set on the shared fragment before the transaction that shows it
                // is committed.
                toQhFragment.setTransferType(true);

                if (currentFragment == null) {
                    addOrShowFragment(R.id.pb_framelayout_trade_zjnz, toQhFragment);
                } else {
                    replaceFragment(currentFragment, toQhFragment, null);
                }

                break;
            case PAGER_GPQQ_TO_QH:
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                prepareFragment(toQhFragment);
                toQhFragment.setTransferType(false);

                if (currentFragment == null) {
                    addOrShowFragment(R.id.pb_framelayout_trade_zjnz, toQhFragment);
                } else {
                    replaceFragment(currentFragment, toQhFragment, null);
                }

                break;
            case PAGER_QUERY:
                if (queryFragment == null) {
                    queryFragment = new PbGPQQZJNZQueryFragment();
                }
                prepareFragment(queryFragment);

                if (currentFragment == null) {
                    addOrShowFragment(R.id.pb_framelayout_trade_zjnz, queryFragment);
                } else {
                    replaceFragment(currentFragment, queryFragment, null);
                }

                break;
        }
    }

    private void initData() {
        // Page id, owner and receiver all use the same page id.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ;

        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        // With no current user, loginType stays the empty string.
        if (currentUser != null) {
            loginType = currentUser.getLoginType();
        }
    }

    private void initView() {
        View view = findViewById(R.id.img_public_head_left_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (updateAnimation == null)
        {
            // One full turn about the view's centre in 320 ms at constant speed; fillAfter holds
            // the final angle, so the icon rests where the turn ended.
            updateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            updateAnimation.setInterpolator(new LinearInterpolator());
            updateAnimation.setDuration(320);
            updateAnimation.setFillAfter(true);
        }

        updateView = findViewById(R.id.img_public_head_right_update);
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateAnimation != null)
                {
                    // Restarts the spin on each tap, then refreshes whichever fragment matches
                    // viewType.
                    getUpdateView(PbGPQQZJNZTransferActivity.this).startAnimation(updateAnimation);
                }
                refreshFromUpdate(PbGPQQZJNZTransferActivity.this);
            }
        });
        updateView.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("资金内转");

        initTransferRGLayout();
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_zjnz_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Static helpers used by the refresh click listener to reach this activity's update view and
     * its refresh logic.
     */
    public static View getUpdateView(PbGPQQZJNZTransferActivity activity)
    {
        return activity.updateView;
    }

    public static void refreshFromUpdate(PbGPQQZJNZTransferActivity activity)
    {
        activity.refreshFragment();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void onTypeChecked(int checkedId) {
        switchViewType(checkedId);
    }

    private void switchViewType(int type) {
        // Tapping the tab that is already active does nothing.
        if (viewType == type) return;

        switch (type) {
            case PAGER_QH_TO_GPQQ:
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                toQhFragment.setTransferType(true);
                // Moving between the two directions keeps the same fragment instance, so
                // replaceFragment below returns early on the matching class tag; this refresh is
                // what makes the fragment redraw for the new direction. Coming from the query tab,
                // no refresh is called and the fragment is simply shown again.
                if (viewType == PAGER_GPQQ_TO_QH)
                {
                    toQhFragment.refresh();
                }

                replaceFragment(currentFragment, toQhFragment, null);
                // viewType is updated only after the swap, since the refresh check above compares
                // against the previous value.
                viewType = PAGER_QH_TO_GPQQ;
                break;
            case PAGER_GPQQ_TO_QH:
                if (toQhFragment == null) {
                    toQhFragment = new PbGPQQToQHFragment();
                }
                toQhFragment.setTransferType(false);
                if (viewType == PAGER_QH_TO_GPQQ)
                {
                    toQhFragment.refresh();
                }

                replaceFragment(currentFragment, toQhFragment, null);
                viewType = PAGER_GPQQ_TO_QH;
                break;
            case PAGER_QUERY:
                if (queryFragment == null) {
                    queryFragment = new PbGPQQZJNZQueryFragment();
                }

                // Hides the transfer fragment and adds the query fragment the first time, or shows
                // it again on later visits.
                replaceFragment(currentFragment, queryFragment, null);

                viewType = PAGER_QUERY;
                break;
        }
    }

    /**
     * Both transfer tabs share toQhFragment, so either one refreshes it; a fragment not yet
     * created is skipped.
     */
    private void refreshFragment() {
        switch (viewType) {
            case PAGER_QH_TO_GPQQ:
            case PAGER_GPQQ_TO_QH:
                if (toQhFragment != null)
                {
                    toQhFragment.refresh();
                }
                break;
            case PAGER_QUERY:
                if (queryFragment != null)
                {
                    queryFragment.refresh();
                }
                break;
        }
    }

    /**
     * Shows the fragment if the manager already holds it, otherwise adds it to the container
     * tagged with its class name, and records it as current before committing.
     */
    private void addOrShowFragment(final int containViewId, final Fragment targetFragment) {
        if (fragmentManager11 == null)
        {
            fragmentManager11 = getSupportFragmentManager();
        }
        String tag = targetFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager11.beginTransaction();

        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(containViewId, targetFragment, tag);
        }

        currentFragment = targetFragment;
        transaction.commit();
    }

    private void replaceFragment(final Fragment from, final Fragment to, final Bundle args) {
        // No visible fragment yet, so this falls back to a plain add.
        if (from == null) {
            addOrShowFragment(R.id.pb_framelayout_trade_zjnz, to);
            currentFragment = to;
            return;
        }

        if (fragmentManager11 == null)
        {
            fragmentManager11 = getSupportFragmentManager();
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        // The same class means the same tag and, in this class, the same instance, so nothing is
        // hidden or added and currentFragment is left unchanged.
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        // Merges extra arguments into the target's existing bundle or gives it a copy; every call
        // in this class passes null, so this is skipped.
        if (args != null && !args.isEmpty()) {
            Bundle bundle = to.getArguments();
            if (bundle == null) {
                to.setArguments(new Bundle(args));
            } else {
                bundle.putAll(args);
            }
        }
        FragmentTransaction transaction = fragmentManager11.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Runs queued transactions first so that isAdded reflects adds committed earlier but not
        // yet executed.
        fragmentManager11.executePendingTransactions();
        if (!to.isAdded()) {
            // A fragment left under the same tag, though not this instance, is removed so the
            // container never holds two fragments with one tag.
            Fragment temp = fragmentManager11.findFragmentByTag(toTag);
            if (temp != null) {
                transaction.remove(temp);
            }

            transaction.hide(from).add(R.id.pb_framelayout_trade_zjnz, to, toTag);
        } else {
            transaction.hide(from).show(to);
        }
        // currentFragment moves to the target before the commit, so the next swap hides the right
        // fragment.
        currentFragment = to;
        transaction.commit();
    }

    private void prepareFragment(Fragment frag) {
    }

    public void initTransferRGLayout() {

        indicatorLayout = (PbHqIndicatorLayout) findViewById(R.id.pb_trade_zjnz_indicator);
        // Names and type codes are parallel lists; the position reported on a tab change indexes
        // both, so reordering either list changes which type a tab opens.
        indicatorLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String[] arrs = new String[]{"期货转期权", "期权转期货", "当日流水"};
                return new ArrayList<>(Arrays.asList(arrs));
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] arrs = new Integer[]{PAGER_QH_TO_GPQQ, PAGER_GPQQ_TO_QH, PAGER_QUERY};
                return new ArrayList<>(Arrays.asList(arrs));
            }
        });
        // The position is passed straight on as the view type.
        indicatorLayout.setOnCheckedChangeListener(position -> onTypeChecked(position));
    }

    @Override
    public void onJYConnected() {

    }
}
