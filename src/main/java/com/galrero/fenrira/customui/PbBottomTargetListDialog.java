/*
 * Builds its view tree in code: a vertical LinearLayout holding a title TextView, hidden until
 * setTitle gets text, above a ListView. The window is made full-width, bottom-aligned and
 * transparent behind the white panel. Callers set the adapter with setContent and the callback
 * with setDialogCallback before showing the dialog. A tap calls back with the adapter position and
 * then dismisses; tapping outside cancels with no callback.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部弹出的选择列表: shows a title over the items of the adapter set with setContent; a tap
 * reports the item's position to the DialogcallbackTarget and closes the dialog.
 */
public class PbBottomTargetListDialog extends Dialog {

    public interface DialogcallbackTarget {
        void dialogdo(int position);
    }

    private final TextView mTitleView;
    private final ListView mListView;
    private DialogcallbackTarget mCallback;

    public PbBottomTargetListDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.DKGRAY);
        // The padding is 12dp, converted to pixels with the screen density.
        int pad = (int) (12 * density);
        mTitleView.setPadding(pad, pad, pad, pad);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is optional; without one, a tap just closes the dialog.
                if (mCallback != null) {
                    mCallback.dialogdo(position);
                }
                dismiss();
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width, with the height wrapping the content, so the panel sits along the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setContent(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setDialogCallback(DialogcallbackTarget callback) {
        mCallback = callback;
    }
}
