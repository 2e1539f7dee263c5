/*
 * Lets the user pick which trade server address to use for the login type passed in the launching
 * intent. initViews must run before initData, because initData needs the recycler view and the
 * trade type that initViews sets up. The node the user picks is kept in selectedAddress and
 * written to storage in onPause. The confirm button saves the whole list and closes the app.
 * Tapping the header eight times within five seconds turns on an edit mode in the adapter, where
 * entries can be deleted or new ones added through PbAddAddressActivity.
 */
package com.galrero.fenrira.settings.address;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.address.PbAddressAdapter.AddressBean;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbTradeAddressSelectActivity extends PbBaseActivity {
    public static final String TRADE_TYPE_NUM = "TRADE_TYPE";

    /**
     * Login type read from the intent extra; it keys every address lookup, save and online-account
     * query.
     */
    private String tradeType;
    private JSONObject tradeServerConfig;
    private ArrayList<PbAddressAdapter.AddressBean> addressList;
    private PbAddressAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Node waiting to be saved in onPause; null means nothing is saved.
     */
    private PbAddressAdapter.AddressBean selectedAddress;
    private View confirmButton;
    private String addressMode;
    /**
     * Index of the node that was stored when the screen opened; clicks never change it, so it
     * stays the reference for deciding whether a tap is a new choice.
     */
    private int selectedIndex;

    /**
     * Used after a delete or an add: shows the confirm button (hidden buttons get a vibrate cue)
     * and drops any pending node, so onPause keeps the stored choice.
     */
    private void resetSelection() {
        if (confirmButton.getVisibility() == View.GONE) {
            confirmButton.setVisibility(View.VISIBLE);
            PbAddressUtils.showVibrateAnimation(confirmButton);
        }

        setSelectedAddress(null);
    }

    private void updateSelection() {
        if (confirmButton.getVisibility() == View.VISIBLE) {
            confirmButton.setVisibility(View.GONE);
        }

        // Records the adapter's current row only when it differs from the index loaded at startup.
        if (adapter.getSelection() != selectedIndex) {
            setSelectedAddress(addressList.get(adapter.getSelection()));
        }
    }

    private void handleItemSelect(AddressBean address, boolean selected) {
        // In edit mode a tap changes nothing, so deletes and adds cannot be mistaken for a server
        // choice.
        if (adapter.isEditable()) {
            return;
        }

        if (selected) {
            setSelectedAddress(address);
            // 弹框提示是否需要重新登录
            ArrayList<Integer> onlineCidArray = PbJYDataManager.getInstance()
                    .getOnlineCidArrayFromLoginType(tradeType);

            // The prompt appears only when this trade type has accounts online. Answering "no"
            // keeps the new address pending, so it is still saved in onPause.
            if (onlineCidArray != null && onlineCidArray.size() > 0) {
                final String msg = "您已改变了交易登陆站点,\n是否退出交易重新登陆新站点？";
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setCanceledOnTouchOutside(false)
                        .setMsg(msg)
                        .setPositiveButton("是", v -> onLogoutConfirm(onlineCidArray, v))
                        .setNegativeButton("否", view -> {
                        })
                        .setContentGravity(Gravity.CENTER)
                        .show();
            }
        } else {
            setSelectedAddress(null);
        }
    }

    private void setSelectedAddress(AddressBean address) {
        selectedAddress = address;
    }

    @Override
    public void onPause() {
        super.onPause();

        // If nothing was picked, the stored node is left unchanged.
        if (selectedAddress != null) {
            PbAddressUtils.saveTradeSelectNode(selectedAddress, tradeType);
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_trade_address);
        initViews();
        initData();
    }

    private void initData() {
        PbModuleObject st = new PbModuleObject();
        // The query fills st.mModuleObj with the trade speed service, and the server config is
        // read from that service.
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, st);
        PbTradeSpeedService tradeSpeedService = (PbTradeSpeedService) (st.mModuleObj);
        tradeServerConfig = PbAddressUtils.readTradeServer(tradeSpeedService);
        // Falls back to "PBFILE_MODE_ZS" when no address mode preference has been stored.
        addressMode = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        PbJYAccountDataManager.getInstance().initHistoryAccountData(getApplicationContext(), addressMode);

        String selectNodeId = PbAddressUtils.getTradeSelectNodeId(tradeType);
        final Object[] data = PbAddressUtils.getTradeServerByLoginType(tradeServerConfig, tradeType, selectNodeId);
        // When there is no data, the list and adapter stay null. The header tap listener and
        // onActivityResult both deal with that case.
        if (data != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            addressList = (ArrayList<PbAddressAdapter.AddressBean>) data[0];
            adapter = new PbAddressAdapter(this, 12, addressList);
            recyclerView.setAdapter(adapter);

            if (data[1] != null) {
                // data[1] is the stored selection index in text form. Index 0 is not passed on to
                // the adapter, and selectedIndex stays 0 when data[1] is null.
                selectedIndex = PbSTD.StringToInt(data[1].toString());
                if (selectedIndex != 0) {
                    adapter.setSelection(selectedIndex);
                }
            }

            adapter.setOnItemClickListener((position, addPosition, selected) -> onItemClick(position, addPosition, selected));
            adapter.setOnDeleteClickListener((position, isLastClick) -> onDeleteClick(position, isLastClick));
        }

        // 打开隐藏的添加服务器入口
        View headView = findViewById(R.id.pb_add_site_head);
        headView.setOnClickListener(new View.OnClickListener() {
                        // Holds the times of the last eight taps, oldest first. The initial zeros
                        // are far older than uptime, so they can never pass the five-second check.
                        public long clickTimes[] = new long[8];


            @Override
            public void onClick(View v) {
                // Moves every entry one slot to the left and writes the current tap into the last
                // slot. For example, with taps at 1000 to 4500 ms, the eighth tap arrives 3500 ms
                // after the oldest one, which is within 5000, so edit mode opens.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                if ((SystemClock.uptimeMillis() - clickTimes[0] <= 5 * 1000) && adapter != null) {
                    // Clearing the times means the next unlock needs eight new taps.
                    for (int i = 0; i < clickTimes.length; i++) {
                        clickTimes[i] = 0;
                    }

                    adapter.refreshWithEditable(true);
                    if (adapter.isEditable()) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount());
                        // The 600 ms delay lets the smooth scroll bring the last row on screen
                        // before findViewByPosition looks it up.
                        new Handler().postDelayed(() -> scrollToLastItem(), 600);
                    }
                }
            }

            private void scrollToLastItem() {
                View item = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                PbAddressUtils.showAnimation(item);
            }
        });
    }

    private void initViews() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_line, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_line, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_add_site_edit_tv, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_add_site_restart_bt, "c_28_1");

        TextView titleTv = findViewById(R.id.tv_public_head_middle_name);
        // tradeType is set here so that initData, which runs next, can use it.
        tradeType = getIntent().getStringExtra(TRADE_TYPE_NUM);
        String siteName = "选择" + PbAddressUtils.getTradeTypeName(tradeType) + "交易服务器";
        titleTv.setText(siteName);
        titleTv.setVisibility(View.VISIBLE);

        TextView cancelTv = findViewById(R.id.tv_public_head_right);
        cancelTv.setText(R.string.IDS_QuXiao);
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setOnClickListener(this::onCancelClick);

        recyclerView = findViewById(R.id.pb_recyclerView);

        confirmButton = findViewById(R.id.pb_btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onItemClick(int position, boolean addPosition, boolean isAdd) {
        if (!isAdd) {
            adapter.setSelection(position);
            // A tap counts as a new choice only if it is not the row loaded at startup. For
            // example, if row 2 was stored, tapping 2 clears the pending node and tapping 3 sets
            // it.
            handleItemSelect(addressList.get(position), position != selectedIndex);
        } else {
            Intent intent = new Intent(FenriRaApplication.getInstance(), PbAddAddressActivity.class);
            intent.putExtra("VIEW_TYPE", "VIEW_TYPE2");
            intent.putExtra(TRADE_TYPE_NUM, tradeType);
            // The add screen answers with result code 102, which onActivityResult checks for.
            startActivityForResult(intent, 102);
        }
    }

    private void onDeleteClick(int position, boolean isLastClick) {
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        // The entry is removed only after the delete animation calls back, so the row stays in
        // place while it animates.
        PbAddressUtils.showDeleteAnimation(itemView, (v) -> {
            onDeleteConfirmed(position, v);
        });
    }

    private void onDeleteConfirmed(int position, View v) {
        // After removal the selection goes back to row 0, and any pending node is dropped so a
        // deleted address cannot be saved.
        addressList.remove(position);
        adapter.setSelection(0);
        resetSelection();
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        int status = PbAddressUtils.saveTradeServerAddress(addressList, adapter.getSelection(), tradeServerConfig, tradeType, addressMode);
        // Only a positive status counts as success; zero or a negative value shows the status in a
        // toast.
        if (status > 0) {
            PbActivityStack.getInstance().AppExit(false);
        } else {
            Toast.makeText(PbTradeAddressSelectActivity.this, "保存文件失败! status=" + status, Toast.LENGTH_LONG).show();
        }
    }

    private void onLogoutConfirm(ArrayList<Integer> cid, View v) {
        logoutAccount(cid);
    }

    public void logoutAccount(ArrayList<Integer> cid) {
        // Logs out every online account of this trade type and clears the current account and the
        // profit-check contracts. It then opens the trade login page so the user can log in to the
        // new server.
        for (Integer i : cid) {
            PbJYDataManager.getInstance().logoutAccount(i);
        }

        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        Intent intent = new Intent();
        intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
        PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, this, intent, true);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 102) {
            AddressBean bean = data.getParcelableExtra("SiteData");
            boolean select = data.getBooleanExtra("Selected", false);
            // instanceof also rejects a null bean, so an entry is added only when a bean arrived
            // with both ip and port1.
            if (bean instanceof AddressBean && bean.ip != null && bean.port1 != null) {
                // 添加服务器后，那么要更新adapter数据
                resetSelection();
                // The list and adapter are created here if initData found no server data.
                if (addressList == null) {
                    addressList = new ArrayList<>();
                }

                addressList.add(bean);

                if (adapter == null) {
                    adapter = new PbAddressAdapter(this, 12, addressList);
                }

                adapter.notifyDataSetChanged();

                if (select) {
                    // The "Selected" extra makes the newly appended entry, which is the last
                    // index, the selected row.
                    adapter.setSelection(addressList.size() - 1);
                }

                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                }
            }
        }
    }
}
