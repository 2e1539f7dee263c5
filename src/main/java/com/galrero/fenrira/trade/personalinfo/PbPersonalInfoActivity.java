/*
 * Shows the current account's personal contact details and hands editing to a Presenter. onCreate
 * binds the views, sets every edit flag in the shared PersonalDataManager to false, builds the
 * Presenter over that same manager, then runs loadData. loadData sends request 6032 for the
 * current cid and arms a 10-second timeout. onDataAllReturn filters replies by login state,
 * module, function number and login type, cancels the timeout and passes the first data row to
 * applyPersonalData, which stores it and fills the fields on the UI thread. If the timeout fires
 * first, a TIME_OUT message reaches onOtherMsgReceived and an exit dialog appears. The
 * update*State methods render the Editeable flags.
 */
package com.galrero.fenrira.trade.personalinfo;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.fenrira.trade.personalinfo.data.Editeable;
import com.galrero.fenrira.trade.personalinfo.data.PersonalDataManager;
import com.galrero.fenrira.trade.personalinfo.presenter.Presenter;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * 个人信息界面
 */

public class PbPersonalInfoActivity extends PbAsyncBaseActivity implements PbIPersonalInfoView {

    /**
     * Holds the loaded personal data and the Editeable flags; the same instance is given to the
     * Presenter, and every update method reads its flags.
     */
    private PersonalDataManager personalDataManager;
    private PbTradeRequestService tradeRequestService;
    private Presenter presenter;
    /**
     * Captured once in onCreate and used both for the request and for the login check on replies.
     */
    private int cid;
    // 请求超时定时器
    private ScheduledThreadPoolExecutor scheduledExecutor;// 超时调度器
    /**
     * Only one pending timeout is kept; it is replaced by scheduleTimeout and cancelled by the
     * reply handling and by onDestroy.
     */
    private ScheduledFuture<?> timeoutFuture;// 超时任务

    public ImageView backButton;
    public EditText customerIdEdit;
    public EditText cellPhoneEdit;
    public EditText telEdit;
    public EditText postCodeEdit;
    public EditText addressEdit;
    public EditText emailEdit;
    public Button modifyButton;
    public RelativeLayout buttonContainer;
    public Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so scheduleTimeout has an executor when loadData runs; it is shut down in
        // onDestroy.
        scheduledExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        personalDataManager = new PersonalDataManager();
        // The cid is read before the Presenter is built, since it is passed to it.
        this.cid = PbJYDataManager.getInstance().getCurrentCid();

        // 加载布局
        setContentView(R.layout.pb_personal_info);

