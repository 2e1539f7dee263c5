/*
 * A PopupWindow holding a single-choice ListView, with its width taken from the anchor when it is
 * built. setContent installs the adapter and opens the popup below the anchor when it can. Tapping
 * an item checks it, passes its position to the PopWindowCallBack and then dismisses, so the
 * dismiss listener runs after the callback.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 下拉选择框: shows the items of the adapter set with setContent as a list under its anchor (as
 * wide as the anchor, 80% of it in landscape), and reports the position the user taps to the
 * PopWindowCallBack before it closes.
 */
public class PbMoreKLinePopWindow extends PopupWindow {

    public interface PopWindowCallBack {
        void popwindowdo(int position);
    }

    private View mAnchorView;
    private ListView mListView;
    private PopWindowCallBack mCallback;

    public PbMoreKLinePopWindow(Context context, View anchorView, boolean isLandscape) {
        super(context);
        mAnchorView = anchorView;
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.setItemChecked(position, true);
                if (mCallback != null) {
                    mCallback.popwindowdo(position);
                }
                dismiss();
            }
        });
        setContentView(mListView);
        // The width is read only here. An anchor that has not been laid out yet has width 0, so
        // the popup falls back to WRAP_CONTENT; an anchor 600 px wide gives 480 in landscape.
        int width = anchorView == null ? 0 : anchorView.getWidth();
        if (width <= 0) {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(isLandscape ? width * 8 / 10 : width);
        }
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with being focusable and outside-touchable, lets a
        // tap outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 设置选项并在anchor下方弹出
     */
    public void setContent(ListAdapter adapter) {
        mListView.setAdapter(adapter);
        // The popup opens only when the adapter has at least one item, the anchor is attached to a
        // window and no popup is already showing; otherwise only the adapter changes.
        if (adapter != null && adapter.getCount() > 0 && mAnchorView != null
                && mAnchorView.getWindowToken() != null && !isShowing()) {
            showAsDropDown(mAnchorView);
        }
    }

    public void setPopWindowCallback(PopWindowCallBack callback) {
        mCallback = callback;
    }

    /**
     * 标记当前选中的项
     */
    public void setSelect(int position) {
        // Checks the row without calling the callback or closing the popup.
        mListView.setItemChecked(position, true);
    }

    public void setOnDissmissCallback(OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
