/*
 * Wraps an Android Dialog that shows one or more notifications through PbDialogViewHolder. It
 * sizes the window by fixed width and height ratios and routes the holder's left, right and close
 * clicks to a single listener. Callers build it, adjust the buttons through the chaining setters,
 * attach a queue and a click listener, then call show. show adds the instance to a
 * PbYTZDialogQueue and dismiss removes it, using the queue given to setDialogQueue or the shared
 * singleton when none was set. The queue must be attached before show so that dismiss removes the
 * entry from the same queue it was added to.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;

import java.util.LinkedHashMap;

/**
 * 通知弹窗，展示一条或多条通知，并在显示和关闭时登记到弹窗队列。
 */
public class PbNotificationDialog implements View.OnClickListener
{
    public static final int DIALOG_TYPE_SIMPLE = 1;
    public static final int DIALOG_TYPE_MULTI = 2;

    /**
     * Fractions passed to PbActivityUtils.setupWindowSize; the height ratio grows from 0.45 to 0.5
     * while the view pager indicator is shown.
     */
    private static final float WINDOW_WIDTH_RATIO = 0.8f;//宽度比例
    private static final float WINDOW_HEIGHT_RATIO = 0.45f;//高度比例

    /**
     * Holds the message id of the only notification when the dialog is built with exactly one; it
     * stays null for a null, empty or multi-entry map.
     */
    public String keyTag;
    private final Dialog dialog;
    private PbDialogViewHolder viewHolder;
    private PbDialogViewHolder.OnButtonClickedListener buttonClickedListener;
    /**
     * When this is null, show and dismiss fall back to the shared singleton queue.
     */
    private PbYTZDialogQueue dialogQueue;
    /**
     * The map given to the constructor; setNotificationMap later updates only the view holder, so
     * getNotificationList keeps returning this original map.
     */
    private LinkedHashMap<Long, PbNotificationBean> notificationList;
    private Context context;

    public PbNotificationDialog(Context context, LinkedHashMap<Long, PbNotificationBean> notificationBeanList)
    {
        this.notificationList = notificationBeanList;
        //初始化Dialog
        this.dialog = new Dialog(context, R.style.AlertDialogStyle);

        initDialog(context);
    }

