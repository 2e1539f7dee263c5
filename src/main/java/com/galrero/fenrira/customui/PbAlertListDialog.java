/*
 * Builds a dialog that lists key/value pairs in a RecyclerView under a title, with one action
 * button below. builder() inflates the layout, colors it, creates the dialog and attaches the
 * adapter. setAdaperList(), setTitle() and setButton() then fill it, and show() displays it.
 * builder() must run before any other method, and the constructor needs a non-null context that
 * has a window service.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Map;

public class PbAlertListDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView titleText, cancelText;
    private LinearLayout rootLayout;
    private View sepLine, sepLine2;
    private RecyclerView recyclerView;
    private PbAlertListDialogAdapter adapter;

    public PbAlertListDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public static Dialog getDialog(PbAlertListDialog alertDialogLand) {
        return alertDialogLand.dialog;
    }

    private boolean isContextValid() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inflates the layout, applies theme colors and wraps the layout in a dialog. It then attaches
     * an adapter and a vertical LinearLayoutManager, and the RecyclerView lays out no rows until
     * both are set.
     */
    public PbAlertListDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_list_alert_dialog, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.alert_recycle);
        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        sepLine = view.findViewById(R.id.alert_sep_line);
        sepLine2 = view.findViewById(R.id.alert_sep_line2);

        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 设置Dialog宽度为屏幕的0.7
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root layout gets 70% of the display width, truncated to int: a 1080 px wide display
        // gives 0.7 * 1080 = 756 px, while the inflated view's minimum width is the full 1080.
        rootLayout.setLayoutParams(params);

        // The adapter is created only once per instance; setAdaperList() also creates one if it is
        // missing.
        if (null == adapter) {
            adapter = new PbAlertListDialogAdapter();
            recyclerView.setAdapter(adapter);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        return this;
    }

    /**
     * Dismisses unconditionally, so builder() must have created the dialog first.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Colors the root by changing its background drawable, which must be a GradientDrawable or the
     * cast throws ClassCastException.
     */
    public void initViewColors() {
        ((GradientDrawable) rootLayout.getBackground()).setColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleText.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        cancelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        cancelText.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_4"));
        recyclerView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_4"));
        sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
        sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
    }

    /**
     * A null or empty map hides the list instead of showing it empty; otherwise the adapter copies
     * the map into its own list and refreshes.
     */
    public PbAlertListDialog setAdaperList(Map<String, String> adaperMap) {
        if (null == adaperMap || adaperMap.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (null == adapter) {
                adapter = new PbAlertListDialogAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setData(adaperMap);
            } else {
                adapter.setData(adaperMap);
            }
        }
        return this;
    }

    /**
     * An empty string gives a default label. The listener runs before the dialog is dismissed, so
     * it must be non-null.
     */
    public PbAlertListDialog setButton(String text, final View.OnClickListener listener) {
        if ("".equals(text)) {
            this.cancelText.setText("取消");
        } else {
            this.cancelText.setText(text);
        }
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                getDialog(PbAlertListDialog.this).dismiss();
            }
        });
        return this;
    }

    public PbAlertListDialog setCancelable(boolean cancel) {
        this.dialog.setCancelable(cancel);
        return this;
    }

    public PbAlertListDialog setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Makes the title visible even when title is empty or null.
     */
    public PbAlertListDialog setTitle(String title) {
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText(title);
        return this;
    }

    /**
     * An Activity context that is destroyed or finishing makes this a silent no-op.
     */
    public void show() {
        if (context instanceof Activity) {
            if (isContextValid()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }
}
