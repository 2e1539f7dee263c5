/*
 * Hosts three transfer pages in one container: bank to trading, trading to bank, and daily
 * records, switched through an indicator bar. onPreCreated needs a fixed order: initData loads the
 * current user and login type, initView builds the header and indicator using that login type,
 * initPager picks the start page from the intent extra "type", and showInitialFragment attaches
 * that page. Fragments are created lazily and kept. Switching hides the old fragment and shows or
 * adds the new one, so each page keeps its state, while currentPager and mCurrentFragment track
 * what is on screen. A trade reconnect asks a transfer fragment to reload bank info and redraw.
 */
package com.galrero.fenrira.trade.transfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorData;
import com.galrero.fenrira.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;

//银期转帐
/**
 * 银期转账 Activity
 */
public class PbTradeTransferActivity extends PbBaseActivity {
    /**
     * The three page constants double as the indicator's view types (0, 1, 2 in initCommonTypes)
     * and as the accepted values of the intent extra "type".
     */
    public static final int PAGER_BANK_TO_TRADE = 0;//银证转入
    public static final int PAGER_TRADE_TO_BANK = 1;//银证转出
    public static final int PAGER_QUERY = 2;


    private PbUser mCurrentUser = null; //当前正在使用的用户
    /**
     * Stays "" when no current user exists, and this empty value is what the title and indicator
     * names are built from.
     */
    private String loginType = "";
    private TextView title; //标题

    /**
     * Visible only while the query page is current; initPager and switchPager keep that in step
     * with currentPager.
     */
    private View rightUpdateBtn; //刷新3选1界面

    private PbBankToTradeFragment bankToTradeFragment;
    private PbTradeToBankFragment tradeToBankFragment;
    private PbBankQueryFragment bankQueryFragment;

    private PbHqIndicatorLayout indicatorLayout;//三个按钮的父layout

    /**
     * Always one of the PAGER_ constants; switchPager compares against it to ignore re-selection
     * of the page already shown.
     */
    private int currentPager = 0;

    private FragmentManager mFragManager;//装载fragment
    /**
     * The fragment last added or shown in the container; replaceFragment hides it when another
     * page is chosen.
     */
    private Fragment mCurrentFragment;

    /**
     * 初始化页面ID和当前用户
     */
    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;

        //初始化当前的用户
        mCurrentUser = PbJYDataManager.getInstance().getCurrentUser();
        // Without a user, loginType keeps its "" default.
        if (mCurrentUser != null) {
            loginType = mCurrentUser.getLoginType();
        }
    }

    private void initView() {
        //左侧返回键
        View leftBtn = findViewById(R.id.img_public_head_left_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //右侧刷新按钮
        rightUpdateBtn = findViewById(R.id.img_public_head_right_update);
        // The button is only visible on the query page, and a tap forwards to the query fragment's
        // refresh.
        rightUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrentPager(PbTradeTransferActivity.this) == PAGER_QUERY || getBankQueryFragment(PbTradeTransferActivity.this) != null) {
                    getBankQueryFragment(PbTradeTransferActivity.this).refresh();
                }
            }
        });

