/*
 * Shows the trade accounts that are logged in, and lets the user switch the current account, log
 * one out or open the login page for another. onPreCreated sets the layout and wires views; each
 * onResume reloads the user list and builds a new adapter, selecting the current user. The adapter
 * posts logout and account-info clicks to messageHandler with the row index in arg1. A logout goes
 * through logoutAccount and refreshAccountState, which either reselects the current account or,
 * when no account or current user remains, clears trade state and sends the user to a login page
 * chosen by SDK mode.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.trade.adapter.PbAlreadyLoginAccountAdapter;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbTradeAccountSwitchActivity extends PbBaseActivity implements
        View.OnClickListener
{

    private ImageView backButton;
    private TextView titleView;
    private ListView accountListView;
    private Button otherAccountButton;
    private List<PbUser> userList;

    private PbAlreadyLoginAccountAdapter accountAdapter;

    /**
     * Read from the IsFromHQDetail extra; it picks which adapter constructor is used.
     */
    private boolean fromHQDetail = false;//默认从交易切换账户进入

    /**
     * Result code set before closing when the last account is gone in SDK mode, so the caller can
     * close its trade page.
     */
    public static final int FINISH_TRADE_PAGE = 123;

    private void initData() {
        setupAccountList();
    }

    private void initView() {
        Intent intent = getIntent();
        fromHQDetail = intent.getBooleanExtra("IsFromHQDetail", false);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiZhanghao);
        titleView.setVisibility(View.VISIBLE);

        otherAccountButton = (Button) findViewById(R.id.btn_trade_login_other_account);
        otherAccountButton.setOnClickListener(this);

        accountListView = (ListView) findViewById(R.id.lv_trade_account_switch);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (accountAdapter != null) {
                    // Tapping the selected row switches nothing but still closes the page.
                    if (accountAdapter.getSelectionPosition() == position) {

                    } else {
                        accountAdapter.setSelection(position);
                        accountAdapter.notifyDataSetChanged();

                        PbUser user = accountAdapter.getItem(position);
                        // The current account is reset first and the reconnect manager is then
                        // told the new cid; both row taps and the info button use this pair.
                        PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
                        PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                    }
                    finish();
                }
            }
        });
    }

    private void initViewColors() {
        PbThemeManager manager = PbThemeManager.getInstance();
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.rl_trade_account_switch, "c_4_1");
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.ind_trade_acc_switch_head, "c_2_1");
        manager.setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        manager.setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_login_other_account, "c_28_1");
        manager.setTextColorByResIdWithPbColorId(this, R.id.btn_trade_login_other_account, "c_1_5");
    }

    /**
     * Matches by cid, giving -1 when there is no current user or no match. With cids 101 and 205
     * listed and current cid 205, the result is 1.
     */
    private int findCurrentUserIndex() {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return -1;
        }
        Integer currentCid = currentUser.getCid();
        int selectIndex = -1;
        for (int i = 0; i < userList.size(); i++) {
            Integer curid = userList.get(i).getCid();
            if (currentCid.equals(curid)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }

    /**
     * Called after a logout. The empty-list or no-current-user branch clears the current cid, the
     * contract map and mIsNeedLoginRefresh, then leaves for a login page.
     */
    private void refreshAccountState() {
        loadUserList();
        if (userList.isEmpty() || PbJYDataManager.getInstance().getCurrentUser() == null) {
            //清空当前账户信息
            PbJYDataManager.getInstance().clearCurrentCid();

            ProfitCheckManager.getInstance().clearContractMap();

            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;

            /****************各版本进入登录页的逻辑适配*****************/
            //退出所有账号后显示登录页
            if(!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())){
                if (PbSdkData.getInstance().isUseCustomLoginPage()){
                    //进入自定义交易登录页
                    setResult(FINISH_TRADE_PAGE);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PbPageJumpInter_EXIT_TRADE_PAGE", true);
                    bundle.putInt("PbPageJumpInter_PAGE_ID", PbUIPageDef.MINI_TRADE_LOGIN);
                    PbSdkData.getInstance().getPbPageJumpInter().jumpPage(bundle);
                    finish();
                }else{
                    setResult(FINISH_TRADE_PAGE);
                    finish();
                }

            }else {
                // Outside SDK mode the app's own trade login page is opened through the UI
                // manager.
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, this, intent, true);
                PbUIManager.getInstance().execUICommand(command);
            }

        } else {
            // Accounts remain, so only the highlighted row is moved to the current user.
            int selectIndex = findCurrentUserIndex();

            accountAdapter.setSelection(selectIndex);
            accountAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Refills userList in place from the already-logged-in users rather than replacing it, so any
     * holder of this reference sees the new contents.
     */
    private void loadUserList() {
        if (userList == null) {
            userList = new ArrayList<PbUser>();
        }
        userList.clear();
        List<PbUser> alreadyLoginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        userList.addAll(alreadyLoginUserArray);
    }

    private void setupAccountList() {
        loadUserList();
        // With no logged-in users no adapter is made and the list stays unbound.
        if (userList == null || userList.isEmpty()) {
            return;
        }
        if (fromHQDetail) {
            accountAdapter = new PbAlreadyLoginAccountAdapter(userList, this, messageHandler, fromHQDetail);
        } else {
            accountAdapter = new PbAlreadyLoginAccountAdapter(userList, this, messageHandler);
        }

        int selectIndex = findCurrentUserIndex();

        accountAdapter.setSelection(selectIndex);
        accountListView.setAdapter(accountAdapter);
    }

    /**
     * Returns null until setupAccountList has built an adapter, and also when the user list was
     * empty.
     */
    public static PbAlreadyLoginAccountAdapter getAccountAdapter(PbTradeAccountSwitchActivity activity) {
        return activity.accountAdapter;
    }

    public void logoutAccount(int index) {
        // Indexes at or past the list size are ignored.
        if (userList != null && index < userList.size()) {
            PbUser user = userList.get(index);
            Integer cid = user.getCid();

            // Logs out by cid, then refreshAccountState decides between reselecting and leaving
            // for login.
            PbJYDataManager.getInstance().logoutAccount(cid.intValue());
            refreshAccountState();
        }
    }

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {

            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case PbLocalHandleMsg.MSG_ADAPTER_LOGOUT_BUTTON_CLICK: {//退出账号
                    // Copied into a final local so the dialog's confirm listener can use it after
                    // this message is handled.
                    final int index = msg.arg1;
                    // Logout needs confirmation; the dialog cannot be dismissed by back or an
                    // outside touch, and cancel does nothing.
                    new PbAlertDialog(PbTradeAccountSwitchActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("确认退出该账号吗？")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logoutAccount(index);

                                }
                            }).setNegativeButton("取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
                break;
                case PbLocalHandleMsg.MSG_ADAPTER_ACCINFO_BUTTON_CLICK: {//切换交易账号
                    int index = msg.arg1;
                    PbUser user = accountAdapter.getItem(index);
                    PbJYDataManager.getInstance().resetCurrentCid(user.getAccount(), user.getAccountType(), user.getLoginType());
                    PbTradeReconnectManager.getInstance().jyChangeAccount(user.getCid());
                    //启动商品交易页面
                    PbFirstMainActivity mainActivity = (PbFirstMainActivity) PbActivityStack.getInstance().getMainActivity();
                    // Moves the main page to the trade guide, then the trade home page is opened.
                    mainActivity.gotoTradeGuideFragment("");

                    Intent intent = new Intent();
                    PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbTradeAccountSwitchActivity.this, intent, true);
                    PbUIManager.getInstance().execUICommand(command);
                }
                break;

            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_account_switch_activity);

        initView();
        initViewColors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the list reflects logins or logouts made on other pages.
        initData();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == backButton.getId()) {
            finish();

        } else if (vId == otherAccountButton.getId()) {
            // Cleared before opening the login page for another account, as is done when the last
            // account is logged out.
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;

            startActivity(new Intent(this, PbTradeLoginOtherActivity.class));
        }
    }
}
