/*
 * Drives the personal-info edit flow. A dialog collects a name and ID number, a background check
 * compares them with the loaded data, and a match unlocks editing. On save, the edited fields are
 * sent as trade request 20009, and the reply comes back through onDataAllReturn. Each step first
 * sets the shared Editeable flags in PersonalDataManager, then calls infoView's update methods on
 * the UI thread. onModifyBtnClicked must run before the confirm button, because it creates
 * verifyBean. setOnSaveClickedListener must be called before onSaveClicked.
 */
package com.galrero.fenrira.trade.personalinfo.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.personalinfo.PbIPersonalInfoView;
import com.galrero.fenrira.trade.personalinfo.data.Editeable;
import com.galrero.fenrira.trade.personalinfo.data.PersonalDataManager;
import com.galrero.fenrira.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.fenrira.trade.personalinfo.data.VerifyBean;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.pbkit.PbKitDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

public class Presenter implements OnHandlerMsgListener {
    /**
     * A static pool shared by every Presenter. Verification and submission each sleep one second
     * on one of its threads.
     */
    private static final ExecutorService executor = PbPublicExecutorServices.getPubService();

    private final int owner;
    private final int receiver;
    /**
     * Passed to every WTRequest call; a value of -1 makes queryPersonalInfo send nothing.
     */
    private final int cid;
    private final PersonalDataManager personalDataManager;
    private final PbTradeRequestService tradeService;
    private final Activity activity;
    /**
     * Created once in the constructor and reused for every verification prompt; onPause dismisses
     * it.
     */
    private final Dialog dialog;
    private OnSaveClicked saveClickedListener;
    // 个人信息持有器
    private VerifyBean verifyBean;
    private PbIPersonalInfoView infoView;

    public Presenter(Activity activity, PbIPersonalInfoView view, PersonalDataManager manager,
                     PbTradeRequestService requestService, int owner, int receiver, int cid) {
        this.activity = activity;
        this.infoView = view;
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.personalDataManager = manager;

        this.tradeService = requestService;
        this.owner = owner;
        this.receiver = receiver;
        this.cid = cid;
    }

    /**
     * Static accessor that the TextWatchers below use to reach the current bean.
     */
    public static VerifyBean getVerifyBean(Presenter presenter) {
        return presenter.verifyBean;
    }

