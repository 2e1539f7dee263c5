/*
 * Shows a centered popup that collects the fund and bank passwords a query needs, then hands them
 * to a listener. Callers set the bank item and the confirm listener, then call showWindow, which
 * builds a new QueryYEView, dims the activity window and shows the popup. The view reads bankItem
 * when it is built to choose which password rows to show. Both password fields take input only
 * from one lazily built PbSecurityKeyboard, whose key callbacks write into zjPassword and
 * yhPassword; those strings, not the field text, are what confirmation checks and passes on.
 * Dismissing the popup restores the window alpha, closes the keyboard and drops the view and
 * popup.
 */
package com.galrero.fenrira.trade.transfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeBankItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbButton;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard;
import com.galrero.fenrira.utils.PbPopNoRecordUtil;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PbTradeQueryYEWindow implements PbOnThemeChangedListener
{
    public Activity              activity;
    public QueryYEView queryView;

    public PopupWindow           popupWindow;
    public PbTradeBankItem bankItem;

    public View                  parentView;
    /**
     * Receives cancel and confirm from the view; it is read at click time, so it may be set before
     * or after showWindow.
     */
    public QueryYEConfirmInterface    confirmListener;

    public PbTradeQueryYEWindow(Activity act)
    {
        activity = act;
    }

    /**
     * Runs from the popup's dismiss listener, so every dismissal, whether by the cancel button,
     * dismissWindow or an outside touch, closes the keyboard and restores full opacity; the next
     * showWindow builds everything anew.
     */
    private void resetState()
    {
        if (queryView != null && queryView.keyboard != null)
        {
            queryView.keyboard.dismiss();
        }
        queryView = null;
        popupWindow = null;
        setBackgroundAlpha(1.0f);
    }

    private boolean isQueryViewVisible()
    {
        return (queryView != null && queryView.getVisibility() == View.VISIBLE);
    }

    private int getOffsetX()
    {
        return 0;
    }

    private int getOffsetY()
    {
        return 0;
    }

    /**
     * Must be set before showWindow: QueryYEView reads it once in its constructor to fill the bank
     * text and choose the password rows, and checkAndConfirm reads it again at confirm time.
     */
    public void setBankInfo(PbTradeBankItem info)
    {
        bankItem = info;
    }

    public void showWindow(Context context, View parentView)
    {
        // A new view, and with it new empty password state, is built for each showing.
        queryView = new QueryYEView(context);
        this.parentView = parentView;

        popupWindow = new PopupWindow(queryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null transparent background is what lets the outside-touch setting close the popup
        // on taps outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // Dims the whole activity window to 55% opacity; resetState sets it back to 1.0 on
        // dismissal.
        setBackgroundAlpha(0.55f);
        // 关闭时恢复状态
        popupWindow.setOnDismissListener(() -> resetState());
        popupWindow.setTouchable(true);
        // parentView is kept in a field because the security keyboard is also shown against it.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing()
    {
        if (popupWindow != null)
        {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void dismissWindow()
    {
        // Dismissing fires the dismiss listener, and so resetState.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    public void setBackgroundAlpha(float bgAlpha)
    {
        // Changes alpha on the activity's own window attributes rather than on the popup, so
        // everything behind the popup fades.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        lp.alpha = bgAlpha;

        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onThemeChanged()
    {
        if (queryView != null)
            queryView.onThemeChanged();
    }

    /**
     * The popup's content. As an inner class it uses the outer bankItem, activity, parentView and
     * confirmListener directly. zjPassword and yhPassword hold what the security keyboard
     * reported; they start as null until a key is pressed or clearInputs sets them to empty.
     */
    public class QueryYEView extends FrameLayout implements PbOnThemeChangedListener
    {

        public PbRelativeLayout     zijinLayout;
        public PbRelativeLayout     yinhangLayout;
        public PbThemeView             zjLine;
        public PbThemeView             yhLine;
        public PbTextView          bankNameText;
        public PbTextView          bankCardText;

        public PbButton                cancelButton;
        public PbButton                confirmButton;
        public PbEditText              zjPwdEdit;
        public PbEditText             yhPwdEdit;
        
        public String zjPassword;
        public String yhPassword;
        
        /**
         * Created on the first tap of either password field and then shared: each tap rebinds it
         * to the tapped field and replaces its key listener.
         */
        private PbSecurityKeyboard keyboard;


        public View                    rootView;

        public QueryYEView(Context context)
        {
            this(context, null);
        }

        public QueryYEView(Context context, @Nullable AttributeSet attrs)
        {
            super(context, attrs);
            initViews(context);

        }

        /*
         * 初始化视图
         */
        private void initViews(Context context)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.pb_trade_query_ye_view, this);

            zijinLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_zijin_mima);
            yinhangLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_yinhang_mima);

            zjLine = (PbThemeView) rootView.findViewById(R.id.line_zjmm);
            yhLine = (PbThemeView) rootView.findViewById(R.id.line_yhmm);

            bankNameText = (PbTextView) rootView.findViewById(R.id.tv_select_bank_value);
            bankCardText = (PbTextView) rootView.findViewById(R.id.tv_select_bank_value1);

            initZjPwd();
            initYhPwd();

            cancelButton = (PbButton) findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(view -> onCancelClick(view));

            confirmButton = (PbButton) findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(view -> onConfirmClick(view));
            // Called last, after all views are looked up, because it sets their text and
            // visibility.
            updateBankView();
        }

        /**
         * 初始点资金密码框
         */
        private void initZjPwd()
        {
            zjPwdEdit = (PbEditText) rootView.findViewById(R.id.pb_et_zjmm);

            zjPwdEdit.addTextChangedListener(new TextWatcher(){
				  
                @Override
				public void afterTextChanged(Editable s)
				{
				    
				}

                @Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				
				}

                @Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}
			});
            
            // Handles taps itself so the system keyboard never shows for this field; returning
            // true consumes every touch event, so the field's default touch handling does not run.
            zjPwdEdit.setOnTouchListener(new OnTouchListener()
            {
                @Override
				 public boolean onTouch(View v, MotionEvent event)
                 {
                     //系统键盘不能弹出
                     if (event.getAction() == MotionEvent.ACTION_UP){
                         // Only the finger-up of a tap opens the keyboard; other touch actions are
                         // consumed without effect.
                         zjPwdEdit.requestFocus();
                         lockKeyboard(QueryYEView.this ,zjPwdEdit);
                         if(getKeyboard(QueryYEView.this ) == null){
                             // Building the keyboard and registering it with PbPopNoRecordUtil
                             // happen once, on first use by either field.
                             setKeyboard(QueryYEView.this ,new PbSecurityKeyboard(activity).build());
                             PbPopNoRecordUtil.instance().noScreenRecord(getKeyboard(QueryYEView.this));
                         }
                         // Seeds the keyboard with the stored fund password, so switching to the
                         // other field and back keeps earlier input; each key press overwrites
                         // zjPassword with the keyboard's whole result.
                         getKeyboard(QueryYEView.this ).setEditText(zjPwdEdit)
                                 .setIsPasswordType(true)
                                 .setPasswordVisibility(false)
                                 .setVariableInitValue(zjPassword)
                                 .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                     @Override
                                     public void onKeyDown(String resultValue) {
                                         zjPassword = resultValue;
                                     }
                                 });
                         //显示安全键盘界面
                         getKeyboard(QueryYEView.this ).showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                     }
                     return true;
                 }
	
			});
        }

        /**
         * lockKeyboard, getKeyboard and setKeyboard act on the view passed in rather than on this;
         * the touch handlers pass QueryYEView.this, so all of them reach the same keyboard field.
         */
        public void lockKeyboard(QueryYEView queryYEView, EditText mZjPwdEdit)
        {
            queryYEView.disableSystemKeyboard(mZjPwdEdit);
        }

        public  PbSecurityKeyboard getKeyboard(QueryYEView queryYEView)
        {
            return queryYEView.keyboard;
        }

        public PbSecurityKeyboard setKeyboard(QueryYEView queryYEView, PbSecurityKeyboard build)
        {
            queryYEView.keyboard = build;
            return queryYEView.keyboard;
        }

        /**
         * 禁用系统键盘
         *
         * @param editText4
         */
        private void disableSystemKeyboard(EditText editText4)
        {
            //禁用系统键盘
            hideSoftInput(editText4);
            // Sets the soft-input mode of the whole activity window, not just of this field, so
            // the setting stays in force after the popup closes.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            String methodName = null;
            // The method name tried by reflection depends on the API level: on level 21, for
            // example, the first branch picks setShowSoftInputOnFocus; levels 14 and 15 use the
            // older name; below 14 no method is tried and the input type is cleared instead.
            if (Build.VERSION.SDK_INT >= 16) {
                methodName = "setShowSoftInputOnFocus";
            } else if (Build.VERSION.SDK_INT >= 14) {
                methodName = "setSoftInputShownOnFocus";
            }
            if (methodName == null) {
                editText4.setInputType(InputType.TYPE_NULL);
            } else {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                try {
                    setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(editText4, false);
                } catch (NoSuchMethodException e) {
                    editText4.setInputType(InputType.TYPE_NULL);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        private void hideSoftInput(EditText editText4) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow is attempted only when the input method manager reports that
            // it is active.
            if (imm.isActive()){
                imm.hideSoftInputFromWindow(editText4.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    /**
         * 初始化银行密码框
         */
        private void initYhPwd()
        {
            yhPwdEdit = (PbEditText) rootView.findViewById(R.id.pb_et_yhmm);
            yhPwdEdit.addTextChangedListener(new TextWatcher(){

                @Override
				public void afterTextChanged(Editable s)
				{
				}

                @Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				
				}

                @Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				
				}
			});
            
            // Same flow as the fund field, but bound to yhPwdEdit and writing into yhPassword;
            // both handlers share one keyboard, so input goes to the field tapped last.
            yhPwdEdit.setOnTouchListener(new OnTouchListener(){
            	
                @Override
				public boolean onTouch(View v, MotionEvent event)
				{
            		if (event.getAction() == MotionEvent.ACTION_UP){

                        //系统键盘不能弹出
                        yhPwdEdit.requestFocus();
                        lockKeyboard(QueryYEView.this ,yhPwdEdit);
                        if (getKeyboard(QueryYEView.this) == null){
                            setKeyboard(QueryYEView.this, new PbSecurityKeyboard(activity).build());
                            PbPopNoRecordUtil.instance().noScreenRecord(getKeyboard(QueryYEView.this));
                        }
                        getKeyboard(QueryYEView.this).setEditText(yhPwdEdit)
                                .setIsPasswordType(true)
                                .setPasswordVisibility(false)
                                .setVariableInitValue(yhPassword)
                                .setOnKeyDownListener(new PbSecurityKeyboard.IOnKeyDownListener() {
                                    @Override
                                    public void onKeyDown(String resultValue) {
                                        yhPassword = resultValue;
                                    }
                                });
                        //显示安全键盘界面
                        getKeyboard(QueryYEView.this).showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                    }
                    return true;
						
				}
			});
        }

        // 还原为初始化
        public void clearInputs()
        {
            // Resets both the visible text and the stored passwords to empty, since confirmation
            // reads the stored strings; the keyboard is dismissed but kept for reuse.
            if (zjPwdEdit != null)
            {
                zjPwdEdit.setText("");
            }
            if (yhPwdEdit != null)
            {
                yhPwdEdit.setText("");
            }
            zjPassword ="";
            yhPassword ="";
            if (keyboard != null)
            {
                keyboard.dismiss();
            }
        }

        private void onCancelClick(View v)
        {
            // Dismissal runs resetState before the listener is told, so when onCancel runs the
            // popup is already closed and queryView is null.
            dismissWindow();
            if (null != confirmListener)
            {
                confirmListener.onCancel();
            }
        }

        private void onConfirmClick(View v)
        {
            checkAndConfirm();
        }

        /*
         * 检查并确定
         */
        private void checkAndConfirm()
        {
            // A missing bank item or an empty mYHBM stops confirmation with an alert before any
            // password check.
            if (bankItem == null || TextUtils.isEmpty(bankItem.mYHBM))
            {
                showAlert("银行信息错误!");
                return;
            }

            // Each required password is checked only if its row is visible, matching the rows
            // updateBankView shows for the same flag; with flag 1 or 6 and both passwords empty,
            // the fund-password alert comes first. Flags 0 and 7, and values not listed such as 2
            // or 3, pass with no check.
            final int yeCXMMBZ = PbSTD.StringToInt(bankItem.mYECXMMBZ);
            switch (yeCXMMBZ)
            {
                case 0:// 不用密码
                    break;
                case 1:// 查询时银行账号和资金密码必输
                case 6:
                    if (TextUtils.isEmpty(zjPassword) && zijinLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("资金密码不能为空，请重新输入！");
                        return;
                    }
                    else if(TextUtils.isEmpty(yhPassword) && yinhangLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("银行密码不能为空，请重新输入！");
                        return;
                    }
                    break;
                case 4:// 查询时需要资金帐号的密码
                    if (TextUtils.isEmpty(zjPassword) && zijinLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("资金密码不能为空，请重新输入！");
                        return;
                    }
                    break;
                case 5:// 查询时需要银行账号的密码
                    if (TextUtils.isEmpty(yhPassword) && yinhangLayout.getVisibility() == View.VISIBLE)
                    {
                        showAlert("银行密码不能为空，请重新输入！");
                        return;
                    }
                    break;
                case 7:// 查询不用密码
                    break;
                default:
                    break;
            }

            // This path does not dismiss the popup. The bank password comes before the fund
            // password in the call, and either may be null if its field was never typed into.
            if (null != confirmListener)
            {
                confirmListener.onConfirm(yhPassword, zjPassword, bankItem);
            }
        }

        private void showAlert(String msg)
        {
            // Unlike the fragment's alert, this builds a new dialog for each message, hosted by
            // the view's context.
            new PbAlertDialog(getContext()).builder().setTitle("提示").setMsg(msg).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    }).show();
        }

        /*
         * 更新银行界面
         */
        private void updateBankView()
        {
            // With no bank item, nothing is filled in and the password rows keep the visibility
            // set in the layout.
            if (bankItem == null)
            {
                return;
            }

            // An empty bank name shows the placeholder text; the card text cleared here is set
            // again by the account check below.
            if (TextUtils.isEmpty(bankItem.mYHMC))
            {
                bankNameText.setText("无");
                bankCardText.setText("");
            }
            else
            {
                bankNameText.setText(bankItem.mYHMC);
            }
            if (TextUtils.isEmpty(bankItem.mYHZH))// 如果银行帐号为空，不显示
            {
                bankCardText.setText("");
            }
            else
            {
                final int yhzhLen = bankItem.mYHZH.length();
                String yhzh = "";
                // Longer account numbers are masked to their last four characters: 12345678 has
                // length 8, substring(4) gives 5678, and the text becomes (尾号5678). Four or fewer
                // characters are shown whole in parentheses.
                if (yhzhLen > 4)
                {
                    yhzh = "(尾号" + bankItem.mYHZH.substring(yhzhLen - 4) + ")";
                }
                else
                {
                    yhzh = "(" + bankItem.mYHZH + ")";
                }
                bankCardText.setText(yhzh);
            }

            // 需要输入的密码
            final int yeCXMMBZ = PbSTD.StringToInt(bankItem.mYECXMMBZ);
            // Each row and its divider line are toggled together per flag; values not listed, such
            // as 2 or 3, leave the layout's default visibility, which checkAndConfirm then relies
            // on as well.
            switch (yeCXMMBZ){
                case 0:// 银行不用密码
                {
                    zijinLayout.setVisibility(View.GONE);
                    yinhangLayout.setVisibility(View.GONE);
				
                    yhLine.setVisibility(View.GONE);
                    zjLine.setVisibility(View.GONE);
                }
                    break;
                case 1:// 查询时银行账号和资金密码必输
                case 6:
                {
                    zijinLayout.setVisibility(View.VISIBLE);
                    yinhangLayout.setVisibility(View.VISIBLE);
				
                    yhLine.setVisibility(View.VISIBLE);
                    zjLine.setVisibility(View.VISIBLE);
                }
                    break;
                case 4:// 查询时需要资金帐号的密码
                {
                    zijinLayout.setVisibility(View.VISIBLE);
                    yinhangLayout.setVisibility(View.GONE);
				
                    yhLine.setVisibility(View.GONE);
                    zjLine.setVisibility(View.VISIBLE);
                }
                    break;
                case 5:// 查询时需要银行账号的密码
                {
                    zijinLayout.setVisibility(View.GONE);
                    yinhangLayout.setVisibility(View.VISIBLE);
				
                    yhLine.setVisibility(View.VISIBLE);
                    zjLine.setVisibility(View.GONE);
                }
                    break;
                case 7:// 查询不用密码
                {
                    zijinLayout.setVisibility(View.GONE);
                    yinhangLayout.setVisibility(View.GONE);
				
                    yhLine.setVisibility(View.GONE);
                    zjLine.setVisibility(View.GONE);
                }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onThemeChanged()
        {

        }

    }

    public void setConfirmListener(QueryYEConfirmInterface confirmListener)
    {
        this.confirmListener = confirmListener;
    }
	
    /**
     * Clears only if a view exists; after a dismissal queryView is null, so this does nothing.
     */
    public void clearPwdEdit()
    {
        if (queryView != null)
        {
            queryView.clearInputs();
        }
    }

    /**
     * Callback to the window's owner; onConfirm receives the bank password first, then the fund
     * password, then the bank item that was validated.
     */
    public interface QueryYEConfirmInterface
    {

        public void onCancel();

        public void onConfirm(String yhPwd, String zjPwd, PbTradeBankItem itemInfo);
    }
}
