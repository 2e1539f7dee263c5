/*
 * Fund detail screen for the current trade user: the account is masked in the title, and a fund
 * fragment chosen by login type is placed in R.id.fl_money_content ("8" gives
 * PbTradeMoneyFragment, "9" gives PbWPTradeMoneyFragment, any other type gives none). The fragment
 * receives the page id and this activity's handler. The activity requests funds once at creation,
 * then asks the fragment to redraw on resume and on trade-module callbacks for function 6012
 * (returned or pushed) or 9701 (pushed only). Both fragments are driven through casts to
 * IPbTradeMoney.
 */
package com.galrero.fenrira.trade;

import app.hq.callback.ReferenceMessageSender;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

public class PbTradeMoneyActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    private PbTextView accountTitleView;
    private String loginType;
    /**
     * 当前账户信息
     */
    private PbUser currentUser;

    /**
     * Support fragment manager of this activity, resolved on first use.
     */
    private FragmentManager fragmentManager8 = null;

    /**
     * Adds the fragment tagged with its class name, or shows it if it is already added; unlike the
     * container fragment, it tracks no current child.
     */
    private void addOrShowFragment(int id, Fragment fragment) {
        if (fragmentManager8 == null) {
            fragmentManager8 = getSupportFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager8.beginTransaction();
        if (!fragment.isAdded()) {  // 如果未添加
            ft.add(id, fragment, tag);
        } else {
            ft.show(fragment); // 显示fragment
        }
        ft.commit();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_money_activity);
        // initData must run first, because initMoneyFragment reads loginType, the page id and the
        // handler it sets.
        initData();
        initView();
        // Funds are requested only when a fragment was chosen; other login types show just the
        // title bar.
        if(mCurrentFragment != null){
            ((IPbTradeMoney)mCurrentFragment).requestMoney();
        }
    }

    private void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL;
        mBaseHandler = new ReferencePbHandler(this);

        currentUser = PbJYDataManager.getInstance().getCurrentUser();
        // With no current user, loginType stays null, so no fragment is created and the title
        // keeps no account.
        if (currentUser != null) {
            loginType = currentUser.getLoginType();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from current data on every resume, including the first after onPreCreated.
        if(mCurrentFragment != null) {
            ((IPbTradeMoney)mCurrentFragment).updateZJView(false);
        }
    }

    private void initView() {
        initTitleBar();
        initMoneyFragment();
    }

    private void initMoneyFragment() {
        // The literal goes first, so a null loginType matches neither branch instead of throwing.
        if ("8".equalsIgnoreCase(loginType)) {
            this.mCurrentFragment = new PbTradeMoneyFragment();
            ((PbTradeMoneyFragment) mCurrentFragment).setPagerId(mPagerId);
            ((PbTradeMoneyFragment) mCurrentFragment).mBaseHandler = mBaseHandler;
        } else if ("9".equalsIgnoreCase(loginType)) {
            this.mCurrentFragment = new PbWPTradeMoneyFragment();
            ((PbWPTradeMoneyFragment) mCurrentFragment).setPagerId(mPagerId);
            ((PbWPTradeMoneyFragment) mCurrentFragment).mBaseHandler = mBaseHandler;
        }

        if (mCurrentFragment != null) {
            addOrShowFragment(R.id.fl_money_content, mCurrentFragment);
        }
    }

    private void initTitleBar() {
        findViewById(R.id.img_public_head_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountTitleView = (PbTextView) findViewById(R.id.tv_title_account);

        if (currentUser != null) {
            // The account is masked by secrityAccount before it is placed in the title.
            String account = PbTradeDetailUtils.secrityAccount(currentUser.getAccount());
            accountTitleView.setText("(资金账号：" + account + ")");
        }
    }

    @Override
    public void onDataAllReturn(int moduleID, int nSeqNo, int functionNo, long errCode, int nVal, JSONObject jsonObject) {
        // Only a trade-module return of function 6012 triggers a redraw; other returns are
        // ignored.
        if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE
                && functionNo == 6012) {
            if (mCurrentFragment != null) {
                ((IPbTradeMoney) mCurrentFragment).updateZJView(false);
            }
        }
    }

    @Override
    public void onDataPush(int moduleID, int nSeqNo, int functionNo, long errCode, int nVal, JSONObject jsonObject) {
        // Pushes redraw for both 6012 and 9701.
        if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE
                && (functionNo == 6012 || functionNo == 9701)) {
            if (mCurrentFragment != null) {
                ((IPbTradeMoney) mCurrentFragment).updateZJView(false);
            }
        }
    }

    @Override
    public void onDataCurStatus(int moduleID, int nType, int nStatus, long errCode, int nFlag, JSONObject jSubData) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Raw messages are handed on through ReferenceMessageSender with this activity as the
        // target.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int moduleID, Bundle jData) {

    }
}
