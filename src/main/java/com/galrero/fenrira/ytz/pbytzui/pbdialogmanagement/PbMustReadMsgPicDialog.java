/*
 * Shows one picture in an untitled dialog that the back key can dismiss but an outside tap cannot.
 * The constructor picks a vertical margin by orientation and derives a height cap and width ratio
 * from the default display. It then builds the view holder with a close handler, a handler that
 * opens url, and itself as window-change callback. The window is sized from the holder's total
 * height, and reLayout runs after that with the holder's leftMargin.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.ytz.pbytzui.PbMustReadMsgPicDialogViewHolder;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgPicDialog implements PbMustReadMsgPicDialogViewHolder.PbOnWindowChangeCallback {
    private final Display display;
    private Context context;
    private final Dialog dialog;

    private PbMustReadMsgPicDialogViewHolder viewHolder;
    private ArrayList<PbNotificationBean> msgList;

    private int maxWindowHeight;//最大高度
    private float widthRatio;

    public PbMustReadMsgPicDialog(Context context, Bitmap picture, String url) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int portrait_margin = 100;
        // Wider than tall counts as landscape, where the vertical margin drops from 100 to 50 and
        // so leaves a larger cap on the shorter height.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels){
            portrait_margin = 50;
        }
        maxWindowHeight = display.getHeight() - 2 * PbViewTools.dip2px(context, portrait_margin);
        widthRatio = (float) (display.getWidth() - 2 * PbViewTools.dip2px(context, 28)) / display.getWidth();

        this.context = context;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        viewHolder = new PbMustReadMsgPicDialogViewHolder(context, picture, view -> onCloseClicked(view), view -> openUrlAndDismiss(url,context,view), this);
        dialog.setContentView(viewHolder.mRootView);
        // The holder gets the same margins used here, the vertical one chosen above and 28 as in
        // widthRatio.
        adjustWindowHeight(viewHolder.getTotalHeight(portrait_margin,28));
        // Runs only after the window size is set, reading leftMargin back from the holder.
        viewHolder.reLayout(viewHolder.leftMargin);
    }

    private void onCloseClicked(View view){
        dismiss();
    }

    private void openUrlAndDismiss(String url,Context context,View view){
        // A null or empty url skips the launch, but the dialog is dismissed every time, also when
        // no activity handles the intent.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this url; the dialog still closes.
            }
        }

        dismiss();
    }

    @Override
    public void adjustWindowHeight(int height) {
        // Oversized or non-positive heights fall back to the cap; the resulting fraction of the
        // display height is what the window size uses.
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
