/*
 * Builds and shows a themed confirmation dialog for order details, filled through a chain of
 * setters over one inflated layout. The constructor stores the context and its default Display.
 * builder() must run next: it inflates the layout, binds and hides every child view, applies theme
 * colours and creates the Dialog, which every later setter and show() use. Setters write text and
 * raise boolean flags; show() then calls applyVisibility(), which turns the flags into view
 * visibility just before the dialog appears. With a null context, most methods do nothing and
 * return this, and clear() resets a subset of the flags so one instance can be filled again.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 弹窗
 */
public class PbAlertDialog implements PbOnThemeChangedListener {
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 窗口
     */
    private Dialog dialog = null;

    /**
     * 标题：跟随flag自动显示隐藏
     */
    private TextView titleText = null;
    /**
     * 主体消息
     */
    private TextView msgText = null;
    /**
     * 警告消息：跟随flag自动显示隐藏
     */
    private TextView msgText1 = null;
    /**
     * 输入框
     */
    private EditText editInput = null;
    /**
     * 输入框2：跟随flag自动显示隐藏
     */
    private EditText editInput2 = null;
    /**
     * checkBox:跟随flag自动显示隐藏
     */
    private CheckBox checkBox = null;

    /**
     * 合约名称：跟随flag自动显示隐藏
     */
    private TextView optionNameLabel = null;
    /**
     * Value half of the contract-name row; each Label/Value pair in this block is shown or hidden
     * together by applyVisibility(), never one without the other.
     */
    private TextView optionNameValue = null;
    /**
     * 合约代码：跟随flag自动显示隐藏
     */
    private TextView optionCodeLabel = null;
    private TextView optionCodeValue = null;
    /**
     * 委托价格：跟随flag自动显示隐藏
     */
    private TextView wtjgLabel = null;
    private TextView wtjgValue = null;
    /**
     * 委托数量：跟随flag自动显示隐藏
     */
    private TextView wtslLabel = null;
    private TextView wtslValue = null;
    /**
     * 委托价格XJ：跟随flag自动显示隐藏
     */
    private TextView wtjgXjLabel = null;
    private TextView wtjgXjValue = null;
    /**
     * 期权保证金：跟随flag自动显示隐藏
     */
    private TextView bzjLabel = null;
    private TextView bzjValue = null;
    /**
     * 交易类型：跟随flag自动显示隐藏
     */
    private TextView jylxLabel = null;
    private TextView jylxValue = null;

    /**
     * Row filled from the first entry of setOptionZS() or directly by setZSJC(); it is shown only
     * while hasOptionZsjc is true.
     */
    private TextView zsjcLabel = null;
    private TextView zsjcValue = null;

    /**
     * Copies of the first-entry row for the two extra groups: the Fs pair is filled by
     * setOptionZS_fs() and the Fs2 pair by setOptionZS_zd(), each with its own flag.
     */
    private TextView zsjcFsLabel = null;
    private TextView zsjcFsValue = null;
    private TextView zsjcFs2Label = null;
    private TextView zsjcFs2Value = null;

    /**
     * Row filled from the second entry of setOptionZS() or directly by setZYJC(); it is shown only
     * while hasOptionZyjc is true.
     */
    private TextView zyjcLabel = null;
    private TextView zyjcValue = null;

    /**
     * Second-entry rows for the two extra groups, filled by setOptionZS_fs() and setOptionZS_zd()
     * and driven by hasOptionZyjcFs and hasOptionZyjcFs2.
     */
    private TextView zyjcFsLabel = null;
    private TextView zyjcFsValue = null;
    private TextView zyjcFs2Label = null;
    private TextView zyjcFs2Value = null;

    /**
     * 警告取消委托：跟随flag自动显示隐藏
     */
    private TextView cancelText = null;

    /**
     * 跟单设置项 :跟随flag自动显示隐藏
     */
    private LinearLayout kjfsLayout = null;
    /**
     * Separator shown and hidden together with kjfsLayout from hasKjfs; the Fs rows that follow
     * have their own flags (hasOptionFs, hasOptionBzjFs, hasOptionJylxFs) and are switched
     * independently of the container.
     */
    private ImageView sepLine = null;
    private TextView optionNameFs = null;
    private TextView optionNameValueFs = null;
    private TextView optionCodeFs = null;
    private TextView optionCodeValueFs = null;
    private TextView wtjgFsLabel = null;
    private TextView wtjgFsValue = null;
    private TextView wtslFsLabel = null;
    private TextView wtslFsValue = null;
    private TextView bzjFsLabel = null;
    private TextView bzjFsValue = null;
    private TextView jylxFsLabel = null;
    private TextView jylxFsValue = null;

    /**
     * 跟单设置项 :跟随flag自动显示隐藏
     */
    private LinearLayout kjfs2Layout = null;
    /**
     * Separator tied to kjfs2Layout through hasKjzd; the Fs2 rows below follow hasOptionZd and
     * hasOptionJylxZd, and the Fs2 margin pair has no flag of its own, so it stays hidden after
     * builder().
     */
    private ImageView sepLine2 = null;
    private TextView optionNameFs2 = null;
    private TextView optionNameValueFs2 = null;
    private TextView optionCodeFs2 = null;
    private TextView optionCodeValueFs2 = null;
    private TextView wtjgFs2Label = null;
    private TextView wtjgFs2Value = null;
    private TextView wtslFs2Label = null;
    private TextView wtslFs2Value = null;
    private TextView bzjFs2Label = null;
    private TextView bzjFs2Value = null;
    private TextView jylxFs2Label = null;
    private TextView jylxFs2Value = null;

    /**
     * 中间分割线
     */
    private View lineCenter = null;

    /**
     * 两个按钮：跟随flag自动显示隐藏
     */
    private View buttonContainerHorizontal = null;
    /**
     * Horizontal button pair; imgLine is the divider, and it is shown only when both buttons are
     * in use.
     */
    private Button negButton = null;
    private Button posButton = null;
    private ImageView imgLine = null;

    /**
     * 三个按钮：跟随flag自动显示隐藏
     */
    private View buttonContainerVertical = null;
    /**
     * Vertical stack filled by setButton1..3; imgLine2 sits between btn1 and btn2 and imgLine3
     * between btn2 and btn3.
     */
    private Button btn1 = null;
    private Button btn2 = null;
    private Button btn3 = null;
    private ImageView imgLine2 = null;
    private ImageView imgLine3 = null;

    /**
     * 时间
     */
    private TextView timeReminderText = null;

    /**
     * 滚动的条件单信息：跟随flag自动显示隐藏
     */
    private ScrollView tzxxScroll = null;
    /**
     * Text inside tzxxScroll; the scroll view's height is chosen in applyVisibility() from the
     * screen orientation.
     */
    private TextView tzxxMsgText = null;

