/*
 * Hosts the trade tab as a container that shows either the login page or, once the current trade
 * data reports a logged-in account, the post-login guide page inside R.id.flayout_content_trade.
 * getChildFragment picks the target child from PbJYDataManager state and caches it. turnToFragment
 * then hides the child held in currentFragment and adds or shows the target through the child
 * fragment manager, so both children stay alive and are toggled rather than replaced. The choice
 * is re-made on create, when this fragment is unhidden, on resume, and when the user-visible hint
 * turns true while resumed, so a login made elsewhere appears the next time the page is visible.
 * jumpToOrderPager separately opens an order page chosen by the login type.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.login.PbTradeLoginFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeMainFragment extends Fragment {
    private static final String TAG = "PbTradeMainFragment";

    /**
     * Child fragment manager shared by both children, resolved lazily here or in onCreate on
     * restore; both children are tagged with their class names in it.
     */
    private FragmentManager fragmentManager;

    //缓存登录Fragment
    private PbTradeLoginFragment loginFragment = null;

    //缓存登录后交易Fragment
    private PbTradeGuideFragment guideFragment = null;

    //当前展示的Fragment
    private Fragment currentFragment;

    /**
     * Used only when there is no current child, so nothing is hidden here: adds the fragment
     * tagged with its class name the first time, or shows it if already added, and records it as
     * current. The class-name tag is what onCreate and turnToFragment later look up with
     * findFragmentByTag.
     */
    private void addOrShowFragment(int id, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {  // 如果未添加
            ft.add(id, fragment, tag);
        } else {
            ft.show(fragment); // 显示fragment
        }
        currentFragment = fragment;
        ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Children restored by the child manager are reused instead of adding new instances.
            fragmentManager = getChildFragmentManager();
            loginFragment = (PbTradeLoginFragment) fragmentManager.findFragmentByTag(PbTradeLoginFragment.class.getName());
            guideFragment = (PbTradeGuideFragment) fragmentManager.findFragmentByTag(PbTradeGuideFragment.class.getName());
            // The guide is checked first, so if both restored children are visible the guide
            // becomes current.
            if (guideFragment != null && !guideFragment.isHidden()) {
                currentFragment = guideFragment;
            } else if (loginFragment != null && !loginFragment.isHidden()) {
                currentFragment = loginFragment;
            }
        }
        // On a fresh create currentFragment is still null here, so turnToFragment goes through
        // addOrShowFragment and adds the first child without hiding anything.
        Fragment fragment = getChildFragment();
        // After a restore, if the restored current child is the same class as the one
        // getChildFragment picks, turnToFragment returns early. Example: login was visible when
        // saved but the user is now logged in, so the restored login child is hidden and the guide
        // is shown, or added if it was not restored.
        turnToFragment(currentFragment, fragment, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pb_trade_parent, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PbLog.d(TAG, "onHiddenChanged: hidden true");
            onInvisible();
        } else {
            PbLog.d(TAG, "onHiddenChanged: hidden false");
            showChildFragment();
        }
    }

    private void showChildFragment() {
        PbLog.d(TAG, "onVisible: ");
        Fragment fragment = getChildFragment();
        turnToFragment(currentFragment, fragment, null);
    }

    private void onInvisible() {
    }

    @Override
    public void onPause() {
        super.onPause();
        PbLog.d(TAG, "onPause: ");
        // Acts only when the page is really visible (user-visible hint set and not hidden), so an
        // off-screen pager page or a hidden tab does not switch children on resume.
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG, "onResume: ");
        if (getUserVisibleHint() && !isHidden()) {
            showChildFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Computed before the super call, because afterwards getUserVisibleHint already returns
        // the new value.
        boolean isChanged = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        PbLog.d(TAG, "setUserVisibleHint: change=" + isChanged);
        // Before resume, onResume handles the switch; only a change while resumed switches here.
        if (isResumed() && isChanged) {
            PbLog.d(TAG, "setUserVisibleHint: resumed true && change true");
            if (getUserVisibleHint()) {
                showChildFragment();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 根据登录状态和资金账号类型获取子Fragment
     */
    public Fragment getChildFragment() {
        // Logged in means the current trade data exists and its login flag is set. For login types
        // "8", "9" and any other, the cached guide fragment is returned and created on first need;
        // when logged out, the cached login fragment is returned instead.
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
            if ("8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType)) {
                if (guideFragment == null) {
                    guideFragment = new PbTradeGuideFragment();
                }
            } else {
                if (guideFragment == null || !(guideFragment instanceof PbTradeGuideFragment)) {
                    guideFragment = new PbTradeGuideFragment();
                }
            }
            return guideFragment;
        } else {
            if (loginFragment == null) {
                loginFragment = new PbTradeLoginFragment();
            }
            return loginFragment;
        }
    }

    /**
     * 切换子fragment
     */
    private void turnToFragment(Fragment fromFragment, Fragment toFragment, Bundle args) {
        // No current child means first display, so the target is simply added or shown.
        if (fromFragment == null) {
            addOrShowFragment(R.id.flayout_content_trade, toFragment);
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        String fromTag = fromFragment.getClass().getName();
        String toTag = toFragment.getClass().getName();
        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);

        // Compared by class name, so a target of the same class as the current child is a no-op,
        // with nothing hidden and currentFragment left unchanged.
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        // Every caller in this class passes null, so this merge into the target's arguments is not
        // reached from here.
        if (args != null && !args.isEmpty()) {
            toFragment.getArguments().putAll(args);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // Flushes pending commits so isAdded and findFragmentByTag reflect children added
            // earlier, such as one added in onCreate whose commit has not run yet; any exception
            // is swallowed and the switch proceeds.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            // 忽略异常
        }
        if (!toFragment.isAdded()) { // 先判断是否被add过
            // A different instance already under the target's tag is removed in the same
            // transaction, so two children never share one tag in the container.
            Fragment lastF = fragmentManager.findFragmentByTag(toTag);
            if (lastF != null) {
                transaction.remove(lastF);
            }
            transaction.hide(fromFragment).add(R.id.flayout_content_trade, toFragment, toTag); // 隐藏当前的fragment，add下一个
        } else {
            transaction.hide(fromFragment).show(toFragment); // 隐藏当前的fragment，显示下一个
        }
        currentFragment = toFragment;
        transaction.commit();
        PbLog.d(TAG, "turnToFragment: commit");
    }

    /**
     * Maps the login type to an order page: "8" futures, "6" option, "0" or "5" stock buy, "7"
     * gold, "10" cash, "9" waipan. Each case passes the page id as the "pageId" extra and runs it
     * through PbUIManager; any other type, or no login, does nothing.
     */
    public void jumpToOrderPager() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
            // Returns for a null or empty type before equalsIgnoreCase could be called on null.
            if (TextUtils.isEmpty(loginType)) return;
            if (loginType.equalsIgnoreCase("8")) {
                int orderPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
                Intent param = new Intent();
                param.putExtra("pageId", orderPagerId);

                PbUICommand uiCmd = new PbUICommand(orderPagerId, getActivity(), param, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            } else if (loginType.equalsIgnoreCase("6")) {
                int orderPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD;
                Intent param = new Intent();
                param.putExtra("pageId", orderPagerId);

                PbUICommand uiCmd = new PbUICommand(orderPagerId, getActivity(), param, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            } else if (loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")) {
                int orderPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY;
                Intent param = new Intent();
                param.putExtra("pageId", orderPagerId);

                PbUICommand uiCmd = new PbUICommand(orderPagerId, getActivity(), param, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            } else if (loginType.equalsIgnoreCase("7")) {
                int orderPagerId = PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD;
                Intent param = new Intent();
                param.putExtra("pageId", orderPagerId);

                PbUICommand uiCmd = new PbUICommand(orderPagerId, getActivity(), param, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            } else if (loginType.equalsIgnoreCase("10")) {
                int orderPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD;
                Intent param = new Intent();
                param.putExtra("pageId", orderPagerId);

                PbUICommand uiCmd = new PbUICommand(orderPagerId, getActivity(), param, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            } else if (loginType.equalsIgnoreCase("9")) {
                int orderPagerId = PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD;
                Intent param = new Intent();
                param.putExtra("pageId", orderPagerId);

                PbUICommand uiCmd = new PbUICommand(orderPagerId, getActivity(), param, false);
                PbUIManager.getInstance().execUICommand(uiCmd);
            }
        }
    }
}
