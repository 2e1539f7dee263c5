/*
 * A dialog with an optional title, HTML content in a WebView and one button. The setters fill in
 * the content and set three flags; the flags become view visibility only in applyVisibility(),
 * which show() calls right before displaying the dialog. builder() must run before the setters and
 * show(), because they dereference the views and the Dialog it creates. With a null context,
 * builder() creates nothing and every public method returns without effect.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;

/**
 * 带WebView内容的提示弹框
 */
public class PbWebViewAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private WebView webView;
    private Button negativeButton;

    /**
     * Pending visibility choices, written by the setters and clear() and read by applyVisibility()
     * at show time.
     */
    private boolean titleShown = false;
    private boolean webViewShown = false;
    private boolean buttonShown = false;
    /**
     * Stays null when the context is null; builder() returns before it would use it.
     */
    private Display display;

    public PbWebViewAlertDialog(Context context) {
        this.context = context;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }
    }

    private Dialog getDialog() {
        return dialog;
    }

    /**
     * 判断Activity有没有被destroy掉
     */
    private boolean isActivityAlive() {
        // A null context counts as not alive, which makes dismiss() a no-op in that case.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return true;
        }
    }

    /**
     * 显示具体内容
     */
    private void applyVisibility() {
        if (context == null) {
            return;
        }
        if (titleShown) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (webViewShown) {
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }

        // The button is only ever turned visible here; it is hidden directly by clear().
        if (buttonShown) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置文字内容颜色
     */
    public void initViewColors() {
    }

    /**
     * 构建对话框
     */
    public PbWebViewAlertDialog builder() {
        if (context == null) {
            return this;
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_webivewdialog, null);

        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        // All three optional parts start hidden, so a part appears only if its setter sets the
        // flag before show().
        titleView.setVisibility(View.GONE);
        webView = (WebView) view.findViewById(R.id.wv_content);
        webView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        initViewColors();

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The content is sized to 85% by 50% of the screen; on a 1080×1920 display that is 918×960
        // pixels.
        contentLayout
                .setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.85), (int) (display.getHeight() * 0.5)));
        return this;
    }

    /**
     * 清除对话框内容，恢复成默认初始状态
     */
    public void clear() {
        if (context == null) {
            return;
        }
        // Title and WebView visibility change only at the next show(), while the button is hidden
        // at once; the title text and the loaded page are left as they are.
        this.titleShown = false;
        this.webViewShown = false;
        this.buttonShown = false;
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (dialog != null && isActivityAlive()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (context == null) {
            return;
        }
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * 对话框是否正在显示
     * @return true为正在显示
     */
    public boolean isShowing() {
        if (context == null || dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (isActivityAlive()) {
                // Flags are applied just before showing, so all setter calls made before show()
                // take effect together.
                applyVisibility();
                dialog.show();
            }
        } else {
            applyVisibility();
            dialog.show();
        }
    }

    /**
     * 设置对话框是否可以取消
     */
    public PbWebViewAlertDialog setCancelable(boolean cancel) {
        if (context == null) {
            return this;
        }
        dialog.setCancelable(cancel);
        return this;
    }

    public PbWebViewAlertDialog setCanceledOnTouchOutside(boolean b) {
        if (context == null) {
            return this;
        }
        dialog.setCanceledOnTouchOutside(b);
        return this;
    }

    /**
     * 对话框的Title
     */
    public PbWebViewAlertDialog setTitle(String title) {
        if (context == null) {
            return this;
        }
        // Both null and empty titles hide the title row at the next show().
        if (!TextUtils.isEmpty(title)) {
            titleShown = true;
            titleView.setText(title);
        } else {
            titleShown = false;
            titleView.setText("");
        }
        return this;
    }

    /**
     * 对话框的按钮
     */
    public PbWebViewAlertDialog setNegativeButton(String text,
                                                  final View.OnClickListener listener) {
        if (context == null) {
            return this;
        }
        buttonShown = true;
        // Only the exact empty string gets the built-in label.
        if ("".equals(text)) {
            negativeButton.setText("\u786e\u5b9a");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog is dismissed after the optional listener runs, on every click.
                getDialog().dismiss();
            }
        });
        return this;
    }

    /**
     * 自定义按钮文字颜色
     */
    public PbWebViewAlertDialog setButtonColor(int color) {
        if (context == null) {
            return this;
        }
        // -1 means "keep the layout's color"; because Color.WHITE is also -1, opaque white cannot
        // be set through this method.
        if (color != -1) {
            if (negativeButton != null) {
                negativeButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * webView文本内容
     */
    public PbWebViewAlertDialog setWebview(String msg) {

        if (context == null) {
            return this;
        }
        // A null message leaves both the flag and any earlier content unchanged.
        if (msg != null) {

            webViewShown = true;

            // The string is rendered as UTF-8 HTML with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);

        }
        return this;
    }

    public PbWebViewAlertDialog setWebview(CharSequence msg) {

        if (context == null) {
            return this;
        }
        if (msg != null) {

            webViewShown = true;

            // toString keeps only the characters, so any span styling on the CharSequence does not
            // reach the HTML.
            String newMsg = msg.toString();

            webView.loadDataWithBaseURL(null, newMsg, "text/html", "utf-8", null);
        }
        return this;
    }
}