    /**
     * Root of the inflated layout; it is only used to receive the theme background colour in
     * initViewColors().
     */
    private LinearLayout rootLayout = null;
    /**
     * flag：标题（没有title也没有主体消息会置为显示）
     */
    private boolean hasTitle = false;
    /**
     * flag：预埋条件时间提示
     */
    private boolean hasTimeReminder = false;
    /**
     * flag：条件单信息
     */
    private boolean hasTzxxMsg = false;
    /**
     * flag：主体消息
     */
    private boolean hasMsg = false;
    /**
     * flag：主体消息1
     */
    private boolean hasMsg1 = false;
    /**
     * flag：输入框
     */
    private boolean hasEdit = false;
    /**
     * flag：输入框2
     */
    private boolean hasEdit2 = false;
    /**
     * flag：合约信息
     */
    private boolean hasOptionInfo = false;
    /**
     * flag：是否显示XJ委托价格
     */
    private boolean hasOptionXj = false;
    /**
     * flag：是否是条件单
     */
    private boolean isOptionZdc = false;
    /**
     * flag:是否有保证金
     */
    private boolean hasOptionBzj = false;
    /**
     * flag:是否有委托类型
     */
    private boolean hasOptionJylx = false;
    /**
     * flag:是否有止损参数
     */
    private boolean hasOptionZsjc = false;
    /**
     * flag:是否有止盈参数
     */
    private boolean hasOptionZyjc = false;

    /**
     * flag:是否有止损参数-跟单
     */
    private boolean hasOptionZsjcFs = false;
    /**
     * flag:是否有止盈参数-跟单
     */
    private boolean hasOptionZyjcFs = false;

    /**
     * flag:是否有止损参数-跟单2
     */
    private boolean hasOptionZsjcFs2 = false;
    /**
     * flag:是否有止盈参数-跟单2
     */
    private boolean hasOptionZyjcFs2 = false;

    /**
     * flag：是否有警告消息
     */
    private boolean hasCancelText = false;
    /**
     * flag：是否有正面按钮
     */
    private boolean hasPositive = false;
    /**
     * flag：是否有负面按钮
     */
    private boolean hasNegative = false;
    /**
     * flag：是否有跟单
     */
    private boolean hasKjfs = false;
    /**
     * flag：是否有策略跟单
     */
    private boolean hasKjzd = false;
    /**
     * flag：是否有跟单信息
     */
    private boolean hasOptionFs = false;
    /**
     * flag：是否有策略跟单信息
     */
    private boolean hasOptionZd = false;
    /**
     * flag：是否有跟单保证金
     */
    private boolean hasOptionBzjFs = false;
    /**
     * flag：是否有跟单交易类型
     */
    private boolean hasOptionJylxFs = false;
    /**
     * flag：是否有策略跟单交易类型
     */
    private boolean hasOptionJylxZd = false;
    /**
     * flag:是否显示CheckBox
     */
    private boolean hasCheckBox = false;
    /**
     * 保持对话框
     */
    private boolean keepDialogOnNeg = false;
    /**
     * flag：三个按钮各自是否显示
     */
    private boolean hasButton1 = false;
    private boolean hasButton2 = false;
    private boolean hasButton3 = false;
    /**
     * 返回键时是否弹出确认关闭的对话框
     */
    private boolean showBackDialog = true;
    /**
     * Null when the context is null or gives no WindowManager; builder() and applyVisibility()
     * then fall back to a fixed width ratio and leave the scroll layout unchanged.
     */
    private Display display = null;