        // 初始化控件及视图
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        customerIdEdit = (EditText) findViewById(R.id.et_customer_id);
        cellPhoneEdit = (EditText) findViewById(R.id.et_cellphone_number);
        telEdit = (EditText) findViewById(R.id.et_tel);
        addressEdit = (EditText) findViewById(R.id.et_address);
        emailEdit = (EditText) findViewById(R.id.et_email);
        postCodeEdit = (EditText) findViewById(R.id.et_post_code);
        modifyButton = (Button) findViewById(R.id.btn_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(PbPersonalInfoActivity.this).onModifyBtnClicked();
            }
        });
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(PbPersonalInfoActivity.this).onSaveClicked();
            }
        });
        buttonContainer = (RelativeLayout) findViewById(R.id.rl_btn);

        // 初始化数据
        Editeable editeable = personalDataManager.editeable;
        // All flags start false: fields are read-only, the modify button is disabled and the save
        // button hidden until applyPersonalData enables modify.
        editeable.isEditable = false;
        editeable.isModifyBtnClickable = false;
        editeable.isInEditingMode = false;

        // 获取服务, 并创建presenter
        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
        // The Presenter receives the same personalDataManager, service and owner/receiver ids used
        // by this activity's own request.
        presenter = new Presenter(this, this, personalDataManager, tradeRequestService, mOwner, mReceiver, cid);

        // Renders the initial false flags; the container visibility depends on canModified, which
        // onCreate does not set.
        updateEditableState();
        updateModifyButtonState();
        updateSaveButtonState();
        updateButtonContainerVisibility();

        // 初始化监听
        bindPresenterListeners(presenter);
        // Requires the base handler to be a TradeDetailHandler; the Presenter is registered as one
        // of its message listeners.
        TradeDetailHandler handler = (TradeDetailHandler) mBaseHandler;
        handler.addOnMsgListeners(presenter);

        Toast.makeText(this, "正在查询用户信息...", Toast.LENGTH_SHORT).show();
        // loadData both sends the request and arms the timeout, keeping the two steps together.
        post(this::loadData);
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside, so the user leaves it only
     * through the given button handler.
     */
    private void showAlertDialog(String msg, String btnMsg, View.OnClickListener onPosClicked) {
        PbAlertDialog alertDialog = new PbAlertDialog(PbPersonalInfoActivity.this);
        alertDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .setMsg(msg)
                .setPositiveButton(btnMsg, onPosClicked);
        alertDialog.show();
    }

    private void requestUserInfo() {
        // When cid is -1 no request is sent, yet loadData still arms the timeout, so the failure
        // dialog appears after 10 seconds.
        if (cid == -1) return;
        tradeRequestService.WTRequest(mOwner, mReceiver, cid, 6032, "");
    }

    private void scheduleTimeout() {
        // Cancelling first keeps at most one timeout pending if loadData runs again.
        cancelTimeout();
        timeoutFuture = scheduledExecutor.schedule(this::sendTimeoutMessage,
                10, TimeUnit.SECONDS);
    }

    private void cancelTimeout() {
        // cancel(true) also interrupts the task if it is already running.
        if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int nErrorcode) {
        // Replies are ignored unless trade data for this screen's cid exists and is logged in;
        // ignored replies leave the timeout running.
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (currentTradeData == null || !currentTradeData.mTradeLoginFlag) return;

        // The user is looked up by the reply's nReservid, not by this screen's cid.
        PbUser mUser = PbJYDataManager.getInstance().getUserByCid(nReservid);
        if (mUser == null) {
            return;
        }

        if (nModuleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) return;
        if (nFunctionNo != 6032) return;
        // 只判断6和0两种登录类型
        String szLoginType = mUser.getLoginType();
        // Replies for other login types are dropped without cancelling the timeout, so the timeout
        // dialog follows.
        if (!"0".equalsIgnoreCase(szLoginType) && !"6".equalsIgnoreCase(szLoginType)) {
            return;
        }
        // The error number comes from key "1"; any negative value, such as -3, takes the error
        // path.
        int iErrorno = PbSTD.StringToInt(jData.getAsString("1"));
        if (iErrorno < 0) {
            cancelTimeout();
            onLoadError(iErrorno);
            return;
        }
        // An empty data array ends the page through an exit dialog instead of showing blank
        // fields.
        JSONArray data = (JSONArray) jData.get("data");
        if (com.galrero.fenrira.trade.eligibility.Utils.isEmpty(data)) {
            cancelTimeout();
            showAlertDialog("用户信息为空", "退出", this::onExitClicked);
            return;
        }
        // Only the first row is used, even if the reply holds several.
        JSONObject info = (JSONObject) data.get(0);
        if (info == null) {
            onLoadError(iErrorno);
            return;
        }
        // Cancelling before applying keeps a pending timeout from showing the failure dialog after
        // a successful load.
        cancelTimeout();
        // 设置资料并填充视图
        post(() -> applyPersonalData(info));
    }

    /**
     * Stores the data and enables the modify flag, then touches the views only inside
     * runOnUiThread, since views must be changed on the UI thread.
     */
    private void applyPersonalData(JSONObject info) {
        personalDataManager.setPersonalData(info);
        personalDataManager.editeable.isModifyBtnClickable = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillPersonalFields();
                updateModifyButtonState();
            }
        });
    }

    private void onExitClicked(View v) {
        this.finish();
    }

    private void onTimeoutExitClicked(View v) {
        this.finish();
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int nErrorcode) {
        // Only TIME_OUT is handled here; any other message is ignored.
        if (msg.what == Utils.TIME_OUT) {
            showAlertDialog("查询用户信息失败", "退出", this::onTimeoutExitClicked);
        }
    }

    /**
     * Runs on the executor thread, so it posts TIME_OUT to the main handler instead of touching
     * views; it does nothing once the handler is gone.
     */
    private void sendTimeoutMessage() {
        if (mBaseHandler == null) {
            return;
        }
        sendMsgToMainHandler(Utils.TIME_OUT, null);
    }

    private void onLoadError(int nErrorcode) {

    }

    private void bindPresenterListeners(Presenter presenter) {
        // clearAllFocus is the Presenter's save-clicked callback; it clears focus on the five
        // editable fields but not on the customer id.
        presenter.setOnSaveClickedListener(this::clearAllFocus);
    }

    private void clearAllFocus() {
        addressEdit.clearFocus();
        cellPhoneEdit.clearFocus();
        postCodeEdit.clearFocus();
        emailEdit.clearFocus();
        telEdit.clearFocus();
    }

    private void loadData() {
        requestUserInfo();
        scheduleTimeout();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TradeDetailHandler) mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        if (presenter == null) return;
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
    }

    @Override
    public void onDestroy() {
        // The timeout is cancelled before the executor is shut down, so no TIME_OUT is sent once
        // destruction starts.
        cancelTimeout();
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public int getPagerId() {
        // The same page id is returned as the pager, owner and receiver id.
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    public int getOwner() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_PERSONAL_INFO;
    }

    @Override
    public void updateEditMode() {
        // Editing mode changes both buttons at once, since modify hides and save shows in that
        // mode.
        updateModifyButtonState();
        updateSaveButtonState();
    }

    @Override
    public void updateEditable() {
        updateEditableState();
    }

    @Override
    public void updateModifyBtn() {
        updateModifyButtonState();
    }

    @Override
    public void updateSaveBtn() {
        updateSaveButtonState();
    }

    public void setCustomerId(String customerId) {
        customerIdEdit.setText(customerId);
    }

    public void setCellPhone(String cellPhone) {
        cellPhoneEdit.setText(cellPhone);
    }

    public void setTel(String tel) {
        telEdit.setText(tel);
    }

    public void setPostCode(String postCode) {
        postCodeEdit.setText(postCode);
    }

    public void setAddress(String address) {
        addressEdit.setText(address);
    }

    public void setEmail(String email) {
        emailEdit.setText(email);
    }

    /**
     * Toggles enabled state and text colour (black or pb_color47) for the five contact fields;
     * customerIdEdit is never enabled here.
     */
    public void updateEditableState() {

        if (personalDataManager == null || personalDataManager.editeable == null)
            return;

        if (personalDataManager.editeable.isEditable) {
            cellPhoneEdit.setEnabled(true);
            cellPhoneEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            telEdit.setEnabled(true);
            telEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            postCodeEdit.setEnabled(true);
            postCodeEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            addressEdit.setEnabled(true);
            addressEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
            emailEdit.setEnabled(true);
            emailEdit.setTextColor(getResources().getColor(R.color.pb_color_black));
        } else {
            cellPhoneEdit.setEnabled(false);
            cellPhoneEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            telEdit.setEnabled(false);
            telEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            postCodeEdit.setEnabled(false);
            postCodeEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            addressEdit.setEnabled(false);
            addressEdit.setTextColor(getResources().getColor(R.color.pb_color47));
            emailEdit.setEnabled(false);
            emailEdit.setTextColor(getResources().getColor(R.color.pb_color47));
        }
    }

    public void updateModifyButtonState() {

        if (personalDataManager == null || personalDataManager.editeable == null)
            return;

        // Enablement follows isModifyBtnClickable, while visibility follows isInEditingMode: the
        // button is hidden during editing.
        if (personalDataManager.editeable.isModifyBtnClickable) {
            modifyButton.setEnabled(true);
            modifyButton.setBackgroundResource(R.color.pb_color1);
        } else {
            modifyButton.setEnabled(false);
            modifyButton.setBackgroundResource(R.color.pb_color47);
        }

        if (personalDataManager.editeable.isInEditingMode)
            modifyButton.setVisibility(View.GONE);
        else
            modifyButton.setVisibility(View.VISIBLE);

    }

    public void updateSaveButtonState() {

        if (personalDataManager == null || personalDataManager.editeable == null) {
            return;
        }

        // Enablement follows isEditable, and the button is visible only in editing mode, the
        // reverse of the modify button.
        if (personalDataManager.editeable.isEditable) {
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.color.pb_color1);
        } else {
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.color.pb_color47);
        }

        if (personalDataManager.editeable.isInEditingMode)
            saveButton.setVisibility(View.VISIBLE);
        else
            saveButton.setVisibility(View.GONE);

    }

    public void updateButtonContainerVisibility() {
        if (personalDataManager == null || personalDataManager.editeable == null)
            return;

        // The whole button area is shown only when canModified is true.
        if (personalDataManager.editeable.canModified)
            buttonContainer.setVisibility(View.VISIBLE);
        else
            buttonContainer.setVisibility(View.GONE);
    }

    /**
     * Reads personalData, so it must run after setPersonalData and on the UI thread, as
     * applyPersonalData does.
     */
    public void fillPersonalFields() {
        setCustomerId(personalDataManager.personalData.customerId);
        setCellPhone(personalDataManager.personalData.cellNumber);
        setTel(personalDataManager.personalData.tel);
        setPostCode(personalDataManager.personalData.postCode);
        setAddress(personalDataManager.personalData.address);
        setEmail(personalDataManager.personalData.email);
    }

    /**
     * The click listeners reach the Presenter through this static accessor.
     */
    public static Presenter getPresenter(PbPersonalInfoActivity activity) {
        return activity.presenter;
    }

}
