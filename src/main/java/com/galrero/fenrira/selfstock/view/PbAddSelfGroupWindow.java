/*
 * Shows a dialog where the user types a name for a new self group, or a new name for an existing
 * one, then checks the name and passes it to PbNewSelfDataManager. showWindow builds an
 * AddGroupView inside a fresh Dialog. The view reads renameMode and selfGroup from the outer
 * window while it is being constructed, so setRenameType must be called before showWindow. Typed
 * text is filtered as it changes. submit checks length and emptiness, turns the manager's result
 * codes into hint text, and reports success or cancel through the confirm listener. Dismissing the
 * dialog clears the dialog and view references.
 */
package com.galrero.fenrira.selfstock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbButton;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PbAddSelfGroupWindow implements PbOnThemeChangedListener {
    public Activity activity;
    public Dialog dialog;
    public AddGroupView groupView;
    public View parentView;
    /**
     * When true, the dialog renames selfGroup instead of adding a group. AddGroupView reads it
     * once when built and again on every submit.
     */
    public boolean renameMode = false;
    /**
     * Its name prefills the input. In rename mode its mPlateId is passed to renameSelfGroup, so it
     * must be non-null then.
     */
    public PbSelfGroup selfGroup;
    public AddSelfGroupConfirmInterface confirmListener;

    public PbAddSelfGroupWindow(Activity activity) {
        this.activity = activity;
    }

    private boolean isGroupViewVisible() {
        if (groupView != null && groupView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void dismissWindow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void onThemeChanged() {
        if (groupView != null) {
            groupView.onThemeChanged();
        }
    }

    /**
     * Changes the alpha of the host activity's window, not the dialog's window. The platform takes
     * values from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setConfirmListener(AddSelfGroupConfirmInterface listener) {
        confirmListener = listener;
    }

    public void setRenameType(boolean bRename, PbSelfGroup group) {
        renameMode = bRename;
        selfGroup = group;
    }

    public void showWindow(Context context, View v) {
        // Each call creates a new view and dialog and overwrites any earlier references. The
        // content reflects renameMode and selfGroup as they are at this moment.
        this.groupView = new AddGroupView(context);
        this.parentView = v;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        // Clearing these flags lets the dialog window take focus and work with the soft keyboard,
        // so the edit text can receive typed input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(this.groupView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping both references makes isShowing return false and stops theme changes
                // from being forwarded to a detached view.
                groupView = null;
                PbAddSelfGroupWindow.this.dialog = null;
            }
        });

        dialog.show();
    }

    public class AddGroupView extends FrameLayout implements PbOnThemeChangedListener {
        public View rootView;
        public PbTextView titleView;
        public PbTextView hintView;
        public PbEditText editText;
        public PbButton confirmButton;
        public PbButton cancelButton;
        public String inputText;

        public AddGroupView(Context context) {
            this(context, null);
        }

        public AddGroupView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }


        @Override
        public void onThemeChanged() {

        }



        private void initViews(Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.rootView = layoutInflater.inflate(R.layout.pb_add_self_group_view, this);

            titleView = (PbTextView) rootView.findViewById(R.id.tv_title);
            hintView = (PbTextView) rootView.findViewById(R.id.tv_hint);

            // The title is chosen from renameMode only at construction time, so a later
            // setRenameType call does not retitle an open dialog.
            if (renameMode) {
                titleView.setText(R.string.IDS_RENAME);
            } else {
                titleView.setText(R.string.IDS_XINJIAN_FENZU);
            }

            initEditText();

            cancelButton = (PbButton) findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(view -> {
                onCancelClick(view);
            });

            confirmButton = (PbButton) findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(view -> {
                onConfirmClick(view);
            });
        }

        private void initEditText() {
            editText = (PbEditText) rootView.findViewById(R.id.pb_et_group);
            Drawable backDrawabled = PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(getContext(), 0.5f), "c_24_6", "c_21_2");
            editText.setBackground(backDrawabled);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The prefill happens whenever selfGroup is set, even outside rename mode. The
            // selection places the cursor after the last character.
            if (selfGroup != null) {
                editText.setText(selfGroup.mPlateName);
                editText.setSelection(selfGroup.mPlateName.length());
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (editText.getText() != null) {
                        try {
                            String setNeStr = editText.getText().toString();
                            String fitersNewStr = filterText(setNeStr);
                            // Calling setText re-enters this callback. The second pass finds the
                            // text already filtered and stops, so there is no loop. Example:
                            // typing "ab c!" becomes "abc" with the cursor at 3.
                            if (!setNeStr.equals(fitersNewStr)) {
                                editText.setText(fitersNewStr);
                                editText.setSelection(fitersNewStr.length());
                                PbToastUtils.showToast("分组名称只支持汉字、字母和数字");
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Any edit clears the previous error hint.
                    showHint("");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        private void onConfirmClick(View v) {
            submit();
        }

        private void onCancelClick(View v) {
            // The dialog is dismissed before the listener hears onCancel.
            dismissWindow();

            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }


        private void submit() {
            if (editText != null && editText.getText() != null) {
                inputText = editText.getText().toString();
            } else {
                inputText = "";
            }

            // Length is counted in Java chars. A 12-character name passes, while 13 characters
            // show the too-long hint before the manager is called.
            if (inputText.length() > 12) {
                showHint("分组名称过长");
            } else {

                if (renameMode) {
                    if (TextUtils.isEmpty(inputText)) {
                        //名称不能为空
                        showHint("名称不能为空");
                        return;
                    }

                    int result = PbNewSelfDataManager.getInstance().renameSelfGroup(selfGroup.mPlateId, inputText);
                    // Result 0 counts as success, and so does any code other than -1 and -2.
                    // Either way submit calls onConfirm without dismissing the dialog itself.
                    if (result == 0) {
                        if (confirmListener != null) {
                            confirmListener.onConfirm(inputText);
                        }
                    } else if (result == -1) {
                        showHint("修改异常，请退出重新修改");
                    } else if (result == -2) {
                        //            返回：-2名称重复(警告)
                        showHint("分组名称重复");
                    } else {
                        if (confirmListener != null) {
                            confirmListener.onConfirm(inputText);
                        }
                    }
                } else {
                    int result = PbNewSelfDataManager.getInstance().addSelfGroup(inputText);
                    // Only a positive result counts as success. A result of 0, or a negative code
                    // other than -1, -2 and -3, shows no hint and calls no listener.
                    if (result > 0) {
                        if (confirmListener != null) {
                            confirmListener.onConfirm(inputText);
                        }
                    } else {
                        //-1一些原因，比如为空字符串，不能添加
                        //            -2名称重复(警告)
                        //            -3自选分组达到上限
                        if (result == -1) {
                            showHint("名称不能为空");
                        } else if (result == -2) {
                            //            返回：-2名称重复(警告)
                            showHint("分组名称重复");
                        } else if (result == -3) {
                            showHint("自选分组达到上限");
                        }
                    }
                }
            }
        }

        private void showHint(String strmsg) {
            if (hintView != null) {
                hintView.setText(strmsg);
            }
        }

        private String filterText(String text) throws PatternSyntaxException {
            // Matches every character that is not an ASCII letter, an ASCII digit or a CJK
            // ideograph from U+4E00 to U+9FA5. For example, " a-1中" becomes "a1中".
            String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 只允许汉字、字母和数字
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(text);
            return m.replaceAll("").trim();
        }

    }

    /**
     * onConfirm receives the accepted name after a successful add or rename. onCancel runs after
     * the cancel button has dismissed the dialog.
     */
    public interface AddSelfGroupConfirmInterface {
        public void onConfirm(String groupName);

        public void onCancel();
    }
}
