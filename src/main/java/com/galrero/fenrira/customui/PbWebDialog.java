/*
 * Wraps an Android Dialog that shows a title, a PbWebView and one or two buttons. Call the
 * constructor, then builder(), which inflates the layout, configures the WebView, applies theme
 * colors and creates the Dialog, then the setters, then show(). The setters, show(), setCancelable
 * and setCanceledOnTouchOutside all dereference fields that builder() assigns, so they must come
 * after it. Each button click runs its listener and then dismisses the dialog.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 带webview的dialog
 * 加载经PbConfManager转换后的URL
 */
public class PbWebDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private PbWebView webView;
    private Button confirmButton;
    private Button cancelButton;
    private View line1;
    private View lineHorizontal;
    private Display display;

    private final String baseUrl = "file://".concat(PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath()) + "/pbres/";

    public PbWebDialog(Context context) {
        this.context = context;
        // The default display is kept so builder() can size the dialog relative to the screen.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * A context that is not an Activity always counts as alive, so show() and dismiss() proceed
     * for it.
     */
    private boolean isActivityAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return true;
        }
    }
    public PbWebDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_web_dialog, null);

        contentLayout = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton = (Button) view.findViewById(R.id.btn_2);
        line1 = view.findViewById(R.id.line_1);
        lineHorizontal = view.findViewById(R.id.line_heng);
        webView = (PbWebView) view.findViewById(R.id.pb_web);
        // Wide viewport together with overview mode scales the page to the dialog's width;
        // JavaScript is enabled for page scripts and the on-screen zoom buttons are hidden.
        WebSettings linkSetting = webView.getSettings();
        linkSetting.setUseWideViewPort(true);
        linkSetting.setJavaScriptEnabled(true);
        linkSetting.setDisplayZoomControls(false);
        linkSetting.setUseWideViewPort(true);
        linkSetting.setLoadWithOverviewMode(true);

        // Must run after the findViewById calls, because it colors the views just looked up.
        initViewColors(view);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The content is sized to 90% by 70% of the screen; on a 1080×1920 display that is
        // 972×1344 pixels.
        contentLayout
                .setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.7)));
        return this;
    }

    public void initViewColors(View v)
    {
        // Colors come from PbThemeManager by string id: c_7_1 for the background, c_7_2 for both
        // divider lines and c_1_1 for both button texts.
        contentLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        line1.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        lineHorizontal.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        cancelButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        confirmButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    public void clear() {

    }

    public PbWebDialog setTitle(String title) {
        // Only the exact empty string hides the title row; any other value, null included, takes
        // the else branch and leaves the title visible.
        if ("".equals(title)) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }
    public PbWebDialog setWebUrl(String url) {
        // The URL is first passed through PbConfManager.getNativeUrl, and the loaded address is
        // that method's result.
        url = PbConfManager.getInstance().getNativeUrl(url);
        webView.loadUrl(url);
        return this;
    }

    /**
     * Configures the cancel button; an empty text falls back to the built-in label.
     */
    public PbWebDialog setCancelButton(String text,
                                         final View.OnClickListener listener) {
        if ("".equals(text)) {
            cancelButton.setText("\u53d6\u6d88");
        } else {
            cancelButton.setText(text);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after every click, whether or not a listener was
                // supplied.
                getDialog().dismiss();
            }
        });
        return this;
    }

    public PbWebDialog setButton2(String text,
                                         final View.OnClickListener listener) {
        if ("".equals(text)) {
            confirmButton.setText("\u786e\u5b9a");
        } else {
            confirmButton.setText(text);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this listener is called without a null check, so
                // callers must pass a non-null listener.
                listener.onClick(v);
                getDialog().dismiss();
            }
        });
        return this;
    }

    /**
     * Single-button mode reuses the cancel button and hides both the confirm button and the
     * divider line1 between them.
     */
    public PbWebDialog setSingleButton(String text,
                                  final View.OnClickListener listener) {
        if ("".equals(text)) {
            cancelButton.setText("\u53d6\u6d88");
        } else {
            cancelButton.setText(text);
        }
        confirmButton.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                getDialog().dismiss();
            }
        });
        return this;
    }

    public void dismiss() {
        // Skips dismissal while the hosting Activity is finishing or destroyed, and when builder()
        // has not created the dialog yet.
        if (dialog != null && isActivityAlive()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void show() {
        // For an Activity context the dialog is shown only while the activity is neither finishing
        // nor destroyed; any other context shows it unconditionally.
        if (context instanceof Activity) {
            if (isActivityAlive()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    public PbWebDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public PbWebDialog setCanceledOnTouchOutside(boolean b) {
        dialog.setCanceledOnTouchOutside(b);
        return this;
    }

    private Dialog getDialog() {
        return dialog;
    }
}
