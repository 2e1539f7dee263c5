/*
 * Shows a list of must-read notices in an untitled dialog that neither the back key nor an outside
 * tap can close, so apart from outside calls to dismiss only the close handler given to the view
 * holder closes it. The constructor fixes a height cap and width ratio from the default display,
 * builds the holder, and sizes the window from the holder's total height. The holder gets this
 * object as its window-change callback, so it can call adjustWindowHeight again.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.ytz.pbytzui.PbMustReadMsgDialogViewHolder;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgDialog implements PbMustReadMsgDialogViewHolder.PbOnWindowChangeCallback {
    private final Display display;
    private Context context;
    private final Dialog dialog;

    private PbMustReadMsgDialogViewHolder viewHolder;
    private ArrayList<PbNotificationBean> msgList;

    private int maxWindowHeight;//最大高度
    private float widthRatio;

    public PbMustReadMsgDialog(Context context, ArrayList<PbNotificationBean> msgList) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        // Reserves twice the converted 100 dp as vertical margin; e.g. a 2000 px tall display
        // where dip2px returns 300 gives a cap of 1400 px.
        maxWindowHeight = display.getHeight() - 2 * PbViewTools.dip2px(context, 100);
        // Fraction of the width left after two 28 dp margins: with 1080 px width and 84 px per
        // margin, (1080 - 168) / 1080 ≈ 0.84.
        widthRatio = (float) (display.getWidth() - 2 * PbViewTools.dip2px(context, 28)) / display.getWidth();

        this.context = context;
        this.msgList = msgList;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Passing this registers the dialog as the holder's window-change callback; the lambda
        // routes the close action to dismiss.
        viewHolder = new PbMustReadMsgDialogViewHolder(context, this.msgList, view -> onCloseClicked(view), this);
        dialog.setContentView(viewHolder.mRootView);
        adjustWindowHeight(viewHolder.getTotalHeight());
    }

    private void onCloseClicked(View view){
        dismiss();
    }

    @Override
    public void adjustWindowHeight(int height) {
        // A non-positive height is treated like an oversized one and replaced by the cap: with a
        // 1400 cap, 1600 becomes 1400, a height ratio of 1400 / 2000 = 0.7.
        if (height > maxWindowHeight || height <= 0) {
            height = maxWindowHeight;
        }
        float heightRatio = (float) height / display.getHeight();
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, heightRatio);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
