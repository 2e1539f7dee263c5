/*
 * Base for bottom-anchored sheet dialogs: it wraps a subclass's view in a shared frame with a
 * close button, fixes the frame at 80% of the screen height and stretches the window to full
 * width. On every show after the first, it compares the current theme id with the last one seen
 * and, when they differ, calls onThemeChanged and recolours the close button.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public abstract class PbBaseBottomDialog extends Dialog implements PbOnThemeChangedListener {

    private View closeButton;
    private String currentThemeId;

    public PbBaseBottomDialog(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public PbBaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // setupLayout calls the abstract getContentView here, during this constructor, so fields
        // that a subclass assigns in its own constructor are not yet set when it runs.
        setupLayout(context);
    }

    private void setupLayout(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        LinearLayout root = getInflatedView(context, R.layout.pb_base_pankou_dialog);
        FrameLayout _contentView = (FrameLayout) root.findViewById(R.id.pb_base_pankou_dialog);
        _contentView.addView(getContentView());
        setContentView(root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) _contentView.getLayoutParams();
        float heightPercent = 0.8f;
        DisplayMetrics displayMetrics = PbViewTools.getScreenSize(context);
        int maxHeight = (int) (displayMetrics.heightPixels * heightPercent);
        // Example: a 2000 px tall screen gives a 1600 px content frame, whatever the content's own
        // size.
        params.height = maxHeight;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        _contentView.setLayoutParams(params);
        // Full-width, wrap-height window; with BOTTOM gravity the sheet sits on the bottom edge.
        setDialogWindowSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeButton = root.findViewById(R.id.pb_base_kankou_dialog_close);
        closeButton.setBackgroundColor(getColor("c_4_3"));
        // The button calls dismiss rather than cancel, so an OnCancelListener is not notified.
        closeButton.setOnClickListener(view -> onCloseClick(view));
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    public int getColor(String colorDefine) {
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }

    public abstract View getContentView();

    public <T extends View> T getInflatedView(Context context, @LayoutRes int viewResId) {
        // Unchecked cast: the type the caller expects must match the layout's root view, or a
        // ClassCastException occurs where the result is used.
        return (T) View.inflate(context, viewResId, null);
    }

    public void setDialogWindowSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = height;
        lp.width = width;
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();

        // The first show only records the theme, since the colours set in setupLayout already
        // match it.
        if (currentThemeId == null) {
            currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        } else {
            // Later shows repaint only when the theme id has changed.
            if (currentThemeId != null && !PbThemeManager.getInstance().getCurrentThemeId().equals(currentThemeId)) {
                currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
                onThemeChanged();
                closeButton.setBackgroundColor(getColor("c_4_3"));
                // This background replaces the colour set on the line above with a two-colour
                // state drawable.
                closeButton.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        getColor("c_4_2"), getColor("c_4_8")));
            }
        }

    }
}