    public void onModifyBtnClicked() {
        // 初始化弹窗
        View rootView = LayoutInflater.from(activity).inflate(R.layout.pb_personal_info_verify_name_id, null);
        // A fresh bean on each open means input from an earlier prompt does not carry over.
        verifyBean = new VerifyBean();
        Button btn = rootView.findViewById(R.id.btn_confirm);
        /* 设置确认回调 */
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPersonalInfoConfirmedClicked();
            }
        });
        /* 姓名输入框Edt */
        EditText idCardNameEdt = rootView.findViewById(R.id.et_idcard_name);
        idCardNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is copied on every edit, so the bean always matches the
                // field.
                getVerifyBean(Presenter.this).idCardName = s.toString();
            }
        });
        /* 身份证号输入框Edt */
        EditText idCardNumEdt = rootView.findViewById(R.id.et_idcard_num);
        idCardNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getVerifyBean(Presenter.this).idCardNum = s.toString();
            }
        });

        /* 设置Dialog View */
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        // Back still closes the dialog, because it is cancelable, but a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        /* 显示出来 */
        dialog.show();
    }

    /**
     * 重新刷新所有UI
     */
    private void refreshAllViews() {
        infoView.updateModifyBtn();
        infoView.updateEditMode();
        infoView.updateEditable();
        infoView.updateSaveBtn();
    }

    /**
     * 验证失败时的重设
     */
    private void showVerifyFailed() {
        Toast.makeText(activity, "身份信息验证失败", Toast.LENGTH_SHORT).show();

        infoView.updateEditable();
        infoView.updateEditMode();
        infoView.updateModifyBtn();
        infoView.updateSaveBtn();
    }

    /**
     * 验证成功时的重设
     */
    private void enableEditing() {
        infoView.updateEditable();
        infoView.updateEditMode();
        infoView.updateModifyBtn();
        infoView.updateSaveBtn();
    }

    /**
     * 判断输入的姓名和身份证是否和之前的相同
     *
     * @param idCardNum 身份证号
     */
    private void verifyIdCard(String idCardNum) {
        try {

            // Runs on a pool thread, after a fixed one-second pause.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Both values must match exactly, with no trimming or case folding. The name is read from
        // verifyBean at this moment, while the number was captured when the confirm button was
        // pressed.
        boolean isSame = verifyBean.idCardName.equals(personalDataManager.personalData.idCardName) && idCardNum.equals(personalDataManager.personalData.idCardNumber);

        // A match locks the Modify button and opens the fields for editing. A mismatch restores
        // the Modify button and keeps the fields locked.
        if (isSame) {
            personalDataManager.editeable.isModifyBtnClickable = false;
            personalDataManager.editeable.isEditable = true;
            personalDataManager.editeable.isInEditingMode = true;
            // The flags are written on the pool thread, and the views are redrawn on the UI
            // thread.
            activity.runOnUiThread(
                    () -> {
                        enableEditing();
                    });
        } else {
            personalDataManager.editeable.isModifyBtnClickable = true;
            personalDataManager.editeable.isEditable = false;
            personalDataManager.editeable.isInEditingMode = false;
            activity.runOnUiThread(
                    () -> {
                        showVerifyFailed();
                    });
        }
    }

    /**
     * 刷新编辑中的相关Views
     */
    private void refreshEditViews() {
        infoView.updateEditable();
        infoView.updateEditMode();
    }

    /**
     * 刷新工作完成后的相关Views
     */
    private void refreshAfterSubmit() {
        infoView.updateModifyBtn();
        infoView.updateEditMode();
        infoView.updateEditable();
        infoView.updateSaveBtn();
    }

    /**
     * 修改信息失败时的UI和状态改变
     */
    private void showModifyFailedAndReload() {
        Toast.makeText(activity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
        // 重新查询　更新状态
        tradeService.WTRequest(owner, receiver, cid, 6032, "");
    }

    /**
     * 提交个人信息修改
     */
    private void submitPersonalInfo() {
        try {

            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only these seven fields are sent; customerId and idCardName are left out.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("929", personalDataManager.personalData.address);
        jsonObject.put("930", personalDataManager.personalData.postCode);
        jsonObject.put("414", personalDataManager.personalData.tel);
        jsonObject.put("281", personalDataManager.personalData.cellNumber);
        jsonObject.put("920", personalDataManager.personalData.email);
        jsonObject.put("407", personalDataManager.personalData.idCardType);
        jsonObject.put("310", personalDataManager.personalData.idCardNumber);

        String param = jsonObject.toJSONString();
        // 解码
        try {
            // Escaping % and + first makes them decode back to themselves instead of being read as
            // escapes or as spaces.
            param = URLDecoder.decode(param.replace("%", "%25").replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Function 20009 carries the change. The result arrives in onDataAllReturn, and a return
        // of -1 means the request was not sent.
        int tradeRequestId = tradeService.WTRequest(owner, receiver, cid, 20009, param);

        // The flags reset to view mode as soon as the request is made, before any reply.
        personalDataManager.editeable.isModifyBtnClickable = true;
        personalDataManager.editeable.isEditable = false;
        personalDataManager.editeable.isInEditingMode = false;

        activity.runOnUiThread(
                () -> {
                    refreshAfterSubmit();
                });

        /* 发送失败 */
        if (tradeRequestId == -1) {
            activity.runOnUiThread(
                    () -> {
                        showModifyFailedAndReload();
                    });
        }
    }

    private void queryPersonalInfo() {
        // A cid of -1 means there is no session to query, so no request is sent.
        if (cid == -1) {
            return;
        }
        tradeService.WTRequest(owner, receiver, cid, 6032, "");
    }

    public void onPause() {
        // Closes the prompt when the activity pauses, so it does not stay showing over a paused
        // screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnSaveClickedListener(OnSaveClicked listener) {
        saveClickedListener = listener;
    }

    /**
     * 确认绑定完毕的验证的事件
     */
    public void onPersonalInfoConfirmedClicked() {

        // verifyBean is null until onModifyBtnClicked has run at least once.
        VerifyBean bean = verifyBean;
        /* 取出　用户名和身份证并做为临时变量 */
        String tempIdCardNum = bean.idCardNum;

        if (TextUtils.isEmpty(bean.idCardName) || TextUtils.isEmpty(tempIdCardNum)) {
            Toast.makeText(activity, "请输入姓名和身份证", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the length is checked: 17 characters are rejected, and 18 or more are accepted.
        if (tempIdCardNum.length() < 18) {
            Toast.makeText(activity, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        // 关闭弹窗
        dialog.dismiss();
        Toast.makeText(activity, "正在验证", Toast.LENGTH_SHORT).show();
        // All flags go false while the check runs, so nothing can be edited or clicked until
        // verifyIdCard resolves them.
        personalDataManager.editeable.isInEditingMode = false;
        personalDataManager.editeable.isModifyBtnClickable = false;
        personalDataManager.editeable.isEditable = false;

        infoView.updateEditable();
        infoView.updateEditMode();
        infoView.updateModifyBtn();
        infoView.updateSaveBtn();
        // 提交判断是否相同
        executor.execute(() -> {
            verifyIdCard(tempIdCardNum);
        });
    }

    public void onSaveClicked() {

        // Editing mode stays on but the fields lock while the submission is pending.
        personalDataManager.editeable.isInEditingMode = true;
        personalDataManager.editeable.isEditable = false;

        // The listener must be set first and runs synchronously, before the submission is queued.
        saveClickedListener.onSaveClicked();
        activity.runOnUiThread(() -> {
            refreshEditViews();
        });
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        // 执行提交修改
        executor.execute(
                () -> {
                    // The submit runs on the pool, so its one-second pause and the request stay
                    // off the UI thread.
                    submitPersonalInfo();
                });
    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

        // Accepts every message without inspecting it.
        return true;
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {
        // 只处理90002模块　20009功能号
        if (nModuleId != PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            return;
        }

        if (nFunctionNo != 20009) {
            return;
        }

        // A negative errorCode counts as failure; zero or above counts as success.
        if (errorCode < 0) {
            Toast.makeText(activity, "修改信息失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "修改完成", Toast.LENGTH_SHORT).show();
        }
        // 重新查询一次,更新一下本地的信息
        queryPersonalInfo();
        // 刷新按钮状态
        personalDataManager.editeable.isEditable = false;
        personalDataManager.editeable.isInEditingMode = false;
        personalDataManager.editeable.isModifyBtnClickable = true;

        // The flags are set first and then the view is redrawn on the UI thread.
        activity.runOnUiThread(
                () -> {
                    refreshAllViews();
                });
    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bunlde, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    /**
     * Callback fired synchronously from onSaveClicked before the changes are submitted.
     */
    public interface OnSaveClicked {
        void onSaveClicked();
    }
}