    private void initDialog(Context context)
    {
        this.context = context;
        //配置dialog属性
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //构造通知内容
        viewHolder = new PbDialogViewHolder(context);
        dialog.setContentView(viewHolder.mRootView);

        viewHolder.setNotificationMap(this.notificationList);

        // For example, a map with entries for ids 7 and 9 leaves keyTag null, while a map holding
        // only id 7 sets it to "7".
        if (this.notificationList != null && this.notificationList.size() == 1)
        {
            PbNotificationBean notificationBean = PbYTZUtils.getNotificationBeanFromPosition(this.notificationList, 0);
            if (notificationBean!=null){
                this.keyTag = String.valueOf(notificationBean.msgId);
            }
        }

        // By default the back key and outside touches do not close the dialog; setCancelable and
        // setCanceledOnTouchOutside can relax this afterwards.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The holder reports whether its page indicator became visible, and the window is resized
        // so the indicator row fits.
        viewHolder.setAdjustWindowHeightAfterViewPagerIndicatorListener(new PbDialogViewHolder.AdjustWindowHeightAfterViewPagerIndicatorIsSet()
        {
            @Override
            public void adjustWindowHeight(boolean isIndicatorShown)
            {
                if (isIndicatorShown)
                {
                    PbActivityUtils.setupWindowSize(getContext(PbNotificationDialog.this), getDialog(PbNotificationDialog.this).getWindow(), WINDOW_WIDTH_RATIO, 0.5f);
                }
                else
                {
                    PbActivityUtils.setupWindowSize(getContext(PbNotificationDialog.this), getDialog(PbNotificationDialog.this).getWindow(), WINDOW_WIDTH_RATIO, WINDOW_HEIGHT_RATIO);
                }
            }
        });
        // Sets the initial size with the base 0.8 by 0.45 ratios, before any indicator callback
        // runs.
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), WINDOW_WIDTH_RATIO, WINDOW_HEIGHT_RATIO);
    }

    /**
     * These static accessors let the anonymous resize callback reach the enclosing instance's
     * context and dialog.
     */
    public static Context getContext(PbNotificationDialog pbNotificationDialog){
        return pbNotificationDialog.context;
    }

    public static Dialog getDialog(PbNotificationDialog pbNotificationDialog){
        return pbNotificationDialog.dialog;
    }

    //check if the context is valid
    private boolean isContextValid()
    {
        // A null context or a finishing Activity fails the check; any non-Activity context passes.
        if (context == null)
        {
            return false;
        }
        else if (context instanceof Activity)
        {
            //if activity is finishing, the dialog shouldn't show.
            if (((Activity) context).isFinishing())
            {
                return false;
            }
        }

        return true;
    }

    public void dismiss()
    {
        // The window is dismissed only for a valid context, but the queue entry is removed either
        // way, so a dialog whose activity is finishing still leaves the queue.
        if (isContextValid())
        {
            dialog.dismiss();
        }
        if (dialogQueue == null)
        {
            PbYTZDialogQueue.getInstance(true).remove(this);
        }
        else
        {
            dialogQueue.remove(this);
        }
    }

    public LinkedHashMap<Long, PbNotificationBean> getNotificationList()
    {
        return notificationList;
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v)
    {
        if (buttonClickedListener == null)
        {
            return;
        }
        // Views are matched by identity against the holder's three views, and any other view is
        // ignored.
        if (v == viewHolder.btnLeft)
        {
            buttonClickedListener.onLeftClicked(v, this);
        }
        else if (v == viewHolder.btnRight)
        {
            buttonClickedListener.onRightClicked(v, this);
        }
        else if (v == viewHolder.imgViewClose)
        {
            buttonClickedListener.onCloseClicked(v, this);
        }
    }

    public PbNotificationDialog setButtonsAppearance(boolean isLeftBold, String leftText, boolean isRightBold, String rightText)
    {
        viewHolder.setButtonsAppearance(isLeftBold, leftText, isRightBold, rightText);

        return this;
    }

    public PbNotificationDialog setButtonsShown(boolean isLeftShown, boolean isRightShown)
    {
        viewHolder.setButtonsShown(isLeftShown, isRightShown);

        return this;
    }

    public PbNotificationDialog setCancelable(boolean isCanBack)
    {
        dialog.setCancelable(isCanBack);

        return this;
    }

    public PbNotificationDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
    {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        return this;
    }

    public void setDialogQueue(PbYTZDialogQueue dialogQueue)
    {
        this.dialogQueue = dialogQueue;
    }

    public void setNotificationMap(LinkedHashMap<Long, PbNotificationBean> notificationMap)
    {
        viewHolder.setNotificationMap(notificationMap);
    }

    /**
     * Registers this object as the click handler for all three holder views so that onClick can
     * dispatch to the given listener.
     */
    public void setOnClickListener(PbDialogViewHolder.OnButtonClickedListener buttonClickedListener)
    {
        this.buttonClickedListener = buttonClickedListener;

        viewHolder.btnLeft.setOnClickListener(this);
        viewHolder.btnRight.setOnClickListener(this);
        viewHolder.imgViewClose.setOnClickListener(this);
    }

    /**
     * show the dialog, the dialog that has been showing will be ignored.
     */
    public void show()
    {
        // The dialog joins the queue before the display checks, so it is queued even when it ends
        // up not being shown.
        if (dialogQueue == null)
        {
            PbYTZDialogQueue.getInstance(true).add(this);
        }
        else
        {
            dialogQueue.add(this);
        }
        //only show on an activity that is not finishing
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
        {
            return;
        }

        // Skips calling show again on a dialog that is already on screen.
        if (dialog.isShowing())
        {
            return;
        }
        dialog.show();
    }

    public void updateDialogContent()
    {
        viewHolder.updateDialogContent();
    }
}
