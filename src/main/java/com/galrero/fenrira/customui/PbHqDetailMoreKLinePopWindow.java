/*
 * Wraps a PopupWindow that shows a list of K-line choices, with an optional settings row below it,
 * as a bubble next to the anchor and click views. The constructor inflates a portrait or landscape
 * layout and routes list clicks, settings clicks and dismissal to the caller's listeners. Before
 * calling show(), callers set the adapter, the list size and the settings flag. show() applies the
 * settings flag, then updateSize() works out width and height from the two views and the row
 * count, and updatePosition() places the window using their screen locations. Every dismissal
 * unchecks the click view if it is a PbThemeImageView, then notifies the dismiss listener.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailMoreKLinePopWindow {

    private static final String TAG = "PbHqDetailMoreKLinePopWindow";
    private int popX;
    private int popY;
    private int anchorX;
    private int anchorY;
    private PopupWindow popupWindow;
    private Context context;
    private View anchorView;
    private View clickView;
    private boolean landscape;
    private final PbBubbleLayout bubbleLayout;
    private final Resources resources;
    private ListView listView;
    private PopWindowCallBack popWindowCallBack;
    private OnDismissListener dismissListener;
    private OnShowListener showListener;
    private OnSettingClickListener settingClickListener;
    private View settingView;
    private View settingLine;
    private boolean showSetting;
    /**
     * Row count used only for the height calculation. It is never read from the adapter, so
     * setListSize must match the adapter's item count before show(), or the window will be too
     * tall or will scroll.
     */
    private int listSize;

    public PbHqDetailMoreKLinePopWindow(Context context, View anchorView, View clickView, boolean landscape, boolean showScrollBar) {
        this.context = context;
        this.landscape = landscape;
        this.anchorView = anchorView;
        this.clickView = clickView;
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(landscape ? R.layout.pb_hq_detail_pop_more_kline_listview_landscape : R.layout.pb_hq_detail_pop_more_kline_listview_portrait, null);
        bubbleLayout = contentView.findViewById(R.id.bubble_layout);
        settingView = contentView.findViewById(R.id.tv_setting);
        // Forwards the click to the settings listener only; the window stays open.
        settingView.setOnClickListener(v -> handleSettingClick(v));
        settingLine = contentView.findViewById(R.id.line_setting);
        popupWindow.setContentView(contentView);
        if (clickView instanceof PbThemeImageView) {
            ((PbThemeImageView) clickView).setChecked(false);
        }
        resources = context.getResources();
        // A fully transparent background, so only the bubble layout's own drawing is visible;
        // being focusable lets the window take key input while it is shown.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        // Runs on every dismissal, whether from an item click, dismiss() or the window's own
        // dismissal.
        popupWindow.setOnDismissListener(() -> handleDismiss(clickView));
        listView = contentView.findViewById(R.id.lv_pb_detail_pop_kline);
        if (showScrollBar) {
            listView.setVerticalScrollBarEnabled(true);
        } else {
            listView.setVerticalScrollBarEnabled(false);
        }
        listView.setOnItemClickListener((parent, view1, position, id) -> handleItemClick(parent, view1, position, id));
    }

    private void handleSettingClick(View view) {
        if (settingClickListener != null) {
            settingClickListener.onSettingClick();
        }
    }

    private void handleDismiss(View view) {
        if (view instanceof PbThemeImageView) {
            ((PbThemeImageView) view).setChecked(false);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Reports the adapter position first, then dismisses, which in turn runs handleDismiss.
     */
    private void handleItemClick(AdapterView<?> parent, View view1, int position, long id) {
        if (popWindowCallBack != null) {
            popWindowCallBack.popwindowdo(position);
        }
        popupWindow.dismiss();
    }

    /**
     * Portrait height is the padding plus one item height per row, with one extra row when
     * settings is shown, capped at 9.5 rows. For example, with padding 20, item height 100, 12
     * rows and settings shown, the list needs 1320 but the cap is 970, so the list scrolls.
     * Landscape height is capped by the space above the click view instead.
     */
    private void updateSize() {
        int landscapePopWidth = anchorView.getWidth() + clickView.getWidth();
        int pankouWidth = anchorView.getWidth() + clickView.getWidth();
        int singleItemHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_pixel101);
        if (!landscape) {
            popupWindow.setWidth((int) (pankouWidth - resources.getDimension(R.dimen.pb_hq_cycle_pop_bottom_marging)));
            int pop_padding_height = popupWindow.getContentView().getPaddingBottom() + popupWindow.getContentView().getPaddingTop();
            int list_height = pop_padding_height + singleItemHeight * (listSize + (showSetting ? 1 : 0));
            int max_height = (int) (pop_padding_height + singleItemHeight * 9.5);
            popupWindow.setHeight(Math.min(max_height, list_height));
            // Puts the bubble's triangle at half the anchor width plus half the width trimmed
            // above.
            bubbleLayout.setTriangleOffset((int) (anchorView.getWidth() / 2 + resources.getDimension(R.dimen.pb_hq_cycle_pop_bottom_marging) / 2f));
        } else {
            popupWindow.setWidth(landscapePopWidth);
            int pop_padding_height = popupWindow.getContentView().getPaddingBottom() + popupWindow.getContentView().getPaddingTop();
            int[] location = new int[2];
            clickView.getLocationOnScreen(location);
            int y = location[1];
            PbLog.d(TAG, "y=" + y);
            // Click view's screen top minus the landscape pankou height, plus padding. For
            // example, y=600, a dimen of 100 and padding 20 cap the height at 520, because the
            // window opens upward from the click view.
            int max_height = (int) (y - resources.getDimension(R.dimen.pb_hq_landscape_pankou_height)) + pop_padding_height;
            int list_height = pop_padding_height + singleItemHeight * (listSize + (showSetting ? 1 : 0));
            popupWindow.setHeight(Math.min(max_height, list_height));
        }
    }

    /**
     * Reads popupWindow's width and height, so it must run after updateSize(), as show() does.
     */
    private void updatePosition() {
        if (!landscape) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int[] location1 = new int[2];
            anchorView.getLocationOnScreen(location1);
            int y = location1[1];
            anchorX = x;
            // In portrait, the top-left corner sits at the anchor's left edge, just below its
            // bottom, raised by the padding dimen.
            anchorY = (int) (y + anchorView.getHeight() - resources.getDimension(R.dimen.pb_hq_cycle_pop_bottom_padding));
        } else {
            int[] location = new int[2];
            clickView.getLocationOnScreen(location);
            // Centres the window over the click view. For example, x=500, click width 80 and popup
            // width 300 give popX = 500 + 40 - 150 = 390.
            popX = (location[0] + clickView.getWidth() / 2 - popupWindow.getWidth() / 2);
            // The window's bottom edge meets the click view's top, with its bottom padding
            // overlapping that edge.
            popY = (location[1] - popupWindow.getHeight() + popupWindow.getContentView().getPaddingBottom());
        }
        if (!landscape) {
            popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, anchorX, anchorY);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, popX, popY);
        }
    }


    /**
     * Also fires the dismiss listener through handleDismiss.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Refreshes the bubble's own colours, then re-themes its child views.
     */
    public void onThemeChanged() {
        if (bubbleLayout != null) {
            bubbleLayout.onThemeChanged();
            PbViewTools.traversalViewTheme(bubbleLayout);
        }
    }

    public void setContent(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnSettingClickListener(OnSettingClickListener settingClickListener) {
        this.settingClickListener = settingClickListener;
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setPopWindowCallback(PopWindowCallBack popWindowCallback) {
        this.popWindowCallBack = popWindowCallback;
    }

    public void setShowPopSetting(boolean showSetting) {
        this.showSetting = showSetting;
    }

    /**
     * Visibility is set before measuring, because updateSize counts the settings row only when
     * showSetting is true.
     */
    public void show() {
        if (settingLine != null) {
            settingLine.setVisibility(showSetting ?View.VISIBLE :View.GONE);
        }
        if (settingView != null) {
            settingView.setVisibility(showSetting ?View.VISIBLE :View.GONE);
        }
        updateSize();
        updatePosition();
        if (clickView instanceof PbThemeImageView) {
            ((PbThemeImageView) clickView).setChecked(false);
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    public interface PopWindowCallBack {
        void popwindowdo(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnSettingClickListener {
        void onSettingClick();
    }
}