    /**
     * Only caches the context and the default Display; no views exist until builder() is called,
     * so every setter that touches a view must come after builder().
     */
    public PbAlertDialog(Context context) {
        this.context = context;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
        }
    }

    /**
     * Static accessors used from the anonymous listeners through PbAlertDialog.this; they read the
     * field when the listener fires, not when it is created.
     */
    public static EditText getInputEdit(PbAlertDialog pbAlertDialog) {
        return pbAlertDialog.editInput;
    }

    public static Dialog getDialog(PbAlertDialog pbAlertDialog) {
        return pbAlertDialog.dialog;
    }

    /**
     * Read at click time by the negative-button listeners, so setNegBtnKeepDialog() can be called
     * before or after setNegativeButton() with the same effect.
     */
    public static boolean isNegKeepDialog(PbAlertDialog pbAlertDialog) {
        return pbAlertDialog.keepDialogOnNeg;
    }

    /**
     * Returns false for a null context and for an Activity that is finishing or destroyed; any
     * non-Activity context counts as alive. show() and dismiss() use it so they do not touch the
     * window of an Activity that is going away.
     */
    private boolean isActivityAlive() {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null
                    || activity.isDestroyed()
                    || activity.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Only a back-key ACTION_DOWN is consumed; key-up events and other keys return false and keep
     * the dialog's default handling. With showBackDialog false, back is swallowed and the dialog
     * stays open. Otherwise a second PbAlertDialog asks for confirmation, and only its positive
     * button closes this dialog.
     */
    private boolean handleBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!showBackDialog) {
                return true;
            }
            // The confirmation is attached to the activity returned by PbActivityStack rather than
            // to this dialog's context. It is a fresh instance with showBackDialog still true, so
            // pressing back on it opens another confirmation in the same way.
            PbAlertDialog pbAlertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity());
            pbAlertDialog.builder().setMsg("确认关闭当前对话框?").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialogInterface is the dialog whose key listener fired, so this closes the
                    // original dialog; the confirmation itself is dismissed by setPositiveButton's
                    // own handler.
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                // An empty listener is enough: setNegativeButton dismisses the confirmation after
                // calling it, because keepDialogOnNeg is false on the new instance.
                @Override
                public void onClick(View v) {

                }
            }).show();
            return true;
        }
        return false;
    }

    /**
     * Turns the flags into view visibility and runs on every show(), so flags changed between two
     * shows take effect. It needs builder() to have bound the views. Most sections set both
     * VISIBLE and GONE, but the button sections only ever set VISIBLE and rely on builder() or
     * clear() having hidden them first.
     */
    private void applyVisibility() {
        if (context == null) {
            return;
        }
        //标题（没有title也没有主体消息会置为显示）
        if (hasTitle || hasMsg) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (hasMsg) {
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }
        if (hasMsg1) {
            msgText1.setVisibility(View.VISIBLE);
        } else {
            msgText1.setVisibility(View.GONE);
        }

        //checkbox
        if (hasCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        //输入框
        if (hasEdit) {
            editInput.setVisibility(View.VISIBLE);
        } else {
            editInput.setVisibility(View.GONE);
        }
        if (hasEdit2) {
            editInput2.setVisibility(View.VISIBLE);
        } else {
            editInput2.setVisibility(View.GONE);
        }

        //交易信息
        if (hasOptionInfo) {
            optionNameLabel.setVisibility(View.VISIBLE);
            optionNameValue.setVisibility(View.VISIBLE);
            optionCodeLabel.setVisibility(View.VISIBLE);
            optionCodeValue.setVisibility(View.VISIBLE);
            // A condition order (setOptionZdc) keeps the other info rows but hides the
            // entrustment-price pair even though setOptionInfo filled it.
            if (isOptionZdc) {
                wtjgLabel.setVisibility(View.GONE);
                wtjgValue.setVisibility(View.GONE);
            } else {
                wtjgLabel.setVisibility(View.VISIBLE);
                wtjgValue.setVisibility(View.VISIBLE);
            }
            wtslLabel.setVisibility(View.VISIBLE);
            wtslValue.setVisibility(View.VISIBLE);
            // The trade-type row comes with the info block; the hasOptionJylx section further down
            // makes the final decision on the same two views.
            jylxLabel.setVisibility(View.VISIBLE);
            jylxValue.setVisibility(View.VISIBLE);
        } else {
            optionNameLabel.setVisibility(View.GONE);
            optionNameValue.setVisibility(View.GONE);
            optionCodeLabel.setVisibility(View.GONE);
            optionCodeValue.setVisibility(View.GONE);
            wtjgLabel.setVisibility(View.GONE);
            wtjgValue.setVisibility(View.GONE);
            wtslLabel.setVisibility(View.GONE);
            wtslValue.setVisibility(View.GONE);
            jylxLabel.setVisibility(View.GONE);
            jylxValue.setVisibility(View.GONE);
        }

        // The XJ price pair follows only hasOptionXj, so it can appear without the main info
        // block, although setOptionInfoWithXJ raises both flags.
        if (hasOptionXj) {
            wtjgXjLabel.setVisibility(View.VISIBLE);
            wtjgXjValue.setVisibility(View.VISIBLE);
        } else {
            wtjgXjLabel.setVisibility(View.GONE);
            wtjgXjValue.setVisibility(View.GONE);
        }

        if (hasOptionZsjc) {
            zsjcLabel.setVisibility(View.VISIBLE);
            zsjcValue.setVisibility(View.VISIBLE);
        } else {
            zsjcLabel.setVisibility(View.GONE);
            zsjcValue.setVisibility(View.GONE);
        }

        if (hasOptionZsjcFs) {
            zsjcFsLabel.setVisibility(View.VISIBLE);
            zsjcFsValue.setVisibility(View.VISIBLE);
        } else {
            zsjcFsLabel.setVisibility(View.GONE);
            zsjcFsValue.setVisibility(View.GONE);
        }

        if (hasOptionZsjcFs2) {
            zsjcFs2Label.setVisibility(View.VISIBLE);
            zsjcFs2Value.setVisibility(View.VISIBLE);
        } else {
            zsjcFs2Label.setVisibility(View.GONE);
            zsjcFs2Value.setVisibility(View.GONE);
        }

        if (hasOptionZyjc) {
            zyjcLabel.setVisibility(View.VISIBLE);
            zyjcValue.setVisibility(View.VISIBLE);
        } else {
            zyjcLabel.setVisibility(View.GONE);
            zyjcValue.setVisibility(View.GONE);
        }

        if (hasOptionZyjcFs) {
            zyjcFsLabel.setVisibility(View.VISIBLE);
            zyjcFsValue.setVisibility(View.VISIBLE);
        } else {
            zyjcFsLabel.setVisibility(View.GONE);
            zyjcFsValue.setVisibility(View.GONE);
        }

        if (hasOptionZyjcFs2) {
            zyjcFs2Label.setVisibility(View.VISIBLE);
            zyjcFs2Value.setVisibility(View.VISIBLE);
        } else {
            zyjcFs2Label.setVisibility(View.GONE);
            zyjcFs2Value.setVisibility(View.GONE);
        }

        if (hasOptionBzj) {
            bzjLabel.setVisibility(View.VISIBLE);
            bzjValue.setVisibility(View.VISIBLE);
        } else {
            bzjLabel.setVisibility(View.GONE);
            bzjValue.setVisibility(View.GONE);
        }

        // Combined rule for the trade-type row: visible if hasOptionJylx or hasOptionInfo is set.
        // For example, setSelfDefinedTenTxt() with a short list raises only hasOptionJylx, so this
        // row, showing "--" for both label and value, is the only info row that appears.
        if (hasOptionJylx) {
            jylxLabel.setVisibility(View.VISIBLE);
            jylxValue.setVisibility(View.VISIBLE);
        } else {
            if (hasOptionInfo) {
                jylxLabel.setVisibility(View.VISIBLE);
                jylxValue.setVisibility(View.VISIBLE);
            } else {
                jylxLabel.setVisibility(View.GONE);
                jylxValue.setVisibility(View.GONE);
            }
        }

        //警告取消委托
        if (hasCancelText) {
            cancelText.setVisibility(View.VISIBLE);
        } else {
            cancelText.setVisibility(View.GONE);
        }

        //跟单信息
        if (hasKjfs) {
            kjfsLayout.setVisibility(View.VISIBLE);
            sepLine.setVisibility(View.VISIBLE);
        } else {
            kjfsLayout.setVisibility(View.GONE);
            sepLine.setVisibility(View.GONE);
        }
        if (hasKjzd) {
            kjfs2Layout.setVisibility(View.VISIBLE);
            sepLine2.setVisibility(View.VISIBLE);
        } else {
            kjfs2Layout.setVisibility(View.GONE);
            sepLine2.setVisibility(View.GONE);
        }

        if (hasOptionFs) {
            optionNameFs.setVisibility(View.VISIBLE);
            optionNameValueFs.setVisibility(View.VISIBLE);
            optionCodeFs.setVisibility(View.VISIBLE);
            optionCodeValueFs.setVisibility(View.VISIBLE);
            wtjgFsLabel.setVisibility(View.VISIBLE);
            wtjgFsValue.setVisibility(View.VISIBLE);
            wtslFsLabel.setVisibility(View.VISIBLE);
            wtslFsValue.setVisibility(View.VISIBLE);
        } else {
            optionNameFs.setVisibility(View.GONE);
            optionNameValueFs.setVisibility(View.GONE);
            optionCodeFs.setVisibility(View.GONE);
            optionCodeValueFs.setVisibility(View.GONE);
            wtjgFsLabel.setVisibility(View.GONE);
            wtjgFsValue.setVisibility(View.GONE);
            wtslFsLabel.setVisibility(View.GONE);
            wtslFsValue.setVisibility(View.GONE);
        }

        if (hasOptionBzjFs) {
            bzjFsLabel.setVisibility(View.VISIBLE);
            bzjFsValue.setVisibility(View.VISIBLE);
        } else {
            bzjFsLabel.setVisibility(View.GONE);
            bzjFsValue.setVisibility(View.GONE);
        }

        if (hasOptionJylxFs) {
            jylxFsLabel.setVisibility(View.VISIBLE);
            jylxFsValue.setVisibility(View.VISIBLE);
        } else {
            jylxFsLabel.setVisibility(View.GONE);
            jylxFsValue.setVisibility(View.GONE);
        }

        //跟单信息2
        if (hasOptionZd) {
            optionNameFs2.setVisibility(View.VISIBLE);
            optionNameValueFs2.setVisibility(View.VISIBLE);
            optionCodeFs2.setVisibility(View.VISIBLE);
            optionCodeValueFs2.setVisibility(View.VISIBLE);
            wtjgFs2Label.setVisibility(View.VISIBLE);
            wtjgFs2Value.setVisibility(View.VISIBLE);
            wtslFs2Label.setVisibility(View.VISIBLE);
            wtslFs2Value.setVisibility(View.VISIBLE);
        } else {
            optionNameFs2.setVisibility(View.GONE);
            optionNameValueFs2.setVisibility(View.GONE);
            optionCodeFs2.setVisibility(View.GONE);
            optionCodeValueFs2.setVisibility(View.GONE);
            wtjgFs2Label.setVisibility(View.GONE);
            wtjgFs2Value.setVisibility(View.GONE);
            wtslFs2Label.setVisibility(View.GONE);
            wtslFs2Value.setVisibility(View.GONE);
        }

        if (hasOptionJylxZd) {
            jylxFs2Label.setVisibility(View.VISIBLE);
            jylxFs2Value.setVisibility(View.VISIBLE);
        } else {
            jylxFs2Label.setVisibility(View.GONE);
            jylxFs2Value.setVisibility(View.GONE);
        }

        //按钮
        if (!hasPositive && !hasNegative) {
            buttonContainerHorizontal.setVisibility(View.VISIBLE);
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (hasPositive || hasNegative) {
            buttonContainerHorizontal.setVisibility(View.VISIBLE);
        }
        // When only one of the pair is used, imgLine stays hidden and the single button is shown
        // alone; nothing here hides a button that an earlier show() made visible.
        if (hasPositive && hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            negButton.setVisibility(View.VISIBLE);
            imgLine.setVisibility(View.VISIBLE);
        } else {
            if (hasPositive && !hasNegative) {
                posButton.setVisibility(View.VISIBLE);
            } else if (!hasPositive && hasNegative) {
                negButton.setVisibility(View.VISIBLE);
            }
        }

        //竖排的三个按钮
        if (hasButton1 || hasButton2 || hasButton3) {
            buttonContainerVertical.setVisibility(View.VISIBLE);
        }
        if (hasButton1) {
            btn1.setVisibility(View.VISIBLE);
        }
        if (hasButton2) {
            btn2.setVisibility(View.VISIBLE);
        }
        if (hasButton3) {
            btn3.setVisibility(View.VISIBLE);
        }
        if (hasButton1 && hasButton2) {
            imgLine2.setVisibility(View.VISIBLE);
        }
        if (hasButton2 && hasButton3) {
            imgLine3.setVisibility(View.VISIBLE);
        }

        //预埋条件信息
        if (hasTimeReminder) {
            timeReminderText.setVisibility(View.VISIBLE);
        } else {
            timeReminderText.setVisibility(View.GONE);
        }

        //条件单信息
        if (hasTzxxMsg) {
            // Landscape is detected as height less than width. In landscape the scroll view gets
            // height 0 and weight 1 and fills the space left in the LinearLayout; in portrait it
            // gets a fixed 300dp, converted by PbViewTools.dip2px. The cast assumes the scroll
            // view's parent is a LinearLayout.
            if (display != null) {
                if (display.getHeight() < display.getWidth()) {
                    //横屏
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (tzxxScroll.getLayoutParams());
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 0;
                    layoutParams.weight = 1;
                    tzxxScroll.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (tzxxScroll.getLayoutParams());
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = PbViewTools.dip2px(300);
                    tzxxScroll.setLayoutParams(layoutParams);
                }
            }
            tzxxScroll.setVisibility(View.VISIBLE);
        } else {
            tzxxScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called once, right after the constructor and before any setter. It inflates the
     * layout, binds each view and hides it, applies colours, creates the Dialog and sizes its
     * window. Calling it again replaces all views and the Dialog, but the boolean flags are fields
     * and carry over.
     */
    public PbAlertDialog builder() {
        if (context == null) {
            return this;
        }
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_alertdialog, null);

        rootLayout = view.findViewById(R.id.lLayout_bg);

        //标题
        titleText = view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        //主体消息
        msgText = view.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);
        //主体消息1
        msgText1 = view.findViewById(R.id.txt_msg1);
        msgText1.setVisibility(View.GONE);
        //输入框
        editInput = view.findViewById(R.id.edit_num);
        //输入框2
        editInput2 = view.findViewById(R.id.edit_num2);
        editInput2.setVisibility(View.GONE);
        editInput.setVisibility(View.GONE);
        //checkbox
        checkBox = view.findViewById(R.id.check_notify);
        checkBox.setVisibility(View.GONE);

        //交易信息
        optionNameLabel = view.findViewById(R.id.txt_optionname);
        optionNameLabel.setVisibility(View.GONE);
        optionNameValue = view.findViewById(R.id.txt_optionnamevalue);
        optionNameValue.setVisibility(View.GONE);
        optionCodeLabel = view.findViewById(R.id.txt_optioncode);
        optionCodeLabel.setVisibility(View.GONE);
        optionCodeValue = view.findViewById(R.id.txt_optioncodevalue);
        optionCodeValue.setVisibility(View.GONE);
        wtjgLabel = view.findViewById(R.id.txt_wtjg);
        wtjgLabel.setVisibility(View.GONE);
        wtjgValue = view.findViewById(R.id.txt_wtjgvalue);
        wtjgValue.setVisibility(View.GONE);
        wtslLabel = view.findViewById(R.id.txt_wtsl);
        wtslLabel.setVisibility(View.GONE);
        wtslValue = view.findViewById(R.id.txt_wtslvalue);
        wtslValue.setVisibility(View.GONE);
        wtjgXjLabel = view.findViewById(R.id.txt_wtjgxj);
        wtjgXjLabel.setVisibility(View.GONE);
        wtjgXjValue = view.findViewById(R.id.txt_wtjgxjvalue);
        wtjgXjValue.setVisibility(View.GONE);
        bzjLabel = view.findViewById(R.id.txt_bzj);
        bzjLabel.setVisibility(View.GONE);
        bzjValue = view.findViewById(R.id.txt_bzjvalue);
        bzjValue.setVisibility(View.GONE);
        jylxLabel = view.findViewById(R.id.txt_jylx);
        jylxLabel.setVisibility(View.GONE);
        jylxValue = view.findViewById(R.id.txt_jylxvalue);
        jylxValue.setVisibility(View.GONE);

        zsjcLabel = view.findViewById(R.id.txt_zsjc);
        zsjcLabel.setVisibility(View.GONE);
        zsjcValue = view.findViewById(R.id.txt_zsjcvalue);
        zsjcValue.setVisibility(View.GONE);

        zsjcFsLabel = view.findViewById(R.id.txt_zsjc_fs);
        zsjcFsLabel.setVisibility(View.GONE);
        zsjcFsValue = view.findViewById(R.id.txt_zsjcvalue_fs);
        zsjcFsValue.setVisibility(View.GONE);

        zsjcFs2Label = view.findViewById(R.id.txt_zsjc_fs2);
        zsjcFs2Label.setVisibility(View.GONE);
        zsjcFs2Value = view.findViewById(R.id.txt_zsjcvalue_fs2);
        zsjcFs2Value.setVisibility(View.GONE);

        zyjcLabel = view.findViewById(R.id.txt_zyjc);
        zyjcLabel.setVisibility(View.GONE);
        zyjcValue = view.findViewById(R.id.txt_zyjcvalue);
        zyjcValue.setVisibility(View.GONE);

        zyjcFsLabel = view.findViewById(R.id.txt_zyjc_fs);
        zyjcFsLabel.setVisibility(View.GONE);
        zyjcFsValue = view.findViewById(R.id.txt_zyjcvalue_fs);
        zyjcFsValue.setVisibility(View.GONE);

        zyjcFs2Label = view.findViewById(R.id.txt_zyjc_fs2);
        zyjcFs2Label.setVisibility(View.GONE);
        zyjcFs2Value = view.findViewById(R.id.txt_zyjcvalue_fs2);
        zyjcFs2Value.setVisibility(View.GONE);

        //取消警告消息
        cancelText = view.findViewById(R.id.txt_cancel);
        cancelText.setVisibility(View.GONE);

        //跟单信息
        kjfsLayout = view.findViewById(R.id.layout_kjfs);
        kjfsLayout.setVisibility(View.GONE);
        sepLine = view.findViewById(R.id.sep_line);
        sepLine.setVisibility(View.GONE);

        optionNameFs = view.findViewById(R.id.txt_optionname_fs);
        optionNameFs.setVisibility(View.GONE);
        optionNameValueFs = view.findViewById(R.id.txt_optionnamevalue_fs);
        optionNameValueFs.setVisibility(View.GONE);
        optionCodeFs = view.findViewById(R.id.txt_optioncode_fs);
        optionCodeFs.setVisibility(View.GONE);
        optionCodeValueFs = view.findViewById(R.id.txt_optioncodevalue_fs);
        optionCodeValueFs.setVisibility(View.GONE);
        wtjgFsLabel = view.findViewById(R.id.txt_wtjg_fs);
        wtjgFsLabel.setVisibility(View.GONE);
        wtjgFsValue = view.findViewById(R.id.txt_wtjgvalue_fs);
        wtjgFsValue.setVisibility(View.GONE);
        wtslFsLabel = view.findViewById(R.id.txt_wtsl_fs);
        wtslFsLabel.setVisibility(View.GONE);
        wtslFsValue = view.findViewById(R.id.txt_wtslvalue_fs);
        wtslFsValue.setVisibility(View.GONE);

        bzjFsLabel = view.findViewById(R.id.txt_bzj_fs);
        bzjFsLabel.setVisibility(View.GONE);
        bzjFsValue = view.findViewById(R.id.txt_bzjvalue_fs);
        bzjFsValue.setVisibility(View.GONE);
        jylxFsLabel = view.findViewById(R.id.txt_jylx_fs);
        jylxFsLabel.setVisibility(View.GONE);
        jylxFsValue = view.findViewById(R.id.txt_jylxvalue_fs);
        jylxFsValue.setVisibility(View.GONE);

        //跟单信息2
        kjfs2Layout = view.findViewById(R.id.layout_kjfs2);
        kjfs2Layout.setVisibility(View.GONE);
        sepLine2 = view.findViewById(R.id.sep_line2);
        sepLine2.setVisibility(View.GONE);

        optionNameFs2 = view.findViewById(R.id.txt_optionname_fs2);
        optionNameFs2.setVisibility(View.GONE);
        optionNameValueFs2 = view.findViewById(R.id.txt_optionnamevalue_fs2);
        optionNameValueFs2.setVisibility(View.GONE);
        optionCodeFs2 = view.findViewById(R.id.txt_optioncode_fs2);
        optionCodeFs2.setVisibility(View.GONE);
        optionCodeValueFs2 = view.findViewById(R.id.txt_optioncodevalue_fs2);
        optionCodeValueFs2.setVisibility(View.GONE);
        wtjgFs2Label = view.findViewById(R.id.txt_wtjg_fs2);
        wtjgFs2Label.setVisibility(View.GONE);
        wtjgFs2Value = view.findViewById(R.id.txt_wtjgvalue_fs2);
        wtjgFs2Value.setVisibility(View.GONE);
        wtslFs2Label = view.findViewById(R.id.txt_wtsl_fs2);
        wtslFs2Label.setVisibility(View.GONE);
        wtslFs2Value = view.findViewById(R.id.txt_wtslvalue_fs2);
        wtslFs2Value.setVisibility(View.GONE);

        bzjFs2Label = view.findViewById(R.id.txt_bzj_fs2);
        bzjFs2Label.setVisibility(View.GONE);
        bzjFs2Value = view.findViewById(R.id.txt_bzjvalue_fs2);
        bzjFs2Value.setVisibility(View.GONE);
        jylxFs2Label = view.findViewById(R.id.txt_jylx_fs2);
        jylxFs2Label.setVisibility(View.GONE);
        jylxFs2Value = view.findViewById(R.id.txt_jylxvalue_fs2);
        jylxFs2Value.setVisibility(View.GONE);

        //中间分割线
        lineCenter = view.findViewById(R.id.line_center);

        //水平放置的按钮
        buttonContainerHorizontal = view.findViewById(R.id.button_container_horizontal);
        buttonContainerHorizontal.setVisibility(View.GONE);
        //负面按钮
        negButton = view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        //正面按钮
        posButton = view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        imgLine = view.findViewById(R.id.img_line);
        imgLine.setVisibility(View.GONE);
        //竖着排列的三个按钮
        buttonContainerVertical = view.findViewById(R.id.button_container_vertical);
        buttonContainerVertical.setVisibility(View.GONE);
        btn1 = view.findViewById(R.id.btn_1);
        btn1.setVisibility(View.GONE);
        btn2 = view.findViewById(R.id.btn_2);
        btn2.setVisibility(View.GONE);
        btn3 = view.findViewById(R.id.btn_3);
        btn3.setVisibility(View.GONE);
        imgLine2 = view.findViewById(R.id.img_line2);
        imgLine2.setVisibility(View.GONE);
        imgLine3 = view.findViewById(R.id.img_line3);
        imgLine3.setVisibility(View.GONE);

        //预埋条件时间提示
        timeReminderText = view.findViewById(R.id.tv_time_reminder);
        timeReminderText.setVisibility(View.GONE);

        //条件单信息
        tzxxScroll = view.findViewById(R.id.scroll_tzxx);
        tzxxScroll.setVisibility(View.GONE);
        tzxxMsgText = view.findViewById(R.id.txt_msg_tzxx);

        // Runs only after every view field is bound, because initViewColors() dereferences each of
        // them.
        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        if (display != null) {
            // The width is 85% of the shorter screen side, expressed as a fraction of the current
            // width. For example, a 1080x2340 portrait display gives 1080*0.85/1080 = 0.85, while
            // 2340x1080 landscape gives 918/2340 ≈ 0.39, so the dialog keeps the same pixel width
            // in both orientations.
            float ratio = Math.min(display.getHeight(), display.getWidth()) * 0.85f * 1.0f / display.getWidth();
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), ratio, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.85f, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Routes every key event to handleBackKey(), which implements the back-key behaviour and
        // showBackDialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return handleBackKey(dialog, keyCode, event);
            }
        });
        return this;
    }

    /**
     * Resets the content flags and showBackDialog so the same instance can be filled again before
     * the next show(). hasEdit2, hasOptionZd, hasOptionJylxZd, the three hasButton flags and
     * keepDialogOnNeg are not touched here and keep their values. The text already written to the
     * views is also left in place.
     */
    public void clear() {
        if (context == null) {
            return;
        }
        hasTitle = false;
        hasMsg = false;
        hasMsg1 = false;
        hasEdit = false;
        hasOptionInfo = false;
        hasOptionXj = false;
        isOptionZdc = false;
        hasOptionBzj = false;
        hasOptionJylx = false;
        hasCancelText = false;
        hasPositive = false;
        hasNegative = false;
        hasKjfs = false;
        hasKjzd = false;
        hasOptionFs = false;
        hasOptionBzjFs = false;
        hasOptionJylxFs = false;
        hasTimeReminder = false;
        hasTzxxMsg = false;
        hasCheckBox = false;
        hasOptionZsjc = false;
        hasOptionZyjc = false;
        hasOptionZsjcFs = false;
        hasOptionZyjcFs = false;
        hasOptionZsjcFs2 = false;
        hasOptionZyjcFs2 = false;

        showBackDialog = true;

        // The buttons are hidden explicitly because applyVisibility() only ever turns them on;
        // without this, buttons from the previous fill would stay visible.
        buttonContainerHorizontal.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
        buttonContainerVertical.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);
        imgLine2.setVisibility(View.GONE);
        imgLine3.setVisibility(View.GONE);
    }

    /**
     * Dismisses only when a dialog exists, the owning context passes isActivityAlive(), and the
     * dialog is currently showing; otherwise the call does nothing.
     */
    public void dismiss() {
        if (dialog != null && isActivityAlive() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the box's current state, so it is meaningful after the user has acted; with a null
     * context it returns false, and it needs builder() to have bound the view.
     */
    public boolean getCheckBoxChecked() {
        if (context == null) {
            return false;
        }
        return checkBox.isChecked();
    }

    /**
     * Reads the live text of the first input at call time; with a null context it returns an empty
     * string instead.
     */
    public String getEditText() {
        if (context == null) {
            return "";
        }
        return editInput.getText().toString();
    }

    public String getEditText2() {
        if (context == null) {
            return "";
        }
        return editInput2.getText().toString();
    }

    /**
     * Takes every colour from PbThemeManager by id. Re-running it overwrites colours set through
     * setMsg1(), setButtonColor(), setPositiveButtonColor() and the btnColorID overloads with the
     * theme defaults.
     */
    public void initViewColors() {
        if (context == null) {
            return;
        }
        rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msgText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        editInput.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        editInput2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        checkBox.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        optionNameLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        optionCodeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtjgLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtslLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtjgXjLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgXjValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        bzjLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        jylxLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        zsjcLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        zyjcLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        zsjcFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        zyjcFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        zsjcFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        zyjcFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        cancelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        optionNameFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        optionCodeFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtjgFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtslFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        bzjFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        jylxFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        optionNameFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        optionCodeFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtjgFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        wtslFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        bzjFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        jylxFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        lineCenter.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        negButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        posButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        negButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        posButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        btn1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        btn2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        btn3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        imgLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        imgLine3.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        timeReminderText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

        tzxxMsgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * False with a null context or before builder() has created the dialog.
     */
    public boolean isShowing() {
        if (context != null && dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 皮肤变化
     */
    @Override
    public void onThemeChanged() {
        // Re-applies the theme colours to the current views, so any per-dialog custom colours are
        // lost after a theme change.
        initViewColors();
    }

    /**
     * Restores the six default labels that setSelfDefinedTenTxt() or, for a condition order,
     * setOptionInfo() may have overwritten; cancelText and the values are left as they are.
     */
    public void reSetSelfDefinedTenTxt() {
        if (context == null) {
            return;
        }
        jylxLabel.setText("交易类型：");
        optionNameLabel.setText("合约名称：");
        optionCodeLabel.setText("合约代码：");
        bzjLabel.setText("预估保证金：");
        wtjgLabel.setText("委托价格：");
        wtslLabel.setText("委托数量：");
    }

    /**
     * An empty label falls back to "确认". The click handler calls the listener first and then
     * always dismisses; hasButton1 makes applyVisibility() show btn1 and the vertical container.
     */
    public PbAlertDialog setButton1(String button1, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasButton1 = true;
        if ("".equals(button1)) {
            btn1.setText("确认");
        } else {
            btn1.setText(button1);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same pattern as setButton1 with the fallback label "中间"; it also enables the dividers to
     * btn1 and btn3 when those are set.
     */
    public PbAlertDialog setButton2(String button2, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasButton2 = true;
        if ("".equals(button2)) {
            btn2.setText("中间");
        } else {
            btn2.setText(button2);
        }
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same pattern as setButton1 with the fallback label "取消".
     */
    public PbAlertDialog setButton3(String button3, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasButton3 = true;
        if ("".equals(button3)) {
            btn3.setText("取消");
        } else {
            btn3.setText(button3);
        }
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * -1 means leave the colour unchanged. Because -1 as an ARGB int is opaque white, white cannot
     * be applied through this method. The colour applies to both horizontal buttons.
     */
    public PbAlertDialog setButtonColor(int btnColor) {
        if (context == null) {
            return this;
        }
        if (btnColor != -1) {
            if (posButton != null) {
                posButton.setTextColor(btnColor);
            }
            if (negButton != null) {
                negButton.setTextColor(btnColor);
            }
        }
        return this;
    }

    /**
     * Passes through to the Dialog, so builder() must have run; cancelling this way bypasses none
     * of the button listeners because none are called.
     */
    public PbAlertDialog setCancelable(boolean bcancel) {
        if (context == null) {
            return this;
        }
        dialog.setCancelable(bcancel);
        return this;
    }

    public PbAlertDialog setCanceledOnTouchOutside(boolean bcancel) {
        if (context == null) {
            return this;
        }
        dialog.setCanceledOnTouchOutside(bcancel);
        return this;
    }

    /**
     * A null or empty info keeps whatever text the layout gives the box; only a non-empty string
     * replaces it.
     */
    public PbAlertDialog setCheckBox(boolean bchecked, String info) {
        if (context == null) {
            return this;
        }
        hasCheckBox = true;
        checkBox.setChecked(bchecked);
        if (info != null && !info.isEmpty()) {
            checkBox.setText(info);
        }
        return this;
    }

    /**
     * Affects only the main message view.
     */
    public PbAlertDialog setContentGravity(int Gravity) {
        if (context == null) {
            return this;
        }
        if (msgText != null) {
            msgText.setGravity(Gravity);
        }
        return this;
    }

    /**
     * After setting non-null text, the cursor is moved to the end so typing continues after the
     * preset value; null clears the field.
     */
    public PbAlertDialog setEdit(String editTxt) {
        if (context == null) {
            return this;
        }
        hasEdit = true;
        if (editTxt != null) {
            editInput.setText(editTxt);
            editInput.setSelection(editInput.getText().length());
        } else {
            editInput.setText("");
        }
        return this;
    }

    /**
     * 输入框2
     */
    public PbAlertDialog setEdit2(String editTxt) {
        if (context == null) {
            return this;
        }
        hasEdit2 = true;
        if (editTxt != null) {
            editInput2.setText(editTxt);
        } else {
            editInput2.setText("");
        }
        return this;
    }

    /**
     * Only raises the container flag; the rows inside need setOptionInfo_fs(), setOptionBZJ_fs()
     * or setOptionJYLX_fs().
     */
    public PbAlertDialog setKJFS() {
        if (context == null) {
            return this;
        }
        hasKjfs = true;
        return this;
    }

    /**
     * Only raises the container flag for the second group; its rows need setOptionInfo_zd() or
     * setOptionJYLX_zd().
     */
    public PbAlertDialog setKJZD() {
        if (context == null) {
            return this;
        }
        hasKjzd = true;
        return this;
    }

    /**
     * Any message, even an empty one, marks the message view visible; it does not make the title
     * visible, which depends on setTitle() alone.
     */
    public PbAlertDialog setMsg(String msg) {
        if (context == null) {
            return this;
        }
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * -1 keeps the theme colour from initViewColors(); any other value overrides it until
     * initViewColors() runs again.
     */
    public PbAlertDialog setMsg1(String msg, int color) {
        if (context == null) {
            return this;
        }
        hasMsg1 = true;
        if ("".equals(msg)) {
            msgText1.setText("");
        } else {
            msgText1.setText(msg);
        }
        if (color != -1) {
            msgText1.setTextColor(color);
        }
        return this;
    }

    /**
     * Only consulted by the negative-button handlers; the positive and vertical buttons dismiss
     * regardless.
     */
    public PbAlertDialog setNegBtnKeepDialog(boolean keepdialog) {
        if (context == null) {
            return this;
        }
        keepDialogOnNeg = keepdialog;
        return this;
    }

    /**
     * The listener is optional. The dialog closes after it returns unless keepDialogOnNeg is true
     * at click time. An empty label falls back to "取消".
     */
    public PbAlertDialog setNegativeButton(String msg, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasNegative = true;
        if ("".equals(msg)) {
            negButton.setText("取消");
        } else {
            negButton.setText(msg);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (!isNegKeepDialog(PbAlertDialog.this)) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Replaces any previous dismiss listener; before builder() there is no dialog and the call
     * does nothing.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (context == null) {
            return;
        }
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * 保证金
     */
    public PbAlertDialog setOptionBZJ(String bzj) {
        if (context == null || bzj == null) {
            return this;
        }
        hasOptionBzj = true;
        if ("".equals(bzj)) {
            bzjValue.setText("0");
        } else {
            bzjValue.setText(bzj);
        }
        return this;
    }

    /**
     * Same rules for the first extra group: null is ignored and an empty string shows "0".
     */
    public PbAlertDialog setOptionBZJ_fs(String bzj) {
        if (context == null || bzj == null) {
            return this;
        }
        hasOptionBzjFs = true;
        if ("".equals(bzj)) {
            bzjFsValue.setText("0");
        } else {
            bzjFsValue.setText(bzj);
        }
        return this;
    }

    /**
     * 设置合约信息
     */
    public PbAlertDialog setOptionInfo(String name, String code, String wtjg, String wtsl, String jylx) {
        if (context == null) {
            return this;
        }
        hasOptionInfo = true;
        optionNameValue.setText(name);
        optionCodeValue.setText(code);
        wtjgValue.setText(wtjg);
        wtslValue.setText(wtsl);
        jylxValue.setText(jylx);
        if (isOptionZdc) {
            jylxLabel.setText("委托类型：");
        }
        return this;
    }

    /**
     * 设置合约信息 ,是否显示XJ委托价格
     */
    public PbAlertDialog setOptionInfoWithXJ(String name, String code, String wtjg, String wtsl, String jylx,
                                             String wtjgxj) {
        if (context == null) {
            return this;
        }
        hasOptionInfo = true;
        hasOptionXj = true;
        optionNameValue.setText(name);
        optionCodeValue.setText(code);
        wtjgValue.setText(wtjg);
        wtslValue.setText(wtsl);
        wtjgXjValue.setText(wtjgxj);
        jylxValue.setText(jylx);
        if (isOptionZdc) {
            jylxLabel.setText("委托类型：");
        }
        return this;
    }

    /**
     * Fills the first extra group's name, code, price and quantity rows; hasOptionFs shows all
     * eight views together.
     */
    public PbAlertDialog setOptionInfo_fs(String name, String code, String wtjg, String wtsl) {
        if (context == null) {
            return this;
        }
        hasOptionFs = true;
        optionNameValueFs.setText(name);
        optionCodeValueFs.setText(code);
        wtjgFsValue.setText(wtjg);
        wtslFsValue.setText(wtsl);
        return this;
    }

    /**
     * Fills the second extra group's rows, shown as a block through hasOptionZd.
     */
    public PbAlertDialog setOptionInfo_zd(String name, String code, String wtjg, String wtsl) {
        if (context == null) {
            return this;
        }
        hasOptionZd = true;
        optionNameValueFs2.setText(name);
        optionCodeValueFs2.setText(code);
        wtjgFs2Value.setText(wtjg);
        wtslFs2Value.setText(wtsl);
        return this;
    }

    /**
     * Null is ignored without raising the flag; an empty string shows "--".
     */
    public PbAlertDialog setOptionJYLX(String jylxtxt) {
        if (context == null || jylxtxt == null) {
            return this;
        }
        hasOptionJylx = true;
        if ("".equals(jylxtxt)) {
            jylxValue.setText("--");
        } else {
            jylxValue.setText(jylxtxt);
        }
        return this;
    }

    public PbAlertDialog setOptionJYLX_fs(String jylxtxt) {
        if (context == null || jylxtxt == null) {
            return this;
        }
        hasOptionJylxFs = true;
        if ("".equals(jylxtxt)) {
            jylxFsValue.setText("--");
        } else {
            jylxFsValue.setText(jylxtxt);
        }
        return this;
    }

    public PbAlertDialog setOptionJYLX_zd(String jylxtxt) {
        if (context == null || jylxtxt == null) {
            return this;
        }
        hasOptionJylxZd = true;
        if ("".equals(jylxtxt)) {
            jylxFs2Value.setText("--");
        } else {
            jylxFs2Value.setText(jylxtxt);
        }
        return this;
    }

    /**
     * 设置合约信息 , 止损止盈信息
     */
    public PbAlertDialog setOptionZS(String[] zszyInfo) {
        if (context == null) {
            return this;
        }
        if (zszyInfo == null) {
            return this;
        }
        if (zszyInfo.length < 2) {
            return this;
        }
        setZSJC(zszyInfo[0]);
        setZYJC(zszyInfo[1]);

        return this;
    }

    /**
     * 设置合约信息 , 止损止盈信息
     */
    public PbAlertDialog setOptionZS_fs(String[] zszyInfo) {
        if (context == null) {
            return this;
        }
        if (zszyInfo == null) {
            return this;
        }
        if (zszyInfo.length < 2) {
            return this;
        }
        // An empty or null entry turns the row off and writes "--", so a value set by an earlier
        // call is hidden again.
        if (TextUtils.isEmpty(zszyInfo[0])) {
            hasOptionZsjcFs = false;
            zsjcFsValue.setText("--");
        } else {
            hasOptionZsjcFs = true;
            zsjcFsValue.setText(zszyInfo[0]);
        }

        if (TextUtils.isEmpty(zszyInfo[1])) {
            hasOptionZyjcFs = false;
            zyjcFsValue.setText("--");
        } else {
            hasOptionZyjcFs = true;
            zyjcFsValue.setText(zszyInfo[1]);
        }
        return this;
    }

    /**
     * 设置合约信息 , 止损止盈信息
     */
    public PbAlertDialog setOptionZS_zd(String[] zszyInfo) {
        if (context == null) {
            return this;
        }
        if (zszyInfo == null) {
            return this;
        }
        if (zszyInfo.length < 2) {
            return this;
        }
        // Same rules for the second extra group: each entry independently switches its row on or
        // off.
        if (TextUtils.isEmpty(zszyInfo[0])) {
            hasOptionZsjcFs2 = false;
            zsjcFs2Value.setText("--");
        } else {
            hasOptionZsjcFs2 = true;
            zsjcFs2Value.setText(zszyInfo[0]);
        }
        if (TextUtils.isEmpty(zszyInfo[1])) {
            hasOptionZyjcFs2 = false;
            zyjcFs2Value.setText("--");
        } else {
            hasOptionZyjcFs2 = true;
            zyjcFs2Value.setText(zszyInfo[1]);
        }
        return this;
    }

    /**
     * 设置合约信息 ,是条件单，而非正常委托
     */
    public PbAlertDialog setOptionZdc() {
        if (context == null) {
            return this;
        }
        isOptionZdc = true;
        return this;
    }

    /**
     * The listener is optional and the dialog always closes afterwards; an empty label falls back
     * to "确定".
     */
    public PbAlertDialog setPositiveButton(String msg, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasPositive = true;
        if ("".equals(msg)) {
            posButton.setText("确定");
        } else {
            posButton.setText(msg);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * -1 leaves the colour unchanged; only the positive button is affected.
     */
    public PbAlertDialog setPositiveButtonColor(int btnColor) {
        if (context == null) {
            return this;
        }
        if (btnColor != -1) {
            if (posButton != null) {
                posButton.setTextColor(btnColor);
            }
        }
        return this;
    }

    /**
     * Expects at least 12 strings laid out as label/value pairs: 0-1 name, 2-3 code, 4-5 price,
     * 6-7 quantity, 8-9 margin, 10-11 trade type. With a null list or fewer than 12, only the
     * trade-type row is shown, with "--" as both label and value. With a full list, it also turns
     * on the cancel prompt text.
     */
    public PbAlertDialog setSelfDefinedTenTxt(ArrayList<String> tips) {
        if (context == null) {
            return this;
        }
        if (tips == null || tips.size() < 12) {
            hasOptionJylx = true;
            jylxLabel.setText("--");
            jylxValue.setText("--");
        } else {
            hasOptionInfo = true;
            optionNameLabel.setText(tips.get(0));
            optionNameValue.setText(tips.get(1));
            optionCodeLabel.setText(tips.get(2));
            optionCodeValue.setText(tips.get(3));
            wtjgLabel.setText(tips.get(4));
            wtjgValue.setText(tips.get(5));
            wtslLabel.setText(tips.get(6));
            wtslValue.setText(tips.get(7));
            hasOptionBzj = true;
            bzjLabel.setText(tips.get(8));
            bzjValue.setText(tips.get(9));
            hasOptionJylx = true;
            jylxLabel.setText(tips.get(10));
            jylxValue.setText(tips.get(11));
            hasCancelText = true;
            cancelText.setText("您确认撤单吗？");
        }
        return this;
    }

    /**
     * 返回键时是否弹出确认关闭的对话框
     */
    public PbAlertDialog setShowBackDialog(boolean showBackDialog) {
        this.showBackDialog = showBackDialog;
        return this;
    }

    /**
     * Must follow builder(), since the listener goes on the Dialog. On show, it focuses the first
     * input and asks the window to keep the soft keyboard visible. Passing false does nothing and
     * does not remove a listener set earlier.
     */
    public PbAlertDialog setShowEditInput(boolean show) {
        if (dialog != null && show) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (getInputEdit(PbAlertDialog.this) == null || getDialog(PbAlertDialog.this) == null) {
                        return;
                    }
                    getInputEdit(PbAlertDialog.this).setFocusable(true);
                    getInputEdit(PbAlertDialog.this).setFocusableInTouchMode(true);
                    getInputEdit(PbAlertDialog.this).requestFocus();
                    getDialog(PbAlertDialog.this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
        }
        return this;
    }

    /**
     * 时间提示
     */
    public PbAlertDialog setTimeReminder(String time) {
        if (context == null) {
            return this;
        }
        hasTimeReminder = true;
        String timeTxt = "----- 未成交" + time + "秒后撤单 -----";
        if ("".equals(time)) {
            timeReminderText.setText(timeTxt);
        } else {
            timeReminderText.setText(timeTxt);
        }
        return this;
    }

    /**
     * An empty title falls back to "标题"; only this setter makes the title view visible.
     */
    public PbAlertDialog setTitle(String title) {
        if (context == null) {
            return this;
        }
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * 条件单信息
     */
    public PbAlertDialog setTzxxMsg(String tzxxMsg) {
        if (context == null) {
            return this;
        }
        hasTzxxMsg = true;
        if ("".equals(tzxxMsg)) {
            tzxxMsgText.setText("");
        } else {
            tzxxMsgText.setText(tzxxMsg);
        }
        return this;
    }

    /**
     * An empty or null value hides the row and leaves "--" in it, so this can undo an earlier
     * non-empty call; setOptionZS() relies on this for its first entry.
     */
    public PbAlertDialog setZSJC(String text) {
        if (context == null) {
            return this;
        }
        if (TextUtils.isEmpty(text)) {
            hasOptionZsjc = false;
            zsjcValue.setText("--");
        } else {
            hasOptionZsjc = true;
            zsjcValue.setText(text);
        }
        return this;
    }

    /**
     * Same rule for the second row: empty or null hides it and writes "--".
     */
    public PbAlertDialog setZYJC(String text) {
        if (context == null) {
            return this;
        }
        if (TextUtils.isEmpty(text)) {
            hasOptionZyjc = false;
            zyjcValue.setText("--");
        } else {
            hasOptionZyjc = true;
            zyjcValue.setText(text);
        }
        return this;
    }

    /**
     * 弹窗
     */
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (isActivityAlive()) {
                applyVisibility();
                dialog.show();
            }
        } else {
            applyVisibility();
            dialog.show();
        }
    }

    /**
     * The input type is applied before the text, so the preset value is entered under the new
     * type; the cursor ends after the text.
     */
    public PbAlertDialog setEdit(String editTxt, int inputType) {
        hasEdit = true;
        if (editTxt != null) {
            editInput.setInputType(inputType);
            editInput.setText(editTxt);
            editInput.setSelection(editInput.getText().length());
        } else {
            editInput.setInputType(inputType);
            editInput.setText("");
        }
        return this;
    }

    /**
     * Takes a CharSequence, so styled text keeps its spans; there is no special case for empty
     * input.
     */
    public PbAlertDialog setMsg(CharSequence msg) {
        if (context == null) {
            return this;
        }
        hasMsg = true;
        msgText.setText(msg);
        return this;
    }

    /**
     * The text colour is read from the theme by btnColorID once, at call time; a later
     * initViewColors() replaces it with the default button colour.
     */
    public PbAlertDialog setNegativeButton(String msg, String btnColorID, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasNegative = true;
        if ("".equals(msg)) {
            negButton.setText("取消");
        } else {
            negButton.setText(msg);
        }
        negButton.setTextColor(PbThemeManager.getInstance().getColorById(btnColorID));

        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (!isNegKeepDialog(PbAlertDialog.this)) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Positive-button variant that takes its colour from a theme id; it always dismisses after the
     * optional listener.
     */
    public PbAlertDialog setPositiveButton(String msg, String btnColorID, final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        hasPositive = true;
        if ("".equals(msg)) {
            posButton.setText("确定");
        } else {
            posButton.setText(msg);
        }
        posButton.setTextColor(PbThemeManager.getInstance().getColorById(btnColorID));

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The watcher is added before the text is set, so it also receives the change caused by the
     * preset value; each call adds another watcher, and earlier ones are kept.
     */
    public PbAlertDialog setEdit(String editTxt, int inputType, TextWatcher textWatcher) {
        this.editInput.addTextChangedListener(textWatcher);
        return setEdit(editTxt, inputType);
    }

    /**
     * With dismiss false, the dialog stays open after the listener runs, and closing it is left to
     * the caller, for example through dismiss().
     */
    public PbAlertDialog setPositiveButton(String msg, final View.OnClickListener listener, final boolean dismiss) {
        hasPositive = true;
        if ("".equals(msg)) {
            posButton.setText("确定");
        } else {
            posButton.setText(msg);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }
}