//        绘制标题
        title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setVisibility(View.VISIBLE);
        String strName = null;
        strName = PbDataTools.getMoneyTransferTitleByTradeLoginType(loginType);
        title.setText(strName);
        //初始化页面切换按钮
        initTransferRGLayout();
    }

    private void initViewColors() {
        //初始化 控件颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_trade_transfer_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * These static accessors take the activity explicitly and are called from the anonymous
     * listener and data classes with PbTradeTransferActivity.this.
     */
    public static int getCurrentPager(PbTradeTransferActivity act) {
        return act.currentPager;
    }

    public static PbBankQueryFragment getBankQueryFragment(PbTradeTransferActivity act) {
        return act.bankQueryFragment;
    }

    public static String getLoginType(PbTradeTransferActivity act) {
        return act.loginType;
    }

    /**
     * 初始化初始界面
     */
    private void initPager() {
        Bundle extras = getIntent().getExtras();
        int type;
        // Bundle.getInt returns 0 when the key is absent, so a missing "type" also opens the
        // bank-to-trade page.
        if (extras != null) {
            type = extras.getInt("type");
        } else {
            type = 0;
        }
        // Only 0 to 2 are accepted: type 2 opens the query page, while -1 or 5 fall back to page
        // 0.
        if (type >= 0 && type <= PAGER_QUERY) {
            currentPager = type;
        } else {
            currentPager = 0;
        }

        // The indicator listener is already attached by initView. If checking reports back through
        // it, switchPager returns early because currentPager already equals the type.
        indicatorLayout.setDefaultViewType(currentPager);
        indicatorLayout.setCheckedByViewType(currentPager);
        if (currentPager == 2) {
            rightUpdateBtn.setVisibility(View.VISIBLE);
        } else {
            rightUpdateBtn.setVisibility(View.GONE);
        }
    }

    /**
     * At startup mCurrentFragment is still null, so each case takes the addOrShowFragment branch;
     * replaceFragment is used only if a fragment is already current.
     */
    private void showInitialFragment() {
        switch (currentPager) {
            case PAGER_BANK_TO_TRADE: {

                if (bankToTradeFragment == null) {
                    bankToTradeFragment = new PbBankToTradeFragment();
                }

                this.prepareFragment(bankToTradeFragment);

                Fragment currentFragment = mCurrentFragment;
                if (currentFragment != null) {
                    this.replaceFragment(currentFragment, bankToTradeFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_transfer,bankToTradeFragment);
                }
            }
            break;
            case PAGER_TRADE_TO_BANK: {

                if (tradeToBankFragment == null) {
                    tradeToBankFragment = new PbTradeToBankFragment();
                }

                this.prepareFragment(tradeToBankFragment);

                Fragment currentFragment = mCurrentFragment;
                if (currentFragment != null) {
                    this.replaceFragment(currentFragment, tradeToBankFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_transfer,tradeToBankFragment);
                }

            }
            break;
            case PAGER_QUERY: {

                if (bankQueryFragment == null) {
                    bankQueryFragment = new PbBankQueryFragment();
                }
                this.prepareFragment(bankQueryFragment);

                Fragment currentFragment = mCurrentFragment;
                if (currentFragment != null) {
                    this.replaceFragment(currentFragment, bankQueryFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_transfer,bankQueryFragment);
                }
            }
            break;
        }
    }

    /**
     * 首次加载指定的fragment
     *
     * @param fragment
     */
    private void addOrShowFragment(int id, Fragment fragment) {
        if (this.mFragManager == null) {
            this.mFragManager = this.getSupportFragmentManager();
        }
        String name = fragment.getClass().getName();

        FragmentTransaction trans = mFragManager.beginTransaction();

        if (fragment.isAdded()) {
            trans.show(fragment);
        } else {
            trans.add(id, fragment, name);
        }
        mCurrentFragment = fragment;
        trans.commit();
    }

    private void onPagerSelected(int position) {
        this.switchPager(position);
    }

    /**
     * Re-selecting the current page does nothing. Otherwise the target fragment is created if
     * needed, swapped in, and recorded in currentPager. An unknown id matches no case and leaves
     * the page unchanged; the refresh button is still recomputed.
     */
    private void switchPager(int pagerID) {
        if (currentPager == pagerID) {
            return;
        }

        switch (pagerID) {
            case PAGER_BANK_TO_TRADE:
                if (bankToTradeFragment == null) {
                    bankToTradeFragment = new PbBankToTradeFragment();
                }
                replaceFragment(mCurrentFragment, bankToTradeFragment, null);
                currentPager = PAGER_BANK_TO_TRADE;
                break;
            case PAGER_TRADE_TO_BANK:
                if (tradeToBankFragment == null) {
                    tradeToBankFragment = new PbTradeToBankFragment();
                }
                replaceFragment(mCurrentFragment, tradeToBankFragment, null);
                currentPager = PAGER_TRADE_TO_BANK;
                break;
            case PAGER_QUERY:
                if (bankQueryFragment == null) {
                    bankQueryFragment = new PbBankQueryFragment();
                }
                replaceFragment(mCurrentFragment, bankQueryFragment, null);
                currentPager = PAGER_QUERY;
                break;
        }

        if (currentPager == PAGER_QUERY) {
            rightUpdateBtn.setVisibility(View.VISIBLE);
        } else {
            rightUpdateBtn.setVisibility(View.GONE);
        }
    }

    private void prepareFragment(Fragment fragment) {

    }

    /**
     * 隐藏当前的fragment并加载指定的fragment，如果已经添加，那么将其显示出来
     *
     * @param oldFragment 当前显示的fragment
     * @param newFragment 要加载的fragment
     * @param extras      需要传递的参数
     */
    private void replaceFragment(Fragment oldFragment, Fragment newFragment, Bundle extras) {

        if (oldFragment == null) {
            this.addOrShowFragment(R.id.pb_framelayout_trade_transfer,newFragment);
            mCurrentFragment = newFragment;
            return;
        }

        if (mFragManager == null) {
            mFragManager = this.getSupportFragmentManager();
        }
        String nowTag = oldFragment.getClass().getName();
        String newTag = newFragment.getClass().getName();
        if (nowTag.equalsIgnoreCase(newTag)) {
            return;
        }

        // Extras are copied into fresh arguments or merged into existing ones; every call in this
        // class passes null, so this step is skipped.
        if (extras != null && !extras.isEmpty()) {
            Bundle oldBundle = newFragment.getArguments();
            if (oldBundle == null) {
                newFragment.setArguments(new Bundle(extras));
            } else {
                oldBundle.putAll(extras);
            }
        }

        FragmentTransaction t = mFragManager.beginTransaction();
        // Fade animations are set for entering, exiting and back-stack pop transitions.
        t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);

        // Earlier commits are asynchronous; flushing them first makes isAdded and
        // findFragmentByTag reflect those transactions before deciding between add and show.
        mFragManager.executePendingTransactions();

        if (!newFragment.isAdded()) {
            // A stale fragment registered under the same tag is removed, so the container never
            // holds two fragments with one tag.
            Fragment findFragment = mFragManager.findFragmentByTag(newTag);
            if (findFragment != null) {
                t.remove(findFragment);
            }
            t.hide(oldFragment).add(R.id.pb_framelayout_trade_transfer, newFragment, newTag);
        } else {
            // An already-added fragment is only shown again, keeping its view and state from the
            // last visit.
            t.hide(oldFragment).show(newFragment);
        }
        mCurrentFragment = newFragment;
        t.commit();

    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_transfer_activity);

        // initData must come first because initView builds the title from loginType. initView must
        // precede initPager, which uses indicatorLayout and rightUpdateBtn.
        initData();
        initView();
        initPager();
        initViewColors();
        PbActivityUtils.screenSecureForActivity(this, true);
        showInitialFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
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
     * The current user is read fresh here rather than from mCurrentUser; null is returned when no
     * user is logged in.
     */
    @Override
    public String getStatisticsTitle() {
        String title = null;
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if(currentUser != null){
            String loginType = currentUser.getLoginType();
            title = PbDataTools.getMoneyTransferTitleByTradeLoginType(loginType);
        }
        return title;
    }

    public void initTransferRGLayout() {
        indicatorLayout = (PbHqIndicatorLayout) findViewById(R.id.pb_trade_transfer_indicator);
        indicatorLayout.setData(new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                String nameStr = PbDataTools.getMoneyTransferThreePartNameByTradeLoginType(getLoginType(PbTradeTransferActivity.this));
                // Names are built around the login-type part X as "银行转X", "X转银行" and "当日流水",
                // listed in the same order as the PAGER_ constants.
                String name[] = {"银行转" + nameStr, nameStr + "转银行", "当日流水"};
                List<String> nameList = Arrays.asList(name);
                return new ArrayList<>(nameList);
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                // These types match PAGER_BANK_TO_TRADE, PAGER_TRADE_TO_BANK and PAGER_QUERY, so a
                // checked type can be passed straight to switchPager.
                Integer type[] = {0, 1, 2};
                List<Integer> typeList = Arrays.asList(type);
                return new ArrayList<>(typeList);
            }
        });
        indicatorLayout.setOnCheckedChangeListener(type -> onPagerSelected(type));
    }

    @Override
    public void onJYConnected()
    {
        // The two transfer pages refresh their own fragment, while the query page refreshes the
        // bank-to-trade fragment if it exists and otherwise the trade-to-bank one. A fragment that
        // was never created is skipped.
        int pagerId = currentPager;
        if (pagerId == PbTradeTransferActivity.PAGER_BANK_TO_TRADE)
        {
            if (bankToTradeFragment != null)
            {
                bankToTradeFragment.requestBankInfo();
                bankToTradeFragment.updateBankView();
            }
        }
        else if (pagerId == PbTradeTransferActivity.PAGER_TRADE_TO_BANK)
        {
            if (tradeToBankFragment != null)
            {
                tradeToBankFragment.requestBankInfo();
                tradeToBankFragment.updateBankView();
            }
        }
        else
        {
            if (bankToTradeFragment != null)
            {
                bankToTradeFragment.requestBankInfo();
                bankToTradeFragment.updateBankView();
            }
            else if (tradeToBankFragment != null)
            {
                tradeToBankFragment.requestBankInfo();
                tradeToBankFragment.updateBankView();
            }
        }
    }

}
