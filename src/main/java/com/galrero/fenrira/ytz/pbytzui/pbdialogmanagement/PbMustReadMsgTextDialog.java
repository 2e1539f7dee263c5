/*
 * Shows a list of text notices in an untitled dialog that the back key can close but an outside
 * tap cannot. The constructor chooses vertical and horizontal margins by orientation and turns
 * them into a height cap and width ratio. It builds the view holder with a close handler, a link
 * handler and itself as window-change callback, then sizes the window from the holder's total
 * height. The link handler opens the url of the last message in the list, then dismisses.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.ytz.pbytzui.PbMustReadMsgTextDialogViewHolder;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMustReadMsgTextDialog implements PbMustReadMsgTextDialogViewHolder.PbOnWindowChangeCallback {
    private final Display display;
    private Context context;
    private final Dialog dialog;

    private PbMustReadMsgTextDialogViewHolder viewHolder;
    private ArrayList<PbNotificationBean> msgList;

    private int maxWindowHeight;//最大高度
    private float widthRatio;

    public PbMustReadMsgTextDialog(Context context, ArrayList<PbNotificationBean> msgList) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        int portrait_margin = 100;
        int portrait_margin_horizontal = 28;

        // In landscape the vertical margin shrinks to 50 and the horizontal one grows to 100; e.g.
        // a 2000 px wide display where 100 dp is 300 px gives widthRatio (2000 - 600) / 2000 =
        // 0.7.
        if (widthPixels > heightPixels) {
            portrait_margin = 50;
            portrait_margin_horizontal = 100;
        }

        maxWindowHeight = display.getHeight() - 2 * PbViewTools.dip2px(context, portrait_margin);
        widthRatio = (float) (display.getWidth() - 2 * PbViewTools.dip2px(context, portrait_margin_horizontal)) / display.getWidth();

        this.context = context;
        this.msgList = msgList;

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        viewHolder = new PbMustReadMsgTextDialogViewHolder(context, this.msgList, view -> onCloseClicked(view),view -> openLastUrl(msgList,context,view), this);
        dialog.setContentView(viewHolder.mRootView);
        // Hands the holder the same two margins that produced the cap and the width ratio.
        adjustWindowHeight(viewHolder.getTotalHeight(portrait_margin,portrait_margin_horizontal));
    }

    private void onCloseClicked(View view){
        dismiss();
    }

    private void openLastUrl(ArrayList<PbNotificationBean> msgs,Context context,View view){
        // Only the final entry's url is used; the list must be non-empty, since an empty one makes
        // get(-1) throw IndexOutOfBoundsException.
        String url=msgs.get(msgs.size()-1).url;

        // Without a url nothing launches; the dismiss below still runs, and a missing handler
        // activity is caught so it runs then too.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link; the dialog still closes below.
            }
        }

        dismiss();
    }

    @Override
    public void adjustWindowHeight(int height) {
        // Clamps like the other must-read dialogs: a height of 0, below 0 or above the cap becomes
        // the cap before conversion to a display-height fraction.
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
