/*
 * Shows the trade accounts bound through PbBindAccountManager, lets the user unbind a bound
 * account, and starts binding either the current logged-in trade account or another one through
 * the trade login screen. onPreCreated sets the layout, wires the views and schedules the first
 * load; loadAccounts then asks the manager for the list and replaces the ListView adapter with a
 * fresh AccountAdapter, toggling the empty-state layout. A bind-complete broadcast, a successful
 * unbind and every binding listener callback all reload through loadAccountsDelayed. onDestroy
 * unregisters the receiver and drops the handler, and loadAccounts checks that handler, so a
 * reload still queued after teardown touches no views.
 */
package com.galrero.fenrira.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.login.PbTradeLoginActivity;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.BindUserInfo;
import com.galrero.uimanager.data.melvador.BindingProgress;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.melvador.BindStatus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PbAccountManagementActivity extends PbBaseActivity {
    /**
     * Request code used when no logged-in trade session is found; REQUEST_CODE_BIND_LOGIN is used
     * when the user picks a different account to bind.
     */
    private static final int REQUEST_CODE_QUICK_LOGIN = 2028;
    private final static int REQUEST_CODE_BIND_LOGIN = 2030;
    public ListView accountList;
    /**
     * Created lazily by loadAccountsDelayed and set back to null in onDestroy; loadAccounts treats
     * null as "activity torn down".
     */
    public Handler handler;
    /**
     * True while an unbind request is outstanding; showUnbindDialog returns early meanwhile, so a
     * second unbind cannot start before the first reports back. Both the error and success
     * callbacks reset it.
     */
    public boolean isUnbinding = false;
    public BroadcastReceiver bindReceiver;
    public TextView bindAccountButton;

    /**
     * Every load builds a new AccountAdapter rather than updating the old one, so
     * refreshAccountList can read the previous list through getAdapter().
     */
    private void loadAccounts(boolean needProcess) {
        // Guards posts that were already running when onDestroy cleared the handler, and loads
        // requested while the activity is finishing.
        if (isFinishing() || (handler == null)) {
            return;
        }

        // Only the first load (from initData) shows a progress indicator; reloads after bind,
        // unbind or the broadcast pass false and stay silent.
        BindingProgress progress = null;
        if (needProcess) {
            progress = getBindingProgress("云服务查询中...");
        }
        PbBindAccountManager.getInstance().getBindAccounts("0", "6", new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable e) {
                Toast.makeText(PbAccountManagementActivity.this, "查询绑定失败", Toast.LENGTH_SHORT).show();
                // An empty adapter is installed on failure so the list shows no stale rows and the
                // empty layout appears.
                accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, new ArrayList<>()));
                setNoAccountVisible(true);
            }

            @Override
            public void onQueryOver(List<Object> list) {
                accountList.setAdapter(new AccountAdapter(PbAccountManagementActivity.this, list));
                // A null result is also treated as empty; getCount returns 0 for a null list, so
                // the adapter accepts it.
                setNoAccountVisible(list == null || list.size() == 0);
            }
        }, progress);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onBindAccountClick(View view) {
        bindCurrentAccount();
    }

    private void initView() {
        processTitle(this::onBackClick, getString(R.string.IDS_Account_management));

        accountList = (ListView) findViewByIdAutoCast(R.id.account_list);
        bindAccountButton = (TextView) findViewByIdAutoCast(R.id.account_bind_account);
        bindAccountButton.setOnClickListener(this::onBindAccountClick);
        PbThemeManager.getInstance().setBackgroundResource(bindAccountButton, "pb_layout_corner_3dp_bg");
    }

    private void onBindCompleteReceived(Context context, Intent intent) {
        loadAccountsDelayed(false);
    }

    private void initData() {
        loadAccountsDelayed(true);
    }

    /**
     * Puts the users of login type "6" whose tradeAccount equals the given account first, then
     * appends the rows already shown. For example, if the manager's set holds account A and the
     * list shows [B], the new list is [A, B]. This lets a just-started binding appear before the
     * next full reload.
     */
    private void refreshAccountList(String tradeAccount) {
        LinkedHashSet<BindUserInfo> notBindUsers = PbBindAccountManager.getInstance().getUsersOfLoginType("6");
        List<Object> list = new ArrayList<>();
        if (notBindUsers != null) {
            for (BindUserInfo info : notBindUsers) {
                if (info.tradeAccount.equals(tradeAccount)) {
                    list.add(info);
                }
            }
        }

        // loadAccounts or its error path may not have set an AccountAdapter yet. Before
        // that, getAdapter() returns null and no earlier accounts are added.
        AccountAdapter adapter = ((AccountAdapter) accountList.getAdapter());
        List<Object> accounts = adapter == null ? null : adapter.getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            list.addAll(accounts);
        }
        // A new adapter is installed rather than mutating the current one, because the current
        // list object is being copied from above.
        accountList.setAdapter(new AccountAdapter(this, list));
        setNoAccountVisible(list.size() == 0);
    }

    private void setNoAccountVisible(boolean isVisible) {
        // The layout is looked up on each call, so this works before or after initView has stored
        // other views.
        View view = findViewById(R.id.no_account_layout);
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Any callback clears isUnbinding; only success tells the manager and reloads the list.
     */
    private void unbindAccount2(BindUserInfo info, View v) {
        isUnbinding = true;
        PbBindAccountManager.getInstance().unbindAccount(info, new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable e) {
                isUnbinding = false;
            }

            @Override
            public void onQueryOver(List<Object> list) {
                isUnbinding = false;
                // The manager is told about the unbind before the reload is scheduled.
                PbBindAccountManager.getInstance().onSuccessfulUnbound(info.loginType, info.type, info.tradeAccount);
                loadAccountsDelayed(false);
            }
        }, getBindingProgress("解绑中..."));
    }

    private void showMessageDialog(String info) {
        new PbAlertDialog(this).builder()
                .setTitle("提示").setMsg(info).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("确定", v -> {
                })
                .show();
    }

    /**
     * Each call adds its own post 300 ms later, so several events in quick succession trigger
     * several loads. The handler is made on the first call, from onPreCreated, and posts to that
     * thread's looper.
     */
    private void loadAccountsDelayed(boolean needProcess) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> loadAccounts(needProcess), 300);
    }

    /**
     * Only one unbind can be in flight; the dialog cannot be dismissed by touching outside or by
     * cancel, only by its two buttons.
     */
    private void showUnbindDialog(BindUserInfo info) {
        if (isUnbinding) return;
        new PbAlertDialog(this).builder()
                .setMsg("解绑后无法使用条件单/止损止盈，是否继续？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("继续", v -> unbindAccount2(info, v))
                .setNegativeButton("取消", v -> {
                })
                .show();
    }

    /**
     * Rows expect BindUserInfo items; getView casts each non-null element to that type.
     */
    public class AccountAdapter extends BaseAdapter {
        public List<Object> accounts;
        private LayoutInflater inflater;

        public AccountAdapter(Context context, List<Object> defaultDatas) {
            accounts = defaultDatas;
            inflater = LayoutInflater.from(context);
        }

        public List<Object> getAccounts() {
            return accounts;
        }

        public void setAccounts(List<Object> datas) {
            accounts = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view tag. A null item or an empty
         * tradeAccount returns the row without filling it in, so a recycled row keeps what its
         * last position set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_account_list_item, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Object object = accounts.get(position);
            if (object == null) {
                return convertView;
            }

            BindUserInfo info = (BindUserInfo) object;
            if (TextUtils.isEmpty(info.tradeAccount)) {
                return convertView;
            }

            // Holder fields are looked up again on every bind, not only when the row is inflated.
            holder.nameView = convertView.findViewById(R.id.account_name);
            holder.stateView = convertView.findViewById(R.id.account_bind_state);
            holder.clickArea = convertView.findViewById(R.id.account_clik_area);

            showAccountName(info, holder.nameView);
            showBindState(info.getBindStatus(), holder.stateView);
            // The listener is replaced on every bind so the click acts on this position's info,
            // not on the one the recycled row showed before.
            holder.clickArea.setOnClickListener(v -> onAccountClick(info, v));

            return convertView;
        }

        /**
         * Only a bound account opens the unbind dialog; all other statuses ignore the click.
         */
        private void onAccountClick(BindUserInfo info, View v) {
            // -3: binding in progress, 0: bound
            if (info.getBindStatus() == BindStatus.BIND_IN_PROCESS) {
                return;
            }
            if (info.getBindStatus() == BindStatus.BINDED_STATUS) {
                showUnbindDialog(info);
            }
        }

        /**
         * The text is cleared first so a recycled row with a null tradeAccount shows nothing. The
         * account is masked through secrityAccount, and a non-empty seatGroupName is added in
         * parentheses.
         */
        private void showAccountName(BindUserInfo info, TextView accountView) {
            accountView.setText("");
            if (info != null && info.tradeAccount != null) {
                String secAccount = PbTradeDetailUtils.secrityAccount(info.tradeAccount);
                if (!TextUtils.isEmpty(info.seatGroupName)) {
                    accountView.setText(secAccount + "(" + info.seatGroupName + ")");
                } else {
                    accountView.setText(secAccount);
                }
            }
        }

        /**
         * Any status other than the two handled leaves the label empty.
         */
        private void showBindState(int status, TextView bindView) {
            bindView.setText("");
            if (status == 0) {
                bindView.setText("解绑");
            } else if (status == -3) {
                bindView.setText("绑定中");
            }
        }

        public class ViewHolder {
            public TextView nameView;
            public TextView stateView;
            public RelativeLayout clickArea;
        }
    }

    /**
     * 判断当前登录的账号是否已经绑定  true:已绑定   false:未绑定
     */
    private boolean isCurrentAccountBound() {
        // Only status 0 counts as bound; every other value returns false.
        int status = PbBindAccountManager.getInstance().getBindStatus();
        if (0 == status) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the trade login for login type "6" with the quick-trade and back-button flags; its
     * result comes back under the given request code.
     */
    private void startTradeLogin(int requestCode) {
        Intent mIntent = new Intent();
        mIntent.putExtra("LOGINTYPE", "6");
        mIntent.putExtra("JUMPTYPE", 1001);
        mIntent.putExtra("QUICKTRADE", true);  //快速交易登录
        mIntent.putExtra("WITHBACK", true);
        mIntent.setClass(this, PbTradeLoginActivity.class);
        startActivityForResult(mIntent, requestCode);
    }

    private void onBindOtherAccount(View view) {
        startTradeLogin(REQUEST_CODE_BIND_LOGIN);
    }

    private void onBindAnotherAccount(View view) {
        startTradeLogin(REQUEST_CODE_BIND_LOGIN);
    }

    /**
     * The listener is set before binding starts, so cancel, completion and error each schedule a
     * silent reload. The list is refreshed straight away so the account appears while binding
     * runs.
     */
    private void bindAccount(String accountName, View view) {
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingCancel() {
                loadAccountsDelayed(false);
            }

            @Override
            public void onBindingComplete() {
                loadAccountsDelayed(false);
            }

            @Override
            public void onBindingError(String str, boolean b) {
                PbLog.d("bind error" + str);
                loadAccountsDelayed(false);
            }
        });
        PbBindAccountManager.getInstance().startBindingAccount(getBindingProgress("交易账号绑定中..."));
        refreshAccountList(accountName);
    }

    /**
     * Without a cloud URL only an info dialog is shown. Otherwise only the first online cid for
     * login type "6" is checked: if its trade data is logged in, a dialog offers unbinding or
     * another account depending on isCurrentAccountBound; if not, the quick trade login is opened.
     */
    private void bindCurrentAccount() {
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("当前不支持云交易").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确定", v -> {
                    })
                    .show();
            return;
        }
        ArrayList<Integer> cidsTraderLogin = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType("6");
        PbTradeData tradeData = null;
        if (cidsTraderLogin != null && cidsTraderLogin.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidsTraderLogin.get(0));
        }
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            // With no current user the click ends silently, because the account name comes from
            // that user.
            if (PbJYDataManager.getInstance().getCurrentUser() == null) return;
            String tradeAccount = PbJYDataManager.getInstance().getCurrentUser().getAccount();
            boolean isBound = isCurrentAccountBound();
            if (isBound) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg("当前交易账号已绑定").setCancelable(true).setCanceledOnTouchOutside(false)
                        .setNegativeButton("取消", v -> {
                        })
                        .setPositiveButton("绑定其他账号", this::onBindOtherAccount).show();
            } else {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setMsg("绑定当前登录的交易账号吗？").setCancelable(true).setCanceledOnTouchOutside(false)
                        .setButton1("绑定", v -> bindAccount(tradeAccount, v))
                        .setButton2("绑定其他账号", this::onBindAnotherAccount)
                        .setButton3("取消", v -> {
                        })
                        .show();
            }
        } else {
            startTradeLogin(REQUEST_CODE_QUICK_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_ACCOUNT_MANAGER);
    }

    @Override
    public void onDestroy() {
        PbBroadcast.getInstance().unRegisterBroadcast(this, bindReceiver);
        if (handler != null) {
            // Passing null removes every pending post, so reloads queued by loadAccountsDelayed
            // are dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_account_setting_activity);
        initView();
        initData();
        // Registered after the first load is scheduled; each broadcast triggers a silent reload
        // via onBindCompleteReceived.
        bindReceiver = PbBroadcast.getInstance().register(this, "bind_complete", this::onBindCompleteReceived);
    }
}
